/*
 * Contract for an effect animation: matching a Parameter, binding to a View, then controlling and
 * querying playback of the underlying Animator.
 */
package com.quavivik.ocs.animation.interfaces;

import android.view.View;

import com.quavivik.ocs.animation.parameter.Parameter;
import com.nineoldandroids.animation.Animator;

public interface IEffectAnimation {
	/**
	 * EffectAnimManager reuses an already stored animation for a view when this returns true,
	 * instead of creating a new one.
	 */
	public boolean compare(Parameter parameter);
	
	public void setAnimationParameter(View target, Parameter parameter);
	
	//显示动画
	public void executeAnimation();
	//清理动画效果
	public void resetAnimation();
	//停止动画
	public void cancelAnimation();
		
	//暂停/继续
	public void pauseAnimation();
	public void resumeAnimation();
	//当前动画是否在循环中
	public boolean isAnimationRunning();
	
	
	void updateAnimation(Parameter parameter);
	
	boolean isAnimationEnd();
	//退出动画，执行到最后状态
	void endAnimation();
	//获取动画
	Animator getAnimator();
}
