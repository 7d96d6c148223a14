/*
 * An owner creates sites through the "com.bravatia.addSubProjectActivity" form, naming a building
 * company and an attached company. submit reuses the shared form filler and then drives the
 * builder dialog, where a phone typed in one row fills in the company name of the other. The
 * annual fee check counts the builder's sites and not the owner's. While the builder has fewer
 * than ten sites the site is created with the owner, the builder and the attached company as
 * members; the eleventh one is refused.
 */
package com.bravatia.projectcloud.activity.set;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.bravatia.projectcloud.R;

import org.junit.Test;

import stubserver.Store;

public class AddSubProjectActivityTest extends SiteTests {

	/** Fills the site form, names company as the builder and submits it. */
	private static void submit(String name, Store.User owner, Store.User company, Store.User attached) throws Exception {
		AddSubProjectActivity a = start(new Intent("com.bravatia.addSubProjectActivity"));
		AddProjectActivityTest.fillForm(a, name, owner.name);
		addNewPerson(a, R.id.add_attached_company, attached.tel, attached.name);
		// The attached company must be listed before the builder dialog opens.
		await(() -> ((ListView) a.findViewById(R.id.lv_attached_company)).getCount() == 1);
		click(a, R.id.add_company_manager);
		Dialog d = dialogWith(R.id.sure_btn);
		EditText builder = d.findViewById(R.id.row2_et);
		((EditText) d.findViewById(R.id.row3_et)).setText(company.tel);
		long t = SystemClock.uptimeMillis();
		// A down and an up at the same spot make one tap on the builder field, which starts the
		// lookup.
		builder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		builder.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		// The lookup is done only when the field holds the company's registered name.
		await(() -> builder.getText().toString().equals(company.name));
		tap(d, R.id.sure_btn);
		// One builder row means the dialog's confirm was taken.
		await(() -> ((ListView) a.findViewById(R.id.add_company_manager_lv)).getCount() == 1);
		click(a, R.id.submit_btn);
	}

	@Test
	public void anOwnerCreatesASiteBuiltByACompany() throws Exception {
		Store.User owner = newUser("3", "蒋业主"), company = newUser("1", "建工集团"), attached = newUser("4", "华宇挂靠");
		// The owner's first site, and the builder's: the annual fee counts the sites of the builder, of which it has 10 free.
		server.store().addSite(owner.id, "鼓楼工地");
		server.store().addSite(company.id, "江宁工地");
		signIn(owner, null);
		submit("玄武工地", owner, company, attached);
		awaitToast("添加工地成功,请提醒施工公司添加摄像头");
		Store.Site site = server.store().sites().get(server.store().sites().size() - 1);
		assertEquals("玄武工地", site.name);
		assertEquals("2", site.members.get(owner.id));
		assertEquals("1", site.members.get(company.id));
		// The attached company is stored with role "4", the builder with "1", the owner with "2".
		assertEquals("4", site.members.get(attached.id));
		// The builder has used its 10 free sites and paid no annual fee: the 11th it builds waits for the fee.
		for (int i = 3; i <= 10; i++) {
			// Sites 3 to 10 are eight more, added to the two the builder already has: ten in all.
			server.store().addSite(company.id, "工地" + i);
		}
		submit("秦淮工地", owner, company, attached);
		awaitAlert("施工公司工地数量已达10个，请提醒该施工公司缴纳年费。");
		// The newest site is still the last one added directly, so the refused submit created
		// nothing.
		assertEquals("工地10", server.store().sites().get(server.store().sites().size() - 1).name);
	}
}
