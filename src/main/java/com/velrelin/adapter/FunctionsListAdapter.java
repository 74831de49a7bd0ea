/*
 * Shows trading rules by title, one row per rule, and reuses rows the list hands back.
 */
package com.velrelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrelin.entity.TradingRule;
import com.velrelin.yournextcar.R;

import java.util.List;

/**
 * 交易规则列表，每行显示规则标题；列表可为null（解析失败）
 */
public class FunctionsListAdapter extends BaseAdapter {
	private List<TradingRule> list;
	private LayoutInflater inflater;

	public FunctionsListAdapter(List<TradingRule> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView draws no rows and never asks getView for
		// one.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this reads the list directly, so it needs a non-null list and a valid
		// position.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_function, null);
		}
		((TextView) convertView.findViewById(R.id.tv_function)).setText(list.get(position).getTitle());
		return convertView;
	}
}
