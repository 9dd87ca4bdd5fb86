/*
 * Holds the table page texts, served by key through ListResourceBundle: the grid column labels,
 * the page headers and the checks on table and column input.
 */
package oracle.sysman.db.rsc.schm;

import java.util.ListResourceBundle;

/**
 * Texts of the table pages.
 **/
public class TableMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * NEED_COLUMN_NAME takes a row number, so 2 gives "Enter the name of the column in row 2."
   * EDIT_HEADER and VIEW_HEADER take an owner and a name, as in "Edit Table: HR.ORDERS".
   */
  static final Object[][] contents = {
    { "ALLOW_NULL", "Null Allowed" },
    { "COLUMN_NAME", "Column" },
    { "CREATE_HEADER", "Create Table" },
    { "DATATYPE", "Data Type" },
    { "DEFAULT_VALUE", "Default Value" },
    { "EDIT_HEADER", "Edit Table: {0}.{1}" },
    { "LENGTH", "Size" },
    { "NEED_COLUMN_DATATYPE", "Enter the data type of column {0}." },
    { "NEED_COLUMN_NAME", "Enter the name of the column in row {0}." },
    { "NEED_COLUMNS", "Define at least one column." },
    { "NEED_PARTITION_COLUMNS", "Choose the columns the table is partitioned on." },
    { "NEED_TABLE_NAME", "Enter the name of the table." },
    { "NO_SUCH_COLUMN", "The table has no column {0}." },
    { "NOT_A_NUMBER", "{0} is not a number." },
    { "SCALE", "Scale" },
    { "SPATIAL_HEADER", "Spatial Column: {0}" },
    { "VIEW_HEADER", "View Table: {0}.{1}" },
  };
}
