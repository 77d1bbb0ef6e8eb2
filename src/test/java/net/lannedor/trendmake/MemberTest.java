/*
 * Exercises CustomerAttributeActivity against four stored attributes and three job options: a
 * blank name, a confirmed entry the server accepts, the isSet flag with nothing stored, and an
 * update the server refuses. storedAttributes runs before each test and gives the user row the
 * token the server checks.
 */
package net.lannedor.trendmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MemberTest extends AppTest {

	@Before
	public void storedAttributes() {
		// Each entry is base id, type, key and name; the form builds a Spinner for job and text
		// fields for the other three keys, which the lookups by tag below rely on.
		String[][] attributes = { { "11", "0", "nickname", "ニックネーム" }, { "12", "1", "job", "ご職業" },
				{ "13", "2", "birthday", "誕生日" }, { "14", "3", "first_visit", "ご来店日" } };
		for (String[] a : attributes) {
			ContentValues v = new ContentValues();
			v.put("attribute_base_id", a[0]);
			v.put("attribute_type", a[1]);
			v.put("attribute_key", a[2]);
			v.put("attribute_name", a[3]);
			db().insert("tblAppManasysAttributeList", null, v);
		}
		// Job option values run from 1 to 3, so spinner position 2 selects the third option.
		for (int i = 1; i <= 3; i++) {
			ContentValues v = new ContentValues();
			v.put("attribute_key", "job");
			v.put("option_value", String.valueOf(i));
			v.put("option_name", "職業" + i);
			db().insert("tblAppManasysAttributeSelectOption", null, v);
		}
		// Every user row gets token-1, which goodEntryIsSentStoredAndRestored registers and the
		// refused case leaves unregistered.
		db().execSQL("update tblKobeShiosaiUser set device_token = 'token-1'");
	}

	private static CustomerAttributeActivity open() {
		return Robolectric.buildActivity(CustomerAttributeActivity.class).setup().get();
	}

	private static SharedPreferences flags() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("check_flag", 0);
	}

	@Test
	public void emptyNameToastsAndSendsNothing() {
		CustomerAttributeActivity form = open();
		((EditText) form.findViewById(R.id.name)).setText("  ");
		form.findViewById(R.id.attribute_register).performClick();
		assertEquals(form.getString(R.string.not_name_input), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void goodEntryIsSentStoredAndRestored() throws Exception {
		startServer();
		// Registers token-1 with the server first, so that it accepts the update that follows.
		new HttpGetObject(new URL("http://localhost/api/?module=register&device_token=token-1")).connect();
		CustomerAttributeActivity form = open();
		LinearLayout fields = (LinearLayout) form.findViewById(R.id.attribute_layout);
		((EditText) form.findViewById(R.id.name)).setText("山田");
		((Spinner) form.findViewById(R.id.sex)).setSelection(1);
		((EditText) fields.findViewWithTag("nickname")).setText("やま");
		((Spinner) fields.findViewWithTag("job")).setSelection(2);
		((EditText) fields.findViewWithTag("first_visit")).setText("2026-12-01");
		// Sex takes position 1 and job position 2 while birthday is left empty; the register
		// button opens a confirmation whose positive button sends the entry.
		form.findViewById(R.id.attribute_register).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// Success opens home, toasts dialog_message_customer_ok, sets isSet and stores the name
		// under the customer_name key.
		Intent next = awaitStarted(form);
		assertEquals(HomeTopActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(form.getString(R.string.dialog_message_customer_ok), ShadowToast.getTextOfLatestToast());
		assertTrue(flags().getBoolean("isSet", false));
		assertEquals("山田", DatabaseUtils.stringForQuery(db(),
				"select attribute_value from tblAppManasysCustomerInfo where attribute_key = 'customer_name'", null));

		// A new form restores every field from the stored customer info, and birthday stays empty.
		CustomerAttributeActivity again = open();
		LinearLayout restored = (LinearLayout) again.findViewById(R.id.attribute_layout);
		assertEquals("山田", ((EditText) again.findViewById(R.id.name)).getText().toString());
		assertEquals(1, ((Spinner) again.findViewById(R.id.sex)).getSelectedItemPosition());
		assertEquals("やま", ((EditText) restored.findViewWithTag("nickname")).getText().toString());
		assertEquals(2, ((Spinner) restored.findViewWithTag("job")).getSelectedItemPosition());
		assertEquals("2026-12-01", ((EditText) restored.findViewWithTag("first_visit")).getText().toString());
		assertEquals("", ((EditText) restored.findViewWithTag("birthday")).getText().toString());
	}

	@Test
	public void savedFlagWithNoStoredCustomerOpensAnEmptyForm() {
		// isSet alone does not fill the form: with no stored customer, the name stays empty.
		flags().edit().putBoolean("isSet", true).commit();
		CustomerAttributeActivity form = open();
		assertEquals("", ((EditText) form.findViewById(R.id.name)).getText().toString());
	}

	@Test
	public void refusedUpdateToastsFailureAndChangesNothing() throws Exception {
		startServer(); // token-1 was never registered, so the server answers "ng"
		CustomerAttributeActivity form = open();
		((EditText) form.findViewById(R.id.name)).setText("山田");
		form.findViewById(R.id.attribute_register).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Polls up to 200 times at 50 ms, about 10 s, until any toast appears.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// On refusal, the ng toast shows, isSet stays false, no customer info is stored and the
		// form stays open.
		assertEquals(form.getString(R.string.dialog_message_customer_ng), ShadowToast.getTextOfLatestToast());
		assertFalse(flags().getBoolean("isSet", false));
		assertEquals(0, DatabaseUtils.queryNumEntries(db(), "tblAppManasysCustomerInfo"));
		assertFalse(form.isFinishing());
	}
}
