/*
 * Runs the pages and background work that change a Data Guard configuration's protection mode. An
 * event reaches handleEvent, which sends it to editOK. An upgrade (mode "1" or "2") then goes
 * through editConfig and editConfirmUpgrade to editUpgrade, which starts processing whose steps
 * are coded in execute. Any other mode goes through editConfirmDowngrade to editDowngrade, which
 * does all its work inside the request. The protection and AFO modes read at construction are the
 * baseline that initNeedPrimaryBounce, mustDisableAfo and isNewProtMode compare the chosen mode
 * against. State passes between the steps through configInfo, configBean, configImpl and the
 * bounce flag set in editOK.
 */
package oracle.sysman.db.dg;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import oracle.sysman.db.dg.util.ConfigInfo;
import oracle.sysman.db.dg.util.ConnectionUtil;
import oracle.sysman.db.dg.util.DBInfo;
import oracle.sysman.db.dg.util.StandbyUtil;
import oracle.sysman.db.dg.util.TableInfo;
import oracle.sysman.db.dg.util.VxxStandbyException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Fields set in one handler are read in later ones, so the same instance has to serve the whole
 * sequence from editOK through editUpgrade or editDowngrade.
 */
public class EditProtBean extends StateBean
{
  /**
   * Set only by initNeedPrimaryBounce and read through getNeedPrimaryBounce. It decides the step
   * count, the messages and whether primary node credentials are requested.
   */
  protected boolean bouncePrimaryDB;
  /**
   * Numeric protection mode string captured at construction. initNeedPrimaryBounce passes it to
   * Integer.parseInt without a null check.
   */
  protected String origProtModeStr;
  /**
   * AFO mode captured at construction, which getIsAfoEnabled compares with ENABLED ignoring case.
   */
  protected String curAfoMode;
  /**
   * Turned on by editConfig when the standby redo logs table has at least one row.
   */
  private boolean showSRLTable;

// ---------------------------------------------------------------------  
// EVENT  
// ---------------------------------------------------------------------  
  public static final String EDIT_AFO_MODE = "editAfoMode";
  public static final String EDIT_UPGRADE = "editUpgrade";
  public static final String EDIT_DOWNGRADE = "editDowngrade";
  public static final String EDIT_OK = "editOK";
  public static final String EDIT_CONFIG = "editConfig";
  public static final String EDIT_CONF_UPGRADE = "editConfirmUpgrade";
  public static final String ENABLED = "ENABLED";
  public static final String DISABLED = "DISABLED";
  public static final String FORCE_DISABLED = "FORCE_DISABLED";

  /**
   * Clears the SRL table and loads log transport modes, then captures the original protection and
   * AFO modes that later checks use as the starting point.
   */
  public EditProtBean( ResourceBundle rb, PageInfo pageinfo, ConfigBean bean, EMConnection sess )
  {
    super( rb, pageinfo, bean, sess );
    setShowCancel( false );
    showAlertLogs( true );
    setAlertLogTarget( bean.getConfig().getPrimary(), null );

    configBean.clearSRLTable();
    
    setRefreshType( SLOW );
    initLogXptMode();
    origProtModeStr = configInfo.getProtectionMode();
    curAfoMode = configInfo.getAfoMode();
  }

  public void initLogXptMode()
  {
    configImpl.initLogXptMode( configInfo );
  }

  public String getBackEvent()
  {
    return "editProtMode";
  }

  public String getModeTitle()
  {
    HttpServletRequest request = m_pageInfo.getServletRequest();
    return StandbyUtil.formatOEMTitle( request, getModeHeader() );
  }

  public String getModeHeader()
  {
    return m_DGBundle.getString( "PM_EDIT_HEADER" );
  }

  public String getConfigTitle()
  {
    HttpServletRequest request = m_pageInfo.getServletRequest();
    return StandbyUtil.formatOEMTitle( request, getConfigHeader() );
  }

  public String getConfigHeader()
  {
    return m_DGBundle.getString( "PM_EDIT_SRL_HEADER" );
  }

  public String getConfirmTitle()
  {
    HttpServletRequest request = m_pageInfo.getServletRequest();
    return StandbyUtil.formatOEMTitle( request, getConfirmHeader() );
  }

  public String getConfirmHeader()
  {
    return m_DGBundle.getString( "PM_EDIT_CONF_HEADER" );
  }

  /**
   * Uses the prompt key that mentions AFO when mustDisableAfo holds.
   */
  public String getDownPrompt()
  {
    if( mustDisableAfo() )
      return m_DGBundle.getString( "PM_EDIT_CONF_DOWNGRADE_AFO_PROMPT" );
    else
      return m_DGBundle.getString( "PM_EDIT_CONF_DOWNGRADE_PROMPT" );
  }

  /**
   * A null or empty mode counts as not enabled; otherwise "enabled" gives true and "DISABLED"
   * gives false.
   */
  public boolean getIsAfoEnabled()
  {
    if( ! StandbyUtil.checkEmpty( curAfoMode ) && curAfoMode.equalsIgnoreCase( "ENABLED" ) )
      return true;
    else
      return false;
  }

  public boolean getIsAfoDisabled()
  {
    return !getIsAfoEnabled();
  }

  public boolean getShowAfoDisabledUI()
  {
    return getIsAfo() && getIsAfoDisabled();
  }

  public boolean getShowAfoEnabledUI()
  {
    return (getIsAfo() && getIsAfoEnabled()) || !getIsAfo();
  }

  public String getDownInfo()
  {
    if( getNeedPrimaryBounce() )
      return m_DGBundle.getString( "PM_EDIT_CONF_DOWNGRADE_INFO1" );
    else
      return m_DGBundle.getString( "PM_EDIT_CONF_DOWNGRADE_INFO2" );
  }

  public String getDownTip()
  {
    return m_DGBundle.getString( "PM_EDIT_CONF_DOWNGRADE_TIP" );
  }

  /**
   * Returning null makes getShowUpTip false.
   */
  public String getUpTip()
  {
    return null;
  }

  /**
   * Returns an empty string rather than null when no bounce is needed.
   */
  public String getUpInfo()
  {
    if( getNeedPrimaryBounce() )
      return m_DGBundle.getString( "PM_EDIT_CONF_BOUNCE_DB_INFO" );
    else
      return "";
  }

  public boolean getShowDownTip()
  {
    if( getDownTip() != null )
      return true;
    else
      return false;
  }

  public boolean getShowUpTip()
  {
    if( getUpTip() != null )
      return true;
    else
      return false;
  }
  
  public String getDbPrompt()
  {
    return m_DGBundle.getString( "PM_EDIT_SRL_DB_HEADER" );
  }

  public String getDbInfo()
  {
    return m_DGBundle.getString( "PM_EDIT_SRL_UPGRADE_INFO1" );
  }

  /**
   * Returns false here, so getShowAfoDisabledUI is false and getShowAfoEnabledUI is true in this
   * class. An overriding class can return true to turn on the AFO branches in those getters and in
   * editConfirmUpgrade.
   */
  public boolean getIsAfo()
  {
    return false;
  }

  public String getNonSupportTip()
  {
    return m_DGBundle.getString( "PM_EDIT_SRL_UPGRADE_NONSUPPORT_TIP" );
  }
  
  /**
   * Matches events ignoring case. EDIT_OK and EDIT_AFO_MODE share editOK, and any other event
   * throws a RuntimeException naming it.
   */
  public String handleEvent( PageInfo pageInfo, String event )
      throws VxxStandbyException, SQLException
  {
    if( event.equalsIgnoreCase(EDIT_OK) || event.equalsIgnoreCase(EDIT_AFO_MODE) )
      return editOK( pageInfo );
    else if( event.equalsIgnoreCase(EDIT_CONFIG) )
      return editConfig( pageInfo );
    else if( event.equalsIgnoreCase(EDIT_CONF_UPGRADE) )
      return editConfirmUpgrade( pageInfo );
    else if( event.equalsIgnoreCase(EDIT_UPGRADE) )
      return editUpgrade( pageInfo );
    else if( event.equalsIgnoreCase(EDIT_DOWNGRADE) )
      return editDowngrade( pageInfo );
    else
      throw new RuntimeException( "Unknown event : " + event );
  }

  public String getHeader()
  {
    return m_DGBundle.getString( "PM_PROCESSING" );
  }

  public String getDescription()
  {
    return StandbyUtil.getMessage( "PM_SHORT_DESC", getProtArg(), m_DGBundle );
  }

  /**
   * The array length matches the steps that execute advances through. With a bounce it holds SRL
   * creation, protection mode, bounce and waiting (4 entries); without one it drops the bounce
   * entry, leaving 3.
   */
  protected String[] initSteps()
  {
       int numSteps = getNeedPrimaryBounce() ? 4 : 3;
       String[] steps = new String[numSteps];
      int curStep = 0;

       steps[curStep++]  = m_DGBundle.getString( "PM_STEP_CREATE_SRLS" );
       steps[curStep++]  = m_DGBundle.getString( "PM_STEP_PROTMODE" );
       if (getNeedPrimaryBounce())
       {
           steps[curStep++]  = m_DGBundle.getString( "PM_STEP_BOUNCE" );
       }
       steps[curStep++]  = m_DGBundle.getString( "PM_STEP_WAITING" );
       
       return steps;
  }

  public String getPageName()
  {
    return "editProtPage";
  }
  
  /**
   * Reads the chosen mode from the protMode request parameter and throws an internal error if the
   * parameter is absent.
   */
  protected String editOK( PageInfo pageInfo )
      throws VxxStandbyException, SQLException
  {
    HttpServletRequest request = pageInfo.getServletRequest();
    if (StandbyUtil.logger.isDebugEnabled())
      StandbyUtil.logger.debug(
      "EditProtBean:editOK() origProtModeStr=" + origProtModeStr);

    String curProtModeStr = request.getParameter( "protMode" );

    if (curProtModeStr == null)
    {
      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug(
        "EditProtBean:editOK() null curProtModeStr" );

      throw new VxxStandbyException( m_DGBundle.getString("INTERNAL_ERROR"));
    }

    // The mode must be stored first, because initNeedPrimaryBounce reads it back from configInfo.
    configInfo.setCurProtectionMode( curProtModeStr );
    initNeedPrimaryBounce();

    if (StandbyUtil.logger.isDebugEnabled())
      StandbyUtil.logger.debug(
      "EditProtBean:editOK() curProtModeStr=" + curProtModeStr );

    // modes "1" and "2" are upgrades and go through the SRL configuration page
    if( curProtModeStr.equals( "1" ) ||
        curProtModeStr.equals( "2" ) )
    { 
      try
      {
        return editConfig( pageInfo );
      } 
      catch(VxxStandbyException e)
      {
        // Restores the chosen mode to the configured one, so a failed move to the configuration
        // page doesn't leave the rejected choice in configInfo.
        configInfo.setCurProtectionMode( configInfo.getProtectionMode() );
        throw e;
      }
    }
    else
    {
      // Every mode other than "1" and "2" counts as a downgrade here.
      return editConfirmDowngrade( pageInfo );
    }
  }

  protected String getNoSupportErr()
  {
    return m_DGBundle.getString( "PM_EDIT_SRL_UPGRADE_ERR" );
  }

  protected boolean getOmfSRLs()
  {
    return false;
  }
  
  /**
   * Returns an empty view name when credentials for the databases can't be obtained. Otherwise it
   * returns the SRL configuration view, flagging an error and disabling apply if the data
   * protection table is empty.
   */
  protected String editConfig( PageInfo pageInfo )
      throws VxxStandbyException, SQLException
  {
    if ( ! ConnectionUtil.getAllDBCreds( configBean, pageInfo, "editProtSRL", false ) )
      return ""; //error happened when getting credential, stay in current page

    StandbyRedoLogsTable srlTable = configBean.getStandbyRedoLogsTable();
    if(srlTable != null && srlTable.getRowCount() > 0)
    {
        showSRLTable = true;
    }
    
    HttpServletRequest request = pageInfo.getServletRequest();
    DataProtectionTable dpTable = configBean.getDataProtectionTable();

    if( dpTable.getRowCount()==0 )
    {
      // no database can take the upgrade: report it and disable apply
      processError( pageInfo, getNoSupportErr() );
      request.setAttribute( "disableProtModeApply", new Boolean( true ) );
    }
    return "database/dataguard/editProtSRL";
  }

  /**
   * Returns false when the data protection table hasn't been built.
   */
  public boolean getSupportedDB()
  {
    DataProtectionTable dpTable = configBean.getDataProtectionTable();
    if( dpTable != null )
      return dpTable.getSupportedDB();
    else
      return false;
  }

  public boolean getNonSupportedDB()
  {
    DataProtectionTable dpTable = configBean.getDataProtectionTable();
    if( dpTable != null )
      return dpTable.getNonSupportedDB();
    else
      return false;
  }

  /**
   * True only when the chosen mode is exactly "1".
   */
  public boolean getShowMaxProtInfo()
  {
    String mode = configInfo.getCurProtectionMode();
    if( mode != null && mode.equals( "1" ) )
      return true;
    else
      return false;
  }

  /**
   * True only for a 10i configuration whose AFO mode is enabled and whose original mode was "2".
   * Both downgrade and upgrade paths then stop the observer and disable AFO.
   */
  protected boolean mustDisableAfo()
  {
    return (configInfo.is10i() && getIsAfoEnabled() && origProtModeStr.equals( "2" ));
  }

  public String getConfirmMsg()
  {
    if( mustDisableAfo() )
      return StandbyUtil.getMessage( "PM_EDIT_CONF_UPGRADE_AFO_PROMPT", getProtArg(), m_DGBundle );
    else
      return StandbyUtil.getMessage( "PM_EDIT_CONF_UPGRADE_PROMPT", getProtArg(), m_DGBundle );
  }

  protected String getOverviewMsg()
  {
    return m_DGBundle.getString("PM_UPDATED_COMPLETE");
  }

  protected String getOverviewMsgBounce()
  {
    return m_DGBundle.getString("PM_UPDATED_BOUNCE_DB");
  }

  /**
   * Wraps the mode's display name in a one-element array for message formatting. The chosen mode
   * must be numeric, or Integer.parseInt throws NumberFormatException.
   */
  private Object[] getProtArg()
  {
    String prot = configInfo.getCurProtectionMode();
    Object[] arg = { configBean.getProtectionModeStringFromInt( Integer.parseInt( prot )) };
    return arg;
  }

  public boolean getShowSRLTable()
  {
      return showSRLTable;
  }
  
  /**
   * The mode goes into configInfo first because updateAfoMode receives configInfo, not the mode
   * string.
   */
  protected void setNewAfoMode( String mode )
    throws VxxStandbyException
  {
    if (StandbyUtil.logger.isDebugEnabled())
      StandbyUtil.logger.debug(
	"EditProtBean:setNewAfoMode(): setting AFO mode to "+mode );
    
    configInfo.setAfoMode( mode );
    configImpl.updateAfoMode( configInfo );
  } 

  protected String editConfirmUpgrade( PageInfo pageInfo )
      throws VxxStandbyException, SQLException
  {
    pageInfo.getServletRequest();

    StandbyRedoLogsTable srlTable = configBean.getStandbyRedoLogsTable();
    // Gathers the SRL names from this request into the table that execute later uses for
    // createSRLs.
    srlTable.getUpdatedSRLNames( pageInfo );

    Vector logXptModeList = configInfo.getLogXptModeList();

    // If no list is set yet, take the databases selected in the data
    // protection table.
    if( logXptModeList == null || logXptModeList.isEmpty() )
    {
      logXptModeList = getSelLogXPTModeList( pageInfo );
      
      if( logXptModeList.isEmpty() )
      {
        DataProtectionTable dpTable = configBean.getDataProtectionTable();
        // An empty selection is an error only when AFO is on or no listed database is supported;
        // the view then returns to the configuration page.
        if( getIsAfo() || ! dpTable.getSupportedDB() ) 
        {
          // nothing selected: report it and stay on the configuration page
          processError( pageInfo, m_DGBundle.getString("PM_STANDBY_SEL_ERR") );
          return editConfig( pageInfo );
        }
      }
      // If nothing was selected but a supported database exists and AFO is off, an empty list is
      // stored. A later call then reads the selection again because the stored list is empty.
      configInfo.setLogXptModeList( logXptModeList );
    }

    // this is used to tell confirmUpgrade.jsp if primary db needs to be bounced.
    if( getNeedPrimaryBounce() )
      configInfo.setNeedPrimaryBounce( true );
    else
      configInfo.setNeedPrimaryBounce( false );

    // get primary creds.
    if( getNeedPrimaryBounce() &&
        ! getPrimaryNodeCreds( pageInfo, EDIT_CONF_UPGRADE ) )
      return "";

    return "database/dataguard/editProtConfirmUpgrade";
  }

  /**
   * Each call replaces the request's errors attribute, so a second call in the same request
   * overwrites the first message.
   */
  protected void processError( PageInfo pageinfo, String msg )
  {
    HttpServletRequest request = pageinfo.getServletRequest();

    Hashtable errors = new Hashtable();
    errors.put("mainText", msg);

    request.setAttribute( "errors",errors );
  }

  /**
   * Opens the repository session and reconnects through the apply instance before starting the
   * processing. It stores itself as processBean so the processing view can follow the steps.
   */
  protected String editUpgrade( PageInfo pageInfo )
    throws VxxStandbyException, SQLException
  {
    if (StandbyUtil.logger.isDebugEnabled())
      StandbyUtil.logger.debug(
      "EditProtBean:editUpgrade()" );

    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession( true );

    // -------------------------------------------------------------
    // get connection (to standby) thru apply instance info.
    // -------------------------------------------------------------
    getRepSession();
    reConnectThruApplyInst( configInfo.getPrimary(), getStbyReconnInfo() );

    // setup thread and run it
    startProcessing(); // runs an async thread

    request.setAttribute( "processBean", this );
    return "database/dataguard/processing";
  }
  
  /**
   * Hook returning null here; an overriding class can supply the standby used for the reconnect.
   */
  protected DBInfo getStbyReconnInfo()
  {
      return null;
  }
  
  /**
   * One-element array holding the primary's object ID.
   */
  protected String[] getWaitIDs()
  {
    String ret[] = { configInfo.getPrimary().getDBObjectID() };
    return ret;
  }

  /**
   * Broker call that applies the protection mode held in configInfo. The pre- and post-bounce
   * hooks below do nothing in this class.
   */
  protected TableInfo runBrokerOp() throws VxxStandbyException
  {
      return configImpl.updateProtectionMode( configInfo );
  }
  protected void runPreBounceOp() throws VxxStandbyException, SQLException
  {
  }
  protected void runPostBounceOp() throws VxxStandbyException, SQLException
  {
  }
  
  protected void startupStandby() throws VxxStandbyException, SQLException
  {
      //default implementation does nothing
  }
  
  /**
   * Picks the completion message before super.startProcessing, so it is already set when
   * processing begins.
   */
  public void startProcessing()
  {
    if( getNeedPrimaryBounce() )
      setCompletionMsg( getOverviewMsgBounce() );
    else
      setCompletionMsg( getOverviewMsg() );
    super.startProcessing();
  }
  
  /**
   * Compares the modes as integers, so "2" against "1" is true and "1" against "01" is false. A
   * null on either side returns false.
   */
  protected boolean isNewProtMode()
  {
      String curprotmode = configInfo.getCurProtectionMode();
      if (this.origProtModeStr == null || curprotmode == null)
      {
          return false;
      }
      int origint = Integer.parseInt( origProtModeStr);
      int curint = Integer.parseInt( curprotmode );
      return ((origint != curint));
  }
  
  /**
   * Steps in order: create SRLs, set the listed standbys to SYNC, disable AFO if needed, wait for
   * the gap, switch the mode, bounce, then wait. Each nextStep call advances one entry of the
   * initSteps array.
   */
  public void execute()
  {
    try
    {
      if( repSess == null )
        getRepSession();

      m_pageInfo.getServletRequest();

      /* 1. create SRL: perform this before changing the protection mode */
      runPreBounceOp();
      StandbyRedoLogsTable srlTable = configBean.getStandbyRedoLogsTable();
      srlTable.createSRLs();
      nextStep();

      // set the listed standbys to SYNC
      Vector logXptModeList = configInfo.getLogXptModeList();
      // Uses the database list stored by editConfirmUpgrade.
      configImpl.updateLogXptModeToSYNC( configInfo, logXptModeList );
      
      // AFO is turned off after SYNC is set and before the gap check and mode switch.
      if( mustDisableAfo() )
      {
        configImpl.stopObserver();
        setNewAfoMode( DISABLED );
      }
      /*
       * There could be a long delay between setting the database to be in SYNC and waiting for gap
       * to completely resolve, hence will wait for gap to resolve once again (same wait for gap 
       * before running the broker command to upgrade protection mode from Max Perforamance).
       */
      waitForGap();

      /* 2. switch to new protection mode */
      String curProtModeStr = configInfo.getCurProtectionMode();
      // Sets the configured mode; isNewProtMode still compares the chosen mode with
      // origProtModeStr.
      configInfo.setProtectionMode( curProtModeStr );

      
      boolean bouncedone = false;
      // When the chosen mode equals the original, handleBrokerOp is skipped and bouncedone stays
      // false.
      if (isNewProtMode())
      {
        bouncedone = handleBrokerOp();
      }
      
      if( bouncedone )
        nextStep();
      
      // If the broker step bounced, only startupStandby runs. Otherwise _bounceDatabase bounces
      // and advances the step only when a bounce is needed. Either way, a 4-step run advances
      // three times and ends on the waiting entry.
      if (bouncedone)
      {
          startupStandby();
      }
      else
      {
          _bounceDatabase( configInfo.getPrimary(), null );
      }
      
      if( getNeedPrimaryBounce() || bouncedone )
      {
        // Pauses after any bounce before handleWaitForDR.
        sleep( 15 );
        handleWaitForDR();
      }

      runPostBounceOp();
      
      nextStep();

      // Five one-unit sleeps before processing is marked done.
      for (int i=0; i<5; i++)
      {
	sleep( 1 );
      }
      setProcessingDone();
    }
    catch(SQLException e)
    {
      // Failures end the processing with the exception message instead of propagating. Only the
      // generic Exception branch also logs the stack trace.
      StandbyUtil.logger.error("EditProtBean.execute: SQL Exception: " + e.getMessage());
      setCompletedWithError( e.getMessage() );
    }
    catch(VxxStandbyException e)
    {
      StandbyUtil.logger.error("EditProtBean.execute: VxxStandbyException: " + e.getMessage());
      setCompletedWithError( e.getMessage() );
    }
    catch(Exception e)
    {
      StandbyUtil.logger.error("EditProtBean.execute: Exception: " + e.getMessage());

      // log stack trace
      StringWriter stack = new StringWriter( 1000 );
      e.printStackTrace( new PrintWriter( stack ) );
      StandbyUtil.logger.error( stack.toString() );

      // set error and return
      setCompletedWithError( e.getMessage() );
    }
  }

  /**
   * Bounces the database only when the primary needs a bounce.
   */
  protected void _bounceDatabase(DBInfo info, String lns)
      throws SQLException, VxxStandbyException
  {
    // The nextStep here covers the bounce entry that initSteps adds only when a bounce is needed.
    if( getNeedPrimaryBounce() )
    {
      bounceDatabase( info, lns );
      nextStep();
    }
  }

  /**
   * Polls the primary's potential data loss up to 10 times, calling sleep(10) after each nonzero
   * reading, and stops as soon as it reads 0. If the loss is still above 0 after the tenth try, it
   * only logs an error and returns, so execute continues with the mode switch.
   */
  public void waitForGap() throws SQLException, VxxStandbyException
  {
    // Check if the Potential Data Loss is 0 at primary to make sure we are not
    // upgrading the protection mode before the data guard is completely in sync
    if(StandbyUtil.logger.isInfoEnabled())
       StandbyUtil.logger.info( "EditProtBean::waitForGap(): checking Potential Data Loss before upgrading..." );
    
    double pdl = -1;
    int maxretry = 10;
    int retry = maxretry;
    int sleeptime = 10;
    // This local hides the field, so the refresh and the primary lookup below use the object held
    // by configBean.
    ConfigInfo configInfo = configBean.getConfig(); 
    boolean is10i = configInfo.is10i();
    

    while( (retry > 0) && (pdl != 0) )
    {
      // Refreshes the database list with getDatabaseList for non-10i configurations and
      // updateDatabaseList for 10i, so the primary's figure is current on each try.
      if( ! is10i )
        configImpl.getDatabaseList( configInfo );
      else
        configImpl.updateDatabaseList( configBean );
      
      DBInfo primary = configInfo.getPrimary();
      pdl = primary.getPotentialDataLoss();
      
      if(StandbyUtil.logger.isInfoEnabled())
        StandbyUtil.logger.info( "EditProtBean::waitForGap(): Checking Potential Data Loss : "+ pdl );
      
      if (pdl == 0 )
      {
        break;
      }
      else
      {
        sleep( sleeptime );
        --retry;
      }
    }
    
    if (pdl > 0)
    {
	StandbyUtil.logger.error( "EditProtBean::waitForGap(): Potential Data Loss still exists: "+ pdl );
    } else
    {
      if(StandbyUtil.logger.isInfoEnabled())
	StandbyUtil.logger.info( "EditProtBean::waitForGap(): No Potential Data Loss exists!" );
    }
  }

  /**
   * Builds the list of database names from the submitted selection. For example, with length "3",
   * selected:0 = "2" and selected:1 missing, it adds the name in column 0 of row 2 and skips row
   * 1. With no length parameter, the list is empty.
   */
  protected Vector getSelLogXPTModeList( PageInfo pageInfo )
    throws VxxStandbyException
  {
    if (StandbyUtil.logger.isDebugEnabled())
      StandbyUtil.logger.debug( "EditProtBean:getSelLogXPTModeList()" );

    HttpServletRequest request = pageInfo.getServletRequest();

    //------------------------------------------------------------
    // get logXptMode mode selections
    //------------------------------------------------------------
    Vector logXptMode = new Vector();
    // get logXptMode options table.
    DataProtectionTable dpTable = configBean.getDataProtectionTable();

    // get selected values
    String sRows = request.getParameter( "dataProtectionTable:length" );
    if (StandbyUtil.logger.isDebugEnabled())
      StandbyUtil.logger.debug( "EditProtBean:getSelLogXPTModeList() number of dbs="+sRows );

   
    if( sRows != null )
    {
      // A non-numeric length or row index throws NumberFormatException.
      for( int i=0; i < Integer.parseInt( sRows ); i++ )
      {
        String rowIndexStr = request.getParameter( "dataProtectionTable:selected:" + i );
        if (StandbyUtil.logger.isDebugEnabled())
          StandbyUtil.logger.debug( "EditProtBean:getSelLogXPTModeList() selected rowIndex="+rowIndexStr );

        if( rowIndexStr != null )
        {
          int rowIndex = Integer.parseInt( rowIndexStr );
          String dbName = (String)( dpTable.getDataAt( rowIndex, 0 ) );
          if( dbName != null )
            logXptMode.add( dbName );
        }
      }
    }

    return logXptMode;
  }

  /**
   * Asks for node credentials of the primary, passing eventName as the event to come back to.
   */
  protected boolean getPrimaryNodeCreds( PageInfo pageInfo, String eventName )
      throws VxxStandbyException, SQLException
  {
    DBInfo dbInfo = configInfo.getPrimary();
    return getNodeCreds( pageInfo, eventName, dbInfo );
  }
  
  public boolean getNeedPrimaryBounce()
  {
      return bouncePrimaryDB;
  }

  /**
   * For 10i, a bounce is needed only when the mode number drops: original 3 and chosen 1 sets the
   * flag and checks the primary's master EMD instance. For a 9i primary, any change sets it. In
   * other cases the flag keeps its value.
   */
  protected void initNeedPrimaryBounce() throws VxxStandbyException, SQLException
  {
      if (StandbyUtil.logger.isDebugEnabled())
        StandbyUtil.logger.debug( "EditProtBean:getNeedPrimaryBounce()" );

      String curProtModeStr = configInfo.getCurProtectionMode();
      int curProtModeInt = Integer.parseInt(curProtModeStr);
      int origProtModeInt = Integer.parseInt(origProtModeStr);

      if (configInfo.is10i())
      {
        if (origProtModeInt > curProtModeInt)
        {
          bouncePrimaryDB = true;
          DBInfo primary = configInfo.getPrimary();
          checkPrimaryMasterEMDInstance( primary );
        }
      }
      else if (configInfo.getPrimary().is9i())
      {
          if (origProtModeInt != curProtModeInt)
          {
              bouncePrimaryDB = true;
          }
      }
  }
  
  /**
   * Takes a repository connection from the request into repSess before bouncing, because this path
   * runs inside the request instead of execute.
   */
  private void bouncePrimaryDatabase( PageInfo pageInfo )
      throws SQLException, VxxStandbyException
  {
         repSess = StandbyUtil.getRepConnection( pageInfo );
         bounceDatabase( configInfo.getPrimary(), null );
  }

  /**
   * Copies the bounce flag into configInfo, as editConfirmUpgrade does, for the confirmation view.
   */
  protected String editConfirmDowngrade( PageInfo pageInfo )
  {
    pageInfo.getServletRequest();
    if( getNeedPrimaryBounce() )
      configInfo.setNeedPrimaryBounce( true );
    else
      configInfo.setNeedPrimaryBounce( false );

    return "database/dataguard/editProtConfirmDowngrade";
  }

  /**
   * Gets primary database credentials, plus node credentials if a bounce is needed, returning an
   * empty view if either fails. Then it disables AFO if needed, applies the mode, sets ASYNC,
   * bounces, and returns to the configuration page with a confirmation.
   */
  protected String editDowngrade( PageInfo pageInfo )
      throws VxxStandbyException, SQLException
  {
    // If downgrading, bounce primary if required.
    HttpServletRequest request = pageInfo.getServletRequest();
    request.getSession( true );

    // get current protection mode from the configuration
    String curProtModeStr = configInfo.getCurProtectionMode();

    DBInfo dbInfo = configInfo.getPrimary();
    if( !ConnectionUtil.getDBCreds( configBean, pageInfo, dbInfo,
        EDIT_DOWNGRADE, false ) )
      return "";

    // If downgrading and bouncing is needed, get the primary db node creds.
    if( ( getNeedPrimaryBounce() && 
        ! getPrimaryNodeCreds( pageInfo, EDIT_DOWNGRADE ) ) )
      return "";

    // AFO is disabled before the protection mode is lowered.
    if( mustDisableAfo() )
    {
      configImpl.stopObserver();
      setNewAfoMode( DISABLED );
    }
    
    // downgrade to new mode
    configInfo.setProtectionMode( curProtModeStr );

    

    // Skips the broker update when the chosen mode equals the original.
    if (isNewProtMode())
    {
      // update to the new protection mode
      configImpl.updateProtectionMode( configInfo );
    }

    // set logXptMode to ASYNC
    configImpl.updateLogXptModeToASYNC( configInfo );

    // bounce primary database
    if( getNeedPrimaryBounce() )
      bouncePrimaryDatabase( pageInfo );

    // Uses the same message keys that startProcessing uses for the upgrade path.
    Hashtable confirmation = new Hashtable();
    if( getNeedPrimaryBounce() )
    {
      String confirmationText = m_DGBundle.getString( "PM_UPDATED_BOUNCE_DB" );
      confirmation.put( "mainText", confirmationText );
      request.setAttribute( "confirmation",confirmation );
    } else {
      String confirmationText = m_DGBundle.getString( "PM_UPDATED_COMPLETE" );
      confirmation.put( "mainText", confirmationText );
      request.setAttribute( "confirmation",confirmation );
    }

    return "database/dataguard/dataguardConfig";
  }                            
}
