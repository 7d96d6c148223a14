/*
 * Checks the profile screen each role reaches from settings. The helper open signs a user in
 * without a site, follows the settings row, checks which screen class the role lands on and waits
 * until the account's name has loaded. The tests then add people, tick grid options or type an
 * introduction, submit, and read the result back from the stub server through saved.
 */
package com.bravatia.projectcloud.activity.set;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.GridView;

import com.bravatia.projectcloud.R;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.Store;

/** Each role's own profile screen, opened by 设置 → 健全我的信息, loads the account, and saves what the user changes. */
public class ProfileActivitiesTest extends SiteTests {

	/**
	 * Fails through the class assertion when a role is routed to the wrong screen; the await on
	 * name_et means the account has been loaded before the caller starts typing.
	 */
	static <T extends Activity> T open(Class<T> screen, Store.User u) {
		signIn(u, null);
		SetActivity settings = SetActivityTest.openSettings();
		click(settings, R.id.fill_my_infos);
		Activity a = next(settings);
		assertEquals(screen, a.getClass());
		await(() -> text(a, R.id.name_et).equals(u.name));
		return screen.cast(a);
	}

	/** Every option of the grid is laid out on the page, not only its first row. */
	static void allOptionsShow(Activity a, int grid) {
		GridView g = (GridView) a.findViewById(grid);
		// Waits until the grid has more than three options and a laid-out child view for each one;
		// a grid showing only its first row has fewer children than items.
		await(() -> g.getCount() > 3 && g.getChildCount() == g.getCount());
	}

	static JSONObject saved(Store.User u) throws Exception {
		// Reads the account back from the server's getUserInfo reply, so assertions see what was
		// stored and not what the screen holds.
		return new JSONObject(post("/App/getUserInfo", "uid", u.id)).getJSONObject("info");
	}

	@Test
	public void siteStaffSeesTheirProfileWithoutSaving() throws Exception {
		Store.User staff = newUser("2", "沈现场");
		// The introduction is stored before the screen opens, so the screen has to load it from
		// the server.
		post("/App/perfectData", "uid", staff.id, "intro", "擅长现场协调");
		SiteInfoActivity a = open(SiteInfoActivity.class, staff);
		assertEquals(staff.com, text(a, R.id.site_name_et));
		assertEquals(staff.tel, text(a, R.id.phone_et));
		await(() -> text(a, R.id.site_introduction_et).equals("擅长现场协调"));
		assertEquals(android.view.View.GONE, a.findViewById(R.id.submit_btn).getVisibility());
		// Each person added is a new row with the id the server gave.
		android.widget.ListView people = a.findViewById(R.id.activity_perfectinfo_list_people);
		addNewPerson(a, R.id.add_item_btn_people, "13900078881", "沈助理");
		await(() -> people.getCount() == 1);
		addNewPerson(a, R.id.add_item_btn_people, "13900078882", "沈技术");
		await(() -> people.getCount() == 2);
		// The second person's new account points its sonid at the staff member who added them.
		assertEquals(staff.id, server.store().userByTel("13900078882").sonid);

		// A role "1" account whose sonid is set still lands on SiteInfoActivity; open's class
		// check is the assertion here.
		Store.User sub = newUser("1", "钱分号");
		sub.sonid = staff.id;
		open(SiteInfoActivity.class, sub);
	}

	@Test
	public void ownerAttachedCompanyAndSupervisorSaveTheirProfiles() throws Exception {
		Store.User owner = newUser("3", "韩业主"), attached = newUser("4", "挂靠甲"), supervisor = newUser("7", "杨监理");
		OwnerInfoActivity o = open(OwnerInfoActivity.class, owner);
		allOptionsShow(o, R.id.checkbox_gv);
		click(o, R.id.add_item_btn_people);
		fillPerson("13900079999", "韩助理");
		await(() -> ((android.widget.ListView) o.findViewById(R.id.activity_perfectinfo_list_people)).getCount() == 1);
		assertEquals(owner.id, server.store().userByTel("13900079999").sonid);
		type(o, R.id.site_introduction_et, "自建住宅");
		click(o, R.id.submit_btn);
		awaitToast("完善资料成功");
		assertEquals("自建住宅", saved(owner).getString("intro"));

		AttachedInfoActivity at = open(AttachedInfoActivity.class, attached);
		type(at, R.id.site_introduction_et, "挂靠施工");
		// Clears earlier toasts so awaitToast cannot pass on the owner's success toast left from
		// before.
		org.robolectric.shadows.ShadowToast.reset();
		click(at, R.id.submit_btn);
		awaitToast("完善资料成功");
		assertEquals("挂靠施工", saved(attached).getString("intro"));

		SupervisorInfoActivity s = open(SupervisorInfoActivity.class, supervisor);
		tapRow(s, R.id.checkbox_gv, 0);
		click(s, R.id.submit_btn);
		// saved throws a checked exception that the await lambda cannot pass on, so it is rethrown
		// as an AssertionError; polling is needed because the save may still be on its way.
		await(() -> {
			try {
				return saved(supervisor).getString("feature").equals("1");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void teamAndSupplierSaveTheirProfiles() throws Exception {
		Store.User team = newUser("5", "秦班组");
		GroupPerfectInfoActivity a = open(GroupPerfectInfoActivity.class, team);
		allOptionsShow(a, R.id.checkbox_gv);
		click(a, R.id.tv_evaluation);
		awaitToast("只有施工公司和现场管理人员可以查看评价");
		tapRow(a, R.id.checkbox_gv, 1);
		tapRow(a, R.id.checkbox_gv_scal, 2);
		click(a, R.id.ly_type);
		pick("瓦工");
		type(a, R.id.et_native_place, "安徽");
		click(a, R.id.submit_btn);
		awaitToast("完善资料成功");
		JSONObject info = saved(team);
		// Options are saved as position plus one: row 1 of the advantage grid gives "2", row 2 of
		// the scale grid gives "3".
		assertEquals("2", info.getString("advantage"));
		assertEquals("3", info.getString("scale"));
		assertEquals("瓦工", info.getString("goodtpid_name"));
		assertEquals("安徽", info.getString("native_place"));
		// Reopening proves the saved native place and trade are loaded back into the form.
		GroupPerfectInfoActivity again = open(GroupPerfectInfoActivity.class, team);
		await(() -> text(again, R.id.et_native_place).equals("安徽") && text(again, R.id.tv_type).equals("瓦工"));

		Store.User supplier = newUser("6", "材料乙");
		MaterialPerfectInfoActivity m = open(MaterialPerfectInfoActivity.class, supplier);
		addNewPerson(m, R.id.add_item_btn_people, "13900078883", "材料助理");
		await(() -> ((android.widget.ListView) m.findViewById(R.id.activity_perfectinfo_list_people)).getCount() == 1);
		assertEquals(supplier.id, server.store().userByTel("13900078883").sonid);
		type(m, R.id.site_introduction_et, "建材批发");
		org.robolectric.shadows.ShadowToast.reset();
		click(m, R.id.submit_btn);
		awaitToast("完善资料成功");
		assertEquals("建材批发", saved(supplier).getString("intro"));
	}
}
