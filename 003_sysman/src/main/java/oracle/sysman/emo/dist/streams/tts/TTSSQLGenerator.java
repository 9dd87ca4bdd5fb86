/*
 * Builds the SQL*Plus scripts that set up tablespace replication through Oracle Streams between a
 * source and a destination database. It then either hands them to the EM job system or returns
 * them for saving. Every value comes from a TTSBean: each builder first makes sure the bean has
 * run prepareDataForSQLGeneration, then appends statements to a StringBuffer in the order they
 * must run. getSrcUserSQL and getDestUserSQL create the Streams administrator, database link and
 * queue on each side, and getReplicateSQL creates directory objects and calls
 * DBMS_STREAMS_ADM.MAINTAIN_TABLESPACES. executeScriptsNow packs those three scripts into job
 * parameters, while generateSaveSQL emits one combined script that prompts for passwords instead
 * of embedding them.
 */
package oracle.sysman.emo.dist.streams.tts;

import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.job.JobManager;
import oracle.sysman.emSDK.job.dtd.Parameter;
import oracle.sysman.emSDK.job.dtd.Target;
import oracle.sysman.emSDK.sch.Schedule;
import oracle.sysman.emSDK.sch.ScheduleBean;
import oracle.sysman.emSDK.sch.ScheduleData;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.dist.streams.DBDescriptor;
import oracle.sysman.emo.dist.streams.StreamSetupCommandHandler;
import oracle.sysman.emo.dist.streams.StreamsRemoteHelper;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * This class generates the SQL for steps for TTS replication
 */
public class TTSSQLGenerator {

    /**
     * Logger for the shared streams category; in this class it is used only for the debug message
     * written when job submission fails.
     */
    private static final Category s_log =  Category.getInstance(  "emo.streams" ) ;
    /**
     * Lazily created shared instance; the class has no instance fields, so one object can serve
     * every request without carrying state between calls.
     */
    private static TTSSQLGenerator sqlGen = null;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private TTSSQLGenerator() {}

    /**
     * Synchronized so two first callers cannot both see null and build separate instances; after
     * the first call it always returns the same object.
     */
    public static synchronized TTSSQLGenerator getInstance() {
        if ( sqlGen == null ) {
            sqlGen = new TTSSQLGenerator();
        }
        return sqlGen;
    }

    /**
     * Doubles every single quote so the value can sit inside a SQL string literal, for example
     * it's becomes it''s; a null input returns null. Used for free-form values such as paths, file
     * names and the destination global name, while identifiers go through
     * StreamsRemoteHelper.prepForSQL.
     */
    private static String escapeLiteral(String value) {
        if (value == null)
            return null;
        // The input length is only a starting capacity; each quote adds one extra character, so
        // the buffer may grow past it.
        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'')
                buf.append("''");
            else
                buf.append(c);
        }
        return buf.toString();
    }
    /**
     * This method generates the SQL that creates the streams administrator, the database link and the capture queue at the source database
     *      @param      bean        The Bean wrapping all the data
     *      @param      pageInfo    PageInfo object
     *      @param      conn        connection passed by EM Servlet
     *      @return SQL String => The SQL file
     */
    public String getSrcUserSQL ( TTSBean bean, PageInfo pageInfo, EMConnection conn) {

        StringBuffer sql = new StringBuffer();
        // Prepares the bean lazily: the first builder to run fills in derived data such as
        // descriptors and global names, and later builders reuse it.
        if (!bean.isPrepared()) {
            bean.prepareDataForSQLGeneration(pageInfo, conn);
        }
        bean.getDestDescriptor();

        // Full setup path: connect as the privileged user, create the Streams administrator, grant
        // roles and Streams admin privileges, then reconnect as that administrator to create the
        // link and the capture queue. These connects carry no @ connect string, so they reach
        // whatever database the session opens by default.
        if (bean.isSrcCreateAdmin()) {
            // A SYS login must be made AS SYSDBA, so that clause is added only when the user is
            // SYS, compared without regard to case.
            if (bean.getSrcSYSUser().equalsIgnoreCase("SYS"))
                sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getSrcSYSUser(), true)+"/"+StreamsRemoteHelper.prepForSQL(bean.getSrcSYSPwd(), true)+" as SYSDBA;\n");
            else
                sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getSrcSYSUser(), true)+"/"+StreamsRemoteHelper.prepForSQL(bean.getSrcSYSPwd(), true)+";\n");

            // Turns on server output so the DBMS_OUTPUT progress messages below appear in the
            // output.
            sql.append("set serverout on; \n");
            sql.append("create user "+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+" identified by "+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmPwd(), true)+";");
            sql.append("\n");
            // Roles are granted before GRANT_ADMIN_PRIVILEGE runs; each anonymous block that
            // follows ends with a lone slash, which SQL*Plus needs to execute a PL/SQL block.
            sql.append("grant DBA, EXP_FULL_DATABASE, IMP_FULL_DATABASE to "+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+";\n");
            sql.append("\n");
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
            sql.append("    grantee => '"+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+"', \n");
            sql.append("    grant_privileges => true); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
            sql.append("BEGIN \n");
            sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message => Created user  " +bean.getSrcStrmUser()+ " at the source database " + bean.getDBName()+" and granted the required streams administrator privileges ***');\n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
            sql.append("COMMIT; \n");
            // Reconnects as the new administrator so the link and queue created next are owned by
            // that user rather than by the privileged account.
            sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+"/"+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmPwd(), true)+";\n");
			// The link is named after the destination global name and logs in as the destination
			// Streams administrator; links connect only when used, so the destination user created
			// by getDestUserSQL need not exist yet when this statement runs.
			sql.append("CREATE DATABASE LINK " + bean.getDestGlobalName() + " connect to  " +StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+ " identified by " +StreamsRemoteHelper.prepForSQL(bean.getDestStrmPwd(), true));
			sql.append(" using");
			sql.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+ bean.getDestDescriptor().getHostName() + ")(PORT=" + bean.getDestDescriptor().getPort()+ ")))");
			// Same descriptor shape as the connectString built in the other methods; the
			// CONNECT_DATA key is whatever bean.retToken() returns.
			sql.append("(CONNECT_DATA=(" + bean.retToken() + "=" + bean.getDestDescriptor().getServiceName() + ")(server=DEDICATED)))';");
            sql.append("\n");
            sql.append("\n");
            sql.append("BEGIN \n");
            // Queue table and queue names are derived from the capture name: a capture named CAP
            // gives CAP_QT and CAP_Q, and getReplicateSQL later names the same CAP_Q, owned by the
            // source administrator, as its source queue.
            sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
            sql.append("    queue_table => '"+StreamsRemoteHelper.prepForSQL(bean.getCaptureName() + "_QT", true)+"', \n");
            sql.append("    queue_name  => '"+StreamsRemoteHelper.prepForSQL(bean.getCaptureName() + "_Q", true)+"', \n");
            sql.append("    queue_user  => '"+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+"'); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
            sql.append("COMMIT;");
            sql.append("\n");
        }

        // An existing administrator that needs a new queue gets only the connect and the queue;
        // when neither this flag nor isSrcCreateAdmin is set the method returns an empty string.
        if (bean.getOldUserNewQueue() && !bean.isSrcCreateAdmin()) {
			// Set up the capture queue for the existing streams administrator
            sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+"/"+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmPwd(), true)+";");
            sql.append("\n");
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
            sql.append("    queue_table => '"+StreamsRemoteHelper.prepForSQL(bean.getCaptureName() + "_QT", true)+"', \n");
            sql.append("    queue_name  => '"+StreamsRemoteHelper.prepForSQL(bean.getCaptureName() + "_Q", true)+"', \n");
            sql.append("    queue_user  => '"+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+"'); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        }
        return new String(sql);
    }

    /**
     * This method generates the SQL that creates the streams administrator, the database link and the apply queue at the destination database
     *      @param      bean        The Bean wrapping all the data
     *      @param      pageInfo    PageInfo object
     *      @param      conn        connection passed by EM Servlet
     *      @return SQL String => The SQL file
     */
	 public String getDestUserSQL(TTSBean bean, PageInfo pageInfo, EMConnection conn) {

        StringBuffer sql = new StringBuffer();
        // Same lazy preparation as in getSrcUserSQL, needed here because getDestDescriptor is read
        // right after.
        if (!bean.isPrepared()) {
            bean.prepareDataForSQLGeneration(pageInfo, conn);
        }
        DBDescriptor dest = bean.getDestDescriptor();

		// Worked example: host dbhost, port 1521, service orcl and a token T give
		// (DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=dbhost)(PORT=1521)))(CONNECT_DATA=(T=orcl)(server=DEDICATED))).
		// Every connect in this method appends it after @ so the statements reach the destination
		// and not the default database.
		String connectString = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+ dest.getHostName() + ")(PORT=" + dest.getPort()+ ")))"+"(CONNECT_DATA=(" + bean.retToken() + "=" + dest.getServiceName() + ")(server=DEDICATED)))";

        // Mirror of the source setup, but each connect names the destination explicitly through
        // connectString.
        if (bean.isDestCreateAdmin()) {
            if (bean.getDestSYSUser().equalsIgnoreCase("SYS"))
                sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getDestSYSUser(), true)+"/"+StreamsRemoteHelper.prepForSQL(bean.getDestSYSPwd(), true)+"@"+connectString+" as SYSDBA;\n");
            else
                sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getDestSYSUser(), true)+"/"+StreamsRemoteHelper.prepForSQL(bean.getDestSYSPwd(), true)+"@"+connectString+";\n");

            sql.append("set serverout on; \n");
            sql.append("create user "+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+" identified by "+StreamsRemoteHelper.prepForSQL(bean.getDestStrmPwd(), true)+";");
            sql.append("\n");
            sql.append("grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to "+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+";\n ");
            sql.append("\n");
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
            sql.append("    grantee => '"+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+"', \n");
            sql.append("    grant_privileges => true); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
            sql.append("BEGIN \n");
            sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message => Created user "+ bean.getDestStrmUser() +" at the destination database "+ bean.getDestGlobalName()+" and granted the required streams administrator privileges. ***');\n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
            sql.append("COMMIT;");
            sql.append("\n");
            // Reconnects to the destination as the new administrator, again through connectString,
            // so the link and apply queue below belong to that user.
            sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+"/"+StreamsRemoteHelper.prepForSQL(bean.getDestStrmPwd(), true)+"@"+connectString+";\n");
            sql.append("set serverout on; \n");
            // Link back to the source, named after getDBName() and logging in as the source
            // Streams administrator; unlike connectString, its CONNECT_DATA always uses SID= with
            // the source service name.
            sql.append("CREATE DATABASE LINK "+bean.getDBName()+" connect to ");
            sql.append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+" identified by ");
            sql.append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmPwd(), true)+" using");
            sql.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+ bean.getSourceDescriptor().getHostName() + ")(PORT=" + bean.getSourceDescriptor().getPort()+ ")))");
            sql.append("(CONNECT_DATA=(SID="+ bean.getSourceDescriptor().getServiceName()+ ")(server=DEDICATED)))';");
            sql.append("\n");
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
            // Apply queue names come from the apply name: APP gives APP_QT and APP_Q, matching the
            // destination queue getReplicateSQL uses in one-way mode.
            sql.append("    queue_table => '"+StreamsRemoteHelper.prepForSQL(bean.getApplyName() + "_QT", true)+"', \n");
            sql.append("    queue_name  => '"+StreamsRemoteHelper.prepForSQL(bean.getApplyName() + "_Q", true)+"', \n");
            sql.append("    queue_user  => '"+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+"'); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        }

        // Existing destination administrator needing a new queue: only the connect and queue setup
        // are emitted; with neither flag set nothing is added and an empty string is returned.
        if (bean.getOldUserNewQueue() && !bean.isDestCreateAdmin()) {
            sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+"/"+StreamsRemoteHelper.prepForSQL(bean.getDestStrmPwd(), true)+"@"+connectString+";\n");
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
            sql.append("    queue_table => '"+StreamsRemoteHelper.prepForSQL(bean.getApplyName() + "_QT", true)+"', \n");
            sql.append("    queue_name  => '"+StreamsRemoteHelper.prepForSQL(bean.getApplyName() + "_Q", true)+"', \n");
            sql.append("    queue_user  => '"+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+"'); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        }
        return new String(sql);

    }

    /**
	 * This method generates the inner part of TTS script required for actual replication via streams
     *      @param      bean        The Bean wrapping all the data
     *      @param      pageInfo    PageInfo object
     *      @return SQL String => The SQL file
     */
    public String getReplicateSQL(TTSBean bean, PageInfo pageInfo) {

        // Unlike the other builders this method never calls prepareDataForSQLGeneration, so the
        // bean must already be prepared; executeScriptsNow prepares it before calling here.
        StringBuffer sql = new StringBuffer();

        DBDescriptor dest = bean.getDestDescriptor();
		String connectString = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+ dest.getHostName() + ")(PORT=" + dest.getPort()+ ")))"+"(CONNECT_DATA=(" + bean.retToken() + "=" + dest.getServiceName() + ")(server=DEDICATED)))";

		// Connect to the source database as the streams administrator
		sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+"/"+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmPwd(), true)+";");
		sql.append("\n");
		sql.append("set serverout on; \n");

        // Each element is a String array whose second entry is a datafile path; one directory
        // object is created for the folder holding each file. A null or empty vector skips this
        // part entirely.
        Vector dataFiles = bean.getSelectedDF();
        if (dataFiles != null && !dataFiles.isEmpty() ) {
            int size = dataFiles.size();
            String dirObjName = "EMStrmTbleSpceDir_" ;
            String name;
            String path;
            int lastIndex;
            for (int i = 0; i < size; i++) {
                // Names are numbered by position: the first file gets EMStrmTbleSpceDir_0, the
                // second EMStrmTbleSpceDir_1, and so on, so two files in one folder give two
                // objects pointing at the same path.
                name = dirObjName + i ;
                String dir[] = (String[])dataFiles.elementAt(i);
                lastIndex = (dir[1].lastIndexOf("/"));
                if(lastIndex == -1)
                    lastIndex = dir[1].lastIndexOf("\\");
                path = dir[1].substring(0,lastIndex);
                // create or replace lets a rerun overwrite directory objects of the same name
                // instead of failing on them.
                sql.append("create or replace directory "+StreamsRemoteHelper.prepForSQL(name, true)+" AS '"+escapeLiteral(path)+"'; \n");
            }
        }

        sql.append("BEGIN \n");
        sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message => About to replicate tablespaces from "+ bean.getDBName() +" to "+ bean.getDestGlobalName()+" ***');\n");
        sql.append("END; \n");
        sql.append("/");
        sql.append("\n");

        // The tablespace names are gathered in a declare block because MAINTAIN_TABLESPACES takes
        // a TABLESPACE_SET collection rather than separate name arguments.
        sql.append("DECLARE  \n");
        sql.append("    t_names DBMS_STREAMS_TABLESPACE_ADM.TABLESPACE_SET;\n");
        sql.append("BEGIN    \n");

        Vector data = bean.getSelectedTS();
        // getSelectedTS must not be null, since size is read directly; an empty vector produces an
        // empty set.
        int size = data.size();

        // PL/SQL collection indexes start at 1, so the loop runs from 1 to size and reads element
        // i-1: with USERS and TOOLS selected it emits t_names(1) and t_names(2), each name passed
        // through prepForSQL.
        for (int i=1; i<= size; ++i) {
            sql.append("t_names("+i+") := '"+StreamsRemoteHelper.prepForSQL((String)data.elementAt(i-1), true)+"';\n");
        }

        sql.append("DBMS_STREAMS_ADM.MAINTAIN_TABLESPACES( \n");
        sql.append("   tablespace_names             => t_names, \n");
        sql.append("   source_directory_object       => '"+StreamsRemoteHelper.prepForSQL(bean.getSourceDirectoryObject(), true)+"', \n");
        sql.append("   destination_directory_object  => '"+StreamsRemoteHelper.prepForSQL(bean.getDestDirectoryObject(), true)+"', \n");
        // The global name is a string value rather than an identifier, so it is escaped as a
        // literal instead of going through prepForSQL.
        sql.append("   destination_database          => '"+ escapeLiteral(bean.getDestGlobalName())+"' , \n");

        // 0 sets up Streams only, 1 sets up Streams and also writes a script, 2 writes only the
        // script. Any other value adds none of these arguments, leaving the procedure's defaults,
        // and a null option throws NullPointerException at equals.
        String scriptOption = bean.getGenerateScript();
        if (scriptOption.equals("0")) {
            // Generate SetUp Streams
            sql.append("   setup_streams                 => true, \n");
        }
        else if (scriptOption.equals("1")) {
            // Generate SetUp Streams and Script
            sql.append("   setup_streams                 => true, \n");
            sql.append("   script_name                    => '"+escapeLiteral(bean.getScriptName())+"', \n");
            // The generated script is written to the same directory object given as
            // source_directory_object.
            sql.append("   script_directory_object        => '"+StreamsRemoteHelper.prepForSQL(bean.getSourceDirectoryObject(), true)+"', \n");
        }
        else if (scriptOption.equals("2")) {
            // Generate Only the Script
            sql.append("   setup_streams                 => false, \n");
            sql.append("   script_name                    => '"+escapeLiteral(bean.getScriptName())+"', \n");
            sql.append("   script_directory_object        => '"+StreamsRemoteHelper.prepForSQL(bean.getSourceDirectoryObject(), true)+"', \n");
        }

        sql.append("   dump_file_name                 => '"+escapeLiteral(bean.getDumpFileName())+"', \n");
        sql.append("   capture_name                  => '"+StreamsRemoteHelper.prepForSQL(bean.getCaptureName(), true)+"', \n");
        sql.append("   propagation_name              => '"+StreamsRemoteHelper.prepForSQL(bean.getPropagateName(), true)+"', \n");
        sql.append("   apply_name                    => '"+StreamsRemoteHelper.prepForSQL(bean.getApplyName(), true)+"', \n");
        // The source queue is qualified by its owner, the source Streams administrator, and names
        // the capture queue set up by getSrcUserSQL, for example CAP_Q for capture CAP.
        sql.append("   source_queue_name             => '"+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+"."+StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q", true)+"', \n");
        // One-way replication targets the apply queue from getDestUserSQL (APP_Q for apply APP);
        // bi-directional mode instead names a destination queue built from the capture name,
        // CAP_Q.
        if (!bean.isBiReplication())
            sql.append("   destination_queue_name        => '"+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+"."+StreamsRemoteHelper.prepForSQL(bean.getApplyName()+"_Q", true)+"', \n");
        else
            sql.append("   destination_queue_name        => '"+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+"."+StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q", true)+"', \n");
        sql.append("   log_file                      => '"+escapeLiteral(bean.getLogFileName())+"', \n");
        // bi_directional is the last argument, so it carries the closing parenthesis of the call;
        // any argument added later must go before it.
        if (bean.isBiReplication())
            sql.append("   bi_directional                => true); \n");
        else
            sql.append("   bi_directional                => false); \n");

        sql.append("END; \n");
        sql.append("/ \n");

        sql.append("BEGIN \n");
        sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message => Replicated tablespaces from "+ bean.getDBName() +" to "+ bean.getDestGlobalName()+" and setup streams successfully!!! ***');\n");
        sql.append("END; \n");
        sql.append("/");
        sql.append("\n");

        return new String(sql);

    }

     /**
     * This method schedules the job that runs the TTS replication scripts
     *      @param      bean        The Bean wrapping all the data
     *      @param      pageInfo    PageInfo object
     *      @param      conn        connection passed by EM Servlet
	 *      @param		tar			Target Name
	 *		@param		schBean		Bean containing scheduling data
	 *		@param		jobName		Name of the job
     *      @return String[] => Job identifiers returned by the job manager
     */
    public String[] executeScriptsNow(TTSBean bean, PageInfo pageInfo, EMConnection conn, String tar, ScheduleBean schBean, String jobName)throws Exception {

        // Tries to prepare once; if the bean still reports unprepared, submission stops with
        // AdminObjectException before any parameter or job is built.
        if (!bean.isPrepared()) {
            bean.prepareDataForSQLGeneration(pageInfo, conn);
        }
        if (!bean.isPrepared())
            throw new AdminObjectException("Global name of the destination database could not be read");
        DBDescriptor dest = bean.getDestDescriptor();

        HttpServletRequest request = pageInfo.getServletRequest ();
        ServletContext     ctx     = pageInfo.getServletContext ();
        OracleConnection Oconn     = null;

		// Placeholder; the method returns the array produced by scheduleJob instead.
		String[] jobID = new String[2];
		// No-op script sent when the destination needs no setup, so that parameter always holds a
		// runnable value.
		String dummySql = "set serverout on; \n select sysdate from dual;";

        try {

			Target[] target = new Target[1];
			// Single job target whose type is taken from the request's type parameter.
			target[0] = new Target(tar, request.getParameter("type"));

			// Database credentials come from the EM connection, host credentials from the bean.
			String dbUser = conn.getUsername() ;
			String dbPwd  = conn.getPassword() ;
			String hUser  = bean.getHostUsername();
			String hPwd   = bean.getHostPassword();

			String connectString =  "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+ dest.getHostName() + ")(PORT=" + dest.getPort()+ ")))"+"(CONNECT_DATA=(" + bean.retToken() + "=" + dest.getServiceName()+ ")(server=DEDICATED)))";

			StreamSetupCommandHandler handle = StreamSetupCommandHandler.getInstance();
			// The lookup uses the request's target parameter rather than tar; tarInfo[0] feeds
			// both emdroot and oracle_home, and tarInfo[1] becomes oracle_sid.
			String tarInfo[] = handle.getSrcDBInfo(pageInfo.getServletRequest().getParameter("target"),pageInfo);

			// Exactly 17 parameters; every slot from 0 to 16 is filled on every path, so adding a
			// parameter means growing the array and assigning the new index.
			Parameter[] params = new Parameter[17];
			params[0]  = new Parameter("emdroot", tarInfo[0]);
			params[1]  = new Parameter("oracle_home", tarInfo[0]);
			params[2]  = new Parameter("oracle_sid", tarInfo[1]);
			params[3]  = new Parameter("connect_string", connectString);
			params[4]  = new Parameter("db_user", dbUser);
			params[5]  = new Parameter("db_password", dbPwd);
			// Case-insensitive, so sys, SYS and Sys all get the SYSDBA clause; any other user gets
			// a single space.
			if (dbUser.equalsIgnoreCase("sys"))
				params[6]  = new Parameter("db_role", "as SYSDBA");
			else
				params[6]  = new Parameter("db_role", " ");
			params[7]  = new Parameter("host_username", hUser);
			params[8]  = new Parameter("host_password", hPwd);
			params[9]  = new Parameter("target_name", tar);
			params[10] = new Parameter("target_type", request.getParameter("type"));

			// Check whether source or destination is to be created
			if (bean.isSrcCreateAdmin()) {
				params[11] = new Parameter("create_src_user_sql", getSrcUserSQL(bean, pageInfo, conn));
				params[12] = new Parameter("create_src_strm_user", "true");
			}
			else if ( bean.getOldUserNewQueue() ) {
				params[11] = new Parameter("create_src_user_sql", getSrcUserSQL(bean, pageInfo, conn));
				params[12] = new Parameter("create_src_strm_user", "true");
			}
			else {
				// With nothing to set up at the source, a plain query is sent and the flag is
				// false.
				params[11] = new Parameter("create_src_user_sql", "select sysdate from dual");
				params[12] = new Parameter("create_src_strm_user", "false");
			}

			// Destination choice follows the same three cases as the source, using getDestUserSQL
			// and dummySql.
			if (bean.isDestCreateAdmin()) {
				params[13] = new Parameter("create_dest_user_sql", getDestUserSQL(bean, pageInfo, conn));
				params[14] = new Parameter("create_dest_strm_user", "true");
			}
			else if ( bean.getOldUserNewQueue() ) {
				params[13] = new Parameter("create_dest_user_sql", getDestUserSQL(bean, pageInfo, conn));
				params[14] = new Parameter("create_dest_strm_user", "true");
			}
			else {
				params[13] = new Parameter("create_dest_user_sql", dummySql);
				params[14] = new Parameter("create_dest_strm_user", "false");
			}

			params[15] = new Parameter("replicate_tts", "true");
			// Replication is always requested in this job, whatever the setup flags say.
			params[16] = new Parameter("replicate_tts_sql", getReplicateSQL( bean, pageInfo));

			// The job is scheduled through a connection taken from the servlet's connection
			// service, not through the conn argument.
			ConnectionService connSrvc = (ConnectionService)ServiceUtil.getService(ctx, ConnectionService.class.getName());

			Oconn = (OracleConnection)connSrvc.getConnection(request);

			// The schedule is built from the caller's ScheduleBean, which decides when the job
			// runs.
			ScheduleData schData = new ScheduleData(schBean);
            Schedule schedule    = schData.getSchedule();

            // ReplicateTTS is the job type handed to JobManager; the identifiers it returns go
            // straight back to the caller.
            jobID = JobManager.instance().scheduleJob(Oconn, jobName, "ReplicateTTS", "Streams TTS Replication Job", target, params, schedule);
            return jobID;
        }
        catch ( Exception sqe ) {
            // Any failure in the try block, including SQL generation, is logged at debug level and
            // rethrown unchanged.
            if ( s_log.isDebugEnabled() ) {
                s_log.debug(("TTSSQLGenerator => Error submitting job for TTS replication : "+sqe.toString()));
            }
			throw sqe;
        }
    }

    /**
	 * This method generates the script to be saved from GUI depending on the options chosen
     *      @param      bean        Bean
     *      @param      pageInfo    PageInfo object
     *      @param      conn        connection passed by EM Servlet
     *      @return String => The generated script
     */
	 public String generateSaveSQL ( TTSBean bean, PageInfo pageInfo, EMConnection conn) {

        // Builds a script for the user to save and run by hand; real passwords never appear, only
        // SQL*Plus substitution variables filled by the ACCEPT prompts.
        StringBuffer sql = new StringBuffer();
        if (!bean.isPrepared()) {
            bean.prepareDataForSQLGeneration(pageInfo, conn);
        }

		DBDescriptor dest = bean.getDestDescriptor();
		String connectString = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+ dest.getHostName() + ")(PORT=" + dest.getPort()+ ")))"+"(CONNECT_DATA=(" + bean.retToken() + "=" + dest.getServiceName()+ ")(server=DEDICATED)))";

		int cnt = 0;
		// echo on makes SQL*Plus print each statement as it runs.
		sql.append("set echo on;\n");

		// Prompts come first, before any connect. A new source admin needs the privileged user's
		// password plus the one to give the new admin, while an existing admin needs only its own;
		// HIDE keeps the typed value off the screen.
		if (bean.isSrcCreateAdmin()) {
			sql.append(" ACCEPT dba_pwd_src PROMPT 'Enter Password of user \""+bean.getSrcSYSUser()+"\" to create Streams Admin at Source : '  HIDE  \n");
			sql.append(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \""+bean.getSrcStrmUser()+"\" to be created at Source : '  HIDE \n");
			cnt = 3;
		}
		else {
			sql.append(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \""+bean.getSrcStrmUser()+"\" at Source : '  HIDE  \n");
			cnt = 2;
		}
		// Same rule at the destination; strm_pwd_dest is asked in every case because the source
		// link and the destination connects both use it.
		if (bean.isDestCreateAdmin())  {
			sql.append(" ACCEPT dba_pwd_dest PROMPT 'Enter Password of user \""+bean.getDestSYSUser()+"\" to create Streams Admin at Destination : ' HIDE  \n");
			sql.append(" ACCEPT strm_pwd_dest PROMPT 'Enter Password of Streams Admin \""+bean.getDestStrmUser()+"\" to be created at Destination : '  HIDE \n");
		}
		else
			sql.append(" ACCEPT strm_pwd_dest PROMPT 'Enter Password of Streams Admin \""+bean.getDestStrmUser()+"\" at Destination : '  HIDE \n");

		// Same sequence as getSrcUserSQL, with &dba_pwd_src and &strm_pwd_src standing where the
		// passwords go; SQL*Plus substitutes the entered values when the line runs.
		if (bean.isSrcCreateAdmin()) {
            if (bean.getSrcSYSUser().equalsIgnoreCase("SYS"))
                sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getSrcSYSUser(), true)+"/&dba_pwd_src as SYSDBA;\n");
            else
                sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getSrcSYSUser(), true)+"/&dba_pwd_src;\n");
			sql.append("create user "+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+" identified by &strm_pwd_src; \n");
            sql.append("\n");
            sql.append("grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to "+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+";\n");
            sql.append("\n");
			sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
            sql.append("    grantee => '"+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+"', \n");
            sql.append("    grant_privileges => true); \n");
            sql.append("END; \n");
            sql.append("/");
			sql.append("\n");
			sql.append("COMMIT; \n");
			sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+"/&strm_pwd_src; \n");
			sql.append("set serverout on; \n");
			// The link password is &strm_pwd_dest, the destination administrator password entered
			// at the start.
			sql.append("CREATE DATABASE LINK " + bean.getDestGlobalName() + " connect to  " +StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser())+ " identified by &strm_pwd_dest");
			sql.append(" using");
			sql.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+ bean.getDestDescriptor().getHostName() + ")(PORT=" + bean.getDestDescriptor().getPort()+ ")))"); 
			sql.append("(CONNECT_DATA=(" + bean.retToken() + "=" + bean.getDestDescriptor().getServiceName() + ")(server=DEDICATED)))';");
			sql.append("\n");
			sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
            sql.append("    queue_table => '"+StreamsRemoteHelper.prepForSQL(bean.getCaptureName() + "_QT", true)+"', \n");
            sql.append("    queue_name  => '"+StreamsRemoteHelper.prepForSQL(bean.getCaptureName() + "_Q", true)+"', \n");
            sql.append("    queue_user  => '"+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+"'); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
            sql.append("COMMIT;");
            sql.append("\n");
		}

		// Existing source admin with a new queue: connect with the prompted password and set up
		// only the capture queue.
		if (bean.getOldUserNewQueue() && !bean.isSrcCreateAdmin()) {
            sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+"/&strm_pwd_src;");
            sql.append("\n");
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
            sql.append("    queue_table => '"+StreamsRemoteHelper.prepForSQL(bean.getCaptureName() + "_QT", true)+"', \n");
            sql.append("    queue_name  => '"+StreamsRemoteHelper.prepForSQL(bean.getCaptureName() + "_Q", true)+"', \n");
            sql.append("    queue_user  => '"+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+"'); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        }

		// Destination setup mirrors getDestUserSQL, connecting through connectString with the
		// prompted passwords.
		if (bean.isDestCreateAdmin()) {
			if (bean.getDestSYSUser().equalsIgnoreCase("SYS"))
				sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getDestSYSUser(), true)+"/&dba_pwd_dest@"+connectString+" as SYSDBA;\n");
			else
				sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getDestSYSUser(), true)+"/&dba_pwd_dest@"+connectString+";\n");
			sql.append("create user "+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+" identified by &strm_pwd_dest;");
            sql.append("\n");
            sql.append("grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to "+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+";\n ");
            sql.append("\n");
			sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
            sql.append("    grantee => '"+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+"', \n");
            sql.append("    grant_privileges => true); \n");
            sql.append("END; \n");
			sql.append("/");
            sql.append("\n");
			sql.append("COMMIT;");
            sql.append("\n");
			sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+"/&strm_pwd_dest@"+connectString+";\n");
			sql.append("set serverout on; \n");
			sql.append("CREATE DATABASE LINK "+bean.getDBName()+" connect to ");
			// The link back to the source uses &strm_pwd_src and always SID= for the source
			// service.
			sql.append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+" identified by &strm_pwd_src");
			sql.append(" using");
			sql.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+ bean.getSourceDescriptor().getHostName() + ")(PORT=" + bean.getSourceDescriptor().getPort()+ ")))");
			sql.append("(CONNECT_DATA=(SID="+ bean.getSourceDescriptor().getServiceName()+ ")(server=DEDICATED)))';");
			sql.append("\n");
			sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
            sql.append("    queue_table => '"+StreamsRemoteHelper.prepForSQL(bean.getApplyName() + "_QT", true)+"', \n");
            sql.append("    queue_name  => '"+StreamsRemoteHelper.prepForSQL(bean.getApplyName() + "_Q", true)+"', \n");
            sql.append("    queue_user  => '"+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+"'); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
		}

		// Existing destination admin with a new queue: only the apply queue is created.
		if (bean.getOldUserNewQueue() && !bean.isDestCreateAdmin()) {
			sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+"/&strm_pwd_dest@"+connectString+";\n");
			sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
            sql.append("    queue_table => '"+StreamsRemoteHelper.prepForSQL(bean.getApplyName() + "_QT", true)+"', \n");
            sql.append("    queue_name  => '"+StreamsRemoteHelper.prepForSQL(bean.getApplyName() + "_Q", true)+"', \n");
            sql.append("    queue_user  => '"+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+"'); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
		}

		// Reconnects to the source as the Streams administrator before the replication part,
		// because the previous connect may have left the session on the destination.
		sql.append("connect "+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+"/&strm_pwd_src;");
        sql.append("\n");

        // From here the text matches getReplicateSQL, directory objects and MAINTAIN_TABLESPACES
        // call included, but without its progress messages.
        Vector dataFiles = bean.getSelectedDF();
        if (dataFiles != null && !dataFiles.isEmpty() ) {
            int size = dataFiles.size();
            String dirObjName = "EMStrmTbleSpceDir_" ;
            String name;
            String path;
            int lastIndex;
            for (int i = 0; i < size; i++) {
                name = dirObjName + i ;
                String dir[] = (String[])dataFiles.elementAt(i);
                lastIndex = (dir[1].lastIndexOf("/"));
                if(lastIndex == -1)
                    lastIndex = dir[1].lastIndexOf("\\");
                path = dir[1].substring(0,lastIndex);
                sql.append("create or replace directory "+StreamsRemoteHelper.prepForSQL(name, true)+" AS '"+escapeLiteral(path)+"'; \n");
            }
        }

        sql.append("DECLARE  \n");
        sql.append("    t_names DBMS_STREAMS_TABLESPACE_ADM.TABLESPACE_SET;\n");
        sql.append("BEGIN    \n");

        Vector data = bean.getSelectedTS();
        // getSelectedTS must not be null here either; indexes again start at 1.
        int size = data.size();

        for (int i=1; i<= size; ++i) {
            sql.append("t_names("+i+") := '"+StreamsRemoteHelper.prepForSQL((String)data.elementAt(i-1), true)+"';\n");
        }

        sql.append("DBMS_STREAMS_ADM.MAINTAIN_TABLESPACES( \n");
        sql.append("   tablespace_names             => t_names, \n");
        sql.append("   source_directory_object       => '"+StreamsRemoteHelper.prepForSQL(bean.getSourceDirectoryObject(), true)+"', \n");
        sql.append("   destination_directory_object  => '"+StreamsRemoteHelper.prepForSQL(bean.getDestDirectoryObject(), true)+"', \n");
        sql.append("   destination_database          => '"+ escapeLiteral(bean.getDestGlobalName())+"' , \n");

        // Same option codes as in getReplicateSQL: 0, 1 or 2, with any other value adding no
        // script arguments.
        String scriptOption = bean.getGenerateScript();
        if (scriptOption.equals("0")) {
            // Generate SetUp Streams
            sql.append("   setup_streams                 => true, \n");
        }
        else if (scriptOption.equals("1")) {
            // Generate SetUp Streams and Script
            sql.append("   setup_streams                 => true, \n");
            sql.append("   script_name                    => '"+escapeLiteral(bean.getScriptName())+"', \n");
            sql.append("   script_directory_object        => '"+StreamsRemoteHelper.prepForSQL(bean.getSourceDirectoryObject(), true)+"', \n");
        }
        else if (scriptOption.equals("2")) {
            // Generate Only the Script
            sql.append("   setup_streams                 => false, \n");
            sql.append("   script_name                    => '"+escapeLiteral(bean.getScriptName())+"', \n");
            sql.append("   script_directory_object        => '"+StreamsRemoteHelper.prepForSQL(bean.getSourceDirectoryObject(), true)+"', \n");
        }

        sql.append("   dump_file_name                 => '"+escapeLiteral(bean.getDumpFileName())+"', \n");
        sql.append("   capture_name                  => '"+StreamsRemoteHelper.prepForSQL(bean.getCaptureName(), true)+"', \n");
        sql.append("   propagation_name              => '"+StreamsRemoteHelper.prepForSQL(bean.getPropagateName(), true)+"', \n");
        sql.append("   apply_name                    => '"+StreamsRemoteHelper.prepForSQL(bean.getApplyName(), true)+"', \n");
        sql.append("   source_queue_name             => '"+StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(), true)+"."+StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q", true)+"', \n");
        // One-way uses the apply queue and bi-directional the capture-named queue, as in
        // getReplicateSQL.
        if (!bean.isBiReplication())
            sql.append("   destination_queue_name        => '"+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+"."+StreamsRemoteHelper.prepForSQL(bean.getApplyName()+"_Q", true)+"', \n");
        else
            sql.append("   destination_queue_name        => '"+StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(), true)+"."+StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q", true)+"', \n");
        sql.append("   log_file                      => '"+escapeLiteral(bean.getLogFileName())+"', \n");
        // Closing argument and parenthesis of the call; the block ends with the slash below and no
        // progress message.
        if (bean.isBiReplication())
            sql.append("   bi_directional                => true); \n");
        else
            sql.append("   bi_directional                => false); \n");

        sql.append("END; \n");
        sql.append("/ \n");

        return new String(sql);


	}
}
