/*
 * Builds the informational welcome page with a localized title, description and help topic.
 */
package oracle.sysman.assistants.dbma.ui;

/**
 * Wizard page "Welcome": this assistant upgrades a database, or the automatic storage management
 * instance, to the release of this software home.
 */
public class WelcomePage extends DBMAWizardPageExt
{
  public WelcomePage()
  {
    super();
    setLabel(UIResource.getUIResource().getResource().getString("WELCOME_TITLE"));
  }

  protected void onCreatePage()
  {
    setHelpTopic(HelpID.WELCOME_PAGE);
    addDescription("WELCOME_DESC");
  }

  /**
   * Whether the wizard starts on this page. The setting dbma.showWelcome=false (a system
   * property) skips it.
   */
  public boolean canShowMeFirst()
  {
    // Any value except "false", in any letter case, keeps the page, and so does an unset property;
    // for example, FALSE hides the page and "no" shows it.
    return !"false".equalsIgnoreCase(System.getProperty("dbma.showWelcome"));
  }
}
