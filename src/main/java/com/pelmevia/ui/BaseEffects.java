package com.pelmevia.ui;

import android.view.View;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.view.ViewHelper;

/**
 * An entrance effect for a dialog's view: a subclass adds its animators to getAnimatorSet() in
 * setupAnimation, each lasting about mDuration, and start plays them on the view.
 */
public abstract class BaseEffects {
	private static final long DURATION = 700;

	protected long mDuration = DURATION;

	private final AnimatorSet mAnimatorSet = new AnimatorSet();

	protected abstract void setupAnimation(View view);

	public void start(View view) {
		// Scales and turns about the view's centre.
		ViewHelper.setPivotX(view, view.getMeasuredWidth() / 2.0f);
		ViewHelper.setPivotY(view, view.getMeasuredHeight() / 2.0f);
		setupAnimation(view);
		mAnimatorSet.start();
	}

	public BaseEffects setDuration(long duration) {
		this.mDuration = duration;
		return this;
	}

	public AnimatorSet getAnimatorSet() {
		return mAnimatorSet;
	}
}
