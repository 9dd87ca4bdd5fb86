// Stand-in for the page toolkit's resource-bundle data object (outside library, not served): a
// page selects a message of the bundle by its key.
package oracle.cabo.ui.data;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import oracle.cabo.ui.RenderingContext;

public class BundleDataObject implements DataObject
{
  private final ResourceBundle m_bundle;

  public BundleDataObject(ResourceBundle bundle)
  {
    m_bundle = bundle;
  }

  /** The bundle's text for the key, or null if the bundle has no such key. */
  public Object selectValue(RenderingContext context, Object select)
  {
    if (m_bundle == null || select == null)
      return null;
    try
    {
      return m_bundle.getObject(select.toString());
    }
    catch (MissingResourceException e)
    {
      return null;
    }
  }

  public ResourceBundle getBundle()
  {
    return m_bundle;
  }

  public String toString()
  {
    return "bundle " + (m_bundle == null ? null : m_bundle.getBaseBundleName());
  }
}
