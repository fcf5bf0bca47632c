/*
 * Shows either the reserved classes or a single state line. getItemCount and getItemViewType both
 * switch on whether items is empty, so an empty list yields exactly one TYPE_STATE row. setState
 * empties the rows and picks the line's text; setItems replaces the rows. A cancel tap sends the
 * class and reservation ids to CheckInApi.cancelReservation, held in the caller's
 * CompositeDisposable. On success the listener receives the row's position; this adapter does not
 * remove the row itself.
 */
package o;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.ReservationClassItemBean;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.network.model.BaseDataBean;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The live classes reserved for the day picked in the live calendar: a row per class (class,
 * lesson, time, teacher) with a cancel button where the reservation may be cancelled; without rows
 * one line shows the state: 2 loading, 3 none that day, 4 failed (a tap retries).
 */
public class LiveClassAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnRetryListener {
        void onRetry();
    }

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_STATE = 1;

    private List<ReservationClassItemBean> items;
    private final CompositeDisposable disposables;
    private final AdapterCallbacks.OnCancelListener cancelListener;
    private OnRetryListener retryListener;
    /**
     * The state starts at 3, so an adapter built with an empty list shows the none-that-day line
     * until setState is called.
     */
    private int state = 3;

    public LiveClassAdapter(List<ReservationClassItemBean> items, CompositeDisposable disposables,
                            AdapterCallbacks.OnCancelListener cancelListener) {
        // The list must not be null. getItemCount calls items.isEmpty(), and only setItems maps
        // null to an empty list.
        this.items = items;
        this.disposables = disposables;
        this.cancelListener = cancelListener;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        retryListener = listener;
    }

    public List<ReservationClassItemBean> getItems() {
        return items;
    }

    public void setItems(List<ReservationClassItemBean> items) {
        this.items = items == null ? new ArrayList<ReservationClassItemBean>() : items;
        notifyDataSetChanged();
    }

    /** The state line shown while there are no rows; rows already shown are cleared by it. */
    public void setState(int state) {
        this.state = state;
        // A new list replaces the old one instead of clearing it, so a list passed to setItems is
        // left untouched.
        items = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void removeItem(int position) {
        // Out-of-range positions are ignored, such as -1 from a holder that is no longer bound.
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        // With no rows there is still one item, the state line. With three rows the count is 3.
        return items.isEmpty() ? 1 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.isEmpty() ? TYPE_STATE : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_STATE ? R.layout.item_live_class_state : R.layout.item_live_class;
        return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (getItemViewType(position) == TYPE_STATE) {
            TextView text = (TextView) view;
            // State 2 shows loading and 4 shows failed; any other value, 3 included, shows the
            // empty text.
            text.setText(state == 2 ? R.string.live_class_loading : state == 4 ? R.string.live_class_failed : R.string.live_class_empty);
            // Only the failed line retries on a tap. Other states set the listener to null,
            // because the same view may be rebound for a new state.
            text.setOnClickListener(state != 4 ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (retryListener != null) {
                        retryListener.onRetry();
                    }
                }
            });
            return;
        }
        final ReservationClassItemBean item = items.get(position);
        ((TextView) view.findViewById(R.id.tv_live_class_name)).setText(item.getClassName());
        ((TextView) view.findViewById(R.id.tv_live_class_lesson)).setText(item.getLessonName());
        ((TextView) view.findViewById(R.id.tv_live_class_time)).setText(item.getBeginTimeStr() + "-" + item.getEndTimeStr());
        ((TextView) view.findViewById(R.id.tv_live_class_teacher)).setText(item.getTeacherName());
        View cancel = view.findViewById(R.id.btn_live_class_cancel);
        // The button shows only when the reservation may be cancelled. Its listener is set either
        // way, but a hidden button gets no taps.
        cancel.setVisibility(item.isCancelReservation() ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The holder is passed rather than the position, so the row's position is read
                // only when the answer arrives.
                cancel(item, holder);
            }
        });
    }

    private void cancel(ReservationClassItemBean item, final RecyclerView.ViewHolder holder) {
        // Each outcome, onNext or onError, calls onStopLoading first, so every onStartLoading is
        // matched.
        cancelListener.onStartLoading();
        disposables.add(CheckInApi.cancelReservation(item.getClassId(), item.getReservationId())
                .compose(RxSchedulers.<BaseDataBean>getScheduler())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean value) {
                        cancelListener.onStopLoading();
                        // A reply without success keeps the row and shows the same failure toast
                        // as a network error.
                        if (value.isSuccess()) {
                            // The position is read now, so rows removed during the request don't
                            // shift it. It is -1 if this row is no longer bound.
                            cancelListener.onCancelSuccess(holder.getAdapterPosition());
                        } else {
                            HJToast.show(R.string.live_class_cancel_failed);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        cancelListener.onStopLoading();
                        HJToast.show(R.string.live_class_cancel_failed);
                    }
                }));
    }
}
