/*
 * An entrance effect that shakes the target sideways, running translationX through the listed
 * values in one animator lasting mDuration.
 */
package com.pelmevia.ui;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class Shake extends BaseEffects {

	@Override
	protected void setupAnimation(View target) {
		getAnimatorSet().playTogether(
				ObjectAnimator.ofFloat(target, "translationX", 0, 0.1f, -25, 0.26f, 25, 0.42f, -25, 0.58f, 25, 0.74f, -25,0.9f, 1, 0)
						.setDuration(mDuration));
	}

}
