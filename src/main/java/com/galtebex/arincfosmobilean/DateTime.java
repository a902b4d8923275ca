/*
 * Holds one instant as UTC milliseconds and builds new DateTime values for shifts, UTC and local
 * conversions and text forms. Every constructor goes through SetTime, which sets both the Date and
 * a UTC Calendar that ToUtc reads its fields from. ToStringFormat renders UTC calendar fields into
 * fixed patterns chosen by the int constants, and the other string methods delegate to it, some
 * after a ToUtc shift. The Add and conversion methods return new objects rather than changing this
 * one.
 */
package com.galtebex.arincfosmobilean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateTime {
	private Date date;
	/**
	 * Unit lengths in milliseconds; DAY is a fixed 86,400,000, so AddDays ignores daylight-saving
	 * changes.
	 */
	private static long SECOND = 1000;
	private static long MINUTE = 60 * SECOND;
	private static long HOUR = 60 * MINUTE;
	private static long DAY = 24 * HOUR;
	/**
	 * Format selectors for ToStringFormat; DATE has no initializer, so it is 0.
	 */
	public static int TIME = 10;
	public static int DATE_TIME = 20;
	public static int SOAP_DATE_TIME = 30;
	public static int SOAP_DATE = 40;
	public static int DATE;
	/**
	 * UTC calendar kept in step with date by SetTime; ToUtc reads year, month and day from it.
	 */
	private Calendar cal;
        
	public DateTime(long millisecondsUtc) {
		SetTime(millisecondsUtc);
	}
	
	public DateTime(Date d) {
		SetTime(d.getTime());
	}
        
        /**
         * Clears the clock fields in place and returns the same Calendar, giving midnight in that
         * calendar's zone.
         */
        public static Calendar zeroCalendarTime(Calendar c) {
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                return c;
        }
        
        /**
         * Combines the UTC calendar day of the first value with the time of day of the second.
         * Example: a date of 90,000,000 ms (Jan 2 1970, 01:00 UTC) and a time of 45,000,000 ms
         * give midnight 86,400,000 plus 45,000,000, which is 131,400,000.
         */
        public DateTime(long millisecondsUtcDate, long millisecondsUtcTime) {
                Date epochDate = new Date(millisecondsUtcDate);
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                cal.setTime(epochDate);
                cal = zeroCalendarTime(cal);
                Date zeroTimeDate = cal.getTime();
                long zeroTimeMillis = zeroTimeDate.getTime();
                long timePart = getTimePart(millisecondsUtcTime);
                SetTime(zeroTimeMillis + timePart);
        }
        
        public DateTime(Calendar c) {
                SetTime(c.getTime().getTime());
        }
	
	/**
	 * SetTime is the only place that sets cal, so setDate, which assigns only date, leaves cal at
	 * the earlier instant.
	 */
	private void SetTime(long t) {
		date = new Date(t);
		cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTime(date);
	}
	
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public static DateTime Now() {
		return new DateTime(new Date());
	}
	
        /**
         * Returns midnight UTC of the current day.
         */
        public static Date ZeroTime() {
                Calendar zeroTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                zeroTime = zeroCalendarTime(zeroTime);
                return zeroTime.getTime();
        }
        
	public long getTime() {
		return date.getTime();
	}
        
        /**
         * Returns milliseconds since UTC midnight of the same day, in the range 0 to 86,399,999;
         * for example, 90,000,000 gives 3,600,000.
         */
        public static long getTimePart(long epoch) {
                Date epochDate = new Date(epoch);
                Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                cal.setTime(epochDate);
                cal = zeroCalendarTime(cal);
                Date zeroTimeDate = cal.getTime();
                long zeroTimeMillis = zeroTimeDate.getTime();
                cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                cal.setTime(epochDate);
                Date epochNowDate = cal.getTime();
                long epochNowMillis = epochNowDate.getTime();
                return epochNowMillis - zeroTimeMillis;
        }
	
	public static Date NowDate() {
		return (new DateTime(new Date())).date;
	}
	
	public static DateTime UtcNow() {
		return (new DateTime(new Date()).ToUtc());
	}
	
	public DateTime AddMilliseconds(long t) {
		return new DateTime(date.getTime() + t);
	}
	
	public DateTime AddHours(long h) {
		return new DateTime(date.getTime() + (h * HOUR));
	}
	
	public DateTime AddDays(long d) {
		return new DateTime(date.getTime() + (d * DAY));
	}
	
	/**
	 * Takes the default zone's offset, including daylight saving, for the UTC fields held in cal,
	 * and subtracts it; with an offset of +2 h the result is 7,200,000 ms earlier. The time part
	 * fits the int parameter because it is below one day.
	 */
	public DateTime ToUtc() {
		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getOffset(GregorianCalendar.AD, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.DAY_OF_WEEK), (int) getTimePart(cal.getTimeInMillis()) );
		return (new DateTime(date).AddMilliseconds(0 - offset));
	}
	
	/**
	 * Adds only the raw offset, so daylight saving is not applied.
	 */
	public DateTime ToLocal() {
		TimeZone tz = TimeZone.getDefault();
		int offset = tz.getRawOffset();
		return (new DateTime(date).AddMilliseconds(offset));
	}
	
	/**
	 * SimpleDateFormat is given no zone here, so it formats in the JVM default zone and locale,
	 * unlike ToStringFormat.
	 */
	public static String ToString(long dateTime, String format) {
		Date d = new Date(dateTime);
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		cal.setTime(d);
		SimpleDateFormat formatter = new SimpleDateFormat(format); 
		return formatter.format(new Date(dateTime)).toString();
	}
	
	public static String ToDateTimeString(long dateTime) {
		return ToStringFormat(dateTime, DATE_TIME);
	}
	
	public String ToDateTimeString() {
		return ToStringFormat(date.getTime(), DATE_TIME);
	}
	
	public String ToUTCDateTimeString() {
		return ToStringFormat(ToUtc().getTime(), DATE_TIME);
	}
	
	  public String ToUTCDateString() {
		    return ToStringFormat(ToUtc().getTime(), DATE);
		  }
	  public String ToUTCTimeString() {
		    return ToStringFormat(ToUtc().getTime(),TIME);
	  }
	
	public static String ToDateString(long dateTime) {
		return ToStringFormat(dateTime, DATE);
	}
	public String ToDateString() {
		return ToStringFormat(date.getTime(), DATE);
	}
	public static String ToSoapDate(long dateTime) {
		return ToStringFormat(dateTime, SOAP_DATE);
	}
	public static String ToUTCSoapDate(long dateTime) {
	    return ToStringFormat((new DateTime(dateTime)).ToUtc().getTime(), SOAP_DATE);
	  }

	  public static String ToSoapDateTime(long dateTime) {
	    return ToStringFormat(dateTime, SOAP_DATE_TIME);
	  }
	  public static String ToUTCSoapDateTime(long dateTime) {
		    return ToStringFormat(dateTime, SOAP_DATE_TIME);
		  }
	  public static String ToTimeString(long dateTime) {
	    return ToStringFormat(dateTime, TIME);
	  }
	  
	  public static String ToUTCTimeString(long dateTime) {
		    return ToStringFormat((new DateTime(dateTime)).ToUtc().getTime(), TIME);
	  }	  
	  
	  public String ToTimeString() {
		    return ToStringFormat(date.getTime(), TIME);
	  }
	  
	  /**
	   * Pads only single-character results, so 5 becomes 05 while 12 and -5 are unchanged.
	   */
	  public static String LeftPad(int i) 
	  {
	      String intStr = Integer.toString(i);
	      if (intStr.length() == 1)
	          intStr = "0" + intStr;
	      return intStr;
	  }
	  
	  /**
	   * Reads fields in UTC, and MONTH is zero-based, hence the +1. For 0 ms: DATE gives 01/01/70,
	   * TIME gives 00:00, SOAP_DATE gives 01-01-1970 and SOAP_DATE_TIME gives 01-01-1970 00:00;
	   * any other selector returns an empty string.
	   */
	  public static String ToStringFormat(long dateTime, int format)
	  {
	      Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
	      cal.setTime(new Date(dateTime));
	      String strMonth = LeftPad(cal.get(Calendar.MONTH)+1);
	      String strDay = LeftPad(cal.get(Calendar.DAY_OF_MONTH));
	      String strYear = LeftPad(cal.get(Calendar.YEAR));
	      String strHour = LeftPad(cal.get(Calendar.HOUR_OF_DAY));
	      String strMinute = LeftPad(cal.get(Calendar.MINUTE));
	      
	      if (format == DATE)
	      {
	          return strMonth + "/" + strDay + "/" + strYear.substring(2);
	      }
	      if (format == TIME)
	      {
	          return strHour + ":" + strMinute;
	      }
	      if (format == DATE_TIME)
	      {
	          return strMonth + "/" + strDay + "/" + strYear.substring(2) + " " + strHour + ":" + strMinute;
	      }
	      if (format == SOAP_DATE)
	      {
	          return strMonth + "-" + strDay+ "-" + strYear;
	      }
	      if (format == SOAP_DATE_TIME)
	      {
	          return strMonth + "-" + strDay+ "-" + strYear + " " + strHour + ":" + strMinute;
	      }
	      return "";
	  }

  public static Calendar getCalendar(long epoch) {
          Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
          cal.setTime(new Date(epoch));
          return (cal);
  }
  
  /**
   * Uses only the Calendar's instant, so its own zone is replaced by UTC.
   */
  public static String ToStringFormat(Calendar cal, int format) {
          long dateTime = cal.getTime().getTime();
          return(ToStringFormat(dateTime, format));
  }

}
