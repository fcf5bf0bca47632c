/*
 * Shows the server's interest tags as one checkbox each, pre-checked from each tag's selected
 * flag, and posts the ids of the checked boxes back. onCreate fetches the tags through loadTags,
 * the loading widget's reload action calls loadTags again, and the submit button calls submit.
 * Both requests run on an io thread, deliver on the main thread and are added to the activity's
 * composite disposable. The tags and boxes lists are rebuilt together by showTags and read
 * together by submit.
 */
package com.quavivik.hjclass.spoken.interesttag;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseTopBarActivity;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import o.CheckInApi;

/**
 * Picks the interest tags of a spoken class (the topics its tasks are drawn from). The class home
 * opens it when the server asks for a choice, and to add more interests (isAdd) when no task is
 * left; the choice is saved on the server and the screen closes.
 */
public class SpokenChooseInterestTagActivity extends BaseTopBarActivity {

    private static final String PARAM_CLASS_ID = "param_class_id";
    private static final String PARAM_IS_ADD = "param_is_add";

    /** One tag as the server lists it. */
    public static class InterestTag {
        public String tagId;
        public String tagName;
        public boolean selected;
    }

    private String classId;
    private CommonLoadingWidget loadingView;
    private LinearLayout tagsView;
    private final List<CheckBox> boxes = new ArrayList<>();
    private final List<InterestTag> tags = new ArrayList<>();

    /**
     * Does nothing when there is no context or the class id is null or empty, so the screen is
     * never opened without a class to load tags for.
     */
    public static void start(Context context, String classId, boolean isAdd) {
        if (context == null || TextUtils.isEmpty(classId)) {
            return;
        }
        Intent intent = new Intent(context, SpokenChooseInterestTagActivity.class);
        intent.putExtra(PARAM_CLASS_ID, classId);
        intent.putExtra(PARAM_IS_ADD, isAdd);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spoken_choose_interest_tag);
        classId = getIntent().getStringExtra(PARAM_CLASS_ID);
        TopBarWidget topBar = (TopBarWidget) findViewById(R.id.top_bar_spoken_interest);
        topBar.setTopBarBtnClickListener(this);
        // isAdd only picks the title; loading and submitting work the same either way.
        topBar.setTitle(getString(getIntent().getBooleanExtra(PARAM_IS_ADD, false)
                ? R.string.spoken_interest_add_title : R.string.spoken_interest_choose_title)).showTitle();
        loadingView = (CommonLoadingWidget) findViewById(R.id.loading_spoken_interest);
        tagsView = (LinearLayout) findViewById(R.id.ll_tags_spoken_interest);
        findViewById(R.id.btn_submit_spoken_interest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        loadingView.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                loadTags();
            }
        });
        loadTags();
    }

    private void loadTags() {
        // State 1 is set before each request, 0 after a usable reply, and 2 after a failed or
        // unusable one.
        loadingView.updateLoadingWidget(1);
        getCompositeDisposable().add(CheckInApi.getSpokenInterestTags(classId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseDataBean>() {
                    @Override
                    public void accept(BaseDataBean bean) {
                        // A reply that is not a success, or whose data is not a List, is handled
                        // the same way as a network error.
                        if (!bean.isSuccess() || !(bean.data instanceof List)) {
                            loadingView.updateLoadingWidget(2);
                            return;
                        }
                        loadingView.updateLoadingWidget(0);
                        showTags((List<InterestTag>) bean.data);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        loadingView.updateLoadingWidget(2);
                    }
                }));
    }

    private void showTags(List<InterestTag> list) {
        // Clearing all three first lets a reload replace the rows instead of adding a second copy;
        // afterwards boxes.get(i) is the checkbox for tags.get(i).
        tags.clear();
        boxes.clear();
        tagsView.removeAllViews();
        for (InterestTag tag : list) {
            CheckBox box = new CheckBox(this);
            box.setText(tag.tagName);
            box.setChecked(tag.selected);
            tagsView.addView(box);
            tags.add(tag);
            boxes.add(box);
        }
    }

    private void submit() {
        List<String> ids = new ArrayList<>();
        // Walks the boxes by index and takes the tag id at the same index, relying on the pairing
        // kept by showTags; for example, with boxes 0 and 2 of three checked, ids holds the first
        // and third tag ids.
        for (int i = 0; i < boxes.size(); i++) {
            if (boxes.get(i).isChecked()) {
                ids.add(tags.get(i).tagId);
            }
        }
        // At least one tag must be chosen; an empty choice only shows a toast and sends nothing.
        if (ids.isEmpty()) {
            HJToast.show(R.string.spoken_interest_choose_one);
            return;
        }
        loadingView.updateLoadingWidget(1);
        getCompositeDisposable().add(CheckInApi.submitSpokenInterestTags(classId, ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BaseDataBean>() {
                    @Override
                    public void accept(BaseDataBean bean) {
                        // The loading state is reset on every outcome so the user can submit again
                        // after a failure; only a successful reply closes the screen.
                        loadingView.updateLoadingWidget(0);
                        if (bean.isSuccess()) {
                            finish();
                        } else {
                            // Shows the server's message, or the generic error text when that
                            // message is null or empty.
                            HJToast.show(TextUtils.isEmpty(bean.message) ? getString(R.string.spoken_class_error_msg) : bean.message);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        loadingView.updateLoadingWidget(0);
                        HJToast.show(R.string.spoken_class_error_msg);
                    }
                }));
    }
}
