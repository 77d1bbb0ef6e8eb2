/*
 * Builds and runs a customer profile form: name and sex fields from the layout, plus one input per
 * attribute row stored in local SQLite. Attribute inputs are text boxes, spinners filled from a
 * per-attribute option table, or date boxes that open month-day or year-month-day pickers. On
 * create it loads the attribute definitions and topic rows, sets the first-run flag to false and
 * builds the inputs, then refills them from the locally stored customer rows when the isSet
 * preference is true. Registering collects every input, confirms in a dialog, checks connectivity
 * and hands the values to an AsyncTask that sends them as a GET query, reads the server's record
 * back and replaces the local customer table. The activity's arrays are shared state that each
 * loader overwrites and onCreate reads right after, so each loader must run before the code that
 * reads its arrays.
 */
package net.lannedor.trendmake;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in parallel arrays: index i of each Attribute*, customerAttribute* or Option*
 * array describes the same row, so code that adds to one must keep the others the same length.
 */
public class CustomerAttributeActivity extends Activity  {
    Spinner sexSpinner;
    RadioButton maleBtn;
    RadioButton femaleBtn;
    String name;
    /**
     * Sex key sent to the server; it starts as "0", the key of the first spinner item, and is
     * replaced from the spinner on each register tap.
     */
    String sex = "0";
    EditText nameText;
    /**
     * Shop id read from preferences in onCreate, with 1 when nothing was stored.
     */
    int select_id = 0;
    /**
     * Rebuilt on each register tap as one map per attribute with the entries "key" and "value", in
     * the same order as AttributeKeyArray.
     */
    ArrayList<HashMap<String, String>> inputPrmList;

    /**
     * Root layout that takes focus when a picker closes or the screen is touched, so date boxes
     * lose focus and the keyboard can be hidden.
     */
    private LinearLayout mainLayout;
    
	/**
	 * Customer record read back from the local table: index 0 holds the name, index 1 the sex, and
	 * later indexes hold attributes with their type code as text.
	 */
	String[] customerAttributeKeyArray;
	String[] customerAttributeValueArray;
	String[] customerAttributeTypeArray;
	String[] customerAttributeNameArray;

	/**
	 * Attribute definitions loaded by setAttributeArray; they decide which inputs onCreate builds
	 * and which keys are sent on registration.
	 */
	private String[] AttributeBaseIdArray;
	private String[] AttributeTypeArray;
	private String[] AttributeKeyArray;
	private String[] AttributeNameArray;
	
    /**
     * Options of the select attribute most recently loaded by setSelectOptionArray; each call
     * replaces them.
     */
    private String[] OptionKeyArray;
    private String[] OptionValueArray;
    private String[] OptionNameArray;

	/**
	 * Topic rows used only to count unread articles for the footer badge.
	 */
	String[] topicsTitleArray;
	String[] topicsPostDateArray;
	String[] topicsPostIdArray;
	
    private InputMethodManager inputMethodManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hides the soft keyboard whenever the window gains focus, so it does not open until the
		// user taps a text box.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		setContentView(R.layout.customer_attribute);
        
		// 画面作成時に店舗IDを取得
        SharedPreferences sharedPref = getSharedPreferences("select_shop", Context.MODE_PRIVATE);
        select_id = sharedPref.getInt("select_id", 1);
        
        // topics database
        TopicsInfoSetting();

		// database
        setAttributeArray();

	    // isFirstにfalseを設定
        SharedPreferences check_flag = getSharedPreferences("check_flag", Context.MODE_PRIVATE);
	    SharedPreferences.Editor flagEditor = check_flag.edit();
	    // Sets the first-run flag to false as soon as this screen opens, whether or not the user
	    // registers.
	    flagEditor.putBoolean("isFirst", false);
	    flagEditor.commit();


		//　仮想キーボードを下げるためにタッチイベントを実装
		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		inputMethodManager = ( InputMethodManager )getSystemService(Context.INPUT_METHOD_SERVICE);

	    // 属性ごとの入力欄を作成
		LinearLayout attributeLayout  = (LinearLayout)findViewById(R.id.attribute_layout);
		// Adds one label and one input per attribute. Each input carries the attribute key as its
		// tag, which is how the restore code and the register handler find it again with
		// findViewWithTag.
		for(int i = 0; i < AttributeBaseIdArray.length; i++) {
			TextView attributeName = new TextView(this);
			attributeName.setText(AttributeNameArray[i]);
			attributeName.setTextColor(Color.parseColor("#050505"));

			
			attributeName.setTextSize(16);
			attributeLayout.addView(attributeName);

			// Type codes are compared as text: "0" text, "1" select, "2" month-day and "3"
			// year-month-day. Any other code gets only its label and no input.
			if(AttributeTypeArray[i].equals("0")) {
				// ①テキスト入力  type=0  attributeViewにEditTextを追加
				EditText attributeBox = new EditText(this);
				attributeBox.setTag(AttributeKeyArray[i]);
				attributeLayout.addView(attributeBox);
			} else if(AttributeTypeArray[i].equals("1")) {
				// ②セレクトボックス type=1  attributeViewにSpinnerを追加
				KeyValuePairArrayAdapter kvpArrayAdapter = new KeyValuePairArrayAdapter(this, android.R.layout.simple_spinner_item);
						
				 // Loads this attribute's options into the shared Option arrays, which the loop
				 // below must read before the next select attribute overwrites them.
				 setSelectOptionArray(AttributeKeyArray[i]);
				 
					// セレクトボックスのオプション作成
					for(int optionNum=0; optionNum<OptionKeyArray.length; optionNum++){
						// Option values must be integer text because the key is parsed with
						// Integer.parseInt; a stored value "3" becomes item key 3 and is later
						// sent back as "3".
						kvpArrayAdapter.add(new KeyValuePair(Integer.parseInt(OptionValueArray[optionNum]), OptionNameArray[optionNum]));
					}
					kvpArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					final Spinner attributeSpinner = new Spinner(this);
					attributeSpinner.setTag(AttributeKeyArray[i]);
					attributeSpinner.setAdapter(kvpArrayAdapter);
					
					attributeLayout.addView(attributeSpinner);

			} else if(AttributeTypeArray[i].equals("2")) {
				// ③日付(月日入力)  type=2  attributeViewにEditTextを追加
				EditText attributeBox = new EditText(this);
				attributeBox.setTag(AttributeKeyArray[i]);
				// Opening the picker on focus also covers moving into the box by keyboard. The
				// picker hands focus back to mainLayout, so the next tap focuses the box again and
				// reopens the picker.
				attributeBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						// フォーカスを得た時の処理
						if(hasFocus == true){
							MDPickerDialog(v);
						}
					}
				});
				
				attributeLayout.addView(attributeBox);
			} else if(AttributeTypeArray[i].equals("3")) {
				// ④日付(年月日入力)  type=3  attributeViewにEditTextを追加
				EditText attributeBox = new EditText(this);
				attributeBox.setTag(AttributeKeyArray[i]);
				attributeBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						// フォーカスを得た時の処理
						if(hasFocus == true){
							YMDPickerDialog(v);
						}
					}
				});
				
				attributeLayout.addView(attributeBox);
			}
		}

	    // Name and sex come from the static layout, not from the attribute table. Sex uses keys 0
	    // and 1 so that a stored value can be matched with getPosition.
	    nameText = (EditText)findViewById(R.id.name);
		sexSpinner = (Spinner)findViewById(R.id.sex);
		KeyValuePairArrayAdapter kvpArrayAdapter = new KeyValuePairArrayAdapter(this, android.R.layout.simple_spinner_item);
		
		// セレクトボックスのオプション作成
		kvpArrayAdapter.add(new KeyValuePair(0, "男性"));
		kvpArrayAdapter.add(new KeyValuePair(1, "女性"));
		kvpArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sexSpinner.setAdapter(kvpArrayAdapter);

		
		// 保存済みデータのセット
		final boolean isSet = check_flag.getBoolean("isSet", false);

		//　顧客データ表示
		if(isSet) setCustomerInfo();

		// An empty or unreadable local table leaves nothing to restore.
		if(isSet && customerAttributeValueArray != null && customerAttributeValueArray.length > 1){						// 保存済みデータあり
			nameText.setText(customerAttributeValueArray[0]);
			// The stored sex text is parsed back to its integer key, so "1" selects the position
			// whose item key is 1.
			sexSpinner.setSelection(kvpArrayAdapter.getPosition(Integer.parseInt(customerAttributeValueArray[1])));
		
			
			// Starts at 2 to skip name and sex. Each stored key is looked up among the tags set in
			// the build loop, so stored keys are expected to match the current attribute
			// definitions.
			for(int i = 2; i < customerAttributeKeyArray.length; i++) {
				int attributeType = Integer.parseInt(customerAttributeTypeArray[i]);
				EditText attributeBox;
				String attributeKey = customerAttributeKeyArray[i];
				// Type text is parsed to an int here, while the build loop compares strings; both
				// give the same result for codes "0" to "3".
				switch(attributeType) {
					case 0:
						// ①テキスト入力  type=0
						attributeBox = (EditText)attributeLayout.findViewWithTag(attributeKey);
						attributeBox.setText(customerAttributeValueArray[i]);
						break;
					case 1:
						// ②セレクトボックス type=1
						Spinner attributeSpinner = (Spinner)attributeLayout.findViewWithTag(attributeKey);
						KeyValuePairArrayAdapter attributeAdapter = (KeyValuePairArrayAdapter)attributeSpinner.getAdapter();
						// Stored select values are matched on the option key, not on the list
						// position.
						attributeSpinner.setSelection(attributeAdapter.getPosition(Integer.parseInt(customerAttributeValueArray[i])));
						break;
					case 2:
					case 3:
						// ③④日付（月日、年月日）セレクター  type=2,3
						attributeBox = (EditText)attributeLayout.findViewWithTag(attributeKey);
						String attributeValue = customerAttributeValueArray[i];
						// These zero dates mark an unset value; showing them blank lets the picker
						// start on today instead of parsing zeros.
						if(attributeValue.equals("0000-00-00") || attributeValue.equals("00-00")){
							attributeValue = "";
						}
						attributeBox.setText(attributeValue);
						break;
					default:
						break;
				}
			}
		}

		// お客様情報登録・更新
	    Button customerRegisterBtn = (Button)findViewById(R.id.attribute_register);
	    // Register handler: it gathers the inputs, checks the name, then asks for confirmation
	    // before any network work.
	    customerRegisterBtn.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
				// Values are read from the widgets at tap time; trimming means a name made only of
				// spaces counts as empty.
				name = nameText.getText().toString().trim();
				KeyValuePair sexKvp = (KeyValuePair)sexSpinner.getSelectedItem();
				sex = sexKvp.getKey().toString();
				
				inputPrmList = new ArrayList<HashMap<String, String>>();

				LinearLayout attributeLayout  = (LinearLayout)findViewById(R.id.attribute_layout);
				
				// Follows AttributeKeyArray order, so inputPrmList pairs up with the attribute
				// definitions index by index.
				for(int i = 0; i < AttributeBaseIdArray.length; i++) {
					HashMap <String, String> prms = new HashMap <String, String>();
					String attributeKey = AttributeKeyArray[i];
					// Stays empty for a type code outside 0 to 3, so such an attribute is still
					// sent, with no value.
					String attributeValue = new String();
					
					switch(Integer.parseInt(AttributeTypeArray[i])) {
						// Type 0 falls through to the date cases because all three are EditText
						// boxes read the same way.
						case 0:
							// ①テキスト入力  type=0
						case 2:
						case 3:
							// ③④日付（月日、年月日）セレクター  type=2,3
							EditText attributeBox = (EditText)attributeLayout.findViewWithTag(attributeKey);
							attributeValue = attributeBox.getText().toString().trim();
							break;
						case 1:
							// ②セレクトボックス type=1
							Spinner attributeSpinner = (Spinner)attributeLayout.findViewWithTag(attributeKey);
							KeyValuePair attributeKvp = (KeyValuePair)attributeSpinner.getSelectedItem();
							// Sends the selected option's integer key as text, the same form the
							// restore code parses.
							attributeValue = attributeKvp.getKey().toString();
							break;
					}
					prms.put("key", attributeKey);
					prms.put("value", attributeValue);
					inputPrmList.add(prms);
				}

				// 未入力チェック
				if(name.equals("")){
					String notInputMsg = getString(R.string.not_name_input);
					Toast.makeText(CustomerAttributeActivity.this, notInputMsg, Toast.LENGTH_LONG).show();
					return;
				}
				
				// ダイアログを表示
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CustomerAttributeActivity.this);
				alertDialogBuilder.setTitle(getString(R.string.app_name));
				alertDialogBuilder.setMessage(getString(R.string.dialog_message_customer));
				String btnOK = getString(R.string.dialog_ok);
				String btnNG = getString(R.string.dialog_ng);
				// 「OK」ボタンのリスナー
				alertDialogBuilder.setPositiveButton(btnOK,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// ネットワーク接続チェック

								ConnectivityManager cm = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
								// getActiveNetworkInfo returns null when there is no default
								// network. The "!" and "!!" suffixes tell that case apart from a
								// network that exists but is not connected.
								NetworkInfo info = cm.getActiveNetworkInfo();
								// "ネットワークがありません"の表示用文字
								String network_error_message = getString(R.string.no_network_message);

								if (info == null) {
									// ネットワークに接続されていない時
									Toast.makeText(CustomerAttributeActivity.this,
											network_error_message + "!", Toast.LENGTH_LONG).show();
									// With no network the screen closes and nothing is sent.
									finish();
								} else if (info.isConnected()) {
									// ネットワークに接続されている時
									try {
										// 顧客情報の登録・更新を実行
										executeCustomerUpdate exeCu = new executeCustomerUpdate(name, sex, inputPrmList);
										exeCu.execute();
									} catch (Exception e) {
										String error_message = getString(R.string.error_message);
										Toast.makeText(CustomerAttributeActivity.this, error_message,
												Toast.LENGTH_LONG).show();
										finish();
									}
								} else {
									// ネットワークに接続されていない時
									Toast.makeText(CustomerAttributeActivity.this,
											network_error_message + "!!", Toast.LENGTH_LONG).show();
									finish();
								}
							}
						});
				// 「NG」ボタンのリスナー
				alertDialogBuilder.setNegativeButton(btnNG,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// 何もしない
							}
						});
				AlertDialog alertDialog = alertDialogBuilder.create();

				// ダイアログ表示
				alertDialog.show();
	        }
	    });

		// To Home ボタンのクリック
		Button backToHome = (Button) findViewById(R.id.back);
		backToHome
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						// A null caller means the screen was opened with startActivity, so it goes
						// to the home screen with CLEAR_TOP. When it was started for a result, it
						// just finishes and returns to its caller.
						if(getCallingActivity() == null){
							// 取得されたインテントを次の画面(トップ画面)へ送信
							Intent intent = new Intent(CustomerAttributeActivity.this, HomeTopActivity.class);
						    // back stackからトップ画面までのものを削除し、戻るボタンを押してもトップにいくように設定
						    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						    // 次の画面へ遷移
							startActivity(intent);
						}
						// 現在の画面を終了
						finish();
					}
				});

		// footer home ボタンのクリック
		ImageButton footer_btn_home = (ImageButton) findViewById(R.id.top_footer_btn_home);
		footer_btn_home
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						// 取得されたインテントを次の画面(トップ画面)へ送信
						Intent intent = new Intent(CustomerAttributeActivity.this, HomeTopActivity.class);
						// 次の画面へ遷移
						startActivity(intent);
					}
				});

		// footer topics ボタンのクリック
		ImageButton footer_btn_topics = (ImageButton) findViewById(R.id.top_footer_btn_topics);
		footer_btn_topics
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						// トピック一覧画面へのインテント
						Intent intent = new Intent(CustomerAttributeActivity.this, TopicsListActivity.class);
						// 次の画面へ遷移
						startActivity(intent);
					}
				});

		// footer coupon ボタンのクリック
		ImageButton footer_btn_coupon = (ImageButton) findViewById(R.id.top_footer_btn_coupon);
		footer_btn_coupon
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						// クーポンリストページへ遷移
						Intent intent = new Intent(CustomerAttributeActivity.this, CouponActivity.class);
						// 次の画面へ遷移
						startActivity(intent);
					}
				});

		// footer facebook ボタンのクリック
		ImageButton footer_btn_facebook = (ImageButton) findViewById(R.id.top_footer_btn_facebook);
		footer_btn_facebook
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						// WebView画面へのインテント
						Intent next_intent = new Intent(CustomerAttributeActivity.this, HomePageActivity.class);
						// Both web buttons open the same WebView activity and differ only in the
						// url string and the "active" extra, "1" here and "0" for the site button.
						String url = getString(R.string.webview_url_facebook);
						next_intent.putExtra("url", url);
						next_intent.putExtra("active", "1");    // フェースブックがアクティブに
						// 次の画面へ遷移
						startActivity(next_intent);
					}
				});

		// footer site ボタンのクリック
		ImageButton footer_btn_site = (ImageButton) findViewById(R.id.top_footer_btn_site);
		footer_btn_site
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {
						// WebView画面へのインテント
						Intent next_intent = new Intent(CustomerAttributeActivity.this, HomePageActivity.class);
						String url = getString(R.string.webview_url_homepage);
						next_intent.putExtra("url", url);
						next_intent.putExtra("active", "0");    // ホームページがアクティブに
						// 次の画面へ遷移
						startActivity(next_intent);
					}
				});
	}

    /**
     * Pair holding an option's integer key in first and its display label in second; the accessors
     * name the two fields.
     */
    public class KeyValuePair extends Pair<Integer, String>{
    	public KeyValuePair(Integer key, String value) {
			super(key, value);
		}
    	public Integer getKey() {
    		return this.first;
    	}
    	public String getValue() {
    		return this.second;
    	}
    }

    /**
     * Adapter that shows each pair's label instead of the pair's default text and can look up a
     * position by integer key.
     */
    public class KeyValuePairArrayAdapter extends ArrayAdapter<KeyValuePair> {

        public KeyValuePairArrayAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public KeyValuePairArrayAdapter(Context context, int textViewResourceId, List<KeyValuePair> objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter fills the TextView from the item's toString, so the label is set
            // over it; setSingleLine(false) lets long labels wrap.
            TextView view = (TextView) super.getView(position, convertView, parent);
            view.setText(getItem(position).getValue());
            view.setSingleLine(false);
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) super.getDropDownView(position, convertView, parent);
            view.setText(getItem(position).getValue());
            view.setSingleLine(false);
            return view;
        }
        /**
         * Overload that takes an int key rather than an item, so callers passing a parsed key
         * reach this method. The Integer key is unboxed for the comparison, and -1 is returned
         * when no item has that key.
         */
        public int getPosition(int value) {

        	for(int i = 0; i < this.getCount(); i++){
        		if(getItem(i).getKey() == value){
        			return i;
        		}
        	}
        	return -1;
        }
    }

	/**
	 * 端末の戻るボタン押下時の処理
	 */
	@Override
	public void onBackPressed() {
		// Same rule as the on-screen Back button: go home only when the screen was not started for
		// a result.
		if(getCallingActivity() == null){
			// 取得されたインテントを次の画面(トップ画面)へ送信
			Intent intent = new Intent(CustomerAttributeActivity.this, HomeTopActivity.class);
		    // back stackからトップ画面までのものを削除し、戻るボタンを押してもトップにいくように設定
		    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// 現在の画面を終了
		finish();
	}


	
	/**
	 * 画面復帰時処理
	 */
	@Override
	protected void onRestart() {
	    super.onRestart();

	    // Read states may have changed on another screen, so the unread badge is recounted when
	    // the user comes back.
	    TopicsInfoSetting();
	}
	
	/**
	 * Opens a year-month-day picker for a date box, starting from the box's text when it has any
	 * and from today otherwise.
	 */
	private void YMDPickerDialog(View v) {
		final EditText base_ed = (EditText)v;
		final DatePicker datePicker = new DatePicker(
				new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light_Dialog));
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String ed_txt = base_ed.getText().toString();
		if(!ed_txt.equals("")){
			// Expects year, month and day separated by "-". The month part minus one gives the
			// picker's zero-based month, so "07" becomes index 6.
			String[] date_arr = ed_txt.split("-", 0);
			year = Integer.parseInt(date_arr[0]);
			month = Integer.parseInt(date_arr[1])-1;
			day = Integer.parseInt(date_arr[2]);
		}
		datePicker.init(year, month, day, null);
		datePicker.setCalendarViewShown(false);
		// ダイアログを表示
		AlertDialog.Builder alertDialogBuilder = 
				new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light_Dialog));
		alertDialogBuilder.setTitle("年月日を選択");
		alertDialogBuilder.setView(datePicker);
		String btnOK = getString(R.string.dialog_ok);
		String btnNG = getString(R.string.dialog_ng);
		// 「OK」ボタンのリスナー
		alertDialogBuilder.setPositiveButton(btnOK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Adds one to the zero-based month and pads month and day to two digits,
						// so month index 0 and day 7 are written as "01" and "07".
						String date = String.valueOf(datePicker.getYear()) + "-" +
								String.format("%02d", datePicker.getMonth()+1) + "-" +
								String.format("%02d", datePicker.getDayOfMonth());
						base_ed.setText(date);
						// Moving focus away from the box lets the next tap fire the focus listener
						// again.
						mainLayout.requestFocus();
					}
				});
		// 「NG」ボタンのリスナー
		alertDialogBuilder.setNegativeButton(btnNG,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mainLayout.requestFocus();
					}
				});
		
		alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog,
					int keyCode, KeyEvent event) {
				// Consuming the back key keeps the dialog open, so it closes only through OK or
				// NG, and both hand focus back to mainLayout.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					return true;
				}
				return false;
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// ダイアログ表示
		alertDialog.show();
	
	}
	
	/**
	 * Month-day variant of YMDPickerDialog: the box holds only month and day, and the picker's
	 * year field is hidden.
	 */
	private void MDPickerDialog(View v) {
		final EditText base_ed = (EditText)v;
		final DatePicker datePicker = new DatePicker(
				new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light_Dialog));
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		
		String ed_txt = base_ed.getText().toString();
		if(!ed_txt.equals("")){
			String[] date_arr = ed_txt.split("-", 0);
			// The stored text has two parts, month then day; the current year fills the rest of
			// the picker's date.
			month = Integer.parseInt(date_arr[0])-1;
			day = Integer.parseInt(date_arr[1]);
		}

		datePicker.init(year, month, day, null);
		datePicker.setCalendarViewShown(false);
		// Looks up the platform's internal "year" view id by name, since there is no public
		// constant for it, and hides that field.
		datePicker.findViewById(
				Resources.getSystem().getIdentifier("year", "id", "android")
				).setVisibility(View.GONE);
		// ダイアログを表示
		AlertDialog.Builder alertDialogBuilder = 
				new AlertDialog.Builder(new ContextThemeWrapper(this,android.R.style.Theme_Holo_Light_Dialog));
		alertDialogBuilder.setTitle("日付を選択");
		alertDialogBuilder.setView(datePicker);
		String btnOK = getString(R.string.dialog_ok);
		String btnNG = getString(R.string.dialog_ng);
		// 「OK」ボタンのリスナー
		alertDialogBuilder.setPositiveButton(btnOK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Writes only month and day, using the same padding and one-based month as
						// the year-month-day picker.
						String date = String.format("%02d",datePicker.getMonth()+1) + "-" +
								String.format("%02d", datePicker.getDayOfMonth());
						base_ed.setText(date);
						mainLayout.requestFocus();
					}
				});
		// 「NG」ボタンのリスナー
		alertDialogBuilder.setNegativeButton(btnNG,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						mainLayout.requestFocus();
					}
				});
		
		alertDialogBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog,
					int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					return true;
				}
				return false;
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// ダイアログ表示
		alertDialog.show();
	
	}
	
	/**
	 * 仮想キーボードを閉じる
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes reach the activity, so tapping empty space hides the
		// keyboard and takes focus away from the inputs. Returning false leaves the event
		// unhandled.
		inputMethodManager.hideSoftInputFromWindow(mainLayout.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		mainLayout.requestFocus();
		return false;
	}
	
	/**
	 * スレッド実行(顧客情報登録・更新)
	 */
	public class executeCustomerUpdate extends AsyncTask<String, Void, String>{

		/**
		 * Values captured from the form when the task was created.
		 */
		private String strName = "";
		private String strSex = "0";
		/**
		 * Stays "ng" unless the server reply carries status "ok", so a failed connection or an
		 * unreadable reply counts as failure.
		 */
		private String customerStatus = "ng";
		private String errorMessage = "";
		private ArrayList<HashMap<String, String>> strAttributeList;
		/**
		 * These fields shadow the activity's arrays of the same names. The task's setCustomerInfo
		 * fills these, and the activity's copies are left as they were.
		 */
		private String[] customerAttributeKeyArray;
		private String[] customerAttributeValueArray;
		private String[] customerAttributeTypeArray;
		private String[] customerAttributeNameArray;
		
		public executeCustomerUpdate(String name, String sex, ArrayList<HashMap<String, String>> attributeList){
			strName = name;
			strSex = sex;
			strAttributeList = attributeList;
		}

		/**
		 * Shown in onPreExecute and closed in onPostExecute or onCancelled.
		 */
		public ProgressDialog m_ProgressDialog;

		protected void onPreExecute() {

			m_ProgressDialog = new ProgressDialog(
					CustomerAttributeActivity.this);
			String loading = getString(R.string.loading_message);
			m_ProgressDialog.setMessage(loading);

			m_ProgressDialog.show();
		}

		/**
		 * 非同期処理（別スレッドとして実行される）
		 * 
		 * 常にnullを返す
		 */
		@Override
		protected String doInBackground(String... params) {

			// The returned boolean is ignored; customerStatus carries the outcome instead.
			customerUpdate();

			if ("ok".equals(customerStatus)) {
				// データ登録を示すフラグをここで管理
				SharedPreferences customerPref = getSharedPreferences("check_flag", Context.MODE_PRIVATE);
				SharedPreferences.Editor ckEditor = customerPref.edit();
				// commit writes synchronously; this code runs on the background thread, not the UI
				// thread.
				ckEditor.putBoolean("isSet", true);
				ckEditor.commit();
				
				// Fetches the saved record back from the server instead of reusing the form
				// values, so the local table holds the server's copy.
				setCustomerInfo();
				
				// SQLite
				SQLiteDBHelper helper = SQLiteDBHelper
						.getInstance(CustomerAttributeActivity.this);
				SQLiteDatabase db = helper.getWritableDatabase();
				
				ContentValues values;
				

				// 初期化
				db.delete("tblAppManasysCustomerInfo", "", null);
				// データベースへの格納処理
				if(customerAttributeKeyArray != null){
					for(int i = 0; i < customerAttributeKeyArray.length; i++) {
						values = new ContentValues();
						values.put(
								"attribute_key", customerAttributeKeyArray[i]);
						values.put(
								"attribute_value", customerAttributeValueArray[i]);
						values.put(
								"attribute_type", customerAttributeTypeArray[i]);
						values.put(
								"attribute_name", customerAttributeNameArray[i]);
						db.insert("tblAppManasysCustomerInfo", null, values);
					}
				}
			}

			return null;
		}

		/**
		 * バックグランド処理
		 */
		private boolean customerUpdate() {

			// scheme
			String scheme = getString(R.string.http_scheme);
			String api_url = getString(R.string.jm_api_domain);
			String api_path = getString(R.string.jm_api_path);

			// queryString
			String shop_id = getString(R.string.shop_id);                         //shop_id
			String device_type = getString(R.string.device_type);                 //device_type
			// Read from the local user table; it is empty when no row exists.
			String device_token = getUserDeviceToken();                           //device_token
			String module = getString(R.string.module_customer_update);         //module

			// URL文字列を作成
			Uri.Builder builder = new Uri.Builder();
			builder.scheme(scheme);
			builder.authority(api_url);
			
			builder.path(api_path);                                   // URLパス
			builder.appendQueryParameter("shop_id", shop_id);         // 店舗ID
			builder.appendQueryParameter("module", module);          // モジュール
			builder.appendQueryParameter("device_token", device_token);// device_token
			builder.appendQueryParameter("device_type", device_type);          // device_type
			builder.appendQueryParameter("customer_name", strName);          // 名前
			builder.appendQueryParameter("sex", strSex);                       // 性別

			// Each attribute becomes one query parameter named by its key. Uri.Builder
			// percent-encodes names and values, so spaces and non-ASCII text are encoded into the
			// URL.
			for(int i = 0; i < strAttributeList.size(); i++ ){
				builder.appendQueryParameter(strAttributeList.get(i).get("key"), strAttributeList.get(i).get("value"));  // 属性情報
			}
			

			String url_str = builder.toString();
			String result = "";
			// str->url_value
			try {
				URL url = new URL( url_str );
				HttpGetObject httpObj = new HttpGetObject(url);
				// When connect reports failure, result stays empty and only the scheme, host and
				// path are logged.
				if (httpObj.connect()) {
					result = httpObj.getString();
				} else {
					// リクエスト送信失敗時（クエリにはデバイストークンが含まれるため出力しない）
					Log.d("http_connection_error", "接続エラーURL: "
							+ url.getProtocol() + "://" + url.getHost() + url.getPath());
				}
			} catch ( MalformedURLException e ) {
			}

			// 登録実行結果を取得
			JSONObject jsonRoot = null;
			try {
				// An empty or non-JSON result throws JSONException here. The exception is
				// swallowed, so customerStatus keeps its "ng" default.
				jsonRoot = new JSONObject(result);
				JSONObject jsonResponse = jsonRoot.getJSONObject("response");

				// The reply is read as an object holding "response", which holds "status"; nothing
				// else in it is used.
				customerStatus = jsonResponse.getString("status");
			} catch (JSONException e) {

			}
			
			return true;
		}
		
		/**
		 * データベースよりデバイストークンを取得
		 * @return デバイストークン
		 */
		private String getUserDeviceToken(){
			
			String device_token = "";
			SQLiteDatabase db = null;
			Cursor cursor = null;
			
			try {
				SQLiteDBHelper helper = new SQLiteDBHelper(CustomerAttributeActivity.this);
				db = helper.getReadableDatabase();					
				cursor = db.query("tblKobeShiosaiUser",
						SQLiteDBHelper.COLUMN_LIST_USER, "", null, null, null, null);
				
				// If the table has several rows, the last one read wins; column 1 of
				// COLUMN_LIST_USER is taken as the token.
				while(cursor.moveToNext()) {
					device_token = new String(cursor.getString(1));
				}
			} catch (Exception e) {
				
			} finally {
				if(cursor != null){
					cursor.close();
				}
				if(db != null){
					db.close();
				}
			}
			return device_token;
		}
		
		/**
		 * 顧客属性情報取得メソッド
		 */
		private boolean setCustomerInfo(){
	
			// scheme
			String scheme = getString(R.string.http_scheme);
			String api_url = getString(R.string.jm_api_domain);
			String api_path = getString(R.string.jm_api_path);

			// queryString
			String shop_id = getString(R.string.shop_id);                         //shop_id
			String device_type = getString(R.string.device_type);                 //device_type
			String device_token = getUserDeviceToken();                           //device_token
			// Same request as customerUpdate, but with the info module and no form values, so it
			// asks for the stored record.
			String module = getString(R.string.module_customer_info);         //module
			
			// URL文字列を作成
			Uri.Builder builder = new Uri.Builder();
			builder.scheme(scheme);
			builder.authority(api_url);
			
			builder.path(api_path);                                   // URLパス
			builder.appendQueryParameter("shop_id", shop_id);         // 店舗ID
			builder.appendQueryParameter("module", module);          // モジュール
			builder.appendQueryParameter("device_token", device_token);// device_token
			builder.appendQueryParameter("device_type", device_type);          // device_type
		
			String url_str = builder.toString();
			String result = "";
			// str->url_value
			try {
				URL url = new URL( url_str );
				HttpGetObject httpObj = new HttpGetObject(url);
				if (httpObj.connect()) {
					result = httpObj.getString();
				} else {
					// リクエスト送信失敗時（クエリにはデバイストークンが含まれるため出力しない）
					Log.d("http_connection_error", "接続エラーURL: "
							+ url.getProtocol() + "://" + url.getHost() + url.getPath());
				}
			} catch ( MalformedURLException e ) {
			}
			
			List<String> attribute_value_list = new ArrayList<String>(); 
			List<String> attribute_type_list = new ArrayList<String>();
			List<String> attribute_key_list = new ArrayList<String>();
			List<String> attribute_name_list = new ArrayList<String>();
			List<String> attribute_base_id_list = new ArrayList<String>();
			
			try {
				JSONObject jsonObj = new JSONObject(result);
				JSONObject jsonResponse = jsonObj.getJSONObject("response");
				JSONArray jsonData = jsonResponse.getJSONArray("data");
				// Only the first element of data is read. Name and sex sit directly on it, and the
				// attributes sit under attribute_list.
				JSONObject data = jsonData.getJSONObject(0);
				String customer_name = data.getString("customer_name");
				String sex = data.getString("sex");

				
				String outputString = "";
				try {
					// Values arrive URL-encoded and are decoded as UTF-8, so for example "a%20b"
					// and "a+b" both become "a b".
					outputString = URLDecoder.decode(customer_name, "utf-8");
					// Name and sex go first as index 0 and 1, with types "0" and "1" and an empty
					// base id, which is the layout the restore code in onCreate reads.
					attribute_base_id_list.add(new String());
					attribute_type_list.add(new String("0"));
					attribute_key_list.add(new String("customer_name"));
					attribute_name_list.add(new String("お名前"));
					attribute_value_list.add(new String(outputString));
					
					outputString = URLDecoder.decode(sex, "utf-8");
					attribute_base_id_list.add(new String());
					attribute_type_list.add(new String("1"));
					attribute_key_list.add(new String("sex"));
					attribute_name_list.add(new String("性別"));
					attribute_value_list.add(new String(outputString));

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				JSONArray attributeArray = data.getJSONArray("attribute_list");
				
				int length = attributeArray.length(); // 配列サイズを取得
				JSONObject[] attributeData = new JSONObject[length];
				  for (int i = 0; i < length; i++) {
				    attributeData[i] = attributeArray.getJSONObject(i); // JSONObject を取得
					  
				  }

				// Each attribute adds one entry to every list, which keeps the lists the same
				// length.
				for(int i = 0; i < attributeData.length; i++){
					String attribute_base_id = attributeData[i].getString("attribute_base_id");
					String attribute_name = attributeData[i].getString("attribute_name");
					String attribute_key = attributeData[i].getString("attribute_key");
					String attribute_type = attributeData[i].getString("attribute_type");
					// getString throws JSONException when a field is missing; the catch below then
					// stops reading and keeps what was added so far.
					String attribute_value = attributeData[i].getString("attribute_value");

					try {
						outputString = URLDecoder.decode(attribute_base_id, "utf-8");
						attribute_base_id_list.add(new String(outputString));
						
						outputString = URLDecoder.decode(attribute_type, "utf-8");
						attribute_type_list.add(new String(outputString));
						
						outputString = URLDecoder.decode(attribute_key, "utf-8");
						attribute_key_list.add(new String(outputString));
						
						outputString = URLDecoder.decode(attribute_name, "utf-8");
						attribute_name_list.add(new String(outputString));
						
						outputString = URLDecoder.decode(attribute_value, "utf-8");
						attribute_value_list.add(new String(outputString));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {

			} catch (IllegalArgumentException e) {
				// A malformed %-escape leaves the arrays null, so no row is stored.
				return false;
			}
			// Also reached after a JSONException, so the arrays may hold only name and sex, or
			// nothing; an empty response gives empty arrays.
			customerAttributeValueArray = attribute_value_list.toArray(new String[0]);
			customerAttributeTypeArray = attribute_type_list.toArray(new String[0]);
			customerAttributeKeyArray = attribute_key_list.toArray(new String[0]);
			customerAttributeNameArray = attribute_name_list.toArray(new String[0]);

			return true;
		}

		protected void onPostExecute(String result) {

			if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
				m_ProgressDialog.dismiss();
			}

			// Runs on the UI thread. Success navigates the same way as the Back button, and
			// failure keeps the form open with its inputs.
			if ("ok".equals(customerStatus)) {

				// 画面遷移
				
				String success_msg = getString(R.string.dialog_message_customer_ok);
				Toast.makeText(CustomerAttributeActivity.this, success_msg,
						Toast.LENGTH_LONG).show();
				
				if(getCallingActivity() == null){
					// 取得されたインテントを次の画面(トップ画面)へ送信
					Intent intent = new Intent(CustomerAttributeActivity.this, HomeTopActivity.class);
				    // back stackからトップ画面までのものを削除し、戻るボタンを押してもトップにいくように設定
				    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				}
				// 現在の画面を終了
				finish();

			} else {
				String failed_msg = getString(R.string.dialog_message_customer_ng);
				Toast.makeText(CustomerAttributeActivity.this, failed_msg,
						Toast.LENGTH_LONG).show();
			}
		}

		/**
		 * AsyncTaskキャンセル時
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();

			if (m_ProgressDialog != null && m_ProgressDialog.isShowing()) {
				m_ProgressDialog.dismiss();
			}
		}
		
	}

    /**
     * データベースより保存済みの顧客情報を取得
     */
    private void setCustomerInfo(){

    	SQLiteDatabase db = null;
        Cursor cursorA = null;
		try {
			SQLiteDBHelper helper = new SQLiteDBHelper(this);
			db = helper.getReadableDatabase();
			
			List<String> attribute_key_list = new ArrayList<String>();
			List<String> attribute_value_list = new ArrayList<String>();
			List<String> attribute_type_list = new ArrayList<String>();
			List<String> attribute_name_list = new ArrayList<String>();

			// Columns are read by position: 1 key, 2 value, 3 type, 4 name. No order is requested,
			// and the restore code reads the first two rows as name and sex, the order in which
			// the task inserts them.
			cursorA = db.query("tblAppManasysCustomerInfo",
					SQLiteDBHelper.COLUMN_LIST_CUSTOMER_INFO, "", null, null, null, null);
			
			while(cursorA.moveToNext()) {
				Log.d("result", "db select result " + cursorA.getInt(0) + " " + cursorA.getInt(1) + " "
						+ cursorA.getString(2) + " " + cursorA.getString(3) + " " + cursorA.getString(4));

				attribute_key_list.add(new String(cursorA.getString(1)));
				
				attribute_value_list.add(new String(cursorA.getString(2)));
				
				attribute_type_list.add(new String(cursorA.getString(3)));
				
				attribute_name_list.add(new String(cursorA.getString(4)));
			}
			
			// On any exception the arrays keep their earlier values, which are null the first
			// time.
			customerAttributeKeyArray = attribute_key_list.toArray(new String[0]);
			customerAttributeValueArray = attribute_value_list.toArray(new String[0]);
			customerAttributeTypeArray = attribute_type_list.toArray(new String[0]);
			customerAttributeNameArray = attribute_name_list.toArray(new String[0]);
			
		} catch (Exception e) {
			
		} finally {
			if(cursorA != null){
                cursorA.close();
			}
			if(db != null){
        		db.close();
			}
		}
    }

    /**
     * Loads every attribute definition from the local attribute table, reading columns 1 to 4 as
     * base id, type, key and name; on an exception the arrays keep their earlier values.
     */
    private void setAttributeArray(){

    	SQLiteDatabase db = null;
        Cursor cursorA = null;
		try {
			SQLiteDBHelper helper = new SQLiteDBHelper(this);
			db = helper.getReadableDatabase();
			
			List<String> attribute_base_id_list = new ArrayList<String>();
			List<String> attribute_type_list = new ArrayList<String>();
			List<String> attribute_key_list = new ArrayList<String>();
			List<String> attribute_name_list = new ArrayList<String>();

			cursorA = db.query("tblAppManasysAttributeList",
					SQLiteDBHelper.COLUMN_LIST_ATTRIBUTE_LIST, "", null, null, null, null);
			
			while(cursorA.moveToNext()) {
				attribute_base_id_list.add(new String(cursorA.getString(1)));
				
				attribute_type_list.add(new String(cursorA.getString(2)));
				
				attribute_key_list.add(new String(cursorA.getString(3)));
				
				attribute_name_list.add(new String(cursorA.getString(4)));
			}
			
			AttributeBaseIdArray = attribute_base_id_list.toArray(new String[0]);
			AttributeTypeArray = attribute_type_list.toArray(new String[0]);
			AttributeKeyArray = attribute_key_list.toArray(new String[0]);
			AttributeNameArray = attribute_name_list.toArray(new String[0]);
			
		} catch (Exception e) {
			
		} finally {
			if(cursorA != null){
                cursorA.close();
			}
			if(db != null){
        		db.close();
			}
		}
    }
    
    /**
     * Loads the options of one select attribute in _id order, so they appear in insertion order;
     * columns 1 to 3 are key, value and name. Each call replaces all three Option arrays.
     */
    private void setSelectOptionArray(String attribute_key){

    	SQLiteDatabase db = null;
        Cursor cursorA = null;
		try {
			SQLiteDBHelper helper = new SQLiteDBHelper(this);
			db = helper.getReadableDatabase();
			
			List<String> option_key_list = new ArrayList<String>();
			List<String> option_value_list = new ArrayList<String>();
			List<String> option_name_list = new ArrayList<String>();

			// The key is bound as a query argument, so its text is not spliced into the SQL.
			String where = "attribute_key=?";
			String[] whereArgs = {attribute_key};
			
			cursorA = db.query("tblAppManasysAttributeSelectOption",
					SQLiteDBHelper.COLUMN_LIST_ATTRIBUTE_SELECT_OPTION, where, whereArgs, null, null, "_id Asc");
			
			while(cursorA.moveToNext()) {
				option_key_list.add(new String(cursorA.getString(1)));
				
				option_value_list.add(new String(cursorA.getString(2)));
				
				option_name_list.add(new String(cursorA.getString(3)));
			}
			
			OptionKeyArray = option_key_list.toArray(new String[0]);
			OptionValueArray = option_value_list.toArray(new String[0]);
			OptionNameArray = option_name_list.toArray(new String[0]);
			
		} catch (Exception e) {
			
		} finally {
			if(cursorA != null){
                cursorA.close();
			}
			if(db != null){
        		db.close();
			}
		}
    }
    

   /**
    * Counts topics of type 1 whose read flag is not set. It shows that count with the NEW icon, or
    * hides both when the count is zero.
    */
   private void TopicsInfoSetting(){
    	int new_article_num = 0;
    	
    	SharedPreferences topicsReadPref = getSharedPreferences("read_info", Context.MODE_PRIVATE);
    	
		ImageView newIcon = (ImageView)findViewById(R.id.footer_topics_newicon);
		TextView newCntLabel = (TextView)findViewById(R.id.footer_topics_new_cnt_label);
    	
    	// topics database
    	setArticleArray(1);
    	Integer topics_title_num = 0;
    	if(topicsTitleArray != null){
    		topics_title_num = topicsTitleArray.length;
    	}
    	
    	// 未読トピックの数を数える
    	for(int i = 0; i < topics_title_num; i++ ){
    		// The read flag key is the title followed by the post date, so the same title with a
    		// different post date has no flag yet and counts as unread.
    		boolean isRead = topicsReadPref.getBoolean(topicsTitleArray[i] + topicsPostDateArray[i], false);
    		
    		if(!isRead){
    			new_article_num++;
    		}
    	}

    	// 未読トピックがある場合は、NEWラベルをつける
    	if(new_article_num > 0){
    		newIcon.setVisibility(View.VISIBLE);
    		newCntLabel.setVisibility(View.VISIBLE);
    		newCntLabel.setText(String.valueOf(new_article_num));
    	}else{
    		newIcon.setVisibility(View.GONE);
    		newCntLabel.setVisibility(View.GONE);
    	}
   }
	
    /**
     * Reads topic rows of the given type. Several columns are gathered, but only titles and post
     * dates are kept in fields, which is all the unread count needs.
     */
    private void setArticleArray(int list_type){
    	SQLiteDatabase db = null;
        Cursor cursorA = null;
		try {
			SQLiteDBHelper helper = new SQLiteDBHelper(this);
			db = helper.getReadableDatabase();
			
			List<String> article_title_list = new ArrayList<String>();
			List<String> article_sub_title_list = new ArrayList<String>();
			List<String> article_img_src_list = new ArrayList<String>();
			List<String> article_post_date_list = new ArrayList<String>();
			List<String> article_img_thumb_src_list = new ArrayList<String>();
			List<String> article_next_url_list = new ArrayList<String>();
			String where = "type=?";
			String[] whereArgs = {String.valueOf(list_type)};

			cursorA = db.query("tblKobeShiosai",
					SQLiteDBHelper.COLUMN_LIST, where, whereArgs, null, null, null);
			
			while(cursorA.moveToNext()) {
				article_title_list.add(new String(cursorA.getString(3)));
				
				article_sub_title_list.add(new String(cursorA.getString(4)));
				
				article_img_src_list.add(new String(cursorA.getString(7)));
				
				article_post_date_list.add(new String(cursorA.getString(8)));
				
				article_img_thumb_src_list.add(new String(cursorA.getString(9)));
				
				article_next_url_list.add(new String(cursorA.getString(10)));
			}
			
			topicsTitleArray = article_title_list.toArray(new String[0]);
			topicsPostDateArray = article_post_date_list.toArray(new String[0]);
		} catch (Exception e) {
			
		} finally {
			if(cursorA != null){
                cursorA.close();
			}
			if(db != null){
        		db.close();
			}
		}
    }

   /**
 	 * ブラウザ起動
 	 */
 	private void openWeb(final String url){

 		// ダイアログを表示
 	    AlertDialog.Builder alertDialogBuilder = 
 				new AlertDialog.Builder(CustomerAttributeActivity.this);
 		alertDialogBuilder.setTitle(getString(R.string.app_name));
 		alertDialogBuilder.setMessage(getString(R.string.dialog_message_web));
 		String btnOK = getString(R.string.dialog_ok);
 		String btnNG = getString(R.string.dialog_ng);
 		// 「OK」ボタンのリスナー
 		alertDialogBuilder.setPositiveButton(btnOK,
 				new DialogInterface.OnClickListener() {
 					public void onClick(DialogInterface dialog, int which) {
						// Opens the url with ACTION_VIEW only after the user confirms, leaving the
						// choice of app to the system.
						Uri uri = Uri.parse(url);
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);				
 					}
 				});
 		// 「NG」ボタンのリスナー
 		alertDialogBuilder.setNegativeButton(btnNG,
 				new DialogInterface.OnClickListener() {
 					public void onClick(DialogInterface dialog, int which) {
 						// 何もしない
 					}
 				});

 		AlertDialog alertDialog = alertDialogBuilder.create();

 		// ダイアログ表示
 		alertDialog.show();
    }

  	/**
  	 * 地図アプリ起動ダイアログ表示
  	 */
  	private void accessDialog(final String address){

		// ダイアログを表示
	    AlertDialog.Builder alertDialogBuilder = 
				new AlertDialog.Builder(CustomerAttributeActivity.this);
		alertDialogBuilder.setTitle(getString(R.string.app_name));
		alertDialogBuilder.setMessage(getString(R.string.dialog_message_map));
		String btnOK = getString(R.string.dialog_ok);
		String btnNG = getString(R.string.dialog_ng);
		// 「OK」ボタンのリスナー
		alertDialogBuilder.setPositiveButton(btnOK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							final String packageName = "com.google.android.apps.maps";
							final int flags = PackageManager.GET_META_DATA;

							// getApplicationInfo throws NameNotFoundException when the maps
							// package named above is not installed, which sends control to the
							// store fallback.
							getPackageManager().getApplicationInfo(packageName, flags);
							Intent mapIntent = new Intent();
							mapIntent.setAction(Intent.ACTION_VIEW);
							// A geo URI with 0,0 and a q parameter asks the map app to search for
							// the given text; the address is appended as is.
							mapIntent.setData(Uri.parse("geo:0,0?q="+address));
							startActivity(mapIntent);
						} catch (PackageManager.NameNotFoundException e) {
		                      try {
		                          // Tries the store app first; if no activity handles market
		                          // links, it falls back to the store's web page.
		                          startActivity(new Intent(Intent.ACTION_VIEW, 
		                              Uri.parse("market://details?id=" + "com.google.android.apps.maps")));
		                      } catch (ActivityNotFoundException anfe) {
		                          startActivity(new Intent(Intent.ACTION_VIEW, 
		                                  Uri.parse("https://play.google.com/store/apps/details?id="
		                                          + "com.google.android.apps.maps")));
		                      }
						}
					}
				});
		// 「NG」ボタンのリスナー
		alertDialogBuilder.setNegativeButton(btnNG,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 何もしない
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// ダイアログ表示
		alertDialog.show();
  	}

  	/**
  	 * 電話発信ダイアログ表示
  	 */
  	private void telDialog(){

		// ダイアログを表示
	    AlertDialog.Builder alertDialogBuilder = 
				new AlertDialog.Builder(CustomerAttributeActivity.this);
		alertDialogBuilder.setTitle(getString(R.string.app_name));
		String msg = getString(R.string.dialog_message_tell);
		// The number from resources is shown above the prompt, separated by a line break.
		alertDialogBuilder.setMessage(getString(R.string.tel_no) + "\r\n" + msg);
		String btnOK = getString(R.string.dialog_ok);
		String btnNG = getString(R.string.dialog_ng);
		// 「OK」ボタンのリスナー
		alertDialogBuilder.setPositiveButton(btnOK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						Uri uri = Uri.parse("tel:" + getString(R.string.tel_no));
						// ACTION_DIAL opens the dialer with the number filled in and leaves
						// placing the call to the user, so no call permission is needed.
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);				
						
					}
				});
		// 「NG」ボタンのリスナー
		alertDialogBuilder.setNegativeButton(btnNG,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 何もしない
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();

		// ダイアログ表示
		alertDialog.show();
  	}
}
