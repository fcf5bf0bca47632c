/*
 * Full-screen image viewer that pages through a list of image URLs passed in the launching
 * intent's extras. It opens on the page matching the given start URL and keeps a "current/total"
 * label in step as pages change. The screen closes on a tap, on back, or on a downward swipe while
 * the photo is not zoomed in. Saving works from a long press or the download button: storage
 * permission is requested first, then the current image is copied on a background scheduler into
 * the public Pictures directory and registered with MediaStore. The result is reported with a
 * toast on the main thread.
 */
package com.quavivik.ralnotor.core.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.quavivik.ralnotor.core.R;
import com.quavivik.ralnotor.widget.HJItemDialog;
import com.quavivik.ralnotor.widget.ViewPagerFixed;
import com.quavivik.ralnotor.widget.listener.OnSwipeTouchListener;
import com.quavivik.permissiondispatcher.PermissionItem;

import io.reactivex.android.schedulers.AndroidSchedulers;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.io.FileUtils;

import o.ActivityCloser;
import o.EventTracker;
import o.FileEvent;
import o.FileEventService;
import o.ImageLoader;
import o.ImageTarget;
import common.ImageUtils;
import o.InteractionManager;
import o.IoScheduler2;
import o.LiveStateManager;
import o.LoadPriority;
import core.Logger2;
import o.PermissionCallback;
import o.PermissionDispatchCallback;
import o.PermissionManager;
import o.PhotoListeners;
import o.RequestBuilder;
import o.RequestManager;
import o.RequestOptions;
import io.reactivex.functions.Consumer;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import o.RxSubscriber;
import o.ServiceLocator;
import o.ToastMaker;
import o.Transition;

import uk.co.senab.photoview.PhotoView;

/**
 * 大图查看界面
 *
 */
public class PhotoViewActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPagerFixed viewPager = null;
	private ImagePagerAdapter imagePagerAdapter = null;
	/**
	 * The list as given in the extra, possibly null. The adapter swaps in an empty list for its
	 * own use, but the save path indexes this field directly by the pager position.
	 */
	private ArrayList<String> mPicUrls;
	private OnSwipeTouchListener mOnSwipeTouchListener;
	private TextView txtPageCount = null;
    /**
     * Read from the "supportDownload" extra, defaulting to true when that extra is absent. It
     * decides whether the download button is shown and whether a long press offers the save
     * dialog.
     */
    private boolean isSupportDownloadLocal;
	int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cc_core_activity_imageview_layout);

		viewPager = (ViewPagerFixed) findViewById(R.id.imgViewpager);
		// Registered before the adapter is set, so every later page change reaches onPageSelected
		// and refreshes the page label.
		viewPager.setOnPageChangeListener(this);

		txtPageCount = (TextView) findViewById(R.id.pageCount);

		Bundle bundle = getIntent().getExtras();
		String imgUrl = bundle.getString("imgUrl");
        isSupportDownloadLocal = bundle.getBoolean("supportDownload", true);
		mPicUrls = bundle.getStringArrayList("imgUrlArray");
		imagePagerAdapter = new ImagePagerAdapter(mPicUrls);
		// Storage permission is requested on every long press, even when download is disabled. The
		// flag is checked only after the permission is granted, so the save dialog appears only
		// when download is allowed.
		imagePagerAdapter.setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public void onItemLongClick(View view, int position) {
                requestPicturePermission(new PermissionCallback() {
                    @Override
                    public void permissionGranted() {
                        if(isSupportDownloadLocal){
                            showSaveImageDialog();
                        }
                    }

                    @Override
                    public void permissionDenied() {

                    }
                });

            }
        });
		viewPager.setAdapter(imagePagerAdapter);
		// 显示指定图片
		int index = getImageIndex(imgUrl, mPicUrls);
		if (index >= imagePagerAdapter.getCount() || index < 0) {
			index = 0;
		}
		viewPager.setCurrentItem(index);

		// 页码
		String strPageCount = (index + 1) + "/" + imagePagerAdapter.getCount();
		txtPageCount.setText(strPageCount);

		// This reads the field, not the local index declared above it. A field value above 0
		// overrides the start page chosen from the URL, but the label set just before is not
		// updated.
		int cur = this.index;
		if (cur > 0) {
			viewPager.setCurrentItem(cur);
		}

		// A swipe down closes the screen only when the current page's photo is at scale 1 or
		// below, or has no tracked view. While zoomed in, the same gesture pans the photo instead
		// of closing.
		mOnSwipeTouchListener = new OnSwipeTouchListener(this) {
			@Override
			public void onSwipeBottom() {
				super.onSwipeBottom();
				if(imagePagerAdapter.isPhotoInScreen(viewPager.getCurrentItem())) {
					PhotoViewActivity.this.finish();
					ActivityCloser.close(PhotoViewActivity.this);
				}
			}
		};

        if(isSupportDownloadLocal) {
            findViewById(R.id.download).setVisibility(View.VISIBLE);
            findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestPicturePermission(new PermissionCallback() {
                        @Override
                        public void permissionGranted() {
                            saveImageToDisk();
                        }

                        @Override
                        public void permissionDenied() {

                        }
                    });

                }
            });
        } else {
            findViewById(R.id.download).setVisibility(View.GONE);
        }
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Each touch goes to the swipe detector before normal dispatch. The detector therefore
		// sees gestures even when the pager or PhotoView consumes them, and the return value still
		// comes from the normal dispatch.
		mOnSwipeTouchListener.onTouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		ActivityCloser.close(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	// 是否在list中存在
	private int getImageIndex(String img, List<String> list) {
		if (list != null) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				String item = list.get(i);
				if (img.equals(item)) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// 页码
		String strPageCount = (position + 1) + "/" + imagePagerAdapter.getCount();
		txtPageCount.setText(strPageCount);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys act on speaker mode only while a wired or Bluetooth headset is connected and
		// the voice-call stream volume is already 0. In that case, down sets speaker mode on and
		// up sets it off. The key is always passed to super afterwards, so normal volume handling
		// still runs.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			if (LiveStateManager.getInstance().isWiredHeadsetConnected()
					|| LiveStateManager.getInstance()
							.isBluetoothHeadsetConnected()) {
				AudioManager am = (AudioManager) this.getApplicationContext()
						.getSystemService(AUDIO_SERVICE);
				int currentVolume = am
						.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
				Logger2.d("AudioManager", "currentVolume:" + currentVolume);
				if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
						&& currentVolume == 0) {
					InteractionManager.getInstance().getAudioController()
							.setSpeakerMode(true);
				} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
						&& currentVolume == 0) {
					InteractionManager.getInstance().getAudioController()
							.setSpeakerMode(false);
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * The dialog has a single entry, so only a click at position 0 triggers the save.
     */
    private void showSaveImageDialog() {
        HJItemDialog itemDialog = new HJItemDialog(PhotoViewActivity.this, new HJItemDialog.ItemDialogListener() {

            @Override
            public void click(int position) {
                if (0 == position) {
					saveImageToDisk();
                }
			}
		}, null, null, new String[]{getString(R.string.cc_core_save_image_to_gallery)}, false);

		itemDialog.show();
    }

    private void saveImageToDisk() {
        // The position is captured when the save starts, so the success event names the image that
        // was saved even if the user pages away before the background work finishes.
        final int position = viewPager.getCurrentItem();
        final String imagePath = ImageUtils.getPicturePath(PhotoViewActivity.this, mPicUrls.get(position), false);
        // The source emits exactly one Pair per run. Code 0 carries the saved file path, -1 means
        // the loader gave no existing file, and -2 means an exception occurred. The subscription
        // is bound to this activity's lifecycle through RxSubscriber.
        RxSubscriber.bindToLifecycle(Observable.create(new ObservableOnSubscribe<Pair<Integer, String>>() {
            @Override
            public void subscribe(ObservableEmitter<Pair<Integer, String>> emitter) throws Exception {
                try {
                    // get() blocks until the loader has the file on disk. This is acceptable
                    // because the work is subscribed on IoScheduler2, not on the main thread.
                    File file = ImageLoader.INSTANCE.getManager().with(getApplicationContext()).asFile().load(imagePath).downloadOnly().get();
                    if (file == null || !file.exists()) {
                        emitter.onNext(new Pair<>(-1, "image file not found"));
                        return;
                    }

                    // The cached file's name is reused inside the public Pictures directory, and
                    // FileUtils.copyFile replaces any file already stored under that name. The
                    // false argument skips copying the source's modification date.
                    File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    dir.mkdirs();
                    File saved = new File(dir, file.getName());
                    FileUtils.copyFile(file, saved, false);
                    file = saved;

                    // The MediaStore row records the saved copy's path and size, and the resolved
                    // source path goes in DESCRIPTION. The MIME type is always image/jpeg,
                    // whatever the real image format is.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.TITLE, file.getName());
                    values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.DATA, file.getPath());
                    values.put(MediaStore.Images.Media.DESCRIPTION, imagePath);
                    values.put(MediaStore.Images.Media.SIZE, file.length());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                    Uri url = getApplicationContext().getContentResolver().insert(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                    // The media-scanner broadcast is sent only when the MediaStore insert returned
                    // a row URI.
                    if (url != null) {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(file));
                        getApplicationContext().sendBroadcast(intent);
                    }

                    emitter.onNext(new Pair<>(0, file.getPath()));
                } catch (Exception e) {
                    // Any failure in the download, copy or insert ends here and is reported as -2,
                    // so the subscriber always receives one result.
                    emitter.onNext(new Pair<>(-2, "save to gallery fail"));
                    e.printStackTrace();
                }
            }
        })
                .subscribeOn(IoScheduler2.getInstance())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        showResult((Pair<Integer, String>) o);
                    }

                    public void showResult(Pair<Integer, String> communityPublishPicData) throws Exception {
                        // The branch is chosen by the code emitted above. On success, the toast
                        // shows the saved path. Any code other than 0, -1 or -2 is ignored.
                        switch (communityPublishPicData.first) {
                            case 0:
                                ToastMaker.makeText(PhotoViewActivity.this, getString(R.string.cc_core_save_image_success, communityPublishPicData.second), Toast.LENGTH_SHORT).show();

                                // The event carries the original URL from the list, not the
                                // resolved path that was downloaded.
                                FileEvent eventBreak = new FileEvent("GroupFilePic", mPicUrls.get(position), false, "");
                                ServiceLocator.getInstance().getService(FileEventService.class).post(eventBreak);

                                break;
                            case -1:
                                ToastMaker.makeText(PhotoViewActivity.this, getString(R.string.cc_core_get_image_fail), Toast.LENGTH_SHORT).show();
                                break;
                            case -2:
                                ToastMaker.makeText(PhotoViewActivity.this, getString(R.string.cc_core_save_image_fail), Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                break;
                        }
                    }
                }), this);
    }

    private void requestPicturePermission(final PermissionCallback callback) {
        Logger2.i("requestPicturePermission","requestPicturePermission");
        // Read and write external storage are requested together as one item. When they are
        // denied, the user is offered a route to the app's settings. The outcome is forwarded
        // unchanged to the caller's callback.
        PermissionItem permissionItem = new PermissionItem(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissionItem.settingText(this.getString(R.string.cc_core_permission_setting_text)).needGotoSetting(true)
                .deniedMessage(getString(R.string.cc_core_permission_picture_deny_message))
                .deniedButton(this.getString(R.string.cc_core_permission_cancel));

        PermissionManager.with(this).request(permissionItem, new PermissionDispatchCallback() {
            @Override
            public void permissionGranted() {
                Logger2.i("requestPicturePermission","permissionGranted");
                callback.permissionGranted();
            }

            @Override
            public void permissionDenied() {
                Logger2.i("requestPicturePermission","permissionDenied");
                callback.permissionDenied();
            }
        });
    }

	interface OnItemLongClickListener{
		void onItemLongClick(View view, int position);
	}

    /**
     * Builds one page per URL and keeps a map from position to the PhotoView of each page that
     * currently exists. isPhotoInScreen reads this map to answer zoom checks for the
     * swipe-to-close gesture.
     */
    class ImagePagerAdapter extends PagerAdapter {
        private List<String> images;
        private LayoutInflater inflater;
        private OnItemLongClickListener mOnItemLongClickListener;

        private HashMap<Integer, PhotoView> items = new HashMap();

        private ImagePagerAdapter(List<String> images) {
            // A null list becomes empty, so getCount returns 0 instead of failing.
            this.images = images != null ? images : new ArrayList<String>();
            inflater = getLayoutInflater();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Dropping the entry keeps the map limited to pages the pager still holds, and
            // isPhotoInScreen treats a missing entry as not zoomed.
            items.remove(position);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {

            View imageLayout = inflater.inflate(R.layout.cc_core_activity_imageview_list_item, view, false);
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            final View loadingView = imageLayout.findViewById(R.id.loading_view);
            final ImageView loadingImage = (ImageView) imageLayout.findViewById(R.id.loading_view_image);
            final ProgressBar progressBar = (ProgressBar) imageLayout.findViewById(R.id.loading_view_progressbar);

            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setMinimumScale(0.7f);
            imageView.setMaximumScale(10);
            // The position is stored under the R.id.image key so the long-click handler can report
            // which page was pressed.
            imageView.setTag(R.id.image, position);

            // A failure while starting the load is swallowed, so the page is still added to the
            // pager and stays closable by a tap.
            try {
                loadImage(position, imageView, loadingView, loadingImage, progressBar, LoadPriority.NORMAL);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A tap on the photo or on the loading overlay closes the viewer, so a page that is
            // still loading or has failed can also be dismissed.
            imageView.setOnViewTapListener(new PhotoListeners.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float x, float y) {
                    PhotoViewActivity.this.finish();
                    ActivityCloser.close(PhotoViewActivity.this);
                }
            });
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PhotoViewActivity.this.finish();
                    ActivityCloser.close(PhotoViewActivity.this);
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(mOnItemLongClickListener != null && v != null && v.getTag(R.id.image) != null) {
                        mOnItemLongClickListener.onItemLongClick(v, (Integer) v.getTag(R.id.image));
                    }
                    // Returning false leaves the long click unconsumed.
                    return false;
                }
            });

            // destroyItem removes the entry again, so only pages currently created keep a view.
            items.put(position, imageView);

            // The page layout is returned as the key object, which isViewFromObject compares
            // against the page views.
            view.addView(imageLayout, 0);
            return imageLayout;
        }

        /**
         * Shows the loading overlay with a spinner, resolves the URL through ImageUtils, and
         * starts a load at the given priority into a target that swaps the overlay for the image.
         * The first load uses NORMAL. RETRY marks the single retry made after an oversized bitmap.
         */
        private void loadImage(final int position, final PhotoView imageView, final View loadingView,
                               final ImageView loadingImage, final ProgressBar progressBar, final LoadPriority loadPriority) {

            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older devices rely on the
            // isFinishing check alone.
            if(isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                return;
            }

            if(loadingImage == null || progressBar == null || loadingView ==  null){
                return;
            }

            loadingImage.setImageResource(R.drawable.cc_core_image_preview_loading);

            progressBar.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);

            final String photoUrl = ImageUtils.getPicturePath(imageView.getContext(), images.get(position), false);
            final RequestManager requestManager = ImageLoader.INSTANCE.getManager();
            // When the loader or its builder is unavailable, the method returns quietly and the
            // loading overlay stays visible.
            if(requestManager == null) {
                return;
            }
            final RequestBuilder requestBuilder = requestManager.with(imageView.getContext());
            if(requestBuilder == null) {
                return;
            }
            requestBuilder.load(photoUrl)
                    .apply(RequestOptions.forPriority(loadPriority))
                    .into(new ImageTarget(imageView) {

                        @Override
                        public void onResourceReady(Object resource, @Nullable Transition transition) {
                            showImage((Drawable) resource, transition);
                        }

                        // The activity's state is checked again here because the result can arrive
                        // after the screen has closed. GIFs, bitmaps without a backing Bitmap, and
                        // other drawables are shown directly. A bitmap over 100 * 1024 * 1024 =
                        // 104,857,600 bytes is not drawn. For example, an 8000×4000 ARGB_8888
                        // bitmap needs 128,000,000 bytes, so it gets the failure icon and is
                        // tracked as an error.
                        public void showImage(Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                            try {
                                if (isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                return;
                            }

                            try {
                                if (drawable instanceof GifDrawable) {
                                    super.onResourceReady(drawable, transition);
                                    loadingView.setVisibility(View.GONE);
                                } else if(drawable instanceof BitmapDrawable) {
                                    BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                                    if (bitmapDrawable.getBitmap() != null) {
                                        if (bitmapDrawable.getBitmap().getByteCount() > 100 * 1024 * 1024) { //超过100M
                                            Logger2.d("photoUrl: " + photoUrl);
                                            Logger2.d("Canvas: trying to draw too large(" + bitmapDrawable.getBitmap().getByteCount() + "bytes) bitmap.");
                                            loadingImage.setImageResource(R.drawable.cc_core_image_preview_load_fail);
                                            progressBar.setVisibility(View.GONE);
                                            loadingView.setVisibility(View.VISIBLE);
                                            EventTracker.getInstance().event(PhotoViewActivity.this, "PhotoViewLargeError")
                                                    .param("url", photoUrl)
                                                    .param("size", bitmapDrawable.getBitmap().getByteCount())
                                                    .track();

                                            Logger2.d("isMain: " + (Looper.myLooper() == Looper.getMainLooper()));
                                            // A NORMAL load posts one reload at RETRY priority. A
                                            // RETRY load that is still oversized clears the
                                            // request instead, so each page retries at most once.
                                            // Both actions are posted to the view so they run
                                            // after this callback returns.
                                            if (loadPriority == LoadPriority.NORMAL) { //重试一次
                                                imageView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            loadImage(position, imageView, loadingView, loadingImage, progressBar, LoadPriority.RETRY);
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                });
                                            } else { //已重试过，清除加载请求
                                                imageView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        requestBuilder.clear(imageView);
                                                    }
                                                });
                                            }
                                            return;
                                        }
                                        super.onResourceReady(drawable, transition);
                                        loadingView.setVisibility(View.GONE);
                                    } else {
                                        super.onResourceReady(drawable, transition);
                                        loadingView.setVisibility(View.GONE);
                                    }
                                } else {
                                    super.onResourceReady(drawable, transition);
                                    loadingView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            // The target's own failure handling runs first. The failure icon is
                            // then shown without the spinner, with the overlay left visible so a
                            // tap can still close the screen.
                            super.onLoadFailed(errorDrawable);
                            try {
                                if(isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
                                    return;
                                }

                                loadingImage.setImageResource(R.drawable.cc_core_image_preview_load_fail);
                                progressBar.setVisibility(View.GONE);
                                loadingView.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated layout itself, so a page matches its key only
            // when it is that same view.
            return view.equals(object);

        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        @Override
        public Parcelable saveState() {
            // No adapter state is saved, and restoreState ignores whatever it receives.
            return null;
        }

        /**
         * Returns true when the page has no tracked view or its PhotoView is at scale 1 or below.
         * For example, a scale of 2.5 returns false, which blocks swipe-to-close.
         */
        boolean isPhotoInScreen(int position){
            if(items.containsKey(position)){
                return items.get(position).getScale() <=1;
            }
            return true;
        }

		/**
		 * Set from onCreate before the adapter is attached to the pager. Pages then read this
		 * field when they are long-pressed.
		 */
		public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
            this.mOnItemLongClickListener = onItemLongClickListener;
        }
    }
}
