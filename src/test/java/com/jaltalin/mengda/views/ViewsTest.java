/*
 * Robolectric tests that place each custom view from the views package in a freshly set-up
 * activity and check what it lays out, shows or draws. Each test changes content, touches or
 * state, then calls idle() so layout passes and posted work run before it asserts. Drawing tests
 * render into a bitmap-backed Canvas and read back the recorded circle or path through
 * Robolectric's legacy canvas shadow. Two adapters fix every row's height, so the expected child
 * counts and touch positions can be worked out in pixels.
 */
package com.jaltalin.mengda.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltalin.mengda.R;
import com.jaltalin.mengda.views.imageview.CircleImageView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPath;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {

	/**
	 * Rebuilt before every test through the whole create, start and resume lifecycle, so each view
	 * gets a fresh window to attach to.
	 */
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void progressDialogShowsAndBackClosesIt() {
		CustomProgressDialog dialog = CustomProgressDialog.createDialog(activity);
		dialog.show();
		assertTrue(dialog.isShowing());
		// Calling onBackPressed directly acts as the back key; the test expects it to dismiss the
		// dialog.
		dialog.onBackPressed();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void inScrollListAndGridShowAllRowsInsideAScrollView() {
		ScrollView scroll = new ScrollView(activity);
		LinearLayout column = new LinearLayout(activity);
		column.setOrientation(LinearLayout.VERTICAL);
		InScrollListView list = new InScrollListView(activity, null);
		InScrollGridView grid = new InScrollGridView(activity, null);
		// Two columns turn the twelve items into six grid rows of 60, yet the grid must still
		// report all twelve children.
		grid.setNumColumns(2);
		column.addView(list);
		column.addView(grid);
		scroll.addView(column);
		activity.setContentView(scroll);
		list.setAdapter(rows(12));
		grid.setAdapter(rows(12));
		idle();
		// Twelve rows of 60 are taller than the screen, yet all of them are laid out.
		assertEquals(12, list.getChildCount());
		assertEquals(12, grid.getChildCount());
	}

	@Test
	public void multiStateViewShowsOnlyTheChildOfItsState() {
		// The msv_viewState attribute set to "empty" chooses the starting state, so right after
		// construction the empty view is visible and the added content child is hidden.
		MultiStateView view = new MultiStateView(activity,
				Robolectric.buildAttributeSet().addAttribute(R.attr.msv_viewState, "empty").build());
		TextView content = new TextView(activity);
		view.addView(content);
		activity.setContentView(view);
		assertEquals(View.VISIBLE, view.getView(MultiStateView.ViewState.EMPTY).getVisibility());
		assertEquals(View.GONE, content.getVisibility());

		// Switching to ERROR must hide every other state's view, not only the one visible just
		// before, hence the LOADING check too.
		view.setViewState(MultiStateView.ViewState.ERROR);
		assertEquals(View.VISIBLE, view.getView(MultiStateView.ViewState.ERROR).getVisibility());
		assertEquals(View.GONE, view.getView(MultiStateView.ViewState.EMPTY).getVisibility());
		assertEquals(View.GONE, view.getView(MultiStateView.ViewState.LOADING).getVisibility());
		view.setViewState(MultiStateView.ViewState.CONTENT);
		assertEquals(View.VISIBLE, content.getVisibility());
		assertEquals(View.GONE, view.getView(MultiStateView.ViewState.ERROR).getVisibility());
	}

	@Test
	public void pinnedSectionStaysOnTopAndTakesTheTap() {
		PinnedSectionListView list = new PinnedSectionListView(activity, null);
		activity.setContentView(list);
		list.setAdapter(new SectionAdapter());
		// A one-element array lets the anonymous listener write the clicked position back; -1
		// means no click arrived.
		final int[] clicked = { -1 };
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = position;
			}
		});
		// With 50-pixel rows, selecting 13 brings row 13 to the top; its section is row 13 - 13 %
		// 10 = 10, the row pinned over it.
		list.setSelection(13);
		idle();
		long time = SystemClock.uptimeMillis();
		// Down and up at y = 10, 50 ms apart, make a tap inside the top 50 pixels where the pinned
		// row is drawn.
		list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 20, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 20, 10, 0));
		// Row 13 is drawn at the top, under the pinned section row 10.
		assertEquals(10, clicked[0]);
	}

	@Test
	public void tooltipArrowPointsAtTheAnchor() {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout toggleRow = new LinearLayout(activity);
		TextView personal = new TextView(activity);
		personal.setId(View.generateViewId());
		TextView organization = new TextView(activity);
		organization.setId(View.generateViewId());
		// Personal spans x 0 to 100 (middle 50) and organization spans 100 to 200 (middle 150);
		// the tooltip sits below them at x = 0 in the vertical root, so those middles are the
		// expected tips in its own coordinates.
		toggleRow.addView(personal, new LinearLayout.LayoutParams(100, 40));
		toggleRow.addView(organization, new LinearLayout.LayoutParams(100, 40));
		TooltipLayout tooltip = new TooltipLayout(activity, null);
		tooltip.addView(new TextView(activity), new LinearLayout.LayoutParams(300, 60));
		root.addView(toggleRow);
		root.addView(tooltip);
		activity.setContentView(root);
		idle();

		tooltip.setAnchoredViewId(organization.getId());
		// A half-pixel tolerance allows for rounding when the tip is placed.
		assertEquals(150f, arrowTipX(tooltip), 0.5f);
		tooltip.setAnchoredViewId(personal.getId());
		assertEquals(50f, arrowTipX(tooltip), 0.5f);
	}

	@Test
	public void circleImageViewDrawsInItsInscribedCircle() {
		CircleImageView image = new CircleImageView(activity, null);
		activity.setContentView(image, new ViewGroup.LayoutParams(100, 80));
		// The 200 x 100 bitmap has another aspect ratio than the 100 x 80 view; the circle must
		// follow the view: centre (100/2, 80/2) = (50, 40), radius min(100, 80)/2 = 40.
		image.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
		idle();
		Canvas canvas = new Canvas(Bitmap.createBitmap(100, 80, Bitmap.Config.ARGB_8888));
		image.draw(canvas);
		// Only the first circle drawn on the canvas is checked, and its values must match exactly.
		ShadowCanvas.CirclePaintHistoryEvent circle = ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnCircle(0);
		assertEquals(50f, circle.centerX, 0f);
		assertEquals(40f, circle.centerY, 0f);
		assertEquals(40f, circle.radius, 0f);
	}

	/**
	 * Draws the tooltip at its laid-out size and returns the x of the first point of the first
	 * drawn path whose y is 0, the top edge where the arrow tip faces the anchors above; fails the
	 * test if no point lies there.
	 */
	private float arrowTipX(TooltipLayout tooltip) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(tooltip.getWidth(), tooltip.getHeight(), Bitmap.Config.ARGB_8888));
		tooltip.draw(canvas);
		ShadowPath path = Shadow.extract(((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnPath(0));
		for (ShadowPath.Point point : path.getPoints()) {
			if (point.getY() == 0) {
				return point.getX();
			}
		}
		throw new AssertionError("no arrow tip");
	}

	/**
	 * Builds an adapter of count labelled rows, each forced to 60 pixels high so list and grid
	 * heights are predictable.
	 */
	private ArrayAdapter<String> rows(int count) {
		String[] rows = new String[count];
		for (int i = 0; i < count; i++) {
			rows[i] = "row " + i;
		}
		return new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
				return row;
			}
		};
	}

	/** Forty rows of 50 pixels; every tenth is a pinned section row. */
	private class SectionAdapter extends ArrayAdapter<String> implements PinnedSectionListView.PinnedSectionListAdapter {
		/**
		 * The backing list stays empty; getCount and getItem are overridden instead, and
		 * ArrayAdapter's getView takes each row's text from getItem.
		 */
		SectionAdapter() {
			super(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		}

		@Override
		public int getCount() {
			return 40;
		}

		@Override
		public String getItem(int position) {
			return "row " + position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			// Positions 0, 10, 20 and 30 are type 1, the only type that isItemViewTypePinned
			// accepts.
			return position % 10 == 0 ? 1 : 0;
		}

		@Override
		public boolean isItemViewTypePinned(int viewType) {
			return viewType == 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = super.getView(position, convertView, parent);
			// Fixing each row at 50 pixels is what the tap position and the row-13 scroll in the
			// pinned test rely on.
			row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
			return row;
		}
	}

	private static void idle() {
		// Advances the main looper by 500 ms, running layout and any callbacks posted within that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
