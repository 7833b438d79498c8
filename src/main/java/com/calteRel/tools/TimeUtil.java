/*
 * Static helpers that format the clock or epoch milliseconds as date strings, compare formatted
 * timestamps, and build SQL-style comparison clauses against a date some days or a month back.
 * Most helpers create a new SimpleDateFormat per call. ComputeLasttwomonth instead reuses the
 * shared static Calendar cal. ComputeAWeekDate and ComputeAMonthDate go through getDate to step
 * back whole days, and getChatTime combines getHourAndMin and getTime into a relative-day label.
 */
package com.calteRel.tools;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtil {

	private static int weeks = 0 ;
	/**
	 * 获取时间
	 * @param time
	 * @return
	 */
	public static String getTime(long time) {
		// Formats in the default time zone; getChatTime falls back on this for anything not within
		// the last three days.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date curDate = new Date(time);
		return formatter.format(curDate);
	}

	/**
	 *  返回今天的日期
	 * @return
	 */
	public static String getToday() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		Date curDate = new Date(System.currentTimeMillis());
		return  formatter.format(curDate);
	}

	/**
	 * 获取当前时间
	 * @return
	 */
	public static String getTodayAndHour() {
		SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}


	/**
	 * 获取当前时间
	 * @return
	 */
	public static String getTodayTime() {
		SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}


	/**
	 * 比较两个时间
	 * @param DATE1
	 * @param DATE2
	 * @return
	 */
	public static int compare_Time(String DATE1, String DATE2) {
		// Returns 1 if DATE1 is later, -1 if earlier and 0 if equal; a parse failure (null, or a
		// value without seconds) is only printed and also yields 0, so 0 cannot tell equal from
		// unparseable.
		int i = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				i = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				i = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return i;
	}


	/**
	 * 计算一周的数据
	 * @param selectargs
	 * @return
	 */
	public static String ComputeAWeekDate(String selectargs){
		String result = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// Round-tripping today through "yyyy-MM-dd" inside getDate drops the time of day, so
			// the cutoff is midnight seven days back; at any hour of day-of-year 10 the clause
			// compares against day 3 at 00:00:00.
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间
			Date last7Day = getDate(formatter.format(curDate),7);
			String select = formatter.format(last7Day);
			// Gives e.g. "col > 'yyyy-MM-dd 00:00:00'" with selectargs inserted as given; on
			// ParseException the result stays "".
			result = selectargs + " > '"+select+ " 00:00:00'";
			System.out.println("result is "+result);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 计算一个月的数据
	 * @param selectargs
	 * @return
	 */
	public static String ComputeAMonthDate(String selectargs){
		String result = "";
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			Date curDate = new Date(System.currentTimeMillis());//获取当前时间
			// Same as the week variant but 30 days back, not a calendar month.
			Date last30Day = getDate(formatter.format(curDate),30);
			String select = formatter.format(last30Day);
			result = selectargs + " > '"+select+ " 00:00:00'";
			System.out.println("result is "+result);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Shared by every ComputeLasttwomonth call, which resets it to the current time before reading
	 * it.
	 */
	static Calendar  cal = Calendar.getInstance(Locale.CHINA);

	/**
	 * //计算两个月之前的数据
	 * @param selectargs
	 * @return
	 */
	public static String ComputeLasttwomonth(String selectargs){

		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.MONTH, 0);
		cal.set(Calendar.DATE, 1);//设置为1号
		SimpleDateFormat dff = new SimpleDateFormat("yyyy-MM");
		// With the day pinned to 1, "yyyy-MM" yields the current year and month; the substrings at
		// 0-4 and 5-7 assume a four-digit year.
		String yearlastmonth =  dff.format(cal.getTime());

		String lastyear = yearlastmonth.substring(0, 4);
		String lastmonth = yearlastmonth.substring(5, 7);
		// dealmonth steps back one month, so in month 03 the clause selects rows before "-02-01"
		// of the same year, and in month 01 before the twelfth month of the previous year.
		String result = selectargs + " < '"+dealmonth(lastyear,lastmonth)+"'";
		System.out.println("result is "+result);
		return result;
	}
	/**
	 * 计算出两个月之前的数据  01-12-01  02-01-01  03-02-01  04-03-01 05-04-01 06-05-01
	 * @param year
	 * @param month
	 * @return
	 */
	public static String dealmonth(String year,String month){
		// Maps a two-digit month "01".."12" to the first day of the preceding month; only "01"
		// touches the year, e.g. year Y with "01" gives (Y-1)-12-01, and only there can a
		// non-numeric year throw NumberFormatException. Any other month string, such as "1" or
		// "13", gives "".
		String result = "";
		if(month.equals("01")){
			result = (Integer.parseInt(year)-1)+"-12"+"-01";
		}else if(month.equals("02")){
			result = year+"-"+"01"+"-"+"01";
		}else if(month.equals("03")){
			result = year+"-"+"02"+"-"+"01";
		}else if(month.equals("04")){
			result = year+"-"+"03"+"-"+"01";
		}else if(month.equals("05")){
			result = year+"-"+"04"+"-"+"01";
		}else if(month.equals("06")){
			result = year+"-"+"05"+"-"+"01";
		}else if(month.equals("07")){
			result = year+"-"+"06"+"-"+"01";
		}else if(month.equals("08")){
			result = year+"-"+"07"+"-"+"01";
		}else if(month.equals("09")){
			result = year+"-"+"08"+"-"+"01";
		}else if(month.equals("10")){
			result = year+"-"+"09"+"-"+"01";
		}else if(month.equals("11")){
			result = year+"-"+"10"+"-"+"01";
		}else if(month.equals("12")){
			result = year+"-"+"11"+"-"+"01";
		}else{
			result = "";
		}
		return result;
	}
		/**
		 * 返回当前日期的星期一的日期，以当前日期在一周中排序的天数为基准参照,获取本周一的日期
		 */
		private static int getMondayPlus() {
			// Day offset from today back to this week's Monday: Sunday (1) gives -6, Monday (2)
			// gives 0, Wednesday (4) gives -2, so weeks run Monday to Sunday whatever the locale's
			// first day.
			Calendar cd = Calendar.getInstance();
			// 获得今天是一周的第几天，星期日是第一天，星期一是第二天......
			int dayOfWeek = cd.get(Calendar.DAY_OF_WEEK);
			if (dayOfWeek == 1) {
				return -6;
			} else {
				return 2 - dayOfWeek;
			}
		}

		public static String getCurrentMonday() {
			weeks = 0;
			// Adding the offset keeps the current time of day; only the formatted date is
			// returned.
			int mondayPlus = getMondayPlus();
			GregorianCalendar currentDate = new GregorianCalendar();
			currentDate.add(GregorianCalendar.DATE, mondayPlus);
			// 此时时间为本周一
			Date monday = currentDate.getTime();
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			String preMonday = df.format(monday);
			return preMonday;
		}


	public static Date getDate(String date,int before)
			throws ParseException {
		SimpleDateFormat shortDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		java.util.Date date2 = shortDateFormat.parse(date);
		Calendar cal = Calendar.getInstance();
		cal.setTime(date2);
		// The default lenient Calendar rolls out-of-range days into the previous year: day 3 minus
		// 7 gives -4, four days before day 0, the last day of the previous year. A negative before
		// moves forward.
		cal.set(Calendar.DAY_OF_YEAR, cal.get(Calendar.DAY_OF_YEAR)-before);
		return cal.getTime();
	}

	/**
	 * 获取当前时间（紧凑格式）
	 * @return
	 */
	public String getTime1() {
		// An instance method, unlike the rest, so it needs a TimeUtil object; it yields 14 digits
		// with no separators.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	/**
	 * 获取时和分
	 * @param time
	 * @return
	 */
	public static String getHourAndMin(long time) {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		Date curDate = new Date(time);
		return formatter.format(curDate);
	}


	/**
	 * 设置聊天时间
	 * @param timesamp
	 * @return
	 */
	public static String getChatTime(long timesamp) {
		String result = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date today = new Date(System.currentTimeMillis());
		Date otherDay = new Date(timesamp);
		// 两个日期相差的天数
		int temp;
		try {
			// Both instants are cut to local midnight by format-then-parse, and the difference is
			// rounded rather than truncated so days of 23 or 25 hours still count as one;
			// yesterday 23:59 against now gives 1.
			temp = (int) Math.round((sdf.parse(sdf.format(today)).getTime()
					- sdf.parse(sdf.format(otherDay)).getTime()) / 86400000.0);
		} catch (ParseException e) {
			temp = -1;
		}

		// 0, 1 and 2 get a day word plus HH:mm; future stamps (negative), older ones and the
		// parse-failure -1 fall to the full date.
		switch (temp) {
			case 0:
				result = "今天 " + getHourAndMin(timesamp);
				break;
			case 1:
				result = "昨天 " + getHourAndMin(timesamp);
				break;
			case 2:
				result = "前天 " + getHourAndMin(timesamp);
				break;

			default:
				result = getTime(timesamp);
				break;
		}

		return result;
	}

	/**
	 * 比较第一个时间是不是大于第二个
	 * @param DATE1
	 * @param DATE2
	 * @return
	 */
	public static int compare_date(String DATE1, String DATE2) {
		// Same contract as compare_Time at minute precision; parse ignores trailing text, so a
		// value with seconds still parses with the seconds dropped.
		int i = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				i = 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				i = -1;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return i;
	}
}
