/*
 * Holds the English texts of the recovery catalog pages. These cover the register, unregister and
 * resynchronize actions with their introductions, the catalog table's columns, and the titles of
 * the add and edit flow through its credentials, catalog owner and review steps.
 * ListResourceBundle reads the rows through getContents when the first key is looked up.
 */
package oracle.sysman.db.rsc.rec;

import java.util.ListResourceBundle;

/**
 * Texts of the recovery catalog pages. Texts with {0} are MessageFormat patterns.
 **/
public class CatalogMsg extends ListResourceBundle
{
  /**
   * Returns the table itself. ListResourceBundle copies its rows into a map on the first lookup,
   * so changes to the array after that lookup change nothing.
   */
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * RC_SETTINGS_ERROR_FOR_PHY_STBY fills {0} with the primary database: "sales" gives "...set the
   * recovery catalog of its primary database sales." RESYNC_INTRO and ADD_DATABASE_INTRO2 hold an
   * apostrophe but no placeholder. They read right only when shown without MessageFormat, which
   * drops a lone apostrophe.
   */
  static final Object[][] contents = {
    { "RECOVERY_CATALOG", "Recovery Catalog Settings" },
    { "CATALOG_INFO", "Catalog Information" },
    { "CATALOG_LIST", "Recovery Catalogs" },
    { "ERROR", "Error" },
    { "REGISTER", "Register Database" },
    { "REGISTER_INTRO", "The database is registered in the recovery catalog, so that its backups are recorded there." },
    { "UNREGISTER", "Unregister Database" },
    { "UNREGISTER_INTRO", "The database and the records of its backups are removed from the recovery catalog." },
    { "RESYNC", "Resynchronize Catalog" },
    { "RESYNC_INTRO", "The recovery catalog takes the backup records of the database's control file." },
    { "OPERATION_NOCAT_ERROR", "Choose a recovery catalog first." },
    { "RC_SETTINGS_ERROR_FOR_PHY_STBY", "This is a physical standby database; set the recovery catalog of its primary database {0}." },
    { "SCHEMA_AND_VERSION_ERROR", "The recovery catalog's schema or version cannot be used." },
    { "WARNING_HEADER", "Warning" },
    { "WARNING_MAIN_TEXT", "The database is already registered in the recovery catalog." },
    { "TABLE_COL_NAME", "Database" },
    { "TABLE_COL_TYPE", "Type" },
    { "TABLE_COL_HOST", "Host" },
    { "TABLE_COL_REC_USER", "Recovery Catalog User" },
    { "TABLE_COL_REC_VER", "Version" },
    { "NOT_AVAILABLE", "Not available" },
    { "ADD_DATABASE_TITLE", "Add Recovery Catalog" },
    { "EDIT_DATABASE_TITLE", "Edit Recovery Catalog" },
    { "ADD_DATABASE_INTRODB", "The recovery catalog is kept in a database schema this console can reach." },
    { "ADD_DATABASE_INTROGC", "The recovery catalog is kept in a database schema; the database may be a target of the console or be named by its address." },
    { "ADD_DATABASE_INTRO2", "Give the catalog database and the catalog owner's login." },
    { "ADD_CREDS_TITLE", "Add Recovery Catalog: Credentials" },
    { "EDIT_CREDS_TITLE", "Edit Recovery Catalog: Credentials" },
    { "ADD_USER_TITLE", "Add Recovery Catalog: Catalog Owner" },
    { "EDIT_USER_TITLE", "Edit Recovery Catalog: Catalog Owner" },
    { "ADD_REVIEW_TITLE", "Add Recovery Catalog: Review" },
    { "EDIT_REVIEW_TITLE", "Edit Recovery Catalog: Review" },
    { "ADD_CREDS_FUNC", "Credentials" },
    { "ADD_USER_FUNC", "Catalog Owner" },
    { "ADD_REVIEW_FUNC", "Review" },
    { "ADD_REVIEW_INTRO1", "The recovery catalog is added with these settings." },
    { "ADD_REVIEW_DATABASE", "Catalog database" },
    { "ADD_REVIEW_USER", "Catalog owner" },
    { "ADD_REVIEW_ADD_ROLE", "Role granted to the owner" },
    { "ADD_REVIEW_ADD_PRIV", "Privilege granted to the owner" },
    { "ROLE_RECOVERY_CATALOG_OWNER", "RECOVERY_CATALOG_OWNER" },
  };
}
