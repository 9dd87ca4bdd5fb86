/*
 * Builds DROP statements for the synonym pages, either for one synonym or for the paired lists
 * snames and onames in the context. dropSQL uses the public form when the schema is PUBLIC, since
 * that form takes no schema. It doubles any double quote in the names it puts inside quoted
 * identifiers.
 */
package oracle.sysman.emo.adm.schema.synonym;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;

/**
 * Runs the commands of the synonym pages: dropping synonyms. A synonym of the schema PUBLIC is a
 * public synonym, dropped as such.
 */
public class SynonymCommandHandler extends SchemaObjectCommandHandler
{
  private static SynonymCommandHandler s_instance;

  private SynonymCommandHandler()
  {
  }

  public static SynonymCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new SynonymCommandHandler();
    return s_instance;
  }

  protected String getDeleteSQL(AdminObjectContext context) throws DBObjectCommandException
  {
    return dropSQL(getSchemaName(context), getObjectName(context));
  }

  protected String[] getDeleteSQLs(AdminObjectContext context) throws DBObjectCommandException
  {
    // The two lists are paired by position; onames sets how many statements there are.
    Vector snames = (Vector) context.getContextAttribute("snames");
    Vector onames = (Vector) context.getContextAttribute("onames");
    String[] sqls = new String[onames.size()];
    for (int i = 0; i < sqls.length; i++)
      sqls[i] = dropSQL((String) snames.elementAt(i), (String) onames.elementAt(i));
    return sqls;
  }

  /** DROP PUBLIC SYNONYM "N", or DROP SYNONYM "S"."N". */
  private String dropSQL(String sname, String oname) throws DBObjectCommandException
  {
    if (sname == null || oname == null)
      throw new DBObjectCommandException("Invalid object name: " + sname + "." + oname);
    String name = oname.replace("\"", "\"\"");
    // The match is exact and case-sensitive. Example: PUBLIC and EMP give DROP PUBLIC SYNONYM
    // "EMP"; HR and EMP give DROP SYNONYM "HR"."EMP".
    if (sname.equals("PUBLIC"))
      return doSubs("DROP PUBLIC SYNONYM \"%s\"", new String[] { name });
    return doSubs("DROP SYNONYM \"%s\".\"%s\"", new String[] { sname.replace("\"", "\"\""), name });
  }
}
