// Stand-in for the shop's server, for runs and tests. It answers the app's calls
// (base + "old/index.php?act=..&op=..", the "Wei" list at base) from its own in-memory state,
// seeded from shop-data.json and fresh per instance. It also stands in for the SMS gateway, the
// umspay order service (base + "umspay"), image hosting (base + "img/..png") and file downloads.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {
	static final Gson GSON = new Gson();
	static final Map<String, String> STATES = Map.of("0", "已取消", "10", "待付款", "20", "待发货", "30", "待收货", "40", "交易完成");

	/** A failed call: its code (231 = nothing there) and message. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}

	/** One goods variant (the app's goods_id); g is its goods entry of shop-data.json. */
	static class Sku {
		int id, storage;
		double price;
		JsonObject g;
		String key = "";
		List<String> spec = new ArrayList<String>();
	}

	/** A cart row, or an order line when id is 0. */
	static class Line {
		int id, num;
		String member;
		Sku sku;

		Line(int id, String member, Sku sku, int num) {
			this.id = id;
			this.member = member;
			this.sku = sku;
			this.num = num;
		}
	}

	/** Request parameters: a missing one reads as "". */
	static class P extends HashMap<String, String> {
		public String get(Object k) {
			String v = super.get(k);
			return v == null ? "" : v;
		}
	}

	private final HttpServer server;
	private final JsonObject data;
	private final Map<Integer, Sku> skus = new LinkedHashMap<Integer, Sku>();
	private final Map<String, JsonObject> stores = new LinkedHashMap<String, JsonObject>(), areas = new LinkedHashMap<String, JsonObject>();
	private final Map<String, String> cateParent = new HashMap<String, String>(), lastSms = new HashMap<String, String>();
	private final Map<String, String[]> smsSessions = new HashMap<String, String[]>();
	private final List<JsonObject> members = new ArrayList<JsonObject>(), addresses = new ArrayList<JsonObject>(),
			orders = new ArrayList<JsonObject>(), evals = new ArrayList<JsonObject>();
	private final List<Line> carts = new ArrayList<Line>();
	private final Random random = new Random();
	private int seq = 100;
	private double higVersion = 2.01, lowVersion = 2.0;

	public ShopServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		data = JsonParser.parseReader(new InputStreamReader(ShopServer.class.getResourceAsStream("shop-data.json"), UTF_8)).getAsJsonObject();
		for (JsonElement c : data.getAsJsonArray("categories"))
			for (JsonElement ch : c.getAsJsonObject().getAsJsonArray("child"))
				cateParent.put(ch.getAsJsonArray().get(0).getAsString(), str(c.getAsJsonObject(), "gc_id"));
		for (JsonElement e : data.getAsJsonArray("stores")) {
			JsonObject s = e.getAsJsonObject();
			JsonArray rates = new JsonArray();
			rates.add(s.get("rate"));
			s.add("rates", rates);
			stores.put(str(s, "store_id"), s);
		}
		for (JsonElement e : data.getAsJsonArray("areas")) {
			JsonArray a = e.getAsJsonArray();
			areas.put(a.get(0).getAsString(), o("area_id", a.get(0), "area_name", a.get(1), "area_parent_id", a.get(2)));
		}
		for (JsonElement e : data.getAsJsonArray("goods")) {
			JsonObject g = e.getAsJsonObject();
			JsonArray sku = g.getAsJsonArray("sku"), specs = specs(g);
			for (int k = 0; k < sku.size(); k++) {
				Sku s = new Sku();
				s.id = g.get("c").getAsInt() * 10 + k;
				s.g = g;
				s.price = sku.get(k).getAsJsonArray().get(0).getAsDouble();
				s.storage = sku.get(k).getAsJsonArray().get(1).getAsInt();
				// k counts the variants with the first spec group outermost; spec ids are group * 100 + value.
				for (int i = specs.size() - 1, r = k; i >= 0; i--) {
					JsonArray grp = specs.get(i).getAsJsonArray();
					int v = r % (grp.size() - 1);
					r /= grp.size() - 1;
					s.key = ((i + 1) * 100 + v + 1) + (s.key.isEmpty() ? "" : "|" + s.key);
					s.spec.add(0, grp.get(0).getAsString() + ":" + grp.get(v + 1).getAsString());
				}
				skus.put(s.id, s);
			}
		}
		for (JsonElement e : data.getAsJsonArray("evaluations")) {
			JsonArray a = e.getAsJsonArray();
			addEval(sku(a.get(0).getAsString()), a.get(1).getAsDouble(), a.get(2).getAsString(), a.get(3).getAsString());
		}
		JsonObject m = data.getAsJsonObject("member");
		members.add(o("member_id", "" + next(), "member_name", m.get("member_name"), "member_mobile", m.get("member_mobile"), "password", m.get("password")));
		String mid = str(members.get(0), "member_id");
		for (JsonElement e : m.getAsJsonArray("addresses")) {
			JsonArray a = e.getAsJsonArray();
			P p = new P();
			p.put("true_name", a.get(0).getAsString());
			p.put("mob_phone", a.get(1).getAsString());
			p.put("area_id", a.get(2).getAsString());
			p.put("address", a.get(3).getAsString());
			editAddress(members.get(0), p);
		}
		for (JsonElement e : m.getAsJsonArray("orders")) {
			JsonArray a = e.getAsJsonArray();
			List<Line> lines = new ArrayList<Line>();
			for (JsonElement l : a.get(2).getAsJsonArray())
				lines.add(new Line(0, mid, sku(l.getAsJsonArray().get(0).getAsString()), l.getAsJsonArray().get(1).getAsInt()));
			boolean offline = a.get(1).getAsString().equals("offline");
			int st = a.get(0).getAsInt();
			for (JsonObject o : placeOrders(mid, lines, defaultAddress(mid), offline)) {
				if (st >= 20 && !offline)
					setState(o, 20, "买家已付款");
				if (st >= 30)
					setState(o, 30, "商家已发货，快递单号 SF" + str(o, "order_sn"));
				if (st >= 40)
					setState(o, 40, "买家已确认收货");
				if (st == 0)
					cancel(o);
			}
		}
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The last SMS code sent to the given mobile, or null. */
	public synchronized String lastSmsCode(String mobile) {
		return lastSms.get(mobile);
	}

	/** Versions sent by act=version (the app is 2.01). */
	public synchronized void setVersion(double hig, double low) {
		higVersion = hig;
		lowVersion = low;
	}

	public static void main(String[] a) throws IOException {
		ShopServer s = new ShopServer(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
		s.start();
		System.out.println(s.getUrl());
	}

	private synchronized void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getRawPath(), type = "application/json; charset=UTF-8";
		int status = 200;
		byte[] body;
		P p = new P();
		String q = x.getRequestURI().getRawQuery();
		for (String s : ((q == null ? "" : q) + "&" + new String(x.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
			int i = s.indexOf('=');
			if (!s.isEmpty())
				p.put(URLDecoder.decode(i < 0 ? s : s.substring(0, i), UTF_8).trim(), i < 0 ? "" : URLDecoder.decode(s.substring(i + 1), UTF_8));
		}
		if (path.startsWith("/img/") && path.endsWith(".png")) {
			// Any .png path under /img/ gets a 64×64 square of one colour, its hue taken from the
			// path's hash, where an image host would serve the stored picture or answer 404.
			BufferedImage im = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics g = im.getGraphics();
			g.setColor(new Color(Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.5f, 0.9f)));
			g.fillRect(0, 0, 64, 64);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			ImageIO.write(im, "png", b);
			body = b.toByteArray();
			type = "image/png";
		} else if (path.startsWith("/files/") && data.getAsJsonArray("files").toString().contains("\"" + path.substring(7) + "\"")) {
			// The body is one line of text naming the file, not the file's contents.
			body = ("Stand-in download " + path.substring(7) + " from the shop server\n").getBytes(UTF_8);
			type = "application/octet-stream";
		} else if (path.equals("/umspay")) {
			// Stand-in for the umspay order service: code|message|TransId. Paying stays with the
			// payment plug-in's stand-in, which answers unpaid.
			body = ("0000|下单成功|" + System.currentTimeMillis() + next()).getBytes(UTF_8);
			type = "text/plain; charset=UTF-8";
		} else if (path.equals("/") || path.equals("/old/index.php")) {
			JsonObject r = new JsonObject();
			try {
				String act = p.get("act").replace(".php", ""), op = p.get("op");
				Object d = path.equals("/") ? o("goods_list", goodsList(commons(), num(p.get("curpage"), 1), 10, "goods_image_url")) : call(act.equals("index") ? "" : act, op, p);
				r = o("code", 200, "msg", "success", "datas", d);
			} catch (Fail f) {
				r = o("code", f.code, "msg", f.getMessage());
			} catch (RuntimeException e) {
				e.printStackTrace();
				r = o("code", 400, "msg", "参数错误");
			}
			body = GSON.toJson(r).getBytes(UTF_8);
		} else {
			status = 404;
			body = "not found".getBytes(UTF_8);
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(status, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	private Object call(String act, String op, P p) {
		switch (act + "/" + op) {
		case "/":
			return home();
		case "/flagship_store": {
			JsonArray a = new JsonArray();
			for (JsonObject s : page(new ArrayList<JsonObject>(stores.values()), p.get("curpage"), 10))
				a.add(o("store_id", s.get("store_id"), "store_name", s.get("store_name"), "store_logo", img("store" + str(s, "store_id"))));
			return o("store_list", a);
		}
		case "/drop_down_goods": {
			List<Sku> l = commons();
			l.sort((a, b) -> b.g.get("sale").getAsInt() - a.g.get("sale").getAsInt());
			return o("goods_list", goodsList(l, num(p.get("curpage"), 1), 10, "goods_image"));
		}
		case "version/":
			return o("hig_version", higVersion, "low_version", lowVersion, "down_url", getUrl() + "files/shop.apk", "document", "新版本 " + higVersion + " 已发布");
		case "login/":
			for (JsonObject m : members)
				if (!p.get("password").isEmpty() && p.get("password").equals(str(m, "password"))
						&& (p.get("username").equals(str(m, "member_name")) || p.get("username").equals(str(m, "member_mobile"))))
					return login(m);
			throw fail("用户名或密码错误");
		case "login/check_mobile":
			freeMobile(p.get("mobile"));
			return new JsonObject();
		case "login/mobile_sms": {
			String mob = p.get("mobile"), code = String.format("%06d", random.nextInt(1000000)), sess = UUID.randomUUID().toString();
			freeMobile(mob);
			smsSessions.put(sess, new String[] { mob, code });
			lastSms.put(mob, code);
			// Nothing is sent: the code is only printed and kept for lastSmsCode.
			System.out.println("[SMS stand-in] to " + mob + ": 验证码 " + code);
			return o("sess_id", sess);
		}
		case "login/register": {
			String mob = p.get("mobile"), pw = p.get("password");
			String[] sms = smsSessions.get(p.get("sess_id"));
			freeMobile(mob);
			if (sms == null || !sms[0].equals(mob) || !sms[1].equals(p.get("smscode")))
				throw fail("短信验证码错误");
			if (pw.length() < 6)
				throw fail("密码至少6位");
			if (!pw.equals(p.get("password_confirm")))
				throw fail("两次输入的密码不一致");
			smsSessions.remove(p.get("sess_id"));
			JsonObject m = o("member_id", "" + next(), "member_name", mob, "member_mobile", mob, "password", pw);
			members.add(m);
			return login(m);
		}
		case "login/qqLogin":
		case "login/weixinLogin":
		case "login/sinaWbLogin": {
			// Third-party sign-in: the platform's user id comes as openid.
			String id = op.replace("Login", "") + "_" + p.get("openid");
			if (p.get("openid").isEmpty())
				throw fail("缺少openid");
			for (JsonObject m : members)
				if (id.equals(str(m, "openid")))
					return login(m);
			JsonObject m = o("member_id", "" + next(), "member_name", id, "openid", id);
			members.add(m);
			return login(m);
		}
		case "category/": {
			JsonArray a = new JsonArray();
			for (JsonElement e : data.getAsJsonArray("categories")) {
				JsonArray ch = new JsonArray();
				for (JsonElement c : e.getAsJsonObject().getAsJsonArray("child"))
					ch.add(o("gc_id", c.getAsJsonArray().get(0), "gc_name", c.getAsJsonArray().get(1), "image", img("cate" + c.getAsJsonArray().get(0).getAsString())));
				String id = str(e.getAsJsonObject(), "gc_id");
				a.add(o("gc_id", id, "gc_name", e.getAsJsonObject().get("gc_name"), "image", img("cate" + id), "child", ch));
			}
			return a;
		}
		case "search/":
			return o("goods_list", goodsList(search(p), num(p.get("curpage"), 1), 10, "goods_image"));
		case "search/ajaxtip": {
			JsonArray a = new JsonArray();
			for (Sku s : commons())
				if (!p.get("keyword").isEmpty() && name(s).toLowerCase().contains(p.get("keyword").toLowerCase()) && a.size() < 10)
					a.add(o("val", name(s)));
			if (a.size() == 0)
				throw new Fail(231, "没有相关商品");
			return a;
		}
		case "goods/":
			return details(sku(p.get("goods_id")));
		case "goods/getGoodsSpec":
			return spec(sku(p.get("goods_id")));
		case "goods/getGoodsEvaluation": {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject e : evalsOf(sku(p.get("goods_id"))))
				if (p.get("type").isEmpty() || p.get("type").equals(str(e, "type")))
					l.add(e);
			JsonArray a = new JsonArray();
			int pg = num(p.get("curpage"), 1);
			for (JsonObject e : l.subList(Math.min(l.size(), (Math.max(pg, 1) - 1) * 10), Math.min(l.size(), Math.max(pg, 1) * 10)))
				a.add(e);
			return o("num_total", "" + l.size(), "evaluate_list", a);
		}
		case "goods/getGoodsTuwen": {
			Sku s = sku(p.get("goods_commonid") + "0");
			String html = "<h3>" + name(s) + "</h3><p>" + (s.g.has("d") ? str(s.g, "d") : name(s) + "，品质保证。") + "</p>";
			for (int i = 0; i < 4; i++)
				html += "<img src=\"" + img("g" + s.id / 10 + "_" + i) + "\" width=\"100%\"/>";
			return o("goods_body", html);
		}
		case "cart/":
			return cartList(member(p));
		case "cart/addCart": {
			String mid = member(p);
			Sku s = sku(p.get("goods_id"));
			int q = num(p.get("quantity"), 1);
			Line c = null;
			for (Line l : carts)
				if (l.member.equals(mid) && l.sku == s)
					c = l;
			if (q < 1)
				throw fail("数量有误");
			if ((c == null ? 0 : c.num) + q > s.storage)
				throw fail("库存不足");
			if (c == null)
				carts.add(c = new Line(next(), mid, s, 0));
			c.num += q;
			return o("cart_id", "" + c.id);
		}
		case "cart/del":
			carts.remove(cartLine(member(p), p.get("cart_id")));
			return new JsonObject();
		case "cart/updateCartBat": {
			String mid = member(p);
			Map<Line, Integer> set = new HashMap<Line, Integer>();
			for (String e : arr(p, "cart_id")) {
				Line l = cartLine(mid, e.split("\\|")[0]);
				int q = Math.max(1, num(e.substring(e.indexOf('|') + 1), 1));
				if (q > l.sku.storage && q > l.num)
					throw fail(name(l.sku) + " 库存不足");
				set.put(l, q);
			}
			for (Map.Entry<Line, Integer> e : set.entrySet())
				e.getKey().num = e.getValue();
			return new JsonObject();
		}
		case "cart/clearCart": {
			String mid = member(p);
			carts.removeIf(l -> l.member.equals(mid));
			return new JsonObject();
		}
		case "buy/buy_step1": {
			String mid = member(p);
			JsonArray a = new JsonArray();
			for (List<Line> ls : byStore(lines(mid, p)).values()) {
				JsonArray v = new JsonArray();
				double amount = 0;
				int n = 0;
				for (Line l : ls) {
					v.add(o("goods_id", "" + l.sku.id, "goods_name", name(l.sku), "goods_image_url", img("g" + l.sku.id / 10 + "_0"), "goods_spec", String.join(" ", l.sku.spec),
							"goods_num", "" + l.num, "goods_price", money(l.sku.price), "goods_marketprice", l.sku.g.get("m")));
					amount += l.sku.price * l.num;
					n += l.num;
				}
				JsonObject st = store(ls.get(0).sku);
				a.add(o("store_id", st.get("store_id").getAsInt(), "store_name", st.get("store_name"), "shipping", money(shipping(ls)),
						"order_amount", money(amount + shipping(ls)), "store_goods_num", "" + n, "value", v));
			}
			return o("store_cart_list", a, "vat_hash", hash("vat" + mid), "vat_deny", "1", "offpay_hash", hash("offpay" + mid), "allow_offpay", "1");
		}
		case "buy/buy_step2": {
			String mid = member(p);
			List<Line> lines = lines(mid, p);
			JsonObject addr = p.get("address_id").isEmpty() ? defaultAddress(mid) : address(mid, p.get("address_id"));
			if (addr == null)
				throw fail("请添加收货地址");
			if (!p.get("pay_name").equals("online") && !p.get("pay_name").equals("offline"))
				throw fail("请选择支付方式");
			List<JsonObject> made = placeOrders(mid, lines, addr, p.get("pay_name").equals("offline"));
			for (Line l : lines)
				carts.removeIf(c -> c.id == l.id);
			return o("pay_sn", made.get(0).get("pay_sn"), "payment_code", p.get("pay_name"));
		}
		case "buy/pay": {
			// Lists what the pay number still owes; the order is paid only by the payment service.
			JsonArray a = new JsonArray();
			for (JsonObject o : orders(member(p)))
				if (str(o, "pay_sn").equals(p.get("pay_sn")) && str(o, "order_state").equals("10"))
					a.add(o("order_id", o.get("order_id"), "order_sn", o.get("order_sn"), "pay_sn", o.get("pay_sn"), "store_name", o.get("store_name"), "order_amount", o.get("order_amount")));
			if (a.size() == 0)
				throw fail("没有需要支付的订单");
			return a;
		}
		case "member/": {
			int[] n = new int[4];
			for (JsonObject o : orders(member(p))) {
				int st = num(str(o, "order_state"), 0);
				if (st >= 10 && st < 40 || str(o, "if_evaluation").equals("1"))
					n[st / 10 - 1]++;
			}
			return o("order_nopay", "" + n[0], "order_nosend", "" + n[1], "order_noreceiving", "" + n[2], "order_noeval", "" + n[3]);
		}
		case "member/address_list": {
			JsonArray a = new JsonArray();
			String mid = member(p);
			for (JsonObject ad : addresses)
				if (str(ad, "member_id").equals(mid))
					a.add(ad);
			return o("address_list", a);
		}
		case "member/address_edit":
			return o("address_id", editAddress(memberObject(p), p).get("address_id"));
		case "member/address_del": {
			String mid = member(p);
			JsonObject ad = address(mid, p.get("address_id"));
			addresses.remove(ad);
			if (str(ad, "is_default").equals("1") && defaultAddress(mid) != null)
				defaultAddress(mid).addProperty("is_default", "1");
			return new JsonObject();
		}
		case "member/address_set_default": {
			String mid = member(p);
			JsonObject ad = address(mid, p.get("address_id"));
			for (JsonObject a : addresses)
				if (str(a, "member_id").equals(mid))
					a.addProperty("is_default", "0");
			ad.addProperty("is_default", "1");
			return new JsonObject();
		}
		case "member/area_list":
			member(p);
			return GSON.toJsonTree(areas.values());
		case "member_order/": {
			String t = p.get("state_type"), want = Map.of("state_new", "10", "state_pay", "20", "state_send", "30", "state_noeval", "40").getOrDefault(t, "");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject o : orders(member(p)))
				if (want.isEmpty() || want.equals(str(o, "order_state")) && (!t.equals("state_noeval") || str(o, "if_evaluation").equals("1")))
					l.add(0, o);
			return o("order_list", page(l, p.get("curpage"), 20));
		}
		case "member_order/show_order": {
			JsonObject o = order(member(p), p.get("order_id"));
			JsonArray logs = o.getAsJsonArray("logs");
			return o("order_info", o, "order_log", logs.get(logs.size() - 1));
		}
		case "member_order/search_deliver": {
			JsonArray a = new JsonArray();
			for (JsonElement e : order(member(p), p.get("order_id")).getAsJsonArray("logs"))
				a.add(e);
			Collections.reverse(a.asList());
			return o("order_log", a);
		}
		case "member_order/changeOrderState": {
			JsonObject o = order(member(p), p.get("order_id"));
			if (p.get("state_type").equals("order_cancel") && str(o, "if_cancel").equals("1"))
				cancel(o);
			else if (p.get("state_type").equals("order_receive") && str(o, "order_state").equals("30"))
				setState(o, 40, "买家已确认收货");
			else
				throw fail("订单当前状态不能进行此操作");
			return new JsonObject();
		}
		case "member_evaluate/add": {
			JsonObject m = memberObject(p), o = order(str(m, "member_id"), p.get("order_id"));
			if (!str(o, "if_evaluation").equals("1"))
				throw fail("该订单不能评价");
			JsonArray goods = JsonParser.parseString(p.get("goods")).getAsJsonArray();
			for (JsonElement e : goods)
				if (!o.get("extend_order_goods").toString().contains("\"goods_id\":\"" + str(e.getAsJsonObject(), "id") + "\""))
					throw fail("商品不在该订单中");
			for (JsonElement e : goods)
				addEval(sku(str(e.getAsJsonObject(), "id")), dbl(str(e.getAsJsonObject(), "score")), str(e.getAsJsonObject(), "pinglun"), str(m, "member_name"));
			double[] r = { dbl(p.get("store_desccredit")), dbl(p.get("store_servicecredit")), dbl(p.get("store_deliverycredit")) };
			if (r[0] > 0 && r[1] > 0 && r[2] > 0)
				stores.get(str(o, "store_id")).getAsJsonArray("rates").add(GSON.toJsonTree(r));
			setState(o, 40, "买家已评价");
			o.addProperty("if_evaluation", "0");
			return new JsonObject();
		}
		}
		throw fail("未知的请求");
	}

	// ---- catalogue

	private JsonObject home() {
		JsonObject h = data.getAsJsonObject("home"), d = new JsonObject();
		for (String k : h.keySet()) {
			JsonArray in = h.getAsJsonArray(k), out = new JsonArray();
			for (int i = 0; i < in.size(); i++) {
				String im = img("home_" + k + i);
				if (k.equals("saleranking")) {
					Sku s = sku(in.get(i).getAsString());
					JsonArray imgs = new JsonArray();
					for (int j = 0; j < 4; j++)
						imgs.add(img("g" + s.id / 10 + "_" + j));
					out.add(o("goods_id", "" + s.id, "goods_name", name(s), "goods_price", money(s.price), "goods_image", imgs));
				} else if (k.equals("bankuai_article"))
					out.add(o("info_img", im, "info_title", in.get(i)));
				else if (k.equals("brand_list"))
					out.add(o("info_img", im, "value", in.get(i)));
				else {
					JsonArray a = in.get(i).getAsJsonArray();
					out.add(o("info_img", im, "type", a.get(0), "value", a.get(1), "keyword", a.get(2)));
				}
			}
			d.add(k, out);
		}
		return d;
	}

	/** One entry per goods: its first variant. */
	private List<Sku> commons() {
		List<Sku> l = new ArrayList<Sku>();
		for (Sku s : skus.values())
			if (s.id % 10 == 0)
				l.add(s);
		return l;
	}

	private List<Sku> search(P p) {
		String cate = p.get("cate_id"), store = p.get("store_id"), kw = p.get("keyword").toLowerCase(), key = p.get("key");
		if (kw.equals("storeid_id")) { // a store's goods list re-sorted: cate_id holds the store id
			store = cate;
			cate = kw = "";
		}
		List<Sku> l = new ArrayList<Sku>();
		for (Sku s : commons()) {
			String c = str(s.g, "cate");
			if ((cate.isEmpty() || cate.equals(c) || cate.equals(cateParent.get(c))) && (store.isEmpty() || store.equals(str(s.g, "s")))
					&& name(s).toLowerCase().contains(kw))
				l.add(s);
		}
		Comparator<Sku> by = key.equals("1") ? Comparator.comparingInt(s -> s.g.get("sale").getAsInt())
				: key.equals("2") || key.equals("4") ? Comparator.comparingInt(s -> s.g.get("click").getAsInt())
						: key.equals("3") ? Comparator.comparingDouble(s -> s.price) : Comparator.comparingInt(s -> s.id);
		l.sort(p.get("order").equals("2") ? by.reversed() : by);
		return l;
	}

	private JsonArray goodsList(List<Sku> l, int pg, int size, String imageKey) {
		JsonArray a = new JsonArray();
		for (Sku s : page(l, "" + pg, size))
			a.add(o("goods_id", "" + s.id, "goods_name", name(s), "goods_price", money(s.price), imageKey, img("g" + s.id / 10 + "_0")));
		return a;
	}

	private JsonObject details(Sku s) {
		JsonObject g = s.g, st = store(s);
		JsonArray imgs = new JsonArray(), commend = new JsonArray();
		for (int i = 0; i < 4; i++)
			imgs.add(o("levelD", img("g" + s.id / 10 + "_" + i)));
		for (Sku c : commons())
			if (c.g != g && str(c.g, "s").equals(str(g, "s")) && commend.size() < 4)
				commend.add(o("goods_id", "" + c.id, "goods_name", name(c), "goods_price", money(c.price), "goods_image", img("g" + c.id / 10 + "_0")));
		List<JsonObject> ev = evalsOf(s);
		JsonObject evInfo = o("count", "" + ev.size());
		if (!ev.isEmpty())
			evInfo.add("info", ev.get(0));
		String[] texts = { "描述相符", "服务态度", "发货速度" }, keys = { "store_desccredit", "store_servicecredit", "store_deliverycredit" };
		JsonObject credit = new JsonObject();
		for (int i = 0; i < 3; i++) {
			double sum = 0;
			JsonArray rates = st.getAsJsonArray("rates");
			for (JsonElement r : rates)
				sum += r.getAsJsonArray().get(i).getAsDouble();
			double c = Math.round(sum / rates.size() * 10) / 10.0;
			credit.add(keys[i], o("text", texts[i], "credit", "" + c, "percent_text", c > 4.5 ? "高于" : c == 4.5 ? "持平" : "低于"));
		}
		JsonObject d = o("goods_info", arr(o("goods_name", name(s), "goods_price", money(s.price), "goods_marketprice", g.get("m"), "goods_storage", "" + s.storage,
				"transport_id", g.has("tr") ? str(g, "tr") : "0", "goods_freight", g.has("fr") ? str(g, "fr") : "0", "goods_commonid", "" + s.id / 10)),
				"goods_image", imgs, "goods_evaluate_info", evInfo, "goods_commend", commend,
				"store_info", arr(o("store_id", st.get("store_id"), "store_name", st.get("store_name"), "store_tel", st.get("store_tel"),
						"logo_image", img("store" + str(st, "store_id")), "store_grade", o("sg_name", st.get("grade"), "grade_image", img("grade" + str(st, "store_id"))),
						"store_credit", credit)));
		if (st.has("qq"))
			d.add("store_presales", arr(o("type", "1", "num", st.get("qq"))));
		return d;
	}

	private JsonObject spec(Sku s) {
		JsonArray specs = specs(s.g), names = new JsonArray(), values = new JsonArray(), images = new JsonArray(), list = new JsonArray();
		for (int i = 0; i < specs.size(); i++) {
			JsonArray grp = specs.get(i).getAsJsonArray(), vs = new JsonArray();
			names.add(o("id", i + 1, "value", grp.get(0)));
			for (int v = 1; v < grp.size(); v++) {
				vs.add(o("spec_id", (i + 1) * 100 + v, "spec_value", grp.get(v)));
				if (i == 0)
					images.add(o("id", 100 + v, "value", img("g" + s.id / 10 + "_s" + (100 + v))));
			}
			values.add(o("spec_name_id", i + 1, "value", vs));
		}
		for (Sku k : skus.values())
			if (k.g == s.g)
				list.add(o("id", k.key, "value", o("price", money(k.price), "storage", "" + k.storage, "id", "" + k.id)));
		return o("state", o("spec_name", specs.size()), "spec_name", names, "spec_value", values, "spec_image", images, "spec_list_mobile", list);
	}

	private void addEval(Sku s, double score, String text, String who) {
		evals.add(0, o("geval_goodsid", "" + s.id, "geval_content", text, "geval_frommembername", who, "geval_scores", "" + score,
				"type", score >= 4 ? "1" : score >= 3 ? "2" : "3"));
	}

	/** Evaluations of every variant of s's goods, newest first. */
	private List<JsonObject> evalsOf(Sku s) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject e : evals)
			if (sku(str(e, "geval_goodsid")).g == s.g)
				l.add(e);
		return l;
	}

	// ---- members, carts, orders

	/** A member's token, derived from the member so it outlives the server. */
	static String token(JsonObject m) {
		return UUID.nameUUIDFromBytes(("token:" + str(m, "member_id") + ":" + str(m, "member_name")).getBytes(UTF_8)).toString().replace("-", "");
	}

	private JsonObject login(JsonObject m) {
		return o("token", token(m), "member_info", arr(o("member_name", m.get("member_name"), "member_mobile", str(m, "member_mobile"))));
	}

	private JsonObject memberObject(P p) {
		for (JsonObject m : members)
			if (p.get("token").equals(token(m)))
				return m;
		throw fail("请登录");
	}

	private String member(P p) {
		return str(memberObject(p), "member_id");
	}

	private void freeMobile(String mob) {
		if (!mob.matches("1\\d{10}"))
			throw fail("手机号码有误");
		for (JsonObject m : members)
			if (mob.equals(str(m, "member_mobile")))
				throw fail("该手机号已注册");
	}

	private JsonObject cartList(String mid) {
		Map<JsonObject, JsonArray> by = new LinkedHashMap<JsonObject, JsonArray>();
		for (Line l : carts)
			if (l.member.equals(mid))
				by.computeIfAbsent(store(l.sku), k -> new JsonArray()).add(o("cart_id", "" + l.id, "goods_id", "" + l.sku.id, "goods_name", name(l.sku),
						"goods_image", img("g" + l.sku.id / 10 + "_0"), "goods_spec", l.sku.spec, "goods_num", "" + l.num, "goods_storage", "" + l.sku.storage,
						"goods_price", money(l.sku.price), "goods_marketprice", l.sku.g.get("m"), "state", l.sku.storage > 0));
		if (by.isEmpty())
			throw new Fail(231, "购物车还是空的");
		JsonArray a = new JsonArray();
		for (Map.Entry<JsonObject, JsonArray> e : by.entrySet())
			a.add(o("store_id", e.getKey().get("store_id"), "store_name", e.getKey().get("store_name"), "value", e.getValue()));
		return o("store_cart_list", a);
	}

	private Line cartLine(String mid, String id) {
		for (Line l : carts)
			if (l.member.equals(mid) && ("" + l.id).equals(id))
				return l;
		throw fail("购物车中没有该商品");
	}

	/** The goods of a buy step: cart_id[i] is "cart id|quantity" (ifcart=1) or "goods id|quantity". */
	private List<Line> lines(String mid, P p) {
		List<Line> r = new ArrayList<Line>();
		for (String e : arr(p, "cart_id")) {
			String[] a = e.split("\\|");
			int q = num(a.length > 1 ? a[1] : "", 1);
			Sku s = p.get("ifcart").equals("1") ? cartLine(mid, a[0]).sku : sku(a[0]);
			if (q < 1 || q > s.storage)
				throw fail(name(s) + " 库存不足");
			r.add(new Line(p.get("ifcart").equals("1") ? num(a[0], 0) : 0, mid, s, q));
		}
		if (r.isEmpty())
			throw fail("请选择商品");
		return r;
	}

	private Map<JsonObject, List<Line>> byStore(List<Line> lines) {
		Map<JsonObject, List<Line>> m = new LinkedHashMap<JsonObject, List<Line>>();
		for (Line l : lines)
			m.computeIfAbsent(store(l.sku), k -> new ArrayList<Line>()).add(l);
		return m;
	}

	/** A store's shipping: the highest freight among its goods. */
	private double shipping(List<Line> ls) {
		double f = 0;
		for (Line l : ls)
			f = Math.max(f, dbl(str(l.sku.g, "fr")));
		return f;
	}

	/** One order per store, all under one new pay_sn; takes the goods from stock. */
	private List<JsonObject> placeOrders(String mid, List<Line> lines, JsonObject addr, boolean offline) {
		String paySn = "" + (5000000000L + next());
		List<JsonObject> made = new ArrayList<JsonObject>();
		for (List<Line> ls : byStore(lines).values()) {
			int id = next(), n = 0;
			double amount = 0;
			JsonArray goods = new JsonArray();
			for (Line l : ls) {
				l.sku.storage -= l.num;
				amount += l.sku.price * l.num;
				n += l.num;
				goods.add(o("order_id", "" + id, "goods_id", "" + l.sku.id, "goods_name", name(l.sku), "goods_price", money(l.sku.price), "goods_num", "" + l.num,
						"goods_image_url", img("g" + l.sku.id / 10 + "_0")));
			}
			JsonObject st = store(ls.get(0).sku);
			JsonObject o = o("order_id", "" + id, "order_sn", "" + (8000000000L + id), "pay_sn", paySn, "member_id", mid, "store_id", st.get("store_id"),
					"store_name", st.get("store_name"), "goods_amount", money(amount), "shipping_fee", money(shipping(ls)), "order_amount", money(amount + shipping(ls)),
					"goods_num_total", "" + n, "payment_code", offline ? "offline" : "online", "payment_name", offline ? "货到付款" : "在线付款", "add_time", "" + now(),
					"extend_order_goods", goods, "extend_order_common", o("reciver_name", addr.get("true_name"),
							"phone", str(addr, "tel_phone").isEmpty() ? addr.get("mob_phone") : addr.get("tel_phone"), "address", str(addr, "area_info") + " " + str(addr, "address")),
					"extend_store", o("store_name", st.get("store_name"), "store_tel", st.get("store_tel")), "logs", new JsonArray());
			setState(o, offline ? 20 : 10, offline ? "买家提交了订单，货到付款" : "买家提交了订单，等待付款");
			orders.add(o);
			made.add(o);
		}
		return made;
	}

	private void setState(JsonObject o, int st, String log) {
		o.addProperty("order_state", "" + st);
		o.addProperty("order_state_name", STATES.get("" + st));
		o.addProperty("if_cancel", st == 10 || st == 20 && str(o, "payment_code").equals("offline") ? "1" : "0");
		o.addProperty("if_evaluation", st == 40 ? "1" : "0");
		o.getAsJsonArray("logs").add(o("log_msg", log, "log_time", "" + now()));
	}

	private void cancel(JsonObject o) {
		for (JsonElement g : o.getAsJsonArray("extend_order_goods"))
			sku(str(g.getAsJsonObject(), "goods_id")).storage += num(str(g.getAsJsonObject(), "goods_num"), 0);
		setState(o, 0, "买家取消了订单");
	}

	private List<JsonObject> orders(String mid) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : orders)
			if (str(o, "member_id").equals(mid))
				l.add(o);
		return l;
	}

	private JsonObject order(String mid, String id) {
		for (JsonObject o : orders(mid))
			if (str(o, "order_id").equals(id))
				return o;
		throw fail("订单不存在");
	}

	// ---- addresses

	private JsonObject editAddress(JsonObject m, P p) {
		String mid = str(m, "member_id");
		JsonObject area = areas.get(p.get("area_id"));
		if (p.get("true_name").isEmpty() || p.get("mob_phone").isEmpty() || p.get("address").isEmpty() || area == null)
			throw fail("请填写完整的收货信息");
		JsonObject a = p.containsKey("address_id") ? address(mid, p.get("address_id")) : null;
		if (a == null) {
			a = o("address_id", "" + next(), "member_id", mid, "is_default", defaultAddress(mid) == null ? "1" : "0");
			addresses.add(a);
		}
		String info = "";
		for (JsonObject x = area; x != null; x = areas.get(str(x, "area_parent_id")))
			info = str(x, "area_name") + (info.isEmpty() ? "" : " " + info);
		for (String k : new String[] { "true_name", "area_id", "address", "mob_phone", "tel_phone" })
			a.addProperty(k, p.get(k));
		a.addProperty("area_info", info);
		return a;
	}

	/** The member's default address, else the first one, else null. */
	private JsonObject defaultAddress(String mid) {
		JsonObject first = null;
		for (JsonObject a : addresses)
			if (str(a, "member_id").equals(mid)) {
				if (str(a, "is_default").equals("1"))
					return a;
				if (first == null)
					first = a;
			}
		return first;
	}

	private JsonObject address(String mid, String id) {
		for (JsonObject a : addresses)
			if (str(a, "member_id").equals(mid) && str(a, "address_id").equals(id))
				return a;
		throw fail("收货地址不存在");
	}

	// ---- helpers

	private Sku sku(String id) {
		Sku s = skus.get(num(id, -1));
		if (s == null)
			throw fail("商品不存在");
		return s;
	}

	private JsonObject store(Sku s) {
		return stores.get(str(s.g, "s"));
	}

	private String img(String name) {
		return getUrl() + "img/" + name + ".png";
	}

	private int next() {
		return ++seq;
	}

	static String name(Sku s) {
		return str(s.g, "n");
	}

	static JsonArray specs(JsonObject g) {
		return g.has("specs") ? g.getAsJsonArray("specs") : new JsonArray();
	}

	static <T> List<T> page(List<T> l, String curpage, int size) {
		int pg = Math.max(1, num(curpage, 1));
		if (l.size() <= (pg - 1) * size)
			throw new Fail(231, "没有更多数据了");
		return l.subList((pg - 1) * size, Math.min(l.size(), pg * size));
	}

	/** Array params sent as name[0], name[1]... in index order. */
	static List<String> arr(P p, String name) {
		TreeMap<Integer, String> t = new TreeMap<Integer, String>();
		for (Map.Entry<String, String> e : p.entrySet())
			if (e.getKey().startsWith(name + "[") && e.getKey().endsWith("]"))
				t.put(num(e.getKey().substring(name.length() + 1, e.getKey().length() - 1), 0), e.getValue());
		return new ArrayList<String>(t.values());
	}

	static JsonObject o(Object... kv) {
		JsonObject j = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			j.add((String) kv[i], GSON.toJsonTree(kv[i + 1]));
		return j;
	}

	static JsonArray arr(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	static String str(JsonObject j, String k) {
		return j.has(k) ? j.get(k).getAsString() : "";
	}

	static int num(String s, int def) {
		try {
			return (int) Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	static double dbl(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	static String hash(String s) {
		return Integer.toHexString(s.hashCode());
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static Fail fail(String msg) {
		return new Fail(400, msg);
	}
}
