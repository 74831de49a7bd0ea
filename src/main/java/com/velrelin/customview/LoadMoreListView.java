/*
 * ListView that asks a caller-supplied OnLoadMore for more rows when scrolling stops at the bottom
 * or the footer is tapped, and shows the load state in a footer row. onScroll records the position
 * and onScrollStateChanged decides whether to load. The caller must answer each loadMore with
 * onLoadBack, which updates the footer and clears isLoading so another load can start.
 */
package com.velrelin.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrelin.yournextcar.R;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private int lastItem;
	private int totalItem;
	private ProgressBar load_more_progressBar;
	private TextView more_textView;
	private View foot_line;
	private View footer;
	private LayoutInflater inflater;
	private OnLoadMore onLoadMore;
	private boolean isLoading;
	/**
	 * Starts false, so scrolling loads nothing until setCanLoadMore(true) or an onLoadBack with
	 * code 0 or 2.
	 */
	private boolean isCanLoadMore;

	public LoadMoreListView(final Context context) {
		super(context);
		init(context);
	}
	
	public LoadMoreListView(final Context context,final AttributeSet attrs) {
		super(context,attrs);
		init(context);
	}
	
	public LoadMoreListView(final Context context,final AttributeSet attrs,final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	/*设置后续是否还能加载多次*/
	public void setCanLoadMore(boolean isCanLoadMore){
		this.isCanLoadMore=isCanLoadMore;
	}
	@SuppressLint("InflateParams")
	private void init(final Context context){
		inflater=LayoutInflater.from(context);
		footer=inflater.inflate(R.layout.load_more_footer,null, false);
		load_more_progressBar=(ProgressBar) footer.findViewById(R.id.load_more_progressBar);
		more_textView=(TextView) footer.findViewById(R.id.more_textView);
		foot_line=footer.findViewById(R.id.foot_line);
		foot_line.setVisibility(View.VISIBLE);
		footer.setVisibility(View.GONE);
		footer.setClickable(true);
		// Added as a non-selectable footer, so it counts in totalItemCount; taps reach it only
		// through its own click listener.
		addFooterView(footer,null,false);
		setOnScrollListener(this);
		footer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!isLoading){
					// A tap loads only when the footer shows "加载失败" or "更多...", so it does nothing
					// while loading or after code 1.
					if(more_textView.getText().toString().contains("加载失败")||more_textView.getText().toString().contains("更多...")){
						isLoading = true;
						footer.setVisibility(View.VISIBLE);
						load_more_progressBar.setVisibility(View.VISIBLE);
						more_textView.setText("加载中...");
						isCanLoadMore=true;
						onLoadMore.loadMore();
					}
				}
			}
		});
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The footer is counted, so lastItem equals totalItem once it is on screen, e.g. first 10
		// + 5 visible = 15 of 15.
		lastItem=firstVisibleItem+visibleItemCount;
		totalItem=totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (totalItem == lastItem && scrollState ==SCROLL_STATE_IDLE) {
			Log.v("isLoading", ""+isLoading);
			if(!isLoading&&isCanLoadMore){
				isLoading = true;
				footer.setVisibility(View.VISIBLE);
				more_textView.setText("加载中...");
				load_more_progressBar.setVisibility(View.VISIBLE);
				// setLoadMoreListen must run before any load can trigger, since onLoadMore is
				// called without a null check.
				onLoadMore.loadMore();
			}
		}
	}
	
	public void setLoadMoreListen(final OnLoadMore onLoadMore){
		this.onLoadMore=onLoadMore;
	}
	
	/**
	 * Code 0 means more may follow, 1 disables scroll loading, 2 allows retry; every code,
	 * including unknown ones, clears isLoading.
	 */
	public void onLoadBack(final boolean isFirstPage,final int backcode){
		switch (backcode) {
		case 0:
			more_textView.setText("更多...");
			load_more_progressBar.setVisibility(View.GONE);
			footer.setVisibility(View.VISIBLE);
			isCanLoadMore=true;
			break;
		case 1:
			isCanLoadMore=false;
			footer.setVisibility(View.VISIBLE);
			more_textView.setText("没有更多数据");
			load_more_progressBar.setVisibility(View.GONE);
			break;
        case 2:
        	isCanLoadMore=true;
        	footer.setVisibility(View.VISIBLE);
			more_textView.setText("加载失败");
			load_more_progressBar.setVisibility(View.GONE);
		default:
			break;
		}
		isLoading = false;
	}
	
	public interface OnLoadMore{
		void loadMore();
	}
}
