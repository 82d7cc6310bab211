/*
 * Formats double prices as text with DecimalFormat, either the whole value or only its fractional
 * part.
 */
package com.bravero.ymsdk.net.utils;

import java.text.DecimalFormat;

public class PriceUtils {

	public static String formatPrice(double price){
		return PriceUtils.formatPrice(price, true);
	}
	public static String formatPrice(double price,boolean decimals){
		
		try {
			String pattern = "#.##";
			// "0.00" always shows two decimals (2 gives "2.00"); "#.##" drops trailing zeros (2
			// gives "2").
			if (decimals)
				pattern = "0.00";
			java.text.DecimalFormat format = new java.text.DecimalFormat(pattern);
			return format.format(price);
		} catch (Exception e) {
			// On a formatting failure, the empty string is returned instead.
			e.printStackTrace();
		}
		
		return "";
	}
	
	public static String formatPriceWithDecimal(double value){
		return PriceUtils.formatPriceWithDecimal(value,false);
	}
	public static String formatPriceWithDecimal(double value,boolean roundDecimal){
		// The int cast truncates, keeping the fraction: 3.75 gives 0.75, which ".0" prints as ".8"
		// with DecimalFormat's default half-even rounding.
		double decimal =  value - (int)value;
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.applyPattern(".0");
		if (roundDecimal)
			decimalFormat.applyPattern(".00");
		return decimalFormat.format(decimal);
	}
	
	public static void main(String[] args){

		// Prints 1.02|0.10|2.00 through the two-decimal default.
		System.out.print(PriceUtils.formatPrice(1.0164523));
		System.out.print("|");
		System.out.print(PriceUtils.formatPrice(0.102341));
		System.out.print("|");
		System.out.print(PriceUtils.formatPrice(2));
	} 
}
