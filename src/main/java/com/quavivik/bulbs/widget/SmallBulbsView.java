/*
 * Shows a gift image for a campaign fetched by a loader and opens that campaign when tapped.
 * requestBulb packs the token into a Bundle and restarts the loader, and onCreateLoader builds a
 * BulbLoader from it. The result flows through onLoadFinished into bindActivityModel, which tears
 * the loader down, picks the image, schedules a bounce and wires the click. A URL kept in default
 * shared preferences is compared with the loaded one to decide whether the campaign is unseen, and
 * a tap writes the URL back. The image and animation setters only take effect if called before the
 * result is bound.
 */
package com.quavivik.bulbs.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavivik.bulbs.R;
import com.quavivik.bulbs.SmallBulbsActivity;
import com.quavivik.bulbs.model.ActivityModel;

import o.BulbLoader;
import o.BulbTracker;

public class SmallBulbsView extends RelativeLayout implements LoaderManager.LoaderCallbacks<ActivityModel> {

    /**
     * Preference key holding the URL of the last campaign the user tapped.
     */
    private static final String PREF_KEY_BULB_URL = "com.quavivik.bulbs_bulb_url";
    private ImageView giftView;
    private ImageView redPointView;

    private Context context;
    /**
     * Static, so every instance uses the same loader ID; in one activity's LoaderManager a second
     * restart with this ID replaces the earlier request.
     */
    private static int loaderId = 12579;
    private LoaderManager loaderManager = null;
    private BulbLoader bulbLoader;


    private boolean useBulbImage = true;
    private boolean showAnimation = true;
    private boolean redPointEnable = true;

    /**
     * Only records whether the marker should show; bindActivityModel and the click handler keep it
     * in step with the stored URL.
     */
    private boolean redPointVisible = false;

    private SharedPreferences preferences;

    /**
     * Fallback pair from setDefaultImage, used when the loaded model lacks either bitmap or
     * useBulbImage is false.
     */
    private Bitmap defaultNormalBitmap;

    private Bitmap defaultPressedBitmap;

    public SmallBulbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    /**
     * Inflates view_small_bulbs with this layout as parent, so the child views exist before
     * findViews looks them up.
     */
    public void init() {
        preferences = PreferenceManager.getDefaultSharedPreferences(getContext());

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_small_bulbs, this);

        findViews();
    }

    public void setUseBulbImage(boolean useBulbImage) {
        this.useBulbImage = useBulbImage;
    }

    public void setIsShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    private void findViews() {
        giftView = (ImageView) findViewById(R.id.activity_gift);
        redPointView = (ImageView) findViewById(R.id.read_point);
        setRedPointVisible(false);
    }

    public void setRedPointEnable(boolean enable) {
        this.redPointEnable = enable;
        setRedPointVisible(redPointVisible);
    }

    private void setRedPointVisible(boolean visible) {
        redPointVisible = visible;
    }

    /**
     * 请求活动信息
     *
     * @param activity 必传参数
     * @param token    可为空
     */
    public void requestBulb(Activity activity, String token) {
        // Null or empty tokens become "", so the loader always receives a non-null string.
        if (TextUtils.isEmpty(token)) {
            token = "";
        }
        // Kept because bindActivityModel later destroys the loader through this manager.
        loaderManager = activity.getLoaderManager();
        Bundle bundle = new Bundle();
        bundle.putString("token", token);
        // restartLoader discards any earlier loader with this ID and starts a new one, so each
        // call makes a fresh request instead of reusing a cached result.
        loaderManager.restartLoader(loaderId, bundle, this);
    }

    public void setDefaultImage(Bitmap normal, Bitmap pressed) {
        defaultNormalBitmap = normal;
        defaultPressedBitmap = pressed;
    }

    /**
     * Reads back the token that requestBulb stored in the Bundle passed to restartLoader.
     */
    @Override
    public Loader<ActivityModel> onCreateLoader(int id, Bundle args) {
        String token = args.getString("token");
        bulbLoader = new BulbLoader(context, token);
        return bulbLoader;
    }

    @Override
    public void onLoadFinished(Loader<ActivityModel> loader, ActivityModel data) {
        bindActivityModel(loader, data);
    }

    public void bindActivityModel(Loader<ActivityModel> loader, final ActivityModel activityModel) {
        // The loader is destroyed on every result so later requests start over; a null model then
        // clears the unseen flag and stops.
        loaderManager.destroyLoader(loaderId);
        if (activityModel == null) {
            setRedPointVisible(false);
            return;
        }
        try {
            // The flag is set when the stored URL differs from the model's; e.g. on a first run
            // nothing is stored, so "" is compared with the URL and the campaign counts as unseen.
            setRedPointVisible(!TextUtils.equals(preferences.getString(PREF_KEY_BULB_URL, ""), activityModel.url));
            if (activityModel.bitmap1 != null && activityModel.bitmap2 != null && useBulbImage) {
                StateListDrawable stateListDrawable = new StateListDrawable();
                // bitmap2 is the pressed image and bitmap1 the normal one; pressed is added first
                // because a state list picks the first matching entry and the empty state set
                // matches every state.
                stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), activityModel.bitmap2));
                stateListDrawable.addState(new int[]{}, new BitmapDrawable(getResources(), activityModel.bitmap1));
                // setBackground exists from API 16; older releases use setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >= 16) {
                    giftView.setBackground(stateListDrawable);
                } else {
                    giftView.setBackgroundDrawable(stateListDrawable);
                }
            } else if (defaultNormalBitmap != null && defaultPressedBitmap != null) {
                if (Build.VERSION.SDK_INT >= 16) {
                    giftView.setBackground(createStateDrawable(defaultNormalBitmap, defaultPressedBitmap));
                } else {
                    giftView.setBackgroundDrawable(createStateDrawable(defaultNormalBitmap, defaultPressedBitmap));
                }
            } else {
                // Last fallback when neither the model nor the defaults supply a full pair; here
                // the drawable is set as the image, not the background.
                giftView.setImageResource(R.drawable.xml_activity_gift);
            }


            if (showAnimation) {
                // The bounce starts half a second after binding.
                animHandler.sendEmptyMessageDelayed(0, 500);
            }

            giftView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SmallBulbsActivity.startActivity(context, activityModel.url, activityModel.title);
                    BulbTracker.track(context); // 添加统计
                    setRedPointVisible(false);
                    // Saving the tapped URL makes the next bind of the same campaign compare equal
                    // and leave the flag cleared.
                    preferences.edit().putString(PREF_KEY_BULB_URL, activityModel.url).apply();
                }
            });
        } catch (Exception e) {
            // Any failure while binding is only printed, and the view stays as far as binding got.
            e.printStackTrace();
        }
    }

    /**
     * Same layering as the model branch: bitmap2 for pressed, bitmap1 for every other state.
     */
    private StateListDrawable createStateDrawable(Bitmap bitmap1, Bitmap bitmap2) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(getResources(), bitmap2));
        stateListDrawable.addState(new int[]{}, new BitmapDrawable(getResources(), bitmap1));
        return stateListDrawable;
    }

    @Override
    public void onLoaderReset(Loader<ActivityModel> loader) {

    }

    /**
     * Built with the default constructor, so messages run on the looper of the thread that
     * constructs the view.
     */
    Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (giftView == null) {
                    return;
                }
                // Skips the bounce if the hosting activity is already finishing when the delayed
                // message arrives.
                if (context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }
                // Moves the view through the listed vertical pixel offsets over 900 ms: up 40,
                // back to rest, up 25, and settling at 0.
                ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(giftView, "translationY", -40, 0, -25, -25, 0, 0, -10, -5, 0);
                objectAnimator1.setDuration(900);
                objectAnimator1.start();
            } catch (Exception e) {

            }
        }
    };
}
