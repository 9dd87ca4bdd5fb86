package oracle.sysman.emo.net.config.profile;

import java.util.ArrayList;
import java.util.StringTokenizer;

import oracle.net.config.Config;
import oracle.net.config.Profile;
import oracle.net.config.ProfileException;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.net.common.ConfigContext;
import oracle.sysman.emo.net.common.Host;
import oracle.sysman.emo.net.config.NetworkObjectAttributes;

import org.apache.log4j.Category;

/**
 *  <p>
 *  <b>Description: </b>
 *  </p>Primary access point to the "Naming" portion of the profile object
 */
public class Naming extends NetworkObjectAttributes implements Cloneable
{

	private static final Category s_log = Category.getInstance("emo.net");

	/**
	 * Full set of offered methods. getAvailableMethods() returns whichever of these are not
	 * already selected.
	 */
	private static String[] m_availableMethods = { "LDAP", "TNSNAMES", "HOSTNAME", "CDS", "NIS",
			"EZCONNECT" };

	private String m_cellName = null;
	private String m_metaMap = null;
	private String[] m_namingMethods = null;
	private String m_defaultDomain = null;
	private Profile m_profile = null;
	private String m_separator = null;

	private ConfigContext m_context = null;
	/**
	 * Set by every setter, even when the value is unchanged. save() writes nothing while it is
	 * false.
	 */
	private boolean m_isModified = false;

	/**
	 * Method Initialize
	 * Initialize the object.
	 * @param context
	 *            the config context to pass along
	 */
	public void initialize(ConfigContext context)
	{
		m_context = context;
		loadNamingInfo();
	}

	/**
	 * Persists the object back to disk.
	 * 
	 * @param config
	 *            the Config object
	 * @throws AdminObjectException
	 *             if there are any problems
	 */
	public void save(Config config) throws AdminObjectException
	{
		if ( s_log.isDebugEnabled() ) s_log.debug("Naming : save IN");
		if ( s_log.isDebugEnabled() ) s_log.debug("Naming Methods :" + arrayToString(m_namingMethods));
		if ( s_log.isDebugEnabled() ) s_log.debug("Default Domain :" + m_defaultDomain);
		if ( s_log.isDebugEnabled() ) s_log.debug("Cell Name :" + m_cellName);
		if ( s_log.isDebugEnabled() ) s_log.debug("Meta Map :" + m_metaMap);
		if (true == m_isModified)
		{
			try
			{
				// All four parameters are removed first, so a value cleared by the user disappears
				// from the profile instead of keeping its old setting.
				m_profile.remParameter("NAMES.DEFAULT_DOMAIN");
				m_profile.remParameter("NAMES.DIRECTORY_PATH");
				m_profile.remParameter("NAMES.NIS.META_MAP");
				m_profile.remParameter("NAMES.DCE.PREFIX");
			}
			catch (NullPointerException ne)
			{
				ne.printStackTrace();
				// catching for prefrences not available.
				// if not there ignore
			}
			if (null != m_namingMethods && m_namingMethods.length > 0)
			{
				// {"LDAP","TNSNAMES"} becomes "(LDAP,TNSNAMES)". The length check guarantees at
				// least one trailing comma for deleteCharAt to drop.
				StringBuffer buffer = new StringBuffer();
				buffer.append("(");
				for (int i = 0; i < m_namingMethods.length; ++i)
				{
					buffer = buffer.append(m_namingMethods[i]).append(",");
				}
				buffer.deleteCharAt(buffer.length() - 1);
				buffer.append(")");
				m_profile.setParameter("NAMES.DIRECTORY_PATH", buffer.toString());
			}
			if (null != m_defaultDomain && 0 < m_defaultDomain.trim().length())
				m_profile.setParameter("NAMES.DEFAULT_DOMAIN", m_defaultDomain);
			if (null != m_metaMap && 0 < m_metaMap.trim().length())
				m_profile.setParameter("NAMES.NIS.META_MAP", m_metaMap);
			if (null != m_cellName && 0 < m_cellName.trim().length())
				m_profile.setParameter("NAMES.DCE.PREFIX", m_cellName);

			try
			{
				m_profile.save(config, true);
			}
			catch (ProfileException pe)
			{
				String excpMesg = pe.getMessage();
				int idx = -1;
				if (excpMesg != null)
				{
					// Removes the 29-character class name together with the character before it
					// and the one after it. "error: java.io.FileNotFoundException: x" becomes
					// "error: x". At index 0 the name and the next two characters go, so
					// "java.io.FileNotFoundException: x" becomes "x".
					if ((idx = excpMesg.indexOf("java.io.FileNotFoundException")) >= 0)
					{

						idx = (idx > 0) ? --idx : idx;
						// create the new exception message, by ignoring the exception
						// 'java.io.FileNotFoundException'
						excpMesg = new StringBuffer().append(excpMesg.substring(0, idx)).append(
								excpMesg.substring(idx + 31)).toString();
					}
				}
				throw new AdminObjectException(excpMesg);
			}

		}
		if ( s_log.isDebugEnabled() ) s_log.debug("Naming : save OUT");
	}

	/**
	 * load naming 
	 */
	public void loadNamingInfo()
	{
		if ( s_log.isDebugEnabled() ) s_log.debug("Naming : loadNamingInfo IN");
		// initialize() must have set the context before this runs.
		Config config = m_context.getConfig();
		Host host = m_context.getHost();
		m_separator = host.getFileSeparator();

		try
		{
			m_profile = new Profile(config);
		}
		catch (ProfileException e)
		{
			if ( s_log.isDebugEnabled() ) s_log.debug("ProfileException error num = " + e.errno);
			e.printStackTrace();

		}
		if ( s_log.isDebugEnabled() ) s_log.debug("Profile created : " + m_profile);

		m_defaultDomain = m_profile.getParameter("NAMES.DEFAULT_DOMAIN");
		String namingMethods = m_profile.getParameter("NAMES.DIRECTORY_PATH");
		if (null != namingMethods)
		{
			// Expects a parenthesised list and strips its first and last characters. "(LDAP,
			// TNSNAMES)" yields ["LDAP", " TNSNAMES"] with the spaces kept, and "()" yields an
			// empty array rather than null. When the parameter is absent, the previous methods are
			// left in place.
			StringBuffer strBuff = new StringBuffer(namingMethods.trim());
			namingMethods = strBuff.substring(1, strBuff.length() - 1);
			StringTokenizer tokenizer = new StringTokenizer(namingMethods, ",");
			m_namingMethods = new String[tokenizer.countTokens()]; //token count.
			int i = 0;
			while (tokenizer.hasMoreTokens())
			{
				m_namingMethods[i] = tokenizer.nextToken();
				i++;
			}
		}
		m_metaMap = m_profile.getParameter("NAMES.NIS.META_MAP");
		m_cellName = m_profile.getParameter("NAMES.DCE.PREFIX");

		if ( s_log.isDebugEnabled() ) s_log.debug("Naming Methods :" + arrayToString(m_namingMethods));
		if ( s_log.isDebugEnabled() ) s_log.debug("Default Domain :" + m_defaultDomain);
		if ( s_log.isDebugEnabled() ) s_log.debug("Cell Name :" + m_cellName);
		if ( s_log.isDebugEnabled() ) s_log.debug("Meta Map :" + m_metaMap);
		if ( s_log.isDebugEnabled() ) s_log.debug("Naming : loadNamingInfo OUT");

	}
	/**
	 * Gets the cell Name used by the DCE naming method
	 * @return String m_cellName - cell Name
	 */
	public String getCellName()
	{
		return m_cellName;
	}
	/**
	 * sets the cell Name used by the DCE naming method
	 */
	public void setCellName(String cellName)
	{
		m_isModified = true;
		m_cellName = cellName;
	}
	/**
	 * Gets the metamap used by the NIS naming method
	 * @return String MetaMap
	 */
	public String getMetaMap()
	{
		return m_metaMap;
	}
	/**
	 * sets the default domain
	 */
	public void setDefaultDomain(String domain)
	{
		m_isModified = true;
		m_defaultDomain = domain;
	}
	/**
	 * Gets the default domain
	 * @return String getDefaultDomain
	 */
	public String getDefaultDomain()
	{
		return m_defaultDomain;
	}
	/**
	 * Sets the metamap used by the NIS naming method
	 */
	public void setMetaMap(String metaMap)
	{
		m_isModified = true;
		m_metaMap = metaMap;
	}
	/**
	 * Gets the naming methods
	 * @return String array of naming methods
	 */
	public String[] getNamingMethods()
	{
		// Null is reported as an empty array so callers need no null check. Otherwise the stored
		// array itself is returned.
		if (m_namingMethods == null)
		{
			return new String[0];
		}
		return m_namingMethods;
	}
	/**
	 * Sets the naming methods to the array <code>methods</code>
	 * @param methods String array containing the methods
	 */
	public void setNamingMethods(String[] methods)
	{
		m_isModified = true;
		// An empty selection is stored as null, so save() leaves NAMES.DIRECTORY_PATH removed.
		if (null != methods && methods.length > 0)
			m_namingMethods = methods;
		else
			m_namingMethods = null;
	}

	/**
	 * Gets the list of available methods
	 * @return String array of available naming methods
	 */
	public String[] getAvailableMethods()
	{

		if ( s_log.isDebugEnabled() ) s_log.debug("Naming.getAvailableMethods : IN");

		ArrayList returnList = new ArrayList();

		for (int i = 0; i < m_availableMethods.length; ++i)
		{
			returnList.add(m_availableMethods[i]);
		}

		int index;
		if (m_namingMethods != null)
		{
			for (int j = 0; j < m_namingMethods.length; ++j)
			{

				// Matching trims the selected entry and is case-sensitive. Selecting ["LDAP","
				// TNSNAMES"] leaves HOSTNAME, CDS, NIS and EZCONNECT, and names not in the list
				// are ignored.
				if ( (index = (returnList.indexOf(m_namingMethods[j].trim()))) != -1)
				{
					returnList.remove(index);
				}
			}
		}

		if ( s_log.isDebugEnabled() ) s_log.debug("The return list length is " + returnList.size());
		if ( s_log.isDebugEnabled() ) s_log.debug("Naming.getAvailableMethods : IN");

		return (String[]) returnList.toArray(new String[returnList.size()]);
		

	}
	/**
	 * converts the string array to String
	 */
	private String arrayToString(String[] rarray)
	{
		// Used only for logging. {"a","b"} gives "[a,b,]" with the trailing comma kept, and null
		// gives "[]".
		StringBuffer buff = new StringBuffer();
		buff.append("[");
		if (rarray != null && rarray.length > 0)
		{
			for (int i = 0; i < rarray.length; i++)
			{
				buff.append(rarray[i]);
				buff.append(",");
			}
		}
		buff.append("]");
		return buff.toString();
	}
	/**
	 * toString
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("********Naming*****************");
		buf.append("Naming Methods :" + arrayToString(m_namingMethods));
		buf.append("Default Domain :" + m_defaultDomain);
		buf.append("Cell Name :" + m_cellName);
		buf.append("Meta Map :" + m_metaMap);	

		return buf.toString();
	}
}
