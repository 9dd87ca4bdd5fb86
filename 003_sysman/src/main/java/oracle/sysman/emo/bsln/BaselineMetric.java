package oracle.sysman.emo.bsln;

import java.util.ArrayList;

/**
 * The BaselineMetric class stores a metric to be included within the baseline analysis
 * results.  The class specifies the target type, metric name, metric column, and
 * category.  The category can be used to filter lists of metrics.
 */
public class BaselineMetric implements BaselineMetricMetadata
{
	/**
	 * target type for this metric.
	 */
	protected String m_targetType;
	
	/**
	 * metric name for this metric.
	 */
	protected String m_name;
	
	/**
	 * metric column for this metric.
	 */
	protected String m_column;
	
	/**
	 * category for this metric.
	 */
	protected String m_category;

	/**
	 * unique identifier for the metric within a particular repository instance.
	 */
	protected int m_id;

	/**
	 * Filters the specified list of metrics by the specified list of categories.
	 * @param   mtrcs  list of metrics
	 * @param   ctgys  list of categories
	 * @return  filters metrics by categories
	 */
	public static BaselineMetricMetadata[] filterByCategories(BaselineMetricMetadata[] mtrcs, String[] ctgys)
	{
		// default result is an empty list
		BaselineMetricMetadata[] _RESULT = new BaselineMetricMetadata[0];

		// Can only filter if a valid list of metrics has been specified and a
		// valid list of categories has been specified
		if (mtrcs == null || ctgys == null || ctgys.length <= 0)
			return _RESULT;

		// initialize temporary result list
		ArrayList _thisCategory = new ArrayList(12);
		
		// Metrics keep their input order. A null metric, or one whose category is null, is
		// skipped, and null entries in the category list never match because a non-null category
		// never equals null.
		final int _MTRC_C = mtrcs.length;
		final int _CTGY_C = ctgys.length;
		for (int mtrcI = 0 ; mtrcI < _MTRC_C ; mtrcI++)
		{
			BaselineMetricMetadata mtrc = mtrcs[mtrcI];
			final String _CTGY = (mtrc != null ? mtrc.getCategory() : null);
			if (mtrc != null && _CTGY != null)
			{
				for (int ctgyI = 0 ; ctgyI < _CTGY_C ; ctgyI++)
				{
					if (_CTGY.equals(ctgys[ctgyI]))
					{
						_thisCategory.add(mtrc);
						// Stopping at the first match adds each metric only once, even when the
						// category list repeats a category.
						break;
					}
				}
			}
		}

		// convert result list into result array
		_RESULT = (BaselineMetricMetadata[]) (_thisCategory.toArray(new BaselineMetricMetadata[0]));

		// Return the result to the caller
		return _RESULT;
	}

	/**
	 * Filters the specified list of metrics by the specified category.
	 * @param   mtrcs  list of metrics
	 * @param   ctgy   category
	 * @return  filters metrics by category
	 */
	public static BaselineMetricMetadata[] filterByCategory(BaselineMetricMetadata[] mtrcs, String ctgy)
	{
		// A null category gives an empty result, because metrics with a null category are skipped
		// before any comparison.
		return filterByCategories(mtrcs, new String[] {ctgy});
	}

	/**
	 * Instantiates a metric with the specified information.
	 * @param   targetType  target type for this metric
	 * @param   name        metric name for this metric
	 * @param   column      metric column for this metric
	 * @param   category    category for this metric
	 * @see     BaselineMetric
	 */
	public BaselineMetric(String targetType, String name, String column, String category)
	{
		// initialize members with specified identification
		m_targetType = targetType;
		m_name       = name;
		m_column     = column;
		m_category   = category;

		// initialize unique identifier within repository
		m_id         = -1;
	}
	
	/**
	 * Instantiates a metric with the specified information and an unspecified
	 * category which defaults to "other".
	 * @param   targetType  target type for this metric
	 * @param   name        metric name for this metric
	 * @param   column      metric column for this metric
	 * @see     BaselineMetric#BaselineMetric(String, String, String, String)
	 */
	public BaselineMetric(String targetType, String name, String column)
	{
		// Metrics built without a category fall into "other", so filterByCategory(mtrcs, "other")
		// picks them up.
		this(targetType, name, column, "other");
	}

	//
	//  Method:
	//
	//    BaselineMetricMetadata.getTargetType
	//
	//  Description:
	//
	//    Returns the target type for this metric.
	//
	//  Returns:
	//
	//    target type for this metric
	//
	//  Inputs:
	//
	//    -
	//
	//  Outputs:
	//
	//    -
	//

	public String getTargetType()
	{
		return m_targetType;
	}

	//
	//  Method:
	//
	//    BaselineMetricMetadata.getMetricName
	//
	//  Description:
	//
	//    Returns the metric name for this metric.
	//
	//  Returns:
	//
	//    metric name for this metric
	//
	//  Inputs:
	//
	//    -
	//
	//  Outputs:
	//
	//    -
	//

	public String getMetricName()
	{
		return m_name;
	}

	//
	//  Method:
	//
	//    BaselineMetricMetadata.getMetricColumn
	//
	//  Description:
	//
	//    Returns the metric column for this metric.
	//
	//  Returns:
	//
	//    metric column for this metric
	//
	//  Inputs:
	//
	//    -
	//
	//  Outputs:
	//
	//    -
	//

	public String getMetricColumn()
	{
		return m_column;
	}

	//
	//  Method:
	//
	//    BaselineMetricMetadata.getCategory
	//
	//  Description:
	//
	//    Returns the category for this metric.
	//
	//  Returns:
	//
	//    category for this metric
	//
	//  Inputs:
	//
	//    -
	//
	//  Outputs:
	//
	//    -
	//

	public String getCategory()
	{
		return m_category;
	}

	/**
	 * Determines whether this metric supports a metric id within this repository instance.
	 * @return  true if metric supports metric id; otherwise, false
	 */
	public final boolean supportsMetricId()
	{
		// Both constructors set the id to -1, so this stays false until the id is given a
		// non-negative value.
		return (m_id >= 0);
	}
	
	/**
	 * Returns this metric's unique identifier within this repository instance; returns -1
	 * if no metric id is supported.
	 */
	public int getMetricId()
	{
		// A negative value (-1 by default) means there is no id, so check supportsMetricId before
		// using this as a key.
		return m_id;
	}
}
