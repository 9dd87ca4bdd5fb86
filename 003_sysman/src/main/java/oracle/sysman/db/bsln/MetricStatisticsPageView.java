package oracle.sysman.db.bsln;

import java.util.Locale;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.MessageData;
import oracle.sysman.emo.bsln.DataSource;

/**
 * Page view for the metric statistics page. Its data sources are reached only through
 * m_baselineView, which starts as null.
 */
public class MetricStatisticsPageView extends BaselinePageView
{
  // some PageElement attribute names
  /** dataSource PageElement attribute name **/
  public static final String ATTR_DATASOURCE = "dataSource";


  /**
   * Constructs a MetricStatisticsPageView using the specified results, state, locale, and context path.
   *
   * @param results this page element's results
   * @param state this page element's state
   * @param locale this page element's locale
   * @param contextPath this page element's context path
   *
   **/
  public MetricStatisticsPageView(MessageData results, DataObject state, Locale locale, String contextPath)
  {
    super(results, state, locale, contextPath);

    // no baseline view until one is supplied
    m_baselineView = null;
  }

  /**
   * Constructs an MetricStatisticsPageView using default results, state, locale, and context path values.
   **/
  public MetricStatisticsPageView()
  {
    this(new MessageData(), new DictionaryData(), Locale.getDefault(), "em/");
  }

  /**
   * Gets this metric statistics page view's data sources.
   **/
  public DataSourcesView getDataSources()
  {
    DataSourcesView dataSrcsView = null;

    // Returns null until a baseline view has been supplied.
    if (m_baselineView != null)
      {
        dataSrcsView = m_baselineView.getDataSources();
      }

    return (dataSrcsView);
  }

  /**
   * Sets this metric statistics page view's data sources.
   * @param dataSrcs data sources to set
   **/
  public void setDataSources(DataSource[] dataSrcs)
  {
    // Without a baseline view the call does nothing. Otherwise the view is rebuilt around its
    // current baseline, and a null array becomes an empty one.
    if (m_baselineView != null) // PRECONDITION
      {
        m_baselineView = new BaselineView(this, m_baselineView.getBaseline(), (dataSrcs == null) ? new DataSource[0] : dataSrcs);
      }

    return;
  }

  /**
   * Gets this metric statistics page view's selected data source.
   **/
  public DataSourceView getDataSource()
  {
    // Returns null until a baseline view has been supplied, as getDataSources does.
    DataSourcesView dataSrcsView = getDataSources();

    return ((dataSrcsView == null) ? null : dataSrcsView.getDataSource());
  }

  /**
   * Sets this metric statistics page view's selected data source.
   * @param dataSource data source to set
   **/
  public void setDataSource(DataSource dataSource)
  {
    DataSourcesView dataSrcsView = getDataSources();

    // If either is null the current selection is kept. The selection is made by the source's GUID.
    if ((dataSrcsView != null) && (dataSource != null))
      dataSrcsView.setDataSource(dataSource.getGuid());
  }

  protected void _initialize()
  {
    // compute the help topic
    m_helpTopic = "oemdba_consens_baseline_statistics_visualization_page";
  }
}
