/*
 * Starts the app. When a network is connected, it runs a background task that does three things:
 * it registers the device for push messages; it downloads coupon, topic, top-image and user
 * articles, the stamp grid, stamp points, attribute definitions and the user's own attribute
 * values from one web API; and it rewrites the matching local SQLite tables, saving coupon and top
 * images as PNG files. The token-storing step runs first because later requests read that token
 * back from the database, so the steps keep a fixed order. Each fetch method fills fields of the
 * task, and doInBackground rewrites a table only when those fields are non-null. When the task
 * finishes, or when the user taps the loading image, preference flags choose between the attribute
 * entry screen and the home screen.
 */
package net.lannedor.trendmake;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity keeps the push client and the flag preferences used for routing, while the fetching
 * and storing is done by the inner task started from onCreate.
 */
public class MainActivity extends Activity {

	/**
	 * Set in onCreate on the connected path; setRegisterId creates it from context if it is still
	 * null when the task runs.
	 */
	private GoogleCloudMessaging gcm;
	/**
	 * Application context, set only when a network is connected; setRegisterId passes it to
	 * getInstance when gcm is missing.
	 */
	private Context context;
	/**
	 * Flag file whose isFirst and isSet values pick the next screen; both the click handler and
	 * onPostExecute read it, so it must be opened before either can run.
	 */
	private SharedPreferences checkPref;
	// 起動時のデータ取得タスク
	getArticle article;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Opened before the network check because routing reads it later; MODE_PRIVATE keeps the
		// file to this app.
		checkPref = getSharedPreferences("check_flag", Context.MODE_PRIVATE);

		// ネットワーク接続チェック、接続可能であれば初期処理実施
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active. That case and a network
		// that exists but is not connected both show the no-network message and close the
		// activity; the two differ only in the suffix added to the text.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		String msg = getString(R.string.no_network_message);
		if ( info == null ){
			Toast.makeText(this, msg+"!", Toast.LENGTH_LONG).show();
			finish();
		} else if ( info.isConnected() ){
			context = getApplicationContext();
			gcm = GoogleCloudMessaging.getInstance(this);

			// enable notification channels on Android 8.0 (API 26) and above
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String channelId = getString(R.string.channel_id_default);
				String channelName = getString(R.string.channel_name_default);
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// Creating a channel with an id that already exists does not add a second channel,
				// so repeating this on every start still leaves one channel for that id.
				NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
				channel.enableLights(true);
				channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
				notificationManager.createNotificationChannel(channel);
			}

			// ====== データ取得 ======
			try {
				// The task receives the activity as its parent. Any exception while creating or
				// starting it shows the error message and closes the activity instead of leaving a
				// screen with nothing loading.
				article = new getArticle(MainActivity.this);
				article.execute();
			} catch ( Exception e ){
				msg = getString(R.string.error_message);
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
				finish();
			}

			// Tapping the loading image runs the same routing as onPostExecute, so the user can
			// leave before the download finishes. The download then goes on and stores its data,
			// but the task is cancelled so that onPostExecute does not open the screen again.
			ImageView loading =  (ImageView)findViewById(R.id.loading);
			loading.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					article.cancel(false);
					// isFirst defaults to true, so with no stored flags the attribute screen
					// opens. The home screen opens only when isFirst is false and isSet is true;
					// isFirst false with isSet false or missing also leads to the attribute
					// screen.
					if (checkPref.getBoolean("isFirst", true)) {
						Intent intent = new Intent(MainActivity.this,
								CustomerAttributeActivity.class);
						// 次画面のアクティビティ起動
						startActivity(intent);
					} else if (checkPref.getBoolean("isSet", false)) {
						Intent intent = new Intent(MainActivity.this,
								HomeTopActivity.class);
						// 次画面のアクティビティ起動
						startActivity(intent);
					} else {
						Intent intent = new Intent(MainActivity.this,
								CustomerAttributeActivity.class);
						// 次画面のアクティビティ起動
						startActivity(intent);
					}
				}
			});
		} else {
			msg = getString(R.string.no_network_message);
			Toast.makeText(this, msg+"!!", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	// 非同期処理
	public class getArticle extends AsyncTask<String, Void, String> {

		// ProgressDialogクラスのインスタンス
		public ProgressDialog m_ProgressDialog = null;

		// 親画面
		private MainActivity mainActivity = null;

		// 各エリアのIDを格納する配列
		private String stampActivePoint = "0";
		/**
		 * These arrays, like all data arrays below, stay null until the matching set method reads
		 * its answer; doInBackground takes null to mean that the stored rows for that area are
		 * kept.
		 */
		private String[] couponIdArray;
		private String[] newsIdArray;
		private String[] imageIdArray;
		private String[] customerIdArray;
		private String[] stampNoArray;
		private String[] customerAttributeValueArray;
		private String[] customerAttributeTypeArray;
		private String[] customerAttributeKeyArray;
		private String[] customerAttributeNameArray;
		private String[] AttributeKeyArray;
		private String[] AttributeNameArray;
		private String[] AttributeTypeArray;
		private String[] AttributeBaseIdArray;
		private String[] OptionKeyArray;
		private String[] OptionNameArray;
		private String[] OptionValueArray;
		// 各エリアのタイトルを格納する配列
		private String[] couponTitleArray;
		private String[] newsTitleArray;
		private String[] imageTitleArray;
		private String[] customerTitleArray;
		// 各エリアの内容を格納する配列
		private String[] couponContentArray;
		private String[] newsContentArray;
		private String[] imageContentArray;
		private String[] customerContentArray;
		// 各エリアの利用有無を格納する配列
		private String[] couponUseArray;
		private String[] newsUseArray;
		private String[] imageUseArray;
		private String[] customerUseArray;
		// 各エリアのスラッグを格納する配列
		private String[] couponSlugArray;
		private String[] newsSlugArray;
		// 各エリアの画像URLを格納する配列
		private String[] couponImageArray;
		private String[] newsImageArray;
		private String[] imageImageArray;
		private String[] customerImageArray;
		// 各エリアの投稿日を格納する配列
		private String[] couponPostDateArray;
		private String[] newsPostDateArray;
		private String[] imagePostDateArray;
		private String[] customerPostDateArray;
		// 各エリアの表示開始日を格納する配列
		private String[] couponStartArray;
		private String[] newsStartArray;
		private String[] imageStartArray;
		private String[] customerStartArray;
		// 各エリアの表示終了日を格納する配列
		private String[] couponEndArray;
		private String[] newsEndArray;
		private String[] imageEndArray;
		private String[] customerEndArray;
		// スタンプ
		private String[] stampRowArray;
		private String[] stampColumnArray;
		private String[] stampGetFlagArray;
		private String[] stampUseFlagArray;
		private String[] stampUseDisplayArray;
		private String[] stampShopNoArray;

		/**
		 * Receives either the registration text or the IOException message on each setRegisterId
		 * call.
		 */
		private String errorMessage = "";
		private String registerUri = "";

		// 各エリア用の画像ビットマップデータ
		private Drawable[] postImageDrawable;

		private boolean stopFlag = false;

		/**
		 * Stores the parent screen; the task's other work uses the outer activity directly.
		 */
		public getArticle(MainActivity mainActivity     // 親画面
		) {
			this.mainActivity = mainActivity;
		}

		@Override
		protected void onPreExecute() {
			// Shown on the UI thread before doInBackground starts and closed by onPostExecute or
			// onCancelled, whichever of the two runs.
			m_ProgressDialog = new ProgressDialog(MainActivity.this);

			String message = getString(R.string.loading_message);
			m_ProgressDialog.setMessage(message);
			m_ProgressDialog.show();
		}

		// 別スレッドで実行される
		@Override
		protected String doInBackground(String... params) {
			// Each step below repeats until its method returns without throwing. Network, URL,
			// JSON and %-escape errors are caught inside those methods, so they do not cause a
			// retry. Only an exception that escapes a method repeats its step.
			boolean retry = true;
			// デバイストークン登録（成功するまでリトライ）
			while (retry){
				try{
					setRegisterId();
					retry = false;
				} catch(Exception ex) {
					retry = true;
				}
			}

			// Reused for each area; it holds the number parsed from that area's type resource,
			// which setArticleArray compares against the same four resources to pick the module
			// and the target fields.
			int type = 0;

			// ====== クーポンデータ取得 ======
			String couponTypeStr = getString(R.string.type_coupon);
			// クーポンデータ取得タイプ
			type = Integer.parseInt(couponTypeStr);
			// The text form of the type is kept as well, because the delete filter and the type
			// column below use it as a string.
			retry = true; // リトライフラグ
			while (retry) {
				try {
					setArticleArray(type);
					retry = false;
				} catch (Exception ex) {
					retry = true; // リトライ
				}
			}

			// ====== 新着の話題データ取得 ======
			String topicsTypeStr = getString(R.string.type_topics);
			// 新着の話題データ取得タイプ
			type = Integer.parseInt(topicsTypeStr);
			retry = true; // リトライフラグ
			while (retry) {
				try {
					setArticleArray(type);
					retry = false;
				} catch (Exception ex) {
					retry = true; // リトライ
				}
			}

			// ====== トップ画像データ取得 ======
			String imageTypeStr = getString(R.string.type_top_image);
			// トップ画像データ取得タイプ
			type = Integer.parseInt(imageTypeStr);
			retry = true; // リトライフラグ
			while (retry) {
				try {
					setArticleArray(type);
					retry = false;
				} catch (Exception ex) {
					retry = true; // リトライ
				}
			}

			// ====== ユーザー情報データ取得 ======
			String customerTypeStr = getString(R.string.type_customer);
			// ユーザー情報データ取得タイプ
			type = Integer.parseInt(customerTypeStr);
			retry = true; // リトライフラグ
			while (retry) {
				try {
					setArticleArray(type);
					retry = false;
				} catch (Exception ex) {
					retry = true; // リトライ
				}
			}

			// ====== スタンプ取得 ======
			retry = true; // リトライフラグ
			while (retry) {
				try {
					// The stamp, point and customer info requests all send the device token read
					// from the database, which the first step stored; that is why registration
					// must come before them.
					setStampArray();
					retry = false;
				} catch (Exception ex) {
					retry = true; // リトライ
				}
			}

			// ====== ユーザー別スタンプポイント情報 取得 ======
			retry = true; // リトライフラグ
			while (retry) {
				try {
					// Runs after setStampArray; the point it leaves in stampActivePoint is written
					// later only if the stamp answer was read.
					setStampPoint();
					retry = false;
				} catch (Exception ex) {
					retry = true; // リトライ
				}
			}

			// ====== 属性情報 取得 ======
			retry = true; // リトライフラグ
			while (retry) {
				try {
					// One request returns both the attribute definitions and their select options,
					// which are stored in two tables below.
					setAttributeInfo();
					retry = false;
				} catch (Exception ex) {
					retry = true; // リトライ
				}
			}

			// ====== ユーザー属性情報 取得 ======
			retry = true; // リトライフラグ
			while (retry) {
				try {
					// Puts the fixed name and sex rows before the server's attribute values.
					setCustomerInfo();
					retry = false;
				} catch (Exception ex) {
					retry = true; // リトライ
				}
			}

			// Each block below deletes the old rows of its area before inserting the new ones. An
			// empty API result therefore leaves that area with no rows, while an answer that could
			// not be read leaves the area's arrays null and keeps its rows.
			SQLiteDatabase db = SQLiteDBHelper.getInstance(MainActivity.this).getWritableDatabase();
			// A fresh instance is made for each row, so keys set for one row never carry over into
			// the next insert.
			ContentValues values;

			// ====== クーポンデータ登録・更新処理 ======
			// データベースからクーポンデータを全削除
			// APIデータを再登録
			if (couponTitleArray != null) {
				// The type text goes into the filter directly; it parsed as an integer above, so
				// the filter compares the type column with that number and removes only this
				// area's rows.
				db.delete("tblKobeShiosai", "type = " + couponTypeStr, null);
				// Every coupon array comes from the same parsed rows, so index i names one article
				// across all of them; rows are inserted in the order the API returned them.
				for (int i = 0 ; i < couponTitleArray.length ; i++) {
					values = new ContentValues();
					values.put("type", couponTypeStr);
					values.put("post_id", couponIdArray[i]);
					values.put("post_title", couponTitleArray[i]);
					values.put("post_content", couponContentArray[i]);
					values.put("post_use", couponUseArray[i]);
					values.put("post_slug", couponSlugArray[i]);
					values.put("post_image", couponImageArray[i]);
					values.put("post_date", couponPostDateArray[i]);
					values.put("start", couponStartArray[i]);
					values.put("end", couponEndArray[i]);
					db.insert("tblKobeShiosai", null, values);
				}
				// 画像データ取得
				for( int i=0; i < couponTitleArray.length; i++ ){
					try{
						URL url = new URL(couponImageArray[i]);
						HttpURLConnection con = (HttpURLConnection)url.openConnection();
						con.setDoInput(true);
						con.connect();
						// getInputStream throws for HTTP error statuses, which sends this item to
						// the catch below without touching its file.
						InputStream is = con.getInputStream();
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						con.disconnect();
						// A null bitmap, from an answer that is not an image, writes nothing and
						// returns false.
						savePngLocalStorage(couponIdArray[i] + ".png", bitmap, MainActivity.this);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// ====== 新着の話題データ登録・更新処理 ======
			// データベースから新着の話題データを全削除
			// APIデータを再登録
			if (newsTitleArray != null) {
				// Topic rows store an empty use value because only coupons read one; their images
				// are not downloaded here.
				db.delete("tblKobeShiosai", "type = " + topicsTypeStr, null);
				for (int i = 0 ; i < newsTitleArray.length ; i++) {
					values = new ContentValues();
					values.put("type", topicsTypeStr);
					values.put("post_id", newsIdArray[i]);
					values.put("post_title", newsTitleArray[i]);
					values.put("post_content", newsContentArray[i]);
					values.put("post_use", "");
					values.put("post_slug", newsSlugArray[i]);
					values.put("post_image", newsImageArray[i]);
					values.put("post_date", newsPostDateArray[i]);
					values.put("start", newsStartArray[i]);
					values.put("end", newsEndArray[i]);
					db.insert("tblKobeShiosai", null, values);
				}
			}

			// ====== トップ画像データ登録・更新処理 ======
			// データベースからトップ画像データを全削除
			if ( imageTitleArray != null ) {
				// setArticleArray reads only the first five top-image entries, so at most five
				// rows and five files are written here.
				db.delete("tblKobeShiosai", "type = " + imageTypeStr, null);
				// APIデータを再登録
				for (int i = 0; i < imageTitleArray.length; i++) {
					values = new ContentValues();
					values.put("type", imageTypeStr);
					values.put("post_id", imageIdArray[i]);
					values.put("post_title", imageTitleArray[i]);
					values.put("post_content", imageContentArray[i]);
					// No slug is stored for top-image rows.
					values.put("post_use", "");
					values.put("post_image", imageImageArray[i]);
					values.put("post_date", imagePostDateArray[i]);
					values.put("start", imageStartArray[i]);
					values.put("end", imageEndArray[i]);
					db.insert("tblKobeShiosai", null, values);
				}
				// 画像データ取得
				for (int i = 0; i < imageTitleArray.length; i++) {
					try {
						URL url = new URL(imageImageArray[i]);
						HttpURLConnection con = (HttpURLConnection) url.openConnection();
						con.setDoInput(true);
						con.connect();
						InputStream is = con.getInputStream();
						Bitmap bitmap = BitmapFactory.decodeStream(is);
						is.close();
						con.disconnect();
						savePngLocalStorage(imageIdArray[i] + ".png", bitmap, MainActivity.this);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

			// ====== ユーザー情報データ登録・更新処理 ======
			// データベースからユーザー情報データを全削除
			// APIデータを再登録
			if (customerTitleArray != null) {
				// Once the customer answer was read, this area gets at least one row, because
				// setArticleArray puts a placeholder row in place of an empty list.
				db.delete("tblKobeShiosai", "type = " + customerTypeStr, null);
				for (int i = 0 ; i < customerTitleArray.length ; i++) {
					values = new ContentValues();
					values.put("type", customerTypeStr);
					values.put("post_id", customerIdArray[i]);
					values.put("post_title", customerTitleArray[i]);
					values.put("post_content", customerContentArray[i]);
					values.put("post_use", "");
					values.put("post_image", customerImageArray[i]);
					values.put("post_date", customerPostDateArray[i]);
					values.put("start", customerStartArray[i]);
					values.put("end", customerEndArray[i]);
					db.insert("tblKobeShiosai", null, values);
				}
			}

			// ====== スタンプデータ登録・更新処理 ======
			// データベースからスタンプ登録内容を全削除
			// 現在時刻を取得
			Date date = new Date();
			// One timestamp is taken before the stamp writes, so every stamp row and the point row
			// share the same register_date; the pattern uses the device's default time zone.
			SimpleDateFormat date_format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			String register_date = date_format.format(date);
			// setStampArray assigns this array, possibly as an empty one, whenever the answer was
			// read. The point table is therefore rewritten even when there are no stamps.
			if( stampNoArray != null ) {
				// An empty where clause makes delete remove every row of the table.
				db.delete("tblKobeShiosaiStampTable", "", null);
				// APIデータを再登録
				for (int i = 0; i < stampNoArray.length; i++) {
					values = new ContentValues();
					values.put("stamp_no", stampNoArray[i]);
					values.put("table_row", stampRowArray[i]);
					values.put("table_column", stampColumnArray[i]);
					values.put("get_flag", stampGetFlagArray[i]);
					values.put("use_flag", stampUseFlagArray[i]);
					values.put("use_display", stampUseDisplayArray[i]);
					values.put("shop_no", stampShopNoArray[i]);
					values.put("register_date", register_date);
					db.insert("tblKobeShiosaiStampTable", null, values);
				}

				// ユーザー別スタンプ取得
				// データベースからユーザー別スタンプ登録内容を全削除
				db.delete("tblKobeShiosaiStampPoint", "", null);
				// APIデータを再登録
				values = new ContentValues();
				// stampActivePoint starts as "0" in each new task and is replaced by setStampPoint
				// with the last stamp_points value it read. With no readable points the stored
				// value is "0", and exactly one point row exists after this block.
				values.put("stamp_point", stampActivePoint);
				values.put("register_date", register_date);
				db.insert("tblKobeShiosaiStampPoint", null, values);
			}

			// ====== 属性情報 登録・更新処理 ======
			// データベースから属性情報 登録内容を全削除
			if( AttributeBaseIdArray != null ) {
				// setAttributeInfo assigns the definition and option arrays together, so these two
				// blocks either both rewrite their tables or both keep them.
				db.delete("tblAppManasysAttributeList", "", null);
				// APIデータを再登録
				for (int i = 0; i < AttributeBaseIdArray.length; i++) {
					values = new ContentValues();
					values.put("attribute_base_id", AttributeBaseIdArray[i]);
					values.put("attribute_type", AttributeTypeArray[i]);
					values.put("attribute_key", AttributeKeyArray[i]);
					values.put("attribute_name", AttributeNameArray[i]);
					db.insert("tblAppManasysAttributeList", null, values);
				}
			}
			// 属性情報選択項目 初期化
			if( OptionKeyArray != null ) {
				db.delete("tblAppManasysAttributeSelectOption", "", null);
				// APIデータを再登録
				for (int i = 0; i < OptionKeyArray.length; i++) {
					values = new ContentValues();
					// Each option row carries the attribute_key read from the option itself; that
					// key is the only link from an option back to its attribute.
					values.put("attribute_key", OptionKeyArray[i]);
					values.put("option_value", OptionValueArray[i]);
					values.put("option_name", OptionNameArray[i]);
					db.insert("tblAppManasysAttributeSelectOption", null, values);
				}
			}

			// ====== ユーザー属性情報 登録・更新処理 ======
			// データベースから属性情報 登録内容を全削除
			// The first two rows, when present, are the fixed name and sex entries added in
			// setCustomerInfo, followed by the server's attribute list.
			if( customerAttributeKeyArray != null ) {
				db.delete("tblAppManasysCustomerInfo", "", null);
				// APIデータを再登録
				for (int i = 0; i < customerAttributeKeyArray.length; i++) {
					values = new ContentValues();
					// The four customer info arrays are built from the same lists in step, so
					// index i is one attribute here.
					values.put("attribute_key", customerAttributeKeyArray[i]);
					values.put("attribute_value", customerAttributeValueArray[i]);
					values.put("attribute_type", customerAttributeTypeArray[i]);
					values.put("attribute_name", customerAttributeNameArray[i]);
					db.insert("tblAppManasysCustomerInfo", null, values);
				}
			}

			// The result is not used; onPostExecute only chooses the next screen.
			return null;
		}

		/*************************************
		 * デバイストークン取得
		 *************************************/
		private boolean setRegisterId(){
			// Registers with the push service, reports the token to the server and stores it as
			// the only row of the user table. An IOException from registration skips both the
			// report and the local store, which leaves any token saved earlier for the later
			// requests. Every call that does not throw returns true.
			String msg = "";
			try {
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(context);
				}
				String projectNumber = getString(R.string.project_number);
				// register blocks until the push service answers, which is why this runs on the
				// task's background thread.
				String regid = gcm.register(projectNumber);
				msg = "Device registered, registration ID = " + regid;

				// サーバーにデバイストークンを登録
				String scheme = getString(R.string.http_scheme);
				String authority = getString(R.string.jm_api_domain);
				String path = getString(R.string.jm_api_path);
				String shop_id = getString(R.string.shop_id);
				String module = getString(R.string.module_register);
				String device_type = getString(R.string.device_type);
				Uri.Builder builder = new Uri.Builder();
				builder.scheme(scheme);
				builder.authority(authority);
				builder.path(path);
				builder.appendQueryParameter("shop_id", shop_id);
				builder.appendQueryParameter("module", module);
				builder.appendQueryParameter("device_token", regid);
				builder.appendQueryParameter("device_type", device_type);
				// appendQueryParameter percent-encodes each value, so a token containing reserved
				// characters still forms a valid URL.
				String uriString = builder.toString();

				try {
					URL url = new URL(uriString);
					HttpGetObject http = new HttpGetObject(url);
					// The server's reply is read and dropped; a failed connection is only logged,
					// and the token is still stored locally below.
					if (http.connect()) {
						http.getString();
					} else {
						// 接続失敗のログを出力
						Log.d("http_connection_error", "接続エラーURL: " + url);
					}
				} catch (MalformedURLException e) {
					// URLの解析に失敗
				}

				// 端末に登録
				try {
					SQLiteDatabase db = SQLiteDBHelper.getInstance(MainActivity.this).getWritableDatabase();
					// Deleting first keeps one user row, so getUserDeviceToken reads back exactly
					// this token.
					db.delete("tblKobeShiosaiUser", "", null );
					// 現在時刻を取得
					Date date = new Date();
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					String date_str = format.format(date);

					ContentValues values = new ContentValues();
					values.put("device_token", regid);
					values.put("register_date", date_str);
					db.insert("tblKobeShiosaiUser", null, values);
				} catch (Exception e){
					// 例外処理なし
				}
			} catch (IOException ex) {
				msg = "Error :" + ex.getMessage();
			}
			// errorMessage takes whichever text this call produced, the registration line or the
			// error text.
			errorMessage = msg;

			return true;
		}

		/*************************************
		 * クーポン・新着の話題・トップ画像・ユーザー情報データ取得
		 *************************************/
		private boolean setArticleArray(int type) {

			// The four type numbers are read from resources on every call. type is matched against
			// them below to choose the module, which fields are read and which arrays are filled.
			int register_type_coupon = Integer.parseInt(getString(R.string.type_coupon));
			// トピック登録タイプ（他のどのタイプにも当たらない場合はトピック扱い）
			int register_type_topics = Integer.parseInt(getString(R.string.type_topics));
			int register_type_image = Integer.parseInt(getString(R.string.type_top_image));
			int register_type_customer = Integer.parseInt(getString(R.string.type_customer));

			String scheme = getString(R.string.http_scheme);
			String authority = getString(R.string.jm_api_domain);
			String path = getString(R.string.jm_api_path);
			String shop_id = getString(R.string.shop_id);
			String device_type = getString(R.string.device_type);
			String module_coupon = getString(R.string.module_coupon);
			String module_topics = getString(R.string.module_topics);
			String module_top_image = getString(R.string.module_top_image);
			String module_customer = getString(R.string.module_customer);
			// Read for every area, but only the customer request adds the token and device type to
			// the URL.
			String device_token = getUserDeviceToken();
			Uri.Builder builder = new Uri.Builder();
			builder.scheme(scheme);
			builder.authority(authority);
			builder.path(path);
			builder.appendQueryParameter("shop_id", shop_id);

			if ( type == register_type_coupon ){
				builder.appendQueryParameter("module", module_coupon);
			} else if ( type == register_type_image ) {
				builder.appendQueryParameter("module", module_top_image);
			} else if ( type == register_type_customer ) {
				builder.appendQueryParameter("module", module_customer);
				builder.appendQueryParameter("device_token",device_token);
				builder.appendQueryParameter("device_type",device_type);
			} else {
				builder.appendQueryParameter("module", module_topics);
			}
			String uriString = builder.toString();

			// Stays empty when the URL is malformed or the connection fails, which makes the JSON
			// parse below throw.
			String response = "";
			try {
				URL url = new URL(uriString);
				HttpGetObject http = new HttpGetObject(url);
				if (http.connect()) {
					// 結果出力
					response = http.getString();
				} else {
					// 接続失敗のログを出力
					Log.d("http_connection_error", "接続エラーURL: " + url);
				}
			} catch (MalformedURLException e) {
				// URLの解析に失敗
			}

			// One list per field. They grow in step so that index i refers to the same article in
			// every list.
			List<String> idList = new ArrayList<String>();
			List<String> titleList = new ArrayList<String>();
			List<String> contentList = new ArrayList<String>();
			List<String> useList = new ArrayList<String>();
			List<String> slugList = new ArrayList<String>();
			List<String> imageList = new ArrayList<String>();
			List<String> postDateList = new ArrayList<String>();
			List<String> startList = new ArrayList<String>();
			List<String> endList = new ArrayList<String>();

			// JSONデータを格納する配列の宣言（JSONは連想配列として取得する）
			JSONArray json_data_array;
			JSONObject response_obj = null;
			JSONObject[] data_object_array = null;
			try {
				// If the request failed, response stays empty and parsing fails here. A
				// JSONException at any point keeps whatever rows were collected before it and ends
				// the loop; with none collected the method returns false and assigns nothing.
				response_obj = new JSONObject(response);
				json_data_array = response_obj.getJSONObject("response").getJSONArray("data");
				int post_array_length = json_data_array.length();
				data_object_array = new JSONObject[post_array_length];
				for (int i = 0 ; i < data_object_array.length ; i++) {
					data_object_array[i] = json_data_array.getJSONObject(i);
				}

				// For top images only indices 0 to 4 are read; with eight entries in the answer,
				// five rows result and the other three are ignored.
				for (int i = 0 ; i < data_object_array.length ; i++) {
					// トップ画像は先頭5件まで
					if( type == register_type_image && i >= 5){break;}
					// All fields of a row are read before any list grows, so a missing key throws
					// before the row is partly added and the lists keep equal length.
					String id_str = data_object_array[i].getString("post_id");
					String title_str = data_object_array[i].getString("post_title");
					String content_str = data_object_array[i].getString("post_content");
					String use_str = "";
					if ( type == register_type_coupon ) {
						// Only coupon rows must have a use key; for the other types it is neither
						// read nor required.
						use_str = data_object_array[i].getString("use");
					}
					String slug_str = data_object_array[i].getString("slug");
					String image_str = data_object_array[i].getString("post_image");
					String postDate_str = data_object_array[i].getString("post_date");
					String startDate_str = data_object_array[i].getString("start");
					String endDate_str = data_object_array[i].getString("end");

					try {
						// Each value is %-decoded as UTF-8, and URLDecoder also turns + into a
						// space. A bad escape throws IllegalArgumentException, which makes the
						// whole call return false even if other rows decoded.
						id_str = URLDecoder.decode(id_str, "utf-8");
						idList.add(new String(id_str));

						title_str = URLDecoder.decode(title_str, "utf-8");
						titleList.add(new String(title_str));

						content_str = URLDecoder.decode(content_str, "utf-8");
						contentList.add(new String(content_str));

						if ( type == register_type_coupon ) {
							use_str = URLDecoder.decode(use_str, "utf-8");
							useList.add(new String(use_str));
						}

						slug_str = URLDecoder.decode(slug_str, "utf-8");
						slugList.add(new String(slug_str));

						image_str = URLDecoder.decode(image_str, "utf-8");
						imageList.add(new String(image_str));

						postDate_str = URLDecoder.decode(postDate_str, "utf-8");
						postDateList.add(new String(postDate_str));

						startDate_str = URLDecoder.decode(startDate_str, "utf-8");
						startList.add(new String(startDate_str));

						endDate_str = URLDecoder.decode(endDate_str, "utf-8");
						endList.add(new String(endDate_str));

					} catch (UnsupportedEncodingException e) {
						// UTF-8 is a charset every Java platform must support, so this branch is
						// not reached in practice.
						e.printStackTrace();
					}
				}
			} catch ( JSONException e ){
				// 記事なし
				if (idList.isEmpty()) return false;
			} catch ( IllegalArgumentException e ){
				return false;
			}

			// 各項目の値をリストから配列に変換
			String[] idArray = idList.toArray(new String[0]);
			String[] titleArray = titleList.toArray(new String[0]);
			String[] contentArray = contentList.toArray(new String[0]);
			// Coupons keep their parsed use values; the other types get a fixed-size placeholder
			// that no branch below stores.
			String[] useArray = null;
			if ( type == register_type_coupon ) {
				useArray = useList.toArray(new String[0]);
			} else {
				useArray = new String[15];
			}
			String[] slugArray = slugList.toArray(new String[0]);
			String[] imageArray = imageList.toArray(new String[0]);
			String[] postDateArray = postDateList.toArray(new String[0]);
			String[] startArray = startList.toArray(new String[0]);
			String[] endArray = endList.toArray(new String[0]);

			// Each type writes only its own fields, so the four calls from doInBackground do not
			// overwrite each other; top-image and customer areas drop the slug array.
			if ( type == register_type_coupon ) {
				// クーポンの配列に格納
				couponIdArray = idArray;
				couponTitleArray = titleArray;
				couponContentArray = contentArray;
				couponUseArray = useArray;
				couponSlugArray = slugArray;
				couponImageArray = imageArray;
				couponPostDateArray = postDateArray;
				couponStartArray = startArray;
				couponEndArray = endArray;
			} else if ( type == register_type_image ) {
				// トップページ画像の配列に格納
				imageIdArray = idArray;
				imageTitleArray = titleArray;
				imageContentArray = contentArray;
				imageImageArray = imageArray;
				imagePostDateArray = postDateArray;
				imageStartArray = startArray;
				imageEndArray = endArray;
			} else if ( type == register_type_customer ) {
				// ユーザー情報の配列に格納
				// ユーザーデータが０件の場合ダミーデータを格納
				if ( idArray.length == 0) {
					int array_count = 1;
					String[] addArray = new String[array_count];
					addArray[0] = "1";
					idArray = addArray;
					addArray = new String[array_count];
					addArray[0] = "test";
					titleArray = addArray;
					addArray = new String[array_count];
					addArray[0] = "test";
					contentArray = addArray;
					addArray = new String[array_count];
					addArray[0] = "test";
					imageArray = addArray;
					addArray = new String[array_count];
					addArray[0] = "2015.06.11";
					postDateArray = addArray;
					addArray = new String[array_count];
					addArray[0] = "2015.06.11";
					startArray = addArray;
					addArray = new String[array_count];
					addArray[0] = "2015.06.11";
					endArray = addArray;
				}
				customerIdArray = idArray;
				customerTitleArray = titleArray;
				customerContentArray = contentArray;
				customerImageArray = imageArray;
				customerPostDateArray = postDateArray;
				customerStartArray = startArray;
				customerEndArray = endArray;
			} else {
				// 新着の話題の配列に格納
				newsIdArray = idArray;
				newsTitleArray = titleArray;
				newsContentArray = contentArray;
				newsSlugArray = slugArray;
				newsImageArray = imageArray;
				newsPostDateArray = postDateArray;
				newsStartArray = startArray;
				newsEndArray = endArray;
			}
			return true;
		}

		/*************************************
		 * クーポン用スタンプデータ取得
		 *************************************/
		private boolean setStampArray() {
			// Requests this device's stamp grid, sending the column and row values from resources
			// and ascending order.
			String scheme = getString(R.string.http_scheme);
			String authority = getString(R.string.jm_api_domain);
			String path = getString(R.string.jm_api_path);
			String shop_id = getString(R.string.shop_id);
			String device_type = getString(R.string.device_type);
			String device_token = getUserDeviceToken();
			String column = getString(R.string.stamp_table_column);
			String row = getString(R.string.stamp_table_row);
			String module = getString(R.string.module_stamp_table);
			Uri.Builder builder = new Uri.Builder();
			builder.scheme(scheme);
			builder.authority(authority);
			builder.path(path);
			builder.appendQueryParameter("shop_id", shop_id);
			builder.appendQueryParameter("module", module);
			builder.appendQueryParameter("device_token", device_token);
			builder.appendQueryParameter("device_type", device_type);
			builder.appendQueryParameter("column", column);
			builder.appendQueryParameter("row", row);
			builder.appendQueryParameter("order", "asc");
			String uriString = builder.toString();

			String response = "";
			try {
				URL url = new URL(uriString);
				HttpGetObject http = new HttpGetObject(url);
				if (http.connect()) {
					// 結果出力
					response = http.getString();
				} else {
					// 接続失敗のログを出力
					Log.d("http_connection_error", "接続エラーURL: " + url);
				}
			} catch (MalformedURLException e) {
				// URLの解析に失敗
			}

			// Seven lists filled in step, one entry per stamp, so index i is one cell in each.
			List<String> stampNoList = new ArrayList<String>();
			List<String> stampRowList = new ArrayList<String>();
			List<String> stampColumnList = new ArrayList<String>();
			List<String> stampGetFlagList = new ArrayList<String>();
			List<String> stampUseFlagList = new ArrayList<String>();
			List<String> stampUseDisplayList = new ArrayList<String>();
			List<String> stampShopNoList = new ArrayList<String>();

			// JSONデータを格納する配列の宣言（JSONは連想配列として取得する）
			JSONArray json_data_array;
			JSONObject response_obj = null;
			JSONObject[] data_object_array = null;
			try {
				response_obj = new JSONObject(response);
				json_data_array = response_obj.getJSONObject("response").getJSONArray("data");
				int post_array_length = json_data_array.length();
				data_object_array = new JSONObject[post_array_length];
				for (int i = 0 ; i < data_object_array.length ; i++) {
					data_object_array[i] = json_data_array.getJSONObject(i);
				}

				for (int i = 0 ; i < data_object_array.length ; i++) {
					// All seven fields are read before any list grows, so a missing key leaves no
					// half-added stamp.
					String stampNo_str = data_object_array[i].getString("stamp_no");
					String stampRow_str = data_object_array[i].getString("row");
					String stampColumn_str = data_object_array[i].getString("column");
					String stampGetFlag_str = data_object_array[i].getString("get_flag");
					String stampUseFlag_str = data_object_array[i].getString("use_flag");
					String stampUseDisplay_str = data_object_array[i].getString("use_display");
					String stampShopNo_str = data_object_array[i].getString("shop_no");
					try {
						stampNo_str = URLDecoder.decode(stampNo_str, "utf-8");
						stampNoList.add(new String(stampNo_str));

						stampRow_str = URLDecoder.decode(stampRow_str, "utf-8");
						stampRowList.add(new String(stampRow_str));

						stampColumn_str = URLDecoder.decode(stampColumn_str, "utf-8");
						stampColumnList.add(new String(stampColumn_str));

						stampGetFlag_str = URLDecoder.decode(stampGetFlag_str, "utf-8");
						stampGetFlagList.add(new String(stampGetFlag_str));

						stampUseFlag_str = URLDecoder.decode(stampUseFlag_str, "utf-8");
						stampUseFlagList.add(new String(stampUseFlag_str));

						stampUseDisplay_str = URLDecoder.decode(stampUseDisplay_str, "utf-8");
						stampUseDisplayList.add(new String(stampUseDisplay_str));

						stampShopNo_str = URLDecoder.decode(stampShopNo_str, "utf-8");
						stampShopNoList.add(new String(stampShopNo_str));

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} catch ( JSONException e ){
				// スタンプなし
				if (stampNoList.isEmpty()) return false;
			} catch ( IllegalArgumentException e ){
				return false;
			}
			// 配列に格納
			stampNoArray = stampNoList.toArray(new String[0]);
			stampRowArray = stampRowList.toArray(new String[0]);
			stampColumnArray = stampColumnList.toArray(new String[0]);
			stampGetFlagArray = stampGetFlagList.toArray(new String[0]);
			stampUseFlagArray = stampUseFlagList.toArray(new String[0]);
			stampUseDisplayArray = stampUseDisplayList.toArray(new String[0]);
			stampShopNoArray = stampShopNoList.toArray(new String[0]);
			return true;
		}

		/*************************************
		 * ユーザーのデバイストークン取得
		 *************************************/
		private String getUserDeviceToken(){
			// ユーザーデータ取得
			SQLiteDatabase db = null;
			// Returns the token from the last row of the user table, or an empty string when the
			// table has no rows or any step fails; callers then send an empty device_token.
			Cursor mCur = null;
			// 変数宣言
			String deviceToken = "";
			try {
				//	データベースに接続するためのクラスのインスタンス生成
				SQLiteDBHelper helper = new SQLiteDBHelper(MainActivity.this);
				//	データベースから読み込むモードでデータベースオブジェクトを取得
				db = helper.getReadableDatabase();

				// データベースからユーザー情報取得
				mCur = db.query("tblKobeShiosaiUser", SQLiteDBHelper.COLUMN_LIST_USER, "",
						null, null, null, null);
				// 最後の一行を取得
				while ( mCur.moveToNext() ) {
					// Index 1 is the second entry of COLUMN_LIST_USER. Each row overwrites the
					// value, so the last row read wins.
					deviceToken = new String(mCur.getString(1));
				}
			} catch (Exception e){
				// 例外処理なし
			} finally {
				// The cursor is closed before the database it came from; a failure while closing
				// it is swallowed so that the database is still closed.
				try {
					if (mCur != null) {
						mCur.close();
					}
				} catch( Exception e){
				}finally{
					if( db != null ){
						db.close();
					}
				}
			}
			return deviceToken;
		}

		/*************************************
		 * スタンプポイントデータ取得
		 *************************************/
		private boolean setStampPoint() {
			// Reads the user's stamp points into stampActivePoint. Every entry in data overwrites
			// it, so the last one wins: entries "3" then "5" leave "5". Parse and decode errors
			// are swallowed and true is still returned, so the earlier value stays.
			String scheme = getString(R.string.http_scheme);
			String authority = getString(R.string.jm_api_domain);
			String path = getString(R.string.jm_api_path);
			String shop_id = getString(R.string.shop_id);
			String device_type = getString(R.string.device_type);
			String device_token = getUserDeviceToken();
			String module = getString(R.string.module_stamp_points);
			Uri.Builder builder = new Uri.Builder();
			builder.scheme(scheme);
			builder.authority(authority);
			builder.path(path);
			builder.appendQueryParameter("shop_id", shop_id);
			builder.appendQueryParameter("module", module);
			builder.appendQueryParameter("device_token", device_token);
			builder.appendQueryParameter("device_type", device_type);
			String uriString = builder.toString();

			String response = "";
			try {
				URL url = new URL(uriString);
				HttpGetObject http = new HttpGetObject(url);
				if (http.connect()) {
					// 結果出力
					response = http.getString();
				} else {
					// 接続失敗のログを出力
					Log.d("http_connection_error", "接続エラーURL: " + url);
				}
			} catch (MalformedURLException e) {
				// URLの解析に失敗
			}
			// JSONデータを格納する配列の宣言（JSONは連想配列として取得する）
			JSONArray json_data_array;
			JSONObject response_obj = null;
			JSONObject[] data_object_array = null;
			try {
				response_obj = new JSONObject(response);
				json_data_array = response_obj.getJSONObject("response").getJSONArray("data");
				int post_array_length = json_data_array.length();
				data_object_array = new JSONObject[post_array_length];
				for (int i = 0 ; i < data_object_array.length ; i++) {
					data_object_array[i] = json_data_array.getJSONObject(i);
				}
				for (int i = 0; i < data_object_array.length; i++) {
					String activePoint_str = data_object_array[i].getString("stamp_points");
					try {
						activePoint_str = URLDecoder.decode(activePoint_str, "utf-8");
						stampActivePoint = activePoint_str;
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} catch ( JSONException | IllegalArgumentException e ){
				// スタンプなし
			}
			return true;
		}

		/*************************************
		 * 属性情報設定
		 *************************************/
		private boolean setAttributeInfo() {
			// Fetches the shop's attribute definitions; unlike the per-user requests it sends no
			// device token.
			String scheme = getString(R.string.http_scheme);
			String authority = getString(R.string.jm_api_domain);
			String path = getString(R.string.jm_api_path);
			String shop_id = getString(R.string.shop_id);
			String module = getString(R.string.module_shop_attribute_info);
			Uri.Builder builder = new Uri.Builder();
			builder.scheme(scheme);
			builder.authority(authority);
			builder.path(path);
			builder.appendQueryParameter("shop_id", shop_id);
			builder.appendQueryParameter("module", module);
			String uriString = builder.toString();

			String response = "";
			try {
				URL url = new URL(uriString);
				HttpGetObject http = new HttpGetObject(url);
				if (http.connect()) {
					// 結果出力
					response = http.getString();
				} else {
					// 接続失敗のログを出力
					Log.d("http_connection_error", "接続エラーURL: " + url);
				}
			} catch (MalformedURLException e) {
				// URLの解析に失敗
			}

			List<String> attributeBaseIdList = new ArrayList<String>();
			List<String> attributeTypeList = new ArrayList<String>();
			List<String> attributeKeyList = new ArrayList<String>();
			List<String> attributeNameList = new ArrayList<String>();
			List<String> optionNameList = new ArrayList<String>();
			List<String> optionKeyList = new ArrayList<String>();
			List<String> optionValueList = new ArrayList<String>();

			// JSONデータを格納する配列の宣言（JSONは連想配列として取得する）
			JSONArray json_data_array;
			JSONArray json_data_array_sub;
			JSONObject response_obj = null;
			JSONObject[] data_object_array = null;
			JSONObject[] data_object_array_sub = null;
			try {
				response_obj = new JSONObject(response);
				// In this answer data is an object holding attribute_list, not an array as in the
				// other answers.
				json_data_array = response_obj.getJSONObject("response").getJSONObject("data").getJSONArray("attribute_list");
				int post_array_length = json_data_array.length();
				data_object_array = new JSONObject[post_array_length];
				for (int i = 0 ; i < data_object_array.length ; i++) {
					data_object_array[i] = json_data_array.getJSONObject(i);
				}

				for (int i = 0; i < data_object_array.length; i++) {
					// The attribute's four fields are read before its options, so a missing key
					// here stops the loop before any of this attribute's options are added.
					String attributeBaseId_str = data_object_array[i].getString("attribute_base_id");
					String attributeName_str = data_object_array[i].getString("attribute_name");
					String attributeKey_str = data_object_array[i].getString("attribute_key");
					String attributeType_str = data_object_array[i].getString("attribute_type");

					// 子レイヤーのセレクトオプション
					json_data_array_sub = data_object_array[i].getJSONArray("attribute_select_option");
					// Options of all attributes go into one flat list and keep their own
					// attribute_key; an attribute with two options and one with three give five
					// option rows.
					int post_array_length_sub = json_data_array_sub.length();
					data_object_array_sub = new JSONObject[post_array_length_sub];
					for (int subCount = 0 ; subCount < post_array_length_sub ; subCount++) {
						data_object_array_sub[subCount] = json_data_array_sub.getJSONObject(subCount);
					}
					for (int j = 0 ; j < data_object_array_sub.length ; j++) {
						String optionName_str = data_object_array_sub[j].getString("option_name");
						String optionKey_str = data_object_array_sub[j].getString("attribute_key");
						String optionValue_str = data_object_array_sub[j].getString("option_value");
						try {
							optionName_str = URLDecoder.decode(optionName_str, "utf-8");
							optionNameList.add(new String(optionName_str));

							optionKey_str = URLDecoder.decode(optionKey_str, "utf-8");
							optionKeyList.add(new String(optionKey_str));

							optionValue_str = URLDecoder.decode(optionValue_str, "utf-8");
							optionValueList.add(new String(optionValue_str));

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}

					try {
						attributeBaseId_str = URLDecoder.decode(attributeBaseId_str, "utf-8");
						attributeBaseIdList.add(new String(attributeBaseId_str));

						attributeType_str = URLDecoder.decode(attributeType_str, "utf-8");
						attributeTypeList.add(new String(attributeType_str));

						attributeKey_str = URLDecoder.decode(attributeKey_str, "utf-8");
						attributeKeyList.add(new String(attributeKey_str));

						attributeName_str = URLDecoder.decode(attributeName_str, "utf-8");
						attributeNameList.add(new String(attributeName_str));

					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} catch ( JSONException e ){
				// 属性情報なし
				if (attributeBaseIdList.isEmpty()) return false;
			} catch ( IllegalArgumentException e ){
				return false;
			}
			// 配列に格納
			AttributeBaseIdArray = attributeBaseIdList.toArray(new String[0]);
			AttributeTypeArray = attributeTypeList.toArray(new String[0]);
			AttributeKeyArray = attributeKeyList.toArray(new String[0]);
			AttributeNameArray = attributeNameList.toArray(new String[0]);
			OptionKeyArray = optionKeyList.toArray(new String[0]);
			OptionValueArray = optionValueList.toArray(new String[0]);
			OptionNameArray = optionNameList.toArray(new String[0]);
			return true;
		}

		/*************************************
		 * ユーザー別属性情報設定
		 *************************************/
		private boolean setCustomerInfo() {
			// Fetches this device's stored profile; only the first element of data is read.
			String scheme = getString(R.string.http_scheme);
			String authority = getString(R.string.jm_api_domain);
			String path = getString(R.string.jm_api_path);
			String shop_id = getString(R.string.shop_id);
			String device_type = getString(R.string.device_type);
			String device_token = getUserDeviceToken();
			String module = getString(R.string.module_customer_info);
			Uri.Builder builder = new Uri.Builder();
			builder.scheme(scheme);
			builder.authority(authority);
			builder.path(path);
			builder.appendQueryParameter("shop_id", shop_id);
			builder.appendQueryParameter("module", module);
			builder.appendQueryParameter("device_token",device_token);
			builder.appendQueryParameter("device_type",device_type);
			String uriString = builder.toString();

			String response = "";
			try {
				URL url = new URL(uriString);
				HttpGetObject http = new HttpGetObject(url);
				if (http.connect()) {
					// 結果出力
					response = http.getString();
				} else {
					// 接続失敗のログを出力
					Log.d("http_connection_error", "接続エラーURL: " + url);
				}
			} catch (MalformedURLException e) {
				// URLの解析に失敗
			}

			List<String> attributeBaseIdList = new ArrayList<String>();
			List<String> attributeTypeList = new ArrayList<String>();
			List<String> attributeKeyList = new ArrayList<String>();
			List<String> attributeNameList = new ArrayList<String>();
			List<String> attributeValueList = new ArrayList<String>();

			// JSONデータを格納する配列の宣言（JSONは連想配列として取得する）
			JSONArray json_data_array;
			JSONObject response_obj = null;
			JSONObject data_object = null;
			try {
				response_obj = new JSONObject(response);
				json_data_array = response_obj.getJSONObject("response").getJSONArray("data");
				// An empty data list throws here before any row is added, so the method returns
				// false and the stored customer info is kept.
				data_object = json_data_array.getJSONObject(0);

				String customerName_str = data_object.getString("customer_name");
				String sex_str = data_object.getString("sex");
				try {
					customerName_str = URLDecoder.decode(customerName_str, "utf-8");
					// The fixed rows use an empty base id and types "0" and "1" and come first;
					// the server's attributes follow, so three server attributes give five rows.
					attributeBaseIdList.add(new String());
					attributeTypeList.add(new String("0"));
					attributeKeyList.add(new String("customer_name"));
					attributeNameList.add(new String("お名前"));
					attributeValueList.add(new String(customerName_str));

					sex_str = URLDecoder.decode(sex_str, "utf-8");
					attributeBaseIdList.add(new String());
					attributeTypeList.add(new String("1"));
					attributeKeyList.add(new String("sex"));
					attributeNameList.add(new String("性別"));
					attributeValueList.add(new String(sex_str));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// A missing attribute_list throws after the two fixed rows were added; the list is
				// then not empty, so those two rows are stored alone.
				JSONArray json_data_array_sub = data_object.getJSONArray("attribute_list");
				int post_array_length_sub = json_data_array_sub.length();
				JSONObject[] data_object_array_sub = new JSONObject[post_array_length_sub];
				for (int i = 0 ; i < data_object_array_sub.length ; i++) {
					data_object_array_sub[i] = json_data_array_sub.getJSONObject(i);
				}
				for (int i = 0; i < data_object_array_sub.length; i++) {
					String attributeBaseId_str = data_object_array_sub[i].getString("attribute_base_id");
					String attributeName_str = data_object_array_sub[i].getString("attribute_name");
					String attributeKey_str = data_object_array_sub[i].getString("attribute_key");
					String attributeType_str = data_object_array_sub[i].getString("attribute_type");
					String attributeValue_str = data_object_array_sub[i].getString("attribute_value");
					try {
						attributeBaseId_str = URLDecoder.decode(attributeBaseId_str, "utf-8");
						attributeBaseIdList.add(new String(attributeBaseId_str));

						attributeType_str = URLDecoder.decode(attributeType_str, "utf-8");
						attributeTypeList.add(new String(attributeType_str));

						attributeKey_str = URLDecoder.decode(attributeKey_str, "utf-8");
						attributeKeyList.add(new String(attributeKey_str));

						attributeName_str = URLDecoder.decode(attributeName_str, "utf-8");
						attributeNameList.add(new String(attributeName_str));

						attributeValue_str = URLDecoder.decode(attributeValue_str, "utf-8");
						attributeValueList.add(new String(attributeValue_str));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} catch ( JSONException e ){
				// 属性情報なし
				if (attributeKeyList.isEmpty()) return false;
			} catch ( IllegalArgumentException e ){
				return false;
			}
			// 配列に格納
			customerAttributeValueArray = attributeValueList.toArray(new String[0]);
			customerAttributeTypeArray = attributeTypeList.toArray(new String[0]);
			customerAttributeKeyArray = attributeKeyList.toArray(new String[0]);
			customerAttributeNameArray = attributeNameList.toArray(new String[0]);
			return true;
		}

		// 処理終了後に呼ばれる
		@Override
		protected void onPostExecute(String result) {
			// 進行状況表示ダイアログが出ていたら閉じる
			if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
				m_ProgressDialog.dismiss();
			}
			// This is the same three-way choice as the click handler in onCreate; both places must
			// change together to keep routing the same.
			if (checkPref.getBoolean("isFirst", true)) {
				Intent intent = new Intent(MainActivity.this,
						CustomerAttributeActivity.class);
				// 次画面のアクティビティ起動
				startActivity(intent);
			} else if (checkPref.getBoolean("isSet", false)) {
				Intent intent = new Intent(MainActivity.this,
						HomeTopActivity.class);
				// 次画面のアクティビティ起動
				startActivity(intent);
			} else {
				Intent intent = new Intent(MainActivity.this,
						CustomerAttributeActivity.class);
				// 次画面のアクティビティ起動
				startActivity(intent);
			}
		}

		// 処理中止時に呼ばれる
		@Override
		protected void onCancelled() {

			// After cancel(false) this runs instead of onPostExecute once doInBackground returns,
			// so the dialog stays until every download and table write has ended.
			super.onCancelled();
			// 進行状況表示ダイアログが出ていたら閉じる
			if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
				m_ProgressDialog.dismiss();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// No item is handled here; every selection goes to the default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * ビットマップをPNG形式で内部ストレージに保存する
	 */
	public final static boolean savePngLocalStorage(String filename, Bitmap bitmap, Context context) throws IOException {
		// Returns whether compress reported success, and false when no bitmap was given.
		boolean bool = false;
		BufferedOutputStream out = null;
		Bitmap baseBitmap = null;
		// An answer that is no image decodes to null; the file stored before is kept.
		if (bitmap == null) return bool;

		try {
			// 内部ストレージを取得
			out = new BufferedOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE));
			// Compression works on a mutable ARGB_8888 copy, so only the copy is recycled below
			// and the caller's bitmap is left intact.
			baseBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			// PNG is lossless, so the quality value 100 has no effect on the output.
			bool = baseBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			// リソース解放
			if (baseBitmap != null)
				baseBitmap.recycle();
			try {
				// out is null when openFileOutput threw; the exception from close is swallowed, so
				// the original IOException reaches the caller.
				out.close();
			} catch (Exception e) {
			}
		}
		return bool;
	}

	/**
	 * Asks the launcher, through its install-shortcut broadcast, to add an icon that opens this
	 * activity under the short app name.
	 */
	private void makeShortCut() {
		Intent shortcutIntent = new Intent(Intent.ACTION_VIEW);
		// The shortcut opens this activity by its class name through an ACTION_VIEW intent.
		shortcutIntent.setClassName(this, MainActivity.class.getName());
		Intent intent = new Intent();
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME,getResources().getString(R.string.app_name_short));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(this, R.drawable.ic_launcher));
		intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
		intent.putExtra("duplicate", false);
		sendBroadcast(intent);
	}
}
