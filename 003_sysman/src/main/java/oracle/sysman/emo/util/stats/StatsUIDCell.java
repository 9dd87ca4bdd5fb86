/*
 * Holds one value in a public field that StatsUID and its comparators read directly.
 */
package oracle.sysman.emo.util.stats;

/**
 * One cell of a statistics page table (StatsUID): its value.
 */
public class StatsUIDCell
{
  public Object data;

  public StatsUIDCell()
  {
  }

  public StatsUIDCell(Object value)
  {
    data = value;
  }
}
