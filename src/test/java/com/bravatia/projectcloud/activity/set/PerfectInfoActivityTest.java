/*
 * Fills a company's own profile screen, reached from settings, then adds a colleague and submits.
 * Afterwards it checks the server links the colleague to the company and keeps the introduction.
 * Ticking grid position 1 comes back as feature "2", one more than the index.
 */
package com.bravatia.projectcloud.activity.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.bean.ComFeature;

import org.json.JSONObject;
import org.junit.Test;

import stubserver.Store;

public class PerfectInfoActivityTest extends SiteTests {

	@Test
	public void companyCompletesItsProfileAndAddsAColleague() throws Exception {
		Store.User company = newUser("1", "正泰建设");
		PerfectInfoActivity a = ProfileActivitiesTest.open(PerfectInfoActivity.class, company);
		// The name field is filled from the account only after the server answers, so the test
		// waits for the company name before reading any other field.
		await(() -> text(a, R.id.site_name_et).equals(company.com));
		assertEquals("房屋建筑", text(a, R.id.site_type_tv));
		type(a, R.id.site_introduction_et, "二十年房建经验");
		tapRow(a, R.id.checkbox_gv, 1);
		assertTrue(((ComFeature) ((android.widget.GridView) a.findViewById(R.id.checkbox_gv)).getItemAtPosition(1)).getisTrue());

		click(a, R.id.add_item_btn_people);
		fillPerson("13900069999", "何施工员");
		await(() -> ((ListView) a.findViewById(R.id.activity_perfectinfo_list_people)).getCount() == 1);

		click(a, R.id.submit_btn);
		awaitToast("完善资料成功");
		Store.User staff = server.store().userByTel("13900069999");
		// The colleague's sonid holding the company's id shows the colleague was saved under this
		// account.
		assertEquals(company.id, staff.sonid);
		JSONObject info = new JSONObject(post("/App/getUserInfo", "uid", company.id)).getJSONObject("info");
		assertEquals("二十年房建经验", info.getString("intro"));
		assertEquals("2", info.getString("feature"));
	}
}
