/*
 * Describes and runs a name search over a naming data store, which is either the local naming
 * file's parser or a directory. getNetObjectSearch builds the default search of net services with
 * an empty pattern. getNames lists the store's entry names and keeps those that match the pattern.
 * Matching ignores case. A pattern without '*' finds names that contain it, and a pattern with '*'
 * must match the whole name. The pattern can be changed after construction, so callers such as
 * Services reuse one object for different searches.
 */
package oracle.sysman.emo.net.config.srvc;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oracle.net.common.dataStore.DataStoreException;
import oracle.net.common.dataStore.LDAPDataStore;
import oracle.net.nl.NLParamParser;

/**
 * A search for net objects of a data store by name: the kind of object, the name pattern
 * (letters to find in the name, '*' for any text; no pattern finds all), the display format and
 * the directory contexts searched.
 */
public class NetObjectSearch
{
  /** Kinds of object. */
  public static final int NET_SERVICES = 0;
  /**
   * Only ALIASES changes what a directory search reads; any other value searches net service
   * entries.
   */
  public static final int ALIASES = 1;

  /** Display formats: the name and its descriptor, or the name only. */
  public static final int FORMAT_FULL = 0;
  public static final int FORMAT_NAME = 16;

  private final int m_objectType;
  private String m_namePattern;
  private final int m_formatType;
  private final String[] m_contexts;
  private final String m_context;
  private final Locale m_locale;
  /**
   * Starts true; pages can turn the advanced search off.
   */
  private boolean m_isAdvPossible = true;

  /**
   * @param objectType  NET_SERVICES or ALIASES
   * @param namePattern the name pattern
   * @param formatType  FORMAT_FULL or FORMAT_NAME
   * @param contexts    the directory contexts that can be searched
   * @param context     the context searched
   * @param filter      more search conditions (none supported: "")
   */
  public NetObjectSearch(int objectType, String namePattern, int formatType, String[] contexts, String context,
                         String filter, Locale locale)
  {
    // The filter argument is not stored, so it has no effect on the search.
    m_objectType = objectType;
    m_namePattern = namePattern;
    m_formatType = formatType;
    m_contexts = contexts;
    m_context = context;
    m_locale = locale;
  }

  /** The search of the net services of the data store. */
  public static NetObjectSearch getNetObjectSearch(Object dataStore, Locale locale) throws DataStoreException
  {
    if (dataStore instanceof LDAPDataStore)
    {
      LDAPDataStore ds = (LDAPDataStore) dataStore;
      // A directory search gets the directory's context list and starts in its main context.
      return new NetObjectSearch(NET_SERVICES, "", FORMAT_FULL, getOrclContextsForDataStore(ds),
                                 ds.getOracleContext(), "", locale);
    }
    // Any other store has no contexts and a null context, which the naming file search never uses.
    return new NetObjectSearch(NET_SERVICES, "", FORMAT_FULL, new String[0], null, "", locale);
  }

  /** The naming contexts (cn=OracleContext) of the directory. */
  public static String[] getOrclContextsForDataStore(LDAPDataStore ds) throws DataStoreException
  {
    // Always one context, the one the directory was set up with.
    return new String[] { ds.getOracleContext() };
  }

  /** The names in the data store of the objects matching the search, in the store's order. */
  public String[] getNames(Object dataStore) throws DataStoreException
  {
    String[] all;
    if (dataStore instanceof NLParamParser)
      all = ((NLParamParser) dataStore).getNames();
    else if (dataStore instanceof LDAPDataStore)
      all = ((LDAPDataStore) dataStore).getNames(m_context,
                                                 m_objectType == ALIASES ? "orclNetServiceAlias" : "orclNetService");
    else
      throw new DataStoreException("no naming data store");
    List found = new ArrayList();
    for (int i = 0; i < all.length; i++)
      if (matches(all[i]))
        found.add(all[i]);
    // Names keep the store's order, and matches are tested one by one, so an empty pattern returns
    // every name.
    return (String[]) found.toArray(new String[found.size()]);
  }

  private boolean matches(String name)
  {
    // A null or blank pattern matches everything.
    if (m_namePattern == null || m_namePattern.trim().length() == 0)
      return true;
    String p = m_namePattern.trim().toUpperCase();
    if (p.indexOf('*') < 0)
      return name.toUpperCase().indexOf(p) >= 0;
    StringBuffer regex = new StringBuffer();
    // The -1 limit keeps empty trailing parts: "A*" splits into "A" and "", giving A followed by
    // .*, so it matches any name starting with A. "*DB" gives an empty first part and matches
    // names ending in DB.
    String[] parts = p.split("\\*", -1);
    for (int i = 0; i < parts.length; i++)
      regex.append(i > 0 ? ".*" : "").append(java.util.regex.Pattern.quote(parts[i]));
    // String.matches needs the whole name to match, so "A*B" finds "AXB" but not "AXBC".
    return name.toUpperCase().matches(regex.toString());
  }

  public String getNamePattern() { return m_namePattern; }

  public void setNamePattern(String pattern) { m_namePattern = pattern; }

  public int getObjectType() { return m_objectType; }

  public int getFormatType() { return m_formatType; }

  public String[] getContexts() { return m_contexts; }

  public String getContext() { return m_context; }

  public Locale getLocale() { return m_locale; }

  public boolean getIsAdvPossible() { return m_isAdvPossible; }

  /** Whether the page offers the advanced search. */
  public void setIsAdvPossible(boolean possible) { m_isAdvPossible = possible; }
}
