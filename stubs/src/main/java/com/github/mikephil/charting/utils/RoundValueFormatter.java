// Stand-in for the chart library's RoundValueFormatter (not the real library): rounds, keeping no trailing zeros.
package com.github.mikephil.charting.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounds a value half up to at most the given number of decimals and drops trailing zeros: with 0
 * digits, 45.5f gives "46"; with 1 digit, 21.04f gives "21" and 21.46f gives "21.5".
 */
public class RoundValueFormatter implements ValueFormatter {

	private final int mDigits;

	public RoundValueFormatter(int digits) {
		mDigits = Math.max(0, digits);
	}

	@Override
	public String getFormattedValue(float value) {
		if (Float.isNaN(value) || Float.isInfinite(value)) {
			return String.valueOf(value);
		}
		BigDecimal rounded = new BigDecimal(Float.toString(value)).setScale(mDigits, RoundingMode.HALF_UP);
		if (rounded.signum() == 0) {
			return "0";
		}
		return rounded.stripTrailingZeros().toPlainString();
	}
}
