package oracle.sysman.emo.dist.streams;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

/**
 * Renders ProcsDataSource rows. It supplies the form field names and sends the hidden column to
 * column 0.
 */
public class ProcsUIDataSource extends SimpleTableUIDataSource
{

  private static final Category s_log = Category.getInstance("emo.streams");

  /**
   * Constructor for a ProcsUIDataSource.
   *
   * @param ds The <tt>ProcsDataSource</tt> to render.
   */
  public ProcsUIDataSource(ProcsDataSource ds) {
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
    // Indexes beyond 2, and negative ones, all map to "Selected".
    if (colindex == 0)
    {
      return "Process Name";
    }
    else
    if(colindex == 1)
    {
      return "Queue";
    }
    else
    if(colindex == 2)
    {
      return "Queue Owner";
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
    if (3 == columnIndex)
      columnIndex = 0;
    return super.getDataAt(rowIndex, columnIndex);
  }

}
