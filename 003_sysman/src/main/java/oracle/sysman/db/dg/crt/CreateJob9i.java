/*
 * Supplies the 9i steps for creating a standby by job, deriving the names from the target name or
 * from host and SID.
 */
package oracle.sysman.db.dg.crt;

import java.sql.SQLException;

import oracle.sysman.db.dg.util.CreateStandbyConfig;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.util.jdbc.EMConnection;

public class CreateJob9i extends CreateJob 
{
  protected DGCloneAttributes cloneAttr;

  public CreateJob9i(CreateBean bean)
  {
    super(bean);
  }

  /**
   * The site name comes from the validated target name, and the single instance takes the site's
   * broker name.
   */
  public void setStbyName(String targetname, String spname)
  {
    standbySite.setName(StandbyUtil.validateName(targetname));
    standbySite.getSingleInstance().setName(standbySite.getBrokerName());
  }

  /**
   * Without a set name, builds SID_host with the host cut at its first dot, e.g. SID orcl on host
   * alpha.beta gives orcl_alpha.
   */
  public String getStbyTargetName()
  {
    if (stbyTargetName == null)
    {
      String host = createBean.getDestHostName();
      if (host.indexOf(".") !=-1) host=host.substring(0,host.indexOf("."));
      return createBean.getDestSid()+"_"+host;
    }
    else
      return stbyTargetName;
  }

  public void setupMonitoringUser()
  {
    setupMonitoringUser9i();
  }

  protected String _getSiteName (EMConnection sess, String target) throws SQLException
  {
    return _getSiteName9i(sess, target);
  }

  protected CreateStandbyConfig getConfigObj()
  {
    return getConfigObj9i();
  }
}
