/*
 * Builds PL/SQL blocks that delete registered XML schemas through DBMS_XMLSCHEMA.DELETESCHEMA, for
 * one object or a batch, taking names and the delete mode from the admin object context. One
 * shared instance is created on the first getInstance call. Quotes in the object name are doubled
 * before it is placed in the string literal.
 */
package oracle.sysman.emo.xdb.schema;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;

import org.apache.log4j.Category;

public class XMLSchemaCommandHandler extends SchemaObjectCommandHandler 
{

  private static XMLSchemaCommandHandler   instance = null;

  /**
   * Synchronized so that concurrent first calls cannot create two instances.
   */
  public static  synchronized XMLSchemaCommandHandler getInstance()
  {
     if (instance == null) 
     {
        instance = new XMLSchemaCommandHandler();
     }

     return instance;
  }

  /** to be used for logging messages. */
  private static final Category  m_logger = Category.getInstance("em.xdb");

  protected String getDeleteSQL(AdminObjectContext context) throws DBObjectCommandException 
  {
 String objName      = getObjectName(context);
 String schName      = getSchemaName(context);
 
 String deleteOption = (String)context.getContextAttribute("deleteOption");
 
 return getDeleteSQL(objName, schName, deleteOption);
  }


  protected String[] getDeleteSQLs(AdminObjectContext context) throws DBObjectCommandException
  {
    // onames and snames are parallel, so entry i of each belongs to the same object, and snames
    // must hold at least as many entries as onames.
    Vector             oNames      = (Vector)context.getContextAttribute("onames");
    Vector             sNames      = (Vector)context.getContextAttribute("snames");
    String       deleteOption      = (String)context.getContextAttribute("deleteOption");

    // One block per object name; an empty onames vector yields an empty array.
    String[] arrDeleteSQLs = new String[oNames.size()];

    for (int i=0;i<arrDeleteSQLs.length; i++)
       arrDeleteSQLs[i] = getDeleteSQL(oNames.get(i).toString(), sNames.get(i).toString(), deleteOption);

    return arrDeleteSQLs;
  }


  private String getDeleteSQL(String objName,String schName,String deleteOption)
  {
    StringBuffer buff = new StringBuffer();
    buff.append("BEGIN\n");
    buff.append("\tDBMS_XMLSCHEMA.DELETESCHEMA('");
    buff.append(escapeQuotes(objName));
    buff.append("', ");

    // deleteOption must be non-null because equals is called on it. Example: name a'b with option
    // "2" gives BEGIN, then DBMS_XMLSCHEMA.DELETESCHEMA('a''b', DBMS_XMLSCHEMA.DELETE_CASCADE);,
    // then END;.
    if (deleteOption.equals("0"))
      buff.append("DBMS_XMLSCHEMA.DELETE_RESTRICT"); 
    else if (deleteOption.equals("1"))
      buff.append("DBMS_XMLSCHEMA.DELETE_INVALIDATE");
    else if (deleteOption.equals("2"))
      buff.append("DBMS_XMLSCHEMA.DELETE_CASCADE");
    else if (deleteOption.equals("3"))
      buff.append("DBMS_XMLSCHEMA.DELETE_CASCADE_FORCE");

    buff.append(");\n");
    buff.append("END;\n");

    return buff.toString();
  }

  // doubles single quotes so the value stays inside a PL/SQL string literal
  private static String escapeQuotes(String value)
  {
    if (value == null)
      return null;

    StringBuffer escaped = new StringBuffer();
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      // Example: x'y becomes x''y. A null value is returned as null, which StringBuffer.append
      // then writes as the text null.
      if (c == '\'')
        escaped.append('\'');
      escaped.append(c);
    }
    return escaped.toString();
  }


  /**
   *  Singleton; use getInstance().
   */
  private XMLSchemaCommandHandler() 
  {
  }

}
