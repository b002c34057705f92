// Stand-in for the chart library's ValueFormatter (not the real library): turns a value into the text drawn beside it.
package com.github.mikephil.charting.utils;

/**
 * Formats the values a chart draws above its points and bars.
 */
public interface ValueFormatter {

	String getFormattedValue(float value);
}
