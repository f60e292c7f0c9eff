/*
 * Hooks called as the current slide leaves and the next one appears, before and after each.
 */
package com.jaltalin.mengda.views.slider.animations;

import android.view.View;

public interface BaseAnimationInterface {
	void onPrepareCurrentItemLeaveScreen(View current);

	void onCurrentItemDisappear(View current);

	void onPrepareNextItemShowInScreen(View next);

	void onNextItemAppear(View next);
}
