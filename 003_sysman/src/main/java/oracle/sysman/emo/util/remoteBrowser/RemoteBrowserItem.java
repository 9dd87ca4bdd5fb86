/*
 * Holds one entry of a host directory listing as fixed values. The constructor splits the combined
 * owner text into owner and group at its first blank.
 */
package oracle.sysman.emo.util.remoteBrowser;

/**
 * One entry of a host directory listing: a directory (type 0) or a file (type 1).
 */
public class RemoteBrowserItem
{
  private final String m_name;
  private final String m_lastModified;
  private final String m_permissions;
  private final String m_owner;
  private final String m_group;
  private final long m_size;
  private final int m_type;

  /**
   * The entry's name, last change, permissions, owner (the owning user and group, separated
   * by a blank), size in kilobytes and type.
   */
  public RemoteBrowserItem(String name, String lastModified, String permissions, String owner, long size, int type)
  {
    m_name = name;
    m_lastModified = lastModified;
    m_permissions = permissions;
    // "oracle dba" gives owner "oracle" and group "dba". With no blank, the whole text is the
    // owner and the group is "". A null owner stays null.
    int blank = (owner == null) ? -1 : owner.indexOf(' ');
    m_owner = (blank < 0) ? owner : owner.substring(0, blank);
    m_group = (blank < 0) ? "" : owner.substring(blank + 1).trim();
    m_size = size;
    m_type = type;
  }

  public String getName() { return m_name; }

  public String getLastModified() { return m_lastModified; }

  public String getPermissions() { return m_permissions; }

  public String getOwner() { return m_owner; }

  public String getGroup() { return m_group; }

  public long getSize() { return m_size; }

  public int getType() { return m_type; }
}
