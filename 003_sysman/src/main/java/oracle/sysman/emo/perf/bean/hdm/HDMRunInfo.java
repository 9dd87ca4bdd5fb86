package oracle.sysman.emo.perf.bean.hdm;

import java.util.Calendar;
import java.util.Date;

import oracle.sysman.emo.perf.bean.BaseWaitsBean;

/**
 * One advisor run on the timeline, plus the snapped time at which its icon is drawn.
 */
public class HDMRunInfo {
	/**
	 * constructor for the run info object
	 * 
	 * taskID : the task id for this run
	 * taskName : a display name for this run
	 * date: the absolute date for this run
	 * url: the url for this run
	 * firstSnapshotTime: the first snapshot in the period being displayed
	 * lastSnapshotTime : the last snapshot in the period being displayed
	 */
	public HDMRunInfo(String taskID,
	                  String taskName,
	                  java.util.Date date,
	                  String url, 
	                  java.util.Date firstSnapshotTime, 
	                  java.util.Date lastSnapshotTime,
	                  int defaultTimeUnit, int defaultTimeAmount) {
		this.taskID = taskID;
		this.taskName = taskName;
		this.date = date;
		// date must be non-null; time and iconTime hold the same moments as epoch milliseconds.
		this.time = new Long(date.getTime());
		this.url = url;
		this.succeeded = true;

		this.iconDate = getIconDate(date, firstSnapshotTime, lastSnapshotTime,
                                defaultTimeUnit, defaultTimeAmount);
		this.iconTime = new Long(iconDate.getTime());

	}

	public HDMRunInfo(String taskID,
					  String taskName,
					  java.util.Date date,
					  String url, 
					  java.util.Date firstSnapshotTime, 
					  java.util.Date lastSnapshotTime,
                      int defaultTimeUnit, int defaultTimeAmount,
					  boolean succeeded) {
		this.taskID = taskID;
		this.taskName = taskName;
		this.date = date;
		this.time = new Long(date.getTime());
		this.url = url;
		this.succeeded = succeeded;

		this.iconDate = getIconDate(date, firstSnapshotTime, lastSnapshotTime,
                                    defaultTimeUnit, defaultTimeAmount);
		this.iconTime = new Long(iconDate.getTime());
	}

	public void setNumFindings(  int numFindings) {
		m_numFindings =  numFindings;
	}

	public static Date getIconDate(java.util.Date baseDate, 
	                               java.util.Date firstSnapshotTime,
	                               java.util.Date lastSnapshotTime) {
                                       
		return getIconDate(baseDate, firstSnapshotTime, lastSnapshotTime,
                           11, 24);

	}

	/**
	 * Snaps the minute to the nearest multiple of the icon period, clamps the result into the
	 * snapshot range, then drops the seconds. With a 10-minute period, 12:34 becomes 12:30, 12:36
	 * becomes 12:40, and 12:57 becomes 13:00. The period must be non-zero, or the modulo throws.
	 */
	public static Date getIconDate(java.util.Date baseDate, 
	                               java.util.Date firstSnapshotTime,
	                               java.util.Date lastSnapshotTime,
	                               int defaultTimeUnit, 
	                               int defaultTimeAmount) {
		// round up to the next second
		baseDate = roundUpToSecond(baseDate);
		Calendar baseCal = Calendar.getInstance();
		Calendar iconCal = Calendar.getInstance();
		baseCal.setTime(baseDate);
		iconCal.setTime(baseDate);

		int hour = baseCal.get(Calendar.HOUR_OF_DAY);
		int min = baseCal.get(Calendar.MINUTE);
		
		int iconTimePeriod = BaseWaitsBean.getIconTimePeriodInMin(defaultTimeUnit, 
		                                                          defaultTimeAmount);
		int offset = min % iconTimePeriod;
		int iconMin = 0;
		if(offset < iconTimePeriod/2) {
			iconMin = min - offset;
		}
		else {
			iconMin = min + iconTimePeriod - offset;
		}
		if(iconMin >= 60) {
			// A lenient Calendar carries hour 24 into the next day.
			iconCal.set(Calendar.HOUR_OF_DAY, hour+1); // rollover the hour
			iconMin = iconMin - 60; // wrap the minutes
		}
		
		iconCal.set(Calendar.MINUTE,iconMin);
		
		if(firstSnapshotTime != null) {
			if(iconCal.getTime().before(firstSnapshotTime)) { // set the icon right on the marker
				// Clamped times are rounded the same way as baseDate before the seconds are
				// cleared.
				iconCal.setTime(roundUpToSecond(firstSnapshotTime));
			}
		}
		if(lastSnapshotTime != null) {
			if(iconCal.getTime().after(lastSnapshotTime)) { // set to the last snapshot
				iconCal.setTime(roundUpToSecond(lastSnapshotTime));
			}
		}
		
		// we are done, get rid of the seconds and override it to 0
		iconCal.clear(Calendar.SECOND);
		
		return iconCal.getTime();		
	}

	/**
	 * Always moves forward, even on an exact second: 12:00:00.000 becomes 12:00:01.000, and
	 * 12:00:00.400 also becomes 12:00:01.000. Milliseconds are therefore always zero.
	 */
	private static Date roundUpToSecond( java.util.Date time) {
		long s = time.getTime();
		long m = s %((long)1000);
		Date newTime = new Date(s - m + ((long)1000));
		return newTime;
	}

	public String taskID;
	public String taskName;
	public Long time;
	public java.util.Date date;
	public String url;
	public boolean succeeded;
	public Date iconDate;
	public Long iconTime;
	
	public int m_numFindings;
	
	// for sorting data table run info rows by date
	public int compareTo( HDMRunInfo another ) {
		int value = this.date.compareTo( another.date );
		if ( value == 0 )
		{
			// if they're the same, use the taskID instead
			int t1 = new Integer( this.taskID );
			int t2 = new Integer( another.taskID );
			if ( t1 < t2 )
			{
				value = -1;
			}
			else if ( t1 > t2 )
			{
				value = 1;
			}
			else
			{
				value = 0;
			}
		}
		return value;
	}
	
}
