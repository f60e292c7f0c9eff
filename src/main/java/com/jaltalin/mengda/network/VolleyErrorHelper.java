/*
 * Sorts a Volley error into network, server or timeout groups with instanceof checks; any other
 * object, null included, makes all three return false.
 */
package com.jaltalin.mengda.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;

public class VolleyErrorHelper {

	public static boolean isNetworkProblem(Object error) {
		return (error instanceof NetworkError)
				|| (error instanceof NoConnectionError);
	}

	public static boolean isServerProblem(Object error) {
		// AuthFailureError is counted as a server problem rather than a separate case.
		return (error instanceof ServerError)
				|| (error instanceof AuthFailureError);
	}

	public static boolean isTimeOut(Object error) {
		return (error instanceof TimeoutError);
	}

}
