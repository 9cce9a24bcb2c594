/*
 * Small string helpers: a null-safe blank check that treats null and whitespace-only text as
 * blank, and capitalizeFirst.
 */
package com.dorvifen.util;

import android.content.Context;

import com.dorvifen.R;

public final class StringUtils
{
	public static String capitalizeFirst(final Context context, String str)
	{
		if (str == null) {
			str = "";
		} else if ("en".equals(context.getString(R.string.openweathermap_lang)) && str.length() > 0) {
			str = str.toLowerCase(context.getResources().getConfiguration().locale);
			str = ("" + str.charAt(0)).toUpperCase(context.getResources().getConfiguration().locale) + str.substring(1);
		}
		
		return str;
	}
	
	public static boolean isBlank(final CharSequence charSequence)
	{
		return charSequence != null ? isBlank(charSequence.toString()) : true;
	}
	
	public static boolean isBlank(final String str)
	{
		boolean blank = true;
		if (str != null) {
			blank = "".equals(str.trim());
		}
		return blank;
	}
}
