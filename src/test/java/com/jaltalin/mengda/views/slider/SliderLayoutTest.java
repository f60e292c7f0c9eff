/*
 * Robolectric test of the image slider, set up with a transformer, centred indicator, description
 * animation and three slides sharing one click listener. It advances the main looper's clock to
 * check that auto-cycling moves one page at a time, wraps from the last slide back to the first
 * and stops when told. It also checks that tapping a page reports the right slide along with its
 * bundle.
 */
package com.jaltalin.mengda.views.slider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.views.slider.animations.DescriptionAnimation;
import com.jaltalin.mengda.views.slider.slidertypes.BaseSliderView;
import com.jaltalin.mengda.views.slider.slidertypes.DefaultSliderView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SliderLayoutTest {

	@Test
	public void slidesCycleOnTheirOwnAndReportTaps() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SliderLayout slider = new SliderLayout(activity, null);
		activity.setContentView(slider, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 200));
		// Set up as the home screen does.
		slider.setPresetTransformer(SliderLayout.Transformer.Accordion);
		slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		slider.setCustomAnimation(new DescriptionAnimation());
		// One-element array so the anonymous listener can hand back the tapped slide.
		final BaseSliderView[] tapped = new BaseSliderView[1];
		BaseSliderView.OnSliderClickListener listener = new BaseSliderView.OnSliderClickListener() {
			@Override
			public void onSliderClick(BaseSliderView s) {
				tapped[0] = s;
			}
		};
		DefaultSliderView[] slides = new DefaultSliderView[3];
		for (int i = 0; i < slides.length; i++) {
			slides[i] = new DefaultSliderView(activity);
			slides[i].description("banner " + i);
			// A value stored in the slide's bundle must come back on the slide given to the
			// listener.
			slides[i].getBundle().putString("webDetailTitle", "title " + i);
			slides[i].setOnSliderClickListener(listener);
			slider.addSlider(slides[i]);
		}
		slider.startAutoCycle();
		// The ViewPager is expected to be the slider's first child.
		ViewPager pager = (ViewPager) slider.getChildAt(0);
		idle(Duration.ofSeconds(1));
		assertEquals(0, pager.getCurrentItem());

		idle(Duration.ofSeconds(4));
		// Still on slide 0 at 1 s but on slide 1 at 5 s, so the first automatic step falls between
		// the two.
		assertEquals(1, pager.getCurrentItem());
		page(pager, "banner 1").performClick();
		assertSame(slides[1], tapped[0]);
		assertEquals("title 1", tapped[0].getBundle().getString("webDetailTitle"));

		// After the last slide it comes back to the first.
		idle(Duration.ofSeconds(8));
		// At 13 s, after two further steps of three slides, the pager has wrapped back to slide 0.
		assertEquals(0, pager.getCurrentItem());
		slider.stopAutoCycle();
		idle(Duration.ofSeconds(8));
		// Once cycling stops, another eight seconds leave the page where it was.
		assertEquals(0, pager.getCurrentItem());
	}

	/**
	 * Pager children are not kept in page order, so the page is found by its description text in
	 * R.id.slider_description; fails the test if no child matches.
	 */
	private static View page(ViewPager pager, String description) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			TextView text = (TextView) pager.getChildAt(i).findViewById(R.id.slider_description);
			if (description.contentEquals(text.getText())) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + description);
	}

	private static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}
}
