/*
 * Shows a translation result in a popup placed near a touch point reported by an IViewProtocol.
 * createFloatWindow builds the popup, binds its views and installs a drag handler, so it must run
 * before the other methods, which use those fields and the inherited popupWindow.
 * setShowContentData fills in the source and translated text, while setShowErrorContentData shows
 * a retry link. Tapping that link dismisses the popup and calls requestTranslate, whose callback
 * reopens it through showAtLocation and then fills it with the result or the error view again.
 */
package com.quavivik.supermenu.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.API;
import com.quavivik.supermenu.client.TranslationRspModel;
import com.quavivik.supermenu.interf.IViewProtocol;
import com.quavivik.supermenu.utils.ScreenUtils;
import com.quavivik.supermenu.utils.Tools;

import java.util.Map;

import common.ResponseCallback2;

public class TranslationResultView extends AbsFloatWindow{

    /**
     * Holds exactly one result item; both setters clear it before inflating and adding a new item.
     */
    private CustomMaxHeightLinearLayout swordTranslationContentShow;
    private LinearLayout swordTranslationContentviewGroup;
    private LinearLayout swordTranslationdrag;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP, so moves are ignored unless a press on the drag
     * strip started them.
     */
    private boolean isDragClick;
    /**
     * Shown only when DefaultOption.str_translation_source is non-empty; see showAtLocation.
     */
    private TextView swordTranslationSource;

    @Override
    public PopupWindow createFloatWindow(Context context, PopupWindow window) {
        View view = View.inflate(context, R.layout.sword_translat_result_layout, null);
        // The third argument makes the popup focusable.
        PopupWindow popup = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);
        swordTranslationContentShow = (CustomMaxHeightLinearLayout) view
                .findViewById(R.id.sword_translation_content_show);
        swordTranslationContentviewGroup = (LinearLayout) view.findViewById(R.id.sword_translation_content_viewgroup);
        swordTranslationdrag = (LinearLayout) view.findViewById(R.id.sword_translation_content_drag);
        swordTranslationSource = (TextView) view
                .findViewById(R.id.sword_translation_source);
        swordTranslationdrag.setOnTouchListener(new View.OnTouchListener() {
            int orgX, orgY;
            int offsetX, offsetY;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        isDragClick = true;
                        // Touch position inside the drag strip, subtracted from the raw screen
                        // position on each move.
                        orgX = (int) event.getX();
                        orgY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (!isDragClick){
                            return false;
                        }
                        offsetX = (int) event.getRawX() - orgX - swordTranslationContentviewGroup.getHeight()+swordTranslationdrag.getHeight();
                        offsetY = (int) event.getRawY() - orgY - swordTranslationContentviewGroup.getHeight()+swordTranslationdrag.getHeight();
                        // Rejects the move, leaving the popup where it is, when offsetY is above
                        // the popup height plus the strip height, or when the finger is within the
                        // navigation bar height plus the strip height of the bottom of the screen.
                        if (offsetY < popupWindow.getHeight()+swordTranslationdrag.getHeight() || event.getRawY() > Tools.getHeight(getContext()) - initBottomHeight()-swordTranslationdrag.getHeight()) {
                            return false;
                        }
                        // Moves the popup to the computed offsets without resizing it.
                        update(offsetX, offsetY);
                        break;
                    case MotionEvent.ACTION_UP:
                        isDragClick = false;
                        break;
                }
                return true;
            }
        });
        return popup;
    }
    /**
     * Returns the navigation bar height when one is present, otherwise 0.
     */
    private int initBottomHeight() {
        if (ScreenUtils.hasNavBar(getContext())) {
            return ScreenUtils.getNavigationBarHeight(getContext());
        }
        return 0;
    }

    /**
     * 弹出view，将翻译数据显示出来
     *
     */
    public void setShowContentData(String text,final TranslationRspModel translationRspModel) {
        if (swordTranslationContentShow != null && swordTranslationContentShow.getChildCount() != 0) {
            swordTranslationContentShow.removeAllViews();
        }
        View viewItem = LayoutInflater.from(getContext()).inflate(
                R.layout.sword_translat_result_item_layout, null);
        TextView translationOriginalText = (TextView) viewItem.findViewById(R.id.translat_result_item_original_text);
        TextView translationText = (TextView) viewItem.findViewById(R.id.translat_result_item_translation);
        swordTranslationContentShow.addView(viewItem);
        // Null or empty text shows as an empty line.
        if (!TextUtils.isEmpty(text)){
            translationOriginalText.setText(text);
        }else {
            translationOriginalText.setText("");
        }
        // The translated text is shown only when the model, its data and its content are all
        // present; otherwise the line is blank.
        if (translationRspModel!= null && translationRspModel.getData()!= null && !TextUtils.isEmpty(translationRspModel.getData().getContent())){
            translationText.setText(translationRspModel.getData().getContent());
        }else{
            translationText.setText("");
        }
    }

    public void setShowErrorContentData(final String text,final IViewProtocol protocol) {
        if (swordTranslationContentShow != null && swordTranslationContentShow.getChildCount() != 0) {
            swordTranslationContentShow.removeAllViews();
        }
        View viewItem = LayoutInflater.from(getContext()).inflate(
                R.layout.sword_translat_result_item_layout, null);
        TextView translationOriginalText = (TextView) viewItem.findViewById(R.id.translat_result_item_original_text);
        TextView translationText = (TextView) viewItem.findViewById(R.id.translat_result_item_translation);
        swordTranslationContentShow.addView(viewItem);
        if (!TextUtils.isEmpty(text)){
            translationOriginalText.setText(text);
        }else {
            translationOriginalText.setText("");
        }
        // Reuses the translation line of the item to show the retry message, centered and grey.
        translationText.setTextColor(Color.parseColor("#666666"));
        translationText.setGravity(Gravity.CENTER);
        // Of this ten-character message, indices 6 to 10 (the last four characters) are the
        // clickable retry link.
        SpannableString spannableString = new SpannableString("网络不佳,请刷新重试");
        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Without a network connection the tap does nothing, and the popup stays
                        // open.
                        if (!Tools.isNetWorkConnected(protocol.getContext())) {
                            return;
                        }
                        // The popup is closed before the request; the callback shows it again,
                        // through showAtLocation.
                        popupWindow.dismiss();
                        requestTranslate(text, protocol);
                    }
                },
                6,
                10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Covers the same range as the link, giving it the link color and turning off the
        // underline.
        spannableString.setSpan(new NoUnderlineSpan(), 6, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        translationText.setText(spannableString);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        translationText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    private void requestTranslate(final String text, final IViewProtocol viewProtocol){
        // Translates into DefaultOption.privateLanguage, reusing the original text so a retry
        // sends the same request.
        API.postTranslate(text,DefaultOption.privateLanguage, new ResponseCallback2<TranslationRspModel>() {
            @Override
            public void onSuccess(int code, TranslationRspModel rsp, Map<String, String> headers, boolean cached, long time, String text1) {
                // A result counts as good only with HTTP 200, a body and status 0; anything else,
                // like onFail, reopens the popup with the retry view.
                if(code == 200 && rsp != null && rsp.getStatus() == 0) {
                    showAtLocation(viewProtocol, 0, 0, Gravity.START|Gravity.TOP);
                    setShowContentData(text,rsp);
                } else {
                    showAtLocation(viewProtocol, 0, 0, Gravity.START|Gravity.TOP);
                    setShowErrorContentData( text,viewProtocol);
                }
            }
            @Override
            public void onFail(int statusCode, TranslationRspModel entity, Map<String, String> headers, boolean fromCache, long consumeTime, String reason) {
                showAtLocation(viewProtocol, 0, 0, Gravity.START|Gravity.TOP);
                setShowErrorContentData( text,viewProtocol);
            }
        });
    }


    @Override
    public void showAtLocation(IViewProtocol viewProtocol, int x, int y, int gravity) {
        int[] location = viewProtocol.getLocationInWindow();
        // Centers the popup horizontally on the touch point: the window X plus touch X, minus half
        // of getWidth().
        x =x+ (int) viewProtocol.getTouchX() + location[0] - getWidth() / 2;
        int height = getHeight();
        // Places the popup below the touch when there is under 80 px of room above it, else above
        // it. Example: window Y 100, touch Y 50, height 300 gives 150 − 300 = −150 < 80, so y =
        // 100 + 50 + 40 = 190; with touch Y 500, 600 − 300 = 300 ≥ 80, so y = 600 − 300 − 40 =
        // 260.
        if (location[1] + viewProtocol.getTouchY() - height <80) {
            y = (int) (y +location[1] + viewProtocol.getTouchY() + 40);
        } else {
            y = y +(int) viewProtocol.getTouchY() + location[1] - height - 40;
        }
        // Showing a popup for a finishing Activity is skipped; the position above is computed but
        // unused.
        if (viewProtocol.getContext() instanceof Activity && ((Activity) viewProtocol.getContext()).isFinishing()) {
            return;
        }
        if (!TextUtils.isEmpty(DefaultOption.str_translation_source)){
            swordTranslationSource.setText(DefaultOption.str_translation_source);
            swordTranslationSource.setVisibility(View.VISIBLE);
        }else{
            swordTranslationSource.setVisibility(View.GONE);
        }
        // The mask is added with the touched view's window token before the popup itself is shown.
        addMask(viewProtocol.getView().getWindowToken());
        // When the drag strip sits in the lower half of the screen, the popup is moved after
        // showing, to x equal to a third of its height and y 0.
        if (swordTranslationdrag.getY() >= Tools.getHeight(viewProtocol.getContext())* 0.5 ){
            popupWindow.showAtLocation(viewProtocol.getView(), gravity, x, y);
            update(popupWindow.getHeight()/3, 0);
        }else {
            popupWindow.showAtLocation(viewProtocol.getView(), gravity, x, y);
        }
    }


    public void update(int x, int y) {
        // Width and height of -1 keep the current size, and true forces the update even if nothing
        // changed.
        popupWindow.update(x , y , -1, -1   , true);
    }

    /**
     * Used only on the retry link, to give it a fixed blue color without the underline that
     * UnderlineSpan would draw.
     */
    public class NoUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Color.parseColor("#4698FC"));
            ds.setUnderlineText(false);
        }
    }

}
