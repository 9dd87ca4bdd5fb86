/*
 * Drives a Streams replication setup: it reads directories, users, tables and capture, propagation
 * and apply processes from a source database over a supplied EMConnection, reads destination data
 * through its own thin-driver logins, and fetches target host, port, SID and Oracle home from the
 * management repository through ConnectionService. Validation helpers check destination logins,
 * URL form, release and whether the capture, propagation and apply queues line up. submitAsJobs
 * then takes SQL text from StreamSetupSQLGenerator, fills a 64-slot parameter array in fixed order
 * and schedules one SetupStreams job. Destination URLs come from a host, port, name array in SID
 * or service form, with SYSDBA logon for SYS.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.job.JobManager;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.sch.ScheduleData;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * One instance serves all callers through getInstance; of its per-instance fields, the only one
 * the methods below assign is sqlGen, set on the first submitAsJobs call.
 */
public class StreamSetupCommandHandler extends DBObjectCommandHandler {

    /**
     * Shared by every method; the catch blocks below write here only at debug level, so with debug
     * off a swallowed SQL error leaves no record.
     */
    private static final Category s_log = Category.getInstance("emo.streams");

    /**
     * Set once by getInstance and never cleared, so the same object, with its cached sqlGen, lives
     * as long as the class does.
     */
    private static StreamSetupCommandHandler handler = null;
    /**
     * Null until submitAsJobs first runs, which then caches StreamSetupSQLGenerator.getInstance
     * here for later calls.
     */
    private StreamSetupSQLGenerator sqlGen = null;
    private boolean isOk = false;
    private Properties prop = new Properties();

    // lazily resolved ConnectionService class used for the service lookup
    static Class connectionServiceClass;

    /**
     * Private so that getInstance is the only way to obtain the handler.
     */
    private StreamSetupCommandHandler() {}

    /**
     * Synchronized so two threads making the first call cannot both see null and each build an
     * instance.
     */
    public static synchronized StreamSetupCommandHandler getInstance() {
        if (handler == null) {
            handler = new StreamSetupCommandHandler();
        }

        return handler;
    }

    /**
     * Lists the directory objects visible to the given user on the destination as two-element
     * Vectors of name and path. The URL uses the service form when bean.isServiceNameUsed(), else
     * the SID form, with dest holding host, port and SID or service in that order. Any SQL error,
     * including a failed login, is logged and swallowed, so the caller gets an empty or partly
     * filled Vector rather than an exception.
     */
    public Vector populateDestDirObj(String user,
                                     String passwd,
                                     String[] dest,
                                     StreamSetupBean bean) {
        Vector data = new Vector();
        Properties prop = new Properties();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;

        try {
            String connStr = null;
            // Makes the Oracle thin driver known to DriverManager before the URL below is
            // resolved; the same step opens every method here that logs in to the destination
            // itself.
            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());

            // With dest = {dbhost, 1521, ORCL} this yields jdbc:oracle:thin:@//dbhost:1521/ORCL in
            // service form or jdbc:oracle:thin:@dbhost:1521:ORCL in SID form.
            if (bean.isServiceNameUsed())
                connStr =
                        "jdbc:oracle:thin:@//" + dest[0] + ":" + dest[1] + "/" +
                        dest[2];
            else
                connStr =
                        "jdbc:oracle:thin:@" + dest[0] + ":" + dest[1] + ":" +
                        dest[2];

            prop.put("user", user);
            prop.put("password", passwd);

            // A SYS login, matched without regard to case, must connect with the SYSDBA role, so
            // internal_logon is added only for that user name.
            if (user.equalsIgnoreCase("sys"))
                prop.put("internal_logon", "sysdba");

            conn = DriverManager.getConnection(connStr, prop);
            stmt = conn.createStatement();
            rset =
                    stmt.executeQuery("select directory_name, directory_path from sys.all_directories");


            while (rset.next()) {
                Vector contained = new Vector();
                contained.addElement(rset.getString(1));
                contained.addElement(rset.getString(2));
                data.addElement(contained);
            }
        } catch (SQLException ex) {
            // Logged only; whatever rows were read before the error are still returned.
            if (s_log.isDebugEnabled())
                s_log.debug("Error determining sys user on the destination database : " +
                            ex.toString());
        } finally {
            // Closes in reverse order of opening; each reference is null-checked because the
            // failure may have happened before it was assigned.
            try {
                if (rset != null)
                    rset.close();
                if (stmt != null)
                    stmt.close();
                if (conn != null)
                    conn.close();
            } catch (SQLException ex) {
                if (s_log.isDebugEnabled())
                    s_log.debug("Exception while closing connection");
            }
        }

        return data;
    }

    /**
     * Creates a directory object named dirName pointing at path on the given connection, then
     * grants READ and WRITE on it to PUBLIC. The name passes through
     * StreamsRemoteHelper.prepForSQL and the path has each single quote doubled, so a path of
     * /u01/dp'x becomes '/u01/dp''x' in the statement. A null path is concatenated as the text
     * null. If the CREATE fails the GRANT is not attempted; the SQLException is logged and
     * rethrown, and both statements are closed either way. The caller keeps ownership of conn.
     */
    public void createDirectoryObject(Connection conn, String dirName,
                                      String path) throws SQLException {
        Statement stmt = null;
        Statement stmt1 = null;
        boolean isOK = false;


        String query =
            "CREATE DIRECTORY " + StreamsRemoteHelper.prepForSQL(dirName, false) +
            " AS '" + (path == null ? null : path.replace("'", "''")) + "'";

        // Runs only after the CREATE succeeded, on its own Statement, so a grant is never issued
        // for a directory that was not created.
        String query1 =
            "GRANT READ, WRITE on directory " +
            StreamsRemoteHelper.prepForSQL(dirName, false) + " to PUBLIC";

        try {
            stmt = conn.createStatement();
            isOK = stmt.execute(query);
            if (s_log.isDebugEnabled())
                s_log.debug("Created directory Object " + dirName);
            stmt1 = conn.createStatement();
            isOK = stmt1.execute(query1);
            if (s_log.isDebugEnabled())
                s_log.debug("Granted privilege in directory object " +
                            dirName);
        } catch (SQLException ex) {
            if (s_log.isDebugEnabled())
                s_log.debug("StreamSetupCommandHandler :: createDirectoryObject => SQLException = " +
                            ex.toString());
            // Rethrown unchanged so the caller sees the original error code and message.
            throw ex;
        } finally {
          try {
            if (stmt != null)
              stmt.close();
            if (stmt1 != null)
              stmt1.close();
          } catch (Exception ex){
            if (s_log.isDebugEnabled())
              s_log.debug("Exception while closing the statement");
          }
        }
    }

    /**
     * Lists directory objects visible on the source through the caller's connection, as
     * two-element Vectors of name and path, in whatever order the view returns them. The
     * connection is not closed here. SQL errors are wrapped in AdminObjectException.
     */
    public Vector populateSrcDirObj(EMConnection conn) throws AdminObjectException {
    Vector data = new Vector();
    String qry = null;
    Statement stmt = null;
    ResultSet rset = null;

        qry = "select directory_name, directory_path from sys.all_directories";

        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(qry);

            while (rset.next()) {
              Vector row = new Vector();
              row.addElement(rset.getString(1));
              row.addElement(rset.getString(2));
              data.add(row);
            }

            // Closing here and again in finally does no harm, since closing an already closed JDBC
            // ResultSet or Statement has no effect.
            rset.close();
            stmt.close();
        }
        catch (SQLException ex) {
            throw new AdminObjectException(ex);
        }
        finally {
          try {
            if ( rset != null ) rset.close();
            if ( stmt != null ) stmt.close();
          }
          catch (SQLException ex) {
            if ( s_log.isDebugEnabled() )
                s_log.debug("Error closing resultset and statement");
          }
        }

        return data;
    }

    /**
     * Refreshes the three process objects in place from the source data dictionary, each looked up
     * by the name it already holds. A process found in its view has its fields overwritten and is
     * marked not new; one that is not found is left exactly as passed, so its new flag keeps the
     * caller's value. When a name matches more than one row, the last row wins. Queries run in the
     * order capture, propagation, apply, and a failure stops the rest and is rethrown as
     * AdminObjectException built from the error text.
     */
    public void populateProcessInfo(EMConnection conn, CaptureObj cap,
                                    PropagateObj prop,
                                    ApplyObj app) throws AdminObjectException {
      PreparedStatement pstmt = null;
      PreparedStatement pstmt1 = null;
      PreparedStatement pstmt2 = null;
      ResultSet rset = null;

      try {
            pstmt =
                    conn.prepareStatement("select capture_name, queue_name, queue_owner from dba_capture where capture_name=?");
            pstmt.setString(1, cap.getCaptureName());
            rset = pstmt.executeQuery();

            while (rset.next()) {
                cap.setCaptureName(rset.getString(1));
                cap.setQueueName(rset.getString(2));
                cap.setQueueOwner(rset.getString(3));
                cap.setNew(false);
            }

            // The ResultSet is closed before rset is reassigned, so only the last one is left for
            // the finally block to close.
            rset.close();
            pstmt.close();
            pstmt1 =
                    conn.prepareStatement("select propagation_name, source_queue_name, source_queue_owner, destination_queue_name, destination_queue_owner, destination_dblink from dba_propagation where propagation_name=?");
            pstmt1.setString(1, prop.getPropagateName());
            rset = pstmt1.executeQuery();

            while (rset.next()) {
                prop.setPropagateName(rset.getString(1));
                prop.setSourceQueueName(rset.getString(2));
                prop.setSourceQueueOwner(rset.getString(3));
                prop.setDestQueueName(rset.getString(4));
                prop.setDestQueueOwner(rset.getString(5));
                // The destination database link is copied as well, so the propagation object
                // records where its destination queue is reached.
                prop.setDestDBLink(rset.getString(6));
                prop.setNew(false);
            }

            rset.close();
            pstmt1.close();
            pstmt2 =
                    conn.prepareStatement("select apply_name, queue_name, queue_owner from dba_apply where apply_name=?");
            pstmt2.setString(1, app.getApplyName());
            rset = pstmt2.executeQuery();

            while (rset.next()) {
                app.setApplyName(rset.getString(1));
                app.setQueueName(rset.getString(2));
                app.setQueueOwner(rset.getString(3));
                app.setNew(false);
            }

            rset.close();
            pstmt2.close();

        } catch (SQLException ex) {
            throw new AdminObjectException(ex.toString());
        } finally {
          try {
            if (rset != null)
              rset.close();

            if (pstmt != null)
              pstmt.close();
            if (pstmt1 != null)
              pstmt1.close();
            if (pstmt2 != null)
              pstmt2.close();
          } catch (SQLException ex){
            if (s_log.isDebugEnabled())
              s_log.debug("Error closing statements StreamSetupCommandHandler.populateProcsInfo");
          }
        }
    }


/**
 * Returns every user name in dba_users, sorted by name, as a flat Vector of Strings. The caller's
 * connection stays open; SQL errors are wrapped in AdminObjectException.
 */
public Vector populateSchemas(EMConnection conn) throws AdminObjectException {
        Vector data = new Vector();
        Statement stmt = null;
        ResultSet rset = null;

        try {
            stmt = conn.createStatement();
            rset =
                    stmt.executeQuery("select username from sys.dba_users order by username");

            while (rset.next()) {
                data.addElement(rset.getString(1));
            }

            rset.close();
            stmt.close();
        }
        catch (SQLException ext) {
            throw new AdminObjectException(ext);
        }
        finally {
          try {
            if ( rset != null ) rset.close();
            if ( stmt != null ) stmt.close();
          }
          catch (SQLException ex) {
            if ( s_log.isDebugEnabled() )
                s_log.debug("Exception closeing the resultset and statement");
          }
        }

        return data;
    }

    /**
     * Builds an IN list fragment from the elements of data, each turned into text with
     * quoteLiteral and wrapped in single quotes. With isSelect the list is negated and starts with
     * SYS and SYSTEM, so data [HR, O'B] gives NOT IN('SYS','SYSTEM','HR','O''B'); without it the
     * same data gives IN('HR','O''B'). For an empty data and isSelect false the result is IN().
     */
    public String prepareSQLForExcludeTables(Vector data, boolean isSelect) {
        StringBuffer result = new StringBuffer();

        if (isSelect)
            result.append("NOT IN('SYS','SYSTEM',"); //System tables
        else
            result.append("IN(");
        int size = data.size();
        for (int i = 0; i < size; i++) {
            result.append("'");
            result.append(quoteLiteral(data.elementAt(i)));
            result.append("'");

            // Stopping at the last element keeps commas only between items, so no comma follows
            // the final one.
            if (i == (size - 1))
                break;

            result.append(",");
        }

        result.append(")");
        return new String(result);
    }

    /**
     * Loads every table whose owner is neither SYS nor SYSTEM as SubsetObject entries with table
     * name and owner. A count query runs first only to size the Vector's initial capacity. SQL
     * errors are logged and wrapped in AdminObjectException; the caller's connection stays open.
     */
    public Vector getTableData(EMConnection conn) throws AdminObjectException {
        Vector dbTables = null;
        int tableCount = 0;
        Statement stmt = null;
        ResultSet rset = null;

        try {
            stmt = conn.createStatement();
            rset =
                    stmt.executeQuery("select count(*) from all_tables where owner not in ('SYS','SYSTEM')");

            while (rset.next()) {
                tableCount = rset.getInt(1);
            }
            dbTables = new Vector(tableCount);

            // Running a second query on the same Statement closes the count ResultSet, as JDBC
            // does whenever a Statement executes again.
            rset =
                    stmt.executeQuery("select table_name, owner from all_tables where owner not in ('SYS','SYSTEM')");

            while (rset.next()) {
                SubsetObject obj = new SubsetObject();
                obj.setTabName(rset.getString(1));
                obj.setOwner(rset.getString(2));

                dbTables.add(obj);
            }

            rset.close();
            stmt.close();

        } catch (SQLException ex) {
            if (s_log.isDebugEnabled())
                s_log.debug("$$$ Exception getting TableInfo :: " + ex.toString());
            throw new AdminObjectException(ex);
        } finally {
          try {
            if ( rset != null ) rset.close();
            if ( stmt != null ) stmt.close();
          }
          catch (SQLException ex) {
              if (s_log.isDebugEnabled())
                  s_log.debug("Exception closing the statement");
          }
        }

        return dbTables;
    }

    /**
     * Loads tables as TableObject entries of name and owner, skipping SYS, SYSTEM and every owner
     * listed in schemas; an empty schemas list skips only those two. The exclusion list is built
     * twice, once for the count that sizes the Vector and once for the row query, and both must
     * stay identical. For schemas [HR, SCOTT] the row query ends with not in ('SYS',
     * 'SYSTEM','HR','SCOTT'). Errors are logged and wrapped in AdminObjectException.
     */
    public Vector getTableInfo(EMConnection conn, Vector schemas,
                               boolean queryFromUser) throws AdminObjectException {
        int tableCount = 0;
        Statement stmt = null;
        ResultSet rset = null;
        Vector dbTables = null;
        String query = null;
        String excludeClause = null;

        if (!schemas.isEmpty()) {
            int size = schemas.size();
            StringBuffer buff = new StringBuffer();

            buff.append("select count(*) from all_tables where owner not in ('SYS', 'SYSTEM',");
            for (int i = 0; i < size; i++) {

                buff.append("'");
                // Each owner goes through quoteLiteral, so an embedded single quote is doubled
                // rather than ending the literal.
                buff.append(quoteLiteral((String)schemas.elementAt(i)));
                buff.append("'");

                if (i == (size - 1))
                    break;

                buff.append(",");
            }

            buff.append(")");

            query = new String(buff);
        } else
            query =
                    "select count(*) from all_tables where owner not in ('SYS','SYSTEM')"; //System tables
        try {

            stmt = conn.createStatement();
            rset = stmt.executeQuery(query);

            while (rset.next()) {
                tableCount = rset.getInt(1);
            }

            // The count only sets initial capacity; the Vector still grows if the row query
            // returns more rows.
            dbTables = new Vector(tableCount);

            if (!schemas.isEmpty()) {
                int size = schemas.size();
                StringBuffer buff = new StringBuffer();

                buff.append("select table_name, owner from all_tables where owner not in ('SYS', 'SYSTEM',");

                for (int i = 0; i < size; i++) {

                    buff.append("'");
                    buff.append(quoteLiteral((String)schemas.elementAt(i)));
                    buff.append("'");

                    if (i == (size - 1))
                        break;

                    buff.append(",");
                }

                buff.append(")");
                query = new String(buff);
            } else
                query =
                        "select table_name, owner from all_tables where owner NOT IN ('SYS', 'SYSTEM')"; //System tables
            rset = stmt.executeQuery(query);

            while (rset.next()) {
                TableObject obj = new TableObject();
                obj.setTableName(rset.getString(1));
                obj.setOwner(rset.getString(2));

                dbTables.add(obj);
            }

            rset.close();
            stmt.close();
        } catch (SQLException ex) {
            if (s_log.isDebugEnabled())
                s_log.debug("Exception getting TableInfo :: " + ex.toString());
            throw new AdminObjectException(ex);
        } finally {
          try {
            if ( rset != null ) rset.close();
            if ( stmt != null ) stmt.close();
          }
          catch (SQLException ex) {
            if ( s_log.isDebugEnabled() )
                s_log.debug("Exception closing the statement");
          }
        }

        return dbTables;
    }

    /**
     * Works out which URL form the destination accepts. The SID form host:port:SID is tried first,
     * and a successful login returns false. If that login throws, the same credentials are tried
     * against //host:port/service with destInfo[2] as the service name; success returns true and
     * failure is thrown as AdminObjectException. For destInfo {dbhost, 1521, SALES}, a listener
     * that knows SALES only as a service fails the first attempt and passes the second, giving
     * true. Whichever connection succeeded is closed in finally.
     */
    public boolean isServiceNameUsed(String userName, String pwd,
                                     String[] destInfo) throws AdminObjectException {
        boolean valid = false;
        Connection destConn = null;
        Properties props = new Properties();
        String srvcStr = null;
        String sidStr = null;

        try {
            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
            srvcStr =
                    "jdbc:oracle:thin:@//" + destInfo[0] + ":" + destInfo[1] +
                    "/" + destInfo[2];
            sidStr =
                    "jdbc:oracle:thin:@" + destInfo[0] + ":" + destInfo[1] + ":" +
                    destInfo[2];
            props.put("user", userName);
            props.put("password", pwd);

            if (userName.equalsIgnoreCase("sys"))
                props.put("internal_logon", "sysdba");

            destConn = DriverManager.getConnection(sidStr, props);

            if (destConn != null)
                valid = false;
        } catch (SQLException e) {
            // Reached only when the SID-form login failed; that exception is dropped and the
            // service-form attempt decides the result.
            try {
                destConn = DriverManager.getConnection(srvcStr, props);
                valid = true;
            } catch (SQLException ex) {
                throw new AdminObjectException(ex);
            }
        } finally {
          try {
          	if (destConn != null)
              destConn.close();
          	if (props != null)
              props = null;
          }
          catch (SQLException ex) {
          	if ( s_log.isDebugEnabled() )
          		s_log.debug("Error closing statements StreamSetupCommandHandler");
          }
        }

        return valid;
    }

    /**
     * Tests a destination login with the URL form chosen by bean.isServiceNameUsed() and closes
     * the connection at once. It returns true when the login succeeds; a refused login or
     * unreachable listener comes back as AdminObjectException rather than as false. SYS logins get
     * the SYSDBA role.
     */
    public boolean isValidUser(String userName, String pwd, String[] destInfo,
                               StreamSetupBean bean) throws AdminObjectException {
        boolean valid = false;
        Connection destConn = null;
        Properties props = new Properties();
        String connStr = null;

        try {
            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());

            if (bean.isServiceNameUsed())
                connStr =
                        "jdbc:oracle:thin:@//" + destInfo[0] + ":" + destInfo[1] + "/" +
                        destInfo[2];
            else
                connStr =
                        "jdbc:oracle:thin:@" + destInfo[0] + ":" + destInfo[1] + ":" +
                        destInfo[2];

            props.put("user", userName);
            props.put("password", pwd);

            if (userName.equalsIgnoreCase("sys"))
                props.put("internal_logon", "sysdba");

            destConn = DriverManager.getConnection(connStr, props);

            if (destConn != null)
                valid = true;

            // Closed here and again in finally; closing an already closed connection has no
            // effect.
            destConn.close();
        } catch (SQLException ex) {
            throw new AdminObjectException(ex);
        } finally {
          try {
            if (destConn != null)
              destConn.close();
            if (props != null)
              props = null;
          }
          catch (SQLException ex) {
            if ( s_log.isDebugEnabled() )
                s_log.debug("Error closing statements StreamSetupCommandHandler");
          }
        }

        return valid;
    }

    /**
     * True when the servlet context is not in embedded Database Console mode; the two export and
     * import helpers below use it to choose between a repository lookup by target name and the
     * host, port and SID typed into the bean.
     */
    private boolean isGridControl(PageInfo pageInfo){
      return (!EMServletUtil.isEmbeddedDBConsoleMode (pageInfo.getServletContext ()));
    }

    /**
     * Doubles every single quote so the value can sit inside a SQL string literal: O'Brien becomes
     * O''Brien. A null value becomes the four letters null through String.valueOf.
     */
    private static String quoteLiteral(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Returns the included schemas that do not yet exist on the destination, which are the ones
     * that still need export and import. The URL takes the service-name form when the bean uses a
     * service name, else host:port:SID. Credentials follow the same SYS-versus-streams-user choice
     * as validateQueueRelationship. A failure to read the destination is thrown on.
     */
    public Vector getActualSchemasForExportImport(StreamSetupBean bean, PageInfo pageInfo) throws SQLException {
        Properties props = new Properties();
        String query = "select username from all_users";
        Connection destConn = null;
        PreparedStatement p = null;
        ResultSet rset = null;
        Vector vecData = null;
        String [] destInfo = new String[3];
        String userName = null;
        String password = null;

	// With a repository available the destination address comes from getTargetInfo for the target
	// named in the bean; otherwise the host, port and SID typed into the bean are used. Either way
	// destInfo holds host, port and SID or service in that order.
	if (isGridControl(pageInfo)) {
	    String targetDB = bean.getTarDB();
	    destInfo = getTargetInfo(targetDB, pageInfo);
	} else {
	    destInfo[0] = bean.getDestHost();
	    destInfo[1] = bean.getDestPort();
	    destInfo[2] = bean.getDestSid();
	}

        // When the setup will create the destination Streams user, the SYS credentials are used to
        // log in; otherwise the existing Streams user logs in.
        if (bean.getCreateDestStrmUser()){
           userName = bean.getDestSYSUser();
           password = bean.getDestSYSPwd();
        }
        else {
           userName = bean.getDestStrmUser();
           password = bean.getDestStrmPwd();
        }


        String connStr = bean.isServiceNameUsed()
                         ? "jdbc:oracle:thin:@//" + destInfo[0] + ":" + destInfo[1] + "/" + destInfo[2]
                         : "jdbc:oracle:thin:@" + destInfo[0] + ":" + destInfo[1] + ":" + destInfo[2];

        props.put("user",userName);
        props.put("password", password);

        if (userName.equalsIgnoreCase("sys"))
            props.put("internal_logon", "sysdba");

        // The Vector(Collection) constructor copies the included schemas, so removing names below
        // leaves the bean's own list untouched.
        vecData = new Vector(bean.getIncludedSchemas());

        try {
            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
            destConn = DriverManager.getConnection(connStr, props);
            p = destConn.prepareStatement(query);
            rset = p.executeQuery();

            // Each existing user name removes one matching entry; Vector.contains and remove
            // compare with equals, so matching is exact and case sensitive. For included [HR,
            // NEWAPP] where HR already exists, the result is [NEWAPP].
            while (rset.next()) {
                String schema = rset.getString(1);
                if (vecData.contains(schema))
                  vecData.remove(schema);
            }
            // These closes are repeated in finally; a second close of an already closed object has
            // no effect.
            if ( rset != null )
              rset.close();
            if ( p != null )
              p.close();
            if ( destConn != null )
              destConn.close();
        }
        catch (SQLException sqe) {
          if ( s_log.isDebugEnabled() )
              s_log.debug("SQL Exception trying to check for existing schemas in Streams setup job area : " + sqe.toString());
          throw sqe;
        }
        finally {
          try {
            if ( rset != null ) rset.close();
            if ( p != null ) p.close();
            if ( destConn != null ) destConn.close();
          }
          catch (SQLException ex) {}
        }

        return vecData;
    }


    /**
     * Returns the included tables that do not yet exist on the destination, found with the same
     * address and credential rules as getActualSchemasForExportImport. Errors reading the
     * destination are logged and rethrown.
     */
    public Vector getActualTablesForExportImport(StreamSetupBean bean, PageInfo pageInfo) throws SQLException {
        Properties props = new Properties();
        // Each row is a single OWNER.NAME string, so an included table entry is removed only when
        // it is written in exactly that form and case.
        String query = "select owner ||'.'|| object_name from all_objects where object_type='TABLE'";
        Connection destConn = null;
        PreparedStatement p = null;
        ResultSet rset = null;
        Vector vecData = null;
        String password = null;
        String [] destInfo = new String[3];
        String userName = null;

 	if (isGridControl(pageInfo)) {
	    String targetDB = bean.getTarDB();
	    destInfo = getTargetInfo(targetDB, pageInfo);
	} else {
	    destInfo[0] = bean.getDestHost();
	    destInfo[1] = bean.getDestPort();
	    destInfo[2] = bean.getDestSid();
	}

        if (bean.getCreateDestStrmUser()){
           userName = bean.getDestSYSUser();
           password = bean.getDestSYSPwd();
        }
        else {
           userName = bean.getDestStrmUser();
           password = bean.getDestStrmPwd();
        }

        String connStr = bean.isServiceNameUsed()
                         ? "jdbc:oracle:thin:@//" + destInfo[0] + ":" + destInfo[1] + "/" + destInfo[2]
                         : "jdbc:oracle:thin:@" + destInfo[0] + ":" + destInfo[1] + ":" + destInfo[2];

        props.put("user",userName);
        props.put("password", password);

        if (userName.equalsIgnoreCase("sys"))
            props.put("internal_logon", "sysdba");

        // Copied for the same reason as the schema list, leaving the bean's included tables
        // unchanged. Vector.remove drops only the first equal element, so a duplicated entry
        // leaves one copy behind.
        vecData = new Vector(bean.getIncludedTables());

        try {
            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
            destConn = DriverManager.getConnection(connStr, props);
            p = destConn.prepareStatement(query);
            rset = p.executeQuery();

            while (rset.next()) {
                String schema = rset.getString(1);
                if (vecData.contains(schema))
                  vecData.remove(schema);
            }
            if ( rset != null )
              rset.close();
            if ( p != null )
              p.close();
            if ( destConn != null )
              destConn.close();
        }
        catch (SQLException sqe) {
          if ( s_log.isDebugEnabled() )
              s_log.debug("SQL Exception trying to check for existing tables in Streams setup job area : " + sqe.toString());
          throw sqe;
        }
        finally {
          try {
            if ( rset != null ) rset.close();
            if ( p != null ) p.close();
            if ( destConn != null ) destConn.close();
          }
          catch (SQLException ex) {}
        }

        return vecData;
    }



    /**
     * Checks that a named capture, propagation and apply form one chain: the capture's queue must
     * equal the propagation's source queue, and the propagation's destination queue must equal the
     * apply's queue, each compared as owner.name. Capture and propagation are read from srcConn,
     * apply from a fresh destination login chosen by gridMode and the bean's credentials. If none
     * of the three exists the result is also true and the bean is flagged with
     * setOldUserNewQueue(true). Any other mix, such as a capture present but no propagation,
     * returns false. SQL errors become AdminObjectException.
     */
    public boolean validateQueueRelationship(PageInfo pageInfo,
                                             EMConnection srcConn, StreamSetupBean bean,
                                             String capture, String prop,
                                             String apply,
                                             boolean gridMode) throws AdminObjectException {

        boolean valid = false;
        Connection destConn = null;
        PreparedStatement pstmt = null;
        PreparedStatement pstmt1 = null;
        PreparedStatement pstmt2 = null;
        ResultSet rset = null;
        String capQueue = null;
        Properties props = new Properties();
        String propSrcQueue = null;
        String propDestQueue = null;
        String appQueue = null;

        try {
            pstmt =
                    srcConn.prepareStatement("select queue_owner, queue_name from dba_capture where capture_name=?");
            pstmt.setString(1, capture);
            rset = pstmt.executeQuery();
            // If several rows match, the last one wins; no row leaves capQueue null. A null column
            // still produces text, since Java concatenation turns null into the word null.
            while (rset.next()) {
                capQueue =
                        rset.getString(1) + "." + rset.getString(2);
            }
            rset.close();
            pstmt.close();

            pstmt1 =
                    srcConn.prepareStatement("select source_queue_owner, source_queue_name, destination_queue_owner, destination_queue_name from dba_propagation where propagation_name=?");
            pstmt1.setString(1, prop);
            rset = pstmt1.executeQuery();
            while (rset.next()) {
                propSrcQueue =
                        rset.getString(1) + "." + rset.getString(2);
                propDestQueue =
                        rset.getString(3) + "." + rset.getString(4);
            }

            rset.close();
            pstmt1.close();
            String  [] destInfo = new String[3];
            String userName = null;
            String password = null;

            // gridMode decides the address source here instead of isGridControl: repository lookup
            // by target name when true, the bean's typed host, port and SID when false.
            if (gridMode){
              String targetDB = bean.getTarDB();
              destInfo = getTargetInfo(targetDB, pageInfo);
            }
            else {
              destInfo[0] = bean.getDestHost();
              destInfo[1] = bean.getDestPort();
              destInfo[2] = bean.getDestSid();
            }

            // Same credential choice as the export and import helpers: SYS when a destination
            // Streams user is to be created, the Streams user otherwise.
            if (bean.getCreateDestStrmUser()){
               userName = bean.getDestSYSUser();
               password = bean.getDestSYSPwd();
            }
            else {
               userName = bean.getDestStrmUser();
               password = bean.getDestStrmPwd();
            }


            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
            String connStr = null;

            if (bean.isServiceNameUsed())
                connStr =
                        "jdbc:oracle:thin:@//" + destInfo[0] + ":" + destInfo[1] + "/" +
                        destInfo[2];
            else
                connStr =
                        "jdbc:oracle:thin:@" + destInfo[0] + ":" + destInfo[1] + ":" +
                        destInfo[2];

            props.put("user", userName);
            props.put("password", password);

            if (userName.equalsIgnoreCase("sys"))
                props.put("internal_logon", "sysdba");

            // The apply process lives on the destination, so its queue can only be read over this
            // separate login, not over srcConn.
            destConn = DriverManager.getConnection(connStr, props);
            pstmt2 =
                    destConn.prepareStatement("select queue_owner, queue_name from dba_apply where apply_name=?");
            pstmt2.setString(1, apply);
            rset = pstmt2.executeQuery();

            while (rset.next()) {
                appQueue =
                        rset.getString(1) + "." + rset.getString(2);
            }

            rset.close();
            pstmt2.close();
            destConn.close();

            // Example: capture on STRMADMIN.Q1, propagation from STRMADMIN.Q1 to STRMADMIN.Q2 and
            // apply on STRMADMIN.Q2 gives true. Each null check precedes its equals so a missing
            // process cannot cause a NullPointerException.
            if (capQueue != null && propSrcQueue != null &&
                capQueue.equals(propSrcQueue) && propDestQueue != null &&
                appQueue != null && propDestQueue.equals(appQueue)) {
                valid = true;
            }

            // All four null means none of the named processes exists on either side; this is
            // accepted and recorded on the bean, so that submitAsJobs, when no Streams user is
            // being created, uses the old-user-new-queue SQL instead of the dummy statement.
            if ( capQueue == null &&
                 propSrcQueue == null &&
                 propDestQueue == null &&
                 appQueue == null ){
                 valid = true;
                 bean.setOldUserNewQueue(true);
            }
        } catch (SQLException ex) {
            throw new AdminObjectException(ex);
        } finally {
            try {
              if ( rset != null )
                  rset.close();

              if ( pstmt != null )
                  pstmt.close();
              if ( pstmt1 != null )
                  pstmt1.close();
              if ( pstmt2 != null )
                  pstmt2.close();
              if ( destConn != null )
                  destConn.close();
              if ( capQueue != null )
                  capQueue = null;
              if ( propSrcQueue != null )
                  propSrcQueue = null;
              if ( propDestQueue != null )
                  propDestQueue = null;
              if ( appQueue != null )
                  appQueue = null;
              if ( props != null )
                  props = null;
              }
              catch ( SQLException ex ) {
                if (s_log.isDebugEnabled())
                  s_log.debug("Error closing statements StreamSetupCommandHandler");
              }
            }

        return valid;
    }


    /**
     * Lists every capture process on the source as three-element Vectors of capture name, queue
     * name and queue owner. The caller's connection stays open; SQL errors are wrapped in
     * AdminObjectException.
     */
    public Vector getAllCaptureProcs(EMConnection conn) throws AdminObjectException {
        Vector data = new Vector();
        Statement stmt = null;
        ResultSet rset = null;
        String qry =
            "select capture_name, queue_name, queue_owner from dba_capture";

        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(qry);

            while (rset.next()) {
              Vector row = new Vector();
              row.addElement(rset.getString(1));
              row.addElement(rset.getString(2));
              row.addElement(rset.getString(3));
              data.add(row);

            }

            rset.close();
            stmt.close();

        }
        catch (SQLException ex) {
          throw new AdminObjectException(ex);
        }
        finally {
          try {
            if (rset != null)
              rset.close();

            if (stmt != null)
              stmt.close();
           }
           catch (SQLException ex) {
             if (s_log.isDebugEnabled())
               s_log.debug("Exception while closing JDBC statement");
          }
        }

        return data;
    }

    /**
     * Lists every propagation on the source as five-element Vectors: name, source queue name,
     * source queue owner, destination queue name, destination queue owner. The database link read
     * by populateProcessInfo is not included here.
     */
    public Vector getAllPropagateProcs(EMConnection conn) throws AdminObjectException {
        Vector data = new Vector();
        Statement stmt = null;
        ResultSet rset = null;
        String qry =
            "select propagation_name, source_queue_name, source_queue_owner, destination_queue_name, destination_queue_owner from dba_propagation";

        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(qry);

            while (rset.next()) {
              Vector row = new Vector();
              row.addElement(rset.getString(1));
              row.addElement(rset.getString(2));
              row.addElement(rset.getString(3));
              row.addElement(rset.getString(4));
              row.addElement(rset.getString(5));
              data.add(row);
            }

            rset.close();
            stmt.close();
        }
        catch (SQLException ex) {
          throw new AdminObjectException(ex);
        }
        finally {
          try {
            if (rset != null)
              rset.close();
            if (stmt != null)
              stmt.close();
          }
          catch (SQLException ex) {
            if (s_log.isDebugEnabled())
              s_log.debug("Exception while closing JDBC statement");
          }
        }

        return data;
    }

    /**
     * Lists every apply process on the destination as three-element Vectors of apply name, queue
     * name and queue owner. serviceUsed picks the //host:port/service URL, otherwise
     * host:port:SID, from dest in host, port, name order. Any SQL error is logged and swallowed,
     * so an unreachable destination yields an empty Vector.
     */
    public Vector getAllApplyProcs(String user, String pwd, String[] dest, boolean serviceUsed) {
        Vector data = new Vector();
        Properties prop = new Properties();

        try {
            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
            String connStr = null;

            if (serviceUsed)
                    connStr =
                    "jdbc:oracle:thin:@//" + dest[0] + ":" + dest[1] + "/" +
                    dest[2];
                else
            connStr =
                    "jdbc:oracle:thin:@" + dest[0] + ":" + dest[1] + ":" +
                    dest[2];

            prop.put("user", user);
            prop.put("password", pwd);
            if (user.equalsIgnoreCase("sys"))
                prop.put("internal_logon", "sysdba");
            Connection conn = DriverManager.getConnection(connStr, prop);
            Statement stmt = conn.createStatement();
            ResultSet rset =
                    stmt.executeQuery("select apply_name, queue_name, queue_owner from dba_apply");

            while (rset.next()) {
                Vector contained = new Vector();
                contained.addElement(rset.getString(1));
                contained.addElement(rset.getString(2));
                contained.addElement(rset.getString(3));
                data.addElement(contained);
            }

            if (rset != null)
              rset.close();
            if (stmt != null)
              stmt.close();
            if (conn != null)
              conn.close();
        } catch (SQLException ex) {
            if (s_log.isDebugEnabled())
                s_log.debug("Error determining sys user on the destination database : " +
                            ex.toString());
        }

        return data;
    }

   /**
    * Logs in to the database described by dsc and reads its global name. dsc.getServiceName()
    * fills the last URL part in both forms, so in SID form it is used as the SID. The last row
    * read wins, null if none. Errors are rethrown as they are, and the connection is closed in
    * finally.
    */
   public String getDestGlobalName(DBDescriptor dsc, String user, String pwd, boolean isService) throws SQLException {
        String globalName = null;
        Connection conn = null;
        Statement stmt = null;
        ResultSet rset = null;

        try {
            String srcConnStr = null;

            if ( isService )
                srcConnStr =
                "jdbc:oracle:thin:@//" + dsc.getHostName() + ":" + dsc.getPort() +
                "/" + dsc.getServiceName();
            else
                srcConnStr =
                "jdbc:oracle:thin:@" + dsc.getHostName() + ":" + dsc.getPort() +
                ":" + dsc.getServiceName();

            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());

            Properties props = new Properties();
            props.put("user", user);
            props.put("password", pwd);
            // The SYS comparison ignores case, so sys, Sys and SYS all get the SYSDBA role.
            if (user.equalsIgnoreCase("SYS"))
                props.put("internal_logon", "sysdba");
            conn = DriverManager.getConnection(srcConnStr, props);
            stmt = conn.createStatement();
            rset =
                    stmt.executeQuery("select global_name from global_name");

            while (rset.next()) {
                globalName = rset.getString(1);
            }

            rset.close();
            stmt.close();
            conn.close();
        } catch (SQLException ex) {
          throw ex;
        }
        finally {
          try {
            if ( rset != null )
              rset.close();
              if ( stmt != null )
                stmt.close();
              if (conn != null)
                conn.close();
          }
          catch (SQLException ex) {
            if (s_log.isDebugEnabled())
              s_log.debug("Exception while closing JDBC connection");
          }
        }

        return globalName;
    }

    /**
     * Reads the global name of the database behind the caller's connection, which stays open.
     * Returns null when the view has no row; SQL errors are logged and rethrown.
     */
    public String getDBName(EMConnection conn) throws SQLException {
        String name = null;
        Statement stmt = null;
        ResultSet rset = null;

        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery("select global_name from global_name");

            while (rset.next()){
              name = rset.getString(1);
            }

            rset.close();
            stmt.close();
        }
        catch (SQLException ex){
          if (s_log.isDebugEnabled())
            s_log.debug("SQLException while getting global name");
          throw ex;
        }
        finally {
          try {
            if ( rset != null )
            rset.close();
            if (stmt != null)
            stmt.close();
          }
          catch (SQLException ex){
            if (s_log.isDebugEnabled())
              s_log.debug("Exception closing JDBC statement");
          }
        }

        return name;
    }

    /**
     * Appends to db the names of repository database targets, single-instance or cluster, whose
     * DBVersion begins 9.2, 10.1 or 10.2, skipping the target whose name equals dbName without
     * regard to case. The repository connection comes from ConnectionService for the current
     * request. Errors are logged and end the method quietly, leaving any names already added in
     * db.
     */
    public void populateTargetDB(PageInfo pageInfo, Vector db,
                                 String dbName) {
      OracleConnection conn = null;
      PreparedStatement pstmt = null;
      ResultSet prset = null;

      Statement stmt = null;
      ResultSet rset = null;
      boolean ok = false;

      ServletContext ctx = pageInfo.getServletContext();
      HttpServletRequest request = pageInfo.getServletRequest();

      // The ternary looks up the ConnectionService class once and caches it in the static field;
      // later calls reuse it. ServiceUtil.getService receives only the class name.
      ConnectionService connSrvc =
              (ConnectionService)ServiceUtil.getService(ctx,
                                                        (connectionServiceClass ==
                                                         null ?
                                                         (connectionServiceClass =
                                                                 classForName("oracle.sysman.emSDK.svc.conn.ConnectionService")).getName()
                                                         : connectionServiceClass.getName()));
      try {
        conn = (OracleConnection)connSrvc.getConnection(request);
        stmt = conn.createStatement();
        // Retrieve current target information
        pstmt =conn.prepareStatement("select tar.target_name, tarprop.property_name propname, tarprop.property_value propvalue " +
          "from mgmt_targets tar, mgmt_target_properties tarprop " +
          "where tarprop.property_name IN ('DBVersion') and  " +
          "(target_type='oracle_database' OR target_type='rac_database') " +
          "and tar.TARGET_GUID=tarprop.TARGET_GUID");

        rset = pstmt.executeQuery();
        while (rset.next()){
          // ok is reset for each row so one accepted target cannot carry over to the next.
          ok = false;

          String name = rset.getString(1);
          rset.getString(2);
          String version = rset.getString(3);

          // The database being set up is never offered as its own partner, whatever its version.
          if ( name.equalsIgnoreCase(dbName) )
            ok = false;
          else {
            if ( version != null) {

              // Walks the dotted version token by token; whenever a token is 9 or 10 the following
              // token decides ok. For 10.2.0.1.0, 10 is followed by 2 and ok becomes true, and the
              // later tokens 0, 1, 0 leave it alone. For 11.1.0.6.0 no token is 9 or 10, so ok
              // stays false and the target is skipped.
              StringTokenizer st = new StringTokenizer(version,".");

              while ( st.hasMoreTokens() ){

                String tok = null;
                String token = st.nextToken();

                // The accepted pairs are exactly 9 then 2, 10 then 1, and 10 then 2; a pair such
                // as 9 then 0 or 10 then 3 sets ok false.
                if ( token.equals("9") || token.equals("10") ){
                  tok = st.nextToken();
                  if ( tok.equals("2") && token.equals("9") )
                    ok = true;
                  else if ( tok.equals("1") && token.equals("10") )
                    ok = true;
                  else if ( tok.equals("2") && token.equals("10") )
                    ok = true;
                  else
                    ok = false;
                }
              }
            }
            else
              ok = false;
          }

          if ( ok ) {
            db.add(name);
          }
        }

        // The finally block calls JDBCUtil.close again, there passing the connection as well.
        JDBCUtil.close(stmt,rset);
        JDBCUtil.close(pstmt,prset);
    }
    catch (SQLException ex){
      // The error is only logged; the caller cannot tell a failed lookup from one that found no
      // eligible targets.
      if (s_log.isDebugEnabled())
        s_log.debug("##### Error getting targetDatabases ");
      return;
    } finally {
      JDBCUtil.close(conn,stmt,rset);
      JDBCUtil.close(pstmt,prset);
    }

    return;
  }

    /**
     * Always returns null: this handler supplies no delete statement to the DBObjectCommandHandler
     * framework.
     */
    protected String getDeleteSQL(AdminObjectContext context) throws
            DBObjectCommandException {
        return null;
    }

    /**
     * Returns the log_mode value from v$database for the caller's connection, null if no row.
     * Errors while querying are rethrown.
     */
    public String getDBLogMode(EMConnection conn) throws SQLException {
        if (s_log.isDebugEnabled())
            s_log.debug("StreamSetupCommandHandler : getDBLogMode -> IN");
        String archiveMode = null;
        Statement stmt = null;
        ResultSet rset = null;

        try {
            stmt = conn.createStatement();
            rset = stmt.executeQuery("select log_mode from v$database");
            while (rset.next()){
              archiveMode = rset.getString(1);
            }

            rset.close();
            stmt.close();
        }
        catch (SQLException ex){
          throw ex;
        }
        finally{
          try {
            if ( rset != null )
              rset.close();
            if ( stmt != null )
              stmt.close();
          }
          catch (SQLException ex){
            // A close failure is rethrown from finally, and an exception thrown here takes the
            // place of any exception raised in the try block.
            throw ex;
          }
        }
        return archiveMode;
    }

    /**
     * True when userName appears in dba_streams_administrator with local_privileges YES and the
     * returned name is non-empty. The name is bound as given, so it must match the stored text
     * exactly. Any SQL error is logged and the result is false.
     */
    public boolean isLocalStrmAdmin(EMConnection conn, String userName){
      boolean isAdmin = false;
      PreparedStatement pstmt = null;
      ResultSet rset = null;

      try {
        pstmt = conn.prepareStatement("select username from dba_streams_administrator where local_privileges='YES' and username=?");
        pstmt.setString(1,userName);

        rset = pstmt.executeQuery();
        while (rset.next()){
          String user = rset.getString(1);
          if ( user != null && !user.equals(""))
            isAdmin = true;
          else
            isAdmin = false;
        }

        rset.close();
        pstmt.close();
      }
      catch (SQLException ex){
        if (s_log.isDebugEnabled())
          s_log.debug("SQLException while checking for local streams admin " + ex.toString());
      }
      finally {
        try {
          if ( rset != null )
            rset.close();
          if ( pstmt != null )
            pstmt.close();
        }
        catch (SQLException ex){}
      }

      return isAdmin;
    }

    /**
     * Returns {Oracle home, SID, machine name} for the repository target named name, with the
     * target type taken from the request's type parameter. Properties are first gathered into a
     * Hashtable by name, so a missing property leaves its slot null. A SQL error is only logged
     * and leaves all three slots null, since they are filled after the query finishes.
     */
    public String [] getSrcDBInfo(String name, PageInfo pageInfo){

        String type = pageInfo.getServletRequest().getParameter("type");

        OracleConnection conn = null;

        PreparedStatement stmt = null;
        ResultSet rset = null;

        ServletContext ctx = pageInfo.getServletContext();
        HttpServletRequest request = pageInfo.getServletRequest();
        ConnectionService connSrvc = (ConnectionService)ServiceUtil.getService(ctx, (connectionServiceClass == null ? (connectionServiceClass = classForName("oracle.sysman.emSDK.svc.conn.ConnectionService")).getName() : connectionServiceClass.getName()));

        Hashtable tab = new Hashtable();
        String home = null;
        String sid = null;
        String host = null;
        String [] data = new String [3];

        try {
          conn = (OracleConnection)connSrvc.getConnection(request);
          // The subquery converts each target GUID with RAWTOHEX before comparing it with
          // target_guid in the properties table, and selects the target by both type and name.
          stmt = conn.prepareStatement("select property_name \"propname\", property_value \"propvalue\" from mgmt_target_properties " +
            "where property_name IN ('OracleHome', 'SID', 'MachineName') " +
            "and target_guid IN (select RAWTOHEX(target_guid) from mgmt_targets where target_type=? and target_name=?)");

          stmt.setString(1,type);
          stmt.setString(2,name);

          rset = stmt.executeQuery();
          while (rset.next()){
            String key =  rset.getString(1);
            String value = rset.getString(2);
            tab.put(key,value);
          }

          rset.close();
          stmt.close();

          // Slot order matters to submitAsJobs, which passes slot 0 as both oracle_home and
          // emdroot and slot 1 as oracle_sid.
          data[0] = (String)tab.get("OracleHome");
          data[1] = (String)tab.get("SID");
          data[2] = (String)tab.get("MachineName");

        }
        catch (SQLException ex){
          if (s_log.isDebugEnabled())
            s_log.debug("Error getting targetInformation " + ex.toString());

        }
        finally{
          try {
            if ( rset != null )
              rset.close();
            if ( stmt != null )
              stmt.close();
          }
          catch (SQLException ex){}
        }

        return data;
      }

    /**
     * Returns {host, port, SID} for the repository target dbName, with the type again from the
     * request's type parameter, in the order the thin URL builders expect. Rows are matched on the
     * exact property names SID, MachineName and Port; any other name is ignored. A missing
     * property leaves its slot null, and a SQL error, which is only logged, leaves all three null.
     */
    public String[] getTargetInfo(String dbName, PageInfo pageInfo){

        String type = pageInfo.getServletRequest().getParameter("type");

        OracleConnection conn = null;
        PreparedStatement stmt = null;
        ResultSet rset = null;

        ServletContext ctx = pageInfo.getServletContext();
        HttpServletRequest request = pageInfo.getServletRequest();
        ConnectionService connSrvc = (ConnectionService)ServiceUtil.getService(ctx, (connectionServiceClass == null ? (connectionServiceClass = classForName("oracle.sysman.emSDK.svc.conn.ConnectionService")).getName() : connectionServiceClass.getName()));

        String host = null;
        String port = null;
        String sid = null;
        String [] data = new String [3];

        try{
	   conn = (OracleConnection)connSrvc.getConnection(request);
           stmt = conn.prepareStatement("select property_name \"propname\", property_value \"propvalue\" " +
           "from mgmt_target_properties " +
           "where property_name IN ('SID','MachineName','Port') " +
           "and target_guid IN (select RAWTOHEX(target_guid) from mgmt_targets where target_type=? and target_name=?)");
           stmt.setString(1,type);
           stmt.setString(2,dbName);

           rset = stmt.executeQuery();
           while ( rset.next()){
              String key = rset.getString(1);
              if ( key.equals("SID"))
                 sid = rset.getString(2);
              else if (key.equals("MachineName"))
                 host = rset.getString(2);
              else if (key.equals("Port"))
                 port = rset.getString(2);
              }

              rset.close();
              stmt.close();
              data[0] = host;
              data[1] = port;
              data[2] = sid;
           }
           catch (SQLException ex){
              if (s_log.isDebugEnabled())
                 s_log.debug("##### Error getting targetInformation " + ex.toString());
           }
           finally {
              try {
                 if (rset != null)
                     rset.close();
                 if ( stmt != null)
                     stmt.close();
                  }
              catch (SQLException ex){}
           }

           // The debug line joins the three parts with no separator between them.
           if(s_log.isDebugEnabled())
           	s_log.debug("#### : " + data[0] + data[1] + data[2]);

        return data;
    }



    /**
     * Lists apply processes on the destination, always through the SID-form URL. Each row Vector
     * holds two entries, apply name and queue name. SQL errors are logged and swallowed, giving an
     * empty or partial Vector.
     */
    public Vector getApplyProcs(String user, String passwd, String[] dest) {
        Vector data = new Vector();
        Properties prop = new Properties();

        try {
            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());
            String connStr =
                "jdbc:oracle:thin:@" + dest[0] + ":" + dest[1] + ":" + dest[2];

            prop.put("user", user);
            prop.put("password", passwd);
            if (user.equalsIgnoreCase("sys"))
                prop.put("internal_logon", "sysdba");
            Connection conn = DriverManager.getConnection(connStr, prop);
            Statement stmt = conn.createStatement();
            ResultSet rset =
                stmt.executeQuery("select apply_name, queue_name, queue_owner from dba_apply");

            while (rset.next()) {
                Vector contained = new Vector();
                contained.addElement(rset.getString(1));
                contained.addElement(rset.getString(2));
                data.addElement(contained);
            }

            rset.close();
            stmt.close();
            conn.close();
        } catch (SQLException ex) {
            if (s_log.isDebugEnabled())
                s_log.debug("Error determining sys user on the destination database : " +
                            ex.toString());
        }

        return data;
    }

    /**
     * True when user holds CREATE USER in dba_sys_privs on the destination, reached through the
     * SID-form URL. The grantee must equal user exactly, case included, so a user name given as
     * scott does not match a stored SCOTT. Any SQL error, including a failed login, is logged and
     * gives false.
     */
    public boolean isPrivUserOnDest(String user, String passwd,
                                    String[] dest) {
        boolean isPrivUser = false;
        Properties prop = new Properties();
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;

        try {

            DriverManager.registerDriver(new oracle.jdbc.OracleDriver());

            String connStr =
                "jdbc:oracle:thin:@" + dest[0] + ":" + dest[1] + ":" + dest[2];
            prop.put("user", user);
            prop.put("password", passwd);
            if (user.equalsIgnoreCase("sys"))
                prop.put("internal_logon", "sysdba");
            conn = DriverManager.getConnection(connStr, prop);
            pstmt =
                    conn.prepareStatement("select grantee from dba_sys_privs where privilege='CREATE USER' AND grantee=? ");
            pstmt.setString(1, user);
            rset = pstmt.executeQuery();

            while (rset.next()) {
                String uName = rset.getString(1);
                if (uName != null && uName.equals(user))
                    isPrivUser = true;
            }

            rset.close();
            pstmt.close();
            conn.close();
        } catch (SQLException ex) {
            if (s_log.isDebugEnabled())
                s_log.debug("Error determining sys user on the destination database : " +
                            ex.toString());
        }
        finally {
          try {
            if ( rset != null )
              rset.close();
            if ( pstmt != null )
              pstmt.close();
            if ( conn != null ) {
                conn.close();
            }
          }
          catch (SQLException ex){}
        }

        return isPrivUser;
    }

    /**
     * Same CREATE USER check as isPrivUserOnDest, but on the caller's open connection, which is
     * not closed here. SQL errors are logged and give false.
     */
    public boolean isPrivUser(EMConnection conn, String username){
        boolean isPrivUser = false;
        PreparedStatement pstmt = null;
        ResultSet rset = null;

        try {
            pstmt =
                    conn.prepareStatement("select grantee from dba_sys_privs where privilege='CREATE USER' AND grantee=? ");
            pstmt.setString(1, username);
            rset = pstmt.executeQuery();

            while (rset.next()) {
                String user = rset.getString(1);
                if ( user != null && user.equals(username))
                    isPrivUser = true;
            }

            rset.close();
            pstmt.close();
            }
        catch (SQLException ex){
          if (s_log.isDebugEnabled())
            s_log.debug("Exception  in StreamSetupCommandHandler::isPrivUser => " + ex.toString());
        }
        finally {
          try {
            if ( rset != null )
              rset.close();
            if ( pstmt != null )
              pstmt.close();
          }
          catch (SQLException ex){}
        }

        if (s_log.isDebugEnabled())
        s_log.debug("StreamSetupCommandHandler : isPrivUser => OUT");
        return isPrivUser;
    }



    /**
     * Issues CREATE USER on the caller's connection. A failure is not thrown; its message is
     * stored under the key ERROR in errors, replacing any earlier entry there, so the caller must
     * inspect the Hashtable afterwards.
     */
    public void createStrmUser(EMConnection conn, Hashtable errors,
                               String user,
                               String pwd) {

        if ( s_log.isDebugEnabled() )
            s_log.debug("StreamSetupCommandHandler : createStrmUser => IN");

        try {
            // DDL takes no binds: the names go into the text as the setup SQL writes them.
            PreparedStatement pstmt =
                    conn.prepareStatement("create user " + StreamsRemoteHelper.prepForSQL(user, false) +
                                          " identified by " + StreamsRemoteHelper.prepForSQL(pwd, false));
            pstmt.executeUpdate();
        } catch (SQLException ex) {
            errors.put("ERROR", ex.getMessage());
        }

        if ( s_log.isDebugEnabled() )
            s_log.debug("StreamSetupCommandHandler : createStrmUser => OUT");
    }

    /**
     * Builds and schedules the setup job. Parameters sit at fixed indexes: 0 to 3 user creation, 4
     * to 26 source rule SQL and flags, 27 to 40 destination rule SQL and flags, 41 to 44 startup
     * and export/import, 45 to 56 host and database credentials, 57 to 63 source home, SID,
     * destination connect descriptor and target identity. The job runs against the source target
     * and is scheduled over the request's repository connection. Returns {setupId[0], setupId[1],
     * job name}; scheduling exceptions are logged and rethrown, generator exceptions propagate
     * directly.
     */
    public String [] submitAsJobs(StreamSetupBean bean, PageInfo pageInfo, ScheduleBean schBean) throws Exception {
          OracleConnection conn = null;
          String[] setupId = null;
          String [] jobInfo = null;
          // The millisecond suffix keeps job names apart, for example Stream Setup
          // Job_1234567890123.
          String jobName = "Stream Setup Job_" + System.currentTimeMillis();

          int size = 0;

          if (sqlGen == null)
            sqlGen = StreamSetupSQLGenerator.getInstance();

          Target[] targets = new Target[1];
          targets[0] =
                  new Target(bean.getSourceName(),
                             pageInfo.getServletRequest().getParameter("type"));
          // Filler placed in each SQL slot that has nothing to run, so every named parameter still
          // carries some text.
          String dummySql = "select sysdate from dual;";

          // One slot per index assigned below; slots 4 to 40 are assigned only inside the rule
          // branches that follow.
          Parameter[] params = new Parameter[64];

          // Source user SQL: creating a new Streams user takes priority, then the
          // old-user-new-queue case recorded by validateQueueRelationship, and otherwise the dummy
          // statement with the flag false.
          if (bean.getCreateSrcStrmUser()) {
            params[0] =
                  new Parameter("create_user_src_sql", sqlGen.getCreateSrcUserSQL(pageInfo, bean));
          params[1] = new Parameter("create_src_strm_user", "true");
          } else if ( bean.getOldUserNewQueue() ) {
              params[0] =
                  new Parameter("create_user_src_sql",
                                sqlGen.getSrcOldUserNewQueueSQL(pageInfo, bean));
            params[1] = new Parameter("create_src_strm_user", "true");
          } else {
              params[0] = new Parameter("create_user_src_sql", dummySql);
          params[1] = new Parameter("create_src_strm_user", "false");
          }

          if (bean.getCreateDestStrmUser()) {
            params[2] =
                  new Parameter("create_user_dest_sql", sqlGen.getCreateDestUserSQL(pageInfo, bean));
            params[3] = new Parameter("create_dest_strm_user", "true");
          } else if ( bean.getOldUserNewQueue() ) {
              params[2] =
                  new Parameter("create_user_dest_sql",
                                sqlGen.getDestOldUserNewQueueSQL(pageInfo, bean));
             params[3] = new Parameter("create_dest_strm_user", "true");
          } else {
              params[2] = new Parameter("create_user_dest_sql", dummySql);
              params[3] = new Parameter("create_dest_strm_user", "false");
          }

          // Global rule on the source: one global SQL plus exclude-schema SQL generated with 0, 5
          // and 10, where the 5 and 10 calls happen only for more than 5 or 10 excluded schemas.
          // With 7 excluded schemas, config_schema2_src gets generated SQL, config_schema3_src
          // stays dummy, and src_schema_rule2 and src_schema_rule3 read true and false.
          if (bean.isGlobalRule()) {
              params[4] =
                      new Parameter("config_global_src", sqlGen.getSrcGlobalSQL(pageInfo, bean));
              params[5] = new Parameter("config_schema1_src", sqlGen.getSrcGlobalRuleExcludeSchemaSQL(pageInfo, bean, 0));
              params[6] = new Parameter("config_schema2_src", dummySql);
              params[7] = new Parameter("config_schema3_src", dummySql);

              size = bean.getExcludedSchemas().size();
              if (size > 5)
                  params[6] = new Parameter("config_schema2_src", sqlGen.getSrcGlobalRuleExcludeSchemaSQL(pageInfo, bean, 5));
              if ( size > 10 )
                  params[7] = new Parameter("config_schema3_src", sqlGen.getSrcGlobalRuleExcludeSchemaSQL(pageInfo, bean, 10));

              params[8] = new Parameter("config_table1_src", sqlGen.getSrcSchemaRuleExcludeTableSQL(pageInfo, bean));
              params[9] = new Parameter("config_table2_src", sqlGen.getSrcSchemaRuleExcludeTablePropSQL(pageInfo, bean));
              params[10] = new Parameter("config_table3_src", dummySql);
              params[11] = new Parameter("config_schemaprop1", sqlGen.getSrcGlobalRuleExcludeSchemaPropSQL(pageInfo, bean, 0));
              params[12] = new Parameter("config_schemaprop2", dummySql);
              params[13] = new Parameter("config_schemaprop3", dummySql);

              // size is read again from the excluded schemas and is what the src_schema_rule2 and
              // src_schema_rule3 flags below report.
              size = bean.getExcludedSchemas().size();
              if (size > 5)
                  params[12] = new Parameter("config_schemaprop2", sqlGen.getSrcGlobalRuleExcludeSchemaPropSQL(pageInfo, bean, 5));
              if ( size > 10 )
                  params[13] = new Parameter("config_schemaprop3", sqlGen.getSrcGlobalRuleExcludeSchemaPropSQL(pageInfo, bean, 10));

              params[14] = new Parameter("src_global_rule", "true");
              params[15] = new Parameter("src_schema_rule1", "true");
              params[16] = new Parameter("src_schema_rule2", String.valueOf(size > 5));
              params[17] = new Parameter("src_schema_rule3", String.valueOf(size > 10));
              params[18] = new Parameter("src_table_rule1", "true");
              params[19] = new Parameter("src_table_rule2", "true");
              params[20] = new Parameter("src_table_rule3", "false");
              params[21] = new Parameter("src_schema_prop_rule1", "false");
              params[22] = new Parameter("src_schema_prop_rule2", "false");
              params[23] = new Parameter("src_schema_prop_rule3", "false");
              params[24] = new Parameter("src_table_prop_rule1", "false");
              params[25] = new Parameter("src_table_prop_rule2", "false");
              params[26] = new Parameter("src_table_prop_rule3", "false");
          } else if (bean.isSchemaRule()) {
              params[4] = new Parameter("config_global_src", dummySql);
              params[5] = new Parameter("config_schema1_src", sqlGen.getSrcSchemaSQL(pageInfo, bean, 0));
              params[6] = new Parameter("config_schema2_src", dummySql);
              params[7] = new Parameter("config_schema3_src", dummySql);
              size = bean.getIncludedSchemas().size();
              if (size > 5)
                  params[6] = new Parameter("config_schema2_src", sqlGen.getSrcSchemaSQL(pageInfo, bean, 5));
              if ( size > 10 )
                  params[7] = new Parameter("config_schema3_src", sqlGen.getSrcSchemaSQL(pageInfo, bean, 10));
              params[8] = new Parameter("config_table1_src", sqlGen.getSrcSchemaRuleExcludeTableSQL(pageInfo, bean));
              params[9] = new Parameter("config_table2_src", sqlGen.getSrcSchemaRuleExcludeTablePropSQL(pageInfo, bean));
              params[10] = new Parameter("config_table3_src", dummySql);
              params[11] = new Parameter("config_schemaprop1", sqlGen.getSrcSchemaPropSQL(pageInfo, bean, 0));
              params[12] = new Parameter("config_schemaprop2", dummySql);
              params[13] = new Parameter("config_schemaprop3", dummySql);
              size = bean.getIncludedSchemas().size();
              if (size > 5)
                  params[12] = new Parameter("config_schemaprop2", sqlGen.getSrcSchemaPropSQL(pageInfo, bean, 5));
              if ( size > 10 )
                  params[13] = new Parameter("config_schemaprop3", sqlGen.getSrcSchemaPropSQL(pageInfo, bean, 10));

              params[14] = new Parameter("src_global_rule", "false");
              params[15] = new Parameter("src_schema_rule1", "true");
              params[16] = new Parameter("src_schema_rule2", String.valueOf(size > 5));
              params[17] = new Parameter("src_schema_rule3", String.valueOf(size > 10));
              params[18] = new Parameter("src_table_rule1", "true");
              params[19] = new Parameter("src_table_rule2", "true");
              params[20] = new Parameter("src_table_rule3", "false");
              params[21] = new Parameter("src_schema_prop_rule1", "true");
              params[22] = new Parameter("src_schema_prop_rule2", String.valueOf(size > 5));
              params[23] = new Parameter("src_schema_prop_rule3", String.valueOf(size > 10));
              params[24] = new Parameter("src_table_prop_rule1", "false");
              params[25] = new Parameter("src_table_prop_rule2", "false");
              params[26] = new Parameter("src_table_prop_rule3", "false");
          } else if (bean.isTableRule()){
              params[4] = new Parameter("config_global_src", dummySql);
              params[5] = new Parameter("config_schema1_src", sqlGen.getSrcTableSQL(pageInfo, bean, 0));
              params[6] = new Parameter("config_schema2_src", dummySql);
              params[7] = new Parameter("config_schema3_src", dummySql);

              size = bean.getIncludedTables().size();
              if (size > 5)
                  params[6] = new Parameter("config_schema2_src", sqlGen.getSrcTableSQL(pageInfo, bean, 5));
              if ( size > 10 )
                  params[7] = new Parameter("config_schema3_src", sqlGen.getSrcTableSQL(pageInfo, bean, 10));
              params[8] = new Parameter("config_table1_src", sqlGen.getSrcSubsetSQL(pageInfo, bean, 0));
              params[9] = new Parameter("config_table2_src", dummySql);
              params[10] = new Parameter("config_table3_src", dummySql);
              // size is switched to the subset count here and back to the table count below, so
              // each size test reads the list it concerns.
              size = bean.getIncludedSubset().size();
              if ( size > 5 )
                  params[9] = new Parameter("config_table2_src", sqlGen.getSrcSubsetSQL(pageInfo, bean, 5));
              if ( size > 10 )
                  params[10] = new Parameter("config_table3_src", sqlGen.getSrcSubsetSQL(pageInfo, bean, 10));
              params[11] = new Parameter("config_schemaprop1", sqlGen.getSrcTablePropSQL(pageInfo, bean, 0));
              params[12] = new Parameter("config_schemaprop2", dummySql);
              size = bean.getIncludedTables().size();
              if ( size > 5 )
                  params[12] = new Parameter("config_schemaprop2", sqlGen.getSrcTablePropSQL(pageInfo, bean, 5));
              params[13] = new Parameter("config_schemaprop3", sqlGen.getSrcSubsetPropSQL(pageInfo, bean, 0));

              params[14] = new Parameter("src_global_rule", "false");
              params[15] = new Parameter("src_schema_rule1", "true");
              params[16] = new Parameter("src_schema_rule2", "true");
              params[17] = new Parameter("src_schema_rule3", "true");
              params[18] = new Parameter("src_table_rule1", "true");
              params[19] = new Parameter("src_table_rule2", "true");
              params[20] = new Parameter("src_table_rule3", "true");
              params[21] = new Parameter("src_schema_prop_rule1", "true");
              params[22] = new Parameter("src_schema_prop_rule2", "true");
              params[23] = new Parameter("src_schema_prop_rule3", "true");
              params[24] = new Parameter("src_table_prop_rule1", "false");
              params[25] = new Parameter("src_table_prop_rule2", "false");
              params[26] = new Parameter("src_table_prop_rule3", "false");
          }


          // Destination global rule: excluded schemas drive slots 28 to 30 and excluded tables
          // drive 31 to 33, each with the 0, 5, 10 pattern, while the flags 35 to 40 are all true
          // regardless of how many slots received generated SQL.
          if (bean.isGlobalRule()) {
              params[27] =
                      new Parameter("config_global_dest", sqlGen.getDestGlobalSQL(pageInfo, bean));
              params[28] =
                      new Parameter("config_schema1_dest", sqlGen.getDestGlobalRuleExcludeSchemaSQL(pageInfo, bean, 0));
              params[29] = new Parameter("config_schema2_dest", dummySql);
              params[30] = new Parameter("config_schema3_dest", dummySql);

              size = bean.getExcludedSchemas().size();
              if (size > 5)
                  params[29] = new Parameter("config_schema2_dest", sqlGen.getDestGlobalRuleExcludeSchemaSQL(pageInfo, bean, 5));
              if (size > 10)
                  params[30] = new Parameter("config_schema3_dest", sqlGen.getDestGlobalRuleExcludeSchemaSQL(pageInfo, bean, 10));
              params[31] = new Parameter("config_table1_dest", sqlGen.getDestGlobalRuleExcludeTableSQL(pageInfo, bean, 0));
              params[32] = new Parameter("config_table2_dest", dummySql);
              params[33] = new Parameter("config_table3_dest", dummySql);

              size = bean.getExcludedTables().size();
              if ( size > 5 )
                  params[32] = new Parameter("config_table2_dest", sqlGen.getDestGlobalRuleExcludeTableSQL(pageInfo, bean, 5));
              if ( size > 10 )
                  params[33] = new Parameter("config_table3_dest", sqlGen.getDestGlobalRuleExcludeTableSQL(pageInfo, bean, 10));
              params[34] = new Parameter("dest_global_rule", "true");
              params[35] = new Parameter("dest_schema_rule1", "true");
              params[36] = new Parameter("dest_schema_rule2", "true");
              params[37] = new Parameter("dest_schema_rule3", "true");
              params[38] = new Parameter("dest_table_rule1", "true");
              params[39] = new Parameter("dest_table_rule2", "true");
              params[40] = new Parameter("dest_table_rule3", "true");
          } else if (bean.isSchemaRule()){
              params[27] = new Parameter("config_global_dest", dummySql);
              params[28] = new Parameter("config_schema1_dest", sqlGen.getDestSchemaSQL(pageInfo, bean, 0));
              params[29] = new Parameter("config_schema2_dest", dummySql);
              params[30] = new Parameter("config_schema3_dest", dummySql);

              size = bean.getIncludedSchemas().size();
              if (size > 5)
                  params[29] = new Parameter("config_schema2_dest", sqlGen.getDestSchemaSQL(pageInfo, bean, 5));
              if ( size > 10 )
                  params[30] = new Parameter("config_schema3_dest", sqlGen.getDestSchemaSQL(pageInfo, bean, 10));
              params[31] = new Parameter("config_table1_dest", sqlGen.getDestSchemaRuleExcludeTableSQL(pageInfo, bean, 0));
              params[32] = new Parameter("config_table2_dest", dummySql);
              params[33] = new Parameter("config_table3_dest", dummySql);

              size = bean.getExcludedTables().size();
              if ( size > 5 )
                  params[32] = new Parameter("config_table2_dest", sqlGen.getDestSchemaRuleExcludeTableSQL(pageInfo, bean, 5));
              if ( size > 10 )
                  params[33] = new Parameter("config_table3_dest", sqlGen.getDestSchemaRuleExcludeTableSQL(pageInfo, bean, 10));
              params[34] = new Parameter("dest_global_rule", "false");
              params[35] = new Parameter("dest_schema_rule1", "true");
              params[36] = new Parameter("dest_schema_rule2", "true");
              params[37] = new Parameter("dest_schema_rule3", "true");
              params[38] = new Parameter("dest_table_rule1", "true");
              params[39] = new Parameter("dest_table_rule2", "true");
              params[40] = new Parameter("dest_table_rule3", "true");
          } else if (bean.isTableRule()) {
              params[27] = new Parameter("config_global_dest", dummySql );
              params[28] = new Parameter("config_schema1_dest", sqlGen.getDestTableSQL(pageInfo, bean, 0));
              params[29] = new Parameter("config_schema2_dest", dummySql);
              params[30] = new Parameter("config_schema3_dest", dummySql);

              size = bean.getIncludedTables().size();
              if (size > 5)
                  params[29] = new Parameter("config_schema2_dest", sqlGen.getDestTableSQL(pageInfo, bean, 5));
              if ( size > 10 )
                  params[30] = new Parameter("config_schema3_dest", sqlGen.getDestTableSQL(pageInfo, bean, 10));
              params[31] = new Parameter("config_table1_dest", sqlGen.getDestSubsetSQL(pageInfo, bean, 0));
              params[32] = new Parameter("config_table2_dest", dummySql);
              params[33] = new Parameter("config_table3_dest", dummySql);

              size = bean.getIncludedSubset().size();
              if ( size > 5 )
                  params[32] = new Parameter("config_table2_dest", sqlGen.getDestSubsetSQL(pageInfo, bean, 5));
              if ( size > 10 )
                  params[33] = new Parameter("config_table3_dest", sqlGen.getDestSubsetSQL(pageInfo, bean, 10));
              params[34] = new Parameter("dest_global_rule", "false");
              params[35] = new Parameter("dest_schema_rule1", "true");
              params[36] = new Parameter("dest_schema_rule2", "true");
              params[37] = new Parameter("dest_schema_rule3", "true");
              params[38] = new Parameter("dest_table_rule1", "true");
              params[39] = new Parameter("dest_table_rule2", "true");
              params[40] = new Parameter("dest_table_rule3", "true");
          }

          // These four slots are set on every call, so startup and export/import are always
          // flagged true.
          params[41] =
                  new Parameter("startup_sql", sqlGen.getConstructStartupSQL(pageInfo, bean));
          params[42] = new Parameter("start_streams", "true");
          params[43] = new Parameter("export_import_sql", sqlGen.getExportImportScript(pageInfo, bean));
          params[44] = new Parameter("export_import", "true");
          params[45] =
                  new Parameter("host_username", bean.getHostUsername());
          params[46] =
                  new Parameter("host_password", bean.getHostPassword());
          // Source admin login: the SYS user and the SYS password are each used when set, checked
          // separately, otherwise the Streams user's value. The source admin role is always as
          // sysdba, unlike the destination below.
          if (bean.getSrcSYSUser() != null)
              params[47] =
                      new Parameter("src_db_admin_user", bean.getSrcSYSUser());
          else
              params[47] =
                      new Parameter("src_db_admin_user", bean.getSrcStrmUser());

          if (bean.getSrcSYSPwd() != null)
              params[48] =
                      new Parameter("src_db_admin_password", bean.getSrcSYSPwd());
          else
              params[48] =
                      new Parameter("src_db_admin_password", bean.getSrcStrmPwd());
          params[49] = new Parameter("src_db_admin_role", "as sysdba");
          params[50] =
                  new Parameter("src_db_user", bean.getSrcStrmUser());
          params[51] =
                  new Parameter("src_db_password", bean.getSrcStrmPwd());

          // Destination admin login follows the same rule: SYS user and password when set, the
          // Streams user's otherwise.
          if (bean.getDestSYSUser() != null)
            params[52] =
                    new Parameter("dest_db_admin_user", bean.getDestSYSUser());
          else
            params[52] =
                    new Parameter("dest_db_admin_user", bean.getDestStrmUser());

          if (bean.getDestSYSPwd() != null)
              params[53] =
                      new Parameter("dest_db_admin_password", bean.getDestSYSPwd());
          else
              params[53] =
                      new Parameter("dest_db_admin_password", bean.getDestStrmPwd());

          // Destination admin role depends only on whether a SYS user is set: as sysdba with one,
          // a single space without.
          if (bean.getDestSYSUser() != null)
              params[54] = new Parameter("dest_db_admin_role", "as sysdba");
          else
              params[54] = new Parameter("dest_db_admin_role", " ");

          params[55] =
                  new Parameter("dest_db_user", bean.getDestStrmUser());
          params[56] =
                  new Parameter("dest_db_password", bean.getDestStrmPwd());

          // retrieve the source oraclehome and sid
          String[] srcInfo = getSrcDBInfo(bean.getSourceName(), pageInfo);
          // Both come from getSrcDBInfo slots 0 and 1; a failed repository lookup leaves them null
          // in the job.
          params[57] = new Parameter("oracle_home", srcInfo[0]);
          params[58] = new Parameter("oracle_sid", srcInfo[1]);

          // construct connect string for the destination database
          String connectString =
                  "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
                  bean.destDescriptor.getHostName() + ")(PORT=" +
                  bean.destDescriptor.getPort() + ")))(CONNECT_DATA=(" +
                  bean.retToken() + "=" +
                  bean.destDescriptor.getServiceName() +
                  ")(server=DEDICATED)))";

          // The descriptor addresses the destination by TCP host and port; the CONNECT_DATA key is
          // whatever bean.retToken() returns and its value is the descriptor's service name. With
          // key SID, host dbhost, port 1521 and name ORCL the text reads
          // (DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost)(PORT=1521)))(CONNECT_DATA=(SID=ORCL)(server=DEDICATED))).
          params[59] = new Parameter("connect_string", connectString);

          params[60] = new Parameter("target_name", bean.getSourceName());
          params[61] =
                  new Parameter("target_type", pageInfo.getServletRequest().getParameter("type"));
          params[62] = new Parameter("sql_script", "select sysdate from dual;");
          // emdroot is given the same Oracle home value as oracle_home.
          params[63] = new Parameter("emdroot", srcInfo[0]);

          ServletContext ctx = pageInfo.getServletContext();
          HttpServletRequest request = pageInfo.getServletRequest();

          try {
              ConnectionService connSrvc =
                  (ConnectionService)ServiceUtil.getService(ctx,
                                                            (connectionServiceClass ==
                                                             null ?
                                                             (connectionServiceClass =
                                                              classForName("oracle.sysman.emSDK.svc.conn.ConnectionService")).getName()
                                                             : connectionServiceClass.getName()));
              // The repository connection comes from the request's ConnectionService and is not
              // closed here.
              conn = (OracleConnection)connSrvc.getConnection(request);

              // The job schedule is derived from the page's ScheduleBean through ScheduleData.
              ScheduleData schData = new ScheduleData(schBean);
              Schedule schedule = schData.getSchedule();

              // The first two entries of the returned array are logged below as job id and
              // execution id; they are copied with the job name so the caller can find the job
              // again.
              setupId = JobManager.instance().scheduleJob(conn, jobName, "SetupStreams",
                                    "Streams Setup Job", targets, params, schedule);

              jobInfo = new String[3];
              jobInfo[0]= setupId[0];
              jobInfo[1]= setupId[1];
              jobInfo[2]= jobName;

          } catch (Exception sqex) {
              if ( s_log.isDebugEnabled() )
                  s_log.debug("Exception while submitting jobs : " + sqex);
              throw sqex;
          }

          if ( s_log.isDebugEnabled() )
             s_log.debug("==================> jobid :: " + setupId[0]);
          if ( s_log.isDebugEnabled() )
              s_log.debug("==================> execid :: " +
                          setupId[1]);


          return jobInfo;
      }

         /**
          * Reads the host_name column of the repository target with the given name and type,
          * joined to its OracleHome property row, so only targets having that property match. The
          * last row wins; no match or a logged SQL error gives null. The caller's connection is
          * left open.
          */
         public String getHostName(OracleConnection conn, String targetName, String targetType){

             String query = "select  host_name, property_value from sysman.mgmt_targets t, " +
                       "sysman.mgmt_target_properties p where " +
                       "t.target_guid = p.target_guid and t.target_name = ? " +
                       "and t.target_type = ? and p.property_name = 'OracleHome'";

             PreparedStatement pstmt = null;
             ResultSet rset = null;
             String hostName = null;

             try {
                 pstmt = conn.prepareStatement(query);
                 pstmt.setString(1, targetName);
                 pstmt.setString(2, targetType);
                 rset = pstmt.executeQuery();
                 while (rset.next()){
                     hostName = rset.getString(1);
                 }

                  rset.close();
                  pstmt.close();
              }
              catch (SQLException ex){
                  if ( s_log.isDebugEnabled() )
                      s_log.debug("Exception getting hostname for the target database: " + ex.toString());
              }
              finally {
                 try {
                   if (rset != null)
                       rset.close();
                   if ( pstmt != null)
                       pstmt.close();
                 }
                 catch (SQLException sq){}
              }
             return hostName;
         }


    /**
     * Returns the current system change number of the source through DBMS_FLASHBACK, or -1 when
     * the query returns no row or fails. A SQL error is only logged, so callers must treat -1 as
     * no value.
     */
    public long getFlashbackSCN(EMConnection con){
      PreparedStatement pstmt = null;
      ResultSet rs = null;
      long flshSCN = -1;

      try {
        pstmt = con.prepareStatement("select DBMS_FLASHBACK.GET_SYSTEM_CHANGE_NUMBER from dual");
        rs = pstmt.executeQuery();

        // A single row is expected from dual, so only the first is read.
        if ( rs.next() )
          flshSCN = rs.getLong(1);

        rs.close();
      }
      catch (SQLException ex) {
        if ( s_log.isDebugEnabled() )
                s_log.debug("Exception getting flashback SCN for the source database: " + ex.toString());
      }
      finally{
        try {
          if (rs != null )
            rs.close();
          if ( pstmt != null )
            pstmt.close();
        } catch (SQLException ex1) {
          if ( s_log.isDebugEnabled() )
                  s_log.debug("Exception getting flashback SCN for the source database: " + ex1.toString());
        }
      }
      return flshSCN;
    }

    /**
     * True when the destination release, taken from the first dotted part of v$instance.version,
     * is 10 or above: 10.2.0.1.0 gives 10 and true, 9.2.0.8.0 gives 9 and false. The URL form
     * follows bean.isServiceNameUsed(). SQL errors, including a failed login, are logged and give
     * false; a first part that is not a number raises NumberFormatException, which this catch does
     * not handle.
     */
    public boolean isValid10gDB(String userName, String pwd, String [] destInfo, StreamSetupBean bean) {

        boolean valid = false;
        Connection destConn = null;
        Statement stmt = null;
        ResultSet rset = null;
        Properties props = new Properties();
        String connStr = null;

        try { //Try jdbc connect
          DriverManager.registerDriver(new oracle.jdbc.OracleDriver());

          if ( bean.isServiceNameUsed() )
              connStr = "jdbc:oracle:thin:@//" + destInfo[0] + ":" + destInfo[1] + "/" + destInfo[2];
          else
              connStr =  "jdbc:oracle:thin:@" + destInfo[0] + ":" + destInfo[1] + ":" + destInfo[2];

          props.put("user",userName);
          props.put("password", pwd);

          if ( userName.equalsIgnoreCase("sys"))
              props.put("internal_logon", "sysdba");

          destConn = DriverManager.getConnection(connStr, props);

          stmt = destConn.createStatement();
          rset = stmt.executeQuery("select version from v$instance");
          // The first row alone supplies the version text.
          rset.next();
          String version = rset.getString(1);

          StringTokenizer st = new StringTokenizer (version, ".");
          String ver = null;
          if ( st.hasMoreTokens() )
            ver = st.nextToken();

          int verInt = Integer.parseInt(ver);
          if ( verInt >= 10 )
              valid = true;
        }
        catch (SQLException ex) {
          if (s_log.isDebugEnabled())
            s_log.debug("Exception while determining the dest db version : " + ex.toString() );
        }
        finally {
          try {
            if ( rset != null )
              rset.close();

            if ( stmt != null )
              stmt.close();

            if ( destConn != null)
              destConn.close();

            if ( props != null )
              props = null;
          } catch ( SQLException ex ) {
            if (s_log.isDebugEnabled())
              s_log.debug("Error closing statements StreamSetupCommandHandler");
          }
        }
        return valid;
    }

    /**
     * Resolves a class by name and turns a missing class into NoClassDefFoundError, an Error
     * rather than a checked exception, so the service lookups that call it need no try block.
     */
    static Class classForName(String className) {
            try {
                return Class.forName (className);
            }
            catch (ClassNotFoundException  e) {
                throw new NoClassDefFoundError (e.getMessage ());
            }
    }

}
