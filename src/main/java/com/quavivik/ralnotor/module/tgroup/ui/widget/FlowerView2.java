package com.quavivik.ralnotor.module.tgroup.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import o.InteractionManager;
import o.RequestCallback2;

/**
 * The free flower of the props panel: its presenter gives a flower to a user of the group (the first user on the
 * mic); the view is off while the flower is on its way.
 */
public class FlowerView2 extends TextView {
    private final FlowerPresenter presenter = new FlowerPresenter();

    public FlowerView2(Context context) {
        this(context, null);
    }

    public FlowerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(com.quavivik.ralnotor.live.R.string.live_reward_flower);
        setCompoundDrawablesWithIntrinsicBounds(0, com.quavivik.ralnotor.live.R.drawable.live_flower_mini, 0, 0);
    }

    public FlowerPresenter getPresenter() {
        return presenter;
    }

    public void setGroupId(int groupId) {
        presenter.groupId = groupId;
    }

    public class FlowerPresenter {
        private int groupId;
        private int userId;

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public void sendFlower() {
            setEnabled(false);
            InteractionManager.getInstance().getPropsManager().sendFlower(groupId, userId, new RequestCallback2<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    setEnabled(true);
                }

                @Override
                public void onFail(Integer code, String msg) {
                    setEnabled(true);
                }
            });
        }
    }
}
