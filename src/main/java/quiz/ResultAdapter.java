package quiz;

public class ResultAdapter extends android.widget.BaseAdapter {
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
    public ResultAdapter(android.support.v4.app.FragmentActivity a0, java.lang.String[] a1, int a2, java.lang.Object a3) {
    }
    public ResultAdapter() {
    }
    public void notifyDataSetChanged() {}
    public Object updateAnswerCounts(java.lang.Object a0) {
        return null;
    }
}
