package com.quavivik.hjclass.widgets.learningcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;

import o.UserSessionManager;

/**
 * A study-home card: a title, the card's content and a placeholder shown until data arrives.
 * Subclasses inflate their layout, hand it to initCommonView and draw their data in update().
 */
public abstract class BaseCardView extends LinearLayout {

    /** Told about cards that still wait for the user (see LessonCard.checkPendingCard). */
    public interface CardCallBack {
    }

    protected CardCallBack cardCallBack;

    private TextView topTitle;
    private View cardContentView;
    private View cardDefaultView;

    public BaseCardView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public BaseCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public BaseCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /** Finds the title, content and placeholder views that every card layout has. */
    protected void initCommonView(View view) {
        topTitle = (TextView) view.findViewById(R.id.tv_card_top_title);
        cardContentView = view.findViewById(R.id.card_content_view);
        cardDefaultView = view.findViewById(R.id.card_default_view);
    }

    protected void setCardDefaultViewBg(int resId) {
        cardDefaultView.setBackgroundResource(resId);
    }

    protected void showCardDefaultView() {
        cardDefaultView.setVisibility(VISIBLE);
        cardContentView.setVisibility(GONE);
    }

    protected void showCardContentView() {
        cardDefaultView.setVisibility(GONE);
        cardContentView.setVisibility(VISIBLE);
    }

    protected void setTopTitle(String title) {
        topTitle.setText(title);
    }

    /** The user type of the study home's structure ("3": graduated). */
    protected String getUserType() {
        return UserSessionManager.getInstance().getUserType();
    }

    /** Draws the card's data; with no data it shows the placeholder when defaultCardViewSize is set, else hides. */
    public abstract void update(Object data, boolean defaultCardViewSize);
}
