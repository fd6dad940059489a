/*
 * Robolectric tests that drive FindDiffActivity through whole rounds and check scoring, time,
 * help, pause, music, the pay step and the saved records. launch builds the activity and can
 * pre-fill tempLevle so a later picture comes first. tap dispatches a touch at a difference taken
 * from the scene XML, and next pumps the main looper until an activity is started, because the
 * countdown runs on real Timer threads. Result screens are built from the started intent, and
 * FindDiffActivity is then resumed to check how keyFlag ends the round.
 */
package com.belvitec.ttfinddiff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.belvitec.ttfinddiff.activity.FindDiffActivity;
import com.belvitec.ttfinddiff.activity.FollowSenceActivity;
import com.belvitec.ttfinddiff.activity.GamePuseActivity;
import com.belvitec.ttfinddiff.activity.IndexActivity;
import com.belvitec.ttfinddiff.activity.SceneDiffActivity;
import com.belvitec.ttfinddiff.common.Constant;
import com.belvitec.ttfinddiff.entity.CustomImage;
import com.belvitec.ttfinddiff.util.SoundManager;
import com.belvitec.ttfinddiff.util.UpZipUtil;
import com.belvitec.ttfinddiff.util.YQConstant;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Element;

import unnamed.CountdownTask;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private YQFindDiffApp app;
	private ActivityController<FindDiffActivity> c;
	private FindDiffActivity a;

	@Before
	public void setUp() {
		app = (YQFindDiffApp) RuntimeEnvironment.getApplication();
		// Points the scene files at Robolectric's external storage, where unpack puts them.
		Constant.sdCardFile = Environment.getExternalStorageDirectory();
		// Coins are a static field, so each test starts from zero.
		IndexActivity.userpoint = 0;
		// The sound manager is a singleton, so it is stopped and reloaded for each test.
		SoundManager.getInstance().stopAllSound();
		SoundManager.getInstance().loadResouse(app);
	}

	@After
	public void tearDown() {
		// Timer threads are real and would keep ticking into later tests unless cancelled.
		if (a != null) {
			a.mTimeTimer.cancel();
			if (a.timerAddScore != null)
				a.timerAddScore.cancel();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a round of the scene with the first pictures already played. */
	private void launch(String scene, int played) {
		c = Robolectric.buildActivity(FindDiffActivity.class, new Intent().putExtra("scene", scene)).create();
		a = c.get();
		// Filled after create and before resume, so the first onResume's nextPic skips these
		// pictures.
		for (int i = 1; i <= played; i++)
			a.tempLevle.add(i);
		// visible attaches the window so that layout gives the views a size, which the assert
		// below checks.
		c.start().postCreate(null).resume().visible();
		idle();
		assertTrue(a.ivLeftImage.getWidth() > 0);
	}

	/** Touches the centre of difference i of the picture (from the data file), or a blank spot for -1. */
	private void tap(CustomImage v, int pic, int i) {
		// The spot at 1,1 serves as a tap outside every difference.
		float x = 1, y = 1;
		if (i >= 0) {
			Element r = (Element) ((Element) YQConstant.GetDocumentByFile(a, a.scene + ".xml")
					.getElementsByTagName("pic").item(pic - 1)).getElementsByTagName("rect").item(i);
			// For example, left 100 and right 200 on a 480-pixel-wide view give x = 300 × 480 /
			// 960 = 150.
			x = (Integer.parseInt(r.getAttribute("left")) + Integer.parseInt(r.getAttribute("right"))) * v.getWidth() / 960f;
			y = (Integer.parseInt(r.getAttribute("top")) + Integer.parseInt(r.getAttribute("bottom"))) * v.getHeight() / 640f;
		}
		// Only a down event is sent, with no up.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
	}

	private static Intent next(Activity from) throws InterruptedException {
		// Polls often: the time-bonus timer ticks every 20 ms and reads the score that the looper has counted.
		for (int i = 0; i < 3000; i++) {
			idle();
			Intent n = shadowOf(from).getNextStartedActivity();
			if (n != null)
				return n;
			// At most 3000 polls with a 2 ms sleep each, so it gives up after roughly 6 seconds
			// plus idle time.
			Thread.sleep(2);
		}
		throw new AssertionError("nothing started");
	}

	/** Finds the five differences of the picture, the last one with the given time left, and returns the result screen. */
	private Intent findAll(int pic, float time) throws InterruptedException {
		// The first four differences are found on the left picture, the last one on the right.
		for (int i = 0; i < 4; i++)
			tap(a.ivLeftImage, pic, i);
		// Setting the time just before the last find fixes the bonus that the expected score
		// depends on.
		a.ivLeftImage.setLeftTime(time);
		tap(a.ivRightImage, pic, 4);
		return next(a);
	}

	private static String text(Activity f, int id) {
		return ((TextView) f.findViewById(id)).getText().toString();
	}

	private static int art(android.graphics.drawable.Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	@Test
	public void tapFindsDifferenceOnBothPicturesAndMissCostsTime() throws Exception {
		launch("meinv", 0);
		// Nothing is pre-played, so picture 1 is shown.
		assertEquals(1, a.iCurLevle);
		assertEquals(R.drawable.meinv_b_1, art(a.ivRightImage.getDrawable()));
		Thread.sleep(300);
		idle();
		// About 300 ms of 100 ms ticks has passed, so the progress is expected between 90 and 99
		// of the default 100.
		assertTrue(a.game_pb.getProgress() < 100 && a.game_pb.getProgress() >= 90);
		// A find on either picture is expected to mark both pictures and add 100.
		tap(a.ivRightImage, 1, 2);
		assertEquals("100", a.tvScore.getText().toString());
		assertEquals(Arrays.asList(2), a.ivLeftImage.point_arr);
		assertEquals(Arrays.asList(2), a.ivRightImage.point_arr);
		assertEquals(R.drawable.iv_find1, art(a.ivFound1.getDrawable()));
		assertEquals(R.drawable.iv_find, art(a.ivFound2.getDrawable()));
		float t = a.ivLeftImage.getLeftTime();
		tap(a.ivLeftImage, 1, -1);
		tap(a.ivLeftImage, 1, 2); // already found: a miss too
		// The two misses together cost about 6 of time, within 1, and add no score.
		assertEquals(t - 6, a.ivLeftImage.getLeftTime(), 1);
		assertEquals(1, a.hasFound);
		assertEquals("100", a.tvScore.getText().toString());
	}

	@Test
	public void allFoundTurnsTimeIntoScoreAndContinueShowsNextPicture() throws Exception {
		launch("meinv", 0);
		// Time 9 is left at the last find.
		Intent n = findAll(1, 9);
		assertEquals(106, n.getIntExtra("istate", 0));
		assertEquals(1, n.getIntExtra("icurlevel", 0));
		// The round is paused before the result screen is built, as it would be when a screen is
		// started on top of it.
		c.pause();
		FollowSenceActivity f = Robolectric.buildActivity(FollowSenceActivity.class, n).setup().get();
		assertEquals("704", text(f, R.id.tvmyscore)); // 5 x 100 + 4 ticks x 51
		// Continue finishes the result screen, and the resumed round then shows picture 2 with a
		// full time.
		f.findViewById(R.id.follow_success).performClick();
		idle();
		assertTrue(f.isFinishing());
		c.resume();
		idle();
		assertEquals(2, a.iCurLevle);
		assertEquals(R.drawable.meinv_a_2, art(a.ivLeftImage.getDrawable()));
		assertEquals(R.drawable.iv_find, art(a.ivFound5.getDrawable()));
		// Above 99 of a full 100 at the default density.
		assertTrue(a.ivLeftImage.getLeftTime() > 99);
		tap(a.ivLeftImage, 2, 0);
		assertEquals(1, a.hasFound);
	}

	@Test
	public void timeOutShowsGameOverThenLeaveOrHome() throws Exception {
		launch("meinv", 0);
		// With 0.3 left, the countdown reaches zero within a few ticks.
		a.ivLeftImage.setLeftTime(0.3f);
		Intent n = next(a);
		assertEquals(10003, n.getIntExtra("istate", 0));
		assertEquals(0, a.game_pb.getProgress());
		c.pause();
		FollowSenceActivity f = Robolectric.buildActivity(FollowSenceActivity.class, n).setup().get();
		// btnMenu opens the scene list, while btnNextScene here ends the round.
		f.findViewById(R.id.btnMenu).performClick();
		assertEquals(SceneDiffActivity.class.getName(), next(f).getComponent().getClassName());
		f.findViewById(R.id.btnNextScene).performClick();
		assertTrue(f.isFinishing());
		// 102 makes the round activity finish when it resumes.
		assertEquals(102, FindDiffActivity.keyFlag);
		c.resume();
		assertTrue(a.isFinishing());
	}

	@Test
	public void timeUpRevealsUnfoundDifferencesOnBothPicturesThenGameOver() throws Exception {
		launch("meinv", 0);
		for (int i = 0; i < 4; i++)
			tap(a.ivLeftImage, 1, i);
		// Sent by hand; the test expects it to reveal the one remaining difference, index 4, on
		// both pictures.
		a.mHandler.sendEmptyMessage(Constant.MSG_GAME_OVER);
		idle();
		a.ivLeftImage.setLeftTime(0);
		assertEquals(10003, next(a).getIntExtra("istate", 0));
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), a.ivLeftImage.point_arr);
		assertEquals(Arrays.asList(0, 1, 2, 3, 4), a.ivRightImage.point_arr);
	}

	@Test
	public void helpRevealsOneDifferenceWhileHelpsRemain() {
		// Two helps are saved before the launch, so the screen shows 2.
		app.saveHelpTimes(2);
		launch("meinv", 0);
		assertEquals("2", text(a, R.id.tvHelpTimes));
		for (int i = 0; i < 3; i++) {
			// Three clicks with only two helps: the third changes nothing, leaving differences 0
			// and 1 found.
			a.btnHelp.performClick();
			idle();
		}
		assertEquals(Arrays.asList(0, 1), a.ivRightImage.point_arr);
		assertEquals(2, a.hasFound);
		assertEquals("0", text(a, R.id.tvHelpTimes));
		assertEquals(0, app.getHelpTimes());
	}

	@Test
	public void pauseStopsCountdownAndResumeGoesOnFromSameTime() throws Exception {
		launch("meinv", 0);
		// Pausing keeps keyFlag at 101, so a later resume continues this picture.
		a.btnPause.performClick();
		assertEquals(101, FindDiffActivity.keyFlag);
		Intent n = next(a);
		assertEquals(GamePuseActivity.class.getName(), n.getComponent().getClassName());
		c.pause();
		idle();
		float t = a.ivLeftImage.getLeftTime();
		// The timer is cancelled while paused, so half a second passes with the time held within
		// 0.15.
		Thread.sleep(500);
		idle();
		assertEquals(t, a.ivLeftImage.getLeftTime(), 0.15);
		GamePuseActivity p = Robolectric.buildActivity(GamePuseActivity.class, n).setup().get();
		p.findViewById(R.id.button1).performClick();
		assertTrue(p.isFinishing());
		c.resume();
		assertEquals(1, a.iCurLevle);
		assertEquals(t, a.ivLeftImage.getLeftTime(), 0.15);
		Thread.sleep(500);
		idle();
		// After the resume a new timer ticks again.
		assertTrue(a.ivLeftImage.getLeftTime() < t - 0.05);
	}

	@Test
	public void musicSwitchFlipsSavedFlagAndArt() {
		launch("meinv", 0);
		a.btnMusic.performClick();
		assertFalse(app.getMusicFlag());
		assertEquals(R.drawable.btn_music_off, art(a.btnMusic.getBackground()));
		c.pause();
		// Called by hand so that the first activity's timers stop before the second launch reuses
		// the fields.
		tearDown();
		launch("meinv", 0);
		// The saved off flag is read again when the new activity is created.
		assertEquals(R.drawable.btn_music_off, art(a.btnMusic.getBackground()));
		a.btnMusic.performClick();
		assertTrue(app.getMusicFlag());
		assertEquals(R.drawable.btn_music_on, art(a.btnMusic.getBackground()));
	}

	@Test
	public void paywallRefusesWithoutCoinsBackLeavesRoundGivenCoinsPay() throws Exception {
		// Four pictures are pre-played, so the round starts on picture 5, where continuing opens
		// the pay dialog.
		launch("meinv", 4);
		Intent n = findAll(5, 3);
		assertEquals(5, n.getIntExtra("icurlevel", 0));
		c.pause();
		// First with no coins, then with 150, each time on a fresh result screen.
		for (int coins : new int[] { 0, 150 }) {
			IndexActivity.userpoint = coins;
			FollowSenceActivity f = Robolectric.buildActivity(FollowSenceActivity.class, n).setup().get();
			f.findViewById(R.id.follow_success).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			assertTrue(d.isShowing());
			d.findViewById(R.id.btn_before_pay).performClick();
			idle();
			// Only the paying run saves the paid flag and finishes the screen.
			assertEquals(coins > 0, app.getIsPaid());
			assertEquals(coins > 0, f.isFinishing());
			if (coins == 0) {
				assertEquals(app.getString(R.string.tp_proxypay_msg_buy_failed), ShadowToast.getTextOfLatestToast());
				// Back leaves the round: keyFlag 102 finishes the round activity on resume, and it
				// stays on picture 5.
				f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				f.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				assertTrue(f.isFinishing());
				c.resume();
				assertTrue(a.isFinishing());
				assertEquals(5, a.iCurLevle);
				assertFalse(app.getIsPaid());
			}
		}
		// 150 − 100 = 50 left after the single payment.
		assertEquals(50, IndexActivity.userpoint);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void roundTimeIsSameShareOnEveryDensity() {
		// On xhdpi the density is 2, so the bar maximum and the full time are both 100 × 2 = 200.
		launch("meinv", 0);
		// From here on the ticks are run by hand, so their count is exact.
		a.mTimeTimer.cancel();
		idle();
		float start = a.ivLeftImage.getLeftTime(); // the full time, less a tick if the countdown already ran
		CountdownTask tick = new CountdownTask(a);
		for (int i = 0; i < 20; i++)
			tick.run();
		idle();
		// mdpi: 20 x 0.1 = 2 of 100; xhdpi: 20 x 0.2 = 4 of 200
		assertEquals(200, a.game_pb.getMax());
		assertEquals(200, start, 1);
		assertEquals((int) (start - 4), a.game_pb.getProgress());
		assertEquals(0.02f, (start - a.ivLeftImage.getLeftTime()) / a.game_pb.getMax(), 0.001f);
	}

	private static void unpack(String scene) throws Exception {
		File dir = new File(Constant.sdCardFile, "FindDiffer");
		dir.mkdirs();
		// Scene zips are unpacked into FindDiffer, where nextPic looks for the images of scenes
		// other than the first.
		UpZipUtil.upZipFile(new File("stubs/www/pack/" + scene + ".zip"), dir.getAbsolutePath() + File.separator);
	}

	@Test
	public void qicheBestScoreKeepsTimeBonus() throws Exception {
		unpack("qiche");
		// The existing 1000 in slot 1 is expected to be added into the total checked below.
		app.saveHighestScore1(1000);
		launch("qiche", 0);
		assertEquals(106, findAll(1, 9).getIntExtra("istate", 0));
		// 704 is this picture's score with 9 left, and 1000 + 704 = 1704.
		assertEquals(704, app.getHighestScore4());
		assertEquals(1704, app.getHighestScore());
	}

	@Test
	public void lastPictureSavesBestScoresAndUnlocksNextSceneOnly() throws Exception {
		unpack("tiyu");
		app.saveHighestScore1(1000);
		// Two pictures are pre-played, so picture 3, the last one, is loaded from external
		// storage.
		launch("tiyu", 2);
		assertEquals(3, a.iCurLevle);
		assertTrue(shadowOf(((BitmapDrawable) a.ivRightImage.getDrawable()).getBitmap()).getCreatedFromPath()
				.endsWith("FindDiffer/tiyu/tiyu_b_3.png"));
		// With only 2 left, the assertions below expect the scene score to be exactly 500.
		Intent n = findAll(3, 2);
		assertEquals(107, n.getIntExtra("istate", 0));
		Thread.sleep(300);
		idle();
		// No further screen is started after the result screen.
		assertNull(shadowOf(a).getNextStartedActivity());
		// 0 makes the resumed round finish.
		assertEquals(0, FindDiffActivity.keyFlag);
		assertTrue(app.getCurLevle(3));
		assertEquals(500, app.getHighestScore2());
		assertEquals(1000, app.getHighestScore1());
		// 1000 + 500 = 1500.
		assertEquals(1500, app.getHighestScore());
		assertTrue(app.getSharedPreferences("yqfinddiff", 0).getBoolean("needsubmit", false));
		c.pause();
		FollowSenceActivity f = Robolectric.buildActivity(FollowSenceActivity.class, n).setup().get();
		// The result text is the "highest" string followed by the score.
		assertEquals(app.getString(R.string.highest) + 500, text(f, R.id.tvmyscore));
		f.findViewById(R.id.btnScene).performClick();
		assertEquals(SceneDiffActivity.class.getName(), next(f).getComponent().getClassName());
		c.resume();
		assertTrue(a.isFinishing());
	}
}
