// Stand-in for the network library's profile (outside library, not served): the parameters of
// the sqlnet.ora file of a configuration. Works on its own copy; save() writes the parameters set
// or removed through this profile into the configuration's file.
package oracle.net.config;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import oracle.net.nl.NLParamParser;

public class Profile
{
  private final NLParamParser m_params;
  /** Upper-case name to the new value, or null for a removed parameter. */
  private final Map m_changes = new LinkedHashMap();
  private final Map m_changedNames = new LinkedHashMap();

  public Profile(Config config) throws ProfileException
  {
    if (config == null || config.getNlpa(Config.PROFILE) == null)
      throw new ProfileException(ProfileException.NO_PROFILE, "no profile is loaded");
    m_params = config.getNlpa(Config.PROFILE).copy();
  }

  /** The value as written in the profile, or null. */
  public String getParameter(String name)
  {
    return m_params.getParameter(name);
  }

  public void setParameter(String name, String value)
  {
    m_params.setParameter(name, value);
    m_changes.put(name.toUpperCase(), value);
    m_changedNames.put(name.toUpperCase(), name);
  }

  public void remParameter(String name)
  {
    m_params.removeParameter(name);
    m_changes.put(name.toUpperCase(), null);
    m_changedNames.put(name.toUpperCase(), name);
  }

  /**
   * Writes the changes made through this profile into the configuration's profile file.
   * @param config    the configuration the profile was read from
   * @param overwrite whether set values replace values already there
   */
  public void save(Config config, boolean overwrite) throws ProfileException
  {
    NLParamParser file = (config == null) ? null : config.getNlpa(Config.PROFILE);
    if (file == null)
      throw new ProfileException(ProfileException.SAVE_FAILED, "no profile is loaded to save into");
    for (Iterator it = m_changes.entrySet().iterator(); it.hasNext(); )
    {
      Map.Entry e = (Map.Entry) it.next();
      String name = (String) m_changedNames.get(e.getKey());
      if (e.getValue() == null)
        file.removeParameter(name);
      else if (overwrite || file.getParameter(name) == null)
        file.setParameter(name, (String) e.getValue());
    }
    m_changes.clear();
    m_changedNames.clear();
  }
}
