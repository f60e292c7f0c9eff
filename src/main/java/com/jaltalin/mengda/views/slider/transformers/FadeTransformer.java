/*
 * Page transformer that sets each page's alpha from its offset: a linear fade within one page of
 * centre, and a fixed 0.6 beyond.
 */
package com.jaltalin.mengda.views.slider.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

/**
 * 渐变
 * 
 * 
 */
public class FadeTransformer extends BaseTransformer {
	@Override
	protected void onTransform(View view, float position) {
		if (position < -1.0F) {
			ViewHelper.setAlpha(view, 0.6F);
		} else if ((position <= 0.0F) || (position <= 1.0F)) {
			// Alpha falls with distance, e.g. -0.25 gives 0.75 and 0.5 gives 0.5.
			ViewHelper.setAlpha(view, position <= 0.0F ? 1.0F + position : 1.0F - position);
		} else if (position > 1.0F) {
			ViewHelper.setAlpha(view, 0.6F);
		} else if (position == 0.0F) {
			ViewHelper.setAlpha(view, 1.0F);
		}
	}
}
