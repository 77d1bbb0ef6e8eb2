package net.lannedor.trendmake;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDBHelper extends SQLiteOpenHelper {

	private static SQLiteDBHelper instance;

	public static SQLiteDBHelper getInstance(final Context context) {
		if (instance == null) {
			instance = new SQLiteDBHelper(context);
		}
		return instance;
	}

	private static final String DB_NAME = "kobeshiosai.db";
	private static final int DB_VERSION = 2;

/* *****************************************************
 * テーブル定義
 * *****************************************************/
	// 記事テーブル
	public static final String DB_TABLE = "tblKobeShiosai";

	// スタンプチェック表テーブル
	public static final String DB_TABLE_STAMP_TABLE = "tblKobeShiosaiStampTable";

	// スタンプポイントテーブル
	public static final String DB_TABLE_STAMP_POINT = "tblKobeShiosaiStampPoint";

	// ユーザ情報テーブル
	public static final String DB_TABLE_USER = "tblKobeShiosaiUser";

	// 会員登録情報テーブル
	public static final String DB_TABLE_ATTRIBUTE_LIST = "tblAppManasysAttributeList";

	// 会員登録情報選択項目テーブル
	public static final String DB_TABLE_ATTRIBUTE_SELECT_OPTION = "tblAppManasysAttributeSelectOption";

    // ユーザ登録情報テーブル
    public static final String DB_TABLE_CUSTOMER_INFO = "tblAppManasysCustomerInfo";

/* *****************************************************
 * カラム定義
 * *****************************************************/
	// 記事テーブルカラム
	public static final String[] COLUMN_LIST = { "_id", "type", "post_id", "post_title", "post_content", "post_use", "post_slug", "post_image", "post_date", "start", "end" };

	// スタンプチェック表テーブルカラム
	public static final String[] COLUMN_LIST_STAMP_TABLE = { "_id", "stamp_no", "table_row", "table_column", "get_flag", "use_flag", "use_display", "shop_no", "register_date" };

	// スタンプポイントテーブルカラム
	public static final String[] COLUMN_LIST_STAMP_POINT = { "_id", "stamp_point", "register_date" };

	// ユーザ情報テーブルカラム
	public static final String[] COLUMN_LIST_USER = { "_id", "device_token", "register_date" };

	// 会員登録情報テーブルカラム
	public static final String[] COLUMN_LIST_ATTRIBUTE_LIST = { "_id", "attribute_base_id", "attribute_type", "attribute_key", "attribute_name" };

	// 会員登録情報選択項目テーブルカラム
	public static final String[] COLUMN_LIST_ATTRIBUTE_SELECT_OPTION = { "_id", "attribute_key", "option_value", "option_name" };

    // ユーザ登録情報テーブルカラム
    public static final String[] COLUMN_LIST_CUSTOMER_INFO = { "_id", "attribute_key", "attribute_value", "attribute_type", "attribute_name" };


	public SQLiteDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		db.execSQL("create table if not exists " + DB_TABLE + "(" +
				"_id integer primary key autoincrement, " +
				"type integer, " +
				"post_id text, " +
				"post_title text, " +
				"post_content text, " +
				"post_use text, " +
				"post_slug text, " +
				"post_image text, " +
				"post_date text, " +
				"start text, " +
				"end text" + ")" );

		// 各種記事の初期データをセット
		db.execSQL( "insert into " + DB_TABLE + "(" + COLUMN_LIST[1] + ", " + COLUMN_LIST[2] + ", " + COLUMN_LIST[3] + ", " + COLUMN_LIST[4] + ", " + COLUMN_LIST[5] + ", " + COLUMN_LIST[6] + ", " + COLUMN_LIST[7] + ", " + COLUMN_LIST[8]  + ", " + COLUMN_LIST[9]  + ", " + COLUMN_LIST[10] + ") values ('0', '0', '件名', '内容', '使用条件','coupon-1', 'http://hoge.com/hoge.jpg', '2014.08.25', '2014.09.01', '2014.10.31');" );
		db.execSQL( "insert into " + DB_TABLE + "(" + COLUMN_LIST[1] + ", " + COLUMN_LIST[2] + ", " + COLUMN_LIST[3] + ", " + COLUMN_LIST[4] + ", " + COLUMN_LIST[5] + ", " + COLUMN_LIST[6] + ", " + COLUMN_LIST[7] + ", " + COLUMN_LIST[8]  + ", " + COLUMN_LIST[9]  + ", " + COLUMN_LIST[10] + ") values ('1', '0', '件名', '内容', '使用条件','topics-1', 'http://hoge.com/hoge.jpg', '2014.08.25', '2014.09.01', '2014.10.31');" );
		db.execSQL( "insert into " + DB_TABLE + "(" + COLUMN_LIST[1] + ", " + COLUMN_LIST[2] + ", " + COLUMN_LIST[3] + ", " + COLUMN_LIST[4] + ", " + COLUMN_LIST[5] + ", " + COLUMN_LIST[6] + ", " + COLUMN_LIST[7] + ", " + COLUMN_LIST[8]  + ", " + COLUMN_LIST[9]  + ", " + COLUMN_LIST[10] + ") values ('2', '0', '件名', '内容', '使用条件','m-img'   , 'http://hoge.com/hoge.jpg', '2014.08.25', '2014.09.01', '2014.10.31');" );
		db.execSQL( "insert into " + DB_TABLE + "(" + COLUMN_LIST[1] + ", " + COLUMN_LIST[2] + ", " + COLUMN_LIST[3] + ", " + COLUMN_LIST[4] + ", " + COLUMN_LIST[5] + ", " + COLUMN_LIST[6] + ", " + COLUMN_LIST[7] + ", " + COLUMN_LIST[8]  + ", " + COLUMN_LIST[9]  + ", " + COLUMN_LIST[10] + ") values ('5', '0', '件名', '内容', '使用条件','customer', 'http://hoge.com/hoge.jpg', '2014.08.25', '2014.09.01', '2014.10.31');" );

		db.execSQL("create table if not exists " + DB_TABLE_STAMP_TABLE + "(" +
				"_id integer primary key autoincrement, " +
				"stamp_no text, " +
				"table_row text, " +
				"table_column text, " +
				"get_flag text, " +
				"use_flag text, " +
				"use_display text, " +
				"shop_no text, " +
				"register_date text" + ")" );

		// スタンプチェック表テーブルの初期データをセット
		db.execSQL( "insert into " + DB_TABLE_STAMP_TABLE + "(" + COLUMN_LIST_STAMP_TABLE[1] + ", " + COLUMN_LIST_STAMP_TABLE[2] + ", " + COLUMN_LIST_STAMP_TABLE[3] + ", " + COLUMN_LIST_STAMP_TABLE[4] + ", " + COLUMN_LIST_STAMP_TABLE[5] + ", " + COLUMN_LIST_STAMP_TABLE[6] + ", " + COLUMN_LIST_STAMP_TABLE[7] + ", " + COLUMN_LIST_STAMP_TABLE[8] + ") values ('0', '1', '1', '1', '1', '2/22', '1', '2014.10.31');" );

		db.execSQL("create table if not exists " + DB_TABLE_STAMP_POINT + "(" +
				"_id integer primary key autoincrement, " +
				"stamp_point text, " +
				"register_date text" + ")" );

		// スタンプポイントテーブルの初期データをセット
		db.execSQL( "insert into " + DB_TABLE_STAMP_POINT + "(" + COLUMN_LIST_STAMP_POINT[1] + ", " + COLUMN_LIST_STAMP_POINT[2] + ") values ('1', '2014.10.31');" );

		db.execSQL("create table if not exists " + DB_TABLE_USER + "(" +
				"_id integer primary key autoincrement, " +
				"device_token text, " +
				"register_date text" + ")" );

		// ユーザ情報テーブルの初期データをセット
		db.execSQL( "insert into " + DB_TABLE_USER + "(" + COLUMN_LIST_USER[1] + ", " + COLUMN_LIST_USER[2] + ") values ('testuser', '2014.10.31');" );

		db.execSQL( "create table if not exists " + DB_TABLE_ATTRIBUTE_LIST + "(" +
				"_id integer primary key autoincrement, " +
				"attribute_base_id text, " +
				"attribute_type text, " +
				"attribute_key text, " +
				"attribute_name text" + ")" );

		db.execSQL( "create table if not exists " + DB_TABLE_ATTRIBUTE_SELECT_OPTION + "(" +
				"_id integer primary key autoincrement, " +
				"attribute_key text, " +
				"option_value text, " +
				"option_name text" + ")" );


        db.execSQL( "create table if not exists " + DB_TABLE_CUSTOMER_INFO + "(" +
                "_id integer primary key autoincrement, " +
                "attribute_key text, " +
                "attribute_value text, " +
                "attribute_type text, " +
                "attribute_name text" + ")" );


	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists " + DB_TABLE);
		db.execSQL("drop table if exists " + DB_TABLE_STAMP_TABLE);
		db.execSQL("drop table if exists " + DB_TABLE_STAMP_POINT);
		db.execSQL("drop table if exists " + DB_TABLE_USER);
		onCreate(db);
	}

}
