/*
 * Sorts reorganization rows by a numeric column; all of the behaviour comes from
 * UIXDataSourceComparatorLong.
 */
package oracle.sysman.emo.util.reorg;

import oracle.sysman.emo.util.UIXDataSourceComparatorLong;

/**
 * Orders the rows of a reorganization table by the number in one column (a size in kilobytes);
 * a cell without a number ("size N/A") comes first.
 */
public class ReorgUIDSComparatorNumeric extends UIXDataSourceComparatorLong
{
  public ReorgUIDSComparatorNumeric(int col)
  {
    super(col);
  }
}
