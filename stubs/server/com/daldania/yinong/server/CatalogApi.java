package com.daldania.yinong.server;

import static com.daldania.yinong.server.StubServer.abs;
import static com.daldania.yinong.server.StubServer.inList;
import static com.daldania.yinong.server.StubServer.need;
import static com.daldania.yinong.server.StubServer.newest;
import static com.daldania.yinong.server.StubServer.num;
import static com.daldania.yinong.server.StubServer.page;
import static com.daldania.yinong.server.StubServer.pick;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

import com.daldania.yinong.server.StubServer.Fail;
import com.daldania.yinong.server.StubServer.Req;
import com.ibm.icu.util.ChineseCalendar;

/**
 * 城市与天气、首页文章、商品目录（品牌、厂家、经销网点、政策、用量、证书）、病症、作物，以及图片和商品详情页。
 */
class CatalogApi {

	/** 二十四节气，从春分（太阳黄经 0 度）起每 15 度一个 */
	private static final String TERMS = "春分清明谷雨立夏小满芒种夏至小暑大暑立秋处暑白露秋分寒露霜降立冬小雪大雪冬至小寒大寒立春雨水惊蛰";
	private static final String MONTHS = "正二三四五六七八九十冬腊";
	private static final String DIGITS = "一二三四五六七八九十";

	static void register(final StubServer s) {
		s.route("/getArea", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject city : s.rows("cities")) {
				out.put(pick(city, "city_id", "city_name"));
			}
			return out;
		});
		// 气温和图标取自城市，日期、农历和节气按北京时间算
		s.route("/getAreaWeather", r -> {
			String name = r.p("cityName").replaceAll("市$", "");
			JSONObject city = null;
			for (JSONObject row : s.rows("cities")) {
				city = row.optString("city_name").replaceAll("市$", "").equals(name) ? row : city;
			}
			if (city == null || city.optString("weather").isEmpty()) {
				throw new Fail("暂无该城市天气");
			}
			TimeZone zone = TimeZone.getTimeZone("Asia/Shanghai");
			Calendar day = Calendar.getInstance(zone);
			SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			date.setTimeZone(zone);
			ChineseCalendar lunar = new ChineseCalendar(com.ibm.icu.util.TimeZone.getTimeZone("Asia/Shanghai"),
					com.ibm.icu.util.ULocale.CHINA);
			lunar.setTimeInMillis(day.getTimeInMillis());
			int d = lunar.get(ChineseCalendar.DAY_OF_MONTH);
			day.set(Calendar.HOUR_OF_DAY, 0);
			day.set(Calendar.MINUTE, 0);
			day.set(Calendar.SECOND, 0);
			day.set(Calendar.MILLISECOND, 0);
			int from = (int) (sunLongitude(day.getTimeInMillis()) / 15);
			int to = (int) (sunLongitude(day.getTimeInMillis() + 86400000L) / 15);
			String code = city.optString("weather");
			return new JSONObject().put("temp_now", city.optString("temp") + "℃")
					.put("weekday", "星期" + "日一二三四五六".charAt(day.get(Calendar.DAY_OF_WEEK) - 1))
					.put("date", date.format(day.getTime()))
					.put("lunar_month", (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
							+ MONTHS.charAt(lunar.get(ChineseCalendar.MONTH)) + "月")
					.put("lunar_day", d <= 10 ? "初" + DIGITS.charAt(d - 1) : d < 20 ? "十" + DIGITS.charAt(d - 11)
							: d == 20 ? "二十" : d < 30 ? "廿" + DIGITS.charAt(d - 21) : "三十")
					.put("solarterm", from == to ? "" : TERMS.substring(2 * to, 2 * to + 2))
					.put("dayPictureUrl", r.base + "img/weather/day/" + code + ".png")
					.put("nightPictureUrl", r.base + "img/weather/night/" + code + ".png");
		});
		s.route("/getMainTab1", r -> {
			String area = r.p("area_id");
			JSONArray ads = new JSONArray();
			for (JSONObject ad : s.rows("ads")) {
				if (ad.optString("city_id").isEmpty() || ad.optString("city_id").equals(area)) {
					ads.put(pick(ad, "ad_id", "ad_name").put("ad_image", abs(r, ad.optString("ad_image"))));
				}
			}
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject article : s.rows("articles")) {
				if (article.optString("city_id").isEmpty() || article.optString("city_id").equals(area)) {
					list.add(article);
				}
			}
			JSONArray articles = new JSONArray();
			for (JSONObject a : page(newest(list, "add_time"), r)) {
				articles.put(pick(a, "article_id", "title", "add_time", "type_id", "type_name", "crop_name", "from")
						.put("image", abs(r, a.optString("image"))));
			}
			return new JSONObject().put("ad", ads).put("article", articles);
		});
		s.route("/getMainTab1Info", r -> pick(article(s, r), "phase_id", "content"));
		s.route("/getMainTab1InfoProList", r -> {
			return products(s, r, page(goods(s, article(s, r).optString("good_ids"), "type_id", r.p("type")), r));
		});
		s.route("/getMainTab2", r -> {
			JSONArray types = new JSONArray();
			for (JSONObject type : s.rows("types")) {
				types.put(type(s, r, type, null));
			}
			return new JSONObject().put("brand", brands(r, page(s.rows("brands"), r))).put("type", types);
		});
		s.route("/getSearchBrands", r -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject brand : s.rows("brands")) {
				if (brand.optString("brand_name").contains(r.p("brand_name"))) {
					list.add(brand);
				}
			}
			return brands(r, page(list, r));
		});
		s.route("/getSearchProList", r -> {
			String word = r.p("goods_name");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject good : s.where("goods", "type_id", r.p("type"))) {
				if ((r.p("sub_type_id").isEmpty() || r.p("sub_type_id").equals(good.optString("sub_type_id")))
						&& (good.optString("good_name").contains(word) || good.optString("good_scientific_name").contains(word))) {
					list.add(good);
				}
			}
			JSONArray types = new JSONArray();
			for (JSONObject type : s.where("types", "type_id", r.p("type"))) {
				types.put(type(s, r, type, null));
			}
			return new JSONObject().put("result", products(s, r, page(list, r))).put("type", types);
		});
		s.route("/getProList4Berand", r -> {
			String brand = need(s.get("brands", r.p("brand_id")), "品牌不存在").optString("brand_id");
			JSONObject out = new JSONObject();
			for (JSONObject type : s.rows("types")) {
				List<JSONObject> list = s.where("goods", "brand_id", brand, "type_id", type.optString("type_id"));
				List<String> subs = new ArrayList<String>();
				for (JSONObject good : list) {
					subs.add(good.optString("sub_type_id"));
				}
				JSONArray types = new JSONArray();
				if (!list.isEmpty()) {
					types.put(type(s, r, type, subs));
				}
				out.put(type.optString("key"), new JSONObject().put("type", types).put("result", products(s, r, list)));
			}
			return out;
		});
		s.route("/getGoodListBySeller", r -> {
			String seller = need(s.get("sellers", r.p("seller_id")), "厂家不存在").optString("seller_id");
			JSONObject out = new JSONObject();
			for (JSONObject type : s.rows("types")) {
				out.put(type.optString("key"), products(s, r, s.where("goods", "seller_id", seller, "type_id", type.optString("type_id"))));
			}
			return out;
		});
		s.route("/getProInfo", r -> {
			JSONObject good = good(s, r);
			String id = good.optString("good_id");
			JSONObject mine = s.find("collections", "user_id", r.p("user_id"), "good_id", id);
			JSONArray details = new JSONArray();
			for (JSONObject attr : s.where("attrs", "good_id", id)) {
				JSONObject row = pick(attr, "attr_id", "attr_name", "shuliang", "name", "price", "price_nong", "price_e", "price_jing",
						"min_num", "max_num");
				for (String key : new String[] { "good_id", "good_name", "good_scientific_name", "brand_id", "seller_id", "object",
						"service_info", "carriage_name", "type_id", "sub_type_id", "residual", "dosage", "dilution" }) {
					row.put(key, good.optString(key));
				}
				details.put(row.put("crops_name", good.optString("object")).put("good_img", abs(r, good.optString("good_img")))
						.put("good_scroll_img", abs(r, good.optString("good_scroll_img")))
						.put("brand_name", s.field("brands", good.optString("brand_id"), "brand_name"))
						.put("logo", abs(r, s.field("brands", good.optString("brand_id"), "logo")))
						.put("seller_name", s.field("sellers", good.optString("seller_id"), "seller_name"))
						.put("seller_img", abs(r, s.field("sellers", good.optString("seller_id"), "seller_img")))
						.put("seller_region", s.field("sellers", good.optString("seller_id"), "seller_region"))
						.put("type_name", s.field("types", good.optString("type_id"), "type_name"))
						.put("sub_type_name", s.field("sub_types", good.optString("sub_type_id"), "sub_type_name")));
			}
			return new JSONObject().put("is_collected", mine != null ? "1" : "0").put("collection_id", mine != null ? mine.optString("id") : "")
					.put("goods_detail_url", r.base + "goods/detail?good_id=" + id).put("goods_detail", details);
		});
		s.route("/getDosage", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject row : s.where("dosages", "good_id", r.p("good_id"))) {
				out.put(pick(row, "crop_name", "dosage", "name"));
			}
			return out;
		});
		s.route("/getZhengShu", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject row : s.where("certs", "good_id", r.p("good_id"))) {
				out.put(abs(r, row.optString("img")));
			}
			return out;
		});
		// 网点的 good_ids 为空时经销厂家的全部商品；type jsx 只要经销商
		s.route("/getDealers", r -> {
			String city = r.p("city").replaceAll("市$", "");
			JSONArray out = new JSONArray();
			for (JSONObject row : s.where("dealers", "seller_id", r.p("seller_id"))) {
				String goods = row.optString("good_ids");
				if ((r.p("good_id").isEmpty() || goods.isEmpty() || inList(goods, r.p("good_id")))
						&& row.optString("address").contains(city) && (!r.p("type").equals("jsx") || row.optString("type").equals("jsx"))) {
					out.put(pick(row, "de_id", "name", "address", "tel", "seller_id"));
				}
			}
			return out;
		});
		// 先找该商品的政策，没有时用厂家的通用政策（good_id 为空）
		s.route("/getPolicy", r -> {
			JSONObject general = null;
			for (JSONObject row : s.where("policies", "seller_id", r.p("seller_id"))) {
				if (row.optString("good_id").equals(r.p("good_id"))) {
					return pick(row, "title", "descript");
				}
				general = general == null && row.optString("good_id").isEmpty() ? row : general;
			}
			return pick(need(general, "暂无优惠政策"), "title", "descript");
		});
		s.route("/getShopInfo", r -> {
			JSONObject seller = need(s.get("sellers", r.p("seller_id")), "店铺不存在");
			return pick(seller, "policy_info", "seller_info").put("all_goods",
					products(s, r, s.where("goods", "seller_id", seller.optString("seller_id"))));
		});
		s.route("/getGoodsBySym", r -> {
			JSONObject symptom = s.find("symptoms", "phase_name", r.p("symptoms_name"));
			return products(s, r, goods(s, symptom == null ? "" : symptom.optString("good_ids")));
		});
		s.route("/getSymptoms", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject row : s.rows("symptoms")) {
				out.put(pick(row, "phase_id", "phase_name", "description").put("img", abs(r, row.optString("img"))));
			}
			return out;
		});
		s.route("/getPhaseInfo", r -> {
			JSONObject row = need(s.find("symptoms", "phase_name", r.p("phase_name")), "暂无该病症信息");
			return pick(row, "description").put("img", abs(r, row.optString("img")));
		});
		s.route("/getAllCrops", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject row : s.rows("crops")) {
				out.put(pick(row, "crop_id", "crop_name", "description"));
			}
			return out;
		});
		s.route("/img/", r -> {
			String name = "img/" + r.p("_path");
			return s.images.contains(name) ? StubServer.image(name, StubServer.png(name)) : StubServer.notFound();
		});
		s.route("/goods/detail", r -> {
			JSONObject good = s.get("goods", r.p("good_id"));
			if (good == null) {
				return StubServer.notFound();
			}
			StringBuilder body = new StringBuilder("<p>" + good.optString("good_scientific_name") + "</p>");
			for (String img : abs(r, good.optString("good_scroll_img")).split(";")) {
				body.append("<p><img src=\"").append(img).append("\" width=\"100%\"></p>");
			}
			body.append("<p>").append(good.optString("detail")).append("</p><table>");
			for (JSONObject attr : s.where("attrs", "good_id", good.optString("good_id"))) {
				body.append("<tr><td>").append(attr.optString("attr_name")).append('(').append(attr.optString("shuliang"))
						.append(attr.optString("name")).append(")</td><td>¥").append(attr.optString("price")).append("</td></tr>");
			}
			return StubServer.html(200, good.optString("good_name"), body.append("</table>").toString());
		});
	}

	/** 商品列表的一行，价格取最低的规格价 */
	static JSONObject product(StubServer s, Req r, JSONObject good) throws Exception {
		double price = -1;
		for (JSONObject attr : s.where("attrs", "good_id", good.optString("good_id"))) {
			price = price < 0 ? num(attr.optString("price")) : Math.min(price, num(attr.optString("price")));
		}
		return pick(good, "good_id", "good_name", "object", "is_zhaoshang", "type_id", "sub_type_id")
				.put("good_img", abs(r, good.optString("good_img")))
				.put("price", price < 0 ? "" : String.format(Locale.US, "%.2f", price))
				.put("seller_name", s.field("sellers", good.optString("seller_id"), "seller_name"))
				.put("brand_name", s.field("brands", good.optString("brand_id"), "brand_name"))
				.put("type_name", s.field("types", good.optString("type_id"), "type_name"));
	}

	static JSONArray products(StubServer s, Req r, List<JSONObject> goods) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject good : goods) {
			out.put(product(s, r, good));
		}
		return out;
	}

	/** id 在 ids 里、各 key 等于其 value 的商品 */
	private static List<JSONObject> goods(StubServer s, String ids, String... pairs) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject good : s.where("goods", pairs)) {
			if (inList(ids, good.optString("good_id"))) {
				list.add(good);
			}
		}
		return list;
	}

	/** 请求里 good_id 指的商品 */
	static JSONObject good(StubServer s, Req r) {
		return need(s.get("goods", r.p("good_id")), "商品不存在");
	}

	private static JSONObject article(StubServer s, Req r) {
		return need(s.get("articles", r.p("article_id")), "文章不存在");
	}

	private static JSONArray brands(Req r, List<JSONObject> list) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject brand : list) {
			out.put(pick(brand, "brand_id", "brand_name").put("logo", abs(r, brand.optString("logo")))
					.put("brand_img", abs(r, brand.optString("brand_img"))));
		}
		return out;
	}

	/** 一个大类和它的小类（subs 不为 null 时只要其中的小类） */
	private static JSONObject type(StubServer s, Req r, JSONObject type, List<String> subs) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject sub : s.where("sub_types", "type_id", type.optString("type_id"))) {
			if (subs == null || subs.contains(sub.optString("sub_type_id"))) {
				list.put(pick(sub, "sub_type_id", "sub_type_name"));
			}
		}
		return pick(type, "type_id", "type_name").put("img", abs(r, type.optString("img"))).put("sub_type", list);
	}

	/** 太阳视黄经（度），简化公式，误差约 0.01 度 */
	private static double sunLongitude(long millis) {
		double days = millis / 86400000.0 - 10957.5;
		double g = Math.toRadians(357.529 + 0.98560028 * days);
		double l = 280.459 + 0.98564736 * days + 1.915 * Math.sin(g) + 0.020 * Math.sin(2 * g);
		return (l % 360 + 360) % 360;
	}
}
