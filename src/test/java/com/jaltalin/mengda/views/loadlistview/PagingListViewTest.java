/*
 * Robolectric test of the paging list, with a listener that counts load requests. It checks that
 * reaching the end asks for more only while more items are flagged, asks once per loading cycle,
 * shows a footer no click can reach, and removes the footer when loading ends with nothing more.
 */
package com.jaltalin.mengda.views.loadlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PagingListViewTest {

	@Test
	public void reachingTheEndAsksOnceForMoreUntilLoadingFinishes() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PagingListView list = new PagingListView(activity, null);
		activity.setContentView(list);
		final int[] asks = { 0 };
		list.setPagingableListener(new PagingListView.Pagingable() {
			@Override
			public void onLoadMoreItems() {
				asks[0]++;
			}
		});
		List<String> rows = new ArrayList<String>(Arrays.asList("a", "b", "c"));
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		idle();
		// No more items by default: the end of the list asks for nothing.
		assertEquals(0, asks[0]);

		// Three rows fit on screen, so the end is already in view; the data change after flagging
		// more items triggers exactly one request.
		list.setHasMoreItems(true);
		idle();
		adapter.notifyDataSetChanged();
		idle();
		assertEquals(1, asks[0]);
		// The loading footer is not a row a click could reach.
		assertFalse(list.getAdapter().isEnabled(list.getAdapter().getCount() - 1));

		rows.add("d");
		// The new row plus onFinishLoading(true) closes the cycle, and with the end still in view
		// a second request follows.
		list.onFinishLoading(true, null);
		adapter.notifyDataSetChanged();
		idle();
		assertEquals(2, asks[0]);

		list.onFinishLoading(false, null);
		assertEquals(0, list.getFooterViewsCount());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}
}
