/*
 * Converts between Date or Calendar values and text: display strings like "d.M H:mm", the
 * parseable "d.M[.yyyy] H:mm[:ss]" form, and the compact "MMddHH[mm]" form that ToDate reads back.
 * It also compares days, estimates an hour offset against a server clock and shifts CET times into
 * the default zone. All members are static. dateToLocalTime lazily fills and reuses the shared
 * local and cet fields, while most other methods build a fresh default-zone Calendar per call.
 */
package com.pridato.data;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Reused by dateToLocalTime: created on its first call and reset with setTime on each later
     * call, so it holds the last converted date.
     */
    public static Calendar local;
    /**
     * CET zone looked up once by dateToLocalTime and cached; null until that method first runs.
     */
    public static TimeZone cet = null;

    /**
     * Current time without a year, e.g. "7.1 9:05", via dateToStr(Date), which passes includeYear
     * false.
     */
    public static String dateToStr() {
        Date date = new Date();
        return (dateToStr(date));
    }

    public static String dateToStr(boolean includeYear) {
        Date date = new Date();
        return (dateToStr(date, includeYear));
    }

    public static String dateToStr(SimpleDate dateToLocal) {
        return dateToLocal.ToString(true);
    }

    public static String timeToStr() {
        return timeToStr(new Date());
    }

    /**
     * Hour is unpadded and minute is padded, in the default time zone: 9 h 5 min gives "9:05".
     */
    public static String timeToStr(Date date) {

        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(date);

        String hour = String.valueOf(rightNow.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(rightNow.get(Calendar.MINUTE));

        if (minute.length() == 1)
            minute = "0" + minute;
        return hour + ":" + minute;

    }

    /**
     * Both instants are read in the default time zone, so two times minutes apart on either side
     * of local midnight count as different days.
     */
    public static boolean IsSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(new Date(time1));
        c2.setTime(new Date(time2));
        return IsSameDay(c1, c2);
    }

    /**
     * Each calendar is read in its own zone; all three fields are needed because DATE alone
     * repeats every month.
     */
    public static boolean IsSameDay(Calendar c1, Calendar c2) {

        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)
                && c1.get(Calendar.DATE) == c2.get(Calendar.DATE);

    }

    /**
     * Parses "d.M[.yyyy] H:mm[:ss]" and ignores the seconds. For example, "5.3 14:07" gives 5
     * March of the current year at 14:07. Any malformed part, such as a missing space, dot or
     * colon or a non-digit, lands in the catch and returns null.
     */
    public static Date strToDate(String date) {
        try {
        /* date format is dd.mm.yyyy hh:mm[:ss] */
            int index = date.indexOf(" ");
            String sDate = date.substring(0, index);
            String sTime = date.substring(index + 1);

            int iday, imonth, iyear = -1, ihh, imm;

            // Searching the full string works because sDate is its prefix, so the first dot sits
            // at the same index.
            index = date.indexOf(".");
            iday = Integer.parseInt(sDate.substring(0, index));
            sDate = sDate.substring(index + 1);
            index = sDate.indexOf(".");
            if (index == -1) {
                imonth = Integer.parseInt(sDate);
            } else {
                imonth = Integer.parseInt(sDate.substring(0, index));
                // A trailing dot with no year, as in "5.3.", leaves iyear at -1, so the current
                // year is used below.
                if (sDate.length() > index + 1)
                    iyear = Integer.parseInt(sDate.substring(index + 1));
            }

            if (iyear == -1)
                iyear = Calendar.getInstance().get(Calendar.YEAR);

            index = sTime.indexOf(":");
            ihh = Integer.parseInt(sTime.substring(0, index));

            sTime = sTime.substring(index + 1);

            index = sTime.indexOf(":");
            if (index == -1) {
                imm = Integer.parseInt(sTime);
            } else {
                imm = Integer.parseInt(sTime.substring(0, index));
                sTime.substring(index + 1);
            }

            // Month becomes 0-based for Calendar. DateEncode sets no seconds or milliseconds, so
            // these keep the values of the moment Calendar.getInstance() ran.
            return DateEncode(Calendar.getInstance(), iyear, imonth - 1, iday,
                    ihh, imm, true);
        } catch (Exception e) {
            System.out.println(e);
            System.out.println(date);
            e.printStackTrace();
            return null;
        }

    }

    public static String dateToStr(Date date) {
        return (dateToStr(date, false));
    }

    /**
     * Hour offset between the given server time and the local system time.
     */

    public static int calcLocalOffsetFromServerTime(Date servertime) {
        long MS_IN_A_DAY = 1000 * 60 * 60 * 24;
        long MS_IN_AN_HOUR = 1000 * 60 * 60;
        long MS_IN_A_MINUTE = 1000 * 60;
        long MS_IN_A_SECOND = 1000;

        // Stays 0 if an exception is caught, e.g. a null servertime.
        int differentHour = 0;

        try {

            Date systemtime = Calendar.getInstance(TimeZone.getDefault())
                    .getTime();

            // Positive when the server is ahead. Long division truncates toward zero, so every
            // part keeps diff's sign. A server 3 h 35 min ahead gives 3 and 35, which rounds up to
            // 4. A server 2 h 40 min behind gives -2 and -40, hence -3.
            long diff = servertime.getTime() - systemtime.getTime();

            long diffDays = diff / MS_IN_A_DAY;
            diff = diff % MS_IN_A_DAY;

            long diffHours = diff / MS_IN_AN_HOUR;
            diff = diff % MS_IN_AN_HOUR;

            long diffMinutes = diff / MS_IN_A_MINUTE;
            diff = diff % MS_IN_A_MINUTE;

            long diffSeconds = diff / MS_IN_A_SECOND;
            diff = diff % MS_IN_A_SECOND;

            diff = diff % MS_IN_A_SECOND;
            long diffMilliSeconds = diff;

            // A server a full day or more ahead yields 0.
            if (diffDays > 0) {
                // Something wrong - there cannot be such large difference
                return 0;
            } else {

                // Correct any difference in diffHours if not in the same
                // minuteperiod
                if (diffMinutes > 30) // + 30 min
                    differentHour += 1;
                // Minute rounding is applied first, but a diffHours beyond ±12 resets the whole
                // result to 0.
                if (diffMinutes < -30) // - 30 min
                    differentHour -= 1;

                // Do not set difference if it is larger than + 12 h
                if (diffHours > 12 || diffHours < -12)
                    differentHour = 0;
                else
                    // No difference in days
                    differentHour += diffHours;
            }

        } catch (Exception ex) {

        }
        return differentHour;
    }

    /**
     * Month is made 1-based. Day, month and hour are unpadded, and minute is padded. Day 7, month
     * index 0 at 9:05 gives "7.1 9:05", or "7.1.Y 9:05" with year Y, which is the form strToDate
     * reads back.
     */
    public static String dateToStr(Date date, final boolean includeYear) {
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(date);

        String year = String.valueOf(rightNow.get(Calendar.YEAR));
        String month = String.valueOf((rightNow.get(Calendar.MONTH)) + 1);
        String day = String.valueOf(rightNow.get(Calendar.DAY_OF_MONTH));

        String hour = String.valueOf(rightNow.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(rightNow.get(Calendar.MINUTE));

        if (minute.length() == 1)
            minute = "0" + minute;

        if (!includeYear)
            return day + "." + month + " " + hour + ":" + minute;
        else
            return day + "." + month + "." + year + " " + hour + ":" + minute;
    }

    /**
     * With reuseCalendar false, the passed calendar is ignored and a fresh one is filled. With
     * true, the caller's calendar is mutated, and its seconds and milliseconds carry into the
     * result.
     */
    public static Date DateEncode(Calendar dateconv, int Year, int Month,
                                  int Day, int Hour, int min, boolean reuseCalendar) {
        if (!reuseCalendar)
            dateconv = Calendar.getInstance();

        dateconv.set(Calendar.YEAR, Year);
        dateconv.set(Calendar.MONTH, Month);
        dateconv.set(Calendar.DAY_OF_MONTH, Day);
        dateconv.set(Calendar.HOUR_OF_DAY, Hour);
        dateconv.set(Calendar.MINUTE, min);
        dateconv.get(Calendar.MILLISECOND);

        return dateconv.getTime();

    }

    /**
     * Builds "MMddHHmm" with two-digit fields, except that minute 0 is dropped to give the
     * 6-character "MMddHH" that ToDate also accepts. Month index 2, day 5 at 14:00 gives "030514";
     * at 14:07 it gives "03051407".
     */
    public static String DecodeDateDbFmt(Date date) {
        Calendar rightNow = Calendar.getInstance();
        rightNow.setTime(date);

        String month = String.valueOf((rightNow.get(Calendar.MONTH)) + 1);
        String day = String.valueOf(rightNow.get(Calendar.DAY_OF_MONTH));

        String hour = String.valueOf(rightNow.get(Calendar.HOUR_OF_DAY));
        String minute = String.valueOf(rightNow.get(Calendar.MINUTE));
        if (month.length() == 1)
            month = "0" + month;
        if (day.length() == 1)
            day = "0" + day;
        if (hour.length() == 1)
            hour = "0" + hour;
        if (minute.length() == 1)
            if (minute.equals("0"))
                minute = "";
            else
                minute = "0" + minute;

        return month + day + hour + minute;
    }

    /**
     * Same encoding built from SimpleDate fields, treating month as 0-based since 1 is added.
     */
    public static String DecodeDateDbFmt(SimpleDate date) {

        String month = String.valueOf(date.month + 1);
        String day = String.valueOf(date.day);

        String hour = String.valueOf(date.hour);
        String minute = String.valueOf(date.minute);
        if (month.length() == 1)
            month = "0" + month;
        if (day.length() == 1)
            day = "0" + day;
        if (hour.length() == 1)
            hour = "0" + hour;
        if (minute.length() == 1)
            if (minute.equals("0"))
                minute = "";
            else
                minute = "0" + minute;

        return month + day + hour + minute;
    }

    /**
     * Returns the argument itself, unconverted.
     */
    public static SimpleDate SSDateToLocal(SimpleDate date) {
        return date;
    }

    /**
     * Compares only day, month and year; hour and minute are ignored.
     */
    public static Boolean IsSameDay(SimpleDate simpleDate,
                                    SimpleDate dateToLocal) {
        if (simpleDate.day == dateToLocal.day
                && simpleDate.month == dateToLocal.month
                && simpleDate.year == dateToLocal.year) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Reads "MMddHH[mm]". Text shorter than 6 characters yields null, and minutes are read only at
     * exactly 8 characters. A month earlier than StartMonth (1-based) rolls into StartYear + 1.
     * For example, StartMonth 8 with "03..." lands in the following year.
     */
    public static Date ToDate(String TextDate, int StartYear, int StartMonth) {

        int iyear = StartYear;
        int imonth, iday, ihour, iminute = 0;
        Date time = null;
        // Non-digit characters throw NumberFormatException, which is not caught here.
        if (TextDate.length() >= 6) {
            imonth = Integer.parseInt(TextDate.substring(0, 2));
            iday = Integer.parseInt(TextDate.substring(2, 4));
            ihour = Integer.parseInt(TextDate.substring(4, 6));
            if (TextDate.length() == 8)
                iminute = Integer.parseInt(TextDate.substring(6, 8));

            if (imonth < StartMonth)
                iyear = StartYear + 1;

            // Seconds are zeroed below, but milliseconds keep the current instant's value.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, iyear);
            cal.set(Calendar.MONTH, imonth - 1);
            cal.set(Calendar.DATE, iday);
            cal.set(Calendar.HOUR_OF_DAY, ihour);
            cal.set(Calendar.MINUTE, iminute);
            cal.set(Calendar.SECOND, 0);

            time = cal.getTime();

        }

        return time;
    }

    public interface IClockUpdate {
        void OnSetClock(String time);
    }

    /**
     * Shifts the instant by the default zone's offset minus CET's offset at that moment, so a CET
     * wall-clock time reads the same locally. In a zone one hour behind CET the result is an hour
     * earlier; in a CET-aligned zone the shift is 0.
     */
    public static Date dateToLocalTime(Date date) {
        final TimeZone t = TimeZone.getDefault();
        final int offset = t.getOffset(date.getTime());
        if (local == null)
            local = new GregorianCalendar();

        local.setTime(date);
        if (cet == null)
            cet = TimeZone.getTimeZone("CET");
        local.add(Calendar.MILLISECOND, offset
                - cet.getOffset(date.getTime()));
        return local.getTime();

    }

    /**
     * Absolute difference in whole hours, truncated: 90 minutes apart gives 1 in either argument
     * order.
     */
    public static int diffHours(Calendar localTime, Calendar cal) {
        return Math.abs((int)((localTime.getTime().getTime() - cal.getTime().getTime())/ (60 * 60 * 1000)));
    }
}
