/*
 * Base command handler for schema-level database objects. It reads schema and object names from
 * the AdminObjectContext, rejects names that cannot sit inside double quotes, and builds DROP
 * statements for one or many objects. commandIssued defers to the parent handler first. Only when
 * that returns null does it dispatch ENABLE and DISABLE to onEnable and onDisable, which validate
 * parameters and run the statements from getEnableSQLs or getDisableSQLs. Those return null by
 * default, so both commands do nothing unless a subclass overrides them.
 */
package oracle.sysman.emo.adm.schema;

import java.sql.SQLException;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

public abstract class SchemaObjectCommandHandler extends DBObjectCommandHandler
{
  protected String getSchemaName(AdminObjectContext context) throws DBObjectCommandException
  {
    // get the schema name
    String schemaName = (String)context.getContextAttribute( "sname" );
    // A missing "sname" attribute raises the PARAMETER_NOT_AVAILABLE message from the bundle,
    // which is resolved lazily and cached in dbObjectCommandMsgClass.
    if( schemaName==null )
    {
      throw new DBObjectCommandException( ResourceBundle.getBundle( 
                                          (dbObjectCommandMsgClass == null
                                            ? (dbObjectCommandMsgClass = classForName("oracle.sysman.db.rsc.DBObjectCommandMsg"))
                                            : dbObjectCommandMsgClass).getName(),
                                          getLocale()).getString("PARAMETER_NOT_AVAILABLE") );
    }      
    return schemaName;
  }  
  
  /**
   * Quoted identifiers may not contain a double quote or a null character.
   */
  private String checkIdentifier(String name) throws DBObjectCommandException
  {
    // Names are wrapped in double quotes later, so an embedded quote would end the identifier
    // early; null is rejected with the same message.
    if( name==null || name.indexOf('"')>=0 || name.indexOf('\0')>=0 )
    {
      throw new DBObjectCommandException( ResourceBundle.getBundle( 
                                          (dbObjectCommandMsgClass == null
                                            ? (dbObjectCommandMsgClass = classForName("oracle.sysman.db.rsc.DBObjectCommandMsg"))
                                            : dbObjectCommandMsgClass).getName(),
                                          getLocale()).getString("PARAMETER_NOT_AVAILABLE") );
    }
    return name;
  }

  protected String getDeleteSQL(AdminObjectContext context) throws DBObjectCommandException
  {
    String[] bindings =
    {
      getObjectType(context),
      checkIdentifier(getSchemaName(context)),
      checkIdentifier(getObjectName(context))
    };

    // Example: type TABLE, schema SCOTT, name EMP gives DROP TABLE "SCOTT"."EMP".
    String sql = doSubs( "DROP %s \"%s\".\"%s\"", bindings );
    return sql;
  }
  
  protected String[] getDeleteSQLs(AdminObjectContext context) throws DBObjectCommandException
  {
    // get the schema name
    Vector snames = (Vector)context.getContextAttribute( "snames" );

    // get the object name
    Vector onames = (Vector)context.getContextAttribute( "onames" );

    // The count comes from onames, and snames is paired by index, so it must hold at least as many
    // entries.
    int size = onames.size();
    String sqls[] = new String[size];
    for( int i=0; i<size; i++ )
    {
      String[] bindings =
      {
        getObjectType( context ),
        checkIdentifier( (String)snames.elementAt( i ) ),
        checkIdentifier( (String)onames.elementAt( i ) )
      };

      sqls[i] = doSubs( "DROP %s \"%s\".\"%s\"", bindings );      
    }
    return sqls;
  }
  
  /**
   * This method is used while calling AdminObject command.
   * Get the schema name from AdminObjectContext and use that to
   * set the properties in the emo.
   * 
   * @param emo The admin object
   * @param context The context object
   * @throws DBObjectCommandException
   */
  protected void setOtherParameters (DBObject emo, AdminObjectContext context) throws DBObjectCommandException
  {
    // The object must be a SchemaObject, or the cast throws ClassCastException.
    SchemaObject schemaObject = (SchemaObject)emo;
    
    // get the schema name
    String schemaName = getSchemaName(context);
    schemaObject.setSchemaName(schemaName);
  }
  
  public Object commandIssued(String commandId, EMConnection conn, AdminObjectContext context ) 
      throws java.sql.SQLException, DBObjectCommandException, AdminObjectException
  {
    Object emo = super.commandIssued( commandId, conn, context );
    // A non-null parent result means the parent handled the command; this method returns null in
    // every case other than ENABLE or DISABLE.
    if( emo==null )
    {
      if( commandId.equals("ENABLE") )
        return onEnable( conn, context );
      else if( commandId.equals("DISABLE") )
        return onDisable( conn, context );
    }
    return null;
  }  

  public Object onDisable( EMConnection con, AdminObjectContext context ) 
    throws java.sql.SQLException, DBObjectCommandException
  {
    // do nothing if it is not overridden
    validateParameters( con, context);
    
    // Statements run in array order, and an SQLException from one stops the rest.
    String[] sqls = getDisableSQLs( context );
    if( sqls != null )
    {
      for( int i=0; i< sqls.length; i++ )
      {
        executeDDL( con, sqls[i] );
      }
    }
  
    return null;
  }

  public Object onEnable( EMConnection con, AdminObjectContext context ) 
    throws java.sql.SQLException, DBObjectCommandException
  {
    // do nothing if it is not overridden
    validateParameters( con, context);

    String[] sqls = getEnableSQLs( context );
    if( sqls != null )
    {
      for( int i=0; i< sqls.length; i++ )
      {
        executeDDL( con, sqls[i] );
      }
    }
  
    return null;
  }
  
  protected String[] getEnableSQLs( AdminObjectContext context ) throws DBObjectCommandException
  {
    // Null means no statements, which onEnable treats as nothing to run.
    return null;
  }

  protected String[] getDisableSQLs( AdminObjectContext context ) throws DBObjectCommandException
  {
    return null;
  }

  static Class dbObjectCommandMsgClass;

  /**
   * Turns ClassNotFoundException into the unchecked NoClassDefFoundError when the message bundle
   * class cannot be loaded.
   */
  static Class classForName(String className) 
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
