/*
 * Tests the ranking flow: the menu's rank button asks for a nickname in a dialog, and OK stores
 * the name and opens RankDiffActivity, which submits the best score to the StubServer and loads
 * the ranking page into a WebView. The server is shared by the class; one test stops it and starts
 * a new one in finally, so later tests find it again on the same port. The last test checks
 * RankingAdapter alone: which background each row gets and which texts it shows.
 */
package com.belvitec.ttfinddiff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvitec.ttfinddiff.activity.IndexActivity;
import com.belvitec.ttfinddiff.activity.RankDiffActivity;
import com.belvitec.ttfinddiff.common.RankingAdapter;
import com.belvitec.ttfinddiff.entity.RankingItem;

import java.io.File;
import java.util.ArrayList;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankingTest {
	/**
	 * Reassigned by unreachableServerStillLoadsRanking, so tests read the field each time rather
	 * than keep a copy.
	 */
	static StubServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new StubServer(new File("stubs/www"));
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/**
	 * The dialog is prefilled with "Player" when no name has been saved; the helper checks this
	 * before typing the new name.
	 */
	private Dialog clickRank(IndexActivity menu, String name) {
		menu.findViewById(R.id.button2).performClick();
		Dialog dlg = ShadowDialog.getLatestDialog();
		EditText et = (EditText) dlg.findViewById(R.id.dlg_et_name);
		assertEquals("Player", et.getText().toString());
		et.setText(name);
		return dlg;
	}

	/** Runs RankDiffActivity until the ranking page is loaded; returns its WebView. */
	private WebView rank(Intent intent) throws Exception {
		Activity act = Robolectric.buildActivity(RankDiffActivity.class, intent).setup().get();
		WebView wv = (WebView) act.findViewById(R.id.rankingwebview);
		for (int i = 0; i < 250 && shadowOf(wv).getLastLoadedUrl() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return wv;
	}

	private String rankUrl(YQFindDiffApp app) {
		// The expected URL is the url_get resource formatted with the phone id and the game name.
		return app.getString(R.string.url_get, app.getPhoneId(), "ttfinddiff");
	}

	@Test
	public void nicknameOkSubmitsAndShowsRanking() throws Exception {
		IndexActivity menu = Robolectric.buildActivity(IndexActivity.class).setup().get();
		YQFindDiffApp app = (YQFindDiffApp) menu.getApplication();
		// Saved before the click so the submit carries 1234 as the score.
		app.saveHighestScore(1234);
		Dialog dlg = clickRank(menu, "Neo Li");
		dlg.findViewById(R.id.btnPositive).performClick();
		assertFalse(dlg.isShowing());
		assertEquals("Neo Li", app.getCurPlayer());
		Intent next = shadowOf(menu).getNextStartedActivity();
		assertEquals(RankDiffActivity.class.getName(), next.getComponent().getClassName());

		WebView wv = rank(next);
		// The activity's progress dialog is still showing because no page-finished callback has
		// run yet.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(rankUrl(app), shadowOf(wv).getLastLoadedUrl());
		// The server stored name, score, difficulty 0 and game under this phone id, in the order
		// its scores map keeps them.
		assertArrayEquals(new String[] { "Neo Li", "1234", "0", "ttfinddiff" }, server.scores.get(app.getPhoneId()));
		// Robolectric does not finish page loads, so the test calls onPageFinished itself, which
		// must close the progress dialog.
		shadowOf(wv).getWebViewClient().onPageFinished(wv, rankUrl(app));
		assertFalse(progress.isShowing());
	}

	@Test
	public void nicknameCancelSavesNothing() {
		IndexActivity menu = Robolectric.buildActivity(IndexActivity.class).setup().get();
		Dialog dlg = clickRank(menu, "Other");
		dlg.findViewById(R.id.btnNegative).performClick();
		assertFalse(dlg.isShowing());
		// Cancel keeps the default player name and starts no activity.
		assertEquals("Player", ((YQFindDiffApp) menu.getApplication()).getCurPlayer());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}

	@Test
	public void unreachableServerStillLoadsRanking() throws Exception {
		YQFindDiffApp app = (YQFindDiffApp) RuntimeEnvironment.getApplication();
		// With the port closed the score submit fails, yet the ranking URL must still be loaded.
		server.stop();
		try {
			WebView wv = rank(new Intent(app, RankDiffActivity.class));
			assertEquals(rankUrl(app), shadowOf(wv).getLastLoadedUrl());
			wv.loadUrl("about:blank"); // one message 1000 only: no further load follows
			// Waits and idles so that any second load would have replaced about:blank before the
			// assert.
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("about:blank", shadowOf(wv).getLastLoadedUrl());
		} finally {
			// A new server reopens the port for the other tests whatever the outcome.
			server = new StubServer(new File("stubs/www"));
		}
	}

	@Test
	public void adapterBackgroundsForOwnEvenAndOddRows() {
		Activity act = Robolectric.buildActivity(Activity.class).setup().get();
		ArrayList<RankingItem> items = new ArrayList<>();
		// Rows for ranks 2 to 4 with scores 200, 300 and 400; only rank 2 is flagged, so it is the
		// only row with the self background.
		for (int r = 2; r <= 4; r++) {
			RankingItem item = new RankingItem();
			item.setRanking(String.valueOf(r));
			item.setName("P" + r);
			item.setScore(String.valueOf(100 * r));
			item.setFlag(r == 2);
			items.add(item);
		}
		RankingAdapter adapter = new RankingAdapter(act, R.layout.rankingrow, items);
		// The expected backgrounds are bg_item_self for the flagged row at position 0, then
		// bg_item_other2 at position 1 and bg_item_other1 at position 2.
		int[] bgs = { R.drawable.bg_item_self, R.drawable.bg_item_other2, R.drawable.bg_item_other1 };
		for (int i = 0; i < 3; i++) {
			// A null convertView makes the adapter build a new row; the FrameLayout only serves as
			// the parent.
			View row = adapter.getView(i, null, new FrameLayout(act));
			assertEquals(bgs[i], shadowOf(row.getBackground()).getCreatedFromResId());
			assertEquals("P" + (i + 2), ((TextView) row.findViewById(R.id.tvName)).getText().toString());
			assertEquals(String.valueOf(i + 2), ((TextView) row.findViewById(R.id.tvRanking)).getText().toString());
			assertEquals(String.valueOf(100 * (i + 2)), ((TextView) row.findViewById(R.id.tvScore)).getText().toString());
		}
	}
}
