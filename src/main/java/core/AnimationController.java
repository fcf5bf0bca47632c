package core;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Shows an element from the playback second named by its delay attribute ("ss" or "mm:ss") on,
 * fading it in once; before that second it is hidden.
 */
public class AnimationController {
    private View view;
    private final long showAt;
    private boolean shown = true;

    public AnimationController(View view, ContentNode node) {
        this.view = view;
        this.showAt = StringUtils.parseSeconds(node.getAttrValue(AttributeName.ELEMENT_ATTRIBUTE_DELAY.toString()));
    }

    public static boolean hasAnimation(ContentNode node) {
        return node != null && !StringUtils.isEmpty(node.getAttrValue(AttributeName.ELEMENT_ATTRIBUTE_DELAY.toString()));
    }

    public void onPlayTime(int second) {
        if (view == null) return;
        boolean show = second >= showAt;
        if (show == shown) return;
        shown = show;
        view.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        if (show) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(500);
            view.startAnimation(fade);
        }
    }

    public void pause() {
        if (view != null) view.clearAnimation();
    }

    public void release() {
        pause();
        view = null;
    }
}
