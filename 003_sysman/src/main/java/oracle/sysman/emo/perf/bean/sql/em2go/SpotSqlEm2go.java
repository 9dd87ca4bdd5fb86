/*
 * Supplies the em2go variant of the spot SQL view. The constructor builds a SpotSqlTableDSEm2go
 * bound to this bean, and init gives it the connection before feeding the collected metric result
 * into both the table and the pie chart. The same table data source object backs the table, its UI
 * data source and getTableDataSource.
 */
package oracle.sysman.emo.perf.bean.sql.em2go;

import java.util.ArrayList;

import oracle.sysman.emSDK.emd.dtd.MetricResult;
import oracle.sysman.emo.perf.bean.sql.SpotSql;
import oracle.sysman.emo.perf.bean.sql.SpotSqlTableDS;
import oracle.sysman.emo.perf.bean.sql.SpotSqlTableUIDS;
import oracle.sysman.emo.perf.metric.ash.AshProcessedData;
import oracle.sysman.emo.perf.metric.ash.AshSystemLevel;
import oracle.sysman.emo.perf.metric.ash.DimensionData;
import oracle.sysman.util.jdbc.EMConnection;

public class SpotSqlEm2go extends SpotSql
{
	SpotSqlTableDSEm2go m_spotSqlTable;
	public SpotSqlEm2go()
	{
		super();

		//Get the respective sql table data source
		m_spotSqlTableEm2go = new SpotSqlTableDSEm2go(this);		
	}

	/**
	 * The table data source gets the connection first; only then is the metric collected and
	 * turned into table rows and chart data.
	 */
	protected void init(EMConnection conn) throws Exception
	{
		m_spotSqlTableEm2go.setConnection(conn);
		_setUpPieAndTable(collectMetricResult());
	}
	
	protected void _setUpPieAndTable(MetricResult metricResult)
	{
		// A null result leaves the table and chart untouched. Otherwise the same level data and
		// count for the first dimension and all wait states is passed for each of the three
		// data/count pairs, limited to TOP_COUNT rows.
		if (metricResult != null)
		{
			AshProcessedData procData = (AshProcessedData) metricResult.getDataObject();
	    	DimensionData sqlData = procData.getDimensionData(0);
	    	ArrayList tableData = m_spotSqlTableEm2go.setData( sqlData.getLevelDataForWaitState(0,2,AshSystemLevel.ALL_STATE_INDEX), 
					   sqlData.getLevelCountForWaitState(0,2,AshSystemLevel.ALL_STATE_INDEX),
					   sqlData.getLevelDataForWaitState(0,2,AshSystemLevel.ALL_STATE_INDEX),
					   sqlData.getLevelCountForWaitState(0,2,AshSystemLevel.ALL_STATE_INDEX),
					   sqlData.getLevelDataForWaitState(0,2,AshSystemLevel.ALL_STATE_INDEX),
					   sqlData.getLevelCountForWaitState(0,2,AshSystemLevel.ALL_STATE_INDEX),
					   TOP_COUNT );
	    	m_pieChart.setData( tableData, 2 ); //2 -- to show sql_id
		}
	}

	/**
	 * Recreates the table data source if it is still null, so a UI data source can be returned.
	 */
	public SpotSqlTableUIDS getTwoDUIDataSource()
	{
		if (m_spotSqlTableEm2go == null)
		  m_spotSqlTableEm2go = new SpotSqlTableDSEm2go(this);
			
		return m_spotSqlTableEm2go.getSpotSqlTableUIDS();
	}
	
	public SpotSqlTableDS getTableDataSource()
	{
		return m_spotSqlTableEm2go;
	}

	// ----------------------------------------------------
	// INSTANCE VARIABLES
	// ----------------------------------------------------
	private SpotSqlTableDSEm2go m_spotSqlTableEm2go = null;

}
