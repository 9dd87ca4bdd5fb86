package oracle.sysman.assistants.dbma;

import oracle.sysman.assistants.dbma.ui.DBMAWizard;
import oracle.sysman.assistants.dbma.ui.UICompManager;

/**
 * Starts the upgrade assistant's wizard.
 */
public class DBMA
{
  public static void main(String[] args)
  {
    UICompManager compManager = new UICompManager(new CmdLineArgs(args));
    DBMAWizard wizard = new DBMAWizard(compManager);
    wizard.addPages();
    wizard.show();
  }
}
