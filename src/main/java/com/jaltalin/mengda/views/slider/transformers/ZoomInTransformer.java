/*
 * Page transformer that scales each page about its centre by one minus its distance from the
 * current slot. It hides pages more than one slot away.
 */
package com.jaltalin.mengda.views.slider.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class ZoomInTransformer extends BaseTransformer {
	@Override
	protected void onTransform(View view, float position) {
		// Both branches give 1 minus the distance, e.g. -0.5 and 0.5 both yield 0.5.
		final float scale = position < 0.0F ? position + 1.0F : Math.abs(1.0F - position);
		ViewHelper.setScaleX(view, scale);
		ViewHelper.setScaleY(view, scale);
		ViewHelper.setPivotX(view, view.getWidth() * 0.5F);
		ViewHelper.setPivotY(view, view.getHeight() * 0.5F);
		ViewHelper.setAlpha(view, (position < -1.0F) || (position > 1.0F) ? 0.0F : 1.0F - (scale - 1.0F));
	}
}
