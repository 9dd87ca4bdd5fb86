// Stand-in for the console's chart component (host platform): a chart that updates itself in the
// page; it keeps the query parameters of the page it was drawn for, the properties to update
// (axis bounds ...) and the script function the page calls instead when the whole page must be
// reloaded.
package oracle.sysman.emSDK.chart;

import java.util.HashMap;
import java.util.Map;

public class EmChartBean
{
  private Map m_queryParams = new HashMap();
  private final Map m_updates = new HashMap();
  private String m_updateFunction;
  private String m_updateFunctionName;
  private String m_updateUrl;
  private boolean m_callUpdateMethod;

  /** The query parameters of the page the chart was drawn for (name to value). */
  public void setDynamicUpdateCtxQueryParams(Map params)
  {
    m_queryParams = (params == null) ? new HashMap() : params;
  }

  public Map getDynamicUpdateCtxQueryParams()
  {
    return m_queryParams;
  }

  public void setDynamicUpdateProperty(String name, Object value)
  {
    m_updates.put(name, value);
  }

  /** The properties set for the next update (name to value). */
  public Map getDynamicUpdateProperties()
  {
    return m_updates;
  }

  /** The script (its text and function name) the page runs with the URL when it must reload. */
  public void setDynamicUpdateMethod(String function, String functionName, String url)
  {
    m_updateFunction = function;
    m_updateFunctionName = functionName;
    m_updateUrl = url;
  }

  public String getDynamicUpdateFunction()
  {
    return m_updateFunction;
  }

  public String getDynamicUpdateFunctionName()
  {
    return m_updateFunctionName;
  }

  public String getDynamicUpdateUrl()
  {
    return m_updateUrl;
  }

  /** Whether the page calls the update function (reloads) instead of updating the chart. */
  public void setCallDynamicUpdateMethod(boolean call)
  {
    m_callUpdateMethod = call;
  }

  public boolean getCallDynamicUpdateMethod()
  {
    return m_callUpdateMethod;
  }
}
