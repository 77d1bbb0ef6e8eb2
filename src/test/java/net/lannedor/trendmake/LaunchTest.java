/*
 * Tests MainActivity's launch: the exit when there is no network, the first download into every
 * table and file, broken answers that leave the stored rows alone, and the loading-screen tap that
 * routes by the "check_flag" preferences. Tests that need the next screen wait for it with
 * awaitStarted. tapLoading must also wait for the launch's background task to end before it
 * returns.
 */
package net.lannedor.trendmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LaunchTest extends AppTest {

	@Test
	public void noActiveNetworkToastsAndFinishes() {
		Context app = RuntimeEnvironment.getApplication();
		// With no active network, the launch toasts no_network_message followed by "!" and
		// finishes without starting any screen.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(app.getString(R.string.no_network_message) + "!", ShadowToast.getTextOfLatestToast());
		assertTrue(main.isFinishing());
	}

	@Test
	public void firstLaunchDownloadsEverythingAndOpensTheMemberForm() throws Exception {
		startServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = awaitStarted(main);
		assertEquals(CustomerAttributeActivity.class.getName(), next.getComponent().getClassName());

		// The row counts match the test server's answers for each article type, the stamp table,
		// the stamp point and both attribute tables; the stored device token no longer holds
		// "testuser", and 101.png and 301.png are written to the app's files.
		assertEquals(3, count("tblKobeShiosai", "type = 0"));
		assertEquals(4, count("tblKobeShiosai", "type = 1"));
		assertEquals(2, count("tblKobeShiosai", "type = 2"));
		assertEquals(1, count("tblKobeShiosai", "type = 5"));
		assertEquals(20, count("tblKobeShiosaiStampTable", null));
		assertEquals("2", DatabaseUtils.stringForQuery(db(), "select stamp_point from tblKobeShiosaiStampPoint", null));
		assertEquals(4, count("tblAppManasysAttributeList", null));
		assertEquals(3, count("tblAppManasysAttributeSelectOption", null));
		assertNotEquals("testuser", DatabaseUtils.stringForQuery(db(), "select device_token from tblKobeShiosaiUser", null));
		assertTrue(main.getFileStreamPath("101.png").length() > 0);
		assertTrue(main.getFileStreamPath("301.png").length() > 0);

		// The form is built from the intent the launch started and lays out one view per stored
		// attribute, found by its key tag; job gets a Spinner holding the three stored options.
		CustomerAttributeActivity form = Robolectric.buildActivity(CustomerAttributeActivity.class, next).setup().get();
		LinearLayout fields = (LinearLayout) form.findViewById(R.id.attribute_layout);
		assertTrue(fields.findViewWithTag("nickname") instanceof EditText);
		assertEquals(3, ((Spinner) fields.findViewWithTag("job")).getAdapter().getCount());
		assertTrue(fields.findViewWithTag("birthday") instanceof EditText);
		assertTrue(fields.findViewWithTag("first_visit") instanceof EditText);
	}

	/** An article answer with one record whose fields all hold the value given. */
	static String oneRecord(String value) {
		// Each value is placed between quotes without escaping, so it must contain no quote or
		// backslash; oneRecord("%zz") sets all nine fields to "%zz".
		String f = "\"" + value + "\"";
		return "{\"response\":{\"data\":[{\"post_id\":" + f + ",\"post_title\":" + f + ",\"post_content\":" + f
				+ ",\"use\":" + f + ",\"slug\":" + f + ",\"post_image\":" + f + ",\"post_date\":" + f
				+ ",\"start\":" + f + ",\"end\":" + f + "}]}}";
	}

	@Test
	public void brokenAnswersKeepTheStoredRowsAndStillOpenTheNextScreen() throws Exception {
		// A URL holding a space makes connect return false instead of throwing, and saving a null
		// image returns false and leaves no file.
		assertFalse(new HttpGetObject(new URL("http://localhost/a b")).connect());
		Context app = RuntimeEnvironment.getApplication();
		assertFalse(MainActivity.savePngLocalStorage("9.png", null, app)); // an answer that is no image
		assertFalse(app.getFileStreamPath("9.png").exists());
		db().execSQL("insert into tblAppManasysAttributeList (attribute_key) values ('nickname')");
		// serveOnly swaps the answer on the already running server for the second pass, and each
		// launch must still start its next screen while every checked table keeps exactly one row.
		for (String broken : new String[] { "<html>error</html>", oneRecord("%zz") }) {
			serveOnly(broken);
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			awaitStarted(main);
			for (String type : new String[] { "0", "1", "2", "5" }) assertEquals(1, count("tblKobeShiosai", "type = " + type));
			assertEquals(1, count("tblKobeShiosaiStampTable", null));
			assertEquals(1, count("tblAppManasysAttributeList", null));
		}
	}

	@Test
	public void loadingTapRoutesByTheStoredFlags() throws Exception {
		// With no isFirst flag, or with isSet false, the tap opens the member form; isFirst false
		// together with isSet true opens home.
		assertEquals(CustomerAttributeActivity.class.getName(), tapLoading(null, false));
		assertEquals(HomeTopActivity.class.getName(), tapLoading(false, true));
		assertEquals(CustomerAttributeActivity.class.getName(), tapLoading(false, false));
	}

	private static String tapLoading(Boolean isFirst, boolean isSet) throws Exception {
		// clear and commit reset the flags synchronously, before the launch reads them.
		SharedPreferences.Editor flags = RuntimeEnvironment.getApplication().getSharedPreferences("check_flag", 0).edit().clear();
		if (isFirst != null) flags.putBoolean("isFirst", isFirst);
		flags.putBoolean("isSet", isSet).commit();
		// Takes the launch's first request and answers nothing, so the download is still running
		// at the tap; closing it lets the download fail and end.
		ServerSocket held = new ServerSocket(80, 50, InetAddress.getByName("localhost"));
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.loading).performClick();
		// The tap starts its screen at once, while the download is still waiting on the held
		// socket.
		String tapped = shadowOf(main).getNextStartedActivity().getComponent().getClassName();
		held.close();
		// The launch's own download must end here: left running, it binds SQLiteDBHelper's
		// singleton to this test's database after the next test has reset it. Cancelled by the
		// tap, it opens no second screen.
		while (main.article.getStatus() != AsyncTask.Status.FINISHED) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// The cancelled download must start nothing after the screen the tap opened.
		assertNull(shadowOf(main).getNextStartedActivity());
		return tapped;
	}

	/**
	 * A null where counts every row of the table.
	 */
	static long count(String table, String where) {
		return DatabaseUtils.queryNumEntries(db(), table, where);
	}
}
