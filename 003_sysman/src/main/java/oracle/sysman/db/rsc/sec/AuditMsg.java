/*
 * Holds the audit page texts for the three kinds of audit option (statements, privileges and
 * objects): list headers with and without a count, add and remove headers, input checks, success
 * notes and stop-auditing confirmations. ListResourceBundle builds its key table from getContents
 * and serves each text by key. Callers that format with java.text.MessageFormat fill {n} by
 * argument index.
 */
package oracle.sysman.db.rsc.sec;

import java.util.ListResourceBundle;

/**
 * Texts of the audit pages.
 **/
public class AuditMsg extends ListResourceBundle
{
  /**
   * Hands back the shared static table itself. ListResourceBundle reads it to build its lookup, so
   * a null key or text makes the first lookup throw NullPointerException.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * The NUM_ headers take a count, so 4 gives "Audited Objects (4)". DELETE_OBJ_AUDIT_OPTION_HDR
   * and MODIFY_AUDIT_OBJ_HDR take an owner and a name. OBJECT_AUDITED_SUCCESS takes a type and
   * then a name, so (table, HR.ORDERS) gives "The table HR.ORDERS is now audited." No text has an
   * apostrophe, which MessageFormat would read as a quote.
   */
  static final Object[][] contents = {
    { "AUDITED_OBJS", "Audited Objects" },
    { "AUDITED_PRIVS", "Audited Privileges" },
    { "AUDITED_STMTS", "Audited Statements" },
    { "AUDIT_ATTR_HDR", "{0}: {1}" },
    { "AUDIT_TRAIL_HINT", "Audit records are written to the audit trail {0}." },
    { "AUDIT_TRAIL_NOT_VALID_HINT", "Auditing is off: set the audit_trail parameter to turn it on." },
    { "CREATE_OBJ_AUDIT_HDR", "Add Audited Object" },
    { "CREATE_OBJ_AUDIT_HDR_WITH_ARGS", "Add Audited Object: {0}" },
    { "CREATE_PRIV_AUDIT_HDR", "Add Audited System Privileges" },
    { "CREATE_STMT_AUDIT_HDR", "Add Audited Statements" },
    { "DEFAULT_AUDIT_OPTIONS_HDR", "Default Object Audit Options" },
    { "DELETE_OBJ_AUDIT_OPTION_HDR", "Remove Audit Options of {0}.{1}" },
    { "INVALID_PROXY_NAME_FORMAT", "Enter each proxy as proxy(user), separated by commas." },
    { "MODIFY_AUDIT_OBJ_HDR", "Edit Audited Object: {0}.{1}" },
    { "NEED_ONAME", "Enter the name of the object." },
    { "NEED_PRIVILEGES_OR_ROLES", "Choose at least one privilege or role." },
    { "NEED_PROXY_NAME", "Enter the proxy names." },
    { "NEED_STATEMENTS", "Choose at least one audit option." },
    { "NEED_SYNONYM_NAME", "Enter the name of the synonym." },
    { "NEED_USER_NAME", "Enter the user names." },
    { "NOT_AUDITED", "Not Audited" },
    { "NUM_AUDITED_OBJS", "Audited Objects ({0})" },
    { "NUM_AUDITED_PRIVS", "Audited Privileges ({0})" },
    { "NUM_AUDITED_STMTS", "Audited Statements ({0})" },
    { "OBJECT_AUDITED_SUCCESS", "The {0} {1} is now audited." },
    { "REF_OTYPE_TXT", "Type of the Object Referred To" },
    { "SUCCESS_CREATE_AUDITED_OBJS", "The object audit options have been added." },
    { "SUCCESS_CREATE_AUDITED_PRIVS", "The privilege audit options have been added." },
    { "SUCCESS_CREATE_AUDITED_STMTS", "The statement audit options have been added." },
    { "SUCCESS_MODIFY_DEF_AUDIT_OPTIONS", "The default object audit options have been modified." },
    { "SUCCESS_REMOVE_AUDITED_OBJS", "The object audit options have been removed." },
    { "SUCCESS_REMOVE_AUDITED_PRIVS", "The privilege audit options have been removed." },
    { "SUCCESS_REMOVE_AUDITED_STMTS", "The statement audit options have been removed." },
    { "SURE_NO_AUDIT_OBJECTS", "Are you sure you want to stop auditing these {0} objects?" },
    { "SURE_NO_AUDIT_PRIVILEGES", "Are you sure you want to stop auditing these {0} privileges?" },
    { "SURE_NO_AUDIT_STATEMENTS", "Are you sure you want to stop auditing these {0} statements?" },
  };
}
