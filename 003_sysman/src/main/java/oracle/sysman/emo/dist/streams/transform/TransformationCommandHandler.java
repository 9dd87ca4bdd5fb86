package oracle.sysman.emo.dist.streams.transform;

import java.sql.SQLException;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * TransformationCommandHandler is a CommandHandler that does Transformation
 * specific operations.
 * <br/><br/>
 *
 */
public class TransformationCommandHandler extends
		SchemaObjectCommandHandler
{
    /////////////////////////////
    // Private Static Variables//
    /////////////////////////////
    private static final Category s_log = Category.getInstance("emo.streams");

	/**
	 * Single shared instance, created lazily inside the synchronized getInstance, so every caller
	 * gets the same handler.
	 */
	private static TransformationCommandHandler thisInstance = null;
  // cached class of the message resource bundle
  static Class dbObjectCommandMsgClass;

	/**
	 * Return the singleton instance for this class
	 *
	 * @returns  TransformationCommandHandler The singleton instance
	 */
  public static synchronized TransformationCommandHandler getInstance()
  {
		if (thisInstance == null)
		{
			thisInstance = new TransformationCommandHandler();
		}
		return thisInstance;
	}

	/**
	 * Does nothing (to prevent instantiation of this class)
	 */
	private TransformationCommandHandler()
	{
    }

	/**
	 * Get the SQL statement to delete a transformation
	 *
	 * @params context The TransformationAttributes instance for this Command Handler
   * @returns SQL String to perform this operation
	 * @override
	 */
  protected String getDeleteSQL(AdminObjectContext context)
			throws DBObjectCommandException
	{
      if(s_log.isDebugEnabled())
      {
          s_log.debug("TransformationCommandHandler.getDeleteSQL:IN. ");
      }

	    String name = (String) context.getContextAttribute("oname");
	    String sname = (String) context.getContextAttribute("sname");

      // Check if the parameters are set
	    if (sname == null || name == null)
	    {
	      // Both the schema and the object name are required. The message bundle class is looked
	      // up once and then reused from dbObjectCommandMsgClass.
	      throw new DBObjectCommandException(ResourceBundle.getBundle((dbObjectCommandMsgClass == null ? (dbObjectCommandMsgClass = classForName("oracle.sysman.db.rsc.DBObjectCommandMsg")) : dbObjectCommandMsgClass).getName(), getLocale()).getString("PARAMETER_NOT_AVAILABLE"));
	    }

      // The two %s slots are filled in order from values, so the schema must stay first and the
      // name second.
      String stmtFormat = "begin DBMS_TRANSFORM.DROP_TRANSFORMATION (schema => '%s', name => '%s'); end;";

      String stmt = null;
      // Each value is escaped before substitution because it lands inside a quoted PL/SQL literal.
      // For example, a name O'X becomes O''X.
      String values[] = {escapeLiteral(sname), escapeLiteral(name)};
      stmt = doSubs(stmtFormat, values);

      if(s_log.isDebugEnabled())
      {
          s_log.debug("TransformationCommandHandler.getDeleteSQL:OUT. The SQL is " + stmt);
      }
      return stmt;
    }

  /**
    *  Delete a Transformation object in the datatbase
    *
	  *  @param  conn  The EMConnection to the database
	  *  @param context The TransformationAttributes instance for this Command Handler
    *  @returns null
   	*
	  *  @throws  SQLException
    *  @throws  DBObjectCommandException
    */
    public Object onDelete(EMConnection conn, AdminObjectContext context)
    throws SQLException, DBObjectCommandException
    {
      // Check if the parameters are available
      validateParameters(conn, context);

      // Get the sql to drop the transformation
      String stmt = getDeleteSQL(context);

      //Send the sql to the database for execution
      executeDDL(conn, stmt);
      // Reached only if validateParameters and getDeleteSQL both return normally, since either one
      // throws before executeDDL runs.
      return null; // We do not have any value to return
    }

    /**
     *  Doubles single quotes so the value can be placed inside a
     *  PL/SQL string literal
     */
    private static String escapeLiteral(String value)
    {
      // The value must be non-null, which getDeleteSQL checks first. Eight spare characters cover
      // a few doubled quotes before the buffer has to grow.
      StringBuffer buf = new StringBuffer(value.length() + 8);
      for (int i = 0; i < value.length(); i++)
      {
        char c = value.charAt(i);
        buf.append(c);
        if (c == '\'')
        {
          buf.append('\'');
        }
      }
      return buf.toString();
    }

    /**
     *  This method does class lookups
     */
    static Class classForName(String name)
    {	try
	{	return Class.forName(name);
	} catch (ClassNotFoundException e)
	{	throw new NoClassDefFoundError(e.getMessage());
	}
    }
}
