/*
 * Shows a scrolling list of message rows, each made of an icon and a title. When the host activity
 * is created, the fragment fills a custom adapter with twenty identical items and sets it as the
 * list adapter. The adapter then builds each row from the row layout as the list asks for it.
 */
package com.quavivik.hjclass.activity.message;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;

public class MessageCenterFragment extends ListFragment {

	class MessageItem {
		public String title;
		public int iconRes;

		public MessageItem(String title, int iconRes) {
			this.title = title;
			this.iconRes = iconRes;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.list, null);
		return view;
	}

	public class MessageAdapter2 extends ArrayAdapter<MessageItem> {

		public MessageAdapter2(Context context) {
			super(context, 0);
		}

		/**
		 * Reuses the recycled row when one is given and otherwise inflates a new one, then looks
		 * up the icon and title views on every call and fills them from the item at this position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.row, null);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);
			TextView title = (TextView) convertView.findViewById(R.id.row_title);
			title.setText(getItem(position).title);
			return convertView;
		}

	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		MessageAdapter2 adapter = new MessageAdapter2(getActivity());
		for (int i = 0; i < 20; ++i) {
			adapter.add(new MessageItem("消息", android.R.drawable.ic_menu_search));
		}
		setListAdapter(adapter);
	}

}
