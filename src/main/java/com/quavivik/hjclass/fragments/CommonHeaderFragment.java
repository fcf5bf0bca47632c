/*
 * Inflates the header layout and keeps its three child views, so the host can set the title, the
 * left icon, the right button's visibility and both click handlers. The fields are assigned in
 * onCreateView, so every setter must be called after that has run.
 */
package com.quavivik.hjclass.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;

/** A screen's top bar: a left button, a title and a right button. */
public class CommonHeaderFragment extends Fragment {

    private ImageView leftBtn;
    private TextView title;
    private ImageView rightBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.frag_common_header, container, false);
        leftBtn = (ImageView) root.findViewById(R.id.common_header_left);
        title = (TextView) root.findViewById(R.id.common_header_title);
        rightBtn = (ImageView) root.findViewById(R.id.common_header_right);
        return root;
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    /**
     * Takes a drawable resource id and replaces the left button's picture.
     */
    public void setLeftBtn(int drawableId) {
        leftBtn.setImageResource(drawableId);
    }

    public void setLeftBtnClickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant such as View.GONE; only the right button can be hidden this
     * way.
     */
    public void setRightBntVisibility(int visibility) {
        rightBtn.setVisibility(visibility);
    }

    public void setRightBtnClickListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }
}
