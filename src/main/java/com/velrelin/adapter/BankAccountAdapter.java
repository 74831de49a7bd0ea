/*
 * Shows bank accounts, one row per entry with the bank name and account number. The list is kept
 * by reference, so changes to it appear after notifyDataSetChanged.
 */
package com.velrelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrelin.entity.BankAccount;
import com.velrelin.yournextcar.R;

import java.util.List;

/**
 * 公司银行账户列表，每行显示银行和账号
 */
public class BankAccountAdapter extends BaseAdapter {
	private List<BankAccount> list;
	private LayoutInflater inflater;

	public BankAccountAdapter(List<BankAccount> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids shift when entries are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated without a parent and reused when the list hands one back. Both
			// text views are looked up again on every bind.
			convertView = inflater.inflate(R.layout.item_bank_account, null);
		}
		BankAccount bankAccount = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_bank)).setText(bankAccount.getBank());
		((TextView) convertView.findViewById(R.id.tv_account)).setText(bankAccount.getAccount());
		return convertView;
	}
}
