/*
 * Runs one round of the spot-the-difference game in landscape. onCreate parses the scene's XML,
 * which gives the picture size and each picture's difference rectangles, and sets the progress
 * bar's maximum. onResume then shows the next unplayed picture, finishes, or continues the same
 * picture, depending on the static keyFlag that other screens set. It also starts a Timer that
 * runs CountdownTask every 100 ms until onPause cancels it. nextPic loads the two images, from
 * drawables for the first scene and from external storage otherwise, reads that picture's
 * rectangles, and posts setPicWidthAndHeight so they are scaled to the laid-out view size and
 * handed to both CustomImage views with mHandler.
 */
package com.belvitec.ttfinddiff.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvitec.ttfinddiff.R;
import com.belvitec.ttfinddiff.YQFindDiffApp;
import com.belvitec.ttfinddiff.common.Constant;
import com.belvitec.ttfinddiff.entity.CustomImage;
import com.belvitec.ttfinddiff.util.SoundManager;
import com.belvitec.ttfinddiff.util.YQConstant;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.CountdownTask;
import unnamed.FindDiffHandler;
import unnamed.GameButtonListener;

/**
 * 游戏界面：左右两张图，找出五处不同
 */
public class FindDiffActivity extends Activity {
	/**
	 * Read in onResume: 100 next picture, 101 go on after a pause, 102 or 0 close the round.
	 */
	public static int keyFlag;
	public static boolean bPayShow;
	// 倒计时总时间（乘以屏幕密度后即game_progressbar的max）及刷新间隔
	private static final float TOTAL_TIME = 100f;
	private static final int TIME_PERIOD = 100;

	/**
	 * Passed to both image views in setPicWidthAndHeight.
	 */
	public Handler mHandler = new FindDiffHandler(this);
	private View.OnClickListener mOnClick = new GameButtonListener(this);
	public YQFindDiffApp app;
	public SoundManager mSoundMgr;
	public CustomImage ivLeftImage, ivRightImage;
	public ImageView ivFound1, ivFound2, ivFound3, ivFound4, ivFound5;
	public Button btnPause, btnMusic, btnHelp;
	public TextView tvHelpTimes, tvScore;
	public ProgressBar game_pb;
	public Timer mTimeTimer, timerAddScore;
	public String scene;
	/**
	 * iCurLevle is the 1-based number of the picture shown; hasFound counts the differences found
	 * on it and is reset to 0 for each picture.
	 */
	public int iScore, hasFound, iFlag, iCurLevle, totalPic;
	public boolean pointIsShow, bIsActOn;
	// 本轮已经玩过的图片序号
	public List tempLevle = new ArrayList();
	private NodeList pics;
	private int picWidth, picHeight;
	/**
	 * One row per difference: left, top, right, bottom, in the scene's picture coordinates before
	 * scaling.
	 */
	private int[][] rects;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.finddiff);
		app = (YQFindDiffApp) getApplicationContext();
		// The activity stays in the app's list after it finishes, since nothing here removes it.
		app.actList.add(this);
		// The scene name picks the XML file and prefixes every image name.
		scene = getIntent().getStringExtra("scene");
		mSoundMgr = SoundManager.getInstance();

		ivLeftImage = (CustomImage) findViewById(R.id.leftView);
		ivRightImage = (CustomImage) findViewById(R.id.rightView);
		ivFound1 = (ImageView) findViewById(R.id.finded1);
		ivFound2 = (ImageView) findViewById(R.id.finded2);
		ivFound3 = (ImageView) findViewById(R.id.finded3);
		ivFound4 = (ImageView) findViewById(R.id.finded4);
		ivFound5 = (ImageView) findViewById(R.id.finded5);
		btnPause = (Button) findViewById(R.id.btnPause);
		btnMusic = (Button) findViewById(R.id.btnMusic);
		btnHelp = (Button) findViewById(R.id.btnHelp);
		tvHelpTimes = (TextView) findViewById(R.id.tvHelpTimes);
		tvScore = (TextView) findViewById(R.id.tvScore);
		game_pb = (ProgressBar) findViewById(R.id.game_progressbar);
		btnPause.setOnClickListener(mOnClick);
		btnMusic.setOnClickListener(mOnClick);
		btnHelp.setOnClickListener(mOnClick);
		btnMusic.setBackgroundResource(app.getMusicFlag() ? R.drawable.btn_music_on : R.drawable.btn_music_off);
		tvHelpTimes.setText(app.getHelpTimes() + "");

		// 场景数据：每张图五个不同区域，坐标相对于width x height
		Element root = YQConstant.GetDocumentByFile(this, scene + ".xml").getDocumentElement();
		// Size of the picture in the coordinates the rect attributes use; a missing attribute
		// makes parseInt throw, and onCreate then fails.
		picWidth = Integer.parseInt(root.getAttribute("width"));
		picHeight = Integer.parseInt(root.getAttribute("height"));
		pics = root.getElementsByTagName("pic");
		// totalPic counts the pic elements, that is, how many pictures the scene has.
		totalPic = pics.getLength();
		// Scaled by density, so the bar has more steps on denser screens, e.g. 100 at density 1
		// and 200 at density 2.
		game_pb.setMax((int) (TOTAL_TIME * YQFindDiffApp.fDensity));
		// Makes the first onResume load a picture.
		keyFlag = 100;
	}

	/**
	 * 显示本轮还没有玩过的下一张图
	 */
	private void nextPic() {
		// Pictures play in order, and the next number is one past the played count, so a list
		// holding 1 and 2 gives picture 3.
		int pic = tempLevle.size() + 1;
		tempLevle.add(pic);
		iCurLevle = tempLevle.size();
		if (scene.equals(Constant.FIRST_SCENE)) {
			ivLeftImage.setImageResource(getResources().getIdentifier(scene + "_a_" + pic, "drawable", getPackageName()));
			ivRightImage.setImageResource(getResources().getIdentifier(scene + "_b_" + pic, "drawable", getPackageName()));
		} else {
			// For scene "tiyu" this gives the storage dir plus FindDiffer/tiyu/tiyu, to which
			// "_a_3.png" is appended for picture 3.
			String dir = new File(Constant.sdCardFile, "FindDiffer/" + scene).getPath() + File.separator + scene;
			ivLeftImage.setImageBitmap(BitmapFactory.decodeFile(dir + "_a_" + pic + ".png"));
			ivRightImage.setImageBitmap(BitmapFactory.decodeFile(dir + "_b_" + pic + ".png"));
		}
		// item is 0-based, hence pic - 1.
		NodeList list = ((Element) pics.item(pic - 1)).getElementsByTagName("rect");
		rects = new int[list.getLength()][];
		for (int i = 0; i < rects.length; i++) {
			Element r = (Element) list.item(i);
			rects[i] = new int[] { Integer.parseInt(r.getAttribute("left")), Integer.parseInt(r.getAttribute("top")),
					Integer.parseInt(r.getAttribute("right")), Integer.parseInt(r.getAttribute("bottom")) };
		}
		// 控件有了大小（布局之后）再换算坐标
		ivLeftImage.post(this::setPicWidthAndHeight);
		// Found marks are cleared before the new picture can be played.
		hasFound = 0;
		ivFound1.setImageResource(R.drawable.iv_find);
		ivFound2.setImageResource(R.drawable.iv_find);
		ivFound3.setImageResource(R.drawable.iv_find);
		ivFound4.setImageResource(R.drawable.iv_find);
		ivFound5.setImageResource(R.drawable.iv_find);
		// The time left starts at the same scaled total as the bar maximum, so the countdown and
		// the bar share units.
		ivLeftImage.setLeftTime(TOTAL_TIME * YQFindDiffApp.fDensity);
		game_pb.setProgress(game_pb.getMax());
		pointIsShow = false;
		btnPause.setClickable(true);
		btnHelp.setClickable(true);
	}

	/**
	 * 按图片控件的实际大小换算不同区域的坐标
	 */
	public void setPicWidthAndHeight() {
		// Maps picture coordinates to view pixels. For example, a 480-pixel-wide view over a
		// 960-wide picture gives 0.5, so a rect left of 100 becomes 50. The int casts truncate any
		// fraction.
		float sx = (float) ivLeftImage.getWidth() / picWidth;
		float sy = (float) ivLeftImage.getHeight() / picHeight;
		int[] startX = new int[rects.length], startY = new int[rects.length];
		int[] stopX = new int[rects.length], stopY = new int[rects.length];
		for (int i = 0; i < rects.length; i++) {
			startX[i] = (int) (rects[i][0] * sx);
			startY[i] = (int) (rects[i][1] * sy);
			stopX[i] = (int) (rects[i][2] * sx);
			stopY[i] = (int) (rects[i][3] * sy);
		}
		// Both views get the same arrays, so a tap on either picture is tested against the same
		// areas.
		ivLeftImage.setHandler(mHandler, startX, startY, stopX, stopY);
		ivRightImage.setHandler(mHandler, startX, startY, stopX, stopY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		bIsActOn = true;
		mSoundMgr.playBgSound();
		// keyFlag 100 shows a new picture; 102 or 0 finishes the round and returns before any
		// timer starts; any other value keeps the current picture and its remaining time.
		if (keyFlag == 100) {
			nextPic();
		} else if (keyFlag == 102 || keyFlag == 0) {
			finish();
			return;
		}
		// Set before the timer starts, so a later pause and resume continues this picture unless
		// another screen changes the flag.
		keyFlag = 101;
		// A cancelled Timer cannot be scheduled again, so each resume builds a new one.
		mTimeTimer = new Timer();
		mTimeTimer.schedule(new CountdownTask(this), TIME_PERIOD, TIME_PERIOD);
	}

	@Override
	protected void onPause() {
		super.onPause();
		bIsActOn = false;
		mSoundMgr.pauseBgSound();
		// Still null if the first onResume finished early without creating a timer.
		if (mTimeTimer != null) {
			mTimeTimer.cancel();
		}
	}
}
