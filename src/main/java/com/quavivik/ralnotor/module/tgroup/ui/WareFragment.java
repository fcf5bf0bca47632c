/*
 * Base for group-ware fragments: it reads the group id from the arguments and gives each fragment
 * a handler whose messages go to handleMessage, which subclasses override. The handler holds the
 * fragment weakly, and queued messages are cleared when the view is destroyed.
 */
package com.quavivik.ralnotor.module.tgroup.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public abstract class WareFragment extends BaseLiveFragment {

    protected int groupId;
    protected ViewGroup parent;
    protected Handler mHandler;
    public Type type;
    private String wareId;

    public void setParentView(ViewGroup parent) {
        this.parent = parent;
    }

    public ViewGroup getParentView(){return this.parent;}

    public Type getType() {
        return type;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            // Stored as a long and narrowed to int, so values outside int range wrap; a missing
            // key gives 0.
            groupId = (int)args.getLong("extra_group_id");
        }
        // Created in onCreate, so it exists before onCreateView and before any subclass posts to
        // it.
        mHandler = new WareHandler(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    public String getWareId() {
        return wareId;
    }

    public void setWareId(String wareId) {
        this.wareId = wareId;
    }

    // Forwards messages to the fragment while it is still attached
    static class WareHandler extends Handler {
        /**
         * Weak, so queued messages do not keep a destroyed fragment alive.
         */
        private final WeakReference<WareFragment> fragmentRef;

        public WareHandler(WareFragment f){
            super();
            fragmentRef = new WeakReference<WareFragment>(f);
        }
        @Override
        public void handleMessage(Message msg) {
            WareFragment fragment = fragmentRef.get();
            if(fragment != null && fragment.getActivity() != null) {
                fragment.handleMessage(msg);
            }
        }
    }

    /**
     * Default ignores every message; subclasses override it to react to their own codes.
     */
    protected void handleMessage(Message msg){}

    public enum Type {
        relay_video, file, desktop, ppt, white_board
    }

    /**
     * VideoFragment bases this on its user, its save flag and the user's operate id.
     */
    public abstract boolean isEmpty();
}
