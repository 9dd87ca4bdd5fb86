/*
 * Drives the remote file browser. Launched on a directory, it first shows the host credentials
 * page. A wrong password keeps it there with an error, and the right one lists the directory
 * through a host script. After that the browser can enter a subdirectory or search a directory.
 */
package oracle.sysman.db.util.remoteBrowser;

import static org.junit.Assert.assertTrue;

import java.net.URLEncoder;

import oracle.sysman.db.util.UtilConsole;

import org.junit.BeforeClass;
import org.junit.Test;

/** The file picker over the database host's file system, through the console. */
public class RemoteBrowserTest
{
  private static final String PAGE = "database/remoteBrowser/remoteBrowser";

  @BeforeClass
  public static void start() throws Exception
  {
    UtilConsole.start();
  }

  @Test
  public void pickerAsksForHostCredentialsThenListsTheDirectoryAndItsSubdirectory() throws Exception
  {
    UtilConsole browser = UtilConsole.login();
    // The host path of the /u01/exp/ directory, which is URL-encoded before it goes into a form.
    String dir = UtilConsole.hostPath("/u01/exp/");
    String page = browser.get(PAGE, "event=rbLaunchWindow&rbTypeBrowser=1&rbTargetField=dumpFile&rbDirectoryText="
                                    + URLEncoder.encode(dir, "UTF-8"));
    assertTrue(page, page.startsWith("page: /database/remoteBrowser/remoteBrowserCred"));

    // a wrong password is refused by the host
    page = browser.post(PAGE, "event=rbTestConnection&userName=oracle&password=wrong");
    assertTrue(page, page.startsWith("page: /database/remoteBrowser/remoteBrowserCred"));
    assertTrue(page, page.contains("The host did not accept the user name and password."));

    // The directory is posted again with the credentials, and the listing shows both the
    // subdirectory and the dump file.
    page = browser.post(PAGE, "event=rbTestConnection&userName=oracle&password=welcome1&rbDirectoryText="
                              + URLEncoder.encode(dir, "UTF-8"));
    assertTrue(page, page.startsWith("page: /database/remoteBrowser/remoteBrowser\n"));
    assertTrue(page, page.contains("- archive | Directory |"));
    assertTrue(page, page.contains("- tts.dmp | DMP File |"));
    // The last host script takes the directory and a search pattern as its arguments.
    assertTrue(UtilConsole.lastScript(), UtilConsole.lastScript().contains("my ($dir, $search) = @ARGV;"));

    page = browser.post(PAGE, "event=rbGotoSubDirectory&rbTblSubDirName=archive");
    assertTrue(page, page.contains("- .keep | KEEP File |"));
    assertTrue(page, !page.contains("tts.dmp"));

    // a search that nothing in the directory matches
    page = browser.post(PAGE, "event=rbGotoDirectory&rbTblSearchText=*.dmp&rbDirectoryText="
                              + URLEncoder.encode(dir + "archive/", "UTF-8"));
    // The search ran in archive, which holds only .keep.
    assertTrue(page, page.contains("No items match the search \"*.dmp\"."));
  }
}
