package oracle.sysman.emo.perf.bean.sql.plan;

/**
 * Plan factory that selects by a cursor's address, hash value and child number. All three start as
 * the empty string rather than null, so getPlanSelectVariables never holds a null unless a setter
 * is given one.
 */
public class CachedExplainPlanFactory extends
        oracle.sysman.emo.perf.bean.sql.plan.PlanFactory
{
    private String m_sqlAddress = "";

    private String m_sqlHashValue = "";

    private String m_sqlChildNumber = "";

    /**
     * default constructor.
     * 
     */
    public CachedExplainPlanFactory()
    {
        // Nothing defined by default
    }

    /**
     * Method getSqlAddress.
     * 
     * @return String
     */
    public String getSqlAddress()
    {
        return m_sqlAddress;
    }

    /**
     * Method setSqlAddress.
     * 
     * @param sqlAddress
     *            String
     */
    public void setSqlAddress(String sqlAddress)
    {
        m_sqlAddress = sqlAddress;
    }

    /**
     * Method getSqlHashValue.
     * 
     * @return String
     */
    public String getSqlHashValue()
    {
        return m_sqlHashValue;
    }

    /**
     * Method setSqlHashValue.
     * 
     * @param sqlHashValue
     *            String
     */
    public void setSqlHashValue(String sqlHashValue)
    {
        m_sqlHashValue = sqlHashValue;
    }

    /**
     * Method getSqlChildNumber.
     * 
     * @return String
     */
    public String getSqlChildNumber()
    {
        return m_sqlChildNumber;
    }

    /**
     * Method setSqlChildNumber.
     * 
     * @param sqlChildNumber
     *            String
     */
    public void setSqlChildNumber(String sqlChildNumber)
    {
        m_sqlChildNumber = sqlChildNumber;
    }

    /**
     * Method getPlanSelectCommand.
     * 
     * @param det
     *            FeatureDeterminant
     * @return String
     * @see FeatureDeterminant
     * @see oracle.sysman.emo.perf.bean.sql.plan.PlanFactory#getPlanSelectCommand(FeatureDeterminant)
     */
    protected String getPlanSelectCommand(FeatureDeterminant det)
    {
        // The select text comes from the determinant, so it can change with det while the bound
        // values stay the same.
        return det.getPlanSelectCommand();
    }

    /**
     * Method getPlanSelectVariables.
     * 
     * @return String[]
     * @see oracle.sysman.emo.perf.bean.sql.plan.PlanFactory#getPlanSelectVariables()
     */
    protected String[] getPlanSelectVariables()
    {
        // The values carry meaning only by position: address first, then hash value, then child
        // number. Reordering changes which value fills which slot.
        return new String[]
        { m_sqlAddress, m_sqlHashValue, m_sqlChildNumber };
    }
}
