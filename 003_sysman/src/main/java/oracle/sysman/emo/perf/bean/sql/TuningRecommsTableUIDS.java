package oracle.sysman.emo.perf.bean.sql;

import java.util.Hashtable;

import oracle.sysman.emSDK.data.SimpleTableUIDataSource;
import oracle.sysman.emSDK.data.TwoDDataSource;
import oracle.sysman.emSDK.util.jdk.URLUtil;
import oracle.sysman.emo.perf.bean.sqlt.StatementResults;

/**
 * Table data source for tuning recommendation history; each row links to the view page of its
 * tuning task.
 */
public class TuningRecommsTableUIDS extends SimpleTableUIDataSource
{
	public TuningRecommsTableUIDS(TwoDDataSource recomHistDS)
	{
		super(recomHistDS);

		//Set the default state
		setIndexOfFirstVisibleRow(0);
		setShowAll("no");
	}

	public int getColumnType(int columnIndex)
	{
		// Valid indexes are 0 to 6; any other index throws ArrayIndexOutOfBoundsException.
		return COLUMN_TYPES[columnIndex];
	}
	
	public void setSQLDetailUI(SQLDetailUI obj)
	{
		m_sqlDetailUI = obj;
	}
	/**
	 * One entry per table column, so its length must match the column count.
	 */
	private static final int[] COLUMN_TYPES = {100, 100, 0, 0, 0, 1, 1};

	/**
	 * Returns the URL of the tuning task view for the cell at (rowIndex, columnIndex).
	 *
	 */
	public String getUrlAt(int rowIndex, int columnIndex)
	{
		String value = null;
		// The data source must be a SqlRecomHistTwoDDS, or this cast throws ClassCastException.
		SqlRecomHistTwoDDS ds = (SqlRecomHistTwoDDS)getTwoDDataSource();
		StatementResults r = ds.getStatementResultsAt(rowIndex);

		Hashtable props = new Hashtable();
		props.put("task_id", "" + r.getTaskId());
		// setSQLDetailUI must be called before any URL is requested, or this throws
		// NullPointerException.
		props.put("target", m_sqlDetailUI.getTargetName());
		props.put("type", m_sqlDetailUI.getTargetType());
		props.put("event","view");
		value = URLUtil.getURL(m_sqlDetailUI.getContextPath()+"/console/database/instance/sqltune", props);
		
		return value;
	}

	/**
	 * Determines if the column at columnIndex is hidden from the user
	 * @param columnIndex integer column index in the table.
	 * @return boolean true if the column is hidden from the user, false otherwise
	 */
	public boolean isColumnHidden(int columnIndex)
	{
		// Columns 0, 3, 5 and 6 are hidden, leaving only 1, 2 and 4 visible.
		return
		     (columnIndex == 3)
		  || (columnIndex == 5)
		  || (columnIndex == 6)
		  || (columnIndex == 0)
		;
	}
	
	private SQLDetailUI m_sqlDetailUI;
}
