// Stand-in for the chart library's Legend (not the real library): the series' colours and labels.
package com.github.mikephil.charting.components;

/**
 * A row below the chart with, for each series, a small shape in its colour and its label.
 */
public class Legend extends ComponentBase {

	public enum LegendForm {
		SQUARE, CIRCLE, LINE
	}

	private LegendForm mForm = LegendForm.SQUARE;

	public void setForm(LegendForm form) {
		mForm = form;
	}

	public LegendForm getForm() {
		return mForm;
	}
}
