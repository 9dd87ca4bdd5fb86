/*
 * Adapts the clone job to a standby. It picks the parameter class by standby type and release
 * through the CreateJob. It also replaces the network-file step with a check that the destination
 * host and SID are set, after which the job can no longer be cancelled.
 */
package oracle.sysman.db.dg.crt;

import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.emo.util.dbclone.DBCloneObject;
import oracle.sysman.emo.util.dbclone.InitParamAttributes;

/**
 * The clone job that makes a new standby, with the network settings the
 * standby and the primary need to reach each other.
 */
public class DGCloneObject extends DBCloneObject
{
  private DGCloneAttributes m_attr;
  private CreateJob m_job;

  public DGCloneObject(DGCloneAttributes attr, CreateJob job)
  {
    super(attr);
    m_attr = attr;
    m_job = job;
  }

  /**
   * The standby's initialization parameters: a logical standby's (of its release) or a physical
   * one's.
   */
  protected InitParamAttributes getInitParamAttributes()
  {
    // Example: a logical standby with a 10.1 primary gets LogicalInitParameters10i, while a
    // physical one gets PhysicalInitParameters102 whatever the release.
    if (m_job.isLogical())
      return m_job.isRelease102() ? new LogicalInitParameters102(m_attr) : new LogicalInitParameters10i(m_attr);
    return new PhysicalInitParameters102(m_attr);
  }

  /**
   * The standby is reached by its full connect descriptor, so the network
   * files need no alias; the standby's descriptor is checked to be complete.
   */
  public void updateNetworkConfigFiles() throws VxxStandbyException
  {
    if (StandbyUtil.checkEmpty(m_attr.getDestHostName()) || StandbyUtil.checkEmpty(m_attr.getDestSid()))
      throw new VxxStandbyException(StandbyUtil.getMessage("ADD_DRWIZ_DEST_OH_ERR_MSG",
                                                           m_job.createBean.dgBundle()));
    // This runs only after the check passes, so a missing host or SID still leaves cancelling
    // possible.
    m_job.setNoCancel();
  }
}
