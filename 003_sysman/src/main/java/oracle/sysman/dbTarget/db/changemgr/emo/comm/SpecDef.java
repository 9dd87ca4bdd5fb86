package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.rsc.DBObjectMsg;
import oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg;
import oracle.sysman.db.util.ParamUtil;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMLinkUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.nav.Link;
import oracle.sysman.emSDK.sec.auth.LoginUtil;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.resources.eml.jobs.JobsResource;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 ** This class is used to create an baseline or comparison scope definition model instance from HttpServletRequest during UI generation 
 ** The class provides access to most data required for rendering a baseline/comparison scope definition using getters. The values are 
 ** retrieved from request parameters and from the repository. Internally, the values are cached.
 **/
public class SpecDef implements SpecDefInterface{

/* *****************************
 * 			General attributes
 * ****************************
 */
// constants for the selected tab in detail page
private int m_selectedIndex =0;
private int m_unblockedIndex =0;//keep the next unblocked index in case of switching between tabs while deleting

/** The type of the scope spec to display. One of SPECTYPE values. */
private String m_specType;               // Type of the scope specification

/** The relative path to the the baseline scope spec UI detail servlet */
private String m_specDefDest;

/** The container context type */
private String m_container;

/** The titile string */
private String m_titleStr;              // the title string


/** The versions table */
private VersionsTableUI m_versionsTable;

/** Console application path */
private String m_console ="/console";

/** Locale */
private Locale m_locale =Locale.getDefault();

/** Current user logged in */
private String m_emUser;

/** The current host or group target to display */
private String m_target;

/** The type of the host or group target to display */
private String m_targetType;

/** The current request */
private HttpServletRequest m_request;

/** The current servlet context */
private ServletContext m_context;


/* ***********************************
 * 		fields for scope spec
 * ***********************************
 */

/** Baseline or Comparison name */
private String m_name;

/** Baseline or Comparison owner */
private String m_owner;

/** Baseline or Comparison description */
private String m_description;

/** Baseline source */
private String m_source;

/** Baseline creation date */
private String m_creationDate;

/** Schema display string */
private String m_schemaDisplay;

/** Number of schema objects baseline only */
private int m_schemaObjectCount =0;

/** Scope spec all sehmas */
private int m_allSchmsInt =0;

/** Scope spec type grants int value */
private int m_grantInt =0;

/** The display string for object types */
private String m_typeDisplay;

/** Grants display string */
private String m_grantsDisplay;

/** Object ype int value */
private int m_typeInt =0;

/** Array of schemas of objects in the scope */
private String[] m_schemas;

/** Array of type IDs of objects in the scope */
private String[] m_typeIds;

/** Scope spec guid */
private String m_specGuid;

/** Baseline or comparison guid */
private String m_guid;

/* **********************************
 * 			Comparison attributes
 * ***********************************
 */

/** Schema maps display string */
private String m_schemaMapDisplayString;

/** Left source for comparison only */
private String m_leftSource;

/** Left source type for comparison only */
private String m_leftSourceType;

/** Left source version name for comparison only */
private String m_leftVersion;

/** Left source version GUID for comparison only */
private String m_leftId;

/** Right source for comparison only */
private String m_rightSource;

/** Right source type for comparison only */
private String m_rightSourceType;

/** Right source version name for comparison only */
private String m_rightVersion;

/** Right source version GUID for comparison only */
private String m_rightId;

/** Schema Maps */
private HashMap m_schemaMap;

/** Ignore/Consider physical attributes */
private boolean m_ignorePhysical =false;

/** Ignore/Consider tablespace */
private boolean m_ignoreTbsp =false;

/** Name/Consider definition */
private String m_matchCons = "BY_DEFINITION";

/** Report constraint names differences */
private boolean m_reportNameDiff =false;

/** Do logical SQL comparison for views, database links, packages, methods, PLSQL code and stored procedures */
private boolean m_logicalSQL =false;

/** Compare optimizer statistics */
private boolean m_compareStats =false;

/* ***********************************
 * 			Job attributes
 * ***********************************
 */

/** spec comes from job? */
private boolean m_isJobInclude =false;

/** Job's current Version */
private int m_curJobVersion =-1;

/** Job's current Version Destination */
private String m_curJobVersionDest;

/** Job is running? */
private boolean m_isJobRunning =false;

/* ***********************************
 * 			Paths
 * ***********************************
 */

static final String s_specDefRoot = "/database/changemgr/specDef";



/* ***********************************
 * 			Construstors
 * ***********************************
 */

/** Construct the model from the input parameters. These parameters should be intended.
 **@param request the current request object
 **@param context the current servlet context
 **@throws SQLException if there is an error occurred with the database
 **/
public SpecDef(HttpServletRequest request, ServletContext context) throws IllegalArgumentException, SQLException	{
	// The order matters: initialize fills the fields VersionsTwoDS reads (spec type, guid, locale,
	// request, context) before initVersions runs its query.
	assertInitParams(request, context);
	initialize(request, context);
	initVersions();
}

/** Construct the model from the input parameters. These parameters should be intended.
 **@param request the current request object
 **@param context the current servlet context
 **@param guid the baseline or comparison id
 **@throws SQLException if there is an error occurred with the database
 **/
public SpecDef(HttpServletRequest request, ServletContext context, String guid, String version, String status, String specType) throws IllegalArgumentException, SQLException	{
	assertInitParams(request, context);
	// guid and specType are required here; version and status may be null or empty. This path
	// never builds the versions table.
	if(guid != null && specType != null) 
		initialize(request, context, guid, version, status, specType);
	else 
		throw new IllegalArgumentException("Null guid");
}


/** 
 *  Initialize this object
 * @param request the current request object
 * @param context the current servlet context
 * @throws SQLException if there is an error occurred with the database
 **/
private void initialize(HttpServletRequest request, ServletContext context) throws SQLException{
	// get from request
	m_request =request;
	m_context =context;

	// The console path must be known before the spec definition destination is built from it.
	m_console =EMServletUtil.getConsoleServletPath(context);
	m_specDefDest = m_console + s_specDefRoot;
	m_locale =request.getLocale();
	m_emUser =LoginUtil.getUserName(request);
	
	// get from request parameters
	m_specType =CMUIUtils.getParameterValue(request, "specType");
	// specType must be read before initFromSpecType and initScopeSpec, which both branch on it.
	m_specGuid =CMUIUtils.getParameterValue(request, "specGuid");
	m_guid =CMUIUtils.getParameterValue(request, "guid");
	m_name =CMUIUtils.getParameterValue(request, "name");
		
	// fill in container type
	initContextType();

	// fill target properties 
	initTargetInfo();

	// fill in title string and spec type
	initFromSpecType();

	// fill in scope spec
	initScopeSpec();
}

/** 
 *  Initialize this object
 * @param request the current request object
 * @param context the current servlet context
 * @param guid the baseline or comparison id
 * @param version the version of a job
 * @param status the status of a job
 * @throws SQLException if there is an error occurred with the database
 **/
private void initialize(HttpServletRequest request, ServletContext context, String guid, String version, String status, String specType) throws SQLException{
	// get from request
	m_request =request;
	m_context =context;

	m_console =EMServletUtil.getConsoleServletPath(context);
	m_specDefDest = m_console + s_specDefRoot;
	m_locale =request.getLocale();
	m_emUser =LoginUtil.getUserName(request);
	m_specType =specType;
	m_guid =guid;

	// A missing or unparsable version leaves -1, which getCurJobVersion shows as unavailable and
	// which skips the version lookups.
	if(version != null && !version.equals("")){
		try	{
			m_curJobVersion = Integer.parseInt(version);
		} catch (NumberFormatException ignore){}
	}

	// A missing or unparsable status leaves the job treated as not running.
	if(status != null && !status.equals("")){
		try {
			// -2 is the running status bucket
			m_isJobRunning = Integer.parseInt(status) == -2;
		} catch (NumberFormatException ignore){}
	}

	// Marks the model as job-based, which getRenderVersionLink requires before showing the version
	// link.
	m_isJobInclude =true;

	// This must run before initFromSpecType, because the job constructor never sets m_name and the
	// title formats it.
	initScopeSpecForJob();

	// fill in title string and spec type
	initFromSpecType();
}

/** Initialize the current container type */
private void initContextType(){
	// A missing or empty cmCtxType falls back to "central".
	m_container = CMUIUtils.getParameterValue(m_request, "cmCtxType");
	if(m_container == null || m_container.equals(""))
		m_container = "central";
}

/** Initialize the target information*/
private void initTargetInfo(){
	String[] info =CMUIUtils.getTargetInfo(m_request);
	// Target fields are set only when exactly two values, target and type, come back. Otherwise
	// they stay null.
	if(info != null && info.length == 2){
		m_target =info[0];
		m_targetType =info[1];
	}
}

/** Initialize the title and the specType */
private void initFromSpecType(){	
	ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale);
	if(rb != null){
		String fmt = null;
		if(CMUIUtils.isBaselineType(m_specType))
			fmt = "BASELINE";
		else if(CMUIUtils.isComparisonType(m_specType))
			fmt = "COMPARISON";

		// For spec types that are neither baseline nor comparison, the title stays null.
		if(fmt != null && !fmt.equals(""))
			m_titleStr = MessageFormat.format(CMUIUtils.getDisplayString(rb, fmt), m_name);
	}
}

/** Initialize the scope of the baseline and the comparison for job */
private void initScopeSpecForJob() throws SQLException{

	Connection repConn =null;
	PreparedStatement stmt =null;
	ResultSet result =null;

	// In the job path, name, owner and spec guid come from the repository, not from request
	// parameters.
	boolean isBaseline =CMUIUtils.isBaselineType(m_specType);
	// scope spec
	String sql =isBaseline ? "select baseline_name as name, baseline_owner as owner, source_name as source, description as description, baseline_ss from mgmt_cm_baselines where baseline_guid = hextoraw(?)"
			: "select c.comparison_owner as owner, c.comparison_name as name, c.comparison_ss as ss_guid, c.description as description, c.left_name as left_source, c.left_type as left_source_type, c.left_version as left_version, c.left_id as left_id, c.right_name as right_source, c.right_type as right_source_type, c.right_version as right_version, c.right_id as right_id, ss.flags as flags from mgmt_cm_comparisons c, mgmt_cm_scopespecs ss where comparison_guid = hextoraw(?) and c.comparison_ss = ss.ss_guid ";

	try{
		repConn =CMDBUtils.getRepConnection(m_request, m_context) ;

		stmt =repConn.prepareStatement(sql);
		stmt.setString(1, m_guid);
		result =stmt.executeQuery();

		// For baselines this query carries no date. The creation date is read below from the
		// versions table, and only for a known job version.
		if(result != null && result.next()){
			m_name =result.getString("name");
			m_owner =result.getString("owner");

			if(isBaseline){
				m_source =result.getString("source");
				m_specGuid =result.getString("baseline_ss");
			}
			else{
				m_specGuid =result.getString("ss_guid");
				m_leftSource =result.getString("left_source");
				m_leftSourceType =result.getString("left_source_type");
				m_leftVersion =result.getString("left_version");
				m_leftId =result.getString("left_id");
				m_rightSource =result.getString("right_source");
				m_rightSourceType =result.getString("right_source_type");
				m_rightVersion =result.getString("right_version");
				m_rightId =result.getString("right_id");
			}

			m_description =result.getString("description");
		}

		// close old recordsets
		JDBCUtil.close(stmt, result); 

		// get version
		if(m_curJobVersion > 0){
			// The first statement and result set were closed just above. Reassigning stmt and
			// result would otherwise lose them.
			stmt =repConn.prepareStatement(isBaseline ? "select capture_time, timezone_region from mgmt_cm_baseline_versions where baseline_guid = hextoraw(?) and baseline_version = ?"
					: "select comparison_time, timezone_region from mgmt_cm_comparison_versions where comparison_guid = hextoraw(?) and comparison_version = ?");
			stmt.setString(1, m_guid);
			stmt.setInt(2, m_curJobVersion);
			result =stmt.executeQuery();
			if(result.next())
				m_creationDate =CMUIUtils.getFormattedReposUTCWithTZ(result.getTimestamp(isBaseline ? "capture_time" 
					: "comparison_time"), result.getString("timezone_region"), m_locale);
		}

		// close old recordsets
		JDBCUtil.close(stmt, result); 
		
		// get current job version dest
		if(!m_isJobRunning && m_curJobVersion > 0){
			// The object list link is built only for a finished job with a known version. Target
			// and target type are overwritten with the source name and "oracle_database" for that
			// link.
			m_target =m_source; 
			m_targetType ="oracle_database";
			
			m_curJobVersionDest =CMLinkUtils.getCMObjectListURL(m_context, m_guid, String.valueOf(m_curJobVersion), 
							m_specType, "instance", null, m_name, m_specGuid, m_target, m_targetType); 
		}

		// populate spec
		populateScopeSpec();
	}
	catch(SQLException ex){ throw ex; }
	finally{			
		JDBCUtil.close(repConn, stmt, result); 
	}
}

/** Checks if this a baseline type */
public boolean getBaselineType(){
	return CMUIUtils.isBaselineType(m_specType);
}

/** Checks if this a comparison type */
public boolean getComparisonType(){
	return CMUIUtils.isComparisonType(m_specType);
}



/** Initialize the scope of the baseline and the comparison */
private void initScopeSpec() throws SQLException{
	//general
	populateGeneral();

	// scope spec
	populateScopeSpec();
}


/** populate version table model */
private void initVersions()throws SQLException{
	// Building VersionsTwoDS runs the versions query at once. Both tab indexes reset because row
	// positions may change.
	m_versionsTable = new VersionsTableUI(this, new VersionsTwoDS(this));
	m_selectedIndex = 0;
	m_unblockedIndex = 0;
}



/** Populate the scope object from the repository
 */
private void populateGeneral() throws SQLException{
	Connection repConn =null;
	PreparedStatement stmt =null;
	ResultSet result =null;

	boolean isBaseline =CMUIUtils.isBaselineType(m_specType);
	// For baselines the creation date comes from version 1 through an outer join. A baseline
	// without version 1 still returns a row, with a null capture_time. The name is not read here;
	// it comes from the request.
	String sql =isBaseline
	? "select baseline_owner as owner, source_name as source, capture_time as creation_date, timezone_region, b.description as description from mgmt_cm_baselines b, mgmt_cm_baseline_versions v where b.baseline_guid = v.baseline_guid(+) and b.baseline_guid = hextoraw(?) and v.baseline_version(+) = 1 "
	: "select c.comparison_owner as owner, c.comparison_name as name, c.comparison_ss as ss_guid, c.description as description, c.left_name as left_source, c.left_type as left_source_type, c.left_version as left_version, c.left_id as left_id, c.right_name as right_source, c.right_type as right_source_type, c.right_version as right_version, c.right_id as right_id, ss.flags as flags from mgmt_cm_comparisons c, mgmt_cm_scopespecs ss where comparison_guid = hextoraw(?) and c.comparison_ss = ss.ss_guid ";

	try{
		repConn =CMDBUtils.getRepConnection(m_request, m_context) ;

		stmt =repConn.prepareStatement(sql);
		stmt.setString(1, m_guid);
		result =stmt.executeQuery();

		// The comparison query inner-joins the scope spec. A comparison without a scope spec row
		// returns nothing and leaves every field null.
		if(result != null && result.next()){
			m_owner =result.getString("owner");

			if(isBaseline){
				m_source =result.getString("source");
				m_creationDate =CMUIUtils.getFormattedReposUTCWithTZ(result.getTimestamp("creation_date"), result.getString("timezone_region"),  m_locale);
			}
			else{
				m_leftSource =result.getString("left_source");
				m_leftSourceType =result.getString("left_source_type");
				m_leftVersion =result.getString("left_version");
				m_leftId =result.getString("left_id");
				m_rightSource =result.getString("right_source");
				m_rightSourceType =result.getString("right_source_type");
				m_rightVersion =result.getString("right_version");
				m_rightId =result.getString("right_id");
			}

			m_description =result.getString("description");
		}
	}
	catch(SQLException ex){ throw ex; }
	finally{			
		JDBCUtil.close(repConn, stmt, result); 
	}
}


/** Populate the scope object from the repository
 * @throws SQLException
 */
private void populateScopeSpec() throws SQLException{
	Connection repConn =null;
	PreparedStatement stmt =null;
	ResultSet result =null;

	try{
		repConn =CMDBUtils.getRepConnection(m_request, m_context) ;

		stmt =repConn.prepareStatement("select object_types, flags from mgmt_cm_scopespecs where ss_guid = hextoraw(?) ");
		stmt.setString(1, m_specGuid);
		result =stmt.executeQuery();

		// Without a scope spec row, no flag setter runs and all scope fields keep their defaults.
		if(result.next()){
			int otypes =result.getInt("object_types");
			int flags =result.getInt("flags");

			setGrants(flags);
			setIncludeAllSchms(flags);
			setComparisonOptions(flags);
			setObjectTypes(otypes);
			setSchemasOrSchemaObjs(flags, repConn);
		}

		// The schema map is loaded for comparisons even when no scope spec row was found.
		if(CMUIUtils.isComparisonType(m_specType))
			setSchemaMap(repConn);
	}
	catch(SQLException ex){ throw ex; }
	finally{			
		JDBCUtil.close(repConn, stmt, result); 
	}
}

/** Get the schema map for a comparison scope spec
 * @param repConn
 */
private void setSchemaMap(Connection repConn) throws SQLException{
	// This uses the caller's connection and closes only its own statement and result set.
	PreparedStatement stmt =null;
	ResultSet result =null;

	try{
		// The map rows are keyed by the baseline or comparison guid (m_guid), not by the scope
		// spec guid.
		stmt =repConn.prepareStatement("select left_schema, right_schema from mgmt_cm_schema_maps where owner_id = hextoraw(?)"); 
		stmt.setString(1, m_guid);

		result =stmt.executeQuery();

		if(m_schemaMap == null)
			m_schemaMap = new HashMap();

		StringBuffer buf =null;
		String left =null,right =null;
		while(result.next()){
			// get source and destination values
			left =result.getString("left_schema");
			// Every pair goes into m_schemaMap, including pairs mapping a schema to itself. A
			// repeated left schema keeps only the last right schema read.
			right =result.getString("right_schema");

			// add these values
			m_schemaMap.put(left, right);

			// Only pairs whose trimmed names differ, ignoring case, are shown. For example, HR to
			// hr is skipped, while SCOTT to SCOTT2 shows as "SCOTT<==>SCOTT2". Pairs are joined
			// with ", ".
			if(left != null && right != null){
				if(!left.trim().equalsIgnoreCase(right.trim())){
					if(buf == null)
						buf =new StringBuffer();
					else
						buf.append(", ");

					buf.append(result.getString("left_schema"))
					.append("<==>")
					.append(result.getString("right_schema"));
				}
			}
		}

		// If no pair differs, the display string stays null and getShowSchemaMap returns false.
		if(buf != null)
			m_schemaMapDisplayString =buf.toString();
	}
	catch(SQLException ex){ throw ex; }
	finally{			
		JDBCUtil.close(stmt, result); 
	}
}

/** Get the grants display string for a baseline/comparison scope spec
 * @param flags the scope spec flags
 */
private void setGrants(int flags){
	// Bit 0 of the flags is the grants option and bit 1 is the include-all-but option. For
	// example, flags 3 set both, while flags 2 gives grants 0 and include-all-but 1.
	m_grantInt =(flags >> 0) & 1;
	m_grantsDisplay =CMUIUtils.getYesNoString(m_locale, m_grantInt==1 ? true : false);
}

/** Get the include all schemas but flag for a baseline/comparison scope spec
 * @param flags the scope spec flags
 */
private void setIncludeAllSchms(int flags){
	m_allSchmsInt =(flags >> 1) & 1;
}


/** Get the comparison options for a comparison scope spec
 * @param flags the scope spec flags
 */
private void setComparisonOptions(int flags){
	m_ignorePhysical =SpecListDescriptors.getIgnorePhysicalAttributes(flags);
	m_ignoreTbsp =SpecListDescriptors.getIgnoreTablespace(flags);
	// The report-name-differences flag is read only when constraints are not matched by name. With
	// BY_NAME it keeps its default of false.
	if(SpecListDescriptors.getMatchConstraintsByName(flags))
		m_matchCons ="BY_NAME";
	else 
		m_reportNameDiff =SpecListDescriptors.getReportConstraintNameDiffs(flags);
	m_logicalSQL =SpecListDescriptors.getLogicalSQLCompare(flags);
	m_compareStats =SpecListDescriptors.getCompareStats(flags);
}

/** checks if all schemas but ones from the list should be included for a baseline/comparison scope spec
 * @return true if all schemas but the listed ones are included
 */
private boolean isIncludeAllSchemasBut(){
	return m_allSchmsInt == 1;
}

/** Get the object types display string for a baseline/comparison scope spec.
 **@param typeCode the type code
 **/
private void setObjectTypes(int typeCode){
	m_typeInt =typeCode;
	// The type code is decoded into type ids by SpecListDescriptors. m_typeDisplay stays null when
	// no ids result, which hides the type row via getShowType.
	m_typeIds =SpecListDescriptors.getTypeIdsFromCode(typeCode);

	if(m_typeIds != null && m_typeIds.length > 0){
		ResourceBundle rb =ResourceBundle.getBundle(DBObjectMsg.class.getName(), m_locale);
		m_typeDisplay =CMUIUtils.getCSVString(m_typeIds, true, rb); 
	}
}

/** Get the schemas display string and the schema object count for a baseline/comparison scope spec
 * @param flags the scope spec flags
 * @param repConn the repository connection
 */
private void setSchemasOrSchemaObjs(int flags, Connection repConn) throws SQLException{
	PreparedStatement stmt =null;
	ResultSet result =null;

	try{
		// Rows with match_types -2 hold schema names. Rows with match_types 0 or higher are the
		// individual schema objects counted further down.
		stmt =repConn.prepareStatement("select name from mgmt_cm_scopespec_names where ss_guid = hextoraw(?) and match_types = -2 "); 
		stmt.setString(1, m_specGuid);

		result =stmt.executeQuery();

		String schema =null;
		Vector temp =new Vector();

		while(result.next()){
			schema =result.getString("name");
			temp.add(schema);
		}

		// close old recordset
		JDBCUtil.close(stmt, result); 

		// With no schema rows, m_schemas and m_schemaDisplay stay null.
		if(temp.size() > 0){
			m_schemas = new String[temp.size()];
			temp.copyInto(m_schemas);
			m_schemaDisplay =CMUIUtils.getCSVString(m_schemas, false, null);
		}

		// now take care of (ALL)
		if(m_schemaDisplay == null && isIncludeAllSchemasBut()){
			// This is reached only when no schema rows exist and bit 1 is set. The display then
			// becomes the localized ALL string, which getSchemaPrompt compares against.
			ResourceBundle rb =ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale) ;
			m_schemaDisplay =CMUIUtils.getDisplayString(rb, "ALL");
		}

		// get schema object count
		stmt =repConn.prepareStatement("select count(*) from mgmt_cm_scopespec_names where ss_guid = hextoraw(?) and match_types >= 0"); 
		// This count drives getShowSchemaObjCount; zero hides the count.
		stmt.setString(1, m_specGuid);
		result =stmt.executeQuery();
		if(result.next())
			m_schemaObjectCount =result.getInt(1);
	}
	catch(SQLException ex){ throw ex; }
	finally{			
		JDBCUtil.close(stmt, result); 
	}
}

/** Assert that some initialization parameters passed in the various constructors are not null.
 **@param request the current request object
 **@param context the current servlet context
 **/
private void assertInitParams(HttpServletRequest request, ServletContext context) throws IllegalArgumentException{
	if(request == null || context == null) 
		throw new IllegalArgumentException("~~ Invaild input parameters.");
}

/** Guid */
public String getGuid(){ return m_guid; }

/** Baseline or Comparison schema's Guid */
public String getSpecGuid(){ return m_specGuid; }


/**  Update the object with the current request to keep it in sync */
public void updateRequest(HttpServletRequest request){
	m_request =request;
}

/**  Update the object with the current context to keep it in sync */
public void updateContext(ServletContext context){
	m_context =context;
}

/** Returns the column index for a given column identifier 
 **@param id the column identifier
 **/
public int getColumnIdx(String id) {
	// The null table check covers models built through the job constructor, which has no versions
	// table.
	if(id == null || id.equals(""))
		return -1;
	else
		return m_versionsTable == null ? -1 : m_versionsTable.getColumnIdx(id); 
}

/** Returns the version which is located at a given row of the versions table 
 **@param rowIndex the row index of the target version 
 **@return the version number at that row location 
 **/
public int getVersionAtTableRow(int rowIndex) {
	return m_versionsTable == null ? -1 : m_versionsTable.getVersionAtTableRow(rowIndex); 
}

/** Refresh the model of the versions table 
 **/
public void refreshVersionsTable() throws SQLException {
	initVersions();
}

/** Checks whether constraints are matched by definition.
 **@return true if constraints are matched by definition, false otherwise.
 */
public boolean getReportNameDiff(){
	// setComparisonOptions reads the report-name-differences flag only in this matching mode.
	return "BY_DEFINITION".equals(m_matchCons);
}

/** This will check if object type display will be shown 
 **@return  true if object type exists false otherwise
 */
public boolean getShowType(){
	return m_typeDisplay != null && !m_typeDisplay.trim().equals("");
}

/** This will check if schema display will be shown 
 **@return  true if schema display exists false otherwise
 */
public boolean getShowSchema(){
	return m_schemaDisplay != null && !m_schemaDisplay.trim().equals("");
}

/** Returns the correct schema prompt
 **@return the schema prompt
 */
public String getSchemaPrompt(){
	ResourceBundle rb =ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale) ;
	// With include-all-but set and an explicit schema list, the listed schemas are exclusions.
	// With the ALL string, or without the flag, the prompt is for included schemas.
	return CMUIUtils.getDisplayString(rb, 
			isIncludeAllSchemasBut() && 
			!CMUIUtils.getDisplayString(rb, "ALL").equals(m_schemaDisplay) ? 
					"SCHEMAS_TO_EXCLUDE" : "SCHEMAS_TO_INCLUDE");
}

/** This will check if schema obj count display will be shown 
 **@return  true if schema obj count > 0 false otherwise
 */
public boolean getShowSchemaObjCount(){
	return m_schemaObjectCount > 0;
}

/** Returns the schema object count display string 
 **@return the schema object count display string
 */
public String getSchemaObjCount(){
	return String.valueOf(m_schemaObjectCount);
}

/** Returns the spec type 
 **@return the spec type
 */
public String getSpecType(){
	return m_specType;
}


/** Returns the current context type 
 **@return the current context type
 */
public String getContextType(){
	return m_container;
}

/** Get the locale 
 **@return the current locale
 */
public Locale getLocale(){
	return m_locale;
}

/** Get the current request object 
 **@return the current request
 */
public HttpServletRequest getRequestObject() {
	return m_request;
}

/** Get the current context object 
 **@return the current servlet context 
 */
public ServletContext getContextObject() {
	return m_context;
}

/** Returns the name of the container user 
 **@return  the name of the container user
 */
public String getOwner(){
	return m_owner;
}

/** Returns the name of this container 
 **@return  the name of this container
 */
public String getName(){
	return m_name;
}

/** Returns the source name of this container, applies to baseline only 
 **@return  the source name of this container
 */
public String getSource(){
	return m_source;
}

/** Returns the formated creation date of this container, applies to baseline only 
 **@return the formated creation date of this container
 */
public String getCreationDate(){
	// A null or empty date shows the localized UNAVAILABLE text.
	if(m_creationDate != null && !m_creationDate.equals(""))
		return m_creationDate;

	ResourceBundle rb =ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale) ;
	return CMUIUtils.getDisplayString(rb, "UNAVAILABLE") ;
}

/** Returns the description of a container 
 **@return  the description of a container
 */
public String getDescription(){
	return m_description;
}


/** Returns a comma-separated list of schema if supported in this container 
 **@return a comma-separated list of schema
 */
public String getSchema(){
	return m_schemaDisplay;
}


/** Returns a comma-separated list of the object types included in this spec 
 **@return a comma-separated list of the object types included in this spec
 */
public String getType(){
	return m_typeDisplay;
}

/** Returns grants display 
 **@return the grants display
 */
public String getGrants(){
	return m_grantsDisplay;
}

/** Returns the table model for versions
 **@return the table model for versions
 */
public TableUIDataSource getVersionsTable(){
	return m_versionsTable;
}

/** Returns the next unblocked index if selected tab blocked by suspend/delete action
 **@return the next unblocked index
 */
public int getUnblockedIndex(){
	return m_unblockedIndex;
}

/** Returns the current selected index of the tabs in the UI
 **@return the selected tab index
 */
public int getSelectedIndex(){
	return m_selectedIndex;
}

/** Sets the current selected index of the tabs in the UI
 **@param index the new tab index 
 */
public void setSelectedIndex(int index){
	m_selectedIndex = index >= 0? index : 0; 
	// The unblocked index is an absolute row position: the tab index plus the first visible row.
	// For example, tab 2 with the first visible row at 10 gives 12. Negative input becomes 0.
	m_unblockedIndex =m_selectedIndex+m_versionsTable.getIndexOfFirstVisibleRow();
}

/** Returns the relative path to the baseline scope spec UI detail servlet
 **@return the relative path to the baseline scope spec UI detail servlet
 */
public String getSpecDefDestination(){
	return m_specDefDest;
}

/** Returns the page title string
 **@return the page title string
 */
public String getTitleString(){
	return m_titleStr;
}

/** Returns schema map display string
 **@return schema map display string
 */
public String getSchemaMapDisplayString(){
	return m_schemaMapDisplayString;
}

/** true if schema maps are displayed, false otherwise
 * @return true if schema maps are displayed
 */
public boolean getShowSchemaMap(){
	return CMUIUtils.isComparisonType(m_specType) && m_schemaMapDisplayString != null && !m_schemaMapDisplayString.equals("");
}

/** getLeftSource
 **@return the left source
 */
public String getLeftSource(){
	return m_leftSource;
}

/** Returns the left source display with version
 **@return the left source display with version
 */
public String getLeftSourceDisplay(){
	// Database sources show the plain name; baseline sources add the version.
	return getLeftSourceDatabase() ? m_leftSource : CMUIUtils.getNameWithVersion(m_leftSource,  m_leftVersion);
}

/** getLeftSourceType
 **@return the left source type display
 */
public String getLeftSourceTypeDisplay(){
	ResourceBundle rb =ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale) ;
	return getLeftSourceDatabase() ? CMUIUtils.getDisplayString(rb, "DATABASE_TYPE") : CMUIUtils.getDisplayString(rb, "BASELINE_NFMT");
}

/** getRightSourceType
 **@return the right source type display
 */
public String getRightSourceTypeDisplay(){
	ResourceBundle rb =ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale) ;
	return getRightSourceDatabase() ? CMUIUtils.getDisplayString(rb, "DATABASE_TYPE") : CMUIUtils.getDisplayString(rb, "BASELINE_NFMT");
}

/** Checks whether the source of this left list is a baseline or not
 **@return true if baseline type
 */
public boolean getLeftSourceBaseline(){
	return CMUIUtils.isSourceTypeBaseline(m_leftSourceType);
}

/** Checks whether the source of this left list is a database or not
 **@return true if database type
 */
public boolean getLeftSourceDatabase(){
	return CMUIUtils.isSourceTypeDatabase(m_leftSourceType);
}

/** getLeftVersion
 **@return the left version
 */
public String getLeftVersion(){
	return m_leftVersion;
}

/** getLeftId
 **@return the left Id
 */
public String getLeftId(){
	return m_leftId;
}

/** getRightSource
 **@return the right source
 */
public String getRightSource(){
	return m_rightSource;
}

/** Returns the right source display with version
 **@return the right source display with version
 */
public String getRightSourceDisplay(){
	return getRightSourceDatabase() ? m_rightSource : CMUIUtils.getNameWithVersion(m_rightSource,  m_rightVersion);
}

/** Checks whether the source of this right list is a baseline or not
 **@return true if baseline type
 */
public boolean getRightSourceBaseline(){
	return CMUIUtils.isSourceTypeBaseline(m_rightSourceType);
}

/** Checks whether the source of this right list is a database or not
 **@return true if database type
 */
public boolean getRightSourceDatabase(){
	return CMUIUtils.isSourceTypeDatabase(m_rightSourceType);
}

/** getRightVersion
 **@return the right version
 */
public String getRightVersion(){
	return m_rightVersion;
}

/** getRightId
 **@return the right Id
 */
public String getRightId(){
	return m_rightId;
}

/** getIgnorePhisicalString
 **@return the ignore physical attribute string
 */
public String getIgnorePhysicalString(){
	return CMUIUtils.getYesNoString(m_locale, m_ignorePhysical);
}

/** getIgnoreTbspString
 **@return the ignore tablespace option string
 */
public String getIgnoreTbspString(){
	return CMUIUtils.getYesNoString(m_locale, m_ignoreTbsp);
}

/** getMatchConsString
 **@return the constraints matching option
 */
public String getMatchConsString(){
	ResourceBundle rb =ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale) ;
	return CMUIUtils.getDisplayString(rb, m_matchCons);

}

/** getReportNameDiffString
 **@return the report constraint constraint names differences
 */
public String getReportNameDiffString(){
	return CMUIUtils.getYesNoString(m_locale, m_reportNameDiff);
}

/** getLogicalSQLString
 **@return the logical SQL compare option
 */
public String getLogicalSQLString(){
	return CMUIUtils.getYesNoString(m_locale, m_logicalSQL);
}

/** getCompareStatsString
 **@return the compare stats option
 */
public String getCompareStatsString(){
	return CMUIUtils.getYesNoString(m_locale, m_compareStats);
}

/** Returns the m_isJobInclude 
 **@return the m_isJobInclude
 */
public boolean getJobInclude(){
	return m_isJobInclude;
}


/** Sets the m_isJobInclude 
 **@param jobInclude the m_isJobInclude
 */
public void setJobInclude(boolean jobInclude){
	m_isJobInclude = jobInclude; 
}

/** Returns the m_curJobVersion 
 **@return the m_curJobVersion
 */
public String getCurJobVersion(){
	// Zero, negative and unparsed versions all show as unavailable.
	if(m_curJobVersion <=0){
		ResourceBundle rb =ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale) ;
		return CMUIUtils.getDisplayString(rb, "UNAVAILABLE") ;
	}
	return String.valueOf(m_curJobVersion);	
}

/** Returns the m_curJobVersionDest 
 **@return the m_curJobVersionDest
 */
public String getCurJobVersionDest(){
	return m_curJobVersionDest;	
}

/** Returns the style for version display value 
 **@return the style for version display value 
 */
public String getVersionStyle(){
	if(m_curJobVersionDest == null || m_curJobVersionDest.equals(""))
		return "OraDataText";
	else
		return "OraFieldText";
}

/** Returns true if current job version dest should be displayed as a link
 **@return true if current job version should be displayed as a link
 */
public boolean getRenderVersionLink(){
	// A link needs both a job-based model and a destination, which is built only for a finished
	// job with a known version.
	return m_isJobInclude && m_curJobVersionDest != null && !m_curJobVersionDest.equals("");
}


/**
 * Static method that returns the status string of a job from the status bucket int value.
 **@param status the status bucket value 
 **@return the status string bucket
 */
private static String getBucketJobStatusString(int status){
	String str = null;
	// These are the job status bucket codes used by the versions query. Unlisted codes return
	// null.
	switch(status){
	case -4:
		str = "JOBS_STATUS_BUCKET_PROBLEM"; 
	break;
	case -2:
		str = "JOBS_STATUS_BUCKET_RUNNING"; 
	break;
	case -1:
		str = "JOBS_STATUS_BUCKET_SCHEDULED"; 
	break;
	case -5:
		str = "JOBS_STATUS_BUCKET_SUCCEEDED"; 
	break;
	case -6:
		str = "JOBS_STATUS_BUCKET_SUSPENDED"; 
	break;
	}

	return str;		
}


/* *************************************
 * 	inner class for versions table
 * *************************************
 */
/** Class constructed to represent an full list of the versionsbased on data from a databases */
static class VersionsTwoDS extends AbstractTwoDDataSource
{
	private final SpecDef owner;
	/** Description of the Field */
	private List m_rows;
	/** Description of the Field */
	private String m_columnIds[];
	/** Description of the Field */
	private int m_columnTypes[];
	/** Description of the Field */
	private String m_columnNames[];
	/** Description of the Field */
	private int m_sortingStatus[];
	/** Description of the Field */
	private int m_sortedColumnIndex;
	/** Description of the Field */
	private boolean m_sortedColumnAscending;
	/** Description of the Field */
	private ColumnComparator m_columnComparator[];

	public VersionsTwoDS(SpecDef owner)	throws SQLException	{
		this.owner = owner;	

		m_columnIds = SpecListDescriptors.getVersionColIdsFor(owner.m_specType);
		m_columnTypes = SpecListDescriptors.getVersionColTypesFor(owner.m_specType);

		// -1 means no column is sorted yet, so the first sort() call always goes through the
		// comparator path.
		m_sortedColumnIndex = -1;

		initializeEmptyTable();
		populate();
	}

	/** Initialize the object as empty and then populate it */
	private void initializeEmptyTable(){
		ResourceBundle rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), owner.m_locale);

		m_columnNames = new String[m_columnIds.length];
		for(int i = 0; i < m_columnIds.length; i++)
			m_columnNames[i] = CMUIUtils.getDisplayString(rb, m_columnIds[i]);

		//------------------------
		// Setup column comparators
		//------------------------

		initColumnComparators();

		//------------------------
		// Setup sorting (1 = not sorted)
		//------------------------

		m_sortingStatus = new int[m_columnIds.length];

		for(int i = 0; i < m_columnIds.length; ++i)
		{
			// Sorting status codes are 1 for unsorted, 2 for ascending and 3 for descending, as
			// also used in setSortState.
			m_sortingStatus[i] = 1;
		}

		// Only the sort indicator is set here, marking column 0, the version, as descending. The
		// rows keep the query order, which is by version descending.
		setSortState(0, false);
	}

	/** Init column comparators */
	private void initColumnComparators(){
		m_columnComparator = new ColumnComparator[m_columnIds.length];

		// Baseline tables treat OBJECTS and VERSION as numbers, CREATION_DATE as a date and
		// everything else as text.
		if(CMUIUtils.isBaselineType(owner.m_specType))
		{
			for(int i = 0; i < m_columnIds.length; i++){
				if("OBJECTS".equals(m_columnIds[i]) || "VERSION".equals(m_columnIds[i]))
					m_columnComparator[i] = new NumericComparator(i);
				else if("CREATION_DATE".equals(m_columnIds[i]))
					m_columnComparator[i] = new DateComparator(i);
				else
					m_columnComparator[i] = new StringComparator(i);
			}
		}
		else
		{
			// Comparison tables treat every column except JOB_STATUS and CREATION_DATE as numeric.
			// A new text column must be added to this test.
			for(int i = 0; i < m_columnIds.length; i++){
				if("JOB_STATUS".equals(m_columnIds[i]) || "CREATION_DATE".equals(m_columnIds[i]))
					m_columnComparator[i] = new StringComparator(i);
				else
					m_columnComparator[i] = new NumericComparator(i);
			}
		}
	}



	/** Populate the table */
	private void populate()	throws SQLException	{

		boolean isBaseline =CMUIUtils.isBaselineType(owner.m_specType);
		// Outer joins keep every version, including those with no objects and those with no job.
		// An object counts toward each version inside its first_version..last_version range; an
		// object with first 2 and last 4 is counted in versions 2, 3 and 4.
		String sql =isBaseline ? "select v.baseline_version as version, v.capture_time as creation_time, v.timezone_region as timezone_region, count(o.object_name) as version_object_count, job.job_name as job_name, job.status as status, job.execution_id as execution_id, v.ddl_status from mgmt_cm_baseline_objects o, (select  baseline_version, capture_time, timezone_region, job_execution_id, ddl_status from mgmt_cm_baseline_versions where baseline_guid = hextoraw(?) ) v, (select j.job_name as job_name, s.status_bucket as status, s.execution_id as execution_id from mgmt_job j, mgmt_job_exec_summary s where j.job_id = s.job_id ) job where o.baseline_guid (+) = hextoraw(?) and o.first_version (+) <= (v.baseline_version) and o.last_version  (+) >= (v.baseline_version) and job.execution_id(+) = v.job_execution_id group by v.baseline_version, v.capture_time, v.timezone_region, job.job_name, job.status, job.execution_id, v.ddl_status order by v.baseline_version desc "
				: "select v.comparison_version as version, v.comparison_time as creation_time, v.timezone_region as timezone_region, o.state as state, count(o.object_name) as cnt, job.job_name as job_name, job.status as status, job.execution_id as execution_id from mgmt_cm_comparison_objects o, (select  comparison_version, comparison_time, timezone_region, job_execution_id from mgmt_cm_comparison_versions where comparison_guid = hextoraw(?) ) v, (select j.job_name as job_name, s.status_bucket as status, s.execution_id as execution_id from mgmt_job j, mgmt_job_exec_summary s where j.job_id = s.job_id ) job where o.comparison_guid (+) = hextoraw(?) and o.first_version (+)  <= (v.comparison_version) and o.last_version  (+) >= (v.comparison_version) and job.execution_id(+) = v.job_execution_id group by v.comparison_version, v.comparison_time, v.timezone_region, o.state, job.job_name, job.status, job.execution_id order by v.comparison_version desc ";

		Connection repConn = null;
		PreparedStatement stmt = null;
		ResultSet result = null;

		m_rows = new ArrayList();

		ResourceBundle cmBundle =ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), owner.m_locale);
		
		try
		{
			repConn = CMDBUtils.getRepConnection(owner.m_request, owner.m_context);

			stmt = repConn.prepareStatement(sql);
			stmt.setString(1, owner.m_guid);
			stmt.setString(2, owner.m_guid);
			result = stmt.executeQuery();

			int statusCode;
			String jobStatus ="";
			String executionId;

			ResourceBundle jobBundle =ResourceBundle.getBundle(JobsResource.class.getName(), owner.m_locale);

			if(isBaseline){
				int ddlstatus;
				boolean ddlok;
				boolean ddlrunning;
				String ddlAvailable = "";

				while(result.next()){
					statusCode = result.getInt("status");
					// Bucket codes not listed in getBucketJobStatusString give null. The cell then
					// stays null rather than taking a display string.
					jobStatus =getBucketJobStatusString(statusCode);

					if(jobStatus != null)
						jobStatus =CMUIUtils.getDisplayString(jobBundle, jobStatus);

					// -5 succeeded, -2 running
					ddlstatus = result.getInt("ddl_status");
					// A DDL status of -5 shows as generated and -2 as being generated. Any other
					// value, including 0 from a NULL column, shows as not generated.
					ddlok = -5 == ddlstatus;
					ddlrunning = -2 == ddlstatus;
					ddlAvailable = "NOT_GENERATED";

					if (ddlok)
						ddlAvailable = "GENERATED";
					else if (ddlrunning)
						ddlAvailable = "BEING_GENERATED";

					// Each baseline row holds, in order: version, object count, creation
					// Timestamp, timezone region, job status text, execution id, status code, DDL
					// text and DDL status code. This order must match the column ids from
					// SpecListDescriptors.getVersionColIdsFor, because cells are read by index.
					ddlAvailable = CMUIUtils.getDisplayString(cmBundle, ddlAvailable);

					// here get object counts for the baseline
					m_rows.add(new Object[]{result.getString("version"), 
							String.valueOf(result.getInt("version_object_count")), 
							result.getTimestamp("creation_time"), 
							result.getString("timezone_region"),
							jobStatus, result.getString("execution_id"), String.valueOf(statusCode), ddlAvailable, String.valueOf(ddlstatus)});
				}

			}
			else{
				// Comparison rows come back one per version and object state, ordered by version
				// descending. Counts are gathered here until the version number changes, so each
				// version becomes one table row. For example, rows (3, state 1, cnt 2), (3, state
				// 3, cnt 5), (2, state 4, cnt 1) give version 3 with left 2, same 5, total 7, then
				// version 2 with diff 1.
				int prevVersion =-1;
				int currentVersion =-1;
				int state =-1;
				int left =0,right =0,same =0,diff =0;
				Timestamp creationTime =null;
				String timezoneInfo =null;
				executionId =null;

				statusCode = -999;
				while(result.next()){
					currentVersion =result.getInt("version");

					// add row when version changes
					if(currentVersion != prevVersion && prevVersion > 0){
						// A row is flushed only when the version changes and a previous version
						// exists. The guard on prevVersion skips the first result row, where
						// nothing has been counted yet.
						m_rows.add(new Object[]{String.valueOf(prevVersion), 
								String.valueOf(left), 
								String.valueOf(right), 
								String.valueOf(same), 
								String.valueOf(diff), 
								String.valueOf(left + right + same + diff), 
								creationTime, timezoneInfo, jobStatus, executionId, String.valueOf(statusCode)});
						// Counters must be cleared after each flush, or the next version would
						// carry over the state counts of the previous one.
						left =0;right =0;same =0;diff =0;//reset
					}

					statusCode = result.getInt("status");
					jobStatus =getBucketJobStatusString(statusCode);

					if(jobStatus != null)
						jobStatus =CMUIUtils.getDisplayString(jobBundle, jobStatus);

					executionId = result.getString("execution_id");

					// get values
					state =result.getInt("state");
					// For a version with no objects, the outer join yields a single row with a
					// NULL state. getInt returns 0 for SQL NULL, so no counter is set and the
					// version shows all zeros.
					creationTime =result.getTimestamp("creation_time");
					timezoneInfo =result.getString("timezone_region");

					// states: 1 left only, 2 right only, 3 same, 4 different
					if(state == 1)
						left =result.getInt("cnt");
					else if(state == 2)
						right =result.getInt("cnt");
					else if(state == 3)
						same =result.getInt("cnt");
					else if(state == 4)
						diff =result.getInt("cnt");

					prevVersion =currentVersion;
				}

				// add the last row
				if(prevVersion > 0){
					// The loop only flushes on a version change, so the last version gathered is
					// added here. An empty result leaves prevVersion at -1 and adds nothing.
					m_rows.add(new Object[]{String.valueOf(prevVersion), 
							String.valueOf(left), 
							String.valueOf(right), 
							String.valueOf(same), 
							String.valueOf(diff), 
							String.valueOf(left + right + same + diff), 
							creationTime, timezoneInfo, jobStatus, executionId, String.valueOf(statusCode)});
				}
			}
		}
		catch(SQLException ex)
		{
			throw ex;
		}
		finally
		{			
			JDBCUtil.close(repConn, stmt, result); 
		}
	
	}
	
	
	/**
	 * Return the datatype of the column at the specified index
	 *
	 * @param columnIndex Index of the column whose datatype is being queried.
	 * @return int datatype of the column being queried
	 */
	public int getColumnType(int columnIndex){
		return m_columnTypes[columnIndex];
	}

	/**
	 * Gets columnNames attribute of the VersionsTwoDS object
	 *
	 * @return The columnNames value
	 */
	public String[] getColumnNames(){
		return m_columnNames;
	}

	/**
	 * Gets columnIds attribute of the VersionsTwoDS object
	 *
	 * @return The columnIds value
	 */
	public String[] getColumnIds(){
		return m_columnIds;
	}

	/**
	 * Gets columnIdx attribute of the VersionsTwoDS object
	 *
	 * @param id Description of the Parameter
	 * @return The columnIdx value
	 */
	public int getColumnIdx(String id) {
		// Ids are matched exactly and case-sensitively; an unknown id gives -1.
		if(id == null || id.equals("") || m_columnIds == null)
			return -1;

		for(int i = 0; i < m_columnIds.length; i++){
			if(m_columnIds[i].equals(id))
				return i;
		}
		return -1; 
	}

	/**
	 * Gets versionAtTableRow attribute of the VersionsTwoDS object
	 *
	 * @param rowIndex Description of the Parameter
	 * @return The versionAtTableRow value
	 */
	public int getVersionAtTableRow(int rowIndex) {
		int version =-1;
		try{
			// A missing row or missing VERSION column gives a null cell, and
			// Integer.parseInt(null) throws NumberFormatException. Both cases therefore return -1.
			version =Integer.parseInt((String)getDataAt(rowIndex, getColumnIdx("VERSION")));		
		}
		catch(NumberFormatException ex){}
		return version;
	}

	/**
	 * Gets the columnCount attribute of the SimpleTableModelImpl object
	 *
	 * @return The columnCount value
	 */
	public int getColumnCount(){
		return m_columnNames.length;
	}


	/**
	 * Gets columnSortingStatus attribute of the SimpleTableModelImpl object
	 *
	 * @param columnIndex Description of the Parameter
	 * @return The columnSortingStatus value
	 */
	public int getColumnSortingStatus(int columnIndex){
		return m_sortingStatus[columnIndex];
	}


	/**
	 * Description of the Method
	 *
	 * @param columnIndex Description of the Parameter
	 * @param ascending Description of the Parameter
	 */
	public void sort(int columnIndex, boolean ascending){
		// Sorting again on the already-sorted column reverses the rows instead of re-sorting them.
		// This relies on m_rows still being in that column's order.
		if(columnIndex == m_sortedColumnIndex)
		{
			if(m_sortedColumnAscending == ascending)
			{
				// Table already sorted in this order -> do nothing
				return;
			}

			// just reverse the table
			Collections.reverse(m_rows);
		}
		else
		{
			// sort the table using the appropriate column comparator 
			m_columnComparator[columnIndex].setAscending(ascending);
			// Each comparator is built with its column index, so m_columnComparator must stay
			// parallel to m_columnIds.
			Collections.sort(m_rows, m_columnComparator[columnIndex]);
		}

		setSortState(columnIndex, ascending);
	}


	/**
	 * Sets the sortState attribute of the SimpleTableModelImpl object
	 *
	 * @param columnIndex The new sortState value
	 * @param ascending The new sortState value
	 */
	public void setSortState(int columnIndex, boolean ascending){
		 m_sortedColumnIndex = columnIndex;
		 m_sortedColumnAscending = ascending;
		int n = m_sortingStatus.length;
		
		for(int i = 0; i < n; ++i ){
			 m_sortingStatus[i] = 1;
		}
		
		// 2 = ascending, 3 = descending
		m_sortingStatus[columnIndex] = ascending ? 2
												 : 3;
	}


	
	/* (non-Javadoc)
	 * @see oracle.sysman.emSDK.data.TwoDDataSource#getRowCount()
	 */
	public int getRowCount()
	{
		// Before populate runs, the table reports zero rows.
		return m_rows == null ? 0 : m_rows.size();
	}

	
	/* (non-Javadoc)
	 * @see oracle.sysman.emSDK.data.TwoDDataSource#getDataAt(int, int)
	 */
	public Object getDataAt(int rowIndex, int columnIndex)
	{
		Object data;

		// Timestamps are stored raw so they can be sorted. They are formatted here, per cell,
		// using the TIMEZONE_REGION value of the same row, so that column must stay in the row
		// even though it is hidden.
		if((data = CMUIUtils.getSafeDataAt(m_rows, rowIndex, columnIndex)) == null)
		{
			return null;
		}
		else if(data instanceof Date)
		{
			// get time zone region and convert time
			String tzRegion = (String)getDataAt(rowIndex, getColumnIdx("TIMEZONE_REGION"));
			return CMUIUtils.getFormattedReposUTCWithTZ((Date)data, tzRegion, owner.m_request.getLocale());
		}
		else if(data instanceof Link)
		{
			// Link cells render as their trimmed text. All other non-date values render as their
			// trimmed string form.
			return ((Link)data).getText().trim();
		}
		else
		{
			return data.toString().trim();
		}
	}



}// end VersionsTwoDS (INNER CLASS)

/* ********************************************
 * 			inner class versions UITableModel
 * ********************************************
 */
static class VersionsTableUI extends SimpleTableUIDataSource
{
	private final SpecDef owner;
	private int[] m_columnAligns = null;

	/**
	 * Constructor
	 * 
	 * @param owner the owning scope definition
	 * @param dataSrc the versions data source
	 */
	public VersionsTableUI(SpecDef owner, TwoDDataSource dataSrc){
		super(dataSrc);
		this.owner = owner;
		// The alignments are indexed by column position and must line up with the column ids for
		// the same spec type.
		m_columnAligns = SpecListDescriptors.getVersionColAlgnsFor(owner.m_specType); 
		// Rendering starts at the first row. setSelectedIndex adds this offset when computing the
		// unblocked index.
		this.setIndexOfFirstVisibleRow(0);
	}


	/**
	 * gets the columnAlignement attribute of the AnnotTableModelImpl object
	 *
	 * @param columnIndex PARAM
	 * @return The columnAlignement value
	 */
	public int getColumnAlignment(int columnIndex)
	{
		return m_columnAligns[columnIndex];
	}


	/**
	 * Method override, used to dispatch rendering requests from the Table renderer to all the specific methods  
	 *
	 * @param rowIndex PARAM DESC
	 * @param columnIndex PARAM DESC
	 * @return RETURNS
	 */
	public String getUrlAt(int rowIndex, int columnIndex){
		return CMUIUtils.isBaselineType(owner.m_specType) ? getUrlAtForBaseline(rowIndex, columnIndex)
				: getUrlAtForComparison(rowIndex, columnIndex);
	}


	/**
	 * Method that handles requests for links by the CellRenderer for comparison obj
	 *
	 * @param r PARAM DESC
	 * @param c PARAM DESC
	 * @return the link URL, or null if no link should be rendered
	 */
	public String getUrlAtForComparison(int r, int c){
		VersionsTwoDS data = (VersionsTwoDS)twoDDataSource;

		String columnIds[] = null;
		String execId = null;

		if(data != null){
			columnIds = data.getColumnIds();
			execId = (String)data.getDataAt(r, getColumnIdx("EXECUTION_ID"));
		}

		if(columnIds != null && columnIds.length > c){
			String showOption = null;
			
			// Only the VERSION column gets show option 4 with the filterResults parameter. Any
			// other id leaves code at -1, so no option is passed.
			int code = -1;
			if("VERSION".equals(columnIds[c]))
				code = 4;
			
			// A running version job yields no link even on the VERSION column.
			if(code != -1)
				showOption = String.valueOf(code);

			if(showOption != null)
				return isVersionJobRunning(r) ? null : ParamUtil.appendParams(CMLinkUtils.getCMObjectListURL(owner.m_context, owner.m_guid, String.valueOf(getVersionAtTableRow(r)), 
						owner.m_specType, owner.m_container, null, null, null, null, null, showOption, "filterResults"), 
						"name,specGuid,target,type", owner.m_request);
			
			else if("JOB_STATUS".equals(columnIds[c]))
				return CMLinkUtils.getCMJobExecStatusURL(owner.m_context, execId);
		}

		// Columns other than VERSION and JOB_STATUS, and out-of-range column indexes, fall back to
		// the unfiltered object list link.
		return	isVersionJobRunning(r) ? null :
			ParamUtil.appendParams(CMLinkUtils.getCMObjectListURL(owner.m_context, owner.m_guid, 
					String.valueOf(getVersionAtTableRow(r)), owner.m_specType, owner.m_container, null), 
					"name,specGuid,target,type", owner.m_request);
	}


	/**
	 * Method that handles requests for links by the CellRenderer, for baseline objects. 
	 *
	 * @param rowIndex PARAM DESC
	 * @param columnIndex PARAM DESC
	 * @return the link URL, or null if no link should be rendered
	 */
	public String getUrlAtForBaseline(int rowIndex, int columnIndex){
		VersionsTwoDS data = (VersionsTwoDS)twoDDataSource;
		String columnIds[] = null;
		String execId = null;
		String ddlstatus = null;
		
		if(data != null){
			columnIds = data.getColumnIds();
			execId = (String)data.getDataAt(rowIndex, getColumnIdx("EXECUTION_ID"));
			ddlstatus = (String)data.getDataAt(rowIndex, getColumnIdx("DDL_STATUS"));
		}

		if(columnIds != null && columnIds.length > columnIndex){
			// The else below binds to the inner DDL test. A DDL cell links to the generated DDL
			// only when its hidden DDL_STATUS is "-5"; otherwise the cell has no link. JOB_STATUS
			// always links to the job execution, regardless of running state.
			if("JOB_STATUS".equals(columnIds[columnIndex]))
				return CMLinkUtils.getCMJobExecStatusURL(owner.m_context, execId);
			else if("DDL".equals(columnIds[columnIndex]) )
				if( String.valueOf(-5).equals(ddlstatus) )
					return ParamUtil.appendParams(CMLinkUtils.getShowVersionDDLURL(owner.m_context, owner.m_specGuid, owner.m_guid, owner.m_name, String.valueOf(getVersionAtTableRow(rowIndex))), "target,type,specType,cmCtxType", owner.m_request); 
				else 
				{
					return null;
				}
		}

		// All other columns link to the object list for that row's version, except while the
		// version's job is running.
		return	isVersionJobRunning(rowIndex) ? null :
			ParamUtil.appendParams(CMLinkUtils.getCMObjectListURL(owner.m_context, owner.m_guid, 
					String.valueOf(getVersionAtTableRow(rowIndex)), owner.m_specType, owner.m_container, null), 
					"name,specGuid,target,type", owner.m_request);
	}

	/** Checks if a version job is running
	 **@param rowIndex the row index
	 **/
	private boolean isVersionJobRunning(int rowIndex){
		// Any failure counts as running, which suppresses the link. This covers no data source, no
		// STATUS_CODE column, or a status that does not parse. Rows without a job store "0" from
		// the NULL bucket, so they are not treated as running.
		VersionsTwoDS data = (VersionsTwoDS)twoDDataSource;

		if(data != null){
			try{
				String statusCode = (String)data.getDataAt(rowIndex, getColumnIdx("STATUS_CODE"));
				return Integer.parseInt(statusCode) == -2; 
			}
			catch(Exception ex){}
		}
		// This is reached only when there is no data source.
		return true;
	}

	/** Returns the column index for a given column identifier 
	 **@param id the column identifier
	 **/
	public int getColumnIdx(String id) {
		return ((VersionsTwoDS)getTwoDDataSource()).getColumnIdx(id);
	}


	/** Returns the version which is located at a given row of the versions table 
	 **@param rowIndex the row index of the target version 
	 **@return the version number at that row location 
	 **/
	public int getVersionAtTableRow(int rowIndex){
		return ((VersionsTwoDS)getTwoDDataSource()).getVersionAtTableRow(rowIndex);
	}


	/* (non-Javadoc)
	 * @see oracle.sysman.emSDK.data.TableUIDataSource#getFormValueName(int)
	 */
	public String getFormValueName(int columnIndex)
	{
		String[] columnIds = ((VersionsTwoDS)twoDDataSource).getColumnIds();

		if(columnIds != null && columnIndex >= 0 && columnIndex < columnIds.length){
			return columnIds[columnIndex] ;
		}

		return null;
	}


	/* (non-Javadoc)
	 * @see oracle.sysman.emSDK.data.TableUIDataSource#isColumnHidden(int)
	 */
	public boolean isColumnHidden(int columnIndex)
	{
		String[] columnIds = ((VersionsTwoDS)twoDDataSource).getColumnIds();

		// These columns stay in the rows because links, date formatting and running checks read
		// them by id. They are only hidden from display.
		return columnIds != null && 
		( "STATUS_CODE".equals(columnIds[columnIndex]) || 
				"DDL_STATUS".equals(columnIds[columnIndex]) || 
				"TIMEZONE_REGION".equals(columnIds[columnIndex]) ||
				"TOTAL".equals(columnIds[columnIndex]) );
	}
}// end VersionsTableUI (INNER CLASS)


}
