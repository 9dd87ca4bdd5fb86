/*
 * Supplies the 10g checks for adding an existing standby. Site naming and primary validation come
 * from the 10g helpers. A standby is rejected if its db_unique_name is already in the
 * configuration or known to a running broker, and local_listener is required on non-default ports.
 * The archive destination is read from v$archive_dest before the parameter fallback.
 */
package oracle.sysman.db.dg.crt;

import java.sql.SQLException;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.OracleResultSet;
import oracle.sysman.db.dg.util.CreateStandbyConfig;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class AddExistingBean10g extends AddExistingBean
{
  /**
   * Picks the standby's archive destination: a valid local or primary target among dest_id 1 to 10
   * that is not online-logfile-only, not primary-role-only and not used as another destination's
   * alternate, lowest dest_id first. checkLocalDest takes only the first row.
   */
  public static final String DEST_SQL =
        "select destination from v$archive_dest " +
        "where" +
        " ((target='LOCAL') or (target='PRIMARY')) " +
        "and status='VALID' " +
        "and (valid_type <> 'ONLINE_LOGFILE') " +
        "and (valid_role <> 'PRIMARY_ROLE') " +
        "and (dest_id <=10) " +
        "and (dest_name not in (select alternate from v$archive_dest)) " +
        "order by dest_id";

  public AddExistingBean10g(CreateBean bean)
  {
    super(bean);
  }

  protected String _getSiteName (EMConnection sess, String target) throws SQLException
  {
    return _getSiteName10g(sess, target);
  }

  protected void checkSpName(EMConnection sess) throws SQLException, VxxStandbyException
  {
    // validate spfile name not in use when currentConfig exists and sess is standby connection
    _checkSpName(sess);

    // Uniqueness of db_unique_name is checked only for a standby session while a configuration
    // already exists.
    if (mConfig != null && sess != prmySess)
    {
      // sess is a standby connection and a current config also exists
      String spname = sess.getDatabaseParameter("db_unique_name");
      if (!StandbyUtil.isSiteNameUnique(mConfig, spname))
      {
        throw new VxxStandbyException(m_DGBundle.getString("ADD_DRWIZ_SAME_SPNAME_ERROR"));
      }
    }
  }

  /**
   * With the broker running on the standby, any row in x$vinst under the standby's db_unique_name
   * means the site is already known and throws. Otherwise no warning is returned.
   */
  protected String checkInConfig() throws SQLException, VxxStandbyException
  {
    OraclePreparedStatement pstmt = null;
    OracleResultSet rset=null;

    try
    {
      if (isBrokerOn())
      {
        String spname = stbySess.getDatabaseParameter("db_unique_name");
        String stmt = "SELECT count(*) from x$vinst where name = ?";
        pstmt = (OraclePreparedStatement)stbySess.prepareStatement(stmt);
        pstmt.setString(1, spname);
        rset=(OracleResultSet)pstmt.executeQuery();
        if (rset.next())
        {
          int res = rset.getInt(1);
          if ( res > 0)
          {
            throw new VxxStandbyException(StandbyUtil.getMessage("ADD_DRWIZ_SITE_EXISTS_ERROR", m_DGBundle));
          }
        }
      }
    }
    finally
    {
      JDBCUtil.close(pstmt, rset);
    }
    return null;
  }

  protected void checkLocalDest() throws SQLException, VxxStandbyException
  {
    // check for standby_archive_dest

    OraclePreparedStatement pstmt = null;
    OracleResultSet rset = null;

    try
    {
      // a. first check for valid_type<>online_logfile and valid_role <> primary_role
      pstmt = (OraclePreparedStatement)stbySess.prepareStatement(DEST_SQL);
      rset=(OracleResultSet)pstmt.executeQuery();
      // With no row, stbyArchDest keeps its previous value, and the parent reads
      // standby_archive_dest only if that is null.
      if (rset.next()) stbyArchDest = rset.getString(1);
    }
    finally
    {
      JDBCUtil.close(pstmt,rset);
    }

    super.checkLocalDest();
  }

  protected void checkLocalListener() throws SQLException, VxxStandbyException
  {
    // A non-cluster target on a port other than 1521, such as 1522, must have local_listener set;
    // cluster targets and an unset port skip the check.
    if (stbyInfo.ClusterName == null && stbyInfo.port != null &&
        !stbyInfo.port.equals("1521"))
    {
      String loclistener = stbySess.getDatabaseParameter("local_listener");
      if (loclistener == null || loclistener.length()==0)
      {
        Object[] args = {m_DGBundle.getString("STANDBY_ROLE")};
        throw new VxxStandbyException(StandbyUtil.getMessage("ADD_DRWIZ_PRMY_LOCLISTENER_ERROR", args, m_DGBundle));
      }
    }
  }

  protected String validatePrimary() throws SQLException, VxxStandbyException
  {
    return _validatePrimary10g();
  }

  protected CreateStandbyConfig getConfigObj()
  {
    return getConfigObj10g();
  }
}
