package oracle.sysman.emo.dist.streams.admin;

import java.sql.SQLException;
import java.util.HashMap;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * <p>
 * <pre>
 * &lt;b&gt;Purpose:&lt;/b&gt;
 * Data class which holds relevant init parameter for the administration tab pages.
 * </pre>
 * </p>
 */
public class DBConfigParams
{
  /**
   * Every name and value field starts null and stays null for any parameter that populate does not
   * return.
   */
  private static final Category s_log = Category.getInstance("emo.streams");

  private EMConnection emConnection = null;
  private PageInfo pageInfo = null;
  private String aqTmProcessesName = null;
  private String jobQueueProcessesName = null;

  private String aqTmProcessesValue = null;
  private String jobQueueProcessesValue = null;

  private String undoRetentionName = null;
  private String undoRetentionValue = null;

  private String streamsPoolSizeName = null;
  private String streamsPoolSizeValue = null;

  private String sgaTargetName = null;
  private String sgaTargetValue = null;

  private String parallelMaxServersName = null;
  private String parallelMaxServersValue = null;

  public DBConfigParams(EMConnection emConnection)
  {
    if (s_log.isDebugEnabled())
    {
      s_log.debug(" DBConfigParams:DBConfigParams() IN");
    } // if(s_log.isDebugEnabled())

    // Only the connection is stored here. Values stay null until populate runs, and the URL
    // getters also need setPageInfo to have been called first.
    setEmConnection(emConnection);
    
    if (s_log.isDebugEnabled())
    {
      s_log.debug(" DBConfigParams:DBConfigParams() OUT");
    }
  }

  /** This method uses AdministrationSQLUtil to fetch data and populate data members of this class. */
  public void populate() throws SQLException
  {
    AdministrationSQLUtil sqlUtil = AdministrationSQLUtil.getInstance();
    // Fields are set in place on this object. Calling populate again overwrites only the
    // parameters the query returns.
    sqlUtil.populateConfigParams(getEmConnection(), this);
  }

  public EMConnection getEmConnection()
  {
    return emConnection;
  }

  public void setEmConnection(EMConnection emConnection)
  {
    // populate uses whichever connection is set at the time it is called.
    this.emConnection = emConnection;
  }

  /**
   * @return value of this variable UndoRetentionURL
   */
  public String getUndoRetentionURL()
  {

    // Requires setPageInfo to have been called; with a null PageInfo this line throws
    // NullPointerException. A fresh map is built on every call from the current request.
    PageInfo pageInfo         = getPageInfo();
    HttpServletRequest req    = pageInfo.getServletRequest();

    HashMap params            = new HashMap();
    // initParamName names the parameter for the init parameters page, and backURL links back to
    // the administration page.
    params.put("initParamName","undo_retention");
    params.put("backURL",getAdministrationURL());

    // target and type are copied from the current request only when present, so the link refers to
    // the same target as the page that built it.
    String target           = req.getParameter("target");

    if (target != null)
      params.put("target", target);

    String type             = req.getParameter("type");

    if (type != null)
      params.put("type", type);

    params.put("event","findParameter");

    // The link is rooted at the request's context path, so it stays inside the same web
    // application.
    String UndoRetentionURL = URLUtil.getURL(req.getContextPath() +
                            "/console/database/instance/initParameters", params);

    if (s_log.isDebugEnabled())
    {
      s_log.debug("DBConfigParams:getUndoRetentionURL() " + UndoRetentionURL);
    }

    return UndoRetentionURL;
  } // getUndoRetentionURL()

  /**
   * @return value of this variable StreamsPoolSizeURL
   */
  public String getStreamsPoolSizeURL()
  {

    // Built the same way as getUndoRetentionURL, with streams_pool_size as the parameter.
    PageInfo pageInfo         = getPageInfo();
    HttpServletRequest req    = pageInfo.getServletRequest();

    HashMap params            = new HashMap();
    params.put("initParamName","streams_pool_size");
    params.put("backURL",getAdministrationURL());

    String target           = req.getParameter("target");

    if (target != null)
      params.put("target", target);

    String type             = req.getParameter("type");

    if (type != null)
      params.put("type", type);

    params.put("event","findParameter");

    String StreamsPoolSizeURL = URLUtil.getURL(req.getContextPath() +
                                "/console/database/instance/initParameters", params);

    if (s_log.isDebugEnabled())
    {
      s_log.debug("DBConfigParams:getStreamsPoolSizeURL() " + StreamsPoolSizeURL);
    }

    return StreamsPoolSizeURL;

  } // getStreamsPoolSizeURL()

  /**
   * @return value of this variable SgaTargetURL
   */
  public String getSgaTargetURL()
  {

    // Built the same way as getUndoRetentionURL, with sga_target as the parameter.
    PageInfo pageInfo         = getPageInfo();
    HttpServletRequest req    = pageInfo.getServletRequest();

    HashMap params            = new HashMap();
    params.put("initParamName","sga_target");
    params.put("backURL",getAdministrationURL());

    String target           = req.getParameter("target");

    if (target != null)
      params.put("target", target);

    String type             = req.getParameter("type");

    if (type != null)
      params.put("type", type);

    params.put("event","findParameter");

    String SgaTargetURL = URLUtil.getURL(req.getContextPath() +
                          "/console/database/instance/initParameters", params);

    if (s_log.isDebugEnabled())
    {
      s_log.debug("DBConfigParams:getSgaTargetURL() " + SgaTargetURL);
    }

    return SgaTargetURL;
  }  // getSgaTargetURL()


  /**
   * @return value of this variable ParallelMaxServersURL
   */
  public String getParallelMaxServersURL()
  {

    // Built the same way as getUndoRetentionURL, with parallel_max_servers as the parameter.
    PageInfo pageInfo         = getPageInfo();
    HttpServletRequest req    = pageInfo.getServletRequest();

    HashMap params            = new HashMap();
    params.put("initParamName","parallel_max_servers");
    params.put("backURL",getAdministrationURL());

    String target           = req.getParameter("target");

    if (target != null)
      params.put("target", target);

    String type             = req.getParameter("type");

    if (type != null)
      params.put("type", type);

    params.put("event","findParameter");

    String ParallelMaxServersURL = URLUtil.getURL(req.getContextPath() +
                                   "/console/database/instance/initParameters", params);

    if (s_log.isDebugEnabled())
    {
      s_log.debug("DBConfigParams:getParallelMaxServersURL() " + ParallelMaxServersURL);
    }

    return ParallelMaxServersURL;
  }  // getParallelMaxServersURL()

  public String getAqtmProcessURL()
  {

    // Link for aq_tm_processes, built the same way as getUndoRetentionURL. PageInfo must be set
    // first.
    PageInfo pageInfo         = getPageInfo();
    HttpServletRequest req    = pageInfo.getServletRequest();

    HashMap params            = new HashMap();
    params.put("initParamName","aq_tm_processes");
    params.put("backURL",getAdministrationURL());

    String target           = req.getParameter("target");

    if (target != null)
      params.put("target", target);

    String type             = req.getParameter("type");

    if (type != null)
      params.put("type", type);

    params.put("event","findParameter");

    String AqTmProcessURL = URLUtil.getURL(req.getContextPath() +
                            "/console/database/instance/initParameters", params);

    if (s_log.isDebugEnabled())
    {
      s_log.debug("DBConfigParams:getAqtmProcessURL() " + AqTmProcessURL);
    }

    return AqTmProcessURL;

  } // getAqtmProcessURL()


  /**
   * @return value of this variable JobQueueProcessURL
   */
  public String getJobQueueProcessURL()
  {

    // Built the same way as getUndoRetentionURL, with job_queue_processes as the parameter.
    PageInfo pageInfo         = getPageInfo();
    HttpServletRequest req    = pageInfo.getServletRequest();

    HashMap params            = new HashMap();
    params.put("initParamName","job_queue_processes");
    params.put("backURL",getAdministrationURL());

    String target           = req.getParameter("target");

    if (target != null)
      params.put("target", target);

    String type             = req.getParameter("type");

    if (type != null)
      params.put("type", type);

    params.put("event","findParameter");

    String JobQueueProcessURL = URLUtil.getURL(req.getContextPath() +
                                "/console/database/instance/initParameters", params);

    if (s_log.isDebugEnabled())
    {
      s_log.debug("DBConfigParams:getJobQueueProcessURL() " + JobQueueProcessURL);
    }

    return JobQueueProcessURL;

  } // getJobQueueProcessURL()

  /*
   * @return the value of this variable ParallelMaxServersName
   */
  public String getParallelMaxServersName()
  {
        return parallelMaxServersName;
  }

  /*
   * @param This method sets the variable ParallelMaxServersName the specified value
   */
  public void setParallelMaxServersName(String parallelMaxServersName)
  {
        this.parallelMaxServersName = parallelMaxServersName;
  }

  /*
   * @return the value of this variable ParallelMaxServersValue
   */
  public String getParallelMaxServersValue()
  {
        return parallelMaxServersValue;
  }

  /*
   * @param This method sets the variable ParallelMaxServersValue the specified value
   */
  public void setParallelMaxServersValue(String parallelMaxServersValue)
  {
        this.parallelMaxServersValue = parallelMaxServersValue;
  }

  /*
   * @return the value of this variable SgaTargetName
   */
  public String getSgaTargetName()
  {
        return sgaTargetName;
  }

  /*
   * @param This method sets the variable SgaTargetName the specified value
   */
  public void setSgaTargetName(String sgaTargetName)
  {
        this.sgaTargetName = sgaTargetName;
  }

  /*
   * @return the value of this variable SgaTargetValue
   */
  public String getSgaTargetValue()
  {
        return sgaTargetValue;
  }

  /*
   * @param This method sets the variable SgaTargetValue the specified value
   */
  public void setSgaTargetValue(String sgaTargetValue)
  {
        this.sgaTargetValue = sgaTargetValue;
  }

  /*
   * @return the value of this variable StreamsPoolSizeName
   */
  public String getStreamsPoolSizeName()
  {
        return streamsPoolSizeName;
  }

  /*
   * @param This method sets the variable StreamsPoolSizeName the specified value
   */
  public void setStreamsPoolSizeName(String streamsPoolSizeName)
  {
        this.streamsPoolSizeName = streamsPoolSizeName;
  }

  /*
   * @return the value of this variable StreamsPoolSizeValue
   */
  public String getStreamsPoolSizeValue()
  {
        return streamsPoolSizeValue;
  }

  /*
   * @param This method sets the variable StreamsPoolSizeValue the specified value
   */
  public void setStreamsPoolSizeValue(String streamsPoolSizeValue)
  {
        this.streamsPoolSizeValue = streamsPoolSizeValue;
  }

  /*
   * @return the value of this variable UndoRetentionName
   */
  public String getUndoRetentionName()
  {
        return undoRetentionName;
  }

  /*
   * @param This method sets the variable UndoRetentionName the specified value
   */
  public void setUndoRetentionName(String undoRetentionName)
  {
        this.undoRetentionName = undoRetentionName;
  }

  /*
   * @return the value of this variable UndoRetentionValue
   */
  public String getUndoRetentionValue()
  {
        return undoRetentionValue;
  }

  /*
   * @param This method sets the variable UndoRetentionValue the specified value
   */
  public void setUndoRetentionValue(String undoRetentionValue)
  {
        this.undoRetentionValue = undoRetentionValue;
  }

  /*
   * @return the value of this variable AqTmProcessesValue
   */
  public String getAqTmProcessesValue()
  {
        return aqTmProcessesValue;
  }

  /*
   * @param This method sets the variable AqTmProcessesValue the specified value
   */
  public void setAqTmProcessesValue(String aqTmProcessesValue)
  {
        this.aqTmProcessesValue = aqTmProcessesValue;
  }

  /*
   * @return the value of this variable JobQueueProcessesValue
   */
  public String getJobQueueProcessesValue()
  {
        return jobQueueProcessesValue;
  }

  /*
   * @param This method sets the variable JobQueueProcessesValue the specified value
   */
  public void setJobQueueProcessesValue(String jobQueueProcessesValue)
  {
        this.jobQueueProcessesValue = jobQueueProcessesValue;
  }

  /*
   * @return the value of this variable AqTmProcessesName
   */
  public String getAqTmProcessesName()
  {
        return aqTmProcessesName;
  }

  /*
   * @param This method sets the variable AqTmProcessesName the specified value
   */
  public void setAqTmProcessesName(String aqTmProcessesName)
  {
        this.aqTmProcessesName = aqTmProcessesName;
  }

  /*
   * @return the value of this variable JobQueueProcessesName
   */
  public String getJobQueueProcessesName()
  {
        return jobQueueProcessesName;
  }

  /*
   * @param This method sets the variable JobQueueProcessesName the specified value
   */
  public void setJobQueueProcessesName(String jobQueueProcessesName)
  {
        this.jobQueueProcessesName = jobQueueProcessesName;
  }

  public PageInfo getPageInfo()
  {
        return pageInfo;
  }

  public void setPageInfo(PageInfo pageInfo)
  {
        // Must be set before any URL getter is called. It supplies the request whose context path,
        // target and type go into every link.
        this.pageInfo = pageInfo;
  }

  /** This method returns the URL which points to Administration page of Streams Screen */
  private String getAdministrationURL()
  {
        // Builds the backURL used by every parameter link, so it also needs PageInfo to be set.
        PageInfo pageInfo         = getPageInfo();
        HttpServletRequest req    = pageInfo.getServletRequest();

        HashMap params            = new HashMap();

        // The administration page receives the redisplay event when the user follows the link back
        // from a parameter page.
        params.put("event","redisplay");

        String target           = req.getParameter("target");

        if (target != null)
          params.put("target", target);

        String type             = req.getParameter("type");

        if (type != null)
          params.put("type", type);

        String administrationPageURL = URLUtil.getURL(req.getContextPath() +
                        "/console/database/dist/streams/administration", params);

        if (s_log.isDebugEnabled())
        {
          s_log.debug("DBConfigParams:getAdministrationURL() " + administrationPageURL);
        }

        return administrationPageURL;
     }
}
