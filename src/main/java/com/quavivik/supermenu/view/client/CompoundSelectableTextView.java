/*
 * Displays text with underlined note ranges, each followed by a clickable note icon, and supports
 * word selection across the whole text. setTextWithNotes builds one spannable string with an
 * icon-bearing space inserted after each accepted note range and lays it out in a measuring
 * TextView. The next onMeasure splits that layout into stacked segments. Each segment is a
 * SelectableTextView covering consecutive lines up to a line that holds notes, plus a container of
 * note popups. Touch coordinates saved by onTouchEvent drive offset lookup, note clicks and the
 * selection handled by SuperMenuManager, while SELECTION_INFO holds the cursor pair that the
 * selection and cursor-location methods read.
 */
package com.quavivik.supermenu.view.client;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.SuperMenuManager;
import com.quavivik.supermenu.controller.SelectionInfo;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.model.CompoundIndex;
import com.quavivik.supermenu.view.CenterImageSpan;
import com.quavivik.supermenu.view.ExpandableLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 内容显示控件，类似TextView, 可以包含下划线和笔记信息，并且可以划词
 */
public class CompoundSelectableTextView extends LinearLayout implements IViewProtocol {

    private static final String LOG_TAG = "CompoundSelectable";
    /**
     * Text inserted after each note range to carry the note icon span; its length is the shift
     * applied to every later note's positions.
     */
    public static final String insertStr = " ";

    LayoutInflater mInflater;

    /**
     * Cursor pair of the current selection, in offsets of mSSBuilder; written by showSelection and
     * read by the text and cursor-location methods.
     */
    protected final SelectionInfo SELECTION_INFO = new SelectionInfo();
    protected final ArrayList<OnCursorStateChangedListener> onCursorStateChangedListeners = new ArrayList<>();
    protected final ArrayList<OnDismissListener> onDismissListeners = new ArrayList<>();
    public SuperMenuManager manager = new SuperMenuManager(this);

    /**
     * Full displayed text including the inserted icon spaces; null until setTextWithNotes runs,
     * which keeps onMeasure from splitting.
     */
    SpannableStringBuilder mSSBuilder;
    /**
     * Pixels; the constructor reads it in pixels and setTextSizeAndLineSpace converts to pixels
     * before storing.
     */
    private int mTextSize = 15; //px
    private int mTextColor = 0;
    /**
     * Matched in getTypeface, where 1, 2 and 3 pick a family and any other value yields null.
     */
    private int mTextTypeface = -1;
    private int mTextStyle = -1;
    /**
     * Extra line spacing in pixels, also used as each segment's bottom padding so stacked segments
     * keep a gap.
     */
    private float mSpacingAdd = 0.f;
    private float mSpacingMult = 1.f;

    private int mExpandLayout = R.layout.sword_default_expandable_layout;

    /**
     * False means the measuring TextView is showing and the next onMeasure must rebuild the
     * segments; set true once they are built.
     */
    public boolean divided = false;
    /**
     * Measuring view, styled like the segments; its line breaks decide where segments split, and
     * it is removed once they are built.
     */
    private TextView mOriginTextView;
    /**
     * Offsets of the inserted icon spaces in mSSBuilder, in insertion order; a note's index in
     * this list is the index passed to ExpandableOperation.
     */
    List<Integer> mNoteOffsetList = new ArrayList<>();//mSSBuilder中的笔记位置offset
    /**
     * Child index last hit by getPreciseOffset, reused when a later point lies outside every
     * child; -1 until a hit.
     */
    private int mLastCursorLocation = -1;       //上次点击所在的子View序号
    private boolean mAllowExpand = true;        //此控件是否需要显示笔记内容
    /**
     * Segments in top-to-bottom order, rebuilt by onMeasure.
     */
    List<SelectableTextView> mSelectableTextViews = new ArrayList<>();
    private int mTextPaddingLeft ;
    private int mTextPaddingRight;
    /**
     * Last touch point in this view's coordinates, set by onTouchEvent before the click handlers
     * read it.
     */
    private float x, y;

    private ExpandableOperation mOperationListener;

    private int mCollapsedDrawable ;
    private int mExpandedDrawable ;
    private int mCollapsedUnderlineColor;
    private int mExpandedUnderlineColor ;

    public CompoundSelectableTextView(Context context) {
        this(context, null);
    }

    public CompoundSelectableTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads text appearance, padding, note icons, underline colors and the popup layout from
     * attributes, falling back to black text, 15 px and the library's own resources.
     * lineSpacingExtra is read as whole pixels, so a fractional value is truncated.
     */
    public CompoundSelectableTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.SwordCompoundSelectableTextView );
        mTextSize = a.getDimensionPixelSize( R.styleable.SwordCompoundSelectableTextView_android_textSize, mTextSize);
        mTextColor = a.getColor( R.styleable.SwordCompoundSelectableTextView_android_textColor, Color.BLACK);
        mTextTypeface = a.getInt( R.styleable.SwordCompoundSelectableTextView_android_typeface, mTextTypeface);
        mTextStyle = a.getInt( R.styleable.SwordCompoundSelectableTextView_android_textStyle, mTextStyle);
        mSpacingAdd = a.getDimensionPixelSize( R.styleable.SwordCompoundSelectableTextView_android_lineSpacingExtra, (int)mSpacingAdd);

        mTextPaddingLeft = a.getDimensionPixelSize(R.styleable.SwordCompoundSelectableTextView_sword_text_padding_left,0);
        mTextPaddingRight = a.getDimensionPixelSize(R.styleable.SwordCompoundSelectableTextView_sword_text_padding_right,0);

        mCollapsedDrawable = a.getResourceId(R.styleable.SwordCompoundSelectableTextView_sword_note_collapsed_drawable, R.drawable.sword_icon_note_collapsed);
        mExpandedDrawable = a.getResourceId(R.styleable.SwordCompoundSelectableTextView_sword_note_expanded_drawable, R.drawable.sword_icon_note_expanded);
        mCollapsedUnderlineColor = a.getColor(R.styleable.SwordCompoundSelectableTextView_sword_note_collapsed_underline_color, ContextCompat.getColor(context, R.color.sword_color_note_collapsed_underline));
        mExpandedUnderlineColor = a.getColor(R.styleable.SwordCompoundSelectableTextView_sword_note_expanded_underline_color, ContextCompat.getColor(context, R.color.sword_color_note_expanded_underline));

        mExpandLayout = a.getResourceId(R.styleable.SwordCompoundSelectableTextView_sword_note_expand_layout, mExpandLayout);

        // The TypedArray must be recycled once read; nothing is read from it after this.
        a.recycle();

        init();
    }

    private void init() {
        mInflater = LayoutInflater.from(getContext());

        setOrientation(LinearLayout.VERTICAL);

        // The view is its own click and long-click listener; onClick and onLongClick route events
        // to note toggling or the manager.
        setOnClickListener(this);
        setOnLongClickListener(this);

        // Not added to the layout here; setTextWithNotes adds it once there is text to measure.
        mOriginTextView = new TextView(getContext());
        initTextAppearance(mOriginTextView);
    }


    /**
     * Applies the shared size, color, typeface, style, spacing and horizontal padding so the
     * measuring view and every segment wrap text alike; vertical padding is zeroed.
     */
    private void initTextAppearance(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
        textView.setTextColor(mTextColor);
        textView.setTypeface(getTypeface(), mTextStyle);
        textView.setLineSpacing(mSpacingAdd, mSpacingMult);
        textView.setPadding(mTextPaddingLeft,0, mTextPaddingRight,0);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // This first pass measures the measuring TextView as the only child, which gives it the
        // Layout read below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Runs once after each setTextWithNotes or setTextSizeAndLineSpace call; divided blocks
        // the rebuild on later measure passes.
        if (!divided && mSSBuilder != null){
            divided = true;

            mSelectableTextViews.clear();

            Layout layout = mOriginTextView.getLayout();
            int lineCount = layout.getLineCount();
            int startOffset = 0;
            for (int i = 0; i < lineCount; i++) {
                int lineEnd = layout.getLineEnd(i);
                // Earlier lines in the pending range had no notes, or the range would already have
                // been flushed, so these are line i's notes.
                List<Integer> notes = getNotes(startOffset, lineEnd);
                if (notes.size() > 0 || (i == lineCount - 1)){
                    SpannableStringBuilder subSequence = (SpannableStringBuilder) mSSBuilder.subSequence(startOffset, lineEnd);

                    View expandView = mInflater.inflate(R.layout.sword_compound_expandable, this, false);

                    SelectableTextView selectableTextView = (SelectableTextView) expandView.findViewById(R.id.real_text);
                    initTextAppearance(selectableTextView);
                    // Bottom padding equal to the spacing extra keeps a gap between stacked
                    // segments.
                    selectableTextView.setPadding(mTextPaddingLeft,0, mTextPaddingRight, (int)mSpacingAdd);
                    // The segment receives its absolute range and note offsets so it can answer
                    // the absolute-offset queries used by includeOffset, getCompoundCursorLocation
                    // and isIncludeNoteOffset.
                    selectableTextView.setCompound(startOffset, lineEnd, notes, mCollapsedDrawable, mExpandedDrawable);
                    selectableTextView.setText(subSequence);
                    mSelectableTextViews.add(selectableTextView);

                    ViewGroup expandableContainer = (ViewGroup) expandView.findViewById(R.id.expandable_container);
                    // One popup per note, tagged with its offset so checkCompoundClicked can match
                    // popups to the clicked icon; the listener gets the note's index in
                    // mNoteOffsetList.
                    for (Integer note : notes) {
                        View notePopup = mInflater.inflate(mExpandLayout, this, false);
                        notePopup.setTag(note);
                        if (mOperationListener != null){
                            mOperationListener.onInitExpandableView(mNoteOffsetList.indexOf(note), notePopup);
                        }
                        expandableContainer.addView(notePopup);
                    }

                    addView(expandView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

                    startOffset = lineEnd;
                }
            }
            // Removing the measuring view and measuring again makes this view's size reflect the
            // segments instead.
            removeView(mOriginTextView);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * Replaces the text and notes; note positions refer to content, with endPosition inclusive.
     * The list passed in is sorted in place by startPosition, and the split into segments waits
     * for the next onMeasure.
     */
    public void setTextWithNotes(String content, List<CompoundIndex> compoundIndexList){

        if (compoundIndexList != null) {
            Collections.sort(compoundIndexList, new Comparator<CompoundIndex>() {
                @Override
                public int compare(CompoundIndex lhs, CompoundIndex rhs) {
                    return lhs.startPosition - rhs.startPosition;
                }
            });
        }

        // Drops the old segments and the measuring view, which is re-added below with the new
        // text.
        removeAllViews();
        mNoteOffsetList.clear();
        mSelectableTextViews.clear();
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(content);
        // Total characters inserted so far, added to every later note's positions.
        int startOffset = 0;
        if(compoundIndexList != null){
            // insert space and draw underline
            for (CompoundIndex compoundIndex : compoundIndexList) {

                //紧跟在笔记后面插入空格用于绘制笔记
                int originStart = compoundIndex.startPosition + startOffset;
                int originEnd = compoundIndex.endPosition + startOffset;

                // Notes whose shifted start or end is at or past the current length are skipped
                // and get no icon. Example with "abcdef" and notes (1,2) then (4,5): the first
                // inserts a space at 3 giving "abc def", underlines 1–3 ("bc") and records 3; the
                // second shifts to 5–6, inserts at 7, underlines 5–7 ("ef") and records 7.
                if (originStart >= ssBuilder.length() || originEnd >= ssBuilder.length()) {
                    continue;
                }

                ssBuilder.insert(originEnd+1 , insertStr);
                //画下划线
                ssBuilder.setSpan(new UnderlineSpan(), originStart, originEnd+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                //画笔记
                Drawable drawable = getResources().getDrawable(mCollapsedDrawable);
                // Bounds must be set before the span draws; the icon's intrinsic size is used.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                // The collapsed icon span covers exactly the inserted space.
                ssBuilder.setSpan(new CenterImageSpan(drawable), originEnd+1, originEnd+1+ insertStr.length(), 1);

                startOffset += insertStr.length();
                // The recorded offset is the icon space; checkCompoundClicked matches touches at
                // it or one past it.
                mNoteOffsetList.add(originEnd+1);
            }
        }

        mSSBuilder = ssBuilder;
        mOriginTextView.setText(mSSBuilder);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mOriginTextView, layoutParams);
        // Until the next measure pass, only the measuring view is shown.
        divided = false;
    }

    /**
     * Returns recorded note offsets in [lineStart, lineEnd), stopping at the first offset at or
     * past lineEnd; with offsets [3, 7, 20], the range 0–10 gives [3, 7].
     */
    public List<Integer> getNotes(int lineStart, int lineEnd){
        List<Integer> result = new ArrayList<>();
        for (Integer offset : mNoteOffsetList) {
            if (offset.intValue() >= lineEnd){
                break;
            }
            if (offset.intValue() < lineEnd && offset.intValue() >= lineStart){
                result.add(offset);
            }
        }
        return result;
    }

    @Override
    public View getView() {
        return this;
    }


    @Override
    public CharSequence getText() {
        // Includes the inserted icon spaces, so its offsets match SELECTION_INFO; null before
        // setTextWithNotes.
        return mSSBuilder;
    }

    /**
     * 根据 cursor1 的位置获取前后8个字的文本内容
     *
     * @return 文本
     */
    @Override
    public CharSequence getFuzzyText() {
        String text = mSSBuilder.toString();
        int cursor1 = SELECTION_INFO.getCursor1();
        // The window is clamped at both ends: cursor1 5 in 20 characters gives 0–13, and cursor1
        // 15 gives 7–20. If cursor1 lies so far past the end that start exceeds end, the whole
        // text is returned.
        int start = cursor1 > 8 ? cursor1 - 8 : 0;
        int end = cursor1 + 8 < text.length() ? cursor1 + 8 : text.length();
        if (end >= start && end <= text.length()) {
            return text.substring(start, end);
        }
        return text;
    }



    @Override
    public CharSequence getSelectedText_2() {
        // Cursors may be in either order; cursors outside the text yield an empty string.
        final int max = Math.max(SELECTION_INFO.getCursor1(), SELECTION_INFO.getCursor2());
        final int min = Math.min(SELECTION_INFO.getCursor1(), SELECTION_INFO.getCursor2());
        if (min >= 0 && max <= mSSBuilder.length()) {
            return mSSBuilder.subSequence(min, max);
        }
        return "";
    }

    @Override
    public float getTouchX() {
        return x;
    }

    @Override
    public float getTouchY() {
        return y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Saved before normal handling so the click that follows reads this point in
        // getPreciseOffset and checkCompoundClicked.
        x = event.getX();
        y = event.getY();
        return super.onTouchEvent(event);
    }

    @Override
    public int[] getLocationInWindow() {
        // Fills coordinate with this view's window position and returns that array.
        getLocationInWindow(coordinate);
        return coordinate;
    }

    @Override
    public void addOnCursorStateChangedListener(final OnCursorStateChangedListener listener) {
        this.onCursorStateChangedListeners.add(listener);
    }

    @Override
    public void addOnDismissListeners(final OnDismissListener listener) {
        this.onDismissListeners.add(listener);
    }

    @Override
    public SelectionInfo getSelectionInfo() {
        return SELECTION_INFO;
    }

    @Override
    public ArrayList<OnCursorStateChangedListener> getOnCursorStateChangedListener() {
        return onCursorStateChangedListeners;
    }


    @Override
    public ArrayList<OnDismissListener> getOnDismissListener() {
        return onDismissListeners;
    }

    @Override
    public SuperMenuManager getSuperMenuManager() {
        return manager;
    }

    @Override
    public void onClick(View v) {

        // A touch on a note icon is consumed here and never reaches the manager.
        if(checkCompoundClicked()){
            return;
        }

        manager.onClick(this);
    }


    @Override
    public boolean onLongClick(View v) {
        return manager.onLongClick(this);
    }

    @Override
    public Layout getLayout() {
        // Always null here; offsets and cursor positions are resolved per segment by
        // getPreciseOffset and the cursor-location methods.
        return null;
    }

    @Override
    public int getPreciseOffset() {
        return getPreciseOffset((int)x, (int)y);
    }

    /**
     * Finds the child containing the point, converts the point to that child's coordinates and
     * asks its SelectableTextView for the offset. A point outside every child falls back to the
     * last hit child, and with no hit yet the result is 0.
     */
    @Override
    public int getPreciseOffset(int x , int y) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            Rect rect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            if (rect.contains(x, y)){
                // Remembered so that later points outside all children still map to this segment.
                mLastCursorLocation = i;
                x -= child.getLeft();
                y -= child.getTop();
                SelectableTextView selectableTV = (SelectableTextView) child.findViewById(R.id.real_text);
                if (selectableTV != null)
                    return selectableTV.getPreciseOffset(x, y);
            }
        }
        if (mLastCursorLocation != -1) {

            View child = getChildAt(mLastCursorLocation);
            // getChildAt yields null when the remembered index no longer exists, such as after the
            // views were rebuilt.
            if (child != null) {
                x -= child.getLeft();
                y -= child.getTop();
                SelectableTextView selectableTV = (SelectableTextView) child.findViewById(R.id.real_text);
                if (selectableTV != null) {
                    return selectableTV.getPreciseOffset(x, y);
                }
            }
        }
        return 0;
    }

    @Override
    public boolean isCompoundContainer() {
        return true;
    }

    @Override
    public void showSelection(CharacterStyle Span, int cursor1, int cursor2) {
        // Every segment receives the same absolute cursors.
        for (SelectableTextView selectableTextView : mSelectableTextViews) {
            selectableTextView.showSelection(Span, cursor1, cursor2);
        }
        // Stored after drawing, so changeSelection starts from this pair next time.
        SELECTION_INFO.setArea(cursor1, cursor2);
    }

    @Override
    public void changeSelection(boolean isCursor1, int position) {
        int cursor1 = SELECTION_INFO.getCursor1();
        int cursor2 = SELECTION_INFO.getCursor2();
        if(isCursor1) {
            cursor1 = position;
        } else {
            cursor2 = position;
        }
        // Cursors are passed unordered; the cursor not being moved keeps its stored value.
        showSelection(new BackgroundColorSpan(DefaultOption.DEFAULT_CLOLOR), cursor1, cursor2);
    }

    @Override
    public void removeSelection() {
        for (SelectableTextView selectableTextView : mSelectableTextViews) {
            selectableTextView.removeSelection();
        }
    }

    @Override
    public void getCursorLocations(int[] location, int[] location2) {
        // Writes both cursor positions, in this view's coordinates, into location and location2.
        // Cursor1 uses the first segment containing it; cursor2 is looked up with includeOffset's
        // flag set to true.
        int cursor1 = SELECTION_INFO.getCursor1();
        int cursor2 = SELECTION_INFO.getCursor2();
        for (SelectableTextView selectableTextView : mSelectableTextViews) {

            if (selectableTextView.includeOffset(cursor1, false)){
                selectableTextView.getCompoundCursorLocation(cursor1, location);
                offsetCursorLocation(selectableTextView, location);
                break;
            }
        }
        for (SelectableTextView selectableTextView : mSelectableTextViews) {

            if (selectableTextView.includeOffset(cursor2, true)){
                selectableTextView.getCompoundCursorLocation(cursor2, location2);

                // An end cursor whose x is below 4 is instead drawn one character width past the
                // previous character. With the two preceding characters at x 100 and 120, x
                // becomes 120 + (120 − 100) = 140.
                if (location2[0] >= 4){
                    offsetCursorLocation(selectableTextView, location2);
                }else{
                    int prevCursor2 = cursor2 - 1;
                    // When cursor2 is the segment's first offset, the previous character lies in
                    // an earlier segment, so the segment containing it is searched for instead.
                    if (selectableTextView.getCompoundStart() == cursor2) {//当前在行首
                        for (SelectableTextView newSelectableTextView : mSelectableTextViews) {
                            if (newSelectableTextView.includeOffset(prevCursor2, true)){
                                newSelectableTextView.getCompoundCursorLocation(prevCursor2 - 1, location2);

                                int location2BaseX = location2[0];
                                newSelectableTextView.getCompoundCursorLocation(prevCursor2, location2);
                                location2[0] = location2[0] + (  location2[0] - location2BaseX );
                                offsetCursorLocation(newSelectableTextView, location2);
                                break;
                            }
                        }
                    } else {
                        selectableTextView.getCompoundCursorLocation(prevCursor2 - 1, location2);

                        int location2BaseX = location2[0];
                        selectableTextView.getCompoundCursorLocation(prevCursor2, location2);
                        location2[0] = location2[0] + (  location2[0] - location2BaseX );
                        offsetCursorLocation(selectableTextView, location2);
                        break;
                    }
                }
            }
        }

    }

    @Override
    public void getCursorLocation(boolean isCursor1, int[] location) {
        // Same placement as getCursorLocations, applied to one cursor; the includeOffset flag is
        // set only for cursor2.
        int cursor1 = isCursor1 ? SELECTION_INFO.getCursor1() : SELECTION_INFO.getCursor2();
        for (SelectableTextView selectableTextView : mSelectableTextViews) {

            if (selectableTextView.includeOffset(cursor1, !isCursor1)){
                selectableTextView.getCompoundCursorLocation(cursor1, location);
                // Offsets 0 and 1 keep the direct location, because extrapolation reads the two
                // characters before the cursor.
                if (location[0] >=4 || cursor1 <= 1){
                    offsetCursorLocation(selectableTextView, location);
                }else{
                    // From here cursor1 holds the previous character's offset, so the
                    // segment-start test adds 1 back.
                    cursor1 = cursor1 - 1;
                    if (selectableTextView.getCompoundStart() == cursor1 + 1) {//当前在行首
                        for (SelectableTextView newSelectableTextView : mSelectableTextViews) {
                            if (newSelectableTextView.includeOffset(cursor1, !isCursor1)){

                                newSelectableTextView.getCompoundCursorLocation(cursor1 - 1, location);

                                int location2BaseX = location[0];
                                newSelectableTextView.getCompoundCursorLocation(cursor1, location);
                                location[0] = location[0] + (  location[0] - location2BaseX );
                                offsetCursorLocation(newSelectableTextView, location);
                                break;
                            }
                        }
                    }else{
                        selectableTextView.getCompoundCursorLocation(cursor1 - 1, location);

                        int location2BaseX = location[0];
                        selectableTextView.getCompoundCursorLocation(cursor1, location);
                        location[0] = location[0] + (  location[0] - location2BaseX );
                        offsetCursorLocation(selectableTextView, location);
                    }
                }
                // Only the first segment containing the cursor is used.
                break;


            }
        }
    }

    @Override
    public int getLineHeight() {
        return mOriginTextView.getLineHeight();
    }

    private void offsetCursorLocation(SelectableTextView selectableTextView, int[] location){
        // Converts a segment-relative location to this view's coordinates by adding the segment's
        // parent position and the left text padding.
        location[0] += ((View)selectableTextView.getParent()).getLeft() + mTextPaddingLeft;
        location[1] += ((View)selectableTextView.getParent()).getTop();
    }

    /**
     * 检测笔记的点击
     */
    public boolean checkCompoundClicked(){
        // A touch maps to a note when its offset equals the icon's offset or the one after it, so
        // either side of the icon counts. Lookup failures return false, letting the click fall
        // through to the manager.
        int offset = getPreciseOffset();
        for (Integer offsetTmp : mNoteOffsetList) {
            if (offset == offsetTmp.intValue() || offset == offsetTmp + 1){
                SelectableTextView selectableTextView = findSelectableTextViewByNoteOffset(offsetTmp);
                if (selectableTextView == null){
                    return false;
                }
                View selectableParent = ((View)selectableTextView.getParent());
                if (selectableParent == null){
                    return false;
                }
                ExpandableLayout expandableLayout = (ExpandableLayout) selectableParent.findViewById(R.id.expandable_layout);
                if (expandableLayout == null){
                    return false;
                }
                if (mOperationListener != null){
                    // Reports the state as it was before this click changes it.
                    mOperationListener.onExpandableClicked(mNoteOffsetList.indexOf(offsetTmp), expandableLayout.isExpanded());
                }

                // With expanding disabled, the click is still consumed after the listener has been
                // told.
                if (!mAllowExpand){
                    Log.i(LOG_TAG, "checkCompoundClicked not allow expand");
                    return true;
                }

                ViewGroup expandableContainer = (ViewGroup) expandableLayout.findViewById(R.id.expandable_container);
                if (expandableContainer == null){
                    return false;
                }
                //点击的笔记可能已展开、可能已折叠
                if (expandableLayout.isExpanded()){
                    // Inside an open layout, clicking a note whose popup is hidden switches to
                    // that popup, and clicking the shown note's icon collapses the layout; every
                    // other popup is hidden. INVISIBLE rather than GONE keeps the hidden popups'
                    // space in the container.
                    for (int j = 0; j < expandableContainer.getChildCount(); j++) {
                        View childAt = expandableContainer.getChildAt(j);
                        if (childAt.getTag() instanceof Integer){
                            int childOffset = (Integer) childAt.getTag();
                            if (childOffset == offsetTmp && childAt.getVisibility() != View.VISIBLE){//展开如有多个笔记的笔记
                                childAt.setVisibility(View.VISIBLE);
                                selectableTextView.setNoteDrawableState(childOffset, true);
                            }else if (childOffset == offsetTmp && childAt.getVisibility() == View.VISIBLE){//收起所有笔记
                                expandableLayout.collapse();
                                selectableTextView.setNoteDrawableState(childOffset, false);
                            }else{
                                childAt.setVisibility(View.INVISIBLE);
                                selectableTextView.setNoteDrawableState(childOffset, false);
                            }
                        }
                    }
                }else{
                    // A closed layout opens showing only the clicked note's popup, with only that
                    // note's icon set to expanded.
                    expandableLayout.expand();
                    for (int j = 0; j < expandableContainer.getChildCount(); j++) {
                        View childAt = expandableContainer.getChildAt(j);
                        if (childAt.getTag() instanceof Integer){
                            int childOffset = (Integer) childAt.getTag();

                            if (childOffset == offsetTmp){
                                childAt.setVisibility(View.VISIBLE);
                                selectableTextView.setNoteDrawableState(childOffset, true);
                            }else{
                                childAt.setVisibility(View.INVISIBLE);
                                selectableTextView.setNoteDrawableState(childOffset, false);
                            }
                        }
                    }
                }
                return true;
            }
        }
        return false;
    }



    /**
     * Returns the first segment reporting the offset as one of its notes, or null after logging.
     */
    public SelectableTextView findSelectableTextViewByNoteOffset(int offset){
        for (SelectableTextView selectableTextView : mSelectableTextViews) {
            if (selectableTextView.isIncludeNoteOffset(offset)){
                return selectableTextView;
            }
        }
        Log.e(LOG_TAG, "findSelectableTextViewByNoteOffset find null by offset: "+offset);

        return null;
    }


    /**
     * 获取当前字体大小
     */
    public int getTextSize() {
        return mTextSize;
    }

    /**
     * 获取当前字体行间距
     */
    public float getLineSpace() {
        // Pixels as read from attributes, or the value last passed to setTextSizeAndLineSpace.
        return mSpacingAdd;
    }


    /**
     * 更改字体大小和行间距
     * @param unit 字号单位
     * @param size 字号大小
     * @param lineSpace 行间距，为 -1 时不修改
     */
    public void setTextSizeAndLineSpace(int unit,float size, float lineSpace ) {

        // Segments are discarded and the measuring view re-added so onMeasure splits again with
        // the new metrics; the text and note offsets are kept.
        removeAllViews();

        // Converted to pixels and truncated: 16 in dip units at density 2.0 gives 32. lineSpace
        // below is stored as given, with no unit conversion.
        mTextSize = (int) getTextSizePixel(unit, size);
        mOriginTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);

        if (lineSpace != -1){
            mSpacingAdd = lineSpace;
            mOriginTextView.setLineSpacing(mSpacingAdd, mSpacingMult);
        }

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(mOriginTextView, layoutParams);
        divided = false;
    }

    private float getTextSizePixel(int unit, float size) {
        Context c = getContext();
        Resources r;

        // Without a context, the system resources' display metrics are used.
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();

        return TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
    }

    private Typeface getTypeface(){
        Typeface tf = null;
        // Any value other than 1, 2 or 3 returns null.
        switch (mTextTypeface) {
            case 1: // sans
                tf = Typeface.SANS_SERIF;
                break;

            case 2: // serif
                tf = Typeface.SERIF;
                break;

            case 3: // monospace
                tf = Typeface.MONOSPACE;
                break;
        }
        return tf;
    }

    /**
     * 设置是否显示笔记弹窗，默认显示
     */
    public void setAllowExpand(boolean allowExpand){
        // Affects popups only: clicks on note icons are still consumed and reported to the
        // listener.
        mAllowExpand = allowExpand;
    }

    /**
     * 此控件是否显示笔记弹窗
     * @return allowExpand
     */
    public boolean isAllowExpand(){
        return mAllowExpand;
    }

    /**
     * 为笔记弹窗单独设置操作监听
     */
    public void setExpandOperationListener(ExpandableOperation listener){
        // Must be set before the next split for onInitExpandableView to be called on the popups
        // that split creates.
        mOperationListener = listener;
    }

    public void setWordShowType(int wordShowType){
        // Passed straight to the manager.
        manager.setWordShowType(wordShowType);
    }


    /**
     * Callbacks for note popups: onInitExpandableView runs as each popup is created, and
     * onExpandableClicked runs with the layout's state before the click; index is the note's
     * position in mNoteOffsetList.
     */
    public interface ExpandableOperation{
        void onInitExpandableView(int index, View parentView);
        void onExpandableClicked(int index, boolean isExpanded);
    }

}
