package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import common.CursorUtils;

public class NewClassIndexMiddleEntrancesView extends LinearLayout {
    private Context mContext;

    private LayoutInflater inflater;
    private View syllabusItem;
    private View reserveItem;
    private View homeworkItem;
    private View wendaItem;
    private View questionItem;
    private View noteItem;
    private View wordItem;
    private View discussItem;
    private View classmateItem;

    private ImageView syllabusIcon;
    private ImageView reserveIcon;
    private ImageView homeworkIcon;
    private ImageView wendaIcon;
    private ImageView questionIcon;
    private ImageView noteIcon;
    private ImageView wordIcon;
    private ImageView discussIcon;
    private ImageView classmatesIcon;

    private TextView homeworkCount;
    private TextView classmatesCount;
    private TextView questionCount;

    /**
     * Starts at 4 and changes only through show() and hide(). Visibility changed any other way is
     * not counted, yet the widths in updateLayout() follow this number.
     */
    private int visibleCount = 4;
    private int screenWidth;

    private OnClickListener clickListener;

    public NewClassIndexMiddleEntrancesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewClassIndexMiddleEntrancesView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        inflateViews();
        setClickListeners();
    }

    /**
     * init() has already attached a null listener; this attaches the given one to all nine items.
     */
    public void setBtnClickListener(OnClickListener listener) {
        this.clickListener = listener;
        setClickListeners();
    }

    /**
     * Only 124 swaps in the v3 selectors. Any other value reapplies the current ids, which start
     * as the default selectors and stay v3 once 124 has been set.
     */
    public void setVersion(int version) {
        switch (version) {
            case 124:
                syllabusRes = R.drawable.btn_syllabus_selector_v3;
                reserveRes = R.drawable.btn_reserve_selector_v3;
                homeworkRes = R.drawable.btn_homework_selector_v3;
                wendaRes = R.drawable.btn_class_wenda_selector_v3;
                qaRes = R.drawable.btn_qa_selector_v3;
                noteRes = R.drawable.btn_note_selector_v3;
                wordRes = R.drawable.btn_word_selector_v3;
                discussRes = R.drawable.btn_discuss_selector_v3;
                classmatesRes = R.drawable.btn_classmates_selector_v3;
                break;
        }

        syllabusIcon.setBackgroundResource(syllabusRes);
        reserveIcon.setBackgroundResource(reserveRes);
        homeworkIcon.setBackgroundResource(homeworkRes);
        wendaIcon.setBackgroundResource(wendaRes);
        questionIcon.setBackgroundResource(qaRes);
        noteIcon.setBackgroundResource(noteRes);
        wordIcon.setBackgroundResource(wordRes);
        discussIcon.setBackgroundResource(discussRes);
        classmatesIcon.setBackgroundResource(classmatesRes);
    }

    /**
     * Field initializers run before the constructor body, so these defaults are in place before
     * setVersion() can be called.
     */
    int syllabusRes = R.drawable.btn_syllabus_selector;
    int reserveRes = R.drawable.btn_reserve_selector;
    int homeworkRes = R.drawable.btn_homework_selector;
    int wendaRes = R.drawable.btn_class_wenda_selector;
    int qaRes = R.drawable.btn_qa_selector;
    int noteRes = R.drawable.btn_note_selector;
    int wordRes = R.drawable.btn_word_selector;
    int discussRes = R.drawable.btn_discuss_selector;
    int classmatesRes = R.drawable.btn_classmates_selector;

    private void inflateViews() {
        inflater = LayoutInflater.from(mContext);

        // Inflating with this view as root attaches the layout's children directly, so the lookups
        // below search this view.
        inflater.inflate(R.layout.layout_new_class_index_middle_entrances, this);
        syllabusItem = findViewById(R.id.ll_classindex_item_syllabus);
        reserveItem = findViewById(R.id.ll_classindex_item_reserve);
        homeworkItem = findViewById(R.id.ll_classindex_item_homework);
        wendaItem = findViewById(R.id.ll_classindex_item_wenda);
        questionItem = findViewById(R.id.ll_classindex_item_question);
        noteItem = findViewById(R.id.ll_classindex_item_note);
        wordItem = findViewById(R.id.ll_classindex_item_word);
        discussItem = findViewById(R.id.ll_classindex_item_disscuss);
        classmateItem = findViewById(R.id.ll_classindex_item_classmate);

        homeworkCount = (TextView) findViewById(R.id.tv_classindex_homework_count);
        classmatesCount = (TextView) findViewById(R.id.tv_classindex_classmates_count);
        questionCount = (TextView) findViewById(R.id.tv_classindex_question_count);

        syllabusIcon = (ImageView) findViewById(R.id.iv_classindex_syllabus);
        reserveIcon = (ImageView) findViewById(R.id.iv_classindex_reserve);
        homeworkIcon = (ImageView) findViewById(R.id.iv_classindex_homework);
        wendaIcon = (ImageView) findViewById(R.id.iv_classindex_wenda);
        questionIcon = (ImageView) findViewById(R.id.iv_classindex_question);
        noteIcon = (ImageView) findViewById(R.id.iv_classindex_note);
        wordIcon = (ImageView) findViewById(R.id.iv_classindex_word);
        discussIcon = (ImageView) findViewById(R.id.iv_classindex_disscuss);
        classmatesIcon = (ImageView) findViewById(R.id.iv_classindex_classmates);
    }

    private void setClickListeners() {
        syllabusItem.setOnClickListener(clickListener);
        reserveItem.setOnClickListener(clickListener);
        homeworkItem.setOnClickListener(clickListener);
        wendaItem.setOnClickListener(clickListener);
        questionItem.setOnClickListener(clickListener);
        noteItem.setOnClickListener(clickListener);
        wordItem.setOnClickListener(clickListener);
        discussItem.setOnClickListener(clickListener);
        classmateItem.setOnClickListener(clickListener);
    }

    public void showQuestion() {
        show(questionItem);
    }

    public void hideQuestion() {
        hide(questionItem);
    }

    public void showReserve() {
        show(reserveItem);
    }

    public void hideReserve() {
        hide(reserveItem);
    }

    public void showHomework() {
        show(homeworkItem);
    }

    public void hideHomework() {
        hide(homeworkItem);
    }

    public void showWenda() {
        show(wendaItem);
    }

    public void hideWenda() {
        hide(wendaItem);
    }


    private void show(View v) {
        // The count moves only on a real transition, so repeated show or hide calls for the same
        // item cannot make it drift.
        if (v.getVisibility() != View.VISIBLE) {
            v.setVisibility(View.VISIBLE);
            visibleCount++;
            updateLayout();
        }
    }

    private void hide(View v) {
        if (v.getVisibility() == View.VISIBLE) {
            // GONE rather than INVISIBLE, so a hidden item gives its width back to the row.
            v.setVisibility(View.GONE);
            visibleCount--;
            updateLayout();
        }
    }

    public void updateLayout() {
        // Above five visible items the width is divided by the count minus a half, so one item is
        // cut off at the edge. For example, 1080 px with 6 items gives 1080 / 5.5 = 196 px. At
        // five or fewer it is integer division, so 1080 / 4 = 270 px. visibleCount must stay above
        // zero, because integer division by zero throws.
        double itemWidth = visibleCount > 5 ? screenWidth / (visibleCount - 0.5) : screenWidth / visibleCount;

        // All nine items receive this one LayoutParams instance, so every item, shown or hidden,
        // gets the same width and the full parent height.
        ViewGroup.LayoutParams param = syllabusItem.getLayoutParams();
        param.width = (int) itemWidth;
        param.height = ViewGroup.LayoutParams.MATCH_PARENT;

        syllabusItem.setLayoutParams(param);
        reserveItem.setLayoutParams(param);
        questionItem.setLayoutParams(param);
        discussItem.setLayoutParams(param);
        classmateItem.setLayoutParams(param);
        homeworkItem.setLayoutParams(param);
        noteItem.setLayoutParams(param);
        wordItem.setLayoutParams(param);
        wendaItem.setLayoutParams(param);
    }

    public void updateCounts(int questionCountNum, int classmateCountNum, int homeworkCountNum) {
        // Badges update only for enabled, visible items. A hidden item's badge keeps whatever it
        // showed before.
        if (questionItem.isEnabled() && questionItem.getVisibility() == View.VISIBLE) {
            // Above 99 the fixed more-tips string is shown, 1 to 99 shows the number, and zero or
            // below makes the badge INVISIBLE so the row keeps its space. Nothing in this method
            // sets a badge visible again.
            if (questionCountNum > 0) {
                if (questionCountNum > 99) {
                    questionCount.setText(getResources().getString(R.string.classindex_message_more_tips));
                } else {
                    questionCount.setText(questionCountNum + "");
                }
            } else {
                questionCount.setVisibility(INVISIBLE);
            }
        }

        if (classmateItem.isEnabled() && classmateItem.getVisibility() == View.VISIBLE) {
            if (classmateCountNum > 0) {
                if (classmateCountNum > 99) {
                    classmatesCount.setText(getResources().getString(R.string.classindex_message_more_tips));
                } else {
                    classmatesCount.setText(classmateCountNum + "");
                }
            } else {
                classmatesCount.setVisibility(INVISIBLE);
            }
        }

        if (homeworkItem.isEnabled() && homeworkItem.getVisibility() == View.VISIBLE) {
            if (homeworkCountNum > 0) {
                if (homeworkCountNum > 99) {
                    homeworkCount.setText(getResources().getString(R.string.classindex_message_more_tips));
                } else {
                    homeworkCount.setText(homeworkCountNum + "");
                }
            } else {
                homeworkCount.setVisibility(INVISIBLE);
            }
        }
    }

    public void updateFromCursor(Cursor data) {

        // Reads the cursor's current row without moving it, so the caller has to position the
        // cursor first. An empty cursor leaves every item as it was.
        if (CursorUtils.isEmpty(data)) {
            return;
        }

        // show_job and show_question must be exactly "true", while show_wenda and is_cishu are
        // compared case-insensitively.
        boolean job_show = "true".equals(data.getString(data
                .getColumnIndex("show_job")));

        boolean question_show = "true".equals(data.getString(data
                .getColumnIndex("show_question")));

        boolean wenda_show = "true".equalsIgnoreCase(data.getString(data
                .getColumnIndex("show_wenda")));

        if (job_show) {
            show(homeworkItem);
        } else {
            hide(homeworkItem);
        }

        if (question_show) {
            show(questionItem);
        } else {
            hide(questionItem);
        }

        if (wenda_show) {
            show(wendaItem);
        } else {
            hide(wendaItem);
        }

        String community_id = data.getString(data
                .getColumnIndex("community_id"));

        boolean is_group_chat = "true".equals(data.getString(data.getColumnIndex("is_group_chat")));

        // The tag is set even when the item ends up hidden. The item shows only with group chat on
        // and a non-empty community id.
        classmateItem.setTag(community_id);
        if (is_group_chat && !TextUtils.isEmpty(community_id)) {
            show(classmateItem);
        } else {
            hide(classmateItem);
        }


        String is_cishu = data.getString(data.getColumnIndex("is_cishu"));
        String cishu_link = data.getString(data.getColumnIndex("cishu_link"));
        // The link is stored as the tag whatever is_cishu says.
        wordItem.setTag(cishu_link);
        if ("true".equalsIgnoreCase(is_cishu)) {
            show(wordItem);
        } else {
            hide(wordItem);
        }

        int unread_discuss_num = data.getInt(data
                .getColumnIndex("unread_discuss_num"));
        int unread_job_num = data.getInt(data
                .getColumnIndex("unread_job_num"));
        int unread_question_num = data.getInt(data
                .getColumnIndex("unread_question_num"));

        // The unread discussion count drives the classmates badge.
        updateCounts(unread_question_num, unread_discuss_num, unread_job_num);

    }
}
