/*
 * Java source object; it fixes the type key JAVASOURCE, which marks its attributes as a source.
 */
package oracle.sysman.emo.adm.schema.java.javasource;

import oracle.sysman.emo.adm.schema.java.JavaObject;

/**
 * Admin object of a Java source, as the object pages open it.
 */
public class JavaSource extends JavaObject
{
  public JavaSource()
  {
    super("JAVASOURCE");
  }
}
