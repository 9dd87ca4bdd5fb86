/*
 * Supplies the switchover case to the role-change flow of RoleChangeBean: the texts and pages of
 * its confirm and processing screens, its list of steps, the logins it needs and the work itself.
 * Whether the role change is physical (isPhysicalRC) decides both the steps shown and the work
 * done. A physical one has a restart step, waits on both databases and asks for the primary host's
 * credentials. execute reports success or failure through the state the superclass keeps, so the
 * pages polling it see an end either way.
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
 * A switchover: the standby becomes the primary and the primary a standby.
 * Both databases must be reached; a physical switchover restarts them, which
 * needs their hosts' credentials.
 */
public class SwitchoverBean extends RoleChangeBean
{
  public SwitchoverBean(ResourceBundle rb, PageInfo pageinfo, DBInfo psite, DBInfo ssite, EMConnection currsess,
                        ConfigBean bean)
  {
    super(rb, pageinfo, psite, ssite, currsess, bean);
    mEvent = DataguardController.SO_EVENT;
    standbyTarget = ssite.getName();
    stbyInfo = ssite.getDBTargetInfo(pageinfo);
    prmyInfo = psite.getDBTargetInfo(pageinfo);
  }

  protected boolean isFailover()
  {
    return false;
  }

  protected boolean getContext()
  {
    return true;
  }

  public String getIntroMsg()
  {
    Object[] args = { prmySite.getName(), stbySite.getName() };
    return StandbyUtil.getMessage("SO_INTRO", args, m_DGBundle);
  }

  public String getConfirmMsg()
  {
    Object[] args = { stbySite.getName() };
    return StandbyUtil.getMessage("SO_CONFIRM", args, m_DGBundle);
  }

  public String getConfirmHeader()
  {
    return StandbyUtil.getMessage("SO_HEADER", m_DGBundle);
  }

  public String getConfirmTitle()
  {
    return StandbyUtil.formatOEMTitle(m_pageInfo.getServletRequest(), getConfirmHeader());
  }

  public String getPage()
  {
    return DataguardController.switchoverPage;
  }

  public String getHostLoginMsg(DBInfo dbinfo)
  {
    Object[] args = { dbinfo.getHostName() };
    return StandbyUtil.getMessage("HOST_LOGIN_MSG", args, m_DGBundle);
  }

  public String getHeader()
  {
    return StandbyUtil.getMessage("SO_PROCESSING", m_DGBundle);
  }

  public String getDescription()
  {
    Object[] args = { prmySite.getName(), stbySite.getName() };
    return StandbyUtil.getMessage("SO_SHORT_DESC", args, m_DGBundle);
  }

  public String getPageName()
  {
    return DataguardController.SWITCHOVER_PROC_PAGE;
  }

  protected String[] initSteps()
  {
    // A physical role change shows three steps, the other kind two. execute calls nextStep once
    // after every step but the last: two calls here, one otherwise.
    if (isPhysicalRC())
      return new String[] { StandbyUtil.getMessage("SO_STEP_SWITCH", m_DGBundle),
                            StandbyUtil.getMessage("SO_STEP_RESTART", m_DGBundle),
                            StandbyUtil.getMessage("PM_STEP_WAITING", m_DGBundle) };
    return new String[] { StandbyUtil.getMessage("SO_STEP_SWITCH", m_DGBundle),
                          StandbyUtil.getMessage("PM_STEP_WAITING", m_DGBundle) };
  }

  /** The standby must be reached to switch over to it. */
  public String setupRequiredDBLogin() throws VxxStandbyException, SQLException
  {
    return setupDBLogin(needStbyLogin(), false);
  }

  /** A physical switchover restarts the primary too. */
  public boolean needPrmyNodeCreds()
  {
    // True only for a physical switchover whose primary host has no stored credentials. A logical
    // one never asks, whatever is stored.
    return isPhysicalRC() && configBean.getHostCredMgr().getCredentials(prmySite, configBean) == null;
  }

  protected String[] getWaitIDs()
  {
    // Both databases are waited on, the primary first, then the standby.
    return new String[] { prmySite.getDBObjectID(), stbySite.getDBObjectID() };
  }

  public void execute()
  {
    try
    {
      // The switch runs first. Only for a physical role change does the wait follow, with its own
      // nextStep, and only after that is completion reported with the standby's name.
      handleBrokerOp();
      nextStep();
      if (isPhysicalRC())
      {
        handleWaitForDR();
        nextStep();
      }
      Object[] args = { stbySite.getName() };
      roleChangeCompleted(StandbyUtil.getMessage("SO_COMPLETE", args, m_DGBundle));
    }
    catch (VxxStandbyException e)
    {
      // Either kind of failure is logged, recorded as the error completion shows, and progress is
      // cleared, so no exception leaves execute.
      StandbyUtil.logger.error("SwitchoverBean.execute: " + e.getMessage());
      setCompletedWithError(e.getMessage());
      setInProgress(false);
    }
    catch (SQLException e)
    {
      StandbyUtil.logger.error("SwitchoverBean.execute: " + e.getMessage());
      setCompletedWithError(e.getMessage());
      setInProgress(false);
    }
  }
}
