/*
 * Shows a student ID page in a JavaScript-enabled web fragment. When the page calls
 * showSharePanelWithBase64 with a base64 image, the image is decoded to a bitmap on a background
 * thread, and a share popup then opens on the main thread. Each share target and the save action
 * write that bitmap to the album when needSave asks for it, reuse the saved path otherwise, and
 * log an analytics event. mBitmap, toShareImagePath and isFirstTimeSave are shared across these
 * steps.
 */
package com.quavivik.hjclass.activity.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import butterknife.ButterKnife;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.browser.WebBrowserJSEvent;
import com.quavivik.browser.fragment.JSWebViewFragment;
import com.quavivik.hjclass.MainApplication;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.framework.BaseActivity;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.hjclass.widgets.NewSharePopup;
import com.quavivik.js.BaseJSModelData;
import com.quavivik.share.ShareManager;
import com.quavivik.share.model.ShareModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.File;

import o.ColorUtils;
import o.AppLogger;
import o.UserSessionManager;
import com.quavivik.js.JSCallback;
import com.quavivik.js.JSEventProcessor;
import o.AccountManager2;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import butterknife.Bind;
import butterknife.OnClick;

/********************************************************
 * @Job 学生证
 ********************************************************/
public class StudentIdActivity extends BaseActivity implements NewSharePopup.ShareActionListener {
  public static final String KEY_STUDENT_ID_URL = "KEY_STUDENT_ID_URL";
  @Bind(R.id.fl_pop_up_placeholder_student_id) public FrameLayout popupPlaceHolder;
  @Bind(R.id.rl_container_student_id) public View container;
  /**
   * Created on first use in showSharePopup and reused afterwards; onDestroy dismisses it.
   */
  public NewSharePopup sharePopup;
  private static final String TAG = StudentIdActivity.class.getSimpleName();
  /**
   * Path returned by the last save. needSave checks it, and convertBase64ToBitmap skips decoding
   * once it is non-empty.
   */
  private String toShareImagePath;
  /**
   * Set on the main thread when decoding succeeds, and recycled in onDestroy.
   */
  private Bitmap mBitmap;
  /**
   * Set to true in onCreate and cleared only by a successful onSave; while true, needSave always
   * returns true.
   */
  private boolean isFirstTimeSave = false;

  @OnClick(R.id.ib_back_student_id) public void onBackClick() {
    finish();
  }

  public static void startActivity(Activity mActivity, String url) {
    Intent mIntent = new Intent(mActivity, StudentIdActivity.class);
    mIntent.putExtra(KEY_STUDENT_ID_URL, url);
    mActivity.startActivity(mIntent);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_student_id);
    ButterKnife.bind(this);
    String path = getIntent().getStringExtra(KEY_STUDENT_ID_URL);
    // An empty URL finishes the screen before the fragment is added.
    if (TextUtils.isEmpty(path)) {
      finish();
      return;
    }
    String sdCardRootPath = Environment.getExternalStorageDirectory().getPath();
    AppLogger.d(TAG, "Environment.getExternalStorageDirectory().getPath() : " + sdCardRootPath);
    // Passing StudentIdJsEvent lets the page call showSharePanelWithBase64.
    JSWebViewFragment sdfp = JSWebViewFragment.newInstanse(path, new StudentIdJsEvent());
    getSupportFragmentManager().beginTransaction().replace(R.id.rl_student_id_web_container, sdfp).commitAllowingStateLoss();
    isFirstTimeSave = true;
  }

  private ShareModel getShareModel() {
    ShareModel smodel = ShareModel.create();
    // Writes the image first when needSave says so; imageUrl is whatever path the save returned,
    // or the previous one.
    if (needSave()) {
      toShareImagePath = saveImage2SDCard();
    }
    smodel.imageUrl = toShareImagePath;
    return smodel;
  }

  @Override protected void onDestroy() {
    // The isRecycled check avoids recycling the same bitmap twice.
    if (mBitmap != null && !mBitmap.isRecycled()) {
      mBitmap.recycle();
    }
    if (sharePopup != null) {
      sharePopup.dismiss();
    }
    super.onDestroy();
  }

  @Override public void onShareWechat() {
    // The share model is built before the event is logged. While isFirstTimeSave is still true,
    // each share writes the image again.
    ShareManager.instance(this).shareToWXFriends(this, getShareModel());
    onShareClickBI("wechat");
  }

  @Override public void onShareWechatMoment() {
    ShareManager.instance(this).shareToWXCircle(this, getShareModel());
    onShareClickBI("moments");
  }

  @Override public void onShareWeibo() {
    ShareManager.instance(this).shareToSinaWeibo(this, getShareModel());
    onShareClickBI("sina");
  }

  @Override public void onShareQq() {
    ShareManager.instance(this).shareToQQ(this, getShareModel());
    onShareClickBI("QQ");
  }

  @Override public void onShareQqZone() {
    ShareManager.instance(this).shareToQZone(this, getShareModel());
    onShareClickBI("QZone");
  }

  @Override public void onSave() {
    String info1 = "user_state";
    String data1 = UserSessionManager.getInstance().getUserState();
    // The event is logged before the check, so repeated taps on an already saved image are counted
    // too.
    BIUtils.onEvent(MainApplication.getContext(), "studentCert_save", new String[] { info1 },
        new String[] { data1 });
    if (!needSave()) {
      HJToast.show(R.string.has_save_scu);
      return;
    }
    toShareImagePath = saveImage2SDCard();
    // An empty path counts as a failure; isFirstTimeSave stays true, so the next save tries again.
    if (TextUtils.isEmpty(toShareImagePath)) {
      HJToast.show(R.string.user_intrest_tags_commit_fail_from_setting);
    } else {
      HJToast.show(R.string.save_scu);
      isFirstTimeSave = false;
    }
  }

  /**
   * Returns false only when an earlier save's file still exists. For example, after a successful
   * save to path P, deleting P makes this return true again.
   */
  private boolean needSave() {
    if (isFirstTimeSave) {
      AppLogger.d(TAG, "首次保存图片");
      return true;
    } else {
      boolean existBitmap = !TextUtils.isEmpty(toShareImagePath) && new File(toShareImagePath).exists();
      if (!existBitmap) {
        AppLogger.d(TAG, "图片路径 empty 或者 图片已存在");
        return true;
      } else {
        return false;
      }
    }
  }

  private void onShareClickBI(String sharePlat) {
    String info1 = "towhere";
    String data1 = sharePlat;
    String info2 = "user_state";
    String data2 = UserSessionManager.getInstance().getUserState();
    BIUtils.onEvent(MainApplication.getContext(), "studentCert_shareTo", new String[] { info1, info2 },
        new String[] { data1, data2 });
  }

  private String saveImage2SDCard() {
    // The file name includes the user id, so different users get different file names.
    String name = "studentShareImage_" + AccountManager2.getUserId();
    String cachedPath = ColorUtils.saveBitmapToAlbum(this, mBitmap, name, false);
    return cachedPath;
  }

  /**
   * Decodes on the io scheduler and delivers the result to the main thread, where it is stored and
   * the popup is shown. Once toShareImagePath is set, subscribe emits nothing, so no popup opens
   * this way.
   */
  private void convertBase64ToBitmap(final String base64Image) {
    Observable.create(new ObservableOnSubscribe<Object>() {
      @Override public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
        if (TextUtils.isEmpty(toShareImagePath)) {
          // If the string is not valid base64, decode throws, and Observable.create passes that
          // exception to onError.
          byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
          if (decodedString == null) {
            return;
          }
          Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
          if (bitmap != null) {
            emitter.onNext(bitmap);
          } else {
            // Bytes that are not a decodable image end up in onError, where they are only logged.
            emitter.onError(new Throwable(""));
          }
        }
      }
    })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Observer<Object>() {
          @Override
          public void onSubscribe(Disposable disposable) {

          }

          @Override
          public void onNext(Object result) {
            // The type check is needed because the observable is typed as Object.
            if (result instanceof Bitmap) {
              mBitmap = (Bitmap) result;
              showSharePopup();
            }
          }

          @Override
          public void onError(Throwable e) {
            AppLogger.e(TAG, e.toString());
          }

          @Override
          public void onComplete() {

          }
        });
  }

  public void showSharePopup() {
    // The placeholder is made visible before the popup appears, and the popup's dismiss listener
    // hides it again.
    popupPlaceHolder.setVisibility(View.VISIBLE);
    if (sharePopup == null) {
      sharePopup = new NewSharePopup(this, false, "student_id_card");
      sharePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
          popupPlaceHolder.setVisibility(View.GONE);
        }
      });
      sharePopup.setShareListener(StudentIdActivity.this);
      sharePopup.setContainerColor(ColorUtils.parseColor("#99ffffff"));
      sharePopup.setTextColor(ColorUtils.parseColor("#ff666666"));
    }
    if (sharePopup.isShowing()) {
      AppLogger.d(TAG, "popupwindow is showing");
      return;
    }
    // Showing a popup window while the activity is finishing would fail, so this returns without
    // showing it.
    if (isFinishing()) {
      AppLogger.d(TAG, "activity is finishing");
      return;
    }
    sharePopup.showAtLocation(popupPlaceHolder, Gravity.BOTTOM, 0, 0);
  }

  /**
   * Strips only the JPEG data-URL prefix. For example, "data:image/jpeg;base64,XYZ" becomes "XYZ".
   * Other prefixes are returned unchanged, and empty input returns "".
   */
  private String getValidBase64Str(String base64Str) {
    if (TextUtils.isEmpty(base64Str)) {
      return "";
    }
    String prefix = "data:image/jpeg;base64,";
    if (base64Str.startsWith(prefix)) {
      int start = prefix.length();
      int end = base64Str.length();
      return base64Str.substring(start, end);
    }
    return base64Str;
  }

  /**
   * Being an inner class, it can reach the activity's fields and methods from the processor.
   */
  class StudentIdJsEvent extends WebBrowserJSEvent {
    private StudentIdJsEvent() {
    }

    @JavascriptInterface
    public void showSharePanelWithBase64(String callbackId, String data) {
      // Passes the page's callback id and raw data, together with a fresh model and the processor,
      // to the inherited runJSEvent.
      runJSEvent(callbackId, data, new StudentIdJSModel(), new SharePanelProcessor());
    }

    class StudentIdJSModel implements BaseJSModelData {
      String base64Image;

      private StudentIdJSModel() {
      }
    }

    class SharePanelProcessor implements JSEventProcessor {
      private SharePanelProcessor() {
      }

      @Override public <D extends BaseJSModelData> void process(Context context, D data,
          String jsMethodName, JSCallback handler) {
        // The background changes before the payload is checked, so it changes even when the image
        // is missing.
        StudentIdActivity.this.container.setBackgroundColor(ColorUtils.parseColor("#f7f7f7"));
        // The cast relies on data being the StudentIdJSModel that showSharePanelWithBase64 passed
        // in.
        StudentIdJSModel studentIdJSModel = (StudentIdJSModel) data;
        if (studentIdJSModel == null) {
          AppLogger.w(TAG, "StudentIdJsEvent : StudentIdJSModel is null");
          return;
        }
        String base64 = studentIdJSModel.base64Image;
        if (TextUtils.isEmpty(base64)) {
          AppLogger.w(TAG, "StudentIdJsEvent : studentIdJSModel.base64Image is empty");
          return;
        }
        base64 = getValidBase64Str(base64);
        convertBase64ToBitmap(base64);
      }
    }
  }
}
