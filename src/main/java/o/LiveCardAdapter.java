/*
 * Binds each entry of the model's liveClassInfos to a card. getItemCount treats a null model or
 * null list as empty. A button tap on a coming, unreserved lesson sends its video id to the
 * subscribe listener. Other button taps and all card taps send the adapter position to the item
 * click listener. The adapter only changes the button text to subscribing; the reserved state
 * appears after setData brings a new model, which also redraws every card.
 */
package o;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterTeacherLiveModel;

/**
 * The cards of the teachers' live lessons (讲师直播) in a horizontal list: cover, title, start time
 * and the button that reserves a coming lesson or enters a live or recorded one.
 */
public class LiveCardAdapter extends RecyclerView.Adapter<LiveCardAdapter.CardHolder> {

    public interface LiveCardClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private ClassSelectCenterTeacherLiveModel model;
    private ClassSelectListener subscribeListener;
    private LiveCardClickListener itemClickListener;

    public LiveCardAdapter(Context context, ClassSelectCenterTeacherLiveModel model) {
        this.context = context;
        this.model = model;
    }

    public void setData(ClassSelectCenterTeacherLiveModel model) {
        this.model = model;
        notifyDataSetChanged();
    }

    public ClassSelectCenterTeacherLiveModel getModel() {
        return model;
    }

    public void setSubscribeListener(ClassSelectListener listener) {
        subscribeListener = listener;
    }

    public void setOnItemClickListener(LiveCardClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * The button of a lesson by its state: 1 coming (reserve, or reserved), 2 live (enter),
     * 3 recorded (watch); any other state hides the button's area.
     */
    public static void bindButton(Context context, TextView button, ClassSelectCenterTeacherLiveModel.LiveClassInfoModel info, View buttonArea) {
        // Holders are recycled, so a previous card may have left the area hidden or the button
        // disabled. Both are reset before the status decides.
        buttonArea.setVisibility(View.VISIBLE);
        button.setEnabled(true);
        if (info.videoStatus == 1) {
            // A reserved coming lesson gets a disabled button. A disabled view delivers no clicks,
            // so its taps reach neither listener.
            if (info.isReserve) {
                button.setText(context.getString(R.string.classselect_teacherlive_bt_subscribed));
                button.setEnabled(false);
            } else {
                button.setText(context.getString(R.string.classselect_teacherlive_bt_subscribe));
            }
        } else if (info.videoStatus == 2) {
            button.setText(context.getString(R.string.classselect_teacherlive_bt_live));
        } else if (info.videoStatus == 3) {
            button.setText(context.getString(R.string.classselect_teacherlive_bt_review));
        } else {
            // For example, videoStatus 0 or 4 hides the whole area.
            buttonArea.setVisibility(View.GONE);
        }
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false, so the RecyclerView adds the card itself.
        return new CardHolder(LayoutInflater.from(context).inflate(R.layout.item_class_select_center_live_card, parent, false));
    }

    @Override
    public void onBindViewHolder(final CardHolder holder, int position) {
        // The position indexes liveClassInfos directly; getItemCount keeps it within the list.
        final ClassSelectCenterTeacherLiveModel.LiveClassInfoModel info = model.liveClassInfos.get(position);
        holder.title.setText(info.videoName);
        // Without a start time, the time line is set empty, so a recycled card keeps no old time.
        holder.time.setText(TextUtils.isEmpty(info.startTime) ? "" : DateUtils.formatLiveTime(info.startTime));
        ImageLoaderHelper.loadImage(info.programPic, holder.pic, ImageLoaderHelper.options(R.drawable.newmyclass1_image_blank));
        if (TextUtils.isEmpty(info.videoId)) {
            // A placeholder card: no button until the lessons are known.
            holder.buttonArea.setVisibility(View.GONE);
        } else {
            bindButton(context, holder.button, info, holder.buttonArea);
        }
        // The listener is set even on placeholder cards, but their button area is hidden there.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (info.videoStatus == 1 && !info.isReserve) {
                    // The text shows the request in progress. The reserved text comes only from a
                    // later bind of a model with isReserve set.
                    holder.button.setText(context.getString(R.string.classselect_teacherlive_bt_subscribing));
                    if (subscribeListener != null) {
                        subscribeListener.subscribe(info.videoId);
                    }
                } else if (itemClickListener != null) {
                    // getAdapterPosition is read at tap time, so it follows later inserts and
                    // removals. It is RecyclerView.NO_POSITION (-1) while the holder has no place
                    // in the data.
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps on a placeholder card, one with an empty videoId, are ignored.
                if (itemClickListener != null && !TextUtils.isEmpty(info.videoId)) {
                    itemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return model == null || model.liveClassInfos == null ? 0 : model.liveClassInfos.size();
    }

    /**
     * Looks up the card's views once per holder, so binds don't repeat findViewById.
     */
    static class CardHolder extends RecyclerView.ViewHolder {
        final ImageView pic;
        final TextView title;
        final TextView time;
        final TextView button;
        final View buttonArea;

        CardHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.pic);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            time = (TextView) itemView.findViewById(R.id.tv_time);
            button = (TextView) itemView.findViewById(R.id.bt_subscribe);
            buttonArea = itemView.findViewById(R.id.lin_bt);
        }
    }
}
