/*
 * Binds each item of the caller's list to a row. An item with an external view moves that view
 * into the video container or the plain container by content type; otherwise the row shows a head
 * image fetched by uid. Name, role text and follow button come from the item. An offline set, fed
 * by updateOnlineState and pruned by rebuildData, dims rows. Taps reach the ItemActionListener
 * with the current adapter position or the uid.
 */
package common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.ralnotor.business.tgroup.live.model.ContentInfo;
import com.quavivik.ralnotor.business.tgroup.object.TGroupMicAndHandupItemVo;
import com.quavivik.ralnotor.live.R;
import com.quavivik.ralnotor.model.business.UserHeadInfoVo;
import com.quavivik.ralnotor.model.business.group.TGroupUserVo;

import java.util.List;

import o.InteractionManager;
import o.RequestCallback2;
import o.UserInfoCache;

/**
 * The rows of the mic and hand-up list (the presenter's list): a small video window shows its external view, the
 * other rows the user's head, name and place (lecturer, on the mic, hand raised), with a follow button where set.
 * Users gone offline are dimmed.
 */
public class MicAndHandUpAdapter extends RecyclerView.Adapter<MicAndHandUpAdapter.ItemViewHolder> {
    /**
     * A head tap reports the uid; a tap on the whole row or on the follow button reports the
     * adapter position at tap time.
     */
    public interface ItemActionListener {
        void onHeadImageClick(int userId);

        void onWholeBoardClick(int position);

        void onAddFollowClick(int position);
    }

    private final Context context;
    /**
     * The caller's own list object, read on every bind, so the caller must notify the adapter
     * after changing it.
     */
    private final List<TGroupMicAndHandupItemVo> items;
    /**
     * Only offline users are stored, as uid to true. SparseBooleanArray.get defaults to false, so
     * an absent uid reads as online.
     */
    private final SparseBooleanArray offline = new SparseBooleanArray();
    private ItemActionListener itemActionListener;

    public MicAndHandUpAdapter(Context context, List<TGroupMicAndHandupItemVo> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemActionListener(ItemActionListener listener) {
        itemActionListener = listener;
    }

    /** Forgets the online states of users no longer in the list. */
    public void rebuildData() {
        // Walks from the end so that removeAt does not shift entries still to be visited. Each
        // entry scans every item, so the cost is offline entries times rows.
        for (int i = offline.size() - 1; i >= 0; i--) {
            int uid = offline.keyAt(i);
            boolean listed = false;
            for (TGroupMicAndHandupItemVo item : items) {
                if (item.getUserVo() != null && item.getUserVo().getUid() == uid) {
                    listed = true;
                    break;
                }
            }
            if (!listed) {
                offline.removeAt(i);
            }
        }
    }

    /**
     * Repeated calls leave at most one entry per uid. No row is rebound here, so the caller must
     * notify the adapter for the new alpha to show.
     */
    public void updateOnlineState(int uid, boolean online) {
        if (online) {
            offline.delete(uid);
        } else {
            offline.put(uid, true);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.live_item_mic_and_hand_up, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final TGroupMicAndHandupItemVo item = items.get(position);
        final TGroupUserVo user = item.getUserVo();
        // The holder may be recycled from another row, so both containers are emptied before
        // anything is added.
        holder.videoContainer.removeAllViews();
        holder.normalContainer.removeAllViews();
        View external = item.getExternalView();
        if (external != null) {
            // A view can have only one parent, so it is detached from its previous row first;
            // otherwise addView would throw IllegalStateException.
            if (external.getParent() instanceof ViewGroup) {
                ((ViewGroup) external.getParent()).removeView(external);
            }
            // Types at or after video_teacher in the enum's declared order count as video. For
            // example, video_teacher itself goes to videoContainer, and any type declared before
            // it goes to normalContainer.
            boolean video = item.getContentInfoType().ordinal() >= ContentInfo.Type.video_teacher.ordinal();
            (video ? holder.videoContainer : holder.normalContainer).addView(external);
            holder.videoContainer.setVisibility(video ? View.VISIBLE : View.GONE);
            holder.normalContainer.setVisibility(video ? View.GONE : View.VISIBLE);
            holder.head.setVisibility(View.GONE);
        } else {
            holder.videoContainer.setVisibility(View.GONE);
            holder.normalContainer.setVisibility(View.GONE);
            holder.head.setVisibility(View.VISIBLE);
            // The default icon is set first, so a recycled row does not keep the previous user's
            // face while the request runs.
            holder.head.setImageResource(R.drawable.cc_core_default_icon);
            // The uid is tagged on the head view so that a late reply can check the row still
            // shows the same user.
            holder.head.setTag(R.id.iv_mic_head, user == null ? null : user.getUid());
            if (user != null && user.getUid() > 0) {
                InteractionManager.getInstance().getUserManager().getUserHeadInfo(user.getUid(), 0, false,
                        new RequestCallback2<UserHeadInfoVo>() {
                            @Override
                            public void onSuccess(UserHeadInfoVo result) {
                                // The reply is dropped if the holder has left the list or was
                                // rebound to another uid. Integer.valueOf boxes the uid so that
                                // equals matches the Integer stored in the tag.
                                if (result != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION
                                        && Integer.valueOf(user.getUid()).equals(holder.head.getTag(R.id.iv_mic_head))) {
                                    ImageLoaderManager.getInstance().displayImage(result.getAvatarUrl(), holder.head,
                                            ImageLoaderManager.getInstance().buildCircleOptions(R.drawable.cc_core_default_icon));
                                }
                            }
                        });
            }
        }
        holder.name.setText(user == null ? "" : UserInfoCache.getNickName(user.getUid(), user.getAcc(), user.getNick(), null, user.getGnick()));
        // Item type 1 is the lecturer, 3 on the mic and 4 hand raised; any other type, such as 2,
        // gives 0 and an empty state text.
        int state = item.getItemType() == 1 ? R.string.live_mic_list_lecturer
                : item.getItemType() == 3 ? R.string.live_mic_list_on_mic
                : item.getItemType() == 4 ? R.string.live_mic_list_hand_up : 0;
        // Drawing authority takes priority over the type's text.
        holder.state.setText(item.isAuthority() ? context.getString(R.string.live_mic_list_can_draw)
                : state == 0 ? "" : context.getString(state));
        holder.follow.setVisibility(item.isWillShowFollow() ? View.VISIBLE : View.GONE);
        // Half opacity for a user marked offline; rows without a user stay fully opaque.
        holder.itemView.setAlpha(user != null && offline.get(user.getUid()) ? 0.5f : 1f);

        // Listeners are set again on every bind. Follow and row taps read the adapter position at
        // tap time, while the head tap uses the user captured at bind time.
        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemActionListener.onAddFollowClick(holder.getAdapterPosition());
                }
            }
        });
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null && user != null) {
                    itemActionListener.onHeadImageClick(user.getUid());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemActionListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    itemActionListener.onWholeBoardClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup videoContainer;
        public final ViewGroup normalContainer;
        final ImageView head;
        final TextView name;
        final TextView state;
        final TextView follow;

        ItemViewHolder(View view) {
            super(view);
            videoContainer = (ViewGroup) view.findViewById(R.id.video_container);
            normalContainer = (ViewGroup) view.findViewById(R.id.normal_container);
            head = (ImageView) view.findViewById(R.id.iv_mic_head);
            name = (TextView) view.findViewById(R.id.tv_mic_name);
            state = (TextView) view.findViewById(R.id.tv_mic_state);
            follow = (TextView) view.findViewById(R.id.tv_mic_follow);
        }
    }
}
