/*
 * Shows a pull-to-refresh list of coupons of one type, taken from the coupon_type argument, and
 * opens class selection for a clicked coupon. Type 1 fetches coupons through loader 2, while types
 * 2 and 3 verify comma-joined codes from the local tcoupon table through loader 1. A fetch is
 * discarded when the local table still holds unbound codes, and a verification of those codes
 * fills the list instead. A row click runs a separate check loader 3 behind a waiting dialog, and
 * its result starts SelectClassActivity. setupview and setupData must run before any loader
 * starts, since the callbacks use the adapter and loaderManager.
 */
package com.quavivik.hjclass.activity.discount;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.classselect.SelectClassActivity;
import com.quavivik.hjclass.activity.ordercenter.OrderGenerateDailog;
import com.quavivik.hjclass.adapter.CouponListAdapter;
import com.quavivik.hjclass.adapter.model.CouponModel;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.framework.BaseSherlockFragment;
import com.quavivik.hjclass.loader.BaseCursorLoader;
import com.quavivik.hjclass.loader.CheckCouponLoader;
import com.quavivik.hjclass.loader.DiscountLoader;
import com.quavivik.hjclass.utils.HJToast;

import common.AccountHelper;
import util.ClickHelper;

/**
 * 折扣信息fragment
 */
public class DiscountFragment1 extends BaseSherlockFragment implements LoaderManager.LoaderCallbacks<Cursor>{
	
    /**
     * 当前的优惠券类型
     * -1 初始化默认值
     * 2 优惠卡
     * 1 优惠券
     * 3 扣扣课程编号
     */
	private int mCouponType = -1;

	//获取或读取优惠券
	private static final int ACTION_GET = 2;
	//核对优惠券
	private static final int ACTION_VERIFICATION = 1;
	//检查所点击的优惠券
	private static final int ACTION_CHECK_COUPON = 3;
	
	/**
	 * Created in setupview with no cursor; the loader callbacks supply and replace its cursor.
	 */
	private CouponListAdapter adapter = null;
	
	/**
	 * Set in setupData, which onCreateView calls before initLoader, so no loader call happens
	 * while it is null.
	 */
	private LoaderManager loaderManager = null;
	/**
	 * Created on first use and reused for every later check.
	 */
	private OrderGenerateDailog checkDialog;
	
	
	//空面板部分相关
	private View empty_view;
	/**
	 * Stays null when the layout has no empty_view, which is why showEmpty checks it.
	 */
	private TextView empty_view_text;
	
	/**
	 * A status above 0 marks a coupon that cannot be used, so only status 0 with a non-blank code
	 * starts a check; a blank code does nothing.
	 */
	AdapterView.OnItemClickListener listViewItemOnclickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if( !AccountHelper.isNetworkAvailable(MainApplication.getContext())){
				HJToast.show(R.string.networkIsUnavailable);
				return ;
			}
			if(ClickHelper.isFastClick()){
				return;
			}
			Cursor cursor = adapter.getCursor();
			if( null != cursor ){
				// The click position is reduced by one before reading the cursor, so list position
				// 1 reads cursor row 0.
				cursor.moveToPosition(position-1);
				String coupon_code = cursor.getString(cursor.getColumnIndex("code"));
				int states = cursor.getInt(cursor.getColumnIndex("status"));
				if( states > 0 ){
					HJToast.show(R.string.error_coupon_not_used);
				}else{
					Bundle bundle = new Bundle();
					bundle.putString("code", coupon_code);
					if( null != coupon_code && coupon_code.trim().length()>0 ){
						 showDailog();
						 // restartLoader discards any earlier check still running, so only the
						 // latest click reaches onLoadFinished.
						 loaderManager.restartLoader(ACTION_CHECK_COUPON, bundle, itemClickListener);
						 BIUtils.trackCouponClick(MainApplication.getContext(), coupon_code);
					}
				}
			}
		}
	};
	
	/**
	 * Callbacks for the single-coupon check; they are kept apart from the fragment's own Cursor
	 * callbacks because this loader delivers an Object.
	 */
	LoaderManager.LoaderCallbacks<Object> itemClickListener = new LoaderManager.LoaderCallbacks<Object>() {
		@Override
		public void onLoaderReset(Loader<Object> arg0) {}
		
		@Override
		public void onLoadFinished(Loader<Object> loader, Object data) {
			// Destroying the loader first keeps a finished check from being delivered again when
			// the fragment is shown later.
			loaderManager.destroyLoader(ACTION_CHECK_COUPON);
			hideDailog();
			if( null == data ){ return; }
			if( data instanceof CouponModel ){
				try {
					CouponModel coupondate = (CouponModel)data;
					// Only the first coupon in the reply is passed on; a missing content or empty
					// coupon_list ends in the catch, and no screen opens.
					CouponModel.Coupon coupon = coupondate.content.coupon_list.get(0);
					Intent intent = new Intent(getActivity(), SelectClassActivity.class);
					intent.putExtra("coupon_info", coupon);
					getActivity().startActivity(intent);
				}catch(Exception E){}
			}
			
		}
		
		@Override
		public Loader<Object> onCreateLoader(int arg0, Bundle bundle) {
			String coupon_code = bundle.getString("code");
			return new CheckCouponLoader(MainApplication.getContext(), coupon_code);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // Read before super.onCreate; without a coupon_type argument the type stays -1 and
	    // onCreateView starts no loader.
	    Bundle mBundle = getArguments();
	    if( null != mBundle && mBundle.containsKey("coupon_type") ){
	        mCouponType = mBundle.getInt("coupon_type");
	    }
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup group,
			Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.frag_discount_list, null);
		setupview(root);
		setupData();
		if( mCouponType!= -1){
			initLoader();
		}
		return root;
	}
	
	/**
	 * initLoader for verification reuses an existing loader with the same id, so a recreated view
	 * gets the earlier result again. The fetch is always restarted, and any type other than 1, 2
	 * or 3 loads nothing.
	 */
	public void initLoader(){
		if( mCouponType == 2 || mCouponType == 3 ){
			// For example, stored codes A1 and B2 of type 2 give "A1,B2", which goes to the verify
			// loader under "coupon_data".
			String coupon_code = getCouponCode(mCouponType);
			if( null != coupon_code && coupon_code.length()>0 ){
				Bundle bundle = new Bundle();
				bundle.putString("coupon_data", coupon_code);
				loaderManager.initLoader(ACTION_VERIFICATION, bundle, this);
			}else {
				showEmpty();
			}
		}else if( mCouponType == 1 ){
			loaderManager.restartLoader(ACTION_GET, null, this);
		}
	}
	
	private void setupData(){
		loaderManager = getLoaderManager();
	}
	
	// 对象关联
	private void setupview(View view) {
		pullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.discount_listview);
		empty_view = view.findViewById(R.id.empty_view);
		if (null != empty_view) {
			empty_view_text = (TextView) empty_view.findViewById(R.id.loading_empty_title_tv);
		}
		adapter = new CouponListAdapter(getActivity(),null,mCouponType);
		pullToRefreshView.setOnRefreshListener(myRefreshListener);
		pullToRefreshView.setAdapter(adapter);
		pullToRefreshView.setOnItemClickListener(listViewItemOnclickListener);
	}

	/**
	 * 显示等待对话框
	 */
	private void showDailog() {
		try {
			if (getActivity().isFinishing() || null == getActivity()) {
				return;
			}
			if (checkDialog == null) {
				checkDialog = new OrderGenerateDailog(getActivity());
			}
			checkDialog.setNoteText(getString(R.string.coupon_checking));
			if (!checkDialog.isShowing()) {
				checkDialog.show();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * 隐藏等待对话框
	 */
	private void hideDailog() {
		try {
			if (getActivity().isFinishing()) {
				return;
			}
			if (null != checkDialog && checkDialog.isShowing()) {
				checkDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * pullrefresh下拉刷新
	 * 重新加载优惠券数据
	 */
	public void refresh(){
		if( mCouponType == 2 || mCouponType == 3 ){
			String coupon_code = getCouponCode(mCouponType);
			if( null != coupon_code && coupon_code.length()>0 ){
				Bundle bundle = new Bundle();
				bundle.putString("coupon_data", coupon_code);
				loaderManager.restartLoader(ACTION_VERIFICATION, bundle, this);
			}else {
				// No loader runs on this path and onLoadFinished will never be called, so the
				// refresh indicator must be stopped here.
				showEmpty();
				pullToRefreshView.onRefreshComplete();
			}
		}else if( mCouponType == 1 ){
			loaderManager.restartLoader(ACTION_GET, null, this);
		}
	}
	
	/**
	 * The text is chosen by type; any other type keeps the layout's existing text.
	 */
	private void showEmpty(){
		changeEmptyView(1);
		if (empty_view_text == null) {
			return;
		}
		switch (mCouponType) {
		case 1:
			empty_view_text.setText(getString(R.string.discount_str_empty_coupon));
			break;
		case 2:
			empty_view_text.setText(getString(R.string.discount_str_empty_card));
			break;
		case 3:
			empty_view_text.setText(getString(R.string.discount_str_empty_code));
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
		// Id 3 never comes here, because the coupon check uses itemClickListener as its callbacks,
		// so any id other than 1 or 2 returns null.
		if( id == ACTION_VERIFICATION ){
			return new DiscountLoader(getActivity(), DiscountLoader.ACTION_VERIFY, mCouponType, bundle);
		}else if( ACTION_GET == id ){
			return new DiscountLoader(getActivity(), DiscountLoader.ACTION_GET, mCouponType, null);
		}
		return null;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		
		// Without an account token the new cursor is not shown and the list keeps its previous
		// contents.
		String token  = AccountHelper.getAccountToken(MainApplication.getContext());
		if( null == token || token.length() == 0 ){
			pullToRefreshView.onRefreshComplete();
			return ;
		}
		
		if( loader instanceof BaseCursorLoader ){
			BaseCursorLoader cursorloader = (BaseCursorLoader)loader;
			int statusCode = cursorloader.getLoaderStatusResultCode();
			// A non-zero status only shows a toast, and the cursor is still displayed below.
			if( statusCode != 0 ){
				if( !AccountHelper.isNetworkAvailable(MainApplication.getContext( ))){
					HJToast.show(R.string.networkIsUnavailable);
				}else{
					HJToast.show(R.string.error_coupon_data);
				}
			}
		}
		// ACTION_GET is the fetch. If unbound local coupons exist, this fetch result is not shown.
		// Verification runs with those codes and its result fills the list instead.
		if( loader.getId() == ACTION_GET ){
			//检查是否有未绑定用户的优惠券需要核对
			String sCoupon =  getUnboundCoupon();
			if( null != sCoupon && sCoupon.length()>0 ){
				// The fetch loader is destroyed before the verification starts, so its cursor is
				// released and never reaches the adapter.
				loaderManager.destroyLoader(loader.getId());
				startVerificationLoader(sCoupon);
			}else {
				reflashUi(cursor);
			}
		}else{
			reflashUi(cursor);
		}
	}
	
	private void reflashUi(Cursor cursor){
		// The empty check runs after the swap, so the count reflects the new cursor, and a null
		// cursor also ends in the empty panel.
		pullToRefreshView.onRefreshComplete();
		changeEmptyView(3);
		adapter.swapCursor(cursor);
		adapter.notifyDataSetChanged();
		//显示空面板
		if( adapter.getCount() == 0 ){
			showEmpty();
		}
	}
	
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Drops the adapter's reference to the cursor that the loader is releasing.
		adapter.swapCursor(null);
	}

	/**
	 * 用未绑定的优惠券重新核对
	 * @param sCoupon
	 */
	public void startVerificationLoader(String sCoupon){
		Bundle bundle = new Bundle();
		bundle.putString("coupon_data", sCoupon);
		// Uses the same loader id as the type 2 and 3 verification, so onCreateLoader builds a
		// verify loader with these codes and this mCouponType.
		loaderManager.restartLoader(ACTION_VERIFICATION, bundle, DiscountFragment1.this);
	}
	
	/**
	 * Collects codes whose isbinduser column holds the string "false", so rows that store the
	 * value in any other form are left out. Codes A1 and B2 return "A1,B2", and an empty table
	 * returns "".
	 */
	private String getUnboundCoupon(){
		Cursor cursor = null;
		String result = "";
		try {
			ClassPorvider porvider = new ClassPorvider();
			cursor = porvider.rawQuery("select code  from  tcoupon where isbinduser=?", new String[]{"false"});
			while(cursor.moveToNext()){
				result  += cursor.getString(cursor.getColumnIndex("code"))+",";
			}
			//去掉右边的【，】
			if( null != result && result.trim().length()>0 ){
				// Removes only the last character, which is the comma added after the final code.
				result = result.substring(0,(result.length()-1));
			}
		} catch (Exception e) {}
		finally {
			if( null != cursor ){
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * 根据型别返回数据库表中的值
	 * @param couponType
	 * @return
	 */
	private String getCouponCode(int couponType){
		Cursor cursor = null;
		String result = "";
		try {
			ClassPorvider porvider = new ClassPorvider();
			cursor = porvider.rawQuery("select code  from  tcoupon where coupon_type=?", new String[]{""+couponType});
			while(cursor.moveToNext()){
				result  += cursor.getString(cursor.getColumnIndex("code"))+",";
			}
			//去掉右边的【，】
			if( null != result && result.trim().length()>0 ){
				result = result.substring(0,(result.length()-1));
			}
		} catch (Exception e) {}
		finally{
			if( null != cursor ){
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Only pulling down does anything, and pulling up is left empty.
	 */
	PullToRefreshBase.OnRefreshListener2<ListView> myRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			if (!AccountHelper.isNetworkAvailable(MainApplication.getContext())) {
				HJToast.show(R.string.networkIsUnavailable);
				// When offline no load starts, so the indicator is stopped here by a completion
				// posted 200 ms later instead of being called at once.
				pullToRefreshView.postDelayed(new Runnable() {
					@Override
					public void run() {
						pullToRefreshView.onRefreshComplete();
					}
				}, 200);
				return;
			}
			refresh();
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			
		}
	};
}
