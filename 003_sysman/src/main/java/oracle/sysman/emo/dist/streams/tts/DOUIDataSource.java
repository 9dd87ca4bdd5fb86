/*
 * Wraps a DODataSource for the table UI. It gives each column a fixed form field name and serves
 * the Selected column, index 2, with column 0's value.
 */
package oracle.sysman.emo.dist.streams.tts;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

public class DOUIDataSource extends SimpleTableUIDataSource
{
  private static final Category s_log = Category.getInstance("emo.streams");

  public DOUIDataSource(DODataSource ds)
  {
    super(ds);
    indexOfFirstVisibleRow = 0;
  }

  public String getFormValueName(int colindex)
  {
    // Any index other than 0 or 1, negatives included, gets "Selected".
    if (colindex == 0)
      return "Directory Name";
    else if (colindex == 1)
      return "Directory Path";
    else
      return "Selected";
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // The Selected column is backed by the first column's value
    if (2 == columnIndex)
    {
      columnIndex = 0;
    }

    return super.getDataAt(rowIndex, columnIndex);
  }
}
