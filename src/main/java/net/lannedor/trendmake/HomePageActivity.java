/*
 * Shows a website in a WebView with back, forward, reload and open-in-browser buttons, plus a
 * footer and options menu that switch screens. The page comes from the "url" extra, then the
 * "active" extra ("0" homepage, "1" Facebook) loads a fixed URL and disables the footer button for
 * the page already shown. onCreate and onRestart call TopicsInfoSetting, which uses
 * setArticleArray to fill topicsTitleArray and topicsPostDateArray from SQLite and counts articles
 * not yet marked read in the "read_info" preferences to drive the topics badge. Mail, phone,
 * Google Maps, Google Play and iTunes links are handed to other apps.
 */
package net.lannedor.trendmake;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends Activity {

	private WebView webview;
	String url;
	/**
	 * Parsed from the "active" string extra; 0 selects the homepage and 1 the Facebook page, both
	 * for the URL loaded and for which footer button is disabled.
	 */
	Integer active;
	Integer webviewvalue;
	/**
	 * Parallel to topicsPostDateArray: index i of both belongs to the same article, in ascending
	 * _id order, as set by setArticleArray.
	 */
	String[] topicsTitleArray;
	String[] topicsPostDateArray;

	ImageButton top_footer_btn_site;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homepage);

		// TopicsInfoSetting looks up footer views, so it has to run after setContentView.
		TopicsInfoSetting();

		Intent intent = getIntent();
		url = intent.getStringExtra("url");

		WebView webview = (WebView) findViewById(R.id.webview);
		top_footer_btn_site = (ImageButton) findViewById(R.id.top_footer_btn_site);

		this.webview = webview;
		webview.setWebChromeClient(new WebChromeClient());

		// Returning true tells the WebView not to load the URL because another app was started;
		// false lets the WebView load it in place.
		WebViewClient client = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				Intent iLink = null;
				String scheme = url.substring(0, 7);
				String tel = url.substring(0, 4);

				if (scheme.equals("mailto:")) {
					iLink = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
				} else if (tel.equals("tel:")) {
					iLink = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				} else if (url.contains("map") && url.contains("google")) {
					iLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

				// Google Play
				} else if (url.contains("play") && url.contains("google")) {
					iLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

				// Itunes AppStore
				} else if (url.contains("itunes")) {
					iLink = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				}

				if (iLink != null) {
					startActivity(iLink);
					// Reloads the current page after the link has been handed off.
					view.reload();

					return true;
				}

				return false;
			}
		};
		webview.setWebViewClient(client);

		webview.getSettings().setUseWideViewPort(true);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setBuiltInZoomControls(true);
		// The "url" extra is loaded first; the active check below may immediately load a fixed
		// page instead.
		webview.loadUrl(url);

		Bundle extra = getIntent().getExtras();

		if (extra != null){
			// "active" travels as a string; "0" or "1" parse to the values tested below, while
			// other numbers keep the "url" page and leave both footer buttons enabled.
			active = Integer.parseInt(extra.getString("active"));
		}

		if(active == 0){
			webview.loadUrl(getString(R.string.webview_url_homepage));
		}else if(active == 1){
			webview.loadUrl(getString(R.string.webview_url_facebook));
		}

		ImageButton webview_btn_back = (ImageButton) findViewById(R.id.webview_back);
		webview_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.goBack();
			}
		});

		// 更新
		ImageButton webview_btn_refresh = (ImageButton) findViewById(R.id.webview_refresh);
		webview_btn_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webview.reload();
			}
		});

		// ブラウザ
		ImageButton webview_btn_browser = (ImageButton) findViewById(R.id.webview_browser);
		webview_btn_browser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(HomePageActivity.this);
                dialog.setTitle(getString(R.string.app_name));
                dialog.setMessage(getString(R.string.dialog_message_web));
                final String ok = getString(R.string.dialog_ok);
                final String ng = getString(R.string.dialog_ng);

                dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
						// Opens whatever page the WebView currently shows, not the original "url"
						// extra, in an external app after the user confirms.
						Uri uri = Uri.parse(webview.getUrl());
						Intent i = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(i);
                    }
                });

                // The negative button only dismisses the dialog.
                dialog.setNegativeButton(ng, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                // Show
                dialog.create().show();
			}
		});

		// 進む
		ImageButton webview_btn_forward = (ImageButton) findViewById(R.id.webview_forward);
		webview_btn_forward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 webview.goForward();
			}
		});


		// ホーム
		ImageButton top_footer_btn_home = (ImageButton) findViewById(R.id.top_footer_btn_home);
		top_footer_btn_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 画面遷移
				Intent intent = new Intent(HomePageActivity.this, HomeTopActivity.class);
				startActivity(intent);
			}
		});

		// トピックス
		ImageButton top_footer_btn_topics = (ImageButton) findViewById(R.id.top_footer_btn_topics);
		top_footer_btn_topics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 画面遷移
				Intent intent = new Intent(HomePageActivity.this, TopicsListActivity.class);
				startActivity(intent);
			}
		});

		// クーポン
		ImageButton top_footer_btn_coupon = (ImageButton) findViewById(R.id.top_footer_btn_coupon);
		top_footer_btn_coupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 画面遷移
				Intent intent = new Intent(HomePageActivity.this, CouponActivity.class);
				startActivity(intent);
			}
		});


		// Facebook
		final ImageButton top_footer_btn_facebook = (ImageButton) findViewById(R.id.top_footer_btn_facebook);
		top_footer_btn_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 画面遷移
				Intent intent = new Intent(HomePageActivity.this, HomePageActivity.class);
				intent.putExtra("url", getString(R.string.webview_url_facebook));
				intent.putExtra("active", "1");
				startActivity(intent);

			}
		});

		// サイト
		final ImageButton top_footer_btn_site = (ImageButton) findViewById(R.id.top_footer_btn_site);
		top_footer_btn_site.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 画面遷移
				Intent intent = new Intent(HomePageActivity.this, HomePageActivity.class);
				intent.putExtra("url", getString(R.string.webview_url_homepage));
				intent.putExtra("active", "0");
				startActivity(intent);

			}
		});

		// Disabling the button for the page already shown stops it from starting another copy of
		// the same page.
		if(active == 0){
			top_footer_btn_site.setEnabled(false);
		}else if(active == 1){
			top_footer_btn_facebook.setEnabled(false);
		}

	}

	/**
	 * メニュー初期化
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;

		// Each item starts a screen or, for end_settings, finishes this one; the result of super
		// is returned in every case.
		switch(item.getItemId()) {
			case R.id.hometop_settings:
				intent = new Intent(HomePageActivity.this, HomeTopActivity.class);
				startActivity(intent);

				break;
			case R.id.topics_settings:
				intent = new Intent(HomePageActivity.this, TopicsListActivity.class);
				startActivity(intent);

				break;
			case R.id.homepage_settings:
				// Uses the same extras as the site footer button so both paths open an identical
				// homepage screen.
				intent = new Intent(HomePageActivity.this, HomePageActivity.class);
				intent.putExtra("url", getString(R.string.webview_url_homepage));
				intent.putExtra("active", "0");
				startActivity(intent);

				break;

			case R.id.coupon_settings:
				intent = new Intent(HomePageActivity.this, CouponActivity.class);
				startActivity(intent);

				break;

			case R.id.facebook_settings:
				intent = new Intent(HomePageActivity.this, HomePageActivity.class);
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
		// Recounting on restart updates the badge for articles marked read on another screen
		// meanwhile.
		super.onRestart();
		TopicsInfoSetting();
    }

	/**
	 * 記事一覧の取得（エラー時は何もしない）
	 */
	private void setArticleArray(int type){
		// Reads all rows of the given type from tblKobeShiosai in ascending _id order and keeps
		// only titles and post dates in the fields; column positions follow
		// SQLiteDBHelper.COLUMN_LIST. Any exception, including a NULL in a column copied with new
		// String, leaves both fields as they were.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try{
			// 初期化
			List<String> idList = new ArrayList<String>();
			List<String> titleList = new ArrayList<String>();
			List<String> contentList = new ArrayList<String>();
			List<String> useList = new ArrayList<String>();
			List<String> imageList = new ArrayList<String>();
			List<String> postDateList = new ArrayList<String>();
			List<String> startList = new ArrayList<String>();
			List<String> endList = new ArrayList<String>();

			SQLiteDBHelper hlpr = new SQLiteDBHelper(this);
			db = hlpr.getReadableDatabase();
			String where = "type=?";
			String[] param = new String[]{String.valueOf(type)};

			// The type is bound through the "?" placeholder rather than concatenated into the
			// where clause.
			cursor = db.query("tblKobeShiosai", SQLiteDBHelper.COLUMN_LIST,
					where, param, null, null, "_id Asc");

			while(cursor.moveToNext()){
				idList.add(new String(cursor.getString(2)));
				titleList.add(new String(cursor.getString(3)));
				contentList.add(new String(cursor.getString(4)));
				useList.add(new String(cursor.getString(5)));
				imageList.add(new String(cursor.getString(7)));
				postDateList.add(new String(cursor.getString(8)));
				startList.add(new String(cursor.getString(9)));
				endList.add(new String(cursor.getString(10)));
			}

			String idArray[] = idList.toArray(new String[]{});
			String titleArray[] = titleList.toArray(new String[]{});
			String contentArray[] = contentList.toArray(new String[]{});
			String useArray[] = useList.toArray(new String[]{});
			String imageArray[] = imageList.toArray(new String[]{});
			String postDateArray[] = postDateList.toArray(new String[]{});
			String startArray[] = startList.toArray(new String[]{});
			String endArray[] = endList.toArray(new String[]{});

			// 最新記事のタイトル
			this.topicsTitleArray = titleArray;

			// 最新記事の投稿日時
			this.topicsPostDateArray = postDateArray;


		}catch(Exception e){
			// 取得できない場合は何もしない
		}finally{
			// Closing in finally releases cursor and database whether or not the query succeeded.
			if(cursor != null)cursor.close();
			if(db != null)db.close();
		}
	}

	/*
	 * トピックス記事の新着数
	 */
	private void TopicsInfoSetting() {
		// Counts unread topics and shows or hides the footer badge; it relies on setArticleArray
		// having filled the two parallel arrays.
		int ctopicsCount = 0;
		int infoCount = 0;
		int i = 0;

		// トピックス最新記事一覧取得
		setArticleArray(1);

		// 最新記事数
		if (this.topicsTitleArray != null) {
			// If the arrays were never filled the count stays 0 and the badge is hidden.
			ctopicsCount = this.topicsTitleArray.length;
		}

		// 読み込み
		SharedPreferences preferences = getSharedPreferences("read_info",Activity.MODE_PRIVATE);
		ImageView topicsImageView = (ImageView)findViewById(R.id.footer_topics_newicon);
		TextView topicsNotificationsText = (TextView)findViewById(R.id.footer_topics_new_cnt_label);

		infoCount = 0;
		for (i = 0; i < ctopicsCount; i++) {

			// The key joins title and post date, so title "Sale" with date "d1" checks "Saled1"; a
			// missing key defaults to false and counts as unread.
			boolean read = preferences.getBoolean(topicsTitleArray[i] + topicsPostDateArray[i], false);
			// 未読の場合は未読記事をカウントアップ
			if (read == false) {
				infoCount++;
			}
		}

		// 未読記事があるかチェック
		if (infoCount > 0) {
			topicsImageView.setVisibility(View.VISIBLE);
			topicsNotificationsText.setVisibility(View.VISIBLE);
			topicsNotificationsText.setText(String.valueOf(infoCount));
		} else {
			topicsImageView.setVisibility(View.GONE);
			topicsNotificationsText.setVisibility(View.GONE);
		}
	}
}
