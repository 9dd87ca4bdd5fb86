/*
 * Presents one baseline data source on a page. The getters turn the source's threshold method,
 * levels, occurrence count and no-data action into localized text, build image paths and a detail
 * link, and work out a localized metric label once. The nested DataSourceViewData is created
 * lazily and shared by getDataObject and both chart getters. It answers attribute lookups through
 * selectValue and supplies chart series. Its chart context is set by whichever chart getter ran
 * last, so a chart must be fetched through its getter before its data, title or size is read. The
 * distribution chart turns each subdivision summary's percentiles into stacked bars placed by hour
 * and day, and the normalization chart pairs observation times with values.
 */
package oracle.sysman.db.bsln;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.RenderingContext;
import oracle.cabo.ui.data.DataObject;
import oracle.sysman.emSDK.chart.ChartDataByKey;
import oracle.sysman.emSDK.chart.ChartDataSource;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.bsln.Baseline;
import oracle.sysman.emo.bsln.BaselineMetricMetadata;
import oracle.sysman.emo.bsln.DataSource;
import oracle.sysman.emo.bsln.SubdivisionSummary;
import oracle.sysman.emo.bsln.WeeklySubdivision;

public class DataSourceView extends BaselineContentView
                            implements BaselineMetricMetadata {

  /**
   * Chart contexts used by the nested data object; NONE is the initial value and makes every chart
   * method fall to its default: an empty series, an empty title and label, and a size of 400 by
   * 400.
   */
  private static final short _CHART_CONTEXT_NONE = 0;
  private static final short _CHART_CONTEXT_DISTRIBUTION = 1;
  private static final short _CHART_CONTEXT_NORMALIZATION = 2;

  /**
   * Keys accepted by DataSourceViewData.selectValue; each one is answered by the view getter with
   * the matching name.
   */
  public static final String ATTR_GUID = "guid";
  public static final String ATTR_METRICLABEL = "metricLabel";
  public static final String ATTR_THRESHOLDTYPE = "thresholdType";
  public static final String ATTR_WARNINGLEVEL = "warningLevel";
  public static final String ATTR_CRITICALLEVEL = "criticalLevel";
  public static final String ATTR_OCCURRENCES = "occurrences";
  public static final String ATTR_NODATAACTION = "noDataAction";
  public static final String ATTR_DETAILIMAGE = "detailImage";
  public static final String ATTR_MODELFITQUALITYIMAGE = "modelFitQualityImage";
  public static final String ATTR_DETAILURI = "detailURI";
  public static final String ATTR_DISTRIBUTIONCHARTDATASOURCE =
                               "distributionChartDataSource";
  public static final String ATTR_NORMALIZATIONCHARTDATASOURCE =
                               "normalizationChartDataSource";

  protected DataSource   m_dataSource;
  /**
   * Lazily created and then shared by getDataObject and both chart getters, so they all hand out
   * the same instance.
   */
  protected DataSourceViewData m_dataObject;
  /**
   * Cached label; null means it has not been worked out yet, so the lookup runs again on the next
   * call.
   */
  protected String       m_metricLabel;

  public DataSourceView(BaselinePageView pageView,
                        DataSource dataSource) {
    super(pageView);
    m_dataSource = dataSource;
    m_dataObject = null;
    m_metricLabel = null;
  }

  public DataSource getDataSource() { return m_dataSource; }

  public String getGuid() { return m_dataSource.getGuid(); }
  
  public String getTargetName() { return m_dataSource.getTargetName(); }
  public String getTargetType() { return m_dataSource.getTargetType(); }
  public String getMetricName() { return m_dataSource.getMetricName(); }
  public String getMetricColumn() { return m_dataSource.getMetricColumn(); }
  
  /**
   * Resolves the label in steps, each able to override the last: first the metric column, then the
   * source's default display text when one is given, then the bundle entry for the message id when
   * a bundle name came back. A missing bundle or key is logged and the previous fallback is kept.
   */
  public String getMetricLabel() {
    if ( m_metricLabel == null ) {
      // default to metric column name
      String metricColumn = m_dataSource.getMetricColumn();
      m_metricLabel = metricColumn;
      // try to localize
      String[] msgID = new String[1];
      String[] msgDefault = new String[1];
      ArrayList resources = new ArrayList(2);
      // The list and the one-element arrays are out-parameters filled by the data source; only the
      // first resource name is used as the bundle base name.
      m_dataSource.getMetricDisplay(resources, msgID, msgDefault);
      if ( msgDefault[0] != null ) {
        m_metricLabel = msgDefault[0];
      }
      if ( msgID[0] != null && resources.size() > 0 ) {
        try {
          m_metricLabel = ResourceBundle.getBundle(
            (String)(resources.get(0)), this.getLocale()
          ).getString(msgID[0]);
        } catch ( MissingResourceException mrx ) {
          BaselinePageView.s_log.error(mrx.getMessage(), mrx);
        }
      }
    }
    return m_metricLabel;
  }

  public String getCategory() { return m_dataSource.getCategory(); }  
  public boolean supportsMetricId()
                 { return m_dataSource.supportsMetricId(); }
  public int getMetricId() { return m_dataSource.getMetricId(); }

  /**
   * Both null and the literal "NULL" map to the NONE entry, while any other unrecognized method
   * returns an empty string without touching the bundle.
   */
  public String getThresholdType() {
    String   methodText = "";
    String   methodID = null;
    String   method = m_dataSource.getThresholdMethod();
    if ( "PCTMAX".equals(method) ) {
      methodID = "ATTRVAL_PCTMAX";
    } else if ( "SIGLVL".equals(method) ) {
      methodID = "ATTRVAL_SIGLVL";
    } else if ( "NULL".equals(method) ||
         method == null ) {
      methodID = "ATTRVAL_NONE";
    }
    if ( methodID != null ) {
      methodText = getBundle().getString(methodID);
    }
    return methodText;
  }
  
  /**
   * Warning and critical levels share _formatLevel, so both follow the source's current threshold
   * method.
   */
  public String getWarningLevel() {
    return _formatLevel(m_dataSource.getWarningParameter());
  }
  
  public String getCriticalLevel() {
    return _formatLevel(m_dataSource.getCriticalParameter());
  }
  
  /**
   * Null, zero or negative counts give an empty string; for example 1200 is formatted with the
   * locale's grouping, as "1,200" in English.
   */
  public String getOccurrences() {
    String  occurrencesText = "";
    Integer occurrences = m_dataSource.getOccurrences();
    if ( occurrences != null ) {
      int occurrencesVal = occurrences.intValue();
      if ( 0 < occurrencesVal ) {
        occurrencesText = 
          NumberFormat.getNumberInstance(getLocale()
          ).format(occurrencesVal);
      }
    }
    return occurrencesText;
  }
  
  /**
   * Text appears only when the source has statistical thresholds; "PRESERVE" shows the ALLOW
   * entry, and any other value, null included, shows SUPPRESS.
   */
  public String getNoDataAction() {
    String    noDataActionText = "";
    if ( m_dataSource.hasStatisticalThresholds() ) {
      String    noDataActionNLSId = "ATTRVAL_SUPPRESS";
      String    noDataAction = m_dataSource.getNoDataAction();
      if ( "PRESERVE".equals(noDataAction) ) {
        noDataActionNLSId = "ATTRVAL_ALLOW";
      }
      noDataActionText = getBundle().getString(noDataActionNLSId);
    }
    return noDataActionText;
  }
  
  public String getDetailImage() {
    return new StringBuffer(
        ).append(m_pageView.getContextPath()
        ).append("/images/eyeglasses.gif"
        ).toString();
  }

  /**
   * The ok icon shows only when at least one summary has samples and every summary both has
   * samples and passes its significance flag. A single summary with zero samples forces the
   * warning icon, and so does an empty array, because anyData stays false.
   */
  public String getModelFitQualityImage() {
    boolean anyData = false;
    boolean allGoodFits = true;
    SubdivisionSummary[] summaries = m_dataSource.getSummaries();
    for ( int summaryI = 0; summaryI < summaries.length; summaryI++ ) {
      if ( 0L < summaries[summaryI].getSamples() ) {
        anyData = true;
        allGoodFits &= summaries[summaryI].getDataOkSignificanceLevel();
      } else {
        allGoodFits = false;
      }
    }
    return new StringBuffer(
        ).append(m_pageView.getContextPath()
        ).append(( anyData && allGoodFits )
                 ? "/images/okind_status.gif"
                 : "/images/warningind_status.gif"
        ).toString();
  }
  
  /**
   * Empty when baselining is disabled. Otherwise the link carries the target, the page's baseline
   * selection and this metric's guid. An existing baseline is passed by its guid. A baseline still
   * being created is passed by its settings: type R with its interval days when it is rolling, or
   * type S with the medium-format first interval dates when it is static, plus its subdivision
   * code in both cases.
   */
  public String getDetailURI() {
    String     detailURI = "";
    if ( !m_pageView.getBaseliningDisabled() ) {
      HashMap    props = new HashMap();
      props.put("tgnm", m_pageView.getTargetName());
      props.put("tgtp", m_pageView.getTargetType());
      props.put("bsln",
        m_pageView.getResults().selectValue(null, "bsln"));
      if ( m_dataSource.isBaselined() ) {
        Baseline bsln = m_dataSource.getBaseline();
        if ( !bsln.isCreating() ) {
          props.put("bgid", bsln.getGuid());
        } else {
          boolean rolling = !bsln.isStatic();
          String type = rolling
                        ? "R"
                        : "S";
          props.put("bltp", type);
          if ( rolling ) {
            props.put("ivdy",
              new Integer(bsln.getIntervalDays()).toString());
          } else {
            Timestamp[] intervalBegins = bsln.getIntervalBegins();
            Timestamp[] intervalEnds = bsln.getIntervalEnds();
            // The dates are added only when both arrays are non-empty; otherwise the static case
            // carries just its type and subdivision.
            if ( ( 0 < intervalBegins.length ) && ( 0 < intervalEnds.length ) ) {
              DateFormat fmt = DateFormat.getDateInstance(
                                    DateFormat.MEDIUM, getLocale());
              props.put("ivdb",
                        fmt.format(intervalBegins[0]));
              props.put("ivde",
                        fmt.format(intervalEnds[0]));
            }
          } // end if-else
          props.put("sivk", bsln.getSubdividedBy());
        } // end if-else
      } // end if
      props.put("mtrc", getGuid());
      detailURI = URLUtil.getURL(
       new StringBuffer()
           .append(m_pageView.getContextPath())
           .append("/console/")
           .append("baselines/metricStatistics")
           .toString(), props);
    } // end if
    return detailURI;
  }

  /**
   * Creating the object here leaves its chart context as it is, so after a chart getter has run,
   * the title and size reflect that chart.
   */
  public DataObject getDataObject() {
    if ( m_dataObject == null ) {
      m_dataObject = new DataSourceViewData(this);
    }
    return m_dataObject;
  }

  public ChartDataSource getDistributionChartDataSource() {
    if ( m_dataObject == null ) {
      m_dataObject = new DataSourceViewData(this);
    }
    // The context is set on the shared instance, so it changes the title, size, axis label and
    // data seen by every holder of that object.
    m_dataObject.setChartContext(_CHART_CONTEXT_DISTRIBUTION);
    return m_dataObject;
  }

  public ChartDataSource getNormalizationChartDataSource() {
    if ( m_dataObject == null ) {
      m_dataObject = new DataSourceViewData(this);
    }
    m_dataObject.setChartContext(_CHART_CONTEXT_NORMALIZATION);
    return m_dataObject;
  }

  /**
   * Tested from the highest threshold down, so the first match wins; for example 0.995 falls below
   * 0.999 but reaches 0.99, giving VERYHIGH, and anything below 0.95 gives NONE.
   */
  public String toSignificanceLevel(float pctVal) {
    String  levelID = "ATTRVAL_NONE";
    if ( pctVal >= 0.9999f ) {
      levelID = "ATTRVAL_EXTREME";
    } else if ( pctVal >= 0.999f ) {
      levelID = "ATTRVAL_SEVERE";
    } else if ( pctVal >= 0.99f ) {
      levelID = "ATTRVAL_VERYHIGH";
    } else if ( pctVal >= 0.95f ) {
      levelID = "ATTRVAL_HIGH";
    }
    return getBundle().getString(levelID);
  }

  /**
   * A value of -1 for the hour or the day means that component is absent. With both present, only
   * hours 0 and 12 get a label: 12 uses the day-of-week pattern and 0 the hour-of-day pattern.
   * With only an hour, only even hours are labelled; with only a day, every day is. Every other
   * case, and any failure (which is logged), returns an empty string.
   */
  public String getSubdivisionLabel(
          WeeklySubdivision subdivision, int hourOfDay, int dayOfWeek) {
    String          label = "";
    String          subdividedBy = subdivision.getSubdividedBy();
    Locale          locale = getLocale();
    Calendar        thisWeek = Calendar.getInstance(locale);
    NumberFormat.getNumberInstance();
    // With a Sunday-started week, setting DAY_OF_WEEK resolves within the week that starts on the
    // Sunday on or before today.
    thisWeek.setFirstDayOfWeek(Calendar.SUNDAY);
    try {
      // The message class is loaded once and cached in the static field; its name then serves as
      // the bundle base name for the given locale.
      ResourceBundle  msgs = ResourceBundle.getBundle(
        ( baselineMsgClass == null 
          ? ( baselineMsgClass = classForName("oracle.sysman.db.bsln.BaselineMsg") )
          : baselineMsgClass
        ).getName(), locale
      );
      SimpleDateFormat timeFmt = null;
      // the subdivision components take precedence over the passed-in values
      int hour = subdivision.hasHourComponent()
                 ? subdivision.getHour().intValue()
                 : hourOfDay;
      int day = subdivision.hasDayComponent()
                ? subdivision.getDay().intValue()
                : dayOfWeek;
      // For example, hour 12 with day 2 (Calendar.MONDAY) formats with the day-of-week pattern,
      // while hour 7 with any day returns an empty label.
      if ( hour >= 0 && day >= 0 ) {
        if ( hour % 12 == 0 ) {
          timeFmt = new SimpleDateFormat(msgs.getString(
                                           hour == 12 ? "PATTERN_DAYOFWEEK" : "PATTERN_HOUROFDAY"), locale);
          thisWeek.set(Calendar.HOUR_OF_DAY, hour);
          thisWeek.set(Calendar.DAY_OF_WEEK, day);
        }
      } else if ( hour >= 0 ) {
        if ( hour % 2 == 0 ) {
          timeFmt = new SimpleDateFormat(msgs.getString("PATTERN_HOUROFDAY"), locale);
          thisWeek.set(Calendar.HOUR_OF_DAY, hour);
        }
      } else if ( day >= 0 ) {
        timeFmt = new SimpleDateFormat(msgs.getString("PATTERN_DAYOFWEEK"), locale);
        thisWeek.set(Calendar.DAY_OF_WEEK, day);
      }
      if ( timeFmt != null ) {
        label = timeFmt.format(thisWeek.getTime());
      } // end if
    } catch ( Throwable t ) {
      BaselinePageView.s_log.error(t.getMessage(), t);
      if ( BaselinePageView.s_log.isDebugEnabled() ) {
        BaselinePageView.s_log.debug("sivk: " + subdividedBy);
        BaselinePageView.s_log.debug("sivc: " + subdivision.getSubdivisionCode());
      } // end if
    } // end try-catch
    return label;
  }

  /**
   * Under SIGLVL the parameter is a fraction mapped to a named level; under PCTMAX it is a number
   * shown with at most two fraction digits, for example 85.456 becomes "85.46" in English. Any
   * other method, or a null parameter, gives an empty string.
   */
  private String _formatLevel(Float param) {
    String  level = "";
    String  method = m_dataSource.getThresholdMethod();
    if ( "SIGLVL".equals(method) ) {
      if ( param != null ) {
        level = toSignificanceLevel(param.floatValue());
      }
    } else if ( "PCTMAX".equals(method) ) {
      if ( param != null ) {
        NumberFormat numFmt = NumberFormat.getNumberInstance(getLocale());
        numFmt.setMaximumFractionDigits(2);
        level = numFmt.format(param.doubleValue());
      } // end if
    }
    return level;
  }

  private static Class baselineMsgClass;

  /**
   * Turns the checked ClassNotFoundException into a NoClassDefFoundError; in getSubdivisionLabel
   * the Throwable catch logs that error and returns an empty label.
   */
  static Class classForName(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    } // end try-catch
  }

  /**
   * One object serves both as the attribute source for the page and as the chart data source. Its
   * only state is the chart context and the owning view.
   */
  static class DataSourceViewData extends ChartDataSource implements DataObject {
    private short m_chartContext;
    private final DataSourceView view;
    DataSourceViewData(DataSourceView view) {
      this.view = view;
      m_chartContext = _CHART_CONTEXT_NONE;
    }
    /**
     * Only the distribution context has a title; the metric label is put into the bundle's message
     * pattern through MessageFormat.
     */
    public String getTitle() {
      String titleNLSId = null;
      switch ( m_chartContext ) {
        case _CHART_CONTEXT_DISTRIBUTION:
          titleNLSId = "CHART_METRICVALUEDISTRIBUTION";
          break;
        default:
          break;
      }
      return titleNLSId != null
                ? MessageFormat.format(view.getBundle().getString(titleNLSId),
                             view.getMetricLabel())
                : "";
    }
    /**
     * Widening happens only in the distribution context for a baselined source with summaries:
     * codes HW, HD, NW and ND give 800, XX keeps 400, and any other code gives 600.
     */
    public String getWidth() {
      int width = 400;
      switch ( m_chartContext ) {
        case _CHART_CONTEXT_DISTRIBUTION:
          if ( view.m_dataSource.isBaselined( )
               && view.m_dataSource.hasSummaries() ) {
            String subdividedBy = view.m_dataSource.getBaseline(
              ).getSubdividedBy();
            if ( "HW".equals(subdividedBy) ||
                 "HD".equals(subdividedBy) ||
                 "NW".equals(subdividedBy) ||
                 "ND".equals(subdividedBy) ) {
              width = 800;
            } else if ( !"XX".equals(subdividedBy) ) {
              width = 600;
            } // end if-else
          } // end if
          break;
        default:
          break;
      }
      return (new Integer(width)).toString();
    }
    /**
     * In the same distribution case, every code other than XX, XD and XW raises the height to 450.
     */
    public String getHeight() {
      int height = 400;
      switch ( m_chartContext ) {
        case _CHART_CONTEXT_DISTRIBUTION:
          if ( view.m_dataSource.isBaselined( )
               && view.m_dataSource.hasSummaries() ) {
            String subdividedBy = view.m_dataSource.getBaseline(
              ).getSubdividedBy();
            if ( !"XX".equals(subdividedBy) &&
                 !"XD".equals(subdividedBy) &&
                 !"XW".equals(subdividedBy) ){
              height = 450;
            }
          } // end if
          break;
        default:
          break;
      }
      return (new Integer(height)).toString();
    }
    /**
     * Unlike width and height, this only requires the source to be baselined, not to have
     * summaries; a code outside the listed ones leaves the label empty.
     */
    public String getXAxisLabel() {
      String  xAxisLabel = "";
      switch ( m_chartContext ) {
        case _CHART_CONTEXT_DISTRIBUTION:
          if ( view.m_dataSource.isBaselined( ) ) {
            ResourceBundle msgs = view.getBundle();
            String subdividedBy = view.m_dataSource.getBaseline(
              ).getSubdividedBy();
            if ( "HW".equals(subdividedBy) ||
                 "HD".equals(subdividedBy) ||
                 "NW".equals(subdividedBy) ||
                 "ND".equals(subdividedBy) ) {
              xAxisLabel = msgs.getString("LABEL_TIME_DAYxHOUR");
            } else if ( "XW".equals(subdividedBy) ||
                        "XD".equals(subdividedBy) ) {
              xAxisLabel = msgs.getString("LABEL_TIME_DAY");
            } else if ( "HX".equals(subdividedBy) ||
                        "NX".equals(subdividedBy) ) {
              xAxisLabel = msgs.getString("LABEL_TIME_HOUR");
            } else if ( "XX".equals(subdividedBy) ) {
              xAxisLabel = msgs.getString("LABEL_TIME_ALL");
            } // end if-else
          } // end if
          break;
        default:
          break;
      }
      return xAxisLabel;
    }
    public void setChartContext(short chartContext) {
      m_chartContext = chartContext;
    }
    /**
     * Builds the series for the current chart context; in the NONE context the vector stays empty.
     */
    protected Vector getData(
      boolean refresh,
      ServletContext servletContext, HttpServletRequest servletRequest)
      throws Exception {
      Vector series = new Vector();
      switch ( m_chartContext ) {
        case _CHART_CONTEXT_DISTRIBUTION:
          SubdivisionSummary[] summaries = view.m_dataSource.getSummaries();
          ChartDataByKey summaryChartData;
          int summaryI;
          // check if all of the summaries lack any data, indicated by samples = 0
          int empty = 0;
          for ( summaryI = 0; summaryI < summaries.length; summaryI++ ) {
            if ( summaries[summaryI].getSamples() == 0 ) {
              ++empty;
            }
          } // end for
          if ( empty < summaries.length ) {
            // at least some of the summaries are non-empty;
            // the component flags are taken from the first summary
            summaries[0].getSubdivision().hasHourComponent();
            summaries[0].getSubdivision().hasDayComponent();
            // The layout for every summary follows the first summary's daytime and work-week
            // flags.
            boolean daytimely = summaries[0].getSubdivision().hasDaytimeComponent();
            boolean workweekly = summaries[0].getSubdivision().hasWorkWeekComponent();
            for ( summaryI = 0; summaryI < summaries.length; summaryI++ ) {
              SubdivisionSummary summary = summaries[summaryI];
              WeeklySubdivision subdivision = summary.getSubdivision();
              double pct50=summary.getPct50(), // median
                     pct95=summary.getPct95(),
                     pct99=summary.getPct99(),
                     pct999=summary.getPct999(),
                     pct9999=summary.getPct9999();
              // The bars are stacked: the median comes first, then increments, so the running
              // totals reach each higher percentile. For example, percentiles 10, 20 and 25 give
              // 10, 10 and 5. The 99.9 increment is zero when pct999 is below pct99.
              Object[] data = new Object[] {
                new Double(pct50),                // 50
                new Double(pct95-pct50),          // 95 - 50
                new Double(pct99-pct95),          // 99 - 95
                new Double(pct999 >= pct99 ? pct999-pct99 : 0.0d),   // 99.9 - 99
                new Double(pct9999 >= pct99 ? pct9999-pct999 : 0.0d) // 99.99 - 99.9
              };
              if ( daytimely || workweekly ) {
                // a daytime/nighttime subdivision spans 12 hours, a
                // weekday/weekend subdivision spans 5 or 2 days
                int hours = daytimely ? 12 : 1,
                    days = workweekly ? ( subdivision.isWeekday() ? 5 : 2 ) : 1;
                for ( int hour = 0; hour < hours; hour++ ) {
                  // Daytime slots cover hours 7 to 18, and nighttime slots wrap past midnight
                  // through the modulo; for example, night index 6 gives (6 + 19) % 24 = 1.
                  int hourOfDay = daytimely
                                  ? ( subdivision.isDaytime()
                                      ? hour + 7 : ( hour + 19 ) % 24 )
                                  : ( subdivision.hasHourComponent()
                                      ? subdivision.getHour().intValue()
                                      : -1 );
                  for ( int day = 0; day < days; day++ ) {
                    // Weekday summaries use day + 2, which is Calendar.MONDAY through FRIDAY;
                    // weekend summaries use day indexes 0 and 1.
                    int dayOfWeek = workweekly
                                    ? ( subdivision.isWeekday()
                                        ? day + 2 : day )
                                    : ( subdivision.hasDayComponent()
                                        ? subdivision.getDay().intValue()
                                        : -1 );
                    summaryChartData =
                        new ChartDataByKey(
                             view.getSubdivisionLabel(
                                  subdivision, hourOfDay, dayOfWeek));
                    summaryChartData.setData(data);
                    // position is hour of day within a 24-slot block per day
                    int datapos;
                    // For example, hour 8 on day 2 goes to slot 8 + 2 * 24 = 56, while with only a
                    // day component the day itself is the slot.
                    if ( hourOfDay == -1 ) {
                      datapos = dayOfWeek;
                    } else if ( dayOfWeek == -1 ) {
                      datapos = hourOfDay;
                    } else {
                      datapos = hourOfDay + dayOfWeek * 24;
                    }
                    // Slots that no entry reaches stay null, so the series can have gaps; an entry
                    // mapped to a slot already filled replaces the earlier one.
                    while ( datapos >= series.size() ) {
                      // pad with empty slots up to the target position
                      series.addElement(null);
                    }
                    series.setElementAt(summaryChartData, datapos);
                  }
                }
              } else {
                // Summaries without daytime or work-week flags are appended in array order, each
                // labelled by its own hour or day component alone.
                summaryChartData =
                    new ChartDataByKey(
                         view.getSubdivisionLabel(subdivision, -1, -1));
                summaryChartData.setData(data);
                series.addElement(summaryChartData);
              } // if-else
            } // end for
          } // end if
          break;
        case _CHART_CONTEXT_NORMALIZATION:
          ArrayList times = new ArrayList();
          ArrayList values = new ArrayList();
          ChartDataByKey normalChartData;
          // The source fills both lists; each time is paired with the value at the same index, so
          // values must hold at least as many entries as times, or get throws.
          view.m_dataSource.getNormalizedObservations(values, times);
          int timeCount = times.size();
          for ( int timeI = 0; timeI < timeCount; timeI++ ) {
            normalChartData = new ChartDataByKey(view.getMetricLabel());
            normalChartData.setData(new Object[] {
              times.get(timeI), values.get(timeI)
            });
            series.addElement(normalChartData);
          }
          break;
        default:
          break;
      }
      return series;
    }
    /**
     * Keys that match nothing, null included, return null, and the rendering context is ignored.
     * Title, x-axis label, width and height depend on the chart context set last.
     */
    public Object selectValue(RenderingContext ctxt, Object select) {
      Object value = null;
      if ( DataSourceView.ATTR_METRICLABEL.equals(select) ) {
        value = view.getMetricLabel();
      } else if ( DataSourceView.ATTR_GUID.equals(select) ) {
        value = view.getGuid();
      } else if ( DataSourceView.ATTR_THRESHOLDTYPE.equals(select) ) {
        value = view.getThresholdType();
      } else if ( DataSourceView.ATTR_WARNINGLEVEL.equals(select) ) {
        value = view.getWarningLevel();
      } else if ( DataSourceView.ATTR_CRITICALLEVEL.equals(select) ) {
        value = view.getCriticalLevel();
      } else if ( DataSourceView.ATTR_OCCURRENCES.equals(select) ) {
        value = view.getOccurrences();
      } else if ( DataSourceView.ATTR_NODATAACTION.equals(select) ) {
        value = view.getNoDataAction();
      } else if ( DataSourceView.ATTR_DETAILIMAGE.equals(select) ) {
        value = view.getDetailImage();
      } else if ( DataSourceView.ATTR_DETAILURI.equals(select) ) {
        value = view.getDetailURI();
      } else if ( DataSourceView.ATTR_MODELFITQUALITYIMAGE.equals(select) ) {
        value = view.getModelFitQualityImage();
      } else if ( "title".equals(select) ) {
        value = getTitle();
      } else if ( "xAxisLabel".equals(select) ) {
        value = getXAxisLabel();
      } else if ( "width".equals(select) ) {
        value = getWidth();
      } else if ( "height".equals(select) ) {
        value = getHeight();
      }
      return value;
    }
  }
}
