/*
 * Mall category with a single class name that defaults to "" and has a getter only.
 */
package com.daldania.yinong.bean;

/**
 * 商城分类
 */
public class ProductClassBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	private String classname = "";

	public String getClassname() {
		return classname;
	}
}
