/*
 * Backs a grid of sticker thumbnails where each tap toggles a sticker in or out of a selection.
 * The adapter reads the caller's emoticons list directly and keeps its own selection list. After
 * each toggle it redraws and passes a fresh copy of the selection to the callback. When the caller
 * removes items from its list, notifyDataChanged trims the selection to match before redrawing.
 */
package com.quavivik.ralnotor.emoticon.core.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavivik.ralnotor.emoticon.core.R;
import com.quavivik.ralnotor.emoticon.core.data.model.Emoticon;

import java.util.ArrayList;
import java.util.List;

import common.ImageLoader;
import common.ImagePlaceholders;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The added stickers in a grid; a tap selects or unselects one, and the listener hears the selection. */
public class AddEmoticonStickersAdapter extends BaseAdapter {
    private final Context context;
    private final List<Emoticon> emoticons;
    private final Function1<? super List<Emoticon>, Unit> onSelectionChanged;
    /**
     * Selected stickers in tap order. Membership checks (contains, remove, retainAll) rely on
     * Emoticon.equals, and a sticker is added only when absent, so the list holds no duplicates.
     */
    private final List<Emoticon> selected = new ArrayList<>();

    public AddEmoticonStickersAdapter(Context context, List<Emoticon> emoticons, Function1<? super List<Emoticon>, Unit> onSelectionChanged) {
        this.context = context;
        this.emoticons = emoticons;
        this.onSelectionChanged = onSelectionChanged;
    }

    public List<Emoticon> selectedEmoticons() {
        // Returns a copy, so callers cannot change the adapter's selection through it.
        return new ArrayList<>(selected);
    }

    /** The list changed (stickers were deleted): drops selections that are gone and redraws. */
    public void notifyDataChanged() {
        // Keeps only selections still in the shared list. Without this call after removals,
        // selectedEmoticons would still report deleted stickers.
        selected.retainAll(emoticons);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return emoticons.size();
    }

    @Override
    public Emoticon getItem(int position) {
        return emoticons.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is an ImageView; anything else is replaced with a
        // new ImageView.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // Converts 72 dp to pixels. For example, density 2.0 gives 144 px, and the int cast drops
        // any fraction, so 1.5 gives 108.
        int size = (int) (72 * context.getResources().getDisplayMetrics().density);
        view.setLayoutParams(new AbsListView.LayoutParams(size, size));
        final Emoticon emoticon = emoticons.get(position);
        ImageLoader.load(emoticon.getUrl(), view, false, new ImagePlaceholders(R.drawable.cc_emoticon_image_preview_loading,
                R.drawable.cc_emoticon_image_preview_load_fail), null);
        // Both the selected flag and the background are set on every bind, because a recycled view
        // still carries the previous item's state.
        view.setSelected(selected.contains(emoticon));
        // Green when selected, fully transparent otherwise.
        view.setBackgroundColor(selected.contains(emoticon) ? 0xFF4CAF50 : 0x00000000);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // remove returns true only if the sticker was selected, so a tap on a selected
                // sticker unselects it and a tap on any other sticker appends it to the end.
                if (!selected.remove(emoticon)) {
                    selected.add(emoticon);
                }
                notifyDataSetChanged();
                // Runs after the redraw and receives a copy of the selection, not the adapter's
                // own list.
                onSelectionChanged.invoke(selectedEmoticons());
            }
        });
        return view;
    }
}
