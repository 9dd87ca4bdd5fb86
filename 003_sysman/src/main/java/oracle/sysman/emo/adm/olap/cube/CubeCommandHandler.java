package oracle.sysman.emo.adm.olap.cube;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Runs the commands of the OLAP cube pages: dropping cubes from the OLAP catalog, through the
 * catalog's cube package (CWM2_OLAP_CUBE.DROP_CUBE of the owner and the cube name). Cubes are not
 * created from the console.
 */
public class CubeCommandHandler extends DBObjectCommandHandler
{
  /** The call dropping a cube; owner and name are bound. */
  public static final String DROP_SQL = "BEGIN CWM2_OLAP_CUBE.DROP_CUBE(?, ?); END;";

  private static CubeCommandHandler s_instance;

  private CubeCommandHandler()
  {
  }

  public static CubeCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new CubeCommandHandler();
    return s_instance;
  }

  public String getCreateURL(PageInfo pageInfo)
  {
    return null;
  }

  public Object onDelete(EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException
  {
    validateParameters(conn, context);
    dropCube(conn, (String) context.getContextAttribute("sname"), getObjectName(context));
    return null;
  }

  public Object onMultiDelete(EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException
  {
    validateParameters(conn, context);
    Vector snames = (Vector) context.getContextAttribute("snames");
    Vector onames = (Vector) context.getContextAttribute("onames");
    for (int i = 0; i < onames.size(); i++)
      dropCube(conn, (String) snames.elementAt(i), (String) onames.elementAt(i));
    return null;
  }

  private void dropCube(EMConnection conn, String owner, String cube) throws SQLException
  {
    if (conn == null)
      throw new SQLException("No connection to the database.");
    CallableStatement stmt = conn.prepareCall(DROP_SQL);
    try
    {
      stmt.setString(1, owner);
      stmt.setString(2, cube);
      stmt.execute();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }
}
