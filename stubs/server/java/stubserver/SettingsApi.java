/*
 * Stands in for the settings and account part of the project's backend server (version and APK
 * download, invoice details, password change, invitations, help centre, QR card, people who can't
 * sign in), which can't be had. Jobs C1–C7, E4 and E5 of shared/JOBS.md; each reply carries the keys
 * its parser in parser/ reads.
 */
package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.with;

public class SettingsApi {

	/** One invitation sent by SMS to a phone (url_share). */
	public static class Invite {
		public String uid, tel, addtime;
	}

	/** This area's data. */
	public static class Data {
		/** uid → invoice details, under the form names (com, num, address, phone, bank, bank_num, content, name, tel, address1). */
		public final Map<String, Map<String, String>> invoices = new LinkedHashMap<String, Map<String, String>>();
		public final List<Invite> invites = new ArrayList<Invite>();
		/** uid → the id that the user's QR card and share link carry. */
		final Map<String, String> qrIds = new HashMap<String, String>();
		int lastInvoiceId;
	}

	static final String[] INVOICE_FIELDS = {"com", "num", "address", "phone", "bank", "bank_num", "content", "name",
			"tel", "address1"};

	static void register(StubServer s) {
		JSONObject version = s.store().data.optJSONObject("version");
		writeApk(new File(s.uploadsDir(), version.optString("href")), version.optString("num_andro"));

		// The newest version (GetverParser: info num_andro, remark, href); href is the APK this server
		// serves under /Uploads/.
		s.handle("/App/getVer", r -> {
			JSONObject v = s.store().data.getJSONObject("version");
			return with(ok(""), "info", json("num", v.optString("num"), "num_andro", v.optString("num_andro"),
					"addtime", v.optString("addtime"), "remark", v.optString("remark"),
					"href", "http://127.0.0.1:" + s.port() + "/Uploads/" + v.optString("href")));
		});

		// The user's invoice details, or an empty info (InvoiceInfoJson then answers result 0).
		s.handle("/App/GetInvoiceInfo", r -> {
			if (s.store().user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			Map<String, String> inv = s.store().area(Data.class).invoices.get(r.get("uid"));
			return with(ok(""), "info", inv == null ? new JSONObject() : new JSONObject(inv));
		});

		// Saves new invoice details: uid and INVOICE_FIELDS (JsonParser).
		s.handle("/App/AddInvoice", r -> {
			String error = checkInvoice(s.store(), r);
			if (error != null) {
				return fail(error);
			}
			Data data = s.store().area(Data.class);
			if (data.invoices.containsKey(r.get("uid"))) {
				return fail("发票信息已存在");
			}
			Map<String, String> inv = new LinkedHashMap<String, String>();
			inv.put("id", String.valueOf(++data.lastInvoiceId));
			for (String f : INVOICE_FIELDS) {
				inv.put(f, r.get(f));
			}
			data.invoices.put(r.get("uid"), inv);
			return ok("发票信息保存成功");
		});

		// Changes the user's invoice details: uid and INVOICE_FIELDS (JsonParser).
		s.handle("/App/UpdateInvoice", r -> {
			String error = checkInvoice(s.store(), r);
			if (error != null) {
				return fail(error);
			}
			Map<String, String> inv = s.store().area(Data.class).invoices.get(r.get("uid"));
			if (inv == null) {
				return fail("发票信息不存在");
			}
			for (String f : INVOICE_FIELDS) {
				inv.put(f, r.get(f));
			}
			return ok("发票信息修改成功");
		});

		// Password change: uid, passwdo, passwdn, passwdn1 (JsonParser).
		s.handle("/App/updatePwd", r -> {
			Store.User u = s.store().user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			if (!u.passwd.equals(r.get("passwdo"))) {
				return fail("原密码错误");
			}
			if (!EntryApi.isPassword(r.get("passwdn"))) {
				return fail("密码长度不正确");
			}
			if (!r.get("passwdn").equals(r.get("passwdn1"))) {
				return fail("两次密码不一致");
			}
			u.passwd = r.get("passwdn");
			return ok("密码修改成功");
		});

		// Invites phones to the app: uid, tels (comma separated); sends each an SMS, which this
		// server prints as it stands in for the SMS gateway (JsonParser).
		s.handle("/App/share", r -> {
			Store.User u = s.store().user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			List<String> tels = new ArrayList<String>();
			for (String tel : r.get("tels").split(",")) {
				if (EntryApi.isPhone(tel.trim())) {
					tels.add(tel.trim());
				}
			}
			if (tels.isEmpty()) {
				return fail("手机号不正确");
			}
			Data data = s.store().area(Data.class);
			for (String tel : tels) {
				Invite inv = new Invite();
				inv.uid = u.id;
				inv.tel = tel;
				inv.addtime = Store.now();
				data.invites.add(inv);
				System.out.println("[stubserver] SMS to " + tel + ": " + u.name + "邀请您使用工程云");
			}
			return ok("邀请已发送");
		});

		// Help entries of category cid, page by page (HelpListParser: list of title, content, remark).
		s.handle("/App/getHelpList", r -> {
			JSONArray all = s.store().list("helpItems");
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).optString("cid").equals(r.get("cid"))) {
					items.add(all.getJSONObject(i));
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject o : page(items, r.get("page"), r.get("num"))) {
				list.put(json("title", o.optString("title"), "content", o.optString("content"),
						"remark", o.optString("remark")));
			}
			return with(ok(""), "list", list);
		});

		// The user's QR card (ErWeiMaPars: goodtp_name, pic, com, pwdid); pic is the path of the PNG
		// under app_image, made here with zxing from the user's share link.
		s.handle("/App/getQrCode", r -> {
			Store st = s.store();
			Store.User u = st.user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			Data data = st.area(Data.class);
			String pwdid = data.qrIds.get(u.id);
			if (pwdid == null) {
				byte[] b = new byte[8];
				new SecureRandom().nextBytes(b);
				StringBuilder hex = new StringBuilder();
				for (byte x : b) {
					hex.append(String.format("%02x", x));
				}
				pwdid = hex.toString();
				data.qrIds.put(u.id, pwdid);
			}
			String name = "qr_" + u.id + ".png";
			writeQr(new File(s.uploadsDir(), name), "http://127.0.0.1:" + s.port() + "/Forgd/User/share/id/" + pwdid);
			String type = st.comCatName(u.com_cid).isEmpty() ? st.idenName(u.iden_id) : st.comCatName(u.com_cid);
			return with(ok(""), "goodtp_name", type, "pic", "Uploads/" + name, "com", u.com, "pwdid", pwdid);
		});

		// The people uid added (StaffApi) who can't sign in under their real name: no account holds
		// their phone, or the account's name is not the name given (peopleParser: name, tel, iden_name).
		s.handle("/App/getAddfailList", r -> {
			Store st = s.store();
			if (st.user(r.get("uid")) == null) {
				return fail("用户不存在");
			}
			List<StaffApi.Staff> failed = new ArrayList<StaffApi.Staff>();
			for (StaffApi.Staff p : st.area(StaffApi.Data.class).of(r.get("uid"), "")) {
				Store.User u = st.userByTel(p.tel);
				if (u == null || !u.name.equals(p.name)) {
					failed.add(p);
				}
			}
			JSONArray list = new JSONArray();
			for (StaffApi.Staff p : page(failed, r.get("page"), r.get("num"))) {
				Store.User u = st.userByTel(p.tel);
				list.put(json("name", p.name, "tel", p.tel, "iden_name", u == null ? "未注册" : st.idenName(u.iden_id)));
			}
			return with(ok(""), "list", list);
		});
	}

	/** What is wrong with an invoice form, or null; the phones as SetActivity checks them. */
	private static String checkInvoice(Store st, StubServer.Request r) {
		if (st.user(r.get("uid")) == null) {
			return "用户不存在";
		}
		for (String f : INVOICE_FIELDS) {
			if (r.get(f).isEmpty()) {
				return "所有项都不能为空";
			}
		}
		if (!EntryApi.isPhone(r.get("tel"))) {
			return "收票人手机号码格式错误";
		}
		return null;
	}

	/** Page page (from 1) of num items; all of them when num is not a number. */
	static <T> List<T> page(List<T> items, String page, String num) {
		int p, n;
		try {
			p = Math.max(1, Integer.parseInt(page));
			n = Integer.parseInt(num);
		} catch (NumberFormatException e) {
			return items;
		}
		int from = Math.min(items.size(), (p - 1) * n);
		return items.subList(from, Math.min(items.size(), from + n));
	}

	/** The APK that getVer offers: a small archive named as data.json's version says, made once. */
	private static void writeApk(File f, String num) {
		if (f.exists()) {
			return;
		}
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(f))) {
			zip.putNextEntry(new ZipEntry("assets/version.txt"));
			zip.write(("ProjectCloud " + num + "\n").getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A QR code of text as a PNG. */
	private static void writeQr(File f, String text) throws Exception {
		if (System.getProperty("java.awt.headless") == null) {
			System.setProperty("java.awt.headless", "true");
		}
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		hints.put(EncodeHintType.MARGIN, 2);
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, hints);
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < m.getWidth(); x++) {
			for (int y = 0; y < m.getHeight(); y++) {
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		javax.imageio.ImageIO.write(img, "png", f);
	}
}
