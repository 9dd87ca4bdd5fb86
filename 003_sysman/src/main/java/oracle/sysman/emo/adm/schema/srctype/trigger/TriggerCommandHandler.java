/*
 * Builds the ENABLE and DISABLE statements for the trigger pages, one ALTER TRIGGER per trigger,
 * and leaves the other commands to the shared schema handler with the type fixed to TRIGGER.
 * getAlterSQLs reads the lists of schemas and names from the context or, when there is no name
 * list, the context's single trigger. quoted doubles any double quote inside each name. The
 * handler is a single instance made on first request.
 */
package oracle.sysman.emo.adm.schema.srctype.trigger;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;

/**
 * Runs the commands of the trigger pages: dropping, enabling and disabling triggers (the one the
 * context names by sname and oname, or those of snames and onames).
 */
public class TriggerCommandHandler extends SchemaObjectCommandHandler
{
  private static TriggerCommandHandler s_instance;

  private TriggerCommandHandler()
  {
  }

  public static TriggerCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new TriggerCommandHandler();
    return s_instance;
  }

  /** The statements name the type TRIGGER. */
  protected String getObjectType(AdminObjectContext context)
  {
    // The context's type is never read.
    return "TRIGGER";
  }

  protected String[] getEnableSQLs(AdminObjectContext context) throws DBObjectCommandException
  {
    return getAlterSQLs(context, "ENABLE");
  }

  protected String[] getDisableSQLs(AdminObjectContext context) throws DBObjectCommandException
  {
    return getAlterSQLs(context, "DISABLE");
  }

  /** ALTER TRIGGER "S"."N" ENABLE (or DISABLE) for each trigger the context names. */
  private String[] getAlterSQLs(AdminObjectContext context, String action) throws DBObjectCommandException
  {
    Vector snames = (Vector) context.getContextAttribute("snames");
    Vector onames = (Vector) context.getContextAttribute("onames");
    // Only the absence of onames selects the single-trigger path; when onames is present, snames
    // is read at the same positions and must be at least as long.
    if (onames == null)
    {
      snames = new Vector();
      onames = new Vector();
      snames.addElement(getSchemaName(context));
      onames.addElement(getObjectName(context));
    }
    String[] sqls = new String[onames.size()];
    for (int i = 0; i < sqls.length; i++)
    {
      String[] bindings = { quoted((String) snames.elementAt(i)), quoted((String) onames.elementAt(i)), action };
      // Example: schema HR, name T"1 and DISABLE give ALTER TRIGGER "HR"."T""1" DISABLE.
      sqls[i] = doSubs("ALTER TRIGGER \"%s\".\"%s\" %s", bindings);
    }
    return sqls;
  }

  /** A name inside a quoted identifier: its double quotes doubled. */
  private static String quoted(String name) throws DBObjectCommandException
  {
    // A null name is refused here rather than turned into the text null inside the statement.
    if (name == null)
      throw new DBObjectCommandException("Invalid object name: null");
    return name.replace("\"", "\"\"");
  }
}
