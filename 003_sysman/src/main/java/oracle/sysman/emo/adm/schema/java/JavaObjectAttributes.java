/*
 * Attribute set that JavaObject and its initializer read and write through public fields. Every
 * field starts empty or false, so a page shows blanks rather than nulls before loading.
 */
package oracle.sysman.emo.adm.schema.java;

import java.util.Vector;

import oracle.sysman.emo.adm.schema.SchemaAttributes;

/**
 * Attributes of a Java source or class: its status and times, its errors, its resolver and the
 * schemas a resolver entry may name.
 */
public class JavaObjectAttributes extends SchemaAttributes
{
  /**
   * Fixed at construction, so a source never becomes a class or the reverse.
   */
  private final boolean m_isJavaSource;
  public String status = "";
  public String created_ts = "";
  public String last_ddl_ts = "";
  public Vector errors = new Vector();
  public JavaResolverList resolvers = new JavaResolverList();
  public Vector schemaList = new Vector();
  public boolean schemaListInitialized = false;

  /** @param isJavaSource true for a Java source, false for a Java class */
  public JavaObjectAttributes(boolean isJavaSource)
  {
    m_isJavaSource = isJavaSource;
  }

  public boolean isJavaSource()
  {
    return m_isJavaSource;
  }
}
