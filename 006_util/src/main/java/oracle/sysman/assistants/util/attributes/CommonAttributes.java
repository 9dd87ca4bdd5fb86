/*
 * Holds the database-wide settings the assistants share and expands variables in paths from them.
 * replaceVariables scans a string brace by brace and asks getVariableValue for each name. That
 * method looks first at the home, SID, unique name and domain, then at the process environment, so
 * values set here take precedence. The second half keeps passwords by upper-cased user name, the
 * management and XML database choices, and derived paths such as the dbs folder.
 */
package oracle.sysman.assistants.util.attributes;

import java.io.File;
import java.text.MessageFormat;

import oracle.sysman.assistants.util.OracleHome;
import oracle.sysman.assistants.util.UtilResource;
import java.util.Hashtable;

/**
 * The attributes every assistant has for the database it works on: its home, SID, names and
 * domain. Paths may hold variables, {NAME} or ${NAME}, that replaceVariables fills in.
 */
public class CommonAttributes
{
  public static final String FILE_SEPARATOR = File.separator;

  private String m_oracleHome;
  private String m_sid;
  private String m_dbUniqueName;
  private String m_dbDomain;
  private OPSAttributes m_opsAttributes = new OPSAttributes();

  public String getOracleHome()
  {
    return m_oracleHome;
  }

  public void setOracleHome(String oracleHome)
  {
    m_oracleHome = oracleHome;
  }

  public OracleHome getOracleHomeObject()
  {
    // A new OracleHome is made on each call from the current home path.
    return new OracleHome(m_oracleHome);
  }

  public String getSID()
  {
    return m_sid;
  }

  public void setSID(String sid)
  {
    m_sid = sid;
  }

  public String getDBUniqueName()
  {
    return m_dbUniqueName;
  }

  public void setDBUniqueName(String dbUniqueName)
  {
    m_dbUniqueName = dbUniqueName;
  }

  public String getDBDomain()
  {
    return m_dbDomain;
  }

  public void setDBDomain(String dbDomain)
  {
    m_dbDomain = dbDomain;
  }

  public OPSAttributes getOPSAttributes()
  {
    return m_opsAttributes;
  }

  /**
   * Replaces each variable {NAME} or ${NAME} in value by its value; null stays null.
   * @throws VariableFormatException when a brace is not closed
   * @throws VariableNotFoundException when a variable has no value
   */
  public String replaceVariables(String value) throws VariableFormatException, VariableNotFoundException
  {
    if (value == null)
      return null;

    StringBuffer result = new StringBuffer();
    int pos = 0;
    int open;
    // Worked through: with home /u01/app/db and SID orcl, ${ORACLE_HOME}/dbs/init{SID}.ora becomes
    // /u01/app/db/dbs/initorcl.ora. Copied values are never scanned again, because pos moves past
    // each closing brace.
    while ((open = value.indexOf('{', pos)) != -1)
    {
      // The closing brace is searched for from the opening one onward, so in {A{B} the name is
      // A{B.
      int close = value.indexOf('}', open);
      if (close == -1)
        throw new VariableFormatException(MessageFormat.format(
            UtilResource.getUtilResource().getMessageResource().getString("VARIABLE_FORMAT_ERROR"), new Object[] { value }));

      // a "$" before the brace belongs to the variable
      int start = (open > pos && value.charAt(open - 1) == '$') ? open - 1 : open;
      // The open > pos test keeps the look-back inside text not yet copied, and off index -1 when
      // the brace starts the string. Everything between the braces is the name, so {} gives an
      // empty name, which is never found.
      String name = value.substring(open + 1, close);
      String varValue = getVariableValue(name);
      if (varValue == null)
        throw new VariableNotFoundException(MessageFormat.format(
            UtilResource.getUtilResource().getMessageResource().getString("VARIABLE_NOT_FOUND"), new Object[] { name, value }));

      result.append(value.substring(pos, start)).append(varValue);
      pos = close + 1;
    }
    // Text after the last variable, including a lone }, is kept as it is.
    result.append(value.substring(pos));
    return result.toString();
  }

  /**
   * The value of a variable: the attributes' own (ORACLE_HOME, SID, DB_UNIQUE_NAME, DB_DOMAIN),
   * else the environment variable of that name; null when neither has one.
   */
  protected String getVariableValue(String name)
  {
    String value = null;
    if (name.equals("ORACLE_HOME"))
      value = m_oracleHome;
    else if (name.equals("SID"))
      value = m_sid;
    else if (name.equals("DB_UNIQUE_NAME"))
      value = m_dbUniqueName;
    else if (name.equals("DB_DOMAIN"))
      value = m_dbDomain;
    // An attribute that is unset falls through to the environment, so with no SID set here, {SID}
    // takes the SID environment variable.
    if (value == null && name.length() > 0)
      value = System.getenv(name);
    return value;
  }

  // what the upgrade assistant needs besides: the accounts' passwords, the choices about
  // management and the XML database ports, and where the home keeps its instance files

  /** The administrative user. */
  public static final String SYSDBA_USER_NAME = "SYS";

  private Hashtable m_passwords = new Hashtable();
  private String  m_oracleBase;
  private String  m_osServiceUserName;
  private String  m_osServicePassword;
  private boolean m_emConfigSelected;
  private boolean m_automaticBackupSelected;
  private boolean m_xdbConfigSelected;
  /**
   * The ports keep these starting values until setXDBPorts replaces both together.
   */
  private int     m_xdbFtpPort = 2100;
  private int     m_xdbHttpPort = 8080;

  /** Whether the database is a cluster database: it runs on more than one node. */
  public boolean isOPS()
  {
    // A cluster with a single node counts as not a cluster database.
    return m_opsAttributes.getNodeNames().length > 1;
  }

  /** The password of a database user; null when none was given. */
  public String getPassword(String user)
  {
    // Names are upper-cased both when stored and when read, so system and SYSTEM share one entry.
    return (String) m_passwords.get(user.toUpperCase());
  }

  public void setPassword(String user, String password)
  {
    // A null password removes the entry, because Hashtable does not accept null values.
    if (password == null)
      m_passwords.remove(user.toUpperCase());
    else
      m_passwords.put(user.toUpperCase(), password);
  }

  /** The base folder of the installation: as set, else ORACLE_BASE of the environment. */
  public String getOracleBase()
  {
    // A value set here overrides the environment; with neither, null is returned.
    return (m_oracleBase != null) ? m_oracleBase : System.getenv("ORACLE_BASE");
  }

  public void setOracleBase(String oracleBase)
  {
    m_oracleBase = oracleBase;
  }

  /** The home's folder of instance files (parameter and password files), with a separator at the end. */
  public String getDbsFolder()
  {
    // With home /u01/app/db where the separator is /, this gives /u01/app/db/dbs/.
    return m_oracleHome + FILE_SEPARATOR + "dbs" + FILE_SEPARATOR;
  }

  /** The account the instance's service runs as (Windows); null for the default. */
  public String getOsServiceUserName()
  {
    return m_osServiceUserName;
  }

  public String getOsServicePassword()
  {
    return m_osServicePassword;
  }

  public void setOsServiceUser(String userName, String password)
  {
    m_osServiceUserName = userName;
    m_osServicePassword = password;
  }

  public boolean isEMConfigSelected()
  {
    return m_emConfigSelected;
  }

  public void setEMConfigSelected(boolean selected)
  {
    m_emConfigSelected = selected;
  }

  /** Whether the management setup includes the automatic daily backup. */
  public boolean isAutomaticBackupSelected()
  {
    return m_automaticBackupSelected;
  }

  public void setAutomaticBackupSelected(boolean selected)
  {
    m_automaticBackupSelected = selected;
  }

  /** Whether the XML database's FTP and HTTP ports are to be set up. */
  public boolean isXDBConfigSelected()
  {
    return m_xdbConfigSelected;
  }

  public void setXDBConfigSelected(boolean selected)
  {
    m_xdbConfigSelected = selected;
  }

  public int getXDBFtpPort()
  {
    return m_xdbFtpPort;
  }

  public int getXDBHttpPort()
  {
    return m_xdbHttpPort;
  }

  public void setXDBPorts(int ftpPort, int httpPort)
  {
    m_xdbFtpPort = ftpPort;
    m_xdbHttpPort = httpPort;
  }
}
