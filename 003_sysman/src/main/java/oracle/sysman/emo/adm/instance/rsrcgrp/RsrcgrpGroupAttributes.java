/*
 * Holds the editable general part of a consumer group, with deep copies and value equality. The
 * loaders fill selUsers and selRoles. reconcileUsers then marks each user's initial group,
 * reconcileRoles removes the users from the grantee list, and refreshOrigUsers keeps a separate
 * snapshot of the users. clone copies the lists and every user, so current and original attributes
 * never share mutable state.
 */
package oracle.sysman.emo.adm.instance.rsrcgrp;

import java.util.Enumeration;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.ComponentAttributes;

/**
 * The general part of a resource consumer group: its name, description, whether it is mandatory,
 * its CPU scheduling policy (0 round-robin, 1 run-to-completion) and the users (RsrcgrpUserAttributes)
 * and roles (names) that may switch to it.
 */
public class RsrcgrpGroupAttributes extends ComponentAttributes
{
  /**
   * Empty strings rather than nulls, so comparisons and equals work on a fresh object.
   */
  public String groupName = "";
  public String description = "";
  public boolean mandatory = false;
  public int selectedSchedulingPolicyIndex = 0;
  /** Users granted the switch to the group (RsrcgrpUserAttributes). */
  public Vector selUsers = new Vector();
  /** Roles granted the switch to the group (names). */
  public Vector selRoles = new Vector();
  /** The users as read from the database, before the page's changes. */
  public Vector origUsers = new Vector();

  /** A copy whose user and role lists (and users) are its own. */
  public Object clone()
  {
    // super.clone copies field references only; the three lists are then replaced by copies.
    RsrcgrpGroupAttributes obj = (RsrcgrpGroupAttributes) super.clone();
    obj.selUsers = cloneUsers(selUsers);
    obj.origUsers = cloneUsers(origUsers);
    // A plain vector copy is enough here, because it holds only role names.
    obj.selRoles = (selRoles == null) ? null : new Vector(selRoles);
    return obj;
  }

  private static Vector cloneUsers(Vector users)
  {
    if (users == null)
      return null;
    Vector copy = new Vector();
    for (Enumeration e = users.elements(); e.hasMoreElements(); )
      copy.addElement(((RsrcgrpUserAttributes) e.nextElement()).clone());
    return copy;
  }

  /** The selected user of the name, or null. */
  public RsrcgrpUserAttributes getSelectedUser(String userName)
  {
    // A null list or a null name gives null, the same result as a name that is not found.
    int idx = (selUsers == null || userName == null) ? -1 : RsrcgrpUserAttributes.getUserIndex(selUsers, userName);
    return (idx < 0) ? null : (RsrcgrpUserAttributes) selUsers.elementAt(idx);
  }

  /**
   * Marks the users whose initial consumer group is this group (initialGroup), as the database
   * records it for each user (currentInitialGroup).
   */
  public void reconcileUsers()
  {
    if (selUsers == null)
      selUsers = new Vector();
    for (Enumeration e = selUsers.elements(); e.hasMoreElements(); )
    {
      RsrcgrpUserAttributes user = (RsrcgrpUserAttributes) e.nextElement();
      // For example, in group "OLTP" a user whose recorded initial group is "OLTP" is marked TRUE,
      // and one with "" is marked FALSE.
      user.initialGroup = Boolean.valueOf(groupName != null && groupName.equals(user.currentInitialGroup));
    }
  }

  /** Keeps the users as they are now as the users read from the database. */
  public void refreshOrigUsers()
  {
    // A deep copy, so later edits to selUsers leave the snapshot as it was.
    origUsers = cloneUsers(selUsers);
  }

  /**
   * The grantees of the group hold users and roles alike: the roles are the grantees that are not
   * among the users.
   */
  public void reconcileRoles()
  {
    // A null list becomes empty, and there is then nothing to remove.
    if (selRoles == null)
    {
      selRoles = new Vector();
      return;
    }
    Vector userNames = RsrcgrpUserAttributes.getUserNames(selUsers);
    // Walks backwards so each removal does not shift entries not yet checked. For example, roles
    // [A, SCOTT, B] with user SCOTT become [A, B].
    for (int i = selRoles.size() - 1; i >= 0; i--)
      if (userNames.contains(selRoles.elementAt(i)))
        selRoles.removeElementAt(i);
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (!(obj instanceof RsrcgrpGroupAttributes))
      return false;
    RsrcgrpGroupAttributes that = (RsrcgrpGroupAttributes) obj;
    // origUsers is left out, so two objects with the same settings are equal whatever snapshot
    // they hold.
    return eq(groupName, that.groupName) && eq(description, that.description) && mandatory == that.mandatory
           && selectedSchedulingPolicyIndex == that.selectedSchedulingPolicyIndex && eq(selUsers, that.selUsers)
           && eq(selRoles, that.selRoles);
  }

  public int hashCode()
  {
    // Name only, which stays consistent with equals.
    return (groupName == null) ? 0 : groupName.hashCode();
  }

  private static boolean eq(Object a, Object b)
  {
    return (a == null) ? (b == null) : a.equals(b);
  }
}
