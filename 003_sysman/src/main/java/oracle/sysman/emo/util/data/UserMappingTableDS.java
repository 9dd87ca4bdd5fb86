/*
 * Builds the mapping table's rows from the bean's source and destination lists, pairing them by
 * index. The first time, it fills those lists from copies of the set's schemas and the database's
 * users. Call refreshUserLists before setInitialDisplayList, or the copies are still empty and the
 * mapping comes out empty. Rows are rebuilt on every count or cell request, so edits to the bean's
 * lists show without a refresh. REMAP_TABLE or SUMMARY_TABLE decides whether unchanged mappings
 * are listed.
 */
package oracle.sysman.emo.util.data;

import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.data.TwoDDataSource;

/**
 * The schema mapping of a transport set, one a row: the schema of the set and the schema of the
 * database its objects go to. The remap table lists every schema of the set; the summary table
 * the schemas mapped to another schema.
 */
public class UserMappingTableDS implements TwoDDataSource
{
  public static final int REMAP_TABLE = 0;
  public static final int SUMMARY_TABLE = 1;

  private static final String TRANSPORT_MSG = "oracle.sysman.db.rsc.impexp.TransportMsg";

  private final UserMapping m_bean;
  private int m_type = REMAP_TABLE;
  private Vector m_fromUsers = new Vector();
  private Vector m_toUsers = new Vector();

  public UserMappingTableDS(UserMapping bean)
  {
    m_bean = bean;
  }

  public void setDataSourceType(int type)
  {
    m_type = type;
  }

  public int getDataSourceType()
  {
    return m_type;
  }

  /** The schemas of the set, and the users of the database they may go to, read again. */
  public void refreshUserLists()
  {
    Vector from = m_bean.getFromUserList();
    Vector to = m_bean.getAvailableUsers();
    // These are copies, so later changes to the bean's vectors reach this table only at the next
    // refresh; null gives an empty list.
    m_fromUsers = (from == null) ? new Vector() : new Vector(from);
    m_toUsers = (to == null) ? new Vector() : new Vector(to);
  }

  /** The users of the database a schema may be mapped to. */
  public Vector getAvailableUsers()
  {
    return m_toUsers;
  }

  /**
   * The first mapping: each schema of the set to the schema of that name where the database has
   * it, else to the user the wizard logged in as.
   */
  public void setInitialDisplayList()
  {
    Vector sources = new Vector();
    Vector destinations = new Vector();
    String login = m_bean.getTargetUserName();
    for (int i = 0; i < m_fromUsers.size(); i++)
    {
      Object user = m_fromUsers.elementAt(i);
      sources.addElement(user);
      // contains uses equals, so a schema maps to itself only on an exact, case-sensitive match.
      // E.g. with set SCOTT, HR, database users holding SCOTT and login "system", SCOTT maps to
      // SCOTT and HR to SYSTEM; with no login the destination is "".
      destinations.addElement(m_toUsers.contains(user) ? user : (login == null ? "" : login.toUpperCase()));
    }
    m_bean.setSourceSchemaName(sources);
    m_bean.setDestinationSchemaName(destinations);
  }

  private Vector rows()
  {
    Vector rows = new Vector();
    Vector sources = m_bean.getSourceSchemaName();
    Vector destinations = m_bean.getDestinationSchemaName();
    for (int i = 0; sources != null && i < sources.size(); i++)
    {
      // A missing destination at index i reads as "". In the summary table a row whose source
      // equals its destination is dropped: SCOTT to SCOTT is skipped, SCOTT to HR is kept.
      Object to = (destinations != null && i < destinations.size()) ? destinations.elementAt(i) : "";
      if (m_type == SUMMARY_TABLE && sources.elementAt(i).equals(to))
        continue;
      rows.addElement(new Object[] { sources.elementAt(i), to });
    }
    return rows;
  }

  public int getColumnCount()
  {
    return 2;
  }

  public int getRowCount()
  {
    return rows().size();
  }

  public String[] getColumnNames()
  {
    ResourceBundle rb = ResourceBundle.getBundle(TRANSPORT_MSG, m_bean.getLocale());
    return new String[] { rb.getString("COL_SOURCE_SCHEMA"), rb.getString("COL_DESTINATION_SCHEMA") };
  }

  public int getColumnType(int columnIndex)
  {
    return 0;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return ((Object[]) rows().elementAt(rowIndex))[columnIndex];
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    return 1;
  }

  /** The mapping keeps the order of the set's schemas. */
  public void sort(int columnIndex, boolean ascending)
  {
  }
}
