package oracle.sysman.emo.perf.bean.sql;

/**
 * One SQL cursor of a top-SQL collection: the cursor's identity (address, hash value, child
 * number) and the statistics collected for it.
 */
public class SqlEntity
{
    private String m_address;
    private String m_hashValue;
    private int m_childNumber;
    private long m_sharableMem;
    private long m_executions;
    private long m_parseCalls;
    private long m_diskReads;
    private long m_bufferGets;
    private long m_rowsProcessed;
    private int m_sorts;
    private long m_cpuTime;
    private long m_elapsedTime;
    private String m_sqlText;
    private String m_module;
    private String m_application;
    private int m_commandType;
    private int m_parsingSchemaId;
    private int m_parsingUserId;
    private int m_openVersions;
    private long m_planHashValue;
    private int m_sqlTextLength;

    public SqlEntity(String address, String hashValue, int childNumber)
    {
        m_address = address;
        m_hashValue = hashValue;
        m_childNumber = childNumber;
    }

    public String getAddress()
    {
        return m_address;
    }

    public String getHashValue()
    {
        return m_hashValue;
    }

    public int getChildNumber()
    {
        return m_childNumber;
    }

    public long getSharableMem()
    {
        return m_sharableMem;
    }

    public void setSharableMem(long value)
    {
        m_sharableMem = value;
    }

    public long getExecutions()
    {
        return m_executions;
    }

    public void setExecutions(long value)
    {
        m_executions = value;
    }

    public long getParseCalls()
    {
        return m_parseCalls;
    }

    public void setParseCalls(long value)
    {
        m_parseCalls = value;
    }

    public long getDiskReads()
    {
        return m_diskReads;
    }

    public void setDiskReads(long value)
    {
        m_diskReads = value;
    }

    public long getBufferGets()
    {
        return m_bufferGets;
    }

    public void setBufferGets(long value)
    {
        m_bufferGets = value;
    }

    public long getRowsProcessed()
    {
        return m_rowsProcessed;
    }

    public void setRowsProcessed(long value)
    {
        m_rowsProcessed = value;
    }

    public int getSorts()
    {
        return m_sorts;
    }

    public void setSorts(int value)
    {
        m_sorts = value;
    }

    public long getCpuTime()
    {
        return m_cpuTime;
    }

    public void setCpuTime(long value)
    {
        m_cpuTime = value;
    }

    public long getElapsedTime()
    {
        return m_elapsedTime;
    }

    public void setElapsedTime(long value)
    {
        m_elapsedTime = value;
    }

    public void setSqlText(String value)
    {
        m_sqlText = value;
    }

    public void setModule(String value)
    {
        m_module = value;
    }

    public void setApplication(String value)
    {
        m_application = value;
    }

    public void setCommandType(int value)
    {
        m_commandType = value;
    }

    public void setParsingSchemaId(int value)
    {
        m_parsingSchemaId = value;
    }

    public void setParsingUserId(int value)
    {
        m_parsingUserId = value;
    }

    public void setOpenVersions(int value)
    {
        m_openVersions = value;
    }

    public void setPlanHashValue(long value)
    {
        m_planHashValue = value;
    }

    public void setSqlTextLength(int value)
    {
        m_sqlTextLength = value;
    }
}
