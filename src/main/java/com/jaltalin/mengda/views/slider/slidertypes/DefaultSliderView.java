/*
 * Builds a new page on every getView call: a center-cropped image that fills the page and, only
 * when a description is set, a white-on-translucent text bar pinned to the bottom.
 */
package com.jaltalin.mengda.views.slider.slidertypes;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalin.mengda.R;

/**
 * 铺满的图片页；有描述时在底部加一条半透明的描述栏。
 */
public class DefaultSliderView extends BaseSliderView {

	public DefaultSliderView(Context context) {
		super(context);
	}

	@Override
	public View getView() {
		FrameLayout page = new FrameLayout(context);
		ImageView image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		page.addView(image, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		if (getDescription() != null) {
			int padding = (int) (6 * context.getResources().getDisplayMetrics().density);
			TextView description = new TextView(context);
			// DescriptionAnimation looks up this id to hide and slide the bar; pages without a
			// description have no such view.
			description.setId(R.id.slider_description);
			description.setText(getDescription());
			description.setTextColor(Color.WHITE);
			description.setBackgroundColor(0x77000000);
			description.setPadding(padding, padding, padding, padding);
			page.addView(description, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		}
		// Runs last, once the image view is already part of the page.
		bindEventAndShow(page, image);
		return page;
	}
}
