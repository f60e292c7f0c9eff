/*
 * Applies the shared part of every page transform and tracks which pages are mid-swipe. This turns
 * ViewPager's per-frame transform calls into one-off events for a BaseAnimationInterface.
 * movingPages holds pages seen strictly between -1 and 1 but not at 0, and currentPage is the last
 * page seen settled at 0.
 */
package com.jaltalin.mengda.views.slider.transformers;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaltalin.mengda.views.slider.animations.BaseAnimationInterface;
import com.nineoldandroids.view.ViewHelper;

import java.util.HashSet;
import java.util.Set;

/**
 * 轮播翻页动画的基类。每次变换前先复位页面（旋转、缩放、轴心），默认抵消ViewPager自身的横向滑动
 * （isPagingEnabled()返回true的子类保留滑动），并隐藏离开一整页以上的页面；子类在onTransform里做具体效果。
 * 设置了BaseAnimationInterface时，还在页面开始移动、离开和停稳时调用它。
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

	private BaseAnimationInterface customAnimationInterface;
	private final Set<View> movingPages = new HashSet<View>();
	private View currentPage;

	protected abstract void onTransform(View view, float position);

	protected boolean isPagingEnabled() {
		return false;
	}

	public void setCustomAnimationInterface(BaseAnimationInterface animationInterface) {
		customAnimationInterface = animationInterface;
	}

	@Override
	public void transformPage(View view, float position) {
		ViewHelper.setRotationX(view, 0);
		ViewHelper.setRotationY(view, 0);
		ViewHelper.setRotation(view, 0);
		ViewHelper.setScaleX(view, 1);
		ViewHelper.setScaleY(view, 1);
		ViewHelper.setPivotX(view, 0);
		ViewHelper.setPivotY(view, 0);
		ViewHelper.setTranslationY(view, 0);
		// Position is measured in page widths, so a page at 0.5 on a 400 px pager is moved back
		// 200 px and stays put for the subclass to animate.
		ViewHelper.setTranslationX(view, isPagingEnabled() ? 0 : -view.getWidth() * position);
		ViewHelper.setAlpha(view, position <= -1 || position >= 1 ? 0 : 1);
		if (customAnimationInterface != null && position != 0 && position > -1 && position < 1 && movingPages.add(view)) {
			// First move of this page: the shown page starts to leave, any other starts to come in.
			if (view == currentPage) {
				customAnimationInterface.onPrepareCurrentItemLeaveScreen(view);
			} else {
				customAnimationInterface.onPrepareNextItemShowInScreen(view);
			}
		}

		onTransform(view, position);

		if (customAnimationInterface != null) {
			if (position == 0) {
				// Fires once per settle: after a move, or when a different page from before lands
				// at 0, as on the first layout.
				if (movingPages.remove(view) || view != currentPage) {
					currentPage = view;
					customAnimationInterface.onNextItemAppear(view);
				}
			} else if ((position <= -1 || position >= 1) && movingPages.remove(view)) {
				customAnimationInterface.onCurrentItemDisappear(view);
			}
		}
	}
}
