/*
 * Shows a class's lessons as a list with pinned headers. Each row of a unit cursor becomes a
 * section, and the rows of one lesson cursor fill those sections. swapCursor must supply both
 * cursors and the UnitLessonBean before any rows appear, because section counts and row lookups go
 * through that bean to turn a section and position into a lesson-cursor row. Headers show the unit
 * name and an arrow chosen from the unit's unfold value in the class provider. A tap on a lesson's
 * action widget passes network checks and sometimes a confirm dialog, then reads the lesson at the
 * widget's stored row and reports it to the activity callback. Many methods move the one shared
 * lesson cursor, so a row must be read right after the move that selected it.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.UnitLessonBean;
import com.quavivik.hjclass.db.ClassPorvider;
import com.quavivik.hjclass.widgets.LessonActionWidget;

import java.text.DecimalFormat;
import java.util.ArrayList;

import common.ActivityListenerAware;
import common.UserHelper;
import common.NetworkUtils;
import common.CustomDialog;
import common.LessonStatusBean;
import common.ActivityStatsTracker;
import common.LessonData;
import common.DownloadHelper;
import common.ToastUtils;
import common.NetworkDownloadChecker;
import common.ClassProviderUris;

import za.co.immedia.pinnedheaderlistview.SectionedCursorBaseAdapter;

public class LessonListPullBaseAdapter extends
		SectionedCursorBaseAdapter {

	LayoutInflater mInflator = null;

	/**
	 * Unit rows, one per section; while null, getSectionCount reports zero sections.
	 */
	Cursor unitCursor = null;
	/**
	 * Lesson rows for all sections in one cursor; getItem, launchLesson, getLessonId,
	 * getLessonPosition and getAllLessonIDToDownloaing all move its read position.
	 */
	Cursor lessonCursor = null;
	/**
	 * Maps a section and position to a lessonCursor row and gives each unit's lesson count; while
	 * it is null, getCountForSection returns 0 for every section.
	 */
	UnitLessonBean unitLessonBean = null;
	Context context = null;

	/**
	 * Receives lesson widget taps with the lesson status and header taps with -1001; when null,
	 * neither tap is reported.
	 */
	ActivityListenerAware handleLessonIconClickCallback = null;

	/**
	 * Built from the class ID and the user ID read in the constructor; supplies each lesson's
	 * status and download progress.
	 */
	public LessonStatusBean lessonStatusBean = null;
	private int listStatus = 0;

	String userID = null;

	// class kind
	private String classKind = "";
	// track class
	private String classIdBI = "";

	public LessonListPullBaseAdapter(Context context, Cursor cursor,
									 String classID, String classKind,
									 ActivityListenerAware handleLessonIconClickCallback) {

		super(context, cursor);

		this.context = context;
		this.handleLessonIconClickCallback = handleLessonIconClickCallback;
		mInflator = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The user ID is read once here and is not read again by the shown code, so every later
		// status lookup uses this value.
		userID = UserHelper.getUserId(context);
		this.classKind = classKind;
		lessonStatusBean = new LessonStatusBean(classID, userID);
		this.classIdBI = classID;
	}

	@Override
	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		if (unitCursor == null) {
			return 0;
		} else {
			return unitCursor.getCount();
		}
	}

	/**
	 * Moves unitCursor to the section's row to read its unit_id, then asks the bean how many
	 * lessons that unit has; this needs unitCursor to be non-null whenever the bean is.
	 */
	@Override
	public int getCountForSection(int section) {
		if (unitLessonBean == null) {
			return 0;
		}
		unitCursor.moveToPosition(section);
		String unitID = unitCursor.getString(unitCursor
				.getColumnIndex("unit_id"));
		return unitLessonBean.getLessonNo(unitID);
	}

	/**
	 * Replaces all three data sources together so section counts, header reads and row mapping
	 * stay in step; only the lesson cursor goes to the base adapter, whose result is returned.
	 */
	public Cursor swapCursor(Cursor unitCursor, Cursor lessonCursor,
							 UnitLessonBean unitBean) {
		this.unitCursor = unitCursor;
		this.lessonCursor = lessonCursor;
		this.unitLessonBean = unitBean;
		return super.swapCursor(lessonCursor);
	}

	/**
	 * Returns the shared lesson cursor moved to the row mapped from section and position. It
	 * returns null when there is no cursor, no rows, a position above the row count or a failed
	 * move. An exception from the mapping is printed, and the cursor is returned on whatever row
	 * it was already on.
	 */
	@Override
	public Object getItem(int section, int position) {
		if (lessonCursor == null) {
			return null;
		}
		if (lessonCursor.getCount() == 0) {
			return null;
		}
		if (position > lessonCursor.getCount()) {
			return null;
		}
		try {
			int cursorPosition = unitLessonBean.getCursorPosition(section,
					position);

			if (!lessonCursor.moveToPosition(cursorPosition)) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return lessonCursor;
	}

	/**
	 * The mapped row number, not the position within the section, goes to bindView, which shows it
	 * in idText and stores it in the action widget. For example, if the bean maps section 1
	 * position 0 to row 3, the widget keeps 3, and a later tap moves lessonCursor back to row 3.
	 */
	@Override
	public View getItemView(int section, int position, View convertView,
							ViewGroup parent) {
		Cursor cursor = (Cursor) getItem(section, position);

		View v;
		if (convertView == null) {
			v = newView(context, cursor, parent);
		} else {
			v = convertView;
		}

		int cursorPosition = unitLessonBean.getCursorPosition(section, position);
		bindView(v, context, cursor, cursorPosition);

		return v;
	}

	/**
	 * Reuses the holder kept in the view's tag, then moves unitCursor to the section's row and
	 * reads the unit name, unit ID and class ID from it.
	 */
	@Override
	public View getSectionHeaderView(int section, View convertView,
									 ViewGroup parent) {

		SectionHeaderHolder sectionHeaderHolder = null;
		if (convertView == null) {
			sectionHeaderHolder = new SectionHeaderHolder();
			convertView = mInflator.inflate(R.layout.lesson_navi_header, parent,
					false);
			sectionHeaderHolder.titleText = (TextView) convertView
					.findViewById(R.id.chapt_title);
			sectionHeaderHolder.statusIcon = (ImageView) convertView
					.findViewById(R.id.status_iv);
			sectionHeaderHolder.topLine = convertView
					.findViewById(R.id.top_line);
			sectionHeaderHolder.arrowIcon = (ImageView) convertView
					.findViewById(R.id.arrow);
			convertView.setTag(sectionHeaderHolder);

		} else {
			sectionHeaderHolder = (SectionHeaderHolder) convertView.getTag();
		}
		unitCursor.moveToPosition(section);
		String actName = unitCursor
				.getString(unitCursor
						.getColumnIndex("unit_name"));
		String unitID = unitCursor
				.getString(unitCursor
						.getColumnIndex("unit_id"));
		sectionHeaderHolder.titleText.setText(actName);
		sectionHeaderHolder.titleText.setTag(unitID);

		// A new listener is set on every bind because a recycled header may now stand for a
		// different section.
		convertView.setOnClickListener(new SectionHeaderClickListener(
				section));

		String classId = unitCursor.getString(unitCursor
				.getColumnIndex("class_id"));
		// A false result, which comes from a stored unfold of 1, shows the down arrow; true shows
		// the up arrow.
		boolean flag = queryLessonUnfoldStatus(classId, unitID);
		if (!flag) {
			sectionHeaderHolder.arrowIcon
					.setImageResource(R.drawable.schedule_list_arrowdown);
		} else {
			sectionHeaderHolder.arrowIcon
					.setImageResource(R.drawable.schedule_list_arrowup);
		}
		return convertView;
	}

	/**
	 * Reads the unfold column of the first provider row matching the class and unit and closes the
	 * cursor in finally. A missing row or any exception leaves unfold at 0, so the method returns
	 * true for everything except an unfold of 1.
	 */
	private boolean queryLessonUnfoldStatus(String classId, String unitId) {
		Cursor cursor = null;
		int unfold = 0;
		try {
			ClassPorvider porvider = new ClassPorvider();
			cursor = porvider.query(ClassProviderUris.UNIT_LESSON_URI, null,
					"class_id=? and unit_id=?",
					new String[] { classId, ("" + unitId) }, null);
			if (cursor.getCount() > 0) {
				cursor.moveToNext();
				unfold = cursor
						.getInt(cursor
								.getColumnIndex("unfold"));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return unfold == 1 ? false : true;
	}

	/**
	 * Child views of one section header, cached as the header's tag so recycled headers skip the
	 * lookups.
	 */
	class SectionHeaderHolder {
		TextView titleText;
		ImageView statusIcon;
		ImageView arrowIcon;
		View topLine;
	}

	/**
	 * Inflates a lesson row, caches its child views in a LessonItemHolder tag for bindView, and
	 * attaches the widget's click handler once per created view. The handler reads the row from
	 * the widget at tap time, so it still points at the right lesson after the view is recycled.
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		LessonItemHolder holder = new LessonItemHolder();
		View view = mInflator.inflate(R.layout.lesson_list_item_layout, parent,
				false);
		holder.itemText = (TextView) view.findViewById(R.id.item_text);
		holder.promptText = (TextView) view.findViewById(R.id.item_prompt_tv);
		holder.statusIcon = (ImageView) view.findViewById(R.id.status_iv);
		holder.idText = (TextView) view.findViewById(R.id.id_tv);
		holder.actionWidget = (LessonActionWidget) view
				.findViewById(R.id.lesson_action_widget);
		view.setTag(holder);
		holder.actionWidget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// With no network only a toast appears. On a mobile network the user must confirm
				// first. Otherwise the tap goes straight to the unit-count check.
				if(!UserHelper.isNetworkAvailable(mContext)){
					ToastUtils.makeText(mContext, mContext.getResources().getString(R.string.networkIsUnavailable), Toast.LENGTH_SHORT).show();
				}else{
					if (NetworkUtils.isMobileNetwork(context)) {
						showDownloadConfirm(context.getString(R.string.prompt_class_download_3g), context.getString(R.string.btn_goon_downloading),v);
					} else {
						checkUnitUnfoldThenLaunch(v);
					}
				}
			}

			// Builds a dialog with a cancel button and a confirm button; a failure while building
			// or showing it is printed and nothing launches.
			public void showDownloadConfirm(String message, String buttonText, final View v) {
				try {
					final CustomDialog dialog= new CustomDialog(context);
					dialog.setMessage(message);
					dialog.setNegativeButton(context.getString(R.string.hj_half_screen_btn_cancel), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							dialog.dismiss();
							ActivityStatsTracker.trackCancelDownload(context, "LessonListPullBaseAdapter");
						}
					});
					dialog.setPositiveButton(buttonText, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The network is checked again because it can drop while the dialog is
							// open; if it has, the dialog closes with a toast and nothing
							// launches.
							if(!UserHelper.isNetworkAvailable(context)){
								dialog.dismiss();
								ToastUtils.makeText(context, context.getString(R.string.networkIsUnavailable), Toast.LENGTH_SHORT).show();

							}else{
								checkUnitUnfoldThenLaunch(v);
								dialog.dismiss();
								NetworkUtils.skipDownloadPrompt = false;
								ActivityStatsTracker.trackConfirmDownload(context, "LessonListPullBaseAdapter");
							}
						}
					});
					dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// When NetworkDownloadChecker is enabled and reports more than one unit, launching
			// waits for its onConfirmed callback, and the return stops a second, immediate launch.
			// Otherwise the lesson launches at once.
			private void checkUnitUnfoldThenLaunch(final View v) {
				if (NetworkDownloadChecker.isEnabled() && NetworkDownloadChecker.getUnitCount() > 1) {
					NetworkDownloadChecker.checkAndRun(context, new NetworkDownloadChecker.Callback() {
						@Override
						public void onConfirmed() {
							launchLesson(v);
						}
					});
					return;
				}

				launchLesson(v);
			}

			// v is the LessonActionWidget this listener was set on, and its stored position is the
			// lessonCursor row that bindView gave it. The task key built from the class and lesson
			// IDs looks up download progress for the widget update after the callback.
			private void launchLesson(View v) {
				LessonActionWidget actionWidget = (LessonActionWidget) v;
				int position = actionWidget.getPosition();
				// The status is read from the cursor at its current row, so this move must come
				// before getLessonStatus.
				lessonCursor.moveToPosition(position);
				int classID = lessonCursor
						.getInt(lessonCursor
								.getColumnIndex("class_id"));
				int lessonID = lessonCursor
						.getInt(lessonCursor
								.getColumnIndex("lesson_id"));
				String lessonName = lessonCursor
						.getString(lessonCursor
								.getColumnIndex("lesson_name"));
				int id = lessonCursor.getInt(lessonCursor
						.getColumnIndex("_id"));

				String key = DownloadHelper.getTaskId("" + classID, ""
						+ lessonID);
				int status = lessonStatusBean
						.getLessonStatus(lessonCursor, userID);
				int progress = lessonStatusBean.getProgress(key);
				// The callback receives the widget's position and the lesson's status as the list reads it
				// (LessonStatusBean.getStatus); the widget below keeps the database's code.
				if (null != handleLessonIconClickCallback) {
					handleLessonIconClickCallback.handleLessonIconClick(
							actionWidget.getPosition(), LessonStatusBean.getStatus(status));
				}
				actionWidget.updateProgress(status,
						lessonStatusBean.getProgress(key));
			}

		});
		return view;
	}

	/**
	 * Fills a lesson row from a cursor already moved to that row; a null cursor returns early and
	 * leaves the recycled view's old contents. position is the lessonCursor row number from
	 * getItemView.
	 */
	@Override
	public void bindView(View v, Context context, Cursor cursor, int position) {
		LessonItemHolder holder = (LessonItemHolder) v.getTag();

		if (cursor == null) {
			return;
		}

		String lessonName = cursor
				.getString(cursor
						.getColumnIndex("lesson_name"));
		int classID = cursor.getInt(cursor
				.getColumnIndex("class_id"));
		int lessonID = cursor
				.getInt(cursor
						.getColumnIndex("lesson_id"));

		String key = DownloadHelper.getTaskId("" + classID, "" + lessonID);
		// The status is read from lessonCursor, not the cursor argument; from getItemView they are
		// the same object, since getItem returns lessonCursor.
		int status = lessonStatusBean.getLessonStatus(lessonCursor, userID);
		String score = cursor
				.getString(cursor
						.getColumnIndex("lesson_score"));
		// A score prompt appears only for a score that is non-null, non-empty and not "0";
		// otherwise the prompt view is hidden.
		if (null != score && !"".equals(score) && !"0".equals(score)) {
			String prompt = context.getString(R.string.class_lesson_score_prompt_start);
			prompt = prompt + score;
			prompt = prompt
					+ context.getString(R.string.class_lesson_score_prompt_end);
			String correctRate = context
					.getString(R.string.class_correct_rate);
			// The stored rate is treated as a fraction. For example, 0.856 becomes 85.6, which
			// DecimalFormat("0") rounds to "86", so "86%" follows the correct-rate text. A rate of
			// 0 or below adds no rate text.
			Double correct = cursor
					.getDouble(cursor
							.getColumnIndex("lesson_correct_rate"))
					* 100;
			try {
				if (correct > 0) {
					java.text.DecimalFormat myformat = new java.text.DecimalFormat(
							"0");
					correctRate = correctRate + myformat.format(correct) + "%";

					prompt = prompt + " " + correctRate;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			holder.promptText.setText(prompt);
			holder.promptText.setVisibility(View.VISIBLE);
		} else {
			holder.promptText.setVisibility(View.GONE);
		}
		holder.idText.setText("" + position);
		holder.itemText.setText(lessonName);
		// For class kind "2" the widget is hidden and gets no lesson data; any other kind gets the
		// lesson ID, name, list row and progress.
		if (!classKind.equals("2")) {
			int progress = lessonStatusBean.getProgress(key);
			int promappt = cursor.getInt(cursor
					.getColumnIndex("prompted"));
			holder.actionWidget.lessonId = lessonID;
			holder.actionWidget.lessonName = lessonName;
			// A prompted value of 0 enables the widget's prompt; any other value disables it.
			holder.actionWidget.promptEnabled = (promappt == 0 ? true : false);
			holder.actionWidget.setPositionInAllList(position);
			holder.actionWidget.setProgress(status, progress);
		} else {
			holder.actionWidget.setVisibility(View.INVISIBLE);
		}

		updateLessonListStatusIcon(cursor, holder.statusIcon, status);

	}

	/**
	 * Child views of one lesson row, cached as the row's tag by newView and read back in bindView.
	 */
	class LessonItemHolder {
		TextView itemText;
		TextView promptText;
		ImageView statusIcon;
		TextView idText = null;
		LessonActionWidget actionWidget;
		LessonData lessonData;
	}

	public void setListStatus(int listStatus) {
		this.listStatus = listStatus;
	}

	/**
	 * Chooses the icon from the cursor's columns alone. A lesson_type other than 1 gives the
	 * disabled mark. Otherwise a studied lesson gets the green check, a locked one the lock, one
	 * with play time above 0 the half-green mark, and any other the blank mark. is_study and
	 * is_lock are compared with "true", ignoring case.
	 */
	public void updateLessonListStatusIcon(Cursor cursor, ImageView iconImageView,
										   int lessonStatus) {
		String lesson_name = cursor
				.getString(cursor
						.getColumnIndex("lesson_name"));
		String isStudy = cursor
				.getString(cursor
						.getColumnIndex("is_study"));
		int lessonPlayTime = cursor
				.getInt(cursor
						.getColumnIndex("lesson_play_time"));

		int difficulty = cursor
				.getInt(cursor
						.getColumnIndex("lesson_type"));
		if (difficulty != 1) {
			iconImageView.setImageResource(R.drawable.schedule_mark_disable);
		} else {
			if (isStudy.equalsIgnoreCase("true")) {
				iconImageView.setImageResource(R.drawable.schedule_mark_checkgreen);
			} else {
				String is_lock = cursor
						.getString(cursor
								.getColumnIndex("is_lock"));
				if (is_lock.equalsIgnoreCase("true")) {
					iconImageView
							.setImageResource(R.drawable.schedule_mark_lock);
				} else {
					if (lessonPlayTime > 0) {
						iconImageView
								.setImageResource(R.drawable.schedule_mark_halfgreen);
					} else {
						iconImageView
								.setImageResource(R.drawable.schedule_mark_blank);
					}
				}
			}
		}

	}

	/**
	 * Maps download status codes to icons: -7 and -6 give the disabled mark, -4 the blank mark,
	 * and every other code, listed or not, the grey check.
	 */
	public void updateDownloadStatusIcon(Cursor cursor,
										 ImageView iconImageView, int status) {
		switch (status) {
			case -9:
				iconImageView.setImageResource(R.drawable.schedule_mark_checkgrey);
				break;
			case -8:
				iconImageView.setImageResource(R.drawable.schedule_mark_checkgrey);
				break;
			case -7:
				iconImageView.setImageResource(R.drawable.schedule_mark_disable);
				break;
			case -6:
				iconImageView.setImageResource(R.drawable.schedule_mark_disable);
				break;
			case -5:
				iconImageView.setImageResource(R.drawable.schedule_mark_checkgrey);
				break;
			case -4:
				iconImageView.setImageResource(R.drawable.schedule_mark_blank);
				break;
			case -2:
				iconImageView.setImageResource(R.drawable.schedule_mark_checkgrey);
				break;
			case -1:
				iconImageView.setImageResource(R.drawable.schedule_mark_checkgrey);
				break;
			case 0:
				iconImageView.setImageResource(R.drawable.schedule_mark_checkgrey);
				break;
			default:
				iconImageView.setImageResource(R.drawable.schedule_mark_checkgrey);
				break;
		}

	}

	/**
	 * Returns the lesson_id at a lessonCursor row, or -1 when the read fails. For example, a row
	 * outside the cursor makes getInt throw, and the exception is printed.
	 */
	public int getLessonId(int position) {
		try {
			lessonCursor.moveToPosition(position);
			return lessonCursor
					.getInt(lessonCursor
							.getColumnIndex("lesson_id"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Collects as strings, in cursor order, the lesson IDs of rows whose status is -4, -8 or -5.
	 * An empty cursor gives an empty list; otherwise the cursor is left on its last row.
	 */
	public ArrayList<String> getAllLessonIDToDownloaing() {
		ArrayList<String> ids = new ArrayList<String>();

		for (int i = 0; i < lessonCursor.getCount(); i++) {

			lessonCursor.moveToPosition(i);
			int lessonId = lessonCursor
					.getInt(lessonCursor
							.getColumnIndex("lesson_id"));
			int status = lessonStatusBean.getStatus(lessonCursor, userID);
			if (status == -4 || status == -8 || status == -5) {
				ids.add(("" + lessonId));
			}
		}
		return ids;
	}

	/**
	 * Searches the rows in order for the first matching lesson_id; when none matches it returns 0,
	 * which looks the same as a match on the first row.
	 */
	public int getLessonPosition(int lessonId) {
		int count = lessonCursor.getCount();
		for (int i = 0; i < count; i++) {
			lessonCursor.moveToPosition(i);
			int lessonID = lessonCursor
					.getInt(lessonCursor
							.getColumnIndex("lesson_id"));
			if (lessonId == lessonID) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Bound to one section index; on click it records a class-open event for classIdBI and passes
	 * the section to the callback.
	 */
	class SectionHeaderClickListener implements
			View.OnClickListener {

		private int position;

		public SectionHeaderClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			ActivityStatsTracker.trackClassOpen(MainApplication.getContext(), classIdBI);
			if (null != handleLessonIconClickCallback) {
				// -1001 marks a click on a unit header rather than a lesson
				handleLessonIconClickCallback.handleLessonIconClick(position,
						-1001);

			}
		}
	}

	public LessonStatusBean getLessonStatusBean() {
		return lessonStatusBean;
	}

}
