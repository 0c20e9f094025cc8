/*
 * ImageView that plays the progressbar_loading frame animation as its background, running it only
 * while the view is visible. Each constructor calls initAnimation, which casts the background to
 * AnimationDrawable and schedules a visibility check 500 ms later. After that, setVisibility
 * starts or stops the same drawable on every visibility change.
 */
package com.lanretix.softclient.rbt.baseline.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.lanretix.softclient.rbt.shanxi.R;

public class AnimationProLoadingView extends ImageView {
	protected static final int DEFAULT_ROTATION_ANIMATION_DURATION = 600;

	protected static final Interpolator interpolator = new LinearInterpolator();

	protected AnimationDrawable rocketAnimation;

	protected Animation mRotateAnimation;

	public AnimationProLoadingView(Context context) {
		super(context);
		initAnimation();
	}

	public AnimationProLoadingView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initAnimation();
	}

	public AnimationProLoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimation();
	}

	protected void initAnimation() {
		setBackgroundResource(R.anim.progressbar_loading);
		// The cast needs an animation-list resource; any other drawable type throws
		// ClassCastException here.
		rocketAnimation = (AnimationDrawable) getBackground();

		// new Handler() binds to the constructing thread's Looper, so the view must be built on a
		// thread that has one, such as the UI thread. The check uses whatever visibility the view
		// has 500 ms after construction.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				switch (getVisibility()) {
				case View.VISIBLE:
					rocketAnimation.start();
					break;
				default:
					rocketAnimation.stop();
					break;

				}
			}
		}, 500);
	}

	@Override
	public void setVisibility(int visibility) {
		// Any value other than VISIBLE, whether INVISIBLE or GONE, stops the animation before the
		// change is passed on to the superclass.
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

}
