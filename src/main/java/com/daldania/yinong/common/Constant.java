/*
 * Endpoint addresses built once when the class loads, so changing the server property after that
 * does not change them. Each value is BASE followed by the path name: if yinong.server is a root
 * ending in "/", URL_getLoad is that root followed by getLoad. Without the trailing slash, the
 * root and the path run together.
 */
package com.daldania.yinong.common;

/**
 * 常量：服务器接口地址。
 * 
 * 所有地址都由一个根地址拼成：根地址取系统属性 yinong.server（以 "/" 结尾），默认 http://127.0.0.1:8080/；
 * 接口路径是常量名去掉 "URL_"，如 URL_getArea = 根地址 + "getArea"。
 */
public class Constant {

	/** 服务器根地址 */
	private static final String BASE = System.getProperty("yinong.server", "http://127.0.0.1:8080/");

	/**
	 * BASE is not a compile-time constant, so these fields are not inlined into callers and pick
	 * up the property value read when Constant is first initialised.
	 */
	public static final String URL_getAddAddress = BASE + "getAddAddress";
	public static final String URL_getAddCollection = BASE + "getAddCollection";
	public static final String URL_getAddReply = BASE + "getAddReply";
	public static final String URL_getAddress = BASE + "getAddress";
	public static final String URL_getAllCollection = BASE + "getAllCollection";
	public static final String URL_getAllCrops = BASE + "getAllCrops";
	public static final String URL_getArea = BASE + "getArea";
	/** 天气（GET） */
	public static final String URL_getAreaWeather = BASE + "getAreaWeather";
	public static final String URL_getAskInfo = BASE + "getAskInfo";
	public static final String URL_getCanPay = BASE + "getCanPay";
	public static final String URL_getCompany = BASE + "getCompany";
	public static final String URL_getConfirmOrder = BASE + "getConfirmOrder";
	public static final String URL_getCropCM = BASE + "getCropCM";
	public static final String URL_getDealers = BASE + "getDealers";
	public static final String URL_getDelAddress = BASE + "getDelAddress";
	public static final String URL_getDelCollection = BASE + "getDelCollection";
	public static final String URL_getDelOrder = BASE + "getDelOrder";
	public static final String URL_getDosage = BASE + "getDosage";
	public static final String URL_getDoSetRead = BASE + "getDoSetRead";
	public static final String URL_getEBusiness = BASE + "getEBusiness";
	public static final String URL_getEGoods = BASE + "getEGoods";
	public static final String URL_getElist = BASE + "getElist";
	public static final String URL_getEnongmenInfo = BASE + "getEnongmenInfo";
	public static final String URL_getFarmerInfo = BASE + "getFarmerInfo";
	/** 头像图片，调用处再拼 "?user_id=..&img_name=.." */
	public static final String URL_getgetHeadImg = BASE + "getgetHeadImg";
	/**
	 * Path names are used as written and are case-sensitive, so getElist and getEBusiness are
	 * separate endpoints.
	 */
	public static final String URL_getGoodListBySeller = BASE + "getGoodListBySeller";
	public static final String URL_getGoodsBySym = BASE + "getGoodsBySym";
	public static final String URL_getInsertAsk = BASE + "getInsertAsk";
	public static final String URL_getInsertEGood = BASE + "getInsertEGood";
	public static final String URL_getInsertOrder = BASE + "getInsertOrder";
	public static final String URL_getInsertShopper = BASE + "getInsertShopper";
	/** 招商等网页（WebView.postUrl，type_id 3-6） */
	public static final String URL_getInvestmentCenter = BASE + "getInvestmentCenter";
	public static final String URL_getJoinE = BASE + "getJoinE";
	public static final String URL_getJoinFarmer = BASE + "getJoinFarmer";
	public static final String URL_getJoinShop = BASE + "getJoinShop";
	/** 登录 */
	public static final String URL_getLoad = BASE + "getLoad";
	public static final String URL_getMainTab1 = BASE + "getMainTab1";
	public static final String URL_getMainTab1Info = BASE + "getMainTab1Info";
	public static final String URL_getMainTab1InfoProList = BASE + "getMainTab1InfoProList";
	public static final String URL_getMainTab2 = BASE + "getMainTab2";
	public static final String URL_getMessage = BASE + "getMessage";
	public static final String URL_getOrderList = BASE + "getOrderList";
	public static final String URL_getPayClear = BASE + "getPayClear";
	public static final String URL_getPhaseInfo = BASE + "getPhaseInfo";
	public static final String URL_getPolicy = BASE + "getPolicy";
	public static final String URL_getProInfo = BASE + "getProInfo";
	public static final String URL_getProList4Berand = BASE + "getProList4Berand";
	public static final String URL_getRetailerInfo = BASE + "getRetailerInfo";
	public static final String URL_getSearchBrands = BASE + "getSearchBrands";
	public static final String URL_getSearchProList = BASE + "getSearchProList";
	public static final String URL_getShopInfo = BASE + "getShopInfo";
	public static final String URL_getSymptoms = BASE + "getSymptoms";
	public static final String URL_getToLike = BASE + "getToLike";
	/**
	 * Upload paths; AsyncHttpUtil keeps readAnswer and answer public for reading and parsing
	 * upload replies.
	 */
	public static final String URL_getUpAskImg = BASE + "getUpAskImg";
	public static final String URL_getUpdateAddress = BASE + "getUpdateAddress";
	public static final String URL_getUpHeadImg = BASE + "getUpHeadImg";
	public static final String URL_getUpImg = BASE + "getUpImg";
	public static final String URL_getUpShopImg = BASE + "getUpShopImg";
	public static final String URL_getUserInfo = BASE + "getUserInfo";
	public static final String URL_getUserRole = BASE + "getUserRole";
	public static final String URL_getZhengShu = BASE + "getZhengShu";
}
