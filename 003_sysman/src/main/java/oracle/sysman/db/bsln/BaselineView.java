/*
 * Wraps one Baseline and turns its attributes into localized display strings, date and number
 * text, icon paths, style classes and URIs for a UI page. The inner BaselineViewData exposes these
 * values to the renderer by ATTR_ selector names. The page view supplies the locale, the message
 * bundle, the context path and whether baselining is disabled. Disabled baselining, or an inactive
 * baseline, hides the status icon, the status style and the normalized-metrics link. populate()
 * borrows a connection from the ConnectionService for the baseline engine, loads data-source
 * trends, releases the connection and flags the request so that the work is done once per request.
 */
package oracle.sysman.db.bsln;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.UIConstants;
import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.bsln.Baseline;
import oracle.sysman.emo.bsln.BaselineEngine;
import oracle.sysman.emo.bsln.DataSource;
import oracle.sysman.util.jdbc.EMConnection;

public class BaselineView
  extends BaselineContentView
{

  // -- constants --



  public static final String ATTR_DATASOURCEGUIDS = "dataSourceGuids";

  public static final String ATTR_NAME = "name";

  public static final String ATTR_TYPE = "type";

  public static final String ATTR_INTERVAL = "interval";

  public static final String ATTR_INTERVALBEGIN = "intervalBegin";

  public static final String ATTR_INTERVALEND = "intervalEnd";

  public static final String ATTR_INTERVALDAYS = "intervalDays";

  public static final String ATTR_INTERVALDAYSSTYLE = "intervalDaysStyle";

  public static final String ATTR_SUBDIVIDEDBY = "subdividedBy";

  public static final String ATTR_SUBDIVIDEDBYDAY = "subdividedByDay";

  public static final String ATTR_SUBDIVIDEDBYWEEK = "subdividedByWeek";

  public static final String ATTR_ACTIVESTATUS = "activeStatus";

  public static final String ATTR_STATUSICON = "statusIcon";

  public static final String ATTR_STATUSSTYLE = "statusStyle";

  public static final String ATTR_DROPICON = "dropIcon";

  public static final String ATTR_DROPURI = "dropURI";

  public static final String ATTR_PERFORMANCECATEGORY = "performanceCategory";

  public static final String ATTR_WORKLOADCATEGORY = "workloadCategory";

  public static final String ATTR_DEMANDCATEGORY = "demandCategory";

  public static final String ATTR_DATASOURCES = "dataSources";


  public static final String ATTR_NORMALIZEDMETRICSURI = "normalizedMetricsURI";

  /**
   * Request attribute key that populate() sets to Boolean.TRUE. The key is static, so once any
   * BaselineView has populated during a request, every later populate() in that same request does
   * nothing.
   */
  private static final String _POPULATED_KEY =
    "oracle.sysman.db.bsln.BaselineViewKey";

  // -- class methods --

  public static String getName(
    Baseline bsln,
    Locale   locale
    )
  {
    String name;
    // Static baselines keep their stored name. Moving baselines get a generated label, so two
    // moving baselines with the same interval length get the same name.
    if (bsln.isStatic())
    {
      name = bsln.getName();
    }
    else
    {
      // The interval length fills argument {0} of ATTRVALFMT_NAMEMOVING. For a 7-day moving
      // baseline, the pattern is formatted with 7.
      name = MessageFormat.format(ResourceBundle.getBundle(
        BaselineMsg.class.getName(),locale)
                                  .getString("ATTRVALFMT_NAMEMOVING"),
                                  new Integer(bsln.getIntervalDays()));
    }
    return(name);
  }

  public static String getSubdividedByLabel(
    String         subdividedBy,
    ResourceBundle bundle
  )
  {
    String subdividedByMsgID;
    // Codes are compared exactly and case-sensitively. Calling equals on the literal means a null
    // code falls through to ATTRVAL_NONE instead of throwing. Any unlisted code also falls through
    // to ATTRVAL_NONE. For example, "HD" resolves to ATTRVAL_BYEACHHOURxDAY.
    if ("HX".equals(subdividedBy))
    {
      subdividedByMsgID = "ATTRVAL_BYEACHHOUR";
    }
    else if ("NX".equals(subdividedBy))
    {
      subdividedByMsgID = "ATTRVAL_BYDAYNIGHT";
    }
    else if ("XD".equals(subdividedBy))
    {
      subdividedByMsgID = "ATTRVAL_BYEACHDAY";
    }
    else if ("HD".equals(subdividedBy))
    {
      subdividedByMsgID = "ATTRVAL_BYEACHHOURxDAY";
    }
    else if ("ND".equals(subdividedBy))
    {
      subdividedByMsgID = "ATTRVAL_BYDAYNIGHTxDAY";
    }
    else if ("XW".equals(subdividedBy))
    {
      subdividedByMsgID = "ATTRVAL_BYWEEKDAYWEEKEND";
    }
    else if ("HW".equals(subdividedBy))
    {
      subdividedByMsgID = "ATTRVAL_BYEACHHOURxWEEKDAY";
    }
    else if ("NW".equals(subdividedBy))
    {
      subdividedByMsgID = "ATTRVAL_BYDAYNIGHTxWEEKDAY";
    }
    else
    {
      subdividedByMsgID = "ATTRVAL_NONE";
    }
    return (
      bundle.getString(subdividedByMsgID));
  }

  // -- instance methods --

  public BaselineView(
    BaselinePageView pageView,
    Baseline         bsln,
    DataSource[]     dataSrcs
  )
  {
    super(pageView);
    m_baseline = bsln;
    m_dataSourcesView = new DataSourcesView(pageView,dataSrcs);
    // Must come after m_dataSourcesView is assigned. The BaselineViewData constructor builds its
    // category tree through getPerformanceCategory() and the other category getters, and those
    // read m_dataSourcesView.
    m_dataObject = new BaselineViewData();
  }

  public BaselineView(
    BaselinePageView pageView,
    Baseline         bsln
  )
  {
    // An empty array, not null, so getDataSources() on the DataSourcesView always has an array to
    // hand to the category views.
    this(pageView,bsln,new DataSource[0]);
  }

  // access methods

  public Baseline getBaseline()
  {
    return m_baseline;
  }

  public void setBaseline(
    Baseline bsln
  )
  {
    m_baseline = bsln;
  }

  public String getGuid()
  {
    return m_baseline.getGuid();
  }

  public String getDataSourceGuids()
  {
    String dataSourceGuids = "";
    // m_dataSourcesView is set by both public constructors. Only the private no-argument
    // constructor leaves it null, and in that case the result is the empty string.
    if (m_dataSourcesView != null)
    {
      dataSourceGuids = m_dataSourcesView.getDataSourceGuids();
    }
    return dataSourceGuids;
  }


  public String getTargetName()
  {
    return (m_baseline.getTargetName());
  }

  public String getTargetType()
  {
    return (m_baseline.getTargetType());
  }

  public String getName()
  {
    return (getName(m_baseline,getLocale()));
  }

  public String getType()
  {
    return (
      getBundle().getString(m_baseline.isStatic()?
        "ATTRVAL_STATIC":"ATTRVAL_ROLLING"));
  }

  public String getInterval()
  {
    String       interval  = "";
    // Static baselines show a date range. Rolling baselines show a day count. Either one yields ""
    // when its data is missing: no begin or end timestamps, or zero or negative days.
    if (m_baseline.isStatic())
    {
      Timestamp[] intervalBegins = m_baseline.getIntervalBegins();
      Timestamp[] intervalEnds = m_baseline.getIntervalEnds();
      if ((intervalBegins.length > 0) && (intervalEnds.length > 0))
      {
        MessageFormat fmt = new MessageFormat("");
        // The locale is set before applyPattern because MessageFormat creates its date and number
        // subformats when the pattern is applied. Setting the locale afterwards would leave them
        // in the default locale.
        fmt.setLocale(getLocale());
        fmt.applyPattern(getBundle().getString("ATTRVAL_INTERVALSTATIC"));
        // Uses the first begin and the first end. getIntervalEnd() instead shows the last end, so
        // with several intervals the two can differ.
        interval = fmt.format(new Object[]{intervalBegins[0],intervalEnds[0]});
      }
    }
    else
    {
      int intervalDays = m_baseline.getIntervalDays();
      if (intervalDays > 0)
      {
        MessageFormat fmt = new MessageFormat("");
        fmt.setLocale(getLocale());
        fmt.applyPattern(getBundle().getString("ATTRVAL_INTERVALROLLING"));
        interval =  fmt.format(new Object[]{new Integer(intervalDays)});
      }
    }
    return interval;
  }


  public String getIntervalBegin()
  {
    String       intervalBegin  = "";
    if (m_baseline.isStatic())
    {
      // MEDIUM date style prints only the date part of the Timestamp. The time of day is dropped.
      DateFormat   dateFmt = DateFormat.getDateInstance(
                                DateFormat.MEDIUM,getLocale());
      Timestamp[] begins = m_baseline.getIntervalBegins();
      if (begins.length > 0)
      {
        intervalBegin = dateFmt.format(begins[0]);
      }
    }
    return (intervalBegin);
  }

  public String getIntervalEnd()
  {
    String     intervalEnd  = "";
    if (m_baseline.isStatic())
    {
      DateFormat dateFmt = DateFormat.getDateInstance(
                              DateFormat.MEDIUM,getLocale());
      Timestamp[] ends = m_baseline.getIntervalEnds();
      if (ends.length > 0)
      {
        // Takes the last end timestamp, so the displayed range covers through the final interval.
        intervalEnd = dateFmt.format(ends[ends.length - 1]);
      }
    }
    return (intervalEnd);
  }


  // Interval days and their style (moving baselines only)
  public String getIntervalDays()
  {
    String intervalDays = "";
    // The locale formatter applies grouping, so 1000 days becomes "1,000" under an English locale.
    // Static baselines get "".
    NumberFormat numFmt = NumberFormat.getInstance(getLocale());
    if (!m_baseline.isStatic())
    {
      intervalDays = numFmt.format(m_baseline.getIntervalDays());
    }
    return (intervalDays);
  }

  public String getIntervalDaysStyle()
  {
    String styleClass;
    // Static baselines get the normal field style. Moving baselines get the disabled style.
    if (m_baseline.isStatic())
    {
      styleClass = "OraFieldText";
    }
    else
    {
      styleClass = "OraFieldTextDisabled";
    }
    return (styleClass);
  }


  public String getSubdividedBy()
  {
    return (
      getSubdividedByLabel(m_baseline.getSubdividedBy(),getBundle()));
  }

  public String getSubdividedByDay()
  {
    // Defaults to ATTRVAL_ALLHOURS for null or any code other than "H" or "N".
    String subdividedByDayMsgID = "ATTRVAL_ALLHOURS";
    String subdividedByDay = m_baseline.getSubdividedByDay();
    if ("H".equals(subdividedByDay))
    {
      subdividedByDayMsgID = "ATTRVAL_BYEACHHOUR";
    }
    else if ("N".equals(subdividedByDay))
    {
      subdividedByDayMsgID = "ATTRVAL_BYDAYNIGHT";
    }
    return (
      getBundle().getString(subdividedByDayMsgID));
  }

  public String getSubdividedByWeek()
  {
    // Defaults to ATTRVAL_ALLDAYS for null or any code other than "D" or "W".
    String subdividedByWeekMsgID = "ATTRVAL_ALLDAYS";
    String subdividedByWeek = m_baseline.getSubdividedByWeek();
    if ("D".equals(subdividedByWeek))
    {
      subdividedByWeekMsgID = "ATTRVAL_BYEACHDAY";
    }
    else if ("W".equals(subdividedByWeek))
    {
      subdividedByWeekMsgID = "ATTRVAL_BYWEEKDAYWEEKEND";
    }

    return (
      getBundle().getString(subdividedByWeekMsgID));
  }

  public String getActiveStatus()
  {
    return (getBundle().getString(
      m_baseline.isActive()?
      "ATTRVAL_ACTIVE":"ATTRVAL_INACTIVE"));
  }

  public String getStatusIcon()
  {
    // Null means no icon is drawn. An icon appears only when baselining is enabled and the
    // baseline is active.
    return (m_pageView.getBaseliningDisabled().booleanValue()
            || !m_baseline.isActive()?
            null:
              new StringBuffer()
                .append(m_pageView.getContextPath())
                .append("/images/completeind_status.gif")
                .toString());
  }

  public String getStatusStyle()
  {
    return (m_pageView.getBaseliningDisabled().booleanValue()
            || !m_baseline.isActive()?
            null:
              "OraInstructionTextStrong");
  }

  public String getDropIcon()
  {
    // Unlike the status icon, a drop icon is always returned. Its disabled image is swapped in
    // when baselining is disabled.
    return (new StringBuffer()
            .append(m_pageView.getContextPath())
            .append(m_pageView.getBaseliningDisabled().booleanValue()?
                "/images/deleteicon_disabled.gif":
                "/images/deleteicon_enabled.gif")
            .toString());
  }

  public String getDropURI()
  {
    String dropURI = null;

    // When baselining is disabled there is no link, so the drop icon is not actionable.
    if (!m_pageView.getBaseliningDisabled())
    {
      HashMap props = new HashMap();
      props.put("tgnm",m_baseline.getTargetName());
      props.put("tgtp",m_baseline.getTargetType());
      // Uses the baseline's stored name rather than the localized display name from getName(), so
      // the handler receives the identifier it stores.
      props.put("bsln",m_baseline.getName());
      props.put("event","drop");
      // URLUtil.getURL combines the base path and the four query parameters. The request is
      // handled under the /console/baseline path of the application's context.
      dropURI = URLUtil.getURL(
        new StringBuffer()
          .append(m_pageView.getContextPath())
          .append("/console/baseline")
          .toString(),props);
    }

    return dropURI;
  }

  public DataObject getDataObject()
  {
    return (m_dataObject);
  }

  public MetricCategoryView getPerformanceCategory()
  {
    // Each call builds a new MetricCategoryView over the same data-source array. Callers therefore
    // receive separate instances, not a shared cached one.
    return new MetricCategoryView(
      m_pageView,
      "performance",
      m_dataSourcesView.getDataSources());
  }

  public MetricCategoryView getWorkloadCategory()
  {
    return new MetricCategoryView(
      m_pageView,
      "workload",
      m_dataSourcesView.getDataSources());
  }

  public MetricCategoryView getDemandCategory()
  {
    // The demand category covers two category names, inbound and outbound, in one view.
    return new MetricCategoryView(
      m_pageView,
      "demand-inbound",
      "demand-outbound",
      m_dataSourcesView.getDataSources());
  }

  public DataSourcesView getDataSources()
  {
    return m_dataSourcesView;
  }

  public String getNormalizedMetricsURI()
  {
    // Returns the stored URI only while baselining is enabled and the baseline is active.
    // Otherwise it returns null, even if a URI was set.
    return (!m_pageView.getBaseliningDisabled().booleanValue()
            && m_baseline.isActive()?
            m_normalizedMetricsURI:
              null);
  }

  public void setNormalizedMetricsURI(
    String normalizedMetricsURI
    )
  {
    m_normalizedMetricsURI = normalizedMetricsURI;
  }


  // page self population

  public void populate(
    ServletContext      context,
    HttpServletRequest  request
    )
    throws Exception
  {
    Boolean populated =
      (Boolean)request.getAttribute(_POPULATED_KEY);
    // Skips all work when the request is already flagged, including the connection lookup.
    if (!Boolean.TRUE.equals(populated))
    {
      ConnectionService cxnSvc =
        (ConnectionService)ServiceUtil.getService(
           context,
           ConnectionService.class.getName()
           );
      BaselineEngine eng = m_baseline.getBaselineEngine();
      // The engine uses this connection for the trend queries below. It is cleared afterwards so
      // the engine does not keep a request-scoped connection.
      eng.setConnection(
             (EMConnection)cxnSvc.getConnection(request));
      // The refresh rate comes from the "rfrt" value of the page results. Missing or empty means
      // 0. Otherwise it is parsed with the page locale's NumberFormat, and intValue() truncates
      // any fraction.
      String refreshRate = (String)m_pageView.getResults().selectValue(
        null,"rfrt");
      int rate = 0;
      if (refreshRate != null && refreshRate.length() > 0)
      {
        NumberFormat numFmt = NumberFormat.getInstance(getLocale());
        rate = numFmt.parse(refreshRate).intValue();
      } 
      DataSource[] dataSources = m_dataSourcesView.getDataSources();
      // a refresh rate of -1 restricts the trends to the data sources' interval
      if ((rate == -1) && (dataSources.length>0))
      {
        Timestamp begin = null;
        Timestamp end = null;
        begin = dataSources[0].getIntervalBegin();
        end = dataSources[0].getIntervalEnd();
        m_baseline.getDataSourceTrends(request,dataSources,begin,end);
      }
      else
      {
        m_baseline.getDataSourceTrends(
          request,dataSources);
      }
      eng.setConnection(null);
      // Flags the request only after the trends are loaded.
      request.setAttribute(
        _POPULATED_KEY,(populated = Boolean.TRUE));
    }
  }

  // -- implementation --

  private BaselineView()
  {
    // Leaves every member null. The public constructors are the ones that establish the baseline,
    // data sources and data object.
    super(null);
  }

  // -- members --

  protected Baseline        m_baseline;

  protected DataSourcesView m_dataSourcesView;

  protected BaselineViewData m_dataObject;

  /**
   * Set from outside through setNormalizedMetricsURI. It stays null unless assigned, and
   * getNormalizedMetricsURI() may still hide it.
   */
  protected String          m_normalizedMetricsURI;

  // -- data object view --

  class BaselineViewData
    implements DataObject
  {
    /**
     * The three category nodes, built once in the constructor. They are returned as the children
     * of the root node for the NODES_ATTR selector.
     */
    DataObjectList m_nodes;

    public BaselineViewData()
    {
      _generateTree();
    }

    public Object selectValue(
      RenderingContext context,
      Object selector
      )
    {
      // Values are recomputed from the enclosing view on each call, so baseline changes made
      // through setBaseline show up on the next render. Any selector not matched below yields
      // null.
      Object value = null;
      if (ATTR_NAME.equals(selector))
      {
        value = getName();
      }
      else if (ATTR_TYPE.equals(selector))
      {
        value = getType();
      }
      else if (ATTR_INTERVAL.equals(selector))
      {
        value = getInterval();
      }
      else if (ATTR_INTERVALBEGIN.equals(selector))
      {
        value = getIntervalBegin();
      }
      else if (ATTR_INTERVALEND.equals(selector))
      {
        value = getIntervalEnd();
      }
      else if (ATTR_INTERVALDAYS.equals(selector))
      {
        value = getIntervalDays();
      }
      else if (ATTR_SUBDIVIDEDBY.equals(selector))
      {
        value = getSubdividedBy();
      }
      else if (ATTR_SUBDIVIDEDBYDAY.equals(selector))
      {
        value = getSubdividedByDay();
      }
      else if (ATTR_SUBDIVIDEDBYWEEK.equals(selector))
      {
        value = getSubdividedByWeek();
      }
      else if (ATTR_ACTIVESTATUS.equals(selector))
      {
        value = getActiveStatus();
      }
      else if (ATTR_STATUSICON.equals(selector))
      {
        value = getStatusIcon();
      }
      else if (ATTR_STATUSSTYLE.equals(selector))
      {
        value = getStatusStyle();
      }
      else if (ATTR_DROPICON.equals(selector))
      {
        value = getDropIcon();
      }
      else if (ATTR_DROPURI.equals(selector))
      {
        value = getDropURI();
      }
      else if (ATTR_DATASOURCES.equals(selector))
      {
        value = getDataSources();
      }
      else if (ATTR_PERFORMANCECATEGORY.equals(selector))
      {
        value = getPerformanceCategory();
      }
      else if (ATTR_WORKLOADCATEGORY.equals(selector))
      {
        value = getWorkloadCategory();
      }
      else if (ATTR_DEMANDCATEGORY.equals(selector))
      {
        value = getDemandCategory();
      }
      else if ("metricLabel".equals(selector))
      {
        // The selectors from here to NODES_ATTR describe this object as the root of a tree. It is
        // labeled CATEGORY_ALL, expanded, unselected and disabled, with m_nodes as its children.
        ResourceBundle msgs =
          ResourceBundle.getBundle(
            BaselineMsg.class.getName(),
            getLocale());
        value = msgs.getString("CATEGORY_ALL");
      }
      else if ("expandAll".equals(selector))
      {
        value = Boolean.FALSE;
      }
      else if ("expandable".equals(selector))
      {
        value = "expanded";
      }
      else if ("selected".equals(selector))
      {
        value = Boolean.FALSE;
      }
      else if (UIConstants.DISABLED_ATTR.getAttributeName().equals(selector))
      {
        value = Boolean.TRUE;
      }
      else if (UIConstants.NODES_ATTR.getAttributeName().equals(selector))
      {
        value = m_nodes;
      }
      else if (ATTR_NORMALIZEDMETRICSURI.equals(selector))
      {
        value = getNormalizedMetricsURI();
      }
      return (value);
    }

    private void _generateTree()
    {
      // Builds three category nodes in a fixed order: performance expanded, workload and demand
      // collapsed. All are unselected and disabled. Labels are resolved with the locale at
      // construction time.
      ListDataObjectList nodes = new ListDataObjectList();
      ResourceBundle msgs =
        ResourceBundle.getBundle(
            BaselineMsg.class.getName(),
          getLocale());
      // performance category
      DictionaryData category = new DictionaryData();
      category.put(
        "metricLabel",
        msgs.getString("CATEGORYPERFORMANCE"));
      category.put(
        UIConstants.NODES_ATTR.getAttributeName(),
        getPerformanceCategory());
      category.put("expandable",
                   "expanded");
      category.put("selected",
                   Boolean.FALSE);
      category.put(UIConstants.DISABLED_ATTR.getAttributeName(), Boolean.TRUE);
      nodes.addItem(category);
      // workload category
      category = new DictionaryData();
      category.put(
        "metricLabel",
        msgs.getString("CATEGORYWORKLOAD"));
      category.put(
        UIConstants.NODES_ATTR.getAttributeName(),
        getWorkloadCategory());
      category.put("expandable",
        "collapsed");
      category.put("selected",
                   Boolean.FALSE);
      category.put(UIConstants.DISABLED_ATTR.getAttributeName(), Boolean.TRUE);
      nodes.addItem(category);
      // demand category
      category = new DictionaryData();
      category.put(
        "metricLabel",
        msgs.getString("CATEGORYDEMAND"));
      category.put(
        UIConstants.NODES_ATTR.getAttributeName(),
        getDemandCategory());
      category.put("expandable",
        "collapsed");
      category.put("selected",
                   Boolean.FALSE);
      category.put(UIConstants.DISABLED_ATTR.getAttributeName(), Boolean.TRUE);
      nodes.addItem(category);
      // done
      m_nodes = nodes;
    }

  }

}
