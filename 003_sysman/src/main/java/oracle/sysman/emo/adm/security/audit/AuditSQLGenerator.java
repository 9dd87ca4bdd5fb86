/*
 * getCreateSQLs picks the builder by the item's class, and the first matching check wins; it
 * returns the statements as a Vector of strings, and an object of none of these classes gets an
 * empty Vector. Privilege items add the CONNECT, RESOURCE and DBA role options to the privileges
 * chosen, while statement items pass their options as they are; both share the user, proxy and
 * mode clauses. Object items and default options have their own builders. Every name typed on the
 * page goes through BeanUtils before it enters the text.
 */
package oracle.sysman.emo.adm.security.audit;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;

/**
 * Builds the AUDIT statements of the audit items: a statement or privilege audit (AUDIT options
 * [BY users | BY proxy ON BEHALF OF user] BY SESSION|ACCESS [WHENEVER [NOT] SUCCESSFUL]), an
 * object audit (AUDIT options ON [DIRECTORY] object ...), and the changes of the default object
 * audit options (AUDIT or NOAUDIT statement ON DEFAULT ... for each side that changed). Audit
 * settings are only ever added, so an item gives the same statements whether it is created or
 * edited; the default options give the difference between their current and original values.
 */
public class AuditSQLGenerator extends EMObjectSQLGenerator
{
  /**
   * Created on the first getInstance call and shared afterwards; the generator holds no per-item
   * state.
   */
  private static AuditSQLGenerator s_instance;

  public static AuditSQLGenerator getInstance()
  {
    if (s_instance == null)
      s_instance = new AuditSQLGenerator();
    return s_instance;
  }

  private AuditSQLGenerator()
  {
  }

  public Vector getCreateSQLs(BaseAdminObject object)
  {
    Vector sqls = new Vector();
    if (object instanceof DefaultAuditOptionItem)
      addDefaultOptionSQLs(sqls, (DefaultAuditOptionItem) object);
    else if (object instanceof AuditObjectItem)
      addObjectAuditSQL(sqls, (AuditObjectItem) object);
    else if (object instanceof AuditPrivilegeItem)
    {
      AuditPrivilegeItem item = (AuditPrivilegeItem) object;
      // Copied, so appending the role names leaves the item's own list of chosen privileges
      // unchanged.
      Vector options = new Vector(item.getSelectedPrivilegeOptions());
      if (item.getConnect())
        options.addElement("CONNECT");
      if (item.getResource())
        options.addElement("RESOURCE");
      if (item.getDba())
        options.addElement("DBA");
      addUserAuditSQLs(sqls, item, options);
    }
    else if (object instanceof AuditStatementItem)
    {
      AuditStatementItem item = (AuditStatementItem) object;
      addUserAuditSQLs(sqls, item, item.getSelectedStatementOptions());
    }
    return sqls;
  }

  public Vector getEditSQLs(BaseAdminObject object)
  {
    return getCreateSQLs(object);
  }

  /**
   * AUDIT options [BY users] or, for each proxy(user) entry, AUDIT options BY proxy ON BEHALF OF
   * user; then the BY SESSION|ACCESS and WHENEVER clauses.
   */
  private void addUserAuditSQLs(Vector sqls, BaseAuditItem item, Vector options)
  {
    // No option chosen means no statement at all, rather than an AUDIT with an empty list.
    if (options == null || options.isEmpty())
      return;
    String opts = join(options);
    // The same BY and WHENEVER tail ends every statement the item gives.
    String tail = getModeClauses(item);
    String use = item.getUseUserProxy();
    if (BaseAuditItem.BY_USER.equals(use))
    {
      sqls.addElement(doSubs("AUDIT %s BY %s%s", new String[] { opts, nameList(item.getByUserName()), tail }));
    }
    else if (BaseAuditItem.BY_PROXY.equals(use))
    {
      // One statement per proxy(user) entry; the entry "APP(BOB)" splits at the first "(" and the
      // last ")" into proxy APP and user BOB, the format that AuditStatementItem.validate checks.
      StringTokenizer st = new StringTokenizer(item.getByProxyName(), ",");
      while (st.hasMoreTokens())
      {
        String entry = st.nextToken().trim();
        int lp = entry.indexOf('(');
        String proxy = BeanUtils.prepForSQL(entry.substring(0, lp));
        String user = BeanUtils.prepForSQL(entry.substring(lp + 1, entry.lastIndexOf(')')));
        sqls.addElement(doSubs("AUDIT %s BY %s ON BEHALF OF %s%s", new String[] { opts, proxy, user, tail }));
      }
    }
    else
    {
      // All users: no BY clause names anyone.
      sqls.addElement(doSubs("AUDIT %s%s", new String[] { opts, tail }));
    }
  }

  /** AUDIT options ON object (ON DIRECTORY name for a directory). */
  private void addObjectAuditSQL(Vector sqls, AuditObjectItem item)
  {
    Vector options = item.getSelectedObjectOptions();
    if (options == null || options.isEmpty())
      return;
    String object;
    String type = item.getSelectedAuditObject();
    // An item opened on a known object uses its owner and name as stored, quoted; otherwise
    // qualifiedName splits the name typed for the synonym or the object.
    if (item.isCreateInContext())
      object = BeanUtils.addQuotes(item.getOwner()) + "." + BeanUtils.addQuotes(item.getName());
    else if (item.getCreateOnSynonym())
      object = qualifiedName(item.getOnSynonymName());
    else
      object = qualifiedName(item.getOnObjectName());
    String on = "DIRECTORY".equals(type) ? "ON DIRECTORY " : "ON ";
    sqls.addElement(doSubs("AUDIT %s %s%s%s", new String[] { join(options), on, object, getModeClauses(item) }));
  }

  /**
   * For each default option whose success or failure mode changed: AUDIT statement ON DEFAULT BY
   * mode WHENEVER [NOT] SUCCESSFUL, or NOAUDIT statement ON DEFAULT WHENEVER [NOT] SUCCESSFUL when
   * the side is no longer audited.
   */
  private void addDefaultOptionSQLs(Vector sqls, DefaultAuditOptionItem item)
  {
    DefaultAuditOptionsAttributes curr = (DefaultAuditOptionsAttributes) item.getCurrentAttributes();
    DefaultAuditOptionsAttributes orig = (DefaultAuditOptionsAttributes) item.getOriginalAttributes();
    for (int i = 0; i < curr.m_defaultOptionsVec.size(); i++)
    {
      DefaultAuditOption option = (DefaultAuditOption) curr.m_defaultOptionsVec.elementAt(i);
      DefaultAuditOption before = null;
      // Options are paired with the original list by position; with no original at that position,
      // before stays null and any set value counts as a change.
      if (orig != null && i < orig.m_defaultOptionsVec.size())
        before = (DefaultAuditOption) orig.m_defaultOptionsVec.elementAt(i);
      addDefaultSideSQL(sqls, option.m_statement, option.m_succOption,
                        (before == null) ? null : before.m_succOption, "SUCCESSFUL");
      addDefaultSideSQL(sqls, option.m_statement, option.m_failOption,
                        (before == null) ? null : before.m_failOption, "NOT SUCCESSFUL");
    }
  }

  private void addDefaultSideSQL(Vector sqls, String statement, String value, String before, String whenever)
  {
    String now = modeOf(value);
    // Nothing is issued when the value is blank or maps to the same mode as before; "-" and any
    // other non-mode value both map to "" and so count as unchanged.
    if (now == null || now.equals(modeOf(before)))
      return;
    // Example: SESSION before and "-" now gives NOAUDIT on the SUCCESSFUL side; SESSION before and
    // ACCESS now gives AUDIT ... BY ACCESS WHENEVER SUCCESSFUL.
    if (now.length() == 0)
      sqls.addElement(doSubs("NOAUDIT %s ON DEFAULT WHENEVER %s", new String[] { statement, whenever }));
    else
      sqls.addElement(doSubs("AUDIT %s ON DEFAULT BY %s WHENEVER %s", new String[] { statement, now, whenever }));
  }

  /** SESSION or ACCESS; "" for any other (not audited) value; null when there is no value. */
  private static String modeOf(String value)
  {
    if (value == null || value.trim().length() == 0)
      return null;
    // Compared ignoring case and returned in upper case, so "session" and "SESSION" are the same
    // mode.
    if (value.equalsIgnoreCase("SESSION") || value.equalsIgnoreCase("ACCESS"))
      return value.toUpperCase();
    return "";
  }

  /** " BY SESSION|ACCESS" and " WHENEVER [NOT] SUCCESSFUL" as the item sets them. */
  private static String getModeClauses(BaseAuditItem item)
  {
    StringBuffer sb = new StringBuffer();
    String by = item.getAuditBy();
    if (by != null && by.trim().length() > 0)
      sb.append(" BY ").append(by.trim().toUpperCase());
    // Example: auditBy "access" with the choice "not successful" gives " BY ACCESS WHENEVER NOT
    // SUCCESSFUL"; any choice other than NOT SUCCESSFUL gives SUCCESSFUL, and a blank auditBy
    // drops the BY clause.
    if (item.getNoaudWhenever())
    {
      String choice = item.getNoaudWheneverChoice();
      sb.append(" WHENEVER ").append("NOT SUCCESSFUL".equalsIgnoreCase(choice) ? "NOT SUCCESSFUL" : "SUCCESSFUL");
    }
    return sb.toString();
  }

  /** The user names typed (comma separated), each as the dictionary holds it. */
  private static String nameList(String names)
  {
    StringBuffer sb = new StringBuffer();
    StringTokenizer st = new StringTokenizer(names, ",");
    while (st.hasMoreTokens())
    {
      String name = st.nextToken().trim();
      // Empty entries are skipped, so "scott,,hr " gives two names joined by ", ".
      if (name.length() == 0)
        continue;
      if (sb.length() > 0)
        sb.append(", ");
      sb.append(BeanUtils.prepForSQL(name));
    }
    return sb.toString();
  }

  /** A name typed as [schema.]name, each part as the dictionary holds it, quoted. */
  private static String qualifiedName(String typed)
  {
    String name = typed.trim();
    // Splits at the first dot only: "hr.emp" gives two quoted parts, and a name without a dot
    // gives one.
    int dot = name.indexOf('.');
    if (dot < 0)
      return BeanUtils.addQuotes(BeanUtils.prepForSQL(name));
    return BeanUtils.addQuotes(BeanUtils.prepForSQL(name.substring(0, dot))) + "."
           + BeanUtils.addQuotes(BeanUtils.prepForSQL(name.substring(dot + 1)));
  }

  private static String join(Vector values)
  {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < values.size(); i++)
    {
      if (i > 0)
        sb.append(", ");
      sb.append(values.elementAt(i));
    }
    return sb.toString();
  }
}
