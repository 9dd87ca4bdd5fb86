/*
 * Backs the table of database users available for an export job. Every list and the locale live on
 * the ExportBean passed to setParentBean, which must be called before any other method.
 * filterAvailObjects queries users that own objects, excluding a fixed set of schemas. It stores
 * the result as the parent's available users, removes names already selected, and returns any
 * query error message instead of throwing it. The search filter setter normalises case before it
 * stores the filter.
 */
package oracle.sysman.emo.util.data;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import oracle.sysman.emo.util.DBJobObject;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;

public class ExportAvailUsersTableBean extends AvailTableBean
{
   /**
    * Errors from the user query are logged to this category when ERROR priority is enabled.
    */
   private final static Category m_logger = Category.getInstance("em.jobs.datapump");   
   /**
    * Holds every list this bean reads or writes; until setParentBean runs, each delegating method
    * throws NullPointerException.
    */
   private ExportBean m_parentBean = null;

   /**
    * @see AvailTableBean#setParentBean
    */
   public void setParentBean(DBJobObject parentBean)
   {
      // A parent that is not an ExportBean fails here with ClassCastException.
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
      // This is the same available-users list that ExportSelUsersTableBean reads and writes
      // through the parent.
      m_parentBean.setAvailableUsers(objects);
   }

   /**
    * @see AvailTableBean#getAvailObjects
    */
   public Vector getAvailObjects()
   {
       return m_parentBean.getAvailableUsers();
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
   public void setSearchFilter(String  searchFilter)
   {
      // A null filter leaves the previously stored filter unchanged.
      if (null != searchFilter)
      {
        // Uppercase only if the user is not explicitly searching on an 
        // object name enclosed in double quotes.
        if (false == oracle.sysman.db.adm.util.SearchKeyUtils.isDoubleQuoted(searchFilter))
        {
           // A filter the helper does not report as double-quoted is uppercased with the parent's
           // locale, so scott is stored as SCOTT.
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
      // An empty string means the query gets no LIKE clause; only the first element of the filter
      // vector is ever used.
      String userFilter = "";

      if ((null != searchFilter) && (searchFilter.size() >= 1))
      {
         boolean forSQL = true;
         userFilter = oracle.sysman.db.adm.util.SearchKeyUtils.convertSearchKey((String)searchFilter.elementAt(0));
      }
      else
      {
        // With no filter vector or an empty one, the stored filter is reset to the empty string.
        setSearchFilter("");
      }

      setShowTable(true);

      PreparedStatement stmt = null;
      ResultSet result = null;

      try
      {
         // For a user without the privileged flag no query runs, so the available list published
         // below is empty.
         if (m_parentBean.isPrivilegedUser())
         {
            if ((userFilter != null) && (!userFilter.equals("") ))
            {
               // If the connection has neither extra privilege flag, the query reads the DBA
               // views; otherwise it reads the base tables and keeps rows with type# 1. Both
               // variants skip the same twelve listed schemas and keep only users that own at
               // least one object.
               if ( (!conn.hasAdditionalDbappsPrivs()) && (!conn.hasOEMMonitorRole()) ) 
                  stmt = conn.prepareStatement("SELECT username FROM sys.dba_users WHERE exists (SELECT DISTINCT owner FROM sys.dba_objects WHERE owner NOT IN ('CTXSYS', 'DBSNMP', 'DIP', 'DMSYS', 'EXFSYS', 'LBACSYS', 'MDSYS', 'ORDPLUGINS', 'ORDSYS', 'SI_INFORMTN_SCHEMA', 'SYS', 'XDB') AND username = owner) and username like ? " + "ORDER BY username");
               else
                  stmt = conn.prepareStatement("select u.name username from sys.user$ u where u.type# = 1 " +
						               "and u.name not in('CTXSYS', 'DBSNMP', 'DIP', 'DMSYS', 'EXFSYS', " +
						               "'LBACSYS', 'MDSYS', 'ORDPLUGINS', 'ORDSYS', 'SI_INFORMTN_SCHEMA', " +
						               "'SYS', 'XDB')  and exists (select o.owner# from sys.obj$ o where o.owner# = u.user#) and "
                                      +" u.name like ? " + "order by u.name");
               stmt.setString(1, userFilter);
            }
            else
            {
               // These are the same two query variants as above, without the LIKE condition.
               if ( (!conn.hasAdditionalDbappsPrivs()) && (!conn.hasOEMMonitorRole()) ) {
                  stmt = conn.prepareStatement("SELECT username FROM sys.dba_users WHERE exists (SELECT DISTINCT owner FROM sys.dba_objects WHERE owner NOT IN ('CTXSYS', 'DBSNMP', 'DIP', 'DMSYS', 'EXFSYS', 'LBACSYS', 'MDSYS', 'ORDPLUGINS', 'ORDSYS', 'SI_INFORMTN_SCHEMA', 'SYS', 'XDB') AND username = owner) " + "ORDER BY username");
               }
               else {                  
                  stmt = conn.prepareStatement("select u.name username from sys.user$ u where u.type# = 1 " +
                           "and u.name not in('CTXSYS', 'DBSNMP', 'DIP', 'DMSYS', 'EXFSYS', " +
                           "'LBACSYS', 'MDSYS', 'ORDPLUGINS', 'ORDSYS', 'SI_INFORMTN_SCHEMA', " +
                           "'SYS', 'XDB')  and exists (select o.owner# from sys.obj$ o where o.owner# = u.user#) " +
                           "order by u.name");
               }

            }

            result = stmt.executeQuery();
            while (result.next())
            {
                String usr = result.getString(1);
                if (usr != null)
                {
                  if (usr != usr.toUpperCase())
						m_items.addElement("\"" + usr + "\"");
					else
						m_items.addElement(usr);
                }
                       
            }

            // The statement is closed here and again in the finally block, which also closes the
            // result set when the query fails.
            stmt.close();
         }
      }
      catch (Exception e)
      {
         // The message is returned rather than thrown, and the code after finally still publishes
         // whatever rows were read before the failure.
         error = e.getMessage();
         if (m_logger.isEnabledFor(Priority.ERROR))
         {
           m_logger.error("ExportAvailUsersTableBean: filterAvailObjects(): " + e.getMessage());
         }
      }
      finally {
         JDBCUtil.close(stmt, result);
      }

      // Make sure the parent bean knows what objects are available.
      setAvailObjects(m_items);
      // Remove any previously selected object names from the available list
      removeAvailObjectNames(selObjectNames);

      // Drops the cached UI data source, which was built over the previous list.
      m_tableUIDataSource = null;

      return error;
   }

   /**
    * @see AvailTableBean#getColumnNames
    */
   public String[] getColumnNames()
   {
      String columnNames[] = new String[1];
      // The single column header is looked up through the parent's messages with key USER.
      columnNames[0] = this.getString("USER");

      return columnNames;
   }

   /**
    * @see AvailTableBean#getColumnCount
    */
   public int getColumnCount()
   {
      return 1;
   }
}
