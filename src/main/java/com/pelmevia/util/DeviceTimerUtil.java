package com.pelmevia.util;

import android.content.Context;

import com.pelmevia.model.WeekDayModel;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 定时的星期重复设置
 * <p>
 * weekExecBit holds one '0' or '1' per day, Sunday first: "0111110" is Monday to Friday. A
 * missing or short value counts the missing days as not selected. Day names are the short names
 * of the app's current locale.
 */
public class DeviceTimerUtil {

	private static final int[] WEEK_DAYS = { Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
			Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY };

	public static WeekDaySelectionModel getWeekDaySelectionModelByWeekExecBit(Context context, String weekExecBit) {
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale == null) {
			locale = Locale.getDefault();
		}
		String[] names = new DateFormatSymbols(locale).getShortWeekdays();
		List<WeekDayModel> weekDayModelList = new ArrayList<WeekDayModel>();
		for (int i = 0; i < WEEK_DAYS.length; i++) {
			boolean selected = weekExecBit != null && i < weekExecBit.length() && weekExecBit.charAt(i) == '1';
			weekDayModelList.add(new WeekDayModel(names[WEEK_DAYS[i]], selected));
		}
		return new WeekDaySelectionModel(weekDayModelList);
	}

	public static class WeekDaySelectionModel {

		private final List<WeekDayModel> weekDayModelList;

		public WeekDaySelectionModel(List<WeekDayModel> weekDayModelList) {
			this.weekDayModelList = weekDayModelList;
		}

		/** 一周七天，周日在前 */
		public List<WeekDayModel> getWeekDayModelList() {
			return weekDayModelList;
		}

		/** 选中各天的名称，周日在前 */
		public List<String> getSelectedWeekDays() {
			List<String> selectedWeekDays = new ArrayList<String>();
			for (WeekDayModel weekDayModel : weekDayModelList) {
				if (weekDayModel.isSelected()) {
					selectedWeekDays.add(weekDayModel.getWeekDayName());
				}
			}
			return selectedWeekDays;
		}

		/** 没有选中任何一天（不重复） */
		public boolean isNoneSelectedDays() {
			return getSelectedWeekDays().isEmpty();
		}
	}
}
