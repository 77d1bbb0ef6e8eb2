/*
 * Drives HomeTopActivity through the user ID line, the toggled user menu, the call dialog, sharing
 * with no app to receive it, and the timed slider, whose callbacks must follow the activity's stop
 * and restart.
 */
package net.lannedor.trendmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends AppTest {

	@Test
	public void homeShowsUserIdMenuCallAndShare() {
		// A type-5 row whose id and title are both 10001 gives the home screen the ID it shows on
		// the customer_id line.
		articles("5", new String[] { "10001", "10001", "", "2026.12.01" });
		HomeTopActivity home = Robolectric.buildActivity(HomeTopActivity.class).setup().get();
		assertEquals("ユーザーID：10001", ((TextView) home.findViewById(R.id.customer_id)).getText().toString());

		// the user menu opens and closes with its arrow
		View menu = home.findViewById(R.id.user_menu_layout);
		ImageView arrow = (ImageView) home.findViewById(R.id.yajirushi);
		// Each tap on user_menu_btn flips the menu's visibility and swaps the arrow between the ue
		// and shita drawables, so two taps return it to the closed state.
		home.findViewById(R.id.user_menu_btn).performClick();
		assertTrue(menu.isShown());
		assertEquals(R.drawable.yajirushi_mark_ue, shadowOf(arrow.getDrawable()).getCreatedFromResId());
		home.findViewById(R.id.user_menu_btn).performClick();
		assertFalse(menu.isShown());
		assertEquals(R.drawable.yajirushi_mark_shita, shadowOf(arrow.getDrawable()).getCreatedFromResId());

		// the call dialog dials the shop
		home.findViewById(R.id.top_middle_btn_tel).performClick();
		// The call dialog's positive button leads to an ACTION_DIAL intent for the tel_no string,
		// not a direct call.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + home.getString(R.string.tel_no), dial.getDataString());

		// sharing without the app installed
		home.findViewById(R.id.friend_bn_line).performClick();
		assertEquals(home.getString(R.string.not_install_package), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sliderRunsEveryIntervalAndStopsOnStop() throws Exception {
		ActivityController<HomeTopActivity> controller = Robolectric.buildActivity(HomeTopActivity.class).setup();
		HomeTopActivity home = controller.get();
		// mHandler and updateSlider are private, so they are read by name through reflection.
		Handler handler = (Handler) field(home, "mHandler");
		Runnable slider = (Runnable) field(home, "updateSlider");
		assertTrue(handler.hasCallbacks(slider));
		Duration first = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
		// After idling exactly one sliderInterval, the runnable has run and posted itself again,
		// so the next scheduled time moves from T to T plus sliderInterval.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(home.sliderInterval));
		assertTrue(handler.hasCallbacks(slider));
		assertEquals(first.plusMillis(home.sliderInterval), shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		// Stopping removes the callback and restarting posts it again; the field is read afresh so
		// the check uses whatever Runnable it holds at that point.
		controller.pause().stop();
		assertFalse(handler.hasCallbacks(slider));
		controller.restart();
		assertTrue(handler.hasCallbacks((Runnable) field(home, "updateSlider")));
	}

	private static Object field(Object target, String name) throws Exception {
		// getDeclaredField looks only at HomeTopActivity itself, not at its superclasses.
		Field f = HomeTopActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(target);
	}
}
