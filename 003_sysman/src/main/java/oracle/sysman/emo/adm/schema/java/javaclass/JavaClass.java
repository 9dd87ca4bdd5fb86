/*
 * Java class object; it fixes the type key JAVACLASS, so its attributes are not marked as a
 * source.
 */
package oracle.sysman.emo.adm.schema.java.javaclass;

import oracle.sysman.emo.adm.schema.java.JavaObject;

/**
 * Admin object of a Java class, as the object pages open it.
 */
public class JavaClass extends JavaObject
{
  public JavaClass()
  {
    super("JAVACLASS");
  }
}
