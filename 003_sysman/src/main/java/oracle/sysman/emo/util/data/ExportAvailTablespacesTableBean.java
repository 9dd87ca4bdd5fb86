package oracle.sysman.emo.util.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Lists the tablespaces an export job can pick from. The list lives in the parent ExportBean, so
 * every accessor forwards to it and setParentBean must be called before any other method.
 */
public class ExportAvailTablespacesTableBean extends AvailTableBean
{
   private ExportBean m_parentBean = null;

   /**
    * @see AvailTableBean#setParentBean
    */
   public void setParentBean(DBJobObject parentBean)
   {
      // A parent that is not an ExportBean fails here with a ClassCastException.
      m_parentBean = (ExportBean)parentBean;
   }

   /**
    * @see AvailTableBean#getParentBean
    */
   public DBJobObject getParentBean()
   {
      return m_parentBean;
   }

   /**
    * @see AvailTableBean#getString
    */
   public String getString(String MsgID)
   {
      return m_parentBean.getString(MsgID);
   }

   /**
    * @see AvailTableBean#setAvailObjects
    */
   public void setAvailObjects(Vector objects)
   {
      m_parentBean.setAvailableTablespaces(objects);
   }

   /**
    * @see AvailTableBean#getAvailObjects
    */
   public Vector getAvailObjects()
   {
       return m_parentBean.getAvailableTablespaces();
   }

   /**
    * @see AvailTableBean#getSearchFilter
    */
   public String getSearchFilter()
   {
      return (m_searchFilter);
   }

   /**
    * @see AvailTableBean#setSearchFilter
    */
   public void setSearchFilter(String searchFilter)
   {
      // A null filter is ignored and the previously stored filter stays in place.
      if (null != searchFilter)
      {
        // Uppercase only if the user is not explicitly searching on an 
        // object name enclosed in double quotes.
        if (false == oracle.sysman.db.adm.util.SearchKeyUtils.isDoubleQuoted(searchFilter))
        {
           // Case is folded with the parent bean's locale rather than the JVM default.
           searchFilter = searchFilter.toUpperCase(m_parentBean.getLocale());
        }
         m_searchFilter = searchFilter;
      }
    }

   /**
    * @see AvailTableBean#filterAvailObjects
    */
   public String filterAvailObjects(Vector searchFilter, Vector selObjectNames,
	  EMConnection conn)
   {
      String error = null;

      // Initialize to empty
      m_items = new Vector();
      String tablespaceFilter = "";

      // Only the first element is used as the search key. An absent or empty vector clears the
      // stored filter, and the unfiltered query is used.
      if ((null != searchFilter) && (searchFilter.size() >= 1))
      {
         boolean forSQL = true;
         tablespaceFilter = oracle.sysman.db.adm.util.SearchKeyUtils.convertSearchKey((String) searchFilter.elementAt(0));
      }
      else
      {
         setSearchFilter("");
      }

      setShowTable(true);

      PreparedStatement stmt = null;
      ResultSet result = null;

      try
      {
         // Only a privileged user gets a query. For anyone else the published list is empty and no
         // error is returned.
         if (m_parentBean.isPrivilegedUser())
         {
            // An empty converted key selects the query without a LIKE clause.
            if ((tablespaceFilter != null) && (!tablespaceFilter.equals("")))
            {
               stmt = conn.prepareStatement("SELECT tablespace_name "
                  + "FROM sys.dba_tablespaces "
                  + "WHERE tablespace_name LIKE ? AND tablespace_name not in('SYSTEM','SYSAUX')  order by tablespace_name");
               stmt.setString(1, tablespaceFilter);
            }
            else
            {
				// The SYSTEM and SYSAUX tablespaces are excluded from the list.
				stmt = conn.prepareStatement("SELECT tablespace_name FROM " 
						+ "dba_tablespaces WHERE tablespace_name not in('SYSTEM','SYSAUX')  order by tablespace_name");

            }

            result = stmt.executeQuery();
            while (result.next())
            {
                String tablespace = result.getString(1);
                // Rows with a null name are skipped.
                if (tablespace != null)
                {
                    if (tablespace != tablespace.toUpperCase())
					{
						m_items.addElement("\"" + tablespace + "\"");
					}
					else
					{
						m_items.addElement(tablespace);
					}
                 }
             }

            stmt.close();
         }
      }
      catch (Exception e)
      {
         // The message goes back to the caller, and any rows read before the failure are still
         // published below.
         error = e.getMessage();
      }
      finally
      {
         JDBCUtil.close(stmt, result);
      }

      // Make sure the parent bean knows what objects are available.
      setAvailObjects(m_items);
      // Remove any previously selected object names from the available list
      removeAvailObjectNames(selObjectNames);

      // Trigger creation of a new ui data source
      m_tableUIDataSource = null;

      return error;
   }

   /**
    * @see AvailTableBean#getColumnNames
    */
   public String[] getColumnNames()
   {
      // The array length must match getColumnCount.
      String columnNames[] = new String[1];
      columnNames[0] = this.getString("TABLESPACE");

      return columnNames;
   }

   /**
    * @see AvailTableBean#getColumnCount
    */
   public int getColumnCount()
   {
      return 1;
   }

   /**
    * Returns the UI data source for the available tablespaces table,
    * creating it if it does not exist yet.
    */
   public AvailTableUIDataSource getAvailTablespaceTable()
   {
      // The first call builds both data sources. Later calls reuse them and only reload the rows
      // from the parent bean.
      if (null == m_tableUIDataSource)
      {
         m_tableDataSource = new AvailTableDataSource(getAvailObjects(), this);
         m_tableUIDataSource = new AvailTableUIDataSource(m_tableDataSource);
      }
      else
      {
         m_tableDataSource.setTableData(getAvailObjects());
      }

      return (m_tableUIDataSource);
   }
}
