/*
 * Page transformer that swings each page about its top centre point. It turns 15 degrees per page
 * of offset, against the sign of the position.
 */
package com.jaltalin.mengda.views.slider.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 向上翻页动画
 */
public class RotateUpTransformer extends BaseTransformer {
	private static final float ROT_MOD = -15.0F;

	@Override
	protected void onTransform(View view, float position) {
		final float width = view.getWidth();
		// E.g. position 1 gives -15 degrees and position -0.5 gives 7.5 degrees.
		final float rotation = ROT_MOD * position;
		ViewHelper.setPivotX(view, width * 0.5F);
		ViewHelper.setPivotY(view, 0.0F);
		ViewHelper.setTranslationX(view, 0.0F);
		ViewHelper.setRotation(view, rotation);
	}

	@Override
	protected boolean isPagingEnabled() {
		return true;
	}
}
