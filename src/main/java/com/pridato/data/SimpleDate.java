package com.pridato.data;

import java.util.Calendar;
import java.util.Date;

/*
 * Wraps a subset of the functionality of the java date classes
 */
public class SimpleDate {

	/**
	 * Read once when the class loads. It is used when parsed text carries no year.
	 */
	public static int CurrentYear=Calendar.getInstance().get(Calendar.YEAR);
	public int day;
	
	/**
	 * month is zero-based, as with Calendar.MONTH.
	 */
	public int month;
	public int year;
	public int hour;
	public int minute;

	/**
	 * Leaves every field at 0. The flag is ignored.
	 */
	public SimpleDate(boolean doNotUser) {

	}
	/*
	 * Date on form Date=Year,Month,Day,Time=Hour,Minute
	 */
	public SimpleDate(int aYear, int aMonth, int aDay, int aHour, int aMinute) {
		year = aYear;
		month = aMonth;
		day = aDay;
		hour = aHour;
		minute = aMinute;
	}

	/**
	 * Without the year, month is shown one-based, and hour and minute are padded to two digits.
	 * For example, day 29, month 4, hour 9, minute 5 gives "29.5 09:05". With the year, the raw
	 * fields are joined without padding and month stays zero-based.
	 */
	public String ToString(boolean includeYear) {	
		
		String sYear = String.valueOf(year);
		String sMonth = String.valueOf(month+1);
		String sDay = String.valueOf(day);
		String shour = String.valueOf(hour);
		String sminute = String.valueOf(minute);
	
		if(shour.length()==1)
			shour = "0" + shour;

		if(sminute.length()==1)
			sminute = "0" + sminute;
			
		if(!includeYear)
			return sDay + "." + sMonth + " " + shour + ":" + sminute;
		 
		return day + "." + month + "." + year + " " + hour + ":" + minute;
	}

	
	///Parses string on format: 29.5 21:43	
	public static SimpleDate ToDate(String date) {
		try {
			int index = date.indexOf(" ");					
			String sDate = date.substring(0,index);
			String sTime = date.substring(index+1);

			index = date.indexOf(".");
			int iday = Integer.parseInt(sDate.substring(0,index));
			sDate = sDate.substring(index+1);
	
			int iyear = -1;
			int imonth = -1;
			
			index = sDate.indexOf(".");
			if(index==-1)
				imonth = Integer.parseInt(sDate);
			else {
				imonth = Integer.parseInt(sDate.substring(0,index));
			
				if(sDate.length()>index+1) {
					iyear = Integer.parseInt(sDate.substring(index+1));
				}				
				
			}			
			
			// This also covers a trailing dot with no year, such as "29.5.".
			if(iyear==-1) {				
				iyear = CurrentYear;
			}
			
			int ihh=-1, imm=-1;
										
			index = sTime.indexOf(":");
			ihh = Integer.parseInt(sTime.substring(0,index));					
			sTime = sTime.substring(index+1);

			index = sTime.indexOf(":");
			if(index==-1)
				imm = Integer.parseInt(sTime);
			else {
				imm = Integer.parseInt(sTime.substring(0,index));
				sTime.substring(index+1);
			}

			return new SimpleDate(iyear, imonth-1, iday, ihh, imm);
			
		} catch (Exception e) {
			System.out.println(e);
			System.out.println(date);
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 
	 * @param TextDate
	 *            Input date on form: MMddHH or MMddHHmm
	 * @param StartYear
	 *            Years of first date
	 * @param StartMonth
	 *            Month of first date
	 * @param timezone
	 *            Offset from database time
	 * @return the parsed date, or null if TextDate is shorter than 6 characters
	 */
	public static SimpleDate ToDate(String TextDate, int StartYear, int StartMonth, int timezone) {
		SimpleDate date = null;
		if (TextDate.length() >= 6) {
			int iyear = StartYear;
			int imonth = Integer.parseInt(TextDate.substring(0, 2));
			int iday = Integer.parseInt(TextDate.substring(2, 4));
			int ihour = Integer.parseInt(TextDate.substring(4, 6));
			if (timezone != 0)
				ihour -= timezone;
			int iminute = 0;

			// Only exactly 8 characters reads minutes. With 7 characters the last one is ignored
			// and minute stays 0.
			if (TextDate.length() == 8)
				iminute = Integer.parseInt(TextDate.substring(6, 8));

			if (imonth < StartMonth) // month before start month belongs to the next year
				iyear = StartYear + 1;

			date = new SimpleDate(iyear, imonth - 1, iday, ihour, iminute);
		}

		return date;
	}

	/**
	 * Returns true if the days in the two dates are the same
	 */
	public boolean IsSameDay(SimpleDate comp) {
		return year==comp.year && month==comp.month && day==comp.day; 
	}
 	
	
	/**
	 * Find out if one date is later in time than another
	 * Arguments describes what to return if comp is equal to this date
	 */
	public boolean IsLaterThan(SimpleDate comp, boolean return_on_equal) {
		if( year > comp.year) return true;
		if( year < comp.year) return false;
		if( month > comp.month) return true;
		if( month < comp.month) return false;
		if( day > comp.day) return true;
		if( day < comp.day) return false;
		if( hour > comp.hour) return true;
		if( hour < comp.hour) return false;
		if( minute > comp.minute) return true;
		if( minute < comp.minute) return false;
		
		return return_on_equal;
	}
	/**
	 * Fields come from Calendar's default time zone. The month is kept zero-based to match this
	 * class.
	 */
	public static  SimpleDate ToDate(Date date) {
		Calendar rightNow = Calendar.getInstance();

		rightNow.setTime(date);
		
		int ihour = rightNow.get(Calendar.HOUR_OF_DAY);
		int iminute = rightNow.get(Calendar.MINUTE);
		int iday = rightNow.get(Calendar.DAY_OF_MONTH);
		int imonth = rightNow.get(Calendar.MONTH);
		int iyear = rightNow.get(Calendar.YEAR);


		return new SimpleDate(iyear, imonth, iday, ihour, iminute);
	}

	
}
