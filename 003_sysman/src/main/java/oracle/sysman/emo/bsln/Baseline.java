package oracle.sysman.emo.bsln;

import java.sql.Timestamp;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

/**
 * A baseline of a target, created by {@link BaselineEngine#newBaseline}.  A baseline
 * is defined either by static intervals (fixed beginning and ending times) or by a
 * number of periodically changing interval days, and may be subdivided (see
 * {@link WeeklySubdivision}).
 *<p>The properties that define the scope of a baseline can only be changed while it
 *   is being created; otherwise they are loaded on demand with {@link #load load}.
 */
public class Baseline {
	
	/**
	 * Zero interval days marks a static baseline. Adding a static interval resets the count to
	 * this value.
	 */
	static final int _INTERVAL_DAYS_NONE     = 0;
	/**
	 * A GUID equal to this sentinel means "being created". A null GUID means "not yet loaded", and
	 * the getters then call load().
	 */
	static final String _NON_EXISTENT_GUID   = "00";
	
	protected BaselineEngine m_engine;
	protected String m_name;
	protected String m_targetName;
	protected String m_targetType;
	
	protected String m_guid;
	protected String m_subdividedBy;
	protected ArrayList m_intervalBegins;
	protected ArrayList m_intervalEnds;
	protected int m_intervalDays;
	protected boolean m_active;
	
	// <p>public meta-data access methods.
	
	/**
	 *<p>Gets the name of this baseline.
	 */
	public final String getName() { return m_name; }
	/**
	 *<p>Gets the name of this baseline's target.
	 */
	public final String getTargetName() { return m_targetName; }
	/**
	 *<p>Gets the type of this baseline's target.
	 */
	public final String getTargetType() { return m_targetType; }
	/**
	 *<p>Detects if this baseline has a unique identifier, i.e. it has been loaded or is
	 *   being created.
	 */
	public final boolean isLoaded() { return (m_guid != null); }
	/**
	 *<p>Indicates if this baseline is being created (not yet saved to the underlying data
	 *   store), meaning properties that define its scope can be changed.
	 */
	public final boolean isCreating() { return _NON_EXISTENT_GUID.equals(m_guid); }
	/**
	 *<p>Gets this baseline's unique identitiy by which it is persisted to the underlying
	 *   data store.  If {@link #load load} has failed, <code>null</code> will be returned.
	 */
	public final String getGuid()
		{
			// If load() fails, the exception is only logged and m_guid stays null. Callers must
			// therefore handle a null return.
			if (!isCreating()&&!isLoaded())
			{
				try { load(); } catch (Exception x) {
					BaselineEngine.s_log.error(x.getMessage(),x);
				}
			}
			return m_guid;
		}
	/**
	 *<p>Internal method: sets the unique identifier of this baseline.
	 */
	final void _setGuid(String guid) { m_guid = guid; }
	/**
	 *<p>Gets the structure of this baseline's repeating sub-divided intervals.
	 * @see WeeklySubdivision
	 */
	public final String getSubdividedBy()
		{
			// Same lazy-load pattern as getGuid: a failed load is logged, and the current field
			// value is returned.
			if (!isCreating()&&!isLoaded())
			{
				try { load(); } catch (Exception x) {
					BaselineEngine.s_log.error(x.getMessage(),x);
				}
			}
			return m_subdividedBy;
		}
	/**
	 *<p>Sets the structure of this baseline's repeating sub-divided intervals.
	 * @see WeeklySubdivision
	 */
	public final void setSubdividedBy(String subdividedBy)
		{ if (isCreating()) { _setSubdividedBy(subdividedBy); } }
	/**
	 *<p>Internal method: sets the structure of this baseline's repeating sub-divided intervals.
	 * @see WeeklySubdivision
	 */
	final void _setSubdividedBy(String subdividedBy) { m_subdividedBy = subdividedBy; }
	/**
	 *<p>Gets the intraday component of this baseline's sub-divided intervals.
	 */
	public final String getSubdividedByDay()
		{ return WeeklySubdivision.getIntradayComponent(getSubdividedBy()); }
	/**
	 *<p>Gets the intraweek component of this baseline's sub-divided intervals.
	 */
	public final String getSubdividedByWeek()
		{ return WeeklySubdivision.getIntraweekComponent(getSubdividedBy()); }
	/**
	 *<p>Detects if this baseline does not change intervals periodically.
	 */
	public final boolean isStatic()
		{
			if (!isCreating()&&!isLoaded())
			{
				try { load(); } catch (Exception x) {
					BaselineEngine.s_log.error(x.getMessage(),x);
				}
			}
			return (m_intervalDays == _INTERVAL_DAYS_NONE);
		}
	/**
	 *<p>Gets the beginning times of static intervals.
	 */
	public final Timestamp[] getIntervalBegins()
		{
			if (!isCreating()&&!isLoaded())
			{
				try { load(); } catch (Exception x) {
					BaselineEngine.s_log.error(x.getMessage(),x);
				}
			}
			// The list is created in the constructor, so with no static intervals this returns an
			// empty array rather than null.
			return (Timestamp[])(m_intervalBegins.toArray(new Timestamp[0]));
		}
	/**
	 *<p>Gets the ending times of static intervals.
	 */
	public final Timestamp[] getIntervalEnds()
		{
			if (!isCreating()&&!isLoaded())
			{
				try { load(); } catch (Exception x) {
					BaselineEngine.s_log.error(x.getMessage(),x);
				}
			}
			return (Timestamp[])(m_intervalEnds.toArray(new Timestamp[0]));
		}
	/**
	 *<p>Adds a static interval to this baseline.
	 */
	public final void addInterval(Timestamp intervalBegin, Timestamp intervalEnd)
		{ if (isCreating()) { _addInterval(intervalBegin,intervalEnd); } }
	/**
	 *<p>Internal method: adds a static interval to this baseline.
	 */
	final void _addInterval(Timestamp intervalBegin, Timestamp intervalEnd)
		{
			// Begins and ends are appended together, so index i of each array describes the same
			// interval. Adding any interval makes the baseline static.
			m_intervalBegins.add(intervalBegin);
			m_intervalEnds.add(intervalEnd);
			m_intervalDays = _INTERVAL_DAYS_NONE;
		}
	/**
	 *<p>Modifies the statistics property of the given data sources for this baseline
	 *   and target.  Does nothing here.
	 */
	public void getStatistics(HttpServletRequest req, DataSource[] dataSources) throws Exception {}
	/**
	 *<p>Gets the number of days of periodically changing intervals.
	 */
	public final int getIntervalDays()
		{
			if (!isCreating()&&!isLoaded())
			{
				try { load(); } catch (Exception x) {
					BaselineEngine.s_log.error(x.getMessage(),x);
				}
			}
			return m_intervalDays;
		}
	/**
	 *<p>Sets the number of days of periodically changing intervals.
	 */
	public final void setIntervalDays(int intervalDays)
		{ if (isCreating()) { _setIntervalDays(intervalDays); } }
	/**
	 *<p>Internal method: sets the number of days of periodically changing intervals,
	 *   discarding any static intervals.
	 */
	final void _setIntervalDays(int intervalDays)
		{
			// Switching to periodic intervals discards all static intervals. Passing zero
			// therefore leaves a static baseline with no intervals.
			m_intervalBegins.clear();
			m_intervalEnds.clear();
			m_intervalDays = intervalDays;
		}
	/**
	 *<p>Detects if this baseline is being actively maintained.
	 */
	public final boolean isActive()
		{
			if (!isCreating()&&!isLoaded())
			{
				try { load(); } catch (Exception x) {
					BaselineEngine.s_log.error(x.getMessage(),x);
				}
			}
			return m_active;
		}
	/**
	 *<p>Internal method: sets whether this baseline is being actively maintained.
	 */
	final void _setActive(boolean active) { m_active = active; }
	/**
	 *<p>Gets the engine providing access to the underlying baseline data store.
	 */
	public BaselineEngine getBaselineEngine() { return m_engine; }
	/**
	 *<p>Marks the engine's connection as busy, so it is not replaced or closed
	 *   while in use.  Each call should be followed by {@link #recycleConnection()}
	 *   (e.g., in a <code>finally</code> block).</p>
	 */
	public final void preserveConnection() { m_engine._setConnectionBusy(true); }
	/**
	 *<p>Releases a connection marked with {@link #preserveConnection()}.
	 */
	public final void recycleConnection() { m_engine._setConnectionBusy(false); }
	/**
	 *<p>Creates a baseline over a static interval with a sub-divided interval (see
	 *   {@link WeeklySubdivision}).  Does nothing here.
	 */
	public void create(String subdividedBy, Timestamp intervalBegin, Timestamp intervalEnd) throws Exception {}
	/**
	 *<p>Creates a baseline over a periodically changing interval with a sub-divided interval
	 *   (see {@link WeeklySubdivision}).  Does nothing here.
	 */
	public void create(String subdividedBy, int intervalDays) throws Exception {}
	/**
	 *<p>Loads this baseline from the underlying data store.  Does nothing here.
	 */
	public void load() throws Exception {}
	/**
	 *<p>Persists baseline active state.  Does nothing here.
	 */
	public void setActive(boolean active) throws Exception {}
	/**
	 *<p>Deletes this baseline from the underlying data store.  Does nothing here.
	 */
	public void drop() throws Exception {}
	/**
	 *<p>Gets the {@link DataSource data sources} for which this baseline contains
	 *   statistical information.  None here.
	 */
	public DataSource[] getBaselinedDataSources() throws Exception { return (new DataSource[0]); }
	/**
	 *<p>Gets the engine's default data sources for this baseline's target, with their
	 *   trends computed over this baseline.
	 */
	public final DataSource[] getDataSourceTrends(HttpServletRequest req)
		throws Exception
		{
			// Each data source is bound to this baseline before its trend is computed, so the
			// computation can reach back to it.
			DataSource[] dataSources = m_engine.getDefaultDataSources(m_targetName,m_targetType);
			for(int dataSrcI = 0; dataSrcI < dataSources.length; dataSrcI++)
				dataSources[dataSrcI].setBaseline(this);
			getDataSourceTrends(req,dataSources);
			return dataSources;
		}
	/**
	 *<p>Gets the engine's default data sources for this baseline's target, with their
	 *   trends computed over the given interval.
	 */
	public final DataSource[] getDataSourceTrends(
		 HttpServletRequest req,
		 Timestamp intervalBegin,
		 Timestamp intervalEnd
		)
		throws Exception
		{
			DataSource[] dataSources = m_engine.getDefaultDataSources(m_targetName,m_targetType);
			for(int dataSrcI = 0; dataSrcI < dataSources.length; dataSrcI++)
				dataSources[dataSrcI].setBaseline(this);
			getDataSourceTrends(req,dataSources,intervalBegin,intervalEnd);
			return dataSources;
		}
	/**
	 *<p>Computes the trends of the given data sources over this baseline.
	 */
	public void getDataSourceTrends(HttpServletRequest req, DataSource[] dataSources)
		throws Exception
		{
			// Null begin and end mean "over this baseline" rather than over a given interval. In
			// this class the four-argument form throws UnsupportedOperationException.
			getDataSourceTrends(req,dataSources,null,null);			
		}
	/**
	 *<p>Computes the trends of the given data sources over the given interval.
	 *   Not supported here.
	 */
	public void getDataSourceTrends(HttpServletRequest req, DataSource[] dataSources, Timestamp intervalBegin, Timestamp intervalEnd)
		throws Exception { throw new UnsupportedOperationException(); }
	/**
	 *<p>Gets the baselined data sources that have statistical thresholds.
	 */
	public final DataSource[] getThresholdParameters() throws Exception
		{
			DataSource[] allSources = getBaselinedDataSources();
			// The list is sized for the worst case, where every source has statistical thresholds.
			final int SOURCE_C = allSources.length;
			// filter out those data-sources that don't have statistical thresholds
			ArrayList allThresholds = new ArrayList(SOURCE_C);
			for (int sourceI = 0; sourceI < SOURCE_C; sourceI++)
				if (allSources[sourceI].hasStatisticalThresholds())
					allThresholds.add(allSources[sourceI]);
			return (DataSource[])allThresholds.toArray(new DataSource[0]);
		}
	/**
	 *<p>Gets the threshold parameters of the given metric category.
	 */
	public final DataSource[] getThresholdParameters(String category) throws Exception
		{
			DataSource[] allSources = getThresholdParameters();
			return (DataSource[])BaselineMetric.filterByCategory(allSources,category);
		}
	/**
	 *<p>Saves threshold parameters.  Does nothing here.
	 */
	public void setThresholdParameters(DataSource[] thresholdParams) throws Exception {}
	/**
	 *<p>Returns a new, unpersisted data source of this baseline with the given
	 *   <code>guid</code>.
	 */
	public DataSource newDataSource(String guid)
		{ return new DataSource(m_engine,this,guid); }
	/**
	 *<p>Calculates new statistics results for this baseline's data sources.  None here.
	 */
	public DataSource[] computeStatistics() throws Exception { return new DataSource[0]; }
	/**
	 *<p>Gets a key string representing the scope of this baseline: name and target for
	 *   static baselines, interval days, subdivision and target otherwise.
	 */
	public String getCacheKey()
		{
			// isStatic() may trigger a load. Example: a static baseline "b1" on target "db1" of
			// type "oracle_database" gives "*S*b1*db1*oracle_database". A 7-day periodic baseline
			// subdivided by "HD" on the same target gives "*R*7*HD*db1*oracle_database". Periodic
			// keys omit the name, so such baselines with equal days, subdivision and target share
			// a key.
			if (isStatic())
				return (new StringBuffer()).append("*S*").append(m_name).append("*")
						 .append(m_targetName).append("*").append(m_targetType).toString();
			return (new StringBuffer()).append("*R*").append(m_intervalDays).append("*")
						 .append(m_subdividedBy).append("*").append(m_targetName)
						 .append("*").append(m_targetType).toString();
		}
	/**
	 *<p>Compares baselines for equality: if this baseline has a GUID, then only the
	 *   GUID's are compared. Otherwise, names, target names, and target types are compared.
	 */
	public boolean equals(Object o)
		{
			// Once a GUID is set, only GUIDs are compared. Two baselines still being created both
			// hold the sentinel GUID, so they compare equal. Without a GUID, a null name or target
			// field makes the result false.
			boolean equal = false;
			if (o instanceof Baseline)
			{
				Baseline b = (Baseline)o;
				if (m_guid != null)
					equal = m_guid.equals(b.m_guid);
				else if ((m_targetName != null)&&(m_targetType != null)&&(m_name != null))
					equal = m_targetName.equals(b.m_targetName) &&
											m_targetType.equals(b.m_targetType) &&
											m_name.equals(b.m_name);
			}
			return equal;
		}
	
	// <p>lifecycle methods, and others for package.private extensibility.
	
	/**
	 *<p>Constructs a new baseline in the creating state.  The new baseline
	 *   has no intervals or defined subdivisions.
	 */
	Baseline(BaselineEngine service, String name, String targetName, String targetType)
		{
			m_engine = service;
			m_name = name;
			m_targetName = targetName;
			m_targetType = targetType;
			// A new baseline starts in the creating state, so its scope setters take effect until
			// it is saved or loaded.
			m_guid = _NON_EXISTENT_GUID;
			m_subdividedBy = "";
			m_intervalBegins = new ArrayList(1);
			m_intervalEnds = new ArrayList(1);
			m_intervalDays = _INTERVAL_DAYS_NONE;
		}
}
