/*
 * Formats durations and timestamps as strings, using GMT for durations so that no offset is added.
 */
package com.bravero.ymctoc.utility.media;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class DateUtils {

	/**
	 * 格式化毫秒为时分秒
	 */
	public static String[] formatMillisToHMS(long milliseconds) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		String dateStr = formatter.format(milliseconds);
		String[] hms = dateStr.split(":");
		// The hour is recomputed because HH wraps every 24 hours: 90061000 ms formats as 01:01:01
		// but yields {"25","01","01"}.
		int hour = (int) (milliseconds / 1000 / 3600);
		hms[0] = hour >= 10 ? (hour + "") : ("0" + hour);
		return hms;
	}
	/**
	 * 格式化秒数为时分秒
	 */
	public static String formatSecondToHMS(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
		// Nothing corrects the wrap here, so 25 hours shows as 01:00:00.
		return formatter.format(time*1000L);
	}

	
	/**
	 * 时间转换成字符串
	 */
	public static String getDateFormatYmd(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(time);
	}
	
}
