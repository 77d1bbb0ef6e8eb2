/*
 * Lists the type-1 articles from the SQLite table as title and post-date rows, and badges the
 * footer with how many are unread. TopicsInfoSetting loads two parallel arrays through
 * setArticleArray and counts the entries that have no true flag in the "read_info" preferences.
 * onCreate must call it before building the rows, and onRestart calls it again to refresh the
 * badge. A tapped row's index goes to TopicsDetailActivity, while the footer buttons and the
 * options menu start the app's other screens.
 */
package net.lannedor.trendmake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新着の話題一覧。行の位置をTopicsDetailActivityへ"position"として渡す
 */
public class TopicsListActivity extends Activity {

	/**
	 * Parallel arrays filled by setArticleArray, where index i of each belongs to the same
	 * database row; both stay null until a query succeeds.
	 */
	String[] topicsTitleArray;
	String[] topicsPostDateArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topics_list);

		// 既読情報設定（トピックス配列も読み込む）
		TopicsInfoSetting();

		// One map per article, keyed "title" and "post_date" to match the from-keys given to
		// SimpleAdapter below, which fill text1 and text2 of the two-line item; with null arrays
		// the list is empty.
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (int i = 0; topicsTitleArray != null && i < topicsTitleArray.length; i++) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("title", topicsTitleArray[i]);
			row.put("post_date", topicsPostDateArray[i]);
			rows.add(row);
		}
		ListView list = (ListView) findViewById(R.id.topics_list);
		list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
				new String[] { "title", "post_date" }, new int[] { android.R.id.text1, android.R.id.text2 }));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 詳細画面へ遷移
				Intent intent = new Intent(TopicsListActivity.this, TopicsDetailActivity.class);
				// The position is only an index into this screen's query result, so it names the
				// same article only while TopicsDetailActivity lists the type-1 rows in the same
				// order.
				intent.putExtra("position", position);
				startActivity(intent);
			}
		});

		// HOMEボタン
		((ImageButton) findViewById(R.id.top_footer_btn_home)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TopicsListActivity.this, HomeTopActivity.class));
			}
		});

		// TOPICSボタン
		((ImageButton) findViewById(R.id.top_footer_btn_topics)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TopicsListActivity.this, TopicsListActivity.class));
			}
		});

		// クーポンボタン
		((ImageButton) findViewById(R.id.top_footer_btn_coupon)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(TopicsListActivity.this, CouponActivity.class));
			}
		});

		// Facebookボタン
		((ImageButton) findViewById(R.id.top_footer_btn_facebook)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopicsListActivity.this, HomePageActivity.class);
				// The "active" extra tells HomePageActivity which link was chosen: "1" goes with
				// webview_url_facebook here and "0" with webview_url_homepage below, and the
				// options menu sends the same pairs.
				intent.putExtra("url", getString(R.string.webview_url_facebook));
				intent.putExtra("active", "1");
				startActivity(intent);
			}
		});

		// サイトボタン
		((ImageButton) findViewById(R.id.top_footer_btn_site)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(TopicsListActivity.this, HomePageActivity.class);
				intent.putExtra("url", getString(R.string.webview_url_homepage));
				intent.putExtra("active", "0");
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		// Each item starts a screen, or for end_settings finishes this one; every item then falls
		// through to super, whose result is returned.
		switch (item.getItemId()) {
		case R.id.hometop_settings:
			startActivity(new Intent(this, HomeTopActivity.class));
			break;
		case R.id.topics_settings:
			startActivity(new Intent(this, TopicsListActivity.class));
			break;
		case R.id.coupon_settings:
			startActivity(new Intent(this, CouponActivity.class));
			break;
		case R.id.homepage_settings:
			intent = new Intent(this, HomePageActivity.class);
			intent.putExtra("url", getString(R.string.webview_url_homepage));
			intent.putExtra("active", "0");
			startActivity(intent);
			break;
		case R.id.facebook_settings:
			intent = new Intent(this, HomePageActivity.class);
			intent.putExtra("url", getString(R.string.webview_url_facebook));
			intent.putExtra("active", "1");
			startActivity(intent);
			break;
		case R.id.end_settings:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the rows and read flags when the user comes back, so the badge reflects read
		// marks written while this screen was stopped; the list adapter itself is not rebuilt.
		TopicsInfoSetting();
	}

	/*
	 * トピックス記事取得処理（TopicsDetailActivityと同じ並び順）
	 */
	private void setArticleArray(int type) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// A fresh helper and readable database are opened per call, and the finally block
			// closes the cursor and then the database whether or not the query succeeded.
			db = new SQLiteDBHelper(this).getReadableDatabase();
			List<String> titleList = new ArrayList<String>();
			List<String> postDateList = new ArrayList<String>();
			// Filters by type with a bound argument and no ordering; columns 3 and 8 of
			// SQLiteDBHelper.COLUMN_LIST feed the title and post-date lists in one loop, so the
			// two arrays always have equal length.
			cursor = db.query(SQLiteDBHelper.DB_TABLE, SQLiteDBHelper.COLUMN_LIST, "type=?",
					new String[] { String.valueOf(type) }, null, null, null);
			while (cursor.moveToNext()) {
				titleList.add(new String(cursor.getString(3)));
				postDateList.add(new String(cursor.getString(8)));
			}
			// The arrays are replaced only after the whole loop finishes; any exception is
			// swallowed and leaves them as they were, which is null on a first failing call.
			topicsTitleArray = titleList.toArray(new String[0]);
			topicsPostDateArray = postDateList.toArray(new String[0]);
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Topicsの既読未読確認
	 */
	private void TopicsInfoSetting() {
		// Type 1 holds the topics, and this call also refreshes the arrays that onCreate reads.
		setArticleArray(1);
		int iCnt = 0;
		SharedPreferences prefs = getSharedPreferences("read_info", Context.MODE_PRIVATE);
		for (int i = 0; topicsTitleArray != null && i < topicsTitleArray.length; i++) {
			// An article counts as unread unless "read_info" stores true under its title followed
			// directly by its post date; with three articles and one such key set, iCnt ends at 2.
			if (!prefs.getBoolean(topicsTitleArray[i] + topicsPostDateArray[i], false)) {
				iCnt++;
			}
		}

		// 未読あればNEWアイコン表示
		ImageView newmark = (ImageView) findViewById(R.id.footer_topics_newicon);
		TextView newcnt = (TextView) findViewById(R.id.footer_topics_new_cnt_label);
		// A positive count shows the NEW icon and the count label, for example "2"; zero hides
		// both with GONE so that they take no footer space.
		if (iCnt > 0) {
			newmark.setVisibility(View.VISIBLE);
			newcnt.setVisibility(View.VISIBLE);
			newcnt.setText(String.valueOf(iCnt));
		} else {
			newmark.setVisibility(View.GONE);
			newcnt.setVisibility(View.GONE);
		}
	}
}
