/*
 * Java class command handler kept as one shared instance that the first getInstance call creates;
 * it supplies the type words JAVA CLASS to the inherited Java object commands.
 */
package oracle.sysman.emo.adm.schema.java.javaclass;

import oracle.sysman.emo.adm.schema.java.JavaObjectCommandHandler;

/**
 * Runs the commands of the Java classes pages: dropping them.
 */
public class JavaClassCommandHandler extends JavaObjectCommandHandler
{
  private static JavaClassCommandHandler s_instance;

  private JavaClassCommandHandler()
  {
  }

  public static JavaClassCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new JavaClassCommandHandler();
    return s_instance;
  }

  public String getObjectTypeName()
  {
    return "JAVA CLASS";
  }
}
