package oracle.sysman.emo.dist.streams.subscriber;

import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.emo.adm.EMObjectSQLGenerator;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Database object for a queue subscriber. Its current and original attributes are always
 * SubscriberAttributes, and the setters and validate cast to that type without checking.
 */
public class Subscriber extends DBObject
{
	//-------------------------------------------------------------------------------------------------
	// a Class property

	// create a handler for the logger amd its category - "eml.streams"
	private static final Category s_log = Category.getInstance ("eml.streams");

	// private memebers to hold the Initilaizer SQLGenerator Components of the Subscribers Object 
	private SubscriberInitializer subscriberInitializer = null;
	private SubscriberSQLGenerator sqlGenerator = null;

	// Constructor Subscriber()
	// sets current and original attributes for the subscriber object
	public Subscriber ()
	{
		// set the current Attributes for this subscriber Object
		setCurrentAttributes (new SubscriberAttributes ());

		// set the original Attributes for this subscriber Object
		setOriginalAttributes (new SubscriberAttributes ());
	}

	// Method getInitializer() 
	// @return subscriberInitializer EMObjectInitializer subscriber initializer object associated with this 
	// subscriber object. If not present initilialized to new Subscriber Initializer object
	public EMObjectInitializer getInitializer ()
	{
		// Created once, on the first call, with the locale current at that time. A later locale
		// change does not reach an initializer that already exists.
		if (subscriberInitializer == null)
		{
			subscriberInitializer = new SubscriberInitializer (getLocale ());
		}
		return subscriberInitializer;
	}

	// Method initializeAll()
	// calls the initialisze method of DBObject 
	public void initializeAll () throws AdminObjectException
	{
		initialize ();
	}

	// Method getSQLGenerator() 
	// @return sqlGenerator EMObject SqlGenerator object associated with this 
	// subscriber object. If not present initilialized to new Subscriber SQLGenerator object
	public EMObjectSQLGenerator getSQLGenerator ()
	{
		// Created lazily on the first call and then reused for the life of this object.
		if (sqlGenerator == null)
		{
			sqlGenerator = new SubscriberSQLGenerator ();
		}
		return sqlGenerator;
	}

	// Method setQName (String qName)
	// sets the qName property for the Subscriber attributes
	public void setQName (String qName)
	{
		((SubscriberAttributes) getCurrentAttributes ()).setQName (qName);
	}

	// Method setQTableName (String qTableName)
	// sets the qTableName property for the Subscriber attributes
	public void setQTableName (String qTableName)
	{
		((SubscriberAttributes) getCurrentAttributes ()).setQTableName (qTableName);
	}

	// Method setQSchema (String qSchema)
	// sets the qSchema property for the Subscriber attributes
	public void setQSchema (String qSchema)
	{
		((SubscriberAttributes) getCurrentAttributes ()).setQSchema (qSchema);
	}

	// Method setAddress (String address)
	// sets the address property for the Subscriber attributes
	public void setAddress (String address)
	{
		((SubscriberAttributes) getCurrentAttributes ()).setAddress (address);
	}

	// Method setDbLink (String dbLink)
	// sets the dbLink property for the Subscriber attributes
	public void setDbLink (String dbLink)
	{
		((SubscriberAttributes) getCurrentAttributes ()).setDbLink (dbLink);
	}

	// Method setRule (String rule)
	// sets the rule property for the Subscriber attributes
	public void setRule (String rule)
	{
		((SubscriberAttributes) getCurrentAttributes ()).setRule (rule);
	}

	// Method setTransformation (String transformation)
	// sets the transformation property for the Subscriber attributes
	public void setTransformation (String transformation)
	{
		((SubscriberAttributes) getCurrentAttributes ()).setTransformation (transformation);
	}

	// Method setIsCompatibleWith80 (String isCompatibleWith80)
	// sets the is80Compatible property for the Subscriber attributes
	public void setIsCompatibleWith80 (String isCompatibleWith80)
	{
		((SubscriberAttributes) getCurrentAttributes ()).setIsCompatibleWith80 (isCompatibleWith80);
	}


	// Method setIsSecureQueueTable(boolean isSecureQueueTable)
	// sets the isSecureQueueTable property for the Subscriber attributes
	public void setIsSecureQueueTable (boolean isSecureQueueTable)
	{
		((SubscriberAttributes) getCurrentAttributes ()).setIsSecureQueueTable (isSecureQueueTable);
	}



	// Method validate(Hashtable errors)
	// validates this instance by calling DBObject validate then populating the errors
	// @param errors Hashtable is the hashtable where the errors are populated
	public void validate (Hashtable errors)
	{
		// Each check below puts a message under a field key ("subscriberName", "address",
		// "userName"). Hashtable.put keeps only the last message stored under a key.
		if ( s_log.isDebugEnabled() )
		{
			s_log.debug ("Subscriber:validate:IN. Errors => " + errors);
		}

		// run super.validate
		super.validate (errors);

		// get the resources from the message bundle
		ResourceBundle rb = ResourceBundle.getBundle (( subscriberMsgClass == null ? subscriberMsgClass = loadClass ( "oracle.sysman.db.rsc.streams.SubscriberMsg" ) : subscriberMsgClass ).getName(), getLocale());

		// get the values of the current attributes that need validation
		SubscriberAttributes currAttributes = (SubscriberAttributes) getCurrentAttributes ();
		//Get the Location of the Database screen population
		int selectedDBLocation = currAttributes.getDbLocation ();

		//Get the subscriber name from the attributes
		String subsName = currAttributes.getSubscriberName ();
		//Get the subscriber Address
		String address = currAttributes.getAddress ();
		//create a stringtokenizer with the address and count the tokens
		StringTokenizer tokenizer = new StringTokenizer (address == null ? "" : address, ".");

		//boolean value to indicate whether the Address is empty
		boolean noAddress = false;
		//boolean value to indicate whether the subscriber name is empty
		boolean noName = false;



		if ((address == null) || (address.trim ().length ()) == 0)
		{
			noAddress = true;
		}

		if ((subsName == null) || (subsName.trim ().length ()) == 0)
		{
			noName = true;
		}

		//At least one of Subscriber Name and Address is required.
		if ((noName && noAddress) )
		{
			//If both subscriber Address and subscriber name are null, the add this to errors objet. Key is labelOf Subscriber Name
			errors.put ("subscriberName", rb.getString ("ERR_NAME_AND_ADDRESS"));
		}

		//Address Format Check
		//If the address is not null and not empty and does not have exactly 2 tokens obtained by splitting using
		//"." then this throws an error. A Correct Address format is
		//database.subscriberName@dblink -> Incorrect Address format subscriberName@dblink.database
		if ((address != null) && (!address.trim ().equals ("")) && (tokenizer.countTokens () != 2) )
		{
			// The address must split on "." into exactly two tokens. "db.subs" passes; "subs" (1
			// token) and "a.b.c" (3 tokens) fail. StringTokenizer skips empty tokens, so
			// ".db.subs." also counts as 2.
			errors.put ("address", rb.getString ("ERR_ADDRESS_FORMAT"));

		}


		// A database link makes an address mandatory. Location 1 looks at dbLink; any other
		// location value looks at localDBLink. The format error fires only on a non-blank address
		// and this error only on a blank one, so the two never compete for the "address" key.
		boolean addressError = false;

		//Check for DB Link.
		//If a DbLink is given for the selected location, an Address is required as well
		if ( selectedDBLocation == 1) 
		{
			String dbLink = currAttributes.getDbLink ();
			if ((dbLink != null) && (! dbLink.trim ().equals ("")))
			{
				addressError = true;
			}
		}
		else
		{
			String localDBLink = currAttributes.getLocalDBLink ();
			if ((localDBLink != null) && (! localDBLink.trim ().equals ("")))
			{
				addressError = true;
			}


		}


		//User has entered a DbLink but has not specified a Address. Hence throw an Error for Address 
		if (addressError && ((address == null) || ((address.trim ().length ()) == 0)))
		{

			errors.put ("address", rb.getString ("ERR_ADDRESS_NAME"));
		}


		//Check For username
		boolean isSecureQTable = currAttributes.isSecureQueueTable();
		String secureUser = null;
		// The user-name checks apply only to a secure queue table at location 0. A blank name is
		// an error. Otherwise the name must differ, ignoring case, from the connection's login
		// user, so "SCOTT" is rejected when logged in as "scott". With no connection the second
		// check is skipped.
		if ( isSecureQTable && selectedDBLocation == 0 )
		{
			secureUser = currAttributes.getUserName();
			if( (secureUser == null) || (secureUser.trim().length() == 0 ) )
			{
				errors.put ("userName", rb.getString ("ERR_SECURE_USER_NAME"));
			}
			else
			{

					if( ( secureUser != null ) && ((! secureUser.trim ().equals ("")))  ) 
					{
						 
						
						EMConnection conn = getEMConnection();
						if( conn != null )
						{
								
								String loginUser = conn.getUsername();
								if( s_log.isDebugEnabled() )
								{
									s_log.debug ( "$$$$$$ Checking for login User. LoginUser => " + loginUser+ " secureUser: " + secureUser);							
								}
								if( secureUser.equalsIgnoreCase( loginUser ) )
								{
									errors.put ("userName", rb.getString ("ERR_SECURE_USER_PRIVILEGE"));
								}

						}
						
					}
				

			}
		}


		if ( s_log.isDebugEnabled() )
		{
			s_log.debug ("Subscriber:validate:OUT. Errors => " + errors);
		}
	}

	/**
	 * Looked up once and cached. Only the class name is used, as the base name of the resource
	 * bundle.
	 */
	static Class subscriberMsgClass;

	/**
	 * A missing class surfaces as NoClassDefFoundError, which is an Error, so a caller's catch of
	 * Exception will not stop it.
	 */
	static Class loadClass (String className)
	{
		try
		{
			return Class.forName (className);
		}
		catch (ClassNotFoundException e)
		{
		   throw new NoClassDefFoundError (e.getMessage ());
		}
	}
}
