/*
 * Supplies the English labels of the import wizard's pick lists and dump file page, along with its
 * one error text.
 */
package oracle.sysman.db.rsc.impexp;

import java.util.ListResourceBundle;

/**
 * Texts of the import wizard.
 **/
public class ImportMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * Keys are local to this bundle, so USER here and USER in ExportMsg are separate entries that
   * must be edited separately.
   */
  static final Object[][] contents = {
    // columns of the pick lists
    { "USER", "User" },
    { "SCHEMA", "Schema" },
    { "TABLE", "Table" },
    // the dump file to import
    { "DUMP_FILE", "Dump File" },
    { "DUMP_FILE_ERROR", "Enter the dump file on the database host." },
    { "HOST_CREDENTIALS", "Host Credentials" },
  };
}
