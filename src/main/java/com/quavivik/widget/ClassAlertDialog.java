/*
 * Builds a title-less dialog from the widget_dialog_alert layout, with setters for a title, two
 * description lines and two buttons. The constructor runs initAlertDialog once, which caches the
 * five views in fields. Every setter then acts on those cached views, so callers configure the
 * dialog after construction. Setters that assign text also make their view visible. Color, size
 * and gravity setters leave visibility as it is.
 */
package com.quavivik.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.R;

public class ClassAlertDialog extends Dialog {

    TextView mTitleTextView = null;

    TextView mFirstDescriptionTextView = null;

    TextView mSecondDescriptionTextView = null;

    Button mLeftButton = null;

    Button mRightButton = null;

    public ClassAlertDialog(Context context) {
        super(context);
        initAlertDialog();
    }

    /**
     * Must run only once, as the constructor does. requestWindowFeature has to come before
     * setContentView, and Android rejects a feature request after content is set, so a second call
     * would throw.
     */
    public void initAlertDialog() {
        // 去掉title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 取消背景的遮罩
        getWindow().setBackgroundDrawable(new ColorDrawable());
        // The empty ColorDrawable set above is transparent, so only the layout's own shapes are
        // drawn. The lookups below need this layout to be set first.
        setContentView(R.layout.widget_dialog_alert);

        mTitleTextView = (TextView) findViewById(R.id.title);
        mFirstDescriptionTextView = (TextView) findViewById(R.id.first_description);
        mSecondDescriptionTextView = (TextView) findViewById(R.id.second_description);
        mLeftButton = (Button) findViewById(R.id.left_button);
        mRightButton = (Button) findViewById(R.id.right_button);
    }

    /**
     * Assigning text also forces the second line visible, so a line hidden in the layout appears
     * once it has content. The text-size setter below does the same.
     */
    public void setSencondDescriptionMessage(String strMessage) {
        mSecondDescriptionTextView.setText(strMessage);
        mSecondDescriptionTextView.setVisibility(View.VISIBLE);
    }

    public void setSencondDescriptionMessageTextSize(float fSize) {
        mSecondDescriptionTextView.setTextSize(fSize);
        mSecondDescriptionTextView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String strMessage) {
        mFirstDescriptionTextView.setText(strMessage);
        mFirstDescriptionTextView.setVisibility(View.VISIBLE);
    }

    public void setMessageGravity(int nGravity) {
        mFirstDescriptionTextView.setGravity(nGravity);
    }

    /**
     * Overloads rather than overrides Dialog.setTitle. A String argument picks this version and
     * fills the layout's own title view, since the window title bar was removed.
     */
    public void setTitle(String strTitle) {
        mTitleTextView.setText(strTitle);
        mTitleTextView.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int nColor) {
        mTitleTextView.setTextColor(nColor);
    }
    
    public void setMessgeColor(int nColor) {
        mFirstDescriptionTextView.setTextColor(nColor);
    }

    public void setMessageTextSize(float fSize) {
        mFirstDescriptionTextView.setTextSize(fSize);
    }
    
    public void setTitleTextSize(float fSize) {
        mTitleTextView.setTextSize(fSize);
    }

    public void setLeftButtomGone() {
        mLeftButton.setVisibility(View.GONE);
    }
    public void setLeftButtonTextColor(int nColor) {
        mLeftButton.setTextColor(nColor);
    }
    public void setRightButtonTextColor(int nColor) {
        mRightButton.setTextColor(nColor);
    }
    
    public void setLeftButtonTextSize(float fSize) {
        mLeftButton.setTextSize(fSize);
    }
    
    /**
     * The first argument is a TypedValue unit, so COMPLEX_UNIT_PX with 24f means 24 raw pixels.
     * The one-argument size setters use scaled pixels.
     */
    public void setLeftButtonTextSize(int nSize,float fSize) {
        mLeftButton.setTextSize(nSize,fSize);
    }
    
    public void setRightButtonTextSize(float fSize) {
        mRightButton.setTextSize(fSize);
    }

    public void setRightButtomGone() {
        mRightButton.setVisibility(View.GONE);
    }

    public void setLeftButton(String strTile, View.OnClickListener clickListener) {
        mLeftButton.setText(strTile);
        mLeftButton.setOnClickListener(clickListener);
    }

    public void setRightButton(String strTile, View.OnClickListener clickListener) {
        mRightButton.setText(strTile);
        mRightButton.setOnClickListener(clickListener);
    }
    
    public void setRightButtonBackground(int index){
    	mRightButton.setBackgroundResource(index);
    }
}
