/*
 * Shows a list of school interest tags for the user to choose from, then posts the choice through
 * loader 43 and decides where to go next from the result. start() passes the tag list and the
 * fromStudyIndex flag in the intent. onCreate reads them, builds the views and the adapter, and
 * registers with EventBus. The save and skip clicks lead to postUserLabels, and onLoadFinished
 * records success in preferences, sends broadcasts and picks the next screen. The page also closes
 * when a LabelPageCloseEvent arrives, which gotoSelectClassCenter itself posts.
 */
package com.quavivik.hjclass.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.RecommendLessonListActivity;
import com.quavivik.hjclass.activity.main.MainActivity;
import com.quavivik.hjclass.adapter.model.MarkLabel;
import com.quavivik.hjclass.framework.BaseSherlockFragmentActivity;
import com.quavivik.hjclass.model.InterestingTagBean;
import com.quavivik.hjclass.task.BusinessLoader;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.UserInterestLabelShadowButton;
import com.quavivik.widget.CommonLoadingWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import o.ClassHomepageUtils;
import o.DisplayUtils;
import org.greenrobot.eventbus.EventBus;
import common.LabelPageCloseEvent;
import common.LabelResetEvent;
import common.LabelSelectEvent;
import o.LoaderParamBuilder;
import o.BroadcastHelper;
import common.SpacingItemDecoration;
import org.greenrobot.eventbus.Subscribe;
import o.TaskLoadResult;
import o.AccountManager2;
import o.AppPreferences;
import o.PreferenceKeys;
import o.NetworkUtils2;

import org.greenrobot.eventbus.ThreadMode;

/**
 * This activity is the click listener for all four buttons and the loader callback for the single
 * loader id it uses, 43.
 */
public class UserInterestLabelActivity extends BaseSherlockFragmentActivity implements View.OnClickListener, LoaderManager.LoaderCallbacks<TaskLoadResult> {


    private UserInterestLabelShadowButton saveBtn;
    private TextView previousBtn;
    private TextView mSkipBtn;
    private ImageButton mIBPrevious;
    private RecyclerView rv_tagRecyclerView;


    /**
     * Holds the tags read from the intent; after showView it is replaced by a copy that has a
     * header row at index 0.
     */
    private ArrayList<InterestingTagBean.SchoolTagsBean> labelList;

    private final static String SELECT_LABEL = "select_label";

    private final static String FROM_STUDY_INDEX = "from_study_index";

    /**
     * Controls four things: whether the skip button is visible, the header subtitle, the "1"/"0"
     * parameter sent with the post, and the navigation after a successful save.
     */
    private boolean fromStudyIndex;

    private UserInterestLabelRecyclerViewAdapter adapter;


    /**
     * Kept as a field because showView must tell it the final row count, including the header.
     */
    private SpacingItemDecoration itemDecoration;


    /**
     * Returns without starting anything when the context is null or the list is null or empty, so
     * the page never opens with no tags.
     */
    public static void start(Activity context, ArrayList<InterestingTagBean.SchoolTagsBean> labelList, boolean fromStudyIndex) {
        if (context == null || labelList == null || labelList.size() == 0) {
            return;
        }
        Intent it = new Intent(context, UserInterestLabelActivity.class);
        it.putExtra(SELECT_LABEL, labelList);
        it.putExtra(FROM_STUDY_INDEX, fromStudyIndex);
        context.startActivity(it);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_interest_label);

        // The order matters: initData must set fromStudyIndex before initView reads it, and
        // initView must create the adapter and itemDecoration before showView uses them.
        // Registration happens before the possible finish, and onDestroy undoes it.
        createBaseHandler();
        initData();
        initView();
        EventBus.getDefault().register(this);

        // The list is checked again because the activity can be launched without going through
        // start(), in which case the extra may be missing or empty.
        if (labelList != null && labelList.size() != 0) {
            showView();
        } else {
            finish();
        }
    }

    private CommonLoadingWidget loadingView;

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Any message to the base handler cancels a Toast carried in obj, if there is one, and then
     * closes the page.
     */
    @Override
    protected void handleBaseMessage(Message msg) {
        if (msg != null && msg.obj instanceof Toast) {
            ((Toast) msg.obj).cancel();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Save posts the current selection. Back and previous close the page without posting. Skip
        // posts an empty tag list.
        switch (view.getId()) {
            case R.id.saveBtn:
                BIUtils.trackEvent(getApplicationContext(), "popup_label_save");

                postUserLabels(false);

                break;
            case R.id.previousBtn:
            case R.id.ivBack:
                BIUtils.trackEvent(getApplicationContext(), "popup_label_back2root");
                finish();

                break;
            case R.id.tv_skip_tag:
                postUserLabels(true);
                break;


        }

    }


    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // 43: loader that posts the user's labels
        if (id == 43) {
            return BusinessLoader.createBusinessLoader(this, (HashMap<String, String>) args.getSerializable("loader_parameter"));
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, TaskLoadResult data) {
        if (loader.getId() == 43) {
            // The loader is destroyed once its result is handled; the next post builds it again
            // through restartLoader.
            getSupportLoaderManager().destroyLoader(43);

            // Hides the loading overlay that postUserLabels showed with updateLoadingWidget(1).
            loadingView.updateLoadingWidget(0);
            // A resultCode of 1 counts as success. Null data or any other code shows the failure
            // toast and leaves the page open so the user can retry.
            if (data != null && data.resultCode == 1) {
                // Stores a per-user flag saying this user has submitted labels.
                String key = PreferenceKeys.getUserLabelKey(AccountManager2.getUserId());
                AppPreferences.getInstance(getApplicationContext()).putBoolean(key, true);

                Intent intent = new Intent("com.quavivik.hjclass.submit_user_label");
                sendBroadcast(intent);

                if (fromStudyIndex) {
                    // data.value is unboxed as an Integer. A value of 1 opens the class center or
                    // the recommended lessons list; any other value resets the labels and closes
                    // the page.
                    int lead = (Integer) data.value;
                    String alias = "";
                    if (data.data instanceof String) {
                        alias = (String) data.data;
                    }

                    if (lead == 1) {
                        if(ClassHomepageUtils.isClassHomepageEnabled()){
                            gotoSelectClassCenter(alias);
                        }else {
                            RecommendLessonListActivity.Companion.start(this, true);
                        }
                    } else {
                        EventBus.getDefault().post(new LabelResetEvent());
                        closeCurPage();
                    }

                } else {
                    closeCurPage();
                }
            } else {
                HJToast.show(R.string.user_intrest_tags_commit_fail_from_setting);
            }
        }
    }

    /**
     * Posts the reset, close and select events in that order, then opens MainActivity with 4 and
     * finishes. Because this activity is subscribed, it also receives its own LabelPageCloseEvent.
     */
    private void gotoSelectClassCenter(String alias) {
        EventBus.getDefault().post(new LabelResetEvent());
        EventBus.getDefault().post(new LabelPageCloseEvent());
        EventBus.getDefault().post(new LabelSelectEvent(alias));
        MainActivity.start(this, 4);
        finish();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Runs on the main thread, so finish() is called from the UI thread whichever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LabelPageCloseEvent event) {
        if (event != null) {
            finish();
        }
    }

    private void initData() {
        // labelList is null if the extra is absent, and fromStudyIndex defaults to false.
        labelList = (ArrayList<InterestingTagBean.SchoolTagsBean>) getIntent().getSerializableExtra(SELECT_LABEL);
        fromStudyIndex = getIntent().getBooleanExtra(FROM_STUDY_INDEX, false);
    }

    private void initView() {

        previousBtn = (TextView) findViewById(R.id.previousBtn);
        saveBtn = (UserInterestLabelShadowButton) findViewById(R.id.saveBtn);
        saveBtn.setText(R.string.user_interest_lable_select_complete);
        mIBPrevious = (ImageButton) findViewById(R.id.ivBack);
        mSkipBtn = (TextView) findViewById(R.id.tv_skip_tag);

        previousBtn.setOnClickListener(this);
        saveBtn.setOnClickListener(this);
        mSkipBtn.setOnClickListener(this);
        mIBPrevious.setOnClickListener(this);

        if (fromStudyIndex) {
            mSkipBtn.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the skip button's space in the layout.
            mSkipBtn.setVisibility(View.INVISIBLE);
        }

        // The 2dp spacing is converted to pixels for the current screen density.
        itemDecoration = new SpacingItemDecoration(DisplayUtils.dip2px(getApplicationContext(), 2.0f));

        rv_tagRecyclerView = (RecyclerView) findViewById(R.id.rv_tagRecyclerView);
        rv_tagRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        rv_tagRecyclerView.addItemDecoration(itemDecoration);
        adapter = new UserInterestLabelRecyclerViewAdapter(this);
        // Each selection change re-checks the save button and broadcasts the label id, the
        // sub-label id and whether the tag was added or removed.
        adapter.setOnLabelChangedListener(new UserInterestLabelRecyclerViewAdapter.OnLabelChangedListener() {
            @Override
            public void onLabelChanged(int labelId, int subLabelId, boolean add) {
                updatePreviousBtnStatus();


                Intent intent = new Intent("com.quavivik.hjclass.change_user_label");
                intent.putExtra("label_id", labelId);
                intent.putExtra("sub_label_id", subLabelId);
                intent.putExtra("select", add);

                BroadcastHelper.getInstance().send(intent);
            }
        });

        rv_tagRecyclerView.setAdapter(adapter);

        loadingView = (CommonLoadingWidget) findViewById(com.quavivik.R.id.loadingView);
        // Sets a translucent backdrop for the loading overlay.
        loadingView.setCommonLoadingWidgetBackground("#66000000");
    }


    private void showView() {
        if (labelList != null && labelList.size() > 0) {
            InterestingTagBean.SchoolTagsBean headLabel = new InterestingTagBean.SchoolTagsBean();
            headLabel.setTop(true);

            if (fromStudyIndex) {
                headLabel.setHeaderSubTitle(getString(R.string.user_interest_lable_sub_title));
            } else {
                headLabel.setHeaderSubTitle(getString(R.string.user_interest_lable_sub_title_not_first_time));
            }


            // The header row goes in at index 0 of a copy of the list read from the intent, so every
            // school tag shifts down one position; for example, 5 tags become 6 rows with the tags
            // at 1 to 5.
            labelList = new ArrayList<>(labelList);
            labelList.add(0, headLabel);
        }
        // The count includes the header row, so 5 tags give 6.
        itemDecoration.setItemCount(labelList != null ? labelList.size() : 0);

        adapter.setData(labelList);
        updatePreviousBtnStatus();
    }

    private void updatePreviousBtnStatus() {
        // Save is enabled only while at least one tag is selected.
        saveBtn.setEnabled((adapter.getSelectedCount() > 0));
    }

    private void postUserLabels(boolean skipTag) {
        // Without a network the toast is the only effect; no loader starts.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            HJToast.show(R.string.prompt_network_disconnect);
        } else {

            loadingView.setCommonLoadingWidgetBackground("#66000000");
            loadingView.updateLoadingWidget(1);

            MarkLabel label = null;
            if (skipTag) {
                // A skip sends an empty tag list and sets no label id string.
                label = new MarkLabel();
                List<Integer> list = new ArrayList<>();
                label.setTagIds(list);
            } else {
                label = createPostUserSelectedLabelObject();
            }
            // A null label means nothing was selected, so no request is made.
            if (label == null) {
                return;
            }

            Bundle bundle = new Bundle();
            // Tells the server whether the post came from the study index ("1") or not ("0").
            bundle.putSerializable("loader_parameter", LoaderParamBuilder.build(label, fromStudyIndex ? "1" : "0"));

            // restartLoader replaces any earlier loader 43, so repeated clicks run a fresh
            // request.
            getSupportLoaderManager().restartLoader(43, bundle, this);
        }
    }

    private void closeCurPage() {
        // Broadcasts the close before finishing so that listeners for the label category can close
        // as well.
        BroadcastHelper.getInstance().send(new Intent("com.quavivik.hjclass.close_user_label_category"));
        finish();
    }

    private MarkLabel createPostUserSelectedLabelObject() {
        List<Integer> selectedList = adapter.getSelectedTagIds();
        // Returns null on a null or empty selection, which postUserLabels treats as nothing to
        // post.
        if (selectedList == null || selectedList.size() == 0) {
            return null;
        }
        MarkLabel label = new MarkLabel();
        label.setTagIds(selectedList);
        label.setLabelIdStr(adapter.getSelectedLabelIdStr());
        return label;
    }

}
