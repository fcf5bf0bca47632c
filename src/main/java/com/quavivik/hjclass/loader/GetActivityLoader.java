/*
 * Fetches the current promotional activity for this install's channel and user token, and turns
 * the first entry of the response list into an ActivityModel, with both images loaded
 * synchronously. Every start of the loader forces a new load, and any exception in fetching or
 * parsing returns null.
 */
package com.quavivik.hjclass.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.quavivik.hjclass.model.ActivityModel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.net.URLEncoder;

import common.ApiUrls;
import util.AppPackageUtil;
import common.HttpUtils;
import common.UserHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetActivityLoader extends AsyncTaskLoader<ActivityModel> {

	
	public GetActivityLoader(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public ActivityModel loadInBackground() {
		
		try {
			String umeng = AppPackageUtil.getMetaValue(mContext,"UMENG_CHANNEL");
			// The token is URL-encoded for the query string here, while the share URL below gets
			// the raw token.
			String token = URLEncoder.encode(UserHelper.getToken(mContext), "UTF-8");
			String json = HttpUtils.request(ApiUrls.ACTIVITY_URL + "&source=" + umeng + "&token=" + token);
			if (null == json || 0 == json.length()) {
				return null;
			}
			
			JSONObject jsonObject = new JSONObject(json);
			
			ActivityModel model = new ActivityModel();
			
			if (jsonObject.has("Code")) {
				model.code = jsonObject.getInt("Code");
			}
			
			if (jsonObject.has("Message")) {
				model.message = jsonObject.getString("Message");
			}
			
			if (jsonObject.has("Value")) {
				JSONObject jsonObjectTmp = jsonObject.getJSONObject("Value");
				// Only the first list entry is read. An empty list or a missing field throws a
				// JSONException, which the outer catch turns into null.
				JSONArray jsonArray = jsonObjectTmp.getJSONArray("list");
				if (null != jsonArray) {
					model.title = jsonArray.getJSONObject(0).getString("Title");
					model.startDate = jsonArray.getJSONObject(0).getString("startDate");
					model.image1 = jsonArray.getJSONObject(0).getString("Img1");
					model.image2 = jsonArray.getJSONObject(0).getString("Img2");
					model.url = jsonArray.getJSONObject(0).getString("url");

					//转换url
					model.url = String.format(ApiUrls.ACTIVITY_SHARE_FORMAT, UserHelper.getToken(mContext), URLEncoder.encode(model.url, "UTF-8"));

					// Images are fetched only when both addresses are non-empty, so a model can
					// carry titles and urls while its bitmaps stay unset.
					if (null != model.image1
							&& 0 < model.image1.length()
							&& null != model.image2
							&& 0 < model.image2.length()) {
						model.bitmap1 = ImageLoader.getInstance().loadImageSync(model.image1);
						model.bitmap2 = ImageLoader.getInstance().loadImageSync(model.image2);
					}
				}
			}
			return model;
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		forceLoad();
	}
	
	private Context mContext = null;

}
