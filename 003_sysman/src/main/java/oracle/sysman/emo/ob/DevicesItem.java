/*
 * Holds the display values of one device as strings, plus two flags, each with a plain getter and
 * setter. Setters store what they are given with no check or conversion. Every string reads null
 * and each flag false until it is set.
 */
package oracle.sysman.emo.ob;

/**
 * One device (library or tape drive) as the device list shows it. For a drive, library and DTE say
 * where it sits; dirty and inventory mark changes made on the media server device pages that still
 * have to be written.
 */
public class DevicesItem
{
  private String m_name;
  private String m_type;
  /**
   * Kept as the text given; nothing here parses it or checks it against m_library.
   */
  private String m_dte;
  private String m_status;
  private String m_state;
  private String m_clean;
  private String m_host;
  private String m_vendor;
  private String m_firmware;
  private String m_library;
  /**
   * Starts false. Only setDirty changes it; nothing in this class clears it.
   */
  private boolean m_dirty;
  /**
   * Starts false and, like m_dirty, changes only through its setter, independently of the other
   * flag.
   */
  private boolean m_inventory;

  public String getName()
  {
    return m_name;
  }

  public void setName(String value)
  {
    m_name = value;
  }

  public String getType()
  {
    return m_type;
  }

  public void setType(String value)
  {
    m_type = value;
  }

  public String getDTE()
  {
    return m_dte;
  }

  public void setDTE(String value)
  {
    m_dte = value;
  }

  public String getStatus()
  {
    return m_status;
  }

  public void setStatus(String value)
  {
    m_status = value;
  }

  public String getState()
  {
    return m_state;
  }

  public void setState(String value)
  {
    m_state = value;
  }

  public String getClean()
  {
    return m_clean;
  }

  public void setClean(String value)
  {
    m_clean = value;
  }

  public String getHost()
  {
    return m_host;
  }

  public void setHost(String value)
  {
    m_host = value;
  }

  public String getVendor()
  {
    return m_vendor;
  }

  public void setVendor(String value)
  {
    m_vendor = value;
  }

  public String getFirmware()
  {
    return m_firmware;
  }

  public void setFirmware(String value)
  {
    m_firmware = value;
  }

  public String getLibrary()
  {
    return m_library;
  }

  public void setLibrary(String value)
  {
    m_library = value;
  }

  /**
   * Named get rather than is, so callers that look up the property by a getter name must use
   * getDirty.
   */
  public boolean getDirty()
  {
    return m_dirty;
  }

  public void setDirty(boolean value)
  {
    m_dirty = value;
  }

  public boolean getInventory()
  {
    return m_inventory;
  }

  public void setInventory(boolean value)
  {
    m_inventory = value;
  }
}
