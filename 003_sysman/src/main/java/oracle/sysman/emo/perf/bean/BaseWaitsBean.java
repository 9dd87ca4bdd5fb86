package oracle.sysman.emo.perf.bean;

import java.util.Calendar;

/**
 * Base of the beans that draw the waits chart over a time range of a given unit and amount
 * (24, 12, 8 or 4 hours by default). The chart has room for 24 icon slots across the range, so
 * the icon period is a 24th of the range, at least one minute.
 */
public class BaseWaitsBean
{
    private static final int ICON_SLOTS = 24;

    /**
     * Length of a time range of amount units (Calendar field constants) in milliseconds.
     */
    public static long getTotalLengthInMilliSec(int timeUnit, int timeAmount)
    {
        long unitMs;
        switch (timeUnit)
        {
            case Calendar.SECOND: unitMs = 1000L; break;
            case Calendar.MINUTE: unitMs = 60000L; break;
            case Calendar.HOUR:
            case Calendar.HOUR_OF_DAY: unitMs = 3600000L; break;
            case Calendar.DATE:
            case Calendar.DAY_OF_WEEK:
            case Calendar.DAY_OF_YEAR: unitMs = 86400000L; break;
            case Calendar.WEEK_OF_YEAR:
            case Calendar.WEEK_OF_MONTH: unitMs = 7L * 86400000L; break;
            default:
                throw new IllegalArgumentException("time unit " + timeUnit);
        }
        return unitMs * timeAmount;
    }

    /**
     * Minutes covered by one icon slot of the chart for the given range: 60 for 24 hours, 10 for
     * 4 hours.
     */
    public static int getIconTimePeriodInMin(int timeUnit, int timeAmount)
    {
        long minutes = getTotalLengthInMilliSec(timeUnit, timeAmount) / 60000L;
        return (int)Math.max(1L, minutes / ICON_SLOTS);
    }
}
