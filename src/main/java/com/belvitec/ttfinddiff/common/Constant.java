/*
 * Shared app-wide values: screen size slots, the external storage root, the base for scene-pack
 * downloads, Handler message codes, the four scene names and sound effect indices.
 */
package com.belvitec.ttfinddiff.common;

import android.os.Environment;

import java.io.File;

public class Constant {
	/**
	 * Both start at 0 and are public and mutable; nothing in this class sets them.
	 */
	public static int SCREEN_WIDTH = 0, SCREEN_HEIGHT = 0;
	public static File sdCardFile = Environment.getExternalStorageDirectory();
	/**
	 * 场景包下载地址（后接场景名.zip），指向本机的服务器
	 */
	public static String PACK_URL = "http://127.0.0.1:18231/pack/";
	/**
	 * Handler codes run 10000 to 10005 in one chain, while MSG_DOWN_ERROR and MSG_SET_PIC_WH are
	 * 100006 and 100007, a separate range.
	 */
	public static final int MSG_REFRESH_UI = 10000;// 找到不同时发同
	public static final int MSG_WHOLE_FIND = MSG_REFRESH_UI + 1;// 刷新后发同
	public static final int MSG_GAME_OVER = MSG_WHOLE_FIND + 1;
	public static final int MSG_GAME_OVER_ACTION = MSG_WHOLE_FIND
			+ 2;
	public static final int MSG_TIMING = MSG_WHOLE_FIND + 3;
	public static final int MSG_ADD_SCORE = MSG_WHOLE_FIND + 4;
	public static final int MSG_DOWN_ERROR=100006;
	public static final int MSG_SET_PIC_WH=MSG_DOWN_ERROR+1;

	public static final String FIRST_SCENE = "meinv";
	public static final String SECOND_SCENE = "tiyu";

	public static final String THIRD_SCENE = "jianzhu";

	public static final String FOURTH_SCENE = "qiche";

	/**
	 * SND_ values index SoundManager's effect array in its load order, so adding or reordering a
	 * sound means changing both together.
	 */
	public static final int SND_BTN = 0;// 按下菜单按钮
	public static final int SND_GAMEFINISH = 1;// 某场景成功后回到记录排行
	public static final int SND_GAMEOVER = 2;// 游戏说结束了
	public static final int SND_PRAISEMENT = 3;// 显示得到表扬
	public static final int SND_RIGHT = 4;// 正确选择
	public static final int SND_STAGE = 5;// 初始场景时
	public static final int SND_TIMEBOARLOAD = 6;// 记录排行界面
	public static final int SND_TIMEUP = 7;// 失败
	public static final int SND_WIN = 8;// 成功
	public static final int SND_WRONG = 9;// 玩家选错

}
