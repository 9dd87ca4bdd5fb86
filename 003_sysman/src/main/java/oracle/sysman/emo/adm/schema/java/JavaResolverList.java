/*
 * Ordered resolver entries behind the Java object pages; ResolverDataSource reads this list and
 * sorts it in place.
 */
package oracle.sysman.emo.adm.schema.java;

import java.util.Vector;

/**
 * The resolver of a Java object: its entries in order. resolverOrdinal is the ordinal the next new
 * entry gets.
 */
public class JavaResolverList
{
  public short resolverOrdinal = 0;
  private Vector m_resolvers = new Vector();

  /** A new entry with the ordinal. */
  public static JavaResolver createAResolver(short ordinal)
  {
    // Neither adds the entry nor advances resolverOrdinal; the caller does both.
    return new JavaResolver(ordinal);
  }

  public void addResolver(JavaResolver resolver)
  {
    m_resolvers.addElement(resolver);
  }

  public void removeAllResolvers()
  {
    // Empties the list but leaves resolverOrdinal unchanged.
    m_resolvers.removeAllElements();
  }

  /** The entries (JavaResolver), in order. */
  public Vector getResolvers()
  {
    return m_resolvers;
  }
}
