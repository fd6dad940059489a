/*
 * Application subclass that keeps the game's persistent state in one private SharedPreferences
 * file, opened in onCreate. Paired get/save methods read and write that file, and each save
 * commits one key synchronously. onCreate also caches the screen density in a static field for the
 * activities to read, and Android runs it before any of them. showNameDialog stores the given
 * context and the dialog in public fields and hands itself to a NameButtonListener, which can read
 * etName through this object. Activities add themselves to actList.
 */
package com.belvitec.ttfinddiff;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.EditText;

import com.belvitec.ttfinddiff.util.YQConstant;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.NameButtonListener;

/**
 * 应用对象：游戏状态保存在SharedPreferences中，并负责昵称对话框
 */
public class YQFindDiffApp extends Application {
	/**
	 * Static copy of the display density, e.g. 2.0 on xhdpi; FindDiffActivity multiplies its round
	 * time by it.
	 */
	public static float fDensity;

	/**
	 * Raw list that activities add themselves to in onCreate; nothing in this class removes
	 * entries.
	 */
	public List actList = new ArrayList();
	public EditText etName;
	public Dialog dialog;
	public Context context;
	public int iCkFlag;
	public int iGameTag;

	private SharedPreferences sp;

	@Override
	public void onCreate() {
		super.onCreate();
		fDensity = getResources().getDisplayMetrics().density;
		// Every accessor below uses this, so none of them may run before onCreate.
		sp = getSharedPreferences("yqfinddiff", MODE_PRIVATE);
	}

	/**
	 * 昵称对话框：确定保存昵称并打开排行榜，取消只关闭
	 */
	public void showNameDialog(Context context) {
		this.context = context;
		// Set to 1 on each call, marking that the dialog has been opened.
		iCkFlag = 1;
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(R.layout.dialog);
		etName = (EditText) dialog.findViewById(R.id.dlg_et_name);
		// Prefilled with the saved name, or "Player" when none has been saved.
		etName.setText(getCurPlayer());
		NameButtonListener listener = new NameButtonListener(this);
		Button btnOk = (Button) dialog.findViewById(R.id.btnPositive);
		// Both buttons share one listener, and the tags 0 and 1 tell it which one was pressed.
		btnOk.setTag(0);
		btnOk.setOnClickListener(listener);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnNegative);
		btnCancel.setTag(1);
		btnCancel.setOnClickListener(listener);
		dialog.show();
	}

	public Date getLastDay() {
		// With nothing saved this is time 0, the start of the Unix epoch, so any real date
		// compares as later.
		return new Date(sp.getLong("lastday", 0));
	}

	public void saveLastDay(Date date) {
		// commit writes synchronously and blocks the caller until the value is stored.
		sp.edit().putLong("lastday", date.getTime()).commit();
	}

	public int getHelpTimes() {
		return sp.getInt("helptimes", YQConstant.INIT_HELP_TIMES);
	}

	public void saveHelpTimes(int times) {
		sp.edit().putInt("helptimes", times).commit();
	}

	public String getCurPlayer() {
		return sp.getString("player", "Player");
	}

	public void savePlayer(String name) {
		sp.edit().putString("player", name).commit();
	}

	public String getPhoneId() {
		// The id is created once from the current time, "ID" followed by the millisecond count,
		// then saved and returned unchanged on later calls.
		String id = sp.getString("phoneid", "");
		if (id.length() == 0) {
			id = "ID" + System.currentTimeMillis();
			sp.edit().putString("phoneid", id).commit();
		}
		return id;
	}

	public boolean getCurLevle(int levle) {
		// Each level has its own boolean key, e.g. level 3 uses "levle3", and a level never saved
		// reads as false.
		return sp.getBoolean("levle" + levle, false);
	}

	public void saveCurLevle(int levle, boolean unlocked) {
		sp.edit().putBoolean("levle" + levle, unlocked).commit();
	}

	public int getCurScreen() {
		return sp.getInt("curscreen", 0);
	}

	public void saveCurScreen(int screen) {
		sp.edit().putInt("curscreen", screen).commit();
	}

	public boolean getMusicFlag() {
		return sp.getBoolean("music", true);
	}

	public void setMusicFlag(boolean on) {
		sp.edit().putBoolean("music", on).commit();
	}

	public int getHighestScore() {
		return sp.getInt("highest", 0);
	}

	public void saveHighestScore(int score) {
		sp.edit().putInt("highest", score).commit();
	}

	/**
	 * Each numbered score has its own key, independent of "highest".
	 */
	public int getHighestScore1() {
		return sp.getInt("highest1", 0);
	}

	public void saveHighestScore1(int score) {
		sp.edit().putInt("highest1", score).commit();
	}

	public int getHighestScore2() {
		return sp.getInt("highest2", 0);
	}

	public void saveHighestScore2(int score) {
		sp.edit().putInt("highest2", score).commit();
	}

	public int getHighestScore3() {
		return sp.getInt("highest3", 0);
	}

	public void saveHighestScore3(int score) {
		sp.edit().putInt("highest3", score).commit();
	}

	public int getHighestScore4() {
		return sp.getInt("highest4", 0);
	}

	public void saveHighestScore4(int score) {
		sp.edit().putInt("highest4", score).commit();
	}

	public void saveNeedSubmit(boolean need) {
		sp.edit().putBoolean("needsubmit", need).commit();
	}

	public boolean getIsPaid() {
		return sp.getBoolean("paid", false);
	}

	public void saveIsPaid(boolean paid) {
		sp.edit().putBoolean("paid", paid).commit();
	}
}
