/*
 * Shows announcements as a title and a short date. Read items (getRead() == 1) get the plain title
 * in gray; all others get a prompt suffix in black. Colors are resolved once in the constructor
 * from application resources. setList does not notify the view itself, so callers refresh after
 * calling it.
 */
package com.velrelin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrelin.bapp.BaseApplication;
import com.velrelin.entity.Announcement;
import com.velrelin.yournextcar.R;

import java.util.List;

/**
 * 公告适配器
 */
public class AnnouncementAdapter extends BaseAdapter {
	private List<Announcement> list;
	private int gray_color;
	private int black_color;
	private LayoutInflater inflater;

	public AnnouncementAdapter(Context context) {
		inflater = LayoutInflater.from(context);
		gray_color = BaseApplication.getInstance().getResources()
				.getColor(R.color.gray_text);
		black_color = BaseApplication.getInstance().getResources()
				.getColor(R.color.black_text);
	}

	public void setList(List<Announcement> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Announcement itself.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		if (convertView == null) {
			vHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_announcement, null);
			vHolder.announcement_title = (TextView) convertView
					.findViewById(R.id.announcement_title);
			vHolder.announcement_date = (TextView) convertView
					.findViewById(R.id.announcement_date);
			convertView.setTag(vHolder);
		} else {
			vHolder = (ViewHolder) convertView.getTag();
		}

		Announcement announce = list.get(position);
		// 1 表示已读
		if (announce.getRead() == 1) {
			vHolder.announcement_title.setText(announce.getTitle());
			vHolder.announcement_title.setTextColor(gray_color);
		} else {
			vHolder.announcement_title.setText(announce.getTitle() + "，速戳查看 >>");
			vHolder.announcement_title.setTextColor(black_color);
		}

		// Strings longer than 11 characters are cut to indexes 5 through 9, so a value shaped
		// "yyyy-MM-dd HH:mm" becomes "MM-dd". Shorter values are shown unchanged.
		String createAt = announce.getCreateAt().getDate();
		if (createAt != null && createAt.length() > 11) {
			createAt = createAt.substring(5, 10);
		}
		vHolder.announcement_date.setText(createAt);
		return convertView;
	}

	class ViewHolder {
		TextView announcement_title;
		TextView announcement_date;
	}
}
