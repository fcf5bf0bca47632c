/*
 * Shows a transparent, title-less dialog with a teacher's profile for course booking: name,
 * avatar, gender icon, star rating, a follow toggle, an optional audio sample and a list of tag,
 * introduction and certificate rows. The teacher and class id arrive as fragment arguments;
 * onCreate reads them and registers for audio download broadcasts, onCreateView binds the views,
 * and onViewCreated shows the basic fields and requests full details. The details response fills
 * the UI, rebuilds the adapter's rows and sizes the list. When its data type is 3, the response is
 * also kept in mTeacherInfo, which the follow button reads and updates. All network subscriptions
 * share one CompositeDisposable, which onDestroy clears along with the receiver and the audio
 * player.
 */
package com.quavivik.hjclass.spoken.reservation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.model.SpokenReserveTimeQuantumResponseModel;
import com.quavivik.hjclass.network.model.TeacherFollowBean;
import com.quavivik.hjclass.network.model.TeacherInfoBean;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.RatingBar;
import com.quavivik.hjclass.widgets.flowlayout.FlowLayout;
import com.quavivik.network.model.BaseDataBean;
import com.quavivik.question.library.view.TransparentAudioPlayerView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import o.CheckInApi;
import o.DisplayUtils;
import o.ImageLoaderHelper;
import helper.LocalBroadcastHelper;
import io.reactivex.annotations.NonNull;
import o.ObserverAdapter;
import butterknife.OnClick;
import io.reactivex.functions.Consumer;
import com.jakewharton.rxbinding2.view.RxView;
import io.reactivex.disposables.CompositeDisposable;

/**
 * 选课界面教师信息弹窗
 */
public class SpokenTeacherDetailDialog extends DialogFragment implements TransparentAudioPlayerView.Callback {
    /**
     * Bound by ButterKnife in onCreateView, so these are null before that call and must not be
     * used earlier.
     */
    @Bind(R.id.player_view)
    TransparentAudioPlayerView playerView;
    @Bind(R.id.star_btn)
    View starBtn;
    @Bind(R.id.star_icon)
    View starIcon;
    @Bind(R.id.star_text)
    TextView starText;

    @Bind(R.id.teacher_name)
    TextView teacherName;
    @Bind(R.id.gender_icon)
    ImageView genderIcon;

    @Bind(R.id.teacher_avatar)
    ImageView teacherAvatar;
    @Bind(R.id.rating_bar)
    RatingBar ratingBar;
    @Bind(R.id.rating_text)
    TextView ratingText;
    @Bind(R.id.list_view)
    ListView listView;
    @Bind(R.id.info_layout)
    View infoLayout;

    public static final String TAG = SpokenTeacherDetailDialog.class.getSimpleName();

    /**
     * Keys shared by newInstance, which writes the arguments, and getParams, which reads them;
     * renaming one side alone loses the value.
     */
    private static final String PARAM_TEACHER_KEY = "param_teacher_key";
    private static final String PARAM_KIDS_KEY = "param_kids_key";
    private static final String PARAM_CLASS_ID_KEY = "param_class_id_key";

    /**
     * Only chooses which analytics event onClickPlay sends.
     */
    private boolean isKids; //当前教师是否是少儿课
    private TeacherInfoAdapter mAdapter;

    /**
     * 当前教师
     */
    private SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher mTeacher;
    private String mClassId; //当前选课的课程id

    /**
     * 当前教师的详细信息
     */
    private TeacherInfoBean mTeacherInfo;
    /**
     * Created lazily by getDisposable and set back to null by clearDisposable, so a request made
     * after onDestroy gets a fresh container.
     */
    private CompositeDisposable mDisposable;


    public static SpokenTeacherDetailDialog newInstance(SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher teacher, String classId) {
        // Delegates with isKids false, so play taps log the regular event.
        return newInstance(teacher, classId, false);
    }

    /**
     * Stores the teacher with putSerializable, plus the kids flag and class id, in the arguments
     * so they survive fragment re-creation; getParams reads them back in onCreate.
     */
    public static SpokenTeacherDetailDialog newInstance(SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher teacher, String classId, boolean isKids) {
        SpokenTeacherDetailDialog dialog = new SpokenTeacherDetailDialog();
        Bundle args = new Bundle();
        args.putSerializable(PARAM_TEACHER_KEY, teacher);
        args.putBoolean(PARAM_KIDS_KEY, isKids);
        args.putString(PARAM_CLASS_ID_KEY, classId);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be read before any view work, since initData and requestTeacherDetail use
        // mTeacher and mClassId.
        getParams();
        // Registered here and removed in onDestroy, so the receiver spans the whole fragment
        // lifetime, not only the time views exist.
        registerBroadcastReceiver();
    }

    /**
     * Listens on the local broadcast channel for the audio download action; mAudioDownloadReceiver
     * handles the results.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.quavivik.question.library.audio_download_notice");
        LocalBroadcastHelper.getInstance().registerReceiver(mAudioDownloadReceiver, intentFilter);
    }

    /**
     * Wired to the close button by the ViewBinder; dismissAllowingStateLoss still dismisses when
     * the host state was already saved.
     */
    @OnClick(R.id.close_btn)
    public void dismissDialog(View view) {
        dismissAllowingStateLoss();
    }

    /**
     * With no manager, or once the host state is saved (when a fragment commit would throw), the
     * call silently does nothing.
     */
    public void showDialog(FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            return;
        }
        if (fragmentManager.isStateSaved()) {
            return;
        }
        show(fragmentManager, tag);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spoken_teacher_detail_dialog, container);
        // Binding must come before initViews, which touches ratingBar and listView.
        ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The window setup is wrapped so that a failure here, such as a null dialog or window,
        // does not skip initData and bindClickListener below.
        try {
            getDialog().requestWindowFeature(STYLE_NO_TITLE);
            //透明dialog
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            setStyle(DialogFragment.STYLE_NO_TITLE, R.style.CustomDialog);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Views are bound by now, so initData can fill them and bindClickListener can attach the
        // player callback and the follow handler.
        initData();
        bindClickListener();
    }

    public void initViews() {
        // The rating bar only displays the satisfaction value and never takes input.
        ratingBar.setClickable(false);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER); //listView去掉滚动的阴影
    }

    private void bindClickListener() {
        playerView.setCallback(this);
        // throttleFirst passes the first click and drops any others in the next second, so a quick
        // double tap sends one follow or unfollow request.
        RxView.clicks(starBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // mTeacherInfo is set only by a details response of data type 3, and that request
                // only runs when mTeacher is non-null, so mTeacher is safe to read inside this
                // branch; before that a tap just shows a loading toast.
                if (mTeacherInfo != null) {
                    // The analytics event fires on every accepted tap, before the request's
                    // outcome is known.
                    BIUtils.onEvent(getContext(), "class_myclass_reserve_teacheravatar_follow", new String[]{"teacher_name"}, new String[]{mTeacher.teacherName});
                    // The stored follow state chooses the request: a followed teacher gets a
                    // cancel, any other gets a follow, and the state only changes in
                    // handleFollowOrCancelResult.
                    if (mTeacherInfo.isFollow) {
                        //取消关注
                        getDisposable().add(CheckInApi.cancelFollowTeacher(mTeacher.teacherId).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ObserverAdapter() {
                                    @Override
                                    public void onNext(@NonNull Object o) {
                                        onCancelFollowResult((BaseDataBean) o);
                                    }

                                    public void onCancelFollowResult(@NonNull BaseDataBean o) {
                                        handleFollowOrCancelResult(o, false);
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        HJToast.show(R.string.teacher_info_cancel_follow_failed);
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                }));
                    } else {
                        //关注
                        getDisposable().add(CheckInApi.followTeacher(mTeacher.teacherId).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ObserverAdapter() {
                                    @Override
                                    public void onNext(@NonNull Object o) {
                                        onFollowResult((BaseDataBean) o);
                                    }

                                    public void onFollowResult(@NonNull BaseDataBean o) {
                                        handleFollowOrCancelResult(o, true);
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        HJToast.show(R.string.teacher_info_follow_failed);
                                    }

                                    @Override
                                    public void onComplete() {
                                    }
                                }));
                    }
                } else {
                    HJToast.show(R.string.teacher_info_loading);
                }
            }
        });
    }

    /**
     * Only a successful envelope carrying a TeacherFollowBean whose result is true changes
     * mTeacherInfo and the button; any other response leaves both unchanged and shows no message.
     */
    public void handleFollowOrCancelResult(@NonNull BaseDataBean o, boolean isFollow) {
        if (o.isSuccess() && o.data instanceof TeacherFollowBean) {
            TeacherFollowBean followBean = (TeacherFollowBean) o.data;
            if (followBean.result) {
                mTeacherInfo.isFollow = isFollow;
                changeFollowBtnStyle(isFollow);
            }
        }
    }

    /**
     * The selected state, label and icon change together: when followed the button is selected,
     * shows the "followed" text and hides the star icon.
     */
    private void changeFollowBtnStyle(boolean isFollow) {
        starBtn.setSelected(isFollow);
        starText.setText(isFollow ? getString(R.string.teacher_info_followed) : getString(R.string.teacher_info_follow));
        starIcon.setVisibility(isFollow ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the name and avatar from the booking data at once, with a blank-user placeholder, then
     * requests details that may replace them; with no teacher argument nothing is shown or
     * requested.
     */
    private void initData() {
        if (mTeacher != null) {
            teacherName.setText(mTeacher.teacherName);
            ImageLoaderHelper.displayImage(mTeacher.getTeacherAvatarUrl(), teacherAvatar, ImageLoaderHelper.buildOptions(R.drawable.common_blankuser));
            //获取详情
            requestTeacherDetail(mTeacher.teacherId);
        }
    }

    private void requestTeacherDetail(String teacherId) {
        // The request runs on an io thread and delivers on the main thread; adding it to the
        // shared disposable lets onDestroy cancel it before it updates a torn-down dialog.
        getDisposable().add(CheckInApi.requestTeacherInfo(teacherId, mClassId, 1).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new ObserverAdapter() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        onTeacherDetailResult((BaseDataBean) o);
                    }

                    public void onTeacherDetailResult(@NonNull BaseDataBean o) {
                        // Only a successful response whose data is a TeacherInfoBean updates
                        // anything; any other response is dropped.
                        if (o.isSuccess() && o.data != null && o.data instanceof TeacherInfoBean) {
                            TeacherInfoBean teacherInfoBean = (TeacherInfoBean) o.data;
                            // The UI is refreshed for any such bean, but it is stored as
                            // mTeacherInfo, which enables following, only when dataType is 3.
                            if (o.dataType == 3) {
                                mTeacherInfo = teacherInfoBean;
                            }
                            updateUiData(teacherInfoBean);
                        }
                    }

                    // Errors are ignored: the basic name and avatar stay, and mTeacherInfo stays
                    // null, so the follow button keeps showing the loading toast.
                    @Override public void onError(@NonNull Throwable e) {
                    }

                    @Override public void onComplete() {
                    }
                }));
    }

    /**
     * 更新界面数据
     */
    private void updateUiData(TeacherInfoBean teacherInfoBean) {
        if (teacherInfoBean == null) {
            return;
        }
        teacherName.setText(teacherInfoBean.name);
        ImageLoaderHelper.displayImage(teacherInfoBean.avatarUrl, teacherAvatar, ImageLoaderHelper.buildOptions(R.drawable.common_blankuser));
        // Any gender other than the exact string "female", including null, gets the male icon.
        genderIcon.setImageResource("female".equals(teacherInfoBean.gender) ? R.drawable.live_icon_lady_oral : R.drawable.live_icon_man_oral);
        // Satisfaction is multiplied by 10 and halved; for example 0.9 gives 10 * 0.9 / 2 = 4.5
        // stars.
        ratingBar.setStar(10f * teacherInfoBean.satisfaction / 2f);
        ratingText.setText(String.valueOf(teacherInfoBean.satisfactionScore));
        changeFollowBtnStyle(teacherInfoBean.isFollow);

        //试听的播放器
        boolean hasAudio = !TextUtils.isEmpty(teacherInfoBean.showAudio);
        // The URL goes to the player even when empty; the player is made INVISIBLE rather than
        // GONE, so it keeps its layout space.
        playerView.setDownloadUrl(teacherInfoBean.showAudio);
        playerView.setVisibility(hasAudio ? View.VISIBLE : View.INVISIBLE);

        //处理listView
        List<TeacherInfoRaw> rawList = new ArrayList<>();
        //教师标签
        if (teacherInfoBean.tags != null && teacherInfoBean.tags.size() > 0) {
            // Rows are built in a fixed order: one per top-level tag, then the introduction if
            // non-empty, then at most one certificate row.
            for (TeacherInfoBean.Tag tag : teacherInfoBean.tags) {
                rawList.add(new TagRaw(TeacherInfoRaw.RAW_TYPE_TAG, tag));
            }
        }
        if (!TextUtils.isEmpty(teacherInfoBean.introductionCn)) {
            rawList.add(new IntroRaw(TeacherInfoRaw.RAW_TYPE_INTRO, teacherInfoBean.introductionCn));
        }
        //教师证书
        if (!TextUtils.isEmpty(teacherInfoBean.certificateLink) || !TextUtils.isEmpty(teacherInfoBean.certificateNumber) || !TextUtils.isEmpty(teacherInfoBean.certificateName)) {
            // A certificate row is added when any one of link, number or name is non-empty.
            rawList.add(new CertificateRaw(TeacherInfoRaw.RAW_TYPE_CERTIFICATE, teacherInfoBean.certificateNumber, teacherInfoBean.certificateName, teacherInfoBean.certificateLink));
        }
        // The adapter is created and attached on the first response and reused afterwards; later
        // responses only swap its list.
        if (mAdapter == null) {
            mAdapter = new TeacherInfoAdapter(getContext());
            listView.setAdapter(mAdapter);
        }
        mAdapter.setItems(rawList);
        // With no rows, the info area gets the corner background variant; otherwise it gets the
        // plain one.
        boolean isInfoEmpty = rawList.size() == 0;
        //这里根据是否有教师信息动态设置信息区域的背景图片
        infoLayout.setBackgroundResource(isInfoEmpty ? R.drawable.live_info_bg_corner_oral : R.drawable.live_info_bg_oral);

        //这里动态设置height，使listview展示完全
        int listViewHeight = getListViewHeight(listView);
        int maxHeight = DisplayUtils.dip2px(getContext(), 290); //最大高度
        // The list is sized to fit all rows up to 290dp and scrolls beyond that; for example, rows
        // totalling 200dp get 200dp, while 400dp is capped at 290dp.
        if (listViewHeight > maxHeight) {
            listView.getLayoutParams().height = maxHeight;
        } else {
            listView.getLayoutParams().height = listViewHeight;
        }
    }

    /**
     * Sums the measured height of every row plus the dividers between them; returns 0 when no
     * adapter is set.
     */
    private int getListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return 0;
        }
        int height = 0;
        // Each row may be as wide as the list's current measured width, but no wider.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getMeasuredWidth(), View.MeasureSpec.AT_MOST);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView makes the adapter inflate a fresh row for measuring, so
            // visible rows are left untouched.
            View listItem = adapter.getView(i, null, listView);
            // A height spec of 0 means UNSPECIFIED with size 0, so each row takes its full wrapped
            // height.
            listItem.measure(desiredWidth, 0);
            height += listItem.getMeasuredHeight();
        }
        // n rows have n - 1 dividers; for example, 3 rows add 2 divider heights, and max keeps 0
        // rows at none.
        height += listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
        return height;
    }

    /**
     * A missing bundle or a teacher of another type throws, and the exception is caught and
     * printed; mTeacher then stays null, so initData skips everything.
     */
    public void getParams() {
        try {
            mTeacher = (SpokenReserveTimeQuantumResponseModel.SpokenReserveTeacher) getArguments().get(PARAM_TEACHER_KEY);
            isKids = getArguments().getBoolean(PARAM_KIDS_KEY, false);
            mClassId = getArguments().getString(PARAM_CLASS_ID_KEY, "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests are disposed first so no response updates the dialog during teardown; then the
        // player is stopped and the receiver removed so neither outlives the fragment.
        clearDisposable();
        stopAudio();
        unregisterBroadcastReceiver();
    }

    private void unregisterBroadcastReceiver() {
        LocalBroadcastHelper.getInstance().unregisterReceiver(mAudioDownloadReceiver);
    }

    private void stopAudio() {
        playerView.stop();
    }

    /**
     * Creates the shared container on first use under the instance lock, so concurrent callers
     * receive the same one.
     */
    protected synchronized CompositeDisposable getDisposable() {
        if (mDisposable == null) {
            synchronized (this) {
                if (mDisposable == null) {
                    mDisposable = new CompositeDisposable();
                }
            }
        }
        return mDisposable;
    }

    protected void clearDisposable() {
        if (mDisposable != null) {
            // clear cancels the current subscriptions, dispose makes the container refuse new
            // ones, and nulling it lets getDisposable build a new container.
            mDisposable.clear();
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    /**
     * 前端处理下载或播放音频
     */
    private BroadcastReceiver mAudioDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) return;
            // When the extra is absent the state defaults to 3, the failure case, so the failure
            // toast is shown.
            int downloadState = intent.getIntExtra("download_state", 3);
            String downloadUrl = intent.getStringExtra("download_url");
            String downloadFilePath = intent.getStringExtra("download_file_path");

            // Only states 3 and 4 act, and any other value is ignored; on success the player
            // receives both the URL and the local file path.
            switch (downloadState) {
                case 3:
                    //下载失败
                    HJToast.show(R.string.teacher_info_play_audio_failed);
                    break;
                case 4:
                    //下载成功
                    if (playerView != null)
                        playerView.playAudio(downloadUrl, downloadFilePath);
                    break;
            }
        }
    };

    @Override
    public void onClickPlay() {
        BIUtils.onEvent(getContext(), isKids ? "class_KidsClass_parents_reserv_byTeacher_radio" : "class_myclass_reserve_teacheravatar_radio", new String[]{"teacher_name"}, new String[]{mTeacher.teacherName});
    }


    /**
     * Static list adapter over TeacherInfoRaw rows; every row uses the same layout, and the
     * ViewHolder shows the parts that match each row's type.
     */
    public static class TeacherInfoAdapter extends BaseAdapter {
        private List<TeacherInfoRaw> items;
        private LayoutInflater inflater;
        private Context context;

        public TeacherInfoAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A list that was never set counts as empty.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Returns null only for a missing or empty list; otherwise an out-of-range position
            // throws from List.get.
            return items == null || items.size() == 0 ? null : items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TeacherInfoRaw raw = items.get(position);
            ViewHolder holder = null;
            // A recycled row carries its holder in the view tag; a new row is inflated without a
            // parent and gets a holder attached as its tag.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.spoken_teacher_info_item, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            // Only the last position passes true; for example, with 3 rows only position 2 shows
            // the bottom margin view.
            holder.bind(items.get(position), (getCount() - 1 == position));
            return holder.itemView;
        }

        /**
         * Keeps the given list by reference and redraws the list.
         */
        public void setItems(List<TeacherInfoRaw> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        /**
         * Rows of any type reuse one another's views, so each bind method sets the visibility of
         * all three content parts itself.
         */
        public static class ViewHolder {
            Context context;
            View itemView;
            @Bind(R.id.tag_name)
            TextView tagName;
            @Bind(R.id.flow_layout)
            FlowLayout flowLayout;
            @Bind(R.id.intro_text)
            TextView introText;
            @Bind(R.id.tag_layout)
            View tagLayout;
            @Bind(R.id.bottom_margin_view)
            View bottomMarginView;
            @Bind(R.id.ll_certificate)
            LinearLayout ll_certificate;
            @Bind(R.id.tv_certificate_name)
            TextView tv_certificate_name;
            @Bind(R.id.tv_certificate_number)
            TextView tv_certificate_number;
            @Bind(R.id.iv_certificate)
            ImageView iv_certificate;


            public ViewHolder(View view) {
                itemView = view;
                context = view.getContext();
                ButterKnife.bind(this, itemView);
            }

            public void bind(TeacherInfoRaw raw, boolean showBottomMargin) {
                // A null row is skipped entirely, leaving the recycled view as it was, bottom
                // margin included.
                if (raw == null) return;

                bindRaw(raw);
                bottomMarginView.setVisibility(showBottomMargin ? View.VISIBLE : View.GONE);
            }

            public void bindRaw(TeacherInfoRaw raw) {
                // A type outside the three constants binds no content, though bind still sets its
                // bottom margin.
                switch (raw.rawType) {
                    case TeacherInfoRaw.RAW_TYPE_TAG:
                        bindTag(raw);
                        break;
                    case TeacherInfoRaw.RAW_TYPE_INTRO:
                        bindIntro(raw);
                        break;
                    case TeacherInfoRaw.RAW_TYPE_CERTIFICATE:
                        bindCertificate(raw);
                        break;
                }
            }

            public void bindTag(TeacherInfoRaw raw) {
                flowLayout.setVisibility(View.VISIBLE);
                introText.setVisibility(View.GONE);
                ll_certificate.setVisibility(View.GONE);
                // Child tag views are added anew on each bind, so clearing first keeps a recycled
                // row from showing old tags.
                flowLayout.removeAllViews();//每次都先移除所有的view

                if (raw instanceof TagRaw) {
                    TagRaw tagRaw = (TagRaw) raw;
                    TeacherInfoBean.Tag tag = tagRaw.tag;
                    // A null tag, or a tag with no child tags, returns after the clearing above,
                    // so no child tag views are added.
                    if (tag == null) return;

                    tagName.setText(tag.tagName);
                    List<TeacherInfoBean.Tag> childTags = tag.tags;
                    if (childTags == null || childTags.size() == 0) return;
                    // Each child tag gets a 5dp margin on its left and right.
                    int margin = DisplayUtils.dip2px(context, 5);
                    for (TeacherInfoBean.Tag childTag : childTags) {
                        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.setMargins(margin, 0, margin, 0);

                        TextView textView = new TextView(context);
                        textView.setTextColor(Color.parseColor("#333333"));
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                        textView.setText(childTag.tagName);
                        textView.setLines(1);
                        flowLayout.addView(textView, layoutParams);
                    }
                }
            }

            /**
             * Intro rows show a fixed heading string followed by the introduction text.
             */
            public void bindIntro(TeacherInfoRaw raw) {
                flowLayout.setVisibility(View.GONE);
                introText.setVisibility(View.VISIBLE);
                ll_certificate.setVisibility(View.GONE);
                if (raw instanceof IntroRaw) {
                    tagName.setText(R.string.teacher_intro);
                    introText.setText(((IntroRaw) raw).intro);
                }
            }

            /**
             * A null name or number hides its view; a non-null number is formatted into the
             * certificate_number string.
             */
            public void bindCertificate(TeacherInfoRaw raw) {
                flowLayout.setVisibility(View.GONE);
                introText.setVisibility(View.GONE);
                ll_certificate.setVisibility(View.VISIBLE);
                if (raw instanceof CertificateRaw) {
                    tagName.setText(R.string.certificate_intro);
                    if (((CertificateRaw) raw).certificateName == null) {
                        tv_certificate_name.setVisibility(View.GONE);
                    } else {
                        tv_certificate_name.setText(((CertificateRaw) raw).certificateName);
                    }
                    if (((CertificateRaw) raw).certificateNumber == null) {
                        tv_certificate_number.setVisibility(View.GONE);
                    } else {
                        tv_certificate_number.setText(String.format(context.getString(R.string.certificate_number), ((CertificateRaw) raw).certificateNumber));
                    }
                }
            }
        }
    }

    /**
     * Base row type; rawType selects how the ViewHolder binds the row and should be one of the
     * three constants below.
     */
    class TeacherInfoRaw implements Serializable {
        public int rawType;
        public static final int RAW_TYPE_TAG = 0;
        public static final int RAW_TYPE_INTRO = 1;
        public static final int RAW_TYPE_CERTIFICATE = 2;

        /**
         * The private constructor means only the row classes nested in this dialog can create
         * rows.
         */
        private TeacherInfoRaw() {
        }
    }

    /**
     * Row for one top-level tag; the ViewHolder shows its name as the heading and its child tags
     * as text views.
     */
    class TagRaw extends TeacherInfoRaw {
        public TagRaw(int rawType, TeacherInfoBean.Tag tag) {
            this.rawType = rawType;
            this.tag = tag;
        }

        public TeacherInfoBean.Tag tag;
    }

    /**
     * Row holding the Chinese introduction text passed from updateUiData.
     */
    class IntroRaw extends TeacherInfoRaw {
        public IntroRaw(int rawType, String intro) {
            this.rawType = rawType;
            this.intro = intro;
        }

        public String intro;
    }

    /**
     * Row holding the certificate number, name and link, any of which may be null or empty.
     */
    class CertificateRaw extends TeacherInfoRaw {
        public CertificateRaw(int rawType, String certificateNumber, String certificateName, String certificateLink) {
            this.rawType = rawType;
            this.certificateNumber = certificateNumber;
            this.certificateName = certificateName;
            this.certificateLink = certificateLink;
        }

        public String certificateNumber;
        public String certificateName;
        public String certificateLink;
    }
}
