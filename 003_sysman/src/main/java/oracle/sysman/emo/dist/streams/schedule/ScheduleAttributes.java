/*
 * Holds the values of a queue propagation schedule form and turns them into SQL date expressions.
 * The values are destination, start date and time, duration, repeat interval and latency. The
 * start date lives in a Calendar made by setDefaultStartTime, which setTimeZone and a blank
 * setStartDateString call; setStartDateString then overwrites only year, month and day, so the
 * time zone must be set first. Localized unit labels are loaded from a resource bundle for the
 * current locale. They are matched back to the fixed ID arrays by position, so getDurationUnits
 * and getRepeatIntervals must run before getDurationInSeconds and getNextTimeForEditCreate.
 */
package oracle.sysman.emo.dist.streams.schedule;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

import oracle.sysman.emSDK.admObj.Attributes;

import org.apache.log4j.Category;

/**
 * This class represents the information needed to create a propagation schedule for a queue.
 */
public class ScheduleAttributes extends Attributes
{
  // logging
  private final static Category s_log = Category.getInstance("emo.streams");
  
  // general info
  private String qName = null;
  private String schema = null;
  private Locale locale = null;
  
  // start date info
  private static final int IMMEDIATELY = 0;
  private static final int LATER = 1;
  /**
   * IMMEDIATELY makes both start-expression builders return SYSDATE. Any other value makes them
   * read startDate and the separate hour, minute, second and AM/PM fields.
   */
  private int startTimeFrame = IMMEDIATELY;
  /**
   * Only the year, month and day of this calendar go into the start expressions; the time of day
   * comes from startHour, startMinute and startSecond.
   */
  private Calendar startDate = null;
  /**
   * Holds a 12-hour clock value matching the "1".."12" choices in hours, read together with
   * startDayTimeFrame.
   */
  private int startHour = 0;
  private int startMinute = 0;
  private int startSecond = 0;
  private static final int AM = 0;
  private static final int PM = 1;
  private int startDayTimeFrame = AM;
  /**
   * startDateForEdit and startTimeForEdit are combined into fullStartTimeString the first time
   * getStartTimeForEditString runs.
   */
  private Date startDateForEdit = null;
  private String startTimeForEdit = null;
  private String fullStartTimeString = null;
  
  // time zone
  private String timeZone = null;
  
  // duration info
  public static final int INFINITE = 0;
  public static final int FINITE = 1;
  /**
   * INFINITE makes getDurationInSeconds return -1 and getNextTimeForEditCreate return null.
   */
  private int durationType = INFINITE;
  private String duration = null;
  private String durationUnit = null;

  // next time info
  public static final int SIMPLE = 0;
  public static final int ADVANCED = 1;
  /**
   * SIMPLE builds the next time from repeatFrequency and repeatIntervalUnit; ADVANCED returns
   * advExpression as typed.
   */
  private int nextTimeExpType = SIMPLE;  
  private String repeatIntervalUnit = null;
  private String repeatFrequency = null;
  private String advExpression = null;
  
  // latency info 
  private String latency = "60";
  private String latencyUnit = null;
    
  // for time
  private String[] hours = null;
  private String[] minutes = null;
  private String[] seconds = null;
  
  // for repeat interval and duration unit
  private static final String[] repeatIntervalIDs =
  { "BY_SECONDS",
    "BY_MINUTES", 
    "BY_HOURS",
    "BY_DAYS" };
  /**
   * Both ID arrays are parallel to their localized label arrays: index i of a label array is the
   * text for index i of the IDs, and index 0 is the fallback unit.
   */
  private static final String[] durationUnitIDs =
  { "SECONDS",
    "MINUTES", 
    "HOURS",
    "DAYS" };
    
  // localized  
  private String[] repeatIntervals = null;
  /**
   * Filled lazily by getRepeatIntervals and getDurationUnits; lookups scan these by index, so the
   * order must follow the ID arrays.
   */
  private String[] durationUnits = null;
  
  /**
   * Builds the start time choice lists: hours "1".."12", minutes "0".."59" and seconds in steps of
   * five.
   */
  public ScheduleAttributes()
  {
    // hours
    hours = new String[12];
    for(int i = 1; i <= 12; i++)
    {
      hours[i-1] = String.valueOf(i);
    }
    
    // minutes
    minutes = new String[60];
    for(int i = 0; i < 60; i++)
    {
      minutes[i] = String.valueOf(i);
    }
    
    // seconds in steps of 5
    seconds = new String[12];
    int index = 0;
    // i takes 0, 5, ..., 55, twelve values, which exactly fills the twelve-slot array.
    for(int i = 0; i < 60; i += 5)
    {
      seconds[index++] = String.valueOf(i);
    }
  }
  
  /**
   * Sets startDate to the current moment in the configured zone, with seconds and milliseconds
   * cleared and minutes rounded down to a multiple of five, matching the seconds choices and the
   * five-minute grid.
   */
  private void setDefaultStartTime()
  {
    Calendar cal = GregorianCalendar.getInstance(TimeZone.getTimeZone(getTimeZone()));
    cal.set(Calendar.MILLISECOND, 0);
    cal.set(Calendar.SECOND, 0);
    
    // round minutes down to a multiple of 5
    int min = cal.get(Calendar.MINUTE);
    // For example, a minute of 43 gives 43 - (43 % 5) = 40, so 10:43:27 becomes 10:40:00.
    min = min - (min % 5);
    cal.set(Calendar.MINUTE, min);
    
    startDate = cal;
  }
  
  public void setName(String name) { this.name = name; }
  public String getName() { return name; }
  public String getQName() { return qName; }
  public void setQName(String name) { this.qName = name; }
  public String getSchema() { return schema; }
  public void setSchema(String schema) { this.schema = schema; }
  /**
   * Returns the destination name, except that the localized "local database" label is replaced by
   * the AQ$_LOCAL destination.
   */
  public String getDestinationForInit() 
  {
    String destination = getName();
    // The bundle class is resolved once through classForName and cached in the static
    // queueScheduleMsgClass field.
    ResourceBundle rb = ResourceBundle.getBundle(((queueScheduleMsgClass == null) ? queueScheduleMsgClass = classForName("oracle.sysman.db.rsc.streams.QueueScheduleMsg") : queueScheduleMsgClass).getName(), getLocale());
    // the localized local database label maps to the local AQ destination
    if(destination != null && destination.equals(rb.getString("LOCAL_DATABASE")))
	{
	  destination = "AQ$_LOCAL";
	}
	return destination;
  }
  public String getDestination() { return getName(); }
  public void setDestination(String dest) { setName(dest); }
  
  // start date info 
  public int getStartTimeFrame() { return startTimeFrame; }
  public void setStartTimeFrame(int startTimeFrame)
  {
    this.startTimeFrame = startTimeFrame;
  }
  public String getStartTimeFrameString() { return String.valueOf(getStartTimeFrame()); }
  /**
   * Formats startDate in the locale's MEDIUM date style, the same style parseDate accepts, or
   * returns null before any start date exists.
   */
  public String getStartDateString()
  {
    if(startDate == null)
    {
      return null;
    }
    DateFormat f = DateFormat.getDateInstance(DateFormat.MEDIUM, getLocale());
    return f.format(startDate.getTime());
  }
  /**
   * A null or blank string resets startDate to the rounded current time. Otherwise the parsed day
   * replaces the year, month and day of the existing startDate, keeping its zone and time fields.
   */
  public void setStartDateString(String date) throws ParseException
  {
    if(date == null || date.trim().equals(""))
    {
      setDefaultStartTime();
      return;
    }
      
    // This calendar uses the default zone, the same zone DateFormat parsed in, so the fields read
    // back are the day that was typed.
    Calendar cal = new java.util.GregorianCalendar();
    cal.setTime(parseDate(date));
    // startDate must already exist, created by setTimeZone or an earlier blank call.
    startDate.set(Calendar.YEAR, cal.get(Calendar.YEAR));
    startDate.set(Calendar.MONTH, cal.get(Calendar.MONTH));
    startDate.set(Calendar.DATE, cal.get(Calendar.DATE));
	
  }
  /**
   * Parses with the locale's MEDIUM date format; a ParseException reaches the caller unchanged.
   */
  protected Date parseDate(String date) throws ParseException
  {
    try {
    DateFormat f = DateFormat.getDateInstance(DateFormat.MEDIUM, getLocale());
    
      return f.parse(date);
    }
    catch(ParseException e)
    {
      throw e;
    }
  }
  public int getStartHour() { return startHour; }
  public void setStartHour(int hour) 
  {
    this.startHour = hour; 
  }
  public int getStartMinute() { return startMinute; }
  public void setStartMinute(int minute) { this.startMinute = minute; }
  public int getStartSecond() { return startSecond; }
  public void setStartSecond(int second) { this.startSecond = second; }
  public int getStartDayTimeFrame() { return startDayTimeFrame; }
  /**
   * Builds the input hint from the DATE_INPUT_TIP_CUSTOM message, using today's date in the MEDIUM
   * style as the example.
   */
  public String getStartDateTip()
  {
    ResourceBundle srb = ResourceBundle.getBundle(((sdkUiMsgClass == null) ? sdkUiMsgClass = classForName("oracle.sysman.emSDK.eml.SDKUIMsg") : sdkUiMsgClass).getName(), getLocale());
    DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM, getLocale());
    return MessageFormat.format(srb.getString("DATE_INPUT_TIP_CUSTOM"), new Object[] {df.format(new java.util.Date())});    
  }
  public void setStartDayTimeFrame(int timeFrame) 
  {
    this.startDayTimeFrame = timeFrame; 
  }
  public String getStartDayTimeFrameString() { return String.valueOf(getStartDayTimeFrame()); }
  
  // duration info
  public int getDurationType() { return durationType; }
  public String getDurationTypeString() { return String.valueOf(durationType); }
  public void setDurationType(int durationType) 
  {
    this.durationType = durationType; 
  }
  public String getDuration() { return duration; }
  public void setDuration(String duration) { this.duration = duration; }
  /**
   * Returns -1 when the duration is infinite, blank or not an integer. Otherwise it finds the unit
   * label's position in durationUnits, falls back to SECONDS when no label matches, and scales the
   * number. For example, "2" with the HOURS label gives 2*60*60 = 7200.
   */
  public int getDurationInSeconds() 
  { 
    int durationTime = -1; 
    String duration = getDuration();
    if(duration != null && !duration.trim().equals("") && getDurationType() == FINITE)
    {
      duration = duration.trim();
      String durationUnitID = durationUnitIDs[0];
      String durationUnit = getDurationUnit();
      if(durationUnit != null)
      {
	    for(int i = 0; i < durationUnits.length; i++)
	    {
	      if(durationUnit.trim().equals(durationUnits[i].trim()))
	      {
    	    durationUnitID = durationUnitIDs[i];
    	    break;
	      }
	    }
      } 
      try
      {
        // If parsing throws, durationTime keeps its -1. The scaling uses int arithmetic, so very
        // large day counts exceed the int range.
        durationTime = Integer.parseInt(duration);      
        if(durationUnitID.equals("MINUTES"))
        {
          durationTime *= 60;    
        }
        else if(durationUnitID.equals("HOURS"))
        {
          durationTime = durationTime * 60 * 60;    
        }
        else if(durationUnitID.equals("DAYS"))
        {
          durationTime = durationTime * 60 * 60 * 24;    
        }
      }
      catch(NumberFormatException e) 
      {
        if(s_log.isDebugEnabled())
        {
          s_log.debug("Error thrown " + e.toString());
        }
      }
    }
    return durationTime; 
  }
  /**
   * An unset unit defaults to the localized SECONDS label and is stored, so later calls return
   * that label.
   */
  public String getDurationUnit() 
  { 
    if(durationUnit == null)
    {
      ResourceBundle rb = ResourceBundle.getBundle(((queueScheduleMsgClass == null) ? queueScheduleMsgClass = classForName("oracle.sysman.db.rsc.streams.QueueScheduleMsg") : queueScheduleMsgClass).getName(), locale);
      durationUnit = rb.getString(durationUnitIDs[0]); 
    }
    return durationUnit; 
  }
  public void setDurationUnit(String unit) { this.durationUnit = unit; }
  
  // next time info
  public int getNextTimeExpType() { return nextTimeExpType; }
  public void setNextTimeExpType(int nextTimeExpType) 
  { 
    this.nextTimeExpType = nextTimeExpType;     
  }
  public String getNextTimeExpTypeString() { return String.valueOf(getNextTimeExpType()); }
  public String getRepeatFrequency() { return repeatFrequency; }
  public void setRepeatFrequency(String repeatFrequency) 
  {
    this.repeatFrequency = repeatFrequency;    
  }
  public String getAdvExpression() { return advExpression; }
  public void setAdvExpression(String advExpression) { this.advExpression = advExpression; }
  
  // latency info
  public String getLatency() { return latency; }
  public void setLatency(String latency) {
    this.latency = latency;
  }
  /**
   * Parses the trimmed latency as a whole number of seconds. Blank or non-numeric text gives 60,
   * the same as the field's default; latencyUnit plays no part.
   */
  public int getLatencyInSeconds()
  {
    int latencyInSecs = 60;
    if(latency != null && !latency.trim().equals(""))
    {
      try
      {
        latencyInSecs = Integer.parseInt(latency.trim());
      }
      catch(NumberFormatException e)  
      {
        if(s_log.isDebugEnabled())
        {
          s_log.debug("Error thrown " + e.toString());
        }
      }
    }
    return latencyInSecs;
  }
  public String getLatencyUnit() { return latencyUnit; }
  public void setLatencyUnit(String unit) { this.latencyUnit = unit; }
  
  // choices for the start time
  public String[] getHours() { return hours; }
  public String[] getMinutes() { return minutes; }
  public String[] getSeconds() { return seconds; }
  
  // for calendar string
  public String getStartTimeExpForCreate() throws ParseException
  {
	if(getStartTimeFrame() == IMMEDIATELY)
	{
	  return "SYSDATE";
	}
	StringBuffer startTimeExp = new StringBuffer("to_date(");
	int startDay = startDate.get(Calendar.DATE);
	int startMonth = startDate.get(Calendar.MONTH);
	int startYear = startDate.get(Calendar.YEAR);
	int startHour = getStartHour();
	int startMinute = getStartMinute();
	int startSecond = getStartSecond();
	int startTimeFrame = getStartDayTimeFrame();
	String startTimeFrameStr = null;
	if(startTimeFrame == AM)
	{
	  startTimeFrameStr = "AM";
	}
	else
	{
	  startTimeFrameStr = "PM";
	}
	// Calendar.MONTH counts from zero, hence the +1. Numbers are not zero-padded: hour 3, minute
	// 7, second 5 with PM gives "3.7.5 PM" inside the literal, read with the mask 'MM/DD/YYYY
	// HH.MI.SS AM'.
	startTimeExp = startTimeExp.append((new StringBuffer()).append("'").append(String.valueOf(startMonth + 1)).append("/").append(String.valueOf(startDay)).append("/").append(String.valueOf(startYear)).append(" ").append(String.valueOf(startHour)).append(".").append(String.valueOf(startMinute)).append(".").append(String.valueOf(startSecond)).append(" ").append(startTimeFrameStr).append("'").append(",'MM/DD/YYYY HH.MI.SS AM')").toString());
    return startTimeExp.toString();    	
  }
  
  /**
   * Same as getStartTimeExpForCreate, but the hour is converted to the 24-hour clock and the HH24
   * mask is used, with no meridian text.
   */
  public String getStartTimeExpForCreate24() throws ParseException
  {
    if(getStartTimeFrame() == IMMEDIATELY)
	{
	  return "SYSDATE";
	}
	StringBuffer startTimeExp = new StringBuffer("to_date(");
	int startDay = startDate.get(Calendar.DATE);
	int startMonth = startDate.get(Calendar.MONTH);
	int startYear = startDate.get(Calendar.YEAR);
	int startHour = getStartHour();
	int startMinute = getStartMinute();
	int startSecond = getStartSecond();
	int startTimeFrame = getStartDayTimeFrame();
	String startTimeFrameStr = null;
	// convert the 12 hour clock to 24 hours
	if(startTimeFrame == AM)
	{
	  // 12 AM is midnight, so it becomes hour 0; 1 through 11 AM are unchanged.
	  if(startHour == 12)
	  {
		startHour = 0;
	  }
	}
	else 
	{
	  // For PM, 12 stays 12 (noon) and 1 through 11 gain 12, so 3 PM becomes 15. A frame that is
	  // neither AM nor PM leaves the hour as it is.
	  if(startTimeFrame == PM)
	  {
		if(startHour != 12)
		{
		  startHour += 12;
		}
      }	
	}
	startTimeExp = startTimeExp.append((new StringBuffer()).append("'").append(String.valueOf(startMonth + 1)).append("/").append(String.valueOf(startDay)).append("/").append(String.valueOf(startYear)).append(" ").append(String.valueOf(startHour)).append(".").append(String.valueOf(startMinute)).append(".").append(String.valueOf(startSecond)).append(" ").append("'").append(",'MM/DD/YYYY HH24.MI.SS')").toString());
    return startTimeExp.toString();    	   
  }
  
  /**
   * Builds the next-run expression and returns null when the duration is infinite or the needed
   * text is blank. ADVANCED returns the typed expression. SIMPLE converts the frequency to seconds
   * and divides by 86400, since Oracle date arithmetic counts days. It then subtracts the duration
   * the same way.
   */
  public String getNextTimeForEditCreate()
  {
    if(getDurationType() == INFINITE)
    {
      return null;
    }
    if(getNextTimeExpType() == ADVANCED)
    {
      if(getAdvExpression() == null || getAdvExpression().trim().equals(""))
      {
        return null;
      }
      return getAdvExpression();
    }
	String repeatFreq = getRepeatFrequency();
	String repeatTimeUnit = getRepeatIntervalUnit();
	if(repeatFreq == null || repeatFreq.trim().equals(""))
	{
	  return null;
	}
	if(repeatTimeUnit == null || repeatTimeUnit.trim().equals(""))
	{
	  return null;
	}
	String repeatIntervalID = null;
	if(repeatTimeUnit != null)
	{
	  // The localized unit is turned back into an ID by position, so repeatIntervals must already
	  // be loaded through getRepeatIntervals.
	  for(int i = 0; i < repeatIntervals.length; i++)
	  {
	    if(repeatTimeUnit.equals(repeatIntervals[i]))
	    {
		  repeatIntervalID = repeatIntervalIDs[i];
    	  break;
	    }
      }
    }
	String retString = null;
	// BigDecimal accepts decimal text and normalizes surrounding spaces, so " 1.5 " becomes "1.5".
	// Non-numeric text throws NumberFormatException out of this method.
	String frequency = new BigDecimal(repeatFreq.trim()).toString();
	if(repeatIntervalID.equals("BY_MINUTES"))
	{
	  if(frequency != null && !frequency.trim().equals(""))
	  {
        frequency = "(" + frequency + "*60)";     
	  }		
	}
	else if(repeatIntervalID.equals("BY_HOURS"))
	{
	  if(frequency != null && !frequency.trim().equals(""))
	  {
        frequency = "(" + frequency + "*60*60)";     
	  }	
	}
	else if(repeatIntervalID.equals("BY_DAYS"))
	{
	  if(frequency != null && !frequency.trim().equals(""))
	  {
        frequency = "(" + frequency + "*60*60*24)";     
	  }	
	}
	// BY_SECONDS falls through with the frequency unscaled. For example, 2 hours gives "SYSDATE +
	// (2*60*60)/86400".
	if(frequency != null && !frequency.trim().equals(""))
	{
      retString = "SYSDATE + " + frequency + "/86400";	
	}
	// The duration type is FINITE here, but a blank or non-numeric duration still yields -1. In
	// that case nothing is subtracted; otherwise 30 minutes appends " - 1800/86400".
	int duration = getDurationInSeconds();
	if(duration != -1)
	{
	  retString = retString + " - " + String.valueOf(duration) + "/86400";
	}
	return retString;
  }
   
  // for localization
  public Locale getLocale() { return locale; }
  public void setLocale(Locale locale) { this.locale = locale; }
  /**
   * Localizes the repeat interval IDs once, in ID order, with the bundle for the locale current at
   * first call.
   */
  public String [] getRepeatIntervals() 
  { 
    if(repeatIntervals == null)
    {
      repeatIntervals = new String[repeatIntervalIDs.length]; 
      ResourceBundle rb = ResourceBundle.getBundle(((queueScheduleMsgClass == null) ? queueScheduleMsgClass = classForName("oracle.sysman.db.rsc.streams.QueueScheduleMsg") : queueScheduleMsgClass).getName(), locale);
      for(int i = 0; i < repeatIntervalIDs.length; i++)
      {
        repeatIntervals[i] = rb.getString(repeatIntervalIDs[i]);
      }
    }
    return repeatIntervals; 
  }
  /**
   * A replacement array must keep the ID order, since getNextTimeForEditCreate maps labels to IDs
   * by index.
   */
  public void setRepeatIntervals(String[] repeatIntervals) { this.repeatIntervals = repeatIntervals; }
  /**
   * Localizes the duration unit IDs once, in ID order; getDurationInSeconds depends on this array
   * being present.
   */
  public String [] getDurationUnits() 
  { 
    if(durationUnits == null)
    {
      ResourceBundle rb = ResourceBundle.getBundle(((queueScheduleMsgClass == null) ? queueScheduleMsgClass = classForName("oracle.sysman.db.rsc.streams.QueueScheduleMsg") : queueScheduleMsgClass).getName(), locale);
      durationUnits = new String[durationUnitIDs.length]; 
      for(int i = 0; i < durationUnitIDs.length; i++)
      {
        durationUnits[i] = rb.getString(durationUnitIDs[i]);
      }
    }
    return durationUnits; 
  }
  public void setDurationUnits(String[] durationUnits) { this.durationUnits = durationUnits; }
  /**
   * A null or blank unit is replaced by the localized BY_SECONDS label and stored.
   */
  public String getRepeatIntervalUnit() 
  {     
    if(repeatIntervalUnit == null || repeatIntervalUnit.trim().equals(""))
    {
      ResourceBundle rb = ResourceBundle.getBundle(((queueScheduleMsgClass == null) ? queueScheduleMsgClass = classForName("oracle.sysman.db.rsc.streams.QueueScheduleMsg") : queueScheduleMsgClass).getName(), locale);
      repeatIntervalUnit = rb.getString(repeatIntervalIDs[0]);
    }
    return repeatIntervalUnit; 
  }
  public void setRepeatIntervalUnit(String repeatIntervalUnit) { this.repeatIntervalUnit = repeatIntervalUnit; }
  
  // for edit start date string
  public String getStartTimeForEditString()
  {
    if(fullStartTimeString == null && startDateForEdit != null)
    {
      DateFormat f = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, getLocale());
      GregorianCalendar calendar = new GregorianCalendar();
      calendar.setTime(startDateForEdit);
      if(startTimeForEdit != null && !startTimeForEdit.trim().equals(""))
      {
        String time = startTimeForEdit.trim();
        StringTokenizer tokenizer = new StringTokenizer(time, ":");
        if(tokenizer.hasMoreTokens())
        {
          String hour = tokenizer.nextToken();
          // Calendar.HOUR is the 12-hour field, so the AM/PM setting from startDateForEdit is
          // kept. Non-numeric pieces throw NumberFormatException.
          calendar.set(Calendar.HOUR, Integer.parseInt(hour));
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
      fullStartTimeString = f.format(calendar.getTime());
    }
    return fullStartTimeString;
  }
  public void setStartDateForEdit(Date startDate)
  {
    this.startDateForEdit = startDate;
  }
  public void setStartTimeForEdit(String startTimeForEdit)
  {
    this.startTimeForEdit = startTimeForEdit;
  }
  /**
   * Compares names, queue name, schema, next-time settings, duration and latency. A null value and
   * a blank one count as equal. This object's value is trimmed before it is compared with the
   * other object's value as stored.
   */
  public boolean equals(Object obj)
  {
    // compares all the fields but the start date and timezone
    if(obj instanceof ScheduleAttributes)
    {
      ScheduleAttributes otherAttr = (ScheduleAttributes)obj;
      if(getName() == null)
      {
        if(otherAttr.getName() != null)
        {
          return false;
        }
      }
      else if(!getName().trim().equals(otherAttr.getName()))
      {
        return false;
      }
      if(getQName() == null)
      {
        if(otherAttr.getQName() != null)
        {
          return false;
        }
      }
      else if(!getQName().trim().equals(otherAttr.getQName()))
      {
        return false;
      }
      if(getSchema() == null)
      {
        if(otherAttr.getSchema() != null)
        {
          return false;
        }
      }
      else if(!getSchema().trim().equals(otherAttr.getSchema()))
      {
        return false;
      }
      if(getNextTimeExpType() != otherAttr.getNextTimeExpType())
      {
        return false;
      }
      // SIMPLE schedules compare unit and frequency only; ADVANCED schedules compare only the
      // expression.
      if(getNextTimeExpType() == SIMPLE)
      {
        // getRepeatIntervalUnit substitutes the localized BY_SECONDS label when unset, so an unset
        // unit equals an explicit seconds label in the same locale.
        if(getRepeatIntervalUnit() == null || getRepeatIntervalUnit().trim().equals(""))
        {
          if(otherAttr.getRepeatIntervalUnit() != null && !otherAttr.getRepeatIntervalUnit().trim().equals(""))
          {
            return false;
          }
        }
        else
        {
          if(!getRepeatIntervalUnit().trim().equals(otherAttr.getRepeatIntervalUnit()))
          {
            return false;
          }
        }
        if(getRepeatFrequency() == null || getRepeatFrequency().trim().equals(""))
        {
          if(otherAttr.getRepeatFrequency() != null && !otherAttr.getRepeatFrequency().trim().equals(""))
          {
            return false;
          }
        }
        else
        {
          if(!getRepeatFrequency().trim().equals(otherAttr.getRepeatFrequency()))
          {
            return false;
          }
        }
      }
      else // advanced
      {
        if(getAdvExpression() == null || getAdvExpression().trim().equals(""))
        {
          if(otherAttr.getAdvExpression() != null && !otherAttr.getAdvExpression().trim().equals(""))
          {
            return false;
          }
        }
        else
        {
          if(!getAdvExpression().trim().equals(otherAttr.getAdvExpression()))
          {
            return false;
          }
        }     
      }
      if(getDurationType() != otherAttr.getDurationType())
      {
        return false;
      }
      // Duration text and unit are compared only for finite schedules, so two infinite schedules
      // match whatever their stored durations.
      if(getDurationType() == FINITE)
      {
        if(getDuration() == null || getDuration().trim().equals(""))
        {
          if(otherAttr.getDuration() != null && !otherAttr.getDuration().trim().equals(""))
          {
            return false;
          }
        }
        else
        {
          if(!getDuration().trim().equals(otherAttr.getDuration()))
          {
            return false;
          }
        }
        // getDurationUnit likewise fills in the localized SECONDS label when unset, so an unset
        // unit equals an explicit seconds label.
        if(getDurationUnit() == null || getDurationUnit().trim().equals(""))
        {
          if(otherAttr.getDurationUnit() != null && !otherAttr.getDurationUnit().trim().equals(""))
          {
            return false;
          }
        }
        else
        {
          if(!getDurationUnit().trim().equals(otherAttr.getDurationUnit()))
          {
            return false;
          }
        }        
      }
      if(getLatency() == null || getLatency().trim().equals(""))
      {
        if(otherAttr.getLatency() != null && !otherAttr.getLatency().trim().equals(""))
        {
          return false;
        }
      }
      else
      {
        if(!getLatency().trim().equals(otherAttr.getLatency()))
        {
          return false;
        }
      }    
    }
    return true;
  }
  
  // timezone
  public String getTimeZone() { return timeZone; }
  /**
   * Also resets startDate to the rounded current time in the new zone, dropping any day set
   * earlier, so this must run before setStartDateString.
   */
  public void setTimeZone(String timeZone) 
  { 
    this.timeZone = timeZone; 
	setDefaultStartTime();
  }

    /**
     * Cached bundle classes, filled on first use by the conditional expressions that call
     * classForName.
     */
    static Class queueScheduleMsgClass;
    static Class sdkUiMsgClass;
    
    /**
     * Loads a class by name and rethrows ClassNotFoundException as NoClassDefFoundError, an
     * unchecked Error, so callers need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className); 
        }     catch (ClassNotFoundException e) { 
            throw new NoClassDefFoundError(e.getMessage()); 
        }
    }

    }
