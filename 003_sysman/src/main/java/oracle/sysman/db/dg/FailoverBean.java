/*
 * Drives a failover as a StateBean. The constructor records whether the request came from the
 * standby's pages, and processRequestParams reads whether the failover is complete or immediate.
 * setupRequiredDBLogin either redirects to the standby's pages or arranges the standby login.
 * execute runs the broker request in the background, waits for the new primary if databases were
 * restarted, and then reports completion or the error. Step labels and messages come from the
 * bundle and name the standby and the primary.
 */
package oracle.sysman.db.dg;

import java.sql.SQLException;
import java.util.ResourceBundle;

import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A failover: the standby becomes the primary while the primary may be
 * lost. It is done from the standby's own pages; from the primary's the user
 * is first sent there. A complete failover applies all redo received first,
 * an immediate one does not.
 */
public class FailoverBean extends RoleChangeBean
{
  /**
   * Complete is the default until the page says otherwise.
   */
  private boolean m_complete = true;

  public FailoverBean(ResourceBundle rb, PageInfo pageinfo, DBInfo psite, DBInfo ssite, EMConnection currsess,
                      ConfigBean bean)
  {
    super(rb, pageinfo, psite, ssite, currsess, bean);
    String event = pageinfo.getServletRequest().getParameter("event");
    // Normalised to one of the two constants so later equals checks work; a missing or unknown
    // event counts as coming from the primary's pages.
    mEvent = DataguardController.FO_EVENT_STANDBY.equalsIgnoreCase(event) ? DataguardController.FO_EVENT_STANDBY
                                                                           : DataguardController.FO_EVENT;
    standbyTarget = ssite.getName();
    stbyInfo = ssite.getDBTargetInfo(pageinfo);
    prmyInfo = psite.getDBTargetInfo(pageinfo);
  }

  protected boolean isFailover()
  {
    return true;
  }

  /** A complete failover (true) or an immediate one. */
  protected boolean getContext()
  {
    return m_complete;
  }

  /** The kind of failover chosen on the page (failoverType=complete|immediate). */
  public void processRequestParams(PageInfo pageInfo)
  {
    super.processRequestParams(pageInfo);
    String type = pageInfo.getServletRequest().getParameter("failoverType");
    if (type != null)
      m_complete = !type.equalsIgnoreCase("immediate");
  }

  public String getIntroMsg()
  {
    Object[] args = { stbySite.getName(), prmySite.getName() };
    return StandbyUtil.getMessage("FO_INTRO", args, m_DGBundle);
  }

  public String getConfirmMsg()
  {
    Object[] args = { stbySite.getName() };
    return StandbyUtil.getMessage("FO_CONFIRM", args, m_DGBundle);
  }

  public String getConfirmHeader()
  {
    return StandbyUtil.getMessage("FO_HEADER", m_DGBundle);
  }

  public String getConfirmTitle()
  {
    return StandbyUtil.formatOEMTitle(m_pageInfo.getServletRequest(), getConfirmHeader());
  }

  public String getPage()
  {
    return DataguardController.failoverPage;
  }

  public String getHostLoginMsg(DBInfo dbinfo)
  {
    Object[] args = { dbinfo.getHostName() };
    return StandbyUtil.getMessage("HOST_LOGIN_MSG", args, m_DGBundle);
  }

  public String getHeader()
  {
    return StandbyUtil.getMessage("FO_PROCESSING", m_DGBundle);
  }

  public String getDescription()
  {
    Object[] args = { stbySite.getName() };
    return StandbyUtil.getMessage("FO_SHORT_DESC", args, m_DGBundle);
  }

  public String getPageName()
  {
    return DataguardController.FAILOVER_PROC_PAGE;
  }

  protected String[] initSteps()
  {
    // Two steps, the failover and then the wait; execute moves to the second once the broker
    // request returns.
    return new String[] { StandbyUtil.getMessage("FO_STEP_FAILOVER", m_DGBundle),
                          StandbyUtil.getMessage("PM_STEP_WAITING", m_DGBundle) };
  }

  /**
   * From the primary's pages the user is sent to the standby's first (the
   * failover redirect page); there the standby must be reached.
   */
  public String setupRequiredDBLogin() throws VxxStandbyException, SQLException
  {
    // Any event other than the standby one sends the user to the redirect page without asking for
    // logins.
    if (!mEvent.equals(DataguardController.FO_EVENT_STANDBY))
      return DataguardController.failoverRedirectPage;
    return setupDBLogin(needStbyLogin(), false);
  }

  protected String[] getWaitIDs()
  {
    // Only the standby is waited for, since it is the database that carries on as primary.
    return new String[] { stbySite.getDBObjectID() };
  }

  public void execute()
  {
    try
    {
      handleBrokerOp();
      nextStep();
      Object[] args = { stbySite.getName() };
      roleChangeCompleted(StandbyUtil.getMessage("FO_COMPLETE", args, m_DGBundle));
    }
    catch (VxxStandbyException e)
    {
      // Both failure kinds end the same way: the message becomes the page's error and the
      // operation is marked no longer in progress.
      StandbyUtil.logger.error("FailoverBean.execute: " + e.getMessage());
      setCompletedWithError(e.getMessage());
      setInProgress(false);
    }
    catch (SQLException e)
    {
      StandbyUtil.logger.error("FailoverBean.execute: " + e.getMessage());
      setCompletedWithError(e.getMessage());
      setInProgress(false);
    }
  }
}
