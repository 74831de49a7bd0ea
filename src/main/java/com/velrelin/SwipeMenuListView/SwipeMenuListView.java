/*
 * ListView that lets a horizontal drag on a row slide out that row's menu. setAdapter wraps
 * whatever adapter it is given in a SwipeMenuAdapter, so each row is a SwipeMenuLayout built with
 * this view's interpolators and menu creator. Touch handling is split between
 * onInterceptTouchEvent and onTouchEvent. Each records the down point and row, classifies the
 * gesture as vertical or horizontal once it passes a few dp, and forwards events to the row held
 * in mTouchView, which is also the row whose menu may be open. Listeners hear about menu clicks,
 * swipe start and end, and menu open and close.
 */
package com.velrelin.SwipeMenuListView;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrelin.yournextcar.R;

/**
 * 可侧滑出菜单的ListView：横向滑动一行时滑出该行的菜单
 */
public class SwipeMenuListView extends ListView {

	/**
	 * A gesture stays undecided until it passes MAX_X or MAX_Y. Vertical gestures are left to list
	 * scrolling; horizontal ones are forwarded to the row.
	 */
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = 2;

	/** 向左滑，菜单在右侧 */
	public static final int DIRECTION_LEFT = 1;
	/** 向右滑，菜单在左侧 */
	public static final int DIRECTION_RIGHT = -1;
	private int mDirection = DIRECTION_LEFT;

	/**
	 * These thresholds start in dp and are converted to px in place by init, which runs once from
	 * each constructor.
	 */
	private int MAX_Y = 5;
	private int MAX_X = 3;
	private float mDownX;
	private float mDownY;
	private int mTouchState;
	private int mTouchPosition;
	/**
	 * The row that last took a down event; an open menu is tracked through it, and a down
	 * elsewhere closes it.
	 */
	private SwipeMenuLayout mTouchView;
	/**
	 * Read from the isCanSwipe XML attribute, defaulting to true. When false, both touch methods
	 * fall back to plain ListView behavior.
	 */
	private boolean isCanSwipe = true;

	private OnSwipeListener mOnSwipeListener;
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnMenuStateChangeListener mOnMenuStateChangeListener;
	private Interpolator mCloseInterpolator;
	private Interpolator mOpenInterpolator;

	public SwipeMenuListView(Context context) {
		super(context);
		init(null);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.SwipeMenuListView);
			isCanSwipe = a.getBoolean(R.styleable.SwipeMenuListView_isCanSwipe, true);
			a.recycle();
		}
		MAX_X = dp2px(MAX_X);
		MAX_Y = dp2px(MAX_Y);
		mTouchState = TOUCH_STATE_NONE;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The creator is read each time a row is built, so one set after rows exist only affects
		// rows created later.
		SwipeMenuAdapter menuAdapter = new SwipeMenuAdapter(getContext(), adapter) {
			@Override
			public void createMenu(SwipeMenu menu) {
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
			}
		};
		menuAdapter.setOnMenuItemClickListener(new OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(SwipeMenuView view, int position, SwipeMenu menu, int index) {
				// The user listener's return value decides closing: false, or no listener at all,
				// smoothly closes the touched row, while true leaves it open.
				boolean flag = false;
				if (mOnMenuItemClickListener != null) {
					flag = mOnMenuItemClickListener.onMenuItemClick(view, position, menu, index);
				}
				if (mTouchView != null && !flag) {
					mTouchView.smoothCloseMenu();
				}
				return flag;
			}
		});
		super.setAdapter(menuAdapter);
	}

	public void setCloseInterpolator(Interpolator interpolator) {
		mCloseInterpolator = interpolator;
	}

	public void setOpenInterpolator(Interpolator interpolator) {
		mOpenInterpolator = interpolator;
	}

	public Interpolator getOpenInterpolator() {
		return mOpenInterpolator;
	}

	public Interpolator getCloseInterpolator() {
		return mCloseInterpolator;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isCanSwipe) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			// The list's own intercept logic still runs on down so that scrolling and clicks keep
			// working. Its result is returned unless an open menu forces interception.
			boolean handled = super.onInterceptTouchEvent(ev);
			mTouchState = TOUCH_STATE_NONE;
			mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			// The child index is the adapter position minus the first visible position; a point
			// off any row gives no SwipeMenuLayout here.
			View view = getChildAt(mTouchPosition - getFirstVisiblePosition());
			// 只有菜单行才能侧滑，脚布局等其它视图不处理
			if (view instanceof SwipeMenuLayout) {
				// A down outside an open menu is intercepted, so onTouchEvent can close the menu
				// instead of letting the tap reach the row underneath.
				if (mTouchView != null && mTouchView.isOpen() && !inRangeOfView(mTouchView.getMenuView(), ev)) {
					return true;
				}
				mTouchView = (SwipeMenuLayout) view;
				mTouchView.setSwipeDirection(mDirection);
			}
			// Also intercept a down on a non-row view, such as a footer, while some row is open.
			if (mTouchView != null && mTouchView.isOpen() && view != mTouchView) {
				handled = true;
			}
			if (mTouchView != null) {
				mTouchView.onSwipe(ev);
			}
			return handled;
		case MotionEvent.ACTION_MOVE:
			// Once the finger passes either threshold the list takes the gesture. Vertical wins if
			// both are exceeded, and only a horizontal decision reports swipe start.
			float dy = Math.abs((ev.getY() - mDownY));
			float dx = Math.abs((ev.getX() - mDownX));
			if (dy > MAX_Y || dx > MAX_X) {
				if (mTouchState == TOUCH_STATE_NONE) {
					if (dy > MAX_Y) {
						mTouchState = TOUCH_STATE_Y;
					} else if (dx > MAX_X) {
						mTouchState = TOUCH_STATE_X;
						swipeStart();
					}
				}
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Without a row to drive, only ACTION_DOWN is handled here; every other event goes
		// straight to the ListView.
		if (!isCanSwipe || (ev.getAction() != MotionEvent.ACTION_DOWN && mTouchView == null)) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			int oldPos = mTouchPosition;
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_STATE_NONE;
			mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			// A down on the same row while it is open is treated as horizontal at once, so the row
			// can be dragged closed or its menu tapped.
			if (mTouchPosition == oldPos && mTouchView != null && mTouchView.isOpen()) {
				mTouchState = TOUCH_STATE_X;
				mTouchView.onSwipe(ev);
				return true;
			}
			View view = getChildAt(mTouchPosition - getFirstVisiblePosition());
			// A down on another row while a menu is open only closes that menu. mTouchView is
			// cleared first so the synthetic cancel falls through to ListView, which then drops
			// any press, and the whole gesture is consumed.
			if (mTouchView != null && mTouchView.isOpen()) {
				mTouchView.smoothCloseMenu();
				mTouchView = null;
				MotionEvent cancelEvent = MotionEvent.obtain(ev);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				onTouchEvent(cancelEvent);
				cancelEvent.recycle();
				if (mOnMenuStateChangeListener != null) {
					mOnMenuStateChangeListener.onMenuClose(oldPos);
				}
				return true;
			}
			if (view instanceof SwipeMenuLayout) {
				mTouchView = (SwipeMenuLayout) view;
				mTouchView.setSwipeDirection(mDirection);
			} else {
				mTouchView = null;
			}
			if (mTouchView != null) {
				mTouchView.onSwipe(ev);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// 有header时要减去header再判断是否仍是按下的那一行
			mTouchPosition = pointToPosition((int) ev.getX(), (int) ev.getY()) - getHeaderViewsCount();
			// Stops driving the row when swiping is off for it or the finger has left it; the
			// event still goes to the ListView below.
			if (!mTouchView.getSwipEnable() || mTouchPosition != mTouchView.getPosition()) {
				break;
			}
			float dy = Math.abs((ev.getY() - mDownY));
			float dx = Math.abs((ev.getX() - mDownX));
			// While horizontal, the row follows the finger, the selector's pressed look is
			// cleared, and the ListView gets a cancel so no click or long press fires.
			if (mTouchState == TOUCH_STATE_X) {
				mTouchView.onSwipe(ev);
				getSelector().setState(new int[] { 0 });
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				return true;
			} else if (mTouchState == TOUCH_STATE_NONE) {
				if (dy > MAX_Y) {
					mTouchState = TOUCH_STATE_Y;
				} else if (dx > MAX_X) {
					mTouchState = TOUCH_STATE_X;
					swipeStart();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// Open state is compared before and after release so only real changes are reported. A
			// row that ends closed is forgotten, so onSwipeEnd then receives -1.
			if (mTouchState == TOUCH_STATE_X) {
				boolean isBeforeOpen = mTouchView.isOpen();
				mTouchView.onSwipe(ev);
				boolean isAfterOpen = mTouchView.isOpen();
				if (isBeforeOpen != isAfterOpen && mOnMenuStateChangeListener != null) {
					if (isAfterOpen) {
						mOnMenuStateChangeListener.onMenuOpen(mTouchPosition);
					} else {
						mOnMenuStateChangeListener.onMenuClose(mTouchPosition);
					}
				}
				if (!isAfterOpen) {
					mTouchPosition = -1;
					mTouchView = null;
				}
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeEnd(mTouchPosition);
				}
				ev.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(ev);
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void swipeStart() {
		if (mOnSwipeListener != null && mTouchView != null) {
			mOnSwipeListener.onSwipeStart(mTouchView, mTouchView.getPosition());
		}
	}

	/**
	 * Only visible rows have a view to open. Any other open row starts closing before the new one
	 * opens.
	 */
	public void smoothOpenMenu(int position) {
		if (position >= getFirstVisiblePosition() && position <= getLastVisiblePosition()) {
			View view = getChildAt(position - getFirstVisiblePosition());
			if (view instanceof SwipeMenuLayout) {
				mTouchPosition = position;
				if (mTouchView != null && mTouchView.isOpen()) {
					mTouchView.smoothCloseMenu();
				}
				mTouchView = (SwipeMenuLayout) view;
				mTouchView.setSwipeDirection(mDirection);
				mTouchView.smoothOpenMenu();
			}
		}
	}

	public void smoothCloseMenu() {
		if (mTouchView != null && mTouchView.isOpen()) {
			mTouchView.smoothCloseMenu();
		}
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getContext().getResources().getDisplayMetrics());
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.mOnMenuItemClickListener = onMenuItemClickListener;
	}

	public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
		this.mOnSwipeListener = onSwipeListener;
	}

	public void setOnMenuStateChangeListener(OnMenuStateChangeListener onMenuStateChangeListener) {
		mOnMenuStateChangeListener = onMenuStateChangeListener;
	}

	/**
	 * @param direction DIRECTION_LEFT(1)菜单在右侧，DIRECTION_RIGHT(-1)菜单在左侧
	 */
	public void setSwipeDirection(int direction) {
		mDirection = direction;
	}

	/**
	 * 判断点击事件是否落在view的区域内
	 */
	private static boolean inRangeOfView(View view, MotionEvent ev) {
		// Compares the event's raw screen point with the view's on-screen box, with the edges
		// counted as inside.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int x = location[0];
		int y = location[1];
		if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y
				|| ev.getRawY() > (y + view.getHeight())) {
			return false;
		}
		return true;
	}

	public static interface OnMenuItemClickListener {
		/**
		 * @return false时关闭菜单
		 */
		boolean onMenuItemClick(SwipeMenuView view, int position, SwipeMenu menu, int index);
	}

	public static interface OnSwipeListener {
		void onSwipeStart(SwipeMenuLayout touchView, int position);

		void onSwipeEnd(int position);
	}

	public static interface OnMenuStateChangeListener {
		void onMenuOpen(int position);

		void onMenuClose(int position);
	}
}
