/*
 * Loads the instance's recovery settings into a RecoveryAttributes and converts byte sizes for
 * display. initialize first builds the ten destination entries from their parameters.
 * readDestStatus then adds each entry's status, matched by dest_id. Next come the remaining
 * parameters, with the recovery area size split into a display value and a unit index. Log mode,
 * flashback and area usage come last, read through row, which leaves nulls when a view returns no
 * row. Any SQLException is wrapped in an AdminObjectException. toBytes reverses adjustValueByUnit
 * up to rounding, so a value and unit taken from the page can be turned back into bytes.
 */
package oracle.sysman.emo.adm.instance.recovery;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Reads the recovery settings of the instance: the parameters (v$parameter), the archive-log
 * mode and flashback (v$database), the destinations' status (v$archive_dest) and the use of the
 * recovery area (v$recovery_file_dest). Also sizes in bytes shown in the largest fitting unit.
 */
public class RecoveryInitializer extends EMObjectInitializer
{
  /** The units of a size, by index: bytes, kilobytes ... terabytes. */
  public static final String[] unitsB = { "B", "KB", "MB", "GB", "TB" };

  /** The archive-log destinations an instance has. */
  public static final int MAX_LOG_ARCHIVE_DESTS = 10;

  /**
   * Created lazily on the first getInstance call; the private constructor leaves getInstance as
   * the only way to get one.
   */
  private static RecoveryInitializer s_instance;

  public static RecoveryInitializer getInstance()
  {
    if (s_instance == null)
      s_instance = new RecoveryInitializer();
    return s_instance;
  }

  private RecoveryInitializer()
  {
  }

  /** The largest unit (index of unitsB) in which the size is at least 1; bytes for 0. */
  public static short adjustUnitMax(long bytes)
  {
    short unit = 0;
    // The unit rises while the size reaches the next unit's threshold, 2^(10*(unit+1)). For
    // example, 2684354560 bytes passes 1024, 2^20 and 2^30 but not 2^40, so the result is 3 (GB).
    // The bound keeps anything of a terabyte or more at TB, and a negative size stays at 0 (B).
    while (unit < unitsB.length - 1 && bytes >= (1L << (10 * (unit + 1))))
      unit++;
    return unit;
  }

  /** The size in bytes in the unit (index of unitsB). */
  public static double adjustValueByUnit(long bytes, short unit)
  {
    // The cast to double keeps the fraction: 2684354560 at unit 3 is divided by 2^30, giving 2.5.
    return bytes / (double) (1L << (10 * unit));
  }

  /** The size in bytes of the value in the unit (index of unitsB). */
  public static long toBytes(double value, short unit)
  {
    // Rounds to the nearest whole byte: 2.5 at unit 3 gives 2684354560.
    return Math.round(value * (1L << (10 * unit)));
  }

  /** The size in its largest fitting unit, as "2.5 GB". */
  public static String format(long bytes)
  {
    short unit = adjustUnitMax(bytes);
    // The pattern prints at most two decimals and drops trailing zeros, so 1024 bytes gives "1 KB"
    // and 0 gives "0 B".
    return new DecimalFormat("##########.##").format(adjustValueByUnit(bytes, unit)) + " " + unitsB[unit];
  }

  public void initialize(Attributes attributes, EMConnection conn) throws AdminObjectException
  {
    RecoveryAttributes rec = (RecoveryAttributes) attributes;
    try
    {
      // The array is rebuilt on every call. Index i holds destination i+1, which readDestStatus
      // relies on.
      rec.logArchiveDests = new LogArchiveDestStruct[MAX_LOG_ARCHIVE_DESTS];
      for (int i = 0; i < MAX_LOG_ARCHIVE_DESTS; i++)
      {
        rec.logArchiveDests[i] = new LogArchiveDestStruct(i + 1);
        // A parameter the connection does not return is stored as "", never as null.
        rec.logArchiveDests[i].value = nvl(conn.getDatabaseParameter(rec.logArchiveDests[i].getParameterName()));
      }
      // Must run after the array is filled, because it writes the status into the existing entries
      // by index.
      readDestStatus(conn, rec);
      rec.logArchiveFormat = nvl(conn.getDatabaseParameter("log_archive_format"));
      rec.dbRecoveryFileDest = nvl(conn.getDatabaseParameter("db_recovery_file_dest"));
      // A missing or unparsable size becomes 0, which is shown as "0" with unit B. The value is
      // formatted with the same pattern as format.
      long size = parseLong(conn.getDatabaseParameter("db_recovery_file_dest_size"));
      rec.dbRecoveryFileDestSizeUnit = adjustUnitMax(size);
      rec.dbRecoveryFileDestSize = new DecimalFormat("##########.##").format(adjustValueByUnit(size, rec.dbRecoveryFileDestSizeUnit));
      rec.desiredMTTR = nvl(conn.getDatabaseParameter("fast_start_mttr_target"));
      rec.retentionTime = nvl(conn.getDatabaseParameter("db_flashback_retention_target"));

      // row returns nulls when v$database has no row, and comparing the literal against null gives
      // false rather than throwing.
      String[] db = row(conn, "SELECT log_mode, flashback_on FROM v$database", 2);
      rec.archiveLogMode = "ARCHIVELOG".equals(db[0]);
      rec.flashbackOn = "YES".equals(db[1]);
      // With no row, all three usage figures become 0 through parseLong(null).
      String[] area = row(conn, "SELECT space_limit, space_used, space_reclaimable FROM v$recovery_file_dest", 3);
      rec.spaceLimit = parseLong(area[0]);
      rec.spaceUsed = parseLong(area[1]);
      rec.spaceReclaimable = parseLong(area[2]);
    }
    catch (SQLException e)
    {
      throw new AdminObjectException("Failed to read the recovery settings: " + e.getMessage(), e);
    }
  }

  private static void readDestStatus(EMConnection conn, RecoveryAttributes rec) throws SQLException
  {
    // Rows whose dest_id falls outside 1 to the array's length are skipped, so extra destinations
    // cannot index past the array.
    PreparedStatement stmt = conn.prepareStatement("SELECT dest_id, status FROM v$archive_dest");
    ResultSet rs = null;
    try
    {
      rs = stmt.executeQuery();
      while (rs.next())
      {
        int id = rs.getInt(1);
        if (id >= 1 && id <= rec.logArchiveDests.length)
          rec.logArchiveDests[id - 1].status = nvl(rs.getString(2));
      }
    }
    finally
    {
      // Runs in finally, so the statement and result set are closed even when the query throws.
      JDBCUtil.close(stmt, rs);
    }
  }

  /** The columns of the query's first row; nulls when it has none. */
  private static String[] row(EMConnection conn, String sql, int columns) throws SQLException
  {
    // Sized before the query so the caller can index every column even when no row came back.
    String[] values = new String[columns];
    PreparedStatement stmt = conn.prepareStatement(sql);
    ResultSet rs = null;
    try
    {
      rs = stmt.executeQuery();
      if (rs.next())
        for (int i = 0; i < columns; i++)
          values[i] = rs.getString(i + 1);
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
    return values;
  }

  private static long parseLong(String text)
  {
    try
    {
      // BigDecimal accepts decimal and exponent text such as "1.5E3", which gives 1500; longValue
      // drops any fraction. Null, empty or non-numeric text gives 0.
      return (text == null) ? 0 : new java.math.BigDecimal(text.trim()).longValue();
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  private static String nvl(String s)
  {
    return (s == null) ? "" : s;
  }
}
