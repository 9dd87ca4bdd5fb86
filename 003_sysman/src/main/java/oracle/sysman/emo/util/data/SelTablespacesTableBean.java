/*
 * Adapts a SelTablespaces model to SelTableBean. The picked and offered lists live only in that
 * model, and this bean reads and writes them there, showing one column headed by the model's
 * "TABLESPACE" text.
 */
package oracle.sysman.emo.util.data;

import java.util.Vector;

/**
 * The tablespaces picked in a wizard whose model picks tablespaces (SelTablespaces).
 */
public class SelTablespacesTableBean extends SelTableBean
{
  private SelTablespaces m_parentBean = null;

  /**
   * Must run before the other methods, which all go through the parent. An object that is not a
   * SelTablespaces fails the cast.
   */
  public void setParentBean(Object parentBean)
  {
    m_parentBean = (SelTablespaces) parentBean;
  }

  public Object getParentBean()
  {
    return m_parentBean;
  }

  public String getString(String msgID)
  {
    return m_parentBean.getString(msgID);
  }

  public String setSelObjects(Vector objects)
  {
    m_parentBean.setSelectedTablespaces(objects);
    // Reloads the table from what the model now holds, so the rows follow the new pick. This is
    // skipped while no table data source exists, and the method always returns null.
    if (null != m_tableDataSource)
      m_tableDataSource.setTableData(getSelObjects());
    return null;
  }

  public Vector getSelObjects()
  {
    return m_parentBean.getSelectedTablespaces();
  }

  public void setAvailObjects(Vector objects)
  {
    m_parentBean.setAvailableTablespaces(objects);
  }

  public Vector getAvailObjects()
  {
    return m_parentBean.getAvailableTablespaces();
  }

  public String[] getColumnNames()
  {
    return new String[] { getString("TABLESPACE") };
  }

  public int getColumnCount()
  {
    return 1;
  }

  /** The tablespaces picked as the page's table. */
  public SelTableUIDataSource getTablespaceTable()
  {
    return getTableTable();
  }
}
