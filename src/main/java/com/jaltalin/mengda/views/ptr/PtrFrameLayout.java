/*
 * Places a header view above a content view and shifts both by one shared offset, the number of
 * pixels the content has been pulled down. dispatchTouchEvent turns downward drags into offset
 * changes when the PtrHandler says the content is at its top. moveTo applies each change and
 * reports it to every PtrUIHandler, and a release either starts a refresh or animates back through
 * scrollTo. Status goes INIT, PREPARE, LOADING, COMPLETE and back to INIT, or from PREPARE
 * straight back to INIT after a short pull. refreshComplete must follow PtrHandler.onRefreshBegin
 * to close the header.
 */
package com.jaltalin.mengda.views.ptr;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新容器：一个头部View和一个内容View（XML里的子View）。内容在顶部时（由PtrHandler判断）向下拉会露出头部，
 * 拉过头部高度的1.2倍后松手就开始刷新（PtrHandler.onRefreshBegin），头部一直留着直到refreshComplete()，再收回。
 * 各个PtrUIHandler会收到状态和位置的变化。
 */
public class PtrFrameLayout extends FrameLayout {

	public static final byte PTR_STATUS_INIT = 1;
	public static final byte PTR_STATUS_PREPARE = 2;
	public static final byte PTR_STATUS_LOADING = 3;
	public static final byte PTR_STATUS_COMPLETE = 4;

	/** A pull past this share of the header height refreshes on release. */
	static final float RATIO_TO_REFRESH = 1.2f;
	/**
	 * Finger travel is divided by this value, so a 17 px drag moves the header 10 px.
	 */
	private static final float RESISTANCE = 1.7f;
	private static final int DURATION = 200;

	private final List<PtrUIHandler> uiHandlers = new ArrayList<PtrUIHandler>();
	private final int touchSlop;
	private PtrHandler ptrHandler;
	private View headerView;
	private View contentView;
	private byte status = PTR_STATUS_INIT;
	/**
	 * Current downward shift in pixels: 0 means closed, and the header height means fully open
	 * while loading.
	 */
	private int offset;
	/**
	 * The running scroll animation, or null; scrollTo cancels it before starting another.
	 */
	private ValueAnimator animator;
	private boolean disableWhenHorizontalMove;
	private boolean underTouch;
	/**
	 * True while this layout owns the drag. The children get a cancel when a pull starts and a
	 * fresh down when it ends at the top.
	 */
	private boolean pulling;
	private boolean horizontalMove;
	private float downX;
	private float downY;
	private float lastY;

	public PtrFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPtrHandler(PtrHandler ptrHandler) {
		this.ptrHandler = ptrHandler;
	}

	public void addPtrUIHandler(PtrUIHandler handler) {
		uiHandlers.add(handler);
	}

	public void setHeaderView(View header) {
		if (headerView != null) {
			removeView(headerView);
		}
		headerView = header;
		// Index 0 puts the header first among the children, and the addView override below does
		// not take it for the content.
		addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void disableWhenHorizontalMove(boolean disable) {
		disableWhenHorizontalMove = disable;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		// Any other child becomes the content, including one inflated from XML; with several
		// children, the last one added wins.
		if (child != headerView) {
			contentView = child;
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		// The header ends at y and the content starts there, so at offset 0 the header lies above
		// the top edge, and a positive offset brings it into view.
		int y = getPaddingTop() + offset;
		if (headerView != null) {
			headerView.layout(x, y - headerView.getMeasuredHeight(), x + headerView.getMeasuredWidth(), y);
		}
		if (contentView != null) {
			contentView.layout(x, y, x + contentView.getMeasuredWidth(), y + contentView.getMeasuredHeight());
		}
	}

	private int headerHeight() {
		return headerView == null ? 0 : headerView.getMeasuredHeight();
	}

	float getPercent(int position) {
		int height = headerHeight();
		// A header height of 0 returns 0, which avoids dividing by zero before the header is
		// measured; with a 100 px header, offset 150 gives 1.5.
		return height == 0 ? 0 : (float) position / height;
	}

	private void moveTo(int to) {
		int old = offset;
		if (to == old) {
			return;
		}
		offset = to;
		if (headerView != null) {
			// Moves the laid-out views directly instead of requesting a layout; onLayout uses the
			// same offset, so a later layout keeps them in place.
			headerView.offsetTopAndBottom(to - old);
		}
		if (contentView != null) {
			contentView.offsetTopAndBottom(to - old);
		}
		invalidate();
		for (PtrUIHandler handler : uiHandlers) {
			handler.onUIPositionChange(this, underTouch, status, old, to, getPercent(old), getPercent(to));
		}
	}

	private void scrollTo(int to) {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
		// Nothing to animate, but the finish check still runs so a closed header can return to
		// INIT.
		if (to == offset) {
			onScrollFinish();
			return;
		}
		animator = ValueAnimator.ofInt(offset, to);
		animator.setDuration(DURATION);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				moveTo((Integer) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			private boolean cancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Cancelling also fires an end callback. Skipping it here stops a replaced
				// animation from clearing the field or running the finish check.
				if (!cancelled) {
					animator = null;
					onScrollFinish();
				}
			}
		});
		animator.start();
	}

	private void onScrollFinish() {
		// Back at the top after a refresh or a short pull: the cycle is over.
		if (offset == 0 && !underTouch && (status == PTR_STATUS_COMPLETE || status == PTR_STATUS_PREPARE)) {
			// The finger must be up and LOADING is excluded, so a header that is held or
			// refreshing is never reset.
			status = PTR_STATUS_INIT;
			for (PtrUIHandler handler : uiHandlers) {
				handler.onUIReset(this);
			}
		}
	}

	private void prepare() {
		status = PTR_STATUS_PREPARE;
		for (PtrUIHandler handler : uiHandlers) {
			handler.onUIRefreshPrepare(this);
		}
	}

	private void startRefresh() {
		status = PTR_STATUS_LOADING;
		for (PtrUIHandler handler : uiHandlers) {
			handler.onUIRefreshBegin(this);
		}
		// Animates to exactly the header height, so during loading the header is fully shown no
		// matter how far it was pulled.
		scrollTo(headerHeight());
		// The handler may call refreshComplete() at once; that closes the header again.
		if (ptrHandler != null) {
			ptrHandler.onRefreshBegin(this);
		}
	}

	/**
	 * Opens the header and starts a refresh as if the user had pulled.
	 */
	public void autoRefresh() {
		if (status != PTR_STATUS_INIT) {
			return;
		}
		prepare();
		startRefresh();
	}

	/**
	 * Ends a running refresh and closes the header; does nothing when no refresh is running.
	 */
	public void refreshComplete() {
		if (status != PTR_STATUS_LOADING) {
			return;
		}
		status = PTR_STATUS_COMPLETE;
		for (PtrUIHandler handler : uiHandlers) {
			handler.onUIRefreshComplete(this);
		}
		// While the finger is down the header stays open. The later release goes through
		// onRelease, which scrolls to 0 because status is no longer LOADING.
		if (!underTouch) {
			scrollTo(0);
		}
	}

	private void onRelease() {
		// With a 100 px header, a release at offset 120 or more starts a refresh and one at 119
		// closes the header; a release during loading returns the header to full height.
		if (status == PTR_STATUS_PREPARE && offset >= headerHeight() * RATIO_TO_REFRESH) {
			startRefresh();
		} else if (status == PTR_STATUS_LOADING) {
			scrollTo(headerHeight());
		} else {
			scrollTo(0);
		}
	}

	private void dispatchToChildren(MotionEvent event, int action) {
		MotionEvent copy = MotionEvent.obtain(event);
		copy.setAction(action);
		super.dispatchTouchEvent(copy);
		copy.recycle();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (!isEnabled() || headerView == null || contentView == null) {
			return super.dispatchTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = lastY = event.getY();
			underTouch = true;
			pulling = false;
			horizontalMove = false;
			super.dispatchTouchEvent(event);
			// Returns true even if no child takes the down, so this layout keeps receiving the
			// moves it needs to detect a pull.
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			float dy = y - lastY;
			lastY = y;
			// Decided once per gesture, before any pull: the drag counts as horizontal when its
			// sideways distance passes the touch slop and exceeds the vertical distance.
			if (disableWhenHorizontalMove && !pulling && !horizontalMove) {
				float dx = Math.abs(event.getX() - downX);
				horizontalMove = dx > touchSlop && dx > Math.abs(y - downY);
			}
			if (horizontalMove) {
				return super.dispatchTouchEvent(event);
			}
			if (!pulling) {
				// A pull starts only on a downward step from the closed, idle state, after the
				// finger has moved more than the slop, and only when the handler reports the
				// content at its top.
				boolean canPull = dy > 0 && offset == 0 && status == PTR_STATUS_INIT && y - downY > touchSlop
						&& ptrHandler != null && ptrHandler.checkCanDoRefresh(this, contentView, headerView);
				if (!canPull) {
					return super.dispatchTouchEvent(event);
				}
				pulling = true;
				dispatchToChildren(event, MotionEvent.ACTION_CANCEL);
				prepare();
			}
			// Clamped at 0, so pushing up never moves the header above its closed position.
			moveTo(Math.max(0, offset + (int) (dy / RESISTANCE)));
			if (offset == 0) {
				// Pushed back to the top: the content takes the gesture over again.
				pulling = false;
				status = PTR_STATUS_INIT;
				for (PtrUIHandler handler : uiHandlers) {
					handler.onUIReset(this);
				}
				dispatchToChildren(event, MotionEvent.ACTION_DOWN);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			underTouch = false;
			if (offset > 0) {
				onRelease();
			}
			if (pulling) {
				pulling = false;
				// The children already got a cancel when the pull began; this one ends their
				// gesture so the release is not taken as a tap.
				dispatchToChildren(event, MotionEvent.ACTION_CANCEL);
				return true;
			}
			return super.dispatchTouchEvent(event);
		default:
			return super.dispatchTouchEvent(event);
		}
	}
}
