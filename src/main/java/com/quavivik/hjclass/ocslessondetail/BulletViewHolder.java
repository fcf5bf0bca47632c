/*
 * A RecyclerView holder for one Barrage entry that shows a sender name and the message. The create
 * factory builds it from one of two layouts, chosen by type.
 */
package com.quavivik.hjclass.ocslessondetail;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavivik.hjclass.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import o.Barrage;
import butterknife.Bind;

public class BulletViewHolder extends RecyclerView.ViewHolder {

    /**
     * Layout types for create; the BulletType annotation limits callers to these at source level
     * only.
     */
    public static final int TYPE_MINE = 1;
    public static final int TYPE_OTHER = 2;

    @Bind(R.id.tv_name)
    TextView nameText;
    @Bind(R.id.tv_content)
    TextView contentText;

    private Barrage bullet;

    public BulletViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * The name falls back from nickname to userName to a default string resource.
     * TextUtils.isEmpty treats null and "" alike, so an empty nickname falls through to userName.
     * The bullet is kept in a field for later use by the holder.
     */
    public void bindData(Barrage bullet) {
        this.bullet = bullet;
        String name;
        if (!TextUtils.isEmpty(bullet.nickname)) {
            name = bullet.nickname;
        } else if (!TextUtils.isEmpty(bullet.userName)) {
            name = bullet.userName;
        } else {
            name = itemView.getContext().getString(R.string.ocs_lesson_default_nickname);
        }
        nameText.setText(name);
        contentText.setText(bullet.content);
    }

    /**
     * Returns null for a null context or for any type other than the two constants. The IntDef has
     * source retention and is not checked at run time, so callers must handle null. Views are
     * inflated without a parent.
     */
    public static BulletViewHolder create(@BulletType int type, Context context) {
        if (context == null) {
            return null;
        }
        if (type == TYPE_MINE) {
            return new BulletViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ocs_lesson_discuss_mine, null));
        } else if (type == TYPE_OTHER) {
            return new BulletViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ocs_lesson_discuss_other, null));
        }
        return null;
    }

    @IntDef({BulletViewHolder.TYPE_MINE, BulletViewHolder.TYPE_OTHER})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BulletType {
    }
}
