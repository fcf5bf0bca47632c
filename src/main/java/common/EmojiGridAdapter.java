package common;

public class EmojiGridAdapter extends android.widget.BaseAdapter {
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
    public EmojiGridAdapter(android.content.Context a0, java.util.List<com.quavivik.ralnotor.business.message.vo.ChatEmojiVO> a1) {
    }
    public EmojiGridAdapter() {
    }
}
