/*
 * Same title-less two-button alert dialog, except that the caller supplies the layout resource.
 * That layout must contain views with the ids title, first_description, second_description,
 * left_button and right_button. If one is missing, its field stays null and its setters throw
 * NullPointerException. The constructor sets the layout and caches the views, and the setters then
 * edit them; text setters also make their view visible.
 */
package com.quavivik.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quavivik.R;

public class ErrorAlertDialog extends Dialog {

    TextView mTitleTextView = null;

    TextView mFirstDescriptionTextView = null;

    TextView mSecondDescriptionTextView = null;

    Button mLeftButton = null;

    Button mRightButton = null;

    public ErrorAlertDialog(Context context, int nLayoutId) {
        super(context);
        initAlertDialog(nLayoutId);
    }

    /**
     * Runs once from the constructor. requestWindowFeature must come before setContentView, so
     * calling this again after construction throws.
     */
    public void initAlertDialog(int nLayoutId) {
        // 去掉title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 取消背景的遮罩
        getWindow().setBackgroundDrawable(new ColorDrawable());
        setContentView(nLayoutId);

        mTitleTextView = (TextView) findViewById(R.id.title);
        mFirstDescriptionTextView = (TextView) findViewById(R.id.first_description);
        mSecondDescriptionTextView = (TextView) findViewById(R.id.second_description);
        mLeftButton = (Button) findViewById(R.id.left_button);
        mRightButton = (Button) findViewById(R.id.right_button);
    }

    public void setSencondDescriptionMessage(String strMessage) {
        mSecondDescriptionTextView.setText(strMessage);
        mSecondDescriptionTextView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Switches the second line to the default bold typeface, dropping any custom font family set
     * on it; visibility is unchanged.
     */
    public void setSecondDescriptionMessageBold(){
        mSecondDescriptionTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    public void setSencondDescriptionMessageTextSize(float fSize) {
        mSecondDescriptionTextView.setTextSize(fSize);
        mSecondDescriptionTextView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String strMessage) {
        mFirstDescriptionTextView.setText(strMessage);
        mFirstDescriptionTextView.setVisibility(View.VISIBLE);
    }

    /**
     * A String argument picks this overload over Dialog.setTitle and writes to the layout's title
     * view.
     */
    public void setTitle(String strTitle) {
        mTitleTextView.setText(strTitle);
        mTitleTextView.setVisibility(View.VISIBLE);
    }

    public void setMessageTextSize(float fSize) {
        mFirstDescriptionTextView.setTextSize(fSize);
    }
    
    public void setTitleTextSize(float fSize) {
        mTitleTextView.setTextSize(fSize);
    }

    /**
     * GONE also frees the button's layout space, unlike INVISIBLE.
     */
    public void setLeftButtomGone() {
        mLeftButton.setVisibility(View.GONE);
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
}
