/*
 * Lists a class's reservable teachers with paged loading. onCreateView sets up the list and asks
 * for page 1, and each scroll near the end asks for the next page until the server's page count is
 * reached. A loading flag lets only one request run at a time. Page 1 replaces the adapter's
 * teachers and drives the loading widget; later pages are appended. The limits from newInstance,
 * which updateArgs can replace, go to the calendar a row opens, and the avatar opens a detail
 * dialog.
 */
package com.quavivik.hjclass.kids.reserve;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseFragment;
import com.quavivik.hjclass.kids.appointment_calendar.AppointmentCalendarActivity;
import com.quavivik.hjclass.model.SpokenReserveTimeQuantumResponseModel;
import com.quavivik.hjclass.network.model.KidsReserveTeacherRespone;
import com.quavivik.hjclass.spoken.reservation.SpokenTeacherDetailDialog;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import o.CheckInApi;
import o.ObserverAdapter;

/**
 * The reservation page's "by teacher" tab: the class's teachers, page by page. A row opens that
 * teacher's calendar (AppointmentCalendarActivity) with the tab's limits; the avatar opens the
 * teacher's details.
 */
public class KidsReserveByTeacherFragment extends BaseFragment {
    private static final String TAG = "KidsReserveByTeacherFragment";

    /**
     * Read from the arguments in onCreate; maxReserveDay, maxChoseNumOfOnce and points may later
     * be overwritten by updateArgs.
     */
    private String classId;
    private String lessonId;
    private int maxReserveDay;
    private int maxChoseNumOfOnce;
    private int points;
    private boolean isKids;

    private ListView listView;
    private CommonLoadingWidget loadingWidget;
    private KidsReserveTeacherAdapter adapter;
    /**
     * The page the server last reported and its total page count. Both start at 0, so no next page
     * is asked for until page 1 has answered.
     */
    private int pageNumber;
    private int totalPages;
    /**
     * Set while a request is in flight and cleared by either outcome; it keeps the frequent scroll
     * callbacks from stacking duplicate requests.
     */
    private boolean loading;

    /** The sixth argument, empty at both callers, is not read. */
    public static KidsReserveByTeacherFragment newInstance(String classId, String lessonId, int maxReserveDay, int maxChoseNumOfOnce,
                                                           int points, String unused, boolean isKids) {
        KidsReserveByTeacherFragment fragment = new KidsReserveByTeacherFragment();
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putString("lessonId", lessonId);
        args.putInt("maxReserveDay", maxReserveDay);
        args.putInt("maxChoseNumOfOnce", maxChoseNumOfOnce);
        args.putInt("points", points);
        args.putBoolean("isKids", isKids);
        fragment.setArguments(args);
        return fragment;
    }

    /** New limits from a refreshed base info; the next calendar opened uses them. */
    public void updateArgs(int maxReserveDay, int maxChoseNumOfOnce, int points) {
        this.maxReserveDay = maxReserveDay;
        this.maxChoseNumOfOnce = maxChoseNumOfOnce;
        this.points = points;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created through newInstance, because these reads expect the bundle
        // it sets.
        Bundle args = getArguments();
        classId = args.getString("classId");
        lessonId = args.getString("lessonId");
        maxReserveDay = args.getInt("maxReserveDay");
        maxChoseNumOfOnce = args.getInt("maxChoseNumOfOnce");
        points = args.getInt("points");
        isKids = args.getBoolean("isKids");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kids_reserve_by_teacher, container, false);
        listView = (ListView) view.findViewById(R.id.lv_kids_reserve_teacher);
        loadingWidget = (CommonLoadingWidget) view.findViewById(R.id.loading_kids_reserve_teacher);
        adapter = new KidsReserveTeacherAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The list position is used directly as the adapter index, and the calendar gets
                // the limits current at the moment of the tap.
                KidsReserveTeacherRespone.TeacherInfo teacher = (KidsReserveTeacherRespone.TeacherInfo) adapter.getItem(position);
                AppointmentCalendarActivity.start(getActivity(), teacher, classId, lessonId, points, maxChoseNumOfOnce, maxReserveDay, isKids);
            }
        });
        adapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View icon) {
                // The cast relies on the adapter tagging each avatar with its TeacherInfo; only
                // its id, avatar and nickname go to the dialog.
                KidsReserveTeacherRespone.TeacherInfo teacher = (KidsReserveTeacherRespone.TeacherInfo) icon.getTag();
                SpokenTeacherDetailDialog.newInstance(SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher.create(
                        teacher.teacherId, teacher.avatarUrl, teacher.teacherNickName), classId, isKids)
                        .showDialog(getChildFragmentManager(), SpokenTeacherDetailDialog.TAG);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Example: first 10 with 5 visible and 15 total on page 1 of 3 gives 15 >= 15 and
                // 1 < 3, so page 2 is requested. The total > 0 check keeps an empty list from
                // triggering a load.
                if (total > 0 && first + visible >= total && pageNumber < totalPages) {
                    loadPage(pageNumber + 1);
                }
            }
        });
        loadingWidget.setReLoadListener(new CommonLoadingWidget.ReLoadListener() {
            @Override
            public void reLoad() {
                // A reload always restarts from page 1, which replaces the list instead of
                // appending to it.
                loadPage(1);
            }
        });
        loadPage(1);
        return view;
    }

    private void loadPage(final int page) {
        if (loading) {
            return;
        }
        loading = true;
        // Only the first page changes the loading widget; a later page loads behind the rows
        // already shown.
        if (page == 1) {
            loadingWidget.updateLoadingWidget(1);
        }
        getCompositeDisposable().add(CheckInApi.getReserveTeachers(classId, page, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean bean) {
                        // Cleared before any check, so a failed page does not stop the next scroll
                        // from retrying it.
                        loading = false;
                        if (!bean.isSuccess() || !(bean.data instanceof KidsReserveTeacherRespone)) {
                            if (page == 1) {
                                loadingWidget.updateLoadingWidget(2);
                            }
                            return;
                        }
                        KidsReserveTeacherRespone teachers = (KidsReserveTeacherRespone) bean.data;
                        // The counters come from the reply, not from the page that was requested.
                        pageNumber = teachers.pageNumber;
                        totalPages = teachers.totaPageNumber;
                        if (page == 1) {
                            adapter.setTeachers(teachers.teacherList);
                            // After page 1, the widget's state depends on whether the adapter
                            // ended up holding any teachers.
                            loadingWidget.updateLoadingWidget(adapter.getCount() == 0 ? 3 : 0);
                        } else {
                            adapter.appendTeachers(teachers.teacherList);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed later page changes nothing on screen; the next scroll to the
                        // end retries it.
                        loading = false;
                        if (page == 1) {
                            loadingWidget.updateLoadingWidget(2);
                        }
                    }
                }));
    }
}
