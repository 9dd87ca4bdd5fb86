package oracle.sysman.emo.adm.schema.dblink;

import java.util.Hashtable;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.rsc.schm.DbLinkMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.emo.adm.EMObjectXmlInitializer;
import oracle.sysman.emo.adm.schema.SchemaObject;
import oracle.sysman.util.jdbc.EMConnection;

import org.w3c.dom.Node;

/**
* Implementation of the dblink.
* <code>DbLink</code> extends <code>SchemaObject</code>
* All attributes are held in a current and an original
* <code>DbLinkAttributes</code> instance.
*
*/
public class DbLink extends SchemaObject
{
  private DbLinkSQLGenerator m_dbLinkSQLGenerator = null;

  /**
  * Current mode of this instance.
  */
  private int m_mode = 3;

  protected String m_eventType = "";

  // constructor
  public DbLink()
  {
    super();
    // Current and original attributes are separate instances, so edits to the current set leave
    // the original set as it was.
    setCurrentAttributes(new DbLinkAttributes());
    setOriginalAttributes(new DbLinkAttributes());
  }

  public int getMode()
  {
    return m_mode;
  }

  public void setMode( int mode )
  {
    m_mode = mode;
  }

  public EMObjectSQLGenerator getSQLGenerator()
  {
    if(m_dbLinkSQLGenerator == null)
    {
      // The generator comes from a shared instance and is fetched once per DbLink.
      m_dbLinkSQLGenerator = DbLinkSQLGenerator.getInstance();
    }
    return m_dbLinkSQLGenerator;
  }

  public EMObjectInitializer getInitializer()
  {
    // find out initializer type
    int iniType = getInitializationType();

    if ( iniType == 0 )
    {
      // Any initialization type other than 0 yields no initializer.
      return DBDbLinkInitializer.getInstance();
    }
    else
      return null;
  }

  public void initializeAll() throws AdminObjectException
  {
    //we do not initialize create
    if (!isCreating())
      initialize();
  }

  public void initializeAll(Node xml, EMConnection repConn, String blGuid, int blVersion) throws AdminObjectException
  {
     // The XML path is only for existing links; create mode throws instead.
     if(!isCreating())
       initialize(xml, repConn, blGuid, blVersion);
     else
       throw new AdminObjectException("Initialize with xml not supported for Create. ");
  }

   public EMObjectXmlInitializer getXmlInitializer()
   {
        return DBDbLinkXmlInitializer.instance();
   }

        /**
         * Get the DBLink name.
         *
         * @param   None.
         * @return  The DBLink name or empty string if none.
         */
        public String getObjectName()
        {
                String name = getName();
                // A null name is shown as "".
                if ( name == null )
                        name = "";
                return BeanUtils.prepForDisplay(name);
        }

        /**
         * Sets the DBLink name.
         *
         * @param   name    The name of the DBLink
         */
        public void setObjectName( String name )
        {
                setName(BeanUtils.prepForSQL(name));
        }

        public String getSchemaName()
        {
          // In mode 0 a public link reports "PUBLIC" instead of the stored schema name.
          if (m_mode == 0 && getIsPublic())
            return "PUBLIC";
          return super.getSchemaName();
        }

        public String getHeader()
        {
                String    header = "";
                Object[]  args = {getSchemaName(), getName()};

                // Mode 0 selects the create header, which takes no arguments. Mode 2 selects the
                // view header, and every other mode the edit header.
                switch( m_mode )
                {
                        case 0:
                                header = getNLSMsg("CREATE_HEADER");
                                break;
                        case 2:
                                header = getNLSMsg("VIEW_HEADER", args);
                                break;
                        default:
                                header = getNLSMsg("EDIT_HEADER", args);
                                break;
                }

                return header;
        }

  /**
   * Look up the specified message id as a key in the resource bundle
   * resources, then format the message with the given parameter values.
   *
   * @param msgID      message id
   * @param args       list of arguments
   *
   * @return the formatted string
   */
  public String getNLSMsg( String msgID, Object[] args )
  {
    return super.getNLSMsg(DbLinkMsg.class.getName(), msgID, args);
  }

  public String getNLSMsg(String msgID)
  {
    return super.getNLSMsg(DbLinkMsg.class.getName(), msgID);
  }

	/**
	* Returns the Connect To setting
	* @param   None
	* @return  A value representing the Connect To setting
	*/
	public String getConnectTo()
	{
		DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes(); 
		return current.m_linkUserName;
	}

	/**
	* Sets the Connect To setting
	* @param   name	A value representing the Connect To setting
	*/
	public void setConnectTo(String name) 
	{
		DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes(); 
		current.m_linkUserName = name;
	}

    /**
     * Returns the Connect To text to display
     * @param   None
     * @return  A value representing the Connect To text
     */
    public String getConnectToText()
    {
		String text = getConnectTo();

        // Example: connect-to "fixedUser" with username HR displays "fixedUser (HR)".
        if ( "fixedUser".equals(text) )
        {
			DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes(); 
			text = text + " (" + BeanUtils.prepForDisplay(current.m_fixedUserUsername) + ")";
        }

        return text;
    }

	public String getServiceName()
	{
		DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes(); 
		return BeanUtils.prepForDisplay(current.m_linkServiceName);
	}

	public void setServiceName(String name)
	{
		DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes(); 
		current.m_linkServiceName = BeanUtils.prepForSQL(name);
	}

	public boolean getIsPublic()
	{
		DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes(); 
		return current.m_isPublic;
	}

	public void setIsPublic(boolean flag) 
	{
		DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes(); 
		current.m_isPublic = flag;
	}

	public String getUsername()
	{
		DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes(); 
		return BeanUtils.prepForDisplay(current.m_fixedUserUsername);
	}

	public void setUsername(String name)
	{
		DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes(); 
		current.m_fixedUserUsername = BeanUtils.prepForSQL(name);
	}

    /**
     * Returns the text to display in the password field.
     * @return String masked value if a password is set, otherwise null.
     */
    public String getSecretPassword()
    {
      DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes();
      // The mask is fixed and does not depend on the password's length.
      if (current.m_fixedUserPassword == null || current.m_fixedUserPassword.equals(""))
        return null;

      else
        return "**********";
    }

    /**
     * Returns the current password.
     * @return String current password.
     */
    public String getPwd()
    {
      DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes();
      return current.m_fixedUserPassword;
    }

    /**
     * Sets the password.
     * This method will only set the password if the passed in value does
     * not equal the masked display value, so that passing in the masked
     * value does not change the password in the model objects.
     * @param String password the new password
     */
    public void setPwd(String pwd)
    {
      // pwd must be non-null. The mask string round-trips from the form, so a real password equal
      // to the mask cannot be set.
      if (!pwd.equals("**********"))
      {
        DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes();
        current.m_fixedUserPassword = pwd;
      }
    }

    /**
     * Returns the text to display in the confirm password field.
     * @return String masked value if a confirm password is set, otherwise null.
     */
    public String getSecretConfirmPassword()
    {
      DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes();
      if (current.m_fixedUserConfirmPassword == null || current.m_fixedUserConfirmPassword.equals(""))
        return null;

      else
        return "**********";
    }

    /**
     * Returns the current confirm password.
     * @return String current confirm password.
     */
    public String getConfirmPassword()
    {
      DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes();
      return current.m_fixedUserConfirmPassword;
    }

    /**
     * Sets the confirm password.
     * This method will only set the confirm password if the passed in value does
     * not equal the masked display value, so that passing in the masked
     * value does not change the confirm password in the model objects.
     * @param String confirm password the new confirm password
     */
    public void setConfirmPassword(String confirmPwd)
    {
      // confirmPwd must be non-null, and the same mask rule as setPwd applies.
      if (!confirmPwd.equals("**********"))
      {
        DbLinkAttributes current = (DbLinkAttributes)getCurrentAttributes();
        current.m_fixedUserConfirmPassword = confirmPwd;
      }
    }

  public void setEventType(String event)
  {
    m_eventType = event;
  }

  public boolean getShowPwd()
  {
    boolean isEdit = m_eventType.equals("edit");
    boolean isFixUser = "fixedUser".equals(getConnectTo());
    // The password fields show when creating, or when editing a link that does not use a fixed
    // user.
    return isCreating() || (isEdit && !isFixUser);
  }

	/** validate a dblink's attributes
	*/
	public void validate(Hashtable errors)
	{
		// password and confirm password
		boolean isFixUser = "fixedUser".equals(getConnectTo());
		if ( isFixUser ) 
		{
			String passwd = getPwd();
			// Password and confirmation are required only on create, so an edit of a fixed-user
			// link passes without a new password.
			if ( isCreating() )
			{
				if ( passwd == null || passwd.equals("") )
				{
					errors.put("password",getNLSMsg("NEED_SPECIFY_PASSWORD"));
					errors.put("confirmPassword",getNLSMsg("NEED_SPECIFY_PASSWORD_MATCH"));
				}
				else 
				{
					// Confirm password check
					String confPasswd = getConfirmPassword();
					if ( confPasswd == null || !confPasswd.equals(passwd) )
						errors.put("confirmPassword",getNLSMsg("NEED_SPECIFY_PASSWORD_MATCH"));
				}
			}
			// username
			if ( getUsername() == null || getUsername().equals("") )
				errors.put("username", getNLSMsg("NEED_SPECIFY_USERNAME"));
		}
		else 
		{
			// A connected-user or current-user link must carry neither a password nor a username.
			if ( getPwd() != null && !getPwd().equals("") )
				errors.put("password",getNLSMsg("NO_NEED_SPECIFY_PASSWORD"));
			if ( getUsername() != null && !getUsername().equals("") )
				errors.put("username", getNLSMsg("NO_NEED_SPECIFY_USERNAME"));
		}	
		// Service Name
		if ( getServiceName() == null || getServiceName().equals("") )
			errors.put("serviceName",getNLSMsg("NEED_SPECIFY_SERVICE_NAME"));
		// DbLink Name
		if ( getObjectName() == null || getObjectName().equals("") )
        errors.put("objectName",getNLSMsg("NEED_SPECIFY_DBLINK_NAME"));
	}

	public String getDestination()
	{
		return resolveURLPrefix("");
	}

	public String resolveURLPrefix( String url )
	{
		// Every URL of this object lives under "/dbLink". getDestination passes just that prefix.
		return super.resolveURLPrefix( "/dbLink" + url );
	}

	public  void  commit() throws AdminObjectException
	{
    DbLinkSQLGenerator sqlGen = ( DbLinkSQLGenerator )getSQLGenerator();
    // The generator is shared, so the commit flag is set only while super.commit runs and is
    // cleared on both the success and the failure path.
    sqlGen.setIsCommit( true );

    try
    {
		  super.commit();
    }
    catch(AdminObjectException e)
    {
      // reset the commit flag and rethrow with the original message
      sqlGen.setIsCommit( false );
      throw new AdminObjectException( e.getMessage() );
    }
	  sqlGen.setIsCommit( false );
	}	
}
