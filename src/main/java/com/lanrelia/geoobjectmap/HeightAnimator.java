/*
 * Animates a view's layout height with one reused ValueAnimator. collapse and expandTo restart it
 * from the height currently in the view's layout params. Each frame writes the animated value back
 * and relayouts the view through its parent.
 */
package com.lanrelia.geoobjectmap;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;

public class HeightAnimator implements AnimatorUpdateListener {

	private View target;
	private LayoutParams layoutParams;
	private ViewGroup parentView;
	private ValueAnimator va;

	public HeightAnimator(View target, ViewGroup parentView, int animationDuration) {
		this.target = target;
		this.layoutParams = target.getLayoutParams();
		this.parentView = parentView;
		// Placeholder range; collapse and expandTo set the real start and end before each start.
		this.va = ValueAnimator.ofInt(0, 0);
		va.setDuration(animationDuration);
		va.addUpdateListener(this);
	}

	public void collapse() {
		// Cancelling first lets a new call interrupt a running animation. Since it starts from the
		// height the last frame wrote, expandTo(300) issued at height 120 animates from 120 to
		// 300.
		va.cancel();
		va.setIntValues(layoutParams.height, 0);
		va.start();
	}

	public void expandTo(int height) {
		va.cancel();
		va.setIntValues(layoutParams.height, height);
		va.start();
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		int value = (Integer) animator.getAnimatedValue();
		layoutParams.height = value;
		parentView.updateViewLayout(target, layoutParams);
		parentView.invalidate();
	}
}
