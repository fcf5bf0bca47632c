/*
 * Binds rows of a message cursor to list items. newView inflates the row layout and caches its
 * child views in a MessageHolder stored as the view's tag. bindView then turns the current cursor
 * row into a MessageModel, sets the title and unread marker, and passes the model to setUI, which
 * uses the message type to decide whether the image, type tag and subtitle appear. Each show
 * helper sets visibility in both of its branches, so a recycled row does not keep the previous
 * message's layout.
 */
package com.quavivik.hjclass.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.MessageModel;

import o.ImageLoaderHelper;

public class MessageAdapter extends CursorAdapter {
    private Context mContext;

    /**
     * Holds the child views found once in newView, so bindView reads them from the tag instead of
     * searching the layout again.
     */
    class MessageHolder {
        ImageView image;
        TextView typeTag; /*信息类型的tag*/
        TextView title;
        TextView subTitle;
        View statusView; /*未读状态*/

    }

    @SuppressWarnings("deprecation")
	public MessageAdapter(final Context context, final Cursor cursor,
                          final boolean autoRequery) {
        super(context, cursor, autoRequery);
        mContext = context;
    }

    @Override
    public View newView(final Context context, final Cursor cursor,
                        final ViewGroup parent) {
        MessageHolder holder = new MessageHolder();
        final View columnView = LayoutInflater.from(mContext).inflate(R.layout.list_item_message, null);

        holder.image = (ImageView)columnView.findViewById(R.id.msg_image);
        holder.typeTag = (TextView)columnView.findViewById(R.id.msg_type);
        holder.title = (TextView)columnView.findViewById(R.id.msg_title);
        holder.subTitle = (TextView)columnView.findViewById(R.id.msg_sub_title);
        holder.statusView = columnView.findViewById(R.id.msg_status);

        columnView.setTag(holder);
        return columnView;
    }

    @Override
    public void bindView(final View view, final Context context, final Cursor cursor) {
        // Works only on views made by newView, since the holder comes from the tag set there.
        MessageHolder holder = (MessageHolder)view.getTag();
        final MessageModel model = MessageModel.convert2Model(cursor);

        holder.title.setText(model.title);

        // An isRead of 0 shows the unread marker. Any other value hides it with INVISIBLE, which
        // keeps its space so the row text does not shift.
        if (0 == model.isRead) {
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.INVISIBLE);
        }

        setUI(holder, model);
    }

    private void setUI(MessageHolder holder, final MessageModel model) {
        // Types 1 and 5 to 7 show image and subtitle, 3 and 4 show tag and subtitle, and 2 or any
        // other value show only the title. Each part still needs its own data to appear.
        switch (model.msgType) {
            case 1:
                showImg(holder, model, true);
                showTypeTag(holder, model, false);
                showSubTitle(holder, model, true);
                break;

            case 2:
                showImg(holder, model, false);
                showTypeTag(holder, model, false);
                showSubTitle(holder, model, false);
                break;

            case 3:
            case 4:
                showImg(holder, model, false);
                showTypeTag(holder, model, true);
                showSubTitle(holder, model, true);
                break;

            case 5:
            case 6:
            case 7:
                showImg(holder, model, true);
                showTypeTag(holder, model, false);
                showSubTitle(holder, model, true);
                break;

            default:
                showImg(holder, model, false);
                showTypeTag(holder, model, false);
                showSubTitle(holder, model, false);
                break;
        }
    }

    private void showSubTitle(MessageHolder holder, final MessageModel model, boolean isNeedShow) {
        boolean flag = isNeedShow;

        // The subtitle appears only when requested and its text is neither empty nor the literal
        // word null in any letter case; otherwise GONE frees its space.
        if (flag && TextUtils.isEmpty(model.subTitle) == false  &&  "null".equalsIgnoreCase(model.subTitle)==false) {
            holder.subTitle.setVisibility(View.VISIBLE);
            holder.subTitle.setText(model.subTitle);
        } else {
            holder.subTitle.setVisibility(View.GONE);
        }
    }

    private void showImg(MessageHolder holder, final MessageModel model, boolean isNeedShow) {
        boolean flag = isNeedShow;

        // Same rule as the subtitle: an empty URL, or the text null in any case, hides the image
        // instead of loading it.
        if (flag && TextUtils.isEmpty(model.imgUrl) == false  &&  "null".equalsIgnoreCase(model.imgUrl)==false) {
            holder.image.setVisibility(View.VISIBLE);

            ImageLoaderHelper.displayImage(model.imgUrl, holder.image);
        } else {
            holder.image.setVisibility(View.GONE);
        }
    }

    private void showTypeTag(MessageHolder holder, final MessageModel model, boolean isNeedShow) {
        boolean flag = isNeedShow;

        if (flag) {
            // Within setUI only types 3 and 4 reach this point with the flag set, and each gets
            // its own label and colored background.
            if (3 == model.msgType) {
                holder.typeTag.setText(R.string.question);
                holder.typeTag.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_block_blue));
            } else if (4 == model.msgType) {
                holder.typeTag.setText(R.string.discussion);
                holder.typeTag.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_block_green));

            } else {
                holder.typeTag.setText("未知");
            }
            holder.typeTag.setVisibility(View.VISIBLE);
        } else {
            holder.typeTag.setVisibility(View.GONE);
        }
    }


}
