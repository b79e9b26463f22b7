/*
 * Each money string is stripped to its bare number by CommonUtils.getRealMoney. The string, double
 * and BigDecimal forms all end in the BigDecimal overload, which writes "#,##0.00" with half-up
 * rounding. Input that cannot be a number comes back as "" instead of an exception.
 */
package com.dranorex.finwork.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

/**
 * Money shown with grouping and two decimals (half-up), and date formatting.
 */
public class FormatUtils {

    public static String saveTwoDecimalPlaces(String value) {
        String raw = CommonUtils.getRealMoney(value);
        if (raw.isEmpty()) {
            return "";
        }
        try {
            return saveTwoDecimalPlaces(new BigDecimal(raw));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * NaN and infinity are filtered first because BigDecimal.valueOf throws on them. valueOf goes
     * through Double.toString, so 2.675 is rounded as "2.675" to 2.68.
     */
    public static String saveTwoDecimalPlaces(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "";
        }
        return saveTwoDecimalPlaces(BigDecimal.valueOf(value));
    }

    public static String saveTwoDecimalPlaces(BigDecimal value) {
        // US symbols fix the grouping comma and decimal point whatever the device locale, e.g.
        // 1234.5 gives "1,234.50" and -0.005 gives "-0.01".
        DecimalFormat format = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(value);
    }

    public static String formatDate(Date date, String pattern) {
        return DateUtils.formatDate(date, pattern);
    }
}
