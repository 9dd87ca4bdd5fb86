/*
 * Shapes object names for the statements and scripts the two-database wizards build, and checks
 * host credentials by passing them to DBVerify and reducing its result to a yes or no. Both
 * methods are static and keep no state apart from the logger.
 */
package oracle.sysman.emo.dist.streams;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Locale;

import oracle.sysman.emo.util.DBVerify;

import org.apache.log4j.Category;

/**
 * Helpers of the pages that work on two databases (the setup wizards): names put into the
 * statements and scripts they build, and the check of the host credentials of a target.
 */
public class StreamsRemoteHelper
{
  private static final Category s_log = Category.getInstance("emo.streams");

  /**
   * A name for a statement or script: a name in double quotes stays as typed (case kept), a
   * plain name (letters, digits, _ $ #) is upper-cased, any other name is put in double quotes.
   * In SQL text (inText) each single quote is doubled, since the names often stand inside a
   * string literal; a value bound to a statement is left as it is.
   */
  public static String prepForSQL(String name, boolean inText)
  {
    if (name == null)
      return null;
    String n = name.trim();
    // Examples: "Emp" stays "Emp"; " emp_1 " becomes EMP_1; my tab becomes "my tab"; a'b becomes
    // "a'b", then "a''b" in text. An empty or all-blank name ends as an empty string, neither
    // quoted nor upper-cased.
    if (n.length() >= 2 && n.startsWith("\"") && n.endsWith("\""))
      ;
    else if (isPlainName(n))
      n = n.toUpperCase();
    else if (n.length() > 0)
      n = "\"" + n + "\"";
    if (inText)
      n = n.replaceAll("'", "''");
    return n;
  }

  /** A name for SQL text (see prepForSQL(String, boolean)). */
  public static String prepForSQL(String name)
  {
    return prepForSQL(name, true);
  }

  private static boolean isPlainName(String name)
  {
    // The first character must be a letter, so a name such as 1ABC is quoted; Character.isLetter
    // also accepts non-ASCII letters.
    if (name.length() == 0 || !Character.isLetter(name.charAt(0)))
      return false;
    for (int i = 1; i < name.length(); i++)
    {
      char c = name.charAt(i);
      if (!(Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#'))
        return false;
    }
    return true;
  }

  /**
   * Whether the host of the target accepts the user name and password: the agent that monitors
   * the target (found through the repository connection) logs in with them.
   */
  public static boolean verifyCredentials(Connection repConn, String userName, String password, String targetName,
                                          String targetType, Locale locale)
  {
    ArrayList result = DBVerify.verifyCredentials(repConn, userName, password, targetName, targetType, locale);
    // A result with fewer than three entries gives "?", which counts as a refusal; an entry that
    // is null or empty means the credentials were accepted.
    String error = (result.size() > 2) ? (String) result.get(2) : "?";
    if (error != null && error.length() > 0 && s_log.isDebugEnabled())
      s_log.debug("host credentials of " + targetName + " refused: " + error);
    return error == null || error.length() == 0;
  }
}
