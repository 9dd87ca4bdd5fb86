package oracle.sysman.emo.util.convert;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import oracle.jdbc.OracleConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

/**
 * Static helpers for the convert jobs: running a repository query into a plain list, building and
 * splitting host paths, comparing version strings and looking up localized messages.
 */
public class ConvertUtil
{
	/**
	 * Same log category as ConvertVerify, so both classes log to one place.
	 */
	private static final Category m_logger = Category.getInstance("em.jobs.convert");
	// Index of the first data row in the list returned by executeQuery():
	// a String key and two arrays precede the rows
	public static final int RESULT_ARRAYLIST_OFFSET = 3;

   /**
 * executeQuery() executes a query against a oracle connection & returns the values in an arraylist
 * @param  conn            extended JDBC connection
 * @param  sql             the query to run
 * @param  bindingVariables   the bind variables of the passed in sql
	* @return A list with a key as a string and an array containing the column names, column type, and data in that order
	*         <ul>
	*           <li>arraylist[0] = String, always empty.
	*           <li>arraylist[1] = String array containing the column names.
	*           <li>arraylist[2] = Integer array describing the type of the column.
	*                               Valid values <ul> <li>0 - any other datatype <li>1 - Numeric
	*                               <li>2 - Date/time datatypes
*                              </ul>
	*           <li>arraylist[3] = String array containing the first row.
	*           <li>arraylist[4] = String array containing the second row.
	*                                  ...
	*         </ul>
	*         <p>
	*         Clients extract this data by ignoring arraylist[0], processing the column name array to render the layout, and the column type to drive special
	*         formatting of datatypes. The remaining arrays represent individual rows.
	*         Returns null if the connection or the sql is null.
 */	
	public static ArrayList executeQuery(OracleConnection conn, String sql, String[] bindingVariables) throws SQLException
	{
		// A null connection or null SQL returns null instead of throwing, so callers must check
		// for null before reading the list.
		if (conn == null)
		{
			m_logger.error("ConvertUtil.executeQuery(): NULL connection!");
			return null;
		}
		if (sql == null)
		{
			m_logger.error("ConvertUtil.executeQuery(): NULL sql!");
			return null;
		}

		PreparedStatement stmt = null;
		ResultSet result = null;
		ResultSetMetaData metadata = null;

		ArrayList rows = new ArrayList();
		String[] row = null;

		if (m_logger.isDebugEnabled() == true)
		{
			m_logger.debug("ConvertUtil.executeQuery(): SQL: " + sql);
		}

		try
		{
			stmt = conn.prepareStatement(sql);

			if (bindingVariables != null)
			{
				for (int i = 0; i < bindingVariables.length; i++)
				{
					// Every bind value is set as a string at 1-based positions; the array length
					// must match the number of placeholders in the SQL.
					stmt.setString(i + 1, bindingVariables[i]);
				}
			}

			result = stmt.executeQuery();

			metadata = result.getMetaData();

			// Empty key as the first element of the list
			String listName = "";

			// extract the valid results
			rows.add(listName);

			int columnCount = metadata.getColumnCount();
			if (m_logger.isDebugEnabled() == true)
			{
				m_logger.debug("ConvertUtil.executeQuery(): Column count: " + columnCount);
			}

			String[] columnNames = new String[columnCount];
			int[] columnTypes = new int[columnCount];

			for (int i = 0; i < columnCount; i++)
			{
				columnNames[i] = metadata.getColumnName(i + 1);
				final int columnType = metadata.getColumnType(i + 1);
				// Only Types.NUMERIC maps to 1; other numeric JDBC types such as INTEGER or
				// DECIMAL fall through to 0.
				if (columnType == java.sql.Types.NUMERIC)
				{
					columnTypes[i] = 1;
				}
				else if (columnType == java.sql.Types.DATE || columnType == java.sql.Types.TIMESTAMP)
				{
					columnTypes[i] = 2;
				}
				else
				{
					columnTypes[i] = 0;
				}
			}

			// The add order of key, names and types must stay in step with
			// RESULT_ARRAYLIST_OFFSET. The types are stored as an int[], so element 2 must be cast
			// to int[].
			rows.add(columnNames);
			rows.add(columnTypes);

			int columnNumber = 0;

			// Every value is read with getString, so SQL NULL stays null inside the row array.
			while (result.next())
			{
				// construct the new row
				row = new String[columnCount];

				for (columnNumber = 0;
					  columnNumber < columnCount;
					  columnNumber++)
				{
					// get all values as a string
					row[columnNumber] = result.getString(columnNumber + 1);
				} // for columns

				// add the new row
				rows.add(row);

			} // while records
		}
		catch (SQLException e)
		{
			m_logger.error("ConvertUtil.executeQuery(): SQLException: " + e.getMessage() + " SQL is " + sql);
			throw e;
		}
		finally
		{
			// Runs on success and on failure, so the statement and result set are closed before
			// the list is returned or the exception leaves.
			JDBCUtil.close(stmt, result);
		}

		return rows;

	} // func

	/**
	 * Get the full path of a file in a certain directory.
	 * @param  dirPath   Full path of a directory without the slash at the end.
	 * @param  fileName  File Name.
	 * @return String of the full path of the file.
	 */
	public static String getFileFullPath (String dirPath, String fileName)
	{
		if (dirPath == null || fileName == null || dirPath.equals("") || fileName.equals(""))
			return null;

		int slash     = -1;
		int backslash = -1;

		slash =     dirPath.lastIndexOf('/');
		backslash = dirPath.lastIndexOf('\\');

		// The separator that appears last in dirPath is used. For example "C:\oracle" and "a.dbf"
		// give "C:\oracle\a.dbf". When dirPath has neither separator, both indexes are -1 and the
		// method returns null.
		if (slash > backslash)
			return dirPath + "/" + fileName;
		else if (backslash > slash)
			return dirPath + "\\" + fileName;
		else
			return null;
	} // getFileFullPath()

	/**
			*
	   * getDBPath() simply return the Database path
	   *     $ORACLE_HOME/dbs  for UNIX platarforms
	   *     $ORACLE_HOME\\database for Windows platforms
	   * @param  oracleHome
	   * @return Database directory
	   */
	public static String getDBPath (String oracleHome)
	{
		int slash     = 0;
		int backslash = 0;

		// A null oracleHome throws NullPointerException. For example "/u01/app/oracle" gives
		// "/u01/app/oracle/dbs/", with the trailing separator. The result is null when no
		// separator is present.
		slash =     oracleHome.lastIndexOf('/');
		backslash = oracleHome.lastIndexOf('\\');

		if (slash > backslash)
			return oracleHome + "/dbs/";
		else if (backslash > slash)
			return oracleHome + "\\database\\";
		else
			return null;

	} // getDBPath()

	/**
	 * Convert a String Arry to a String.
	 */
	public static String convertStringArrayToString(String[] strAry){
		if (strAry == null)
			m_logger.error("ConvertUtil.convertStringArrayToString(): Null argument!");
		StringBuffer tmpBuffer = new StringBuffer();
		// Each element is trimmed and followed by ":::", so {"a ", "b"} gives "a:::b:::", and an
		// empty array gives "".
		for (int i = 0; i < strAry.length; i ++)
		{
			tmpBuffer.append(strAry[i].trim());
			tmpBuffer.append(":::");
		}
		return tmpBuffer.toString();
	}

	/***************************************************************
	 * Delete a file.
	 * @param fileName  File to be deletd.
	 * @return boolean  True if succeeded, false otherwise.
	 ****************************************************************/
	public static boolean deleteFile(String fileName)
	{
		if (fileName == null || fileName.equals(""))
			return false;
		
		File f = new File(fileName);
		// A missing file returns false, the same result as a failed delete.
		if (f.exists())
			return f.delete(); 
		else
			return false;
	}

	static Class convertMsgClass;

	/**
		 * Returns the message for given message id and locale
		 */
	public static String getMessage (Locale locale, String mesgId)
	{
		// The message class is resolved on first use and cached. The bundle name is its fully
		// qualified class name. getString throws MissingResourceException for an unknown id.
		return ResourceBundle.getBundle((convertMsgClass == null? 
		(convertMsgClass = classForName("oracle.sysman.db.rsc.convert.ConvertMsg")):
		convertMsgClass).getName(), locale).getString(mesgId);
	} // end getMessage()

	/**
	 * Return a file name from its path.
	 */
	public static String getFileNameFromPath(String path)
	{
		int slash     = path.lastIndexOf(47);         // slash
		int backslash = path.lastIndexOf(92);    // backslash
		int bracket   = path.lastIndexOf(93);          // right bracket

		// With no separator the index is -1, so the whole string is returned. For example
		// "/u01/a.dbf" gives "a.dbf".
		int index = Math.max(Math.max(slash,backslash),bracket);

		return path.substring(index+1);
	} // end getFileNameFromPath()

		/*******************************************************************
		 * Double each backslash, unless the string contains a slash
		 ********************************************************************/
	public static String convertBackslash(String fileNames){
		if(fileNames==null)
			return "";
			
		// Any '/' leaves the string unchanged. Otherwise every backslash is doubled, so "C:\a"
		// becomes "C:\\a". Null gives "".
		if(fileNames.indexOf("/")<0){
			char[] charArray = fileNames.toCharArray();
			StringBuffer buffer = new StringBuffer();
			for(int i=0; i<charArray.length; i++){
				buffer.append(charArray[i]);
				if(charArray[i]=='\\')
					buffer.append('\\');
			}
			return buffer.toString();
		}else
			return fileNames;
	}

	/*******************************************************************
	 * Replace each ' to %%% in case we have ' in the param values
	 ******************************************************************/
	private static String convertSingleQuote(String modifiedInitParamValues) {
		char[] charArray = modifiedInitParamValues.toCharArray();
		StringBuffer buffer = new StringBuffer();
		for(int i=0; i<charArray.length; i++) {
			// Each quote becomes three characters, so "it's" becomes "it%%%s". A null argument
			// throws NullPointerException.
			if(charArray[i]=='\'')
				buffer.append("%%%");
			else
				buffer.append(charArray[i]);
		}
		return buffer.toString();
	}

	/*******************************************************************
	 * Compare two dotted version strings, component by component,
	 * as far as both have components.
	 * @return int  1 if v1 > v2
	 *             -1 if v1 < v2
	 *              0 otherwise
	 ******************************************************************/
	public static int compareVersion(String v1, String v2)
	{
		int compareValue = 0;
		String separator = new String(".");
		StringTokenizer version1 = new StringTokenizer(v1.trim(), separator);
		StringTokenizer version2 = new StringTokenizer(v2.trim(), separator);

		while (version1.hasMoreTokens() && version2.hasMoreTokens())
		{
			int value1 = Integer.parseInt(version1.nextToken());
			int value2 = Integer.parseInt(version2.nextToken());
			if (value1 < value2)
			{
				compareValue = -1;
				break;
			}
			else if (value1 > value2)
			{
				compareValue = 1;
				break;
			}
		}
		return compareValue;
	}

	public static String getIPAddress(String hostname) throws UnknownHostException
	{
		// lower case as hostname
		hostname = hostname.trim().toLowerCase();
		try{
			InetAddress addr = InetAddress.getByName(hostname);
			String iaddr = addr.getHostAddress();
			return iaddr;
		}
		catch(UnknownHostException e)
		{
			if (m_logger.isEnabledFor(Priority.ERROR))
				m_logger.error("ConvertUtil.getIPAddress(): Exception: " + e.getMessage());
			throw e;
      	}

	}

	/**
	 * Turns the checked ClassNotFoundException into an Error, so getMessage needs no throws
	 * clause.
	 */
	static Class classForName (final String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (final ClassNotFoundException notFound)
		{
			throw new NoClassDefFoundError(notFound.getMessage());
		} // end try-catch
	}

	/**
	 * 32768 chars per read in ConvertVerify.getFileFromEMD.
	 */
	public static final int READ_FILE_BUFFERSIZE = 1024 * 32;
}
