/*
 * Landscape start screen: it wires three buttons to one shared click listener, starts the title
 * animation and loads sounds. On the first launch of a calendar day it shows a bonus dialog that
 * cannot be cancelled and raises the stored help count. It then initializes and loads the
 * YQConstant data and starts an update check.
 */
package com.belvitec.ttfinddiff.activity;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.YQFindDiffApp;
import com.belvitec.ttfinddiff.util.CommonActivity;
import com.belvitec.ttfinddiff.util.SoundManager;
import com.belvitec.ttfinddiff.util.YQConstant;

import java.util.Date;

import unnamed.IndexClickListener;
import unnamed.UpdateManager;

public class IndexActivity extends CommonActivity {
	private View.OnClickListener mOnClick = new IndexClickListener(this);
	public SoundManager mSoundMgr;

	public Dialog dialog;
	private YQFindDiffApp app;

	public static int userpoint = 0;

	private void initView() {
		Button btnNewGame = (Button) findViewById(R.id.btn_start);
		Button btnRankList = (Button) findViewById(R.id.button2);
		Button btnMore = (Button) findViewById(R.id.button3);
		// button3 is forced visible whatever the layout says.
		btnMore.setVisibility(View.VISIBLE);

		ImageView topView = (ImageView) findViewById(R.id.top);
		Animation shake = AnimationUtils.loadAnimation(this, R.anim.anim_title);
		topView.startAnimation(shake);
		btnNewGame.setOnClickListener(mOnClick);
		btnRankList.setOnClickListener(mOnClick);
		btnMore.setOnClickListener(mOnClick);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.index);

		app = (YQFindDiffApp) getApplicationContext();

		// 声音管理
		mSoundMgr = SoundManager.getInstance();
		mSoundMgr.loadResouse(this);
		// setting up scaled volume stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initView();
		// 获取上次打开游戏日期，并比较当前日期是否是新的一天

		Date oldDate = app.getLastDay();
		Date date = new Date();
		// Compares year, month and day in local time, so 23:50 one day and 00:10 the next count as
		// a new day, and the same date a year later differs by year.
		if (!(oldDate.getYear() == date.getYear() && oldDate.getMonth() == date.getMonth() && oldDate.getDate() == date
				.getDate())) {// 是新的一天，显示帮助界面,同时更新打开次数
			dialog = new Dialog(this, R.style.dialog);
			dialog.setContentView(R.layout.bonus_dialog);
			// Back cannot dismiss the dialog; only the btnPositive click handled by the shared
			// listener can.
			dialog.setCancelable(false);
			((Button) dialog.findViewById(R.id.btnPositive)).setOnClickListener(mOnClick);
			dialog.show();
			int help = app.getHelpTimes();
			app.saveHelpTimes(help + 1);
			// The date is saved only on a new day, so the dialog and the count increase happen
			// once per day.
			app.saveLastDay(date);
		}
		// initSa runs before LoadSa, and both get the application context.
		YQConstant.initSa(getApplicationContext());
		YQConstant.LoadSa(getApplicationContext());

		new UpdateManager().checkUpdate(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Landscape is requested again on every resume.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	};

}
