/*
 * UI callbacks from a PtrFrameLayout for each refresh stage, plus position changes reporting touch
 * state, status, and old and new margin and percent.
 */
package com.jaltalin.mengda.views.ptr;

/**
 * UI控制接口
 * 
 */
public interface PtrUIHandler {
	void onUIReset(PtrFrameLayout frame);

	void onUIRefreshPrepare(PtrFrameLayout frame);

	void onUIRefreshBegin(PtrFrameLayout frame);

	void onUIRefreshComplete(PtrFrameLayout frame);

	void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, int oldMarginTop, int currentMarginTop, float oldPercent, float currentPercent);
}
