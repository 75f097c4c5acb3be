/*
 * Insertion-ordered map of parameter names to values; AsyncHttpUtil.encode walks its entries in
 * that order.
 */
package com.daldania.yinong.bean;

import java.util.LinkedHashMap;

/**
 * 请求参数：参数名到参数值（都是字符串），按放入的顺序发送
 */
public class RequestParams extends LinkedHashMap<String, String> {
	private static final long serialVersionUID = 1L;
}
