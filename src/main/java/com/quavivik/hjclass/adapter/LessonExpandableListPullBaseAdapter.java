/*
 * Adapts two cursors to a list with pinned unit headers: each row of the unit cursor becomes one
 * section, and the lesson cursor holds every lesson in one flat run. A UnitLessonBean gives each
 * unit's lesson count and turns a section and in-section position into a row of the flat lesson
 * cursor. Until swapCursor supplies the unit cursor, lesson cursor and bean, sections and items
 * count as zero. Item views are inflated once with a holder tag and refilled by bindView on reuse.
 * getItem, the click handler and the lookup helpers all move the shared lessonCursor, so its
 * position only holds until the next such call.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.UnitLessonBean;
import com.quavivik.hjclass.widgets.LessonActionWidget;

import java.text.DecimalFormat;
import java.util.ArrayList;

import common.ActivityListenerAware;
import common.DownloadHelper;
import common.LessonData;
import common.LessonStatusBean;
import common.ToastUtils;
import common.UserHelper;

import za.co.immedia.pinnedheaderlistview.SectionedCursorBaseAdapter;

@Deprecated
public class LessonExpandableListPullBaseAdapter extends SectionedCursorBaseAdapter {

	LayoutInflater mInflator = null;
	/**
	 * Unit rows, read through the unit_id and unit_name columns; null until swapCursor runs.
	 */
	Cursor unitCursor = null;
	/**
	 * Flat cursor of all lessons across units. getItem hands out this same object positioned at a
	 * row, not a copy.
	 */
	Cursor lessonCursor = null;
	UnitLessonBean unitLessonBean = null;
	Context context = null;
	ActivityListenerAware handleLessonIconClickCallback = null;

	/**
	 * Built in the constructor for this class ID and the current user; every status lookup goes
	 * through it.
	 */
	public LessonStatusBean lessonStatusBean = null;

	private int listStatus = 0;

	String userID = null;

	/**
	 * When "2", bindView hides the action widget instead of filling it.
	 */
	private String classKind = "";

	public LessonExpandableListPullBaseAdapter(Context context,
			Cursor unitCursor, String classID, String classKind,
			ActivityListenerAware handleLessonIconClickCallback) {
		// The unit cursor given to the base is not stored in this.unitCursor, so getSectionCount
		// returns 0 until swapCursor runs.
		super(context, unitCursor);
		this.context = context;
		this.handleLessonIconClickCallback = handleLessonIconClickCallback;
		mInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Read once; later status lookups reuse this value even if the user changes.
		userID = UserHelper.getUserId(context);
		this.classKind = classKind;
		lessonStatusBean = new LessonStatusBean(classID, userID);
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		if (unitCursor == null) {
			return 0;
		}
		return unitCursor.getCount();
	}

	@Override
	public int getCountForSection(int section) {
		// unitLessonBean and unitCursor are set together by swapCursor. For section 2 this moves
		// the unit cursor to row 2, reads its unit_id and asks the bean how many lessons that unit
		// has.
		if (unitLessonBean == null) {
			return 0;
		}
		unitCursor.moveToPosition(section);
		String unitID = unitCursor.getString(unitCursor
				.getColumnIndex("unit_id"));
		int lessonCount = unitLessonBean.getLessonNo(unitID);
		return lessonCount;
	}

	/**
	 * The fields are assigned before the base swap, so they are already in place when the base
	 * class takes the new lesson cursor.
	 */
	public Cursor swapCursor(Cursor unitCursor, Cursor cursor,
			UnitLessonBean unitLessonBean) {
		this.unitCursor = unitCursor;
		lessonCursor = cursor;
		this.unitLessonBean = unitLessonBean;
		return super.swapCursor(cursor);
	}

	@Override
	public Object getItem(int section, int position) {
		if (lessonCursor == null) {
			return null;
		}
		// The bean maps the pair to a flat lesson row; if that row does not exist, moveToPosition
		// fails and null is returned.
		int pos = unitLessonBean.getCursorPosition(section, position);
		if (!lessonCursor.moveToPosition(pos))
			return null;
		return lessonCursor;
	}

	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {
		View cv = null;
		Cursor cursor = (Cursor) getItem(section, position);
		if (convertView == null) {
			cv = newView(context, cursor, parent);
		} else {
			cv = convertView;
		}
		// bindView gets the flat row, not the in-section position, so the id text and the action
		// widget both carry the lesson's index in the whole cursor.
		int pos = unitLessonBean.getCursorPosition(section, position);
		bindView(cv, context, cursor, pos);
		return cv;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,
			ViewGroup parent) {

		SectionHeaderHolder holder = null;
		View cv = null;
		if (convertView == null) {
			holder = new SectionHeaderHolder();
			cv = mInflator.inflate(R.layout.lesson_navi_header, parent, false);
			holder.titleView = (TextView) cv.findViewById(R.id.chapt_title);
			holder.statusIcon = (ImageView) cv.findViewById(R.id.status_iv);
			cv.setTag(holder);
		} else {
			cv = convertView;
			holder = (SectionHeaderHolder) cv.getTag();
		}

		// Title is looked up each time, so a recycled header shows the unit for its new section.
		unitCursor.moveToPosition(section);
		final String sectionTitle = unitCursor.getString(unitCursor
				.getColumnIndex("unit_name"));
		holder.titleView.setText(sectionTitle);
		// A fresh listener is set on every bind so it captures the current title, not the one from
		// the view's earlier use.
		cv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastUtils.makeText(mContext, sectionTitle, 1000).show();

			}
		});
		return cv;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The click listener is attached once per inflated view but reads the widget's stored
		// position at click time, so it stays correct after recycling.
		LessonItemHolder holder = new LessonItemHolder();

		View card = mInflator.inflate(R.layout.lesson_list_item_layout, parent,
				false);
		holder.titleView = (TextView) card.findViewById(R.id.item_text);

		holder.promptView = (TextView) card.findViewById(R.id.item_prompt_tv);

		holder.statusIcon = (ImageView) card.findViewById(R.id.status_iv);

		holder.idView = (TextView) card.findViewById(R.id.id_tv);

		holder.actionWidget = (LessonActionWidget) card
				.findViewById(R.id.lesson_action_widget);
		card.setTag(holder);

		holder.actionWidget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a network the handler returns before touching the cursor or the
				// callback.
				if (!UserHelper.isNetworkAvailable(mContext)) {
					ToastUtils
							.makeText(
									mContext,
									mContext.getResources().getString(
											R.string.networkIsUnavailable),
									0).show();
					return;
				}
				LessonActionWidget widget = (LessonActionWidget) v;
				int position = widget.getPosition();
				// Moves the shared lesson cursor, so any caller relying on its earlier position
				// must reposition it.
				lessonCursor.moveToPosition(position);
				int cid;

				cid = lessonCursor.getInt(lessonCursor
						.getColumnIndex("class_id"));

				int lid = lessonCursor.getInt(lessonCursor
						.getColumnIndex("lesson_id"));

				lessonCursor.getString(lessonCursor
						.getColumnIndex("lesson_name"));
				lessonCursor.getInt(lessonCursor
						.getColumnIndex("_id"));

				// The task ID is built from the class and lesson IDs as strings and keys the
				// status lookup below.
				String lessonUID = DownloadHelper.getTaskId("" + cid, ""
						+ lid);
				// Status is read from the lesson row for this user; the callback receives it along
				// with the flat position.
				int oldlessonStatus = lessonStatusBean.getLessonStatus(
						lessonCursor, userID);
				int status = lessonStatusBean.getLessonStatus(lessonUID);

				if (handleLessonIconClickCallback != null) {
					handleLessonIconClickCallback.handleLessonIconClick(widget
							.getPosition(), oldlessonStatus);
				}

				// Status is read again after the callback so the widget shows any change the
				// callback made.
				status = lessonStatusBean.getLessonStatus(lessonUID);
				widget.updateProgress(oldlessonStatus, status);

			}
		});
		return card;
	}

	@Override
	public void bindView(View card, Context context, Cursor cursor,
			int position) {
		// A null cursor leaves the view as it was, including content from its previous row.
		LessonItemHolder holder = (LessonItemHolder) card.getTag();

		if (cursor != null) {

			String title = cursor.getString(cursor
					.getColumnIndex("lesson_name"));

			int cid = cursor.getInt(cursor
					.getColumnIndex("class_id"));

			int lid = cursor.getInt(cursor
					.getColumnIndex("lesson_id"));

			String lessonUID = DownloadHelper.getTaskId("" + cid, "" + lid);
			// Reads lessonCursor, not the cursor parameter; when called from getItemView they are
			// the same object at the same row.
			int lessonStatus = lessonStatusBean
					.getLessonStatus(lessonCursor, userID);
			
			String promptStr = cursor.getString(cursor
					.getColumnIndex("lesson_score"));
			// Null, empty or "0" hides the prompt. For "85" the prompt becomes start text + "85" +
			// end text; with a correct rate of 0.923 the value is 92.3, DecimalFormat("0") gives
			// "92", and " " + label + "92%" is appended.
			if (promptStr == null || "".equals(promptStr)
					|| "0".equals(promptStr)) {
				holder.promptView.setVisibility(View.GONE);

			} else {

				promptStr = context
						.getString(R.string.class_lesson_score_prompt_start)
						+ promptStr
						+ context
								.getString(R.string.class_lesson_score_prompt_end);
				String correctLabel = context
						.getString(R.string.class_correct_rate);
				Double dCorrect = (cursor.getDouble(cursor
						.getColumnIndex("lesson_correct_rate"))) * 100;

				// Only a positive rate is shown, so a zero rate leaves just the score text.
				if (dCorrect > 0) {
					String correctDesc = null;
					try {
						DecimalFormat df = new DecimalFormat("0");
						String strCorrect = df.format(dCorrect);
						correctDesc = correctLabel + strCorrect + "%";
						promptStr += " " + correctDesc;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				holder.promptView.setText(promptStr);
				holder.promptView.setVisibility(View.VISIBLE);
			}
			holder.idView.setText("" + position);
			holder.titleView.setText(title);
			// INVISIBLE keeps the widget's space in the layout. The widget is told the lesson was
			// prompted when the prompted column is 0.
			if (!classKind.equals("2")) {

				int status = lessonStatusBean.getLessonStatus(lessonUID);
				int isUserGet = cursor.getInt(cursor
						.getColumnIndex("prompted"));
				holder.actionWidget.lessonId = lid;
				holder.actionWidget.lessonName = title;
				holder.actionWidget.prompted = (isUserGet == 0);
				holder.actionWidget.setPositionInAllList(position);
				holder.actionWidget.setProgress(lessonStatus, status);
			} else {
				holder.actionWidget.setVisibility(View.INVISIBLE);
			}

			updateLessonListStatusIcon(cursor, holder.statusIcon, lessonStatus);
		}
	}

	public void setListStatus(int _listStatus) {

		listStatus = _listStatus;

	}

	/**
	 * Precedence: studied gives the green check, otherwise locked gives the lock, otherwise any
	 * play time gives half green, else blank. is_study, and is_lock when not studied, must be
	 * non-null since equalsIgnoreCase is called on them.
	 */
	public void updateLessonListStatusIcon(Cursor cursor,
			ImageView imageButton, int lessonStatus) {

		cursor.getString(cursor
				.getColumnIndex("lesson_name"));
		String isStudy = cursor.getString(cursor
				.getColumnIndex("is_study"));
		int playTime = cursor.getInt(cursor
				.getColumnIndex("lesson_play_time"));

		if (isStudy.equalsIgnoreCase("true")) {
			imageButton.setImageResource(R.drawable.schedule_mark_checkgreen);
		} else {
			String isLock = cursor.getString(cursor
					.getColumnIndex("is_lock"));
			if (isLock.equalsIgnoreCase("true")) {
				imageButton.setImageResource(R.drawable.schedule_mark_lock);
			} else if (playTime > 0) {
				imageButton.setImageResource(R.drawable.schedule_mark_halfgreen);
			} else {
				imageButton.setImageResource(R.drawable.schedule_mark_blank);
			}
		}
	}

	/**
	 * Only -7 and -6 give the disabled mark and -4 the blank mark; every other status, listed or
	 * not, gives the grey check.
	 */
	public void updateDownloadStatusIcon(Cursor cursor,
			ImageView imageButton, int lessonStatus) {

		switch (lessonStatus) {
		case -9:
			imageButton.setImageResource(R.drawable.schedule_mark_checkgrey);
			break;
		case -8:
			imageButton.setImageResource(R.drawable.schedule_mark_checkgrey);
			break;
		case -7:
			imageButton.setImageResource(R.drawable.schedule_mark_disable);
			break;
		case -6:
			imageButton.setImageResource(R.drawable.schedule_mark_disable);
			break;
		case -5:
			imageButton.setImageResource(R.drawable.schedule_mark_checkgrey);
			break;
		case -4:
			imageButton.setImageResource(R.drawable.schedule_mark_blank);
			break;
		case -2:
			imageButton.setImageResource(R.drawable.schedule_mark_checkgrey);
			break;
		case -1:
			imageButton.setImageResource(R.drawable.schedule_mark_checkgrey);
			break;
		case 0:
			imageButton.setImageResource(R.drawable.schedule_mark_checkgrey);
			break;
		default:
			imageButton.setImageResource(R.drawable.schedule_mark_checkgrey);
			break;
		}
	}

	/**
	 * Any exception, such as a null cursor or a row out of range, yields -1.
	 */
	public int getLessonId(int pos) {
		try {
			lessonCursor.moveToPosition(pos);
			int lessonID = lessonCursor.getInt(lessonCursor
					.getColumnIndex("lesson_id"));
			return lessonID;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Walks every lesson row in cursor order and collects, as strings, the IDs whose status is -4,
	 * -8 or -5; the cursor is left on the last row.
	 */
	public ArrayList<String> getAllLessonIDToDownloaing() {

		ArrayList<String> lessonIDs = new ArrayList<String>();
		for (int i = 0; i < lessonCursor.getCount(); i++) {
			lessonCursor.moveToPosition(i);
			int lid = lessonCursor.getInt(lessonCursor
					.getColumnIndex("lesson_id"));

			int lessonStatus = lessonStatusBean.getLessonStatus(lessonCursor,
					userID);
			if (lessonStatus == -4
					|| lessonStatus == -8
					|| lessonStatus == -5) {
				lessonIDs.add("" + lid);
			}
		}
		return lessonIDs;
	}

	/**
	 * Returns the first row whose lesson_id matches; when none does it returns 0, which looks the
	 * same as a match on row 0.
	 */
	public int getLessonPosition(int lessonID) {
		int pos = 0;
		int count = lessonCursor.getCount();
		for (int i = 0; i < count; i++) {
			lessonCursor.moveToPosition(i);
			int lid = lessonCursor.getInt(lessonCursor
					.getColumnIndex("lesson_id"));

			if (lessonID == lid) {
				return i;
			}
		}

		return pos;
	}

	public LessonStatusBean getLessonStatusBean() {

		return lessonStatusBean;

	}

	/**
	 * Child views of one lesson item, stored as the view tag by newView and read back by bindView.
	 */
	class LessonItemHolder {
		TextView titleView;
		TextView promptView;
		ImageView statusIcon;
		LessonActionWidget actionWidget;
		TextView idView = null;

		LessonData extraData;

	}

	/**
	 * Child views of one unit header, kept as the header view's tag for reuse.
	 */
	class SectionHeaderHolder {
		TextView titleView;
		ImageView statusIcon;

	}

}
