package com.dravilia.core.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.dravilia.core.image.XJYImage;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 字符集操作 
 */
public final class XJYStringTools {

	public static final String EMPTY = "";
	
    /**
     * 判断字符是否为空
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
    /**
     * 判断字符是否非空
     * @param str
     * @return
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * <p>Gets the substring before the first occurrence of a separator.
     * The separator is not returned.</p>
     *
     * <p>A <code>null</code> string input will return <code>null</code>.
     * An empty ("") string input will return the empty string.
     * A <code>null</code> separator will return the input string.</p>
     *
     * <pre>
     * XJYStringTools.substringBefore(null, *)      = null
     * XJYStringTools.substringBefore("", *)        = ""
     * XJYStringTools.substringBefore("abc", "a")   = ""
     * XJYStringTools.substringBefore("abcba", "b") = "a"
     * XJYStringTools.substringBefore("abc", "c")   = "ab"
     * XJYStringTools.substringBefore("abc", "d")   = "abc"
     * </pre>
     *
     * @param str  the String to get a substring from, may be null
     * @param separator  the String to search for, may be null
     * @return the substring before the first occurrence of the separator,
     *	<code>null</code> if null String input
     */
    public static String substringBefore(String str, String separator) {
        // A null separator returns the input and an empty separator returns "", because an empty
        // separator matches at index 0.
        if (isEmpty(str) || separator == null) {
            return str;
        }
        if (separator.length() == 0) {
            return EMPTY;
        }
        int pos = str.indexOf(separator);
        if (pos == -1) {
            return str;
        }
        return str.substring(0, pos);
    }

    /**
     * <p>Gets the substring after the first occurrence of a separator.
     * The separator is not returned.</p>
     *
     * <p>A <code>null</code> string input will return <code>null</code>.
     * An empty ("") string input will return the empty string.
     * A <code>null</code> separator will return the empty string if the
     * input string is not <code>null</code>.</p>
     *
     * <pre>
     * XJYStringTools.substringAfter(null, *)      = null
     * XJYStringTools.substringAfter("", *)        = ""
     * XJYStringTools.substringAfter(*, null)      = ""
     * XJYStringTools.substringAfter("abc", "a")   = "bc"
     * XJYStringTools.substringAfter("abcba", "b") = "cba"
     * XJYStringTools.substringAfter("abc", "c")   = ""
     * XJYStringTools.substringAfter("abc", "d")   = ""
     * </pre>
     *
     * @param str  the String to get a substring from, may be null
     * @param separator  the String to search for, may be null
     * @return the substring after the first occurrence of the separator,
     *	<code>null</code> if null String input
     */
    public static String substringAfter(String str, String separator) {
        // A null separator or no match yields "", unlike substringBefore, which returns the input.
        if (isEmpty(str)) {
            return str;
        }
        if (separator == null) {
            return EMPTY;
        }
        int pos = str.indexOf(separator);
        if (pos == -1) {
            return EMPTY;
        }
        return str.substring(pos + separator.length());
    }
    /**
     * <p>Gets the substring before the last occurrence of a separator.
     * The separator is not returned.</p>
     *
     * <p>A <code>null</code> string input will return <code>null</code>.
     * An empty ("") string input will return the empty string.
     * An empty or <code>null</code> separator will return the input string.</p>
     *
     * <pre>
     * XJYStringTools.substringBeforeLast(null, *)      = null
     * XJYStringTools.substringBeforeLast("", *)        = ""
     * XJYStringTools.substringBeforeLast("abcba", "b") = "abc"
     * </pre>
     *
     * @param str  the String to get a substring from, may be null
     * @param separator  the String to search for, may be null
     * @return the substring before the last occurrence of the separator,
     *	<code>null</code> if null String input
     */
    public static String substringBeforeLast(String str, String separator) {
        if (isEmpty(str) || isEmpty(separator)) {
            return str;
        }
        int pos = str.lastIndexOf(separator);
        if (pos == -1) {
            return str;
        }
        return str.substring(0, pos);
    }
    
    /**
     * <p>Gets the substring after the last occurrence of a separator.
     * The separator is not returned.</p>
     *
     * <p>A <code>null</code> string input will return <code>null</code>.
     * An empty ("") string input will return the empty string.
     * An empty or <code>null</code> separator will return the empty string if
     * the input string is not <code>null</code>.</p>
     *
     * <pre>
     * XJYStringTools.substringAfterLast(null, *)      = null
     * XJYStringTools.substringAfterLast("", *)        = ""
     * XJYStringTools.substringAfterLast(*, "")        = ""
     * XJYStringTools.substringAfterLast(*, null)      = ""
     * XJYStringTools.substringAfterLast("abc", "a")   = "bc"
     * XJYStringTools.substringAfterLast("abcba", "b") = "a"
     * XJYStringTools.substringAfterLast("abc", "c")   = ""
     * </pre>
     *
     * @param str  the String to get a substring from, may be null
     * @param separator  the String to search for, may be null
     * @return the substring after the last occurrence of the separator,
     *	<code>null</code> if null String input
     */
    public static String substringAfterLast(String str, String separator) {
        if (isEmpty(str)) {
            return str;
        }
        if (isEmpty(separator)) {
            return EMPTY;
        }
        int pos = str.lastIndexOf(separator);
        // A match at the very end yields "", e.g. "abc" with "c": pos 2 equals 3 - 1.
        if (pos == -1 || pos == (str.length() - separator.length())) {
            return EMPTY;
        }
        return str.substring(pos + separator.length());

    }
    
    
    /**
     * The spliter is a regular expression, so "." or "|" must be escaped; a null string throws.
     */
    public static String[] stringToArray(String string,String spliter) {  
        return string.split(spliter);  
    } 
    
    public static String[] getNameFromUrl(String url,Context context,XJYImage xjyImage){
    	if(url!=null && url.contains("/")){
    		int end = url.lastIndexOf("/")+1;
    		if(url.startsWith("http://") || url.startsWith("https://")){
    			return new String[]{url.substring(0, end),url.substring(end)};
    		}
    		return new String[]{xjyImage.getServicePicDownUrl(context)+url.substring(0, end),url.substring(end)};
    	}else if(url!=null && !url.startsWith("http://")){
    		
    		String urlBegin = xjyImage.getServicePicDownUrl(context);
    		return new String[]{urlBegin,url};
    	}
    	return new String[]{"",""};
    }
    
    /**
     * 
     * 获取图片的http的网络地址 
     * @param imageUrl
     * @param context
     * @return
     */
    public static String  getImageUrl(String imageUrl,Context context){
    	String url=imageUrl;
		// Full http and https URLs are kept as they are; any other non-null value gets the stored
		// prefix, and null stays null.
		if(url!=null && (url.startsWith("http://") || url.startsWith("https://"))){
			//有http://代表单独的有url属性，不用加prex
		}else if(imageUrl!=null){
			String urlBegin = XJYShareDataUtils.getSharedStringData(context,"xjy_service_pic_dwon_url");
			url = urlBegin + imageUrl;
		}
		
		return url;
    }
     
    
    public static String encodeTextUTF8(String str) {
		// Returns "" when UTF-8 encoding is unavailable; a null str is not caught here.
		String returnStr = "";
		try {
			returnStr = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			returnStr = "";
		}
		return returnStr;
	}
    
    public static String toGbk(String str) {
		String result = null;
		try {
			// Takes the ISO8859-1 bytes and decodes them as GBK; on any failure it returns null.
			byte[] resultByte = str.getBytes("ISO8859-1");
			result = new String(resultByte, "GBK");
		} catch (Exception e) {
			
		}

		return result;
	}
    
    /**
     * matches() needs the whole string to match the pattern, not only a part of it.
     */
    public static boolean startCheck(String regex, String str) {
		Pattern p;
		Matcher m;
		p = Pattern.compile(regex);
		m = p.matcher(str);
		return m.matches();
	}
	
	public static boolean checkEmail(String email) {
		String check = "^[a-zA-Z0-9]+([._\\-]*[a-zA-Z0-9])*@([a-zA-Z0-9]+[-a-zA-Z0-9]*[a-zA-Z0-9]+\\.){1,63}[a-zA-Z0-9]+$";
		return startCheck(check, email);
	}
	
	public static boolean checkCellPhone(String nr){
		// Eleven digits starting with 1, e.g. "13800000000".
		String check = "^[1][\\d]{10}";
		return startCheck(check,nr);
	}
	
	public static boolean checkNum(String nr){
		// The star allows zero digits, so an empty string passes.
		String check = "[0-9]*";
		return startCheck(check,nr);
	}
	
	public static int strLength(String str){
		if(str == null || str.length() <= 0){
			return 0;
		}else{
			return str.length();
		}
	}
	/**
	 * 
	 * 改变TextView显示文本的颜色 
	 * @param regex
	 * @param str
	 * @param color
	 * @return
	 */
	public static SpannableString changeTextColor(String regex,String str,int color){
		Pattern p = Pattern.compile(regex);  
		SpannableString spanableInfo = new SpannableString(str);
		Matcher matcher   =   p.matcher(str); 
		
		// Only the first match is coloured; later matches keep their colour.
		if(matcher.find()){
			int start    =   matcher.start(); 
		    int end   =   matcher.end(); 
			spanableInfo.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		
        return spanableInfo;
	}
	public static String format(final String format, final Object... args) {
	    return String.format(format, args);
	}
}
