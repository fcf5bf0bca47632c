/*
 * Keeps two lists: bullets, which the RecyclerView shows, and pending, a holding list that
 * showPending moves to the end of bullets in one refresh. Each line's view type comes from
 * comparing its userId as text with the signed-in user's id.
 */
package o;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quavivik.hjclass.ocslessondetail.BulletViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The lesson discussion's bullet lines: the user's own on one side, others' on the other. Lines
 * added while the list is not following the newest wait as pending until showPending.
 */
public class BulletAdapter extends RecyclerView.Adapter<BulletViewHolder> {
    private final Context context;
    private final List<Barrage> bullets = new ArrayList<>();
    private final List<Barrage> pending = new ArrayList<>();

    /**
     * Copies the given lines, so later changes to the caller's list do not reach the adapter.
     */
    public BulletAdapter(Context context, List<Barrage> bullets) {
        this.context = context;
        if (bullets != null) {
            this.bullets.addAll(bullets);
        }
    }

    /** Shows exactly these lines. */
    public void setBullets(List<Barrage> list) {
        bullets.clear();
        pending.clear();
        if (list != null) {
            bullets.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void add(Barrage bullet) {
        bullets.add(bullet);
        // Notifies one insert at the new last index; with 4 lines shown the new one lands at 4.
        notifyItemInserted(bullets.size() - 1);
    }

    /** Adds without notifying; the caller notifies. */
    public void addAll(List<Barrage> list) {
        // Callers must notify before the next layout, or the count the RecyclerView knows
        // disagrees with the data.
        bullets.addAll(list);
    }

    public void addPending(Barrage bullet) {
        pending.add(bullet);
    }

    public void showPending() {
        if (pending.isEmpty()) {
            return;
        }
        // Pending lines keep their arrival order and go after every shown line, then the whole
        // list refreshes.
        bullets.addAll(pending);
        pending.clear();
        notifyDataSetChanged();
    }

    public void clear() {
        bullets.clear();
        // Pending lines are dropped too, so a later showPending brings none of them back.
        pending.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // String.valueOf lets userId be of any type before the text compare.
        return String.valueOf(bullets.get(position).userId).equals(AccountManager2.getUserId())
                ? BulletViewHolder.TYPE_MINE : BulletViewHolder.TYPE_OTHER;
    }

    @Override
    public BulletViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return BulletViewHolder.create(viewType, context);
    }

    @Override
    public void onBindViewHolder(BulletViewHolder holder, int position) {
        holder.bindData(bullets.get(position));
    }

    @Override
    public int getItemCount() {
        return bullets.size();
    }
}
