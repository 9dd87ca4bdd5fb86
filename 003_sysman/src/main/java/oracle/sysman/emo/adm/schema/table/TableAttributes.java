/*
 * Holds a table's values in one attribute object, which Table keeps twice, as the current and the
 * original set. TableColumns reads and replaces the column list inside it. clone copies the
 * columns and partitions, so editing one set leaves the other alone.
 */
package oracle.sysman.emo.adm.schema.table;

import oracle.sysman.emo.adm.schema.SchemaAttributes;
import oracle.sysman.emo.adm.schema.partitions.DataPartitionsAttributes;

/**
 * Attributes of a table: its schema and name, the name it has in the dictionary (for a table
 * being renamed or copied, the one the dictionary still knows), its object number when known, its
 * columns and its partitions.
 */
public class TableAttributes extends SchemaAttributes
{
  private long m_objNum = -1L;
  private String m_origObjName;
  /**
   * Starts as an empty column list, so a new table can be validated and given columns without a
   * null check.
   */
  private TableColumnsAttributes m_tableColumnsAttr = new TableColumnsAttributes();
  private DataPartitionsAttributes m_partitionsAttr;

  public TableAttributes()
  {
  }

  public String getName()
  {
    return name;
  }

  /** The dictionary's object number of the table; -1 when not known. */
  public long getObjNum()
  {
    return m_objNum;
  }

  public void setObjNum(long objNum)
  {
    m_objNum = objNum;
  }

  /** The table's name in the dictionary; its name when none other was set. */
  public String getOrigObjName()
  {
    // A table named EMP with no dictionary name set returns EMP. After setOrigObjName("OLD") it
    // returns OLD, whatever the current name is.
    return (m_origObjName == null) ? name : m_origObjName;
  }

  public void setOrigObjName(String origObjName)
  {
    m_origObjName = origObjName;
  }

  public TableColumnsAttributes getTableColumnsAttr()
  {
    return m_tableColumnsAttr;
  }

  public void setTableColumnsAttr(TableColumnsAttributes attrs)
  {
    m_tableColumnsAttr = attrs;
  }

  /** The table's partitions; null for a table that is not partitioned. */
  public DataPartitionsAttributes getPartitionsAttr()
  {
    return m_partitionsAttr;
  }

  public void setPartitionsAttr(DataPartitionsAttributes attrs)
  {
    m_partitionsAttr = attrs;
  }

  /** A copy with its own columns and partitions. */
  public Object clone()
  {
    TableAttributes copy = (TableAttributes) super.clone();
    // The column list and the partitions are cloned so the copy does not share them with this
    // object. When the partitions are null, the copy keeps the value super.clone gave it.
    copy.m_tableColumnsAttr = (TableColumnsAttributes) m_tableColumnsAttr.clone();
    if (m_partitionsAttr != null)
      copy.m_partitionsAttr = (DataPartitionsAttributes) m_partitionsAttr.clone();
    return copy;
  }
}
