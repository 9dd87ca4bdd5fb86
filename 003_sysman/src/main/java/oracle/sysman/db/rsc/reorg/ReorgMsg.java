/*
 * Holds the English column headers, object type choices and selection error of the reorganize
 * wizard, looked up by key through ListResourceBundle.
 */
package oracle.sysman.db.rsc.reorg;

import java.util.ListResourceBundle;

/**
 * Texts of the reorganize-objects wizard.
 **/
public class ReorgMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * COL_SIZE names its unit, KB, in the header and takes no argument. Keys must stay unique,
   * because a repeated key silently replaces the earlier row.
   */
  static final Object[][] contents = {
    // columns of the object tables
    { "COL_NAME", "Name" },
    { "COL_TYPE", "Type" },
    { "COL_TABLESPACE", "Tablespace" },
    { "COL_SIZE", "Size (KB)" },
    { "COL_PARTITIONED", "Partitioned" },
    { "COL_IOT", "Index Organized" },
    { "COL_CLUSTERED", "Clustered" },
    // the search and its kinds of objects
    { "MSG_AVAIL_OBJ", "Available Objects" },
    { "ALL_TYPES", "All Types" },
    { "TABLES", "Tables" },
    { "INDEXES", "Indexes" },
    { "TABLE_PARTS", "Table Partitions" },
    { "INDEX_PARTS", "Index Partitions" },
    { "SCHEMAS", "Schemas" },
    { "MSG_SELECT_OBJECTS", "Select at least one object." },
  };
}
