package oracle.sysman.emo.net.config.profile;

import java.util.Hashtable;
import java.util.ResourceBundle;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.net.config.NetObjectInitializer;
import oracle.sysman.emo.net.config.NetworkObject;

import org.apache.log4j.Category;

/**
 *  <p>
 *  <b>Description: </b>
 *  </p>
 * 		Admin object for the client and server log directory and file settings.
 */

public class LoggerAdminObject extends NetworkObject implements NetObjectInitializer
{

	private static final Category s_log = Category.getInstance("emo.net");

	/**
	 * Constructor
	 */
	public LoggerAdminObject()
	{
		super();
		// Both snapshots start empty. initialize() fills the original one, and isModified()
		// compares the current snapshot against it.
		setCurrentAttributes(new Logger());
		setOriginalAttributes(new Logger());
	}

	/**
	 * Method getInitializer.Return the NetObjectInitializer for this object
	 *
	 *
	 *
	 * @return NetObjectInitializer
	 */

	public NetObjectInitializer getInitializer()
	{
		return this;
	}

	/**
	 * Method initialize. Initialize this object
	 *
	 *
	 * @param valueBean
	 *            the Attributes object to initialize
	 * @throws AdminObjectException
	 *             if an error occurs
	 */

	public void initialize(Attributes valueBean) throws AdminObjectException
	{

		Logger origBean = (Logger) getOriginalAttributes();
		Logger currentBean = (Logger) valueBean;
		// Loads the original settings from the web context before the current copy is taken from
		// them.
		origBean.initialize(getWebContext());
		origBean = (Logger) getOriginalAttributes();
		// The current attributes become a clone, so edits through the setters never reach the
		// original and isModified() can tell the two apart.
		setCurrentAttributes((Attributes) origBean.clone());
	}
	

	/**
	 * Method getServerConfig.
	 *
	 *
	 * @return String
	 */

	public String getServerConfig()
	{
		return ((Logger) getCurrentAttributes()).getServerConfig();
	}

	/**
	 * Method getClientConfig..
	 *
	 *
	 * @return String
	 */

	public String getClientConfig()
	{
		return ((Logger) getCurrentAttributes()).getClientConfig();
	}
	
	/**
	 * Method setServerDirName.
	 * Set server trace dir name
	 *
	 *
	 * @param dirName
	 *            server trace directory name
	 */

	public void setServerDirName(String dirName)
	{
		((Logger) getCurrentAttributes()).setServerDirName(dirName);
	}

	/**
	 * Method getServerDirName. Gets the server trace directory name.
	 *
	 *
	 *
	 * @return String
	 */

	public String getServerDirName()
	{
		return ((Logger) getCurrentAttributes()).getServerDirName();
	}

	/**
	 * Method setServerFileName.Set server trace file name
	 *
	 *
	 * @param fileName
	 *            server trace file name
	 */

	public void setServerFileName(String fileName)
	{
		((Logger) getCurrentAttributes()).setServerFileName(fileName);

	}

	/**
	 * Method getServerFileName Gets the server trace file name.
	 *
	 *
	 * @return String the server trace file name
	 */

	public String getServerFileName()
	{

		return ((Logger) getCurrentAttributes()).getServerFileName();

	}

	/**
	 * Method setClientDirName. Sets the cleint trace directory name.
	 *
	 *
	 * @param dirName
	 *            the client trace directory name
	 */

	public void setClientDirName(String dirName)
	{

		((Logger) getCurrentAttributes()).setClientDirName(dirName);
	}

	/**
	 * Method getClientDirName Gets the cleint trace directory name.
	 *
	 *
	 * @return String teh client trace directory name
	 */

	public String getClientDirName()
	{
		return ((Logger) getCurrentAttributes()).getClientDirName();
	}

	/**
	 * Method setClientFileName. Sets the client trace file name.
	 *
	 *
	 * @param fileName
	 *            the client trace file name
	 */

	public void setClientFileName(String fileName)
	{
		((Logger) getCurrentAttributes()).setClientFileName(fileName);

	}

	/**
	 * Method getClientFileName. Gets the teh client trace file name.
	 *
	 *
	 * @return String the client trace file name
	 */

	public String getClientFileName()
	{
		return ((Logger) getCurrentAttributes()).getClientFileName();
	}

	/**
	 * Method validate.     Validates the state of the attributes.
	 *
	 *
	 * @param errors
	 *            Hashtable to fill with error
	 */

	public void validate(Hashtable errors)
	{
		if ( s_log.isDebugEnabled() ) s_log.debug("LoggerAdminObject  :validate IN");
		// Cleared first so entries from an earlier call never survive. A flag is acted on only
		// when it equals "true" exactly, case included.
		errors.clear();
		// Validate only if the radio button is selected
		// for that (client or server) only.
		if (this.getClientConfig().equals("true"))
			validateClientInfo(errors);
		// Client and server checks are independent and use separate keys, so both sets of errors
		// can be reported together.
		if (this.getServerConfig().equals("true"))
			validateServerInfo(errors);

		if ( s_log.isDebugEnabled() ) s_log.debug("LoggerAdminObject  : validate OUT");
	}

	/**
	 * Method isModified.Return whether or not the attributes have been modified
	 *
	 *
	 * @return boolean
	 */

	public boolean isModified()
	{

		// The current value is trimmed but the original is not, so original "trace" against
		// current " trace " counts as unchanged. A field whose original is null is never reported
		// as modified, and the first differing field decides.
		Logger orgBean = (Logger) getOriginalAttributes();
		Logger currBean = (Logger) getCurrentAttributes();

		// A value only counts as modified when the original value is not null.
		if ((!currBean.getClientDirName().trim().equals(orgBean.getClientDirName()))
				&& (orgBean.getClientDirName() != null))
			return true;
		else if ((!currBean.getClientFileName().trim().equals(orgBean.getClientFileName()))
				&& (orgBean.getClientFileName() != null))
			return true;
		else if (((!currBean.getServerDirName().trim().equals(orgBean.getServerDirName())))
				&& (orgBean.getServerDirName() != null))
			return true;
		else if ((!currBean.getServerFileName().trim().equals(orgBean.getServerFileName()))
				&& (orgBean.getServerFileName() != null))
			return true;
		else
			return false;
	}

	/* *********** PRIVATE METHODS ****************/

	/**
	 * Method validateClientInfo. Validate the client tracing cleint dir and file names
	 *
	 *
	 * @param errors
	 *            Hashtable to inser errors
	 */

	private void validateClientInfo(Hashtable errors)
	{
		String traceDir = getClientDirName();
		String traceFile = getClientFileName();
	    // Bundles are looked up by class name for the object's locale. Each class is loaded once
	    // and then reused from the static fields.
	    ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass("oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName() , getLocale());
	    ResourceBundle rbNet = ResourceBundle.getBundle((netMsgClass == null ? (netMsgClass = loadClass("oracle.sysman.db.rsc.net.NetMsg")) : netMsgClass).getName() , getLocale());		
		if (null == traceDir || 0 == traceDir.trim().length())
			errors.put("clientDirName", rb.getString("INVALID_CLIENT_LOG_DIR"));	
		
		// A later put on the same key replaces the earlier message, so this message wins over the
		// empty-directory one.
		if  (invalidSpecialCharsFound(traceDir))
			errors.put("clientDirName", rbNet.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
		
		if (null == traceFile)
			errors.put("clientFileName", rb.getString("INVALID_CLIENT_LOG_FILE"));
		// isValidFileName() also rejects null, so a null name gets the same message put twice.
		if (false == isValidFileName(traceFile))
			errors.put("clientFileName", rb.getString("INVALID_CLIENT_LOG_FILE"));
	}

	/**
	 * Method validateServerInfo. Validate server dir and fiel names
	 *
	 *
	 * @param errors
	 *            Hashtable to store errors
	 */

	private void validateServerInfo(Hashtable errors)
	{
		String traceDir = getServerDirName();
		String traceFile = getServerFileName();
	    ResourceBundle rb = ResourceBundle.getBundle((profileMsgClass == null ? (profileMsgClass = loadClass("oracle.sysman.db.rsc.net.profile.ProfileMsg")) : profileMsgClass).getName() , getLocale());
	    ResourceBundle rbNet = ResourceBundle.getBundle((netMsgClass == null ? (netMsgClass = loadClass("oracle.sysman.db.rsc.net.NetMsg")) : netMsgClass).getName() , getLocale());
		if (null == traceDir || 0 == traceDir.trim().length())
			errors.put("serverDirName", rb.getString("INVALID_SEVER_LOG_DIR"));
		
		if  (invalidSpecialCharsFound(traceDir))
			errors.put("serverDirName", rbNet.getString("INVALID_INPUT_SPECIAL_CHARS_FOUND"));
		
		if (null == traceFile)
			errors.put("serverFileName", rb.getString("INVALID_SERVER_LOG_FILE"));
		if (false == isValidFileName(traceFile))
			errors.put("serverFileName", rb.getString("INVALID_SERVER_LOG_FILE"));
	}

	/**
	 * Method isValidFileName. Checks the validity of the string
	 *
	 *
	 * @param name String to check
	 * @return boolean
	 */

	private boolean isValidFileName(String name)
	{
		// Null or blank names are invalid. The untrimmed name is checked, so " a.log" fails
		// because a space is not an allowed character.
		boolean result = false;
		if (null != name && 0 < name.trim().length())
			result = this.isValidName(name);
		return result;
	}

	/**
	 * Method isValidName. Check whether the string is empty or if it started or ended
	 * with a period
	 *
	 *
	 * @param name the string to check
	 * @return boolean
	 */

	private boolean isValidName(String name)
	{

		boolean result = false;
		if (null == name)
			return result;
		// if string starts or ends with a period return false
		if (true == name.startsWith(".") || true == name.endsWith("."))
			return result;
		// iterate the string and check for valid characters

		StringBuffer buffer = new StringBuffer(name);

		// Only ASCII digits, letters, '.', '_' and '-' are accepted, and the first other character
		// stops the scan with false. An empty string never enters the loop and stays false.
		// "trace.log" passes, while "my log" and ".log" fail.
		for (int i = 0; i < buffer.length(); i++)
		{
			int value = buffer.charAt(i);
			result = false;
			if (value > 0x2F && value < 0x3A)
				result = true; // number
			if (value > 0x40 && value < 0x5B)
				result = true;
			// uppercase
			if (value > 0x60 && value < 0x7B)
				result = true;
			// lowercase
			if (value == 0x2E)
				result = true; // .
			if (value == 0x5F)
				result = true; // _
			if (value == 0x2D)
				result = true; // -
			if (result == false)
				break;
		}
		return result;
	}

	/**
	 * Turns the checked ClassNotFoundException into an Error so the bundle lookups need no throws
	 * clause.
	 */
	static Class loadClass(String s)
	{
		try
		{
			return Class.forName(s);
		}
		catch (ClassNotFoundException classnotfoundexception)
		{
			throw new NoClassDefFoundError(classnotfoundexception.getMessage());
		}
	}

    /**
     * Filled lazily by the validate helpers. Two callers racing would both store the same Class.
     */
    static Class profileMsgClass;
    static Class netMsgClass;
}
