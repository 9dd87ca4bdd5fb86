/*
 * Each request first gets a BkpMgmtObject for the database named by the target parameter, cached
 * and reused while the name matches. onEvent then fills one report object for the event, stores it
 * as a request attribute and returns the JSP under PAGES; any event it does not name falls through
 * to the list of the database's backup jobs. SQL and number errors become an errors table for the
 * page.
 */
package oracle.sysman.db.util.rec;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.util.DBJobController;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.rec.bkpmgt.BkpMgmtDBJobs;
import oracle.sysman.emo.util.rec.bkpmgt.BkpMgmtJobDetails;
import oracle.sysman.emo.util.rec.bkpmgt.BkpMgmtObject;
import oracle.sysman.emo.util.rec.bkpmgt.BkpMgmtReport;
import oracle.sysman.emo.util.rec.bkpmgt.GrpBkpObject;

/**
 * Controller of the backup reports (console path database/rec/bkpMgmt), the
 * pages the report tables link to: the backup jobs of the database (event
 * startSearchJob, the default), one job's details and output (showJobDet,
 * skey), the report of one job's files (reportByJob, jobDesc), and the last
 * backups of the databases of a group or of all databases (groupStatus,
 * dbGrp, dbName, filterStatus).
 **/
public class BkpMgmtController extends DBJobController
{
  private static final String PAGES = "database/rec/bkpMgmt/";

  /** The view's model for the request's database. */
  protected Object getBean(PageInfo pageInfo)
  {
    BkpMgmtObject obj = (BkpMgmtObject) getCachedObject(pageInfo, DEFAULT_BEAN);
    String target = pageInfo.getServletRequest().getParameter("target");
    // A request without a target keeps the cached bean; one naming another database replaces it
    // with a new bean, dropping what was held for the old one.
    if (obj == null || (target != null && !target.equals(obj.getTargetName())))
    {
      obj = new BkpMgmtObject(NLSUtil.getClientLocale(pageInfo.getServletRequest()));
      initializeBean(obj, pageInfo);
      setBean(pageInfo, obj);
    }
    return obj;
  }

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    BkpMgmtObject obj = (BkpMgmtObject) getBean(pageInfo);
    // Read before the try so the jobs list at the end sees it; only the exact text "true" turns it
    // on.
    boolean ignoreRelogin = "true".equals(request.getParameter("ignoreRelogin"));
    try
    {
      if (event.equals("showJobDet"))
      {
        BkpMgmtJobDetails details = new BkpMgmtJobDetails(obj);
        details.setSkey(request.getParameter("skey"));
        details.doPopulate();
        request.setAttribute("jobDetails", details);
        return PAGES + "bkpMgmtJobDetails.jsp";
      }
      if (event.equals("reportByJob"))
      {
        BkpMgmtReport report = new BkpMgmtReport(obj);
        report.setJobDesc(request.getParameter("jobDesc"));
        // Set before doPopulate, so after a SQLException the report page still has its report
        // object beside the errors; the job details, set after doPopulate, are not there on error.
        request.setAttribute("jobReport", report);
        report.doPopulate();
        return PAGES + "bkpMgmtReport.jsp";
      }
      if (event.equals("groupStatus"))
      {
        // A missing dbGrp or dbName becomes ""; filterStatus is set only when present, leaving the
        // group object's own value otherwise.
        GrpBkpObject group = new GrpBkpObject(obj.getLocale(), nvl(request.getParameter("dbGrp")));
        group.setDbName(nvl(request.getParameter("dbName")));
        if (request.getParameter("filterStatus") != null)
          group.setFilterStatus(request.getParameter("filterStatus"));
        group.doPopulate(getRepositoryConnection(pageInfo));
        request.setAttribute("groupBackups", group);
        return PAGES + "bkpMgmtGroup.jsp";
      }
    }
    catch (SQLException e)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", obj.getCommonMsgBundle().getString("ERROR"));
      errors.put("mainText", String.valueOf(e.getMessage()));
      request.setAttribute("errors", errors);
      // Only reportByJob is told apart here, so a groupStatus error also lands on the job details
      // page.
      return PAGES + (event.equals("reportByJob") ? "bkpMgmtReport.jsp" : "bkpMgmtJobDetails.jsp");
    }
    catch (NumberFormatException e)
    {
      Hashtable errors = new Hashtable();
      errors.put("titleText", obj.getCommonMsgBundle().getString("ERROR"));
      errors.put("mainText", "No backup job was chosen.");
      request.setAttribute("errors", errors);
      return PAGES + "bkpMgmtJobs.jsp";
    }
    BkpMgmtDBJobs jobs = new BkpMgmtDBJobs(obj);
    jobs.setIgnoreRelogin(ignoreRelogin);
    jobs.doPopulate();
    request.setAttribute("dbJobs", jobs);
    return PAGES + "bkpMgmtJobs.jsp";
  }

  private static String nvl(String s)
  {
    return (s == null) ? "" : s;
  }
}
