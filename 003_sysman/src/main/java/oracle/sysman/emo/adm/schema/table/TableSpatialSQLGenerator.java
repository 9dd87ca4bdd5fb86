/*
 * Builds SQL text for spatial tables: a cascading DROP TABLE for the table, and the INSERT and
 * DELETE statements that add or remove a column's row in USER_SDO_GEOM_METADATA. The metadata
 * statements are assembled by splitting a template on its question marks with StringTokenizer and
 * appending a value between each pair of fragments. For that reason the number of nextToken calls
 * must match the number of fragments in the template. Values are inlined rather than bound: text
 * is quoted by doubling single quotes, and numbers are emitted bare only when BigDecimal accepts
 * them.
 */
package oracle.sysman.emo.adm.schema.table;

import java.math.BigDecimal;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

public class TableSpatialSQLGenerator extends DBObjectSQLGenerator
{
  public static TableSpatialSQLGenerator getInstance()
  {
    return new TableSpatialSQLGenerator();
  }

  /**
   * Fills the schema and table name into the two quoted identifiers through doSubs from the
   * superclass.
   */
  private final String getDropSQL(DBObject object)
  {
    final String sql = "DROP TABLE \"%s\".\"%s\" CASCADE CONSTRAINTS";

    Table table = (Table)object;
    TableAttributes curr = (TableAttributes)table.getCurrentAttributes();

    String[] bindings = new String[2];
    bindings[0] =  curr.m_schemaName;
    bindings[1] =  curr.getName();

    return doSubs(sql, bindings);
  }

  /**
   * Wraps the single drop statement in a one-element vector.
   */
  public Vector getDropSQLs(DBObject object)
  {
    Vector v = new Vector( 1 );
    v.addElement( getDropSQL( object ) );
    return v;
  }

  public String getSpatialMetadataInsertSQL(TableSpatial spatial,String schemaName,String tableName)
  {
    TableSpatialAttributes spatialAttr = (TableSpatialAttributes)spatial.getCurrentAttributes();
    //SpatialDimensionsList class contains many SpatialDimension objects.

    String tolerance = spatialAttr.getTolerance();
    long srid = spatialAttr.getSRID();

    String spatialColumnName = spatial.getSpatialColumnName();

    SpatialDimensionsList sdl = spatialAttr.getSpatialDimensions();

    int noOfDimensions = sdl.getNoOfDimensions();

    StringBuffer sqlMeta = new StringBuffer();

    // Splitting on "?" gives five fragments around four placeholders: table name, column name,
    // dimension array and SRID. These are appended in that order between the five nextToken calls.
    StringTokenizer stMeta = new StringTokenizer("INSERT INTO USER_SDO_GEOM_METADATA VALUES ( '?', '?', MDSYS.SDO_DIM_ARRAY( ? ),  ? )", "?");
    sqlMeta.append(stMeta.nextToken());
    sqlMeta.append(quoteLiteral(tableName));
    sqlMeta.append(stMeta.nextToken());
    sqlMeta.append(quoteLiteral(spatialColumnName));
    sqlMeta.append(stMeta.nextToken());

    // Each dimension yields one SDO_DIM_ELEMENT with name, lower bound, upper bound and the shared
    // tolerance. For X from 0 to 100 and Y from 0 to 50 with tolerance 0.005, the array body is
    // MDSYS.SDO_DIM_ELEMENT('X', 0, 100, 0.005 ),MDSYS.SDO_DIM_ELEMENT('Y', 0, 50, 0.005 ). A
    // comma follows every element but the last, and with no dimensions the array is empty.
    for(int i = 0 ; i < noOfDimensions ; i++)
    {
      SpatialDimension sd = (SpatialDimension)sdl.getDimension(i);
      String dimName = sd.getDimensionName();
      String upperBound = sd.getUpperBound();
      String lowerBound = sd.getLowerBound();

      StringBuffer sqlDimensionsClause = new StringBuffer();

      StringTokenizer st = new StringTokenizer("MDSYS.SDO_DIM_ELEMENT('?', ?, ?, ? )", "?");
      sqlDimensionsClause.append(st.nextToken());
      sqlDimensionsClause.append(quoteLiteral(dimName));
      sqlDimensionsClause.append(st.nextToken());
      sqlDimensionsClause.append(numericLiteral(lowerBound));
      sqlDimensionsClause.append(st.nextToken());
      sqlDimensionsClause.append(numericLiteral(upperBound));
      sqlDimensionsClause.append(st.nextToken());
      sqlDimensionsClause.append(numericLiteral(tolerance));
      sqlDimensionsClause.append(st.nextToken());
      if( i != noOfDimensions - 1 )
      {
         sqlDimensionsClause.append(",");
      }

	    sqlMeta.append(sqlDimensionsClause.toString());

	  }

	  sqlMeta.append(stMeta.nextToken());

	  // An SRID of zero or below is written as the literal null, leaving the metadata row without
	  // a reference system.
	  if(srid > 0)
	    sqlMeta.append(srid);
	  else
	    sqlMeta.append("null");

	  sqlMeta.append(stMeta.nextToken());

    return sqlMeta.toString();
  }

  /**
   * Uses the same template splitting, with three fragments around the quoted table and column
   * names.
   */
  public String getSpatialMetadataDeleteSQL(TableSpatial spatial,String schemaName,String tableName)
  {
    String spatialColumnName = spatial.getSpatialColumnName();

    StringBuffer sqlMeta = new StringBuffer();
    StringTokenizer stMeta = new StringTokenizer("DELETE FROM USER_SDO_GEOM_METADATA WHERE TABLE_NAME = '?' AND COLUMN_NAME = '?' ", "?");
    sqlMeta.append(stMeta.nextToken());
    sqlMeta.append(quoteLiteral(tableName));
    sqlMeta.append(stMeta.nextToken());
    sqlMeta.append(quoteLiteral(spatialColumnName));
    sqlMeta.append(stMeta.nextToken());
    return sqlMeta.toString();
  }

  /**
   * Doubles each single quote so the value stays inside its quoted literal, so O'Hare becomes
   * O''Hare; a null passes through and is appended as the text null.
   */
  private static String quoteLiteral(String value)
  {
    return (value == null) ? null : value.replace("'", "''");
  }

  /**
   * A value BigDecimal can parse, such as 100 or -1.5E3, is returned as written; anything else,
   * such as abc, becomes the quoted literal 'abc'.
   */
  private static String numericLiteral(String value)
  {
    if (value == null)
      return null;
    try
    {
      new BigDecimal(value);
      return value;
    }
    catch (NumberFormatException e)
    {
      return "'" + quoteLiteral(value) + "'";
    }
  }

}
