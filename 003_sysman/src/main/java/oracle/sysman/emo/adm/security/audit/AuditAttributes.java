/*
 * Carries the audit home page's values as public fields that callers read and write directly; it
 * has no behavior of its own.
 */
package oracle.sysman.emo.adm.security.audit;

import oracle.sysman.emSDK.admObj.Attributes;

/**
 * The audit settings of the database as the audit home page shows them: the audit trail
 * parameters, the number of audited objects, privileges and statements and of default object
 * audit options; and the role shortcuts (CONNECT, RESOURCE, DBA) an audit item may use.
 */
public class AuditAttributes extends Attributes
{
  /** Value of the audit_trail parameter (NONE, DB, OS, XML ...), or null. */
  public String m_auditTrail;
  /** Value of the audit_file_dest parameter, or null. */
  public String m_auditFileDest;
  /** Value of the audit_sys_operations parameter, or null. */
  public String m_auditSysOp;
  /** Number of the object audit options set ON DEFAULT. */
  public int m_numDefAudOpts;
  /**
   * Counts of audited objects, privileges and statements; all start at 0.
   */
  public int m_iNumAuditObjs;
  public int m_iNumAuditPrivs;
  public int m_iNumAuditStmts;

  /**
   * Starts as an empty string, and the three role flags below start false.
   */
  public String m_useRolePriv = "";
  public boolean m_connect;
  public boolean m_resource;
  public boolean m_dba;

  public AuditAttributes()
  {
  }
}
