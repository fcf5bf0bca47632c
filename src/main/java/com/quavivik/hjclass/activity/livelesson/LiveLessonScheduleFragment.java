/*
 * Lists a class's live-lesson reservations in a RecyclerView, with two tab labels that choose the
 * type. newInstance stores the class id and type in the arguments. onCreateView reads them, wires
 * the tabs and builds the adapter with the fragment's disposables and itself as cancel listener.
 * onViewCreated then selects the starting tab, which runs the first load. Each tab change or
 * adapter retry calls load, whose reply is applied only if the tab has not changed since the
 * request. A successful cancel removes its row.
 */
package com.quavivik.hjclass.activity.livelesson;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseFragment;
import com.quavivik.hjclass.network.model.ReservationClassItemBean;
import com.quavivik.hjclass.network.model.ReservationClassListBean;
import com.quavivik.network.model.BaseDataBean;

import java.util.ArrayList;

import o.AdapterCallbacks;
import o.CheckInApi;
import o.LiveClassAdapter;
import o.ObserverAdapter;
import o.RxSchedulers;

/**
 * The live-lesson home's list tab: the class's reserved live lessons still to come (type 1) or
 * finished (type 2), one tab each; a reservation still to come can be cancelled from its row.
 */
public class LiveLessonScheduleFragment extends BaseFragment implements AdapterCallbacks.OnCancelListener {

    private static final String PARAM_CLASS_ID = "param_class_id";
    private static final String PARAM_TYPE = "param_type";

    private String classId;
    /**
     * Holds 1 or 2. It is also the value a pending reply is checked against.
     */
    private int type = 1;
    private LiveClassAdapter adapter;
    private TextView todoTab;
    private TextView doneTab;

    public static LiveLessonScheduleFragment newInstance(String classId, Integer type) {
        Bundle args = new Bundle();
        args.putString(PARAM_CLASS_ID, classId);
        // A null type falls back to 1, the tab of lessons to come.
        args.putInt(PARAM_TYPE, type == null ? 1 : type);
        LiveLessonScheduleFragment fragment = new LiveLessonScheduleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        classId = getArguments().getString(PARAM_CLASS_ID);
        type = getArguments().getInt(PARAM_TYPE, 1);
        View view = inflater.inflate(R.layout.fragment_live_lesson_schedule, container, false);
        todoTab = (TextView) view.findViewById(R.id.tv_live_schedule_todo);
        doneTab = (TextView) view.findViewById(R.id.tv_live_schedule_done);
        todoTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPositionByType(1);
            }
        });
        doneTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPositionByType(2);
            }
        });
        // The adapter shares the fragment's composite disposable and calls back into this fragment
        // as its OnCancelListener.
        adapter = new LiveClassAdapter(new ArrayList<ReservationClassItemBean>(), getCompositeDisposable(), this);
        adapter.setOnRetryListener(new LiveClassAdapter.OnRetryListener() {
            @Override
            public void onRetry() {
                // The adapter's retry reloads whichever tab is current.
                load();
            }
        });
        RecyclerView list = (RecyclerView) view.findViewById(R.id.recycler_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPositionByType(type);
    }

    /** Shows the lessons to come (1) or the finished ones (2). */
    public void setPositionByType(int type) {
        this.type = type;
        // Before onCreateView the tabs and adapter do not exist, so only the type is stored and
        // nothing loads.
        if (adapter == null) {
            return;
        }
        todoTab.setSelected(type == 1);
        doneTab.setSelected(type == 2);
        load();
    }

    private void load() {
        // The adapter is put in state 2 before each request.
        adapter.setState(2);
        // Captured so a reply can be matched to the tab that asked for it. Switching from tab 1 to
        // tab 2 while tab 1's request is out leaves requestType 1 against type 2, and that late
        // reply is dropped.
        final int requestType = type;
        getCompositeDisposable().add(CheckInApi.getLiveSchedule(classId, requestType, 3)
                .compose(RxSchedulers.<BaseDataBean>getScheduler())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean value) {
                        if (requestType != type) {
                            return;
                        }
                        // Rows are shown only for a successful reply whose data is a
                        // ReservationClassListBean with a non-empty list. Otherwise a success with
                        // nothing to show sets state 3, and a failed reply sets state 4.
                        if (value.isSuccess() && value.data instanceof ReservationClassListBean
                                && ((ReservationClassListBean) value.data).getItems() != null
                                && !((ReservationClassListBean) value.data).getItems().isEmpty()) {
                            adapter.setItems(((ReservationClassListBean) value.data).getItems());
                        } else {
                            adapter.setState(value.isSuccess() ? 3 : 4);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (requestType != type) {
                            return;
                        }
                        // A network or parse error gives the same state 4 as a failed reply.
                        adapter.setState(4);
                    }
                }));
    }

    @Override
    public void onCancelSuccess(int adapterPosition) {
        // Removing the last row leaves the adapter in state 3, the same as a successful empty
        // reply.
        adapter.removeItem(adapterPosition);
        if (adapter.getItems().isEmpty()) {
            adapter.setState(3);
        }
    }

    @Override
    public void onStartLoading() {
        // The adapter shows and hides the wait dialog through these two callbacks.
        showBaseWaitDialog(getString(R.string.calendar_loading_text));
    }

    @Override
    public void onStopLoading() {
        hideBaseWaitDialog();
    }
}
