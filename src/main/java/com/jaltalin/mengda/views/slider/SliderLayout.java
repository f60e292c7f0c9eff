/*
 * Hosts a ViewPager filled from a list of BaseSliderView pages through the inner adapter, with a
 * PagerIndicator laid over its bottom center. Auto-cycling is a single Runnable posted on this
 * view: startAutoCycle reposts it, and each run turns one page and reposts itself. Touches, attach
 * and detach remove or repost it, while the cycling flag remembers whether cycling was requested.
 * The transformer presets and a custom animation feed the pager's page transformer, and the custom
 * animation reaches it whether it is set before or after the preset.
 */
package com.jaltalin.mengda.views.slider;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jaltalin.mengda.views.slider.animations.BaseAnimationInterface;
import com.jaltalin.mengda.views.slider.indicators.PagerIndicator;
import com.jaltalin.mengda.views.slider.slidertypes.BaseSliderView;
import com.jaltalin.mengda.views.slider.transformers.AccordionTransformer;
import com.jaltalin.mengda.views.slider.transformers.BaseTransformer;
import com.jaltalin.mengda.views.slider.transformers.FadeTransformer;
import com.jaltalin.mengda.views.slider.transformers.FlipHorizontalTransformer;
import com.jaltalin.mengda.views.slider.transformers.RotateUpTransformer;
import com.jaltalin.mengda.views.slider.transformers.StackTransformer;
import com.jaltalin.mengda.views.slider.transformers.ZoomInTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager加页码圆点。startAutoCycle()后每4秒翻到下一页（最后一页之后回到第一页），
 * 手指按住时暂停，离开窗口时停止。高度由布局给定。
 */
public class SliderLayout extends RelativeLayout {

	public enum Transformer {
		Accordion, Fade, FlipHorizontal, RotateUp, Stack, ZoomIn
	}

	public enum PresetIndicators {
		Center_Bottom
	}

	/**
	 * Delay in milliseconds between automatic page turns.
	 */
	private static final long CYCLE_INTERVAL = 4000;

	private final ViewPager viewPager;
	private final SliderAdapter adapter = new SliderAdapter();
	private final PagerIndicator indicator;
	private BaseTransformer transformer;
	private BaseAnimationInterface customAnimation;
	/**
	 * Whether cycling was requested; touch-up and reattachment restart the timer only while this
	 * is true.
	 */
	private boolean cycling;

	private final Runnable cycleTask = new Runnable() {
		@Override
		public void run() {
			int count = adapter.getCount();
			if (count > 1) {
				// Wraps around: with 3 pages, page 2 goes to (2+1)%3 = 0. The jump back is made
				// without animation, so it does not scroll across every page.
				int next = (viewPager.getCurrentItem() + 1) % count;
				viewPager.setCurrentItem(next, next != 0);
			}
			// Reposted even with 0 or 1 page, so cycling resumes by itself once more pages are
			// added.
			postDelayed(this, CYCLE_INTERVAL);
		}
	};

	public SliderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setAdapter(adapter);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new PagerIndicator(context);
		// The adapter must be set before this call, because setViewPager registers an observer on
		// it.
		indicator.setViewPager(viewPager);
		addView(indicator);
		setPresetIndicator(PresetIndicators.Center_Bottom);
	}

	public void setPresetTransformer(Transformer preset) {
		switch (preset) {
		case Fade:
			transformer = new FadeTransformer();
			break;
		case FlipHorizontal:
			transformer = new FlipHorizontalTransformer();
			break;
		case RotateUp:
			transformer = new RotateUpTransformer();
			break;
		case Stack:
			transformer = new StackTransformer();
			break;
		case ZoomIn:
			transformer = new ZoomInTransformer();
			break;
		default:
			transformer = new AccordionTransformer();
			break;
		}
		// Carries over any custom animation set earlier, since a new transformer starts without
		// one.
		transformer.setCustomAnimationInterface(customAnimation);
		// Reverse drawing order keeps the page on the right under the current one.
		viewPager.setPageTransformer(true, transformer);
	}

	public void setPresetIndicator(PresetIndicators preset) {
		int margin = (int) (8 * getResources().getDisplayMetrics().density);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Center_Bottom is the only preset.
		params.addRule(CENTER_HORIZONTAL);
		params.addRule(ALIGN_PARENT_BOTTOM);
		params.bottomMargin = margin;
		indicator.setLayoutParams(params);
	}

	public void setCustomAnimation(BaseAnimationInterface animation) {
		customAnimation = animation;
		if (transformer != null) {
			transformer.setCustomAnimationInterface(animation);
		}
	}

	public void setIndicatorVisibility(PagerIndicator.IndicatorVisibility visibility) {
		indicator.setIndicatorVisibility(visibility);
	}

	public <T extends BaseSliderView> void addSlider(T slider) {
		adapter.sliders.add(slider);
		adapter.notifyDataSetChanged();
	}

	public void removeAllSliders() {
		adapter.sliders.clear();
		adapter.notifyDataSetChanged();
	}

	public void startAutoCycle() {
		cycling = true;
		// Removing first keeps at most one pending run, so repeated calls only restart the full
		// wait.
		removeCallbacks(cycleTask);
		postDelayed(cycleTask, CYCLE_INTERVAL);
	}

	public void stopAutoCycle() {
		cycling = false;
		removeCallbacks(cycleTask);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// No page turns by itself while a finger is on the slider.
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			removeCallbacks(cycleTask);
		} else if (cycling && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			// Lifting the finger restarts the whole interval instead of resuming the old
			// countdown.
			startAutoCycle();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (cycling) {
			startAutoCycle();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removed so no run stays posted on a detached view; cycling stays true, so
		// onAttachedToWindow can restart it.
		removeCallbacks(cycleTask);
		super.onDetachedFromWindow();
	}

	private static class SliderAdapter extends PagerAdapter {

		final List<BaseSliderView> sliders = new ArrayList<BaseSliderView>();

		@Override
		public int getCount() {
			return sliders.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = sliders.get(position).getView();
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getItemPosition(Object object) {
			// Pages are rebuilt whenever the slides change.
			return POSITION_NONE;
		}
	}
}
