package app.ui.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.BaseApplication;

/**
 * Formats dates and times with the application's date, time and date-time formats, which follow
 * the date_format preference.
 */
public final class DateFormatUtils
{
   private DateFormatUtils()
   {
   }

   public static String formatDate(Calendar calendar)
   {
      return BaseApplication.getInstance().getDateFormat().format(calendar.getTime());
   }

   public static String formatDateTime(long timeInMillis)
   {
      return BaseApplication.getInstance().getDateTimeFormat().format(new Date(timeInMillis));
   }

   public static String formatHourMinute(int hourOfDay, int minute)
   {
      // Date, seconds and milliseconds keep the current time's values; only hour and minute are
      // set.
      Calendar calendar = Calendar.getInstance();
      calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
      calendar.set(Calendar.MINUTE, minute);
      return BaseApplication.getInstance().getTimeFormat().format(calendar.getTime());
   }

   /**
    * Short month name and year, e.g. "Mar 2024".
    */
   public static String formatMonthYear(long timeInMillis)
   {
      // A new format is made on each call, so no SimpleDateFormat is shared between threads. This
      // pattern is fixed and does not follow date_format.
      return new SimpleDateFormat("MMM yyyy", BaseApplication.getLocale()).format(new Date(timeInMillis));
   }
}
