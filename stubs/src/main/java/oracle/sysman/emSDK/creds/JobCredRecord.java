// Stand-in for the console job system's credential override of a job (host platform): for one
// target and credential set, the credential columns (user name, password, role) and their values.
package oracle.sysman.emSDK.creds;

public class JobCredRecord
{
  private final String m_targetName;
  private final String m_targetType;
  private final String m_credSetName;
  private final String[] m_columns;
  private final String[] m_values;

  public JobCredRecord(String targetName, String targetType, String credSetName, String[] columns, String[] values)
  {
    m_targetName = targetName;
    m_targetType = targetType;
    m_credSetName = credSetName;
    m_columns = columns;
    m_values = values;
  }

  public String getTargetName() { return m_targetName; }

  public String getTargetType() { return m_targetType; }

  public String getCredSetName() { return m_credSetName; }

  public String[] getColumns() { return m_columns; }

  public String[] getValues() { return m_values; }
}
