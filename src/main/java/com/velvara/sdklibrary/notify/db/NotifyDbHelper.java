/*
 * Opens notify.db and defines its single notify_info table, whose columns match what NotifyDao
 * maps to and from NotifyInfo.
 */
package com.velvara.sdklibrary.notify.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 
 * 文件描述:账户消息数据库辅助类
 */
public class NotifyDbHelper extends SQLiteOpenHelper {
	private static final int VERSION = 1;
	private static final String DB_NAME = "notify.db";

	public NotifyDbHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// _id is the row key. notify_id is a plain column with no unique constraint, so it can
		// repeat.
		db.execSQL("create table notify_info"
				+ "(_id integer primary key autoincrement,"
				+ "notify_id integer,is_read int,publish_time long,is_strong int,"
				+ "title text,title_color text,short_title text,url text)");
	}

	/**
	 * Any version change drops the table and recreates it empty, losing stored notifications;
	 * raising VERSION is what triggers this.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists notify_info");
		db.execSQL("create table notify_info"
				+ "(_id integer primary key autoincrement,"
				+ "notify_id integer,is_read int,publish_time long,is_strong int,"
				+ "title text,title_color text,short_title text,url text)");
	}
}
