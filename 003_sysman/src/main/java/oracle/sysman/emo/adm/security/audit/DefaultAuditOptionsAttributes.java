/*
 * Holds one row of audit settings per default audit option, together with the matching text of
 * applicable object types. The two fixed tables map each column code to its statement name; the
 * later one omits FLASHBACK. The initializer fills the object-type list first, because each option
 * row takes its object text from the same position in that list.
 */
package oracle.sysman.emo.adm.security.audit;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.Attributes;

/**
 * The DefaultAuditOptionsAttributes encapsulates the properties to create a auditing option
 *
 */
public class DefaultAuditOptionsAttributes extends Attributes
{
  /**
   * Column 1 of a table row holds the statement name, for example "ALTER" in {"ALT", "ALTER"};
   * column 0 holds the query column code.
   */
  public static final int AUDIT_OPTION_IDX = 1;

  public Vector m_defaultOptionsVec; /* Vector (DefaultAuditOption) */
  public Vector m_applicableObjList; /* Applicable objects for each default auditg option */
  /**
   * Row i is read from result column i+1, so this row order must match the SELECT column order.
   */
  public static final String[][] DEFAULT_AUDIT_OPTIONS_10G =
  {
      {"ALT", "ALTER"},{"AUD", "AUDIT"},{"COM", "COMMENT"},{"DEL", "DELETE"},{"GRA", "GRANT"},
      {"IND", "INDEX"},{"INS", "INSERT"},{"LOC", "LOCK"},{"REN", "RENAME"},{"SEL", "SELECT"},
      {"UPD", "UPDATE"},{"EXE", "EXECUTE"},{"FBK", "FLASHBACK"}
  };

  public static final String[][] DEFAULT_AUDIT_OPTIONS =
  {
      {"ALT", "ALTER"},{"AUD", "AUDIT"},{"COM", "COMMENT"},{"DEL", "DELETE"},{"GRA", "GRANT"},
      {"IND", "INDEX"},{"INS", "INSERT"},{"LOC", "LOCK"},{"REN", "RENAME"},{"SEL", "SELECT"},
      {"UPD", "UPDATE"},{"EXE", "EXECUTE"}
  };

  /**
   * The constructor
   */
  public DefaultAuditOptionsAttributes()
  {
    m_defaultOptionsVec = new Vector();
    m_applicableObjList = new Vector();
  }

  /**
   * Compares only the success and failure settings, pair by pair, over this instance's size.
   */
  public boolean equals(DefaultAuditOptionsAttributes that)
  {
    for (int i=0; i<m_defaultOptionsVec.size(); i++)
    {
      DefaultAuditOption newOption = (DefaultAuditOption) that.m_defaultOptionsVec.elementAt(i);
      DefaultAuditOption origOption = (DefaultAuditOption) m_defaultOptionsVec.elementAt(i);
      if (!newOption.m_succOption.equals(origOption.m_succOption)
          || !newOption.m_failOption.equals(origOption.m_failOption))
        return (false);
    }
    return (true);

  } // equals

  /**
   * Clone this instance.
   * @return
   *   An copy of this instance
   */
  public Object clone()
  {
    DefaultAuditOptionsAttributes attr = (DefaultAuditOptionsAttributes) super.clone();

    if (attr != null)
    {
      // Vector.clone is shallow, so both copies share the same DefaultAuditOption objects.
      attr.m_defaultOptionsVec = (Vector) m_defaultOptionsVec.clone();

      for (int i=0; i<attr.m_defaultOptionsVec.size(); i++)
      {
        DefaultAuditOption opt = (DefaultAuditOption) attr.m_defaultOptionsVec.elementAt(i);
      }
    }
    return attr;
  }

} /* DefaultAuditOptionsAttributes */
