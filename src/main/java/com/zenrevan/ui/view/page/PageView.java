/*
 * Renders one page of lesson content from a ContentNode as a RelativeLayout. bindPage is the entry
 * point: it tears down any previous content, loads a background bitmap from the stored lesson
 * path, creates one child view per element node when mode is 4, sizes the page to the scaled
 * screen and builds a gesture detector. pause, resume and release each walk the child tree from
 * the last child to the first. They forward the call to every ElementView and recurse into other
 * ViewGroups, but never descend into an ElementView. A single tap anywhere on the page publishes
 * event 27 through the EventBus.
 */
package com.zenrevan.ui.view.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenrevan.ui.view.element.EleAudioView;
import com.zenrevan.ui.view.element.ElePicView;
import com.zenrevan.ui.view.element.EleQuestionChoiceView;
import com.zenrevan.ui.view.element.EleQuestionFillView;
import com.zenrevan.ui.view.element.EleSummaryPageView;
import com.zenrevan.ui.view.element.EleSwfView;
import com.zenrevan.ui.view.element.EleTextAreaView;
import com.zenrevan.ui.view.element.EleTextView;
import com.zenrevan.ui.view.element.EleTimerView;
import com.zenrevan.ui.view.element.EleVideoMarkView;
import com.zenrevan.ui.view.element.EleVideoView;
import com.zenrevan.ui.view.element.EleWordArtView;

import java.util.Locale;

import core.AnimatedView;
import core.AttributeName;
import core.AttributeReader;
import core.BitmapLoader;
import core.ContentNode;
import com.zenrevan.ui.view.page.EleSpokenPracticeView;
import com.zenrevan.ui.view.page.EleSummaryQuestionView;
import core.ElementView;
import core.EventBus;
import core.LayoutParamsFactory;
import core.Logger2;
import core.PageIndexMapper;
import core.PositionAware;
import core.PreferenceStore;
import core.ScreenAdapter;
import core.StringUtils;
import core.TagName;
import core.TypeValue;

/**
 * Implements ElementView, so in the recursive walks below a nested PageView would be treated as a
 * leaf element and handle its own subtree.
 */
public class PageView extends RelativeLayout implements ElementView {

    /**
     * Set only by bindPage and null before the first bind; getPageType guards against null, but
     * getPageIndex passes it straight to AttributeReader.
     */
    ContentNode pageNode = null;

    int pageWidth;
    int pageHeight;
    String pageName;

    private GestureDetectorCompat gestureDetector;

    boolean attached = false;

    /**
     * Resource type from the three-argument constructor. 4 selects the background URL plus element
     * views; any other value loads only the compatible background and adds no elements. The
     * inflation constructors leave it at 0.
     */
    int mode = 0;

    /**
     * Inflation constructors bind no page, so bindPage must be called before use; onTouchEvent
     * relies on the detector that bindPage creates.
     */
    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PageView(final Context context, ContentNode page, int res_type) {

        super(context);

        // Must be assigned before bindPage, because both loadPageBackground and the element pass
        // branch on it.
        mode = res_type;

        // Setting any click listener, even an empty one, marks the view clickable.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Intentionally empty.
            }
        });

        bindPage(context,page);

        // Registered after the first bindPage, so that first bind does not fire it. It fires only
        // for direct children. Because release() also ends in removeAllViews, direct ElementView
        // children get release() twice, so their release must tolerate repeated calls.
        setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener(){
            @Override
            public void onChildViewAdded(View parent, View child) {
            }
            @Override
            public void onChildViewRemoved(View parent, View child) {
                if (child instanceof ElementView) {
                    ((ElementView)child).release();
                }
            }
        });
    }

    /**
     * Can be called again to show another node. release first recycles the old bitmap and removes
     * every child, then the new page is built. The background is added before the elements, so as
     * the first child it draws beneath them. The detector is recreated on each bind.
     */
    public void bindPage(Context context, ContentNode node) {

        release();

        this.pageNode = node;
        loadPageBackground();
        if (mode == 4) {
            addElementViews(context);
        }
        // The page is placed at 0,0 with the full screen size, and applyPageLayout scales all four
        // values.
        applyPageLayout(0, 0, ScreenAdapter.getInstance(getContext()).getScreenWidth(),ScreenAdapter.getInstance(getContext()).getScreenHeight());
        gestureDetector=new GestureDetectorCompat(getContext(), new PageGestureListener());

    }

    /**
     * pageImage is created once and reused across binds, while pageBitmap is replaced on each load
     * and recycled in release.
     */
    Bitmap pageBitmap = null;
    ImageView pageImage = null;

    /**
     * Mode 4 reads the background URL attribute, and an empty value means no background. Other
     * values are joined to the lesson path by plain concatenation with no separator:
     * "/data/lesson/" + "bg.png" gives "/data/lesson/bg.png". The lesson path or the URL must
     * therefore supply the slash.
     */
    private void loadPageBackground() {
        if (mode == 4) {

            String backgroundUrl = StringUtils.nullToEmpty(pageNode.getAttrValue(AttributeName.PAGE_ATTRIBUTE_BACKGROUNDURL.toString()));
            if (StringUtils.isEmpty(backgroundUrl)) {
                return;
            }
            if (backgroundUrl.toLowerCase(Locale.getDefault()).startsWith("http")) {
                loadRemoteBackground(backgroundUrl);
            } else {
                String lessonPath = PreferenceStore.getString(getContext(), "current_lesson_path", (String) null);
                if (lessonPath != null) {
                    int width = ScreenAdapter.getInstance(getContext()).getScreenWidth();
                    int height = ScreenAdapter.getInstance(getContext()).getScreenHeight();

                    // Uses the same scaleSize applied to the page in applyPageLayout, so the
                    // bitmap is decoded at the page's scaled size.
                    width = ScreenAdapter.getInstance(getContext()).scaleSize(width);
                    height = ScreenAdapter.getInstance(getContext()).scaleSize(height);

                    pageBitmap = BitmapLoader.load(lessonPath + backgroundUrl,width, height);
                    // The ImageView and its LayoutParams are made only on the first load. Later
                    // binds keep the size and rule from that first load.
                    if (pageImage == null) {
                        pageImage = new ImageView(getContext());
                        LayoutParams params = new LayoutParams(width, height);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                        pageImage.setLayoutParams(params);
                        pageImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                    pageImage.setTag(pageNode);
                    pageImage.setImageBitmap(pageBitmap);
                    // Re-adding the reused ImageView works because release ended in
                    // removeAllViews, which detached it. Adding a view that still has a parent
                    // throws IllegalStateException.
                    addView(pageImage);
                }
            }
        } else {
            loadCompatibleBackground();
        }


    }

    /**
     * Used outside mode 4. The file name comes from the compatible page index attribute, and no
     * background is added when that value or the lesson path is empty. Otherwise it loads and
     * attaches the bitmap exactly as the mode 4 local branch does.
     */
    private void loadCompatibleBackground() {
        String backgroundUrl = AttributeReader.getString(pageNode, AttributeName.PAGE_ATTRIBUTE_COMPATIBLE_PAGEINDEX.toString());
        String lessonPath = PreferenceStore.getString(getContext(), "current_lesson_path", (String) null);
        if (StringUtils.isEmpty(lessonPath) || StringUtils.isEmpty(backgroundUrl)) {
            return;
        }

        int width = ScreenAdapter.getInstance(getContext()).getScreenWidth();
        int height = ScreenAdapter.getInstance(getContext()).getScreenHeight();

        width = ScreenAdapter.getInstance(getContext()).scaleSize(width);
        height = ScreenAdapter.getInstance(getContext()).scaleSize(height);

        pageBitmap = BitmapLoader.load(lessonPath + backgroundUrl,width, height);
        if (pageImage == null) {
            pageImage = new ImageView(getContext());
            LayoutParams params = new LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            pageImage.setLayoutParams(params);
            pageImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        pageImage.setTag(pageNode);
        pageImage.setImageBitmap(pageBitmap);
        addView(pageImage);
    }

    private void loadRemoteBackground(String url) {
       String  lessonPath = PreferenceStore.getString(getContext(), "current_lesson_path", (String) null);
        if (lessonPath == null) {
            return;
        }
    }

    /**
     * Visits element children in index order and skips null entries. Each recognised type appends
     * one view, so later elements draw above earlier ones. The try/catch covers each element on
     * its own: a bad type or a failing constructor only prints its stack trace, and the loop goes
     * on with the next element.
     */
    private void addElementViews(Context context) {
        String tag = TagName.TAG_ELEMENT.toString();

        int count = pageNode.getChildsCount(tag);
        ContentNode element;
        for(int i = 0; i < count; i++){
            element = pageNode.getChildByIndex(tag, i);
            if (element == null) {
                continue;
            }

            // A missing type attribute becomes "", and anything fromString throws for it is caught
            // below.
            String type = StringUtils.nullToEmpty(element.getAttrValue(AttributeName.ELEMENT_ATTRIBUTE_TYPE.toString()));
            try {
                TypeValue elementType = TypeValue.fromString(type);
                switch (elementType) {
                    case ELEMENT_TYPE_VALUE_TEXT:
                        EleTextView textView = new EleTextView(context, element);
                        addView(textView);
                        break;
                    case ELEMENT_TYPE_VALUE_TIMER:
                        EleTimerView timerView = new EleTimerView(context, element);
                        addView(timerView);
                        break;
                    case ELEMENT_TYPE_VALUE_TEXTAREA:
                        EleTextAreaView textArea = new EleTextAreaView(context, element);
                        addView(textArea);
                        break;
                    case ELEMENT_TYPE_VALUE_WORKART:
                        EleWordArtView wordArtView = new EleWordArtView(context, element);
                        addView(wordArtView);
                        break;
                    case ELEMENT_TYPE_VALUE_PIC:
                        ElePicView picView = new ElePicView(context, element);
                        addView(picView);
                        break;
                    case ELEMENT_TYPE_VALUE_AUDIO:
                        EleAudioView audioView = new EleAudioView(context, element);
                        addView(audioView);
                        break;
                    case ELEMENT_TYPE_VALUE_VIDEO:
                        EleVideoView videoView = new EleVideoView(context, element);
                        addView(videoView);
                        break;
                    case ELEMENT_TYPE_VALUE_VIDEO_MARK:
                        EleVideoMarkView videoMarkView = new EleVideoMarkView(context, element);
                        addView(videoMarkView);
                        break;
                    // Boolean and choice questions share the choice view.
                    case ELEMENT_TYPE_VALUE_QUESTION_TYPE_BOOLEAN:
                    case ELEMENT_TYPE_VALUE_QUESTION_TYPE_CHOICE:
                        EleQuestionChoiceView eleQuestionChoiceView = new EleQuestionChoiceView(context, element);
                        addView(eleQuestionChoiceView);
                        // Both question views are invalidated right after being added; the other
                        // types are not.
                        eleQuestionChoiceView.invalidate();
                        break;
                    case ELEMENT_TYPE_VALUE_QUESTION_TYPE_FILL:
                        EleQuestionFillView eleQuestionFillView = new EleQuestionFillView(context, element);
                        addView(eleQuestionFillView);
                        eleQuestionFillView.invalidate();
                        break;
                    case ELEMENT_TYPE_VALUE_QUESTION_TYPE_SPOKEN_PRACTICE:
                        EleSpokenPracticeView eleSpokenPracticeView = new EleSpokenPracticeView(context, element);
                        addView(eleSpokenPracticeView);
                        break;

                    // Intro pages reuse ElePicView, with the extra true argument.
                    case ELEMENT_TYPE_VALUE_INTRO_PAGE:
                        picView = new ElePicView(context, element, true);
                        addView(picView);
                        break;
                    case ELEMENT_TYPE_VALUE_SUMMARY_PAGE:
                        EleSummaryPageView summaryPageView = new EleSummaryPageView(context, element);
                        addView(summaryPageView);
                        break;
                    case ELEMENT_TYPE_VALUE_SUMMARY_QUESTION:
                        EleSummaryQuestionView eleSummaryQuestionView = new EleSummaryQuestionView(context, element);
                        addView(eleSummaryQuestionView);
                        break;
                    // An SWF element is shown only when the text of its first "url" child equals
                    // "write", ignoring case. Other SWF types add nothing and fall through to
                    // default, which only breaks.
                    case ELEMENT_TYPE_VALUE_SWF:
                        ContentNode contentNode = element.getChildByIndex("url", 0);
                        String swfType = contentNode.getText();
                        if ("write".equalsIgnoreCase(swfType)) {
                            EleSwfView eleSwfView = new EleSwfView(context, element);
                            addView(eleSwfView);
                        }
                    default:
                        break;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
    }

    /**
     * Maps the page type attribute to 1 for question, 2 for question summary and 3 for summary. It
     * returns 0 for a null node, an empty attribute, any other type or an exception, which is
     * logged. Here only isSummaryPage reads it.
     */
    private int getPageType() {
        int res = 0;
        try {
            if (pageNode != null) {
                String type = AttributeReader.getString(pageNode, AttributeName.PAGE_ATTRIBUTE_PAGETYPE.toString());
                if (!StringUtils.isEmpty(type)) {
                    TypeValue pageType = TypeValue.fromString(type);
                    switch (pageType) {
                        case PAGE_TYPE_VALUE_QUESTION:
                            res = 1;
                            break;
                        case PAGE_TYPE_VALUE_QUESTION_SUMMARY:
                            res = 2;
                            break;
                        case PAGE_TYPE_VALUE_SUMMARY:
                            res = 3;
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            Logger2.error(ex.toString());
        }
        return res;
    }


    /**
     * Order: children are released while still attached, then the bitmap is recycled, and only
     * then are views removed, which fires the hierarchy listener. The bitmap is recycled only if
     * it is not already recycled. The ImageView is cleared so it never draws a recycled bitmap.
     */
    @Override
    public void release() {

        recycleChildren(this);

        if (pageImage != null) {
            if (pageBitmap!=null && !pageBitmap.isRecycled()) {
                pageBitmap.recycle();
                pageBitmap = null;
            }
            pageImage.setImageBitmap(null);
        }


        removeAllViews();
    }

    /**
     * Walks from the last child to the first. An ElementView gets release() and its own children
     * are not visited. Plain ViewGroups are recursed into, and other views are ignored, including
     * the background ImageView.
     */
    private void recycleChildren(ViewGroup elementView) {

        if (elementView == null) {
            return;
        }

        int childCount = elementView.getChildCount();
        int index = childCount - 1;
        while (index >= 0) {
            View childView = elementView.getChildAt(index);
            if (childView instanceof ElementView) {
                ((ElementView)childView).release();
            } else if (childView instanceof ViewGroup) {
                recycleChildren((ViewGroup)childView);
            }
            --index;
        }

    }

    @Override
    public void pause() {

        detachChildren(this);

    }

    /**
     * Same walk as recycleChildren but calls pause(). attached is set to false at the end of every
     * call, including each recursive one and a null argument.
     */
    private void detachChildren(ViewGroup elementView) {

        if (elementView != null) {
            int childCount = elementView.getChildCount();
            int index = childCount - 1;
            while (index >= 0) {
                View childView = elementView.getChildAt(index);
                if (childView instanceof ElementView) {
                    ((ElementView)childView).pause();
                } else if (childView instanceof ViewGroup) {
                    detachChildren((ViewGroup)childView);
                }
                --index;
            }

        }

        attached = false;
    }

    @Override
    public void resume() {
        attachChildren(this);
    }

    /**
     * Mirror of detachChildren that calls resume(); it does not change attached.
     */
    private void attachChildren(ViewGroup elementView) {

        if (elementView == null) {
            return;
        }

        int childCount = elementView.getChildCount();
        int index = childCount - 1;
        while (index >= 0) {
            View childView = elementView.getChildAt(index);
            if (childView instanceof ElementView) {
                ((ElementView)childView).resume();
            } else if (childView instanceof ViewGroup) {
                attachChildren((ViewGroup)childView);
            }
            --index;
        }
    }

    /**
     * x and y go through scaleX and scaleY, and width and height through scaleSize. The factory's
     * params replace any the view had before.
     */
    private void applyPageLayout(int x, int y, int width, int height) {
        x = ScreenAdapter.getInstance(getContext()).scaleX(x);
        y = ScreenAdapter.getInstance(getContext()).scaleY(y);
        width = ScreenAdapter.getInstance(getContext()).scaleSize(width);
        height = ScreenAdapter.getInstance(getContext()).scaleSize(height);
        LayoutParams layoutParams = LayoutParamsFactory.create(x, y, width, height);

        setLayoutParams(layoutParams);
    }

    /**
     * Only direct children receive the position. A child that implements both interfaces gets only
     * onPlayTime.
     */
    public void applyScale(int position) {
        // Children that implement neither interface are skipped.
        View view = null;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            view = getChildAt(i);
            if (view instanceof AnimatedView) {
                ((AnimatedView)view).onPlayTime(position);
            } else if (view instanceof PositionAware) {
                ((PositionAware)view).onPlayTime(position);
            }
        }
    }

    public int getPageWidth() {
        return pageWidth;
    }

    public int getPageHeight() {
        return pageHeight;
    }

    /**
     * AttributeReader is given 0 as the fallback value for this attribute.
     */
    public int getPageIndex() {
        return AttributeReader.getInt(pageNode, AttributeName.PAGE_ATTRIBUTE_PAGEINDEX.toString(), 0);
    }

    /**
     * Converts the stored index through the shared PageIndexMapper instance.
     */
    public int getDisplayPageIndex() {
        int pIndex = getPageIndex();
        return PageIndexMapper.getInstance().toDisplayIndex(pIndex);
    }

    public String getPageName() {
        return pageName;
    }

    public boolean isSummaryPage() {
        return getPageType() == 3;
    }

    /**
     * Checks only direct children, which is where addElementViews puts video mark views. The first
     * match returns true.
     */
    public boolean hasVideoMark() {
        int childCount = getChildCount();
        View childView = null;
        for (int i = 0; i < childCount; i++) {
            childView = getChildAt(i);
            if (childView instanceof EleVideoMarkView) {
                return true;
            }
        }

        return false;
    }
    /**
     * Defers to RelativeLayout's default, so this layout does not take touches from its children
     * itself.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns the detector's verdict. Because onDown returns true, the page claims each gesture
     * that reaches it, so the following move and up events arrive and a tap can be recognised.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    class PageGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Sends event 27 with argument 0 on every single tap. The return value then comes from
            // SimpleOnGestureListener, which returns false.
            EventBus.getInstance().send(27, 0);
            return super.onSingleTapUp(e);
        }
    }
}
