/*
 * A table UI data source whose links come from its em2go spot SQL table data source.
 */
package oracle.sysman.emo.perf.bean.sql.em2go;

import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emo.perf.bean.sql.SpotSqlTableUIDS;

public class SpotSqlTableUIDSEm2go extends SpotSqlTableUIDS
{
	public SpotSqlTableUIDSEm2go( TwoDDataSource dataSource )
	{
		super(dataSource);
	}
	
	/**
	 * The cast requires the wrapped data source to be a SpotSqlTableDSEm2go.
	 */
	public String getUrlAt(int row, int col)
	{
		return ((SpotSqlTableDSEm2go) this.getTwoDDataSource()).getUrlAt(row, col);
	}

}
