/*
 * Base admin object that keeps a database object's values as current and original attribute sets
 * and moves them between the database and the pages. Every initialize variant reads through an
 * initializer into the current set and ends in initialized, which copies that set to the originals
 * and clears the modified flag; commit runs the generator's statements and ends the same way. The
 * generator chooses create or edit statements from isCreating, and DBObjectCommandHandler reuses
 * runStatement for its own DDL.
 */
package oracle.sysman.emo.adm;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

import org.w3c.dom.Node;

/**
 * Admin object of one database object (a table, a user, a tablespace ...) on the target
 * database. The object's values are held in two attribute sets: the current ones, which the pages
 * edit, and the original ones, as read from the database. An object is read through its
 * initializer (from the database connection, or from an XML document of a saved baseline) and
 * written back through its SQL generator, which gives the statements creating the object or
 * applying the difference between current and original values.
 */
public class DBObject extends BaseAdminObject
{
  private static Category s_log = Category.getInstance("oracle.sysman.emo.adm");

  /** Initialization from the target database (the default). */
  public static final int INIT_FROM_DATABASE = 0;
  /** Initialization from an XML document of the repository (a saved baseline). */
  public static final int INIT_FROM_XML = 1;

  private EMConnection m_emConnection;
  /**
   * Only the XML initialize changes this; nothing here sets it back to INIT_FROM_DATABASE.
   */
  private int m_initializationType = INIT_FROM_DATABASE;
  private String m_header;
  /**
   * -1 until setMode is called.
   */
  private int m_mode = -1;

  public DBObject()
  {
  }

  /** The connection to the target database. */
  public EMConnection getEMConnection()
  {
    return m_emConnection;
  }

  public void setEMConnection(EMConnection conn)
  {
    m_emConnection = conn;
  }

  /** INIT_FROM_DATABASE, or INIT_FROM_XML once the object was read from a document. */
  public int getInitializationType()
  {
    return m_initializationType;
  }

  /** Reads the object from the database; none by default. */
  public EMObjectInitializer getInitializer()
  {
    return null;
  }

  /** Reads the object from an XML document; none by default. */
  public EMObjectXmlInitializer getXmlInitializer()
  {
    return null;
  }

  /** Builds the statements that create or change the object; none by default. */
  public EMObjectSQLGenerator getSQLGenerator()
  {
    return null;
  }

  /**
   * Reads the object's values from the database into the current attributes, through the
   * initializer, and keeps a copy as the original values.
   */
  public void initialize() throws AdminObjectException
  {
    EMObjectInitializer init = getInitializer();
    // Without an initializer the current values stay as they are, but they are still copied and
    // the object is marked initialized.
    if (init != null)
    {
      init.setLocale(getLocale());
      init.initialize(getCurrentAttributes(), getEMConnection());
    }
    initialized();
  }

  /** Reads the parts of the object's values the mask selects (see the object's initializer). */
  public void initialize(int initMask) throws AdminObjectException
  {
    EMObjectInitializer init = getInitializer();
    if (init != null)
    {
      init.setLocale(getLocale());
      // Same sequence as initialize(), with the mask passed through to the initializer.
      init.initialize(getCurrentAttributes(), getEMConnection(), initMask);
    }
    initialized();
  }

  /**
   * Reads the object's values from an XML document (an object of a saved baseline) through the
   * XML initializer, and keeps a copy as the original values.
   */
  public void initialize(Node xml, EMConnection repConn, String blGuid, int blVersion)
    throws AdminObjectException
  {
    EMObjectXmlInitializer init = getXmlInitializer();
    // Unlike the database path, a missing XML initializer throws instead of leaving the values
    // unread.
    if (init == null)
      throw new AdminObjectException("No XML initialization for " + getClass().getName());
    // Set before reading, so it stays INIT_FROM_XML even if the initializer then throws.
    m_initializationType = INIT_FROM_XML;
    init.setLocale(getLocale());
    init.initialize(getCurrentAttributes(), xml);
    initialized();
  }

  /** Reads everything the object's pages show; initialize() by default. */
  public void initializeAll() throws AdminObjectException
  {
    initialize();
  }

  /** Reads everything the object's pages show from an XML document. */
  public void initializeAll(Node xml, EMConnection repConn, String blGuid, int blVersion)
    throws AdminObjectException
  {
    initialize(xml, repConn, blGuid, blVersion);
  }

  /** After reading: the original values are a copy of the current ones. */
  private void initialized()
  {
    Attributes current = getCurrentAttributes();
    // The copy is a clone, so later edits of the current set leave the originals as read, and edit
    // statements depend on that difference. With no current set the originals are left as they
    // were.
    if (current != null)
      setOriginalAttributes((Attributes) current.clone());
    setInitialized(true);
    setModified(false);
  }

  /** The statements commit() runs: creating the object while it is created, else applying its edits. */
  private Vector getStatements()
  {
    EMObjectSQLGenerator gen = getSQLGenerator();
    // An empty Vector rather than null, so commit and getSqlList can loop without checks.
    if (gen == null)
      return new Vector();
    // isCreating picks create statements for a new object and edit statements for an existing one.
    Vector sqls = isCreating() ? gen.getCreateSQLs(this) : gen.getEditSQLs(this);
    return (sqls == null) ? new Vector() : sqls;
  }

  /** The statements a commit would run, for the page showing them. */
  public Vector getSqlList()
  {
    // Built fresh on each call from the current state; nothing is run.
    return getStatements();
  }

  /** Runs the statement on the target database. */
  public void executeDDL(String sql) throws SQLException
  {
    runStatement(getEMConnection(), sql);
  }

  /** Runs the statement on the connection to the target database. */
  static void runStatement(EMConnection conn, String sql) throws SQLException
  {
    // A missing connection is reported as a SQLException, the same way a failing statement is.
    if (conn == null)
      throw new SQLException("No connection to the database.");
    // The guard skips building the log text when debug is off.
    if (s_log.isDebugEnabled())
      s_log.debug("executeDDL: " + sql);
    Statement stmt = conn.createStatement();
    try
    {
      stmt.execute(sql);
    }
    finally
    {
      // Closed in finally so a failing statement does not leave it open.
      stmt.close();
    }
  }

  /**
   * The rows the query gives for the object's name (its one bind), each as the texts of its
   * columns, on the target database; the object does not exist when there is none.
   */
  protected Vector readRows(String sql) throws AdminObjectException
  {
    if (getEMConnection() == null)
      throw new AdminObjectException("No connection to the database.");
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = getEMConnection().prepareStatement(sql);
      // The object's name is the one bind, so the query must have exactly one placeholder.
      stmt.setString(1, getName());
      rs = stmt.executeQuery();
      // The column count from the metadata sizes each row, so any query fits; two columns and
      // three rows give three String[2] arrays.
      int columns = rs.getMetaData().getColumnCount();
      Vector rows = new Vector();
      while (rs.next())
      {
        String[] row = new String[columns];
        for (int i = 0; i < columns; i++)
          row[i] = rs.getString(i + 1);
        rows.addElement(row);
      }
      if (rows.isEmpty())
        throw new AdminObjectException(getName() + " does not exist.");
      return rows;
    }
    catch (SQLException e)
    {
      // The SQLException is kept as the cause.
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /**
   * Creates the object or applies its edits: runs the statements on the target database in
   * order. The first failing statement stops the commit with its message; the statements before
   * it stay done. Afterwards the object exists and its current values are its original ones.
   */
  public void commit() throws AdminObjectException
  {
    Vector sqls = getStatements();
    for (int i = 0; i < sqls.size(); i++)
    {
      String sql = (String) sqls.elementAt(i);
      // Null or blank entries are skipped, so a generator can leave gaps.
      if (sql == null || sql.trim().length() == 0)
        continue;
      try
      {
        executeDDL(sql);
      }
      catch (SQLException e)
      {
        // The first failure ends the loop; statements already run are not undone here.
        throw new AdminObjectException(e.getMessage(), e);
      }
    }
    // Cleared before the copy, so afterwards the object counts as existing and a further commit
    // takes the edit path.
    setCreating(false);
    initialized();
  }

  /** Puts the errors of the current values (field name to text) in errors; none by default. */
  public void validate(Hashtable errors)
  {
  }

  /** The page mode the object is open in (create, edit, view ...), as its pages number them. */
  public int getMode()
  {
    return m_mode;
  }

  public void setMode(int mode)
  {
    m_mode = mode;
  }

  /** True while an existing object is open for edits. */
  public boolean isEditing()
  {
    return !isCreating();
  }

  /** The title of the object's page. */
  public String getHeader()
  {
    return m_header;
  }

  public void setHeader(String header)
  {
    m_header = header;
  }

  /** The object's pages' URL for the path (under the console servlet). */
  public String resolveURLPrefix(String url)
  {
    // A null path gives "/console"; "/x" gives "/console/x".
    return "/console" + ((url == null) ? "" : url);
  }

  /** The locale of the messages: the object's, else the default one. */
  protected Locale getMessageLocale()
  {
    Locale locale = getLocale();
    return (locale == null) ? Locale.getDefault() : locale;
  }

  /** The text of the message of the bundle (class name). */
  public String getNLSMsg(String bundleName, String msgID)
  {
    // A missing bundle or key raises ResourceBundle's MissingResourceException.
    return ResourceBundle.getBundle(bundleName, getMessageLocale()).getString(msgID);
  }

  /** The text of the message of the bundle, its {n} markers filled with the arguments. */
  public String getNLSMsg(String bundleName, String msgID, Object[] args)
  {
    // MessageFormat fills {0}, {1} and so on from args in the message locale; "{0} dropped" with
    // {"T1"} gives "T1 dropped".
    MessageFormat format = new MessageFormat(getNLSMsg(bundleName, msgID), getMessageLocale());
    return format.format(args);
  }
}
