package oracle.sysman.emo.adm.security.audit;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.emo.adm.EMObjectInitializer;

/**
 * The class which contains an array of DefaultAuditOption.
 *
 */
public class DefaultAuditOptionItem extends BaseAuditItem implements AuditConstants
{
  /**
   * The default options DataSource
   */
  private DefaultAuditDataSource m_defOptDS = null;

  /**
   * Stays empty unless setUrlPrefix is called. The prefix is captured when the data source is
   * first built, so it must be set before that.
   */
  private String m_urlPrefix = "";

  /**
   * Create a new DefaultAuditOptionItem instance
   */
  public DefaultAuditOptionItem()
  {
    // Current and original get separate instances, so edits to the current attributes leave the
    // original ones for comparison.
    setCurrentAttributes(new DefaultAuditOptionsAttributes());
    setOriginalAttributes(new DefaultAuditOptionsAttributes());
  }

    /**
   * Set the URL Prefix (for redirection)
   * @param prefix
   */
  public void setUrlPrefix(String prefix)
  {
    m_urlPrefix = prefix;
  }

  /**
   * Get the Default Options DataSource .
   *
   * @param pageInfo
   *    Contains the page specific information
   *
   */
  public DefaultAuditDataSource getDefaultOptionsDataSource(PageInfo pageInfo)
  {
    // Built once per item. Later changes to the current attributes are not copied into the cached
    // data source. The locale is set here because getDefaultOptionsList reads it.
    if (m_defOptDS == null)
    {
      HttpServletRequest request = pageInfo.getServletRequest();

      /* Create the DataSource */
      m_defOptDS = new DefaultAuditDataSource(m_urlPrefix);
      m_defOptDS.setLocale(NLSUtil.getClientLocale(request));
      m_defOptDS.setValues((DefaultAuditOptionsAttributes)getCurrentAttributes());
    }
    return (m_defOptDS);
  } // endof getDefaultOptionsDataSource()

  /**
   * Intialize everything but the DataSources.
   *
   * @throws AdminObjectException
   */
  public void initializeAll() throws AdminObjectException
  {
    // An object that is still being created has nothing to load from the database.
    if (!isCreating())
    {
      initialize();
    }

  } // initializeAll

  /**
   * Return the corresponding ObjectInitializer for the class.
   * Only one instance of the Initializer exist for each class.
   *
   * @return
   *   The ObjectInitializer.
   */
  public EMObjectInitializer getInitializer()
  {
    return DBDefaultAuditOptionsInitializer.getInstance();
  }

  /**
   * Initialize all the Value Domain attributes: Lists and DataSources.
   *
   * @throws AdminObjectException
   */
  public void initialize() throws AdminObjectException
  {
    // The initializer fills the current attributes from the database before the base class
    // initialization runs.
    getInitializer().initialize(getCurrentAttributes(), getEMConnection());

    super.initialize();
  } /* initialize */
} /* DefaultAuditOptionItem */
