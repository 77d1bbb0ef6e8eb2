package net.lannedor.trendmake;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class TopicsDetailActivity extends Activity {

	String[] topicsTitleArray;
	String[] topicsContentArray;
	String[] topicsSlugArray;
	String[] topicsImageArray;
	String[] topicsPostDateArray;
	String[] topicsStartArray;
	String[] topicsEndArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.topics_detail);

		Intent intent = getIntent();
		Integer position = intent.getIntExtra("position", 0);

		// 既読情報設定
		TopicsInfoSetting();

		if(topicsTitleArray == null){
			Toast.makeText(this, getString(R.string.no_topics_message) , Toast.LENGTH_LONG).show();
		}else{
			String ht = "";

			String postDate = topicsPostDateArray[position];
			String title = topicsTitleArray[position];
			String content = topicsContentArray[position];
			String slug = topicsSlugArray[position];
			String image = topicsImageArray[position];

			// 既読情報登録
            SharedPreferences prefs = getSharedPreferences("read_info", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(title+postDate, true);
            editor.commit();

            TopicsInfoSetting();

			// 改行をHTML形式へ
			content = content.replaceAll("\r\n", "<br />");
			content = content.replaceAll("\n", "<br />");

			//-- ▼▼▼ HTML HEAD START ▼▼▼--//
			// スタイルシート設定
			ht = ht+"<html style='background:url(main_bg.png); background-size:100%;'><head>";
			// 文字コード設定
			ht = ht+"<meta http-equiv='content-type' content='text/html;charset=UTF-8'></head>";
			// コンテンツ開始
			ht = ht+"<body style='margin:0px;padding:5px 0px 0px 0px;'>";
			//-- ▲▲▲ HTML HEAD END ▲▲▲--//


			//---  HTML 本文 START ---//
			ht = ht+"<table border='0' cellspacing='0' cellpadding='0' style='width:100%;height:auto;'>";
			ht = ht+"<tr>";
			ht = ht+"<td style='width:100％;box-sizing:border-box;'>";

			ht = ht+"<table border='0' width='100%' cellspacing='0' cellpadding='0'>";
			ht = ht+"<tr>";
			ht = ht+"<td>";

            ht = ht+"<div align='left' style='margin:15px 0 5px 20px; float:left;' width='100%;'>";
            ht = ht+"<span  align='left' style='background-color:#392119;padding:3px 5px 3px 5px ;color:#ffffff;font-size: 17px;'>" + TextUtils.htmlEncode(postDate) + "</span>";
            ht = ht+"</div></td></td></tr><tr><td>";

            ht = ht+"<div align='left' style='margin:5px 20px 5px 20px;'>" +
                "<span  align='left' style='color: #362c29;font-size: 20px;margin-bottom: 10px;'> " + TextUtils.htmlEncode(title)  +"</span>" +
                "</div>";

			ht = ht+"</td>";
			ht = ht+"</tr>";
			ht = ht+"</table>";

			ht = ht+"<div style='margin:5px 0px 15px 0px;background-color:#ffffff;'>";

			// image表示があれば画像表示
			if(image.length()>4){
				ht = ht+"<div align='center' style='padding:5px 0px 5px 0px;'>";
				ht = ht+"<img class='' src='"+TextUtils.htmlEncode(image)+"' width='100%'>";
				ht = ht+"</div>";
			}

			//本文表示
			ht = ht+"<div align='left' style='background-color:#ffffff;line-height:140%;letter-spacing: 1px;font-size:17px;color:#362c29;padding:5px 25px 10px 25px;;width:100%;box-sizing:border-box'> " + content + "</div>";
			ht = ht+"</div>";



			//-- ▼▼▼ HTML FOOTER START ▼▼▼--//
			ht = ht + "</td></tr></table>";
			ht = ht + "</body></html>";
			//-- ▲▲▲ HTML FOOTER END ▲▲▲--//

			WebView webview = (WebView) findViewById(R.id.webview);
			webview.loadDataWithBaseURL("file:///android_res/drawable/", ht, "text/html", "utf-8", null);
		}

		// フッターボタン押下時の処理ここから

		// HOMEボタンイベントを設定
		ImageButton homeBtn = (ImageButton)findViewById(R.id.top_footer_btn_home);
		homeBtn.setOnClickListener(new View.OnClickListener() {
		@Override
			public void onClick(View view) {
			// ホームへ遷移
			Intent intent = new Intent(TopicsDetailActivity.this, HomeTopActivity.class);
			startActivity(intent);
			}
		});

		// TOPICSボタンイベントを設定
		ImageButton topicsBtn = (ImageButton)findViewById(R.id.top_footer_btn_topics);
		topicsBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 一覧へ遷移
				Intent intent = new Intent(TopicsDetailActivity.this, TopicsListActivity.class);
				startActivity(intent);
			}
		});

		// クーポンボタンイベントを設定
		ImageButton couponBtn = (ImageButton)findViewById(R.id.top_footer_btn_coupon);
		couponBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// クーポンへ遷移
				Intent intent = new Intent(TopicsDetailActivity.this, CouponActivity.class);
				startActivity(intent);
			}
		});

		// Facebookボタンイベントを設定
		ImageButton facebookBtn = (ImageButton)findViewById(R.id.top_footer_btn_facebook);
		facebookBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 別途WEBBVIEWレイアウトへ遷移する処理
				Intent intent = new Intent(TopicsDetailActivity.this, HomePageActivity.class);
				intent.putExtra("url",getString(R.string.webview_url_facebook));
				intent.putExtra("active","1");
				startActivity(intent);
			}
		});

		// サイトボタンイベントを設定
		ImageButton siteBtn = (ImageButton)findViewById(R.id.top_footer_btn_site);
		siteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 別途WEBBVIEWレイアウトへ遷移する処理
				Intent intent = new Intent(TopicsDetailActivity.this, HomePageActivity.class);
				intent.putExtra("url",getString(R.string.webview_url_homepage));
				intent.putExtra("active","0");
				startActivity(intent);
			}
		});

		// フッターボタン押下時の処理ここまで
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.hometop_settings:
			Intent intent1 = new Intent(this, HomeTopActivity.class);
			startActivity(intent1);
		break;
		case R.id.coupon_settings:
			Intent intent2 = new Intent(this, CouponActivity.class);
			startActivity(intent2);
		break;
		case R.id.homepage_settings:
			// 別途WEBBVIEWレイアウトへ遷移する処理
			Intent intent3 = new Intent(this, HomePageActivity.class);
			intent3.putExtra("url",getString(R.string.webview_url_homepage));
			intent3.putExtra("active","0");
			startActivity(intent3);
		break;
		case R.id.facebook_settings:
			// 別途WEBBVIEWレイアウトへ遷移する処理
			Intent intent4 = new Intent(this, HomePageActivity.class);
			intent4.putExtra("url",getString(R.string.webview_url_facebook));
			intent4.putExtra("active","1");
			startActivity(intent4);
		break;
		case R.id.topics_settings:
			Intent intent5 = new Intent(this, TopicsListActivity.class);
			startActivity(intent5);
		break;
		case R.id.end_settings:
			finish();
		break;
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * トピックス記事取得処理
	 */
	private void setArticleArray(int type){

		SQLiteDBHelper helper = null;
		SQLiteDatabase db = null;

		try{
			helper = new SQLiteDBHelper(this);
			db = helper.getReadableDatabase();
			Cursor cursor = null;

			try{
				List<String> titleList = new ArrayList<String>();
				List<String> contentList = new ArrayList<String>();
				List<String> slugList = new ArrayList<String>();
				List<String> imageList = new ArrayList<String>();
				List<String> postDateList = new ArrayList<String>();
				List<String> startList = new ArrayList<String>();
				List<String> endList = new ArrayList<String>();

				cursor = db.query(SQLiteDBHelper.DB_TABLE, SQLiteDBHelper.COLUMN_LIST, "type=?", new String[] { String.valueOf(type) }, null, null, null );

				while ( cursor.moveToNext() ){

					titleList.add(new String(cursor.getString(3)));
					contentList.add(new String(cursor.getString(4)));
					slugList.add(new String(cursor.getString(6)));
					imageList.add(new String(cursor.getString(7)));
					postDateList.add(new String(cursor.getString(8)));
					startList.add(new String(cursor.getString(9)));
					endList.add(new String(cursor.getString(10)));

				}

				String[] titleArray = titleList.toArray(new String[0]);
				String[] contentArray = contentList.toArray(new String[0]);
				String[] slugArray = slugList.toArray(new String[0]);
				String[] imageArray = imageList.toArray(new String[0]);
				String[] postDateArray = postDateList.toArray(new String[0]);
				String[] startArray = startList.toArray(new String[0]);
				String[] endArray = endList.toArray(new String[0]);

				topicsTitleArray = titleArray;
				topicsContentArray = contentArray;
				topicsSlugArray = slugArray;
				topicsImageArray = imageArray;
				topicsPostDateArray = postDateArray;
				topicsStartArray = startArray;
				topicsEndArray = endArray;

			}catch(Exception e){

			}finally{
				if ( cursor != null ){
					cursor.close();
				}
			}
		} catch (Exception e){
		} finally{
			if ( db != null ){
				db.close();
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		TopicsInfoSetting();
	}


	/**
	 * Topicsの既読未読確認
	 */
	private void TopicsInfoSetting(){
		setArticleArray(1);
		Integer iLen = 0;
		if(topicsTitleArray != null){
			iLen = topicsTitleArray.length;
		}

        int iCnt = 0;

		String title = "";
		String postDate = "";

		SharedPreferences prefs = getSharedPreferences("read_info", Context.MODE_PRIVATE);

		// 未読件数表示用ビュー
		ImageView newmark = (ImageView)findViewById(R.id.footer_topics_newicon);
		TextView newcnt = (TextView)findViewById(R.id.footer_topics_new_cnt_label);

		for(int i = 0;i < iLen ; i++){

			// 既読情報取得
			title = topicsTitleArray[i];
			postDate = topicsPostDateArray[i];
			boolean yomi = prefs.getBoolean(title+postDate, false);

			if(!yomi){
				iCnt++;
			}
		}

		// 未読あればNEWアイコン表示
		if(iCnt > 0){
			newmark.setVisibility(View.VISIBLE);
			newcnt.setVisibility(View.VISIBLE);
			newcnt.setText(String.valueOf(iCnt));
		}else{
			newmark.setVisibility(View.GONE);
			newcnt.setVisibility(View.GONE);
		}
	}
}
