/*
 * Page transformer that spins each page about its vertical centre line, 180 degrees per page of
 * offset.
 */
package com.jaltalin.mengda.views.slider.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 横向翻转
 */
public class FlipHorizontalTransformer extends BaseTransformer {
	@Override
	protected void onTransform(View view, float position) {
		final float rotation = 180.0F * position;
		// Past ±90 degrees the page faces away, so it is hidden; e.g. position 0.6 gives 108
		// degrees and alpha 0.
		ViewHelper.setAlpha(view, (rotation > 90.0F) || (rotation < -90.0F) ? 0.0F : 1.0F);
		ViewHelper.setPivotY(view, view.getHeight() * 0.5F);
		ViewHelper.setPivotX(view, view.getWidth() * 0.5F);
		ViewHelper.setRotationY(view, rotation);
	}
}
