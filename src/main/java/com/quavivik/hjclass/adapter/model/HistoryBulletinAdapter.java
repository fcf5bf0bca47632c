/*
 * List adapter for past group bulletins. Each row shows the bulletin text and release time, and a
 * tag is shown only on the first row. The adapter holds the caller's list by reference: setList
 * replaces it, while appendList, clearList and deleteBulletin change it in place, and each
 * refreshes the view after a change.
 */
package com.quavivik.hjclass.adapter.model;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.GroupBulletinModel;

import java.util.List;

public class HistoryBulletinAdapter extends BaseAdapter
{
	private Context cxt;
	/**
	 * Package-private and reused across getView calls; it holds the holder of the row currently
	 * being bound.
	 */
	ViewHolder viewHolder = null;
	private List<GroupBulletinModel.GroupBulletinItem> list;

	public HistoryBulletinAdapter(Context cxt, List<GroupBulletinModel.GroupBulletinItem> list)
	{
		this.cxt = cxt;
		this.list = list;
	}

	public void setList(List<GroupBulletinModel.GroupBulletinItem> list)
	{
		this.list = list;
		notifyDataSetChanged();
	}

	public void appendList(List<GroupBulletinModel.GroupBulletinItem> list)
	{
		if (list == null || list.size() == 0)
			return;
		// Appending to a non-empty list adds to the caller's list object; a null or empty current
		// list is replaced by the incoming one instead.
		if (this.list != null && this.list.size() != 0)
			this.list.addAll(list);
		else
			this.list = list;
		notifyDataSetChanged();
	}

	public void clearList()
	{
		if (list == null || list.size() == 0)
			return;
		list.clear();
		notifyDataSetChanged();
	}

	public void deleteBulletin(int position)
	{
		// Positions outside 0 to size minus 1 are ignored, with no refresh.
		if (list != null && position >= 0 && position <= list.size() - 1)
		{
			list.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount()
	{
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position)
	{
		if (list == null || position < 0 || position > list.size() - 1)
			return null;
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Rows are reused: a new view and holder are built only when convertView is null,
		// otherwise the holder is read back from the view's tag.
		if (convertView == null)
		{
			viewHolder = new ViewHolder();
			convertView = View.inflate(cxt, R.layout.history_bulletin_item, null);
			viewHolder.history_bulletin_content = (TextView) convertView
					.findViewById(R.id.history_bulletin_content);
			viewHolder.history_bulletin_timestamp = (TextView) convertView
					.findViewById(R.id.history_bulletin_timestamp);
			viewHolder.history_bulletin_tag = (TextView) convertView
					.findViewById(R.id.history_bulletin_tag);
			viewHolder.history_bulletin_line = convertView.findViewById(R.id.history_bulletin_line);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		GroupBulletinModel.GroupBulletinItem bulletin = (GroupBulletinModel.GroupBulletinItem) getItem(position);
		if(null == bulletin)
		{
			return convertView;
		}
		// INVISIBLE rather than GONE keeps the tag's space on every row after the first.
		if (position == 0)
			viewHolder.history_bulletin_tag.setVisibility(View.VISIBLE);
		else
			viewHolder.history_bulletin_tag.setVisibility(View.INVISIBLE);
		viewHolder.history_bulletin_content.setText(bulletin.bulletin);
		viewHolder.history_bulletin_timestamp.setText(bulletin.release_time);
		return convertView;
	}

	static class ViewHolder
	{
		TextView history_bulletin_content;
		TextView history_bulletin_timestamp;
		TextView history_bulletin_tag;
		View history_bulletin_line;
	}

}
