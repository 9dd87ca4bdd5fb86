/*
 * Subclasses set up one instance per object type. A search page asks getBindings for the values of
 * the query's placeholders, passes them with the query to getRows, and wraps the rows it gets back
 * in a list data source. The item methods let a subclass draw a type 103 cell as several images or
 * texts; the base class draws no items. Only the SQL and the binding metadata can change after
 * construction, and getBindings reads the metadata at call time, so set it before the first
 * search.
 */
package oracle.sysman.emo.adm;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.List;
import java.util.Vector;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The search list of one type of database object: the query (its ? placeholders filled with the
 * search fields the binding metadata names), the list's columns with their type codes (0 text,
 * 1 number, 2 date, 100 the object's name, linked to its page, 103 a column drawn by the list's
 * own items) and the URL of the objects' pages. Columns named as number fields hold numbers the
 * list shows formatted; a subclass may draw a column as several items (images, text).
 */
public class DBObjectsMCWInfo
{
  private final String m_id;
  private String m_sql;
  private final String[] m_columnNames;
  private final int[] m_columnTypes;
  private final String m_url;
  private final int[] m_numberFieldIndexes;
  /**
   * Null until setSQLBindingMetadata is called; while null, getBindings uses its fixed
   * schema-then-name order.
   */
  private int[] m_sqlBindingMetadata;

  public DBObjectsMCWInfo(String id, String sql, String[] columnNames, int[] columnTypes, String url)
  {
    this(id, sql, columnNames, columnTypes, url, null);
  }

  /**
   * @param numberFieldIndexes the list columns holding numbers (shown formatted), or null
   */
  public DBObjectsMCWInfo(String id, String sql, String[] columnNames, int[] columnTypes, String url,
                          int[] numberFieldIndexes)
  {
    m_id = id;
    m_sql = sql;
    m_columnNames = columnNames;
    m_columnTypes = columnTypes;
    m_url = url;
    m_numberFieldIndexes = numberFieldIndexes;
  }

  public String getId()
  {
    return m_id;
  }

  public String getSQL()
  {
    return m_sql;
  }

  public void setSQL(String sql)
  {
    m_sql = sql;
  }

  public String[] getColumnNames()
  {
    return m_columnNames;
  }

  public int[] getColumnTypes()
  {
    return m_columnTypes;
  }

  public String getUrl()
  {
    return m_url;
  }

  /**
   * Which search field fills each ? of the query, in order: DBObjectDescriptors.DEFAULT_NAME_OFFSET
   * (0) the name, SCHEMA_NAME_OFFSET (1) the schema.
   */
  public void setSQLBindingMetadata(int[] metadata)
  {
    m_sqlBindingMetadata = metadata;
  }

  /**
   * The values of the query's placeholders for the search fields (index 0 the name, 1 the
   * schema): by the binding metadata, or without it the schema then the name and any further
   * placeholder matching everything.
   */
  public String[] getBindings(String name, String schema, int placeholders)
  {
    String[] fields = { name, schema };
    String[] bindings = new String[placeholders];
    // Example with no metadata, name EMP% and schema HR, for three placeholders: the fields are 1,
    // 0 and -1, which give {HR, EMP%, %}. With metadata {0, 0} and two placeholders, both get
    // EMP%.
    for (int i = 0; i < placeholders; i++)
    {
      int field;
      if (m_sqlBindingMetadata != null)
        field = (i < m_sqlBindingMetadata.length) ? m_sqlBindingMetadata[i] : -1;
      else
        field = (i == 0) ? 1 : ((i == 1) ? 0 : -1);
      bindings[i] = (field == 0 || field == 1) ? fields[field] : "%";
      // An unset search field also binds %, the same value as a placeholder no field maps to.
      if (bindings[i] == null)
        bindings[i] = "%";
    }
    return bindings;
  }

  /**
   * Runs the query with the bindings and returns its first length rows (all with length 0 or
   * less), each an Object[] of the list's column texts; the number fields formatted.
   */
  public List getRows(EMConnection emConnection, String sql, String[] bindings, int length) throws SQLException
  {
    Vector rows = new Vector();
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try
    {
      stmt = emConnection.prepareStatement(sql);
      for (int i = 0; bindings != null && i < bindings.length; i++)
        stmt.setString(i + 1, bindings[i]);
      rs = stmt.executeQuery();
      ResultSetMetaData md = rs.getMetaData();
      // Only the columns that both the result and the list define are read. List columns past the
      // result's count stay null in every row, and extra result columns are ignored.
      int cols = Math.min(md.getColumnCount(), m_columnNames.length);
      // Formatting follows the JVM's default locale and rounds to at most two decimals: 1234.567
      // shows as 1,234.57 in an English locale.
      NumberFormat nf = NumberFormat.getNumberInstance();
      nf.setMaximumFractionDigits(2);
      // With length 3, rs.next() is still called a fourth time before the size check ends the
      // loop, so one extra row may be fetched but it is never added.
      while (rs.next() && (length <= 0 || rows.size() < length))
      {
        Object[] row = new Object[m_columnNames.length];
        for (int c = 0; c < cols; c++)
        {
          if (isNumberField(c))
          {
            // Read as BigDecimal so large or fractional numbers keep their value until formatting;
            // SQL NULL stays null.
            BigDecimal n = rs.getBigDecimal(c + 1);
            row[c] = (n == null) ? null : nf.format(n);
          }
          else
            row[c] = rs.getString(c + 1);
        }
        rows.addElement(row);
      }
    }
    finally
    {
      // Closes the statement and result set whether the query succeeded or threw; an exception
      // still reaches the caller.
      JDBCUtil.close(stmt, rs);
    }
    return rows;
  }

  private boolean isNumberField(int column)
  {
    // Linear scan of the configured indexes; a null array means there are no number fields.
    for (int i = 0; m_numberFieldIndexes != null && i < m_numberFieldIndexes.length; i++)
      if (m_numberFieldIndexes[i] == column)
        return true;
    return false;
  }

  /** The number of a number field's text (as getRows formats it); 0 when it is none. */
  protected Number parseNumber(String text)
  {
    // Reverses the formatting of getRows with a new default-locale format, so 1,234.57 parses back
    // to 1234.57. Text that does not start with a number gives 0.
    if (text == null)
      return new Integer(0);
    try
    {
      return NumberFormat.getNumberInstance().parse(text.trim());
    }
    catch (ParseException e)
    {
      return new Integer(0);
    }
  }

  /** The number of items a column of type 103 is drawn with; -1 for a plain column. */
  public int getItemCount(int colIndex)
  {
    // Subclasses with type 103 columns override this together with the item getters below.
    return -1;
  }

  /** The space between a column's items. */
  public int getItemSpacing(int colIndex)
  {
    return 0;
  }

  /** The type code of an item of a column. */
  public int getItemType(int colIndex, int imgIndex)
  {
    return 0;
  }

  /** The data an item of a cell shows; none by default. */
  public Object getDataAt(int rowIndex, int colIndex, int imgIndex, PageInfo pageInfo)
  {
    return null;
  }

  /** The image an item of a cell shows; none by default. */
  public String getImageAt(int rowIndex, int colIndex, int imgIndex, PageInfo pageInfo)
  {
    return null;
  }

  public String getImageWidthAt(int rowIndex, int colIndex, int imgIndex, PageInfo pageInfo)
  {
    return null;
  }

  public String getImageHeightAt(int rowIndex, int colIndex, int imgIndex, PageInfo pageInfo)
  {
    return null;
  }
}
