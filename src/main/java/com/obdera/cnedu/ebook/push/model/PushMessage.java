/*
 * Holds one msg_push row as strings: the title, the read flag (kept in message) and updateTime;
 * PushMessageStore fills it and reads the title and time back.
 */
package com.obdera.cnedu.ebook.push.model;

public class PushMessage {
	private String title;// 消息标题
	private String message;// 0:未读 1:已读
	private String updateTime;// 消息创建时间

	public void setMessage(String message) {
		this.message = message;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
