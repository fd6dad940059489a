/*
 * Lays out fixed-size cards side by side and lets the user drag between them, snapping so that one
 * card rests centred. Card size and gap come from SceneDiffActivity.fDensity when the view is
 * built, and card k rests at scrollX equal to k times the card width plus gap.
 * onInterceptTouchEvent decides when a press becomes a drag, and onTouchEvent moves the content
 * and picks a target on release. snapToScreen then animates through the Scroller that
 * computeScroll drives. Each snap to a new position saves the index in the application and
 * notifies the hosting SceneDiffActivity's handler, so this view must sit in that activity.
 */
package com.belvitec.ttfinddiff.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.belvitec.ttfinddiff.YQFindDiffApp;
import com.belvitec.ttfinddiff.activity.SceneDiffActivity;

public class ScrollLayout extends ViewGroup {
	/**
	 * These are read from fDensity during construction. With density 2, cards are 638 by 520
	 * pixels with a 136-pixel gap, giving a stride of 774.
	 */
	private final int CHILD_HEIGHT = (int) (260 * SceneDiffActivity.fDensity);// 里面的LAYOUT_HEIGHT值
	private final int CHILD_SPACE = (int) (68 * SceneDiffActivity.fDensity);// 左右的空间值。
	private final int CHILD_WIDTH = (int) (319 * SceneDiffActivity.fDensity);// 里面的LAYOUT_WIDTH值
	private Context context;
	/** 根据CellLayout的中央位置,mDefaultScreen的默认位置(0开始，0是第一屏)*/
	private int mCurScreen;

	/**
	 * 手势默认触发的距离.
	 */
	private final int SNAP_VELOCITY = (int) (380 * SceneDiffActivity.fDensity);
	// 方便后面通过状态更改来设置scrollview的子view的摆散方式
	private static final int TOUCH_STATE_REST = 0;

	private static final int TOUCH_STATE_SCROLLING = 1;

	// CellLayour,默认排在第几屏.
	private int mDefaultScreen = 0;

	// 表示出于静止位置或者说移动状态
	private int mTouchState = TOUCH_STATE_REST;

	/**
	 * The last x seen. It serves as the base for slop checks and for each drag step.
	 */
	private float mLastMotionX;

	private YQFindDiffApp app;
	/**
	 * Used when inflated from XML. The context must be SceneDiffActivity and its application
	 * YQFindDiffApp, because both are cast.
	 */
	public ScrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		app = (YQFindDiffApp) context.getApplicationContext();
		this.context = context;
	}

	private Scroller mScroller;
	private int mTouchSlop;
	// 速度检测对象
	private VelocityTracker mVelocityTracker;

	

	public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mScroller = new Scroller(context);
		// 设置到底哪一屏,会定好，Snap定好,和default联系好
		mCurScreen = mDefaultScreen;

		// mTouchSlop代表系统所能识别的被认为是滑动的最小距离
		mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

		app = (YQFindDiffApp) context.getApplicationContext();
		this.context = context;
	}

	// 返回每个View偏移后相对位置
	@Override
	public void computeScroll() {
		// While a snap runs, each draw moves to the Scroller's current position and requests
		// another draw, so the animation keeps going until the Scroller finishes.
		if (mScroller.computeScrollOffset()) {
			// 偏移的距离
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}

	/**
	 * 根据CellLayout的中央位置,mDefaultScreen的默认位置.
	 * 
	 * @return
	 */
	public int getCurScreen() {
		return mCurScreen;
	}

	// 判断是否拦截事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		/*
		 * 1.拖动时候，事件不能分散掉，所以必须重写该事件。 2.event左右都拦截，则向内，向外事件都不会发生。
		 */
		final int action = ev.getAction();
		final float x = ev.getX();
		Log.i("fd", "OITT...action=" + ev.getAction() + ",getX=" + ev.getX()
				+ ",this.mLastMotionX =" + mLastMotionX + ", this.mTouchSlop="
				+ mTouchSlop + ",this.mTouchState =" + mTouchState);

		// A move that arrives while mTouchState is at rest is taken at once. After a press the
		// state is scrolling, so later moves go to the default branch below.
		if ((action == MotionEvent.ACTION_MOVE)
				&& (mTouchState == TOUCH_STATE_REST)) {
			/*
			 * 如果是移动，则直接return true
			 */
			Log.i("fd", "OITT..如果是移动，则直接return true");
			return true;
		}

		switch (action) {
		default:
			// Here mTouchState marks a press whose drag is still undecided. A move beyond
			// mTouchSlop resets it to rest and is intercepted, while a shorter one is left to the
			// child. Any other unlisted action seen at rest is intercepted.
			if (mTouchState != TOUCH_STATE_REST) {
				// 滑出相应区域则跳出不去拦截
				final int xDiff = (int) Math.abs(mLastMotionX - x);
				if (xDiff > mTouchSlop) {
					Log.i("fd", "OITT..ACTION_MOVE移动范围大于24");
					mTouchState = TOUCH_STATE_REST;
				} else
					return false;
				break;
			}
			return true;
		// The press itself goes on to the child, so taps on a card still work; only the starting x
		// is kept.
		case MotionEvent.ACTION_DOWN:
			Log.i("fd", "OITT..ACTION_DOWN ");
			// 获取到当前手指x轴相对位置，并把当前系统认为的移动位置设置为初始状态.(当作ACTION_MOVE来处理)
			mTouchState = TOUCH_STATE_SCROLLING;
			mLastMotionX = x;
			return false;

		// A cancel falls through to the final return and is intercepted.
		case MotionEvent.ACTION_CANCEL:
			break;
		case MotionEvent.ACTION_UP:
			// A release within the slop counts as a tap and goes to the child. A longer one is
			// intercepted so that onTouchEvent can snap.
			final int xDiff = (int) Math.abs(mLastMotionX - x);
			if (xDiff <= mTouchSlop) {

				Log.i("fd", "OITT..距离较小，return false.");
				mLastMotionX = x;
				// A tap during a snap ends it at the card it was heading for.
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
					scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				}
				mTouchState = TOUCH_STATE_REST;
				return false;
			}
			break;
		}
		boolean isprocess=true;
		Log.i("fd", "OITT..isprocess="+isprocess);

		return isprocess;
	}

	/**
	 * Children are placed only when changed is true, in a row that starts with the first card
	 * centred. At density 2, a 1080-pixel-wide view with 638-pixel cards starts at x 221, and each
	 * later card sits 774 pixels further right.
	 */
	@Override
	// 当布局更改之后，内部的LAYOUT会根据大小，开始计算
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// 根据View大小设置每个CHILD的布局情况
		if (changed) {
			// 位置与大小调整开始时候的left,top值
			int childLeft = (this.getWidth() - CHILD_WIDTH) / 2;
			int childTop = (this.getHeight() - CHILD_HEIGHT) / 2;
			int childCount = getChildCount();
			for (int i = 0; i < childCount; i++) {
				View childView = getChildAt(i);
				// A GONE child takes no slot, so the next visible child moves into its place, yet
				// snap bounds still count every child.
				if (childView.getVisibility() == View.GONE) {
					continue;
				}
				int childWidth = CHILD_WIDTH;
				childView.layout(childLeft, childTop, childLeft + childWidth,
						childTop + CHILD_HEIGHT);
				childLeft += childWidth + CHILD_SPACE;

			}
		}
	}

	// 固定子View大小
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure sets this view's own size. Both specs must then be EXACTLY, or an
		// IllegalStateException is thrown.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// 固定部分参数
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}
		int childCount = getChildCount();

		// 针对每个小容器进行测量
		int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(CHILD_WIDTH,
				MeasureSpec.AT_MOST);
		// Children get AT_MOST specs, so each may measure smaller than a card, but onLayout still
		// gives each one the full card bounds.
		int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(CHILD_HEIGHT,
				MeasureSpec.AT_MOST);
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).measure(childWidthMeasureSpec, childHeightMeasureSpec);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.i("fd", "ScoollLayout.ontouch:" + event.getAction());
		// getVelocityTraker保存触摸所产生的event事件
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		// 目的就是处理快速滑动事件
		mVelocityTracker.addMovement(event);
		final float x = event.getX();
		final float y = event.getY();
		switch (event.getAction()) {
		// Covers the press and every other action except move and release, including cancel: a
		// running snap is stopped and the base x is reset.
		default:
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			mLastMotionX = x;
			break;
		

		case MotionEvent.ACTION_MOVE:
			// The content follows the finger: a move from x 300 to 340 gives deltaX -40 and
			// scrolls 40 pixels toward earlier cards. No bound applies while dragging; the snap on
			// release brings the content back into range.
			int deltaX = (int) (mLastMotionX - x);
			mLastMotionX = x;
			scrollBy(deltaX, 0);
			break;

		case MotionEvent.ACTION_UP:
			Log.i("fd", "MotionEvent.ACTION_UP...");
			final VelocityTracker velocityTracker = mVelocityTracker;
			// Velocity is in pixels per second, and a positive value means the finger moved right.
			velocityTracker.computeCurrentVelocity(1000);
			int j = (int) velocityTracker.getXVelocity();
			Log.i("fd", " j=" + j + ",this.SNAP_VELOCITY=" + SNAP_VELOCITY
					+ ",this.mCurScreen=" + mCurScreen);
			
			// A fling right faster than SNAP_VELOCITY goes back one card, and a fling left goes
			// forward one; otherwise the nearest card is kept. Bounds are checked here and again
			// in snapToScreen.
			if ((j > SNAP_VELOCITY) && (mCurScreen > 0)) {
				snapToScreen(mCurScreen - 1);
			} else if ((j < -SNAP_VELOCITY) && (mCurScreen < getChildCount() - 1)) {
				snapToScreen(mCurScreen + 1);
			} else {
				// 恢复位置
				snapToDestination();
			}
			Log.i("fd", "mVelocityTracker=" + mVelocityTracker);

			mTouchState = TOUCH_STATE_REST;

			// Velocity
			if (mVelocityTracker != null) {
				mVelocityTracker.recycle();
				mVelocityTracker = null;
			}
			mTouchState = TOUCH_STATE_REST;
			break;
		}

		return true;
	}

	

	/**
	 * mCurScreen is set here even when snapToScreen finds the content already in place and does
	 * nothing, and this value is not clamped.
	 */
	public void setCurScreen(int mCurScreen) {
		this.mCurScreen = mCurScreen;
		snapToScreen(mCurScreen);
	}

	// 确定目标View的位置
	public void snapToDestination() {
		final int screenWidth = CHILD_WIDTH + CHILD_SPACE;
		// Rounds the scroll offset to the nearest card. With stride 774, scrollX 400 gives (400 +
		// 387) / 774 = 1, and scrollX 380 gives 0. A negative offset such as -500 gives -113 /
		// 774, which Java truncates to 0.
		final int destScreen = (getScrollX() + screenWidth / 2) / screenWidth;
		snapToScreen(destScreen);
	}

	public void snapToScreen(int whichScreen) {
		// Clamps the target to the existing cards. With no children the upper bound is -1, and max
		// lifts the result to 0.
		int i = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		Log.i("fd", "snapToScreen=" + whichScreen + ",i=" + i + ",getScrollX() ="
				+ getScrollX() + ",getWidth()=" + getWidth());
		// Nothing is scrolled, saved or sent when scrollX already stands at screen i.
		if (getScrollX() != (i * (CHILD_WIDTH + CHILD_SPACE))) {
			// The duration is 2 ms per pixel, so moving from card 0 to card 1 at stride 774 takes
			// 1548 ms.
			final int delta = i * (CHILD_WIDTH + CHILD_SPACE) - getScrollX();
			mScroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			// mCurScreen and the saved value change when the snap starts, not when it ends.
			mCurScreen = i;
			invalidate();

			// The index is stored in the application, then MSG_REFRESH_SCREEN goes to
			// SceneDiffActivity's handler.
			app.saveCurScreen(i);
			Log.i("fd", "getCurScreen=" + app.getCurScreen());

			((SceneDiffActivity) context).mHandler
					.sendEmptyMessage(SceneDiffActivity.MSG_REFRESH_SCREEN);
		}
	}
}
