package oracle.sysman.db.rsc.impexp;

import java.util.ListResourceBundle;

/**
 * Texts of the pages that run a long operation with a progress page.
 **/
public class ExportMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "IN_PROGRESS", "Processing: please wait." },
    // files of a monitored export or import job
    { "FILE_NAME", "File" },
    { "MAX_FILE_SIZE", "Maximum Size (MB)" },
    { "USED_SIZE_M", "Used (MB)" },
    { "USED_PERCENT", "Used (%)" },
    // columns of the pick lists of the export wizard
    { "USER", "User" },
    { "SCHEMA", "Schema" },
    { "TABLE", "Table" },
    { "TABLESPACE", "Tablespace" },
    // validation of the export, import and load wizards' pages
    { "ERROR_VALIDATION_TITLE", "Error" },
    { "ERROR_VALIDATION_TEXT", "Correct the entries shown and try again." },
  };
}
