/*
 * Handles the BaseAnimationInterface callbacks from BaseTransformer by finding the view with id
 * slider_description in each page. Both pages in a swipe have it hidden as they start to move, and
 * the page that settles in the middle shows it again. That bar then slides up from one bar-height
 * below to its place over 500 ms.
 */
package com.jaltalin.mengda.views.slider.animations;

import android.view.View;

import com.jaltalin.mengda.R;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 描述栏动画：页面移动时隐藏描述栏，页面停稳后描述栏从底部滑上来。没有描述栏的页面不受影响。
 */
public class DescriptionAnimation implements BaseAnimationInterface {

	private void hideDescription(View page) {
		View description = page.findViewById(R.id.slider_description);
		if (description != null) {
			description.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPrepareCurrentItemLeaveScreen(View current) {
		hideDescription(current);
	}

	@Override
	public void onCurrentItemDisappear(View current) {
	}

	@Override
	public void onPrepareNextItemShowInScreen(View next) {
		hideDescription(next);
	}

	@Override
	public void onNextItemAppear(View next) {
		View description = next.findViewById(R.id.slider_description);
		if (description != null) {
			description.setVisibility(View.VISIBLE);
			ObjectAnimator.ofFloat(description, "translationY", description.getHeight(), 0).setDuration(500).start();
		}
	}
}
