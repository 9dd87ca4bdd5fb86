/*
 * Builds the wizard the way the launcher does, against dictionary rows that describe orcl at
 * release 10.2 with its files in old. Tests move through the pages with next, gotoPage, finish and
 * cancel as a user would. Finish starts the steps on another thread, so tests poll the recording
 * handler with waitFor until the closing message appears. Tests that need a screen are skipped
 * when headless, and one test runs the launcher in a child JVM to check its exit status.
 */
package oracle.sysman.assistants.dbma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import oracle.ewt.lwAWT.LWButton;
import oracle.ewt.lwAWT.LWCheckbox;
import oracle.ewt.lwAWT.LWChoice;
import oracle.ewt.lwAWT.lwText.LWPasswordField;
import oracle.ewt.lwAWT.lwText.LWTextField;

import oracle.sysman.assistants.dbma.ui.DBMAWizard;
import oracle.sysman.assistants.dbma.ui.HelpID;
import oracle.sysman.assistants.dbma.ui.UICompManager;
import oracle.sysman.assistants.util.MessageHandler;
import oracle.sysman.assistants.util.SpinnerEditBox;
import oracle.sysman.assistants.util.attributes.CloneDatafileAttributes;
import oracle.sysman.assistants.util.wizard.WizardPageExt;

/**
 * The wizard as the launcher builds it: which pages it shows, Finish, Cancel and the help topics.
 */
public class WizardTest extends DbmaTestCase
{
  /** The database orcl: release 10.2, a control file, a datafile and a redo log in the folder old. */
  @Before
  public void setUpDatabase() throws Exception
  {
    sql("insert into v$instance (version) values('10.2.0.4')");
    File old = tmp.newFolder("old");
    // Each dictionary row names a real file in old, written first so the steps can copy it; the
    // redo log file itself is never created.
    insert("v$controlfile (name)", write(new File(old, "control01.ctl"), "ctl").getPath());
    insert("v$datafile (file#, name, bytes)", 1, write(new File(old, "system01.dbf"), "system").getPath(), 8192);
    insert("v$logfile (group#, member)", 1, new File(old, "redo01.log").getPath());
    insert("v$log (group#, bytes)", 1, 1048576);
  }

  private DBMAWizard newWizard(UICompManager mgr) throws Exception
  {
    DBMAWizard wizard = new DBMAWizard(mgr);
    wizard.addPages();
    return wizard;
  }

  /** Goes on with Next to the page registered under name. */
  private WizardPageExt nextTo(DBMAWizard wizard, String name)
  {
    // The first refused Next fails the test, with the label of the refused page as the message.
    while (wizard.getCurrentPage() != wizard.get(name))
      assertTrue(wizard.getCurrentPage().getLabel(), wizard.next());
    return wizard.getCurrentPage();
  }

  /** A 10g single-instance database named on the command line gets only its pages. */
  @Test
  public void showsThePagesThatFit() throws Exception
  {
    DBMAWizard wizard = newWizard(newManager());
    // With -dbName given, the wizard starts on the information page rather than on the database
    // choice.
    assertSame(wizard.get("UpgradeInformationPage"), wizard.getCurrentPage());
    assertFalse(wizard.get("WelcomePage").isEnabled());
    assertFalse(wizard.get("NetworkConfPage").isVisible());

    assertTrue(wizard.next());
    // no rename, so no name page; the files may be moved
    assertSame(wizard.get("MoveDatabaseFilesPage"), wizard.getCurrentPage());
    assertFalse(wizard.get("SysauxTablespacePage").isEnabled());   // already on 10g
    assertFalse(wizard.get("ManagementOptionsPage").isEnabled());  // in-place upgrade
    assertFalse(wizard.get("SPFilePage").isEnabled());             // not a cluster
    assertFalse(wizard.get("ApexCredentialsPage").isEnabled());
    assertTrue(wizard.get("BackupPage").isEnabled());              // files not in ASM
  }

  /** Finish runs the steps once in the background; more clicks are ignored. */
  @Test
  public void finishRunsTheStepsOnce() throws Exception
  {
    UICompManager mgr = newManager();
    DBMAWizard wizard = newWizard(mgr);
    // onFinish returns false each time; the steps run in the background while the wizard stays up.
    assertFalse(wizard.onFinish());
    assertFalse(wizard.onFinish());
    // Exactly one finish message shows that the second click did not start a second run.
    waitFor("The upgrade steps have finished.", 1);
    assertFalse(wizard.onFinish());
    // The pause gives a late second run time to report; the count must still be one afterwards.
    Thread.sleep(300);
    waitFor("The upgrade steps have finished.", 1);
    assertEquals(0, mgr.getExitStatus());
  }

  /** The database is chosen from those registered on the host, and read with its files. */
  @Test
  public void databaseChosenFromTheRegister() throws Exception
  {
    // No -dbName is given, so the wizard goes through the databases page, which offers the
    // register's entries.
    UICompManager mgr = new UICompManager(new CmdLineArgs(new String[] { "-oracleHome", home.getPath(), "-sysDBAPassword", "pw" }), handler);
    DBMAWizard wizard = newWizard(mgr);
    WizardPageExt page = nextTo(wizard, "DatabasesPage");
    // orcl is the only register line, so it is the one selected.
    assertEquals("orcl", find(page.getInteractiveArea(), LWChoice.class).get(0).getSelectedItem());
    assertTrue(wizard.next());
    assertSame(wizard.get("MoveDatabaseFilesPage"), wizard.getCurrentPage());
    assertEquals("orcl", mgr.getDatabase().getName());
    // Without a move, a datafile's new name is its current path as read from v$datafile.
    assertEquals(new File(tmp.getRoot(), "old/system01.dbf").getPath(),
                 ((CloneDatafileAttributes)mgr.getCloneDatabaseFileAttributes().m_datafiles.get(0)).m_newName);
  }

  /** On a cluster of two nodes the database gets the cluster pages and keeps its files where they are. */
  @Test
  public void clusterGetsTheClusterPages() throws Exception
  {
    // A system property is visible to the whole process, so it is cleared in finally to keep the
    // other tests single-node.
    System.setProperty("dbma.nodeNames", "node1,node2");
    try
    {
      DBMAWizard wizard = newWizard(newManager());
      assertTrue(wizard.next());
      assertTrue(wizard.get("SPFilePage").isEnabled());
      assertFalse(wizard.get("MoveDatabaseFilesPage").isEnabled());
    }
    finally
    {
      System.clearProperty("dbma.nodeNames");
    }
  }

  /**
   * The clone steps run from the pages: the database renamed to newdb (instance neworcl) and its files moved
   * to the home's oradata/newdb. The new instance is made, the files are copied, the web
   * application builder gets its password and the source instance's traces go.
   */
  @Test
  public void renameAndMoveRun() throws Exception
  {
    // Sets up a registry row for APEX so the credentials page is enabled, the listener parameter
    // the instance step writes into tnsnames.ora, and the table the APEX password script fills.
    sql("insert into dba_registry (comp_id) values('APEX')", "insert into v$parameter (name, value) values('local_listener', 'LISTENER_NEWDB')",
        "create table apex_pwd(pwd varchar(30))");
    write(new File(home, "apex/apxxepwd.sql"), "insert into apex_pwd values('&1');\n");
    write(new File(home, "network/admin/listener.ora"), "LISTENER = (ADDRESS = (PROTOCOL = TCP)(HOST = localhost)(PORT = 1521))\n");
    write(new File(home, "dbs/orapworcl"), "pwfile");
    File trace = write(new File(home, "dbs/hc_orcl.dat"), "x");
    UICompManager mgr = newManager();
    DBMAWizard wizard = newWizard(mgr);

    // The first checkbox on the information page is the rename option.
    find(wizard.getCurrentPage().getInteractiveArea(), LWCheckbox.class).get(0).doClick();
    List<LWTextField> names = find(nextTo(wizard, "DatabaseNamePage").getInteractiveArea(), LWTextField.class);
    names.get(0).setText("newdb");
    // The first name field takes the database name and the second takes the SID.
    names.get(1).setText("neworcl");
    find(nextTo(wizard, "MoveDatabaseFilesPage").getInteractiveArea(), LWCheckbox.class).get(0).doClick();
    find(nextTo(wizard, "DatabaseAreaPage").getInteractiveArea(), LWTextField.class).get(0)
        .setText("{ORACLE_HOME}/oradata/newdb");
    WizardPageExt page = nextTo(wizard, "DatabaseRecoveryAreaPage");
    find(page.getInteractiveArea(), SpinnerEditBox.class).get(0).setCurrent(100);
    // 100 with unit index 2, the same unit index PagesTest uses.
    find(page.getInteractiveArea(), LWChoice.class).get(0).select(2);
    for (LWPasswordField field : find(nextTo(wizard, "ApexCredentialsPage").getInteractiveArea(), LWPasswordField.class))
      field.setText("Apex1");
    nextTo(wizard, "SummaryPage");
    // Finish runs the steps on another thread, so the checks wait for the closing message first.
    wizard.onFinish();
    waitFor("The upgrade steps have finished.", 1);

    File oradata = new File(home, "oradata/newdb");
    assertEquals("ctl", read(new File(oradata, "control01.ctl")));
    assertEquals("system", read(new File(oradata, "system01.dbf")));
    assertTrue(read(new File(home, "dbs/initneworcl.ora")).contains("db_unique_name=newdb"));
    assertTrue(read(new File(home, "network/admin/tnsnames.ora")).startsWith("LISTENER_NEWDB ="));
    assertEquals("pwfile", read(new File(home, "dbs/orapwneworcl")));
    assertEquals("Apex1", query("select pwd from apex_pwd"));
    assertTrue(read(register).contains("neworcl:"));
    // "orcl:" may appear only inside "neworcl:", so an orcl line of its own would have to start
    // the file or follow a newline.
    assertFalse(read(register).contains("\norcl:") || read(register).startsWith("orcl:"));
    assertFalse(new File(home, "dbs/orapworcl").exists() || trace.exists());
  }

  /** An in-place run copies nothing: after an abort the source instance keeps its register line and files. */
  @Test
  public void inPlaceRunLeavesTheSource() throws Exception
  {
    File pwfile = write(new File(home, "dbs/orapworcl"), "pwfile");
    File init = write(new File(home, "dbs/initorcl.ora"), "db_name=orcl\n");
    // ABORT is the answer to any question the run asks; the test still expects the run to finish
    // and leave the source files unchanged.
    handler.answer = MessageHandler.ABORT;
    newWizard(newManager()).onFinish();
    waitFor("The upgrade steps have finished.", 1);
    assertTrue(read(register).startsWith("orcl:"));
    assertEquals("pwfile", read(pwfile));
    assertEquals("db_name=orcl\n", read(init));
  }

  /** Finish with a recovery area that cannot be used shows why, and lets the user click again. */
  @Test
  public void finishRefusedKeepsFinishOpen() throws Exception
  {
    UICompManager mgr = newManager("-dummy");
    DBMAWizard wizard = newWizard(mgr);
    // The recovery area is set on the attributes directly, not through the page, so the check that
    // Finish makes must catch the bad folder.
    mgr.getCloneAttributes().setRecoveryAreaSet(true);
    mgr.getCloneAttributes().setRecoveryArea("fra");
    wizard.onFinish();
    waitFor("fra is not a valid location.", 1);
    // Now an absolute path; the second Finish must be accepted, which shows the first refusal left
    // Finish usable.
    mgr.getCloneAttributes().setRecoveryArea(new File(tmp.getRoot(), "fra").getPath());
    wizard.onFinish();
    waitFor("The upgrade steps have finished.", 1);
  }

  /** Finish takes the shown page's entries as Next does: refused, the page stays and nothing runs; taken, the run uses them. */
  @Test
  public void finishTakesTheShownPage() throws Exception
  {
    DBMAWizard wizard = newWizard(newManager());
    find(nextTo(wizard, "MoveDatabaseFilesPage").getInteractiveArea(), LWCheckbox.class).get(0).doClick();
    find(nextTo(wizard, "DatabaseAreaPage").getInteractiveArea(), LWTextField.class).get(0).setText("{ORACLE_HOME}/oradata/orcl");
    WizardPageExt page = nextTo(wizard, "DatabaseRecoveryAreaPage");
    find(page.getInteractiveArea(), SpinnerEditBox.class).get(0).setCurrent(100);
    LWTextField folder = find(page.getInteractiveArea(), LWTextField.class).get(0);
    // An empty folder must be refused by Finish just as it is by Next.
    folder.setText("");
    wizard.finish();
    assertSame(page, wizard.getCurrentPage());
    // Exactly one message, the refusal, and nothing from a run.
    assertEquals(1, handler.messages.size());
    assertTrue(handler.all(), handler.messages.get(0).startsWith("Enter a valid value for:"));
    File fra = new File(tmp.getRoot(), "fra");
    folder.setText(fra.getPath());
    wizard.finish();
    waitFor("The upgrade steps have finished.", 1);
    // The init file names the folder retyped on the page, so the run used the corrected entry.
    assertTrue(read(new File(home, "dbs/initorcl.ora")).contains("db_recovery_file_dest=" + fra));
  }

  /** Cancel asks first; No keeps the wizard, Yes cancels with exit status -1. */
  @Test
  public void cancelAsksFirst() throws Exception
  {
    UICompManager mgr = newManager();
    DBMAWizard wizard = newWizard(mgr);
    // With NO to the confirmation, onCancel returns false and the exit status stays 0.
    handler.answer = MessageHandler.NO;
    assertFalse(wizard.onCancel());
    assertEquals(0, mgr.getExitStatus());
    handler.answer = MessageHandler.YES;
    wizard.cancel();
    assertEquals(-1, mgr.getExitStatus());
    // The first recorded message is the confirmation question, since the handler records questions
    // as messages too.
    assertTrue(handler.messages.get(0).startsWith("Do you really want to cancel"));
  }

  /** Each page names its help topic in the help book. */
  @Test
  public void pagesNameTheirHelpTopics() throws Exception
  {
    DBMAWizard wizard = newWizard(newManager());
    wizard.gotoPage(wizard.get("DatabaseRecoveryAreaPage"), false);
    assertEquals(HelpID.RECOVERY_AREA_PAGE, wizard.getCurrentPage().getHelpTopic());
    wizard.gotoPage(wizard.get("ApexCredentialsPage"), false);
    assertEquals(HelpID.APEX_CREDENTIALS_PAGE, wizard.getCurrentPage().getHelpTopic());
    assertEquals("DBMA.hs", HelpID.getHelpBookName());
  }

  /**
   * Browse on the recovery page with no folder opens the folder chooser at the base folder,
   * the home when ORACLE_BASE is not set (needs a display).
   */
  @Test
  public void browseStartsAtTheBaseFolder() throws Exception
  {
    // Skipped without a display, and also when ORACLE_BASE is set, since the chooser would then
    // not start at the home.
    Assume.assumeFalse(GraphicsEnvironment.isHeadless() || System.getenv("ORACLE_BASE") != null);
    String[] args = { "-dbName", "orcl", "-oracleHome", home.getPath(), "-sysDBAPassword", "pw" };
    // Uses the constructor that makes the dialog message handler, as the launcher does, instead of
    // the recording one.
    DBMAWizard wizard = newWizard(new UICompManager(new CmdLineArgs(args)));
    wizard.gotoPage(wizard.get("DatabaseRecoveryAreaPage"), false);
    find(wizard.getCurrentPage().getInteractiveArea(), LWTextField.class).get(0).setText("");
    // The click is queued on the event thread without waiting, because a file chooser dialog is
    // modal and would block this thread; shown then polls until the chooser appears.
    SwingUtilities.invokeLater(find(wizard.getCurrentPage().getInteractiveArea(), LWButton.class).get(0)::doClick);
    List<JFileChooser> choosers = shown(JFileChooser.class);
    assertEquals(home, choosers.get(0).getCurrentDirectory());
    // Cancelling on the event thread closes the chooser, so no dialog stays open after the test.
    SwingUtilities.invokeAndWait(choosers.get(0)::cancelSelection);
  }

  /** The components of type in the windows shown, once there are any (waits up to 10 seconds). */
  private static <T extends Component> List<T> shown(Class<T> type) throws InterruptedException
  {
    List<T> found = new ArrayList<T>();
    // Up to 100 passes; the sleep is in the update clause, so it runs after every pass, including
    // the one that finds something.
    for (int i = 0; i < 100 && found.isEmpty(); i++, Thread.sleep(100))
      for (Window w : Window.getWindows())
        for (T c : find(w, type))
          if (c.isShowing())
            found.add(c);
    return found;
  }

  /** Cancel from the launcher, confirmed, ends the program with a status other than 0 (needs a display). */
  @Test
  public void cancelExitsNonZero() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    // The child gets the same class path and this process's console, and receives the register
    // path through the assistants.oratab property.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                                   System.getProperty("java.class.path"), "-Dassistants.oratab=" + register,
                                   CancellingUser.class.getName(), "-oracleHome", home.getPath()).inheritIO().start();
    // waitFor returns false if the child is still running after 60 seconds.
    assertTrue(p.waitFor(60, TimeUnit.SECONDS));
    // 255 is the low byte of -1, the exit status that a confirmed cancel sets.
    assertEquals(255, p.exitValue());
  }

  /** Run in a JVM of its own: starts the assistant, then presses Cancel and Yes as a user does. */
  public static class CancellingUser
  {
    public static void main(String[] args) throws Exception
    {
      // The presses below run only after DBMA.main has returned.
      DBMA.main(args);
      press("Cancel");
      press("Yes");
    }

    private static void press(String text) throws Exception
    {
      // Retries 100 times, 100 ms apart; each call to shown also waits on its own until any button
      // is on screen.
      for (int i = 0; i < 100; i++, Thread.sleep(100))
        for (AbstractButton b : shown(AbstractButton.class))
          if (text.equals(b.getText()))
          {
            // Queued without waiting, so a dialog that the click opens cannot block this thread.
            SwingUtilities.invokeLater(b::doClick);
            return;
          }
      throw new AssertionError(text + " not shown");
    }
  }

  private void waitFor(String message, int count) throws InterruptedException
  {
    // Polls up to 100 times, 50 ms apart, until the message has appeared count times; the
    // assertion after the loop then lists all messages, and it also fails if the message appeared
    // more often than count.
    for (int i = 0; i < 100 && handler.messages.stream().filter(message::equals).count() < count; i++)
      Thread.sleep(50);
    assertEquals(handler.all(), count, handler.messages.stream().filter(message::equals).count());
  }
}
