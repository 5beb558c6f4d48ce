/*
 * Converts server timestamp strings to epoch milliseconds and back into display text. The parsers
 * read their input as GMT, except getDateByTimeZone, which uses the caller's zone. On a
 * ParseException they print the trace and fall back to the current instant instead of failing. The
 * countdown helpers parse a target through getDateByDeviceDefaultTimeZone, compare it with
 * System.currentTimeMillis, and split the gap into day, hour, minute and second fields.
 */
package net.sytador.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class QDateUtil {

    private QDateUtil() { }

    public static long getDateByDeviceDefaultTimeZone(String strGMTDate) {

        TimeZone timeZone = TimeZone.getDefault();
        SimpleDateFormat gmtFormatter =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'");
        gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Cuts the fraction to three digits, so .1234567 becomes .123. The parser reads the S
        // field as a plain millisecond count, so all seven digits would move the time by about
        // twenty minutes. A null string throws NullPointerException here.
        strGMTDate = strGMTDate.replaceFirst("(\\.\\d{3})\\d+", "$1");

        Date date = new Date();

        try {
            date = gmtFormatter.parse(strGMTDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    public static long getDateByDeviceDefaultTimeZone(String format, String strGMTDate) {

        TimeZone timeZone = TimeZone.getDefault();
        SimpleDateFormat gmtFormatter =  new SimpleDateFormat(format);
        gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        strGMTDate = strGMTDate.replaceFirst("(\\.\\d{3})\\d+", "$1");

        Date date = new Date();

        try {
            date = gmtFormatter.parse(strGMTDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }

    public static String getDateByDeviceDefaultTimeZoneToString(String strGMTDate) {

        TimeZone timeZone = TimeZone.getDefault();

        // Today's calendar date in GMT is put in front of the HH:mm input, so "09:30" becomes that
        // date plus " 09:30" and parses as a full GMT instant.
        Date today =  new Date();
        SimpleDateFormat gmtFormatter =  new SimpleDateFormat("yyyy-MM-dd");
        gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String todayStr = gmtFormatter.format(today);

        todayStr += " " + strGMTDate;

        Date date = new Date();

        try {

            gmtFormatter =  new SimpleDateFormat("yyyy-MM-dd HH:mm");
            gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));

            date = gmtFormatter.parse(todayStr);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // This formatter has no zone set, so the instant prints in the device default zone: in a
        // zone nine hours ahead, 09:30 GMT prints as 18:30. If parsing failed, the current time
        // prints instead.
        gmtFormatter =  new SimpleDateFormat("HH:mm");
        String dateStr = gmtFormatter.format(date);

        return dateStr;
    }

    /**
     * Returns the Date itself rather than milliseconds, so callers can format it in another zone.
     */
    public static Date getDateByTimeZone(String strDate, TimeZone timeZone) {

        SimpleDateFormat gmtFormatter =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        gmtFormatter.setTimeZone(timeZone);

        Date date = new Date();

        try {
            date = gmtFormatter.parse(strDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static long getRemainingTimeMS(String strTargetDate) {

        long targetMS = QDateUtil.getDateByDeviceDefaultTimeZone(strTargetDate);

        Date date = new Date(targetMS);

        long msNow = System.currentTimeMillis();
        long msTarget = date.getTime();

        long remainingTime = msTarget - msNow;

        // A target that has already passed gives 0, never a negative count.
        if (remainingTime < 0) remainingTime = 0;

        return remainingTime;
    }

    public static String getMsTimeString(long msTime, String strFormat) {

        Date newDate = new Date(msTime);
        SimpleDateFormat formatter=new SimpleDateFormat(strFormat);
        String retTime = formatter.format(newDate);

        return retTime;
    }

    /**
     * Hours wrap at 24: 3,723,000 ms gives "01 : 02 : 03", and 25 hours gives "01 : 00 : 00".
     */
    public static String getRemainingTimeMaxHour(long msTime) {

        // ms to second min hour day
        int sec = (int)(msTime / 1000) % 60 ;
        int min = (int)((msTime / (1000*60)) % 60);
        int hour  = (int)((msTime / (1000*60*60)) % 24 );

        return String.format("%02d : %02d : %02d", hour, min, sec);
    }

    /**
     * Keeps whole days, labelled with the days text, when at least one day remains: 90,061,000 ms
     * gives 1, the days text, then "01 : 01 : 01". Under a day, the result matches
     * getRemainingTimeMaxHour.
     */
    public static String getRemainingTimeMaxDay(String days, long msTime) {

        // ms to second min hour day
        int sec = (int)(msTime / 1000) % 60 ;
        int min = (int)((msTime / (1000*60)) % 60);
        int hour  = (int)((msTime / (1000*60*60)) % 24 );
        int day  = (int)(msTime / (1000*60*60*24) );

        if (day > 0)
            return String.format("%d %s %02d : %02d : %02d", day, days, hour, min, sec);
        else
            return String.format("%02d : %02d : %02d", hour, min, sec);
    }

    /**
     * True while the target is now or still ahead, false once it has passed. An unparseable target
     * falls back to a time read after msNow, so it gives true.
     */
    public static boolean isPrevTime(String strTargetDate) {
        long msNow = System.currentTimeMillis();
        long msTarget = getMSTime(strTargetDate);

        if (msNow <= msTarget)
            return true;

        return false;
    }


    /**
     * 현지 디바이스의 시간을 기반으로 밀리초 단위 시간을 가져옴
     * @param strTargetDate
     * @return msTime
     */
    public static long getMSTime(String strTargetDate) {

        long targetMS = QDateUtil.getDateByDeviceDefaultTimeZone(strTargetDate);

        return targetMS;
    }

    /**
     * 현지 디바이스의 시간을 기반으로 밀리초 단위 시간을 가져옴
     * @param strTargetDate
     * @return msTime
     */
    public static long getMSTime2(String format, String strTargetDate) {

        long targetMS = QDateUtil.getDateByDeviceDefaultTimeZone(format, strTargetDate);

        return targetMS;
    }

    /**
     * Sunday is 1 and Saturday is 7, taken in the device default zone.
     */
    public static int getTodayDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_WEEK);
    }


    public static String getToday() {

        Date today =  new Date();
        // No zone is set, so this is the device-local day, unlike the GMT methods.
        SimpleDateFormat formatter=new SimpleDateFormat("yyyyMMdd");
        String retTime = formatter.format(today);

        return retTime;
    }

    public static String getCurrentGMTTime() {
        // The Z letter prints the numeric offset, which is +0000 because the formatter is set to
        // GMT.
        String dateFormat = "yyyy-MM-dd HH:mm:ssZ";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat);
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        return simpleDateFormat.format(new Date());
    }
}
