/*
 * Page model for defining a baseline, built on BaselinePageView. It holds the define and cancel
 * URIs, a flag for pending results, and an optional set of pre-create data source views. The
 * smallest sample count across those views picks an ok, warning or critical image. Until
 * setPreCreateDataSources receives an array, getPreCreateComputed is false and
 * getPreCreateDataSources returns an empty list.
 */
package oracle.sysman.db.bsln;

import java.util.Locale;

import oracle.cabo.ui.data.DataObject;
import oracle.cabo.ui.data.DataObjectList;
import oracle.cabo.ui.data.DictionaryData;
import oracle.cabo.ui.data.ListDataObjectList;
import oracle.cabo.ui.data.MessageData;
import oracle.sysman.emo.bsln.SubdivisionSummary;

public class DefineBaselinePageView extends BaselinePageView
{
 // CONSTANTS
  public static final String ATTR_DATASUFFICIENCYIMAGE = "dataSufficiencyImage";
  public static final String ATTR_REFRESHINTERVAL = "refreshInterval";
  public static final String ATTR_DEFINEURI = "defineBaselineURI";
  public static final String ATTR_CANCELURI = "cancelURI";
  public static final String ATTR_PRECREATEDATASOURCES = "preCreateDataSources";
  public static final String ATTR_PRECREATECOMPUTED = "preCreateComputed";

 // ATTRIBUTES
  protected DataSourceView[] m_preCreateDataSources;
  protected boolean m_resultsPending;
  protected String m_defineURI;
  protected String m_cancelURI = "";
    
 // CONSTRUCTORS
  public DefineBaselinePageView(MessageData results, DataObject state, Locale locale, String contextPath)
  {
    super(results, state, locale, contextPath);
    m_resultsPending = false;
  }

  /**
   * Defaults are empty message data, an empty dictionary state, the default locale and "em/" as
   * the context path.
   */
  public DefineBaselinePageView()
  { this(new MessageData(), new DictionaryData(), Locale.getDefault(), "em/"); }

  /**
   * This and isRollingSelected both read the selected baseline's static flag, so exactly one of
   * them is true.
   */
  public boolean isStaticSelected()
  { return m_baselineView.getBaseline().isStatic(); }

  public boolean isRollingSelected()
  { return !m_baselineView.getBaseline().isStatic(); }

  public MessageData getMessages()
  { return _getMessageData(); }
  
  public String getDataSufficiencyImage()
  {
    final long _SAMPLE_FULL_SET = 1000;
    final long _SAMPLE_REG_SET  = 200;
    String img;
    // Starts at the full-set threshold, so when no pre-create sources are set the ok image is
    // chosen.
    long minSamples = _SAMPLE_FULL_SET;
    if(m_preCreateDataSources != null)
    {
      SubdivisionSummary[] summaries;
      int summaryI;
      for(int dataSrcI = 0 ; dataSrcI < m_preCreateDataSources.length ; ++dataSrcI)
      {
        summaries = m_preCreateDataSources[dataSrcI].getDataSource().getSummaries();
        if(summaries.length == 0)
        {
          // A source without summaries counts as having no samples; nothing can go below zero, so
          // the scan stops here.
          minSamples = 0;
          break;
        }
        for(summaryI = 0 ; summaryI < summaries.length ; ++summaryI)
        {
          minSamples = Math.min(minSamples, summaries[summaryI].getSamples());
        }
      }
    }

    // Thresholds are 1000 and 200: sample counts of 1500 and 350 give a minimum of 350, which
    // selects the warning image.
    if(minSamples >= _SAMPLE_FULL_SET)
    { img = "/images/okind_status.gif"; }
    else if(minSamples >= _SAMPLE_REG_SET)
    { img = "/images/warningind_status.gif"; }
    else
    { img = "/images/criticalind_status.gif"; }
    return new StringBuffer().append(m_contextPath).append(img).toString();
  }
  
  public int  getRefreshInterval()
  { return 5000; }

  public String getDefineBaselineURI()
  { return m_defineURI; }
  
  public void setDefineBaselineURI(String defineURI)
  { m_defineURI = defineURI; }
  
  public String getCancelURI()
  { return m_cancelURI; }
  
  public void setCancelURI(String cancelURI)
  { m_cancelURI = cancelURI; }
  
  public Boolean areResultsPending()
  { return new Boolean(m_resultsPending); }

  public void resultsArePending(boolean resultsPending)
  { m_resultsPending = resultsPending; }
  
  public DataObjectList getPreCreateDataSources()
  {
    // Builds a new list on every call from each view's data object, in array order.
    ListDataObjectList dataSources = new ListDataObjectList();
    if(m_preCreateDataSources != null)
    {
      final int _DATASRC_C = m_preCreateDataSources.length;
      for(int dataSrcI = 0 ; dataSrcI < _DATASRC_C ; ++dataSrcI)
      {
        dataSources.addItem(m_preCreateDataSources[dataSrcI].getDataObject());
      }
    }
    return dataSources;
  }
  
  public void setPreCreateDataSources(DataSourceView[] preCreateDataSources)
  { m_preCreateDataSources = preCreateDataSources; }
  
  public Boolean getPreCreateComputed()
  { return new Boolean(m_preCreateDataSources != null); }
  
 // METHODS
  protected void _initialize()
  {
    // Help topic id shown for this page.
    m_helpTopic = "oemdba_consens_create_metric_baseline_page"; 
  }
}
