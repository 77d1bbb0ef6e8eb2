/*
 * Shows stored coupons as swipeable pages and a footer badge counting unread topics, both read
 * from the local SQLite table tblKobeShiosai and filtered by a type value. onCreate and onRestart
 * run TopicsInfoSetting and then CouponInfoSetting, and each fills the shared array fields through
 * setArticleArray before it builds its views, so the arrays are loaded before the pager adapter
 * reads them. Tapping the header logo checks connectivity and runs getArticle, which downloads
 * coupon JSON, replaces the coupon rows in the table and then opens a fresh CouponActivity that
 * reads the new rows. The other buttons and the options menu only launch other screens or finish
 * this one.
 */
package net.lannedor.trendmake;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends Activity {
	/**
	 * Rebuilt on every CouponInfoSetting call, so it always reads the arrays loaded just before
	 * it.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Static, so it is shared by every instance; CouponInfoSetting reassigns it to the pager of
	 * the current layout, and the prev/next listeners read it at click time.
	 */
	static ViewPager mViewPager;
	/**
	 * Parallel arrays: index i in each one describes the same database row, in cursor order. They
	 * stay null until setArticleArray finishes for the coupon type.
	 */
	String[] couponIdArray;
	String[] couponTitleArray;
	String[] couponContentArray;
	String[] couponUseArray;
	String[] couponPostDateArray;
	String[] couponStartArray;
	String[] couponEndArray;
	String[] couponImageArray;
	/**
	 * One bitmap per coupon at the same index as the coupon arrays; recycled and dropped in
	 * onStop, rebuilt in onRestart.
	 */
	Bitmap[] imageBitmapArray;
	/**
	 * Topics keep only title and post date, which together form the read-flag key in
	 * TopicsInfoSetting.
	 */
	String[] topicsTitleArray;
	String[] topicsPostDateArray;
	ImageView couponImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the two setting calls, because they look up the badge
		// views and the pager with findViewById.
		setContentView(R.layout.coupon);

		//トピックス情報表示
		TopicsInfoSetting();

		//クーポン情報表示
		CouponInfoSetting();

		// ロゴ画像ボタンを押したときのリスナー
		ImageView headerLogo = (ImageView) findViewById(R.id.header_logo);
		headerLogo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				//ネットワークの接続確認

				ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
				// getActiveNetworkInfo gives null when there is no default network; that case
				// shows the message with "!" and closes this screen.
				NetworkInfo ni = cm.getActiveNetworkInfo();
				String no_network = getString(R.string.no_network_message);
				if (ni == null) {
					Toast.makeText(CouponActivity.this, no_network + "!" , Toast.LENGTH_LONG).show();
					finish();
				} else {
					// A network exists but is not connected; the "!!" suffix tells this case apart
					// from the null case in the toast.
					if (ni.isConnected()) {
						// 記事を取得して表示
						try {
							// A new task is created on each tap because an AsyncTask instance can
							// be executed only once.
							new getArticle(CouponActivity.this).execute();
						} catch (Exception e) {
							String error_message = getString(R.string.error_message);
							Toast.makeText(CouponActivity.this, error_message, Toast.LENGTH_LONG).show();
							finish();
						}
					} else {
						Toast.makeText(CouponActivity.this, no_network + "!!" , Toast.LENGTH_LONG).show();
						finish();
					}
				}
			}
		});
		// ひとつ前のアイテムに戻る
		final ImageButton prev_btn = (ImageButton)findViewById(R.id.prev);
		prev_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Asks the pager to move toward the left, one page back.
				mViewPager.arrowScroll(View.FOCUS_LEFT);
			}
		});

		// 次のアイテムに進む
		final ImageButton next_btn = (ImageButton)findViewById(R.id.next);
		next_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Same as the previous button, toward the right.
				mViewPager.arrowScroll(View.FOCUS_RIGHT);
			}
		});

		//フッターのホームボタン押下
		ImageButton topfooterbtnhome = (ImageButton) findViewById(R.id.top_footer_btn_home);
		topfooterbtnhome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent HomeTopActivity = new Intent(CouponActivity.this, HomeTopActivity.class);
				startActivity(HomeTopActivity);
			}
		});
		//フッターのトピックスボタン押下
		ImageButton topfooterbtntopics = (ImageButton) findViewById(R.id.top_footer_btn_topics);
		topfooterbtntopics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent TopicsListActivity = new Intent(CouponActivity.this, TopicsListActivity.class);
				startActivity(TopicsListActivity);
			}
		});
		//フッターのクーポンボタン押下
		ImageButton topfooterbtncoupon = (ImageButton) findViewById(R.id.top_footer_btn_coupon);
		topfooterbtncoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens a new instance of this same screen, whose onCreate reloads topics and
				// coupons from the database.
				Intent CouponActivity = new Intent(CouponActivity.this, CouponActivity.class);
				startActivity(CouponActivity);
			}
		});
		//フッターのフェイスブックボタン押下
		ImageButton topfooterbtnfb = (ImageButton) findViewById(R.id.top_footer_btn_facebook);
		topfooterbtnfb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The url extra names the page to show; active is "1" here and "0" for the site
				// button, the same pairs the options menu sends.
				Intent HomePageActivity = new Intent(CouponActivity.this, HomePageActivity.class);
				HomePageActivity.putExtra("url", getString(R.string.webview_url_facebook));
				HomePageActivity.putExtra("active", "1");
				startActivity(HomePageActivity);
			}
		});
		//フッターのサイトボタン押下
		ImageButton topfooterbtnsite = (ImageButton) findViewById(R.id.top_footer_btn_site);
		topfooterbtnsite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent HomePageActivity = new Intent(CouponActivity.this, HomePageActivity.class);
				HomePageActivity.putExtra("url", getString(R.string.webview_url_homepage));
				HomePageActivity.putExtra("active", "0");
				startActivity(HomePageActivity);
			}
		});
	}

	// メニューの作成
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// リストの項目押下
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each case only starts a screen or finishes this one; unknown ids fall to default and do
		// nothing here.
		switch (item.getItemId()) {
		case R.id.hometop_settings:
			//Activity の表示
			Intent HomeTopActivity = new Intent(this, HomeTopActivity.class);
			startActivity(HomeTopActivity);
			break;
		case R.id.facebook_settings:
			//Activity の表示
			Intent HomePageActivity = new Intent(this, HomePageActivity.class);
			HomePageActivity.putExtra("url", getString(R.string.webview_url_facebook));
			HomePageActivity.putExtra("active", "1");
			startActivity(HomePageActivity);
			break;
		case R.id.homepage_settings:
			//Activity の表示
			Intent HomePageActivity2 = new Intent(this, HomePageActivity.class);
			HomePageActivity2.putExtra("url", getString(R.string.webview_url_homepage));
			HomePageActivity2.putExtra("active", "0");
			startActivity(HomePageActivity2);
			break;
		case R.id.topics_settings:
			//Activity の表示
			Intent TopicsListActivity = new Intent(this, TopicsListActivity.class);
			startActivity(TopicsListActivity);
			break;
		case R.id.coupon_settings:
			//Activity の表示
			Intent CouponActivity = new Intent(this, CouponActivity.class);
			startActivity(CouponActivity);
			break;
		// Finishes only this activity; other activities in the stack are left as they are.
		case R.id.end_settings:
			//アプリの終了
			finish();
			break;
		default:
			break;
		}

		// The base class is still called after a handled item, and its result is what the menu
		// receives.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * クーポン1件を1ページとして表示するアダプタ。 ページごとに coupon_page.xml を使用し、
	 * タイトル・期間・内容・利用方法を表示する
	 */
	public class SectionsPagerAdapter extends PagerAdapter {
		private LayoutInflater inflater = null;

		/**
		 * Defaults to 10 until setPagerTotal is called; CouponInfoSetting always sets it to the
		 * coupon count or 0, so positions never exceed the arrays.
		 */
		private Integer pagerTotal = 10;
		/*
		 * 第1引数 : context
		 */
		public SectionsPagerAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public void setPagerTotal(Integer pagerTotal){
			this.pagerTotal = pagerTotal;
		}

		/*
		 * ViewGroupにpositionに対応するViewを作成して追加
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with no parent and then added by hand, since the pager container owns page
			// views and removes them in destroyItem.
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.coupon_page,  null);
			container.addView(layout);
			((TextView) layout.findViewById(R.id.coupon_title)).setText(couponTitleArray[position]);
			// An empty or null end date shows only the indefinite text in the end field; e.g.
			// start "A", end "B" fills start, the separator text and end instead.
			if(couponEndArray[position]==null || couponEndArray[position].length()==0){
				((TextView) layout.findViewById(R.id.end)).setText(R.string.coupon_indefinite);
			}else{
				((TextView) layout.findViewById(R.id.start)).setText(couponStartArray[position]);
				((TextView) layout.findViewById(R.id.kara)).setText(R.string.kara);
				((TextView) layout.findViewById(R.id.end)).setText(couponEndArray[position]);
			}
			((TextView) layout.findViewById(R.id.coupon_content)).setText(couponContentArray[position]);
			((TextView) layout.findViewById(R.id.use)).setText(couponUseArray[position]);
			// The page view itself is the key object, which is why isViewFromObject compares the
			// view with the object directly.
			return layout;
		}
		/*
		 * ViewGroupにpositionに対応するViewを削除
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return pagerTotal;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

	}

	/**
	 * Reads every row of the given type from the local table into new lists, then publishes them
	 * as arrays: type 1 fills the topics fields, any other type fills the coupon fields.
	 */
	private void setArticleArray(int type) {

		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = new SQLiteDBHelper(this).getReadableDatabase();

			List<String> datalistTitle = new ArrayList<String>();
			List<String> datalistContent = new ArrayList<String>();
			List<String> datalistUse = new ArrayList<String>();
			List<String> datalistPostDate = new ArrayList<String>();
			List<String> datalistStart = new ArrayList<String>();
			List<String> datalistEnd = new ArrayList<String>();
			List<String> datalistImage = new ArrayList<String>();
			List<String> datalistId = new ArrayList<String>();

			String[] strWhere = new String[] { String.valueOf(type) };
			// Filters on the type column with a bound argument, with no ordering, so rows come
			// back in the table's natural order.
			cursor = db.query("tblKobeShiosai",
						SQLiteDBHelper.COLUMN_LIST, "type=?", strWhere, null, null, null);

			// Columns are read by position in SQLiteDBHelper.COLUMN_LIST: 2 id, 3 title, 4
			// content, 5 use, 7 image, 8 post date, 9 start, 10 end; position 6 is not read.
			while (cursor.moveToNext()) {
				// A NULL column makes new String throw; the catch below swallows it, and the
				// fields keep whatever values they held before this call.
				datalistId.add(new String(cursor.getString(2)));
				datalistTitle.add(new String(cursor.getString(3)));
				datalistContent.add(new String(cursor.getString(4)));
				datalistUse.add(new String(cursor.getString(5)));
				datalistImage.add(new String(cursor.getString(7)));
				datalistPostDate.add(new String(cursor.getString(8)));
				datalistStart.add(new String(cursor.getString(9)));
				datalistEnd.add(new String(cursor.getString(10)));
			}

			String[] titleArray = datalistTitle.toArray(new String[0]);
			String[] contentArray = datalistContent.toArray(new String[0]);
			String[] useArray = datalistUse.toArray(new String[0]);
			String[] postDateArray = datalistPostDate.toArray(new String[0]);
			String[] startArray = datalistStart.toArray(new String[0]);
			String[] endArray = datalistEnd.toArray(new String[0]);
			String[] imageArray = datalistImage.toArray(new String[0]);
			String[] idArray = datalistId.toArray(new String[0]);

			// Fields are assigned only after all rows are read, so a failure mid-loop never leaves
			// a partial set of arrays.
			if(type == 1) {
				topicsTitleArray = titleArray;
				topicsPostDateArray = postDateArray;
			} else {
				couponTitleArray = titleArray;
				couponContentArray = contentArray;
				couponUseArray = useArray;
				couponPostDateArray = postDateArray;
				couponStartArray = startArray;
				couponEndArray = endArray;
				couponImageArray = imageArray;
				couponIdArray = idArray;
			}
		} catch (Exception e) {
			//読み込みエラーは無視する
		} finally {
			// Both are closed on every path, including after a swallowed exception.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	// アクティビティが再起動された時
		@Override
		protected void onRestart() {
			// Reloads both because onStop recycled the bitmaps and getArticle may have rewritten
			// the coupon rows while this screen was stopped.
			super.onRestart();

			//トピックス情報表示
			TopicsInfoSetting();

			//クーポン情報表示
			CouponInfoSetting();
		}

		// アクティビティが終了する時
		@Override
		protected void onStop() {
			super.onStop();
			// The first exception ends the cleanup and is ignored, so any step after it is skipped
			// for this stop.
			try{
				if(couponImg != null) couponImg.setImageDrawable(null);
				couponImg = null;
				if(imageBitmapArray.length > 0){
					for(int i=0; i<imageBitmapArray.length; i++){
						// A recycled bitmap cannot be drawn again, which is why onRestart rebuilds
						// the array through CouponInfoSetting.
						imageBitmapArray[i].recycle();
					}
				}
				imageBitmapArray = null;
			} catch(Exception e) {

			}
		}

	  /**
	   * Downloads the coupon list off the UI thread, swaps it into the table and reopens this
	   * screen; the String result is always null and is not read.
	   */
	  public class getArticle extends AsyncTask<String, Void, String> {
	      private CouponActivity activity;
	      private String[] TitleArray;
	      private String[] ContentArray;
	      private String[] UseArray;
	      private String[] PostDateArray;
	      private String[] StartArray;
	      private String[] EndArray;
	      private String[] ImageArray;
	      private String[] IdArray;
	      private String ErrorMessage = "";
	      private String RegisterUri = "";
	      public  ProgressDialog  m_ProgressDialog;
	      public getArticle(CouponActivity activity) {
	          // コンテキストを持たせる
	          this.activity = activity;
	      }

	      // 非同期処理の前に初期化
	      @Override
	      protected void onPreExecute() {

	    	  // ProgressDialogの生成＆プログレス			
			m_ProgressDialog = new ProgressDialog(activity);
			// getString resolves against the enclosing activity, not the stored activity field;
			// both refer to this screen here.
			String loading_message = getString(R.string.loading_message);
            m_ProgressDialog.setMessage(loading_message);
            m_ProgressDialog.show();
	      }

	      //非同期処理(バックグランド)
	      @Override
	      protected String doInBackground(String... urls) {
				//クーポン種別を取得
				String couponType = getString(R.string.type_coupon);
				// The resource must hold integer text, or parseInt throws on the background
				// thread.
				int type = Integer.parseInt(couponType);

				//クーポン情報を取得
				Boolean retryflg = true;
				// getArticle's setArticleArray catches URL, JSON and %-escape errors itself; any
				// other exception from it repeats the download at once, with no delay or limit.
				while(retryflg){
					//エラーが発生しなければ終了
					try{
						// This resolves to getArticle's own setArticleArray (network download),
						// not the activity's database method, because the inner class declares a
						// method with the same name.
						setArticleArray(type);
						retryflg = false;
					} catch(Exception e){
					}
				}

				//DB接続
				SQLiteDBHelper helper = SQLiteDBHelper.getInstance(CouponActivity.this);
				SQLiteDatabase db = helper.getWritableDatabase();

				//DB内容の削除
				String TABLE_NAME = "tblKobeShiosai";
				String Type = couponType;
				// Every existing row of the coupon type is removed before inserting, so the table
				// ends up holding exactly the downloaded list; an empty list leaves no coupon rows,
				// and an answer that could not be read (TitleArray still null) keeps them.
				//テーブルへインサート
				if(TitleArray != null) {
					db.delete(TABLE_NAME, "type = " + Type, null);
					for (int i = 0; i < TitleArray.length; i++) {
						//　データベースに書き込み処理
						ContentValues contactValues = new ContentValues();
						contactValues.put("type", Type);
						contactValues.put("post_id", IdArray[i]);
						contactValues.put("post_title", TitleArray[i]);
						contactValues.put("post_content", ContentArray[i]);
						contactValues.put("post_use", UseArray[i]);
						contactValues.put("post_image", ImageArray[i]);
						contactValues.put("post_date", PostDateArray[i]);
						contactValues.put("start", StartArray[i]);
						contactValues.put("end", EndArray[i]);
						db.insert(TABLE_NAME, null, contactValues);
					}
				}

	          return null;
	      }

	      /**
	       * Builds the API URL from string resources alone, fetches it with HttpGetObject, and
	       * parses the JSON into the task's array fields. With no answer, an unreadable one or a
	       * malformed %-escape it returns false and leaves the fields null.
	       */
	      private boolean setArticleArray(int getCnt) {

				String http_scheme = getString(R.string.http_scheme);
				String jm_api_domain = getString(R.string.jm_api_domain);
				String jm_api_path = getString(R.string.jm_api_path);
				String shop_id = getString(R.string.shop_id);
				String module_coupon = getString(R.string.module_coupon);

				//URLの作成
				Uri.Builder b = new Uri.Builder();
				b.scheme(http_scheme);
				b.authority(jm_api_domain);
				b.path(jm_api_path);
				b.appendQueryParameter("shop_id",shop_id);
				b.appendQueryParameter("module",module_coupon);

				String urlname = b.toString();

				String json = "";

				try {
					//URLオブジェクトの生成
					URL url = new URL(urlname);

					//HttpRequestオブジェクトの生成
					HttpGetObject httpuo = new HttpGetObject(url);

					// A failed connection is logged and leaves json empty, and parsing then fails
					// with a JSONException.
					boolean connect = httpuo.connect();
					//接続エラーの場合
					if(connect == false){
						Log.d("http_connection_error","接続エラーURL: "+ url);
						json = "";
					//接続成功の場合HTTPレスポンスを取得
					}else{
						json = httpuo.getString();
					}
				} catch (MalformedURLException e) {
				}

		    		List<String> datalistTitle = new ArrayList<String>();
		    		List<String> datalistContent = new ArrayList<String>();
		    		List<String> datalistUse = new ArrayList<String>();
		    		List<String> datalistPostDate = new ArrayList<String>();
		    		List<String> datalistStart = new ArrayList<String>();
		    		List<String> datalistEnd = new ArrayList<String>();
		    		List<String> datalistImage = new ArrayList<String>();
		    		List<String> datalistId = new ArrayList<String>();

		    		try {

		    			// Expected shape: an object whose "response" object holds a "data" array
		    			// of records with the string fields read below.
		    			JSONObject jsonAllObject = new JSONObject(json);
						JSONObject jsonResponseObject = jsonAllObject.getJSONObject("response");
		    			JSONArray jsonArray = jsonResponseObject.getJSONArray("data");
		    			JSONObject object[] = new JSONObject[jsonArray.length()];
		    			for(int i=0; i<object.length; i++) {
		    				object[i] = jsonArray.getJSONObject(i);
		    			}

		    			for(int j=0; j<object.length; j++) {
		    				// A missing key makes getString throw; the JSONException catch keeps
		    				// records parsed so far, e.g. a bad third record keeps only records 0
		    				// and 1.
		    				String post_id = object[j].getString("post_id");
		    				String post_title = object[j].getString("post_title");
		    				String post_content = object[j].getString("post_content");
		    				String post_use = object[j].getString("use");
		    				String post_image = object[j].getString("post_image");
		    				String post_date = object[j].getString("post_date");
		    				String start = object[j].getString("start");
		    				String end = object[j].getString("end");
		    				try{
		    					// Each field is URL-decoded as UTF-8, so "a+b" becomes "a b" and
		    					// %-escapes turn back into characters.
		    					datalistId.add(URLDecoder.decode(post_id, "utf-8"));
		    					datalistTitle.add(URLDecoder.decode(post_title, "utf-8"));
		    					datalistContent.add(URLDecoder.decode(post_content, "utf-8"));
		    					datalistUse.add(URLDecoder.decode(post_use, "utf-8"));
		    					datalistImage.add(URLDecoder.decode(post_image, "utf-8"));
		    					datalistPostDate.add(URLDecoder.decode(post_date, "utf-8"));
		    					datalistStart.add(URLDecoder.decode(start, "utf-8"));
		    					datalistEnd.add(URLDecoder.decode(end, "utf-8"));
			    			}catch(UnsupportedEncodingException e){
			    				e.printStackTrace();
			    			}
		    			}

		    		} catch (JSONException e) {
		    			//解析できた分までを使用する
		    			if(datalistId.isEmpty()) return false;
		    		} catch (IllegalArgumentException e) {
		    			return false;
		    		}

		    		String[] titleArray = datalistTitle.toArray(new String[0]);
		    		String[] contentArray = datalistContent.toArray(new String[0]);
		    		String[] useArray = datalistUse.toArray(new String[0]);
		    		String[] postDateArray = datalistPostDate.toArray(new String[0]);
		    		String[] startArray = datalistStart.toArray(new String[0]);
		    		String[] endArray = datalistEnd.toArray(new String[0]);
		    		String[] imageArray = datalistImage.toArray(new String[0]);
		    		String[] idArray = datalistId.toArray(new String[0]);

		    		// Assigned when the answer was read, even with no records, so doInBackground
		    		// sees empty arrays and clears the coupons.
		    		TitleArray = titleArray;
		    		ContentArray = contentArray;
		    		UseArray = useArray;
		    		PostDateArray = postDateArray;
		    		StartArray = startArray;
		    		EndArray = endArray;
		    		ImageArray = imageArray;
		    		IdArray = idArray;

			return true;
		}

	      // 非同期処理が終わったあとに呼び出される
	      @Override
	      protected void onPostExecute(String response) {
	    	  //プログレスダイアログ閉じる
	    	  if(m_ProgressDialog != null){
	      			if(m_ProgressDialog.isShowing()){
	      				m_ProgressDialog.dismiss();
	      			}
	      	}

			// UIスレッド
			Intent CouponActivity = new Intent(activity, CouponActivity.class);
			startActivity(CouponActivity);
	      }

		// AsyncTaskがキャンセルされたら
		@Override
		protected void onCancelled() {
			// Cancellation skips onPostExecute, so the dialog has to be closed here as well.
			super.onCancelled();
			if (m_ProgressDialog != null) {
				if (m_ProgressDialog.isShowing()) {
					m_ProgressDialog.dismiss();
				}
			}
		}
    }

	//トピックス情報表示
	private void TopicsInfoSetting() {
		//トピックス配列の設定
		Boolean retryflg = true;
		// The activity's setArticleArray catches every exception itself, so the first pass always
		// ends this loop.
		while(retryflg){
			//エラーが発生しなければ終了
			try{
				setArticleArray(1);
				retryflg = false;
			} catch(Exception e){
			}
		}

		//トピックス件数の取得（要素数を取得）
		Integer topicsLength = 0;
		// Stays null when type 1 rows were never loaded, giving a count of 0 and a hidden badge.
		if(topicsTitleArray != null) {
			topicsLength = topicsTitleArray.length;
		}

		//新着情報表示
		SharedPreferences pref = getSharedPreferences("read_info", Context.MODE_PRIVATE);
		//トピックスアイコンImageView、件数表示テキストビュー取得
		ImageView new_imageview = (ImageView) findViewById(R.id.footer_topics_newicon);
		TextView new_textview = (TextView) findViewById(R.id.footer_topics_new_cnt_label);

		//未読件数の集計
		int new_cnt = 0;
		for(int i=0; i<topicsLength; i++) {
			// The key is title and post date joined with no separator; with 3 topics and one key
			// stored as true, new_cnt ends at 2 and the badge shows "2".
			String topics_title = topicsTitleArray[i] + topicsPostDateArray[i];
			boolean flg = pref.getBoolean(topics_title, false);
			//未読のものを数える
			if(flg==false){
				new_cnt = new_cnt + 1;
			}
		}

		//新着アイコンと件数の出し分け
		if(new_cnt > 0) {
			// The badge icon and number are shown only when at least one topic is unread;
			// otherwise both are removed from layout.
			new_imageview.setVisibility(View.VISIBLE);
			new_textview.setVisibility(View.VISIBLE);
			new_textview.setText(String.valueOf(new_cnt));
		} else {
			new_imageview.setVisibility(View.GONE);
			new_textview.setVisibility(View.GONE);
		}
	}

	//クーポン情報表示
	private void CouponInfoSetting() {

		//クーポン配列の設定
		String couponType = getString(R.string.type_coupon);
		int type = Integer.parseInt(couponType);

		Boolean retryflg = true;
		while(retryflg){
			//エラーが発生しなければ終了
			try{
				setArticleArray(type);
				retryflg = false;
			} catch(Exception e){
			}
		}

		//クーポン件数の取得（要素数を取得）
		Integer couponLength = 0;
		// No coupon arrays means nothing was loaded; a message is shown and the count stays 0, so
		// no images or pages are built.
		if(couponTitleArray == null) {
			String no_coupon_message = getString(R.string.no_coupon_message);
			Toast.makeText(CouponActivity.this, no_coupon_message, Toast.LENGTH_LONG).show();
		} else {
			couponLength = couponTitleArray.length;
		}

		//クーポン画像の読み込み（画像がない場合は空の画像）
		try{
			List<Bitmap> bitmaplist = new ArrayList<Bitmap>();
			Bitmap bitmap = null;
			for(int i=0; i<couponLength; i++) {
				// The text "null" or an empty value means no image; a 10x10 ARGB_8888 bitmap
				// (10*10*4 = 400 bytes) keeps the bitmap indices aligned with the coupons.
				if(couponImageArray[i].equals("null") || couponImageArray[i].length() == 0) {
					bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
					bitmaplist.add(bitmap);
				} else {
					String filename = couponIdArray[i] + ".png";
					// Images are looked up in app-private storage as the coupon id plus ".png"; an
					// undecodable file adds a null entry.
					bitmaplist.add(loadBitmapLocalStorage(filename, CouponActivity.this));
				}
			}
			// A missing file throws out of the loop, so the whole list is dropped and
			// imageBitmapArray keeps its earlier value.
			imageBitmapArray = bitmaplist.toArray(new Bitmap[0]);
			} catch(Exception e) {
		}

		mSectionsPagerAdapter = new SectionsPagerAdapter(this);
		if(couponTitleArray == null) {
			mSectionsPagerAdapter.setPagerTotal(0);
		} else {
			// The page count follows the loaded coupon count, so instantiateItem only sees valid
			// indices.
			mSectionsPagerAdapter.setPagerTotal(couponTitleArray.length);
		}

		mViewPager = (ViewPager) findViewById(R.id.pager);
		// Setting a new adapter replaces the pages shown before, so a reload starts from the
		// rebuilt arrays.
		mViewPager.setAdapter(mSectionsPagerAdapter);
	}

	//アプリケーションのストレージから画像ロード
	public static final Bitmap loadBitmapLocalStorage(String filename, Context context) throws IOException, FileNotFoundException
	{
	  // openFileInput throws FileNotFoundException when the file is absent, and the exception
	  // propagates to the caller; decodeStream gives null for data it cannot decode.
	  Bitmap bmp = null;
	  BufferedInputStream bis = null;
	  try {
	    bis = new BufferedInputStream(context.openFileInput(filename));
	    bmp = BitmapFactory.decodeStream(bis);
	  } finally {
	    // The stream is closed on every path, and errors from close are ignored so they never hide
	    // the result.
	    if (bis != null) try {
	    	bis.close();
	    } catch (Exception e) {}
	  }
	  return bmp;
	}

}
