/*
 * Holds what every XML database configuration page model shares: a permission bit mask, request
 * parameters, a destination URL and table sources built on demand. Subclasses ask
 * getMappingDataSourceUI for a mapping type. The first call builds the source from the request
 * params and permissions held at that moment, so setRequestParams must come before it. Later calls
 * return the same object.
 */
package oracle.sysman.emo.xdb.config;

import oracle.sysman.emo.xdb.XDBRequestParams;

/**
 * Base of the models of the XML database configuration pages: the logged-in user's permissions
 * on the configuration (XDBConfigObject.RES_READ_PERM, RES_WRITE_PERM bits), the request the page
 * is shown for, the page's destination, and the tables of the pages that have them (the MIME,
 * language, encoding and character set mappings by mapping type 0 to 3, and the welcome files),
 * made when first asked for.
 */
public class XDBConfigBaseDetailsBean
{
  /** Rows an "add rows" of a page's table adds. */
  private static final int ADD_ROWS = 5;

  /** Rows a page's table shows at a time. */
  private static final String MAX_DISPLAY_ROWS = "10";

  /**
   * This bit mask is tested by isUpdateAllowed and isReadAllowed and is passed to each mapping
   * source when it is built.
   */
  protected int m_iResPermission;

  protected XDBRequestParams m_objReqParams;

  private String m_strDestination;

  XDBConfigMappingDataSourceUI m_mimeMappingDS;
  XDBConfigMappingDataSourceUI m_langMappingDS;
  XDBConfigMappingDataSourceUI m_encMappingDS;
  XDBConfigMappingDataSourceUI m_charSetMappingDS;
  XDBConfigWelcomeFileDataSourceUI m_welcomeFileDS;

  /**
   * @param perm the logged-in user's permissions on the configuration
   */
  public XDBConfigBaseDetailsBean(int perm)
  {
    m_iResPermission = perm;
  }

  public void setRequestParams(XDBRequestParams params)
  {
    m_objReqParams = params;
  }

  /** The URL the page posts to. */
  public void setDestination(String val)
  {
    m_strDestination = val;
  }

  public String getDestination()
  {
    return m_strDestination;
  }

  /** True when the user may change the configuration. */
  public boolean isUpdateAllowed()
  {
    // Masking and then comparing with the whole constant requires every bit of RES_WRITE_PERM to
    // be set, not just one of them.
    return (m_iResPermission & XDBConfigObject.RES_WRITE_PERM) == XDBConfigObject.RES_WRITE_PERM;
  }

  /** True when the user may read the configuration. */
  public boolean isReadAllowed()
  {
    return (m_iResPermission & XDBConfigObject.RES_READ_PERM) == XDBConfigObject.RES_READ_PERM;
  }

  /** How many rows an "add rows" adds to the page's table. */
  public int getAddRows()
  {
    return ADD_ROWS;
  }

  /** How many rows the page's table shows at a time. */
  public String getMaxDisplayRows()
  {
    return MAX_DISPLAY_ROWS;
  }

  /**
   * The table of the mapping type (0 MIME, 1 language, 2 encoding, 3 character set), made with
   * the page's request and permissions when first asked for.
   */
  protected XDBConfigMappingDataSourceUI getMappingDataSourceUI(int type)
  {
    XDBConfigMappingDataSourceUI ui = getMappingField(type);
    if (ui == null)
    {
      // The source is built with the permissions and request params as they are now; changing them
      // later does not reach a table already made.
      ui = new XDBConfigMappingDataSourceUI(new XDBConfigMappingDataSource(type, m_objReqParams, m_iResPermission));
      setMappingField(type, ui);
    }
    return ui;
  }

  /** Empties the table of the mapping type. */
  protected void resetMappingDataSourceUI(int type)
  {
    XDBConfigMappingDataSourceUI ui = getMappingField(type);
    // A type whose table was never asked for stays unmade, so there is nothing to reset.
    if (ui != null)
      ui.resetDataSource();
  }

  private XDBConfigMappingDataSourceUI getMappingField(int type)
  {
    switch (type)
    {
      case 0:
        return m_mimeMappingDS;
      case 1:
        return m_langMappingDS;
      case 2:
        return m_encMappingDS;
      case 3:
        return m_charSetMappingDS;
      default:
        // Any type outside 0 to 3 fails here, both in the lookup and in the store.
        throw new IllegalArgumentException("mapping type " + type);
    }
  }

  private void setMappingField(int type, XDBConfigMappingDataSourceUI ui)
  {
    switch (type)
    {
      case 0:
        m_mimeMappingDS = ui;
        break;
      case 1:
        m_langMappingDS = ui;
        break;
      case 2:
        m_encMappingDS = ui;
        break;
      case 3:
        m_charSetMappingDS = ui;
        break;
      default:
        throw new IllegalArgumentException("mapping type " + type);
    }
  }
}
