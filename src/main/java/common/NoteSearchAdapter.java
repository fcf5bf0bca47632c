/*
 * A ListView adapter whose rows are built in code. Each row has a text of up to three lines, with
 * every occurrence of the keyword coloured, and a grey line with the lesson name and last edit
 * time. The item list is untyped, so one adapter serves both the user's notes and public notes,
 * and getView checks each item's type. setItems refreshes the list at once, but setBeans and the
 * keyword setters only take effect in rows once notifyDataSetChanged runs.
 */
package common;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.note.model.NoteBean;
import com.quavivik.note.model.NotePubBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a note search: the note's text with the searched words marked, its lesson and its time.
 * It shows the user's own notes (NoteBean) or public ones (NotePubBean).
 */
public class NoteSearchAdapter extends BaseAdapter {
    private static final int MARK = Color.parseColor("#FFFF6600");

    private final Context context;
    private final int screenWidth;
    /**
     * Holds NoteBean or NotePubBean objects. getView treats anything that is not a NoteBean as a
     * NotePubBean.
     */
    private List<?> items;
    private String keyword;

    public NoteSearchAdapter(ArrayList<NoteBean> beans, Context context, int screenWidth, String searchContent) {
        this.items = beans;
        this.context = context;
        this.screenWidth = screenWidth;
        this.keyword = searchContent;
    }

    /**
     * This constructor leaves keyword null, so nothing is marked until a keyword setter runs.
     */
    public NoteSearchAdapter(ArrayList<NotePubBean> beans, Context context, int screenWidth) {
        this.items = beans;
        this.context = context;
        this.screenWidth = screenWidth;
    }

    public void setBeans(ArrayList<NoteBean> beans) {
        items = beans;
    }

    public void setItems(ArrayList<NotePubBean> beans) {
        items = beans;
        notifyDataSetChanged();
    }

    public void setSearchContent(String searchContent) {
        keyword = searchContent;
    }

    public void setSearchKeyword(String searchKeyword) {
        keyword = searchKeyword;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private CharSequence marked(String text) {
        if (text == null) {
            return "";
        }
        SpannableString s = new SpannableString(text);
        if (!TextUtils.isEmpty(keyword)) {
            // Matching is case-sensitive and never overlaps, because each search resumes after the
            // previous match. For example, "aa" in "aaaa" marks 0-2 and 2-4, and in "aaa" it marks
            // only 0-2.
            for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
                s.setSpan(new ForegroundColorSpan(MARK), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return s;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        // A recycled row is reused as it is. Only a fresh row gets the two TextViews, which are
        // later found by child index 0 and 1.
        if (row == null) {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(20, 16, 20, 16);
            TextView text = new TextView(context);
            text.setMaxWidth(screenWidth);
            text.setMaxLines(3);
            text.setTextColor(Color.DKGRAY);
            row.addView(text);
            TextView info = new TextView(context);
            info.setTextColor(Color.GRAY);
            row.addView(info);
        }
        Object item = items.get(position);
        String text;
        String lesson;
        String time;
        // Both types give the same three fields. A null lesson or time is left out of the info
        // line, and the lesson is followed by two spaces, so lesson "Unit 1" with a null time
        // shows "Unit 1  ".
        if (item instanceof NoteBean) {
            NoteBean b = (NoteBean) item;
            text = b.getNote_text();
            lesson = b.getClass_lesson_name();
            time = b.getNote_last_edite_time();
        } else {
            NotePubBean b = (NotePubBean) item;
            text = b.getNote_text();
            lesson = b.getClass_lesson_name();
            time = b.getNote_last_edite_time();
        }
        ((TextView) row.getChildAt(0)).setText(marked(text));
        ((TextView) row.getChildAt(1)).setText((lesson == null ? "" : lesson + "  ") + (time == null ? "" : time));
        return row;
    }
}
