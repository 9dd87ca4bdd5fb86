/*
 * Holds one ON DEFAULT audit setting in public fields with no checks; all four stay null until a
 * caller sets them.
 */
package oracle.sysman.emo.adm.security.audit;

/**
 * One default (ON DEFAULT) object audit option: the statement, how it is audited when it
 * succeeds and when it fails (SESSION, ACCESS, the not-audited text, or empty), and the object
 * types it applies to.
 */
public class DefaultAuditOption
{
  public String m_statement;
  public String m_succOption;
  public String m_failOption;
  public String m_applicableObjects;

  public DefaultAuditOption()
  {
  }
}
