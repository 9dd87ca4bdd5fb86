/*
 * Builds the statements that drop, empty or truncate tables: one from the context's schema and
 * object name, or one for each entry of parallel name lists. Both methods read deleteOption and
 * deleteCascade from the context. A single handler is created on first use.
 */
package oracle.sysman.emo.adm.schema.table;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;

import org.apache.log4j.Category;

/**
 * This is table specific command handler.
 */

public class TableCommandHandler extends SchemaObjectCommandHandler
								 implements TableConst
{
  private static TableCommandHandler s_tableCommandHandler = null;
  private static Category cat =
	Category.getInstance("oracle.sysman.emo.adm.schema.table");
  private TableCommandHandler()
  {
  }
  
  protected String getDeleteSQL(AdminObjectContext context)
									 throws DBObjectCommandException
  {
	// get DeleteOption.
	String deleteOption = (String)context.getContextAttribute("deleteOption");
	String deleteCascade = (String)context.getContextAttribute("deleteCascade");
	String[] bindings = new String[2];
	bindings[0] = escapeIdentifier(getSchemaName(context));
	bindings[1] = escapeIdentifier(getObjectName(context));

	// With deleteOption defaulting to "0": "0" gives DROP TABLE, with CASCADE CONSTRAINTS only
	// when deleteCascade is exactly "on"; "1" gives DELETE of all rows; "2" gives TRUNCATE TABLE.
	// Any other value returns an empty string.
	if (deleteOption == null)
	  deleteOption = "0";

	String sql = "";
	if (deleteOption.equals("0"))
	{
	  if (deleteCascade != null && deleteCascade.equals("on"))
	  {
		sql = doSubs("DROP TABLE \"%s\".\"%s\" CASCADE CONSTRAINTS", bindings);
	  }
	  else
	  	sql = doSubs("DROP TABLE \"%s\".\"%s\"", bindings);
	}
	else
	if (deleteOption.equals("1"))
	  sql = doSubs("DELETE \"%s\".\"%s\"", bindings);
	else 
	if (deleteOption.equals("2"))
	  sql = doSubs("TRUNCATE TABLE \"%s\".\"%s\"", bindings);
	  
	return sql;
  }
  
  protected String[] getDeleteSQLs(AdminObjectContext context)
									  throws DBObjectCommandException
  {
	// get DeleteOption.
	String deleteOption = (String)context.getContextAttribute("deleteOption");
	String deleteCascade = (String)context.getContextAttribute("deleteCascade");
	if (deleteOption == null)
	  deleteOption = "0";

	// snames and onames are read as parallel lists, where entry i of each names one table. onames
	// sets the count, so snames needs at least as many entries.
	Vector snames = (Vector)context.getContextAttribute("snames");
	Vector onames= (Vector)context.getContextAttribute("onames");
	int size = onames.size();
	String[] sqls = new String[size]; 

	String sql = "";
	if (deleteOption.equals("0"))
	{
	  if (deleteCascade != null && deleteCascade.equals("on"))
	  {
		sql = "DROP TABLE \"%s\".\"%s\" CASCADE CONSTRAINTS";
	  }
	  else
	  	sql = "DROP TABLE \"%s\".\"%s\"";
	}
	else if (deleteOption.equals("1"))
	  sql = "DELETE \"%s\".\"%s\"";
	else if (deleteOption.equals("2"))
	  sql = "TRUNCATE TABLE \"%s\".\"%s\"";
	  
	// The template chosen above is shared, and each table gets its own escaped bindings, so a name
	// like a"b stays a single identifier.
	for(int i=0;i<size;i++)
	{
		String[] bindings = new String[2];
		bindings[0] = escapeIdentifier((String)snames.elementAt(i));
		bindings[1] = escapeIdentifier((String)onames.elementAt(i));
		sqls[i] = doSubs(sql,bindings);
	}	  
	return sqls;
  }

  // Doubles embedded double quotes so a name stays within its quoted identifier.
  private static String escapeIdentifier(String name)
  {
	if (name == null)
	  return null;
	StringBuffer sb = new StringBuffer(name.length());
	for (int i = 0; i < name.length(); i++)
	{
	  char c = name.charAt(i);
	  sb.append(c);
	  if (c == '"')
		sb.append('"');
	}
	return sb.toString();
  }

  public static TableCommandHandler getInstance()
  {
	// The instance is created on the first call and reused afterwards; the private constructor
	// leaves this method as the only way to obtain one.
	if (s_tableCommandHandler == null)
	  s_tableCommandHandler = new TableCommandHandler();

	return s_tableCommandHandler;
  }
}
