/*
 * Lays its children out vertically inside a bubble whose top arrow points at an anchor view. The
 * constructor converts the arrow and corner sizes from dp and adds the arrow height to the top
 * padding. onDraw hands the layout to a TopArrowLocation, which reads the size getters and
 * getAnchorCenterX to build the bubble path before the children are drawn.
 */
package com.jaltalin.mengda.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.jaltalin.mengda.R;

/**
 * 提示气泡：竖向排列子View，背后画一个圆角气泡，顶部的箭头指向锚点View（tooltip_anchoredView属性或
 * setAnchoredViewId）的水平中心；找不到锚点时箭头居中。
 */
public class TooltipLayout extends LinearLayout {

	private static final int TOOLTIP_COLOR = 0xFFFFF0E0;

	private final ArrowLocation arrowLocation = new TopArrowLocation();
	private final int arrowHeight;
	private final int arrowWidth;
	private final int cornerRadius;
	private int anchoredViewId;

	public TooltipLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// ViewGroups skip onDraw by default; this turns it on so the bubble gets painted.
		setWillNotDraw(false);
		float density = getResources().getDisplayMetrics().density;
		// At density 2 the arrow is 16 px tall and 28 px wide, and the corners are 8 px.
		arrowHeight = (int) (8 * density);
		arrowWidth = (int) (14 * density);
		cornerRadius = (int) (4 * density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TooltipLayout);
		anchoredViewId = a.getResourceId(R.styleable.TooltipLayout_tooltip_anchoredView, View.NO_ID);
		a.recycle();
		// The children sit below the arrow.
		setPadding(getPaddingLeft(), getPaddingTop() + arrowHeight, getPaddingRight(), getPaddingBottom());
	}

	public void setAnchoredViewId(int anchoredViewId) {
		this.anchoredViewId = anchoredViewId;
		// The arrow position is worked out at draw time, so a redraw is enough.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		arrowLocation.configureDraw(this, canvas);
		super.onDraw(canvas);
	}

	/**
	 * The anchor's horizontal centre in this layout's coordinates, or the layout's own centre without
	 * an anchor.
	 */
	float getAnchorCenterX() {
		// Searched from the root view, so the anchor need not be a child; an id that isn't found
		// falls back to the centre.
		View anchor = anchoredViewId == View.NO_ID ? null : getRootView().findViewById(anchoredViewId);
		if (anchor == null) {
			return getWidth() / 2f;
		}
		int[] anchorLocation = new int[2];
		int[] ownLocation = new int[2];
		anchor.getLocationInWindow(anchorLocation);
		getLocationInWindow(ownLocation);
		// Both window positions are subtracted to get layout coordinates: an anchor at x 300 and
		// 40 px wide, with the layout at x 200, gives 300 - 200 + 20 = 120.
		return anchorLocation[0] - ownLocation[0] + anchor.getWidth() / 2f;
	}

	int getArrowHeight() {
		return arrowHeight;
	}

	int getArrowWidth() {
		return arrowWidth;
	}

	int getCornerRadius() {
		return cornerRadius;
	}

	int getTooltipColor() {
		return TOOLTIP_COLOR;
	}
}
