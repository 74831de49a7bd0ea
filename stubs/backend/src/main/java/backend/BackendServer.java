// Part of the stand-in for the app's backend server (the real one can't be had here): the HTTP
// front on 127.0.0.1 with start-up, sign-in, sessions, SMS codes, account opening, the web pages,
// pictures and the APK download. The functions of /api/run are in Api; the state is the data file.
//
// Start (from /work/main): mvn -q -f stubs/backend/pom.xml compile exec:java -Dexec.args=8080
// Data file: -Dbackend.data=<file>, else stubs/backend/data.json, else data.json.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {
	static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
	private static final String COOKIE = "BIZSESSION";

	final long startMs = System.currentTimeMillis();
	private long lastStamp;
	private final JSONObject data;
	private final Api api;
	private final Map<String, JSONObject> sessions = new HashMap<>();
	private final Map<String, String> sms = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	private final ExecutorService pool;
	private byte[] png;

	/** Port 0 picks a free port. Each call loads fresh state from the data file. */
	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("port", 8080);
		BackendServer b = start(port);
		System.out.println("Backend stand-in listening on http://127.0.0.1:" + b.getPort());
	}

	private BackendServer(int port) throws IOException {
		data = JSON.parseObject(new String(Files.readAllBytes(dataFile()), StandardCharsets.UTF_8), Feature.OrderedField);
		for (Object o : data.getJSONArray("dealers")) {
			JSONObject d = (JSONObject) o;
			d.put("surety_balance", balance(d.getJSONArray("surety_ops")));
			d.put("point_balance", balance(d.getJSONArray("point_ops")));
		}
		api = new Api(this);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		server.createContext("/", this::handle);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-stand-in");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(pool);
		server.start();
	}

	private static Path dataFile() {
		String p = System.getProperty("backend.data");
		if (p != null) {
			return Paths.get(p);
		}
		Path inTree = Paths.get("stubs/backend/data.json");
		return Files.exists(inTree) ? inTree : Paths.get("data.json");
	}

	/** Fills in each record's running balance (oldest first) and returns the final one. */
	private int balance(JSONArray ops) {
		int sum = 0;
		ops.sort((a, b) -> Long.compare(time(((JSONObject) a).get("at")), time(((JSONObject) b).get("at"))));
		for (Object o : ops) {
			sum += ((JSONObject) o).getIntValue("amount");
			((JSONObject) o).put("balance", sum);
		}
		return sum;
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** The live state: the parsed data file as the requests have changed it. */
	public JSONObject data() {
		return data;
	}

	/** The last SMS code sent to that phone (what the dealer would read on it). */
	public synchronized String smsCode(String mobile) {
		return sms.get(mobile);
	}

	/** Stands for the payment service's notice that a charge has been paid. */
	public synchronized void payCharge(String chargeId) {
		api.paid(chargeId);
	}

	// ---- time: the data file gives times relative to the server start ("2h", "-3d", "-90s", or seconds)

	static long seconds(Object rel) {
		if (rel instanceof Number) {
			return ((Number) rel).longValue();
		}
		if (rel == null || rel.toString().isEmpty()) {
			return 0;
		}
		String s = rel.toString().trim();
		char unit = s.charAt(s.length() - 1);
		int f = unit == 'd' ? 86400 : unit == 'h' ? 3600 : unit == 'm' ? 60 : 1;
		return Long.parseLong(Character.isDigit(unit) ? s : s.substring(0, s.length() - 1)) * f;
	}

	long time(Object rel) {
		return startMs + seconds(rel) * 1000;
	}

	/** Now, in seconds relative to the server start, for records written at run time. */
	long nowRel() {
		return Math.floorDiv(System.currentTimeMillis() - startMs, 1000);
	}

	/** A new lot version, unique and rising. */
	synchronized long stamp() {
		lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
		return lastStamp;
	}

	static String format(long ms, String pattern) {
		return DateTimeFormatter.ofPattern(pattern).format(Instant.ofEpochMilli(ms).atZone(ZONE));
	}

	String base() {
		return "http://127.0.0.1:" + getPort();
	}

	/** Page addresses are kept as paths in the data file; the app gets them absolute. */
	String abs(String path) {
		return path == null || path.isEmpty() || path.startsWith("http") ? path : base() + path;
	}

	JSONObject dealer(String key, Object value) {
		for (Object o : data.getJSONArray("dealers")) {
			if (value != null && value.toString().equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	// ---- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> form = form(ex);
			synchronized (this) {
				route(ex, ex.getRequestURI().getPath(), form);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private void route(HttpExchange ex, String path, Map<String, String> f) throws IOException {
		JSONObject user = sessions.get(cookie(ex));
		switch (path) {
		case "/api/startup":
			json(ex, startup());
			return;
		case "/api/login":
			login(ex, f.get("username"), f.get("password"));
			return;
		case "/api/logout":
			sessions.remove(cookie(ex));
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
			json(ex, Api.ok(true));
			return;
		case "/api/run":
			json(ex, user == null ? expired() : api.call(f.get("function"), f.get("params"), user));
			return;
		case "/api/change_pwd":
			json(ex, user == null ? expired() : changePwd(user, f.get("old_password"), f.get("new_password")));
			return;
		case "/api/getCode":
			json(ex, "2".equals(f.get("type")) && user == null ? expired() : getCode(f, user));
			return;
		case "/api/changePassword":
			json(ex, "2".equals(f.get("type")) && user == null ? expired() : changePassword(f, user));
			return;
		case "/api/reset_evaluator":
			json(ex, resetEvaluator(f.get("mobile")));
			return;
		case "/webapi/public/biz_apply":
			json(ex, bizApply(f));
			return;
		case "/api/getBizApp":
			ex.getResponseHeaders().add("Location", base() + "/download/yournextcar-" + data.getString("android_app_version") + ".apk");
			send(ex, 302, "text/plain", new byte[0]);
			return;
		default:
		}
		if (path.startsWith("/download/") && path.endsWith(".apk")) {
			// The file is 20,480 bytes from a Random seeded with 7, so it is identical on every
			// request, and only its first four bytes are set to the ZIP signature; unlike a real
			// APK, which is an archive the device can install, it cannot be installed.
			byte[] apk = new byte[20480];
			new java.util.Random(7).nextBytes(apk);
			System.arraycopy(new byte[] {'P', 'K', 3, 4}, 0, apk, 0, 4);
			send(ex, 200, "application/vnd.android.package-archive", apk);
		} else if (path.startsWith("/h5/")) {
			String html = api.page(path);
			send(ex, html == null ? 404 : 200, "text/html; charset=utf-8", String.valueOf(html).getBytes(StandardCharsets.UTF_8));
		} else if (path.startsWith("/img/") || path.matches("(?i).*\\.(png|jpe?g|gif|webp)")) {
			// Any path under /img/ or ending in an image extension gets the same 320 by 240 PNG of
			// one flat colour, labelled image/png even for a .jpg or .gif path, instead of the
			// picture that the path names; png() builds it once and then returns the cached bytes.
			send(ex, 200, "image/png", png());
		} else {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> m = new HashMap<>();
		String q = ex.getRequestURI().getRawQuery();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((q == null ? "" : q) + "&" + body).split("&")) {
			int i = part.indexOf('=');
			if (i > 0) {
				m.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return m;
	}

	private static String cookie(HttpExchange ex) {
		for (String h : ex.getRequestHeaders().getOrDefault("Cookie", java.util.List.of())) {
			for (String c : h.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE)) {
					return kv[1];
				}
			}
		}
		return "";
	}

	private static void json(HttpExchange ex, Object body) throws IOException {
		String s = JSON.toJSONString(body, SerializerFeature.WriteMapNullValue, SerializerFeature.DisableCircularReferenceDetect);
		send(ex, 200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			ex.getResponseBody().write(body);
		}
	}

	private byte[] png() throws IOException {
		if (png == null) {
			BufferedImage img = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
			for (int y = 0; y < 240; y++) {
				for (int x = 0; x < 320; x++) {
					img.setRGB(x, y, 0x9EB4C8);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			png = out.toByteArray();
		}
		return png;
	}

	// ---- the endpoints outside /api/run

	private static JSONObject expired() {
		JSONObject r = Api.fail(0, "登录已过期，请重新登录");
		r.put("token_valid", false);
		return r;
	}

	private JSONObject startup() {
		JSONObject r = new JSONObject(true);
		String host = "127.0.0.1:" + getPort();
		r.put("api_domain", host);
		r.put("image_domain", host);
		for (String k : new String[] {"brand_version", "plate_city_version", "metadata_version", "android_app_version", "app_version",
				"customer_tel", "surety_init_money", "surety_suggest_money", "surety_atleast_money"}) {
			r.put(k, data.get(k));
		}
		r.putIfAbsent("brand_version", 1);
		r.putIfAbsent("plate_city_version", 1);
		r.put("share_url", abs(data.getString("share_url")));
		JSONObject css = data.getJSONObject("car_shipment_service");
		r.put("car_shipment_service", new JSONObject(true).fluentPut("enable", css.getBooleanValue("enable"))
				.fluentPut("url", abs(css.getString("url"))));
		return r;
	}

	/** A dealer signs in with login name (or phone) and password, a temporary user with phone and SMS code. */
	private void login(HttpExchange ex, String name, String password) throws IOException {
		JSONObject d = name == null || name.isEmpty() ? null : dealer("login_name", name);
		if (d == null) {
			d = dealer("mobile", name);
		}
		boolean ok = d != null && password != null && !password.isEmpty()
				&& (password.equals(d.getString("password")) || name.equals(d.getString("mobile")) && password.equals(sms.get(name)));
		JSONObject r = new JSONObject(true);
		r.put("success", ok);
		if (ok) {
			String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
			sessions.put(token, d);
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
			r.put("isInternal", d.getBooleanValue("internal"));
			r.put("isExaminant", d.getBooleanValue("examinant"));
			r.put("isEvaluator", !d.getBooleanValue("opened"));
			r.put("isDoubleCheck", d.getBooleanValue("double_check"));
		}
		r.put("message", ok ? "" : "用户名或密码错误");
		json(ex, r);
	}

	private JSONObject changePwd(JSONObject d, String old, String fresh) {
		if (old == null || !old.equals(d.getString("password"))) {
			return Api.fail(1012, "原密码错误");
		}
		if (fresh == null || fresh.length() < 6 || fresh.length() > 20) {
			return Api.fail(1013, "新密码须为6-20位");
		}
		d.put("password", fresh);
		return Api.ok(true);
	}

	private String sendSms(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		sms.put(mobile, code);
		// No text message is sent: the code is only printed to standard output and kept in sms,
		// where smsCode, login and changePassword read it, unlike a real SMS service, which
		// delivers it to the phone.
		System.out.println("[backend] SMS to " + mobile + ": 您的验证码是" + code);
		return code;
	}

	private static JSONObject simple(boolean success, String message, String code) {
		return new JSONObject(true).fluentPut("success", success).fluentPut("token_valid", true)
				.fluentPut("message", message).fluentPut("msg", message).fluentPut("code", code);
	}

	/** SMS code for a password reset: type 1 by phone (not signed in), type 2 for the signed-in dealer. */
	private JSONObject getCode(Map<String, String> f, JSONObject user) {
		JSONObject d = "2".equals(f.get("type")) ? user : dealer("mobile", f.get("mobile"));
		if (d == null) {
			return simple(false, "该手机号未注册", "2");
		}
		sendSms(d.getString("mobile"));
		return simple(true, "验证码已发送", "0");
	}

	private JSONObject changePassword(Map<String, String> f, JSONObject user) {
		JSONObject d = "2".equals(f.get("type")) ? user : dealer("mobile", f.get("mobile"));
		String code = f.get("code"), password = f.get("password");
		if (d == null || code == null || !code.equals(sms.get(d.getString("mobile")))) {
			return simple(false, "验证码错误", "2");
		}
		if (password == null || password.length() < 6 || password.length() > 20) {
			return simple(false, "密码须为6-20位", "3");
		}
		d.put("password", password);
		String name = d.getString("login_name");
		return simple(true, "密码修改成功", "0").fluentPut("name", name.isEmpty() ? d.getString("mobile") : name);
	}

	/** SMS code for a temporary user; a new phone becomes a new temporary (unopened) user. */
	private JSONObject resetEvaluator(String mobile) {
		if (mobile == null || !mobile.matches("1\\d{10}")) {
			return simple(false, "请输入正确的手机号", "2");
		}
		JSONObject d = dealer("mobile", mobile);
		if (d != null && d.getBooleanValue("opened")) {
			return simple(false, "该手机号已是签约商户，请使用账号密码登录", "1");
		}
		if (d == null) {
			JSONArray all = data.getJSONArray("dealers");
			int id = 0;
			for (Object o : all) {
				id = Math.max(id, ((JSONObject) o).getIntValue("id"));
			}
			d = new JSONObject(true).fluentPut("id", id + 1).fluentPut("login_name", "").fluentPut("password", "")
					.fluentPut("mobile", mobile).fluentPut("name", "").fluentPut("biz_type", "").fluentPut("biz_city", "")
					.fluentPut("opened", false).fluentPut("loan_status", 0).fluentPut("surety_balance", 0).fluentPut("point_balance", 0)
					.fluentPut("bank_accounts", new JSONArray()).fluentPut("contacts", new JSONArray())
					.fluentPut("surety_ops", new JSONArray()).fluentPut("point_ops", new JSONArray());
			all.add(d);
		}
		sendSms(mobile);
		return simple(true, "验证码已发送", "0");
	}

	private JSONObject bizApply(Map<String, String> f) {
		String name = f.get("name"), mobile = f.get("mobile");
		if (name == null || name.isEmpty() || mobile == null || !mobile.matches("1\\d{10}")) {
			return Api.fail(1014, "请填写姓名和正确的手机号");
		}
		JSONArray applies = data.getJSONArray("biz_applies");
		JSONObject a = new JSONObject(true).fluentPut("id", applies.size() + 1).fluentPut("name", name)
				.fluentPut("bizType", f.get("bizType")).fluentPut("bizCity", f.get("bizCity")).fluentPut("mobile", mobile)
				.fluentPut("origin", f.get("origin")).fluentPut("at", nowRel());
		applies.add(a);
		return Api.ok(new JSONObject(true).fluentPut("id", a.get("id")));
	}
}
