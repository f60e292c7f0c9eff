/*
 * Converts server time strings of the form yyyy-MM-dd HH:mm:ss, with an optional T between date
 * and time, into display formats. Most methods replace T with a space, parse with a fresh
 * SimpleDateFormat in the default locale and time zone, and reformat the result; most return an
 * empty string for null input. When parsing fails, most methods fall back to the current time set
 * before the parse, so the output shows now rather than an error.
 */
package com.dravilia.core.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class XJYTimeUtils {
	/**
	 * Returns only the yyyy-MM-dd part; an unparseable input yields today's date.
	 */
	public String string2FormatDate(String date){
		String timeString = "";
		
		if(date == null){
			timeString = "";
		}else{
			timeString = "";
			SimpleDateFormat df    =    new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			Date   d    =   new Date();   
			try {
				d = df.parse(date.replace("T", " "));
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			
			SimpleDateFormat dfResult    =    new    SimpleDateFormat("yyyy-MM-dd"); 
			timeString = dfResult.format(d); 
		}
		
		return timeString;
	}
	
	/**
	 * An empty or null format falls back to the full input pattern, so the parsed value comes back
	 * in normalised form.
	 */
	public String customFormatDate(String date,String format){
		String timeString = "";
		
		if(date == null){
			timeString = "";
		}else{
			timeString = "";
			
			if(XJYStringTools.isEmpty(format)){
				format = "yyyy-MM-dd HH:mm:ss";
			}
			
			SimpleDateFormat df    =    new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			Date   d    =   new Date();   
			try {
				d = df.parse(date.replace("T", " "));
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			
			SimpleDateFormat dfResult    =    new    SimpleDateFormat(format); 
			timeString = dfResult.format(d); 
		}
		
		return timeString;
	}
	
	public String formatDate(String date){
		String timeString = "";
		
		if(date == null){
			timeString = "";
		}else{
			SimpleDateFormat df    =    new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			Date   d    =   new Date();   
			try {
				d = df.parse(date.replace("T", " "));
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			
			SimpleDateFormat dfResult    =    new    SimpleDateFormat("yyyy年MM月dd日"); 
			timeString = dfResult.format(d); 
		}
		
		return timeString;
	}
	
	/**
	 * Uses the Date(String) constructor, which parses through Date.parse and throws
	 * IllegalArgumentException on text it cannot read, unlike the other methods here, which
	 * swallow parse errors.
	 */
	public String dateToString(String lTime){
		Date time=new Date(lTime);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String ctime = format.format(time);
		return ctime;
	}
	
	public String dateToString(Date time){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String ctime = format.format(time);
		return ctime;
	}
	
	public String format2Date(String date){
		String timeString = "";
		
		if(date == null){
			timeString = "";
		}else{
			SimpleDateFormat df    =    new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			Date   d = new Date();  
			try {
				d = df.parse(date.replace("T", " "));
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			SimpleDateFormat dfResult    =    new    SimpleDateFormat("MM月dd日"); 
			timeString = dfResult.format(d); 
		}
		
		return timeString;
	}
	/**
	 * 
	 * 将"yyyy-MM-dd HH:mm:ss"格式的时间转换为"MM-dd HH:mm"
	 * @param date
	 * @return String
	 */
	public String string2FormatMMDD(String date){
		String timeString = "";
		
		if(date == null){
			timeString = "";
		}else{
			SimpleDateFormat df    =    new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
			Date   d = new Date();  
			try {
				d = df.parse(date.replace("T", " "));
			} catch (ParseException e) {
				e.printStackTrace();
			} 
			
			if(d == null){
				timeString = "";
			}else{
				SimpleDateFormat dfResult    =    new    SimpleDateFormat("MM-dd HH:mm"); 
				timeString = dfResult.format(d); 
			}
		}
		
		return timeString;
	}
	
	/**
	 * date must not be null; the result is the input re-emitted in the parse pattern, or the
	 * current time when parsing fails.
	 */
	public String string2FormatDateHours(String date){
		SimpleDateFormat df    =    new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		Date   d    =   new Date();  
		try {
			d = df.parse(date.replace("T", " "));
		} catch (ParseException e) {
		} 
		return df.format(d); 
	}
	
	/**
	 * 
	 * 比较传过来的时间和date1的年份差 date2-date1=diff
	 * 年份差等于diff时返回"MM-dd HH:mm"格式，否则返回"yyyy-MM-dd"格式
	 * @param date1
	 * @param date2
	 * @param diff
	 * @return String
	 */
	public String countNowYearDiff(String date1,Date date2,int diff) {
		// Compares Date.getYear values, so a diff of 0 means the same calendar year and gives
		// MM-dd HH:mm, while any other gap gives yyyy-MM-dd. If parsing fails, the year test stays
		// false and the yyyy-MM-dd path runs. date1 must not be null.
		String time = "";
		boolean resultTemp = false;
		date1 = date1.replace("T", " ");
		SimpleDateFormat  sDate    =    new    SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
		Date   date1Date;
		try {
			date1Date = sDate.parse(date1);
			long  year  =  date2.getYear()  -  date1Date.getYear();  
			if(year == diff){
				resultTemp = true;
			}
		} catch (ParseException  e)  {  
			e.printStackTrace();  
		}
		
		if(resultTemp){
			time = this.string2FormatMMDD(date1);
		}else{
			time = this.string2FormatDate(date1);
		}
		
		return time;
	}
	
	/**
	 * Builds a relative label. A future time gives one minute, and up to 60 whole minutes ago
	 * gives the minute count (90 seconds gives 1, 59 seconds gives 0). Later times on the same
	 * calendar day give today with hour and minute, anything else gives MM-dd HH:mm, and a parse
	 * failure returns an empty string.
	 */
	public String celWeiboTime(String date) {
		String time = "";
		
		if(date == null){
			time = "";
		}else{
			time = "";
			date = date.replace("T", " ");
			SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date date1Date;
			try {
				date1Date = sDate.parse(date);
				Calendar c = Calendar.getInstance();
			    c.setTime(date1Date);
			    Calendar c1 = Calendar.getInstance();
			    
			    long diff = c1.getTime().getTime()-date1Date.getTime();
			    long diffMin = diff/1000/60;
			    
			    if(diff < 0){
			    	time = "1分钟";
			    }else{
			    	if(diffMin<=60){
					    time = diffMin+"分钟";  
					}else{
						if (c1.get(c1.YEAR)==c.get(c.YEAR)&&c1.get(c1.MONTH)==c.get(c.MONTH)&&c1.get(c1.DATE)==c.get(c.DATE))   { 
							// getHours and getMinutes are not zero-padded, so 9:05 shows as 9 : 5.
							time = "今天"+"  "+date1Date.getHours()+" : "+date1Date.getMinutes();
						}else{		
							SimpleDateFormat dfResult    =    new    SimpleDateFormat("MM-dd HH:mm");
							time = dfResult.format(date1Date);
						}
					}
			    }
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
		return time;
	}
}
