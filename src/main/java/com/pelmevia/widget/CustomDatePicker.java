/*
 * Shows a dialog of number wheels for year, month and day, plus hour and minute when asked,
 * limited to the range given to the constructor. The constructor parses the bounds, and show
 * parses the starting choice, builds the dialog once and calls refresh. Each wheel change goes
 * through setField into the shared selected Calendar. refresh then clamps that Calendar into the
 * range and recomputes every wheel's bounds from it, so no wheel offers a value outside the range.
 * Confirm formats selected back to text.
 */
package com.pelmevia.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * A dialog for choosing a date, and with showSpecificTime(true) also a time, between a start and
 * an end given as "yyyy-MM-dd HH:mm". Each field has its own wheel, and a choice outside the range
 * is pulled back into it. Confirm hands the choice to the ResultHandler in the same format.
 */
public class CustomDatePicker {

	public interface ResultHandler {
		void handle(String time);
	}

	private static final String FORMAT = "yyyy-MM-dd HH:mm";

	private final Context context;
	private final ResultHandler handler;
	private final Calendar start = Calendar.getInstance();
	private final Calendar end = Calendar.getInstance();
	/**
	 * The wheels' shared state: every wheel writes into it, and refresh reads all its fields back
	 * out.
	 */
	private final Calendar selected = Calendar.getInstance();
	private final SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
	/**
	 * False when either bound fails to parse or start is not strictly before end. show then
	 * returns at once, so the dialog is never built.
	 */
	private final boolean valid;
	private boolean showTime = false;
	private boolean loop = true;

	private Dialog dialog;
	private NumberPicker yearPicker;
	private NumberPicker monthPicker;
	private NumberPicker dayPicker;
	private NumberPicker hourPicker;
	private NumberPicker minutePicker;

	public CustomDatePicker(Context context, ResultHandler resultHandler, String startDate, String endDate) {
		this.context = context;
		this.handler = resultHandler;
		// The && chain stops at the first failure, so end keeps the current time when start cannot
		// be read. valid is false in either case.
		boolean ok = parse(startDate, start) && parse(endDate, end) && start.before(end);
		this.valid = ok;
	}

	public void showSpecificTime(boolean show) {
		this.showTime = show;
	}

	public void setIsLoop(boolean isLoop) {
		this.loop = isLoop;
	}

	/**
	 * Opens the dialog at time, or at the start when time cannot be read.
	 */
	public void show(String time) {
		if (!valid) {
			return;
		}
		// A null or unreadable time falls back to start. A readable time outside the range is
		// clamped later by refresh.
		if (!parse(time, selected)) {
			selected.setTimeInMillis(start.getTimeInMillis());
		}
		// The dialog and its wheels are built once and reused. Later calls only reapply the wheel
		// visibility and refresh.
		if (dialog == null) {
			createDialog();
		}
		// Hidden wheels still keep their values, so a date-only result carries whatever hour and
		// minute selected holds from the input or from clamping.
		hourPicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
		minutePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
		refresh();
		dialog.show();
	}

	private boolean parse(String text, Calendar into) {
		if (text == null) {
			return false;
		}
		try {
			// SimpleDateFormat is lenient by default and reads only a leading match, so
			// "2020-13-01 00:00" rolls into January of the next year and trailing text is ignored.
			Date date = format.parse(text);
			into.setTime(date);
			// Seconds and milliseconds are cleared so that comparisons between the choice and the
			// bounds depend only on the minute.
			into.set(Calendar.SECOND, 0);
			into.set(Calendar.MILLISECOND, 0);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	private void createDialog() {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFFFFFFF);

		LinearLayout wheels = new LinearLayout(context);
		wheels.setOrientation(LinearLayout.HORIZONTAL);
		wheels.setGravity(Gravity.CENTER);
		yearPicker = addPicker(wheels, Calendar.YEAR);
		monthPicker = addPicker(wheels, Calendar.MONTH);
		dayPicker = addPicker(wheels, Calendar.DAY_OF_MONTH);
		hourPicker = addPicker(wheels, Calendar.HOUR_OF_DAY);
		minutePicker = addPicker(wheels, Calendar.MINUTE);
		root.addView(wheels, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button cancel = new Button(context);
		cancel.setText(android.R.string.cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		Button confirm = new Button(context);
		confirm.setText(android.R.string.ok);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (handler != null) {
					// selected has been clamped by the last refresh, so the reported text lies
					// within start and end.
					handler.handle(format.format(selected.getTime()));
				}
			}
		});
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		buttons.addView(confirm, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		dialog.setContentView(root);
	}

	private NumberPicker addPicker(LinearLayout parent, final int field) {
		NumberPicker picker = new NumberPicker(context);
		// Blocking descendant focus keeps the wheel's inner edit field from getting focus.
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker p, int oldVal, int newVal) {
				// The field is captured per wheel, so one listener shape serves all five wheels.
				setField(field, newVal);
			}
		});
		parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	/**
	 * Sets one field of the choice (months shown 1 to 12), keeping the day within the month, then
	 * pulls the choice back into the range and redraws every wheel.
	 */
	private void setField(int field, int value) {
		// The month wheel shows 1 to 12, while Calendar.MONTH runs from 0 to 11.
		if (field == Calendar.MONTH) {
			value -= 1;
		}
		if (field == Calendar.YEAR || field == Calendar.MONTH) {
			int day = selected.get(Calendar.DAY_OF_MONTH);
			// The day is set to 1 before the year or month changes so that the lenient Calendar
			// cannot roll over: from 31 March, setting April directly would land in May. The day
			// is then cut to the new month's length, so 31 March becomes 30 April, and 29 February
			// 2020 with year 2021 becomes 28 February.
			selected.set(Calendar.DAY_OF_MONTH, 1);
			selected.set(field, value);
			selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
		} else {
			selected.set(field, value);
		}
		refresh();
	}

	private void refresh() {
		// Clamping comes before the bounds are computed, because those bounds depend on whether
		// the choice sits in the first or last year, month, day or hour of the range.
		if (selected.before(start)) {
			selected.setTimeInMillis(start.getTimeInMillis());
		} else if (selected.after(end)) {
			selected.setTimeInMillis(end.getTimeInMillis());
		}
		boolean atStartYear = selected.get(Calendar.YEAR) == start.get(Calendar.YEAR);
		boolean atEndYear = selected.get(Calendar.YEAR) == end.get(Calendar.YEAR);
		// Each flag requires the coarser one before it: a choice in start's month but in a later
		// year is not at the start month.
		boolean atStartMonth = atStartYear && selected.get(Calendar.MONTH) == start.get(Calendar.MONTH);
		boolean atEndMonth = atEndYear && selected.get(Calendar.MONTH) == end.get(Calendar.MONTH);
		boolean atStartDay = atStartMonth && selected.get(Calendar.DAY_OF_MONTH) == start.get(Calendar.DAY_OF_MONTH);
		boolean atEndDay = atEndMonth && selected.get(Calendar.DAY_OF_MONTH) == end.get(Calendar.DAY_OF_MONTH);
		boolean atStartHour = atStartDay && selected.get(Calendar.HOUR_OF_DAY) == start.get(Calendar.HOUR_OF_DAY);
		boolean atEndHour = atEndDay && selected.get(Calendar.HOUR_OF_DAY) == end.get(Calendar.HOUR_OF_DAY);

		// Example with start 2020-05-10 08:30, an end in a later year and a choice of 2020-05-15:
		// the month wheel runs 5 to 12, the day wheel 10 to 31, and hour and minute stay 0 to 23
		// and 0 to 59.
		setRange(yearPicker, start.get(Calendar.YEAR), end.get(Calendar.YEAR), selected.get(Calendar.YEAR));
		setRange(monthPicker, atStartYear ? start.get(Calendar.MONTH) + 1 : 1,
				atEndYear ? end.get(Calendar.MONTH) + 1 : 12, selected.get(Calendar.MONTH) + 1);
		// Away from the range's end month, the day wheel ends at the month's real length, so
		// February 2021 offers 1 to 28.
		setRange(dayPicker, atStartMonth ? start.get(Calendar.DAY_OF_MONTH) : 1,
				atEndMonth ? end.get(Calendar.DAY_OF_MONTH) : selected.getActualMaximum(Calendar.DAY_OF_MONTH),
				selected.get(Calendar.DAY_OF_MONTH));
		setRange(hourPicker, atStartDay ? start.get(Calendar.HOUR_OF_DAY) : 0,
				atEndDay ? end.get(Calendar.HOUR_OF_DAY) : 23, selected.get(Calendar.HOUR_OF_DAY));
		setRange(minutePicker, atStartHour ? start.get(Calendar.MINUTE) : 0,
				atEndHour ? end.get(Calendar.MINUTE) : 59, selected.get(Calendar.MINUTE));
	}

	private void setRange(NumberPicker picker, int min, int max, int value) {
		// The bounds are widened before they are narrowed, so min never passes max on the way.
		picker.setMinValue(Math.min(min, picker.getMinValue()));
		picker.setMaxValue(Math.max(max, picker.getMaxValue()));
		picker.setMinValue(min);
		picker.setMaxValue(max);
		// refresh has clamped the choice, so the value lies within the new bounds. The framework's
		// setValue does not call the value listener, so refresh cannot re-enter setField.
		picker.setValue(value);
		picker.setWrapSelectorWheel(loop);
	}
}
