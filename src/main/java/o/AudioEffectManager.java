package o;

import com.quavivik.ocs.playv5.model.PageViewModel;
import com.quavivik.ocs.playv5.ui.ele.AudioVideoView;

/**
 * The sound of the page being shown: only one of its audio or video elements plays at a time
 * (registering one pauses the one before), kept in the current page model.
 */
public class AudioEffectManager {
    private static final AudioEffectManager INSTANCE = new AudioEffectManager();

    private PageViewModel currentPageModel;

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
}
