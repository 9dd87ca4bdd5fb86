/*
 * Captures one version of a change-management baseline. It reads schema object definitions,
 * grants, tablespace quotas, proxy rights, consumer groups and comment dependents from a source
 * database and records them in a repository through MGMT_CM PL/SQL calls. process() first asks the
 * repository for the next version number. Version 1 is captured in full; any later version is
 * compared against version-1, and only removals, additions and changed entries are recorded.
 * Definitions are fetched as XML with DBMS_METADATA, hashed from their generated DDL, and
 * deflate-compressed into BLOB locators the repository returns. Callable statements are prepared
 * lazily, reused for every row, and all closed in process()'s finally block, while m_blHashMap
 * carries previous-version hashes between the incremental methods and reportParseResult.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.zip.DeflaterOutputStream;

import javax.servlet.ServletContext;

import oracle.jdbc.OracleCallableStatement;
import oracle.sql.BLOB;
import oracle.sql.CLOB;
import oracle.sql.RAW;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecListDescriptors;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class CMCaptureProcessor
        extends CMProcessor
        implements Runnable {
  /**
   * Direction value placed in the third column of the proxy grant query for rows read from the
   * client side of proxy_users. It is stored with each proxy grant as its flag.
   */
  public static final int PROXY_USER = 1;

  /**
   * Direction value for the reverse rows of the proxy grant query, where the proxy column is
   * reported as the grantee and the client as the other party, so one proxy_users row can yield
   * two grants.
   */
  public static final int PROXIED_FOR_USER = 2;
  /**
   * Connection to the database being captured. DBMS_METADATA blocks, dictionary queries and the
   * schema temporary table all run here. Baseline rows are written through getReposConnection()
   * instead, and many methods cast this connection to EMConnection, so the constructor argument
   * has to be one.
   */
  private Connection m_srcConn;
  /**
   * Hash values of the previous version's entries for the type or schema being compared. It is
   * replaced before each comparison and drained by reportParseResult when a current entry matches;
   * whatever remains afterwards is removed from the new version.
   */
  private HashMap m_blHashMap = null;
  /**
   * Set by initSchemasGTT either to the parenthesized quoted schema list itself or to a subquery
   * over MGMT$CM_SCHEMAS_GTT when more than 100 schemas are given. It stays null when no schema
   * list is in scope, and every IN/NOT IN schema predicate below is then skipped.
   */
  private String m_mdSchemaList = null;
  /**
   * Becomes true once the dependent-capture decision is made, either by getIncDependent or by
   * bulkCapture meeting a table or view type. After that, getIncDependent returns m_incDependent
   * without looking at the type list again.
   */
  private boolean m_setIncDependent = false;
  private boolean m_incDependent = false;

  /**
   * Repository function returning the baseline's scope specification, handed to the base class
   * through getSSIDCall. In this and the other MGMT_CM calls, hextoraw turns the hex-string
   * baseline id bound by getCMObjectID into a RAW.
   */
  private static final String s_SSIDCall =
    "begin ? := mgmt_cm.get_baseline_scope_spec(hextoraw(?)); end;";

  /**
   * Function that creates the next version of the baseline and returns its number at position 1.
   * process() treats the value 1 as the first capture and any other value as incremental.
   */
  private static final String s_addBaselineVersion =
    "begin ? := mgmt_cm.add_baseline_version(hextoraw(?)); end;";

  /**
   * Function form of the add call. Its return value at position 1 is a BLOB locator, which
   * updateOrAddOneClob fills with the compressed XML after execute. Positions 2 to 8 take baseline
   * id, type, owner, name, version, DDL time and hash.
   */
  private static final String s_addBlobToBaseline =
    "begin ? := MGMT_CM.ADD_OBJ_TO_BASELINE (hextoraw(?),?,?,?,?,?,?); end; ";

  /**
   * Procedure form with eight inputs and no returned locator, prepared only through getInsDefStmt.
   */
  private static final String s_addObjToBaseline =
    "begin MGMT_CM.ADD_OBJ_TO_BASELINE (hextoraw(?),?,?,?,?,?,?,?); end; ";

  /**
   * Nine inputs, bound in this order by updateOrAddObjGrantDefinition: baseline id, grantee,
   * owner, object, column, grantor, privilege, flag and version.
   */
  private static final String s_addObjGrantToBaseline =
    "begin MGMT_CM.ADD_OBJGRANT_TO_BASELINE (hextoraw(?),?,?,?,?,?,?,?,?); end; ";

  /**
   * This and the next four calls take five inputs each: baseline id, grantee, the granted item
   * (privilege, role, tablespace, proxy user or consumer group), a flag or byte count, and the
   * version.
   */
  private static final String s_addSysGrantToBaseline =
    "begin MGMT_CM.ADD_SYSGRANT_TO_BASELINE (hextoraw(?),?,?,?,?); end; ";

  private static final String s_addRoleGrantToBaseline =
    "begin MGMT_CM.ADD_ROLEGRANT_TO_BASELINE (hextoraw(?),?,?,?,?); end; ";

  private static final String s_addQuotaGrantToBaseline =
    "begin MGMT_CM.ADD_QUOTAGRANT_TO_BASELINE (hextoraw(?),?,?,?,?); end; ";

  private static final String s_addProxyGrantToBaseline =
    "begin MGMT_CM.ADD_PROXYGRANT_TO_BASELINE (hextoraw(?),?,?,?,?); end; ";

  private static final String s_addConsGroupToBaseline =
    "begin MGMT_CM.ADD_CONS_GRP_TO_BASELINE (hextoraw(?),?,?,?,?); end; ";

  /**
   * Returns a BLOB locator like the object add call. updateOrAddOneDependentClob binds object type
   * at 3, owner, name, dependent type, hash and version, and reportParseResult supplies dependent
   * type 1 and object type -1.
   */
  private static final String s_addDependentToBaseline =
    "begin ? := MGMT_CM.ADD_DEPENDENT_TO_BASELINE (hextoraw(?),?,?,?,?,?,?); end; ";

  /**
   * Returns the previous version's schema objects as a ref cursor in out parameter 3.
   * captureAddnlVersion reads type, schema, name and DDL timestamp from its columns 1 to 4.
   */
  private static final String s_getBLObjs =
    "begin MGMT_CM.GET_BASELINE_VERSION_SCHEMAOBJ(hextoraw(?), ?, ?); end;";

  /**
   * Marks a previous-version hash as still present in the source, so the leftover sweep after the
   * fetch does not remove it.
   */
  private void removeHashKey(String dbHashKey) {
    m_blHashMap.remove(dbHashKey);
  }

  /**
   * Pins the decision so later getIncDependent calls skip the type-list check. bulkCapture calls
   * it only with true.
   */
  private void setIncDependent(boolean incDependent) {
    m_incDependent = incDependent;
    m_setIncDependent = true;
  }

  /**
   * Decides once whether comment dependents are captured. The answer is true only with include-all
   * mode or a schema list, on a 9.2 or later source, and with a type list naming a table, view or
   * materialized view. Example: the type list ('INDEX', 'VIEW') yields true at the second token. A
   * decision already made by bulkCapture is returned unchanged.
   */
  private boolean getIncDependent() {
    if(!m_setIncDependent) {
      m_setIncDependent = true;
      if(((getIncludeAllMode()) ||
              (getSchemaList() != null)) &&
               (((EMConnection)m_srcConn).isVersionEqualOrHigher("9.2"))) {
        String typeList = getTypeList();
        if(typeList != null) {
          // Strips the enclosing parentheses, e.g. ('INDEX', 'VIEW') becomes 'INDEX', 'VIEW'. The
          // list is assumed to be wrapped this way.
          typeList = typeList.substring(1,typeList.length()-1);
          StringTokenizer tokenizer = new StringTokenizer(typeList,",");
          String oneType = null;
          // The token count is taken before the loop so nextToken is called exactly that many
          // times.
          int tpCount = tokenizer.countTokens();
          for (int i=0;i < tpCount;i++)
          {
            oneType = tokenizer.nextToken().trim();
            // Drops the surrounding single quotes after trimming, so 'VIEW' becomes VIEW.
            oneType = oneType.substring(1,oneType.length()-1);
            // A substring search in the quoted list, so VIEW matches inside both 'VIEW' and
            // 'MATERIALIZED VIEW'. The first hit ends the loop.
            if(("'TABLE', 'VIEW', 'MATERIALIZED VIEW'").indexOf(oneType)!=-1) {
              m_incDependent = true;
              break;
            }
          }
        }
      }
    }
    return m_incDependent;
  }

  /**
   * Source-side DBMS_METADATA blocks, each prepared on first use by its getter and closed at the
   * end of process().
   */
  OracleCallableStatement m_clobStmt = null;
  OracleCallableStatement m_depClobStmt = null;
  OracleCallableStatement m_nonSchemaClobStmt = null;
  OracleCallableStatement m_901PkgSpecClobStmt = null;
  OracleCallableStatement m_901PkgBodyClobStmt = null;

  /**
   * Binds the metadata type name at 1, the object name at 2 and the schema at 3, and returns the
   * XML at out 4, fetched into a temporary CLOB that the block creates. getOneSchemaObjXML uses it
   * for every type except materialized view logs and 9.0 package parts.
   */
  private OracleCallableStatement getClobStmt()
          throws SQLException {
    if(m_clobStmt == null)
      m_clobStmt = (OracleCallableStatement)m_srcConn.prepareCall("declare " +
              "l_clob clob:=null; " +
              "l_handle NUMBER; " +
              "begin " +
              "dbms_lob.createtemporary(l_clob, TRUE, dbms_lob.CALL); " +
              "l_handle := dbms_metadata.open(?); " +
              "dbms_metadata.set_filter( l_handle, 'NAME', ?); " +
              "dbms_metadata.set_filter( l_handle, 'SCHEMA', ?); " +
              "dbms_metadata.fetch_clob(l_handle, l_clob); " +
              "? := l_clob; " +
              "dbms_metadata.close( l_handle ); " +
              "end; ");
    return m_clobStmt;
  }


  /**
   * Same parameter layout, but it filters on the base object's name and schema. getOneSchemaObjXML
   * uses it for type 12, which is looked up through its master table.
   */
  private OracleCallableStatement getDepClobStmt()
          throws SQLException {
    if(m_depClobStmt == null)
      m_depClobStmt = (OracleCallableStatement)m_srcConn.prepareCall("declare " +
              "l_clob clob:=null; " +
              "l_handle NUMBER; " +
              "begin " +
              "dbms_lob.createtemporary(l_clob, TRUE, dbms_lob.CALL); " +
              "l_handle := dbms_metadata.open(?); " +
              "dbms_metadata.set_filter( l_handle, 'BASE_OBJECT_NAME', ?); " +
              "dbms_metadata.set_filter( l_handle, 'BASE_OBJECT_SCHEMA', ?); " +
              "dbms_metadata.fetch_clob(l_handle, l_clob); " +
              "? := l_clob; " +
              "dbms_metadata.close( l_handle ); " +
              "end; ");
    return m_depClobStmt;
  }


  /**
   * Filters by name only, with no schema filter, and returns the CLOB at out parameter 3.
   */
  private OracleCallableStatement getNonSchemaClobStmt()
          throws SQLException {
    if(m_nonSchemaClobStmt == null)
      m_nonSchemaClobStmt = (OracleCallableStatement)m_srcConn.prepareCall("declare " +
              "l_clob clob:=null; " +
              "l_handle NUMBER; " +
              "begin " +
              "dbms_lob.createtemporary(l_clob, TRUE, dbms_lob.CALL); " +
              "l_handle := dbms_metadata.open(?); " +
              "dbms_metadata.set_filter( l_handle, 'NAME', ?); " +
              "dbms_metadata.fetch_clob(l_handle, l_clob); " +
              "? := l_clob; " +
              "dbms_metadata.close( l_handle ); " +
              "end; ");
    return m_nonSchemaClobStmt;
  }

  /**
   * For a 9.0 source, where package specs are requested as PACKAGE with the BODY filter set to
   * false.
   */
  private OracleCallableStatement get901PkgSpecClobStmt()
          throws SQLException {
    if(m_901PkgSpecClobStmt == null)
      m_901PkgSpecClobStmt = (OracleCallableStatement)m_srcConn.prepareCall("declare " +
              "l_clob clob:=null; " +
              "l_handle NUMBER; " +
              "begin " +
              "dbms_lob.createtemporary(l_clob, TRUE, dbms_lob.CALL); " +
              "l_handle := dbms_metadata.open(?); " +
              "dbms_metadata.set_filter( l_handle, 'NAME', ?); " +
              "dbms_metadata.set_filter( l_handle, 'SCHEMA', ?); " +
              "dbms_metadata.set_filter( l_handle, 'BODY', FALSE ); " +
              "dbms_metadata.fetch_clob(l_handle, l_clob); " +
              "? := l_clob; " +
              "dbms_metadata.close( l_handle ); " +
              "end; ");
    return m_901PkgSpecClobStmt;
  }

  /**
   * The body counterpart for a 9.0 source, requested as PACKAGE with the SPECIFICATION filter set
   * to false.
   */
  private OracleCallableStatement get901PkgBodyClobStmt()
          throws SQLException {
    if(m_901PkgBodyClobStmt == null)
      m_901PkgBodyClobStmt = (OracleCallableStatement)m_srcConn.prepareCall("declare " +
              "l_clob clob:=null; " +
              "l_handle NUMBER; " +
              "begin " +
              "dbms_lob.createtemporary(l_clob, TRUE, dbms_lob.CALL); " +
              "l_handle := dbms_metadata.open(?); " +
              "dbms_metadata.set_filter( l_handle, 'NAME', ?); " +
              "dbms_metadata.set_filter( l_handle, 'SCHEMA', ?); " +
              "dbms_metadata.set_filter( l_handle, 'SPECIFICATION', FALSE ); " +
              "dbms_metadata.fetch_clob(l_handle, l_clob); " +
              "? := l_clob; " +
              "dbms_metadata.close( l_handle ); " +
              "end; ");
    return m_901PkgBodyClobStmt;
  }

  /**
   * Repository-side statements. Each is prepared once through its getter on getReposConnection()
   * and reused for every row, with parameters cleared before each use; process() closes them all.
   */
  OracleCallableStatement m_insDefStmt = null;
  OracleCallableStatement m_remObjStmt = null;
  OracleCallableStatement m_remNSObjStmt = null;
  OracleCallableStatement m_remMVLogStmt = null;
  OracleCallableStatement m_insObjGrantStmt = null;
  OracleCallableStatement m_remObjGrantStmt = null;
  OracleCallableStatement m_insSysGrantStmt = null;
  OracleCallableStatement m_remSysGrantStmt = null;
  OracleCallableStatement m_insRoleGrantStmt = null;
  OracleCallableStatement m_remRoleGrantStmt = null;
  OracleCallableStatement m_insQuotaGrantStmt = null;
  OracleCallableStatement m_remQuotaGrantStmt = null;
  OracleCallableStatement m_insProxyGrantStmt = null;
  OracleCallableStatement m_remProxyGrantStmt = null;
  OracleCallableStatement m_insConsGroupStmt = null;
  OracleCallableStatement m_remConsGroupStmt = null;
  OracleCallableStatement m_insDefDependentStmt = null;
  OracleCallableStatement m_remDependentStmt = null;
  OracleCallableStatement m_insBlobStmt = null;

  /**
   * Prepared on the repository connection; the returned locator belongs to the current transaction
   * there.
   */
  private OracleCallableStatement getInsBlobStmt()
          throws SQLException {
    if(m_insBlobStmt == null)
      m_insBlobStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_addBlobToBaseline);
    return m_insBlobStmt;
  }

  private OracleCallableStatement getInsDefStmt()
          throws SQLException {
    if(m_insDefStmt == null)
      m_insDefStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_addObjToBaseline);
    return m_insDefStmt;
  }

  private OracleCallableStatement getInsObjGrantStmt()
          throws SQLException {
    if(m_insObjGrantStmt == null)
      m_insObjGrantStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_addObjGrantToBaseline);
    return m_insObjGrantStmt;
  }

  private OracleCallableStatement getInsSysGrantStmt()
          throws SQLException {
    if(m_insSysGrantStmt == null)
      m_insSysGrantStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_addSysGrantToBaseline);
    return m_insSysGrantStmt;
  }

  private OracleCallableStatement getInsRoleGrantStmt()
          throws SQLException {
    if(m_insRoleGrantStmt == null)
      m_insRoleGrantStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_addRoleGrantToBaseline);
    return m_insRoleGrantStmt;
  }

  private OracleCallableStatement getInsQuotaGrantStmt()
          throws SQLException {
    if(m_insQuotaGrantStmt == null)
      m_insQuotaGrantStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_addQuotaGrantToBaseline);
    return m_insQuotaGrantStmt;
  }

  private OracleCallableStatement getInsProxyGrantStmt()
          throws SQLException {
    if(m_insProxyGrantStmt == null)
      m_insProxyGrantStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_addProxyGrantToBaseline);
    return m_insProxyGrantStmt;
  }

  private OracleCallableStatement getInsConsGroupStmt()
          throws SQLException {
    if(m_insConsGroupStmt == null)
      m_insConsGroupStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_addConsGroupToBaseline);
    return m_insConsGroupStmt;
  }

  private OracleCallableStatement getInsDefDependentStmt()
          throws SQLException {
    if(m_insDefDependentStmt == null)
      m_insDefDependentStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_addDependentToBaseline);
    return m_insDefDependentStmt;
  }


  /**
   * Removal statements follow. Their SQL strings are defined near the end of the class and bind
   * the current version last, or third for dependents and logs.
   */
  private OracleCallableStatement getRemoveStmt()
          throws SQLException {
    if(m_remObjStmt == null)
      m_remObjStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_remObjFromBL);
    return m_remObjStmt;
  }

  private OracleCallableStatement getRemoveNSObjStmt()
          throws SQLException {
    if(m_remNSObjStmt == null)
      m_remNSObjStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_remNSObjFromBL);
    return m_remNSObjStmt;
  }


  private OracleCallableStatement getRemObjGrantStmt()
          throws SQLException {
    if(m_remObjGrantStmt == null)
      m_remObjGrantStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_remObjGrantFromBL);
    return m_remObjGrantStmt;
  }

  private OracleCallableStatement getRemSysGrantStmt()
          throws SQLException {
    if(m_remSysGrantStmt == null)
      m_remSysGrantStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_remSysGrantFromBL);
    return m_remSysGrantStmt;
  }

  private OracleCallableStatement getRemRoleGrantStmt()
          throws SQLException {
    if(m_remRoleGrantStmt == null)
      m_remRoleGrantStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_remRoleGrantFromBL);
    return m_remRoleGrantStmt;
  }

  private OracleCallableStatement getRemQuotaGrantStmt()
          throws SQLException {
    if(m_remQuotaGrantStmt == null)
      m_remQuotaGrantStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_remQuotaGrantFromBL);
    return m_remQuotaGrantStmt;
  }

  private OracleCallableStatement getRemProxyGrantStmt()
          throws SQLException {
    if(m_remProxyGrantStmt == null)
      m_remProxyGrantStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_remProxyGrantFromBL);
    return m_remProxyGrantStmt;
  }

  private OracleCallableStatement getRemConsGroupStmt()
          throws SQLException {
    if(m_remConsGroupStmt == null)
      m_remConsGroupStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_remConsGroupFromBL);
    return m_remConsGroupStmt;
  }

  private OracleCallableStatement getRemoveDependentStmt()
          throws SQLException {
    if(m_remDependentStmt == null)
      m_remDependentStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_remDependentFromBL);
    return m_remDependentStmt;
  }

  private OracleCallableStatement getRemoveMVLogStmt()
          throws SQLException {
    if(m_remMVLogStmt == null)
      m_remMVLogStmt = (OracleCallableStatement)getReposConnection()
              .prepareCall(s_remMVLogFromBL);
    return m_remMVLogStmt;
  }

  /**
   * Takes the baseline id as a RAW; the source connection is kept for every read from the captured
   * database.
   */
  public CMCaptureProcessor(RAW baselineID, Connection reposConn,Connection sourceConn) {
    super(baselineID,reposConn);
    m_srcConn = sourceConn;
  }

  /**
   * String-id form. The execution id is later recorded for the new version by setJobExecutionID.
   */
  public CMCaptureProcessor(String baselineID, String execID, Connection reposConn,Connection sourceConn) {
    super(baselineID, execID, reposConn);

    m_srcConn = sourceConn;
  }
  /**
   * Same as the string-id form, with a servlet context passed up to the base class.
   */
  public CMCaptureProcessor(String baselineID, String execID, Connection reposConn,Connection sourceConn,
                            ServletContext servletContext) {
    super(baselineID, execID, reposConn,servletContext);

    m_srcConn = sourceConn;
  }
  /**
   * Runnable entry point for running a capture on another thread. SQLExceptions are only printed,
   * so the thread ends without reporting failure to whoever started it, while unchecked exceptions
   * still escape.
   */
  public void run() {

    try {
      process();
    } catch(SQLException se) {
      se.printStackTrace();
    }
  }

  /**
   * The version row, execution id and capture date are committed before capture starts, so they
   * stay even if capture later fails. The rollback in finally undoes only repository work since
   * the last commit, and many capture steps commit as they go.
   */
  public void process()
          throws SQLException {
    super.process();
    OracleCallableStatement call = null;
    boolean committed = false;
    int version = -1;

    Connection repConn = getReposConnection();
    try {
      call = (OracleCallableStatement)repConn.prepareCall(s_addBaselineVersion);
      call.registerOutParameter(1, Types.NUMERIC);
      call.setString(2,getCMObjectID());
      call.execute();
      // The returned number drives everything below: 1 means a full capture, and any other value
      // means comparison against the version before it.
      version = call.getInt(1);
      setVersion(version);
      setJobExecutionID();
      setCaptureDate();
      repConn.commit();
      // Scope information is loaded here, before the schema list, type masks and modes are read by
      // the code below.
      getScopeSpecInfo();
      String schemaList = getSchemaList();
      if((schemaList)!= null) {
        // This has to run before either capture branch because it fills m_mdSchemaList, which
        // every schema predicate reads. It is skipped when there is no schema list, leaving
        // m_mdSchemaList null.
        initSchemasGTT((EMConnection)m_srcConn);
      }
      if(version == 1) {
        captureFirstBaselineVersion();
      } else
        captureAddnlBaselineVersion();
      repConn.commit();

      committed = true;
    } catch(final SQLException e) {
      e.printStackTrace();
      throw e;
    } catch(Exception e) {
      e.printStackTrace();
      SQLException se = new SQLException(e.toString());
      se.initCause(e);
      throw se;
    } finally {
      // committed is set only after the final commit, so any exception on the way leads to the
      // forced rollback.
      if(!committed) {
        JDBCUtil.forceTransactionRollback(repConn);
      }

      // cleanup drops the source temporary tables before the statements are closed. JDBCUtil.close
      // is called even for statements never prepared, which are still null.
      cleanup();
      JDBCUtil.close(call);
      closeClobStmts();
      JDBCUtil.close(m_clobStmt);
      JDBCUtil.close(m_depClobStmt);
      JDBCUtil.close(m_nonSchemaClobStmt);
      JDBCUtil.close(m_901PkgSpecClobStmt);
      JDBCUtil.close(m_901PkgBodyClobStmt);
      JDBCUtil.close(m_insDefStmt);
      JDBCUtil.close(m_insObjGrantStmt);
      JDBCUtil.close(m_insSysGrantStmt);
      JDBCUtil.close(m_insRoleGrantStmt);
      JDBCUtil.close(m_insQuotaGrantStmt);
      JDBCUtil.close(m_insProxyGrantStmt);
      JDBCUtil.close(m_insConsGroupStmt);
      JDBCUtil.close(m_insDefDependentStmt);
      JDBCUtil.close(m_remObjStmt);
      JDBCUtil.close(m_remNSObjStmt);
      JDBCUtil.close(m_remObjGrantStmt);
      JDBCUtil.close(m_remSysGrantStmt);
      JDBCUtil.close(m_remRoleGrantStmt);
      JDBCUtil.close(m_remQuotaGrantStmt);
      JDBCUtil.close(m_remProxyGrantStmt);
      JDBCUtil.close(m_remConsGroupStmt);
      JDBCUtil.close(m_remDependentStmt);
      JDBCUtil.close(m_remMVLogStmt);
      JDBCUtil.close(m_insBlobStmt);
    }
  }

  /**
   * Full capture for version 1. It records schema objects type by type, then materialized view
   * logs, grants, non-schema grants, comment dependents and object-mode objects, each group gated
   * by its own scope flag.
   */
  private void captureFirstBaselineVersion()
          throws SQLException, Exception {
    String schemaList = null;
    // Turns the scope into a schema predicate for DBMS_METADATA: IN the list for a chosen set, NOT
    // IN for include-all with exclusions, like '%' for include-all with no list, and null
    // otherwise, which leaves every type unfiltered by schema. Example: m_mdSchemaList ('HR') with
    // include-all off gives IN ('HR').
    if(m_mdSchemaList != null) {
      if(!getIncludeAllMode()) {
        schemaList = new StringBuffer().append("IN ").append(m_mdSchemaList).toString();
      } else {
        schemaList = new StringBuffer().append("NOT IN ").append(m_mdSchemaList).toString();
      }
    } else if(getIncludeAllMode()) {
      schemaList = " like '%' ";
    }

    int typemask = getTypemask();
    bulkCapture(schemaList,typemask);
    // Bit 12 (0x1000, i.e. 1<<12) selects materialized view logs, which bulkCapture skips and
    // captureMVLog fetches schema by schema.
    if((typemask&0x1000)>0){
      captureMVLog();
    }
    if(getGrantMode()) {
      captureFirstVersionObjectGrants();
      captureFirstVersionSystemGrants();
      captureFirstVersionRoleGrants();
    }
    // Quota, proxy and consumer-group grants are captured whenever any non-schema type is in
    // scope, whether or not grant mode is on.
    if(getNonSchemaTypemask()!=0) {
      captureFirstVersionQuotaGrants();
      captureFirstVersionProxyGrants();
      captureFirstVersionConsGroups();
    }
    // This runs after bulkCapture, which may already have turned dependents on when it met a table
    // or view type on a 9.2 or later source.
    if(getIncDependent())
      captureDependent();
    if(getObjectMode()) {
      captureFirstVersionObjectMode();
    }
    if(s_log.isDebugEnabled()) {
      s_log.debug(" >>> CaptureBaseline: Capture First Baseline Version Finished. ");
    }
  }

  /**
   * Incremental capture. Each part compares the source with version-1 and writes only what was
   * removed, added or changed, with schema objects compared last.
   */
  private void captureAddnlBaselineVersion()
          throws SQLException, Exception {
    int typemask = getTypemask();
    int nsTypemask = getNonSchemaTypemask();
    // Bits 10 (0x400, database links) and 11 (0x800, materialized views), numbered as in the
    // decode of s_getNonMtimeDBObjsSQL, are added to the non-schema mask so those types are
    // compared by hash. Example: typemask 0xC01 with a non-schema mask of 0 gives 0xC00.
    nsTypemask += (typemask&0x400)+(typemask&0x800);

    // In object mode this hash pass is skipped; captureAddnlVersion's second pass covers links,
    // materialized views and logs instead.
    if(!getObjectMode()) {
      if(nsTypemask != 0)
        captureAddnlNonSchemaVersion(nsTypemask);
    }
    if((typemask&0x1000)!= 0)
      captureAddnlMVLog();
    if(getGrantMode()) {
      captureAddnlObjGrantVersion();
      captureAddnlSysGrantVersion();
      captureAddnlRoleGrantVersion();
    }
    if(getNonSchemaTypemask() != 0) {
      captureAddnlQuotaGrantVersion();
      captureAddnlProxyGrantVersion();
      captureAddnlConsGroupVersion();
    }
    if(getIncDependent())
      captureAddnlDependentVersion();
    // Schema objects are compared whenever the scope selects objects; captureAddnlVersion checks
    // that itself.
    captureAddnlVersion();
  }

  /**
   * Captures each type whose bit is set in typemask bits 0 to 18. Each type gets a fresh
   * DBMS_METADATA handle with schema and type-specific filters; every definition is then parsed
   * and stored, and the repository is committed per type. Example: typemask 0x21 selects types 0
   * and 5.
   */
  private void bulkCapture(String schemaList, int typemask)
          throws SQLException, Exception {
    int i = 0;
    long starttime;
    // Without a schema list no type is treated as schema-scoped, and no schema filter is set
    // below.
    boolean isSchemaType = (schemaList != null);
    CMMDCommandHandler mdHandler = new CMMDCommandHandler(m_srcConn);
    mdHandler.setNLSDateFormat();
    if(typemask != 0) {
      String oneType = null;
      String adjustedType = null;
      for(i = 0;i <= 18;i++) {
        if((typemask&(1<<i)) != 0) {
          starttime = System.currentTimeMillis();
          oneType = intTypeToMDAPIType(i);
          adjustedType = oneType;
          // With a schema list, each type is asked whether it belongs to a schema; non-schema
          // types then get no schema filter.
          if(schemaList != null)

            isSchemaType = SpecListDescriptors.isSchemaType(i);

          // materialized view logs are captured separately by captureMVLog()
          if(i == 12){
            continue;
          }
          if(s_log.isDebugEnabled()) {
            s_log.debug(new StringBuffer().append(" >>> CaptureBaseline: bulkCapture obj type: ").
                append(oneType).toString());
          }

          // A stylesheet failure is only logged, and capture of the type continues.
          try {
            obtainXslDoc(i, false,false);
          } catch (Throwable t) {
            if(s_log.isDebugEnabled()) {
              s_log.debug(" >>> unable to obtainXsldoc ");

            }
          }

          boolean package901 = false;
          // On a 9.0 source, types 5 and 6 are both requested as PACKAGE, and a boolean filter
          // below keeps either the spec or the body.
          if(((i == 5) ||
              (i == 6)) &&
             (((EMConnection)m_srcConn).getDBVersion().startsWith("9.0"))) {
            adjustedType = "PACKAGE";
            package901 = true;
          }

          mdHandler.openNewHandleForType(adjustedType);
          int handle = mdHandler.getHandle();

          // Type-specific filters apply only when the type is schema-scoped and a schema predicate
          // exists.
          if(isSchemaType && (schemaList != null)) {
            mdHandler.setSchemaFilter(schemaList);
            // Type 1 is narrowed by ku$.type_num; a 9.2 source uses the list without 9.
            if(i == 1) {

              if(((EMConnection)m_srcConn).getDBVersion().startsWith("9.2")) {
                mdHandler.setFilter("CUSTOM_FILTER",
                        "ku$.type_num in (1, 2, 3, 4, 6, 7)");
              } else {
                mdHandler.setFilter("CUSTOM_FILTER",
                        "ku$.type_num in (1, 2, 3, 4, 6, 7, 9)");
              }
            }

            // Type 0 excludes the entry named _default_auditing_options_.
            if(i == 0) {
              mdHandler.setFilter("NAME_EXPR",
                      "!='_default_auditing_options_'");
            }

            // Before 10.2, type 5 entries with a database link name are filtered out.
            if((i == 5) &&
               (!((EMConnection)m_srcConn).isVersionEqualOrHigher("10.2"))) {
              mdHandler.setFilter("CUSTOM_FILTER",
                      "KU$.SCHEMA_OBJ.LINKNAME is NULL");
            }

            // Type 6 keeps only bodies (SPECIFICATION false) and type 5 keeps only specs (BODY
            // false).
            if(package901) {
              if(i == 6) {
                mdHandler.setBooleanFilter("SPECIFICATION",
                        false);
              } else {
                mdHandler.setBooleanFilter("BODY",
                        false);
              }
            }
          }
          // Type 6 skips setCount; every other type calls it before fetching.
          if(i == 6)
            ;
          else {
            mdHandler.setCount();
          }

          // Code 0 matches the reportParseResult case that stores each parsed definition as a new
          // entry of its type.
          fetchAndParseDefs(m_srcConn, handle, isSchemaType, oneType,
                            0);
          // Committing per type keeps the rows of finished types if a later type fails.
          getReposConnection().commit();
          if(s_log.isDebugEnabled()) {
            s_log.debug(new StringBuffer().append(
                " >>> CaptureBaseline: bulkCapture obj type: ").append(oneType).
                        append("Total time taken using wait model in ms is ").append(
                    String.
                    valueOf((System.currentTimeMillis() - (long)starttime)))
                        .toString());
          }

          // The first table, view or materialized view type on a 9.2 or later source turns
          // dependent capture on, before getIncDependent is consulted.
          if(((!m_setIncDependent) &&
              (("'TABLE', 'VIEW', 'MATERIALIZED VIEW'").indexOf(oneType)!=-1)) && (((EMConnection)m_srcConn).isVersionEqualOrHigher("9.2"))) {
            setIncDependent(true);
          }
        }
      }
    }
  }

  /**
   * Captures the objects named for object mode, fetching each one's XML separately through
   * updateOrAddObjDefinition.
   */
  private void captureFirstVersionObjectMode()
          throws SQLException, Exception {
    PreparedStatement objStmt = null;
    ResultSet objResult = null;
    try {
    String objsSQL = getObjectsSQL(false);
    objStmt = m_srcConn.prepareStatement(objsSQL);
      // Rows are fetched 500 at a time from the source.
      objStmt.setFetchSize(500);
      objResult = objStmt.executeQuery();

      int objType;
      String objOwner;
      String objName;
      Timestamp objLastDDL;
      String master;
      while ((objResult != null) && objResult.next())
      {
        objType = objResult.getInt(1);
        objOwner = objResult.getString(2);
        objName = objResult.getString(3);
        objLastDDL = objResult.getTimestamp(4);
        // Column 5 carries the master table only for type 12, whose XML is then looked up by that
        // master.
        master = (objType == 12) ? objResult.getString(5) : null;
        // Types 10, 11 and 12 are stored with no DDL time; later versions compare them by hash in
        // captureAddnlVersion's second pass.
        if ((objType == 10) || (objType == 11) || (objType == 12))
        {
          objLastDDL = null;
        }
        updateOrAddObjDefinition(objType, objOwner, objName, objLastDDL, null, null, master);
      }
    } finally {
      JDBCUtil.close(objResult);
      JDBCUtil.close(objStmt);
    }
  }

// =============================================================================
// C A P T U R E  F I R S T  V E R S I O N  G R A N T S  F U N C T I O N S
// =============================================================================
  private String getGranteeList() {
    // Builds a subquery of all user names, PUBLIC and all role names, keeping only those whose
    // kind, USER or ROLE, appears in getNonSchemaTypeList(). Every grant query below restricts its
    // grantee or client to this list.
    return new StringBuffer()
        .append("(SELECT object_name ")
        .append(" FROM (  SELECT 'USER' object_type, USERNAME object_name")
        .append(" FROM dba_users UNION ALL  SELECT 'USER' object_type, 'PUBLIC' object_name")
        .append(" FROM dual UNION ALL  SELECT 'ROLE' object_type, ROLE object_name")
        .append(" FROM dba_roles ) WHERE object_type IN ")
        .append(getNonSchemaTypeList()).append(")").toString();
  }

  private String getObjectGrantsSQL()
  {
    // Table and column privileges share one row shape: grantee, owner, object, column (null for
    // table privileges), grantor, privilege and a flag. The flag adds 1 for a grantable privilege
    // and 2 for a hierarchy privilege, so a grantable hierarchy grant gives 3; column privileges
    // carry only the grantable bit. UNION drops duplicate rows.
    return new StringBuffer().append("SELECT * FROM ( ")
      .append("select grantee, owner, table_name, null, grantor, privilege, decode (grantable, 'YES', 1, 0) + decode (hierarchy, 'HIE', 2, 0) from dba_tab_privs union ")
      .append("select grantee, owner, table_name, column_name, grantor, privilege, decode (grantable, 'YES', 1, 0) from dba_col_privs ")
      .append(" ) WHERE grantee IN ").append(getGranteeList()).toString();
  }

  private String getObjGrantOrderByList()
  {
    // Orders by grantee, privilege, grantor, owner, object, then column with nulls first. The
    // incremental pass hands rows in this order to compareObjSequences together with the
    // repository cursor.
    return " ORDER BY 1, 6, 5, 2, 3, 4 NULLS FIRST";
  }

  private String getSystemGrantsSQL()
  {
    // The flag is 1 when the privilege carries the admin option and 0 otherwise.
    return new StringBuffer().append("SELECT grantee, privilege, decode (admin_option, 'YES', 1, 0)")
      .append("FROM dba_sys_privs WHERE grantee IN ").append(getGranteeList()).toString();
  }

  private String getRoleGrantsSQL()
  {
    // Admin option adds 1 and default role adds 2, so a default role granted with admin option
    // gives 3.
    return new StringBuffer().append("SELECT grantee, granted_role, decode (admin_option, 'YES', 1, 0) + ").append("decode (default_role, 'YES', 2, 0) ")
      .append("FROM dba_role_privs WHERE grantee IN ").append(getGranteeList()).toString();
  }

  private String getQuotaGrantsSQL()
  {
    // The third column is a byte limit, read as a long instead of a flag.
    return new StringBuffer().append("SELECT username, tablespace_name, max_bytes ")
      .append("FROM dba_ts_quotas WHERE username IN ").append(getGranteeList()).toString();
  }

  private String getProxyGrantsSQL()
  {
    // Each proxy_users row can produce two rows: (client, proxy, 1) when the client is in scope
    // and (proxy, client, 2) when the proxy is. Example: with both in scope, client C and proxy P
    // give (C, P, 1) and (P, C, 2). UNION ALL keeps both rows.
    return new StringBuffer().append("SELECT client, proxy, ").append(CMCaptureProcessor.PROXY_USER).append(" ").append("FROM proxy_users ").append("WHERE client IN ").append(getGranteeList()).append(" UNION ALL ")
      .append("SELECT proxy, client, ").append(CMCaptureProcessor.PROXIED_FOR_USER).append(" ").append("FROM proxy_users ").append("WHERE proxy IN ").append(getGranteeList()).toString();
  }

  private String getConsGroupsSQL()
  {
    // Grant option adds 1 and initial group adds 2, so an initial group granted with grant option
    // gives 3.
    return new StringBuffer().append("SELECT grantee, granted_group, decode (grant_option, 'YES', 1, 0) + decode (initial_group, 'YES', 2, 0) ")
      .append("FROM dba_rsrc_consumer_group_privs WHERE grantee IN ").append(getGranteeList()).toString();
  }


  private String getSysRoleGrantOrderByList()
  {
    // Orders by grantee, then by granted item. It is shared by the system, role, quota, proxy and
    // consumer-group comparisons.
    return " ORDER BY 1, 2 ";
  }

  /**
   * Streams every object and column grant from the source into version 1, 500 rows per fetch, and
   * commits once after the last row.
   */
  private void captureFirstVersionObjectGrants()
          throws SQLException, Exception {
    long starttime = System.currentTimeMillis();
    String objGrantsSQL = getObjectGrantsSQL();

    PreparedStatement objStmt = null;
    ResultSet objResult = null;
    try
    {
      objStmt = m_srcConn.prepareStatement(objGrantsSQL);

      objStmt.setFetchSize(500);
      objResult = objStmt.executeQuery();

      while ((objResult != null) && (objResult.next()))
      {
        String grantee = objResult.getString(1);
        String owner = objResult.getString(2);
        String tableName = objResult.getString(3);
        String columnName = objResult.getString(4);
        String grantor = objResult.getString(5);
        String privilege = objResult.getString(6);
        int flag = objResult.getInt(7);


        // A duplicate row is ignored inside the add method, so repeated source rows do not stop
        // the capture.
        updateOrAddObjGrantDefinition(grantee, owner, tableName, columnName, grantor, privilege, flag);
      }
    }
    finally {
      JDBCUtil.close(objResult);
      JDBCUtil.close(objStmt);
    }

    getReposConnection().commit();
    if(s_log.isDebugEnabled()) {
      s_log.debug(new StringBuffer().append(" >>> CaptureBaseline: first capture: added obj grant ").
          append("Total time taken using wait model in ms is ").append(String.
          valueOf((System.currentTimeMillis() - starttime))).toString());
    }
  }

  /**
   * Receives each parsed definition with a code. Code 0 stores a schema object and 2 a comment
   * dependent; codes 3 and 4 do the same only when the hash is not among the previous version's
   * hashes, and otherwise drop that hash from m_blHashMap. Example: previous hashes {h1, h2} and
   * current h2, h3 drop h2, store h3, and leave h1 for removal.
   */
  void reportParseResult(int flag, int type, String schema, String name,
                         Timestamp lastDDL,  String hashKey, String rowXML)
          throws SQLException {
    switch(flag) {
      case 0:
        // The XML string becomes bytes in the platform default charset before compression.
        updateOrAddOneClob(rowXML.getBytes(), type, schema, name, lastDDL, hashKey);
        break;

      case 2:
              // Dependents are stored with dependent type 1 and object type -1, with the schema
              // and name the parser reports.
              updateOrAddOneDependentClob(rowXML.getBytes(), 1, -1, schema, name, hashKey);
        break;

      case 3:
        // m_blHashMap has to be filled first; only the incremental methods fill it, and they use
        // codes 3 and 4.
        if(m_blHashMap.containsKey(hashKey))
          removeHashKey(hashKey);
        else
          updateOrAddOneClob(rowXML.getBytes(), type, schema, name, lastDDL, hashKey);
        break;

      case 4:
        if(m_blHashMap.containsKey(hashKey))
          removeHashKey(hashKey);
        else
              updateOrAddOneDependentClob(rowXML.getBytes(), 1, -1, schema, name, hashKey);
        break;
      // Unknown codes are printed to standard output and nothing is stored.
      default:
        System.out.println("Unrecognized code passed to "+
                           "CMCaptureProcessor.reportParseResult():"+flag);
        break;
    }
  }

  /**
   * Adds one object or column grant to the current version. ORA-00001, the unique-constraint
   * error, is logged at info level when debug is on and otherwise ignored, so a row already
   * present is not an error. Any other error is printed and rethrown.
   */
  private void updateOrAddObjGrantDefinition(String grantee, String owner, String tableName, String columnName, String grantor, String privilege, int flag)
    throws SQLException
  {
    OracleCallableStatement insDefStmt = getInsObjGrantStmt();

    try {

      // Parameters are cleared first because the statement is shared across all rows.
      insDefStmt.clearParameters();
      insDefStmt.setString(1, getCMObjectID());
      insDefStmt.setString(2, grantee);
      insDefStmt.setString(3, owner);
      insDefStmt.setString(4, tableName);
      insDefStmt.setString(5, columnName);
      insDefStmt.setString(6, grantor);
      insDefStmt.setString(7, privilege);
      insDefStmt.setInt(8, flag);
      insDefStmt.setInt(9, getVersion());

      insDefStmt.execute();
    } catch (SQLException sqlEx1) {
      if(s_log.isDebugEnabled()) {
        s_log.info(new StringBuffer().append("update or add one obj grant: ").
              append(sqlEx1.getMessage()).toString());
      }
      if(sqlEx1.getErrorCode() != 1) {
        sqlEx1.printStackTrace();
        throw sqlEx1;
      }
    }

  }

  /**
   * Streams system privileges of in-scope grantees into version 1 and commits once at the end.
   */
  private void captureFirstVersionSystemGrants()
          throws SQLException, Exception {
    long starttime = System.currentTimeMillis();
    String sysGrantsSQL = getSystemGrantsSQL();

    PreparedStatement objStmt = null;
    ResultSet objResult = null;
    try
    {
      objStmt = m_srcConn.prepareStatement(sysGrantsSQL);

      objStmt.setFetchSize(500);
      objResult = objStmt.executeQuery();

      while ((objResult != null) && (objResult.next()))
      {
        String grantee = objResult.getString(1);
        String privilege = objResult.getString(2);
        int flag = objResult.getInt(3);

        updateOrAddSysGrantDefinition(grantee, privilege, flag);
      }
    }
    finally {
      JDBCUtil.close(objResult);
      JDBCUtil.close(objStmt);
    }

    getReposConnection().commit();
    if(s_log.isDebugEnabled()) {
      s_log.debug(new StringBuffer().append(" >>> CaptureBaseline: first capture: added sys grant ").
          append("Total time taken using wait model in ms is ").append(String.
          valueOf((System.currentTimeMillis() - (long)starttime))).
                  toString());
    }
  }

  /**
   * Public entry point for adding one system privilege to the current version, with the same
   * duplicate handling as the object grant form.
   */
  public void updateOrAddSysGrantDefinition(String grantee, String privilege, int flag) throws SQLException
  {
    OracleCallableStatement insDefStmt = getInsSysGrantStmt();

    try {

      insDefStmt.clearParameters();
      insDefStmt.setString(1, getCMObjectID());
      insDefStmt.setString(2, grantee);
      insDefStmt.setString(3, privilege);
      insDefStmt.setInt(4, flag);
      insDefStmt.setInt(5, getVersion());

      insDefStmt.execute();

    } catch (SQLException sqlEx1) {
      if(s_log.isDebugEnabled()) {
        s_log.info(new StringBuffer().append("update or add one sys grant: ").
            append(sqlEx1.getMessage()).toString());
      }
      if(sqlEx1.getErrorCode() != 1) {
        sqlEx1.printStackTrace();
        throw sqlEx1;
      }
    }
  }

  /**
   * Streams role grants of in-scope grantees into version 1 and commits once at the end.
   */
  private void captureFirstVersionRoleGrants()
          throws SQLException, Exception {
    long starttime = System.currentTimeMillis();
    String roleGrantsSQL = getRoleGrantsSQL();

    PreparedStatement objStmt = null;
    ResultSet objResult = null;
    try
    {
      objStmt = m_srcConn.prepareStatement(roleGrantsSQL);

      objResult = objStmt.executeQuery();
      objStmt.setFetchSize(500);
      while ((objResult != null) && (objResult.next()))
      {
        String grantee = objResult.getString(1);
        String rolePriv = objResult.getString(2);
        int flag = objResult.getInt(3);

        updateOrAddRoleGrantDefinition(grantee, rolePriv, flag);
      }
    }
    finally {
      JDBCUtil.close(objResult);
      JDBCUtil.close(objStmt);
    }

    getReposConnection().commit();
    if(s_log.isDebugEnabled()) {
      s_log.debug(new StringBuffer().append(" >>> CaptureBaseline: first capture: added role grant ").
          append("Total time taken using wait model in ms is ").append(String.
          valueOf((System.currentTimeMillis() - (long)starttime))).
                  toString());
    }
  }

  /**
   * Adds one role grant with its admin/default flag; a duplicate row is ignored.
   */
  public void updateOrAddRoleGrantDefinition(String grantee, String rolePriv, int flag) throws SQLException
  {
    OracleCallableStatement insDefStmt = getInsRoleGrantStmt();

    try {

      insDefStmt.clearParameters();
      insDefStmt.setString(1, getCMObjectID());
      insDefStmt.setString(2, grantee);
      insDefStmt.setString(3, rolePriv);
      insDefStmt.setInt(4, flag);
      insDefStmt.setInt(5, getVersion());

      insDefStmt.execute();
    } catch (SQLException sqlEx1) {
      if(s_log.isDebugEnabled()) {
        s_log.info(new StringBuffer().append("update or add one role grant: ").
              append(sqlEx1.getMessage()).toString());
      }
      if(sqlEx1.getErrorCode() != 1) {
        sqlEx1.printStackTrace();
        throw sqlEx1;
      }
    }
  }

  /**
   * Streams tablespace quotas of in-scope users into version 1, then commits.
   */
  private void captureFirstVersionQuotaGrants() throws SQLException, Exception
  {
    String quotaGrantsSQL = getQuotaGrantsSQL();

    PreparedStatement objStmt = null;
    ResultSet objResult = null;
    try
    {
      objStmt = m_srcConn.prepareStatement(quotaGrantsSQL);

      objResult = objStmt.executeQuery();
      objStmt.setFetchSize(500);
      while ((objResult != null) && (objResult.next()))
      {
        String grantee = objResult.getString(1);
        String tablespace = objResult.getString(2);
        // getLong returns 0 when max_bytes is null.
        long maxbytes = objResult.getLong(3);
        updateOrAddQuotaGrantDefinition(grantee, tablespace, maxbytes);
      }
    }
    finally {
      JDBCUtil.close(objResult);
      JDBCUtil.close(objStmt);
    }

    getReposConnection().commit();
  }

  /**
   * Adds one tablespace quota, binding the byte limit as a long in place of a flag; a duplicate
   * row is ignored.
   */
  public void updateOrAddQuotaGrantDefinition(String grantee, String tablespace, long maxbytes) throws SQLException
  {
    OracleCallableStatement insDefStmt = getInsQuotaGrantStmt();

    try {
      insDefStmt.clearParameters();
      insDefStmt.setString(1, getCMObjectID());
      insDefStmt.setString(2, grantee);
      insDefStmt.setString(3, tablespace);
      insDefStmt.setLong(4, maxbytes);
      insDefStmt.setInt(5, getVersion());

      insDefStmt.execute();
    } catch (SQLException sqlEx1) {
      if(s_log.isDebugEnabled()) {
        s_log.info(new StringBuffer().append("update or add one quota grant: ").
              append(sqlEx1.getMessage()).toString());
      }
      if(sqlEx1.getErrorCode() != 1) {
        sqlEx1.printStackTrace();
        throw sqlEx1;
      }
    }
  }

  /**
   * Streams both directions of proxy rights into version 1, then commits.
   */
  private void captureFirstVersionProxyGrants()
   throws SQLException, Exception
  {
    String proxyGrantsSQL = getProxyGrantsSQL();

    PreparedStatement objStmt = null;
    ResultSet objResult = null;
    try
    {
      objStmt = m_srcConn.prepareStatement(proxyGrantsSQL);

      objResult = objStmt.executeQuery();
      objStmt.setFetchSize(500);
      while ((objResult != null) && (objResult.next()))
      {
        String grantee = objResult.getString(1);
        String proxyUser = objResult.getString(2);
        int direction = objResult.getInt(3);

        updateOrAddProxyGrantDefinition(grantee, proxyUser, direction);
      }
    }
    finally {
      JDBCUtil.close(objResult);
      JDBCUtil.close(objStmt);
    }

    getReposConnection().commit();
  }

  /**
   * Adds one proxy right, with the direction value 1 or 2 from the query as its flag; a duplicate
   * row is ignored.
   */
  public void updateOrAddProxyGrantDefinition(String grantee, String proxyUser, int direction) throws SQLException
  {
    OracleCallableStatement insDefStmt = getInsProxyGrantStmt();

    try {

      insDefStmt.clearParameters();
      insDefStmt.setString(1, getCMObjectID());
      insDefStmt.setString(2, grantee);
      insDefStmt.setString(3, proxyUser);
      insDefStmt.setInt(4, direction);
      insDefStmt.setInt(5, getVersion());

      insDefStmt.execute();
    } catch (SQLException sqlEx1) {
      if(s_log.isDebugEnabled()) {
        s_log.info(new StringBuffer().append("update or add one proxy grant: ").
              append(sqlEx1.getMessage()).toString());
      }
      if(sqlEx1.getErrorCode() != 1) {
        sqlEx1.printStackTrace();
        throw sqlEx1;
      }
    }
  }

  /**
   * Streams consumer-group grants of in-scope grantees into version 1, then commits.
   */
  private void captureFirstVersionConsGroups()
   throws SQLException, Exception
  {
    String consGroupsSQL = getConsGroupsSQL();

    PreparedStatement objStmt = null;
    ResultSet objResult = null;
    try
    {
      objStmt = m_srcConn.prepareStatement(consGroupsSQL);

      objResult = objStmt.executeQuery();
      objStmt.setFetchSize(500);
      while ((objResult != null) && (objResult.next()))
      {
        String grantee = objResult.getString(1);
        String consGroup = objResult.getString(2);
        int flag = objResult.getInt(3);

        updateOrAddConsGroupDefinition(grantee, consGroup, flag);
      }
    }
    finally {
      JDBCUtil.close(objResult);
      JDBCUtil.close(objStmt);
    }

    getReposConnection().commit();
  }

  /**
   * Adds one consumer-group grant with its grant-option/initial-group flag; a duplicate row is
   * ignored.
   */
  public void updateOrAddConsGroupDefinition(String grantee, String consGroup, int flag) throws SQLException
  {
    OracleCallableStatement insDefStmt = getInsConsGroupStmt();

    try {
      insDefStmt.clearParameters();
      insDefStmt.setString(1, getCMObjectID());
      insDefStmt.setString(2, grantee);
      insDefStmt.setString(3, consGroup);
      insDefStmt.setInt(4, flag);
      insDefStmt.setInt(5, getVersion());
      insDefStmt.execute();
    } catch (SQLException sqlEx1) {
      if(s_log.isDebugEnabled()) {
        s_log.info(new StringBuffer().append("update or add one cons group: ").
              append(sqlEx1.getMessage()).toString());
      }
      if(sqlEx1.getErrorCode() != 1) {
        sqlEx1.printStackTrace();
        throw sqlEx1;
      }
    }
  }

// =============================================================================
// C A P T U R E  A D D N L  G R A N T S  F U N C T I O N S
// =============================================================================
  private void captureAddnlObjGrantVersion()
          throws SQLException, Exception {
    // Fetches the previous version's object grants through a ref cursor (-10 is the Oracle cursor
    // type) and runs the sorted source grant query. compareObjSequences then walks both, and its
    // findings come back through compareLoopFinding under context 3.
    long starttime = System.currentTimeMillis();
    OracleCallableStatement blStmt = null;
    PreparedStatement dbStmt = null;
    ResultSet dbObjs = null;
    ResultSet blObjs = null;
    // This runs only for versions after 1, so prevV is at least 1.
    int prevV = getVersion()-1;
    try {
      blStmt = (OracleCallableStatement)getReposConnection().
        prepareCall(s_getBLObjGrants);
      blStmt.setString(1,getCMObjectID());
      blStmt.setInt(2,prevV);
      blStmt.registerOutParameter(3, -10);
      blStmt.execute();
      blObjs = blStmt.getCursor(3);

      String objsSQL =
        new StringBuffer().append(getObjectGrantsSQL()).append(getObjGrantOrderByList()).toString();
      dbStmt = m_srcConn.prepareStatement(objsSQL);
      dbStmt.setFetchSize(500);
      dbObjs = dbStmt.executeQuery();

      // The Integer context tells compareLoopFinding which grant kind each finding belongs to.
      compareObjSequences(blObjs, dbObjs, new Integer(3));
    } catch(final SQLException e) {
      e.printStackTrace();
      throw e;
    } catch(Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
        JDBCUtil.close(blStmt);
        JDBCUtil.close(blObjs);
        JDBCUtil.close(dbObjs);
        JDBCUtil.close(dbStmt);
    }
    if(s_log.isDebugEnabled()) {

        s_log.
        debug(new StringBuffer().
              append(" >>> CaptureBaseline: Capture Additional Baseline Version ObjGrants Finished. ").
              append("Total time taken using wait model in ms is ").append(String.
                valueOf((System.currentTimeMillis() -
                         (long)starttime))).toString());
    }
  }

  private void captureAddnlSysGrantVersion() throws SQLException, Exception
  {
    // Same comparison for system privileges, reported under context 4.
    long starttime = System.currentTimeMillis();

    OracleCallableStatement blStmt = null;
    PreparedStatement dbStmt = null;
    ResultSet dbObjs = null;
    ResultSet blObjs = null;
    int prevV = getVersion()-1;
    try {
      blStmt = (OracleCallableStatement)getReposConnection().
        prepareCall(s_getBLSysGrants);
      blStmt.setString(1,getCMObjectID());
      blStmt.setInt(2,prevV);
      blStmt.registerOutParameter(3, -10);
      blStmt.execute();
      blObjs = blStmt.getCursor(3);

      String objsSQL =
        new StringBuffer().append(getSystemGrantsSQL()).append(getSysRoleGrantOrderByList()).toString();
      dbStmt = m_srcConn.prepareStatement(objsSQL);
      dbStmt.setFetchSize(500);
      dbObjs = dbStmt.executeQuery();

      compareObjSequences(blObjs, dbObjs, new Integer(4));

    } catch(final SQLException e) {
      e.printStackTrace();
      throw e;
    } catch(Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      JDBCUtil.close(blStmt);
      JDBCUtil.close(blObjs);
      JDBCUtil.close(dbObjs);
      JDBCUtil.close(dbStmt);
    }

    if(s_log.isDebugEnabled()) {

      s_log.
          debug(new StringBuffer().
                append(" >>> CaptureBaseline: Capture Additional Baseline Version SysGrants Finished. ").
                append("Total time taken using wait model in ms is ").append(String.
          valueOf((System.currentTimeMillis() -
                                                                       (long)starttime))).toString());
    }
  }

  private void captureAddnlRoleGrantVersion() throws SQLException, Exception
  {
    // Same comparison for role grants, reported under context 5.
    long starttime = System.currentTimeMillis();
    OracleCallableStatement blStmt = null;
    PreparedStatement dbStmt = null;
    ResultSet dbObjs = null;
    ResultSet blObjs = null;
    int prevV = getVersion()-1;
    try {
      blStmt = (OracleCallableStatement)getReposConnection().
        prepareCall(s_getBLRoleGrants);
      blStmt.setString(1,getCMObjectID());
      blStmt.setInt(2,prevV);
      blStmt.registerOutParameter(3, -10);
      blStmt.execute();
      blObjs = blStmt.getCursor(3);

      String objsSQL =
        new StringBuffer().append(getRoleGrantsSQL()).append(getSysRoleGrantOrderByList()).toString();

      dbStmt = m_srcConn.prepareStatement(objsSQL);
      dbStmt.setFetchSize(500);
      dbObjs = dbStmt.executeQuery();

      compareObjSequences(blObjs, dbObjs, new Integer(5));
    } catch(final SQLException e) {
      e.printStackTrace();
      throw e;
    } catch(Exception e) {
      e.printStackTrace();

      throw e;
    } finally {
      JDBCUtil.close(blStmt);
      JDBCUtil.close(blObjs);
      JDBCUtil.close(dbObjs);
      JDBCUtil.close(dbStmt);
    }
    if(s_log.isDebugEnabled()) {
      s_log.
          debug(new StringBuffer().
                append(" >>> CaptureBaseline: Capture Additional Baseline Version RoleGrants Finished. ").
                append("Total time taken using wait model in ms is ").append(String.
          valueOf((System.currentTimeMillis() -
                                                                       (long)starttime))).toString());
    }
  }

  private void captureAddnlQuotaGrantVersion() throws SQLException, Exception
  {
    // Same comparison for tablespace quotas, reported under context 7; unlike the grant passes,
    // nothing is logged here.
    OracleCallableStatement blStmt = null;
    PreparedStatement dbStmt = null;
    ResultSet dbObjs = null;
    ResultSet blObjs = null;
    int prevV = getVersion()-1;
    try {
      blStmt = (OracleCallableStatement)getReposConnection().
        prepareCall(s_getBLQuotaGrants);
      blStmt.setString(1,getCMObjectID());
      blStmt.setInt(2,prevV);
      blStmt.registerOutParameter(3, -10);
      blStmt.execute();
      blObjs = blStmt.getCursor(3);

      String objsSQL =
        new StringBuffer().append(getQuotaGrantsSQL()).append(getSysRoleGrantOrderByList()).toString();

      dbStmt = m_srcConn.prepareStatement(objsSQL);
      dbStmt.setFetchSize(500);
      dbObjs = dbStmt.executeQuery();

      compareObjSequences(blObjs, dbObjs, new Integer(7));

    } catch(final SQLException e) {
      e.printStackTrace();
      throw e;
    } catch(Exception e) {
      e.printStackTrace();

      throw e;
    } finally {
      JDBCUtil.close(blStmt);
      JDBCUtil.close(blObjs);
      JDBCUtil.close(dbObjs);
      JDBCUtil.close(dbStmt);
    }
  }

  private void captureAddnlProxyGrantVersion() throws SQLException, Exception
  {
    // Same comparison for both directions of proxy rights, reported under context 8.
    OracleCallableStatement blStmt = null;
    PreparedStatement dbStmt = null;
    ResultSet dbObjs = null;
    ResultSet blObjs = null;
    int prevV = getVersion()-1;
    try {
      blStmt = (OracleCallableStatement)getReposConnection().
        prepareCall(s_getBLProxyGrants);
      blStmt.setString(1,getCMObjectID());
      blStmt.setInt(2,prevV);
      blStmt.registerOutParameter(3, -10);
      blStmt.execute();
      blObjs = blStmt.getCursor(3);

      String objsSQL =
        new StringBuffer().append(getProxyGrantsSQL()).append(getSysRoleGrantOrderByList()).toString();

      dbStmt = m_srcConn.prepareStatement(objsSQL);
      dbStmt.setFetchSize(500);
      dbObjs = dbStmt.executeQuery();
      compareObjSequences(blObjs, dbObjs, new Integer(8));
    } catch(final SQLException e) {
      e.printStackTrace();
      throw e;
    } catch(Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      JDBCUtil.close(blStmt);
      JDBCUtil.close(blObjs);
      JDBCUtil.close(dbObjs);
      JDBCUtil.close(dbStmt);
    }
  }

  private void captureAddnlConsGroupVersion()
          throws SQLException, Exception {
    // Same comparison for consumer-group grants, reported under context 9.
    OracleCallableStatement blStmt = null;
    PreparedStatement dbStmt = null;
    ResultSet dbObjs = null;
    ResultSet blObjs = null;
    int prevV = getVersion()-1;
    try {
      blStmt = (OracleCallableStatement)getReposConnection().
        prepareCall(s_getBLConsGroups);
      blStmt.setString(1,getCMObjectID());
      blStmt.setInt(2,prevV);
      blStmt.registerOutParameter(3, -10);
      blStmt.execute();
      blObjs = blStmt.getCursor(3);

      String objsSQL =
        new StringBuffer().append(getConsGroupsSQL()).append(getSysRoleGrantOrderByList()).toString();

      dbStmt = m_srcConn.prepareStatement(objsSQL);
      dbStmt.setFetchSize(500);
      dbObjs = dbStmt.executeQuery();

      compareObjSequences(blObjs, dbObjs, new Integer(9));
    } catch(final SQLException e) {
      e.printStackTrace();
      throw e;
    } catch(Exception e) {
      e.printStackTrace();
      throw e;
    } finally {
      JDBCUtil.close(blStmt);
      JDBCUtil.close(blObjs);
      JDBCUtil.close(dbObjs);
      JDBCUtil.close(dbStmt);
    }
  }


// =============================================================================
// C A P T U R E  A D D N L  V E R S I O N  ( S C H E M A  O B J S )
// =============================================================================
  protected void compareLoopFinding(int finding, CMDBObjID blObj, CMDBObjID dbObj,
                                    Object context) throws SQLException {
    // Finding 1 is an entry found only in the previous version, which is removed at the current
    // version. Finding 2 is found only in the source and is added. Finding 3 is found in both and
    // is rewritten only when sameDelta reports a difference; 4 and any other value do nothing. The
    // context picks the kind: 3 object, 4 system, 5 role, 7 quota, 8 proxy, 9 consumer group.
    int ctx = ((Integer)context).intValue();
    switch(finding) {
      case 1:
        if(ctx == 3) {
          removeObjGrantFromVersion(blObj.getGrantee(),blObj.getSchema(),blObj.
                                   getName(),blObj.getColName(),
                                  blObj.getGrantor(),blObj.getPrivilege());
          if(s_log.isDebugEnabled()) {
            s_log.debug(" >>> CaptureBaseline: CaptureAddnlObjGrantsVersion: Removing: ");
          }
        } else if(ctx == 4) {
          removeSysGrantFromVersion(blObj.getGrantee(),blObj.getPrivilege());
          if(s_log.isDebugEnabled()) {
            s_log.debug(" >>> CaptureBaseline: CaptureAddnlSysGrantsVersion: Removing: ");
          }
        } else if(ctx == 5) {
          removeRoleGrantFromVersion(blObj.getGrantee(),blObj.getPrivilege());
          if(s_log.isDebugEnabled()) {
            s_log.debug(" >>> CaptureBaseline: CaptureAddnlSysGrantsVersion: Removing: ");
          }
        } else if(ctx == 7) {
          // For quotas and proxies the privilege field holds the tablespace or the other user; for
          // quotas getMaxbytes supplies the byte limit, and for proxies the flag holds the
          // direction.
          removeQuotaGrantFromVersion(blObj.getGrantee(),blObj.getPrivilege());
        } else if(ctx == 8) {
          removeProxyGrantFromVersion(blObj.getGrantee(),blObj.getPrivilege());
        } else if(ctx == 9) {
          removeConsGroupFromVersion(blObj.getGrantee(),blObj.getPrivilege());
        }
        break;
      case 2:
        if(ctx == 3) {
          updateOrAddObjGrantDefinition(dbObj.getGrantee(),dbObj.getSchema(),
                                    dbObj.getName(),dbObj.getColName(),dbObj.getGrantor(),
                                     dbObj.getPrivilege(),dbObj.getFlag());
        } else if(ctx == 4) {
          updateOrAddSysGrantDefinition(dbObj.getGrantee(),dbObj.getPrivilege(),
                                    dbObj.getFlag());
        } else if(ctx == 5) {
          updateOrAddRoleGrantDefinition(dbObj.getGrantee(),dbObj.getPrivilege(),
                                    dbObj.getFlag());
        } else if(ctx == 7) {
          updateOrAddQuotaGrantDefinition(dbObj.getGrantee(),dbObj.getPrivilege(),
                                     dbObj.getMaxbytes());
        } else if(ctx == 8) {
          updateOrAddProxyGrantDefinition(dbObj.getGrantee(),dbObj.getPrivilege(),
                                     dbObj.getFlag());
        } else if(ctx == 9) {
          updateOrAddConsGroupDefinition(dbObj.getGrantee(),dbObj.getPrivilege(),
                                     dbObj.getFlag());
      }
        break;
      case 3:
        // The row is written again only when sameDelta reports a difference, so unchanged grants
        // produce no repository call.
        if(!dbObj.sameDelta(blObj)) {
          if(ctx == 3) {
            updateOrAddObjGrantDefinition(dbObj.getGrantee(),dbObj.getSchema(),
                                    dbObj.getName(),dbObj.getColName(),dbObj.getGrantor(),
                                     dbObj.getPrivilege(),dbObj.getFlag());
          } else if(ctx == 4) {
            updateOrAddSysGrantDefinition(dbObj.getGrantee(),dbObj.getPrivilege(),
                                    dbObj.getFlag());
          } else if(ctx == 5) {
            updateOrAddRoleGrantDefinition(dbObj.getGrantee(),dbObj.getPrivilege(),
                                    dbObj.getFlag());
          } else if(ctx == 7) {
            updateOrAddQuotaGrantDefinition(dbObj.getGrantee(),dbObj.getPrivilege(),
                                     dbObj.getMaxbytes());
          } else if(ctx == 8) {
            updateOrAddProxyGrantDefinition(dbObj.getGrantee(),dbObj.getPrivilege(),
                                     dbObj.getFlag());
          } else if(ctx == 9) {
            updateOrAddConsGroupDefinition(dbObj.getGrantee(),dbObj.getPrivilege(),
                                     dbObj.getFlag());
        }
        if(s_log.isDebugEnabled()) {
            s_log.debug(new StringBuffer().
                  append(" >>> CaptureBaseline: CaptureAddnlVersion: Updating: ").
                  append(blObj.toString()).toString());
        }
      } else if(s_log.isDebugEnabled()) {
          s_log.debug(new StringBuffer().
                append(" >>> CaptureBaseline: CaptureAddnlVersion: No change: ").
                append(blObj.toString()).toString());
      }
        break;
      case 4:
      default:
        break;
    }
  }

  /**
   * Merge-compares the previous version's schema objects with the source in one pass over two
   * cursors sorted the same way. An entry only in the baseline is removed, one only in the source
   * is added, and a match is stored again when its DDL time differs. Example: baseline T1, T2 and
   * source T2, T3 remove T1, compare T2 and add T3. Object mode adds a second pass for links,
   * materialized views and logs by hash.
   */
  private void captureAddnlVersion()
          throws SQLException, Exception {
    OracleCallableStatement call = null;
    PreparedStatement objStmt = null;
    ResultSet dbObjs = null;
    ResultSet blObjs = null;

    try {
      // Runs only when the scope selects objects: include-all, a schema list, or object mode.
      if((getIncludeAllMode()) || (((getSchemaList()) != null)) ||
         (getObjectMode())) {
        int prevV = getVersion()-1;
        call = (OracleCallableStatement)getReposConnection().
          prepareCall(s_getBLObjs);
        call.setString(1,getCMObjectID());
        call.setInt(2,prevV);
        call.registerOutParameter(3, -10);
       call.execute();
       blObjs = call.getCursor(3);

       String objsSQL;
        if(getObjectMode()) {
          objsSQL = getObjectsSQL(true);
        } else {
          objsSQL = getObjsSQL();
        }
       objStmt = m_srcConn.prepareStatement(objsSQL);
       objStmt.setFetchSize(500);
       dbObjs = objStmt.executeQuery();

       CMDBObjID dbObj = null;
       CMDBObjID blObj = null;
       // Each side keeps its current row in one reused CMDBObjID, updated through setters; null
       // marks a side with no rows left.
       if(blObjs.next()) {
         blObj = new CMDBObjID(blObjs.getInt(1),blObjs.
                                      getString(2),blObjs.getString(3));
       }
       if(dbObjs.next()) {
         dbObj = new CMDBObjID(dbObjs.getInt(1),dbObjs.
                                      getString(2),dbObjs.getString(3));
        }
       Timestamp dbDate;
       Timestamp blDate;
       // Each inner loop advances as far as its case holds, and the outer loop repeats until both
       // sides are exhausted.
       while((blObj != null) || (dbObj != null)) {
           // compareTo below 0 means the baseline entry sorts before the source entry, so it is
           // gone from the source.
           while((blObj != null) && ((dbObj == null) ||
             (blObj.compareTo(dbObj) < 0))) {
           // Remove object
           removeFromVersion(blObj.getType(),blObj.getSchema(),blObj.getName());
           if(s_log.isDebugEnabled()) {
               s_log.debug(new StringBuffer().
                     append(" >>> CaptureBaseline: CaptureAddnlVersion: Removing: ").
                     append(blObj.toString()).toString());
           }
           if(blObjs.next()) {
             blObj.setType(blObjs.getInt(1));
             blObj.setSchema(blObjs.getString(2));
             blObj.setName(blObjs.getString(3));
             } else
             blObj = null;
         }

           while((blObj != null) && (dbObj != null) &&
             blObj.equals(dbObj)) {
           // Both dates are read from the current rows before either cursor moves.
           blDate = blObjs.getTimestamp(4);
           dbDate = dbObjs.getTimestamp(4);
           // A changed DDL time triggers a fresh DBMS_METADATA fetch and store; equal times store
           // nothing.
           if(!dbDate.equals(blDate)) { // Compare dates
             updateOrAddObjDefinition(dbObj.getType(),dbObj.getSchema(),
                                      dbObj.getName(),dbDate,
                                      null);
               if(s_log.isDebugEnabled()) {
                 s_log.debug(new StringBuffer().
                     append(" >>> CaptureBaseline: CaptureAddnlVersion: Updating: ").
                     append(blObj.toString()).toString());
             }
           } else if(s_log.isDebugEnabled()) {
               s_log.debug(new StringBuffer().
                     append(" >>> CaptureBaseline: CaptureAddnlVersion: No change: ").
                     append(blObj.toString()).toString());
           }
           // After a match both sides advance, since each key appears once per side.
           if(blObjs.next()) {
             blObj.setType(blObjs.getInt(1));
             blObj.setSchema(blObjs.getString(2));
             blObj.setName(blObjs.getString(3));
             } else
             blObj = null;

           if(dbObjs.next()) {
             dbObj.setType(dbObjs.getInt(1));
             dbObj.setSchema(dbObjs.getString(2));
             dbObj.setName(dbObjs.getString(3));
             } else
             dbObj = null;
         }
           // A source entry that sorts before the baseline entry, or any source entry once the
           // baseline is exhausted, is new.
           while((dbObj != null) && ((blObj == null) ||
             (dbObj.compareTo(blObj) < 0))) {
           // Add object
           dbDate = dbObjs.getTimestamp(4);
           updateOrAddObjDefinition(dbObj.getType(),dbObj.getSchema(),
                                    dbObj.getName(),dbDate,
                                    null);
             if(s_log.isDebugEnabled()) {
               s_log.debug(new StringBuffer().
                     append(" >>> CaptureBaseline: CaptureAddnlVersion: Adding: ").
                     append(dbObj.toString()).toString());
           }
           if(dbObjs.next()) {
             dbObj.setType(dbObjs.getInt(1));
             dbObj.setSchema(dbObjs.getString(2));
             dbObj.setName(dbObjs.getString(3));
           } else
               dbObj = null;
         }
       }
        // The first pass's cursor and statements are closed here so the same variables can carry
        // the second pass; finally closes the second pass's.
        if(getObjectMode()) {
          JDBCUtil.close(call);
          JDBCUtil.close(blObjs);
          JDBCUtil.close(dbObjs);
          JDBCUtil.close(objStmt);
        //=====================================================================
        // selecting baseline objects that are non-metadata objects so they can be recaptured
        //=====================================================================
                    call = (OracleCallableStatement)getReposConnection().
            prepareCall("select object_type, object_schema, object_name, hash_value " +
                " from mgmt_cm_baseline_objects " + " where baseline_guid = hextoraw(?) " +
                " and first_version <= ?" + " and last_version >= ? "+
                "  and (object_type = 10 "+
          "   or object_type = 11 "+
                "   or object_type = 12) " +
              "order by 1 asc, 2 asc, 3 asc");
        // Both version binds take prevV, selecting rows alive in the previous version. The
        // ordering by type, schema and name matches s_getNonMtimeDBObjsSQL.
        call.setString(1, getCMObjectID());
        call.setInt(2, prevV);
        call.setInt(3, prevV);
        blObjs = call.executeQuery();

        // Source rows come from the dictionary joined to mgmt$cm_ssnames_gtt, so only listed
        // objects are compared.
        objStmt = m_srcConn.prepareStatement(s_getNonMtimeDBObjsSQL);
        dbObjs = objStmt.executeQuery();

        dbObj = null;
        blObj = null;
        CLOB xmlClob = null;
        if(blObjs.next()) {
             blObj = new CMDBObjID(blObjs.getInt(1), blObjs.getString(2), blObjs.getString(3));
           blObj.setHashKey(blObjs.getString(4));

           }
        if(dbObjs.next()) {
           dbObj = new CMDBObjID();
           // Each source row is fetched as XML and hashed as it is read, so xmlClob always belongs
           // to the current dbObj.
           xmlClob = initObjFromNonMtimeRS(dbObj, dbObjs);
           dbObj.setValid(true);
         }

        while((blObj != null) || (dbObj != null)) {
          while((blObj != null) && ((dbObj == null) ||
              (blObj.compareTo(dbObj) < 0))) {
           // Remove object
           removeFromVersion(blObj.getType(),blObj.getSchema(),blObj.getName());
           if(s_log.isDebugEnabled()) {
             s_log.debug(new StringBuffer().
                     append(" >>> CaptureBaseline: CaptureAddnlVersion: Removing: ").
                     append(blObj.toString()).toString());
           }
           if(blObjs.next()) {
             blObj.setType(blObjs.getInt(1));
             blObj.setSchema(blObjs.getString(2));
             blObj.setName(blObjs.getString(3));
             blObj.setHashKey(blObjs.getString(4));
           } else
             blObj = null;
          }

          while((blObj != null) && (dbObj != null) &&
              blObj.equals(dbObj)) {
           // Entries match by type, schema and name, and sameDelta then decides, using the hash
           // keys set on both sides, whether the definition changed.
           if(!blObj.sameDelta(dbObj)) {
               // Type 12 passes the master table from column 4 so that its XML lookup uses the
               // master.
               String master = (dbObj.getType()==12 ? dbObjs.getString(4): null);
             updateOrAddObjDefinition(dbObj.getType(),dbObj.getSchema(),
                                      dbObj.getName(),
                                      null, dbObj.getHashKey(), xmlClob, master);
               if(s_log.isDebugEnabled()) {
               s_log.debug(new StringBuffer().
                     append(" >>> CaptureBaseline: CaptureAddnlVersion: Updating: ").
                     append(blObj.toString()).toString());
             }
           } else if(s_log.isDebugEnabled()) {
             s_log.debug(new StringBuffer().
                     append(" >>> CaptureBaseline: CaptureAddnlVersion: No change: ").
                     append(blObj.toString()).toString());
           }
           if(blObjs.next()) {
             blObj.setType(blObjs.getInt(1));
             blObj.setSchema(blObjs.getString(2));
             blObj.setName(blObjs.getString(3));
             blObj.setHashKey(blObjs.getString(4));
           } else
             blObj = null;

           if(dbObjs.next()) {
             xmlClob = initObjFromNonMtimeRS(dbObj, dbObjs);
           } else
             dbObj = null;
          }
          while((dbObj != null) && ((blObj == null) ||
              (dbObj.compareTo(blObj) < 0))) {
           // Add object
               String master = (dbObj.getType()==12) ? dbObjs.getString(4): null;
           // The already-fetched XML and hash are passed in, so no second DBMS_METADATA call is
           // made for the row.
           updateOrAddObjDefinition(dbObj.getType(),dbObj.getSchema(),
                                    dbObj.getName(),
                                    null, dbObj.getHashKey(), xmlClob, master);
               if(s_log.isDebugEnabled()) {
             s_log.debug(new StringBuffer().
                     append(" >>> CaptureBaseline: CaptureAddnlVersion: Adding: ").
                     append(dbObj.toString()).toString());
           }
           if(dbObjs.next()) {
             xmlClob = initObjFromNonMtimeRS(dbObj, dbObjs);
           } else
             dbObj = null;
          }
        }
        freeTempClob(xmlClob);
      }
      }
    } catch(final SQLException e) {
      e.printStackTrace();
      throw e;
    } catch(Exception e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      JDBCUtil.close(call);
        JDBCUtil.close(blObjs);
        JDBCUtil.close(dbObjs);
        JDBCUtil.close(objStmt);
    }
    if(s_log.isDebugEnabled()) {
      s_log.debug(" >>> CaptureBaseline: Capture Additional Baseline Version Schema Objs Finished. ");
    }
  }

  //================================================================
  // Initialize the non-metadata object from the result set row,
  // compute its hash key and return its XML
  //================================================================
    private CLOB initObjFromNonMtimeRS(CMDBObjID dbObj, ResultSet dbObjs)
            throws SQLException, Exception {
          // Loads type, schema and name into the reused object, fetches the XML, and sets the hash
          // to the encoded key of the generated DDL. The CLOB is returned so the caller can store
          // it without fetching it again. For type 12 the XML is looked up by the master table in
          // column 4.
          dbObj.setType(dbObjs.getInt(1));
          dbObj.setSchema(dbObjs.getString(2));
          dbObj.setName(dbObjs.getString(3));
          String objNameForXML = (dbObj.getType() == 12) ? dbObjs.getString(4) : dbObj.getName();
            String hashValue = null;

          CLOB objClob = getOneSchemaObjXML(dbObj.getType(), dbObj.getSchema(), objNameForXML);
            try {
              obtainXslDoc(dbObj.getType(), false,false);
              String DDL = generateDDL(objClob.characterStreamValue());
              hashValue = CMIOUtils.getEncodedKey(DDL);
      } catch (Throwable t) {
        // Any Throwable from stylesheet loading or DDL generation becomes a checked Exception
        // carrying its message.
        throw new Exception("Caught Throwable whilst trying to obtain XSL doc: " +
            t.getMessage());
      }
      dbObj.setHashKey(hashValue);
      return objClob;
    }

  private void captureAddnlNonSchemaVersion(int typemask)
          throws SQLException, Exception {
    // For each set bit, the previous version's hashes of that type go into m_blHashMap, the source
    // is fetched with code 3, and any hash still in the map afterwards was not seen and is
    // removed. Example: previous {h1, h2} and source {h2, h3} keep h2, add h3 and remove h1.
    long starttime = System.currentTimeMillis();

    boolean isSchemaType = false;
    Connection repConn = getReposConnection();
    OracleCallableStatement call = null;
    PreparedStatement objStmt = null;
    ResultSet objResult = null;
    String blHashKey = null;
    String dbHashKey = null;
    try {
      if(typemask != 0) {
        int prevV = getVersion()-1;
        int i;
        String oneType = null;
        for(i = 0;i <= 18;i++) {
          if((typemask&(1<<i)) != 0) {
            oneType = intTypeToMDAPIType(i);
            try {
                obtainXslDoc(i, false,false);
            } catch (Throwable t) {
                if(s_log.isDebugEnabled()) {
                    s_log.debug(" >>> unable to obtainXsldoc ");
                }
            }
            // get baseline hash values
            m_blHashMap = new HashMap();
            // Binds baseline id, prevV twice for the range of rows alive in the previous version,
            // then the type number.
            objStmt = repConn.prepareStatement(s_getBLObjectsPerType);
            objStmt.setFetchSize(500);
            objStmt.setString(1,getCMObjectID());
            objStmt.setInt(2, prevV);
            objStmt.setInt(3, prevV);
            objStmt.setInt(4, i);
            objResult = objStmt.executeQuery();
            while ((objResult != null) && objResult.next()) {
              blHashKey = objResult.getString(1);
              m_blHashMap.put(blHashKey,"0");
            }
            JDBCUtil.close(objStmt, objResult);

            CMMDCommandHandler mdHandler = new CMMDCommandHandler(m_srcConn);
            mdHandler.setNLSDateFormat();
            mdHandler.openNewHandleForType(oneType);
            mdHandler.setCount();
            int handle = mdHandler.getHandle();
            // Only types 10 and 11 are schema-scoped here, and they get the same schema predicate
            // that captureFirstBaselineVersion builds.
            if((i != 10) &&
               (i != 11)) {
              isSchemaType = false;
            } else {
              isSchemaType = true;
              String schemaList = null;
              if(m_mdSchemaList != null) {
                if(!getIncludeAllMode()) {
                  schemaList =
                      new StringBuffer().append("IN ").append(m_mdSchemaList).
                      toString();
                } else {
                  schemaList =
                      new StringBuffer().append("NOT IN ").append(m_mdSchemaList).
                      toString();
                }
              } else if(getIncludeAllMode()) {
                schemaList = " like '%' ";
              }

              if(schemaList != null)
                mdHandler.setSchemaFilter(schemaList);
            }
            // Code 3 sends each row through reportParseResult's compare-or-add case, which drains
            // m_blHashMap.
            fetchAndParseDefs(m_srcConn, handle, isSchemaType, oneType,3);
            getReposConnection().commit();

            // check if any are removed
            Set s_keys = m_blHashMap.keySet();
            // The keys still present are previous entries missing from the source, and each one is
            // removed from the new version.
            Iterator s_iter = s_keys.iterator();
            while(s_iter.hasNext()) {
              blHashKey = (String)s_iter.next();
                removeNSObjectFromVersion(i, blHashKey);
            }
          }
        }
      }
    } catch(final SQLException e) {
      e.printStackTrace();
      throw e;
    } catch(Exception e) {
      e.printStackTrace();
      throw e;
    }
    if(s_log.isDebugEnabled()) {
      s_log.debug(new StringBuffer().append(" >>> CaptureBaseline: Capture Additional Baseline Version non schema Finished. ").
          append("Total time taken using wait model in ms is ").append(String.
          valueOf((System.currentTimeMillis() - (long)starttime)))
                  .toString());
    }
  }

  private void captureAddnlMVLog()
  throws SQLException, Exception
  {
    // Hash comparison for materialized view logs, one schema at a time. Schemas come from
    // getDepSchemaListSQL; each pass loads that schema's previous log hashes, fetches the logs
    // whose base object is in the schema, and removes the leftovers.
    long starttime = System.currentTimeMillis();
    Connection repConn = getReposConnection();
    PreparedStatement objStmt = null;
    ResultSet objResult = null;
    String blHashKey = null;
    String dbHashKey = null;
    String schema = null;
    CMMDCommandHandler mdHandler = new CMMDCommandHandler(m_srcConn);
    mdHandler.setNLSDateFormat();

    String oneType = "MATERIALIZED_VIEW_LOG";
    // The metadata type name is turned back into its number, so the stylesheet lookup uses the
    // same type number as storage.
    int objType = MDAPITypeToIntType(oneType);
    try{
      obtainXslDoc(objType, false,false);
    } catch (Throwable t){
      if(s_log.isDebugEnabled()) {
        s_log.debug(" >>> unable to obtainXsldoc ");
      }
    }
    PreparedStatement objStmt1 = m_srcConn.prepareStatement(getDepSchemaListSQL());
    objStmt1.setFetchSize(500);
    ResultSet objResult1 = objStmt1.executeQuery();
    try {
      while((objResult1 != null) && (objResult1.next())) {
        schema = objResult1.getString(1);
        int prevV = getVersion()-1;
        // get baseline hash values
        m_blHashMap = new HashMap();
        objStmt = repConn.
                  prepareStatement(s_getBLMVLogs);
        objStmt.setFetchSize(500);
        objStmt.clearParameters();
        objStmt.setString(1,getCMObjectID());
        objStmt.setString(2, schema);
        objStmt.setInt(3, prevV);
        objStmt.setInt(4, prevV);
        objResult = objStmt.executeQuery();
        while ((objResult != null) && objResult.next()) {
          blHashKey = objResult.getString(1);
          m_blHashMap.put(blHashKey,"0");
        }
        JDBCUtil.close(objStmt, objResult);
        // A new handle is opened per schema, while the command handler itself is shared across
        // schemas.
        mdHandler.openNewHandleForType(oneType);
        if(schema != null) {
          mdHandler.setFilter("BASE_OBJECT_SCHEMA", schema);
        }
        mdHandler.setCount();
        int handle = mdHandler.getHandle();

        fetchAndParseDefs(m_srcConn, handle, true, oneType,
                         3);
        getReposConnection().commit();

        // check if any are removed
        Set s_keys = m_blHashMap.keySet();
        Iterator s_iter = s_keys.iterator();
        while(s_iter.hasNext()) {
          blHashKey = (String)s_iter.next();
          removeMVLogFromVersion(blHashKey,schema);
        }
      }
    }catch(final SQLException e) {
      e.printStackTrace();
      throw e;
    } catch(Exception e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      JDBCUtil.close(objStmt, objResult);
      JDBCUtil.close(objStmt1, objResult1);
    }

    if(s_log.isDebugEnabled()) {
      s_log.debug(new StringBuffer().append(" >>> CaptureBaseline: Capture Additional Baseline Version MVLog Finished. ").
                  append("Total time taken using wait model in ms is ").append(String.
          valueOf((System.currentTimeMillis() - (long)starttime)))
                  .toString());
    }
  }

  private void captureAddnlDependentVersion()
  throws SQLException, Exception
  {
    // Hash comparison for comment dependents per schema, using code 4 and removing the leftovers
    // by hash and schema.
    long starttime = System.currentTimeMillis();
    Connection repConn = getReposConnection();
    PreparedStatement objStmt = null;
    ResultSet objResult = null;
    String blHashKey = null;
    String dbHashKey = null;
    String schema = null;
    CMMDCommandHandler mdHandler = new CMMDCommandHandler(m_srcConn);
    mdHandler.setNLSDateFormat();

    int dType = 1;
    try{
       obtainXslDoc(dType, false,true);
      } catch (Throwable t){
      if(s_log.isDebugEnabled()) {
        s_log.debug(" >>> unable to obtainXsldoc ");
      }
    }

    PreparedStatement objStmt1 = m_srcConn.prepareStatement(getDepSchemaListSQL());
    objStmt1.setFetchSize(500);
    ResultSet objResult1 = objStmt1.executeQuery();
    try {
      while((objResult1 != null) && (objResult1.next())) {
        schema = objResult1.getString(1);
        int prevV = getVersion()-1;
        // get baseline hash values
        m_blHashMap = new HashMap();
        objStmt = repConn.
                  prepareStatement(s_getBLDependents);
        objStmt.setFetchSize(500);
        objStmt.clearParameters();
        objStmt.setString(1,getCMObjectID());
        objStmt.setString(2, schema);
        objStmt.setInt(3, prevV);
        objStmt.setInt(4, prevV);
        objResult = objStmt.executeQuery();
        while ((objResult != null) && objResult.next()) {
          blHashKey = objResult.getString(1);
          m_blHashMap.put(blHashKey,"0");
        }
        JDBCUtil.close(objStmt, objResult);
        String typeList = getTypeList();
        // Without a type list nothing is fetched, so every previous dependent of the schema stays
        // in the map and is removed.
        if(typeList != null) {
          mdHandler.openNewHandleForType("COMMENT");
          if(schema != null) {
            mdHandler.setFilter("BASE_OBJECT_SCHEMA", schema);
          }
          mdHandler.setCount();
          int handle = mdHandler.getHandle();

          // The schema name is passed where the other fetches pass a type name.
          fetchAndParseDefs(m_srcConn, handle, false, schema,
                            4);
          getReposConnection().commit();
        }
        // check if any are removed
        Set s_keys = m_blHashMap.keySet();
        Iterator s_iter = s_keys.iterator();
        while(s_iter.hasNext()) {
          blHashKey = (String)s_iter.next();
          removeDependentFromVersion(blHashKey,schema);
        }
      }
    }catch(final SQLException e) {
      e.printStackTrace();
      throw e;
    } catch(Exception e) {
      e.printStackTrace();
      throw e;
    }
    finally {
      JDBCUtil.close(objStmt, objResult);
      JDBCUtil.close(objStmt1, objResult1);
    }
    if(s_log.isDebugEnabled()) {
      s_log.debug(new StringBuffer().append(" >>> CaptureBaseline: Capture Additional Baseline Version Dependents Finished. ").
                  append("Total time taken using wait model in ms is ").append(String.
          valueOf((System.currentTimeMillis() - (long)starttime)))
                  .toString());
    }
  }

  private void setCaptureDate()
          throws SQLException {
    // Records the capture date of the new version. It binds baseline id, version and execution id,
    // with no hextoraw conversion, and runs before the first commit in process().
    OracleCallableStatement call = null;
    try {
      call = (OracleCallableStatement)getReposConnection().
        prepareCall(s_setCaptureDate);
      call.clearParameters();
      call.setString(1,getCMObjectID());
      call.setInt(2,getVersion());
      call.setString(3,getExecutionID());
      call.execute();
      if(s_log.isDebugEnabled()) {

      s_log.debug("setCaptureDate.");
      }
    } catch(final SQLException e) {
      e.printStackTrace();
      throw e;
    } finally {
      JDBCUtil.close(call);
    }
  }

  private void setJobExecutionID()
  throws SQLException
  {
    // Stores the execution id for the new version with the same three binds as setCaptureDate.
    OracleCallableStatement call = null;
    try {
      call = (OracleCallableStatement)getReposConnection().
        prepareCall(s_setExecutionID);
      call.clearParameters();
      call.setString(1,getCMObjectID());
      call.setInt(2,getVersion());
      call.setString(3,getExecutionID());
      call.execute();
      if(s_log.isDebugEnabled()) {

        s_log.debug("setExecutionID.");
      }
    } catch(final SQLException e) {
      e.printStackTrace();
      throw e;
    } finally {
        JDBCUtil.close(call);
    }
  }

  public void cleanup()
          throws SQLException {
    // Drops the source-side schema temporary table, and the object-mode one in object mode.
    // process() calls this from its finally block whatever the outcome.
    cleanupSchemasGTT((EMConnection)m_srcConn);
    if(getObjectMode()) {
      cleanupObjsGTT((EMConnection)m_srcConn);
    }
  }

  private String getObjectsSQL(boolean excludeNonMtimeTypes) throws SQLException
  {
    // The object temporary table on the source is filled first, because the object-mode query
    // reads it. The flag is false for the first capture and true for the incremental pass.
    this.initObjsGTT((EMConnection)m_srcConn);
    return getObjectModeSQL(excludeNonMtimeTypes);
  }

  private void updateOrAddObjDefinition(int objType, String objOwner,
                                        String objName, Timestamp lastDDL,
                                        String hashValue)
  throws Exception
  {
      // Shorthand with no XML and no master, so the XML is fetched by the object's own name.
      updateOrAddObjDefinition(objType,objOwner,objName,lastDDL,hashValue,null,null);
  }

  private void updateOrAddObjDefinition(int objType, String objOwner,
                                        String objName, Timestamp lastDDL,
                                        String hashValue, CLOB objClob, String master)
          throws Exception {
    // Stores one schema object: the XML is fetched when not supplied, the hash is derived from
    // generated DDL when not supplied, and both are written through updateOrAddOneClob. A null XML
    // stores nothing. Only XML fetched here is freed; a CLOB passed in stays with the caller.
    boolean isTemp = false;
    try {
      intTypeToMDAPIType(objType);
      if(objClob == null) {
          isTemp = true;
        // Type 12 is looked up by its master table whenever a master is given.
        objClob = getOneSchemaObjXML(objType,objOwner, master==null ? objName:master);
      }
      if(objClob != null) {
        if(hashValue == null) {
             try {
                obtainXslDoc(objType,false,false);
                String DDL = generateDDL(objClob.characterStreamValue());
                hashValue = CMIOUtils.getEncodedKey(DDL);
            }
            catch(Throwable t)
            {
                throw new Exception("Caught Throwable while obtaining XSL doc: " +
                    t.toString());
            }
        }

        updateOrAddOneClob(objClob, objType, objOwner, objName, lastDDL,
                           hashValue);

      }
    } catch(final SQLException e) {
      e.printStackTrace();
      throw e;
    } finally {
        if(isTemp)
          freeTempClob(objClob);
    }
  }


  private CLOB getOneSchemaObjXML(int objType, String objOwner,
                                     String objName)
          throws SQLException {
    // Chooses the DBMS_METADATA block by type and source version and returns the XML in a
    // temporary CLOB that the caller frees. Example: type 5 on a 9.0 source uses PACKAGE with the
    // body excluded, and type 12 uses the base-object filters.
    String tName = intTypeToMDAPIType(objType);
    String adjustedTName = tName;
    OracleCallableStatement clobStmt;
    if((objType == 5) ||
       (objType == 6)) {
      if(((EMConnection)m_srcConn).getDBVersion().startsWith("9.0")) {
        adjustedTName = "PACKAGE";
        clobStmt = (objType==5) ? get901PkgSpecClobStmt():get901PkgBodyClobStmt();
      } else
        clobStmt = (objType == 12) ? getDepClobStmt() : getClobStmt();
    }
    else
      clobStmt = (objType == 12) ? getDepClobStmt() : getClobStmt();
    // The shared statement is cleared before binding type, name, owner and the CLOB out parameter.
    clobStmt.clearParameters();
    clobStmt.setString(1, adjustedTName);
    clobStmt.setString(2, objName);
    clobStmt.setString(3, objOwner);
    clobStmt.registerOutParameter(4, Types.CLOB);
    clobStmt.execute();
    CLOB objClob = clobStmt.getCLOB(4);
    return objClob;
  }

    private String getNonSchemaXMLClob( int objType, String objName)
            throws SQLException {
      // Looks an object up by type and name with no schema filter and returns its XML as a String,
      // or null when no CLOB comes back.
      String tName = intTypeToMDAPIType(objType);
      OracleCallableStatement clobStmt = getNonSchemaClobStmt();
      String xmlClob = null;
      clobStmt.clearParameters();
      clobStmt.setString(1, tName);
      clobStmt.setString(2, objName);
      clobStmt.registerOutParameter(3, Types.CLOB);
      clobStmt.execute();
      CLOB objClob = clobStmt.getCLOB(3);
      int clobLength = clobStmt.getInt(4);
      if(objClob != null)
        xmlClob = objClob.getSubString(1L, clobLength);
      return xmlClob;
    }

    private String getDepSchemaListSQL() {
    // Lists the schemas walked by the per-schema captures: every user without a schema list,
    // otherwise those IN the list, or NOT IN it in include-all mode. Example: ('HR') with
    // include-all gives select username from dba_users where username NOT IN ('HR').
    String schemaSQL = "select username from dba_users ";
    if(m_mdSchemaList != null) {
      if(!getIncludeAllMode()) {
        schemaSQL = new StringBuffer().append(schemaSQL).append(
                "where username IN ").append(m_mdSchemaList).toString();
      } else {
        schemaSQL = new StringBuffer().append(schemaSQL).append(
                "where username NOT IN ").append(m_mdSchemaList).toString();
      }
    }
    return schemaSQL;
  }

  private void captureMVLog() throws SQLException, Exception{
    // First-version capture of materialized view logs. Each schema gets its own handle filtered on
    // base object schema, a fetch with code 0, and a commit.
    String oneType="MATERIALIZED_VIEW_LOG";
    int objType = MDAPITypeToIntType(oneType);
    String schema = null;
    long starttime = System.currentTimeMillis();
    CLOB clob = null;
    CMMDCommandHandler mdHandler = new CMMDCommandHandler(m_srcConn);
    mdHandler.setNLSDateFormat();

    try{
      obtainXslDoc(objType, false,false);
    } catch (Throwable t){
      if(s_log.isDebugEnabled()) {
        s_log.debug(" >>> unable to obtainXsldoc ");
      }
    }
    PreparedStatement objStmt = m_srcConn.prepareStatement(getDepSchemaListSQL());
    objStmt.setFetchSize(500);
    ResultSet objResult = objStmt.executeQuery();
    while((objResult != null) && (objResult.next())) {
      schema = objResult.getString(1);
      mdHandler.openNewHandleForType(oneType);
      if(schema != null) {
        mdHandler.setFilter("BASE_OBJECT_SCHEMA", schema);
      }
      mdHandler.setCount();
      int handle = mdHandler.getHandle();
      fetchAndParseDefs(m_srcConn, handle, true, oneType,
                        0);
      getReposConnection().commit();
    }
    JDBCUtil.close(objStmt, objResult);
    if(s_log.isDebugEnabled()) {
        s_log.debug(new StringBuffer().
                  append(" >>> CaptureBaseline: bulkCapture obj type: ").
                  append(oneType).
                  append("Total time taken using wait model in ms is ").
                  append(String.valueOf((System.currentTimeMillis() -
                                     (long)starttime))).toString());
       }
  }

  private void captureDependent() throws SQLException, Exception {
    // First-version capture of comment dependents per schema, using code 2 so each one is stored
    // through updateOrAddOneDependentClob. The stylesheet is requested for dependent type 1 with
    // the dependent flag set.
    long starttime = System.currentTimeMillis();
    int objType = -1;
    String schema = null;
    CLOB clob = null;
    CMMDCommandHandler mdHandler = new CMMDCommandHandler(m_srcConn);
    mdHandler.setNLSDateFormat();

    int dType = 1;
      try{
         obtainXslDoc(dType, false,true);
      } catch (Throwable t){
        if(s_log.isDebugEnabled()) {
          s_log.debug(" >>> unable to obtainXsldoc ");
        }
      }

    PreparedStatement objStmt = m_srcConn.prepareStatement(getDepSchemaListSQL());
    objStmt.setFetchSize(500);
    ResultSet objResult = objStmt.executeQuery();
    while((objResult != null) && (objResult.next())) {
        schema = objResult.getString(1);
        mdHandler.openNewHandleForType("COMMENT");
        if(schema != null) {
          mdHandler.setFilter("BASE_OBJECT_SCHEMA", schema);
        }
        mdHandler.setCount();
        int handle = mdHandler.getHandle();
        fetchAndParseDefs(m_srcConn, handle, false, schema,
                          2);
        getReposConnection().commit();
      }
      JDBCUtil.close( objStmt, objResult);
      if(s_log.isDebugEnabled()) {
        s_log.debug(new StringBuffer().
                  append(" >>> CaptureBaseline: first capture: capture dependent Total time taken using wait model in ms is ").append(String.
                  valueOf((System.currentTimeMillis() -
                                     (long)starttime))).toString());
      }
  }

  /**
   * Writes characters into a CLOB starting at position 0. An IOException is swallowed and printed
   * only with debug logging, so the caller is not told about a partial write.
   */
  public static void writeClob(char[] data, CLOB theClob) throws SQLException {
    try {
      Writer writer = theClob.setCharacterStream(0);
      writer.write(data);
      writer.flush();
      writer.close();
    } catch(IOException e) {
      if(s_log.isDebugEnabled()) {
        e.printStackTrace();
      }
    }
   }


 /**
  * Deflate-compresses the bytes into the BLOB. close() finishes the deflate stream and writes its
  * trailer, so the stored data is complete only after it runs.
  */
 public static void writeBlob(byte[] data, BLOB theBlob) throws SQLException {
   try {
       DeflaterOutputStream z = new DeflaterOutputStream(theBlob.setBinaryStream(0));
     z.write(data);
     z.close();
   } catch(IOException e) {
     if(s_log.isDebugEnabled()) {
       e.printStackTrace();
     }

   }

  }

  /**
   * Copies the CLOB's ASCII stream through the deflater in chunks sized by the CLOB's buffer size,
   * stopping when read returns -1.
   */
  public static void writeBlob(CLOB clob, BLOB theBlob) throws SQLException {
      try {
         InputStream in = clob.getAsciiStream();
         DeflaterOutputStream z = new DeflaterOutputStream(theBlob.setBinaryStream(0));
         // Transfer bytes from in to out
         byte[] buffer = new byte[clob.getBufferSize()];
         int cnt;
         while ((cnt = in.read(buffer)) != -1)
         {
            z.write(buffer, 0, cnt);
         }
         in.close();
         z.close();
       } catch(IOException e) {
         if(s_log.isDebugEnabled()) {
           e.printStackTrace();
         }
       }

    }

  /**
   * Calls the add function, which returns the BLOB to fill, then compresses the XML bytes into it.
   * Names longer than 128 characters are cut to 128, so a 130-character name keeps its first 128.
   * On ORA-00001 nothing is written and no error is raised.
   */
  private void updateOrAddOneClob(byte[] clob, int objType, String objOwner,
                                  String objName, Timestamp lastDDL, String hashValue)
          throws SQLException {
      OracleCallableStatement insDefStmt = getInsBlobStmt();

      try {

        insDefStmt.clearParameters();
        insDefStmt.setString(2, getCMObjectID());
        insDefStmt.setInt(3, objType);
        insDefStmt.setString(4, objOwner);
        if(objName.length() > 128) {
          objName = objName.substring(0, 128);
        }
        insDefStmt.setString(5, objName);
        insDefStmt.setInt(6, getVersion());
        insDefStmt.setTimestamp(7, lastDDL);
        insDefStmt.setString(8, hashValue);
        insDefStmt.registerOutParameter(1, Types.BLOB);
        insDefStmt.execute();
        BLOB theXMLBlob = insDefStmt.getBLOB(1);
        writeBlob(clob, theXMLBlob);
      } catch(SQLException sqlEx1) {
        if(s_log.isDebugEnabled()) {
          s_log.info(new StringBuffer().append("update or add one clob: ").
                append(sqlEx1.getMessage()).toString());
        }
        if(sqlEx1.getErrorCode() != 1) {
          sqlEx1.printStackTrace();
          throw sqlEx1;
        }
      }
  }

  /**
   * CLOB form of the same store, streaming the XML from the CLOB into the compressed BLOB instead
   * of taking bytes.
   */
  private void updateOrAddOneClob(CLOB clob, int objType, String objOwner,
                                    String objName, Timestamp lastDDL, String hashValue)
            throws SQLException {
        OracleCallableStatement insDefStmt = getInsBlobStmt();

        try {

          insDefStmt.clearParameters();
          insDefStmt.setString(2, getCMObjectID());
          insDefStmt.setInt(3, objType);
          insDefStmt.setString(4, objOwner);
          if(objName.length() > 128) {
            objName = objName.substring(0, 128);
          }
          insDefStmt.setString(5, objName);
          insDefStmt.setInt(6, getVersion());
          insDefStmt.setTimestamp(7, lastDDL);
          insDefStmt.setString(8, hashValue);
          insDefStmt.registerOutParameter(1, Types.BLOB);
          insDefStmt.execute();
          BLOB theXMLBlob = insDefStmt.getBLOB(1);
          writeBlob(clob, theXMLBlob);
        } catch(SQLException sqlEx1) {
          if(s_log.isDebugEnabled()) {
            s_log.info(new StringBuffer().append("update or add one clob: ").
                  append(sqlEx1.getMessage()).toString());
          }
          if(sqlEx1.getErrorCode() != 1) {
            sqlEx1.printStackTrace();
            throw sqlEx1;
          }
        }
    }

  /**
   * Stores one dependent and fills its returned BLOB. Unlike the object form, every error is
   * propagated, duplicates included.
   */
  private void updateOrAddOneDependentClob(byte[] xmlClob, int dType, int objType, String objOwner, String objName, String hashValue) throws SQLException
  {
    OracleCallableStatement insDefStmt = getInsDefDependentStmt();

      insDefStmt.clearParameters();
    insDefStmt.setString(2, getCMObjectID());
    insDefStmt.setInt(3, objType);
    insDefStmt.setString(4, objOwner);
    insDefStmt.setString(5, objName);
    insDefStmt.setInt(6, dType);
    insDefStmt.setString(7, hashValue);
    insDefStmt.setInt(8, getVersion());
    insDefStmt.registerOutParameter(1, Types.BLOB);
    insDefStmt.execute();
    BLOB theXMLBlob = insDefStmt.getBLOB(1);
     writeBlob(xmlClob, theXMLBlob);
    }

    /**
     * CLOB form of the dependent store, with the same binds and error behaviour.
     */
    private void updateOrAddOneDependentClob(CLOB xmlClob, int dType, int objType, String objOwner, String objName, String hashValue) throws SQLException
    {
      OracleCallableStatement insDefStmt = getInsDefDependentStmt();

      insDefStmt.clearParameters();
      insDefStmt.setString(2, getCMObjectID());
      insDefStmt.setInt(3, objType);
      insDefStmt.setString(4, objOwner);
      insDefStmt.setString(5, objName);
      insDefStmt.setInt(6, dType);
      insDefStmt.setString(7, hashValue);
      insDefStmt.setInt(8, getVersion());
      insDefStmt.registerOutParameter(1, Types.BLOB);
      insDefStmt.execute();
      BLOB theXMLBlob = insDefStmt.getBLOB(1);
      writeBlob(xmlClob, theXMLBlob);
    }


  /**
   * Removes a schema object from the current version, binding baseline id, type, schema, name and
   * version.
   */
  private void removeFromVersion(int objType, String objSchema, String objName)
          throws SQLException {
    OracleCallableStatement remStmt = getRemoveStmt();
    remStmt.clearParameters();
    remStmt.setString(1, getCMObjectID());
    remStmt.setInt(2, objType);
    remStmt.setString(3, objSchema);
    remStmt.setString(4, objName);
    remStmt.setInt(5, getVersion());
    remStmt.execute();
  }

  /**
   * Removes one object or column grant, identified by all six identifying columns plus the
   * version.
   */
  private void removeObjGrantFromVersion(String grantee,String schema,String name, String colName,
                          String grantor, String privilege)
    throws SQLException
  {
    OracleCallableStatement remStmt = getRemObjGrantStmt();
    remStmt.clearParameters();
    remStmt.setString(1, getCMObjectID());
    remStmt.setString(2, grantee);
    remStmt.setString(3, schema);
    remStmt.setString(4, name);
    remStmt.setString(5, colName);
    remStmt.setString(6, grantor);
    remStmt.setString(7, privilege);
    remStmt.setInt(8, getVersion());
    remStmt.execute();

  }

  /**
   * Removes one system privilege from the current version.
   */
  private void removeSysGrantFromVersion(String grantee, String privilege)
    throws SQLException
  {
    OracleCallableStatement remStmt = getRemSysGrantStmt();
    remStmt.clearParameters();
    remStmt.setString(1, getCMObjectID());
    remStmt.setString(2, grantee);
    remStmt.setString(3, privilege);
    remStmt.setInt(4, getVersion());
    remStmt.execute();
  }

  /**
   * Removes one role grant from the current version.
   */
  private void removeRoleGrantFromVersion(String grantee, String privilege)
    throws SQLException
  {
    OracleCallableStatement remStmt = getRemRoleGrantStmt();
    remStmt.clearParameters();
    remStmt.setString(1, getCMObjectID());
    remStmt.setString(2, grantee);
    remStmt.setString(3, privilege);
    remStmt.setInt(4, getVersion());
    remStmt.execute();

  }

  /**
   * Removes one tablespace quota, identified by user and tablespace.
   */
  private void removeQuotaGrantFromVersion(String grantee, String tablespace)
    throws SQLException
  {
    OracleCallableStatement remStmt = getRemQuotaGrantStmt();
    remStmt.clearParameters();
    remStmt.setString(1, getCMObjectID());
    remStmt.setString(2, grantee);
    remStmt.setString(3, tablespace);
    remStmt.setInt(4, getVersion());
    remStmt.execute();
  }

  /**
   * Removes one proxy right, identified by grantee and the other user.
   */
  private void removeProxyGrantFromVersion(String grantee, String proxyUser)
  throws SQLException
{
  OracleCallableStatement remStmt = getRemProxyGrantStmt();
  remStmt.clearParameters();
  remStmt.setString(1, getCMObjectID());
  remStmt.setString(2, grantee);
  remStmt.setString(3, proxyUser);
  remStmt.setInt(4, getVersion());
  remStmt.execute();
}

/**
 * Removes one consumer-group grant.
 */
private void removeConsGroupFromVersion(String grantee, String consGroup)
  throws SQLException
{
  OracleCallableStatement remStmt = getRemConsGroupStmt();
  remStmt.clearParameters();
  remStmt.setString(1, getCMObjectID());
  remStmt.setString(2, grantee);
  remStmt.setString(3, consGroup);
  remStmt.setInt(4, getVersion());
  remStmt.execute();
}
  /**
   * Dependents and materialized view logs are identified by hash and schema rather than by name;
   * the version is bound third.
   */
  private void removeDependentFromVersion(String hashKey,String schema)
          throws SQLException {
    OracleCallableStatement remStmt = getRemoveDependentStmt();
    remStmt.clearParameters();
    remStmt.setString(1, getCMObjectID());
    remStmt.setString(2, hashKey);
    remStmt.setInt(3, getVersion());
    remStmt.setString(4, schema);
    remStmt.execute();
  }

  private void removeMVLogFromVersion(String hashKey,String schema)
          throws SQLException {
    OracleCallableStatement remStmt = getRemoveMVLogStmt();
    remStmt.clearParameters();
    remStmt.setString(1, getCMObjectID());
    remStmt.setString(2, hashKey);
    remStmt.setInt(3, getVersion());
    remStmt.setString(4, schema);
    remStmt.execute();
  }

  /**
   * Non-schema objects are identified by type and hash.
   */
  private void removeNSObjectFromVersion(int objType, String hashKey
                                        )
          throws SQLException {
    OracleCallableStatement remStmt = getRemoveNSObjStmt();
    remStmt.clearParameters();
    remStmt.setString(1, getCMObjectID());
    remStmt.setInt(2, objType);
    remStmt.setString(3, hashKey);
    remStmt.setInt(4, getVersion());
    remStmt.execute();
  }

  /**
   * Lists database links as 10 and materialized views as 11 (any other type decodes to -1), and
   * materialized view logs as 12 with their master in column 4. Only names in mgmt$cm_ssnames_gtt
   * are included, and the rows are sorted by type, schema and name to line up with the baseline
   * query in captureAddnlVersion.
   */
  private static final String s_getNonMtimeDBObjsSQL = "SELECT * FROM ( " +
      "SELECT decode (d.object_type , 'DATABASE LINK', " +
      10 +
      ", 'MATERIALIZED VIEW', " + 11 +
       ", -1), d.owner, d.object_name, null " +
      " FROM dba_objects d, mgmt$cm_ssnames_gtt t1 " +
      " WHERE d.object_name = t1.name " +
      " AND d.owner = t1.schema " +
      " AND d.object_type = t1.object_type " +
      " AND (d.object_type = 'DATABASE LINK' OR d.object_type = 'MATERIALIZED VIEW') " +
      "UNION " +
      "SELECT " + 12 + ", t1.schema, l.log_table, l.master  " +
      " FROM dba_mview_logs l, mgmt$cm_ssnames_gtt t1  " +
      " WHERE l.log_owner = t1.schema  " +
      "   AND l.log_table = t1.name  " +
      "   AND t1.object_type = '" + intTypeToMDAPIType(12) +
      "') " +   // end of union ---------------------------
      " ORDER BY 1 ASC, 2 ASC, 3 ASC";
  /**
   * Each of these returns the previous version's grants of one kind as a ref cursor in out
   * parameter 3.
   */
  private static final String s_getBLObjGrants =
    "begin MGMT_CM.GET_BASELINE_VERSION_OBJGRANT(hextoraw(?), ?, ?); end;";

  private static final String s_getBLSysGrants =
    "begin MGMT_CM.GET_BASELINE_VERSION_SYSGRANT(hextoraw(?), ?, ?); end;";

  private static final String s_getBLRoleGrants =
    "begin MGMT_CM.GET_BASELINE_VERSION_ROLEGRANT(hextoraw(?), ?, ?); end;";

  private static final String s_getBLQuotaGrants =
    "begin MGMT_CM.GET_BASELINE_VERSION_QTAGRNT(hextoraw(?), ?, ?); end;";

  private static final String s_getBLProxyGrants =
    "begin MGMT_CM.GET_BASELINE_VERSION_PRXYGRNT(hextoraw(?), ?, ?); end;";

  private static final String s_getBLConsGroups =
    "begin MGMT_CM.GET_BASELINE_VERSION_CONS_GRPS(hextoraw(?), ?, ?); end;";

  /**
   * Bound by removeFromVersion: baseline id, type, schema, name, version.
   */
  private static final String s_remObjFromBL =
          "begin " +
          "MGMT_CM.REMOVE_OBJ_FROM_BASELINE(hextoraw(?), ?, ?, ?, ?); " +
          "end;";

  private static final String s_remNSObjFromBL =
          "begin " +
          "MGMT_CM.REMOVE_NSOBJ_FROM_BASELINE(hextoraw(?), ?, ?, ?); " +
          "end;";


  private static final String s_remObjGrantFromBL =
          "begin " +
          "MGMT_CM.REMOVE_OBJGRANT_FROM_BASELINE(hextoraw(?), ?, ?, ?, ?, ?, ?, ?); " +
          "end;";

  private static final String s_remSysGrantFromBL =
          "begin " +
          "MGMT_CM.REMOVE_SYSGRANT_FROM_BASELINE(hextoraw(?), ?, ?, ?); " +
          "end;";

  private static final String s_remRoleGrantFromBL =
              "begin " +
              "MGMT_CM.REMOVE_ROLEGRANT_FROM_BASELINE(hextoraw(?), ?, ?, ?); " +
              "end;";

  private static final String s_remQuotaGrantFromBL =
                "begin " +
                "MGMT_CM.REMOVE_QTAGRNT_FROM_BASELINE(hextoraw(?), ?, ?, ?); " +
                "end;";

  private static final String s_remProxyGrantFromBL =
                  "begin " +
                  "MGMT_CM.REMOVE_PRXYGRNT_FROM_BASELINE(hextoraw(?), ?, ?, ?); " +
                  "end;";

  private static final String s_remConsGroupFromBL =
                    "begin " +
                    "MGMT_CM.REMOVE_CONS_GRP_FROM_BASELINE(hextoraw(?), ?, ?, ?); " +
                    "end;";

  private static final String s_remDependentFromBL =
                    "begin " +
                    "MGMT_CM.REMOVE_DEPENDENT_FROM_BASELINE(hextoraw(?), ?, ?, ?); " +
                    "end;";

  private static final String s_remMVLogFromBL =
                  "begin "+
                  "MGMT_CM.REMOVE_MVLOG_FROM_BASELINE(hextoraw(?), ?, ?, ?); "+
                  "end;";

  /**
   * Unlike most calls here, the baseline id is passed without hextoraw.
   */
  private static final String s_setCaptureDate =
          "begin " +
          "mgmt_cm.set_capture_date(?, ?, ?); " +
          "end;";

  private static final String s_setExecutionID =
      "begin " +
      "mgmt_cm.set_execution_id(?, ?, ?); " +
      "end;";

  /**
   * Plain repository query binding baseline id, base schema and prevV twice; the baseline id is
   * compared without hextoraw.
   */
  private static final String s_getBLDependents =
      "SELECT hash_value "+
      " FROM mgmt_cm_baseline_dependents "+
      "WHERE baseline_guid =? "+
      " and base_object_schema = ? "+
      " and first_version <= ? "+
      " and last_version >= ? ";

  /**
   * Previous-version log hashes for one schema, with type 12 fixed in the text.
   */
  private static final String s_getBLMVLogs =
      "SELECT hash_value "+
      " FROM mgmt_cm_baseline_objects "+
      "WHERE baseline_guid =? "+
      " and object_type = 12 "+
      " and object_schema = ? "+
      " and first_version <= ? "+
      " and last_version >= ? ";

  /**
   * Previous-version hashes of one type, bound by captureAddnlNonSchemaVersion.
   */
  private static final String s_getBLObjectsPerType =
      "SELECT hash_value "+
      "FROM mgmt_cm_baseline_objects "+
      "WHERE baseline_guid = ? "+
      " AND first_version <= ? "+
      " AND last_version >= ? "+
      " AND object_type = ? ";

  /**
   * Created on the source only when more than 100 schemas are given. ON COMMIT PRESERVE ROWS keeps
   * the inserted names for the whole session, and the unique constraint makes a repeated schema
   * name fail its insert.
   */
  private static final String s_createSchemasGTTSql =
      "CREATE GLOBAL TEMPORARY TABLE MGMT$CM_SCHEMAS_GTT ("+
      "SCHEMA VARCHAR2(30) NOT NULL, "+
      "CONSTRAINT MGMT$CM_SCHEMAS_GTT_UC UNIQUE (SCHEMA)) "+
      "ON COMMIT PRESERVE ROWS";

  private static final String s_indexSchemasGTTSql =
  "CREATE INDEX MGMT$CM_SCHEMAS_GTT_IDX ON MGMT$CM_SCHEMAS_GTT(SCHEMA)";

  private static final String s_insertSchemasGTTSql =
  "INSERT INTO MGMT$CM_SCHEMAS_GTT (SCHEMA) VALUES (:1)";

    /**
     * Gives the base class the scope-specification call defined above.
     */
    protected String getSSIDCall() {
        return s_SSIDCall;
  }

  /**
   * Chooses how the schema list reaches later queries. Up to 100 names are used inline; more are
   * inserted into MGMT$CM_SCHEMAS_GTT and replaced by a subquery over it. Example: ('HR','SCOTT')
   * is stripped to 'HR','SCOTT' and tokenized into two names, so the inline form is kept.
   */
  protected void initSchemasGTT(EMConnection conn) throws SQLException {
    String schemaList = getSchemaList();
    schemaList = schemaList.substring(1,schemaList.length()-1);
    StringTokenizer tokenizer = new StringTokenizer(schemaList,",");
    int ssCount = tokenizer.countTokens();
    if(ssCount > 100) {
      try {
        // ORA-00955, name already used, means the table already exists and is reused; any other
        // error is rethrown.
        conn.executeDDL(s_createSchemasGTTSql);
      } catch(SQLException e) {
        if(e.getErrorCode() != 955) {
          if(s_log.isDebugEnabled()) {
            s_log.info(new StringBuffer().append("init (MGMT$CM_SCHEMAS_GTT): ").
                  append(e.getMessage()).toString());
          }
          throw e;
        }
      }

      PreparedStatement insertStmt = conn.prepareStatement(s_insertSchemasGTTSql);
      String oneSchema = null;
      if(schemaList != null) {
        try {
          for (int i = 0; i<ssCount;i++)
          {
            oneSchema = tokenizer.nextToken();
            // Keeps the text between the first and last quote, so 'HR' becomes HR.
            oneSchema = oneSchema.substring(oneSchema.indexOf("\'")+1,oneSchema.lastIndexOf("\'"));
            insertStmt.clearParameters();
            insertStmt.setString(1,oneSchema);
            insertStmt.execute();
          }
        } finally {
          JDBCUtil.close(insertStmt);
        }
      }
      // From here on, predicates read IN (SELECT SCHEMA FROM MGMT$CM_SCHEMAS_GTT) in place of a
      // literal list.
      m_mdSchemaList = "(SELECT SCHEMA FROM MGMT$CM_SCHEMAS_GTT)";
    }
    else
      m_mdSchemaList =  getSchemaList();
  }

  /**
   * Truncates then drops the schema table. Failures other than error 14452 are logged in debug
   * mode, and none is rethrown, so running this after an inline-list capture, where no table was
   * created, is harmless.
   */
  protected void cleanupSchemasGTT(EMConnection conn) throws SQLException
  {
    try {
      conn.executeDDL(s_truncateSchemasGTTSql);
      conn.executeDDL(s_dropSchemasGTTSql);
    } catch(SQLException e) {
      if((e.getErrorCode() != 14452) &&
        (s_log.isDebugEnabled())) {
          s_log.info(new StringBuffer().append("cleanupSchemasGTT: ").
                  append(e.getMessage()).toString());
        }
    }
  }

  private static final String s_truncateSchemasGTTSql = "TRUNCATE TABLE MGMT$CM_SCHEMAS_GTT";
  private static final String s_dropSchemasGTTSql = "DROP TABLE MGMT$CM_SCHEMAS_GTT";
  private static final String s_selSchemasGTTSql = "SELECT SCHEMA FROM MGMT$CM_SCHEMAS_GTT";

  private static final Category s_log =
          Category.getInstance(CMCaptureProcessor.class.getName());
}
