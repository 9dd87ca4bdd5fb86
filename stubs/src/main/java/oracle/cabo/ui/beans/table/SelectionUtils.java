// Stand-in for the page toolkit's table selection helper (outside library, not served): reads
// which rows of a posted table were selected, from the selection parameters of the table
// ("<table>:selected" for a single selection, "<table>:selected:<row>" for each selected row).
package oracle.cabo.ui.beans.table;

import java.util.Enumeration;
import java.util.TreeSet;

import oracle.cabo.ui.data.ServletRequestDataSet;

public class SelectionUtils
{
  private SelectionUtils()
  {
  }

  /** The rows selected, in ascending order; empty when none. */
  public static int[] getSelectedIndices(ServletRequestDataSet dataSet)
  {
    TreeSet rows = new TreeSet();
    String single = dataSet.getValue("selected");
    if (single != null)
      addIndex(rows, single);
    String prefix = dataSet.getName() + ":selected:";
    for (Enumeration e = dataSet.getParameterNames(); e.hasMoreElements(); )
    {
      String name = (String) e.nextElement();
      if (name.startsWith(prefix))
        addIndex(rows, name.substring(prefix.length()));
    }
    int[] result = new int[rows.size()];
    int i = 0;
    for (java.util.Iterator it = rows.iterator(); it.hasNext(); )
      result[i++] = ((Integer) it.next()).intValue();
    return result;
  }

  private static void addIndex(TreeSet rows, String text)
  {
    try
    {
      rows.add(Integer.valueOf(text.trim()));
    }
    catch (NumberFormatException e)
    {
      // not a row number
    }
  }
}
