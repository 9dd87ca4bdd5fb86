package oracle.sysman.emo.perf.bean.sql.plan;

import java.sql.Timestamp;

/**
 * One execution plan, identified by its plan hash value. The data source starts as neither cursor
 * cache nor historical, so getCursorCacheDS and getHistoricalDS both return false until one is
 * set.
 */
public class ExecutionPlan
{
    private String m_planHashValue = null;

    private SqlPlanStepEntity m_planSteps = null;

    private String m_parsingSchema = null;

    private String m_parsingSchemaId = null;

    private String m_optimizerMode = null;

    private double m_cost = 0.0;

    /**
     * -1 means no source has been chosen yet.
     */
    private int m_dataSource = -1;

    /** cursor-cache data source */
    public static final int CURSOR_CACHE_DS = 1;

    /** historical data source */
    public static final int HISTORICAL_DS = 2;

    /**
     * -1 means no snapshot. setCursorCacheDS resets it to this value.
     */
    private long m_snapId = -1;

    private Timestamp m_captureTime = null;

    /**
     * Constructor for ExecutionPlan.
     * 
     * @param planHashValue
     *            String
     */
    public ExecutionPlan(String planHashValue)
    {
        m_planHashValue = planHashValue;
    }

    /**
     * Returns the planHashValue.
     * 
     * @return String
     */
    public String getPlanHashValue()
    {
        return m_planHashValue;
    }

    /**
     * Method getSnapId.
     * 
     * @return long
     */
    public long getSnapId()
    {
        return m_snapId;
    }

    /**
     * Method setSnapId.
     * 
     * @param snapId
     *            long
     */
    public void setSnapId(long snapId)
    {
        // Only a positive id switches the source to historical. Zero or a negative id is stored
        // but leaves the source as it was, e.g. setSnapId(0) after setCursorCacheDS keeps the
        // cursor cache.
        if (snapId > 0) m_dataSource = HISTORICAL_DS;
        m_snapId = snapId;
    }

    /**
     * Returns the planSteps.
     * 
     * @return SqlPlanStepEntity
     */
    public SqlPlanStepEntity getExecutionPlanSteps()
    {
        return m_planSteps;
    }

    /**
     * Sets the planSteps.
     * 
     * @param planSteps
     *            The planSteps to set
     */
    public void setExecutionPlanSteps(SqlPlanStepEntity planSteps)
    {
        m_planSteps = planSteps;
    }

    /**
     * Returns the parsingSchemaId.
     * 
     * @return String
     */
    public String getParsingSchemaId()
    {
        return m_parsingSchemaId;
    }

    /**
     * Sets the parsingSchemaId.
     * 
     * @param id
     *            The parsingSchemaId to set
     */
    public void setParsingSchemaId(String id)
    {
        m_parsingSchemaId = id;
    }

    /**
     * Returns the parsingSchema.
     * 
     * @return String
     */
    public String getParsingSchema()
    {
        return m_parsingSchema;
    }

    /**
     * Sets the parsingSchema.
     * 
     * @param schema
     *            The parsingSchema to set
     */
    public void setParsingSchema(String schema)
    {
        m_parsingSchema = schema;
    }

    /**
     * Returns the optimizerMode.
     * 
     * @return String
     */
    public String getOptimizerMode()
    {
        return m_optimizerMode;
    }

    /**
     * Sets the optimizerMode.
     * 
     * @param mode
     *            The optimizerMode to set
     */
    public void setOptimizerMode(String mode)
    {
        m_optimizerMode = mode;
    }

    /**
     * Method getParsingSchemaFound.
     * 
     * @return boolean
     */
    public boolean getParsingSchemaFound()
    {
        // An empty schema name counts as not found, the same as null.
        return (m_parsingSchema != null && m_parsingSchema.length() > 0);
    }

    /**
     * Method getPlanFound.
     * 
     * @return boolean
     */
    public boolean getPlanFound()
    {
        // Only the presence of the root step is checked; a root with no children still counts as
        // found.
        return m_planSteps != null;
    }

    /**
     * Returns the cost.
     * 
     * @return double
     */
    public double getCost()
    {
        return m_cost;
    }

    /**
     * Sets the cost.
     * 
     * @param cost
     *            The cost to set
     */
    public void setCost(double cost)
    {
        m_cost = cost;
    }

    /**
     * Method getCursorCacheDS.
     * 
     * @return boolean
     */
    public boolean getCursorCacheDS()
    {
        return m_dataSource == CURSOR_CACHE_DS;
    }

    /**
     * Method getHistoricalDS.
     * 
     * @return boolean
     */
    public boolean getHistoricalDS()
    {
        return m_dataSource == HISTORICAL_DS;
    }

    /**
     * Method setCursorCacheDS.
     */
    public void setCursorCacheDS()
    {
        // A cursor-cache plan has no snapshot, so the id goes back to -1.
        m_dataSource = CURSOR_CACHE_DS;
        m_snapId = -1;
    }

    /**
     * Method setHistoricalDS.
     * 
     * @param snapId
     *            long
     */
    public void setHistoricalDS(long snapId)
    {
        // Unlike setSnapId, this marks the plan historical even when snapId is zero or negative.
        m_dataSource = HISTORICAL_DS;
        m_snapId = snapId;
    }

    /**
     * Method getPlanCaptureTime.
     * 
     * @return Timestamp
     */
    public Timestamp getPlanCaptureTime()
    {
        return m_captureTime;
    }

    /**
     * Method setPlanCaptureTime.
     * 
     * @param timestamp
     *            Timestamp
     */
    public void setPlanCaptureTime(Timestamp timestamp)
    {
        m_captureTime = timestamp;
    }
}
