/*
 * Adds and multiplies amounts and counts given as decimal strings through BigDecimal, so no digit
 * is lost to binary floating point.
 */
package com.bravero.ymctoc.utility;

import java.math.BigDecimal;

/**
 * 购物车金额和件数的十进制运算，输入输出都是数字串。结果保留运算本身的小数位，
 * 例如 "0" 加 "2" 得 "2"，"0.00" 加 "24.00" 得 "24.00"，"12.00" 乘 "2" 得 "24.00"。
 */
public class DecimalUtil {

    public static String add(String v1, String v2) {
        return new BigDecimal(v1).add(new BigDecimal(v2)).toPlainString();
    }

    public static String multiply(String v1, String v2) {
        return new BigDecimal(v1).multiply(new BigDecimal(v2)).toPlainString();
    }
}
