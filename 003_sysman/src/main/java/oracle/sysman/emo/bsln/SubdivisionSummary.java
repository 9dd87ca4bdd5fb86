/*
 * Holds the statistics of one sub-interval for later code to read through getters. Only the sample
 * count and five percentiles are kept; the other constructor arguments are accepted and dropped.
 * The flag saying whether the data supports significance levels is derived in the constructor and
 * can be overridden later through the package-private setter.
 */
package oracle.sysman.emo.bsln;

/**
 * Statistical summary of a data source's observations within one sub-interval
 * ({@link WeeklySubdivision}) of a baseline: the number of samples and the percentiles
 * against which new observations are judged.  The 99th, 99.9th and 99.99th percentiles are
 * estimates from the upper tail of the samples; a missing estimate is negative.
 */
public class SubdivisionSummary
{
	protected WeeklySubdivision m_subdivision;
	protected long m_samples;
	protected double m_pct50;
	protected double m_pct95;
	protected double m_pct99;
	protected double m_pct999;
	protected double m_pct9999;
	/**
	 * True only when there are samples and both the 99.9th and 99.99th estimates are non-negative.
	 */
	protected boolean m_dataOkSignificanceLevel;

	/**
	 * Creates the summary of a sub-interval without observations.
	 */
	public SubdivisionSummary(WeeklySubdivision subdivision)
	{
		// Passes zero samples and -1.0 for the 99th, 99.9th and 99.99th estimates, so the flag
		// comes out false.
		this(subdivision, 0L, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, -1.0, 0L, 0.0, -1.0, -1.0);
	}

	/**
	 * Creates the summary of a sub-interval from its statistics.  The significance levels count
	 * as supported by the data when the extreme percentiles could be estimated.
	 *
	 * @param subdivision    the sub-interval
	 * @param samples        number of observations
	 * @param minimum        smallest observation
	 * @param average        mean of the observations
	 * @param sdev           standard deviation of the observations
	 * @param maximum        largest observation
	 * @param pct25          25th percentile
	 * @param pct50          median
	 * @param pct75          75th percentile
	 * @param pct90          90th percentile
	 * @param pct95          95th percentile
	 * @param pct99          estimated 99th percentile
	 * @param estSamples     number of observations the estimates rest on
	 * @param estFitQuality  quality of the fit of the estimates
	 * @param pct999         estimated 99.9th percentile
	 * @param pct9999        estimated 99.99th percentile
	 */
	public SubdivisionSummary(WeeklySubdivision subdivision, long samples, double minimum, double average,
		double sdev, double maximum, double pct25, double pct50, double pct75, double pct90, double pct95,
		double pct99, long estSamples, double estFitQuality, double pct999, double pct9999)
	{
		m_subdivision = subdivision;
		m_samples = samples;
		m_pct50 = pct50;
		m_pct95 = pct95;
		m_pct99 = pct99;
		m_pct999 = pct999;
		m_pct9999 = pct9999;
		// Example: 40 samples with pct999 12.5 and pct9999 -1.0 gives false, because the 99.99th
		// estimate is missing; zero samples gives false whatever the estimates are.
		m_dataOkSignificanceLevel = (samples > 0) && (pct999 >= 0.0) && (pct9999 >= 0.0);
	}

	public WeeklySubdivision getSubdivision()
	{
		return m_subdivision;
	}

	public long getSamples()
	{
		return m_samples;
	}

	public double getPct50()
	{
		return m_pct50;
	}

	public double getPct95()
	{
		return m_pct95;
	}

	public double getPct99()
	{
		return m_pct99;
	}

	public double getPct999()
	{
		return m_pct999;
	}

	public double getPct9999()
	{
		return m_pct9999;
	}

	/**
	 * Whether the observations suffice for the significance levels (the estimated percentiles).
	 */
	public boolean getDataOkSignificanceLevel()
	{
		return m_dataOkSignificanceLevel;
	}

	/**
	 * Package-private, so only classes of this package can override the flag derived in the
	 * constructor.
	 */
	void _setDataOkSignificanceLevel(boolean dataOk)
	{
		m_dataOkSignificanceLevel = dataOk;
	}
}
