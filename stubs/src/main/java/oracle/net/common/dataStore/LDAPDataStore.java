// Stand-in for the network library's directory naming data store (outside library, not served):
// the net service entries of a directory server (ldap.ora: DIRECTORY_SERVERS and
// DEFAULT_ADMIN_CONTEXT), read through the JDK's LDAP provider (JNDI).
package oracle.net.common.dataStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

public class LDAPDataStore
{
  private final String m_url;
  private final String m_adminContext;

  /**
   * @param directoryServers ldap.ora's server list, e.g. (ldaphost:389:636); the first is used
   * @param adminContext     the default administrative context, e.g. dc=example,dc=com
   */
  public LDAPDataStore(String directoryServers, String adminContext)
  {
    String first = null;
    if (directoryServers != null)
    {
      StringTokenizer st = new StringTokenizer(directoryServers, "(), ");
      if (st.hasMoreTokens())
        first = st.nextToken();
    }
    if (first == null)
      m_url = null;
    else
    {
      String[] parts = first.split(":");
      m_url = "ldap://" + parts[0] + ":" + (parts.length > 1 ? parts[1] : "389");
    }
    m_adminContext = (adminContext == null) ? "" : adminContext.replaceAll("\"", "").trim();
  }

  /** The context holding the net service entries: cn=OracleContext under the admin context. */
  public String getOracleContext()
  {
    return m_adminContext.length() == 0 ? "cn=OracleContext" : "cn=OracleContext," + m_adminContext;
  }

  /**
   * The names (cn) of the entries of the object class (orclNetService, orclNetServiceAlias) in the
   * context, sorted.
   */
  public String[] getNames(String context, String objectClass) throws DataStoreException
  {
    List names = new ArrayList();
    DirContext dir = open();
    try
    {
      SearchControls sc = new SearchControls();
      sc.setSearchScope(SearchControls.ONELEVEL_SCOPE);
      sc.setReturningAttributes(new String[] { "cn" });
      NamingEnumeration en = dir.search(context, "(objectClass={0})", new Object[] { objectClass }, sc);
      while (en.hasMore())
      {
        Attribute cn = ((SearchResult) en.next()).getAttributes().get("cn");
        if (cn != null)
          names.add(String.valueOf(cn.get()));
      }
    }
    catch (NamingException e)
    {
      throw new DataStoreException(e.getMessage());
    }
    finally
    {
      close(dir);
    }
    Collections.sort(names);
    return (String[]) names.toArray(new String[names.size()]);
  }

  /** The value of the attribute of the entry cn=name in the context, or null. */
  public String getAttribute(String context, String name, String attribute) throws DataStoreException
  {
    DirContext dir = open();
    try
    {
      Attributes attrs = dir.getAttributes("cn=" + name + "," + context, new String[] { attribute });
      Attribute a = attrs.get(attribute);
      return (a == null) ? null : String.valueOf(a.get());
    }
    catch (NamingException e)
    {
      throw new DataStoreException(e.getMessage());
    }
    finally
    {
      close(dir);
    }
  }

  /** Adds the alias cn=name to the context, naming the net service aliasedName of the same context. */
  public void addAlias(String context, String name, String aliasedName) throws DataStoreException
  {
    DirContext dir = open();
    try
    {
      javax.naming.directory.BasicAttributes attrs = new javax.naming.directory.BasicAttributes(true);
      javax.naming.directory.BasicAttribute oc = new javax.naming.directory.BasicAttribute("objectClass");
      oc.add("top");
      oc.add("alias");
      oc.add("orclNetServiceAlias");
      attrs.put(oc);
      attrs.put("cn", name);
      attrs.put("aliasedObjectName", "cn=" + aliasedName + "," + context);
      attrs.put("orclAliasedObjectName", aliasedName);
      dir.createSubcontext("cn=" + name + "," + context, attrs);
    }
    catch (NamingException e)
    {
      throw new DataStoreException(e.getMessage());
    }
    finally
    {
      close(dir);
    }
  }

  /** Removes the entry cn=name from the context. */
  public void removeEntry(String context, String name) throws DataStoreException
  {
    DirContext dir = open();
    try
    {
      dir.destroySubcontext("cn=" + name + "," + context);
    }
    catch (NamingException e)
    {
      throw new DataStoreException(e.getMessage());
    }
    finally
    {
      close(dir);
    }
  }

  private DirContext open() throws DataStoreException
  {
    if (m_url == null)
      throw new DataStoreException("no directory server in ldap.ora");
    Hashtable env = new Hashtable();
    env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.ldap.LdapCtxFactory");
    env.put(Context.PROVIDER_URL, m_url);
    try
    {
      return new InitialDirContext(env);
    }
    catch (NamingException e)
    {
      throw new DataStoreException(e.getMessage());
    }
  }

  private static void close(DirContext dir)
  {
    try
    {
      dir.close();
    }
    catch (NamingException e)
    {
      // nothing to release
    }
  }
}
