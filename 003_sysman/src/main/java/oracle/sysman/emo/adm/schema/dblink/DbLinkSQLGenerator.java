package oracle.sysman.emo.adm.schema.dblink;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

/**
 * Builds the statements of a database link. A link is not altered: an edited link is dropped and
 * created again. The fixed user's password is written into the statement only while the link is
 * committed (setIsCommit) on the same thread; shown statements carry a mask instead. The one
 * instance is shared by all sessions, so the flag is held per thread.
 */
public class DbLinkSQLGenerator extends DBObjectSQLGenerator
{
  /** Shown in place of the password in statements that are not run. */
  public static final String PASSWORD_MASK = "**********";

  private static DbLinkSQLGenerator s_instance;

  private final ThreadLocal m_isCommit = new ThreadLocal();

  private DbLinkSQLGenerator()
  {
  }

  public static DbLinkSQLGenerator getInstance()
  {
    if (s_instance == null)
      s_instance = new DbLinkSQLGenerator();
    return s_instance;
  }

  /** While set, the statements built on this thread carry the password, for running them. */
  public void setIsCommit(boolean isCommit)
  {
    m_isCommit.set(Boolean.valueOf(isCommit));
  }

  /**
   * CREATE [PUBLIC] DATABASE LINK "NAME" [CONNECT TO CURRENT_USER | CONNECT TO "USER" IDENTIFIED
   * BY "PASSWORD"] USING 'SERVICE'.
   */
  public String getCreateSQL(BaseAdminObject object)
  {
    DbLinkAttributes attr = (DbLinkAttributes) object.getCurrentAttributes();
    StringBuffer sql = new StringBuffer("CREATE ");
    if (attr.m_isPublic)
      sql.append("PUBLIC ");
    sql.append("DATABASE LINK ").append(quote(attr.name));
    if ("currentUser".equals(attr.m_linkUserName))
      sql.append(" CONNECT TO CURRENT_USER");
    else if ("fixedUser".equals(attr.m_linkUserName))
    {
      String password = Boolean.TRUE.equals(m_isCommit.get()) ? attr.m_fixedUserPassword : PASSWORD_MASK;
      sql.append(" CONNECT TO ").append(quote(attr.m_fixedUserUsername))
         .append(" IDENTIFIED BY ").append(quote(password));
    }
    sql.append(" USING '").append(doubled(attr.m_linkServiceName, '\'')).append("'");
    return sql.toString();
  }

  /** The link as it was, dropped. */
  private String dropSQL(BaseAdminObject object)
  {
    DbLinkAttributes attr = (DbLinkAttributes) object.getOriginalAttributes();
    return "DROP " + (attr.m_isPublic ? "PUBLIC " : "") + "DATABASE LINK " + quote(attr.name);
  }

  /** An edited link is dropped and created again with its current attributes. */
  public String getEditSQL(BaseAdminObject object)
  {
    return null;
  }

  public Vector getEditSQLs(BaseAdminObject object)
  {
    Vector sqls = new Vector(2);
    sqls.addElement(dropSQL(object));
    sqls.addElement(getCreateSQL(object));
    return sqls;
  }

  /** The text with each quote character doubled, to stay inside a literal or identifier quoted with it. */
  private static String doubled(String text, char quote)
  {
    return (text == null) ? "" : text.replace(String.valueOf(quote), String.valueOf(quote) + quote);
  }

  private static String quote(String name)
  {
    return "\"" + ((name == null) ? "" : doubled(name, '"')) + "\"";
  }
}
