package oracle.sysman.emo.adm.security.audit;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Object initializer class for client side logic to support default audit options management.
 *
 */
public class DBDefaultAuditOptionsInitializer extends EMObjectInitializer
{
  /**
   * Created on the first getInstance call and shared by every caller after that. The class keeps
   * only static fields, so one instance serves every item.
   */
  private static DBDefaultAuditOptionsInitializer s_instance = null;

  /**
   * Get the Singleton DBDefaultAuditOptionsInitializer object instance.
   *
   * @return  DBDefaultAuditOptionsInitializer
   *          The Singleton DBDefaultAuditOptionsInitializer object instance
   */
  public static DBDefaultAuditOptionsInitializer getInstance()
  {
    if (s_instance == null)
      s_instance = new DBDefaultAuditOptionsInitializer();

    return (s_instance);
  }

  /**
   * Private constructor to prevent creating a DBDefaultAuditOptionsInitializer object directly.
   */
  private DBDefaultAuditOptionsInitializer()
  {
  }

  /**
   * Initialize the admin object attribute.
   *
   * @param   attribute   Attributes object contains data to initialize the specified dependent attributes for the
   *                      input admin object.
   * @param   conn        The EM Database connection with the respective admin object.
   * @param   initFlag    Indication of the value domain you want to initialize.
   */
  public void initialize(Attributes attribute, EMConnection conn, int initFlag)
    throws AdminObjectException
  {
    // This cast throws ClassCastException for any Attributes type other than
    // DefaultAuditOptionsAttributes.
    DefaultAuditOptionsAttributes attr = (DefaultAuditOptionsAttributes) attribute;

    super.initialize(attribute, conn, initFlag);
  } /* initialize */

    /** Initialize the object's value domain object attribute(s), such as JDBC ResultSet attributes.
   *
   * @param   attribute   Attributes object contains data to initialize the specified dependent attributes for the
   *                      input admin object instance.
   * @param	conn      The EM Database connection with the respective admin object.
   */
  public void initialize(Attributes attribute, EMConnection conn) throws AdminObjectException
  {
    // Order matters. The data source step reads m_applicableObjList by option index, so the
    // applicable-object strings must already be in place when it runs.
    initDefaultOptApplicableObjList(attribute, conn);
    initDefaultOptionsDataSource(attribute, conn);

  } // endof initialize

  /** Initialize the list of applicable objects for each default audit option.
   *
   * @param	attribute		DefaultAuditOptionsAttributes
   *                    object that receives the list of applicable objects.
   * @param	conn      The EM Database connection with the respective admin object.
   */
  private void initDefaultOptApplicableObjList(Attributes attribute, EMConnection conn)
    throws AdminObjectException
  {
    DefaultAuditOptionsAttributes attr = (DefaultAuditOptionsAttributes) attribute;
    boolean is10g = conn.isVersionEqualOrHigher("10.0");
    int numRows = (is10g ? DefaultAuditOptionsAttributes.DEFAULT_AUDIT_OPTIONS_10G.length
                    : DefaultAuditOptionsAttributes.DEFAULT_AUDIT_OPTIONS.length);
    ResourceBundle dbMsg;

    // The Class object is looked up once, then cached in dbObjectMsgClass. The bundle is resolved
    // for getLocale().
    dbMsg = ResourceBundle.getBundle(((dbObjectMsgClass==null)?(dbObjectMsgClass= oracle.sysman.emo.adm.security.audit.DBDefaultAuditOptionsInitializer.classForName("oracle.sysman.db.rsc.DBObjectMsg")): dbObjectMsgClass).getName(), (getLocale()));

    // Each block appends one comma-joined string in the same order as the columns of getInitSQL
    // and the rows of DEFAULT_AUDIT_OPTIONS, so entry i describes option i. Inserting or moving a
    // block shifts every later option. Entries are appended, so this alignment depends on the list
    // starting empty.
    Vector alterList = new Vector();
    alterList.add(dbMsg.getString("TABLE"));
    alterList.add(dbMsg.getString("SEQUENCE"));
    alterList.add(dbMsg.getString("MATERIALIZED_VIEW"));
    alterList.add(dbMsg.getString("OBJECT_TYPE"));
    attr.m_applicableObjList.add(vecToString(alterList));

    Vector auditList = new Vector();
    auditList.add(dbMsg.getString("TABLE"));
    auditList.add(dbMsg.getString("VIEW"));
    auditList.add(dbMsg.getString("SEQUENCE"));
    auditList.add(dbMsg.getString("PROCEDURE"));
    auditList.add(dbMsg.getString("FUNCTION"));
    auditList.add(dbMsg.getString("PACKAGE"));
    auditList.add(dbMsg.getString("JAVA_SCHEMA_OBJECT"));
    auditList.add(dbMsg.getString("MATERIALIZED_VIEW"));
    auditList.add(dbMsg.getString("DIRECTORY"));
    auditList.add(dbMsg.getString("OBJECT_TYPE"));
    auditList.add(dbMsg.getString("CONTEXT"));
    attr.m_applicableObjList.add(vecToString(auditList));

    Vector commentList = new Vector();
    commentList.add(dbMsg.getString("TABLE"));
    commentList.add(dbMsg.getString("VIEW"));
    commentList.add(dbMsg.getString("MATERIALIZED_VIEW"));
    attr.m_applicableObjList.add(vecToString(commentList));

    Vector deleteList = new Vector();
    deleteList.add(dbMsg.getString("TABLE"));
    deleteList.add(dbMsg.getString("VIEW"));
    deleteList.add(dbMsg.getString("MATERIALIZED_VIEW"));
    attr.m_applicableObjList.add(vecToString(deleteList));

    Vector grantList = new Vector();
    grantList.add(dbMsg.getString("TABLE"));
    grantList.add(dbMsg.getString("VIEW"));
    grantList.add(dbMsg.getString("SEQUENCE"));
    grantList.add(dbMsg.getString("PROCEDURE"));
    grantList.add(dbMsg.getString("FUNCTION"));
    grantList.add(dbMsg.getString("PACKAGE"));
    grantList.add(dbMsg.getString("JAVA_SCHEMA_OBJECT"));
    grantList.add(dbMsg.getString("DIRECTORY"));
    grantList.add(dbMsg.getString("LIBRARY"));
    grantList.add(dbMsg.getString("OBJECT_TYPE"));
    grantList.add(dbMsg.getString("CONTEXT"));
    attr.m_applicableObjList.add(vecToString(grantList));

    Vector idxList = new Vector();
    idxList.add(dbMsg.getString("TABLE"));
    idxList.add(dbMsg.getString("MATERIALIZED_VIEW"));
    attr.m_applicableObjList.add(vecToString(idxList));

    Vector insertList = new Vector();
    insertList.add(dbMsg.getString("TABLE"));
    insertList.add(dbMsg.getString("VIEW"));
    insertList.add(dbMsg.getString("MATERIALIZED_VIEW"));
    attr.m_applicableObjList.add(vecToString(insertList));

    Vector lockList = new Vector();
    lockList.add(dbMsg.getString("TABLE"));
    lockList.add(dbMsg.getString("VIEW"));
    lockList.add(dbMsg.getString("MATERIALIZED_VIEW"));
    attr.m_applicableObjList.add(vecToString(lockList));

    Vector renameList = new Vector();
    renameList.add(dbMsg.getString("TABLE"));
    renameList.add(dbMsg.getString("VIEW"));
    renameList.add(dbMsg.getString("PROCEDURE"));
    renameList.add(dbMsg.getString("FUNCTION"));
    renameList.add(dbMsg.getString("PACKAGE"));
    renameList.add(dbMsg.getString("JAVA_SCHEMA_OBJECT"));
    attr.m_applicableObjList.add(vecToString(renameList));

    Vector selectList = new Vector();
    selectList.add(dbMsg.getString("TABLE"));
    selectList.add(dbMsg.getString("VIEW"));
    selectList.add(dbMsg.getString("PROCEDURE"));
    selectList.add(dbMsg.getString("FUNCTION"));
    selectList.add(dbMsg.getString("PACKAGE"));
    selectList.add(dbMsg.getString("JAVA_SCHEMA_OBJECT"));
    selectList.add(dbMsg.getString("MATERIALIZED_VIEW"));
    attr.m_applicableObjList.add(vecToString(selectList));

    Vector updateList = new Vector();
    updateList.add(dbMsg.getString("TABLE"));
    updateList.add(dbMsg.getString("VIEW"));
    updateList.add(dbMsg.getString("MATERIALIZED_VIEW"));
    attr.m_applicableObjList.add(vecToString(updateList));

    Vector execList = new Vector();
    execList.add(dbMsg.getString("PROCEDURE"));
    execList.add(dbMsg.getString("FUNCTION"));
    execList.add(dbMsg.getString("PACKAGE"));
    execList.add(dbMsg.getString("JAVA_SCHEMA_OBJECT"));
    execList.add(dbMsg.getString("LIBRARY"));
    attr.m_applicableObjList.add(vecToString(execList));

    // FLASHBACK applies only from release 10.0. This matches the extra FBK column and the extra
    // last row of DEFAULT_AUDIT_OPTIONS_10G.
    if (is10g)
    {
		Vector flshbkList = new Vector();
		flshbkList.add(dbMsg.getString("TABLE"));
		flshbkList.add(dbMsg.getString("VIEW"));
		attr.m_applicableObjList.add(vecToString(flshbkList));
    }

  } // endof initDefaultOptApplicableObjList

   /** Initialize the object's value domain object attribute(s), such as JDBC ResultSet attributes.
   *
   * @param   attribute   DefaultAuditOptionsAttributes object that receives the default audit options.
   * @param	conn      The EM Database connection with the respective admin object.
   */
  public void initDefaultOptionsDataSource(Attributes attribute, EMConnection conn)
    throws AdminObjectException
  {
    DefaultAuditOptionsAttributes attr = (DefaultAuditOptionsAttributes) attribute;
    ResultSet rset = null;
    PreparedStatement stmt = null;

    try
    {
      // The version test must agree with getInitSQL so that numRows never exceeds the number of
      // columns the query returns.
      boolean is10g = conn.isVersionEqualOrHigher("10.0");
      int numRows = (is10g ? DefaultAuditOptionsAttributes.DEFAULT_AUDIT_OPTIONS_10G.length
                    : DefaultAuditOptionsAttributes.DEFAULT_AUDIT_OPTIONS.length);
      String sql = getInitSQL(conn);
      stmt = conn.prepareStatement(sql);
      rset = stmt.executeQuery();

      // The vector is cleared before reading, so the rows read here replace any earlier options.
      attr.m_defaultOptionsVec.clear();
      // Only the first row of all_def_audit_opts is read. With no row, the vector stays empty.
      if (rset.next())
      {
        DefaultAuditOption option;

        for (int i = 0; i < numRows; i++)
        {
          option = new DefaultAuditOption();
          if (is10g)
            option.m_statement = DefaultAuditOptionsAttributes.DEFAULT_AUDIT_OPTIONS_10G[i][DefaultAuditOptionsAttributes.AUDIT_OPTION_IDX];
          else
            option.m_statement = DefaultAuditOptionsAttributes.DEFAULT_AUDIT_OPTIONS[i][DefaultAuditOptionsAttributes.AUDIT_OPTION_IDX];
          // JDBC columns are 1-based, so option i reads column i+1. With the 10.0 query, i = 12
          // reads FBK from column 13.
          String[] options = getSuccessFailureOption(i+1, rset);
          option.m_succOption = options[0];
          option.m_failOption = options[1];
          // Relies on the index alignment built by initDefaultOptApplicableObjList.
          option.m_applicableObjects = (String) attr.m_applicableObjList.elementAt(i);
          attr.m_defaultOptionsVec.add(option);
        }
      }
    }
    catch(SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      // Runs both on success and after a SQLException.
      JDBCUtil.close(stmt, rset);
    }

  } // endof initDefaultOptionsDataSource

  /** Get the success and failure default audit option value from the ResultSet.
   *
   * @param   index   The index of the column in the ResultSet.
   * @param   rset    The ResultSet with the required default option.
   * @return String[2] consisting of the tweaked success/failure default audit option value as an array
   */
  private String[] getSuccessFailureOption(int index, ResultSet rset) throws SQLException
  {
    // Both entries stay null when the column value is null.
    String[] options = new String[2];
    String option = rset.getString(index);

    if (option != null)
    {
        // The success code is the character at position 0 and the failure code is at position 2;
        // position 1 is skipped. A value whose first character is S and third is A gives SESSION
        // and ACCESS. A non-null value shorter than three characters throws
        // StringIndexOutOfBoundsException.
        options[0] = tweakOptionString(option.substring(0, 1));
        options[1] = tweakOptionString(option.substring(2, 3));
    }

    return options;
  }

  /**
   * Maps a one-letter code, ignoring case: A gives ACCESS, S gives SESSION, null or blank gives
   * "", and anything else gives the localized NOT_AUDITED text. These match the entries of
   * DefaultAuditDataSource.getDefaultOptionsList.
   */
  private String tweakOptionString(String value)
  {
    if (value == null || value.trim().length() == 0)
      return "";

    if (value.compareToIgnoreCase("A") == 0)   
      return "ACCESS";        
    else if (value.compareToIgnoreCase("S") == 0)
      return "SESSION";
    else
    {
       ResourceBundle msg = ResourceBundle.getBundle(((auditMsgClass==null)?(auditMsgClass= oracle.sysman.emo.adm.security.audit.DBDefaultAuditOptionsInitializer.classForName("oracle.sysman.db.rsc.sec.AuditMsg")): auditMsgClass).getName(), (getLocale()));
       return (msg.getString("NOT_AUDITED"));
    }
  }
  /**
   * Get the SQL statement used for initializing default audit options info
   *
   * @return  String
   *          The SQL statement used for initializing default audit options
   */
  private String getInitSQL(EMConnection conn)
  {
    boolean is10g = conn.isVersionEqualOrHigher("10.0");
    // The column order must match the row order of DEFAULT_AUDIT_OPTIONS and
    // DEFAULT_AUDIT_OPTIONS_10G and the applicable-object list. FBK is queried only for release
    // 10.0 and later.
    return (is10g ? "SELECT ALT, AUD, COM, DEL, GRA, IND, INS, LOC, REN, SEL, UPD, EXE, FBK " +
                     " FROM all_def_audit_opts"
                  : "SELECT ALT, AUD, COM, DEL, GRA, IND, INS, LOC, REN, SEL, UPD, EXE " +
                    " FROM all_def_audit_opts");

  } /* getInitSQL */

  /**
   * Joins the values with ", " and adds no trailing separator, so Table and View give "Table,
   * View". A null or empty vector gives "".
   */
  private String vecToString(Vector values)
  {
    String retValue = "";

    if (values == null || values.size() == 0)
      return (retValue);

    int size = values.size();
    for (int i=0; i<size; i++)
    {
      retValue += (String)values.elementAt(i);
      if (i != size-1)
        retValue += ", ";
    }
    return (retValue);

  } /* vecToString */

  static Class dbObjectMsgClass;
    static Class auditMsgClass;
    /**
     * Loads a class by name and turns ClassNotFoundException into NoClassDefFoundError, so callers
     * handle no checked exception. It fills the lazily cached Class fields above.
     */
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
    } /* classForName */
} /* DBDefaultAuditOptionsInitializer */
