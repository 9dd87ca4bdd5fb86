/*
 * Feeds the console's sortable tables. The constructor turns column keys into headers, subclasses
 * fill m_rows and supply a view through newTableUI, and getDataAt reads cells from String arrays.
 * getSelectedElements maps a posted row offset to an absolute row using the view's first visible
 * row, so the view is made once and kept.
 */
package oracle.sysman.db.ob;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.rec.ftb.SortableDataSource;

/**
 * Base of the backup service tables: the column headers from the bundle, the rows (each an array
 * of the column values, unless a subclass keeps its rows otherwise), the table view the page
 * shows, and the row the page posts as selected.
 */
public abstract class ObTableDS extends SortableDataSource
{
  protected String[] m_columnNames;
  protected ArrayList m_rows;
  protected HttpServletRequest m_request;
  protected ResourceBundle m_bundle;
  /**
   * Starts at 0, so the first row counts as selected until a posted one is recorded. A posted row
   * past the end leaves it unchanged.
   */
  protected int m_selectedIndex = 0;
  private SimpleTableUIDataSource m_tableUI;

  /** The column headers are the bundle's texts of the keys, in column order. */
  protected ObTableDS(ResourceBundle bundle, HttpServletRequest req, String[] columnKeys)
  {
    m_bundle = bundle;
    m_request = req;
    m_columnNames = new String[columnKeys.length];
    for (int i = 0; i < columnKeys.length; i++)
      m_columnNames[i] = m_bundle.getString(columnKeys[i]);
  }

  /** A new table view over this table. */
  protected abstract SimpleTableUIDataSource newTableUI();

  /** The table view, made on first use and then kept, so its first visible row stays. */
  protected SimpleTableUIDataSource getTableUI()
  {
    if (m_tableUI == null)
      m_tableUI = newTableUI();
    return m_tableUI;
  }

  public String[] getColumnNames()
  {
    return m_columnNames;
  }

  public int getColumnCount()
  {
    return m_columnNames.length;
  }

  public int getColumnType(int columnIndex)
  {
    return 0;
  }

  public int getRowCount()
  {
    return (m_rows == null) ? 0 : m_rows.size();
  }

  public ArrayList getAllItems()
  {
    return m_rows;
  }

  /** Each row is an array of the column values. */
  public Object getDataAt(int rowIndex, int columnIndex)
  {
    // Assumes String[] rows, so a subclass that stores rows differently must override this.
    return ((String[]) m_rows.get(rowIndex))[columnIndex];
  }

  /**
   * The row posted as selected ("source:selected", an offset from the first visible row) gives
   * the first column's value, and becomes the selected index; "" when none.
   */
  public String getSelectedElements(PageInfo pageInfo, String source)
  {
    int firstVisibleRow = getTableUI().getIndexOfFirstVisibleRow();
    String results = "";
    HttpServletRequest request = pageInfo.getServletRequest();
    Enumeration parameterNames = request.getParameterNames();
    while (parameterNames.hasMoreElements())
    {
      String name = (String) parameterNames.nextElement();
      StringTokenizer tokenizer = new StringTokenizer(name, ":");
      // A parameter named 'ms:selected' with value '2', while row 10 is first visible, selects row
      // 12. Names with another source or another second part are skipped. If several match, the
      // last one enumerated wins.
      if (source.equals(tokenizer.nextToken()) && tokenizer.hasMoreTokens()
          && "selected".equals(tokenizer.nextToken()))
      {
        // Integer.parseInt throws NumberFormatException when the posted value is not a number.
        int idx = Integer.parseInt(request.getParameter(name)) + firstVisibleRow;
        if (idx < getRowCount())
        {
          m_selectedIndex = idx;
          results = (String) getDataAt(idx, 0);
        }
      }
    }
    return results;
  }
}
