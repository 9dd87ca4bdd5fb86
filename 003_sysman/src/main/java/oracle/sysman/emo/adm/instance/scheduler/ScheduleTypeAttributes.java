package oracle.sysman.emo.adm.instance.scheduler;

/**
 * <p><b>Type:</b> Concrete class</p>
 * <p><b>Description:</b> Schedule specific attributes</p>
 *
 */

public class ScheduleTypeAttributes implements Cloneable
{
  String      m_scheduleType       = "CALENDAR_STRING";
  String      m_scheduleName       = "";
  String      m_windowName         = "";
  String      m_repeatInterval     = "SYSDATE+1";
  String      m_repeatIntervalCal  = "";
  boolean     m_isWindow           = false;
  boolean     m_isWindowGroup      = false;
  String      m_startDate          = "";
  String      m_startDateExpr      = "";
  String      m_endDate            = "";
  String      m_endDateExpr        = "";
  String      m_uiScheduleType     = "1";
  boolean     m_stopWinExit        = false;
  DBScheduleBean m_scheduleBean    = null; 
    
  /**
   * Constructor
   */

  public ScheduleTypeAttributes()
  {  	
     m_scheduleBean = new DBScheduleBean("scheduleForm");
     m_scheduleBean.setShowTimeZone(false);
     m_scheduleBean.setUseAllTimeZones(true); 
  }  

  /**
   * Clones this instance of schedule type attributes, including a copy
   * of the schedule bean.
   *
   * @return Object containing a copy of this schedule type attributes
   */
  public Object clone()
  {
    // super.clone cannot fail here because the class implements Cloneable.
    ScheduleTypeAttributes attr = null;

    try
    {
      attr = (ScheduleTypeAttributes)super.clone();
    }
    catch (CloneNotSupportedException e) {}

    // The bean is cloned separately so the clone and this instance do not share it. This keeps
    // current and original attributes independent. The remaining fields are Strings and booleans.
    attr.m_scheduleBean = (DBScheduleBean)m_scheduleBean.clone();
    
    return (attr);
  }
}
