/*
 * Reads the names of the tablespaces in the group named by the bean, sorted by name, into a list
 * of strings.
 */
package oracle.sysman.emo.adm.storage.tmptbsgrp;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;

/**
 * A temporary tablespace group (sys.dba_tablespace_groups): its member tablespaces.
 */
public class TmptbsGroup extends DBObject
{
  private Vector m_members = new Vector();

  public TmptbsGroup()
  {
  }

  public void initialize() throws AdminObjectException
  {
    // Each row from readRows is a String[]; only its first column, the tablespace name, is kept.
    Vector rows = readRows("SELECT tablespace_name FROM sys.dba_tablespace_groups WHERE group_name = ? ORDER BY 1");
    Vector members = new Vector();
    for (int i = 0; i < rows.size(); i++)
      members.addElement(((String[]) rows.elementAt(i))[0]);
    m_members = members;
    setInitialized(true);
  }

  /** The temporary tablespaces of the group. */
  public Vector getMembers()
  {
    return m_members;
  }
}
