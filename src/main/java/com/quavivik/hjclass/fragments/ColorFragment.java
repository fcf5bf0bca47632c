/*
 * Retained fragment whose whole view is a RelativeLayout painted with one color resource. The
 * resource id comes from the constructor, defaults to android.R.color.white, and survives
 * re-creation through the saved-state bundle.
 */
package com.quavivik.hjclass.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A simple fragment that just fills the background with any specified color
 */
@Deprecated
public class ColorFragment extends Fragment {

    private int mColorRes = -1;

    public ColorFragment(int color){
        mColorRes = color;
        setRetainInstance(true);
    }

    @SuppressWarnings("unused")
    public ColorFragment(){
        this(android.R.color.white);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        if (savedInstanceState != null) {
            mColorRes = savedInstanceState.getInt("mColorRes", mColorRes);
        }
        RelativeLayout root = new RelativeLayout(this.getActivity());
        // mColorRes is a color resource id, not an ARGB value, so it is resolved through
        // getResources(). An id that names no color makes getColor throw.
        root.setBackgroundColor(getResources().getColor(mColorRes));
        return root;
    }


    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putInt("mColorRes", mColorRes);
    }
}//end of class
