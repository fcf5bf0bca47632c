/*
 * Holds one note's fields as strings and converts them between four forms: server JSON replies,
 * Android database rows, ContentValues for writing rows, and JSON objects for sending notes back.
 * Server replies pass through getStatus, getServerTime and parse, and single note objects pass
 * through noteDetailToNoteBean; parse and noteDetailToNoteBean stamp the owner with the current
 * NoteManager user. Database rows come back through cursorToNoteBean for the first row, or through
 * getMyNotes and getMyNotesJSON for every row. When asked, those two also upload local pictures
 * and swap in the returned URLs. equals and hashCode use only the lesson name, text, public flag
 * and origin picture.
 */
package com.quavivik.note.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.quavivik.note.mgn.NoteManager;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import core.BitmapLoader;
import common.NetworkUtils;
import util.CommonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is a String, ids, flags and times included. The list readers over a cursor
 * substitute string defaults such as "0", "" or "-1" for missing values, while parse,
 * noteDetailToNoteBean and cursorToNoteBean leave absent values null.
 */
public class NoteBean implements Serializable {

	/**
	 * Fixed serialization version; changing it makes streams written with the old value fail to
	 * deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1111;

	/**
	 * Set only through set_id: no conversion in this class reads it from a cursor or JSON, or
	 * writes it to ContentValues.
	 */
	private String _id;

	/**
	 * 笔记id
	 */
	private String note_id;
	/**
	 * 课程id
	 */
	private String class_id;
	/**
	 * 课程简称
	 */
	private String class_short_name;
	/**
	 * 单元id
	 */
	private String class_unit_id;
	/**
	 * 单元名称
	 */
	private String class_unit_name;
	/**
	 * 小节id
	 */
	private String class_lesson_id;
	/**
	 * 小节名称
	 */
	private String class_lesson_name;
	/**
	 * 笔记内容
	 */
	private String note_text;
	/**
	 * 录制时间
	 */
	private String player_time;
	/**
	 * 小图片地址
	 */
	private String note_small_picture;
	/**
	 * 中图片地址
	 */
	private String note_middle_picture;
	/**
	 * 大图片地址
	 */
	private String note_origin_picture;
	/**
	 * 是否公开笔记
	 */
	private String note_is_public;
	/**
	 * 是否冲突
	 */
	private String note_is_conflict;
	/**
	 * 语音地址
	 */
	private String note_voice;
	/**
	 * 上层笔记ID
	 */
	private String note_parent_id;
	/**
	 * 笔记编辑时间
	 */
	private String note_last_edite_time;
	/**
	 * 笔记编辑用户ID
	 */
	private String note_edite_user_id;
	/**
	 * 笔记编辑用户昵称
	 */
	private String note_edite_user_name;
	/**
	 * 笔记来源设备类型
	 */
	private String note_device_type;
	/**
	 * 操作类型
	 */
	private String action;
	/**
	 * 本地id
	 */
	private String note_local_id;
	/**
	 * 状态
	 */
	private String note_status;
	/**
	 * 所属用户id
	 */
	private String note_owner_id;
	/**
	 * Copied by every conversion here; getMyNotes defaults it to "0" only when the column is null,
	 * while getMyNotesJSON also does so for an empty value.
	 */
	private String note_collected_id;

	/**
	 * Builds the column-to-value map for inserting or updating a note row, using the same column
	 * names the cursor readers expect; _id is not included and null fields are stored as SQL NULL.
	 */
	public static ContentValues toContentValues(final NoteBean bean) {

		final ContentValues localContentValues = new ContentValues();

		localContentValues.put("note_parent_id", bean.getNote_parent_id());
		localContentValues.put("note_id", bean.getNote_id());
		localContentValues.put("class_id", bean.getClass_id());
		localContentValues.put("class_short_name", bean.getClass_short_name());
		localContentValues.put("class_unit_id", bean.getClass_unit_id());
		localContentValues.put("class_unit_name", bean.getClass_unit_name());
		localContentValues.put("class_lesson_id", bean.getClass_lesson_id());
		localContentValues.put("class_lesson_name", bean.getClass_lesson_name());
		localContentValues.put("note_text", bean.getNote_text());
		localContentValues.put("note_small_picture", bean.getNote_small_picture());
		localContentValues.put("note_middle_picture", bean.getNote_middle_picture());
		localContentValues.put("note_origin_picture", bean.getNote_origin_picture());
		localContentValues.put("note_voice", bean.getNote_voice());
		localContentValues.put("player_time", bean.getPlayer_time());
		localContentValues.put("note_last_edite_time", bean.getNote_last_edite_time());
		localContentValues.put("note_edite_user_name", bean.getNote_edite_user_name());
		localContentValues.put("note_edite_user_id", bean.getNote_edite_user_id());
		localContentValues.put("action", bean.getAction());
		localContentValues.put("note_device_type", bean.getNote_device_type());
		localContentValues.put("note_local_id", bean.getNote_local_id());
		localContentValues.put("note_status", bean.getNote_status());
		localContentValues.put("note_is_public", bean.getNote_is_public());
		localContentValues.put("note_is_conflict", bean.getNote_is_conflict());
		// The bean's own note_owner_id is ignored; the row is always written under the user id
		// NoteManager returns at the time of the call.
		localContentValues.put("note_owner_id", NoteManager.getInstance().getUserId());
		localContentValues.put("note_collected_id", bean.getNote_collected_id());

		return localContentValues;
	}

	/**
	 * @return the note_collected_id
	 */
	public String getNote_collected_id() {
		return note_collected_id;
	}

	/**
	 * @param note_collected_id
	 *            the note_collected_id to set
	 */
	public void setNote_collected_id(final String note_collected_id) {
		this.note_collected_id = note_collected_id;
	}

	/**
	 * @return the note_owner_id
	 */
	public String getNote_owner_id() {
		return note_owner_id;
	}

	/**
	 * @param note_owner_id
	 *            the note_owner_id to set
	 */
	public void setNote_owner_id(final String note_owner_id) {
		this.note_owner_id = note_owner_id;
	}

	/**
	 * @return the note_is_conflict
	 */
	public String getNote_is_conflict() {
		return note_is_conflict;
	}

	/**
	 * @param note_is_conflict
	 *            the note_is_conflict to set
	 */
	public void setNote_is_conflict(final String note_is_conflict) {
		this.note_is_conflict = note_is_conflict;
	}

	/**
	 * @return the class_unit_id
	 */
	public String getClass_unit_id() {
		return class_unit_id;
	}

	/**
	 * @param class_unit_id
	 *            the class_unit_id to set
	 */
	public void setClass_unit_id(final String class_unit_id) {
		this.class_unit_id = class_unit_id;
	}

	/**
	 * @return the class_lesson_id
	 */
	public String getClass_lesson_id() {
		return class_lesson_id;
	}

	/**
	 * @param class_lesson_id
	 *            the class_lesson_id to set
	 */
	public void setClass_lesson_id(final String class_lesson_id) {
		this.class_lesson_id = class_lesson_id;
	}

	/**
	 * @return the _id
	 */
	public String get_id() {
		return _id;
	}

	/**
	 * @param _id
	 *            the _id to set
	 */
	public void set_id(final String _id) {
		this._id = _id;
	}

	/**
	 * @return the note_id
	 */
	public String getNote_id() {
		return note_id;
	}

	/**
	 * @param noteId
	 *            the note_id to set
	 */
	public void setNote_id(final String noteId) {
		note_id = noteId;
	}

	/**
	 * @return the class_id
	 */
	public String getClass_id() {
		return class_id;
	}

	/**
	 * @param classId
	 *            the class_id to set
	 */
	public void setClass_id(final String classId) {
		class_id = classId;
	}

	/**
	 * @return the class_short_name
	 */
	public String getClass_short_name() {
		return class_short_name;
	}

	/**
	 * @param classShortName
	 *            the class_short_name to set
	 */
	public void setClass_short_name(final String classShortName) {
		class_short_name = classShortName;
	}

	/**
	 * @return the class_unit_name
	 */
	public String getClass_unit_name() {
		return class_unit_name;
	}

	/**
	 * @param classUnitName
	 *            the class_unit_name to set
	 */
	public void setClass_unit_name(final String classUnitName) {
		class_unit_name = classUnitName;
	}

	/**
	 * @return the class_lesson_name
	 */
	public String getClass_lesson_name() {
		return class_lesson_name;
	}

	/**
	 * @param classLessonName
	 *            the class_lesson_name to set
	 */
	public void setClass_lesson_name(final String classLessonName) {
		class_lesson_name = classLessonName;
	}

	public String getNote_text() {
		return note_text;
	}

	public void setNote_text(final String noteText) {
		note_text = noteText;
	}

	public String getPlayer_time() {
		return player_time;
	}

	public void setPlayer_time(final String playerTime) {
		player_time = playerTime;
	}

	public String getNote_is_public() {
		return note_is_public;
	}

	public void setNote_is_public(final String noteIsPublic) {
		note_is_public = noteIsPublic;
	}

	public String getNote_small_picture() {
		return note_small_picture;
	}

	public void setNote_small_picture(final String noteSmallPicture) {
		note_small_picture = noteSmallPicture;
	}

	public String getNote_middle_picture() {
		return note_middle_picture;
	}

	public void setNote_middle_picture(final String noteMiddlePicture) {
		note_middle_picture = noteMiddlePicture;
	}

	public String getNote_origin_picture() {
		return note_origin_picture;
	}

	public void setNote_origin_picture(final String noteOriginPicture) {
		note_origin_picture = noteOriginPicture;
	}

	public String getNote_voice() {
		return note_voice;
	}

	public void setNote_voice(final String noteVoice) {
		note_voice = noteVoice;
	}

	public String getNote_parent_id() {
		return note_parent_id;
	}

	public void setNote_parent_id(final String noteParentId) {
		note_parent_id = noteParentId;
	}

	public String getNote_last_edite_time() {
		return note_last_edite_time;
	}

	public void setNote_last_edite_time(final String noteLastEditeTime) {
		note_last_edite_time = noteLastEditeTime;
	}

	public String getNote_edite_user_id() {
		return note_edite_user_id;
	}

	public void setNote_edite_user_id(final String noteEditeUserId) {
		note_edite_user_id = noteEditeUserId;
	}

	public String getNote_edite_user_name() {
		return note_edite_user_name;
	}

	public void setNote_edite_user_name(final String noteEditeUserName) {
		note_edite_user_name = noteEditeUserName;
	}

	public String getNote_device_type() {
		return note_device_type;
	}

	public void setNote_device_type(final String noteDeviceType) {
		note_device_type = noteDeviceType;
	}

	public String getAction() {
		return action;
	}

	public void setAction(final String action) {
		this.action = action;
	}

	/**
	 * @return the note_local_id
	 */
	public String getNote_local_id() {
		return note_local_id;
	}

	/**
	 * @param note_local_id
	 *            the note_local_id to set
	 */
	public void setNote_local_id(final String note_local_id) {
		this.note_local_id = note_local_id;
	}

	/**
	 * @return the note_status
	 */
	public String getNote_status() {
		return note_status;
	}

	/**
	 * @param note_status
	 *            the note_status to set
	 */
	public void setNote_status(final String note_status) {
		this.note_status = note_status;
	}

	/**
	 * 获取请求返回的status
	 */
	public static boolean getStatus(final String res) {
		// Returns true only when the body parses as a JSON object holding a "status" that reads as
		// the integer 0. For example {"status":0} gives true, {"status":3} false, {"msg":"x"}
		// false, and an empty or malformed string false as well, since the JSONException is caught
		// and printed.
		boolean isSuccess = false;
		if (TextUtils.isEmpty(res)) {
			return isSuccess;
		}
		JSONObject obj;
		try {
			obj = new JSONObject(res);
			if (obj.has("status")) {
				// getInt throws JSONException when the value cannot be read as a number, which
				// lands in the catch and the final return false.
				int status = obj.getInt("status");
				isSuccess = status == 0;
			}
			return isSuccess;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public boolean equals(Object o) {
		// Two notes are equal when lesson name, text and public flag match and the origin pictures
		// agree. Both pictures empty (null or "") counts as agreement, one empty and one set never
		// does, and two set values must be equal strings. Example: same text with pictures null
		// and "" gives equal; picture "a.jpg" against null gives not equal. Ids and all other
		// fields play no part.
		NoteBean note = (NoteBean) o;
		if (o == null) {
			return false;
		}
		if (!TextUtils.isEmpty(note.note_origin_picture) && TextUtils.isEmpty(note_origin_picture)) {
			return false;
		}
		if (!TextUtils.isEmpty(note_origin_picture) && TextUtils.isEmpty(note.note_origin_picture)) {
			return false;
		}
		// Both pictures empty: only the three text fields are compared, and TextUtils.equals
		// treats two nulls as equal but null and "" as different.
		if (TextUtils.isEmpty(note.note_origin_picture) && TextUtils.isEmpty(note_origin_picture)) {
			return TextUtils.equals(class_lesson_name, note.getClass_lesson_name()) && TextUtils.equals(note_text, note.note_text)
					&& TextUtils.equals(note_is_public, note.getNote_is_public());
		}
		if (!TextUtils.isEmpty(note.note_origin_picture) && !TextUtils.isEmpty(note_origin_picture)) {
			return TextUtils.equals(class_lesson_name, note.getClass_lesson_name()) && TextUtils.equals(note_text, note.note_text)
					&& TextUtils.equals(note_is_public, note.getNote_is_public())
					&& note_origin_picture.equals(note.note_origin_picture);
		}
		return true;
	}

	@Override
	public int hashCode() {
		// Hashes the same four fields equals compares, folding each in with a multiply-by-31 step.
		// An empty or null origin picture adds 0, so two notes that equals matches because both
		// pictures are empty also get the same hash.
		int result = class_lesson_name == null ? 0 : class_lesson_name.hashCode();
		result = 31 * result + (note_text == null ? 0 : note_text.hashCode());
		result = 31 * result + (note_is_public == null ? 0 : note_is_public.hashCode());
		result = 31 * result + (TextUtils.isEmpty(note_origin_picture) ? 0 : note_origin_picture.hashCode());
		return result;
	}

	/**
	 * 取得服务器时间
	 */
	public static String getServerTime(final String res) {
		// Reads content.syn_servertime from a server reply and returns it unchanged, so
		// {"content":{"syn_servertime":"123"}} gives "123". An empty input, a missing content
		// object or key, or unparseable JSON all yield "".
		String serverTime = "";
		if (TextUtils.isEmpty(res)) {
			return "";
		}

		JSONObject obj;
		try {
			obj = new JSONObject(res);
			if (obj.has("content")) {
				// getJSONObject throws when content exists but is not an object; the catch below
				// then leaves the result as "".
				JSONObject content = obj.getJSONObject("content");
				if (content.has("syn_servertime")) {
					serverTime = content.getString("syn_servertime");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return serverTime;
	}

	/**
	 * 解析note_list json的笔记数据
	 */
	public static ArrayList<NoteBean> parse(final String res) {
		// Turns each element of content.note_list into a bean, in order, and any key missing from
		// an element leaves that field null. If element k fails to read, for instance because it
		// is not an object, the catch ends the loop and the beans for elements before k are still
		// returned.
		final ArrayList<NoteBean> noteList = new ArrayList<NoteBean>();
		if (TextUtils.isEmpty(res)) {
			return noteList;
		}

		JSONObject obj;
		try {
			obj = new JSONObject(res);
			if (obj.has("content")) {
				JSONObject content = obj.getJSONObject("content");
				if (content.has("note_list")) {
					// If note_list is not an array, getJSONArray throws and an empty list comes
					// back.
					JSONArray list = content.getJSONArray("note_list");
					int noListLength = list.length();
					for (int i = 0; i < noListLength; i++) {
						JSONObject son = list.getJSONObject(i);
						NoteBean bean = new NoteBean();
						if (son.has("note_id")) {
							bean.setNote_id(son.getString("note_id"));
						}
						if (son.has("class_id")) {
							bean.setClass_id(son.getString("class_id"));
						}
						if (son.has("class_short_name")) {
							bean.setClass_short_name(son.getString("class_short_name"));
						}
						if (son.has("class_unit_id")) {
							bean.setClass_unit_id(son.getString("class_unit_id"));
						}
						if (son.has("class_unit_name")) {
							bean.setClass_unit_name(son.getString("class_unit_name"));
						}
						if (son.has("class_lesson_id")) {
							bean.setClass_lesson_id(son.getString("class_lesson_id"));
						}
						if (son.has("class_lesson_name")) {
							bean.setClass_lesson_name(son.getString("class_lesson_name"));
						}
						if (son.has("note_text")) {
							bean.setNote_text(son.getString("note_text"));
						}
						if (son.has("player_time")) {
							bean.setPlayer_time(son.getString("player_time"));
						}
						if (son.has("note_is_public")) {
							bean.setNote_is_public(son.getString("note_is_public"));
						}
						if (son.has("note_small_picture")) {
							bean.setNote_small_picture(son.getString("note_small_picture"));
						}
						if (son.has("note_middle_picture")) {
							bean.setNote_middle_picture(son.getString("note_middle_picture"));
						}
						if (son.has("note_origin_picture")) {
							bean.setNote_origin_picture(son.getString("note_origin_picture"));
						}
						if (son.has("note_voice")) {
							bean.setNote_voice(son.getString("note_voice"));
						}
						if (son.has("note_parent_id")) {
							bean.setNote_parent_id(son.getString("note_parent_id"));
						}
						if (son.has("note_last_edite_time")) {
							bean.setNote_last_edite_time(son.getString("note_last_edite_time"));
						}
						if (son.has("note_edite_user_id")) {
							bean.setNote_edite_user_id(son.getString("note_edite_user_id"));
						}
						if (son.has("note_edite_user_name")) {
							bean.setNote_edite_user_name(son.getString("note_edite_user_name"));
						}
						if (son.has("note_is_conflict")) {
							bean.setNote_is_conflict(son.getString("note_is_conflict"));
						}
						// Only action "2" is kept as received; any other value, or no action key
						// at all, becomes "99".
						if (son.has("action")) {
							String action = son.getString("action");
							if (action.equals("2")) {
								bean.setAction(action);
							} else {
								bean.setAction("99");
							}
						} else {
							bean.setAction("99");
						}
						// Every parsed note gets status "-1" and, below, the current NoteManager
						// user as owner, whatever the reply contains.
						bean.setNote_status("-1");
						if (son.has("note_local_id")) {
							bean.setNote_local_id(son.getString("note_local_id"));
						}
						if (son.has("note_collected_id")) {
							bean.setNote_collected_id(son.getString("note_collected_id"));
						}
						bean.setNote_owner_id(NoteManager.getInstance().getUserId());
						noteList.add(bean);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return noteList;
	}

	/**
	 * 为上传数据库的笔记图片得到url 当已经上传的照片网络地址有效的时候 不对相应照片重新上传
	 */
	public static ArrayList<NoteBean> getMyNotes(final Cursor cursor, boolean isPostPictureFile) {
		// Expects a non-null cursor carrying every column read below. The method moves to the
		// first row itself and walks to the end, leaving the cursor after the last row; an empty
		// cursor yields an empty list.
		final ArrayList<NoteBean> stub = new ArrayList<NoteBean>();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final NoteBean bean = new NoteBean();

			// Id-like columns fall back to "0" when null or empty, while text columns fall back to
			// "" only when null. For example, a note_id of "" becomes "0", but an empty
			// class_short_name stays "".
			String tmpText = cursor.getString(cursor.getColumnIndex("note_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.setNote_id(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("class_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.setClass_id(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("class_short_name"));
			if (tmpText == null) {
				tmpText = "";
			}
			bean.setClass_short_name(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("class_unit_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.setClass_unit_id(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("class_unit_name"));
			if (tmpText == null) {
				tmpText = "";
			}
			bean.setClass_unit_name(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("class_lesson_name"));
			if (tmpText == null) {
				tmpText = "";
			}
			bean.setClass_lesson_name(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("class_lesson_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.setClass_lesson_id(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_text"));
			if (tmpText == null) {
				tmpText = "";
			}
			bean.setNote_text(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_collected_id"));
			if (tmpText == null) {
				tmpText = "0";
			}
			bean.setNote_collected_id(tmpText);

			// Time columns fall back to "-1" rather than "0" when null or empty.
			tmpText = cursor.getString(cursor.getColumnIndex("player_time"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "-1";
			}
			bean.setPlayer_time(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_is_public"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.setNote_is_public(tmpText);

			// Declared early but filled only after the other columns, because the upload step
			// below may replace all three.
			String note_small_picture_stub = "";
			String note_middle_picture_stub = "";
			String note_origin_picture_stub = "";

			tmpText = cursor.getString(cursor.getColumnIndex("note_voice"));
			if (tmpText == null) {
				tmpText = "";
			}
			bean.setNote_voice(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_parent_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.setNote_parent_id(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_last_edite_time"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "-1";
			}
			bean.setNote_last_edite_time(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_edite_user_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.setNote_edite_user_id(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_edite_user_name"));
			if (tmpText == null) {
				tmpText = "";
			}
			bean.setNote_edite_user_name(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_local_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.setNote_local_id(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_device_type"));
			if (tmpText == null) {
				tmpText = "";
			}
			bean.setNote_device_type(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("action"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "99";
			}
			bean.setAction(tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_is_conflict"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.setNote_is_conflict(tmpText);

			// 笔记照片的url
			note_small_picture_stub = cursor.getString(cursor.getColumnIndex("note_small_picture"));
			if (note_small_picture_stub == null) {
				note_small_picture_stub = "";
			}
			note_middle_picture_stub = cursor.getString(cursor.getColumnIndex("note_middle_picture"));
			if (note_middle_picture_stub == null) {
				note_middle_picture_stub = "";
			}
			note_origin_picture_stub = cursor.getString(cursor.getColumnIndex("note_origin_picture"));
			if (note_origin_picture_stub == null) {
				note_origin_picture_stub = "";
			}

			// Upload happens only when requested and the stored origin picture is non-empty, not
			// judged remote by NetworkUtils.isRemoteUrl, and reported present by
			// BitmapLoader.exists. Otherwise the stored picture values are kept as read, so a
			// picture already holding a remote address is not sent again.
			if (isPostPictureFile && !NetworkUtils.isRemoteUrl(note_origin_picture_stub)
					&& !TextUtils.isEmpty(note_origin_picture_stub)
					&& BitmapLoader.exists(note_origin_picture_stub)) {

				final String localUrl = BitmapLoader.getLocalPath(note_origin_picture_stub);

				try {
					final String json = NetworkUtils.uploadImage(localUrl);

					// An empty reply drops the row: the cursor advances and no bean is added, so
					// the list can be shorter than the cursor. The catch below does the same for
					// any exception during upload or while reading the reply.
					if (TextUtils.isEmpty(json)) {
						cursor.moveToNext();
						continue;
					}
					final JSONArray array = new JSONArray(json);
					// The reply is read as a JSON array of at least four objects carrying ImgUrl:
					// element 3 becomes the small picture, 2 the middle and 1 the origin. An array
					// with fewer elements throws, and the row is dropped.
					note_small_picture_stub = array.getJSONObject(3).getString("ImgUrl");
					note_middle_picture_stub = array.getJSONObject(2).getString("ImgUrl");
					note_origin_picture_stub = array.getJSONObject(1).getString("ImgUrl");

				} catch (Exception e) {
					e.printStackTrace();
					cursor.moveToNext();
					continue;
				}

			}
			bean.setNote_small_picture(note_small_picture_stub);
			bean.setNote_middle_picture(note_middle_picture_stub);
			bean.setNote_origin_picture(note_origin_picture_stub);
			// Owner is the current NoteManager user; this method reads neither the row's
			// note_owner_id nor its note_status.
			bean.setNote_owner_id(NoteManager.getInstance().getUserId());
			stub.add(bean);

			cursor.moveToNext();
		}

		return stub;
	}

	/**
	 * 为上传数据库的笔记图片得到url 当已经上传的照片网络地址有效的时候 不对相应照片重新上传
	 */
	public static JSONArray getMyNotesJSON(final Cursor cursor, final boolean isPostPictureFile)
			throws JSONException {
		// Walks the rows as getMyNotes does, but builds JSON objects keyed by column name. It
		// takes note_owner_id from the row and compresses large images before upload.
		// JSONException is declared rather than caught at this level, while failures during upload
		// still drop the row.
		final JSONArray stub = new JSONArray();
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			final JSONObject bean = new JSONObject();

			String tmpText = cursor.getString(cursor.getColumnIndex("note_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.put("note_id", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("class_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.put("class_id", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("class_short_name"));
			if (tmpText == null) {
				tmpText = "";
			}
			bean.put("class_short_name", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("class_unit_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.put("class_unit_id", tmpText);

			// the unit name is read but not sent; the unit id is put again
			cursor.getString(cursor.getColumnIndex("class_unit_name"));
			bean.put("class_unit_id", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("class_lesson_name"));
			if (tmpText == null) {
				tmpText = "";
			}
			bean.put("class_lesson_name", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("class_lesson_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.put("class_lesson_id", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_text"));
			if (tmpText == null) {
				tmpText = "";
			}
			bean.put("note_text", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("player_time"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "-1";
			}
			bean.put("player_time", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_is_public"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.put("note_is_public", tmpText);

			String note_small_picture_stub = "";
			String note_middle_picture_stub = "";
			String note_origin_picture_stub = "";

			tmpText = cursor.getString(cursor.getColumnIndex("note_voice"));
			if (tmpText == null) {
				tmpText = "";
			}
			bean.put("note_voice", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_parent_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.put("note_parent_id", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_last_edite_time"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "-1";
			}
			bean.put("note_last_edite_time", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_edite_user_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.put("note_edite_user_id", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_edite_user_name"));
			if (tmpText == null) {
				tmpText = "";
			}
			bean.put("note_edite_user_name", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_local_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.put("note_local_id", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_device_type"));
			if (tmpText == null) {
				tmpText = "";
			}
			bean.put("note_device_type", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("action"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "99";
			}
			bean.put("action", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_is_conflict"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.put("note_is_conflict", tmpText);

			// Unlike getMyNotes, the owner comes from the row itself and defaults to "0" when null
			// or empty.
			tmpText = cursor.getString(cursor.getColumnIndex("note_owner_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.put("note_owner_id", tmpText);

			tmpText = cursor.getString(cursor.getColumnIndex("note_collected_id"));
			if (TextUtils.isEmpty(tmpText)) {
				tmpText = "0";
			}
			bean.put("note_collected_id", tmpText);

			// 笔记照片的url
			note_small_picture_stub = cursor.getString(cursor.getColumnIndex("note_small_picture"));
			if (note_small_picture_stub == null) {
				note_small_picture_stub = "";
			}
			note_middle_picture_stub = cursor.getString(cursor.getColumnIndex("note_middle_picture"));
			if (note_middle_picture_stub == null) {
				note_middle_picture_stub = "";
			}
			note_origin_picture_stub = cursor.getString(cursor.getColumnIndex("note_origin_picture"));
			if (note_origin_picture_stub == null) {
				note_origin_picture_stub = "";
			}

			if (isPostPictureFile && !NetworkUtils.isRemoteUrl(note_origin_picture_stub)
					&& !TextUtils.isEmpty(note_origin_picture_stub)
					&& BitmapLoader.exists(note_origin_picture_stub)) {

				final String localUrl = BitmapLoader.getLocalPath(note_origin_picture_stub);

				// Stays 0 when getFileSize throws, which skips compression and goes straight to
				// upload.
				long fileSize = 0;
				try {
					fileSize = BitmapLoader.getFileSize(localUrl);
					Log.d("123", "image : " + localUrl + "  imageSize  " + fileSize);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// large images are compressed before upload
				if (fileSize > 512000) {
					// A getFileSize result of 600000 decodes, compresses and saves the image
					// before upload, while 512000 or less uploads the file as it is. An image that
					// cannot be decoded drops the row.
					final Bitmap mBitmap = BitmapFactory.decodeFile(localUrl);
					if (mBitmap == null) {
						cursor.moveToNext();
						continue;
					}
					// The compressed bitmap is saved under note_origin_picture_stub, while the
					// upload below reads localUrl, which BitmapLoader.getLocalPath derived from
					// that value.
					BitmapLoader.saveFile(CommonUtils.compressBitmap(mBitmap), note_origin_picture_stub);
				}

				try {
					Log.d("123", "Begin to upload image files.");
					final String json = NetworkUtils.uploadImage(localUrl);
					if (TextUtils.isEmpty(json)) {
						cursor.moveToNext();
						continue;
					}
					final JSONArray array = new JSONArray(json);
					// Here element 0 of the reply becomes the origin picture where getMyNotes
					// takes element 1; small and middle use elements 3 and 2 in both methods.
					note_small_picture_stub = array.getJSONObject(3).getString("ImgUrl");
					note_middle_picture_stub = array.getJSONObject(2).getString("ImgUrl");
					note_origin_picture_stub = array.getJSONObject(0).getString("ImgUrl");
					Log.d("123", "Upload files successfully, " + note_origin_picture_stub);
				} catch (Exception e) {
					e.printStackTrace();
					cursor.moveToNext();
					continue;
				}

			}
			bean.put("note_small_picture", note_small_picture_stub);
			bean.put("note_middle_picture", note_middle_picture_stub);
			bean.put("note_origin_picture", note_origin_picture_stub);
			stub.put(bean);

			cursor.moveToNext();
		}

		return stub;
	}

	/**
	 * Reads only the first row, moving the cursor there, and returns null for a null or empty
	 * cursor. Values are copied raw with no defaults, so null columns stay null. Unlike the list
	 * readers, it also takes note_status and note_owner_id from the row.
	 */
	public static NoteBean cursorToNoteBean(final Cursor cursor) {
		if (cursor == null) {
			return null;
		}

		if (!cursor.moveToFirst()) {
			return null;
		}

		final NoteBean bean = new NoteBean();
		bean.setNote_id(cursor.getString(cursor.getColumnIndex("note_id")));
		bean.setClass_id(cursor.getString(cursor.getColumnIndex("class_id")));
		bean.setClass_short_name(cursor.getString(cursor.getColumnIndex("class_short_name")));
		bean.setClass_unit_id(cursor.getString(cursor.getColumnIndex("class_unit_id")));
		bean.setClass_unit_name(cursor.getString(cursor.getColumnIndex("class_unit_name")));
		bean.setClass_lesson_id(cursor.getString(cursor.getColumnIndex("class_lesson_id")));
		bean.setClass_lesson_name(cursor.getString(cursor.getColumnIndex("class_lesson_name")));
		bean.setNote_text(cursor.getString(cursor.getColumnIndex("note_text")));
		bean.setPlayer_time(cursor.getString(cursor.getColumnIndex("player_time")));
		bean.setNote_is_public(cursor.getString(cursor.getColumnIndex("note_is_public")));
		bean.setNote_small_picture(cursor.getString(cursor.getColumnIndex("note_small_picture")));
		bean.setNote_middle_picture(cursor.getString(cursor.getColumnIndex("note_middle_picture")));
		bean.setNote_origin_picture(cursor.getString(cursor.getColumnIndex("note_origin_picture")));
		bean.setNote_voice(cursor.getString(cursor.getColumnIndex("note_voice")));
		bean.setNote_parent_id(cursor.getString(cursor.getColumnIndex("note_parent_id")));
		bean.setNote_last_edite_time(cursor.getString(cursor.getColumnIndex("note_last_edite_time")));
		bean.setNote_edite_user_id(cursor.getString(cursor.getColumnIndex("note_edite_user_id")));
		bean.setNote_edite_user_name(cursor.getString(cursor.getColumnIndex("note_edite_user_name")));
		bean.setNote_device_type(cursor.getString(cursor.getColumnIndex("note_device_type")));
		bean.setAction(cursor.getString(cursor.getColumnIndex("action")));
		bean.setNote_local_id(cursor.getString(cursor.getColumnIndex("note_local_id")));
		bean.setNote_status(cursor.getString(cursor.getColumnIndex("note_status")));
		bean.setNote_is_conflict(cursor.getString(cursor.getColumnIndex("note_is_conflict")));
		bean.setNote_owner_id(cursor.getString(cursor.getColumnIndex("note_owner_id")));
		bean.setNote_collected_id(cursor.getString(cursor.getColumnIndex("note_collected_id")));
		return bean;

	}

	/**
	 * Builds a bean from one note object, leaving fields null for absent keys. Any exception,
	 * including the NullPointerException from a null son, is caught and yields null, so callers
	 * must check the result.
	 */
	public static NoteBean noteDetailToNoteBean(final JSONObject son) {
		NoteBean bean = null;
		try {
			bean = new NoteBean();
			if (son.has("note_id")) {
				bean.setNote_id(son.getString("note_id"));
			}
			if (son.has("class_id")) {
				bean.setClass_id(son.getString("class_id"));
			}
			if (son.has("class_short_name")) {
				bean.setClass_short_name(son.getString("class_short_name"));
			}
			if (son.has("class_unit_id")) {
				bean.setClass_unit_id(son.getString("class_unit_id"));
			}
			if (son.has("class_unit_name")) {
				bean.setClass_unit_name(son.getString("class_unit_name"));
			}
			if (son.has("class_lesson_id")) {
				bean.setClass_lesson_id(son.getString("class_lesson_id"));
			}
			if (son.has("class_lesson_name")) {
				bean.setClass_lesson_name(son.getString("class_lesson_name"));
			}
			if (son.has("note_text")) {
				bean.setNote_text(son.getString("note_text"));
			}
			if (son.has("player_time")) {
				bean.setPlayer_time(son.getString("player_time"));
			}
			if (son.has("note_is_public")) {
				bean.setNote_is_public(son.getString("note_is_public"));
			}
			if (son.has("note_small_picture")) {
				bean.setNote_small_picture(son.getString("note_small_picture"));
			}
			if (son.has("note_middle_picture")) {
				bean.setNote_middle_picture(son.getString("note_middle_picture"));
			}
			if (son.has("note_origin_picture")) {
				bean.setNote_origin_picture(son.getString("note_origin_picture"));
			}
			if (son.has("note_voice")) {
				bean.setNote_voice(son.getString("note_voice"));
			}
			if (son.has("note_parent_id")) {
				bean.setNote_parent_id(son.getString("note_parent_id"));
			}
			if (son.has("note_last_edite_time")) {
				bean.setNote_last_edite_time(son.getString("note_last_edite_time"));
			}
			if (son.has("note_edite_user_id")) {
				bean.setNote_edite_user_id(son.getString("note_edite_user_id"));
			}
			if (son.has("note_edite_user_name")) {
				bean.setNote_edite_user_name(son.getString("note_edite_user_name"));
			}

			if (son.has("note_collected_id")) {
				bean.setNote_collected_id(son.getString("note_collected_id"));
			}
			if (son.has("note_is_conflict")) {
				bean.setNote_is_conflict(son.getString("note_is_conflict"));
			}
			// Action, status and owner are fixed regardless of the input, and a fresh local id
			// from CommonUtils.generateLocalId replaces any note_local_id the object carries.
			bean.setAction("99");
			bean.setNote_local_id(CommonUtils.generateLocalId());
			bean.setNote_status("-1");
			bean.setNote_owner_id(NoteManager.getInstance().getUserId());

		} catch (Exception e) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
}
