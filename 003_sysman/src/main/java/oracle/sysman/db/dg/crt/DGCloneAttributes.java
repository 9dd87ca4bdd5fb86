/*
 * Extends the clone settings with what a standby needs; the standby's parameter classes and the
 * clone job read them. Several values are not stored but looked up through the wizard's CreateBean
 * on each call: the archive destination from its creation bean, the listener port from the
 * primary's target details, and the clone purpose from a CreateJob creation bean.
 */
package oracle.sysman.db.dg.crt;

import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.emo.util.dbclone.DBCloneAttributes;

/**
 * The clone job's settings for a new standby: the clone settings of the
 * wizard, and what the standby needs beyond a clone: the broker's IDs and
 * name for it, its domain, the primary's name and credentials, and where it
 * keeps the archived logs it receives.
 */
public class DGCloneAttributes extends DBCloneAttributes
{
  private CreateBean m_bean;
  private String m_domainName;
  private String m_initDBName;
  private String m_siteID;
  private String m_dbObjID;
  private String m_resName;

  public DGCloneAttributes(CreateBean bean)
  {
    m_bean = bean;
  }

  public void setDomainName(String val) { m_domainName = val; }

  public String getDomainName() { return m_domainName; }

  /** The primary's database name, which the standby keeps. */
  public void setInitDBName(String val) { m_initDBName = val; }

  public String getInitDBName() { return m_initDBName; }

  public void setSiteID(String val) { m_siteID = val; }

  /** The broker's object ID of the standby. */
  public String getSiteID() { return m_siteID; }

  public void setDBObjID(String val) { m_dbObjID = val; }

  public String getDBObjID() { return m_dbObjID; }

  public void setResName(String val) { m_resName = val; }

  /** The broker's name of the standby. */
  public String getResName() { return m_resName; }

  /** The standby's archive destination, as the creation settled it. */
  public String getStbyArchDest()
  {
    // Null while the wizard has no creation bean.
    CreateConfigBean add = m_bean.getAddBean();
    return (add == null) ? null : add.getStbyArchDest();
  }

  /** The standby's connect descriptor: its host, the listener port and its SID. */
  public String getDestTNSAddr()
  {
    // Uses the primary's port, or 1521 when the primary's details or their port are missing.
    // Example: host stby1, port 1522 and SID orcl give
    // (DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=stby1)(PORT=1522))(CONNECT_DATA=(SID=orcl))).
    String port = (m_bean.getPrmyInfo() == null || m_bean.getPrmyInfo().port == null) ? "1521"
                  : m_bean.getPrmyInfo().port;
    return "(DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=" + getDestHostName() + ")(PORT=" + port
           + "))(CONNECT_DATA=(SID=" + getDestSid() + ")))";
  }

  /** The purpose the clone job makes the standby for: the way of adding's (a standby or a backup only). */
  public String getClonePurpose()
  {
    CreateConfigBean add = m_bean.getAddBean();
    // Any creation bean other than a CreateJob, or none at all, keeps the parent's purpose.
    return (add instanceof CreateJob) ? ((CreateJob) add).getClonePurpose() : super.getClonePurpose();
  }

  /** Logs the settings. */
  public void _printCloneAttributes()
  {
    super._printCloneAttributes();
    // The message string is built only when debug logging is on.
    if (StandbyUtil.logger.isDebugEnabled())
      StandbyUtil.logger.debug("standby clone: db " + m_initDBName + ", domain " + m_domainName + ", site "
                               + m_siteID + ", name " + m_resName);
  }
}
