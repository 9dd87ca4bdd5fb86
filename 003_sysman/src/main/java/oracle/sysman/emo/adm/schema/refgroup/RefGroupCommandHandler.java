package oracle.sysman.emo.adm.schema.refgroup;

import java.sql.CallableStatement;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Runs the commands of the refresh group pages: dropping refresh groups, through the refresh
 * package (DBMS_REFRESH.DESTROY of "S"."N").
 */
public class RefGroupCommandHandler extends SchemaObjectCommandHandler
{
  /** The call dropping a refresh group; its name is bound. */
  public static final String DESTROY_SQL = "BEGIN DBMS_REFRESH.DESTROY(name => ?); END;";

  private static RefGroupCommandHandler s_instance;

  private RefGroupCommandHandler()
  {
  }

  public static RefGroupCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new RefGroupCommandHandler();
    return s_instance;
  }

  public Object onDelete(EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException
  {
    validateParameters(conn, context);
    destroy(conn, getSchemaName(context), getObjectName(context));
    return null;
  }

  public Object onMultiDelete(EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException
  {
    validateParameters(conn, context);
    Vector snames = (Vector) context.getContextAttribute("snames");
    Vector onames = (Vector) context.getContextAttribute("onames");
    for (int i = 0; i < onames.size(); i++)
      destroy(conn, (String) snames.elementAt(i), (String) onames.elementAt(i));
    return null;
  }

  private void destroy(EMConnection conn, String sname, String name) throws SQLException
  {
    if (conn == null)
      throw new SQLException("No connection to the database.");
    CallableStatement stmt = conn.prepareCall(DESTROY_SQL);
    try
    {
      stmt.setString(1, "\"" + sname.replace("\"", "\"\"") + "\".\"" + name.replace("\"", "\"\"") + "\"");
      stmt.execute();
    }
    finally
    {
      JDBCUtil.close(stmt);
    }
  }
}
