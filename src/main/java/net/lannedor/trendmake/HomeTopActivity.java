/*
 * Builds the shop app's home screen: a user ID label, a top image pager, navigation buttons, share
 * buttons and a collapsible user menu, all wired up in onCreate. InitSetting runs from onCreate
 * and again from onRestart. It reloads the unread-topics badge and the top-image rows from the
 * local SQLite table, then attaches a fresh SectionsPagerAdapter. The query helpers fill the
 * activity's parallel String arrays, which later steps index by position. onStop clears the top
 * image view, recycles decoded bitmaps and cancels any pending slider callback on mHandler.
 */
package net.lannedor.trendmake;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeTopActivity extends Activity {
	/**
	 * Recreated on every InitSetting call, so each return to the screen gets a fresh adapter.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * setAutoSlider's runnable reads this pager, so it must be set first.
	 */
	ViewPager mViewPager;
	String[] imageIdArray;
	String[] imageTitleArray;
	String[] imageContentArray;
	String[] imageImageArray;
	String[] imagePostDateArray;
	String[] imageStartArray;
	String[] imageEndArray;
	String[] topicsTitleArray;
	String[] topicsPostDateArray;
	String[] customerTitleArray;
	String[] customerContentArray;
	String[] customerImageArray;
	String[] customerPostDateArray;
	String[] customerStartArray;
	String[] customerEndArray;
	/**
	 * Holds only the decoded images whose image column was non-empty, so its indices need not
	 * match imageIdArray.
	 */
	Bitmap[] imageBitmapArray;
	/**
	 * Created while the activity is constructed on the main thread, so posted runnables run there
	 * and may touch views.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Delay in milliseconds between automatic page changes.
	 */
	final int sliderInterval = 5000;
	private LayoutInflater inflater = null;
	ImageView topMain;
	/**
	 * Its length is the pager's page count (one page here), and each entry selects that page's
	 * image; the value 1 maps to a built-in drawable.
	 */
	int[] intImageArray = { 1 };
	private Runnable updateSlider;
	/**
	 * Kept as text; setStampActivePoint replaces it with column 1 of the last stamp-point row it
	 * reads.
	 */
	String stampActivePoint = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be inflated before any findViewById call below, or those calls return
		// null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_top);
		
		//初期設定
		InitSetting();
		
		//顧客属性
		setArticleCustomerArray(Integer.parseInt(getString(R.string.type_customer)));
		// setArticleCustomerArray leaves the array null when its query throws, and empty when no
		// customer row exists; both cases show the toast instead of an ID.
		if(customerTitleArray == null || customerTitleArray.length == 0) {
			Toast.makeText(this, getString(R.string.no_topics_message), Toast.LENGTH_LONG).show();
		} else {
			TextView customer_id = (TextView)findViewById(R.id.customer_id);
			// The ID shown is the title column of the first row the customer query returns; that
			// query has no ORDER BY, so SQLite decides which row comes first.
			customer_id.setText("ユーザーID：" + customerTitleArray[0]);
		}
		
		//トピック
		ImageButton bn_topics = (ImageButton) findViewById(R.id.top_middle_btn_topics);
		// The middle buttons and the footer buttons below attach the same kinds of handlers, so a
		// change to one destination usually belongs in both places.
		bn_topics.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeTopActivity.this, TopicsListActivity.class);
				startActivity(intent);
			}
		});

		//クーポン
		ImageButton bn_coupon = (ImageButton) findViewById(R.id.top_middle_btn_coupon);
		bn_coupon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeTopActivity.this, CouponActivity.class);
				startActivity(intent);
			}
		});
		
		//Facebook
		ImageButton bn_facebook = (ImageButton) findViewById(R.id.top_middle_btn_facebook);
		bn_facebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeTopActivity.this, HomePageActivity.class);
				intent.putExtra("url", getString(R.string.webview_url_facebook));
				// The "active" extra travels with the URL, and each web destination uses its own
				// value: "0" for the homepage, "1" for the social page, "2" for the calendar.
				intent.putExtra("active", "1");
				startActivity(intent);
			}
		});
		
		//カレンダー
		ImageButton bn_cal = (ImageButton) findViewById(R.id.top_middle_btn_calendar);
		bn_cal.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeTopActivity.this, HomePageActivity.class);
				intent.putExtra("url", getString(R.string.webview_url_calendar));
				intent.putExtra("active", "2");
				startActivity(intent);
			}
		});
		
		//ホームページ
		ImageButton bn_hp = (ImageButton) findViewById(R.id.top_middle_btn_website);
		bn_hp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeTopActivity.this, HomePageActivity.class);
				intent.putExtra("url", getString(R.string.webview_url_homepage));
				intent.putExtra("active", "0");
				startActivity(intent);
			}
		});
		
		//電話
		ImageButton midBnTel = (ImageButton) findViewById(R.id.top_middle_btn_tel);
		midBnTel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Shows a confirmation dialog first; the number is passed on only if the user
				// picks the positive button.
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeTopActivity.this);
				alertDialogBuilder.setTitle(getString(R.string.app_name));
				alertDialogBuilder.setMessage(getString(R.string.tel_no_str) + "\n" + getString(R.string.dialog_message_tell));
				String ok = getString(R.string.dialog_ok);
				String ng = getString(R.string.dialog_ng);
				alertDialogBuilder.setPositiveButton(ok , new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Uri uri = Uri.parse("tel:" + getString(R.string.tel_no));
					    // ACTION_DIAL only opens the dialer with the number filled in. The user
					    // still has to place the call.
					    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					    startActivity(intent);
					}
				});
				alertDialogBuilder.setNegativeButton(ng ,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
	
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		
		//プライバシーポリシー
		TextView privacy_link = (TextView) findViewById(R.id.privacy_link);
		privacy_link.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The shop ID from resources is appended as a query value, and openWeb asks the
				// user before handing the URL to a browser.
				String url = "http://app-host.example/privacy/?team=3&id=" + getString(R.string.shop_id);
				openWeb(url);
			}
		});
		
		//LINE
		ImageButton bn_line = (ImageButton) findViewById(R.id.friend_bn_line);
		bn_line.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String packagePath = "jp.naver.line.android";
					
				// The share dialog appears only when this package is installed; otherwise a short
				// toast is shown.
				boolean appInstalled = appInstalledOrNot(packagePath);

				if(appInstalled) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeTopActivity.this);
					alertDialogBuilder.setTitle(getString(R.string.app_name));
					alertDialogBuilder.setMessage(getString(R.string.dialog_message_line));
					String ok = getString(R.string.dialog_ok);
					String ng = getString(R.string.dialog_ng);
					alertDialogBuilder.setPositiveButton(ok , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String str="";
						    try {
								// The share text is built from string resources in a fixed order:
								// intro text, the Android label and URL, then the iOS label and
								// URL, with CRLF line breaks.
								str = getString(R.string.introduction_str) + "\r\n" + getString(R.string.introduction_str_android);
								str += getString(R.string.introduction_url);
								str += "\r\n" + getString(R.string.introduction_str_ios);
								str += getString(R.string.introduction_url_ios);
						    	// The text is percent-encoded because it is placed in a URI path
						    	// below. If UTF-8 encoding were somehow unavailable, str keeps the
						    	// raw text.
						    	str = URLEncoder.encode(str, "utf-8").replace("+", "%20");
							} catch (UnsupportedEncodingException e1) {
								// エンコードできない場合はそのまま送る
							}
							try {
								// Checks the package again at tap time; it may have been removed
								// since the button press. NameNotFoundException sends the user to
								// the store instead.
								getPackageManager().getApplicationInfo("jp.naver.line.android",PackageManager.GET_META_DATA);
								Intent i = new Intent();
						        i.setAction(Intent.ACTION_VIEW);
						        // The app's custom URI scheme takes the encoded text as the
						        // message body.
						        i.setData(Uri.parse("line://msg/text/"+str));
						        startActivity(i);	  
							} catch (PackageManager.NameNotFoundException e) {
								try {
									startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + "jp.naver.line.android")));		
								} catch (ActivityNotFoundException a) {
									startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + "jp.naver.line.android")));
								}
							}   
						}
					});
					alertDialogBuilder.setNegativeButton(ng ,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
		
						}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				} else {
					Toast.makeText(getApplicationContext(), getString(R.string.not_install_package), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//Facebook
		ImageButton bn_friend_facebook = (ImageButton) findViewById(R.id.friend_bn_facebook);
		bn_friend_facebook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String packagePath = "com.facebook.katana";
					
				boolean appInstalled = appInstalledOrNot(packagePath);

				if(appInstalled) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeTopActivity.this);
					alertDialogBuilder.setTitle(getString(R.string.app_name));
					alertDialogBuilder.setMessage(getString(R.string.dialog_message_facebook));
					String ok = getString(R.string.dialog_ok);
					String ng = getString(R.string.dialog_ng);
					alertDialogBuilder.setPositiveButton(ok , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Only the Android introduction URL is shared here, not the full text
							// the other share buttons build.
							String url = getString(R.string.introduction_url);
							Intent intent = new Intent(Intent.ACTION_SEND);  
							intent.setType("text/plain");   
							intent.putExtra(Intent.EXTRA_TEXT, url);   
							// setPackage limits the ACTION_SEND to that one package. If it has no
							// matching activity, startActivity throws ActivityNotFoundException.
							intent.setPackage("com.facebook.katana");
				                    
							try {  
								startActivity(intent);  
				            } catch (ActivityNotFoundException e) {  
								//facebookのインストールされていない場合
								try {
									// Same store fallback as above: market URI first, then the web
									// page if nothing handles it.
									startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("market://details?id=" + "com.facebook.katana")));		
								} catch (ActivityNotFoundException a) {
									startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=" + "com.facebook.katana")));
								}
				            }	    
						}
					});
					alertDialogBuilder.setNegativeButton(ng ,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
		
						}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}else {
					Toast.makeText(getApplicationContext(), getString(R.string.not_install_package), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//Twitter
		ImageButton bn_twitter = (ImageButton) findViewById(R.id.friend_bn_twitter);
		bn_twitter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String packagePath = "com.twitter.android";
					
				boolean appInstalled = appInstalledOrNot(packagePath);

				if(appInstalled) {
					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeTopActivity.this);
					alertDialogBuilder.setTitle(getString(R.string.app_name));
					alertDialogBuilder.setMessage(getString(R.string.dialog_message_twitter));
					String ok = getString(R.string.dialog_ok);
					String ng = getString(R.string.dialog_ng);
					alertDialogBuilder.setPositiveButton(ok , new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							String str = getString(R.string.introduction_str) + "\r\n" + getString(R.string.introduction_str_android);
							str += getString(R.string.introduction_url);
							str += "\r\n" + getString(R.string.introduction_str_ios);
							str += getString(R.string.introduction_url_ios);
							Intent share = new Intent(Intent.ACTION_SEND); 
						    share.setType("text/plain"); 
	
						    share.putExtra(Intent.EXTRA_TEXT, str); 
	
						    PackageManager pm = getPackageManager(); 
						    // Lists every activity that accepts a plain-text ACTION_SEND, so the
						    // next loop can pick one by class name.
						    List<ResolveInfo> activityList = pm.queryIntentActivities(share, 0); 
						    
						    for (final ResolveInfo app : activityList) { 
								// The first activity whose class name contains "twitter" receives
								// the share, and the loop stops. If none matches, nothing starts
								// and the dialog just closes.
								if ((app.activityInfo.name).contains("twitter")) {
									final ActivityInfo activity = app.activityInfo; 
						    		final ComponentName name = new ComponentName(activity.applicationInfo.packageName, activity.name); 
						    		share.setComponent(name);
						    		startActivity(share);
						    		break;
						    	} 
						    }
						}
					});
					alertDialogBuilder.setNegativeButton(ng ,new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
		
						}
					});
					AlertDialog alertDialog = alertDialogBuilder.create();
					alertDialog.show();
				}else {
					Toast.makeText(getApplicationContext(), getString(R.string.not_install_package), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		//メール
		ImageButton bn_mail = (ImageButton) findViewById(R.id.friend_bn_mail);
		bn_mail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(HomeTopActivity.this);
				alertDialogBuilder.setTitle(getString(R.string.app_name));
				alertDialogBuilder.setMessage(getString(R.string.dialog_message_mail));
				String ok = getString(R.string.dialog_ok);
				String ng = getString(R.string.dialog_ng);
				alertDialogBuilder.setPositiveButton(ok , new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String subject = getString(R.string.mail_title);
						String str = getString(R.string.introduction_str) + "\r\n" + getString(R.string.introduction_str_android);
						str += getString(R.string.introduction_url);
						str += "\r\n" + getString(R.string.introduction_str_ios);
						str += getString(R.string.introduction_url_ios);
					
						// The mailto URI has no recipient, so the mail app opens with subject and
						// body filled and the address left for the user.
						Uri uri = Uri.parse("mailto:" + "");
						Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
	
						intent.putExtra(Intent.EXTRA_SUBJECT, subject);
						intent.putExtra(Intent.EXTRA_TEXT, str);
	
						startActivity(intent);
					}
				});
				alertDialogBuilder.setNegativeButton(ng ,new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
	
					}
				});
				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		});
		
		//トピックス
		ImageButton footBnTopics = (ImageButton) findViewById(R.id.top_footer_btn_topics);
		footBnTopics.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeTopActivity.this, TopicsListActivity.class);
				startActivity(intent);
			}
		});

		//クーポン
		ImageButton footBnCoupon = (ImageButton) findViewById(R.id.top_footer_btn_coupon);
		footBnCoupon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeTopActivity.this, CouponActivity.class);
				startActivity(intent);
			}
		});
		
		//Facebook
		ImageButton footBnFacebook = (ImageButton) findViewById(R.id.top_footer_btn_facebook);
		footBnFacebook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeTopActivity.this, HomePageActivity.class);
				intent.putExtra("url", getString(R.string.webview_url_facebook));
				intent.putExtra("active", "1");
				startActivity(intent);
			}
		});
		
		//ホームページ
		ImageButton footBnSite = (ImageButton) findViewById(R.id.top_footer_btn_site);
		footBnSite.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeTopActivity.this, HomePageActivity.class);
				intent.putExtra("url", getString(R.string.webview_url_homepage));
				intent.putExtra("active", "0");
				startActivity(intent);
			}
		});
		
		//お客様情報登録
		Button customerAttribute = (Button) findViewById(R.id.customer_attribute);
		customerAttribute.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HomeTopActivity.this, CustomerAttributeActivity.class);
				startActivity(intent);
			}
		});
		
		//ユーザーメニュー
		final Button userMenuBtn = (Button) findViewById(R.id.user_menu_btn);
		userMenuBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LinearLayout userMenuLayout = (LinearLayout) findViewById(R.id.user_menu_layout);
				// isShown is true only if the layout and all its ancestors are visible, so a
				// visible menu is hidden and its arrow icon flipped.
				if(userMenuLayout.isShown()) {
					userMenuLayout.setVisibility(View.GONE);
					ImageView yajirushi = (ImageView) findViewById(R.id.yajirushi);
					yajirushi.setImageResource(R.drawable.yajirushi_mark_shita);
				} else {
					userMenuLayout.setVisibility(View.VISIBLE);
					ImageView yajirushi = (ImageView) findViewById(R.id.yajirushi);
					yajirushi.setImageResource(R.drawable.yajirushi_mark_ue);

					final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
					// Posting the scroll delays it until after the next layout pass. fullScroll
					// then sees the height of the newly shown menu and reaches the real bottom.
					scrollView.post(new Runnable() {
						@Override
						public void run() {
							scrollView.fullScroll(ScrollView.FOCUS_DOWN);
						}
					});
				}
			}
		});
	}
	
	/*
	 * アプリがインストールされているか調べる
	 */
	private boolean appInstalledOrNot(String uri) {    
		PackageManager pm = getPackageManager();        
		boolean app_installed = false;   
		try{ 
			// getPackageInfo throws NameNotFoundException for a package that isn't installed.
			// Returning normally is the only way this method reports true.
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);         
			app_installed = true;    
		} catch (PackageManager.NameNotFoundException e) {    
			app_installed = false;   
		} 
		return app_installed; 
	}
	
	/*
	 * オプションメニュー(タイトルバー表示)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	/*
	 * オプションメニューイベント
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		 // Handle item selection
		
		Intent intent;
		
		// Items with no case fall through to the super call unchanged.
		switch(item.getItemId()) {
		case R.id.topics_settings:
	        intent = new Intent(this, TopicsListActivity.class);
	        startActivity(intent);
	        break;
		case R.id.coupon_settings:
	        intent = new Intent(this, CouponActivity.class);
	        startActivity(intent);
	        break;
		case R.id.hometop_settings:
	        // Starts a new instance of this same activity on top of the current one.
	        intent = new Intent(this, HomeTopActivity.class);
	        startActivity(intent);
	        break;
	    case R.id.facebook_settings:
	        intent = new Intent(this, HomePageActivity.class);
	        intent.putExtra("url", getString(R.string.webview_url_facebook));
	        intent.putExtra("active", "1");
	        startActivity(intent);
	        break;
	    case R.id.homepage_settings:
	        intent = new Intent(this, HomePageActivity.class);
	        intent.putExtra("url", getString(R.string.webview_url_homepage));
	        intent.putExtra("active", "0");
	        startActivity(intent);
	        break;
	    case R.id.end_settings:
	        finish();
	        break;    
	    }
		// Always returns the superclass result, even for items handled above.
		return super.onOptionsItemSelected(item);
	}
	
	/*
	 * SQLiteデータベースイベント
	 */
	private void setArticleArray(int type) {
		SQLiteDBHelper hlpr  = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try {
	        // Open or create database
        	hlpr = new SQLiteDBHelper(this);
            // The helper opens or creates the database file; the finally block closes both the
            // cursor and the database.
            db = hlpr.getReadableDatabase(); 
    
            List<String> _id = new ArrayList<String>();
            List<String> title = new ArrayList<String>(); 
            List<String> content = new ArrayList<String>(); 
            List<String> image = new ArrayList<String>(); 
            List<String> post_date = new ArrayList<String>(); 
            List<String> start = new ArrayList<String>(); 
            List<String> end = new ArrayList<String>(); 
            List<String> use = new ArrayList<String>();
	
            // The type goes in as a bound selection argument, so the query matches rows whose type
            // column equals this number.
            String[] column = {String.valueOf(type)};
	        cursor = db.query( 
	            	"tblKobeShiosai",       // table 
	            	SQLiteDBHelper.COLUMN_LIST,   // select 
	            	"type=?",                           // where 
	            	column,                   // where args 
	            	null,                               // group by 
	            	null,                               // having 
	            	"_id Asc");                        // order by 
	        
		    while( cursor.moveToNext() ){ 
	              // Column positions follow SQLiteDBHelper.COLUMN_LIST: 2 id, 3 title, 4 content,
	              // 5 use, 7 image, 8 post date, 9 start, 10 end. new String(null) throws, so a
	              // null column aborts the whole load.
	              _id.add( new String(cursor.getString(2))); 
	              title.add( new String(cursor.getString(3))); 
	              content.add( new String(cursor.getString(4))); 
	              image.add( new String(cursor.getString(7)));
	              post_date.add( new String(cursor.getString(8)));
	              start.add( new String(cursor.getString(9)));
	              end.add( new String(cursor.getString(10)));
	              use.add( new String(cursor.getString(5)));
		    }
	
            String[] imageId = _id.toArray( new String[0] );
		    String[] TitleArray = title.toArray( new String[0] ); 
		    String[] ContentArray = content.toArray( new String[0] ); 
		    String[] ImageArray = image.toArray( new String[0] ); 
            String[] PostDateArray = post_date.toArray( new String[0] ); 
            String[] StartDateArray = start.toArray( new String[0] );
            String[] EndDateArray = end.toArray( new String[0] );
            String[] UseArray = use.toArray( new String[0] );
            	        
            // Type 1 fills only the topic title and post-date arrays. Any other type overwrites
            // the top-image arrays. All arrays of one group keep the same length and row order.
            if(type == 1) {
            	topicsTitleArray = TitleArray;
            	topicsPostDateArray = PostDateArray;
            } else {
            	// These assignments run only after every row was read, so a failed read leaves the
            	// previous arrays in place rather than partial ones.
            	imageIdArray = imageId;
                imageTitleArray = TitleArray;
                imageContentArray = ContentArray;
                imageImageArray = ImageArray;
                imagePostDateArray = PostDateArray;
                imageStartArray = StartDateArray;
                imageEndArray = EndDateArray;
            }
	        
        }catch (Exception ex){
			
        }finally {
	        // Close cursor
	        if( cursor != null ){
	            // Runs even after an exception, so the cursor is released; the exception itself is
	            // swallowed and callers see only the old field values.
	            cursor.close();
	        }
	        
	        // Close database
	        if( db != null ){
	            db.close();
	        }       
        }
	}
	
	/*
	 * SQLiteデータベースイベント
	 */
	private void setArticleCustomerArray(int type) {
		SQLiteDBHelper hlpr  = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        
        try {
	        // Open or create database
        	hlpr = new SQLiteDBHelper(this);
            db = hlpr.getReadableDatabase(); 
    
            List<String> title = new ArrayList<String>(); 
            List<String> content = new ArrayList<String>(); 
            List<String> image = new ArrayList<String>(); 
            List<String> post_date = new ArrayList<String>(); 
            List<String> start = new ArrayList<String>(); 
            List<String> end = new ArrayList<String>(); 
	
            String[] column = {String.valueOf(type)};
	        // No ORDER BY here, unlike setArticleArray, so row order is whatever SQLite returns.
	        cursor = db.query( 
	            	"tblKobeShiosai",       // table 
	            	SQLiteDBHelper.COLUMN_LIST,   // select 
	            	"type=?",                           // where 
	            	column,                   // where args 
	            	null,                               // group by 
	            	null,                               // having 
	            	null);                        // order by 
	        
		    // Column 2 (id) and column 5 are not read for customer rows.
		    while( cursor.moveToNext() ){ 
		    	title.add( new String(cursor.getString(3))); 
		    	content.add( new String(cursor.getString(4))); 
		    	image.add( new String(cursor.getString(7)));
		    	post_date.add( new String(cursor.getString(8)));
		    	start.add( new String(cursor.getString(9)));
		    	end.add( new String(cursor.getString(10)));
		    }
	
		    String[] TitleArray = title.toArray( new String[0] ); 
		    String[] ContentArray = content.toArray( new String[0] ); 
		    String[] ImageArray = image.toArray( new String[0] ); 
            String[] PostDateArray = post_date.toArray( new String[0] ); 
            String[] StartDateArray = start.toArray( new String[0] );
            String[] EndDateArray = end.toArray( new String[0] );
            	        
            // All six customer arrays are set together from the same rows, so index i refers to
            // the same record in each.
            customerTitleArray = TitleArray;
            customerContentArray = ContentArray;
            customerImageArray = ImageArray;
            customerPostDateArray = PostDateArray;
            customerStartArray = StartDateArray;
            customerEndArray = EndDateArray;
	        
        }catch (Exception ex){
			
        }finally {
	        // Close cursor
	        if( cursor != null ){
	            cursor.close();
	        }
	        
	        // Close database
	        if( db != null ){
	            db.close();
	        }       
        }
	}
	
	/*
	 * トピックスお知らせ
	 */
	private void TopicsInfoSetting() {
		//トピックス取得
		setArticleArray(1);
		// Stays 0 when the topic load failed and left the title array null, so the loop below is
		// skipped and the badge is hidden.
		Integer topicsCount = 0;
		if(topicsTitleArray != null) {
			topicsCount = topicsTitleArray.length;  
		}
        // SharedPreferenceに読み込み設定
        SharedPreferences sharedPref = getSharedPreferences("read_info", Activity.MODE_PRIVATE);
        //未読
        ImageView newicon = (ImageView) findViewById(R.id.footer_topics_newicon);
        TextView count = (TextView) findViewById(R.id.footer_topics_new_cnt_label);
        int readCount = 0;
        for(int i = 0;i < topicsCount;i++){
        	// Each topic's read flag is keyed by its title joined to its post date in the
        	// "read_info" preferences. A missing key defaults to false, so the topic counts as
        	// unread.
        	boolean flag = sharedPref.getBoolean(topicsTitleArray[i]+topicsPostDateArray[i], false);
        	if(flag == false) {
        		readCount++;
        	}
        }
        // Example: three topics with one flagged true gives readCount 2, so the icon and the label
        // "2" are shown; zero hides both.
        if (readCount > 0) {
             newicon.setVisibility(View.VISIBLE);
             count.setVisibility(View.VISIBLE);
             count.setText(String.valueOf(readCount));
        } else {
             newicon.setVisibility(View.GONE);
             count.setVisibility(View.GONE);
        }
	}
	
	/*
	 * 有効スタンプポイント数を取得
	 */
	private void setStampActivePoint() {
		SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
        	SQLiteDBHelper hlpr = new SQLiteDBHelper(this);
        	db = hlpr.getReadableDatabase();
        	// The empty selection with null arguments selects every row in the stamp-point table.
        	cursor = db.query(
        			"tblKobeShiosaiStampPoint",       // table
        			SQLiteDBHelper.COLUMN_LIST_STAMP_POINT,   // select
        			"",                           // where
        			null,                   // where args
        			null,                               // group by
        			null,                               // having
        			null);                        // order by
        	
        	while( cursor.moveToNext() ){
        		// Each row overwrites the field, so the last row returned wins. With no rows, the
        		// previous value (initially "0") is kept.
        		stampActivePoint = new String(cursor.getString(1));
        	}
        }catch (Exception ex){
        	
        }finally {
	        // Close cursor
	        if( cursor != null ){
	            cursor.close();
	        }
	        
	        // Close database
	        if( db != null ){
	            db.close();
	        }
        }
	}
	
	/*
	 * 確認後にURLをブラウザで開く
	 */
    private void openWeb(final String url){
     AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
     alertDialogBuilder.setTitle(getString(R.string.app_name));
     alertDialogBuilder.setMessage(getString(R.string.dialog_message_web));
     String ok = getString(R.string.dialog_ok);
     String ng = getString(R.string.dialog_ng);
     // The URL opens only after the positive button. The negative button just closes the dialog.
     alertDialogBuilder.setPositiveButton(ok , new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
       Uri uri = Uri.parse(url);
       // ACTION_VIEW with an http URI goes to whatever browser the system resolves.
       Intent intent = new Intent(Intent.ACTION_VIEW, uri);
       startActivity(intent);
      }
     });
     alertDialogBuilder.setNegativeButton(ng ,new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {

      }
     });
     AlertDialog alertDialog = alertDialogBuilder.create();
     alertDialog.show();
    }
    
    /*
     * onRestart（画面復帰処理）
     */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads the badge and top images, since topics or images may have changed while another
		// screen was in front.
		InitSetting();
	}
	
	/*
	 * 初期データ設定処理
	 */
	private void InitSetting() {
		//トピックス
		TopicsInfoSetting();
        
		//トップメインイベント
        //SQLite読み込み機能
		setArticleArray(2);
        // Stays 0 if the image rows failed to load, so the loop below decodes nothing.
        Integer count = 0;
        Bitmap bitmap = null;
        if(imageTitleArray == null) {
        	Toast.makeText(this, getString(R.string.no_topics_message), Toast.LENGTH_LONG).show();
        } else {
        	count = imageTitleArray.length;  
        }
        
        try {
        	List<Bitmap> list = new ArrayList<Bitmap>();
        	//トップメイン画像取得
			for(int i = 0;i < count;i++){
				// Rows whose image column is empty or holds the text "null" are skipped. Example:
				// three rows with the second one empty give a two-element bitmap array.
				if(!imageImageArray[i].equals("null") && imageImageArray[i].length() != 0) {
					// Each image file is named after its row id plus ".png" in the app's private
					// file storage.
					bitmap = loadBitmapLocalStorage(imageIdArray[i] + ".png",this);
					list.add(bitmap);
				}
			}
			// Any exception while decoding skips this assignment, leaving the previous bitmap
			// array (null on first run).
			imageBitmapArray = list.toArray(new Bitmap[0]);
		} catch (Exception ex){
			
		}
        
        	//新トップ画像設定
            mSectionsPagerAdapter = new SectionsPagerAdapter(this);
            // The page count comes from intImageArray, not from the loaded bitmaps, so the pager
            // shows one page here.
            mSectionsPagerAdapter.setPagerTotal(intImageArray.length);
			// The pager must be looked up before the adapter is attached; the field is then
			// what setAutoSlider's runnable uses.
			mViewPager = (ViewPager) findViewById(R.id.pager);
			mViewPager.setAdapter(mSectionsPagerAdapter);
			setAutoSlider();
	}
	
	private void selectPagination(LinearLayout pagination_layout, int selectNo, int imageCount) {
	}
    
	/**
	 * Decodes a bitmap from a file in the app's private storage via openFileInput. A missing file
	 * throws FileNotFoundException to the caller. Content that BitmapFactory cannot decode yields
	 * null rather than an exception.
	 */
	public static final Bitmap loadBitmapLocalStorage(String strFileName, Context context)
			throws IOException, FileNotFoundException {
	
		BufferedInputStream bis =	null;
		Bitmap	bmRet =	null;
	
		//	Read	file	as	Stream
		try	{
			bis	= new BufferedInputStream(context.openFileInput(strFileName));
			bmRet	= BitmapFactory.decodeStream(bis);
		} finally	{
			//	Close	stream
			try	{
				// Errors while closing are ignored so they can't replace the decoded result or an
				// earlier exception.
				if (bis !=	null)
					bis.close();
			}catch (Exception ex){
	
			}
		}
		return	bmRet;
	}
	
	/**
	* トップメイン画像のページを生成するアダプター
	*/
	public class SectionsPagerAdapter extends PagerAdapter {
		/**
		 * Placeholder count used until setPagerTotal is called. getCount must never exceed
		 * intImageArray's length, since instantiateItem indexes that array.
		 */
		private Integer pagerTotal = 10;
		
		public SectionsPagerAdapter(Context context) {
			// Writes the activity's inflater field, which instantiateItem later uses to inflate
			// pages.
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		public void setPagerTotal(Integer cnt) {
			pagerTotal = cnt;
		}

		public int getCount() {
			return pagerTotal;

		}
				
		public Object instantiateItem(ViewGroup container, int position) {

			// The inflated page is added to the container and also returned, so isViewFromObject
			// can match it by equality.
			LinearLayout pageView = (LinearLayout) inflater.inflate(R.layout.home_top_page, null);    
			container.addView(pageView);
			// Position indexes intImageArray directly; a position at or past its length would
			// throw.
			Integer cnt = intImageArray[position];
			// Each new page overwrites the activity's topMain field, so it holds the most recently
			// created page's image view, which onStop clears.
			topMain = (ImageView)pageView.findViewById(R.id.top_main);
			// Only the value 1 sets an image; any other value leaves the layout's default.
			if(intImageArray != null && cnt == 1) {
				topMain.setImageResource(R.drawable.top_main_01);
			}
		    
            return pageView;
		}
		
		//---ページを破棄する処理---
		public void destroyItem(ViewGroup container,
		         int position, Object object) {
		     container.removeView((View)object);
		}
		 
		//---画面表示するオブジェクトを判断する処理---
		public boolean isViewFromObject(View view, Object object) {
		     // Works because instantiateItem returns the page view itself as the key object.
		     return view.equals(object);
		}
	}
	
	/*
	 * メインイベントの自動スライダー
	 */	
	private void setAutoSlider() {
		// The runnable reschedules itself after each page change, so one post starts a loop that
		// runs until removeCallbacks in onStop.
		updateSlider = new Runnable() {
			@Override
			public void run() {
				Integer imageCnt = intImageArray.length;
				Integer nextPageNo = mViewPager.getCurrentItem() + 1;
				// Wraps back to the first page. Example: with one image, current 0 gives next 1,
				// and 1 >= 1 resets it to 0.
				if(nextPageNo >= imageCnt) {
					nextPageNo = 0;
				}
				mViewPager.setCurrentItem(nextPageNo, true);
				mHandler.postDelayed(this, sliderInterval);
			}
		};
		// The first page change happens one interval after this call, not immediately.
		mHandler.postDelayed(updateSlider, sliderInterval);
		
		try {
			Field mScroller;
			// Reflection swaps ViewPager's private scroller field for one with a fixed duration.
			// If the field is missing or not settable, the exception is ignored and the default
			// animation stays.
			mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			AccelerateInterpolator sInterpolator = new AccelerateInterpolator();
			FixedSpeedScroller scroller = new FixedSpeedScroller(mViewPager.getContext(), sInterpolator);
			mScroller.set(mViewPager, scroller);
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}
	
	/**
	 * Forces every scroll started through either startScroll overload to last mDuration
	 * milliseconds, whatever duration the caller requested.
	 */
	private class FixedSpeedScroller extends Scroller {
		/**
		 * Fixed animation length in milliseconds for page changes.
		 */
		private static final int mDuration = 300;
		
		public FixedSpeedScroller(Context context) {
			super(context);
		}
		
		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}
		
		/**
		 * The ViewPager passes its own duration here; it is replaced with mDuration.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
		
		/**
		 * The overload without a duration would otherwise use the Scroller default; it also gets
		 * mDuration.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Ignore received duration, use fixed one instead
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}
	
	/*
	 * 停止時の後処理
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Stops the slider loop first, so a failed cleanup step below cannot leave it running.
		mHandler.removeCallbacks(updateSlider);
		try {
			// Clearing the drawable before recycling releases the view's hold on the image.
			topMain.setImageDrawable(null);
			topMain = null;
			// All steps run in order inside one try, so an exception at any step skips the steps
			// after it.
			if(imageBitmapArray.length > 0) {
				for(int i = 0;i < imageBitmapArray.length;i++){
					// A recycled bitmap must not be drawn again. InitSetting on restart decodes a
					// fresh array.
					imageBitmapArray[i].recycle();
				}
			}
			imageBitmapArray = null;
		}catch (Exception ex){
			
		}
	}

}
