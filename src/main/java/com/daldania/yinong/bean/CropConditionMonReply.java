/*
 * Holds one reply to a crop-consultation question: its id and content, the question's id, the
 * author's name, id and avatar, the time, a symptom name, a like count, and whether it came from
 * an agricultural technician.
 */
package com.daldania.yinong.bean;

/**
 * 农情问诊的一条回复
 */
public class CropConditionMonReply extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String reply_id = "";
	private String content = "";
	private String ask_id = "";
	private String user_name = "";
	private String add_time = "";
	private String symptoms_name = "";
	private String reply_user_id = "";
	private String head_img = "";
	/** 点赞数 */
	private String reply_num = "";
	/** "1" 为农技员的回复 */
	private String is_njs = "0";

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAsk_id(String ask_id) {
		this.ask_id = ask_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getSymptoms_name() {
		return symptoms_name;
	}

	public void setSymptoms_name(String symptoms_name) {
		this.symptoms_name = symptoms_name;
	}

	public void setReply_user_id(String reply_user_id) {
		this.reply_user_id = reply_user_id;
	}

	public String getHead_img() {
		return head_img;
	}

	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}

	/**
	 * The count is text; for example, 12 likes is "12" and must be parsed before any arithmetic.
	 */
	public String getReply_num() {
		return reply_num;
	}

	public void setReply_num(String reply_num) {
		this.reply_num = reply_num;
	}

	/**
	 * Unlike the other fields, this one starts as "0", so a reply counts as not from a technician
	 * until the flag is set to "1".
	 */
	public String getIs_njs() {
		return is_njs;
	}

	public void setIs_njs(String is_njs) {
		this.is_njs = is_njs;
	}
}
