package oracle.sysman.assistants.dbma.ui;

import java.awt.Dimension;
import java.awt.Image;
import java.util.ResourceBundle;

import oracle.ewt.graphics.ImageUtils;
import oracle.ewt.thread.Task;
import oracle.ewt.thread.TaskEvent;
import oracle.ewt.thread.TaskScheduler;
import oracle.sysman.assistants.util.asm.ASMInstance;
import oracle.sysman.assistants.util.em.ServiceCredentialsPage;
import oracle.sysman.assistants.util.ha.HAConfigServicesPage;
import oracle.sysman.assistants.util.ha.HAVirtualIPPage;
import oracle.sysman.assistants.util.wizard.WizardObject;
import oracle.sysman.assistants.util.wizard.WizardPageExt;

/**
 * This class implements a simple wizard class by overriding the WizardObject
 * class. It declares some constants to identify each of the individual pages
 * of the wizard. It provides a default implementation of the pure virtual
 * methods declared in WizardObject class.
 */
public class DBMAWizard extends WizardObject
{
  // whether finish button is clicked
  private boolean                     m_bFinishClicked              = false;
  // whether to show the network configuration page
  private boolean                     m_disableNetworkPage          = false;

  // The following are the string representation of the page classes
  private static final String         WELCOME_PAGE                  = "WelcomePage";
  /**
   * Each of these names is the key that getPageAt() registers its page under with put(). The page
   * arrays below pass the same names to enablePages()/disablePages(), so a name must match in both
   * places.
   */
  private static final String         UPGRADE_INFORMATION_PAGE      = "UpgradeInformationPage";
  private static final String         UPGRADE_OPERATIONS_PAGE       = "UpgradeOperationsPage";
  private static final String         DATABASES_PAGE                = "DatabasesPage";
  private static final String         SYSAUX_TABLESPACE_PAGE        = "SysauxTablespacePage";
  private static final String         BACKUP_PAGE                   = "BackupPage";
  private static final String         SUMMARY_PAGE                  = "SummaryPage";
  private static final String         NETWORK_CONF_PAGE             = "NetworkConfPage";
  private static final String         PARALLEL_RECOMPILE_PAGE       = "ParallelRecompilePage";
  private static final String         MGMNT_OPTION_PAGE             = "ManagementOptionsPage";
  private static final String         DB_CREDENTIALS_PAGE           = "ServiceCredentialsPage";
  private static final String         MOVE_DATABASE_FILE_PAGE       = "MoveDatabaseFilesPage";
  private static final String         DATABASE_AREA_PAGE            = "DatabaseAreaPage";
  private static final String         RECOVERY_AREA_PAGE            = "DatabaseRecoveryAreaPage";
  private static final String         DATABASE_NAME_PAGE            = "DatabaseNamePage";
  private static final String         APEX_CREDENTIALS_PAGE         = "ApexCredentialsPage";

  /**
   * These Array Are being used by the pages added to each will be given a
   * particular mode if for some reason the page will be disables or enables,
   * these array can be used. for eg. if a page added to RAC_PAGES, comes up
   * only in RAC mode, etc
   */

  // the following pages are skipped when the database is already on 10g
  public static final String[]        ALREADY_ON_10G_PAGES          = new String[]
                                                                      {
      SYSAUX_TABLESPACE_PAGE                                       };
  public static final String[]        DATABASES_PAGES               = new String[]
                                                                      {
      DATABASES_PAGE                                               };
  public static final String[]        WELCOME_PAGES                 = new String[]
                                                                      {
      WELCOME_PAGE                                                 };
  public static final String[]        UPGRADE_INFORMATION_PAGES     = new String[]
                                                                      {
      UPGRADE_INFORMATION_PAGE                                     };
  // following pages come only when ASM is present
  public static final String[]        UPGRADE_OPERATIONS_PAGES      = new String[]
                                                                      {
      UPGRADE_OPERATIONS_PAGE                                      };
  public static final String[]        NETWORK_CONF_PAGES            = new String[]
                                                                      {
      NETWORK_CONF_PAGE                                            };
  public static final String[]        BACKUP_PAGES                  = new String[]
                                                                      { BACKUP_PAGE };
  private static final String[]       RECOVERY_AREA_PAGES           = new String[]
                                                                      {
      RECOVERY_AREA_PAGE                                           };
  // comes when we have to setup EM when DB on 10g
  public static final String[]        EM_PAGES                      = new String[]
                                                                      {
      MGMNT_OPTION_PAGE, DB_CREDENTIALS_PAGE                       };
  // database name page comes up only when user has choosed to rename the
  // database
  public static final String[]        DATABASE_NAME_PAGES           = new String[]
                                                                      {
      DATABASE_NAME_PAGE                                           };
  public static final String[]        DATABASE_AREA_PAGES           = new String[]
                                                                      {
      DATABASE_AREA_PAGE                                           };
  // APEX credentials page comes up only when APEX exists in the database
  public static final String[]        APEX_CREDENTIALS_PAGES			    = new String[]
																	  {
	  APEX_CREDENTIALS_PAGE										   };
  // database area & move database files pages come up only for non-RAC databases
  public static final String[]        DATABASE_FILE_MOVEMENT_PAGES  = new String[]
                                                                      {
      MOVE_DATABASE_FILE_PAGE, DATABASE_AREA_PAGE                  };

  private UICompManager               m_compManager;
  // The following is the string representation of the page handling
  // SPFile migration during upgrade
  private static final String         SPFILE_PAGE                   = "SPFilePage";
  public static final String[]        SPFILE_PAGES                  = new String[]
                                                                      {
      SPFILE_PAGE                                                  };
  private static final String         HA_VIPADDRS_PAGE              = "HAVirtualIPPage";
  private static final String         HA_SERVICES_PAGE              = "HAConfigServicesPage";
  // following pages come only for RAC databases
  public static final String[]        RAC_PAGES                     = new String[]
                                                                      {
      SPFILE_PAGE, HA_VIPADDRS_PAGE, HA_SERVICES_PAGE              };
  public static final String[]        VIP_PAGES                     = new String[]
                                                                      {
      HA_VIPADDRS_PAGE                                             };
  // following pages are skipped when the upgrade is rerun
  public static final String[]        DBMA_RERUN_PAGES              = new String[]
                                                                      {
      SYSAUX_TABLESPACE_PAGE, BACKUP_PAGE, NETWORK_CONF_PAGE, MGMNT_OPTION_PAGE,
      DB_CREDENTIALS_PAGE                                          };
  public static final String[]        DB_UPGRADE_PAGES              = new String[]
                                                                      {
      DATABASES_PAGE, DATABASE_NAME_PAGE, MOVE_DATABASE_FILE_PAGE,
      DATABASE_AREA_PAGE, RECOVERY_AREA_PAGE, SYSAUX_TABLESPACE_PAGE,
      PARALLEL_RECOMPILE_PAGE, BACKUP_PAGE, NETWORK_CONF_PAGE,
      MGMNT_OPTION_PAGE, DB_CREDENTIALS_PAGE, APEX_CREDENTIALS_PAGE };
  public static final String[]        RAC_ALREADY_ON_10G_PAGES      = new String[]
                                                                      {
      HA_SERVICES_PAGE                                             };

  /**
   * The network page decision is made once, here. getPageAt() reads it when it builds page 17.
   */
  public DBMAWizard(UICompManager compManager)
  {
    // iconImage will be displayed in upper left corner of the frame
    // when the application is iconified
    Image        icon = ImageUtils.getImageResource(getClass(),
                           "images/application_icon.gif");
    getFrame().setIconImage(icon);

    m_compManager = compManager;

    // The network page is hidden when there is at most one listener to
    // update and no directory service is installed.
    String[] listeners = m_compManager.getListenersToUpdate();
    // The network page is hidden only when both conditions hold. For example, with zero or one
    // listener and no directory service it is hidden. With two listeners it stays visible whether
    // or not a directory service is installed.
    if (listeners.length <= 1)
    {
      if (!m_compManager.isDirServiceInstalled())
      {
        m_disableNetworkPage = true;
      }
    }

  }

  public UICompManager getUICompManager()
  {
    return m_compManager;
  }

  /**
   * It adds the pages to the wizard. Pages are added in the order in which they
   * need to be added. It adds all the pages to this wizard object by calling
   * the super class methods.
   */
  public void addPages()
  {

    // The disable and gotoPage calls below run after super.addPages() and refer to pages by the
    // names registered in getPageAt().
    super.addPages();
    if (!m_compManager.getCommonAttributes().isOPS())
    {
      // disable the pages which are not relevent for single database for e.g
      // registration of the clustered database, etc
      disablePages(RAC_PAGES);
    }

    // disable the upgrade operations pages when ASM is not present
    boolean b_ASMPresent = ASMInstance.getInstance(m_compManager)
                                      .isASMPresent();
    if (!b_ASMPresent)
    {
      disablePages(UPGRADE_OPERATIONS_PAGES);
    }
    // if the database name is supplied in the command line
    // argument then it means that the user is in the context of upgrading only
    // the database, so dont go to the page which show the message that ASM will
    // be upgraded
    if (m_compManager.getDatabase() != null
        || m_compManager.getCmdLineArgs().m_bUpgradeASM)
    {
      // this the case when any one of the db command line argument is passed
      gotoPage(get(UPGRADE_INFORMATION_PAGE), false);
      // If a database or an ASM upgrade is given on the command line, the wizard starts at the
      // upgrade information page. Welcome, operations and databases pages are then disabled so the
      // user cannot go back to them.
      disablePages(WELCOME_PAGES);
      disablePages(UPGRADE_OPERATIONS_PAGES);
      disablePages(DATABASES_PAGES);
    }
    else
    {
      // This looks up the WelcomePage already registered under WELCOME_PAGE. The cast holds
      // because only a WelcomePage is registered under that name.
      if (!((WelcomePage) get(WELCOME_PAGE)).canShowMeFirst())
      {
        // skip the welcome page and start at the upgrade operations page or
        // the databases page
        if (b_ASMPresent)
        {
          gotoPage(get(UPGRADE_OPERATIONS_PAGE), false);
        }
        else
        {
          gotoPage(get(DATABASES_PAGE), false);
        }
        // When the welcome page is skipped, the upgrade information page is disabled as well,
        // whichever start page was chosen.
        disablePages(UPGRADE_INFORMATION_PAGES);
      }
    }
  }

  /**
   * This method gives display name of the wizard.
   */
  public String getDisplayName()
  {

    ResourceBundle rbundle = UIResource.getUIResource().getResource();
    return rbundle.getString("DBMA_TITLE");
  }

  /**
   * This method gives the number of pages. This method gives the number of
   * pages in the wizard.
   */
  public int getNumPages()
  {
    // This must equal the number of cases in getPageAt(), which covers indexes 0 through 18. A
    // page added there needs this count raised.
    return 19; // number of pages
  }

  /**
   * It returns the particular page. This method takes the index as the
   * parameter and returns the appropriate page object. This method returns the
   * page according to the parameter passed. This particular page is
   * instantiated when user traverses the wizard objects and the page is not
   * available in all objects. In that case, this method instantiates that page.
   */
  public WizardPageExt getPageAt(int index)
  {

    // Building a page and registering it under its name happen inside one lock on the wizard, so
    // concurrent callers never see one without the other.
    synchronized (this)
    {
      // The case order fixes the order of pages in the wizard. Every call builds a new page object
      // and stores it with put() under its name.
      switch (index)
      {
        // return the page according to the parameter passed
        case 0:
        {
          // instantiate it only when user traverses through the pages else
          // it
          // is not required.
          WizardPageExt wizPage = new WelcomePage();
          // Add this created page to the hashtable, it wil be required next
          // time.
          put(WELCOME_PAGE, wizPage);
          return wizPage;
        }
        case 1:
        {
          WizardPageExt wizPage = new UpgradeInformationPage();
          put(UPGRADE_INFORMATION_PAGE, wizPage);
          return wizPage;
        }
        case 2:
        {
          WizardPageExt wizPage = new UpgradeOperationsPage();
          put(UPGRADE_OPERATIONS_PAGE, wizPage);
          return wizPage;
        }
        case 3:
        {
          WizardPageExt wizPage = new DatabasesPage();
          put(DATABASES_PAGE, wizPage);
          return wizPage;
        }
        case 4:
        {
          WizardPageExt wizPage = (WizardPageExt) new DatabaseNamePage();
          put(DATABASE_NAME_PAGE, wizPage);
          return wizPage;
        }

        case 5:
        {
          WizardPageExt wizPage = (WizardPageExt) new MoveDatabaseFilesPage();
          put(MOVE_DATABASE_FILE_PAGE, wizPage);
          return wizPage;
        }
        case 6:
        {
          WizardPageExt wizPage = (WizardPageExt) new DatabaseAreaPage();
          put(DATABASE_AREA_PAGE, wizPage);
          return wizPage;
        }
        case 7:
        {
          WizardPageExt wizPage = new SysauxTablespacePage();
          put(SYSAUX_TABLESPACE_PAGE, wizPage);
          return wizPage;
        }
        case 8:
        {
          WizardPageExt wizPage = new ParallelRecompilePage();
          put(PARALLEL_RECOMPILE_PAGE, wizPage);
          return wizPage;
        }
        case 9:
        {
          WizardPageExt wizPage = (WizardPageExt) new SPFilePage();
          put(SPFILE_PAGE, wizPage);
          return wizPage;
        }
        case 10:
        {
          WizardPageExt wizPage = new BackupPage();
          put(BACKUP_PAGE, wizPage);
          return wizPage;
        }
        case 11:
        {
          WizardPageExt wizPage = new ManagementOptionsPage(m_compManager);
          put(MGMNT_OPTION_PAGE, wizPage);
          return wizPage;
        }

        case 12:
        {
          WizardPageExt wizPage = (WizardPageExt) new DatabaseRecoveryAreaPage();
          put(RECOVERY_AREA_PAGE, wizPage);
          return wizPage;
        }

        case 13:
        {
          WizardPageExt wizPage = new ServiceCredentialsPage(m_compManager);
          put(DB_CREDENTIALS_PAGE, wizPage);
          return wizPage;
        }
        case 14:
        {
          WizardPageExt wizPage = new ApexCredentialsPage();
          put(APEX_CREDENTIALS_PAGE, wizPage);
          return wizPage;
        }
        case 15:
        {
          WizardPageExt wizPage = new HAVirtualIPPage(m_compManager);
          put(HA_VIPADDRS_PAGE, wizPage);
          return wizPage;
        }
        case 16:
        {
          ResourceBundle rbundle = UIResource.getUIResource().getResource();
          String         pageDesc = rbundle.getString("HA_CONFIG_SERVICE_DESC");
          WizardPageExt wizPage = new HAConfigServicesPage(m_compManager,
                                      pageDesc, true);
          put(HA_SERVICES_PAGE, wizPage);
          return wizPage;
        }
        case 17:
        {
          // this page is added just to be prior to the clone progress page
          WizardPageExt wizPage = new NetworkConfPage();
          // This page is hidden with setVisible rather than disabled, using the flag set in the
          // constructor.
          if (m_disableNetworkPage)
          {
            wizPage.setVisible(false);
          }
          put(NETWORK_CONF_PAGE, wizPage);
          return wizPage;
        }
        case 18:
        {
          // this page is added just to have a summary page
          // which will be displayed after upgrade succeeds.
          WizardPageExt wizPage = new SummaryPage();
          put(SUMMARY_PAGE, wizPage);
          return wizPage;
        }
      }
      // Only an index below 0 or above 18 reaches here.
      return null; // in case of error
    }
  }

  /**
   * No action is performed here; it always returns true.
   */
  public boolean execute()
  {
    // returns true since no action is required to be taken here
    return true;
  }

  /*
   * This method performs the cleanup of the wizard.
   */
  public void cleanup()
  {
    m_compManager.cleanup();
  }

  /**
   * This method defines the operation to be performed with Finish button. The
   * data is validated and the progress is shown in a background task.
   */
  public boolean onFinish()
  {
    // if already finish button was clicked then no need to react to another
    // click
    if (m_bFinishClicked)
    {
      // A second click while the first is still being handled is ignored.
      return false;
    }

    m_bFinishClicked = true;
    TaskScheduler _scheduler = new TaskScheduler();
    // Validation and the progress run in a scheduled task, so onFinish() returns at once.
    _scheduler.schedule(new Task()
    {
      public void runTask(TaskEvent e)
      {
        // when user clicks the finish button then validate all the data and
        // then show the progress page.
        if (!m_compManager.validate())
        {
          // The flag is cleared only on failed validation, so the user can fix the input and click
          // Finish again. After doProgressOnly() the flag stays set and later clicks are ignored.
          m_bFinishClicked = false;
          return;
        }

        m_compManager.doProgressOnly();
        // the run has ended: the wizard closes, leaving the run's exit status
        close();
      }
    }, 0);

    // disable the finish button
    return false;
  }

  /**
   * This method removes a page from a list of pages. This method accepts two
   * parameters the page name as string and the list of pages. Removes the
   * specified page from the list
   * @param pageName page to be removed in the collection
   * @param pageList list of pages in the collection
   */
  private void removePageFromList(String pageName, String[] pageList)
  {
    for (int i = 0; i < pageList.length; i++)
    {
      if (pageList[i].equals(pageName))
      {
        pageList[i] = null;
      }
    }
  }

  /**
   * This method gives a default preferred size to display the wizard.
   */
  public Dimension getPreferredPageSize()
  {
    // The wizard uses a fixed preferred page size of 720 by 480.
    return new Dimension(720, 480);
  }

  /**
   * This method defines the operation to be performed with Cancel button. If
   * the cancel button is pressed then showing a dialog asking the user to
   * continue or not for the operation
   */
  public boolean onCancel()
  {
    ResourceBundle rbundle = UIResource.getUIResource().getResource();
    // display a confirmation dialog with the appropriate message
    int result = m_compManager.getMessageHandler().showMessage(rbundle.getString("CANCEL_MESSAGE"),
                     1, 3,
                     5);
    // Result 5 leaves the wizard running. Any other result sets exit status -1 and cancels.
    if (result == 5)
    {
      // return false if user wants to continue the operation
      return false;
    }
    m_compManager.setExitStatus(-1);
    // return true if the wizard needs to be cancelled
    return true;
  }

  /**
   * This method enables/disables the pages that are specific to DB upgrade.
   */
  public void enableDisableDBSpecificPages()
  {
    // Every block below both enables and disables, so calling this again after the settings change
    // brings each group in line with them. The groups overlap and later calls win. On a rerun of a
    // database that does not use ASM, BACKUP_PAGE is disabled here and then re-enabled by
    // BACKUP_PAGES. On a rerun of a pre-10g database, the SYSAUX page is re-enabled by
    // ALREADY_ON_10G_PAGES.
    if (getUICompManager().isUpgradeRerun())
    {
      // disable pages which need not to come to user, ie rest of the database
      // can be assumed to be working fine
      disablePages(DBMA_RERUN_PAGES);
    }
    else
    {
      enablePages(DBMA_RERUN_PAGES);
    }
    // EM_PAGES are touched only for a 10g database. Otherwise they keep the state the rerun block
    // gave them: disabled on a rerun, enabled on a first run.
    if (getUICompManager().getDatabase().isDBon10g())
    {
      disablePages(ALREADY_ON_10G_PAGES);
      if (getUICompManager().isEMAlreadyConfigured()
          || getUICompManager().isInplaceUpgrade())
      {
        disablePages(EM_PAGES);
      }
      else
      {
        enablePages(EM_PAGES);
      }

    }
    else
    {
      enablePages(ALREADY_ON_10G_PAGES);
    }
    if (getUICompManager().getDatabase().isDBUsesASM())
    {
      // database uses asm so disabling the pages which are only applicable to
      // non-asm database
      disablePages(BACKUP_PAGES);
    }
    else
    {
      enablePages(BACKUP_PAGES);
    }
    if (getUICompManager().getCloneAttributes().getRenameDatabase())
    {
      enablePages(DATABASE_NAME_PAGES);
    }
    else
    {
      disablePages(DATABASE_NAME_PAGES);
    }
    // if not RAC then enable pages related to moving the datafiles
    if (!getUICompManager().isOPS())
    {
      // DATABASE_AREA_PAGE is in both DATABASE_FILE_MOVEMENT_PAGES and DATABASE_AREA_PAGES, so
      // this call also decides its state.
      enablePages(DATABASE_FILE_MOVEMENT_PAGES);
    }
    else
    {
      disablePages(DATABASE_FILE_MOVEMENT_PAGES);
    }
    
    // The APEX credentials page is shown only when the clone attributes report that APEX exists in
    // the database.
    if (getUICompManager().getCloneAttributes().isApexExist())
    {
      enablePages(APEX_CREDENTIALS_PAGES);
    }
    else
    {
      disablePages(APEX_CREDENTIALS_PAGES);
    }
  }

}
