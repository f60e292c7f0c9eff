// Small working replacement for the QuickReturn library (com.etiennelawlor.quickreturn), which no
// registry here serves: only what ProjectBaseFragment calls. Which view the quick-return listener
// moves.
package com.etiennelawlor.quickreturn.library.enums;

public enum QuickReturnViewType {
	FOOTER
}
