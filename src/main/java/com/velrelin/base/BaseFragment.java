/*
 * Base for the app's fragments: onCreateView calls loadXml then findViews on the returned view,
 * and onActivityCreated then calls initData and setListener. The host activity cached in onCreate
 * is the context for TCAgent events, which get the user name and app version attached. Page timing
 * alternates start and end through isPageStart, driven by onResume and onPause and, after the
 * first resume, by visibility hint changes.
 */
package com.velrelin.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tendcloud.tenddata.TCAgent;
import com.velrelin.bapp.BaseApplication;
import com.velrelin.utils.UserInfoUtil;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment {
	/**
	 * False until the first onResume; until then setUserVisibleHint leaves page timing alone.
	 */
	public boolean isCreate = false;
	protected Activity mActivity;

	/**
	 * 获取所在的Activity
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
	}

	/**
	 * 加载布局，寻找控件
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View v = loadXml(inflater);
		findViews(v);
		return v;
	}

	/**
	 * 初始化数据，监听事件
	 */
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
		setListener();
	}

	protected abstract View loadXml(LayoutInflater inflater);

	protected abstract void findViews(View v);

	protected abstract void initData();

	protected abstract void setListener();

	// 菜单不可见时隐藏视图
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		// getView is null before onCreateView or after the view is destroyed, so the call is
		// skipped then; INVISIBLE keeps the view's layout space.
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.INVISIBLE);
		}
	}

	// TalkingData 用户自定义事件
	public void talkingOnEvent(String event_id, String event_label, Map<String, Object> map) {
		if (map != null) {
			map.put("username", UserInfoUtil.getCurrentUserName());
			map.put("version", "Android_" + BaseApplication.getInstance().getVersion());
		}
		TCAgent.onEvent(mActivity, event_id, event_label, map);
	}

	/**
	 * 用户自定义事件
	 *
	 * @param event_id    事件id
	 * @param event_label 事件label
	 */
	public void talkingOnEvent(String event_id, String event_label) {
		Map<String, Object> map = new HashMap<>();
		map.put("username", UserInfoUtil.getCurrentUserName());
		map.put("version", "Android_" + BaseApplication.getInstance().getVersion());
		TCAgent.onEvent(mActivity, event_id, event_label, map);
	}

	private String pageName;
	/**
	 * Guards against double calls: onResume followed by setUserVisibleHint(true) records one
	 * start, not two.
	 */
	private boolean isPageStart = false;

	public void onPageStart() {
		if (isPageStart == false) {
			isPageStart = true;
			// A null name still flips the flag but sends nothing; unlike the activity helper, an
			// empty name is sent.
			if (pageName != null) {
				TCAgent.onPageStart(mActivity, pageName);
			}
		}
	}

	public void pageEnd() {
		if (isPageStart == true) {
			isPageStart = false;
			if (pageName != null) {
				TCAgent.onPageEnd(mActivity, pageName);
			}
		}
	}

	public void setPageNameForPageTime(String pageName) {
		this.pageName = pageName;
	}

	/**
	 *  可见性变化时统计页面开始/结束
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isCreate) {
			if (isVisibleToUser) {
				onPageStart();
			} else {
				pageEnd();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		pageEnd();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first resume starts timing whatever the visibility hint; later resumes start it only
		// when the hint is true, so an off-screen fragment resumed again records nothing.
		if (isCreate == false) {
			onPageStart();
		}
		if (isCreate == true && this.getUserVisibleHint() == true) {
			onPageStart();
		}
		isCreate = true;
	}
}
