/*
 * Submits the player's top score to a ranking server, then shows the ranking page in a WebView.
 * onCreate gathers the device id, the manifest's appKey, the highest score and the encoded player
 * name, starts a RankSubmitThread that is given this activity, and shows a loading dialog. submit
 * performs the request and always posts MSG_SHOW_RANKING to a RankDiffHandler; showRanking loads
 * the ranking URL, and the WebViewClient cancels the dialog once a page finishes.
 */
package com.belvitec.ttfinddiff.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.YQFindDiffApp;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import unnamed.RankDiffHandler;
import unnamed.RankSubmitThread;

public class RankDiffActivity extends Activity {
	/**
	 * Sent to mHandler once submit ends.
	 */
	public static final int MSG_SHOW_RANKING = 1000;

	private YQFindDiffApp app;
	private Handler mHandler = new RankDiffHandler(this);
	private WebView wv;
	ProgressDialog dialog;

	private String sId;
	private String sSort;
	private int iPage;
	private String sDisplay;
	private String sGame;
	private String sPackages;
	private int iTop;
	private int iDiffculty;
	private String encodedPlayerName;

	private void displayDialog() {
		dialog.setMessage(getString(R.string.msg_dialog_loading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	private void init() {
		sId = app.getPhoneId();
		sSort = "desc";
		iPage = 1;
		sDisplay = "100";
		sPackages = getPackageName();
		Log.v("qq", sPackages + "======getPackagename");
		try {
			ApplicationInfo info = this.getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// The manifest meta-data appKey names the game in both the submit and the ranking URL.
			sGame = info.metaData.getString("appKey");
			iTop = app.getHighestScore();
			// If getApplicationInfo throws, this line and the two before it are skipped, leaving
			// sGame and the name null and iTop at 0. UTF-8 encoding makes a name query-safe, e.g.
			// a space becomes "+".
			encodedPlayerName = URLEncoder.encode(app.getCurPlayer(), "utf-8");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	public final void submit() {
		HttpURLConnection InteractServer = null;
		try {
			// url_set is filled in order with id, encoded name, score as a string, difficulty as
			// an int and app key, so its format specifiers must accept these types.
			String sUrl = String.format(getString(R.string.url_set), sId, encodedPlayerName, String.valueOf(iTop),
					iDiffculty, sGame);
			Log.v("qq", sUrl + "------submit");
			URL oURL = new URL(sUrl);
			InteractServer = (HttpURLConnection) oURL.openConnection();

			InteractServer.connect();
			// getResponseCode waits for the server's reply; the code is only logged and never
			// checked.
			Log.v("qq", InteractServer.getResponseCode() + "-------------------is 200?");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (InteractServer != null) {
				InteractServer.disconnect();
			}
			// Success or failure, this is the only place the message is sent.
			mHandler.sendEmptyMessage(MSG_SHOW_RANKING);
		}
	}

	/**
	 * 提交之后显示排行榜页面
	 */
	public final void showRanking() {
		// url_get takes the device id and app key.
		wv.loadUrl(String.format(getString(R.string.url_get), sId, sGame));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking);
		wv = (WebView) findViewById(R.id.rankingwebview);
		wv.setWebViewClient(new RankingWebViewClient(this));
		// Difficulty is always 0 here.
		iDiffculty = 0;
		app = (YQFindDiffApp) getApplicationContext();
		init();
		dialog = new ProgressDialog(this);

		// The thread starts before the dialog is shown; the dialog is shown only if it is not
		// already showing.
		new RankSubmitThread(this).start();

		if (dialog != null && !dialog.isShowing()) {
			displayDialog();
		}
	}

	public static class RankingWebViewClient extends WebViewClient {
		/**
		 * A static nested class, so it holds the activity only through this field, which it uses
		 * to reach the dialog.
		 */
		final RankDiffActivity activity;

		public RankingWebViewClient(RankDiffActivity activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onPageFinished(WebView webview, String s) {
			// onPageFinished fires for every page load, so the dialog is cancelled only while it
			// is still showing.
			if (activity.dialog != null && activity.dialog.isShowing())
				activity.dialog.cancel();
			super.onPageFinished(webview, s);
		}

		@Override
		public void onPageStarted(WebView webview, String s, Bitmap bitmap) {
			super.onPageStarted(webview, s, bitmap);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String s) {
			// Returns the default, so the WebView handles navigation itself.
			return super.shouldOverrideUrlLoading(webview, s);
		}
	}
}
