/*
 * Adds note and question side panels and a shortcut tool to the class player inherited from
 * ZenreVanActivity. A tap on the note menu or the shortcut button stores whether playback was
 * running in nowPlayerStatus and pauses it. It then either shows a fragment inside the all_note
 * container or launches a note editor with isGotoNote set. Playback restarts from the stored state
 * when the shortcut popup closes, when a panel calls noteListBack, or in onResume after an editor
 * returns. A "closePlayerNote" broadcast hides the note list and can seek the player, and each
 * panel or popup open also posts a delayed screen capture over EventBus.
 */
package com.zenrevan.android;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.zenrevan.R;
import com.quavivik.note.NoteEditActivity;
import com.quavivik.note.NotePicEditActivity;
import com.quavivik.note.fragment.PlayerNoteIndexFragment;
import com.quavivik.note.question.QuestionIndexFragment;

import common.ActivityStatsTracker;
import core.BitmapCapture;
import common.BitmapEventFactory;
import core.ControlPanel;
import org.greenrobot.eventbus.EventBus;
import common.GuideHelper;
import common.NoteMenuView;
import com.quavivik.note.widget.LessonExperienceNoticeDialog;
import common.PermissionHelper;
import common.GotoDetailListener;
import common.PreferenceStore;
import common.ShortcutToolView;
import common.VoidCallback;

/**
 * Implements GotoDetailListener so the embedded panels can call noteListBack; the other two
 * callbacks do nothing here.
 */
public class HJClassPlayerNote extends ZenreVanActivity implements GotoDetailListener {
    private LinearLayout all_note;

    private Button shortcut_tool;
    private ImageView note_memu;

    private ShortcutToolView mShortcutToolView;
    private NoteMenuView mNoteMemuView;

    private Fragment questionFragment;
    private Fragment noteListFragment;

    private final String NOTE_LIST = "note_list";

    private ClosePlayerRightViewsReceiver closePlayerRightViewsReceiver;

    /**
     * Set when a note editor is launched from the shortcut popup. onResume reads it together with
     * nowPlayerStatus to restart playback once and then clears it, and the close item skips its
     * own restart while it is set.
     */
    private boolean isGotoNote = false;
    private View note_guide;

    /**
     * Playback state captured just before a panel or the shortcut popup pauses the player; it is
     * overwritten on every menu or shortcut tap and read when they close.
     */
    private boolean nowPlayerStatus;

    @Override
    protected void onInited() {
        // Registers the closePlayerNote receiver, which onDestroy unregisters, and then wires up
        // the note views.
        registerReceivers();
        setupView();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The guide appears only when the window gains focus, the shortcut button is visible
        // (setupView hides it on old API levels or tasted classes), and
        // PermissionHelper.checkPermission returns true for code 10105; its callback requests that
        // same code.
        if (hasFocus && shortcut_tool.getVisibility() == View.VISIBLE
                && PermissionHelper.checkPermission(HJClassPlayerNote.this, 10105)) {
            // Negated padding dimensions shift the guide left and up relative to the button.
            int offsetX = -getResources().getDimensionPixelOffset(R.dimen.padding_90_normal);
            int offsetY = -getResources().getDimensionPixelOffset(R.dimen.padding_20_normal);
            GuideHelper.showGuide(HJClassPlayerNote.this, shortcut_tool, 10105, offsetX, offsetY, new VoidCallback() {
                @Override
                public void onCall() {
                    PermissionHelper.requestPermission(HJClassPlayerNote.this, 10105);
                }
            });
        }

    }

    @Deprecated
    private void initNoteGuide() {
        note_guide = findViewById(R.id.note_guide);
        if (note_guide == null) {
            return;
        }
        boolean isFirstOpenNote = PreferenceStore.getBoolean(this, "is_show_note_guide", false);
        if (isFirstOpenNote) {
            note_guide.setVisibility(View.GONE);
        } else {
            note_guide.setVisibility(View.VISIBLE);
            PreferenceStore.putBoolean(this, "is_show_note_guide", Boolean.valueOf(true));
            note_guide.setOnClickListener(noteGuideGuideListener);
        }
    }

    View.OnClickListener noteGuideGuideListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            note_guide.setVisibility(View.GONE);
        }
    };

    private void setupView() {
        all_note = (LinearLayout) findViewById(R.id.all_note);
        shortcut_tool = (Button) findViewById(R.id.shortcut_tool);
        note_memu = (ImageView) findViewById(R.id.note_memu);

        // On API levels below 14, or when isTastedClass() is true, both note entry buttons are
        // hidden and no listeners are attached, so neither panel nor popup can be opened.
        if (Build.VERSION.SDK_INT < 14 || isTastedClass()) {
            note_memu.setVisibility(View.GONE);
            shortcut_tool.setVisibility(View.GONE);
        } else {
            all_note.setVisibility(View.VISIBLE);
            if (shortcut_tool != null) {
                shortcut_tool.setOnClickListener(shortcut_toolOnclick);
            }
            note_memu.setOnClickListener(noteMemuOnclickListener);
            // When the control panel's top bar hides, an open note menu popup is dismissed with
            // it; showing the bar needs no action.
            mControlPan.setTopBarListener(new ControlPanel.TopBarListener() {

                @Override
                public void onPanelShow() {

                }

                @Override
                public void onPanelHide() {
                    if (mNoteMemuView != null) {
                        if (mNoteMemuView.isShowing()) {
                            mNoteMemuView.dismiss();
                        }
                    }
                }
            });
        }



    }

    View.OnClickListener noteMemuOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The menu popup is created on the first tap and reused afterwards, anchored to the
            // note_memu icon.
            if (mNoteMemuView == null) {
                mNoteMemuView = new NoteMenuView(HJClassPlayerNote.this, mNoteMemuViewOnClickListener);
            }
            mNoteMemuView.show(note_memu);
        }
    };

    NoteMenuView.NoteMenuListener mNoteMemuViewOnClickListener = new NoteMenuView.NoteMenuListener() {

        @Override
        public void onMenuItemClick(int index) {
            // The popup closes before any panel change, whichever item was chosen.
            mNoteMemuView.dismiss();

            // 1: question list, 2: note list
            if (index == 1) {

                // The state is saved before pausing, so noteListBack later restarts playback only
                // if it had been running.
                nowPlayerStatus = extIsPlayingState();

                extPause();
                // hideFragment hides whichever panel is visible, then showQuestionList makes the
                // container visible again with only the question list.
                hideFragment();
                showQuestionList();
                ActivityStatsTracker.onEvent(HJClassPlayerNote.this.getApplicationContext(), "onclick_player_question");

            } else if (index == 2) {
                hideFragment();
                // The event value is the current play position as text, e.g. a time of 1234 is
                // sent as "1234".
                ActivityStatsTracker.onEventWithValue(HJClassPlayerNote.this, "" + getNowPlayTime());

                nowPlayerStatus = extIsPlayingState();
                extPause();
                // showNoteList may show the experience dialog instead and return early; the
                // screenshot below is still taken either way.
                showNoteList();
                // The capture happens on a worker thread about 200 ms later.
                screenshot();

            }
        }
    };

    View.OnClickListener shortcut_toolOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            ActivityStatsTracker.onToolClick(HJClassPlayerNote.this);

            // The state is stored even when nothing is playing, so closing the popup restarts
            // playback only if it was running at tap time.
            nowPlayerStatus = extIsPlayingState();

            if (extIsPlayingState()) {
                extPause();
            }
            if (mShortcutToolView == null) {
                mShortcutToolView = new ShortcutToolView(HJClassPlayerNote.this, mShortcutToolViewOnClickListener);
            }
            mShortcutToolView.show(shortcut_tool);
            // The button switches to its open icon while the popup is up; the close item (index 3)
            // switches it back.
            shortcut_tool.setBackgroundResource(R.drawable.hj_play_xml_shortcut_ico_open);
            screenshot();
        }
    };

    ShortcutToolView.ShortcutToolListener mShortcutToolViewOnClickListener = new ShortcutToolView.ShortcutToolListener() {

        @Override
        public void onShortcutItemClick(int index) {
            // 3: close, 2: picture note, 1: text note
            if (index == 3) {
                shortcut_tool.setBackgroundResource(R.drawable.hj_play_xml_shortcut_ico_default);
                // Closing restarts playback only if it was running before the popup opened and no
                // editor was launched; after an editor, onResume handles the restart instead.
                if (nowPlayerStatus && !isGotoNote) {
                    extStart();
                }
            } else if (index == 2) {
                // The picture note editor receives the lesson and class ids, the current play time
                // and the experience and official ids, with isNewPicNote marking a new note.
                Intent intent = new Intent();
                intent.putExtra("key_lesson_id", lessonId);
                intent.putExtra("key_class_id", classId);
                intent.putExtra("key_player_time", getNowPlayTime());
                intent.putExtra("isNewPicNote", true);
                intent.putExtra("isExperience", isExperience);
                intent.putExtra("classOfficialId", classOfficialId);
                intent.setClass(HJClassPlayerNote.this, NotePicEditActivity.class);
                HJClassPlayerNote.this.startActivity(intent);
                // Setting isGotoNote hands the playback restart over to onResume when this
                // activity comes back.
                isGotoNote = true;
            } else if (index == 1) {
                // The text note editor gets the same ids and play time plus isFromPlayer and
                // action "new", but no isNewPicNote extra.
                Intent intent = new Intent(HJClassPlayerNote.this, NoteEditActivity.class);
                intent.putExtra("key_class_id", classId);
                intent.putExtra("key_lesson_id", lessonId);
                intent.putExtra("key_player_time", getNowPlayTime());
                intent.putExtra("isExperience", isExperience);
                intent.putExtra("classOfficialId", classOfficialId);
                intent.putExtra("isFromPlayer", true);
                intent.putExtra("action", "new");
                startActivity(intent);
                isGotoNote = true;
            }
            // The popup is dismissed for every index, including values outside 1 to 3.
            mShortcutToolView.dismiss();
        }
    };

    /**
     * Handles the "closePlayerNote" broadcast registered in registerReceivers.
     */
    public class ClosePlayerRightViewsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing notePlayerTime extra yields -1, which skips the seek; any value of 0 or
            // more seeks there, e.g. 90 calls extSeekTo(90).
            int playerTime = intent.getIntExtra("notePlayerTime", -1);

            // The note list is hidden only if the fragment manager holds at least one fragment and
            // the list has been created; the question list and the all_note container are left as
            // they are.
            if (getSupportFragmentManager().getFragments().size() > 0) {
                if (noteListFragment != null) {
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    ft.hide(noteListFragment);
                    // commitAllowingStateLoss lets the hide go through even after the activity
                    // state has been saved, at the cost of the change not surviving a state
                    // restore.
                    ft.commitAllowingStateLoss();
                }
            }

            if (playerTime >= 0) {
                extSeekTo(playerTime);
            }

        }
    }

    /**
     * Hides the all_note container and whichever panel fragment is visible; the fragments stay
     * added, so the show methods can bring them back without recreating them.
     */
    private void hideFragment() {
        all_note.setVisibility(View.GONE);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (questionFragment != null && questionFragment.isVisible()) {
            ft.hide(questionFragment);
            ft.commitAllowingStateLoss();
        }
        if (noteListFragment != null && noteListFragment.isVisible()) {
            ft.hide(noteListFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * On first use the question fragment is created with the class and lesson ids and added to
     * all_note; later calls only show that same instance, so its arguments are never refreshed.
     */
    private void showQuestionList() {
        all_note.setVisibility(View.VISIBLE);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (questionFragment != null) {
            ft.show(questionFragment);
            ft.commitAllowingStateLoss();
        } else {
            questionFragment = new QuestionIndexFragment();
            Bundle args = new Bundle();
            args.putString("key_class_id", classId);
            args.putString("key_lesson_id", lessonId);
            questionFragment.setArguments(args);
            ft.add(R.id.all_note, questionFragment);
            ft.show(questionFragment);
            ft.commitAllowingStateLoss();
        }
    }

    private void showNoteList() {
        // Experience lessons get the upgrade dialog instead of the note list, and all_note stays
        // hidden.
        if (isExperience) {
            showExperienceNoticeDialog();
            return;
        }
        all_note.setVisibility(View.VISIBLE);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (noteListFragment != null) {
            ((PlayerNoteIndexFragment) noteListFragment).setPlayerTime(getNowPlayTime());
            ft.show(noteListFragment);
            ft.commitAllowingStateLoss();
        } else {
            noteListFragment = new PlayerNoteIndexFragment();
            Bundle args = new Bundle();
            args.putString("key_class_id", classId);
            args.putString("key_lesson_id", lessonId);
            args.putInt("key_player_time", getNowPlayTime());
            args.putBoolean("is_player", true);
            // The list width comes from the padding_360_normal dimension, truncated from float
            // pixels to int.
            args.putInt("key_list_width", (int) getResources().getDimension(R.dimen.padding_360_normal));
            noteListFragment.setArguments(args);
            ft.add(R.id.all_note, noteListFragment);
            ft.show(noteListFragment);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Wraps extGetCurrentTime(); the value feeds editor intents, list arguments and the stats
     * event.
     */
    private int getNowPlayTime() {
        return extGetCurrentTime();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // getCtrPanel() may return null, so the refresh is guarded.
        if (getCtrPanel() != null) {
            getCtrPanel().refresh();
        }

        // Playback restarts only if it was running before an editor was opened; clearing
        // isGotoNote limits this to one restart per editor launch.
        if (nowPlayerStatus == true && isGotoNote == true) {
            extStart();
            isGotoNote = false;
        }
    }

    private void screenshot() {
        // Sleeps 200 ms on a new thread before capturing; if the sleep is interrupted, the
        // exception is printed and the capture still runs.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                BitmapCapture.capture(HJClassPlayerNote.this.getApplicationContext(), new BitmapCapture.ScreenCaptureListener() {
                    @Override
                    public void onCaptured(Bitmap bitmap) {
                        if (bitmap != null) {
                            // A non-null bitmap is posted on the default EventBus with id -1 and
                            // recycled as soon as post returns; a null capture posts nothing.
                            EventBus.getDefault().post(BitmapEventFactory.create(-1, bitmap));
                            bitmap.recycle();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void noteListBack() {
        if (nowPlayerStatus) {
            extStart();
        }
        hideFragment();
    }

    @Override
    public void gotoDetail(String sns, boolean isSucess) {

    }

    @Override
    public void gotoSearchFragment() {

    }

    /**
     * The receiver is kept in a field so onDestroy can unregister it.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("closePlayerNote");
        closePlayerRightViewsReceiver = new ClosePlayerRightViewsReceiver();
        registerReceiver(closePlayerRightViewsReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, so it does not outlive the
        // activity.
        if (closePlayerRightViewsReceiver != null) {
            unregisterReceiver(closePlayerRightViewsReceiver);
        }
        super.onDestroy();
    }

    public void showExperienceNoticeDialog() {
        try {
            final LessonExperienceNoticeDialog dialog = new LessonExperienceNoticeDialog(this);
            // The dialog is not cancelable, so the user must press one of its two buttons to close
            // it. Any exception while building or showing it is printed and swallowed.
            dialog.setCancelable(false);
            dialog.setMessage("开通正式课后体验更多功能哦");
            dialog.setNegativeButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("查看详情", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // classOfficialId is parsed as an integer; a positive id opens the class intro
                    // and finishes the player, while zero or below shows a not-open toast and
                    // leaves the player open.
                    if (Integer.valueOf(classOfficialId) > 0) {
                        gotoClassIntro();
                        finish();
                    } else {
                        Toast.makeText(HJClassPlayerNote.this, getString(R.string.hjp_not_open), Toast.LENGTH_LONG).show();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到课程详情
     */
    protected void gotoClassIntro() {
        String packageName = util.HostAppUtils.getHostPackageName(this);
        Intent intent = new Intent();
        // The intro screen lives in the host app, so its component is the host package name
        // followed by ".activity.intro.ClassIntroActivity".
        ComponentName comp = new ComponentName(packageName, packageName + ".activity.intro.ClassIntroActivity");
        intent.setComponent(comp);
        intent.putExtra("class_id", classOfficialId);
        intent.putExtra("isExperience", isExperience);
        startActivity(intent);
    }
}
