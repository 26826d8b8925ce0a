/*
 * Models a date/time range field with a display mode, start and end bounds in epoch milliseconds,
 * and a preset type. setType recomputes both bounds from the current clock, while setting either
 * bound directly marks the range user-defined. parse and format round-trip bounds and type as
 * JSON.
 */
package com.sytenix.form.model;

import android.text.TextUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class DateTimeBean extends FormBean {
	public enum DateTimeType {
		today, yesterday, week, month, nextWeek, nextMonth, userDefine
	}

	private DateTimeMode mode = DateTimeMode.dateAndTime;
	private long startTime;
	private long endTime;
	private DateTimeType type = DateTimeType.userDefine;

	public enum DateTimeMode {
		time, date, dateAndTime
	}

	public DateTimeMode getMode() {
		return mode;
	}

	public void setMode(DateTimeMode mode) {
		this.mode = mode;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
		// Any direct bound change marks the range custom, so a stored preset no longer claims to
		// describe it.
		type = DateTimeType.userDefine;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
		type = DateTimeType.userDefine;
	}

	public DateTimeType getType() {
		return type;
	}

	public void setType(DateTimeType type) {
		this.type = type;
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		switch (type) {
		case today:
			startTime = floor(calendar).getTimeInMillis();
			endTime = ceiling(calendar).getTimeInMillis();
			break;
		case yesterday:
			calendar.add(Calendar.DAY_OF_MONTH, -1);
			startTime = floor(calendar).getTimeInMillis();
			endTime = ceiling(calendar).getTimeInMillis();
			break;
		case week:
			endTime = ceiling(calendar).getTimeInMillis();
			// Steps back to Monday of this week: DAY_OF_WEEK runs Sunday=1 to Saturday=7, so
			// Monday gives (2+5)%7=0 days, Wednesday 2, Sunday 6. endTime is read first because
			// ceiling and floor change the same calendar.
			calendar.add(Calendar.DAY_OF_MONTH, -((calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7));
			startTime = floor(calendar).getTimeInMillis();
			break;
		case month:
			endTime = ceiling(calendar).getTimeInMillis();
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			startTime = floor(calendar).getTimeInMillis();
			break;
		case nextWeek:
			endTime = ceiling(calendar).getTimeInMillis();
			// Seven days ending today: today minus 6 days at midnight through today at
			// 23:59:59.999.
			calendar.add(Calendar.DAY_OF_MONTH, -6);
			startTime = floor(calendar).getTimeInMillis();
			break;
		case nextMonth:
			endTime = ceiling(calendar).getTimeInMillis();
			// Thirty days ending today, counting today.
			calendar.add(Calendar.DAY_OF_MONTH, -29);
			startTime = floor(calendar).getTimeInMillis();
			break;
		case userDefine:
			startTime = 0;
			endTime = 0;
			break;
		default:
			break;
		}
	}

	/**
	 * Mutates and returns the passed calendar, so callers read the millis before moving it
	 * further.
	 */
	private Calendar ceiling(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 999);
		return calendar;
	}

	private Calendar floor(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar;
	}

	private String hint;

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	@Override
	public void reset() {
		super.reset();
		startTime = 0;
		endTime = 0;
		type = DateTimeType.userDefine;
	}

	private static final String START_TIME = "startTime";
	private static final String END_TIME = "endTime";
	private static final String TYPE = "type";

	@Override
	public String parse() {
		JSONObject object = new JSONObject();
		try {
			object.put(START_TIME, startTime);
			object.put(END_TIME, endTime);
			// Stored as ordinal, so reordering DateTimeType constants changes what saved data
			// means.
			object.put(TYPE, type.ordinal());
		} catch (JSONException e) {
			// ignore
		}
		return object.toString();
	}

	@Override
	public void format(String content) {
		if (!TextUtils.isEmpty(content)) {
			try {
				JSONObject object = new JSONObject(content);
				startTime = object.optLong(START_TIME);
				endTime = object.optLong(END_TIME);
				// A missing type reads as index 0 (today); an out-of-range index throws and is
				// swallowed after the bounds are set. Bounds aren't recomputed from the type.
				type = DateTimeType.values()[object.optInt(TYPE)];
			} catch (Exception e) {
				// ignore
			}
		}
		super.format(content);
	}

	@Override
	public boolean hasValue() {
		// Epoch zero counts as empty, matching the zeros set by reset and the userDefine preset.
		return startTime > 0 || endTime > 0;
	}
}
