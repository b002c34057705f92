/*
 * An entrance effect that spins the target through three full turns back to zero while it scales
 * up from a tenth of its size and fades in. The fade takes half again as long as the other parts.
 */
package com.pelmevia.ui;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

public class NewsPaper extends BaseEffects{

	@Override
    protected void setupAnimation(View target) {
		// For example, with mDuration 600 the rotation and scaling take 600 ms and the fade takes
		// 900 ms.
		getAnimatorSet().playTogether(
                ObjectAnimator.ofFloat(target, "rotation", 1080, 720, 360, 0).setDuration(mDuration),
                ObjectAnimator.ofFloat(target, "alpha", 0, 1).setDuration(mDuration*3/2),
                ObjectAnimator.ofFloat(target, "scaleX", 0.1f, 0.5f, 1).setDuration(mDuration),
                ObjectAnimator.ofFloat(target, "scaleY", 0.1f, 0.5f, 1).setDuration(mDuration)
                );
    }

}
