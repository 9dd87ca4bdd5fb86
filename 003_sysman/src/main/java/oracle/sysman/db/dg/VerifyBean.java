/*
 * Checks the configuration as background work of the two steps named in initSteps. First every
 * member's actual role is queried and compared with the role the configuration records; then a
 * StandbyRedoLogsTable lists the standby redo logs that are missing. Both findings go into one
 * three-column table (database, check, result). That table is published only when both steps
 * finish, so getResults stays null while work runs, after a cancel and after an error.
 * confirmVerify is called afterwards to create the listed logs.
 */
package oracle.sysman.db.dg;

import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.dg.util.ConnectionUtil;
import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Verification of the configuration in the background: each member is
 * reached, its role checked against the configuration's, and the standby
 * redo logs the members still need are listed, to be added when the user
 * confirms.
 */
public class VerifyBean extends StateBean
{
  /**
   * Built as a local table and assigned only at the end, so pages never see half a result.
   */
  private UIXDataSource m_results;
  /**
   * Set only when the role step ends without a cancel; otherwise null, which confirmVerify checks
   * for.
   */
  private StandbyRedoLogsTable m_srlTable;

  public VerifyBean(ResourceBundle rb, PageInfo pageInfo, ConfigBean bean, String event)
  {
    super(rb, pageInfo, bean, bean.getEMConnection());
    setCompletionMsg(StandbyUtil.getMessage("VERIFY_COMPLETE", rb));
  }

  public String getHeader()
  {
    return StandbyUtil.getMessage("VERIFY_PROCESSING", m_DGBundle);
  }

  public String getDescription()
  {
    Object[] args = { configInfo.getName() };
    return StandbyUtil.getMessage("VERIFY_SHORT_DESC", args, m_DGBundle);
  }

  public String getPageName()
  {
    return "verifyPage";
  }

  protected String[] initSteps()
  {
    return new String[] { StandbyUtil.getMessage("VERIFY_STEP_ROLES", m_DGBundle),
                          StandbyUtil.getMessage("VERIFY_STEP_SRLS", m_DGBundle) };
  }

  /** Database, check, result of each check made. */
  public UIXDataSource getResults()
  {
    return m_results;
  }

  /** The standby redo logs found missing. */
  public StandbyRedoLogsTable getStandbyRedoLogsTable()
  {
    return m_srlTable;
  }

  public void execute()
  {
    try
    {
      UIXDataSource results = new UIXDataSource(3);
      String[] cols = results.getColumnNames();
      cols[0] = StandbyUtil.getMessage("DATABASE", m_DGBundle);
      cols[1] = StandbyUtil.getMessage("VERIFY_CHECK", m_DGBundle);
      cols[2] = StandbyUtil.getMessage("VERIFY_RESULT", m_DGBundle);
      Vector dbs = configInfo.getDBList();
      // The cancel flag is tested before each member, so a cancel stops after the member in hand.
      // The rows made so far are dropped with the local table.
      for (int i = 0; i < dbs.size() && !processingCancelled(); i++)
      {
        DBInfo db = (DBInfo) dbs.elementAt(i);
        EMConnection conn = ConnectionUtil.getDBConnection(m_pageInfo, configBean, db);
        String result;
        // A member that cannot be reached gets a not-reached result instead of failing the whole
        // check.
        if (conn == null)
          result = StandbyUtil.getMessage("VERIFY_NOT_REACHED", m_DGBundle);
        else
        {
          String[] role = StandbyUtil.executeQuery(conn, "select database_role from v$database");
          // A query with no row is compared as an empty role rather than failing on role[0]. The
          // role found is the message's argument either way.
          String actual = (role.length == 0) ? "" : role[0];
          Object[] args = { actual };
          result = StandbyUtil.getMessage(actual.equalsIgnoreCase(db.getRole()) ? "VERIFY_ROLE_OK"
                                          : "VERIFY_ROLE_MISMATCH", args, m_DGBundle);
        }
        int row = results.getRowCount();
        results.addRows(1);
        results.setDataAt(row, 0, db.getName());
        results.setDataAt(row, 1, StandbyUtil.getMessage("VERIFY_STEP_ROLES", m_DGBundle));
        results.setDataAt(row, 2, result);
      }
      nextStep();
      // A cancel during the first step returns here without setProcessingDone and without results.
      if (processingCancelled())
        return;
      m_srlTable = new StandbyRedoLogsTable(configBean);
      for (int i = 0; i < m_srlTable.getRowCount(); i++)
      {
        int row = results.getRowCount();
        results.addRows(1);
        // Each missing-log row takes its database from column 0 of the table and the message's
        // argument from column 2.
        Object[] args = { m_srlTable.getDataAt(i, 2) };
        results.setDataAt(row, 0, m_srlTable.getDataAt(i, 0));
        results.setDataAt(row, 1, StandbyUtil.getMessage("VERIFY_STEP_SRLS", m_DGBundle));
        results.setDataAt(row, 2, StandbyUtil.getMessage("VERIFY_SRLS_MISSING", args, m_DGBundle));
      }
      m_results = results;
      setProcessingDone();
    }
    catch (SQLException e)
    {
      // Only SQL failures are caught. m_results stays null, and the error is what completion
      // shows.
      StandbyUtil.logger.error("VerifyBean.execute: " + e.getMessage());
      setCompletedWithError(e.getMessage());
    }
  }

  /** The user confirmed the results: the missing standby redo logs are added. */
  public void confirmVerify() throws VxxStandbyException, SQLException
  {
    if (m_srlTable != null)
      m_srlTable.createSRLs();
  }
}
