package oracle.sysman.emo.adm.security.audit;

/**
 * Marks the classes of the audit pages (the controllers, the audit items and their data
 * sources); the pages share no constants through it.
 */
public interface AuditConstants
{
}
