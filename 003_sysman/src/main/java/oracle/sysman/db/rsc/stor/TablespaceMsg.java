/*
 * Holds three tablespace page texts, served by key: the refusal to add a data file to a bigfile
 * tablespace, the map header whose {0} is the tablespace name, and the note for temporary
 * tablespaces.
 */
package oracle.sysman.db.rsc.stor;

import java.util.ListResourceBundle;

/**
 * Texts of the tablespace pages.
 **/
public class TablespaceMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  static final Object[][] contents = {
    { "BFT_DATAFILE_ERROR", "A bigfile tablespace has exactly one data file; no data file can be added to it." },
    { "TS_MAP_HEADER", "Tablespace Map: {0}" },
    { "TS_NO_MAP_FOR_TEMP", "A temporary tablespace has no segments to show." },
  };
}
