/*
 * Supplies the English column headings, category names and apply-result messages of the
 * initialization parameters page, looked up by key.
 */
package oracle.sysman.db.rsc.inst;

import java.util.ListResourceBundle;

/**
 * Texts of the initialization parameters page: the columns of its tables, the parameters'
 * categories and what applying the changes did.
 **/
public class InitParamsMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * PARAM_NOALTER, PARAM_SHUTDOWN, PARAM_IMM_ALTERED and PARAM_DEF_ALTERED describe four different
   * results of applying changes: no change, effective after a restart, effective now, and
   * effective for new sessions only. Each text must keep its own meaning.
   */
  static final Object[][] contents = {
    { "NAME", "Name" },
    { "HELP", "Help" },
    { "REVISIONS", "Revisions" },
    { "VALUE", "Value" },
    { "COMMENTS", "Comments" },
    { "TYPE", "Type" },
    { "BASIC", "Basic" },
    { "DYNAMIC", "Dynamic" },
    { "CATEGORY", "Category" },
    { "CATEGORY_ARCHIVE", "Archive" },
    { "CATEGORY_BACKUP_RECOVERY", "Backup and Recovery" },
    { "CATEGORY_MEMORY", "Memory" },
    { "CATEGORY_RESOURCE_MANAGER", "Resource Manager" },
    { "CATEGORY_OTHER", "Miscellaneous" },
    { "PARAM_NOALTER", "No parameter was changed." },
    { "PARAM_SHUTDOWN", "The changes take effect when the database is restarted." },
    { "PARAM_IMM_ALTERED", "The changes are in effect." },
    { "PARAM_DEF_ALTERED", "The changes are in effect for sessions that start from now on." },
  };
}
