/*
 * Base for a note detail screen. It binds the views of the shared detail layout, lets the subclass
 * fill them through initData, and then wires the click listeners, with the back button closing the
 * host activity. If the host activity implements NoteDetailListener, onAttach keeps it so
 * subclasses can report a chosen play time or a close; otherwise mNoteDetailListener stays null.
 */
package com.quavivik.note.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivik.note.R;

import o.ActivityNavigator;

public abstract class PlayerNoteDetailFragment extends BaseNoteFragment implements View.OnClickListener {

    protected NoteDetailListener mNoteDetailListener;
    protected ImageView iv_notedetail_back;
    protected View ll_notedetail;
    protected TextView tv_notedetail_author;
    protected TextView tv_notedetail_lessonname;
    protected TextView tv_notedetail_updatetime;
    protected TextView tv_notedetail_playtime;
    protected TextView tv_notedetail_content;
    protected ImageView iv_notedetail_pic;
    protected ImageView iv_notedetail_lock;
    protected View rl_player_notedetail_titlebar;

    @Override
    public void onAttach(Activity activity) {
        // The listener is set only when the host implements the interface, so subclasses must
        // check for null before calling it.
        if (activity instanceof NoteDetailListener) {
            mNoteDetailListener = (NoteDetailListener) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are required here, because the "_id" value is read without checking
        // getArguments() for null.
        String id = getArguments().getString("_id");
        Toast.makeText(getActivity(), "id:" + id, 0).show();
        View view = inflater.inflate(R.layout.fragment_player_notedetail, null);
        initView(view);
        // initData runs after initView, so subclasses can fill the bound views, and before
        // setListeners.
        initData();
        setListeners();
        return view;
    }

    protected void initView(View view) {
        ll_notedetail = view.findViewById(R.id.ll_notedetail);
        tv_notedetail_author = (TextView) view.findViewById(R.id.tv_notedetail_author);
        tv_notedetail_lessonname = (TextView) view.findViewById(R.id.tv_notedetail_lessonname);
        tv_notedetail_updatetime = (TextView) view.findViewById(R.id.tv_notedetail_updatetime);
        tv_notedetail_playtime = (TextView) view.findViewById(R.id.tv_notedetail_playtime);
        tv_notedetail_content = (TextView) view.findViewById(R.id.tv_notedetail_content);
        iv_notedetail_pic = (ImageView) view.findViewById(R.id.iv_notedetail_pic);
        iv_notedetail_back = (ImageView) view.findViewById(R.id.iv_notedetail_back);
        iv_notedetail_lock = (ImageView) view.findViewById(R.id.iv_notedetail_lock);
        rl_player_notedetail_titlebar = view.findViewById(R.id.rl_player_notedetail_titlebar);
    }

    protected void setListeners() {
        iv_notedetail_back.setOnClickListener(this);
        // These two views share this listener, but onClick here acts only on the back button. A
        // click on either of them does nothing unless a subclass overrides onClick.
        ll_notedetail.setOnClickListener(this);
        rl_player_notedetail_titlebar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_notedetail_back) {
            finishActivity();
        }
    }

    /**
     * 显示详情时所需要的数据的初始化
     */
    protected abstract void initData();

    protected void finishActivity() {
        // The activity is finished first, and then the same activity is passed to
        // ActivityNavigator.finishAnimation.
        this.getActivity().finish();
        ActivityNavigator.finishAnimation(this.getActivity());
    }

    /**
     * 笔记详情页回调宿主Activity的接口
     */
    public interface NoteDetailListener {
        /**
         * Reports a play time chosen on the detail screen to the host activity.
         */
        public void onPlayerTimeSelected(int time);

        public void onDetailClose();
    }
}
