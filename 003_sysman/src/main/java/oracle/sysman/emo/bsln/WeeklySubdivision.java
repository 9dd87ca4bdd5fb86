/*
 * Parses the subdivision code on demand: every query splits m_code at its colon into a day part
 * and a week part, then tests each part for digits or for one of the fixed labels. compareTo
 * orders by the week part, then by the day part, and falls back to the code text. equals and
 * hashCode use the code alone and ignore the subdivision key. Only the two strings are kept, and
 * nothing changes them after construction.
 */
package oracle.sysman.emo.bsln;

/**
 * One repeating sub-interval of the week over which baseline statistics are kept.
 *<p>A baseline is subdivided by a two-letter key: an intraday component (X none,
 *   H each hour, N day and night) followed by an intraweek component (X none,
 *   D each day, W weekday and weekend); for example "NW" keeps daytime and nighttime
 *   of weekdays and weekends apart.
 *<p>A sub-interval is named by a code "intraday:intraweek": the intraday part is XX, the
 *   hour 00 to 23, or DY (daytime, 07:00 to 18:59) or NT (nighttime); the intraweek
 *   part is XX, the day 00 to 06 (00 Saturday, 01 Sunday, 02 Monday ... 06 Friday), or
 *   WD (weekdays, Monday to Friday) or WE (the weekend).  For example "05:03" is 5 am on
 *   Tuesdays, "DY:WE" is daytime on weekends.
 *<p>Sub-intervals sort in calendar order: by their place in the week, then their place in
 *   the day.
 */
public class WeeklySubdivision implements Comparable
{
	/**
	 * Placeholder for a part with no subdivision; a null code becomes "XX:XX".
	 */
	private static final String _NONE = "XX";

	protected String m_subdividedBy;
	protected String m_code;

	/**
	 * Creates the sub-interval of the given code within a baseline subdivided by the key.
	 */
	public WeeklySubdivision(String subdividedBy, String subdivisionCode)
	{
		m_subdividedBy = subdividedBy;
		// Trimmed so that surrounding blanks cannot break the digit tests or equality.
		m_code = (subdivisionCode == null) ? (_NONE + ':' + _NONE) : subdivisionCode.trim();
	}

	/**
	 * Gets the intraday component (X, H or N) of a subdivision key, or null for none.
	 */
	public static String getIntradayComponent(String subdividedBy)
	{
		return (subdividedBy == null || subdividedBy.length() < 1) ? null : subdividedBy.substring(0, 1);
	}

	/**
	 * Gets the intraweek component (X, D or W) of a subdivision key, or null for none.
	 */
	public static String getIntraweekComponent(String subdividedBy)
	{
		return (subdividedBy == null || subdividedBy.length() < 2) ? null : subdividedBy.substring(1, 2);
	}

	public String getSubdividedBy()
	{
		return m_subdividedBy;
	}

	public String getSubdivisionCode()
	{
		return m_code;
	}

	/**
	 * Whether the sub-interval is one hour of the day.
	 */
	public boolean hasHourComponent()
	{
		return _isNumber(_dayPart());
	}

	/**
	 * The hour of the day (0 to 23), or null if the sub-interval is not one hour.
	 */
	public Integer getHour()
	{
		// Integer.valueOf reads the digits, so "05" gives 5; the range is not checked.
		return hasHourComponent() ? Integer.valueOf(_dayPart()) : null;
	}

	/**
	 * Whether the sub-interval is one day of the week.
	 */
	public boolean hasDayComponent()
	{
		return _isNumber(_weekPart());
	}

	/**
	 * The day of the week (0 Saturday, 1 Sunday ... 6 Friday), or null if the sub-interval is
	 * not one day.
	 */
	public Integer getDay()
	{
		return hasDayComponent() ? Integer.valueOf(_weekPart()) : null;
	}

	/**
	 * Whether the sub-interval is the daytime or the nighttime.
	 */
	public boolean hasDaytimeComponent()
	{
		return "DY".equals(_dayPart()) || "NT".equals(_dayPart());
	}

	public boolean isDaytime()
	{
		return "DY".equals(_dayPart());
	}

	/**
	 * Whether the sub-interval is the weekdays or the weekend.
	 */
	public boolean hasWorkWeekComponent()
	{
		return "WD".equals(_weekPart()) || "WE".equals(_weekPart());
	}

	public boolean isWeekday()
	{
		return "WD".equals(_weekPart());
	}

	public int compareTo(Object o)
	{
		WeeklySubdivision other = (WeeklySubdivision) o;
		// Example: "05:03" against "DY:WE" gives week ranks 3 and 0, so the difference is 3 and
		// "DY:WE" sorts first.
		int diff = _weekRank() - other._weekRank();
		if (diff == 0)
			diff = _dayRank() - other._dayRank();
		if (diff == 0)
			diff = m_code.compareTo(other.m_code);
		return diff;
	}

	public boolean equals(Object o)
	{
		// Two sub-intervals with different subdivision keys but the same code are equal.
		return (o instanceof WeeklySubdivision) && m_code.equals(((WeeklySubdivision) o).m_code);
	}

	public int hashCode()
	{
		return m_code.hashCode();
	}

	public String toString()
	{
		return m_code;
	}

	private String _dayPart()
	{
		int colon = m_code.indexOf(':');
		// A code without a colon is taken whole as the day part.
		return (colon < 0) ? m_code : m_code.substring(0, colon);
	}

	private String _weekPart()
	{
		int colon = m_code.indexOf(':');
		// When there is no colon, the week part counts as XX.
		return (colon < 0) ? _NONE : m_code.substring(colon + 1);
	}

	// place in the week: the weekend (days 0 and 1) comes before the weekdays (days 2 to 6)
	private int _weekRank()
	{
		String part = _weekPart();
		if (_isNumber(part))
			return Integer.parseInt(part);
		if ("WE".equals(part))
			return 0;
		if ("WD".equals(part))
			return 2;
		// XX and unknown labels rank -1, ahead of day 0 and the weekend.
		return -1;
	}

	// place in the day: the daytime starts at 7, the nighttime at 19
	private int _dayRank()
	{
		String part = _dayPart();
		if (_isNumber(part))
			return Integer.parseInt(part);
		// The daytime ranks with hour 7 and the nighttime with hour 19, so these labels fall among
		// the hours.
		if ("DY".equals(part))
			return 7;
		if ("NT".equals(part))
			return 19;
		return -1;
	}

	private static boolean _isNumber(String part)
	{
		// Null and empty strings fail; a digit string of any length passes.
		if (part == null || part.length() == 0)
			return false;
		for (int i = 0; i < part.length(); i++)
			if (!Character.isDigit(part.charAt(i)))
				return false;
		return true;
	}
}
