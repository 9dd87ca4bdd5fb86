/*
 * Parses the assistant's arguments in one left-to-right pass into public fields that the rest of
 * the program reads. Options match without regard to case, and a repeated option overrides the
 * earlier one.
 */
package oracle.sysman.assistants.dbma;

/**
 * The upgrade assistant's command line:
 * [-dbName name] [-sid sid] [-oracleHome home] [-sysDBAPassword password] [-upgradeASM] [-dummy].
 */
public class CmdLineArgs
{
  /** Database to upgrade, or null to choose it in the wizard. */
  public String  m_dbName;
  /** Instance of that database (its name when not given). */
  public String  m_sid;
  /** The home of the software to upgrade to, or null for ORACLE_HOME of the environment. */
  public String  m_oracleHome;
  /** Password of the administrative user SYS. */
  public String  m_sysDBAPassword;
  /** Upgrade the automatic storage management instance rather than a database. */
  public boolean m_bUpgradeASM;
  /** Run the steps without changing anything (they only trace what they would do). */
  public boolean m_bDummy;

  /**
   * @throws IllegalArgumentException for an unknown option or an option without its value
   */
  public CmdLineArgs(String[] args)
  {
    for (int i = 0; i < args.length; i++)
    {
      String opt = args[i];
      // Flags take no value and are checked first, so they are accepted even as the last argument.
      if (opt.equalsIgnoreCase("-upgradeASM"))
        m_bUpgradeASM = true;
      else if (opt.equalsIgnoreCase("-dummy"))
        m_bDummy = true;
      else if (i + 1 < args.length && opt.equalsIgnoreCase("-dbName"))
        m_dbName = args[++i];
      else if (i + 1 < args.length && opt.equalsIgnoreCase("-sid"))
        m_sid = args[++i];
      else if (i + 1 < args.length && opt.equalsIgnoreCase("-oracleHome"))
        m_oracleHome = args[++i];
      else if (i + 1 < args.length && opt.equalsIgnoreCase("-sysDBAPassword"))
        m_sysDBAPassword = args[++i];
      else
        throw new IllegalArgumentException("Unknown option or missing value: " + opt);
    }
    // Without -sid the instance name defaults to the database name; "-sid orcl1 -dbName orcl"
    // keeps orcl1, and both stay null when neither is given.
    if (m_sid == null)
      m_sid = m_dbName;
  }
}
