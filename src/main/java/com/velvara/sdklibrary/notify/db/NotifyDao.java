/*
 * Stores account notifications in the notify_info table that NotifyDbHelper creates, with batch
 * insert and delete, read-state updates and paged reads newest first. Each method opens the
 * writable database, does its work and closes it, so no connection is held between calls. The
 * batch methods run in one transaction, so a failing row rolls back the whole batch.
 */
package com.velvara.sdklibrary.notify.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.velvara.sdklibrary.notify.model.NotifyInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 文件描述:账户消息SQL操作类
 */
public class NotifyDao {

	public static NotifyDao instance;

	private NotifyDbHelper dbHelper;

	public NotifyDao(Context context) {
		dbHelper = new NotifyDbHelper(context);
	}

	public static NotifyDao getInstance(Context context) {
		if (instance == null) {
			synchronized (NotifyDao.class) {
				if (instance == null) {
					instance = new NotifyDao(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Rows are appended without checking notify_id, so inserting the same notification twice
	 * stores two rows. Errors are swallowed, and the caller is not told that the batch was
	 * discarded.
	 */
	public void insertNotifies(List<NotifyInfo> notifys) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			for (NotifyInfo notify : notifys) {
				db.execSQL(
						"insert into notify_info(notify_id,is_read,publish_time,is_strong,"
								+ "title,title_color,short_title,url) "
								+ "values(?,?,?,?,?,?,?,?)",
						new Object[] { notify.getNotifyId(), notify.getRead(),
								notify.getPublishTime(), notify.getIsStrong(),
								notify.getTitle(), notify.getTitleColor(),
								notify.getShortTitle(), notify.getUrl() });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public void deleteNotifies(List<Integer> notifyIds) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.beginTransaction();
			// Deletes every row matching each id; an empty list commits an empty transaction.
			for (int notifyId : notifyIds) {
				db.execSQL("delete from  notify_info " + "where notify_id = ?",
						new Object[] { notifyId });
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
			db.close();
		}
	}

	public void clearNotifies() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from notify_info");
		db.close();
	}

	/**
	 * isRead is stored as 1 or 0 in is_read, the same int that NotifyInfo carries.
	 */
	public void updateReadState(int notifyId, boolean isRead) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("update notify_info " + "set is_read = ?  where notify_id = ?",
				new Object[] { isRead ? 1 : 0, notifyId });
		db.close();
	}

	// 分页查询
	public List<NotifyInfo> queryNotifies(int currentPage, int pageNum) {
		// currentPage counts from 1. Page 2 with pageNum 10 yields limit 10 offset 10, which is
		// rows 11 to 20 in descending notify_id order. currentPage must be at least 1 for the
		// offset to be non-negative.
		List<NotifyInfo> notifys = new ArrayList<NotifyInfo>();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		NotifyInfo notify;
		Cursor cursor = db.rawQuery("select * from notify_info "
				+ "order by notify_id desc limit " + pageNum
				+ " offset " + (currentPage - 1) * pageNum, null);
		while (cursor.moveToNext()) {
			notify = new NotifyInfo();
			notify.setNotifyId(cursor.getInt(cursor.getColumnIndex("notify_id")));
			notify.setRead(cursor.getInt(cursor.getColumnIndex("is_read")));
			notify.setPublishTime(cursor.getLong(cursor.getColumnIndex("publish_time")));
			notify.setIsStrong(cursor.getInt(cursor.getColumnIndex("is_strong")));
			notify.setTitle(cursor.getString(cursor.getColumnIndex("title")));
			notify.setTitleColor(cursor
					.getString(cursor.getColumnIndex("title_color")));
			notify.setShortTitle(cursor.getString(cursor.getColumnIndex("short_title")));
			notify.setUrl(cursor.getString(cursor.getColumnIndex("url")));
			notifys.add(notify);
		}
		cursor.close();
		db.close();
		return notifys;
	}

	// 超过3天的通知标记为已读(发布时间以秒计)
	public void markExpiredAsRead() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Three days is 3*24*60*60 = 259200 seconds, subtracted from the current time in seconds.
		// Rows whose publish_time is older than that are marked read.
		long expiredTime = System.currentTimeMillis() / 1000 - 3 * 24 * 60 * 60;
		db.execSQL("update notify_info set is_read = ?  where publish_time < ?",
				new Object[] { 1, (String.valueOf(expiredTime)) });
		db.close();
	}
}
