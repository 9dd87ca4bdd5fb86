/*
 * Runs the integrate wizard over three pages (general, files and options), with its state kept in
 * an IntegrateTTSBean set as the controller's bean. Each event binds the posted fields, validates
 * them and picks the page. Errors are gathered in a Hashtable keyed by field label and posted as
 * "errors". Reading the files reuses GenerateTTSController.process, so the read runs in the
 * background on its own repository connection, and submission reuses that class's forward to the
 * jobs page.
 */
package oracle.sysman.db.util.data;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.util.DBJobController;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.data.IntegrateTTSObject;

/**
 * The wizard that integrates a transportable tablespace set as a job (console path
 * database/data/integrateTTS): event start opens it; general takes the host login (userName,
 * password) and checks the user's rights; read takes the set's dump file (dumpFileName), its
 * datafiles (datafiles, separated by commas) and the dump's format (dmpFileFormat10g), checks the
 * files on the host and reads the datafiles' headers and the dump's schemas and tablespaces;
 * submitJob checks the job's name (jobName) and submits the job.
 */
public class IntegrateTTSController extends DBJobController
{
  private static final String GENERAL_PAGE = "/database/data/ttsIntegrateGeneral";
  private static final String FILES_PAGE = "/database/data/ttsIntegrateFiles";
  private static final String OPTIONS_PAGE = "/database/data/ttsIntegrateOptions";

  /** Event "start": a new wizard on its first page. */
  protected String handleStart(PageInfo pageInfo)
    throws ServletException, IOException
  {
    super.handleStart(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    IntegrateTTSBean bean = new IntegrateTTSBean();
    // The integrate object gets the console user name and is attached to the bean before init
    // runs.
    IntegrateTTSObject obj = new IntegrateTTSObject();
    obj.setEMUserName(oracle.sysman.emSDK.sec.auth.LoginUtil.getUserName(request));
    bean.setTTSObject(obj);
    try
    {
      bean.init(getEMConnection(pageInfo), getRepositoryConnection(pageInfo), request.getParameter("target"),
                request.getParameter("type"), NLSUtil.getClientLocale(request));
    }
    catch (SQLException e)
    {
      // An init failure is shown as the request's error, but the bean is still stored and the
      // general page is shown.
      request.setAttribute("error", e.getMessage());
    }
    setBean(pageInfo, bean);
    return GENERAL_PAGE;
  }

  protected String onEvent(String event, PageInfo pageInfo)
    throws ServletException, IOException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    IntegrateTTSBean bean = (IntegrateTTSBean) getBean(pageInfo);
    // Any event without a bean starts a new wizard.
    if (bean == null)
      return handleStart(pageInfo);
    Hashtable errors = new Hashtable();
    // An unknown event keeps the wizard on the general page with no errors.
    String page = GENERAL_PAGE;
    if (event.equals("general"))
    {
      bean.getTTSObject().setHostUserName(request.getParameter("userName"));
      bean.getTTSObject().setHostPassword(request.getParameter("password"));
      bean.validateTTSGeneralPage(errors);
      page = errors.isEmpty() ? FILES_PAGE : GENERAL_PAGE;
    }
    else if (event.equals("read"))
    {
      BeanUtils.setPropertiesFromRequest(bean, request, errors);
      if (errors.isEmpty())
        bean.validateFilesPage(errors);
      if (errors.isEmpty())
        GenerateTTSController.process(bean, TTSConstants.PROCESS_READ, getPrivateRepConnection(pageInfo), getRepositoryConnection(pageInfo));
      // Failures of the background read land in the bean's error rather than in errors, so both
      // must be clear to reach the options page; otherwise the files page is shown again.
      page = (errors.isEmpty() && bean.getError() == null) ? OPTIONS_PAGE : FILES_PAGE;
    }
    else if (event.equals("submitJob"))
    {
      BeanUtils.setPropertiesFromRequest(bean, request, errors);
      if (errors.isEmpty())
        bean.validateOptionsPage(errors);
      // The schedule is checked only once the options validate, so the page shows one group of
      // errors at a time.
      if (errors.isEmpty())
        bean.validateSchedulePage(errors);
      if (errors.isEmpty())
      {
        bean.setFromToFileList();
        bean.getTTSObject().setRepConnection(getRepositoryConnection(pageInfo));
        try
        {
          bean.getTTSObject().submitJob(bean.getTTSAttributes());
          setPageForward(pageInfo, GenerateTTSController.jobsPage(pageInfo, bean.getTTSObject().getJobName(),
                                                                  bean.getTTSObject().getExecId()));
          return null;
        }
        catch (Exception e)
        {
          // The job name label comes from the export resource bundle, the text is the exception's
          // message (or "null"), and the options page is shown again.
          errors.put(ValidateTTS.getExportRb(bean.getLocale()).getString("JOB_NAME"), String.valueOf(e.getMessage()));
        }
      }
      page = OPTIONS_PAGE;
    }
    if (!errors.isEmpty())
      request.setAttribute("errors", errors);
    return page;
  }

  /** The page shows the wizard's state. */
  protected void setRequestAttributes(PageInfo pageInfo)
  {
    super.setRequestAttributes(pageInfo);
    HttpServletRequest request = pageInfo.getServletRequest();
    IntegrateTTSBean bean = (IntegrateTTSBean) getBean(pageInfo);
    if (bean == null)
      return;
    request.setAttribute("jobName", bean.getJobName());
    request.setAttribute("dumpFileName", bean.getDumpFileName());
    if (bean.getError() != null)
      request.setAttribute("error", bean.getError());
    // The tablespaces, the user mapping and the datafile tables are built only for the options
    // page.
    if (OPTIONS_PAGE.equals(pageInfo.getFileName()))
    {
      request.setAttribute("tablespaces", bean.getTablespaces());
      request.setAttribute("userMapping", bean.getUserMappingTableUI());
      request.setAttribute("datafiles", bean.getAddDatafileTableUI());
    }
  }
}
