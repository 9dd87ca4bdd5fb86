package oracle.sysman.emo.dist.streams;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

/**
 * Renders IncludeTableDataSource rows. It adds the list-of-values popup on the table column and a
 * per-row remove link and icon in column 2.
 */
public class IncludeTableUIDataSource extends SimpleTableUIDataSource
{

  private static final Category s_log = Category.getInstance("emo.streams");

  private String  contextPath = null;
  private String  targetName  = null;
  private String  targetType  = null;


  /**
   * Constructor for a IncludeTableUIDataSource.
   *
   * @param ds The <tt>IncludeTableDataSource</tt> to render.
   */
  public IncludeTableUIDataSource(IncludeTableDataSource ds, String path, String tname, String ttype) {
    super(ds);
    contextPath = path;
    targetName  = tname;
    targetType  = ttype;

    // show rows starting from the first one
    this.indexOfFirstVisibleRow = 0;
  }

  /**
   * Establishes the alignment of the value in the specified column.
   *
   * @param col the column for which the alignment is to be set.
   *
   * @return the alignment code for the column.
   */

  public int getColumnAlignment(int col)
  {
    // Column 2 (the remove icon) gets code 203, and every other column gets 201.
    return (col == 2) ? 203 : 201;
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
    // Any index other than 0, 1 or 2, negative ones included, maps to "Selected".
    if (colindex == 0)
    {
      return "Table";
    }
    else
    if (colindex == 1)
    {
      return "Subset Condition";
    }
    else
    if (colindex == 2)
    {
      return "Remove";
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


  /**
   * Gets the url string to be attached (if any) with a particular row and column
   * value.
   * @param r The row index.
   * @param c The column index.
   * @return The url string to be attached to a component.
   */
  public String getUrlAt(int r, int c) {
        // Each pair starts with "&" so it can follow the tablerow value directly. For example,
        // contextPath "/em", r = 3, target "db1" and type "t" give
        // "/em/console/database/dist/streams/setup?pageName=/database/dist/streams/setup/tableRule&event=deleteRow&tablerow=3&target=db1&type=t".
        // A null name or type drops its pair.
        StringBuffer params = new StringBuffer();
        if (targetName != null)
          params.append("&target=").append(targetName);
        if (targetType != null)
          params.append("&type=").append(targetType);

    if ( c == 0 )
      return null;
    else
    if ( c == 2) {
      return new StringBuffer().append(contextPath)
        .append("/console/database/dist/streams/setup?pageName=/database/dist/streams/setup/tableRule&")
        .append("event=deleteRow&tablerow=")
        .append(r).append(params.toString()
      ).toString();
    } else
      return null;
  }


  /**
   * Gets the image path to be shown (if any) for a particular row and column
   * value.
   * @param r The row index.
   * @param c The column index.
   * @return The image path for the cell.
   */
  public String getImageAt(int r, int c)
  {
    // Only column 2 carries an image.
    if ( c == 2)
      return new StringBuffer().append(contextPath).append("/images/remove_enabled.gif").toString();
    else
      return null;
  }

  /**
   * Gets the onclick handler for a particular row and column value;
   * the table column opens the list of values.
   * @param r The row index.
   * @param c The column index.
   * @return The event handler for this row and column.
   */
  public String getOnClickAt(int r, int c)
  {
    // For r = 2 this yields startLov('includeTableDataSource:0:2','ListSchemaTable').
    if ( c == 0 ) {
      StringBuffer buff = new StringBuffer();
      buff.append("startLov('");
      buff.append("includeTableDataSource:");                     //Identifies the DataSource
      buff.append("0:");                           //The column we are concerned about
      buff.append(r);
      buff.append("','ListSchemaTable')");
      return buff.toString();
    } else
      return null;
  }

}
