/*
 * Callback that draws onto a canvas for a given TooltipLayout.
 */
package com.jaltalin.mengda.views;

import android.graphics.Canvas;

interface ArrowLocation {
	void configureDraw(TooltipLayout tooltipLayout, Canvas canvas);
}
