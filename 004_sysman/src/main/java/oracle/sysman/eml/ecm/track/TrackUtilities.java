/*
 * Wraps the JDBC calls against the repository so that a page passes only a statement, type codes
 * and values. Both execute methods go through bind, read and sqlType, which turn a type code into
 * a setter, a getter or a java.sql.Types value and reject any other code with a
 * RepositoryOperationException. Every statement and result set is closed in a finally block, even
 * when binding or reading throws. Only the prepared-statement path checks for a stale snapshot,
 * using a second query after the first statement has been closed.
 */
package oracle.sysman.eml.ecm.track;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;

import oracle.jdbc.OracleConnection;
import oracle.sql.RAW;
import oracle.sysman.eml.ecm.resources.TrackResourceBundle;
import oracle.sysman.eml.ecm.ui.EcmUIUtil;

/**
 * Runs the repository statements of the configuration pages. Values to bind and columns to read
 * are described by type codes: 1 a string, 4 a timestamp, 5 a RAW.
 */
public class TrackUtilities
{
  public static final int TYPE_STRING    = 1;
  public static final int TYPE_TIMESTAMP = 4;
  public static final int TYPE_RAW       = 5;

  /**
   * The GUID is bound as a hex string and turned into RAW by the database before it is compared.
   */
  private static final String SNAPSHOT_EXISTS_STMT =
    " SELECT COUNT(*) FROM MGMT_ECM_SNAPSHOT WHERE snapshot_guid = HEXTORAW(?) ";

  /**
   * Runs stmt once for each row of params (an Object[] of values, bound by bindTypes to
   * placeholders 1, 2, ...). A query's rows come back as Object[]s read by resultTypes; an update
   * (isUpdate) returns null. When nothing came back or was updated, the snapshot is looked up:
   * if it is gone from the repository, SnapshotStaleException is thrown. resultSizes are the
   * longest values the columns hold; plain JDBC reads whole values, so they need no handling.
   */
  public static ArrayList executePreparedStatementWithStaleSnapshotCheck(
    OracleConnection conn, String stmt, int[] bindTypes, ArrayList params,
    int[] resultTypes, int[] resultSizes, boolean isUpdate, String snapshotGUID)
    throws SQLException, RepositoryOperationException, SnapshotStaleException
  {
    // An update collects no rows, so the method returns null for it even when rows changed, and
    // callers of an update must not read the result.
    ArrayList rows = isUpdate ? null : new ArrayList();
    int updated = 0;
    PreparedStatement ps = conn.prepareStatement(stmt);
    try
    {
      // One prepared statement is rebound for each row of params, and each row binds as many
      // placeholders as it has values. An empty params list runs nothing and goes straight to the
      // stale check.
      for (int r = 0; r < params.size(); r++)
      {
        Object[] values = (Object[]) params.get(r);
        for (int i = 0; i < values.length; i++)
        {
          bind(ps, i + 1, bindTypes[i], values[i]);
        }
        if (isUpdate)
        {
          updated += ps.executeUpdate();
          continue;
        }
        // The rows of every params row collect in one list, in the order the params rows were run.
        ResultSet rs = ps.executeQuery();
        try
        {
          while (rs.next())
          {
            Object[] row = new Object[resultTypes.length];
            for (int c = 0; c < resultTypes.length; c++)
            {
              row[c] = read(rs, c + 1, resultTypes[c]);
            }
            rows.add(row);
          }
        }
        finally
        {
          rs.close();
        }
      }
    }
    finally
    {
      ps.close();
    }

    // Only an empty outcome costs the extra query. For example, two params rows that return no
    // rows, with a GUID whose count is 0, throw SnapshotStaleException. If the count is 1, the
    // empty list comes back instead.
    if ((isUpdate ? updated : rows.size()) == 0 && !snapshotExists(conn, snapshotGUID))
    {
      throw new SnapshotStaleException(EcmUIUtil.getResourceString(null,
        TrackResourceBundle.class.getName(), "STALE_SNAPSHOT", new Object[] {snapshotGUID}));
    }
    return rows;
  }

  /**
   * Runs a callable statement: the values go to the placeholders inPositions by inTypes, the
   * placeholders outPositions are registered by outTypes, and their values come back in that
   * order.
   */
  public static Object[] executeCallableStatement(OracleConnection conn, String stmt,
    int[] inTypes, Object[] inValues, int[] inPositions, int[] outTypes, int[] outPositions)
    throws SQLException, RepositoryOperationException
  {
    CallableStatement cs = conn.prepareCall(stmt);
    try
    {
      // Out parameters are registered before anything runs, so an unknown out type code throws
      // from sqlType before the call executes. As a result, the default branch below only ever
      // meets TYPE_RAW.
      for (int i = 0; i < outPositions.length; i++)
      {
        cs.registerOutParameter(outPositions[i], sqlType(outTypes[i]));
      }
      for (int i = 0; i < inPositions.length; i++)
      {
        bind(cs, inPositions[i], inTypes[i], inValues[i]);
      }
      cs.execute();

      Object[] outs = new Object[outPositions.length];
      for (int i = 0; i < outPositions.length; i++)
      {
        // outs follows the order of outPositions, not placeholder order: outPositions {3, 1} puts
        // placeholder 3's value at index 0.
        switch (outTypes[i])
        {
          case TYPE_STRING:    outs[i] = cs.getString(outPositions[i]); break;
          case TYPE_TIMESTAMP: outs[i] = cs.getTimestamp(outPositions[i]); break;
          default:
            byte[] bytes = cs.getBytes(outPositions[i]);
            outs[i] = (bytes == null) ? null : new RAW(bytes);
        }
      }
      return outs;
    }
    finally
    {
      cs.close();
    }
  }

  /**
   * The RAW for a hex string, converted by the repository, so a malformed value fails there.
   */
  public static RAW convertHexToRaw(OracleConnection conn, String hex) throws SQLException
  {
    PreparedStatement ps = conn.prepareStatement("SELECT HEXTORAW(?) FROM DUAL");
    try
    {
      ps.setString(1, hex);
      ResultSet rs = ps.executeQuery();
      try
      {
        // HEXTORAW of one bound value over DUAL yields exactly one row, so the result of next is
        // not checked. A null hex comes back as null.
        rs.next();
        byte[] bytes = rs.getBytes(1);
        return (bytes == null) ? null : new RAW(bytes);
      }
      finally
      {
        rs.close();
      }
    }
    finally
    {
      ps.close();
    }
  }

  private static boolean snapshotExists(OracleConnection conn, String snapshotGUID) throws SQLException
  {
    PreparedStatement ps = conn.prepareStatement(SNAPSHOT_EXISTS_STMT);
    try
    {
      ps.setString(1, snapshotGUID);
      ResultSet rs = ps.executeQuery();
      try
      {
        // COUNT(*) always yields one row; the next guard only keeps an empty result from reading a
        // column.
        return rs.next() && rs.getInt(1) > 0;
      }
      finally
      {
        rs.close();
      }
    }
    finally
    {
      ps.close();
    }
  }

  private static int sqlType(int type) throws RepositoryOperationException
  {
    switch (type)
    {
      case TYPE_STRING:    return Types.VARCHAR;
      case TYPE_TIMESTAMP: return Types.TIMESTAMP;
      case TYPE_RAW:       return Types.VARBINARY;
      default:
        throw unknownType(type);
    }
  }

  /**
   * The exception has no bundle or key, so its localized message is this plain text.
   */
  private static RepositoryOperationException unknownType(int type)
  {
    return new RepositoryOperationException("Internal Error: unknown value type " + type, null, null, null, null);
  }

  private static void bind(PreparedStatement ps, int pos, int type, Object value)
    throws SQLException, RepositoryOperationException
  {
    // The type code is checked before the null test, so a null value with an unknown code still
    // throws instead of being bound. A null with TYPE_RAW binds as a VARBINARY null.
    int sqlType = sqlType(type);
    if (value == null)
      ps.setNull(pos, sqlType);
    else if (type == TYPE_STRING)
      ps.setString(pos, (String) value);
    else if (type == TYPE_TIMESTAMP)
      ps.setTimestamp(pos, (Timestamp) value);
    else
      ps.setBytes(pos, ((RAW) value).getBytes());
  }

  private static Object read(ResultSet rs, int col, int type)
    throws SQLException, RepositoryOperationException
  {
    switch (type)
    {
      case TYPE_STRING:    return rs.getString(col);
      case TYPE_TIMESTAMP: return rs.getTimestamp(col);
      // Unlike the callable path, an unknown column type fails here, on the first row read.
      case TYPE_RAW:
        byte[] bytes = rs.getBytes(col);
        return (bytes == null) ? null : new RAW(bytes);
      default:
        throw unknownType(type);
    }
  }
}
