/*
 * Holds no state of its own here; its one helper is static, so callers can compare two connections
 * without a controller.
 */
package oracle.sysman.db.util.rec;

import java.sql.SQLException;

import oracle.sysman.db.util.DBJobController;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Controller of the recovery pages of a database (the console path
 * database/rec/recovery); holds what the backup jobs ask of it.
 **/
public class RecoveryController extends DBJobController
{
  /**
   * Whether the two connections reach the same database: the same DBID, or,
   * where a DBID cannot be read, the same database address.
   */
  public static boolean isSameDatabase(EMConnection conn1, EMConnection conn2)
  {
    if (conn1 == null || conn2 == null)
      return false;
    try
    {
      // On SQLException the addresses from each connection's metadata are compared instead, so two
      // different addresses reaching the same database give false; if that fails too, the answer
      // is false.
      return conn1.getDBID() == conn2.getDBID();
    }
    catch (SQLException e)
    {
      try
      {
        return conn1.getMetaData().getURL().equals(conn2.getMetaData().getURL());
      }
      catch (SQLException e2)
      {
        return false;
      }
    }
  }
}
