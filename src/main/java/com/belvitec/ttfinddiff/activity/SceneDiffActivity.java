/*
 * Scene selection screen with four scenes in a ScrollLayout. The first is always unlocked; scenes
 * two to four also need an unlock flag and a downloaded pack in a FindDiffer folder on external
 * storage. On creation it finishes every activity in app.actList and becomes the list's only
 * entry, binds views and shared click and touch listeners, and queues MSG_REFRESH_SCREEN. downFile
 * starts a SceneDownloadThread with a per-scene progress code and completion code for the
 * SceneDiffHandler. Many fields are public, and the handler and listeners are all built with this
 * activity.
 */
package com.belvitec.ttfinddiff.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.YQFindDiffApp;
import com.belvitec.ttfinddiff.common.Constant;
import com.belvitec.ttfinddiff.util.ScrollLayout;
import com.belvitec.ttfinddiff.util.SoundManager;
import com.belvitec.ttfinddiff.util.YQConstant;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;

import unnamed.SceneDiffClickListener;
import unnamed.SceneDiffHandler;
import unnamed.SceneDownloadThread;
import unnamed.SceneDiffTouchListener;

public class SceneDiffActivity extends Activity {
	public Handler mHandler = new SceneDiffHandler(this);
	private View.OnClickListener mOnclick = new SceneDiffClickListener(this);
	View.OnTouchListener mTouch = new SceneDiffTouchListener(this);
	private SoundManager mSoundMgr;
	public ProgressBar progressBar2, progressBar3, progressBar4;
	public TextView textView2, textView3, textView4;
	private Dialog dialog2;
	private ImageView btnMeinv;
	public ImageView btnTiyu, btnJianZhu, btnQiche, button2 = null, button3 = null, button4 = null;
	private ScrollLayout scrollLayout;
	public ImageView scene_black1, scene_black2, scene_black3, scene_black4;
	public YQFindDiffApp app;
	public ImageButton ib_black1, ib_black2, ib_black3, ib_black4;
	// 标题
	public ImageView ivTitle1, ivTitle2, ivTitle3, ivTitle4;
	// 点
	public ImageView ivDian1, ivDian2, ivDian3, ivDian4;
	/**
	 * Starts false and becomes true in onDestroy.
	 */
	public boolean downFlag = false;
	public static final int MSG_REFRESH_SCREEN = 2001;
	/**
	 * Progress and completion codes come in per-scene pairs: 101/103 for the second scene, 102/104
	 * for the third, 111/110 for the fourth. All message codes must stay distinct so the handler
	 * can tell them apart.
	 */
	public static final int MSG_REFRESH_SECOND_UI = 101;
	public static final int MSG_REFRESH_THIRD_UI = 102;
	public static final int MSG_REFRESH_FOUR_UI = 111;
	public static final int MSG_DOWN_SECOND_COMPLETE = 103;
	public static final int MSG_DOWN_THIRD_COMPLETE = 104;
	public static final int MSG_DOWN_FOUR_COMPLETE = 110;
	public static final int MSG_BUY_SOMETHING = 1001;
	public File targetFile;
	public ProgressDialog dialog;
	public Animation titleAnim;
	/**
	 * Percent formatter, e.g. 0.25 gives "25%" in the default locale.
	 */
	public NumberFormat nf = NumberFormat.getPercentInstance();
	/**
	 * Static but written by each onCreate; it holds the display density, e.g. 2.0 where one dp is
	 * two pixels.
	 */
	public static float fDensity;
	public View selectView = null;

	private void displayLoadingDlg() {
		dialog = new ProgressDialog(SceneDiffActivity.this);
		dialog.setMessage(getString(R.string.msg_dialog_loading));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		dialog.show();
	}

	private void initView() {
		btnMeinv = (ImageView) findViewById(R.id.btnMeinv);
		btnTiyu = (ImageView) findViewById(R.id.btnTiyu);
		btnJianZhu = (ImageView) findViewById(R.id.btnJianZhu);
		btnQiche = (ImageView) findViewById(R.id.btnQiche);

		button2 = (ImageView) findViewById(R.id.button2);
		button3 = (ImageView) findViewById(R.id.button3);
		button4 = (ImageView) findViewById(R.id.button4);

		button2.setOnClickListener(mOnclick);
		button3.setOnClickListener(mOnclick);
		button4.setOnClickListener(mOnclick);

		progressBar2 = (ProgressBar) findViewById(R.id.progressBar2);
		progressBar3 = (ProgressBar) findViewById(R.id.progressBar3);
		progressBar4 = (ProgressBar) findViewById(R.id.progressBar4);

		textView2 = (TextView) findViewById(R.id.textView2);
		textView3 = (TextView) findViewById(R.id.textView3);
		textView4 = (TextView) findViewById(R.id.textView4);

		// mkdir creates only the last level, so Constant.sdCardFile must already exist.
		targetFile = new File(Constant.sdCardFile, "FindDiffer");
		if (!targetFile.exists())
			targetFile.mkdir();
		// Level 1 is marked unlocked every time this screen is built.
		app.saveCurLevle(1, true);

		// For levels 2 and 4, unlocked with its pack on storage means the scene is clickable and its
		// button hidden; otherwise the reverse.
		if (app.getCurLevle(2) && new File(targetFile, Constant.SECOND_SCENE).exists()) {
			btnTiyu.setClickable(true);
			button2.setVisibility(View.GONE);
		} else {
			btnTiyu.setClickable(false);
			button2.setVisibility(View.VISIBLE);
		}

		// When level 3 is unlocked with its pack, clickability and button3 keep their layout defaults.
		if (app.getCurLevle(3) && new File(targetFile, Constant.THIRD_SCENE).exists()) {
		} else {
			btnJianZhu.setClickable(false);
			button3.setVisibility(View.VISIBLE);
		}

		if (app.getCurLevle(4) && new File(targetFile, Constant.FOURTH_SCENE).exists()) {
			btnQiche.setClickable(true);
			button4.setVisibility(View.GONE);
		} else {
			btnQiche.setClickable(false);
			button4.setVisibility(View.VISIBLE);
		}
		scrollLayout = (ScrollLayout) findViewById(R.id.scene_scroll);
		// Restores the screen position stored in the app.
		scrollLayout.setCurScreen(app.getCurScreen());

		scene_black1 = (ImageView) findViewById(R.id.scene_black1);
		scene_black2 = (ImageView) findViewById(R.id.scene_black2);
		scene_black3 = (ImageView) findViewById(R.id.scene_black3);
		scene_black4 = (ImageView) findViewById(R.id.scene_black4);

		ib_black1 = (ImageButton) findViewById(R.id.ib_black1);
		// All four black buttons share one touch listener, which receives the touched view.
		ib_black1.setOnTouchListener(mTouch);

		ib_black2 = (ImageButton) findViewById(R.id.ib_black2);
		ib_black2.setOnTouchListener(mTouch);

		ib_black3 = (ImageButton) findViewById(R.id.ib_black3);
		ib_black3.setOnTouchListener(mTouch);

		ib_black4 = (ImageButton) findViewById(R.id.ib_black4);
		ib_black4.setOnTouchListener(mTouch);

		ivTitle1 = (ImageView) findViewById(R.id.iv_title1);
		ivTitle2 = (ImageView) findViewById(R.id.iv_title2);
		ivTitle3 = (ImageView) findViewById(R.id.iv_title3);
		ivTitle4 = (ImageView) findViewById(R.id.iv_title4);

		ivDian1 = (ImageView) findViewById(R.id.iv_dian1);
		ivDian2 = (ImageView) findViewById(R.id.iv_dian2);
		ivDian3 = (ImageView) findViewById(R.id.iv_dian3);
		ivDian4 = (ImageView) findViewById(R.id.iv_dian4);

		titleAnim = AnimationUtils.loadAnimation(this, R.anim.anim_title);

		// The message is queued on the main thread, so it is handled only after onCreate returns,
		// by which time mSoundMgr is set too.
		mHandler.sendEmptyMessage(MSG_REFRESH_SCREEN);
		Log.i("fd", "initView.end");
	}

	/**
	 * 后台线程下载场景包folderName.zip到targetFile，完成后由handler解压
	 */
	public boolean downFile(final String url, final String folderName) {
		// Any folder name other than the second or third scene gets the fourth scene's codes. The
		// method always returns true whatever the download outcome.
		if (folderName.equals(Constant.SECOND_SCENE)) {
			new SceneDownloadThread(this, url, folderName, MSG_REFRESH_SECOND_UI, MSG_DOWN_SECOND_COMPLETE).start();
		} else if (folderName.equals(Constant.THIRD_SCENE)) {
			new SceneDownloadThread(this, url, folderName, MSG_REFRESH_THIRD_UI, MSG_DOWN_THIRD_COMPLETE).start();
		} else {
			new SceneDownloadThread(this, url, folderName, MSG_REFRESH_FOUR_UI, MSG_DOWN_FOUR_COMPLETE).start();
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.fDensity = getApplicationContext().getResources().getDisplayMetrics().density;
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.scencelist);
		app = (YQFindDiffApp) getApplicationContext();
		// 关闭所有以前已打开的Acivity
		for (Object item : app.actList) {
			try {
				Activity ac = (Activity) item;
				if (ac != null) {
					ac.finish();
				}
			} catch (Exception ex) {
			}
		}
		// A new list replaces the old one, so this activity ends up as its only entry.
		app.actList = new ArrayList<>();
		app.actList.add(this);
		initView();
		// Set after initView; onPause and onResume use it, and both run only after onCreate.
		mSoundMgr = SoundManager.getInstance();

		YQConstant.LoadSa(this.getApplicationContext());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		downFlag = true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed; other keys, such as volume, keep their default handling.
		boolean handled = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return handled;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Scene music is paused while this screen is hidden and restarted in onResume.
		mSoundMgr.pauseSceneBgSound();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		mSoundMgr.playSceneBgSound();
	}

}
