/*
 * Partitioning component of a table. It keeps no attributes itself: it reads and writes the
 * DataPartitionsAttributes stored inside the parent's current or original TableAttributes, so a
 * parent must be set before any call. The page edits the current partition list and columns
 * through these accessors and opens one partition operation at a time, which savePMOP moves to the
 * pending list. getCreateSQL then turns the current columns and range partitions into the clause
 * appended to the table's create statement.
 */
package oracle.sysman.emo.adm.schema.partitions;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.ComponentDBObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.schema.table.Table;
import oracle.sysman.emo.adm.schema.table.TableAttributes;

/**
 * The partitions of a table, a part of the Table object: its current and original attributes are
 * those of the table's (DataPartitionsAttributes). It gives the PARTITION BY RANGE clause of the
 * statement creating the table.
 */
public class DataPartitions extends ComponentDBObject
{
  public DataPartitions()
  {
  }

  private TableAttributes getTableAttributes(boolean current)
  {
    DBObject parent = getParentAdminObject();
    // The parent's attributes must be TableAttributes; the original ones may be absent, which the
    // original-side methods check.
    return (TableAttributes) (current ? parent.getCurrentAttributes() : parent.getOriginalAttributes());
  }

  public ComponentAttributes getCurrentAttributes()
  {
    return getTableAttributes(true).getPartitionsAttr();
  }

  public ComponentAttributes getOriginalAttributes()
  {
    TableAttributes attrs = getTableAttributes(false);
    return (attrs == null) ? null : attrs.getPartitionsAttr();
  }

  public void setCurrentAttributes(ComponentAttributes attributes)
  {
    getTableAttributes(true).setPartitionsAttr((DataPartitionsAttributes) attributes);
  }

  public void setOriginalAttributes(ComponentAttributes attributes)
  {
    TableAttributes attrs = getTableAttributes(false);
    if (attrs != null)
      attrs.setPartitionsAttr((DataPartitionsAttributes) attributes);
  }

  /** The table gets (empty) range partitions when it has none. */
  protected void setCurrentAndOriginal()
  {
    // Fills only a missing current set; the original side is left untouched.
    if (getCurrentAttributes() == null)
      setCurrentAttributes(new DataPartitionsAttributes());
  }

  private DataPartitionsAttributes current()
  {
    return (DataPartitionsAttributes) getCurrentAttributes();
  }

  public int getPartitionType()
  {
    return current().getPartitionType();
  }

  /** The number of partitioning columns. */
  public int getNumberColumns()
  {
    return current().getPartitionColumns().size();
  }

  public ArrayList getPartitionColumnsList()
  {
    return current().getPartitionColumns();
  }

  public ArrayList getPartitionList()
  {
    return current().getPartitions();
  }

  public void addPartitionAt(OneDataPartitionAttributes part, int index)
  {
    // Inserts before the entry at index and shifts the later ones; an index equal to the list size
    // appends.
    getPartitionList().add(index, part);
  }

  public void removePartitionAt(int index)
  {
    getPartitionList().remove(index);
  }

  /** Whether the partitions belong to a table (rather than an index). */
  public boolean isTableType()
  {
    return getParentAdminObject() instanceof Table;
  }

  /** Whether the partitioned object exists (its partitions are edited, not created). */
  public boolean isParentEditing()
  {
    return getParentAdminObject().isEditing();
  }

  /** Whether the partitioned object was read from a baseline's document. */
  public boolean isXmlInitialized()
  {
    return getParentAdminObject().getInitializationType() == DBObject.INIT_FROM_XML;
  }

  /** The tablespace new partitions go to; null for the table's own. */
  public String getRealTablespace()
  {
    return current().getDefaultTablespace();
  }

  /** Opens the partition operation on the page. */
  public void setPMOP(OnePMOP pmop)
  {
    current().setPMOP(pmop);
  }

  /** The partition operation open on the page is done: it is kept with the ones to apply. */
  public void savePMOP()
  {
    DataPartitionsAttributes attrs = current();
    // With no operation open nothing is added, and the open slot is cleared either way, so a
    // second call adds nothing.
    if (attrs.getPMOP() != null)
      attrs.getPendingPMOPs().add(attrs.getPMOP());
    attrs.setPMOP(null);
  }

  /**
   * PARTITION BY RANGE ("C1", ...) (PARTITION "P1" VALUES LESS THAN (v1, ...) [TABLESPACE "TS"],
   * ...): numbers as given, character values and dates as literals, MAXVALUE as it is.
   */
  public String getCreateSQL()
  {
    ArrayList cols = getPartitionColumnsList();
    StringBuffer sql = new StringBuffer(" PARTITION BY RANGE (");
    for (int i = 0; i < cols.size(); i++)
      sql.append((i == 0) ? "" : ", ").append(quote(((OnePartitionColAttributes) cols.get(i)).getColumnName()));
    sql.append(") (");
    ArrayList parts = getPartitionList();
    for (int p = 0; p < parts.size(); p++)
    {
      // Every partition must be a range partition entry; any other kind fails the cast.
      OneDataRPartitionAttributes part = (OneDataRPartitionAttributes) parts.get(p);
      sql.append((p == 0) ? "" : ", ").append("PARTITION ").append(quote(part.getPartitionName()));
      sql.append(" VALUES LESS THAN (");
      for (int v = 0; v < cols.size(); v++)
      {
        // A partition with fewer values than columns is padded with MAXVALUE; e.g. columns A and B
        // with values [10] give VALUES LESS THAN (10, MAXVALUE).
        Object value = (v < part.getValues().size()) ? part.getValues().get(v) : "MAXVALUE";
        sql.append((v == 0) ? "" : ", ").append(literal((OnePartitionColAttributes) cols.get(v), value));
      }
      sql.append(")");
      String ts = part.getTablespace();
      // An empty tablespace, or one starting with <, adds no TABLESPACE clause.
      if (ts != null && ts.length() > 0 && !ts.startsWith("<"))
        sql.append(" TABLESPACE ").append(quote(ts));
    }
    sql.append(")");
    return sql.toString();
  }

  private static String literal(OnePartitionColAttributes col, Object value)
  {
    if (value instanceof Calendar)
    {
      // The date is formatted with a pattern that matches the TO_DATE mask, so the value carries
      // over exactly to the second.
      String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(((Calendar) value).getTime());
      return "TO_DATE('" + date + "', 'YYYY-MM-DD HH24:MI:SS')";
    }
    String text = String.valueOf(value).trim();
    if (text.equalsIgnoreCase("MAXVALUE"))
      return "MAXVALUE";
    // A value already in single quotes is unwrapped and its doubled quotes undone, then quoted
    // again below, so 'O''B' comes out unchanged. An unquoted number for a non-character column
    // stays bare, so 100 gives 100, while for a character column it gives '100'.
    if (text.length() >= 2 && text.startsWith("'") && text.endsWith("'"))
      text = text.substring(1, text.length() - 1).replace("''", "'");
    else if (!col.isCharacter() && isNumber(text))
      return text;
    return "'" + text.replace("'", "''") + "'";
  }

  private static boolean isNumber(String text)
  {
    try
    {
      // BigDecimal accepts forms such as -5.5 or 1E3 and rejects empty or other text.
      new java.math.BigDecimal(text);
      return true;
    }
    catch (NumberFormatException e)
    {
      return false;
    }
  }

  private static String quote(String name)
  {
    // Same identifier quoting as the index generator: inner double quotes are doubled.
    return "\"" + ((name == null) ? "" : name.replace("\"", "\"\"")) + "\"";
  }
}
