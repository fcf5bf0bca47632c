/*
 * Keeps one shared instance that stores the effects applied to each view and drives them to a
 * progress percent computed from a parameter's current time and duration. Effects are stored per
 * view under a key taken from the view's anim_tag tag or, without one, its hash code, so views
 * sharing a tag share one list. showEffect reuses a stored effect that matches the parameter's
 * type and compare check, or builds a new one from the type code and appends it. Later calls
 * query, finish or reset those stored effects, and reset with a parameter also drops every effect
 * added after the matched one.
 */
package com.quavivik.ocs.effect;

import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.quavivik.ocs.animation.R;
import com.quavivik.ocs.animation.parameter.HighLightParameter;
import com.quavivik.ocs.animation.parameter.MoveParameter;
import com.quavivik.ocs.animation.parameter.Parameter;
import com.quavivik.ocs.animation.parameter.RotationParameter;
import com.quavivik.ocs.animation.parameter.TextAlphaParameter;
import com.quavivik.ocs.animation.parameter.TextBlankFillParameter;
import com.quavivik.ocs.animation.parameter.TextBoldParameter;
import com.quavivik.ocs.animation.parameter.TextColorParameter;
import com.quavivik.ocs.animation.parameter.TextItalicParameter;
import com.quavivik.ocs.animation.parameter.TextStrikeThroughParameter;
import com.quavivik.ocs.animation.parameter.TypeWriterParameter;
import com.quavivik.ocs.animation.parameter.UnderlineParameter;
import com.quavivik.ocs.animation.parameter.WipeParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class EffectManager {
    private final static String TAG = "OCSAnimation";

    /**
     * Created lazily by getInstance; the constructor is private, so this is the only instance.
     */
    private static EffectManager sInstance = null;

    /**
     * Maps a view key to its effects in creation order; reset(View, Parameter) relies on that
     * order when it removes from a matched effect to the end.
     */
    private Map<String, List<BaseEffect>>  mEffects  = new HashMap<String, List<BaseEffect>>();

    private EffectManager() {

    }

    public static EffectManager getInstance() {
        if(sInstance == null) {
            sInstance = new EffectManager();
        }

        return sInstance;
    }

    /**
     * Each parameter goes through showEffect(View, Parameter), so a parameter that matches a
     * stored effect updates it rather than creating a second one.
     */
    public void showEffect(View targetView ,List<Parameter> params){
        List<Parameter> lastParams = new ArrayList<Parameter>();
        boolean isConflit = hasConflictType(params);

        //将这些效果中，与 HighLight 和 TextColor 发生冲突的 TypeWriter动画延迟到最后执行，其他动画不变
        for(int i = 0; i < params.size(); i++){
            Parameter  param = params.get(i);
            if(isConflit && param instanceof TypeWriterParameter){
                lastParams.add(param);
                continue;
            }

            showEffect(targetView,param);
        }

        //延迟执行 与 HighLight 和 TextColor 发生冲突的 TypeWriter动画
        for(int i = 0; i < lastParams.size(); i++){
            Parameter  param = lastParams.get(i);
            showEffect(targetView,param);
        }
    }

    /**
     * True only when the list holds at least one TypeWriter parameter and at least one TextColor
     * or HighLight parameter; an empty list gives false.
     */
    private boolean hasConflictType(List<Parameter> params){
        boolean hasTypeWriter = false , hasTextColorOrHighlight = false;

        for(int i = 0; i < params.size(); i++){
            Parameter  param = params.get(i);

            if( param instanceof TypeWriterParameter){
                hasTypeWriter = true;
            }else if(param instanceof TextColorParameter ||
                    param instanceof HighLightParameter){
                hasTextColorOrHighlight = true;
            }
        }

        return (hasTypeWriter && hasTextColorOrHighlight);
    }

    /**
     * Each param's class must fit its type code, because the switch casts param to the class for
     * that code (for example type 5 to RotationParameter) and text types cast the view to
     * TextView; a mismatch throws ClassCastException.
     */
    public void showEffect(View targetView, Parameter param) {
        String key = getViewKey(targetView);
        BaseEffect effect = null;
        if(mEffects.get(key) == null) {
            List<BaseEffect> list = new ArrayList<BaseEffect>();
            mEffects.put(key, list);
        }

        // A stored effect is reused when its type and compare check match, so repeated calls for
        // the same animation only move its percent.
        effect = getEffectByParameter(targetView, param);

        if(effect == null) {
            switch (param.type) {
                case 1:
                    effect = new AlphaEffect(targetView, 1);
                    break;
                case 2:
                    effect = new AlphaEffect(targetView, 2);
                    break;
                case 3:
                    effect = new ZoomEffect(targetView, 3);
                    break;
                case 4:
                    effect = new ZoomEffect(targetView, 4);
                    break;
                case 5:
                    effect = new RotationEffect(targetView, ((RotationParameter)param).originalRotation, ((RotationParameter)param).rotation);
                    break;
                case 6:
                    effect = new FlickerEffect(targetView);
                    break;
                case 7: {
                    int direction = ((WipeParameter)param).direction;
                    // directions 4 and 5 wipe as a sector around the center
                    if (direction == 4 || direction == 5) {
                        effect = new WipeSectorEffect(targetView, ((WipeParameter) param).direction);
                    } else {
                        effect = new WipeEffect(targetView, ((WipeParameter) param).direction);
                    }
                    break;
                }
                case 9:
                    effect = new TypeEffect((TextView) targetView, ((TypeWriterParameter)param).mode);
                    break;
                case 10:
                    effect = new UnderlineEffect((TextView)targetView, ((UnderlineParameter)param).start, ((UnderlineParameter)param).end);
                    break;
                case 11:
                    effect = new HighLightEffect((TextView)targetView, ((HighLightParameter)param).color, ((HighLightParameter)param).start, ((HighLightParameter)param).end);
                    break;
                case 12:
                    effect = new TextColorEffect((TextView)targetView, ((TextColorParameter)param).color, ((TextColorParameter)param).start, ((TextColorParameter)param).end);
                    break;
                case 13:
                    effect = new TextAlphaEffect((TextView)targetView, ((TextAlphaParameter)param).type, ((TextAlphaParameter)param).start, ((TextAlphaParameter)param).end);
                    break;
                case 14:
                    effect = new MoveEffect(targetView, ((MoveParameter)param).originalPoint, ((MoveParameter)param).points);
                    break;
                case 15:
                	effect = new TextBoldEffect((TextView)targetView, ((TextBoldParameter)param).type, ((TextBoldParameter)param).start, ((TextBoldParameter)param).end);
                	break;
                case 16:
                	effect = new TextItalicEffect((TextView)targetView, ((TextItalicParameter)param).type, ((TextItalicParameter)param).start, ((TextItalicParameter)param).end);
                	break;
                case 17:
                    effect = new TextStrikeThroughEffect((TextView)targetView, ((TextStrikeThroughParameter)param).type, ((TextStrikeThroughParameter)param).start, ((TextStrikeThroughParameter)param).end );
                    break;
                case 18:
                    effect = new TextBlankFillEffect((TextView)targetView, ((TextBlankFillParameter)param).start, ((TextBlankFillParameter)param).end);
                    break;
                // An unknown type code leaves effect null, so nothing is stored and no percent is
                // applied.
                default:
                    Log.d(TAG, "Effect type is invalidate!");
                    break;
            }

            if(effect != null) {
                Log.d(TAG, "create effect type:" + effect.getClass().getSimpleName());
                // New effects take id, start alpha and interpolator from the parameter that
                // created them; a reused effect keeps the ones it was built with.
                effect.id = param.id;
                effect.mOriginalAlpha = param.alpha;
                effect.interpolator = param.interpolator;
                mEffects.get(key).add(effect);
            }
        }

        if(effect != null) {
            // times within 100 ms of the end count as finished
            float percent = 0;
            // A currentTime below zero gives 0. Zero gives 0 unless the duration is also zero,
            // which gives 1. Any positive time starts at 1.
            if(param.currentTime >= 0 && (param.currentTime != 0 || param.currentTime == param.duration)) {
                percent = 1;

                // The ratio is used only when the duration is nonzero and the time is at least 100
                // away from it: 500 of 1000 gives 0.5, while 950 of 1000 stays 1.
                if(param.duration != 0 && (Math.abs(param.currentTime - param.duration) >= 100)) {
                    percent = param.currentTime * 1.0f / param.duration;
                }
            }

            effect.setPercent(percent);
        }
    }

    /**
     * Called by every public method, so a view's tag must not change between showEffect and later
     * reset or end calls, or its stored effects will not be found.
     */
    private String getViewKey(View targetView) {
        String key = String.valueOf(targetView.hashCode());
        if(targetView.getTag(R.id.anim_tag) != null) {
            key = targetView.getTag(R.id.anim_tag).toString();
        }
        return key;
    }

    /**
     * Resets every stored effect of the view and forgets its list, so the next showEffect builds
     * fresh effects.
     */
    public void reset(View targetView) {
        String key = getViewKey(targetView);

        List<BaseEffect> list = mEffects.get(key);
        if(list == null) {
            return;
        }
        // Walks backwards so that removing the current element never shifts one not yet visited.
        for(int i = list.size() - 1; i >= 0; i--) {
            BaseEffect effect = list.get(i);
            effect.reset();
            list.remove(effect);
        }

        list.clear();
        mEffects.remove(key);
    }

    /**
     * A view counts as running when some stored effect has a percent strictly between 0 and 1; a
     * view with no effects, or with all of them at 0 or 1, is not running.
     */
    public boolean isRunning(View targetView) {
        String key = getViewKey(targetView);
        List<BaseEffect> list = mEffects.get(key);
        if(list == null || list.size() == 0) {
            return false;
        }
        for(int i = 0; i < list.size(); i++) {
            float percent = list.get(i).getPercent();
            if(percent > 0 && percent < 1) {
                return true;
            }
        }

        return false;
    }

    /**
     * Applies the same test as isRunning(View), but only to the one effect that matches param;
     * returns false when no such effect is stored.
     */
    public boolean isRunning(View targetView, Parameter param) {
        String key = getViewKey(targetView);
        List<BaseEffect> list = mEffects.get(key);
        if(list == null || list.size() == 0 || param == null) {
            return false;
        }
        BaseEffect effect = getEffectByParameter(targetView, param);

        int index = list.indexOf(effect);
        if(effect == null || index < 0) {
            return false;
        }

        float percent = effect.getPercent();
        return percent>0 && percent<1;
    }

    /**
     * Snaps only in-progress effects to 1 and keeps every effect stored, whereas end(View)
     * finishes all of them and then forgets them.
     */
    public void endRunning(View targetView) {
        String key = getViewKey(targetView);
        List<BaseEffect> list = mEffects.get(key);
        if(list == null || list.size() == 0) {
            return ;
        }
        for(int i = 0; i < list.size(); i++) {
            float percent = list.get(i).getPercent();
            if(percent > 0 && percent < 1) {
                list.get(i).setPercent(1);
            }
        }
    }

    /**
     * Every stored effect, including those still at 0, is pushed to 1 before the list is dropped,
     * leaving the view in its final state.
     */
    public void end(View targetView) {
        String key = getViewKey(targetView);
        List<BaseEffect> list = mEffects.get(key);
        if(list != null && list.size() != 0) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setPercent(1);
            }

            list.clear();
            mEffects.remove(key);
        }
    }

    /**
     * Finishes only the matching effect; it stays stored, so later calls still find it.
     */
    public void end(View targetView, Parameter param) {
        String key = getViewKey(targetView);
        List<BaseEffect> list = mEffects.get(key);
        if(list == null || list.size() == 0 || param == null) {
            return;
        }
        BaseEffect effect = getEffectByParameter(targetView, param);

        int index = list.indexOf(effect);
        if(effect == null || index < 0) {
            return;
        }

        effect.setPercent(1f);
    }

    /**
     * Resets the matched effect and every effect added after it, leaving earlier ones untouched;
     * with effects A, B and C and param matching B, B and C are reset and removed while A stays.
     */
    public void reset(View targetView, Parameter param) {
        String key = getViewKey(targetView);
        List<BaseEffect> list = mEffects.get(key);
        if(list == null || list.size() == 0 || param == null) {
            return;
        }
        BaseEffect effect = getEffectByParameter(targetView, param);

        int index = list.indexOf(effect);
        if(effect == null || index < 0) {
            return;
        }

        // The start alpha is refreshed from param before the reset below, so a type 2 AlphaEffect
        // restores alpha to param.alpha rather than to the value it was created with.
        list.get(index).mOriginalAlpha = param.alpha;

        for(int i = list.size() - 1; i >= index; i--) {
            list.get(i).reset();
            list.remove(i);
        }
    }

    /**
     * Empties every list and the map without calling reset or setPercent, so views keep whatever
     * state their effects last set.
     */
    public void clear() {
        if(mEffects != null) {
            Iterator<String> it = mEffects.keySet().iterator();
            while(it.hasNext()) {
                String key = it.next();
                mEffects.get(key).clear();
            }

            mEffects.clear();
        }
    }

    /**
     * Returns the first stored effect whose effect type equals param.type and whose compare
     * accepts param, or null when the view has no list or no match.
     */
    private BaseEffect getEffectByParameter(View view, Parameter param) {
        String key = getViewKey(view);
        List<BaseEffect> list = mEffects.get(key);
        if(list == null) {
            return null;
        }

        for(BaseEffect effect : list) {
            if(effect.getEffectType() == param.type
                    && effect.compare(param)) {
                return effect;
            }
        }

        return null;
    }
}
