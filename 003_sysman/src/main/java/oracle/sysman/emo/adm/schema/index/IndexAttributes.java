/*
 * Holds an index's definition. IndexSQLGenerator reads the schema, table and column list from
 * here, and IndexSpatial stores its spatial parameters here, so the current and original copies
 * each carry their own spatial settings.
 */
package oracle.sysman.emo.adm.schema.index;

import java.util.Vector;

import oracle.sysman.emo.adm.schema.SchemaAttributes;

/**
 * Attributes of an index: its schema and name, the table it is built on and the table's columns
 * it indexes, in order, and for a spatial index its spatial parameters.
 */
public class IndexAttributes extends SchemaAttributes
{
  private String m_tableSchema;
  private String m_tableName;
  /**
   * Never null; getColumns hands out this live Vector, so callers add column names to it directly.
   */
  private Vector m_columns = new Vector();
  private IndexSpatialAttributes m_spatialAttrs;

  public IndexAttributes()
  {
  }

  public String getTableSchema()
  {
    return m_tableSchema;
  }

  public void setTableSchema(String tableSchema)
  {
    m_tableSchema = tableSchema;
  }

  public String getTableName()
  {
    return m_tableName;
  }

  public void setTableName(String tableName)
  {
    m_tableName = tableName;
  }

  /** The names of the indexed columns, in order. */
  public Vector getColumns()
  {
    return m_columns;
  }

  /** The spatial parameters of a spatial index; null for another index. */
  public IndexSpatialAttributes getSpatialAttrs()
  {
    return m_spatialAttrs;
  }

  public void setSpatialAttrs(IndexSpatialAttributes spatialAttrs)
  {
    m_spatialAttrs = spatialAttrs;
  }

  /** A copy with its own columns and spatial parameters. */
  public Object clone()
  {
    // super.clone copies fields by reference, so the column Vector and the spatial parameters are
    // replaced with fresh copies; without this, edits to the current attributes would also change
    // the original ones.
    IndexAttributes copy = (IndexAttributes) super.clone();
    copy.m_columns = new Vector(m_columns);
    if (m_spatialAttrs != null)
      copy.m_spatialAttrs = (IndexSpatialAttributes) m_spatialAttrs.clone();
    return copy;
  }
}
