/*
 * Rows are all the restore points m_obj gives, copied into a new list so that sorting the table
 * leaves m_obj's own list as it is. Choosing a row writes its name, guarantee and SCN back into
 * m_obj for the page's actions.
 */
package oracle.sysman.db.util.rec;

import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emo.util.rec.RestorePoint;
import oracle.sysman.emo.util.rec.RestorePointObject;

/**
 * Table of the database's restore points (those the search filter
 * matches): name, time, SCN, whether it is guaranteed, and its size. The
 * row chosen on the page (source:selected) becomes the restore point the
 * page's actions work on.
 **/
public class RestorePointsDS extends RecTableDS
{
  private final RestorePointObject m_obj;

  public RestorePointsDS(RestorePointObject obj, ResourceBundle bundle)
  {
    super(new String[] { "Name", "Time", "SCN", "Guaranteed", "Size" }, new int[] { 0, 2, 1, 0, 1 });
    m_obj = obj;
  }

  public SimpleTableUIDataSource getRestorePointsUI() { return getUI(); }

  protected SimpleTableUIDataSource newUI() { return new RestorePointsUI(this); }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // Column 0 is the name, 1 the time, 2 the SCN, 3 the guaranteed value; column 4 and any higher
    // index give the size.
    RestorePoint rp = (RestorePoint) m_rows.get(rowIndex);
    switch (columnIndex)
    {
      case 0: return rp.getName();
      case 1: return rp.getTime();
      case 2: return Long.valueOf(rp.getSCN());
      case 3: return rp.getGuaranteed();
      default: return Long.valueOf(rp.getSize());
    }
  }

  /** Reads the restore points again. */
  public void populate() throws Exception
  {
    m_rows = new ArrayList(m_obj.getRestorePoints());
    super.populate();
  }

  /**
   * The row chosen on the page (the parameter source:selected, counted from
   * the first row shown) becomes the restore point worked on: its name,
   * type (guaranteed or not) and SCN.
   */
  public void setSelectedIndex(HttpServletRequest request, String source)
  {
    String value = request.getParameter(source + ":selected");
    // No value, or a blank one, keeps the restore point chosen before.
    if (value == null || value.trim().length() == 0)
      return;
    // Example: with row 10 the first shown, the value "2" picks row 12; a row outside the table
    // also keeps the previous choice.
    int row = Integer.parseInt(value.trim()) + getRestorePointsUI().getIndexOfFirstVisibleRow();
    if (row < 0 || row >= m_rows.size())
      return;
    RestorePoint rp = (RestorePoint) m_rows.get(row);
    m_obj.setRestorePointName(rp.getName());
    // The type is the guaranteed column's value as it stands.
    m_obj.setRestorePointType(rp.getGuaranteed());
    m_obj.setRestorePointSCN(rp.getSCN());
  }
}
