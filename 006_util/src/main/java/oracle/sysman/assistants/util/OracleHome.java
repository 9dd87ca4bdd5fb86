/*
 * Builds, as strings only, the localconfig commands in the home's bin folder for setting up CSS;
 * nothing is run here. Example: home /u01/db gives "/u01/db/bin/localconfig add" and
 * "/u01/db/bin/localconfig reset /u01/db".
 */
package oracle.sysman.assistants.util;

import java.io.File;

/**
 * A software home, and the commands in it that set up the cluster synchronization service (CSS)
 * that ASM needs.
 */
public class OracleHome
{
  private final String m_home;

  public OracleHome(String home)
  {
    m_home = home;
  }

  /** The command that configures CSS to run from this home. */
  public String getCSSAddCommand()
  {
    return getConfigCommand() + " add";
  }

  /** The command that moves a configured CSS over to this home. */
  public String getCSSResetCommand()
  {
    return getConfigCommand() + " reset " + m_home;
  }

  private String getConfigCommand()
  {
    return m_home + File.separator + "bin" + File.separator + "localconfig";
  }
}
