// Part of the stand-in for the app's backend server: the functions of POST /api/run, read off the
// app's callers and parsers, working on the live state of BackendServer. Every answer goes out in
// the envelope the app's helpers unwrap: success, token_valid, ret, msg, message, error_code.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

class Api {
	/** A refused request: its error_code and the text the app shows. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	private final BackendServer s;
	private final JSONObject data;

	Api(BackendServer s) {
		this.s = s;
		this.data = s.data();
	}

	static JSONObject ok(Object ret) {
		return new JSONObject(true).fluentPut("success", true).fluentPut("token_valid", true).fluentPut("ret", ret)
				.fluentPut("msg", "").fluentPut("message", "").fluentPut("error_code", 0);
	}

	static JSONObject fail(int code, String text) {
		return new JSONObject(true).fluentPut("success", false).fluentPut("token_valid", true).fluentPut("ret", null)
				.fluentPut("msg", text).fluentPut("message", text).fluentPut("error_code", code);
	}

	JSONObject call(String function, String params, JSONObject u) {
		try {
			return ok(run(String.valueOf(function), params == null ? "" : params.trim(), u));
		} catch (Fail f) {
			return fail(f.code, f.getMessage());
		}
	}

	private Object run(String fn, String raw, JSONObject u) {
		JSONObject p = params(raw);
		switch (fn) {
		case "getAuctionSnapshot":
			return snapshot(p);
		case "getAEDetails": {
			JSONArray r = new JSONArray();
			for (Object id : p.getJSONArray("ids") == null ? new JSONArray() : p.getJSONArray("ids")) {
				JSONObject lot = lot(Integer.parseInt(String.valueOf(id)));
				if (lot != null) {
					r.add(view(lot, u));
				}
			}
			return r;
		}
		case "checkAEstatus": {
			JSONObject lot = lot(p.getIntValue("aeid"));
			return lot == null ? null : view(lot, u);
		}
		case "getBiddingPrice":
			return biddingPrice(u);
		case "bidAuction":
			return bid(p, u);
		case "confirmPrice":
			return confirm(p, u);
		case "getAuctiontimeStamp": {
			int max = 0;
			for (JSONObject lot : lots()) {
				if (lot.getIntValue("channel") == p.getIntValue("channel") && running(lot)) {
					max = Math.max(max, lot.getIntValue("id"));
				}
			}
			return max;
		}
		case "getLiklyDeal":
			return likely(p, u);
		case "addNewPv": {
			JSONObject lot = need(p.getIntValue("aeid"));
			lot.put("pv", lot.getIntValue("pv") + 1);
			return lot.get("pv");
		}
		case "getdeepUrl":
			return new JSONObject().fluentPut("url", s.abs(need(p.getIntValue("aeid")).getString("url")) + "?share=1");
		case "getHistory":
			return history(p, u);
		case "getNotice":
			return data.getString("notice");
		case "getAnnouncement":
			return announcements(p, u);
		case "updateAnnouncementHistory": {
			JSONObject a = find(data.getJSONArray("announcements"), "id", p.getIntValue("announcement_id"));
			if (a == null) {
				throw new Fail(1020, "公告不存在");
			}
			JSONArray readBy = a.getJSONArray("read_by");
			if (!readBy.contains(u.getIntValue("id"))) {
				readBy.add(u.getIntValue("id"));
			}
			return true;
		}
		case "getRuleurl": {
			JSONArray r = new JSONArray();
			for (Object o : data.getJSONArray("trading_rules")) {
				r.add(new JSONObject(true).fluentPut("title", ((JSONObject) o).get("title")).fluentPut("url", s.abs(((JSONObject) o).getString("url"))));
			}
			return r;
		}
		case "getBizInfo":
			return bizInfo(u);
		case "changeBizInfo":
			return changeBizInfo(p, u);
		case "getUserSurety":
			return new JSONObject().fluentPut("usersurety", u.getIntValue("surety_balance"));
		case "getSuretyOp":
			return ops(u.getJSONArray("surety_ops"), p.getIntValue("start"), p.getIntValue("max"));
		case "getPointOp": {
			int max = p.getIntValue("page_max");
			return ops(u.getJSONArray("point_ops"), Math.max(p.getIntValue("page") - 1, 0) * max, max);
		}
		case "requestCharge":
			return charge(p, u);
		case "getLoanStatus": {
			int status = u.getIntValue("loan_status");
			return new JSONObject(true).fluentPut("status", status).fluentPut("statusDesc", data.getJSONObject("loan_statuses").getString("" + status));
		}
		case "applyLoan":
			if (!u.getBooleanValue("opened")) {
				throw new Fail(1008, "您还没有开户，开户成功后才能申请车商贷");
			}
			if (u.getIntValue("loan_status") != 0) {
				throw new Fail(1011, "您已提交过申请，请耐心等待");
			}
			u.put("loan_status", 1);
			return true;
		case "getConfigData":
			switch (String.valueOf(p.getString("name"))) {
			case "emission":
				return new JSONObject().fluentPut("排放", data.get("emissions"));
			case "serviceCities":
				return new JSONObject().fluentPut("中国", data.get("service_cities"));
			case "plates":
				return data.get("plates");
			default:
				throw new Fail(1021, "没有这项配置");
			}
		case "getBrands":
			return data.get("brands");
		case "getBrandSeries":
			return data.get("series");
		case "showVehicleSub":
			return u.get("subscription") == null ? Boolean.FALSE : u.get("subscription");
		case "addVehicleSub": {
			JSONObject sub = new JSONObject(true);
			for (String k : new String[] {"brandseries", "emission", "regdatefrom", "regdateto", "newcarpricefrom", "newcarpriceto", "citys"}) {
				sub.put(k, p.getString(k) == null ? "" : p.getString(k));
			}
			u.put("subscription", sub);
			return true;
		}
		case "deleteSubscription":
			u.put("subscription", null);
			return true;
		default:
			throw new Fail(1099, "没有这个接口：" + fn);
		}
	}

	/** params is JSON text, but may be absent, empty or no JSON at all (getBiddingPrice sends "{0}"). */
	private static JSONObject params(String raw) {
		try {
			JSONObject p = JSON.parseObject(raw);
			return p == null ? new JSONObject() : p;
		} catch (RuntimeException e) {
			return new JSONObject();
		}
	}

	private static JSONObject find(JSONArray list, String key, Object value) {
		for (Object o : list) {
			if (String.valueOf(value).equals(((JSONObject) o).getString(key))) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	private static String wan(int yuan) {
		return String.format("￥%.2f万", yuan / 10000.0);
	}

	// ---- lots: "ends_in" is relative to the server start; bids are {bidder, price, at}

	private List<JSONObject> lots() {
		List<JSONObject> r = new ArrayList<>();
		for (Object o : data.getJSONArray("lots")) {
			r.add(settle((JSONObject) o));
		}
		return r;
	}

	private JSONObject lot(int id) {
		JSONObject lot = find(data.getJSONArray("lots"), "id", id);
		return lot == null ? null : settle(lot);
	}

	private JSONObject need(int id) {
		JSONObject lot = lot(id);
		if (lot == null) {
			throw new Fail(1004, "不存在的车辆");
		}
		return lot;
	}

	private long end(JSONObject lot) {
		return s.time(lot.get("ends_in"));
	}

	private boolean running(JSONObject lot) {
		return System.currentTimeMillis() < end(lot);
	}

	private static JSONArray bids(JSONObject lot) {
		if (lot.getJSONArray("bids") == null) {
			lot.put("bids", new JSONArray());
		}
		return lot.getJSONArray("bids");
	}

	/** The highest bid, of one bidder (uid) or of all (0); the later one of equal bids. */
	private static JSONObject top(JSONObject lot, int uid) {
		JSONObject best = null;
		for (Object o : bids(lot)) {
			JSONObject b = (JSONObject) o;
			if ((uid == 0 || b.getIntValue("bidder") == uid) && (best == null || b.getIntValue("price") >= best.getIntValue("price"))) {
				best = b;
			}
		}
		return best;
	}

	private static int price(JSONObject lot) {
		JSONObject t = top(lot, 0);
		return t == null ? lot.getIntValue("start_price") : t.getIntValue("price");
	}

	/** An auction that has run out goes to its highest bidder, who then has to confirm the price. */
	private JSONObject settle(JSONObject lot) {
		if (!lot.containsKey("stage") && !running(lot)) {
			JSONObject t = top(lot, 0);
			if (t != null) {
				lot.put("winner", t.getIntValue("bidder"));
			}
			lot.put("stage", t == null ? "unsold" : "confirm");
			touch(lot);
		}
		return lot;
	}

	/** The lot's version, the same in snapshot and details: it changes with every change of the lot. */
	private long timestamp(JSONObject lot) {
		return lot.containsKey("version") ? lot.getLongValue("version") : s.startMs;
	}

	private void touch(JSONObject lot) {
		lot.put("version", s.stamp());
	}

	private static String regdate(JSONObject lot) {
		String[] ym = String.valueOf(lot.getString("regdate")).split("-");
		try {
			LocalDate d = LocalDate.of(Integer.parseInt(ym[0]), ym.length > 1 ? Integer.parseInt(ym[1]) : 1, 15);
			return String.valueOf(d.atTime(12, 0).atZone(BackendServer.ZONE).toEpochSecond());
		} catch (RuntimeException e) {
			return lot.getString("regdate");
		}
	}

	/** The lot as the app's AEDetailsInfoBean, seen by dealer u (my price, state, status line). */
	private JSONObject view(JSONObject lot, JSONObject u) {
		int uid = u.getIntValue("id");
		boolean run = running(lot), won = !run && lot.containsKey("winner") && lot.getIntValue("winner") == uid;
		JSONObject mine = top(lot, uid);
		int my = mine == null ? 0 : mine.getIntValue("price");
		String stage = lot.getString("stage");
		JSONObject v = new JSONObject(true);
		for (String k : new String[] {"id", "etid", "brand", "series", "model", "imported", "city", "plate", "mileage", "score", "skeleton",
				"fault", "emission", "extra", "newcarprice", "onlyprice", "notice", "pic"}) {
			v.put(k, lot.get(k));
		}
		v.put("url", s.abs(lot.getString("url")));
		v.put("regdate", regdate(lot));
		v.put("timestamp", timestamp(lot));
		v.put("lefttime", run ? (end(lot) - System.currentTimeMillis()) / 1000 : 0);
		v.put("myprice", my);
		v.put("lastprice", run || "unsold".equals(stage) ? 0 : price(lot));
		int type = 3, confirm = -1;
		String color = "", msg = "已下拍";
		if (run) {
			type = lot.getIntValue("channel") == 1 ? 2 : 1;
			boolean lead = mine != null && mine == top(lot, 0);
			color = my == 0 ? "" : lead ? "1a8ae6" : "ff6600";
			msg = my == 0 ? "" : lead ? "竞价中，您的出价领先" : "竞价中，您的出价已被超越";
		} else if (won) {
			switch (stage) {
			case "confirm":
				type = 4;
				confirm = 0;
				color = "ff6600";
				msg = "竞得，请确认成交价";
				break;
			case "reservation":
				type = 5;
				confirm = 1;
				color = "1a8ae6";
				msg = "已确认成交，待预约交车";
				break;
			case "dealing":
				type = 5;
				confirm = 1;
				color = "1a8ae6";
				msg = "待交易，交车时间" + BackendServer.format(s.time(lot.get("dealtime_in")) / 3600000 * 3600000, "MM月dd日 HH:00");
				break;
			case "refused":
				confirm = 2;
				color = "999999";
				msg = "已放弃成交，扣除保证金100元";
				break;
			default:
				confirm = 1;
				color = "1a8ae6";
				msg = "已成交";
			}
		} else if ("unsold".equals(stage)) {
			msg = "流拍";
		} else if (my > 0) {
			color = "999999";
			msg = "竞拍价格:" + wan(price(lot));
		}
		v.put("type", type);
		v.put("ae_status", run ? 1 : lot.containsKey("winner") ? 3 : 2);
		v.put("status", v.get("ae_status"));
		v.put("confirm_status", confirm);
		v.put("color", color);
		v.put("msg", msg);
		v.put("dealget", won && !"refused".equals(stage));
		long deal = lot.containsKey("dealtime_in") ? s.time(lot.get("dealtime_in")) / 3600000 * 3600 : run ? 0 : end(lot) / 1000;
		v.put("dealtime", deal);
		v.put("addr", lot.getString("addr") == null ? "" : lot.getString("addr"));
		v.put("bidding_time", mine == null ? "" : BackendServer.format(s.time(mine.get("at")), "yyyy-MM-dd"));
		return v;
	}

	// ---- lists and filters

	private JSONArray snapshot(JSONObject p) {
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject lot : lots()) {
			if (lot.getIntValue("channel") == p.getIntValue("channel") && running(lot) && matches(lot, p.getJSONObject("criteria"))) {
				list.add(lot);
			}
		}
		list.sort(order(p.getJSONArray("order")));
		JSONArray r = new JSONArray();
		for (JSONObject lot : list) {
			r.add(new JSONObject(true).fluentPut("id", lot.get("id")).fluentPut("timestamp", timestamp(lot)));
		}
		return r;
	}

	/** order is [] (soonest to end first) or [price|score|age, ASC|DESC]; age is the car's age. */
	private Comparator<JSONObject> order(JSONArray o) {
		Comparator<JSONObject> c = Comparator.comparingLong(this::end);
		String field = o != null && o.size() == 2 ? o.getString(0) : "";
		Comparator<JSONObject> by = "price".equals(field) ? Comparator.comparingInt(Api::price)
				: "score".equals(field) ? Comparator.comparingDouble(l -> l.getDoubleValue("score"))
				: "age".equals(field) ? Comparator.comparing((JSONObject l) -> l.getString("regdate"), Comparator.reverseOrder()) : null;
		if (by != null) {
			c = ("DESC".equalsIgnoreCase(o.getString(1)) ? by.reversed() : by).thenComparing(c);
		}
		return c.thenComparingInt(l -> l.getIntValue("id"));
	}

	/** The find-car criteria: lists of names (empty = any), ranges [low, high] with null for open. */
	private static boolean matches(JSONObject lot, JSONObject c) {
		if (c == null) {
			return true;
		}
		String year = String.valueOf(lot.getString("regdate")).split("-")[0];
		return any(c.getJSONArray("brand"), v -> v.equals(lot.getString("brand")))
				&& any(c.getJSONArray("series"), v -> v.equals(lot.getString("series")))
				&& any(c.getJSONArray("city"), v -> v.equals(lot.getString("city")))
				&& any(c.getJSONArray("plate"), v -> plate(v, lot.getString("plate")))
				&& within(c.getJSONArray("price"), price(lot))
				&& within(c.getJSONArray("score"), lot.getDoubleValue("score"))
				&& within(c.getJSONArray("age"), year.matches("\\d+") ? Integer.parseInt(year) : 0);
	}

	private static boolean any(JSONArray list, Predicate<String> test) {
		boolean open = true;
		for (Object o : list == null ? new JSONArray() : list) {
			String v = o == null ? "" : o.toString().trim();
			if (!v.isEmpty() && !"全国".equals(v)) {
				open = false;
				if (test.test(v)) {
					return true;
				}
			}
		}
		return open;
	}

	/** "沪C" and "浙" match as prefixes; "非沪C" means a 沪 plate other than 沪C. */
	private static boolean plate(String v, String plate) {
		plate = String.valueOf(plate);
		if (v.startsWith("非") && v.length() > 2) {
			return plate.startsWith(v.substring(1, 2)) && !plate.startsWith(v.substring(1));
		}
		return plate.startsWith(v);
	}

	private static boolean within(JSONArray range, double v) {
		Double lo = bound(range, 0), hi = bound(range, 1);
		return (lo == null || v >= lo) && (hi == null || v <= hi);
	}

	private static Double bound(JSONArray range, int i) {
		try {
			return Double.valueOf(range.get(i).toString());
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The dealer's lots by history tab: 3 bidding, 0 to confirm, 4 to book, 5 dealing, 2 all history (1: 4 and 5). */
	private JSONObject history(JSONObject p, JSONObject u) {
		int mode = p.getIntValue("mode"), uid = u.getIntValue("id");
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject lot : lots()) {
			boolean run = running(lot), bid = top(lot, uid) != null;
			String stage = !run && lot.getIntValue("winner") == uid ? lot.getString("stage") : "";
			boolean in = mode == 3 ? run && bid
					: mode == 0 ? "confirm".equals(stage)
					: mode == 4 ? "reservation".equals(stage)
					: mode == 5 ? "dealing".equals(stage)
					: mode == 1 ? "reservation".equals(stage) || "dealing".equals(stage)
					: mode == 2 && !run && bid && matches(lot, p.getJSONObject("criteria"));
			if (in) {
				list.add(lot);
			}
		}
		if (mode == 3) {
			list.sort(Comparator.comparingLong(this::end));
		} else {
			list.sort(Comparator.comparingLong((JSONObject l) -> top(l, uid) == null ? end(l) : s.time(top(l, uid).get("at"))).reversed());
		}
		JSONArray page = new JSONArray();
		int start = Math.max(p.getIntValue("start"), 0), max = p.getIntValue("max");
		for (int i = start; i < list.size() && (max <= 0 || i < start + max); i++) {
			page.add(view(list.get(i), u));
		}
		return new JSONObject(true).fluentPut("since", System.currentTimeMillis() / 1000).fluentPut("histoies", page);
	}

	/** All of the dealer's bids (the app keeps "since" as a cursor and sends it back as "{since}"). */
	private JSONObject biddingPrice(JSONObject u) {
		JSONArray prices = new JSONArray();
		for (JSONObject lot : lots()) {
			JSONObject mine = top(lot, u.getIntValue("id"));
			if (mine != null) {
				prices.add(new JSONObject(true).fluentPut("id", lot.get("id")).fluentPut("myprice", mine.get("price")));
			}
		}
		return new JSONObject(true).fluentPut("since", System.currentTimeMillis() / 1000).fluentPut("newprice", prices);
	}

	/** Lots of the same brand (and series, if any) that have been sold. */
	private JSONArray likely(JSONObject p, JSONObject u) {
		JSONArray same = new JSONArray(), brand = new JSONArray();
		List<JSONObject> sold = lots();
		sold.sort(Comparator.comparingLong(this::end).reversed());
		for (JSONObject lot : sold) {
			if (!running(lot) && lot.containsKey("winner") && !"refused".equals(lot.getString("stage"))
					&& lot.getString("brand").equals(p.getString("brand"))) {
				(lot.getString("series").equals(p.getString("series")) ? same : brand).add(view(lot, u));
			}
		}
		return same.isEmpty() ? brand : same;
	}

	// ---- bidding

	private JSONObject code(int code, String msg, int psychologicalPrice) {
		return new JSONObject(true).fluentPut("code", code).fluentPut("msg", msg).fluentPut("psychologicalPrice", psychologicalPrice);
	}

	/** type 0 is a normal bid, type 1 buys at the one price (onlyprice, -1 = none). */
	private JSONObject bid(JSONObject p, JSONObject u) {
		JSONObject lot = need(p.getIntValue("id"));
		if (!u.getBooleanValue("opened")) {
			throw new Fail(1008, "您还没有开户，开户成功后才能出价");
		}
		int least = data.getIntValue("surety_atleast_money");
		if (u.getIntValue("surety_balance") < least) {
			throw new Fail(1009, "您的保证金余额不足" + least + "元，请充值后再出价");
		}
		if (!running(lot)) {
			throw new Fail(1005, "该车辆已下拍");
		}
		int price = p.getIntValue("price"), only = lot.getIntValue("onlyprice");
		if (p.getIntValue("type") == 1) {
			if (only <= 0) {
				throw new Fail(1006, "该车辆没有一口价");
			}
			if (price < only) {
				return code(1001, "该车一口价为" + wan(only) + "，是否以一口价购买？", only);
			}
			addBid(lot, u, only);
			lot.put("winner", u.getIntValue("id"));
			lot.put("stage", "reservation");
			lot.put("ends_in", s.nowRel());
			return code(1002, "一口价购买成功，请预约交车", 0);
		}
		if (price < 100 || price % 100 != 0) {
			throw new Fail(1003, "出价必须为100的整数倍");
		}
		if (price <= price(lot)) {
			throw new Fail(1003, "出价须高于当前价" + wan(price(lot)));
		}
		if (only > 0 && price >= only) {
			return code(1001, "您的出价已达到一口价" + wan(only) + "，是否以一口价直接购买？", only);
		}
		addBid(lot, u, price);
		return code(1000, "出价成功", 0);
	}

	private void addBid(JSONObject lot, JSONObject u, int price) {
		bids(lot).add(new JSONObject(true).fluentPut("bidder", u.getIntValue("id")).fluentPut("price", price).fluentPut("at", s.nowRel()));
		touch(lot);
	}

	/** decision true takes the won price (on to booking the handover), false gives it up for 100 of the deposit. */
	private Object confirm(JSONObject p, JSONObject u) {
		JSONObject lot = need(p.getIntValue("id"));
		if (running(lot) || lot.getIntValue("winner") != u.getIntValue("id") || !"confirm".equals(lot.getString("stage"))) {
			throw new Fail(1010, "该车辆不在待确认状态");
		}
		if (p.getBooleanValue("decision")) {
			lot.put("stage", "reservation");
		} else {
			lot.put("stage", "refused");
			surety(u, -100, "违约扣除保证金（" + lot.getString("brand") + " " + lot.getString("series") + "）");
		}
		touch(lot);
		return true;
	}

	// ---- the dealer's account

	private JSONObject bizInfo(JSONObject u) {
		JSONObject r = new JSONObject(true);
		for (String k : new String[] {"login_name", "name", "biz_type", "biz_city", "biz_price_low", "biz_price_high", "surety_balance",
				"point_balance", "biz_assist_tel", "tech_assist_tel", "bank_accounts", "contacts"}) {
			r.put(k, u.get(k));
		}
		String m = u.getString("mobile");
		r.put("biz_mobile", m);
		r.put("biz_mobile_show", m.length() == 11 ? m.substring(0, 3) + "****" + m.substring(7) : m);
		return r;
	}

	/** Four shapes: add a contact, add a bank account, set the price range, set a temporary user's account. */
	private Object changeBizInfo(JSONObject p, JSONObject u) {
		if ("add".equals(p.getString("op")) && p.getJSONObject("contact") != null) {
			u.getJSONArray("contacts").add(p.getJSONObject("contact"));
			return u.getJSONArray("contacts");
		}
		if ("add".equals(p.getString("op")) && p.getJSONObject("bank_account") != null) {
			u.getJSONArray("bank_accounts").add(p.getJSONObject("bank_account"));
			return u.getJSONArray("bank_accounts");
		}
		if (p.containsKey("biz_price_low") || p.containsKey("biz_price_high")) {
			try {
				int low = Integer.parseInt(p.getString("biz_price_low").trim()), high = Integer.parseInt(p.getString("biz_price_high").trim());
				if (low < 0 || high < low) {
					throw new NumberFormatException();
				}
				u.put("biz_price_low", low);
				u.put("biz_price_high", high);
				return p.getString("biz_price_high");
			} catch (RuntimeException e) {
				throw new Fail(1015, "价格区间有误");
			}
		}
		String name = p.getString("username"), password = p.getString("password");
		if (name == null || name.trim().isEmpty() || password == null || password.length() < 6) {
			throw new Fail(1016, "请填写用户名和不少于6位的密码");
		}
		JSONObject other = s.dealer("login_name", name);
		if (other == null) {
			other = s.dealer("mobile", name);
		}
		if (other != null && other != u) {
			throw new Fail(1017, "该用户名已被使用");
		}
		u.put("login_name", name);
		u.put("password", password);
		u.put("name", p.getString("name") == null ? "" : p.getString("name"));
		u.put("biz_city", p.getString("city") == null ? "" : p.getString("city"));
		return true;
	}

	/** Deposit or point records, newest first, from a row offset (max <= 0: all). */
	private JSONArray ops(JSONArray all, int start, int max) {
		List<JSONObject> list = new ArrayList<>();
		for (Object o : all) {
			list.add((JSONObject) o);
		}
		list.sort(Comparator.comparingLong((JSONObject o) -> s.time(o.get("at"))).reversed());
		JSONArray r = new JSONArray();
		for (int i = Math.max(start, 0); i < list.size() && (max <= 0 || i < start + max); i++) {
			JSONObject o = list.get(i);
			int amount = o.getIntValue("amount");
			r.add(new JSONObject(true).fluentPut("opdate", s.time(o.get("at")) / 1000).fluentPut("bincrease", amount >= 0)
					.fluentPut("type_msg", (amount >= 0 ? "+" : "") + amount).fluentPut("amount", amount)
					.fluentPut("remark", o.get("remark")).fluentPut("balance", o.get("balance")));
		}
		return r;
	}

	private void surety(JSONObject u, int yuan, String remark) {
		int balance = u.getIntValue("surety_balance") + yuan;
		u.put("surety_balance", balance);
		u.getJSONArray("surety_ops").add(new JSONObject(true).fluentPut("at", s.nowRel()).fluentPut("amount", yuan)
				.fluentPut("remark", remark).fluentPut("balance", balance));
	}

	/** A payment-service charge (amount in fen, as text), kept pending until the service says it is paid. */
	private JSONObject charge(JSONObject p, JSONObject u) {
		String channel = p.getString("channel");
		int amount;
		try {
			amount = Integer.parseInt(p.getString("amount"));
		} catch (RuntimeException e) {
			amount = 0;
		}
		if (amount <= 0 || !("alipay".equals(channel) || "wx".equals(channel))) {
			throw new Fail(1018, "充值金额或支付方式有误");
		}
		int product = p.getIntValue("productId") == 1 ? 1 : 2;
		JSONArray charges = data.getJSONArray("charges");
		long now = System.currentTimeMillis();
		JSONObject c = new JSONObject(true).fluentPut("id", String.format("ch_%d%04d", now, charges.size() + 1)).fluentPut("object", "charge")
				.fluentPut("created", now / 1000).fluentPut("livemode", false).fluentPut("paid", false).fluentPut("app", "app_yournextcar")
				.fluentPut("channel", channel).fluentPut("order_no", BackendServer.format(now, "yyyyMMddHHmmss") + (charges.size() + 1))
				.fluentPut("client_ip", "127.0.0.1").fluentPut("amount", amount).fluentPut("currency", "cny")
				.fluentPut("subject", product == 1 ? "开户保证金" : "保证金充值").fluentPut("body", u.getString("mobile"))
				.fluentPut("time_paid", null).fluentPut("credential", new JSONObject().fluentPut(channel, new JSONObject()))
				.fluentPut("extra", new JSONObject())
				.fluentPut("metadata", new JSONObject(true).fluentPut("dealer", u.getIntValue("id")).fluentPut("productId", product));
		charges.add(c);
		return c;
	}

	/** The charge was paid: the amount goes to the deposit; paying the opening deposit opens the account. */
	void paid(String chargeId) {
		JSONObject c = find(data.getJSONArray("charges"), "id", chargeId);
		if (c == null || c.getBooleanValue("paid")) {
			return;
		}
		c.put("paid", true);
		c.put("time_paid", System.currentTimeMillis() / 1000);
		JSONObject u = s.dealer("id", c.getJSONObject("metadata").get("dealer"));
		boolean opening = c.getJSONObject("metadata").getIntValue("productId") == 1;
		surety(u, c.getIntValue("amount") / 100, (opening ? "开户保证金" : "保证金充值") + ("wx".equals(c.getString("channel")) ? "（微信）" : "（支付宝）"));
		if (opening) {
			u.put("opened", true);
		}
	}

	/** Announcements, newest first, paged by since/max or, with a read filter, by start/length. */
	private JSONObject announcements(JSONObject p, JSONObject u) {
		Object uid = u.getIntValue("id");
		List<JSONObject> all = new ArrayList<>();
		for (Object o : data.getJSONArray("announcements")) {
			all.add((JSONObject) o);
		}
		all.sort(Comparator.comparingLong((JSONObject a) -> s.time(a.get("created"))).thenComparingInt(a -> a.getIntValue("id")).reversed());
		boolean byRead = p.containsKey("read");
		int start = p.getIntValue(byRead || p.containsKey("start") ? "start" : "since");
		int max = p.getIntValue(byRead || p.containsKey("length") ? "length" : "max");
		JSONArray page = new JSONArray();
		JSONObject one = null;
		int unread = 0, i = 0;
		for (JSONObject a : all) {
			boolean read = a.getJSONArray("read_by").contains(uid);
			if (!read) {
				unread++;
				if (one == null && a.getBooleanValue("popup")) {
					one = announcement(a, false);
				}
			}
			if ((!byRead || read == p.getBooleanValue("read")) && i++ >= start && (max <= 0 || page.size() < max)) {
				page.add(announcement(a, read));
			}
		}
		return new JSONObject(true).fluentPut("count", unread).fluentPut("onecontent", one).fluentPut("allcontent", page);
	}

	private JSONObject announcement(JSONObject a, boolean read) {
		return new JSONObject(true).fluentPut("id", a.get("id")).fluentPut("title", a.get("title")).fluentPut("url", s.abs(a.getString("url")))
				.fluentPut("read", read ? 1 : 0)
				.fluentPut("createAt", new JSONObject().fluentPut("date", BackendServer.format(s.time(a.get("created")), "yyyy-MM-dd HH:mm:ss")));
	}

	// ---- web pages the app opens by address (lot detail, announcement, rule, other pages)

	String page(String path) {
		String title = null, body = "";
		for (JSONObject lot : lots()) {
			if (path.equals(lot.getString("url"))) {
				title = lot.getString("brand") + " " + lot.getString("series");
				body = "<p>" + lot.getString("model") + "</p><p>" + lot.getString("regdate") + "上牌 | " + lot.getString("city") + " | "
						+ lot.getString("plate") + " | " + String.format("%.1f万公里", lot.getIntValue("mileage") / 10000.0) + "</p><p>车况"
						+ lot.get("score") + "分 " + lot.getString("skeleton") + " " + lot.getString("emission") + "</p><p>"
						+ (running(lot) ? "当前价" + wan(price(lot)) + "，距结束" + (end(lot) - System.currentTimeMillis()) / 60000 + "分钟"
								: "已下拍") + (lot.getIntValue("onlyprice") > 0 ? "，一口价" + wan(lot.getIntValue("onlyprice")) : "") + "</p>";
			}
		}
		for (String list : new String[] {"announcements", "trading_rules", "pages"}) {
			JSONObject a = find(data.getJSONArray(list), "url", path);
			if (a != null) {
				title = a.getString("title");
				body = "<p>" + a.getString("content") + "</p>";
			}
		}
		return title == null ? null
				: "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + title
						+ "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}
}
