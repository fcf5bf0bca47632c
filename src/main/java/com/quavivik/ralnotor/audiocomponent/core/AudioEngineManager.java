/*
 * Keeps one shared audio component for the process and switches it between playback and recording
 * on request, with all state in static fields behind the single INSTANCE. initAudio must run
 * first: it stores the application and AudioManager that routing and focus calls need, and
 * registers the proximity sensor and the headset, Bluetooth, alarm and phone-state receivers.
 * createAudioEngine stops, resets or replaces the component depending on whether the engine type
 * or the caller's context hash changed, then sets route, mode and audio focus. Outside events stop
 * playback or recording through finishPlay and finishRecord, and releaseAudioEngine or
 * terminateAudio tear things down.
 */
package com.quavivik.ralnotor.audiocomponent.core;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.quavivik.ralnotor.audio.AudioComponent;
import com.quavivik.ralnotor.audiocomponent.R;

import java.lang.ref.WeakReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import common.AudioFileUtils;
import common.AudioFocusHelper;
import common.IAudio;
import common.IAudioChannelPermission;

public final class AudioEngineManager implements IAudio {
  private static @Nullable
  Application app;
  private static @Nullable
  AudioManager mAudioManager;

  private static final int ROUTE_SPEAKER = 0;//使用扬声器
  private static final int ROUTE_EAR_PHONE = 1;//使用听筒
  private static final int ROUTE_BLUETOOTH = 2;//使用蓝牙
  /**
   * Passed by the proximity listener when the phone is near; in applyAudioRoute it turns
   * speakerphone off and, being equal to headsetRoute, also switches the mode to
   * MODE_IN_COMMUNICATION.
   */
  private static int headsetRoute = 3;
  /**
   * Last route announced by a toast; starting at ROUTE_SPEAKER means the first switch to the
   * speaker while playing shows no toast.
   */
  private static int lastRoute = ROUTE_SPEAKER;

  private static SensorManager mSensorManager;
  private static Sensor myProximitySensor;
  private static String ALARM_ALERT_INTENT_ACTION = "com.android.deskclock.ALARM_ALERT";
  private static final String TAG = AudioEngineManager.class.getSimpleName();

  private static @Nullable
  PhoneStateReceiver mPhoneStateReceiver;
  private static @Nullable PhoneStateReceiver.OnCallStateChangeListener mCallStateListener;
  private static @Nullable AudioComponent mCurrentAudioComponent;
  private static AudioEngineType mCurrentAudioEngineType = AudioEngineType.PLAYER;

  /**
   * Hash code of the context that last called createAudioEngine; a different hash is treated as a
   * different caller.
   */
  private static int mCurrentContextKey;
  private static @Nullable
  IAudioChannelPermission mIAudioChannelPermission;

  /**
   * Set true just before a recording stop in stopAudioRecord or finishRecord; cleared by
   * releaseAudioEngine or the setter.
   */
  private static boolean mRecordStopByUserSystemCase;
  private static boolean mIsDebug;
  /**
   * Starts true so the first registerListener call runs; it is cleared only at the end of a
   * registration that threw nothing.
   */
  private static boolean mReceiversUnregistered = true;

  /**
   * Acts only while the component is playing: a reading of 0.0 counts as near and picks
   * headsetRoute, any other reading goes back to the speaker. It routes with the static app, which
   * is null when initAudio got no Application.
   */
  private static final SensorEventListener PROXIMITY_SENSOR_EVENT_LISTENER = new SensorEventListener() {
    @Override
    public void onSensorChanged(@NotNull SensorEvent event) {
      if (mCurrentAudioComponent != null && mCurrentAudioComponent.isPlaying()) {
        if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
          if (event.values[0] == 0.0f) {
            Log.d(TAG, "near to headphone");
            applyAudioRoute(app, headsetRoute);
          } else {
            Log.d(TAG, "far away head_phone");
            applyAudioRoute(app, ROUTE_SPEAKER);
          }
        }
      }
    }

    @Override
    public void onAccuracyChanged(@NotNull Sensor sensor, int accuracy) {

    }
  };
  private static final AudioFocusListener focusChangeListener = AudioFocusListener.INSTANCE;
  /**
   * An alarm stops both playback and recording, each only if currently active.
   */
  private static final BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
      if (ALARM_ALERT_INTENT_ACTION.equals(intent.getAction())) {
        if (INSTANCE.isUsing()) {
          INSTANCE.finishPlay(context, "alarmReceiver");
          INSTANCE.finishRecord(context, "alarmReceiver");
        }
      }
    }
  };
  /**
   * Any headset plug broadcast, plugged or unplugged, stops playback; recording continues.
   */
  private static final BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
      if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
        if (INSTANCE.isUsing()) {
          INSTANCE.finishPlay(context, "headsetReceiver");
        }
      }
    }
  };

  /**
   * Any Bluetooth adapter state change stops playback only.
   */
  private static final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
      if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
        if (INSTANCE.isUsing()) {
          INSTANCE.finishPlay(context, "bluetoothReceiver");
        }
      }
    }
  };

  /**
   * Declared after the receivers; they read INSTANCE only when a broadcast arrives, after class
   * initialisation has finished.
   */
  public static final AudioEngineManager INSTANCE = new AudioEngineManager();

  private AudioEngineManager() {
  }

  public void setCurrentContextKey(int key) {
    mCurrentContextKey = key;
  }

  public int getCurrentContextKey() {
    return mCurrentContextKey;
  }

  @Nullable
  public IAudioChannelPermission getAudioChannelPermission() {
    return mIAudioChannelPermission;
  }

  public void setAudioChannelPermission(@Nullable IAudioChannelPermission audioChannelPermission) {
    mIAudioChannelPermission = audioChannelPermission;
  }

  public void setRecordStopByUserSystemCase(boolean stopByUserSystemCase) {
    mRecordStopByUserSystemCase = stopByUserSystemCase;
  }

  public boolean getRecordStopByUserSystemCase() {
    return mRecordStopByUserSystemCase;
  }

  public int getLast_route() {
    return lastRoute;
  }

  public void setLast_route(int last_route) {
    AudioEngineManager.lastRoute = last_route;
  }

  public void setDebug(boolean debug) {
    mIsDebug = debug;
  }

  public boolean isDebug () {
    return mIsDebug;
  }

  @Override
  public void initAudio(@NotNull Context app) {
    AudioEngineManager.app = app.getApplicationContext() instanceof Application ? (Application) app.getApplicationContext() : null;
    Object systemService = app.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    mAudioManager = systemService instanceof AudioManager ? (AudioManager) systemService : null;
    if (isUsing()) {
      requestAudioFocus(true);
    }
    registerListener(app.getApplicationContext());
  }

  @Nullable
  @Override
  public AudioComponent createAudioEngine(@NotNull Context context, @NotNull AudioEngineType type) {
    Log.d(TAG, "createAudioEngine context: " + context + ", type: " + type);
    // Callers are told apart only by context hash code, so two contexts with equal hashes count as
    // one caller.
    int contextKey = context.hashCode();
    // True only when both the engine type and the caller match. Example: the same screen asks for
    // RECORD after PLAYER, so the player is stopped below and shouldResetLastAudioEngine becomes
    // true.
    boolean typeTheSame = mCurrentAudioEngineType.equals(type) && mCurrentContextKey == contextKey;
    boolean shouldResetLastAudioEngine = false;
    if (!typeTheSame) {
      Log.d(TAG, "createAudioEngine will change AudioComponent, because: typeChange :"
          + !mCurrentAudioEngineType.equals(type) + ", contextKeyChange: " + (mCurrentContextKey != contextKey));
      switch (mCurrentAudioEngineType) {
        case PLAYER:
          if (mCurrentAudioComponent != null) {
            shouldResetLastAudioEngine = true;
            mCurrentAudioComponent.stopPlay();
          }
          break;
        case RECORD:
          if (mCurrentAudioComponent != null) {
            shouldResetLastAudioEngine = true;
            mCurrentAudioComponent.stopRecord();
          }
          break;
        default:
      }
    }
    // Reuse case: same caller. If the previous engine was stopped above, it is reused without
    // reset(); if type and caller both match, it is reset and reused. A different caller always
    // gets a fresh component, and the old one is stopped but not reset.
    if (mCurrentAudioComponent != null && mCurrentContextKey == context.hashCode()) {
      if (!shouldResetLastAudioEngine) {
        Log.d(TAG, "createAudioEngine reset last  mCurrentAudioComponent: " + mCurrentAudioComponent);
        mCurrentAudioComponent.reset();
      }
      Log.d(TAG, "createAudioEngine reset last audio and will reuse last mCurrentAudioComponent: " + mCurrentAudioComponent);
    } else {
      mCurrentAudioComponent = new AudioComponent();
      mCurrentAudioComponent.setDebug(mIsDebug);
      mCurrentAudioComponent.init(context.getApplicationContext());
    }
    // Stored after the comparisons above, so the next call compares against this request.
    mCurrentContextKey = contextKey;
    mCurrentAudioEngineType = type;

    // Playback forces the speaker route (still overridden by a connected headset or A2DP), warns
    // about low volume and takes transient focus; recording takes focus and resets the mode to
    // normal.
    if (mCurrentAudioEngineType.equals(AudioEngineType.PLAYER)) {
      applyAudioRoute(context.getApplicationContext(), ROUTE_SPEAKER);
      checkVolume(context.getApplicationContext());
      requestAudioFocus(true);
    } else { //record
      requestAudioFocus(true);
      if (mAudioManager != null) {
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
      }
    }
    return mCurrentAudioComponent;
  }

  @Override
  public void releaseAudioEngine(@Nullable Context releaseByContext, @Nullable String reason) {
    Log.d(TAG, "releaseAudioEngine currentAudioType: " + mCurrentAudioEngineType + ", releaseByContext: " + releaseByContext + " , reason: " + reason);
    if (mIAudioChannelPermission != null) {
      mIAudioChannelPermission.onAudioEngineReleased(releaseByContext, mCurrentAudioEngineType, reason);
    }
    if (mCurrentAudioComponent != null) {
      mCurrentAudioComponent.reset();
    }
    mCurrentAudioComponent = null;
    mRecordStopByUserSystemCase = false;
    requestAudioFocus(false);
  }

  @Override
  public void stopAudioRecord(@Nullable Context releaseByContext, @Nullable String reason) {
    Log.d(TAG, "stopAudio currentAudioType: " + mCurrentAudioEngineType + ", releaseByContext: " + releaseByContext + " , reason: " + reason);
    if (mCurrentAudioComponent != null && mCurrentAudioComponent.isRecording()) {
      // Set before stopRecord so it already reads true during that call; only stops an active
      // recording.
      mRecordStopByUserSystemCase = true;
      mCurrentAudioComponent.stopRecord();
    }
  }

  @NotNull
  @Override
  public AudioEngineType getCurrentAudioEngineType() {
    return mCurrentAudioEngineType;
  }

  @Override
  public void deleteAudioPlayer(@Nullable Context deleteByContext, @Nullable String url) {
    Log.d(TAG, "deleteAudioPlayer currentAudioType: " + mCurrentAudioEngineType + ", deleteByContext: " + deleteByContext + " , url: " + url);
    String sourcePath = url;
    // Remote URLs are mapped to their local file through AudioFileUtils, which needs a context;
    // without one the call returns without releasing. Local paths are compared as given.
    if (url != null && (url.startsWith("http") || url.startsWith("https") || url.startsWith("www"))) {
      if (deleteByContext == null) {
        return;
      }
      sourcePath = AudioFileUtils.getLocalFilePath(url, deleteByContext);
    }
    // Releases only when the current component has a non-empty source file equal to sourcePath; a
    // null url or no component never matches.
    if (!TextUtils.isEmpty(mCurrentAudioComponent != null ? mCurrentAudioComponent.getSourceFile() : null) && TextUtils.equals(mCurrentAudioComponent != null ? mCurrentAudioComponent.getSourceFile() : null, sourcePath)) {
      releaseAudioEngine(deleteByContext, "deleteAudioPlayer url: " + url);
    } else {
      Log.d(TAG, "deleteAudioPlayer fail, not match");
    }
  }

  @Override
  public void terminateAudio() {
    Log.d(TAG, "terminateAudio");
    if (mCurrentAudioComponent != null) {
      mCurrentAudioComponent.reset();
    }
    unregisterListener(app);
  }

  private void checkVolume(Context context) {
    // A missing AudioManager counts as volume 0. Example: music volume 1 shows the low-volume
    // toast, 2 does not.
    if ((mAudioManager != null ? mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0) <= 1 && context != null) {
      Toast.makeText(context, context.getString(R.string.cc_audio_volume_voice_low), Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Static because the proximity listener calls it from a static context.
   */
  private static void applyAudioRoute(Context context, int route) {
    if (mAudioManager != null) {
      // With A2DP or a wired headset on, the requested route is ignored: normal mode, speaker off,
      // no toast and lastRoute unchanged.
      boolean deviceIsConnected = mAudioManager.isBluetoothA2dpOn() || mAudioManager.isWiredHeadsetOn();
      if (deviceIsConnected) {
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setSpeakerphoneOn(false);
      } else {
        // 如果耳机和蓝牙没有连接的话
        mAudioManager.setSpeakerphoneOn(route == ROUTE_SPEAKER);
        // Only headsetRoute changes the mode; ROUTE_SPEAKER leaves the mode as it was.
        if (route == headsetRoute) {
          mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }
        // Toasts only while playing, so the speaker route set by createAudioEngine before playback
        // starts stays silent.
        if (mCurrentAudioComponent != null && mCurrentAudioComponent.isPlaying()) {
          INSTANCE.showSpeakerHeadSetToast(context , route);
        }
        Log.d(TAG, "audio manager set route:" + route);
      }
    }
  }

  private void showSpeakerHeadSetToast(Context context, int route) {
    // Shows a toast only on a change. Example: near, near, far gives a headset toast, nothing,
    // then a speaker toast.
    if (lastRoute == route) {
      return;
    }
    // Updated before the context check, so a null context still records the route without a toast.
    lastRoute = route;
    if (context != null) {
      if (route == ROUTE_SPEAKER) {
        Toast.makeText(context, context.getString(R.string.cc_audio_speaker_voice_play), Toast.LENGTH_SHORT).show();
      } else {
        Toast.makeText(context, context.getString(R.string.cc_audio_headset_voice_play), Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Does nothing until initAudio has found an AudioManager. Abandoning focus also resets the mode
   * to normal, undoing MODE_IN_COMMUNICATION from the earpiece route.
   */
  public void requestAudioFocus(boolean focus) {
    AudioManager am = mAudioManager;
    if (am != null) {
      if (focus) {
        AudioFocusHelper.getInstance(app).requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
      } else {
        AudioFocusHelper.getInstance(app).abandonAudioFocus(focusChangeListener);
        am.setMode(AudioManager.MODE_NORMAL);
      }
    }
  }

  /**
   * Package-private so AudioFocusListener can call it; the context is only logged, so null is
   * accepted.
   */
  void finishPlay(Context context, String reason) {
    Log.d(TAG, "finishPlay context: " + context + " reason:" + reason);
    if (mCurrentAudioComponent != null && mCurrentAudioComponent.isPlaying()) {
      mCurrentAudioComponent.stopPlay();
    }
  }

  private void finishRecord(Context context, String reason) {
    Log.d(TAG, "finishRecord context: " + context + " reason:" + reason);
    if (mCurrentAudioComponent != null && mCurrentAudioComponent.isRecording()) {
      mRecordStopByUserSystemCase = true;
      mCurrentAudioComponent.stopRecord();
    }
  }

  /**
   * True while the component exists and is either playing or recording.
   */
  boolean isUsing() {
    return (mCurrentAudioComponent != null && mCurrentAudioComponent.isPlaying() ||
        (mCurrentAudioComponent != null && mCurrentAudioComponent.isRecording()));
  }

  /**
   * Registers everything once per unregistered state; each receiver registration catches its own
   * error.
   */
  private void registerListener(Context context) {
    try {
      if (!mReceiversUnregistered) {
        return;
      }
      // A null context leaves mSensorManager null, so no sensor is registered.
      bindSensorEventListener(context);
      IntentFilter localIntentFilter;
      if (context != null) {
        registerReceiverSafely(context, headsetReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
      }
      if (context != null) {
        registerReceiverSafely(context, bluetoothReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
      }
      if (context != null) {
        registerReceiverSafely(context, alarmReceiver, new IntentFilter(ALARM_ALERT_INTENT_ACTION));
      }
      localIntentFilter = new IntentFilter();
      localIntentFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
      // Created once and reused. The call-state listener captures the context passed to this
      // registration.
      if (mPhoneStateReceiver == null) {
        mPhoneStateReceiver = new PhoneStateReceiver();
      }
      if (mPhoneStateReceiver != null) {
        // Phone call state changes stop recording first, then playback. The receiver holds this
        // listener only weakly, so the engine keeps it in mCallStateListener.
        mPhoneStateReceiver.setOnCallStateChangeListener(mCallStateListener = new PhoneStateReceiver.OnCallStateChangeListener() {
          @Override
          public void onCallStateChange(@Nullable String action) {
            if (isUsing()) {
              finishRecord(context, "OnCallStateChangeListener onCallStateChange");
              finishPlay(context, "OnCallStateChangeListener onCallStateChange");
            }
          }
        });
      }
      if (context != null) {
        registerReceiverSafely(context, mPhoneStateReceiver, localIntentFilter);
      }
      // Reached only if nothing above threw; otherwise the flag stays true and the next initAudio
      // tries again.
      mReceiversUnregistered = false;
    } catch (Exception e) {
      Log.e(TAG, "registerListener failed", e);
    }
  }

  private void unregisterListener(Context context) {
    try {
      unbindSensorEventListener();
      if (context != null) {
        unregisterReceiverSafely(context, headsetReceiver);
      }
      if (context != null) {
        unregisterReceiverSafely(context, bluetoothReceiver);
      }
      if (context != null) {
        unregisterReceiverSafely(context, alarmReceiver);
      }
      if (context != null) {
        unregisterReceiverSafely(context, mPhoneStateReceiver);
      }
      // Each receiver is unregistered on its own, so one failure does not keep the others
      // registered. If the sensor step throws, registerListener stays blocked.
      mReceiversUnregistered = true;
    } catch (Exception e) {
      //ignored
    }
  }

  private static void registerReceiverSafely(Context context, BroadcastReceiver receiver, IntentFilter filter) {
    try {
      context.registerReceiver(receiver, filter);
    } catch (Exception e) {
      Log.e(TAG, "registerReceiver failed: " + receiver, e);
    }
  }

  private static void unregisterReceiverSafely(Context context, BroadcastReceiver receiver) {
    try {
      context.unregisterReceiver(receiver);
    } catch (Exception e) {
      Log.e(TAG, "unregisterReceiver failed: " + receiver, e);
    }
  }

  /**
   * Stores the sensor manager and proximity sensor that unbindSensorEventListener needs later.
   */
  private void bindSensorEventListener(Context context) {
    try {
      Object systemService = context != null ? context.getSystemService(Context.SENSOR_SERVICE) : null;
      mSensorManager = systemService instanceof SensorManager ? (SensorManager) systemService : null;
      myProximitySensor = mSensorManager != null ? mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY) : null;
      if (mSensorManager != null) {
        mSensorManager.registerListener(PROXIMITY_SENSOR_EVENT_LISTENER, myProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
      }
    } catch (Exception e) {  //ignore
      // Fallback after a failed registration: unregister if a sensor exists, then try registering
      // once more, ignoring errors from both.
      try {
        if (myProximitySensor != null && mSensorManager != null) {
          mSensorManager.unregisterListener(PROXIMITY_SENSOR_EVENT_LISTENER);
        }
      } catch (Exception e1) {
        //ignored
      }
      try {
        if (mSensorManager != null) {
          mSensorManager.registerListener(PROXIMITY_SENSOR_EVENT_LISTENER, myProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
      } catch (Exception e1) {
        //ignored
      }
    }
  }


  private void unbindSensorEventListener() {
    try {
      // Unregisters only when a proximity sensor was found during binding.
      if (myProximitySensor != null && mSensorManager != null) {
        mSensorManager.unregisterListener(PROXIMITY_SENSOR_EVENT_LISTENER);
      }
    } catch (Exception e) {
      //ignored
    }
  }

  /**
   * Forwards each received action to a weakly held listener; if none was set or it has been
   * collected, the broadcast is dropped.
   */
  public static final class PhoneStateReceiver extends BroadcastReceiver {
    private WeakReference<OnCallStateChangeListener> mOnCallStateChangeListener;

    public PhoneStateReceiver() {
      super();
    }

    public void setOnCallStateChangeListener(@NotNull OnCallStateChangeListener listener) {
      mOnCallStateChangeListener = new WeakReference<>(listener);
    }

    @Override
    public void onReceive(@NotNull Context context, @NotNull Intent intent) {
      if (mOnCallStateChangeListener != null) {
        OnCallStateChangeListener listener = mOnCallStateChangeListener.get();
        if (listener != null) {
          listener.onCallStateChange(intent.getAction());
        }
      }
    }

    public interface OnCallStateChangeListener {
      void onCallStateChange(@Nullable String action);
    }
  }
}
