package oracle.sysman.emo.adm.instance.rsrcpln;

import java.util.Vector;

import oracle.sysman.emSDK.data.AbstractTwoDDataSource;

/**
 *  Creates RsrcplnViewDirectiveDataSource class
 *  NOTE: This class implements only GETTER methods. 
 */

public class RsrcplnViewDirectiveDataSource extends AbstractTwoDDataSource
{
    //*****************************************************************
    // ATTRIBUTES OF COLUMNS DISPLAYED IN VIEW
	private static final int GROUP_COL = 0;
	/**
	 * These indices are also positions in the array built by getColumnNames. Indices 0 and 1 exist
	 * for every version, 2 to 5 from 9.0.1 on, and 6 and 7 from 10g on, matching the counts 2, 6
	 * and 8 below.
	 */
	private static final int MAX_DEG_PARALLEL_COL = 1;
	private static final int MAX_NUM_SESSIONS_COL = 2;
	private static final int TIMEOUT_COL = 3;
	private static final int MAX_UNDO_SPC_COL = 4;
	private static final int EST_EXEC_TIME_COL = 5;
	// added these columns for version 10
	private static final int MAX_IDLE_TIME_COL = 6;
	private static final int MAX_IDLE_BLOCKER_TIME_COL = 7;
	// this is the default number of columns
	private static final int NUM_COLUMNS = 6;
	// this is the number of columns before 9.0.1
	private static final int PRE_901_NUM_COLUMNS = 2;
	// this is the number of columns for 10g and later
	private static final int GTE_10G_NUM_COLUMNS = 8;

    //*****************************************************************
	// Bean for the page requiring this datasource.
	RsrcplnViewDirectiveBean m_bean = null;
	//
	// ATTRIBUTE for holding the directives to be displayed 
	private Vector m_directives = new Vector();

    //*****************************************************************
    /**
     * DataSource Constructor Method
     */
    public RsrcplnViewDirectiveDataSource(Vector directives, RsrcplnViewDirectiveBean fromBean)
    {
        // The directives are set before the bean is assigned, so resort must not use m_bean.
        setDirectives(directives);
		m_bean = fromBean;
		
    }
    //*****************************************************************
    // Public method to set the values of directives
    public void setDirectives(Vector directives)
    {
        // The caller's vector is kept by reference, so removeRowAt also removes rows from the
        // caller's vector. A null vector makes getRowCount throw.
        m_directives = directives;
        resort();
    }
    //*****************************************************************
    // AbstractTwoDDataSource - return number of columns in the dataset/table
    // THIS IS INHERITED AS PART OF EXTENDING THE AbstractTwoDDataSource CLASS
    public int getColumnCount()
    {    	
        // This rebuilds the names array, with its bundle lookups, on every call, so the count
        // follows the bean's current version flags.
        return getColumnNames().length;
    }
    //*****************************************************************
    // AbstractTwoDDataSource - return column type of the column index passed in
    // THIS IS INHERITED AS PART OF EXTENDING THE AbstractTwoDDataSource CLASS
    public int getColumnType(int columnIndex)
    {
        // GROUP column type is 0 - all others 1
        int type = 1;
        // Any other index, including one out of range, reports type 1.
        if (GROUP_COL == columnIndex)
            type = 0;
        return type;
    }
    //*****************************************************************
    // AbstractTwoDDataSource - return all of the column names
    // THIS IS INHERITED AS PART OF EXTENDING THE AbstractTwoDDataSource CLASS
    public String[] getColumnNames()
    {
	    		// need to check for versions 
	    boolean isPre901 = m_bean.getDbVersionPre901();
	    boolean isGte10g = !m_bean.getDbVersionPre10();
        int numCols = NUM_COLUMNS;
        // The pre-9.0.1 check is tested before the 10g check, so only two columns are built for
        // those versions.
        if (isPre901) 
        	numCols = PRE_901_NUM_COLUMNS;
        else 
        if (isGte10g)
        {
        	numCols = GTE_10G_NUM_COLUMNS;
        }
        // load the columnNames array
        String[] columnNames = new String[numCols];
        columnNames[GROUP_COL] = m_bean.getString("GROUP");
        columnNames[MAX_DEG_PARALLEL_COL] = m_bean.getString("MAX_DEGREE_PARALLELISM");
    	// These writes must agree with numCols: slots 2 to 5 exist only when the array has at
    	// least 6 entries.
    	if (!isPre901)
    	{
	        columnNames[MAX_NUM_SESSIONS_COL] = m_bean.getString("MAX_NUM_SESSIONS");
	        columnNames[TIMEOUT_COL] = m_bean.getString("TIMEOUT");
	        columnNames[MAX_UNDO_SPC_COL] = m_bean.getString("MAX_UNDO_SPACE");
	        columnNames[EST_EXEC_TIME_COL] = m_bean.getString("EST_EXEC_TIME");
    	}
        // Slots 6 and 7 are written only when the array was sized to 8.
        if (isGte10g)
        {
	        columnNames[MAX_IDLE_TIME_COL] = m_bean.getString("MAX_IDLE_TIME");
	        columnNames[MAX_IDLE_BLOCKER_TIME_COL] = m_bean.getString("MAX_IDLE_BLOCKER_TIME");
        }
        // return an array of column names
        return columnNames;
    }
    //*****************************************************************
    // AbstractTwoDDataSource - return column sorting status of the column index passed in
    // THIS IS INHERITED AS PART OF EXTENDING THE AbstractTwoDDataSource CLASS
    public int getColumnSortingStatus(int columnIndex)
    {
        // Every column reports sorting status 0.
        return 0;
    }
    //*****************************************************************
    // AbstractTwoDDataSource - return the number of rows
    // THIS IS INHERITED AS PART OF EXTENDING THE AbstractTwoDDataSource CLASS
    public int getRowCount()
    {
		return m_directives.size();
    }
    //*****************************************************************
    // AbstractTwoDDataSource - return the data at the row/col
    // THIS IS INHERITED AS PART OF EXTENDING THE AbstractTwoDDataSource CLASS
    public Object getDataAt(int rowIndex, int columnIndex)
    {
        // Each vector element must be a RsrcplnDirectiveAttributes. A row index outside the vector
        // throws, and a column index not matched below yields null.
        RsrcplnDirectiveAttributes directive = (RsrcplnDirectiveAttributes)m_directives.get(rowIndex);
		Object data = null;
		if (GROUP_COL == columnIndex)
			data = directive.group_or_subplan;
		else
		if (MAX_DEG_PARALLEL_COL == columnIndex)
			data = directive.getIntAsString(directive.parallel_degree_limit_p1);
		else
		if (MAX_UNDO_SPC_COL == columnIndex)
			data = directive.getIntAsString(directive.undo_pool);
        else
		if (MAX_NUM_SESSIONS_COL == columnIndex)
			data = directive.getIntAsString(directive.active_sess_pool_p1);
        else
		if (TIMEOUT_COL == columnIndex)
			data = directive.getIntAsString(directive.queueing_p1);
        else
		if (EST_EXEC_TIME_COL == columnIndex)
			data = directive.getIntAsString(directive.max_est_exec_time);
		else	
		if (MAX_IDLE_TIME_COL == columnIndex)
			data = directive.getIntAsString(directive.max_idle_time);
		else	
		if (MAX_IDLE_BLOCKER_TIME_COL == columnIndex)
			data = directive.getIntAsString(directive.max_idle_blocker_time);
        return data;
	}
    //*****************************************************************
    // remove the row at the index
   public void removeRowAt(int index)
	{
		// This removes the row from the vector given to setDirectives and shifts the later rows up
		// by one.
		m_directives.removeElementAt(index);
	}
	
    //*****************************************************************
    // AbstractTwoDDataSource - return whether column is read only....
    // THIS IS INHERITED AS PART OF EXTENDING THE AbstractTwoDDataSource CLASS
    // Always returning TRUE - meaning read only for ALL rows
    public boolean isReadOnly(int rowIndex, int columnIndex)
    {
        return true;
    }
    public void sort(int columnIndex, boolean ascending)
    {
    }

    private void resort()
    {
    }

	public void setDataAt(int rowIndex, int columnIndex, Object obj) 
	{
	}

}
