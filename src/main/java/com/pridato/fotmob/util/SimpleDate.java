/*
 * Holds a date and a minute-precision time as public fields, with the month zero-based as in
 * Calendar. Two parsers read text: ToDate(String) takes "day.month[.year] hh:mm[:ss]", and
 * ToDate(String, int, int, int) takes a fixed-width "MMddHH[mm]" code. Both turn the one-based
 * month in the text into the zero-based field, and ToString adds one back. IsSameDay and
 * IsLaterThan compare the fields from year down to minute.
 */
package com.pridato.fotmob.util;

import java.util.Calendar;
import java.util.Date;

public class SimpleDate {
	public int year, month, day;
	public int hour, minute;

	/**
	 * Every field stays at zero; nothing is set.
	 */
	public SimpleDate(boolean doNotUser)
	{
		
	}
	
	/**
	 * Read once when the class is initialised, and used as the default year when ToDate(String)
	 * finds none in its input.
	 */
	public static int CurrentYear = Calendar.getInstance().get(Calendar.YEAR);
	
	/**
	 * The month is zero-based (0 for January), matching Calendar.MONTH. No range checks are made.
	 */
	public SimpleDate(int aYear, int aMonth, int aDay, int aHour, int aMinute)
	{
		year = aYear;
		month = aMonth; 
		day = aDay;
		hour = aHour; 
		minute = aMinute;
	}
	
	
	/**
	 * Hour and minute are zero-padded to two digits, but day and month are not, and the month is
	 * shown one-based. For example, month 2, day 5, hour 9 and minute 7 give "5.3 09:07" without
	 * the year.
	 */
	public String ToString(boolean includeYear) 
	{
		String syear = String.valueOf(year);
		String smonth = String.valueOf(month+1);
		String sday = String.valueOf(day);
		String shour = String.valueOf(hour);
		String sminute = String.valueOf(minute);
		
		if (shour.length() == 1) shour = "0" + shour;
		if (sminute.length() == 1) sminute = "0" + sminute;
		
		return (includeYear)?
			sday + "." + smonth + "." + syear + " " + shour + ":" + sminute :
			sday + "." + smonth + " " + shour + ":" + sminute;

	}
	

	/**
	 * Splits the text at the first space into a date part and a time part. A missing space, a
	 * missing colon or a non-numeric field throws inside the try, which prints the exception and
	 * the input and returns null. For example, "5.3 14:30" gives day 5, month 2 (zero-based), the
	 * current year and 14:30.
	 */
	public static SimpleDate ToDate(String date)
	{
		try
		{
			
			int index = date.indexOf(" ");

			String sDate = date.substring(0, index);
			String sTime = date.substring(index+1);
			
		
			index = date.indexOf(".");				
			int iday = Integer.parseInt(sDate.substring(0, index));
			sDate = sDate.substring(index+1);
	
			// With no second dot, the text carries no year. A dot with nothing after it, as in
			// "5.3. 14:30", also leaves the year unset.
			index = sDate.indexOf(".");				
			int imonth;
			int iyear = -1;
			
			
			
			if (index == -1)
			{
				imonth = Integer.parseInt(sDate);
			}
			else
			{
				imonth = Integer.parseInt(sDate.substring(0, index));
				
				if (sDate.length() > (index+1))
				{
					 iyear = Integer.parseInt(sDate.substring(index+1));	
				}				
			}
			
			// -1 means no year was read, so the year cached at class load is used.
			if (iyear == -1) iyear = CurrentYear;
			
			// Parse the time
			index = sTime.indexOf(":");				
			int ihh = Integer.parseInt(sTime.substring(0, index));
			sTime = sTime.substring(index + 1);

			// Seconds after a second colon are cut off and not stored.
			index = sTime.indexOf(":");				
			int imm;
			if (index == -1)
			{
				imm = Integer.parseInt(sTime); 
			}
			else
			{
				imm = Integer.parseInt(sTime.substring(0, index));								
				sTime = sTime.substring(index+1);
			}
			
			// The one-based month from the text becomes the zero-based field.
			return new SimpleDate(iyear, imonth-1, iday, ihh, imm);
					
			
		}
		catch (Exception ex)
		{
			System.out.println(ex);
			System.out.println(date);
			
			ex.printStackTrace();
		}

		try {
			return null;
		} catch (Exception ex) {

		}
		
		
		return null;
		
	}
	
	/**
	 * Reads digit pairs for month, day and hour, plus minutes only when the text is exactly 8
	 * characters. For example, "03151430" gives month 3, day 15, 14:30. Text shorter than 6
	 * characters returns null.
	 */
	public static SimpleDate ToDate(String TextDate, int StartYear, int StartMonth, int timezone)
	{
		SimpleDate ret = null;
		if (TextDate.length() >= 6)
		{
			int iyear = StartYear;
			int imonth = Integer.parseInt(TextDate.substring(0,2));
			int iday = Integer.parseInt(TextDate.substring(2,4));
		    int ihour = Integer.parseInt(TextDate.substring(4,6));
		    if (timezone != 0) {
		    	// The offset changes only the hour; day and month stay as read, so the hour can
		    	// leave the 0-23 range.
		    	ihour = ihour-timezone;
		    }
			int iminute = 0;

		    
		    if (TextDate.length() == 8)
		    	iminute = Integer.parseInt(TextDate.substring(6,8));
		    
		    // StartMonth is compared with the one-based month. With StartMonth 8, a code starting
		    // "02" is placed in StartYear+1.
		    if (imonth < StartMonth) iyear = StartYear+1;		    
		    		    
		    ret = new SimpleDate(iyear, imonth-1, iday, ihour, iminute);		    
		    
		}
		
		return ret;
	}
	
	
	public boolean IsSameDay(SimpleDate comp)
	{
		return (year == comp.year && month == comp.month && day == comp.day);
		
	}
	
	/**
	 * When all five fields match, return_on_equal decides the result: true gives "later or equal"
	 * and false gives "strictly later".
	 */
	public boolean IsLaterThan (SimpleDate comp, boolean return_on_equal)
	{
		if (year>comp.year) return true; 
		if (year < comp.year) return false;
		
		if (month > comp.month) return true;
		if (month < comp.month) return false;
		
		if (day > comp.day) return true;
		if (day < comp.day) return false;
		
		if (hour > comp.hour) return true;
		if (hour < comp.hour) return false;
		
		if (minute > comp.minute) return true;
		if (minute < comp.minute) return false;
		
		return return_on_equal;
	}
	
	/**
	 * Calendar.getInstance() uses the default time zone, so the fields hold local wall-clock time.
	 */
	public static SimpleDate ToDate(Date date)
	{
		Calendar rightNow = Calendar.getInstance();
		
		rightNow.setTime(date);		
		
		return new SimpleDate (rightNow.get(Calendar.YEAR), rightNow.get(Calendar.MONTH), rightNow.get(Calendar.DAY_OF_MONTH),rightNow.get(Calendar.HOUR_OF_DAY),rightNow.get(Calendar.MINUTE));
	}
	
}
