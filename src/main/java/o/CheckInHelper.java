/*
 * Sends today's check-in through CheckInApi on the scheduler RxSchedulers supplies and reports
 * back through the caller's Callback. A successful answer stores today's date under a per-user
 * preferences key, which CheckInIconHelper later compares with today to draw the button. It also
 * shows the day's card when the answer carries a CheckInBean and the context can host a dialog.
 * The subscription goes into the caller's CompositeDisposable, so disposing that container drops a
 * pending answer.
 */
package o;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.checkin.NewCheckInDialogFragment;
import com.quavivik.hjclass.network.model.CheckInBean;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.network.model.BaseDataBean;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The study home's check-in button: checks in for today, records it per account and shows the
 * day's check-in card (NewCheckInDialogFragment) that the server answers with.
 */
public final class CheckInHelper {

    public static final CheckInHelper INSTANCE = new CheckInHelper();

    public interface Callback {
        void onStart();

        void onEnd();

        void onSuccess();
    }

    private CheckInHelper() {
    }

    static String checkedInKey() {
        // The key carries the user id, so each account on the device keeps its own check-in date;
        // for user 42 it is "check_in_date_42". CheckInIconHelper reads the same key.
        return "check_in_date_" + AccountManager2.getUserId();
    }

    public void checkIn(CompositeDisposable disposables, final Context context, final Callback callback) {
        // onStart runs before the request is built, so the caller can show its busy state right
        // away.
        callback.onStart();
        disposables.add(CheckInApi.checkIn(DateUtils.getToday())
                .compose(RxSchedulers.<BaseDataBean>getScheduler())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean value) {
                        // onEnd comes first in both the success and the failure branch, so the
                        // caller ends its busy state before onSuccess runs or a toast appears.
                        callback.onEnd();
                        if (value.isSuccess()) {
                            // The stored value is only the date string; on a later day it no
                            // longer equals today, so the button shows not done again without
                            // anything being cleared.
                            AppPreferences.getInstance(context).putString(checkedInKey(), DateUtils.getToday());
                            callback.onSuccess();
                            // The check-in is recorded either way; the card appears only when the
                            // data is a CheckInBean and the context is a FragmentActivity whose
                            // fragment manager can show it.
                            if (value.data instanceof CheckInBean && context instanceof FragmentActivity) {
                                CheckInBean bean = (CheckInBean) value.data;
                                NewCheckInDialogFragment.newInstance(bean, bean.isShareRewardReceive, bean.shareRewardQuantity, null)
                                        .showDialog(((FragmentActivity) context).getSupportFragmentManager(), NewCheckInDialogFragment.TAG);
                            }
                        } else {
                            // A non-success answer stores nothing, so the button stays in its
                            // not-done state.
                            HJToast.show(R.string.check_in_failed_msg);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A request or parse error ends like a failed answer: busy state ended,
                        // toast shown, nothing stored.
                        callback.onEnd();
                        HJToast.show(R.string.check_in_failed_msg);
                    }
                }));
    }
}
