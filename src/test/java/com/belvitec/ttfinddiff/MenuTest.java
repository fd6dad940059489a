package com.belvitec.ttfinddiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.belvitec.ttfinddiff.activity.IndexActivity;
import com.belvitec.ttfinddiff.activity.SceneDiffActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	@Test
	public void menuShowsBonusAndStartsNewGame() {
		IndexActivity menu = Robolectric.buildActivity(IndexActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Dialog bonus = ShadowDialog.getLatestDialog();
		assertTrue(bonus.isShowing());
		YQFindDiffApp app = (YQFindDiffApp) menu.getApplication();
		assertEquals(21, app.getHelpTimes());
		bonus.findViewById(R.id.btnPositive).performClick();
		assertTrue(!bonus.isShowing());
		menu.findViewById(R.id.btn_start).performClick();
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(SceneDiffActivity.class.getName(), next.getComponent().getClassName());
	}
}
