/*
 * Converts a note record between three forms: JSON from a server response, a row of a database
 * Cursor, and ContentValues for writing that row back. The JSON readers and cursorToNotePubBean
 * copy the same set of keys into the bean's fields, and toContentValues writes those same names as
 * columns. The converters take the owner id from different places: parse and toContentValues use
 * the current user from NoteManager, while cursorToNotePubBean and noteDetailToNotePubBean read it
 * from the row or the object. getStatus is a separate helper that checks whether a response's
 * numeric status is 0.
 */
package com.quavivik.note.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.note.mgn.NoteManager;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotePubBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 判断返回JSON中的status是否为0
	 */
	public static boolean getStatus(String json){
		// Null or empty input counts as failure without any parsing.
		if(TextUtils.isEmpty(json)){
			return false;
		}
		int status = -1;
		try {
			JSONObject obj = new JSONObject(json);
			if(obj.has("status")){
				// org.json's getInt also accepts a numeric string, so {"status":"0"} passes; a
				// non-numeric value or malformed JSON goes to the catch and returns false.
				status = obj.getInt("status");
			}else{
				return false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		
		 // Only zero succeeds: {"status":0} gives true, and {"status":1} or {"status":-1} gives
		 // false.
		 return status ==0 ;
	}
	
	/**
	 * The keys match the column names that cursorToNotePubBean reads back. _id and the bean's own
	 * note_owner_id are not written. The note must be non-null, because the first getter call
	 * dereferences it.
	 */
	public static ContentValues toContentValues(NotePubBean note){
		ContentValues cv = new ContentValues();
		cv.put("note_parent_id", note.getNote_parent_id());
		cv.put("note_id", note.getNote_id());
		cv.put("class_id", note.getClass_id());
		cv.put("class_short_name", note.getClass_short_name());
		cv.put("class_unit_id", note.getClass_unit_id());
		cv.put("class_unit_name", note.getClass_unit_name());
		cv.put("class_lesson_id", note.getClass_lesson_id());
		cv.put("class_lesson_name", note.getClass_lesson_name());
		cv.put("note_text", note.getNote_text());
		cv.put("note_small_picture", note.getNote_small_picture());
		cv.put("note_middle_picture", note.getNote_middle_picture());
		cv.put("note_origin_picture", note.getNote_origin_picture());
		cv.put("note_voice", note.getNote_voice());
		cv.put("player_time", note.getPlayer_time());
		cv.put("note_last_edite_time", note.getNote_last_edite_time());
		cv.put("note_edite_user_name", note.getNote_edite_user_name());
		cv.put("note_edite_user_id", note.getNote_edite_user_id());
		cv.put("note_recommend_num", note.getNote_recommend_num());
		cv.put("note_is_collected", note.getNote_is_collected());
		cv.put("note_is_recommend", note.getNote_is_recommend());
		cv.put("note_is_conflict", note.getNote_is_conflict());
		cv.put("note_device_type", note.getNote_device_type());
		cv.put("OldNoteId", note.getOldNoteId());		
		// The owner column takes the current user, not note.getNote_owner_id(), so a bean read
		// with another owner is stored under the current user.
		cv.put("note_owner_id", NoteManager.getInstance().getUserId());
		
		return cv;
	}
	/**
	 * Expects the shape {"content":{"note_list":[{...},...]}}. It never returns null: empty input,
	 * a missing content or a missing note_list each give an empty list. If one element throws, the
	 * loop stops, and the notes parsed before it are still returned.
	 */
	public static ArrayList<NotePubBean> parse(String json){
		ArrayList<NotePubBean> noteList = new ArrayList<NotePubBean>();
		
		if(TextUtils.isEmpty(json)){
			return noteList;
		}
		try {
			JSONObject obj = null;
			obj = new JSONObject(json);
			if(!obj.has("content")){
				return noteList;
			}
			// getJSONObject and getJSONArray throw if the value has the wrong type, which ends in
			// the catch with whatever has been collected so far.
			JSONObject contentObj = obj.getJSONObject("content");
			if(!contentObj.has("note_list")){
				return noteList;
			}
			JSONArray array = contentObj.getJSONArray("note_list");
			int size  = array.length();
			for(int i= 0;i<size;i++){
				JSONObject temp = array.getJSONObject(i);
				// Logs every raw element under the tag "123".
				Log.d("123", "obj "+temp.toString());
				NotePubBean note = new NotePubBean();
				// Each field is set only when its key is present. A missing key leaves the field
				// at null for strings and 0 for ints.
				if(temp.has("note_parent_id")){
					note.setNote_parent_id(temp.getString("note_parent_id"));
				}
				if(temp.has("note_id")){
					note.setNote_id(temp.getString("note_id"));
				}
				if(temp.has("class_id")){
					note.setClass_id(temp.getString("class_id"));
				}
				if(temp.has("class_short_name")){
					note.setClass_short_name(temp.getString("class_short_name"));
				}
				if(temp.has("class_unit_id")){
					note.setClass_unit_id(temp.getString("class_unit_id"));
				}
				if(temp.has("class_unit_name")){
					note.setClass_unit_name(temp.getString("class_unit_name"));
				}
				if(temp.has("class_lesson_id")){
					note.setClass_lesson_id(temp.getString("class_lesson_id"));
				}
				if(temp.has("class_lesson_name")){
					note.setClass_lesson_name(temp.getString("class_lesson_name"));
				}
				if(temp.has("note_text")){
					note.setNote_text(temp.getString("note_text"));
				}
				if(temp.has("note_small_picture")){
					note.setNote_small_picture(temp.getString("note_small_picture"));
				}
				if(temp.has("note_middle_picture")){
					note.setNote_middle_picture(temp.getString("note_middle_picture"));
				}
				if(temp.has("note_origin_picture")){
					note.setNote_origin_picture(temp.getString("note_origin_picture"));
				}
				if(temp.has("note_voice")){
					note.setNote_voice(temp.getString("note_voice"));
				}
				if(temp.has("player_time")){
					note.setPlayer_time(temp.getString("player_time"));
				}
				if(temp.has("note_last_edite_time")){
					note.setNote_last_edite_time(temp.getString("note_last_edite_time"));
				}
				if(temp.has("note_edite_user_name")){
					note.setNote_edite_user_name(temp.getString("note_edite_user_name"));
				}
				if(temp.has("note_edite_user_id")){
					note.setNote_edite_user_id(temp.getString("note_edite_user_id"));
				}
				// The five int fields use getInt. A non-numeric value throws and abandons the rest
				// of the array.
				if(temp.has("note_recommend_num")){
					note.setNote_recommend_num(temp.getInt("note_recommend_num"));
				}
				if(temp.has("note_is_collected")){
					note.setNote_is_collected(temp.getInt("note_is_collected"));
				}
				if(temp.has("note_is_recommend")){
					note.setNote_is_recommend(temp.getInt("note_is_recommend"));
				}
				if(temp.has("note_is_conflict")){
					note.setNote_is_conflict(temp.getInt("note_is_conflict"));
				}
				if(temp.has("note_device_type")){
					note.setNote_device_type(temp.getInt("note_device_type"));
				}
				if(temp.has("OldNoteId")){
					note.setOldNoteId(temp.getString("OldNoteId"));
				}
				// The owner is always the current user. Any note_owner_id key in the element is
				// ignored here, unlike in noteDetailToNotePubBean.
				note.setNote_owner_id(NoteManager.getInstance().getUserId());
				noteList.add(note);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return noteList;
	}
	/**
	 * Converts only the first row: moveToFirst repositions the cursor whatever its current
	 * position was. A null or empty cursor gives null. The cursor is left open for the caller to
	 * close.
	 */
	public static NotePubBean cursorToNotePubBean(Cursor c){
		
		if(c == null){
			return null;
		}
		if(!c.moveToFirst()){
			return null;
		}
		
		NotePubBean note = new NotePubBean();
		
			// getColumnIndex returns -1 for a column missing from the projection, so the query
			// must select every column read below.
			note.setNote_parent_id(c.getString(c.getColumnIndex("note_parent_id")));
			note.setNote_id(c.getString(c.getColumnIndex("note_id")));
			note.setClass_id(c.getString(c.getColumnIndex("class_id")));
			note.setClass_short_name(c.getString(c.getColumnIndex("class_short_name")));
			note.setClass_unit_id(c.getString(c.getColumnIndex("class_unit_id")));
			note.setClass_unit_name(c.getString(c.getColumnIndex("class_unit_name")));
			note.setClass_lesson_id(c.getString(c.getColumnIndex("class_lesson_id")));
			note.setClass_lesson_name(c.getString(c.getColumnIndex("class_lesson_name")));
			note.setNote_text(c.getString(c.getColumnIndex("note_text")));
			note.setNote_small_picture(c.getString(c.getColumnIndex("note_small_picture")));
			note.setNote_middle_picture(c.getString(c.getColumnIndex("note_middle_picture")));
			note.setNote_origin_picture(c.getString(c.getColumnIndex("note_origin_picture")));
			note.setNote_voice(c.getString(c.getColumnIndex("note_voice")));
			note.setPlayer_time(c.getString(c.getColumnIndex("player_time")));
			note.setNote_last_edite_time(c.getString(c.getColumnIndex("note_last_edite_time")));
			note.setNote_edite_user_id(c.getString(c.getColumnIndex("note_edite_user_id")));
			note.setNote_edite_user_name(c.getString(c.getColumnIndex("note_edite_user_name")));
			// These five columns are read as ints, matching the int values toContentValues stores
			// for them.
			note.setNote_recommend_num(c.getInt(c.getColumnIndex("note_recommend_num")));
			note.setNote_is_collected(c.getInt(c.getColumnIndex("note_is_collected")));
			note.setNote_is_recommend(c.getInt(c.getColumnIndex("note_is_recommend")));
			note.setNote_is_conflict(c.getInt(c.getColumnIndex("note_is_conflict")));
			note.setNote_device_type(c.getInt(c.getColumnIndex("note_device_type")));
			note.setOldNoteId(c.getString(c.getColumnIndex("OldNoteId")));
			// Here the owner comes from the stored column, so a row keeps the owner written by
			// toContentValues.
			note.setNote_owner_id(c.getString(c.getColumnIndex("note_owner_id")));
		
		return note;
		
	}
	/**
	 * Converts one already-parsed note object, reading the same keys as parse plus note_owner_id.
	 * Any exception returns null instead of a partial bean, including the NullPointerException
	 * from a null temp at the first has call.
	 */
	public static NotePubBean noteDetailToNotePubBean(JSONObject temp){
		NotePubBean note = null;
		try {
			note = new NotePubBean();
			if(temp.has("note_parent_id")){
				note.setNote_parent_id(temp.getString("note_parent_id"));
			}
			if(temp.has("note_id")){
				note.setNote_id(temp.getString("note_id"));
			}
			if(temp.has("class_id")){
				note.setClass_id(temp.getString("class_id"));
			}
			if(temp.has("class_short_name")){
				note.setClass_short_name(temp.getString("class_short_name"));
			}
			if(temp.has("class_unit_id")){
				note.setClass_unit_id(temp.getString("class_unit_id"));
			}
			if(temp.has("class_unit_name")){
				note.setClass_unit_name(temp.getString("class_unit_name"));
			}
			if(temp.has("class_lesson_id")){
				note.setClass_lesson_id(temp.getString("class_lesson_id"));
			}
			if(temp.has("class_lesson_name")){
				note.setClass_lesson_name(temp.getString("class_lesson_name"));
			}
			if(temp.has("note_text")){
				note.setNote_text(temp.getString("note_text"));
			}
			if(temp.has("note_small_picture")){
				note.setNote_small_picture(temp.getString("note_small_picture"));
			}
			if(temp.has("note_middle_picture")){
				note.setNote_middle_picture(temp.getString("note_middle_picture"));
			}
			if(temp.has("note_origin_picture")){
				note.setNote_origin_picture(temp.getString("note_origin_picture"));
			}
			if(temp.has("note_voice")){
				note.setNote_voice(temp.getString("note_voice"));
			}
			if(temp.has("player_time")){
				note.setPlayer_time(temp.getString("player_time"));
			}
			if(temp.has("note_last_edite_time")){
				note.setNote_last_edite_time(temp.getString("note_last_edite_time"));
			}
			if(temp.has("note_edite_user_name")){
				note.setNote_edite_user_name(temp.getString("note_edite_user_name"));
			}
			if(temp.has("note_edite_user_id")){
				note.setNote_edite_user_id(temp.getString("note_edite_user_id"));
			}
			if(temp.has("note_recommend_num")){
				note.setNote_recommend_num(temp.getInt("note_recommend_num"));
			}
			if(temp.has("note_is_collected")){
				note.setNote_is_collected(temp.getInt("note_is_collected"));
			}
			if(temp.has("note_is_recommend")){
				note.setNote_is_recommend(temp.getInt("note_is_recommend"));
			}
			if(temp.has("note_is_conflict")){
				note.setNote_is_conflict(temp.getInt("note_is_conflict"));
			}
			if(temp.has("note_device_type")){
				note.setNote_device_type(temp.getInt("note_device_type"));
			}
			if(temp.has("OldNoteId")){
				note.setOldNoteId(temp.getString("OldNoteId"));
			}
			// This is the only source of the owner id in this method; without the key it stays
			// null.
			if(temp.has("note_owner_id")){
				note.setNote_owner_id(temp.getString("note_owner_id"));
			}
		
		} catch (Exception e) {
			// Drops the partly filled bean, so callers see either a complete result or null.
			note = null;
			e.printStackTrace();
		}
		
		return note;
		
	}
	/**
	 * None of the converters here read or write _id; it is set only through set_id.
	 */
	private int _id;
	private String note_parent_id;
	private String note_id;
	private String class_id;
	private String class_short_name;
	private String class_unit_id;
	private String class_unit_name;
	private String class_lesson_id;
	private String class_lesson_name;
	private String note_text;
	private String note_small_picture;
	private String note_middle_picture;
	private String note_origin_picture;
	private String note_voice;
	private String player_time;
	private String note_last_edite_time;
	private String note_edite_user_name;
	private String note_edite_user_id;
	/**
	 * These ints default to 0 when a JSON key is absent. That is the same value getInt returns for
	 * a SQL NULL on common Android cursors, so "missing" and 0 cannot be told apart.
	 */
	private int note_recommend_num;
	private int note_is_collected;
	private int note_is_recommend;
	private int note_is_conflict;
	private int note_device_type;
	/**
	 * The capitalized name is also the exact JSON key and column name used by every converter, so
	 * renaming it would break both mappings.
	 */
	private String OldNoteId;
	
	/**
	 * Filled differently by each converter: from NoteManager in parse, and from the data in
	 * cursorToNotePubBean and noteDetailToNotePubBean.
	 */
	private String note_owner_id;
	public String getNote_owner_id() {
		return note_owner_id;
	}
	public void setNote_owner_id(String note_owner_id) {
		this.note_owner_id = note_owner_id;
	}
	public int get_id() {
		return _id;
	}
	public void set_id(int _id) {
		this._id = _id;
	}
	public String getNote_parent_id() {
		return note_parent_id;
	}
	public void setNote_parent_id(String note_parent_id) {
		this.note_parent_id = note_parent_id;
	}

	public String getNote_id() {
		return note_id;
	}
	public void setNote_id(String note_id) {
		this.note_id = note_id;
	}
	public String getClass_id() {
		return class_id;
	}
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}
	public String getClass_short_name() {
		return class_short_name;
	}
	public void setClass_short_name(String class_short_name) {
		this.class_short_name = class_short_name;
	}
	public String getClass_unit_id() {
		return class_unit_id;
	}
	public void setClass_unit_id(String class_unit_id) {
		this.class_unit_id = class_unit_id;
	}
	public String getClass_unit_name() {
		return class_unit_name;
	}
	public void setClass_unit_name(String class_unit_name) {
		this.class_unit_name = class_unit_name;
	}
	public String getClass_lesson_id() {
		return class_lesson_id;
	}
	public void setClass_lesson_id(String class_lesson_id) {
		this.class_lesson_id = class_lesson_id;
	}
	public String getClass_lesson_name() {
		return class_lesson_name;
	}
	public void setClass_lesson_name(String class_lesson_name) {
		this.class_lesson_name = class_lesson_name;
	}
	public String getNote_text() {
		return note_text;
	}
	public void setNote_text(String note_text) {
		this.note_text = note_text;
	}
	public String getNote_small_picture() {
		return note_small_picture;
	}
	public void setNote_small_picture(String note_small_picture) {
		this.note_small_picture = note_small_picture;
	}
	public String getNote_voice() {
		return note_voice;
	}
	public void setNote_voice(String note_voice) {
		this.note_voice = note_voice;
	}
	public String getPlayer_time() {
		return player_time;
	}
	public void setPlayer_time(String player_time) {
		this.player_time = player_time;
	}
	public String getNote_last_edite_time() {
		return note_last_edite_time;
	}
	public void setNote_last_edite_time(String note_last_edite_time) {
		this.note_last_edite_time = note_last_edite_time;
	}
	public String getNote_edite_user_name() {
		return note_edite_user_name;
	}
	public void setNote_edite_user_name(String note_edite_user_name) {
		this.note_edite_user_name = note_edite_user_name;
	}
	public String getNote_edite_user_id() {
		return note_edite_user_id;
	}
	public void setNote_edite_user_id(String note_edite_user_id) {
		this.note_edite_user_id = note_edite_user_id;
	}
	public int getNote_recommend_num() {
		return note_recommend_num;
	}
	public void setNote_recommend_num(int note_recommend_num) {
		this.note_recommend_num = note_recommend_num;
	}
	public int getNote_is_collected() {
		return note_is_collected;
	}
	public void setNote_is_collected(int note_is_collected) {
		this.note_is_collected = note_is_collected;
	}
	public int getNote_is_recommend() {
		return note_is_recommend;
	}
	public void setNote_is_recommend(int note_is_recommend) {
		this.note_is_recommend = note_is_recommend;
	}
	public int getNote_is_conflict() {
		return note_is_conflict;
	}
	public void setNote_is_conflict(int note_is_conflict) {
		this.note_is_conflict = note_is_conflict;
	}
	public int getNote_device_type() {
		return note_device_type;
	}
	public void setNote_device_type(int note_device_type) {
		this.note_device_type = note_device_type;
	}
	public String getOldNoteId() {
		return OldNoteId;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the plain
	 * assignment reaches the field without this.
	 */
	public void setOldNoteId(String oldNoteId) {
		OldNoteId = oldNoteId;
	}
	
	/**
	 * The middle and origin picture values travel under the keys note_middle_picture and
	 * note_origin_picture in all three converters.
	 */
	public String getNote_middle_picture() {
		return note_middle_picture;
	}
	public void setNote_middle_picture(String note_middle_picture) {
		this.note_middle_picture = note_middle_picture;
	}
	public String getNote_origin_picture() {
		return note_origin_picture;
	}
	public void setNote_origin_picture(String note_origin_picture) {
		this.note_origin_picture = note_origin_picture;
	}
}
