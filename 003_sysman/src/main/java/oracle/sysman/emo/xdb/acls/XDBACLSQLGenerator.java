package oracle.sysman.emo.xdb.acls;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Generates the create and edit SQL statements for XDB ACL objects.
 */
public class XDBACLSQLGenerator extends DBObjectSQLGenerator
{
  /**
   * logger variable.
   */
  private static final Category m_logger = Category.getInstance("em.xdb");


  /**
   * Returns the SQL used to create an ACL object.
   */
  public String getCreateSQL(BaseAdminObject object)
  {
    // The statement is one anonymous PL/SQL block, so the resource creation and the owner update
    // below run together in a single call.
    logDebugMessage(" ###### XDBACLSQLGenerator.getCreateSQL() called... ");
    StringBuffer buff = new StringBuffer();
    XDBACLObject aclObject = (XDBACLObject)object;
    // The resource path is location + "/" + name; for example "/sys/acls" and "my.xml" give
    // "/sys/acls/my.xml".
    String fullyQualName = (new StringBuffer().append(aclObject.getACLFileLocation()).append("/").append(aclObject.getACLFileName())).toString();
    buff.append("DECLARE\n");
    buff.append("retBool BOOLEAN;\n");
    buff.append("BEGIN\n");
    // PL/SQL cannot call a function as a bare statement, so the BOOLEAN result has to be assigned
    // even though it is not read.
    buff.append("retBool:=DBMS_XDB.CreateResource('");
    // Every value spliced into a literal is quoted first; "it's.xml" becomes "it''s.xml".
    buff.append( new StringBuffer(quoteLiteral(fullyQualName)).append("','").toString());
    buff.append(quoteLiteral(aclObject.getDataAsXML()));
    buff.append("');\n");

    // set the owner of the new resource to the schema of the ACL
    buff.append("UPDATE resource_view SET res = UPDATEXML( res, '");
    // This must come after CreateResource, because its WHERE clause matches the path created just
    // above.
    buff.append("/Resource/Owner/text()");
    buff.append("', '");
    buff.append(quoteLiteral(aclObject.getSchemaName()));
    buff.append("') WHERE any_path = '");
    buff.append( quoteLiteral(fullyQualName) );
    buff.append("';\n");
    buff.append("END;\n");


    logDebugMessage( (new StringBuffer("SQL Returned is:").append(buff.toString())).toString());
    logDebugMessage(" ###### XDBACLSQLGenerator.getCreateSQL() completed ....");
    return( buff.toString() );
  }


  /**
   * Returns the SQL used to change an ACL object, or an empty string
   * if the attributes have not changed.
   */
  public String getEditSQL(BaseAdminObject object)
  {
    logDebugMessage(" ###### XDBACLSQLGenerator.getEditSQL() called... ");
    StringBuffer buff = new StringBuffer();
    XDBACLObject aclObject = (XDBACLObject)object;

    // When the attributes are unchanged, an empty string is returned, never null.
    if( ! aclObject.getCurrentAttributes().equals(aclObject.getOriginalAttributes()) )
    {
      buff.append("UPDATE resource_view r\n");
      buff.append("SET r.res=UPDATEXML(res, '/a:Resource/a:Contents/b:acl','\n");
      buff.append(quoteLiteral(aclObject.getDataAsXML()));
      buff.append("',\n");
      // Prefixes a and b bind the XPath used above; renaming either one means changing both
      // places.
      buff.append("'xmlns:a=\"http://xmlns.oracle.com/xdb/XDBResource.xsd\" xmlns:b=\"http://xmlns.oracle.com/xdb/acl.xsd\"'");
      buff.append(") WHERE r.any_path = '");
      buff.append(quoteLiteral(aclObject.getACLFileName()));
      buff.append("'");
    }



    logDebugMessage(" ###### XDBACLSQLGenerator.getEditSQL() completed... ");
    return buff.toString();
  }


  /**
   * No drop SQL is generated for ACL objects; always returns null.
   */
  public Vector getDropSQLs(DBObject dbObject)
  {
    // Callers get null here, not an empty Vector.
    return(null);
  }

  /**
   * Doubles single quotes so the value can be placed inside a SQL string literal.
   */
  private static String quoteLiteral(String value)
  {
    // A null input gives a null output.
    if (value == null)
    {
      return null;
    }
    // The extra 8 chars leave room for a few doubled quotes; the buffer grows past that if needed.
    StringBuffer out = new StringBuffer(value.length() + 8);
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      out.append(c);
      if (c == '\'')
      {
        out.append('\'');
      }
    }
    return out.toString();
  }

  protected void logMessage(String msg, Priority priority)
  {
    if (priority.equals(Priority.DEBUG))
    {
      // log debug message
      logDebugMessage(msg);
    }
    else
    {
      // non-debug messages are always logged
      m_logger.log(priority, msg);
    }
  }

  protected void logException(String msg, Throwable th, Priority priority)
  {
    if (priority.equals(Priority.DEBUG))
    {
      // log debug message
      logDebugMessage(msg, th);
    }
    else
    {
      // non-debug messages are always logged
      m_logger.log(priority, msg, th);
    }
  }

  protected void logDebugMessage(String msg)
  {
    if (m_logger.isDebugEnabled())
    {
      // log debug message
      m_logger.log(Priority.DEBUG, msg);
    }
  }

  protected void logDebugMessage(String msg, Throwable th)
  {
    if (m_logger.isDebugEnabled())
    {
      // log debug message
      m_logger.log(Priority.DEBUG, msg, th);
    }
  }

}
