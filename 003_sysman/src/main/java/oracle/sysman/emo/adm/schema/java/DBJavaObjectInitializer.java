/*
 * Loads database data for a Java source or Java class object into JavaObjectAttributes. It reads
 * status and timestamps from dba_objects, error lines through a query that subclasses supply, and
 * the resolver spec from dbms_java.resolver, which it parses into JavaResolver entries. It also
 * reads the full user list. Each method prepares a statement, binds values, and copies rows into
 * attribute fields. It turns any SQLException, including the one raised for a null connection,
 * into AdminObjectException, and closes the statement and result set in finally. initializeErrors
 * depends on the status that initializeTypeStatusAndTime stores, so that call must come first.
 */
package oracle.sysman.emo.adm.schema.java;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Object initializer for DBObject Java
 *
 * Holds common data-fetching methods for Java schema objects.
 */
public abstract class DBJavaObjectInitializer extends EMObjectInitializer
{

	/**
	 * Initialize the DBObject Java Status Dates
	 *
	 *
	 * @param  attribute Attributes attributes to be initialized
	 * @param con DBConnection connection
	 *
	 * @exception AdminObjectException
	 */

	protected void initializeTypeStatusAndTime (Attributes attribute, EMConnection con)
		throws AdminObjectException
	{
		JavaObjectAttributes javaobjectAtt = (JavaObjectAttributes) attribute;
		PreparedStatement stmt = null;
		ResultSet result = null;

		try
		{
			int i = 1;

			// A missing connection is raised as SQLException so that it reaches the caller through
			// the same AdminObjectException path as a query failure.
			if (con == null)
				throw new SQLException ();

			// The outer join to javasnm lets a row match when its mapped long name equals the
			// bound name; when no mapping row exists, the object's own name is compared instead.
			// NLS_INITCAP gives a mixed-case status such as "Invalid".
			stmt = con.prepareStatement ("SELECT NLS_INITCAP(s.status), NLS_INITCAP(s.created), NLS_INITCAP(s.last_ddl_time) FROM sys.dba_objects s, javasnm l WHERE s.owner = ? AND s.object_name = l.short(+) and NVL(l.longname, s.object_name) = ? AND s.object_type = ?");
			stmt.setString(i++,javaobjectAtt.m_schemaName);
			stmt.setString(i++,javaobjectAtt.name);
			String type = javaobjectAtt.isJavaSource()? "JAVA SOURCE": "JAVA CLASS" ;
			stmt.setString(i++,type);
			result = stmt.executeQuery ();
			// When no row matches, status and both timestamps keep whatever values they already
			// had.
			if ( result.next())
			{
				javaobjectAtt.status        = result.getString (1);
				javaobjectAtt.created_ts    = result.getString (2);
				javaobjectAtt.last_ddl_ts       = result.getString (3);
			}
		}
		catch (SQLException e)
		{
			throw new AdminObjectException ("Failed initialize object: " + e.getMessage ());
		}
		finally
		{
			JDBCUtil.close(stmt, result);
		}
	}

	/**
	 * Obtain SQL statement for retreiving list of errors associated with Java source
	 * @return string
	 */
	public String getErrorSql()
	{
		// initializeErrors binds schema first and name second into the query returned here, and
		// reads column 1 of each row as one error line.
		return null;
	}

	/**
	 * Initialize the list of errors that are probably associated with this Java source
	 *
	 * @param  attribute Attributes attributes to be initialized
	 * @param  con DBConnection connection
	 *
	 * @exception AdminObjectException
	 */
	public void initializeErrors (Attributes attribute, EMConnection con)
		throws AdminObjectException
	{
		JavaObjectAttributes javaobjectAtt = (JavaObjectAttributes) attribute;

		PreparedStatement stmt = null;
		ResultSet result = null;

		try
		{
			// The list is cleared first so repeated calls don't pile up entries. If the status is
			// not invalid, the list stays empty and no query runs.
			javaobjectAtt.errors.removeAllElements();

			// do this procedure only when status ( done during initializeTypeStatusAndTime() ) is invalid
			if (javaobjectAtt.status.equalsIgnoreCase ("Invalid"))
			{
				int i = 1;
				if (con == null)
					throw new SQLException ();

				String sql  = getErrorSql();

				stmt = con.prepareStatement (sql);
				stmt.setString(i++, javaobjectAtt.m_schemaName);
				stmt.setString(i++, javaobjectAtt.name);
				result = stmt.executeQuery();

				while (result.next())
				{
					String error = new String(result.getString (1));
					javaobjectAtt.errors.addElement(error);
				}
			}
		}

		catch (SQLException e)
		{
			throw new AdminObjectException ("Failed initialize object: " + e.getMessage ());
		}

		finally
		{
			JDBCUtil.close(stmt, result);
		}

	}// initializeErrors()


	/**
	 *  Initializes the resolver information from DBMS_JAVA
	 *
	 *
	 * @param  attribute Attributes attributes that need to be initialized
	 * @param con DBConnection connection to use
	 *
	 * @exception AdminObjectException
	 */
	protected void initializeResolvers (Attributes attribute, EMConnection con)
		throws AdminObjectException
	{
		JavaObjectAttributes javaobjectAtt = (JavaObjectAttributes) attribute;
		PreparedStatement stmt = null;
		ResultSet result = null;
		String resolverStr = null;

		try
		{
			int i = 1;

			if (con == null)
				throw new SQLException ();

			// The bind order here is name, schema, type, which differs from the dba_objects query
			// above.
			stmt = con.prepareStatement ("select dbms_java.resolver(?, ?, ?) from dual");
			stmt.setString(i++, javaobjectAtt.name);
			stmt.setString(i++, javaobjectAtt.m_schemaName);
			String type = javaobjectAtt.isJavaSource()? "JAVA SOURCE": "JAVA CLASS" ;
			stmt.setString(i++,type);

			result = stmt.executeQuery ();

			resolverStr = "";
			if ( result.next())
				resolverStr = result.getString (1);

			// A missing or empty resolver string leaves the existing resolver list untouched.
			if (! (resolverStr == null || resolverStr.equals("")) )
				parseResolvers(javaobjectAtt, resolverStr);

		}
		catch (SQLException e)
		{
			throw new AdminObjectException ("Failed initialize object: " + e.getMessage ());
		}
		finally
		{
			JDBCUtil.close(stmt, result);
		}
	}

	/**
	 * Parses the resolver string returned by DBMS_JAVA into resolver entries.
	 *
	 * @param attribute JavaObjectAttributes to fill
	 * @param resolverStr string to be parsed
	 */
	private void parseResolvers (Attributes attribute, String resolverStr)
	{
		JavaObjectAttributes javaobjectAtt = (JavaObjectAttributes) attribute;
		// Text between the first '(' and the last ')' is kept. Example: "((a S1) (* PUBLIC))"
		// becomes "(a S1) (* PUBLIC)". The loop then yields entry 0 with match "a" and schema
		// "S1", then entry 1 with "*" and "PUBLIC", and it stops when no '(' remains.
		String resolvers = resolverStr.substring(resolverStr.indexOf('(')+1, resolverStr.lastIndexOf(')'));
		javaobjectAtt.resolvers.removeAllResolvers();

		JavaResolver  resolver =  null;
		String      oneResolver = null;
        short       ordinal     = 0; // ordinal for this resolver

		while (resolvers.indexOf('(') >= 0)
        {
            oneResolver = resolvers.substring(resolvers.indexOf('(')+1, resolvers.indexOf(')'));
            oneResolver.trim();
            resolver = JavaResolverList.createAResolver (ordinal);
			// the match name is the first token and the schema the last token of an element,
			// e.g. we could get (('oracle/sysman/emo/util/meta' 'PUBLIC') ((* PUBLIC)) ...
            resolver.matchname = oneResolver.substring(0, oneResolver.indexOf(' '));
			resolver.schemaname = oneResolver.substring(oneResolver.lastIndexOf(' ')+1);
            resolver.isNew = false;
            javaobjectAtt.resolvers.addResolver(resolver);
            // Everything up to and including this entry's ')' is dropped, so the next pass starts
            // at the following entry.
            resolvers = resolvers.substring(resolvers.indexOf(')')+1);
            ordinal++;
        }
        // After the loop, resolverOrdinal equals the number of entries parsed; in the example
        // above it is 2.
        javaobjectAtt.resolvers.resolverOrdinal = ordinal;
	}


	/**
	 *  Initializes the schema list
	 *
 	 * @param  attribute Attributes attributes that need to be initialized
 	 * @param  con DBConnection connection to use
	 *
	 * @exception AdminObjectException
	 */

	protected void initializeSchemaList (Attributes attribute, EMConnection con)
		throws AdminObjectException
	{
		JavaObjectAttributes javaobjectAtt = (JavaObjectAttributes) attribute;
		PreparedStatement stmt = null;
		ResultSet result = null;

		try
		{
			int i = 1;

			if (con == null)
				throw new SQLException ();

			stmt = con.prepareStatement ("SELECT username FROM sys.dba_users ORDER BY username");
			result = stmt.executeQuery ();

			// The flag is set once the query has run, before any row is copied. Names are appended
			// to schemaList without clearing it first.
			javaobjectAtt.schemaListInitialized = true;

			while (result.next())
			{
				String schema = new String(result.getString (1));
				javaobjectAtt.schemaList.addElement(schema);
			}
		}
		catch (SQLException e)
		{
			throw new AdminObjectException ("Failed initialize object: " + e.getMessage ());
		}
		finally
		{
			JDBCUtil.close(stmt, result);
		}

	}// initializeSchemaList()

}// class DBJavaObjectInitializer
