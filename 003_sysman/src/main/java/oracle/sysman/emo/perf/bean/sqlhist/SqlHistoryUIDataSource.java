package oracle.sysman.emo.perf.bean.sqlhist;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;

import org.apache.log4j.Category;

public class SqlHistoryUIDataSource extends SimpleTableUIDataSource 
{

  private String m_contextPath = null;
  private String    m_targetName = "";
  private String    m_targetType = "";

  public void setContextPath(String s)
  {
    m_contextPath = s;
  }

  public void setTargetName(String targetName)
  {
    m_targetName = targetName;
  }

  public void setTargetType(String targetType)
  {
    m_targetType = targetType;
  }

  public SqlHistoryUIDataSource(SqlHistoryDataSource tableDataSource)
  {
    super(tableDataSource);

    // Stays -1 until a caller sets it. SqlHistoryBean sets it to 0 right after construction.
    this.indexOfFirstVisibleRow = -1;
  }

  public Object getDataAt(int rowIndex, int columnIndex) 
  {
    return super.getDataAt(rowIndex, columnIndex);
  }

  public String getUrlAt(int r, int c)
  {
    return null;
  }

  /**
   * Append the contextPath to a URL.
   *
   * @param s the original url string
   * @return the string with the context path in the front
   */

  public String addContextPath(String s)
  {
    // always return the original url if no context path
    if(m_contextPath == null || m_contextPath.equals(""))
    {
      return s;
    }
    else
    {
    // For example, context path "/em" and "page.jsp" give "/em/page.jsp". If s already starts with
    // "/", a double slash results.
    return m_contextPath + "/" + s;
    }
  }

  private static Category s_log = Category.getInstance("em.db.adm.inst.sql");
}
