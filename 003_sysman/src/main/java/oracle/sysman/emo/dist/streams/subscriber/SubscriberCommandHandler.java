/*
 * Builds the PL/SQL blocks that remove a queue subscriber, and add or remove one on non-persistent
 * queues, through DBMS_AQADM, then runs the delete. Each builder fills the '%s' slots of a fixed
 * template in order from a bindings array through doSubs. onDelete validates the parameters, gets
 * the block from getDeleteSQL and executes it on the given connection. getDeleteSQL reads the
 * names from the AdminObjectContext and hands off to the secure-subscriber builder when a
 * SECURE_USER attribute is present. All callers share the one instance returned by getInstance.
 */
package oracle.sysman.emo.dist.streams.subscriber;

import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

public class SubscriberCommandHandler extends DBObjectCommandHandler
{
	// a Class Property
	private static final Category s_log = Category.getInstance ("emo.streams");

	// a private field to reference itself only once
	private static SubscriberCommandHandler thisInstance = null;

	// a private Constructor to inforce singleton behaviour
	private SubscriberCommandHandler ()
	{
	}

	// a public instace field referencer only once and returns that referenced copy
	public static synchronized SubscriberCommandHandler getInstance ()
	{
		// The instance is created on first use, and the synchronized method keeps two threads from
		// each creating one.
		if (thisInstance == null)
		{
			thisInstance = new SubscriberCommandHandler ();
		}
		return thisInstance;
	}

	// Method getDeleteSQL(AdminObjectContext context)
	// Should be called to get the drop SubscriberSQL
	// The Query executed to drop the Subscribers Objects
	protected String getDeleteSQL (AdminObjectContext context) throws DBObjectCommandException
	{
		String secureUser = (String) context.getContextAttribute("SECURE_USER");

		if( s_log.isDebugEnabled() )
		{
			s_log.debug ( "$$$$ getDeleteSQL: secureUser 1: " + secureUser );
		}

		// Only a null SECURE_USER takes the plain path; any non-null value, even an empty one,
		// produces the longer block that also drops the agent and revokes privileges.
		if( secureUser != null)
		{
			String deleteSecSubsSQL = getDeleteSQLForSecureSubscribers( context, secureUser );
			return deleteSecSubsSQL;
		}


		String[] bindings = null;
		// The three slots are filled from bindings[0..2] in order: agent name, agent address,
		// quoted queue name.
		String deleteSQL = "declare subscriber sys.aq$_agent; begin "
							+ "subscriber := sys.aq$_agent('%s', '%s', 0); "
							+ "dbms_aqadm.remove_subscriber(queue_name => '%s', subscriber=> subscriber); "
							+ "end; ";

		bindings = new String[3];

		// This should return the attribute and not the enclosed  SubscriberAttributes.getName
		String subscrName = (String) context.getContextAttribute("oname");

		String address = (String) context.getContextAttribute("ADDRESS");
		String dbLink = (String) context.getContextAttribute("DBLINK");

		String qName = (String) context.getContextAttribute("QNAME");
		String qSchema = (String) context.getContextAttribute("QSCHEMA");

		// Both QSCHEMA and QNAME are required; if either is missing, no SQL is built and the
		// localized PARAMETER_NOT_AVAILABLE message is thrown, with the bundle's class looked up
		// once and cached in dbObjectCommandMsgClass.
		if ((qSchema == null) || (qName == null) )
		{

			throw new DBObjectCommandException(ResourceBundle.getBundle((dbObjectCommandMsgClass== null ? dbObjectCommandMsgClass = loadClass ( "oracle.sysman.db.rsc.DBObjectCommandMsg" ) : dbObjectCommandMsgClass).getName(), getLocale()).getString("PARAMETER_NOT_AVAILABLE"));

		}
		else
		{

			// A missing subscriber name becomes an empty string, so the agent literal in the block
			// is ''.
			bindings[0] = (subscrName == null ? "" : BeanUtils.prepForSQL(subscrName));
			if ((address != null) && !address.trim ().equals (""))
			{
				if ((dbLink != null) && !dbLink.trim ().equals (""))
				{
					// The link is appended only when the address is non-blank; for example,
					// address "hr.q1" with link "remote" gives "hr.q1@remote", and with no address
					// the link is ignored and the address slot is empty.
					address = address + "@" + dbLink;
				}
				// After prepForSQL, each single quote is doubled so the value stays inside its
				// quoted literal in the block.
				bindings[1] = BeanUtils.prepForSQL(address).replace("'", "''");
			}
			else
			{
				bindings[1] = "";
			}

			// For example, schema HR and queue ORDERS give the tokens HR and ORDERS, each passed
			// through addQuotes and joined by a dot; only the first two dot-separated tokens are
			// used.
			String queue_name = qSchema + "." + qName;

			StringBuffer tempSView = new StringBuffer();
			StringTokenizer strTokenizer= new StringTokenizer(queue_name,".");
			if(strTokenizer.hasMoreElements())
			{
			tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
			tempSView.append(".");
			}
			if(strTokenizer.hasMoreElements())
			{
			tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
			}

			bindings[2] = BeanUtils.prepForSQL(tempSView.toString());

			// doSubs places the bindings into the '%s' slots left to right, so array order must
			// match template order.
			deleteSQL = doSubs (deleteSQL, bindings);

			if ( s_log.isDebugEnabled() )
			{
				s_log.debug ( "SubscriberCommandHandler.getDeleteSQLs:OUT. The SQL is "+ deleteSQL);
			}
			return deleteSQL;
		}
	}

	// Method onDelete(EMConnection con, AdminObjectContext context)
	// Should be called for the drop the Subscribers
	public Object onDelete (EMConnection con, AdminObjectContext context) throws SQLException, DBObjectCommandException
	{
		// validate the parameters
		validateParameters (con, context);
		String stmt = null;
		// get the SubscriberCommand and deleteSQL
		stmt = getDeleteSQL (context);
		// execute the SubscriberCommand and deleteSQL
		executeDDL (con, stmt);
		// The result is always null; failures reach the caller as SQLException or
		// DBObjectCommandException from validation, SQL building or executeDDL.
		return null;
	}



		// Method getCreateSubsForNPSQL(String schema, String qName, String subsName)
	// Should be called to get the createSubsSQL for non Persistent Queues
	// The Query executed to Create the Subscribers Objects
	public String getCreateSubsForNPSQL(String schema, String qName, String subsName)
	{

		if ( s_log.isDebugEnabled() )
		{
			s_log.debug ( "QueueCommandHandler.getCreateSubsForNPSQL:IN");
		}


		String[] bindings = null;
		String createSQL = "declare subscriber sys.aq$_agent; begin "
							+ "subscriber := sys.aq$_agent('%s', '%s', 0); "
							+ "dbms_aqadm.add_subscriber(queue_name => '%s', subscriber=> subscriber, rule=> '%s' , transformation=> '%s'); "
							+ "end; ";

		bindings = new String[5];

	
			// Unlike getDeleteSQL, a null name is left as null here rather than turned into an
			// empty string.
			bindings[0] = (subsName == null ? null : BeanUtils.prepForSQL(subsName));

			// The address slot is always empty, so the agent is given no address.
			bindings[1] = "";

			String queue_name = schema + "." + qName;

			StringBuffer tempSView = new StringBuffer();
			StringTokenizer strTokenizer= new StringTokenizer(queue_name,".");
			if(strTokenizer.hasMoreElements())
			{
			tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
			tempSView.append(".");
			}
			if(strTokenizer.hasMoreElements())
			{
			tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
			}

			// The schema and queue are quoted in the same way as in getDeleteSQL.
			bindings[2] = BeanUtils.prepForSQL(tempSView.toString());
			// Rule and transformation are both passed as empty literals.
			bindings[3] = "";
			bindings[4] = "";

			createSQL = doSubs (createSQL, bindings);

			if ( s_log.isDebugEnabled() )
			{
				s_log.debug ( "QueueCommandHandler.getCreateSubsForNPSQL:OUT. The SQL is "+ createSQL);
			}
			return createSQL;

		
	}

		// Method getDeleteSubsForNPSQL(String schema, String qName, String subsName)
	// Should be called to get the deleteSubsSQL for non Persistent Queues
	// The Query executed to Del. the Subscribers Objects
	public String getDeleteSubsForNPSQL(String schema, String qName, String subsName)
	{

		if ( s_log.isDebugEnabled() )
		{
			s_log.debug ( "QueueCommandHandler.getDeleteSubsForNPSQL:IN");
		}


		String[] bindings = null;
		String deleteSQL = "declare subscriber sys.aq$_agent; begin "
							+ "subscriber := sys.aq$_agent('%s', '%s', 0); "
							+ "dbms_aqadm.remove_subscriber(queue_name => '%s', subscriber=> subscriber); "
							+ "end; ";

		bindings = new String[3];

		// Mirrors getCreateSubsForNPSQL: the same agent with no address and the same quoted queue
		// name, so the two calls pair up for one subscriber.
		bindings[0] = (subsName == null ? null : BeanUtils.prepForSQL(subsName));

		bindings[1] = "";

		String queue_name = schema + "." + qName;

		StringBuffer tempSView = new StringBuffer();
		StringTokenizer strTokenizer= new StringTokenizer(queue_name,".");
		if(strTokenizer.hasMoreElements())
		{
			tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
			tempSView.append(".");
		}
		if(strTokenizer.hasMoreElements())
		{
			tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
		}

		bindings[2] = BeanUtils.prepForSQL(tempSView.toString());

		deleteSQL = doSubs (deleteSQL, bindings);

		if ( s_log.isDebugEnabled() )
		{
			s_log.debug ( "QueueCommandHandler.getDeleteSubsForNPSQL:OUT. The SQL is "+ deleteSQL);
		}
		return deleteSQL;

		
	}


	// Builds the SQL that disables db access, drops the agent, removes the subscriber
	// and revokes the queue privileges of the secure user
	private String getDeleteSQLForSecureSubscribers ( AdminObjectContext context,String secureUser ) throws DBObjectCommandException
	{
		
		String[] bindings = null;
		// Eight slots in template order: agent to disable, database user, agent to drop,
		// subscriber name, address, queue to remove from, queue to revoke on, grantee.
		bindings = new String[8];
		
		// The block disables database access for the agent, drops it, removes the subscriber and
		// revokes ALL on the queue, in that order.
		String deleteSQL = "declare subscriber sys.aq$_agent; begin " + 
							" DBMS_AQADM.DISABLE_DB_ACCESS(agent_name => '%s', db_username => '%s'); " +
							" DBMS_AQADM.DROP_AQ_AGENT(agent_name => '%s');"+
							" subscriber := sys.aq$_agent('%s', '%s', 0); "+
							"dbms_aqadm.remove_subscriber(queue_name => '%s', subscriber=> subscriber); "+
                            "DBMS_AQADM.REVOKE_QUEUE_PRIVILEGE(privilege   => 'ALL', queue_name => '%s', grantee => '%s'); "+
							"end; ";

		String subscrName = (String) context.getContextAttribute("oname");

		String address    = (String) context.getContextAttribute("ADDRESS");
		String dbLink     = (String) context.getContextAttribute("DBLINK");

		String qName      = (String) context.getContextAttribute("QNAME");
		String qSchema    = (String) context.getContextAttribute("QSCHEMA");
		

		if ((qSchema == null) || (qName == null) )
		{

			throw new DBObjectCommandException(ResourceBundle.getBundle((dbObjectCommandMsgClass== null ? dbObjectCommandMsgClass = loadClass ( "oracle.sysman.db.rsc.DBObjectCommandMsg" ) : dbObjectCommandMsgClass).getName(), getLocale()).getString("PARAMETER_NOT_AVAILABLE"));

		}
		else
		{
			//Bind the secureUser by adding quotes around it.
			secureUser = BeanUtils.addQuotes ( BeanUtils.prepForSQL( secureUser ) );

			// The subscriber name also serves as the agent name, so it fills the first, third and
			// fourth slots.
			bindings[0] = (subscrName == null ? "" : BeanUtils.prepForSQL(subscrName));

			// The user has already been passed through prepForSQL and addQuotes, and the same
			// value is used as grantee in the last slot.
			bindings[1] = secureUser;
			bindings[2] = bindings[0];
			bindings[3] = bindings[0];
			
			
			if ((address != null) && !address.trim ().equals (""))
			{
				if ((dbLink != null) && !dbLink.trim ().equals (""))
				{
					address = address + "@" + dbLink;
				}
				// Built as in getDeleteSQL: the link is appended only to a non-blank address, then
				// quotes are doubled.
				bindings[4] = BeanUtils.prepForSQL(address).replace("'", "''");
			}
			else
			{
				bindings[4] = "";
			}

			String queue_name = qSchema + "." + qName;

			StringBuffer tempSView = new StringBuffer();
			StringTokenizer strTokenizer= new StringTokenizer(queue_name,".");
			if(strTokenizer.hasMoreElements())
			{
			tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
			tempSView.append(".");
			}
			if(strTokenizer.hasMoreElements())
			{
			tempSView.append(BeanUtils.addQuotes(strTokenizer.nextToken()));
			}

			bindings[5] = BeanUtils.prepForSQL(tempSView.toString());
            // The same quoted queue name is used for both the remove and the revoke.
            bindings[6] = bindings[5];
            bindings[7] = secureUser;

			deleteSQL = doSubs (deleteSQL, bindings);

			if ( s_log.isDebugEnabled() )
			{
				s_log.debug ( "SubscriberCommandHandler.getDeleteSQLForSecureSubscribers:OUT. The SQL is "+ deleteSQL);
			}
			return deleteSQL;
		}

	}


	/**
	 * Holds the message-bundle class once it has been loaded on the first missing-parameter error.
	 */
	static Class dbObjectCommandMsgClass;

	static Class loadClass (String className)
	{
		try
		{
			return Class.forName (className);
		}
		catch (ClassNotFoundException e)
		{
		   // Turns the checked lookup failure into an unchecked error, so callers need no handler.
		   throw new NoClassDefFoundError (e.getMessage ());
		}
	}
}
