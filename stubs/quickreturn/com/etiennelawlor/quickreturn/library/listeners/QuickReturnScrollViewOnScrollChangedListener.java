// Small working replacement for the QuickReturn library (com.etiennelawlor.quickreturn), which no
// registry here serves: only what ProjectBaseFragment calls. Slides the footer down out of sight
// while the content scrolls down, and back up as it scrolls up, by at most minFooterTranslation
// pixels.
package com.etiennelawlor.quickreturn.library.listeners;

import android.view.View;
import android.widget.ScrollView;

import com.etiennelawlor.quickreturn.library.enums.QuickReturnViewType;
import com.etiennelawlor.quickreturn.library.views.NotifyingScrollView;

public class QuickReturnScrollViewOnScrollChangedListener implements NotifyingScrollView.OnScrollChangedListener {

	private final View footer;
	private final int minFooterTranslation;
	private int footerTranslation;

	private QuickReturnScrollViewOnScrollChangedListener(Builder builder) {
		footer = builder.footer;
		minFooterTranslation = builder.minFooterTranslation;
	}

	@Override
	public void onScrollChanged(ScrollView who, int l, int t, int oldl, int oldt) {
		if (footer == null) {
			return;
		}
		footerTranslation = Math.max(0, Math.min(minFooterTranslation, footerTranslation + t - oldt));
		footer.setTranslationY(footerTranslation);
	}

	public static class Builder {
		private View footer;
		private int minFooterTranslation;

		/**
		 * FOOTER is the only type: the listener moves the footer.
		 */
		public Builder(QuickReturnViewType viewType) {
		}

		public Builder footer(View footer) {
			this.footer = footer;
			return this;
		}

		public Builder minFooterTranslation(int minFooterTranslation) {
			this.minFooterTranslation = minFooterTranslation;
			return this;
		}

		public QuickReturnScrollViewOnScrollChangedListener build() {
			return new QuickReturnScrollViewOnScrollChangedListener(this);
		}
	}
}
