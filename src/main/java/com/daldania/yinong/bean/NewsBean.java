/*
 * Holds one article row: id, title, image, time, type id and type name, crop names, source, full
 * content and a phase id. All fields are strings that start empty. Each has a setter, and all but
 * phase_id also have a getter.
 */
package com.daldania.yinong.bean;

/**
 * 文章（也用于政策和农情问诊列表）
 */
public class NewsBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String newsId = "";
	private String newsTitle = "";
	private String newsImg = "";
	/**
	 * The time is a plain string and is not parsed as a date here.
	 */
	private String newsTime = "";
	/**
	 * newsTypeId and newsType are set separately, so nothing here keeps the type's id and display
	 * name in step.
	 */
	private String newsTypeId = "";
	private String newsType = "";
	private String cropsName = "";
	/** 来源 */
	private String mfrom = "";
	/** 内容 */
	private String newsInfo = "";
	private String phase_id = "";

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsImg() {
		return newsImg;
	}

	public void setNewsImg(String newsImg) {
		this.newsImg = newsImg;
	}

	public String getNewsTime() {
		return newsTime;
	}

	public void setNewsTime(String newsTime) {
		this.newsTime = newsTime;
	}

	public String getNewsTypeId() {
		return newsTypeId;
	}

	public void setNewsTypeId(String newsTypeId) {
		this.newsTypeId = newsTypeId;
	}

	public String getNewsType() {
		return newsType;
	}

	public void setNewsType(String newsType) {
		this.newsType = newsType;
	}

	public String getCropsName() {
		return cropsName;
	}

	public void setCropsName(String cropsName) {
		this.cropsName = cropsName;
	}

	public String getMfrom() {
		return mfrom;
	}

	public void setMfrom(String mfrom) {
		this.mfrom = mfrom;
	}

	public String getNewsInfo() {
		return newsInfo;
	}

	public void setNewsInfo(String newsInfo) {
		this.newsInfo = newsInfo;
	}

	public void setPhase_id(String phase_id) {
		this.phase_id = phase_id;
	}
}
