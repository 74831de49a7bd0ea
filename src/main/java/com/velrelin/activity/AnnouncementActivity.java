/*
 * Shows a paged list of system announcements with pull-to-refresh and load-more. getData requests
 * one page of 20 starting at the offset in start. Its callback either replaces the shared
 * announcementList (offset 0) or extends it, then reports the outcome to the list view. onRefresh
 * resets the offset to 0, while loadMore moves it on from current_page, the offset of the last
 * page that arrived. Tapping a row opens its detail screen; for an unread item it also marks it
 * read, tells the server, and keeps the row's title view so onRestart can grey it on return.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.velrelin.adapter.AnnouncementAdapter;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.customview.LoadMoreListView;
import com.velrelin.entity.Announcement;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.utils.MsgEventBus;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统公告
 * 
 */
public class AnnouncementActivity extends OperationActivity implements LoadMoreListView.OnLoadMore,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Offset of the next page to request; a value of 0 makes the reply replace the list instead of
	 * being appended to it.
	 */
	private int start = 0;
	private final int PAGE_START = 0;
	private final int PAGE_MAX = 20;
	/**
	 * Offset of the last page that loaded successfully; because loadMore adds PAGE_MAX to this, a
	 * failed load-more leaves it unchanged and the same offset is asked for again next time.
	 */
	private int current_page;

	private LoadMoreListView listView;

	private AnnouncementAdapter adapter;
	private List<Announcement> announcementList = new ArrayList<Announcement>();// 系统公告集合
	private SwipeRefreshLayout swip;
	private TextView tv_title;
	private String title;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_announcement);
		setPageNameForPageTime("公告");
	}

	@Override
	public void initViews() {
		setTitle("公告");

		listView = (LoadMoreListView) findViewById(R.id.listview);
		listView.setLoadMoreListen(this);
		listView.setCanLoadMore(true);

		swip = (SwipeRefreshLayout) findViewById(R.id.swip_index);
		swip.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		swip.setOnRefreshListener(this);
		// Posted to the view's queue so the spinner is turned on and the first page is requested
		// after the view is set up, not during initViews itself.
		swip.post(new Runnable() {

			@Override
			public void run() {
				swip.setRefreshing(true);
				getData();

			}
		});
	}

	@Override
	public void initData() {

	}

	public void getData() {
		// Both values are captured now because start can be changed by onRefresh or loadMore
		// before the asynchronous reply arrives.
		final boolean isFirstPage = start == 0 ? true : false;
		final int loadStart = start;
		HttpConnectionData.getInstance().getAnnouncementList(loadStart, PAGE_MAX, new NormalRequestCallBack() {

			@Override
			public void onSuccess(String result) {
				swip.setRefreshing(false);

				List<Announcement> list = ParseJson.getInstance().parseAnnouncement(result);
				if (list != null && list.size() != 0) {
					if (list != null && list.size() != 0) {
						if (isFirstPage) {
							announcementList.clear();
						}
						announcementList.addAll(list);

						// Example: once pages at offsets 0 and 20 have loaded, current_page is 20,
						// so the next loadMore asks for offset 40.
						current_page = loadStart;
						// A short page (fewer than 20 rows) reports code 1 and a full page of
						// exactly 20 reports code 0; onError reports code 2.
						if (list.size() < PAGE_MAX) {
							listView.onLoadBack(isFirstPage, 1);
						} else if (list.size() == PAGE_MAX) {
							listView.onLoadBack(isFirstPage, 0);
						}
					} else {
						listView.onLoadBack(isFirstPage, 1);
					}

					// The adapter is created on the first non-empty reply and reused for every
					// later one.
					if (adapter == null) {
						adapter = new AnnouncementAdapter(AnnouncementActivity.this);
						adapter.setList(announcementList);
						listView.setAdapter(adapter);
					} else {
						adapter.setList(announcementList);
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty or unparsable reply reports code 1 and leaves the list and adapter
					// untouched.
					listView.onLoadBack(false, 1);
				}
			}

			@Override
			public void onError(int errorCode, String msg) {
				listView.onLoadBack(false, 2);
				swip.setRefreshing(false);
			}

		});

	}

	@Override
	protected void getIntentData(Bundle savedInstanceState) {

	}

	@Override
	protected void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					Announcement ann = announcementList.get(position);
					Intent intent = new Intent();
					intent.setClass(AnnouncementActivity.this, AnnouncementDetail.class);
					intent.putExtra("title", ann.getTitle());
					intent.putExtra("url", ann.getUrl());
					startActivity(intent);
					talkingOnEvent("我的公告", "查看公告");

					// Only unread items (read equal to 0) are flagged, reported to the server and
					// kept for greying.
					if (ann.getRead() == 0) {
						ann.setRead(1);

						// send the message to notify refresh num
						updateItemHistory(ann);

						tv_title = (TextView) view.findViewById(R.id.announcement_title);
						title = ann.getTitle();

					}
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * 返回列表时将已读公告的标题置为灰色
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Cleared after use so a later restart does not recolour the same row again.
		if (tv_title != null) {
			tv_title.setText(title);
			tv_title.setTextColor(BaseApplication.getInstance().getResources().getColor(R.color.gray_text));
			tv_title = null;
		}
	}

	@Override
	public void onRefresh() {
		start = PAGE_START;
		swip.setRefreshing(true);
		getData();
	}

	@Override
	public void loadMore() {
		// The next offset comes from current_page rather than start, so it always follows the last
		// page that actually arrived.
		start = current_page + PAGE_MAX;
		getData();
	}

	/**
	 * Reports the announcement as read to the server; on success it posts a bus_update_ann_count
	 * event on the default EventBus, and an error does nothing.
	 */
	private void updateItemHistory(Announcement ann) {
		HttpConnectionData.getInstance().updateAnnouncementHistory(ann.getId(), new NormalRequestCallBack() {

			@Override
			public void onSuccess(String result) {
				EventBus.getDefault().post(new MsgEventBus("bus_update_ann_count"));
			}

			@Override
			public void onError(int errorCode, String msg) {

			}

		});
	}

	@Override
	public void onBackPressed() {
		// Back opens MainActivity with the extra ds set to 0 instead of calling the default back
		// handling.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("ds", 0);
		startActivity(intent);
	}

}
