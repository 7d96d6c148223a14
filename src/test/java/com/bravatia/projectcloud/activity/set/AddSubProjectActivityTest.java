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

	@Test
	public void anOwnerCreatesASiteBuiltByACompany() throws Exception {
		Store.User owner = newUser("3", "蒋业主"), company = newUser("1", "建工集团");
		signIn(owner, null);
		AddSubProjectActivity a = start(new Intent("com.bravatia.addSubProjectActivity"));
		AddProjectActivityTest.fillForm(a, "玄武工地", owner.name);
		click(a, R.id.add_company_manager);
		Dialog d = dialogWith(R.id.sure_btn);
		EditText name = d.findViewById(R.id.row2_et);
		((EditText) d.findViewById(R.id.row3_et)).setText(company.tel);
		long t = SystemClock.uptimeMillis();
		name.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		name.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		await(() -> name.getText().toString().equals(company.name));
		tap(d, R.id.sure_btn);
		await(() -> ((ListView) a.findViewById(R.id.add_company_manager_lv)).getCount() == 1);
		click(a, R.id.submit_btn);
		awaitToast("添加工地成功,请提醒施工公司添加摄像头");
		Store.Site site = server.store().sites().get(server.store().sites().size() - 1);
		assertEquals("玄武工地", site.name);
		assertEquals("2", site.members.get(owner.id));
		assertEquals("1", site.members.get(company.id));
	}
}
