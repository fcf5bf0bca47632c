/*
 * Adapter that shows course-centre categories as list or grid cells, each with an icon loaded from
 * category_img and the category name. The list may be null, and then the adapter reports no items.
 * setCategoryList swaps the list and triggers a redraw, and every getView call builds a new cell
 * from the layout.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.ClassSelectCategoryModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

import common.ImageLoadHelper;
import util.TextHelper;

/**
 * function:课程中心分类Adapter
 */
public class NewClassSelectCenterCategoryAdapter extends BaseAdapter
{
	private Context context = null;
	private ArrayList<ClassSelectCategoryModel> categoryList = null;
	/**
	 * Shared by every icon load: images are cached in memory and on disc, the default category
	 * drawable is shown when the URL is empty or loading fails, and bitmaps use RGB_565, which
	 * takes two bytes per pixel instead of four.
	 */
	private DisplayImageOptions displayOptions = null;
	
	public NewClassSelectCenterCategoryAdapter(Context context,ArrayList<ClassSelectCategoryModel> categoryList)
	{
		this.context = context;
		this.categoryList = categoryList;
		// 设置ImageLoader的参数
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
															.cacheOnDisc(true)
															.showImageForEmptyUri(R.drawable.class_select_category_default)
															.showImageOnFail(R.drawable.class_select_category_default)
															.bitmapConfig(Bitmap.Config.RGB_565).build();

	}
	
	public NewClassSelectCenterCategoryAdapter(Context context)
	{
		// Leaves the list null until setCategoryList is called, so getCount returns 0 in the
		// meantime.
		this(context,null);
	}
	
	public ArrayList<ClassSelectCategoryModel> getCategoryList()
	{
		return categoryList;
	}
	
	public void setCategoryList(ArrayList<ClassSelectCategoryModel> categoryList)
	{
		this.categoryList = categoryList;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount()
	{
		return categoryList != null ? categoryList.size():0;
	}

	@Override
	public Object getItem(int position)
	{
		if(categoryList != null && categoryList.size() > position)
		{
			return categoryList.get(position);
		}
		
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(categoryList != null && categoryList.size() > position)
		{
			ClassSelectCategoryModel category = categoryList.get(position);
			// A new view is inflated on every call rather than reusing convertView.
			View view = LayoutInflater.from(context).inflate(R.layout.layout_new_class_select_center_category, null);
			ImageView categoryIcon = (ImageView)view.findViewById(R.id.categoryIcon);
			// The placeholder is set first, so the icon is never blank when category_img is empty
			// and the image load is skipped.
			categoryIcon.setImageResource(R.drawable.class_select_category_default);
			
			if(TextHelper.isNotEmpty(category.category_img))
			{
				ImageLoadHelper.displayImage(category.category_img, categoryIcon, displayOptions);
			}
			
			TextView categoryName = (TextView)view.findViewById(R.id.categoryName);
			categoryName.setText(category.category_name);
			
			return view;
		}
		
		// Only reached for a position at or past the list size, or when there is no list.
		return convertView;
	}

}
