/*
 * Renders the teacher-live section of the class select center: a header with an optional "more"
 * link, then either one expanded live-class card or a horizontal strip of cards from
 * LiveCardAdapter. Data arrives through bindData or setDataSource. The constructor first fills the
 * strip with a two-item placeholder so it has shape before real data. Clicks open detail pages
 * through ClassHomepageUtils and log BIUtils events. The subscribe button passes the video id to
 * the ClassSelectListener given to setItemOnClickListener. A scroll listener keeps the latest
 * scroll deltas and first visible item, and the deltas are replayed as a smooth scroll whenever
 * list data is bound.
 */
package com.quavivik.hjclass.newclassselectcenter.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.newclassselectcenter.model.ClassSelectCenterTeacherLiveModel;

import java.util.ArrayList;
import java.util.Date;

import o.Bindable;
import o.ClassHomepageUtils;
import o.ClassSelectListener;
import o.DateUtils;
import o.ImageLoaderHelper;
import o.AppLogger;
import o.LiveCardAdapter;
import common.SpacingItemDecoration;

public class ClassSelectCenterTeacherLiveView extends RelativeLayout implements Bindable
{
    private ImageView picImage;
    private ImageView labelImage;
    private TextView tvTitle;
    private TextView tvName;
    private View sportView;
    private View btnLayout;
    private TextView btSubscribe;
    private TextView tvTime;
    private TextView subText;
    private TextView tvMore;
    private TextView tvTeacherLive;
    private RelativeLayout contentLayout;
    private RecyclerView rvOperationCard;
    private LiveCardAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LayoutInflater inflater;
    private Context context;
    private ClassSelectListener subscribeListener;
    private SpacingItemDecoration itemDecoration;

    private int lastOffset = 0;
    /**
     * scrollDx and scrollDy hold only the delta of the most recent onScrolled callback, not a
     * running total; lastPosition starts at 0.
     */
    private int scrollDy = 0;
    private int lastPosition;
    private int scrollDx;

    public ClassSelectCenterTeacherLiveView(Context context)
    {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * Kept for the single-card subscribe button in bindLiveClass and also forwarded to the adapter
     * for buttons inside the card strip.
     */
    public void setItemOnClickListener(ClassSelectListener l)
    {
        subscribeListener = l;
        if (adapter != null)
        {
            adapter.setSubscribeListener(l);
        }
    }

    protected void initView(Context context)
    {
        // Inflating with this as root attaches the layout's children directly to this
        // RelativeLayout, so findViewById below searches them.
        inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.layout_class_select_center_teacherlive, this);

        contentLayout = (RelativeLayout) findViewById(R.id.lin_one_all);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvName = (TextView) findViewById(R.id.tv_name);
        sportView = findViewById(R.id.sport);
        btnLayout = findViewById(R.id.lin_bt);
        tvTime = (TextView) findViewById(R.id.tv_time);
        subText = (TextView) findViewById(R.id.tx_sub);
        picImage = (ImageView) findViewById(R.id.pic);
        labelImage = (ImageView) findViewById(R.id.pic_lable);
        btSubscribe = (TextView) findViewById(R.id.bt_subscribe);
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvTeacherLive = (TextView) findViewById(R.id.tv_teacher_live);

        // The adapter starts with no model; showPlaceholder at the end of initView gives it its
        // first data.
        adapter = new LiveCardAdapter(getContext(), null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvOperationCard = (RecyclerView) findViewById(R.id.rv_operation_card);
        rvOperationCard.setAdapter(adapter);
        // The spacing comes from a dimension resource; setDataSource later tells the decoration
        // how many cards there are.
        itemDecoration = new SpacingItemDecoration(getResources().getDimensionPixelOffset(R.dimen.padding_27_normal));
        rvOperationCard.addItemDecoration(itemDecoration);
        rvOperationCard.setLayoutManager(layoutManager);
        // Runs after the adapter is attached, so the two blank placeholder cards appear
        // immediately.
        showPlaceholder();
        adapter.setOnItemClickListener(new LiveCardAdapter.LiveCardClickListener()
        {
            @Override public void onItemClick(View view, int position)
            {
                // The model is read from the adapter at click time, so position indexes whichever
                // list was last passed to setData.
                ClassSelectCenterTeacherLiveModel model = adapter.getModel();
                ClassHomepageUtils.openUrl(ClassSelectCenterTeacherLiveView.this.context,
                        model.liveClassInfos.get(position).detailPageLink);
                // The event value joins group id and video name with an underscore, e.g. group 12
                // and name "Intro" give "12_Intro".
                BIUtils.onEvent(MainApplication.getContext(), "lesson_live_areaclick",
                        new String[] { "liveid_livename" }, new String[] {
                                model.liveClassInfos.get(position).groupId + "_" + model.liveClassInfos
                                        .get(position).videoName });
            }
        });
        rvOperationCard.setOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                // A recording happens on every state change (drag start, settling and idle), so
                // the last one reflects where scrolling stopped.
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

                if (layoutManager != null)
                {
                    recordScrollPosition();
                }
            }

            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                // Overwritten on each callback, so after a fling only the final small step
                // remains.
                scrollDx = dx;
                scrollDy = dy;
            }
        });
    }

    public void setDataSource(final ClassSelectCenterTeacherLiveModel model)
    {
        // A null model leaves whatever was shown before, placeholder or earlier data, untouched.
        if (model == null)
            return;

        // Color 0 is fully transparent, clearing any background the header had before real data
        // arrived.
        tvTeacherLive.setBackgroundColor(0);
        tvTeacherLive.setText(context.getString(R.string.classselect_teacher_lice));

        // The "more" link appears only when a showAll URL is present; otherwise it is removed from
        // layout.
        if (!TextUtils.isEmpty(model.showAll))
        {
            tvMore.setVisibility(View.VISIBLE);
            tvMore.setBackgroundColor(0);
            tvMore.setText(context.getString(R.string.classselect_select_more));

            Drawable drawable = getResources().getDrawable(R.drawable.hjclass_icon_arrow);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvMore.setCompoundDrawables(null, null, drawable, null);
            tvMore.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.padding_4_normal));
            tvMore.setOnClickListener(new OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    openUrl(model.showAll);
                    BIUtils.onSimpleEvent(MainApplication.getContext(), "lesson_live_all");
                }
            });
        }
        else
        {
            tvMore.setVisibility(View.GONE);
        }

        // Exactly one class shows the expanded card. Zero, two or more, or a null list all take
        // the strip path; a null or empty list gives an item count of 0.
        if (model.liveClassInfos != null && model.liveClassInfos.size() == 1)
        {
            rvOperationCard.setVisibility(View.GONE);
            bindLiveClass(model.liveClassInfos.get(0));
        }
        else
        {
            // The expanded card is hidden explicitly because this view may have shown one for an
            // earlier model.
            contentLayout.setVisibility(View.GONE);
            adapter.setData(model);
            // Re-enabled here because showPlaceholder turned nested scrolling off.
            rvOperationCard.setNestedScrollingEnabled(true);
            rvOperationCard.setVisibility(View.VISIBLE);
            itemDecoration.setItemCount(model.liveClassInfos == null ? 0 : model.liveClassInfos.size());
            restoreScrollPosition();
        }
    }

    private void openUrl(String url)
    {
        ClassHomepageUtils.openUrl(context, url);
    }

    private void bindLiveClass(final ClassSelectCenterTeacherLiveModel.LiveClassInfoModel liveInfo)
    {
        // Logged as an exposure every time a single class is bound, including rebinds of the same
        // class.
        BIUtils.onEvent(MainApplication.getContext(), "lesson_live_expoture",
                new String[] { "liveid_livename" }, new String[] {
                        liveInfo.groupId + "_" + liveInfo.videoName });
        contentLayout.setVisibility(View.VISIBLE);
        tvTitle.setText(liveInfo.videoName);
        // time stays empty when startTime is empty or when parsing or formatting throws, so a bad
        // date shows as a blank field instead of crashing the bind.
        String time = "";
        try
        {
            if (!TextUtils.isEmpty(liveInfo.startTime))
            {
                Date date = DateUtils.parse(liveInfo.startTime);
                time = DateUtils.formatDate(date, "yyyy-MM-dd HH:mm");
            }
        }
        catch (Exception e)
        {
        }
        tvTime.setText(time);
        sportView.setVisibility(View.GONE);
        tvName.setVisibility(GONE);
        // The reserve count is shown with a fixed suffix and a users icon on its left.
        subText.setText(liveInfo.reserveCount + "人已预约 ");
        Drawable drawable = getResources().getDrawable(R.drawable.hjclass_class_select_center_icon_users);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        subText.setCompoundDrawables(drawable, null, null, null);

        // Without a programPic URL the picture is removed from layout instead of keeping an old
        // image.
        if (!TextUtils.isEmpty(liveInfo.programPic))
        {
            picImage.setVisibility(View.VISIBLE);
            picImage.setBackgroundColor(0);
            ImageLoaderHelper.load(liveInfo.programPic, picImage,
                    ImageLoaderHelper.getOptions(R.drawable.newmyclass1_image_blank));
        }
        else
        {
            picImage.setVisibility(View.GONE);
        }
        labelImage.setVisibility(View.VISIBLE);
        // videoStatus values 1, 2 and 3 each pick a label drawable; any other value hides the
        // label.
        if (liveInfo.videoStatus == 1)
        {
            labelImage.setImageResource(R.drawable.label_trail);
        }
        else if (liveInfo.videoStatus == 2)
        {
            labelImage.setImageResource(R.drawable.label_live);
        }
        else if (liveInfo.videoStatus == 3)
        {
            labelImage.setImageResource(R.drawable.label_review);
        }
        else
        {
            labelImage.setVisibility(View.GONE);
        }

        // The button's text and look are set by LiveCardAdapter.bindButton before the click
        // handler below is attached.
        LiveCardAdapter.bindButton(context, btSubscribe, liveInfo, btnLayout);

        btSubscribe.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Logged before the text changes, so the event records the label the user actually
                // tapped.
                BIUtils.onEvent(MainApplication.getContext(), "lesson_live_btnclick",
                        new String[] { "liveid_livename",
                                "btn_name" }, new String[] {
                                liveInfo.groupId + "_" + liveInfo.videoName,
                                btSubscribe.getText().toString() });
                if (liveInfo.videoStatus == 1)
                {
                    // For status 1 the text switches to the subscribing string before the listener
                    // is called; with no listener set, only the text changes. Other statuses
                    // besides 2 and 3 only log the click.
                    btSubscribe.setText(context.getString(R.string.classselect_teacherlive_bt_subscribing));
                    if (subscribeListener != null)
                    {
                        subscribeListener.subscribe(liveInfo.videoId);
                    }
                }
                else if (liveInfo.videoStatus == 2 || liveInfo.videoStatus == 3)
                {
                    ClassHomepageUtils.openUrl(context, liveInfo.detailPageLink);
                }
            }
        });
        // Tapping anywhere on the expanded card opens the detail page, separately from the
        // button's own handling.
        contentLayout.setOnClickListener(new OnClickListener()
        {
            @Override public void onClick(View v)
            {
                ClassHomepageUtils.openUrl(context, liveInfo.detailPageLink);
                BIUtils.onEvent(MainApplication.getContext(), "lesson_live_areaclick",
                        new String[] { "liveid_livename" }, new String[] {
                                liveInfo.groupId + "_" + liveInfo.videoName });
            }
        });
    }

    @Override public void bindData(Object model)
    {
        // Models of any other type are ignored.
        if (model instanceof ClassSelectCenterTeacherLiveModel)
        {
            ClassSelectCenterTeacherLiveModel data = (ClassSelectCenterTeacherLiveModel) model;
            setDataSource(data);
        }
    }

    public void showPlaceholder()
    {
        // Two entries with empty names make the strip draw two blank cards before real data
        // arrives.
        ClassSelectCenterTeacherLiveModel model = new ClassSelectCenterTeacherLiveModel();
        model.liveClassInfos = new ArrayList<>();
        ClassSelectCenterTeacherLiveModel.LiveClassInfoModel liveClassInfo =
                new ClassSelectCenterTeacherLiveModel.LiveClassInfoModel();
        liveClassInfo.videoName = "";
        model.liveClassInfos.add(liveClassInfo);

        liveClassInfo = new ClassSelectCenterTeacherLiveModel.LiveClassInfoModel();
        liveClassInfo.videoName = "";
        model.liveClassInfos.add(liveClassInfo);
        // Nested scrolling stays off while the placeholder shows; setDataSource turns it back on
        // for real lists.
        rvOperationCard.setNestedScrollingEnabled(false);
        adapter.setData(model);
    }

    /**
     * 记录当前RecyclerView的滚动位置
     */
    private void recordScrollPosition()
    {
        // The cast relies on the LinearLayoutManager installed in initView.
        LinearLayoutManager layoutManager =
                (LinearLayoutManager) rvOperationCard.getLayoutManager();

        // The first attached child is the leftmost card, which may be partly scrolled off screen,
        // giving a negative left offset.
        View firstChild = layoutManager.getChildAt(0);

        if (firstChild != null)
        {

            // lastOffset is recorded here but only appears in the log lines below.
            lastOffset = firstChild.getLeft();
            lastPosition = layoutManager.getPosition(firstChild);
            AppLogger.d("---->", "top:" + firstChild.getTop() + "left:" + firstChild.getLeft()
                    + "right :" + firstChild.getRight());
            AppLogger.d("---->",
                    "lastPosition:" + lastPosition + "lastOffset : " + lastOffset);
        }
    }

    /**
     * 按最近一次的滚动距离平滑滚动
     */
    private void restoreScrollPosition()
    {
        // This replays the last onScrolled delta. If the final callback reported dx=15, the strip
        // moves 15 pixels further; before any scroll both deltas are 0 and nothing moves.
        if (rvOperationCard.getLayoutManager() != null && lastPosition >= 0)
        {
            rvOperationCard.smoothScrollBy(scrollDx, scrollDy);
        }
    }
}
