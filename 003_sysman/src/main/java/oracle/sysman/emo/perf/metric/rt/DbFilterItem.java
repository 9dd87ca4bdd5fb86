/*
 * Immutable triple of name, operator and value, where the value may be any object and the operator
 * is an int such as DbFilterConstants.EQUALS.
 */
package oracle.sysman.emo.perf.metric.rt;

/**
 * One condition of a real-time metric's filter: the name of what it filters on (excludeSys, say),
 * how it compares (DbFilterConstants) and the value it compares with.
 */
public class DbFilterItem implements DbFilterConstants
{
  private final String m_name;
  private final int m_operator;
  private final Object m_value;

  public DbFilterItem(String name, int operator, Object value)
  {
    m_name = name;
    m_operator = operator;
    m_value = value;
  }

  public String getName()
  {
    return m_name;
  }

  public int getOperator()
  {
    return m_operator;
  }

  public Object getValue()
  {
    return m_value;
  }
}
