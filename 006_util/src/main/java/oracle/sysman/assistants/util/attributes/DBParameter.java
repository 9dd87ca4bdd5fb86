/*
 * Holds one parameter's name, its text value with a flag that tells a setting from a clearing,
 * whether it goes into the parameter file, and a size unit. Every setValue overload ends in the
 * two-argument one, and the numeric getters parse the stored text, so numbers and text always
 * agree.
 */
package oracle.sysman.assistants.util.attributes;

/**
 * One initialization parameter of a database and its value, as text.
 */
public class DBParameter
{
  private final String m_name;
  private String  m_value;
  private boolean m_valueSet;

  public DBParameter(String name)
  {
    m_name = name;
  }

  /** The value as text; null when none was ever given. */
  public String getStringValue()
  {
    return m_value;
  }

  /**
   * Sets the value.
   * @param setValue true when value is a setting of the parameter, false when the parameter is
   *          being cleared (value is then the empty value to keep)
   */
  public void setValue(String value, boolean setValue)
  {
    // A clearing still stores its value, so getStringValue returns it whatever the flag says.
    m_value = value;
    m_valueSet = setValue;
  }

  /** Whether the value last given was a setting rather than a clearing. */
  public boolean isValueSet()
  {
    return m_valueSet;
  }

  // what the upgrade assistant needs of a parameter: whether it goes into the parameter file,
  // setting the value the user chose, numeric values and the unit of a size

  private boolean m_include;
  /**
   * Stays -1 until setUnit is called; this class never applies the unit to the value.
   */
  private short   m_unit = -1;

  public String getName()
  {
    return m_name;
  }

  /** Whether the parameter is written to the database's parameter file. */
  public boolean isInclude()
  {
    return m_include;
  }

  public void setInclude(boolean include)
  {
    m_include = include;
  }

  /** Sets the value the user chose. */
  public void setValue(String value)
  {
    setValue(value, true);
  }

  public void setValue(long value)
  {
    setValue(Long.toString(value), true);
  }

  public void setValue(int value, boolean setValue)
  {
    setValue(Integer.toString(value), setValue);
  }

  /** The value as a number; 0 when there is no value. */
  public int getIntValue()
  {
    // The cast keeps the low 32 bits, so a value past Integer.MAX_VALUE, such as 3000000000, comes
    // back negative.
    return (int) getLongValue();
  }

  public long getLongValue()
  {
    String value = getStringValue();
    // Surrounding blanks are dropped before parsing: " 42 " gives 42, and null, "" or "  " give 0.
    // Text that is not a whole number, such as "100M", makes parseLong throw
    // NumberFormatException.
    return (value == null || value.trim().length() == 0) ? 0 : Long.parseLong(value.trim());
  }

  /**
   * The unit of a size value as the assistant chose it: 1 bytes, 2 K, 4 M; -1 when none was
   * chosen.
   */
  public short getUnit()
  {
    return m_unit;
  }

  public void setUnit(short unit)
  {
    m_unit = unit;
  }
}
