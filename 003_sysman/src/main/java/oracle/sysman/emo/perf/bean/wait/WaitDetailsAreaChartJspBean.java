package oracle.sysman.emo.perf.bean.wait;

import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emo.adm.DBMonitoringObject;

import org.apache.log4j.Category;

/**
 * Keeps the slider state for the wait area chart. When set by this class, the slider spans
 * m_detailWindowMilli and ends at m_rightEdge.
 */
public abstract class WaitDetailsAreaChartJspBean
{
  //Log4j reuse category
  private static Category s_log = Category.getInstance("em.db.perf.wait");

  protected DBMonitoringObject m_parentBean;
  protected WaitEventAreaChart m_waitAreaChart;
  protected boolean m_isAutoSlide;
  protected boolean m_isStuckRight;
  protected boolean m_isSufficientData;

  // ************************************************
  // Constructors
  // ************************************************
  protected WaitDetailsAreaChartJspBean(DBMonitoringObject parentBean)
  {
    // A new bean starts with auto slide on and not stuck to the right.
    m_parentBean = parentBean;
    m_isAutoSlide = true;
    m_isStuckRight = false;
  }

  String getTargetType()
  {
    return m_parentBean.getTargetType();
  }

  String getTargetName()
  {
    return m_parentBean.getTargetName();
  }

  Locale getLocale()
  {
    return m_parentBean.getLocale();
  }
  
  /** 
   * Returned cpu count for cpu details page
   */
  public int getCpuCount()
  {
    return m_cpuCount;
  }
  
  /** 
   * Set cpu count for cpu details page
   */
  public void setCpuCount(int count)
  {
    m_cpuCount = count;
  }

  /**
   * Set actual maximum cpu time graph data value. 
   */
  public void setActualMaxValue(float value)
  {
    m_actualMaxValue = value ;
  }
  
  /** 
   * Return actual maximum cpu time graph value, or the cpu count if that is larger.
   */
  public String getActualMaxValue()
  {
    // With 4 CPUs, a maximum of 2.5 gives "4" and 6.5 gives "6.5". While the maximum is still -1,
    // the CPU count is returned.
    return m_cpuCount > m_actualMaxValue ? Integer.toString(m_cpuCount) :  Float.toString(m_actualMaxValue) ;
  }

  /**
   * Whether to display the chart for the wait details tab
   */
  public boolean getShowChart()
  {
    return m_showChart;
  }
  
  public WaitEventAreaChart getWaitAreaChart()
  {
    // created lazily on first access
    if (m_waitAreaChart == null)
    {
      // The chart keeps a reference to this bean.
      m_waitAreaChart = new WaitEventAreaChart(this);
    }

    return m_waitAreaChart;
  }

  public long getDetailWindowMilli()
  {
    return m_detailWindowMilli;
  }

  void setDetailWindowMilli(long detailWindowMilli)
  {
    m_detailWindowMilli = detailWindowMilli;
  }

  public void setStuckRight(boolean isStuckRight)
  {
    m_isStuckRight = isStuckRight;
  }
  
  abstract void updateWaitAreaChart(ServletContext context, HttpServletRequest request);
  
  // ************************************************
  // Public Methods
  // ************************************************
  abstract boolean isCpu();
  
  boolean isOverview()
  {
      return false;
  }
  
  /**
   * 
   * Does a couple of things -
   * 
   * 1) determines if data is sufficient to plot the slider; if not the slider
   *    edges are set to null
   *
   * 2) determines if the slider is at or past the latest data, requiring
   *    the slider then be 'stuck right' at the end of the graph
   */
  public synchronized Long setSlider(boolean isFromController, Long earliest, Long latest,
                                     Long leftEdge, Long rightEdge)
  {
    if (rightEdge != null && leftEdge != null)
    {
      // The right edge is kept and the left edge is moved to fix the width. With a window of
      // 600000, a right edge of 1000000 gives a left edge of 400000.
      if((rightEdge.longValue() - leftEdge.longValue()) != this.getDetailWindowMilli())
        leftEdge = new Long(rightEdge.longValue() - this.getDetailWindowMilli());
    }
    //If call is from Controller (graph), then re-set source to null if need be. Else, update the source and re-determine slider
    if(isFromController)
    {
      // The controller path uses the stored data range; the earliest and latest arguments are
      // ignored here.
      if (!_isSufficientData(m_earliest, m_latest))
      {
        m_rightEdge = null;
        m_leftEdge = null;
      }
      else if (_isWayOffRight(m_latest, rightEdge))
      {
        // Turn on the stuck right here
        m_isStuckRight = true;
        // A right edge at or past the latest data pins the slider to the end and marks it stuck
        // right.
        _shiftRight();
      }
      else if (_isWayOffLeft(m_earliest, leftEdge))
      {
        // A left edge before the earliest data also jumps to the end, but stuck right is left
        // unchanged.
        _shiftRight();
      }
      else
      {
        // Edges inside the data are taken as given, and the slider is no longer stuck right.
        m_isStuckRight = false;
        m_rightEdge = rightEdge;
        m_leftEdge = leftEdge;
      }
    }
    //Otherwise update the data range, then re-determine slider
    else
    {
      // The range is stored first because the checks and _shiftRight read these fields.
      m_earliest = earliest;
      m_latest = latest;
      if (!_isSufficientData(m_earliest, m_latest))
      {
        m_rightEdge = null;
        m_leftEdge = null;
      }
      else if (m_isStuckRight)
      {
        _shiftRight();
      }
      else if (_isWayOffLeft(m_earliest, m_rightEdge))
      {
        // A right edge that has fallen behind the earliest data jumps to the end. When no branch
        // matches, the current edges stay.
        _shiftRight();
      }
      // no right edge yet -- just cut to the chase
      else if (m_rightEdge == null)
      {
        _shiftRight();
      }
    }
    // The chart is updated on every path, with null edges when there is too little data.
    getWaitAreaChart().setSliderLeft(m_leftEdge);
    getWaitAreaChart().setSliderRight(m_rightEdge);
    return m_rightEdge;
  }
  
  private void _shiftRight()
  {
    m_rightEdge = m_latest;
    // m_latest is non-null here because every caller checks _isSufficientData first. With latest
    // 1000000 and a window of 600000, the slider spans 400000 to 1000000.
    m_leftEdge = new Long(m_latest.longValue() - m_detailWindowMilli);
  }
  
  Long updateSlider(Long leftEdge, Long rightEdge) throws Exception
  {
    // A manual move turns off both auto slide and stuck right. The edges are stored without any
    // width adjustment.
    m_isAutoSlide = false;
    m_isStuckRight = false;
    m_leftEdge = leftEdge;
    m_rightEdge = rightEdge;

    return m_rightEdge;
  }
  
  private boolean _isSufficientData(Long earliest, Long latest)
  {
    // The data is sufficient only when its span covers a whole window. A span of 300000 against a
    // window of 600000 is insufficient. The result is also kept in m_isSufficientData.
    if (latest != null && earliest != null && (latest - earliest) >= m_detailWindowMilli)
    {
      m_isSufficientData = true;
    }
    else
    {
      m_isSufficientData = false;
    }
    return m_isSufficientData;
  }

  private static boolean _isWayOffRight(Long latest, Long rightEdge)
  {
    // latest is unboxed; callers pass it only after the sufficiency check, so it is non-null.
    if (rightEdge != null && rightEdge >= latest)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  private static boolean _isWayOffLeft(Long earliest, Long edge)
  {
    // earliest is unboxed; callers pass it only after the sufficiency check, so it is non-null.
    if (edge != null && edge < earliest)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  // ************************************************
  // Protected
  // ************************************************
  protected Long m_leftEdge = null;
  protected Long m_rightEdge = null;
  
  protected Long m_earliest;
  protected Long m_latest;
  
  protected long m_detailWindowMilli;


  protected int m_cpuCount = 1; // cpu count
  /**
   * -1 marks a maximum that has not been set yet.
   */
  protected float m_actualMaxValue = -1; // actual cpu graph data maximum
  protected boolean m_showChart = true;
  
  
}
