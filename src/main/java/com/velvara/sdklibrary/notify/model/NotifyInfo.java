/*
 * Plain holder for one notification row, filled by NotifyDao from notify_info columns and read
 * back when rows are inserted.
 */
package com.velvara.sdklibrary.notify.model;

/**
 * 
 * 文件描述:通知实体类
 */
public class NotifyInfo {

	private int notifyId;
	/**
	 * Kept as an int rather than a boolean; NotifyDao.updateReadState stores 1 for read and 0 for
	 * unread.
	 */
	private int isRead;
	/**
	 * In seconds, not milliseconds: markExpiredAsRead compares it with the current time divided by
	 * 1000.
	 */
	private long publishTime;
	private int isStrong;
	private String title;
	private String titleColor;
	private String shortTitle;
	private String url;

	public NotifyInfo() {

	}

	public NotifyInfo(int notifyId, int isRead, long publishTime,
			int isStrong, String title, String titleColor, String shortTitle,
			String url) {
		this.notifyId = notifyId;
		this.isRead = isRead;
		this.publishTime = publishTime;
		this.isStrong = isStrong;
		this.title = title;
		this.titleColor = titleColor;
		this.shortTitle = shortTitle;
		this.url = url;
	}

	public int getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(int notifyId) {
		this.notifyId = notifyId;
	}

	/**
	 * Returns the raw is_read int; the name drops the is prefix that the field carries.
	 */
	public int getRead() {
		return isRead;
	}

	public void setRead(int isRead) {
		this.isRead = isRead;
	}

	public long getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(long publishTime) {
		this.publishTime = publishTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(String titleColor) {
		this.titleColor = titleColor;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getIsStrong() {
		return isStrong;
	}

	public void setIsStrong(int isStrong) {
		this.isStrong = isStrong;
	}

	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

}
