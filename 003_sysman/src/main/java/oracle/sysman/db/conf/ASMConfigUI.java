package oracle.sysman.db.conf;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.ui.data.DictionaryData;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emSDK.util.jdk.NLSUtil;

/**
 * This class implements the ASM configuration functionality for Oracle
 * database targets
 *
 */
public class ASMConfigUI implements Cloneable
{

    // The ASMConfigObject holds all the attributes and values
    protected ASMConfigObject m_asmConfigObj = null;
    protected ResourceBundle m_dbconfigBundle = null;

    private String m_currentHeader = "";

    private String   m_returnUrl = "";

    private String   m_ctxType = "";

    private Locale m_clientLocale = null;

    // Holds the index for the selected row
    private int m_selectedIndex = -1;

    // Used to determine if the mon user pwd error style class need to be applied
    private String m_monUsrPwdErrorType = "none";

    // Used to determine if the confirm mon user pwd error style class need to be applied.
    private String m_confirmMonUsrPwdErrorType = "none";

    /**
     * Create an empty ASMConfigUI
     */
    public ASMConfigUI()
    { 
    }

    /**
     * Create a new ASMConfigUI with the specified target and URL
     *
     * @param target the target
     * @param selectedIndex the selected row index
     * @param emdURL the EM Daemon URL
     * @param pageInfo the page information
     */
    public ASMConfigUI(DictionaryData target, int selectedIndex, String emdURL, 
                       PageInfo pageInfo)
    {

        // The client locale must be set before the bundle is loaded, because getBundle reads it.
        HttpServletRequest request = pageInfo.getServletRequest();
        setClientLocale(NLSUtil.getClientLocale(request));

        // Loaded before initialize, whose error path reads messages from this bundle.
        m_dbconfigBundle = getBundle(loadClass("oracle.sysman.db.rsc.conf.DBConfigMsg").getName());

        m_selectedIndex = selectedIndex;

        m_asmConfigObj = new ASMConfigObject(target, emdURL,
                                             getClientLocale());


        // The false result is ignored here; a failure is reported only through the request's
        // "errors" attribute.
        initialize(pageInfo, target);

    }

    /**
     * Create a clone of this object
     * Any member must override this default implementation if
     * it is itself a clone-able object
     */
    public Object clone()
    { 
        ASMConfigUI obj = null;

        try
        { 
            obj = (ASMConfigUI) super.clone();
            // The config object is cloned so that password edits on the copy do not change this
            // object. The bundle and locale are shared.
            obj.setASMConfigObject((ASMConfigObject) m_asmConfigObj.clone());
        }
        catch (CloneNotSupportedException e)
        {
            // This should never happen
            obj = null;
        }

        return obj;
    }



    /**
     * Returns the selected row index
     *
     * @return - selected row index
     */
    public int getSelectedIndex()
    { 
        return m_selectedIndex;
    }

    /**
     * Sets the ASM config object
     *
     * @param obj the ASMConfigObject
     */
    protected void setASMConfigObject(ASMConfigObject obj)
    { 
        m_asmConfigObj = obj;
    }


 /**
   * Initialize the UI by setting the values in the UI object
   *
   * @param pageInfo the HTTP servlet with our page informaiton
   * @param target the targe informaiton
   * @result result true if success; false otherwise
   */
    public boolean initialize(PageInfo pageInfo, DictionaryData target)
    {
        boolean result = true;
        HttpServletRequest request = pageInfo.getServletRequest();
        Exception ex = null;

        ConnectionService connSrv = null;

        try
        {
             // Any exception from the lookup is captured rather than thrown, so the page can
             // display it.
             connSrv   = (ConnectionService)ServiceUtil.getService(
                                                       pageInfo.getServletContext(),
                                                       ConnectionService.class.getName());


        }

        catch(Exception e)
        {
             ex = e;
        }

        if(null != ex)
        {
            // Load and print the error
            Hashtable errors = new Hashtable();
            // The page reads "titleText" and "mainText" from the "errors" request attribute.
            errors.put("titleText", m_dbconfigBundle.getString("ERROR"));
            errors.put("mainText", ex.toString());
            request.setAttribute("errors", errors);
            result = false;
        }

        return result;
    }

    /**
     * Returns header format for ASM Config Page
     *
     * @return header 
     */
    protected String getHeaderFormat()
    {
        String headerFormat = m_dbconfigBundle.getString("ASM_CONFIG_HDR");
        return headerFormat;
    }

    /**
     * Returns Header for ASM Config Page
     *
     * @return header 
     */
    public String getHeader()
    {
        String headerFormat = getHeaderFormat();
        // The ASM_CONFIG_HDR pattern takes the target name as argument {0}. A null name is
        // rendered as "null".
        MessageFormat msgFmt = new MessageFormat(headerFormat);
        String[] args = new String[] { getTargetName() };
        String asmConfigHeader = msgFmt.format(args);

        return asmConfigHeader;
    }

    /**
     * Get the name of the target
     *
     * @return String the target name
     */
    public String getTargetName()
    {
        return m_asmConfigObj.getTargetName();
    }


    /**
     * Sets the monitor user password. This method checks for '**********'
     * if that is set then nothing is changed 
     *
     * @param password
     */    
    public void setMonitorUserPassword(String password)
    {
    
        // The ten-asterisk mask is what the getter hands to the page. When a form posts it back
        // unchanged, the stored password is kept. A password that is exactly ten asterisks can
        // therefore never be set.
        if(!("**********".equals(password)))
            m_asmConfigObj.setMonitorUserPassword(password); 

    }

    /**
     * Get the monitor user name
     *
     * @return user name
     */
    public String getMonitorUserName()
    {
        return m_asmConfigObj.getMonitorUserName();
    }

    /**
     * Get the monitor user role
     *
     * @return user role
     */
    public String getMonitorUserRole()
    {
        return m_asmConfigObj.getMonitorUserRole();
    }

    /**
     * Get the monitor user password
     *
     * @return user password
     */
    public String getMonitorUserPassword()
    {
        String pwd = getClearMonitorUserPassword();

        // Any non-empty password is shown as the fixed mask, so its length is not revealed. Null
        // and empty values pass through unchanged.
        if (!isEmpty(pwd))
            pwd = "**********";

        return pwd;
    }


    /**
     * Get the clear monitor user password
     *
     * @return user password
     */
    public String getClearMonitorUserPassword()
    {
        return m_asmConfigObj.getMonitorUserPassword();
    }

    /**
     * Set the monitor user confirm password 
     * This method checks for '**********' if that is set
     * then nothing is changed 
     *
     * @param password
     */   
    public void setConfirmMonitorUserPassword(String password)
    {

       // Uses the same mask rule as setMonitorUserPassword.
       if(!("**********".equals(password)))
          m_asmConfigObj.setConfirmMonitorUserPassword(password); 
    }

    /**
     * Get the monitor user confirm password
     *
     * @return user password
     */
    public String getConfirmMonitorUserPassword()
    {
        String pwd = m_asmConfigObj.getConfirmMonitorUserPassword();

        if (!isEmpty(pwd))
            pwd = "**********";

        return pwd;
    }


    /**
     * Validate that a monitor user password has been entered
     *
     * @param pageInfo the page informaiton
     * @param errors the Hashtable of errors
     * @return boolean return false if password is empty
     */
    public boolean validateMonitorUserPassword(PageInfo pageInfo,
                                               Hashtable errors)
    { 
        boolean isValid = !isEmpty(m_asmConfigObj.getMonitorUserPassword());

        if(!isValid)
        {
            if (null == errors)
            { 
                errors = new Hashtable();
            }

            String name = m_dbconfigBundle.getString("PASSWORD");
            String detail = m_dbconfigBundle.getString("PWD_SPECIFIED"); 
            errors.put(name, detail);
        }

        // Sets the style selector to "none" or "error" for the password field.
        m_monUsrPwdErrorType = getErrorType(isValid);

        return isValid;
    }

    /**
     * Validate that monitor user confirm passwords entered
     * match feild.
     *
     * @param pageInfo the page informaiton
     * @param errors the Hashtable of errors
     * @return boolean return false if password does not match
     */
    public boolean validateConfirmMonitorUserPassword(PageInfo pageInfo,
                                                Hashtable errors)
    { 
       // By default it is assumed we are validatng and it is OK
        boolean isValid = true;

        // Without a config object, the check counts as passed.
        if(null != m_asmConfigObj)
        {

            if(!m_asmConfigObj.validateConfirmMonitorUserPassword())
            {
                isValid = false;
                if (null == errors)
                { 
                    errors = new Hashtable();
                }

                String name = m_dbconfigBundle.getString("CONFIRM_PASSWORD");
                String detail = m_dbconfigBundle.getString("PWD_DIFF");

                errors.put(name, detail);
            }
        }

    
        // Sets the style selector to "none" or "error" for the confirm field.
        m_confirmMonUsrPwdErrorType = getErrorType(isValid);

        return isValid;
    }

    /**
     * Validate that a connection can be made with the monitor user credentials
     *
     * @param pageInfo the page informaiton
     * @param errors the Hashtable of errors
     * @return boolean return false if the connection failed
     */
    public boolean validateConnection(PageInfo pageInfo, Hashtable errors)
    { 
        // Stays false when there is no config object.
        boolean isValid = false;
        SQLException ex = null;

        if(null != m_asmConfigObj)
        {
            try
            {
                isValid = m_asmConfigObj.validateConnection();
            }
            catch (SQLException e)
            {
                ex = e;
            } 

            if (null == errors)
            { 
                errors = new Hashtable();
            }

            // An entry is added only for an exception with a message. A null message, or a null
            // connection without an exception, still returns false but adds no entry.
            if(null != ex && null != ex.getMessage())
            {
                String failMsg = m_dbconfigBundle.getString("ASM_CONNECTION_FAILURE");
                String connErrMsg = m_dbconfigBundle.getString("TEST_CONN_ERR_MSG");

                // The entry is keyed by the failure title. Its value is the TEST_CONN_ERR_MSG text
                // followed by the driver's message.
                errors.put(failMsg, connErrMsg + ex.getMessage());
            }
        }

        return isValid;
    }



    /**
     * Returns an Error type for monitor user password. 
     * If the password is not valid, this method returns
     * an error type of "error".
     * This type decides whether to apply this error style
     * or not.
     * @return String 
     */
   public String getMonitorUserPasswordErrorType()
   {
       return m_monUsrPwdErrorType;
   }


   /**
     * Returns an Error type for confirm monitor user password. 
     * If the password is not valid, this method returns
     * an error type of "error".
     * This type decides whether to apply this error style
     * or not.
     * @return String 
     */
   public String getConfirmMonitorUserPasswordErrorType()
   {
       return m_confirmMonUsrPwdErrorType;
   }



    /**
     * Initializes the Error types with default value
     *
     */
  public void initErrorTypes()
  {
      // Resets both fields to "none" so that no error style is shown before validation runs.
      m_confirmMonUsrPwdErrorType = getErrorType(true);
      m_monUsrPwdErrorType = getErrorType(true);
  }

   
   /**
     * See if the argument passed is true or false,
     * If true, then return "none", for which no error
     * style will be applied.
     * If false, then return "error" which in turn
     * applies an error style.
     * @param isValid
     */
    private String getErrorType(boolean isValid)
    {
        String errorType = "none";

        if (!isValid)
              errorType =  "error";

        return errorType;
    }

    /**
     * Sets the client Locale for this bean
     *
     * @param locale the Locale for the client
     */
    public void setClientLocale(Locale locale)
    { 
        m_clientLocale = locale;
    }

    /**
     * Gets the client Locale for this bean
     *
     * @return locale the Locale for the client
     */
    public Locale getClientLocale()
    { 
        Locale locale = m_clientLocale;

        if (null == locale)
        { 
            locale = Locale.getDefault();
        }

        return locale;
    }


    /**
     * Get the ResourceBundle for the specified class name and the
     * locale of the client. Return the ResourceBundle.
     *
     * @param className the name of the ResourceBundle class to load
     * @return ResourceBundle
     */
    ResourceBundle getBundle(String className)
    { 
        return ResourceBundle.getBundle(className, getClientLocale());
    } 


    /**
     * Check if the specified string is non-NULL and non-Empty.
     * Return true if the specified string is either NULL or Empty.
     * Return false if the specified string is non-NULL and non-Empty.
     *
     * @param s the string
     * @return boolean
     */
    public static boolean isEmpty(String s)
    { 
        // A string of only whitespace counts as non-empty.
        return (null == s || 0 == s.length());
    } 


    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
