/*
 * Feeds a list of class members to a grid. setData swaps the list and asks the grid to redraw.
 * getView reuses or inflates an item_class_member cell and fills it through the static bind, which
 * sets the name text and starts an image load of the head url with the given display options.
 */
package common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassMembersEntity.ContentEntity.GroupUserInfoEntity.ClassMemberBean;

import java.util.ArrayList;
import java.util.List;

/** Class members as heads with their names, for a grid. */
public class MemberGridAdapter extends BaseAdapter {
    private final Context context;
    private final DisplayImageOptions options;
    private List<ClassMemberBean> data = new ArrayList<>();

    public MemberGridAdapter(Context context, DisplayImageOptions options) {
        this.context = context;
        this.options = options;
    }

    public void setData(List<ClassMemberBean> data) {
        // Null becomes an empty list, so getCount and getView never see null. A non-null list is
        // kept as the same object, so later changes the caller makes to it show after the next
        // notify.
        this.data = data != null ? data : new ArrayList<ClassMemberBean>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not follow a member across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_class_member, parent, false);
        bind(view, data.get(position), options);
        return view;
    }

    /** Puts a member's name and head into a cell of layout item_class_member. */
    public static void bind(View cell, ClassMemberBean member, DisplayImageOptions options) {
        ((TextView) cell.findViewById(R.id.member_name)).setText(member.user_name);
        ImageLoader.getInstance().displayImage(member.user_ico, (ImageView) cell.findViewById(R.id.member_avatar), options);
    }
}
