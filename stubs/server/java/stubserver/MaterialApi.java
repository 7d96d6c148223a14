/*
 * Stands in for the materials part of the project's backend server (the material hub's kinds, a
 * supplier's product categories, products, brands and priced products), which can't be had.
 * Jobs J1–J16 of shared/JOBS.md; material needs, quotes and orders are the notices of type "1" that
 * GroupsApi serves. Each reply carries the keys its parser in parser/ reads.
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.with;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class MaterialApi {

	/** A product category of a supplier. */
	public static class Cat {
		public String id, uid, title;
	}

	/** A product in a supplier's catalogue (pic: the uploaded file's name). */
	public static class Good {
		public String id, uid, cid, name, norms, price, intro, pic;
	}

	/** A supplier's brand, or a priced product (url_addProduct), with its picture. */
	public static class Brand {
		public String id, uid, title, pic, price;
	}

	/** The materials area's data in the store. */
	public static class Data {
		int lastId;
		public final Map<String, Cat> cats = new LinkedHashMap<String, Cat>();
		public final Map<String, Good> goods = new LinkedHashMap<String, Good>();
		public final Map<String, Brand> brands = new LinkedHashMap<String, Brand>();
		public final Map<String, Brand> products = new LinkedHashMap<String, Brand>();

		public synchronized String nextId() {
			return String.valueOf(++lastId);
		}
	}

	/** The kinds of the material hub (ManageMaterialActivity) by role: id → name. */
	static final String[][] COMPANY_KINDS = { { "1", "我发布的需求" }, { "2", "待审批的需求" }, { "3", "材料商报价" },
			{ "4", "采购单" }, { "5", "本工地材料商" }, { "6", "材料商库" }, { "7", "我的材料商" } };
	static final String[][] SUPPLIER_KINDS = { { "1", "收到的需求" }, { "3", "我的报价" }, { "4", "采购单" } };

	static void register(StubServer s) {
		// The hub's kinds for the user's role (MaterialJson: id, name, num). Site staff get the
		// company's list, which the screen filters.
		s.handle("/App/GetMaterialIdent", r -> {
			Store.User u = s.store().user(r.get("uid"));
			if (u == null || !(u.iden_id.equals("1") || u.iden_id.equals("2") || u.iden_id.equals("6"))) {
				return fail("您没有材料管理");
			}
			JSONArray list = new JSONArray();
			for (String[] k : u.iden_id.equals("6") ? SUPPLIER_KINDS : COMPANY_KINDS) {
				int n = k[0].compareTo("5") >= 0 ? people(s, u, k[0], r.get("siteid")) : count(s, u, "1", k[0], r.get("siteid"));
				list.put(json("id", k[0], "name", k[1], "num", String.valueOf(n)));
			}
			return with(ok(""), "list", list);
		});

		// A supplier's product categories (GetTypePar: id, title, del).
		s.handle("/App/getGoodsCatList", r -> {
			JSONArray list = new JSONArray();
			for (Cat c : data(s).cats.values()) {
				if (c.uid.equals(r.get("uid"))) {
					list.put(json("id", c.id, "title", c.title, "del", "0"));
				}
			}
			return with(ok(""), "list", GroupsApi.page(list, r));
		});

		s.handle("/App/addGoodsCat", r -> {
			Data d = data(s);
			if (s.store().user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			if (r.get("title").isEmpty()) {
				return fail("请输入类型名称");
			}
			Cat c = new Cat();
			c.id = d.nextId();
			c.uid = r.get("uid");
			c.title = r.get("title");
			d.cats.put(c.id, c);
			return ok("添加成功");
		});

		// Deleting a category deletes its products.
		s.handle("/App/delGoodsCat", r -> {
			Data d = data(s);
			Cat c = d.cats.get(r.get("id"));
			if (c == null || !c.uid.equals(r.get("uid"))) {
				return fail("类型不存在");
			}
			d.cats.remove(c.id);
			for (Iterator<Good> it = d.goods.values().iterator(); it.hasNext();) {
				if (it.next().cid.equals(c.id)) {
					it.remove();
				}
			}
			return ok("删除成功");
		});

		// The products of one category (getGroddsListjsonParser), newest first.
		s.handle("/App/getGoodsList", r -> {
			List<Good> all = new ArrayList<Good>();
			for (Good g : data(s).goods.values()) {
				if (g.uid.equals(r.get("uid")) && g.cid.equals(r.get("cid"))) {
					all.add(0, g);
				}
			}
			JSONArray list = new JSONArray();
			for (Good g : all) {
				list.put(json("id", g.id, "name", g.name, "norms", g.norms, "pic", g.pic, "price", g.price, "intro", g.intro));
			}
			return with(ok(""), "list", GroupsApi.page(list, r));
		});

		// A product with its photo (multipart "pic").
		s.handle("/App/addGoodst", r -> {
			Data d = data(s);
			Cat c = d.cats.get(r.get("cid"));
			if (c == null || !c.uid.equals(r.get("uid"))) {
				return fail("请选择产品类型");
			}
			if (r.get("name").isEmpty() || r.get("price").isEmpty()) {
				return fail("请填写产品名称和价格");
			}
			Good g = new Good();
			g.id = d.nextId();
			g.uid = c.uid;
			fill(g, r);
			g.pic = r.file("pic") == null ? "" : r.file("pic");
			d.goods.put(g.id, g);
			return ok("发布成功");
		});

		// Edits a product; a new photo "pic" replaces the old one.
		s.handle("/App/updateGoods", r -> {
			Good g = data(s).goods.get(r.get("id"));
			if (g == null || !g.uid.equals(r.get("uid"))) {
				return fail("产品不存在");
			}
			if (r.get("name").isEmpty() || r.get("price").isEmpty()) {
				return fail("请填写产品名称和价格");
			}
			fill(g, r);
			if (r.file("pic") != null) {
				g.pic = r.file("pic");
			}
			return ok("修改成功");
		});

		s.handle("/App/delGoods", r -> {
			Good g = data(s).goods.get(r.get("id"));
			if (g == null || !g.uid.equals(r.get("uid"))) {
				return fail("产品不存在");
			}
			data(s).goods.remove(g.id);
			return ok("删除成功");
		});

		// A supplier's brands (getBrandListjsonParser: id, pic, title).
		s.handle("/App/getBrandList", r -> {
			JSONArray list = new JSONArray();
			for (Brand b : data(s).brands.values()) {
				if (b.uid.equals(r.get("uid"))) {
					list.put(json("id", b.id, "pic", b.pic, "title", b.title));
				}
			}
			return with(ok(""), "list", GroupsApi.page(list, r));
		});

		s.handle("/App/addBrand", r -> add(s, data(s).brands, r, ""));

		s.handle("/App/delBrand", r -> {
			Brand b = data(s).brands.get(r.get("bid"));
			if (b == null || !b.uid.equals(r.get("uid"))) {
				return fail("品牌不存在");
			}
			data(s).brands.remove(b.id);
			return ok("删除成功");
		});

		// A priced product with a picture (MaterialAddProductActivity sends the price in
		// hundredths, as a decimal text: "89900.0"); kept in whole hundredths.
		s.handle("/App/addProduct", r -> {
			double price;
			try {
				price = Double.parseDouble(r.get("price"));
			} catch (NumberFormatException e) {
				return fail("价格不能为空");
			}
			return add(s, data(s).products, r, String.valueOf(Math.round(price)));
		});
	}

	static Data data(StubServer s) {
		return s.store().area(Data.class);
	}

	static void fill(Good g, StubServer.Request r) {
		g.cid = r.get("cid");
		g.name = r.get("name");
		g.norms = r.get("norms");
		g.price = r.get("price");
		g.intro = r.get("intro");
	}

	static Object add(StubServer s, Map<String, Brand> to, StubServer.Request r, String price) {
		if (s.store().user(r.get("uid")) == null) {
			return fail("用户不存在");
		}
		if (r.get("title").isEmpty()) {
			return fail("名字不能为空");
		}
		if (r.file("pic") == null) {
			return fail("请上传图片");
		}
		Brand b = new Brand();
		b.id = data(s).nextId();
		b.uid = r.get("uid");
		b.title = r.get("title");
		b.price = price;
		b.pic = r.file("pic");
		to.put(b.id, b);
		return ok("上传成功");
	}

	/** A supplier's brand names, comma-joined (the "brands" of the supplier lists). */
	static String brands(StubServer s, String uid) {
		StringBuilder sb = new StringBuilder();
		for (Brand b : data(s).brands.values()) {
			if (b.uid.equals(uid)) {
				sb.append(sb.length() == 0 ? "" : ",").append(b.title);
			}
		}
		return sb.toString();
	}

	/**
	 * How many people a people kind of the hub (suppliers) or of the team board (teams) lists: the
	 * rows of the list that the screen asks for that kind.
	 */
	static int people(StubServer s, Store.User u, String kind, String siteid) throws Exception {
		String iden = kind.length() == 1 ? "6" : "5";
		if (siteid.isEmpty() && (kind.equals("20") || kind.equals("21"))) {
			// site staff's board sends no siteid: the teams of the sites he is on, whose lists it shows
			int n = 0;
			for (Store.Site site : s.store().sites()) {
				n += site.members.containsKey(u.id) ? s.rows("/App/getUserIdenList", "iden_id", iden, "siteid", site.id) : 0;
			}
			return n;
		}
		switch (kind) {
		case "5": case "16": case "20": case "21":
			return s.rows("/App/getUserIdenList", "iden_id", iden, "siteid", siteid);
		case "6": case "17":
			return s.rows("/App/getUserIdenList", "iden_id", iden);
		case "7": case "26":
			return s.rows("/App/MyUserSupply", "uid", u.id, "iden_id", iden);
		default:
			return s.rows("/App/selManHour", "uid", u.id, "siteid", siteid);
		}
	}

	/**
	 * How many material needs (type "1") or team notices (type "2") of that kind concern u (the kinds'
	 * numbers in the hub and on the team board); a supplier or a team leader is sent them and quotes.
	 */
	static int count(StubServer s, Store.User u, String type, String kind, String siteid) {
		int n = 0;
		GroupsApi.Data d = s.store().area(GroupsApi.Data.class);
		for (GroupsApi.Notice o : d.notices.values()) {
			if (!GroupsApi.typeOf(o).equals(type) || (!siteid.isEmpty() && !o.siteid.equals(siteid))) {
				continue;
			}
			boolean quoted = !GroupsApi.quotesOf(d, o.id).isEmpty();
			if (u.iden_id.equals("6") || u.iden_id.equals("5")) {
				n += (kind.equals("1") && o.to.contains(u.id) && !o.status.equals("0"))
						|| (kind.equals("3") && GroupsApi.quotedBy(d, o.id, u.id))
						|| (kind.equals("4") && o.jid.equals(u.id)) ? 1 : 0;
			} else {
				// site staff's demand sheets are his superior's, the maker of a site he is on (getPurchaseList with puper)
				Store.Site site = kind.equals("4") && u.iden_id.equals("2") ? s.store().site(o.siteid) : null;
				String owner = site != null && site.members.containsKey(u.id) ? site.uid : u.id;
				n += (kind.equals("1") && o.uid.equals(u.id)) || (kind.equals("2") && o.status.equals("0") && (o.to.contains(u.id) || o.uid.equals(u.id)))
						|| (kind.equals("3") && o.uid.equals(u.id) && quoted)
						|| (kind.equals("4") && o.uid.equals(owner) && o.status.equals("2")) ? 1 : 0;
			}
		}
		return n;
	}
}
