/*
 * Holds one cursor's identity and its statistics as plain fields that setters fill; nothing is
 * computed here. The identity comes only through the three-argument constructor and no setter
 * changes it afterwards. Every statistic starts at zero, null or false until a loader sets it.
 * TopSqlDelta builds its key from hash value, address and child number and differences the
 * counters of two entities. SqlEntityComparator orders entities by the same three parts.
 * SqlProblemsUIDataSource reads the problem list, which is created with the entity and filled
 * through its getter.
 */
package oracle.sysman.emo.perf.bean.sql;

/**
 * One SQL cursor of a top-SQL collection: the cursor's identity (address, hash value, child
 * number) and the statistics collected for it.
 */
public class SqlEntity
{
    /**
     * Kept as text; null for an entity built from its text alone.
     */
    private String m_address;
    /**
     * The hash value is text too, so SqlEntityComparator orders it by characters and "9" comes
     * after "10".
     */
    private String m_hashValue;
    /**
     * Together with address and hash value, this tells apart the child cursors of one statement;
     * it stays 0 for a text-only entity.
     */
    private int m_childNumber;
    /**
     * TopSqlDelta copies sharable memory as it stands in the newer snapshot, while it subtracts
     * the older snapshot's values from the counters below.
     */
    private long m_sharableMem;
    /**
     * Executions, parse calls, disk reads and buffer gets decide whether TopSqlDelta keeps a
     * cursor: it drops one whose four differences are all zero or less.
     */
    private long m_executions;
    private long m_parseCalls;
    private long m_diskReads;
    /**
     * Buffer gets order TopSqlDelta's list, most first. TopSqlDeltaUIBean divides them by
     * executions for its per-execution column, so 900 gets over 4 executions shows 225.
     */
    private long m_bufferGets;
    /**
     * Rows processed, sorts, CPU time and elapsed time are differenced too, but a cursor where
     * only these grew is not kept.
     */
    private long m_rowsProcessed;
    private int m_sorts;
    private long m_cpuTime;
    private long m_elapsedTime;
    /**
     * The only field the text-only constructor sets.
     */
    private String m_sqlText;
    private String m_module;
    private String m_application;
    /**
     * Command type and the parsing ids are stored as the numbers given; nothing here turns them
     * into names.
     */
    private int m_commandType;
    private int m_parsingSchemaId;
    private int m_parsingUserId;
    private int m_openVersions;
    private long m_planHashValue;
    /**
     * Stored apart from the text, so replacing the text through setSqlText leaves this length as
     * it was.
     */
    private int m_sqlTextLength;

    /**
     * Fixes the cursor's identity, which no setter changes later; all statistics start at their
     * defaults.
     */
    public SqlEntity(String address, String hashValue, int childNumber)
    {
        m_address = address;
        m_hashValue = hashValue;
        m_childNumber = childNumber;
    }

    /** A statement known by its text only (a tuning advisor plan's steps). */
    public SqlEntity(String sqlText)
    {
        // Address and hash value stay null and child number 0, so SqlEntityComparator puts such
        // entities before any cursor that has a hash value.
        m_sqlText = sqlText;
    }

    public String getSqlText()
    {
        return m_sqlText;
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

    /**
     * Like the other setters, this stores the value as given, with no range check.
     */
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

    // statistics of the SQL details page
    private long m_totalSharableMem;

    public long getTotalSharableMem()
    {
        return m_totalSharableMem;
    }

    public void setTotalSharableMem(long value)
    {
        m_totalSharableMem = value;
    }

    private long m_persistentMem;

    public long getPersistentMem()
    {
        return m_persistentMem;
    }

    public void setPersistentMem(long value)
    {
        m_persistentMem = value;
    }

    private long m_runtimeMem;

    public long getRuntimeMem()
    {
        return m_runtimeMem;
    }

    public void setRuntimeMem(long value)
    {
        m_runtimeMem = value;
    }

    private int m_loadedVersions;

    public int getLoadedVersions()
    {
        return m_loadedVersions;
    }

    public void setLoadedVersions(int value)
    {
        m_loadedVersions = value;
    }

    private long m_fetches;

    public long getFetches()
    {
        return m_fetches;
    }

    public void setFetches(long value)
    {
        m_fetches = value;
    }

    private long m_endFetchCount;

    public long getEndFetchCount()
    {
        return m_endFetchCount;
    }

    public void setEndFetchCount(long value)
    {
        m_endFetchCount = value;
    }

    private int m_loads;

    public int getLoads()
    {
        return m_loads;
    }

    public void setLoads(int value)
    {
        m_loads = value;
    }

    /**
     * The load times keep the given Timestamp objects, not copies, so changing one afterwards
     * changes what the getter returns.
     */
    private java.sql.Timestamp m_firstLoadTime;

    public java.sql.Timestamp getFirstLoadTime()
    {
        return m_firstLoadTime;
    }

    public void setFirstLoadTime(java.sql.Timestamp value)
    {
        m_firstLoadTime = value;
    }

    private java.sql.Timestamp m_lastLoadTime;

    public java.sql.Timestamp getLastLoadTime()
    {
        return m_lastLoadTime;
    }

    public void setLastLoadTime(java.sql.Timestamp value)
    {
        m_lastLoadTime = value;
    }

    private int m_invalidations;

    public int getInvalidations()
    {
        return m_invalidations;
    }

    public void setInvalidations(int value)
    {
        m_invalidations = value;
    }

    private long m_directWrites;

    public long getDirectWrites()
    {
        return m_directWrites;
    }

    public void setDirectWrites(long value)
    {
        m_directWrites = value;
    }

    /**
     * The wait getters keep the capitals (getAPWait), so a JavaBeans property lookup sees the
     * property as APWait, not aPWait.
     */
    private long m_aPWait;

    public long getAPWait()
    {
        return m_aPWait;
    }

    public void setAPWait(long value)
    {
        m_aPWait = value;
    }

    private long m_cCWait;

    public long getCCWait()
    {
        return m_cCWait;
    }

    public void setCCWait(long value)
    {
        m_cCWait = value;
    }

    private long m_cLWait;

    public long getCLWait()
    {
        return m_cLWait;
    }

    public void setCLWait(long value)
    {
        m_cLWait = value;
    }

    private long m_iOWait;

    public long getIOWait()
    {
        return m_iOWait;
    }

    public void setIOWait(long value)
    {
        m_iOWait = value;
    }

    private long m_pLSQLExecTime;

    public long getPLSQLExecTime()
    {
        return m_pLSQLExecTime;
    }

    public void setPLSQLExecTime(long value)
    {
        m_pLSQLExecTime = value;
    }

    private long m_javaExecTime;

    public long getJavaExecTime()
    {
        return m_javaExecTime;
    }

    public void setJavaExecTime(long value)
    {
        m_javaExecTime = value;
    }

    private int m_serialAborts;

    public int getSerialAborts()
    {
        return m_serialAborts;
    }

    public void setSerialAborts(int value)
    {
        m_serialAborts = value;
    }

    private String m_action;

    public String getAction()
    {
        return m_action;
    }

    public void setAction(String value)
    {
        m_action = value;
    }

    /**
     * The remote and obsolete flags are kept as the text given, not as booleans.
     */
    private String m_isRemote;

    public String getIsRemote()
    {
        return m_isRemote;
    }

    public void setIsRemote(String value)
    {
        m_isRemote = value;
    }

    private String m_isObsolete;

    public String getIsObsolete()
    {
        return m_isObsolete;
    }

    public void setIsObsolete(String value)
    {
        m_isObsolete = value;
    }

    private int m_childLatch;

    public int getChildLatch()
    {
        return m_childLatch;
    }

    public void setChildLatch(int value)
    {
        m_childLatch = value;
    }

    private long m_programId;

    public long getProgramId()
    {
        return m_programId;
    }

    public void setProgramId(long value)
    {
        m_programId = value;
    }

    private long m_programLineNum;

    public long getProgramLineNum()
    {
        return m_programLineNum;
    }

    public void setProgramLineNum(long value)
    {
        m_programLineNum = value;
    }

    private String m_programOwner;

    public String getProgramOwner()
    {
        return m_programOwner;
    }

    public void setProgramOwner(String value)
    {
        m_programOwner = value;
    }

    private String m_programName;

    public String getProgramName()
    {
        return m_programName;
    }

    public void setProgramName(String value)
    {
        m_programName = value;
    }

    private String m_programType;

    public String getProgramType()
    {
        return m_programType;
    }

    public void setProgramType(String value)
    {
        m_programType = value;
    }

    private String m_parsingSchema;

    public String getParsingSchema()
    {
        return m_parsingSchema;
    }

    public void setParsingSchema(String value)
    {
        m_parsingSchema = value;
    }

    private String m_parsingUser;

    public String getParsingUser()
    {
        return m_parsingUser;
    }

    public void setParsingUser(String value)
    {
        m_parsingUser = value;
    }

    /**
     * Set on its own; it is not derived from any list held here.
     */
    private int m_numberOfChildCursors;

    public int getNumberOfChildCursors()
    {
        return m_numberOfChildCursors;
    }

    public void setNumberOfChildCursors(int value)
    {
        m_numberOfChildCursors = value;
    }

    /**
     * Stays false until a loader sets it, so an entity whose statistics were never looked up reads
     * as not found.
     */
    private boolean m_isStatsFound;

    public boolean getIsStatsFound()
    {
        return m_isStatsFound;
    }

    public void setIsStatsFound(boolean value)
    {
        m_isStatsFound = value;
    }

    /** The module, parsing schema id and parsing user id set with the statistics. */
    public String getModule()
    {
        return m_module;
    }

    public int getParsingSchemaId()
    {
        return m_parsingSchemaId;
    }

    public int getParsingUserId()
    {
        return m_parsingUserId;
    }

    /** Clears the PL/SQL program the statement was run from. */
    public void resetProgramInfo()
    {
        // Only owner, name, type and line number are cleared; m_programId keeps its value.
        m_programOwner = null;
        m_programName = null;
        m_programType = null;
        m_programLineNum = 0;
    }

    /** The problems found with the statement (SqlProblem), none until an assessment adds some. */
    private final java.util.ArrayList m_sqlProblems = new java.util.ArrayList();

    /**
     * Returns the list itself, not a copy, so problems added through it show at once in
     * SqlProblemsUIDataSource, which reads the list on every call.
     */
    public java.util.ArrayList getSqlProblems()
    {
        return m_sqlProblems;
    }
}
