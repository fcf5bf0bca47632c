/*
 * Builds the header out of three children created in code and stacked top to bottom: a notice
 * line, a crowd-class line and a container of tappable activity rows. setData decides the notice
 * and crowd lines from the tab model, and setActives rebuilds the activity rows on its own, so the
 * two calls can come in either order. The not-open text and the network-error text share the one
 * notice line, so whichever of them is set last is the one shown.
 */
package com.quavivik.hjclass.widgets.classhomepage;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassHomePageOperationInfo;
import com.quavivik.hjclass.adapter.model.ClassHomepageClassTabModel;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import o.FreeClassLauncher;

/**
 * The header of the new class homepage: a notice while the class is not open (or the network
 * fails before anything was shown), the crowd-class entrance, and the class's activities, each
 * opening its link.
 */
public class ClassHomepageHeaderInfo extends LinearLayout {

    private final TextView noticeView;
    private final TextView crowdClassView;
    private final LinearLayout activesView;
    private CompositeDisposable compositeDisposable;

    public ClassHomepageHeaderInfo(Context context) {
        this(context, null);
    }

    /**
     * Both text lines start GONE so that an empty header takes no space until data arrives. The
     * add order fixes the on-screen order: notice, then crowd entrance, then activities.
     */
    public ClassHomepageHeaderInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        noticeView = new TextView(context);
        noticeView.setVisibility(GONE);
        crowdClassView = new TextView(context);
        crowdClassView.setVisibility(GONE);
        activesView = new LinearLayout(context);
        activesView.setOrientation(VERTICAL);
        addView(noticeView);
        addView(crowdClassView);
        addView(activesView);
    }

    /** The page's requests, so that the header's go with the page. */
    public void setCompositeDisposable(CompositeDisposable compositeDisposable) {
        this.compositeDisposable = compositeDisposable;
    }

    public void setHeaderNotOpen() {
        noticeView.setText(R.string.class_homepage_not_open);
        noticeView.setVisibility(VISIBLE);
    }

    /**
     * On a TextView, the selected state is what lets marquee ellipsizing scroll. The error stays
     * until setData runs with an open class, which hides the notice again.
     */
    public void setShowErroMarqueen() {
        noticeView.setText(R.string.class_homepage_network_error);
        noticeView.setSelected(true);
        noticeView.setVisibility(VISIBLE);
    }

    /**
     * The model must not be null. An open class hides the notice, which also clears an earlier
     * network-error text. The crowd line is shown only for a non-null entrance with a non-empty
     * title; otherwise it is hidden again.
     */
    public void setData(ClassHomepageClassTabModel model, String classId) {
        if (model.isOpen) {
            noticeView.setVisibility(GONE);
        } else {
            setHeaderNotOpen();
        }
        ClassHomepageClassTabModel.CrowdClassEntranceBean crowd = model.getCrowdClassEntrance();
        if (crowd != null && !TextUtils.isEmpty(crowd.getTitle())) {
            crowdClassView.setText(crowd.getTitle());
            crowdClassView.setVisibility(VISIBLE);
        } else {
            crowdClassView.setVisibility(GONE);
        }
    }

    /**
     * Clearing first makes repeated calls replace the rows instead of appending to them. A null
     * list leaves the container empty, and null entries are skipped, so [a, null, b] gives two
     * rows.
     */
    public void setActives(List<ClassHomePageOperationInfo.OpenClassBean> actives) {
        clearActives();
        if (actives == null) {
            return;
        }
        for (final ClassHomePageOperationInfo.OpenClassBean active : actives) {
            if (active == null) {
                continue;
            }
            TextView view = new TextView(getContext());
            view.setText(active.title);
            // The listener keeps the bean and reads its link only when tapped, so it opens
            // whatever link the bean holds at that moment.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    FreeClassLauncher.launch(getContext(), active.link);
                }
            });
            activesView.addView(view);
        }
    }

    public void clearActives() {
        activesView.removeAllViews();
    }
}
