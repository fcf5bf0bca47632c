package o;

import android.media.MediaPlayer;

import com.quavivik.ocs.player.djinni.PageInfo;
import com.quavivik.ocs.playv5.model.PageViewModel;

import java.util.HashMap;
import java.util.Map;
import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

/**
 * The sound of the page being shown: only one of its audio or video elements plays at a time
 * (registering one pauses the one before), kept in the current page model.
 */
public class AudioEffectManager {
    private static final AudioEffectManager INSTANCE = new AudioEffectManager();

    private PageViewModel currentPageModel;
    private final Map<Integer, PageViewModel> pageModels = new HashMap<>();
    private final Map<String, PageViewModel> models = new HashMap<>();
    private MediaPlayer effectPlayer;

    public static AudioEffectManager getInstance() {
        return INSTANCE;
    }

    public PageViewModel getCurrentPageModel() {
        return currentPageModel;
    }

    public PageViewModel getCurrentPageViewModel() {
        return currentPageModel;
    }

    public void setCurrentPageModel(PageViewModel model) {
        currentPageModel = model;
    }

    /** An element starts playing: the page's element playing before it is paused. */
    public void register(AudioVideoView view) {
        if (currentPageModel == null) {
            currentPageModel = new PageViewModel();
        }
        AudioVideoView before = currentPageModel.getPlayingAudioVideoView();
        if (before != null && before != view && before.isPlaying()) {
            before.pause();
        }
        currentPageModel.setPlayingAudioVideoView(view);
    }

    public void attach(AudioVideoView view) {
        register(view);
    }

    /** The model of the page at a pager position. */
    public PageViewModel getPageModel(int position) {
        return pageModels.get(position);
    }

    public void setPageModel(int position, PageViewModel model) {
        pageModels.put(position, model);
    }

    /** Forgets a page's model (page numbers count from 1, positions from 0). */
    public void removePageModel(PageInfo page) {
        pageModels.remove(page.getPageNumber() - 1);
    }

    /** The model of a nested page (a panel state), by key. */
    public PageViewModel getModel(String key) {
        return models.get(key);
    }

    public void putModel(String key, PageViewModel model) {
        models.put(key, model);
    }

    public void removeModel(String key) {
        models.remove(key);
    }

    /** Plays a sound effect of the courseware (a file of the lesson or a url). */
    public void playEffect(String res) {
        stopEffect(null);
        effectPlayer = new MediaPlayer();
        try {
            effectPlayer.setDataSource(PathUtils.getPath(res));
            effectPlayer.prepare();
            effectPlayer.start();
        } catch (Exception e) {
            effectPlayer.release();
            effectPlayer = null;
        }
    }

    /** Stops the sound effect playing (res is not looked at: there is one at a time). */
    public void stopEffect(String res) {
        if (effectPlayer != null) {
            effectPlayer.release();
            effectPlayer = null;
        }
    }

    /** Stops the sound effect and the page's playing element. */
    public void stopAll() {
        stopEffect(null);
        if (currentPageModel != null && currentPageModel.isPlaying()) {
            currentPageModel.getPlayingAudioVideoView().pause();
        }
    }

    public void clear() {
        stopAll();
        pageModels.clear();
        models.clear();
        currentPageModel = null;
    }
}
