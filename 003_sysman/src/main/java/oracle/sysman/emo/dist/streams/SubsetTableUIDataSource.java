/*
 * Presents a SubsetTableDataSource to the UI layer and starts display at the first row. It fixes
 * column alignment, field lengths, form field names and click targets, and passes cell values
 * through from the base class.
 */
package oracle.sysman.emo.dist.streams;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

public class SubsetTableUIDataSource extends SimpleTableUIDataSource
{
  private static final Category s_log = Category.getInstance("emo.streams");

  private String contextPath = null;
  private String targetName = null;
  private String targetType = null;

  public SubsetTableUIDataSource(SubsetTableDataSource ds, String path, String tname, String ttype)
  {
    super(ds);

    this.contextPath = path;

    this.targetName = tname;

    this.targetType = ttype;

    this.indexOfFirstVisibleRow = 0;
  }

  public int getColumnAlignment(int col)
  {
    // Every column gets the same alignment code.
    return 201;
  }

  public int getMaximumLength(int col)
  {
    // These lengths apply to the UI view and differ from the wrapped model's own values, which are
    // 40 for the condition column.
    if (col == 0)
      return 27;

    return 15;
  }

  public String getFormValueName(int colindex)
  {
    if (colindex == 0) {
      return "Table";
    }
    if (colindex == 1) {
      return "Schema";
    }
    // Any column index other than 0 or 1 is named "Subset Condition".
    return "Subset Condition";
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return super.getDataAt(rowIndex, columnIndex);
  }

  public String getOnClickAt(int r, int c)
  {
    // A click on a cell leads to the same URL that getUrlAt gives for it.
    return getUrlAt(r, c);
  }
}
