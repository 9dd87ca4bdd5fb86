/*
 * Create, edit and view build a Schedule, new or read by sname and oname, and cache it as
 * "mainEmoBean" for getMainBean. onSubmitForm copies the request's parameters into the schedule
 * and its schedule bean. onDelete drops the cached schedule with a PL/SQL call on the request's
 * connection. The helpers message and setErrorText read DBObjectMsg in the client's locale and put
 * titleText/mainText maps into the "info" or "errors" request attributes.
 */
package oracle.sysman.db.adm.inst.schr;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.AdminObjectFactory;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.instance.scheduler.Schedule;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * A schedule of the scheduler (console path database/instance/schr/schedule): a new one (create)
 * or an existing one (edit, sname and oname); the posted form goes into the schedule (name, owner,
 * comments) and its schedule form (scheduleTypeSB, startDateSB, repeatTypeSB, repeatIntervalSB
 * ...). Show SQL lists the statement, apply runs it, delete drops the schedule.
 */
public class ScheduleController extends DBController
{
  private static final String PAGE = "/database/instance/scheduler/schedule";
  private static final String SHOW_SQL_ATTR = "showSqlPage";

  protected Object getBean(PageInfo pageInfo)
  {
    return getMainBean(pageInfo);
  }

  protected String getDefaultPage(PageInfo pageInfo)
  {
    Object page = pageInfo.getServletRequest().getAttribute(SHOW_SQL_ATTR);
    return (page != null) ? (String) page : PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (event.equals("create") || event.equals("edit") || event.equals("view"))
    {
      try
      {
        Schedule schedule;
        // A new schedule gets no schema or name here; only existing ones take sname.
        if (event.equals("create"))
          schedule = (Schedule) AdminObjectFactory.getObjectForCreate(Schedule.class.getName());
        else
        {
          schedule = (Schedule) AdminObjectFactory.getExistingObject(Schedule.class.getName(), request.getParameter("oname"),
                                                                    new AdminObjectContext(), false);
          schedule.setSchemaName(request.getParameter("sname"));
        }
        schedule.setEMConnection(getEMConnection(pageInfo));
        schedule.setLocale(NLSUtil.getClientLocale(request));
        // Modes are 0 for create, 1 for edit and 2 for view.
        schedule.setMode(event.equals("create") ? 0 : (event.equals("edit") ? 1 : 2));
        // A new schedule is not initialized, since there is nothing in the database to read yet.
        if (!event.equals("create"))
          schedule.initialize();
        setCachedObject(pageInfo, "mainEmoBean", schedule);
      }
      catch (AdminObjectException e)
      {
        removeCachedObject(pageInfo, "mainEmoBean");
        setErrorText(pageInfo, String.valueOf(e.getMessage()));
      }
    }
    return null;
  }

  /** The form goes into the schedule and its schedule form. */
  protected Hashtable onSubmitForm(PageInfo pageInfo)
  {
    Hashtable errors = new Hashtable();
    Schedule schedule = (Schedule) getMainBean(pageInfo);
    // If no schedule is cached, for example after a failed load, an empty table comes back and no
    // errors are reported.
    if (schedule == null)
      return errors;
    // The schedule and its schedule bean read the same request and add to the same errors table.
    BeanUtils.setPropertiesFromRequest(schedule, pageInfo.getServletRequest(), errors);
    BeanUtils.setPropertiesFromRequest(schedule.getScheduleBean(), pageInfo.getServletRequest(), errors);
    return errors;
  }

  protected void onShowSql(PageInfo pageInfo) throws ServletException, IOException
  {
    if (getMainBean(pageInfo) != null)
      pageInfo.getServletRequest().setAttribute(SHOW_SQL_ATTR, handleShowSql(pageInfo));
  }

  /** Drops the schedule of the page. */
  protected String onDelete(PageInfo pageInfo) throws ServletException, IOException
  {
    Schedule schedule = (Schedule) getMainBean(pageInfo);
    // A schedule still being created has nothing in the database to drop.
    if (schedule == null || schedule.isCreating())
      return null;
    PreparedStatement stmt = null;
    try
    {
      stmt = getEMConnection(pageInfo).prepareStatement(
        "BEGIN\n  sys.dbms_scheduler.drop_schedule(schedule_name => ?, force => FALSE);\nEND;");
      // Schema and name each pass through BeanUtils.addQuotes and are joined with a dot to give
      // the qualified name.
      stmt.setString(1, BeanUtils.addQuotes(schedule.getSchemaName()) + "." + BeanUtils.addQuotes(schedule.getName()));
      stmt.execute();
      // The cached schedule is removed only after the drop succeeds, so a failed drop leaves the
      // page on the schedule with the error.
      removeCachedObject(pageInfo, "mainEmoBean");
      Hashtable info = new Hashtable();
      info.put("titleText", message(pageInfo, "CONFIRMATION"));
      info.put("mainText", message(pageInfo, "SUCCESS_OPERATION"));
      pageInfo.getServletRequest().setAttribute("info", info);
    }
    catch (SQLException e)
    {
      setErrorText(pageInfo, String.valueOf(e.getMessage()));
    }
    finally
    {
      // The statement is closed on both the success path and the error path.
      JDBCUtil.close(stmt);
    }
    return null;
  }

  protected String getModifyMessage(PageInfo pageInfo)
  {
    return message(pageInfo, "SUCCESS_OPERATION");
  }

  private static String message(PageInfo pageInfo, String key)
  {
    ResourceBundle rb = NLSUtil.getBundle(DBObjectMsg.class.getName(), pageInfo.getServletRequest());
    // ResourceBundle.getString throws MissingResourceException when the key is absent.
    return rb.getString(key);
  }

  private static void setErrorText(PageInfo pageInfo, String text)
  {
    Hashtable errors = new Hashtable();
    errors.put("titleText", message(pageInfo, "ERRORS"));
    errors.put("mainText", text);
    pageInfo.getServletRequest().setAttribute("errors", errors);
  }
}
