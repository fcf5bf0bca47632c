/*
 * Shows one subtitle line that follows playback time. The one-argument constructor inflates a
 * layout holding a TextView and at once reads a JSON array from "subtitle.sub" under the stored
 * lesson path, keeping each element's text and start and end times keyed by its array position.
 * Callers then pass the current time to updateSubtitle, which shows a matching entry's text or
 * blanks the view.
 */
package com.zenrevan.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrevan.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import core.PreferenceStore;
import core.StringUtils;
import core.TimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubtitleWidget extends LinearLayout {
	
	View subtitleView = null;
	TextView subtitleText = null;
	
	private Map<Integer, SubtitleEntry> subtitleMap = null;
	
	final String subtitleJson = "[{\"text\":\"Your voice reflects your whole health 2013 physical, mental and spiritual.The hallmarks of a healthy voice are versatility, sensitivity, warmth and purity of tone: clear, bright and open with no hint of forcing or straining. \",\"index\":1,\"endTime\":\"00:04\",\"startTime\":\"00:00\"},"
			+ "{\"text\":\"Above all the healthy voice possesses vitality 2013 \",\"index\":2,\"endTime\":\"00:11\",\"startTime\":\"00:08\"},"
			+ "{\"text\":\"the abundance of vital energy that can triumph over hardship,disappointment and pain.\",\"index\":3,\"endTime\":\"00:18\",\"startTime\":\"00:13\"}]";

	/**
	 * Only this constructor inflates the view and loads entries; updateSubtitle and clear depend
	 * on the fields it fills.
	 */
	public SubtitleWidget(Context context) {
		super(context);
		
		
		LayoutParams p = new LayoutParams(LayoutParams.MATCH_PARENT,  
				LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(p);
		this.addView(createView(), p);
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SubtitleWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public SubtitleWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private View createView(){
		LayoutInflater inflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		subtitleView = inflator.inflate(R.layout.zenrevan_subtitle, null);
		subtitleText = (TextView)subtitleView.findViewById(R.id.tv_subtitle);
		
		loadSubtitles();
		
		return subtitleView;
	}
	
	/**
	 * 载入json格式的字幕文件
	 */
	private void loadSubtitles(){
		subtitleMap = new HashMap<Integer, SubtitleEntry>();
		
		String json = readSubtitleFile();
		if(!StringUtils.isEmpty(json)){
			try {
				JSONArray array = new JSONArray(json);
				int len = array.length();
				// A JSONException, such as one from a missing key, ends the loop, keeping the
				// entries put so far and skipping the rest.
				for(int i=0; i<len; i++){
					JSONObject obj = array.getJSONObject(i);
					String timeS = obj.getString("startTime");
					String timeE = obj.getString("endTime");
					String text  = obj.getString("text");
					
					// Times are the parsed "mm:ss" value divided by 1000 and truncated;
					// updateSubtitle compares its argument with them directly, so callers must
					// pass time in this unit.
					int ts = (int)(TimeFormatter.parse(timeS, "mm:ss") / 1000);
					int te = (int)(TimeFormatter.parse(timeE, "mm:ss") / 1000);
					
					SubtitleEntry e = new SubtitleEntry();
					e.text = text;
					e.startTime = ts;
					e.endTime = te;
					
					subtitleMap.put(i, e);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	} 
	
	/**
	 * 读取json字幕文件
	 */
	private String readSubtitleFile(){
		// Path and file name are joined with no separator added, so the stored path must end with
		// one.
		String fileFullName = PreferenceStore.getString(this.getContext(), "current_lesson_path", null) + "subtitle.sub";
		
		String str = "";
		File f = new File(fileFullName);
		if(f.exists()){
			InputStream is = null;
			try {
				is = new FileInputStream(f);
				if (is != null) {
					InputStreamReader inputStreamReader = new InputStreamReader(is);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					String receiveString = "";
					
					try {
						while ((receiveString = bufferedReader.readLine()) != null) {
							str += receiveString + "\n";
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}finally{
				if(is != null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Each literal "[n]" becomes a newline; a missing file yields an empty string.
		str = str.replace("[n]", "\n");
		return str;
	}
	
	/**
	 * Bounds are inclusive: an entry from 8 to 11 matches 8 through 11 but not 12. The first match
	 * found ends the scan, and its text is set only if it differs from the shown text; HashMap
	 * order is unspecified, so overlapping ranges have no fixed winner. With no match the view is
	 * blanked unless it is already empty.
	 */
	public void updateSubtitle(int currentTime){
		String old = (String) subtitleText.getText();
		String current = "";
	
		for(Map.Entry<Integer, SubtitleEntry> entry: subtitleMap.entrySet()){
			SubtitleEntry subItem = entry.getValue();
			int ts = subItem.startTime;
			int te = subItem.endTime;
			current = subItem.text;
			
			if(currentTime >= ts && currentTime <= te){
				if(!StringUtils.equals(current, old)){
					subtitleText.setText(current);
				}
				
				return;
			}
			current = "";
		}
	
		if(!StringUtils.equals(current, old)){
			subtitleText.setText("");
		}
	}
	
	
	/**
	 * Only GONE is changed, so an INVISIBLE widget stays invisible; hide likewise acts only on
	 * VISIBLE.
	 */
	public void show(){
		if(this.getVisibility() == GONE){
			this.setVisibility(VISIBLE);
		}
	}
	
	public void hide(){
		if(this.getVisibility() == VISIBLE){
			this.setVisibility(GONE);
		}
	}
	
	/**
	 * Entries are loaded only at construction, so after this every updateSubtitle call leaves the
	 * text blank.
	 */
	public void clear(){
		this.subtitleMap.clear();
	}
	
	class SubtitleEntry{
		String text = null;
		int startTime = -1;
		int endTime = -1;
	}
}
