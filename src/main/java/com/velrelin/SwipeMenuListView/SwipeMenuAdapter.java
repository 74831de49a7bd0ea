/*
 * Wraps the list's own adapter so that each row becomes a SwipeMenuLayout holding the wrapped row
 * view plus a menu view. Count, item, id, view type, enabled and observer calls all pass straight
 * to the wrapped adapter. getView builds a new menu only when no recycled view is given, and fills
 * it through createMenu, which SwipeMenuListView overrides to call its menu creator. Menu taps
 * arrive through onItemClick and are passed on with the row position the menu view was last given.
 */
package com.velrelin.SwipeMenuListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

/**
 * 包装列表原有的Adapter：每一行放进SwipeMenuLayout，并为其建立侧滑菜单
 */
public class SwipeMenuAdapter implements WrapperListAdapter, SwipeMenuView.OnSwipeItemClickListener {

	private ListAdapter mAdapter;
	private Context mContext;
	private SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener;

	public SwipeMenuAdapter(Context context, ListAdapter adapter) {
		mAdapter = adapter;
		mContext = context;
	}

	@Override
	public int getCount() {
		return mAdapter.getCount();
	}

	@Override
	public Object getItem(int position) {
		return mAdapter.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return mAdapter.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SwipeMenuLayout layout;
		// The cast means this adapter must be attached to a SwipeMenuListView, whose interpolators
		// are read for each new row.
		SwipeMenuListView listView = (SwipeMenuListView) parent;
		if (convertView == null) {
			View contentView = mAdapter.getView(position, null, parent);
			SwipeMenu menu = new SwipeMenu(mContext);
			// The view type is set before createMenu, so a creator can build a different menu for
			// each row type.
			menu.setViewType(getItemViewType(position));
			createMenu(menu);
			SwipeMenuView menuView = new SwipeMenuView(menu, listView);
			menuView.setOnSwipeItemClickListener(this);
			layout = new SwipeMenuLayout(contentView, menuView,
					listView.getCloseInterpolator(), listView.getOpenInterpolator());
			layout.setPosition(position);
		} else {
			// A recycled view is expected to be a SwipeMenuLayout built here. It is closed at once
			// so a menu left open at its old position doesn't show at the new one, and the wrapped
			// adapter then rebinds the inner content view in place.
			layout = (SwipeMenuLayout) convertView;
			layout.closeMenu();
			layout.setPosition(position);
			// The wrapped adapter's return value is not used, so it has to rebind the view it is
			// given rather than return a different one.
			mAdapter.getView(position, layout.getContentView(), parent);
		}
		// These are optional hooks checked on every bind: an InitItemSetter can adjust this row's
		// menu view, and a BaseSwipListAdapter decides whether this position can be swiped.
		if (mAdapter instanceof InitItemSetter) {
			((InitItemSetter) mAdapter).itemSetter(layout.getMenuView(), position);
		}
		if (mAdapter instanceof BaseSwipListAdapter) {
			layout.setSwipEnable(((BaseSwipListAdapter) mAdapter).getSwipEnableByPosition(position));
		}
		return layout;
	}

	/**
	 * Empty by default, so rows get menus with no items unless a subclass fills the menu here.
	 */
	public void createMenu(SwipeMenu menu) {
	}

	@Override
	public void onItemClick(SwipeMenuView view, SwipeMenu menu, int index) {
		if (onMenuItemClickListener != null) {
			// The position comes from the menu view, which is updated on every bind, so it names
			// the row currently shown rather than the one the view was created for.
			onMenuItemClickListener.onMenuItemClick(view, view.getPosition(), menu, index);
		}
	}

	public void setOnMenuItemClickListener(SwipeMenuListView.OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		mAdapter.registerDataSetObserver(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		mAdapter.unregisterDataSetObserver(observer);
	}

	@Override
	public boolean areAllItemsEnabled() {
		return mAdapter.areAllItemsEnabled();
	}

	@Override
	public boolean isEnabled(int position) {
		return mAdapter.isEnabled(position);
	}

	@Override
	public boolean hasStableIds() {
		return mAdapter.hasStableIds();
	}

	@Override
	public int getItemViewType(int position) {
		return mAdapter.getItemViewType(position);
	}

	@Override
	public int getViewTypeCount() {
		return mAdapter.getViewTypeCount();
	}

	@Override
	public boolean isEmpty() {
		return mAdapter.isEmpty();
	}

	@Override
	public ListAdapter getWrappedAdapter() {
		return mAdapter;
	}

	/**
	 * 由被包装的Adapter实现：每次取行视图时可设置该行的菜单视图
	 */
	public interface InitItemSetter {
		void itemSetter(SwipeMenuView view, int position);
	}
}
