/*
 * Fills a two-column table of directory aliases for the Services list it is given. For each row it
 * reads the entry under the row's name and shows the service name that alias points to.
 */
package oracle.sysman.emo.net.config.srvc;

import oracle.net.common.netObject.NetObject;
import oracle.net.common.netObject.ServiceAlias;

import org.apache.log4j.Category;

/**
 * The table of net service aliases of the directory: the alias and the net service it names.
 */
public class AliasesUI extends ServicesUI
{
  private static final Category s_log = Category.getInstance("emo.net.config.srvc");

  /**
   * Both columns have the same type, 0, and the order matches COLUMN_IDS: alias first, aliased
   * name second.
   */
  private static final int[] COLUMN_TYPES = { 0, 0 };
  private static final String[] COLUMN_IDS = { "ALIAS_NAME", "ALIASED_NAME" };

  public AliasesUI(Services services)
  {
    super(services, COLUMN_TYPES);
  }

  public int[] getColumnTypes()
  {
    return COLUMN_TYPES;
  }

  protected String[] getColumnNameIDs()
  {
    return COLUMN_IDS;
  }

  protected void updateAt(int rowIndex, Object[] aRow)
  {
    // A row that already holds a name keeps it; otherwise it takes the list's name at the same
    // index, so rows and list entries must stay in step.
    String name = (aRow[SERVICE_NAME] != null) ? (String) aRow[SERVICE_NAME] : m_services.getNameAt(rowIndex);
    aRow[SERVICE_NAME] = name;
    try
    {
      NetObject object = m_services.getServiceObject(name);
      // An entry that is not an alias gets an empty second column instead of a failure.
      aRow[1] = (object instanceof ServiceAlias) ? ((ServiceAlias) object).getAliasedName() : "";
    }
    catch (Exception e)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("cannot read alias " + name + ": " + e.getMessage());
      // A failed read still leaves the row filled, with the name and a blank aliased name.
      aRow[1] = "";
    }
  }
}
