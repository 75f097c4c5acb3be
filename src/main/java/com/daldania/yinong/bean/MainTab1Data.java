/*
 * Bundles the home page's ad images and articles in two lists that start empty. The getters return
 * a list, not null, until a setter replaces it with the caller's list.
 */
package com.daldania.yinong.bean;

import java.util.ArrayList;

/**
 * 首页数据：广告和文章
 */
public class MainTab1Data extends BaseBean {
	private static final long serialVersionUID = 1L;

	private ArrayList<ImageBean> adBeans = new ArrayList<ImageBean>();
	private ArrayList<NewsBean> newsBeans = new ArrayList<NewsBean>();

	public ArrayList<ImageBean> getAdBeans() {
		return adBeans;
	}

	public void setAdBeans(ArrayList<ImageBean> adBeans) {
		this.adBeans = adBeans;
	}

	public ArrayList<NewsBean> getNewsBeans() {
		return newsBeans;
	}

	public void setNewsBeans(ArrayList<NewsBean> newsBeans) {
		this.newsBeans = newsBeans;
	}
}
