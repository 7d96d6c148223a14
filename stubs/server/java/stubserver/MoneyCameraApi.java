/*
 * Stands in for the balance, records and cameras part of the project's backend server, which can't be
 * had. Jobs C8–C14 of shared/JOBS.md. Payment is billing: top-ups and camera orders are made unpaid and
 * stay so; the balance moves only when an order is paid, and only a test's own call (Data.markPaid)
 * pays one. Cameras are devices the server keeps with their names and the sites they are assigned to.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.with;

public class MoneyCameraApi {

	/** This area's data in the store: balances, orders, consumption records, cameras. Money in fen. */
	public static class Data {
		public final Map<String, Long> balance = new LinkedHashMap<String, Long>();
		public final List<Order> orders = new ArrayList<Order>();
		public final List<Deduction> deductions = new ArrayList<Deduction>();
		public final List<Cam> cameras = new ArrayList<Cam>();

		public long balance(String uid) {
			Long b = balance.get(uid);
			return b == null ? 0 : b;
		}

		/** Tests only: WeChat reports the order paid. A top-up adds to the balance; cameras bought are installed. */
		public Order markPaid(String ordernum) {
			for (Order o : orders) {
				if (o.ordernum.equals(ordernum) && !o.paid) {
					o.paid = true;
					// The transaction id is made here from the order number, whereas WeChat Pay
					// issues the transaction id itself in its payment notice, so these ids never
					// match a real WeChat Pay transaction.
					o.transactionId = "4200" + o.ordernum;
					if (o.mealid.isEmpty()) {
						balance.put(o.uid, balance(o.uid) + o.amount);
					} else {
						for (int i = 0; i < o.count; i++) {
							addCamera(o.uid, o.tel);
						}
					}
					return o;
				}
			}
			return null;
		}

		/** A camera installed for uid, idle until it is assigned to a site. */
		public Cam addCamera(String uid, String tel) {
			Cam c = new Cam();
			c.id = String.valueOf(cameras.size() + 1);
			c.uid = uid;
			c.tel = tel;
			c.equid = String.format("IPC%06d", cameras.size() + 1);
			c.entrytime = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 365L * 86400000L));
			cameras.add(c);
			return c;
		}

		/** A charge on uid's balance for a site (the server's billing of services such as camera use). */
		public Deduction charge(String uid, String siteid, long cost, String sec) {
			Deduction d = new Deduction();
			d.uid = uid;
			d.siteid = siteid;
			d.cost = cost;
			d.sec = sec;
			d.addtime = System.currentTimeMillis() / 1000;
			balance.put(uid, balance(uid) - cost);
			deductions.add(d);
			return d;
		}

		Cam camera(String id) {
			for (Cam c : cameras) {
				if (c.id.equals(id)) {
					return c;
				}
			}
			return null;
		}
	}

	/** A top-up (mealid "") or a camera order; amount in fen. */
	public static class Order {
		public String ordernum, uid, mealid = "", name = "", tel = "", address = "", transactionId = "";
		public long amount, addtime;
		public int count;
		public boolean paid;
	}

	public static class Deduction {
		public String uid, siteid, sec;
		public long cost, addtime;
	}

	public static class Cam {
		public String id, uid, equid, tel, entrytime, title = "", siteid = "";
		public String equname = "网络摄像机", flow = "10GB", wifi = "1";
	}

	static void register(StubServer s) {
		JSONArray meals = s.store().list("cameraPackages");
		for (int i = 0; i < meals.length(); i++) {
			s.ensureImage(meals.optJSONObject(i).optString("pic"), i + 1);
		}

		// The balance in fen (GetUserMoneyJson).
		s.handle("/App/getUserMoney", r -> {
			if (s.store().user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			return with(ok(""), "money", String.valueOf(data(s).balance(r.get("uid"))));
		});

		// A top-up of money yuan: an unpaid order and WeChat's pay parameters in arr (EntryCameraJson).
		s.handle("/App/addMoney", r -> {
			String money = r.get("money");
			if (s.store().user(r.get("uid")) == null || !money.matches("[1-9][0-9]{0,6}")) {
				return with(fail("充值金额不正确"), "arr", "");
			}
			Order o = order(s, r.get("uid"), Long.parseLong(money) * 100);
			return with(ok("下单成功"), "arr", payParams(o).toString());
		});

		// Paid top-ups, newest first, by page (RechargeListJson).
		s.handle("/App/rechargeList", r -> {
			JSONArray list = new JSONArray();
			for (Order o : page(paidTopUps(s, r.get("uid")), r)) {
				list.put(json("addtime", String.valueOf(o.addtime), "num", String.valueOf(o.amount),
						"ordernum", o.ordernum, "transaction_id", o.transactionId));
			}
			return with(ok(""), "list", list);
		});

		// Charges on the balance, of one site when siteid names one, newest first, by page (DeductRecordJson).
		s.handle("/App/deductRecord", r -> {
			Store st = s.store();
			List<Deduction> mine = new ArrayList<Deduction>();
			for (Deduction d : data(s).deductions) {
				if (d.uid.equals(r.get("uid")) && (st.site(r.get("siteid")) == null || d.siteid.equals(r.get("siteid")))) {
					mine.add(0, d);
				}
			}
			JSONArray list = new JSONArray();
			for (Deduction d : page(mine, r)) {
				Store.Site site = st.site(d.siteid);
				list.put(json("addtime", d.addtime, "cost", String.valueOf(d.cost), "name", st.user(d.uid).name,
						"sec", d.sec, "workname", site == null ? "" : site.name));
			}
			return with(ok(""), "list", list);
		});

		// The user's cameras; name is the site's name, "null" for an idle camera (MyCameraJson).
		s.handle("/App/GetCameraList", r -> {
			JSONArray list = new JSONArray();
			for (Cam c : data(s).cameras) {
				if (c.uid.equals(r.get("uid"))) {
					Store.Site site = s.store().site(c.siteid);
					list.put(json("id", c.id, "equid", c.equid, "equname", c.equname, "flow", c.flow,
							"entrytime", c.entrytime, "wifi", c.wifi, "tel", c.tel,
							"name", site == null ? "null" : site.name, "title", c.title));
				}
			}
			return with(ok(""), "list", list);
		});

		s.handle("/App/setCameraTitle", r -> {
			Cam c = data(s).camera(r.get("cameraid"));
			if (c == null || !c.uid.equals(r.get("uid"))) {
				return fail("摄像机不存在");
			}
			if (r.get("title").isEmpty()) {
				return fail("名称不能为空");
			}
			c.title = r.get("title");
			return ok("修改成功");
		});

		// Assigns an idle camera of the user to a site the user is on.
		s.handle("/App/allotCamera", r -> {
			Cam c = data(s).camera(r.get("cameraid"));
			Store.Site site = s.store().site(r.get("siteid"));
			if (c == null || !c.uid.equals(r.get("uid"))) {
				return fail("摄像机不存在");
			}
			if (site == null || !site.members.containsKey(r.get("uid"))) {
				return fail("工地不存在");
			}
			if (!c.siteid.isEmpty()) {
				return fail("该摄像机已分配");
			}
			c.siteid = site.id;
			return ok("分配成功");
		});

		// The camera packages of data.json; list is JSON text, pic a path under the image host (CameraJson).
		s.handle("/App/getCameraSetMeal", r -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < meals.length(); i++) {
				JSONObject m = meals.getJSONObject(i);
				list.put(json("id", m.getString("id"), "title", m.getString("title"), "price", m.getString("price"),
						"pic", "Uploads/" + m.getString("pic"), "intro", m.getString("intro")));
			}
			return with(ok(""), "list", list.toString());
		});

		// A camera order (uid, mealid, num, name, tel, address): unpaid, with WeChat's pay parameters (EntryCameraJson).
		s.handle("/App/EntryCamera", r -> {
			JSONObject meal = null;
			for (int i = 0; i < meals.length(); i++) {
				if (meals.getJSONObject(i).getString("id").equals(r.get("mealid"))) {
					meal = meals.getJSONObject(i);
				}
			}
			if (s.store().user(r.get("uid")) == null || meal == null || !r.get("num").matches("[1-9][0-9]{0,2}")) {
				return with(fail("订单信息不正确"), "arr", "");
			}
			if (r.get("name").isEmpty() || r.get("tel").isEmpty() || r.get("address").isEmpty()) {
				return with(fail("所以项都为必填项！"), "arr", "");
			}
			int count = Integer.parseInt(r.get("num"));
			Order o = order(s, r.get("uid"), Long.parseLong(meal.getString("price")) * 100 * count);
			o.mealid = r.get("mealid");
			o.count = count;
			o.name = r.get("name");
			o.tel = r.get("tel");
			o.address = r.get("address");
			return with(ok("下单成功"), "arr", payParams(o).toString());
		});
	}

	static Data data(StubServer s) {
		return s.store().area(Data.class);
	}

	private static Order order(StubServer s, String uid, long amount) {
		Data d = data(s);
		Order o = new Order();
		o.ordernum = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", d.orders.size() + 1);
		o.uid = uid;
		o.amount = amount;
		o.addtime = System.currentTimeMillis() / 1000;
		d.orders.add(o);
		return o;
	}

	/** The parameters WeChat's PayReq takes for an order (the stand-in of WeChat never pays it). */
	private static JSONObject payParams(Order o) {
		// The prepayid, noncestr and sign are all made here from the order. WeChat Pay gives the
		// prepayid from its unified-order call, expects a random noncestr, and signs the fields
		// with the merchant key. A pay request the app builds from these parameters is therefore
		// not one WeChat Pay accepts.
		return json("appid", "YOUR_WECHAT_APP_ID", "partnerid", "1000000000", "prepayid", "wx" + o.ordernum,
				"noncestr", Long.toHexString(o.addtime * 31 + o.amount), "timestamp", String.valueOf(o.addtime),
				"package", "Sign=WXPay", "sign", Integer.toHexString((o.ordernum + o.amount).hashCode()).toUpperCase());
	}

	private static List<Order> paidTopUps(StubServer s, String uid) {
		List<Order> out = new ArrayList<Order>();
		for (Order o : data(s).orders) {
			if (o.paid && o.mealid.isEmpty() && o.uid.equals(uid)) {
				out.add(0, o);
			}
		}
		return out;
	}

	/** Rows of page (from 1) with num rows a page. */
	private static <T> List<T> page(List<T> all, StubServer.Request r) {
		int num = r.get("num").matches("[1-9][0-9]{0,3}") ? Integer.parseInt(r.get("num")) : 10;
		int page = r.get("page").matches("[1-9][0-9]{0,3}") ? Integer.parseInt(r.get("page")) : 1;
		int from = Math.min(all.size(), (page - 1) * num);
		return all.subList(from, Math.min(all.size(), from + num));
	}
}
