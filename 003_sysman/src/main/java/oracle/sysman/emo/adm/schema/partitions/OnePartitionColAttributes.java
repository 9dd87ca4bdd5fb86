/*
 * Describes one partitioning column; the data source asks isDate and isCharacter to decide how a
 * typed high value is parsed or quoted.
 */
package oracle.sysman.emo.adm.schema.partitions;

/** A column the table is partitioned on: its name and data type, in the partitioning key's order. */
public class OnePartitionColAttributes implements Cloneable
{
  private final String m_columnName;
  private final String m_dataType;

  public OnePartitionColAttributes(String columnName, String dataType)
  {
    m_columnName = columnName;
    // Stored upper-cased, so timestamp(6) counts as a date through TIMESTAMP(6). A null type
    // becomes empty text, which is neither date nor character.
    m_dataType = (dataType == null) ? "" : dataType.toUpperCase();
  }

  public String getColumnName()
  {
    return m_columnName;
  }

  public String getDataType()
  {
    return m_dataType;
  }

  /** Whether its values are dates (DATE or a TIMESTAMP type). */
  public boolean isDate()
  {
    return m_dataType.equals("DATE") || m_dataType.startsWith("TIMESTAMP");
  }

  /** Whether its values are character strings. */
  public boolean isCharacter()
  {
    return m_dataType.equals("VARCHAR2") || m_dataType.equals("CHAR") || m_dataType.equals("NCHAR")
           || m_dataType.equals("NVARCHAR2");
  }

  public Object clone()
  {
    try
    {
      // Both fields are final Strings, so the shallow copy shares nothing mutable.
      return super.clone();
    }
    catch (CloneNotSupportedException e)
    {
      throw new InternalError(e.getMessage());
    }
  }
}
