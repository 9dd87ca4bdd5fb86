package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;

/**
 * Runs the commands of the PL/SQL unit pages (packages, package bodies, procedures, functions):
 * dropping the units; the context's type key PACKAGE_BODY is the type PACKAGE BODY.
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

  protected String getObjectType(AdminObjectContext context) throws DBObjectCommandException
  {
    String otype = super.getObjectType(context).replace('_', ' ');
    if (!(otype.equals("PACKAGE") || otype.equals("PACKAGE BODY") || otype.equals("PROCEDURE")
          || otype.equals("FUNCTION")))
      throw new DBObjectCommandException("Invalid object type: " + otype);
    return otype;
  }
}
