/*
 * Fills TableSpatialAttributes for one column of a table. initialize only prepares settings for
 * the column selected on a new table. initializeSpatialColumn queries an existing table: the SRID
 * row first, then, only if that row exists, the dimensions, the geodetic flag and the coordinate
 * system from TableSpatialCommandHandler, and last, in every case, whether a spatial index exists.
 * All three queries take the same owner, table and column binds, and any SQL failure is rethrown
 * as an AdminObjectException.
 */
package oracle.sysman.emo.adm.schema.table;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Reads the spatial settings of a table's column: its SRID, tolerance and dimensions from the
 * spatial metadata, the coordinate system and whether it is geodetic from the spatial catalog,
 * and whether a spatial index is built on it. A column without metadata keeps the settings of a
 * new one.
 */
public class DBTableSpatialInitializer extends EMObjectInitializer
{
  /**
   * Any row means the column is registered in the spatial metadata; a null SRID reads as 0 through
   * getLong.
   */
  private static final String SRID_SQL =
    "SELECT srid FROM mdsys.all_sdo_geom_metadata WHERE owner = ? AND table_name = ? AND column_name = ?";
  private static final String DIMENSIONS_SQL =
    "SELECT d.sdo_dimname, d.sdo_lb, d.sdo_ub, d.sdo_tolerance FROM mdsys.all_sdo_geom_metadata m, TABLE(m.diminfo) d"
    + " WHERE m.owner = ? AND m.table_name = ? AND m.column_name = ?";
  private static final String INDEX_SQL =
    "SELECT count(*) FROM mdsys.all_sdo_index_info WHERE table_owner = ? AND table_name = ? AND column_name = ?";

  /**
   * The spatial settings of a column of a table being created: new settings for the selected
   * column, unless it has some already.
   */
  public void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException
  {
    TableColumnsAttributes cols = ((TableAttributes) attributes).getTableColumnsAttr();
    // Existing spatial settings are kept and only pointed at the selected column's name.
    OneTableColumnAttributes col = cols.getColumnAt(cols.getSelectedIndex());
    if (col == null)
      throw new AdminObjectException("No column selected.");
    if (cols.getSpatialAttrs() == null)
      cols.setSpatialAttrs(new TableSpatialAttributes());
    cols.getSpatialAttrs().setSpatialColumnName(col.getColumnName());
  }

  /**
   * Reads the spatial settings of the column at the position of the existing table into the
   * attributes (new ones, set as the table's, when null).
   */
  public void initializeSpatialColumn(TableSpatialAttributes attrs, Table table, int selectedIndex)
    throws AdminObjectException
  {
    TableAttributes tableAttrs = (TableAttributes) table.getCurrentAttributes();
    TableColumnsAttributes cols = tableAttrs.getTableColumnsAttr();
    OneTableColumnAttributes col = cols.getColumnAt(selectedIndex);
    if (col == null)
      throw new AdminObjectException("No column at " + selectedIndex);
    // Attributes passed in are filled but not attached to the table; only ones made here are set
    // as the table's.
    if (attrs == null)
    {
      attrs = new TableSpatialAttributes();
      cols.setSpatialAttrs(attrs);
    }
    attrs.setSpatialColumnName(col.getColumnName());
    // True only when the table's mode is 2.
    attrs.setSpatialColViewMode(table.getMode() == 2);

    EMConnection conn = table.getEMConnection();
    // The order matches the placeholders of all three queries: owner, table, column.
    String[] binds = { table.getSchemaName(), tableAttrs.getOrigObjName(), col.getColumnName() };
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = prepare(conn, SRID_SQL, binds);
      rs = stmt.executeQuery();
      boolean registered = rs.next();
      if (registered)
        attrs.setSRID(rs.getLong(1));
      // rs is cleared after closing so the finally block does not close the same result set a
      // second time.
      JDBCUtil.close(stmt, rs);
      rs = null;
      if (registered)
      {
        stmt = prepare(conn, DIMENSIONS_SQL, binds);
        rs = stmt.executeQuery();
        SpatialDimensionsList dims = new SpatialDimensionsList();
        while (rs.next())
        {
          // Dimensions are numbered from 1 in the order the rows arrive.
          int n = dims.getNoOfDimensions() + 1;
          dims.addDimension(new SpatialDimension(n, rs.getString(1), null, rs.getString(2), rs.getString(3)));
          // Tolerance is taken from the first dimension only; a null there leaves the tolerance as
          // it was.
          if (n == 1 && rs.getString(4) != null)
            attrs.setTolerance(rs.getString(4));
        }
        attrs.setSpatialDimensions(dims);
        JDBCUtil.close(stmt, rs);
        rs = null;

        TableSpatialCommandHandler tsch = TableSpatialCommandHandler.getInstance();
        // Geodetic is asked even for SRID 0, but a coordinate system is looked up only for a
        // positive SRID.
        attrs.setIsGeodetic(tsch.isGeodetic(attrs.getSRID(), conn));
        if (attrs.getSRID() > 0)
          attrs.setCoOrdinateSystem(tsch.getCoordinateSystem(attrs.getSRID(), conn));
      }

      stmt = prepare(conn, INDEX_SQL, binds);
      rs = stmt.executeQuery();
      // An empty result and a count of 0 both mean no index; the check runs even for an
      // unregistered column.
      attrs.setIndexExists(rs.next() && rs.getInt(1) > 0);
    }
    catch (SQLException e)
    {
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  private static PreparedStatement prepare(EMConnection conn, String sql, String[] binds) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(sql);
    // JDBC parameters are one-based, hence i + 1.
    for (int i = 0; i < binds.length; i++)
      stmt.setString(i + 1, binds[i]);
    return stmt;
  }
}
