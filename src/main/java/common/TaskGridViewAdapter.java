/*
 * Feeds a grid of classmates who finished their tasks: updateData copies a list in and refreshes
 * the grid, and getView binds each cell by position from that copy.
 */
package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.TaskPostResutModel;
import com.quavivik.hjclass.widgets.likebutton.LikeButton;

import java.util.ArrayList;
import java.util.List;

/**
 * One cell per classmate who finished the day's tasks: avatar, name and the praise mark, which shows
 * (liked) once the user has praised that classmate (praise_status 1).
 */
public class TaskGridViewAdapter extends BaseAdapter {

    /**
     * The adapter's own copy, not the caller's list, so later changes to that list reach the grid
     * only through the next updateData.
     */
    private final List<TaskPostResutModel.FinishedTaskUser> users = new ArrayList<>();

    public void updateData(List<TaskPostResutModel.FinishedTaskUser> data) {
        users.clear();
        // A null list leaves the grid empty instead of failing.
        if (data != null) {
            users.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public TaskPostResutModel.FinishedTaskUser getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // There are no stable ids; the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell still shows the previous user's values, so every view below is set again
        // for each position.
        View cell = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.task_finished_classmate_item, parent, false);
        TaskPostResutModel.FinishedTaskUser user = users.get(position);
        ((TextView) cell.findViewById(R.id.task_finished_user_name)).setText(user.user_name);
        ImageLoader.getInstance().displayImage(user.user_favicon, (ImageView) cell.findViewById(R.id.task_finished_user_icon));
        LikeButton praised = (LikeButton) cell.findViewById(R.id.task_finished_praised_view);
        praised.setLiked(user.praise_status == 1);
        // Both states are set on each bind; INVISIBLE hides the mark yet keeps its space in the
        // cell.
        praised.setVisibility(user.praise_status == 1 ? View.VISIBLE : View.INVISIBLE);
        return cell;
    }
}
