/*
 * Shows a column of selectable entries above a continue button whose rounded, coloured background
 * is drawn in code. Colours, corner radius, check icons and the ads id come from XML attributes or
 * the field defaults, and then initView inflates the layout, styles the button and calls loadAds.
 * loadAds creates a BindInstallAdapter only when an ads id is present, and rebuilds the entry rows
 * from it on each change the adapter reports. A click on the button goes first to the adapter and
 * then to the optional listener.
 */
package com.quavivik.ads.module.bindinstall;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.ads.R;

import core.BindInstallAdapter;

public class BindInstallView extends RelativeLayout implements View.OnClickListener {

    private BindInstallAdapter adapter;
    private TextView bindButton;
    private LinearLayout selectLayout;
    private ShapeDrawable buttonBackground;
    private OnContinueClickListener continueClickListener;

    /**
     * These are the defaults used by the code-only constructor or when an XML attribute is absent;
     * the corner value is used directly as a pixel radius.
     */
    private int buttonBackgroundColor = Color.parseColor("#44B336");
    private int buttonTextColor = Color.parseColor("#ffffff");
    private int buttonCorners = 10;

    private int checkTextColor = Color.parseColor("#999999");
    private int checkNormalIcon = R.drawable.icon_unselect;
    private int checkSelectIcon = R.drawable.icon_select;
    private String adsId;

    /**
     * This constructor leaves adsId null, so loadAds returns early and no adapter exists until
     * setAdsId supplies an id.
     */
    public BindInstallView(Context context) {
        super(context);
        initView();
    }

    public BindInstallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.BindInstallAttrs);
        buttonBackgroundColor = a.getColor(R.styleable.BindInstallAttrs_btnSolidColor, buttonBackgroundColor);
        buttonTextColor = a.getColor(R.styleable.BindInstallAttrs_btnTextColor, buttonTextColor);
        // The corner value is read as a plain integer and later used as the radius of every
        // corner.
        buttonCorners = a.getInteger(R.styleable.BindInstallAttrs_btnCorners, buttonCorners);
        checkTextColor = a.getColor(R.styleable.BindInstallAttrs_checkTextColor, checkTextColor);
        checkNormalIcon = a.getResourceId(R.styleable.BindInstallAttrs_checkNormal, R.drawable.icon_unselect);
        checkSelectIcon = a.getResourceId(R.styleable.BindInstallAttrs_checkSelect, R.drawable.icon_select);
        adsId = a.getString(R.styleable.BindInstallAttrs_bindDataServerId);
        // The attributes are copied into fields before initView runs, so the button is styled with
        // the XML values rather than the defaults.
        a.recycle();
        initView();
    }

    private void initView() {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.bindinstall_view_layout, null);
        addView(view);
        setGravity(Gravity.CENTER);
        selectLayout = (LinearLayout) view.findViewById(R.id.bind_select_layout);
        bindButton = (TextView) view.findViewById(R.id.bind_act_jump);
        bindButton.setOnClickListener(this);
        setButtonTextColor(buttonTextColor);
        // The drawable is kept in a field so setButtonBackground can recolour its paint in place
        // without rebuilding it.
        buttonBackground = createButtonDrawable();
        bindButton.setBackgroundDrawable(buttonBackground);
        loadAds();
    }

    private BindInstallAdapter.Options buildAdapterOptions() {
        BindInstallAdapter.Options options = new BindInstallAdapter.Options();
        options.textColor = checkTextColor;
        options.selectIcon = checkSelectIcon;
        options.normalIcon = checkNormalIcon;
        return options;
    }

    private void loadAds() {
        // With no id there is no adapter, so refreshAds does nothing and onClick only notifies the
        // listener.
        if (TextUtils.isEmpty(adsId)) {
            return;
        }

        adapter = new BindInstallAdapter(getContext(), adsId, buildAdapterOptions());
        // On every change the observer clears selectLayout and adds one row per adapter position,
        // skipping null views; with a count of 3 and one null view, two rows remain.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                selectLayout.removeAllViews();
                int count = adapter.getCount();
                if (count <= 0) {
                    return;
                }
                for (int i = 0; i < count; i++) {
                    // convertView is always null, so the adapter builds a fresh view for every row
                    // on each rebuild.
                    View view = adapter.getView(i, null, selectLayout);
                    if (view != null) {
                        selectLayout.addView(view);
                    }
                }
            }
        });
        // The first notification fires the observer at once, so the rows appear without waiting
        // for the adapter to change.
        adapter.notifyDataSetChanged();
    }

    public void refreshAds() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setAdsId(String adsId) {
        // Only a non-empty id that differs from the current one reloads, and a null current id is
        // compared as an empty string; with "a" already set, "a" again or "" both leave things
        // unchanged.
        if (!TextUtils.isEmpty(adsId) && !adsId.equals(this.adsId == null ? "" : this.adsId)) {
            this.adsId = adsId;
            loadAds();
        }
    }

    public String getAdsId() {
        return adsId;
    }

    public void setButtonTextColor(int buttonTextColor) {
        this.buttonTextColor = buttonTextColor;
        if (bindButton != null) {
            bindButton.setTextColor(this.buttonTextColor);
        }
    }

    public void setButtonBackground(int buttonBackground) {
        this.buttonBackgroundColor = buttonBackground;
        // Only the paint colour changes; the existing shape and its corner radius stay as they
        // are.
        if (this.buttonBackground != null) {
            this.buttonBackground.getPaint().setColor(this.buttonBackgroundColor);
        }
    }

    public void setButtonCorners(int buttonCorners) {
        this.buttonCorners = buttonCorners;
        // The radius is fixed inside the RoundRectShape, so a new drawable is built; unlike the
        // colour setters, this one calls bindButton without a null check.
        this.buttonBackground = createButtonDrawable();
        bindButton.setBackgroundDrawable(this.buttonBackground);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bind_act_jump) {
            // The adapter handles the click before the listener runs, so the listener sees the
            // state after the adapter's handling.
            if (adapter != null) {
                adapter.handleContinueClick();
            }

            if (continueClickListener != null) {
                continueClickListener.onContinueClick();
            }
        }
    }

    private ShapeDrawable createButtonDrawable() {
        // There are eight radii, an x and y pair for each of the four corners, all set to
        // buttonCorners; null inset and inner radii give a solid filled shape.
        float[] outerR = new float[]{buttonCorners, buttonCorners, buttonCorners, buttonCorners, buttonCorners, buttonCorners, buttonCorners, buttonCorners};
        RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
        drawable.getPaint().setColor(buttonBackgroundColor);
        return drawable;
    }

    public void setOnContinueClickListener(OnContinueClickListener continueClickListener) {
        this.continueClickListener = continueClickListener;
    }

    /**
     * Callback for continue-button clicks, run after the adapter's own handling, if any.
     */
    public interface OnContinueClickListener {
        /**
         * 当点击继续按钮的时候调用
         */
        void onContinueClick();
    }
}
