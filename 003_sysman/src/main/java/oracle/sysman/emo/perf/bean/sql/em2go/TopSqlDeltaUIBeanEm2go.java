/*
 * Adapts the top SQL delta table for em2go. Its first two columns link to real-time pre-10g SQL
 * detail pages. Column 0 is always hidden, and columns 9 and 10 are also hidden unless the target
 * is 9i.
 */
package oracle.sysman.emo.perf.bean.sql.em2go;

import oracle.sysman.db.adm.em2go.LinkingUtilEm2go;
import oracle.sysman.emo.perf.bean.sql.SqlEntity;
import oracle.sysman.emo.perf.bean.sql.TopSqlDeltaUIBean;

public class TopSqlDeltaUIBeanEm2go extends TopSqlDeltaUIBean
{
	public String getUrlAt( int rowIndex, int columnIndex)
	{
		String value =  null;
		// The row index selects directly from the top SQL list; any other column returns null,
		// which means no link.
		if (columnIndex == 1 || columnIndex == 0 )
	    {
			SqlEntity sqlEntity = (SqlEntity)this.m_topSql.getTopSqlObjects().get(rowIndex);
			value = LinkingUtilEm2go.getRTSQLDetailsURLPre10g( getContextPath(), getTargetName(), getTargetType(),
				 sqlEntity.getHashValue(), sqlEntity.getAddress(), "RT_MAN", null, null );
		}

		return value;
	}
	
	public boolean isColumnHidden(int columnIndex)
	{
		if(columnIndex == 0)
		return true;
		
		if(getIs9i())
			return false;
			
		if(columnIndex == 9 || columnIndex == 10)
			return true;
		else
			return false;
	}
}
