package com.jaltalin.mengda.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.listeners.QuickReturnScrollViewOnScrollChangedListener;
import com.etiennelawlor.quickreturn.library.views.NotifyingScrollView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogPlusAndQuickReturnTest {

	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void dialogClickOnAViewWithAnIdReachesTheListener() {
		LinearLayout header = new LinearLayout(activity);
		ImageView close = new ImageView(activity);
		close.setId(View.generateViewId());
		header.addView(close);
		// A choice row with an id takes the taps of the views inside it.
		LinearLayout content = new LinearLayout(activity);
		LinearLayout cameraRow = new LinearLayout(activity);
		cameraRow.setId(View.generateViewId());
		TextView cameraText = new TextView(activity);
		cameraText.setId(View.generateViewId());
		cameraRow.addView(cameraText);
		content.addView(cameraRow);
		LinearLayout footer = new LinearLayout(activity);
		Button sure = new Button(activity);
		sure.setId(View.generateViewId());
		footer.addView(sure);
		final View[] clicked = new View[1];
		DialogPlus dialogPlus = new DialogPlus.Builder(activity).setContentHolder(new ViewHolder(content)).setHeader(header)
				.setFooter(footer).setCancelable(false).setGravity(Gravity.CENTER).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(DialogPlus dialog, View view) {
						clicked[0] = view;
						if (view.getId() == close.getId()) {
							dialog.dismiss();
						}
					}
				}).create();
		dialogPlus.show();
		Dialog shown = ShadowDialog.getLatestDialog();
		assertTrue(shown.isShowing());

		sure.performClick();
		assertSame(sure, clicked[0]);
		cameraRow.performClick();
		assertSame(cameraRow, clicked[0]);
		assertFalse(cameraText.hasOnClickListeners());
		shown.onBackPressed();
		assertTrue(shown.isShowing());
		close.performClick();
		assertFalse(shown.isShowing());
	}

	@Test
	public void footerHidesWhileScrollingDownAndReturnsScrollingUp() {
		FrameLayout root = new FrameLayout(activity);
		NotifyingScrollView scrollView = new NotifyingScrollView(activity, null);
		View tallContent = new View(activity);
		tallContent.setMinimumHeight(3000);
		scrollView.addView(tallContent);
		TextView footer = new TextView(activity);
		root.addView(scrollView);
		root.addView(footer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100, Gravity.BOTTOM));
		activity.setContentView(root);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// As ProjectBaseFragment sets it up, the footer's height as the translation.
		scrollView.setOnScrollChangedListener(new QuickReturnScrollViewOnScrollChangedListener.Builder(QuickReturnViewType.FOOTER)
				.footer(footer).minFooterTranslation(100).build());
		scrollView.setOverScrollEnabled(false);

		scrollView.scrollTo(0, 60);
		assertEquals(60f, footer.getTranslationY(), 0f);
		scrollView.scrollTo(0, 500);
		assertEquals(100f, footer.getTranslationY(), 0f);
		scrollView.scrollTo(0, 470);
		assertEquals(70f, footer.getTranslationY(), 0f);
		scrollView.scrollTo(0, 0);
		assertEquals(0f, footer.getTranslationY(), 0f);
	}
}
