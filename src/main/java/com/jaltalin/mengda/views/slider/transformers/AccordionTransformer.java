package com.jaltalin.mengda.views.slider.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 手风琴：离开的页面向自己的外侧边缘收拢。
 */
public class AccordionTransformer extends BaseTransformer {
	@Override
	protected void onTransform(View view, float position) {
		// A page on the left folds toward its left edge, a page on the right toward its right edge.
		ViewHelper.setPivotX(view, position < 0 ? 0 : view.getWidth());
		ViewHelper.setScaleX(view, position < 0 ? 1 + position : 1 - position);
	}
}
