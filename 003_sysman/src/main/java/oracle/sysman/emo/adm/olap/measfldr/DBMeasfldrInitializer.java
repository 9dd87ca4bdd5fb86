/*
 * Looks up an OLAP measure folder's catalog id by name in olapsys.all$olap_catalogs. initialize
 * runs the same lookup only so that it fails when the folder is missing.
 */
package oracle.sysman.emo.adm.olap.measfldr;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Reads OLAP measure folders (catalogs of the OLAP catalog) from the database: a folder is known
 * by its name, the catalog calls work on its numeric id.
 */
public class DBMeasfldrInitializer extends EMObjectInitializer
{
  /**
   * Created on the first getInstance call and shared after that.
   */
  private static DBMeasfldrInitializer s_instance;

  private DBMeasfldrInitializer()
  {
  }

  public static DBMeasfldrInitializer getInstance()
  {
    if (s_instance == null)
      s_instance = new DBMeasfldrInitializer();
    return s_instance;
  }

  /** A measure folder must exist: its name is checked against the catalog. */
  public void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException
  {
    // The returned id is not kept; only the exception for a missing folder matters here.
    getFolderID(attributes.name, conn);
  }

  /** The id of the measure folder of the name. */
  public long getFolderID(String folderName, EMConnection conn) throws AdminObjectException
  {
    if (conn == null)
      throw new AdminObjectException("No connection to the database.");
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("SELECT catalog_id FROM olapsys.all$olap_catalogs WHERE catalog_name = ?");
      stmt.setString(1, folderName);
      rs = stmt.executeQuery();
      // When several folders share the name, the first row's id is returned.
      if (!rs.next())
        throw new AdminObjectException("No measure folder " + folderName);
      return rs.getLong(1);
    }
    catch (SQLException e)
    {
      // SQL errors are rethrown as AdminObjectException, keeping the cause.
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
