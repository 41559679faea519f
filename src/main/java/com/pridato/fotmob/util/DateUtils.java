/*
 * Formats and parses the app's date strings and shifts instants between time zones. Parsing
 * handles two text forms: "d.M[.yyyy] H:mm[:ss]" through strToDate, and the compact "MMddHH[mm]"
 * through ToDate, which DecodeDateDbFmt produces. dateToLocalTime reuses the static local and cet
 * fields across calls. Most methods read fields from Calendar.getInstance(), so results follow the
 * device's default zone.
 */
package com.pridato.fotmob.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {
	
	/**
	 * Calendar reused by every dateToLocalTime call and created on first use; concurrent callers
	 * share it.
	 */
	public static Calendar local;
	public static TimeZone cet = null;
    public interface IClockUpdate {
    	public void OnSetClock(String Time);
    }

	public static String dateToStr() {
		return dateToStr(new java.util.Date());
	}
	
	public static String dateToStr(boolean includeYear) {
		return dateToStr(new java.util.Date(), includeYear);
	}
	
	public static String dateToStr(SimpleDate dateToLocal) {
    	return dateToLocal.ToString(true);
	}

	public static String timeToStr()
	{
		return timeToStr(new java.util.Date());
	}

	public static String timeToStr(Date date)
	{
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		String hour = String.valueOf(rightNow.get(Calendar.HOUR_OF_DAY)); 
		String minute = String.valueOf(rightNow.get(Calendar.MINUTE));
		// Only minutes are padded: 9:05 gives "9:05" and 14:30 gives "14:30".
		if (minute.length() == 1) minute = "0" + minute;

		return hour + ":" + minute;
	}

	/**
	 * Compare two time objects with only the date (not time) part)
	 * @param time1in
	 * @param time2in
	 * @return true if the two are equal in day, month and year
	 */
	public static boolean IsSameDay(long time1in, long time2in)
	{
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(new Date(time1in));
		c2.setTime(new Date(time2in));
		return IsSameDay(c1, c2);
	}
	
	
	/**
	 * Compare two time objects with only the date (not time) part)
	 * @param c1
	 * @param c2
	 * @return true if the two are equal in day, month and year
	 */
	public static boolean IsSameDay(Calendar c1, Calendar c2) {
		// Fields are read in each calendar's own zone, so calendars in different zones can
		// disagree for the same instant.
		return (
				(c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) &&
				(c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) &&
				(c1.get(Calendar.DATE) == c2.get(Calendar.DATE))
			);
	}
	
	public static Date strToDate(String date)
	{
		try
		{
			// The date part ends at the first space; without one, index is -1 and substring
			// throws, which the catch turns into null.
			int index = date.indexOf(" ");
			String sDate = date.substring(0, index);
			String sTime = date.substring(index+1);
			// Searching the whole string works because the first dot lies in the date part, before
			// the space.
			index = date.indexOf(".");
			int iday = Integer.parseInt(sDate.substring(0,index));
			sDate = sDate.substring(index+1);
			index = sDate.indexOf(".");
			int iyear = -1;
			int imonth = -1;
			if (index == -1)
			{
				imonth = Integer.parseInt(sDate);
			}
			else
			{
				imonth = Integer.parseInt(sDate.substring(0, index));
				if (sDate.length() > (index + 1))
					iyear = Integer.parseInt(sDate.substring(index+1));
			}
			// Without a year the current one is used: "15.2 20:30" becomes day 15, month 2 of this
			// year at 20:30.
			if (iyear == -1)
			{
				Calendar calendar = Calendar.getInstance();
				iyear = calendar.get(Calendar.YEAR);
			}
			index = sTime.indexOf(":");
			int ihh = Integer.parseInt(sTime.substring(0,index));
			sTime = sTime.substring(index+1);
			index = sTime.indexOf(":");
			int imm = -1;
			if (index == -1)
			{
				imm = Integer.parseInt(sTime);
				
			}
			else {
				imm = Integer.parseInt(sTime.substring(0, index));
				String isec = sTime.substring(index+1);
			}
			// Month is shifted to Calendar's 0-based form; seconds and milliseconds keep the
			// values of the instance's current moment.
			return(DateEncode(Calendar.getInstance(), iyear, imonth - 1, iday, ihh, imm, true));
		}
		catch(Exception ex)
		{
			System.out.println(ex);
			System.out.println(date);
			ex.printStackTrace();
		}
		return null;
	}

	public static String dateToStr(Date date)
	{
		return dateToStr(date, false);
	}

	public static int calcLocalOffsetFromServerTime(Date servertime)
	{
		int ret = 0;
		 //Difference between two times.
		 long MS_IN_A_DAY = 86400 * 1000;           //A day consists of 86400 seconds. So in milliseconds.
		 long MS_IN_AN_HOUR = MS_IN_A_DAY/24;       //86400 * 1000/24 milliseconds.
		 long MS_IN_A_MINUTE = MS_IN_AN_HOUR/60;    //86400 * 1000 /(24 * 60) milliseconds.
		 long MS_IN_A_SECOND = MS_IN_A_MINUTE/60;   //86400 * 1000/(24 * 60* 60) milliseconds.
		 try {
			 Calendar localcal = Calendar.getInstance(TimeZone.getDefault()); 
			 Date now = localcal.getTime();

			 // Positive when the server clock is ahead of the device.
			 long diff = servertime.getTime() - now.getTime();
			 long numDays = diff / MS_IN_A_DAY;        //Number of days.
			 diff %= MS_IN_A_DAY;                      //Get remaining milliseconds.
			 long numHours = diff / MS_IN_AN_HOUR;     //Number of hours.
			 diff %= MS_IN_AN_HOUR;                    //Get remaining milliseconds.
			 long numMinutes = diff / MS_IN_A_MINUTE;  //Number of minutes.
			 diff %= MS_IN_A_MINUTE;                   //Get remaining milliseconds.
			 long seconds = diff / MS_IN_A_SECOND;     //Number of seconds.
			 diff %= MS_IN_A_SECOND;                   //Get remaining milliseconds.
			 long numMilliseconds = diff;              //Store it as a seperate variable
			 // The result is the difference rounded to whole hours: 2 h 40 min ahead gives 2 + 1 =
			 // 3, and 2 h 40 min behind gives -2 - 1 = -3, because Java division and remainder
			 // keep the sign. A lead of a day or more, or hours beyond ±12, returns 0.
			 if (numDays > 0) return(0); // too much... dont trust it..
			 if (numMinutes > 30) ret++;
			 if (numMinutes < -30) ret--;
			 if ((numHours > 12) || (numHours < -12))
				 return(0); // too much... dont trust it..
			 ret += numHours;
		 }
		 catch(Exception ex)
		 {/* silent */}

		 return(ret);
	}

	public static String dateToStr(Date date, boolean includeYear)
	{
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		String year = String.valueOf(rightNow.get(Calendar.YEAR));
		String month = String.valueOf(rightNow.get(Calendar.MONTH)+1);
		String day = String.valueOf(rightNow.get(Calendar.DAY_OF_MONTH)); 
		String hour = String.valueOf(rightNow.get(Calendar.HOUR_OF_DAY)); 
		String minute = String.valueOf(rightNow.get(Calendar.MINUTE));
		if (minute.length() == 1) minute = "0" + minute;

		String retDate ="";
		// Day and month are unpadded: day 5, month 3 at 9:07 gives "5.3 9:07" without the year.
		if (!includeYear)
			retDate = day+"."+month+" "+hour+":"+minute;
		else
			retDate = day+"."+month+"."+year+" "+hour+":"+minute;
			
		return retDate;
	}
	
	public static Date DateEncode(Calendar dateconv, int Year,int Month,int Day,int Hour,int min, boolean reuseCalendar)
	{
		// With reuseCalendar true, the passed calendar is changed in place and its other fields
		// (seconds, milliseconds, zone) carry into the result; false starts from a fresh instance
		// at the current moment.
		if (!reuseCalendar)
			dateconv = Calendar.getInstance();
		dateconv.set(Calendar.YEAR, Year);
		dateconv.set(Calendar.MONTH, Month);
		dateconv.set(Calendar.DATE, Day);
		dateconv.set(Calendar.HOUR_OF_DAY, Hour);
		dateconv.set(Calendar.MINUTE, min);
		int sec = dateconv.get(Calendar.MILLISECOND);
		return dateconv.getTime();
	}
	
	/**
	 * Builds the zero-padded "MMddHH" form read by ToDate, followed by the minutes: day 5, month 3
	 * at 9:07 gives "03050907".
	 */
	public static String DecodeDateDbFmt(Date date)
	{
		Calendar rightNow = Calendar.getInstance();
		rightNow.setTime(date);
		String month = String.valueOf(rightNow.get(Calendar.MONTH)+1);
		String day = String.valueOf(rightNow.get(Calendar.DAY_OF_MONTH)); 
		String hour = String.valueOf(rightNow.get(Calendar.HOUR_OF_DAY)); 
		String minute = String.valueOf(rightNow.get(Calendar.MINUTE));
		if (month.length() == 1) month = "0" + month;
		if (day.length() == 1) day = "0" + day;
		if (hour.length() == 1) hour = "0" + hour;
		if (minute.length() == 1)
		{
			if (minute == "0")
				minute = "";
			else
				minute = "0" + minute;
		}
		return(month + day + hour + minute);
	}
	
	public static String DecodeDateDbFmt(SimpleDate date)
	{
		// Same layout from SimpleDate fields; the month gets 1 added here, so SimpleDate holds it
		// 0-based.
		String month = String.valueOf(date.month+1);
		String day = String.valueOf(date.day); 
		String hour = String.valueOf(date.hour); 
		String minute = String.valueOf(date.minute);
		if (month.length() == 1) month = "0" + month;
		if (day.length() == 1) day = "0" + day;
		if (hour.length() == 1) hour = "0" + hour;
		if (minute.length() == 1)
		{
			if (minute == "0")
				minute = "";
			else
				minute = "0" + minute;
		}
		return(month + day + hour + minute);
	}	

	/**
	 * Returns its argument unchanged; no zone conversion happens.
	 */
	public static SimpleDate SSDateToLocal(SimpleDate date)
	{
		return date;
	}

	public static Boolean IsSameDay(SimpleDate simpleDate, SimpleDate dateToLocal)
	{
		// Compares the day, month and year fields only, and returns a boxed Boolean.
		if (simpleDate.day == dateToLocal.day && simpleDate.month == dateToLocal.month
				&& simpleDate.year == dateToLocal.year)
			return Boolean.valueOf(true);
		return Boolean.valueOf(false);
	}

	/**
	 * Parses "MMddHH[mm]" within a season starting at StartYear and 1-based StartMonth. With
	 * StartMonth 8, "021520" falls in StartYear+1 on 15 Feb at 20:00. Minutes are read only when
	 * the length is exactly 8; fewer than 6 characters return null.
	 */
	public static Date ToDate( String TextDate, int StartYear, int StartMonth)
	{
		Date retdate=null;
		if (TextDate.length() >= 6)
		{
			int iyear = StartYear;
			int imonth = Integer.parseInt(TextDate.substring(0,2));
			int iday = Integer.parseInt(TextDate.substring(2,4));
			int ihour = Integer.parseInt(TextDate.substring(4,6));
			int iminute = 0;
			if(TextDate.length() == 8)
			{
				iminute = Integer.parseInt(TextDate.substring(6,8));   		
			}
			if (imonth < StartMonth)
				iyear++;
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.YEAR, iyear);
			cal.set(Calendar.MONTH, imonth-1);
			cal.set(Calendar.DAY_OF_MONTH, iday);
			cal.set(Calendar.HOUR_OF_DAY, ihour);
			cal.set(Calendar.MINUTE, iminute);
			// Milliseconds are not reset, so the result carries the current moment's milliseconds.
			cal.set(Calendar.SECOND, 0);
			retdate =  cal.getTime();
		}
		return(retdate);
	}	
	public static Date dateToLocalTime(Date date)
	{
		// Shifts an instant read as CET by the device zone's offset minus CET's offset at that
		// instant. A device at UTC+3 in winter, with CET at UTC+1, adds 2 hours, so 18:00 becomes
		// 20:00. Both offsets include daylight saving for that instant.
		final TimeZone t = TimeZone.getDefault();
		int offset = t.getOffset( date.getTime() ); 
        if (local == null)
			local = new GregorianCalendar();
        local.setTime(date);
        if (cet == null)
        	cet = TimeZone.getTimeZone("CET");
		local.add(Calendar.MILLISECOND, offset -  cet.getOffset(date.getTime()));
		 return(local.getTime());
	}
	
	public static int diffHours(Calendar localTime, Calendar cal) {
		long MS_IN_AN_HOUR = (3600 * 1000);
		// Whole hours, truncated toward zero and then made positive: 2 h 59 min in either
		// direction gives 2.
		long numHours = (localTime.getTime().getTime() - cal.getTime().getTime()) / MS_IN_AN_HOUR;
		return Math.abs((int)numHours);
	}
}
