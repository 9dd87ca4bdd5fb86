package oracle.sysman.emo.bsln;

/**
 * System metric referred to by RDBMS baselines.
 */
class RdbmsSysMetric
    extends BaselineMetric
{

    /**
     * Constructs a system metric.
     * @param metricName : metric name
     * @param metricColumn : metric column
     * @param metricId : metric ID
     */
    public RdbmsSysMetric(String metricName,
                          String metricColumn,
                          int metricId)
    {
        // The target type is always "oracle_database"; the ID is kept in the inherited m_id.
        super("oracle_database", metricName, metricColumn);
        m_id = metricId;
    }

    /**
     * Constructs a system metric.
     * @param metricName : metric name
     * @param metricColumn : metric column
     * @param category : metric category
     * @param metricId : metric ID
     */
    public RdbmsSysMetric(String metricName,
                          String metricColumn,
                          String category,
                          int metricId)
    {
        // This has the same target type and ID handling as the constructor above, and adds an
        // explicit category.
        super("oracle_database", metricName, metricColumn, category);
        m_id = metricId;
    }

}
