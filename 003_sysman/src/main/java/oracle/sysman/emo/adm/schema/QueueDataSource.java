/*
 * Supplies a read-only, two-column table of queue names, taken either from a given Vector or
 * loaded by refreshData from all_queues joined with all_queue_tables. Both columns read the same
 * row string, and column 1 passes it through BeanUtils.prepForDisplay. Sorting reorders the held
 * Vector in place and records per-column state in sortingStatus. resort replays that state when
 * setQueueNames swaps the list. refreshData fills a map from queue name to secure flag alongside
 * the names.
 */
package oracle.sysman.emo.adm.schema;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.db.adm.util.SearchKeyUtils;
import oracle.sysman.emSDK.data.AbstractTwoDDataSource;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

public class QueueDataSource extends AbstractTwoDDataSource
{
    private final static int[] columnTypes   = { 0, 105 };
    /**
     * Keys looked up in the SchedulesMsg bundle to build localized headers.
     */
    private final static String[] columnNames  = {"QUEUE", "HIDDEN"};
    /**
     * Column whose value goes through prepForDisplay; column 0 returns the raw name.
     */
    private static short VALUE_COL = 1;
    // sorting status per column: 1 = unsorted, 2 = ascending, 3 = descending
    private int[] sortingStatus = { 1, 1 };
    private Vector m_queueNames;
	/**
	 * Filled only by refreshData, so a source built from a Vector has no entries and isQueueSecure
	 * reports false for every name.
	 */
	private HashMap m_isQueueSecure = new HashMap();
	public final Boolean SECURE = new Boolean(true);
	public final Boolean NOT_SECURE = new Boolean(false);

    public QueueDataSource(Vector queueNames)
    {
        m_queueNames = queueNames;
    }

    /**
     * Loads at once; if the query fails, the source is left with the rows read before the failure,
     * possibly none.
     */
    public QueueDataSource(EMConnection conn, String queueSearchCriteria)
    {
        refreshData(conn, queueSearchCriteria);
    }

    public void setQueueNames(Vector queueNames)
    {
        m_queueNames = queueNames;
        // Reapplies the last sort so the new list keeps the order the user chose.
        resort();
    }

    public int getColumnCount()
    {
        return 2;
    }

    public int getColumnType(int columnIndex)
    {
        return columnTypes[columnIndex];
    }

    public String[] getColumnNames()
    {
        // The bundle class is resolved on first use and cached in the static schedulesMsgClass.
        ResourceBundle rb = ResourceBundle.getBundle(
            (schedulesMsgClass == null
                ? (schedulesMsgClass = classForName("oracle.sysman.db.rsc.inst.SchedulesMsg"))
                : schedulesMsgClass).getName(),
            getLocale());
        String[] newcol = new String[columnNames.length];
        
        for (int i = 0; i< columnNames.length; i++)
        {
            // An empty key gives an empty header without a bundle lookup.
            if (columnNames[i].equals(""))
            {
                newcol[i] = "";
            }
            else
            {
                newcol[i] = rb.getString(columnNames[i]);
            }
        }
        return newcol;
    }

    public int getColumnSortingStatus(int columnIndex)
    {
        return sortingStatus[columnIndex];
    }

    public int getRowCount()
    {
        return m_queueNames.size();
    }
    
    /**
     * Used to return data at a specific row and column.
     */
    public Object getDataAt(int rowIndex, int columnIndex)
    {
      // Each column shows the same element, e.g. "SCOTT.Q1", column 1 after display preparation.
      String queue = (String) m_queueNames.elementAt(rowIndex);

      if (columnIndex == VALUE_COL)
         queue = BeanUtils.prepForDisplay(queue);
      
      return queue;
    }

    public void setDataAt(int rowIndex, int columnIndex, Object obj)
    {
        // The column index is ignored; the whole row string is replaced.
        m_queueNames.setElementAt(obj, rowIndex);
    }

    public boolean isReadOnly(int rowIndex, int columnIndex)
    {
        return true;
    }

    public void sort(int columnIndex, boolean ascending)
    {
        // RowComparator ignores its column index, so either column sorts by the full
        // owner-qualified string; the Vector returned by getQueueNames is reordered too.
        Collections.sort(m_queueNames, new RowComparator(columnIndex, ascending));
        // Marks every column unsorted so only the one just sorted shows a direction.
        for (int i=0; i< sortingStatus.length; i++)
        	sortingStatus[i] = 1;
        
        sortingStatus[columnIndex] = ascending ? 2 : 3;
    }

    /**
     *  Sort the table again to maintain the same state if there is a change in the data
     */
   private void resort()
   {
      for (int i=0; i< sortingStatus.length; i++)
      { 
         // sort leaves at most one column marked, so replaying the first one found restores the
         // state.
         if (sortingStatus[i] != 1)
         {
            sort(i, sortingStatus[i] == 2);
            break;
         }
      }
   }
    
    public Vector getQueueNames()
    {
        return m_queueNames;
    }
	
	public boolean isQueueSecure(String queueName)
   {
      Boolean isSecureQueue =(Boolean) m_isQueueSecure.get(queueName);
      
      // A name not loaded by refreshData counts as not secure.
      if (isSecureQueue != null)
         return isSecureQueue.booleanValue();
      else
         return false;
   }
	
	
    /**
     * This method is used to refresh the data for the Form.
	 * Update all the data if any of the elements of
     * the list changes.
     */
	 public void refreshData(EMConnection conn, String queueSearchCriteria)
    {
		// reset the values before fetching..incase there is an exception
		m_queueNames = null;
		m_queueNames = new Vector();
		m_isQueueSecure = null;
		m_isQueueSecure = new HashMap();
		PreparedStatement stmt = null;
      ResultSet result = null;

		try
		{
			stmt = conn.prepareStatement(getQueueSQL());

		    // Null or empty criteria bind "%", which LIKE matches against every name; otherwise
		    // the key is converted by SearchKeyUtils.
		    if (queueSearchCriteria != null && !queueSearchCriteria.equals(""))
		        stmt.setString(1, SearchKeyUtils.convertSearchKey(queueSearchCriteria));
		    else
		        stmt.setString(1, "%");

			result = stmt.executeQuery();

	        while (result.next())
	        {
	            // Column 1 is owner and name joined by a dot, e.g. "SCOTT.Q1", which is also the
	            // map key.
	            m_queueNames.addElement(result.getString(1));
                String secureQueue = result.getString("SECURE");
				// Only a non-null value other than "No", in any case, marks the queue secure; a
				// null SECURE value counts as not secure.
				if ( secureQueue!= null && !secureQueue.equalsIgnoreCase("No"))
                     m_isQueueSecure.put(result.getString(1), SECURE);
				 else
                     m_isQueueSecure.put(result.getString(1), NOT_SECURE);
	        }
		}
		catch (SQLException e)
		{
            // The exception is swallowed; the finally block still closes the statement and result
            // set.
            return;
		}
      finally
      {
         JDBCUtil.close(stmt, result);
      }
    }

	String getQueueSQL()
	{
		// Only NORMAL_QUEUE entries are returned, ordered by bare queue name rather than by the
		// owner-qualified string.
		return "select a.owner||'.'||a.name, a.name, a.owner," +
				"a.queue_table, b.secure  from all_queues a, all_queue_tables b " +
				" where a.queue_table = b.queue_table and a.owner = b.owner and a.queue_type = 'NORMAL_QUEUE' " +
                 " and a.name like ? order by a.name";
	}
    /**
     * Orders row strings by natural String order, reversed when descending.
     */
    class RowComparator implements Comparator
    {
        private int columnIndex;
        private boolean ascending;

        public RowComparator(int columnIndex, boolean ascending)
        {
            this.columnIndex = columnIndex;
            this.ascending = ascending;
        }
        
        public int compare(Object o1, Object o2)
        {
            String queue1 = (String)o1;
            String queue2 = (String)o2;

            if (ascending)
                return queue1.compareTo(queue2);
            else
            	return queue2.compareTo(queue1); 	
        }

        /**
         * @see Object#equals(Object)
         */
        
        public boolean equals(Object obj)
        {
        	if (!(obj instanceof RowComparator))
        		return false;
        	RowComparator c  = (RowComparator)obj;
        	
        	// Two comparators are equal when column and direction match.
        	return (c.columnIndex == columnIndex && c.ascending == ascending);
        }        
    }

    static Class schedulesMsgClass;

    /**
     * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so callers declare
     * nothing.
     */
    static Class classForName(String className) 
    {
        try 
        {
            return Class.forName(className);
        } 
        catch (ClassNotFoundException e) 
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
