/*
 * Handles dates as yyyy-MM-dd strings. today formats the current time, and the other methods slice
 * fixed character positions or parse with the same pattern, so every input is expected to start
 * with exactly that layout.
 */
package com.calneza.teacher_client_app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class DateUtils {
	
    private static HashMap<String, String> stringCache = new HashMap<String, String>();
    private static HashMap<String,Integer> intCache = new HashMap<String ,Integer>();
    public static String today(){
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
    }

    public static String extractDate(String datetime){
        // Keeps the first ten characters, the yyyy-MM-dd part of a longer timestamp; shorter input
        // throws StringIndexOutOfBoundsException.
        return datetime.substring(0, 10);
    }

    public static int compareDates(String date1, String date2){
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date d1 = null;
        Date d2 = null;
        try{
            d1 = df.parse(date1);
            d2 = df.parse(date2);
        }catch(ParseException e){
        	e.printStackTrace();
        }
        // Result codes are 0 for the same day, 1 when date1 is later and 3 when date2 is later.
        int n_result = 0;
        
        if(d1.getTime() == d2.getTime())
        	n_result = 0;
        else if(d1.getTime() > d2.getTime())/*first*/
        	n_result = 1;
        else
        	n_result = 3;/*second*/
       
        return n_result;
    }
    
    public static HashMap<String,Integer> parseYearMonthDay(String date){
    	HashMap<String,Integer> hashMap = new HashMap<String ,Integer>();
    	// Fixed offsets 0–4, 5–7 and 8–10 give year, month and day; Integer.valueOf drops leading
    	// zeros, so a month written 03 is stored as 3.
    	hashMap.put("y",Integer.valueOf(date.substring(0,4)));
    	hashMap.put("m",Integer.valueOf(date.substring(5,7)));
    	hashMap.put("d",Integer.valueOf(date.substring(8,10)));
    	return hashMap;
    }
    
    /**
     * 根据给定的日期计算年数:当年已过给定日期的月日(含当天)时为年份差加1,否则为年份差
     * @param date: 要进行比较的日期
     * @return 年数
     */
    public static int yearsSince(String date){
    	String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        // Counts the current year as one: a year gap of 4 gives 5 once today's month and day have
        // reached the given ones (the same day included), and 4 before that.
        if(Integer.valueOf(curDate.substring(5,7)) > Integer.valueOf(date.substring(5,7))){
        	return Integer.valueOf(curDate.substring(0,4)) - Integer.valueOf(date.substring(0,4)) + 1;
        }else if(Integer.valueOf(curDate.substring(5,7)) == Integer.valueOf(date.substring(5,7))){
        	if(Integer.valueOf(curDate.substring(8,10)) >= Integer.valueOf(date.substring(8,10))){
        		return Integer.valueOf(curDate.substring(0,4)) - Integer.valueOf(date.substring(0,4)) + 1;
        	}else{
        		return Integer.valueOf(curDate.substring(0,4)) - Integer.valueOf(date.substring(0,4));
        	}
        }else{
        	return Integer.valueOf(curDate.substring(0,4)) - Integer.valueOf(date.substring(0,4));
        }
    }
}
