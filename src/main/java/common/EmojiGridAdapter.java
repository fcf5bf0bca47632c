/*
 * Fills one page of the emoji panel: each ChatEmojiVO becomes a square ImageView whose picture is
 * the drawable resource named by the emoji's name, and whose content description is the emoji's
 * code.
 */
package common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavivik.ralnotor.business.message.vo.ChatEmojiVO;

import java.util.List;

/** One page of the emoji panel: each emoji's drawable in a grid cell. */
public class EmojiGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<ChatEmojiVO> emojis;

    public EmojiGridAdapter(Context context, List<ChatEmojiVO> emojis) {
        this.context = context;
        this.emojis = emojis;
    }

    @Override
    public int getCount() {
        return emojis.size();
    }

    @Override
    public ChatEmojiVO getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused only when it is an ImageView; any other view is replaced by a
        // new one.
        ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        // The cell is 32 dp square; at a density of 2.0 that is 64 pixels, with any fraction
        // truncated.
        int size = (int) (32 * context.getResources().getDisplayMetrics().density);
        iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
        ChatEmojiVO vo = emojis.get(position);
        iv.setContentDescription(vo.getCode());
        // The drawable is looked up by name at run time, and getIdentifier returns 0 when no
        // drawable has that name.
        iv.setImageResource(context.getResources().getIdentifier(vo.getName(), "drawable", context.getPackageName()));
        return iv;
    }
}
