/*
 * Every event rebuilds the list named by the last segment of the page path, sets it to the client
 * locale, and wraps it with its object type as the "schedulerObjects" attribute. It then forwards
 * to the view of the same name. No state is kept between requests, and an SQL failure leaves only
 * an errors attribute.
 */
package oracle.sysman.db.adm.inst.schr;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.DBController;
import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.instance.scheduler.Programs;
import oracle.sysman.emo.adm.instance.scheduler.SchedulerObjectsTwoDUIDataSource;
import oracle.sysman.emo.adm.instance.scheduler.WindowGroupMembers;
import oracle.sysman.emo.adm.instance.scheduler.WindowGroups;
import oracle.sysman.emo.adm.instance.scheduler.Windows;

/**
 * The lists of the scheduler's programs, windows and window groups (console paths
 * database/instance/schr/programs, windows, windowGroups), and the windows of one window group
 * (windowGroup, oname): each a table (schedulerObjects) whose names link to the object's page.
 */
public class SchedulerObjectsController extends DBController
{
  protected String onEvent(String event, PageInfo pageInfo) throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    String path = pageInfo.getPath();
    // For example, a path ending in schr/windows gives "windows".
    String kind = path.substring(path.lastIndexOf('/') + 1);
    // cancelURL points back to this list with target and type, and each list is handed it.
    String cancelURL = ParamUtil.appendParams(request.getContextPath() + request.getServletPath() + "/" + path,
                                              "target,type", request);
    try
    {
      TwoDDataSource list;
      String objectType;
      if (kind.equals("programs"))
      {
        list = new Programs(getEMConnection(pageInfo), cancelURL);
        objectType = "program";
      }
      else if (kind.equals("windows"))
      {
        list = new Windows(getEMConnection(pageInfo), cancelURL);
        objectType = "window";
      }
      else if (kind.equals("windowGroups"))
      {
        list = new WindowGroups(getEMConnection(pageInfo), cancelURL);
        objectType = "windowGroup";
      }
      else
      {
        // Any other segment, such as windowGroup, lists the windows of the group named by oname.
        list = new WindowGroupMembers(getEMConnection(pageInfo), request.getParameter("oname"), cancelURL);
        objectType = "window";
      }
      ((oracle.sysman.emSDK.data.AbstractTwoDDataSource) list).setLocale(NLSUtil.getClientLocale(request));
      // The object type selects which object page the names link to. A group's members are
      // windows.
      request.setAttribute("schedulerObjects", new SchedulerObjectsTwoDUIDataSource(list, objectType));
    }
    catch (SQLException e)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", NLSUtil.getBundle(DBObjectMsg.class.getName(), request).getString("ERRORS"));
      errors.put("mainText", String.valueOf(e.getMessage()));
      request.setAttribute("errors", errors);
    }
    // The view is named after the segment even on error, for example
    // /database/instance/scheduler/windowGroup, so each kind needs a view of that name.
    return "/database/instance/scheduler/" + kind;
  }
}
