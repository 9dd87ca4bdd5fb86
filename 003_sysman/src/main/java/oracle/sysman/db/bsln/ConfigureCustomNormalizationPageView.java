package oracle.sysman.db.bsln;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.cabo.ui.data.MessageData;
import oracle.sysman.emo.bsln.DataSource;

/**
 * The View component for the Configure Custom Normalization page.
 * <P>
 * Bindings:
 * <DL>
 * <DT>"baseline"
 *     <DD>The currently selected baseline. [BaselineView]
 * <DT>"cancelURI"
 *     <DD>The URI used for navigating cancel [String]
 * </DL>
 */
public class ConfigureCustomNormalizationPageView extends BaselinePageView
{
  // Attributes read by the JSP.
  public static final String ATTR_INTERVALBEGIN = "intervalBegin";
  public static final String ATTR_INTERVALEND = "intervalEnd";
  public static final String ATTR_HOURS = "hours";
  public static final String ATTR_CANCELURI = "cancelURI";
  protected String m_cancelURI;
  /**
   * Standard Constructor.
   */
  public ConfigureCustomNormalizationPageView(MessageData results,
                                        DataObject state,
                                        Locale locale,
                                        String urlRoot)
  {
    super(results, state, locale, urlRoot);
    // Starts with no baseline view; getIntervalBegin, getIntervalEnd and getPageTitle dereference
    // it unchecked, so one must be bound before the JSP calls them.
    m_baselineView = null;
    // Empty rather than null, so getCancelURI returns a string until setCancelURI is called.
    m_cancelURI = "";
  }
  
  /**
   * Constructor using empty results and state, the default locale
   * and the "em/" root.
   */
  public ConfigureCustomNormalizationPageView()
  {
    this(new MessageData(), new DictionaryData(), 
        Locale.getDefault(), "em/");
  }

  /**
   * Used to create a new baseline view with the user specified 
   * data source information.
   *
   * @param sources  New data source array
   */
  public void setDataSources(DataSource[] sources)
  {
    // With no baseline view yet, the sources are ignored; otherwise the view is rebuilt on the
    // same baseline with the new sources.
    if (m_baselineView != null)
      m_baselineView = new BaselineView(this, m_baselineView.getBaseline(), sources);
  }

  /**
   * A helper method called from the JSP to get the date of the
   * first data source.  To simplify UI presentation, the 
   * implementation requires that all data sources have the same
   * date range.
   *
   * @return Date of first data source or null
   */
  public Date getIntervalBegin()
  {
    Date intervalBegin = null;
    // Only the first data source is read, relying on all sharing one range; with no sources, null
    // is returned.
    DataSourceView [] dataSrcView = m_baselineView.getDataSources().getDataSourceViews();
    if (dataSrcView.length > 0)
      intervalBegin = dataSrcView[0].getDataSource().getIntervalBegin();

    return intervalBegin;
  }

  /**
   * A helper method called from the JSP to get the date of the
   * first data source.  To simplify UI presentation, the 
   * implementation requires that all data sources have the same
   * date range.
   *
   * @return Date of first data source or null
   */
  public Date getIntervalEnd()
  {
    // Same rule as getIntervalBegin: first source only, null when there are none.
    Date intervalEnd = null;
    DataSourceView [] dataSrcView = m_baselineView.getDataSources().getDataSourceViews(); 
    if (dataSrcView.length > 0)
      intervalEnd = dataSrcView[0].getDataSource().getIntervalEnd();
    
    return intervalEnd;
  }

  /**
   * A helper method called from the JSP to get the hours
   * of the day, localized.
   *
   * @return List of hours
   */
  public DataObjectList getHours()
  {
    // Builds 24 entries, values 0 to 23 on the 24-hour clock; only the text depends on the locale.
    ListDataObjectList hours = new ListDataObjectList();
    
    // Get the current locale.
    Locale locale = getLocale();
    
    // Initialize a calendar with the current locale.
    Calendar calendar = Calendar.getInstance(locale);
    
    // Retrieve the localized pattern for getting the hour of day in 
    // function of locale.
    String resClassName = "oracle.sysman.db.bsln.BaselineMsg";
    ResourceBundle res = 
      ResourceBundle.getBundle(resClassName, locale);
    String pattern = res.getString("PATTERN_HOUROFDAY");
    
    // Initialize a localized date formatter.
    SimpleDateFormat dateFormatter = 
      new SimpleDateFormat(pattern, locale);
    
    // Add all hours to array.
    for (int i = 0; i < 24; i++)
    {
      // Set hour.
      calendar.set(Calendar.HOUR_OF_DAY, i);
      
      // Construct the hour.
      DictionaryData hour = new DictionaryData();
      String date = dateFormatter.format(calendar.getTime());
      hour.put("text", date);
      // The value stays the 24-hour number, e.g. 13 for the afternoon hour, whatever the displayed
      // text.
      hour.put("value", new Integer(i));
      
      // Add to list.
      hours.addItem(hour);
    }
    return hours;
  }

  /**
   * @return URI used for cancel in this page
   */
  public String getCancelURI()
  {
    return m_cancelURI;
  }

  /**
   * Sets the cancel URI we want to use in this page
   *
   * @param cancelURI
   */
  public void setCancelURI(String cancelURI)
  {
    m_cancelURI = cancelURI;
  }

  /**
   * A helper method called from the JSP to get the localized
   * page title.
   *
   * @return The page title
   */
  public String getPageTitle()
  {
    String resClassName = "oracle.sysman.db.bsln.BaselineMsg";
    ResourceBundle res = ResourceBundle.getBundle(resClassName, getLocale());
    String msg = res.getString("TITLE_CONFIGCUSTOMNORMALIZATION");
    // The baseline name fills placeholder {0}; MessageFormat treats single quotes in the message
    // as quoting.
    String pageTitle = MessageFormat.format(msg, 
                                 new Object[] { m_baselineView.getName() });
    return pageTitle;
  }
  
  protected void _initialize()
  {
    m_helpTopic = "oemdba_consens_normalized_metrics_page";
  }
}
