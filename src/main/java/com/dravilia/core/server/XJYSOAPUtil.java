/*
 * Runs a SOAP call on a thread-pool task, using the endpoint and namespace held by SOAPInfo, and
 * reports to one XJYSOAPListener. callWebService builds the request from a copy of the parameters
 * and sends it. A structured response is turned into instances of a caller-given class by
 * parseResponse, which stores each field's text through setPropValue. Results and failure codes
 * both reach the listener through runOnUiHandler, so callbacks run on the thread that created this
 * object. The listener is read when a result is sent, so it can be replaced or cleared while a
 * call is in flight.
 */
package com.dravilia.core.server;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dravilia.core.application.XJYBaseApplication;
import com.dravilia.core.log.XJYLog;
import com.dravilia.core.thread.Task;
import com.dravilia.core.thread.XJYThreadPool;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class XJYSOAPUtil {
	/**
	 * Message.what tag for failures; the exception code travels in arg1.
	 */
	private static final int SEND_RESULT_FAILED = 101;
	
	
	private XJYSOAPListener soapListener;
	public void setSOAPListener(XJYSOAPListener listener){
		soapListener = listener;
	}
	
	/**
	 * Built with the constructing thread's Looper, so an instance has to be created on a thread
	 * that has one. Failure messages and success Runnables both run there.
	 */
	private Handler runOnUiHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case SEND_RESULT_FAILED:
				if(soapListener != null){
					soapListener.onWebExceptionListener(msg.arg1);
				}
				break;

			default:
				break;
			}
			return false;
		}
	});
	
	/**
	 * Does nothing, and calls no callback, when methodName is null or the application reports no
	 * network. Otherwise it only queues a task and returns, so synchronized guards just the
	 * scheduling. flags are handed back unchanged with the response so the caller can tell its
	 * requests apart.
	 */
	public synchronized void callWebService(final String methodName, HashMap<String, Object> params,final Class responseClass,final boolean isArray,final Object... flags) {
		XJYLog.e("dj18","请求访问WebService  methodName = "+methodName + "  networkIsAvailable = "+XJYBaseApplication.getInstance().networkIsAvailable());
		if (methodName != null && XJYBaseApplication.getInstance().networkIsAvailable()) {
			// Copy taken now, so the caller can reuse or change its map after this method returns.
			final HashMap<String,Object> temParams = new HashMap<String,Object>();
			if(params != null){
				temParams.putAll(params);
			}
			
			XJYLog.e("dj18","开启新线程访问WS");
		
			XJYThreadPool.getInstance().addTask(new Task() {
				@Override
				public void run() {
					super.run();
					ArrayList<Object> objects = null;
					try {
						SoapObject request = new SoapObject(SOAPInfo.getNameSpace(), methodName);
						if (temParams != null && !temParams.isEmpty()) {
							XJYLog.e("dj18","配置请求的参数");
							Set<String> set = temParams.keySet();
							Iterator<String> it = set.iterator();
							while (it.hasNext()) {
								String key = it.next();
								request.addPropertyIfValue(key, temParams.get(key));
							}
						}
						// SOAP 1.0 envelope with ksoap2's dotNet mode on. The SOAP action is the
						// namespace plus the method, e.g. "urn:a/" and "Login" give "urn:a/Login".
						SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER10);
						envelope.dotNet = true;
						envelope.setOutputSoapObject(request);
						HttpTransportSE ht = new HttpTransportSE(SOAPInfo.getServerUrl());
						ht.call(SOAPInfo.getNameSpace() + methodName, envelope);
						// A null response leaves objects null. A SoapObject is mapped only when
						// responseClass is given, and objects stays null otherwise. Any other
						// response becomes a one-element list holding its string.
						if(envelope.getResponse() != null){
							if(envelope.getResponse() instanceof SoapObject){
								SoapObject detail = (SoapObject) envelope.getResponse();
								XJYLog.e("dj18","获取到服务器的返回");
								if(responseClass != null){
									XJYLog.e("dj18","准备转换配置到实体中");
									objects = parseResponse(detail, responseClass, methodName, isArray);
									XJYLog.e("dj18","转换配置到实体中完毕 objects = "+objects);
								}
							}else{
								objects = new ArrayList<Object>();
								objects.add(envelope.getResponse().toString());
							}
						}
						XJYLog.e("dj18","soapListener = "+soapListener);
						if(soapListener != null){
							XJYLog.e("dj18","转发给监听对象");
							final ArrayList<Object> sendObj = objects;
							// Runs on the handler thread, where the listener is checked again
							// because it may have been cleared after the worker's check.
							runOnUiHandler.post(new Runnable() {
								@Override
								public void run() {
									if(soapListener != null){
										soapListener.onWebServiceRespone(sendObj, methodName,flags);
									}
								}
							});
						}
					} catch (SocketTimeoutException e) {
						// Codes are 6 for a socket timeout, 5 for a connect timeout, 4 for a
						// refused connection, 3 for other I/O, 2 for malformed XML, and 1 or 0 for
						// instantiation or access failures in parseResponse. The timeouts and
						// ConnectException are IOException subclasses, so they must stay caught
						// ahead of it.
						sendResultFaildToHandler(6);
						e.printStackTrace();
					} catch (ConnectTimeoutException e) {
						sendResultFaildToHandler(5);
						e.printStackTrace();
					}  catch (ConnectException e) {
						sendResultFaildToHandler(4);
						e.printStackTrace();
					} catch (IOException e) {
						sendResultFaildToHandler(3);
						e.printStackTrace();
					} catch (XmlPullParserException e) {
						sendResultFaildToHandler(2);
						e.printStackTrace();
					} catch (InstantiationException e) {
						sendResultFaildToHandler(1);
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						sendResultFaildToHandler(0);
						e.printStackTrace();
					} catch (NullPointerException e) {
						// Only printed: the listener gets neither a result nor a failure code.
						e.printStackTrace();
					}
				}

				@Override
				protected boolean needExecuteImmediate() {
					return false;
				}
			});
		}
	}
	
	private void sendResultFaildToHandler(int exceptionType){
		Message msg = new Message();
		msg.what = SEND_RESULT_FAILED;
		msg.arg1 = exceptionType;
		runOnUiHandler.sendMessage(msg);
	}
	
	
	/**
	 * With isArray, each child property of result becomes one instance, so zero children give an
	 * empty list. Otherwise result itself fills a single instance, which is added even if no field
	 * matched. The class needs an accessible no-argument constructor, or newInstance throws and
	 * the caller reports code 1 or 0. Only fields declared on the class itself are filled.
	 */
	@SuppressWarnings({ "rawtypes" })
	private static ArrayList<Object> parseResponse(SoapObject result,Class classes,String method,boolean isArray) throws InstantiationException, IllegalAccessException{
		ArrayList<Object> results = new ArrayList<Object>();
		if(isArray){
			for (int i = 0; i < result.getPropertyCount(); i++) {
				Object instance = classes.newInstance();
				Field[] fields = classes.getDeclaredFields();
				for (int j = 0; j < fields.length; j++) {
					// Skips Bitmap fields and any field whose type SoftReference is assignable to,
					// which also covers Reference and Object fields.
					if (fields[j].getType().equals(Bitmap.class)
							|| fields[j].getType().isAssignableFrom(SoftReference.class)) {
					} else {
						fields[j].setAccessible(true);
						String name = fields[j].getName();
						// Each child must be a SoapObject; any other type makes this cast throw
						// ClassCastException.
						SoapObject soapObject = (SoapObject) result.getProperty(i);
						// server properties are looked up with a capitalised first letter first, then by the plain field name
						String formatName = name.replaceFirst(name.substring(0, 1), name.substring(0, 1).toUpperCase());
						if (soapObject != null&& soapObject.hasProperty(formatName)) {
							Object obj =((SoapObject) result.getProperty(i)).getProperty(formatName);
							// An obj equal to "null" is not copied, so the field keeps its
							// default. The single-object branch has no such check.
							if(obj != null && !obj.equals("null")){
								String value = obj.toString();
								setPropValue(instance, fields[j].getName(), value);
							}
						} else {
							if (soapObject != null && soapObject.hasProperty(name)) {
								Object obj =((SoapObject) result.getProperty(i)).getProperty(name);
								if(obj != null && !obj.equals("null")){
									String value = obj.toString();
									setPropValue(instance, fields[j].getName(), value);
								}
							}
						}
					}
				}
				results.add(instance);
			}
		}else{
			Object instance = classes.newInstance();
			Field[] fields = classes.getDeclaredFields();
			for (int j = 0; j < fields.length; j++) {
				if (fields[j].getType().equals(Bitmap.class)	|| fields[j].getType().isAssignableFrom(SoftReference.class)) {
				} else {
					fields[j].setAccessible(true);
					String name = fields[j].getName();
					String formatName = name.replaceFirst(name.substring(0, 1), name.substring(0, 1).toUpperCase());
					if (result.hasProperty(formatName)) {
						Object obj = result.getProperty(formatName);
						if(obj != null){
							String value = obj.toString();
							setPropValue(instance, fields[j].getName(), value);
						}
					} else if (result.hasProperty(name)) {
						Object obj = result.getProperty(name);
						if(obj != null){
							String value = obj.toString();
							setPropValue(instance, fields[j].getName(), value);
						}
					}
				}
			}
			results.add(instance);
		}
		return results;
	}

	/**
	 * Converts the text of propValue to the declared type of propName and stores it. Every
	 * exception is caught, so a bad value only prints a trace and leaves the field unchanged. At
	 * most one of the independent type checks matches, and unlisted types such as boolean are left
	 * alone.
	 */
	@SuppressWarnings("unchecked")
	public static void setPropValue(Object targetObj, String propName,
			Object propValue) {
		Class targetClass = targetObj.getClass();
		try {
			Class<?> targetC = Class.forName(targetClass.getName());
			Field field = targetC.getDeclaredField(propName);
			field.setAccessible(true);
			// For these numeric types, null or "anyType{}" becomes zero. For example, "42" sets
			// 42, while "3.5" given to an int field throws NumberFormatException and the field
			// keeps its value.
			if (field.getType().equals(Integer.class)) {
				if (propValue == null
						|| propValue.toString().equals("anyType{}")) {
					propValue = 0;
				}
				field.set(targetObj, new Integer(
						Integer.valueOf(propValue.toString()).intValue()));
			}
			if (field.getType().equals(int.class)) {
				if (propValue == null
						|| propValue.toString().equals("anyType{}")) {
					propValue = 0;
				}
				field.setInt(targetObj,
						Integer.valueOf(propValue.toString()));
			}
			// Null or "anyType{}" gives "". Other text has two host names replaced by a fixed
			// address and is then trimmed, so "  abc " becomes "abc".
			if (field.getType().equals(String.class)) {
				if (propValue == null
						|| propValue.toString().equals("anyType{}")) {
					propValue = "";
					field.set(targetObj, propValue.toString());
				} else {
					propValue = propValue.toString().replaceAll("dev-pc.example", "192.168.1.121");
					field.set(targetObj, propValue.toString().replaceAll("server-pc", "192.168.1.121").trim());
				}
			}
			if (field.getType().equals(double.class)) {
				if (propValue == null
						|| propValue.toString().equals("anyType{}")) {
					propValue = 0.0;
				}
				field.setDouble(targetObj,
						Double.valueOf(propValue.toString()));
			}
			if (field.getType().equals(Double.class)) {
				if (propValue == null
						|| propValue.toString().equals("anyType{}")) {
					propValue = 0.0;
				}
				field.set(targetObj,
						new Double(Double.valueOf(propValue.toString())
								.doubleValue()));
			}
			if (field.getType().equals(float.class)) {
				if (propValue == null
						|| propValue.toString().equals("anyType{}")) {
					propValue = 0.0F;
				}
				field.setFloat(targetObj,
						Float.valueOf(propValue.toString()));
			}
			if (field.getType().equals(Float.class)) {
				if (propValue == null
						|| propValue.toString().equals("anyType{}")) {
					propValue = 0.0F;
				}
				field.set(
						targetObj,
						new Float(Float.valueOf(propValue.toString())
								.floatValue()));
			}
			if (field.getType().equals(Long.class)) {
				if (propValue == null
						|| propValue.toString().equals("anyType{}")) {
					propValue = 0L;
				}
				field.set(targetObj,
						new Long(Long.valueOf(propValue.toString())
								.longValue()));
			}
			if (field.getType().equals(long.class)) {
				if (propValue == null
						|| propValue.toString().equals("anyType{}")) {
					propValue = 0L;
				}
				field.setLong(targetObj,
						Long.valueOf(propValue.toString()).longValue());
			}
			// short, Short and Date have no empty-value default: a null value throws
			// NullPointerException and "anyType{}" fails to parse, and both are caught below.
			if (field.getType().equals(short.class)) {
				field.setShort(targetObj,
						Short.valueOf(propValue.toString()));
			}
			if (field.getType().equals(Short.class)) {
				field.set(
						targetObj,
						new Short(Short.valueOf(propValue.toString())
								.shortValue()));
			}
			if (field.getType().equals(Date.class)) {
				field.set(targetObj,
						new Date(Date.parse(propValue.toString())));
			}
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
