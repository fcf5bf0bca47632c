/*
 * Keeps one EffectAnimSet per view, keyed by the view's anim_tag or else its hash code, and routes
 * show, pause, resume, cancel, end, update and reset requests to that set. showAnimation reuses
 * stored animations whose compare accepts a parameter, creates the rest from the parameter type,
 * binds each to the view and plays only the ones just requested. The stored set keeps growing with
 * every animation shown on the view until release, resetAnimation(View) or clear drops it.
 * Per-parameter queries and cancels look up the matching animation in that stored set. The map
 * sits behind a lazily created singleton.
 */
package com.quavivik.ocs.animation.manager;

import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.quavivik.ocs.animation.R;
import com.quavivik.ocs.animation.animations.AlphaEffectAnimation;
import com.quavivik.ocs.animation.animations.BaseEffectAnimation;
import com.quavivik.ocs.animation.animations.EffectAnimSet;
import com.quavivik.ocs.animation.animations.FlickerEffectAnimation;
import com.quavivik.ocs.animation.animations.HighlightEffectAnimation;
import com.quavivik.ocs.animation.animations.MoveEffectAnimation;
import com.quavivik.ocs.animation.animations.RotationEffectAnimation;
import com.quavivik.ocs.animation.animations.TextAlphaEffectAnimation;
import com.quavivik.ocs.animation.animations.TextBlankFillAnimation;
import com.quavivik.ocs.animation.animations.TextBoldEffectAnimation;
import com.quavivik.ocs.animation.animations.TextColorEffectAnimation;
import com.quavivik.ocs.animation.animations.TextItalicEffectAnimation;
import com.quavivik.ocs.animation.animations.TextStrikeThroughAnimation;
import com.quavivik.ocs.animation.animations.TypeEffectAnimation;
import com.quavivik.ocs.animation.animations.UnderlineEffectAnimation;
import com.quavivik.ocs.animation.animations.WipeEffectAnimation;
import com.quavivik.ocs.animation.animations.ZoomEffectAnimation;
import com.quavivik.ocs.animation.interfaces.IEffectAnimation;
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

//特效动画管理类
public class EffectAnimManager {
	private static final String TAG = "EffectAnimManager";
	//单例
	private static EffectAnimManager sInstance = null;
	
	/**
	 * Stored animation set per key from getViewKey; entries are added by showAnimation and removed
	 * only by release, resetAnimation(View) and clear.
	 */
	private Map<String, EffectAnimSet> mAnimSetMap = new HashMap<String, EffectAnimSet>();
	
	public static EffectAnimManager getInstance(){
		if(sInstance == null){
			sInstance = new EffectAnimManager();
		}
		return sInstance;
	}
	
	/**
	 * 显示动画 
	 * @param view  动画效果作用对象
	 * @param parameter 动画参数
	 */
	public void showAnimation(View view, Parameter parameter){
		// Wraps the single parameter in a one-element list so both overloads share the merge logic
		// below.
		List<Parameter> lstParameters = new ArrayList<Parameter>();
		lstParameters.add(parameter);
		showAnimation(view, lstParameters);
	}
	
	/**
	 * 显示动画  支持多个动画效果的组合
	 * @param view  动画效果作用对象
	 * @param lstParameters 动画参数列表
	 */
	public void showAnimation(View view, List<Parameter> lstParameters){
		// Views that share an anim_tag string get the same key and therefore share one stored set.
		String hashCode = getViewKey(view);
		EffectAnimSet oldSet = mAnimSetMap.get(hashCode);
		// With no stored set, a fresh empty set lets the loop below treat a first call and later
		// calls alike.
		if(oldSet == null){
			oldSet = new EffectAnimSet();
		}
		// Holds only this call's animations, so only they are executed at the end; animations
		// already stored for the view are left as they are.
		EffectAnimSet animSet = new EffectAnimSet();
		for(int i = 0; i < lstParameters.size(); i++){
			Parameter parameter = lstParameters.get(i);
			// A stored animation whose compare accepts the parameter is reused; otherwise
			// parameter.type must be one createAnimation handles, since its default branch returns
			// null.
			IEffectAnimation effectAnimation = getAnimationIfExists(view, parameter);
			if(effectAnimation == null){
				effectAnimation = createAnimation(parameter);
			}else if(oldSet.getAnimations().contains(effectAnimation)){
				//更新老动画
				effectAnimation.updateAnimation(parameter);
				// Removing it here and adding it again below keeps a single entry for the reused
				// animation, moved to the end of the stored set.
				oldSet.getAnimations().remove(effectAnimation);
			}
			effectAnimation.setAnimationParameter(view, parameter);
			// Runs after binding for every parameter; only wipe parameters below API 19 change the
			// view's layer type.
			closeHardwareAccelerateIfWipe(view, parameter);
			animSet.addAnimation(effectAnimation);
			oldSet.addAnimation(effectAnimation);
		}
		
		// Replaces any previous entry for this key with the merged set, so it is stored before the
		// new animations start.
		mAnimSetMap.put(hashCode, oldSet);
		//执行新动画
		animSet.execute();
	}
	
	/**
	 * Linear scan of the stored set that returns the first animation whose compare accepts the
	 * parameter; null when the view has no stored set or nothing matches.
	 */
	private IEffectAnimation getAnimationIfExists(View view, Parameter parameter) {
		String hashCode = getViewKey(view);
		EffectAnimSet oldSet = mAnimSetMap.get(hashCode);
		if (oldSet != null) {
			ArrayList<IEffectAnimation> animationList = oldSet.getAnimations();
			for (IEffectAnimation animation : animationList) {
				if (animation.compare(parameter)) {
					return animation;
				}
			}
		}
		return null;
	}
	
	/**
	 * Type 7 is the wipe type built in createAnimation; below API 19 the view is switched to a
	 * software layer, and nothing in this class switches it back.
	 */
	private void closeHardwareAccelerateIfWipe(View view, Parameter parameter){
		if(parameter.type == 7 && Build.VERSION.SDK_INT < 19){
			view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	/**
	 * Acts on the whole stored set; does nothing when the view has no entry.
	 */
	public void pause(View view){
		String hashCode = getViewKey(view);
		EffectAnimSet animSet = mAnimSetMap.get(hashCode);
		if(animSet != null){
			animSet.pause();
		}
	}
	
	public void resume(View view){
		String hashCode = getViewKey(view);
		EffectAnimSet animSet = mAnimSetMap.get(hashCode);
		if(animSet != null){
			animSet.resume();
		}
	}
	
	/**
	 * 取消view对应的所有动画，同一个view的所有动画会被存储到EffectAnimSet动画集中，
	 * 调cancle后，集中动画都会开始执行取消
	 * @param view
	 */
	public void cancel(View view){
		String hashCode = getViewKey(view);
		EffectAnimSet animSet = mAnimSetMap.get(hashCode);
		if(animSet != null){
			// The set stays in the map, so its animations can still be found and reused by later
			// showAnimation calls or queries.
			animSet.cancel();
		}
	}
	
	/**
	 * Cancels only the first stored animation matching the parameter; the set and its map entry
	 * are kept.
	 */
	public void cancel(View view, Parameter parameter){
		String hashCode = getViewKey(view);
		EffectAnimSet animSet = mAnimSetMap.get(hashCode);
		if(animSet != null){
			IEffectAnimation effectAnimation = getAnimationIfExists(view, parameter);
			if(effectAnimation != null){
				effectAnimation.cancelAnimation();
			}
		}
	}
	
	public void cancel(View view, List<Parameter> lstParameters){
		for(int i = 0; i < lstParameters.size(); i++){
			cancel(view, lstParameters.get(i));
		}
	}
	/**
	 * 清理动画效果，并且释放view的动画资源
	 * @param view
	 */
	public void release(View view){
		String hashCode = getViewKey(view);
		// Cancel runs before removal so the set can still be found; after removal a later
		// showAnimation builds fresh animations for the view.
		cancel(view);
		mAnimSetMap.remove(hashCode);
	}
	
	/**
	 * 使所有的动画均直接执行到结束状态
	 * @param view
	 */
	public void end(View view){
		String hashCode = getViewKey(view);
		EffectAnimSet animSet = mAnimSetMap.get(hashCode);
		if(animSet != null){
			animSet.end();
		}
	}
	
	/**
	 * 使对应动画的view的内容直接显示为动画最后状态，但未清理动画资源，可以对此动画进行重新playback
	 * @param view
	 */
	public void end(View view, Parameter parameter){
		// When no stored animation matches, a new one is created and ended without being bound to
		// the view through setAnimationParameter or stored in the map.
		IEffectAnimation animation = getAnimationIfExists(view, parameter);
		if (animation == null) {
			animation = createAnimation(parameter);
		}
		animation.endAnimation();
	}
	
	/**
	 * False when the view has no stored set; otherwise the answer comes from EffectAnimSet.
	 */
	public boolean isRunning(View view){
		String hashCode = getViewKey(view);
		EffectAnimSet animSet = mAnimSetMap.get(hashCode);
		if(animSet != null){
			return animSet.isRunning();
		}else{
			return false;
		}
	}

	//让对应view正在跑的动画都跑到对应的动画结束时的样式
	public void endRunning(View view) {
		// Unlike end(View), only animations reporting isAnimationRunning are pushed to their end
		// state, and null entries are skipped.
		String hashCode = getViewKey(view);
		EffectAnimSet animSet = mAnimSetMap.get(hashCode);
		if(animSet != null){
			ArrayList<IEffectAnimation> lsAnimations =  animSet.getAnimations();
			for (int i = 0; i < lsAnimations.size(); i++) {
				IEffectAnimation effectAnimation =  lsAnimations.get(i);
				if( effectAnimation != null){
					if(effectAnimation.isAnimationRunning()){
						effectAnimation.endAnimation();
					}
				}
			}
		}
	}
	
	/**
	 * Returns false both when nothing matches and when the matching animation reports false, so
	 * callers cannot tell these cases apart.
	 */
	public boolean isRunning(View view, Parameter parameter){
		String hashCode = getViewKey(view);
		EffectAnimSet animSet = mAnimSetMap.get(hashCode);
		if(animSet != null){
			IEffectAnimation effectAnimation = getAnimationIfExists(view, parameter);
			if(effectAnimation != null){
				return effectAnimation.isAnimationRunning();
			}
		}
		return false;
	}
	
/**
 * Same lookup as isRunning(View, Parameter), but asks isAnimationEnd; false also when the view has
 * no stored set or no match.
 */
public boolean isEnd(View view, Parameter parameter){
		
		String hashCode = getViewKey(view);
		EffectAnimSet animSet = mAnimSetMap.get(hashCode);
		if(animSet != null){
			IEffectAnimation effectAnimation = getAnimationIfExists(view, parameter);
			if(effectAnimation != null){
				return effectAnimation.isAnimationEnd();
			}
		}
		return false;
		
	}
	
	/**
	 * Delegates to the stored set and creates nothing, so it only affects views that showAnimation
	 * has already populated.
	 */
	public void updateAnimation(View view, Parameter parameter){
		String hashCode = getViewKey(view);
		EffectAnimSet animSet = mAnimSetMap.get(hashCode);
		if(animSet != null){
			animSet.updateAnimation(parameter);
		}
	}
	
	/**
	 * Resets the whole set and drops its entry, so per-parameter queries return false until
	 * showAnimation runs again.
	 */
	public void resetAnimation(View view){
		String hashCode = getViewKey(view);
		
		EffectAnimSet animSet = mAnimSetMap.get(hashCode);
		if(animSet != null){
			animSet.resetAnimation();
			mAnimSetMap.remove(hashCode);
		}
	}
	
	//清理指定动画，需确保之前已被showAnimation过，否则无法显示
	public void resetAnimation(View view, Parameter parameter){
		String hashCode = getViewKey(view);
		
		EffectAnimSet animSet = mAnimSetMap.get(hashCode);
		if(animSet != null){
			// Unlike getAnimationIfExists, every matching animation is reset, not just the first,
			// and the entry stays in the map.
			ArrayList<IEffectAnimation> animationList = animSet.getAnimations();
			for (IEffectAnimation animation : animationList) {
				if (animation.compare(parameter)) {
					animation.resetAnimation();
				}
			}
		}
	}
	
	/**
	 * Cancels each stored set before emptying the map, so no animation keeps running once its set
	 * is forgotten.
	 */
	public void clear(){
		if(mAnimSetMap != null){
			Iterator<String> iter = mAnimSetMap.keySet().iterator();
			while(iter.hasNext()){
				String strKey = iter.next();
				EffectAnimSet animSet = mAnimSetMap.get(strKey);
				animSet.cancel();
			}
			mAnimSetMap.clear();
		}
	}
	
	/**
	 * Maps parameter.type to an animation class and casts the parameter to the matching subclass,
	 * so a type paired with the wrong Parameter subclass throws ClassCastException. Types 1 and 2
	 * both give AlphaEffectAnimation, 3 and 4 both give ZoomEffectAnimation; 8 and any value
	 * outside 1 to 18 fall to default, log a debug message and return null.
	 */
	private IEffectAnimation createAnimation(Parameter parameter){
		BaseEffectAnimation effectAnimation = null;
		switch (parameter.type) {
			case 1:{
				effectAnimation = new AlphaEffectAnimation();
				break;
			} 
			case 2:{
				effectAnimation = new AlphaEffectAnimation();
				break;
			} 
			case 3:{
				effectAnimation = new ZoomEffectAnimation();
				break;
			} 
			case 4:{
				effectAnimation = new ZoomEffectAnimation();
				break;
			} 
			case 5:{
				RotationParameter rotationParameter = (RotationParameter)parameter;
				effectAnimation = new RotationEffectAnimation(rotationParameter.originalRotation, rotationParameter.rotation);
				break;
			} 
			case 6:{
				effectAnimation = new FlickerEffectAnimation();
				break;
			} 
			case 7:{
				WipeParameter wipeParameter = (WipeParameter) parameter;
				effectAnimation = new WipeEffectAnimation(wipeParameter.direction);
				break;
			} 
			case 9:{
				TypeWriterParameter typeWriterParameter = (TypeWriterParameter)parameter;
				effectAnimation = new TypeEffectAnimation(typeWriterParameter.mode);
				break;
			} 
			case 10:{
				UnderlineParameter underlineParameter = (UnderlineParameter)parameter;
				effectAnimation = new UnderlineEffectAnimation(underlineParameter.start, underlineParameter.end);
				break;
			} 
			case 11:{
				HighLightParameter highlightParameter = (HighLightParameter)parameter;
				if(highlightParameter.color != Color.TRANSPARENT){
					effectAnimation = new HighlightEffectAnimation(highlightParameter.color, 
							highlightParameter.start, 
							highlightParameter.end);
				}else{
					effectAnimation = new HighlightEffectAnimation(highlightParameter.color,
							highlightParameter.start,
							highlightParameter.end);
				}
				break;
			} 
			case 12:{
				TextColorParameter textColorParameter = (TextColorParameter)parameter;
				effectAnimation = new TextColorEffectAnimation(textColorParameter.color, 
						textColorParameter.start, 
						textColorParameter.end);
				break;
			}
			case 13:{
				TextAlphaParameter textAlphaParameter = (TextAlphaParameter) parameter;
				effectAnimation = new TextAlphaEffectAnimation(textAlphaParameter.type, 
						textAlphaParameter.start, 
						textAlphaParameter.end
						);
				break;
			}
			case 14:{
				MoveParameter moveParameter = (MoveParameter)parameter;
				effectAnimation = new MoveEffectAnimation(moveParameter.originalPoint, moveParameter.points);
				break;
			}
			case 15:{
				TextBoldParameter textBoldParameter = (TextBoldParameter)parameter;
				effectAnimation = new TextBoldEffectAnimation(textBoldParameter.start, textBoldParameter.end);
				break;
			}
			case 16:{
				TextItalicParameter textItalicParamter = (TextItalicParameter)parameter;
				effectAnimation = new TextItalicEffectAnimation(textItalicParamter.start, textItalicParamter.end);
				break;
			}
			case 17:{
				TextStrikeThroughParameter textStrikeThroughParamter = (TextStrikeThroughParameter)parameter;
				effectAnimation = new TextStrikeThroughAnimation(textStrikeThroughParamter.type, 
						textStrikeThroughParamter.start, 
						textStrikeThroughParamter.end);
				break;
			}
			case 18:{
				TextBlankFillParameter textBlankFillParamter = (TextBlankFillParameter)parameter;
				effectAnimation = new TextBlankFillAnimation(textBlankFillParamter.type, 
						textBlankFillParamter.start, 
						textBlankFillParamter.end);
				break;
			}
			default:
				Log.d(TAG, "Animation type is invalidate!");
				break;
		}
		return effectAnimation;
	}
	
	/**
	 * 优先使用anim_tag作为key，没有tag时使用view的hashCode
	 */
	private String getViewKey(View view) {
		// Example: an untagged view whose hashCode is 12345 gets the key "12345"; a view tagged
		// under anim_tag gets the tag's toString instead, whatever its hash code.
		String k = String.valueOf(view.hashCode());
		
		if (view.getTag(R.id.anim_tag) != null) {
			k = view.getTag(R.id.anim_tag).toString();
		}
		return k;
	}
}
