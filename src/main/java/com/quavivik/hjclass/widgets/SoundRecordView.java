/*
 * A press-and-hold voice recorder widget: holding the central button records an .amr file to a
 * fixed path, releasing it stops recording, and later taps toggle playback of that file. A single
 * state field drives every transition in the touch listener and every visual change in updateUi,
 * so each state change is followed by a call to updateUi. While recording, two handler loops run:
 * one polls the recorder's amplitude every 100 ms to swap the pulse image, and one refreshes a
 * countdown every 200 ms and stops recording at the 181-second limit. During playback, a third
 * loop feeds the player position into the inner ring view, and results are reported to an optional
 * RecordListener.
 */
package com.quavivik.hjclass.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.permissiondispatcher.PermissionItem;

import java.io.File;
import java.util.Random;

import o.AccountManager2;
import o.AppLogger;
import o.AudioRecorder;
import o.DateUtils;
import o.FileStorage;
import o.PermissionDispatchCallback;
import o.PermissionDispatcher;
import o.PermissionUtils;

public class SoundRecordView extends RelativeLayout {
    /**
     * 语音录制回调
     */
    public interface RecordListener {
        /**
         * Receives code -1 and a fixed message.
         */
        void soundRecordError(int code, String msg);

        /**
         * Called from reset(), which runs both on a user reset and when a recording is discarded
         * for being under one second.
         */
        void soundRecordReset();

        /**
         * Receives the shared file path, and only for recordings that lasted at least one second.
         */
        void soundRecordSusses(String mp3path);
    }

    private Button resetButton;
    private TextView secondsText;
    private Context context = null;
    private static final String TAG = "SoundRecordView";
    private AudioRecorder recorder;
    private TextView bottomPrompt;
    private MediaPlayer mediaPlayer;
    private RelativeLayout recordButton;
    private TextView countdownText;// 倒计时
    /**
     * Built once in initialize and reused for every recording; reset deletes the file but keeps
     * the path.
     */
    private String filePath;
    private CircleProgressView progressView;
    private ImageView pulseImage;
    private ImageView buttonImage;
    private ImageView icon;
    /**
     * STATE_ERROR is never assigned to state; countdownHandler uses it as the message code for the
     * too-short warning.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_STOPPED = 1;
    public static final int STATE_RECORDING = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    private LinearLayout progressContainer;
    private int state = STATE_IDLE;
    /**
     * Both handlers bind to the looper of the constructing thread, so their runnables run there.
     */
    private Handler amplitudeHandler = new Handler();
    private Handler timerHandler = new Handler();
    /**
     * Wall-clock start time, read by the countdown and by the one-second minimum check in
     * stopRecording.
     */
    private long recordStartTime;
    /**
     * Delay in milliseconds between amplitude polls, not a progress increment.
     */
    private static final int PROGRESS_STEP = 100;
    private static final int MAX_RECORD_SECONDS = 181;
    /**
     * When more seconds remain than this, the countdown shows elapsed time; at or below it, the
     * text switches to seconds left.
     */
    private static final int COUNTDOWN_THRESHOLD = 20;
    /**
     * Length of the recorded file, read in updateUi on entering STATE_STOPPED; it serves as the
     * ring's maximum during playback.
     */
    private int durationMillis = 0;
    private RecordListener listener;
    /**
     * countdownTask also sets this at the time limit, so the finger's later release does not start
     * playback; only the next ACTION_DOWN with permission present clears it.
     */
    private boolean permissionPending = false;  // 是否等待权限，如果在等待权限状态，action up不处理

    public SoundRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public SoundRecordView(Context context) {
        this(context, null);
    }

    public void setSoundRecordlistener(RecordListener l) {
        listener = l;
    }

    /**
     * The file name is <userId>_<yyyyMMddHHmmss>_<0..9998>.amr under the audio directory.
     * findViews must run before updateUi because updateUi writes to every view.
     */
    public void initialize() {
        LayoutInflater llif = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        llif.inflate(R.layout.sound_record_view, this);
        Random r = new Random();
        String uid = AccountManager2.getUserId() + "";
        String time = DateUtils.format(System.currentTimeMillis(), "yyyyMMddHHmmss");
        String mp3 = uid + "_" + time + "_" + r.nextInt(9999) + ".amr";
        filePath = FileStorage.getAudioDir() + mp3;
        findViews();
        updateUi();
    }

    public int getDurationMillis() {
        return durationMillis;
    }

    private void findViews() {
        pulseImage = (ImageView) findViewById(R.id.sound_pulse);
        buttonImage = (ImageView) findViewById(R.id.progress_future);
        icon = (ImageView) findViewById(R.id.ico);
        progressContainer = (LinearLayout) findViewById(R.id.lin_progress);
        recordButton = (RelativeLayout) findViewById(R.id.bt_record);
        bottomPrompt = (TextView) findViewById(R.id.tx_bottom_prompt);
        resetButton = (Button) findViewById(R.id.bt_reset);
        secondsText = (TextView) findViewById(R.id.tx_seconds);
        countdownText = (TextView) findViewById(R.id.tx_countdown);
        progressView = new CircleProgressView(context);
        progressContainer.addView(progressView);
        // The ring copies the button image's size and centre, so the arc lines up with the button.
        progressView.setProgressFuture(buttonImage);
        recorder = new AudioRecorder();
        recordButton.setOnTouchListener(recordTouchListener);
        resetButton.setOnClickListener(resetClickListener);
    }

    /**
     * 录音回调
     */
    private void notifyListener(int type, String... param) {
        if (listener == null) {
            return;
        }
        if (type == 1 && param != null && param.length > 0) {
            listener.soundRecordSusses(param[0]);
        }
        if (type == 0) {
            listener.soundRecordReset();
        }

        if (type == -1) {
            listener.soundRecordError(-1, "出错");
        }
    }

    /**
     * Same mapping as notifyListener without the success case, so it needs no path argument.
     */
    private void notifyResetOrError(int type) {
        if (listener == null) {
            return;
        }
        if (type == 0) {
            listener.soundRecordReset();
        }

        if (type == -1) {
            listener.soundRecordError(-1, "出错");
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * state is set before updateUi so the idle layout is drawn; the file is deleted before the
     * listener hears about the reset.
     */
    public void reset() {
        state = STATE_IDLE;
        updateUi();
        FileStorage.deleteFile(filePath);
        notifyResetOrError(0);
        release();
    }

    /**
     * Stops the player if it is running, then frees it; safe to call when no player exists.
     */
    public void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Runs on finger release. In PAUSED, the player was already released, so resuming starts
     * playback again from the start of the file.
     */
    private void togglePlayback() {
        switch (state) {
            case STATE_IDLE:
                break;
            case STATE_RECORDING:
                // state changes before stopRecording so its IDLE guard passes.
                state = STATE_STOPPED;
                stopRecording();
                break;
            case STATE_STOPPED:
                state = STATE_PLAYING;
                startPlaying();
                break;
            case STATE_PLAYING:
                state = STATE_PAUSED;
                releasePlayer();
                break;
            case STATE_PAUSED:
                state = STATE_PLAYING;
                startPlaying();
                break;
        }
    }

    /**
     * Only IDLE starts a recording; in any other state this returns true without doing anything,
     * so a press in STOPPED just redraws and the release then starts playback.
     */
    private boolean startRecording() {
        try {
            switch (state) {
                case STATE_IDLE:
                    state = STATE_RECORDING;
                    beginRecording();
                    break;
                default:
                    break;
            }
        } catch (RuntimeException e) { //手机已经停止录音权限，
            recorder.release();
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Any previous player is freed first, so at most one player holds the file. prepare() is
     * synchronous, and the progress loop starts 50 ms later.
     */
    private void startPlaying() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnCompletionListener(completionListener);
        try {
            this.mediaPlayer.setDataSource(filePath);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            progressHandler.sendEmptyMessageDelayed(0, 50);
        } catch (Exception e) {
            // perhaps we don't have a file to play
        }
    }

    /**
     * ACTION_DOWN starts recording and ACTION_UP advances the state machine; other actions are
     * ignored.
     */
    OnTouchListener recordTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    AppLogger.debug(TAG, "action down");

                    if (PermissionUtils.isRuntimePermissionNeeded() && !PermissionUtils.hasPermissions(context, new String[]{"android.permission.RECORD_AUDIO"})) {
                        // Both callbacks are empty, so after a grant nothing starts; the user must
                        // press again, which re-runs this check.
                        PermissionDispatcher.with(context).request(new PermissionItem("android.permission.RECORD_AUDIO").rationalMessage(context.getString(R.string.permission_audio)).needGotoSetting(true), new PermissionDispatchCallback() {
                            @Override
                            public void permissionGranted() {

                            }

                            @Override
                            public void permissionDenied() {

                            }
                        });
                        permissionPending = true;
                        return false;  // 返回false，view可能会吞掉move和up事件
                    } else {
                        permissionPending = false;
                    }

                    // On failure, state falls back to IDLE before the toast, so the next press can
                    // try again.
                    if (startRecording()) {
                        updateUi();
                    } else {
                        state = STATE_IDLE;
                        HJToast.show("录音权限已被禁止，请去设置中打开后再试");
                    }

                    break;
                case MotionEvent.ACTION_UP:
                    if (permissionPending) {  // 如果等待权限时，那么按钮不处理
                        break;
                    }

                    togglePlayback();
                    updateUi();
                    break;
            }
            // Returning true keeps this view receiving the rest of the gesture, including
            // ACTION_UP.
            return true;
        }
    };
    OnClickListener resetClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            reset();
        }
    };
    /**
     * Resets max from durationMillis on every tick. While playing, it reports the position 50 ms
     * ahead (one tick) and reschedules itself; setProgress clamps the value to max.
     */
    Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            progressView.setMax(durationMillis);
            if (state == STATE_PLAYING && mediaPlayer != null) {
                progressView.setProgress(mediaPlayer.getCurrentPosition() + 50);
                progressHandler.sendEmptyMessageDelayed(0, 50);
            } else if (state == STATE_STOPPED) {
                progressView.setProgress(durationMillis);
            }
        }
    };
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Returning to STOPPED re-reads the duration in updateUi and fills the ring, ready for
            // another tap to replay.
            state = STATE_STOPPED;
            updateUi();
            progressView.setProgress(durationMillis);
        }
    };
    /**
     * msg.what carries either the whole seconds remaining or STATE_ERROR for a recording shorter
     * than one second.
     */
    Handler countdownHandler = new Handler() {// 倒计时handler
        @Override
        public void handleMessage(Message msg) {
            String time;
            int current = msg.what;
            if (current == STATE_ERROR) {
                countdownText.setVisibility(VISIBLE);
                countdownText.setBackgroundResource(R.drawable.bbs_soundrecord_error);
                countdownText.setText("语音时间过短");
                countdownText.postDelayed(hideCountdownTask, 1000);
                return;
            } else {
                countdownText.setVisibility(VISIBLE);
                countdownText.setBackgroundResource(R.drawable.bbs_soundrecord_time);

                // Example: 175 seconds left gives 181 - 175 = 6, shown as 6''; 15 left shows the
                // seconds-left message with 15.
                if (current > COUNTDOWN_THRESHOLD) {
                    int currentTime = MAX_RECORD_SECONDS - current;
                    time = String.valueOf(currentTime) + "\'\'";
                    countdownText.setText(time);
                } else {
                    time = String.valueOf(current);
                    countdownText.setText("还可以录制" + time + "秒");
                }

                // Zero is reached only in the last second before the limit; the text hides a
                // second later.
                if (current == 0) {
                    countdownText.postDelayed(hideCountdownTask, 1000);
                }
                // Once recording has stopped, the last value stays visible for one second.
                if (state != STATE_RECORDING) {
                    countdownText.postDelayed(hideCountdownTask, 1000);
                }
            }
        }
    };
    private Runnable hideCountdownTask = new Runnable() {// 隐藏
        @Override
        public void run() {
            countdownText.setVisibility(INVISIBLE);
        }
    };
    /**
     * Runs every 200 ms while recording, computing elapsed time from recordStartTime.
     */
    private Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            long seconds = System.currentTimeMillis();
            long currentTime = seconds - recordStartTime;
            // At 181,000 ms or more, recording ends without waiting for the finger to lift.
            if (currentTime >= MAX_RECORD_SECONDS * 1000) {// 181 记录秒数程度
                permissionPending = true;
                stopRecording();
                state = STATE_STOPPED;
                updateUi();
                return;
            }
            // Integer division truncates: 5,300 ms elapsed leaves 175,700 ms, which gives 175
            // seconds.
            long t = (MAX_RECORD_SECONDS * 1000 - currentTime) / 1000;
            String a = String.valueOf(t);
            int time = Integer.parseInt(a);// 秒
            postCountdown(time);
            // The loop continues only while recording; otherwise it hides the text and removes any
            // pending run.
            if (state == STATE_RECORDING) {
                timerHandler.postDelayed(countdownTask, 200);
            } else {
                countdownText.postDelayed(hideCountdownTask, 1000);
                timerHandler.removeCallbacks(countdownTask);
            }
        }
    };

    /**
     * Sends the seconds value as the message code, so countdownHandler receives it in msg.what.
     */
    private synchronized void postCountdown(int time) {
        countdownHandler.sendEmptyMessage(time);
    }

    /**
     * Unlike release(), this does not call stop() first; togglePlayback uses it to pause.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    /**
     * Shows the views for the current state; STATE_PLAYING and STATE_PAUSED only change the two
     * button images.
     */
    private void updateUi() {
        switch (state) {
            case STATE_IDLE:
                buttonImage.setImageResource(R.drawable.bbs_soundbtn);
                icon.setImageResource(R.drawable.bbs_soundrecord);
                progressView.setProgress(0);
                secondsText.setText("");
                countdownText.setVisibility(INVISIBLE);
                bottomPrompt.setText("长按开始录音");
                bottomPrompt.setVisibility(VISIBLE);
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime0);
                resetButton.setVisibility(GONE);
                pulseImage.setVisibility(View.VISIBLE);
                break;
            case STATE_STOPPED:
                buttonImage.setImageResource(R.drawable.bbs_soundbtn);
                icon.setImageResource(R.drawable.bbs_soundplay);
                // The ring fills to its previous max, which is set before durationMillis is
                // recomputed on the next line.
                progressView.setProgress(progressView.getMax());
                bottomPrompt.setVisibility(GONE);
                resetButton.setVisibility(VISIBLE);
                durationMillis = getAudioDuration();
                // Integer division truncates: 4,900 ms shows as 4".
                secondsText.setText(durationMillis / 1000 + "\"");
                countdownText.setVisibility(INVISIBLE);
                pulseImage.setVisibility(View.GONE);
                break;
            case STATE_RECORDING:
                buttonImage.setImageResource(R.drawable.bbs_soundbtn_pressed);
                icon.setImageResource(R.drawable.bbs_soundrecord_pressed);
                bottomPrompt.setVisibility(VISIBLE);
                resetButton.setVisibility(GONE);
                // The ring stays full for the whole recording; it only tracks position during
                // playback.
                progressView.setProgress(progressView.getMax());
                bottomPrompt.setText("松开停止录音");
                break;
            case STATE_PLAYING:
                buttonImage.setImageResource(R.drawable.bbs_soundbtn_pressed);
                icon.setImageResource(R.drawable.bbs_soundpause);
                break;
            case STATE_PAUSED:
                buttonImage.setImageResource(R.drawable.bbs_soundbtn);
                icon.setImageResource(R.drawable.bbs_soundplay);
                break;
        }
    }

    /**
     * Opens the file in a separate, throwaway player to read its length. It returns 0 on failure
     * or a negative duration, and always frees the player.
     */
    private int getAudioDuration() {
        MediaPlayer m = new MediaPlayer();
        try {
            m.setDataSource(filePath);
            m.prepare();
            int durationMillis = m.getDuration();
            if (durationMillis < 0) {
                durationMillis = 0;
            }
            return durationMillis;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            m.release();
        }

        return 0;
    }

    /**
     * Order matters: the directory must exist before the recorder opens the file, and the start
     * time is taken right after recording begins, for the countdown and the minimum-length check.
     */
    public void beginRecording() {
        ensureParentDirExists();
        recorder.start(filePath);
        amplitudeHandler.postDelayed(amplitudeTask, PROGRESS_STEP);
        recordStartTime = System.currentTimeMillis();
        timerHandler.postDelayed(countdownTask, 200);
    }

    /**
     * Returns early in IDLE, which covers a reset that has already happened.
     */
    public void stopRecording() {
        if (state == STATE_IDLE) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        recorder.stop();
        // Anything under 1,000 ms is discarded: the countdown loop stops, reset() deletes the file
        // and notifies a reset, and a warning follows.
        if (currentTime - recordStartTime < 1000) {
            timerHandler.removeCallbacks(countdownTask);
            reset();
            // Sent after reset so the warning is shown over the idle layout rather than hidden by
            // it.
            postCountdown(STATE_ERROR);
            return;
        }
        notifyListener(1, filePath);
    }

    private void ensureParentDirExists() {
        File f = new File(filePath);
        // mkdirs also creates any missing parent folders above the audio directory.
        if (f.getParentFile() != null && !f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
    }

    /**
     * Polls every PROGRESS_STEP ms while recording and stops once state changes.
     */
    private Runnable amplitudeTask = new Runnable() {
        @Override
        public void run() {
            double amplitude = recorder.getAmplitude();
            updateAmplitudeIcon(amplitude);
            if (state == STATE_RECORDING) {
                amplitudeHandler.postDelayed(amplitudeTask, PROGRESS_STEP);
            } else {
                amplitudeHandler.removeCallbacks(amplitudeTask);
            }
        }
    };

    /**
     * The amplitude is truncated to an int: for example, 5.7 becomes 5, which selects anime4;
     * values of 12 or more, or negative values, fall back to anime0.
     */
    private void updateAmplitudeIcon(double amplitude) {
        switch ((int) amplitude) {
            case 0:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime0);
                break;
            case 1:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime1);
                break;
            case 2:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime1);
                break;
            case 3:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime2);
                break;
            case 4:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime3);
                break;
            case 5:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime4);
                break;
            case 6:
            case 7:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime5);
                break;
            case 8:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime6);
                break;
            case 9:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime7);
                break;
            case 10:
            case 11:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime8);
                break;
            default:
                pulseImage.setImageResource(R.drawable.bbs_soundrecord_anime0);
                break;
        }
    }

    // 进度条
    class CircleProgressView extends View {

        /**
         * The view whose size sets the ring geometry; when it is null, this view's own size is
         * used.
         */
        private View progressFuture;

        private Paint paint = new Paint();// 画笔

        private int circleColor = Color.parseColor("#49B849");

        private float roundWidth = 80;// 圆环的宽度

        /**
         * Default until setMax is called; playback replaces it with the duration in milliseconds.
         */
        private int max = 60;// 进度的最大值

        private int progress = 0;// 当前进度

        /**
         * Radius of the arc's centre line, measured from the centre.
         */
        private int arcOffset;// 圆弧半径

        private int centerX;

        public void setProgressFuture(View progressFuture) {
            this.progressFuture = progressFuture;
        }

        private int centerY;

        public CircleProgressView(Context context) {
            this(context, null);
        }

        public CircleProgressView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            postInvalidate();
        }

        /**
         * Example for a 200 px wide source: centre 100, stroke width 100 and arcOffset 100 - 50 =
         * 50. The 100 px stroke centred on radius 50 covers radii 0 to 100, so the arc fills a pie
         * slice rather than a thin ring.
         */
        private void updateGeometry() {
            if (progressFuture != null) {
                centerX = progressFuture.getWidth() / 2;
                centerY = progressFuture.getHeight() / 2;
                roundWidth = progressFuture.getWidth() / 2;
            } else {
                centerX = getWidth() / 2;
                centerY = getHeight() / 2;
                roundWidth = getWidth() / 2;
            }
            arcOffset = (int) (centerX - roundWidth / 2.0f);
            paint.setColor(circleColor);
            paint.setStyle(Paint.Style.STROKE);
            // The stroke width equals half the source width, as computed above.
            paint.setStrokeWidth(roundWidth);// 设置圆环的宽百
            paint.setAntiAlias(true); // 消除锯齿
        }

        private RectF arcBounds = new RectF();

        // 绘制的方法
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            updateGeometry();
            /* 画出进度条圆环 */
            // 画出圆环
            arcBounds.left = centerX - arcOffset;
            arcBounds.top = centerY - arcOffset;
            arcBounds.right = arcOffset * 2 + (centerX - arcOffset);
            arcBounds.bottom = arcOffset * 2 + (centerY - arcOffset);
            // Example: progress 1,500 of max 3,000 sweeps 360 * 0.5 = 180 degrees, from the top
            // round to the bottom.
            canvas.drawArc(arcBounds, -90, 360 * ((float) progress / max), false, paint); // 根据进度画圆弧
        }

        public synchronized int getMax() {
            return max;
        }

        /**
         * 设置进度的最大值
         */
        public synchronized void setMax(int max) {
            if (max < 0) {
                throw new IllegalArgumentException("max not less than 0");
            }
            this.max = max;
        }

        public synchronized int getProgress() {
            return progress;
        }

        /**
         * 设置进度，此为线程安全控件，由于考虑多线的问题，需要同步 刷新界面调用postInvalidate()能在非UI线程刷新
         */
        public synchronized void setProgress(int progress) {
            if (progress < 0) {
                throw new IllegalArgumentException("progress not less than 0");
            }
            if (progress > max) {
                progress = max;
            }
            // After the clamp above, this condition always holds.
            if (progress <= max) {
                this.progress = progress;
                postInvalidate();
            }
        }

        /**
         * Counts from 0 to end in steps of 1, one every 50 ms, on a new background thread; for
         * example, end 60 takes about three seconds.
         */
        public void setProgressDynamic(final int end) {
            this.progress = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (progress <= end) {
                        try {
                            setProgress(progress);
                            Thread.sleep(50);
                            progress++;
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }

        public int getCircleColor() {
            return circleColor;
        }

        /**
         * Takes effect on the next draw, because updateGeometry reapplies the colour to the paint.
         */
        public void setCricleColor(int circleColor) {
            this.circleColor = circleColor;
        }

        public float getRoundWidth() {
            return roundWidth;
        }

        /**
         * updateGeometry overwrites this value from the source width on every draw.
         */
        public void setRoundWidth(float roundWidth) {
            this.roundWidth = roundWidth;
        }

    }
}
