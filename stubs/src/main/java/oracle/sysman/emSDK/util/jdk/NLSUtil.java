// Stand-in for the console platform's national-language helper (host platform): formats dates
// with the JDK's locale-aware date formats.
package oracle.sysman.emSDK.util.jdk;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.servlet.ServletRequest;

import oracle.cabo.servlet.BajaContext;

public class NLSUtil
{
  /** Date and time in the locale's medium style; a null date gives null. */
  public static String getFormattedDate(Locale locale, Date date)
  {
    if (date == null)
      return null;
    if (locale == null)
      locale = Locale.getDefault();
    return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale).format(date);
  }

  /** Date and time in the style given (DateFormat.SHORT ... FULL) of the locale; a null date gives null. */
  public static String getFormattedDate(Locale locale, Date date, int style)
  {
    if (date == null)
      return null;
    if (locale == null)
      locale = Locale.getDefault();
    return DateFormat.getDateTimeInstance(style, style, locale).format(date);
  }

  /** The same, in the locale of the page request the context serves. */
  public static String getFormattedDate(BajaContext context, Date date)
  {
    ServletRequest request = (context == null) ? null : context.getServletRequest();
    return getFormattedDate((request == null) ? null : request.getLocale(), date);
  }

  /** The locale of the client that sent the request. */
  public static Locale getClientLocale(ServletRequest request)
  {
    Locale locale = (request == null) ? null : request.getLocale();
    return (locale == null) ? Locale.getDefault() : locale;
  }

  /** The resource bundle of the name in the client's locale. */
  public static java.util.ResourceBundle getBundle(String name, ServletRequest request)
  {
    return java.util.ResourceBundle.getBundle(name, getClientLocale(request));
  }

  /**
   * Date and time in the locale's medium style, in the time zone with the
   * id (a region or "GMT+hh:mm"), the zone's name after it.
   */
  public static String getFormattedDateWithTZ(Locale locale, Date date, String timeZoneId)
  {
    if (date == null)
      return null;
    if (locale == null)
      locale = Locale.getDefault();
    DateFormat f = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, locale);
    java.util.TimeZone tz = (timeZoneId == null) ? java.util.TimeZone.getDefault() : java.util.TimeZone.getTimeZone(timeZoneId);
    f.setTimeZone(tz);
    return f.format(date) + " " + tz.getID();
  }
}
