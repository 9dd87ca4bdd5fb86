/*
 * Base class that runs command-line operations on an admin host through a Perl script run
 * remotely, and reads host settings from the repository. The constructor loads the path, user and
 * decrypted password for the target from MGMT_OB_ADMIN_HOSTS and derives the CLI path from them.
 * It then runs a one-time check for non-ASCII support. runObCommand escapes the command into Perl
 * statements appended to the ob_o.pl script and returns the remote output list, whose entry 0 is a
 * status code. handleRemoteOpError or handleOBError then turns that list into results and fills
 * the errors, warnings and info tables, which share the keys titleText and mainText.
 */
package oracle.sysman.emo.ob;

import java.io.FileReader;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.util.crypt.Crypt;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class ObObject
{
	// Logger and locale
	private static final Category 	m_logger 		= Category.getInstance("em.ob");
	private Locale 					m_locale		= Locale.getDefault();

	// Object variables
	protected EMConnection			repConn 		= null;
	protected ResourceBundle		obBundle 		= null;
	/**
	 * Each of errors, warnings and info holds at most one message under the keys titleText and
	 * mainText, and a later message replaces the earlier one.
	 */
	protected Hashtable				errors 			= new Hashtable();
	protected Hashtable				warnings 		= new Hashtable();
	protected Hashtable				info			= new Hashtable();
	protected PageInfo				pageInfo 		= null;
	private Crypt					crypt 			= null;
	protected String				obUsername 		= null;
	protected String				obPassword 		= null;
	protected String				obPath 			= null;
	protected String				obCLIPath		= null;
	protected String 				targetName 		= null;
	protected String 				targetUsername 	= null;
	protected String 				targetPassword 	= null;
	/**
	 * Sent to the script as $sd_password; runObCommand turns null into an empty string.
	 */
	protected String 				stdinPassword 	= null;

	// NLS suppport variables
	protected static boolean		m_checkedNLS	= false;
	protected static boolean		m_obNLSSupported= false;
	/**
	 * Set by formatStr4Perl when a string to send holds non-ASCII text and NLS is unsupported;
	 * runObCommand clears it before building the script and checks it afterwards.
	 */
	protected boolean				_disallow4MBCS	= false;

	// Constants
    public static final int    READ_FILE_BUFFERSIZE     = 32 * 1024;    // use a 32 KB buffer
    public static final String OB_O_PL 				    = "ob_o.pl";
    public static final String UNICODE_ESCAPE_START     = "\\x{";
    public static final String UNICODE_ESCAPE_END       = "}";
    public static final int    MASK_LOW_ORDER_NYBLE     = 0xf;
    public static final int    MASK_LOW_ORDER_BYTE      = 0xff;

    public static final char[] HEX_DIGITS
     = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};

    /**
     * Status code placed first in the list from getMBCSErrorResults; ObRemoteOpProcessBean treats
     * any code other than "0" as failure.
     */
    public static final String MBCS_ERROR_CODE          = "1";

	public ObObject(	EMConnection	repconn,
						ResourceBundle	bundle,
						String			target,
						String			username,
						String			password,
						PageInfo		pi )
	{
		repConn = repconn;
		obBundle = bundle;
		pageInfo = pi;
		targetName = target;
		targetUsername = username;
		targetPassword = password;
		// Fills obPath, obUsername and obPassword from the repository; when no row matches, obPath
		// stays null and no CLI path is built.
		getAdminHostInfo(targetName);

		if (target != null && obPath != null) {
			StringBuffer	cli = new StringBuffer(obPath);
			String sep = System.getProperty("file.separator");

			getAdminHostInfo(targetName);
			// Example: obPath "/opt/ob" gives "/opt/ob/bin/obtool", and "/opt/ob/" gives the same
			// result without a doubled separator.
			if (obPath.endsWith(sep)) {
				cli.append("bin");
				cli.append(sep);
					cli.append("obtool");
			} else {
				cli.append(sep);
				cli.append("bin");
				cli.append(sep);
				cli.append("obtool");
			}
	
			obCLIPath = cli.toString();
		}

		// Needs obCLIPath and repConn set above, since the check itself runs a command through
		// runObCommand.
		if( !m_checkedNLS) checkOBNLSSupport();
	}
	
	public void setRepositoryConnection(EMConnection c)
	{
		repConn = c;
	}

	public String getStdinPassword()
	{
		return stdinPassword;
	}
	
	public void setStdinPassword(String p)
	{
		stdinPassword = p;
	}
	

	public String getTargetName()
	{
		return targetName;
	}
	
	protected String getTargetUsername()
	{
		return targetUsername;
	}
	
	protected String getTargetPassword()
	{
		return targetPassword;
	}
	
	public Hashtable getErrors()
	{
		return errors;
	}

	public Hashtable getWarnings()
	{
		return warnings;
	}

	public Hashtable getInfo()
	{
		return info;
	}

	/**
	 * Makes text fit inside a Perl double-quoted string. Backslashes are doubled first, so the
	 * backslashes added before $, @ and " are not doubled again; for example a$b"c becomes
	 * a\$b\"c. The result then passes through formatStr4Perl, which may set _disallow4MBCS.
	 */
	public String getEscapedOutputForPerl(String inputString)
	{
		String ESC = "\\";
		String BACKSLASH = "\\";
		String DOLLAR_SIGN = "$";
		String AT_SIGN = "@";
		String DOUBLE_QUOTE = "\"";

		// find each ESC char and replace/escape it
		String outputString = replace(inputString, BACKSLASH, BACKSLASH + BACKSLASH);
		// find & replace/escape dollar sign, at sign, & any double quotes
		outputString = replace(outputString, DOLLAR_SIGN, BACKSLASH + DOLLAR_SIGN);
		outputString = replace(outputString, AT_SIGN, BACKSLASH + AT_SIGN);
		outputString = replace(outputString, DOUBLE_QUOTE, BACKSLASH + DOUBLE_QUOTE);

		outputString = formatStr4Perl(outputString);

		return(outputString);
	}

	/**
	 * Splits on oldString with StringTokenizer in delimiter-returning mode and swaps each
	 * delimiter token for newString. Each character of oldString counts as its own delimiter, so
	 * token.equals matches only when oldString is one character, which is what every caller here
	 * passes. Adjacent delimiters come back as separate tokens, so "$$" gets two replacements.
	 */
	private String replace(String inputString, String oldString, String newString)
	{
		// Return original input string immediately if null/invalid input
		if (inputString == null  || oldString == null || newString == null)
		{
			return inputString;
		}

		// Use StringBuffer because we need to append spot-tokens quickly and efficiently.
		StringBuffer sb = new StringBuffer();
		// Use StringTokenizer for replace functionality:
		// i.e., break inputString into tokens and when encountering spot-token that matches oldString value,
		//       replace it with newString value.
		StringTokenizer st = new StringTokenizer(inputString, oldString, true);

		while (st.hasMoreTokens())
		{
			// Save value of current spot-token/spot-delimiter, then get next spot-token
			String token = st.nextToken();

			if (token.equals(oldString))
			{
				// Substitute newString here
				sb.append(newString);

			} else
			{
				// Copy current spot-token here
				sb.append(token);
			}
		}

		// Return final string
		return sb.toString(); 
	}

	/**
	 * Builds the Perl program for one command and runs it on the target host as targetUsername.
	 * Returns null when no repository connection is set, and the three-entry MBCS error list when
	 * the command or a password holds non-ASCII text that cannot be sent. Otherwise it returns the
	 * output list from RemoteOp.runPerlScript.
	 */
	protected ArrayList runObCommand(String command)
	{
		String[]		args = {""};
		RemoteOp		ro = new RemoteOp(obBundle);
		String 			targetType = "host";
		String			ob_o_pl = "";
		String[]		comps = { "db", "ob" };
		String          perlpath = getOMSPerlPath(pageInfo, comps);
		
		// Cleared here because each getEscapedOutputForPerl call below can set it, and it is read
		// only after all strings are escaped.
		_disallow4MBCS		=	false;

		m_logger.debug("ObObject: runObCommand: command: " + command);

		if (repConn == null) 
		{
			return null;
		}

		// An empty or missing password is sent as a single newline, and obPassword keeps that
		// value for later calls.
		if (obPassword == null || obPassword.length() == 0)
		{
			obPassword = "\n";
		}

		if (stdinPassword == null)
			stdinPassword = "";
		
		try
		{
			// With comps {"db","ob"} this reads ob_o.pl from the WEB-INF/perl/db/ob directory. If
			// the read fails, the error is logged and the assignments below are sent without the
			// script text.
			ob_o_pl = getFileContent(perlpath + System.getProperty("file.separator") + OB_O_PL);
		} catch (IOException e)
		{
			m_logger.error("ObObject.runObCommand() SQLException: " + e);
		}

		// The assignments go after the script text so that the script's definitions, including
		// OBrunOb, come first; the program exits with OBrunOb's return value.
		StringBuffer	stdin = new StringBuffer(ob_o_pl);
		if (stdinPassword == null)
		{
			stdin.append("$ob_command = \"");
			stdin.append(getEscapedOutputForPerl(command));
			stdin.append("\";\n");
			stdin.append("$ob_password = \"");
			stdin.append(getEscapedOutputForPerl(obPassword));
			stdin.append("\";\n");
			stdin.append("$results     = OBrunOb();\n");
			stdin.append("exit($results);\n");
		} else
		{
			stdin.append("$ob_command = \"");
			stdin.append(getEscapedOutputForPerl(command));
			stdin.append("\";\n");
			stdin.append("$ob_password = \"");
			stdin.append(getEscapedOutputForPerl(obPassword));
			stdin.append("\";\n");
			stdin.append("$sd_password = \"");
			stdin.append(getEscapedOutputForPerl(stdinPassword));
			stdin.append("\";\n");
			stdin.append("$results     = OBrunOb();\n");
			stdin.append("exit($results);\n");
		}

		 // Drops the built script and returns the error list without contacting the host.
		 if( _disallow4MBCS ) return getMBCSErrorResults();

		return ro.runPerlScript( repConn,
			targetName, targetType, targetUsername, targetPassword,
			stdin.toString(), args,
			"\n\n", obBundle, m_locale );
	}
	
	// get the perl path on the OMS
	public static String getOMSPerlPath(PageInfo pageinfo, String[] comps) 
	{
		// With comps {"db","ob"} and a "/" separator this builds /WEB-INF/perl/db/ob, which
		// getRealPath maps to a directory inside the deployed web application.
		String sep = System.getProperty("file.separator");
		StringBuffer path = new StringBuffer(sep);
		path.append("WEB-INF");
		path.append(sep);
		path.append("perl");
		if (comps != null && comps.length > 0) 
		{
			for(int i=0; i<comps.length;i++) 
			{
				path.append(sep);
				path.append(comps[i]);
			}   
		}
		return pageinfo.getServletContext().getRealPath(path.toString());
	}
	
	// get the file contents given file name
	public static String getFileContent(final String fileName) throws IOException
	{
		// Reads in chunks of READ_FILE_BUFFERSIZE until read returns -1, and the reader is closed
		// in finally even if a read fails. The trailing newline keeps the text that runObCommand
		// appends on its own line.
		StringBuffer buffer = new StringBuffer();
		FileReader fileReader = new FileReader(fileName);
		try
		{
			final char[] array = new char[32*1024];

			int len = 0;
			int total = 0;
			while ((len = fileReader.read(array,0,READ_FILE_BUFFERSIZE)) >= 0)
			{
				buffer.append(array, 0, len);
				total += len;
			}
			buffer.setLength(total);
		} finally
		{
			fileReader.close();
		}
		return (buffer.toString()+"\n");
	}

	/**
	 * Parses successful command output. Entries 0 and 1 are skipped, as are null entries and those
	 * shorter than two characters. Each other line is split at its first colon, so "Warning:
	 * volume full" sets warnings titleText "Warning" and mainText "volume full". Error, or a name
	 * containing Obtar, obtar, Obtool or obtool, goes to errors; Warning goes to warnings;
	 * Success, Note or Info go to info. Lines without a colon or with any other name are returned
	 * in order.
	 */
	protected ArrayList handleOBError(ArrayList commandOutput)
	{
		ArrayList		results = new ArrayList();
		
		for (int i = 2; i < commandOutput.size(); i++)
		{
			String sTmp = (String) commandOutput.get(i);
			if (sTmp != null && sTmp.length() > 1)
			{
				if (sTmp.indexOf(":") == -1)
				{
					results.add(sTmp);
				} else
				{
					String sName = sTmp.substring(0, sTmp.indexOf(":")).trim();
					String sValue = sTmp.substring(sTmp.indexOf(":") + 1).trim();
					if (sName != null && sValue != null)
					{
						if (sName.equals("Error") || sName.indexOf("Obtar") != -1 || 
							sName.indexOf("Obtool") != -1 || sName.indexOf("obtar") != -1 || 
							sName.indexOf("obtool") != -1)
						{
							ArrayList	errprocess = new ArrayList();
							
							errors.put("titleText", sName);
							errors.put("mainText", sValue);
						} else if (sName.equals("Warning"))
						{
							warnings.put("titleText", sName);
							warnings.put("mainText", sValue);
						} else if (sName.equals("Success") || sName.equals("Note") || sName.equals("Info"))
						{
							info.put("titleText", sName);
							info.put("mainText", sValue);
						} else
						{
							results.add(sTmp);
						}
					}
				}
			}
		}
		
		return(results);
	}
	
	/**
	 * When entry 0 is "0" the list is returned unchanged. Otherwise entries 1 and 2 become the
	 * error title and text and an empty list is returned, so the list needs at least three entries
	 * on that path.
	 */
	protected ArrayList handleRemoteOpError(ArrayList commandOutput)
	{
		ArrayList		results;

		if (commandOutput.get(0) == "0")
		{
			return(commandOutput);
		} else
		{
			errors.put("titleText", commandOutput.get(1));
			errors.put("mainText", commandOutput.get(2));
			results = new ArrayList();
		}
		
		return(results);
	}

	/**
	 * Looks up the admin host row by name and uses only the first row if several match. Returns
	 * true and sets obPath, obUsername and obPassword when a row exists, and a null stored
	 * password leaves obPassword null. Returns false with the fields unchanged when no row matches
	 * or the query fails. The statement and result set are closed in finally either way.
	 */
	public boolean getAdminHostInfo(String target)
	{
		boolean		results = false;
		PreparedStatement stmt = null;
		ResultSet		rs = null;

		try
		{
			stmt = repConn.prepareStatement("SELECT ob_path, ob_username, ob_password FROM MGMT_OB_ADMIN_HOSTS WHERE ob_admin_host = ?");
			stmt.setString(1, target);

			rs = stmt.executeQuery();

			if ( rs.next() )
			{
				// The Crypt instance is created on first use and reused by later lookups on this
				// object.
				if (crypt == null)
				{
					crypt = new Crypt();
				}
				obPath = rs.getString( 1 );
				obUsername = rs.getString( 2 );
				String encryptedPassword = rs.getString( 3 );
				if(encryptedPassword != null) {
					obPassword = crypt.decrypt( encryptedPassword, "mgmt_ob_admin_hosts" );
				}
				else {
					obPassword = null;
				}
				results = true;
			}
		} catch (SQLException e)
		{
			m_logger.error("ObObject.getAdminHostInfo() SQLException: " + e);
			return results;
		} finally
		{
			JDBCUtil.close( stmt, rs );
			stmt = null;
			rs = null;
		}
		
		return(results);
	}

	/**
	 * Runs a query with no bind parameters and returns its first column from every row, in order.
	 * Gives an empty array when there are no rows, and null for a null or empty query or on
	 * SQLException.
	 */
	public String[] getStringListSQLQuery(String query)
	{
		String[]			results = null;

		if (query == null || query.length() == 0)
		{
			return(null);
		}

		PreparedStatement stmt = null;
		Vector				vector = new Vector();
		ResultSet			rs = null;
		String				name = null;

		try
		{
			stmt = repConn.prepareStatement(query);
			rs = stmt.executeQuery();

			while ( rs.next() )
			{
				name = rs.getString( 1 );
				vector.add( name );
			}

			results = new String[vector.size()];
			vector.copyInto( results );
			vector.removeAllElements();
		} catch (SQLException e)
		{
			m_logger.error("ObObject.getStringListSQLQuery() SQLException: " + e);
			return results;
		} finally
		{
			JDBCUtil.close( stmt, rs );
			stmt = null;
			rs = null;
		}
		
		return(results);
	}

	/**
	 * Returns the first column of the first row only, or null when the query is empty, returns no
	 * rows, or fails.
	 */
	public String getStringSQLQuery(String query)
	{
		String		results = null;

		if (query == null || query.length() == 0)
		{
			return(null);
		}

		PreparedStatement stmt = null;
		Vector				vector = new Vector();
		ResultSet			rs = null;
		String				tsName = null;

		try
		{
			stmt = repConn.prepareStatement(query);
			rs = stmt.executeQuery();

			if ( rs.next() )
			{
				results = rs.getString( 1 );
			}
		} catch (SQLException e)
		{
			m_logger.error("ObObject.getStringSQLQuery) SQLException: " + e);
			return results;
		} finally
		{
			JDBCUtil.close( stmt, rs );
			stmt = null;
			rs = null;
		}
		
		return(results);
	}

	/**
	 * Failures while closing are logged rather than thrown, so callers can close without their own
	 * handling.
	 */
	public void closeRepConnection()
	{
		try
		{
			repConn.close();
		} catch (SQLException e)
		{
			m_logger.error("ObObject.closeRepConnection() SQLException: " + e);
		} catch (Exception e)
		{
			m_logger.error("ObObject.closeRepConnection() Exception: " + e);
		} 
	}

	protected void addWarning(String titleText, String mainText)
	{
		warnings.put("titleText", titleText);
		warnings.put("mainText", mainText);
	}
	
	protected void addError(String titleText, String mainText)
	{
		errors.put("titleText", titleText);
		errors.put("mainText", mainText);
	}

	/**
	 * Keeps characters below 0x80 and writes all others as \x{HHHH} escapes when NLS support was
	 * detected, so "aé" becomes a\x{00E9}. Without that support, the first non-ASCII character
	 * sets _disallow4MBCS and stops the loop, leaving the text cut short; runObCommand then
	 * discards it.
	 */
	public String formatStr4Perl(String str)
	{
		StringBuffer work = new StringBuffer();
		int len = str.length();
		for(int x=0;x<len;x++) {
			int intVal = (int)str.charAt(x);
			char charVal = str.charAt(x);
			if( intVal < 0x80 ) {
				work.append( charVal );
				continue;
			}

			// Non-ASCII characters are only allowed when OB supports NLS
			if( !m_obNLSSupported ) {
				_disallow4MBCS = true;
				break;
			}
			work.append(formatUnicodeChar4Perl(charVal));
		}

		return work.toString();
	}

	/**
	 * Masking after the shift removes the sign extension of negative bytes: (byte)0xE9 shifted
	 * right is a negative int whose low nybble is E, so the result is "E9".
	 */
	public static String byteToHex(byte b)
	{
		StringBuffer buff = new StringBuffer();
		buff.append( HEX_DIGITS[ (b >> 4) &
									MASK_LOW_ORDER_NYBLE ] );
		buff.append( HEX_DIGITS[ b &
									MASK_LOW_ORDER_NYBLE ] );
		return "" + buff;
	}

	/**
	 * Splits the UTF-16 char into high and low bytes, so 'é' (0x00E9) gives "00" + "E9" = "00E9".
	 * A character outside the basic plane arrives as two surrogate chars, which formatStr4Perl
	 * escapes one at a time.
	 */
	public static String charToHex(char c)
	{
		byte hob = (byte) (c >>> 8);
		byte lob = (byte) (c & MASK_LOW_ORDER_BYTE);
		return byteToHex(hob) + byteToHex(lob);
	}

	// Returns c as a string of the format:
	//    \x{HHHH}
	// where HHHH is the hex value in the Unicode code chart.
	public static String formatUnicodeChar4Perl(char c)
	{
		return UNICODE_ESCAPE_START + charToHex(c) + UNICODE_ESCAPE_END;
	}

	/**
	 * Reflects the check only after some instance has completed it; until then it returns false.
	 */
	public static boolean allowMBCSObCommands()
	{
		return m_obNLSSupported;
	}

    /**
     * Runs "<cli> --gui --user <obUsername> chknls " and assumes support unless an output entry
     * after index 0 is non-null and not "". Both static flags are then set so later instances skip
     * the check. When no CLI path is known it returns without setting m_checkedNLS, so the next
     * instance tries again.
     */
    private void checkOBNLSSupport()
    {
    	if (obCLIPath == null || obCLIPath.length() == 0)
    	{
    		return;
    	}
    	if (m_checkedNLS)
    	{
    		return;
    	}
    	
    	StringBuffer    obCommand = new StringBuffer(obCLIPath);
    	obCommand.append(" ");
    	obCommand.append("--gui");
    	obCommand.append(" ");
    	obCommand.append("--user");
    	obCommand.append(" ");
    	obCommand.append(obUsername);
    	obCommand.append(" ");
    	obCommand.append("chknls");
    	obCommand.append(" ");

    	ArrayList       results = runObCommand(obCommand.toString());

		m_obNLSSupported = true;
		for (int i = 1; i < results.size(); i++) {
			String sTmp = (String) results.get(i);
			if( sTmp != null && sTmp != "" ) {
				m_obNLSSupported = false;
				break;
			}
		}
		m_checkedNLS = true;
    }

    /**
     * Shaped like a failed remote-op result (code, title, message) so callers route it through
     * handleRemoteOpError; the texts come from the bundle keys MBCS_ERROR_TITLE and MBCS_ERROR.
     */
    private ArrayList getMBCSErrorResults()
    {
    	ArrayList result = new ArrayList();
    	result.add(MBCS_ERROR_CODE);
    	result.add(obBundle.getString("MBCS_ERROR_TITLE"));
    	result.add(obBundle.getString("MBCS_ERROR"));
    	return result;
    }
}
