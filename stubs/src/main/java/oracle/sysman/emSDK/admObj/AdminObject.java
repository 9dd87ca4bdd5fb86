// Stand-in for the console platform's admin object (host platform): the model behind a console
// page, with its name, the context it was opened in, its locale and its create/initialized/
// modified state.
package oracle.sysman.emSDK.admObj;

import java.util.Locale;

public class AdminObject
{
  private String m_name;
  private AdminObjectContext m_context;
  private Locale m_locale;
  private boolean m_creating;
  private boolean m_initialized;
  private boolean m_modified;

  public AdminObject()
  {
  }

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  public AdminObjectContext getContext()
  {
    return m_context;
  }

  public void setContext(AdminObjectContext context)
  {
    m_context = context;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  public void setLocale(Locale locale)
  {
    m_locale = locale;
  }

  /** True when the object is being created (opened by AdminObjectFactory.getObjectForCreate...). */
  public boolean isCreating()
  {
    return m_creating;
  }

  public void setCreating(boolean creating)
  {
    m_creating = creating;
  }

  public boolean isInitialized()
  {
    return m_initialized;
  }

  public void setInitialized(boolean initialized)
  {
    m_initialized = initialized;
  }

  public boolean isModified()
  {
    return m_modified;
  }

  public void setModified(boolean modified)
  {
    m_modified = modified;
  }

  /** Reads the object's values; nothing to read by default. */
  public void initialize() throws AdminObjectException
  {
    setInitialized(true);
  }

  /** Writes the object's changes; nothing to write by default. */
  public void commit() throws AdminObjectException
  {
    setModified(false);
  }

  /** Sets up a new object; nothing by default. */
  protected void initCreating()
  {
  }

  /** Sets up a new object as a copy of the given one; nothing by default. */
  protected void initializeCreating(BaseAdminObject copyObj)
  {
  }
}
