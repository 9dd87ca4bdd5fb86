/*
 * Holds one propagation schedule's settings. Status, start date and times, window, latency, queue
 * and destination are held as strings plus a java.sql.Date, while the propagation name is fixed by
 * the constructor and has no setter. convert rescales a whole-number time amount between seconds,
 * minutes, hours and days.
 */
package oracle.sysman.emo.dist.streams.propagate;

public class PropagateScheduleBean implements Cloneable
{
private String currentStatus = "";
private java.sql.Date startDate  = null;
private String startTime = "";
private String nextTime = "";
private String duration = "";
private String latency = "";
private String schema = "";
private String qName = "";
private String destinationDb = "";
private String propagationName ="";


  /**
   * The only place propagationName is set; the other fields start as "" and startDate as null
   * until their setters run.
   */
  public PropagateScheduleBean(String propagationName)
  {
       this.propagationName =propagationName;
  }
  public String getPropagationName()
  {
    return propagationName;
  }

  public String getCurrentStatus()
  {
    return currentStatus;
  }
  public void setCurrentStatus(String s)
  {
    currentStatus = s;
  }

  public java.sql.Date getStartDate()
  {
    return startDate;
  }
  public void setStartDate(java.sql.Date s)
  {
    startDate = s;
  }

  public String getStartTime()
  {
    return startTime;
  }
  public void setStartTime(String s)
  {
    startTime = s;
  }

  public String getNextTime()
  {
    return nextTime;
  }
  public void setNextTime(String s)
  {
    nextTime = s;
  }

  public String getDuration()
  {
    return duration;
  }
  public void setDuration(String s)
  {
    duration=s;
  }

  public String getLatency()
  {
     return latency;
  }
  public void setLatency(String s)
  {
    latency=s;
  }

  public String getSchema()
  {
    return schema;
  }
  public void setSchema(String s)
  {
      schema=s;
  }

  public String getQName()
  {
      return qName;
  }
  public void setQName(String s)
  {
      qName=s;
  }

  public String getDestinationDb()
  {
      return destinationDb;
  }

  public void setDestinationDb(String s)
  {
      destinationDb = s;
  }

  public String convert(String time, String from,String to)
  {
      // Goes through seconds: the value is scaled up from the 'from' unit, then divided down to
      // the 'to' unit with integer division, so fractions are cut off. For example,
      // convert("90","M","H") gives 5400 seconds and then "1". Unit codes are the case-sensitive
      // "S", "M", "H" and "D", and an unknown code is treated as seconds. A non-numeric time
      // throws NumberFormatException and a null unit throws NullPointerException. Day values above
      // about 10^14 overflow the long without an error.
      long t = Long.parseLong(time);
      long tsec = t;
  // 1. Get parameter time into seconds.
      if(from.equals("S"))
      {
          tsec= t;
      }
      else if(from.equals("M"))
      {
          tsec= t*60;
      }
      else if(from.equals("H"))
      {
          tsec= t * 60*60;
      }
      else if(from.equals("D"))
      {
          tsec= t * 60*60*24;
      }

// 2.  Get seconds into the 'to' unit.
      long toTime = tsec;

      if(to.equals("S"))
      {
          toTime = tsec;
      }
      else if(to.equals("M"))
      {
          toTime=tsec/60;
      }
      else if(to.equals("H"))
      {
          toTime=tsec/3600;
      }
      else if(to.equals("D"))
      {
          toTime=tsec/86400;
      }
      return String.valueOf(toTime);
  }

}
