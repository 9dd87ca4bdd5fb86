/*
 * Drives two wizard pages directly, with gotoPage instead of Next, against a manager set to a 9.2
 * database that has the APEX flag on. Each test fills the page's fields, found by type and
 * position, and calls validate. It then checks what the clone attributes and the init parameters
 * took and which messages the recording handler got.
 */
package oracle.sysman.assistants.dbma;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import oracle.ewt.lwAWT.LWCheckbox;
import oracle.ewt.lwAWT.LWChoice;
import oracle.ewt.lwAWT.lwText.LWPasswordField;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.sysman.assistants.dbma.ui.DBMAWizard;
import oracle.sysman.assistants.dbma.ui.UICompManager;
import oracle.sysman.assistants.util.SpinnerEditBox;
import oracle.sysman.assistants.util.attributes.DBParameter;
import oracle.sysman.assistants.util.wizard.WizardPageExt;

/**
 * The new-password page and the recovery-area page, shown by the wizard as the user reaches them.
 */
public class PagesTest extends DbmaTestCase
{
  private UICompManager mgr;
  private DBMAWizard wizard;

  @Before
  public void setUpWizard() throws Exception
  {
    mgr = newManager();
    // The database and the APEX flag are set before the wizard is built and its pages are enabled,
    // so both choices see them.
    mgr.setDatabase(new oracle.sysman.assistants.dbma.backend.Database("orcl", "orcl", "9.2.0.8", false));
    mgr.getCloneAttributes().setApexExist(true);
    wizard = new DBMAWizard(mgr);
    wizard.addPages();
    wizard.enableDisableDBSpecificPages();
  }

  private WizardPageExt show(String name)
  {
    WizardPageExt page = wizard.get(name);
    // Fails at once if the setup left the page disabled, instead of filling in a page the wizard
    // would not show.
    assertTrue(page.isEnabled());
    wizard.gotoPage(page, false);
    return page;
  }

  private boolean apexPasswords(String password, String confirmation)
  {
    WizardPageExt page = show("ApexCredentialsPage");
    // In the page's component order, the first field is the password and the second is its
    // confirmation.
    List<LWPasswordField> fields = find(page.getInteractiveArea(), LWPasswordField.class);
    fields.get(0).setText(password);
    fields.get(1).setText(confirmation);
    // validate returns false when it refuses the input, and it shows the reason through the
    // handler.
    return page.validate();
  }

  /** The same password twice is taken for the web application builder's admin. */
  @Test
  public void apexPasswordTaken()
  {
    assertTrue(apexPasswords("Secret1", "Secret1"));
    assertEquals("Secret1", mgr.getCloneAttributes().getAPEXPassword());
    assertTrue(handler.messages.isEmpty());
  }

  /** An empty password, or a confirmation that differs, is refused and not stored. */
  @Test
  public void emptyOrMismatchedPasswordRefused()
  {
    assertFalse(apexPasswords("", ""));
    assertFalse(apexPasswords("Secret1", "Secret2"));
    // Neither of the two refused attempts stored a password.
    assertNull(mgr.getCloneAttributes().getAPEXPassword());
    // One message per refusal, in the order of the attempts.
    assertEquals("Enter a password.", handler.messages.get(0));
    assertEquals("The APEX Admin password and its confirmation do not match.", handler.messages.get(1));
  }

  private WizardPageExt recoveryArea(String location, int size, int unit)
  {
    WizardPageExt page = show("DatabaseRecoveryAreaPage");
    LWCheckbox enable = find(page.getInteractiveArea(), LWCheckbox.class).get(0);
    // The box is clicked only when it is off, since a click toggles it and would otherwise turn it
    // off.
    if (!enable.getState())
      enable.doClick();
    find(page.getInteractiveArea(), LWTextField.class).get(0).setText(location);
    find(page.getInteractiveArea(), SpinnerEditBox.class).get(0).setCurrent(size);
    // The unit is chosen by index; with index 2, the size 3 is expected to be stored as 3145728
    // bytes, that is 3 * 1024 * 1024.
    find(page.getInteractiveArea(), LWChoice.class).get(0).select(unit);
    return page;
  }

  /** A folder and a size in MB are taken as the recovery area; the size goes in bytes. */
  @Test
  public void recoveryAreaTaken()
  {
    String location = new File(tmp.getRoot(), "fra").getPath();
    assertTrue(recoveryArea(location, 3, 2).validate());
    assertTrue(mgr.getCloneAttributes().isRecoveryAreaSet());
    assertEquals(location, mgr.getCloneAttributes().getRecoveryArea());
    assertEquals("3145728", mgr.getCloneAttributes().getRecoveryAreaSize());
    DBParameter size = mgr.getInitParamAttributes().getDBParameter("db_recovery_file_dest_size");
    assertTrue(size.isInclude());
    assertEquals(4, size.getUnit());
    // shown again, the page keeps the folder taken
    assertTrue(show("DatabaseRecoveryAreaPage").validate());
    assertEquals(location, mgr.getCloneAttributes().getRecoveryArea());
  }

  /** No size, or a location that is not a path, is refused. */
  @Test
  public void recoveryAreaRefused()
  {
    // A size of 0 is refused even with a valid absolute folder.
    assertFalse(recoveryArea(new File(tmp.getRoot(), "fra").getPath(), 0, 2).validate());
    // A bare relative name is refused even with a nonzero size.
    assertFalse(recoveryArea("fra", 10, 1).validate());
    assertEquals("Enter a valid value for: Flash Recovery Area Size", handler.messages.get(0));
    assertEquals("fra is not a valid location.", handler.messages.get(1));
  }
}
