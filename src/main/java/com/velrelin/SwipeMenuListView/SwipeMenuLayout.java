/*
 * One list row that lays its content view across the full width with the menu view just outside
 * one edge, then slides both by the same distance. SwipeMenuListView feeds it touch events through
 * onSwipe. On release it chooses to open or close and starts the matching OverScroller, and
 * computeScroll turns that scroller's progress into swipe calls on each frame. The state field
 * holds the target (open or closed) as soon as an animation starts, not when it ends, and both
 * onLayout and swipe positioning depend on it.
 */
package com.velrelin.SwipeMenuListView;

import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * 列表的一行：内容视图在上，侧滑菜单视图在其一侧，随手指滑出/收回
 */
public class SwipeMenuLayout extends FrameLayout {

	/**
	 * The content view keeps any positive id it already has and only falls back to this fixed id
	 * otherwise.
	 */
	private static final int CONTENT_VIEW_ID = 1;
	private static final int MENU_VIEW_ID = 2;

	private static final int STATE_CLOSE = 0;
	private static final int STATE_OPEN = 1;

	/**
	 * A value of 1 puts the menu on the right, so a leftward drag opens it; -1 mirrors that.
	 * Distances are multiplied by this value, so one code path serves both sides.
	 */
	private int mSwipeDirection = SwipeMenuListView.DIRECTION_LEFT;

	private View mContentView;
	private SwipeMenuView mMenuView;
	private int mDownX;
	private int state = STATE_CLOSE;
	private GestureDetector mGestureDetector;
	private boolean isFling;
	/**
	 * Minimum horizontal travel, in px, for a release to count as a fling.
	 */
	private int MIN_FLING = dp2px(15);
	/**
	 * Negative threshold: a fling counts only if velocityX times the direction is below it. For
	 * example, with direction 1, -800dp/s passes and +800dp/s does not.
	 */
	private int MAX_VELOCITYX = -dp2px(500);
	private OverScroller mOpenScroller;
	private OverScroller mCloseScroller;
	/**
	 * Offset the content had when the close animation began. The close scroller counts from 0 up
	 * to this, and computeScroll subtracts its value so the row ends at 0.
	 */
	private int mBaseX;
	private int position;
	private Interpolator mCloseInterpolator;
	private Interpolator mOpenInterpolator;

	/**
	 * When false, swipe, openMenu and smoothOpenMenu return without moving anything.
	 */
	private boolean mSwipEnable = true;

	public SwipeMenuLayout(View contentView, SwipeMenuView menuView,
			Interpolator closeInterpolator, Interpolator openInterpolator) {
		super(contentView.getContext());
		mCloseInterpolator = closeInterpolator;
		mOpenInterpolator = openInterpolator;
		mContentView = contentView;
		mMenuView = menuView;
		// The menu view needs this back reference so its clicks can check whether the row is open.
		mMenuView.setLayout(this);
		init();
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
		mMenuView.setPosition(position);
	}

	public void setSwipeDirection(int swipeDirection) {
		mSwipeDirection = swipeDirection;
	}

	private void init() {
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				isFling = false;
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Both the travel and the speed toward the opening side must pass their
				// thresholds. This only raises isFling, which onSwipe reads on ACTION_UP.
				if (e1 != null && Math.abs(e1.getX() - e2.getX()) > MIN_FLING
						&& velocityX * mSwipeDirection < MAX_VELOCITYX) {
					isFling = true;
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}
		});
		mCloseScroller = new OverScroller(getContext(), mCloseInterpolator);
		mOpenScroller = new OverScroller(getContext(), mOpenInterpolator);

		mContentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (mContentView.getId() < 1) {
			mContentView.setId(CONTENT_VIEW_ID);
		}
		mMenuView.setId(MENU_VIEW_ID);
		mMenuView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		addView(mContentView);
		addView(mMenuView);
	}

	public boolean onSwipe(MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = (int) event.getX();
			isFling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// dis is positive for a leftward drag. If the menu is already open, the signed menu
			// width is added so the drag continues from the open position. Example: with a 200px
			// menu, direction 1, and the finger moved 50px right, dis = -50 + 200 = 150, so the
			// row closes by 50px.
			int dis = (int) (mDownX - event.getX());
			if (state == STATE_OPEN) {
				dis += mMenuView.getWidth() * mSwipeDirection;
			}
			swipe(dis);
			break;
		case MotionEvent.ACTION_UP:
			// Opens if the release was a fling or dragged past half the menu width, and only if
			// the net drag points toward the opening side. Example: with a 200px menu and
			// direction 1, a 120px left drag opens it and an 80px drag snaps back closed.
			if ((isFling || Math.abs(mDownX - event.getX()) > (mMenuView.getWidth() / 2))
					&& Math.signum(mDownX - event.getX()) == mSwipeDirection) {
				smoothOpenMenu();
			} else {
				smoothCloseMenu();
				return false;
			}
			break;
		}
		return true;
	}

	public boolean isOpen() {
		return state == STATE_OPEN;
	}

	private void swipe(int dis) {
		if (!mSwipEnable) {
			return;
		}
		// Clamps dis to between 0 and the menu width on the opening side: a drag the wrong way
		// keeps the row shut, and an overdrag stops at full width. Example: with direction -1 and
		// a 300px menu, dis -350 becomes -300.
		if (Math.signum(dis) != mSwipeDirection) {
			dis = 0;
		} else if (Math.abs(dis) > mMenuView.getWidth()) {
			dis = mMenuView.getWidth() * mSwipeDirection;
		}
		// Content shifts left by dis, and the menu is laid out against its right edge (direction
		// 1) or left edge (direction -1), so the two move as one strip.
		mContentView.layout(-dis, mContentView.getTop(), mContentView.getWidth() - dis, getMeasuredHeight());
		if (mSwipeDirection == SwipeMenuListView.DIRECTION_LEFT) {
			mMenuView.layout(mContentView.getWidth() - dis, mMenuView.getTop(),
					mContentView.getWidth() + mMenuView.getWidth() - dis, mMenuView.getBottom());
		} else {
			mMenuView.layout(-mMenuView.getWidth() - dis, mMenuView.getTop(), -dis, mMenuView.getBottom());
		}
	}

	@Override
	public void computeScroll() {
		// The open scroller yields the opened distance, which is signed by the direction; the
		// close scroller counts up to mBaseX, so mBaseX minus its value shrinks to 0.
		// postInvalidate keeps computeScroll being called until the scroller finishes.
		if (state == STATE_OPEN) {
			if (mOpenScroller.computeScrollOffset()) {
				swipe(mOpenScroller.getCurrX() * mSwipeDirection);
				postInvalidate();
			}
		} else {
			if (mCloseScroller.computeScrollOffset()) {
				swipe((mBaseX - mCloseScroller.getCurrX()) * mSwipeDirection);
				postInvalidate();
			}
		}
	}

	public void smoothCloseMenu() {
		state = STATE_CLOSE;
		if (mSwipeDirection == SwipeMenuListView.DIRECTION_LEFT) {
			// Makes mBaseX the current offset as a positive number, because the content's left is
			// negative when opened leftward and positive when opened rightward.
			mBaseX = -mContentView.getLeft();
		} else {
			mBaseX = mContentView.getLeft();
		}
		mCloseScroller.startScroll(0, 0, mBaseX, 0, 350);
		postInvalidate();
	}

	public void smoothOpenMenu() {
		if (!mSwipEnable) {
			return;
		}
		state = STATE_OPEN;
		// Starts from wherever a drag left the row, so only the remaining distance to the full
		// menu width is animated over 350 ms.
		int from = Math.abs(mContentView.getLeft());
		mOpenScroller.startScroll(from, 0, mMenuView.getWidth() - from, 0, 350);
		postInvalidate();
	}

	public void closeMenu() {
		// Instant close used when a row is recycled. A running close animation is stopped first so
		// computeScroll stops moving the row.
		if (!mCloseScroller.isFinished()) {
			mCloseScroller.abortAnimation();
		}
		if (state == STATE_OPEN) {
			state = STATE_CLOSE;
			swipe(0);
		}
	}

	public void openMenu() {
		if (!mSwipEnable) {
			return;
		}
		if (state == STATE_CLOSE) {
			state = STATE_OPEN;
			swipe(mMenuView.getWidth() * mSwipeDirection);
		}
	}

	public View getContentView() {
		return mContentView;
	}

	public SwipeMenuView getMenuView() {
		return mMenuView;
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The menu is measured at its natural width (UNSPECIFIED) and forced to the row's height,
		// so its buttons fill the row vertically.
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Lays out the closed arrangement first, then reapplies the full offset if the state is
		// open, so a relayout doesn't snap an open row shut.
		mContentView.layout(0, 0, getMeasuredWidth(), mContentView.getMeasuredHeight());
		if (mSwipeDirection == SwipeMenuListView.DIRECTION_LEFT) {
			mMenuView.layout(getMeasuredWidth(), 0,
					getMeasuredWidth() + mMenuView.getMeasuredWidth(), mContentView.getMeasuredHeight());
		} else {
			mMenuView.layout(-mMenuView.getMeasuredWidth(), 0, 0, mContentView.getMeasuredHeight());
		}
		if (state == STATE_OPEN) {
			swipe(mMenuView.getWidth() * mSwipeDirection);
		}
	}

	public void setSwipEnable(boolean swipEnable) {
		mSwipEnable = swipEnable;
	}

	public boolean getSwipEnable() {
		return mSwipEnable;
	}
}
