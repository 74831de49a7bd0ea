/*
 * Shows the trading rules as a list fetched through HttpConnectionData, with a progress dialog
 * open until the request ends. On success the response is parsed into TradingRule items and bound
 * with FunctionsListAdapter, and only then is the item click handler installed, which opens
 * NormalWebViewActivity with the tapped rule's title and url. On error the dialog closes and the
 * list stays empty.
 */
package com.velrelin.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrelin.adapter.FunctionsListAdapter;
import com.velrelin.customview.CustomProgressDialog;
import com.velrelin.entity.TradingRule;
import com.velrelin.http.HttpConnectionData;
import com.velrelin.http.NormalRequestCallBack;
import com.velrelin.parse.ParseJson;
import com.velrelin.webview.NormalWebViewActivity;
import com.velrelin.widget.OperationActivity;
import com.velrelin.yournextcar.R;

import java.util.List;

/**
 * 
 * 类描述：交易规则类
 */
public class TradingRulesActivity extends OperationActivity {
	/** 规则列表 */
	private List<TradingRule> list;
	private ListView lv_rule_list;
	private CustomProgressDialog loading;

	@Override
	public void initContentView() {
		setContentView(R.layout.activity_tradingrules);
		setPageNameForPageTime("交易规则");
	}

	@Override
	public void initViews() {
		setTitle("交易规则");
		// Built here because initData shows it straight away.
		loading = new CustomProgressDialog(this, "请稍后...");
		lv_rule_list = (ListView) findViewById(R.id.lv_rule_list);
	}

	@Override
	public void initData() {
		loading.show();
		HttpConnectionData.getInstance().getRuleurl(new NormalRequestCallBack() {

			@Override
			public void onSuccess(String ret) {
				loading.dismiss();
				list = ParseJson.getInstance().parseTradingRuleList(ret);
				FunctionsListAdapter adapter = new FunctionsListAdapter(list,
						TradingRulesActivity.this);
				lv_rule_list.setAdapter(adapter);
				setListClickListener();
			}

			@Override
			public void onError(int errorCode, String msg) {
				loading.dismiss();
			}
		});
	}

	/**
	 * Installed from the success callback, so taps do nothing before data arrives; the null check
	 * covers a parse that yields no list.
	 */
	protected void setListClickListener() {
		lv_rule_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list != null) {
					Intent intent = new Intent();
					intent.setClass(TradingRulesActivity.this,
							NormalWebViewActivity.class);
					intent.putExtra("title", list.get(position).getTitle());
					intent.putExtra("url", list.get(position).getUrl());
					TradingRulesActivity.this.startActivity(intent);
				}
			}
		});
	}
}
