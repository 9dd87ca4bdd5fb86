/*
 * Deletes OLAP catalog cubes for the cube pages. Single and multiple delete both validate the
 * request first and then drop cubes through dropCube, which runs DROP_SQL with the owner and the
 * cube name.
 */
package oracle.sysman.emo.adm.olap.cube;

import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Runs the commands of the OLAP cube pages: dropping cubes from the OLAP catalog, through the
 * catalog's cube package (CWM2_OLAP_CUBE.DROP_CUBE of the owner and the cube name). Cubes are not
 * created from the console.
 */
public class CubeCommandHandler extends DBObjectCommandHandler
{
  /** The call dropping a cube; owner and name are bound. */
  public static final String DROP_SQL = "BEGIN CWM2_OLAP_CUBE.DROP_CUBE(?, ?); END;";

  /**
   * Created on the first getInstance call and shared after that.
   */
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
    // The owner comes from the context's sname attribute and the cube name from the object name;
    // validation runs before any drop.
    dropCube(conn, (String) context.getContextAttribute("sname"), getObjectName(context));
    return null;
  }

  public Object onMultiDelete(EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException
  {
    validateParameters(conn, context);
    deleteEach(conn, context, this::dropCube);
    return null;
  }

  private void dropCube(EMConnection conn, String owner, String cube) throws SQLException
  {
    // Owner and cube are passed in the order of DROP_SQL's two placeholders.
    executeCall(conn, DROP_SQL, new String[] { owner, cube });
  }
}
