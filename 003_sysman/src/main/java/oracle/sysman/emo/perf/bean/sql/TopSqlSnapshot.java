package oracle.sysman.emo.perf.bean.sql;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emSDK.emd.dtd.ValueRow;

/**
 * Holds one collected set of top SQL rows, plus running totals of buffer gets and disk reads taken
 * across every row.
 */
public class TopSqlSnapshot
{
	/**
	 * Return the timestamp when the data was collected
	 * @return Timestamp   a Timestamp object representing the collection time
	 */
	public Timestamp getSnapshotTimestamp()
	{
		return m_snapshotTimestamp;
	}
	
	/**
	 * Return the sum of bufferget values of all sqls in this snapshot
	 * @return long the sum of total bufferget values of all sqls in this snapshot
	 */
	public long getTotalBufferGets()
	{
		return m_totalBufferGets;
	}
	
	/**
	 * Return the sum of diskread values of all sqls in this snapshot
	 * @return the total diskread of all sqls in this snapshot
	 */
	public long getTotalDiskReads()
	{
		return m_totalDiskReads;
	}
	
	/**
	 * Returns the list of Sql entity in this snapshot
	 * @return ArrayList     a ArrayList object of SqlEntity
	 */
	public ArrayList getSqlObjects()
	{
		return m_sqlObjects;
	}
	
	/**
	 * True only after initSnapshot has run; a newly constructed snapshot returns false.
	 */
	public boolean isRealSnapshot()
	{
		return m_bRealSnaspht;
	}
	
	/**
	 * Initialize the data snapshot for the input data
	 * @param result the MetricResult that contains the collected rows
	 */
	public void initSnapshot(MetricResult result)
	{
		// Builds the list and adds to the totals first, because the sort needs the list to exist;
		// the flag is set last, after the list is sorted.
		initTopSqls(result);
		Collections.sort(m_sqlObjects, SqlEntityComparator.getSqlEntityComparator());
		m_bRealSnaspht = true;
	}
	
	/**
	 * Set the timestamp value
	 * @param timestampStr the string that contains the collection time in String format.
	 */
	public void setTimestamp(String timestampStr)
	{
		// Timestamp.valueOf accepts only the JDBC escape format yyyy-[m]m-[d]d hh:mm:ss[.f...] and
		// throws IllegalArgumentException for anything else.
		m_snapshotTimestamp = Timestamp.valueOf(timestampStr);
	}
	
	protected void initTopSqls(MetricResult result)
	{
		// The list is replaced on each call, but the totals are zeroed only by the constructor and
		// are added to in createSqlObject.
		m_sqlObjects = new ArrayList();
		Vector rows = result.getValueRows();
		int size = rows.size();
		ValueRow  row;
		SqlEntity sqlObj;
		for (int i = 0; i < size; i++)
		{
			row = (ValueRow)rows.elementAt(i);
			//Create SQL entity objects from the ValueRow data
			sqlObj = createSqlObject(row);
			
			//Add the sqlObj to the list
			m_sqlObjects.add(sqlObj);
		}
	}
	
	/**
	 * Because sqls collected might exist in multiple child cursors, select sql with same sql id and 
	 * address need to RolledUp.. rollup the statistic values.
	 */
	private void RollUpStatistics()
	{
		int size = m_sqlObjects.size();
		SqlEntity preSql = null, sql;
		String hashValue, address;
		for (int i = size-1; i >= 0; i--)
		{
			sql = (SqlEntity)m_sqlObjects.get(i);
			hashValue = sql.getHashValue();
			address = sql.getAddress();
			if (preSql != null && hashValue.equals(preSql.getHashValue()) && address.equals(preSql.getAddress()))
			{
				//need to rollup
				if (sql.getSharableMem() < preSql.getSharableMem())
					sql.setSharableMem(preSql.getSharableMem());
				
				sql.setExecutions(sql.getExecutions() + preSql.getExecutions());
				sql.setParseCalls(sql.getParseCalls() + preSql.getParseCalls());
				sql.setDiskReads(sql.getDiskReads() + preSql.getDiskReads());
				sql.setBufferGets(sql.getBufferGets() + preSql.getBufferGets());
				sql.setRowsProcessed(sql.getRowsProcessed() + preSql.getRowsProcessed());
				sql.setSorts(sql.getSorts() + preSql.getSorts());
				sql.setCpuTime(sql.getCpuTime() + preSql.getCpuTime());
				sql.setElapsedTime(sql.getElapsedTime() + preSql.getElapsedTime());
				
				//remove the sql with larger index --i.e. preSql
				m_sqlObjects.remove(i+1);
			}
		}
	}
	
	private SqlEntity createSqlObject(ValueRow row)
	{
		String address = row.getValue("sqlAddress");
		String hashValue = row.getValue("sqlHashValue");
		// getNumValue results are cast, so any fractional part is dropped.
		int childNum = (int)row.getNumValue("sqlChildNumber");
		SqlEntity sql = new SqlEntity(address, hashValue, childNum);
		sql.setSqlText(row.getValue("sqlText"));
		sql.setDiskReads((long)row.getNumValue("sqlDisk"));
		sql.setBufferGets((long)row.getNumValue("sqlBuffer"));
		
		//Total buffer gets and disk reads
		m_totalBufferGets += sql.getBufferGets();
		m_totalDiskReads += sql.getDiskReads();
		
		sql.setExecutions((long)row.getNumValue("sqlExec"));
		sql.setSharableMem((long)row.getNumValue("sqlShareableMem"));
		sql.setParsingUserId((int)row.getNumValue("sqlParsingUser"));
		sql.setSorts((int)row.getNumValue("sqlSorts"));
		sql.setParseCalls((long)row.getNumValue("sqlParses"));
		sql.setModule(row.getValue("sqlModule"));
		sql.setApplication(row.getValue("sqlApplication"));
		sql.setCommandType((int)row.getNumValue("sqlCommandType"));
		sql.setParsingSchemaId((int)row.getNumValue("sqlParsingSchema"));
		sql.setRowsProcessed((long)row.getNumValue("sqlRowsProcessed"));
		sql.setOpenVersions((int)row.getNumValue("sqlOpenVersions"));
		
		String planHashStr = row.getValue("sqlPlanHashValue");
		// A long holds the full unsigned 32-bit range, e.g. 4294967295, which an int would turn
		// negative.
		long planHashValue = -1; //default value.. invalid plan hash value.. plan id is unsigned int, thus using 'long' to keep unsigned.
		try
		{
			if (planHashStr != null)
			{
				planHashValue = Long.parseLong(planHashStr);
			}
		}
		catch (Exception e){}
		sql.setPlanHashValue(planHashValue);
		
		sql.setCpuTime((long)row.getNumValue("sqlCpuTime"));
		sql.setElapsedTime((long)row.getNumValue("sqlElapsedTime"));
		sql.setSqlTextLength((int)row.getNumValue("sqlTextLength"));
		
		return sql;
	}
	
	private ArrayList m_sqlObjects;
	private Timestamp m_snapshotTimestamp;
	private long m_totalBufferGets;
	private long m_totalDiskReads;
	
	/**
	 * Set only by initSnapshot.
	 */
	private boolean m_bRealSnaspht = false;
	
	//Constructor
	public TopSqlSnapshot()
	{
		m_snapshotTimestamp = null;
		m_totalBufferGets = 0;
		m_totalDiskReads = 0;
		m_sqlObjects = null;
	}
}
