/*
 * Drives the network configuration pages end to end through a ConsoleBrowser session against a
 * real host folder. Class setup starts an AgentMain on a temporary folder and the console, then
 * points the repository's localhost target at that agent, so every host file a page reads or
 * writes lands under that folder. Before each test the host's configuration files are copied fresh
 * from test resources, so no test sees another's saves. Each test sends requests through
 * request(), which keeps the redirect location the next step often follows, then checks the page
 * text or reads the host file back with hostFile().
 */
package oracle.sysman.db.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static oracle.sysman.db.adm.ConsoleBrowser.enc;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;

import agent.AgentMain;

import console.ConsoleMain;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.emSDK.intg.IntegrationManager;
import oracle.sysman.emSDK.nav.DynamicLink;
import oracle.sysman.emSDK.nav.Link;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The network configuration pages through the console start: the console registers them with
 * its integration (NetAdminIntegration), the host's files are read and written by the agent
 * stand-in in a folder the test makes, and each request goes through the console servlet.
 */
public class NetConsoleTest
{
  /**
   * Absolute, but only ever used as a child of s_root, so the files live under the temporary
   * folder while the pages report this path as the home.
   */
  private static final String HOME = "/u01/app/db/10.2.0";
  private static final String ADMIN = HOME + "/network/admin";
  /**
   * Query naming the host target, prefixed to most profile and service requests so the page knows
   * which target it serves.
   */
  private static final String HOST = "type=host&target=localhost";

  /**
   * Shared by all tests and set once in start(); the per-test browser and files are rebuilt in
   * freshHost().
   */
  private static File s_root;
  private static AgentMain s_agent;
  private static ConsoleMain s_console;

  private ConsoleBrowser m_browser;
  /**
   * Redirect target of the last request, copied from the browser right after it; tests read it
   * after assertRedirect.
   */
  private String m_location;

  @BeforeClass
  public static void start() throws Exception
  {
    s_root = Files.createTempDirectory("nethost").toFile();
    // The agent serves the files under s_root and checks host logins against the user name and
    // password given here; any other password is refused, as the profile test shows.
    s_agent = AgentMain.start(s_root, 0, "dbadmin", "welcome1");
    s_console = ConsoleBrowser.start("net");
    // The agent must be started first, because its URL is written into the repository below.
    Connection rep = ConsoleBrowser.h2("netrep", "sysman", "sysman");
    // Without this update the console would send localhost's host calls to whatever agent URL the
    // repository already held, not to the agent over the temporary folder.
    ConsoleBrowser.update(rep, "update mgmt_targets set emd_url = ? where target_name = 'localhost'", s_agent.getURL());
    rep.close();
  }

  @AfterClass
  public static void stop() throws Exception
  {
    // Guards against start() failing before the agent was assigned.
    if (s_agent != null)
      s_agent.stop();
  }

  /** A new browser, and the host's files as the test resources give them. */
  @Before
  public void freshHost() throws Exception
  {
    // A new browser for each test means a new session, so a login in one test never carries over;
    // each test that needs one calls login() itself.
    m_browser = new ConsoleBrowser("net", null);
    // Pairs of resource name and target folder under the home: NetProperties goes to
    // network/tools, the .ora files to network/admin.
    String[][] files = { { "sqlnet.ora", ADMIN }, { "tnsnames.ora", ADMIN }, { "listener.ora", ADMIN }, { "NetProperties", HOME + "/network/tools" } };
    for (int i = 0; i < files.length; i++)
    {
      File dir = new File(s_root, files[i][1]);
      dir.mkdirs();
      // REPLACE_EXISTING restores files an earlier test changed or deleted; without it the copy
      // throws FileAlreadyExistsException on the second test.
      Files.copy(getClass().getResourceAsStream("/net/host/" + files[i][0]), new File(dir, files[i][0]).toPath(),
                 StandardCopyOption.REPLACE_EXISTING);
    }
    // The logging page reports this folder as the client log folder, as loggingPageAndTracingSaved
    // checks.
    new File(s_root, HOME + "/network/log").mkdirs();
    new File(s_root, HOME + "/network/trace").mkdirs();
  }

  /** Sends the request in the browser's session; returns the page text, or null on a redirect. */
  private String request(String path, String form) throws Exception
  {
    String page = m_browser.request(path, form);
    // Copied at once so it belongs to this request; a null page means the browser got a redirect.
    m_location = m_browser.location;
    return page;
  }

  private static void assertRedirect(String page)
  {
    // The page is passed as the message, so a failed redirect shows the page that came back
    // instead.
    assertNull(page, page);
  }

  private String login(String adminType, String password) throws Exception
  {
    // adminType picks where a good login redirects: profile leads to net/profile/profile and
    // localNaming to net/srvc/localServices, as the tests show.
    return request("net/administration", "event=login&host=localhost&oracleHome=" + HOME + "&adminType=" + adminType
                   + "&hostUserName=dbadmin&hostPassword=" + password);
  }

  private static String hostFile(String name) throws Exception
  {
    // Reads the file back from the admin folder as UTF-8; it throws if a test removed the file and
    // nothing recreated it.
    return new String(Files.readAllBytes(new File(s_root, ADMIN + "/" + name).toPath()), StandardCharsets.UTF_8);
  }

  @Test
  public void consoleStartRegistersTheNetPagesAndTheHostLink() throws Exception
  {
    // Console start registers exactly one related link for the host home page, built for a target
    // from a map like {target=localhost}.
    Link[] links = IntegrationManager.getInstance(s_console.getServletContext()).getRelatedLinks("host_homepage");
    assertEquals(1, links.length);
    String url = ((DynamicLink) links[0]).getDestination(s_console.getServletContext(), null,
                                                         new java.util.HashMap(java.util.Collections.singletonMap("target", "localhost")));
    assertEquals("/console/net/administration?host=localhost&event=admin", url);

    // Request paths are relative to the console, so the leading /console/ is cut off.
    String page = request(url.substring("/console/".length()), null);
    assertTrue(page, page.startsWith("page: /net/administration"));
    assertTrue(page, page.contains("oracleHomes = " + HOME));
  }

  @Test
  public void profileOpensWithTheHostCredentialsCheckedByTheAgent() throws Exception
  {
    // Without a login the profile page redirects to the administration login page.
    assertRedirect(request("net/profile/profile?" + HOST, null));
    assertTrue(m_location, m_location.endsWith("/em/console/net/administration?host=localhost&event=admin"));

    // A refused login returns the login page with a message, not a redirect.
    String page = login("profile", "wrong");
    assertTrue(page, page.contains("The host did not accept the user name and password"));

    assertRedirect(login("profile", "welcome1"));
    // A good login returns to the profile page first asked for.
    assertTrue(m_location, m_location.contains("/em/console/net/profile/profile?"));
    page = request("net/profile/profile?" + HOST, null);
    assertTrue(page, page.startsWith("page: /net/profile/profilePage"));
    assertTrue(page, page.contains("PROFILE = Profile: " + ADMIN));
    assertTrue(page, page.contains("NAMING = /em/console/net/profile/naming?type=host&target=localhost&event=edit"));
  }

  @Test
  public void namingMethodsAndDefaultDomainAreSavedToTheHost() throws Exception
  {
    login("profile", "welcome1");
    String page = request("net/profile/naming?" + HOST + "&event=edit", null);
    assertTrue(page, page.startsWith("page: /net/profile/naming"));
    // Read from the resource sqlnet.ora before any save.
    assertTrue(page, page.contains("namingMethods = TNSNAMES |  EZCONNECT"));

    // The shuttle list LDAP;TNSNAMES keeps its order in the file as (LDAP,TNSNAMES); the other
    // fields go out empty.
    assertRedirect(request("net/profile/naming", HOST + "&event=apply&pageName=/net/profile/naming"
                       + "&methods:trailing:items=LDAP;TNSNAMES&defaultDomain=example.com&cellName=&metaMap="));
    String file = hostFile("sqlnet.ora");
    assertTrue(file, file.contains("NAMES.DIRECTORY_PATH = (LDAP,TNSNAMES)"));
    assertTrue(file, file.contains("NAMES.DEFAULT_DOMAIN = example.com"));
    page = request("net/profile/profile?" + HOST, null);
    // The save's message appears on the next profile load, after the redirect.
    assertTrue(page, page.contains("The naming methods have been saved."));
  }

  @Test
  public void aProfileMissingOnTheHostIsCreatedByTheFirstSaveReadableByOwnerAndGroup() throws Exception
  {
    // Removed before the login, so the first save has no file to update and must create one.
    new File(s_root, ADMIN + "/sqlnet.ora").delete();
    login("profile", "welcome1");
    request("net/profile/naming?" + HOST + "&event=edit", null);
    assertRedirect(request("net/profile/naming", HOST + "&event=apply&pageName=/net/profile/naming"
                           + "&methods:trailing:items=TNSNAMES&defaultDomain=&cellName=&metaMap="));
    assertTrue(hostFile("sqlnet.ora"), hostFile("sqlnet.ora").contains("NAMES.DIRECTORY_PATH = (TNSNAMES)"));
    // Owner reads and writes, group reads, others get nothing; this check needs a POSIX file
    // system.
    assertEquals("rw-r-----", java.nio.file.attribute.PosixFilePermissions.toString(
      Files.getPosixFilePermissions(new File(s_root, ADMIN + "/sqlnet.ora").toPath())));
  }

  @Test
  public void loggingPageAndTracingSaved() throws Exception
  {
    login("profile", "welcome1");
    String page = request("net/profile/logging?" + HOST + "&event=edit_log", null);
    assertTrue(page, page.startsWith("page: /net/profile/logging"));
    assertTrue(page, page.contains("clientDirName = " + HOME + "/network/log"));

    // Opening the tracing page first registers it in the session; an apply on an unopened page
    // goes back to the profile instead.
    request("net/profile/tracing?" + HOST + "&event=edit_trace", null);
    assertRedirect(request("net/profile/tracing", HOST + "&event=apply&pageName=/net/profile/tracing"
                       + "&clientTraceLevel=SUPPORT&clientFileName=client.trc"));
    String file = hostFile("sqlnet.ora");
    assertTrue(file, file.contains("TRACE_LEVEL_CLIENT = SUPPORT"));
    assertTrue(file, file.contains("TRACE_FILE_CLIENT = client.trc"));
  }

  @Test
  public void validNodeCheckingNeedsNodesThenIsSaved() throws Exception
  {
    login("profile", "welcome1");
    request("net/profile/routing?" + HOST + "&event=edit_routing", null);
    // checktcp only redisplays the page with the box ticked; nothing is saved.
    String page = request("net/profile/routing", HOST + "&event=checktcp&tcpValidNodeCheck=on");
    assertTrue(page, page.contains("tcpValidNodeCheck = true"));

    // Ends in an empty invitedNodes, so appending an encoded value later fills that field.
    String form = HOST + "&event=apply&pageName=/net/profile/routing&tcpValidNodeCheck=on&invitedNodes=";
    // Checking on with no nodes is refused: the routing page comes back with the error and no
    // redirect.
    page = request("net/profile/routing", form);
    assertTrue(page, page.startsWith("page: /net/profile/routing"));
    assertTrue(page, page.contains("invitedNodes = With valid node checking, enter the invited or the excluded nodes."));

    // enc encodes the comma list; it is saved as the list in parentheses.
    assertRedirect(request("net/profile/routing", form + enc("host1,host2")));
    String file = hostFile("sqlnet.ora");
    assertTrue(file, file.contains("TCP.VALIDNODE_CHECKING = YES"));
    assertTrue(file, file.contains("TCP.INVITED_NODES = (host1,host2)"));
    // The advanced page still opens after the save.
    page = request("net/profile/advanced?" + HOST + "&event=edit_advanced", null);
    assertTrue(page, page.startsWith("page: /net/profile/advanced"));
  }

  /** Cancel, or apply, on pages not opened in the session: back to the profile page. */
  @Test
  public void pagesNotOpenedGoBackToTheProfile() throws Exception
  {
    login("profile", "welcome1");
    // Cancel on ssl, cancel on routing and apply on routing, none opened in this session.
    String[] forms = { "ssl?event=cancel", "routing?event=cancel", "routing?event=apply&pageName=/net/profile/routing" };
    for (int i = 0; i < forms.length; i++)
    {
      // Each form already holds a question mark, so HOST is joined with an ampersand.
      assertRedirect(request("net/profile/" + forms[i] + "&" + HOST, null));
      assertTrue(m_location, m_location.contains("/em/console/net/profile/profile"));
    }
  }

  @Test
  public void authenticationEncryptionAndIntegrityMethodsSaved() throws Exception
  {
    login("profile", "welcome1");
    request("net/profile/authentication?" + HOST + "&event=edit", null);
    // Continue with RADIUS leads to a page for its parameters rather than saving.
    String page = request("net/profile/authentication", HOST + "&event=continue&methods:trailing:items=RADIUS");
    assertTrue(page, page.startsWith("page: /net/profile/authenticationparam"));
    assertRedirect(request("net/profile/authentication", HOST + "&event=apply&pageName=/net/profile/authenticationparam"
                       + "&hostName=radius1&portNumber=1812"));

    request("net/profile/encryption?" + HOST + "&event=edit", null);
    assertRedirect(request("net/profile/encryption", HOST + "&event=apply&pageName=/net/profile/encryption"
                       + "&serverEncryption=REQUIRED&serverMethods:trailing:items=AES256;AES192"));
    request("net/profile/integrity?" + HOST + "&event=edit", null);
    assertRedirect(request("net/profile/integrity", HOST + "&event=apply&pageName=/net/profile/integrity"
                       + "&clientChecksum=REQUESTED&clientMethods:trailing:items=SHA1"));

    String file = hostFile("sqlnet.ora");
    assertTrue(file, file.contains("SQLNET.AUTHENTICATION_SERVICES = (RADIUS)"));
    assertTrue(file, file.contains("SQLNET.RADIUS_AUTHENTICATION = radius1"));
    assertTrue(file, file.contains("SQLNET.RADIUS_AUTHENTICATION_PORT = 1812"));
    assertTrue(file, file.contains("SQLNET.ENCRYPTION_SERVER = REQUIRED"));
    // The encryption list keeps its order but is written with comma and space, unlike the
    // directory path.
    assertTrue(file, file.contains("SQLNET.ENCRYPTION_TYPES_SERVER = (AES256, AES192)"));
    assertTrue(file, file.contains("SQLNET.CRYPTO_CHECKSUM_CLIENT = REQUESTED"));
    assertTrue(file, file.contains("SQLNET.CRYPTO_CHECKSUM_TYPES_CLIENT = (SHA1)"));
  }

  /** Continue with no method saves at once; a profile the host cannot write shows the save error. */
  @Test
  public void authenticationWithoutMethodsThatCannotBeSavedShowsTheError() throws Exception
  {
    login("profile", "welcome1");
    request("net/profile/authentication?" + HOST + "&event=edit", null);
    File ora = new File(s_root, ADMIN + "/sqlnet.ora");
    // A folder now stands where the file was, so the write fails; both calls must succeed or the
    // assertion fails.
    assertTrue(ora.delete() && ora.mkdir());
    String page = request("net/profile/authentication", HOST + "&event=continue&pageName=/net/profile/authentication"
                          + "&methods:trailing:items=");
    // The newline sets this page apart from /net/profile/authenticationparam, which shares the
    // prefix.
    assertTrue(page, page.startsWith("page: /net/profile/authentication\n"));
    assertTrue(page, page.contains("The configuration could not be saved."));
  }

  @Test
  public void walletLocationSaved() throws Exception
  {
    login("profile", "welcome1");
    request("net/profile/ssl?" + HOST + "&event=edit", null);
    // Continue with SERVER and FILE leads to the SSL parameter page.
    String page = request("net/profile/ssl", HOST + "&event=continue&config=SERVER&method=FILE");
    assertTrue(page, page.startsWith("page: /net/profile/sslparam"));
    page = request("net/profile/wallet", HOST + "&event=ChangeMethod&sslMethod=FILE&config=SERVER");
    assertTrue(page, page.startsWith("page: /net/profile/wallet"));
    assertRedirect(request("net/profile/wallet", HOST + "&event=apply&pageName=/net/profile/wallet&config=SERVER"
                       + "&walletDir=" + HOME + "/wallet"));
    String file = hostFile("sqlnet.ora");
    // HOME/wallet is never made under s_root, so the save goes through but warns.
    assertTrue(file, file.contains("WALLET_LOCATION = (SOURCE=(METHOD=FILE)(METHOD_DATA=(DIRECTORY=" + HOME + "/wallet)))"));
    // the wallet folder is missing on the host: saved, with a warning
    page = request("net/profile/profile?" + HOST, null);
    assertTrue(page, page.contains("The directory does not exist on the host."));
  }

  @Test
  public void localNetServicesListedSearchedCreatedEditedAndDeleted() throws Exception
  {
    // localNaming sends a good login to the local services list.
    assertRedirect(login("localNaming", "welcome1"));
    assertTrue(m_location, m_location.contains("/em/console/net/srvc/localServices?"));
    String page = request("net/srvc/localServices?" + HOST, null);
    assertTrue(page, page.startsWith("page: /net/netService/localServicesList"));
    assertTrue(page, page.contains("header = Local Naming: " + ADMIN));
    // Rows read name, protocol:host:port, then service name.
    assertTrue(page, page.contains("- ORCL | TCP:localhost:1521 | orcl"));
    // The search text sal keeps SALES and drops ORCL.
    page = request("net/srvc/localServices", HOST + "&event=search&searchText=sal");
    assertTrue(page, page.contains("- SALES | TCP:saleshost:1521 | sales"));
    assertTrue(page, !page.contains("- ORCL"));

    assertRedirect(request("net/srvc/localServices", HOST + "&event=create"));
    assertTrue(m_location, m_location.endsWith("/em/console/net/srvc/netService?event=create"));
    request("net/srvc/netService?" + HOST + "&event=create", null);
    // Shared by create and edit; which one happens depends on the page the session opened last.
    String form = HOST + "&event=apply&pageName=/net/netService/netService&protocol=TCP";
    assertRedirect(request("net/srvc/netService", form + "&netServiceName=HR&serviceName=hr&host=hrhost&port=1522"));
    // Opening SALES for edit makes the save below change its port from 1521 to 1599 rather than
    // add an entry.
    request("net/srvc/netService?" + HOST + "&event=edit&id=SALES", null);
    assertRedirect(request("net/srvc/netService", form + "&netServiceName=SALES&serviceName=sales&host=saleshost&port=1599"));
    String file = hostFile("tnsnames.ora");
    assertTrue(file, file.contains("HR = (DESCRIPTION=(ADDRESS=(PROTOCOL=TCP)(HOST=hrhost)(PORT=1522))(CONNECT_DATA=(SERVICE_NAME=hr)))"));
    assertTrue(file, file.contains("(HOST=saleshost)(PORT=1599)"));

    // Delete without confirm only asks.
    page = request("net/srvc/localServices?" + HOST + "&event=delete&id=ORCL", null);
    assertTrue(page, page.contains("deleteMessage = Are you sure you want to delete the net service name \"ORCL\"?"));
    // confirm=yes removes the entry from tnsnames.ora.
    page = request("net/srvc/localServices?" + HOST + "&event=delete&id=ORCL&confirm=yes", null);
    assertTrue(page, page.contains("The net service ORCL has been deleted."));
    assertTrue(hostFile("tnsnames.ora"), !hostFile("tnsnames.ora").contains("ORCL"));

    // Redisplay redirects with previousEvent=redisplay in the query.
    assertRedirect(request("net/srvc/localServices?" + HOST + "&event=redisplay", null));
    assertTrue(m_location, m_location.contains("previousEvent=redisplay"));
    // Everything up to and including /em/console/ is cut off to get a console-relative path.
    page = request(m_location.substring(m_location.indexOf("/em/console/") + "/em/console/".length()), null);
    // HR, created above, is still listed after the delete.
    assertTrue(page, page.contains("- HR | TCP:hrhost:1522 | hr"));
  }

  @Test
  public void listenerHomeShowsPerformanceOverTheRangeAndServicedDatabases() throws Exception
  {
    String lsnr = "target=LISTENER_localhost&type=oracle_listener";
    // The listener home needs no login.
    String page = request("net/lsnr/home?" + lsnr, null);
    assertTrue(page, page.startsWith("page: net/lsnr/home"));
    assertTrue(page, page.contains("servicedDatabases = netdb"));
    assertTrue(page, page.contains("range = day"));
    // Counts markers: a page holding one tnsPing row splits into two pieces, so length minus one
    // gives 1 for a day; a week gives 2.
    assertEquals(1, page.split("tnsPing \\|").length - 1);

    page = request("net/lsnr/home?" + lsnr + "&event=changeRange&range=week", null);
    assertEquals(2, page.split("tnsPing \\|").length - 1);

    // viewDetail hands off to the listener details page by redirect.
    assertRedirect(request("net/lsnr/home?" + lsnr + "&event=viewDetail&lsnTName=LISTENER_localhost&lsnTType=oracle_listener", null));
    assertTrue(m_location, m_location.endsWith("/em/console/net/listener/listener?event=viewDetail"));
  }

  @Test
  public void listenerDetailsReadItsListenerOraWithTheHomesCredentialsAndGoBack() throws Exception
  {
    String lsnr = "target=LISTENER_localhost&type=oracle_listener";
    // Puts the chosen listener into the session for the details page.
    request("net/lsnr/home?" + lsnr + "&event=viewDetail&lsnTName=LISTENER_localhost&lsnTType=oracle_listener", null);
    // Without a login the details page redirects to the administration login.
    assertRedirect(request("net/listener/listener?event=viewDetail", null));
    assertTrue(m_location, m_location.endsWith("/em/console/net/administration?host=localhost&event=admin"));

    login("profile", "welcome1");
    String page = request("net/listener/listener?event=viewDetail", null);
    assertTrue(page, page.startsWith("page: /net/listener/listener"));
    assertTrue(page, page.contains("listenerOra = " + ADMIN + "/listener.ora"));
    assertTrue(page, page.contains("LISTENER = (DESCRIPTION_LIST = (DESCRIPTION = (ADDRESS = (PROTOCOL = TCP)(HOST = localhost)(PORT = 1521))"));
    assertTrue(page, page.contains("SID_LIST_LISTENER = (SID_LIST ="));

    // Cancel returns to the listener home of the listener chosen earlier.
    assertRedirect(request("net/listener/listener?event=cancel", null));
    assertTrue(m_location, m_location.contains("/em/console/net/lsnr/home?") && m_location.contains("target=LISTENER_localhost"));
  }
}
