/*
 * Holds the data for one slide, set through chained calls that return the same object, and leaves
 * building the page to subclasses. A subclass's getView builds the page and then calls
 * bindEventAndShow. That method wires the page click to the listener and hands the image URL to
 * the shared Universal Image Loader instance.
 */
package com.jaltalin.mengda.views.slider.slidertypes;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播的一页：图片地址、可选的描述、点击监听和一个随页携带的Bundle（一开始就是空Bundle）。
 * 子类在getView()里建出页面。
 */
public abstract class BaseSliderView {

	public interface OnSliderClickListener {
		void onSliderClick(BaseSliderView slider);
	}

	protected final Context context;
	/**
	 * Created with the slide and returned as is, so callers put extra data straight into it.
	 */
	private final Bundle bundle = new Bundle();
	private String url;
	private String description;
	private OnSliderClickListener onSliderClickListener;

	protected BaseSliderView(Context context) {
		this.context = context;
	}

	public BaseSliderView image(String url) {
		this.url = url;
		return this;
	}

	public BaseSliderView description(String description) {
		this.description = description;
		return this;
	}

	protected String getDescription() {
		return description;
	}

	public BaseSliderView setOnSliderClickListener(OnSliderClickListener listener) {
		onSliderClickListener = listener;
		return this;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public abstract View getView();

	/**
	 * Reports taps on the page to the listener and loads the picture into the target.
	 */
	protected void bindEventAndShow(View page, ImageView target) {
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onSliderClickListener != null) {
					onSliderClickListener.onSliderClick(BaseSliderView.this);
				}
			}
		});
		if (url != null) {
			ImageLoader.getInstance().displayImage(url, target);
		}
	}
}
