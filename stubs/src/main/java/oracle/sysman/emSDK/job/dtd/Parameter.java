// Stand-in for the console job system's job parameter (host platform): a name with a single
// value or a list of values.
package oracle.sysman.emSDK.job.dtd;

public class Parameter
{
  private final String m_name;
  private final String[] m_values;
  private final boolean m_scalar;

  public Parameter(String name, String value)
  {
    m_name = name;
    m_values = new String[] { value };
    m_scalar = true;
  }

  /** A parameter named now whose value the job's owner fills in later (none yet). */
  public Parameter(String name)
  {
    m_name = name;
    m_values = new String[0];
    m_scalar = true;
  }

  public Parameter(String name, String[] values)
  {
    m_name = name;
    m_values = values;
    m_scalar = false;
  }

  public String getName() { return m_name; }

  /** The value of a single-valued parameter; the first value of a list. */
  public String getValue() { return (m_values == null || m_values.length == 0) ? null : m_values[0]; }

  public String[] getValues() { return m_values; }

  public boolean isScalar() { return m_scalar; }

  /** The value of a single-valued parameter. */
  public String getScalarValue() { return getValue(); }
}
