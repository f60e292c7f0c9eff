/*
 * Robolectric tests of pull-to-refresh on a 40-row list. setUp wires a handler that lets a pull
 * start only when the list can be pulled down, counts each refresh start and, when completeAtOnce
 * is set, finishes the refresh inside the callback. The list's top shows whether the header is
 * still holding the content down.
 */
package com.jaltalin.mengda.views.ptr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PtrClassicFrameLayoutTest {

	private PtrClassicFrameLayout frame;
	private ListView list;
	/**
	 * Number of onRefreshBegin calls, read by each test.
	 */
	private int refreshes;
	/**
	 * When true, the handler calls refreshComplete inside onRefreshBegin, so the content springs
	 * straight back.
	 */
	private boolean completeAtOnce;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		frame = new PtrClassicFrameLayout(activity, null);
		list = new ListView(activity);
		String[] rows = new String[40];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = "row " + i;
		}
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
		frame.addView(list);
		activity.setContentView(frame);
		frame.setLastUpdateTimeRelateObject(activity);
		// As the paging screens do: the list decides whether a pull may start.
		frame.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, list, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				refreshes++;
				if (completeAtOnce) {
					frame.refreshComplete();
				}
			}
		});
		idle();
	}

	@Test
	public void pullOnTheContentRefreshesAndKeepsTheHeaderUntilComplete() {
		pull();
		assertEquals(1, refreshes);
		assertTrue(list.getTop() > 0);

		frame.refreshComplete();
		idle();
		assertEquals(0, list.getTop());
		// A finished cycle lets the next pull refresh again.
		pull();
		assertEquals(2, refreshes);
	}

	@Test
	public void listScrolledDownIsNotPulled() {
		list.setSelection(20);
		idle();
		pull();
		// Row 20 is selected, so the list is no longer at its top; checkContentCanBePulledDown
		// refuses and no refresh starts.
		assertEquals(0, refreshes);
	}

	@Test
	public void autoRefreshStartsARefreshAndCompleteIsSafeAnytime() {
		// Called before any refresh has begun, to show it does no harm.
		frame.refreshComplete();
		completeAtOnce = true;
		frame.autoRefresh();
		idle();
		assertEquals(1, refreshes);
		// Completing inside onRefreshBegin leaves the list back at the top once animations have
		// run.
		assertEquals(0, list.getTop());

		completeAtOnce = false;
		frame.autoRefresh();
		idle();
		assertEquals(2, refreshes);
		assertTrue(list.getTop() > 0);
	}

	private void pull() {
		long time = SystemClock.uptimeMillis();
		// A drag from y = 20 to 700, 680 pixels down in 10 ms steps, then release at 700.
		float[] ys = { 20, 40, 200, 400, 700 };
		frame.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			frame.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		frame.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, 100, 700, 0));
		idle();
	}

	private static void idle() {
		// One second is long enough for the header's scroll animations to finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}
}
