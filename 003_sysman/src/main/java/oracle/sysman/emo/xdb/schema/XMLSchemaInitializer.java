/*
 * Loads the details of one XML schema from the database into the given attributes, which must be
 * an XMLSchemaAttributes. initialize runs one query against SYS.DBA_XML_SCHEMAS, matching the
 * owner from getSchemaName and the URL from name, and copies the URL, scope and schema text of the
 * first row returned. Messages go to the em.xdb category, and debug messages are logged only when
 * debug is enabled. An SQLException is logged and rethrown as AdminObjectException, and the
 * statement and result set are closed whether or not the query succeeds.
 */
package oracle.sysman.emo.xdb.schema;

import java.io.BufferedReader;
import java.io.IOException;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class XMLSchemaInitializer extends EMObjectInitializer
{
    private static final Category m_logger = Category.getInstance("em.xdb");

    /**
     *  attribute -- XMLSchemaAttributes object
     */
     public void initialize(Attributes attribute, EMConnection con) throws AdminObjectException
     {
         logDebugMessage(" ##### XMLSchemaInitializer.initialize() called....");
         initializeXMLSchemaDetails(attribute,con);
         logDebugMessage(" ##### XMLSchemaInitializer.initialize() ended....");
     }

    /**
     * DEBUG goes through logDebugMessage, which checks isDebugEnabled first; any other priority is
     * logged directly.
     */
    protected void logMessage(String msg , Priority priority)
    {
        if (priority.equals(Priority.DEBUG))
            logDebugMessage(msg);
        else
            m_logger.log(priority,msg);
    }

    protected void logException(String msg, Throwable pThr, Priority priority)
    {
        if ( priority.equals(Priority.DEBUG))
            logDebugMessage(msg,pThr);
        else
            m_logger.log(priority,msg,pThr);
    }

    protected void logDebugMessage(String msg)
    {
        if (m_logger.isDebugEnabled())
            m_logger.log(Priority.DEBUG,msg);
    }

    protected void logDebugMessage(String msg, Throwable pThr)
    {
        if (m_logger.isDebugEnabled())
            m_logger.log(Priority.DEBUG,msg,pThr);
    }

    private void initializeXMLSchemaDetails(Attributes attr, EMConnection con) throws AdminObjectException
    {
        PreparedStatement pStmt = null;
        ResultSet         rs    = null;
        XMLSchemaAttributes xmlSchAttrs  = (XMLSchemaAttributes)attr;

        try
        {
            logDebugMessage(" ###### XMLSchemaInitializer.initializeXMLSchemaDetails() called....");

      // SQL statement to retrieve details of Xmlschema
            final String xmlschStmt = "SELECT s.owner \"Owner\", "
                                    + " s.schema_url \"SchemaURL\", " 
                                    + " decode( s.local, 'NO', 'PUBLIC', 'PRIVATE') \"Scope\", " 
                                    + " s.schema.getClobVal() \"SchemaText\" " 
                                    + " FROM SYS.DBA_XML_SCHEMAS s "
                                    + "WHERE owner LIKE ? and schema_url LIKE ?";

            // The query maps a local value of NO to PUBLIC and any other value to PRIVATE, and
            // fetches the schema XML as a CLOB through getClobVal.
            logDebugMessage(" Preparing SQL Statement :[" + xmlschStmt + "]");
            pStmt = con.prepareStatement(xmlschStmt);
            logDebugMessage(" Prepared SQL Statement...");

            logDebugMessage("Setting parameter owner as: " + xmlSchAttrs.getSchemaName());
            logDebugMessage("Setting parameter object name as: " + xmlSchAttrs.name);
            // Both values are compared with LIKE, so % and _ in the owner or URL act as wildcards
            // and several rows can match; only the row returned first is read.
            pStmt.setString(1, xmlSchAttrs.getSchemaName());
            pStmt.setString(2, xmlSchAttrs.name);

            logDebugMessage(" Executing query...");
            rs = pStmt.executeQuery();

            // When no row matches, the attributes are left unchanged and no error is raised.
            if(rs != null && rs.next())
            {
                // Retrieve the object details
                logDebugMessage(" Setting schema URL... ");
                xmlSchAttrs.setResURLName(rs.getString("SchemaURL"));
                logDebugMessage(" Setting Scope... ");
                xmlSchAttrs.setResScope(rs.getString("Scope"));

                //get clob ...
                Clob schClob = rs.getClob("SchemaText");
                //set the contents ....
                if (schClob != null)
                    xmlSchAttrs.setResContents(readFromClob(schClob));
            }
            else
            {
               //seems object does not exist ...
               logDebugMessage("Result set is either null or has no rows");
            }
        }
        catch(SQLException excp)
        {
            logException("SQL Exception while getting XML Schema details",excp,Priority.ERROR);
            // Wraps the original SQLException, so callers can still reach the cause.
            throw new AdminObjectException(excp);
        }
        finally
        {
            // Runs on both success and failure; pStmt or rs may still be null here if preparing or
            // executing the statement failed.
            JDBCUtil.close(pStmt,rs);
        }

        // Reached only when no SQLException was thrown, and logs the full attribute dump, schema
        // text included.
        logDebugMessage(" ###### XMLSchemaInitializer.initializeXMLSchemaDetails() returned :" + xmlSchAttrs.toString());
    }

    /**
     * The text is read character by character, so line terminators are kept as stored. A read
     * error is logged, and the text read so far is returned, possibly empty.
     */
    private String readFromClob(Clob schClob)
    {
        BufferedReader bufReader = null;
        StringBuffer   temp      = new StringBuffer();

        try
        {
            bufReader = new BufferedReader(schClob.getCharacterStream());
            int tempChar;

            // read returns a char value from 0 to 65535 or -1 at the end of the stream, so the
            // result is held as an int to tell the end apart from data before it is cast.
            while (-1 != (tempChar = bufReader.read()))
            {
                        temp.append((char) tempChar);
            }
        }
        catch(Exception excp)
        {
            logException("Exception in reading schema text from clob",excp,Priority.ERROR);
        }
        finally
        {
            // Any IOException from close is swallowed, so the text collected so far is still
            // returned.
            if (bufReader != null)
            {
                try
                {
                    bufReader.close();
                    bufReader = null;
                }
                catch(IOException ioException)
                {
                }
            }
        }
        return temp.toString();
    }
}
