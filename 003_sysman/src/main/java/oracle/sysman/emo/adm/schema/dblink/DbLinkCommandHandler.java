/*
 * Builds DROP DATABASE LINK statements for one link or a batch through a single shared handler.
 * Each statement keeps the schema name only when it is PUBLIC, and doubles any quote inside the
 * link name.
 */
package oracle.sysman.emo.adm.schema.dblink;

import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;

public class DbLinkCommandHandler extends SchemaObjectCommandHandler
{
	private static DbLinkCommandHandler	s_dbLinkCommandHandler;

	private DbLinkCommandHandler()
	{
		super();
	}

	public static DbLinkCommandHandler getInstance()
	{
		if(s_dbLinkCommandHandler == null)
		{
			s_dbLinkCommandHandler = new DbLinkCommandHandler();				
		}
		return s_dbLinkCommandHandler;
	}
	
	protected String getDeleteSQL( AdminObjectContext context) throws DBObjectCommandException
	{
		String bindings[] = new String[2];

		bindings[0] = getSchemaName( context );
                // The PUBLIC check ignores case, but the name is kept as given; any other schema
                // becomes blank, so "SCOTT" and link X give DROP  DATABASE LINK "X".
                if ( !bindings[0].toUpperCase().equals("PUBLIC") )
                  bindings[0] = "";
		bindings[1] = doubleQuotes( getObjectName( context ) );

		String sql = doSubs("DROP %s DATABASE LINK \"%s\"", bindings);
		return sql;
	}

	protected String[] getDeleteSQLs( AdminObjectContext context) throws DBObjectCommandException
	{
	  // snames and onames are parallel lists, and the loop is sized by onames, so snames must have
	  // at least as many entries.
	  Vector snames = (Vector) context.getContextAttribute("snames");
	  Vector onames = (Vector) context.getContextAttribute("onames");

	  int size = onames.size();
	  String sqls[] = new String[size];

	  for(int i=0; i<size; i++) {
  		String bindings[] = new String[2];

      bindings[0] = (String)snames.elementAt(i);
      if ( !bindings[0].toUpperCase().equals("PUBLIC") )
        bindings[0] = "";

      bindings[1] = doubleQuotes( (String)onames.elementAt(i) );
      sqls[i] = doSubs("DROP %s DATABASE LINK \"%s\"", bindings);
	  }

		return sqls;
	}

	private static String doubleQuotes( String name )
	{
		if ( name == null )
			return null;
		StringBuffer buf = new StringBuffer( name.length() );
		for ( int i = 0; i < name.length(); i++ )
		{
			char c = name.charAt( i );
			// Doubling each quote turns a"b into a""b, which stays inside the quoted identifier.
			if ( c == '"' )
				buf.append( '"' );
			buf.append( c );
		}
		return buf.toString();
	}
}
