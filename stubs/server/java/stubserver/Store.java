/*
 * Stands in for the database of the project's backend server, which can't be had: the users, the SMS
 * codes the server sent and the trial phones, held in memory. Reference lists and the seven trial
 * accounts are loaded from stubs/server/data.json; everything else is made at run time.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {

	/** One account. Public fields: tests read and set them directly. */
	public static class User {
		public String id, tel, passwd, name = "", iden_id = "", sonid = "0", com = "", com_cid = "",
				cityid = "", address = "", permit = "", token = "", addtime;
	}

	/** Roles that register with a company name and category: company, site staff, attached, supplier, supervisor. */
	public static final List<String> COMPANY_ROLES = Arrays.asList("1", "2", "4", "6", "7");
	/** Roles that may register without a licence photo ("permit"): site staff, owner, team. */
	public static final List<String> NO_PERMIT_ROLES = Arrays.asList("2", "3", "5");

	/** The reference data as loaded (idens, comCats, provinces, helpImgs, version, ...). */
	public final JSONObject data;
	/** "1" shows the trial button on the login screen (url_lo). */
	public String trialOpen;

	/** One work site. Fields that only some screens send are kept in fields under their form names. */
	public static class Site {
		public String id, uid, name = "", cityid = "", address = "", addtime;
		public final Map<String, String> fields = new LinkedHashMap<String, String>();
		/** The people on the site: user id → their part in it (Constant's *_PARTICIPANTS, "1" to "6"). */
		public final Map<String, String> members = new LinkedHashMap<String, String>();
		/** "2" in progress, "3" completed (url_setCompletion); endtime is when it was completed. */
		public String status = "2", endtime = "";
		/** Members who may watch the site's cameras: user id → is_cam ("1" or "0"). */
		public final Map<String, String> iscam = new LinkedHashMap<String, String>();
		/** The site's pictures, as saved upload file names. */
		public final List<String> pics = new ArrayList<String>();
	}

	private final Map<String, User> users = new LinkedHashMap<String, User>();
	private final Map<String, Site> sites = new LinkedHashMap<String, Site>();
	private final Map<Class<?>, Object> areas = new HashMap<Class<?>, Object>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Phones that passed the trial verification (url_checkVerify) → the address they sent. */
	public final Map<String, String> trialPhones = new LinkedHashMap<String, String>();
	private int lastUserId;
	private final SecureRandom random = new SecureRandom();

	private Store(JSONObject data) {
		this.data = data;
	}

	static Store load(File file) {
		try {
			Store s = new Store(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
			s.trialOpen = s.data.optString("trialOpen", "1");
			JSONArray trial = s.data.getJSONArray("trialUsers");
			for (int i = 0; i < trial.length(); i++) {
				JSONObject t = trial.getJSONObject(i);
				User u = s.addUser(t.getString("tel"), t.getString("passwd"));
				u.iden_id = t.getString("iden_id");
				u.name = t.getString("name");
				u.com = t.getString("com");
				u.com_cid = t.getString("com_cid");
				u.cityid = t.getString("cityid");
				u.address = t.getString("address");
			}
			return s;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("can't read " + file, e);
		}
	}

	// ---- sites

	/** A new site made by the user uid, who is its first member. */
	public synchronized Site addSite(String uid, String name) {
		Site site = new Site();
		site.id = String.valueOf(sites.size() + 1);
		site.uid = uid;
		site.name = name;
		site.addtime = now();
		site.members.put(uid, "1");
		sites.put(site.id, site);
		return site;
	}

	public synchronized Site site(String id) {
		return sites.get(id);
	}

	public synchronized List<Site> sites() {
		return new ArrayList<Site>(sites.values());
	}

	/** The data that one area of the server keeps, made on first use; it goes with the store on reset. */
	@SuppressWarnings("unchecked")
	public synchronized <T> T area(Class<T> type) {
		try {
			if (!areas.containsKey(type)) {
				areas.put(type, type.getDeclaredConstructor().newInstance());
			}
			return (T) areas.get(type);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The time now as the server writes times: yyyy-MM-dd HH:mm:ss. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- users

	/** A new main account (sonid "0") with the next id. */
	public User addUser(String tel, String passwd) {
		User u = new User();
		u.id = String.valueOf(++lastUserId);
		u.tel = tel;
		u.passwd = passwd;
		u.addtime = now();
		users.put(u.id, u);
		return u;
	}

	public User user(String id) {
		return users.get(id);
	}

	public User userByTel(String tel) {
		for (User u : users.values()) {
			if (u.tel.equals(tel)) {
				return u;
			}
		}
		return null;
	}

	/** The main account (sonid "0") other than except that holds the company name com, or null. */
	public User companyOwner(String com, User except) {
		for (User u : users.values()) {
			if (u != except && u.sonid.equals("0") && !com.isEmpty() && u.com.equals(com)) {
				return u;
			}
		}
		return null;
	}

	public List<User> users() {
		return new ArrayList<User>(users.values());
	}

	/** The profile is complete: role, name, city and address, and a company for the company roles. */
	public boolean profileComplete(User u) {
		boolean needsCom = COMPANY_ROLES.contains(u.iden_id);
		return !u.iden_id.isEmpty() && !u.name.isEmpty() && !u.cityid.isEmpty() && !u.address.isEmpty()
				&& (!needsCom || !u.com.isEmpty());
	}

	// ---- SMS codes (the server stands in for the SMS gateway: it prints what it would send)

	public String newSmsCode(String tel) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(tel, code);
		System.out.println("[stubserver] SMS to " + tel + ": 验证码 " + code);
		return code;
	}

	public String lastSmsCode(String tel) {
		return smsCodes.get(tel);
	}

	/** True when code is the one last sent to tel; a matching code is used up. */
	public boolean useSmsCode(String tel, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(tel))) {
			return false;
		}
		smsCodes.remove(tel);
		return true;
	}

	// ---- reference data

	public JSONArray list(String key) {
		try {
			return data.getJSONArray(key);
		} catch (JSONException e) {
			throw new IllegalStateException("data.json has no list " + key, e);
		}
	}

	/** The "name" of the entry of list whose "id" is id, "" when none. */
	public static String nameOf(JSONArray list, String id) {
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = list.optJSONObject(i);
			if (o != null && o.optString("id").equals(id)) {
				return o.optString("name");
			}
		}
		return "";
	}

	public String idenName(String id) {
		return nameOf(list("idens"), id);
	}

	public String comCatName(String id) {
		return nameOf(list("comCats"), id);
	}

	/** The province whose id is id, or null. */
	public JSONObject province(String id) {
		JSONArray ps = list("provinces");
		for (int i = 0; i < ps.length(); i++) {
			if (ps.optJSONObject(i).optString("id").equals(id)) {
				return ps.optJSONObject(i);
			}
		}
		return null;
	}

	public String cityName(String cityid) {
		JSONArray ps = list("provinces");
		for (int i = 0; i < ps.length(); i++) {
			String n = nameOf(ps.optJSONObject(i).optJSONArray("cities"), cityid);
			if (!n.isEmpty()) {
				return n;
			}
		}
		return "";
	}
}
