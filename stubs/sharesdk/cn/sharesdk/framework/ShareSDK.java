/*
 * Stand-in for ShareSDK's framework entry point (cn.sharesdk.framework.ShareSDK), which no registry
 * here serves. Only the member the app calls is present; there is nothing to set up, because
 * sharing goes through Android's own share chooser (see OnekeyShare).
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
