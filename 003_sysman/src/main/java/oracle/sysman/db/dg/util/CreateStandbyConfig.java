/*
 * Builds broker commands from the primary's and standby's broker names and connect descriptors,
 * and runs them through ConfigImpl on the primary's session. The constructor only stores its
 * arguments. addStandby does all the work and must run before the ID getters, which return null
 * until then.
 */
package oracle.sysman.db.dg.util;

import java.util.ResourceBundle;

import oracle.sysman.db.dg.xml.ConfigImpl;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Adds a standby to the primary's broker configuration, making the
 * configuration first when the primary has none, and enables it.
 */
public class CreateStandbyConfig
{
  private EMConnection m_prmySess;
  private ResourceBundle m_bundle;
  private StandbyInfo m_primary;
  private StandbyInfo m_standby;
  private ConfigInfo m_config;
  private String m_stbySiteID;

  public CreateStandbyConfig(EMConnection prmySess, ResourceBundle bundle, StandbyInfo primary, StandbyInfo standby,
                             ConfigInfo existing)
  {
    m_prmySess = prmySess;
    m_bundle = bundle;
    m_primary = primary;
    m_standby = standby;
    m_config = existing;
  }

  /** Sends the broker the commands adding the standby. */
  public void addStandby() throws VxxStandbyException
  {
    ConfigImpl impl = new ConfigImpl(m_prmySess, m_bundle);
    // A null existing configuration means there is none, so one is created with the primary first.
    if (m_config == null)
      impl.execute("CREATE CONFIGURATION " + quote(m_primary.getBrokerName()) + " AS PRIMARY DATABASE IS "
                   + quote(m_primary.getBrokerName()) + " CONNECT IDENTIFIER IS "
                   + quote(m_primary.getConnectDescriptor()));
    // Any standby type other than logical is added as physical.
    String kind = "logical".equals(m_standby.getStandbyType()) ? "LOGICAL" : "PHYSICAL";
    impl.execute("ADD DATABASE " + quote(m_standby.getBrokerName()) + " AS CONNECT IDENTIFIER IS "
                 + quote(m_standby.getConnectDescriptor()) + " MAINTAINED AS " + kind);
    // A new configuration is enabled as a whole; in an existing one only the new database is
    // enabled.
    if (m_config == null)
      impl.execute("ENABLE CONFIGURATION");
    else
      impl.execute("ENABLE DATABASE " + quote(m_standby.getBrokerName()));
    // The ID is counted, not read from the broker: 2 for a new configuration, else the member
    // count plus one, e.g. 3 when two members already exist.
    m_stbySiteID = String.valueOf((m_config == null) ? 2 : m_config.getDBList().size() + 1);
  }

  /** The broker's object ID of the standby added. */
  public String getStbySiteID()
  {
    return m_stbySiteID;
  }

  /** The broker's database object ID of the standby added. */
  public String getStbyDBID()
  {
    // Returns the same value as getStbySiteID.
    return m_stbySiteID;
  }

  private static String quote(String s)
  {
    // Single quotes are doubled inside the literal: a'b becomes 'a''b'.
    return "'" + String.valueOf(s).replace("'", "''") + "'";
  }
}
