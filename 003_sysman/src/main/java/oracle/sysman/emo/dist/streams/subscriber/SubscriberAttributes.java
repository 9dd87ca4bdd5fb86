package oracle.sysman.emo.dist.streams.subscriber;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.Attributes;

import org.apache.log4j.Category;

/**
 * Holds the form values for one subscriber. The inherited name field is kept in SQL-prepared form,
 * and the getters convert it back for display.
 */
public class SubscriberAttributes extends Attributes
{
	// a Class property

	// create a handler for the logger amd its category - "emo.streams"
	private static final Category s_log = Category.getInstance("emo.streams");

	// private memebers to hold the Address DbLink Rule
	// Transformation of the Subscribers
	private String address = null;
	private String dbLink = null;
	private String rule = null;
	private String transformation = null;
	private boolean isCompatibleWith80 = false;

	// Members
	private String qName = null;
	private String qTableName = null;
	private String qSchema = null;
	/**
	 * Holds LOCAL_DB (0) or REMOTE_DB (1). Subscriber.validate compares it against these same
	 * values written as literals.
	 */
	private int dbLocation = 0;
	private static final int LOCAL_DB = 0;
	private static final int REMOTE_DB = 1;
	private String userName = null;
    private String localDBLink = null;
	private boolean isSecureQueueTable = false;



	// Method getAddress()
	// @return address address value for Subscriber attributes
	//This is a Get method for Address attribute.
	public String getAddress()
	{
		return address;
	}

	//This is a Set method for Address attribute.
	public void setAddress(String address)
	{
		this.address = address;
	}

	// Method getDbLink()
	// @return dbLink dbLink value for Subscriber attributes
	//This is a Get method for dbLink attribute.
	public String getDbLink()
	{
		return dbLink;
	}


	// Method setDbLink(String dbLink)
	// sets the dbLink value for Subscriber attributes
	// @param dbLink
	//This is a set method for dbLink attribute.
	public void setDbLink(String dbLink)
	{
		this.dbLink = dbLink;
	}

	// Method getRule()
	// @return rule rule value for Subscriber attributes
	//This is a Get method for rule attribute.
	public String getRule()
	{
		return rule;
	}

	// Method setRule(String rule)
	// sets the rule value for Subscriber attributes
	// @param rule
	//This is a set method for rule attribute.
	public void setRule(String rule)
	{
		this.rule = rule;
	}

	// Method getTransformation()
	// @return transformation transformation value for Subscriber attributes
	//This is a Get method for transformation attribute.
	public String getTransformation()
	{
		return transformation;
	}

	// Method setTransformation(String transformation)
	// sets the transformation value for Subscriber attributes
	// @param transformation
	//This is a set method for transformation attribute.
	public void setTransformation(String transformation)
	{
		this.transformation = transformation;
	}


	//This is a set method for Streams 80 compatibliity
	public void setIsCompatibleWith80(String is80Compatible)
	{
		if( s_log.isDebugEnabled() )
		{
			 s_log.debug ( "SubscriberAttributes.setIsCompatibleWith80 IN: " + is80Compatible );
		}
		
		// Null or blank input leaves the current flag unchanged. Only the exact, case-sensitive
		// "true" sets the flag; "TRUE" or "yes" clear it.
		if((is80Compatible != null ) && (!is80Compatible.trim ().equals ("")) )
		{
			if( is80Compatible.equals("true") )
			{
				this.isCompatibleWith80 = true;
			}
			else
			{
				this.isCompatibleWith80 = false;
			}


		}
		if( s_log.isDebugEnabled() )
		{
			 s_log.debug ( "SubscriberAttributes.setIsCompatibleWith80 OUT: " + isCompatibleWith80 );
		}
	}

	//This is a get method for  Streams80 compatibiliy
	public boolean isCompatibleWith80()
	{
		return isCompatibleWith80;
	}

	// Method setName(String name)
	// @param name name value for the Subscriber attributes
	// overridden so as to prepare the passed param for SQL
	public void setName(String name)
	{
		// Stored through prepForSQL and read through prepForDisplay, so getName need not return
		// exactly the string passed in.
		this.name = BeanUtils.prepForSQL(name);
	}

	// Method getName()
	// @return name name value for the Subscriber attributes
	// overridden so as to prepare the return val for display
	public String getName()
	{
		return BeanUtils.prepForDisplay(name);
	}

	// Method setSubscriberName(String name)
	// @param name name value for the Subscriber attributes
	//This is a set method for name. we will using this insted of overidden method
	// as the JSP's call this not the getName or setName method defined in the Attributes class.
	public void setSubscriberName(String name)
	{
		// Writes the same field as setName, so the two setters have the same effect.
		this.name = BeanUtils.prepForSQL(name);
	}

	// Method getSubscriberName()
	// @return name name value for the Subscriber attributes
	//This is a Get method for name. we will using this insted of overidden method
	// as the JSP's call this not the getName or setName method defined in the Attributes class.
	public String getSubscriberName()
	{
		return BeanUtils.prepForDisplay(name);
	}

	// Method isLocalDB()
	// @return property to determine if the Subscriber is local or not
	//This will determine if the subscriber is local or remote. A subscriber
	//is local only if he has not specified a dbLink.
	public boolean isLocalDB()
	{
		// Decided only by whether dbLink is non-blank; dbLocation is not consulted.
		String dbLink = getDbLink ();
		if( s_log.isDebugEnabled() )
		{
			 s_log.debug ( "SubscriberAttributes.isLocalDB In " + dbLink );
		}
		if ((dbLink != null) && (! dbLink.trim ().equals ("")))
		{
			return false;
		}
		else
		{
			return true;
		}
	}


	// Method isRemoteDB()
	// @return property to determine if the Subscriber is local or not
	//This will determine if the subscriber is local or remote. A subscriber
	//is remote only if he has specified a dbLink.
	public boolean isRemoteDB()
	{
		// Always the opposite of isLocalDB for the same dbLink.
		String dbLink = getDbLink ();
		if( s_log.isDebugEnabled() )
		{
			 s_log.debug ( "SubscriberAttributes.isRemoteDB In " + dbLink );
		}
		if ((dbLink != null) && (! dbLink.trim ().equals ("")))
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	// Method getDbLocation()
	// @return the DBLocation of the Subscriber
	public int getDbLocation()
	{
		if( s_log.isDebugEnabled() )
		{
			 s_log.debug ( "Inside getDbLocation" );
		}

	

		
		return this.dbLocation;
	}


	//This will set the DBLocation 
	public void setDbLocation(int dbLocation)
	{
		this.dbLocation = dbLocation;
	}

	public boolean equals (Object obj)
	{
		if( s_log.isDebugEnabled() )
		{
			 s_log.debug ( " SubscriberAttributes():equals(): START " );
		}

		// Compares name (in display form), address, dbLink, rule, transformation and dbLocation.
		// The queue fields, userName, localDBLink and both boolean flags play no part in the
		// comparison.
		if (obj instanceof SubscriberAttributes)
		{
			SubscriberAttributes otherAttr = (SubscriberAttributes) obj;
			if (getName () == null)
			{
				if (otherAttr.getName () != null)
				{
					return false;
				}
			}
			else
			{
				if (!getName ().equals (otherAttr.getName ()))
				{
					return false;
				}
			}

			if (getAddress () == null)
			{
				if (otherAttr.getAddress () != null)
				{
					return false;
				}
			}
			else
			{
				if (!getAddress ().equals (otherAttr.getAddress ()))
				{
					return false;
				}
			}

			if (getDbLink () == null)
			{
				if (otherAttr.getDbLink () != null)
				{
					return false;
				}
			}
			else
			{
				if (!getDbLink ().equals (otherAttr.getDbLink ()))
				{
					return false;
				}
			}

			if (getRule () == null)
			{
				if (otherAttr.getRule () != null)
				{
					return false;
				}
			}
			else
			{
				if (!getRule ().equals (otherAttr.getRule ()))
				{
					return false;
				}
			}



			if (getTransformation () == null)
			{
				if (otherAttr.getTransformation () != null)
				{
					return false;
				}
			}
			else
			{
				if (!getTransformation ().equals (otherAttr.getTransformation ()))
				{
					return false;
				}
			}

			if (getDbLocation() != otherAttr.getDbLocation() )
			{

				return false;
			}

		}

		if( s_log.isDebugEnabled() )
			s_log.debug ( " SubscriberAttributes: equals() returning true " );

		return true; // objects are equal or at least appear to be
	}


	public String getQName()
	{

			return qName;
	}

	public void setQName(String qName)
	{
		
			this.qName = qName;
	}

	public String getQTableName()
	{
		
			return qTableName;
		
	}

	public void setQTableName(String qTableName)
	{
		
			this.qTableName = qTableName;
		
	}

	public String getQSchema()
	{
		
			return qSchema;
	}

	public void setQSchema(String qSchema)
	{
			this.qSchema = qSchema;
	}

    public String getUserName()
    {
        return userName;
    }

    public void setUserName(String userName)
    {
        this.userName = userName;
    }

	public String getLocalDBLink()
	{
		return localDBLink;
	}

	public void setLocalDBLink(String localDBLink)
	{
		this.localDBLink = localDBLink;
	}


	public boolean isSecureQueueTable()
	{
		return this.isSecureQueueTable;
	}

	public void setIsSecureQueueTable(boolean isSecureQueueTable)
	{
		this.isSecureQueueTable =  isSecureQueueTable;
	}
}
