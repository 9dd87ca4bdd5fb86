/*
 * Wraps SQLPOtnsTwoDDS as the profiles and outlines table and keeps the index of the row the user
 * picked between requests, so the action that follows a confirmation can find the same row again.
 */
package oracle.sysman.emo.perf.bean.sql;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * The table of a statement's SQL profiles and outlines on the tuning tab, with the row the user
 * selected kept between the confirmation and the change.
 */
public class SQLPOtnsTableUIDS extends SimpleTableUIDataSource
{
  /**
   * -1 means that no row is selected, and getSelectedSQLProfOrOutline then returns null.
   */
  private int m_selectedIndex = -1;

  public SQLPOtnsTableUIDS(SQLPOtnsTwoDDS ds)
  {
    super(ds);
    // The table starts at its first row, and its show-all switch is off.
    setIndexOfFirstVisibleRow(0);
    setShowAll("no");
  }

  public void setSelectedIndex(int index)
  {
    m_selectedIndex = index;
  }

  public int getSelectedIndex()
  {
    return m_selectedIndex;
  }

  /** The selected profile or outline, or null when no row of the table is selected. */
  public SQLPOtnIF getSelectedSQLProfOrOutline()
  {
    return ((SQLPOtnsTwoDDS)getTwoDDataSource()).getSQLProfOrOutlineAt(m_selectedIndex);
  }
}
