/*
 * Holds one image: its id, its info, its address and the server path after upload.
 */
package com.daldania.yinong.bean;

/**
 * 图片（广告图、上传的图片）
 */
public class ImageBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/**
	 * The id and info can be set but not read back; only imgurl and imgpath have getters.
	 */
	private String imgId = "";
	private String imginfo = "";
	/** 图片地址 */
	private String imgurl = "";
	/** 上传后服务器给的路径 */
	private String imgpath = "";

	public void setImgId(String imgId) {
		this.imgId = imgId;
	}

	public void setImginfo(String imginfo) {
		this.imginfo = imginfo;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getImgpath() {
		return imgpath;
	}

	public void setImgpath(String imgpath) {
		this.imgpath = imgpath;
	}
}
