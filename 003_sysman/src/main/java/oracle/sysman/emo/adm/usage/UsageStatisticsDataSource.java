/*
 * Loads the feature usage rows once, in the constructor, into UsageStatisticsAttributes objects
 * and then serves them as a two-dimensional table. Counts and cells come from the attributes, and
 * headings come from the UsageStatisticsMsg bundle in the locale set at construction. Sorting
 * reorders the stored rows in place with the column's comparator and remembers the column and
 * direction for getColumnSortingStatus.
 */
package oracle.sysman.emo.adm.usage;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.rsc.schm.UsageStatisticsMsg;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.emo.adm.instance.rsrcutil.BaseComparator;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The database features' usage statistics as the dictionary records them, one row
 * (UsageStatisticsAttributes) a feature and version, with the required attributes (name to
 * version) as the table's columns; sorted on any column through the attributes' comparators.
 */
public class UsageStatisticsDataSource extends AbstractTwoDDataSource
{
  /**
   * The format is already quoted, so it drops straight into each to_char call.
   */
  private static final String DATE_FORMAT = "'YYYY-MM-DD HH24:MI:SS'";

  /**
   * The statistics of the features whose name matches the pattern; the next sample is due the
   * sample interval (in seconds) after the last one.
   */
  private static final String SQL =
    "SELECT name, currently_used, detected_usages, total_samples,"
    + " to_char(first_usage_date, " + DATE_FORMAT + "), to_char(last_usage_date, " + DATE_FORMAT + "),"
    + " version, aux_count, feature_info, to_char(last_sample_date, " + DATE_FORMAT + "),"
    + " to_char(last_sample_date + sample_interval / 86400, " + DATE_FORMAT + "), last_sample_period, description"
    + " FROM sys.dba_feature_usage_statistics WHERE upper(name) LIKE ? ORDER BY name, version";

  /**
   * Bundle keys of the headings, in column order.
   */
  private static final String[] COLUMN_KEYS =
  {
    "NAME", "CURRENTLY_USED", "DETECTED_USAGES", "TOTAL_SAMPLES", "FIRST_USAGE_DATE", "LAST_USAGE_DATE", "VERSION"
  };

  private final Vector m_rows = new Vector();
  /**
   * -1 means no column has been sorted yet.
   */
  private int m_sortedColumn = -1;
  private boolean m_ascending = true;

  /**
   * Reads the statistics of the features whose name matches the pattern (SQL LIKE, any case;
   * empty or null for all of them).
   */
  public UsageStatisticsDataSource(EMConnection conn, String namePattern, Locale locale) throws SQLException
  {
    setLocale(locale);
    // The pattern is trimmed and upper-cased to match upper(name). The caller supplies any
    // wildcards, so "olap" matches only a feature named olap in any case, while a blank pattern
    // becomes % and matches all.
    String pattern = (namePattern == null || namePattern.trim().length() == 0) ? "%" : namePattern.trim().toUpperCase();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = conn.prepareStatement(SQL);
      stmt.setString(1, pattern);
      rs = stmt.executeQuery();
      while (rs.next())
      {
        UsageStatisticsAttributes row = new UsageStatisticsAttributes();
        // Text columns pass through text(), so null becomes an empty string and later equals calls
        // on name and version never meet null.
        row.name = text(rs.getString(1));
        row.currently_used = text(rs.getString(2));
        // A null count reads as 0 through getLong.
        row.detected_usages = rs.getLong(3);
        row.total_samples = rs.getLong(4);
        row.first_usage_date = text(rs.getString(5));
        row.last_usage_date = text(rs.getString(6));
        row.version = text(rs.getString(7));
        // aux_count and feature_info are kept as returned, so either may be null.
        row.aux_count = rs.getString(8);
        row.feature_info = rs.getClob(9);
        row.last_sample_date = text(rs.getString(10));
        row.next_sample_date = text(rs.getString(11));
        row.last_sample_period = text(rs.getString(12));
        row.description = text(rs.getString(13));
        m_rows.addElement(row);
      }
    }
    finally
    {
      JDBCUtil.close(stmt, rs);
    }
  }

  private static String text(String s)
  {
    return (s == null) ? "" : s;
  }

  public int getColumnCount()
  {
    return UsageStatisticsAttributes.NUM_COLUMNS;
  }

  public int getRowCount()
  {
    return m_rows.size();
  }

  public String[] getColumnNames()
  {
    // The bundle is looked up on each call, so the headings follow the locale set in the
    // constructor.
    ResourceBundle rb = ResourceBundle.getBundle(UsageStatisticsMsg.class.getName(), getLocale());
    String[] names = new String[COLUMN_KEYS.length];
    for (int i = 0; i < names.length; i++)
      names[i] = rb.getString(COLUMN_KEYS[i]);
    return names;
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return getRow(rowIndex).getColumnObject(columnIndex);
  }

  public UsageStatisticsAttributes getRow(int rowIndex)
  {
    return (UsageStatisticsAttributes) m_rows.elementAt(rowIndex);
  }

  /** The statistics of the feature of the name and version (the first version when null); null when not listed. */
  public UsageStatisticsAttributes getFeature(String name, String version)
  {
    for (int i = 0; i < m_rows.size(); i++)
    {
      UsageStatisticsAttributes row = getRow(i);
      // Returns the first match in the rows' current order: name then version as read, or whatever
      // order the last sort left. With a null version the first row of that name wins.
      if (row.name.equals(name) && (version == null || row.version.equals(version)))
        return row;
    }
    return null;
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    // Returns 1 for any column other than the sorted one, 2 when it is sorted ascending and 3 when
    // descending.
    if (columnIndex != m_sortedColumn)
      return 1;
    return m_ascending ? 2 : 3;
  }

  /** Sorts the rows on the column (any attribute index) with the attributes' comparator. */
  public void sort(int columnIndex, boolean ascending)
  {
    // Collections.sort is stable, so rows that are equal on the column keep their previous
    // relative order.
    BaseComparator comparator = UsageStatisticsAttributes.getColumnComparator(columnIndex);
    comparator.setAscending(ascending);
    Collections.sort(m_rows, comparator);
    m_sortedColumn = columnIndex;
    m_ascending = ascending;
  }
}
