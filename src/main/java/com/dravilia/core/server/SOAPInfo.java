/*
 * Holds the SOAP namespace and endpoint URL used for every call in static fields. setSOAPInfo
 * replaces each one only when its argument is non-null, so either can be changed alone.
 */
package com.dravilia.core.server;

public class SOAPInfo {
	private static String nameSpace = "http://www.service.example/";
	private static String serverUrl = "http://ws.service.example/webservice/service.asmx";
	public static void setSOAPInfo(String nameSpace,String serverUrl){
		if(nameSpace != null){
			SOAPInfo.nameSpace = nameSpace;
		}
		if(serverUrl != null){
			SOAPInfo.serverUrl = serverUrl;
		}
	}
	public static String getNameSpace(){
		return nameSpace;
	}
	public static String getServerUrl(){
		return serverUrl;
	}
}
