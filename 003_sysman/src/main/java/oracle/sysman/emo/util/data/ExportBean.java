/*
 * Serves as the export wizard's model and as a base for the import model, which overrides
 * getUtility and getString. init connects through the parent's initialize and then asks the
 * database whether the session holds the full-database role of the utility, or DBA. It keeps the
 * offered and picked users, tablespaces and tables as separate vectors that the pick-list beans
 * read and write. The static helpers (replace, Perl escaping, directory separators, the privilege
 * check) are used by the import and load models too.
 */
package oracle.sysman.emo.util.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The export wizard's model, and the helpers the export and import pages share: text for the
 * Perl scripts that run the utilities on the host, directory names, and the check that the
 * database user may run the utility.
 */
public class ExportBean extends DBJobObject implements SelTablespaces
{
  /**
   * Same log category as the other import/export classes.
   */
  private static final Category m_logger = Category.getInstance("em.jobs.datapump");

  private static final String EXPORT_MSG = "oracle.sysman.db.rsc.impexp.ExportMsg";

  /** Whether the user may export (or import) other schemas than its own. */
  private boolean m_privilegedUser;

  /** The objects the wizard offers and the ones the user picked. */
  private Vector m_availableUsers = new Vector();
  private Vector m_selectedUsers = new Vector();
  private Vector m_availableTablespaces = new Vector();
  private Vector m_selectedTablespaces = new Vector();
  private Vector m_availableTables = new Vector();
  private Vector m_selectedTables = new Vector();

  /** Works on the target; notes whether the user may work on other schemas (role of the utility). */
  public void init(EMConnection targetConn, EMConnection repConn, String targetName, String targetType)
  {
    initialize(targetConn, repConn, targetName, targetType);
    // Without a target connection the query is not run and the user counts as unprivileged.
    m_privilegedUser = (targetConn != null) && initUserPrivilege(targetConn, getUtility(), isDB10orHigher());
  }

  /** The utility the wizard runs: EXPORT. */
  protected String getUtility()
  {
    // Overridden by ImportBean, so init checks the import role for the import wizard.
    return "EXPORT";
  }

  /** A text of the wizard's messages in the bean's locale. */
  public String getString(String msgID)
  {
    // getString throws MissingResourceException for an unknown key.
    return ResourceBundle.getBundle(EXPORT_MSG, getLocale()).getString(msgID);
  }

  public boolean isPrivilegedUser() { return m_privilegedUser; }

  public Vector getAvailableUsers() { return m_availableUsers; }

  public void setAvailableUsers(Vector users) { m_availableUsers = users; }

  public Vector getSelectedUsers() { return m_selectedUsers; }

  public void setSelectedUsers(Vector users) { m_selectedUsers = users; }

  public Vector getAvailableTablespaces() { return m_availableTablespaces; }

  public void setAvailableTablespaces(Vector tablespaces) { m_availableTablespaces = tablespaces; }

  public Vector getSelectedTablespaces() { return m_selectedTablespaces; }

  public void setSelectedTablespaces(Vector tablespaces) { m_selectedTablespaces = tablespaces; }

  public Vector getAvailableTables() { return m_availableTables; }

  public void setAvailableTables(Vector tables) { m_availableTables = tables; }

  public Vector getSelectedTables() { return m_selectedTables; }

  public void setSelectedTables(Vector tables) { m_selectedTables = tables; }

  /**
   * Offers the tables (schema.table) of the schemas that match the filter, as the table search
   * of the wizard finds them; the tables picked already are left out. Returns the error, or null.
   */
  public String searchAvailableTables(String schemaFilter)
  {
    Vector tables = new Vector();
    String error = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // Searches dba_tables, so the login needs access to that view. Otherwise the SQLException
      // text becomes the returned error.
      stmt = m_targetConn.prepareStatement("SELECT owner, table_name FROM dba_tables WHERE owner LIKE ? ORDER BY owner, table_name");
      // The converted filter is bound rather than pasted into the statement text, so LIKE matches
      // schema names against it.
      stmt.setString(1, oracle.sysman.db.adm.util.SearchKeyUtils.convertSearchKey(schemaFilter));
      rs = stmt.executeQuery();
      while (rs.next())
      {
        String table = oracle.sysman.db.adm.util.BeanUtils.prepForDisplay(rs.getString(1)) + "."
                       + oracle.sysman.db.adm.util.BeanUtils.prepForDisplay(rs.getString(2));
        // Compared in the same display form as the picked list holds, so picked tables stay out of
        // the offered ones.
        if (!m_selectedTables.contains(table))
          tables.addElement(table);
      }
    }
    catch (SQLException e)
    {
      m_logger.error("ExportBean.searchAvailableTables: " + e);
      error = e.getMessage();
    }
    finally
    {
      // Closed in finally, on success and on error alike.
      JDBCUtil.close(stmt, rs);
    }
    // Replaced even after an error, with the rows read before it failed (possibly none), so a
    // stale list is never left offered.
    m_availableTables = tables;
    return error;
  }

  /** The value, with every occurrence of the text replaced. */
  public static String replace(String value, String text, String replacement)
  {
    // An empty search text would match at every position, so the value is returned unchanged, as
    // it is for a null value or text.
    if (value == null || text == null || text.length() == 0)
      return value;
    StringBuffer sb = new StringBuffer();
    int from = 0;
    // Each pass copies the part before the next match plus the replacement, then resumes after the
    // match. Example: value a"b, text ", replacement \" gives a\"b.
    for (int i; (i = value.indexOf(text, from)) >= 0; from = i + text.length())
      sb.append(value.substring(from, i)).append(replacement);
    return sb.append(value.substring(from)).toString();
  }

  /**
   * The value as it may stand inside a double-quoted Perl string: backslash, double quote,
   * dollar and at sign are escaped.
   */
  public static String getEscapedOutputForPerl(String value)
  {
    // A null value throws NullPointerException. Example: a$b"c becomes a\$b\"c, so Perl does not
    // interpolate or end the string early.
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      if (c == '\\' || c == '"' || c == '$' || c == '@')
        sb.append('\\');
      sb.append(c);
    }
    return sb.toString();
  }

  /**
   * The directory name ending with its separator (a Windows name, with a drive or backslashes,
   * with a backslash; others with a slash), ready to have a file name appended.
   */
  public static String getFullyQualifiedDir(String dir)
  {
    if (dir == null)
      return null;
    String d = dir.trim();
    // An empty name is returned without a separator. A name that already ends in either separator
    // is returned trimmed only.
    if (d.length() == 0 || d.endsWith("/") || d.endsWith("\\"))
      return d;
    // A backslash anywhere, or a colon as second character, marks a Windows name. Example: C:\temp
    // gives C:\temp\, C: gives C:\, and /u01/app gives /u01/app/.
    boolean windows = d.indexOf('\\') >= 0 || (d.length() > 1 && d.charAt(1) == ':');
    return d + (windows ? "\\" : "/");
  }

  /**
   * Whether the connected user may run the utility: a user with the role
   * EXP_FULL_DATABASE (EXPORT) or IMP_FULL_DATABASE (IMPORT), or DBA, may work on other
   * schemas than its own.
   */
  public static boolean initUserPrivilege(Connection conn, String utility, boolean db10orHigher)
  {
    // Any utility other than IMPORT, in any case, checks the export role.
    String role = "IMPORT".equalsIgnoreCase(utility) ? "IMP_FULL_DATABASE" : "EXP_FULL_DATABASE";
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      // session_roles lists only the roles enabled in the current session, so a granted but
      // disabled role does not count.
      stmt = conn.prepareStatement("select count(*) from session_roles where role in (?, 'DBA')");
      stmt.setString(1, role);
      rs = stmt.executeQuery();
      // One count row is expected; a count above zero means the role or DBA is enabled.
      return rs.next() && rs.getInt(1) > 0;
    }
    catch (SQLException e)
    {
      m_logger.error("ExportBean.initUserPrivilege: " + e);
      // A failed query is logged and counts as no privilege rather than being thrown.
      return false;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
