/*
 * Bundles the farm-supplies page's brands and product categories. Both lists start empty, and the
 * setters store the given lists. Each ClassBean may carry its subcategories in memory.
 */
package com.daldania.yinong.bean;

import java.util.ArrayList;

/**
 * 农资世界数据：品牌和分类
 */
public class MainTab2Data extends BaseBean {
	private static final long serialVersionUID = 1L;

	private ArrayList<BrandBean> brandBeans = new ArrayList<BrandBean>();
	private ArrayList<ClassBean> classiesBeans = new ArrayList<ClassBean>();

	public ArrayList<BrandBean> getBrandBeans() {
		return brandBeans;
	}

	public void setBrandBeans(ArrayList<BrandBean> brandBeans) {
		this.brandBeans = brandBeans;
	}

	public ArrayList<ClassBean> getClassiesBeans() {
		return classiesBeans;
	}

	public void setClassiesBeans(ArrayList<ClassBean> classiesBeans) {
		this.classiesBeans = classiesBeans;
	}
}
