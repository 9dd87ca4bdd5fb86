/*
 * Holds the SQL and PL/SQL text used by the Streams setup code as static string constants, with no
 * behavior of its own. The queries fall into three groups. The first looks up capture, propagation
 * and apply processes, users and privileges in the data dictionary. The second reads target
 * properties from the repository, keyed by target type and name or by GUID. The third changes the
 * database, either through DDL templates filled by String.format or through anonymous blocks
 * calling DBMS_STREAMS_ADM, DBMS_CAPTURE_ADM, DBMS_APPLY_ADM and DBMS_DATAPUMP with bind
 * variables. The datapump blocks share a job handle, which OPEN or ATTACH returns and the others
 * take as their first bind.
 */
package oracle.sysman.emo.dist.streams;

/**
 * Constants without public can be read only from this package, while the public ones are open to
 * other packages too.
 */
public class StreamSetupSQLList
{
   /**
    * Holds SQL text only; each ? is a JDBC bind slot that the caller fills in order. DDL takes no
    * binds, so the DDL statements carry %s format slots instead, which the caller fills with names
    * prepared for SQL (StreamsRemoteHelper.prepForSQL) and literals with their quotes doubled.
    */
   private StreamSetupSQLList(){} // Not to be instantiated

	/**
	 * Takes the directory name first and the path second, and the path lands inside quotes. For
	 * example, String.format(createDirObj, "DPDIR", "dump") gives create directory DPDIR as
	 * 'dump'.
	 */
	final static String createDirObj = "create directory %s as '%s'";
   /**
    * Takes no binds and returns name and path pairs, limited to directories the connected user can
    * see through all_directories.
    */
   final static  public String getDirObj = "select directory_name, directory_path from sys.all_directories";

   /**
    * Takes the capture name as its one bind and returns the capture name, queue name and queue
    * owner, in that column order.
    */
   final static String captureDet =
					 "select capture_name, queue_name, queue_owner "
					+"from dba_capture where capture_name=?";

   /**
    * Unlike getPropInfo, this query also returns the destination database link as a sixth column.
    */
   final static String propagateDet =
					 "select propagation_name, source_queue_name, source_queue_owner, "
					+"destination_queue_name, destination_queue_owner, destination_dblink "
					+"from dba_propagation where propagation_name=?";

   final static String applyDet =
					 "select apply_name, queue_name, queue_owner "
					+"from dba_apply where apply_name=?";

   /**
    * Takes no binds and returns every user name in sorted order.
    */
   final static String getSchemas = "select username from sys.dba_users order by username";
   /**
    * The text stops after "owner ", so the caller must append the comparison, such as = ? or an IN
    * list, before running it. getTableInfo works the same way.
    */
   final static String getObjectCount = "select count(*) from all_tables where owner ";
   final static String getTableInfo = "select table_name, owner from all_tables where owner ";

   /**
    * Returns only queue owner and queue name, in that order. getApplyInfo has the same shape.
    */
   public final static String getCaptureInfo = "select queue_owner, queue_name from dba_capture where capture_name=?";
   /**
    * Returns the source owner and name followed by the destination owner and name.
    */
   public final static String getPropInfo = "select source_queue_owner, source_queue_name, destination_queue_owner, destination_queue_name from dba_propagation where propagation_name=?";
   public final static String getApplyInfo = "select queue_owner, queue_name from dba_apply where apply_name=?";

   /**
    * Takes no binds and lists every capture process with the same first three columns as
    * captureDet. The propagation and apply lists that follow work the same way.
    */
   final static String getCaptureProcs = "select capture_name, queue_name, queue_owner from dba_capture";
   final static String getPropProcs = "select propagation_name, source_queue_name, source_queue_owner, destination_queue_name, destination_queue_owner from dba_propagation";
   final static String getApplyProcs = "select apply_name, queue_name, queue_owner from dba_apply";

	/**
	 * The binds go target type first, then target name, the reverse of getTargetGUID. The result
	 * has one row per property found, so there are at most three here, and the quoted aliases keep
	 * the lowercase labels propname and propvalue.
	 */
	final static String getSrcDBInfo = "select property_name \"propname\", property_value \"propvalue\" from mgmt_target_properties where property_name IN ('OracleHome', 'SID', 'MachineName') and target_guid IN (select RAWTOHEX(target_guid) from mgmt_targets where target_type=? and target_name=?)";

   /**
    * Same shape and bind order as getSrcDBInfo, but it asks for the port instead of the Oracle
    * home.
    */
   final static String getTargetInfo = "select property_name \"propname\", property_value \"propvalue\" from mgmt_target_properties where property_name IN ('SID','MachineName','Port') and target_guid IN (select RAWTOHEX(target_guid) from mgmt_targets where target_type=? and target_name=?)";

	/**
	 * Same shape and bind order, asking only for DBVersion, so a known target gives at most one
	 * row.
	 */
	public final static String getVersionForTarget = "select property_name \"propname\", property_value \"propvalue\" from mgmt_target_properties where property_name IN ('DBVersion') and target_guid IN (select RAWTOHEX(target_guid) from mgmt_targets where target_type=? and target_name=?)";

   /**
    * The binds go name first, then type. The GUID it returns is the single bind of the three
    * property queries that follow, so this query must run before them.
    */
   final static String getTargetGUID = "select target_guid from mgmt_targets where target_name=? and target_type=? ";

   /**
    * Each of these three returns one property_value column for the given GUID. An empty result
    * means the target has no such property.
    */
   final static String getTargetHost = "select property_value from mgmt_target_properties where target_guid=? and property_name='MachineName'";
   final static String getTargetSID = "select property_value from mgmt_target_properties where target_guid=? and property_name='SID'";
   final static String getTargetPort = "select property_value from mgmt_target_properties where target_guid=? and property_name='Port'";

   /**
    * Takes no binds and gives one row per single-instance or cluster database target, with its
    * name and DBVersion. The aliases here are unquoted, so their labels come back in upper case.
    */
   final static String getTargetDB = "select tar.target_name, tarprop.property_name propname, tarprop.property_value propvalue "
							+"from mgmt_targets tar, mgmt_target_properties tarprop where "
							+"tarprop.property_name IN ('DBVersion') and  (target_type='oracle_database' OR target_type='rac_database') "
							+"and tar.TARGET_GUID=tarprop.TARGET_GUID";

	/**
	 * Reads only direct grants recorded in dba_sys_privs, so a CREATE USER privilege held only
	 * through a role gives no row for the user.
	 */
	final static String isPrivUser = "select grantee from dba_sys_privs where privilege='CREATE USER' AND grantee=? ";

	/**
	 * Returns a row only when the user is registered as a Streams administrator with local
	 * privileges, and an empty result means the user is not one.
	 */
	final static String isLocalStrmAdmin = "select username from dba_streams_administrator where local_privileges='YES' and username=?";
   /**
    * The first %s is the user name and the second is the password. The text is the same as
    * createUser.
    */
   final static String createStrmAdmin = "create user %s identified by %s";

	/**
	 * Its single %s is the user that receives the three roles.
	 */
	final static String grantStrmAdmin = "grant CONNECT, RESOURCE, DBA to %s";
   final static String grantStrmPrivs = "execute DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVELEGE(" +
		"grantee => '%s', " +
		"grant_priveleges => true" +
		")";

	/**
	 * Returns one row with a value such as ARCHIVELOG or NOARCHIVELOG.
	 */
	final static String getDBLogMode = "select log_mode from v$database";
	/**
	 * Returns the database's single global name row.
	 */
	final static String getGlobalName = "select global_name from global_name";
	// PLSQL call without datapump.

   public static final String createUser = "create user %s identified by %s",
		grantStrmPriv = "grant CONNECT, RESOURCE, AQ_ADMINISTRATOR_ROLE, SELECT ANY DICTIONARY, EXP_FULL_DATABASE, IMP_FULL_DATABASE to %s",
		createDBLink = "create database link %s connect to %s identified by %s using '%s'",
      grantAdminPriv = "BEGIN \n" +
                  "  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n" +
                  "     grantee          => ?, \n" +
                  "     grant_privileges => true ); \n" +
                  "END;\n",
      setupQueue = "BEGIN \n" +
                  "  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n" +
                  "     queue_user  => ?); \n"+
                  "END;",
      addGlobalRule = "BEGIN \n" +
                  "  DBMS_STREAMS_ADM.ADD_GLOBAL_RULES( \n" +
                  "     streams_type     => ?, \n"+
                  "     streams_name     => ?, \n"+
                  "     queue_name       => ?, \n"+
                  "     include_dml      => ?, \n"+
                  "     include_ddl      => ?, \n"+
                  "     inclusion_rule   => ?  \n" +
                  "     ); \n"+
                  "END;\n",
      addGlobalPropagationRule = "BEGIN \n" +
                  "  DBMS_STREAMS_ADM.ADD_GLOBAL_PROPAGATION_RULES( \n" +
                  "     streams_name            => ?, \n"+
                  "     source_queue_name       => ?, \n" +
                  "     destination_queue_name  => ?, \n"+
                  "     include_dml             => ?, \n" +
                  "     include_ddl             => ?, \n"+
                  "     inclusion_rule          => ?  \n" +
                  "     ); \n"+
                  "END;\n",
      addSchemaRule = "BEGIN \n" +
                  "  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n" +
                  "     schema_name      => ?, \n" +
                  "     streams_type     => ?, \n"+
                  "     streams_name     => ?, \n"+
                  "     queue_name       => ?, \n"+
                  "     include_dml      => ?, \n"+
                  "     include_ddl      => ?, \n"+
                  "     source_database  => ?, \n"+
                  "     inclusion_rule   => ?  \n" +
                  "     ); \n"+
                  "END;\n",
      addSchemaPropagationRule = "BEGIN \n" +
                  "  DBMS_STREAMS_ADM.ADD_SCHEMA_PROPAGATION_RULES( \n" +
                  "     schema_name             => ?, \n" +
                  "     streams_name            => ?, \n"+
                  "     source_queue_name       => ?, \n"+
                  "     destination_queue_name  => ?, \n"+
                  "     include_dml             => ?, \n"+
                  "     include_ddl             => ?, \n"+
                  "     source_database         => ?, \n"+
                  "     inclusion_rule          => ?  \n" +
                  "     ); \n"+
                  "END;\n",
      addTableRule = "BEGIN \n" +
                  "  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n" +
                  "     table_name       => ?, \n" +
                  "     streams_type     => ?, \n"+
                  "     streams_name     => ?, \n"+
                  "     queue_name       => ?, \n"+
                  "     include_dml      => ?, \n"+
                  "     include_ddl      => ?, \n"+
                  "     source_database  => ?, \n"+
                  "     inclusion_rule   => ?  \n" +
                  "     ); \n"+
                  "END;\n",
      addTablePropagationRule = "BEGIN \n" +
                  "  DBMS_STREAMS_ADM.ADD_TABLE_PROPAGATION_RULES( \n" +
                  "     table_name                => ?, \n" +
                  "     streams_name              => ?, \n"+
                  "     source_queue_name         => ?, \n"+
                  "     destination_queue_name    => ?, \n"+
                  "     include_dml               => ?, \n"+
                  "     include_ddl               => ?, \n"+
                  "     source_database           => ?, \n"+
                  "     inclusion_rule            => ?  \n" +
                  "     ); \n"+
                  "END;\n",
      addSubsetRule = "BEGIN \n" +
                  "  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n" +
                  "     table_name       => ?, \n" +
                  "     dml_condition    => ?, \n"+
                  "     streams_type     => ?, \n"+
                  "     streams_name     => ?, \n"+
                  "     queue_name       => ?, \n"+
                  "     include_dml      => ?, \n"+
                  "     include_ddl      => ?, \n"+
                  "     inclusion_rule   => ?  \n" +
                  "     ); \n"+
                  "END;\n",
      addSubsetPropagationRule = "BEGIN \n" +
                  "  DBMS_STREAMS_ADM.ADD_SUBSET_PROPAGATION_RULES( \n" +
                  "     table_name                => ?, \n" +
                  "     dml_condition             => ?, \n"+
                  "     streams_name              => ?, \n"+
                  "     source_queue_name         => ?, \n"+
                  "     destination_queue_name    => ?, \n"+
                  "     include_dml               => ?, \n"+
                  "     include_ddl               => ?, \n"+
                  "     source_database           => ?, \n"+
                  "     inclusion_rule            => ?  \n" +
                  "     ); \n"+
                  "END;\n",
      startCaptureProcess = "DECLARE\n" +
                  " v_started number;\n"+
                  "BEGIN\n"+
                  "  SELECT decode(status, 'ENABLED', 1, 0) INTO v_started\n"+
                  "    FROM DBA_CAPTURE WHERE CAPTURE_NAME = ?;\n"+
                  "\n"+
                  "  if (v_started = 0) then\n"+
                  "    DBMS_CAPTURE_ADM.START_CAPTURE(capture_name  => ?);\n"+
                  "  end if;\n"+
                  "END;",
      startApplyProcess = "DECLARE\n"+
                  " v_started number;\n"+
                  "BEGIN\n"+
                  "  SELECT decode(status, 'ENABLED', 1, 0) INTO v_started\n"+
                  "    FROM DBA_APPLY WHERE APPLY_NAME = ?;\n"+
                  "\n"+
                  "  if (v_started = 0) then\n"+
                  "    DBMS_APPLY_ADM.START_APPLY(apply_name  => ?);\n"+
                  "  end if;\n"+
                  "END;";

      //PLSQL call with datapump.

   public static final String OPEN =
						 "begin "+
						 "\n"+
						 "  ? := dbms_datapump.open("+
						 "operation => ?, "+
						 "job_mode => ?, "+
						 "remote_link => ?, "+
						 "job_name => ?, "+
						 "version => ?"+
						 "); "+
						 "\n"+
						 "end; ";

   /**
    * Takes five binds in order: the handle from OPEN or ATTACH, then the file name, directory
    * object, file size and file type.
    */
   public static final String ADD_FILE = "begin " +
					 "\n"+
					 "  dbms_datapump.add_file("+
					 "handle => ?, "+
					 "filename => ?, "+
					 "directory => ?, "+
					 "filesize => ?, "+
					 "filetype => ? "+
					 ");"+
					 " \n"+
					 "end; ";

	/**
	 * Takes four binds: the handle, the filter name, its value and the object type it applies to.
	 */
	public static final String METADATA_FILTER = "begin " +
					 "\n"+
					 " dbms_datapump.metadata_filter(" +
					 "handle => ?," +
					 " name => ?," +
					 " value => ?," +
                " object_type => ?" +
					 " ); "+
					 "\n"+
					 "end; ";

   /**
    * Takes the handle and the degree of parallelism.
    */
   public static final String SET_PARALLEL = "begin " +
					 "\n"+
					 " dbms_datapump.set_parallel("+
					 "handle => ?, degree => ?"+
					 "); "+
					 "\n"+
					 "end; ";

   /**
    * Takes the handle, skip_current and abort_step. It runs after files and filters have been
    * added to the same handle, since DBMS_DATAPUMP accepts those only before the job starts.
    */
   public static final String START_JOB = "begin " +
					 "\n" +
					 "dbms_datapump.start_job(handle => ?, skip_current => ?, abort_step => ?"+
					 "); "+
					 "\n"+
					 "end; ";

   /**
    * Releases this session's handle without stopping the job, which keeps running on the server.
    */
   public static final String DETACH = "begin "+
					"\n"+
					" dbms_datapump.detach(handle => ?"+
					"); "+
					"\n"+
					"end; ";

   /**
    * The first ? is an output bind that receives the new handle, and job name and job owner fill
    * the next two.
    */
   public static final String ATTACH = "begin "+
					"\n"+
					"  ? := dbms_datapump.attach(job_name => ?, job_owner => ?"+
					"); "+
					"\n"+
					"end; ";

   /**
    * Takes four binds: the handle, immediate, keep_master and delay.
    */
   public static final String STOP_JOB = "begin " +
					 "\n" +
					 "dbms_datapump.stop_job(handle => ?, immediate => ?, keep_master => ?, delay => ?"+
					 "); "+
					 "\n"+
					 "end; ";
//Flashback query
  final static String getFlashBackSCN ="select DBMS_FLASHBACK.GET_SYSTEM_CHANGE_NUMBER from dual";

};
