/*
 * Keeps the entries of one naming data store and the names of the last search, and drives the
 * table a subclass provides through getServicesUI. reinitialize must run first: it takes the store
 * from the configuration context and runs an unfiltered search. search, add and remove keep the
 * name list and the table in step. exists and getServiceObject read the store itself. saveService
 * writes the configuration back. Subclasses choose the search and the table, so the same code
 * serves net services and aliases.
 */
package oracle.sysman.emo.net.config.srvc;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

import oracle.net.common.dataStore.DataStoreException;
import oracle.net.common.dataStore.LDAPDataStore;
import oracle.net.common.netObject.NetObject;
import oracle.net.common.netObject.NetObjectException;
import oracle.net.common.netObject.NetService;
import oracle.net.common.netObject.ServiceAlias;
import oracle.net.nl.NLParamParser;
import oracle.sysman.emo.net.common.ContextException;
import oracle.sysman.emo.net.common.WebConfigContext;
import oracle.sysman.emo.net.common.WebIOHandler;

import org.apache.log4j.Category;

/**
 * The services of a naming data store of the administered configuration: the entries of the
 * local naming file (tnsnames.ora) or of the directory. Holds the names the last search found
 * and gives the entries, adds, removes and saves them.
 */
public abstract class Services
{
  private static final Category s_log = Category.getInstance("emo.net.config.srvc");

  /** The naming file's entries (NLParamParser) or the directory (LDAPDataStore). */
  protected Object m_dataStore;
  protected Locale m_locale;

  private WebConfigContext m_context;
  /**
   * The names in the table's row order; table rows are filled by index from this list.
   */
  private final List m_names = new ArrayList();

  /** The search giving the names of the list. */
  public abstract NetObjectSearch getNetObjectSearch() throws DataStoreException;

  /** The table of the list. */
  public abstract ServicesUI getServicesUI();

  /**
   * Takes the data store of the configuration's loaded naming data and lists all its entries.
   */
  public void reinitialize(WebConfigContext context, Locale locale) throws DataStoreException
  {
    m_context = context;
    // A null locale falls back to the JVM default, so later bundle lookups always have one.
    m_locale = (locale == null) ? Locale.getDefault() : locale;
    m_dataStore = (context == null || context.getServiceNameFeatureInterface() == null)
                  ? null : context.getServiceNameFeatureInterface().getDataStore();
    // Without a context or a loaded store nothing can be listed, so the call fails instead of
    // leaving an empty list.
    if (m_dataStore == null)
      throw new DataStoreException("no naming data is loaded");
    // The first listing uses no pattern, so every entry is shown.
    search(null);
  }

  /** Lists the entries whose name matches the pattern (all for null or ""). */
  public void search(String pattern) throws DataStoreException
  {
    NetObjectSearch search = getNetObjectSearch();
    // The pattern is set on the subclass's search object, so it stays there until the next search
    // or setNamePattern call changes it.
    search.setNamePattern(pattern);
    m_names.clear();
    m_names.addAll(Arrays.asList(search.getNames(m_dataStore)));
    // The table is rebuilt from the new list; searchDone runs only for a real pattern, not for the
    // full listing.
    getServicesUI().populate(m_locale);
    if (pattern != null && pattern.length() > 0)
      getServicesUI().searchDone();
  }

  /** The search object, or null when the data store cannot give one. */
  public NetObjectSearch getSearchObject()
  {
    try
    {
      return getNetObjectSearch();
    }
    catch (DataStoreException e)
    {
      if (s_log.isDebugEnabled())
        s_log.debug("no search object: " + e.getMessage());
      return null;
    }
  }

  public Object getDataStore()
  {
    return m_dataStore;
  }

  public Locale getLocale()
  {
    return m_locale;
  }

  /** The TNS admin folder of the configuration. */
  public String getTNSAdmin()
  {
    return (m_context == null) ? null : m_context.getTNSAdmin();
  }

  /** "Local Naming: /folder" or the directory's naming context. */
  public String getHeader()
  {
    Locale locale = (m_locale == null) ? Locale.getDefault() : m_locale;
    ResourceBundle rb = ResourceBundle.getBundle("oracle.sysman.db.rsc.net.srvc.ServiceMsg", locale);
    ResourceBundle netRb = ResourceBundle.getBundle("oracle.sysman.db.rsc.net.NetMsg", locale);
    if (m_dataStore instanceof LDAPDataStore)
      return MessageFormat.format(rb.getString("DIRECTORY_SERVICES_HDR"),
                                  new Object[] { ((LDAPDataStore) m_dataStore).getOracleContext() });
    String tnsAdmin = getTNSAdmin();
    return MessageFormat.format(rb.getString("TNSNAMES_SERVICES_HDR"),
                                new Object[] { netRb.getString("LOCAL_NAMING"), tnsAdmin == null ? "" : tnsAdmin });
  }

  public int getServicesCount()
  {
    return m_names.size();
  }

  public String getNameAt(int index)
  {
    return (String) m_names.get(index);
  }

  /** Whether the data store has an entry of the name (names ignore case). */
  public boolean exists(String name)
  {
    if (name == null)
      return false;
    if (m_dataStore instanceof NLParamParser)
      return ((NLParamParser) m_dataStore).getParameter(name.trim()) != null;
    try
    {
      // For a directory the search pattern is cleared to list every entry and then put back, so
      // the page's current search is kept.
      NetObjectSearch all = getNetObjectSearch();
      String pattern = all.getNamePattern();
      all.setNamePattern(null);
      String[] names = all.getNames(m_dataStore);
      all.setNamePattern(pattern);
      for (int i = 0; i < names.length; i++)
        if (names[i].equalsIgnoreCase(name.trim()))
          return true;
    }
    catch (DataStoreException e)
    {
      // A listing failure is logged and reported as not existing.
      s_log.warn("cannot list the directory entries: " + e.getMessage());
    }
    return false;
  }

  /** The entry of the name: a net service of the naming file or an alias of the directory. */
  public NetObject getServiceObject(String name) throws DataStoreException
  {
    if (m_dataStore instanceof NLParamParser)
    {
      // The naming file gives the entry's text, which is parsed into a NetService; a missing name
      // or text that does not parse both become a DataStoreException.
      String value = ((NLParamParser) m_dataStore).getParameter(name);
      if (value == null)
        throw new DataStoreException("no net service " + name);
      try
      {
        return new NetService(name, value);
      }
      catch (NetObjectException e)
      {
        throw new DataStoreException(e.getMessage());
      }
    }
    // Any other store is taken as a directory, where the entry is read as an alias in the search's
    // context.
    LDAPDataStore ds = (LDAPDataStore) m_dataStore;
    String context = getSearchObject().getContext();
    return new ServiceAlias(name, ds.getAttribute(context, name, "orclAliasedObjectName"), context);
  }

  /** Adds the entry to the data store and to the list. */
  public void add(NetObject object) throws DataStoreException
  {
    if (m_dataStore instanceof NLParamParser)
    {
      // The naming file takes only net services, stored under their name as formatted text; an
      // existing entry of the same name is overwritten.
      if (!(object instanceof NetService))
        throw new DataStoreException("only net services go into the naming file");
      ((NLParamParser) m_dataStore).setParameter(object.getName(), ((NetService) object).toFormattedString());
    }
    else
    {
      // In a directory the entry is always added as an alias, in the alias's own context.
      ServiceAlias alias = (ServiceAlias) object;
      ((LDAPDataStore) m_dataStore).addAlias(alias.getContext(), alias.getName(), alias.getAliasedName());
    }
    // A name already listed is not added twice, so replacing an entry leaves the table as it is.
    if (!m_names.contains(object.getName()))
    {
      m_names.add(object.getName());
      getServicesUI().itemAdded();
    }
  }

  /** Removes the entry of the name from the data store and from the list. */
  public void remove(String name) throws DataStoreException
  {
    // A null name is ignored.
    if (name == null)
      return;
    if (m_dataStore instanceof NLParamParser)
      ((NLParamParser) m_dataStore).removeParameter(name);
    else
      ((LDAPDataStore) m_dataStore).removeEntry(getSearchObject().getContext(), name);
    // The table is rebuilt only when the name was in the list.
    if (m_names.remove(name))
      getServicesUI().populate(m_locale);
  }

  /**
   * Saves the data store's changes: the naming file is written to the host through the agent;
   * directory changes are made when they are added or removed.
   */
  public void saveService(WebIOHandler ioHandler, String name) throws DataStoreException
  {
    // Only the naming file needs saving; for a directory the call does nothing.
    if (!(m_dataStore instanceof NLParamParser))
      return;
    try
    {
      // Writing goes through the configuration context, so reinitialize must have run; its failure
      // is passed on as a DataStoreException.
      m_context.saveConfig(ioHandler);
    }
    catch (ContextException e)
    {
      throw new DataStoreException(e.getMessage());
    }
  }
}
