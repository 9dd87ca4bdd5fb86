/*
 * A lazily created single handler that adds no command of its own to DBObjectCommandHandler.
 */
package oracle.sysman.emo.adm.instance.rsrcdir;

import oracle.sysman.emo.adm.DBObjectCommandHandler;

/** The commands on the resource directives of consumer groups from their list: the base ones. */
public class RsrcdirCommandHandler extends DBObjectCommandHandler
{
  /**
   * Created on the first getInstance call; the constructor is private.
   */
  private static RsrcdirCommandHandler s_instance;

  public static RsrcdirCommandHandler getInstance()
  {
    if (s_instance == null)
      s_instance = new RsrcdirCommandHandler();
    return s_instance;
  }

  private RsrcdirCommandHandler()
  {
  }
}
