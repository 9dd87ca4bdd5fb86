/*
 * Holds the statement options chosen for a new statement audit and the ones still offered. The
 * offered list is always the fixed list minus the chosen options, in the fixed list's order.
 * initialize and initCreating rebuild the offered list. validate puts one error message per field
 * into the given table, reading the texts from the AuditMsg bundle in the item's message locale.
 * AuditSQLGenerator then turns the chosen options into AUDIT statements.
 */
package oracle.sysman.emo.adm.security.audit;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;

/**
 * A statement audit option to add: the statement options chosen (from the statement options of
 * the SQL language), and who is audited, as BaseAuditItem says.
 */
public class AuditStatementItem extends BaseAuditItem implements AuditConstants
{
  /** The statement options that can be audited. */
  static final String[] STATEMENT_OPTIONS = {
    "ALTER SEQUENCE", "ALTER TABLE", "CLUSTER", "COMMENT TABLE", "CONTEXT", "DATABASE LINK",
    "DELETE TABLE", "DIMENSION", "DIRECTORY", "EXECUTE PROCEDURE", "GRANT DIRECTORY",
    "GRANT PROCEDURE", "GRANT SEQUENCE", "GRANT TABLE", "GRANT TYPE", "INDEX", "INSERT TABLE",
    "LOCK TABLE", "MATERIALIZED VIEW", "NOT EXISTS", "PROCEDURE", "PROFILE",
    "PUBLIC DATABASE LINK", "PUBLIC SYNONYM", "ROLE", "ROLLBACK SEGMENT", "SELECT SEQUENCE",
    "SELECT TABLE", "SEQUENCE", "SESSION", "SYNONYM", "SYSTEM AUDIT", "SYSTEM GRANT", "TABLE",
    "TABLESPACE", "TRIGGER", "TYPE", "UPDATE TABLE", "USER", "VIEW"
  };

  /**
   * Loaded on the first validate and kept for later calls.
   */
  static Class auditMsgClass;

  private Vector m_availStatementOptions = new Vector();
  private Vector m_selectedStatementOptions = new Vector();

  public AuditStatementItem()
  {
    // Current and original attributes start as separate empty AuditAttributes.
    setCurrentAttributes(new AuditAttributes());
    setOriginalAttributes(new AuditAttributes());
  }

  /** A new item offers all the statement options. */
  protected void initCreating()
  {
    initStatementOptions();
  }

  /** Offers the statement options not chosen yet. */
  public void initialize() throws AdminObjectException
  {
    initStatementOptions();
    super.initialize();
  }

  private void initStatementOptions()
  {
    Vector avail = new Vector();
    // Example: with TABLE and VIEW chosen, 38 of the 40 options stay offered.
    for (int i = 0; i < STATEMENT_OPTIONS.length; i++)
      if (!m_selectedStatementOptions.contains(STATEMENT_OPTIONS[i]))
        avail.addElement(STATEMENT_OPTIONS[i]);
    m_availStatementOptions = avail;
  }

  public void setAvailStatementOptions(Vector v)
  {
    m_availStatementOptions = v;
  }

  public Vector getAvailStatementOptions()
  {
    return m_availStatementOptions;
  }

  public void setSelectedStatementOptions(Vector v)
  {
    m_selectedStatementOptions = v;
  }

  public Vector getSelectedStatementOptions()
  {
    return m_selectedStatementOptions;
  }

  /**
   * At least one statement option is chosen; auditing by user needs the user names, by proxy the
   * proxy names, each as proxy(user).
   */
  public void validate(Hashtable errors)
  {
    ResourceBundle rb = ResourceBundle.getBundle((auditMsgClass == null ? auditMsgClass = classForName("oracle.sysman.db.rsc.sec.AuditMsg") : auditMsgClass).getName(), getMessageLocale());
    if (m_selectedStatementOptions == null || m_selectedStatementOptions.size() == 0)
      errors.put("selectedStatementOptions", rb.getString("NEED_STATEMENTS"));
    // Errors are keyed by the form field they belong to; a field holds only one message, and a
    // later put replaces an earlier one.
    if (BY_USER.equals(getUseUserProxy()) && isBlank(getByUserName()))
      errors.put("byUserName", rb.getString("NEED_USER_NAME"));
    // The format check runs only when proxy names are given; a comma is appended so every entry
    // ends in one, so "APP(BOB), WEB(ANN)" passes while "APP" or "APP(BOB" fail.
    if (BY_PROXY.equals(getUseUserProxy()) && isBlank(getByProxyName()))
      errors.put("byProxyName", rb.getString("NEED_PROXY_NAME"));
    // each entry as proxy(user), as AuditSQLGenerator reads them
    else if (BY_PROXY.equals(getUseUserProxy()) && !(getByProxyName() + ",").matches("(\\s*[^,(\\s][^,(]*\\([^,]*\\)\\s*,)+"))
      errors.put("byProxyName", rb.getString("INVALID_PROXY_NAME_FORMAT"));
  }

  private static boolean isBlank(String s)
  {
    return s == null || s.trim().length() == 0;
  }

  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // A missing bundle class surfaces as an Error, not as a checked exception.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
