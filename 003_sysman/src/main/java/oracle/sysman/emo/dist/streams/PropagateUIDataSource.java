package oracle.sysman.emo.dist.streams;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

/**
 * Renders PropagateDataSource rows. It supplies the form field names and sends the hidden column
 * to column 0.
 */
public class PropagateUIDataSource extends SimpleTableUIDataSource
{

  private static final Category s_log = Category.getInstance("emo.streams");

  /**
   * Constructor for a PropagateUIDataSource.
   *
   * @param ds The <tt>PropagateDataSource</tt> to render.
   */
  public PropagateUIDataSource(PropagateDataSource ds) {
    super(ds);

    // show rows starting from the first one
    this.indexOfFirstVisibleRow = 0;
  }

  /**
   * Return the form-visible name to give to the HTML FORM variable
   * for column <tt>colindex</tt>.
   *
   * @param colindex The column for which a form-visible variables
   * name is requested.
   * @return The form-visible variable name.
   */
  public String getFormValueName(int colindex)
  {
    // Index 5, any larger index and negative ones all map to "Selected".
    if (colindex == 0)
    {
      return "Process Name";
    }
    else
    if(colindex == 1)
    {
      return "Source Queue";
    }
    else
    if(colindex == 2)
    {
      return "Source Queue Owner";
    }
    else
    if(colindex == 3)
    {
      return "Destination Queue";
    }
    else
    if(colindex == 4)
    {
      return "Destination Queue Owner";
    }
    else return "Selected";
  }



  /**
   * Gives the object to be displayed for a particular row and column
   * value.
   * @param rowIndex The row index.
   * @param columnIndex The column index.
   * @return The object to be displayed.
   */
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // The hidden "Selected" column shows the first column's value
    if (5 == columnIndex)
      columnIndex = 0;
    // The hidden index here is 5, not 3 as in the other tables, because this source has five data
    // columns.
    return super.getDataAt(rowIndex, columnIndex);
  }

}
