/*
 * Collects the settings for cloning a database in plain fields with accessors. Only the init file
 * depends on other state: getInitfile fills in its variables from the CommonAttributes given to
 * the constructor each time it is called. m_sourceInstanceName and m_sourceDBName are public
 * fields set directly.
 */
package oracle.sysman.assistants.util.attributes;

/**
 * What the clone of a database is to be: the source instance and database names, the new SID
 * and database name, where its files go (file system, OMF or ASM) and its init file.
 */
public class CloneDatabaseAttributes
{
  /** Instance name of the database being cloned. */
  public String m_sourceInstanceName;
  /** db_name of the database being cloned. */
  public String m_sourceDBName;

  private String  m_sid;
  private String  m_dbName;
  private boolean m_useASM;
  private boolean m_useOMF;
  private String  m_initfile;
  private boolean m_deleteOriginalCopy;
  private CommonAttributes m_commonAttr;

  public CloneDatabaseAttributes(CommonAttributes commonAttr)
  {
    m_commonAttr = commonAttr;
  }

  public String getSID()
  {
    return m_sid;
  }

  public void setSID(String sid)
  {
    m_sid = sid;
  }

  public String getDbName()
  {
    return m_dbName;
  }

  public void setDbName(String dbName)
  {
    m_dbName = dbName;
  }

  public boolean getUseASM()
  {
    return m_useASM;
  }

  public void setUseASM(boolean useASM)
  {
    m_useASM = useASM;
  }

  public boolean getUseOMF()
  {
    return m_useOMF;
  }

  public void setUseOMF(boolean useOMF)
  {
    m_useOMF = useOMF;
  }

  /**
   * The clone's init file with its variables (such as {ORACLE_HOME}) replaced.
   */
  public String getInitfile() throws VariableNotFoundException, VariableFormatException
  {
    // The stored name keeps its variables, so changing the home or SID in the CommonAttributes
    // changes the next result, and with no init file set the result is null. A brace left open, or
    // a variable with no value, throws.
    return m_commonAttr.replaceVariables(m_initfile);
  }

  public void setInitfile(String initfile)
  {
    m_initfile = initfile;
  }

  /** Whether the original files are removed once RMAN has copied them. */
  public boolean deleteOriginalCopyAfterRMANCopy()
  {
    return m_deleteOriginalCopy;
  }

  public void setDeleteOriginalCopyAfterRMANCopy(boolean delete)
  {
    m_deleteOriginalCopy = delete;
  }
}
