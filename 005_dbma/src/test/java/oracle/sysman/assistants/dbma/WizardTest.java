package oracle.sysman.assistants.dbma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

import oracle.sysman.assistants.dbma.ui.DBMAWizard;
import oracle.sysman.assistants.dbma.ui.HelpID;
import oracle.sysman.assistants.dbma.ui.UICompManager;
import oracle.sysman.assistants.util.MessageHandler;

/**
 * The wizard as the launcher builds it: which pages it shows, Finish, Cancel and the help topics.
 */
public class WizardTest extends DbmaTestCase
{
  private DBMAWizard newWizard(UICompManager mgr) throws Exception
  {
    sql("create table v$instance(version varchar(20))", "insert into v$instance values('10.2.0.4')",
        "create table v$datafile(name varchar(200))", "insert into v$datafile values('/u01/system01.dbf')");
    DBMAWizard wizard = new DBMAWizard(mgr);
    wizard.addPages();
    return wizard;
  }

  /** J25: a 10g single-instance database named on the command line gets only its pages. */
  @Test
  public void showsThePagesThatFit() throws Exception
  {
    DBMAWizard wizard = newWizard(newManager());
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

  /** J26: Finish runs the steps once in the background; more clicks are ignored. */
  @Test
  public void finishRunsTheStepsOnce() throws Exception
  {
    UICompManager mgr = newManager();
    DBMAWizard wizard = newWizard(mgr);
    assertFalse(wizard.onFinish());
    assertFalse(wizard.onFinish());
    waitFor("The upgrade steps have finished.", 1);
    assertFalse(wizard.onFinish());
    Thread.sleep(300);
    waitFor("The upgrade steps have finished.", 1);
    assertEquals(0, mgr.getExitStatus());
    // the instance step wrote the parameter file; the last step spooled its statements
    assertTrue(new File(home, "dbs/initorcl.ora").isFile());
    assertTrue(new File(mgr.getLogDir(), "ClonePostCloningStep.log").isFile());
  }

  /** Finish with a recovery area that cannot be used shows why, and lets the user click again. */
  @Test
  public void finishRefusedKeepsFinishOpen() throws Exception
  {
    UICompManager mgr = newManager("-dummy");
    DBMAWizard wizard = newWizard(mgr);
    mgr.getCloneAttributes().setRecoveryAreaSet(true);
    mgr.getCloneAttributes().setRecoveryArea("fra");
    wizard.onFinish();
    waitFor("fra is not a valid location.", 1);
    mgr.getCloneAttributes().setRecoveryArea(new File(tmp.getRoot(), "fra").getPath());
    wizard.onFinish();
    waitFor("The upgrade steps have finished.", 1);
  }

  /** J27: Cancel asks first; No keeps the wizard, Yes cancels with exit status -1. */
  @Test
  public void cancelAsksFirst() throws Exception
  {
    UICompManager mgr = newManager();
    DBMAWizard wizard = newWizard(mgr);
    handler.answer = MessageHandler.NO;
    assertFalse(wizard.onCancel());
    assertEquals(0, mgr.getExitStatus());
    handler.answer = MessageHandler.YES;
    wizard.cancel();
    assertEquals(-1, mgr.getExitStatus());
    assertTrue(handler.messages.get(0).startsWith("Do you really want to cancel"));
  }

  /** J30: each page names its help topic in the help book. */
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

  private void waitFor(String message, int count) throws InterruptedException
  {
    for (int i = 0; i < 100 && handler.messages.stream().filter(message::equals).count() < count; i++)
      Thread.sleep(50);
    assertEquals(handler.all(), count, handler.messages.stream().filter(message::equals).count());
  }
}
