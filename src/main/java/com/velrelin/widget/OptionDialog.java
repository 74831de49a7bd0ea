/*
 * Dialog that lists a string array in a ListView. Tapping a row passes that row's string to the
 * OnSelectItem callback, if one is set, and then dismisses. The content is 80% of the screen
 * width. The adapter is created in onCreate and captures the array's length at that point.
 */
package com.velrelin.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrelin.utils.ScreenTools;
import com.velrelin.yournextcar.R;

/**
 * 类描述：选项对话框
 */
public class OptionDialog extends Dialog {
	private static int theme = R.style.customProgressDialog_style;
	/**
	 * Applied only in onCreate, so changing it after the dialog has been created has no effect.
	 */
	public boolean canceledOnTouchOutside = true; // True if the dialog is
													// canceled when touched
													// outside the window.
	private String[] options;
	private OnSelectItem onSelectItem;
	public Context context;

	public OptionDialog(Context context, String[] options) {
		super(context, theme);
		this.context = context;
		this.options = options;
	}

	/**
	 * @param canceledOnTouchOutside
	 *            True if the dialog is canceled when touched outside the window
	 */
	public OptionDialog(Context context, String[] options,
			boolean canceledOnTouchOutside) {
		super(context, theme);
		this.context = context;
		this.canceledOnTouchOutside = canceledOnTouchOutside;
		this.options = options;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(canceledOnTouchOutside);
		View view = LayoutInflater.from(context).inflate(
				R.layout.listview_option, null);
		ListView listView = (ListView) view.findViewById(R.id.result_list);
		listView.setAdapter(new OptionDialogAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (onSelectItem != null) {
					// position indexes options directly; tapping the third row passes options[2].
					onSelectItem.selectItem(options[position]);
				}
				dismiss();
			}
		});
		// Width is 80% of the screen width, e.g. 864 px on a 1080 px screen, and height matches
		// the parent.
		this.setContentView(view, new ViewGroup.LayoutParams((int) (ScreenTools
				.instance().getScreenWidth() * 0.8), ViewGroup.LayoutParams.MATCH_PARENT));
	}

	class OptionDialogAdapter extends BaseAdapter {
		/**
		 * The count is fixed when the adapter is built in onCreate, so options must be non-null by
		 * then.
		 */
		int size = options.length;
		LayoutInflater inflater = LayoutInflater.from(context);

		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int position) {
			return options[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row and shows the string at its position.
			View view = inflater.inflate(R.layout.item_option, null);
			TextView tv = (TextView) view
					.findViewById(R.id.option_text);
			tv.setText(options[position]);
			return view;
		}
	}

	public interface OnSelectItem {
		void selectItem(String select);
	}

	public void setOnselectItem(OnSelectItem onSelectItem) {
		this.onSelectItem = onSelectItem;
	}
	
}
