/*
 * Shows picture-book beans in a RecyclerView from a private copy of the list. setData replaces the
 * copy and redraws, and getPositionByLessonId maps a lesson to its row. Each bound row shows
 * cover, name, finished mark and size text, and the holder's updateProgress can overwrite that
 * text with download progress.
 */
package shared;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.KidsPictureBookBean;

import java.util.ArrayList;
import java.util.List;

import o.ImageLoaderHelper;

/** The picture books of a kids class (classId names it), two to a row: cover, name, finished mark and download progress. */
public class PictureBookAdapter extends RecyclerView.Adapter<PictureBookAdapter.ItemViewHolder> {

    private final Context context;
    private final List<KidsPictureBookBean> items = new ArrayList<>();

    public PictureBookAdapter(Context context, List<KidsPictureBookBean> items, String classId) {
        this.context = context;
        // The list is copied, so later changes to the caller's list are not seen until setData is
        // called again.
        setData(items);
    }

    public void setData(List<KidsPictureBookBean> data) {
        items.clear();
        // A null list leaves the adapter empty instead of failing.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /** The row of the lesson, or -1. */
    public int getPositionByLessonId(String lessonId) {
        for (int i = 0; i < items.size(); i++) {
            // TextUtils.equals is null-safe, so a null lessonId matches the first book whose
            // lessonId is also null.
            if (TextUtils.equals(items.get(i).lessonId, lessonId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated with attachToRoot false so the RecyclerView attaches them itself.
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_spoken_kids_picture_book, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        KidsPictureBookBean book = items.get(position);
        ImageLoaderHelper.displayImage(book.image, holder.cover, ImageLoaderHelper.options(R.drawable.common_userimgblank));
        holder.name.setText(book.lessonName);
        holder.finished.setVisibility(book.isFinished ? View.VISIBLE : View.GONE);
        // Binding resets this text to the lesson size, so a rebind drops any progress written by
        // updateProgress until it is called again.
        holder.progress.setText(book.ocsLessonSize);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;
        final TextView finished;
        final TextView progress;

        ItemViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_picture_book_cover);
            name = itemView.findViewById(R.id.tv_picture_book_name);
            finished = itemView.findViewById(R.id.tv_picture_book_finished);
            progress = itemView.findViewById(R.id.tv_picture_book_progress);
        }

        /** Shows the download's progress (0-100) and its sizes. */
        public void updateProgress(int percent, String desc) {
            // For example, 42 and "3.1M/7.4M" show as "42% 3.1M/7.4M"; the percent is shown as
            // given.
            progress.setText(percent + "% " + desc);
        }
    }
}
