/*
 * Turns the server's consolidation packages into list rows for a ConsolidateListAdapter and
 * handles taps on those rows. combine puts the live-lesson row in front of the package rows.
 * onDownloadResult finds the row whose item matches a download id and updates its status and
 * progress. cancelReserve calls the reservation API on an io thread, shows the loading widget
 * while it runs and reports the result on the main thread. After a successful cancel, the retry
 * listener reloads the page. The adapter, loading view and retry listener are optional; each is
 * null-checked before use.
 */
package o;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.quavivik.hjclass.adapter.ConsolidateListAdapter;
import com.quavivik.hjclass.adapter.model.ConsolidateInfoBean;
import com.quavivik.hjclass.adapter.model.ConsolidateInfoItem;
import com.quavivik.hjclass.network.model.LiveLessonBasicInfo;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.ocs.download.OCSDownloadInfo;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The consolidation (巩固提升) rows of a lesson: builds them from the server's answer, opens an
 * item's practice page, follows download progress and cancels a live lesson's reservation.
 */
public class ConsolidateHelper implements ConsolidateItemClickListener {

    /**
     * Called only after a reservation is cancelled successfully, so the page can load again.
     */
    public interface OnRetryListener {
        void onRetry();
    }

    private final Activity activity;
    private final String classId;
    private final String lessonId;
    /**
     * Owned by the caller: the cancel request is added here, so disposing it stops a pending
     * request.
     */
    private final CompositeDisposable disposables;
    private final int requestCode;
    private CommonLoadingWidget loadingView;
    private ConsolidateListAdapter adapter;
    private OnRetryListener retryListener;

    public ConsolidateHelper(Activity activity, String classId, String lessonId, CompositeDisposable disposables,
                             int requestCode) {
        this.activity = activity;
        this.classId = classId;
        this.lessonId = lessonId;
        this.disposables = disposables;
        this.requestCode = requestCode;
    }

    /** The live lesson's own row first, then its consolidation rows. */
    public static List<ConsolidateInfoItem> combine(String classId, String lessonId, LiveLessonBasicInfo info,
                                                    ConsolidateInfoBean bean) {
        List<ConsolidateInfoItem> items = new ArrayList<>();
        // The live row is added even when bean is null, so the result always has at least one row.
        items.add(new ConsolidateInfoItem(ConsolidateInfoItem.TYPE_LIVE_INFO, info));
        items.addAll(buildConsolidateItems(classId, lessonId, bean));
        return items;
    }

    /** A package of one item is shown as a plain row, a larger one as a package. */
    public static ArrayList<ConsolidateInfoItem> buildConsolidateItems(String classId, String lessonId,
                                                                       ConsolidateInfoBean bean) {
        ArrayList<ConsolidateInfoItem> items = new ArrayList<>();
        // No bean or no packages gives an empty list, not null.
        if (bean == null || bean.strengthPackages == null) {
            return items;
        }
        for (ConsolidateInfoBean.StrengthPackagesBean pack : bean.strengthPackages) {
            // Null packages and packages without items are skipped and produce no row.
            if (pack == null || pack.packageItems == null || pack.packageItems.isEmpty()) {
                continue;
            }
            // Example: packages with 1, 3 and 0 items give a TYPE_NORMAL row holding the single
            // item, then a TYPE_STRENGTH_PACKAGE row holding the package. The empty package was
            // already skipped.
            if (pack.packageItems.size() == 1) {
                items.add(new ConsolidateInfoItem(ConsolidateInfoItem.TYPE_NORMAL, pack.packageItems.get(0)));
            } else {
                items.add(new ConsolidateInfoItem(ConsolidateInfoItem.TYPE_STRENGTH_PACKAGE, pack));
            }
        }
        return items;
    }

    public void setLoadingView(CommonLoadingWidget loadingView) {
        this.loadingView = loadingView;
    }

    public void setAdapter(ConsolidateListAdapter adapter) {
        this.adapter = adapter;
    }

    public void setRetryListener(OnRetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    public void onItemClick(ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean item) {
        if (item == null || TextUtils.isEmpty(item.itemUrl)) {
            return;
        }
        // Items without a URL do nothing; the others open through the same launcher as free-class
        // links.
        FreeClassLauncher.launch(activity, item.itemUrl);
    }

    @Override
    public void onActionClick(ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean item) {
        // The row's action button does the same as tapping the row.
        onItemClick(item);
    }

    @Override
    public void onItemLongClick(ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean item) {
    }

    /** A download's progress, reported under the item's id, updates that item's row. */
    public void onDownloadResult(String downloadId, int result, OCSDownloadInfo info) {
        if (adapter == null || downloadId == null) {
            return;
        }
        for (ConsolidateInfoItem row : adapter.getData()) {
            for (ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean item : itemsOf(row)) {
                // Item ids are compared as text, so itemId 42 matches downloadId "42".
                if (downloadId.equals(String.valueOf(item.itemId))) {
                    // The status is always updated. The progress is updated only when download
                    // info comes with the result.
                    item.downloadStatus = result;
                    if (info != null) {
                        item.progress = ClassHomepageUtils.calcProgress(info.getDownloadedSize(), info.getTotalSize());
                    }
                    adapter.notifyDataSetChanged();
                    // Stops at the first matching item and refreshes the list once.
                    return;
                }
            }
        }
    }

    /**
     * A plain row contributes its own item and a package row contributes all its items. Other
     * rows, such as the live row, contribute nothing.
     */
    private static List<ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean> itemsOf(ConsolidateInfoItem row) {
        List<ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean> list = new ArrayList<>();
        if (row.data instanceof ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean) {
            list.add((ConsolidateInfoBean.StrengthPackagesBean.PackageItemsBean) row.data);
        } else if (row.data instanceof ConsolidateInfoBean.StrengthPackagesBean
                && ((ConsolidateInfoBean.StrengthPackagesBean) row.data).packageItems != null) {
            list.addAll(((ConsolidateInfoBean.StrengthPackagesBean) row.data).packageItems);
        }
        return list;
    }

    /** Cancels the live lesson's reservation, then loads the page again. */
    public void cancelReserve(LiveLessonBasicInfo info) {
        if (info == null) {
            return;
        }
        if (loadingView != null) {
            // The loading state is shown before the request. Both onNext and onError then set
            // LOAD_SUCC, which ends it whatever the outcome.
            loadingView.updateLoadingWidget(CommonLoadingWidget.LOAD_ING);
        }
        // The request runs on Schedulers.io(); the callbacks run on the main thread, so they can
        // touch views and show toasts.
        disposables.add(CheckInApi.cancelReservation(classId, info.reservationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean value) {
                        if (loadingView != null) {
                            loadingView.updateLoadingWidget(CommonLoadingWidget.LOAD_SUCC);
                        }
                        // On a server-side failure the server's message is shown and nothing
                        // reloads. On success the page reloads through the retry listener.
                        if (!value.isSuccess()) {
                            Toast.makeText(activity, value.message, Toast.LENGTH_SHORT).show();
                        } else if (retryListener != null) {
                            retryListener.onRetry();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (loadingView != null) {
                            loadingView.updateLoadingWidget(CommonLoadingWidget.LOAD_SUCC);
                        }
                        // A network or parsing error shows this fixed text instead of a server
                        // message.
                        Toast.makeText(activity, "取消预约失败", Toast.LENGTH_SHORT).show();
                    }
                }));
    }
}
