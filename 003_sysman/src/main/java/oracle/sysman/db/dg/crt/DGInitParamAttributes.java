/*
 * Adds the standby's own initialization parameters to a clone's list, and modify keeps one entry
 * per name. set10iOnly and set102Only are the release-specific sets, and setPhysicalOnly is the
 * physical one. Their values take the archive destination and connect descriptor from the
 * DGCloneAttributes given to the constructor.
 */
package oracle.sysman.db.dg.crt;

import oracle.sysman.emo.util.dbclone.InitParamAttributes;

/**
 * The initialization parameters of a new standby: those of a clone, and the
 * standby's own ones (values with '#' between list items, as the clone job
 * takes them).
 */
public class DGInitParamAttributes extends InitParamAttributes
{
  public DGInitParamAttributes(DGCloneAttributes cloneAttr)
  {
    super(cloneAttr);
  }

  /** Sets the parameter, replacing the value set before. */
  protected void modify(String name, String value)
  {
    // Names match ignoring case, so setting LOG_ARCHIVE_DEST_1 after log_archive_dest_1 replaces
    // the earlier value instead of adding a second entry. A name not yet in the list is appended.
    for (int i = 0; i < m_modifiedInitParamNames.length; i++)
      if (m_modifiedInitParamNames[i].equalsIgnoreCase(name))
      {
        m_modifiedInitParamValues[i] = value;
        return;
      }
    modifyMoreInitParameters(new String[] { name }, new String[] { value });
  }

  /** The archived logs go to the recovery area in all roles. */
  protected void modifyForRecArea()
  {
    modify("log_archive_dest_1", "'LOCATION=use_db_recovery_file_dest'#'valid_for=(ALL_LOGFILES#ALL_ROLES)'");
  }

  /** Release 10.1: the standby's archive destination and how it asks for missing logs. */
  protected void set10iOnly()
  {
    DGCloneAttributes attr = (DGCloneAttributes) m_cloneAttr;
    modify("standby_archive_dest", "'" + attr.getStbyArchDest() + "'");
    // The connect descriptor is wrapped in single quotes because it contains parentheses and
    // equals signs.
    modify("fal_client", "'" + attr.getDestTNSAddr() + "'");
    if (attr.getUseOMFRecArea())
      modifyForRecArea();
  }

  /** Release 10.2: archiving by role on destination 1. */
  protected void set102Only()
  {
    DGCloneAttributes attr = (DGCloneAttributes) m_cloneAttr;
    modify("fal_client", "'" + attr.getDestTNSAddr() + "'");
    // With the recovery area in use, destination 1 goes there. Otherwise it points at the archive
    // directory: /u01/arch gives 'LOCATION=/u01/arch'#'valid_for=(ALL_LOGFILES#ALL_ROLES)'.
    if (attr.getUseOMFRecArea())
      modifyForRecArea();
    else
      modify("log_archive_dest_1", "'LOCATION=" + attr.getStbyArchDest() + "'#'valid_for=(ALL_LOGFILES#ALL_ROLES)'");
  }

  /** A physical standby adds the files the primary adds. */
  protected void setPhysicalOnly()
  {
    modify("standby_file_management", "AUTO");
  }
}
