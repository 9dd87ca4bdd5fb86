/*
 * Backs a transportable tablespace setup flow with database lookups against a source and a
 * destination database. Some methods forward to a shared StreamSetupCommandHandler fetched lazily
 * into a static field. Others run queries on a caller-supplied EMConnection and leave it open. The
 * rest open and close their own thin JDBC connection to the destination, built from a host, port
 * and SID-or-service-name triple in the URL form that TTSBean.isServiceNameUsed() or a flag
 * selects. Most query methods log SQL failures at debug level and return whatever rows were read
 * before the error, while getDestGlobalName, validateQueueRelationship and isValidUser pass
 * failures to the caller.
 */
package oracle.sysman.emo.dist.streams.tts;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.dist.streams.DBDescriptor;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class TTSCommandHandler
{
    /**
     * Shared logger under the "emo.streams" category; every message below is written only when
     * debug is enabled, so errors caught in this class are invisible at higher log levels.
     */
    private static final Category s_log = Category.getInstance("emo.streams");
    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static TTSCommandHandler handler = null;
    /**
     * Delegate shared by every forwarding method; each method checks it for null and fetches it on
     * first use, so no particular call order is needed before delegating.
     */
    private static StreamSetupCommandHandler superHandle = null;

    /**
     * Private so instances come only from getInstance.
     */
    private TTSCommandHandler()
    {
    }

    /**
     * Synchronized so two threads making the first call concurrently still share one instance.
     */
    public static synchronized TTSCommandHandler getInstance()
    {
        if (handler == null)
        {
            handler = new TTSCommandHandler();
        }
        return handler;
    }

    /**
     * Pure forwarding; any SQLException from the delegate reaches the caller unchanged.
     */
    public String getDBName(EMConnection conn) throws SQLException
    {
        if (superHandle == null)
        {
            superHandle = StreamSetupCommandHandler.getInstance();
        }
        return superHandle.getDBName(conn);
    }

    /**
     * Returns nothing itself; any effect on pageInfo or targets comes from the delegate's
     * populateTargetDB.
     */
    public void populateTargetDBs(PageInfo pageInfo, Vector targets, String dbName)
    {
        if (superHandle == null)
        {
            superHandle = StreamSetupCommandHandler.getInstance();
        }
        superHandle.populateTargetDB(pageInfo, targets, dbName);
    }

    /**
     * The catch only rethrows, so an AdminObjectException from the delegate reaches the caller as
     * is and data is returned only on success.
     */
    public Vector populateSrcDirObj(EMConnection conn) throws AdminObjectException
    {
        Vector data = null;
        if (superHandle == null)
        {
            superHandle = StreamSetupCommandHandler.getInstance();
        }
        try
        {
            data = superHandle.populateSrcDirObj(conn);
        }
        catch (AdminObjectException ex)
        {
            throw ex;
        }
        return data;
    }

    /**
     * Logs on to the destination and lists the directory objects visible to user; each element of
     * the result is a two-element Vector holding the directory name and then its path. dest must
     * hold host, port and SID or service name at indexes 0, 1 and 2.
     */
    public Vector populateDestDirObj(String user, String pwd, String[] dest, TTSBean bean)
    {
        Vector data = new Vector();
        Properties prop = new Properties();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;
        try
        {
            String connStr = null;
            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
            // With dest = {"h", "1521", "s"} the service form gives jdbc:oracle:thin:@//h:1521/s
            // and the SID form gives jdbc:oracle:thin:@h:1521:s.
            if (bean.isServiceNameUsed())
            {
                connStr = new StringBuffer().append("jdbc:oracle:thin:@//").append(dest[0]).append(":").append(
                        dest[1]).append("/").append(dest[2]).toString();
            }
            else
            {
                connStr = new StringBuffer().append("jdbc:oracle:thin:@").append(dest[0]).append(":").append(dest[1])
                        .append(":").append(dest[2]).toString();
            }
            prop.put("user", user);
            prop.put("password", pwd);
            // The comparison ignores case, so "SYS" or "Sys" also logs on with the sysdba role;
            // user must not be null here.
            if (user.equalsIgnoreCase("sys"))
            {
                prop.put("internal_logon", "sysdba");
            }
            conn = DriverManager.getConnection(connStr, prop);
            stmt = conn.createStatement();
            // Every row becomes one inner Vector, so an empty result set yields an empty outer
            // Vector rather than null.
            rset = stmt.executeQuery("select directory_name, directory_path from sys.all_directories");
            while (rset.next())
            {
                Vector contained = new Vector();
                contained.addElement(rset.getString(1));
                contained.addElement(rset.getString(2));
                data.addElement(contained);
            }
        }// end of try block
        catch (SQLException ex)
        {
            // A failure is only logged; the caller receives the rows collected before the error,
            // possibly none.
            if (s_log.isDebugEnabled())
            {
                s_log.debug(new StringBuffer().append("Error determining sys user on the destination database : ")
                          .append(ex.toString()).toString());
            }
        }
        finally
        {
            // Closing runs on both success and failure, in the reverse order of opening: result
            // set, statement, then connection.
            try
            {
                if (rset != null)
                {
                    rset.close();
                }
                if (stmt != null)
                {
                    stmt.close();
                }
                if (conn != null)
                {
                    conn.close();
                }
            }
            catch (SQLException ex)
            {
                if (s_log.isDebugEnabled())
                {
                    s_log.debug("Exception while closing connection");
                }
            }
        }
        return data;
    }

    /**
     * Forwards to the delegate; an SQLException reaches the caller unchanged and mode stays null
     * only if the delegate returns null.
     */
    public String getDBLogMode(EMConnection conn) throws SQLException
    {
        String mode = null;
        if (superHandle == null)
        {
            superHandle = StreamSetupCommandHandler.getInstance();
        }
        try
        {
            mode = superHandle.getDBLogMode(conn);
        }
        catch (SQLException ex)
        {
            throw ex;
        }
        return mode;
    }

    /**
     * For each tablespace name in TS, adds one String[]{tablespace, file name} per data file of
     * that tablespace, using the caller's connection, which is left open. For TS = ["USERS"] with
     * two files the result holds two arrays whose first entries are both "USERS"; an empty TS
     * gives an empty Vector.
     */
    public Vector getDataFiles(EMConnection conn, Vector TS)
    {
        Vector data = new Vector();
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try
        {
            // One prepared statement is reused for every name in TS; only the bind value changes
            // per iteration.
            pstmt = conn.prepareStatement("select file_name from sys.dba_data_files where tablespace_name=? ");
            for (int i = 0; i < TS.size(); i++)
            {
                // Elements of TS are cast to String, so TS must contain only strings or the cast
                // throws.
                String ts = ((String) TS.elementAt(i));
                pstmt.setString(1, ts);
                rset = pstmt.executeQuery();
                while (rset.next())
                {
                    String[] tblSpc = new String[2];
                    tblSpc[0] = ts;
                    tblSpc[1] = rset.getString(1);
                    data.addElement(tblSpc);
                }
                // Each result set is closed before the statement runs again for the next name.
                rset.close();
            }
            if (rset != null)
            {
                rset.close();
            }
            if (pstmt != null)
            {
                pstmt.close();
            }
        }
        catch (SQLException ex)
        {
            if (s_log.isDebugEnabled())
            {
                // The error is logged and the rows gathered for earlier tablespaces are still
                // returned.
                s_log.debug(new StringBuffer().append("Exception getting data file info in src database : ").append(ex
                        .toString()).toString());
            }
        }// end of Catch block
        finally
        {
            try
            {
                if (rset != null)
                {
                    rset.close();
                }
                if (pstmt != null)
                {
                    pstmt.close();
                }
                // Because this return sits in the finally block, the method returns data here
                // whenever the closes succeed; the later return is reached only if a close throws.
                return data;
            }
            catch (SQLException sqe)
            {}
        }
        return data;
    }// end of method getDataFiles

    /**
     * Returns the names from TS that already exist as tablespaces on the destination, in TS order.
     * For TS = ["A", "B"] where only B exists, the result is ["B"]. Names are matched exactly as
     * given, so their spelling must match the data dictionary.
     */
    public Vector checkIfTSExists(String user, String pwd, String[] dest, Vector TS, TTSBean bean)
    {
        Vector data = new Vector();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try
        {
            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
            // Same two URL forms as populateDestDirObj, chosen by bean.isServiceNameUsed().
            String connStr = bean.isServiceNameUsed()
                    ? "jdbc:oracle:thin:@//" + dest[0] + ":" + dest[1] + "/" + dest[2]
                    : "jdbc:oracle:thin:@" + dest[0] + ":" + dest[1] + ":" + dest[2];
            Properties prop = new Properties();
            prop.put("user", user);
            prop.put("password", pwd);
            // The sys user gets the sysdba internal logon, matching the other destination logons
            // in this class.
            if (user.equalsIgnoreCase("sys"))
            {
                prop.put("internal_logon", "sysdba");
            }
            conn = DriverManager.getConnection(connStr, prop);
            pstmt = conn
                    .prepareStatement("select tablespace_name from  sys.dba_tablespaces where tablespace_name=? ");
            for (int i = 0; i < TS.size(); i++)
            {
                String ts = ((String) TS.elementAt(i));
                pstmt.setString(1, ts);
                rset = pstmt.executeQuery();
                // Only existence matters, so one row is enough and further rows are not read.
                if (rset.next())
                {
                    data.addElement(ts);
                }
                rset.close();
            }
            if (rset != null)
            {
                rset.close();
            }
            if (pstmt != null)
            {
                pstmt.close();
            }
        }
        catch (SQLException ex)
        {
            // On failure the names confirmed before the error are still returned, so callers
            // cannot tell a partial check from a complete one.
            if (s_log.isDebugEnabled())
            {
                s_log.debug(new StringBuffer().append("Exception checking tablespace in destination database : ")
                                   .append(ex.toString()).toString());
            }
        }// end of Catch block
        finally
        {
            try
            {
                if (rset != null)
                {
                    rset.close();
                }
                if (pstmt != null)
                {
                    pstmt.close();
                }
                if (conn != null)
                {
                    conn.close();
                }
                // As in getDataFiles, this return in finally decides the result whenever all
                // closes succeed.
                return data;
            }
            catch (SQLException sqe)
            {}
        }
        return data;
    } // end of checkIfTSExists method

    /**
     * This overload opens its own connection to the destination, in the URL form that
     * bean.isServiceNameUsed() picks. The overload below uses the caller's source connection and
     * leaves it open.
     */
    public Vector populateQueues(String user, String pwd, String[] dest, TTSBean bean)
    {
        // Same credential and URL handling as the other destination logons; the result lists
        // queues whose queue table holds SYS.ANYDATA payloads.
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;
        Vector data = new Vector();
        Properties prop = new Properties();
        try
        {
            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
            String connStr = bean.isServiceNameUsed()
                    ? "jdbc:oracle:thin:@//" + dest[0] + ":" + dest[1] + "/" + dest[2]
                    : "jdbc:oracle:thin:@" + dest[0] + ":" + dest[1] + ":" + dest[2];
            prop.put("user", user);
            prop.put("password", pwd);
            if (user.equalsIgnoreCase("sys"))
            {
                prop.put("internal_logon", "sysdba");
            }
            conn = DriverManager.getConnection(connStr, prop);
            stmt = conn.createStatement();
            // Each row becomes String[]{queue name, owner}; the subquery limits the list to queues
            // of ANYDATA queue tables.
            rset = stmt
                    .executeQuery("select name, owner from sys.dba_queues "
                                  + "where queue_table IN (select queue_table from sys.dba_queue_tables where object_type='SYS.ANYDATA')");
            while (rset.next())
            {
                String[] qInfo = new String[2];
                qInfo[0] = rset.getString(1);
                qInfo[1] = rset.getString(2);
                data.addElement(qInfo);
            }
            // These closes cover the normal path; the finally block closes the same objects again
            // whatever happened.
            rset.close();
            stmt.close();
            conn.close();
        }
        catch (SQLException ex)
        {
            // Errors are only logged; the caller receives the queues read so far.
            if (s_log.isDebugEnabled())
            {
                s_log.debug(new StringBuffer().append("Error determining sys user on the destination database : ")
                                   .append(ex.toString()).toString());
            }

        }
        finally
        {
            try
            {
                if (rset != null)
                {
                    rset.close();
                }
                if (stmt != null)
                {
                    stmt.close();
                }
                if (conn != null)
                {
                    conn.close();
                }
            }
            catch (SQLException sqe)
            {}
        }
        return data;
    }

    /**
     * Same queue query as the overload above, run on the caller's connection, which stays open
     * after the call.
     */
    public Vector populateQueues(EMConnection conn)
    {
        Statement stmt = null;
        ResultSet rset = null;
        Vector data = new Vector();
        try
        {
            stmt = conn.createStatement();
            rset = stmt
                    .executeQuery("select name, owner from sys.dba_queues "
                                  + "where queue_table IN (select queue_table from sys.dba_queue_tables where object_type='SYS.ANYDATA')");
            while (rset.next())
            {
                // Element layout matches the other overload, name first and owner second, so
                // callers can treat both results alike.
                String queueInfo[] = new String[2];
                queueInfo[0] = rset.getString(1);
                queueInfo[1] = rset.getString(2);
                data.addElement(queueInfo);
            }
            rset.close();
            stmt.close();
        }
        catch (SQLException sqe)
        {
            // Errors are logged only, and the partial list is returned.
            if (s_log.isDebugEnabled())
            {
                s_log.debug(new StringBuffer().append("SQLException getting tablespaces : ").append(sqe.toString())
                                   .toString());
            }
        }// end of Catch block
        finally
        {
            try
            {
                if (rset != null)
                {
                    rset.close();
                }
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (SQLException ex)
            {}
        }
        return data;
    }

    /**
     * Fills the bean's available tablespace list from the caller's connection, leaving out SYSTEM,
     * SYSAUX and all temporary and undo tablespaces.
     */
    public void populateTablespaces(EMConnection conn, TTSBean bean)
    {
        Statement stmt = null;
        ResultSet rset = null;
        try
        {
            stmt = conn.createStatement();
            rset = stmt
                    .executeQuery("select tablespace_name from sys.dba_tablespaces where tablespace_name != 'SYSAUX' "
                                  + "AND tablespace_name != 'SYSTEM' AND contents != 'TEMPORARY' AND contents != 'UNDO' ");
            Vector data = new Vector();
            while (rset.next())
            {
                data.addElement(rset.getString(1));
            }
            rset.close();
            stmt.close();
            // The bean is updated only after every row has been read, so on an SQL failure it
            // keeps its previous list instead of a partial one.
            bean.setAvailableTS(data);
        }
        catch (SQLException sqe)
        {
            // Nothing is returned, so a failure here shows only in the debug log and as an
            // unchanged bean.
            if (s_log.isDebugEnabled())
            {
                s_log.debug(new StringBuffer().append("SQLException getting tablespaces : ").append(sqe.toString())
                                   .toString());
            }
        }// end of Catch block
        finally
        {
            try
            {
                if (rset != null)
                {
                    rset.close();
                }
                if (stmt != null)
                {
                    stmt.close();
                }
            }
            catch (SQLException ex)
            {}
        }
    }// end of method populateTablespaces

    /**
     * validateQueueRelationship uses the first three entries of this delegate's result as host,
     * port and SID or service name when gridMode is set.
     */
    public String[] getTargetInfo(String name, PageInfo pageInfo)
    {
        if (superHandle == null)
        {
            superHandle = StreamSetupCommandHandler.getInstance();
        }
        return superHandle.getTargetInfo(name, pageInfo);
    }

    /**
     * The catch only rethrows, so any exception from the delegate reaches the caller unchanged.
     */
    public void createDirectoryObject(EMConnection conn, String dirName, String path) throws Exception
    {
        if (superHandle == null)
        {
            superHandle = StreamSetupCommandHandler.getInstance();
        }
        try
        {
            superHandle.createDirectoryObject(conn, dirName, path);
        }
        catch (Exception ex)
        {
            throw ex;
        }
    }

    /**
     * Obtain global name of the destination database.
     */
    public String getDestGlobalName(DBDescriptor dsc, String user, String pwd, boolean isService) throws SQLException
    {
        // If the query returns no row, globalName stays null and null is returned.
        String globalName = null;
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;
        try
        {
            String srcConnStr = null;
            // In both forms dsc.getServiceName() fills the last slot, so in the non-service form
            // that value is used as the SID.
            if (isService) // Use service
            {
                srcConnStr = new StringBuffer().append("jdbc:oracle:thin:@//").append(dsc.getHostName()).append(":")
                        .append(dsc.getPort()).append("/").append(dsc.getServiceName()).toString();
            }
            else
            {
                srcConnStr = new StringBuffer().append("jdbc:oracle:thin:@").append(dsc.getHostName()).append(":")
                        .append(dsc.getPort()).append(":").append(dsc.getServiceName()).toString();
            }
            String query = "select global_name from global_name";
            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
            Properties props = new Properties();
            props.put("user", user);
            props.put("password", pwd);
            if (user.equalsIgnoreCase("sys"))
            {
                props.put("internal_logon", "sysdba");
            }
            conn = DriverManager.getConnection(srcConnStr, props);
            stmt = conn.createStatement();
            rset = stmt.executeQuery(query);
            while (rset.next())
            {
                // The loop keeps the last row read.
                globalName = rset.getString(1);
            }
            rset.close();
            stmt.close();
            conn.close();
        }
        catch (SQLException ex)
        {
            // Unlike the list-building methods, failures here reach the caller.
            throw ex;
        }
        finally
        {
            try
            {
                if (rset != null)
                {
                    rset.close();
                }
                if (stmt != null)
                {
                    stmt.close();
                }
                if (conn != null)
                {
                    conn.close();
                }
            }
            catch (SQLException ex)
            {
                // A failure while closing is logged only and does not replace the returned name.
                if (s_log.isDebugEnabled())
                {
                    s_log.debug("Exception while closing JDBC connection");
                }
            }
        }
        return globalName;
    }

    /**
     * Validate if propagation, capture and apply use the same queue.
     */
    public boolean validateQueueRelationship(PageInfo pageInfo, EMConnection srcConn, TTSBean bean, String capture,
            String prop, String apply, boolean gridMode) throws AdminObjectException
    {
        // Stays false unless one of the two checks after all queues are read sets it.
        boolean valid = false;
        Connection destConn = null;
        PreparedStatement pstmt = null;
        PreparedStatement pstmt1 = null;
        PreparedStatement pstmt2 = null;
        ResultSet rset = null;
        String capQueue = null, propSrcQueue = null, propDestQueue = null, appQueue = null;
        Properties props = new Properties();
        try
        {
            // Obtain capture queue and owner for the capture process created on the source.
            pstmt = srcConn.prepareStatement("select queue_owner, queue_name from dba_capture where capture_name=?");
            pstmt.setString(1, capture);
            rset = pstmt.executeQuery();
            while (rset.next())
            {
                // Joins owner and name as "owner.name", for example owner A and queue Q give
                // "A.Q"; if the capture process does not exist, capQueue stays null.
                capQueue = new StringBuffer().append(rset.getString(1)).append(".").append(rset.getString(2))
                        .toString();
            }
            rset.close();
            pstmt.close();
            // Obtain source and destination queues/owners for the propagation process
            // created on the source.
            pstmt1 = srcConn
                    .prepareStatement("select source_queue_owner, source_queue_name, destination_queue_owner, destination_queue_name "
                                      + "from dba_propagation " + "where propagation_name=?");
            pstmt1.setString(1, prop);
            rset = pstmt1.executeQuery();
            while (rset.next())
            {
                // Source and destination queues are read from the same row; with several rows the
                // last one wins.
                propSrcQueue = new StringBuffer().append(rset.getString(1)).append(".").append(rset.getString(2))
                        .toString();
                propDestQueue = new StringBuffer().append(rset.getString(3)).append(".").append(rset.getString(4))
                        .toString();
            }
            rset.close();
            pstmt1.close();

            // Obtain queue and owner for the apply process created on the destination.
            // obtain destination connection.
            String[] destInfo = new String[3];
            String userName = null, password = null;
            // In grid mode host, port and SID come from the delegate's target lookup for
            // bean.getTarDB(); otherwise they come from the destination fields on the bean.
            if (gridMode)
            {
                String targetDB = bean.getTarDB();
                StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
                destInfo = handler.getTargetInfo(targetDB, pageInfo);
            }
            else
            {
                destInfo[0] = bean.getDestHost();
                destInfo[1] = bean.getDestPort();
                destInfo[2] = bean.getDestSid();
            }
            // Logs on as the destination SYS user when the bean asks for admin creation, otherwise
            // as the destination streams user.
            if (bean.isDestCreateAdmin())
            {
                userName = bean.getDestSYSUser();
                password = bean.getDestSYSPwd();
            }
            else
            {
                userName = bean.getDestStrmUser();
                password = bean.getDestStrmPwd();
            }
            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
            String connStr = null;
            if (bean.isServiceNameUsed())
            {
                connStr = new StringBuffer().append("jdbc:oracle:thin:@//").append(destInfo[0]).append(":").append(
                        destInfo[1]).append("/").append(destInfo[2]).toString();
            }
            else
            {
                connStr = new StringBuffer().append("jdbc:oracle:thin:@").append(destInfo[0]).append(":").append(
                        destInfo[1]).append(":").append(destInfo[2]).toString();
            }
            props.put("user", userName);
            props.put("password", password);
            if (userName.equalsIgnoreCase("sys"))
            {
                props.put("internal_logon", "sysdba");
            }
            destConn = DriverManager.getConnection(connStr, props);
            // The apply process is looked up on the destination connection, not on the source.
            pstmt2 = destConn.prepareStatement("select queue_owner, queue_name from dba_apply where apply_name=?");
            pstmt2.setString(1, apply);
            rset = pstmt2.executeQuery();
            while (rset.next())
            {
                appQueue = new StringBuffer().append(rset.getString(1)).append(".").append(rset.getString(2))
                        .toString();
            }
            rset.close();
            pstmt2.close();
            // The destination connection is closed before the comparison because all four queue
            // names are already in local variables.
            destConn.close();
            // Check if all three queues equal to each other
            if (capQueue != null && propSrcQueue != null && capQueue.equals(propSrcQueue))
            {
                if (propDestQueue != null && appQueue != null && propDestQueue.equals(appQueue))
                {
                    valid = true;
                }
            }
            // When none of the three processes exists, all four names are null; the result is then
            // valid and the bean is flagged via setOldUserNewQueue. If only some of them exist,
            // valid stays false.
            if (capQueue == null && propSrcQueue == null && propDestQueue == null && appQueue == null)
            {
                valid = true;
                bean.setOldUserNewQueue(true);
            }

        }
        catch (SQLException ex)
        {
            // SQL failures on either database surface as AdminObjectException.
            throw new AdminObjectException(ex);
        }
        finally
        {
            try
            {
                if (rset != null)
                {
                    rset.close();
                }
                if (pstmt != null)
                {
                    pstmt.close();
                }
                if (pstmt1 != null)
                {
                    pstmt1.close();
                }
                if (pstmt2 != null)
                {
                    pstmt2.close();
                }
                if (destConn != null)
                {
                    destConn.close();
                }
                if (capQueue != null)
                {
                    capQueue = null;
                }
                if (propSrcQueue != null)
                {
                    propSrcQueue = null;
                }
                if (propDestQueue != null)
                {
                    propDestQueue = null;
                }
                if (appQueue != null)
                {
                    appQueue = null;
                }
                if (props != null)
                {
                    props = null;
                }
            }
            catch (SQLException ex)
            {
                if (s_log.isDebugEnabled())
                {
                    s_log.debug("Error closing statements TTSCommandHandler");
                }
            }
        }
        return valid;
    }

    /**
     * Validates if the user can log on to the destination database.
     */
    public boolean isValidUser(String userName, String pwd, String[] destInfo, TTSBean bean)
            throws AdminObjectException
    {
        // valid becomes true only after a connection is obtained; a failed logon is reported by
        // throwing AdminObjectException, not by returning false.
        boolean valid = false;
        Connection destConn = null;
        Properties props = new Properties();
        String connStr = null;
        try
        {
            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
            // Same URL forms as the other destination logons; destInfo must hold host, port and
            // SID or service name at indexes 0, 1 and 2.
            if (bean.isServiceNameUsed())
            {
                connStr = new StringBuffer().append("jdbc:oracle:thin:@//").append(destInfo[0]).append(":").append(
                        destInfo[1]).append("/").append(destInfo[2]).toString();
            }
            else
            {
                connStr = new StringBuffer().append("jdbc:oracle:thin:@").append(destInfo[0]).append(":").append(
                        destInfo[1]).append(":").append(destInfo[2]).toString();
            }
            props.put("user", userName);
            props.put("password", pwd);
            if (userName.equalsIgnoreCase("sys"))
            {
                props.put("internal_logon", "sysdba");
            }
            destConn = DriverManager.getConnection(connStr, props);
            if (destConn != null)
            {
                valid = true;
            }
            // The connection only proves that logon works, so it is closed at once.
            destConn.close();
        }
        catch (SQLException ex)
        {
            throw new AdminObjectException(ex);
        }
        finally
        {
            try
            {
                if (destConn != null)
                {
                    destConn.close();
                }
                if (props != null)
                {
                    props = null;
                }
            }
            catch (SQLException ex)
            {
                // Close failures are logged only and do not change the returned result.
                if (s_log.isDebugEnabled())
                {
                    s_log.debug("Error closing statements StreamSetupCommandHandler");
                }
            }
        }
        return valid;
    } // end of isValidUser method

}
