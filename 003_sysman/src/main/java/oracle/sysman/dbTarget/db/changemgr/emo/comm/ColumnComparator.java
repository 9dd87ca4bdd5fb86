/*
 * Sort base for table rows: compare pulls one string from each row and passes the pair to the
 * subclass's compareDataBy. When both rows are DictionaryData they are read by key, and a missing
 * key or value becomes an empty string. Any other pair, including nulls, is read by column index
 * through CMUIUtils.getSafeTextValueAt.
 */
package oracle.sysman.dbTarget.db.changemgr.emo.comm;

import java.util.Comparator;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.dbTarget.db.changemgr.emo.util.CMUIUtils;

/**
 * Base comparator class for cabo tables.
 * This class handles comparison with DictionaryData row objects.
 */
public abstract class ColumnComparator implements Comparator
{
  protected int columnIndex;
  protected boolean ascending;

  /**
   * Used only for DictionaryData rows; while it is unset, every such row compares as an empty
   * string.
   */
  protected String key;

  public ColumnComparator(int columnIndex, boolean ascending)
  {
    this.columnIndex = columnIndex;
    this.ascending = ascending;
  }

  public ColumnComparator(int columnIndex)
  {
    this(columnIndex, true);
  }

  public void setAscending(boolean value)
  {
    ascending = value;
  }

  public void setKey(String key)
  {
    this.key = key;
  }

  public int compare(Object o1, Object o2)
  {
    String v1 = null;
    String v2 = null;

    if (o1 != null   && o2 != null &&
        o1 instanceof DictionaryData && o2 instanceof DictionaryData)
    {
      if (key != null)
      {
        v1 = (String)((DictionaryData)o1).selectValue(null, key);
        v2 = (String)((DictionaryData)o2).selectValue(null, key);
      }

      if (v1 == null)
        v1 = "";
      if (v2 == null)
        v2 = "";
    }
    else
    {
      v1 = CMUIUtils.getSafeTextValueAt(o1, columnIndex);
      v2 = CMUIUtils.getSafeTextValueAt(o2, columnIndex);
    }

    return compareDataBy(v1, v2);
  }

  public abstract int compareDataBy(String v1, String v2);
}
