/*
 * For each main screen, triggers every options-menu item and footer button and checks which
 * activity each one starts and its "active" extra, then checks that end_settings finishes the
 * screen.
 */
package net.lannedor.trendmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

public class MenuTest extends AppTest {

	private static final Class<?>[] SCREENS = { HomeTopActivity.class, TopicsListActivity.class, TopicsDetailActivity.class,
			CouponActivity.class, HomePageActivity.class };

	@Test
	public void menuAndFooterOpenTheScreensTheyName() {
		for (Class<?> screen : SCREENS) {
			// Every screen is built with the same intent, carrying a url and active "2", so that
			// HomePageActivity has the extras it reads.
			Intent intent = new Intent().putExtra("url", "https://shop.example.com/calendar/").putExtra("active", "2");
			@SuppressWarnings("unchecked")
			Activity a = Robolectric.buildActivity((Class<? extends Activity>) screen, intent).setup().get();
			// Row i pairs a menu item with the footer button that must both open opened[i] with
			// active[i]; only the two HomePageActivity targets carry "0" or "1".
			int[][] targets = { { R.id.hometop_settings, R.id.top_footer_btn_home }, { R.id.topics_settings, R.id.top_footer_btn_topics },
					{ R.id.coupon_settings, R.id.top_footer_btn_coupon }, { R.id.homepage_settings, R.id.top_footer_btn_site },
					{ R.id.facebook_settings, R.id.top_footer_btn_facebook } };
			Class<?>[] opened = { HomeTopActivity.class, TopicsListActivity.class, CouponActivity.class, HomePageActivity.class,
					HomePageActivity.class };
			String[] active = { null, null, null, "0", "1" };
			for (int i = 0; i < targets.length; i++) {
				for (int button : targets[i]) {
					// HomeTopActivity's home button is skipped, since that screen is already home.
					if (screen == HomeTopActivity.class && button == R.id.top_footer_btn_home) continue; // already home
					if (button == targets[i][0]) {
						a.onOptionsItemSelected(new RoboMenuItem(button));
					} else {
						a.findViewById(button).performClick();
					}
					// getNextStartedActivity consumes the intent, so each check sees only the
					// screen its own tap opened.
					Intent next = shadowOf(a).getNextStartedActivity();
					assertEquals(screen + " " + i, opened[i].getName(), next.getComponent().getClassName());
					assertEquals(screen + " " + i, active[i], next.getStringExtra("active"));
				}
			}
			a.onOptionsItemSelected(new RoboMenuItem(R.id.end_settings));
			assertTrue(a.isFinishing());
		}
	}
}
