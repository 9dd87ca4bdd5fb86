/*
 * Tests the backup service pages against a temporary domain folder served by BackupAdminServer.
 * The repository gets three host targets: obhost and obhost2 point at the server's URL, and dbhost
 * has no URL. Before each test, reset rebuilds the admin host row and all the domain files, so
 * commands that change the domain cannot leak between tests. Tests post forms through ob, read
 * results from the page text and check exact command lines with lastCommand. Most tests first call
 * openAdminServer, the admin object page with the host login, before any other event.
 */
package oracle.sysman.db.ob;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backupserver.BackupAdminServer;

import oracle.sysman.db.adm.ConsoleBrowser;
import oracle.sysman.util.crypt.Crypt;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The backup service pages through the console start: the console servlet runs ObController's
 * request cycle against the H2 repository, and the commands reach the admin server stand-in,
 * which keeps the backup domain (hosts, devices, families, volumes, sections) in a folder the
 * test makes.
 */
public class ObConsoleTest
{
  /**
   * Host login fields, appended to forms that need host credentials.
   */
  private static final String CREDS = "&userName=oracle&secretPassword=hostpw";

  /** The backup domain's folder, also the tool home (its bin/obtool) of the admin servers. */
  private static File s_domain;
  /**
   * Prefix of every command line the server records: the tool path in the domain plus fixed
   * options. lastCommand and all expected command strings are built from it.
   */
  private static String s_tool;
  private static BackupAdminServer s_server;
  /**
   * Repository connection kept open for the whole class; update and query run on it.
   */
  private static Connection s_rep;

  private ConsoleBrowser m_browser;

  @BeforeClass
  public static void start() throws Exception
  {
    s_domain = Files.createTempDirectory("obdomain").toFile();
    s_tool = s_domain + "/bin/obtool --gui --user admin ";
    s_server = BackupAdminServer.start(s_domain, 0, "oracle", "hostpw");
    ConsoleBrowser.start("ob");
    s_rep = ConsoleBrowser.h2("emrep_ob", "sysman", "sysman");
    // obhost and obhost2 share the server's URL, so commands for either host reach the same
    // server.
    update("insert into mgmt_targets (target_name, target_type, target_guid, host_name, emd_url) values (?, ?, ?, ?, ?)",
           "obhost", "host", "90", "obhost", s_server.getURL());
    update("insert into mgmt_targets (target_name, target_type, target_guid, host_name, emd_url) values (?, ?, ?, ?, ?)",
           "obhost2", "host", "92", "obhost2", s_server.getURL());
    // dbhost has no emd_url; it appears in the host targets list and as the client of the
    // sections.
    update("insert into mgmt_targets (target_name, target_type, target_guid, host_name) values (?, ?, ?, ?)",
           "dbhost", "host", "91", "dbhost");
  }

  /** A fresh browser, the admin server known to the console and a backup domain of one library. */
  @Before
  public void reset() throws Exception
  {
    m_browser = new ConsoleBrowser("ob", null);
    // Both admin tables are emptied so that rows added by adminHosts do not survive into other
    // tests.
    update("delete from mgmt_ob_admin_client_db");
    update("delete from mgmt_ob_admin_hosts");
    update("insert into mgmt_ob_admin_hosts values (?, ?, ?, ?)",
           "obhost", s_domain.getPath(), "admin", new Crypt().encrypt("obpw", "mgmt_ob_admin_hosts"));
    // deleteTree empties s_domain but keeps the folder, so the files below are written into a
    // clean tree.
    deleteTree(s_domain);
    write("tool.properties", "home=" + s_domain + "\nuser.admin=obpw\n");
    write("hosts/obhost", "roles=admin,mediaserver,client\ninservice=yes\nip=127.0.0.1\n");
    write("hosts/obhost2", "roles=admin,client\ninservice=yes\n");
    write("devices/lib1", "type=library\nattach=obhost:/dev/obl0\n");
    write("devices/tape1", "type=tape\nlibrary=lib1\ndte=1\nattach=obhost:/dev/obt0\n");
    write("families/RMAN-DEFAULT", "volid=unique\n");
    write("volumes/VOL000001", "barcode=ABC001\nfamily=RMAN-DEFAULT\nlibrary=lib1\nslot=1\n");
    write("volumes/VOL000002", "barcode=ABC002\nfamily=RMAN-DEFAULT\nlibrary=lib1\nslot=2\n");
    // Two sections on VOL000001, both with client dbhost; sectionsAndHostTargets lists them.
    write("sections/VOL000001-1", "vid=VOL000001\nfile=1\nsection=1\nlevel=0\nclient=dbhost\ncreated=2024/03/01.10:00\n");
    write("sections/VOL000001-2", "vid=VOL000001\nfile=2\nsection=1\nlevel=1\nclient=dbhost\ncreated=2024/03/02.10:00\n");
    // A drive the hardware lists but no device file has; discovery on obhost creates it as tape2.
    write("hardware/obhost", "tape2=tape,/dev/obt1\n");
  }

  /**
   * Admin hosts: the list, adding one (a missing field first, then the host login asked for
   * and the host pinged), an update, a database's admin host, removal.
   */
  @Test
  public void adminHosts() throws Exception
  {
    String page = ob("");
    assertTrue(page, page.startsWith("page: database/ob/obAdmin.jsp"));
    assertTrue(page, page.contains("- obhost | " + s_domain + " | admin"));

    // installPath is left empty here, so the first submission must fail with a message and add no
    // row.
    String add = "event=submitAdminHost&oldEvent=addAdmin&adminHostName=obhost2&adminUserName=admin&installPath=";
    page = ob(add);
    assertTrue(page, page.contains("mainText = Enter the installation directory."));
    assertEquals(null, query("select ob_path from mgmt_ob_admin_hosts where ob_admin_host = 'obhost2'"));

    // The path and the password are appended right after "installPath=" to complete the form.
    page = ob(add + s_domain + "&adminUserPassword=obpw");
    assertTrue(page, page.startsWith("page: database/ob/obAdminCredentials.jsp"));
    // okCred carries on with the pending finishAdminSubmit using the host login; only then is the
    // host pinged and its row stored.
    page = ob("event=okCred&oldEvent=finishAdminSubmit" + CREDS);
    assertTrue(page, page.contains("mainText = The administrative server obhost2 was added."));
    assertEquals(s_tool + "pinghost \"obhost2\"", lastCommand("pinghost"));
    assertEquals("obpw", new Crypt().decrypt(query("select ob_password from mgmt_ob_admin_hosts where ob_admin_host = 'obhost2'"),
                                             "mgmt_ob_admin_hosts"));

    // msr=yes adds the mediaserver role, which shows up as chhost --addrole mediaserver.
    page = ob("event=updateAdminHost&oldEvent=updateAdmin&adminHostName=obhost2&origAdmin=obhost2"
              + "&installPath=" + s_domain + "&adminUserName=admin&adminUserPassword=**********&msr=yes");
    assertTrue(page, page.contains("mainText = The administrative server obhost2 was updated."));
    assertEquals(s_tool + "chhost --addrole mediaserver \"obhost2\"", lastCommand("chhost"));

    // the database page opens the backup pages for its target: the admin server chosen is kept for it
    page = ob("event=adminObject&obtype=1&target=obdb&adminNameWrapper=obhost2");
    assertTrue(page, page.startsWith("page: database/ob/obAdminObject.jsp"));
    assertTrue(page, page.contains("adminStatus = In service"));
    assertEquals("obhost2", query("select ob_admin_host from mgmt_ob_admin_client_db where ob_target_guid = "
                                  + "(select target_guid from mgmt_targets where target_name = 'obdb')"));

    // Removing obhost2 also drops its database mapping, as the null from the later query shows.
    page = ob("event=removeAdminhost&oaction=obhost2");
    assertTrue(page, page.contains("- obhost |"));
    assertFalse(page, page.contains("- obhost2 |"));
    assertEquals(null, query("select ob_admin_host from mgmt_ob_admin_client_db"));
  }

  /** Media servers: list, create, edit with an environment variable, remove. */
  @Test
  public void mediaServers() throws Exception
  {
    openAdminServer();
    String page = ob("event=confMediaserver");
    assertTrue(page, page.startsWith("page: database/ob/obMediaserver.jsp"));
    assertTrue(page, page.contains("- obhost | In service | OB | 127.0.0.1"));

    page = ob("event=submitMS&pageOp=add&msn=ms2&msip=127.0.0.2&accessMode=ob&status=is");
    assertTrue(page, page.contains("mainText = The media server was created."));
    assertTrue(page, page.contains("- ms2 | In service | OB | 127.0.0.2"));

    page = ob("event=editMediaserver&newmsn=ms2");
    assertTrue(page, page.startsWith("page: database/ob/obCreateMediaserver.jsp"));
    assertTrue(page, page.contains("ip = 127.0.0.2"));
    // addMSVarRow adds an empty variable row; the three varsUI fields then fill it with kind, name
    // and value, which are sent as --addbackupev "TAPE_BUFFER=64".
    ob("event=addMSVarRow");
    page = ob("event=submitMS&pageOp=editMediaserver&newmsn=ms2&msip=127.0.0.3"
              + "&varsUI:0:0=backup&varsUI:1:0=TAPE_BUFFER&varsUI:2:0=64");
    assertTrue(page, page.contains("mainText = The media server was changed."));
    assertEquals(s_tool + "chhost --ip 127.0.0.3 --addbackupev \"TAPE_BUFFER=64\" \"ms2\"", lastCommand("chhost"));
    page = ob("event=editMediaserver&newmsn=ms2");
    assertTrue(page, page.contains("- backup | TAPE_BUFFER | 64"));

    page = ob("event=removeMediaserver&oaction=ms2");
    assertFalse(page, page.contains("- ms2 |"));
    assertFalse(new File(s_domain, "hosts/ms2").exists());
  }

  /** Media families: create, edit (the default family is refused), remove. */
  @Test
  public void mediaFamilies() throws Exception
  {
    openAdminServer();
    // A write window of 7 with unit days is sent as --writewindow 7days, and a retention of 30
    // days as --retain 30days.
    String page = ob("event=submitMF&pageOp=add&mfn=weekly&xt=7&cxt=days&mfkvs=rt&cnt=30&ccnt=days&comment=Weekly%20full");
    assertTrue(page, page.startsWith("page: database/ob/obMediafamily.jsp"));
    assertEquals(s_tool + "mkmf --vidunique --writewindow 7days --retain 30days --comment \"Weekly full\" \"weekly\"",
                 lastCommand("mkmf"));
    assertTrue(page, page.contains("- weekly | unique to this media family | 7 days | 30 days | Weekly full"));
    // With no write window the family shows "forever", and the encoded quotes in the comment come
    // back intact on the page.
    page = ob("event=submitMF&pageOp=add&mfn=monthly&mfkvs=rt&cnt=30&ccnt=days&comment=Full%20%22A%22%20set");
    assertTrue(page, page.contains("- monthly | unique to this media family | forever | 30 days | Full \"A\" set"));

    page = ob("event=editMediafamily&mediafamilyName=weekly");
    assertTrue(page, page.startsWith("page: database/ob/obCreateMediafamily.jsp"));
    assertTrue(page, page.contains("xt = 7") && page.contains("rtv = 30") && page.contains("rtu = days"));

    // The default family cannot be edited; the edit is answered with a message instead.
    page = ob("event=editMediafamily&mediafamilyName=RMAN-DEFAULT");
    assertTrue(page, page.contains("mainText = The default media family cannot be changed."));

    page = ob("event=removeMediafamily&oaction=weekly");
    assertFalse(page, page.contains("- weekly |"));
    assertTrue(page, page.contains("- RMAN-DEFAULT |"));
  }

  /** Devices: the tree, a new drive with an attachment, ping, discovery, removal. */
  @Test
  public void devices() throws Exception
  {
    openAdminServer();
    String page = ob("event=manageDevices");
    assertTrue(page, page.startsWith("page: database/ob/obManageDevices.jsp"));
    assertTrue(page, page.contains("- lib1 | library | In service |"));
    assertTrue(page, page.contains("- tape1 | drive | In service |"));

    page = ob("event=createDrive");
    assertTrue(page, page.contains("obAdminHosts = NONE | lib1"));
    // The attachment is posted before the drive exists; the session keeps it, and submitDev sends
    // it as --attach obhost:/dev/obt9.
    ob("event=submitAttachments&pageNum=35&newdn=&host=obhost&file=/dev/obt9");
    page = ob("event=submitDev&pageOp=createDrive&dn=tape3&library=lib1&dte=2&status=is");
    assertTrue(page, page.contains("mainText = The device was created."));
    // The match is exact, including the two spaces after --inservice.
    assertEquals(s_tool + "mkdev --type tape --library lib1 --dte 2 --uselist all --attach obhost:/dev/obt9 --inservice  \"tape3\"",
                 lastCommand("mkdev"));

    // Row 1 of the device list is tape1, the row after lib1.
    page = ob("event=pingdev&devicesUI:selected=1");
    assertTrue(page, page.contains("mainText = tape1 (via obhost:/dev/obt0) accessible"));

    // Discovery on obhost reads the hardware file and creates tape2.
    page = ob("event=discoverDevices&pageNum=44&msn=obhost");
    assertTrue(page, page.startsWith("page: database/ob/obDiscoverDevices.jsp"));
    assertTrue(page, page.contains("created device object tape2 (tape) for obhost:/dev/obt1"));

    page = ob("event=removeDevice&oaction=tape3");
    assertTrue(page, page.contains("mainText = The device tape3 was removed."));
    assertFalse(page, page.contains("- tape3 |"));
    assertTrue(page, page.contains("- tape2 | drive |"));
  }

  /** A new library with the default barcode reader and no barcodes-required choice. */
  @Test
  public void libraryWithTheDefaultBarcodeReader() throws Exception
  {
    openAdminServer();
    ob("event=createLib");
    String page = ob("event=submitDev&pageOp=createLib&dn=lib2&barcodeReader=default&status=is");
    assertTrue(page, page.contains("- lib2 | library | In service |"));
    // barcodeReader=default is sent as an empty quoted value after --barcodereader.
    assertEquals(s_tool + "mkdev --type library --barcodereader  \"\" --inservice  \"lib2\"", lastCommand("mkdev"));
  }

  /** Attachments of a new drive: two removed at once, the one after them stays. */
  @Test
  public void attachmentsRemovedTogether() throws Exception
  {
    openAdminServer();
    ob("event=createDrive");
    // Three attachments, /dev/obt1 to /dev/obt3, end up in rows 0 to 2.
    for (int i = 1; i <= 3; i++)
      ob("event=submitAttachments&pageNum=35&newdn=&host=obhost&file=/dev/obt" + i);
    // Rows 0 and 1 are removed in one request; /dev/obt3 must survive, so the second index still
    // refers to the list as it was before the first removal.
    String page = ob("event=removeAttachments&pageNum=35&newdn=&attachmentsUI:selected:0=0&attachmentsUI:selected:1=1");
    assertTrue(page, page.contains("/dev/obt3"));
    assertFalse(page, page.contains("/dev/obt1") || page.contains("/dev/obt2"));
  }

  /** A volume loaded into the drive in the background, then the volumes listed. */
  @Test
  public void volumeOperationsRunInTheBackground() throws Exception
  {
    openAdminServer();
    String page = ob("event=deviceAction&deviceAction=loadvol&vdev=tape1");
    assertTrue(page, page.startsWith("page: database/ob/obDeviceActions.jsp"));
    assertTrue(page, page.contains("deviceCommand = loadvol"));

    // loadvol by volume id runs in the background; finish waits for it and returns the page it
    // ends on.
    page = ob("event=deviceCommand&deviceCommand=loadvol&dn=tape1&dtype=tape&loadvolop=vid&vid=VOL000001");
    page = finish(page);
    assertTrue(page, page.startsWith("page: database/ob/obManageDevices.jsp"));
    assertTrue(page, page.contains("mainText = The operation loadvol completed."));
    assertEquals(s_tool + "loadvol -D tape1 --volume VOL000001 ", lastCommand("loadvol"));

    page = finish(ob("event=manageVolumes&searchString=VOL00000"));
    assertTrue(page, page.startsWith("page: database/ob/obManageVolumes.jsp"));
    assertTrue(page, page.contains("- VOL000001 | ABC001 | RMAN-DEFAULT | in drive tape1 | never"));
    assertTrue(page, page.contains("- VOL000002 | ABC002 | RMAN-DEFAULT | lib1, slot 2 | never"));
    // the page by its number alone, with no event
    page = ob("pageNum=5");
    assertTrue(page, page.startsWith("page: database/ob/obManageVolumes.jsp"));
  }

  /** The sections of a volume, and the host targets list of values with a filter and a choice. */
  @Test
  public void sectionsAndHostTargets() throws Exception
  {
    openAdminServer();
    String page = ob("event=manageSections&parentVolume=VOL000001");
    assertTrue(page, page.startsWith("page: database/ob/obManageSections.jsp"));
    assertTrue(page, page.contains("- 1 | 1 | 0 | dbhost | 2024/03/01.10:00 | never expires"));
    assertTrue(page, page.contains("- 2 | 1 | 1 | dbhost | 2024/03/02.10:00 | never expires"));

    page = ob("event=target");
    assertTrue(page, page.startsWith("page: database/ob/obTargets.jsp"));
    assertTrue(page, page.contains("- dbhost") && page.contains("- obhost2"));
    // The filter keeps only targets matching "db", so obhost drops out.
    page = ob("event=lovFilter&searchText=db");
    assertFalse(page, page.contains("- obhost"));
    // Row 0 of the filtered list is dbhost, the choice that the settings page then shows.
    page = ob("event=lovSelect&targetsUI:selected=0");
    assertTrue(page, page.startsWith("page: database/ob/obAdminSettings.jsp"));
    assertTrue(page, page.contains("settingsName = dbhost"));
  }

  /** A host login the admin server's host refuses shows the remote operation error, and runs nothing. */
  @Test
  public void aRefusedHostLoginIsReported() throws Exception
  {
    // The command count is taken first, because a refused login must run no command on the server.
    int before = s_server.getCommands().size();
    String page = ob("event=adminObject&pageNum=0&adminName=obhost&userName=oracle&secretPassword=wrong");
    assertTrue(page, page.contains("mainText = The host obhost did not accept the host credentials."));
    assertEquals(before, s_server.getCommands().size());
  }

  /** Each command goes with the console's Perl library (ob_o.pl of the web application): none logs an error. */
  @Test
  public void commandsLogNoError() throws Exception
  {
    // Collects the messages the em.ob logger writes at ERROR level or above while the appender is
    // attached.
    final List errors = new ArrayList();
    AppenderSkeleton appender = new AppenderSkeleton()
    {
      protected void append(LoggingEvent event)
      {
        if (event.getLevel().isGreaterOrEqual(Level.ERROR))
          errors.add(event.getRenderedMessage());
      }

      public void close()
      {
      }

      public boolean requiresLayout()
      {
        return false;
      }
    };
    // The appender is attached only for the requests below; the finally removes it so later
    // logging is not collected.
    Logger.getLogger("em.ob").addAppender(appender);
    try
    {
      openAdminServer();
      String page = ob("event=manageDevices");
      assertTrue(page, page.contains("- tape1 | drive | In service |"));
    }
    finally
    {
      Logger.getLogger("em.ob").removeAppender(appender);
    }
    // The list is compared with an empty list, so a failure prints the logged errors.
    assertEquals(new ArrayList(), errors);
  }

  /**
   * A later start of the admin server over another data folder, with the same tool home: the
   * obtool an earlier start left there is replaced by its own, so the pages read its domain.
   */
  @Test
  public void aLaterStartRunsItsOwnTool() throws Exception
  {
    openAdminServer();
    // Second data folder whose tool.properties points at the same home, with obhost at a different
    // IP so the test can tell which server answers.
    File other = Files.createTempDirectory("obdomain2").toFile();
    write(other, "tool.properties", "home=" + s_domain + "\nuser.admin=obpw\n");
    write(other, "hosts/obhost", "roles=admin,mediaserver,client\ninservice=yes\nip=127.0.0.9\n");
    BackupAdminServer later = BackupAdminServer.start(other, 0, "oracle", "hostpw");
    // Points obhost at the later server; the finally restores s_server's URL so other tests reach
    // the first server.
    update("update mgmt_targets set emd_url = ? where target_name = 'obhost'", later.getURL());
    try
    {
      // A new browser, so the session does not carry over anything read from the first server.
      m_browser = new ConsoleBrowser("ob", null);
      openAdminServer();
      String page = ob("event=confMediaserver");
      assertTrue(page, page.contains("- obhost | In service | OB | 127.0.0.9"));
    }
    finally
    {
      update("update mgmt_targets set emd_url = ? where target_name = 'obhost'", s_server.getURL());
      later.stop();
    }
  }

  // ---------------------------------------------------------------- helpers

  /** The admin server's page, with the host login. */
  private void openAdminServer() throws Exception
  {
    String page = ob("event=adminObject&pageNum=0&adminName=obhost" + CREDS);
    assertTrue(page, page.startsWith("page: database/ob/obAdminObject.jsp"));
  }

  /** Polls the process page of a background operation until it is done; the page it ends on. */
  private String finish(String page) throws Exception
  {
    // The process id is read from the page; the assertion fails if the page is not a background
    // process page.
    Matcher m = Pattern.compile("processId = (\\d+)").matcher(page);
    assertTrue(page, m.find());
    String id = m.group(1);
    // Polls at most 100 times at 50 ms apart, about five seconds, while the process page is still
    // shown.
    for (int i = 0; i < 100 && page.contains("processPage.jsp"); i++)
    {
      Thread.sleep(50);
      page = ob("event=refresh&processId=" + id + "&pageName=/database/ob/processPage.jsp");
    }
    assertTrue(page, page.startsWith("page: /database/ob/redirect.jsp"));
    // After the redirect page, one more refresh with the same id returns the page the operation
    // ends on.
    return ob("event=refresh&processId=" + id);
  }

  /** Posts the form to the backup service pages in the browser's session; the page text. */
  private String ob(String form) throws Exception
  {
    return m_browser.request("database/ob", form);
  }

  /** The last command line the admin server ran with the subcommand. */
  private static String lastCommand(String subcommand)
  {
    List commands = s_server.getCommands();
    // Searches from the newest command back; the space after the subcommand keeps, for example,
    // "mkdev" from matching a longer subcommand that starts with it.
    for (int i = commands.size() - 1; i >= 0; i--)
      if (((String) commands.get(i)).startsWith(s_tool + subcommand + " "))
        return (String) commands.get(i);
    // Returns null when no command matches, so an assertEquals against it fails and shows null.
    return null;
  }

  private static void update(String sql, String... binds) throws Exception
  {
    ConsoleBrowser.update(s_rep, sql, binds);
  }

  private static String query(String sql) throws Exception
  {
    return ConsoleBrowser.query(s_rep, sql);
  }

  private static void write(String path, String text) throws Exception
  {
    write(s_domain, path, text);
  }

  private static void write(File folder, String path, String text) throws Exception
  {
    File f = new File(folder, path);
    // Parent folders are created first, because deleteTree removed them.
    f.getParentFile().mkdirs();
    OutputStream out = new FileOutputStream(f);
    out.write(text.getBytes(StandardCharsets.UTF_8));
    out.close();
  }

  private static void deleteTree(File dir)
  {
    File[] files = dir.listFiles();
    // listFiles returns null for a plain file, which ends the recursion; each entry's contents are
    // deleted before the entry itself, and the top folder is kept.
    for (int i = 0; files != null && i < files.length; i++)
    {
      deleteTree(files[i]);
      files[i].delete();
    }
  }
}
