/*
 * Runs one services-flow step as a background process. The public constructors choose between a
 * page load and an operation, and the private one names the process uniquely. process() calls the
 * matching load, or doOperation, on the shared RacServices and records an error type and message
 * only when the result reports an error. Both start methods simply start the process; the page
 * reads the outcome once it is done.
 */
package oracle.sysman.emo.rac.services;

import oracle.sysman.db.rac.util.SrvctlServiceInfo;
import oracle.sysman.emo.rac.RacProcessBean;

/**
 * A step of the services flow run in the background while the progress page refreshes: the load
 * of the main page (all services) or of the details of the selected service, or an operation on a
 * service or instance. Its outcome (error type and message) is read once it is done.
 */
public class RacServicesProcessBean extends RacProcessBean
{
  /**
   * Read and incremented only inside the synchronized count(), so each process gets a distinct
   * name such as racServices1, then racServices2.
   */
  private static int s_count;

  private final RacServices m_services;
  private final boolean m_mainPage;
  private final int m_opType;
  private final boolean m_isServiceOp;

  /** The load of the main page (loadMainPage) or of the details page. */
  public RacServicesProcessBean(RacServices services, boolean loadMainPage, boolean doFullRefresh)
  {
    // A load carries operation type 0 and no service-operation flag.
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
    // The name is built from the counter. The base receives isOp and SrvctlServiceInfo.ERR_SRVCTL.
    super("racServices" + count(), isOp, SrvctlServiceInfo.ERR_SRVCTL);
    m_services = services;
    m_mainPage = mainPage;
    m_opType = opType;
    m_isServiceOp = isServiceOp;
  }

  private static synchronized int count()
  {
    return ++s_count;
  }

  public void startPageLoadProcessing()
  {
    start();
  }

  public void startOpProcessing()
  {
    start();
  }

  protected void process()
  {
    // The base's isOpProcess chooses the branch. A load reads all services for the main page,
    // otherwise it goes through loadSelService.
    SrvctlServiceInfo result = !isOpProcess() ? (m_mainPage ? m_services.loadServices() : m_services.loadSelService())
                                              : m_services.doOperation(m_opType, m_isServiceOp);
    // A successful result leaves the process with no error set.
    if (result.hasError())
      setError(result.getErrorType(), result.getErrorMsg());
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
}
