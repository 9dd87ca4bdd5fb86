/*
 * Edits a consumer group by writing to the general part of its current attributes, through
 * group(). The original attributes are never touched here, so the SQL generator can compare the
 * two. The component bean is created lazily and linked to this bean, so it reads and writes the
 * same attributes. addUsers and removeUsers change the group's user vector directly. The users
 * table wraps that same vector, so a removal made from the page's row indexes must work on the
 * table's current order.
 */
package oracle.sysman.emo.adm.instance.rsrcgrp;

import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.db.rsc.inst.RsrcMsg;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.instance.rsrcutil.SQLVecHelper;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * A resource consumer group of the target database (the object type RESOURCE_GROUP): read by
 * DBRsrcgrpGroupInitializer, created, changed and dropped through the resource manager's pending
 * area by RsrcgrpSQLGenerator. The page edits its general part (name when created, description,
 * scheduling policy) and the users that may switch to it.
 */
public class RsrcgrpBean extends DBObject
{
  /**
   * Created on first use by getRsrcgrpGroupBean.
   */
  private RsrcgrpGroupBean m_groupBean;

  public RsrcgrpBean()
  {
    setCurrentAttributes(new RsrcgrpAttributes());
    setOriginalAttributes(new RsrcgrpAttributes());
  }

  public EMObjectInitializer getInitializer()
  {
    return DBRsrcgrpGroupInitializer.getInstance();
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    return RsrcgrpSQLGenerator.getInstance();
  }

  /** The general part of the group. */
  public RsrcgrpGroupBean getRsrcgrpGroupBean()
  {
    if (m_groupBean == null)
    {
      m_groupBean = new RsrcgrpGroupBean();
      // Links the component to this bean; its attribute getters and setters resolve through this
      // parent.
      m_groupBean.setup(this);
    }
    return m_groupBean;
  }

  private RsrcgrpGroupAttributes group()
  {
    // Always the current attributes, so every setter below changes only the edited state.
    return ((RsrcgrpAttributes) getCurrentAttributes()).m_rsrcgrpGroupAttributes;
  }

  /** True for a database before 10g, whose groups have no scheduling policy. */
  public boolean getDbVersionPre10()
  {
    EMConnection conn = getEMConnection();
    // Without a connection, the database is not treated as older than 10.0.0.
    return conn != null && !conn.isVersionEqualOrHigher("10.0.0");
  }

  /** The plans with a directive for the group (names); a group in use cannot be dropped. */
  public Vector getParentPlans()
  {
    SQLVecHelper helper = new SQLVecHelper(getEMConnection());
    Vector args = new Vector();
    args.addElement(getName());
    Vector plans = (Vector) helper.executeQuery(
      "SELECT DISTINCT plan FROM sys.dba_rsrc_plan_directives WHERE group_or_subplan = ? ORDER BY 1", args);
    return (plans == null) ? new Vector() : plans;
  }

  public String getHeader()
  {
    ResourceBundle rb = ResourceBundle.getBundle(RsrcMsg.class.getName(), getMessageLocale());
    if (isCreating())
      return rb.getString("CREATE_GROUP");
    // An existing group's name is filled into the EDIT_GROUP message; a new group gets the fixed
    // CREATE_GROUP text.
    return MessageFormat.format(rb.getString("EDIT_GROUP"), new Object[] { getName() });
  }

  public String getGroupName()
  {
    return group().groupName;
  }

  /** The name of a group being created; an existing group keeps its name. */
  public void setGroupName(String name)
  {
    // Ignored when the group already exists, so the name of an existing group cannot be changed
    // from here.
    if (!isCreating())
      return;
    String n = (name == null) ? "" : name.trim();
    group().groupName = n;
    // The object's name follows the typed name, so getName and the header match what was entered.
    setName(n);
  }

  public String getDescription()
  {
    return group().description;
  }

  public void setDescription(String description)
  {
    group().description = (description == null) ? "" : description;
  }

  /** 0 round-robin, 1 run-to-completion. */
  public int getSchedulingPolicy()
  {
    return group().selectedSchedulingPolicyIndex;
  }

  public void setSchedulingPolicy(int index)
  {
    group().selectedSchedulingPolicyIndex = index;
  }

  /** The users that may switch to the group, as the page's table. */
  public RsrcgrpSelUsersTableUIDataSource getUsersTable()
  {
    RsrcgrpSelUsersTableDataSource ds = new RsrcgrpSelUsersTableDataSource(group().selUsers);
    ds.setLocale(getMessageLocale());
    return new RsrcgrpSelUsersTableUIDataSource(ds);
  }

  /** The roles that may switch to the group. */
  public Vector getRoles()
  {
    return group().selRoles;
  }

  /** Adds the users (names separated by commas) not yet among the group's users. */
  public void addUsers(String names)
  {
    Vector users = group().selUsers;
    // For example, " scott, hr ,SCOTT" adds SCOTT and HR once each. Empty tokens are skipped, and
    // the third token is skipped because SCOTT is already in the list.
    for (StringTokenizer t = new StringTokenizer((names == null) ? "" : names, ","); t.hasMoreTokens(); )
    {
      // Uppercased before the lookup, so a name typed in lower case matches the stored upper-case
      // name.
      String name = t.nextToken().trim().toUpperCase();
      if (name.length() > 0 && RsrcgrpUserAttributes.getUserIndex(users, name) < 0)
        users.addElement(new RsrcgrpUserAttributes(name));
    }
  }

  /** Removes the users at the rows of the users table (indexes as text). */
  public void removeUsers(Vector rows)
  {
    // The rows refer to the table, which reads the same vector. The names are collected first and
    // removed afterwards, because removing by index inside the loop would shift the rows still to
    // be read.
    RsrcgrpSelUsersTableUIDataSource table = getUsersTable();
    table.setSelectedRows(rows);
    Vector names = new Vector();
    for (int i = 0; i < rows.size(); i++)
    {
      // Each row arrives as text; a non-numeric entry throws NumberFormatException, and an index
      // outside the table is skipped.
      int row = Integer.parseInt((String) rows.elementAt(i));
      if (row >= 0 && row < table.getRowCount())
        names.addElement(table.getDataAt(row, RsrcgrpUserAttributes.USER));
    }
    Vector users = group().selUsers;
    for (int i = 0; i < names.size(); i++)
    {
      int idx = RsrcgrpUserAttributes.getUserIndex(users, (String) names.elementAt(i));
      if (idx >= 0)
        users.removeElementAt(idx);
    }
  }

  /** A group needs a name. */
  public void validate(Hashtable errors)
  {
    String name = getGroupName();
    // Stored under the key "groupName". A blank or spaces-only name is rejected.
    if (name == null || name.trim().length() == 0)
      errors.put("groupName", ResourceBundle.getBundle(RsrcMsg.class.getName(), getMessageLocale())
                                .getString("GROUP_NAME_SPECIFY"));
  }
}
