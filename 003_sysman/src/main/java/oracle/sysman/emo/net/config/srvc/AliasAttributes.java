/*
 * Holds the values a net service alias page edits: the alias name in the inherited name field, the
 * name of the service it points to and its directory context. The values come from an existing
 * alias through initialize or start blank through initializeCreate. getAlias builds a new
 * ServiceAlias from them, and getAliasedNames lists the services the alias can point to.
 */
package oracle.sysman.emo.net.config.srvc;

import oracle.net.common.dataStore.LDAPDataStore;
import oracle.net.common.netObject.NetObject;
import oracle.net.common.netObject.ServiceAlias;
import oracle.net.nl.NLParamParser;
import oracle.sysman.emSDK.admObj.Attributes;

import org.apache.log4j.Category;

/**
 * The values of a net service alias: its name (the name field), the net service it names and
 * the directory's naming context it is in.
 */
public class AliasAttributes extends Attributes
{
  private static final Category s_log = Category.getInstance("emo.net.config.srvc");

  private String m_aliasedName;
  private String m_oracleContextDN;

  /** Takes the values of the alias. */
  public void initialize(NetObject object)
  {
    // The object must be a ServiceAlias; any other kind fails the cast.
    ServiceAlias alias = (ServiceAlias) object;
    name = alias.getName();
    m_aliasedName = alias.getAliasedName();
    m_oracleContextDN = alias.getContext();
  }

  /** A new alias starts with no name and no aliased service. */
  public void initializeCreate()
  {
    name = "";
    m_aliasedName = "";
    // A null context makes getAliasedNames search the directory's default context.
    m_oracleContextDN = null;
  }

  /** The alias these values describe. */
  public ServiceAlias getAlias()
  {
    // Only the alias name is trimmed; the aliased name and the context are passed as stored.
    return new ServiceAlias(name == null ? null : name.trim(), m_aliasedName, m_oracleContextDN);
  }

  public String getAliasedName() { return m_aliasedName; }

  public void setAliasedName(String aliasedName) { m_aliasedName = aliasedName; }

  public String getOracleContextDN() { return m_oracleContextDN; }

  public void setOracleContextDN(String dn) { m_oracleContextDN = dn; }

  /** The net services of the data store an alias can name; none when they cannot be read. */
  public String[] getAliasedNames(Object dataStore)
  {
    try
    {
      // The naming file gives all its entry names, whatever their kind.
      if (dataStore instanceof NLParamParser)
        return ((NLParamParser) dataStore).getNames();
      // Anything that is not a naming file is cast to a directory. A failed cast, like any read
      // error, ends in the catch and an empty list.
      LDAPDataStore ds = (LDAPDataStore) dataStore;
      // The context set on the alias wins; without one the directory's own context is searched,
      // and only entries of class orclNetService are listed.
      return ds.getNames(m_oracleContextDN != null ? m_oracleContextDN : ds.getOracleContext(), "orclNetService");
    }
    catch (Exception e)
    {
      s_log.warn("cannot list the net services: " + e.getMessage());
      return new String[0];
    }
  }
}
