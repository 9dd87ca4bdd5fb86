package oracle.sysman.emo.util.data;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 * The export wizard's model, and the helpers the export and import pages share: text for the
 * Perl scripts that run the utilities on the host, directory names, and the check that the
 * database user may run the utility.
 */
public class ExportBean extends DBJobObject
{
  private static final Category m_logger = Category.getInstance("em.jobs.datapump");

  /** The value, with every occurrence of the text replaced. */
  public static String replace(String value, String text, String replacement)
  {
    if (value == null || text == null || text.length() == 0)
      return value;
    StringBuffer sb = new StringBuffer();
    int from = 0;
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
    if (d.length() == 0 || d.endsWith("/") || d.endsWith("\\"))
      return d;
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
    String role = "IMPORT".equalsIgnoreCase(utility) ? "IMP_FULL_DATABASE" : "EXP_FULL_DATABASE";
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement("select count(*) from session_roles where role in (?, 'DBA')");
      stmt.setString(1, role);
      rs = stmt.executeQuery();
      return rs.next() && rs.getInt(1) > 0;
    }
    catch (SQLException e)
    {
      m_logger.error("ExportBean.initUserPrivilege: " + e);
      return false;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }
}
