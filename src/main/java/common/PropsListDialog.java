/*
 * Builds the whole dialog in code: a flower view above a scrolling list of prop rows. Each tap on
 * the flower or on a row first looks up the user's identity in the group through GroupInfoManager.
 * A member's tap goes to the callback; anyone else's tap closes the dialog and hands the group id
 * to the join listener. setPortrait places and sizes the window, and setPropsList can rebuild the
 * rows at any time.
 */
package common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivik.ralnotor.business.tgroup.reward.object.PropsVo;
import com.quavivik.ralnotor.module.tgroup.ui.widget.FlowerView2;
import com.ralnotor.module.group.GroupSelfInfo;
import com.ralnotor.module.group.UserInfo;

import java.util.List;

import o.AddGroupListener;
import o.DisplayUtils;
import o.GroupInfoManager;

/**
 * The live's props panel (at the bottom in portrait, at the right in landscape): the free flower and the props
 * on sale with their prices. A user who is not a member of the group (identity 5, 6 or none) is asked to join
 * instead of giving.
 */
public class PropsListDialog extends Dialog {
    /**
     * Only members' taps reach these methods.
     */
    public interface PropsListCallBack {
        void onFlowerClicked(FlowerView2 view);

        void onPropsClicked(int position, PropsVo props);
    }

    private final int groupId;
    private final FlowerView2 flowerView;
    private final LinearLayout propsLayout;
    /**
     * Both listeners may stay null; a tap then only does the member check, plus dismissal for a
     * non-member.
     */
    private PropsListCallBack callback;
    private AddGroupListener addGroupListener;

    public PropsListDialog(Activity activity, List<PropsVo> propsList, boolean portrait, int groupId) {
        super(activity);
        // This has to come before setContentView, because Android rejects window features
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.groupId = groupId;
        int pad = DisplayUtils.dp2px(activity, 12);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        flowerView = new FlowerView2(activity);
        flowerView.setGroupId(groupId);
        flowerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isMember()) {
                    askToJoin();
                } else if (callback != null) {
                    callback.onFlowerClicked(flowerView);
                }
            }
        });
        root.addView(flowerView);
        propsLayout = new LinearLayout(activity);
        propsLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(propsLayout);
        root.addView(scroll);
        setContentView(root);
        // The window layout and the rows are set up after the content, through the same public
        // methods callers use to change them later.
        setPortrait(portrait);
        setPropsList(propsList);
    }

    public void setCallback(PropsListCallBack callback) {
        this.callback = callback;
    }

    public void setAddGroupListener(AddGroupListener listener) {
        this.addGroupListener = listener;
    }

    public void setPropsList(List<PropsVo> list) {
        // The old rows are removed first, so a null list leaves only the flower.
        propsLayout.removeAllViews();
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            // Each row's listener captures its own position and item, so a tap reports that row.
            final int position = i;
            final PropsVo props = list.get(i);
            TextView row = new TextView(getContext());
            row.setText(getContext().getString(com.quavivik.ralnotor.live.R.string.live_reward_props_format,
                    props.getName(), props.getPrice() / 100f));
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            row.setTextColor(Color.DKGRAY);
            int pad = DisplayUtils.dp2px(getContext(), 10);
            row.setPadding(0, pad, 0, pad);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isMember()) {
                        askToJoin();
                    } else if (callback != null) {
                        callback.onPropsClicked(position, props);
                    }
                }
            });
            propsLayout.addView(row);
        }
    }

    public void setPortrait(boolean portrait) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(portrait ? Gravity.BOTTOM : Gravity.END);
            WindowManager.LayoutParams lp = window.getAttributes();
            int width = getContext().getResources().getDisplayMetrics().widthPixels;
            // In landscape the panel is half the screen wide and full height, so a 1080-pixel-wide
            // screen gives 540. In portrait it spans the full width and is only as tall as its
            // content.
            lp.width = portrait ? ViewGroup.LayoutParams.MATCH_PARENT : width / 2;
            lp.height = portrait ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
    }

    /** Identities 0 to 4 are the group's members. */
    private boolean isMember() {
        GroupSelfInfo self = GroupInfoManager.INSTANCE.getSelfInfo(Long.valueOf(groupId));
        UserInfo user = self != null ? self.getUser() : null;
        // A missing self info or user counts as identity -1, which fails the check below.
        int identity = user == null ? -1 : (int) user.getIdentity();
        // Identities 5 and 6 and any negative value are treated as not a member.
        return identity >= 0 && identity <= 4;
    }

    private void askToJoin() {
        // The dialog closes even when no join listener is set.
        dismiss();
        if (addGroupListener != null) {
            addGroupListener.addGroup(groupId);
        }
    }
}
