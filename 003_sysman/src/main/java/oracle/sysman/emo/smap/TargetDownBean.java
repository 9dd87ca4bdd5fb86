/*
 * Holds the target name and type a page sets, and the agent URL that initialize stores. A caller
 * sets the target, calls initialize, then asks isAgentKnown before offering operations that go
 * through that agent.
 */
package oracle.sysman.emo.smap;

/**
 * Model of the page shown when a database target is down: the target, from
 * the request (target, type), and the agent that monitors it, through which
 * the page's startup and recovery operations run.
 **/
public class TargetDownBean
{
  private String m_targetName;
  private String m_targetType;
  private String m_emdUrl;

  public TargetDownBean()
  {
  }

  public String getTarget() { return m_targetName; }

  public void setTarget(String targetName) { m_targetName = targetName; }

  public String getType() { return m_targetType; }

  public void setType(String targetType) { m_targetType = targetType; }

  /** URL of the agent of the target; null when none is known. */
  public String getEmdUrl() { return m_emdUrl; }

  /** Whether an agent is known through which the target can be started or recovered. */
  public boolean isAgentKnown()
  {
    // An empty URL counts as no agent, just as null does.
    return m_emdUrl != null && m_emdUrl.length() > 0;
  }

  /** Sets up the bean for the agent at the URL (null when none is known). */
  public void initialize(String emdUrl)
  {
    m_emdUrl = emdUrl;
  }
}
