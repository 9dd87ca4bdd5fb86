package oracle.sysman.dbTarget.db.emSDKOverride.page.mtrx;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.sysman.emSDK.svc.ServiceUtil;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.svlt.EMServletUtil;
import oracle.sysman.util.jdbc.JDBCUtil;
import oracle.sysman.util.jdk.VersionUtil;

import org.apache.log4j.Category;

/**
 * DatabeanBase class
 *
 */
public class DatabeanBase
{
	/**
	 * Maximum number of composite keys per row
	 */
	public static final int MAX_COMPOSITE_KEYS = 5;

	private static final Category m_log = Category.getInstance(
			DatabeanBase.class);
	/**
	 * One row per target of the bound type: its name and DBVersion property.
	 */
	private static final String TARGET_QUERY = 
		"select target_name, property_value from mgmt_targets tar, mgmt_target_properties prop " +
		"where tar.target_guid = prop.target_guid and property_name = 'DBVersion' and target_type = ?";
	/**
	 * Maps source type -> (metricCategory + metricName -> BeanRegistryItem).
	 */
	static HashMap m_registry = new HashMap();
	/**
	 * Maps base class name -> (source type -> class name to instantiate).
	 */
	static HashMap m_classRegistry = new HashMap();
	static String m_defaultSourceType;
	
	/**
	 * Most recent exception 
	 */
	protected Exception m_exception = null;
	/**
	 * Shared across all requests and never cleared. It is accessed only inside the synchronized
	 * getDBVersion.
	 */
	static HashMap m_targetVersions = new HashMap();

	/**
	 * The sources and their beans: the console repository (REPOS) is the default source; the
	 * workload repository (AWR, read through the agent in database control) serves the metrics
	 * its agent query reads, the hour of each and the longer periods of those it keeps longer.
	 */
	static
	{
		registerSource("REPOS", null);
		int hour = TimePeriod.MTRX_CURRENT | TimePeriod.MTRX_HOUR | TimePeriod.MTRX_90MIN;
		int dbControl = 1 << SystemMode.MTRX_DBCONTROL;
		HashMap awr = new HashMap();
		awr.put("instance_efficiency" + "cpuusage_ps", new BeanRegistryItem(TimePeriod.MTRX_ALL, dbControl));
		awr.put("wait_bottlenecks" + "userio_wait_cnt", new BeanRegistryItem(hour, dbControl));
		awr.put("wait_sess_cls" + "dbtime_waitclass_pct", new BeanRegistryItem(hour, dbControl));
		awr.put("service" + "cpu_cs", new BeanRegistryItem(hour, dbControl));
		awr.put("problemTbsp" + "pctUsed", new BeanRegistryItem(TimePeriod.MTRX_ALL, dbControl));
		registerSource("AWR", awr);
		String beans = "oracle.sysman.dbTarget.db.console.databeans.";
		registerClass(beans + "DBRacHomeBaseDB", "REPOS", beans + "DBRacHomeReposDB");
		registerClass(beans + "DBHomeBaseDB", "AWR", beans + "DBHomeAwrDB");
		registerClass(AllKeysBaseDB.class.getName(), "AWR", beans + "AllKeysAwrDB");
		registerClass(ColumnHistoryBaseDB.class.getName(), "AWR", beans + "ColumnHistoryAwrDB");
	}

	/**
	 * registerSource: Registers a source type with its metric mapping;
	 * a null mapping makes it the default source type
	 */
	public static void registerSource(String sourceType, HashMap set)
	{
		if (m_log.isDebugEnabled())
			m_log.debug("registerSource: " + sourceType);
		
		// A null mapping only sets the default. A later null registration replaces the earlier
		// default, and the default is kept out of m_registry.
		if (set == null )
		{
			m_defaultSourceType = sourceType;

		}
		else
		{
			m_registry.put(sourceType, set);
		}
	}

	/**
	 * getDBVersion: Returns the cached DB version of the target; on a miss the
	 * versions of all targets of the given type are loaded into the cache
	 */
	public static synchronized String getDBVersion(ServletContext servletContext,
						  HttpServletRequest request,
						  String targetType,
						  String targetName)
	{
		OracleConnection conn = null;
		PreparedStatement stmt = null;
		ResultSet resultSet = null;
		// Cache key is type and name joined with no separator, so "ab"+"c" and "a"+"bc" share one
		// entry.
		String version = (String) m_targetVersions.get(
				targetType + targetName);
		String curTarget = null;

		if (m_log.isDebugEnabled())
			m_log.debug("checking DB versions: type: " + targetType + " target: " + targetName);
		
		if (version == null)
		{
			try
			{
				ConnectionService connSrv = 
					(ConnectionService) ServiceUtil.getService(servletContext,
							ConnectionService.class.getName());
									
				conn = (OracleConnection)connSrv.getConnection(request);
					
				stmt = conn.prepareStatement(TARGET_QUERY);
				stmt.setString(1, targetType);
				resultSet = stmt.executeQuery();
				// Loads every target of this type in one pass. Entries already cached are kept,
				// not overwritten.
				while (resultSet.next())
				{
					curTarget = resultSet.getString(1);
					version = resultSet.getString(2);
					if (m_targetVersions.get(targetType + curTarget) == null)
						m_targetVersions.put(targetType + curTarget, version);
				}
			}
			
			catch (Exception e)
			{
				if (m_log.isDebugEnabled())
					m_log.debug(e,e);
			}
			finally
			{
				// Closes statement and result set even when the query fails.
				JDBCUtil.close(stmt, resultSet);
			}
			version = (String) m_targetVersions.get(
				targetType + targetName);
			
		}
		if (m_log.isDebugEnabled())
			m_log.debug("DB Versions returned: " + version);
		return version;
	}
	
	/**
	 * qualify: Called by getSourceType to determine whether a source type applies.
	 * The target must be an oracle_database of version 10.1.0 or later and the
	 * registered item of the source type must qualify.
	 */
	public static boolean qualify(String sourceType,
								  ServletContext servletContext,
								  HttpServletRequest request,
								  String targetType,
								  String targetName,
								  String metricCategory,
								  String metricName,
								  int duration,
								  int mode,
								  boolean strict)
	{
		boolean result = false;
		if (m_log.isDebugEnabled())
		{
			m_log.debug("qualify called on: " + sourceType + ":" + metricCategory + ":" + metricName + 
							":" + duration + ":" + mode );
		}
		
		// Only oracle_database targets can qualify. Every other type yields false without a
		// database query.
		if (targetType.equals("oracle_database"))
		{
			String version = getDBVersion(servletContext, request, targetType, targetName);
			boolean isGTE10 = false;
			if (version != null && version.trim().length() != 0)
				isGTE10 = -1 != VersionUtil.compareVersion(version, "10.1.0");
			if (isGTE10)
				result = qualify(
					sourceType,
					metricCategory,
					metricName,
					duration,
					mode,
					strict);
		}
		if (m_log.isDebugEnabled())
		{
			m_log.debug("qualify: " + result);
		}
		return result;
	}
	
	public static boolean qualify(String sourceType,
								  String metricCategory,
								  String metricName,
								  int duration,
								  int mode,
								  boolean strict)
	{
		boolean result = false;
		// sourceType must have been registered with a non-null mapping. The default source type is
		// never in m_registry, so getSourceType never passes it here.
		HashMap sourceMap = (HashMap) m_registry.get(
				sourceType);
		// Items are keyed by category and name concatenated, matching how the registered mappings
		// are filled.
		BeanRegistryItem item = (BeanRegistryItem) sourceMap.get(metricCategory + metricName);
		if (item != null && item.qualify(metricCategory,
										 metricName,
										 duration,
										 mode,
										 strict))
		{
			result = true;
		}
		if (m_log.isDebugEnabled())
		{
			m_log.debug("secondary qualify: " + result);
		}
		return result;
	}
	
	/**
	 * getSourceType: Returns the first registered source type that qualifies for the
	 * given target and metric, or the default source type if none does.
	 * Grid control mode uses strict qualification.
	 */
	static String getSourceType(
		ServletContext servletContext,
		HttpServletRequest request,
		String targetType,
		String targetName,
		String metricCategory,
		String metricName,
		int duration,
		int mode)
	{
		String result = null;
		boolean strict = false;
		// Grid control mode is the only mode that asks for strict qualification.
		if (mode == SystemMode.MTRX_GRIDCONTROL)
		{
			strict = true;
		}
		// HashMap iteration order is unspecified. If several source types qualify, which one is
		// returned does not follow registration order.
		for (Iterator iter = m_registry.keySet().iterator(); iter.hasNext();)
		{
			String key = (String) iter.next();
			if (qualify(key,
						servletContext,
						request,
						targetType,
						targetName,
						metricCategory,
						metricName,
						duration,
						mode,
						strict))
			{
				result = key;
				break;

			}
		}
		if (result == null)
		{
			result = m_defaultSourceType;
		}
		if (m_log.isDebugEnabled())
		{
			m_log.debug(
				"derived datasource type ("
					+ metricCategory
					+ ":"
					+ metricName
					+ ":"
					+ duration
					+ ":"
					+ mode
					+ "): "
					+ result);
		}
		return result;
		
	}
	
	/**
	 * getMode: Get Mode - returns SystemMode.MTRX_DBCONTROL in embedded DB console
	 * mode, otherwise SystemMode.MTRX_GRIDCONTROL
	 * @param context
	 * @return the system mode
	 */
	public static int getMode( ServletContext context )
	{
		// MTRX_OTHER is only an initial value; one of the two branches below always replaces it.
		int result = SystemMode.MTRX_OTHER;

		if (EMServletUtil.isEmbeddedDBConsoleMode(context))
		{
			result = SystemMode.MTRX_DBCONTROL;
		}
		else
		{
			result = SystemMode.MTRX_GRIDCONTROL;
		}

		return result;
	}

	/**
	 * getException: Gets Exception
	 * @return the most recent exception
	 */
	public Exception getException()
	{
		return m_exception;
	}

	/**
	 * setException: Sets Exception
	 * @param e
	 */
	public void setException(Exception e)
	{
		m_exception = e;
	}

	/**
	 * SystemMode class
	 *
	 */
	public class SystemMode
	{
		/**
		 * MTRX_OTHER: value
		 */
		public static final int MTRX_OTHER = 0;
		/**
		 * MTRX_DBCONTROL: value
		 */
		public static final int MTRX_DBCONTROL = 1;
		/**
		 * MTRX_GRIDCONTROL: value
		 */
		public static final int MTRX_GRIDCONTROL = 2;
		/**
		 * MTRX_SIZE value
		 */
		public static final int MTRX_SIZE = 3;
	}

	/**
	 * TimePeriod class
	 *
	 */
	public class TimePeriod
	{
		/**
		 * MTRX_CURRENT:  value (bit mask)
		 */
		public static final int MTRX_CURRENT = 0x01;
		/**
		 * MTRX_HOUR: value (bit mask)
		 */
		public static final int MTRX_HOUR = 0x02;
		/**
		 * MTRX_90MIN: value (bit mask)
		 */
		public static final int MTRX_90MIN = 0x04;
		/**
		 * MTRX_DAY: value (bit mask)
		 */
		public static final int MTRX_DAY = 0x8;
		/**
		 * MTRX_WEEK: value (bit mask)
		 */
		public static final int MTRX_WEEK = 0x10;
		/**
		 * MTRX_MONTH: value (bit mask)
		 */
		public static final int MTRX_MONTH = 0x20;
		/**
		 * MTRX_CUSTOM: value (bit mask used for custom date range)
		 */
		public static final int MTRX_CUSTOM = 0x40;
		/**
		 * TimePeriod.MTRX_ALL: value (all bit masks)
		 */
		public static final int MTRX_ALL = MTRX_CURRENT | MTRX_HOUR | MTRX_90MIN | MTRX_DAY | MTRX_WEEK | MTRX_MONTH | MTRX_CUSTOM;
	}

	/**
	 * Converts the double value to String.
	 * Rounds floating point numbers to two decimal places.
	 * @param val
	 *            The double value to convert.
	 * @return The string representation.
	 */
	public static String doubleToString(double val)
	{
		// Locale.ENGLISH fixes '.' as the decimal separator. Default HALF_EVEN rounding gives
		// 1234.567 -> "1234.57", 2.0 -> "2", 0.125 -> "0.12".
		NumberFormat nf = NumberFormat.getInstance(Locale.ENGLISH);
		nf.setMinimumFractionDigits(0);
		nf.setMaximumFractionDigits(2);
		nf.setGroupingUsed(false);

		String result = nf.format(val);
		return result;
	}

	/**
	 * Converts the string value representing a number
	 * to a formatted string without grouping separators.
	 * Rounds floating point numbers to two decimal places.
	 * @see #doubleToString(double)
	 * @param val
	 *            The string value representing a number.
	 * @return The string representation.
	 */
	public static String doubleToString(String val)
	{
		// A non-numeric string throws NumberFormatException; null throws NullPointerException.
		double num = Double.valueOf(val).doubleValue();

		return DatabeanBase.doubleToString(num);
	}

	public String getString(OracleCallableStatement stmt,
							int index)
		throws GetDataException
	{
		String result = null;

		try
		{
			result = stmt.getString(index);
		}
		catch (SQLException e)
		{
			// The cause is recorded before rethrowing so getException still reports it after the
			// caller handles GetDataException.
			setException(e);
			throw new GetDataException(e);
		}
		return result;
	}

	public String getString(ResultSet rs,
							String col)
		throws GetDataException
	{
		String result = null;

		try
		{
			result = rs.getString(col);
		}
		catch (SQLException e)
		{
			setException(e);
			throw new GetDataException(e);
		}
		return result;
	}

	public String getString(ResultSet rs,
							int pos)
		throws GetDataException
	{
		String result = null;

		try
		{
			result = rs.getString(pos);
		}
		catch (SQLException e)
		{
			setException(e);
			throw new GetDataException(e);
		}
		return result;
	}

	public int getInt(ResultSet rs,
					   String col)
		throws GetDataException
	{
		int result = 0;

		try
		{
			result = rs.getInt(col);
		}
		catch (SQLException e)
		{
			setException(e);
			throw new GetDataException(e);
		}
		return result;
	}

	public int getInt(ResultSet rs,
					   int pos)
		throws GetDataException
	{
		int result = 0;

		try
		{
			result = rs.getInt(pos);
		}
		catch (SQLException e)
		{
			setException(e);
			throw new GetDataException(e);
		}
		return result;
	}

	public Timestamp getTimestamp(ResultSet rs)
		throws GetDataException
	{
		Timestamp result = null;

		try
		{
			// Reads the fixed column name collection_timestamp, so the query must alias its
			// timestamp to it.
			result = rs.getTimestamp("collection_timestamp");
		}
		catch (SQLException e)
		{
			setException(e);
			throw new GetDataException(e);
		}
		return result;
	}
	
	public String[] getCompKey(ResultSet rs, int numKeys)
	{
		// All five key_partN_value columns must exist even when fewer are read; otherwise
		// findColumn fails and null is returned. numKeys must be 0 to 5, where 0 means all five.
		int keyIdx[] = new int[MAX_COMPOSITE_KEYS];
		if (numKeys == 0)
			numKeys = MAX_COMPOSITE_KEYS;
		
		try
		{
			for (int i = 0; i < MAX_COMPOSITE_KEYS; i++)
				keyIdx[i] = rs.findColumn("key_part" + (i+1) + "_value");
			
			// Always five long; slots at or past numKeys stay null.
			String [] keyParts = new String[MAX_COMPOSITE_KEYS];
			for (int i = 0; i < numKeys; i++)
				keyParts[i] = rs.getString(keyIdx[i]);
			return keyParts;
		}
		catch (SQLException e)
		{
			m_log.error(e.getMessage(), e);
		}
		
		return null;
	}
	
	static HashMap getRegisteredClasses(String className)
	{
		return (HashMap)m_classRegistry.get(className);
	}
	
	static void setRegisteredClasses(String className, HashMap set)
	{
		m_classRegistry.put(className, set);
	}
	
	
	public static void registerClass(String baseClass, String sourceType, String classPath)
	{
		if (m_log.isDebugEnabled())
			m_log.debug("Registering class: " + sourceType + " : " + classPath);
		
		HashMap set = getRegisteredClasses(baseClass);
		if (set == null)
		{
			set = new HashMap();
			setRegisteredClasses(baseClass, set);
		}
		// Two-level map: base class -> source type -> class name. Re-registering the same pair
		// replaces the class name.
		set.put(sourceType, classPath);
	}
	
	
	/**
	 * getSubclass called from construct - determines the subclass, if existing, which 
	 * must be used
	 */
	static String getSubclass(String baseClass,
							  ServletContext servletContext,
							  HttpServletRequest request,
							  String targetType,
							  String targetName,
							  String metricCategory,
							  String metricName,
							  int duration,
							  int mode)
	{
		HashMap set = getRegisteredClasses(baseClass);
		if (set == null)
		{
			m_log.error("databeans for class '" + baseClass + "' not registered");
		}
		String source = getSourceType(servletContext, request, targetType, targetName, metricCategory, metricName, duration, mode);
		// Null when no class is registered for the derived source type.
		String subclass = (String) set.get(source);
		return subclass;
	}


	protected static Object construct(String baseClass, 
									  ServletContext servletContext,
									  HttpServletRequest request,
									  String targetName,
									  String targetType,
									  String metricCategory,
									  String metricName,
									  int duration,
									  int mode)
		{

			if (m_log.isDebugEnabled())
				m_log.debug("requesting construct on: " + baseClass);
							
			// Arguments go in getSubclass's order, type before name, which is the reverse of this
			// method's own targetName, targetType parameters.
			String className = getSubclass(
					baseClass,
					servletContext,
					request,
					targetType,
				targetName,
					metricCategory,
					metricName,
					duration,
					mode);
			if (className == null)
				className = baseClass;
			if (m_log.isDebugEnabled())
				m_log.debug("attempting to construct databean class: " + className);
			Object result = null;

			try
			{
				// Needs a public no-argument constructor. Any reflection failure is logged and
				// null is returned.
				result = Class.forName(className).newInstance();
			}
			catch (ClassNotFoundException e)
			{
				m_log.error(e.getMessage(), e);
			}
			catch (IllegalAccessException e)
			{
				m_log.error(e.getMessage(), e);
			}
			catch (InstantiationException e)
			{
				m_log.error(e.getMessage(), e);
			}
			return result;
		}
	
}
