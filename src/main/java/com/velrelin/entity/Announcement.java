/*
 * Holds one announcement as id, title, link, read flag and a nested CreateAt object that carries
 * the publish date as a string; it has only getters and setters.
 */
package com.velrelin.entity;

/**
 * 类描述：公告（read 为 1 表示已读）
 */
public class Announcement {
	private int id;
	private String title;
	private String url;
	private int read;
	/**
	 * Because the date is nested, a reader must null-check both createAt and its date before using
	 * it.
	 */
	private CreateAt createAt;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getRead() {
		return read;
	}

	public void setRead(int read) {
		this.read = read;
	}

	public CreateAt getCreateAt() {
		return createAt;
	}

	public void setCreateAt(CreateAt createAt) {
		this.createAt = createAt;
	}

	/** 发布时间 */
	public static class CreateAt {
		private String date;

		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}
	}
}
