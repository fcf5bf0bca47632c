/*
 * Feeds a ListView with teacher rows, each showing an avatar, a name with a foreign or Chinese
 * teacher label, and a summary line. The list can be replaced with setTeachers or extended with
 * appendTeachers, and each change refreshes the view. getView reuses a holder stored in each row's
 * tag. Avatar taps are throttled and passed to the listener as the icon view, whose tag holds the
 * TeacherInfo bound most recently.
 */
package com.quavivik.hjclass.kids.reserve;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.KidsReserveTeacherRespone.TeacherInfo;
import com.quavivik.hjclass.widgets.RoundImageView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import o.ImageLoaderHelper;
import io.reactivex.functions.Consumer;
import android.support.annotation.Nullable;
import com.jakewharton.rxbinding2.view.RxView;

public class KidsReserveTeacherAdapter extends BaseAdapter{
	
	private List<TeacherInfo> teachers;
	private Context context;
	private OnClickListener itemClickListener;
	
	public KidsReserveTeacherAdapter(Context context){
		this.context = context;
	}

	public void setTeachers(List<TeacherInfo> teachers){
		// The adapter keeps the caller's list object, so a later appendTeachers adds into that
		// same list.
		this.teachers = teachers;
		this.notifyDataSetChanged();
	}
	
	public void appendTeachers(List<TeacherInfo> teachers){
		if(teachers == null || teachers.size() == 0){
			return;
		}
		if(this.teachers == null){
			// With no list yet, the appended list itself becomes the adapter's list.
			this.teachers = teachers;
		}
		else{
			this.teachers.addAll(teachers);
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return this.teachers != null ? this.teachers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A null list or an out-of-range position gives null rather than an exception.
		if(this.teachers != null && position >= 0 && position < this.teachers.size()){
			return this.teachers.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TeacherInfo teacherInfo = (TeacherInfo)this.getItem(position);
		// A position with no data returns convertView unchanged.
		if(teacherInfo != null){
			final TeacherViewHolder viewHolder;
			if(convertView == null){
				viewHolder = new TeacherViewHolder();
				
				convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_kids_reserve_teacher_item, null);
				convertView.setTag(viewHolder);
				viewHolder.iconView = (RoundImageView)convertView.findViewById(R.id.teacher_icon);
				viewHolder.nameView = (TextView)convertView.findViewById(R.id.teacher_name);
				viewHolder.summaryView = (TextView)convertView.findViewById(R.id.teacher_summary);
				
				final View icon = viewHolder.iconView;
				// The subscription is made once per inflated row, and throttleFirst lets through
				// only the first tap in any one-second window. itemClickListener is read at tap
				// time, so a listener set later still receives taps on rows built earlier.
				RxView.clicks(viewHolder.iconView).throttleFirst(1, TimeUnit.SECONDS)
				.subscribe(new Consumer<Object>() {
					@Override
					public void accept(@Nullable Object o) throws Exception {
						if(itemClickListener != null){
							// The listener gets the icon view, whose tag is reset to the current
							// TeacherInfo on every bind, so a recycled row reports the teacher it
							// shows now.
							itemClickListener.onClick(icon);
						}
					}
				});
			}
			else{
				viewHolder = (TeacherViewHolder)convertView.getTag();
			}
			viewHolder.nameView.setText(teacherInfo.teacherNickName);
			if(TextUtils.isEmpty(teacherInfo.countryName)){
				viewHolder.nameView.setCompoundDrawables(null, null, null, null);
			}
			else{
				int drawableResId = teacherInfo.isForeignTeacher() ?
						R.drawable.spoken_kids_foreign_teacher_label : R.drawable.spoken_kids_chinese_teacher_label;
				Drawable countryDrawable = this.context.getResources().getDrawable(drawableResId);
				// setCompoundDrawables draws only drawables that have bounds, so the label's
				// bounds are set to its intrinsic minimum size first.
				countryDrawable.setBounds(0, 0, countryDrawable.getMinimumWidth(), countryDrawable.getMinimumHeight());
				viewHolder.nameView.setCompoundDrawables(null, null, countryDrawable, null);
			}
			if(TextUtils.isEmpty(teacherInfo.avatarUrl)){
				// The placeholder is set explicitly so that a recycled row does not keep the
				// previous teacher's avatar.
				viewHolder.iconView.setImageResource(R.drawable.common_blankuser);
			}
			else{
				ImageLoaderHelper.load(teacherInfo.avatarUrl, viewHolder.iconView);
			}
			viewHolder.iconView.setTag(teacherInfo);
			//预约过课程或关注过老师则展示行,上课次数在前，关注在后
			String str = "";
			// For example, scheduledCount 3 with hasFollowed true gives the reserve tip formatted
			// with 3, then " | ", then the follow text. With only hasFollowed the line holds just
			// the follow text, and with neither it is empty, so the summary is hidden.
			if(teacherInfo.scheduledCount > 0){
				str = String.format(this.context.getString(R.string.kids_has_reserve_tip), teacherInfo.scheduledCount);
			}
			if(teacherInfo.hasFollowed){
				if(!TextUtils.isEmpty(str)){
					str += " | ";
				}
				str += this.context.getString(R.string.kids_teacher_follow);
			}
			viewHolder.summaryView.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
			viewHolder.summaryView.setText(str);
		}
		return convertView;
	}

	public void setOnItemClickListener(OnClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	class TeacherViewHolder{
		
		public RoundImageView iconView;
		public TextView nameView;
		public TextView summaryView;
		
	}

}
