package oracle.sysman.emo.adm.schema.table;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

/**
 * Builds the statements of a table from its parts: CREATE TABLE with the columns' definitions
 * (or the query, or the XMLType clause), their nested-table and XMLType storage and the range
 * partitions; for an existing table the ALTER TABLE statements adding, changing and dropping
 * columns. The spatial metadata of the selected column follows when it was set or changed.
 */
public class TableSQLGenerator extends DBObjectSQLGenerator
{
  public Vector getCreateSQLs(BaseAdminObject object)
  {
    Table table = (Table) object;
    TableColumns columns = table.getTableColumns();
    TableColumnsSQLGenerator gen = (TableColumnsSQLGenerator) columns.getSQLGenerator();
    StringBuffer sql = new StringBuffer("CREATE TABLE ").append(getQualifiedName(table));
    switch (columns.getDefinedUsing())
    {
      case 0:
        sql.append(" (").append(gen.getCreateSQL(columns)).append(" )");
        sql.append(gen.getCreateNestedTableColumnSQL(columns, true));
        sql.append(gen.getXmlTypeColumnAttribSQL(columns, true));
        break;
      case 1:
        if (table.isPartitioned())
          sql.append(table.getPartitions().getCreateSQL());
        sql.append(" ").append(gen.getCreateSQL(columns));
        break;
      default:
        sql.append(gen.getCreateSQL(columns));
        break;
    }
    if (table.isPartitioned() && columns.getDefinedUsing() != 1)
      sql.append(table.getPartitions().getCreateSQL());
    Vector sqls = new Vector();
    sqls.addElement(sql.toString());
    addSpatialSQLs(table, sqls);
    return sqls;
  }

  public Vector getEditSQLs(BaseAdminObject object)
  {
    Table table = (Table) object;
    TableColumns columns = table.getTableColumns();
    TableColumnsSQLGenerator gen = (TableColumnsSQLGenerator) columns.getSQLGenerator();
    String alter = "ALTER TABLE " + getQualifiedName(table);
    Vector sqls = new Vector();
    String add = gen.getAddColumnSQL(columns);
    if (add.trim().length() > 0)
      sqls.addElement(alter + " ADD (" + add + " )" + gen.getCreateNestedTableColumnSQL(columns, false));
    String modify = gen.getModifyColumnSQL(columns);
    if (modify.trim().length() > 0)
      sqls.addElement(alter + modify);
    String drop = gen.getDropColumnSQL(columns);
    if (drop.trim().length() > 0)
      sqls.addElement(alter + drop);
    addSpatialSQLs(table, sqls);
    return sqls;
  }

  /**
   * The spatial metadata of the selected column, when its settings were opened and are new or
   * changed: the metadata it may have (a column of an existing table) removed, the new one
   * inserted.
   */
  private void addSpatialSQLs(Table table, Vector sqls)
  {
    TableColumnsAttributes cols = (TableColumnsAttributes) table.getTableColumns().getCurrentAttributes();
    int selected = cols.getSelectedIndex();
    if (cols.getSpatialAttrs() == null || selected < 0 || selected >= cols.getColumnCount())
      return;
    TableSpatial spatial = table.getTableSpatial();
    TableSpatialAttributes orig = (TableSpatialAttributes) spatial.getOriginalAttributes();
    if (cols.getSpatialAttrs().equals(orig))
      return;
    TableSpatialSQLGenerator gen = (TableSpatialSQLGenerator) spatial.getSQLGenerator();
    String tableName = ((TableAttributes) table.getCurrentAttributes()).getName();
    if (table.isEditing())
      sqls.addElement(gen.getSpatialMetadataDeleteSQL(spatial, table.getSchemaName(), tableName));
    sqls.addElement(gen.getSpatialMetadataInsertSQL(spatial, table.getSchemaName(), tableName));
  }

  /** "SCHEMA"."NAME", each quoted. */
  static String getQualifiedName(Table table)
  {
    return quote(table.getSchemaName()) + "." + quote(table.getName());
  }

  static String quote(String name)
  {
    return "\"" + ((name == null) ? "" : name.replace("\"", "\"\"")) + "\"";
  }
}
