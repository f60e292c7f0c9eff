/*
 * Draws a copy of the current section row over the top of the list once the real row scrolls above
 * the padding, and sends taps on that copy to the row's own click. Scroll callbacks and layout
 * passes both call updatePinnedSection, which picks the section, builds and measures the copy, and
 * works out how far the next section pushes it up. dispatchDraw paints the copy after the
 * children, and dispatchTouchEvent hit-tests it with the same offset.
 */
package com.jaltalin.mengda.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：适配器标为置顶的分组行滚出顶部后，仍固定画在列表顶部，直到下一个分组行把它推走。
 * 点击固定的分组行等同点击该行。适配器不是PinnedSectionListAdapter（或被其他适配器包装）时就是普通列表。
 */
public class PinnedSectionListView extends ListView {

	/**
	 * Tells which item view types are section rows.
	 */
	public interface PinnedSectionListAdapter extends ListAdapter {
		boolean isItemViewTypePinned(int viewType);
	}

	/**
	 * The caller's listener; the internal listener set in the constructor forwards to it, so the
	 * pinned row keeps updating.
	 */
	private OnScrollListener delegateScrollListener;
	private View pinnedView;
	/**
	 * Adapter position the copy was built from; used to rebuild only when it changes, and for
	 * clicks.
	 */
	private int pinnedPosition = INVALID_POSITION;
	/**
	 * Zero or negative shift of the copy, shared by drawing and touch hit-testing.
	 */
	private int pinnedOffset;
	/**
	 * Set on ACTION_DOWN inside the copy and held for the rest of that gesture.
	 */
	private boolean touchOnPinned;

	public PinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls super so that the override below does not capture the internal listener.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (delegateScrollListener != null) {
					delegateScrollListener.onScrollStateChanged(view, scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updatePinnedSection();
				if (delegateScrollListener != null) {
					delegateScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		delegateScrollListener = listener;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Data changes relayout the rows without a scroll, so the pin is recomputed here too.
		updatePinnedSection();
	}

	private boolean isPinned(int position) {
		ListAdapter adapter = getAdapter();
		// With header or footer views the adapter is wrapped: positions and view types come from
		// the outer adapter, which counts headers, while only the inner one knows which types are
		// pinned.
		ListAdapter sections = adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
		if (!(sections instanceof PinnedSectionListAdapter) || position < 0 || position >= adapter.getCount()) {
			return false;
		}
		int viewType = adapter.getItemViewType(position);
		// Headers and footers report a negative view type, so they are never pinned.
		return viewType >= 0 && ((PinnedSectionListAdapter) sections).isItemViewTypePinned(viewType);
	}

	private void updatePinnedSection() {
		int first = getFirstVisiblePosition();
		View firstChild = getChildAt(0);
		int section = INVALID_POSITION;
		// A section row that is still fully in place needs no pinned copy.
		if (firstChild != null && !(isPinned(first) && firstChild.getTop() >= getPaddingTop())) {
			// Walks back from the first visible row to the nearest section: with sections at 0 and
			// 5 and row 3 on top, section 0 is pinned. If none is found, nothing is pinned.
			for (int position = first; position >= 0; position--) {
				if (isPinned(position)) {
					section = position;
					break;
				}
			}
		}
		if (section == INVALID_POSITION) {
			pinnedView = null;
			pinnedPosition = INVALID_POSITION;
			return;
		}
		// A fresh view without a convert view is made only when the section changes, so scrolling
		// within one section reuses the measured copy.
		if (section != pinnedPosition || pinnedView == null) {
			pinnedView = getAdapter().getView(section, null, this);
			pinnedPosition = section;
			// The copy is not a child, so it is measured and laid out by hand to the list's inner
			// width; its height is exact when its layout params give a fixed one, and wraps its
			// content otherwise.
			int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
			android.view.ViewGroup.LayoutParams params = pinnedView.getLayoutParams();
			int heightSpec = params != null && params.height > 0
					? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			pinnedView.measure(widthSpec, heightSpec);
			pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
		}
		// The next section row pushes the pinned one up as it arrives.
		pinnedOffset = 0;
		// Child 0 is the first visible row itself, so the search starts at 1.
		for (int i = 1; i < getChildCount(); i++) {
			if (isPinned(first + i)) {
				int nextTop = getChildAt(i).getTop() - getPaddingTop();
				// Example: with a copy 40 px tall and the next section 25 px below the padding,
				// the offset is 25 - 40 = -15, so the copy is drawn 15 px higher; at 60 px it
				// stays at 0.
				pinnedOffset = Math.min(0, nextTop - pinnedView.getHeight());
				break;
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children keeps the copy on top of the rows scrolled beneath it.
		super.dispatchDraw(canvas);
		if (pinnedView != null) {
			canvas.save();
			canvas.translate(getPaddingLeft(), getPaddingTop() + pinnedOffset);
			pinnedView.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		// Uses the same bounds as the drawn copy, shifted by pinnedOffset.
		boolean onPinned = pinnedView != null && ev.getY() >= getPaddingTop() + pinnedOffset
				&& ev.getY() < getPaddingTop() + pinnedOffset + pinnedView.getHeight();
		if (action == MotionEvent.ACTION_DOWN) {
			touchOnPinned = onPinned;
		}
		if (!touchOnPinned) {
			// Gestures that started outside the copy are handled normally by the list.
			return super.dispatchTouchEvent(ev);
		}
		// Taps on the pinned row go to that row, not to the row drawn under it.
		if (action == MotionEvent.ACTION_UP && onPinned) {
			touchOnPinned = false;
			performItemClick(pinnedView, pinnedPosition, getAdapter().getItemId(pinnedPosition));
		} else if (action == MotionEvent.ACTION_CANCEL) {
			touchOnPinned = false;
		} else if (action == MotionEvent.ACTION_MOVE && !onPinned) {
			// A drag that leaves the pinned row scrolls the list from here on.
			touchOnPinned = false;
			// A synthetic down at the current point starts the list's own touch handling, since
			// the list never saw the real one.
			MotionEvent down = MotionEvent.obtain(ev);
			down.setAction(MotionEvent.ACTION_DOWN);
			super.dispatchTouchEvent(down);
			down.recycle();
		}
		// Other events of a gesture on the copy are consumed and ignored.
		return true;
	}
}
