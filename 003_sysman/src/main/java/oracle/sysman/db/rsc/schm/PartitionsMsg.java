/*
 * Holds the texts of a table's partition grid, served by key through ListResourceBundle: the
 * column labels, the status text and the checks on each partition row.
 */
package oracle.sysman.db.rsc.schm;

import java.util.ListResourceBundle;

/**
 * Texts of the partitions of a table. The partition messages take the partition's row number
 * ({0}).
 **/
public class PartitionsMsg extends ListResourceBundle
{
  protected Object[][] getContents()
  {
    return contents;
  }

  /**
   * PSPEC_AUTO_TIP2 takes three sample dates as {0} to {2}. The ERR_ texts take the row number, so
   * 3 gives "Enter the name of partition 3."
   */
  static final Object[][] contents = {
    { "ACTION_PENDING", "Pending" },
    { "DEFAULT_TS", "<Default>" },
    { "ERR_DUPNAME", "The name of partition {0} is the name of another partition." },
    { "ERR_NOHVALS", "Enter the high values of partition {0}." },
    { "ERR_NONAME", "Enter the name of partition {0}." },
    { "HIGHVALUE", "High Value" },
    { "MAXVALUE_LAST", "Only the last partition can take MAXVALUE as its first high value." },
    { "OVERTS", "Overflow Tablespace" },
    { "PNAME", "Partition" },
    { "PSPEC_AUTO_TIP2", "Enter dates as the examples show: {0}, {1}, {2}." },
    { "STATUS", "Status" },
    { "TS", "Tablespace" },
  };
}
