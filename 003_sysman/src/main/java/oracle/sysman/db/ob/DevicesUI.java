package oracle.sysman.db.ob;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * Table view over a DevicesDS that starts at the first row.
 */
public class DevicesUI extends SimpleTableUIDataSource
{
  /**
   * Wraps the given DevicesDS and sets the inherited indexOfFirstVisibleRow to zero after the
   * superclass constructor.
   */
  public DevicesUI(DevicesDS devicesDS)
  {
    super(devicesDS);
    indexOfFirstVisibleRow = 0;
  }
}
