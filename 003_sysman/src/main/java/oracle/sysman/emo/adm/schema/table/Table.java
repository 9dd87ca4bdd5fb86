/*
 * Models a table for the object pages as a pair of TableAttributes, current and original, and
 * makes helper objects on first use that read or change parts of that pair. TableColumns and
 * TableSpatial are made with this table as their parent and read their values from its attributes.
 * DataPartitions also gets this table as its parent admin object, and TableSQLGenerator builds
 * statements from all of them. For an existing table, initializeAll must run before the pages use
 * the columns: it loads the columns, attaches XMLType settings to the matching ones, and then
 * calls initialize. validate fills a table of errors keyed by field, which the page shows.
 */
package oracle.sysman.emo.adm.schema.table;

import java.util.Hashtable;
import java.util.List;

import oracle.sysman.db.rsc.schm.TableMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.EMObjectXmlInitializer;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.emo.adm.schema.partitions.DataPartitions;
import oracle.sysman.emo.adm.schema.partitions.DataPartitionsAttributes;

/**
 * Admin object of a table, as the object pages open it: its schema and name, its columns
 * (TableColumns), the spatial settings of a column (TableSpatial) and its partitions
 * (DataPartitions). An existing table is read from the dictionary, its XMLType columns' settings
 * with it; a table of a saved baseline is read from its document.
 */
public class Table extends SchemaObject
{
  private TableColumns m_tableColumns;
  private TableSpatial m_tableSpatial;
  private DataPartitions m_partitions;
  private TableSQLGenerator m_sqlGenerator;

  public Table()
  {
    // Both attribute sets exist from construction, so TableColumns can read and replace the column
    // list in either one before anything is initialized.
    setCurrentAttributes(new TableAttributes());
    setOriginalAttributes(new TableAttributes());
  }

  /** The table's columns. */
  public TableColumns getTableColumns()
  {
    // Made on first use and kept. Its column values live in this table's attributes, so the shared
    // instance always sees the current ones.
    if (m_tableColumns == null)
      m_tableColumns = new TableColumns(this);
    return m_tableColumns;
  }

  /** The spatial settings of the table's selected column. */
  public TableSpatial getTableSpatial()
  {
    if (m_tableSpatial == null)
      m_tableSpatial = new TableSpatial(this);
    return m_tableSpatial;
  }

  /** The table's partitions (none until the table is partitioned: DataPartitions.setup). */
  public DataPartitions getPartitions()
  {
    if (m_partitions == null)
    {
      m_partitions = new DataPartitions();
      // The parent is set right after creation so that the partitions can reach this table.
      m_partitions.setParentAdminObject(this);
    }
    return m_partitions;
  }

  /** Whether the table is partitioned (or being created so): it has partitioning columns. */
  public boolean isPartitioned()
  {
    DataPartitionsAttributes attrs = ((TableAttributes) getCurrentAttributes()).getPartitionsAttr();
    // Both a null partitions value, which a new TableAttributes starts with, and an empty list of
    // partitioning columns count as not partitioned.
    return attrs != null && !attrs.getPartitionColumns().isEmpty();
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    if (m_sqlGenerator == null)
      m_sqlGenerator = new TableSQLGenerator();
    return m_sqlGenerator;
  }

  /** The title of the table's page: creating it, viewing it (mode 2) or editing it. */
  public String getHeader()
  {
    // The create header is fetched without arguments; the view and edit headers get the schema and
    // the name.
    if (isCreating())
      return getNLSMsg(TableMsg.class.getName(), "CREATE_HEADER");
    Object[] args = { getSchemaName(), getName() };
    return getNLSMsg(TableMsg.class.getName(), (getMode() == 2) ? "VIEW_HEADER" : "EDIT_HEADER", args);
  }

  /**
   * The errors of the table's values: a table without a name; for a table defined by its columns,
   * none named, or a column row with a data type but no name (keyed columns:name:<row>) or a name
   * but no data type (columns:datatype:<row>). Empty rows are left out.
   */
  public void validate(Hashtable errors)
  {
    TableAttributes attrs = (TableAttributes) getCurrentAttributes();
    // A name made only of blanks counts as missing: "  " trims to length 0.
    if (attrs.getName() == null || attrs.getName().trim().length() == 0)
      errors.put("tableName", getNLSMsg(TableMsg.class.getName(), "NEED_TABLE_NAME"));
    TableColumnsAttributes cols = attrs.getTableColumnsAttr();
    // Only a table defined by its columns (0) has its column rows checked. For any other
    // definition, the name check is the only check.
    if (cols.getDefinedUsing() != 0)
      return;
    int named = 0;
    for (int i = 0; i < cols.getColumnCount(); i++)
    {
      OneTableColumnAttributes col = cols.getColumnAt(i);
      // A name or a type counts as present only when it is non-null and non-blank after trimming.
      boolean hasName = col.getColumnName() != null && col.getColumnName().trim().length() > 0;
      boolean hasType = col.getDatatype() != null && col.getDatatype().trim().length() > 0;
      if (hasName)
        named++;
      // Keys use the 0-based row position, while the message shows it 1-based: the third row gives
      // the key columns:name:2 and the message argument 3. A row with neither a name nor a type
      // gets no error.
      if (hasType && !hasName)
        errors.put("columns:name:" + i, getNLSMsg(TableMsg.class.getName(), "NEED_COLUMN_NAME",
                                                  new Object[] { String.valueOf(i + 1) }));
      else if (hasName && !hasType)
        errors.put("columns:datatype:" + i, getNLSMsg(TableMsg.class.getName(), "NEED_COLUMN_DATATYPE",
                                                      new Object[] { col.getColumnName() }));
    }
    // Only named rows are counted. Rows that have types but no names therefore get their per-row
    // errors and this error as well.
    if (named == 0)
      errors.put("columns", getNLSMsg(TableMsg.class.getName(), "NEED_COLUMNS"));
  }

  /** The columns are read from a baseline's document of the table. */
  public EMObjectXmlInitializer getXmlInitializer()
  {
    return DBTableColumnsXmlInitializer.instance();
  }

  /**
   * Reads an existing table: its columns from the dictionary, then the settings of its XMLType
   * columns; the values read become the original ones. A table being created has none to read.
   */
  public void initializeAll() throws AdminObjectException
  {
    // Returns before any dictionary read, so both attribute sets stay as the constructor made
    // them.
    if (isCreating())
      return;
    // The order matters: the XMLType step looks up the loaded columns, and initialize runs last so
    // it sees the columns with their XMLType settings attached.
    getTableColumns().initialize();
    initializeXmlTypeColumns();
    initialize();
  }

  /** The XMLType settings of the XMLType columns, as the dictionary records them. */
  private void initializeXmlTypeColumns() throws AdminObjectException
  {
    TableColumnsAttributes cols = (TableColumnsAttributes) getTableColumns().getCurrentAttributes();
    // Scans every column for type 7, so the dictionary is queried only when at least one such
    // column exists.
    boolean hasXmlColumn = false;
    for (int i = 0; i < cols.getColumnCount(); i++)
      hasXmlColumn |= cols.getColumnAt(i).getColumnType() == 7;
    if (!hasXmlColumn)
      return;
    TableAttributes attrs = (TableAttributes) getCurrentAttributes();
    // The query uses the dictionary name, which falls back to the table's name when none was set.
    // It returns parallel lists: details[0] holds the settings objects, and details[1] holds the
    // column name at the same position.
    List[] details = XmlTypeCommandHandler.getInstance().getXmlColumnsDetail(getEMConnection(), getSchemaName(),
                                                                             attrs.getOrigObjName());
    // A null first list means there is nothing to attach, and the loop ends at once.
    for (int i = 0; details[0] != null && i < details[0].size(); i++)
    {
      XmlTypeTableAttributes xml = (XmlTypeTableAttributes) details[0].get(i);
      String column = (String) details[1].get(i);
      for (int c = 0; c < cols.getColumnCount(); c++)
      {
        OneTableColumnAttributes col = cols.getColumnAt(c);
        // Names are compared exactly, including case, and only against columns of type 7.
        if (col.getColumnType() == 7 && col.getColumnName().equals(column))
        {
          // Each matched settings object is marked as belonging to a column and as read from the
          // database before the column takes it.
          xml.setXmlColumn(true);
          xml.setFromDatabase(true);
          col.setXmlTypeAttribs(xml);
        }
      }
    }
  }
}
