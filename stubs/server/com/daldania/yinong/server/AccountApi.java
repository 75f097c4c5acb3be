package com.daldania.yinong.server;

import static com.daldania.yinong.server.StubServer.abs;
import static com.daldania.yinong.server.StubServer.inList;
import static com.daldania.yinong.server.StubServer.need;
import static com.daldania.yinong.server.StubServer.newest;
import static com.daldania.yinong.server.StubServer.num;
import static com.daldania.yinong.server.StubServer.pick;
import static com.daldania.yinong.server.StubServer.text;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import com.daldania.yinong.server.StubServer.Fail;
import com.daldania.yinong.server.StubServer.Req;

/**
 * 登录、用户与角色、消息、头像和上传、收藏、收货地址、结算和订单。
 */
class AccountApi {

	private static final String[] ADDRESS = { "add_id", "name", "mobile", "province", "city", "town", "address", "is_default" };
	/** 未支付订单的有效期（秒） */
	private static final long PAY_WINDOW = 2 * 86400;

	static void register(final StubServer s) {
		s.route("/getLoad", r -> {
			JSONObject user = need(s.find("users", "mobile", r.p("mobile"), "user_password", r.p("user_password")), "手机号或密码错误");
			JSONArray roles = roles(s, user.optString("user_id"));
			StringBuilder ids = new StringBuilder();
			for (int i = 0; i < roles.length(); i++) {
				ids.append(i > 0 ? "," : "").append(roles.getJSONObject(i).optString("role_id"));
			}
			return new JSONArray().put(pick(user, "user_id", "user_name", "city_id", "mobile", "head_img", "user_nick")
					.put("user_role", ids.toString()).put("role", roles));
		});
		s.route("/getUserInfo", r -> new JSONObject().put("msgCount",
				String.valueOf(s.where("messages", "user_id", user(s, r).optString("user_id"), "is_read", "0").size())));
		s.route("/getUserRole", r -> roles(s, r.p("user_id")));
		s.route("/getMessage", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject message : newest(s.where("messages", "user_id", r.p("user_id")), "add_time")) {
				out.put(pick(message, "message_id", "title", "content", "add_time", "is_read"));
			}
			return out;
		});
		s.route("/getDoSetRead", r -> {
			need(s.find("messages", "message_id", r.p("message_id"), "user_id", r.p("user_id")), "消息不存在").put("is_read", "1");
			return "已读";
		});
		s.route("/getUpHeadImg", r -> user(s, r).put("head_img", s.store(r)).getString("head_img"));
		s.route("/getgetHeadImg", r -> {
			JSONObject user = s.get("users", r.p("user_id"));
			String name = r.p("img_name").replace("_s.", ".");
			if (user == null || !name.equals(user.optString("head_img"))) {
				return StubServer.notFound();
			}
			byte[] file = s.files.get(name);
			return StubServer.image(name, file != null ? file : StubServer.png(name));
		});
		StubServer.Api upload = r -> {
			user(s, r);
			return "upload/" + s.store(r);
		};
		s.route("/getUpImg", upload);
		s.route("/getUpShopImg", upload);
		s.route("/getUpAskImg", upload);
		s.route("/upload/", r -> {
			byte[] file = s.files.get(r.p("_path"));
			return file == null ? StubServer.notFound() : StubServer.image(r.p("_path"), file);
		});

		s.route("/getAddCollection", r -> {
			String uid = user(s, r).optString("user_id"), id = CatalogApi.good(s, r).optString("good_id");
			if (s.find("collections", "user_id", uid, "good_id", id) != null) {
				return "已收藏";
			}
			s.insert("collections", new JSONObject().put("user_id", uid).put("good_id", id));
			return "收藏成功";
		});
		s.route("/getDelCollection", r -> {
			String uid = user(s, r).optString("user_id");
			for (String id : r.p("collection_id").split(",")) {
				s.rows("collections").remove(s.find("collections", "id", id.trim(), "user_id", uid));
			}
			return "已取消收藏";
		});
		// 新收藏的在前；collection_type 总是 1（全部）
		s.route("/getAllCollection", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject row : newest(s.where("collections", "user_id", r.p("user_id")), "id")) {
				out.put(CatalogApi.product(s, r, s.get("goods", row.optString("good_id"))).put("id", row.optString("id")));
			}
			return out;
		});

		s.route("/getAddress", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject row : addresses(s, r.p("user_id"))) {
				out.put(pick(row, ADDRESS));
			}
			return out;
		});
		s.route("/getAddAddress", r -> {
			String uid = user(s, r).optString("user_id");
			s.insert("addresses", fill(s, r, new JSONObject().put("user_id", uid), s.where("addresses", "user_id", uid).isEmpty()));
			return "添加成功";
		});
		s.route("/getUpdateAddress", r -> {
			fill(s, r, address(s, r), r.p("is_default").equals("1"));
			return "修改成功";
		});
		s.route("/getDelAddress", r -> {
			JSONObject row = address(s, r);
			s.rows("addresses").remove(row);
			List<JSONObject> rest = s.where("addresses", "user_id", row.optString("user_id"));
			if (row.optString("is_default").equals("1") && !rest.isEmpty()) {
				rest.get(0).put("is_default", "1");
			}
			return "删除成功";
		});

		s.route("/getPayClear", r -> {
			String uid = r.p("user_id");
			JSONObject good = CatalogApi.good(s, r);
			List<JSONObject> addresses = addresses(s, uid);
			JSONObject farmer = s.find("farmers", "user_id", uid);
			double used = 0;
			for (JSONObject order : s.where("orders", "user_id", uid, "good_id", good.optString("good_id"))) {
				used += num(order.optString("nongchangzhu_area"));
			}
			return new JSONObject().put("role", roles(s, uid))
					.put("address", addresses.isEmpty() ? new JSONObject() : pick(addresses.get(0), ADDRESS))
					.put("area", new JSONObject().put("count", farmer == null ? "0" : farmer.optString("area")))
					.put("other_area", new JSONObject().put("other_count", text(used)))
					.put("yunfei", new JSONObject().put("yunfei", s.field("sellers", good.optString("seller_id"), "yunfei")))
					.put("is_zhaoshang", new JSONObject().put("is_zhaoshang", agency(s, uid, good.optString("good_id")) ? "1" : "0"));
		});
		s.route("/getInsertOrder", r -> {
			String uid = user(s, r).optString("user_id");
			JSONObject good = CatalogApi.good(s, r);
			JSONObject attr = need(s.find("attrs", "attr_id", r.p("attr_id"), "good_id", good.optString("good_id")), "请选择商品规格");
			double farmer = num(r.p("nongchangzhu_num")), member = num(r.p("enongmeng_num"));
			double retailer = num(r.p("lingshoushang_num")), plain = num(r.p("putong_num"));
			double total = farmer + member + retailer + plain;
			if (total <= 0) {
				throw new Fail("请选择购买数量");
			}
			if (total < num(attr.optString("min_num"))) {
				throw new Fail("购买数量不能少于" + attr.optString("min_num"));
			}
			if (num(attr.optString("max_num")) > 0 && total > num(attr.optString("max_num"))) {
				throw new Fail("购买数量不能超过" + attr.optString("max_num"));
			}
			if (farmer > 0 && !hasRole(s, uid, "4")) {
				throw new Fail("您还不是农场主,无法享受农场主价格");
			}
			if (retailer > 0 && !hasRole(s, uid, "2")) {
				throw new Fail("您还不是零售商,无法享受零售商价格");
			}
			if (member > 0 && !(hasRole(s, uid, "3") && agency(s, uid, good.optString("good_id")))) {
				throw new Fail("该商品不是你代理的商品,无法享受此价格!");
			}
			if (r.p("name").isEmpty() || r.p("address").isEmpty()) {
				throw new Fail("请选择收货地址");
			}
			double money = farmer * num(attr.optString("price_nong")) + member * num(attr.optString("price_e"))
					+ retailer * num(attr.optString("price_jing")) + plain * num(attr.optString("price"));
			double dosage = num(good.optString("dosage"));
			JSONObject order = s.insert("orders", new JSONObject().put("user_id", uid).put("good_id", good.optString("good_id"))
					.put("attr_id", attr.optString("attr_id")).put("seller_id", good.optString("seller_id")).put("user_name", r.p("name"))
					.put("tel", r.p("tel")).put("address", r.p("address")).put("good_num", text(total))
					.put("nongchangzhu_area", dosage > 0 ? String.format(Locale.US, "%.2f", farmer / dosage) : "0")
					.put("money", String.format(Locale.US, "%.2f", money)).put("pay_status", "0")
					.put("add_time", String.valueOf(StubServer.now())));
			String number = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
					+ String.format(Locale.US, "%04d", Long.parseLong(order.getString("order_id")) % 10000);
			order.put("order_num", number);
			return new JSONObject().put("order_num", number);
		});
		s.route("/getOrderList", r -> {
			String type = r.p("type");
			JSONArray out = new JSONArray();
			for (JSONObject order : newest(s.where("orders", "user_id", r.p("user_id")), "add_time")) {
				String status = order.optString("pay_status");
				if (type.equals("1") && !status.equals("0") || type.equals("2") && !inList("1,2", status)) {
					continue;
				}
				String good = order.optString("good_id"), attr = order.optString("attr_id"), seller = order.optString("seller_id");
				out.put(pick(order, "order_id", "order_num", "money", "add_time", "seller_id", "pay_status", "good_id", "tel", "address",
						"good_num", "user_name").put("seller_name", s.field("sellers", seller, "seller_name"))
						.put("seller_img", abs(r, s.field("sellers", seller, "seller_img")))
						.put("good_name", s.field("goods", good, "good_name")).put("good_img", abs(r, s.field("goods", good, "good_img")))
						.put("type_id", s.field("goods", good, "type_id")).put("attr_name", s.field("attrs", attr, "attr_name") + "("
								+ s.field("attrs", attr, "shuliang") + s.field("attrs", attr, "name") + ")"));
			}
			return new JSONObject().put("order", out);
		});
		s.route("/getDelOrder", r -> {
			JSONObject order = need(s.find("orders", "order_id", r.p("order_id"), "user_id", r.p("user_id")), "订单不存在");
			if (!inList("0,3,4,7", order.optString("pay_status"))) {
				throw new Fail("该订单不能删除");
			}
			s.rows("orders").remove(order);
			return "删除成功";
		});
		s.route("/getCanPay", r -> {
			JSONObject order = need(s.find("orders", "order_num", r.p("order_num")), "订单不存在");
			if (!order.optString("pay_status").equals("0")) {
				throw new Fail("该订单不能支付");
			}
			if (StubServer.now() - (long) num(order.optString("add_time")) > PAY_WINDOW) {
				order.put("pay_status", "4");
				throw new Fail("订单已失效");
			}
			return "可以支付";
		});
		s.route("/getConfirmOrder", r -> {
			JSONObject order = need(s.get("orders", r.p("order_id")), "订单不存在");
			if (!order.optString("pay_status").equals("2")) {
				throw new Fail("只有已发货的订单才能确认收货");
			}
			order.put("pay_status", "3");
			return "确认收货成功";
		});
	}

	/** 请求里 user_id 指的用户；没有时要求登录 */
	static JSONObject user(StubServer s, Req r) {
		return need(s.get("users", r.p("user_id")), "请先登录");
	}

	/** 用户的角色 [{role_id,role_name,description}] */
	static JSONArray roles(StubServer s, String userId) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject link : s.where("user_roles", "user_id", userId)) {
			out.put(pick(s.get("roles", link.optString("role_id")), "role_id", "role_name", "description"));
		}
		return out;
	}

	static boolean hasRole(StubServer s, String userId, String roleId) {
		return s.find("user_roles", "user_id", userId, "role_id", roleId) != null;
	}

	/** 给用户加一个角色，并发一条消息 */
	static void grant(StubServer s, String userId, String roleId) throws Exception {
		if (!hasRole(s, userId, roleId)) {
			s.insert("user_roles", new JSONObject().put("user_id", userId).put("role_id", roleId));
			String name = s.field("roles", roleId, "role_name");
			notify(s, userId, name + "认证通过", "您已成为" + name + ",可在我的角色中查看。");
		}
	}

	/** 给用户发一条未读消息 */
	static void notify(StubServer s, String userId, String title, String content) throws Exception {
		s.insert("messages", new JSONObject().put("user_id", userId).put("title", title).put("content", content)
				.put("add_time", String.valueOf(StubServer.now())).put("is_read", "0"));
	}

	/** 用户是否有审核通过、在有效期内的商品代理 */
	static boolean agency(StubServer s, String userId, String goodId) {
		JSONObject row = s.find("egoods", "user_id", userId, "good_id", goodId, "is_pass", "1");
		if (row == null) {
			return false;
		}
		String from = row.optString("start_time"), to = row.optString("end_time");
		long now = StubServer.now();
		return (from.isEmpty() || num(from) <= now) && (to.isEmpty() || num(to) >= now);
	}

	/** 用户的地址，默认的在前 */
	private static List<JSONObject> addresses(StubServer s, String userId) {
		List<JSONObject> list = s.where("addresses", "user_id", userId);
		list.sort((a, b) -> b.optString("is_default").compareTo(a.optString("is_default")));
		return list;
	}

	/** 请求里 add_id 指的、属于该用户的地址 */
	private static JSONObject address(StubServer s, Req r) {
		return need(s.find("addresses", "add_id", r.p("add_id"), "user_id", user(s, r).optString("user_id")), "地址不存在");
	}

	/** 按请求填地址（收货人在 user_name 里） */
	private static JSONObject fill(StubServer s, Req r, JSONObject row, boolean isDefault) throws Exception {
		if (r.p("user_name").isEmpty() || r.p("mobile").isEmpty() || r.p("address").isEmpty()) {
			throw new Fail("请填写完整的收货信息");
		}
		if (isDefault) {
			for (JSONObject other : s.where("addresses", "user_id", row.optString("user_id"))) {
				other.put("is_default", "0");
			}
		}
		return r.copy(row, "mobile", "province", "city", "town", "address").put("name", r.p("user_name"))
				.put("is_default", isDefault ? "1" : "0");
	}
}
