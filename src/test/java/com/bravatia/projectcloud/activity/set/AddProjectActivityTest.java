/*
 * Creates sites as a company through the form opened by the
 * "com.jskj.projectcloud.addProjectActivity" action. fillForm types the site's details and
 * attaches one photo, and AddSubProjectActivityTest reuses it; fillSite adds an owner and a team
 * leader on top. The server's site list holds the result: the first test expects a new last site
 * with its city code, member roles and one picture. The second expects an eleventh site to be held
 * back by an unpaid annual fee. The third expects a team leader's phone to be refused as an owner.
 */
package com.bravatia.projectcloud.activity.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;

import com.bravatia.projectcloud.R;

import org.junit.Test;

import stubserver.Store;

public class AddProjectActivityTest extends SiteTests {

	/** Fills the form of a new site as a user does, with a photo, an owner and a team leader. */
	static void fillSite(AddProjectActivity a, String name, Store.User owner, Store.User team) throws Exception {
		fillForm(a, name, owner.name);
		addNewPerson(a, R.id.add_owner, owner.tel, owner.name);
		// Each person must show in their list before the next is added, so the two lookups never
		// overlap.
		await(() -> ((android.widget.ListView) a.findViewById(R.id.lv_owner)).getCount() == 1);
		addNewPerson(a, R.id.add_team_captain, team.tel, team.name);
		await(() -> ((android.widget.ListView) a.findViewById(R.id.lv_team_captain)).getCount() == 1);
	}

	/** The site's details and a photo. */
	static void fillForm(android.app.Activity a, String name, String ownerName) throws Exception {
		type(a, R.id.site_name_et, name);
		click(a, R.id.site_type_tv);
		pick("房屋建筑");
		type(a, R.id.site_company_et, ownerName);
		click(a, R.id.site_location_tv);
		pick("江苏省");
		pick("南京市");
		type(a, R.id.site_location_et, "河西大街1号");
		click(a, R.id.start_date_tv);
		// Confirms the date picker with its preset value, so the start date is whatever the dialog
		// first shows.
		tapAlert(DialogInterface.BUTTON_POSITIVE);
		type(a, R.id.project_period_et, "90");
		type(a, R.id.project_cost_et, "500");
		GridView grid = a.findViewById(R.id.gv_img);
		// Tapping the first grid cell opens the photo source dialog, and its positive button leads
		// to the capture answered by takePhoto.
		grid.performItemClick(null, 0, 0);
		tapAlert(DialogInterface.BUTTON_POSITIVE);
		takePhoto(a);
		// Two cells mean the photo has been added to the grid.
		awaitCells(grid, 2);
	}

	@Test
	public void companyCreatesASiteWithAnOwnerAndATeamLeader() throws Exception {
		Store.User company = newUser("1", "宏达建设"), owner = newUser("3", "王业主"), team = newUser("5", "李班组");
		// its second site: a company has 10 before the annual fee
		newSite(company, "第一个工地", owner, team);
		signIn(company, null);
		// Started by its action, just as the app itself starts it.
		AddProjectActivity a = start(new Intent("com.jskj.projectcloud.addProjectActivity"));
		fillSite(a, "河西一号工地", owner, team);
		click(a, R.id.submit_btn);
		awaitToast("添加工地成功");
		// After a successful add the app goes on to the camera list, whose action is
		// "com.bravatia.mycamera".
		assertEquals("com.bravatia.mycamera", shadowOf(a).getNextStartedActivity().getAction());
		Store.Site site = server.store().sites().get(server.store().sites().size() - 1);
		assertEquals("河西一号工地", site.name);
		// Picking the province and then the city is stored as city id "201".
		assertEquals("201", site.cityid);
		assertEquals("2", site.members.get(owner.id));
		// Members are keyed by user id; the owner is stored with role "2" and the team leader with
		// "5".
		assertEquals("5", site.members.get(team.id));
		assertEquals(1, site.pics.size());
	}

	@Test
	public void theEleventhSiteAsksForTheAnnualFeeWhichStaysUnpaid() throws Exception {
		Store.User company = newUser("1", "万达建设"), owner = newUser("3", "孔业主"), team = newUser("5", "曹班组");
		// Ten earlier sites use up the company's free sites, so the next one needs the annual fee.
		for (int i = 1; i <= 10; i++) {
			newSite(company, "第" + i + "个工地", owner, team);
		}
		int sites = server.store().sites().size();
		signIn(company, null);
		AddProjectActivity a = start(new Intent("com.jskj.projectcloud.addProjectActivity"));
		fillSite(a, "第十一个工地", owner, team);
		click(a, R.id.submit_btn);
		awaitAlert("年费不足，请充值年费，否则无法继续添加工地：");
		tapAlert(DialogInterface.BUTTON_POSITIVE);
		awaitToast("正常调起支付");
		awaitAlert("支付失败，请稍后重试");
		// Payment failed, so the count of sites must stay as it was before the submit.
		assertEquals(sites, server.store().sites().size());
	}

	@Test
	public void anOwnerMustBeRegisteredAsAnOwner() {
		Store.User company = newUser("1", "联合建设"), team = newUser("5", "严班组");
		signIn(company, null);
		AddProjectActivity a = start(new Intent("com.jskj.projectcloud.addProjectActivity"));
		// Adds the team leader's phone as an owner; the server refuses it and the owner list stays
		// empty.
		addNewPerson(a, R.id.add_owner, team.tel, team.name);
		awaitToast("该手机号已注册为其他角色");
		assertEquals(0, ((android.widget.ListView) a.findViewById(R.id.lv_owner)).getCount());
	}
}
