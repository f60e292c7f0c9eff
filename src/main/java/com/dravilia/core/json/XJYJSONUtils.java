/*
 * Reads typed values from JSON text or an org.json JSONObject, and returns the caller's default
 * when the source or key is empty, the key is missing or the value cannot be read as that type.
 * Each type has a JSONObject form that does the lookup and a String form that parses the text and
 * then hands off to it. The primitive long and int overloads box their default and call the boxed
 * versions. parseKeyAndValueToMap builds on getString to turn one object's top-level entries into
 * a map of strings.
 */
package com.dravilia.core.json;

import com.dravilia.core.utils.XJYMapUtils;
import com.dravilia.core.utils.XJYStringTools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XJYJSONUtils {

	/**
	 * A missing key or a wrong type throws JSONException, which is caught here, so defaultValue is
	 * replaced only when getLong succeeds.
	 */
	public static Long getLong(JSONObject jsonObject, String key,
			Long defaultValue) {
		try {
			if (jsonObject != null && !XJYStringTools.isEmpty(key)) {
				defaultValue = jsonObject.getLong(key);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}
	
	/**
	 * Null or empty text is never parsed, and malformed text falls into the catch, so both cases
	 * return defaultValue unchanged.
	 */
	public static Long getLong(String jsonData, String key,
			Long defaultValue) {
		try {
			if (!XJYStringTools.isEmpty(jsonData)) {
				JSONObject jsonObject = new JSONObject(jsonData);
				defaultValue = getLong(jsonObject, key, defaultValue);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}

	/**
	 * The result cannot be null, because the default is boxed from a primitive and a successful
	 * lookup also yields a value.
	 */
	public static long getLong(JSONObject jsonObject, String key,
			long defaultValue) {
		return getLong(jsonObject, key, Long.valueOf(defaultValue));
	}
	
	public static long getLong(String jsonData, String key,
			long defaultValue) {
		return getLong(jsonData, key, Long.valueOf(defaultValue));
	}

	public static Integer getInt(JSONObject jsonObject, String key,
			Integer defaultValue) {
		try {
			if (jsonObject != null && !XJYStringTools.isEmpty(key)) {
				defaultValue = jsonObject.getInt(key);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}

	public static Integer getInt(String jsonData, String key,
			Integer defaultValue) {
		try {
			if (!XJYStringTools.isEmpty(jsonData)) {
				JSONObject jsonObject = new JSONObject(jsonData);
				defaultValue = getInt(jsonObject, key, defaultValue);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}
	
	public static int getInt(JSONObject jsonObject, String key,
			int defaultValue) {
		return getInt(jsonObject, key, Integer.valueOf(defaultValue));
	}
	
	public static int getInt(String jsonData, String key,
			int defaultValue) {
		return getInt(jsonData, key, Integer.valueOf(defaultValue));
	}

	public static String getString(JSONObject jsonObject, String key,
			String defaultValue) {
		try {
			if (jsonObject != null && !XJYStringTools.isEmpty(key)) {
				defaultValue = jsonObject.getString(key);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}
	
	public static String getString(String jsonData, String key,
			String defaultValue) {
		try {
			if (!XJYStringTools.isEmpty(jsonData)) {
				JSONObject jsonObject = new JSONObject(jsonData);
				defaultValue = getString(jsonObject, key, defaultValue);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}

	/**
	 * Builds a new array one element at a time, so ["a","b"] gives {"a","b"}. If any element
	 * fails, the exception drops the partial array and defaultValue is returned whole.
	 */
	public static String[] getStringArray(JSONObject jsonObject, String key,
			String[] defaultValue) {
		try {
			if (jsonObject != null && !XJYStringTools.isEmpty(key)) {
				JSONArray statusArray = jsonObject.getJSONArray(key);
				if (statusArray != null) {
					String[] value = new String[statusArray.length()];
					for (int i = 0; i < statusArray.length(); i++) {
						value[i] = statusArray.getString(i);
					}
					defaultValue = value;
				}
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}
	
	public static String[] getStringArray(String jsonData, String key,
			String[] defaultValue) {
		try {
			if (!XJYStringTools.isEmpty(jsonData)) {
				JSONObject jsonObject = new JSONObject(jsonData);
				defaultValue = getStringArray(jsonObject, key, defaultValue);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}

	public static JSONObject getJSONObject(JSONObject jsonObject, String key,
			JSONObject defaultValue) {
		try {
			if (jsonObject != null && !XJYStringTools.isEmpty(key)) {
				defaultValue = jsonObject.getJSONObject(key);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}
	
	public static JSONObject getJSONObject(String jsonData, String key,
			JSONObject defaultValue) {
		try {
			if (!XJYStringTools.isEmpty(jsonData)) {
				JSONObject jsonObject = new JSONObject(jsonData);
				defaultValue = getJSONObject(jsonObject, key, defaultValue);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}

	public static JSONArray getJSONArray(JSONObject jsonObject, String key,
			JSONArray defaultValue) {
		try {
			if (jsonObject != null && !XJYStringTools.isEmpty(key)) {
				defaultValue = jsonObject.getJSONArray(key);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}
	
	public static JSONArray getJSONArray(String jsonData, String key,
			JSONArray defaultValue) {
		try {
			if (!XJYStringTools.isEmpty(jsonData)) {
				JSONObject jsonObject = new JSONObject(jsonData);
				defaultValue = getJSONArray(jsonObject, key, defaultValue);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}
	
	/**
	 * The result is unboxed to boolean, so a null defaultValue throws NullPointerException
	 * whenever the lookup does not succeed.
	 */
	public static boolean getBoolean(JSONObject jsonObject, String key,
			Boolean defaultValue) {
		try {
			if (jsonObject != null && !XJYStringTools.isEmpty(key)) {
				defaultValue = jsonObject.getBoolean(key);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}
	
	public static boolean getBoolean(String jsonData, String key,
			Boolean defaultValue) {
		try {
			if (!XJYStringTools.isEmpty(jsonData)) {
				JSONObject jsonObject = new JSONObject(jsonData);
				defaultValue = getBoolean(jsonObject, key, defaultValue);
			}
		} catch (JSONException e) {
		}
		return defaultValue;
	}

	/**
	 * A null source gives null, not an empty map. Any value that getString cannot read is passed
	 * on as an empty string.
	 */
	public static Map<String, String> parseKeyAndValueToMap(JSONObject sourceObj) {
        if (sourceObj == null)
            return null;
        Map<String, String> keyvalue = new HashMap<String, String>();
        for (Iterator iter = sourceObj.keys(); iter.hasNext();) {
            String key = (String) iter.next();
            XJYMapUtils.putMapNotEmptyKey(keyvalue, key, XJYJSONUtils.getString(sourceObj, key, ""));
        }
        return keyvalue;
    }
	
	/**
	 * Returns null both for empty text and for text that is not a valid JSON object. Otherwise it
	 * uses the JSONObject overload.
	 */
	public static Map<String, String> parseKeyAndValueToMap(String source) {
        Map<String, String> m = null;
        if (!XJYStringTools.isEmpty(source))
            try {
                JSONObject sourceObj = new JSONObject(source);
                m = parseKeyAndValueToMap(sourceObj);
            } catch (JSONException e) {
            }
        return m;
    }
}
