/*
 * Formats weather readings as strings with a unit suffix and converts temperature and wind speed
 * units. One shared symbol set fixes '.' as the decimal separator, so the methods that apply it
 * give the same output in every locale.
 */
package com.dorvifen.util;

import android.content.Context;

import com.dorvifen.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public final class NumberFormatter {
	
	private static DecimalFormatSymbols symbols = new DecimalFormatSymbols();
	
	static {
		symbols.setGroupingSeparator(',');
		symbols.setDecimalSeparator('.');
	}
	
	public static String	formatCelsius(Context context, double value) {
		// "#0.0" keeps one decimal with DecimalFormat's default half-even rounding: 21.25 becomes
		// "21.2", then the unit string is appended with no space.
		DecimalFormat	decimalFormat = new DecimalFormat("#0.0");
		decimalFormat.setDecimalFormatSymbols(symbols);
		
		return decimalFormat.format(value) + context.getString(R.string.unit_celsius);
	}
	
	public static String	formatFahrenheit(Context context, double value) {
		DecimalFormat	decimalFormat = new DecimalFormat("#0.0");
		decimalFormat.setDecimalFormatSymbols(symbols);
		
		return decimalFormat.format(value) + context.getString(R.string.unit_farenheit);
	}
	
	public static String	formatPercent(double value) {
		// No symbols are set here, so the default locale applies; the value is not multiplied by
		// 100, and 45.6 gives "46 %".
		DecimalFormat	decimalFormat = new DecimalFormat("#0");
		
		return decimalFormat .format(value) + " %";
	}

	public static String	formatMetersPerSecond(Context context, double value) {
		DecimalFormat	decimalFormat = new DecimalFormat("#0.0");
		decimalFormat.setDecimalFormatSymbols(symbols);
		
		return decimalFormat.format(value) + " " + context.getString(R.string.unit_meterspersecond);
	}
	
	public static String	formatMph(Context context, double value) {
		DecimalFormat	decimalFormat = new DecimalFormat("#0.0");
		decimalFormat.setDecimalFormatSymbols(symbols);
		
		return decimalFormat.format(value) + " " + context.getString(R.string.unit_mph);
	}
	
	public static double	metersPerSecondToMph(double mps) {
		// Seconds per hour divided by metres per mile (3600 / 1609.344), so 10 m/s gives about
		// 22.37 mph.
		double c = 2.2369362920544;
		return c * mps;
	}
	
	public static double kelvinToCelsius(double temp) {
		return temp - 273.15;
	}
	
	public static double kelvinToFahrenheit(double temp) {
		// Example: 300 K becomes 26.85 °C, then 26.85 * 1.8 + 32 gives about 80.33 °F.
		return celsiusToFahrenheit(kelvinToCelsius(temp));
	}
	
	public static double celsiusToFahrenheit(double temp) {
		return temp * 1.8 + 32;
	}
}
