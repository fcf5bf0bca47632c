/*
 * Feeds a list view with one row per ChannelInfo: it inflates the row layout or reuses a recycled
 * row, then fills in the name, tips and icon. selectedId names the channel whose check mark is
 * visible, while rows of other channels keep the mark's space with INVISIBLE. updateChannels and
 * setSelectedChannel replace this state and call notifyDataSetChanged so the list redraws.
 */
package com.quavivik.pay.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.pay.R;
import com.quavivik.pay.api.model.sdk.result.data.ChannelInfo;

import java.util.ArrayList;
import java.util.List;

/** The cashier's pay channels: icon, name and tips of each, the selected one marked. */
public class PayCashChannelsListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private List<? extends ChannelInfo> channels = new ArrayList<ChannelInfo>();
    /**
     * Set to -1 before any selection, so no row is marked unless a channel's id equals -1.
     */
    private int selectedId = -1;

    public PayCashChannelsListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public PayCashChannelsListAdapter(Context context, List<? extends ChannelInfo> channels, int selectedId) {
        this(context);
        // The list is held as passed, not copied.
        this.channels = channels;
        this.selectedId = selectedId;
    }

    public void updateChannels(List<? extends ChannelInfo> channels, int selectedId) {
        this.channels = channels;
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public void setSelectedChannel(int channelId) {
        selectedId = channelId;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the channel's id, not its position.
        return channels.get(position).getChannelId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.paysdk_item_paycash_channel, parent, false);
        ChannelInfo channel = channels.get(position);
        ((TextView) view.findViewById(R.id.paycash_channel_name)).setText(channel.getChannelName());
        ((TextView) view.findViewById(R.id.paycash_channel_tips)).setText(channel.getTips());
        // Icons load through Universal Image Loader's shared instance, which sets the image on the
        // view.
        ImageLoader.getInstance().displayImage(channel.getIcon(), (ImageView) view.findViewById(R.id.paycash_channel_icon));
        // Set on every bind, because a recycled row may still carry the mark from another channel.
        view.findViewById(R.id.paycash_channel_selected).setVisibility(
                channel.getChannelId() == selectedId ? View.VISIBLE : View.INVISIBLE);
        return view;
    }
}
