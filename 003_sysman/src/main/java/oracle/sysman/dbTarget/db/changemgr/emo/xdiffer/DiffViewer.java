/*
 * Builds the data behind a page that compares one database object between the two sources of a
 * stored comparison. The constructor reads the comparison's source names, versions and types and
 * any mapped schema from the repository. It then fetches the object's diff XML, turns it into a
 * tree, extracts the two DDL texts with password values masked, and, when the tree reports source
 * differences, runs a line diff and fills a sortable table of changed line ranges. Getters expose
 * these results to the page, while the disclose methods and the navigation handler keep display
 * state in the instance. Errors during loading are caught, leaving the affected fields null or at
 * their defaults.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.xdiffer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.rsc.cm.ChangeMgrCommonMsg;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.CMCommandHandler;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.ColumnComparator;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.NumericComparator;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.SpecListDescriptors;
import oracle.sysman.dbTarget.db.changemgr.emo.comm.StringComparator;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMDBUtils;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.eml.mntr.util.ColumnInfo;
import oracle.sysman.eml.mntr.util.GenDataObjectList;
import oracle.sysman.emo.util.diff.Diff;
import oracle.sysman.emo.util.diff.Map;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLText;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds one object's comparison view; all loading happens in the constructor, so each instance
 * reflects the repository at the time it was created.
 */
public class DiffViewer
{
  private String 			m_titleString;
  private String 			m_dest;
  private String			m_objectTypeDisplayString;
  private String			m_objectName;
  private String			m_objectSchema;
  private String			m_mappedSchema;
  private String			m_objectSchemaDisplayString;
  private String			m_leftSource;
  private String			m_rightSource;
  private String			m_leftSourceType;
  private String			m_rightSourceType;
  /**
   * The default versions of 1 stay in place when no comparison row is found.
   */
  private int				m_leftVersion = 1;
  private int				m_rightVersion = 1;
  private GenDataObjectList		m_columnFormats;
  private GenDataObjectList		m_columnHeaders;

  /**
   * Root of the adapted diff tree; null when no diff XML came back or loading threw.
   */
  private DataObject		        m_rootNode;
  /**
   * Each DDL vector holds at most one masked DDL string and stays null when that side's text is
   * absent, which is what getShowLeftDDL and getShowRightDDL test.
   */
  private Vector 			m_leftDDL;
  private Vector 			m_rightDDL;
  /**
   * Disclosure flags only record what the page last set through the disclose methods; within this
   * class only their getters read them.
   */
  private boolean			m_leftDisclosed = false;
  private boolean			m_rightDisclosed = false;
  private boolean			m_srcDiffDisclosed = false;

  // constructor parameters
  private String			m_guid;
  private int                           m_version;
  private int				m_objectType;
  private HttpServletRequest            m_request;
  private ServletContext                m_context;
  private Locale                        m_locale;
  private ResourceBundle                m_rb;

  // source diff fields
  private String			m_sourceDiffString;
  private GenDataObjectList             m_sourceDiffLines;
  /**
   * Kept after the diff is computed so getLeftText and getRightText can read the two line arrays
   * it was built from.
   */
  private Diff                          m_textDiffer;
  private GenDataObjectList		m_sourceDiffTable;
  private GenDataObjectList		m_sourceDiffColumnHeaders;
  private GenDataObjectList 		m_sourceDiffColumnFormats;
  /**
   * Current table position set by handleSourceDiffTableNavigation; stays 0 until navigation
   * returns a non-negative result.
   */
  private int				m_value;

  private static Category 		s_log =
    Category.getInstance(DiffViewer.class);
  private static String 		s_root = "/database/changemgr/diffViewer";

  /**
   * The guid is bound as a string and converted with hextoraw, so callers pass its hex form.
   */
  private static final String 		s_initFromRepSQL =
  "select * from mgmt_cm_comparisons where comparison_guid = hextoraw(?)";
  /**
   * Finds a different right-hand schema mapped to the object's schema; the != condition skips maps
   * from a schema to itself, and only the first row returned is used.
   */
  private static final String 		s_getNonIdMappedSchema =
  "select right_schema as RIGHT_SCHEMA from mgmt_cm_schema_maps "+
  "where owner_id = hextoraw(?) and left_schema = (?) and "+
  "right_schema != (?)";
  private static final String 		s_leftName = "LEFT_NAME";
  private static final String 		s_rightName = "RIGHT_NAME";
  private static final String 		s_leftVersion = "LEFT_VERSION";
  private static final String 		s_rightVersion = "RIGHT_VERSION";
  private static final String 		s_leftSType = "LEFT_TYPE";
  private static final String 		s_rightSType = "RIGHT_TYPE";
  private static final String 		s_rightSchema = "RIGHT_SCHEMA";

  /**
   * Marker searched for by processData; indexOf is case-sensitive, so only this exact upper-case
   * form is masked.
   */
  private static final String		s_identifiedByValues = "IDENTIFIED BY VALUES";
  private static final String		s_dummyPassValueString = "'*********'";

  private static final String		s_diffStyleKey = "diffStyle";
  private static final String		s_onediffline = "oneDiffLine";

  private static final String		s_normalStyle = "OraPromptText";
  private static final String		s_insertStyle = "OraInstructionTextStrong";
  private static final String		s_deleteStyle = "OraErrorText";
  private static final String		s_changeStyle = "OraTipText";

  private static final String		s_lineBr = "<br>";

  private static final String		s_shortdescKey = "changeshortdesc";
  private static final String		s_imgKey = "changeimg";
  private static final String		s_leftposKey = "leftpos";
  private static final String		s_rightposKey = "rightpos";
  private static final String		s_lefttextKey = "lefttext";
  private static final String		s_righttextKey = "righttext";

  /**
   * Sort keys hold the zero-based start line, so sorting uses the raw position rather than the
   * formatted range text.
   */
  private static final String		s_leftposSort = "leftpossort";
  private static final String		s_rightposSort = "rightpossort";
  private static final String		s_imgSort = "changetypesort";

  private static final int		MODE_CHANGE = 1;
  private static final int		MODE_DELETE = 2;
  private static final int		MODE_INSERT = 3;

  public DiffViewer(HttpServletRequest request,
                    ServletContext context,
		    String guid,
		    int version,
		    String objectName,
		    int objectType,
		    String schema)
  {
    m_request = request;
    m_context = context;
    m_locale = m_request.getLocale();
    m_rb = ResourceBundle.getBundle(ChangeMgrCommonMsg.class.getName(),
                                    m_locale);
    m_dest = new StringBuffer().append(EMServletUtil.getConsoleServletPath(m_context)).append(s_root).toString();

    m_guid = guid;
    m_version = version;
    m_objectName = objectName;
    m_objectType = objectType;
    m_objectSchema = schema;

    m_titleString = MessageFormat.format(CMUIUtils.getDisplayString(m_rb, "VIEW_DIFF_FMT"),
                                         m_objectName);

    // The object type id is looked up in the descriptor bitmap to get a resource key, which is
    // then resolved to a localized string.
    m_objectTypeDisplayString =
      CMUIUtils.getDisplayString(m_rb,
			         (String)SpecListDescriptors.s_typeIdBitMap.get(new Integer(m_objectType)));

    // Order matters: initColumnHeaders builds its labels from the source names, versions and types
    // that initFromRepository reads, so it must run afterwards.
    initFromRepository();
    initColumnFormats();
    initColumnHeaders();
    initDiffTree();
  }

  private void initColumnFormats()
  {
    // Two equal-width columns, one per compared source, matching the two headers built by
    // initColumnHeaders.
    m_columnFormats = new GenDataObjectList(false);
    DictionaryData column = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    column.put("width", "35%");
    m_columnFormats.addItem(column);
    column = new DictionaryData();
    column.put("columnDataFormat", "textFormat");
    column.put("width", "35%");
    m_columnFormats.addItem(column);
  }

  private void initColumnHeaders()
  {
    m_columnHeaders = new GenDataObjectList(false);
    DictionaryData col = new DictionaryData();
    col.put("text", getLeftSourceDisplay());
    m_columnHeaders.addItem(col);
    col = new DictionaryData();
    col.put("text", getRightSourceDisplay());
    m_columnHeaders.addItem(col);
  }

  /**
   * Reads the comparison row first, then looks up a mapped schema only when a schema was given.
   * The early return sits inside the try, so the finally block still closes the connection; it
   * also leaves the schema display string null.
   */
  private void initFromRepository()
  {
    Connection repConn = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try
    {
      repConn = CMDBUtils.getRepConnection(m_request, m_context);
      stmt = repConn.prepareStatement(s_initFromRepSQL);
      stmt.setString(1, m_guid);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        m_leftSource = rs.getString(s_leftName);
        m_rightSource = rs.getString(s_rightName);
        m_leftVersion = rs.getInt(s_leftVersion);
        m_rightVersion = rs.getInt(s_rightVersion);
        m_leftSourceType = rs.getString(s_leftSType);
        m_rightSourceType = rs.getString(s_rightSType);
      }

      if (m_objectSchema == null || m_objectSchema.equals(""))
        return;

      // Closes the first statement and result before the variables are reused, since the finally
      // block only closes whichever objects they hold last.
      JDBCUtil.close(stmt, rs);
      stmt = repConn.prepareStatement(s_getNonIdMappedSchema);
      stmt.setString(1, m_guid);
      stmt.setString(2, m_objectSchema);
      stmt.setString(3, m_objectSchema);
      rs = stmt.executeQuery();

      if (rs.next())
        m_mappedSchema = rs.getString(s_rightSchema);

      // Example: schema HR mapped to HR2 displays as HR<==>HR2; with no map row it is just HR.
      m_objectSchemaDisplayString = m_objectSchema;
      if (m_mappedSchema != null && !m_mappedSchema.equals(""))
        m_objectSchemaDisplayString = 
	  new StringBuffer().append(m_objectSchemaDisplayString).append("<==>").append(m_mappedSchema).toString();
    }
    catch (SQLException e)
    {
      // SQL errors are swallowed, and the stack trace is printed only when debug logging is on;
      // fields not yet read keep their defaults and the page still renders.
      if (s_log.isDebugEnabled())
        e.printStackTrace();
    }
    finally
    {
      JDBCUtil.close(repConn, stmt, rs);
    }
  }

  /**
   * Gets the diff document for this object and version, then builds the tree, the DDL texts and,
   * if present, the source diff table from the same document. Because everything shares one try, a
   * step that throws skips all later steps.
   */
  private void initDiffTree()
  {
    Connection repConn = null;
    CMCommandHandler cmd = CMCommandHandler.instance();
    Document diffxml = null;

    try
    {
      repConn = CMDBUtils.getRepConnection(m_request, m_context);
      diffxml = cmd.getDiffObject(repConn,
                                  m_guid,
				  m_version,
                                  m_objectSchema,
			      	  m_objectName,
	   		      	  m_objectType);
      if (diffxml != null)
      {
        TreeAdaptor ta = new TreeAdaptor(m_locale,
                                         diffxml);
        m_rootNode = ta.adapt();
	initDDLs(diffxml);

	// The source diff table is built only when the adapter reports source differences; otherwise
	// its fields stay null.
	if (ta.hasSourceDiffs())
	  initSourceDiffs(ta);
      }
    }
    catch (Throwable e)
    {
      if (s_log.isDebugEnabled())
        e.printStackTrace();
    }
    finally
    {
      JDBCUtil.close(repConn);
    }
  }

  private void initSourceDiffs(TreeAdaptor ta)
  {
    if (ta == null || !ta.hasSourceDiffs())
      return;

    // The line diff runs over the two source string arrays from the adapter; the left array is
    // object 1 and the right array is object 2 in the Map positions used below.
    m_textDiffer = new Diff(ta.getLeftSrcStrings(), ta.getRightSrcStrings());
    try
    {
      m_sourceDiffString = m_textDiffer.getDifference();
      setSourceDiffTable();
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Headers and formats are set first, even when there are no differences, so the page always has
   * a column layout; the table itself stays null when the differ yields no master diffs.
   */
  private void setSourceDiffTable()
  {
    setSourceDiffColumnHeaders();
    setSourceDiffColumnFormats();

    Map[] masterDiffs = null;
    if (m_textDiffer == null ||
    	(masterDiffs = m_textDiffer.getMasterDiffPosition()) == null ||
    	(masterDiffs.length == 0))
      return;

    // create table return data:
    m_sourceDiffTable = new GenDataObjectList(true, 10);

    // set column info at first:
    setColumnInfo();

    // add each row:
    for (int i = 0; i < masterDiffs.length; i++)
    {
      Map oneMap = masterDiffs[i];
      // Null entries in the diff array are skipped, so the row count can be smaller than the array
      // length.
      if (oneMap == null)
        continue;

      // Each row carries both the display text and the separate sort keys that the column
      // comparators read.
      DictionaryData oneSourceDiff = new DictionaryData();
      oneSourceDiff.put(s_imgKey, getImage(oneMap));
      oneSourceDiff.put(s_shortdescKey, getShortDesc(oneMap));
      oneSourceDiff.put(s_leftposKey, getLeftPos(oneMap));
      oneSourceDiff.put(s_leftposSort, getLeftPosSort(oneMap));
      oneSourceDiff.put(s_rightposKey, getRightPos(oneMap));
      oneSourceDiff.put(s_rightposSort, getRightPosSort(oneMap));

      oneSourceDiff.put(s_lefttextKey, getLeftText(oneMap));
      oneSourceDiff.put(s_righttextKey, getRightText(oneMap));

      m_sourceDiffTable.addItem(oneSourceDiff);
    }
  }

  /**
   * Attaches one ColumnInfo per header, each with a comparator for sorting. It returns without
   * effect unless both the table and the headers already exist, which is why setSourceDiffTable
   * creates the table before calling it.
   */
  private void setColumnInfo()
  {
    int length = 0;
    if (getSourceDiffColumnHeaders() == null ||
        getSourceDiffTableData() == null ||
	(length = getSourceDiffColumnHeaders().getLength()) <= 0 )
      return;

    ColumnInfo columnInfo[] = new ColumnInfo[length];

    // set column info with descriptor:
    DictionaryData oneCol = null;
    String label = null;
    for (int i = 0; i < length; i++)
    {
      oneCol = (DictionaryData)getSourceDiffColumnHeaders().getItem(i);
      if (oneCol != null)
        label = (String)(oneCol.selectValue(null, "text"));
      columnInfo[i] = new ColumnInfo(label, getNewComparator(i), true);
    }

    ((GenDataObjectList)getSourceDiffTableData()).setColumnInfo(columnInfo);
  }

  /**
   * Column 0, the change type, sorts as text on the short description; every other column gets a
   * numeric comparator keyed by getColumnDataKey, e.g. column 1 on leftpossort.
   */
  private static ColumnComparator getNewComparator(int i)
  {
    ColumnComparator c = null;
    if (i == 0)
      c = new StringComparator(i);
    else
      c = new NumericComparator(i);
    c.setKey(getColumnDataKey(i));
    return c;
  }

  private static String getColumnDataKey(int i)
  {
    switch (i)
    {
      case 0:
        return s_shortdescKey;
      case 1:
        return s_leftposSort;
      case 2:
        return s_rightposSort;
      // The text columns 3 and 4 have no sort key; their headers are marked as not sortable.
      default:
        return null;
    }
  }

  /**
   * A negative result from navigate means the position did not change, so the stored value is
   * kept.
   */
  public void handleSourceDiffTableNavigation(PageInfo pageInfo)
  {
    int ret = CMUIUtils.navigate((GenDataObjectList)getSourceDiffTableData(), pageInfo.getServletRequest());
    if (ret >= 0)
      setValue(ret);
  }

  /**
   * The icon path depends on the kind of change; a map that is neither a delete, an insert nor a
   * change gets no icon.
   */
  private String getImage(Map m)
  {
    String root = new StringBuffer().append(m_request.getContextPath()).append("/").toString();
    if (m.isDelete())
      return new StringBuffer().append(root).append("/images/reduceicon_enabled.gif").toString();
    if (m.isInsert())
      return new StringBuffer().append(root).append("/images/addicon_enabled.gif").toString();
    if (m.isChange())
      return new StringBuffer().append(root).append("/images/not_equals_not_clickable.gif").toString();
    return null;
  }

  /**
   * Maps the kind of change to a resource key for its localized label, testing delete first, then
   * insert, then change.
   */
  private String getShortDesc(Map m)
  {
    String id = null;
    if (m.isDelete())
      id = "DELETION";
    else if (m.isInsert())
      id = "INSERTION";
    else if (m.isChange())
      id = "CHANGE";
    return CMUIUtils.getDisplayString(m_rb, id);
  }

  /**
   * The sort key is the zero-based start line as text, while getLeftPos shows the one-based range.
   */
  private static String getLeftPosSort(Map m)
  {
    return String.valueOf(m.getObject1LineStartAt());
  }

  /**
   * Shows a one-based line range: a start of 4 with 3 lines gives "5 - 7", and with a total of 0
   * only "5" is shown.
   */
  private static String getLeftPos(Map m)
  {
    String lineNum = "";
    int s = m.getObject1LineStartAt()+1;
    int t = 0;

    lineNum = new StringBuffer().append(lineNum).append(s).toString();
    if ((t = m.getObject1TotalLine()) > 0)
    {
      lineNum = new StringBuffer().append(lineNum).append(" - ").toString();
      lineNum = new StringBuffer().append(lineNum).append(s+t-1).toString();
    }
    return lineNum;
  }

  private static String getRightPosSort(Map m)
  {
    return String.valueOf(m.getObject2LineStartAt());
  }

  /**
   * Same formatting as getLeftPos, using the right-hand start and line count.
   */
  private static String getRightPos(Map m)
  {
    String lineNum = "";
    int s = m.getObject2LineStartAt()+1;
    int t = 0;

    lineNum = new StringBuffer().append(lineNum).append(s).toString();
    if ((t = m.getObject2TotalLine()) > 0)
    {
      lineNum = new StringBuffer().append(lineNum).append(" - ").toString();
      lineNum = new StringBuffer().append(lineNum).append(s+t-1).toString();
    }
    return lineNum;
  }

  private String getLeftText(Map m)
  {
    if (m.isInsert())
      return "";
    int s = m.getObject1LineStartAt();
    int t = m.getObject1TotalLine();
    String[] lines = m_textDiffer.getObject1();
    if (t > 0 && lines != null && lines.length > (s + t -1))
    {
      StringBuffer sb = new StringBuffer();
      for (int i = s; i <= s + t - 1; i++)
        sb.append(lines[i]).append(s_lineBr);
      return sb.toString();
    }
    return "";
  }

  /**
   * Mirrors getLeftText for the right-hand lines; deletes return empty text because they have no
   * right-hand lines.
   */
  private String getRightText(Map m)
  {
    if (m.isDelete())
      return "";
    int s = m.getObject2LineStartAt();
    int t = m.getObject2TotalLine();
    String[] lines = m_textDiffer.getObject2();
    if (t > 0 && lines != null && lines.length > (s + t -1))
    {
      StringBuffer sb = new StringBuffer();
      for (int i = s; i <= s + t - 1; i++)
        sb.append(lines[i]).append(s_lineBr);
      return sb.toString();
    }
    return "";
  }

  public DataObjectList getSourceDiffTableData()
  {
    return m_sourceDiffTable;
  }

  /**
   * Five headers in the same order as the row keys: change type, left and right line numbers, then
   * left and right text; only the first three are sortable.
   */
  private void setSourceDiffColumnHeaders()
  {
    m_sourceDiffColumnHeaders = new GenDataObjectList(false);
    DictionaryData col = new DictionaryData();
    col.put("text", CMUIUtils.getDisplayString(m_rb, "TYPE_OF_DIFF"));
    col.put("sort", "yes");
    m_sourceDiffColumnHeaders.addItem(col);

    col = new DictionaryData();
    col.put("text", CMUIUtils.getDisplayString(m_rb, "LEFT_LINE_NUM"));
    col.put("sort", "yes");
    m_sourceDiffColumnHeaders.addItem(col);

    col = new DictionaryData();
    col.put("text", CMUIUtils.getDisplayString(m_rb, "RIGHT_LINE_NUM"));
    col.put("sort", "yes");
    m_sourceDiffColumnHeaders.addItem(col);

    col = new DictionaryData();
    col.put("text", CMUIUtils.getDisplayString(m_rb, "LEFT_TEXT"));
    col.put("sort", "no");
    m_sourceDiffColumnHeaders.addItem(col);

    col = new DictionaryData();
    col.put("text", CMUIUtils.getDisplayString(m_rb, "RIGHT_TEXT"));
    col.put("sort", "no");
    m_sourceDiffColumnHeaders.addItem(col);
  }

  public DataObjectList getSourceDiffColumnHeaders()
  {
    return m_sourceDiffColumnHeaders;
  }

  /**
   * The five widths add up to 100 percent (6 + 10 + 10 + 37 + 37), with the icon column the
   * narrowest.
   */
  private void setSourceDiffColumnFormats()
  {
    m_sourceDiffColumnFormats = new GenDataObjectList(false);
    DictionaryData col = new DictionaryData();
    col.put("columnDataFormat", "iconButtonFormat");
    col.put("width", "6%");
    m_sourceDiffColumnFormats.addItem(col);
    col = new DictionaryData();
    col.put("columnDataFormat", "textFormat");
    col.put("width", "10%");
    m_sourceDiffColumnFormats.addItem(col);
    col = new DictionaryData();
    col.put("columnDataFormat", "textFormat");
    col.put("width", "10%");
    m_sourceDiffColumnFormats.addItem(col);
    col = new DictionaryData();
    col.put("columnDataFormat", "textFormat");
    col.put("width", "37%");
    m_sourceDiffColumnFormats.addItem(col);
    col = new DictionaryData();
    col.put("columnDataFormat", "textFormat");
    col.put("width", "37%");
    m_sourceDiffColumnFormats.addItem(col);
  }

  public DataObjectList getSourceDiffColumnFormats()
  {
    return m_sourceDiffColumnFormats;
  }

  public int getSourceDiffValue()
  {
    return m_value;
  }

  public void setValue(int v)
  {
    m_value = v;
  }

  /**
   * Returns 0 when no table was built, so paging has no rows.
   */
  public int getSourceDiffMaxValue()
  {
    return ((m_sourceDiffTable == null)? 0 : m_sourceDiffTable.getMax());
  }

  /**
   * Tips show when there is source diff text or either DDL.
   */
  public boolean getShowTips()
  {
    return (getShowSourceDiffString() || getShowLeftDDL() || getShowRightDDL());
  }

  public boolean getShowSourceDiffString()
  {
    // Diff output made only of whitespace counts as no difference.
    return (m_sourceDiffString != null && !m_sourceDiffString.trim().equals(""));
  }

  public String getSourceDiffString()
  {
    return m_sourceDiffString;
  }

  private void setColorCodedDiffLines()
  {
    if (m_sourceDiffString == null)
      return;
    m_sourceDiffLines = new GenDataObjectList(false);
    StringTokenizer tk = new StringTokenizer(m_sourceDiffString, "\n");
    DictionaryData oneDiffLine = null;
    String oneDiffString = null;
    String style = s_normalStyle;
    while (tk.hasMoreTokens())
    {
      oneDiffString = tk.nextToken();
      if (oneDiffString != null)
      {
        oneDiffLine = new DictionaryData();
        oneDiffLine.put(s_onediffline, oneDiffString);
        if (oneDiffString.startsWith("< ") ||
	    oneDiffString.startsWith("> ") ||
	    oneDiffString.equals("---\n"))
	  ;
	else
	{
	  if (oneDiffString.indexOf("a") >= 0)
	    style = s_insertStyle;
	  else if (oneDiffString.indexOf("d") >= 0)
	    style = s_deleteStyle;
	  else if (oneDiffString.indexOf("c") >= 0)
	    style = s_changeStyle;
	}
        oneDiffLine.put(s_diffStyleKey, style);
        m_sourceDiffLines.addItem(oneDiffLine);
      }
    }
  }

  public DataObjectList getSourceDiffLines()
  {
    return m_sourceDiffLines;
  }

  /**
   * Expects exactly two MDAPIDDL elements, the first for the left source and the second for the
   * right; any other count leaves both DDLs null. Only the first child of each element is read and
   * cast to text; a failed cast is caught, and the trace is printed only when debug logging is on.
   */
  private void initDDLs(Document diffxml)
  {
    if (diffxml == null)
      return;

    try
    {
      XMLDocument doc = (XMLDocument)diffxml;
      NodeList ddls = doc.getElementsByTagName("MDAPIDDL");
      if (ddls == null || ddls.getLength() != 2)
        return;
      Node e1 = ddls.item(0);
      Node e2 = ddls.item(1);

      if (e1 != null)
      {
        XMLText ddl1 = (XMLText)e1.getChildNodes().item(0);
	if (ddl1 != null)
	{
          m_leftDDL = new Vector(1);
          m_leftDDL.add(processData(ddl1.getData()));
	}
      }

      if (e2 != null)
      {
        XMLText ddl2 = (XMLText)e2.getChildNodes().item(0);
	if (ddl2 != null)
	{
          m_rightDDL = new Vector(1);
          m_rightDDL.add(processData(ddl2.getData()));
	}
      }
    }
    catch (Throwable e)
    {
      if (s_log.isDebugEnabled())
	e.printStackTrace();
    }
  }

  // Masks the quoted password hash that follows IDENTIFIED BY VALUES.
  private static String processData(String data)
  {
    // Null or blank input is returned unchanged, as is text without the marker or with no complete
    // pair of quotes after it.
    if (data == null || data.trim().equals(""))
      return data;

    int index = -1;
    if ((index = data.indexOf(s_identifiedByValues)) < 0)
      return data;

    // The search starts just after the marker's first character, so the first quote after the
    // phrase opens the value; only that first quoted value is masked.
    int quoteStartIndex = data.indexOf("'", index + 1);
    if (quoteStartIndex < 0)
      return data;

    int quoteEndIndex = data.indexOf("'", quoteStartIndex + 1);
    if (quoteEndIndex < 0)
      return data;

    // Example: "... VALUES 'X1' DEFAULT" becomes "... VALUES '*********' DEFAULT"; the replacement
    // brings its own quotes in place of the original pair.
    return new StringBuffer().append(data.substring(0, quoteStartIndex))
    	   .append(s_dummyPassValueString).append(data.substring(quoteEndIndex + 1)).toString();
  }

  public void discloseLeftDDL(boolean disclose)
  {
    m_leftDisclosed = disclose;
  }

  public void discloseRightDDL(boolean disclose)
  {
    m_rightDisclosed = disclose;
  }

  public void discloseSrcDiff(boolean disclose)
  {
    m_srcDiffDisclosed = disclose;
  }

  public boolean getLeftDisclosed()
  {
    return m_leftDisclosed;
  }

  public boolean getRightDisclosed()
  {
    return m_rightDisclosed;
  }

  public boolean getSrcDiffDisclosed()
  {
    return m_srcDiffDisclosed;
  }

  public String getTitleString()
  {
    return m_titleString;
  }

  public String getDiffViewerDest()
  {
    return m_dest;
  }

  public String getObjectType()
  {
    return m_objectTypeDisplayString;
  }

  public String getObjectName()
  {
    return m_objectName;
  }

  public String getObjectSchemaDisplayString()
  {
    return m_objectSchemaDisplayString;
  }

  /**
   * The schema row shows whenever a schema was passed in, whether or not a mapping was found.
   */
  public boolean getShowObjectSchema()
  {
    return (!(m_objectSchema == null || "".equals(m_objectSchema)));
  }

  public String getLeftSource()
  {
    return m_leftSource;
  }

  public boolean getLeftSourceDatabase()
  {
    return CMUIUtils.isSourceTypeDatabase(m_leftSourceType);
  }

  /**
   * A database source shows its plain name; any other source type has its version added through
   * getNameWithVersion.
   */
  public String getLeftSourceDisplay()
  {
    return (getLeftSourceDatabase()? m_leftSource:
    	CMUIUtils.getNameWithVersion(m_leftSource, m_leftVersion));
  }

  public String getRightSource()
  {
    return m_rightSource;
  }

  public String getRightSourceDisplay()
  {
    return (getRightSourceDatabase()? m_rightSource:
    	CMUIUtils.getNameWithVersion(m_rightSource, m_rightVersion));
  }

  public boolean getRightSourceDatabase()
  {
    return CMUIUtils.isSourceTypeDatabase(m_rightSourceType);
  }

  public DataObjectList getColumnFormats()
  {
    return m_columnFormats;
  }

  public DataObjectList getColumnHeaderData()
  {
    return m_columnHeaders;
  }

  public DataObject getDiffTree()
  {
    return m_rootNode;
  }

  /**
   * True whenever initDDLs found text for the left side.
   */
  public boolean getShowLeftDDL()
  {
    return (m_leftDDL != null);
  }

  public Vector getLeftDDL()
  {
    return m_leftDDL;
  }

  public boolean getShowRightDDL()
  {
    return (m_rightDDL != null);
  }

  public Vector getRightDDL()
  {
    return m_rightDDL;
  }
}
