package oracle.sysman.db.bsln;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.MessageData;
import oracle.sysman.emo.bsln.DataSource;

/**
 * The View component for the Configure Normalization page.
 * <P>
 * Bindings:
 * <DL>
 * <DT>"baseline"
 *     <DD>The currently selected baseline. [BaselineView]
 * <DT>"cancelURI"
 *     <DD>The URI used for navigating cancel [String]
 * </DL>
 */
public class ConfigureNormalizationPageView extends BaselinePageView
{
  // Attributes read by the JSP.
  public static final String ATTR_INTERVALBEGIN = "intervalBegin";
  public static final String ATTR_INTERVALEND = "intervalEnd";
  public static final String ATTR_CANCELURI = "cancelURI";
  protected String m_cancelURI;
  
  /**
   * Standard Constructor.
   */
  public ConfigureNormalizationPageView(MessageData results,
                                        DataObject state,
                                        Locale locale,
                                        String urlRoot)
  {
    super(results, state, locale, urlRoot);
    // Starts with no baseline view; getIntervalBegin, getIntervalEnd, getSelection and
    // getPageTitle dereference it unchecked, so one must be bound first.
    m_baselineView = null;
    m_cancelURI = "";
  }
  
  /**
   * Constructor using empty results and state, the default locale
   * and the "em/" root.
   */
  public ConfigureNormalizationPageView()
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
    // Only the first data source is read; with no sources, both interval getters return null.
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
    Date intervalEnd = null;
    DataSourceView [] dataSrcView = m_baselineView.getDataSources().getDataSourceViews(); 
    if (dataSrcView.length > 0)
      intervalEnd = dataSrcView[0].getDataSource().getIntervalEnd();
    
    return intervalEnd;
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
   * A specialized accessor designed to get the selection data 
   * from the Configure Normalization Page.  The page returns 
   * the data as a string which includes the guid of each 
   * data source checked off by the user.
   *
   * @param   category  MetricCategoryView constant identifying category
   * @param   slot  Position among the selected data sources of the category
   * @return  Index of the selected data source in the category, or -1
   */
  public int getSelection(String category, int slot)
  {
    // Stays -1 when the category is unknown, nothing was submitted, or fewer than slot+1 submitted
    // guids belong to the category.
    int selection = -1;
    
    // Locate the metric category view of the baseline view 
    // that corresponds with the 'category' argument.  Use the guid of 
    // each data source to indicate its selection.
    DataSource[] dataSrc = new DataSource[0];
    if ("performance".equals(category))
    {
      dataSrc = m_baselineView.getPerformanceCategory().getDataSources();
    }
    else if ("workload".equals(category))
    {
      dataSrc = m_baselineView.getWorkloadCategory().getDataSources();
    }
    else 
    {
      // The demand category is keyed by the combined inbound/outbound name, so the caller must
      // pass that same combined string.
      String oCat = 
        MetricCategoryView._combineCategories("demand-inbound", "demand-outbound");
      if (oCat.equals(category))
        dataSrc = m_baselineView.getDemandCategory().getDataSources();
    }

    // The submitted "mtrx" value lists the guids of the checked data sources; null or empty yields
    // -1.
    String dataSource =  
      (String)(getResults().selectValue(null, "mtrx"));
    
    if (dataSource != null && dataSource.length() > 0)
    {
      // Decompose to an array list
      ArrayList dataSrcGuidList = 
        BaselineController._decomposeDataSourceList(dataSource);
      
      int _GUID_C = dataSrcGuidList.size();
      // Guids are walked in submitted order; those not in this category are skipped and do not
      // advance last. Example: category sources [A, B, C], submitted C, X, A: slot 0 gives 2, slot
      // 1 gives 0, slot 2 gives -1.
      for (int i = 0, last = 0; i < _GUID_C; i++)
      {
        // Compare this data source's guid to each item in the array.
        boolean found = false;
        int j;
        for (j = 0; j < dataSrc.length; j++)
        {
          if (dataSrcGuidList.get(i).equals(dataSrc[j].getGuid()))
          {
            found = true;
            break;
          }
        }
        
        // last is incremented only for matched guids, since && skips it otherwise; a negative slot
        // never matches.
        if (found && last++ == slot)
        {
          selection = j;
          break;
        }
      }
    }
  
    // Finished
    return selection;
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
    String msg = res.getString("TITLE_CONFIGNORMALIZATION");
    // The baseline name fills placeholder {0}; MessageFormat treats single quotes in the message
    // as quoting.
    String pageTitle = MessageFormat.format(msg, 
                                 new Object[] { m_baselineView.getName() });
    return pageTitle;
  }
  
  protected void _initialize()
  {
    m_helpTopic = "oemdba_consens_configure_normalization_metrics_page";
  }
}
