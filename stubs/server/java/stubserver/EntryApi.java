/*
 * Stands in for the entry part of the project's backend server (login, SMS codes, registration,
 * password retrieval, first profile, trial, help pictures), which can't be had. Jobs A1–A7 and B1
 * of shared/JOBS.md; each reply carries the keys its parser in parser/ reads.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.json;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.with;

class EntryApi {

	static void register(StubServer s) {
		JSONArray help = s.store().list("helpImgs");
		for (int i = 0; i < help.length(); i++) {
			s.ensureImage(help.optString(i), i + 1);
		}

		// Shows the trial button when open is "1" (lojsonParser).
		s.handle("/App/lo", r -> with(ok(""), "open", s.store().trialOpen));

		// Password login (tel, passwd, token), or SMS-code login with type 2 (tel, msg, token), which
		// signs up an unknown phone (LoginJson).
		s.handle("/App/login", r -> {
			Store st = s.store();
			String tel = r.get("tel");
			Store.User u = st.userByTel(tel);
			if (r.get("type").equals("2")) {
				if (!st.useSmsCode(tel, r.get("msg"))) {
					return fail("验证码错误");
				}
				if (u == null) {
					u = st.addUser(tel, "");
				}
			} else if (u == null || u.passwd.isEmpty() || !u.passwd.equals(r.get("passwd"))) {
				return fail("手机号或密码错误");
			}
			u.token = r.get("token");
			return with(ok("登录成功"), "info", info(st, u));
		});

		// isdata "1" when the profile is complete (CheckUserParser).
		s.handle("/App/checkUserData", r -> {
			Store.User u = s.store().user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			return with(ok(""), "isdata", s.store().profileComplete(u) ? "1" : "0");
		});

		// Sends a code to tel (SendVerifyParser; getTelMsg reads msg too, which is not the code).
		s.handle("/App/sendTelMsg", r -> {
			String tel = r.get("tel");
			if (!isPhone(tel)) {
				return fail("手机号不正确");
			}
			s.store().newSmsCode(tel);
			return with(ok("验证码已发送"), "msg", "已发送至" + tel);
		});

		// Registration: name, tel, passwd, token, iden_id, com, com_cid, cityid, address, msg and, for
		// the roles that need one, the licence photo "permit" (RegisterParser, Parser.RegisterParser).
		s.handle("/App/telRegister", r -> {
			Store st = s.store();
			String tel = r.get("tel"), iden = r.get("iden_id"), com = r.get("com");
			if (!isPhone(tel)) {
				return fail("手机号不正确");
			}
			if (st.userByTel(tel) != null) {
				return fail("该手机号已被注册");
			}
			if (!isPassword(r.get("passwd"))) {
				return fail("密码长度应为5-18位");
			}
			String bad = checkProfile(st, null, iden, r);
			if (bad != null) {
				return fail(bad);
			}
			if (!Store.NO_PERMIT_ROLES.contains(iden) && r.file("permit") == null) {
				return fail("请上传营业执照");
			}
			if (!st.useSmsCode(tel, r.get("msg"))) {
				return fail("验证码错误");
			}
			Store.User u = st.addUser(tel, r.get("passwd"));
			u.iden_id = iden;
			setProfile(u, r);
			u.token = r.get("token");
			return with(ok("注册成功"), "uid", u.id);
		});

		// Roles; the screens drop id 2 themselves (GetUserIdenJson).
		s.handle("/App/getUserIden", r -> with(ok(""), "list", s.store().list("idens")));

		// Company categories (GetComCatJson); with type 2 the information store's categories (DatumJson).
		s.handle("/App/getComCat", r -> with(ok(""), "list", s.store().list(r.get("type").equals("2") ? "infoCats" : "comCats")));

		// Provinces, or with provinceid that province's cities (GetCityJson).
		s.handle("/App/getCityList", r -> {
			String pid = r.get("provinceid");
			if (pid.isEmpty()) {
				JSONArray ps = s.store().list("provinces"), list = new JSONArray();
				for (int i = 0; i < ps.length(); i++) {
					list.put(json("id", ps.getJSONObject(i).getString("id"), "name", ps.getJSONObject(i).getString("name")));
				}
				return with(ok(""), "list", list);
			}
			JSONObject p = s.store().province(pid);
			return p == null ? fail("没有该省份") : with(ok(""), "list", p.getJSONArray("cities"));
		});

		// com free: result 1; taken by a main account: result 0 and who holds it (JsonParser).
		s.handle("/App/getUserComName", r -> {
			Store.User owner = s.store().companyOwner(r.get("com"), null);
			if (owner != null) {
				return fail("该公司已被注册，注册人：" + owner.name + "（" + owner.tel + "），如需加入请联系该账号");
			}
			return ok("该公司可以注册");
		});

		// tel registered: result 1 and info id, name, idenname (GetUserTelParser), iden_id (getNamejsonParser).
		s.handle("/App/getUserTelName1", r -> {
			Store.User u = s.store().userByTel(r.get("tel"));
			if (u == null) {
				return fail("该手机号未注册");
			}
			return with(ok("该手机号已注册"), "info", json("id", u.id, "name", u.name,
					"idenname", s.store().idenName(u.iden_id), "iden_id", u.iden_id, "tel", u.tel));
		});

		// New password by SMS code: tel, passwd, msg (JsonParser).
		s.handle("/App/findPwd", r -> {
			Store st = s.store();
			Store.User u = st.userByTel(r.get("tel"));
			if (u == null) {
				return fail("该手机号未注册");
			}
			if (!isPassword(r.get("passwd"))) {
				return fail("密码长度应为5-18位");
			}
			if (!st.useSmsCode(u.tel, r.get("msg"))) {
				return fail("验证码错误");
			}
			u.passwd = r.get("passwd");
			return ok("密码修改成功，请用新密码登录");
		});

		// First profile: uid, name, com, com_cid, cityid, address, iden_id (not sent from login),
		// "permit" (PerfectData1Parser, Parser.RegisterParser for the upload).
		s.handle("/App/perfectData1", r -> {
			Store st = s.store();
			Store.User u = st.user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			String iden = r.get("iden_id").isEmpty() ? u.iden_id : r.get("iden_id");
			String bad = checkProfile(st, u, iden, r);
			if (bad != null) {
				return fail(bad);
			}
			if (!iden.isEmpty() && !Store.NO_PERMIT_ROLES.contains(iden) && r.file("permit") == null && u.permit.isEmpty()) {
				return fail("请上传营业执照");
			}
			u.iden_id = iden;
			setProfile(u, r);
			return with(ok("资料完善成功"), "uid", u.id);
		});

		// Log out: uid; clears the push token (JsonParser).
		s.handle("/App/setUserToken", r -> {
			Store.User u = s.store().user(r.get("uid"));
			if (u == null) {
				return fail("用户不存在");
			}
			u.token = "";
			return ok("已退出登录");
		});

		// Trial: tel; result 2 when the phone already passed, else sends a code (JsonParser).
		s.handle("/App/checkExp", r -> {
			String tel = r.get("tel");
			if (!isPhone(tel)) {
				return fail("手机号不正确");
			}
			if (s.store().trialPhones.containsKey(tel)) {
				return json("result", "2", "errmsg", "您已体验过该功能");
			}
			s.store().newSmsCode(tel);
			return ok("验证码已发送");
		});

		// Trial: tel, msg, address; a right code records the phone (JsonParser).
		s.handle("/App/checkVerify", r -> {
			String tel = r.get("tel");
			if (!s.store().useSmsCode(tel, r.get("msg"))) {
				return fail("验证码错误");
			}
			s.store().trialPhones.put(tel, r.get("address"));
			return ok("验证成功");
		});

		// Help pictures: file names under app_image_uploads, which this server serves (GetUserHelpImgJson).
		s.handle("/App/getUserHelpImg", r -> with(ok(""), "imgs", s.store().list("helpImgs")));
	}

	/** The login's info object: every key LoginJson reads; an account with no role yet has iden_id "0". */
	static JSONObject info(Store st, Store.User u) {
		return json("id", u.id, "name", u.name, "addtime", u.addtime, "com", u.com, "address", u.address,
				"token", u.token, "com_cat_name", st.comCatName(u.com_cid), "iden_name", st.idenName(u.iden_id),
				"city_name", st.cityName(u.cityid), "sonid", u.sonid, "iden_id", u.iden_id.isEmpty() ? "0" : u.iden_id, "tel", u.tel);
	}

	/** What is wrong with a profile form (name, cityid, address, com, com_cid) for role iden, or null. */
	private static String checkProfile(Store st, Store.User self, String iden, StubServer.Request r) {
		// A new account needs a role; a profile may keep none (first login by SMS code).
		if ((self == null || !iden.isEmpty()) && st.idenName(iden).isEmpty()) {
			return "请选择角色";
		}
		if (r.get("name").isEmpty()) {
			return "姓名不能为空";
		}
		if (st.cityName(r.get("cityid")).isEmpty()) {
			return "请选择城市";
		}
		if (r.get("address").isEmpty()) {
			return "详细地址不能为空";
		}
		if (Store.COMPANY_ROLES.contains(iden)) {
			if (r.get("com").isEmpty()) {
				return "公司名称不能为空";
			}
			if (st.comCatName(r.get("com_cid")).isEmpty()) {
				return "请选择公司类型";
			}
		}
		if (st.companyOwner(r.get("com"), self) != null) {
			return "该公司已被注册";
		}
		return null;
	}

	private static void setProfile(Store.User u, StubServer.Request r) {
		u.name = r.get("name");
		u.com = r.get("com");
		u.com_cid = r.get("com_cid");
		u.cityid = r.get("cityid");
		u.address = r.get("address");
		if (r.file("permit") != null) {
			u.permit = r.file("permit");
		}
	}

	static boolean isPhone(String tel) {
		return tel.matches("1\\d{10}");
	}

	static boolean isPassword(String p) {
		return p.length() >= 5 && p.length() <= 18;
	}
}
