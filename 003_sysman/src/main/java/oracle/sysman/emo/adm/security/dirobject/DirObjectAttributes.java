/*
 * Plain holder for one directory object's values, used as both the current and the original
 * attribute set of DirObject. The path starts empty and the name and GUID start null. The user
 * list starts as an empty list and is marked as read only through setUserListInitialized. clone
 * copies the user list too, so two sets never share it.
 */
package oracle.sysman.emo.adm.security.dirobject;

import java.util.List;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.Attributes;

/**
 * The values of a directory object: its name and path, the target (its GUID in the repository)
 * whose user hotlist it keeps, and the users of that hotlist with their read and write access.
 */
public class DirObjectAttributes extends Attributes
{
  private String m_doName;
  private String m_doPath = "";
  private String m_targetGuid;
  /**
   * Stays false until the user list has been read, since an empty list alone cannot tell an unread
   * list from one with no users.
   */
  private boolean m_userListInitialized = false;
  private UserAccessList m_userAccessList = new UserAccessList();

  public DirObjectAttributes()
  {
  }

  public String getDoName()
  {
    return m_doName;
  }

  public void setDoName(String name)
  {
    m_doName = name;
  }

  public String getDoPath()
  {
    return m_doPath;
  }

  public void setDoPath(String path)
  {
    m_doPath = path;
  }

  public String getTargetGuid()
  {
    return m_targetGuid;
  }

  public void setTargetGuid(String guid)
  {
    m_targetGuid = guid;
  }

  public boolean isUserListInitialized()
  {
    return m_userListInitialized;
  }

  public void setUserListInitialized(boolean initialized)
  {
    m_userListInitialized = initialized;
  }

  /** The users with their access; empty before the list is read. */
  public UserAccessList getUserAccessList()
  {
    return m_userAccessList;
  }

  public void setUserAccessList(UserAccessList list)
  {
    m_userAccessList = list;
  }

  /** The names of the users of the list, in its order; null when there is no list. */
  public List getUserNamesSet()
  {
    if (m_userAccessList == null)
      return null;
    // Users A and B, in that order, give [A, B]; a repeated name is kept each time it appears.
    Vector names = new Vector(m_userAccessList.size());
    for (int i = 0; i < m_userAccessList.size(); i++)
      names.addElement(((UserAccess) m_userAccessList.elementAt(i)).getUserName());
    return names;
  }

  /** A copy whose user list is a copy too. */
  public Object clone()
  {
    // The user list is replaced by its own clone, so edits to one set's list do not reach the
    // other.
    DirObjectAttributes copy = (DirObjectAttributes) super.clone();
    if (m_userAccessList != null)
      copy.m_userAccessList = (UserAccessList) m_userAccessList.clone();
    return copy;
  }
}
