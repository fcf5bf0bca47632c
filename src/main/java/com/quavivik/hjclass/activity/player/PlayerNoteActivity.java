/*
 * Player screen that adds note-taking, question panels and a shortcut tool on top of the base OCS
 * player. setupExtendViews inflates extra top-bar controls, decides by SDK level and lesson type
 * which of them are visible, wires their click handlers and registers a broadcast receiver that
 * onDestroy unregisters. Opening a panel or the shortcut tool first stores in nowPlayerStatus
 * whether playback was running, then pauses, so that closing can resume only what was playing;
 * isGotoNote blocks that resume once a note editor is launched. The note and question fragments
 * are created once inside the all_note container and afterwards only shown or hidden, while
 * BIUtils receives analytics events from lifecycle, navigation and clicks.
 */
package com.quavivik.hjclass.activity.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.hjclass.R;
import com.quavivik.hjclass.activity.intro.ClassInfoBoxActivity;
import com.quavivik.hjclass.activity.intro.WebClassIntroActivity;
import com.quavivik.hjclass.utils.HJToast;
import com.quavivik.note.NoteEditActivity;
import com.quavivik.note.NotePicEditActivity;
import com.quavivik.note.fragment.PlayerNoteIndexFragment;
import com.quavivik.note.question.QuestionIndexFragment;
import com.quavivik.note.widget.LessonExperienceNoticeDialog;
import com.quavivik.ocs.player.activity.OCSPlayerActivity;
import com.quavivik.ocs.player.ui.PlayerControlPane;

import common.PreferenceStore;
import common.MenuDataHelper;
import common.AccountHelper;
import common.GotoDetailListener;
import core.BitmapCapture;
import common.BitmapEventFactory;
import common.TopRightMenu;
import common.ShortcutToolView;
import org.greenrobot.eventbus.EventBus;

public class PlayerNoteActivity extends OCSPlayerActivity implements GotoDetailListener {

    /**
     * Container for both the note list and question fragments; its visibility is switched together
     * with them.
     */
    private LinearLayout all_note;

    /**
     * Created on the first shortcut-tool click and reused after that.
     */
    private ShortcutToolView mShortcutToolView;

    /**
     * Whether playback was running when a panel or the shortcut tool was opened; the close paths
     * resume audio only when this is true.
     */
    private boolean nowPlayerStatus;

    /**
     * Reset to false each time the shortcut tool opens and set to true when a note editor is
     * launched from it, so closing the tool afterwards does not resume audio.
     */
    private boolean isGotoNote = false;

    /**
     * When true, showNoteList shows an upgrade dialog instead of the note list, and the flag is
     * passed to every activity launched from this screen.
     */
    private boolean isExperience = false;

    //试听时跳转课程介绍页的按钮
    private Button btnToIntroPage;

    /**
     * Created on the first showNoteList call and kept so later calls only show it again.
     */
    private Fragment noteListFragment;

    /**
     * Created on the first showQuestionList call and reused in the same way.
     */
    private Fragment questionFragment;

    /**
     * Built on the first tap of the top-right button, hidden with the top bar and released in
     * onDestroy.
     */
    private TopRightMenu playerTopRightMenu;

    /**
     * Set only by registerReceivers, so it stays null if setupExtendViews never ran.
     */
    private ClosePlayerRightViewsReceiver closePlayerRightViewsReceiver;

    /**
     * Assigned by getOpenNoteView from the inflated top-bar layout and read unguarded in
     * setupExtendViews.
     */
    private ImageView topRightMenuBtn;

    private Button player_back_5s;//后退5s

    private Button shortcut_tool;

    /**
     * Assigned only in initNoteGuide, so it stays null for audition lessons or SDK levels below
     * 14.
     */
    private View note_guide;//笔记引导

    //BEGIN onResume 埋点
    @Override
    protected void onPause() {
        super.onPause();
        BIUtils.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BIUtils.onResume(this);
    }
    //END onResume 埋点

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException,
        // hence the null check.
        if (closePlayerRightViewsReceiver != null) {
            unregisterReceiver(closePlayerRightViewsReceiver);
        }
        // The menu exists only if the top-right button was tapped at least once.
        if (playerTopRightMenu != null) {
            playerTopRightMenu.release();
        }
        //BEGIN 关闭课程埋点
        BIUtils.onEvent(getApplicationContext(), "OCS_quit");
        //END 关闭课程埋点
        super.onDestroy();
    }

    @Override
    protected void setupContentView() {
        setContentView(R.layout.activity_player_note);
    }

    @Override
    protected void setupExtendViews() {
        // getOpenNoteView must run before the checks below because it assigns topRightMenuBtn and
        // btnToIntroPage; the else branch dereferences topRightMenuBtn without a null check.
        setupExtendTopBar(getOpenNoteView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        all_note = (LinearLayout) findViewById(R.id.all_note);
        shortcut_tool = (Button) findViewById(R.id.shortcut_tool);
        // Note features need SDK 14 or later and a non-audition lesson; otherwise both the menu
        // button and the shortcut tool are hidden.
        if (Build.VERSION.SDK_INT >= 14 && !isAudition()) {
            initNoteGuide();
            all_note.setVisibility(View.VISIBLE);
        } else {
            topRightMenuBtn.setVisibility(View.GONE);
            shortcut_tool.setVisibility(View.GONE);
        }
        // getOpenNoteView hides the intro button by default, so only audition lessons make it
        // visible.
        if (isAudition()) {
            btnToIntroPage.setVisibility(View.VISIBLE);
        }
        if (topRightMenuBtn != null) {
            topRightMenuBtn.setOnClickListener(topRightMenuBtnOnclickListener);
        }
        if (shortcut_tool != null) {
            shortcut_tool.setOnClickListener(shortcut_toolOnclick);
        }
        if (btnToIntroPage != null) {
            btnToIntroPage.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //课程简介埋点
                    BIUtils.onEvent(getApplicationContext(), "OCS_audition_intro");
                    // The analytics event is logged even when the tap is ignored because the
                    // player is not prepared.
                    if (!isPlayerPrepared) {
                        return;
                    }
                    pauseAudio();
                    Intent intent = new Intent(PlayerNoteActivity.this, ClassInfoBoxActivity.class);
                    intent.putExtra("class_id", curOCSItemEntity.mClassID + "");
                    intent.putExtra("isExperience", isExperience);
                    startActivity(intent);
                }
            });
        }
        player_back_5s = (Button) findViewById(R.id.player_back_5s);
        player_back_5s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BIUtils.onEvent(getApplicationContext(), "OCS_5sBack");

                if (!isPlayerPrepared) {
                    return;
                }

                // getCurrentTime is treated as seconds and converted to milliseconds for
                // setSeekTime. At 12 s this seeks to 7000 ms, at 3 s it clamps to 0, and at 0 s
                // nothing happens.
                int playerSec = getCurrentTime();
                if (playerSec == 0) {
                    return;
                } else {
                    playerSec = playerSec - 5;
                    playerSec = playerSec <= 0 ? 0 : playerSec;
                    setSeekTime(playerSec * 1000);
                }
            }
        });
        // Top-bar taps are ignored; when the control pane hides the bar, the dropdown menu
        // anchored in it is closed as well.
        mPlayerControlPane.setTopBarListener(new PlayerControlPane.TopBarListener() {
            @Override
            public void onTopBarTap() {

            }

            @Override
            public void onTopBarHide() {
                if (playerTopRightMenu != null && playerTopRightMenu.isShowing()) {
                    playerTopRightMenu.hide();
                }
            }
        });
        registerReceivers();
    }

    /**
     * Handles the dropdown items: the menu is hidden before the matching panel opens, and other
     * ids are ignored.
     */
    View.OnClickListener topRightMenuOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.classNoteBtn:
                    playerTopRightMenu.hide();
                    openClassNote();
                    break;
                case R.id.classQuestionBtn:
                    playerTopRightMenu.hide();
                    openClassQuestion();
                    break;
            }
        }
    };

    /**
     * Besides returning the top-bar view, it assigns topRightMenuBtn and btnToIntroPage as a side
     * effect, and the intro button starts hidden.
     */
    private View getOpenNoteView() {
        LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.layout_player_topbar, null);
        topRightMenuBtn = (ImageView) layout.findViewById(R.id.zenrevan_note_memu);
        btnToIntroPage = (Button) layout.findViewById(R.id.btnToIntroPage);
        btnToIntroPage.setVisibility(View.GONE);
        return layout;
    }

    /**
     * The menu is built once from MenuDataHelper data for the current class id and user key. The
     * offset centres it vertically against the button: a 56 px container and a 40 px button give
     * (56 - 40) / 2 = 8.
     */
    View.OnClickListener topRightMenuBtnOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isPlayerPrepared) {
                return;
            }
            if (playerTopRightMenu == null) {
                playerTopRightMenu = new TopRightMenu(getApplicationContext(), topRightMenuOnclickListener, MenuDataHelper.build("" + curOCSItemEntity.mClassID, AccountHelper
                        .getUserKey()));
            }

            if (!playerTopRightMenu.isShowing()) {
                int change = (findViewById(R.id.topbar_pane_container).getHeight() - topRightMenuBtn.getHeight()) / 2;
                playerTopRightMenu.show(topRightMenuBtn, change);
            }

        }
    };

    /**
     * Stores the playing state before pausing, resets isGotoNote, shows the tool anchored at its
     * button, switches the icon to its open state, then starts a delayed screenshot.
     */
    View.OnClickListener shortcut_toolOnclick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!isPlayerPrepared) {
                return;
            }
            BIUtils.onShortcutToolClick(PlayerNoteActivity.this);//快捷工具
            nowPlayerStatus = isOCSPlaying();
            isGotoNote = false;
            if (nowPlayerStatus) {
                pauseAudio();
            }
            if (mShortcutToolView == null) {
                mShortcutToolView = new ShortcutToolView(PlayerNoteActivity.this, mShortcutToolViewOnClickListener);
            }
            mShortcutToolView.show(shortcut_tool);

            shortcut_tool.setBackgroundResource(R.drawable.hj_play_xml_shortcut_ico_open);
            screenshot();
        }
    };

    /**
     * The first call creates the fragment with the class and lesson ids as strings and adds it to
     * all_note; later calls only show it. commitAllowingStateLoss avoids the IllegalStateException
     * a plain commit throws after the state has been saved.
     */
    private void showQuestionList() {
        all_note.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (questionFragment != null) {
            ft.show(questionFragment);
            ft.commitAllowingStateLoss();
        } else {
            questionFragment = new QuestionIndexFragment();
            Bundle bundle = new Bundle();
            bundle.putString("key_class_id", curOCSItemEntity.mClassID + "");
            bundle.putString("key_lesson_id", curOCSItemEntity.mLessonID + "");
            questionFragment.setArguments(bundle);
            ft.add(R.id.all_note, questionFragment);
            ft.show(questionFragment);
            ft.commitAllowingStateLoss();
        }
    }


    /**
     * The fragment's arguments hold the play time from when it was created, so an existing
     * fragment is given the current time through setPlayerTime before it is shown.
     */
    private void showNoteList() {
        if (isExperience) {
            showExperienceNoticeDialog();
        } else {
            all_note.setVisibility(View.VISIBLE);
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            if (noteListFragment != null) {
                PlayerNoteIndexFragment indexFragment = (PlayerNoteIndexFragment) noteListFragment;
                indexFragment.setPlayerTime(getNowPlayTime());
                ft.show(noteListFragment);
                ft.commitAllowingStateLoss();
            } else {
                noteListFragment = new PlayerNoteIndexFragment();
                Bundle args = new Bundle();
                args.putString("key_class_id", curOCSItemEntity.mClassID + "");
                args.putString("key_lesson_id", curOCSItemEntity.mLessonID + "");
                args.putInt("key_player_time", getNowPlayTime());
                args.putBoolean("is_player", true);
                // The list width comes from a dimension resource, truncated to whole pixels.
                args.putInt("key_list_width", (int) getResources().getDimension(R.dimen.padding_360_normal));
                noteListFragment.setArguments(args);
                ft.add(R.id.all_note, noteListFragment);
                ft.show(noteListFragment);
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Hides the container and whichever fragments are currently visible.
     */
    private void hideFragment() {
        all_note.setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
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
     * Resumes only if playback was running when the panel was opened.
     */
    @Override
    public void noteListBack() {
        if (nowPlayerStatus) {
            resumeAudio();
        }
        hideFragment();
    }

    @Override
    public void gotoSearchFragment() {


    }

    @Override
    public void gotoDetail(String classId, boolean isPre) {

    }

    private void screenshot() {
        // The wait and the capture run on a background thread so the UI thread is not blocked; an
        // interrupted sleep is only logged and the capture still runs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 稍作等待后再截屏
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
                BitmapCapture.capture(PlayerNoteActivity.this.getApplicationContext(), new BitmapCapture.ScreenCaptureListener() {
                    @Override
                    public void onCaptured(Bitmap bitmap) {
                        if (bitmap != null) {
                            // The bitmap is posted with the id -1 through BitmapEventFactory.
                            EventBus.getDefault().post(BitmapEventFactory.create(-1, bitmap));
                            // The bitmap is recycled as soon as post returns, so nothing may draw
                            // it after this.
                            bitmap.recycle();
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * The playing state must be read before pauseAudio, or it would always be false and
     * noteListBack would never resume. hideFragment runs first so only one panel is visible at a
     * time.
     */
    private void openClassNote() {
        //开通体验课程点击免费笔记时，弹框提示
        nowPlayerStatus = isOCSPlaying();

        hideFragment();
        pauseAudio();
        showNoteList();
        screenshot();

        //BEGIN 笔记埋点---列表点击[当前课程时间]
        BIUtils.onNoteListClick(getApplicationContext(), getNowPlayTime() + "");
        //END 笔记埋点
    }

    /**
     * Same flow as openClassNote, but without a screenshot.
     */
    private void openClassQuestion() {
        nowPlayerStatus = isOCSPlaying();

        hideFragment();
        pauseAudio();
        showQuestionList();

        //BEGIN 答疑埋点
        BIUtils.onEvent(getApplicationContext(), "onclick_player_question");
        //END 答疑埋点
    }


    /**
     * Action 3 restores the default icon and resumes only if playback had been running and no
     * editor was launched; actions 2 and 1 open the picture or text note editor and set
     * isGotoNote. The tool is dismissed after every action, including unknown ids.
     */
    ShortcutToolView.ShortcutToolListener mShortcutToolViewOnClickListener = new ShortcutToolView.ShortcutToolListener() {
        @Override
        public void onShortcutItemClick(int actionID) {
            // 3: 关闭快捷工具, 2: 图片笔记, 1: 文字笔记
            if (actionID == 3) {
                shortcut_tool.setBackgroundResource(R.drawable.hj_play_xml_shortcut_ico_default);
                if (nowPlayerStatus && !isGotoNote) {
                    resumeAudio();
                }
            } else if (actionID == 2) {
                Intent pictureIntent = new Intent();
                pictureIntent.putExtra("key_class_id", curOCSItemEntity.mClassID + "");
                pictureIntent.putExtra("key_lesson_id", curOCSItemEntity.mLessonID + "");
                pictureIntent.putExtra("key_player_time", getNowPlayTime());
                /*
                 * 此字段区分图片新建还是通过图片编辑笔记
                 */
                pictureIntent.putExtra("isNewPicNote", true);
                pictureIntent.putExtra("isExperience", isExperience);
                // Unlike key_class_id, classOfficialId is passed as the raw numeric id, not as a
                // string.
                pictureIntent.putExtra("classOfficialId", curOCSItemEntity.mClassID);
                pictureIntent.setClass(PlayerNoteActivity.this, NotePicEditActivity.class);
                startActivity(pictureIntent);
                isGotoNote = true;
            } else if (actionID == 1) {
                Intent intent = new Intent(PlayerNoteActivity.this, NoteEditActivity.class);
                intent.putExtra("key_class_id", curOCSItemEntity.mClassID + "");
                intent.putExtra("key_lesson_id", curOCSItemEntity.mLessonID + "");
                intent.putExtra("key_player_time", getNowPlayTime());
                intent.putExtra("isExperience", isExperience);
                intent.putExtra("classOfficialId", curOCSItemEntity.mClassID);
                intent.putExtra("isFromPlayer", true);
                // The text editor is opened in "new" mode and told it was started from the player.
                intent.putExtra("action", "new");
                startActivity(intent);
                isGotoNote = true;
            }
            mShortcutToolView.dismiss();
        }
    };

    View.OnClickListener noteGuideGuideListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            note_guide.setVisibility(View.GONE);
        }
    };

    /**
     * The guide is shown only once per install: the preference flag is written as soon as it
     * appears, so it stays hidden next time even if the user never taps it. A missing view skips
     * everything.
     */
    private void initNoteGuide() {
        note_guide = findViewById(R.id.note_guide);
        if (note_guide == null) {
            return;
        }
        boolean isShow = PreferenceStore.getBoolean(this, "is_show_note_guide", false);
        if (isShow) {
            note_guide.setVisibility(View.GONE);
        } else {
            note_guide.setVisibility(View.VISIBLE);
            PreferenceStore.putBoolean(this, "is_show_note_guide", true);
            note_guide.setOnClickListener(noteGuideGuideListener);
        }
    }

    /**
     * Any lesson type other than 0 counts as an audition.
     */
    private boolean isAudition() {
        return curOCSItemEntity.mLessonType != 0;
    }

    /**
     * Listens for the "closePlayerNote" broadcast action.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("closePlayerNote");
        closePlayerRightViewsReceiver = new ClosePlayerRightViewsReceiver();
        registerReceiver(closePlayerRightViewsReceiver, intentFilter);
    }

    private int getNowPlayTime() {
        return getCurrentTime();
    }

    @Override
    public void goNextPage() {
        super.goNextPage();
        //BEGIN 下页埋点
        BIUtils.onEvent(getApplicationContext(), "OCS_nextPage");
        //END 下页埋点
    }

    @Override
    public void goPrePage() {
        super.goPrePage();
        //BEGIN 上页埋点
        BIUtils.onEvent(getApplicationContext(), "OCS_prePage");
        //END 上页埋点
    }

    /**
     * Hides the note list when it exists and the fragment manager holds fragments, then seeks to
     * notePlayerTime in seconds if one was supplied; the default of -1 means no seek, while 42
     * seeks to 42000 ms.
     */
    public class ClosePlayerRightViewsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int time = intent.getIntExtra("notePlayerTime", -1);
            if (getSupportFragmentManager().getFragments().size() > 0 && noteListFragment != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.hide(noteListFragment);
                ft.commitAllowingStateLoss();
            }
            if (time >= 0) {
                setSeekTime(time * 1000);
            }
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap. The right button shows a toast for
     * a class id of 0 or less; otherwise it opens the class intro and finishes this player. Any
     * exception while building or showing the dialog is logged and swallowed.
     */
    public void showExperienceNoticeDialog() {
        try{
            final LessonExperienceNoticeDialog dialog = new LessonExperienceNoticeDialog(this);
            dialog.setCancelable(false);
            dialog.setMessage("开通正式课后体验更多功能哦");
            dialog.setLeftButton("取消", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setRightButton("查看详情", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (curOCSItemEntity.mClassID <= 0) {
                        HJToast.show(R.string.hjp_not_open);
                    } else {
                        gotoClassIntro();
                        finish();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Protected so a subclass can change where "view details" leads, and it is keyed by the
     * current class id as a string.
     */
    protected void gotoClassIntro(){
        WebClassIntroActivity.startByClassId(this, String.valueOf(curOCSItemEntity.mClassID));
    }
}
