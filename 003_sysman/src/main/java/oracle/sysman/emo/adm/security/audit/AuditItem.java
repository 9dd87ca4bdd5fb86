/*
 * Holds the values of one row picked on the audit home page; the constructor used decides which
 * fields are set, and the others stay null. AuditStmtsDataSource.getSelectedItems fills the first
 * form from a row's five columns.
 */
package oracle.sysman.emo.adm.security.audit;

/**
 * One audit setting chosen on the audit home page for removal: a statement or privilege audit
 * option (by user, on behalf of proxy, with its success and failure modes), or the audit options
 * of one object (its schema, name, type and the options audited, "SELECT,UPDATE").
 */
public class AuditItem implements java.io.Serializable
{
  /**
   * Set only by the five-argument constructor; the object fields then stay null.
   */
  public String m_user;
  public String m_proxy;
  public String m_option;
  public String m_success;
  public String m_failure;

  public String m_schema;
  public String m_oname;
  public String m_audit_options;
  public String m_otype;

  /** A statement or privilege audit option; proxy is null when the option names no proxy. */
  public AuditItem(String user, String proxy, String option, String success, String failure)
  {
    m_user = user;
    m_proxy = proxy;
    m_option = option;
    m_success = success;
    m_failure = failure;
  }

  /** The audit options of an object. */
  public AuditItem(String schema, String oname, String options, String otype)
  {
    m_schema = schema;
    m_oname = oname;
    m_audit_options = options;
    m_otype = otype;
  }
}
