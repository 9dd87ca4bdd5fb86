/*
 * Feeds the generate wizard's page of tablespaces to pick. filterAvailObjects takes the model's
 * transportable tablespace names, keeps those that start with the search text and stores them in
 * the model. It then reads them back and drops the ones already chosen. The lists live in the
 * GenerateTTSBean passed in, so this bean only adapts them to the available-table base class, and
 * texts and locale come from that same model.
 */
package oracle.sysman.db.util.data;

import java.util.Vector;

import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.emo.util.data.AvailTableBean;
import oracle.sysman.emo.util.data.AvailTableDataSource;
import oracle.sysman.emo.util.data.AvailTableUIDataSource;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * The tablespaces the generate wizard offers: the database's transportable tablespaces (not
 * SYSTEM, SYSAUX, undo or temporary ones) that match the search filter and are not picked yet.
 * The lists live in the wizard's model (GenerateTTSBean).
 */
public class TTSAvailableTbsTableBean extends AvailTableBean
{
  private final GenerateTTSBean m_ttsBean;
  private DBJobObject m_parentBean = null;

  public TTSAvailableTbsTableBean(GenerateTTSBean ttsBean)
  {
    m_ttsBean = ttsBean;
    // Starts as the model's job object; setParentBean may replace it later.
    m_parentBean = ttsBean.getTTSObject();
  }

  /** The wizard's job object. */
  public void setParentBean(DBJobObject parentBean)
  {
    m_parentBean = parentBean;
  }

  public DBJobObject getParentBean()
  {
    return m_parentBean;
  }

  public String getString(String msgID)
  {
    return m_ttsBean.getString(msgID);
  }

  public void setAvailObjects(Vector objects)
  {
    m_ttsBean.setAvailableTablespaces(objects);
  }

  public Vector getAvailObjects()
  {
    Vector avail = m_ttsBean.getAvailableTablespaces();
    // Never null: when the model has no list, an empty vector is returned, and it is not stored in
    // the model.
    return (avail == null) ? new Vector() : avail;
  }

  public String getSearchFilter()
  {
    return m_searchFilter;
  }

  public void setSearchFilter(String searchFilter)
  {
    // A null filter leaves the previous one in place. An unquoted filter is upper-cased with the
    // model's locale, so "users" becomes "USERS"; a double-quoted one keeps its case.
    if (searchFilter == null)
      return;
    if (!oracle.sysman.db.adm.util.SearchKeyUtils.isDoubleQuoted(searchFilter))
      searchFilter = searchFilter.toUpperCase(m_ttsBean.getLocale());
    m_searchFilter = searchFilter;
  }

  /** The transportable tablespaces whose names start with the filter, less the ones picked. */
  public String filterAvailObjects(Vector searchFilter, Vector selObjectNames, EMConnection conn)
  {
    m_items = new Vector();
    String filter = "";
    // Only the first search key is used. The startsWith test below is case-sensitive, and an empty
    // filter matches every name.
    if (searchFilter != null && searchFilter.size() >= 1)
      filter = cleanFilterString(oracle.sysman.db.adm.util.SearchKeyUtils.convertSearchKey((String) searchFilter.elementAt(0)), false);
    else
      setSearchFilter("");
    setShowTable(true);
    String[] tablespaces = m_ttsBean.getTransportableTablespaces();
    for (int i = 0; tablespaces != null && i < tablespaces.length; i++)
      if (tablespaces[i].startsWith(filter))
        m_items.addElement(tablespaces[i]);
    // The list goes through the model and back, so m_items ends up as the model's own vector (or a
    // fresh empty one), and removeAvailObjectNames then strips the selected names from that
    // vector.
    setAvailObjects(m_items);
    m_items = getAvailObjects();
    removeAvailObjectNames(selObjectNames);
    // The table data source is cleared once the items have changed.
    m_tableUIDataSource = null;
    return null;
  }

  public String[] getColumnNames()
  {
    return new String[] { getString("TABLESPACE") };
  }

  public int getColumnCount()
  {
    return 1;
  }

  /** The tablespaces offered as the page's table. */
  public AvailTableUIDataSource getAvailTablespaceTable()
  {
    return getAvailTable();
  }
}
