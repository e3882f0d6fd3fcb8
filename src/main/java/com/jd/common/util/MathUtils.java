/*
 * Decimal arithmetic on doubles through BigDecimal.valueOf, which uses each double's shortest text
 * form; e.g. mul(0.1, 0.2) gives 0.02, where plain double multiplication gives
 * 0.020000000000000004.
 */
package com.jd.common.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确计算工具类
 */
public class MathUtils {

    /**
     * 除法，结果按scale位小数四舍五入
     */
    public static double div(Double v1, Double v2, int scale) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        // HALF_UP rounding: div(2.0, 3.0, 2) gives 0.67; a zero divisor throws
        // ArithmeticException.
        return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * 乘法
     */
    public static double mul(Double v1, Double v2) {
        BigDecimal b1 = BigDecimal.valueOf(v1);
        BigDecimal b2 = BigDecimal.valueOf(v2);
        return b1.multiply(b2).doubleValue();
    }
}
