/*
 * Holds the statistics of one queue propagation for display, filled by callers through setters.
 * Each time is stored in two parts, a Date and a time-of-day string, and getLocalisedTimeStamp
 * joins them into a locale-formatted timestamp. The getters for buffered-mode statistics return
 * the stored string only when both the version flag and the buffered-populated flag are true;
 * otherwise they return a localized "N/A" taken from a resource bundle. The locale given to the
 * constructor drives every bundle lookup and date format, so it must be set before any display
 * getter runs.
 */
package oracle.sysman.emo.dist.streams;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.sysman.emSDK.util.jdk.NLSUtil;

public class PropagationStats
{
	private Locale locale = null;
	private String destination = null;
	private String propagationStartTime = null;
	/**
	 * The date part of the start time; getPropagationStartTimeStamp joins it with the time string
	 * propagationStartTime.
	 */
	private Date propStartDate = null;
	private String nextScheduledTime = null;
	private Date nextScheduledDate = null;
	private String sessionID = null;
	private int clusterDBInstance = 0;
	private float avgNumberOfMessages = 0;
	private float avgSizeOfMessages = 0;
	private float avgTimeForMessages = 0;
	private int maxBytesPropagated = 0;
	private int maxMessagesPropagated = 0;
	private int failedExecutionCount = 0;
	private String lastErrorTime = null;
	private Date lastErrorDate = null;
	private String lastErrorMessage = null;
	private String messageDeliveryMode = null;
	/**
	 * The buffered-mode values are kept as preformatted strings and are returned only when both
	 * isHigherThan102 and isBufferedPropStatsPopulated are true.
	 */
	private String avgNumberOfMessagesForBuffered = null;
	private String avgSizeOfMessagesForBuffered = null;
	private String avgTimeForMessagesForBuffered = null;
	private String maxBytesPropagatedForBuffered = null;
	private String maxMessagesPropagatedForBuffered = null;
	private String totalMsgPropagated = null;
	private String totalMsgPropagatedForBuffered = null;
	private String totalBytesPropagated= null;
	private String totalBytesPropagatedForBuffered = null;
	private String totalTime = null;
	private String totalTimeForBuffered = null;
	/**
	 * Only read and written through its accessors; nothing in this class consults it.
	 */
	private boolean isFullyInitialized = false;
	/**
	 * Set by the constructor. It gates every buffered getter and
	 * getPropagationBufferedStatsRendered.
	 */
	private boolean isHigherThan102 = false;
	/**
	 * Starts false, so the buffered getters return N/A until a caller sets it to true.
	 */
	private boolean isBufferedPropStatsPopulated = false;


	/**
	 * Constructor
	 */
	public PropagationStats(Locale locale, boolean isHigherThan102)
	{
		setLocale(locale);
		setIsHigherThan102(isHigherThan102);
	}

	/**
	 * Set the locale to be used for formatting
	 */
	public void setLocale(Locale locale)
	{
		this.locale = locale;
	}

	/**
	 * Get the locale to be used for formatting
	 */
	public Locale getLocale()
	{
		return this.locale;
	}

	/**
	 * Set the destination
	 */
	public void setDestination(String destination)
	{
		this.destination = destination;
	}

	/**
	 * Get the destination
	 */
	public String getDestination()
	{
		return this.destination;
	}

	/**
	 * Get the destination for display; the local destination is shown localized
	 */
	public String getDestinationForDisplay()
	{
		// Compares case-insensitively, so "aq$_local" also maps to the localized local-database
		// label. A null destination returns null.
		if(destination!=null && destination.equalsIgnoreCase("AQ$_LOCAL"))
		{
			ResourceBundle rb = ResourceBundle.getBundle(classForName("oracle.sysman.db.rsc.streams.AQMsg").getName(), getLocale());
			return rb.getString("LOCAL_DATABASE");
		}
		else
			return this.destination;
	}
	/**
	 * Set propagation_start_time.
	 */
	public void setPropagationStartTime(String propagationStartTime)
	{
		this.propagationStartTime=propagationStartTime;
	}

	/**
	 * Gets propagation_start_time.
	 */
	public String getPropagationStartTime()
	{
		return propagationStartTime;
	}
	
	/**
	 * Sets the Date object for the StartTime
	 */
	public void setPropagationStartDate(Date propStartDate) 
	{
		this.propStartDate = propStartDate;
	}

	/**
	 * Gets the Startup Date 
	 */
	public Date getPropagationStartDate() 
	{
		return propStartDate;
	}
	
	/**
	 * Gets the timestamp for the start date in the appropriate time format
	 */
	public String getPropagationStartTimeStamp() 
	{
		Date startDate = getPropagationStartDate();
		String startTime = getPropagationStartTime();
		
		// The result is null when no start date is set; if only the time string is missing, the
		// date's own time of day is used.
		return getLocalisedTimeStamp(startDate, startTime);
	}

    // Combines the date with an "hh:mm:ss" time and formats it for the locale
	
	public String getLocalisedTimeStamp(Date startDate, String startTime)
	{
		String fullStartTimeString = null;

		
		if(fullStartTimeString == null && startDate != null)
		{
			DateFormat f = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG, getLocale());
			// new GregorianCalendar() uses the default time zone, so the time tokens are applied
			// in that zone. The calendar is lenient, so an hour of 25 rolls into the next day.
			GregorianCalendar calendar = new GregorianCalendar();
			calendar.setTime(startDate);

			if(startTime != null && !startTime.trim().equals(""))
			{
				String time = startTime.trim();
				StringTokenizer tokenizer = new StringTokenizer(time, ":");

				if(tokenizer.hasMoreTokens())
				{
					String hour = tokenizer.nextToken();
					calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hour));
				}

				if(tokenizer.hasMoreTokens())
				{
					String minute = tokenizer.nextToken();
					calendar.set(Calendar.MINUTE, Integer.parseInt(minute));
				}

				if(tokenizer.hasMoreTokens())
				{
					String second = tokenizer.nextToken();
					calendar.set(Calendar.SECOND, Integer.parseInt(second));
				}
			}

			// Formatted with LONG date and LONG time styles for the stored locale.
			fullStartTimeString = f.format(calendar.getTime());
		}

		return fullStartTimeString;
	}

	/**
	 * Set schedule_next_time.
	 */
	public void setNextScheduledTime(String nextScheduledTime)
	{
		this.nextScheduledTime=nextScheduledTime;
	}

	/**
	 * Get schedule_next_time.
	 */
	public String getNextScheduledTime()
	{
		return nextScheduledTime;
	}

	/**
	 * Sets the Date object for the NextDate
	 */
	public void setNextScheduledDate(Date nextScheduledDate) 
	{
		this.nextScheduledDate = nextScheduledDate;
	}

	/**
	 * Gets the Next Scheduled Date 
	 */
	public Date getNextScheduledDate() 
	{
		return nextScheduledDate;
	}
	
	/**
	 * Gets the timestamp for the next date in the appropriate time format
	 */
	public String getNextScheduledTimeStamp() 
	{
		Date nextDate = getNextScheduledDate();
		String nextTime = getNextScheduledTime();
		
		// The next scheduled time is combined in the same way as the start time.
		return getLocalisedTimeStamp(nextDate, nextTime);
	}
	
	


	/**
	 * Set sessionID
	 */
	public void setSessionID(String sessionID)
	{
		this.sessionID=sessionID;
	}

	/**
	 * Get sessionID
	 */
	public String getSessionID()
	{
		return sessionID;
	}

	/**
	 * Set clusterDBInstance
	 */
	public void setClusterDBInstance(int clusterDBInstance)
	{
		this.clusterDBInstance=clusterDBInstance;
	}

	/**
	 * Get clusterDBInstance
	 */
	public int getClusterDBInstance()
	{
		return clusterDBInstance;
	}

	/**
	 * Set avgNumberOfMessages
	 */
	public void setAvgNumberOfMessages(float avgNumberOfMessages)
	{
		this.avgNumberOfMessages=avgNumberOfMessages;
	}

	/**
	 * Get avgNumberOfMessages
	 */
	public float getAvgNumberOfMessages()
	{
		return avgNumberOfMessages;
	}

	/**
	 * Set avgSizeOfMessages
	 */
	public void setAvgSizeOfMessages(float avgSizeOfMessages)
	{
		this.avgSizeOfMessages=avgSizeOfMessages;
	}

	/**
	 * Get avgSizeOfMessages
	 */
	public float getAvgSizeOfMessages()
	{
		return avgSizeOfMessages;
	}

	/**
	 * Set avgTimeForMessages
	 */
	public void setAvgTimeForMessages(float avgTimeForMessages)
	{
		this.avgTimeForMessages=avgTimeForMessages;
	}

	/**
	 * Get avgTimeForMessages
	 */
	public float getAvgTimeForMessages()
	{
		return avgTimeForMessages;
	}

	/**
	 * Set maxBytesPropagated
	 */
	public void setMaxBytesPropagated(int maxBytesPropagated)
	{
		this.maxBytesPropagated=maxBytesPropagated;
	}

	/**
	 * Get maxBytesPropagated
	 */
	public int getMaxBytesPropagated()
	{
		return maxBytesPropagated;
	}

	/**
	 * Set maxMessagesPropagated
	 */
	public void setMaxMessagesPropagated(int maxMessagesPropagated)
	{
		this.maxMessagesPropagated=maxMessagesPropagated;
	}

	/**
	 * Get maxMessagesPropagated
	 */
	public int getMaxMessagesPropagated()
	{
		return maxMessagesPropagated;
	}

	/**
	 * Set failedExecutionCount
	 */
	public void setFailedExecutionCount(int failedExecutionCount)
	{
		this.failedExecutionCount=failedExecutionCount;
	}

	/**
	 * Get failedExecutionCount
	 */
	public int getFailedExecutionCount()
	{
		return failedExecutionCount;
	}

	/**
	 * Set lastErrorTime
	 */
	public void setLastErrorTime(String lastErrorTime)
	{
		this.lastErrorTime=lastErrorTime;
	}

	/**
	 * Get lastErrorTime
	 */
	public String getLastErrorTime()
	{
		return lastErrorTime;
	}

	/**
	 * Sets the Date object for the lastErrorTime
	 */
	public void setLastErrorDate(Date lastErrorDate) 
	{
		this.lastErrorDate = lastErrorDate;
	}

	/**
	 * Gets the last error date 
	 */
	public Date getLastErrorDate() 
	{
		return lastErrorDate;
	}
	/**
	 * Gets the timestamp for the LastError time in the appropriate time format
	 */
	public String getLastErrorTimeStamp() 
	{
		Date errorDate = getLastErrorDate();
		String lastErrorTime = getLastErrorTime();
		// Formats the error date through NLSUtil with the locale and the LONG style rather than
		// through getLocalisedTimeStamp.
		return NLSUtil.getFormattedDate(getLocale(),errorDate, DateFormat.LONG);
	}

	/**
	 * Set lastErrorMessage
	 */
	public void setLastErrorMessage(String lastErrorMessage)
	{
		this.lastErrorMessage=lastErrorMessage;
	}

	/**
	 * Get lastErrorMessage
	 */
	public String getLastErrorMessage()
	{
		return lastErrorMessage;
	}

	/**
	 * Set messageDeliveryMode
	 */
	public void setMessageDeliveryMode(String messageDeliveryMode)
	{
		this.messageDeliveryMode=messageDeliveryMode;
	}

	/**
	 * Get messageDeliveryMode
	 */
	public String getMessageDeliveryMode()
	{
		return messageDeliveryMode;
	}

	/**
	 * Get AvgNumberOfMessagesForBuffered
	 */
	public String getAvgNumberOfMessagesForBuffered()
	{
        // The stored value is returned only on versions above 10.2 once the buffered stats are
        // populated. If the version flag is true but the populated flag is still false, the result
        // is N/A.
        if(isIsHigherThan102())
        {
            if(isBufferedPropStatsPopulated())
                return avgNumberOfMessagesForBuffered;
            else
                return getLocalizedNAString();
        }
        else
            return getLocalizedNAString();
	}	

	/**
	 * Set AvgNumberOfMessagesForBuffered
	 */
	public void setAvgNumberOfMessagesForBuffered(String avgNumberOfMessagesForBuffered)
	{
		this.avgNumberOfMessagesForBuffered=avgNumberOfMessagesForBuffered;
	}	
	
	
	/**
	 * Get avgSizeOfMessagesForBuffered
	 */
	public String getAvgSizeOfMessagesForBuffered()
	{
        // Both flags must be true, the same rule as the other buffered getters.
        if(isIsHigherThan102())
        {
            if(isBufferedPropStatsPopulated())
                return avgSizeOfMessagesForBuffered;
            else
                return getLocalizedNAString();
        }
        else
            return getLocalizedNAString();
	}	

	/**
	 * Set avgSizeOfMessagesForBuffered
	 */
	public void setAvgSizeOfMessagesForBuffered(String avgSizeOfMessagesForBuffered)
	{
		this.avgSizeOfMessagesForBuffered=avgSizeOfMessagesForBuffered;
	}	
	
	/**
	 * Get avgTimeForMessagesForBuffered
	 */
	public String getAvgTimeForMessagesForBuffered()
	{
        // Returns the localized N/A unless both the version flag and the populated flag are true.
        if(isIsHigherThan102())
        {
            if(isBufferedPropStatsPopulated())
                return avgTimeForMessagesForBuffered;
            else
                return getLocalizedNAString();
        }
        else
            return getLocalizedNAString();
	}	

	/**
	 * Set avgTimeForMessagesForBuffered
	 */
	public void setAvgTimeForMessagesForBuffered(String avgTimeForMessagesForBuffered)
	{
		this.avgTimeForMessagesForBuffered=avgTimeForMessagesForBuffered;
	}	
	
	/**
	 * Get MaxBytesPropagatedForBuffered
	 */
	public String getMaxBytesPropagatedForBuffered()
	{
        // The raw string is returned as stored and is not formatted here.
        if(isIsHigherThan102())
        {
            if(isBufferedPropStatsPopulated())
                return maxBytesPropagatedForBuffered;
            else
                return getLocalizedNAString();
        }
        else
            return getLocalizedNAString();
	}	

	/**
	 * Set MaxBytesPropagatedForBuffered
	 */
	public void setMaxBytesPropagatedForBuffered(String maxBytesPropagatedForBuffered)
	{
		this.maxBytesPropagatedForBuffered=maxBytesPropagatedForBuffered;
	}	
	
	/**
	 * Get MaxMessagesPropagatedForBuffered
	 */
	public String getMaxMessagesPropagatedForBuffered()
	{
        // Returns localized N/A when either flag is false.
        if(isIsHigherThan102())
        {
            if(isBufferedPropStatsPopulated())
                return maxMessagesPropagatedForBuffered;
            else
                return getLocalizedNAString();
        }
        else
            return getLocalizedNAString();
	}	

	/**
	 * Set MaxMessagesPropagatedForBuffered
	 */
	public void setMaxMessagesPropagatedForBuffered(String maxMessagesPropagatedForBuffered)
	{
		this.maxMessagesPropagatedForBuffered=maxMessagesPropagatedForBuffered;
	}	
	
	
	/**
	 * Returns true if all data needed by this class has been retrieved from the database
	 */
	public boolean isIsFullyInitialized() 
	{
		return isFullyInitialized;
	}

	public void setIsFullyInitialized(boolean isFullyInitialized) 
	{
		this.isFullyInitialized = isFullyInitialized;
	}
	
	/**
	 * Whether RDBMS version is higher than 10.2
	 */
	public boolean isIsHigherThan102() 
	{
		return isHigherThan102;
	}

	public void setIsHigherThan102(boolean isHigherThan102) 
	{
		this.isHigherThan102 = isHigherThan102;
	}
	
	/***
     * Get the localized data string "N/A"
     * @return localized string for N/A
     */
    public String getLocalizedNAString() 
    {
    	// The bundle is looked up again on each call using the current locale. ResourceBundle
    	// raises MissingResourceException if the bundle or the N_A key cannot be found.
    	ResourceBundle rb = ResourceBundle.getBundle(classForName("oracle.sysman.db.rsc.streams.AQMsg").getName(), getLocale());
		return  rb.getString("N_A");
    }

	/**
	 * Whether the buffered propagation statistics have been populated
	 */
	public boolean isBufferedPropStatsPopulated() 
	{
		return isBufferedPropStatsPopulated;
	}

	public void setIsBufferedPropStatsPopulated(boolean isBufferedPropStatsPopulated) 
	{
		this.isBufferedPropStatsPopulated = isBufferedPropStatsPopulated;
	}
	/**
	 * Depends only on the version flag, not on the populated flag, so the buffered section can be
	 * shown with N/A values in it.
	 */
	public Boolean getPropagationBufferedStatsRendered( ) {
		if( isIsHigherThan102() )
			return Boolean.TRUE;
		else
			return Boolean.FALSE;
	}

	/**
	 * The totals without the ForBuffered suffix are returned as stored, with no version or
	 * populated check.
	 */
	public String getTotalMsgPropagated()
	{
		return totalMsgPropagated;
	}
	public void setTotalMsgPropagated(String totalMsgPropagated)
	{
		this.totalMsgPropagated=totalMsgPropagated;
	}

	public String getTotalMsgPropagatedForBuffered()
	{
        // Returns N/A unless the version flag and the populated flag are both set.
        if(isIsHigherThan102())
        {
            if(isBufferedPropStatsPopulated())
                return totalMsgPropagatedForBuffered;
            else
                return getLocalizedNAString();
        }
        else
            return getLocalizedNAString();
	}
	public void setTotalMsgPropagatedForBuffered(String totalMsgPropagatedForBuffered)
	{
		this.totalMsgPropagatedForBuffered=totalMsgPropagatedForBuffered;
	}

	public String getTotalBytesPropagated()
	{
		return totalBytesPropagated;
	}
	public void setTotalBytesPropagated(String totalBytesPropagated)
	{
		this.totalBytesPropagated=totalBytesPropagated;
	}

	public String getTotalBytesPropagatedForBuffered()
	{
        // Gated by the version flag and the populated flag; otherwise the result is localized N/A.
        if(isIsHigherThan102())
        {
            if(isBufferedPropStatsPopulated())
                return totalBytesPropagatedForBuffered;
            else
                return getLocalizedNAString();
        }
        else
            return getLocalizedNAString();
	}
	public void setTotalBytesPropagatedForBuffered(String totalBytesPropagatedForBuffered)
	{
		this.totalBytesPropagatedForBuffered=totalBytesPropagatedForBuffered;
	}

	public String getTotalTime()
	{
		return totalTime;
	}
	public void setTotalTime(String totalTime)
	{
		this.totalTime=totalTime;
	}

	public String getTotalTimeForBuffered()
	{
        // Follows the same two-flag rule, falling back to localized N/A.
        if(isIsHigherThan102())
        {
            if(isBufferedPropStatsPopulated())
                return totalTimeForBuffered;
            else
                return getLocalizedNAString();
        }
        else
            return getLocalizedNAString();
	}
	public void setTotalTimeForBuffered(String totalTimeForBuffered)
	{
		this.totalTimeForBuffered=totalTimeForBuffered;
	}

/**
 * Rethrows ClassNotFoundException as NoClassDefFoundError so callers resolving bundle base names
 * need not handle a checked exception.
 */
static Class classForName(String className) {
	try {
		return Class.forName (className);
	} catch(ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}
}
}
