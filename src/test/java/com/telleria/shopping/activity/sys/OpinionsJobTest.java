/*
 * Sends feedback from the personal tab's opinions screen, first with text of only spaces and then
 * with real text. The blank attempt must leave the server's feedback list empty. The real text
 * must arrive as the first feedback entry, close the screen and raise the success toast.
 */
package com.telleria.shopping.activity.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.telleria.shopping.JobTestBase;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.HomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Send feedback from the personal tab; blank text is not sent. */
public class OpinionsJobTest extends JobTestBase {

	@Test
	public void feedbackReachesTheServerAndTheScreenCloses() throws Exception {
		loginAs(DEMO_PHONE, DEMO_PWD);
		HomeActivity home = homeWithTabs();
		home.findViewById(R.id.tab_my).performClick();
		home.findViewById(R.id.options_idea).performClick();
		OpinionsActivity opinions = follow(home, OpinionsActivity.class);
		((EditText) opinions.findViewById(R.id.opinions_edit)).setText("   ");
		opinions.findViewById(R.id.opinions_submit).performClick();
		// A rejected submit changes nothing observable, so a fixed pause replaces a wait before
		// the empty store is checked.
		settle(500);
		assertTrue(store().feedback.isEmpty());

		((EditText) opinions.findViewById(R.id.opinions_edit)).setText("希望晚上十点后也能配送");
		opinions.findViewById(R.id.opinions_submit).performClick();
		waitUntil(opinions::isFinishing);
		assertEquals("希望晚上十点后也能配送", store().feedback.get(0).message);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
	}
}
