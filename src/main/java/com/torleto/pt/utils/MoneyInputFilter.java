/*
 * Vets each edit of a money field by building the text as it would be after the edit, then
 * rejecting the whole edit if that text breaks the format or exceeds maxValue.
 */
package com.torleto.pt.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 金额输入：限制小数位数与最大金额
 */
public class MoneyInputFilter implements InputFilter {

    private double maxValue = Double.MAX_VALUE;
    private int decimalLength = 2;

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public void setDecimalLength(int decimalLength) {
        this.decimalLength = decimalLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Splices the replacement between the untouched prefix and suffix of dest; returning null
        // accepts the edit and returning "" drops it. With decimalLength 2, typing "4" after
        // "12.3" passes, a further digit giving "12.345" is refused, and a leading "." is refused.
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("\\d*(\\.\\d{0," + decimalLength + "})?") || result.startsWith(".")) {
            return "";
        }
        return Double.parseDouble(result) > maxValue ? "" : null;
    }
}
