/*
 * Builds the PL/SQL block that registers an XML schema through DBMS_XMLSCHEMA.REGISTERSCHEMA from
 * the values of an XMLSchemaObject. getCreateSQL picks one of two templates by source. URL and XML
 * DB sources pass the document as a sys.UriFactory.getUri call, while user-text and file sources
 * leave a ? that XMLSchemaObject binds to a CLOB and rewrites for display. Strings are quoted
 * through escapeQuotes and flags become TRUE or FALSE before doSubs fills the %s slots in order,
 * and all logging goes to the em.xdb category.
 */
package oracle.sysman.emo.xdb.schema;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Generates the SQL for registering XML schemas.
 */
public class XMLSchemaSQLGenerator extends DBObjectSQLGenerator
{
    private static final Category m_logger = Category.getInstance("em.xdb");

    /**
     * Overridden to return no drop SQLs.
     */
    public Vector getDropSQLs( DBObject object )
    {
        // No drop SQL is produced for schemas, and callers receive null rather than an empty
        // Vector.
        return null;
    }

    /**
     * Creates the SQL for the register schema call.
     *
     * @param object Object on which create needs to run
     * @return String SQL for the register schema call.
     */
    public String getCreateSQL(BaseAdminObject object)
    {
        XMLSchemaObject schemaBean = (XMLSchemaObject) object;
        String schemaSource = schemaBean.getResSource();
        logDebugMessage(" ####### XMLSchemaSQLGenerator.getCreateSQL() called for source: " + schemaSource);
        // A source that matches neither pair returns this empty string, while a null source throws
        // at the first comparison.
        String createSQL = "";

        if(schemaSource.equalsIgnoreCase("URLSOURCE") || schemaSource.equalsIgnoreCase("XMLDBSOURCE"))
        {
            createSQL = getRegSchemaCreateSQLUsingURI(schemaBean);
        }
        else if(schemaSource.equalsIgnoreCase("USERSOURCE") || schemaSource.equalsIgnoreCase("FILESOURCE"))
        {
            createSQL = getRegSchemaCreateSQLUsingCLOB(schemaBean);
        }
        return createSQL;
    }

    /**
     * Overridden logging method for all sysman messages to namespace em.xdb
     */
    protected void logMessage(String msg, Priority priority)
    {
        // Debug messages are routed through logDebugMessage so that they are skipped when debug is
        // off. Every other priority is logged directly.
        if(priority.equals(Priority.DEBUG))
        {
            logDebugMessage(msg);
        }
        else
        {
            m_logger.log(priority, msg);
        }
    }

    /**
     * Overridden logging method for all exceptions to namespace em.xdb
     *
     */
    protected void logException(String msg, Throwable th, Priority priority)
    {
        if(priority.equals(Priority.DEBUG))
        {
            logDebugMessage(msg, th);
        }
        else
        {
            m_logger.log(priority, msg, th);
        }
    }

    /**
     * Overridden logging method for all messages logged at debug level to namespace em.xdb
     *
     */
    protected void logDebugMessage(String msg)
    {
        if(m_logger.isDebugEnabled())
        {
            m_logger.log(Priority.DEBUG, msg);
        }
    }

    /**
     * Overridden logging method for all excpetions logged at debug level to namespace em.xdb
     *
     */
    protected void logDebugMessage(String msg, Throwable th)
    {
        if(m_logger.isDebugEnabled())
        {
            m_logger.log(Priority.DEBUG, msg, th);
        }
    }


    /** Create the schemacreate call for regschema using uri as param
     *  For XMLDB and URL sources.
     */
    private String getRegSchemaCreateSQLUsingURI(XMLSchemaObject schemaBean)
    {
        String sql = "";
        // The eight values fill the eight %s slots in template order, and genbean is always FALSE.
        String[] bindings = new String[8];
        bindings[0] = "'" + escapeQuotes(schemaBean.getResURLName()) + "'";

        StringBuffer buff = new StringBuffer();
        // The location becomes a quoted argument to sys.UriFactory.getUri. For example,
        // /public/a'b.xsd yields sys.UriFactory.getUri('/public/a''b.xsd').
        buff.append("sys.UriFactory.getUri('");
        if(schemaBean.getResSource().equalsIgnoreCase("XMLDBSOURCE"))
        {
            buff.append(escapeQuotes(schemaBean.getXmlDBResName()));
        }
        else if(schemaBean.getResSource().equalsIgnoreCase("URLSOURCE"))
        {
            buff.append(escapeQuotes(schemaBean.getResURL()));
        }
        buff.append("')");
        bindings[1] = buff.toString();

        bindings[2] = getBooleanString(schemaBean.isSchemaLocal());
        bindings[3] = getBooleanString(schemaBean.isGenObjTypes());
        bindings[4] = getBooleanString(false);
        bindings[5] = getBooleanString(schemaBean.isGenObjTables());
        bindings[6] = getBooleanString(schemaBean.isIgnoreRegErrors());
        bindings[7] = "'" + escapeQuotes(schemaBean.getSchemaName()) + "'";
        sql = doSubs("BEGIN\n" +
                        "\tDBMS_XMLSCHEMA.REGISTERSCHEMA(\n" +
                        "\t\tschemaurl => %s,\n" +
                        "\t\tschemadoc => %s,\n" +
                        "\t\tlocal => %s,\n" +
                        "\t\tgentypes => %s,\n" +
                        "\t\tgenbean => %s,\n" +
                        "\t\tgentables => %s,\n" +
                        "\t\tforce => %s,\n" +
                        "\t\towner => %s);\n" +
                        "END;\n",
                        bindings);
        return sql;
    }

    /** Create the schemacreate call for regschema using CLOB as param
     *  For USER and FILE sources.
     */

    private String getRegSchemaCreateSQLUsingCLOB(XMLSchemaObject schemaBean)
    {
        String sql = "";
        // Only seven values are needed here because schemadoc is written as a literal ? instead of
        // a %s slot, which shifts every later index down by one compared with the URI variant.
        // That ? text must stay identical to SCHEMADOC_EXP in XMLSchemaObject, or getSqlList stops
        // finding it.
        String[] bindings = new String[7];
        bindings[0] = "'" + escapeQuotes(schemaBean.getResURLName()) + "'";
        bindings[1] = getBooleanString(schemaBean.isSchemaLocal());
        bindings[2] = getBooleanString(schemaBean.isGenObjTypes());
        bindings[3] = getBooleanString(false);
        bindings[4] = getBooleanString(schemaBean.isGenObjTables());
        bindings[5] = getBooleanString(schemaBean.isIgnoreRegErrors());
        bindings[6] = "'" + escapeQuotes(schemaBean.getSchemaName()) + "'";
        sql = doSubs("BEGIN\n" +
                        "\tDBMS_XMLSCHEMA.REGISTERSCHEMA(\n" +
                        "\t\tschemaurl => %s,\n" +
                        "\t\tschemadoc => ?,\n" +
                        "\t\tlocal => %s,\n" +
                        "\t\tgentypes => %s,\n" +
                        "\t\tgenbean => %s,\n" +
                        "\t\tgentables => %s,\n" +
                        "\t\tforce => %s,\n" +
                        "\t\towner => %s);\n" +
                        "END;\n",
                        bindings);
        return sql;
    }

    /**
     * Doubles single quotes so the value can be placed inside a SQL string literal.
     * A null value is returned unchanged.
     */
    private String escapeQuotes(String val)
    {
        if(val == null)
        {
            return null;
        }
        // Each quote is doubled as it is copied, so It's becomes It''s.
        StringBuffer buff = new StringBuffer();
        for(int i = 0; i < val.length(); i++)
        {
            char c = val.charAt(i);
            if(c == '\'')
            {
                buff.append("''");
            }
            else
            {
                buff.append(c);
            }
        }
        return buff.toString();
    }

    /**
     * returns string representation of a boolean value
     */
    private String getBooleanString(boolean val)
    {
        // Produces an unquoted PL/SQL boolean literal: true gives TRUE and false gives FALSE.
        String str = "FALSE";
        if(val)
        {
            str = "TRUE";
        }
        return str;

    }

}
