/*
 * A bean for one attachment row of a device table, with each value read and set through its own
 * accessors.
 */
package oracle.sysman.emo.ob;

/**
 * One attachment of a device: the media server host and the raw device file it is reached through
 * there, with the optional SCSI and tape driver addresses.
 */
public class AttachmentsItem
{
  private String m_host;
  private String m_file;
  /**
   * The SCSI device and the four ST values are the optional driver addresses; they stay null
   * unless set.
   */
  private String m_scsiDevice;
  private String m_stDevice;
  private String m_stController;
  private String m_stTarget;
  private String m_stLun;
  /**
   * Whether the attachment row is selected; it starts false.
   */
  private boolean m_selected;

  public String getHost()
  {
    return m_host;
  }

  public void setHost(String value)
  {
    m_host = value;
  }

  public String getFile()
  {
    return m_file;
  }

  public void setFile(String value)
  {
    m_file = value;
  }

  public String getSCSIDevice()
  {
    return m_scsiDevice;
  }

  public void setSCSIDevice(String value)
  {
    m_scsiDevice = value;
  }

  public String getSTDevice()
  {
    return m_stDevice;
  }

  public void setSTDevice(String value)
  {
    m_stDevice = value;
  }

  public String getSTController()
  {
    return m_stController;
  }

  public void setSTController(String value)
  {
    m_stController = value;
  }

  public String getSTTarget()
  {
    return m_stTarget;
  }

  public void setSTTarget(String value)
  {
    m_stTarget = value;
  }

  public String getSTLun()
  {
    return m_stLun;
  }

  public void setSTLun(String value)
  {
    m_stLun = value;
  }

  public boolean getSelected()
  {
    return m_selected;
  }

  public void setSelected(boolean value)
  {
    m_selected = value;
  }
}
