/*
 * Carries one brand's id, name, logo and a second image, each as a plain string with a getter and
 * setter. Every field starts as an empty string, so unset values read as "" rather than null.
 */
package com.daldania.yinong.bean;

/**
 * 品牌
 */
public class BrandBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String brandId = "";
	private String brandName = "";
	/** 品牌 logo */
	private String brandicon = "";
	private String brandImg = "";

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandicon() {
		return brandicon;
	}

	public void setBrandicon(String brandicon) {
		this.brandicon = brandicon;
	}

	public String getBrandImg() {
		return brandImg;
	}

	public void setBrandImg(String brandImg) {
		this.brandImg = brandImg;
	}
}
