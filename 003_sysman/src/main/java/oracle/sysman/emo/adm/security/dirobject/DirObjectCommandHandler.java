/*
 * Drops directory objects and keeps a repository hotlist table of user names for each directory
 * and target GUID in step with them. Hotlist rows are added with one INSERT and commit per name.
 * They are removed with a single DELETE whose IN list holds one parameter marker per name;
 * processBindingAndLikeSQL builds that list and executeWithNames fills it in the same order.
 * onDelete and onMultiDelete run the parent delete first and then purge the dropped names, using
 * the repository connection and target GUID held in the context. One shared instance is handed out
 * by getInstance.
 */
package oracle.sysman.emo.adm.security.dirobject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

public class DirObjectCommandHandler extends DBObjectCommandHandler 
{
	private Category cat = Category.getInstance("oracle.sysman.emo.adm.security.dirobject");
	/**
	 * Created on the first getInstance call; the private constructor leaves this as the only way
	 * to obtain a handler.
	 */
	private static DirObjectCommandHandler instance;

	public static DirObjectCommandHandler getInstance()
	{
		if(instance == null)
			instance = new DirObjectCommandHandler();

		return instance;
	}

  /**
   * Method to remove users from hotlist
   * @param dirName String
   * @param targetGuid String
   * @param userName Collection
   * @param repConn EMConnection
   * @throws AdminObjectException
   */
  public void removeUsersFromHotList(String dirName, String targetGuid, Collection userName, EMConnection repConn) 
    throws AdminObjectException
  {
    Hashtable ht = null;
    // The statement ends up with 2 + userName.size() markers; for users A and B it reads "...
    // user_name in (?,?)" and is bound as targetGuid, dirName, A, B.
    String sql = prepareRemoveHotListSql(dirName, targetGuid, userName);
    
    try{
      executeWithNames(repConn, sql, new String[] { targetGuid, dirName }, userName);
      // The delete is committed only after executeUpdate succeeds; a SQLException skips the commit
      // and is rethrown as AdminObjectException.
      repConn.commit();
    }
    catch(SQLException exp){
      cat.error("DirObjectCommandHandler.removeUsersFromHotList-->Exception " + exp.getMessage());
      throw new AdminObjectException(exp.getMessage());
    }
  }

  public void addUsersToHotList(String dirName, String targetGuid, Collection userName, EMConnection repConn)
    throws AdminObjectException
  {
    Iterator iter = userName.iterator();
    
    // Each name is inserted and committed on its own. A failing insert is only logged and the loop
    // goes on, so names inserted earlier stay committed.
    while(iter.hasNext())
    {
      String name = (String)iter.next();
      PreparedStatement pstmt = null;
      try{
        // Values are positional, so the table's column order must be target GUID, directory name,
        // user name.
        pstmt = repConn.prepareStatement("Insert into sysman.MGMT_DIROBJ_USERS_HOTLIST values(?, ?, ?)");
        pstmt.setString(1, targetGuid);
        pstmt.setString(2, dirName);
        pstmt.setString(3, name);
        pstmt.executeUpdate();
        repConn.commit();
      }
      catch(SQLException exp)
      {
        cat.error("DirObjectCommandHandler.addUsersToHotList --> exp "+ exp.getMessage());
      }
      finally{
        JDBCUtil.close(pstmt, (ResultSet)null);
      }
    }
  }
  
    
  public String[] getHostNameAndOracleHome(String type, String targetName, EMConnection repConn) throws AdminObjectException
  {
    // Index 0 holds the host name, 1 the OracleHome property value and 2 the target GUID; with no
    // matching row all three stay null.
    String[] hostAndOHAndGuid=new String[3];
    String sql = 
               "Select host_name ,property_value,t.target_guid From sysman.mgmt_targets t, sysman.mgmt_target_properties p where t.target_guid = p.target_guid and t.target_name = ? and t.target_type = ? and p.property_name = 'OracleHome' ";

    PreparedStatement pstmt = null;
    ResultSet rs = null;
    try
    {
      pstmt = repConn.prepareStatement(sql);
      pstmt.setString(1, targetName);
      pstmt.setString(2, type);
      rs = pstmt.executeQuery();
      // Only the first row is read; any further matches are ignored.
      if(rs.next())
      {
        hostAndOHAndGuid[0]= rs.getString(1).trim();
        hostAndOHAndGuid[1]= rs.getString(2).trim();
        hostAndOHAndGuid[2]= rs.getString(3).trim();
      }
     return hostAndOHAndGuid;
    }
    catch(SQLException excp)
    {
      cat.error("Exception in getHostAndOracleHome()"+ excp.getMessage());
      throw new AdminObjectException(excp.getMessage());
     }		
    finally
    {
      JDBCUtil.close(pstmt, rs);
    }

  }

  public String[] getAllUsers(EMConnection conn, String usernameMatch)
    throws AdminObjectException
  {
    PreparedStatement pstmt = null;
    ResultSet rs=null;
    String   userName[] = null;
    try {
      // usernameMatch is a LIKE pattern, so "SC%" matches every user whose name starts with SC.
      pstmt = conn.prepareStatement("SELECT UNIQUE username FROM sys.DBA_USERS WHERE username like ? order by username");
      pstmt.setString(1, usernameMatch);
      rs = pstmt.executeQuery();
      Vector tempCollec = new Vector(5);
      // Populating the tempCollec
      while( rs.next() )
      {
        tempCollec.addElement( rs.getString( "username" ) );
      }
      // flush into an array
      int size = tempCollec.size();
      // No matches leaves userName null, so callers get null rather than an empty array.
      if( size > 0 )
      {
        userName = new String[size];
        tempCollec.copyInto(userName);
      }
    }
    catch(SQLException exp){
      cat.error("DirObjectCommandHandler.getAllUsers-->Exception " + exp.getMessage());
      throw new AdminObjectException(exp.getMessage());
    }
    finally{
      JDBCUtil.close(pstmt, rs);
    }

    return userName;
  }
  	  
  /*
  **
  ** Overriding the onDelete() and onMultiDelete() methods so that the
  **	deleted directory objects are also removed from the hotlist.
  **
  */
  public Object onDelete( EMConnection conn, AdminObjectContext context )
    throws SQLException, DBObjectCommandException
  {
    // The parent delete runs first; if it throws, the hotlist is left untouched.
    Object returnValue = super.onDelete(conn, context);

    ArrayList dirNameList = new ArrayList(1);
    dirNameList.add(getObjectName(context));
    deleteDirObjFromHotList(context, dirNameList);

    return returnValue;
  }
	
  public Object onMultiDelete( EMConnection conn, AdminObjectContext context )
    throws SQLException, DBObjectCommandException
  {
    Object returnValue = super.onMultiDelete(conn, context);

    // The "onames" attribute carries the names that were dropped, the same names getDeleteSQLs
    // turns into DROP statements.
    deleteDirObjFromHotList(context, (Collection)context.getContextAttribute("onames"));

    return returnValue;
  }
  
  protected String getDeleteSQL( AdminObjectContext context )
    throws DBObjectCommandException
  {
    String bindings[] = new String[1];
    bindings[0] = getObjectName( context );
    // The name is wrapped in double quotes, so the database treats it as a quoted identifier and
    // keeps its exact case.
    return doSubs( "DROP DIRECTORY \"%s\"", bindings);
  }

  protected String[] getDeleteSQLs( AdminObjectContext context )
    throws DBObjectCommandException
  {  
    // One DROP statement is built per name, in the same order as the names.
    Vector onames = (Vector)context.getContextAttribute( "onames" );
    int size = onames.size();
    String sqls[] = new String[size];

    for (int i = 0; i < size; i++)
    {
      String bindings[] = new String[1];
      bindings[0] = (String)(onames.elementAt( i ));
      
      sqls[i] = doSubs( "DROP DIRECTORY \"%s\"", bindings);
    }
    
    return sqls;
  }

  /**
   * Private help methods
   *
   * @param dirName String
   * @param targetGuid String
   * @param userName Collection
   * @return String
   */

  private String prepareRemoveHotListSql(String dirName, String targetGuid, Collection userName)
  {
    String bindings[] = new String[2];
    bindings[0] = targetGuid;    
    bindings[1] = dirName;
    return processBindingAndLikeSQL("Delete from sysman.MGMT_DIROBJ_USERS_HOTLIST where target_guid = ? and dir_name = ? and user_name in ", bindings, userName);
  }

  private void deleteDirObjFromHotList(AdminObjectContext context, Collection dirNameList)
    throws SQLException
  {
    EMConnection repConn = (EMConnection)context.getContextAttribute("RepConn");
    String targetGuid = (String)context.getContextAttribute("TargetGuid");  
    
    // If the context lacks the repository connection or target GUID, or no names are given, the
    // hotlist is left as it is without an error.
    if(repConn != null && targetGuid != null && dirNameList != null)
    {
      String bindings[] = new String[1];
      bindings[0] = targetGuid;
      String sql = processBindingAndLikeSQL("Delete from sysman.MGMT_DIROBJ_USERS_HOTLIST where target_guid = ? and dir_name in ", bindings, dirNameList);

      // bindings supplies the leading target GUID, and the names fill the IN markers after it.
      executeWithNames(repConn, sql, bindings, dirNameList);
      repConn.commit();
    }
  }

  /*
  ** Appends a parameter marker for each name as an IN list to the
  ** statement.
  */
  private String processBindingAndLikeSQL(String sql, String[] bindings, Collection namesList)
  {
    StringBuffer query = new StringBuffer(sql);
    
    boolean firstTime = true;
    Iterator userItr;

    if(namesList != null)
      for(userItr = namesList.iterator(); userItr.hasNext();)
      {
        // For three names this appends "(?,?,?)"; a null or empty collection appends nothing.
        if(firstTime)
        {
          query.append("(");  
          firstTime = false;
        }
        else
          query.append(",");
        // The element itself is discarded here; only the count of names shapes the SQL, and the
        // values are bound later.
        userItr.next();
        query.append("?");
      }

    if(!firstTime)
      query.append(")");

    return query.toString();
  }

  private void executeWithNames(EMConnection conn, String sql, String[] bindings, Collection namesList)
    throws SQLException
  {
    PreparedStatement pstmt = null;
    try{
      pstmt = conn.prepareStatement(sql);
      int index = 1;
      // Fixed bindings take the first markers and the names follow in iteration order, which
      // matches how the SQL was built.
      for(int i = 0; i < bindings.length; i++)
        pstmt.setString(index++, bindings[i]);
      if(namesList != null)
        for(Iterator itr = namesList.iterator(); itr.hasNext();)
          pstmt.setString(index++, (String)itr.next());
      pstmt.executeUpdate();
    }
    finally{
      // The statement is closed on both success and failure; committing is left to the caller.
      JDBCUtil.close(pstmt, (ResultSet)null);
    }
  }
    
  private DirObjectCommandHandler()
  {
    super();
  }
}
