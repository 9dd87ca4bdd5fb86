/*
 * Java source command handler kept as one shared instance that the first getInstance call creates;
 * it supplies the type words JAVA SOURCE to the inherited Java object commands.
 */
package oracle.sysman.emo.adm.schema.java.javasource;

import oracle.sysman.emo.adm.schema.java.JavaObjectCommandHandler;

/**
 * Runs the commands of the Java sources pages: dropping them.
 */
public class JavaSourceCommandHandler extends JavaObjectCommandHandler
{
  private static JavaSourceCommandHandler s_instance;

  private JavaSourceCommandHandler()
  {
  }

  public static JavaSourceCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new JavaSourceCommandHandler();
    return s_instance;
  }

  public String getObjectTypeName()
  {
    return "JAVA SOURCE";
  }
}
