package com.bravero.ymctoc.ui.util;

import java.math.BigDecimal;

/**
 * 用十进制计算价格，避免 double 直接相乘的误差。
 */
public class BigDecimalUtils {

    /**
     * 两个十进制数字串相乘，例如 "85" 乘 "0.01" 得 0.85。数字串不合法时抛 NumberFormatException。
     */
    public static double multiply(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).doubleValue();
    }
}
