/*
 * Sorts reorganization rows by a text column; the column index passes straight to
 * UIXDataSourceComparatorString.
 */
package oracle.sysman.emo.util.reorg;

import oracle.sysman.emo.util.UIXDataSourceComparatorString;

/**
 * Orders the rows of a reorganization table by the text of one column, ignoring case.
 */
public class ReorgUIDSComparatorString extends UIXDataSourceComparatorString
{
  public ReorgUIDSComparatorString(int col)
  {
    super(col);
  }
}
