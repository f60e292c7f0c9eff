/*
 * Callbacks a PtrFrameLayout uses to ask whether a refresh may start and to announce that it has
 * begun.
 */
package com.jaltalin.mengda.views.ptr;

import android.view.View;

public interface PtrHandler {
	boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header);

	void onRefreshBegin(final PtrFrameLayout frame);
}
