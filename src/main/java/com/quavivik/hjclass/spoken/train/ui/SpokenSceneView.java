/*
 * Shows one line of a scene and, for the robot's lines, drives playback through the shared
 * OralAudioPlayer. bind must come first, since it sets the line, its index and whether the user
 * speaks it. The host then moves focus with setFocus, asks isFinished to know when to go on, and
 * hears about playback by index through the SceneAudioListener. audioDone keeps a robot line from
 * playing again on later focus or resume, while replay plays regardless; playing records whether
 * this view started audio, so stopAudio stops the shared player only then.
 */
package com.quavivik.hjclass.spoken.train.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.hjclass.R;
import com.quavivik.hjclass.network.model.SpokenQuestionBean;
import com.quavivik.hjclass.network.model.SpokenQuestionResultBean;

import common.ImageDisplayUtils;
import common.OralAudioPlayer;

/**
 * One sentence of a multi-sentence scene: the speaker's avatar, the sentence and its translation.
 * The robot's sentences play their audio when focused; the user's wait for the recording. After the
 * roles are exchanged the user speaks the robot's lines and the robot the user's.
 */
public class SpokenSceneView extends LinearLayout {

    public interface SceneAudioListener {
        void onAudioStart(int index);

        void onAudioStop(int index);

        void onDownloadFailed(int index);

        void onPlayFailed(int index);
    }

    private final ImageView avatarView;
    private final TextView textView;
    private final TextView translationView;
    private final View recordingView;
    private SceneAudioListener callback;
    private SpokenQuestionBean item;
    private int index;
    private boolean userLine;
    private boolean focused;
    /**
     * Set only when playback completes; a failed download or play leaves it false, so the next
     * focus or resume tries again.
     */
    private boolean audioDone;
    /**
     * True from play until completion, failure or stopAudio.
     */
    private boolean playing;

    public SpokenSceneView(Context context) {
        this(context, null);
    }

    public SpokenSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_spoken_scene, this, true);
        avatarView = findViewById(R.id.scene_avatar);
        textView = findViewById(R.id.scene_text);
        translationView = findViewById(R.id.scene_translation);
        recordingView = findViewById(R.id.scene_recording);
    }

    public void setCallback(SceneAudioListener callback) {
        this.callback = callback;
    }

    /** Shows sentence index of the scene; with hasChangedRole the roles are exchanged. */
    public void bind(SpokenQuestionResultBean bean, int index, boolean hasChangedRole) {
        this.index = index;
        item = bean.items.get(index);
        // Exclusive or: a robot line (isUser false) with roles exchanged gives true, so the user
        // speaks it; with no exchange each line keeps its own speaker.
        userLine = item.isUser != hasChangedRole;
        ImageDisplayUtils.displayImage(userLine ? bean.userAvatar : bean.robotAvatar, avatarView,
                ImageDisplayUtils.buildDisplayOptions(R.drawable.common_blankuser));
        textView.setText(item.questionText);
        translationView.setText(item.questionTranslation);
        // The selected state marks the user's lines for the layout to style.
        setSelected(userLine);
    }

    public boolean isUserLine() {
        return userLine;
    }

    public void setFocus(boolean focus) {
        focused = focus;
        // Focus starts audio only on a robot line not yet heard, and losing focus doesn't stop it;
        // stopAudio does.
        if (focus && !userLine && !audioDone) {
            play();
        }
    }

    /** Focused and done: the user's sentence is ready to be recorded, the robot's has been heard. */
    public boolean isFinished() {
        return focused && (userLine || audioDone);
    }

    public void replay() {
        // Plays even a line already heard.
        play();
    }

    /** Plays again the audio that leaving the screen stopped. */
    public void resumePlay() {
        if (focused && !userLine && !audioDone) {
            play();
        }
    }

    public void stopAudio() {
        if (playing) {
            playing = false;
            OralAudioPlayer.getInstance().stop();
        }
    }

    public void showRecording() {
        recordingView.setVisibility(VISIBLE);
    }

    public void resetStatus() {
        // Only hides the recording mark; focus and audio state are unchanged.
        recordingView.setVisibility(GONE);
    }

    private void play() {
        // playing is set before the player is asked, so stopAudio works even if called before
        // onStart arrives.
        playing = true;
        OralAudioPlayer.getInstance().play(getContext(), item.questionAudio, new OralAudioPlayer.Listener() {
            @Override
            public void onStart() {
                if (callback != null) {
                    callback.onAudioStart(index);
                }
            }

            @Override
            public void onComplete() {
                playing = false;
                audioDone = true;
                if (callback != null) {
                    callback.onAudioStop(index);
                }
            }

            @Override
            public void onDownloadFailed() {
                playing = false;
                if (callback != null) {
                    callback.onDownloadFailed(index);
                }
            }

            @Override
            public void onPlayFailed() {
                playing = false;
                if (callback != null) {
                    callback.onPlayFailed(index);
                }
            }
        });
    }
}
