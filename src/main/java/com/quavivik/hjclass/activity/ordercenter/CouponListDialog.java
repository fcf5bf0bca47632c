/*
 * Presents a dialog where the user picks a coupon, chooses none, or goes on to add a new one, and
 * reports the choice through a CouponSelectListener. Coupons come from two places: local unbound
 * ones read from the tcoupon table, and the list returned by a loader started in onCreateView.
 * Each load result rebuilds the shared source list, which the adapter holds by reference, so
 * clearing source also empties what the list shows. Pull-down and the retry view restart the same
 * loader id 0, and after each load the empty view switches between its loading, empty, error and
 * hidden states.
 */
package com.quavivik.hjclass.activity.ordercenter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.app.LoaderManager.LoaderCallbacks;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.CouponModel;
import com.quavivik.hjclass.adapter.model.CouponModel.Coupon;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.loader.GetCouponListLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import common.ActivityStatsTracker;

public class CouponListDialog extends DialogFragment implements LoaderCallbacks<CouponModel> {

	private View root = null;

	private View no_coupon, add_coupon, cancel;

	private PullToRefreshListView listview;

	/**
	 * Backing list for the rows; once a load has finished the adapter holds this same list object,
	 * and onItemClick reads it with the row position minus one.
	 */
	private List<CouponModel.Coupon> source;

	private CouponSelectListener mSelectCouponListener;

	public void setSelectCouponListener(CouponSelectListener listener) {
		mSelectCouponListener = listener;
	}

	private View empView;
	private CouponAdapter adapter;
    private View refreshButton;

	/**
	 * Creates source at construction so the listeners can clear and read it even before any load
	 * has finished.
	 */
	public CouponListDialog() {
		bindData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.intro_discount_dialog_style);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.dialog_discount_list, container, false);
		findViews(root);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#80000000")));
        // The loader manager is kept in a field because refresh and pull-to-refresh restart the
        // loader through it, so they only work once the view has been created.
        loaderManager = getLoaderManager();
		loaderManager.initLoader(0, null, this);
		return root;
	}

	private void bindData() {
		source = new ArrayList<CouponModel.Coupon>();
	}

	private void findViews(View view) {
		no_coupon = view.findViewById(R.id.no_coupon);
		add_coupon = view.findViewById(R.id.add_coupon);
		cancel = view.findViewById(R.id.cancel);
		listview = (PullToRefreshListView) view.findViewById(R.id.listview);
		empView = view.findViewById(R.id.empty_view);
		listview.setEmptyView(empView);
		adapter = new CouponAdapter(getActivity());
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(listViewItemOnclickListener);
		listview.setOnRefreshListener(myRefreshListener);
        // The retry button sits inside the empty view, and clicking it goes through
        // myOnClickListener to refresh.
        if(empView != null){
            refreshButton = empView.findViewById(R.id.running_prompt_ll);
        }
		// Only a pull down from the top triggers a reload; onPullUpToRefresh does nothing.
		listview.setMode(Mode.PULL_FROM_START);

		no_coupon.setOnClickListener(myOnClickListener);
		add_coupon.setOnClickListener(myOnClickListener);
		cancel.setOnClickListener(myOnClickListener);
        refreshButton.setOnClickListener(myOnClickListener);
	}


	AdapterView.OnItemClickListener listViewItemOnclickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Subtracts one from the row position before indexing source, and any failure in the
			// lookup or in the listener call is ignored; the dialog is dismissed in every case,
			// even when nothing was selected.
			int i = position - 1;
			try {
				CouponModel.Coupon coupon = source.get(i);
				sendLisener(coupon);
			} catch (Exception e) {
			}
			dismissAllowingStateLoss();
		}

	};

	private void sendLisener(Coupon coupon) {
		if (mSelectCouponListener != null) {
			mSelectCouponListener.onCouponSelected(coupon);
		}
	}

	/** 回调接口 */
	public interface CouponSelectListener {
		/** 无优惠券 */
		public void onNoCoupon();

		/** 绑定新优惠券 */
		public void onAddCoupon();

		/** 优惠券已选择 */
		public void onCouponSelected(Coupon coupon);

	}

    private LoaderManager loaderManager = null;

	private GetCouponListLoader mGetCouponListLoader;

	@Override
	public Loader<CouponModel> onCreateLoader(int id, Bundle args) {
		if (getActivity() != null) {
			mGetCouponListLoader = new GetCouponListLoader(getActivity());
		}
		return mGetCouponListLoader;
	}

	OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Each button except retry dismisses the dialog first and then notifies the listener
			// if one is set; adding a coupon also records a stats event.
			switch (v.getId()) {
			case R.id.no_coupon:// 不使用优惠券
				dismissAllowingStateLoss();
				if (mSelectCouponListener != null) {
					mSelectCouponListener.onNoCoupon();
				}
				break;
			case R.id.add_coupon:// 绑定新的优惠券
				dismissAllowingStateLoss();
				if (mSelectCouponListener != null) {
					mSelectCouponListener.onAddCoupon();
				}
				ActivityStatsTracker.trackAddCouponClick(MainApplication.getContext());
				break;
			case R.id.cancel:
				dismissAllowingStateLoss();
				break;
            case R.id.running_prompt_ll:
                refresh();
                break;
			}

		}

	};
	
	/**
	 * Shows the loading state (flag 0) and restarts loader 0, which delivers a fresh result to
	 * onLoadFinished.
	 */
	private void refresh(){
		changeEmptyView(0);
		loaderManager.restartLoader(0, null, this);
	}

	OnRefreshListener2<ListView> myRefreshListener = new OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Disables pulling so a second refresh cannot start while this one runs, and
			// onLoadFinished turns pull-from-start back on. Clearing source also empties the
			// adapter, since the adapter holds the same list.
			listview.setMode(Mode.DISABLED);
			adapter.notifyDataSetInvalidated();
			source.clear();
			adapter.notifyDataSetChanged();
            loaderManager.restartLoader(0, null, CouponListDialog.this);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		}

	};

	@Override
	public void onLoadFinished(Loader<CouponModel> loader, CouponModel model) {
		if (source.size() > 0) {
			source.clear();
		}
		source.addAll(this.getLocalUnbandCoupon());
		listview.onRefreshComplete();
		listview.setMode(Mode.PULL_FROM_START);
		if (model != null && model.content != null && model.content.coupon_list != null) {
			source.addAll(model.content.coupon_list);
			// Merging through a HashSet drops entries that are equal by Coupon's equals and
			// hashCode, for example a local coupon the server also returns. The set does not keep
			// insertion order, so the rows come back in hash order.
			Set<Coupon> set = new HashSet<CouponModel.Coupon>();
			set.addAll(source);
			source.clear();
			source.addAll(set);
			adapter.setCoupons(source);
			adapter.notifyDataSetChanged();
			setEmptyViewStatus(true);
		} else {
			adapter.setCoupons(source);
			adapter.notifyDataSetChanged();
			setEmptyViewStatus(false);
		}
	}
	/** 获取本地未绑定用户的优惠券*/
	private List<Coupon> getLocalUnbandCoupon() {
		// Selects rows whose isbinduser is the string false and whose status is 0, and copies each
		// named column into a new Coupon. Any exception is printed and the coupons read so far are
		// returned, so a failed query gives an empty or partial list instead of an error. The
		// cursor is closed in finally either way.
		List<Coupon> coupons = new ArrayList<CouponModel.Coupon>();
		Cursor cursor = null;
		String sql = "select *  from  tcoupon where isbinduser=? and status =? ";

		try {
			cursor = new ClassPorvider().rawQuery(sql, new String[] { "false", 0 + "" });
			while (cursor.moveToNext()) {
				Coupon coupon = new Coupon();
				coupon.code = cursor.getString(cursor.getColumnIndex("code"));
				coupon.title = cursor.getString(cursor.getColumnIndex("title"));
				coupon.discount_type = cursor.getString(cursor.getColumnIndex("discount_type"));
				coupon.discount_fee = cursor.getString(cursor.getColumnIndex("discount_fee"));
				coupon.discount = cursor.getString(cursor.getColumnIndex("discount"));
				coupon.isbinduser = cursor.getString(cursor.getColumnIndex("isbinduser"));
				coupon.begindate = cursor.getString(cursor.getColumnIndex("begindate"));
				coupon.expireddate = cursor.getString(cursor.getColumnIndex("expireddate"));
				coupon.encrypt_code = cursor.getString(cursor.getColumnIndex("encrypt_code"));
				coupons.add(coupon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return coupons;

	}

	public class CouponAdapter extends BaseAdapter {
		/**
		 * Set by setCoupons; until then it is null and getCount reports zero rows.
		 */
		List<CouponModel.Coupon> coupons;
		LinearLayout footerView = null;
		Context context = null;
		LayoutInflater inflater;

		public CouponAdapter(Context context) {
			this.context = context;
			this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return coupons == null ? 0 : coupons.size();
		}

		public void setCoupons(List<CouponModel.Coupon> coups) {
			coupons = coups;
		}

		public Object getItem(int location) {
			return coupons == null ? null : coupons.get(location);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CouponViewHolder holder = null;
			// Inflates a row and caches its subviews in a holder only for new rows; recycled rows
			// get their holder back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.coupon_list_item, parent, false);
				holder = new CouponViewHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.name);
				holder.hookView = convertView.findViewById(R.id.hook);
				holder.lineView = convertView.findViewById(R.id.line);
				convertView.setTag(holder);
			} else {
				holder = (CouponViewHolder) convertView.getTag();
			}
			holder.titleView.setText(coupons.get(position).title);
			// The check mark is hidden first because a recycled row may still show it from another
			// coupon. It is shown again only when the host is an OrderConfirmActivity whose
			// current coupon has the same code. Errors in this check, such as a row with a null
			// code, are ignored and leave the mark hidden.
			holder.hookView.setVisibility(View.GONE);
			try {
				if (getActivity() instanceof OrderConfirmActivity) {
					Coupon c = ((OrderConfirmActivity) getActivity()).getNowCoupon();
					if (c != null && coupons.get(position).code.equals(c.code)) {
						holder.hookView.setVisibility(View.VISIBLE);
					}
				}
			} catch (Exception e) {
			}
			return convertView;
		}

		class CouponViewHolder {
			TextView titleView;
			View hookView;
			View lineView;
		}

	}

	@Override
	public void onLoaderReset(Loader<CouponModel> loader) {
	}

    /**
     * Maps a load outcome to an empty view flag: no usable response gives 2, a response with no
     * rows gives 1, and a response with rows gives 3, which hides all three empty view parts.
     */
    private void setEmptyViewStatus(boolean isNetFinish) {
        if(!isNetFinish){
            changeEmptyView(2);
        }else{
            if(adapter.getCount() == 0){
                changeEmptyView(1);
            }else{
                changeEmptyView(3);
            }
        }
    }

    /**
     * 改变空页面的显示布局
     * <p/>
     * 参数说明：0 ：加载中
     * 1 ：空
     * 2 ：网络错误
     * <p/>
     * 其他：无显示状态
     */
    public void changeEmptyView(int flag) {
        // Does nothing when the layout has no empty view.
        if (empView == null)
            return;
        View running_running_ll = empView.findViewById(R.id.runing_running_ll);
        View running_prompt_ll = empView.findViewById(R.id.running_prompt_ll);
        View running_empty_ll = empView.findViewById(R.id.running_empty_ll);

        TextView emptyTitle = (TextView)empView.findViewById(R.id.loading_empty_title_tv) ;

        switch (flag) {
            case 0:
                running_running_ll.setVisibility(View.VISIBLE);
                running_prompt_ll.setVisibility(View.GONE);
                running_empty_ll.setVisibility(View.GONE);
                break;
            case 1:
                running_running_ll.setVisibility(View.GONE);
                running_prompt_ll.setVisibility(View.GONE);
                running_empty_ll.setVisibility(View.VISIBLE);
                // The text is set only while the fragment is added, because getResources needs an
                // attached activity.
                if(isAdded()){
                    emptyTitle.setText(getResources().getString(R.string.discount_str_empty_coupon));
                }
                break;
            case 2:
                running_running_ll.setVisibility(View.GONE);
                running_prompt_ll.setVisibility(View.VISIBLE);
                running_empty_ll.setVisibility(View.GONE);
                break;
            default:
                running_running_ll.setVisibility(View.GONE);
                running_prompt_ll.setVisibility(View.GONE);
                running_empty_ll.setVisibility(View.GONE);
                break;
        }
    }


}
