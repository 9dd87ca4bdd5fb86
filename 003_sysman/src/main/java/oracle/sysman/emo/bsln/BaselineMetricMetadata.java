package oracle.sysman.emo.bsln;

/**
 * Identification of a metric that baselines are computed for: target type, metric name and
 * column, category, and the metric's identifier within the repository, if it has one.
 *
 * @see BaselineMetric
 * @see DataSource
 */
public interface BaselineMetricMetadata
{
	/**
	 * Returns the target type of the metric.
	 */
	String getTargetType();

	/**
	 * Returns the metric name.
	 */
	String getMetricName();

	/**
	 * Returns the metric column.
	 */
	String getMetricColumn();

	/**
	 * Returns the category (workload, demand-inbound, demand-outbound, performance or other)
	 * by which metrics are filtered.
	 */
	String getCategory();

	/**
	 * Returns true if the metric has an identifier within the repository.
	 */
	boolean supportsMetricId();

	/**
	 * Returns the metric's identifier within the repository, or -1 if it has none.
	 */
	int getMetricId();
}
