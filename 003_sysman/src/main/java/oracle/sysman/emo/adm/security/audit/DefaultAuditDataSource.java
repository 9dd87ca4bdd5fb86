package oracle.sysman.emo.adm.security.audit;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.cabo.ui.RenderingContext;
import oracle.sysman.emo.util.UIXDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A DataSource class that corresponds to a list of all default audit options.
 *
 */
public class DefaultAuditDataSource extends UIXDataSource implements AuditConstants
{
  /**
   * The number of columns in the data source
   */
  private static final int S_NUM_COLS     = 4;

  /**
   * Column Statement
   */
  private static final int S_STMT_COL_IDX = 0;

  /**
   * Column - Success Option
   */
  private static final int S_SUCC_COL_IDX = 1;

  /**
   * Column - Failure Option
   */
  private static final int S_FAIL_COL_IDX = 2;

  /**
   * Column - Objects
   */
  private static final int S_OBJECT_COL_IDX = 3;

  /**
   * Type codes of the columns.
   */
  private static int[] m_colTypes = { 0      /* Statement */,
                                      4      /* Success Option */,
                                      4      /* Failure Option */,
                                      0      /* Object    */
                                      };

  /**
   * The list is built once per instance, with the NOT_AUDITED text in the locale of
   * this DataSource.
   */
  private Vector m_optList = null;
  private Locale m_locale = null;
  private String m_urlPrefix = null;

  private String m_header = null;
  private  String m_destination = null;
  static Class sdkUiMsgClass;
  static Class auditMsgClass;
  /**
   * Create a DataSource using urlPrefix.
   *
   * @param urlPrefix
   *    The url prefix
   */
  public DefaultAuditDataSource(String urlPrefix)
  {
    // Four columns: statement, success option, failure option and applicable objects, addressed
    // through the S_*_COL_IDX constants.
    super(S_NUM_COLS);
    setBlockSize(25);
    // A null prefix gives the bare path. Any other prefix, including "", is prepended as is.
    m_destination = (urlPrefix == null ? "/console/database/security/objectAudit"
                                       : urlPrefix + "/console/database/security/objectAudit");
  }

  public String getHeader()
  {
    return m_header;
  }
  public void setHeader(String header)
  {
    m_header = header;
  }

  /** Get the SQL statement used to initialize the object
   *
   * @return String
   *    The SQL statement
   */
  private String getDefAuditOptionsSQL(EMConnection conn)
  {
    // Same column list as DBDefaultAuditOptionsInitializer.getInitSQL, so the two must be changed
    // together.
    return (conn.isVersionEqualOrHigher("10.0") ? "SELECT ALT, AUD, COM, DEL, GRA, IND, INS, LOC, REN, SEL, UPD, EXE, FBK " +
                     " FROM all_def_audit_opts"
                  : "SELECT ALT, AUD, COM, DEL, GRA, IND, INS, LOC, REN, SEL, UPD, EXE " +
                    " FROM all_def_audit_opts");

  } // endof getDefAuditOptionsSQL

  /**
   * Set the values of the DataSource from a Vector of DefaultAuditOption
   */
  public void setValues(DefaultAuditOptionsAttributes attr)
  {
    // Earlier rows are dropped so that row i always holds option i of the vector.
    removeAllRows();

    for (int i=0; i<attr.m_defaultOptionsVec.size(); i++)
    {
      addRows(1);
      attr.m_defaultOptionsVec.elementAt(i);
      DefaultAuditOption option = (DefaultAuditOption) attr.m_defaultOptionsVec.elementAt(i);
      String stmt = option.m_statement;
      String success = option.m_succOption;
      String failure = option.m_failOption;
      String objList = option.m_applicableObjects;
      setDataAt(i, S_STMT_COL_IDX,  stmt);
      setDataAt(i, S_SUCC_COL_IDX, success);
      setDataAt(i, S_FAIL_COL_IDX,  failure);
      setDataAt(i, S_OBJECT_COL_IDX, objList);
    }

  }

  /**
   * Return the value for the given key of the data source.
   *
   * @param context
   *    The UIX rendering context
   *
   * @param select
   *    The key to look up
   *
   * @return
   *    The value, or null for an unknown key.
   */
  public Object selectValue(RenderingContext context, Object select)
  {
    Object retVal = null;
    // select must be non-null, and an unknown key returns null. The per-row keys read the row at
    // m_rowIndex.
    if (select.equals("rowData"))
    {
      retVal = getRowData();
    }
    else if (select.equals("numRows"))
    {
      retVal = new Integer(getLength());
    }
    else  if (select.equals("blockSize"))
    {
      retVal = getBlockSizeInteger();
    }
    else if (select.equals("startIndex"))
    {
      retVal = new Integer(getStartIndex());
    }
    else if (select.equals("statement"))
    {
      retVal = getDataAt(m_rowIndex, S_STMT_COL_IDX);
    }
    else if (select.equals("success"))
    {
      retVal = getDataAt(m_rowIndex, S_SUCC_COL_IDX);
    }
    else if (select.equals("failure"))
    {
      retVal = getDataAt(m_rowIndex, S_FAIL_COL_IDX);
    }
    else if (select.equals("objects"))
    {
      retVal = getDataAt(m_rowIndex, S_OBJECT_COL_IDX);
    }
    else if (select.equals("pageHeader"))
    {
      retVal = m_header;
    }
    else if (select.equals("pageTitle"))
    {
      retVal = getPageTitle();
    }
    else if (select.equals("pageDestination"))
    {
      retVal = m_destination;
    }
    else if (select.equals("defaultOptionsList"))
    {
      retVal = getDefaultOptionsList();
    }

    return retVal;
  }

  /**
   * Get the title to be set to the table.
   * @return the title of the table
   */
  private String getPageTitle()
  {
    Object argArr[] = new Object[1];
    argArr[0] = getHeader();
    // This bundle is looked up without m_locale, so the title follows the JVM default locale. The
    // header is the only MessageFormat argument.
    String title = MessageFormat.format(ResourceBundle.getBundle(((sdkUiMsgClass==null)?(sdkUiMsgClass= oracle.sysman.emo.adm.security.audit.DefaultAuditDataSource.classForName("oracle.sysman.emSDK.eml.SDKUIMsg")): sdkUiMsgClass).getName()).getString("TITLE"), argArr);
    return title;
  }

  /**
   * Return a list containing the default audit option values.
   * To be used for the popup lists
   */
  private Vector getDefaultOptionsList()
  {
    ResourceBundle msg;

    if (m_optList == null)
    {
      msg = ResourceBundle.getBundle(((auditMsgClass==null)?(auditMsgClass= oracle.sysman.emo.adm.security.audit.DefaultAuditDataSource.classForName("oracle.sysman.db.rsc.sec.AuditMsg")): auditMsgClass).getName(), (getLocale()));
      m_optList = new Vector();
      // SESSION and ACCESS are the literal strings tweakOptionString returns, so a current value
      // matches a list entry. Only NOT_AUDITED is localized.
      m_optList.add("SESSION");
      m_optList.add("ACCESS");
      m_optList.add(msg.getString("NOT_AUDITED"));

    }
    return (m_optList);

  } /* getDefaultOptionsList */

  /**
   * Set the Locale.
   * @param locale
   *    The Locale for this DataSource
   */
  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  /**
   * Get the locale
   * @return
   *   The Locale for this DataSource
   */
  public Locale getLocale()
  {
    return m_locale;
  } // endof getLocale

    static Class classForName(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
    
} // endof DefaultAuditDataSource
