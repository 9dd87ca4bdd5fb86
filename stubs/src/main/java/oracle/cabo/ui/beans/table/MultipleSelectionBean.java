// Stand-in for the page toolkit's multiple-selection column of a table (outside library, not
// served): the rows a posted table had checked, read as the selection helper reads them.
package oracle.cabo.ui.beans.table;

import oracle.cabo.ui.data.ServletRequestDataSet;

public class MultipleSelectionBean
{
  private MultipleSelectionBean()
  {
  }

  /** The rows checked, in ascending order; empty when none. */
  public static int[] getSelectedIndices(ServletRequestDataSet dataSet)
  {
    return SelectionUtils.getSelectedIndices(dataSet);
  }
}
