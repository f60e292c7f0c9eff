/*
 * Callback contract that receives either a failure code or the parsed web-service results with the
 * caller's flags.
 */
package com.dravilia.core.server;

import java.util.ArrayList;

public interface XJYSOAPListener {

	public void onWebExceptionListener(int exceptionType);
	
	public void onWebServiceRespone(ArrayList<Object> objects,String methodName,Object... objs);
	
}
