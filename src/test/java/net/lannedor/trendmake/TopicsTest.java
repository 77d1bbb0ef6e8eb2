/*
 * Drives the topics screens under Robolectric from list to detail and back. Three articles are
 * given, so the list shows three rows and a badge of 3. Clicking a row starts the detail screen
 * with that row's position, and showing the detail drops the badge to 2, which the list also shows
 * once it is restarted.
 */
package net.lannedor.trendmake;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TopicsTest extends AppTest {

	@Test
	public void listOpensDetailWhichMarksTheTopicRead() {
		articles("1", new String[] { "201", "営業のお知らせ", "年末年始", "2026.12.20" },
				new String[] { "202", "新メニュー", "冬の\r\nメニュー", "2026.12.15" },
				new String[] { "203", "スタンプ", "始めました", "2026.12.01" });
		ActivityController<TopicsListActivity> controller = Robolectric.buildActivity(TopicsListActivity.class).setup();
		TopicsListActivity list = controller.get();
		ListView rows = (ListView) list.findViewById(R.id.topics_list);
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("3", badge(list));

		// Position 1 is the second row, the 新メニュー article, which the detail checks below expect.
		shadowOf(rows).performItemClick(1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(TopicsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("position", -1));

		TopicsDetailActivity shown = Robolectric.buildActivity(TopicsDetailActivity.class, detail).setup().get();
		assertEquals("2", badge(shown));
		String html = shadowOf((android.webkit.WebView) shown.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		// The CRLF inside the second article's content must reach the page as a <br /> tag.
		assertEquals(true, html.contains("新メニュー") && html.contains("冬の<br />メニュー"));

		controller.pause().stop().restart();
		assertEquals("2", badge(list));
	}

	/**
	 * A hidden label counts as an empty string, so a badge that disappears would not match its old
	 * text.
	 */
	static String badge(android.app.Activity screen) {
		TextView label = (TextView) screen.findViewById(R.id.footer_topics_new_cnt_label);
		return label.getVisibility() == android.view.View.VISIBLE ? label.getText().toString() : "";
	}
}
