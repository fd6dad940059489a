/*
 * Tests the push flow against a StubServer on the local port: the menu's update check fetches the
 * push list and posts a notification whose intent opens AdActivity, which shows the push, loads
 * its images, logs views and can download an APK. The server starts once for the class, and its
 * logs list is filled on the server's handler threads, so reads hold its lock. Each test resets
 * AppUtils.askUrl because one test points it at a page that is not a push answer. Network work
 * runs off the main thread, so waitFor polls a condition while idling the main looper to deliver
 * the results.
 */
package com.belvitec.ttfinddiff;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvitec.ttfinddiff.activity.IndexActivity;
import com.belvitec.update.AdActivity;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StubServer;
import unnamed.AppUtils;
import unnamed.DesCipher;
import unnamed.HttpUtil;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	/**
	 * Shared by all tests in the class; its logs list grows on the HTTP server's threads.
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

	@Before
	public void reset() {
		// askUrl is static, so a value set by one test would otherwise carry into the next.
		AppUtils.askUrl = StubServer.BASE + "/push?app=ttfinddiff";
	}

	/**
	 * Polls up to 250 times with 20 ms sleeps, about 5 s, and idles the main looper each round so
	 * results posted from background threads are handled.
	 */
	private static boolean waitFor(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Checked again after the loop so a condition met on the last idle still counts; callers
		// can assert either outcome.
		return done.getAsBoolean();
	}

	/** Opens the menu; its update check posts the push's notification; returns the notification's intent. */
	private Intent notifiedIntent() throws Exception {
		Activity menu = Robolectric.buildActivity(IndexActivity.class).setup().get();
		NotificationManager nm = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must appear; two would mean the push was posted twice.
		assertTrue(waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1));
		// The content intent is a PendingIntent; its shadow returns the Intent it wraps.
		return shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean shown(Activity a, int id) {
		return ((ImageView) a.findViewById(id)).getDrawable() != null;
	}

	@Test
	public void updateCheckNotifiesThePush() throws Exception {
		Intent intent = notifiedIntent();
		assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1001", intent.getStringExtra("acId"));
		assertEquals("Puzzle World", intent.getStringExtra("acTitle"));
		// StubServer replaces {base} in its push data with BASE, so image URLs point back at the
		// same server.
		assertEquals(StubServer.BASE + "/img/pic2.png", intent.getStringExtra("imgii"));
		assertTrue(intent.getStringExtra("relateJoson").contains("Sky Racer"));
		assertEquals("0", intent.getStringExtra("downType"));
	}

	@Test
	public void adPageShowsPushAndRebindsToRelatedApp() throws Exception {
		Intent intent = notifiedIntent();
		// Opens the ad page twice from one intent. Push 1001 must be logged only once across both
		// views, and the related-icon click on the second run adds the single log for 1002.
		for (int n = 0; n < 2; n++) {
			AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
			// Title and text are shown with four leading spaces.
			assertEquals("    Puzzle World", text(ad, R.id.dlwx_ac_title));
			assertEquals("A new puzzle game", text(ad, R.id.dlwx_ac_text));
			assertEquals("Sky Racer", text(ad, R.id.dlwx_relateName1));
			// Icon and images arrive over HTTP, so the test waits until all three ImageViews have
			// a drawable.
			assertTrue(waitFor(() -> shown(ad, R.id.dlwx_icon) && shown(ad, R.id.dlwx_img_2)
					&& shown(ad, R.id.dlwx_relateIcon1)));
			if (n == 1) {
				ad.findViewById(R.id.dlwx_relateIcon1).performClick();
				assertEquals("    Sky Racer", text(ad, R.id.dlwx_ac_title));
				assertEquals("    Race the clouds above the city", text(ad, R.id.dlwx_ac_text));
				assertEquals("Puzzle World", text(ad, R.id.dlwx_relateName1));
				ad.findViewById(R.id.dlwx_btn_cancel).performClick();
				assertTrue(ad.isFinishing());
			}
		}
		// The server appends logs on its own threads, so the list is read under its lock.
		synchronized (server.logs) {
			assertEquals(1, count(server.logs, "pushcode=1001&"));
			assertEquals(1, count(server.logs, "pushcode=1002&"));
		}
	}

	private static long count(List<String> logs, String part) {
		// Only logs ending in opertype=1 count; the trailing & in the searched part stops 1001
		// from also matching a longer code.
		return logs.stream().filter(l -> l.contains(part) && l.endsWith("opertype=1")).count();
	}

	@Test
	public void downloadSavesApkAndInstalls() throws Exception {
		AdActivity ad = Robolectric.buildActivity(AdActivity.class, notifiedIntent()).setup().get();
		ad.findViewById(R.id.dlwx_btn_down).performClick();
		// The progress dialog is showing while the download runs.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The activity finishes once the file is saved and the install intent has been started.
		assertTrue(waitFor(() -> ad.isFinishing()));
		Intent install = shadowOf(ad).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		File apk = new File(Environment.getExternalStorageDirectory(), "belvitec/apkupdate.apk");
		assertEquals("file://" + apk, install.getDataString());
		// Equal lengths show that the whole served file was written to external storage.
		assertEquals(new File("stubs/www/app.apk").length(), apk.length());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void desRoundTripWithServerAndBadAnswer() throws Exception {
		// Posts the DES-encrypted query straight to the server, with isdes=1 in the URL, and
		// decrypts the answer with the app's own cipher.
		String answer = HttpUtil.postRequest(false, AppUtils.askUrl + "&isdes=1", "",
				DesCipher.encrypt("&operator=askRelateinfo&pushcode=1002"));
		assertTrue(DesCipher.decrypt(answer).startsWith("[[{\"pushcode\":\"1001\""));
		// An answer that is not valid cipher text decrypts to an empty string instead of throwing.
		assertEquals("", DesCipher.decrypt("<html>"));
		// Points the update check at an HTML page whose answer cannot be decrypted.
		AppUtils.askUrl = StubServer.BASE + "/more.html?";
		Activity menu = Robolectric.buildActivity(IndexActivity.class).setup().get();
		NotificationManager nm = (NotificationManager) menu.getSystemService(Context.NOTIFICATION_SERVICE);
		// No notification may appear, so waitFor must give up after its full wait and return
		// false.
		assertFalse(waitFor(() -> shadowOf(nm).getAllNotifications().size() > 0));
	}
}
