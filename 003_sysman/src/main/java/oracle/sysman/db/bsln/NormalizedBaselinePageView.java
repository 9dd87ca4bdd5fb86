package oracle.sysman.db.bsln;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.cabo.ui.data.MessageData;
import oracle.sysman.emo.bsln.DataSource;

/**
 * Page view for normalized baseline graphs. It holds the auto-refresh setting, the SVG flag and
 * the page's navigation URIs.
 */
public class NormalizedBaselinePageView extends BaselinePageView
{
  // some PageElement attribute names
  /** refreshRate PageElement attribute name **/
  public static final String ATTR_REFRESH_RATE = "refreshRate";
  /** stacked PageElement attribute name **/
  public static final String ATTR_STACKED = "stacked";
  /** legendColumns PageElement attribute name **/
  public static final String ATTR_LEGEND_COLUMNS = "legendColumns";
  /** hideXLabels PageElement attribute name **/
  public static final String ATTR_HIDE_X_LABELS = "hideXLabels";
  /** timeClick PageElement attribute name **/
  public static final String ATTR_TIME_CLICK = "timeClick";
  /** windowsHeight PageElement attribute name **/
  public static final String ATTR_WINDOWS_HEIGHT = "windowsHeight";
  /** viewOptions PageElement attribute name **/
  public static final String ATTR_VIEWOPTIONS = "viewOptions";
  /** dataSources PageElement attribute name **/
  public static final String ATTR_DATASOURCES = "dataSources";
  /** okURI PageElement attribute name **/
  public static final String ATTR_OKURI = "okURI";
  /** editURI PageElement attribute name **/
  public static final String ATTR_EDITURI = "editURI";
  /** configureURI PageElement attribute name **/
  public static final String ATTR_CONFIGUREURI = "configureURI";
  
  /**
   * Uses the values from getViewOptions: 0 for manual, 60 and 300 for the one and five minute
   * choices, and any negative value (the option uses -1) for custom.
   */
  protected int m_refreshRate = 0; // auto-refresh rate
  protected boolean m_usingSVG;

  protected String m_okURI;
  protected String m_editURI;
  protected String m_configureURI;

  /**
   * Constructs a NormalizedBaselinePageView using the specified results, state, locale, and context path.
   *
   * @param results this page element's results
   * @param state this page element's state
   * @param locale this page element's locale
   * @param contextPath this page element's context path
   *
   **/
  public NormalizedBaselinePageView(MessageData results, DataObject state, Locale locale, String contextPath)
  {
    super(results, state, locale, contextPath);

    m_baselineView = null;
    m_configureURI = null;
    m_okURI = null;
  }
  
  /**
   * Constructs an NormalizedBaselinePageView using default results, state, locale, and context path values.
   **/
  public NormalizedBaselinePageView()
  {
    this(new MessageData(), new DictionaryData(), Locale.getDefault(), "em/");
  }

  /**
   * Gets the auto-refresh rate
   **/
  public int getRefreshRate()
  {
    return m_refreshRate;
  }
  
  /**
   * Sets the auto-refresh rate
   * @param refreshRate to set
   **/
  public void setRefreshRate(int refreshRate)
  {
    m_refreshRate = refreshRate;
  }

  public void setUsingSVG(boolean usingSVG)
  {
    m_usingSVG = usingSVG;
  }
  
  public String checkUsingSVG()
  {
    // The SVG switcher is chosen only when SVG is on and the rate is not custom. A custom rate
    // always gets the non-SVG switcher.
    if (m_usingSVG && !(checkCustom())) 
      return "KEY_SWITCHER_SVG";
    else
      return "KEY_SWITCHER_NO_SVG";
  }

  // noise dampening
  public String getNoiseDampening()
  {
     String ndmp = (String)getResults().selectValue(null, "ndmp");
           
     return ndmp;      
  }
  
  public String checkRefresh()
  {
    // Auto-refresh applies only to a positive rate without SVG. Otherwise this returns an empty
    // string, not a key.
    if ((m_refreshRate > 0) && !m_usingSVG) 
      return "KEY_SWITCHER_REFRESH";
    else
      return "";
  }

  public boolean checkCustom() 
  {
    // Any negative rate counts as custom, not just the -1 offered in getViewOptions.
    return ( (m_refreshRate < 0) );
  }

  // Switches for each graph
  public String getStacked()
  {
    // Gives one comma-separated entry per graph for three graphs: "false,false,false". The other
    // per-graph getters below must keep the same count.
    StringBuffer sb = new StringBuffer("false");
    sb.append(",");
    sb.append("false").append(",");
    sb.append("false");
    return sb.toString();
  }

  // Switches for each graph
  public String getLegendColumns()
  {
    // One legend column for each of the three graphs: "1,1,1".
    StringBuffer sb = new StringBuffer();
    sb.append(1);
    sb.append(",");
    sb.append(1).append(",");
    sb.append(1);
    return sb.toString();
  }

  // Switches for each graph
  public String getHideXLabels()
  {
    StringBuffer sb = new StringBuffer("false");
    sb.append(",");
    sb.append("false").append(",");
    sb.append("false");
    return sb.toString();
  }

  // in single time-click mode when user clicks on the time zone part of a SVG graph.
  public String getTimeClick()
  {
    StringBuffer sb = new StringBuffer("false");
    sb.append(",");
    sb.append("false").append(",");
    sb.append("false");
    return sb.toString();
  }
 
  // specify height for each graph
  public String getWindowsHeight()
  {
    // Height for each of the three graphs: "145,145,145".
    StringBuffer sb = new StringBuffer();
    sb.append(145);
    sb.append(",");
    sb.append(145).append(",");
    sb.append(145);
    return sb.toString();
  }

  /**
   * Gets auto-refresh choices
   **/
  public DataObjectList getViewOptions()
  {
    Locale locale = getLocale();

    // The message class is loaded on first use and cached in a static shared by every instance.
    if (baselineMsgClass == null)
        baselineMsgClass = loadClass("oracle.sysman.db.bsln.BaselineMsg");
    ResourceBundle msgs = ResourceBundle.getBundle(baselineMsgClass.getName(), locale);
    ListDataObjectList viewOptions = new ListDataObjectList();
    DictionaryData oneView = new DictionaryData();

    // The list order is the order in which the choices appear. Each value is the m_refreshRate it
    // selects.
    oneView.put("text", msgs.getString("CHOICE_MANUAL_REFRESH"));
    oneView.put("value", new Integer(0));
    viewOptions.addItem(oneView);
    oneView = new DictionaryData();
    oneView.put("text", msgs.getString("CHOICE_ONE_MINUTE_REFRESH"));
    oneView.put("value", new Integer(60));
    viewOptions.addItem(oneView);
    oneView = new DictionaryData();
    oneView.put("text", msgs.getString("CHOICE_FIVE_MINUTE_REFRESH"));
    oneView.put("value", new Integer(300));
    viewOptions.addItem(oneView);
    oneView = new DictionaryData();
    oneView.put("text", msgs.getString("CHOICE_CUSTOM"));
    oneView.put("value", new Integer(-1));
    viewOptions.addItem(oneView);

    return (viewOptions);
  }

  /**
   * Determines whether or not this normalized baseline page view has a baseline
   **/
  public boolean hasBaseline()
  {
    return ((m_baselineView != null) ? true : false);
  }

  /**
   * Gets this normalized baseline page view's data sources.
   **/
  public DataSourceView[] getDataSources()
  {
    // Never returns null. Without a baseline view it returns an empty array.
    return (
      (m_baselineView != null) ? (m_baselineView.getDataSources()).getDataSourceViews() : new DataSourceView[0]);
  }

  /**
   * Sets this normalized baseline page view's data sources.
   * @param dataSources data sources to set
   **/
  public void setDataSources(DataSource[] dataSources)
  {
    // Ignored without a baseline view. Otherwise the view is rebuilt around its existing baseline.
    if (m_baselineView != null) // PRECONDITION
      {
        m_baselineView = new BaselineView(this, m_baselineView.getBaseline(), dataSources);
      }

    return;
  }

  /**
   * Gets this normalized baseline page view's OK URI
   **/
  public String getOkURI()
  {
    return (m_okURI);
  }

  /**
   * Sets this normalized baseline page view's Ok URI
   * @param okURI URI to set
   **/
  public void setOkURI(String okURI)
  {
    m_okURI = okURI;
  }

  /**
   * Gets this normalized baseline page view's edit URI
   **/
  public String getEditURI()
  {
    return (m_editURI);
  }

  /**
   * Sets this normalized baseline page view's edit URI
   * @param editURI URI to set
   **/
  public void setEditURI(String editURI)
  {
    m_editURI = editURI;
  }

  /**
   * Gets this normalized baseline page view's configure URI
   **/
  public String getConfigureURI()
  {
    return (m_configureURI);
  }

  /**
   * Sets this normalized baseline page view's configure URI
   * @param configureURI URI to set
   **/
  public void setConfigureURI(String configureURI)
  {
    m_configureURI = configureURI;
  }

  public String getPageTitle()

  {
      if (baselineMsgClass == null)
          baselineMsgClass = loadClass("oracle.sysman.db.bsln.BaselineMsg");
      ResourceBundle msgs = ResourceBundle.getBundle(baselineMsgClass.getName(), getLocale());

    // The title names the baseline when there is one; otherwise it uses the generic normalization
    // title.
    return((m_baselineView != null) ?
              (MessageFormat.format(msgs.getString("TITLE_NORMALIZEDBASELINE"), m_baselineView.getName())) :
           msgs.getString("TITLE_NORMALIZATION"));
}

  protected void _initialize()
  {
    // compute the help topic
    m_helpTopic = "oemdba_consens_normalized_metrics_page";
    
    // take noise dampening from the request, else from the state, else default to low
    String damp = getNoiseDampening();
    // When the request value is missing, the value found is written into results so later
    // getNoiseDampening calls see it. A request value is copied into state instead, so it applies
    // to later requests.
    if (damp == null || damp.length() == 0)
    {
        damp = (String) m_state.selectValue(null, "ndmp");
        if(damp == null || damp.length() == 0)
            damp = "low";
        m_results.put("ndmp", damp);
    }
    else
    {
        ((DictionaryData)m_state).put("ndmp", damp);
    }
  }

    /**
     * Cached message bundle class, set lazily by the getters.
     */
    static Class baselineMsgClass;

    /*
      Loads the named class.

      @param className      name of the class to be loaded

      @return               loaded class

      @throws               NoClassDefFoundError

    */
    static Class loadClass(String className)
    {
        try
        {
            // Converts the checked ClassNotFoundException into NoClassDefFoundError so callers
            // need no throws clause.
            return(Class.forName(className));
        }

        catch(ClassNotFoundException exception)
        {
            throw(new NoClassDefFoundError(exception.getMessage()));
        }

    }

}
