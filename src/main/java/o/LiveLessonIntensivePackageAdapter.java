/*
 * Shows one intensive package as a list whose first entry is a head row, whose last entry is an
 * empty foot row, and whose entries between are content rows. getItemViewType picks the kind from
 * the position alone, and the create and bind methods follow that kind. updateProgress writes a
 * download change into the matching beans and redraws their rows. Bound rows send taps back
 * through ItemClickListener.
 */
package o;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.ReservationClassPackageItemBean;

import java.util.ArrayList;

/**
 * The live-lesson intensive package list: the first row is the package's head (its status in
 * contentStatus), the last an empty foot, the rows between the package's contents. A downloadable
 * content shows its download state; a downloaded one (status 305) plays from there.
 */
public class LiveLessonIntensivePackageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * onItemClick fires for a tap anywhere on a content row. onLessonClick fires only from the
     * play label of a downloaded content.
     */
    public interface ItemClickListener {
        void onItemClick(ReservationClassPackageItemBean bean);

        void onLessonClick(ReservationClassPackageItemBean bean);
    }

    private static final int TYPE_TOP = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_BOTTOM = 2;
    /**
     * A content whose download status is 305 counts as downloaded, and only then does its label
     * offer play.
     */
    private static final int STATUS_DOWNLOADED = 305;

    private ArrayList<ReservationClassPackageItemBean> data;
    private final ItemClickListener listener;

    public LiveLessonIntensivePackageAdapter(ArrayList<ReservationClassPackageItemBean> data, ItemClickListener listener) {
        this.data = data;
        this.listener = listener;
    }

    /**
     * Replaces the list without a notify call, so the rows change only once the caller notifies
     * the adapter.
     */
    public void setData(ArrayList<ReservationClassPackageItemBean> data) {
        this.data = data;
    }

    /** A download change of one content: its row shows the new state. */
    public void updateProgress(String contentKey, int status, int progress) {
        // The bounds 1 to size-2 skip the head and the foot; with 5 entries, only indexes 1, 2 and
        // 3 are checked. Every content with an equal key is updated, and a null key matches
        // nothing.
        for (int i = 1; i < data.size() - 1; i++) {
            ReservationClassPackageItemBean bean = data.get(i);
            if (contentKey != null && contentKey.equals(bean.contentKey)) {
                bean.downloadStatus = status;
                bean.downloadProgress = progress;
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The head test comes first, so a list of one entry shows only the head. An empty list has
        // a count of 0 and is never asked.
        return position == 0 ? TYPE_TOP : position == data.size() - 1 ? TYPE_BOTTOM : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        int layout = viewType == TYPE_TOP ? R.layout.item_live_intensive_package_top
                : viewType == TYPE_BOTTOM ? R.layout.item_live_intensive_package_bottom : R.layout.item_live_intensive_package;
        // A plain anonymous holder is enough because binding looks up its views by id on itemView
        // each time.
        return new RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ReservationClassPackageItemBean bean = data.get(position);
        View view = holder.itemView;
        int type = getItemViewType(position);
        if (type == TYPE_TOP) {
            ((TextView) view.findViewById(R.id.tv_package_status)).setText(bean.contentStatus == 1
                    ? R.string.live_intensive_package_done : R.string.live_intensive_package_todo);
            return;
        }
        if (type == TYPE_BOTTOM) {
            return;
        }
        ((TextView) view.findViewById(R.id.tv_content_name)).setText(bean.contentName);
        ((TextView) view.findViewById(R.id.tv_content_desc)).setText(ClassHomepageUtils.getComplexityText(bean.complexity));
        TextView download = (TextView) view.findViewById(R.id.tv_download_state);
        // For a downloadable type, status 305 shows the play label. Any other non-zero status,
        // such as one with progress 40, shows "40%". Status 0, or a type that cannot be
        // downloaded, hides the label.
        if (ClassHomepageUtils.isDownloadableType(String.valueOf(bean.contentType)) && bean.downloadStatus == STATUS_DOWNLOADED) {
            download.setVisibility(View.VISIBLE);
            download.setText(R.string.live_intensive_package_play);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onLessonClick(bean);
                }
            });
        } else if (ClassHomepageUtils.isDownloadableType(String.valueOf(bean.contentType)) && bean.downloadStatus != 0) {
            download.setVisibility(View.VISIBLE);
            download.setText(bean.downloadProgress + "%");
            // Holders are reused, so this clears any play listener left over from a downloaded row
            // bound earlier.
            download.setOnClickListener(null);
        } else {
            download.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(bean);
            }
        });
    }
}
