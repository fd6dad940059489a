/*
 * Result screen shown after a picture or a round ends. Its layout depends on the istate extra:
 * passed picture, passed scene, or, for any other value, game over. Clicks go to
 * FollowSenceClickListener and messages go to FollowSenceHandler, both of which hold this
 * activity. Paying goes through showBeforePayDialog, whose button calls CosumeUserPoint via
 * FollowSencePayListener to spend the coins kept in IndexActivity.userpoint. Back writes
 * FindDiffActivity.keyFlag, which that activity reads in its onResume.
 */
package com.belvitec.ttfinddiff.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.YQFindDiffApp;

import unnamed.FollowSenceClickListener;
import unnamed.FollowSenceHandler;
import unnamed.FollowSencePayListener;

/**
 * 过关（106）、通关（107）、时间到（10003）界面
 */
public class FollowSenceActivity extends Activity {
	// 付费解锁所需金币，以及付费成功的消息（FollowSenceHandler的默认分支保存已付费）
	private static final int PAY_POINT = 100;
	private static final int MSG_PAY_SUCCESS = 100004;

	public Handler mHandler = new FollowSenceHandler(this);
	private View.OnClickListener mOnClick = new FollowSenceClickListener(this);
	public YQFindDiffApp app;
	public Dialog localDialog;
	public int iCurlevel;
	public String sScene;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (YQFindDiffApp) getApplicationContext();
		app.actList.add(this);
		Intent intent = getIntent();
		// A missing extra gives 0, which falls through to the game-over layout.
		int istate = intent.getIntExtra("istate", 0);
		iCurlevel = intent.getIntExtra("icurlevel", 0);
		sScene = intent.getStringExtra("scene");
		if (istate == 106) {
			setContentView(R.layout.pass_levle);
			findViewById(R.id.follow_success).setOnClickListener(mOnClick);
			findViewById(R.id.btnMenu).setOnClickListener(mOnClick);
		} else if (istate == 107) {
			setContentView(R.layout.pass_scene);
			findViewById(R.id.btnScene).setOnClickListener(mOnClick);
		} else {
			setContentView(R.layout.game_over);
			findViewById(R.id.btnNextScene).setOnClickListener(mOnClick);
			findViewById(R.id.btnMenu).setOnClickListener(mOnClick);
		}
		// Looked up in whichever layout was set; the null check covers a layout without this view.
		TextView tvScore = (TextView) findViewById(R.id.tvmyscore);
		if (tvScore != null) {
			tvScore.setText(intent.getStringExtra("score"));
		}
	}

	/**
	 * 返回键离开本轮，与关闭、返回按钮相同
	 */
	@Override
	public void onBackPressed() {
		// 102 makes FindDiffActivity finish on its next onResume instead of loading a picture.
		FindDiffActivity.keyFlag = 102;
		finish();
	}

	/**
	 * 付费提示对话框
	 */
	public void showBeforePayDialog() {
		localDialog = new Dialog(this, R.style.dialog);
		localDialog.setContentView(R.layout.diff_pay_dialog);
		localDialog.findViewById(R.id.btn_before_pay).setOnClickListener(new FollowSencePayListener(this));
		localDialog.show();
	}

	/**
	 * 用金币付费：金币足够则扣除并保存已付费，否则提示失败
	 */
	public void CosumeUserPoint() {
		// For example, 150 coins leave 50; with fewer than 100, nothing is deducted.
		if (IndexActivity.userpoint >= PAY_POINT) {
			IndexActivity.userpoint -= PAY_POINT;
			// Success is reported through the handler, so it is processed after this click
			// returns.
			mHandler.sendEmptyMessage(MSG_PAY_SUCCESS);
		} else {
			Toast.makeText(this, R.string.tp_proxypay_msg_buy_failed, Toast.LENGTH_SHORT).show();
		}
	}
}
