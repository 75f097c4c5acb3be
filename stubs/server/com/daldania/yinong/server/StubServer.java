/*
 * Starts an HTTP server on the loopback address, holds tables loaded from the seed JSON in memory,
 * and sends each request to a handler registered with route. A handler is looked up by the exact
 * path first, then by its first segment with a trailing slash, and the rest of the path goes into
 * the _path parameter. Query string, urlencoded body and multipart fields all end up in one Req.
 * Handlers run one at a time under the server's lock. A Raw result is sent as it is; any other
 * result, or a Fail, is wrapped in the code/msg/data envelope. Seed fields ending in _time with a
 * signed number become the current time in seconds plus that offset.
 */
package com.daldania.yinong.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * 后台服务器的替身：HTTP、路由、内存里的数据表（读自 seed.json），接口在 CatalogApi、AccountApi、AllianceApi。
 * 应答是信封 {"code":"1","msg":"...","data":...}，code 不是 "1" 时 msg 是失败原因。
 */
public class StubServer {

	/** 种子数据文件 */
	static final String SEED = "stubs/server/seed.json";
	/** 每页条数（page 从 0 起） */
	static final int PAGE_SIZE = 10;
	/** 按主键查找或新增时要主键的表：表名 → 主键 */
	private static final Map<String, String> KEYS = new HashMap<String, String>();
	static {
		String[] keys = ("roles role_id users user_id articles article_id brands brand_id types type_id sub_types sub_type_id "
				+ "sellers seller_id goods good_id attrs attr_id crops crop_id pages type_id addresses add_id messages message_id "
				+ "collections id orders order_id asks ask_id replies reply_id farmers farmer_id").split(" ");
		for (int i = 0; i < keys.length; i += 2) {
			KEYS.put(keys[i], keys[i + 1]);
		}
	}

	/** 一个接口 */
	interface Api {
		Object call(Req r) throws Exception;
	}

	/** 业务失败：信封 code "0"，msg 是原因 */
	static class Fail extends RuntimeException {
		Fail(String msg) {
			super(msg);
		}
	}

	/** 不走信封的应答（HTML 页面、图片） */
	static class Raw {
		final int status;
		final String type;
		final byte[] body;

		Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	/** 一次请求：查询串、表单和 multipart 字段合在一起 */
	static class Req {
		final Map<String, String> params = new HashMap<String, String>();
		/** 上传的文件（part upfile）和它的文件名 */
		byte[] file;
		String fileName;
		String base;

		/** 参数值，没有时 "" */
		String p(String name) {
			String value = params.get(name);
			return value == null ? "" : value.trim();
		}

		/** 把这几个参数存进 row */
		JSONObject copy(JSONObject row, String... names) throws Exception {
			for (String name : names) {
				row.put(name, p(name));
			}
			return row;
		}
	}

	private final Map<String, Api> routes = new HashMap<String, Api>();
	private final Map<String, List<JSONObject>> db = new HashMap<String, List<JSONObject>>();
	/** 上传的文件：名字 → 内容 */
	final Map<String, byte[]> files = new HashMap<String, byte[]>();
	/** 数据里提到的图片路径（img/...） */
	final Set<String> images = new HashSet<String>();
	private HttpServer http;
	private int uploads;

	public static void main(String[] args) {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("http://127.0.0.1:" + server.getPort() + "/");
	}

	/** 在本机端口 port 上启动（0 = 任一空闲端口） */
	public static StubServer start(int port) {
		try {
			StubServer server = new StubServer();
			server.reset();
			CatalogApi.register(server);
			AccountApi.register(server);
			AllianceApi.register(server);
			server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.http.createContext("/", server::handle);
			server.http.start();
			return server;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** 重新读入种子数据，忘掉上传的文件 */
	public synchronized void reset() {
		try {
			JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
			long now = now();
			db.clear();
			files.clear();
			images.clear();
			uploads = 0;
			for (Iterator<String> tables = seed.keys(); tables.hasNext();) {
				String table = tables.next();
				List<JSONObject> rows = new ArrayList<JSONObject>();
				JSONArray array = seed.optJSONArray(table);
				for (int i = 0; array != null && i < array.length(); i++) {
					JSONObject row = array.getJSONObject(i);
					for (Iterator<String> keys = row.keys(); keys.hasNext();) {
						String key = keys.next();
						String value = row.getString(key);
						if (key.endsWith("_time") && value.matches("[-+]\\d+")) {
							row.put(key, String.valueOf(now + Long.parseLong(value.replace("+", ""))));
						}
						if (key.equals("weather") && !value.isEmpty()) {
							images.add("img/weather/day/" + value + ".png");
							images.add("img/weather/night/" + value + ".png");
						}
						for (String part : value.split("[,;]")) {
							if (part.startsWith("img/")) {
								images.add(part);
							}
						}
					}
					rows.add(row);
				}
				db.put(table, rows);
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + SEED, e);
		}
	}

	void route(String path, Api api) {
		routes.put(path, api);
	}

	private void handle(HttpExchange ex) throws IOException {
		Raw raw;
		try {
			Req r = new Req();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
			form(r, ex.getRequestURI().getRawQuery());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] chunk = new byte[8192];
			for (int n; (n = ex.getRequestBody().read(chunk)) > 0;) {
				bytes.write(chunk, 0, n);
			}
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
				for (String part : new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
					int split = part.indexOf("\r\n\r\n");
					if (split < 0) {
						continue;
					}
					String head = part.substring(0, split);
					byte[] body = part.substring(split + 4, Math.max(split + 4, part.length() - 2)).getBytes(StandardCharsets.ISO_8859_1);
					String name = head.replaceAll("(?s).*[; ]name=\"([^\"]*)\".*", "$1");
					if (!head.contains("filename=")) {
						r.params.put(name, new String(body, StandardCharsets.UTF_8));
					} else if (name.equals("upfile")) {
						r.file = body;
						r.fileName = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
					}
				}
			} else {
				form(r, new String(bytes.toByteArray(), StandardCharsets.UTF_8));
			}
			String path = ex.getRequestURI().getPath();
			Api api = routes.get(path);
			if (api == null && path.indexOf('/', 1) > 0) {
				api = routes.get(path.substring(0, path.indexOf('/', 1) + 1));
				r.params.put("_path", path.substring(path.indexOf('/', 1) + 1));
			}
			if (api == null) {
				raw = new Raw(404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
			} else {
				Object data;
				JSONObject envelope = new JSONObject();
				try {
					synchronized (this) {
						data = api.call(r);
					}
					envelope.put("code", "1").put("msg", data instanceof String ? data : "成功").put("data", data);
				} catch (Fail e) {
					data = null;
					envelope.put("code", "0").put("msg", e.getMessage()).put("data", "");
				}
				raw = data instanceof Raw ? (Raw) data
						: new Raw(200, "application/json; charset=utf-8", envelope.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			raw = new Raw(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
		OutputStream out = ex.getResponseBody();
		out.write(raw.body);
		out.close();
	}

	private static void form(Req r, String text) throws IOException {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	// ---------- 数据表 ----------

	public List<JSONObject> rows(String table) {
		return db.get(table);
	}

	/** 表中各 key 等于其 value 的行（参数是 key, value, key, value...） */
	List<JSONObject> where(String table, String... pairs) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		rows: for (JSONObject row : db.get(table)) {
			for (int i = 0; i < pairs.length; i += 2) {
				if (!row.optString(pairs[i]).equals(pairs[i + 1])) {
					continue rows;
				}
			}
			list.add(row);
		}
		return list;
	}

	/** where 的第一行，没有时 null */
	JSONObject find(String table, String... pairs) {
		List<JSONObject> list = where(table, pairs);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 按主键找 */
	JSONObject get(String table, String id) {
		return find(table, KEYS.get(table), id);
	}

	/** 按主键找一行的某个字段，没有时 "" */
	String field(String table, String id, String key) {
		JSONObject row = get(table, id);
		return row == null ? "" : row.optString(key);
	}

	/** 按 key（秒数）从新到旧排，同一时间后存的在前 */
	static List<JSONObject> newest(List<JSONObject> list, final String key) {
		List<JSONObject> sorted = new ArrayList<JSONObject>(list);
		java.util.Collections.reverse(sorted);
		sorted.sort((a, b) -> Long.compare((long) num(b.optString(key)), (long) num(a.optString(key))));
		return sorted;
	}

	/** 存入一行；有主键的表主键取最大值加一 */
	JSONObject insert(String table, JSONObject row) throws Exception {
		String key = KEYS.get(table);
		if (key != null) {
			long max = 0;
			for (JSONObject old : db.get(table)) {
				max = Math.max(max, Long.parseLong(old.getString(key)));
			}
			row.put(key, String.valueOf(max + 1));
		}
		db.get(table).add(row);
		return row;
	}

	/** 上传的文件存起来，返回文件名（只有一个点） */
	String store(Req r) {
		if (r.file == null || r.file.length == 0) {
			throw new Fail("请选择图片");
		}
		String ext = r.fileName.replaceAll(".*\\.", "").toLowerCase();
		String name = now() + "_" + (++uploads) + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
		files.put(name, r.file);
		return name;
	}

	// ---------- 应答里的小工具 ----------

	/** 当前时间（秒） */
	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** 复制几个字段（缺的给 ""） */
	static JSONObject pick(JSONObject row, String... keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			out.put(key, row.optString(key));
		}
		return out;
	}

	/** row 为 null 时以 msg 失败 */
	static JSONObject need(JSONObject row, String msg) {
		if (row == null) {
			throw new Fail(msg);
		}
		return row;
	}

	/** 数据里的相对路径变成绝对地址；用 , 或 ; 分开的多个地址改用 ; 连接 */
	static String abs(Req r, String paths) {
		StringBuilder out = new StringBuilder();
		for (String path : paths.split("[,;]")) {
			if (!path.trim().isEmpty()) {
				out.append(out.length() > 0 ? ";" : "").append(r.base).append(path.trim());
			}
		}
		return out.toString();
	}

	/** 取第 page 页 */
	static <T> List<T> page(List<T> list, Req r) {
		int from = Math.min(list.size(), Math.max(0, (int) num(r.p("page"))) * PAGE_SIZE);
		return list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
	}

	/** 逗号分开的 id 列表里有没有 id */
	static boolean inList(String list, String id) {
		for (String part : list.split("[,;]")) {
			if (part.trim().equals(id)) {
				return true;
			}
		}
		return false;
	}

	static double num(String value) {
		try {
			double d = Double.parseDouble(value.trim());
			return Double.isNaN(d) || Double.isInfinite(d) ? 0 : d;
		} catch (Exception e) {
			return 0;
		}
	}

	/** 数字写成文字，整数不带小数 */
	static String text(double value) {
		return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
	}

	static Raw html(int status, String title, String body) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
		return new Raw(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** 按名字生成一张 16x16 的纯色 PNG */
	static byte[] png(String name) throws IOException {
		int color = name.hashCode() | 0x404040, w = 16;
		byte[] raw = new byte[w * (1 + 3 * w)];
		for (int i = 0; i < raw.length; i++) {
			int x = i % (1 + 3 * w);
			raw[i] = x == 0 ? 0 : (byte) (color >> (8 * (2 - (x - 1) % 3)));
		}
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		DeflaterOutputStream deflate = new DeflaterOutputStream(zip);
		deflate.write(raw);
		deflate.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) w, 0, 0, 0, (byte) w, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", zip.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream dos = new DataOutputStream(out);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		dos.writeInt(data.length);
		dos.writeBytes(type);
		dos.write(data);
		dos.writeInt((int) crc.getValue());
	}

	/** 图片应答，按扩展名给类型 */
	static Raw image(String name, byte[] bytes) {
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
		return new Raw(200, type, bytes);
	}

	static Raw notFound() {
		return html(404, "页面不存在", "");
	}
}
