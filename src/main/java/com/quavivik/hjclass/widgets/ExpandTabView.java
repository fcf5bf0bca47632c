/*
 * Shows a row of toggle tabs, each owning a content panel that appears in one shared PopupWindow
 * dropped below the row. setValue builds one tab per view, wraps each view in a RelativeLayout
 * capped at 70% of screen height, and stores the tab's index as its tag. Tapping a tab unchecks
 * the previous tab, records the new selection, and togglePopup shows, swaps or hides the popup. A
 * tab switch while the popup is showing dismisses it and lets onDismiss re-show it with the new
 * panel. The context must be an Activity.
 */
package com.quavivik.hjclass.widgets;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.quavivik.hjclass.R;

import java.util.ArrayList;

/**
 * 自定义顶部tab标签组件, 可以根据实际需求动态的扩展标签数量
 * 
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

    private ArrayList<String> titles = new ArrayList<String>();
    /**
     * Index i holds the panel for tab i; each tab's tag stores that index.
     */
    private ArrayList<RelativeLayout> contentLayouts = new ArrayList<RelativeLayout>();
    private final int defaultTab = 0;
    private Context context;
    private PopupWindow popupWindow;
    private int screenWidth;
    private int screenHeight;
    /**
     * Index of the tab tapped last; it also picks the panel that showPopup and onDismiss display.
     */
    private int selectedIndex;
    private ToggleButton selectedButton;
    private ArrayList<ToggleButton> tabButtons = new ArrayList<ToggleButton>();
    
    private OnButtonClickListener buttonClickListener;

    public ExpandTabView(Context context) {
        super(context);
        initDisplay(context);
    }

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDisplay(context);
    }

    /**
     * 初始化控件宽高
     * 
     * @param context
     */
    private void initDisplay(Context context) {
        this.context = context;
        // Any Context that is not an Activity fails this cast. The screen size is read only here,
        // at construction.
        this.screenWidth = ((Activity) this.context).getWindowManager()
                .getDefaultDisplay().getWidth();
        this.screenHeight = ((Activity) this.context).getWindowManager()
                .getDefaultDisplay().getHeight();
        
        setOrientation(LinearLayout.HORIZONTAL);
    }
    
    public void setTitle(String title, int position) {
        // Positions at or past the tab count are ignored.
        if (position < tabButtons.size()) {
            tabButtons.get(position).setText(title);
        }
    }

    public String getTitle(int position) {
        if (position < tabButtons.size() && tabButtons.get(position).getText() != null) {
            return tabButtons.get(position).getText().toString();
        }
        return "";
    }
    
    /**
     * 初始化数据
     * 
     * @param titles
     * @param views
     */
    public void setValue(ArrayList<String> titles,ArrayList<View> views) {
        if (context == null) {
            return;
        }
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.titles = titles;
        // titles is read at the same index i, so it needs at least as many entries as views. The
        // lists are never cleared, so calling setValue again appends more tabs and panels.
        for (int i = 0; i < views.size(); i++) {
            RelativeLayout r = new RelativeLayout(context);
            // For example, a screen height of 1920 gives panels 1344 pixels high.
            int maxHeight = (int) (this.screenHeight  * 0.7);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, maxHeight);
            lp.leftMargin = 10;
            lp.rightMargin = 10;
            r.addView(views.get(i), lp);
            this.contentLayouts.add(r);
            r.setTag(0);

            // Inflated without attaching so the layout params come from this parent, then added
            // explicitly. Its tag matches its panel's index.
            final ToggleButton achor = (ToggleButton)inflater.inflate(R.layout.widget_condition_item, this, false);
            achor.setTag(this.contentLayouts.size() - 1);
            achor.setText(this.titles.get(i));
            addView(achor);
            tabButtons.add(achor);

            // A tap on the panel wrapper closes the popup and unchecks the tab.
            r.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismissPopup();
                }
            });
            achor.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    ToggleButton mButton = (ToggleButton) v;
                    // ToggleButton has already flipped its own state before onClick runs. The
                    // previous tab is unchecked here, and the outside listener hears only about
                    // taps that turn a tab on.
                    if(selectedButton != null && selectedButton != mButton){
                        selectedButton.setChecked(false);
                    }
                    selectedButton = mButton;
                    selectedIndex = (Integer) selectedButton.getTag();
                    togglePopup();
                    if (buttonClickListener != null && mButton.isChecked()){
                    	buttonClickListener.onButtonClick(selectedIndex);
                    }
                }
            });

        }
    }
    
    private void togglePopup() {
        // Created lazily on the first tap, sized to the full screen, with focus off and outside
        // touches allowed to dismiss it.
        if (this.popupWindow == null) {
            this.popupWindow = new PopupWindow(this.contentLayouts.get(selectedIndex),
            		this.screenWidth, this.screenHeight);
            this.popupWindow.setAnimationStyle(R.style.AnimationPreview);
            this.popupWindow.setFocusable(false);
            this.popupWindow.setOutsideTouchable(true);
        }

        // Tab checked and popup hidden: show its panel. Tab checked while the popup is showing,
        // meaning another tab was tapped: dismiss it and let onDismiss re-show it. Tab unchecked:
        // just hide it.
        if (this.selectedButton.isChecked()) {
            if (!this.popupWindow.isShowing()) {
                showPopup(this.selectedIndex);
            } else {
                this.popupWindow.setOnDismissListener(this);
                this.popupWindow.dismiss();
                clearContentState();
            }
        } else {
            if (this.popupWindow.isShowing()) {
                this.popupWindow.dismiss();
                clearContentState();
            }
        }
    }

    /**
     * 显示popupWindow对话框
     * 
     * @param index
     */
    private void showPopup(int index) {
        View v = this.contentLayouts.get(selectedIndex).getChildAt(0);
        // The content view is replaced only when it differs. showAsDropDown anchors the popup
        // under this tab row with no offset.
        if (popupWindow.getContentView() != this.contentLayouts.get(index)) {
            this.popupWindow.setContentView(this.contentLayouts.get(index));
        }
        this.popupWindow.showAsDropDown(this, 0, 0);

    }


    @Override
    public void onDismiss() {
        // Only runs after a tab switch, since the listener is set just before that dismiss. It
        // re-shows the popup with the new panel, then unregisters itself so a later dismiss does
        // not reopen it.
        showPopup(selectedIndex);
        this.popupWindow.setOnDismissListener(null);
    }

    public boolean dismissPopup() {
        // Returns true only when a showing popup was closed; the selected tab is then unchecked
        // too.
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            clearContentState();
            if (this.selectedButton != null) {
                this.selectedButton.setChecked(false);
            }
            return true;
        } else {
            return false;
        }
    }

    private void clearContentState() {
        View v = this.contentLayouts.get(selectedIndex).getChildAt(0);
    }
    
    public void setOnButtonClickListener(OnButtonClickListener listener){
    	buttonClickListener = listener;
    }
    
    public interface OnButtonClickListener {
    	public void onButtonClick(int buttonIndex);
    }
}
