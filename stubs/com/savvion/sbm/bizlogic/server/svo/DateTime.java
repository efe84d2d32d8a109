/*
 * Stand-in for the BizLogic server's date and time value.
 */
package com.savvion.sbm.bizlogic.server.svo;

import java.util.Calendar;
import java.util.Date;

public class DateTime {

	private final Calendar calendar;

	public DateTime(Calendar calendar) {
		this.calendar = calendar;
	}

	public Calendar getCalendar() {
		return calendar;
	}

	public Date getTime() {
		return calendar.getTime();
	}
}
