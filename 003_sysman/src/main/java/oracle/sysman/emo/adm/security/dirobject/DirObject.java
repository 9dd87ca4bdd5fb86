/*
 * Edits a directory object through two attribute sets held by the base class: the current values
 * that the setters change and the original values they are compared with. A copy made for creating
 * clears the name. The user list is read separately by initializeUserList, which needs both a
 * repository connection and the target connection and takes the result as the original list.
 * validate reports a blank name or path under the keys doName and doPath.
 */
package oracle.sysman.emo.adm.security.dirobject;

import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.sec.DirectoryObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A directory object (sys.dba_directories): its name and path, and the users of the target's
 * hotlist with their read and write access to it. It is read through the DirObjectInitializer and
 * created or changed through the DirObjectSQLGenerator (CREATE [OR REPLACE] DIRECTORY, GRANT and
 * REVOKE READ/WRITE).
 */
public class DirObject extends DBObject
{
  public DirObject()
  {
    // Both sets start empty, so the getters work before any reading, and as separate objects an
    // edit of the current set leaves the original set as it was.
    setCurrentAttributes(new DirObjectAttributes());
    setOriginalAttributes(new DirObjectAttributes());
  }

  public EMObjectInitializer getInitializer()
  {
    return DirObjectInitializer.getInstance();
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    return DirObjectSQLGenerator.getInstance();
  }

  private DirObjectAttributes getAttributes()
  {
    return (DirObjectAttributes) getCurrentAttributes();
  }

  /** A copy of another directory object starts with its path and users, without a name. */
  protected void initializeCreating(BaseAdminObject copyObj)
  {
    super.initializeCreating(copyObj);
    // Both the base name and the directory name are cleared, because setDoName keeps the two
    // equal.
    getAttributes().name = null;
    getAttributes().setDoName(null);
  }

  public String getDoName()
  {
    return getAttributes().getDoName();
  }

  /** The name of the directory (as the dictionary holds it). */
  public void setDoName(String name)
  {
    getAttributes().setDoName(name);
    // The base-class name is kept in step, so the two names never differ after a set.
    getAttributes().name = name;
  }

  public String getDoPath()
  {
    return getAttributes().getDoPath();
  }

  public void setDoPath(String path)
  {
    getAttributes().setDoPath(path);
  }

  /** The GUID of the target in the repository, whose user hotlist the directory keeps. */
  public void setTargetGuid(String guid)
  {
    // Set on both attribute sets, so the GUID never shows up as a difference between current and
    // original.
    getAttributes().setTargetGuid(guid);
    ((DirObjectAttributes) getOriginalAttributes()).setTargetGuid(guid);
  }

  public String getTargetGuid()
  {
    return getAttributes().getTargetGuid();
  }

  public UserAccessList getUserAccessList()
  {
    return getAttributes().getUserAccessList();
  }

  public boolean isUserListInitialized()
  {
    return getAttributes().isUserListInitialized();
  }

  /**
   * Reads the users of the hotlist (repository connection) with their access to the directory
   * (target connection); the users as read are the original ones edits are compared with.
   */
  public void initializeUserList(EMConnection repConn) throws AdminObjectException
  {
    DirObjectAttributes att = getAttributes();
    // Refreshed from the base name before the initializer runs, so the list is read for the object
    // being shown.
    att.setDoName(getName());
    // The shared initializer takes this object's message locale first; as there is one instance,
    // the last caller's locale stands.
    DirObjectInitializer.getInstance().setLocale(getMessageLocale());
    DirObjectInitializer.getInstance().initializeUserList(att, repConn, getEMConnection());
    DirObjectAttributes orig = (DirObjectAttributes) getOriginalAttributes();
    // A clone, so later edits of the current list do not change the original.
    orig.setUserAccessList((UserAccessList) att.getUserAccessList().clone());
    orig.setUserListInitialized(true);
  }

  /** A name and a path are given. */
  public void validate(Hashtable errors)
  {
    ResourceBundle rb = ResourceBundle.getBundle(DirectoryObjectMsg.class.getName(), getMessageLocale());
    // Both checks always run, so a blank name and a blank path give two entries; a value of only
    // whitespace counts as blank.
    if (isBlank(getDoName()))
      errors.put("doName", rb.getString("DIR_NAME_BLANK"));
    if (isBlank(getDoPath()))
      errors.put("doPath", rb.getString("DIR_PATH_BLANK"));
  }

  private static boolean isBlank(String s)
  {
    return s == null || s.trim().length() == 0;
  }
}
