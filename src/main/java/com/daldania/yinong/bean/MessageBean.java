/*
 * Holds one message: its id, title, content, time and read flag.
 */
package com.daldania.yinong.bean;

/**
 * 消息（JSON 与本地数据库共用字段名）
 */
public class MessageBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String message_id = "";
	private String title = "";
	private String content = "";
	private String add_time = "";
	/** "0" 为未读 */
	private String is_read = "";

	public String getMessage_id() {
		return message_id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getIs_read() {
		return is_read;
	}

	/**
	 * is_read is the only field with a setter; every other field is read-only here.
	 */
	public void setIs_read(String is_read) {
		this.is_read = is_read;
	}
}
