/*
 * Retained fragment that shows the frag_blank layout and keeps it in the inherited root field.
 * Once its activity exists, it wires listeners through the inherited addListeners.
 */
package com.quavivik.hjclass.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseSherlockFragment;

@Deprecated
public class BlankFragment extends BaseSherlockFragment {

    public static String FRAG_TAG = "BlankFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflates with a null parent, so the container's layout params are not applied and
        // nothing is attached here. root is set before onActivityCreated, where the listeners are
        // added.
        root = inflater.inflate(R.layout.frag_blank, null);
        return root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        addListeners();
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}//end of class
