/*
 * Produces DDL text for display in one of two modes fixed at construction. In object mode,
 * generateMdapiDDLs fetches one object's XML definition from a baseline version and transforms it
 * with the stylesheet chosen by its typecode from the web app's WEB-INF/xsls directory. In
 * baseline mode, initializeForBaselineMode reads the stored compressed DDL of a baseline version,
 * inflates it up to a size limit and keeps it as a single entry. In both modes the result is read
 * through getGeneratedSQLs, and getTitleString gives the localized page title.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.zip.InflaterInputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sql.BLOB;
import oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMXMLUtils;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XSLProcessor;

import org.w3c.dom.Document;

public class GenMdDDLBean
{
  public static final String FILE_SEPARATER  = System.getProperty("file.separator");
  public static final String WEBAPPS_XSL_PATH = FILE_SEPARATER+"WEB-INF"+FILE_SEPARATER+"xsls";
  public static final String ORACLE_HOME      = "ORACLE_HOME";
  public static final int OBJECT_MODE = 0;
  public static final int BASELINE_MODE = 1;
  /**
   * Cap on the inflated DDL bytes kept for display in baseline mode.
   */
  private static final int MAX_DISPLAY_SIZE_IN_BYTES = 100000;

  private String m_guid;
  private int m_version;
  private int m_mode;
  private String m_blName;
  private int m_typecode;  // for OBJECT_MODE
  private String m_objectName; // for OBJECT_MODE
  private String m_objectSchema;// for OBJECT_MODE

  private Connection m_repConn;

  private String m_titleString;
  private String m_dest; // redirect destination for BASELINE_MODE
  /**
   * Stays null until a generate or initialize call fills it.
   */
  private Vector m_ddls;  // List of DDL stmts.
  private String m_root = null; // XSL stylesheet directory

  private ServletContext       m_context;
  private HttpServletRequest   m_request;
  private Locale	       m_locale;


  /**
   * Object mode sets the title from the object name at once. Baseline mode only sets the redirect
   * path and leaves the title to initializeForBaselineMode. A genMode other than the two constants
   * sets neither.
   */
  public GenMdDDLBean(ServletContext context, HttpServletRequest request,
                Connection repConn, String guid, int version, int genMode,
		int typecode, String oname, String sname)
  {
    this.m_repConn = repConn;
    this.m_context = context;
    this.m_request = request;
    this.m_locale  = request.getLocale();
    this.m_guid = guid;
    this.m_version = version;
    this.m_mode = genMode;

    // getRealPath returns null when the container cannot map the path to a file; getXSLFilePath
    // then yields null.
    this.m_root = m_context.getRealPath(WEBAPPS_XSL_PATH);
    ResourceBundle rb =
      ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(),m_locale);

    if(m_mode == OBJECT_MODE)
    {
      m_typecode = typecode;
      m_objectName = oname;
      m_objectSchema = sname;
      m_titleString = MessageFormat.format
        (CMUIUtils.getDisplayString(rb,"GENERATE_OBJECT_DDL"),m_objectName);
    }
    else if(m_mode == BASELINE_MODE)
    {
      m_dest = EMServletUtil.getConsoleServletPath(m_context) + "/database/changemgr/specDef";
    }
  }
  /**
   * Loads the baseline name and DDL blob for m_guid and m_version, limited to versions whose
   * ddl_status is -5. With no matching row, both the title and m_ddls stay unset.
   */
  public void initializeForBaselineMode()
    throws SQLException,IOException
  {
    PreparedStatement stmt = null;
    ResultSet rs = null;

    BLOB lob = null;
    try
    {
      stmt = m_repConn.prepareStatement(
      "select baseline_name, ddl from mgmt_cm_baselines bl, mgmt_cm_baseline_versions bv where bl.baseline_guid = bv.baseline_guid and bv.baseline_guid = hextoraw(?) and bv.baseline_version = ? and bv.ddl_status = -5 ");
      // The guid is given as a hex string, and hextoraw in the query turns it into the RAW key.
      stmt.setString(1,m_guid);
      stmt.setInt(2,m_version);

      rs = stmt.executeQuery();

      if (rs.next())
      {
        m_blName = rs.getString("baseline_name");
        lob = (BLOB)rs.getBlob("ddl");
      }

      if (m_blName != null)
      {
        ResourceBundle rb =
          ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(), m_locale);
        m_titleString = MessageFormat.format(CMUIUtils.getDisplayString(rb,"GENERATE_OBJECT_DDL"),
                                             CMUIUtils.getNameWithVersion(m_blName, m_version));
      }

      if (lob != null)
      {
        StringBuffer buf = new StringBuffer();

        // The DDL blob is compressed
        InflaterInputStream is = new InflaterInputStream(lob.getBinaryStream());
        byte[] sink = new byte[lob.getBufferSize()];

        int total = 0;
        int cnt = 0;

        // total already includes the chunk just read, so the chunk that would pass the limit is
        // dropped, not cut. With full 32768-byte reads, three chunks give 98304 bytes, the fourth
        // brings the total to 131072 and ends the loop, and 98304 bytes are kept.
        while (   ( (cnt = is.read(sink)) != -1)
               && ((total += cnt) <= MAX_DISPLAY_SIZE_IN_BYTES))
        {
          // Each chunk is decoded on its own with the platform default charset.
          buf.append(new String(sink, 0, cnt));
        }

        System.out.println(" >>> Total bytes read = min("
                           + total + "," + MAX_DISPLAY_SIZE_IN_BYTES + ")");

        // The whole inflated text becomes one list entry.
        m_ddls = new Vector(1);
        m_ddls.add(buf.toString());
      }
    }
    catch(SQLException sqle)
    {
      throw sqle;
    }
    catch(IOException ioe)
    {
      throw ioe;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
  public boolean getBaselineMode() { return (BASELINE_MODE == m_mode); }

  /**
   * Resets m_ddls to an empty list before generating, so an object with no definition leaves an
   * empty list, not a stale one; any mode other than object mode throws.
   */
  public void generateMdapiDDLs() throws Throwable
  {
    m_ddls = new Vector();
    if(m_mode == OBJECT_MODE)
    {
      generateForObject();
    }
    else
    {
      throw new Throwable("generateForObject only supported for OBJECT_MODE");
    }
  }
  private void generateForObject() throws Throwable
  {
    if(m_mode != OBJECT_MODE)
    {
      throw new Throwable("Invalid mode for generate object DDL.");
    }
    Document xml = null;
    try
    {
      CMCommandHandler.instance();
      xml = CMCommandHandler.getBaselineObjectDefinition(m_repConn, m_guid ,m_version, m_objectSchema, m_objectName, m_typecode);
    }
    catch (Throwable t)
    {
       throw t;
    }

    String ddl = null;
    // A null definition yields no DDL and no error.
    if(xml != null)
    {
      try
      {
        ddl = processMDXML((XMLDocument)xml,getXSLFilePath());
      }
      catch (Throwable t)
      {
        System.out.println("generateForObject xslfile:"+getXSLFilePath());
        throw t;
      }
    }

    if(ddl != null)
    {
      if(m_ddls == null)m_ddls = new Vector(1);
      m_ddls.add(ddl);
    }
  }
  /**
   * Parses the stylesheet with whitespace preserved and sets its URL as base, so relative
   * references inside it resolve next to it. It then applies the stylesheet to the object XML and
   * returns the output decoded with the platform default charset.
   */
  private static String processMDXML(XMLDocument xml, String xslfile) throws Throwable
  {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try
    {
      DOMParser parser = new DOMParser();
      parser.setPreserveWhitespace(true);
      URL xslURL = CMXMLUtils.createURL(xslfile);
      parser.parse(xslURL);
      XMLDocument xsldoc = parser.getDocument();
      XSLProcessor processor = new XSLProcessor();
      processor.setBaseURL(xslURL);
      processor.showWarnings(true);
      processor.setParam("", "EMUSAGE", "2");
      processor.processXSL(processor.newXSLStylesheet(xsldoc), xml, bos);
    }
    catch (Exception e)
    {
      throw e;
    }
    return bos.toString();
  }
  /**
   * Null when the stylesheet directory could not be resolved; otherwise the directory plus the
   * file for m_typecode, which may itself be null for an unmapped code.
   */
  private String getXSLFilePath()
  {
    if(m_root != null){
      return m_root+FILE_SEPARATER+getStyleSheetName(m_typecode);
    }else{
      return null;
    }
  }

  public String getTitleString(){ return m_titleString; }
  public String getGenerateDDLDest(){ return m_dest; }
  public Vector getGeneratedSQLs(){ return m_ddls; }

  /**
   * The shorter overloads pass false for the flags they lack.
   */
  public static final String getStyleSheetName(int typecode)
  {
    return getStyleSheetName(typecode,false,false);
  }
  public static final String getStyleSheetName(int typecode,boolean isGrant)
  {
    return getStyleSheetName(typecode,isGrant,false);
  }
  /**
   * Maps a typecode to a stylesheet file name. The grant and dependent lookups use their own small
   * tables, and grant wins when both flags are set. For example, typecode 7 gives kuproc.xsl,
   * typecode 1 with isDependent gives kucoment.xsl, and any unmapped code gives null.
   */
  public static final String getStyleSheetName(int typecode,boolean isGrant,boolean isDependent)
  {
    if(isGrant){
      if(0 == typecode || 1 == typecode)return "kugrant.xsl";
      else if(2 == typecode)return "kurolegr.xsl";
      else return null;
    }
    else if(isDependent){
      if(1 == typecode)return "kucoment.xsl";
      else return null;
    }
    else{
      if(0 == typecode)return "kutable.xsl";
      else if(1 == typecode)return "kuindex.xsl";
      else if(2 == typecode)return "kuview.xsl";
      else if(3 == typecode)return "kutrig.xsl";
      else if(4 == typecode)return "kusyn.xsl";
      else if(6 == typecode)return "kubody.xsl";
      else if(7 == typecode || 8 == typecode || 5 == typecode)
         return "kuproc.xsl";
      else if(9 == typecode)return "kuseq.xsl";
      else if(10 == typecode)return "kudblink.xsl";
      else if(11 == typecode)return "kumview.xsl";
      else if(12 == typecode)return "kumviewl.xsl";
      else if(13 == typecode)return "kuclus.xsl";
      else if(14 == typecode)return "kutblspc.xsl";
      else if(15 == typecode)return "kurollbk.xsl";
      else if(16 == typecode)return "kuuser.xsl";
      else if(17 == typecode)return "kurole.xsl";
      else if(18 == typecode)return "kuprofil.xsl";
      else return null;
    }
  }
}
