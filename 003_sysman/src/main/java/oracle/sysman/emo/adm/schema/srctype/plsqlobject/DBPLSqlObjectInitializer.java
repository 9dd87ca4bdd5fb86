/*
 * Loads a PL/SQL object's validity, compile errors and source text from the data dictionary views
 * into a PLSqlObjectAttributes, then builds a method summary for packages. Each loader binds the
 * same three values (schema, name, object type) to a query from an overridable getter, wraps any
 * SQLException in an AdminObjectException, and closes its statement in a finally block. initialize
 * reads the status first and fetches errors only when the object is not valid. It then reads the
 * source and parses the methods last, because that step needs both the source and the valid flag.
 * getInstance hands out one shared instance.
 */
package oracle.sysman.emo.adm.schema.srctype.plsqlobject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
* This class is used for initializing the PLSqlObjectAttributes
* from the database.
*/

public class DBPLSqlObjectInitializer extends EMObjectInitializer
{  
	/**
	 * Created lazily on first request; the class has no instance fields, so one instance can serve
	 * every caller.
	 */
	private static DBPLSqlObjectInitializer s_instance = null;

	public static DBPLSqlObjectInitializer getInstance()
	{
	  if(s_instance == null)
	    {
	      s_instance = new DBPLSqlObjectInitializer();
	    }
		return s_instance;
	}

  public void initialize(Attributes attribute, EMConnection con)
		throws AdminObjectException
	{
		// A valid object (status query returned 1) skips the error query. Source must be loaded
		// before initializeMethods, which reads sourceCode and the valid flag.
		if(!this.initializeStatus(attribute, con))
		this.initializeErrors(attribute, con);
		this.initializeSource(attribute, con);
                initializeMethods(attribute);
	}

  /**
   * Unlike initialize, this leaves the source and the method summary untouched and only rereads
   * the status and errors.
   */
  public void initializeStatusAndErrors(Attributes attribute, EMConnection con)
     throws AdminObjectException
  {
    PLSqlObjectAttributes attr = (PLSqlObjectAttributes)attribute;
    // remove all the existing errors before repopulating status and errors
    attr.removeAllErrors();
    // initialize the status and errors
    if(!this.initializeStatus(attribute, con))
    this.initializeErrors(attribute, con);
  }

	private boolean initializeStatus(Attributes attribute,
		EMConnection con) throws AdminObjectException
	{
		PreparedStatement stmt = null;
		ResultSet result = null;
		boolean valid = false;
		PLSqlObjectAttributes attr = (PLSqlObjectAttributes)attribute;
		try
		{
			int i = 1;
			// A null connection is turned into an SQLException so it reaches the caller through
			// the same AdminObjectException path as a failed query.
			if(con == null)
				throw new SQLException();
			stmt = con.prepareStatement(this.getStatusInitializationSQL());
			stmt.setString(i++,attr.m_schemaName);
			stmt.setString(i++,attr.name);
			stmt.setString(i++,attr.getPlSqlObjectType());
			result = stmt.executeQuery();
			
			// If no dictionary row matches, valid stays false and setValid is not called, so
			// initialize goes on to query errors.
			if(result.next())
			{
				int status = result.getInt(1);
				valid = status==1;
				attr.setValid(valid);
			}
		}
		catch(SQLException e)
		{
			throw new
				AdminObjectException("Failed initialize PLSql object: "+
				e.getMessage());
		}
		finally
		{
			// Runs on both success and failure, so the statement and result set are released even
			// when the exception is rethrown.
			JDBCUtil.close(stmt,result);
		}
		return valid;
	}

	private void initializeErrors(Attributes attribute, EMConnection con)
		throws AdminObjectException
	{
		PreparedStatement stmt = null;
		ResultSet result = null;
		PLSqlObjectAttributes attr = (PLSqlObjectAttributes)attribute;
		try
		{
			int i = 1;
			if(con == null)
				throw new SQLException();
			stmt = con.prepareStatement(this.getErrorsInitializationSQL());
			stmt.setString(i++, attr.m_schemaName);
			stmt.setString(i++, attr.name);
			stmt.setString(i++, attr.getPlSqlObjectType());
			result = stmt.executeQuery();
			// Rows arrive sorted by line, so errors are added in source order.
			while(result.next())
				this.initializeError(attr, result);
		}
		catch(SQLException e)
		{
			throw new
				AdminObjectException("Failed initialize PLSql object: "+
				e.getMessage());
		}
		finally
		{
			JDBCUtil.close(stmt,result);
		}
	}

	private void initializeError(PLSqlObjectAttributes attribute,
		ResultSet result) throws AdminObjectException,
		SQLException
	{			
		// Columns are read by position (1 line, 2 position, 3 message text), matching the SELECT
		// in getErrorsInitializationSQL.
		PLSqlObjectError error = new PLSqlObjectError(result.getInt(1),
			result.getInt(2), result.getString(3));
		attribute.addError(error);
	}

	private void initializeSource(Attributes attribute,
		EMConnection con) throws AdminObjectException
	{
		PreparedStatement stmt = null;
		ResultSet result = null;
		PLSqlObjectAttributes attr = (PLSqlObjectAttributes)attribute;
		try
		{
			int i = 1;
			if(con == null)
				throw new SQLException();
			stmt = con.prepareStatement(this.getSourceInitializationSQL());
			stmt.setString(i++, attr.m_schemaName);
			stmt.setString(i++, attr.name);
			stmt.setString(i++, attr.getPlSqlObjectType());
			result = stmt.executeQuery();
			// Each row goes to the row-level initializeSource, which strips the header from the
			// first line and appends later lines unchanged.
			while(result.next())
				this.initializeSource(attr, result);
		}
		catch(SQLException e)
		{
			throw new
				AdminObjectException("Failed initialize PLSql object: "+
				e.getMessage());
		}
		finally
		{
			JDBCUtil.close(stmt,result);
		}
	}


  /**
   * Static so the XML initializer can reuse it. It only rebuilds methodsText, procedureCnt and
   * functionCnt for a valid, unwrapped PACKAGE or PACKAGE BODY; in every other case the previous
   * values stay as they were.
   */
  public static void initializeMethods(Attributes attr)
  {
    PLSqlObjectAttributes attribute = (PLSqlObjectAttributes)attr;
    String otype = attribute.getPlSqlObjectType();

    if(otype.equals("PACKAGE")
        || otype.equals("PACKAGE BODY"))
    {
      boolean isWrapped = false;
      String source = attribute.sourceCode;
      // Wrapping is judged from the first line only. If the source has no newline, isWrapped stays
      // false and the source is parsed. sourceCode must be non-null here.
      int retIndex = source.indexOf("\n");
      if(retIndex != -1)
        isWrapped =  source.substring(0,retIndex).indexOf("wrapped") != -1;

      // wrapped source is not parsed
      if(!isWrapped)
      {
        if(attribute.valid)
        {
          PLSqlObjectSourceParser parser = new PLSqlObjectSourceParser(source);
          Vector methodsVec = parser.getMethods();
          // The counters and text are reset before the loop so that repeated calls do not
          // accumulate.
          attribute.procedureCnt = 0;
          attribute.functionCnt = 0;
          attribute.methodsText = "";

          int size = methodsVec.size();
          for(int i = 0 ; i < size ; ++i)
          {
            PLSqlObjectMethod method = (PLSqlObjectMethod)methodsVec.elementAt(i);
            // Example: a function GET_X with one argument P_ID IN NUMBER gives "function GET_X(
            // P_ID IN NUMBER);" plus a newline, while a procedure with no arguments gives just
            // "procedure NAME" plus a newline.
            attribute.methodsText += method.m_methodType;
            attribute.methodsText += " " + method.m_methodName;
            // Method types other than "function" or "procedure" still appear in methodsText but
            // are counted in neither total.
            if(method.m_methodType.equals("function"))
            {
              attribute.functionCnt++;
            }
            else
            if(method.m_methodType.equals("procedure"))
            {
              attribute.procedureCnt++;
            }

            if(method.m_arguments != null && method.m_arguments.length > 0)
            {
              int argCount = method.m_arguments.length;
              attribute.methodsText += "( ";
              for(int j = 0 ; j < argCount ; ++j)
              {
                PLSqlObjectArgument arg = method.m_arguments[j];
                attribute.methodsText += arg.m_argName + " " + arg.m_inOrOut
                  + " " + arg.m_dataType;
                // The separator goes between arguments but not after the last one.
                if(j != (argCount-1)) attribute.methodsText += ", ";
              }
              attribute.methodsText += ");";
            }
            attribute.methodsText.trim();
            attribute.methodsText += "\n";
          }
        }
      }
    }
  }

	private void initializeSource(PLSqlObjectAttributes attribute,
		ResultSet result) throws AdminObjectException,
		SQLException
	{
          // While the source is still empty, the row is treated as the header line and only the
          // text after the object name is kept. Once anything has been appended, each later row is
          // appended whole.
          if(attribute.getSourceCode().equals(""))
          {
            String firstLine = result.getString(1);
            String oName = BeanUtils.prepForDisplay(attribute.name);
            int objNamLen = 0;

            // If the object is created using the double quotes then search for the objectname as created
            int index = firstLine.toUpperCase().indexOf(BeanUtils.addQuotes(oName));
            if(index != -1)
            {
              objNamLen = BeanUtils.addQuotes(oName).length();
            }
            else
            {
              // If the object is not created using the double quotes search for the objectname without quotes
              index = firstLine.toUpperCase().indexOf(oName);
              if(index != -1)
              {
                objNamLen = oName.length();
              }
              else
              {
                // search for the objectname if it is created using the non english characters
                index = firstLine.indexOf(oName);
                if(index != -1)
                  objNamLen = oName.length();
              }
            }

            if(index != -1)
            {
              // Example: a name found at index 8 with length 3 keeps the text from index 11 on. If
              // the name ends the line or is never found, nothing is appended, the source stays
              // empty, and the next row is handled as the header again.
              index += objNamLen;
              if(index < firstLine.length())
                attribute.appendSourceCode(firstLine.substring(index));
            }
          }
          else
			attribute.appendSourceCode(result.getString(1));
	}

	protected String getStatusInitializationSQL()
	{
		// Gives 1 for a VALID object and 0 otherwise. The placeholders take owner, name and type
		// in that order, as every loader binds them.
		return "SELECT decode(status, 'VALID', 1, 0) FROM sys.dba_objects "+
			"WHERE owner = ? "+
			"AND object_name = ? "+
			"AND object_type = ?";
	}

	protected String getSourceInitializationSQL()
	{
		// ORDER BY line keeps the rows in source order, so appending them rebuilds the text.
		return "SELECT text FROM sys.dba_source "+
			"WHERE owner = ? "+
			"AND name = ? "+
			"AND type = ? "+
			"ORDER BY line";
	}

	protected String getErrorsInitializationSQL()
	{
		return "SELECT line, position, text FROM sys.dba_errors "+
			"WHERE owner = ? "+
			"AND name = ? "+
			"AND type = ? "+
			"ORDER BY line";
	}
}
