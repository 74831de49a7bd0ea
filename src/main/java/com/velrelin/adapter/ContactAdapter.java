/*
 * Shows contacts, one row per entry with name, job position, mobile, landline and WeChat text. The
 * list is kept by reference and read by position on every bind.
 */
package com.velrelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrelin.entity.Contact;
import com.velrelin.yournextcar.R;

import java.util.List;

/**
 * 联系人列表，每行显示姓名、职位、手机、固话和微信
 */
public class ContactAdapter extends BaseAdapter {
	private List<Contact> list;
	private LayoutInflater inflater;

	public ContactAdapter(List<Contact> list, Context context) {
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
		// The position is used as the id, so ids shift when contacts are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled convertView has to come from item_contact, because its five text views
			// are looked up by that layout's ids on each bind.
			convertView = inflater.inflate(R.layout.item_contact, null);
		}
		Contact contact = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(contact.getName());
		((TextView) convertView.findViewById(R.id.tv_position)).setText(contact.getPosition());
		((TextView) convertView.findViewById(R.id.tv_mobile)).setText(contact.getMobile());
		((TextView) convertView.findViewById(R.id.tv_tel)).setText(contact.getTel());
		((TextView) convertView.findViewById(R.id.tv_wechat)).setText(contact.getWechat());
		return convertView;
	}
}
