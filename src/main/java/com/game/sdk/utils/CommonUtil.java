/*
 * Static helpers that turn money amounts into two-decimal or whole-number forms through
 * DecimalFormat; the two calculateProfit methods round to four decimals first and then cut the
 * text at two.
 */
package com.game.sdk.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;

public class CommonUtil {
	
	/**
	 * @Title: calculateProfit 
	 * @Description: 先格式化为四位小数，再截取保留两位小数（用于金额显示）
	 * @param profit
	 * @return
	 */
	public static String calculateProfit(double profit) {
		DecimalFormat decimalFormat = new DecimalFormat("#.0000");// 格式化为小数点后4位

		String rt = decimalFormat.format(profit);
		// The "#.0000" pattern prints nothing before the point for values below 1, so "0" is
		// prepended; e.g. 0.5 becomes ".5000", then "0.5000", and the result is "0.50".
		if (".".equals(rt.substring(0,1))) {
			rt = "0"+rt;
		}
		int i = indexOf(rt, ".");
		// The string is cut, not rounded, at two decimals: 1.23456 formats to "1.2346"
		// (DecimalFormat rounds half-even) and returns "1.23".
		return rt.substring(0, i + 3);// 保留两位小数
	}
	
	public static double calculateProfitDoub(double profit) {
		DecimalFormat decimalFormat = new DecimalFormat("#.0000");// 格式化为小数点后4位

		String rt = decimalFormat.format(profit);
		if (".".equals(rt.substring(0,1))) {
			rt = "0"+rt;
		}
		int i = indexOf(rt, ".");
		if (!TextUtils.isEmpty(rt)) {
			String string = rt.substring(0, i + 3);// 保留两位小数
			if (!TextUtils.isEmpty(string)) {
				return Double.parseDouble(string);
			}
		}
		return 0.0d;
	}
	
	/**
	 * @Title: calaulateProfit 
	 * @Description: 格式化为小数点后2位
	 * @param p
	 * @return
	 */
	public static float calaulateProfit(float p) {
		DecimalFormat decimalFormat = new DecimalFormat("#.00");// 格式化小数点后2位

		String rt = decimalFormat.format(p);

		return Float.parseFloat(rt);
	}

	/**
	 * @Title: calaulateProfitInt
	 * @Description: 按 "#" 格式化（取整）后转换为整数
	 * @param p
	 * @return
	 */
	public static double calaulateProfitInt(float p) {
		// The "#" pattern rounds half-even with no grouping, so 3.7f gives "4" and 2.5f gives "2";
		// the int is returned widened to double.
		DecimalFormat decimalFormat = new DecimalFormat("#");
		String rt = decimalFormat.format(p);

		return Integer.parseInt(rt);
	}
	
	private static int indexOf(String str, String s) {
		int length = str.length();
		for (int i = 0; i < length - s.length(); i++) {
			int j = 0;
			for (j = 0; j < s.length(); j++) {
				if (str.charAt(i + j) != s.charAt(j)) {
					break;
				}
			}
			if (j == s.length()) {
				return i;
			}
		}

		return -1;
	}
}
