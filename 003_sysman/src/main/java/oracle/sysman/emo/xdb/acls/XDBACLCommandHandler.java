package oracle.sysman.emo.xdb.acls;

import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Command handler for deleting ACL files from the XDB repository.
 */
public class XDBACLCommandHandler extends DBObjectCommandHandler
{
    // singleton instance
    private static XDBACLCommandHandler instance = null;

    private static final Category m_logger = Category.getInstance("em.xdb");

    /**
     * Singleton XDBACLCommandHandler for deleting ACL Files from the XDB
     * repository.
     */
    public static synchronized XDBACLCommandHandler getInstance()
    {
        if (instance == null)
        {
            instance = new XDBACLCommandHandler();
        }
        
        return instance;
    }

    /**
     * Overrides the onDelete method; deletes via the superclass and commits,
     * rolling back on failure....
     */
    public Object onDelete(EMConnection con, AdminObjectContext context) throws
	  SQLException, DBObjectCommandException
    {
        logDebugMessage("XDBACLCommandHandler.onDelete() called... ");
        
        try
        {
            super.onDelete(con, context);
            con.commit();
            
            return null;
        } 
        catch (SQLException excp)
        {
            try
            {
                // A failed rollback is swallowed so that the original exception is the one
                // rethrown.
                con.rollback();
            } 
            catch (SQLException sqle)
            {
                // ignored
            }
            
            logException("SQL Exception in committing XDBACLObject", 
                excp, Priority.ERROR);
                
            throw excp;
        }
        catch (DBObjectCommandException dbObjCmdExcp)
        {
            try
            {
                con.rollback();
            } 
            catch (SQLException sqle)
            {
                // ignored
            }
            logException("DBObjectCommandException in committing XDBACLObject",
                dbObjCmdExcp, Priority.ERROR);
                
            throw dbObjCmdExcp;
        }
    }

    /**
     * Overrides the onMultiDelete method; deletes via the superclass and commits,
     * rolling back on failure....
     */
    public Object onMultiDelete(EMConnection con, AdminObjectContext context) 
	  throws SQLException, DBObjectCommandException
    {
        logDebugMessage("XDBACLCommandHandler.onMultiDelete() called... ");
        
        try
        {
            super.onMultiDelete(con, context);
            con.commit();
            return null;
        }
        catch (SQLException excp)
        {
            try
            {
                con.rollback();
            }
            catch (SQLException sqle)
            {
                // ignored
            }
            
            logException("SQL Exception in committing XDBACLObject", 
                excp, Priority.ERROR);
            throw excp;
        }
        catch (DBObjectCommandException dbObjCmdExcp)
        {
            try
            {
                con.rollback();
            }
            catch (SQLException sqle)
            {
                // ignored
            }
            
            logException("DBObjectCommandException in committing XDBACLObject",
                dbObjCmdExcp, Priority.ERROR);
            throw dbObjCmdExcp;
        }
    }

    /**
     * Override the protected method. 
     */
    protected String getDeleteSQL(AdminObjectContext objContext) throws
	    DBObjectCommandException
    {
        logDebugMessage("##### XDBACLCommandHandler.getDeleteSQL() called... ");
        
        // Passes a String, so the private getDeleteSQL(String) overload builds the block.
        String delSQL = getDeleteSQL(getObjectName(objContext));
        
        logDebugMessage(
            new StringBuffer().append(
                "##### XDBACLCommandHandler.getDeleteSQL() returned: "
            ).append(delSQL).toString());
        
        return delSQL;
    }

    /**
     * Builds one PL/SQL block per entry of the "onames" context attribute. The array length equals
     * the number of object names.
     */
    protected String[] getDeleteSQLs(AdminObjectContext context) throws 
        DBObjectCommandException
    {
        String[] arrSQLs = null;
        
        Vector snames = (Vector) context.getContextAttribute("snames");
        Vector onames = (Vector) context.getContextAttribute("onames");
        
        // Set the deleteSQLs array accordingly...
        arrSQLs = new String[onames.size()];
        
        logDebugMessage(
            new StringBuffer().append(
                "Object names are: "
            ).append(onames).toString());
        
        for (int i = 0; i < arrSQLs.length; i++)
        {
            arrSQLs[i] = getDeleteSQL(onames.get(i).toString());
        }

        return arrSQLs;
    }
    
    /**
     * Logs the message according to the priority that has been passed on...
     */
    protected void logMessage(String msg, Priority priority)
    {
        if (priority.equals(Priority.DEBUG))
        {
            logDebugMessage(msg);
        } 
        else
        {
            m_logger.log(priority, msg);
        }
    }

    /**
     * Logs an exception according to the specified priority...
     */
    protected void logException(String msg, Throwable th, Priority priority)
    {
        if (priority.equals(Priority.DEBUG))
        {
            logDebugMessage(msg, th);
        } 
        else
        {
            m_logger.log(priority, msg, th);
        }
    }

    /**
     * Logs the debug message..
     */
    protected void logDebugMessage(String msg)
    {
        if (m_logger.isDebugEnabled())
        {
            m_logger.log(Priority.DEBUG, msg);
        }
    }

    /**
     * Logs the exception with the debug priority
     */
    protected void logDebugMessage(String msg, Throwable th)
    {
        if (m_logger.isDebugEnabled())
        {
            m_logger.log(Priority.DEBUG, msg, th);
        }
    }

    /***************************************************************************************/

    /**
     * Returns the PL/SQL block used to delete the given XDB resource..
     */
    private String getDeleteSQL(String objectName)
    {
        StringBuffer buff = new StringBuffer();
        
        buff.append("BEGIN\n");
        buff.append("DBMS_XDB.DeleteResource('");
        // quotes are doubled so the name stays inside the SQL string literal
        buff.append(objectName == null ? null : objectName.replace("'", "''"));
        buff.append("');\n");
        buff.append("END;\n");
        
        return buff.toString();
    }

    // Singleton object can be created using the getInstance method...
    private XDBACLCommandHandler()
    {
    }
}
