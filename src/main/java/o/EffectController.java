package o;

import android.graphics.PointF;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.animation.manager.EffectAnimManager;
import com.quavivik.ocs.animation.parameter.MoveParameter;
import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.RotationParameter;
import com.quavivik.ocs.animation.parameter.TextColorParameter;
import com.quavivik.ocs.animation.parameter.WipeParameter;
import com.quavivik.ocs.effect.EffectManager;
import com.quavivik.ocs.player.djinni.EffectActionType;
import com.quavivik.ocs.player.djinni.EffectAnimationCurveType;
import com.quavivik.ocs.player.djinni.EffectDirectionType;
import com.quavivik.ocs.playv5.model.OCSEffectInfo;

import java.util.ArrayList;
import java.util.List;

import common.ColorUtils2;

/**
 * Runs an element's visual effects. Effects with a start time follow the lesson timeline (seek
 * sets each one to its share of progress through EffectManager); effects a trigger adds are played
 * as animations through EffectAnimManager. Several element views call the same operations by
 * different names (seek / seekTo / setProgress / play, show / start / resume, ...).
 */
public class EffectController {
    private final View view;
    private final List<OCSEffectInfo> effects = new ArrayList<>();
    private final float originalAlpha;
    private int lastTime = -1;

    public EffectController(View view, List<OCSEffectInfo> effects) {
        this.view = view;
        this.originalAlpha = view.getAlpha();
        if (effects != null) {
            this.effects.addAll(effects);
        }
    }

    /** The effect library's parameter for an effect, or null when the view can't show it. */
    Parameter toParameter(OCSEffectInfo e) {
        Parameter p;
        EffectActionType action = e.getAction();
        boolean exit = e.getType() == 4;
        if (action == EffectActionType.FADE) {
            p = new Parameter(e.getType() == 2 ? 6 : exit ? 2 : 1);
        } else if (action == EffectActionType.ZOOM) {
            p = new Parameter(exit ? 4 : 3);
        } else if (action == EffectActionType.ROTATE) {
            RotationParameter r = new RotationParameter();
            r.originalRotation = view.getRotation();
            r.rotation = e.getValue() == 0 ? 360f : (float) e.getValue();
            p = r;
        } else if (action == EffectActionType.FLICKER) {
            p = new Parameter(6);
        } else if (action == EffectActionType.WIPE) {
            WipeParameter w = new WipeParameter();
            EffectDirectionType d = e.getDirection();
            w.direction = d == EffectDirectionType.RIGHT ? 1 : d == EffectDirectionType.UP ? 2 : d == EffectDirectionType.DOWN ? 3 : 0;
            p = w;
        } else if (action == EffectActionType.MOVE) {
            MoveParameter m = new MoveParameter();
            m.originalPoint = new PointF(0, 0);
            m.points = new ArrayList<>();
            // the path is "x,y;x,y..." in design units, relative to the element's place
            String path = e.getText() == null ? "" : e.getText();
            for (String pt : path.split(";")) {
                String[] xy = pt.split(",");
                if (xy.length == 2) {
                    m.points.add(new PointF(ScreenScale.getInstance().scaleX(Float.parseFloat(xy[0].trim())),
                            ScreenScale.getInstance().scaleY(Float.parseFloat(xy[1].trim()))));
                }
            }
            if (m.points.isEmpty()) {
                return null;
            }
            p = m;
        } else if (action == EffectActionType.TEXT && view instanceof TextView && !ColorUtils2.isEmpty(e.getColor())) {
            TextColorParameter t = new TextColorParameter();
            t.color = android.graphics.Color.parseColor(e.getColor());
            t.start = 0;
            t.end = -1;
            p = t;
        } else {
            return null;
        }
        p.id = e.getEffId();
        p.duration = (long) (e.getDuration() * 1000);
        p.startDelay = (long) (e.getDelay() * 1000) + e.getStartDelay();
        p.repeatCount = e.getRepeat();
        p.isReverse = e.isReverse();
        EffectAnimationCurveType curve = e.getCurve();
        p.interpolator = curve == EffectAnimationCurveType.EASE_IN ? 1 : curve == EffectAnimationCurveType.EASE_OUT ? 2
                : curve == EffectAnimationCurveType.EASE_IN_OUT ? 3 : 0;
        p.alpha = originalAlpha;
        return p;
    }

    /** Puts every effect back to its start: entering effects leave the element hidden until they run. */
    public void reset() {
        EffectAnimManager.getInstance().resetAnimation(view);
        EffectManager.getInstance().reset(view);
        lastTime = -1;
        for (OCSEffectInfo e : effects) {
            if (e.getType() == 1) {
                Parameter p = toParameter(e);
                if (p != null) {
                    p.currentTime = -1;
                    EffectManager.getInstance().showEffect(view, p);
                }
            }
        }
    }

    public void restart() {
        reset();
    }

    public void prepare() {
        reset();
    }

    /** Sets the timed effects to where they are at this lesson time (ms). */
    public void seek(int time) {
        int prevTime = lastTime;
        lastTime = time;
        for (OCSEffectInfo e : effects) {
            if (e.getStartTime() < 0) {
                continue;
            }
            Parameter p = toParameter(e);
            if (p == null) {
                continue;
            }
            long start = (long) ((e.getStartTime() + e.getDelay()) * 1000);
            // past its end an effect stays at its end
            p.currentTime = time < start ? -1 : Math.min(time - start, p.duration);
            if (time >= start || e.getType() == 1) {
                EffectManager.getInstance().showEffect(view, p);
            } else if (prevTime >= start) {
                EffectManager.getInstance().reset(view, p);
            }
        }
    }

    public void seekTo(int time) {
        seek(time);
    }

    public void setProgress(int time) {
        seek(time);
    }

    public void play(int time) {
        seek(time);
    }

    /** Plays effects now (a trigger's visual effect) and keeps them with the element. */
    public void addEffects(List<OCSEffectInfo> list) {
        List<Parameter> params = new ArrayList<>();
        for (OCSEffectInfo e : list) {
            if (!effects.contains(e)) {
                effects.add(e);
            }
            Parameter p = toParameter(e);
            if (p != null) {
                params.add(p);
            }
        }
        if (!params.isEmpty()) {
            EffectAnimManager.getInstance().showAnimation(view, params);
        }
    }

    public void add(List<OCSEffectInfo> list) {
        addEffects(list);
    }

    public void start(List<OCSEffectInfo> list) {
        addEffects(list);
    }

    /** Stops these effects, puts the element back and forgets them. */
    public void removeEffects(List<OCSEffectInfo> list) {
        for (OCSEffectInfo e : list) {
            Parameter p = toParameter(e);
            if (p != null) {
                EffectAnimManager.getInstance().resetAnimation(view, p);
                EffectManager.getInstance().reset(view, p);
            }
            effects.remove(e);
        }
    }

    public void remove(List<OCSEffectInfo> list) {
        removeEffects(list);
    }

    public void stop(List<OCSEffectInfo> list) {
        removeEffects(list);
    }

    /** Resumes paused effect animations. */
    public void resume() {
        EffectAnimManager.getInstance().resume(view);
    }

    public void start() {
        resume();
    }

    public void show() {
        resume();
    }

    public void pause() {
        EffectAnimManager.getInstance().pause(view);
    }

    public void hide() {
        pause();
    }

    public void stop() {
        EffectAnimManager.getInstance().cancel(view);
    }

    /** After a resize: the timed effects are set again for the last time. */
    public void refresh() {
        if (lastTime >= 0) {
            seek(lastTime);
        }
    }

    public void onResize() {
        refresh();
    }

    public void refreshEffects() {
        refresh();
    }

    public void refreshLayout() {
        refresh();
    }

    public void updateLayout() {
        refresh();
    }

    public void apply(List<OCSEffectInfo> list) {
        addEffects(list);
    }

    /** Stops everything and puts the element back. */
    public void destroy() {
        stop();
        EffectManager.getInstance().reset(view);
        effects.clear();
    }
}
