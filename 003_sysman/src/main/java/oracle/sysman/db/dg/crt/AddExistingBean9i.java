/*
 * Supplies the 9i helpers for adding an existing standby: monitoring user, site naming and
 * configuration object.
 */
package oracle.sysman.db.dg.crt;

import java.sql.SQLException;

import oracle.sysman.db.dg.util.CreateStandbyConfig;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.util.jdbc.EMConnection;

public class AddExistingBean9i extends AddExistingBean
{
  public AddExistingBean9i(CreateBean bean)
  {
    super(bean);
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

  /**
   * Unlike the 10g check, a running broker only yields a warning, which is set on the request and
   * returned to getStbyInfo; otherwise the result is null.
   */
  protected String checkInConfig() throws SQLException, VxxStandbyException
  {
    // warn when the broker is already started on the standby
    if (isBrokerOn())
    {
      return StandbyUtil.setWarning(createBean.getPageInfo().getServletRequest(), m_DGBundle.getString("ADD_DRWIZ_SITE_EXISTS_WARNING"));
    }

    return null;
  }
}
