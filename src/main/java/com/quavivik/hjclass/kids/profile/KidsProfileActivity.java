/*
 * Lets a child's profile (avatar, nickname and gender) be edited, starting from a
 * SpokenKidsBabyInfoDataBean passed in the launching intent. onCreate reads that bean, snapshots
 * its original values into the meta fields, fills the views and starts watching edits. Each edit
 * is written into mBean and compared with the snapshot to decide whether save is enabled and
 * whether leaving needs confirmation. A new avatar arrives through permission requests and
 * activity results, either from the album or from the camera followed by a crop. save either
 * updates the profile with the original avatar URL, or first uploads the shown bitmap and then
 * saves with the URL the server returns.
 */
package com.quavivik.hjclass.kids.profile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.model.SpokenKidsBabyInfoDataBean;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.CommonDialog;
import com.quavivik.network.model.BaseDataBean;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.util.Map;

import butterknife.OnClick;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import o.AvatarHelper;
import o.CheckInApi;
import o.ImageLoaderHelper;
import o.NicknameChecker;
import o.ObserverAdapter;
import o.PermissionResult;
import io.reactivex.functions.Consumer;
import o.RxPermissions;

public class KidsProfileActivity extends BaseActivity {
    /**
     * Intent extra key for the serialized profile bean; start writes it and readParams reads it.
     */
    public static final String PARAM_DATA = "param_data";
    /**
     * Request codes for the three avatar steps; onActivityResult switches on them, so they must
     * stay distinct.
     */
    public static final int CHOOSE_ALBUM = 2017;
    public static final int TAKE_PHOTO = 2018;
    public static final int CROP_PHOTO = 2019;

    @Bind(R.id.avatar_view)
    CircleImageView avatarView;
    @Bind(R.id.name_view)
    EditText nameView;
    @Bind(R.id.male_view)
    ImageView maleView;
    @Bind(R.id.female_view)
    ImageView femaleView;
    @Bind(R.id.save_btn)
    View saveBtn;

    /**
     * Working copy of the profile: every edit is written here and compared against the meta
     * snapshot fields.
     */
    SpokenKidsBabyInfoDataBean mBean;
    AvatarHelper mAvatarHelper;
    private RxPermissions mPermissions;
    /**
     * Carries the image URI across the album, camera and crop round trips, because a result with
     * no data URI falls back to the value stored when the source was opened.
     */
    private Uri mAvatarUri;
    /**
     * Picker callbacks; each requests its permission and opens its image source only once the
     * permission is granted.
     */
    private AvatarHelper.Listener mListener = new AvatarHelper.Listener() {
        // from album
        @Override
        public void onChooseAlbum() {
            mPermissions.requestEach(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                    .subscribe(new Consumer(){
                        @Override
                        public void accept(Object o) throws Exception {
                            PermissionResult result = (PermissionResult) o;
                            if (result.granted) {
                                mAvatarUri = mAvatarHelper.openAlbum(CHOOSE_ALBUM);
                            } else {
                                // When denied, the message depends on shouldShowRationale: the
                                // failure text if it is set, the settings text if not.
                                if (result.shouldShowRationale) {
                                    HJToast.show(R.string.kids_profile_storage_permission_failed);
                                } else {
                                    HJToast.show(R.string.kids_profile_storage_permission_setting);
                                }
                            }
                        }
                    });
        }

        // from camera
        @Override
        public void onChooseCamera() {
            mPermissions.requestEach(new String[]{Manifest.permission.CAMERA})
                    .subscribe(new Consumer(){
                        @Override
                        public void accept(Object o) throws Exception {
                            PermissionResult result = (PermissionResult) o;
                            if (result.granted) {
                                mAvatarUri = mAvatarHelper.openCamera(TAKE_PHOTO);
                            } else {
                                if (result.shouldShowRationale) {
                                    HJToast.show(R.string.kids_profile_camera_permission_failed);
                                } else {
                                    HJToast.show(R.string.kids_profile_camera_permission_setting);
                                }
                            }
                        }
                    });
        }
    };

    /**
     * Profile values at launch, with null replaced by empty, so isMetaDataChanged can compare them
     * with equals.
     */
    private String metaAvatarUrl;
    private String metaNickname;
    private String metaGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_kid_profile);
        ButterKnife.bind(this);
        mAvatarHelper = new AvatarHelper(this);
        mPermissions = new RxPermissions(this);
        // Order matters: readParams sets mBean and the snapshot, bindData reads mBean, and
        // bindListener places the cursor after the nickname that bindData filled in.
        readParams();
        bindData();
        bindListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void bindListener() {
        if (nameView.getText() != null) {
            nameView.setSelection(nameView.getText().length());
        }
        // Each change trims the text into mBean and re-checks save. Example: with an original
        // nickname "Tom", typing "Tom " trims back to "Tom", which equals the snapshot, so save
        // stays disabled.
        nameView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    mBean.nickName = s.toString().trim();
                    checkSaveEnable();
                }
            }
        });
    }

    /**
     * Enables save only while the avatar, nickname or gender differs from the snapshot.
     */
    private void checkSaveEnable() {
        boolean enable = isMetaDataChanged();
        changeSaveBtn(enable);
    }

    private void bindData() {
        if (mBean != null) {
            ImageLoaderHelper.displayImage(mBean.headerImage, avatarView
                    , ImageLoaderHelper.options(R.drawable.common_userimgblank));
            if (!TextUtils.isEmpty(mBean.nickName)) {
                nameView.setText(mBean.nickName);
            }

            // The gender markers stored by chooseMale and chooseFemale select the matching icon;
            // any other value, including empty, leaves both icons as the layout set them.
            if ("男".equals(mBean.sex)) {
                maleView.setSelected(true);
                femaleView.setSelected(false);
            } else if ("女".equals(mBean.sex)) {
                maleView.setSelected(false);
                femaleView.setSelected(true);
            }
        }
    }

    private void readParams() {
        try {
            mBean = ((SpokenKidsBabyInfoDataBean) getIntent().getSerializableExtra(PARAM_DATA));
            // The snapshot goes through null2Empty so that later equals comparisons never see
            // null.
            metaNickname = null2Empty(mBean.nickName);
            metaGender = null2Empty(mBean.sex);
            metaAvatarUrl = null2Empty(mBean.headerImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the editor with the bean serialized into the intent under PARAM_DATA.
     */
    public static void start(Context context, SpokenKidsBabyInfoDataBean data) {
        Intent intent = new Intent(context, KidsProfileActivity.class);
        intent.putExtra(PARAM_DATA, data);
        context.startActivity(intent);
    }

    @OnClick(R.id.avatar_view)
    public void chooseAvatar(View view) {
        mAvatarHelper.showPicker(mListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            // The returned URI replaces mAvatarUri when present, the image is shown, and
            // headerImage becomes the local URI string, which save compares with the snapshot URL
            // to choose between its two paths.
            case CHOOSE_ALBUM:
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        mAvatarUri = data.getData();
                    }
                    avatarView.setImageBitmap(mAvatarHelper.loadBitmap(mAvatarUri));
                    mBean.headerImage = mAvatarUri.toString();
                    changeSaveBtn(true);
                } else {
                    HJToast.show(R.string.kids_profile_choose_avatar_failed);
                }
                break;
            // A camera photo is not shown directly; it is sent to cropping under CROP_PHOTO, and
            // that result is applied in the branch below.
            case TAKE_PHOTO:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        mAvatarUri = data.getData();
                    }
                    mAvatarHelper.cropImage(CROP_PHOTO, mAvatarUri);
                } else {
                    HJToast.show(R.string.kids_profile_choose_avatar_failed);
                }
                break;
            // A cropped image is applied the same way as an album pick.
            case CROP_PHOTO:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        mAvatarUri = data.getData();
                    }
                    avatarView.setImageBitmap(mAvatarHelper.loadBitmap(mAvatarUri));
                    mBean.headerImage = mAvatarUri.toString();
                    changeSaveBtn(true);
                } else {
                    HJToast.show(R.string.kids_profile_choose_avatar_failed);
                }
                break;
        }
    }

    private void changeSaveBtn(boolean enable) {
        saveBtn.setEnabled(enable);
    }

    @OnClick(R.id.save_btn)
    public void save(View view) {
        // The analytics event is logged on every tap, before validation runs.
        BIUtils.onEvent(MainApplication.getContext(), "class_KidsClass_parents_saveInformation");
        // An invalid nickname stops the save here with an empty-name or invalid-name message,
        // before any request is made.
        final String nickname = null2Empty(mBean.nickName);
        if (!NicknameChecker.isValid(nickname)) {
            if (TextUtils.isEmpty(nickname)) {
                HJToast.show(R.string.kids_profile_nickname_empty);
            } else {
                HJToast.show(R.string.kids_profile_nickname_invalidate);
            }
            hideBaseWaitDialog();
            return;
        }

        final String gender = null2Empty(mBean.sex);
        final String avatarUrl = null2Empty(mBean.headerImage);
        showBaseWaitDialog(getString(R.string.kids_profile_saving));
        // If headerImage still equals the snapshot, only the text fields are sent, reusing the
        // original avatar URL; otherwise the shown bitmap is uploaded first.
        if (avatarUrl.equals(metaAvatarUrl)) {
            // The subscription joins the base activity's composite disposable. The request runs on
            // the io scheduler and results come back on the main thread, so the toast and finish
            // run on the UI thread.
            getCompositeDisposable().add(CheckInApi.updateProfile(nickname, gender, metaAvatarUrl)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ObserverAdapter() {
                        @Override
                        public void onNext(Object o) {
                            BaseDataBean bean = (BaseDataBean) o;
                            handleResult(bean);
                        }

                        public void handleResult(BaseDataBean bean) {
                            handleSaveResult(bean);
                        }

                        @Override
                        public void onError(Throwable e) {
                            HJToast.show(R.string.kids_profile_save_failed);
                            hideBaseWaitDialog();
                        }

                        @Override
                        public void onComplete() {
                            hideBaseWaitDialog();
                        }
                    }));
        } else {
            // the avatar changed: upload the new image first, then save the profile with the returned url
            try {
                // The bitmap is taken from the view rather than re-read from mAvatarUri, so the
                // upload matches what is shown. A drawable of another type makes this cast throw,
                // and the catch below turns that into the save-failed toast.
                BitmapDrawable drawable = (BitmapDrawable) avatarView.getDrawable();
                Bitmap bitmap = drawable.getBitmap();

                // Chain: write the bitmap to a file, upload that file, then update the profile
                // with the URL from the upload response.
                getCompositeDisposable().add(
                        mAvatarHelper.saveBitmap(bitmap)
                                .subscribeOn(Schedulers.io())
                                .<BaseDataBean>flatMap(new Function<File, Observable<BaseDataBean>>() {
                                    @Override
                                    public Observable<BaseDataBean> apply(File file) throws Exception {
                                        return uploadAvatar(file);
                                    }

                                    private Observable<BaseDataBean> uploadAvatar(File file) throws Exception {
                                        if (file != null) {
                                            return CheckInApi.uploadAvatar(file);
                                        }
                                        return null;
                                    }
                                })
                                .doOnError(new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        onUploadError(throwable);
                                    }

                                    private void onUploadError(Throwable throwable) throws Exception {
                                        hideBaseWaitDialog();
                                        HJToast.show(R.string.kids_profile_avatar_upload_failed);
                                    }
                                })
                                .flatMap(new Function<BaseDataBean, Observable<BaseDataBean>>() {
                                    @Override
                                    public Observable<BaseDataBean> apply(BaseDataBean baseDataBean) throws Exception {
                                        return saveWithUploadedAvatar(baseDataBean);
                                    }

                                    private Observable<BaseDataBean> saveWithUploadedAvatar(BaseDataBean baseDataBean) throws Exception {
                                        // A failed upload response is passed straight on, so
                                        // handleSaveResult shows the server's message.
                                        if (!baseDataBean.isSuccess()) {
                                            return Observable.just(baseDataBean);
                                        }
                                        // The new URL is read from data as the map entry
                                        // headerImage, and used only when it is a String.
                                        if (baseDataBean.data instanceof Map) {
                                            Object o = ((Map) baseDataBean.data).get("headerImage");
                                            if (o instanceof String) {
                                                String newAvatarUrl = (String) o;
                                                return CheckInApi.updateProfile(nickname, gender, newAvatarUrl);
                                            }
                                        }
                                        return null;
                                    }
                                })
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new ObserverAdapter() {
                                    @Override
                                    public void onNext(Object o) {
                                        BaseDataBean bean = (BaseDataBean) o;
                                        handleResult(bean);
                                    }

                                    public void handleResult(BaseDataBean bean) {
                                        handleSaveResult(bean);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        hideBaseWaitDialog();
                                        HJToast.show(R.string.kids_profile_save_failed);
                                    }

                                    @Override
                                    public void onComplete() {
                                        hideBaseWaitDialog();
                                    }
                                })
                );
            } catch (Exception e) {
                e.printStackTrace();
                HJToast.show(R.string.kids_profile_save_failed);
                hideBaseWaitDialog();
            }
        }
    }

    /**
     * Success shows a toast and closes the editor; failure shows the server's message and keeps
     * the screen open, so the user can tap save again.
     */
    public void handleSaveResult(BaseDataBean bean) {
        if (bean.isSuccess()) {
            HJToast.show(R.string.kids_profile_save_success);
            finish();
        } else {
            HJToast.show(bean.message);
        }
    }

    /**
     * Stores the male marker in mBean and flips both icons so that exactly one is selected, then
     * re-checks whether save is enabled.
     */
    @OnClick(R.id.male_layout)
    public void chooseMale(View view) {
        mBean.sex = "男";
        maleView.setSelected(true);
        femaleView.setSelected(false);
        checkSaveEnable();
    }

    /**
     * Mirror of chooseMale for the female marker.
     */
    @OnClick(R.id.female_layout)
    public void chooseFemale(View view) {
        mBean.sex = "女";
        femaleView.setSelected(true);
        maleView.setSelected(false);
        checkSaveEnable();
    }

    /**
     * Leaving with unsaved changes asks for confirmation; confirming finishes without saving.
     */
    @OnClick(R.id.header_left_back_ib)
    public void back(View view) {
        if (isMetaDataChanged()) {
            showExitConfirmDialog();
        } else {
            finish();
        }
    }

    /**
     * System back follows the same rule as the header back button.
     */
    @Override
    public void onBackPressed() {
        if (isMetaDataChanged()) {
            showExitConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void showExitConfirmDialog() {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setTitleText(R.string.kids_profile_exit_title)
                .setContentRes(R.string.kids_profile_exit)
                .setCancelText(R.string.kids_profile_exit_cancel)
                .setConfirmText(R.string.kids_profile_exit_confirm)
                .setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                })
                .setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        KidsProfileActivity.this.finish();
                    }
                })
                .show();
    }

    /**
     * As a side effect, rewrites mBean's three fields to non-null in place, then reports whether
     * any of them differs from the snapshot. Example: a nickname that was null at launch is
     * snapshotted as "" and normalized to "", so it counts as unchanged.
     */
    private boolean isMetaDataChanged() {
        mBean.headerImage = null2Empty(mBean.headerImage);
        mBean.nickName = null2Empty(mBean.nickName);
        mBean.sex = null2Empty(mBean.sex);
        return !mBean.headerImage.equals(metaAvatarUrl)
                || !mBean.nickName.equals(metaNickname)
                || !mBean.sex.equals(metaGender);
    }

    private String null2Empty(String string) {
        if (string == null) {
            return "";
        } else {
            return string;
        }
    }
}
