// Stand-in for the page toolkit's view of a table posted with a form (outside library, not
// served): the table's values are the request parameters named after the table, "<table>:<key>"
// for the table and "<table>:<key>:<row>" for a row.
package oracle.cabo.ui.data;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;

public class ServletRequestDataSet
{
  private final HttpServletRequest m_request;
  private final String m_name;

  public ServletRequestDataSet(HttpServletRequest request, String tableName)
  {
    m_request = request;
    m_name = tableName;
  }

  public String getName()
  {
    return m_name;
  }

  /** Number of rows the page posted ("<table>:length"), 0 when none. */
  public int getLength()
  {
    String length = m_request.getParameter(m_name + ":length");
    try
    {
      return (length == null) ? 0 : Integer.parseInt(length.trim());
    }
    catch (NumberFormatException e)
    {
      return 0;
    }
  }

  /** The table's value of the key ("<table>:<key>"), or null. */
  public String getValue(String key)
  {
    return m_request.getParameter(m_name + ":" + key);
  }

  /** The row's value of the key ("<table>:<key>:<row>"), or null. */
  public String getValue(int row, String key)
  {
    return m_request.getParameter(m_name + ":" + key + ":" + row);
  }

  /** The names of the posted parameters. */
  public Enumeration getParameterNames()
  {
    return m_request.getParameterNames();
  }
}
