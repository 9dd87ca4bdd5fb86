/*
 * Base for activity page tables, taking its locale and connection from the parent ActivityDetails
 * bean. It gives subclasses comparators for sorting, with nulls last, and name lookups that fall
 * back to the number. Each lookup asks for a ValueResolver on the parent's connection, and any
 * failure or null name yields the number as text, so a cell always shows something. reset and
 * initTwoDDataSource set the inherited m_node.
 */
package oracle.sysman.emo.perf.bean.sesn;

import java.util.Locale;
import java.util.ResourceBundle;
import java.util.concurrent.Callable;

import oracle.sysman.db.rsc.inst.DBMsg;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.ActivityDetails;
import oracle.sysman.emo.perf.bean.BaseDetailsTable;
import oracle.sysman.emo.util.ValueResolver;

/**
 * A details table of an activity page (one session's or one statement's samples): its columns,
 * whether it has rows (its node: okNode or emptyNode), its sort, which the subclass does on its
 * rows (_compare), and the names of users, services and commands the rows hold by number.
 */
public abstract class BaseActivityDetailsTable extends BaseDetailsTable
{
  protected ActivityDetails m_parentBean;

  protected BaseActivityDetailsTable(ActivityDetails parentBean)
  {
    m_parentBean = parentBean;
  }

  /** The texts of the page. */
  public ResourceBundle getBundle()
  {
    Locale locale = m_parentBean.getLocale();
    // Uses the JVM default locale when the parent has none.
    return ResourceBundle.getBundle(DBMsg.class.getName(), (locale == null) ? Locale.getDefault() : locale);
  }

  /** Sets the node, and the first sort once the rows are in. */
  protected abstract void initTwoDDataSource();

  /** Forgets the rows. */
  protected void reset()
  {
    m_node = "emptyNode";
  }

  /** Orders two texts (null last), ascending or not. */
  protected int compareStrings(String s1, String s2, boolean ascending)
  {
    // Nulls sort last in both directions. For example, (null, "a") gives 1 whether ascending or
    // not, and two nulls are equal.
    if (s1 == null || s2 == null)
      return (s1 == s2) ? 0 : ((s1 == null) ? 1 : -1);
    return ascending ? s1.compareTo(s2) : s2.compareTo(s1);
  }

  protected int compareLongs(long l1, long l2, boolean ascending)
  {
    int res = (l1 < l2) ? -1 : ((l1 > l2) ? 1 : 0);
    // Compares rather than subtracts, so values far apart such as Long.MIN_VALUE and 1 cannot
    // overflow.
    return ascending ? res : -res;
  }

  /** The names the rows hold by number, read over the page's connection. */
  protected ValueResolver _getValueResolver() throws Exception
  {
    // The parent must also be a DBMonitoringObject; otherwise the cast throws ClassCastException,
    // which _getName turns into the number.
    return ValueResolver.getValueResolver(((DBMonitoringObject) m_parentBean).getConnection());
  }

  /** The user's name, or its number when it cannot be read. */
  protected String getUserName(long userId)
  {
    return _getName(() -> _getValueResolver().getUserName(userId), userId);
  }

  /** The service's name by its hash, or the hash when it cannot be read. */
  protected String _getServiceName(long serviceHash)
  {
    return _getName(() -> _getValueResolver().getServiceName(serviceHash), serviceHash);
  }

  /** The command's name by its operation code, or the code when it cannot be read. */
  protected String _getCommandName(int opcode)
  {
    return _getName(() -> _getValueResolver().getSqlCommandName(opcode), opcode);
  }

  /** The name read, or the number it is read by when there is none or it cannot be read. */
  private static String _getName(Callable<String> name, long number)
  {
    try
    {
      String value = name.call();
      // A missing name falls back as well; for example, user 57 with no name gives "57".
      return (value == null) ? String.valueOf(number) : value;
    }
    catch (Exception e)
    {
      return String.valueOf(number);
    }
  }
}
