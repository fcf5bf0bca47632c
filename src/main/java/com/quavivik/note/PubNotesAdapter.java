/*
 * Binds rows of a note cursor into list items inflated from item_pub_note, showing owner,
 * recommend count, edit date, play time, lesson title and a body that is text, picture, or both.
 * newView looks up the child views once and keeps them in a NoteViewHolder tag. bindView and
 * getView both pass the view and the cursor to refreshViews, which reads the current row by column
 * name. Pictures load through ImageLoaderHelper with one of two option sets built in the
 * constructor. A picture-only note is cropped to a 3:1 strip, scaled to the width given to the
 * constructor and saved through BitmapLoader, so later binds read it from that file.
 */
package com.quavivik.note;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import core.BitmapLoader;
import util.DateFormatter;
import o.ImageLoaderHelper;
import util.PlayTimeFormatter;

public class PubNotesAdapter extends CursorAdapter {

	private String defaultPlayerTime;
	/**
	 * Target width in pixels for picture-only notes, taken from the int constructor argument; each
	 * cropped strip is scaled so its width equals this value.
	 */
	private float screenWidth;

	/**
	 * Width and height parts of the 3:1 aspect ratio that picture-only images are cropped to.
	 */
	final private int proportion_x = 3;
	final private int proportion_y = 1;

	public PubNotesAdapter(Context context, Cursor c, boolean autoRequery, int i) {
		super(context, c, autoRequery);

		// Both option sets cache in memory and on disc and decode as RGB_565, two bytes per pixel
		// with no alpha; M shows the medium blank picture and S the small one when the URI is
		// empty or loading fails.
		imageLoadOptionM = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageForEmptyUri(R.drawable.note_blankpic_m).showImageOnFail(R.drawable.note_blankpic_m)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imageLoadOptionS = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).showImageForEmptyUri(R.drawable.note_blankpic_s).showImageOnFail(R.drawable.note_blankpic_s)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		screenWidth = i;
		// Shown in place of a formatted play time of exactly "0".
		defaultPlayerTime = context.getResources().getString(R.string.note_palyertime);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		refreshViews(view, cursor);
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Child views are found once here and kept in the tag, so refreshViews can reach them
		// without searching the view tree again for each row.
		View view = LayoutInflater.from(context).inflate(R.layout.item_pub_note, null);
		NoteViewHolder holder = new NoteViewHolder();
		holder.contentText = (TextView) view.findViewById(R.id.textview_noteslist_content);
		holder.contentImage = (ImageView) view.findViewById(R.id.imageview_notelist_content);
		holder.smallImage = (ImageView) view.findViewById(R.id.imageview_notelist_content_s);
		holder.smallText = (TextView) view.findViewById(R.id.textview_noteslist_content_s);
		holder.owner = (TextView) view.findViewById(R.id.textview_note_pubnoteowner);
		holder.date = (TextView) view.findViewById(R.id.textview_note_pubnotedate);
		holder.recommendNum = (TextView) view.findViewById(R.id.textview_note_pubnoterecommendnum);
		holder.playerTime = (TextView) view.findViewById(R.id.textview_noteslist_playertime);
		holder.title = (TextView) view.findViewById(R.id.textview_noteslist_title);
		holder.playerTimeIcon = (ImageView) view.findViewById(R.id.imageview_noteslist_playertime);
		view.setTag(holder);
		return view;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// super.getView moves the cursor to position and binds through newView or bindView;
		// refreshViews then runs again on that same row.
		View view = super.getView(position, convertView, parent);
		if (view != null) {
			refreshViews(view, getCursor());
		}
		return view;
	}

	class NoteViewHolder {
		public TextView contentText;
		public TextView smallText;
		public ImageView contentImage;
		public ImageView smallImage;
		public TextView owner;
		public TextView date;
		public TextView recommendNum;
		public TextView playerTime;
		public TextView title;
		public ImageView playerTimeIcon;

		private NoteViewHolder() {
		}
	}

	private DisplayImageOptions imageLoadOptionM;
	private DisplayImageOptions imageLoadOptionS;

	/**
	 * Needs a view made by newView, since the tag is cast to NoteViewHolder, and a cursor already
	 * on the row to show. Each content branch below sets the visibility of all four content views,
	 * so a recycled view never keeps the layout of the row it showed before.
	 */
	private void refreshViews(View view, Cursor cursor) {
		NoteViewHolder holder = (NoteViewHolder) view.getTag();

		// 笔记所有人
		String owner = cursor.getString(cursor.getColumnIndex("note_edite_user_name"));
		String recommendNum = cursor.getString(cursor.getColumnIndex("note_recommend_num"));

		if (owner == null) {
			owner = "";
		}

		// A null or empty count shows as "0".
		if (TextUtils.isEmpty(recommendNum)) {
			recommendNum = "0";
		}
		holder.recommendNum.setText(recommendNum);
		holder.owner.setText(owner.trim());

		// 日期
		String date = cursor.getString(cursor.getColumnIndex("note_last_edite_time"));
		// Only a non-empty date goes through DateFormatter; null or empty is set as read.
		if (!TextUtils.isEmpty(date)) {
			date = DateFormatter.format(date);
		}
		holder.date.setText(date);

		// 时间
		String playerTime = cursor.getString(cursor.getColumnIndex("player_time"));
		playerTime = PlayTimeFormatter.format(playerTime);
		// A formatted time that is null, empty or "-1" hides both the play time icon and its text;
		// any other value shows them.
		if (playerTime == null || playerTime.equals("-1") || playerTime.equals("")) {
			holder.playerTimeIcon.setVisibility(View.GONE);
			holder.playerTime.setVisibility(View.GONE);
		} else {
			holder.playerTimeIcon.setVisibility(View.VISIBLE);
			holder.playerTime.setVisibility(View.VISIBLE);
			if (playerTime.equals("0")) {
				playerTime = defaultPlayerTime;
			}
			holder.playerTime.setText(playerTime);
		}

		// 标题
		String coursewareNode = cursor.getString(cursor.getColumnIndex("class_lesson_name"));
		if (coursewareNode == null) {
			coursewareNode = "";
		}
		holder.title.setText(coursewareNode);

		String noteText = cursor.getString(cursor.getColumnIndex("note_text"));
		String noteMiddlePic = cursor.getString(cursor.getColumnIndex("note_middle_picture"));
		// The two columns pick the layout: both present gives the small picture beside text, text
		// alone gives full-width text, picture alone gives the full-width cropped picture, and
		// neither hides all content views.
		if (!TextUtils.isEmpty(noteMiddlePic) && !TextUtils.isEmpty(noteText)) {

			// 文字和图像
			holder.smallImage.setVisibility(View.VISIBLE);
			holder.smallText.setVisibility(View.VISIBLE);
			holder.smallText.setText(noteText);
			// The blank placeholder is set before loading so a recycled view does not show the
			// previous row's picture while the new one loads.
			holder.smallImage.setImageResource(R.drawable.note_blankpic_s);

			holder.contentImage.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
			// The small picture URL comes from its own column; note_middle_picture is only tested
			// for emptiness here. Every backslash is removed, so a value like a\/b becomes a/b.
			String imgurl = cursor.getString(cursor.getColumnIndex("note_small_picture"));
			imgurl = imgurl.replace("\\", "");
			ImageLoaderHelper.displayImage(imgurl, holder.smallImage, imageLoadOptionS);

		} else if (TextUtils.isEmpty(noteMiddlePic) && !TextUtils.isEmpty(noteText)) {
			// 纯文字
			holder.smallImage.setVisibility(View.GONE);
			holder.smallText.setVisibility(View.GONE);
			holder.contentImage.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.VISIBLE);
			holder.contentText.setText(noteText);

		} else if (!TextUtils.isEmpty(noteMiddlePic) && TextUtils.isEmpty(noteText)) {
			// 纯图像
			holder.smallImage.setVisibility(View.GONE);
			holder.smallText.setVisibility(View.GONE);
			holder.contentImage.setVisibility(View.VISIBLE);
			holder.contentText.setVisibility(View.GONE);

			// The cleaned string is both the load URL and the key of the BitmapLoader file.
			final String imgurl = noteMiddlePic.replace("\\", "");

			// 思路是：
			// 1.直接从缓存文件里面读取文件
			// 2.如果没有缓存到，等用imageloader读取，读取完成后，在onLoadingComplete得到bitmap
			// 然后对要显示的图片裁剪成fixed大小的，并把这个图片存到缓存文件里面去
			// 3.如果load失败就显示默认图片
			if (BitmapLoader.exists(imgurl)) {
				// Cancelling any pending loader task for this view keeps an earlier request from
				// replacing the cached bitmap when it finishes.
				ImageLoader.getInstance().cancelDisplayTask(holder.contentImage);
				Bitmap bitmap = BitmapLoader.loadBitmap(imgurl);
				holder.contentImage.setImageBitmap(bitmap);
			} else {

				ImageLoadingListener imageListener = new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						ImageView imageView = (ImageView) view;

						int picwidgth = loadedImage.getWidth();
						int picheight = loadedImage.getHeight();

						Bitmap realyNeed = null;
						// Comparing w*1 with h*3 avoids division. A 600x400 image gives 600 <=
						// 1200, so the height is cut to 600/3 = 200 rows from row (400-200)/2 =
						// 100; a 1200x300 image gives 1200 > 900, so the width is cut to 900
						// columns from column 150.
						if (picwidgth * proportion_y <= picheight * proportion_x) {
							int crop_height = picwidgth * proportion_y / proportion_x;
							realyNeed = Bitmap.createBitmap(loadedImage, 0, (picheight - crop_height) / 2, picwidgth, crop_height);
						} else {
							int crop_width = picheight * proportion_x / proportion_y;
							realyNeed = Bitmap.createBitmap(loadedImage, (picwidgth - crop_width) / 2, 0, crop_width, picheight);
						}

						// The same factor on both axes keeps the 3:1 ratio; a 900-wide strip and a
						// width of 1080 give 1.2 and a 1080x360 result.
						float scale = screenWidth / realyNeed.getWidth();

						Matrix matrix = new Matrix();
						matrix.postScale(scale, scale);
						realyNeed = Bitmap.createBitmap(realyNeed, 0, 0, realyNeed.getWidth(), realyNeed.getHeight(), matrix, true);

						// Saving under the same URL lets the next bind of this note take the
						// BitmapLoader.exists branch instead of loading again.
						BitmapLoader.saveFile(realyNeed, imgurl);
						imageView.setImageBitmap(realyNeed);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				};

				ImageLoaderHelper.displayImage(imgurl, holder.contentImage, imageLoadOptionM, imageListener);
			}

		} else {
			// 内容异常
			holder.smallImage.setVisibility(View.GONE);
			holder.smallText.setVisibility(View.GONE);
			holder.contentImage.setVisibility(View.GONE);
			holder.contentText.setVisibility(View.GONE);
		}

	}
}
