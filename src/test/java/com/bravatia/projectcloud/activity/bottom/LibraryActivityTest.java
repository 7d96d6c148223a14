/*
 * Tests the information store and the data library list screens against the stub server's
 * articles. row renders an adapter row and reads its title, and open clicks a row as a tap on the
 * list would; both build the row from the adapter, not from laid-out children. Each test first
 * logs in on a new site through DatumActivityTest. It then switches category or city with that
 * class's picker and waits for the list to reload.
 */
package com.bravatia.projectcloud.activity.bottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;
import com.bravatia.projectcloud.activity.data.DatumActivityTest;

import org.junit.Test;

public class LibraryActivityTest extends AppTestBase {

	private static String row(ListView list, int position) {
		// row returns null until the adapter holds more than position+1 rows. For position 1 that
		// means three or more, so a wait on row(list, 1) holds until the list has filled past that
		// count.
		if (list.getAdapter() == null || list.getAdapter().getCount() <= position + 1) {
			return null;
		}
		// A fresh view from getView with no recycled view is read, so a row outside the screen can
		// still be checked.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
	}

	private static void open(ListView list, int position) {
		// The rendered row, with position passed as both position and id, goes to the item
		// listener as a tap would send it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void theInformationStoreListsArticlesByCategoryAndCity() throws Exception {
		DatumActivityTest.loginOnNewSite("1", "资讯库工地");
		InforStoreroomActivity store = start(new Intent("com.bravatia.inforstorerooms"));
		ListView list = (ListView) store.findViewById(R.id.xlv_activity_overall_datum);
		// Row 1 holds the first article title. The defaults are category 政策法规 and city 南京市.
		await(() -> "南京市建筑工地扬尘治理规定".equals(row(list, 1)));
		assertEquals("政策法规", text(store, R.id.textView_activity_manage_type));
		assertEquals("南京市（切换城市）", text(store, R.id.textView_activity_infor_storeroom_city));
		// The category picker is opened from two controls; switching to 行业动态 and back checks that
		// the list reloads each way.
		click(store, R.id.linearLayout_activity_oveer_type);
		DatumActivityTest.pick("行业动态");
		await(() -> "南京装配式建筑占比继续提高".equals(row(list, 1)));
		click(store, R.id.textView_activity_manage_type);
		DatumActivityTest.pick("政策法规");
		await(() -> "南京市建筑工地扬尘治理规定".equals(row(list, 1)));
		click(store, R.id.textView_activity_infor_storeroom_city);
		// The city picker shows provinces first, then the cities of the chosen province, and each
		// list is waited for before picking.
		await(() -> DatumActivityTest.has("浙江省"));
		DatumActivityTest.pick("浙江省");
		await(() -> DatumActivityTest.has("杭州市"));
		DatumActivityTest.pick("杭州市");
		await(() -> "杭州市施工许可办理指南".equals(row(list, 1)));
		// Under 杭州市 the adapter holds 3 rows.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("杭州市（切换城市）", text(store, R.id.textView_activity_infor_storeroom_city));
	}

	@Test
	public void readAnArticle() throws Exception {
		DatumActivityTest.loginOnNewSite("2", "资讯详情工地");
		InforStoreroomActivity store = start(new Intent("com.bravatia.inforstorerooms"));
		ListView list = (ListView) store.findViewById(R.id.xlv_activity_overall_datum);
		// Any title in row 1 means the list has loaded; opening it shows that article's source,
		// city and body.
		await(() -> row(list, 1) != null);
		open(list, 1);
		InforStoreroomInforActivity article = next(store);
		await(() -> text(article, R.id.textView_activity_overall_title).equals("南京市建筑工地扬尘治理规定"));
		assertEquals("南京市住建局", text(article, R.id.textView_activity_name));
		assertEquals("南京市", text(article, R.id.textView_activity_cityName));
		assertTrue(text(article, R.id.textView_activity_overall_content).startsWith("施工现场应设置围挡"));
	}

	@Test
	public void theDataLibraryListsItemsByCategory() throws Exception {
		DatumActivityTest.loginOnNewSite("3", "资料库工地");
		OverallDatumActivity library = start(new Intent("com.bravatia.overalldatum"));
		ListView list = (ListView) library.findViewById(R.id.xlv_activity_overall_datum);
		// The default category is 房屋建筑, whose list holds 4 adapter rows; under 装饰装修 it holds 3.
		await(() -> "隐蔽工程验收记录表".equals(row(list, 1)));
		assertEquals("房屋建筑", text(library, R.id.textView_activity_manage_type));
		assertEquals(4, list.getAdapter().getCount());
		click(library, R.id.imageView_manage_type);
		DatumActivityTest.pick("装饰装修");
		await(() -> "住宅装饰装修工程施工规范要点".equals(row(list, 1)));
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void readADataItem() throws Exception {
		DatumActivityTest.loginOnNewSite("4", "资料详情工地");
		OverallDatumActivity library = start(new Intent("com.bravatia.overalldatum"));
		ListView list = (ListView) library.findViewById(R.id.xlv_activity_overall_datum);
		// Row 2 is opened here, and its detail shows the masonry item, whose body contains the 80%
		// rule.
		await(() -> row(list, 2) != null);
		open(list, 2);
		OverallDatumInforActivity item = next(library);
		await(() -> text(item, R.id.textView_activity_overall_title).equals("砌体结构工程施工质量验收规范要点"));
		assertTrue(text(item, R.id.textView_activity_overall_content).contains("不得低于80%"));
	}
}
