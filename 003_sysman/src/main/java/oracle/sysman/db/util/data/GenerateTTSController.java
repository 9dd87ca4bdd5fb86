/*
 * Drives the generate wizard's pages on top of the pick-list flow. It handles general, check,
 * files and submitJob itself, and passes every other event, and any event before a bean exists, to
 * PickController. Each handled event copies the posted fields into the bean, validates them and
 * chooses the next page. Errors are gathered in a Hashtable keyed by field label and posted as the
 * request's "errors". Long checks run through process, which swaps in a separate repository
 * connection for the background thread and waits for it, and a successful submission forwards to
 * the jobs page instead of returning a page.
 */
package oracle.sysman.db.util.data;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.emSDK.svlt.PageForward;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.util.data.AvailTableBean;
import oracle.sysman.emo.util.data.SelTableBean;
import oracle.sysman.emo.util.data.SelTablespacesTableBean;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.servlet.ServletUtil;

/**
 * The wizard that generates a transportable tablespace set as a job (console path
 * database/data/generateTTS): event start opens it; general takes the host login (userName,
 * password) and checks the user's rights; the tablespaces are picked in the pick list "tablespaces"
 * (events search, add, remove); check runs the transport set's self-containment check; files
 * lists the tablespaces' datafiles and checks the dump file (dumpFileDir, dumpFileName) on the
 * host; submitJob checks the job's name (jobName) and submits the job.
 */
public class GenerateTTSController extends PickController
{
  private static final String GENERAL_PAGE = "/database/data/ttsGeneral";
  private static final String TABLESPACES_PAGE = "/database/data/ttsTablespaces";
  private static final String FILES_PAGE = "/database/data/ttsFiles";

  /** How long a page waits for the wizard's background work. */
  static final long PROCESSING_WAIT = 60000;

  protected String getPickPage()
  {
    return TABLESPACES_PAGE;
  }

  protected String getStartPage()
  {
    return GENERAL_PAGE;
  }

  protected Object newBean(PageInfo pageInfo)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    GenerateTTSBean bean = new GenerateTTSBean();
    try
    {
      // A failed init is shown as the request's error, but the bean is still returned and stored,
      // so the wizard opens anyway.
      bean.init(getEMConnection(pageInfo), getRepositoryConnection(pageInfo), request.getParameter("target"),
                request.getParameter("type"), NLSUtil.getClientLocale(request));
    }
    catch (SQLException e)
    {
      request.setAttribute("error", e.getMessage());
    }
    bean.getTTSObject().setEMUserName(oracle.sysman.emSDK.sec.auth.LoginUtil.getUserName(request));
    bean.setAvailTablespaceTableBean(new TTSAvailableTbsTableBean(bean));
    // The picked tablespace table is built through getSelTableBean, so it is set up the same way
    // the pick-list code builds one.
    bean.setTablespaceTableBean((SelTablespacesTableBean) getSelTableBean(bean, "tablespaces"));
    return bean;
  }

  protected AvailTableBean getAvailTableBean(Object bean, String list)
  {
    // Only the tablespaces list exists here. Any other list gets null from both factories, and the
    // pick-list code then returns without handling the request.
    return list.equals("tablespaces") ? new TTSAvailableTbsTableBean((GenerateTTSBean) bean) : null;
  }

  protected SelTableBean getSelTableBean(Object bean, String list)
  {
    if (!list.equals("tablespaces"))
      return null;
    SelTableBean sel = new SelTablespacesTableBean();
    sel.setParentBean(bean);
    return sel;
  }

  protected String searchAvailObjects(Object bean, String list, String filter)
  {
    // The tablespaces list always has an offered table, so the pick-list code filters through that
    // table and does not call this.
    return null;
  }

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    GenerateTTSBean bean = (GenerateTTSBean) getBean(pageInfo);
    if (bean == null || !(event.equals("general") || event.equals("check") || event.equals("files")
                          || event.equals("submitJob")))
      return super.onEvent(event, pageInfo);

    Hashtable errors = new Hashtable();
    String page;
    if (event.equals("general"))
    {
      bean.getTTSObject().setHostUserName(request.getParameter("userName"));
      bean.getTTSObject().setHostPassword(request.getParameter("password"));
      bean.validateTTSGeneralPage(errors);
      // The wizard moves on to the tablespace picker only when the login and rights check added no
      // errors.
      page = errors.isEmpty() ? TABLESPACES_PAGE : GENERAL_PAGE;
    }
    else if (event.equals("check"))
    {
      bean.validateSelectTablespacesPage(errors);
      // The containment check runs only after the picked tablespaces validate. Its violations
      // reach the page through setRequestAttributes, and the wizard stays on the tablespaces page
      // either way.
      if (errors.isEmpty())
        process(bean, TTSConstants.PROCESS_CHECK_CONTAINMENT, getPrivateRepConnection(pageInfo), getRepositoryConnection(pageInfo));
      page = TABLESPACES_PAGE;
    }
    else if (event.equals("files"))
    {
      BeanUtils.setPropertiesFromRequest(bean, request, errors);
      // The datafile rows are fetched even when binding the posted fields failed, so the files
      // page always has its table; validation waits for a clean bind.
      bean.fetchRows();
      if (errors.isEmpty())
        bean.validateFilesPage(errors);
      page = FILES_PAGE;
    }
    else
    {
      BeanUtils.setPropertiesFromRequest(bean, request, errors);
      if (errors.isEmpty())
        bean.validateSchedulePage(errors);
      if (errors.isEmpty())
      {
        // The from/to file list is built from the current rows just before submission, and the
        // page's repository connection is put back on the object for the submit.
        bean.setFromToFileList();
        bean.getTTSObject().setRepConnection(getRepositoryConnection(pageInfo));
        try
        {
          bean.getTTSObject().submitJob(bean.getTTSAttributes());
          setPageForward(pageInfo, jobsPage(pageInfo, bean.getTTSObject().getJobName(), bean.getTTSObject().getExecId()));
          return null;
        }
        catch (Exception e)
        {
          // A failed submission is reported against the job name label, with the exception's
          // message (or "null") as the text, and the files page is shown again.
          errors.put(bean.getString("JOB_NAME"), String.valueOf(e.getMessage()));
        }
      }
      page = FILES_PAGE;
    }
    if (!errors.isEmpty())
      request.setAttribute("errors", errors);
    return page;
  }

  /**
   * Runs the wizard's background work of the kind and waits for its end; the work gets a
   * repository connection of its own (workConn, which it closes), the wizard the page's one
   * (repConn) again after.
   */
  static void process(TTSBean bean, String type, EMConnection workConn, EMConnection repConn)
  {
    bean.getTTSObject().setRepConnection(workConn);
    Thread work = bean.startProcessing(type);
    try
    {
      // the work ends by closing its connection: the wizard gets the page's one after that
      if (work != null)
        work.join(PROCESSING_WAIT);
    }
    catch (InterruptedException e)
    {
      // The interrupt flag is restored for the caller, and the connection swap below still runs.
      Thread.currentThread().interrupt();
    }
    bean.getTTSObject().setRepConnection(repConn);
  }

  /** The jobs page, telling of the job submitted. */
  static PageForward jobsPage(PageInfo pageInfo, String jobName, String execId)
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    HashMap props = new HashMap();
    props.put("jobName", jobName);
    props.put("execId", execId);
    props.put("action", "jobCreated");
    // For job "J1" with exec id "E1", the URL points at jobs/jobsTable with jobName=J1, execId=E1
    // and action=jobCreated, and the request's target and type are then appended.
    String url = URLUtil.getURL(ServletUtil.getServletContextPath(request, "jobs/jobsTable"), props, null);
    return new PageForward(ParamUtil.appendParams(url, "target,type", request), true);
  }

  /** The page shows the wizard's state. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    GenerateTTSBean bean = (GenerateTTSBean) getBean(pageInfo);
    if (bean == null)
      return;
    request.setAttribute("jobName", bean.getJobName());
    request.setAttribute("tablespaces", bean.getTablespaces());
    if (bean.getError() != null)
      request.setAttribute("error", bean.getError());
    if (!bean.isViolationListEmpty())
      request.setAttribute("violations", bean.getViolationList());
    // The datafile table and the dump file fields are set only for the files page.
    if (FILES_PAGE.equals(pageInfo.getFileName()))
    {
      request.setAttribute("datafiles", bean.getDatafilesTableUI());
      request.setAttribute("dumpFileDir", bean.getDumpFileDir());
      request.setAttribute("dumpFileName", bean.getDumpFileName());
    }
  }

}
