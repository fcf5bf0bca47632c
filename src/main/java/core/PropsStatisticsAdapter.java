/*
 * A RecyclerView adapter over a list of prop statistics. Each item is a vertical LinearLayout
 * built in code, holding a 32 dp square logo above an "xN" count. Binding fills the holder's views
 * from the item at that position and loads the logo through the shared Universal Image Loader
 * instance.
 */
package core;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavivik.ralnotor.business.tgroup.reward.object.PropsStatisticsVo;

import java.util.List;

import o.DisplayUtils;

/** The props a mobile live received, on its finish page: each prop's picture (UIL, also "drawable://") and count. */
public class PropsStatisticsAdapter extends RecyclerView.Adapter<PropsStatisticsAdapter.Holder> {
    private final Context context;
    /**
     * The list is kept by reference; a change to it shows up only after the adapter is notified.
     */
    private final List<PropsStatisticsVo> list;

    public PropsStatisticsAdapter(Context context, List<PropsStatisticsVo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        // dp2px turns dp into pixels so that the logo keeps its physical size on every screen
        // density; the 8 dp padding is on the left and right only.
        int size = DisplayUtils.dp2px(context, 32);
        int pad = DisplayUtils.dp2px(context, 8);
        item.setPadding(pad, 0, pad, 0);
        ImageView logo = new ImageView(context);
        item.addView(logo, new LinearLayout.LayoutParams(size, size));
        TextView count = new TextView(context);
        count.setGravity(Gravity.CENTER);
        item.addView(count);
        return new Holder(item, logo, count);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PropsStatisticsVo vo = list.get(position);
        // Universal Image Loader loads the picture off the main thread and sets it on this
        // holder's view.
        ImageLoader.getInstance().displayImage(vo.getPropLogo(), holder.logo);
        // For example, a count of 3 shows as "x3".
        holder.count.setText("x" + vo.getPropCnt());
    }

    @Override
    public int getItemCount() {
        // A null list shows no items.
        return list == null ? 0 : list.size();
    }

    /**
     * Keeps the item's two views, so binding doesn't have to search the layout for them.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final ImageView logo;
        final TextView count;

        Holder(LinearLayout item, ImageView logo, TextView count) {
            super(item);
            this.logo = logo;
            this.count = count;
        }
    }
}
