/*
 * ImageView whose background is a frame animation named by an "animation" attribute in the layout
 * XML. The attribute constructors store that resource id in mAnimationId. initAnimation then
 * installs the drawable and starts or stops it to match the current visibility. setVisibility,
 * startAnimation and stopAnimation later drive the same AnimationDrawable.
 */
package com.lanretix.softclient.rbt.baseline.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AnimationView extends ImageView {
	protected AnimationDrawable rocketAnimation;

	private static final String ANIMATION = "animation";
	
	protected int mAnimationId;

	public AnimationView(Context context) {
		super(context);
		initAnimation();
	}

	public AnimationView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// With a null namespace this matches the attribute written without a prefix. A missing
		// attribute yields 0, which initAnimation rejects.
		mAnimationId = attrs.getAttributeResourceValue(null, ANIMATION, 0);
		initAnimation();
	}

	public AnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAnimationId = attrs.getAttributeResourceValue(null, ANIMATION, 0);
		initAnimation();
	}

	protected void initAnimation() {
		// Each constructor ends in this method, so construction fails with
		// IllegalArgumentException unless a positive resource id was already stored.
		if(mAnimationId <= 0){
			throw new IllegalArgumentException("AnimationView mAnimationId not supported.");
		}
		setBackgroundResource(mAnimationId);
		rocketAnimation = (AnimationDrawable) getBackground();
		switch (getVisibility()) {
		case View.VISIBLE:
			rocketAnimation.start();
			break;
		default:
			rocketAnimation.stop();
			break;

		}

	}

	@Override
	public void setVisibility(int visibility) {
		switch (visibility) {
		case View.VISIBLE:
			rocketAnimation.start();
			break;
		default:
			rocketAnimation.stop();
			break;

		}
		super.setVisibility(visibility);
	}
	
	/**
	 * Both start and stop skip the call when no id or drawable is set. setVisibility, by contrast,
	 * uses rocketAnimation without a check.
	 */
	public void stopAnimation(){
		if(mAnimationId > 0 && rocketAnimation != null){
			rocketAnimation.stop();
		}
	}
	
	public void startAnimation(){
		if(mAnimationId > 0 && rocketAnimation != null){
			rocketAnimation.start();
		}
	}

}
