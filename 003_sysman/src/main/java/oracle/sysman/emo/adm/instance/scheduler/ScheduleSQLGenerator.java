/*
 * Builds PL/SQL anonymous blocks that call sys.dbms_scheduler to create a schedule or to change an
 * existing one, returning SQL text without running it. getCreateSQL reads the schedule bean of the
 * current attributes and picks create_schedule or create_event_schedule by event schedule type,
 * then appends start date, end date, comments and the qualified name. getEditSQLs compares current
 * attributes with original ones and emits a set_attribute or set_attribute_null call, through the
 * getAttrSQL and getAttrNullSQL helpers, for each value that differs. All edits share one
 * BEGIN/END block. getEditSQLs also writes into the current attributes, blanking fields of the
 * unchosen type and storing the expressions it compares.
 */
package oracle.sysman.emo.adm.instance.scheduler;

import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

public class ScheduleSQLGenerator extends DBObjectSQLGenerator
{

  /**
   * Factory method to retrieve a schedule SQL generator.
   *
   * @return     The ScheduleSQLGenerator object
   */
  public static ScheduleSQLGenerator getSQLGenerator()
  {
    return (new ScheduleSQLGenerator());
  }

  /**
   * Each optional named parameter ends with ",\n" and schedule_name is appended last without a
   * comma, so the argument list closes correctly whichever optional parameters were skipped.
   */
  public String getCreateSQL(BaseAdminObject object)
  {
    StringBuffer strbuf = new StringBuffer();
    Schedule sch = (Schedule)object;
    ScheduleAttributes attributes = (ScheduleAttributes)sch.getCurrentAttributes();

    strbuf.append("BEGIN\n");

    if ("standard".equals(attributes.m_scheduleBean.getEventScheduleTypeSB()))
    {
      strbuf.append("  sys.dbms_scheduler.create_schedule( \n");
      // For a repeating standard schedule, repeat_interval is written only when getScheduleExpr
      // yields a non-empty string; a one-time schedule passes an explicit null instead.
      if (!"oneTimeOnly".equals(attributes.m_scheduleBean.getRepeatTypeSB()))
      {
        String rexpr = "";
        try
        {
          rexpr = attributes.m_scheduleBean.getScheduleExpr();
          if (rexpr != null && !rexpr.equals(""))
          {
            // Free-text values placed inside single-quoted literals go through
            // BeanUtils.escapeQuote throughout this class.
            strbuf.append("     repeat_interval => '" + BeanUtils.escapeQuote(rexpr) + "',\n");
          }
        }
        catch (SQLException e) {}
      }
      else
      {
        strbuf.append("     repeat_interval => null,\n");
      }
    }
    else if ("useEvent".equals(attributes.m_scheduleBean.getEventScheduleTypeSB()))
    {
      strbuf.append("  sys.dbms_scheduler.create_event_schedule( \n");
      String eventCondition = "";
      eventCondition = attributes.m_scheduleBean.getScheduleEventConditionExpr();
      if (eventCondition != null && !eventCondition.equals(""))
      {
        strbuf.append("     event_condition => '" + BeanUtils.escapeQuote(eventCondition) + "',\n");
      }
      else
      {
        strbuf.append("     event_condition => null,\n");
      }

      String queueSpec = "";
      String agentName = "";
      queueSpec = attributes.m_scheduleBean.getScheduleQueueSpecExpr();
      agentName = attributes.m_scheduleBean.getScheduleEventAgent();
      // Queue spec and agent share one quoted literal, joined by a comma: queue "q1" with agent
      // "a1" gives queue_spec => 'q1,a1'. The agent is dropped when the queue spec is empty.
      if (queueSpec != null && !queueSpec.equals(""))
      {
        strbuf.append("     queue_spec => '" + BeanUtils.escapeQuote(queueSpec));
        if (agentName != null && !agentName.equals(""))
        {
          strbuf.append(",");
          strbuf.append(BeanUtils.escapeQuote(agentName));
        }
        strbuf.append("',\n");
      }
      else
      {
        strbuf.append("     queue_spec => null,\n");
      }

    }
    else if ("ical".equals(attributes.m_scheduleBean.getEventScheduleTypeSB()))
    {
      strbuf.append("  sys.dbms_scheduler.create_schedule( \n");
      String rexpr = "";
      rexpr = attributes.m_scheduleBean.getIcalExpr();
      if (rexpr != null && !rexpr.equals(""))
      {
        strbuf.append("     repeat_interval => '" + BeanUtils.escapeQuote(rexpr) + "',\n");
      }
      else
      {
        strbuf.append("     repeat_interval => null,\n");
      }
    }

    // Start dates are appended without quotes, so the bean strings must already be SQL
    // expressions. "later" writes one only when non-empty; any other schedule type always uses the
    // immediate start date.
    if ("later".equals(attributes.m_scheduleBean.getScheduleTypeSB()))
    {
      String startDate = attributes.m_scheduleBean.getStartTIMESTAMPTZStr();
      if (startDate != null && !startDate.equals(""))
      {
        strbuf.append("     start_date => " + startDate + ",\n");
      }
    }
    else
    {
      String startDate = attributes.m_scheduleBean.getImmediateStartDate();
      strbuf.append("     start_date => " + startDate + ",\n");
    }

    // An end date is written only for the "custom" repeat-until type.
    if ("custom".equals(attributes.m_scheduleBean.getRepeatUntilTypeSB()))
    {
      String endDate = attributes.m_scheduleBean.getEndTIMESTAMPTZStr();
      if (endDate != null && !endDate.equals(""))
      {
        strbuf.append("     end_date => " + endDate + ",\n");
      }
    }

    String comment = sch.getComments();
    if (comment != null && !comment.equals(""))
    {
      strbuf.append("     comments => '" + BeanUtils.escapeQuote(comment) + "',\n");
    }

    // Schema and name are each passed through addQuotes and joined as schema.name inside one
    // quoted literal.
    strbuf.append("     schedule_name => '" + BeanUtils.addQuotes(sch.getSchemaName()) + "." + 
	          BeanUtils.addQuotes(sch.getName()) + "');\n");
    strbuf.append("END;\n");

    return (strbuf.toString());

  }


  /**
   * The value slot has no surrounding quotes, so callers quote string literals themselves (as
   * getEditSQLs does with escapeQuote), while date expressions pass through raw.
   */
  public String getAttrSQL(BaseAdminObject object, String attrName, String attrVal)
  {
      Schedule obj = (Schedule)object;

      String[] bindings = new String[3];
      bindings[0] = BeanUtils.addQuotes(obj.getSchemaName()) + "." + BeanUtils.addQuotes(obj.getName());
      bindings[1] = attrName;
      bindings[2] = attrVal;
      return (doSubs("  sys.dbms_scheduler.set_attribute( name => '%s', attribute => '%s', value => %s); \n", bindings));
  }

 /**
  * Two-value form; getEditSQLs uses it for event_spec, with the event condition as value and queue
  * spec plus optional agent as value2.
  */
 public String getAttrSQL(BaseAdminObject object, String attrName, String attrVal, String attrVal2)
  {
      Schedule obj = (Schedule)object;

      String[] bindings = new String[4];
      bindings[0] = BeanUtils.addQuotes(obj.getSchemaName()) + "." + BeanUtils.addQuotes(obj.getName());
      bindings[1] = attrName;
      bindings[2] = attrVal;
      bindings[3] = attrVal2;
      return
            (doSubs("  sys.dbms_scheduler.set_attribute( name => '%s', attribute => '%s', value => %s, value2 => %s); \n",
                  bindings));
  }

  public String getAttrNullSQL(BaseAdminObject object, String attrName)
  {
      Schedule obj = (Schedule)object;

      String[] bindings = new String[2];
      bindings[0] = BeanUtils.addQuotes(obj.getSchemaName()) + "." + BeanUtils.addQuotes(obj.getName());
      bindings[1] = attrName;      
      return
            (doSubs("  sys.dbms_scheduler.set_attribute_null( name => '%s', attribute => '%s'); \n",
                   bindings));
  }


  /**
   * Returns a Vector holding a single block, or null when no attribute differs, so callers must
   * check for null before use.
   */
  public Vector getEditSQLs(BaseAdminObject object)
  {

    Vector stmts = new Vector();
    StringBuffer strbuf = new StringBuffer();
    Schedule obj = (Schedule)object;
    ScheduleAttributes curAttributes = (ScheduleAttributes)obj.getCurrentAttributes();
    ScheduleAttributes origAttributes = (ScheduleAttributes)obj.getOriginalAttributes();

    if ("useEvent".equals(curAttributes.m_scheduleBean.getEventScheduleTypeSB()))
    {
      // Blanking the current bean's repeat type here, and the event fields in the standard branch,
      // leaves the bean holding only fields of the chosen schedule type.
      curAttributes.m_scheduleBean.setRepeatTypeSB("");
      /*
      * When a queue spec is given, a null agent name or condition is
      * treated as an empty string so that the comparison with the
      * original values works.
      */
      String queueSpec = curAttributes.m_scheduleBean.getScheduleQueueSpecExpr();
      boolean isSecure = curAttributes.m_scheduleBean.getIsSecure();
      String agentName = curAttributes.m_scheduleBean.getScheduleEventAgent();
      String condition = curAttributes.m_scheduleBean.getScheduleEventConditionExpr();
      if (queueSpec != null && !queueSpec.equals(""))
      {
        // Nulls become "" so equals can be called on them; the original side may still be null,
        // which then counts as a change.
        if (agentName == null)
          agentName = "";
        if (condition == null)
          condition = "";
        // Any difference among queue spec, agent and condition produces one event_spec call
        // carrying all three.
        if (!queueSpec.equals(origAttributes.m_scheduleBean.getScheduleQueueSpecExpr()) ||
            !agentName.equals(origAttributes.m_scheduleBean.getScheduleEventAgent()) ||
            !condition.equals(origAttributes.m_scheduleBean.getScheduleEventConditionExpr()))

        {
          // The agent is appended only when the bean is secure and the agent is non-blank. Queue
          // "q1", agent "a1" gives value2 'q1,a1' when secure and 'q1' otherwise.
          if (isSecure && agentName != null && !agentName.trim().equals(""))
          {
            agentName = "," + agentName;
          }
          else
          {
            agentName = "";
          }
          strbuf.append(getAttrSQL(object,
                     "event_spec",
                     "'" + BeanUtils.escapeQuote(condition) + "'",
                     "'" + BeanUtils.escapeQuote(queueSpec + agentName) + "'"));
        }
      }
      else
      {
        // Clearing the queue spec resets event_spec only if the original had one.
        if ((origAttributes.m_scheduleBean.getScheduleQueueSpecExpr() != null) && 
            (!origAttributes.m_scheduleBean.getScheduleQueueSpecExpr().equals("")))
          strbuf.append(getAttrNullSQL(object, "event_spec"));
      }
    }
    else if ("standard".equals(curAttributes.m_scheduleBean.getEventScheduleTypeSB()))
    {
      curAttributes.m_scheduleBean.setScheduleQueueSpecExpr("");
      curAttributes.m_scheduleBean.setScheduleEventAgent("");
      curAttributes.m_scheduleBean.setScheduleEventConditionExpr("");

      String cRepeatType = curAttributes.m_scheduleBean.getRepeatTypeSB();
      String oRepeatType = origAttributes.m_scheduleBean.getRepeatTypeSB();
      // Switching to one-time clears repeat_interval only when the previous repeat type differed;
      // staying one-time emits nothing.
      if ("oneTimeOnly".equals(cRepeatType))
      {
        if (!cRepeatType.equals(oRepeatType))
        {
          strbuf.append(getAttrNullSQL(object, "repeat_interval"));
        }
      }
      else
      {
        try
        {
          // The expression is stored on the current attributes so it can be compared with the
          // original's m_rExpr.
          curAttributes.m_rExpr = curAttributes.m_scheduleBean.getScheduleExpr();
        }
        catch (SQLException e) {}
        if (curAttributes.m_rExpr != null && !curAttributes.m_rExpr.equals(""))
        {
          // This comparison ignores case, whereas the iCal branch below compares exactly with
          // equals.
          if (!curAttributes.m_rExpr.equalsIgnoreCase(origAttributes.m_rExpr))
          {
            strbuf.append(getAttrSQL(object, "repeat_interval", "'" + BeanUtils.escapeQuote(curAttributes.m_rExpr) + "'"));
          }
        }
        else
        {
          if ((origAttributes.m_rExpr != null) && (!origAttributes.m_rExpr.equals("")))
            strbuf.append(getAttrNullSQL(object, "repeat_interval"));
        }
      }
    }
    else if ("ical".equals(curAttributes.m_scheduleBean.getEventScheduleTypeSB()))
    {
      String curExpr = curAttributes.m_scheduleBean.getIcalExpr();
      String origExpr = origAttributes.m_scheduleBean.getIcalExpr();

      if (curExpr != null && !curExpr.equals(""))
      {
        if (!curExpr.equals(origExpr))
        {
          strbuf.append(getAttrSQL(object, "repeat_interval", "'" + BeanUtils.escapeQuote(curExpr) + "'"));
        }
      }
      else
      {
        if ((origExpr != null) && (!origExpr.equals("")))
          strbuf.append(getAttrNullSQL(object, "repeat_interval"));
      }
    }


    String cScheduleType = curAttributes.m_scheduleBean.getScheduleTypeSB();
    String oScheduleType = origAttributes.m_scheduleBean.getScheduleTypeSB();
    // The start expression is stored on the current attributes before comparison, mirroring
    // m_rExpr above.
    curAttributes.m_startDateExpr = curAttributes.m_scheduleBean.getStartTIMESTAMPTZStr();
    // For "now", start_date is set to the immediate start only when the schedule type changed;
    // otherwise the stored expression is compared, and an emptied one clears start_date if the
    // original had a value.
    if ("now".equals(cScheduleType))
    {
      if (!cScheduleType.equals(oScheduleType))
      {
        String startDate = curAttributes.m_scheduleBean.getImmediateStartDate(); 
        strbuf.append(getAttrSQL(object, "start_date", startDate));
      }
    }
    else
    {
      if (curAttributes.m_startDateExpr != null && !curAttributes.m_startDateExpr.equals(""))
      {
        if (!curAttributes.m_startDateExpr.equals(origAttributes.m_startDateExpr))
        {
          strbuf.append(getAttrSQL(object, "start_date", curAttributes.m_startDateExpr));
        }
      }
      else
      {
          if ((origAttributes.m_startDateExpr != null) && (!origAttributes.m_startDateExpr.equals("")))
            strbuf.append(getAttrNullSQL(object, "start_date"));
      }
    }



    String cRepeatUntilType = curAttributes.m_scheduleBean.getRepeatUntilTypeSB();
    String oRepeatUntilType = origAttributes.m_scheduleBean.getRepeatUntilTypeSB();
    curAttributes.m_endDateExpr = curAttributes.m_scheduleBean.getEndTIMESTAMPTZStr();    
    // "indefinite" clears end_date only on a switch from another repeat-until type; other types
    // compare expressions like start_date.
    if ("indefinite".equals(cRepeatUntilType))
    {
      if (!cRepeatUntilType.equals(oRepeatUntilType))
      {
        strbuf.append(getAttrNullSQL(object, "end_date"));
      }
    }
    else
    {
      if (curAttributes.m_endDateExpr != null && !curAttributes.m_endDateExpr.equals(""))
      {
        if (!curAttributes.m_endDateExpr.equals(origAttributes.m_endDateExpr))
        {
          strbuf.append(getAttrSQL(object, "end_date", curAttributes.m_endDateExpr));
        }
      }
      else
      {
        if ((origAttributes.m_endDateExpr != null) && (!origAttributes.m_endDateExpr.equals("")))
          strbuf.append(getAttrNullSQL(object, "end_date"));
      }
    }

    // Edits read comments from m_comments on the attributes, while creation reads them from the
    // schedule's getComments.
    if (curAttributes.m_comments != null && !curAttributes.m_comments.equals(""))
    {
      if (!curAttributes.m_comments.equals(origAttributes.m_comments))
      {
        strbuf.append(getAttrSQL(object, "comments", "'" + BeanUtils.escapeQuote(curAttributes.m_comments) + "'"));
      }
    }
    else
    {
      if ((origAttributes.m_comments != null) && (!origAttributes.m_comments.equals("")))
        strbuf.append(getAttrNullSQL(object, "comments"));
    }
    if (strbuf.length() > 0)
    {
      // Wrapping happens only after every call is collected, so all edits run together as one
      // anonymous block.
      strbuf.insert(0, "BEGIN\n");
      strbuf.append("END;\n");
      stmts.addElement(strbuf.toString());
    }
    else
    {
      stmts = null;
    }
    return stmts;
  }

  public Vector getDropSQLs(DBObject object)
  {
    return null;
  }
}
