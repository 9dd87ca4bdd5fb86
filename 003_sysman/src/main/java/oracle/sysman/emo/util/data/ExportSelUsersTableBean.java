/*
 * Backs the table of users chosen for an export job, keeping the selected and available user lists
 * on the ExportBean passed to setParentBean, which must be called first. setSelObjects stores a
 * new selection on the parent and refreshes the table's data source if one exists, reporting any
 * failure as a returned message.
 */
package oracle.sysman.emo.util.data;

import java.util.Vector;

public class ExportSelUsersTableBean extends SelTableBean
{
   private ExportBean   m_parentBean = null;

   /**
    * @see SelTableBean#setParentBean
    */
   public void setParentBean(Object parentBean)
   {
      m_parentBean = (ExportBean)parentBean;
   }

   /**
    * @see SelTableBean#getParentBean
    */
   public Object getParentBean()
   {
      return m_parentBean;
   }

   /**
    * @see SelTableBean#getString
    */
   public String getString(String MsgID)
   {
      return m_parentBean.getString(MsgID);
   }

   /**
    * @see SelTableBean#setSelObjects
    */
   public String setSelObjects(Vector objects)
   {
      // Null means the selection was stored without error.
      String error = null;

      // Store the objects in the parent bean
      try
      {
         m_parentBean.setSelectedUsers(objects);
      }
      catch (Exception e)
      {
         // An exception from the parent becomes its message for the caller.
         error = e.getMessage();
      }

      // The displayed table is refreshed with the new list even when storing it in the parent
      // failed.
      if (null != m_tableDataSource)
      {
         m_tableDataSource.setTableData(objects);
      }

      return error;
   }

   /**
    * @see SelTableBean#getSelObjects
    */
   public Vector getSelObjects()
   {
       return m_parentBean.getSelectedUsers();
   }

   /**
    * @see SelTableBean#setAvailObjects
    */
   public void setAvailObjects(Vector objects)
   {
      // This shares the parent's available-users list with ExportAvailUsersTableBean.
      m_parentBean.setAvailableUsers(objects);
   }

   /**
    * @see SelTableBean#getAvailObjects
    */
   public Vector getAvailObjects()
   {
      return m_parentBean.getAvailableUsers();
   }

   /**
    * @see SelTableBean#getColumnNames
    */
   public String[] getColumnNames()
   {
      String columnNames[] = new String[1];
      columnNames[0] = this.getString("USER");

      return columnNames;
   }

   /**
    * @see SelTableBean#getColumnCount
    */
   public int getColumnCount()
   {
      return 1;
   }
}
