/*
 * Shows one class's learned lessons. start passes the class id through the intent, and onCreate
 * reads it, wires the top bar and builds a list whose adapter reads the shared lessons field.
 * onCreate then requests the lessons once. The reply, handled on the main thread, refills that
 * field, tells the adapter and sets the loading widget to error, empty or success. Tapping a row
 * hands its lesson to openLesson, which picks the stage-test or lesson detail screen.
 */
package com.quavivik.hjclass.kids.finish_lesson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.kids.KidsClassDetailActivity;
import com.quavivik.hjclass.kids.KidsTestDetailActivity;
import com.quavivik.hjclass.network.model.KidsLessonResponse;
import com.quavivik.hjclass.widgets.TopBarWidget;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.widget.CommonLoadingWidget;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.List;

import o.CheckInApi;
import o.ObserverAdapter;

/**
 * The kids class's lessons already learned (the kids home's "view learned lessons"): one row a
 * lesson with its stars; a row opens its lesson or stage-test detail.
 */
public class KidsFinishLessonActivity extends BaseActivity implements TopBarWidget.TopBarBtnClickListener {
    private static final String KEY_CLASS_ID = "class_id";

    /**
     * Shared by the reply handler, which refills it, and the adapter, which reads it; both run on
     * the main thread.
     */
    private final List<KidsLessonResponse.KidsLesson> lessons = new ArrayList<>();
    private CommonLoadingWidget loadingView;
    private String classId;

    public static void start(Activity activity, String classId) {
        Intent intent = new Intent(activity, KidsFinishLessonActivity.class);
        intent.putExtra(KEY_CLASS_ID, classId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kids_finish_lesson);
        // Null if the activity was started without this extra; the value is passed unchanged to
        // the request, every row and the detail screens.
        classId = getIntent().getStringExtra(KEY_CLASS_ID);
        TopBarWidget topBar = (TopBarWidget) findViewById(R.id.tb_kids_finish_lesson);
        topBar.setTitle(R.string.kids_finish_lesson_title);
        topBar.setTopBarBtnClickListener(this);
        loadingView = (CommonLoadingWidget) findViewById(R.id.loading_kids_finish_lesson);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_kids_finish_lesson);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                KidsLessonItemView row = new KidsLessonItemView(parent.getContext());
                // The row is built in code rather than inflated into the parent, so it gets
                // full-width, content-height params here.
                row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // An empty anonymous subclass, since RecyclerView.ViewHolder is abstract; the row
                // is reached again through itemView.
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final KidsLessonResponse.KidsLesson lesson = lessons.get(position);
                KidsLessonItemView row = (KidsLessonItemView) holder.itemView;
                row.setClassId(classId);
                row.bind(lesson);
                // A fresh listener is set on every bind because rows are recycled, and each one
                // captures the lesson now at that position.
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openLesson(lesson);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return lessons.size();
            }
        });
        loadLessons(list);
    }

    private void openLesson(KidsLessonResponse.KidsLesson lesson) {
        // Stage tests open the test detail with the class, lesson and reservation ids; other
        // lessons also pass the level number as text (3 becomes "3") and the description.
        if (lesson.isStageTestType) {
            KidsTestDetailActivity.start(this, classId, lesson.lessonId, lesson.reservationId);
        } else {
            KidsClassDetailActivity.start(this, classId, lesson.lessonId, lesson.reservationId,
                    String.valueOf(lesson.levelNum), lesson.lessonDesc);
        }
    }

    private void loadLessons(final RecyclerView list) {
        loadingView.updateLoadingWidget(CommonLoadingWidget.LOAD_ING);
        // The subscription is added to the activity's composite disposable; the request runs on an
        // io thread and its result is handled on the main thread.
        getCompositeDisposable().add(CheckInApi.getFinishedLessons(classId, 3)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ObserverAdapter<BaseDataBean>() {
                    @Override
                    public void onNext(BaseDataBean value) {
                        // A failed reply, or a payload that is not a KidsLessonResponse, shows the
                        // error state and leaves the current list untouched.
                        if (!value.isSuccess() || !(value.data instanceof KidsLessonResponse)) {
                            loadingView.updateLoadingWidget(CommonLoadingWidget.LOAD_ERROR);
                            return;
                        }
                        List<KidsLessonResponse.KidsLesson> items = ((KidsLessonResponse) value.data).items;
                        lessons.clear();
                        // A null items list leaves lessons empty, so the empty state is shown
                        // below.
                        if (items != null) {
                            lessons.addAll(items);
                        }
                        // The adapter is notified only after the list is rebuilt, and empty or
                        // success is then chosen from the final size.
                        list.getAdapter().notifyDataSetChanged();
                        loadingView.updateLoadingWidget(lessons.isEmpty() ? CommonLoadingWidget.LOAD_EMPTY : CommonLoadingWidget.LOAD_SUCC);
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingView.updateLoadingWidget(CommonLoadingWidget.LOAD_ERROR);
                    }
                }));
    }

    @Override
    public void onTopLeftBackBtnClick() {
        finish();
    }
}
