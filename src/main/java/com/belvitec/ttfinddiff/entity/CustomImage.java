/*
 * An ImageView that hit-tests presses against a set of rectangles and circles the ones already
 * found. setHandler supplies a Handler and four parallel arrays holding each area's left, top,
 * right and bottom edges, and every array must be at least as long as iArrStartX. A press inside
 * an unfound area sends MSG_REFRESH_UI with that area's index; refreshChecked records an index,
 * redraws, and reports MSG_WHOLE_FIND when all areas are found. A miss plays the wrong sound and
 * takes 3 from the countdown. The countdown and a completion counter are static, so every instance
 * shares them.
 */
package com.belvitec.ttfinddiff.entity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.belvitec.ttfinddiff.common.Constant;
import com.belvitec.ttfinddiff.util.SoundManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.CustomImageRunner;

public class CustomImage extends ImageView {

	/**
	 * 该图像点击判断的原理是：
	 * startX与startY保存该图像上不同位置的起始（左上角）坐标值，以数组形式 stopX与stopY保存该图像上不同位置的结束（右下角）坐标值
	 **/
	public List point_arr;// 已经点击的点相应数组的下标值存储。
	public Handler mHandler;
	public int[] iArrStartX;
	private int[] iArrStartY;
	private int[] iArrStopX;
	private int[] iArrStopY;
	/**
	 * Remaining time. It is static, so setLeftTime on any instance changes it for all of them, and
	 * misses can push it below zero.
	 */
	private static float leftTime = 0;
	/**
	 * Counts completions across all instances; see refreshChecked.
	 */
	private static int counter = 0;
	private SoundManager mSoundMgr;
	public boolean runFlag = true;

	public CustomImage(Context context) {
		super(context);
	}

	/**
	 * The constructor used from XML; it creates the found-index list and fetches the shared
	 * SoundManager, which onDraw, onTouchEvent and refreshChecked use.
	 */
	public CustomImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.point_arr = new ArrayList();
		mSoundMgr = SoundManager.getInstance();
	}

	/**
	 * Empties the found list, so onDraw draws no circles and every area can be hit again.
	 */
	public void clearList() {
		this.point_arr.clear();
	}

	public void clearPointAttr() {
		this.point_arr.clear();
	}

	public float getLeftTime() {
		return leftTime;
	}

	/**
	 * Draws a red 5-pixel oval inscribed in each found area's rectangle, on top of the image.
	 */
	@Override
	/**
	 * 画图层
	 **/
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(Color.RED);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(5);
		// Each Integer in point_arr must be a valid index into all four arrays, or the lookup
		// throws.
		Iterator<Integer> ite = point_arr.iterator();
		while (ite.hasNext()) {
			int tmpI = ite.next();
			Rect r = new Rect(iArrStartX[tmpI], iArrStartY[tmpI],
					iArrStopX[tmpI], iArrStopY[tmpI]);
			RectF rf = new RectF(r);
			canvas.drawOval(rf, p);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("fd", "CustomImg.ontouch:" + event.getAction());
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// The hit test uses view coordinates. MSG_SET_PIC_WH is sent on every press, hit or
			// miss, before the test runs.
			float x = event.getX();
			float y = event.getY();
			/**
			 * 控件事件——如果图像上有事件触发，将不会再触发父层控件事件.
			 **/
			// 判断点击区域
			mHandler.sendEmptyMessage(Constant.MSG_SET_PIC_WH);
			Log.i("fd", "CustomImg.ontouch.(" + x + "," + y + ")");
			for (int i = 0; i < iArrStartX.length; i++) {
				Log.i("fd", "CustomImg.ontouch.(" + iArrStartX[i] + ","
						+ iArrStopX[i] + "," + iArrStartY[i] + ","
						+ iArrStopY[i] + "),this.point_arr.contains(Integer.valueOf(i))="
						+ this.point_arr.contains(i));
				// Edges are inclusive: for area (10,20)-(50,60), a press at (50,60) hits and one
				// at (51,60) misses. Areas already found are skipped, so one area cannot score
				// twice.
				if (x < iArrStartX[i] || x > iArrStopX[i] || y < iArrStartY[i]
						|| y > iArrStopY[i] || this.point_arr.contains(i)) {
					Log.i("fd", " continue:" + i);

					continue;
				}
				Log.i("fd", "CustomImg.ontouch.ok! get area!");

				// Only the first matching area is reported, so where areas overlap the lower index
				// wins.
				Message msg = mHandler.obtainMessage();
				msg.what = Constant.MSG_REFRESH_UI;
				msg.arg1 = i;
				msg.arg2 = 100;
				mHandler.sendMessage(msg);
				return true;
			}
			/**
			 * 没有按到指定图形,倒记时器减去三秒.
			 */
			mSoundMgr.playGameSound(Constant.SND_WRONG);
			// Reached only when no unfound area contains the press; for example, leftTime 10
			// becomes 7.
			leftTime = leftTime - 3;
			return true;
		}

		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

	/**
	 * 点击显示区域
	 * 
	 * @param index
	 *            $START_X[]与$START_Y数组下标值的传入。这样就知道需要显示哪块区域。
	 */
	public void refreshChecked(int index) {

		// Duplicates are not filtered here; onTouchEvent and showHelpPoint only send indices that
		// are not yet in the list.
		point_arr.add(index);// 将已经点出的区域的start_X,start_Y数组的下标值传入
		invalidate();
		Log.d("sss", point_arr.toString());
		// Completion is judged by count alone: with 5 areas, the fifth distinct index triggers
		// this check.
		if (point_arr.size() == iArrStartX.length) {
			// 判断是否全都找到
			if (counter++ % 2 == 0) {
				// Reached only when counter was even before it was incremented, so among
				// consecutive completions only the 1st, 3rd and so on get here. A completion with
				// no time left sends nothing.
				Log.i("fd", "leftTime=" + leftTime);
				if (leftTime > 0) {
					Log.i("fd", "i am up send MSG_WHOLE_FIND");
					mHandler.sendEmptyMessage(Constant.MSG_WHOLE_FIND);
				}
			}

		}

	}

	/**
	 * 传入处理器及标记不同区域的 startX[] , startY[] , stopX[] , stopY[] 数组
	 */
	public void setHandler(Handler mHandler, int[] iArrStartX,
			int[] iArrStartY, int[] iArrStopX, int[] iArrStopY) {
		this.mHandler = mHandler;
		this.iArrStartX = iArrStartX;
		this.iArrStartY = iArrStartY;
		this.iArrStopX = iArrStopX;
		this.iArrStopY = iArrStopY;
	}

	/**
	 * Assigns the static field, so every instance sees the new value.
	 */
	public void setLeftTime(float leftTime) {
		this.leftTime = leftTime;
	}

	/**
	 * Sends MSG_REFRESH_UI for the lowest-index area not yet found, with the same arguments a hit
	 * sends, then stops. It sends nothing when all areas are found, and it never adds to the list
	 * itself.
	 */
	public void showHelpPoint() {
		Log.i("fd", "showHelpPoint......................");

		for (int i = 0; i < iArrStartX.length; i++) {
			if (this.point_arr.contains(i)) {
				continue;
			}
			Log.i("fd", "showHelpPoint......................" + i);

			Message msg = mHandler.obtainMessage();
			msg.what = Constant.MSG_REFRESH_UI;
			msg.arg1 = i;
			msg.arg2 = 100;
			mHandler.sendMessage(msg);
			break;
		}
	}

	public void showLeftPoints() {
		Log.i("fd", "showLeftPoints......................");

		new CustomImageRunner(this).start();
	}

}
