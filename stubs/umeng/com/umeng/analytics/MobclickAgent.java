// Plain stand-in for Umeng's analytics service (com.umeng.analytics): the served jar reports to
// Umeng's own hosts, which no run here may reach, so these calls record nothing and send nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onKillProcess(Context context) {
	}
}
