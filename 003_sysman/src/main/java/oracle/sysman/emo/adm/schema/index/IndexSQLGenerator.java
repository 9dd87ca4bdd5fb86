/*
 * Turns an Index's current attributes into CREATE INDEX text and quotes every name as an
 * identifier.
 */
package oracle.sysman.emo.adm.schema.index;

import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

/**
 * Builds the statement creating an index on its table's columns; a spatial index adds its
 * INDEXTYPE clause (IndexSpatialSQLGenerator).
 */
public class IndexSQLGenerator extends DBObjectSQLGenerator
{
  public String getCreateSQL(BaseAdminObject object)
  {
    Index index = (Index) object;
    IndexAttributes attrs = (IndexAttributes) index.getCurrentAttributes();
    StringBuffer sql = new StringBuffer("CREATE INDEX ");
    sql.append(quote(attrs.getSchemaName())).append('.').append(quote(index.getName()));
    sql.append(" ON ").append(quote(attrs.getTableSchema())).append('.').append(quote(attrs.getTableName()));
    sql.append(" (");
    // Columns keep the attribute order and are joined by commas; e.g. columns A and B give ("A",
    // "B").
    for (int i = 0; i < attrs.getColumns().size(); i++)
      sql.append((i == 0) ? "" : ", ").append(quote((String) attrs.getColumns().elementAt(i)));
    sql.append(")");
    // The spatial clause is appended only when spatial parameters are set, so getIndexSpatial is
    // never called for a plain index.
    if (attrs.getSpatialAttrs() != null)
      sql.append(IndexSpatialSQLGenerator.getInstance().getCreateSQL(index.getIndexSpatial()));
    return sql.toString();
  }

  private static String quote(String name)
  {
    // Embedded double quotes are doubled: a name X"Y becomes "X""Y".
    return "\"" + ((name == null) ? "" : name.replace("\"", "\"\"")) + "\"";
  }
}
