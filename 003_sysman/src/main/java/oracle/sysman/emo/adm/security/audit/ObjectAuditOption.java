/*
 * Pairs an object type with the audit options valid for it; the vector passed in is kept as given,
 * not copied.
 */
package oracle.sysman.emo.adm.security.audit;

import java.util.Vector;

/**
 * The audit options (ALTER, SELECT ...) that apply to one type of object (TABLE, VIEW ...).
 */
public class ObjectAuditOption
{
  public String m_objectType;
  public Vector m_auditOptions;

  public ObjectAuditOption(String objectType, Vector auditOptions)
  {
    m_objectType = objectType;
    m_auditOptions = auditOptions;
  }
}
