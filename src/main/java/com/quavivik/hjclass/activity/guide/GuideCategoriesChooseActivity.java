/*
 * Lets the user pick course categories from a grid loaded through a support Loader, capped at a
 * maximum count the server sends, then stores the picks in the default shared preferences and
 * moves on to MainActivity. onCreate binds the views, starts the loader through refresh and wires
 * the listeners. onLoadFinished fills the grid and sets the empty-view state. The grid click
 * handler keeps each bean's selected flag, selectedNum and selectedCategories in step. The
 * next-step click writes the comma-joined ids and finishes this screen, and two back presses
 * within two seconds end the process.
 */
package com.quavivik.hjclass.activity.guide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.adapter.model.AnonymousCategoryEntity;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.loader.AnonymousCategoriesLoader;

import java.util.ArrayList;
import java.util.List;

import o.ActivityAnimator;
import common.CategoryGridAdapter;
import common.Logger2;
import common.ToastUtils;

public class GuideCategoriesChooseActivity extends BaseSherlockFragmentActivity implements LoaderManager.LoaderCallbacks<AnonymousCategoryEntity>,View.OnClickListener
{
	private GridView gv_categories_choose;
	private View tv_next_step;
	private View btn_refresh;
	private int maxSelectNum;
	/**
	 * This is the same list the grid adapter is built from, so a grid position indexes straight
	 * into it.
	 */
	private List<AnonymousCategoryEntity.AnonymousCategoryDetailBean> beans;
	/**
	 * 当前选择了多少分类
	 */
	private int selectedNum =0;
	/**
	 * Holds category ids in the order they were picked. Each id is removed by value when
	 * deselected, so the list size tracks selectedNum.
	 */
	private ArrayList<String> selectedCategories = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categories_choose);
		initView();
		initData();
		addListeners();
	}

	private void initView()
	{
		gv_categories_choose = (GridView) findViewById(R.id.gv_categories_choose);
		tv_next_step = findViewById(R.id.tv_categories_choose_nextstep);
		btn_refresh = findViewById(R.id.no_data_reflash_bt);
	}

	private void initData()
	{
		this.refresh();
	}

	@Override
	public void addListeners()
	{
		super.addListeners();
		gv_categories_choose.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				if(beans == null)
				{
					return;
				}
				AnonymousCategoryEntity.AnonymousCategoryDetailBean bean = beans.get(position);

				if(bean==null)
				{
					return;
				}
				// Once the cap is reached, only new picks are refused, and a picked cell can still
				// be cleared. With maxSelectNum 3 and three picked, tapping a fourth cell shows
				// the toast, while tapping a picked one deselects it.
				if(selectedNum >= maxSelectNum && !bean.isSelected())
				{
					ToastUtils.makeText(GuideCategoriesChooseActivity.this,"最多能选" +maxSelectNum+"个",Toast.LENGTH_SHORT).show();
				} else
				{
					// The cell's tag holds its ImageView, and that ImageView's own tag may hold
					// the Bitmap to restore when the pick is cleared. Without a Bitmap, the
					// loading drawable is shown.
					ImageView iv = (ImageView) view.getTag();

					if (bean.isSelected())
					{
						Logger2.log("第" + position + "个没有被选中");
						Bitmap bit = (Bitmap) iv.getTag();
						if (null != bit)
						{
							iv.setImageBitmap(bit);
						} else
						{
							iv.setImageResource(R.drawable.course_loading);
						}
						bean.setSelected(false);
						selectedNum--;

						selectedCategories.remove(bean.getCategory_id());
					} else
					{
						Logger2.log("第" + position + "个被选中了");
						iv.setImageResource(R.drawable.icon_category_selected);
						bean.setSelected(true);
						selectedNum++;

						selectedCategories.add(bean.getCategory_id());
					}

					if(selectedNum <1)
					{
						tv_next_step.setEnabled(false);
					}else
					{
						tv_next_step.setEnabled(true);
					}
				}
			}
		});
		btn_refresh.setOnClickListener(this);
		tv_next_step.setOnClickListener(this);
	}

	@Override
	public Loader<AnonymousCategoryEntity> onCreateLoader(int id, Bundle args)
	{
		return new AnonymousCategoriesLoader(this);
	}

	@Override
	public void onLoadFinished(Loader<AnonymousCategoryEntity> loader, AnonymousCategoryEntity data)
	{
		// A response counts as successful only when its status string is "0". Any other status, or
		// a null result, shows a network toast and empty-view state 2.
		if(data != null && "0".equals(data.getStatus()))
		{
			AnonymousCategoryEntity.AnonymousCategoryBean content = data.getContent();
			if(content == null || content.getCategory_list() == null || content.getCategory_list().size()<1)
			{
				changeEmptyView(1);
				return;
			}else
			{
				this.maxSelectNum = content.getSelect_num();
				this.beans = content.getCategory_list();
				this.initGridView(beans);
				changeEmptyView(3);
			}
		}else
		{
			ToastUtils.showToast(R.string.networkIsUnavailable);
			changeEmptyView(2);
		}
	}

	@Override
	protected void refresh()
	{
		// restartLoader with id 0 drops any earlier loader for that id, so each refresh fetches
		// afresh and ends in onLoadFinished.
		getSupportLoaderManager().restartLoader(0,null,this);
	}

	@Override
	public void onLoaderReset(Loader<AnonymousCategoryEntity> loader)
	{

	}

	private void initGridView(List<AnonymousCategoryEntity.AnonymousCategoryDetailBean> data)
	{
		CategoryGridAdapter adapter = new CategoryGridAdapter(data,this);
		gv_categories_choose.setAdapter(adapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tv_categories_choose_nextstep:
				// The preferences are written before MainActivity starts, and finishing this
				// screen keeps back from returning to it.
				setThisActivityHasEntered(selectedCategories);
				Intent intent = new Intent(this, MainActivity.class);
				intent.putExtra(MainActivity.ACTION_SWITCHING, 1);
				startActivity(intent);
				ActivityAnimator.slideIn(this);
				GuideCategoriesChooseActivity.this.finish();
				break;
			case R.id.no_data_reflash_bt:
				changeEmptyView(0);
				refresh();
				break;
		}
	}

	/**
	 * Joins the ids with commas and no trailing comma, so ["3","7","12"] becomes "3,7,12", and
	 * marks the choice as done. commit writes synchronously.
	 */
	private void setThisActivityHasEntered(ArrayList<String> categoryIds)
	{
		StringBuilder temp = new StringBuilder();
		for(int i=0;i<categoryIds.size();i++)
		{
			if(i==categoryIds.size()-1)
			{
				temp.append(categoryIds.get(i));
			}
			else{
				temp.append(categoryIds.get(i)+",");
			}
		}
		String cate_ids = temp.toString();
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putBoolean("isCategoryChoose", true);
		editor.putString("anonymousCategories", cate_ids);
		editor.commit();
	}

	private long exitTime = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN))
		{
			// A second press within 2000 ms of the toast exits: presses at 10000 and 11500 ms
			// exit, while presses at 10000 and 12500 ms show the toast again. Returning true
			// consumes the key.
			if ((System.currentTimeMillis() - exitTime) > 2000)
			{
				ToastUtils.showToast("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			}
			else {
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
