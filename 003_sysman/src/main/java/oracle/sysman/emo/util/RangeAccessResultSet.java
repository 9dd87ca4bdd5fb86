package oracle.sysman.emo.util;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
*
* This class functions as a result set for the given SQL query
* which also allows a range retrieval. 
*
*/

public class RangeAccessResultSet  {
	//Oracle Range Access:
	//"select * from (
    // select z.*, rownum rnum from (QUERY GOES HERE) z 
    // where rownum <= :END_INDEX) where rnum >= :START_INDEX"
	private final String sRangeQuery_1 = "select * from (select z.*, rownum rnum from (";
	private final String sRangeQuery_2 = ") z where rownum <= ";
	private final String sRangeQuery_3 = ") where rnum >=";
	
	private final String ORDER_ASCENDING   = " ASC";
	private final String ORDER_DECENDING   = " DESC";
	private final String ORDER_BY          = " ORDER BY ";
	
	//connection used to run the queries with the given parameters
	private EMConnection connection = null;
	/**
	 * Position 0 holds row iRowStartIndex. Each element is a String[] of iNumberItemResultSet
	 * values. Null means nothing is loaded.
	 */
	private List listResultSet = null;
	
	private String sSqlQuery     = null;
	private String sTotalCountSql = null;
	private String sOrderBy      = "";
	private String[] saBindings = new String[0];
	
	private boolean bAscendingOrder = true;
	private boolean bEnableCacheBlock = true;
	private boolean bExceedMaxRowCount = false;
	
	private int iNumberItemResultSet = 1;
	private int iBlockSize = 25;
	private int iRowStartIndex = 1;
	private int iStartIndex = 1;
	/**
	 * Built from the two fields above, which must stay declared first. 1 + 25 = 26, and since the
	 * end is exclusive this covers rows 1 to 25.
	 */
	private int iEndIndex = iStartIndex + iBlockSize;		
	private int iFetchSize = 100;
	/**
	 * -1 means the count is unknown, or the last count failed.
	 */
	private int iTotalRowCount = -1;
	private int iOrderByColumnIndex = -1;
	/**
	 * Zero or negative means no cap.
	 */
	private int iMaxRowCount = -1;
	private int iCacheBlock = 10;
	private final int iMaxRowRead = 1000;

	private RangeAccessResultSet(){
		
	}
	
	/**
	 * The main constructor for the RangeAccessResultSet class
	 * @param EMConnection
	 * @param String
	 * @param String[]
	 * @param int.
	 */
	public RangeAccessResultSet(EMConnection connection, String sSqlQuery, String[] Bindings, int iNumberItemResultSet) {
		// The default block size is 25.
		this(connection,sSqlQuery, Bindings, iNumberItemResultSet, 25);
	}
	
	/**
	 * The main constructor for the RangeAccessResultSet class
	 * @param EMConnection
	 * @param String
	 * @param String[]
	 * @param int
	 * @param int
	 */
	public RangeAccessResultSet(EMConnection connection, String sSqlQuery, String[] Bindings, int iNumberItemResultSet, int iBlockSize) {
		setConnection(connection);
		setSqlQuery(sSqlQuery);
		setBindings(Bindings);
		setNumberItemResultSet(iNumberItemResultSet);	
		// The block size is set last so the end index derives from the start index and block size.
		setBlockSize(iBlockSize);		
	}	
	
	/**	 
	 * getConnection: return the EMConnection instance
	 */	
	public EMConnection getConnection() {
		return connection;
	}	
	
	/**	 
	 * setConnection: set EMConnection instance
	 *  @param connection EMConnection
	 */		
	public void setConnection(EMConnection connection) {
		this.connection = connection;
	}	
	
	/**	 
	 * getSqlQuery: return the select SQL Query
	 */	
	public String getSqlQuery() {
		return sSqlQuery;
	}	
	
	/**	 
	 * setSqlQuery: set select sql query
	 *  @param sSqlQuery String
	 */		
	public void setSqlQuery(String sSqlQuery) {
		this.sSqlQuery = sSqlQuery;
		
		//Get the Query count.
		this.sTotalCountSql = isValidString(sSqlQuery)?new StringBuffer().append("SELECT count(*) from (").append(sSqlQuery).append(")").toString():null;
		
		// Any buffer and count from the previous query are dropped.
		refresh();
	}
	
	/**	 
	 * getBindings: return the SQL query Bindings
	 */	
	public String[] getBindings() {
		return saBindings;
	}	
	
	/**	 
	 * setBindings: set the query Bindings with the given data
	 *  @param Bindings String[]
	 */		
	public void setBindings(String[] Bindings) {
		//Force the bindings to be an empty array instead of 'null'
		this.saBindings = (Bindings != null)?Bindings:new String[0];
	}		

	/**	 
	 * refresh the cache data result resetting the private variables
	 *  used for internal processing.
	 */
	public void refresh() {
		// A null buffer forces a refetch, and -1 forces a recount.
		this.listResultSet = null;
		this.iTotalRowCount = -1;
	}	
	
	/**	 
	 * getOrderBy: return the order by string
	 */		
	public String getOrderBy() {
		return sOrderBy;
	}	
	
	/**	 
	 * setOrderBy: set order by columns/window function operations used by sql
	 *  @param sOrderBy - the order by string clause example: "10"
	 */		
	public void setOrderBy(String sOrderBy) {
		int index;
		// Only the last exact uppercase " ORDER BY " past position 1 is cut from the query, and
		// the cut is permanent. The count SQL is not rebuilt, since ordering does not change the
		// count.
		if(isValidString(sSqlQuery) && (index = sSqlQuery.lastIndexOf(ORDER_BY)) > 1) {
			sSqlQuery = sSqlQuery.substring(0, index);			
		}
		// The leading space keeps the clause apart from the query text.
		this.sOrderBy = (isValidString(sOrderBy))?(new StringBuffer().append(" ").append(sOrderBy.trim()).toString()):"";
		this.refresh();
	}	
	
	/**	 
	 * setOrderBy: set order columns by index number
	 * @param columnIndex - column index
	 * @param bAscending - true ascending false for descending
	 */	
	public void setOrderBy(int columnIndex, boolean bAscending) {
		//if less than number of items
		if ( iNumberItemResultSet > columnIndex ) {	
			this.iOrderByColumnIndex = (iNumberItemResultSet > columnIndex)?columnIndex:0;
			this.bAscendingOrder = bAscending;
			columnIndex = this.getSortingColumnIndex();
			String fieldSeparator = ",";
			//setup the sort for the sort columns
			//ORDER BY COLUMN #,...#
			StringBuffer sb = new StringBuffer(new StringBuffer().append(ORDER_BY).append(columnIndex + 1).toString());
			sb.append((bAscending)?ORDER_ASCENDING:ORDER_DECENDING);

			//now add the remaining columns only ascending ordering
			for(int i = 0; i < iNumberItemResultSet; i++) {
				// The sort column is skipped so it is not listed twice. The other columns only
				// order rows tied on it.
				if ( i!= columnIndex) {
					sb.append(new StringBuffer().append(fieldSeparator).append(i + 1).append(ORDER_ASCENDING).toString()); 
				}
			}
			//save the SQL Order by
			this.setOrderBy(sb.toString());
		}
	}
	
	/**	 
	 * isSortedByAscending: return if the 'order by' is by ascending 
	 * 		return true if ascending, false otherwise
	 */		
	public boolean isSortedByAscending() {
		return bAscendingOrder;
	}
	
	/**	 
	 * isSortedByDescending: return if the 'order by' is by descending
	 * 		return true if descending, false for ascending
	 */		
	public boolean isSortedByDescending() {
		return (!bAscendingOrder);
	}
	
	/**	 
	 * setSortedByAscending: set the sort ascending/descending on the same column
	 *  @param bAscending boolean use true for ascending and false for descending.
	 */		
	public void setSortedByAscending(boolean bAscending) {
		//calling setters forces the cleanup and re-sorting via the order by clause
		//sets both ascending and decending ordering of columns
		setOrderBy(iOrderByColumnIndex,bAscending);
	}	
	
	/**	 
	 * isEnableCacheBlock: return the cache blocks flag
	 */		
	public boolean isEnableCacheBlock() {
		return bEnableCacheBlock;
	}	
	
	/**	 
	 * setEnableCacheBlock: set to status the cache blocks
	 * @param bEnableCacheBlock - true used cache blocks and false do not use cache blocks
	 */		
	public void setEnableCacheBlock(boolean bEnableCacheBlock) {
		this.bEnableCacheBlock = bEnableCacheBlock;
	}	

	/**	 
	 * getCacheBlock: return the number of cache blocks to read
	 */		
	public int getCacheBlock() {
		return iCacheBlock;
	}	

	/**	 
	 * setCacheBlock: set the number of cache blocks to read
	 * @param cacheBlock - number of blocks to read (default is 10)
	 */		
	public void setCacheBlock(int cacheBlock) {
		// Fewer than one block is raised to 1.
		this.iCacheBlock = (cacheBlock > 0)? cacheBlock:1;	  
	}	
	
	/**	 
	 * getSortingColumnIndex: return the current order by column index	 
	 */		
	public int getSortingColumnIndex() {
		return iOrderByColumnIndex;
	}		
	
	/**	 
	 * setSortingColumnIndex: set the order by column index
	 * @param iSortingColumnIndex - index of the column to sort on
	*/		
	public void setSortingColumnIndex(int iSortingColumnIndex) {		
		//setup the sort for the columns 
		//the sorting by ascending/descending is done on same/current column 
		//all other columns by ascending order....
		setOrderBy(iSortingColumnIndex, bAscendingOrder);		
	}	
	
	/**	 
	 * getNumberItemResultSet: return the number of items per row in the result set
	 *  these are columns in the query on each row
	 */		
	public int getNumberItemResultSet() {
		return iNumberItemResultSet;
	}	
	
	/**	 
	 * setNumberItemResultSet: set the number of column items for each row in the query result set
	 * 	this is number of columns in the query used as the index values
	 *  @param iNumberItemResultSet int
	 */		
	public void setNumberItemResultSet(int iNumberItemResultSet) {
		this.iNumberItemResultSet = (iNumberItemResultSet > 0)?iNumberItemResultSet:1;
	}	
	
	/**	 
	 * getBlockSize: return the block size by row count
	 */		
	public int getBlockSize() {
		return iBlockSize;
	}	
	
	/**	 
	 * setBlockSize: set the block size by row count to retrieve from the query result set
	 *  @param blockSize int
	 */		
	public void setBlockSize(int blockSize) {
		this.iBlockSize = (blockSize > 0)?blockSize:1;
		// The end is reset from the current start, so any explicit range is dropped.
		this.setEndIndex(iStartIndex + iBlockSize);	
	}	
	
	/**	 
	 * isExceedMaxRowCount: return the max Row Count status
	 *   return true if the total row count exceeded the maximum row count
	 */		
	public boolean isExceedMaxRowCount() {
		// The flag is only set by a count, so the count runs here first if it is unknown.
		if(this.iTotalRowCount < 0){
			//get the row count
			this.getTotalRowCount();
		}
		return bExceedMaxRowCount;
	}	
	
	/**	 
	 * setMaxRowCount: set the maximum number of rows in the result set
	 *   a positive value limits the total row count
	 */		
	public void setMaxRowCount(int iMaxRowCount) {
		this.iMaxRowCount = iMaxRowCount;
	}	
	
	/**	 
	 * getMaxRowCount: return the maximum number of rows in the result set
	 */		
	public int getMaxRowCount() {
		return iMaxRowCount;
	}	
	
	
	/**	 
	 * getFetchSize: return the fetch size of the result set
	 *  see JDBC setFetchSize() option
	 */		
	public int getFetchSize() {
		return iFetchSize;
	}	
	
	
	/**	 
	 * setFetchSize: set the fetch size of the result set
	 *  set the JDBC setFetchSize option
	 */		
	public void setFetchSize(int iFetchSize) {
		this.iFetchSize = iFetchSize;
	}	
	
	/**	 
	 * getStartIndex: return the initial result set row
	 */			
	public int getStartIndex() {
		return iStartIndex;		
	}	
	
	/**	 
	 * setStartIndex: set the initial start index for the result set
	 *  @param iStartIndex int
	 */				
	public void setStartIndex(int iStartIndex) {
		this.iStartIndex = (iStartIndex >= 0)?iStartIndex:0;
		// The end is recomputed from the raw argument. getRangeResultSet must therefore set its
		// end after the start.
		this.setEndIndex(iStartIndex + iBlockSize);	
	}	
	
	/**	 
	 * getEndIndex: return the final result set row
	 */			
	public int getEndIndex() {	
		return iEndIndex;		
	}
		
	/**	 
	 * setEndIndex: set the end index for the result set
	 */			
	private void setEndIndex(int iEndIndex) {
		this.iEndIndex = (iEndIndex >= 0)?iEndIndex:0;
	}		
	
	/**	 
	 * getTotalRowCount: return the total rows in the result set
	 * uses a cache aside design pattern to get data
	 */			
	public int getTotalRowCount() {
		// A failed count stays -1 and is never cached, so each call reruns the count query.
		return (iTotalRowCount < 0)?getQueryRowCount():iTotalRowCount;
	}	
	
	/**	 
	 * getDataAt: return the data at a result set cursor row
	 * 		returns data at a specific row and column positions
	 * @param iRowIndex - index row (starts at 1)
	 * 
	 * return array of items on the specific row
	 */
	 public String[] getDataAt(int iRowIndex) {
		// Row numbers are absolute, so the buffer's first row number is subtracted.
		return getIndexDataAt(iRowIndex - iRowStartIndex);
	}	 

	/**	 
	 * getDataAt: return the data at a result set cursor row and column position
	 * 		returns data at a specific row and column positions
	 * @param iRowIndex - index row (starts at 1)
	 * @param iColumnIndex - index column (starts at 0)
	 * 
	 * return returns the value of the item
	 */
	 public String getDataAt(int iRowIndex, int iColumnIndex) {
		return getIndexDataAt(iRowIndex - iRowStartIndex, iColumnIndex);
	}	 
	

	/**	 
	 * getIndexDataAt: return the data at a result set cursor row
	 * 		returns data at a specific row in the result set
	 * @param iIndex - index row (starts at 0)
	 * 
	 * return array or string values for the specific row
	 */
	 public String[] getIndexDataAt(int iIndex) {
		getCurrentResultSet();
		// A missing row gives an array of nulls sized to the column count, never null.
		return ((iIndex >= 0) && (listResultSet != null) && (listResultSet.size() > iIndex))?(String[]) listResultSet.get(iIndex):new String[iNumberItemResultSet];		
	}	 
	 
	/**	 
	 * getIndexDataAt: return the data at a result set cursor row and column position
	 * 		returns data at a specific row and column position
	 * @param iIndex - index row (starts at 0)
	 * @param iColumnIndex - index column (starts at 0)
	 * 
	 * return string specific value at the row/column
	 */
	 public String getIndexDataAt(int iIndex, int iColumnIndex) {
		getCurrentResultSet();
		//row exists and column within the number of items, otherwise empty
		return ((iIndex >= 0) && (listResultSet != null) && (listResultSet.size() > iIndex)
				&& (iColumnIndex < iNumberItemResultSet))?((String[]) listResultSet.get(iIndex))[iColumnIndex]:"";
	 }			

	/**	 
	 * getCurrentResultSet: return the current result set
	 * 		if the result set is not created then create one and return
	 */			
	public List getCurrentResultSet() {
		// Returns the whole cached buffer when loaded. Otherwise it returns only the current
		// block, not the buffer.
		return (listResultSet != null)?listResultSet:getResultSet();
	}	
		
	/**	 
	 * getNextBlockResultSet: sets the next result set cursor row to return
	 * return list of the result set for the next cursor row
	 */			
	public List getNextBlockResultSet() {
		// The next block is often served from the read-ahead buffer without a query.
		setStartIndex(iStartIndex + iBlockSize);
		return getResultSet();
	}	
	
	/**	 
	 * getBlockResultSet: get the next block starting row number in the result set
	 * see SQL Range Querying statements
	 * @param iStartIndex - starting row position
	 * 
	 * return list for the result set starting at the block row number
	 */			
	public List getBlockResultSet(int iStartIndex) {
		setStartIndex(iStartIndex);
		return getResultSet();
	}	

	/**	 
	 * getRangeResultSet: return the result set row data start to end range containing all the row values
	 * 
	 * @param iStartIndex - starting row position
	 * @param iEndIndex - ending row position
	 * 
	 * return list the result set rows between start and end index containing all row values
	 */			
	public List getRangeResultSet(int iStartIndex, int iEndIndex) {
		setStartIndex(iStartIndex);
		setEndIndex(iEndIndex);
		return getResultSet();
	}	

	/**	 
	 * getResultSet: return a list the result set row data start to end range containing all of the row values
	 * if there is no result set then create a new result set is created, otherwise the cached result is used.
	 * return list - result set in an array of values
	 */		
	private List getResultSet() {					
		// The buffer is reloaded only when it is empty, when start is before the buffer, or when
		// the buffer ends before min(end, total). Near the last row a short buffer is therefore
		// reused instead of re-queried. getTotalRowCount may run the count query here.
		List lResult = new ArrayList();
		
		//read in the data at scrollResult set
		//block and range chunks
		// no data in buffer of size of the table 
		// that is before the row window fetch
		// greater than the buffer window 
		if( (listResultSet == null) || 
			(iStartIndex < iRowStartIndex) ||
			((iRowStartIndex + listResultSet.size()) < 
			(iEndIndex > getTotalRowCount()?getTotalRowCount():iEndIndex))  ) {

			// Worked example with start 1, end 26, block 25 and cache 10: iEnd = 26 + 250 - 1 =
			// 275, so rows 1 to 275 are read ahead. With caching off the fetch is exactly start to
			// end - 1. An unknown count (-1) makes iEnd -1, and executeQuery then returns an empty
			// list.
			int iEnd = (iEndIndex + ((isEnableCacheBlock())?(iCacheBlock * iBlockSize):0)  - 1);
			if(iEnd > getTotalRowCount()) {
				iEnd = getTotalRowCount();
			}			
			//check to see that it does not exceed the maximum row count
			//reset the size to max row count
			if((iEnd - iStartIndex) > iMaxRowRead){
				// Caps one fetch to 1000 rows, from start to start + 999, whenever the span
				// exceeds 1000.
				iEnd = (iStartIndex + iMaxRowRead - 1);
			}
			
			//reset the starting position
			iRowStartIndex = iStartIndex;
			listResultSet = executeQuery(iStartIndex, iEnd);			
		}
		
		//data in result set buffer
		if ((listResultSet != null) && 
		    (iStartIndex >= iRowStartIndex ) &&
		    (iStartIndex <= iEndIndex )) {			
			
			//start at the buffer beginning of the fetched data or the actual beginning
			//end at buffer of beginning of row space
			int iEnd = (iRowStartIndex + listResultSet.size()  > iEndIndex)?iEndIndex:(iRowStartIndex + listResultSet.size());
			//load the data into the collection based on max rows requested
			//all array columns are normalize
			for(int i = iStartIndex; i < iEnd; i++) {
				// The end index is exclusive. With a buffer from row 1 holding 275 rows, start 26
				// and end 51 copy list positions 25 to 49, which is 25 rows.
				lResult.add(listResultSet.get(i - iRowStartIndex));
			}						
		}		

		return lResult;
	}
		
	/**	 
	 * getQueryRowCount: return the row count for the executed sql query
	 * used to determine what to place into the cache
	 */	
	private int getQueryRowCount(){					
		//count the number of rows in select
		iTotalRowCount = -1;
		ResultSet result             = null;
		PreparedStatement stmt       = null;
		
		//get total count of the table
		if((connection != null) && (isValidString(sTotalCountSql)))	{
			try {
				stmt = connection.prepareStatement(sTotalCountSql);
				if ((saBindings != null) && (saBindings.length > 0)) {
					for(int i = 0; i < saBindings.length; i++) {
						// JDBC parameters are 1-based, and every binding is set as a string.
						stmt.setString(i + 1, saBindings[i]);
					}
				}
				result = stmt.executeQuery();
				if (result.next()) {
					iTotalRowCount = result.getInt(1);
				}					
			} catch (Exception e) {
				//ignore error on query row count as table does
				//not exist, or has no rows or column does not exist in table
			} finally {
				JDBCUtil.close(stmt, result);
			}
		}
		
		//max row count 
		bExceedMaxRowCount = ((iMaxRowCount > 0) && (iTotalRowCount > iMaxRowCount));
		//enforce max row count if needed
		if(bExceedMaxRowCount) {
			// With max 500 and a count of 1200, the total becomes 500 and the flag is true. Rows
			// past 500 are never fetched.
			iTotalRowCount = iMaxRowCount;
		}
		
		return iTotalRowCount;
	}	

	/**	 
	 * executeQuery: executes the sql query and return the result set List (rows) start at iStartIndex and ending at iEndIndex rows
	 *  @param iStartIndex and iEndIndex int
	 */			
	private List executeQuery(int iStartIndex, int iEndIndex) {				
		PreparedStatement stmt 		= null;
		ResultSet result            = null;
		// Nothing is queried without a connection and query, or when the count is zero or unknown,
		// start is past the last row, or start > end. The count is rerun on every call.
		List lResult 				= new ArrayList();		
		
		//use getQueryRowCount as the updates iTotalRowCount			
		if ((connection != null)  &&
			(isValidString(sSqlQuery)) &&
			(getQueryRowCount() > 0) &&
			(iTotalRowCount >= iStartIndex) &&
			(iStartIndex <= iEndIndex)) {
		
			//looks like there is data, so process select
			try {

                //add the range query information
 	            //select * from (
            	//select z.*, rownum rnum from (
            	// QUERY GOES HERE ) 
            	//z where rownum <= :END_INDEX) where rnum >= :START_INDEX
				//finally add the order by to all window functions...
				StringBuffer sb = new StringBuffer(sRangeQuery_1);	            
            	sb.append(sSqlQuery);
            	// The order by sits inside the rownum subquery so rows are numbered after sorting.
            	// Outside it, each page would be cut from unsorted rows.
            	sb.append(sOrderBy);
            	sb.append(new StringBuffer().append(sRangeQuery_2).append(iEndIndex).toString());
            	sb.append(new StringBuffer().append(sRangeQuery_3).append(iStartIndex).toString());
            			
				// The bindings fill only the placeholders of the caller's query, because the row
				// limits are concatenated as literals. On any exception an empty list is returned.
				lResult = connection.executeQuery(sb.toString(), getBindings(), getNumberItemResultSet(), getFetchSize());				
				//collection does contain the range from start to end of the rows
				
			} catch (Exception e) {
			   // a bad thing happened no message
			}
		}
		return lResult;
	}
	
	/**
	 * A whitespace-only string counts as empty.
	 */
	private boolean isValidString(String sValue) {
		return ((sValue != null) && (sValue.trim().length() > 0));
	}
}
