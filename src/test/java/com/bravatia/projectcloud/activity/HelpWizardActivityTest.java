/*
 * Checks that the help screen builds three page dots and a bitmap picture. The first two touches
 * on the picture start nothing, and the third starts the home page by its action and finishes the
 * help screen.
 */
package com.bravatia.projectcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bravatia.projectcloud.AppTestBase;
import com.bravatia.projectcloud.R;

import org.junit.Test;

public class HelpWizardActivityTest extends AppTestBase {

	@Test
	public void thePicturesShowOneByOneThenTheHomePageOpens() {
		HelpWizardActivity help = start(HelpWizardActivity.class);
		LinearLayout dots = (LinearLayout) help.findViewById(R.id.guide_dots);
		await(() -> dots.getChildCount() == 3);
		ImageView picture = (ImageView) help.findViewById(R.id.guide_view_pager);
		await(() -> picture.getDrawable() instanceof BitmapDrawable);
		click(help, R.id.guide_view_pager);
		click(help, R.id.guide_view_pager);
		assertEquals(null, shadowOf(help).getNextStartedActivity());
		click(help, R.id.guide_view_pager);
		Intent home = shadowOf(help).getNextStartedActivity();
		assertNotNull(home);
		// The home page is started by its action string, not by its class.
		assertEquals("com.bravatia.projectcloud.activity.homePageActivity", home.getAction());
		assertEquals(true, help.isFinishing());
	}
}
