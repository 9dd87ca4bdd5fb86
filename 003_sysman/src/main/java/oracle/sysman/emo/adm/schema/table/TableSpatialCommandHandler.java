/*
 * Looks up spatial reference data in the MDSYS schema over a connection the caller supplies and
 * keeps open. It answers whether an SRID is geodetic, gives the coordinate-system name of an SRID,
 * and returns a searchable list of SRID and name pairs. Each method prepares its own statement,
 * binds the SRID or search pattern and reads the result. It then closes the statement and result
 * set in a finally block. The first two methods wrap SQL errors in AdminObjectException, while the
 * search swallows them.
 */
package oracle.sysman.emo.adm.schema.table;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class TableSpatialCommandHandler extends DBObjectCommandHandler
{
  private Category cat = Category.getInstance("oracle.sysman.emo.adm.schema.table");

  /**
   * Hands out a new handler on each call; the instance holds only a logger, so nothing is shared
   * between callers.
   */
  public static TableSpatialCommandHandler getInstance()
  {
    return new TableSpatialCommandHandler();
  }

  private TableSpatialCommandHandler()
  {
  }

  /**
   * Counts the rows for the SRID in MDSYS.GEODETIC_SRIDS and returns true for any count above
   * zero; if no row comes back, the result stays false.
   */
  public boolean isGeodetic(long srid,EMConnection con) throws AdminObjectException
  {
    boolean isGeodetic = false;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    String sql    = "SELECT COUNT(*) ENTRIES FROM MDSYS.GEODETIC_SRIDS WHERE SRID = ?";
    try
    {
      stmt = con.prepareStatement(sql);
      stmt.setLong(1, srid);
      rs = stmt.executeQuery();
      if (rs.next())
      {
        int count = rs.getInt("ENTRIES");
        if (count > 0)
        {
          isGeodetic = true;
        }
      }
    }
    catch(SQLException exp)
    {
      throw new AdminObjectException(exp.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }

    return isGeodetic;
  }

  public String getCoordinateSystem(long srid,EMConnection con) throws AdminObjectException
  {
    // A single space is returned when no CS_SRS row has the SRID, so an unknown SRID still yields
    // a non-null value.
    String coOrdinateSystem = " ";
    PreparedStatement stmt = null;
    ResultSet rs = null;

    String sql  = "SELECT CS_NAME FROM MDSYS.CS_SRS WHERE SRID = ?";
    try
    {
      stmt = con.prepareStatement(sql);
      stmt.setLong(1,srid);
      rs = stmt.executeQuery();
      if(rs.next())
      {
        coOrdinateSystem = rs.getString("CS_NAME");
      }
    }
    catch(SQLException exp)
    {
      throw new AdminObjectException(exp.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }

    return coOrdinateSystem;
  }

  /**
   * A null or blank key selects every row. Otherwise the trimmed key is converted by
   * SearchKeyUtils and bound to both placeholders, so a row matches when the pattern fits either
   * its upper-cased name or its SRID compared with LIKE. Each row becomes one
   * SpatialReferenceData, and SQL errors are neither logged nor rethrown.
   */
  public List getSridCoos(EMConnection conn,String csKey)
  {
    //Search is based on Coordinate System Name or SRID
    List sridCoos  = new ArrayList();
    PreparedStatement stmt = null;
    ResultSet rs = null;

    String sql  = "SELECT SRID, CS_NAME FROM MDSYS.CS_SRS " +
                  " WHERE UPPER(CS_NAME) LIKE ? OR SRID LIKE ?";
    boolean allCS = false;

    if((csKey == null) || (csKey.trim().length() == 0))
    {
      allCS = true;
      sql = "SELECT SRID, CS_NAME FROM MDSYS.CS_SRS";
    }
    else
    {
      csKey = csKey.trim();
    }

    try
    {
      stmt = conn.prepareStatement(sql);
      if(!allCS)
      {
        stmt.setString(1,SearchKeyUtils.convertSearchKey(csKey));
        stmt.setString(2,SearchKeyUtils.convertSearchKey(csKey));
      }

      rs = stmt.executeQuery();

      //Rows are unique, so no contains check is needed
      int count = 0;
      while(rs.next())
      {
        int srid = rs.getInt("SRID");
        String csName = rs.getString("CS_NAME");
        sridCoos.add(new SpatialReferenceData(srid,csName));
      }
    }
    catch(SQLException exp)
    {
      //Rows read so far are returned on error
      return sridCoos;
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return sridCoos;

  }
  /**
   * Supplies no delete statement; it returns null.
   */
  protected String getDeleteSQL(AdminObjectContext context) throws DBObjectCommandException
  {
    return null;
  }

}
