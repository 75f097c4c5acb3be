package com.daldania.yinong.server;

import static com.daldania.yinong.server.StubServer.abs;
import static com.daldania.yinong.server.StubServer.need;
import static com.daldania.yinong.server.StubServer.newest;
import static com.daldania.yinong.server.StubServer.num;
import static com.daldania.yinong.server.StubServer.page;
import static com.daldania.yinong.server.StubServer.pick;
import static com.daldania.yinong.server.StubServer.text;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.daldania.yinong.server.StubServer.Fail;

/**
 * e农盟联盟（农场主、零售商、e农盟成员、厂家入驻、招商信息、代理商品、招商中心页面）和农情问诊（提问、回复、点赞）。
 */
class AllianceApi {

	static void register(final StubServer s) {
		s.route("/getJoinFarmer", r -> {
			String uid = AccountApi.user(s, r).optString("user_id");
			if (r.p("farm_name").isEmpty() || r.p("farm_tel").isEmpty() || r.p("farm_add").isEmpty()) {
				throw new Fail("请填写完整的农场信息");
			}
			own(s, "farmers", uid).put("company_name", r.p("farm_name")).put("company_add", r.p("farm_add")).put("tel", r.p("farm_tel"))
					.put("area", r.p("area")).put("filepath", r.p("img_path"));
			s.rows("farmer_crops").removeAll(s.where("farmer_crops", "user_id", uid));
			String[] crops = r.p("crop_id").split(","), areas = r.p("crop_area").split(",");
			for (int i = 0; i < crops.length; i++) {
				if (!crops[i].trim().isEmpty()) {
					s.insert("farmer_crops", new JSONObject().put("user_id", uid).put("crop_id", crops[i].trim())
							.put("area", i < areas.length ? areas[i].trim() : ""));
				}
			}
			AccountApi.grant(s, uid, "4");
			return "提交成功";
		});
		s.route("/getFarmerInfo", r -> {
			JSONObject farmer = need(s.find("farmers", "user_id", r.p("user_id")), "您还不是农场主");
			JSONArray crops = new JSONArray();
			for (JSONObject row : s.where("farmer_crops", "user_id", r.p("user_id"))) {
				crops.put(new JSONObject().put("crop_name", s.field("crops", row.optString("crop_id"), "crop_name")).put("area", row.optString("area")));
			}
			return new JSONObject().put("user_info", pick(farmer, "farmer_id", "user_id", "company_name", "company_add", "tel", "area")
					.put("filepath", abs(r, farmer.optString("filepath")))).put("crops_info", crops);
		});
		s.route("/getJoinShop", r -> {
			String uid = AccountApi.user(s, r).optString("user_id");
			if (r.p("company_name").isEmpty() || r.p("tel").isEmpty()) {
				throw new Fail("请填写完整的店铺信息");
			}
			r.copy(own(s, "retailers", uid), "company_name", "company_add", "tel", "scope", "filepath");
			AccountApi.grant(s, uid, "2");
			return "提交成功";
		});
		s.route("/getRetailerInfo", r -> {
			JSONObject shop = need(s.find("retailers", "user_id", r.p("user_id")), "您还不是零售商");
			return pick(shop, "company_name", "company_add", "tel", "scope").put("filepath", abs(r, shop.optString("filepath")));
		});
		s.route("/getJoinE", r -> {
			String uid = AccountApi.user(s, r).optString("user_id");
			if (r.p("user_name").isEmpty() || r.p("tel").isEmpty()) {
				throw new Fail("请填写姓名和电话");
			}
			r.copy(own(s, "emembers", uid), "user_name", "tel", "address", "market", "area", "major", "school", "graduation", "crops");
			AccountApi.grant(s, uid, "3");
			return "提交成功";
		});
		s.route("/getEnongmenInfo", r -> {
			JSONObject member = need(s.find("emembers", "user_id", r.p("user_id")), "您还不是e农盟成员");
			return pick(member, "user_name", "tel", "address", "area", "major", "school", "graduation", "crops")
					.put("target_address", member.optString("market")).put("crops_name", cropNames(s, member.optString("crops")));
		});
		s.route("/getElist", r -> {
			JSONArray members = new JSONArray();
			for (JSONObject member : s.rows("emembers")) {
				members.put(pick(member, "user_id", "user_name", "tel", "area").put("target_address", member.optString("market"))
						.put("head_img", s.field("users", member.optString("user_id"), "head_img"))
						.put("crops", cropNames(s, member.optString("crops"))));
			}
			return new JSONObject().put("e_nm", members)
					.put("e_nm_num", new JSONArray().put(new JSONObject().put("count", String.valueOf(s.rows("emembers").size()))))
					.put("farmer_num", new JSONArray().put(new JSONObject().put("count", String.valueOf(s.rows("farmers").size()))))
					.put("e_area", new JSONArray().put(new JSONObject().put("area", area(s, "emembers"))))
					.put("n_area", new JSONArray().put(new JSONObject().put("area", area(s, "farmers"))));
		});
		s.route("/getEBusiness", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject post : page(newest(s.rows("business"), "add_time"), r)) {
				out.put(pick(post, "seller_id", "title", "add_time", "descript")
						.put("seller_name", s.field("sellers", post.optString("seller_id"), "seller_name")));
			}
			return out;
		});
		s.route("/getInsertEGood", r -> {
			String uid = AccountApi.user(s, r).optString("user_id");
			if (!AccountApi.hasRole(s, uid, "3")) {
				throw new Fail("您还不是e农盟成员,请先加入e农盟");
			}
			String id = CatalogApi.good(s, r).optString("good_id");
			if (s.find("egoods", "user_id", uid, "good_id", id) != null) {
				throw new Fail("您已申请过代理该商品");
			}
			s.insert("egoods", new JSONObject().put("user_id", uid).put("good_id", id).put("is_pass", "0"));
			return "申请已提交,请等待厂家审核";
		});
		s.route("/getEGoods", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject row : s.where("egoods", "user_id", r.p("user_id"))) {
				out.put(CatalogApi.product(s, r, s.get("goods", row.optString("good_id"))).put("is_pass", row.optString("is_pass"))
						.put("start_time", row.optString("start_time")).put("end_time", row.optString("end_time")));
			}
			return new JSONObject().put("goods", out);
		});
		s.route("/getCompany", r -> pick(s.rows("company").get(0), "company", "tel"));
		s.route("/getInsertShopper", r -> {
			String uid = AccountApi.user(s, r).optString("user_id");
			if (r.p("user_name").isEmpty() || r.p("user_tel").isEmpty() || r.p("img").isEmpty()) {
				throw new Fail("请填写联系人、电话并上传证件");
			}
			s.insert("shoppers", r.copy(new JSONObject().put("user_id", uid), "user_name", "user_tel", "code_license", "code", "img", "other"));
			return "提交成功,请等待审核";
		});
		s.route("/getInvestmentCenter", r -> {
			JSONObject page = s.get("pages", r.p("type_id"));
			if (page == null) {
				return StubServer.notFound();
			}
			StringBuilder body = new StringBuilder(page.optString("body"));
			if (r.p("type_id").equals("3")) {
				body.append("<p>已有").append(s.rows("emembers").size()).append("名e农盟成员,目标面积").append(area(s, "emembers")).append("亩。</p>");
			} else if (r.p("type_id").equals("4")) {
				body.append("<p>已有").append(s.rows("farmers").size()).append("位农场主加入,种植面积").append(area(s, "farmers")).append("亩。</p>");
			} else if (r.p("type_id").equals("5")) {
				body.append("<p>已有").append(s.rows("retailers").size()).append("家零售商加入。</p>");
			} else {
				body.append("<ul>");
				for (JSONObject post : newest(s.rows("business"), "add_time")) {
					body.append("<li>").append(s.field("sellers", post.optString("seller_id"), "seller_name")).append(": ")
							.append(post.optString("title")).append("</li>");
				}
				body.append("</ul>");
			}
			return StubServer.html(200, page.optString("title"), body.toString());
		});

		s.route("/getInsertAsk", r -> {
			String uid = AccountApi.user(s, r).optString("user_id");
			if (s.get("crops", r.p("crops")) == null) {
				throw new Fail("请选择作物");
			}
			if (r.p("descript").isEmpty()) {
				throw new Fail("请描述作物的症状");
			}
			s.insert("asks", r.copy(new JSONObject().put("user_id", uid).put("crop_id", r.p("crops")), "name", "tel", "city", "address",
					"descript", "image").put("add_time", String.valueOf(StubServer.now())));
			return "提交成功";
		});
		s.route("/getCropCM", r -> {
			String city = r.p("city").replaceAll("市$", "");
			JSONArray out = new JSONArray();
			for (JSONObject ask : newest(s.rows("asks"), "add_time")) {
				if (ask.optString("city").contains(city) && (r.p("crop").isEmpty() || r.p("crop").equals(ask.optString("crop_id")))
						&& (!r.p("type").equals("reply") || s.find("replies", "ask_id", ask.optString("ask_id")) != null)) {
					out.put(pick(ask, "ask_id", "add_time", "descript").put("crop_name", s.field("crops", ask.optString("crop_id"), "crop_name")));
				}
			}
			return out;
		});
		s.route("/getAskInfo", r -> {
			JSONObject ask = need(s.get("asks", r.p("ask_id")), "问题不存在");
			JSONArray replies = new JSONArray();
			for (JSONObject reply : s.where("replies", "ask_id", ask.optString("ask_id"))) {
				String author = reply.optString("reply_user_id");
				JSONArray roles = new JSONArray();
				for (JSONObject link : s.where("user_roles", "user_id", author)) {
					roles.put(pick(link, "role_id"));
				}
				replies.put(pick(reply, "reply_id", "ask_id", "content", "add_time", "symptoms_name", "reply_user_id")
						.put("user_name", s.field("users", author, "user_name")).put("head_img", s.field("users", author, "head_img"))
						.put("reply_num", String.valueOf(s.where("likes", "reply_id", reply.optString("reply_id")).size()))
						.put("user_role", roles));
			}
			JSONObject one = pick(ask, "name", "tel", "city", "address", "descript")
					.put("crop_name", s.field("crops", ask.optString("crop_id"), "crop_name")).put("image", abs(r, ask.optString("image")));
			return new JSONObject().put("ask", new JSONArray().put(one)).put("reply", replies);
		});
		s.route("/getAddReply", r -> {
			String uid = AccountApi.user(s, r).optString("user_id");
			JSONObject ask = need(s.get("asks", r.p("ask_id")), "问题不存在");
			if (r.p("content").isEmpty()) {
				throw new Fail("请输入回复内容");
			}
			s.insert("replies", new JSONObject().put("ask_id", ask.optString("ask_id")).put("reply_user_id", uid)
					.put("content", r.p("content")).put("symptoms_name", r.p("symptoms_name")).put("add_time", String.valueOf(StubServer.now())));
			if (!ask.optString("user_id").equals(uid)) {
				AccountApi.notify(s, ask.optString("user_id"), "您的问诊有新回复", "您关于"
						+ s.field("crops", ask.optString("crop_id"), "crop_name") + "的问诊收到了新的回复:" + r.p("content"));
			}
			return "回复成功";
		});
		s.route("/getToLike", r -> {
			String uid = AccountApi.user(s, r).optString("user_id");
			need(s.get("replies", r.p("reply_id")), "回复不存在");
			if (s.find("likes", "reply_id", r.p("reply_id"), "user_id", uid) != null) {
				throw new Fail("已经赞过");
			}
			s.insert("likes", new JSONObject().put("reply_id", r.p("reply_id")).put("user_id", uid));
			return "点赞成功";
		});
	}

	/** 用户在 table 里的那一行，没有时新建 */
	private static JSONObject own(StubServer s, String table, String userId) throws Exception {
		JSONObject row = s.find(table, "user_id", userId);
		return row != null ? row : s.insert(table, new JSONObject().put("user_id", userId));
	}

	/** 表中各行 area 之和 */
	private static String area(StubServer s, String table) {
		double sum = 0;
		for (JSONObject row : s.rows(table)) {
			sum += num(row.optString("area"));
		}
		return text(sum);
	}

	/** 逗号分开的作物 id 换成作物名数组 */
	private static JSONArray cropNames(StubServer s, String ids) {
		List<String> names = new ArrayList<String>();
		for (String id : ids.split(",")) {
			if (s.get("crops", id.trim()) != null) {
				names.add(s.field("crops", id.trim(), "crop_name"));
			}
		}
		return new JSONArray(names);
	}
}
