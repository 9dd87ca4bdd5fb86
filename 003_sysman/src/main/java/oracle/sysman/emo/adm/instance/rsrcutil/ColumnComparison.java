package oracle.sysman.emo.adm.instance.rsrcutil;

/**
 * A row of a resource-manager table (a user of a consumer group, a plan directive, a usage
 * statistic) whose cells the column comparators read by column index.
 */
public interface ColumnComparison
{
  /** The value of the row's cell at the column, or null for an unknown column. */
  Object getColumnObject(int columnIndex);
}
