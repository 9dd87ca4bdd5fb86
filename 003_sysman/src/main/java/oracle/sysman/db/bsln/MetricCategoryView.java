/*
 * Narrows the data sources to one metric category, or to two categories stored under a shared
 * name, and draws them as stacked normalized curves. Each value is lifted by 0.5 plus 1.5 for
 * every position below it, so curves sit in separate bands under the inherited axis maximum. The
 * inner SVGDataSource is built lazily and keeps only sources that have observations. It serves its
 * curves in reverse order and colors them from a per-category table. getChartDataSource gives the
 * same stacked values as flat rows for a simple chart.
 */
package oracle.sysman.db.bsln;

import java.awt.Color;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.adm.util.AreaChartDataSource3;
import oracle.sysman.emSDK.chart.ChartDataSource;
import oracle.sysman.emSDK.chart.SimpleChartDataSource;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.bsln.BaselineMetric;
import oracle.sysman.emo.bsln.BaselineMetricMetadata;
import oracle.sysman.emo.bsln.DataSource;

public class MetricCategoryView extends DataSourcesView
{
 // CLASS
  static class EmptyDecimalFormat extends DecimalFormat
  { 
    /**
     * Replaces whatever the buffer holds with one space, so every axis label formatted this way
     * prints blank.
     */
    public StringBuffer format(double number, StringBuffer result, FieldPosition fieldPosition)
    {
      result.delete(0,result.length());
      result.append(" ");    
      return result;
    }

    @Override
    public StringBuffer format(long number, StringBuffer result, FieldPosition fieldPosition) {
      if(result!=null){
        result.delete(0,result.length());
        result.append(" ");  
      }
      return result;
    }
  };

  class SVGDataSource extends AreaChartDataSource3
  {
    protected ArrayList m_names = new ArrayList();
    protected ArrayList[] m_times;
    protected ArrayList[] m_values;
    protected ArrayList m_dataSources = new ArrayList();
    protected int m_curveCount = 0;
    protected double  m_maxValue = -1;
    protected String m_chartName = "baselineDataSourceChart";
    protected String m_svgKey;
    
    protected SVGDataSource()
    {  
      // Cache key made from a fixed prefix plus the first view's target name, target type and
      // category, then URL-encoded; with no views only the prefix is used.
      final StringBuffer key = 
          new StringBuffer("oracle.sysman.db.MetricCategoryView.SVGDataSource*key*");
      if(m_dataSourceViews.length > 0)
      {
        key.append(m_dataSourceViews[0].getTargetName()).append("*");
        key.append(m_dataSourceViews[0].getTargetType()).append("*");
        key.append(m_dataSourceViews[0].getCategory());
      }
      m_svgKey = URLUtil.encode(key.toString());
      
      // Both arrays are sized for every source, but only sources that returned observations fill
      // slots from zero up to m_curveCount; later slots stay null. m_names and m_dataSources line
      // up with those slots.
      final int _DATASRC_C = m_dataSourceViews.length;
      m_times = new ArrayList[_DATASRC_C];
      m_values = new ArrayList[_DATASRC_C];
      for(int valI = 0 ; valI < _DATASRC_C ; ++valI)
      {
        final ArrayList times  = new ArrayList();
        final ArrayList values = new ArrayList();
        DataSource ds = m_dataSourceViews[valI].getDataSource();
        ds.getNormalizedObservations(values, times);
        if(times.size() > 0)
        {
          m_times[m_curveCount] = times;
          m_values[m_curveCount] = values;
          m_names.add(m_dataSourceViews[valI].getMetricLabel());
          m_dataSources.add(ds);
          ++m_curveCount;
        }
      }
    }
   
    public String getKey() 
    {
      return m_svgKey;
    }

    public boolean hideMaxLevel()
    { return true; }

    /**
     * Gives the same value as the inherited axis maximum: three curves give 3 + 0.5*4 = 5.0.
     */
    public Object getMaxLevelValue()
    { return new Float(1. * m_curveCount + .5 * ( m_curveCount + 1)); }

    public void setNames(ArrayList a)
    { m_names = a; }

    public void setCurveCount(int c)
    { m_curveCount = c; }

    public int getCurveCount() 
    { return m_curveCount; }

    public Color getCurveColor(int curveIndex) 
    {
      ArrayList colorList = (ArrayList) colorTable.get(m_category);
      // Curve indexes run in reverse: with three curves, curve 0 takes the third color in the
      // category's list.
      return (Color) colorList.get( m_curveCount - curveIndex -1);
    }

    public String getCurveLegend(int curveIndex) 
    {
      // An index beyond the stored names is logged together with the chart state and returns null;
      // other indexes map in reverse, like the colors.
      if (curveIndex >= m_names.size())
      {
        BaselineController.s_log.error("curveindex "+curveIndex);
        logChartDetails();
        return null;
      }
      return (String)m_names.get(m_curveCount - curveIndex - 1); 
    }

    public Format getYAxisLabelFormat()
    {  
      DecimalFormat format = new EmptyDecimalFormat();
      return format;  
    }
    
    public int getPointCount(int curveIndex) 
    {
      // Reverse mapping; a negative or unfilled slot reports zero points.
      final int srcIndex = m_curveCount - curveIndex - 1;
      return (srcIndex < 0 || m_times[srcIndex] == null) ? 0 : m_times[srcIndex].size();
    }

    public String getChartHeader()
    { 
      // The combined demand key is "demand", since _combineCategories keeps "demand-" and trims
      // the trailing hyphen.
      if("performance".equals(m_category))
      { return getBundle().getString("CATEGORYPERFORMANCE"); }
      else if("workload".equals(m_category))
      { return getBundle().getString("CATEGORYWORKLOAD"); }
      else if(_combineCategories("demand-inbound", "demand-outbound").equals(m_category))
      { return getBundle().getString("CATEGORYDEMAND"); }
      else return null;
    }

    public ArrayList getChartLegend()
    { return m_names; }

    public Object getCurvePointX(int curveIndex, int pointIndex) 
    {
      long value;
      final int srcIndex = m_curveCount - curveIndex - 1;
      final int pointCount = m_times[srcIndex].size();
      // Indexes past the end reuse the last timestamp, so a shorter curve stays flat at its final
      // time.
      if(pointIndex >= pointCount)
      { value = ((Timestamp)m_times[srcIndex].get(pointCount - 1)).getTime(); }
      else
      { value = ((Timestamp)m_times[srcIndex].get(pointIndex)).getTime(); }
      return new Long(value);
    }
    
    public long getBeginTime() {
      // Begin and end times come from curve 0, which is the last stored source.
      return ((Long)getCurvePointX(0, 0)).longValue();
    }

    public long getEndTime() {
      return ((Long)getCurvePointX(0, getPointCount(0) - 1)).longValue();
    }

    public String getCurveLegendURL(int curveIndex) {
      return getCurveURL(curveIndex);
    }

    public void setMaxValue(double f) 
    { m_maxValue = f; }

    /**
     * Formatted through the blank format, so it always returns a single space.
     */
    public String getMaxValueString() 
    { return ((NumberFormat)getYAxisLabelFormat()).format(m_maxValue); }

    public int getLeftMargin() 
    { return 20; }

    public int getRightMargin() 
    { return 300; }

    public void setChartName(String s) 
    { m_chartName = s; }

    public String getChartName() 
    { return m_chartName; }

    public String getCurveTooltip(int curveIndex)
    { return " "; }

    public void populate(ServletContext context, HttpServletRequest request) throws Exception
    {
      // Refreshes only under a normalized page view: the baseline view is repopulated, then each
      // stored source refills its cached lists in slot order.
      if(m_pageView instanceof NormalizedBaselinePageView)
      {
        NormalizedBaselinePageView pageView = (NormalizedBaselinePageView)m_pageView;
        pageView.getBaselineView().populate(context, request);
        final int _DATASRC_C = m_dataSources.size();
        DataSource ds;
        for(int dataSrcI = 0 ; dataSrcI < _DATASRC_C ; ++dataSrcI)
        {
          ds = (DataSource)m_dataSources.get(dataSrcI);
          ds.getNormalizedObservations(m_values[dataSrcI], m_times[dataSrcI]);
        }
      }
    }

    public String getYAxisTitle()
    { return null; }

    public Object getCurvePointY(int curveIndex, int pointIndex) 
    {
      final int pointCount = m_times[m_curveCount - curveIndex - 1].size();
      Float value;
      if(pointIndex >= pointCount)
      { value = new Float(0); }
      else
      { 
        value = (Float)m_values[m_curveCount - curveIndex - 1].get(pointIndex);
      }
      // Past the last point the raw value is 0; the stacking position is counted against every
      // view, not only the stored curves.
      return curvedValue(value, m_dataSourceViews.length - curveIndex - 1);
    }

    public boolean highlightLegends()
    {
      return false;
    }

    public Color getSliderColor()
    {
      return s_sliderColor;
    }

    public Color getSliderEdgeColor()
    {
      return s_sliderEdgeColor;
    }    
    
    protected void logChartDetails()
    {
      BaselineController.s_log.error(this);
      BaselineController.s_log.error("chart name "+m_chartName);
      BaselineController.s_log.error("number of names "+m_names.size());
      BaselineController.s_log.error("number of times "+m_times.length);
      BaselineController.s_log.error("number of values "+m_values.length);
      BaselineController.s_log.error("curve count "+m_curveCount);
    }
   } // class SVGDataSource

  public static final String ATTR_CATEGORY = "category";
  public static final String ATTR_SVGDATA_SOURCE = "svgDataSource";
  
  /**
   * Keyed by category name, including the combined demand name; each entry lists three colors, and
   * "other" is all black.
   */
  private static HashMap colorTable = new HashMap();
  static 
  { 
    ArrayList tempList = new ArrayList();
    tempList.add(new Color(0,74,231));
    tempList.add(new Color(0,148,231));
    tempList.add(new Color(148,181,255));
    colorTable.put("performance", tempList); 
    tempList = new ArrayList();
    tempList.add(new Color(148,33,0));
    tempList.add(new Color(214,107,0));
    tempList.add(new Color(214,156,0));
    colorTable.put(_combineCategories("demand-inbound", "demand-outbound"), tempList);
    tempList = new ArrayList();
    tempList.add(new Color(0,82,41));
    tempList.add(new Color(0,132,0));
    tempList.add(new Color(99,165,0));
    colorTable.put("workload", tempList);
    tempList = new ArrayList();
    tempList.add(Color.black);
    tempList.add(Color.black);
    tempList.add(Color.black); 
    colorTable.put("other", tempList);
    tempList = null;
  }
  /**
   * Slider fill is a dark blue with an alpha of 40, so the chart remains visible beneath it.
   */
  private static Color s_sliderColor = new Color(51,51,102,40);
  private static Color s_sliderEdgeColor = Color.black;
  
 // ATTRIBUTES
  protected String     m_category;
  protected SVGDataSource m_svgDataSource;
  
 // CONSTRUCTORS
  public MetricCategoryView(BaselinePageView pageView, String category, DataSource[] dataSources)
  {
    // The superclass gets an empty array; the filtered views then replace m_dataSourceViews, in
    // the order the filter returns them.
    super(pageView, new DataSource[0]);
    m_category = category;
    
    BaselineMetricMetadata[] metrics = BaselineMetric.filterByCategory(dataSources, category);
    m_dataSourceViews = new DataSourceView[metrics.length];
    for(int dsI = 0 ; dsI < metrics.length ; ++dsI)
    {
      m_dataSourceViews[dsI] = new DataSourceView(pageView, (DataSource)metrics[dsI]);
    }
  }
  
  public MetricCategoryView(BaselinePageView pageView, String categoryA, String categoryB, DataSource[] dataSources)
  {
    super(pageView, new DataSource[0]);
    // Stored under the shared name, e.g. "demand" for "demand-inbound" and "demand-outbound",
    // which is also the color table key.
    m_category = _combineCategories(categoryA, categoryB);

    BaselineMetricMetadata[] metrics = BaselineMetric.filterByCategories(dataSources, new String[] {categoryA, categoryB});
    m_dataSourceViews = new DataSourceView[metrics.length];
    for(int dsI = 0 ; dsI < metrics.length ; ++dsI)
    {
      m_dataSourceViews[dsI] = new DataSourceView(pageView, (DataSource)metrics[dsI]);
    }
  }

 // ACCESSORS
  public String getCategory()
  { 
    // Resource key is "CATEGORY_" plus the upper-cased category: "workload" gives
    // "CATEGORY_WORKLOAD".
    return getBundle().getString(new StringBuffer("CATEGORY").
                                        append('_').
                                        append(m_category.toUpperCase()).
                                        toString());
  }

  public SVGDataSource getSvgDataSource()
  { 
    // Built once; changes made later to m_dataSourceViews do not reach the cached chart source.
    if(m_svgDataSource == null)
    { m_svgDataSource = new SVGDataSource(); }
    return m_svgDataSource;
  }

  public ChartDataSource getChartDataSource()
  {
    ArrayList rows = new ArrayList();
    ArrayList values = new ArrayList();
    ArrayList times = new ArrayList();
    
    final int _DATASRC_C = m_dataSourceViews.length;
    int timeI;
    int timeC;
    String label;
    for(int dataSrcI = 0 ; dataSrcI < _DATASRC_C ; ++dataSrcI)
    {
      // The scratch lists are cleared for each source so that observations do not carry over into
      // the next label.
      values.clear();
      times.clear();
      label = m_dataSourceViews[dataSrcI].getMetricLabel();
      m_dataSourceViews[dataSrcI].
          getDataSource().
              getNormalizedObservations(values, times);
      for(timeI = 0, timeC = times.size() ; timeI < timeC ; ++timeI)
      {
        // One row per observation, holding the metric label, the time and the stacked value for
        // that source's position.
        rows.add(new Object[] 
                 {
                   label,
                   times.get(timeI),
                   curvedValue((Float)values.get(timeI), dataSrcI)
                 });
      }
    }
    SimpleChartDataSource data = null;
    // If construction throws, the error is logged and null is returned.
    try { data = new SimpleChartDataSource(rows); }
    catch(Exception x) { BaselinePageView.s_log.error(x.getMessage(), x); }
    return data;
  }

 // UTILITY METHODS
  static String _combineCategories(String categoryA, String categoryB)
  {
    // Takes the longest common leading text, then drops trailing characters that are not letters
    // or digits; returns null if either input is null, and "" when the first characters differ.
    String combined = null;
    if(categoryA != null  && categoryB != null)
    {
      StringBuffer buf = new StringBuffer();
      char[] charsA = categoryA.toCharArray();
      char[] charsB = categoryB.toCharArray();
      int charI;
      final int _MAXCHARS_C = Math.min(charsA.length, charsB.length);
      for(charI = 0 ; (charI < _MAXCHARS_C)&&(charsA[charI] == charsB[charI]) ; ++charI)
      { buf.append(charsA[charI]); }
      while(charI > 0)
      {
        --charI;
        if(Character.isLetterOrDigit(buf.charAt(charI)))
        { break; }
        else
        { buf.deleteCharAt(charI); }
      }
      combined = buf.toString();
    }
    return combined;
  }

  /**
   * Lifts a value into its band: with three sources, index 0 and value 0.4 give 0.5 + 0.4 + 2*1.5
   * = 3.9, so the first source sits on top.
   */
  private Float curvedValue(final Float value, final int curveIndex)
  {
    final int _DATASRC_C = m_dataSourceViews.length;
    return new Float(.5f + 
                     value.floatValue() + 
                     (_DATASRC_C - curveIndex - 1) * 1.5f);
  }
}
