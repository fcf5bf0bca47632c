/*
 * Builds ViewPager pages from a dictionary answer, one page per entry. Each page is inflated fresh
 * from DefaultOption.layout_pager_item. It gets a line of bracketed pronunciations and one row per
 * part of speech, showing the type and its definitions. Rows are requested from a RecyclerBin,
 * which hands back a kept view or inflates a new one. The page view itself is the object ViewPager
 * tracks, so isViewFromObject compares by identity and destroyItem removes that view.
 */
package com.quavivik.supermenu.controller;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.utils.RecyclerBin;

import java.util.ArrayList;
import java.util.List;

/** One page per dictionary entry: its pronunciation and its senses, one row per part of speech. */
public class SplitPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<TranslateInfo.DataBean.SubEntriesBean> entries;
    private final RecyclerBin recyclerBin = new RecyclerBin(DefaultOption.layout_pager_item_word);

    /**
     * A null answer or a null entry list becomes an empty list, so getCount returns 0 instead of
     * throwing.
     */
    public SplitPagerAdapter(Context context, TranslateInfo.DataBean data) {
        this(context, data == null || data.getEntries() == null
                ? new ArrayList<TranslateInfo.DataBean.SubEntriesBean>() : data.getEntries());
    }

    /**
     * The list is kept as given, not copied; changes to it reach the pager only through
     * notifyDataSetChanged.
     */
    public SplitPagerAdapter(Context context, List<TranslateInfo.DataBean.SubEntriesBean> entries) {
        this.context = context;
        this.entries = entries;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as the key, so identity is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; the page is attached to container only after it is filled.
        View page = View.inflate(context, DefaultOption.layout_pager_item, null);
        TranslateInfo.DataBean.SubEntriesBean entry = entries.get(position);
        StringBuilder symbols = new StringBuilder();
        if (entry.getPronounces() != null) {
            for (TranslateInfo.DataBean.SubEntriesBean.PronouncesBean p : entry.getPronounces()) {
                if (!TextUtils.isEmpty(p.getValue())) {
                    // Puts a space between entries and none in front of the first. For example,
                    // values "abc", "" and "xy" give "[abc] [xy]".
                    symbols.append(symbols.length() > 0 ? " " : "").append('[').append(p.getValue()).append(']');
                }
            }
        }
        TextView symbol = (TextView) page.findViewById(R.id.sword_popup_tv_symbol);
        symbol.setText(symbols);
        // Hidden when no pronunciation had a value, so the empty line takes no space.
        symbol.setVisibility(symbols.length() > 0 ? View.VISIBLE : View.GONE);
        LinearLayout list = (LinearLayout) page.findViewById(R.id.sword_pager_item_layout);
        if (entry.getPartOfSpeeches() != null) {
            for (TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean pos : entry.getPartOfSpeeches()) {
                View row = recyclerBin.getView(context);
                ((TextView) row.findViewById(R.id.sword_popup_tv_type)).setText(pos.getTypeString());
                StringBuilder senses = new StringBuilder();
                if (pos.getDefinitions() != null) {
                    for (TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean.DefinitionsBean d : pos.getDefinitions()) {
                        // Html.fromHtml turns tags and entities into plain text. Definitions are
                        // joined with newlines and no leading newline.
                        senses.append(senses.length() > 0 ? "\n" : "").append(Html.fromHtml(d.getValue()).toString());
                    }
                }
                ((TextView) row.findViewById(R.id.sword_popup_content)).setText(senses);
                list.addView(row);
            }
        }
        // ViewPager expects instantiateItem itself to add the view to the container.
        container.addView(page);
        return page;
    }
}
