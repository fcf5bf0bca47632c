/*
 * Builds the selection menu popup for AbsFloatWindow and routes its buttons to listeners. The
 * dictionary button goes to OnMenuClickListener. The translate button goes to
 * OnMenuTranslationOnClickListener, together with the text from viewProtocol.getSelectedText_2().
 * Listeners are read when a button is tapped, so they can be set or replaced after the popup is
 * built. While a listener is null, tapping its button does nothing.
 */
package com.quavivik.supermenu.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.interf.IViewProtocol;

/** The menu over a long-pressed selection: look the words up, or translate them. */
public class MenuView extends AbsFloatWindow {

    /** Taps on the menu's look-up and select-all entries. */
    public interface OnMenuClickListener {
        void onDictButtonClick();

        void onAllSelectionButtonClick();
    }

    /** A tap on the menu's translate entry, with the selected text. */
    public interface OnMenuTranslationOnClickListener {
        void onMenuTranslationOnClick(String text);
    }

    /**
     * Asked for the selection at tap time, so the text sent is whatever is selected when the
     * button is pressed.
     */
    private final IViewProtocol viewProtocol;
    private OnMenuClickListener onMenuClickListener;
    private OnMenuTranslationOnClickListener onMenuTranslationOnClickListener;

    public MenuView(IViewProtocol viewProtocol) {
        this.viewProtocol = viewProtocol;
    }

    public void setOnMenuClickListener(OnMenuClickListener listener) {
        onMenuClickListener = listener;
    }

    public void setOnMenuTranslationOnClickListener(OnMenuTranslationOnClickListener listener) {
        onMenuTranslationOnClickListener = listener;
    }

    @Override
    public PopupWindow createFloatWindow(Context context, PopupWindow win) {
        View contentView = View.inflate(context, R.layout.sword_popup_menu, null);
        View dict = contentView.findViewById(R.id.sword_menu_dict);
        // DefaultOption.showActionMenu is read only when the popup is built. Changing it later
        // does not affect a popup that already exists.
        dict.setVisibility(DefaultOption.showActionMenu ? View.VISIBLE : View.GONE);
        dict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuClickListener != null) {
                    onMenuClickListener.onDictButtonClick();
                }
            }
        });
        contentView.findViewById(R.id.sword_menu_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMenuTranslationOnClickListener != null) {
                    // toString turns the possibly styled selection into plain text for the
                    // listener.
                    onMenuTranslationOnClickListener.onMenuTranslationOnClick(viewProtocol.getSelectedText_2().toString());
                }
            }
        });
        // Wrap-content and non-focusable, so the text view keeps focus while the menu shows.
        return new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, false);
    }
}
