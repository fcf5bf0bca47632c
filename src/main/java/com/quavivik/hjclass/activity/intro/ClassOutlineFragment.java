/*
 * Shows a class outline as a flat list in which each unit row is followed by its lesson rows.
 * onCreateView inflates the layout and sets up the list below a placeholder header. It then takes
 * the class id from a serialized ClassModel argument, or else from the "classID" string argument,
 * and starts loader 0. onLoadFinished flattens the result through parseData into a new adapter, or
 * shows the failure state. Scroll events are forwarded to mScrollTabHolder tagged with mPosition.
 * adjustScroll and setShowPosction let the caller position the list.
 */
package com.quavivik.hjclass.activity.intro;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.ClassOutlineAdapter;
import com.quavivik.hjclass.adapter.model.ClassModel;
import com.quavivik.hjclass.adapter.model.ClassOutlineModel;
import com.quavivik.hjclass.loader.GetClassOutlineDetailLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import util.ListViewHelper;

/**
 * 课程大纲Fragment
 *
 */
public class ClassOutlineFragment extends BaseIntroFragment implements
		LoaderManager.LoaderCallbacks<ClassOutlineModel>, AbsListView.OnScrollListener {

	LoaderManager loaderManager = null;
	private GetClassOutlineDetailLoader mGetClassOutlineDetailLoader;
	public final static String KEY_CLASS_ID = "classID";
	private ClassModel mClassModel;
	private ClassOutlineAdapter adapter;
	/**
	 * Remains "" only if the arguments cannot be read. The string fallback below may also set it
	 * to null.
	 */
	private String classID = "";
	private IntroPriceControls headerView;
	
	private ListView mListView;
	
	/**
	 * Passed unchanged with every scroll event forwarded to mScrollTabHolder.
	 */
	private int mPosition = 1;  

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.include_class_outline, null);
		// Must run before the initLoader calls below, which would otherwise hit a null
		// loaderManager.
		setupData();
		setupViews(root);
		
		// Any exception here, such as from null arguments, is swallowed, and no loader is started,
		// so the list stays empty.
		try {
			mClassModel = (ClassModel) getArguments().getSerializable("data");
			if (mClassModel != null && mClassModel.content != null
					&& mClassModel.content.class_detail != null) {
				// Concatenating with "" turns class_id into a string whatever its field type.
				classID = "" + mClassModel.content.class_detail.class_id;
				loaderManager.initLoader(0, null, this);
			} else {
				// Same key as KEY_CLASS_ID. If this argument is absent, classID becomes null and
				// the loader is still started with it.
				classID = getArguments().getString("classID");
				loaderManager.initLoader(0, null, this);
			}
		} catch (Exception e) {
		}

		return root;
	}
	
	private void setupData(){
		loaderManager = getLoaderManager();
	}
	
	private void setupViews(View view){
		mListView = (ListView) view.findViewById(R.id.listView);
		
		mListView.setOnScrollListener(this);

		// The placeholder takes list position 0, so outline rows start at position 1, which
		// adjustScroll relies on.
		View headerView = View.inflate(getActivity(), R.layout.view_header_placeholder, null);
		mListView.addHeaderView(headerView);
		
		ListViewHelper.configure(mListView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A retained instance keeps its fields, such as classID and adapter, across configuration
		// changes of the activity.
		setRetainInstance(true);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public Loader<ClassOutlineModel> onCreateLoader(int id, Bundle args) {
		// Built with the application context, so the loader does not hold a reference to the
		// hosting activity.
		mGetClassOutlineDetailLoader = new GetClassOutlineDetailLoader(
				MainApplication.getContext(), classID);
		return mGetClassOutlineDetailLoader;
	}

	@Override
	public void onLoadFinished(Loader<ClassOutlineModel> loader,
			ClassOutlineModel data) {
		// Destroyed after the first delivery. midLoading reloads through restartLoader.
		loaderManager.destroyLoader(0);
		if (data != null && data.content != null
				&& data.content.outline_list != null) {
			// A new adapter is made on each load and replaces the previous list contents.
			adapter = new ClassOutlineAdapter(getActivity());

			List<OutlineForListViewModel> dataTodo = parseData(data);
			adapter.setData(dataTodo);

			mListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			changeEmptyView(3);
			// An outline_list with no units yields no rows. In that case the empty state with the
			// intro_outline_empty text replaces the shown state.
			if (adapter.getCount() == 0) {
				changeEmptyView(1);
				showEmpty(getString(R.string.intro_outline_empty));
			}
		} else {
			changeEmptyView(2);
			setRefreshModule();
		}
	}
	
	/**
	 * 空页面显示
	 * 
	 * @param content
	 */
	private void showEmpty(String content) {
		final View emptyView = root.findViewById(R.id.empty_view);
		((TextView) emptyView.findViewById(R.id.loading_empty_title_tv)).setText(content);
	}

	/**
	 * 解析请求的课程大纲数据
	 * @param data
	 * @return
	 */
	private List<OutlineForListViewModel> parseData(ClassOutlineModel data) {
		// Example: units U0 with lessons A and B, and U1 with no lesson_list, become [U0 (type 1,
		// num "0"), A (type 2), B (type 2), U1 (type 1, num "1")]. A unit's num is its zero-based
		// index; a lesson's num is its own lesson_num.
		List<OutlineForListViewModel> dataList = new ArrayList<OutlineForListViewModel>();

		List<ClassOutlineModel.ClassOutlineUnit> list = data.content.outline_list;
		if (list == null)
			return dataList;
		for (int i = 0; i < list.size(); i++) {
			OutlineForListViewModel oflvm = new OutlineForListViewModel();
			oflvm.type = 1;
			oflvm.num = i + "";
			oflvm.name = list.get(i).unit_name;
			dataList.add(oflvm);

			List<ClassOutlineModel.ClassOutlineLesson> id = list.get(i).lesson_list;
			if (id != null) {
				for (int k = 0; k < id.size(); k++) {
					OutlineForListViewModel ofvm = new OutlineForListViewModel();
					ofvm.type = 2;
					ofvm.name = id.get(k).lesson_name;
					ofvm.num = id.get(k).lesson_num;
					dataList.add(ofvm);
				}
			}
		}
		return dataList;
	}

	/**
	 * Row model for the adapter. type is 1 for a unit row and 2 for a lesson row.
	 */
	public static class OutlineForListViewModel implements Serializable {
		private static final long serialVersionUID = 1L;
		public int type;
		public String num;
		public String name;
	}

	@Override
	public void onLoaderReset(Loader<ClassOutlineModel> loader) {
	}

	@Override
	public void adjustScroll(int scrollHeight) {
		// With offset 0 and row 1 or a later row already at the top, the list is left where it is.
		// Otherwise the first outline row is placed scrollHeight pixels from the top; for example,
		// 120 puts it 120 px down.
		if(scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1){
			return;
		}
		mListView.setSelectionFromTop(1, scrollHeight);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Events are forwarded only while a holder is attached.
		if(mScrollTabHolder != null){
			mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, mPosition);
		}
	}
	

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void setShowPosction(int position) {
		if(mListView != null){
			// The position counts the placeholder header, so 0 selects the header and 1 selects
			// the first outline row.
			mListView.setSelection(position);
		}
	}

	@Override
	public void midLoading() {
		changeEmptyView(0);
		loaderManager.restartLoader(0, null, this);
	}
}
