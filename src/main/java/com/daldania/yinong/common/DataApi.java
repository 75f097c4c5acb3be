/*
 * Turns server responses into the app's bean objects for login, city lists, weather, products,
 * orders, crop reports, dealers and related screens. Each request method hands its url and
 * RequestParams to the AsyncHttpUtil singleton with an anonymous GetDataInterface<String> adapter.
 * When the body arrives, the adapter parses it and calls the caller's typed GetDataInterface,
 * while both error callbacks are relayed unchanged. Apart from getDataIsString, which forwards the
 * raw string, each parse runs in a try block, so any exception reaches the caller as
 * returnErrorData(code, "Exception"). Two private helpers, getData2ClassBean and
 * getData2ProductBean, hold the category-tree and product-list mappings that several endpoints
 * share. The only state is the lazily created shared instance behind getInstance, and results
 * arrive only through the callbacks.
 */
package com.daldania.yinong.common;

import com.daldania.yinong.bean.AddressBean;
import com.daldania.yinong.bean.BrandBean;
import com.daldania.yinong.bean.CityBean;
import com.daldania.yinong.bean.ClassBean;
import com.daldania.yinong.bean.CropBean;
import com.daldania.yinong.bean.CropConditionMonDataBean;
import com.daldania.yinong.bean.CropConditionMonReply;
import com.daldania.yinong.bean.DealersBean;
import com.daldania.yinong.bean.DosageBean;
import com.daldania.yinong.bean.EBusinessBean;
import com.daldania.yinong.bean.EListBean;
import com.daldania.yinong.bean.EMemDataBean;
import com.daldania.yinong.bean.FarmerBean;
import com.daldania.yinong.bean.ImageBean;
import com.daldania.yinong.bean.MainTab1Data;
import com.daldania.yinong.bean.MainTab2Data;
import com.daldania.yinong.bean.MessageBean;
import com.daldania.yinong.bean.NewsBean;
import com.daldania.yinong.bean.OrderBean;
import com.daldania.yinong.bean.PayClearBean;
import com.daldania.yinong.bean.ProductBean;
import com.daldania.yinong.bean.ProductDataBean;
import com.daldania.yinong.bean.ProductInfoDataBean;
import com.daldania.yinong.bean.RequestParams;
import com.daldania.yinong.bean.RetailerBean;
import com.daldania.yinong.bean.ShopInfoDataBean;
import com.daldania.yinong.bean.SymptomBean;
import com.daldania.yinong.bean.UserBean;
import com.daldania.yinong.bean.UserRoleBean;
import com.daldania.yinong.bean.WeatherBean;
import com.daldania.yinong.net.AsyncHttpUtil;
import com.daldania.yinong.net.GetDataInterface;
import com.daldania.yinong.util.JSONAnalyze;
import com.daldania.yinong.util.MyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据处理API
 */

public class DataApi {

	/**
	 * Holds the shared instance and stays null until getInstance first runs. Because it is public
	 * and non-final, any caller can also read or replace it directly.
	 */
	public static DataApi api = null;

	/**
	 * Creates the instance on the first call and hands back that same object on every later call,
	 * as long as api has not been reset to null in between.
	 */
	public static DataApi getInstance() {
		if (api == null) {
			api = new DataApi();
		}
		return api;
	}

	/**
	 * 数据格式转化-JSONArray为ClassBean
	 * 
	 * @param jsonArray
	 * @return
	 */
	private ArrayList<ClassBean> getData2ClassBean(JSONArray jsonArray) {
		// Builds a two-level category tree. Each top-level object becomes a ClassBean from
		// type_id, type_name and img, and its sub_type array becomes child ClassBeans holding only
		// an id and a name. Example:
		// [{"type_id":"3","sub_type":[{"sub_type_id":"31"},{"sub_type_id":"32"}]}] yields one bean
		// with two children. A null input returns an empty list.
		ArrayList<ClassBean> classbeans = new ArrayList<ClassBean>();
		// If an element is not a JSON object, optJSONObject returns null and the next call throws.
		// The exception is printed and swallowed here, so the caller gets the beans parsed before
		// the failure and never sees this helper throw.
		try {
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					ClassBean bean = new ClassBean();
					// optString returns an empty string for an absent key, so missing fields
					// become empty strings rather than null.
					bean.setId(jsonArray.optJSONObject(i).optString("type_id"));
					bean.setClassName(jsonArray.optJSONObject(i).optString("type_name"));
					bean.setClassImg(jsonArray.optJSONObject(i).optString("img"));
					JSONArray subclass = jsonArray.optJSONObject(i).optJSONArray("sub_type");
					// A missing or non-array sub_type falls back to an empty array. Every
					// top-level bean therefore gets a non-null child list, which may be empty.
					if (subclass == null) {
						subclass = new JSONArray("[]");
					}

					ArrayList<ClassBean> subclassBeans = new ArrayList<ClassBean>();
					for (int j = 0; j < subclass.length(); j++) {
						ClassBean subbean = new ClassBean();
						subbean.setId(subclass.optJSONObject(j).optString("sub_type_id"));
						subbean.setClassName(subclass.optJSONObject(j).optString("sub_type_name"));
						subclassBeans.add(subbean);
					}
					bean.setClassBeans(subclassBeans);
					classbeans.add(bean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return classbeans;
	}

	/**
	 * 数据格式转化-JSONArray为ProductBean
	 * 
	 * @param jsonArray
	 * @return
	 */
	private ArrayList<ProductBean> getData2ProductBean(JSONArray jsonArray) {
		// Maps each object of a product list onto a ProductBean, copying the listed keys as
		// strings. good_id becomes the product id, and the record's own id key is stored as
		// collect_id. This lets the same helper serve plain product lists and collection entries.
		// A null input returns an empty list.
		ArrayList<ProductBean> proBeans = new ArrayList<ProductBean>();
		// As in getData2ClassBean, a failure partway through the loop is logged, and the list
		// filled so far is returned.
		try {
			if (jsonArray != null) {
				for (int j = 0; j < jsonArray.length(); j++) {
					ProductBean proBean = new ProductBean();
					proBean.setProId(jsonArray.optJSONObject(j).optString("good_id"));
					proBean.setCollect_id(jsonArray.optJSONObject(j).optString("id"));
					proBean.setSeller_name(jsonArray.optJSONObject(j).optString("seller_name"));
					proBean.setRole_id(jsonArray.optJSONObject(j).optString("role_id"));
					proBean.setProName(jsonArray.optJSONObject(j).optString("good_name"));
					proBean.setProUrl(jsonArray.optJSONObject(j).optString("good_img"));
					proBean.setObject(jsonArray.optJSONObject(j).optString("object"));
					proBean.setProPrice(jsonArray.optJSONObject(j).optString("price"));
					proBean.setIs_zhaoshang(jsonArray.optJSONObject(j).optString("is_zhaoshang"));
					proBean.setBrand_name(jsonArray.optJSONObject(j).optString("brand_name"));

					proBean.setType_id(jsonArray.optJSONObject(j).optString("type_id"));
					proBean.setSub_type_id(jsonArray.optJSONObject(j).optString("sub_type_id"));

					proBean.setType_name(jsonArray.optJSONObject(j).optString("type_name"));
					proBean.setIs_pass(jsonArray.optJSONObject(j).optString("is_pass"));
					// start_time and end_time are copied verbatim as strings; no date parsing
					// happens here.
					proBean.setStart_time(jsonArray.optJSONObject(j).optString("start_time"));
					proBean.setEnd_time(jsonArray.optJSONObject(j).optString("end_time"));

					proBeans.add(proBean);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return proBeans;
	}

	/**
	 * 获取城市列表
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void GetCities(String url, RequestParams paramMap, final GetDataInterface<ArrayList<CityBean>> dataInterface) {
		// Sends the request through getHttpData and gives the body to JSONAnalyze.JsonArrayToList,
		// which maps it to CityBean objects.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					// The empty list created here is replaced right away by the conversion result.
					ArrayList<CityBean> beans = new ArrayList<CityBean>();
					beans = JSONAnalyze.JsonArrayToList(data, CityBean.class);
					// The caller's returnData runs inside this try. An exception thrown by the
					// caller's own handler is therefore also caught and reported through
					// returnErrorData, after returnData has already been entered. The same holds
					// for every parsing method below.
					dataInterface.returnData(code, beans);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				// Transport-level errors pass through with the code and message unchanged.
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				// The no-argument error variant is relayed as is, so callers see the same three
				// outcomes as the underlying HTTP callback.
				dataInterface.returnErrorData();
			}
		});

	}

	/**
	 * 获取天气
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void GetCitiyWeather(String url, RequestParams paramMap, final GetDataInterface<WeatherBean> dataInterface) {
		// This is the only request here that goes through getHttpDataForGet rather than
		// getHttpData.
		AsyncHttpUtil.getInstance().getHttpDataForGet(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					// The whole body is mapped onto a single WeatherBean by
					// JSONAnalyze.JsonObjectToObject.
					WeatherBean bean = JSONAnalyze.JsonObjectToObject(data, WeatherBean.class);
					dataInterface.returnData(code, bean);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 登陆
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void GetLoad(String url, RequestParams paramMap, boolean secrity, final GetDataInterface<Map<String, Object>> dataInterface) {
		// Passes the caller's secrity flag straight to getHttpData. On success the body must be a
		// JSON array. The result is a map with two entries: "userbean" holds a UserBean built from
		// the first element, and "userrole" holds the list parsed from that element's role field.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, secrity, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					// An empty body becomes "[]". That leads to the empty-array branch below
					// instead of a parse exception.
					data = MyUtil.isEmpty(data) ? "[]" : data;
					Map<String, Object> map = new HashMap<String, Object>();
					JSONArray jsonArray = new JSONArray(data);
					// Only element 0 is used; any further elements are ignored.
					if (jsonArray.length() > 0) {
						UserBean userBean = new UserBean();
						String userid = jsonArray.optJSONObject(0).optString("user_id");
						userBean.setUserId(userid);
						userBean.setName(jsonArray.optJSONObject(0).optString("user_name"));
						userBean.setPassword(jsonArray.optJSONObject(0).optString("user_password"));
						userBean.setCity_id(jsonArray.optJSONObject(0).optString("city_id"));
						userBean.setMobile(jsonArray.optJSONObject(0).optString("mobile"));
						userBean.setUser_role(jsonArray.optJSONObject(0).optString("user_role"));
						String headimg = jsonArray.optJSONObject(0).optString("head_img");
						// The head image URL is Constant.URL_getgetHeadImg plus user_id and the
						// file name, with every "." replaced by "_s.". Example: user 42 with
						// head_img "a.jpg" gives ?user_id=42&img_name=a_s.jpg. A name with two
						// dots, such as "a.b.png", becomes "a_s.b_s.png".
						userBean.setHeadimg(Constant.URL_getgetHeadImg + "?user_id=" + userid + "&img_name="
								+ headimg.replace(".", "_s."));
						userBean.setUser_nick(jsonArray.optJSONObject(0).optString("user_nick"));
						// The nested role value is read back as JSON text through optString and
						// then re-parsed by JsonArrayToList. If that conversion throws, the whole
						// login reports returnErrorData(code, "Exception").
						ArrayList<UserRoleBean> roleBeans = JSONAnalyze.JsonArrayToList(
								jsonArray.optJSONObject(0).optString("role"), UserRoleBean.class);
						map.put("userbean", userBean);
						map.put("userrole", roleBeans);
						dataInterface.returnData(code, map);
					} else {
						// An empty result is reported as an error with the literal code "0"
						// instead of the code received from the server.
						dataInterface.returnErrorData("0", "Exception");
					}
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取地址列表
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getAddress(String url, RequestParams paramMap, final GetDataInterface<ArrayList<AddressBean>> dataInterface) {
		// Converts the body straight to AddressBean objects. The body is not first checked with
		// MyUtil.isEmpty, so what an empty body produces depends on JsonArrayToList.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					dataInterface.returnData(code, JSONAnalyze.JsonArrayToList(data, AddressBean.class));
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 直接返回字符串数据
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getDataIsString(String url, RequestParams paramMap, boolean secrity, final GetDataInterface<String> dataInterface) {
		// Pure pass-through: the body is forwarded without parsing. There is no try block and no
		// "Exception" error path, so callers parse the string themselves.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, secrity, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				dataInterface.returnData(code, data);
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取MainTab2的数据
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getMainTab2(String url, RequestParams paramMap, final GetDataInterface<MainTab2Data> dataInterface) {
		// Expects a JSON object with a brand array and a type array. Brands are mapped inline to
		// BrandBean, and the type array goes through getData2ClassBean. The result is a
		// MainTab2Data with both lists set, and either list may be empty.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					MainTab2Data dataBean = new MainTab2Data();
					// There is no empty-body guard here. A body that is not a JSON object makes
					// this constructor throw, which ends in returnErrorData(code, "Exception").
					JSONObject object = new JSONObject(data);

					ArrayList<BrandBean> brandBeans = new ArrayList<BrandBean>();
					JSONArray brandArray = object.optJSONArray("brand");
					// A missing brand key falls back to an empty array, so the loop simply does
					// not run.
					if (brandArray == null) {
						brandArray = new JSONArray("[]");
					}
					for (int i = 0; i < brandArray.length(); i++) {
						BrandBean bean = new BrandBean();
						bean.setBrandId(brandArray.optJSONObject(i).optString("brand_id"));
						bean.setBrandName(brandArray.optJSONObject(i).optString("brand_name"));
						bean.setBrandicon(brandArray.optJSONObject(i).optString("logo"));
						bean.setBrandImg(brandArray.optJSONObject(i).optString("brand_img"));

						brandBeans.add(bean);
					}
					dataBean.setBrandBeans(brandBeans);

					// type needs no fallback, because getData2ClassBean already returns an empty
					// list for null.
					ArrayList<ClassBean> classBeans = getData2ClassBean(object.optJSONArray("type"));
					dataBean.setClassiesBeans(classBeans);

					dataInterface.returnData(code, dataBean);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}

			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取品牌的产品列表
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getProList4brand(String url, RequestParams paramMap, final GetDataInterface<ProductDataBean> dataInterface) {
		// The response is an object with five sections keyed fertilizer, pesticides, seed, nz and
		// nj. Each section is an object carrying a type array (category tree) and a result array
		// (products). Both arrays are parsed into the matching pair of ProductDataBean fields.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					ProductDataBean dataBean = new ProductDataBean();
					JSONObject object = new JSONObject(data);

					// 肥料
					JSONObject fertilizerobj = object.optJSONObject("fertilizer");
					// A missing section is replaced by an empty object. Its type and result
					// lookups then return null, and the helpers yield empty lists instead of
					// throwing, so one absent section does not stop the others from being parsed.
					if (fertilizerobj == null) {
						fertilizerobj = new JSONObject("{}");
					}
					ArrayList<ClassBean> fertilizertypeclassbeans = getData2ClassBean(fertilizerobj.optJSONArray("type"));
					dataBean.setFertilizerClassBeans(fertilizertypeclassbeans);
					ArrayList<ProductBean> fertilizertypeprobeans = getData2ProductBean(fertilizerobj.optJSONArray("result"));
					dataBean.setFertilizerBeans(fertilizertypeprobeans);

					// 农药
					JSONObject pesticidesobj = object.optJSONObject("pesticides");
					if (pesticidesobj == null) {
						pesticidesobj = new JSONObject("{}");
					}
					ArrayList<ClassBean> pesticidesobjclassbeans = getData2ClassBean(pesticidesobj.optJSONArray("type"));
					dataBean.setPesticidesClassBeans(pesticidesobjclassbeans);
					ArrayList<ProductBean> pesticidesobjprobeans = getData2ProductBean(pesticidesobj.optJSONArray("result"));
					dataBean.setPesticidesBeans(pesticidesobjprobeans);

					// 种子
					JSONObject seedobj = object.optJSONObject("seed");
					if (seedobj == null) {
						seedobj = new JSONObject("{}");
					}
					ArrayList<ClassBean> seedclassbeans = getData2ClassBean(seedobj.optJSONArray("type"));
					dataBean.setSeedClassBeans(seedclassbeans);
					ArrayList<ProductBean> seedprobeans = getData2ProductBean(seedobj.optJSONArray("result"));
					dataBean.setSeedBeans(seedprobeans);

					// 农资
					JSONObject nongziobj = object.optJSONObject("nz");
					// The nz and nj sections follow the same fallback and parsing steps but store
					// their products through setNongzi and setNongju.
					if (nongziobj == null) {
						nongziobj = new JSONObject("{}");
					}
					ArrayList<ClassBean> nongziclassbeans = getData2ClassBean(nongziobj.optJSONArray("type"));
					dataBean.setNongziClassBeans(nongziclassbeans);
					ArrayList<ProductBean> nongziprobeans = getData2ProductBean(nongziobj.optJSONArray("result"));
					dataBean.setNongzi(nongziprobeans);

					// 农具
					JSONObject nongjuobj = object.optJSONObject("nj");
					if (nongjuobj == null) {
						nongjuobj = new JSONObject("{}");
					}
					ArrayList<ClassBean> nongjuclassbeans = getData2ClassBean(nongjuobj.optJSONArray("type"));
					dataBean.setNongjuClassBeans(nongjuclassbeans);
					ArrayList<ProductBean> nongjuprobeans = getData2ProductBean(nongjuobj.optJSONArray("result"));
					dataBean.setNongju(nongjuprobeans);

					// The bean is delivered only after all five sections are filled. A body that
					// is not an object fails earlier, at the JSONObject constructor.
					dataInterface.returnData(code, dataBean);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});

	}

	/**
	 * 获取MainTab1的数据
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getMainTab1(String url, RequestParams paramMap, final GetDataInterface<MainTab1Data> dataInterface) {
		// Reads two arrays from one object: ad entries become ImageBean (id, name, image URL) and
		// article entries become NewsBean. Either array may be absent, and it then yields an empty
		// list.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					MainTab1Data dataBean = new MainTab1Data();
					JSONObject object = new JSONObject(data);

					ArrayList<ImageBean> adBeans = new ArrayList<ImageBean>();
					JSONArray adArray = object.optJSONArray("ad");
					// The fallback keeps adBeans non-null, so setAdBeans always receives a list.
					if (adArray == null) {
						adArray = new JSONArray("[]");
					}
					for (int i = 0; i < adArray.length(); i++) {
						ImageBean bean = new ImageBean();
						bean.setImgId(adArray.optJSONObject(i).optString("ad_id"));
						bean.setImginfo(adArray.optJSONObject(i).optString("ad_name"));
						bean.setImgurl(adArray.optJSONObject(i).optString("ad_image"));

						adBeans.add(bean);
					}
					dataBean.setAdBeans(adBeans);

					ArrayList<NewsBean> newsBeans = new ArrayList<NewsBean>();
					JSONArray newsArray = object.optJSONArray("article");
					if (newsArray == null) {
						newsArray = new JSONArray("[]");
					}
					for (int i = 0; i < newsArray.length(); i++) {
						NewsBean bean = new NewsBean();
						bean.setNewsId(newsArray.optJSONObject(i).optString("article_id"));
						bean.setNewsTitle(newsArray.optJSONObject(i).optString("title"));
						bean.setNewsImg(newsArray.optJSONObject(i).optString("image"));
						bean.setNewsTime(newsArray.optJSONObject(i).optString("add_time"));

						// Articles also carry their category id and name, crop name and source,
						// which are stored on the NewsBean next to the title, image and time.
						bean.setNewsTypeId(newsArray.optJSONObject(i).optString("type_id"));
						bean.setNewsType(newsArray.optJSONObject(i).optString("type_name"));
						bean.setCropsName(newsArray.optJSONObject(i).optString("crop_name"));
						bean.setMfrom(newsArray.optJSONObject(i).optString("from"));

						newsBeans.add(bean);
					}
					dataBean.setNewsBeans(newsBeans);

					dataInterface.returnData(code, dataBean);

				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}

			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取MainTab1中生育期动态的数据
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getMainTab1Info(String url, RequestParams paramMap, final GetDataInterface<NewsBean> dataInterface) {
		// Only phase_id and content are read from the response object. The content goes into the
		// bean's news info field, and no title, time or news id is set.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					NewsBean dataBean = new NewsBean();

					// There is no empty-body guard, so a body that is not a JSON object ends in
					// returnErrorData(code, "Exception").
					JSONObject object = new JSONObject(data);
					String phase_id = object.optString("phase_id");
					String content = object.optString("content");
					dataBean.setNewsInfo(content);
					dataBean.setPhase_id(phase_id);

					dataInterface.returnData(code, dataBean);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取搜索页的品牌列表
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getSearchBrands(String url, RequestParams paramMap, final GetDataInterface<ArrayList<BrandBean>> dataInterface) {
		// Builds BrandBean entries directly from a top-level array, reading the same four keys as
		// getMainTab2's brand loop. A change to the brand format needs updating in both places.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					ArrayList<BrandBean> beans = new ArrayList<BrandBean>();
					// An empty body becomes "[]", which yields an empty brand list rather than an
					// error.
					data = MyUtil.isEmpty(data) ? "[]" : data;
					JSONArray beansArray = new JSONArray(data);
					for (int i = 0; i < beansArray.length(); i++) {
						BrandBean bean = new BrandBean();
						bean.setBrandId(beansArray.optJSONObject(i).optString("brand_id"));
						bean.setBrandicon(beansArray.optJSONObject(i).optString("logo"));
						bean.setBrandImg(beansArray.optJSONObject(i).optString("brand_img"));

						bean.setBrandName(beansArray.optJSONObject(i).optString("brand_name"));
						beans.add(bean);
					}

					dataInterface.returnData(code, beans);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取新闻详情推荐的产品列表
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getProList4News(String url, RequestParams paramMap, final GetDataInterface<ArrayList<ProductBean>> dataInterface) {
		// The top-level array is handed to getData2ProductBean. An empty body becomes "[]" and so
		// gives an empty list.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "[]" : data;
					JSONArray beansArray = new JSONArray(data);
					dataInterface.returnData(code, getData2ProductBean(beansArray));
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 搜索产品列表
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getSearchProList(String url, RequestParams paramMap, final GetDataInterface<ProductDataBean> dataInterface) {
		// Expects an object with result (products) and type (category tree). There are no
		// per-category sections as in getProList4brand, so everything lands in ProductDataBean's
		// generic beans and classBeans fields.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					// The fallback here is "{}", matching the object-shaped response, whereas the
					// list endpoints use "[]".
					data = MyUtil.isEmpty(data) ? "{}" : data;
					ProductDataBean dataBean = new ProductDataBean();
					JSONObject jsonObject = new JSONObject(data);
					// 结果
					ArrayList<ProductBean> beans = getData2ProductBean(jsonObject.optJSONArray("result"));
					// 分类
					ArrayList<ClassBean> classBeans = getData2ClassBean(jsonObject.optJSONArray("type"));

					dataBean.setBeans(beans);
					dataBean.setClassBeans(classBeans);

					dataInterface.returnData(code, dataBean);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 产品详情
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getProInfo(String url, RequestParams paramMap, final GetDataInterface<ProductInfoDataBean> dataInterface) {
		// Builds a ProductInfoDataBean from three top-level strings (is_collected,
		// goods_detail_url, collection_id) and a goods_detail array. Each array entry becomes a
		// ProductBean with far more fields than getData2ProductBean copies, including seller,
		// brand logo, quantity limits and several price columns.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "{}" : data;
					ProductInfoDataBean dataBean = new ProductInfoDataBean();
					JSONObject jsonObject = new JSONObject(data);

					// The three top-level values are read before the array, so they are set even
					// when goods_detail is missing.
					String is_collected = jsonObject.optString("is_collected");
					String goods_detail_url = jsonObject.optString("goods_detail_url");
					String collection_id = jsonObject.optString("collection_id");

					dataBean.setCollection_id(collection_id);
					dataBean.setGoods_detail_url(goods_detail_url);
					dataBean.setIs_collected(is_collected);

					// 产品详情
					JSONArray beansArray = jsonObject.optJSONArray("goods_detail");
					if (beansArray == null) {
						beansArray = new JSONArray("[]");
					}
					ArrayList<ProductBean> productBeans = new ArrayList<ProductBean>();

					for (int i = 0; i < beansArray.length(); i++) {
						ProductBean bean = new ProductBean();
						bean.setProId(beansArray.optJSONObject(i).optString("good_id"));
						bean.setProScrollUrl(beansArray.optJSONObject(i).optString("good_scroll_img"));
						bean.setProUrl(beansArray.optJSONObject(i).optString("good_img"));
						bean.setProName(beansArray.optJSONObject(i).optString("good_name"));
						bean.setGood_secientific_name(beansArray.optJSONObject(i).optString("good_scientific_name"));
						bean.setProPrice(beansArray.optJSONObject(i).optString("price"));
						bean.setBrand_name(beansArray.optJSONObject(i).optString("brand_name"));
						bean.setBrand_id(beansArray.optJSONObject(i).optString("brand_id"));
						bean.setBrand_logo(beansArray.optJSONObject(i).optString("logo"));
						bean.setSeller_name(beansArray.optJSONObject(i).optString("seller_name"));
						bean.setSeller_id(beansArray.optJSONObject(i).optString("seller_id"));
						bean.setSeller_img(beansArray.optJSONObject(i).optString("seller_img"));
						bean.setSeller_region(beansArray.optJSONObject(i).optString("seller_region"));
						bean.setCrops_name(beansArray.optJSONObject(i).optString("crops_name"));
						bean.setObject(beansArray.optJSONObject(i).optString("object"));
						bean.setAttr_id(beansArray.optJSONObject(i).optString("attr_id"));
						bean.setDosage(beansArray.optJSONObject(i).optString("dosage"));
						bean.setCarriage_name(beansArray.optJSONObject(i).optString("carriage_name"));// 运费设置
						bean.setService_info(beansArray.optJSONObject(i).optString("service_info"));

						bean.setType_id(beansArray.optJSONObject(i).optString("type_id"));
						bean.setType_name(beansArray.optJSONObject(i).optString("type_name"));
						bean.setSub_type_id(beansArray.optJSONObject(i).optString("sub_type_id"));

						bean.setMin_num(beansArray.optJSONObject(i).optString("min_num"));
						bean.setSub_type_name(beansArray.optJSONObject(i).optString("sub_type_name"));
						bean.setResidual(beansArray.optJSONObject(i).optString("residual"));
						bean.setMax_num(beansArray.optJSONObject(i).optString("max_num"));

						String attrnum = beansArray.optJSONObject(i).optString("shuliang");
						String attrdanwei = beansArray.optJSONObject(i).optString("name");
						String attr_name = beansArray.optJSONObject(i).optString("attr_name");
						// The attribute name shown gets the quantity and unit appended in
						// brackets. Example: attr_name "Bag", shuliang "25" and name "kg" give
						// "Bag(25kg)". Missing keys give empty strings, so a bare attribute still
						// gets brackets, as in "Bag()".
						bean.setAttr_name(attr_name + "(" + attrnum + attrdanwei + ")");
						// The price columns are copied as strings without conversion; any
						// arithmetic on them happens elsewhere.
						bean.setPrice_e(beansArray.optJSONObject(i).optString("price_e"));
						bean.setPrice_jing(beansArray.optJSONObject(i).optString("price_jing"));
						bean.setPrice_nong(beansArray.optJSONObject(i).optString("price_nong"));
						bean.setDilution(beansArray.optJSONObject(i).optString("dilution"));

						productBeans.add(bean);
					}
					dataBean.setProductBeans(productBeans);

					dataInterface.returnData(code, dataBean);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取附近的店铺列表
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getEBusiness(String url, RequestParams paramMap, final GetDataInterface<ArrayList<EBusinessBean>> dataInterface) {
		// Maps an array body to EBusinessBean objects through JsonArrayToList, using "[]" in place
		// of an empty body.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "[]" : data;
					dataInterface.returnData(code, JSONAnalyze.JsonArrayToList(data, EBusinessBean.class));
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取店铺信息
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getBusShopInfo(String url, RequestParams paramMap, final GetDataInterface<ShopInfoDataBean> dataInterface) {
		// Reads two text fields, policy_info and seller_info, and takes the shop's products from
		// all_goods through getData2ProductBean. A missing all_goods gives an empty product list,
		// and an empty body gives a bean with empty strings.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "{}" : data;

					JSONObject jsonObject = new JSONObject(data);
					ShopInfoDataBean dataBean = new ShopInfoDataBean();
					dataBean.setPolicy_info(jsonObject.optString("policy_info"));
					dataBean.setSeller_info(jsonObject.optString("seller_info"));

					ArrayList<ProductBean> productBeans = getData2ProductBean(jsonObject.optJSONArray("all_goods"));
					dataBean.setProductBeans(productBeans);

					dataInterface.returnData(code, dataBean);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取所有的种植信息调查
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getAllCrops(String url, RequestParams paramMap, final GetDataInterface<ArrayList<CropBean>> dataInterface) {
		// Parses a top-level array of crops into CropBean entries. An empty body becomes "[]" and
		// yields an empty list.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "[]" : data;
					JSONArray jsonArray = new JSONArray(data);
					ArrayList<CropBean> beans = new ArrayList<CropBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						CropBean bean = new CropBean();
						bean.setCrop_id(jsonArray.optJSONObject(i).optString("crop_id"));
						bean.setSortName(jsonArray.optJSONObject(i).optString("crop_name"));
						// crop_name is written both as the sort name and as the crop name, so
						// anything that sorts or groups by sort name works on the crop name
						// itself.
						bean.setCrop_name(jsonArray.optJSONObject(i).optString("crop_name"));
						bean.setDescription(jsonArray.optJSONObject(i).optString("description"));
						// area is kept as the raw string; no unit or numeric conversion is
						// applied.
						bean.setArea(jsonArray.optJSONObject(i).optString("area"));

						beans.add(bean);
					}
					dataInterface.returnData(code, beans);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});

	}

	/**
	 * 获取所有的收藏的产品列表的接口
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getAllCollection(String url, RequestParams paramMap, final GetDataInterface<ArrayList<ProductBean>> dataInterface) {
		// Collection entries go through getData2ProductBean, which stores each entry's id as
		// collect_id alongside the product's good_id.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "[]" : data;

					JSONArray beansArray = new JSONArray(data);
					dataInterface.returnData(code, getData2ProductBean(beansArray));
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取用户角色
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getUserRole(String url, RequestParams paramMap, final GetDataInterface<ArrayList<UserRoleBean>> dataInterface) {
		// Uses the same role conversion as GetLoad, but reads from a bare array body with no
		// empty-body guard.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					dataInterface.returnData(code, JSONAnalyze.JsonArrayToList(data, UserRoleBean.class));
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取消息
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 * 
	 */
	public void getMessage(String url, RequestParams paramMap, final GetDataInterface<ArrayList<MessageBean>> dataInterface) {
		// Messages map straight to MessageBean through JsonArrayToList. As in getUserRole, no
		// empty check comes before the conversion.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					dataInterface.returnData(code, JSONAnalyze.JsonArrayToList(data, MessageBean.class));
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 作物长势监测
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 * 
	 */
	public void getCropConditionMonitoring(String url, RequestParams paramMap, final GetDataInterface<ArrayList<NewsBean>> dataInterface) {
		// Reuses NewsBean for crop-condition questions. ask_id is stored as the news id, crop_name
		// as the title, add_time as the time and descript as the body text.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					ArrayList<NewsBean> beans = new ArrayList<NewsBean>();
					// An empty body becomes "[]", which gives an empty list.
					data = MyUtil.isEmpty(data) ? "[]" : data;
					JSONArray jsonArray = new JSONArray(data);

					if (jsonArray == null) {
						jsonArray = new JSONArray("[]");
					}
					for (int i = 0; i < jsonArray.length(); i++) {
						NewsBean bean = new NewsBean();
						bean.setNewsId(jsonArray.optJSONObject(i).optString("ask_id"));
						bean.setNewsTitle(jsonArray.optJSONObject(i).optString("crop_name"));
						bean.setNewsTime(jsonArray.optJSONObject(i).optString("add_time"));
						bean.setNewsInfo(jsonArray.optJSONObject(i).optString("descript"));
						beans.add(bean);
					}
					dataInterface.returnData(code, beans);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 购物车清算
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getPayClear(String url, RequestParams paramMap, final GetDataInterface<PayClearBean> dataInterface) {
		// Assembles checkout data. The role list and the selected address are re-parsed from their
		// nested JSON text. Four single values are each read from their own nested object:
		// area.count, other_area.other_count, yunfei.yunfei and is_zhaoshang.is_zhaoshang.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					PayClearBean dataBean = new PayClearBean();
					JSONObject jsonObject = new JSONObject(data);

					// 当前用户角色
					ArrayList<UserRoleBean> roleBeans = JSONAnalyze.JsonArrayToList(jsonObject.optString("role"),
							UserRoleBean.class);
					// optString turns the nested role array back into JSON text so JsonArrayToList
					// can map it, the same technique GetLoad uses.
					dataBean.setRoleBeans(roleBeans);

					// 选中的地址
					AddressBean addressBean = JSONAnalyze.JsonObjectToObject(jsonObject.optString("address"), AddressBean.class);
					// The address object is handled the same way: its JSON text is handed to
					// JsonObjectToObject and mapped onto AddressBean.
					dataBean.setAddressBean(addressBean);

					// All four nested objects are required. If any of area, other_area, yunfei or
					// is_zhaoshang is absent, optJSONObject returns null and the call throws
					// NullPointerException. The whole result then becomes returnErrorData(code,
					// "Exception").
					String count = jsonObject.optJSONObject("area").optString("count");
					String buycount = jsonObject.optJSONObject("other_area").optString("other_count");
					String carriage = jsonObject.optJSONObject("yunfei").optString("yunfei");
					String is_zhaoshang = jsonObject.optJSONObject("is_zhaoshang").optString("is_zhaoshang");

					dataBean.setCarriage(carriage);
					dataBean.setCount(count);
					dataBean.setBuycount(buycount);
					dataBean.setIs_zhaoshang(is_zhaoshang);

					dataInterface.returnData(code, dataBean);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 手机生成订单
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 *            返回订单号
	 */
	public void getInsertOrder(String url, RequestParams paramMap, final GetDataInterface<String> dataInterface) {
		// This is the only method that hard-codes the third getHttpData argument as true instead
		// of taking it from the caller. The success value is just the order_num string.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, true, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					// A missing order_num yields an empty string, which is still delivered through
					// returnData rather than as an error.
					dataInterface.returnData(code, jsonObject.optString("order_num"));
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取电子商务里面的产品列表
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getProList4EMember(String url, RequestParams paramMap, final GetDataInterface<ArrayList<ProductBean>> dataInterface) {
		// Products come from the goods array of the response object. A missing goods key gives
		// null, which getData2ProductBean turns into an empty list.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONArray beansArray = jsonObject.optJSONArray("goods");
					dataInterface.returnData(code, getData2ProductBean(beansArray));
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取订单列表
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */

	public void getOrderList(String url, RequestParams paramMap, final GetDataInterface<ArrayList<OrderBean>> dataInterface) {
		// Turns each order row into an OrderBean holding exactly one ProductBean and one
		// AddressBean, both built from fields of that same row. order_id is written to both id and
		// order_id.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					ArrayList<OrderBean> beans = new ArrayList<OrderBean>();
					JSONObject jsonObject = new JSONObject(data);
					JSONArray beansArray = jsonObject.optJSONArray("order");
					// A missing order key gives an empty list rather than an error.
					if (beansArray == null) {
						beansArray = new JSONArray("[]");
					}
					for (int i = 0; i < beansArray.length(); i++) {
						OrderBean bean = new OrderBean();
						bean.setId(beansArray.optJSONObject(i).optString("order_id"));
						bean.setOrder_id(beansArray.optJSONObject(i).optString("order_id"));
						bean.setOrdernum(beansArray.optJSONObject(i).optString("order_num"));
						bean.setPrice(beansArray.optJSONObject(i).optString("money"));
						bean.setTime(beansArray.optJSONObject(i).optString("add_time"));
						bean.setSeller_id(beansArray.optJSONObject(i).optString("seller_id"));
						bean.setSeller_name(beansArray.optJSONObject(i).optString("seller_name"));
						bean.setSeller_img(beansArray.optJSONObject(i).optString("seller_img"));
						bean.setPay_status(beansArray.optJSONObject(i).optString("pay_status"));

						// Each row gets its own one-element product list. Rows that share an order
						// number are not merged here, so each row stays a separate OrderBean.
						ArrayList<ProductBean> productBeans = new ArrayList<ProductBean>();
						ProductBean productBean = new ProductBean();
						productBean.setProId(beansArray.optJSONObject(i).optString("good_id"));
						productBean.setProName(beansArray.optJSONObject(i).optString("good_name"));
						productBean.setProUrl(beansArray.optJSONObject(i).optString("good_img"));
						productBean.setType_id(beansArray.optJSONObject(i).optString("type_id"));
						productBean.setAttr_name(beansArray.optJSONObject(i).optString("attr_name"));
						// good_num is stored as the product's buy count.
						productBean.setBuyCount(beansArray.optJSONObject(i).optString("good_num"));
						productBeans.add(productBean);
						bean.setProductBeans(productBeans);

						// The row's user_name, tel and address are copied into an AddressBean
						// attached to the order.
						AddressBean addressBean = new AddressBean();
						addressBean.setName(beansArray.optJSONObject(i).optString("user_name"));
						addressBean.setMobile(beansArray.optJSONObject(i).optString("tel"));
						addressBean.setAddress(beansArray.optJSONObject(i).optString("address"));
						bean.setAddressBean(addressBean);

						beans.add(bean);
					}
					dataInterface.returnData(code, beans);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 从供应商进去的产品列表
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getGoodsBySeller(String url, RequestParams paramMap, final GetDataInterface<ArrayList<ProductBean>> dataInterface) {
		// Reads five product arrays from one object and joins them into a single flat list. Any
		// category key may be absent, and that category then adds nothing.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "{}" : data;
					JSONObject jsonObject = new JSONObject(data);
					ArrayList<ProductBean> beans = new ArrayList<ProductBean>();
					ArrayList<ProductBean> fertilizertypeprobeans = getData2ProductBean(jsonObject.optJSONArray("fertilizer")); // 肥料
					ArrayList<ProductBean> pesticidesobjprobeans = getData2ProductBean(jsonObject.optJSONArray("pesticides")); // 农药
					ArrayList<ProductBean> seedprobeans = getData2ProductBean(jsonObject.optJSONArray("seed")); // 种子
					ArrayList<ProductBean> nzprobeans = getData2ProductBean(jsonObject.optJSONArray("nz")); // 农资
					ArrayList<ProductBean> njprobeans = getData2ProductBean(jsonObject.optJSONArray("nj")); // 农具

					// The list order is pesticides, fertilizer, seed, nz, nj, which differs from
					// the order the arrays are parsed above. Example: 2 pesticides and 3
					// fertilizers put pesticides at indexes 0-1 and fertilizers at 2-4.
					beans.addAll(pesticidesobjprobeans);
					beans.addAll(fertilizertypeprobeans);
					beans.addAll(seedprobeans);
					beans.addAll(nzprobeans);
					beans.addAll(njprobeans);

					dataInterface.returnData(code, beans);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 从政策获取文章
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getNewsForPolicy(String url, RequestParams paramMap, final GetDataInterface<NewsBean> dataInterface) {
		// Reads only title and descript from a single object into a NewsBean. No id or time is
		// set, and an empty body yields a bean with empty strings.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "{}" : data;
					JSONObject jsonObject = new JSONObject(data);
					NewsBean dataBean = new NewsBean();
					dataBean.setNewsTitle(jsonObject.optString("title"));
					dataBean.setNewsInfo(jsonObject.optString("descript"));
					dataInterface.returnData(code, dataBean);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 消息是否已读接口
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getUnRead(String url, RequestParams paramMap, final GetDataInterface<String> dataInterface) {
		// Returns msgCount as a string, or an empty string when the key is absent. No numeric
		// conversion is done.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "{}" : data;
					JSONObject jsonObject = new JSONObject(data);
					dataInterface.returnData(code, jsonObject.optString("msgCount"));
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取作物长势详情
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getAskInfo(String url, RequestParams paramMap, final GetDataInterface<CropConditionMonDataBean> dataInterface) {
		// Combines the question in ask[0] with every entry of reply into a
		// CropConditionMonDataBean. The replies are split into two groups and joined again, so
		// role-5 replies come before the rest.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "{}" : data;
					JSONObject jsonObject = new JSONObject(data);
					CropConditionMonDataBean dataBean = new CropConditionMonDataBean();

					JSONArray jsonArray = jsonObject.optJSONArray("ask");
					if (jsonArray == null) {
						jsonArray = new JSONArray("[]");
					}
					// Only the first ask element is read. An empty or missing ask leaves the
					// question fields at the bean's defaults while the replies are still parsed.
					if (jsonArray.length() > 0) {
						dataBean.setName(jsonArray.optJSONObject(0).optString("name"));
						dataBean.setTel(jsonArray.optJSONObject(0).optString("tel"));
						dataBean.setCrop_name(jsonArray.optJSONObject(0).optString("crop_name"));
						dataBean.setCity(jsonArray.optJSONObject(0).optString("city"));
						dataBean.setAddress(jsonArray.optJSONObject(0).optString("address"));
						dataBean.setDescript(jsonArray.optJSONObject(0).optString("descript"));
						dataBean.setImage(jsonArray.optJSONObject(0).optString("image"));
					}

					JSONArray jsonArray2 = jsonObject.optJSONArray("reply");
					if (jsonArray2 == null) {
						jsonArray2 = new JSONArray("[]");
					}

					ArrayList<CropConditionMonReply> replies = new ArrayList<CropConditionMonReply>();
					ArrayList<CropConditionMonReply> replies1 = new ArrayList<CropConditionMonReply>();
					ArrayList<CropConditionMonReply> replies2 = new ArrayList<CropConditionMonReply>();

					for (int i = 0; i < jsonArray2.length(); i++) {
						CropConditionMonReply reply = new CropConditionMonReply();
						reply.setReply_id(jsonArray2.optJSONObject(i).optString("reply_id"));
						reply.setContent(jsonArray2.optJSONObject(i).optString("content"));
						reply.setAsk_id(jsonArray2.optJSONObject(i).optString("ask_id"));
						reply.setUser_name(jsonArray2.optJSONObject(i).optString("user_name"));
						reply.setAdd_time(jsonArray2.optJSONObject(i).optString("add_time"));
						reply.setSymptoms_name(jsonArray2.optJSONObject(i).optString("symptoms_name"));

						String userid = jsonArray2.optJSONObject(i).optString("reply_user_id");
						reply.setReply_user_id(userid);
						String headimg = jsonArray2.optJSONObject(i).optString("head_img");
						// The head image name is appended unchanged here, without the "_s."
						// substitution that GetLoad applies.
						reply.setHead_img(Constant.URL_getgetHeadImg + "?user_id=" + userid + "&img_name=" + headimg);

						reply.setReply_num(jsonArray2.optJSONObject(i).optString("reply_num"));

						// A missing user_role falls back to an empty array. The loop below then
						// does not run, and is_njs keeps whatever value CropConditionMonReply
						// starts with.
						JSONArray array = jsonArray2.optJSONObject(i).optJSONArray("user_role");
						if (array == null) {
							array = new JSONArray("[]");
						}
						// 角色5为农技员，任一角色命中即可
						for (int j = 0; j < array.length(); j++) {
							// The else branch sets "0" for each non-matching role until role 5 is
							// found; then it sets "1" and breaks. Example: roles [2, 5, 3] set "0"
							// and then "1", and 3 is never looked at.
							if ("5".equals(array.optJSONObject(j).optString("role_id"))) {
								reply.setIs_njs("1");
								break;
							} else {
								reply.setIs_njs("0");
							}
						}

						// 农技员的回复排在前面
						if (reply.getIs_njs().equals("1")) {
							// Two buckets keep the server order within each group, so the final
							// list is a stable partition. Example: replies A(other), B(role 5),
							// C(other), D(role 5) end up as B, D, A, C.
							replies1.add(reply);
						} else {
							replies2.add(reply);
						}
					}

					// Role-5 replies are added first and the others after, which produces the
					// final order stored on the bean.
					replies.addAll(replies1);
					replies.addAll(replies2);

					dataBean.setReplyBeans(replies);

					dataInterface.returnData(code, dataBean);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取症状的列表接口
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getSymptomsName(String url, RequestParams paramMap, final GetDataInterface<ArrayList<SymptomBean>> dataInterface) {
		// Fills each SymptomBean from the phase_* keys: phase_id becomes the symptom id and
		// phase_name the name, with description and img stored alongside.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "[]" : data;
					ArrayList<SymptomBean> beans = new ArrayList<SymptomBean>();
					JSONArray jsonArray = new JSONArray(data);

					for (int i = 0; i < jsonArray.length(); i++) {
						SymptomBean bean = new SymptomBean();
						bean.setSymptom_id(jsonArray.optJSONObject(i).optString("phase_id"));
						bean.setSymptom_name(jsonArray.optJSONObject(i).optString("phase_name"));
						bean.setSymptom_des(jsonArray.optJSONObject(i).optString("description"));
						bean.setSymptom_img(jsonArray.optJSONObject(i).optString("img"));

						beans.add(bean);
					}
					dataInterface.returnData(code, beans);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取终端
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getDealers(String url, RequestParams paramMap, final GetDataInterface<ArrayList<DealersBean>> dataInterface) {
		// Each dealer row maps de_id to the user id, name to the user name, address to the area,
		// tel to the phone, and copies seller_id as is.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "[]" : data;
					ArrayList<DealersBean> beans = new ArrayList<DealersBean>();
					JSONArray jsonArray = new JSONArray(data);

					for (int i = 0; i < jsonArray.length(); i++) {
						DealersBean bean = new DealersBean();
						bean.setUserId(jsonArray.optJSONObject(i).optString("de_id"));
						bean.setUserName(jsonArray.optJSONObject(i).optString("name"));
						bean.setUserArea(jsonArray.optJSONObject(i).optString("address"));
						bean.setUserTel(jsonArray.optJSONObject(i).optString("tel"));
						bean.setSeller_id(jsonArray.optJSONObject(i).optString("seller_id"));
						beans.add(bean);
					}
					dataInterface.returnData(code, beans);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取零售商详情
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getRetailerInfo(String url, RequestParams paramMap, final GetDataInterface<RetailerBean> dataInterface) {
		// Maps the whole response object onto RetailerBean through JsonObjectToObject, using "{}"
		// for an empty body.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "{}" : data;
					dataInterface.returnData(code, JSONAnalyze.JsonObjectToObject(data, RetailerBean.class));
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取农户详情
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getFarmerInfo(String url, RequestParams paramMap, final GetDataInterface<FarmerBean> dataInterface) {
		// Farmer details come from the nested user_info object, and the crop list comes from
		// crops_info. company_name and company_add are stored as the farmer's name and address.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "{}" : data;
					FarmerBean dataBean = new FarmerBean();
					JSONObject object = new JSONObject(data);
					// user_info is required. If it is absent, optJSONObject returns null and this
					// first lookup throws, so the call ends in returnErrorData(code, "Exception").
					// Because "{}" has no user_info, an empty body ends the same way.
					dataBean.setFarmer_id(object.optJSONObject("user_info").optString("farmer_id"));
					dataBean.setUser_id(object.optJSONObject("user_info").optString("user_id"));
					dataBean.setName(object.optJSONObject("user_info").optString("company_name"));
					dataBean.setAddress(object.optJSONObject("user_info").optString("company_add"));
					dataBean.setTel(object.optJSONObject("user_info").optString("tel"));
					//地区或者片区信息
					dataBean.setArea(object.optJSONObject("user_info").optString("area"));
					//农户图片信息
					dataBean.setFilepath(object.optJSONObject("user_info").optString("filepath"));
					JSONArray jsonArray = object.optJSONArray("crops_info");
					// crops_info is optional; without it the farmer gets an empty crop list.
					if (jsonArray == null) {
						jsonArray = new JSONArray("[]");
					}
					ArrayList<CropBean> cropBeans = new ArrayList<CropBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						CropBean bean = new CropBean();
						bean.setCrop_name(jsonArray.optJSONObject(i).optString("crop_name"));
						bean.setArea(jsonArray.optJSONObject(i).optString("area"));
						cropBeans.add(bean);
					}
					dataBean.setCropBeans(cropBeans);

					dataInterface.returnData(code, dataBean);

				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取电商农门的详情列表
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getElist(String url, RequestParams paramMap, final GetDataInterface<EListBean> dataInterface) {
		// Builds one summary EListBean. Its emems list holds an EListBean for each e_nm entry, and
		// it carries four totals, each taken from the first element of its own array.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "{}" : data;
					EListBean bean = new EListBean();
					JSONObject object = new JSONObject(data);
					JSONArray jsonArray = object.optJSONArray("e_nm");
					if (jsonArray == null) {
						jsonArray = new JSONArray("[]");
					}
					ArrayList<EListBean> emems = new ArrayList<EListBean>();
					for (int i = 0; i < jsonArray.length(); i++) {
						EListBean dataBean = new EListBean();
						dataBean.setUser_name(jsonArray.optJSONObject(i).optString("user_name"));
						dataBean.setTel(jsonArray.optJSONObject(i).optString("tel"));

						String user_id = jsonArray.optJSONObject(i).optString("user_id");

						// The head image URL is built from Constant.URL_getgetHeadImg, user_id and
						// the raw head_img name, with no "_s." substitution.
						dataBean.setHead_img(Constant.URL_getgetHeadImg + "?user_id=" + user_id + "&img_name="
								+ jsonArray.optJSONObject(i).optString("head_img"));

						dataBean.setArea(jsonArray.optJSONObject(i).optString("area"));
						// 营销目标区
						dataBean.setTarget_address(jsonArray.optJSONObject(i).optString("target_address"));

						JSONArray array = jsonArray.optJSONObject(i).optJSONArray("crops");

						StringBuffer buffer = new StringBuffer();
						if (array == null) {
							array = new JSONArray("[]");
						}
						// Crop names are joined with commas and no trailing separator.
						// ["rice","wheat"] gives "rice,wheat", one entry gives "rice", and none
						// gives an empty string.
						for (int j = 0; j < array.length(); j++) {
							buffer.append(array.optString(j));
							if (j < array.length() - 1) {
								buffer.append(",");
							}
						}
						dataBean.setCropNames(buffer.toString());
						emems.add(dataBean);
					}
					bean.setEmems(emems);

					JSONArray e_nm_num = object.optJSONArray("e_nm_num");

					// Each total is set only when its array exists and has at least one element;
					// otherwise the bean keeps its default for that field. Only index 0 of each
					// array is read.
					if (e_nm_num != null && e_nm_num.length() > 0) {
						bean.setEmem_num(e_nm_num.optJSONObject(0).optString("count"));
					}

					JSONArray farmer_num = object.optJSONArray("farmer_num");
					if (farmer_num != null && farmer_num.length() > 0) {
						bean.setFarmer_num(farmer_num.optJSONObject(0).optString("count"));
					}

					JSONArray e_area = object.optJSONArray("e_area");
					if (e_area != null && e_area.length() > 0) {
						bean.setEmem_area(e_area.optJSONObject(0).optString("area"));
					}

					JSONArray n_area = object.optJSONArray("n_area");
					if (n_area != null && n_area.length() > 0) {
						bean.setFarmer_area(n_area.optJSONObject(0).optString("area"));
					}

					dataInterface.returnData(code, bean);

				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取电商农门的厂商信息
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getCompany(String url, RequestParams paramMap, final GetDataInterface<Map<String, String>> dataInterface) {
		// Returns a two-entry map with the keys "company" and "tel"; each value is an empty string
		// when the key is absent.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "{}" : data;
					Map<String, String> dataBean = new HashMap<String, String>();
					JSONObject object = new JSONObject(data);
					dataBean.put("company", object.optString("company"));
					dataBean.put("tel", object.optString("tel"));
					dataInterface.returnData(code, dataBean);

				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取指定作物调查信息
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getCropDosage(String url, RequestParams paramMap, final GetDataInterface<ArrayList<DosageBean>> dataInterface) {
		// Maps an array body to DosageBean objects through JsonArrayToList, using "[]" in place of
		// an empty body.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "[]" : data;
					dataInterface.returnData(code, JSONAnalyze.JsonArrayToList(data, DosageBean.class));
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取证书信息
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getZhengShu(String url, RequestParams paramMap, final GetDataInterface<ArrayList<String>> dataInterface) {
		// Each array element is taken with optString, so numbers and other non-string values
		// arrive as their string forms.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "[]" : data;
					JSONArray jsonArray = new JSONArray(data);
					ArrayList<String> beans = new ArrayList<String>();
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							beans.add(jsonArray.optString(i));
						}
					}
					dataInterface.returnData(code, beans);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取电商个人信息
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getEnongmenInfo(String url, RequestParams paramMap, final GetDataInterface<EMemDataBean> dataInterface) {
		// The crops value is kept raw as the crop ids, while the crops_name array is flattened
		// below into one display string.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "{}" : data;
					EMemDataBean dataBean = new EMemDataBean();
					JSONObject jsonObject = new JSONObject(data);
					dataBean.setUser_name(jsonObject.optString("user_name"));
					dataBean.setTel(jsonObject.optString("tel"));
					dataBean.setAddress(jsonObject.optString("address"));
					// 营销目标区
					dataBean.setTarget_address(jsonObject.optString("target_address"));
					dataBean.setArea(jsonObject.optString("area"));
					dataBean.setMajor(jsonObject.optString("major"));
					dataBean.setSchool(jsonObject.optString("school"));
					dataBean.setGraduation(jsonObject.optString("graduation"));
					dataBean.setCropsid(jsonObject.optString("crops"));
					JSONArray jsonArray = jsonObject.optJSONArray("crops_name");
					if (jsonArray == null) {
						jsonArray = new JSONArray("[]");
					}
					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < jsonArray.length(); i++) {
						// A ";" is appended after every name, including the last. ["rice","wheat"]
						// gives "rice;wheat;", and an empty array gives an empty string. getElist
						// joins with commas and no trailing separator instead.
						buffer.append(jsonArray.optString(i) + ";");
					}
					dataBean.setCrops_name(buffer.toString());
					dataInterface.returnData(code, dataBean);

				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

	/**
	 * 获取相关症状信息
	 * 
	 * @param url
	 * @param paramMap
	 * @param dataInterface
	 */
	public void getPhaseInfo(String url, RequestParams paramMap, final GetDataInterface<Map<String, String>> dataInterface) {
		// Returns a map with "imgs", taken from the img key, and "description". The img value is
		// kept as one string, exactly as the server sent it.
		AsyncHttpUtil.getInstance().getHttpData(url, paramMap, new GetDataInterface<String>() {

			@Override
			public void returnData(String code, String data) {
				try {
					data = MyUtil.isEmpty(data) ? "{}" : data;
					Map<String, String> dataBean = new HashMap<String, String>();

					JSONObject jsonObject = new JSONObject(data);
					String imgs = jsonObject.optString("img");
					String description = jsonObject.optString("description");

					dataBean.put("imgs", imgs);
					dataBean.put("description", description);

					dataInterface.returnData(code, dataBean);
				} catch (Exception e) {
					dataInterface.returnErrorData(code, "Exception");
					e.printStackTrace();
				}
			}

			@Override
			public void returnErrorData(String code, String errorString) {
				dataInterface.returnErrorData(code, errorString);
			}

			@Override
			public void returnErrorData() {
				dataInterface.returnErrorData();
			}
		});
	}

}
