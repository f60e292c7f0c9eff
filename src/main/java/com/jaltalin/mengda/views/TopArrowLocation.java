package com.jaltalin.mengda.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Draws the tooltip as a rounded box under an arrow whose tip points up at the anchor's centre.
 */
class TopArrowLocation implements ArrowLocation {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();

	@Override
	public void configureDraw(TooltipLayout tooltipLayout, Canvas canvas) {
		float width = tooltipLayout.getWidth();
		float height = tooltipLayout.getHeight();
		float top = tooltipLayout.getArrowHeight();
		float radius = tooltipLayout.getCornerRadius();
		float halfArrow = tooltipLayout.getArrowWidth() / 2f;
		// The arrow stays on the straight part of the top edge.
		float tipX = Math.max(radius + halfArrow, Math.min(width - radius - halfArrow, tooltipLayout.getAnchorCenterX()));

		path.reset();
		path.moveTo(radius, top);
		path.lineTo(tipX - halfArrow, top);
		path.lineTo(tipX, 0);
		path.lineTo(tipX + halfArrow, top);
		path.lineTo(width - radius, top);
		path.quadTo(width, top, width, top + radius);
		path.lineTo(width, height - radius);
		path.quadTo(width, height, width - radius, height);
		path.lineTo(radius, height);
		path.quadTo(0, height, 0, height - radius);
		path.lineTo(0, top + radius);
		path.quadTo(0, top, radius, top);
		path.close();

		paint.setColor(tooltipLayout.getTooltipColor());
		canvas.drawPath(path, paint);
	}
}
