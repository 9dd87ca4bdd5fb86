/*
 * Immutable value holding a database's name, instance id, release string and whether it keeps its
 * files in ASM. The static load method builds one by querying the instance the engine is connected
 * to.
 */
package oracle.sysman.assistants.dbma.backend;

import oracle.sysman.assistants.util.sqlEngine.SQLFatalErrorException;
import oracle.sysman.assistants.util.step.StepSQLInterface;

/**
 * The database being upgraded: its name, instance, release and whether its files are in ASM.
 */
public class Database
{
  private final String  m_name;
  private final String  m_sid;
  private final String  m_version;
  private final boolean m_usesASM;

  /**
   * @param version the release, such as 10.2.0.4, or null when unknown
   */
  public Database(String name, String sid, String version, boolean usesASM)
  {
    m_name = name;
    m_sid = sid;
    m_version = version;
    m_usesASM = usesASM;
  }

  /**
   * Reads the release and the storage of the database that engine is connected to.
   */
  public static Database load(StepSQLInterface engine, String name, String sid) throws SQLFatalErrorException
  {
    String[] version = engine.executeQuery("select version from v$instance");
    // Counts data files whose names start with '+', the ASM disk group prefix; any nonzero count
    // marks the database as using ASM.
    String[] asmFiles = engine.executeQuery("select count(*) from v$datafile where name like '+%'");
    // An empty result gives a null version or false for ASM; the count is compared as the string
    // "0", not as a number.
    return new Database(name, sid, version.length > 0 ? version[0] : null,
                        asmFiles.length > 0 && !asmFiles[0].equals("0"));
  }

  public String getName()
  {
    return m_name;
  }

  public String getSID()
  {
    return m_sid;
  }

  public String getVersion()
  {
    return m_version;
  }

  /** Whether the database is already on release 10. */
  public boolean isDBon10g()
  {
    return m_version != null && m_version.startsWith("10.");
  }

  /** Whether the database keeps its files in ASM disk groups. */
  public boolean isDBUsesASM()
  {
    return m_usesASM;
  }
}
