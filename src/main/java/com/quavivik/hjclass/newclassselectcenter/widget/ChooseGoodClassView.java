/*
 * Shows up to six trial classes, two per page, in a ViewPager, with a row of indicator dots and
 * counters that open other screens. bindData passes a model to setData. setData either hides the
 * content behind a blank view, or builds one page view per pair of classes, a new adapter over
 * those pages and the indicator buttons, and then attaches the page listener. The class list, the
 * page view list and the model are shared state. The setClass methods change a class's state in
 * that list and then restyle the matching card on its page, so they depend on setData having run
 * first. The get and study buttons forward to the ClassSelectListener or start the class loading
 * screen, and both log analytics events.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.lesson.ClassIndexLoadingActivity;
import com.quavivik.hjclass.activity.main.ClassListActivity;
import com.quavivik.hjclass.activity.user.UserInterestLabelCategoryActivity;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterHeartChooseClassModel;
import com.quavivik.hjclass.widgets.roundedImageView.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

import o.Bindable;
import o.ClassSelectListener;
import o.DisplayUtils;
import o.ImageRequestManager;
import butterknife.OnClick;
import o.RequestOptions;

public class ChooseGoodClassView extends LinearLayout implements Bindable
{

    /**
     * State codes as returned by getStates on each class bean. 0 shows an enabled get button, 1
     * shows a disabled get button with in-progress text, and 2 shows the go-to-study link instead.
     */
    private static final int STATE_FREE_GET = 0;
    private static final int STATE_GETTING = 1;
    private static final int STATE_GOT = 2;

    @Bind(R.id.rl_choose_good_class_content)
    RelativeLayout rl_choose_good_class_content;
    @Bind(R.id.v_blank)
    View v_blank;
    @Bind(R.id.tv_title)
    TextView tv_title;
    @Bind(R.id.tv_choose_tips)
    TextView tv_choose_tips;
    @Bind(R.id.tv_learning_count)
    TextView tv_learning_count;
    @Bind(R.id.vp_content)
    ViewPager vp_content;
    @Bind(R.id.rg_classindex)
    RadioGroup rg_classindex;
    /**
     * The view with id tv_people_count is bound to this field, and setData writes the learning
     * count into it.
     */
    @Bind(R.id.tv_people_count)
    TextView inv_people_count;
    /**
     * Index of the last selected page. onPageSelected updates it and setData reselects it after
     * rebuilding; ViewPager clamps it if fewer pages now exist.
     */
    private int currentPosition;
    /**
     * Image size for one class card, computed once in init so that every page uses the same
     * dimensions.
     */
    private int itemWidth;
    private int itemHeight;
    ClassSelectListener listener;
    ClassSelectCenterHeartChooseClassModel model;
    private LayoutInflater inflater;
    /**
     * Class list from the most recent setData call. The setClass methods search it by id, so they
     * need setData to have been called first.
     */
    List<ClassSelectCenterHeartChooseClassModel.SelectionClassInfoBean> selectionClasses;
    /**
     * One inflated view per page, rebuilt by setData. The adapter reads this field directly, so
     * its count follows the latest list.
     */
    private List<View> pageViews = new ArrayList<>();

    public ChooseGoodClassView(Context context)
    {
        super(context);
        init(context);
    }

    public ChooseGoodClassView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ChooseGoodClassView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Used for resource lookups and analytics calls. It is assigned in init before anything reads
     * it.
     */
    private Context context;

    /**
     * Every constructor calls this. It inflates the layout into this LinearLayout and binds the
     * annotated fields, which must happen before any other method touches those fields.
     */
    protected void init(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.view_class_center_choose_good_class, this);
        ButterKnife.bind(this, this);

        // Half of the screen width left after two side paddings and one gap between the two cards.
        // For example, a 1080 px screen with 72 px paddings and a 36 px gap gives (1080 - 144 -
        // 36) / 2 = 450.
        itemWidth = (DisplayUtils.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.padding_24_normal) * 2 - context.getResources().getDimensionPixelOffset(R.dimen.padding_12_normal)) / 2;
        // Keeps a 150:95 aspect ratio using integer division, so a width of 450 gives a height of
        // 450 * 95 / 150 = 285.
        itemHeight = itemWidth * 95 / 150;
    }

    /**
     * The tips text opens interest label selection and logs a click event. Both count views open
     * the class list.
     */
    @OnClick({R.id.tv_choose_tips, R.id.tv_people_count, R.id.tv_learning_count})
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_choose_tips:
                Intent intent = new Intent(getContext(), UserInterestLabelCategoryActivity.class);
                getContext().startActivity(intent);
                {
                    BIUtils.onEvent(context, "lesson_trialclass_label_click");
                }
                break;
            case R.id.tv_people_count:
            case R.id.tv_learning_count:
                Intent intent2 = new Intent(getContext(), ClassListActivity.class);
                getContext().startActivity(intent2);
                break;
            default:

                break;
        }
    }

    public void setListener(ClassSelectListener listener)
    {
        this.listener = listener;
    }

    /**
     * Builds the card from a model. A null model or an empty class list hides the content and
     * shows the blank view, and leaves the previous pages and model in place.
     */
    private void setData(ClassSelectCenterHeartChooseClassModel data)
    {

        if (null == data)
        {
            setContentVisible(false);
            return;
        }
        selectionClasses = data.getSelectionClassInfo();
        if (null == selectionClasses || selectionClasses.size() == 0)
        {
            setContentVisible(false);
            return;
        }
        setContentVisible(true);
        // The model is replaced only once the data is known to have classes.
        this.model = data;
        // Concatenating with an empty string turns the number into text.
        inv_people_count.setText("" + data.getLearningCount());
        tv_choose_tips.setVisibility(data.isShowGuideTips() ? VISIBLE : GONE);
        if (data.isShowGuideTips())
        {
            BIUtils.onEvent(context, "lesson_trialclass_label_expoture");
        }
        // A new list replaces the old one, so updatePageButton cannot reach pages built from an
        // earlier model.
        pageViews = new ArrayList<>();
        // two classes per page, at most three pages
        switch (selectionClasses.size())
        {
            // Classes go onto pages in order, with even indexes on the left. An odd count leaves
            // the last page with an empty right slot, and the indicator count always equals the
            // page count.
            case 1:
                pageViews.add(createPageView(selectionClasses.get(0), null));
                buildIndicators(1);
                break;
            case 2:
                pageViews.add(createPageView(selectionClasses.get(0), selectionClasses.get(1)));
                buildIndicators(1);
                break;
            case 3:
                pageViews.add(createPageView(selectionClasses.get(0), selectionClasses.get(1)));
                pageViews.add(createPageView(selectionClasses.get(2), null));
                buildIndicators(2);
                break;
            case 4:
                pageViews.add(createPageView(selectionClasses.get(0), selectionClasses.get(1)));
                pageViews.add(createPageView(selectionClasses.get(2), selectionClasses.get(3)));
                buildIndicators(2);
                break;
            case 5:
                pageViews.add(createPageView(selectionClasses.get(0), selectionClasses.get(1)));
                pageViews.add(createPageView(selectionClasses.get(2), selectionClasses.get(3)));
                pageViews.add(createPageView(selectionClasses.get(4), null));
                buildIndicators(3);
                break;
            case 6:
            // Lists longer than six also land here, so classes past index five get no page.
            default:
                pageViews.add(createPageView(selectionClasses.get(0), selectionClasses.get(1)));
                pageViews.add(createPageView(selectionClasses.get(2), selectionClasses.get(3)));
                pageViews.add(createPageView(selectionClasses.get(4), selectionClasses.get(5)));
                buildIndicators(3);
                break;
        }
        // Setting a new adapter makes the pager ask again for pages from the replaced list.
        ClassIndexPagerAdapter pagerAdapter = new ClassIndexPagerAdapter();
        vp_content.setAdapter(pagerAdapter);

        final ViewGroup.LayoutParams layoutParams = vp_content.getLayoutParams();
        // The pager height is the card image height plus a fixed extra dimension, so every page
        // shares one height.
        layoutParams.height = itemHeight + context.getResources().getDimensionPixelOffset(R.dimen.padding_63_normal);
        vp_content.setLayoutParams(layoutParams);
        vp_content.setCurrentItem(currentPosition);


        // Logs an exposure event for each class on the first page, tagged with page number 1. The
        // second class is logged only when it exists.
        BIUtils.onEventWithParams(context, "lesson_trialclass_expoture", new String[]{"classid_classname_number"}, new String[]{selectionClasses.get(0).getClassId() + "_" + selectionClasses.get(0).getClassName() + "_" + "1"});
        if (selectionClasses.size() >= 2)
        {
            BIUtils.onEventWithParams(context, "lesson_trialclass_expoture", new String[]{"classid_classname_number"}, new String[]{selectionClasses.get(1).getClassId() + "_" + selectionClasses.get(1).getClassName() + "_" + "1"});
        }
        // The listener is attached only after the adapter and current item are set.
        bindPageListener();
    }

    private void setContentVisible(boolean visible)
    {
        // The blank view and the content are always shown as opposites.
        v_blank.setVisibility(visible ? GONE : VISIBLE);
        rl_choose_good_class_content.setVisibility(visible ? VISIBLE : GONE);
    }

    private void bindPageListener()
    {

        //bind pager listener;
        vp_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // There is one indicator per page, so this drops any position beyond them.
                if (position >= rg_classindex.getChildCount())
                {
                    return;
                }
                updateIndicator(position);
                // The selected page is also recorded as the pager's tag and on the model.
                vp_content.setTag(position);
                model.setPosition(position);
                // Stored so that the next setData reopens this page.
                currentPosition = position;
                // Page p shows classes 2p and 2p + 1. The second is logged only when the list
                // reaches that far; for example, with three classes, page 1 logs only index 2
                // because 3 < 4.
                BIUtils.onEventWithParams(context, "lesson_trialclass_expoture", new String[]{"classid_classname_number"}, new String[]{selectionClasses.get(position * 2).getClassId() + "_" + selectionClasses.get(position * 2).getClassName() + "_" + String.valueOf(position + 1)});
                if (selectionClasses.size() >= position * 2 + 2)
                {
                    BIUtils.onEventWithParams(context, "lesson_trialclass_expoture", new String[]{"classid_classname_number"}, new String[]{selectionClasses.get(position * 2 + 1).getClassId() + "_" + selectionClasses.get(position * 2 + 1).getClassName() + "_" + String.valueOf(position + 1)});
                }

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    /**
     * Gives the selected drawable to the button at position and the unselected drawable to all
     * others.
     */
    private void updateIndicator(int position)
    {
        for (int i = 0; i < rg_classindex.getChildCount(); i++)
        {
            if (i == position)
            {
                ((RadioButton)rg_classindex.getChildAt(position)).setButtonDrawable(R.drawable.icon_class_center_heart_choose_select);
            }
            else
            {
                ((RadioButton)rg_classindex.getChildAt(i)).setButtonDrawable(R.drawable.icon_class_center_heart_choose_unselect);
            }
        }

    }

    /**
     * Replaces the indicator row with num radio buttons, marking the first one selected to match
     * page 0.
     */
    private void buildIndicators(int num)
    {
        rg_classindex.removeAllViews();
        for (int i = 0; i < num; i++)
        {
            RadioButton rb = new RadioButton(context);
            // Not clickable, so the dots only show the paging and cannot change it.
            rb.setClickable(false);
            rb.setButtonDrawable(R.drawable.rbtn_class_select_center_heart_choose_class);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rb.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_3_normal), 0, getResources().getDimensionPixelSize(R.dimen.padding_3_normal), 0);
            rb.setLayoutParams(params);
            rg_classindex.addView(rb);
            if (i == 0)
            {
                // This drawable replaces the one set above, so the first dot starts in the
                // selected look.
                rb.setButtonDrawable(R.drawable.icon_class_center_heart_choose_select);
            }
            else
            {
                rb.setButtonDrawable(R.drawable.icon_class_center_heart_choose_unselect);
            }

        }
    }


    /**
     * Inflates one page with two cards. The left class must be non-null. A null right class makes
     * the right card invisible but keeps its space, so the left card stays in the same place.
     */
    private View createPageView(final ClassSelectCenterHeartChooseClassModel.SelectionClassInfoBean leftClass, final ClassSelectCenterHeartChooseClassModel.SelectionClassInfoBean rightClass)
    {
        RequestOptions options = new RequestOptions().placeholder(R.drawable.class_blank);


        // Inflated without a parent because the adapter adds it to the pager later.
        View pageView = inflater.inflate(R.layout.view_choose_good_class_item, null);
        //left
        final LinearLayout left_layout = (LinearLayout)pageView.findViewById(R.id.ll_left_class);
        ImageView iv_left_image = (RoundedImageView)pageView.findViewById(R.id.riv_left_class);
        LinearLayout left_get_class = (LinearLayout)pageView.findViewById(R.id.btn_left_get_class);
        TextView tv_goto_study = (TextView)pageView.findViewById(R.id.tv_left_goto_study);
        TextView tv_left_get_class = (TextView)pageView.findViewById(R.id.tv_left_get_class);
        final RoundedImageView iv_image = (RoundedImageView)iv_left_image;
        ViewGroup.LayoutParams lp = iv_image.getLayoutParams();
        lp.height = itemHeight;
        lp.width = itemWidth;

        iv_image.setLayoutParams(lp);
        // With at most three pages, a limit of three keeps every page instantiated once created.
        vp_content.setOffscreenPageLimit(3);
        ImageRequestManager.with(this).apply(options).load(leftClass.getClassImg()).into(iv_image);
        left_get_class.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Reports the topic id, class id and the model's maximum pick count to the
                // listener when one is set. The analytics event is logged even when no listener is
                // set.
                if (null != listener)
                {
                    listener.onGetClass(model.getTopicId() + "", leftClass.getClassId() + "", model.getMaxPickCount());
                }
                BIUtils.onEventWithParams(context, "lesson_trialclass_btnaction", new String[]{"classid_classname_action"}, new String[]{leftClass.getClassId() + "_" + leftClass.getClassName() + "_" + "免费领取"});
            }
        });
        tv_goto_study.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // Opens the class loading screen directly with the class id as text, without
                // involving the listener.
                ClassIndexLoadingActivity.start(getContext(), leftClass.getClassId() + "");
                BIUtils.onEventWithParams(context, "lesson_trialclass_btnaction", new String[]{"classid_classname_action"}, new String[]{leftClass.getClassId() + "_" + leftClass.getClassName() + "_" + "去学习"});

            }
        });
        // Applies the initial button state from the class data. Later changes arrive through the
        // setClass methods.
        int leftState = leftClass.getStates();
        applyClassState(left_get_class, tv_left_get_class, tv_goto_study, leftState);

        //right
        final LinearLayout right_layout = (LinearLayout)pageView.findViewById(R.id.ll_right_class);
        ImageView iv_right_image = (RoundedImageView)pageView.findViewById(R.id.riv_right_class);
        LinearLayout right_get_class = (LinearLayout)pageView.findViewById(R.id.ll_right_get_class);
        TextView tv_right_goto_study = (TextView)pageView.findViewById(R.id.tv_right_goto_study);
        TextView tv_right_get_class = (TextView)pageView.findViewById(R.id.tv_right_get_class);
        final RoundedImageView iv_right_class = (RoundedImageView)iv_right_image;
        ViewGroup.LayoutParams lp_right = iv_right_class.getLayoutParams();
        lp_right.height = itemHeight;
        lp_right.width = itemWidth;
        iv_right_class.setLayoutParams(lp_right);
        // Only the right card's image size is set in this case; its image, listeners and state are
        // left as inflated.
        if (null == rightClass)
        {
            right_layout.setVisibility(INVISIBLE);
        }
        else
        {
            right_layout.setVisibility(VISIBLE);
            ImageRequestManager.with(this).apply(options).load((rightClass.getClassImg())).into(iv_right_class);
            right_get_class.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    if (null != listener)
                    {
                        listener.onGetClass(model.getTopicId() + "", rightClass.getClassId() + "", model.getMaxPickCount());
                    }
                    BIUtils.onEventWithParams(context, "lesson_trialclass_btnaction", new String[]{"classid_classname_action"}, new String[]{rightClass.getClassId() + "_" + rightClass.getClassName() + "_" + "免费领取"});

                }
            });
            tv_right_goto_study.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view)
                {

                    ClassIndexLoadingActivity.start(getContext(), rightClass.getClassId() + "");
                    BIUtils.onEventWithParams(context, "lesson_trialclass_btnaction", new String[]{"classid_classname_action"}, new String[]{rightClass.getClassId() + "_" + rightClass.getClassName() + "_" + "去学习"});
                }
            });

            int rightState = rightClass.getStates();
            applyClassState(right_get_class, tv_right_get_class, tv_right_goto_study, rightState);

        }

        return pageView;
    }

    /**
     * Shows the get button or the study link according to the state. A value other than the three
     * codes leaves the views as inflated.
     */
    private void applyClassState(LinearLayout getButton, TextView getButtonText, TextView gotoStudy, int leftState)
    {
        switch (leftState)
        {
            case STATE_FREE_GET:
                getButton.setVisibility(VISIBLE);
                gotoStudy.setVisibility(GONE);

                getButtonText.setEnabled(true);
                getButtonText.setText(R.string.free_get_class);

                break;

            case STATE_GETTING:
                getButton.setVisibility(VISIBLE);
                gotoStudy.setVisibility(GONE);

                getButtonText.setEnabled(false);
                getButtonText.setText(R.string.geting_class);
                break;

            case STATE_GOT:
                getButton.setVisibility(GONE);
                gotoStudy.setVisibility(VISIBLE);
                break;

        }
    }

    /**
     * Entry point for Bindable. A null object shows the blank view, a model goes to setData, and
     * an object of any other type is ignored.
     */
    @Override
    public void bindData(Object object)
    {

        if (null == object)
        {
            v_blank.setVisibility(VISIBLE);
            rl_choose_good_class_content.setVisibility(GONE);
            return;
        }

        if (object instanceof ClassSelectCenterHeartChooseClassModel)
        {
            setData((ClassSelectCenterHeartChooseClassModel)object);
        }
    }

    /**
     * Marks the first class whose id text matches as being fetched, and disables its button. An
     * unknown id changes nothing.
     */
    public void setClassGetting(String classId)
    {
        int i = -1;
        for (int index = 0; index < selectionClasses.size(); index++)
        {
            if (classId.equals(selectionClasses.get(index).getClassId() + ""))
            {
                selectionClasses.get(index).setStates(STATE_GETTING);
                i = index;
                break;
            }
        }

        if (i == -1)
        {
            return;
        }

        // Class index i maps to page i / 2 and side i % 2, so index 3 is the right card on page 1.
        updatePageButton(i / 2, i % 2 == 0, STATE_GETTING);
    }

    /**
     * Uses the same lookup as setClassGetting, and restores the enabled get button.
     */
    public void setClassFree(String classId)
    {
        int i = -1;
        for (int index = 0; index < selectionClasses.size(); index++)
        {
            if (classId.equals(selectionClasses.get(index).getClassId() + ""))
            {
                selectionClasses.get(index).setStates(STATE_FREE_GET);
                i = index;
                break;
            }
        }

        if (i == -1)
        {
            return;
        }

        updatePageButton(i / 2, i % 2 == 0, STATE_FREE_GET);

    }

    /**
     * Uses the same lookup, and switches the matching card to its study link.
     */
    public void setClassGot(String classId)
    {
        int i = -1;
        for (int index = 0; index < selectionClasses.size(); index++)
        {
            if (classId.equals(selectionClasses.get(index).getClassId() + ""))
            {
                selectionClasses.get(index).setStates(STATE_GOT);
                i = index;
                break;
            }
        }

        if (i == -1)
        {
            return;
        }

        updatePageButton(i / 2, i % 2 == 0, STATE_GOT);
    }

    // i is the page index; even class indexes sit on the left of their page
    private void updatePageButton(int i, boolean isLeft, int state)
    {
        // Returns without changes when no page exists at that index.
        if (i >= pageViews.size())
        {
            return;
        }
        View v = pageViews.get(i);
        if (null == v)
        {
            return;
        }
        // The card's views are found by id inside the stored page view, so this works whether or
        // not that page is currently attached to the pager.
        LinearLayout btn;
        TextView tv_goto_study;
        TextView btn_text;
        if (isLeft)
        {
            btn = (LinearLayout)v.findViewById(R.id.btn_left_get_class);
            tv_goto_study = (TextView)v.findViewById(R.id.tv_left_goto_study);
            btn_text = (TextView)v.findViewById(R.id.tv_left_get_class);
        }
        else
        {
            btn = (LinearLayout)v.findViewById(R.id.ll_right_get_class);
            tv_goto_study = (TextView)v.findViewById(R.id.tv_right_goto_study);
            btn_text = (TextView)v.findViewById(R.id.tv_right_get_class);
        }
        // Mirrors applyClassState, so a live change looks the same as a freshly built page.
        switch (state)
        {
            case STATE_GOT:
                btn.setVisibility(GONE);
                tv_goto_study.setVisibility(VISIBLE);
                break;
            case STATE_GETTING:
                btn.setVisibility(VISIBLE);
                tv_goto_study.setVisibility(GONE);

                btn_text.setEnabled(false);
                btn_text.setText(R.string.geting_class);
                break;
            case STATE_FREE_GET:
                btn.setVisibility(VISIBLE);
                tv_goto_study.setVisibility(GONE);
                btn_text.setEnabled(true);
                btn_text.setText(R.string.free_get_class);
                break;
        }
    }

    /**
     * Hands out the page views built by setData instead of creating new ones, so ViewPager gets
     * the same view objects each time it asks for a page.
     */
    class ClassIndexPagerAdapter extends PagerAdapter
    {
        @Override
        public int getCount()
        {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // A page is identified by its view itself, since instantiateItem returns that view as
            // the key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The view must be added to the container here; returning it without adding it would
            // leave the page empty.
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView((View)object);
        }
    }

    /**
     * Lets callers show or hide the tips separately from the model's guide flag.
     */
    public void setTipsVisible(boolean visible)
    {
        tv_choose_tips.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Raises the model's learning count by one. The model must already have been set by setData.
     */
    public void incrementLearningCount()
    {
        int count = model.getLearningCount();
        count++;
        model.setLearningCount(count);
    }
}
