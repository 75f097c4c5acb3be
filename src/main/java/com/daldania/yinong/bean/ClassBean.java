/*
 * Describes a product category with an id, name and image, plus its subcategories as ClassBean
 * objects of the same shape.
 */
package com.daldania.yinong.bean;

import java.util.ArrayList;

/**
 * 产品分类（一级分类带子分类列表）
 */
public class ClassBean extends BaseBean {
	private static final long serialVersionUID = 1L;

	/** type_id 或 sub_type_id */
	private String classId = "";
	private String className = "";
	private String classImg = "";
	/** 子分类，只在内存里，不存入本地数据库 */
	private transient ArrayList<ClassBean> classBeans = new ArrayList<ClassBean>();

	/**
	 * The id accessors are named getId and setId but read and write classId.
	 */
	public String getId() {
		return classId;
	}

	public void setId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassImg() {
		return classImg;
	}

	public void setClassImg(String classImg) {
		this.classImg = classImg;
	}

	/**
	 * Because the field is transient, Java serialization skips it, so a deserialized copy has null
	 * here instead of a list.
	 */
	public ArrayList<ClassBean> getClassBeans() {
		return classBeans;
	}

	public void setClassBeans(ArrayList<ClassBean> classBeans) {
		this.classBeans = classBeans;
	}
}
