/*
 * Common parent of the beans, adding only Serializable and a fixed serialVersionUID.
 */
package com.daldania.yinong.bean;

import java.io.Serializable;

/**
 * 实体基类，可序列化（Intent 里传递）。没有字段，子类的本地数据库列不变。
 */
public class BaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
}
