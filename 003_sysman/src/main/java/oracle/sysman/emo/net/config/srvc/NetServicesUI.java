/*
 * Fills a three-column table of net services for the Services list it is given. For each row it
 * reads the entry under the row's name, takes its first descriptor, and shows the first address
 * and the service that descriptor connects to. A read failure leaves blanks instead of stopping
 * the table.
 */
package oracle.sysman.emo.net.config.srvc;

import oracle.net.common.addr.Address;
import oracle.net.common.netObject.ConnectData;
import oracle.net.common.netObject.Description;
import oracle.net.common.netObject.NetObject;
import oracle.net.common.netObject.NetService;

import org.apache.log4j.Category;

/**
 * The table of net services: the name, the first address (protocol, host and port or key) and
 * the service the descriptor connects to (service name or SID).
 */
public class NetServicesUI extends ServicesUI
{
  private static final Category s_log = Category.getInstance("emo.net.config.srvc");

  /**
   * The three columns share type 0 and follow COLUMN_IDS: name, address, service id.
   */
  private static final int[] COLUMN_TYPES = { 0, 0, 0 };
  private static final String[] COLUMN_IDS = { "NET_SERVICE_NAME", "ADDRESS", "SERVICE_ID" };

  public NetServicesUI(Services services)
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

  /** Fills the row of the service: the name it holds, else the list's name at the index. */
  protected void updateAt(int rowIndex, Object[] aRow)
  {
    String name = (aRow[SERVICE_NAME] != null) ? (String) aRow[SERVICE_NAME] : m_services.getNameAt(rowIndex);
    aRow[SERVICE_NAME] = name;
    try
    {
      NetObject object = m_services.getServiceObject(name);
      // An entry that is not a NetService has no descriptor, so its address and id stay blank.
      Description d = (object instanceof NetService) ? ((NetService) object).getFirstDescription() : null;
      String address = "";
      // A descriptor with no addresses shows an empty address.
      if (d != null && d.getAddressList().getListSize() > 0)
      {
        Address a = d.getAddressList().getAddress(0);
        // A KEY parameter is shown in place of host and port, so an address with protocol IPC and
        // key EXTPROC shows as "IPC:EXTPROC". Otherwise a TCP address on dbhost port 1521 shows
        // "TCP:dbhost:1521".
        address = a.getProtocol() + ":" + (a.getParam("KEY") != null ? a.getParam("KEY")
                                           : a.getParam("HOST") + ":" + a.getParam("PORT"));
      }
      aRow[1] = address;
      ConnectData cd = (d == null) ? null : d.getConnectData();
      String id = (cd == null) ? null : cd.getSERVICE_NAME();
      // SERVICE_NAME is preferred; the SID is used only when no service name is set, and neither
      // gives "".
      aRow[2] = (id != null) ? id : ((cd == null || cd.getSID() == null) ? "" : cd.getSID());
    }
    catch (Exception e)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("cannot read net service " + name + ": " + e.getMessage());
      // Both data columns are blanked, so a broken entry shows only its name.
      aRow[1] = "";
      aRow[2] = "";
    }
  }
}
