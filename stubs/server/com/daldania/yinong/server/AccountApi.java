package com.daldania.yinong.server;

import static com.daldania.yinong.server.StubServer.abs;
import static com.daldania.yinong.server.StubServer.inList;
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
 * 后台服务器的替身（stands in for the app's backend server）：登录、用户与角色、消息、头像和上传、收藏、
 * 收货地址、结算和订单。
 */
class AccountApi {

	private static final String[] ADDRESS = { "add_id", "user_id", "name", "mobile", "province", "city", "town", "address",
			"zipcode", "is_default" };
	/** 未支付订单的有效期（秒） */
	private static final long PAY_WINDOW = 2 * 86400;

	static void register(final StubServer s) {
		s.route("/getLoad", r -> {
			String id = r.any("mobile", "tel", "phone", "user_name");
			String password = r.any("user_password", "password", "pwd");
			for (JSONObject user : s.rows("users")) {
				if (!id.isEmpty() && (id.equals(user.optString("mobile")) || id.equals(user.optString("user_name")))
						&& user.optString("user_password").equals(password)) {
					JSONArray roles = roles(s, user.optString("user_id"));
					StringBuilder ids = new StringBuilder();
					for (int i = 0; i < roles.length(); i++) {
						ids.append(i > 0 ? "," : "").append(roles.getJSONObject(i).optString("role_id"));
					}
					return new JSONArray().put(pick(user, "user_id", "user_name", "city_id", "mobile", "head_img", "user_nick")
							.put("user_password", "").put("user_role", ids.toString()).put("role", roles));
				}
			}
			throw new Fail("手机号或密码错误");
		});
		s.route("/getUserInfo", r -> {
			JSONObject user = user(s, r);
			int unread = 0;
			for (JSONObject message : s.where("messages", "user_id", user.optString("user_id"))) {
				unread += message.optString("is_read").equals("0") ? 1 : 0;
			}
			return pick(user, "user_id", "user_name", "user_nick", "mobile", "city_id", "head_img").put("msgCount", String.valueOf(unread));
		});
		s.route("/getUserRole", r -> roles(s, r.p("user_id")));
		s.route("/getMessage", r -> {
			JSONArray out = new JSONArray();
			for (JSONObject message : newest(s.where("messages", "user_id", r.p("user_id")), "add_time")) {
				out.put(pick(message, "message_id", "title", "content", "add_time", "is_read"));
			}
			return out;
		});
		s.route("/getDoSetRead", r -> {
			JSONObject message = s.get("messages", r.p("message_id"));
			if (message == null || !message.optString("user_id").equals(r.p("user_id"))) {
				throw new Fail("消息不存在");
			}
			message.put("is_read", "1");
			return "已读";
		});
		s.route("/getUpHeadImg", r -> {
			JSONObject user = user(s, r);
			String name = s.store(r);
			user.put("head_img", name);
			return name;
		});
		s.route("/getgetHeadImg", r -> {
			JSONObject user = s.get("users", r.p("user_id"));
			String name = r.p("img_name").replace("_s.", ".");
			if (user == null || name.isEmpty() || !name.equals(user.optString("head_img"))) {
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
			String uid = user(s, r).optString("user_id");
			JSONObject good = CatalogApi.good(s, r);
			if (CatalogApi.collection(s, uid, good.optString("good_id")) != null) {
				return "已收藏";
			}
			s.insert("collections", new JSONObject().put("user_id", uid).put("good_id", good.optString("good_id"))
					.put("collection_type", r.p("collection_type").isEmpty() ? good.optString("type_id") : r.p("collection_type")));
			return "收藏成功";
		});
		s.route("/getDelCollection", r -> {
			String uid = user(s, r).optString("user_id");
			for (String id : r.p("collection_id").split(",")) {
				JSONObject row = s.get("collections", id.trim());
				if (row != null && row.optString("user_id").equals(uid)) {
					s.rows("collections").remove(row);
				}
			}
			return "已取消收藏";
		});
		s.route("/getAllCollection", r -> {
			JSONArray out = new JSONArray();
			List<JSONObject> list = new ArrayList<JSONObject>(s.where("collections", "user_id", r.p("user_id")));
			java.util.Collections.reverse(list);
			for (JSONObject row : list) {
				JSONObject good = s.get("goods", row.optString("good_id"));
				// 类型 1 是全部商品收藏（收藏时存的是商品大类）
				String type = r.p("collection_type");
				if (good != null && (type.isEmpty() || type.equals("1") || type.equals(row.optString("collection_type")))) {
					out.put(CatalogApi.product(s, r, good).put("id", row.optString("id")));
				}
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
			boolean first = s.where("addresses", "user_id", uid).isEmpty();
			JSONObject row = new JSONObject().put("user_id", uid);
			fill(s, r, row, first || r.p("is_default").equals("1"));
			s.insert("addresses", row);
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
			for (JSONObject order : s.where("orders", "user_id", uid)) {
				used += order.optString("good_id").equals(good.optString("good_id")) ? num(order.optString("nongchangzhu_area")) : 0;
			}
			String freight = s.field("sellers", good.optString("seller_id"), "yunfei");
			return new JSONObject().put("role", roles(s, uid))
					.put("address", addresses.isEmpty() ? new JSONObject() : pick(addresses.get(0), ADDRESS))
					.put("area", new JSONObject().put("count", farmer == null ? "0" : farmer.optString("area")))
					.put("other_area", new JSONObject().put("other_count", text(used)))
					.put("yunfei", new JSONObject().put("yunfei", freight.isEmpty() ? "0" : freight))
					.put("is_zhaoshang", new JSONObject().put("is_zhaoshang", agency(s, uid, good.optString("good_id")) ? "1" : "0"));
		});
		s.route("/getInsertOrder", r -> {
			String uid = user(s, r).optString("user_id");
			JSONObject good = CatalogApi.good(s, r);
			JSONObject attr = s.get("attrs", r.p("attr_id"));
			if (attr == null || !attr.optString("good_id").equals(good.optString("good_id"))) {
				throw new Fail("请选择商品规格");
			}
			double farmer = num(r.p("nongchangzhu_num")), member = num(r.p("enongmeng_num"));
			double retailer = num(r.p("lingshoushang_num")), plain = num(r.p("putong_num"));
			if (farmer + member + retailer + plain <= 0) {
				plain = num(r.p("goods_num"));
			}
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
					.put("good_type", good.optString("type_id")).put("attr_id", attr.optString("attr_id"))
					.put("seller_id", good.optString("seller_id")).put("city_id", r.p("city_id")).put("name", r.p("name"))
					.put("tel", r.p("tel")).put("address", r.p("address")).put("goods_num", text(total))
					.put("nongchangzhu_num", text(farmer)).put("enongmeng_num", text(member))
					.put("lingshoushang_num", text(retailer)).put("putong_num", text(plain))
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
				JSONObject good = s.get("goods", order.optString("good_id"));
				JSONObject attr = s.get("attrs", order.optString("attr_id"));
				out.put(pick(order, "order_id", "order_num", "money", "add_time", "seller_id", "pay_status", "good_id", "tel", "address")
						.put("seller_name", s.field("sellers", order.optString("seller_id"), "seller_name"))
						.put("seller_img", abs(r, s.field("sellers", order.optString("seller_id"), "seller_img")))
						.put("good_name", good == null ? "" : good.optString("good_name"))
						.put("good_img", good == null ? "" : abs(r, good.optString("good_img")))
						.put("type_id", good == null ? order.optString("good_type") : good.optString("type_id"))
						.put("attr_name", attr == null ? "" : attr.optString("attr_name") + "(" + attr.optString("shuliang") + attr.optString("name") + ")")
						.put("price", attr == null ? "" : attr.optString("price"))
						.put("good_num", text(num(order.optString("goods_num")))).put("user_name", order.optString("name")));
			}
			return new JSONObject().put("order", out);
		});
		s.route("/getDelOrder", r -> {
			JSONObject order = s.get("orders", r.p("order_id"));
			if (order == null || !order.optString("user_id").equals(r.p("user_id"))) {
				throw new Fail("订单不存在");
			}
			if (!inList("0,3,4,7", order.optString("pay_status"))) {
				throw new Fail("该订单不能删除");
			}
			s.rows("orders").remove(order);
			return "删除成功";
		});
		s.route("/getCanPay", r -> {
			JSONObject order = s.find("orders", "order_num", r.p("order_num"));
			if (order == null) {
				throw new Fail("订单不存在");
			}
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
			JSONObject order = s.get("orders", r.p("order_id"));
			if (order == null) {
				throw new Fail("订单不存在");
			}
			if (!order.optString("pay_status").equals("2")) {
				throw new Fail("只有已发货的订单才能确认收货");
			}
			order.put("pay_status", "3");
			return "确认收货成功";
		});
	}

	/** 请求里 user_id 指的用户；没有时要求登录 */
	static JSONObject user(StubServer s, Req r) {
		JSONObject user = r.p("user_id").isEmpty() ? null : s.get("users", r.p("user_id"));
		if (user == null) {
			throw new Fail("请先登录");
		}
		return user;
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
		for (JSONObject link : s.where("user_roles", "user_id", userId)) {
			if (link.optString("role_id").equals(roleId)) {
				return true;
			}
		}
		return false;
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
		long now = StubServer.now();
		for (JSONObject row : s.where("egoods", "user_id", userId)) {
			if (row.optString("good_id").equals(goodId) && row.optString("is_pass").equals("1")
					&& (row.optString("start_time").isEmpty() || num(row.optString("start_time")) <= now)
					&& (row.optString("end_time").isEmpty() || num(row.optString("end_time")) >= now)) {
				return true;
			}
		}
		return false;
	}

	/** 用户的地址，默认的在前 */
	private static List<JSONObject> addresses(StubServer s, String userId) {
		List<JSONObject> list = new ArrayList<JSONObject>(s.where("addresses", "user_id", userId));
		list.sort((a, b) -> b.optString("is_default").compareTo(a.optString("is_default")));
		return list;
	}

	/** 请求里 add_id 指的、属于该用户的地址 */
	private static JSONObject address(StubServer s, Req r) {
		String uid = user(s, r).optString("user_id");
		JSONObject row = s.get("addresses", r.p("add_id"));
		if (row == null || !row.optString("user_id").equals(uid)) {
			throw new Fail("地址不存在");
		}
		return row;
	}

	/** 按请求填地址（收货人在 user_name 里） */
	private static void fill(StubServer s, Req r, JSONObject row, boolean isDefault) throws Exception {
		if (r.p("user_name").isEmpty() || r.p("mobile").isEmpty() || r.p("address").isEmpty()) {
			throw new Fail("请填写完整的收货信息");
		}
		if (isDefault) {
			for (JSONObject other : s.where("addresses", "user_id", row.optString("user_id"))) {
				other.put("is_default", "0");
			}
		}
		row.put("name", r.p("user_name")).put("mobile", r.p("mobile")).put("province", r.p("province")).put("city", r.p("city"))
				.put("town", r.p("town")).put("address", r.p("address"))
				.put("zipcode", r.p("zipcode").isEmpty() ? "00000" : r.p("zipcode")).put("is_default", isDefault ? "1" : "0");
	}
}
