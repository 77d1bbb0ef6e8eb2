/*
 * Opens the web page screen with a url and an active value of 1. It then checks that the Facebook
 * footer button is disabled while the site button is not, and that the page's WebViewClient claims
 * tel: and mailto: links but lets an https link load.
 */
package net.lannedor.trendmake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebPageTest extends AppTest {

	@Test
	public void activePageDisablesItsButtonAndHandsTelAndMailLinksOn() {
		Intent intent = new Intent().putExtra("url", "https://www.facebook.com/").putExtra("active", "1");
		HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class, intent).setup().get();
		assertFalse(page.findViewById(R.id.top_footer_btn_facebook).isEnabled());
		assertTrue(page.findViewById(R.id.top_footer_btn_site).isEnabled());

		WebView web = (WebView) page.findViewById(R.id.webview);
		WebViewClient client = shadowOf(web).getWebViewClient();
		assertTrue(client.shouldOverrideUrlLoading(web, "tel:0780000000"));
		// Each claimed link starts an activity at once. getNextStartedActivity takes that activity
		// off Robolectric's record, so the next check sees only the intent started by the
		// following link.
		assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:shop@example.com"));
		assertEquals(Intent.ACTION_SENDTO, shadowOf(page).getNextStartedActivity().getAction());
		assertFalse(client.shouldOverrideUrlLoading(web, "https://shop.example.com/menu/"));
	}
}
