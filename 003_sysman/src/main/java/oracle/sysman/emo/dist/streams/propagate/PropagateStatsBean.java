/*
 * Carries one propagation's statistics for a view page: queue counters, propagation totals and
 * averages, and failure and session data. All of these are held as strings that start empty,
 * alongside a display name and a locale. getTitle builds a localized heading by loading a message
 * class by name once, caching it in a static field, and reading a resource bundle for the bean's
 * locale. setLocale therefore has to run before getTitle.
 */
package oracle.sysman.emo.dist.streams.propagate;

import java.util.Locale;
import java.util.ResourceBundle;

public class PropagateStatsBean
{

/**
 * Default kept only by the no-argument constructor; the one-argument constructor replaces it
 * through setName.
 */
private String name = "STRM_PROPAGATE";
/**
 * Counters are kept as text rather than numbers, so a placeholder such as 'n/a' can be stored as
 * readily as a count; "" means the value was never set.
 */
private String   waiting="";
private String   ready="";
private String   expired="";
private String   totalWaitTime ="";
private String   avgWaitTime ="";
private String   mesgCount="";
private String   spilledMsg="";

private String   messagesPropagated = "";
private String   bytesPropagated ="";
private String   totalPropagationTime ="";
private String   maxMesg = "";
private String   maxBytes = "";
private String   avgMesg = "";
private String   avgBytes = "";
private String   avgPropagationTime = "";

private String   numOfFailures = "";
private String   lastErrorDate = "";
private String   startTime = "";
private String   processName = "";
private String   sessionID = "";
private String   clusterDBInstance = "";


    /**
     * Stays null until setLocale runs. getTitle passes it to ResourceBundle.getBundle, which
     * throws NullPointerException for a null locale.
     */
    private Locale locale = null;

    /**
     * Shared by all instances and filled lazily by getTitle without locking. Two threads arriving
     * at once may both call loadClass, but Class.forName returns the same Class, so the cached
     * value ends up the same.
     */
    static Class propagateMsgClass;

    public PropagateStatsBean(String name)
    {
       setName(name);
    }

    public void setName(String name)
    {
       this.name = name;
    }

    public String getName()
    {
      return name;
    }

    /**
     * Returns the bundle's VIEW_PROP_STATS text, then ": ", then the bean name, so a bean named
     * prop1 yields "<text>: prop1". A missing bundle or key raises MissingResourceException, and
     * an absent message class raises NoClassDefFoundError from loadClass.
     */
    public String getTitle()
    {
        if(propagateMsgClass == null)
            propagateMsgClass =  loadClass("oracle.sysman.db.rsc.streams.PropagateMsg") ;

        // The bundle base name is the loaded class's name, so getBundle looks up that class, or a
        // properties file of that name, for the locale and falls back along the usual locale
        // chain.
        ResourceBundle rb = ResourceBundle.getBundle(propagateMsgClass.getName(),locale);

        return new StringBuffer(rb.getString("VIEW_PROP_STATS"))
            .append(": ").
                append(getName()).toString();
    }

    public String getNumOfFailures()
    {
        return numOfFailures;
    }

    public void setNumOfFailures(String fail)
    {
        numOfFailures = fail;
    }

    public String getLastErrorDate()
    {
        return lastErrorDate;
    }

    public void setLastErrorDate(String date)
    {
        lastErrorDate = date;
    }

    public String getStartTime()
    {
        return startTime;
    }

    public void setStartTime(String time)
    {
        startTime = time;
    }

     public String getProcessName()
    {
        return processName;
    }

    public void setProcessName(String name)
    {
        processName = name;
    }

     public String getSessionID()
    {
        return sessionID;
    }

    public void setSessionID(String id)
    {
        sessionID = id;
    }

     public String getClusterDBInstance()
    {
        return clusterDBInstance;
    }

    public void setClusterDBInstance(String inst)
    {
        clusterDBInstance = inst;
    }

    public String   getMessagesPropagated()
    {
     return messagesPropagated;
    }

    public void setMessagesPropagated(String messagesPropagated)
    {
      this.messagesPropagated = messagesPropagated;
    }


    public String   getBytesPropagated()
    {
     return bytesPropagated;
    }

    public void setBytesPropagated(String bytesPropagated)
    {
      this.bytesPropagated = bytesPropagated;
    }

    public String   getTotalPropagationTime()
    {
     return totalPropagationTime;
    }

    public void setTotalPropagationTime(String tpt)
    {
     totalPropagationTime = tpt;
    }

    public String   getMaxMesg()
    {
     return maxMesg;
    }
    public String   getAvgMesg()
    {
     return avgMesg;
    }

    public void setMaxMesg(String msg)
    {
      maxMesg = msg;
    }
    public void setAvgMesg(String msg)
    {
      avgMesg = msg;
    }

    public String   getMaxBytes()
    {
     return maxBytes;
    }
    public String   getAvgBytes()
    {
     return avgBytes;
    }

    public void setMaxBytes(String bytes)
    {
      maxBytes = bytes;
    }
    public void setAvgBytes(String bytes)
    {
      avgBytes = bytes;
    }


     public String   getAvgPropagationTime()
    {
     return avgPropagationTime;
    }

    public void setAvgPropagationTime(String time)
    {
     avgPropagationTime = time;
    }


    public String  getWaiting()
    {
      return waiting;
    }

    public void setWaiting(String waiting)
    {
      this.waiting = waiting;
    }
    public String  getReady()
    {
      return ready;
    }

    public void setReady(String ready)
    {
      this.ready = ready;
    }
    public String  getExpired()
    {
      return expired;
    }

    public void setExpired(String expired)
    {
      this.expired = expired;
    }
     public String  getTotalWaitTime()
    {
      return totalWaitTime;
    }

    public void setTotalWaitTime(String totalWaitTime)
    {
      this.totalWaitTime = totalWaitTime;
    }
    public String  getAvgWaitTime()
    {
      return avgWaitTime;
    }

    public void setAvgWaitTime(String avgWaitTime)
    {
      this.avgWaitTime = avgWaitTime;
    }
     public String  getMesgCount()
    {
      return mesgCount;
    }

    public void setMesgCount(String mesgCount)
    {
      this.mesgCount = mesgCount;
    }

    public String  getSpilledMsg()
    {
      return spilledMsg;
    }

    public void setSpilledMsg(String spilledMsg)
    {
      this.spilledMsg = spilledMsg;
    }



  public void setLocale(Locale locale)
  {
    this.locale = locale;
  }

  public Locale getLocale()
  {
    return locale;
  }


  /**
   * Keeps the default name "STRM_PROPAGATE"; the locale still has to be set before getTitle.
   */
  public PropagateStatsBean()
  {
  }

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an unchecked Error, so
     * getTitle declares no exception but a missing class still ends the call. Only the message is
     * carried over, not the cause.
     */
    static Class loadClass(String className)
    {
      try
      {
        return Class.forName(className);
      }
      catch (ClassNotFoundException e)
      {
        throw new NoClassDefFoundError(e.getMessage());
      }
    }
}
