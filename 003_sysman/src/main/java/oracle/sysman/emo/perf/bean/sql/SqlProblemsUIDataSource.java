/*
 * Shows a statement's problems as a one-column table. An inner source rereads the SqlEntity's list
 * on every call, so problems added after construction show without rebuilding. Column names come
 * from the SQLMsg bundle in the locale set here, which is the default locale until setLocale is
 * called.
 */
package oracle.sysman.emo.perf.bean.sql;

import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.inst.SQLMsg;
import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;

/**
 * The problems found with a statement (its SqlEntity's list, one text each) as a table of one
 * column, for the assessment section of the SQL details page.
 */
public class SqlProblemsUIDataSource extends SimpleTableUIDataSource
{
  private final SQLDetail m_sqlDetail;
  private Locale m_locale = Locale.getDefault();
  private String m_contextPath;

  public SqlProblemsUIDataSource(SQLDetail sqlDetail)
  {
    m_sqlDetail = sqlDetail;
    setTwoDDataSource(new Problems());
    setIndexOfFirstVisibleRow(0);
    setShowAll("no");
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  public void setContextPath(String contextPath)
  {
    m_contextPath = contextPath;
  }

  public String getContextPath()
  {
    return m_contextPath;
  }

  private class Problems implements TwoDDataSource
  {
    /**
     * Goes through SQLDetail each time, so the entity it holds at that moment is the one shown.
     */
    private ArrayList problems()
    {
      return m_sqlDetail.getSqlEntity().getSqlProblems();
    }

    public int getColumnCount() { return 1; }

    public int getRowCount() { return problems().size(); }

    public String[] getColumnNames()
    {
      return new String[] {ResourceBundle.getBundle(SQLMsg.class.getName(), m_locale).getString("SQL_PROBLEMS")};
    }

    public int getColumnType(int columnIndex) { return 0; }

    /**
     * String.valueOf turns each problem into its text; a null entry shows as "null".
     */
    public Object getDataAt(int rowIndex, int columnIndex) { return String.valueOf(problems().get(rowIndex)); }

    public int getColumnSortingStatus(int columnIndex) { return 0; }

    /**
     * Does nothing, so rows keep the list's order.
     */
    public void sort(int columnIndex, boolean ascending) { }
  }
}
