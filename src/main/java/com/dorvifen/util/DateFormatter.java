/*
 * Turns Dates into display strings, either with fixed SimpleDateFormat patterns in the default
 * locale or with the device's date and time format settings through
 * android.text.format.DateFormat. Every call builds a new formatter, so no formatter instance is
 * shared between threads.
 */
package com.dorvifen.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public final class DateFormatter {
	public static String	format(Date date, String format) {
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(date);
	}
	
	public static String getFullDayName(Date date) {
		// "EEEE" gives the full weekday name, such as Monday in English; "EEE" below gives the
		// short form, such as Mon.
		SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
		return formatter.format(date);
	}
	
	public static String getShortDayNameFromMillis(long millis) {
		return getShortDayName(new Date(millis));
	}
	
	public static String getShortDayName(Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat("EEE");
		return formatter.format(date);
	}
	
	public static String	getDateTime(Context context, Date date) {
		// Date and time are joined by a single space, each in the user's chosen format.
		return getDate(context, date) + " " + getTime(context, date);
	}
	
	public static String	getTime(Context context, Date date) {
		java.text.DateFormat dateFormatter = DateFormat.getTimeFormat(context);
    	return dateFormatter.format(date);
	}
	
	public static String	getDate(Context context, Date date) {
		java.text.DateFormat dateFormatter = DateFormat.getDateFormat(context);
    	return dateFormatter.format(date);
	}
	
	public static String getYear(Context context, Date date) {
		java.text.DateFormat dateFormatter = new SimpleDateFormat("yyyy");
		return dateFormatter.format(date);
	}
}
