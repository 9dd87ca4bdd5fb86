package oracle.sysman.emo.perf.bean.sql.em2go;

import oracle.sysman.db.adm.LinkingUtil;
import oracle.sysman.emSDK.util.http.Em2goUtil;
import oracle.sysman.emo.adm.DBMonitoringObject;
import oracle.sysman.emo.perf.bean.sql.SpotSqlTableDS;
import oracle.sysman.emo.perf.bean.sql.SpotSqlTableUIDS;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Em2go variant of the top SQL table data source; its links are converted to em2go paths.
 */
public class SpotSqlTableDSEm2go extends SpotSqlTableDS
{
	public SpotSqlTableDSEm2go(DBMonitoringObject parentBean)
	{
		super(parentBean);
		
	}
	
	public void setConnection(EMConnection conn)
	{
		super.setConnection(conn);
	}

	/** 
   * Returns an URL for a sql item in the table.
   * @param row the row number in the sqltable
   * @param col the column number in the sqltable
   * @return String The sql detail url for the sql picked in the table.
   */
	protected String getUrlAt(int row, int col)
	{
		String	value = null;
		
		// Only column 0 is linked; other columns pass null to Em2goUtil.
		if (col == 0)
		{
			// row must be a valid index into m_tableData.
			SpotSqlTableDS.SpotSqlItem sItem = (SpotSqlTableDS.SpotSqlItem) m_tableData.get( row );
			String sqlId = sItem.m_sqlId;
			// A null sqlId or "0" gets no link.
			if( sqlId != null && !"0".equals(sqlId))
				value = LinkingUtil.getSQLDetailsURL10g( m_parentBean.getContextPath(), m_parentBean.getTargetName(), m_parentBean.getTargetType(), 
					sqlId, String.valueOf(sItem.m_sqlPlanHash), null, null, null, null, null, null, null );
		}
		return Em2goUtil.getEm2goPathForLink(value);
	}
	
	public SpotSqlTableUIDS getSpotSqlTableUIDS()
	{
		// Created once and reused, so every caller shares one UI data source.
		if (m_uiDataSource == null)
			m_uiDataSource = new SpotSqlTableUIDSEm2go(this);
		
		return m_uiDataSource;
	}
	
	
	// ----------------------------------------------------
	// STATIC VARIABLES
	// ----------------------------------------------------
	private final static Category s_log = Category.getInstance( "em.db.perf.sql.em2go" );
}
