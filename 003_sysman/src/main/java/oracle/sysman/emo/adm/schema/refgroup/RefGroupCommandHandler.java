/*
 * Drops refresh groups by calling DBMS_REFRESH.DESTROY with a quoted, schema-qualified name, for
 * one group or for each of a selection. Parameters are validated before any call is made.
 */
package oracle.sysman.emo.adm.schema.refgroup;

import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Runs the commands of the refresh group pages: dropping refresh groups, through the refresh
 * package (DBMS_REFRESH.DESTROY of "S"."N").
 */
public class RefGroupCommandHandler extends SchemaObjectCommandHandler
{
  /** The call dropping a refresh group; its name is bound. */
  public static final String DESTROY_SQL = "BEGIN DBMS_REFRESH.DESTROY(name => ?); END;";

  private static RefGroupCommandHandler s_instance;

  /**
   * Private, so getInstance is the only way to get an instance.
   */
  private RefGroupCommandHandler()
  {
  }

  public static RefGroupCommandHandler getInstance()
  {
    // Created lazily on first use and reused afterwards.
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
    // destroy is handed to deleteEach as the action that takes the connection, schema and name of
    // an object.
    deleteEach(conn, context, this::destroy);
    return null;
  }

  private void destroy(EMConnection conn, String sname, String name) throws SQLException
  {
    // Each part is wrapped in double quotes with embedded double quotes doubled, so schema S and
    // name A"B give "S"."A""B", bound as the only parameter.
    executeCall(conn, DESTROY_SQL, new String[] { "\"" + sname.replace("\"", "\"\"") + "\".\"" + name.replace("\"", "\"\"") + "\"" });
  }
}
