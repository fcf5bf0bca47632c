package common;

public class SelectionAdapter extends android.widget.BaseAdapter {
    public int getCount() {
        return 0;
    }
    public Object getItem(int position) {
        return null;
    }
    public long getItemId(int position) {
        return position;
    }
    public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
        return convertView;
    }
    public SelectionAdapter(android.support.v4.app.FragmentActivity a0, java.lang.String[] a1) {
    }
    public SelectionAdapter() {
    }
    public void notifyDataSetChanged() {}
    public void select(int a0) {}
}
