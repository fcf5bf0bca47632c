/*
 * Sends word lookups through API after removing the characters SplitController flags, and adapts
 * API's reply to the caller's HttpCallback. doDictWord rejects words over 40 characters with
 * "toolong" before any request. doSplitWord sends both the word and a fuzzy sentence, each
 * filtered first. Both wrap the caller's callback in the inner Callback, which forwards data as is
 * and turns a -1 status tagged with NET_WORK_ERROR into that constant.
 */
package com.quavivik.supermenu.client;

import android.content.Context;
import android.text.TextUtils;

import com.quavivik.supermenu.controller.SplitController;
import com.quavivik.supermenu.interf.IDictRequest;

import java.util.Map;

import common.ResponseCallback2;

/**
 * DefaultDictRequest
 * 
 * 单词释义请求的默认实现
 * 如果调用者希望使用自己的请求方式，实现接口 IDictRequest 即可, 通过FloatWindowController替换即可
 * 
 *
 */
public class DefaultDictRequest implements IDictRequest{

	/**
	 * Error string passed to onFail for a network failure; FloatWindowController compares against
	 * it to pick its network error view.
	 */
	public static final String NET_WORK_ERROR = "com.android.volley.TimeoutError";

	private Context context;
	
	public DefaultDictRequest(Context context) {
		this.context = context;		
	}
			
	@Override
	public void doDictWord(String word, String lang,HttpCallback callback) {
		// The length is checked before filtering, so a 45-character word is rejected even if
		// filtering would shorten it; a null word throws here.
		if(word.length() > 40){
			callback.onFail("toolong");
			return;
		}		
		word = filterFeatureChar(word);
        API.translateWord(context,lang,"cn",word, new Callback(callback));
	}
	
	/**
	 * 接口请求回调
	 */
	class Callback extends ResponseCallback2<String>{
		
		private HttpCallback callback;
		private Callback(HttpCallback callback){
			this.callback = callback;
		}
		
		@Override
		public void onSuccess(int statusCode, String data, Map<String, String> headers, boolean fromCache, long spentTime, String requestId) {
			if(callback != null){
				callback.onSuccess(data);			
			}
		}
		@Override
        public void onFail(int statusCode, String error, Map<String, String> headers, boolean fromCache, long spentTime, String requestId) {
             if(callback != null){
                 // Only a -1 status whose requestId equals NET_WORK_ERROR is reported as that
                 // constant; every other failure passes the raw error on, which may be null.
                 if(statusCode == -1 && !TextUtils.isEmpty(requestId) && requestId.equals(NET_WORK_ERROR)){
                     callback.onFail(NET_WORK_ERROR);
                 }else{
                     callback.onFail(error);
                 }
             }
        }
	}

	@Override
	public void doSplitWord(String word, String lang, String fuzzyWord,
			final HttpCallback callback) {
		// Unlike doDictWord, there is no length limit on this path.
		word = filterFeatureChar(word);
		fuzzyWord = filterFeatureChar(fuzzyWord);
		API.splitWord(context,lang,"cn",word, fuzzyWord, new Callback(callback));
	}
	
	/**
	 * 去除特殊字符
	 * @param str
	 */
	private String filterFeatureChar(String str){
		// Each char that isFeatureChar flags is dropped and the rest keep their order; empty input
		// gives an empty string.
		char[] chars = str.toCharArray();
		StringBuilder sb = new StringBuilder();
		for(char c : chars){
			if(!SplitController.isFeatureChar(c)){
				sb.append(c);
			}
		}
		return sb.toString();
		
	}
	
}
