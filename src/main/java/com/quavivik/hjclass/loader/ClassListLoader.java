/*
 * Pages through a list of classes that match a ClassFilter, and returns each page as a cursor over
 * locally stored rows. loadInBackground goes to the server when the filter demands it or the
 * page's cache record has expired, and otherwise reads the database. It falls back to the server
 * when the database has no rows. A server fetch clears the filter's rows on page 1, asks
 * HttpManager for a ClassListResult, bulk-inserts the converted models and then queries the
 * database with the same WHERE clause used for deletion. Across calls, the filter's
 * requestPageIndex, lastDataSize and status are shared state. RESULT_OK, RESULT_CODE and showMore
 * carry the outcome to the caller.
 */
package com.quavivik.hjclass.loader;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.enums.ClassFlagEnum;
import com.quavivik.hjclass.model.ClassFilter;
import com.quavivik.hjclass.model.ClassModel;
import com.quavivik.hjclass.model.result.ClassListResult;
import com.quavivik.hjclass.utils.network.ResponseResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

import common.ApiUrls;
import common.CacheRecordUtils;
import common.ClassEntity;
import common.ColumnUtils;
import common.ContentValuesConverter;
import common.HttpManager;
import common.HttpUtils;
import common.LogUtils;
import common.MessageContract;
import common.ResultCallback;
import common.SpannableUtils;

public class ClassListLoader extends BaseCursorLoader
{
	/**
	 * The Bundle passed to the constructors is kept only for reading the discount entry code.
	 */
	protected Context mContext = null;
	protected ClassFilter mFilter;
	protected Bundle mBundle;
	protected ResponseResult mResult;

	/**
	 * This constructor starts from a new default ClassFilter. The other constructor uses the
	 * caller's filter, which may be null.
	 */
	public ClassListLoader(Context context, Bundle args)
	{
		super(context);
		mContext = context;
		mFilter = new ClassFilter();
		mBundle = args;
	}

	public ClassListLoader(Context context, ClassFilter filter, Bundle args)
	{
		super(context);
		mContext = context;
		mFilter = filter;
		mBundle = args;
	}

	@Override
	public Cursor loadInBackground()
	{
		if(mFilter == null)
		{
			LogUtils.d("mFilter is null");
			// With no filter there is nothing to query, so the load returns null and the fields
			// that report the result are left untouched.
			return null;
		}

		if(mFilter.alwaysRequestServer() || needPullFromServer())
		{
			cursor = pullFromServer();
		}
		else
		{
			cursor = pullFromLocal();
		}

		if(cursor != null)
		{
			LogUtils.d("lastDataSize:" + mFilter.lastDataSize);
			// Page growth is tracked by row count. For example, if lastDataSize is 20 and the
			// cursor now holds 40 rows, updateStatus runs and lastDataSize becomes 40. If the
			// count stays at 20, updateStatus is skipped and lastDataSize stays 20.
			if(cursor.getCount() > (mFilter.lastDataSize))
			{
				mFilter.updateStatus();
			}
			mFilter.lastDataSize = cursor.getCount();
			LogUtils.d("now lastDataSize:" + mFilter.lastDataSize);
		}
		LogUtils.d("pageIndex:" + mFilter.pageIndex + ", next pageIndex:" + mFilter.requestPageIndex);

		return cursor;
	}

	private Cursor pullFromServer()
	{
		// Only the first page clears old rows for this filter, so later pages add to the rows
		// already stored.
		if(mFilter.requestPageIndex == 1)
		{
			clearDBData();
		}

		requestDataFromServer();
		// loadDataFromDB always sets RESULT_OK to true, so the value left by the request step is
		// saved here and restored after the read. This way the caller sees whether the fetch
		// worked, not merely that the query ran.
		boolean requestOk = RESULT_OK;
		Cursor result = loadDataFromDB();
		RESULT_OK = requestOk;
		return result;
	}

	private Cursor pullFromLocal()
	{
		cursor = loadDataFromDB();

		// When the database has no rows for this page, the server is tried instead. When it has
		// rows, showMore is set so the list still offers further pages.
		if(cursor.getCount() == 0)
		{
			cursor = pullFromServer();
		}
		else
		{
			showMore = true;
		}

		return cursor;
	}

	/**
	 * 设置拉取需要的条件判断
	 * @return true如果需要服务端拉取
	 */
	protected boolean needPullFromServer()
	{
		// Each page and filter sign has its own cache record, so page 2 can expire while page 1 is
		// still fresh.
		return CacheRecordUtils.isExpired(mContext, "class_center_list", mFilter.requestPageIndex, mFilter.getSign("class_center"));
	}

	protected String getDiscountCode()
	{
		if(mBundle == null)
		{
			return null;
		}
		return mBundle.getString("discount_entry_card_code");
	}

	protected Cursor loadDataFromDB()
	{
		// The LIMIT is built from requestPageIndex and pageSize, so the cursor covers the rows up
		// to the page being requested, as defined by buildLimit.
		String limit = SpannableUtils.buildLimit(mFilter.requestPageIndex, mFilter.pageSize);
		LogUtils.d("entry, categoryId=" + mFilter.categoryId + ", pageIndex=" + mFilter.requestPageIndex + ", limit=" + limit);

		//获取自定义的sql查询条件和值
		cursor = new ClassPorvider().query(MessageContract.CLASS_LIST_URI, ColumnUtils.getColumnNames(ClassEntity.class), genSQLWhereStr(), genSQLWhereValues(), limit);

		RESULT_OK = true;
		LogUtils.d("OK, cursor=" + (cursor == null ? "null" : cursor.getCount()));
		return cursor;
	}

	protected void requestDataFromServer()
	{
		HttpManager.getInstance().request(getRequestUrl(), getParams(), new TypeToken<ClassListResult>(){}.getType(), new ResultCallback<ClassListResult>(){

			@Override
			public void onSuccess(ResponseResult<ClassListResult> result)
			{
				LogUtils.d("onSuccess");
				mResult = result;
				// Only status 0 with data counts as success. A nonzero status sets RESULT_OK to
				// false and does not update RESULT_CODE.
				if(result != null && result.getStatus() == 0){
					ClassListResult data = result.getData();
					LogUtils.d("status:" + result.getStatus());

					if(data != null)
			        {
			            showMore = data.show_more;
			            LogUtils.d("more:" + showMore);
			            saveData2DB(data.class_list);
			            // For a discount entry or an always-server filter, the page is marked with
			            // setForceRefresh instead of having a fetch time recorded, so its cached
			            // rows are not recorded as a fresh cache entry.
			            if(getDiscountCode() != null || mFilter.alwaysRequestServer()){
			            	setForceRefresh();
			            }else{
			            	saveRequestRecord();
			            }
			            RESULT_CODE = result.getStatus();
			            RESULT_OK = true;
			        }
			        else
			        {
			        	// Empty data still sets showMore, so the list does not treat the missing
			        	// page as the end.
			        	showMore = true;
			        	RESULT_OK = false;
			        }
				}else{
					RESULT_OK = false;
				}
			}

			@Override
			public void onFailed(ResponseResult<ClassListResult> result)
			{
				LogUtils.d("onFailed");
				// mResult keeps the last response from either callback. RESULT_CODE is only
				// updated when a response object exists.
				mResult = result;
				showMore = true;
		        RESULT_OK = false;
				if(result != null){
					RESULT_CODE = result.getStatus();
				}
			}

		});
		// The logged value is whatever RESULT_OK holds once the request call returns.
		LogUtils.d("OK, RESULT_OK:" + RESULT_OK);
	}

	protected void saveRequestRecord()
	{
		CacheRecordUtils.saveRecord(mContext, "class_center_list", mFilter.requestPageIndex, mFilter.getSign("class_center"));
	}

	protected void setForceRefresh(){
		CacheRecordUtils.setForceRefresh(mContext, "class_center_list", mFilter.requestPageIndex, mFilter.getSign("class_center"));
	}

	/**
	 * 保存记录到db
	 * @param data
	 */
	protected void saveData2DB(ArrayList<ClassModel> data)
	{
		// A null or empty list inserts nothing, so after a page-1 clear the filter's rows stay
		// empty.
		if(data != null && !data.isEmpty())
		{
			ArrayList<Hashtable> hashTables = convertHashTable(data);
			// Each row is converted with the column name classification_id and the filter's
			// category id, which ties it to the classification_id=? condition that later reads it.
			ContentValues[] values = ContentValuesConverter.toContentValuesArray(hashTables, "classification_id", "" + mFilter.categoryId);
			int count = mContext.getContentResolver().bulkInsert(MessageContract.CLASS_LIST_URI, values);
			LogUtils.d("OK, total=" + hashTables.size() + ", success=" + count);
		}
		else
		{
			LogUtils.d("return, class_list null");
		}
	}

	/**
	 * 拉取前，先清空对应的数据
	 */
	protected void clearDBData()
	{
		// Deletion uses the filter's WHERE clause, so it removes only the rows that this category
		// and flag would show.
		mContext.getContentResolver().delete(MessageContract.CLASS_LIST_URI, genSQLWhereStr(), genSQLWhereValues());
		LogUtils.d("clearDBData");
	}

	protected String getRequestUrl()
	{
		return ApiUrls.BASE_URL + "classcenter/classlist";
	}

	protected HashMap<String, String> getParams()
	{
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("category_id", mFilter.categoryId + "");
		// getValidKeyword supplies the keyword, which is sent with the category and page index on
		// every request.
		params.put("keyword", mFilter.getValidKeyword());
		params.put("index", mFilter.requestPageIndex + "");
		// class_type is sent only when the filter has a flag, and the ordering fields only when
		// orderBy is positive.
		if(mFilter.classFlag != null)
		{
			params.put("class_type", mFilter.classFlag.getCode() + "");
		}
		if(mFilter.orderBy > 0){
			params.put("order_by", mFilter.orderBy + "");
			params.put("order_asc", "" + mFilter.orderDir);
		}
		return params;
	}

	protected HashMap<String, String> getHeader()
	{
		return HttpUtils.getHeaders();
	}

	protected String genSQLWhereStr()
	{
		StringBuilder sb = new StringBuilder();
		// The clause is built from whichever conditions apply. For example, categoryId 5 with a
		// flag whose code is 2 gives "classification_id=? and class_flag=?". A categoryId of 0
		// with that flag gives just "class_flag=?".
		if(mFilter.categoryId > 0)
		{
			sb.append("classification_id=?");
		}

		if(mFilter.classFlag != ClassFlagEnum.NULL)
		{
			//如果上面有where条件
			if(sb.length() > 0)
			{
				sb.append(" and ");
			}
			sb.append("class_flag=?");
		}
		return sb.toString();
	}

	protected String[] genSQLWhereValues()
	{
		// Values are added in the same order and under the same conditions as genSQLWhereStr, so
		// each ? gets the right value. For example, the clause above gets {"5", "2"}.
		ArrayList<String> temp = new ArrayList<String>();
		if(mFilter.categoryId > 0)
		{
			temp.add(mFilter.categoryId + "");
		}

		if(mFilter.classFlag != ClassFlagEnum.NULL)
		{
			temp.add(mFilter.classFlag.getCode() + "");
		}
		return temp.toArray(new String[temp.size()]);
	}

	protected ArrayList<Hashtable> convertHashTable(ArrayList<ClassModel> items)
	{
		// A null or empty input gives null rather than an empty list.
		if(items == null || items.size() == 0)
		{
			return null;
		}
		ArrayList<Hashtable> hashTables = new ArrayList<Hashtable>();

		ClassModel model;
		Hashtable table;
		for (Iterator iterator = items.iterator(); iterator.hasNext();)
        {
            model = (ClassModel) iterator.next();
            table = new Hashtable();
            table.put("class_id", model.class_id);
            table.put("class_name", model.class_name);
            table.put("class_short_name", model.class_short_name);
            table.put("class_midle_icon_url", model.class_midle_icon_url);
            table.put("class_big_icon_url", model.class_big_icon_url);
            table.put("class_origin_price", model.class_origin_price);
            table.put("class_open_time", model.class_open_time);
            table.put("class_end_time", model.class_end_time);
            table.put("class_valid_date", model.class_valid_date);
            table.put("total_lesson_num", model.total_lesson_num);
            table.put("long_time_class", model.long_time_class);
            // Booleans are stored as 1 or 0 integers.
            table.put("opening", model.opening ? 1 : 0);
            table.put("long_time_class", model.long_time_class ? 1 : 0);
            table.put("class_key", model.class_key);
            table.put("class_now_price", model.class_now_price);
            table.put("class_pc_price", model.class_pc_price);
            table.put("teacher_name", model.teacher_name);
            table.put("class_summery", model.summary);
            table.put("class_pc_price", model.class_pc_price);
            table.put("class_pc_price", model.class_pc_price);
            table.put("class_pc_price", model.class_pc_price);
            table.put("promotion_img_url", model.promotion_img_url);
            table.put("contact_qq", model.contact_qq);
            table.put("contact_phone", model.contact_phone);
            table.put("interested_count", model.interested_count);
            // class_flag comes from the filter, not the model, so stored rows carry the flag they
            // were fetched under, which is what the class_flag=? query matches.
            table.put("class_flag", mFilter.classFlag.getCode());
            table.put("special_promotion_img_url", model.special_promotion_img_url);
            // When there is no discount price, an empty string is stored rather than leaving the
            // column out.
            if(model.vipDiscountInfo != null && !TextUtils.isEmpty(model.vipDiscountInfo.discountPrice)){
            	table.put("vip_preferential_money", model.vipDiscountInfo.discountPrice);
            }else{
            	table.put("vip_preferential_money", "");
            }
            hashTables.add(table);
        }

		return hashTables;
	}

	public void refresh(){
		// The request runs on a new thread, without clearing the first page first. Observers of
		// CLASS_LIST_URI are then notified so they can reload from the database.
		new Thread(new Runnable(){

			@Override
			public void run()
			{
				requestDataFromServer();
				mContext.getContentResolver().notifyChange(MessageContract.CLASS_LIST_URI, null);
			}

		}).start();
	}

	public ResponseResult getRequestResult(){
		// The value is null until a request callback has run.
		return mResult;
	}
}
