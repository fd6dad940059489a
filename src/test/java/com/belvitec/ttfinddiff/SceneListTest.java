/*
 * Tests the scene chooser SceneDiffActivity on an 800 by 480 dp landscape screen, with scene packs
 * read from and downloaded to a FindDiffer folder in external storage. Touch flings turn the pages
 * of a ScrollLayout; the current page is saved in the app and restored on reopen, and the page
 * dots and title animation follow it. A tap on a card opens FindDiffActivity with its scene name.
 * Touching a locked scene downloads its pack from the StubServer, and progress arrives as messages
 * to mHandler. setUp sets Constant.sdCardFile before each test, and open() lets the scroll settle
 * before any touch.
 */
package com.belvitec.ttfinddiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belvitec.ttfinddiff.activity.FindDiffActivity;
import com.belvitec.ttfinddiff.activity.SceneDiffActivity;
import com.belvitec.ttfinddiff.common.Constant;
import com.belvitec.ttfinddiff.util.ScrollLayout;
import com.belvitec.ttfinddiff.util.SoundManager;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import standin.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class SceneListTest {
	private static StubServer server;
	private YQFindDiffApp app;

	@BeforeClass
	public static void startServer() throws Exception {
		server = new StubServer(new File("stubs/www"));
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void setUp() {
		// sdCardFile is static; setting it in every test makes pack paths resolve inside
		// Robolectric's external storage.
		Constant.sdCardFile = Environment.getExternalStorageDirectory();
		app = (YQFindDiffApp) RuntimeEnvironment.getApplication();
	}

	/** Opens the scene list and lets the page scroll settle. */
	private static ActivityController<SceneDiffActivity> open() {
		ActivityController<SceneDiffActivity> c = Robolectric.buildActivity(SceneDiffActivity.class).setup();
		settle(c.get());
		return c;
	}

	/** Lets the page scroll run to its end (the draw frame runs computeScroll). */
	private static void settle(SceneDiffActivity a) {
		// idleFor moves the paused looper's clock on by 5 s so the scroll animation's time has
		// passed; computeScroll is then called directly.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		((ScrollLayout) a.findViewById(R.id.scene_scroll)).computeScroll();
	}

	/** A finger on the screen (y 240) through the given x positions, 10 ms apart. */
	private static void touch(SceneDiffActivity a, float... xs) {
		// All events share one down time, and event i is stamped t + 10·i ms, so five points span
		// 40 ms.
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			// The first point is DOWN, the last is UP and any in between are MOVE; two equal
			// points make a tap.
			int act = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Sent through the decor view so the ScrollLayout's own touch handling runs as it
			// would on a device.
			a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, act, xs[i], 240, 0));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertScene(SceneDiffActivity a, String scene) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(FindDiffActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(scene, next.getStringExtra("scene"));
	}

	private static boolean full(ImageView dot) {
		// A dot counts as full when its background was created from point_full.
		return shadowOf(dot.getBackground()).getCreatedFromResId() == R.drawable.point_full;
	}

	@Test
	public void flingsTurnPagesLockStaysWithoutPackPageIsRestoredCardOpensGame() throws Exception {
		app.saveCurLevle(2, true);
		app.saveCurLevle(3, true);
		// Only the jianzhu folder is created, so scene 3 has its pack on disk and scene 2 does
		// not.
		assertTrue(new File(Constant.sdCardFile, "FindDiffer/jianzhu").mkdirs());
		// Every data source gets empty media info, so ShadowMediaPlayer can prepare and play
		// without real files.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		SoundManager.getInstance().loadResouse(app);
		// The scene music player is private; reflection reads it to check that it plays while the
		// list is resumed and stops on pause.
		Field f = SoundManager.class.getDeclaredField("mpSceneBackground");
		f.setAccessible(true);
		MediaPlayer music = (MediaPlayer) f.get(SoundManager.getInstance());
		ActivityController<SceneDiffActivity> c = open();
		SceneDiffActivity a = c.get();
		assertTrue(music.isPlaying());
		// scene 2 unlocked without its pack, 3 unlocked with it, 4 locked
		assertEquals(View.VISIBLE, a.button2.getVisibility());
		assertFalse(a.btnTiyu.isClickable());
		assertEquals(View.GONE, a.button3.getVisibility());
		assertTrue(a.btnJianZhu.isClickable());
		assertEquals(View.VISIBLE, a.button4.getVisibility());
		assertFalse(a.btnQiche.isClickable());
		assertTrue(full(a.ivDian1));
		// A 300 px drag to the left turns one page: the app saves page 1, the second dot fills,
		// the first empties and the second title gets the shared animation.
		touch(a, 500, 480, 400, 300, 200);
		assertEquals(1, app.getCurScreen());
		assertTrue(full(a.ivDian2));
		assertFalse(full(a.ivDian1));
		assertSame(a.titleAnim, a.ivTitle2.getAnimation());
		// Lets the first scroll finish before the next touch starts.
		settle(a);
		// Although 90 px is well short of 300, the drag is fast enough to turn to page 2.
		touch(a, 500, 470, 440, 410, 410); // a fast fling of 90 px
		assertEquals(2, app.getCurScreen());
		assertTrue(full(a.ivDian3));
		// Volume keys are not consumed and do not close the list.
		assertFalse(a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertFalse(a.isFinishing());
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		// Pausing the controller must stop the scene music.
		c.pause();
		assertFalse(music.isPlaying());

		// Reopening restores page 2 from the app, so the third dot is full, and a tap at x 400
		// opens the jianzhu scene.
		a = open().get();
		assertTrue(full(a.ivDian3));
		touch(a, 400, 400);
		assertScene(a, "jianzhu");
		// SoundManager is a single shared instance; stopping all sound keeps its players from
		// running into later tests.
		SoundManager.getInstance().stopAllSound();
	}

	@Test
	public void lockTouchDownloadsPackWithProgressAndSceneStaysOpen() throws Exception {
		// Opens on the page holding scene 4's lock, where a tap starts a download instead of a
		// game.
		app.saveCurScreen(3);
		SceneDiffActivity a = open().get();
		touch(a, 400, 400);
		assertNull(shadowOf(a).getNextStartedActivity());
		// Polls for up to about 5 s until the download has unlocked the card.
		for (int i = 0; i < 250 && !a.btnQiche.isClickable(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(a.btnQiche.isClickable());
		assertTrue(new File(Constant.sdCardFile, "FindDiffer/qiche/qiche_b_3.png").isFile());
		// Right after the download the lock is INVISIBLE, the bar is full and the text reads 100%.
		assertEquals(View.INVISIBLE, a.button4.getVisibility());
		assertEquals(a.progressBar4.getMax(), a.progressBar4.getProgress());
		assertEquals(a.getString(R.string.progress) + "100%", a.textView4.getText().toString());
		touch(a, 400, 400);
		assertScene(a, "qiche");

		a = open().get();
		// On reopening, the pack is found on disk, so the lock is GONE rather than INVISIBLE.
		assertEquals(View.GONE, a.button4.getVisibility());
		assertTrue(a.btnQiche.isClickable());
	}

	@Test
	public void missingPackShowsToastProgressInPercent() throws Exception {
		// PACK_URL is static, so it is restored in finally to keep a failed wait from breaking
		// later tests.
		String url = Constant.PACK_URL;
		// Appending none/ makes every pack request miss, and the server answers with 404.
		Constant.PACK_URL = url + "none/";
		SceneDiffActivity a = open().get();
		try {
			a.button2.performClick();
			for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			Constant.PACK_URL = url;
		}
		assertEquals(a.getString(R.string.interneterror), ShadowToast.getTextOfLatestToast());
		// Message 100 with arg1 1 and arg2 4 must show as 25%, which is 1 of 4.
		a.mHandler.obtainMessage(100, 1, 4).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.progress) + "25%", a.textView2.getText().toString());
	}
}
