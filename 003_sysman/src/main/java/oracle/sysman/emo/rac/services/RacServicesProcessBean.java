package oracle.sysman.emo.rac.services;

import oracle.sysman.db.rac.util.SrvctlServiceInfo;

import org.apache.log4j.Category;

/**
 * A step of the services flow run in the background while the progress page refreshes: the load
 * of the main page (all services) or of the details of the selected service, or an operation on a
 * service or instance. Its outcome (error type and message) is read once it is done.
 */
public class RacServicesProcessBean implements Runnable
{
  private static final Category s_log = Category.getInstance("db.rac");
  private static int s_count;

  private final RacServices m_services;
  private final boolean m_isOp;
  private final boolean m_mainPage;
  private final int m_opType;
  private final boolean m_isServiceOp;
  private final String m_processId;
  private volatile boolean m_done;
  private boolean m_hasError;
  private int m_errorType;
  private String m_errorMsg = "";

  /** The load of the main page (loadMainPage) or of the details page. */
  public RacServicesProcessBean(RacServices services, boolean loadMainPage, boolean doFullRefresh)
  {
    this(services, false, loadMainPage, 0, false);
  }

  /** An operation on the selected service (isServiceOp) or instance. */
  public RacServicesProcessBean(RacServices services, int opType, boolean isServiceOp)
  {
    this(services, true, false, opType, isServiceOp);
  }

  private RacServicesProcessBean(RacServices services, boolean isOp, boolean mainPage, int opType,
                                 boolean isServiceOp)
  {
    m_services = services;
    m_isOp = isOp;
    m_mainPage = mainPage;
    m_opType = opType;
    m_isServiceOp = isServiceOp;
    synchronized (RacServicesProcessBean.class)
    {
      m_processId = "racServices" + (++s_count);
    }
  }

  public void startPageLoadProcessing()
  {
    start();
  }

  public void startOpProcessing()
  {
    start();
  }

  private void start()
  {
    Thread t = new Thread(this, m_processId);
    t.setDaemon(true);
    t.start();
  }

  public void run()
  {
    try
    {
      SrvctlServiceInfo result = !m_isOp ? (m_mainPage ? m_services.loadServices() : m_services.loadSelService())
                                         : m_services.doOperation(m_opType, m_isServiceOp);
      if (result.hasError())
      {
        m_hasError = true;
        m_errorType = result.getErrorType();
        m_errorMsg = result.getErrorMsg();
      }
    }
    catch (RuntimeException e)
    {
      s_log.error("RacServicesProcessBean: " + e, e);
      m_hasError = true;
      m_errorType = SrvctlServiceInfo.ERR_SRVCTL;
      m_errorMsg = String.valueOf(e.getMessage());
    }
    finally
    {
      m_done = true;
    }
  }

  public boolean processingDone()
  {
    return m_done;
  }

  public String getProcessId()
  {
    return m_processId;
  }

  public boolean isOpProcess()
  {
    return m_isOp;
  }

  public boolean isMainPage()
  {
    return m_mainPage;
  }

  public boolean isServiceOp()
  {
    return m_isServiceOp;
  }

  public int getOpType()
  {
    return m_opType;
  }

  public boolean hasError()
  {
    return m_hasError;
  }

  public int getErrorType()
  {
    return m_errorType;
  }

  public String getErrorMsg()
  {
    return m_errorMsg;
  }
}
