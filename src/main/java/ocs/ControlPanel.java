/*
 * The constructor looks up the bar's views in the given root once and registers itself as click
 * listener on nine buttons; onClick turns each click into one Callback call. Showing and hiding
 * the bars also informs an optional VisibilityListener and TopBarListener. Two flags live here:
 * fullScreen, flipped on each full-screen click, and controlsAllowed, which setControlsVisible
 * sets and showPanel checks. The remaining setters only change the visibility, enabled or
 * clickable state of single views.
 */
package ocs;

import android.view.View;

import com.quavivik.ocs.player.R;
import com.quavivik.ocs.player.ui.PlayerControlPane;

/**
 * The buttons of the courseware player's control bar (in ocs_player_control_view): the big play
 * button, previous/next page, 5 s back/forward, settings, evaluate and full screen, and the top
 * and bottom bars that a tap shows and hides.
 */
public class ControlPanel implements View.OnClickListener, PlayerControlPane {

    /**
     * The host's side of the bar; it must not be null, since onClick calls it without a check.
     */
    public interface Callback {
        void onPlayPauseClick();

        void onPlayPauseTap();

        void onSeekStart();

        void onSeekEnd();

        void onPreviousPage();

        void onNextPage();

        void onSeekBack();

        void onSeekForward();

        void onSettingsClick();

        void onEvaluateClick();

        void onFullScreenClick(boolean toFullScreen);
    }

    /**
     * Optional; told after the bars have been shown or hidden.
     */
    public interface VisibilityListener {
        void onControlShow();

        void onControlHide();
    }

    private final Callback callback;
    private final View topBar;
    private final View bottomBar;
    private final View playPanel;
    private final View space;
    private final View playButton;
    private final View pauseButton;
    private final View previousButton;
    private final View nextButton;
    private final View seekBackButton;
    private final View seekForwardButton;
    private final View evaluateButton;
    private final View fullScreenButton;
    private VisibilityListener visibilityListener;
    private TopBarListener topBarListener;
    /**
     * Starts false and is flipped only by full-screen clicks in onClick.
     */
    private boolean fullScreen;
    /**
     * True until setControlsVisible(false); while false, showPanel does nothing.
     */
    private boolean controlsAllowed = true;

    public ControlPanel(View root, Callback callback) {
        this.callback = callback;
        topBar = root.findViewById(R.id.topbar_pane_container);
        bottomBar = root.findViewById(R.id.layout_bottom);
        playPanel = root.findViewById(R.id.layout_play_panel);
        space = root.findViewById(R.id.space);
        playButton = root.findViewById(R.id.btn_play);
        pauseButton = root.findViewById(R.id.btn_pause);
        previousButton = root.findViewById(R.id.btn_previous_page);
        nextButton = root.findViewById(R.id.btn_next_page);
        seekBackButton = root.findViewById(R.id.btn_seek_back);
        seekForwardButton = root.findViewById(R.id.btn_seek_forward);
        evaluateButton = root.findViewById(R.id.btn_evaluate);
        fullScreenButton = root.findViewById(R.id.btn_full_screen);
        // Every one of these ids must exist in root, or setOnClickListener fails on a null view;
        // the settings button is wired but kept in no field.
        for (View v : new View[]{playButton, pauseButton, previousButton, nextButton, seekBackButton,
                seekForwardButton, evaluateButton, fullScreenButton, root.findViewById(R.id.btn_settings)}) {
            v.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatch goes by view id, so each branch must match an id wired in the constructor.
        int id = v.getId();
        if (id == R.id.btn_play) {
            // The play and pause buttons call two different callback methods.
            callback.onPlayPauseClick();
        } else if (id == R.id.btn_pause) {
            callback.onPlayPauseTap();
        } else if (id == R.id.btn_previous_page) {
            callback.onPreviousPage();
        } else if (id == R.id.btn_next_page) {
            callback.onNextPage();
        } else if (id == R.id.btn_seek_back) {
            // One seek click is reported as a whole seek, start, step, then end, so the host can
            // handle it like any seek bracketed by those two calls.
            callback.onSeekStart();
            callback.onSeekBack();
            callback.onSeekEnd();
        } else if (id == R.id.btn_seek_forward) {
            callback.onSeekStart();
            callback.onSeekForward();
            callback.onSeekEnd();
        } else if (id == R.id.btn_settings) {
            callback.onSettingsClick();
        } else if (id == R.id.btn_evaluate) {
            callback.onEvaluateClick();
        } else if (id == R.id.btn_full_screen) {
            // The flag flips before the callback, so the callback gets the new state: the first
            // click passes true, the second false.
            fullScreen = !fullScreen;
            callback.onFullScreenClick(fullScreen);
        }
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    @Override
    public void setTopBarListener(TopBarListener listener) {
        topBarListener = listener;
    }

    public void setFullScreenButtonVisible(boolean visible) {
        // GONE also frees the button's space in the bar.
        fullScreenButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isFullScreenMode() {
        return fullScreen;
    }

    /** The big play button shows while the lesson doesn't play; the pause button while it does. */
    public void setPlayButtonVisible(boolean visible) {
        playButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        // The two buttons are always set opposite, so exactly one of them shows.
        pauseButton.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    public void setPlayPanelVisible(boolean visible) {
        playPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** Pages that hide the controls keep the bars hidden. */
    public void setControlsVisible(boolean visible) {
        controlsAllowed = visible;
        // Turning controls off hides the bars at once; turning them on shows nothing until
        // showPanel is called.
        if (!visible) {
            hideControls();
        }
    }

    public boolean isPanelShown() {
        // Judged by the top bar alone.
        return topBar.getVisibility() == View.VISIBLE;
    }

    public void showPanel() {
        // While blocked, no bar changes and no listener hears anything.
        if (!controlsAllowed) {
            return;
        }
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
        playPanel.setVisibility(View.VISIBLE);
        // While the bars show, the middle space takes taps again.
        space.setClickable(true);
        if (visibilityListener != null) {
            visibilityListener.onControlShow();
        }
        if (topBarListener != null) {
            // The top-bar listener hears a tap on every show.
            topBarListener.onTopBarTap();
        }
    }

    public void hidePanel() {
        // Same as hideControls: it ignores controlsAllowed and leaves the play panel as it was,
        // though showPanel made it visible.
        hideControls();
    }

    public void hideControls() {
        topBar.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        // With the bars hidden, a tap on the middle reaches the page below.
        space.setClickable(false);
        if (visibilityListener != null) {
            visibilityListener.onControlHide();
        }
        if (topBarListener != null) {
            topBarListener.onTopBarHide();
        }
    }

    public void setEvaluateEnabled(boolean enabled) {
        evaluateButton.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void applyLandscapeLayout() {
        // Seek buttons show only in landscape; play and page buttons are left untouched.
        seekBackButton.setVisibility(View.VISIBLE);
        seekForwardButton.setVisibility(View.VISIBLE);
    }

    public void applyPortraitLayout() {
        seekBackButton.setVisibility(View.GONE);
        seekForwardButton.setVisibility(View.GONE);
    }

    public void setPageButtonsEnabled(boolean previous, boolean next) {
        // A disabled button ignores clicks, so its callback is never reached.
        previousButton.setEnabled(previous);
        nextButton.setEnabled(next);
    }

    public void setSeekButtonsEnabled(boolean back, boolean forward) {
        seekBackButton.setEnabled(back);
        seekForwardButton.setEnabled(forward);
    }

    public void setPageNavigationEnabled(boolean enabled) {
        // Only clickability changes; the enabled state from setPageButtonsEnabled stays, so a
        // button can look enabled yet ignore taps.
        previousButton.setClickable(enabled);
        nextButton.setClickable(enabled);
    }
}
