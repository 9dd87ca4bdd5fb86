/*
 * Wraps the mgmt_cm repository package and its tables in JDBC calls that create and remove scope
 * specs, baselines and comparisons, read stored object definitions and difference documents, and
 * check user privileges. Each write method follows the same steps: validate the arguments, prepare
 * an OracleCallableStatement from a fixed SQL string, bind GUIDs as hex strings that hextoraw
 * turns into RAW inside the SQL, execute, commit, and then in finally roll back if the commit flag
 * is still false and close the statement. Instance methods are reached through the lazily created
 * singleton from instance(). The lookup, definition and privilege methods are static, and the
 * privilege checks open and close their own repository connection on every call. createScopeSpec
 * returns a spec GUID as a hex string, which is the form the other create calls take as specGuid.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.zip.InflaterInputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;
import oracle.sql.RAW;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.w3c.dom.Document;

/**
 * Issues change manager repository calls for scope specs, baselines and comparisons.
 */
public class CMCommandHandler
{
	// ========================================================================
	// Constants
	// ========================================================================
	public static final int BASELINE_GUID_IDX		= 0;
	public static final int BASELINE_VERSION_IDX	= 1;
	/**
	 * Inclusive version bounds checked by every method that takes a version. With 0 or 100000, the
	 * write methods throw IllegalArgumentException and the privilege checks return false, in both
	 * cases before any database call.
	 */
	public static final int MIN_VERSION_NUMBER		= 1;
	public static final int MAX_VERSION_NUMBER		= 99999;
	
	/**
	 * Object-kind codes. The privilege checks pass their type string to mgmt_cm unchanged, so any
	 * check on the value happens in the database.
	 */
	public static final String BASELINE_T	= "B";
	public static final String COMPARISON_T	= "C";

	// ========================================================================
	// Member Variables
	// ========================================================================
	private static CMCommandHandler			s_cmdHandler	= null;
	/**
	 * log4j Category. Every debug message and stack trace below is gated by isDebugEnabled, so
	 * nothing is built when debug is off.
	 */
	private static final Category 			s_log 			= Category.getInstance(CMCommandHandler.class);

	/**
	 * Function call whose first placeholder is the RAW out parameter for the new spec id. The
	 * other four take typemask, include-grants, all-schemas and comparison flag, in that bind
	 * order.
	 */
	private static final String s_createSSCall = 
		"begin ?:= mgmt_cm.create_scope_spec(?,?,?,?); end;";

	/**
	 * Adds one schema entry to a spec. The spec id is bound with setRAW as a RAW, so this SQL has
	 * no hextoraw.
	 */
	private static final String s_addScopeSchemaCall = 
		"begin mgmt_cm.add_scope_schema(?,?); end;";

	/**
	 * Adds one named object entry to a spec, again keyed by the raw spec id rather than a hex
	 * string.
	 */
	private static final String s_addScopeNameCall = 
		"begin mgmt_cm.add_scope_name(?,?,?,?); end;";

	/**
	 * Eleven placeholders: the out RAW, then name, owner, spec guid, left type, left id, left
	 * version, right type, right id, right version and description. The three hextoraw wrappers
	 * mean the spec and source ids must arrive as hex strings.
	 */
	private static final String s_createComparisonCall = 	
	    "begin ?:= mgmt_cm.create_comparison(?,?,hextoraw(?),?,hextoraw(?),?,?,hextoraw(?),?,?); end;";

    /**
     * Adds one left/right schema pair to a comparison whose guid is given as a hex string.
     */
    private static final String s_addSchemaMapEntryCall =
    	"begin mgmt_cm.add_schema_map_entry(hextoraw(?),?,?); end;";
    
	private static final String s_removeBLVersionCall = 	
		"begin mgmt_cm.remove_baseline_version(hextoraw(?),?); end;";

	private static final String s_removeBLCall = 	
		"begin mgmt_cm.remove_baseline(hextoraw(?)); end;";
	
	/**
	 * Fetches the definition blob of one object in a baseline. first_version <= ? and last_version
	 * >= ? both bind the requested version, so a row matches when that version falls in its stored
	 * range. For example, a row spanning 2..5 answers versions 2 through 5 but not 6.
	 */
	private static final String s_getBLObjectDefinition =
		  "select definition "
		+ "from mgmt_cm_baseline_objects "
		+ "where baseline_guid = hextoraw(?) "
		+ "and object_schema = ? "
		+ "and object_name   = ? "
		+ "and object_type   = ? "
		+ "and first_version <= ? "
		+ "and last_version  >= ? ";
	
	/**
	 * Same lookup without the object_schema predicate. It is used when the schema name is null or
	 * blank, and every later placeholder moves down by one.
	 */
	private static final String s_getBLObjectDefinitionNonSchm =
		  "select definition "
		+ "from mgmt_cm_baseline_objects "
		+ "where baseline_guid = hextoraw(?) "
		+ "and object_name   = ? "
		+ "and object_type   = ? "
		+ "and first_version <= ? "
		+ "and last_version  >= ? ";
	
	/**
	 * Counterpart of the baseline definition query for comparisons. It returns the differences
	 * blob of the object whose version range covers the requested version.
	 */
	private static final String s_getDiffObject =
		  "select differences "
		+ "from mgmt_cm_comparison_objects "
		+ "where comparison_guid = hextoraw(?) "
		+ "and object_schema = ? "
		+ "and object_name = ? "
		+ "and object_type = ? "
		+ "and first_version <= ? "
		+ "and last_version >= ? ";
	
	/**
	 * Comparison lookup without the schema predicate, chosen by the same null-or-blank schema
	 * rule.
	 */
	private static final String s_getDiffObjectNonSchm =
		  "select differences "
		+ "from mgmt_cm_comparison_objects "
		+ "where comparison_guid = hextoraw(?) "
		+ "and object_name = ? "
		+ "and object_type = ? "
		+ "and first_version <= ? "
		+ "and last_version >= ? ";
	
	/**
	 * Creates a baseline from name, owner, spec guid (hex), target guid (hex) and description, and
	 * returns its new id as RAW.
	 */
	private static final String s_createBLCall = 
		"begin ?:= mgmt_cm.create_baseline(?,?,hextoraw(?),hextoraw(?),?); end;";
	
	/**
	 * Returns, as RAW, the scope spec id recorded for a baseline given as a hex guid.
	 */
	private static final String s_getBaselineScopeSpec = 
		"begin ?:= mgmt_cm.get_baseline_scope_spec(hextoraw(?)); end;";
	
	private static final String s_getBaselineSourceID = 
		"begin ?:= mgmt_cm.get_baseline_source_id(hextoraw(?)); end;";
	
	/**
	 * Functions that take a spec RAW or an int typemask and return a number or string built by the
	 * database.
	 */
	private static final String s_getScopeSpecTypemask = 
		"begin ?:= mgmt_cm.get_scope_spec_typemask (?); end;";
		
	private static final String s_getSchemaList = 
		"begin ?:= mgmt_cm.get_schema_list (?); end;";
    
	private static final String s_getTypesList = 
		"begin ?:= mgmt_cm.get_types_list (?); end;";
	
	/**
	 * Unlike most calls here, these three bind the guid without hextoraw: setRAW for finish, plain
	 * strings for the job id setters.
	 */
	private static final String s_finishBaselineVersion = 
		"begin MGMT_CM.FINISH_BASELINE_VERSION (?, ?); end;";
	
	private static final String s_setJobID = 
		"begin MGMT_CM.SET_BASELINE_JOB_ID (?, ?); end;";
	
	private static final String s_setComparisonJobID = 
		"begin MGMT_CM.SET_COMPARISON_JOB_ID (?, ?); end;";

	/**
	 * Procedure taking guid and version as bound. No hextoraw is applied to the guid here.
	 */
	private static final String s_dropBLVersionDDL = 
		"begin MGMT_CM.DROP_BASELINE_VERSION_DDL(?,?); end;";

	private static final String s_removeComparisonVersionCall = 	
		"begin mgmt_cm.remove_comparison_version(hextoraw(?),?); end;";
	
	private static final String s_removeComparisonCall = 	
		"begin mgmt_cm.remove_comparison(hextoraw(?)); end;";
	
	/**
	 * The privilege functions return a number that the can* methods treat as granted only when
	 * greater than zero.
	 */
	private static final String s_hasRemovePrivCall = 
		"begin ? := mgmt_cm.has_remove_priv(hextoraw(?),?); end;";
	
	private static final String s_hasCreateNewVersionPrivCall = 
		"begin ? := mgmt_cm.has_create_new_version_priv(hextoraw(?),?); end;";
	
	private static final String s_hasGenerateDDLPrivCall = 
		"begin ? := mgmt_cm.has_generate_ddl_priv(hextoraw(?),?); end;";
	
	private static final String s_hasViewMetadataPrivCall = 
		"begin ? := mgmt_cm.has_view_metadata_priv(hextoraw(?),?,?); end;";
	
	// ========================================================================
	// Public METHODS
	// ========================================================================
	/**
	 * Obtain instance of command hansdler.
	 * <br><b>Acess:</b> Public.
	 * @return CMCommandHandler
	 */
	public static synchronized CMCommandHandler instance()
	{
		// Because the method is synchronized, the check and the creation happen atomically, so
		// concurrent first callers all receive the same object. The handler has no instance
		// fields.
		if (s_cmdHandler == null)
		{
			s_cmdHandler = new CMCommandHandler();
		}
		return s_cmdHandler;
	}

	// ========================================================================
	// INTERNAL Methods  
	// ========================================================================
	/**
	 * Empty constructor internal.
	 * <br><b>Access:</b> Internal.
	 */
	private CMCommandHandler()
	{
		
	}

	
	/**
	 * @return String guid of scope
	 */
	public String createScopeSpec(Connection conn, 
			boolean objectMode, 
			int typemask,
			boolean inclGrants,
			boolean allSchemas,
			String[] schemas, 
			SpecObject[] objs) throws IllegalArgumentException, SQLException, Throwable {
		
		// Delegates to the full overload with comparisonFlag 0, which is bound as 0.
		return createScopeSpec (conn, objectMode, typemask, inclGrants, allSchemas, 0, schemas, objs);
	}
	
	/**
	 * Creates a spec, then in the same transaction adds either one name entry per SpecObject
	 * (object mode) or one schema entry per schema name. Everything is committed together, and any
	 * exception before the commit rolls back the spec along with its entries. Returns the new spec
	 * GUID as a hex string, or null when the function gives back no RAW.
	 */
	public String createScopeSpec(Connection conn, 
			boolean objectMode, 
			int typemask,
			boolean inclGrants,
			boolean allSchemas,
			int     comparisonFlag,
			String[] schemas, 
			SpecObject[] objs) throws IllegalArgumentException, SQLException, Throwable {
		
		
		// REVIEW : is connection necessary?
		if (conn == null) {
			throw new IllegalArgumentException("Invalid connection.");
		}
		
		// Object mode needs at least one object. Schema mode accepts null or empty schemas and
		// then commits a spec with no schema entries.
		if (objectMode && (objs == null || objs.length == 0)) {
			throw new IllegalArgumentException("Invalid objects for obj mode.");
		}

		OracleCallableStatement call = null;
		String 	specGuid 	= null;
		RAW		rawId 		= null;
		boolean committed = false;
		try {
			call = (OracleCallableStatement) 
							conn.prepareCall(s_createSSCall);
			call.registerOutParameter(1, OracleTypes.RAW);
			call.setInt(2, typemask);
			call.setBoolean(3, inclGrants);
			call.setBoolean(4, allSchemas);
			// Negative flags are clamped to zero: -3 binds 0, while 2 binds 2.
			call.setInt(5, (comparisonFlag > 0) ? comparisonFlag : 0);
			call.execute();
			// The RAW is kept because the follow-up calls bind it directly with setRAW, without a
			// hex round trip.
			rawId 	= call.getRAW(1);
			if (rawId != null) {
				specGuid 	= rawId.stringValue();
			}

			// The first statement is closed before the variable is reused, so finally only needs
			// to close whichever statement is current.
			JDBCUtil.close(call);
			
			if (objectMode) {
				call = (OracleCallableStatement) 
									conn.prepareCall(s_addScopeNameCall);
				// One prepared call serves every object. All four parameters are rebound before
				// each execute, which makes one round trip per object.
				int n = objs.length;
				for (int i=0; i < n; ++i) {
					
					call.setRAW(1, rawId);
					call.setString(2, objs[i].getName());
					call.setInt(3, objs[i].getType());
					call.setString(4, objs[i].getSchema());
					
					call.execute();
				}
			}
			else {
				if (schemas != null && schemas.length > 0) {
					call = (OracleCallableStatement) 
										conn.prepareCall(s_addScopeSchemaCall);
					// One round trip per schema name. Duplicate names are passed through as given.
					int n = schemas.length;
					for (int i=0; i < n; ++i) {
						
						call.setRAW(1, rawId);
						call.setString(2, schemas[i]);
						
						call.execute();
					}
				}
			}
			
			// The commit comes only after every entry has executed, so the spec and its entries
			// become visible together.
			conn.commit();
			committed = true;
			if (s_log.isDebugEnabled()) {
				s_log.debug("Create Scope Spec Committed. specGuid=" + specGuid);
			}
		} catch (SQLException e) {
			throw e;
		} catch (Throwable t) {
			throw t;
		}
		finally {
			// committed stays false on any exception, so the rollback discards a spec whose
			// entries were only partly added.
			if (!committed) {
				JDBCUtil.forceTransactionRollback(conn);
			}
			JDBCUtil.close(call);
		}
		return specGuid;
	}
	
	/**
	 * Calls create_baseline with name and owner trimmed and returns the new baseline id, read from
	 * the RAW out parameter as a string. Name, owner, specGuid and targetGuid are required;
	 * description may be null.
	 */
	public String createBaselineBeforeCapture(Connection conn, String name, String owner, 
			String specGuid, String targetGuid, String description) throws IllegalArgumentException, SQLException, Throwable {
		if (conn == null || name == null || owner == null || specGuid == null || targetGuid == null) {
			throw new IllegalArgumentException("One or more invalid params: " +
					"name=" + name + "," + 
					"owner=" + owner + "," +
					"specGuid=" + specGuid + "," + 
					"targetGuid=" + targetGuid);
		}
		if (description != null)
		{
			// The description is trimmed only when present. A null one is passed through setString
			// as null.
			description = description.trim();
		}

		OracleCallableStatement call = null;
		String guid = null;
		boolean committed = false;
		try {
			call = (OracleCallableStatement) 
				conn.prepareCall(s_createBLCall);
			call.registerOutParameter(1, OracleTypes.RAW);
			call.setString(2, name.trim());
			call.setString(3, owner.trim());
			call.setString(4, specGuid);
			call.setString(5, targetGuid);
			call.setString(6, description);
			call.execute();
			// The RAW out parameter is read with getString rather than getRAW, so callers get a
			// string directly.
			guid 	= call.getString(1);
			conn.commit();
			if (s_log.isDebugEnabled()) {
				s_log.debug("Created Baseline Committed. guid=" + guid);
			}
		}
		catch (Throwable t) {
			if (s_log.isDebugEnabled()) {
				t.printStackTrace();
			}
			throw t;
		}
		finally {
			if (!committed) {
				JDBCUtil.forceTransactionRollback(conn);
			}
			JDBCUtil.close(call);
		}
		return guid;
	}
	
	/**
	 * Deletes one baseline version inside its own transaction: commit on success, rollback in
	 * finally on any failure.
	 */
	public void removeBaselineVersion(Connection conn, String guid, int version) throws IllegalArgumentException, SQLException {
		if (conn == null 
				|| guid == null
				|| version < MIN_VERSION_NUMBER
				|| version > MAX_VERSION_NUMBER) {
			throw new IllegalArgumentException("One or more invalid parameter: " +
					"guid=" + guid + "," 
						+ "version=" + version);
		}
		OracleCallableStatement call 	= null;
		boolean committed = false;
		try {
			call = (OracleCallableStatement) 
				conn.prepareCall(s_removeBLVersionCall);					
			// The guid is a hex string that hextoraw in the SQL converts to RAW.
			call.setString(1, guid);
			call.setInt(2, version);
			call.execute();
			
			conn.commit();
			committed = true;
			if (s_log.isDebugEnabled()) {
				s_log.debug("Remove Baseline guid=" + guid + ", version=" + 
					version + " Committed.");
			}
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			if (!committed) {
				JDBCUtil.forceTransactionRollback(conn);
			}
			JDBCUtil.close(call);
		}
	}
	

	/**
	 * Runs DROP_BASELINE_VERSION_DDL for one version and commits it, with the same validation and
	 * rollback steps as the remove calls.
	 */
	public void  dropBLVersionDDL(Connection conn, String guid, int version) throws IllegalArgumentException, SQLException {
		if (conn == null 
				|| guid == null
				|| version < MIN_VERSION_NUMBER
				|| version > MAX_VERSION_NUMBER) {
			throw new IllegalArgumentException("One or more invalid parameter: " +
					"guid=" + guid + "," 
						+ "version=" + version);
		}
		OracleCallableStatement call 	= null;
		boolean committed = false;
		try {
			call = (OracleCallableStatement) 
				conn.prepareCall(s_dropBLVersionDDL);					
			// This SQL has no hextoraw, so the procedure receives the guid exactly as bound.
			call.setString(1, guid);
			call.setInt(2, version);
			call.execute();
			
			conn.commit();
			committed = true;
			if (s_log.isDebugEnabled()) {
				s_log.debug("Remove DDL: Baseline guid=" + guid + ", version=" + 
					version + " Committed.");
			}
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			if (!committed) {
				JDBCUtil.forceTransactionRollback(conn);
			}
			JDBCUtil.close(call);
		}
	}
	
	/**
	 * Returns the DDL of one baseline version as an in-memory stream. The result is null when no
	 * row passes the join and ddl_status filter, or when the ddl column is null.
	 */
	public InputStream getBLVersionDDL(Connection conn, String guid, int version) throws IllegalArgumentException, SQLException {
		if (conn == null 
				|| guid == null
				|| version < MIN_VERSION_NUMBER
				|| version > MAX_VERSION_NUMBER) {
			throw new IllegalArgumentException("One or more invalid parameter: " +
					"guid=" + guid + "," 
						+ "version=" + version);
		}
		InputStream ret			= null;
		PreparedStatement call 	= null;
		ResultSet rs			= null;
		try {
			// Joins baselines to their versions on baseline_guid and keeps only rows whose
			// ddl_status equals -5.
			call = conn.prepareStatement(
				  "select baseline_name, ddl "
				+ "from mgmt_cm_baselines bl, mgmt_cm_baseline_versions bv "
				+ "where bl.baseline_guid = bv.baseline_guid "
				+ "and bv.baseline_guid = hextoraw(?) "
				+ "and bv.baseline_version = ? "
				+ "and bv.ddl_status = -5 ");				
			call.setString(1, guid);
			call.setInt(2, version);
			rs = call.executeQuery();
			// Only the first matching row is read.
			if (rs.next()) {
				InputStream ddl = rs.getBinaryStream("ddl");
				if (ddl != null) {
					// The column stream is copied fully before finally closes the result set and
					// statement. The returned ByteArrayInputStream therefore does not depend on
					// the cursor and stays readable after the close.
					ret = new ByteArrayInputStream(readFully(ddl));
				}
			}
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			JDBCUtil.close(call, rs);
		}
		return ret;
	}

	/**
	 * Reads the stream to its end into a byte array, 4096 bytes at a time. For example, 10000
	 * bytes arrive as 4096, 4096 and then 1808. An IOException is rethrown as an SQLException
	 * carrying only its message, which keeps the caller's throws clause SQL-only. The input stream
	 * is not closed here.
	 */
	private static byte[] readFully(InputStream in) throws SQLException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		}
		catch (IOException e) {
			throw new SQLException(e.getMessage());
		}
		return out.toByteArray();
	}

	/**
	 * Deletes an entire baseline by hex guid and commits. A failure prints its stack trace under
	 * debug before it is rethrown.
	 */
	public void removeBaseline(Connection conn, String guid) throws IllegalArgumentException, SQLException {
		if (conn == null 
				|| guid == null) {
			throw new IllegalArgumentException("One or more invalid params: " +
					"guid=" + guid);
		}
		OracleCallableStatement call 	= null;
		boolean committed = false;
		try {
			call = (OracleCallableStatement) 
				conn.prepareCall(s_removeBLCall);					
			call.setString(1, guid);
			call.execute();
			
			conn.commit();
			committed = true;
			if (s_log.isDebugEnabled()) {
				s_log.debug("Remove Entire Baseline guid=" + guid + " Committed.");
			}
		}
		catch (SQLException e) {
			if (s_log.isDebugEnabled()) {
				e.printStackTrace();
			}
			throw e;
		}
		finally {
			if (!committed) {
				JDBCUtil.forceTransactionRollback(conn);
			}
			JDBCUtil.close(call);
		}
	}
	
	/* For a given baseline guid, we retrieve the guid of the scope specification
	 * from which the baseline was created. 
	 */
	public RAW getBaselineScopeSpec(Connection conn, String guid) throws IllegalArgumentException, SQLException {
		// The guid is bound as a string and converted by hextoraw. The result is the RAW from the
		// function, or null, and it is also echoed to standard output.
		if (conn == null 
				|| guid == null) {
			throw new IllegalArgumentException("One or more invalid params: " +
					"guid=" + guid);
		}
		OracleCallableStatement call 	= null;
		RAW scopeSpecID	= null;
		try {
			try {
				
				call = (OracleCallableStatement) 
					conn.prepareCall(s_getBaselineScopeSpec);					
				call.registerOutParameter(1, OracleTypes.RAW);
				call.setString(2, guid);
				
				call.execute();
			
				scopeSpecID = call.getRAW(1);
				if (scopeSpecID != null) {
					System.out.println (" get Scope guid =" + scopeSpecID.stringValue() );
				}

				if (s_log.isDebugEnabled()) {
					s_log.debug("get Scope guid =" + (scopeSpecID != null ? scopeSpecID.stringValue() : null));
				}
			} 
			catch (SQLException e) {
				System.out.println("SQLException");
				e.printStackTrace();
				throw e;
			}
		}
		finally {
			JDBCUtil.close(call);
		}
		return scopeSpecID;
	}

	
	
	/* For a given baseline guid, we retrieve the guid of the source target
	 * from which the baseline was created. 
	 */
	public RAW getBaselineSourceID(Connection conn, String guid) throws IllegalArgumentException, SQLException {
		// Same pattern as getBaselineScopeSpec, but returns the source id RAW for the baseline.
		if (conn == null 
				|| guid == null) {
			throw new IllegalArgumentException("One or more invalid params: " +
					"guid=" + guid);
		}
		OracleCallableStatement call 	= null;
		RAW sourceID	= null;
		try {
			try {
				
				call = (OracleCallableStatement) 
					conn.prepareCall(s_getBaselineSourceID);					
				call.registerOutParameter(1, OracleTypes.RAW);
				call.setString(2, guid);
				
				call.execute();
			
				sourceID = call.getRAW(1);
				if (sourceID != null) {
					System.out.println (" get Source id =" + sourceID.stringValue() );
				}

				if (s_log.isDebugEnabled()) {
					s_log.debug("get Source id =" + (sourceID != null ? sourceID.stringValue() : null));
				}
			} 
			catch (SQLException e) {
				System.out.println("SQLException");
				e.printStackTrace();
				throw e;
			}
		}
		finally {
			JDBCUtil.close(call);
		}
		return sourceID;
	}

	
	/**
	 * Takes a spec id as RAW, such as the value getBaselineScopeSpec returns, and returns the
	 * VARCHAR the function builds. There are no null checks, so a null conn throws
	 * NullPointerException at prepareCall.
	 */
	public String getSchemaList (Connection conn, RAW p_ss_id ) throws SQLException
	{
		String l_schemaList = null;
		OracleCallableStatement call 	= null;
		
		try
		{
			try
			{
				call = (OracleCallableStatement)
					conn.prepareCall(s_getSchemaList);
				call.registerOutParameter(1, Types.VARCHAR);
				call.setRAW(2, p_ss_id);
				call.execute();
			
				l_schemaList = call.getString(1);
				System.out.println(" getSchemaList: " + l_schemaList);
			
				if (s_log.isDebugEnabled()) {
					s_log.debug("getSchemaList: " + l_schemaList);
				}
			} 
			catch (SQLException e) {
				System.out.println("SQLException");
				e.printStackTrace();
				throw e;
			}
		}
		finally {
			JDBCUtil.close(call);
		}
		return l_schemaList;
	}

    
    /**
     * Takes an int typemask, such as the one getScopeSpecTypeMask returns, and returns the string
     * the database function produces for it.
     */
    public String getTypeList (Connection conn, int typemask) throws SQLException
    {
		String l_typeList = null;
		OracleCallableStatement call 	= null;
		
		try
		{
			try
			{
				call = (OracleCallableStatement)
					conn.prepareCall(s_getTypesList);
				call.registerOutParameter(1, Types.VARCHAR);
				call.setInt (2, typemask);
				call.execute();
			
				l_typeList = call.getString(1);
				System.out.println(" getTypeList: " + l_typeList);
			
				if (s_log.isDebugEnabled()) {
					s_log.debug("getTypeList: " + l_typeList);
				}
			} 
			catch (SQLException e) {
				System.out.println("SQLException");
				e.printStackTrace();
				throw e;
			}
		}
		finally {
			JDBCUtil.close(call);
		}
		return l_typeList;
    	
    }
    
    
	/**
	 * Returns the spec's typemask as an int. Under JDBC rules getInt yields 0 when the function
	 * returns SQL NULL.
	 */
	public int getScopeSpecTypeMask (Connection conn, RAW p_ss_id ) throws SQLException
	{
		OracleCallableStatement call 	= null;
		
		try
		{
			try
			{
				call = (OracleCallableStatement)
					conn.prepareCall(s_getScopeSpecTypemask);
				call.registerOutParameter(1, Types.NUMERIC);
				call.setRAW(2, p_ss_id);
				call.execute();
			
				int l_typemask = call.getInt(1);
				System.out.println(" getSSTypemask: " + l_typemask);
			
				if (s_log.isDebugEnabled()) {
					s_log.debug("getSSTypemask: " + l_typemask);
				}
			
				// Returning from inside the try still runs finally, which closes the call.
				return l_typemask;
			} 
			catch (SQLException e) {
				System.out.println("SQLException");
				e.printStackTrace();
				throw e;
			}
		}
		finally {
			JDBCUtil.close(call);
		}
	}


    
	/**
	 * Marks a version finished and commits. The guid arrives already as RAW and is bound with
	 * setRAW, so no hex string is involved.
	 */
	public void finishBaselineVersion (Connection conn, RAW guid, int version) 
			throws IllegalArgumentException, SQLException 
	{
		if (conn == null || guid == null || version < MIN_VERSION_NUMBER || version > MAX_VERSION_NUMBER)
		{
			throw new IllegalArgumentException("One or more invalid parameter: " +
					"guid=" + guid + "," 
						+ "version=" + version);
		}
		OracleCallableStatement call 	= null;
		boolean committed = false;
		
		try
		{
			try
			{
				call = (OracleCallableStatement)
					conn.prepareCall(s_finishBaselineVersion);					
				call.setRAW(1, guid);
				call.setInt(2, version);
			
				call.execute();
			
				
				conn.commit();
				committed = true;
				if (s_log.isDebugEnabled()) {
					s_log.debug("finishBaselineVersion Committed.");
				}
			} 
			catch (SQLException e) {
				System.out.println("SQLException");
				e.printStackTrace();
				throw e;
			}
		}
		finally {
			if (!committed)
			{
				JDBCUtil.forceTransactionRollback(conn);
			}
			JDBCUtil.close(call);
		} 
		
		
	}
	
	/**
	 * Stores a job id on a comparison and commits. guid and jobID are both bound as strings, with
	 * no hextoraw in the SQL.
	 */
	public void setComparisonJobID (Connection conn, String guid, String jobID) 
		throws IllegalArgumentException, SQLException
	{
		if (conn == null || guid == null || jobID == null) 
		{
			throw new IllegalArgumentException("One or more invalid parameter: " +
					"guid=" + guid + "," 
						+ "jobID=" + jobID);
		}			

		OracleCallableStatement call 	= null;
		boolean committed = false;
		
		try
		{
			try
			{
				call = (OracleCallableStatement)
					conn.prepareCall(s_setComparisonJobID);					
				call.setString(1, guid);
				call.setString(2, jobID);
			
				call.execute();
			
				conn.commit();
				committed = true;
				if (s_log.isDebugEnabled()) {
					s_log.debug("setComparisonjobID.");
				}
			} 
			catch (SQLException e) {
				System.out.println("SQLException");
				e.printStackTrace();
				throw e;
			}
		}
		finally {
			if (!committed)
			{
				JDBCUtil.forceTransactionRollback(conn);
			}
			JDBCUtil.close(call);
		} 
	}
	
	/**
	 * Baseline counterpart of setComparisonJobID, with the same binding, commit and rollback
	 * steps.
	 */
	public void setJobID (Connection conn, String guid, String jobID) 
			throws IllegalArgumentException, SQLException 
	{
		if (conn == null || guid == null || jobID == null) 
		{
			throw new IllegalArgumentException("One or more invalid parameter: " +
					"guid=" + guid + "," 
						+ "jobID=" + jobID);
		}			

		OracleCallableStatement call 	= null;
		boolean committed = false;
		
		try
		{
			try
			{
				call = (OracleCallableStatement)
					conn.prepareCall(s_setJobID);					
				call.setString(1, guid);
				call.setString(2, jobID);
			
				call.execute();
			
				conn.commit();
				committed = true;
				if (s_log.isDebugEnabled()) {
					s_log.debug("setjobID.");
				}
			} 
			catch (SQLException e) {
				System.out.println("SQLException");
				e.printStackTrace();
				throw e;
			}
		}
		finally {
			if (!committed)
			{
				JDBCUtil.forceTransactionRollback(conn);
			}
			JDBCUtil.close(call);
		} 
	}

    
	public String[] submitCaptureJob (String guid) throws IllegalArgumentException, Throwable
	{
		// A null or empty guid is rejected with IllegalArgumentException.
		if (guid == null || guid.equals(""))
		{
			throw new IllegalArgumentException("One or more invalid params:, guid=" +
				guid);
		}

		throw new Throwable("Submitting capture job not implemented.");
		
	}
	
	
	// ========================================================================
	// Public UTILITY Methods
	// ========================================================================
	/**
	 * Obtain Definition of the baseline object named by the request parameters
	 * sname, oname, otype, guid and version.
	 * <br><b>Acess:</b> Public.
	 * @param request servlet request carrying the object parameters
	 * @param context servlet context
	 * @return Document if found, otherwise null
	 * @throws IllegalArgumentException invalid parameters
	 * @throws SQLException exceptional condition
	 */
	public static Document getXmlFromRepository(HttpServletRequest request, ServletContext context)
					throws IllegalArgumentException, SQLException 
	{
		// Reads sname, oname, otype, guid and version from the request, then loads that baseline
		// object's parsed definition.
		Connection rep = null;
		
		try
		{
			// The repository connection is obtained per request and always closed in finally.
			rep = CMDBUtils.getRepConnection(request, context);
		
			String schemaName = request.getParameter("sname");
			String objectName = request.getParameter("oname");
			String guid = request.getParameter("guid");
			// A missing or non-numeric version makes parseInt throw NumberFormatException. Only
			// SQLException is caught here, so it propagates to the caller.
			int version = Integer.parseInt(request.getParameter("version"));
			// An unknown or absent otype becomes -1, which getBaselineObjectDefinition rejects
			// with IllegalArgumentException.
			int objectType = getEncodedType(request);
		
			return getBaselineObjectDefinition(rep, guid, version, schemaName, objectName, objectType); 
		}
		catch (SQLException e)
		{
			throw e;
		}
		finally
		{
			JDBCUtil.close(rep);
		}
	}

	
	/**
	 * Maps the otype request parameter through SpecListDescriptors.s_bitPosTypeIDMap. If the
	 * lookup yields no Integer, the exception is caught and logged under debug, and -1 is
	 * returned.
	 */
	private static int getEncodedType(HttpServletRequest request)
	{

		String objectType = request.getParameter("otype");
		int typecode = -1;

		if (objectType != null)
		{
			try
			{
				typecode = 	((Integer)SpecListDescriptors.s_bitPosTypeIDMap.get(objectType)).intValue();
			}
			catch (Exception e)
			{
				if (s_log.isDebugEnabled()) 
				{
					s_log.debug("getEncodedType(): " + objectType);
				}		
			}
		}

		return typecode;
	}
	
	/**
	 * Obtain Definition of object at the given baseline version provided 
	 * that exists at given version
	 * <br><b>Acess:</b> Public.
	 * @param conn repository database connection
	 * @param guid baseline guid
	 * @param version - int version
	 * @param objectName - String name of baseline object
	 * @param objectType - int type of baseline object
	 * @return Document if found, otherwise null
	 * @throws IllegalArgumentException invalid parameters
	 * @throws SQLException exceptional condition
	 */
	public static Document getBaselineObjectDefinition(
					Connection conn, 
					String guid, 
					int version,
					String schemaName,
					String objectName,
					int objectType)
					throws IllegalArgumentException, SQLException 
	{
		// schemaName is optional. Every other argument is required, objectType must be zero or
		// more, and version must lie between MIN and MAX.
		if (conn == null 
				|| guid == null
				|| objectName == null 
				|| objectType < 0
				|| version < MIN_VERSION_NUMBER
				|| version > MAX_VERSION_NUMBER) {
			throw new IllegalArgumentException("One or more invalid params: " +
					", guid=" + guid +
					", objectName=" + objectName +
					", objectType=" + objectType +
					", version=" + version);
		}
		PreparedStatement stmt 	= null;
		ResultSet result 		= null;
		InputStream xmlis				= null;
		// Whitespace-only names count as blank, so "  " also selects the query without the schema
		// predicate.
		boolean nonSchm = schemaName == null || schemaName.trim().equals("");
		String sql = 
				nonSchm ? 
		s_getBLObjectDefinitionNonSchm
			:
		s_getBLObjectDefinition;
		try 
		{
			
			stmt = conn.prepareStatement(sql);					
			// The running index keeps placeholders aligned for both queries. With a schema they
			// are guid 1, schema 2, name 3, type 4, version 5 and 6; without one, name 2, type 3,
			// version 4 and 5.
			int i = 1;
			stmt.setString(i++, guid);
			if (!nonSchm)
			{
				stmt.setString(i++, schemaName);
			}
			stmt.setString(i++, objectName);
			stmt.setInt(i++, objectType);
			// The same version is bound twice, once for each end of the stored version range.
			stmt.setInt(i++, version);
			stmt.setInt(i++, version);

			result = stmt.executeQuery();
			if (result.next())
			{
				Blob blob = result.getBlob(1);
				if (blob != null)
				{
					xmlis = blob.getBinaryStream();
				}
			}
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			JDBCUtil.close(stmt, result);
		}

		try
		{
			// The blob content is inflated before it is parsed as XML. Any exception, including
			// the one raised when no row matched and xmlis is still null, is caught, so the method
			// then returns null.
			return CMXMLUtils.parseXMLDocument(new InflaterInputStream(xmlis));
		}
		catch (Throwable t)
		{
			if (s_log.isDebugEnabled()) 
			{
				s_log.debug(" Parsing Error: ");
				t.printStackTrace();
			}
		}
		return null;
	}
	
	
	// ========================================================================
	// MODEL COMMANDS  
	// ========================================================================
	/**
	 * Creates comparison and specified source targets. Returns guid of new comparison.
	 * @param conn repository connection
	 * @param name comparison name
	 * @param owner comparison owner
	 * @param description comparison description
	 * @param specGuid guid of scope spec
	 * @param leftSourceType source type
	 * @param leftSourceId source  id
	 * @param leftVersion source version
	 * @param rightSourceType source type
	 * @param rightSourceId source  id
	 * @param rightVersion source version
	 * @param schemaMap left/right schema pairs to map
	 * @return String guid null if unsuccesful
	 * @throws IllegalArgumentException invalid parameters
	 * @throws SQLException exceptional condition
	 */
	public String createComparison(
					Connection conn,
					String name,
					String owner,
					String description,
					String specGuid,
		            String leftSourceType,
				    String leftSourceId,
				    int    leftVersion,
				    String rightSourceType,
				    String rightSourceId,
				    int		rightVersion,
				    GenDataObjectList schemaMap) 
		throws IllegalArgumentException, SQLException, Throwable {
		// Name, owner, specGuid and both source types and ids are required. Versions and
		// description are not checked here.
		if (conn == null || name == null || owner == null || specGuid == null ||
			leftSourceType == null || leftSourceId == null || 
			rightSourceType == null || rightSourceId == null) {

			throw new IllegalArgumentException("One or more invalid params: " +
					"name=" + name + "," + 
					"owner=" + owner + "," +
					"specGuid=" + specGuid + "," + 
					"leftSourceType=" + leftSourceType + "," + 
					"leftSourceId=" + leftSourceId + "," + 
					"rightSourceType=" + rightSourceType + "," + 
					"rightSourceId=" + rightSourceId);
		}
		if (description != null)
		{
			description = description.trim();
		}
		OracleCallableStatement call = null;
		String guid = null;
		boolean committed = false;
		int s =0;
		try 
		{
			call = (OracleCallableStatement) 
				conn.prepareCall(s_createComparisonCall);
			call.registerOutParameter(1, OracleTypes.RAW);
			call.setString(2, name.trim());
			call.setString(3, owner.trim());
			call.setString(4, specGuid);
			call.setString(5, leftSourceType);
			call.setString(6, leftSourceId);
			call.setInt(7, leftVersion);
			call.setString(8, rightSourceType);
			call.setString(9, rightSourceId);
			call.setInt(10, rightVersion);
			// A null description is bound as an explicit VARCHAR NULL instead of through
			// setString.
			if (description != null)
			{
				call.setString(11, description);
			}
			else
			{
				call.setNull(11, Types.VARCHAR);
			}
			call.execute();
			// The new comparison id from the RAW out parameter is read as a string, and this value
			// keys every schema map entry below.
			guid = call.getString(1);

			// The create call is closed before the variable is reused for the map entries.
			JDBCUtil.close(call);

			if (schemaMap != null)
			{
				// The loop visits indices 0 through getMax()-1 of the schema map. A null map
				// leaves s at 0 and skips the entries.
				s = schemaMap.getMax();
			}
			
			// Entries are added only when the create returned an id and the map has at least one
			// item.
			if (guid != null && s > 0)
			{
				call = (OracleCallableStatement) 
					conn.prepareCall(s_addSchemaMapEntryCall);
				// The comparison id is bound once at position 1 and stays bound across every
				// execute in the loop.
				call.setString(1, guid);
				DictionaryData d = null;
				String left = null;
				String right = null;
				for (int i=0; i < s; ++i)
				{
					d =	(DictionaryData)schemaMap.getActualItem (i);
					if (d != null)
					{
						left = (String)d.selectValue(null, "lschema");
						right = (String)d.selectValue(null, "rschema");
						
						// A pair is skipped when either side is null or blank after trimming, or
						// when both name the same schema ignoring case. For example, HR/hr is
						// skipped, while " HR "/"SALES" is stored as HR and SALES. Because of
						// short-circuiting, right is trimmed only after left passes.
						if (left != null && !(left = left.trim()).equals("") 
							&& right != null && !(right = right.trim()).equals("")
							&& !left.equalsIgnoreCase(right))
						{

							call.setString(2, left);
							call.setString(3, right);
							call.execute();
				
							if (s_log.isDebugEnabled()) 
							{
								// The debug output shows the original untrimmed values from the
								// dictionary, not the bound strings.
								s_log.debug("Schema Map Entry: " + 
											d.selectValue(null, "lschema") + 
											"<==>" + 
											d.selectValue(null, "rschema"));
								System.out.println("Schema Map Entry: " + 
										d.selectValue(null, "lschema") + 
										"<==>" + 
										d.selectValue(null, "rschema"));
							}
				        }
					}
				}
			}

			// The comparison row and every accepted map entry are committed in one step.
			conn.commit();
			if (s_log.isDebugEnabled()) 
			{
				s_log.debug("Created Comparison w/ Schema Map. guid=" + guid);
			}
		}
		catch (Throwable t)
		{
			if (s_log.isDebugEnabled()) 
			{
				t.printStackTrace();
			}
			throw t;
		}
		finally {
			if (!committed)
			{
				JDBCUtil.forceTransactionRollback(conn);
			}
			JDBCUtil.close(call);
		}
		return guid;
	}

	/**
	 * Deletes an entire comparison by hex guid and commits, rolling back in finally if the commit
	 * was not reached.
	 */
	public void removeComparison(Connection conn, String guid) 
	throws IllegalArgumentException, SQLException {
		if (conn == null 
				|| guid == null) {
			throw new IllegalArgumentException("One or more invalid params: " +
					"guid=" + guid);
		}
		OracleCallableStatement call 	= null;
		boolean committed = false;
		try {
			call = (OracleCallableStatement) 
					conn.prepareCall(s_removeComparisonCall);					
			call.setString(1, guid);
			call.execute();
			
			conn.commit();
			committed = true;
			if (s_log.isDebugEnabled()) {
				s_log.debug("Remove Entire Comparison guid=" + guid + " Committed.");
			}
		}
		catch (SQLException e) {
			if (s_log.isDebugEnabled() ) {
				e.printStackTrace();
			}
			throw e;
		}
		finally {
			if (!committed) {
				JDBCUtil.forceTransactionRollback(conn);
			}
			JDBCUtil.close(call);
		}
	}

	/**
	 * Deletes one comparison version. It uses the same version bounds and commit and rollback
	 * steps as removeBaselineVersion.
	 */
	public void removeComparisonVersion(Connection conn, String guid, int version) throws IllegalArgumentException, SQLException {
		if (conn == null 
				|| guid == null
				|| version < MIN_VERSION_NUMBER
				|| version > MAX_VERSION_NUMBER) {
			throw new IllegalArgumentException("One or more invalid parameter: " +
					"guid=" + guid + "," 
						+ "version=" + version);
		}
		OracleCallableStatement call 	= null;
		boolean committed = false;
		try {
			call = (OracleCallableStatement) 
				conn.prepareCall(s_removeComparisonVersionCall);					
			call.setString(1, guid);
			call.setInt(2, version);
			call.execute();
			
			conn.commit();
			committed = true;
			if (s_log.isDebugEnabled()) {
				s_log.debug("Remove Comparison guid=" + guid + ", version=" + 
					version + " Committed.");
			}
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			if (!committed) {
				JDBCUtil.forceTransactionRollback(conn);
			}
			JDBCUtil.close(call);
		}
	}

	
	/**
	 * Loads and parses the differences document for one comparison object. Validation,
	 * blank-schema query choice and placeholder order match getBaselineObjectDefinition.
	 */
	public static Document getDiffObject(
			Connection conn, 
			String guid, 
			int version,
			String schemaName,
			String objectName,
			int objectType)
			throws IllegalArgumentException, SQLException 
	{
		if (conn == null 
				|| guid == null
				|| objectName == null 
				|| objectType < 0
				|| version < MIN_VERSION_NUMBER
				|| version > MAX_VERSION_NUMBER) {
			throw new IllegalArgumentException("One or more invalid params: " +
					", guid=" + guid +
					", objectName=" + objectName +
					", objectType=" + objectType +
					", version=" + version);
		}

		PreparedStatement stmt 	= null;
		ResultSet result 		= null;
		InputStream xmlis				= null;
		boolean nonSchm = schemaName == null || schemaName.trim().equals("");
		String sql = 
				nonSchm ? 
		s_getDiffObjectNonSchm
			:
		s_getDiffObject;
		try 
		{
			
			stmt = conn.prepareStatement(sql);					
			int i = 1;
			stmt.setString(i++, guid);
			if (!nonSchm)
			{
				stmt.setString(i++, schemaName);
			}
			stmt.setString(i++, objectName);
			stmt.setInt(i++, objectType);
			stmt.setInt(i++, version);
			stmt.setInt(i++, version);

			result = stmt.executeQuery();
			if (result.next())
			{
				Blob blob = result.getBlob(1);
				if (blob != null)
				{
					// Here the inflater is wrapped around the blob stream at fetch time, not at
					// parse time.
					xmlis = new InflaterInputStream(blob.getBinaryStream());
				}
			}
		}
		catch (SQLException e) {
			throw e;
		}
		finally {
			JDBCUtil.close(stmt, result);
		}

		try
		{
			// Parse failures are caught below and logged only under debug, so the caller receives
			// null instead of an exception.
			return CMXMLUtils.parseXMLDocument(xmlis);
		}
		catch (Throwable t)
		{
			if (s_log.isDebugEnabled() ) {
				t.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Returns false on null arguments without opening a connection. Otherwise it asks
	 * has_remove_priv on a connection of its own.
	 */
	public static boolean canRemove(PageInfo pageInfo, String guid, String type) {
		if (pageInfo == null || guid == null || type == null)
		{
			return false;
		}
		Connection repConn 	= null;
		OracleCallableStatement stmt = null;
		HttpServletRequest request = pageInfo.getServletRequest();
		ServletContext context = pageInfo.getServletContext();
		boolean canRemove = false;
		int ret = -1;
		
		try
		{
			repConn = CMDBUtils.getRepConnection(request, context);
			stmt = (OracleCallableStatement) 
							repConn.prepareCall(s_hasRemovePrivCall);
			stmt.registerOutParameter(1, Types.NUMERIC);
			stmt.setString(2, guid);
			stmt.setString(3, type);
			stmt.execute();
			ret = stmt.getInt(1);
			// A result of 1 grants; 0 or a negative value denies.
			canRemove = (ret > 0);
			
		}
		catch (Exception e)
		{
			if (s_log.isDebugEnabled() ) {
				e.printStackTrace();
			}
		}
		finally
		{
			// Both the connection and the statement are closed, because this method opened the
			// connection itself.
			JDBCUtil.close(repConn, stmt);
		}
		
		return canRemove;
	}

	/**
	 * Same steps as canRemove, using has_create_new_version_priv with the guid and type.
	 */
	public static boolean canCreateNewVersion(PageInfo pageInfo, String guid, String type) {
		if (pageInfo == null || guid == null || type == null)
		{
			return false;
		}
		Connection repConn 	= null;
		OracleCallableStatement stmt = null;
		HttpServletRequest request = pageInfo.getServletRequest();
		ServletContext context = pageInfo.getServletContext();
		boolean canCreate = false;
		int ret = -1;
		
		try
		{
			repConn = CMDBUtils.getRepConnection(request, context);
			stmt = (OracleCallableStatement) 
							repConn.prepareCall(s_hasCreateNewVersionPrivCall);
			stmt.registerOutParameter(1, Types.NUMERIC);
			stmt.setString(2, guid);
			stmt.setString(3, type);
			stmt.execute();
			ret = stmt.getInt(1);
			canCreate = (ret > 0);
		}
		catch (Exception e)
		{
			if (s_log.isDebugEnabled() ) {
				e.printStackTrace();
			}
		}
		finally
		{
			JDBCUtil.close(repConn, stmt);
		}
		
		return canCreate;
	}

	/**
	 * A version outside the bounds returns false without a query. Otherwise the guid and int
	 * version go to has_generate_ddl_priv.
	 */
	public static boolean canGenerateDDL(PageInfo pageInfo, String guid, int version) {
		if (pageInfo == null 
				|| guid == null 
				|| version < MIN_VERSION_NUMBER 
				|| version > MAX_VERSION_NUMBER)
		{
			return false;
		}
		Connection repConn 	= null;
		OracleCallableStatement stmt = null;
		HttpServletRequest request = pageInfo.getServletRequest();
		ServletContext context = pageInfo.getServletContext();
		boolean canGenerate = false;
		int ret = -1;

		try
		{
			repConn = CMDBUtils.getRepConnection(request, context);
			stmt = (OracleCallableStatement) 
							repConn.prepareCall(s_hasGenerateDDLPrivCall);
			stmt.registerOutParameter(1, Types.NUMERIC);
			stmt.setString(2, guid);
			stmt.setInt(3, version);
			stmt.execute();
			ret = stmt.getInt(1);
			canGenerate = (ret > 0);
		}
		catch (Exception e)
		{
			if (s_log.isDebugEnabled() ) {
				e.printStackTrace();
			}
		}
		finally
		{
			JDBCUtil.close(repConn, stmt);
		}
			
		return canGenerate;
	}

	/**
	 * Unwraps the request and context from pageInfo and delegates to the overload below.
	 */
	public static boolean canViewMetadata(PageInfo pageInfo, String guid, int version, String type) {
		if (pageInfo == null)
		{
			return false;
		}
		return CMCommandHandler.canViewMetadata (pageInfo.getServletRequest(), pageInfo.getServletContext(), guid, version, type);
	}

	/**
	 * Every argument must be present and the version in range, or the result is false. The guid,
	 * version and type are bound in that order, and a result greater than zero grants, with any
	 * exception counting as denial.
	 */
	public static boolean canViewMetadata(HttpServletRequest request, ServletContext context, String guid, int version, String type) {
		if (request == null
				|| context == null
				|| type == null || guid == null 
				|| version < MIN_VERSION_NUMBER 
				|| version > MAX_VERSION_NUMBER)
		{
			return false;
		}
		Connection repConn 	= null;
		OracleCallableStatement stmt = null;
		boolean canView = false;
		int ret = -1;
			
		try
		{
			repConn = CMDBUtils.getRepConnection(request, context);
			stmt = (OracleCallableStatement) 
							repConn.prepareCall(s_hasViewMetadataPrivCall);
			stmt.registerOutParameter(1, Types.NUMERIC);
			stmt.setString(2, guid);
			stmt.setInt(3, version);
			stmt.setString(4, type);
			stmt.execute();
			ret = stmt.getInt(1);
			canView = (ret > 0);
		}
		catch (Exception e)
		{
			if (s_log.isDebugEnabled() ) {
				e.printStackTrace();
			}
		}
		finally
		{
			JDBCUtil.close(repConn, stmt);
		}
			
		return canView;
	}
	
} // CMCommandHandler
