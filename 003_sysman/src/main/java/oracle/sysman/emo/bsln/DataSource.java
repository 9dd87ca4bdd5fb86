package oracle.sysman.emo.bsln;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.TreeMap;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * The DataSource class represents the data sources being used to perform the baseline
 * analysis.  This class represents the data source by identifying the target instance,
 * the metric being monitored on the target instance, and the associated key value
 * within that metric.  The data source provides a unique reference for the underlying
 * database record, as well as a reference to the associated baseline and statistical
 * summary data.  Data sources are considered equal if they have the same database
 * reference.
 *
 * @see BaselineMetric
 * @see Baseline
 */
public class DataSource implements BaselineMetricMetadata
{
	/**
	 * Per-observation significance scores. _EXTREME_SCORE is also the largest possible score and
	 * serves as the per-observation maximum when normalizing.
	 */
	private static final float _EXTREME_SCORE         =  2.0F;
	
	private static final float _SEVERE_SCORE          =  1.0F;

	private static final float _VERYHIGH_SCORE        =  0.5F;

	/**
	 * Length of the look-back window used in _normalizeObservations.
	 */
	private static final int    _WINDOW_MINS          =    5;

	/**
	 * Normalized scores below these thresholds are zeroed for the m_damp values "high", "medium"
	 * and "low" respectively.
	 */
	private static final float _DAMPEN_THRESHOLD_HIGH = 0.80F;

	private static final float _DAMPEN_THRESHOLD_MEDIUM = 0.50F;

	private static final float _DAMPEN_THRESHOLD_LOW = 0.20F;

	/**
	 * Baseline engine for this data source.
	 * 
	 * @see BaselineEngine
	 */
	protected BaselineEngine m_engine;
	
	/**
	 * Target name for this data source.
	 */
	protected String m_targetName;

	/**
	 * Baseline metric for this data source.
	 */
	protected BaselineMetric m_bslnMet;
	
	/**
	 * Key value within baseline metric for this data source.
	 */
	protected String m_keyValue;
	
	/**
	 * Globally unique identifier (or null) for this data source.
	 */
	protected String m_guid;
	
	/**
	 * Baseline for this data source.
	 */
	protected Baseline m_bsln;
	
	/**
	 * Statistical threshold mechanism for this data source.
	 */
	protected String m_threshMethod;

	/**
	 * The method specific warning parameters to a threshold  
	 */
	protected Float m_warningParam;

	/**
	 * The method specific critical parameters to a threshold  
	 */
	protected Float m_criticalParam;

	/**
	 * The number of occurrence that condition must be satisfied before it is reported
	 */
	protected Integer m_occurrences;

	/**
	 * Statistical no data action for this data source.
	 */
	protected String m_noDataAction;

	/**
	 * Statistical summaries for this data source.
	 */
	protected TreeMap m_summaries;

	/**
	 * observation time interval begin for this data source.
	 */
	protected Timestamp m_intervalBegin;

	/**
	 * observation time interval end for this data source.
	 */
	protected Timestamp m_intervalEnd;

	/**
	 * observation values for this data source.
	 */
	protected ArrayList m_values;

	/**
	 * observation times for this data source.
	 */
	protected ArrayList m_times;

	/**
	 * observation subinterval codes for this data source.
	 */
	protected ArrayList m_subintervalCodes;

	/**
	 * Dampening flag for this data source.
	 */
	protected String m_damp;

	/**
	 * Returns the globally unique identifier for this baseline data source.
	 * 
	 * @return globally unique identifier for this baseline data source
	 */
	public String getGuid()
	{
		return m_guid;
	}

	/**
	 * Sets the globally unique identifier for this baseline data source.
	 * 
	 * @param  guid globally unique identifier for this baseline data source
	 */
	void _setGuid(String guid)
	{
		m_guid = guid;
	}

	/**
	 * Returns true if the globally unique identifier has been set for this baseline
	 * data source; false otherwise.
	 * 
	 * @return true if this data source is registered
	 */
	public boolean isRegistered()
	{
		return m_guid != null;
	}

	/**
	 * Returns true if the baseline has been set for this baseline data source; false
	 * otherwise.
	 * 
	 * @return true if this data source is baselined
	 */
	public boolean isBaselined()
	{
		return m_bsln != null;
	}

	/**
	 * Returns the baseline for this baseline data source.
	 * 
	 * @return baseline for this baseline data source
	 */
	public Baseline getBaseline()
	{
		return m_bsln;
	}

	/**
	 * Sets the baseline for this baseline data source.
	 * 
	 * @param bsln baseline for this baseline data source
	 */
	public void setBaseline(Baseline bsln)
	{
		// Setting an equal baseline again is allowed. Replacing a different baseline throws,
		// because summaries are retrieved for the baseline already in place.
		if (m_bsln != null && !m_bsln.equals(bsln))
			throw new IllegalStateException("changing baseline for baselined data source");
		m_bsln = bsln;
	}

	/**
	 * Returns the target name for this baseline data source.
	 * 
	 * @return target name for this baseline data source
	 */
	public String getTargetName()
	{
		return m_targetName;
	}

	/**
	 * Returns true if the two data sources have equal database references; false otherwise.
	 *
	 * @return  true if the two data sources have equal database references; false otherwise.
	 */
	public boolean equals(Object obj)
	{
		boolean equal = false;
		
		// Equality rests on the guid alone, so a data source without a guid never compares equal
		// to anything.
		if (obj instanceof DataSource && m_guid != null)
			equal = m_guid.equals(((DataSource) obj).getGuid());
		
		return equal;
	}

	/**
	 * Returns the target type for this data source.
	 * 
	 * @return target type for this data source
	 * @see    BaselineMetric#getTargetType
	 */
	public String getTargetType()
	{
		// Data sources built with the baseline-only constructor have no metric, so this getter and
		// the other metric getters throw NullPointerException on them.
		return m_bslnMet.getTargetType();
	}

	/**
	 * Returns the metric name for this data source.
	 * 
	 * @return metric name for this data source
	 * @see    BaselineMetric#getMetricName
	 */
	public String getMetricName()
	{
		return m_bslnMet.getMetricName();
	}

	/**
	 * Returns the metric column for this data source.
	 * 
	 * @return metric column for this data source
	 * @see    BaselineMetric#getMetricColumn
	 */
	public String getMetricColumn()
	{
		return m_bslnMet.getMetricColumn();
	}

	/**
	 * Returns the category for this data source.
	 * 
	 * @return category for this data source
	 * @see    BaselineMetric#getCategory
	 */
	public String getCategory()
	{
		return m_bslnMet.getCategory();
	}

	/**
	 * Determines whether this data source supports a metric id within this repository instance.
	 * @return  true if data source supports metric id; otherwise, false
	 */
	public boolean supportsMetricId()
	{
		return m_bslnMet.supportsMetricId();
	}
	
	/**
	 * Returns this data source's unique identifier within this repository instance; returns -1
	 * if no metric id is supported.
	 */
	public int getMetricId()
	{
		return m_bslnMet.getMetricId();
	}

	/**
	 * Returns the key value for this data source.
	 * 
	 * @return key value for this data source
	 */
	public String getKeyValue()
	{
		return m_keyValue;
	}

	/**
	 * Returns the metric display for this data source as a list of resource bundles,
	 * message identifiers and message defaults.  See BaselineEngine._getMetricDisplay
	 * for more details.
	 * 
	 * @param rbs  resource bundles
	 * @param mids message identifiers
	 * @param md   message defaults
	 * 
  	 * @see BaselineEngine#_getMetricDisplay
	 */
	public void getMetricDisplay(ArrayList rbs, String[] mids, String[] md)
	{
		// initialize empty result
		rbs.clear();

		// retrieve metric display from baseline engine
		if (m_engine != null)
			m_engine._getMetricDisplay(m_bslnMet, rbs, mids, md);
	}
	
	/**
	 * Returns the baseline engine for this data source.
	 */
	public BaselineEngine getBaselineEngine()
	{
		return m_engine;
	}

	/**
	 * Returns true if this the data source has statistical thresholds; false otherwise.
	 * 
	 * @return true if this the data source has statistical thresholds; false otherwise
	 */
	public boolean hasStatisticalThresholds()
	{
		// Thresholds count as present for any method other than the string "NULL", including a
		// null method.
		return !"NULL".equals(m_threshMethod);
	}
	
	//
	//  Method:
	//
	//    DataSource.getThresholdMethod
	//
	//  Description:
	//
	//    Returns the statistical threshold method for this data source.
	//
	//  Returns:
	//
	//    statistical threshold method for this data source
	//
	//  Inputs:
	//
	//    -
	//
	//  Outputs:
	//
	//    -
	//

	public String getThresholdMethod()
	{
		return m_threshMethod;
	}

	//
	//  Method:
	//
	//    DataSource.setThresholdMethod
	//
	//  Description:
	//
	//    Sets the statistical threshold method for this data source.
	//
	//  Returns:
	//
	//    -
	//
	//  Inputs:
	//
	//    threshMethod  statistical threshold method for this data source
	//
	//  Outputs:
	//
	//    -
	//

	public void setThresholdMethod(String threshMethod)
	{
		m_threshMethod = threshMethod;
	}

	//
	//  Method:
	//
	//    DataSource.getWarningParameter
	//
	//  Description:
	//
	//    Returns method specific warning parameters for this data source.
	//
	//  Returns:
	//
	//    warning parameters for this data source
	//
	//  Inputs:
	//
	//    -
	//
	//  Outputs:
	//
	//    -
	//

	public Float getWarningParameter()
	{
		return m_warningParam;
	}

	//
	//  Method:
	//
	//    DataSource.setWarningParameter
	//
	//  Description:
	//
	//    Sets method specific parameters for this data source.
	//
	//  Returns:
	//
	//    -
	//
	//  Inputs:
	//
	//    warningParams  statistical parameters for this data source
	//
	//  Outputs:
	//
	//    -
	//

	public void setWarningParameter(Float warningParams)
	{
		m_warningParam = warningParams;
	}
	
	//
	//  Method:
	//
	//    DataSource.getCriticalParameter
	//
	//  Description:
	//
	//    Returns method specific critical parameters for this data source.
	//
	//  Returns:
	//
	//    critical parameters for this data source
	//
	//  Inputs:
	//
	//    -
	//
	//  Outputs:
	//
	//    -
	//

	public Float getCriticalParameter()
	{
		return m_criticalParam;
	}

	//
	//  Method:
	//
	//    DataSource.setCriticalParameter
	//
	//  Description:
	//
	//    Sets method specific parameters for this data source.
	//
	//  Returns:
	//
	//    -
	//
	//  Inputs:
	//
	//    criticalParams  statistical parameters for this data source
	//
	//  Outputs:
	//
	//    -
	//

	public void setCriticalParameter(Float criticalParams)
	{
		m_criticalParam = criticalParams;
	}
	
	//
	//  Method:
	//
	//    DataSource.getOccurrences
	//
	//  Description:
	//
	//    Returns the occurrence count for this data source.
	//
	//  Returns:
	//
	//    occurrence count for this data source
	//
	//  Inputs:
	//
	//    -
	//
	//  Outputs:
	//
	//    -
	//

	public Integer getOccurrences()
	{
		return m_occurrences;
	}

	//
	//  Method:
	//
	//    DataSource.setOccurrences
	//
	//  Description:
	//
	//    Sets occurrence count for this data source.
	//
	//  Returns:
	//
	//    -
	//
	//  Inputs:
	//
	//    occurrences - occurrence count for this data source
	//
	//  Outputs:
	//
	//    -
	//

	public void setOccurrences(Integer occurrences)
	{
		m_occurrences = occurrences;
	}

	//
	//  Method:
	//
	//    DataSource.getNoDataAction
	//
	//  Description:
	//
	//    Returns the statistical no data action for this data source.
	//
	//  Returns:
	//
	//    statistical no data action for this data source
	//
	//  Inputs:
	//
	//    -
	//
	//  Outputs:
	//
	//    -
	//

	public String getNoDataAction()
	{
		return m_noDataAction;
	}

	//
	//  Method:
	//
	//    DataSource.setNoDataAction
	//
	//  Description:
	//
	//    Sets statistical no data action for this data source.
	//
	//  Returns:
	//
	//    -
	//
	//  Inputs:
	//
	//    noDataAction  statistical no data action for this data source
	//
	//  Outputs:
	//
	//    -
	//
	
	public void setNoDataAction(String noDataAction)
	{
		m_noDataAction = noDataAction;
	}

	/**
	 * Crops observations from this data source between the specified begin and end times
	 * into the specified data source.  There is an implicit assumption that the source
	 * of the cropping has set its observation interval to correspond to the target.
	 * 
	 * @param ds        data source into which to crop this data source
	 * @param beginTime begin time of the observation interval to be cropped
	 * @param endTime   end time of the observation interval to be cropped
	 */
	public void cropInto(DataSource ds, Timestamp beginTime, Timestamp endTime)
	{
		// prevent cropping into itself
		if (this == ds)
			return;

		final int _VALUES_C = m_values.size();
		// The target's observations are replaced, not appended to. The self check above keeps this
		// clear from wiping the source before it is read.
		ds._clearObservations();
		for (int i = 0 ; i < _VALUES_C ; i++)
		{
			Timestamp ti = (Timestamp) m_times.get(i);
			// Both bounds are inclusive. The three lists are indexed in step, so the value, time
			// and subinterval code at i belong together. The target's observation interval is left
			// unchanged.
			if (!ti.before(beginTime) && !ti.after(endTime))
				ds._addObservation(((Double) m_values.get(i)).doubleValue(),
								   ti,
								   (String) m_subintervalCodes.get(i));
		}
	}

	/**
	 * Retrieves statistics for this baseline data source.
	 * 
	 * @throws Exception See {@link java.lang.Exception Exception}.
	 */
	public void retrieveStatistics() throws Exception
	{
		// Must have baseline before it can retrieve statistics
		if (!isBaselined())
			throw new IllegalStateException("retrieving statistics for a non-baselined data source "
											+ m_guid);

		// load baseline if not already loaded
		if (!m_bsln.isLoaded())
			m_bsln.load();

		// Must have identifying information before it can retrieve statistics
		if (!isRegistered())
			throw new IllegalStateException("retrieving statistics for unregistered data source "
											+ m_guid);

		// retrieve all subdivisions for this baseline and data source from the database
		EMConnection con  = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		try
		{
			con  = m_engine._getConnection();			
			// Rows come ordered by compute_date and are keyed by subdivision in m_summaries. When
			// a subdivision has several rows, the latest one replaces the earlier ones. Missing
			// 99.9th and 99.99th percentile estimates arrive as -1. Summaries already held are not
			// cleared first.
			stmt = con.prepareStatement("select utl_raw.cast_to_varchar2(s.subinterval_code), s.sample_count, s.minimum, s.average, s.sdev, s.maximum, s.pctile_25, s.pctile_50, s.pctile_75, s.pctile_90, s.pctile_95, s.est_pctile_99, s.est_sample_count, s.est_fit_quality, nvl(s.est_pctile_999, -1), nvl(s.est_pctile_9999, -1) from dbsnmp.mgmt_bsln_statistics s where s.bsln_guid = hextoraw(?) and s.datasource_guid = hextoraw(?) order by s.compute_date");
			stmt.setString(1, m_bsln.getGuid());
			stmt.setString(2, m_guid);
			rset = stmt.executeQuery();
			while (rset.next())
				_addSubdivisionSummary(new SubdivisionSummary(
					new WeeklySubdivision(m_bsln.getSubdividedBy(), rset.getString(1)),
					rset.getLong( 2),
					rset.getDouble(3),
					rset.getDouble(4),
					rset.getDouble(5),
					rset.getDouble(6),
					rset.getDouble(7),
					rset.getDouble(8),
					rset.getDouble(9),
					rset.getDouble(10),
					rset.getDouble(11),
					rset.getDouble(12),
					rset.getLong(  13),
					rset.getDouble(14),
					rset.getDouble(15),
					rset.getDouble(16)));
		}
		finally
		{
			// The statement and result set are closed before the connection is handed back. Both
			// steps happen even when the query or a row conversion throws.
			JDBCUtil.close(stmt, rset);
			m_engine._putConnection(con);
		}
	}
	
	/**
	 * Returns true if this baseline data source has summaries; false otherwise.
	 * 
	 * @return true if this baseline data source has summaries; false otherwise
	 */
	public boolean hasSummaries()
	{
		return m_summaries.size() > 0;
	}

	/**
	 * Returns the subdivision summaries for this baseline data source.
	 * 
	 * @return subdivision summaries for this baseline data source
	 */
	public SubdivisionSummary[] getSummaries()
	{
		SubdivisionSummary[] result = new SubdivisionSummary[0];
 
		// check whether this data source has been baselined; return nothing if not
		if (isBaselined())
		{
			// retrieve the set of all subdivision codes for this baseline
			final String   _SUBDIVIDED_BY   = m_bsln.getSubdividedBy();
			// The result has one entry per subdivision code, in the order returned. Codes with no
			// retrieved summary get an empty SubdivisionSummary, so the array holds no null
			// entries.
			final String[] _SUBDIVISION_CDS = m_engine._getSubdivisionCodes(_SUBDIVIDED_BY);

			// intialize the return value
			result = new SubdivisionSummary[_SUBDIVISION_CDS.length];
			
			// populate the return value with actual or missing (empty) summaries
			for (int i = 0 ; i < _SUBDIVISION_CDS.length ; i++)
			{
				WeeklySubdivision subdv    = new WeeklySubdivision(_SUBDIVIDED_BY, _SUBDIVISION_CDS[i]);
				// The lookup uses a new WeeklySubdivision, so a match depends on how
				// WeeklySubdivision keys compare in the TreeMap, not on identity.
				Object            subdvObj = m_summaries.get(subdv);
				result[i] = (subdvObj instanceof SubdivisionSummary) ? (SubdivisionSummary) subdvObj :
					new SubdivisionSummary(subdv);
			}
		}
		
		// return to caller
		return result;
	}

	/**
	 * Returns significance level for this baseline data source at the specified time
	 * if an observation exists.
	 * 
	 * @param ts time of significance to return
	 * @return significance level
	 */
	public float getSignificanceLevel(Timestamp ts)
	{
		// prevent abuse of this API
		if(!isBaselined())
			throw new IllegalStateException();

		// identify the appropriate significance level
		float significanceLevel = 0.0F;
		// A null time, or one that matches no observation exactly, gives 0. The first matching
		// observation wins.
		if (ts != null)
			for (int i = 0 ; i < m_times.size() ; i++)
				if (ts.equals((Timestamp) m_times.get(i)))
				{
					significanceLevel = _getSignificanceLevel(i);
					break;
				}

		// return significance level
		return significanceLevel;
	}

	/**
	 * Returns dampening flag for this data source.
	 * 
	 * @return dampening flag for this data source
	 */
	public String getDamp()
	{
		return m_damp;
	}

	/**
	 * Sets dampening flag for this data source.
	 * 
	 * @param damp dampening flag for this data source
	 */
	public void setDamp(String damp)
	{
		m_damp = damp;
	}

	/**
	 * Retrieves normalized observations for this data source, which includes zero-value
	 * timestamps at the beginning and end of the observation interval if not already
	 * provided as part of m_times/m_values.  The timestamps and observations are
	 * returned into the specified lists, which are cleared before the normalized
	 * observations are imported.
	 *
	 * @param values list into which normalized observation values will be imported
	 * @param times  list into which normalized observation times  will be imported
	 */
	public void getNormalizedObservations(ArrayList values, ArrayList times)
	{
		// ensure collections are not null
		if (values == null || times == null)
			throw new IllegalArgumentException();
		
		// ensure that both begin and end observation times are specified
		if (m_intervalBegin == null || m_intervalEnd == null)
			throw new IllegalStateException();

		// populate list with observations
		values.clear();
		times.clear();
		final int _OBS_C = m_values.size();
		// With no observations both lists stay empty, even though the interval is set.
		if (_OBS_C > 0)
		{
			// Padding compares against the first and last stored times, so observations are
			// assumed to be in ascending order. A zero is added only when the interval begins
			// strictly before the first observation.
			if (m_intervalBegin.before((Timestamp) m_times.get(0)))
			{
				times.add(m_intervalBegin);
				values.add(new Float(0.0));
			}
			
			// populate the list with the normalized observations
			float[] normalizedObservations = _normalizeObservations();
			for (int i = 0 ; i < _OBS_C ; i++)
			{
				times.add(m_times.get(i));
				// These lists receive Float values, unlike the Double values held in m_values.
				values.add(new Float(normalizedObservations[i]));
			}
			
			// populate end non-zero value with zero-value timestamp
			if (m_intervalEnd.after((Timestamp) m_times.get(_OBS_C - 1)))
			{
				times.add(m_intervalEnd);
				values.add(new Float(0.0));
			}
		}
	}

	/**
	 * Returns the beginning time for the observation interval that is associated
	 * with this data source.
	 * 
	 * @return the beginning time for this data source observation interval
	 * @see    DataSource#getIntervalEnd()
	 */
	public Timestamp getIntervalBegin()
	{
		return m_intervalBegin;
	}

	/**
	 * Returns the ending time for the observation interval that is associated
	 * with this data source.
	 * 
	 * @return the ending time for this data source observation interval
	 * @see    DataSource#getIntervalBegin()
	 */
	public Timestamp getIntervalEnd()
	{
		return m_intervalEnd;
	}

	//
	//  Constructor:
	//
	//    DataSource.DataSource(BaselineEngine, String, BaselineMetric, String)
	//
	//  Description:
	//
	//    Instantiates a DataSource with the specified information.
	//
	//  Returns:
	//
	//    -
	//
	//  Inputs:
	//
	//    engine     baseline engine for this data source
	//    targetName target name for this data source
	//    bslnMet    baseline metric for this data source
	//    keyValue   key value within baseline metric for this data source
	//
	//  Outputs:
	//
	//    -
	//

	DataSource(BaselineEngine engine, String targetName, BaselineMetric bslnMet,
		String keyValue)
	{
		// initialize members with identifying information
		m_engine           = engine;
		m_targetName       = targetName;
		m_bslnMet          = bslnMet;
		m_keyValue         = keyValue;

		// initialize globally unique identifier as unspecified (registration is required)
		m_guid             = null;

		// initialize baseline as unspecified (baseline is required)
		m_bsln             = null;

		// initialize statistical thresholds (NULL thresholds assumed)
		m_threshMethod     = "NULL";
		m_warningParam     = null;
		m_criticalParam    = null;
		m_occurrences      = null;
		
		// initialize statistical no data action (null - NULL no data action assumed)
		m_noDataAction     = null;

		// initialize statistical subdivision summaries 
		m_summaries        = new java.util.TreeMap();

		// initialize observation values and times
		m_intervalBegin    = null;
		m_intervalEnd      = null;
		m_values           = new ArrayList();
		m_times            = new ArrayList();
		m_subintervalCodes = new ArrayList();
		
		// intialize dampening flag to low
		m_damp = "low";
	}

	//
	//  Constructor:
	//
	//    DataSource.DataSource(BaselineEngine, Baseline, String)
	//
	//  Description:
	//
	//    Instantiates a DataSource for the specified baseline without metric information.
	//
	//  Returns:
	//
	//    -
	//
	//  Inputs:
	//
	//    engine      baseline engine for this data source
	//    bsln        baseline for this data source
	//    guid        globally unique identifier for this data source
	//
	//  Outputs:
	//
	//    -
	//

	DataSource(BaselineEngine engine, Baseline bsln, String guid)
	{
		// initalize members without identifying information
		m_engine           = engine;
		// This instance has no metric or key value, and a null baseline also leaves the target
		// name null.
		m_targetName       = (bsln != null ? bsln.getTargetName() : null);
		m_bslnMet          = null;
		m_keyValue         = null;
		m_guid             = guid;
		m_bsln             = bsln;
		
		// initialize statistical thresholds (NULL thresholds assumed)
		m_threshMethod     = "NULL";
		m_warningParam     = null;
		m_criticalParam    = null;
		m_occurrences      = null; 
		
		// initialize statistical no data action (null - NULL no data action assumed)
		m_noDataAction     = null;

		// initialize statistical subdivision summaries 
		m_summaries        = new java.util.TreeMap();

		// initialize observation values and times
		m_intervalBegin    = null;
		m_intervalEnd      = null;
		m_values           = new ArrayList();
		m_times            = new ArrayList();
		m_subintervalCodes = new ArrayList();

		// intialize dampening flag to low
		m_damp = "low";
	}

	//
	//  Method:
	//
	//    DataSource._addSubdivisionSummary
	//
	//  Description:
	//
	//    Adds the specified subdivision summary to this baseline data source.  This
	//    method is called when retrieving statistics.
	//
	//  Returns:
	//
	//    -
	//
	//  Inputs:
	//
	//    summary - subdivision summary to add to this baseline data source
	//
	//  Outputs:
	//
	//    -
	//

	void _addSubdivisionSummary(SubdivisionSummary summary)
	{
		// A summary for a subdivision that is already present replaces the existing one.
		m_summaries.put(summary.getSubdivision(), summary);
	}

	/**
	 * Adds a new observation to this data source with the specified information.
	 * 
	 * @param value           value of the new observation
	 * @param time            time of the new observation
	 * @param subintervalCode subinterval code of the new observation
	 */
	void _addObservation(double value, Timestamp time, String subintervalCode)
	{
		if(BaselineEngine.s_log.isDebugEnabled())
		{
			int _TIMES_C = m_times.size();
			// Out-of-order times are only logged, and only when debug logging is on. The
			// observation is still appended, while later steps assume ascending times.
			if(_TIMES_C > 0 && time.before((Timestamp)m_times.get(_TIMES_C - 1)))
				BaselineEngine.s_log.debug(
						"inserting a new timestamp:" + time +
						" that is before the last one:" + m_times.get(_TIMES_C - 1));
		}
		// The three lists must stay the same length, because every reader indexes them together.
		m_values.add(           new Double(value));
		m_times.add(                time);
		m_subintervalCodes.add(subintervalCode);
	}

	/**
	 * Clears all observations from this data source.
	 *
	 * @see DataSource#_addObservation
	 */
	void _clearObservations()
	{
		m_values.clear();
		m_times.clear();
		m_subintervalCodes.clear();
	}

	/**
	 * Sets the specified begin/end times as the beginning and ending observation times
	 * for this data source.
	 *
	 * @param begin begin time for the observation interval
	 * @param end   end   time for the observation interval
	 */
	void _setObservationInterval(Timestamp begin, Timestamp end)
	{
		// Both ends must be set before getNormalizedObservations is called, or it throws.
		m_intervalBegin = begin;
		m_intervalEnd   = end;
	}
	
	/*******************************************
	 * significance score is 0.0, 0.5, 1.0 or 2.0 *
	 *******************************************/
	private float _getSignificanceScore(int valueBeginIndex)
	{
		float significanceScore = 0.0F;
		double value = ((Double) m_values.get(valueBeginIndex)).doubleValue();
		String subintervalCode =  (String) m_subintervalCodes.get(valueBeginIndex);
		SubdivisionSummary summary =  (SubdivisionSummary) m_summaries.get(
				new WeeklySubdivision(m_bsln.getSubdividedBy(),subintervalCode));
				
		// A subinterval with no summary, or with a summary of zero samples, scores 0. Tiers are
		// checked from the highest percentile down, so a value gets only its highest tier.
		if (summary != null && summary.getSamples() > 0)
			if (value >= summary.getPct9999())
				significanceScore = _EXTREME_SCORE;
			else if (value >= summary.getPct999())
				significanceScore = _SEVERE_SCORE;
			else if (value >= summary.getPct99())
				significanceScore = _VERYHIGH_SCORE;
		
		return significanceScore;
	}
	
	private float _getSignificanceLevel(int valueBeginIndex)
	{
		float significanceLevel = 0.0F;
		double value = ((Double) m_values.get(valueBeginIndex)).doubleValue();
		String subintervalCode =  (String) m_subintervalCodes.get(valueBeginIndex);
		SubdivisionSummary summary =  (SubdivisionSummary) m_summaries.get(
				new WeeklySubdivision(m_bsln.getSubdividedBy(),subintervalCode));
		
		// Uses the same tiers as _getSignificanceScore plus a 95th-percentile tier, and returns
		// the percentile itself rather than a score.
		if (summary != null && summary.getSamples() > 0)
		 	if(value >= summary.getPct9999())
				significanceLevel = (float)0.9999;
			else if (value >= summary.getPct999())
				significanceLevel = (float)0.999;
			else if (value >= summary.getPct99())
				significanceLevel = (float)0.99;
			else if (value >= summary.getPct95())
				significanceLevel = (float)0.95;		
					
		return significanceLevel;
	}
	
	private float[] _normalizeObservations()
	{
		int _OBS_C = m_times.size();
		float[] normals;
		
		if (_OBS_C > 0)
		{
			// compute the significance score of each observation
			float[] scores = new float[_OBS_C];
			long[]  times  = new long[_OBS_C];
			for (int i = 0 ; i < _OBS_C ; i++)
			{
				scores[i] = _getSignificanceScore(i);
				times[i]  = ((Timestamp) m_times.get(i)).getTime();
			}
	
			// compute the normalized score for each observation
			normals = new float[_OBS_C];
			for (int iEnd = 0 ; iEnd < _OBS_C ; iEnd++)
			{
				int    iStart = iEnd;
				int    cSigs  = 0;
				double maxs   = 0.0;
				// Looks back from observation iEnd over earlier observations less than
				// _WINDOW_MINS apart (5 x 60 x 1000 = 300,000 ms) and stops at the first one that
				// is older. This relies on m_times being in ascending order.
				while (iStart >= 0 && (times[iEnd] - times[iStart]) < _WINDOW_MINS * 60 * 1000)
				{
					normals[iEnd] += scores[iStart];
					maxs          += _EXTREME_SCORE;
					if (scores[iStart] > 0.0)
						cSigs++;
					iStart--;
				}
				// Each observation in the window can score at most _EXTREME_SCORE, so the sum is
				// scaled into 0..1. For example, scores 2.0, 0.0 and 1.0 at 0, 2 and 4 minutes
				// give the third observation 3.0 / (3 x 2.0) = 0.5.
				normals[iEnd] = (maxs > 0.0 ? (normals[iEnd] / ((float) maxs)) : 0.0F);
				iStart++;
				// A window with no significant observation also zeroes the normals already
				// computed for the older observations inside it, so a quiet stretch clears values
				// left by earlier spikes.
				if (cSigs == 0)
					for (int i = iStart ; i < iEnd ; i++)
						normals[i] = 0.0F;
			}
		}
		else
			normals = new float[0];
		
		// Any m_damp other than "high", "medium" or "low" leaves the threshold at 0, and because
		// normals are never negative, nothing is suppressed.
		float threshold=0.0F;
		
		if ("high".equals(m_damp))
		   threshold = _DAMPEN_THRESHOLD_HIGH;
		else if ("medium".equals(m_damp))
		   threshold = _DAMPEN_THRESHOLD_MEDIUM;
		else if ("low".equals(m_damp))
			threshold = _DAMPEN_THRESHOLD_LOW;
		
		// Values below the threshold become 0. With "low" (0.20), a normal of 0.5 is kept and 0.15
		// is zeroed.
		for (int i = 0; i < normals.length;i++)
			if (normals[i] < threshold)
				normals[i] = 0.0F;
			
		
		return normals;
	}
}
