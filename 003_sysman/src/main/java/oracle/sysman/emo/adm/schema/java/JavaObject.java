/*
 * Base admin object shared by Java sources and classes. The type key the subclass passes decides
 * whether the attributes are marked as a source, and the key is also handed on to the resolver
 * page data. The nested Initializer loads the values, and the getters then read them from the
 * current attributes.
 */
package oracle.sysman.emo.adm.schema.java;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Admin object of a Java source or class: its status and times, its errors (a source's compile
 * errors) and its resolver, read from the dictionary and the Java package of the database.
 */
public abstract class JavaObject extends SchemaObject
{
  private final String m_typeKey;

  /**
   * @param typeKey JAVASOURCE or JAVACLASS
   */
  protected JavaObject(String typeKey)
  {
    // Only the exact key JAVASOURCE marks the attributes as a source; any other key gives class
    // attributes.
    boolean source = typeKey.equals("JAVASOURCE");
    m_typeKey = typeKey;
    setCurrentAttributes(new JavaObjectAttributes(source));
    setOriginalAttributes(new JavaObjectAttributes(source));
  }

  private JavaObjectAttributes attributes()
  {
    return (JavaObjectAttributes) getCurrentAttributes();
  }

  public String getStatus()
  {
    return attributes().status;
  }

  public String getCreated()
  {
    return attributes().created_ts;
  }

  public String getLastDDLTime()
  {
    return attributes().last_ddl_ts;
  }

  /** The errors' texts. */
  public Vector getErrors()
  {
    return attributes().errors;
  }

  /**
   * The resolver entries for the page of the request (target, type, page name), each cell linked
   * to the list of schemas.
   */
  public ResolverUIDataSource getResolverUIDataSource(String target, String type, String pageName,
                                                      String contextPath)
  {
    // The data source wraps the live resolver list, not a copy, so sorting on the page reorders
    // this object's resolver entries.
    ResolverDataSource rds = new ResolverDataSource(attributes().resolvers, target, type, pageName,
                                                    getSchemaName(), getName());
    return new ResolverUIDataSource(rds, m_typeKey, contextPath);
  }

  public EMObjectInitializer getInitializer()
  {
    return new Initializer();
  }

  /** Reads the status and times, the errors and the resolver. */
  private static class Initializer extends DBJavaObjectInitializer
  {
    public void initialize(Attributes attribute, EMConnection con) throws AdminObjectException
    {
      // Loads status and times first, then errors, then resolvers, each step filling the same
      // attributes over the one connection.
      initializeTypeStatusAndTime(attribute, con);
      initializeErrors(attribute, con);
      initializeResolvers(attribute, con);
    }

    public String getErrorSql()
    {
      // The two binds are the owner and the name; ordering by sequence keeps the error lines in
      // the order the database reported them.
      return "SELECT text FROM sys.dba_errors WHERE owner = ? AND name = ? ORDER BY sequence";
    }
  }
}
