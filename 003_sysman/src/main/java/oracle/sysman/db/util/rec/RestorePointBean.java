/*
 * The bean is made per client locale; its table and message bundle are made on first use and then
 * kept. bounceDb asks the repository for an agent client of the target and passes the target's
 * login, host login and home to DBStateUtil for the restart, turning every outcome into an {exit
 * value, output} list. closeRepConnection afterwards releases the repository connection the
 * restart used.
 */
package oracle.sysman.db.util.rec;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.emd.comm.EMDClient;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.util.DBStateResult;
import oracle.sysman.emo.util.DBStateUtil;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.emo.util.rec.RestorePointObject;

/**
 * Model of the restore point pages of a database: the restore points and
 * the one chosen, their table, the page's messages, and the restart of the
 * database for a flashback.
 **/
public class RestorePointBean extends RestorePointObject
{
  private RestorePointsDS m_restorePointsDS;
  private ResourceBundle m_msgBundle;

  public RestorePointBean(PageInfo pageInfo)
  {
    setLocale(NLSUtil.getClientLocale(pageInfo.getServletRequest()));
  }

  /** The recovery pages' messages. */
  public ResourceBundle getMsgBundle()
  {
    if (m_msgBundle == null)
      m_msgBundle = ResourceBundle.getBundle("oracle.sysman.db.rsc.rec.RecoveryMsg", getLocale());
    return m_msgBundle;
  }

  public RestorePointsDS getRestorePointsDataSource()
  {
    if (m_restorePointsDS == null)
      m_restorePointsDS = new RestorePointsDS(this, getMsgBundle());
    return m_restorePointsDS;
  }

  /**
   * Restarts the database on its host to the state (mount for a flashback)
   * through the agent, as the host user. Returns {exit value, output}.
   */
  public ArrayList bounceDb(String toState)
  {
    ArrayList result = new ArrayList();
    EMDClient client = null;
    try
    {
      // A SQLException here and a missing client both give exit "1", with the error's message or a
      // fixed text, and no restart is tried.
      client = DBVerify.createRemoteEMDClient(m_repConn, m_targetName, m_targetType);
    }
    catch (SQLException e)
    {
      result.add("1");
      result.add(e.getMessage());
      return result;
    }
    if (client == null)
    {
      result.add("1");
      result.add("No Emd client available");
      return result;
    }
    // The target type passed is "rac_database" for a RAC target and "oracle_database" otherwise,
    // and the role goes in uppercase.
    DBStateResult state = DBStateUtil.doDatabaseRestart(getOMSPerlPath(), isRacTarget() ? "rac_database" : "oracle_database",
                                                        client, m_oracleHome, m_sid, getDbName(), getTargetUserName(),
                                                        getTargetPassword(), getTargetRole().toUpperCase(), null,
                                                        getHostUserName(), getHostPassword(), null, isDB10orHigher(),
                                                        "immediate", null, toState, null, null, false, false, true,
                                                        getLocale());
    // The exit value is stored as text, so the list holds only strings.
    result.add(String.valueOf(state.getExitVal()));
    result.add(state.getOutput());
    return result;
  }

  /** Closes the repository connection the background restart was given. */
  public void closeRepConnection()
  {
    if (m_repConn == null)
      return;
    try
    {
      m_repConn.close();
    }
    catch (SQLException e)
    {
      // the connection is given up either way
    }
    // Cleared even when close fails, so a second call does nothing.
    m_repConn = null;
  }
}
