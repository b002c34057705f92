// Stand-in for the chart library's DefaultValueFormatter (not the real library): a fixed number of decimals.
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

/**
 * Shows a value with thousands grouping and exactly the given number of decimals: with 1 digit,
 * 23.46f gives "23.5" and 23f gives "23.0".
 */
public class DefaultValueFormatter implements ValueFormatter {

	private final DecimalFormat mFormat;

	public DefaultValueFormatter(int digits) {
		StringBuilder decimals = new StringBuilder();
		for (int i = 0; i < digits; i++) {
			if (i == 0) {
				decimals.append('.');
			}
			decimals.append('0');
		}
		mFormat = new DecimalFormat("###,###,###,##0" + decimals);
	}

	@Override
	public String getFormattedValue(float value) {
		return mFormat.format(value);
	}
}
