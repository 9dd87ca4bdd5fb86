/*
 * Fixed four-column table over template rows that the caller supplies. Every column is typed 0, so
 * every column sorts as text.
 */
package oracle.sysman.emo.adm.osm;

import java.util.List;
import java.util.Locale;

/**
 * Table of the templates of a disk group: name, redundancy, striping and whether the storage
 * instance made it (YES for its own templates).
 */
public class MemberTemplatesDataSource extends OSMObjectsDataSource
{
  public static String[] columnIDs = { "NAME", "REDUNDANCY", "STRIPE", "SYSTEM" };

  private static final int[] columnTypes = { 0, 0, 0, 0 };

  public MemberTemplatesDataSource(List rows, Locale locale)
  {
    super(rows, columnIDs, locale);
    initializeColumnSortStatus();
    // All types are 0, so every column gets a text comparator. Both calls need the arrays that the
    // super constructor sized from columnIDs.
    setColumnComparators();
  }

  public int getColumnType(int columnIndex)
  {
    return columnTypes[columnIndex];
  }
}
