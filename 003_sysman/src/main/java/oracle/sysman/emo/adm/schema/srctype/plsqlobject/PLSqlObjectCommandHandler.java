/*
 * Turns a COMPILE command from the PL/SQL unit pages into one ALTER ... COMPILE statement and
 * hands every other command to the shared schema handler. getObjectType maps the context's type
 * key to the type as the dictionary spells it and refuses anything but the four unit types.
 * commandIssued uses that type both to choose the statement's form and as its keyword. The handler
 * is a single instance made on first request.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;
import oracle.sysman.emo.adm.security.DictionaryRow;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Runs the commands of the PL/SQL unit pages (packages, package bodies, procedures, functions):
 * dropping and compiling the units; the context's type key PACKAGE_BODY is the type PACKAGE BODY.
 */
public class PLSqlObjectCommandHandler extends SchemaObjectCommandHandler
{
  private static PLSqlObjectCommandHandler s_instance;

  private PLSqlObjectCommandHandler()
  {
  }

  public static PLSqlObjectCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new PLSqlObjectCommandHandler();
    return s_instance;
  }

  /** COMPILE: ALTER <type> "<sname>"."<oname>" COMPILE (a package body: ALTER PACKAGE ... COMPILE BODY). */
  public Object commandIssued(String commandId, EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException, AdminObjectException
  {
    // Command ids are compared exactly, so only upper-case COMPILE is handled here.
    if (!"COMPILE".equals(commandId))
      return super.commandIssued(commandId, conn, context);
    validateParameters(conn, context);
    // Example: key PACKAGE_BODY becomes PACKAGE BODY, so the statement reads ALTER PACKAGE
    // <schema>.<name> COMPILE BODY; key PROCEDURE gives ALTER PROCEDURE <schema>.<name> COMPILE.
    boolean body = getObjectType(context).equals("PACKAGE BODY");
    executeDDL(conn, doSubs("ALTER %s %s.%s COMPILE%s", new String[] { body ? "PACKAGE" : getObjectType(context),
                                                                    DictionaryRow.quote(getSchemaName(context)),
                                                                    DictionaryRow.quote(getObjectName(context)),
                                                                    body ? " BODY" : "" }));
    return null;
  }

  protected String getObjectType(AdminObjectContext context) throws DBObjectCommandException
  {
    // Every underscore becomes a space before the check, so the key PACKAGE_BODY passes as PACKAGE
    // BODY; any other key, such as TYPE_BODY, reaches the check as TYPE BODY and is refused.
    String otype = super.getObjectType(context).replace('_', ' ');
    if (!(otype.equals("PACKAGE") || otype.equals("PACKAGE BODY") || otype.equals("PROCEDURE")
          || otype.equals("FUNCTION")))
      throw new DBObjectCommandException("Invalid object type: " + otype);
    return otype;
  }
}
