package o;

import com.quavivik.ocs.player.djinni.Trigger;
import com.quavivik.ocs.playv5.model.EleLayoutAttributes;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import java.util.List;

/** What a courseware element does for its page. */
public final class ElementEvents {
    private ElementEvents() {
    }

    /** Drives an element's layout and its timed effects. */
    public interface ElementCallback {
        void updateLayout(boolean force);

        /** Moves the effects to this lesson time (ms). */
        void seekEffect(int time);

        /** Puts the effects back to their start. */
        void restartAnimation();

        void showEffects();

        void hideEffects();
    }

    /** Holds the id the page knows the element by. */
    public interface ViewIdHolder {
        void setViewId(String viewId);

        String getViewId();
    }

    /** An element as the page's triggers see it. */
    public interface ElementObserver extends ViewIdHolder {
        void setTriggers(List<Trigger> triggers);

        List<Trigger> getTriggers();

        EleLayoutAttributes getLayoutAttributes();

        /** Reacts to a click on the element; true when it did something with it. */
        boolean handleClick();

        /** Plays these effects now. */
        void addEffects(List<OCSEffectInfo> effects);

        /** Stops and drops these effects. */
        void removeEffects(List<OCSEffectInfo> effects);

        void setVisible(boolean visible);

        boolean isVisibleToUser();

        void setTriggerListener(TriggerListener listener);
    }
}
