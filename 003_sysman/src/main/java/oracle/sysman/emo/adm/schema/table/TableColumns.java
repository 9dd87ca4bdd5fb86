/*
 * Gives the column part of a Table the form of a component object without storing the columns
 * itself: its current and original attributes are read from, and written into, the parent table's
 * two TableAttributes. The dictionary reader and the SQL generator are made on first use and kept.
 * Callers add, look up and compare columns through this object. It also keeps one TableLob per
 * column, keyed by the column's ordinal, and one default LOB for XMLDATA.
 */
package oracle.sysman.emo.adm.schema.table;

import java.util.Hashtable;

import oracle.sysman.emSDK.admObj.ComponentAttributes;
import oracle.sysman.emo.adm.ComponentDBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;

/**
 * The columns of a table, a part of the Table object: its current and original attributes are
 * those of the table's current and original attributes. They are read from the dictionary
 * (DBTableColumnsInitializer) and give the column parts of the table's statements
 * (TableColumnsSQLGenerator).
 */
public class TableColumns extends ComponentDBObject
{
  private DBTableColumnsInitializer m_initializer;
  private TableColumnsSQLGenerator m_sqlGenerator;
  private TableLob m_defaultLob;
  /** The LOB storage of the columns, by column (its ordinal). */
  private final Hashtable m_lobs = new Hashtable();

  public TableColumns(Table table)
  {
    // The parent must be a Table, because every attribute access casts it to one.
    setParentAdminObject(table);
  }

  private TableAttributes getTableAttributes(boolean current)
  {
    Table table = (Table) getParentAdminObject();
    return (TableAttributes) (current ? table.getCurrentAttributes() : table.getOriginalAttributes());
  }

  public ComponentAttributes getCurrentAttributes()
  {
    TableAttributes attrs = getTableAttributes(true);
    // Returns null instead of failing when the table has no attribute set.
    return (attrs == null) ? null : attrs.getTableColumnsAttr();
  }

  public ComponentAttributes getOriginalAttributes()
  {
    TableAttributes attrs = getTableAttributes(false);
    return (attrs == null) ? null : attrs.getTableColumnsAttr();
  }

  public void setCurrentAttributes(ComponentAttributes attributes)
  {
    // Replaces the column list inside the table's current attributes, so Table.validate and the
    // SQL generators see the new list.
    getTableAttributes(true).setTableColumnsAttr((TableColumnsAttributes) attributes);
  }

  public void setOriginalAttributes(ComponentAttributes attributes)
  {
    TableAttributes attrs = getTableAttributes(false);
    if (attrs != null)
      attrs.setTableColumnsAttr((TableColumnsAttributes) attributes);
  }

  public EMObjectInitializer getInitializer()
  {
    if (m_initializer == null)
      m_initializer = new DBTableColumnsInitializer();
    return m_initializer;
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    if (m_sqlGenerator == null)
      m_sqlGenerator = new TableColumnsSQLGenerator();
    return m_sqlGenerator;
  }

  private TableColumnsAttributes current()
  {
    return (TableColumnsAttributes) getCurrentAttributes();
  }

  /** How the table is defined: 0 by its columns, 1 by a query, 3 as an XMLType table. */
  public int getDefinedUsing()
  {
    return current().getDefinedUsing();
  }

  public int getNumberColumns()
  {
    return current().getColumnCount();
  }

  public OneTableColumnAttributes getColumnAt(int index)
  {
    return current().getColumnAt(index);
  }

  /** The column of the original attributes with the ordinal; null for a column added since. */
  public OneTableColumnAttributes getOrigColumn(int ordinal)
  {
    TableColumnsAttributes orig = (TableColumnsAttributes) getOriginalAttributes();
    for (int i = 0; orig != null && i < orig.getColumnCount(); i++)
    {
      OneTableColumnAttributes col = orig.getColumnAt(i);
      // Columns flagged new are skipped even when their ordinal matches, so only columns not
      // flagged new can be found.
      if (!col.getNew() && col.getOrdinal() == ordinal)
        return col;
    }
    return null;
  }

  /** Adds a new, empty column at the end; its ordinal follows the highest one in the list. */
  public OneTableColumnAttributes addNewColumn()
  {
    TableColumnsAttributes cols = current();
    // Takes the highest ordinal over both the current and the original columns, so a new column
    // never reuses the ordinal of one removed from the current list. With originals 1 to 4 and
    // column 4 removed, the current maximum is 3, but the new column gets 5. An empty table gives
    // ordinal 1.
    int ordinal = 0;
    for (int i = 0; i < cols.getColumnCount(); i++)
      ordinal = Math.max(ordinal, cols.getColumnAt(i).getOrdinal());
    TableColumnsAttributes orig = (TableColumnsAttributes) getOriginalAttributes();
    // The second scan is skipped when both sets share one list object.
    for (int i = 0; orig != null && orig != cols && i < orig.getColumnCount(); i++)
      ordinal = Math.max(ordinal, orig.getColumnAt(i).getOrdinal());
    OneTableColumnAttributes col = new OneTableColumnAttributes();
    col.setOrdinal(ordinal + 1);
    cols.addColumn(col);
    return col;
  }

  /** The XMLType settings of the table (an XMLType table), made on first use. */
  public XmlTypeTableAttributes getXmlTypeTableAttrs(boolean xmlColumn)
  {
    TableColumnsAttributes cols = current();
    // The xmlColumn flag is used only when the settings are first made. Later calls return the
    // existing object, whatever they pass.
    if (cols.getXmlTypeTableAttrs() == null)
      cols.setXmlTypeTableAttrs(new XmlTypeTableAttributes(xmlColumn));
    return cols.getXmlTypeTableAttrs();
  }

  /** The LOB storage of the data of an XMLType table. */
  public TableLob getDefaultLob()
  {
    if (m_defaultLob == null)
      m_defaultLob = new TableLob((Table) getParentAdminObject(), "XMLDATA");
    return m_defaultLob;
  }

  /** The LOB storage of the column at the position. */
  public TableLob getLob(int index)
  {
    OneTableColumnAttributes col = getColumnAt(index);
    // Keyed by ordinal rather than position, so removing an earlier row does not give this column
    // another column's LOB settings.
    Integer key = Integer.valueOf(col.getOrdinal());
    TableLob lob = (TableLob) m_lobs.get(key);
    if (lob == null)
    {
      // The column name is wrapped in double quotes as it stands. It is read only when the LOB is
      // first made, so a later rename does not change the stored item.
      lob = new TableLob((Table) getParentAdminObject(), "\"" + col.getColumnName() + "\"");
      m_lobs.put(key, lob);
    }
    return lob;
  }
}
