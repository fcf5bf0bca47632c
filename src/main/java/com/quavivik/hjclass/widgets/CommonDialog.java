/*
 * Builds a centered white dialog in code and configures it through chained setters that write
 * straight into its views. The constructor stacks the icon, title, message and error line above a
 * row of two equal-width buttons. The icon and the three text views start hidden and appear once
 * they are given content. Each button's handler reads its listener field at click time, so
 * listeners can be set before or after showing, and a null listener falls back to dismissing.
 * Message and error colors are kept in fields and reach their views only when the matching apply
 * method runs.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The app's alert dialog: an optional icon, a title, a message, an error line and two buttons
 * (left: cancel/negative, right: confirm/positive). In single-button mode only the right button
 * shows. A button without a listener closes the dialog. Setters return the dialog for chaining.
 */
public class CommonDialog extends HjBaseDialog {

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final TextView errorView;
    private final TextView leftButton;
    private final TextView rightButton;
    /**
     * Null means the matching button just dismisses. A non-null listener replaces that, so it must
     * dismiss the dialog itself if the dialog should close.
     */
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    /**
     * Zero means not set: the apply methods skip the view when the stored color is 0.
     */
    private int messageColor;
    private int errorColor;
    private int dialogType;
    private int requestCode;

    public CommonDialog(Context context) {
        super(context);
        // 20 dp in pixels, e.g. 40 px at a display density of 2.
        int pad = dp(20);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        // The bottom gets half the padding (20 px in that example), since the button row already
        // adds its own 48 dp of height.
        root.setPadding(pad, pad, pad, pad / 2);
        iconView = new ImageView(context);
        // Hidden until setIcon or one of its aliases gives it an image.
        iconView.setVisibility(View.GONE);
        root.addView(iconView);
        // Children are added in display order: icon, title, message, error line, then the button
        // row. Each text view is created hidden and shows only once show() gives it non-empty
        // text.
        titleView = text(root, 18, Color.parseColor("#333333"));
        messageView = text(root, 15, Color.parseColor("#666666"));
        errorView = text(root, 14, Color.parseColor("#666666"));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // The row fills the width and is fixed at 48 dp tall; the buttons inside stretch to that
        // height.
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        // Added left first, so the gray left button is the cancel side and the green right one is
        // the confirm side. Both share the row equally by weight.
        leftButton = button(buttons, Color.parseColor("#999999"));
        rightButton = button(buttons, Color.parseColor("#49b849"));
        // The platform cancel and OK strings are the labels until a text setter replaces them.
        leftButton.setText(android.R.string.cancel);
        rightButton.setText(android.R.string.ok);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read on each click, not captured here, so a listener set later
                // still takes effect.
                if (leftListener != null) {
                    leftListener.onClick(v);
                } else {
                    // With no listener the tap only closes the dialog.
                    dismiss();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        // The content is 80% of the screen width, e.g. 864 px on a 1080 px wide display, and as
        // tall as its children need.
        setContentView(root, new ViewGroup.LayoutParams(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private int dp(float v) {
        // Converts dp to pixels with the current display density; the cast drops the fraction,
        // e.g. 20.6 px becomes 20.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Makes a centered, full-width, initially hidden text line with 12 dp of space below it, at
     * the given size in sp, and appends it to root.
     */
    private TextView text(LinearLayout root, int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(0, 0, 0, dp(12));
        tv.setVisibility(View.GONE);
        root.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return tv;
    }

    /**
     * Width 0 with weight 1 makes the visible buttons share the row equally; when one is GONE the
     * other takes the whole width.
     */
    private TextView button(LinearLayout row, int color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(16);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return tv;
    }

    private static void show(TextView view, CharSequence text) {
        view.setText(text);
        // Null or empty text hides the view so it leaves no gap, and any other text shows it. The
        // title, message and error line all appear and disappear this way.
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private CharSequence str(int resId) {
        // getText keeps any styling in the string resource, unlike getString.
        return getContext().getText(resId);
    }

    // ---- type, icon, title ----

    public CommonDialog setDialogType(int type) {
        // The aliases setDialogId, setType and setStyle all end up in this field.
        dialogType = type;
        return this;
    }

    public CommonDialog setDialogId(int type) {
        return setDialogType(type);
    }

    public CommonDialog setType(int type) {
        return setDialogType(type);
    }

    public CommonDialog setStyle(int type) {
        return setDialogType(type);
    }

    public CommonDialog setRequestCode(int code) {
        requestCode = code;
        return this;
    }

    public CommonDialog setIcon(int resId) {
        // Setting an image also makes the icon visible; nothing in this class hides it again.
        iconView.setImageResource(resId);
        iconView.setVisibility(View.VISIBLE);
        return this;
    }

    public CommonDialog setIconRes(int resId) {
        return setIcon(resId);
    }

    public CommonDialog setIconResource(int resId) {
        return setIcon(resId);
    }

    public CommonDialog setTopIcon(int resId) {
        return setIcon(resId);
    }

    public CommonDialog setIconSize(int width, int height) {
        // Width and height are in pixels or a LayoutParams constant such as MATCH_PARENT. The new
        // params replace the default wrap-content size.
        iconView.setLayoutParams(new LinearLayout.LayoutParams(width, height));
        return this;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Routes the title into the layout's title view, which is hidden when the title is null or
        // empty.
        show(titleView, title);
    }

    @Override
    public void setTitle(int resId) {
        // Resolves the resource with getText, then follows the CharSequence path.
        setTitle(str(resId));
    }

    public CommonDialog setTitleText(CharSequence title) {
        setTitle(title);
        return this;
    }

    public CommonDialog setTitleText(int resId) {
        setTitle(resId);
        return this;
    }

    public CommonDialog setTitleRes(int resId) {
        return setTitleText(resId);
    }

    public CommonDialog setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public CommonDialog setTitleColor(String color) {
        // Accepts the Color.parseColor formats such as #RRGGBB or #AARRGGBB; any other string
        // throws IllegalArgumentException.
        return setTitleColor(Color.parseColor(color));
    }

    public CommonDialog setTitleSize(int px) {
        // The size is taken as raw pixels, not sp, unlike the 18 sp default set in the
        // constructor.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        return this;
    }

    public CommonDialog setNoTitle() {
        // Only hides the view; a later setTitle with non-empty text shows it again.
        titleView.setVisibility(View.GONE);
        return this;
    }

    // ---- message ----

    public CommonDialog setMessage(CharSequence message) {
        // Plain and spanned text both go through show(), so styling in a spannable survives and
        // empty text hides the line.
        show(messageView, message);
        return this;
    }

    public CommonDialog setMessage(int resId) {
        return setMessage(str(resId));
    }

    public CommonDialog setMessageText(CharSequence message) {
        return setMessage(message);
    }

    public CommonDialog setMessageTextRes(int resId) {
        return setMessage(resId);
    }

    /**
     * This alias and the other message aliases only forward to setMessage; they differ in name
     * alone.
     */
    public CommonDialog setContent(CharSequence message) {
        return setMessage(message);
    }

    public CommonDialog setSpannableContent(CharSequence message) {
        return setMessage(message);
    }

    public CommonDialog setContentText(CharSequence message) {
        return setMessage(message);
    }

    public CommonDialog setContentRes(int resId) {
        return setMessage(resId);
    }

    public CommonDialog setMessageColor(int color) {
        // Only stored. Call applyMessageStyle, applyMessage or showMessage afterwards for the
        // color to reach the view.
        messageColor = color;
        return this;
    }

    public CommonDialog applyMessageStyle() {
        // A stored 0 means no color was set, so the constructor's gray stays.
        if (messageColor != 0) {
            messageView.setTextColor(messageColor);
        }
        return this;
    }

    public CommonDialog applyMessage() {
        return applyMessageStyle();
    }

    public CommonDialog showMessage() {
        return applyMessageStyle();
    }

    public CommonDialog setErrorMessage(CharSequence message) {
        // Follows the same show rule as the message: null or empty text hides the error line, so
        // passing null clears a shown error.
        show(errorView, message);
        return this;
    }

    public CommonDialog setErrorMessageColor(int color) {
        // Stored until applyErrorMessage runs, like the message color.
        errorColor = color;
        return this;
    }

    public CommonDialog applyErrorMessage() {
        if (errorColor != 0) {
            errorView.setTextColor(errorColor);
        }
        return this;
    }

    // ---- left button: cancel / negative ----

    public CommonDialog setCancelText(CharSequence text) {
        // Unlike the text lines, the buttons do not hide on empty text; an empty label leaves a
        // blank but tappable button.
        leftButton.setText(text);
        return this;
    }

    public CommonDialog setCancelText(int resId) {
        return setCancelText(str(resId));
    }

    public CommonDialog setCancelButton(CharSequence text) {
        return setCancelText(text);
    }

    public CommonDialog setNegativeText(CharSequence text) {
        return setCancelText(text);
    }

    public CommonDialog setNegativeText(int resId) {
        return setCancelText(resId);
    }

    public CommonDialog setNegativeButton(CharSequence text) {
        return setCancelText(text);
    }

    public CommonDialog setNegativeButtonText(int resId) {
        return setCancelText(resId);
    }

    public CommonDialog setLeftButtonText(CharSequence text) {
        return setCancelText(text);
    }

    public CommonDialog setLeftButtonText(int resId) {
        return setCancelText(resId);
    }

    public CommonDialog setLeftButton(CharSequence text) {
        return setCancelText(text);
    }

    public CommonDialog setLeftButton(CharSequence text, View.OnClickListener listener) {
        // Sets the text and the listener in one call; a null listener brings back the dismiss-only
        // behavior.
        return setCancelText(text).setCancelListener(listener);
    }

    public CommonDialog setLeftText(CharSequence text) {
        return setCancelText(text);
    }

    public CommonDialog setCancelTextColor(int color) {
        // Replaces the gray default; the color aliases that follow forward here.
        leftButton.setTextColor(color);
        return this;
    }

    public CommonDialog setCancelColor(int color) {
        return setCancelTextColor(color);
    }

    public CommonDialog setNegativeColor(int color) {
        return setCancelTextColor(color);
    }

    public CommonDialog setLeftButtonTextColor(int color) {
        return setCancelTextColor(color);
    }

    public CommonDialog setCancelListener(View.OnClickListener listener) {
        // All the cancel, negative and left listener aliases share this field, so the last
        // listener set wins.
        leftListener = listener;
        return this;
    }

    public CommonDialog setCancelClickListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    public CommonDialog setNegativeListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    public CommonDialog setNegativeClickListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    public CommonDialog setNegativeButtonListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    public CommonDialog setLeftButtonListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    public CommonDialog setLeftButtonClickListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    public CommonDialog setLeftClickListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    public CommonDialog setLeftListener(View.OnClickListener listener) {
        return setCancelListener(listener);
    }

    // ---- right button: confirm / positive ----

    public CommonDialog setConfirmText(CharSequence text) {
        // As on the cancel side, the label changes but the button stays visible whatever the text.
        rightButton.setText(text);
        return this;
    }

    public CommonDialog setConfirmText(int resId) {
        return setConfirmText(str(resId));
    }

    public CommonDialog setConfirmTextRes(int resId) {
        return setConfirmText(resId);
    }

    public CommonDialog setConfirmButton(CharSequence text) {
        return setConfirmText(text);
    }

    public CommonDialog setPositiveText(CharSequence text) {
        return setConfirmText(text);
    }

    public CommonDialog setPositiveText(int resId) {
        return setConfirmText(resId);
    }

    public CommonDialog setPositiveButton(CharSequence text) {
        return setConfirmText(text);
    }

    public CommonDialog setPositiveButtonText(int resId) {
        return setConfirmText(resId);
    }

    public CommonDialog setRightButtonText(CharSequence text) {
        return setConfirmText(text);
    }

    public CommonDialog setRightButtonText(int resId) {
        return setConfirmText(resId);
    }

    public CommonDialog setRightButton(CharSequence text) {
        return setConfirmText(text);
    }

    public CommonDialog setRightButton(CharSequence text, View.OnClickListener listener) {
        // Sets the text and the confirm listener in one call, mirroring setLeftButton.
        return setConfirmText(text).setConfirmListener(listener);
    }

    public CommonDialog setRightText(CharSequence text) {
        return setConfirmText(text);
    }

    public CommonDialog setSubmitText(int resId) {
        return setConfirmText(resId);
    }

    public CommonDialog setSingleButtonText(CharSequence text) {
        return setConfirmText(text);
    }

    public CommonDialog setSingleButtonText(int resId) {
        return setConfirmText(resId);
    }

    public CommonDialog setSingleButtonColor(String color) {
        // Single-button mode keeps only the right button, so the single-button setters all target
        // the confirm side.
        return setPositiveButtonColor(color);
    }

    public CommonDialog setConfirmTextColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    public CommonDialog setConfirmColor(int color) {
        return setConfirmTextColor(color);
    }

    public CommonDialog setPositiveColor(int color) {
        return setConfirmTextColor(color);
    }

    public CommonDialog setPositiveButtonColor(String color) {
        // Parses the string with Color.parseColor, so a malformed string throws before any color
        // changes.
        return setConfirmTextColor(Color.parseColor(color));
    }

    public CommonDialog setRightButtonTextColor(int color) {
        return setConfirmTextColor(color);
    }

    public CommonDialog setSubmitColor(int color) {
        return setConfirmTextColor(color);
    }

    public CommonDialog setButtonColor(int color) {
        return setConfirmTextColor(color);
    }

    public CommonDialog setSingleButtonTextColor(int color) {
        return setConfirmTextColor(color);
    }

    public CommonDialog setConfirmListener(View.OnClickListener listener) {
        // This one field backs every confirm, positive, right, OK, submit and single-button
        // listener alias, and the last call wins.
        rightListener = listener;
        return this;
    }

    public CommonDialog setConfirmClickListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setPositiveListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setPositiveClickListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setPositiveButtonListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setRightButtonListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setRightButtonClickListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setRightClickListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setRightListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setOkListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setSubmitListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setButtonListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    public CommonDialog setSingleButtonListener(View.OnClickListener listener) {
        return setConfirmListener(listener);
    }

    // ---- layout ----

    /** Only the right (confirm) button shows. */
    public CommonDialog setSingleButtonMode() {
        // Hiding the left button lets the right one fill the row through its weight; nothing in
        // this class makes the left button visible again.
        leftButton.setVisibility(View.GONE);
        return this;
    }

    public CommonDialog setSingleButton() {
        return setSingleButtonMode();
    }

    /** The views are filled as each setter runs; these just mark the end of the set-up. */
    public CommonDialog build() {
        // Returns the dialog unchanged, so build and the no-op methods below can end a setter
        // chain without touching the views.
        return this;
    }

    public CommonDialog setup() {
        return this;
    }

    public CommonDialog init() {
        return this;
    }

    public CommonDialog inflate() {
        return this;
    }

    public CommonDialog initLayout() {
        return this;
    }

    public CommonDialog setupContent() {
        return this;
    }

    public CommonDialog setupButtons() {
        return this;
    }

}
