/*
 * Wraps an array of data sources as one DataSourceView each, in input order, and exposes them to
 * the UI as a data object list along with derived values for a stacked chart and a link to a
 * detail page. Every accessor reads the shared m_dataSourceViews array. A GUID set through
 * setDataSource decides which view getDataSource returns. getDetailURI takes the page view's
 * target and results, plus the first source's baseline, and turns them into query parameters.
 */
package oracle.sysman.db.bsln;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.bsln.Baseline;
import oracle.sysman.emo.bsln.DataSource;

public class DataSourcesView extends BaselineContentView implements DataObjectList
{
 // CONSTANTS
  static final int _CHART_OVERHEAD_HEIGHT = 62;
  static final int _CHART_MEMBER_HEIGHT = 21;
  static final float _NORMALIZATION_OFFSET = .5f;
  public static final String ATTR_EMPTY = "empty";
  public static final String ATTR_PLURAL = "plural";
  public static final String ATTR_METRICLIST = "metricList";
  public static final String ATTR_DATASOURCEGUIDS = "dataSourceGuids";
  public static final String ATTR_DETAILURI = "detailURI";
  
 // ATTRIBUTES
  protected DataSourceView[] m_dataSourceViews;
  /**
   * GUID chosen through setDataSource; while null, getDataSource falls back to the first view.
   */
  protected String m_dsGuid;
  
 // CONSTRUCTORS
  public DataSourcesView(BaselinePageView pageView, DataSource[] dataSources)
  {
    super(pageView);
    m_dataSourceViews = new DataSourceView[dataSources.length];
    for(int dsI = 0 ; dsI < dataSources.length ; ++dsI)
    {
      m_dataSourceViews[dsI] = new DataSourceView(pageView, dataSources[dsI]);
    }
  }

 // ACCESSORS
  public Boolean getEmpty()
  {
    return new Boolean(m_dataSourceViews.length == 0);
  }

  public Boolean getPlural()
  {
    return new Boolean(m_dataSourceViews.length > 1);
  }
  
  public String getHeight()
  {
    // Chart height grows linearly with the number of sources: for three sources, 62 + 21*3 = 125.
    return Integer.toString(_CHART_OVERHEAD_HEIGHT+
                            _CHART_MEMBER_HEIGHT*m_dataSourceViews.length);
  }
  
  public String getAxisMax()
  {
    // Matches the stacking offsets used for curves, 0.5 plus 1.5 per source: for three sources the
    // axis ends at 5.0.
    return Float.toString(_NORMALIZATION_OFFSET+
                          m_dataSourceViews.length*1.5f);
  }

  public DataSourceView getDataSource()
  {
    DataSourceView dsView = null;
    // Returns null when there are no views; otherwise returns the view whose GUID equals m_dsGuid,
    // or the first view if no GUID is set or none matches.
    if(m_dataSourceViews.length > 0)
    {
      int dsIdx = 0;
      if(m_dsGuid != null)
      {
        for(int dsI = 0 ; dsI < m_dataSourceViews.length ; ++dsI)
        {
          if(m_dsGuid.equals(m_dataSourceViews[dsI].getGuid()))
          {
            dsIdx = dsI;
            break;
          }
        }
      }
      dsView = m_dataSourceViews[dsIdx];
    }
    return dsView;
  }

  public void setDataSource(String dsGuid)
  { m_dsGuid = dsGuid; }

  public DataSource[] getDataSources()
  {
    final int _DATASRC_C = m_dataSourceViews.length;
    DataSource[] dataSources = new DataSource[_DATASRC_C];
    for(int dataSrcI = 0 ; dataSrcI < _DATASRC_C ; ++dataSrcI)
    {
      dataSources[dataSrcI] = m_dataSourceViews[dataSrcI].getDataSource();
    }
    return dataSources;
  }
  
  /**
   * Hands out the internal array itself, so changes made by a caller are seen by this view.
   */
  public DataSourceView[] getDataSourceViews()
  { return m_dataSourceViews; }
  
  /**
   * Follows the order of the GUIDs in guidOrder and keeps, for each one, the first source with an
   * equal GUID; GUIDs with no match are skipped and a repeated GUID adds its source again. Null or
   * empty input yields an empty array.
   */
  public DataSource[] getDataSources(String guidOrder)
  {
    ArrayList dsList = new ArrayList();
    if( guidOrder != null &&
        guidOrder.length() > 0 )
    {
      boolean same;
      DataSource ds;
      int guidI;
      int dataSrcI;
      int found = 0;
      ArrayList guids = BaselineController._decomposeDataSourceList(guidOrder);
      final int _GUID_C = guids.size();
      for(guidI = 0 ; guidI < _GUID_C ; ++guidI)
      {
        // Reset for each GUID; ds keeps the last source examined even when nothing matched, so
        // only the flag decides whether it is added.
        same = false;
        ds = null;
        for(dataSrcI = 0 ; dataSrcI < m_dataSourceViews.length ; ++dataSrcI)
        {
          ds = m_dataSourceViews[dataSrcI].getDataSource();
          if(guids.get(guidI).equals(ds.getGuid()))
          {
            same = true;
            break;
          }
        }
        if(same)
        { dsList.add(ds); }
      }
    }
    return (DataSource[])dsList.toArray(new DataSource[0]);
  }

  public DataObjectList getMetricList()
  { return this; }
  
  public String getDataSourceGuids()
  {
    // Joins non-empty GUIDs with commas and adds no separator for skipped ones: GUIDs "a", "" and
    // "b" give "a,b".
    StringBuffer guids = new StringBuffer();
    String guid;
    final int _DATASRC_C = m_dataSourceViews.length;
    for(int dataSrcI = 0 ; dataSrcI < _DATASRC_C ; ++dataSrcI)
    {
      guid = m_dataSourceViews[dataSrcI].getGuid();
      if( guid != null &&
          guid.length() > 0 )
      {
        if(guids.length() > 0) guids.append(",");
        guids.append(guid);
      }
    }
    return guids.toString();
  }

  public String getDetailURI()
  {
    String detailURI = "";
    // With no sources the result is the empty string; otherwise every parameter comes from the
    // page view and the first source's baseline.
    if(m_dataSourceViews.length > 0)
    {
      HashMap props = new HashMap();
      props.put("tgnm", m_pageView.getTargetName());
      props.put("tgtp", m_pageView.getTargetType());
      props.put("bsln", m_pageView.getResults().selectValue(null, "bsln"));
      props.put("mtrx", getDataSourceGuids());
      
      Baseline bsln = m_dataSourceViews[0].getDataSource().getBaseline();

      boolean rolling = !bsln.isStatic();
      String type = (rolling ? "R" : "S");
      props.put("bltp", type);
      if(rolling)
      {
        props.put("ivdy", (new Integer(bsln.getIntervalDays())).toString());
      }
      else
      {
        // A static baseline contributes only its first interval, as medium-style dates in the
        // view's locale, and only when both the begin and the end arrays are non-empty.
        Timestamp[] intervalBegins = bsln.getIntervalBegins();
        Timestamp[] intervalEnds = bsln.getIntervalEnds();
        if( intervalBegins.length > 0 &&
            intervalEnds.length > 0 )
        {
          DateFormat fmt = DateFormat.getDateInstance(DateFormat.MEDIUM, getLocale());
          props.put("ivdb", fmt.format(intervalBegins[0]));
          props.put("ivde", fmt.format(intervalEnds[0]));
        }
      }
      props.put("sivk", bsln.getSubdividedBy());
      props.put("bgid", bsln.getGuid());

      detailURI =
        URLUtil.getURL( m_pageView.getContextPath()+"/console/"+
                          "baselines/metricStatistics",
                        props);
    }
    return detailURI;
  }
  
  public DataObject getItem(int index)
  {
    DataObject item = null;
    // Out-of-range indexes return null instead of throwing.
    if(0 <= index && index < m_dataSourceViews.length)
    { item = m_dataSourceViews[index].getDataObject(); }
    return item;
  }
  
  public int getLength()
  { return m_dataSourceViews.length; }
}
