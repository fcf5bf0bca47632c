/*
 * Builds one ViewPager page per sub-entry of a translation result. Each page shows pronunciation
 * text with a play button, an optional action menu, and one row per part of speech listing its
 * definitions. Tapping play restarts a sound animation and plays the audio. A file already cached
 * under the app files folder is played directly; otherwise it is downloaded there and then played
 * once prepared and granted audio focus. The MediaPlayer and AudioManager are static, so every
 * adapter instance shares one player, and the focus listener resumes, pauses or stops it. A
 * constructor must run before any page is built, since it sets the AudioManager the playback
 * methods use.
 */
package com.quavivik.supermenu.controller;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivik.bi.utils.BIUtils;
import com.quavivik.restvolley.download.RestVolleyDownload;
import com.quavivik.supermenu.DefaultOption;
import com.quavivik.supermenu.R;
import com.quavivik.supermenu.client.TranslateInfo;
import com.quavivik.supermenu.interf.IActionMenuProtocol;
import com.quavivik.supermenu.utils.RecyclerBin;
import com.squareup.okhttp.Headers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 句子分析Pager
 */

public class ReadSplitPagerAdapter extends PagerAdapter {

    /**
     * Subfolder of getFilesDir() where downloaded audio is cached; playHttpsAudio builds each
     * cache path from it.
     */
    private static final String AUDIO_CACHE_FOLDER = "supermenu";

    /**
     * Pronunciation text is cut only when it is longer than this plus 2: text of 38 characters
     * keeps its first 35 and gains "…]", while text of 37 characters is shown whole.
     */
    public static int MAX_SYMBOL_LENGTH = 35;
    /**
     * Pronunciation types compared with bean.getType() in initAudioLayout: romaji and accent-mark
     * entries add no text, tone entries are added without brackets, and every other type is
     * wrapped in brackets.
     */
    private static final int TYPE_ROMAJI = 10;// 罗马音
    private static final int TYPE_NONE = 1;// 无，重音标记
    private static final int TYPE_JAPANESETONE = 11;

    /**
     * Static, so a tap on any page of any adapter instance drives this one player; stop() releases
     * it and sets it back to null.
     */
    protected static MediaPlayer mMediaPlayer;

    /**
     * Also static, and reassigned by every constructor call.
     */
    protected static AudioManager mAM;
    protected Context context;
    protected List<TranslateInfo.DataBean.SubEntriesBean> subEntries;
    protected AnimationDrawable animationDrawable;
    protected TranslateInfo.DataBean dataBean;
    /**
     * addContentLayout takes one view from this bin for each part-of-speech row.
     */
    protected RecyclerBin recyclerBin = new RecyclerBin(DefaultOption.read_word_layout_pager_item_word);


    @Deprecated
    public ReadSplitPagerAdapter(Context context, List<TranslateInfo.DataBean.SubEntriesBean> params) {

        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        params = params == null ? new ArrayList<TranslateInfo.DataBean.SubEntriesBean>() : params;

        this.context = context;
        // The audio service is taken from the application context and stored in the static field
        // shared by all instances.
        mAM = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        subEntries = params;
    }

    public ReadSplitPagerAdapter(Context context, TranslateInfo.DataBean db) {
        // db must be non-null. dataBean is set only here, and initActionMenu needs it to call
        // onShow.
        this(context, db.getEntries());
        dataBean = db;
    }


    /**
     * 获取音频焦点
     */
    protected boolean requestFocus() {
        // Requests transient focus on the music stream; returns true only when the request is
        // granted at once.
        return mAM.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * 失去焦点之后的动作
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int state) {
            // Both kinds of gain resume the player. A transient loss pauses it, and a permanent
            // loss stops it, releases it and gives up focus. Other states, such as ducking, are
            // ignored.
            switch (state) {
                case AudioManager.AUDIOFOCUS_GAIN:
                case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                    resume();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    pause();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    stop();
                    break;
            }
        }
    };

    /**
     * 播放
     */
    protected void resume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.start();
        }
    }

    /**
     * 暂停播放
     */
    protected void pause() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();//暂停Media Player
        }
    }

    /**
     * 停止播放
     */
    protected void stop() {
        // Releasing the player and setting it to null makes the next play build a fresh one; focus
        // is abandoned even when no player exists.
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();//停止播放
            mMediaPlayer.release();//释放相关资源
            mMediaPlayer = null;
        }
        mAM.abandonAudioFocus(focusChangeListener);
    }

    @Override
    public int getCount() {
        return subEntries.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as its key, so an identity check is enough.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A fresh page is inflated each time. It is filled in this order: pronunciation, action
        // menu, definition rows. Then it is attached to the container.
        View itemView = View.inflate(context, DefaultOption.read_layout_pager_item, null);
        initAudioLayout(itemView, position);
        initActionMenu(itemView, position);
        addContentLayout((LinearLayout) itemView.findViewById(R.id.read_word_item_layout), position);
        container.addView(itemView);
        return itemView;
    }

    protected void initActionMenu(View itemView, int position) {

        // An actionMenuId of 0 means no menu is set up. A view with that id gets onShow only if it
        // implements IActionMenuProtocol and the adapter was built with a DataBean.
        if (DefaultOption.actionMenuId != 0) {

            View view = itemView.findViewById(DefaultOption.actionMenuId);

            if (view instanceof IActionMenuProtocol && dataBean != null) {
                ((IActionMenuProtocol) view).onShow(dataBean, position);
            }

        }

    }

    protected View addContentLayout(LinearLayout layout, int position) {

        // Any exception ends the loop quietly, so the page keeps the rows already added and shows
        // no error.
        try {
            List<TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean> definitions = subEntries.get(position).getPartOfSpeeches();
            if (definitions != null) {
                for (int i = 0; i < definitions.size(); i++) {

                    View recycle = recyclerBin.getView(context);

                    TextView typeView = (TextView) recycle.findViewById(R.id.read_word_popup_tv_type);
                    String typeStr = definitions.get(i).getTypeString();
                    // An empty type string hides the label, so the row shows only the definitions.
                    if (TextUtils.isEmpty(typeStr)) {
                        typeView.setVisibility(View.GONE);
                    } else {
                        typeView.setVisibility(View.VISIBLE);
                        typeView.setText(typeStr);
                    }

                    TextView contetnView = (TextView) recycle.findViewById(R.id.read_word_popup_content);

                    String value = "";
                    // The definitions are joined with newlines after their tags are stripped;
                    // "<b>a</b>" and "b" give "a\nb". The concatenation keeps only the text of
                    // each Spanned, not its styling.
                    for (TranslateInfo.DataBean.SubEntriesBean.PartOfSpeechesBean.DefinitionsBean bean : definitions.get(i).getDefinitions()) {
                        if (!TextUtils.isEmpty(value)) {
                            value += "\n";
                        }
                        value += stripTags(bean.getValue());
                    }
                    contetnView.setText(value);

                    layout.addView(recycle);
                }
            }

        } catch (Exception e) {
        }

        return layout;
    }

    /**
     * 初始化音标标签
     */
    protected void initAudioLayout(View itemView, int position) {

        // With a null pronunciation list, the symbol row keeps whatever visibility the inflated
        // layout gives it.
        List<TranslateInfo.DataBean.SubEntriesBean.PronouncesBean> pronounces = subEntries.get(position).getPronounces();

        if (pronounces != null) {
            LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.read_word_popup_layout_symbol);
            TextView phonetic = (TextView) itemView.findViewById(R.id.read_word_popup_tv_symbol);
            ImageView imgPlaySound = (ImageView) itemView.findViewById(R.id.read_word_popup_img_playsound);

            String text = "";
            boolean gone = false;
            // Every pronunciation overwrites the play button's visibility and listener, so the
            // last entry with audio sets the sound played. The last entry alone decides whether
            // gone is set.
            for (int i = 0; i < pronounces.size(); i++) {
                TranslateInfo.DataBean.SubEntriesBean.PronouncesBean bean = pronounces.get(i);
                final String audioUrl = bean.getAudioUrl();
                if (!TextUtils.isEmpty(audioUrl)) {
                    gone = false;
                    imgPlaySound.setVisibility(View.VISIBLE);
                    imgPlaySound.setOnClickListener(getOnClickAudioListener(imgPlaySound, audioUrl));
                } else {
                    imgPlaySound.setVisibility(View.GONE);
                    gone = true;
                }


                // Trace: a bracketed entry "a" followed by a tone entry "1" gives "[a]", then "[a]
                // ", then "[a]  1". Romaji and accent entries still add the separating space but
                // no value.
                String value = bean.getValue();
                if (value != null) {
                    if (!TextUtils.isEmpty(text)) {
                        text += " ";
                    }


                    if (bean.getType() == TYPE_JAPANESETONE) { // 声调

                        text = text + " " + value;

                    } else if (bean.getType() != TYPE_NONE && bean.getType() != TYPE_ROMAJI) {

                        text = text + "[" + value + "]";
                    }
                }
            }

            // The trim means text made only of separator spaces hides the symbol view.
            if (TextUtils.isEmpty(text.trim())) {
                phonetic.setVisibility(View.GONE);
            } else if (text.length() > MAX_SYMBOL_LENGTH + 2) {
                gone = false;
                phonetic.setVisibility(View.VISIBLE);
                phonetic.setText(text.substring(0, MAX_SYMBOL_LENGTH));
                phonetic.append("…]");
            } else {
                gone = false;
                phonetic.setVisibility(View.VISIBLE);
                phonetic.setText(text);
            }

            // The row is hidden only when no pronunciation text is shown and the last
            // pronunciation had no audio URL.
            if (gone) { // 无音标且最后一项无发音
                layout.setVisibility(View.GONE);
            } else {
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * audio play listener
     */
    protected View.OnClickListener getOnClickAudioListener(final ImageView btnPlaysound, final String httpsUrl) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap loads the animation drawable again; calling stop before start restarts
                // it from its first frame.
                if (!TextUtils.isEmpty(httpsUrl)) {

                    BIUtils.onEvent(context, "search_word_audio");

                    animationDrawable = (AnimationDrawable) context.getResources().getDrawable(R.drawable.sword_read_word_anim_sound_play);// 动画
                    btnPlaysound.setImageDrawable(animationDrawable);

                    animationDrawable.stop();
                    animationDrawable.start();
                    playHttpsAudio(httpsUrl);

                }
            }
        };
    }

    /**
     * Play audio file which is downloaded from server
     *
     * @param url audio address
     */
    protected void playHttpsAudio(String url) {

        // Taps are ignored while audio is playing; an idle player left from an earlier tap is
        // released before a new one is made.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) { // 正在播放则不处理
            return;
        }
        if (mMediaPlayer != null) {
            stop();
        }

        int index = url.lastIndexOf("//");

        String fileName = "";
        if (index < 0) {
            fileName = url.replace("/", ".");
        } else {
            fileName = url.substring(index + 2, url.length()).replace("/", ".");
        }

        if (fileName.length() >= 150) {
            // 文件名最多保留150个字符
            fileName = fileName.substring(0, 150);
        }

        String total = context.getFilesDir() + File.separator +
                AUDIO_CACHE_FOLDER + File.separator +
                fileName;

        File audioFile = new File(total);
        Log.d("playHttpsAudio", "audioFile path" + audioFile.getAbsolutePath());
        // A zero-length file counts as missing, so it is downloaded again to the same path.
        if (audioFile.exists() && audioFile.length() != 0) { // file exist on local

            playAudio(audioFile);

        } else { // download audio file from server to local

            RestVolleyDownload.download(context, url, total, new RestVolleyDownload.DownloadListener() {
                @Override
                public void onDownloadStart(String s) {

                }

                @Override
                public void onDownloadSuccess(String s, File file, int i, Headers headers) {

                    // On success a new player is built only if nothing is playing. Completion
                    // stops and releases it, and playback starts in onPrepared only when audio
                    // focus is granted.
                    if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
                        if (mMediaPlayer != null) {
                            mMediaPlayer.release();
                        }
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                stop();
                            }
                        });
                        try {
                            mMediaPlayer.setDataSource(file.getAbsolutePath());
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            stop();
                            return;
                        }
                        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                if (mMediaPlayer != null && requestFocus()) { // request audio focus
                                    mMediaPlayer.start();
                                }
                            }
                        });
                        mMediaPlayer.prepareAsync();
                    }
                }

                @Override
                public void onDownloadFailure(String s, Exception e, int i, Headers headers) {

                }

                @Override
                public void onDownloadProgress(String s, long total, long count, File file, int i, Headers headers) {

                }
            });
        }
    }


    /**
     * Plays a cached file at once. It reuses or creates the player, resets it, and prepares it
     * synchronously from the file descriptor. setDataSource duplicates the descriptor, so closing
     * the stream in finally leaves playback running.
     */
    private void playAudio(@NonNull File audioFile) {

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(audioFile);
            if (mMediaPlayer == null) {
                mMediaPlayer = new MediaPlayer();
            }
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(fis.getFD());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException ignored) {

            // On a read or prepare failure, the player is reset to idle so the next call can reuse
            // it.
            if (mMediaPlayer != null) {
                mMediaPlayer.reset();
            }

        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * string must be non-null. Tags are removed by a lazy match, then entities are decoded.
     * "<b>a&amp;b</b>" gives "a&b".
     */
    public static Spanned stripTags(String string) {
        string = string.replaceAll("\\<.*?>", "");

        return Html.fromHtml(string);
    }


}
