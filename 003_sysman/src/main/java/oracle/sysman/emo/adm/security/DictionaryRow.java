/*
 * Reads one dictionary row into a Hashtable that maps upper-case column names to text values, and
 * turns a name into a double-quoted identifier. read prepares the statement, binds the name to its
 * only parameter, takes the first row, and closes the statement and result set whatever happens. A
 * missing connection, a missing row and any SQLException all surface as AdminObjectException.
 */
package oracle.sysman.emo.adm.security;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The values of one row of a dictionary view (column name to text) that a security or storage object reads
 * about itself; an object missing from the view is an error.
 */
public class DictionaryRow
{
  /**
   * Private, so the class is used only through its static methods.
   */
  private DictionaryRow()
  {
  }

  /** The first row of the query (its one bind the name), column names in upper case. */
  public static Hashtable read(EMConnection conn, String sql, String name) throws AdminObjectException
  {
    if (conn == null)
      throw new AdminObjectException("No connection to the database.");
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(sql);
      stmt.setString(1, name);
      rs = stmt.executeQuery();
      // Only the first row is read; any later rows are ignored.
      if (!rs.next())
        throw new AdminObjectException(name + " does not exist.");
      Hashtable row = new Hashtable();
      ResultSetMetaData md = rs.getMetaData();
      for (int i = 1; i <= md.getColumnCount(); i++)
      {
        String value = rs.getString(i);
        // Null values are left out, so a missing key can mean SQL NULL as well as an absent
        // column.
        if (value != null)
          row.put(md.getColumnName(i).toUpperCase(), value);
      }
      return row;
    }
    catch (SQLException e)
    {
      // The SQLException stays attached as the cause.
      throw new AdminObjectException(e.getMessage(), e);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  /** A name as a quoted identifier of a statement (a double quote or NUL cannot be in it). */
  public static String quote(String name)
  {
    StringBuffer sb = new StringBuffer("\"");
    // A null name gives two quote characters and nothing between them. Each double quote and NUL
    // is dropped, so a"b becomes "ab".
    for (int i = 0; name != null && i < name.length(); i++)
      if (name.charAt(i) != '"' && name.charAt(i) != '\0')
        sb.append(name.charAt(i));
    return sb.append('"').toString();
  }
}
