/*
 * Dispatches commands from the schema object list, whose rows have mixed types. commandIssued
 * checks the context and turns the list's otype into a descriptor key by replacing spaces with
 * underscores. It then looks up that type's handler, writes the key back into the context, passes
 * on this handler's locale and returns whatever the type's handler returns.
 */
package oracle.sysman.emo.adm.schema;

import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.emo.adm.DBObjectDescriptor;
import oracle.sysman.emo.adm.DBObjectDescriptors;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Runs the commands of the list of all schema objects: its rows are of mixed types, so a command
 * goes to the handler of the type of the object the context names (otype, as the list gives it,
 * such as PACKAGE BODY).
 */
public class AllSchemaTypeCommandHandler extends DBObjectCommandHandler
{
  private static AllSchemaTypeCommandHandler s_instance;

  private AllSchemaTypeCommandHandler()
  {
  }

  public static AllSchemaTypeCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new AllSchemaTypeCommandHandler();
    return s_instance;
  }

  public Object commandIssued(String commandId, EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException, AdminObjectException
  {
    validateParameters(conn, context);
    // Example: PACKAGE BODY becomes PACKAGE_BODY.
    String otype = getObjectType(context).replace(' ', '_');
    DBObjectDescriptor desc = DBObjectDescriptors.getDescriptor(otype, conn);
    // A descriptor that points back at this handler is refused, which prevents endless recursion.
    // A missing descriptor or handler gets the same error.
    if (desc == null || desc.getCommandHandler() == null || desc.getCommandHandler() == this)
      throw new DBObjectCommandException(getMessage("PARAMETER_NOT_AVAILABLE"));
    // The type's handler reads otype from the context, so it has to see the key form.
    context.setContextAttribute("otype", otype);
    DBObjectCommandHandler handler = desc.getCommandHandler();
    handler.setLocale(getLocale());
    return handler.commandIssued(commandId, conn, context);
  }
}
