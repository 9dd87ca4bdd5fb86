package oracle.sysman.emo.util.remoteBrowser;

/**
 * Constants of the remote file browser.
 */
public interface RemoteBrowserConst
{
  /**
   * Per host platform (0: others, 1: Windows, as Perl's $^O tells it): the directory
   * delimiter and the root directory.
   */
  public static final String[][] PLATFORM = { { "/", "/" }, { "\\", "C:\\" } };
}
