/*
 * Subclasses drive one run: process checks the id and connection and turns off autocommit,
 * getScopeSpecInfo then loads the scope that every SQL builder and type list reads, and the
 * subclass lists objects with those SQL strings. Definitions come through fetchAndParseDefs, where
 * CMDocumentHandler calls back reportParseResult for each row; DDL needs obtainXslDoc before
 * generateDDL. Two sorted listings are merged by compareObjSequences, which fills CMDBObjID rows
 * with initObjID and hands each finding to compareLoopFinding. The fetch and close statements and
 * the stylesheet are cached on the instance until closeClobStmts or a sheet change.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.util;

import java.io.ByteArrayOutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.servlet.ServletContext;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.jdbc.OracleCallableStatement;
import oracle.sql.CLOB;
import oracle.sql.RAW;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.GenMdDDLBean;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecListDescriptors;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XSLProcessor;
import oracle.xml.parser.v2.XSLStylesheet;

import org.apache.log4j.Category;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Base of the change-manager processors (capture and comparison). It holds
 * the baseline or comparison id, the repository connection and the version
 * being made; reads the scope spec (object types, schemas or objects, grant
 * and comparison options); fetches and parses object definitions through a
 * metadata handle; turns a definition into DDL with the type's stylesheet;
 * and merges two sorted row sequences, reporting each object as first-only
 * (1), second-only (2) or in both (3), then the end (4).
 */
public abstract class CMProcessor
{
  private static final Category s_log = Category.getInstance(CMProcessor.class.getName());

  /**
   * Metadata type names by type code; the code is the bit position in a
   * type mask.
   */
  private static final String[] s_mdapiTypes = {
    "TABLE", "INDEX", "VIEW", "TRIGGER", "SYNONYM", "PACKAGE_SPEC",
    "PACKAGE_BODY", "PROCEDURE", "FUNCTION", "SEQUENCE", "DB_LINK",
    "MATERIALIZED_VIEW", "MATERIALIZED_VIEW_LOG", "CLUSTER", "TABLESPACE",
    "ROLLBACK_SEGMENT", "USER", "ROLE", "PROFILE" };

  /** Dictionary (dba_objects) type names by type code. */
  private static final String[] s_dictTypes = {
    "TABLE", "INDEX", "VIEW", "TRIGGER", "SYNONYM", "PACKAGE",
    "PACKAGE BODY", "PROCEDURE", "FUNCTION", "SEQUENCE", "DATABASE LINK",
    "MATERIALIZED VIEW", "MATERIALIZED VIEW LOG", "CLUSTER", "TABLESPACE",
    "ROLLBACK SEGMENT", "USER", "ROLE", "PROFILE" };

  /** Bits of the non-schema types (tablespace to profile) in a type mask. */
  private static final int NONSCHEMA_MASK = 0x7C000;

  /** Row kinds of a merged object: a schema object or a grant. */
  static final int RTYPE_OBJECT = 0;

  /**
   * A session-private table on the source connection holding the objects the scope names;
   * getObjectModeSQL joins dba_objects and dba_mview_logs against it.
   */
  private static final String s_objsGTT = "MGMT$CM_OBJECTS_GTT";

  private final String m_cmObjectID;
  private final String m_execID;
  private final Connection m_reposConn;
  private final ServletContext m_servletContext;
  /**
   * Stays -1 until a subclass calls setVersion.
   */
  private int m_version = -1;

  /** Root of the stylesheet folders when there is no servlet context. */
  protected String m_XSLRoot = null;

  // scope spec
  private RAW m_scopeSpecID;
  /**
   * Bit i set means type code i (the position in s_mdapiTypes) is in scope; 0, so nothing in
   * scope, until getScopeSpecInfo reads a row.
   */
  private int m_typemask;
  /**
   * Bit 1 is grant mode and bit 2 include-all mode; the comparison options in the other bits are
   * decoded by SpecListDescriptors.
   */
  private int m_flags;
  /**
   * Built together with m_schemaSet from the same names, so both hold the same schemas; null when
   * the scope names no schema.
   */
  private String m_schemaList;
  private HashSet m_schemaSet;
  /**
   * Set when any scope name has a match type of 0 or more, that is, names a single object.
   */
  private boolean m_objectMode;

  // DDL generation
  private XSLStylesheet m_ddlSheet;
  private XSLProcessor m_ddlProcessor;
  /**
   * The key of the loaded sheet, computed as in obtainXslDoc; -1 while none is loaded.
   */
  private int m_ddlSheetType = -1;

  /** The metadata calls of this processor, closed by closeClobStmts. */
  private CallableStatement m_fetchStmt;
  private CallableStatement m_closeStmt;

  public CMProcessor(RAW cmObjectID, Connection reposConn)
  {
    // The RAW id is turned into its hex string form; a null id stays null and later makes process
    // fail.
    this((cmObjectID == null) ? null : cmObjectID.stringValue(), null, reposConn, null);
  }

  public CMProcessor(String cmObjectID, String execID, Connection reposConn)
  {
    this(cmObjectID, execID, reposConn, null);
  }

  public CMProcessor(String cmObjectID, String execID, Connection reposConn, ServletContext servletContext)
  {
    m_cmObjectID = cmObjectID;
    m_execID = execID;
    m_reposConn = reposConn;
    m_servletContext = servletContext;
  }

  /** The metadata type name of a type code, or null for an unknown code. */
  public static String intTypeToMDAPIType(int type)
  {
    // Codes outside 0..18 give null instead of an index exception.
    if (type < 0 || type >= s_mdapiTypes.length)
      return null;
    return s_mdapiTypes[type];
  }

  /** The type code of a metadata type name, or -1 for an unknown name. */
  public static int MDAPITypeToIntType(String type)
  {
    for (int i = 0; i < s_mdapiTypes.length; i++)
      if (s_mdapiTypes[i].equals(type))
        return i;
    return -1;
  }

  /**
   * Checks what every processing run needs: the id of the baseline or
   * comparison and the repository connection. Subclasses then make the
   * version.
   */
  public void process() throws SQLException
  {
    if (m_cmObjectID == null || m_cmObjectID.length() == 0)
      throw new SQLException("no baseline or comparison id to process");
    if (m_reposConn == null)
      throw new SQLException("no repository connection");
    // With autocommit off, nothing the run writes on the repository connection is committed until
    // a commit is issued explicitly.
    m_reposConn.setAutoCommit(false);
  }

  public String getCMObjectID() { return m_cmObjectID; }

  public String getExecutionID() { return m_execID; }

  public Connection getReposConnection() { return m_reposConn; }

  public ServletContext getServletContext() { return m_servletContext; }

  public int getVersion() { return m_version; }

  public void setVersion(int version) { m_version = version; }

  /** Where stylesheets are read from when there is no servlet context. */
  public void setXSLRoot(String root) { m_XSLRoot = root; }

  // ---------------------------------------------------------------------------
  // scope spec
  // ---------------------------------------------------------------------------

  /** The call that returns the scope spec id of the baseline or comparison. */
  protected abstract String getSSIDCall();

  /**
   * Reads the scope spec: its id (from getSSIDCall), the object types and
   * flags, and its names: schemas (match type -2) or objects (type code).
   */
  protected void getScopeSpecInfo() throws SQLException
  {
    OracleCallableStatement call = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // The statement from getSSIDCall must take the scope spec id as out parameter 1 and the
      // baseline or comparison id as parameter 2.
      call = (OracleCallableStatement) m_reposConn.prepareCall(getSSIDCall());
      call.registerOutParameter(1, Types.VARBINARY);
      call.setString(2, m_cmObjectID);
      call.execute();
      m_scopeSpecID = call.getRAW(1);
      if (m_scopeSpecID == null)
        throw new SQLException("no scope spec for " + m_cmObjectID);

      stmt = m_reposConn.prepareStatement(
        "select object_types, flags from mgmt_cm_scopespecs where ss_guid = hextoraw(?)");
      stmt.setString(1, m_scopeSpecID.stringValue());
      rs = stmt.executeQuery();
      // With no row the mask and flags stay 0, so getTypeList is null and no type is listed.
      if (rs.next())
      {
        m_typemask = rs.getInt(1);
        m_flags = rs.getInt(2);
      }
      // Closed here so the names query can reuse both variables; rs is cleared before the next
      // query assigns it.
      JDBCUtil.close(stmt, rs);
      rs = null;

      stmt = m_reposConn.prepareStatement(
        "select match_types, name from mgmt_cm_scopespec_names where ss_guid = hextoraw(?) order by name");
      stmt.setString(1, m_scopeSpecID.stringValue());
      rs = stmt.executeQuery();
      HashSet schemas = new HashSet();
      StringBuffer list = new StringBuffer();
      while (rs.next())
      {
        int match = rs.getInt(1);
        // Match type -2 marks a schema name; the set drops duplicates and quotes are doubled, so
        // names HR, HR, O'X give "('HR', 'O''X')" in name order.
        if (match == -2)
        {
          String name = rs.getString(2);
          if (schemas.add(name))
            list.append(list.length() == 0 ? "(" : ", ").append('\'').append(name.replace("'", "''")).append('\'');
        }
        else if (match >= 0)
          m_objectMode = true;
      }
      m_schemaSet = schemas;
      // An empty list becomes null so the SQL builders add no owner filter at all.
      m_schemaList = (list.length() == 0) ? null : list.append(')').toString();
    }
    finally
    {
      JDBCUtil.close(call);
      JDBCUtil.close(stmt, rs);
    }
  }

  public RAW getScopeSpecID() { return m_scopeSpecID; }

  /** All object types in scope, one bit a type code. */
  public int getTypemask() { return m_typemask; }

  /** The non-schema types in scope (tablespace, rollback segment, user, role, profile). */
  public int getNonSchemaTypemask() { return m_typemask & NONSCHEMA_MASK; }

  /** All schemas but the listed ones are in scope. */
  public boolean getIncludeAllMode() { return (m_flags & 2) != 0; }

  /**
   * Bit 1 of the scope flags.
   */
  public boolean getGrantMode() { return (m_flags & 1) != 0; }

  /** The scope names single objects rather than schemas. */
  public boolean getObjectMode() { return m_objectMode; }

  /** 1 in object mode, else 0. */
  public int getMode() { return m_objectMode ? 1 : 0; }

  /** The listed schemas as a quoted SQL list "('A', 'B')", or null. */
  public String getSchemaList() { return m_schemaList; }

  public HashSet getSchemaHashSet() { return m_schemaSet; }

  /** The names as a quoted SQL list, or null for none. */
  protected String getSchemasList(Collection names)
  {
    // Null for none, like getSchemaList, so callers can leave the filter out; ["A", "O'B"] gives
    // "('A', 'O''B')".
    if (names == null || names.isEmpty())
      return null;
    StringBuffer sb = new StringBuffer("(");
    for (Iterator it = names.iterator(); it.hasNext(); )
    {
      sb.append('\'').append(((String) it.next()).replace("'", "''")).append('\'');
      if (it.hasNext())
        sb.append(", ");
    }
    return sb.append(')').toString();
  }

  public boolean getCompareStats() { return SpecListDescriptors.getCompareStats(m_flags); }

  public boolean getIgnorePhysicalAttributes() { return SpecListDescriptors.getIgnorePhysicalAttributes(m_flags); }

  public boolean getIgnoreTablespace() { return SpecListDescriptors.getIgnoreTablespace(m_flags); }

  public boolean getMatchConstraintsByName() { return SpecListDescriptors.getMatchConstraintsByName(m_flags); }

  public boolean getReportConstraintNameDiffs() { return SpecListDescriptors.getReportConstraintNameDiffs(m_flags); }

  private String typeList(boolean schemaTypes)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < s_dictTypes.length; i++)
    {
      // A type is skipped unless its bit is set and SpecListDescriptors.isSchemaType puts it on
      // the requested side; a mask of 0x5 can give "('TABLE', 'VIEW')".
      if ((m_typemask & (1 << i)) == 0 || SpecListDescriptors.isSchemaType(i) != schemaTypes)
        continue;
      sb.append(sb.length() == 0 ? "(" : ", ").append('\'').append(s_dictTypes[i]).append('\'');
    }
    return (sb.length() == 0) ? null : sb.append(')').toString();
  }

  /** The schema object types in scope by dictionary name, "('TABLE', 'VIEW')", or null. */
  public String getTypeList() { return typeList(true); }

  /** The non-schema types in scope by name, "('USER', 'ROLE')", or null. */
  public String getNonSchemaTypeList() { return typeList(false); }

  /** The decode of a dictionary type name (column expr) to its type code. */
  private static String typeCodeDecode(String expr)
  {
    // For "object_type" this builds decode(object_type, 'TABLE', 0, 'INDEX', 1, …, 'PROFILE', 18,
    // -1), so any other dictionary type name maps to -1.
    StringBuffer sb = new StringBuffer("decode(").append(expr);
    for (int i = 0; i < s_dictTypes.length; i++)
      sb.append(", '").append(s_dictTypes[i]).append("', ").append(i);
    return sb.append(", -1)").toString();
  }

  /**
   * The schema objects in scope with their last DDL time, sorted by type,
   * schema and name: type code, owner, name, last DDL time. Links and
   * materialized views (compared by definition) are left out.
   */
  protected String getObjsSQL()
  {
    // With no schema types in scope the filter becomes IN (NULL), which matches no row, so the
    // query still runs and returns an empty listing with the same columns.
    StringBuffer sb = new StringBuffer("SELECT ").append(typeCodeDecode("object_type"))
      .append(" object_type, owner, object_name, last_ddl_time FROM dba_objects WHERE object_type IN ")
      .append(getTypeList() == null ? "(NULL)" : getTypeList())
      .append(" AND object_type NOT IN ('DATABASE LINK', 'MATERIALIZED VIEW', 'MATERIALIZED VIEW LOG')");
    // In include-all mode the listed schemas are the ones left out, hence NOT IN.
    if (m_schemaList != null)
      sb.append(" AND owner ").append(getIncludeAllMode() ? "NOT IN " : "IN ").append(m_schemaList);
    // Type code, owner and name is the order CMDBObjID.compareTo uses for objects, which
    // compareObjSequences needs to pair rows.
    return sb.append(" ORDER BY 1, 2, 3").toString();
  }

  /**
   * The non-schema objects in scope, sorted: type code, no schema, name,
   * no DDL time.
   */
  protected String getNonSchemaObjsSQL()
  {
    // The codes are the positions of TABLESPACE through PROFILE in s_mdapiTypes, the same bits
    // NONSCHEMA_MASK covers, and must stay in step with them.
    String[][] sources = {
      { "14", "tablespace_name", "dba_tablespaces" },
      { "15", "segment_name", "dba_rollback_segs" },
      { "16", "username", "dba_users" },
      { "17", "role", "dba_roles" },
      { "18", "profile", "(SELECT DISTINCT profile FROM dba_profiles)" } };
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < sources.length; i++)
    {
      // A source is added only when its type bit is set; for a mask with only bit 16, the query
      // reads dba_users alone.
      if ((m_typemask & (1 << Integer.parseInt(sources[i][0]))) == 0)
        continue;
      if (sb.length() > 0)
        sb.append(" UNION ALL ");
      sb.append("SELECT ").append(sources[i][0]).append(" object_type, NULL owner, ")
        .append(sources[i][1]).append(" object_name, NULL last_ddl_time FROM ").append(sources[i][2]);
    }
    // When no non-schema type is in scope, this row-less query keeps the column list so the outer
    // SELECT and ORDER BY still parse.
    if (sb.length() == 0)
      sb.append("SELECT 0 object_type, NULL owner, NULL object_name, NULL last_ddl_time FROM dual WHERE 1 = 0");
    // NULLS FIRST keeps the database order in step with CMDBObjID's nulls-first compare, so the
    // merge pairs rows correctly.
    return "SELECT * FROM (" + sb + ") ORDER BY 1, 2 NULLS FIRST, 3";
  }

  /**
   * Fills the session table of the objects the scope names (type code,
   * schema, name) on the source connection.
   */
  protected void initObjsGTT(EMConnection conn) throws SQLException
  {
    try
    {
      // ON COMMIT PRESERVE ROWS keeps the rows through commits in the session; a failure of the
      // DELETE in the catch is not caught and ends the call.
      conn.executeDDL("CREATE GLOBAL TEMPORARY TABLE " + s_objsGTT
                      + " (OBJECT_TYPE NUMBER, SCHEMA VARCHAR2(128), NAME VARCHAR2(128)) ON COMMIT PRESERVE ROWS");
    }
    catch (SQLException e)
    {
      // the table is there from an earlier run of the session: emptied below
      conn.executeDDL("DELETE FROM " + s_objsGTT);
    }
    PreparedStatement names = null;
    PreparedStatement ins = null;
    ResultSet rs = null;
    try
    {
      // Only object names (match type 0 or more) are copied; schema names (-2) are left out.
      // getScopeSpecInfo must have run, since the scope spec id is bound here.
      names = m_reposConn.prepareStatement(
        "select match_types, schema, name from mgmt_cm_scopespec_names where ss_guid = hextoraw(?) and match_types >= 0");
      names.setString(1, m_scopeSpecID.stringValue());
      rs = names.executeQuery();
      ins = conn.prepareStatement("INSERT INTO " + s_objsGTT + " (OBJECT_TYPE, SCHEMA, NAME) VALUES (?, ?, ?)");
      // One insert a name, read from the repository connection and written on the source
      // connection.
      while (rs.next())
      {
        ins.setInt(1, rs.getInt(1));
        ins.setString(2, rs.getString(2));
        ins.setString(3, rs.getString(3));
        ins.executeUpdate();
      }
    }
    finally
    {
      JDBCUtil.close(names, rs);
      JDBCUtil.close(ins);
    }
  }

  protected void cleanupObjsGTT(EMConnection conn) throws SQLException
  {
    try
    {
      // A failed drop, such as when the table was never created, is only logged at debug level.
      conn.executeDDL("DROP TABLE " + s_objsGTT);
    }
    catch (SQLException e)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("cleanupObjsGTT: " + e.getMessage());
    }
  }

  /**
   * The objects of the objects table that exist in the source: type code,
   * owner, name, last DDL time and, for a materialized view log, its master
   * table; sorted. Without the types that are compared by definition when
   * excludeNonMtimeTypes.
   */
  protected String getObjectModeSQL(boolean excludeNonMtimeTypes)
  {
    // The decode turns the dictionary type name into its code so it can be compared with the
    // stored code; code 12 (materialized view log) is left out here.
    StringBuffer sb = new StringBuffer("SELECT * FROM (SELECT g.object_type, o.owner, o.object_name, o.last_ddl_time, NULL master ")
      .append("FROM dba_objects o, ").append(s_objsGTT).append(" g WHERE o.owner = g.schema AND o.object_name = g.name AND ")
      .append(typeCodeDecode("o.object_type")).append(" = g.object_type AND g.object_type <> 12");
    // Logs come from dba_mview_logs with a null DDL time and their master table in column 5; in
    // the excluding case codes 10 and 11, the links and materialized views, are dropped instead.
    if (!excludeNonMtimeTypes)
      sb.append(" UNION ALL SELECT g.object_type, l.log_owner, l.log_table, NULL, l.master FROM dba_mview_logs l, ")
        .append(s_objsGTT).append(" g WHERE g.object_type = 12 AND l.log_owner = g.schema AND l.log_table = g.name");
    else
      sb.append(" AND g.object_type NOT IN (10, 11)");
    // The ORDER BY sits on the outer select, so both branches are sorted together by type, owner
    // and name.
    return sb.append(") ORDER BY 1, 2, 3").toString();
  }

  // ---------------------------------------------------------------------------
  // definitions and DDL
  // ---------------------------------------------------------------------------

  /**
   * Fetches every definition of the metadata handle and reports each row
   * through the document handler (which calls reportParseResult). flag is
   * passed on to reportParseResult.
   */
  protected void fetchAndParseDefs(Connection conn, int handle, boolean isSchemaType, String oneType, int flag)
    throws SQLException
  {
    // A new handler per call carries the processor callback, the type options and the flag to each
    // parsed row.
    CMDocumentHandler handler = new CMDocumentHandler();
    handler.registerCMProcessor(this);
    handler.setIsSchemaType(isSchemaType);
    handler.setOneType(oneType);
    handler.setFlag(flag);
    if (conn instanceof EMConnection)
      handler.setSourceConnection((EMConnection) conn);
    // Prepared on the first call and reused by every later call until closeClobStmts; the close
    // statement below is cached the same way.
    if (m_fetchStmt == null)
      m_fetchStmt = conn.prepareCall("begin ? := dbms_metadata.fetch_clob(?); end;");
    try
    {
      while (true)
      {
        // Parameters are cleared and the out parameter registered again on each pass because the
        // statement is reused.
        m_fetchStmt.clearParameters();
        m_fetchStmt.registerOutParameter(1, Types.CLOB);
        m_fetchStmt.setInt(2, handle);
        m_fetchStmt.execute();
        java.sql.Clob clob = m_fetchStmt.getClob(1);
        // A null CLOB from fetch_clob means the handle has no more rows, which ends the loop.
        if (clob == null)
          break;
        // The whole row set is copied into a String; lengths above Integer.MAX_VALUE do not fit
        // the int cast.
        String rowset = clob.getSubString(1L, (int) clob.length());
        // The temporary LOB is freed right after copying so it isn't held while the rows are
        // parsed.
        freeTempClob(new CLOB(clob));
        parseRows(rowset, handler);
      }
    }
    finally
    {
      // Runs even when fetching or parsing failed, so the handle is always closed.
      if (m_closeStmt == null)
        m_closeStmt = conn.prepareCall("begin dbms_metadata.close(?); end;");
      m_closeStmt.setInt(1, handle);
      try
      {
        // A failure here is only logged, so it never hides an exception already on its way out.
        m_closeStmt.execute();
      }
      catch (SQLException e)
      {
        if (s_log.isDebugEnabled())
          s_log.debug("closing metadata handle " + handle + ": " + e.getMessage());
      }
    }
  }

  /** Each ROW of the fetched row set, as its own document, through the handler. */
  private void parseRows(String rowset, CMDocumentHandler handler) throws SQLException
  {
    try
    {
      DOMParser parser = new DOMParser();
      // Whitespace is kept so each row's serialized text matches what was fetched.
      parser.setPreserveWhitespace(true);
      parser.parse(new StringReader(rowset));
      XMLDocument doc = parser.getDocument();
      // One transformer serves all rows of the row set; without the XML declaration each row
      // string starts at its element.
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
      for (Node row = doc.getDocumentElement().getFirstChild(); row != null; row = row.getNextSibling())
      {
        // Text nodes between the ROW elements are skipped.
        if (row.getNodeType() != Node.ELEMENT_NODE)
          continue;
        StringWriter w = new StringWriter();
        t.transform(new DOMSource(row), new StreamResult(w));
        // Set before parsing so the handler can pass this row's XML on with its result.
        handler.rowXml = w.toString();
        try
        {
          SAXParserFactory f = SAXParserFactory.newInstance();
          f.setNamespaceAware(true);
          f.newSAXParser().parse(new InputSource(new StringReader(handler.rowXml)), handler);
        }
        catch (SAXException stopped)
        {
          // the handler stops the parse once it has what it needs ("Done parsing")
        }
        // Called after every row, whether the parse ran to the end or was stopped by the handler.
        handler.processDocument();
      }
    }
    catch (Exception e)
    {
      // Any parser or transformer error becomes an SQLException with the original as cause,
      // matching the method's throws clause.
      throw new SQLException("cannot parse the fetched definitions: " + e.getMessage(), e);
    }
  }

  /** Called for each parsed definition (see CMDocumentHandler). */
  abstract void reportParseResult(int flag, int type, String schema, String name, Timestamp lastDDL,
                                  String hashKey, String rowXML)
    throws SQLException;

  /**
   * Loads the DDL stylesheet of the type (or its grant or dependent sheet)
   * for generateDDL; a sheet already loaded for the type and kind is kept.
   */
  protected void obtainXslDoc(int type, boolean isGrant, boolean isDependent) throws Exception
  {
    // Type code times 4 plus 1 for grant plus 2 for dependent gives each combination its own key:
    // a VIEW (2) grant sheet is 9.
    int sheetKey = type * 4 + (isGrant ? 1 : 0) + (isDependent ? 2 : 0);
    // Only one sheet is cached, so alternating between types or kinds reloads it each time.
    if (m_ddlSheet != null && m_ddlSheetType == sheetKey)
      return;
    String name = GenMdDDLBean.getStyleSheetName(type, isGrant, isDependent);
    if (name == null)
      throw new Exception("no stylesheet for type " + type);
    String path;
    // The web application's folder is used when the servlet context can map it to a real path;
    // otherwise the path starts at m_XSLRoot.
    if (m_servletContext != null && m_servletContext.getRealPath(GenMdDDLBean.WEBAPPS_XSL_PATH) != null)
      path = m_servletContext.getRealPath(GenMdDDLBean.WEBAPPS_XSL_PATH) + GenMdDDLBean.FILE_SEPARATER + name;
    else
      path = m_XSLRoot + GenMdDDLBean.WEBAPPS_XSL_PATH + GenMdDDLBean.FILE_SEPARATER + name;
    URL url = CMXMLUtils.createURL(path);
    DOMParser parser = new DOMParser();
    parser.setPreserveWhitespace(true);
    parser.parse(url);
    m_ddlProcessor = new XSLProcessor();
    // The base URL lets relative includes and imports in the sheet resolve next to it.
    m_ddlProcessor.setBaseURL(url);
    m_ddlSheet = m_ddlProcessor.newXSLStylesheet(parser.getDocument());
    m_ddlSheetType = sheetKey;
  }

  /** The DDL of a definition, by the stylesheet obtainXslDoc loaded. */
  public String generateDDL(Reader definition) throws Exception
  {
    return generateDDL(definition, null);
  }

  /**
   * The DDL of a definition; the holder, when given, keeps the parsed
   * definition and the DDL.
   */
  public String generateDDL(Reader definition, DocumentHolder holder) throws Exception
  {
    // obtainXslDoc must have run first; the DDL comes from whichever sheet was loaded last.
    if (m_ddlSheet == null)
      throw new Exception("no DDL stylesheet loaded");
    XMLDocument doc = (XMLDocument) CMXMLUtils.parseXMLDocument(definition);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    m_ddlProcessor.processXSL(m_ddlSheet, doc, out);
    // The output bytes are decoded as UTF-8 and trimmed of surrounding whitespace.
    String ddl = out.toString("UTF-8").trim();
    if (holder != null)
    {
      holder.theDocument = doc;
      holder.theDDL = ddl;
    }
    return ddl;
  }

  /** Frees a temporary LOB; null is ignored. */
  protected void freeTempClob(CLOB clob)
  {
    if (clob == null)
      return;
    try
    {
      // A failure to free is only logged at debug level and does not stop the caller.
      clob.free();
    }
    catch (SQLException e)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("freeTempClob: " + e.getMessage());
    }
  }

  /** Closes the metadata calls this processor prepared. */
  protected void closeClobStmts()
  {
    JDBCUtil.close(m_fetchStmt);
    JDBCUtil.close(m_closeStmt);
    // Cleared so the next fetchAndParseDefs prepares new statements.
    m_fetchStmt = null;
    m_closeStmt = null;
  }

  // ---------------------------------------------------------------------------
  // merging two sorted sequences
  // ---------------------------------------------------------------------------

  /**
   * Walks the two sorted sequences side by side: an object only in the
   * first is finding 1, only in the second 2, in both 3; the end is 4.
   */
  protected void compareObjSequences(ResultSet first, ResultSet second, Integer context) throws SQLException
  {
    // Fresh objects start not valid; initObjID marks them valid only when it reads a row.
    CMDBObjID o1 = new CMDBObjID();
    CMDBObjID o2 = new CMDBObjID();
    initObjID(1, first, o1, context);
    initObjID(2, second, o2, context);
    while (o1.getValid() || o2.getValid())
    {
      // An ended side counts as larger: with first A, C and second B, C the steps are 1 for A, 2
      // for B, 3 for C, then 4.
      int c = !o1.getValid() ? 1 : (!o2.getValid() ? -1 : o1.compareTo(o2));
      if (c < 0)
      {
        compareLoopFinding(1, o1, null, context);
        // New objects each step because initObjID doesn't clear fields it leaves unset, such as an
        // earlier row's hash key or timestamp.
        o1 = new CMDBObjID();
        initObjID(1, first, o1, context);
      }
      else if (c > 0)
      {
        compareLoopFinding(2, null, o2, context);
        o2 = new CMDBObjID();
        initObjID(2, second, o2, context);
      }
      else
      {
        // Same key on both sides; the subclass decides through sameDelta whether the pair differs.
        compareLoopFinding(3, o1, o2, context);
        o1 = new CMDBObjID();
        o2 = new CMDBObjID();
        initObjID(1, first, o1, context);
        initObjID(2, second, o2, context);
      }
    }
    // Finding 4 is always reported once, even when both sequences are empty.
    compareLoopFinding(4, null, null, context);
  }

  /**
   * Fills cmo from the next row of rs, or marks it not valid at the end.
   * Context 3 reads object grant rows (grantee, owner, table, column,
   * grantor, privilege, flags); 4, 5, 8 and 9 read system, role, proxy and
   * consumer-group grant rows (grantee, privilege or role or user or group,
   * flags); 7 reads quota rows (user, tablespace, bytes). Any other context
   * reads object rows: type, schema, name and the DDL time or the hash.
   */
  protected void initObjID(int side, ResultSet rs, CMDBObjID cmo, Object context) throws SQLException
  {
    // A null result set counts as an empty sequence.
    if (rs == null || !rs.next())
    {
      cmo.setValid(false);
      return;
    }
    // The context must be a non-null Integer, or the cast or unboxing throws.
    int ctx = ((Integer) context).intValue();
    switch (ctx)
    {
      case 3:
        cmo.setRType(1);
        cmo.setGrantee(rs.getString(1));
        cmo.setSchema(rs.getString(2));
        cmo.setName(rs.getString(3));
        cmo.setColName(rs.getString(4));
        cmo.setGrantor(rs.getString(5));
        cmo.setPrivilege(rs.getString(6));
        cmo.setFlag(rs.getInt(7));
        break;
      case 4:
      case 5:
      case 8:
      case 9:
        cmo.setRType(2);
        // The context becomes the type so CMDBObjID.compareTo keeps system, role, proxy and group
        // grants apart.
        cmo.setType(ctx);
        cmo.setGrantee(rs.getString(1));
        cmo.setPrivilege(rs.getString(2));
        cmo.setFlag(rs.getInt(3));
        break;
      case 7:
        cmo.setRType(3);
        cmo.setType(ctx);
        cmo.setGrantee(rs.getString(1));
        cmo.setPrivilege(rs.getString(2));
        // The quota bytes go into maxbytes, which sameDelta compares together with the flags.
        cmo.setMaxbytes(rs.getLong(3));
        break;
      default:
        cmo.setRType(RTYPE_OBJECT);
        cmo.setType(rs.getInt(1));
        cmo.setSchema(rs.getString(2));
        cmo.setName(rs.getString(3));
        // The fourth column is optional; a null value (as the non-schema listing gives) leaves
        // both time and hash unset.
        if (rs.getMetaData().getColumnCount() >= 4)
        {
          Object delta = rs.getObject(4);
          // A Timestamp is kept as is, another Date becomes a Timestamp, and any other value is
          // kept as text in the hash key.
          if (delta instanceof Timestamp)
            cmo.setTimestamp((Timestamp) delta);
          else if (delta instanceof java.util.Date)
            cmo.setTimestamp(new Timestamp(((java.util.Date) delta).getTime()));
          else if (delta != null)
            cmo.setHashKey(delta.toString());
        }
    }
    // Marked valid only after a row has been read into the object.
    cmo.setValid(true);
  }

  /** One step of compareObjSequences; cmo1 or cmo2 is null for findings 1, 2 and 4. */
  protected abstract void compareLoopFinding(int finding, CMDBObjID cmo1, CMDBObjID cmo2, Object context)
    throws SQLException;
}
