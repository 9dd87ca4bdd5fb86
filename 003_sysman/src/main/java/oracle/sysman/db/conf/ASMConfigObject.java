package oracle.sysman.db.conf;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Set;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.db.util.GenDataObjectList;
import oracle.sysman.util.jdbc.ConnectionFactory;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * This class is an intermediate class between ASMConfigUI and ASMConfigAttributes
 * Provide functionality to validate ASMConfigUI
 */     
public class ASMConfigObject implements Cloneable
{
    private ResourceBundle m_dbconfigBundle;
    private Locale m_clientLocale = null;
    /**
     * Static, so one factory serves every instance.
     */
    private static ConnectionFactory m_connFactory = new ConnectionFactory();
    /**
     * These two fields carry the result from the connection thread back to getConnection. At most
     * one of them is set per attempt, and null in both means the attempt has not finished.
     */
    private volatile EMConnection m_threadedGetConnectionResult = null;
    private volatile SQLException m_threadedGetConnectionException = null;
    /**
     * Connection threads that getConnection stopped waiting for. Such a thread closes its
     * connection instead of storing a result.
     */
    private final Set m_abandonedConnectionThreads = Collections.synchronizedSet(new HashSet());

    protected ArrayList m_propsReqList  = new ArrayList();
    protected ArrayList m_propsNameList = new ArrayList();

    private GenDataObjectList m_paramChangeList = null;

    // Protected data is accessible to derived classes.
    protected ASMConfigAttributes m_current  = new ASMConfigAttributes ();
    protected ASMConfigAttributes m_original = new ASMConfigAttributes ();

    /**
     * Create a new ASMConfigObject
     */
    public ASMConfigObject()
    { 
    }

    /**
     * Create a new ASMConfigObject with the target
     *
     * @param target the target
     * @param emdURL the EM Daemon URL
     * @param clientLocale the locale of the client
     */
    public ASMConfigObject(DictionaryData target, String emdURL,
                       Locale clientLocale)

    {
        // The attribute objects are already built by the field initializers, so initialize can
        // write into m_current.
        initialize(target, emdURL, clientLocale); 
    }

    /**
     * Set the target instance for this ASM config
     *
     * @param target the target
     */
    protected void setTarget(DictionaryData target)
    { 
        m_current.m_target = target;
    }

    /**
     * Get the target instance for this ASM config
     *
     * @return DictionaryData the target
     */
    protected DictionaryData getTarget()
    {
        return m_current.m_target;
    }

    /**
     * Get the target name for this ASM config
     *
     * @return String the target name
     */
    public String getTargetName()
    {
        String key = "name";
        String val = (String)getCurrentTargetValue(key);
 
        return val;
    }

    /**
     * @return Returns the value of specified property
     * This method is used to fetch target Property from m_current
     *
     * @see ASMConfigAttributes#selectTargetValue
     */
    protected Object getCurrentTargetValue(String key)
    {
        Object value = null;

        if (null != m_current)
        { 
            value = m_current.selectTargetValue(key);
        }

        return value;
    }

    /**
     * Validate that the user entered passwords match
     *
     * @return boolean return false if password does not match
     */
    public boolean validateConfirmMonitorUserPassword()
    { 
        String confirmPwd = getConfirmMonitorUserPassword();
        boolean isValid = (null == confirmPwd) ? (null == getMonitorUserPassword())
                                               : confirmPwd.equals(getMonitorUserPassword());

        return isValid;
    }

    /**
     * Validate that a connection can be made with the monitor user credentials
     *
     * @return boolean return false if no connection was obtained
     * @exception SQLException if there is a connection error
     */
    public boolean validateConnection() throws SQLException
    {
        boolean isValid = false;
        String username = getMonitorUserName();
        String password = getMonitorUserPassword();
        String role     = getMonitorUserRole();
        String normalRole = "NORMAL";
        EMConnection conn = null;

        // If the role is NORMAL or NULL then just pass NULL
        // to the connection request
        if (ASMConfigUI.isEmpty(role) || normalRole.equals(role))
        { 
            role = null;
        }

        try
        {
            // A timeout or login failure arrives here as an SQLException and is passed on
            // unchanged.
            conn = getConnection(username, password, role);
            isValid = (null != conn);
        }
        catch (SQLException e)
        {
            throw e;
        }
        finally
        {
            JDBCUtil.close(conn);
        }

        return isValid;
    }


    /**
     * Get the connect string used to do a database logon
     *
     * @return String the connect string
     * @see getConnection
     * @see threadedGetConnection
     */
    protected String getConnectString()
    {
        String host_key = "MachineName";
        String host = (String)getCurrentTargetValue(host_key); 
        String sid_key = "SID";
        String sid  = (String)getCurrentTargetValue(sid_key); 
        String port_key = "Port";
        String port = (String)getCurrentTargetValue(port_key);

        // With MachineName dbhost, Port 1521 and SID orcl this gives "dbhost:1521:orcl". A missing
        // value appears as the text "null".
        String connectString = host + ":" + port + ":" + sid ;

        return connectString;
    } 

    /**
     * Connect to the database using the connect information
     *
     * @param userName the user name
     * @param password the password
     * @param role the role
     * @result EMConnection the result
     * @exception SQLException thrown
     * @see getConnectString
     */
    public EMConnection getConnection(String userName, String password,
                                      String role) throws SQLException
    {
        EMConnection connection = null;

        // Set this to null to clear previous time
        m_threadedGetConnectionException = null;
        m_threadedGetConnectionResult = null;

        // The login runs on its own thread so that a host that never answers cannot block the
        // caller beyond the timeout below.
        Thread connectionThread = new Thread(new ASMConnectionThread(this, 
                                                          userName, 
                                                          password,
                                                          role));
        connectionThread.start();

        // Wait up to three seconds for the connection thread to finish
        final int MAX_SLEEP_TIME = 100; // milliseconds
        // 3000 ms / 100 ms = 30 polls, so the caller waits about three seconds at most.
        final int MAX_CHECKS_FOR_COMPLETION = (3 * 1000)/MAX_SLEEP_TIME;
        int i;

        for (i = 0; i < MAX_CHECKS_FOR_COMPLETION; i++)
        {
            if (null != m_threadedGetConnectionResult)
            {
                break;
            }
            else if (null != m_threadedGetConnectionException)
            {
                // There was some sort of connection error so throw
                // the caught exception back to the caller
                SQLException e = m_threadedGetConnectionException;
                // The slot is cleared before the throw so the next call starts clean.
                m_threadedGetConnectionException = null;
                throw e; // Throw the saved exception
            }

            // Sleep for a short time to see if we are ready
            // to return
            try 
            { 
                Thread.sleep(MAX_SLEEP_TIME, 0);
            }
            catch (InterruptedException e)
            {
            }
        }

        // If we failed to get a connection or
        // the connection timed out then fail and throw a
        // SQLException saying so.
        if (MAX_CHECKS_FOR_COMPLETION == i && abandonIfNoResult(connectionThread))
        { 
            // We need to check first to see if an exception was thrown
            // If so then just throw it rather than a timeout exception
            if (null == m_threadedGetConnectionException)
            { 
                // With no exception recorded, the timeout is reported with the
                // CONNECT_FAIL_FIREWALL message.
                String connectFailMsg = m_dbconfigBundle.getString("CONNECT_FAIL_FIREWALL");
                m_threadedGetConnectionException = new SQLException(connectFailMsg);
            }

            SQLException e = m_threadedGetConnectionException;
            m_threadedGetConnectionException = null;
            throw e; // Throw the saved exception
        } 

        connection = m_threadedGetConnectionResult;
        // The slot is cleared so a later call cannot pick up this connection.
        m_threadedGetConnectionResult = null;

        return connection;
    }

    /**
     * Called when the wait has run out. Returns false if a connection arrived meanwhile;
     * otherwise, if the thread has not finished either, marks it so that it closes its own
     * connection, and returns true.
     */
    private synchronized boolean abandonIfNoResult(Thread connectionThread)
    {
        if (null != m_threadedGetConnectionResult)
        {
            return false;
        }
        if (null == m_threadedGetConnectionException)
        {
            m_abandonedConnectionThreads.add(connectionThread);
        }
        return true;
    }

    /**
     * This class is used for running a task on a separate thread
     */
    private class ASMConnectionThread implements Runnable
    {
        private ASMConfigObject m_bean;
        private String m_username;
        private String m_password;
        private String m_role;

        ASMConnectionThread(ASMConfigObject bean, String username, 
                            String password, String role)
        {
            m_bean     = bean;
            m_username = username;
            m_password = password;
            m_role     = role;
        }

        public void run()
        {
            m_bean.threadedGetConnection(m_username, m_password, m_role);
        }
    }

    /**
     * Connect to the database using the connect information.
     * This method is designed to run on another thread.
     *
     * @param userName the user name
     * @param password the password
     * @param role the role
     * @result EMConnection the result
     * @see getConnectString
     */
    public EMConnection threadedGetConnection(String userName, String password,
                                      String role)
    {
        EMConnection connection = null;
        SQLException error = null;
        // Built before the slots are cleared; it reads only the target values.
        String connectString = getConnectString();

        // Set these back to null to flag no results or
        // success or error. If they are not set to null
        // back from a previous attempt then we can get
        // the wrong result. 
        m_threadedGetConnectionException = null;
        m_threadedGetConnectionResult = null;

        // If the role is neither SYSDBA nor SYSOPER then just pass NULL
        // to the connection request
        if ((null != role) && 
            !role.equalsIgnoreCase("SYSDBA") &&
            !role.equalsIgnoreCase("SYSOPER"))
        { 
            role = null;
        }

        try
        {
            connection = (EMConnection)m_connFactory.createConnection(connectString,
                                                                      userName,
                                                                      password,
                                                                      role);
        }
        catch (SQLException e)
        {
            // On failure the connection stays null, so the result slot is set to null below and
            // only the exception slot signals.
            error = e;
        }

        synchronized (this)
        {
            if (m_abandonedConnectionThreads.remove(Thread.currentThread()))
            {
                // getConnection no longer waits for this attempt
                try
                {
                    JDBCUtil.close(connection);
                }
                catch (Exception e)
                {
                }
                return null;
            }
            m_threadedGetConnectionException = error;
            m_threadedGetConnectionResult = connection;
        }

        return connection;
    }

    /**
     * Set the client locale to be used with this config object.
     *
     * @param clientLocale the Locale of the client
     *
     * @see getClientLocale
     */
    protected void setClientLocale(Locale clientLocale)
    {
        m_clientLocale = clientLocale;
    } 

    /**
     * Get the client locale to be used with this config object.
     * If it is not currently set then the default locale is
     * returned.
     *
     * @return Locale the Locale of the client
     *
     * @see setClientLocale
     */
    public Locale getClientLocale()
    {
        // A null locale falls back to the JVM default.
        Locale locale = m_clientLocale;

        if (null == locale)
        {
            locale = Locale.getDefault();
        }

        return locale;
    }


    /**
     * Create a clone of this object
     * Any member MUST override this default implementation if it is
     * itself a clone-able object.
     */
    public Object clone() 
    { 
        ASMConfigObject obj = null;

        try
        {
            // The attribute objects are cloned so that edits to the clone do not reach this
            // object. The bundle, locale and lists stay shared.
            obj = (ASMConfigObject) super.clone();
            obj.setCurrentAttribute((ASMConfigAttributes) m_current.clone());
            obj.setOriginalAttribute((ASMConfigAttributes) m_original.clone());
        }
        catch (CloneNotSupportedException e) 
        { 
            // This should never happen.
            obj = null;
        }

        return obj; 
    }

    /**
     * Set the current attributes
     *
     * @param att the current attribute object
     */
    public void setCurrentAttribute(ASMConfigAttributes att)
    { 
        m_current = att;
    }

    /**
     * Set the original attributes
     *
     * @param att the original attribute object
     */
    public void setOriginalAttribute(ASMConfigAttributes att)
    { 
        m_original = att;
    }

    /**
     * Get the monitor user name
     *
     * @return String the name
     */
    public String getMonitorUserName()
    {
        return m_current.m_monitorUserName;
    }

    /**
     * Get the monitor user role
     *
     * @return String the role
     */
    public String getMonitorUserRole()
    { 
        return m_current.m_monitorUserRole;
    }

    /**
     * Set the monitor user password
     *
     * @param pwd the password
     */
    public void setMonitorUserPassword(String pwd)
    {
        m_current.m_monitorUserPwd = pwd;
    } 

    /**
     * Get the monitor user password
     *
     * @return String the password
     */
    public String getMonitorUserPassword()
    {
        return m_current.m_monitorUserPwd;
    } 



    /**
     * Set the confirm asm pass password
     * @param pwd as String
     */
    public void setConfirmMonitorUserPassword(String pwd)
    {
        m_current.m_confirmMonitorUserPwd = pwd;
    } 

    /**
     * Get the confirm asm password
     *
     * @return String the password
     */
    public String getConfirmMonitorUserPassword()
    {
        return m_current.m_confirmMonitorUserPwd;
    } 

    /**
     * Gets the target type
     *
     * @return targetType
     */
    public String getTargetType()
    { 
        return m_current.m_targetType;
    }

    /**
     * Set the target type
     *
     * @parm targetType the type
     */
    public void setTargetType(String targetType)
    { 
        m_current.m_targetType = targetType;
    }

    /**
     * Initialize the object using the specified parameters
     *
     * @param target the target data
     * @param emdURL the EM Daemon URL
     * @param clientLocale the Locale for the client
     */
    public void initialize(DictionaryData target,
                           String emdURL, Locale clientLocale)
    {
        // Store the EM Daemon URL
        m_current.m_emdURL = emdURL;

        // Set the target this object will use
        setTarget(target); 

        // Set the locale for the client to be used here
        setClientLocale(clientLocale);

        // Must follow setClientLocale, because getBundle uses the client locale. loadClass fails
        // with NoClassDefFoundError if the message class is absent.
        m_dbconfigBundle = getBundle(loadClass("oracle.sysman.db.rsc.conf.DBConfigMsg").getName());


        // Set the password to be the default one sent to us
        String pwdKey = "password";
        // The "password" property of the target seeds both password fields. The value may be null
        // when the target lacks it.
        String pwd = (String)getCurrentTargetValue(pwdKey);
        setMonitorUserPassword(pwd);
        setConfirmMonitorUserPassword(pwd);

        // Make a copy for the original attributes
        makeOriginalCopy();
    }


    /**
     * Makes a copy of Current attributes to original attributes
     */
    private void makeOriginalCopy()
    {
        // copy current to original
        setOriginalAttribute((ASMConfigAttributes)m_current.clone());
    }


    ResourceBundle getBundle(String className)
    {
        return ResourceBundle.getBundle(className, getClientLocale());
    }

    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // Rethrown as an Error, so callers need not catch a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
