package oracle.sysman.emo.dist.streams.apply;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

public class ObjectsUIDataSource extends SimpleTableUIDataSource
{
  // Category instance for logging
  private static final Category s_log = Category.getInstance("emo.streams.apply");

  /**
   * Define the type of the columns in the table.
   */
  private static final int[] columnTypes =
  {
       109,      // objName
       109,      // rulesetType
       109,      // changeType
       0,        // ruleName
       0,        // ruleType
       0,        // same_rule_condition
   };

  /**
   * The view starts at row 0.
   */
  public ObjectsUIDataSource(ObjectsDataSource ds)
  {
    // 1 -- pass the data source to the super
    super(ds);
    // 2 --- set the first visible row index
    indexOfFirstVisibleRow = 0;
  }

  /**
   * Holds one entry per ObjectsDataSource column, six in all. An index outside 0 to 5 throws
   * ArrayIndexOutOfBoundsException.
   */
  public int getColumnType(int colIndex)
  {
    return columnTypes[colIndex];
  }

  /**
   * Returns the URL for a cell; no cell has one.
   */
  public String getUrlAt( int rowIndex, int colIndex )
  {
     return null;
  }

}
