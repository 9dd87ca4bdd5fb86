package oracle.sysman.emo.adm.instance.rsrcutil;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import oracle.jdbc.OracleConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 *  Helper class to execute SQL statements
 */
public class SQLHelper
{
	//
	protected 	ResultSet		m_result 		= null;
	/**
	 * m_result holds the result set of the query in progress so that getFromResultSet can read it.
	 * It is closed before executeQuery returns.
	 */
	protected   OracleConnection	m_connection 	= null;
	protected 	String 			m_errorMessage	= null;
	
	/**
	 * Public access constructor
	 */
	public SQLHelper() {}
	
	/**
	 * Public access constructor
	 */
	public SQLHelper(OracleConnection connection) 
    {
		setConnection(connection);
	}
	
	/**
	 * Public access sets OracleConnection - catalog characteristics
	 */
	public void setEMConnection(OracleConnection connection)
    {
		this.setConnection(connection);
	}
    /**
     * Public access sets OracleConnection - catalog characteristics
     * @param conn OracleConnection
     */
    public void setConnection(OracleConnection conn)
    {
        m_connection = conn;
    }
	
    protected void clearErrorMessage()
    {
       m_errorMessage = null;
    }

    protected void setErrorMessage(final String msg)
    {
       m_errorMessage = (null == msg) ? "" : new String(msg);
    }

	/**
	 * Public access - invoked by the Bean that contains this Helper Class
	 * if the helper class returns a boolean false to indicate if a SQL
	 * failure occurred, then the Bean - using the helper class - will
	 * need to access this error message
	 */
	public String getErrorMessage()
    {
		return m_errorMessage;
	}

    /**
     * Reusable method for all non-CALLABLE SQL sttements
     * This method should always be called from within a try-catch block
     * - the SQLExceptions are thrown out of this method
     */
    protected PreparedStatement prepareStatement(final String sql, Vector args) throws SQLException
    {
        PreparedStatement stmt = null;
        // A missing connection is raised as a SQLException, so callers handle it in their
        // SQLException path rather than meeting a NullPointerException on the next line.
        if (null == m_connection) 
        	throw new SQLException();
        stmt = m_connection.prepareStatement(sql);
        // need to see if there are arguments to substitute into the SQL string
        // ASSUMPTION - no binary data
        if (null != args) {
           // JDBC parameters are 1-based and are bound in vector order. Every element must be a
           // String, and the number of elements must match the placeholders.
           int argnum = 1;
	        Enumeration e = args.elements();
	        while (e.hasMoreElements())
            {
	        	String arg = (String)e.nextElement();
	        	stmt.setString(argnum++, arg);
	        }
        }
        return stmt;
    }

    /** Execute the query and return the data extracted by getFromResultSet.
     * SQLExceptions are not thrown; the error message is recorded instead
     */
    public Object executeQuery(final String sql, Vector args)
    {
        // The message is cleared first so that a message from an earlier call is not reported for
        // this one.
        this.clearErrorMessage();
        Object resultObj = null;
    	PreparedStatement stmt = null;
        try 
        {
	        stmt = prepareStatement(sql, args);
			// getFromResultSet must copy what it needs out of m_result, because the finally block
			// closes it before this method returns.
			m_result = stmt.executeQuery();
            
            // invoke method to extract the data from the resultset
            resultObj = getFromResultSet();
        }                
        catch (SQLException e) 
        {                                        
			this.setErrorMessage(e.getLocalizedMessage());
        }
        finally 
        {
        	JDBCUtil.close(stmt, m_result);
        }
        // null is returned both on failure and when getFromResultSet yields nothing;
        // getErrorMessage tells the two apart.
        return resultObj;
    }

    /** Execute the statement and return the result of PreparedStatement.execute.
     * SQLExceptions are not thrown; the error message is recorded instead
     */
    public boolean execute(final String sql, final Vector args)
    {
        this.clearErrorMessage();
        boolean result = false;;
        PreparedStatement stmt = null;
        try 
        {
            stmt = prepareStatement(sql, args);
            // false also means the first result is an update count or there is no result, so only
            // getErrorMessage shows a failure.
            result = stmt.execute();
        }                
        catch (SQLException e) 
        {                                        
            this.setErrorMessage(e.getLocalizedMessage());
        }
        finally 
        {
            JDBCUtil.close(stmt);
        }
        
        return result;
    }

    /**
     * Reusable method for obtaining a set of values from a result set
     * ASSUMPTION - the column number of the result set is already configured to pull
     */
    protected Object getFromResultSet() throws SQLException
    {                                              
		// Subclasses override this to read m_result; the base version yields null.
		return null;
    }

}
