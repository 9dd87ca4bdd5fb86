/*
 * Entry point: parses the arguments, builds the wizard around a UICompManager, and ends the
 * program when the wizard's window closes. An IllegalArgumentException from CmdLineArgs ends main
 * before any window exists.
 */
package oracle.sysman.assistants.dbma;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import oracle.sysman.assistants.dbma.ui.DBMAWizard;
import oracle.sysman.assistants.dbma.ui.UICompManager;

/**
 * Starts the upgrade assistant's wizard; the program ends with the wizard's exit status when the
 * wizard closes (-1 after Cancel or a failed run).
 */
public class DBMA
{
  public static void main(String[] args)
  {
    final UICompManager compManager = new UICompManager(new CmdLineArgs(args));
    DBMAWizard wizard = new DBMAWizard(compManager);
    wizard.addPages();
    wizard.getFrame().getWindow().addWindowListener(new WindowAdapter()
    {
      public void windowClosed(WindowEvent e)
      {
        // Runs on the window's close event, so the exit status must already be set when the
        // wizard's window is closed.
        System.exit(compManager.getExitStatus());
      }
    });
    wizard.show();
  }
}
