/*
 * Presents an InitParametersTwoDDataSource to the page in a sortable order. Row positions index
 * sortingList, and each entry is the row object itself, so reads and edits go through the data
 * source's row-object methods and reach the right parameter whatever the order. sort reorders only
 * sortingList and records each column's state. The getUINodeFor methods build the input fields for
 * the editable cells.
 */
package oracle.sysman.emo.adm.instance.initparam;

import java.util.Collections;
import java.util.Vector;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

/**
 * The view of a table of initialization parameters: the rows in the order the page shows them
 * (sortingList), the editable cells as input fields (a text field, a TRUE/FALSE choice or a
 * choice of the parameter's valid values), and the help icon and links of the rows.
 */
public class InitParametersUIDataSource extends SimpleTableUIDataSource
{
  /** The icon of a parameter's help link. */
  public static final String HELP_ICON = "/em/images/help.gif";

  protected InitParametersTwoDDataSource ds;
  /** The parameters (OneInitParameterAttribute) in the order the page shows them. */
  protected Vector sortingList;
  protected String m_dbVersion;
  /**
   * Per-column sort state: 1 means not sorted, 2 ascending, 3 descending. Only the column last
   * sorted holds 2 or 3.
   */
  private int[] m_sortingStatus;

  public InitParametersUIDataSource(InitParametersTwoDDataSource dataSource)
  {
    super(dataSource);
    ds = dataSource;
    // A copy of the data source's rows, so sorting never reorders the source.
    sortingList = new Vector(dataSource.getRows());
    m_sortingStatus = new int[dataSource.getColumnCount()];
    for (int i = 0; i < m_sortingStatus.length; i++)
      m_sortingStatus[i] = 1;
  }

  public void setDBVersion(String version)
  {
    m_dbVersion = version;
  }

  public int getRowCount()
  {
    return sortingList.size();
  }

  public Object getDataAt(int rowIndex, int columnIndex)
  {
    return ds.getRowDataAt(sortingList.get(rowIndex), columnIndex);
  }

  public boolean isReadOnly(int rowIndex, int columnIndex)
  {
    return ds.isRowReadOnlyAt(sortingList.get(rowIndex), columnIndex);
  }

  /** Sets the cell of the row as shown, when it can be edited; returns whether it was set. */
  public boolean setValueAt(int rowIndex, int columnIndex, String value)
  {
    // The bounds check comes first because isReadOnly would fail on a row index outside
    // sortingList.
    if (rowIndex < 0 || rowIndex >= sortingList.size() || isReadOnly(rowIndex, columnIndex))
      return false;
    ds.setRowDataAt(sortingList.get(rowIndex), columnIndex, value);
    return true;
  }

  public int getColumnSortingStatus(int columnIndex)
  {
    return m_sortingStatus[columnIndex];
  }

  /** Orders the rows shown by the column (the data source's comparator of the column). */
  public void sort(int columnIndex, boolean ascending)
  {
    // The comparator's direction is set before it is fetched, so the fetched comparator sorts the
    // way requested.
    ds.setComparatorAscending(columnIndex, ascending);
    Collections.sort(sortingList, ds.getRowComparatorByColumn(columnIndex));
    // All columns are reset first, so sorting column 2 ascending after column 0 leaves column 0 at
    // 1 and column 2 at 2.
    for (int i = 0; i < m_sortingStatus.length; i++)
      m_sortingStatus[i] = 1;
    m_sortingStatus[columnIndex] = ascending ? 2 : 3;
  }

  /** The image of the cell; none by default. */
  public String getImageAt(int rowIndex, int columnIndex)
  {
    return null;
  }

  /** The help page of the parameter's help topic, or null. */
  public String getHelpIconURL(String helpID)
  {
    // The help ID is appended to the help page's topic parameter as is.
    return (helpID == null) ? null : "/em/help/topic?topic=" + helpID;
  }

  public Field getUINodeForTYPE_TEXT(String name, String value, int size, boolean readOnly)
  {
    return new Field(name, value, "text", null, readOnly);
  }

  public Field getUINodeForTYPE_BOOLEAN(String name, String value, boolean readOnly)
  {
    // Booleans always offer exactly TRUE and FALSE, whatever the parameter's valid-value list
    // holds.
    return new Field(name, value, "choice", new String[] { "TRUE", "FALSE" }, readOnly);
  }

  public Field getUINodeForTYPE_DROPDOWN(String name, String value, String[] values, boolean readOnly)
  {
    // The choices come from the caller, typically a parameter's validParameterValues.
    return new Field(name, value, "choice", values, readOnly);
  }

  /** An input field of a cell: its name (the column), value, kind, choices and whether it is read only. */
  public static class Field
  {
    private final String m_name;
    private final String m_value;
    private final String m_kind;
    private final String[] m_choices;
    private final boolean m_readOnly;

    Field(String name, String value, String kind, String[] choices, boolean readOnly)
    {
      m_name = name;
      m_value = value;
      m_kind = kind;
      m_choices = choices;
      m_readOnly = readOnly;
    }

    public String getName() { return m_name; }

    public String getValue() { return m_value; }

    public String getKind() { return m_kind; }

    public String[] getChoices() { return m_choices; }

    public boolean isReadOnly() { return m_readOnly; }

    /** The value the field shows. */
    public String toString()
    {
      return m_value;
    }
  }
}
