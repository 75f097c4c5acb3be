package com.daldania.yinong.net;

/**
 * 网络数据回调，三个方法都在主线程调用
 *
 * @param <T>
 *            成功时返回的数据类型
 */
public interface GetDataInterface<T> {

	/**
	 * 成功：服务器返回 code "1"
	 * 
	 * @param code
	 *            服务器的 code
	 * @param data
	 *            数据
	 */
	void returnData(String code, T data);

	/**
	 * 失败：服务器返回其它 code，errorString 是服务器的 msg（解析失败时为 "Exception"）
	 * 
	 * @param code
	 * @param errorString
	 */
	void returnErrorData(String code, String errorString);

	/**
	 * 没有可用的应答：网络错误、非 200 状态或不是 JSON
	 */
	void returnErrorData();
}
