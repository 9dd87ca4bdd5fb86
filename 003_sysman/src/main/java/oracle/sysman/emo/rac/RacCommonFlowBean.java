package oracle.sysman.emo.rac;

import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;

import oracle.sysman.db.rac.util.RacSrvctlUtil;
import oracle.sysman.db.rsc.rac.RacCommonMsg;
import oracle.sysman.db.rsc.rac.RacServicesMsg;
import oracle.sysman.emSDK.creds.DBComboCredsBean;
import oracle.sysman.emSDK.creds.DBCredsBean;
import oracle.sysman.emSDK.creds.DBHostCredsBean;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.util.DBStateUtil;
import oracle.sysman.emo.util.DBVerify;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * RacCommonFlowBean encapsulates RAC data and operations
 * common to many Servlet pages.
 */
public class RacCommonFlowBean extends RacDB
{
    /**
     * Both paths stay null until setServicesPerlPath or setDBStatePerlPath derives them from page
     * info.
     */
    protected String m_servicesPerlPath = null;
    protected String m_dbstatePerlPath = null;
    protected String m_dbName;
    protected String m_oracleHome;
    protected String m_emdUrl;
    protected String m_localSID;
    protected boolean m_isOp;
    protected int m_opType; // operation type
    protected String m_tnsDescriptor;
    /**
     * Snapshot taken by saveTns so that revertTns can restore the descriptor after a temporary
     * change.
     */
    protected String m_savedTns;
    protected int m_blocksize = 8;
    /**
     * Each bundle is loaded once, for the locale in effect at its first get, and cached; a later
     * setLocale does not reload it.
     */
    protected ResourceBundle m_servMsgBundle;
    protected ResourceBundle m_comMsgBundle;
    protected PageInfo m_pageInfo;
    /**
     * Starts as the JVM default and is used both for the bundle lookups and for formatting the
     * refresh time.
     */
    protected Locale m_locale = Locale.getDefault();


    /**
     * The message-box fields start as empty strings, and resetMsgBox returns them to empty strings
     * rather than null.
     */
    protected String m_msg = "";
    protected String m_msgTitle = "";
    protected String m_msgType = "";

    protected String m_refreshTime;

    /**
     * Set by initCreds; it is true only when no repository connection is available and the servlet
     * context reports embedded DB Console mode.
     */
    private boolean m_isRepDown = false;
    private String m_cancelURL = null;
    protected DBCredsBean m_credsBean;
    public static final int CREDS_LABEL_WIDTH = 10;
    /**
     * Decides whether setUserName and setSecretPassword store the typed value in the OS fields
     * (true) or the DB fields (false).
     */
    boolean m_hostOnly = false;

    protected String m_osUserName = "";
    protected String m_osUserPass = "";
    protected String m_dbUserName = "";
    protected String m_dbUserPass = "";

    private static Category s_log = Category.getInstance("em.rac");

    //
    // Return the DBCredsBean now!
    //

    public DBCredsBean getDBCredsBean()
    {
        return m_credsBean;
    }
    
     //
       // Return the DBHostCredsBean
       //
       public DBHostCredsBean getDBHostCredsBean()
       {
           // The cast throws ClassCastException unless m_credsBean is a DBHostCredsBean; initCreds
           // picks the bean's type from hostOnly.
           return( (DBHostCredsBean)m_credsBean );
       }
       
     //
       // Return the DBComboCredsBean
       //
       public DBComboCredsBean getDBComboCredsBean()
       {
           // The cast succeeds only when initCreds built the combined bean, which happens when
           // hostOnly is false.
           return( (DBComboCredsBean)m_credsBean );
       }

    //
    // Initialize the appropriate Creds Bean now.
    //

    public void initCreds( String target, boolean hostOnly )
    {
        // With no page info nothing is built, so m_credsBean and m_hostOnly keep their previous
        // values (null and false on a fresh bean).
        if ( m_pageInfo != null )
        {
            m_hostOnly = hostOnly;
            
            if ( hostOnly )
            {
            	log( s_log, "RacCommonFlowBean: initialized host creds only" );
            	m_credsBean = new DBHostCredsBean( m_pageInfo, target, "rac_database" );
            	
            }
            else
            {
            	log( s_log, "RacCommonFlowBean: initialized db+host creds" );
            	// The combined bean loads the stored SYSDBA credential set and fixes its role to
            	// SYSDBA, which matches getRoleDisabled and getSelectedRole.
            	m_credsBean = new DBComboCredsBean( m_pageInfo, target, "rac_database" );
            	m_credsBean.setCredSet( "DBCredsSYSDBA" );
            	m_credsBean.loadCreds( m_pageInfo );            	
            	m_credsBean.setRole( "SYSDBA" );
            }

            
            
            // A missing connection counts as the repository being down only in embedded DB Console
            // mode with a non-null context. For example, with repConn null and context null,
            // m_isRepDown stays false and repository mode stays on.
            EMConnection repConn = DBVerify.getRepConnection(m_pageInfo, false);
            ServletContext context = m_pageInfo.getServletContext();
            m_isRepDown = (repConn == null && !(context == null || !EMServletUtil.isEmbeddedDBConsoleMode(context)));
            m_credsBean.setRepMode(!m_isRepDown);
        }
    }

    //
    // Save creds
    //

    public void saveCreds()
    {
        // Does nothing if initCreds has not built a bean or if no page info is set.
        if ( ( m_credsBean != null ) && ( m_pageInfo != null ) )
        {
            m_credsBean.saveCreds( m_pageInfo );
        }
    }


    public boolean getDBLogin()
    {
        return( m_credsBean.getDBLogin() );
    }

    public boolean getRepMode()
    {
        return( m_credsBean.getRepMode() );
    }

    //
    // Should we save preferred credentials?
    //
    public boolean getSavePrefCreds()
    {
        return( m_credsBean.getSavePrefCreds() );
    }


     public String getUserNameError()
     {
         return( m_credsBean.getUserNameError() );
     }

     public String getUserNameErrorType()
     {
         return( m_credsBean.getUserNameErrorType() );
     }

     public String getPasswordError()
     {
         return( m_credsBean.getPasswordError() );
     }

     public String getPasswordErrorType()
     {
         return( m_credsBean.getPasswordErrorType() );
     }

     public String getCredsLabelWidth()
     {
         // With CREDS_LABEL_WIDTH at 10, this returns "10%".
         return( Integer.toString( CREDS_LABEL_WIDTH ) + "%" );
     }

    //
    // The width we should set the Preferred Credentials checkbox to (%).
    //

    public String getCredsCheckboxWidth()
    {
        return( Integer.toString( 25 ) + "%" );
    }


    //
    // Username; also remembered as the host or db user name.
    //

    public String getUserName()
    {
        return( m_credsBean.getUserName() );
    }

    public void setUserName( String user )
    {
        // Besides updating the bean, the name is kept in the OS or DB field chosen by m_hostOnly,
        // so the fallback getters can still return it.
        m_credsBean.setUserName( user );
				if ( m_hostOnly )
				{
					m_osUserName = user;
				}
				else
				{
				  m_dbUserName = user;
				}
    }


    //
    // Password; the masked placeholder value is not remembered.
    //
    public String getSecretPassword()
    {
        return( m_credsBean.getSecretPassword() );
    }

    public void setSecretPassword( String pw )
    {
			  m_credsBean.setSecretPassword( pw );
				// Ten asterisks is the masked value shown on the page; keeping it would overwrite
				// the real remembered password, so only non-null, non-masked input is stored.
				if ((pw != null) && (!pw.equals("**********")))
				{
					if ( m_hostOnly )
					{
						m_osUserPass = pw;
					}
					else
					{
						m_dbUserPass = pw;
					}
				}
    }

    //
    // Only applicable for a combo creds bean.
    //
    public String getHostUserName()
    {
        // Works only when initCreds was called with hostOnly false; otherwise the cast throws
        // ClassCastException.
        return( ((DBComboCredsBean)m_credsBean).getHostUserName() );
    }

    public String getHostSecretPassword()
    {
        return( ((DBComboCredsBean)m_credsBean).getHostSecretPassword() );
    }

    public void setHostUserName( String un )
    {
        ((DBComboCredsBean)m_credsBean).setHostUserName( un );
				// Always writes the OS field, whatever m_hostOnly holds.
				m_osUserName = un;
    }

    public void setHostSecretPassword( String pw )
    {
        ((DBComboCredsBean)m_credsBean).setHostSecretPassword( pw );
				if ((pw != null) && (!pw.equals("**********")))
				{
					m_osUserPass = pw;
				}
    }


    //
    // The role control is always disabled.
    //
    public boolean getRoleDisabled()
    {
        return true;
    }


    //
    // The selected role is always SYSDBA.
    //
    public int getSelectedRole()
    {
         return 2;
    }



    public String getOsUserName()
    {
    		// As a side effect this switches the bean's active credential set to host credentials,
    		// which stays in effect until another setCredSet, so the order of calls to these
    		// getters decides which set the bean holds afterwards. A stored preferred value wins:
    		// for example, if the stored user is "" and m_osUserName is "oracle", the result is
    		// "oracle".
    		m_credsBean.setCredSet("DBHostCreds");
			String prefUser = m_credsBean.getUserName();
			if ((prefUser == null) || (prefUser.equals("")))
			{
				return m_osUserName;
			}
			else
			{
				return prefUser;
			}
    }

  	public String getOsUserPassword()
    {
    	m_credsBean.setCredSet("DBHostCreds");
    	// Follows the same rule as the user name: the stored preferred password if present,
    	// otherwise the one typed on the page.
    	String prefPass = m_credsBean.getPassword();
		if ((prefPass == null) || (prefPass.equals("")))
		{
			return m_osUserPass;
		}
		else
		{
			return prefPass;
		}
    }
  	
  	public String getDbUserName()
  	{
  		// Same lookup as getOsUserName, but against the SYSDBA set, which it leaves active on the
  		// bean.
  		m_credsBean.setCredSet("DBCredsSYSDBA");
  		String prefUser = m_credsBean.getUserName();
		if ((prefUser == null) || (prefUser.equals("")))
		{
			return m_dbUserName;
		}
		else
		{
			return prefUser;
		}
  	}

  	public String getDbUserPassword()
    {
    	m_credsBean.setCredSet("DBCredsSYSDBA");
    	String prefPass = m_credsBean.getPassword();
		if ((prefPass == null) || (prefPass.equals("")))
		{
			return m_dbUserPass;
		}
		else
		{
			return prefPass;
		}
    }

  	public String getDbUserRole()
  	{
  		// Only the combined-bean path of initCreds sets the role to SYSDBA; the host-only bean
  		// returns whatever role it already has.
  		return m_credsBean.getRole();
  	}

    // ---------------------------------------------
    //
    // DBCredsBean access methods done.
    //
    // ---------------------------------------------


    /**
     * Constructor
     *
     */
    public RacCommonFlowBean()
    {
    }


    /**
     * Opens a thin JDBC connection to m_tnsDescriptor with the SYSDBA user, password and role.
     * Needs initCreds and a TNS descriptor first, leaves the bean on the SYSDBA set, and lets
     * SQLException reach the caller.
     */
    public EMConnection connectDB() throws SQLException
    {
      	ConnectionFactory connFactory = new ConnectionFactory();
        boolean useThickJDBC = false;  // false means connect w/ thin jdbc
        
        log( s_log, "RacCommonFlowBean.connectDB: tns descriptor = " + m_tnsDescriptor );
        return( (EMConnection) connFactory.createConnection( m_tnsDescriptor, getDbUserName(), getDbUserPassword(), getDbUserRole(), useThickJDBC ) );
    }


    public String getHostName()
    {
        String hostStr = m_emdUrl;
        int startIdx = 0;

        if (hostStr == null)
            return null;
        if (hostStr.startsWith("http://"))
            startIdx = 7;
        else if (hostStr.startsWith("https://"))
            startIdx = 8;
        int slashIdx = hostStr.indexOf('/', startIdx);
        // indexOf returns -1 when there is no slash after the host, so the rest of the string is
        // kept.
        if (slashIdx >= startIdx)
            hostStr = hostStr.substring(startIdx, slashIdx);
        else
            hostStr = hostStr.substring(startIdx);
        // strip the port, if any
        int colonIdx = hostStr.indexOf(':');
        if (colonIdx >= 0)
            hostStr = hostStr.substring(0, colonIdx);
        
        return hostStr;
    }

    /**
     * Writes only when debug is enabled on the given category, and adds the same prefix to every
     * message whatever the caller.
     */
    public void log(Category log, String msg)
    {
        String prefix = "logProperties: ";
        if (log.isDebugEnabled())
            log.debug(prefix + msg);
    }

    public String getDBStatePerlPath()
    {
        return m_dbstatePerlPath;
    }

    public void setDBStatePerlPath(PageInfo pageInfo)
    {
        m_dbstatePerlPath = DBStateUtil.getDBStatePerlPath(pageInfo);
    }


    public String getServicesPerlPath()
    {
        return m_servicesPerlPath;
    }

    public void setServicesPerlPath(PageInfo pageInfo)
    {
        m_servicesPerlPath = RacSrvctlUtil.getServicesPerlPath(pageInfo);
    }

    public String getDbName()
    {
        return m_dbName;
    }

    public void setDbName(String dbName)
    {
        m_dbName = dbName;
    }

    public String getOracleHome()
    {
        return m_oracleHome;
    }

    public void setOracleHome(String oracleHome)
    {
        m_oracleHome = oracleHome;
    }

    public void setEmdURL(String emdUrl)
    {
        m_emdUrl = emdUrl;
    }

    public String getEmdURL()
    {
        return m_emdUrl;
    }

    public void setLocalSID(String localSID)
    {
        m_localSID = localSID;
    }

    public String getLocalSID()
    {
        return m_localSID;
    }

    public void setIsOp(boolean isOp)
    {
        m_isOp = isOp;
    }

    public void setOpType(int opType)
    {
        m_opType = opType;
    }

    public int getOpType()
    {
        return m_opType;
    }

    public ResourceBundle getServMsgBundle()
    {
        // Lazily loaded and then reused for the life of the bean.
        if (m_servMsgBundle == null)
        {
            m_servMsgBundle = ResourceBundle.getBundle(
                RacServicesMsg.class.getName(), getLocale());
        }
        return m_servMsgBundle;
    }

    public ResourceBundle getComMsgBundle()
    {
        if (m_comMsgBundle == null)
        {
            m_comMsgBundle = ResourceBundle.getBundle(
                RacCommonMsg.class.getName(), getLocale());
        }
        return m_comMsgBundle;
    }

    public void setPageInfo(PageInfo pi)
    {
        m_pageInfo = pi;
    }

    public PageInfo getPageInfo()
    {
        return m_pageInfo;
    }

    public Locale getLocale()
    {
        return m_locale;
    }

    public void setLocale(Locale l)
    {
        m_locale = l;
    }

    public void setMsg(String msg)
    {
        m_msg = msg;
    }

    public String getMsg()
    {
        return m_msg;
    }

    public void setMsgTitle(String msgTitle)
    {
        m_msgTitle = msgTitle;
    }

    public String getMsgTitle()
    {
        return m_msgTitle;
    }

    public void setMsgType(String msgType)
    {
        m_msgType = msgType;
    }

    public String getMsgType()
    {
        return m_msgType;
    }

    public void resetMsgBox()
    {
        m_msg = "";
        m_msgTitle = "";
        m_msgType = "";
    }

    public boolean getIsRepDown()
    {
        return m_isRepDown;
    }

    public void setRefreshTime()
    {
        // Formats the current time with SHORT date and time styles for the bean's locale.
        // getRefreshTime returns null until this has run once.
        GregorianCalendar cal =(GregorianCalendar)Calendar.getInstance(getLocale());
        Date curTime = cal.getTime();

        m_refreshTime = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, getLocale()).format(curTime);

        if (s_log.isDebugEnabled())
            s_log.debug("RacCommonFlowBean.setRefreshTime: time = " + m_refreshTime);
    }

    public String getRefreshTime()
    {
        return m_refreshTime;
    }

    public void saveTns()
    {
        // If revertTns runs before any saveTns, the descriptor becomes null.
        m_savedTns = m_tnsDescriptor;
    }

    public void revertTns()
    {
        m_tnsDescriptor = m_savedTns;
    }

    public String getTnsDescriptor()
    {
        return m_tnsDescriptor;
    }

    public void setTnsDescriptor(String tns)
    {
        m_tnsDescriptor = tns;
    }

    public void setBlocksize(int b)
    {
        m_blocksize = b;
    }

    public int getBlocksize()
    {
        return m_blocksize;
    }


    public String getCancelURL()
    {
        return m_cancelURL;
    }

    public void setCancelURL(String cURL)
    {
        m_cancelURL = cURL;
    }

}
