/*
 * Extends the owner-and-name table with a third column for each table's subset condition, which
 * the page writes row by row through putDataAt.
 */
package oracle.sysman.emo.dist.streams.rules;

/**
 * The tables a subset rule can name, with the condition that selects each one's rows (typed on
 * the page): owner, name, condition.
 */
public class SubsetList extends TableList
{
  public static final int CONDITION_INDEX = 2;

  public SubsetList()
  {
    super(3);
    // Replaces the placeholder name COLUMN2 that TableList gave the third column.
    m_columns[CONDITION_INDEX] = "SUBSET_CONDITION";
  }

  /** The condition the page typed for a row. */
  public void putDataAt(int row, int col, String value)
  {
    setDataAt(row, col, value);
  }
}
