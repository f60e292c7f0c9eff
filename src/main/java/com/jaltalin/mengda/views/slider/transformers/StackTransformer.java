/*
 * Page transformer that leaves pages at negative offsets in place. It shifts positive ones left by
 * width × position, e.g. half a width at 0.5.
 */
package com.jaltalin.mengda.views.slider.transformers;

import android.view.View;

import com.nineoldandroids.view.ViewHelper;

public class StackTransformer extends BaseTransformer {
	@Override
	protected void onTransform(View view, float position) {
		ViewHelper.setTranslationX(view, position < 0.0F ? 0.0F : -view.getWidth() * position);
	}
}
