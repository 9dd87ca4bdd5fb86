package oracle.sysman.emo.bsln;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import oracle.sysman.emSDK.svc.cache.CacheBindingEvent;
import oracle.sysman.emSDK.svc.cache.CacheBindingListener;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 *<p>This class provides an abstract interface to an engine capable of computing
 *   statistical baselines for data sources, together with methods for administrative
 *   purposes.
 *
 *<p>The engine holds a single connection, shared by its baselines, which is closed
 *   when the engine is removed from a cache, or, if it is in use then, when its last user
 *   releases it.
 */
public abstract class BaselineEngine
  implements CacheBindingListener
{
	//<p> Non-methods
	
	/**  Logger, also used by {@link Baseline}.
	 */
	static Category s_log;

	static
	{
		// Baseline logs through this same category.
		s_log = Category.getInstance(BaselineEngine.class.getName());
	}
	
	private EMConnection m_cxn;
	
	//<p>public "engine" information methods
	
	/**
	 *<p>Gets the retention for the given target.
	 */
	public abstract int getRetention(String targetName, String targetType) throws Exception;
	/**
	 *<p>Gets the accumulation for the given target.
	 */
	public abstract int getAccumulation(String targetName, String targetType) throws Exception;
	/**
	 *<p>Gets the possible subdivision keys (to be used when creating baselines)
	 *   for the given number of interval days.
	 */
	public abstract String[] getSubintervalKeys(String targetName, String targetType, int intervalDays);
	/**
	 *<p>Gets the subdivision key, used when creating baselines, that is preferred for
	 *   the given target and number of interval days.
	 */
	public abstract String getPreferredSubintervalKey(String targetName, String targetType, int intervalDays);
	/**
	 *<p>Gets whether baselines of the given target may be administered.
	 */
	public abstract boolean canAdminister(String targetName, String targetType);
	/**
	 *<p>Gets the granularity of the data available for the given target.
	 */
	public abstract int getDataAvailabilityGranularity(String targetName, String targetType) throws Exception;
	/**
	 *<p>Whether or not baseline data is being collected for the given target
	 *   (see {@link #enableCollection}).
	 */
	public abstract boolean isCollecting(String targetName, String targetType) throws Exception;
	/**
	 *<p>Forgets the collecting state known for the given target.
	 */
	public abstract void forgetCollecting(String targetName, String targetType);
	/**
	 *<p>Enables or disables collection of data for the given target.
	 */
	public abstract void enableCollection(String targetName, String targetType, boolean collecting) throws Exception;
	
	//<p>public "subscriber" baseline management methods

	/**
	 *<p>Creates a new baseline, in the creating state, for the given target.
	 */
	public abstract Baseline newBaseline(String baselineName, String targetName, String targetType);
	/**
	 *<p>Registers a new data source with the engine.
	 */
	public abstract void registerDataSource(DataSource dataSource) throws Exception;
	/**
	 *<p>Gets the {@link DataSource data sources} registered for the given target.
	 */
	public abstract DataSource[] getRegisteredDataSources(String targetName, String targetType) throws Exception;
	
	//<p>public "subscriber" methods identifying all supported metrics for given target types.
	
	/**
	 *<p>Gets the {@link BaselineMetric metrics} that the engine may use to build
	 *   baselines for the given target type.
	 */
	public abstract BaselineMetric[] getEligibleMetrics(String targetType) throws Exception;
	
	//<p>public "subscriber" baseline definition/information methods
	
	/**
	 *<p>Gets the active baseline of the given target.
	 */
	public abstract Baseline getActiveBaseline(String targetName, String targetType) throws Exception;
	/**
	 *<p>Gets the persisted baselines of the given target.
	 */
	public abstract Baseline[] getBaselines(String targetName, String targetType) throws Exception;
	/**
	 *<p>Loads the named baseline of the given target, or returns <code>null</code>
	 *   if it does not exist or cannot be loaded.
	 */
	public final Baseline getBaseline(String baselineName, String targetName, String targetType)
		{
			// newBaseline returns a baseline in the creating state. Clearing the GUID takes it out
			// of that state so load() really runs. If load() marks it as creating again, the
			// baseline does not exist, and null is returned just as when load() throws.
			Baseline bsln = newBaseline(baselineName,targetName,targetType);
			bsln._setGuid(null);
			try {
				bsln.load();
				if (bsln.isCreating())
					bsln = null;
			} catch (Exception x) {
				bsln = null;
			}
			return bsln;
		}
	
	//<p>public data source information methods
	
	/**
	 * Instantiates a data source in memory.
	 */
	public DataSource instantiate(String targetName, BaselineMetric metric, String keyValue) {
		return new DataSource(this,targetName,metric,keyValue);
	}
	/**
	 * Instantiates a data source with a blank key value in memory.
	 */
	public DataSource instantiate(String targetName, BaselineMetric metric) {
		// The blank key value is a single space, not an empty string.
		return instantiate(targetName,metric," ");
	}
	/**
	 *<p>Provides the subscriber-visible meaning for metric names and columns
	 *   managed by the baseline engine.
	 */
	abstract void _getMetricDisplay(BaselineMetricMetadata metricAndColumn, ArrayList metricColumnNls, String[] metricNls, String[] columnNls);
	/**
	 *<p>Gets the default data sources of the given target.
	 */
	public abstract DataSource[] getDefaultDataSources(String targetName, String targetType) throws Exception;
	
	//<p>data source and other access methods
	
	/**
	 *<p>Gets interval subdivision (including no subdivision) keys.
	 */
	Set _getSubdividedBys()
		{
			// Built once per engine and then returned as an unmodifiable set. Each key pairs an
			// intraday part (X none, H each hour, N DY/NT) with an intraweek part (X none, D each
			// day, W WD/WE), giving nine keys.
			if (m_keys == null)
			{
				HashSet subdividedBys = new HashSet();
				subdividedBys.add("XX");
				
				subdividedBys.add("HX");
				subdividedBys.add("NX");
				
				subdividedBys.add("XD");
				subdividedBys.add("HD");
				subdividedBys.add("ND");
				
				subdividedBys.add("XW");
				subdividedBys.add("HW");
				subdividedBys.add("NW");							 				 
					// unmodifiable
				m_keys = Collections.unmodifiableSet(subdividedBys);				
			}
			return m_keys;
		}
	/**
	 *<p>Gets the category (workload, inbound or outbound demand, performance, or other)
	 *   of a known metric column.
	 */
	public String categoryOf(String targetType, String metricName, String metricColumn)
		{
			// Only oracle_database metrics are classified. Any other target type, metric or column
			// yields "other".
			String category = "other";
			if ("oracle_database".equals(targetType))
			{
				if ("instance_throughput".equals(metricName))
				{
						//<p>Oracle logical workload
					if (("redosize_pt".equals(metricColumn)) || ("logreads_pt".equals(metricColumn)) ||
							("parses_pt".equals(metricColumn)) || ("enqreqs_pt".equals(metricColumn)) ||
							("dbblkchanges_pt".equals(metricColumn)))
						category = "workload";
						//<p>Oracle inbound demand
					else if (("transactions_ps".equals(metricColumn)) || ("usercalls_ps".equals(metricColumn)) ||
									("executions_ps".equals(metricColumn)) || ("execs_ps".equals(metricColumn)) ||
									("logons_ps".equals(metricColumn)) || ("parses_ps".equals(metricColumn)))
						category = "demand-inbound";
						//<p>Oracle outbound demand
					else if (("physreads_ps".equals(metricColumn))||("physwrites_ps".equals(metricColumn)) ||
									("networkbytes_ps".equals(metricColumn)) || ("redosize_ps".equals(metricColumn)))
						category = "demand-outbound";
						//<p>Oracle performance
					else if ("dbtime_ps".equals(metricColumn))
						category = "performance";
					}
				else if ("instance_efficiency".equals(metricName))
				{
						//<p>Oracle performance
					if ("response_time_pt".equals(metricColumn))
						category = "performance";
						//<p>Oracle outbound demand
					else if ("cpuusage_ps".equals(metricColumn))
						category = "demand-outbound";
				}
				else if ("Database_Resource_Usage".equals(metricName))
				{
						//<p>Oracle inbound demand
					if ("logons".equals(metricColumn))
						category = "demand-inbound";
				}
				else if ("system_response_time_per_call".equals(metricName))
				{
						//<p>Oracle performance
					if ("time_cs".equals(metricColumn))
						category = "performance";
				}
			}
			return category;
		}
	
	//<p>CacheBindingListener methods.

	/**
		*<p>Does nothing.
		*/
	public void cacheAdded(CacheBindingEvent cacheEvent) { }
	/**
		*<p>Closes and forgets the engine's connection, if any; one in use is closed when its
		* last user releases it.
		*/
	public void cacheRemoved(CacheBindingEvent cacheEvent)
		{
			synchronized (m_cxnBusy) {
			m_removed = isConnectionBusy();
			if (m_cxn != null && !m_removed)
			{
				// Nulling the field means later _getConnection calls return null until
				// setConnection supplies a new connection.
				JDBCUtil.close(m_cxn);
				if (s_log.isDebugEnabled())
					s_log.debug("closed connection due to timeout");
				m_cxn = null;
			}
			}
		}
	/**
		*<p>Indicates if the connection is in use.
		*/
	public boolean isConnectionBusy() {
		boolean z;
		// The one-element array serves as both the user counter and the lock object. It is final,
		// so every thread synchronizes on the same monitor.
		synchronized(m_cxnBusy) {
			z = m_cxnBusy[0] > 0;
		}
		return z;
	}
	/**
		*<p>Increments or decrements (not below zero) the count of connection users.
		*/
	void _setConnectionBusy(boolean cxnBusy) {
		synchronized(m_cxnBusy) {
			// The count never drops below zero, so an unmatched release cannot hide a real user
			// from isConnectionBusy.
			if (cxnBusy)
				m_cxnBusy[0]++;
			else if (m_cxnBusy[0] >= 1 && --m_cxnBusy[0] == 0 && m_removed)
				cacheRemoved(null);
		}
	}
	/**
		*<p>Replaces the engine's connection, closing the old one, unless the connection
		* is in use; in that case a different given connection is closed instead.
		*/
	public void setConnection(EMConnection cxn)
	{
    // isConnectionBusy re-enters this same monitor, which Java allows. The check and the swap
    // happen under one lock, so no user can mark the connection busy in between. While it is busy,
    // the passed connection is closed instead of kept, so the caller must not use it afterwards.
    // Passing the current connection does nothing.
    synchronized (m_cxnBusy)
		{
			if (isConnectionBusy()) {
				if (m_cxn != cxn)
					JDBCUtil.close(cxn);
			} else if (m_cxn != cxn) {
				if (s_log.isDebugEnabled())
					s_log.debug("closing connection due to replacement");
				JDBCUtil.close(m_cxn);
				m_cxn = cxn;
			}
		}	
	}
	/**
		*<p>Returns the engine's connection, marking it busy.  Callers must return it
		* with {@link #_putConnection}.
		*/
  EMConnection _getConnection() {
		if (s_log.isDebugEnabled())
			s_log.debug("retrieving connection");
		// The connection is marked busy before it is returned, so a concurrent setConnection
		// cannot close it while in use.
		_setConnectionBusy(true);
		return m_cxn;
	}
	/**
		*<p>Returns a connection obtained with {@link #_getConnection}, releasing it if it
		* is still the engine's connection.
		*/
	void _putConnection(EMConnection cxn) {
		if (s_log.isDebugEnabled())
			s_log.debug("restoring connection");
		// If the engine's connection has changed since _getConnection, the user count is left
		// unchanged.
		if (cxn == m_cxn)
			_setConnectionBusy(false);
	}

	/**
		*<p>Gets the sorted subdivision codes of the given subdivision key, computing and
		* caching them on first use.
		*/
	String[] _getSubdivisionCodes(String subdividedBy)
		{
			// A null key returns the single code "XX:XX". An unknown key logs a warning, produces
			// the same code, and is cached like a known one.
			String[] codes = {(new StringBuffer("XX")).append(':').append("XX").toString()};
			if (subdividedBy != null)
			{
				Object codesObj = m_codesByKey.get(subdividedBy);
				if (codesObj instanceof String[])
					codes = (String[])codesObj;
				else
				{
					// Hours and days are formatted as two digits, so hour 5 of day 3 becomes
					// "05:03".
					NumberFormat numFmt = NumberFormat.getNumberInstance();
					numFmt.setParseIntegerOnly(true);
					numFmt.setMinimumIntegerDigits(2);
					numFmt.setMaximumIntegerDigits(2);
						// codes to be computed
					final int _HOURS = 24;
					final int _DAYS = 7;
						// each hour
					if ("HX".equals(subdividedBy))
					{
						codes = new String[_HOURS];			
						for (int hour = 0; hour < _HOURS; hour++)
							codes[hour] = (new StringBuffer(numFmt.format(hour))).append(':').append("XX").toString();						
					}
						// each hour of each day
					else if ("HD".equals(subdividedBy))
					{
						// Hour h of day d goes to index h + d*24. Example: day 2, hour 5 is index
						// 53, holding "05:02"; the array holds 168 codes.
						codes = new String[_DAYS * _HOURS];			
						for (int day = 0; day < _DAYS; day++)
							for (int hour = 0; hour < _HOURS; hour++)
									codes[hour + (day * _HOURS)] =
														(new StringBuffer(numFmt.format(hour))).append(':')
																										 .append(numFmt.format(day)).toString();
					}
						// each hour, for WD and WE
					else if ("HW".equals(subdividedBy))
					{
						// The first 24 entries are weekday (WD) hours, and the next 24 are weekend
						// (WE) hours.
						codes = new String[_HOURS * 2];
						for (int hour = 0; hour < _HOURS; hour++)
							codes[hour] = (new StringBuffer(numFmt.format(hour))).append(':').append("WD").toString();
						for (int hour = 0; hour < _HOURS; hour++)
							codes[hour + _HOURS] = (new StringBuffer(numFmt.format(hour))).append(':').append("WE").toString();
					}
					// -----------------------
						// DY and NT
					else if ("NX".equals(subdividedBy))
					{
						codes = new String[]	{
							(new StringBuffer("DY")).append(':').append("XX").toString(),
							(new StringBuffer("NT")).append(':').append("XX").toString(),
						};												 						
					}
						// each day
					else if ("XD".equals(subdividedBy))
					{
						codes = new String[_DAYS];
						for (int day = 0; day < _DAYS; day++)
							codes[day] = (new StringBuffer("XX")).append(':').append(numFmt.format(day)).toString(); 						
					}
						// DY and NT of each day
					else if ("ND".equals(subdividedBy))
					{
						codes = new String[_DAYS * 2];
						for (int day = 0; day < _DAYS; day++)
							codes[day] = (new StringBuffer("DY")).append(':').append(numFmt.format(day)).toString();
						for (int day = 0; day < _DAYS; day++)
							codes[day + _DAYS] = (new StringBuffer("NT")).append(':').append(numFmt.format(day)).toString();
					}
						// WD and WE
					else if ("XW".equals(subdividedBy))
					{
						codes = new String[]	{
							(new StringBuffer("XX")).append(':').append("WD").toString(),
							(new StringBuffer("XX")).append(':').append("WE").toString()
						};						 						
					}
						// DY and NT, for WD and WE
					else if ("NW".equals(subdividedBy))
					{
						codes = new String[]
							{
								(new StringBuffer("DY")).append(':').append("WD").toString(),
								(new StringBuffer("DY")).append(':').append("WE").toString(),
								(new StringBuffer("NT")).append(':').append("WD").toString(),
								(new StringBuffer("NT")).append(':').append("WE").toString()
							};												 						
					}
					// -----------------------
					else if (!("XX".equals(subdividedBy)))
					{
						s_log.warn((new StringBuffer("subdivision code ")).append(subdividedBy).
								append(" not known, return XX codes.").toString());
					}
						// place in calendar-sortable object
					TreeSet orderedCodes = new TreeSet();
					for (int codeI = 0; codeI < codes.length; codeI++)
						orderedCodes.add(new WeeklySubdivision(subdividedBy,codes[codeI]));
						// add in sorted order
					int codeI = 0;
					for (Iterator codeIter = orderedCodes.iterator(); codeIter.hasNext(); )
						codes[codeI++] = ((WeeklySubdivision)(codeIter.next())).getSubdivisionCode();
						// cache per subdivision key
					m_codesByKey.put(subdividedBy,codes);
				}
			}
			return codes;
		}
		
	// Constructors:
		
	/**
		*<p>Creates an engine using the given connection.
		*/
	protected BaselineEngine(EMConnection cxn)
	{
		m_cxn = cxn;
		// The code cache is per engine and is filled lazily by _getSubdivisionCodes.
		m_codesByKey = new HashMap();
	}
	/**
		*<p>Creates an engine without a connection.
		*/
	private BaselineEngine()
		{
			// An engine built this way has no connection until setConnection is called.
			this(null);
		}
		
	// Data Members
		
		private final int[] m_cxnBusy = { 0 };
		/** Removed from its cache while the connection was in use. */
		private boolean m_removed;
		protected Set m_keys;
		protected HashMap m_codesByKey;
	}
