/*
 * Shows class members as rows of up to four cells, where each list position is one inner list of
 * members. getView builds a row once: a horizontal LinearLayout holding four equal-width cells
 * inflated from item_class_member. Later calls reuse that row through convertView and rebind its
 * cells with MemberGridAdapter.bind. setData swaps in new rows and refreshes the list.
 */
package o;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.adapter.model.ClassMembersEntity.ContentEntity.GroupUserInfoEntity.ClassMemberBean;

import java.util.ArrayList;
import java.util.List;

import common.MemberGridAdapter;

/** The class members list: each row shows up to four students, head and name. */
public class ClassMemberListAdapter extends BaseAdapter {
    private static final int PER_ROW = 4;
    private final Context context;
    /**
     * Never null: both the constructor and setData keep an empty list when given null, so getCount
     * returns 0 and no row is built.
     */
    private List<List<ClassMemberBean>> rows = new ArrayList<>();

    public ClassMemberListAdapter(Context context, List<List<ClassMemberBean>> rows) {
        this.context = context;
        if (rows != null) {
            this.rows = rows;
        }
    }

    public void setData(List<List<ClassMemberBean>> rows) {
        this.rows = rows != null ? rows : new ArrayList<List<ClassMemberBean>>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This cast relies on convertView being a row this adapter built earlier, with exactly
        // PER_ROW cells.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            // Each cell has width 0 and weight 1 against a weight sum of 4, so each takes a
            // quarter of the row whatever its content.
            row.setWeightSum(PER_ROW);
            LayoutInflater inflater = LayoutInflater.from(context);
            for (int i = 0; i < PER_ROW; i++) {
                View cell = inflater.inflate(R.layout.item_class_member, row, false);
                row.addView(cell, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        List<ClassMemberBean> members = rows.get(position);
        // With 2 members, cells 0 and 1 are shown and bound, and cells 2 and 3 become INVISIBLE.
        // INVISIBLE keeps their space, so the members stay in the same columns as on full rows.
        for (int i = 0; i < PER_ROW; i++) {
            View cell = row.getChildAt(i);
            if (i < members.size()) {
                // A reused row may have cells hidden for a shorter row, so visible cells are set
                // back to VISIBLE each time.
                cell.setVisibility(View.VISIBLE);
                MemberGridAdapter.bind(cell, members.get(i), null);
            } else {
                cell.setVisibility(View.INVISIBLE);
            }
        }
        return row;
    }
}
