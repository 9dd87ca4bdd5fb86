package oracle.sysman.emo.xdb.res;

import java.util.Hashtable;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;
import oracle.sysman.emo.xdb.XDBUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * File        : XDBResourceSQLGenerator.java
 * Description : Generates SQLs required to create and edit XDB object - Resource.
 * 
 * These SQLs are generated based on the attributes of the resource bean that are provided by the GUI.
 */
public class XDBResourceSQLGenerator extends DBObjectSQLGenerator
{
    //The logger
    private static final Category m_logger = Category.getInstance("em.xdb");

    //Constants
    private static final String LANG_ATTR = "language";
    private static final String AUTHOR_ATTR = "author";
    private static final String COMMENT_ATTR = "comment";
    private static final String OWNER_ATTR = "owner";

    /**
     * Maps each editable attribute to the XPath that UPDATEXML rewrites. This table is shared by
     * all instances and is filled once when the class loads.
     */
    private static final Hashtable m_objXPathHash = new Hashtable();
    static
    {
        m_objXPathHash.put(LANG_ATTR, "/Resource/Language/text()");
        m_objXPathHash.put(AUTHOR_ATTR, "/Resource/Author/text()");
        m_objXPathHash.put(COMMENT_ATTR, "/Resource/Comment/text()");
        m_objXPathHash.put(OWNER_ATTR, "/Resource/Owner/text()");
    }

    /***************************************************************************
     * Construtor
     **************************************************************************/
    public XDBResourceSQLGenerator()
    {
        super();
    }

    /**
     * Returns the SQL to create the Resource.
     */
    public String getCreateSQL(BaseAdminObject object)
    {
        logDebugMessage("######### XDBResourceSQLGenerator.getCreateSQL() called...");
        // Stays empty for an unknown type, so callers get "" rather than null.
        String sql = "";

        // The cast throws ClassCastException for other object types. getResType() must be
        // non-null, and it is matched ignoring case.
        XDBResourceObject resObject = (XDBResourceObject) object;

        //Construct the SQL differentily for RESFILE and RESFOLDER
        if (resObject.getResType().equalsIgnoreCase("RESFILE"))
        {
            sql = this.constructCreateResFileSQL(resObject);
        }
        else if (resObject.getResType().equalsIgnoreCase("RESFOLDER"))
        {
            sql = this.constructCreateResFolderSQL(resObject);
        }
        else
        {
            logMessage("Unknown Resource Type", Priority.ERROR);
        }

        logDebugMessage("######### XDBResourceSQLGenerator.getCreateSQL() returned: " + sql);

        return sql;
    }

    /**
     * Dropping a resource is not supported; always returns null.
     */
    public Vector getDropSQLs(DBObject object)
    {
        return null;
    }

    /**
     * Returns the SQL to edit the Resource.
     */
    public Vector getEditSQLs(BaseAdminObject object)
    {
        logDebugMessage(" ###### XDBResourceSQLGenerator.getEditSQL() method called...");
        Vector sqls = new Vector();

        // Objects of any other type yield an empty vector, not null.
        if (object instanceof XDBResourceObject)
        {
            logDebugMessage("###### XDBResourceSQLGenerator.getEditSQLs() method, object is instance of XDBResourceObject");

            XDBResourceObject resBean = (XDBResourceObject) object;

            // Both attribute sets must be non-null. Statements are added only for values that
            // differ, in the order language, author, comment, ACL, so an unchanged bean yields an
            // empty vector.
            XDBResourceAttributes origAttr = (XDBResourceAttributes) resBean.getOriginalAttributes();
            XDBResourceAttributes currAttr = (XDBResourceAttributes) resBean.getCurrentAttributes();

            //Compare original attributes with the current set, to determine if the current attribute values has been changed.
            if (!XDBUtil.isSame(origAttr.getLanguage(), currAttr.getLanguage()))
                sqls.add(this.constructEditSQL(LANG_ATTR, currAttr.getLanguage(), resBean.getResName()));

            if (!XDBUtil.isSame(origAttr.getAuthor(), currAttr.getAuthor()))
                sqls.add(this.constructEditSQL(AUTHOR_ATTR, currAttr.getAuthor(), resBean.getResName()));

            if (!XDBUtil.isSame(origAttr.getComments(), currAttr.getComments()))
                sqls.add(this.constructEditSQL(COMMENT_ATTR, currAttr.getComments(), resBean.getResName()));

            //Constructs the edit SQL for ACL File
            if (!XDBUtil.isSame(origAttr.getResACLFile(), currAttr.getResACLFile()))
            {
                // The ACL call is a PL/SQL procedure, so it is wrapped in its own BEGIN/END. The
                // attribute updates in the same vector are plain SQL statements.
                sqls.add(this.constructACLSql(resBean.getResName(), currAttr.getResACLFile(), true));
            }

        }// end if

        logDebugMessage(" ###### XDBResourceSQLGenerator.getEditSQL() method returns vector of size: " + sqls.size());
        return sqls;
    }

    ///////////////////////////////////////////////////////////////////////////////
    //                        Private Methods                                    //
    ///////////////////////////////////////////////////////////////////////////////

    /**
     * Log the given message. The message is not logged, if the message is a debug one, and logging is set to
     * non-DEBUG level.
     * @param msg The message to log.
     * @param priority The priority.
     */
    protected void logMessage(String msg, Priority priority)
    {
        // DEBUG messages are routed through logDebugMessage so the isDebugEnabled check applies to
        // them.
        if (priority.equals(Priority.DEBUG))
            logDebugMessage(msg);
        else
            this.m_logger.log(priority, msg);
    }

    /**
     * Log the exception.
     * @param msg The message to log.
     * @param th The throwable.
     * @param priority The priority.
     */
    protected void logException(String msg, Throwable th, Priority priority)
    {
        if (priority.equals(Priority.DEBUG))
            logDebugMessage(msg, th);
        else
            this.m_logger.log(priority, msg, th);
    }

    /**
     * Log the Debug message.
     * @param msg The message.
     */
    protected void logDebugMessage(String msg)
    {
        if (this.m_logger.isDebugEnabled())
        {
            this.m_logger.log(Priority.DEBUG, msg);
        }
    }

    /**
     * Log the exception at Debug level.
     * @param msg The message.
     */
    protected void logDebugMessage(String msg, Throwable th)
    {
        if (this.m_logger.isDebugEnabled())
        {
            this.m_logger.log(Priority.DEBUG, msg, th);
        }
    }

    /**
     * Escapes single quotes so the value can be embedded in a SQL string literal.
     * A null value is returned unchanged.
     */
    private static String escapeLiteral(String val)
    {
        // Doubling quotes lets a value such as it's be embedded as 'it''s'. A null result is
        // appended by StringBuffer as the text null.
        return (val == null) ? null : val.replace("'", "''");
    }

    /**
     * @param resObject The object for which the SQL is to be generated.
     * @return The SQL to create the resource Resource file.
     */
    private String constructCreateResFileSQL(XDBResourceObject resObject)
    {
        // Location "/home" and name "a.xml" give "/home/a.xml".
        String fullyQualResName = resObject.getResLocation() + "/" + resObject.getResName();

        StringBuffer buff = new StringBuffer();
        buff.append("DECLARE\n");
        // retBool only receives the function result, because PL/SQL does not allow a function call
        // as a standalone statement.
        buff.append("retBool BOOLEAN;\n");
        buff.append("BEGIN\n");
        buff.append("retBool:=DBMS_XDB.CreateResource(\'");
        buff.append(escapeLiteral(fullyQualResName) + "\',\'");
        buff.append(escapeLiteral(resObject.getResContents()) + "\');\n");
        // plsql is false because this call already sits inside the block's BEGIN/END. The
        // creation, ACL and owner steps run as one anonymous block, in that order.
        buff.append(this.constructACLSql(fullyQualResName, resObject.getResACLFile(), false));

        //For changing the owner of the resource, run the resource Edit SQL
        buff.append(this.constructEditSQL(OWNER_ATTR, resObject.getSchemaName(), fullyQualResName) + ";\n");

        buff.append("END;\n");

        return buff.toString();
    }

    /**
     * @param resObject The object for which the SQL is to be generated.
     * @return The SQL to create the resource folder.
     */
    private String constructCreateResFolderSQL(XDBResourceObject resObject)
    {
        String fullyQualResName = resObject.getResLocation() + "/" + resObject.getResName();

        StringBuffer buff = new StringBuffer();
        buff.append("DECLARE\n");
        buff.append("retBool BOOLEAN;\n");
        buff.append("BEGIN\n");
        buff.append("retBool:=DBMS_XDB.CreateFolder(\'");
        buff.append(escapeLiteral(fullyQualResName));
        buff.append("\');\n");
        buff.append(this.constructACLSql(fullyQualResName, resObject.getResACLFile(), false));

        //For changing the owner of the resource, run the resource Edit SQL
        buff.append(this.constructEditSQL(OWNER_ATTR, resObject.getSchemaName(), fullyQualResName) + ";\n");

        buff.append("END;\n");

        return buff.toString();
    }

    /**
     * Constructs the Edit SQL for ACL File.
     * @param resName Fully qualified resource name.
     * @param aclFile Identifies the ACL file
     * @param plsql Indicates, if a PL/SQL block is to be constructed or not.
     * @return Edit SQL for ACL File.
     */
    private String constructACLSql(String resName, String aclFile, boolean plsql)
    {
        StringBuffer buff = new StringBuffer();

        // When true, the call is wrapped so it can run on its own. When false, the caller supplies
        // the enclosing block.
        if (plsql)
            buff.append("BEGIN\n");

        buff.append("DBMS_XDB.SetACL(\'");
        buff.append(escapeLiteral(resName));
        buff.append("\',\'");
        buff.append(escapeLiteral(aclFile));
        buff.append("\');\n");

        if (plsql)
            buff.append("END;\n");

        return buff.toString();
    }

    /**
     * Constructs the UPDATE SQL based on the Attribute name and value.
     * @param attrName A given attribute for which the SQL has to be generated.
     * @param attrValue Value of the attribute.
     * @param objName Identifies the object to be edited.
     * @return Edit SQL for the attribute.
     */
    private String constructEditSQL(String attrName, String attrValue, String objName)
    {
        StringBuffer buff = new StringBuffer();
        // An attribute name missing from m_objXPathHash yields an empty string, which is still
        // logged.
        if (m_objXPathHash.containsKey(attrName))
        {
            buff.append("UPDATE resource_view SET res = UPDATEXML( res, \'");
            // The XPath is inlined without escaping; none of the table entries contain quotes.
            buff.append(m_objXPathHash.get(attrName).toString());
            buff.append("\', \'");
            buff.append(escapeLiteral(attrValue));
            buff.append("\')");
            buff.append(" WHERE any_path = \'");
            buff.append(escapeLiteral(objName));
            buff.append("\'");
        }

        logDebugMessage(" #### XDBResourceSQLGenerator.constructEditSQL() returned " + buff.toString() + " for attribute name:" + attrName
                + " and object name:" + objName);

        return buff.toString();
    }

}
