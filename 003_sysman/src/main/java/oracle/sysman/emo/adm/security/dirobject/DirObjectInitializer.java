package oracle.sysman.emo.adm.security.dirobject;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;

import oracle.sysman.db.rsc.sec.DirectoryObjectMsg;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
  Initializer to provide initialize a dirObject.
 */
public class DirObjectInitializer extends EMObjectInitializer
{
  /**
   * Compared with ==, so a mask that also carries other bits does not load the directory contents.
   */
  private static int INIT_DIR_CONTENTS_ONLY = 0x01;
  private static DirObjectInitializer instance;

 
    private static Category cat = Category.getInstance(DirObjectInitializer.class.getName());

  public static DirObjectInitializer getInstance()
  {
   if(instance == null)
     instance = new DirObjectInitializer();

    return instance;
   }
    
  public void initialize(Attributes atts, EMConnection targetConn, int initMask)
    throws AdminObjectException
  {
     	  
    if(initMask == INIT_DIR_CONTENTS_ONLY)
    {
     	  
      initializeDirContents((DirObjectAttributes)atts, targetConn);
    }
     	  
    // The superclass initialization always runs, whatever the mask.
    super.initialize(atts, targetConn, initMask);
   }

  public void initialize(Attributes atts, EMConnection conn)
    throws AdminObjectException
  {
   DirObjectAttributes att = (DirObjectAttributes)atts;
    
    /*
     * A user may not wish to initialize the User Access List in the
     * initial screens of this object, hence this initialization
     * is done at an ensuing screen, when needed.
     */
    
    initializeDirContents(att, conn);
   }
  
  /**
   * This method is explicitly requested by a class that wishes
   * to initialize the user list for the EMDBObject.
   *
   * @param att
   * @param repConn
   * @param targetConn
   */
  
  public void initializeUserList(
                                        DirObjectAttributes att, EMConnection repConn, EMConnection targetConn)
    throws AdminObjectException
   {
     	  
    validateParameters(att, targetConn);

   if(repConn == null)
     {
      throw new AdminObjectException(getResourceBundleBasedMessage("NULL_CONNECTION"));
     	  
    }

    if(att.getDoName() == null || att.getTargetGuid() == null)
     	  
    {
      throw new AdminObjectException(getResourceBundleBasedMessage("DIR_NAME_BLANK"));
    }

   // The flag is set before any query runs, so it stays set even if loading fails later.
   att.setUserListInitialized(true);
    // Get the user collection from the HotList
    List userList = getUserHotList(att.getDoName(), att.getTargetGuid(), repConn);
    
    if(userList != null)
    {
      // Slot 0 holds the quoted, comma-joined names used in the privilege SQL, and slot 1 holds
      // the raw names. When the hotlist is empty the access list is not touched.
      initializeTargetUserAccessListContents(att, targetConn, (String)userList.get(0));
      // Load any missing hotlist users that might be missing in the dba_users.
      addMissingHotListUsers(att, (List)userList.get(1));
     }
   }
  /*
  **
  ** Retrieve context information for the directory object
  **
  */
  private void initializeDirContents(DirObjectAttributes att, EMConnection targetConn)
    throws AdminObjectException
  {
    validateParameters(att, targetConn);
    PreparedStatement stmt = null;
    ResultSet rSet = null;
    try{
      stmt = targetConn.prepareStatement("Select DIRECTORY_PATH path From sys.DBA_DIRECTORIES Where DIRECTORY_NAME = ? ");
      // The lookup key is copied from the name field before it is bound.
      att.setDoName(att.name); 	  
      stmt.setString(1,att.getDoName());
      rSet = stmt.executeQuery();
      // If several rows come back, the last path wins. With no row, the previous path is kept. A
      // null path is stored as an empty string.
      while(rSet.next()) {
        String attr = rSet.getString("path");
     	  	  
        if(attr == null){attr = "";}
        att.setDoPath(attr);
      }
    }
    catch(SQLException sqle)
    {
      throw new AdminObjectException(sqle.getMessage());
    }
    finally{
      JDBCUtil.close(stmt,rSet);
    }
  }

  /*
  **
  ** Retrieve user access list information from the target database.
  **
  */
  private void initializeTargetUserAccessListContents(DirObjectAttributes att, EMConnection targetConn, String userName)
     throws AdminObjectException
  {
    // The name list is embedded as text in the SQL, so it runs through a plain Statement without
    // bind variables.
    String sql = DirObjectSQLGenerator.getInstance().getPrivilegeSQL(att, userName);
    ResultSet rSet = null;
    Statement stmt = null;
        
    try{
      stmt = targetConn.createStatement();
      rSet = stmt.executeQuery(sql);
      processUserListResult(att, rSet);
     }
    catch(SQLException sqle)
     {
      throw new AdminObjectException(sqle.getMessage());
    }
    finally
    {
      JDBCUtil.close(stmt,rSet);
    }
   }
    
  /*
  **
  ** Helper method to process contents of user privilege list from the target
  ** and save appropriate information in att.
  **
  */
  private void processUserListResult(DirObjectAttributes att, ResultSet rSet)
    throws SQLException
  {
    // Rows must arrive grouped by user name: each change of name starts a new record, so rows for
    // one user that are not adjacent produce two records. With no rows, the existing list is left
    // as it was.
    UserAccessList userList = att.getUserAccessList();
    UserAccess userRec = null;
    String prevUserName = "";

    while(rSet.next()) 
    {
      String userName = rSet.getString("user_name");

     if(!prevUserName.equals(userName))
      { 	  
        if(userRec == null)
        {
         if (userList != null)
          {
            /*
             * In the case where the initialize user list action is called multiple
             * times, reinitialize the list to prevent multiple copies of
             * user name related information being saved.
             */
              
            userList.removeAllElements(); 	  
          }
          
          else {userList = new UserAccessList();}
     	  	  
        }

        else
     	  
        { 	  
          // A record is added to the list only when the next user's rows begin; the last record is
          // added after the loop.
          userList.insertElement(userRec);
         }
       userRec = new UserAccess(); 	  
        prevUserName = userName;
        userRec.setUserName(userName);
       }
      String priv = rSet.getString("priv");

     // A row with a null privilege still creates the user's record, just without access flags.
     // Privileges other than READ and WRITE are ignored.
     if(priv == null)
     {
      continue; 	  
     }
     else if(priv.equals("READ"))
      {
        userRec.setReadAccess(true);
       }    
      else if(priv.equals("WRITE"))
      {
       userRec.setWriteAccess(true);
      }    
     }

    if(userRec != null)
     	  
    { 	  
       userList.insertElement(userRec);
    }
    
   att.setUserAccessList(userList);
    
  }
  
  private void validateParameters(DirObjectAttributes att, EMConnection conn)
    throws AdminObjectException
  { 	  
    if(conn == null)
     	  
    { 	  
      throw new AdminObjectException(getResourceBundleBasedMessage("NULL_CONNECTION"));
    }

   if(att == null)
     	  
     { 	  
      throw new AdminObjectException(getResourceBundleBasedMessage("NULL_ATTRIBUTES"));
    }
  	  
  }
  
  private DirObjectInitializer(){}
  	  
  

  /**
  * Returns the localized message for the given id from the
  * directory object resource bundle.
  *
  * @return the message text
  */
  
  private String getResourceBundleBasedMessage(String msgID)
  {
    
      // The bundle is looked up on every call using this object's locale. An unknown id throws
      // MissingResourceException.
      ResourceBundle rsb = ResourceBundle.getBundle(DirectoryObjectMsg.class.getName(),getLocale());
          return rsb.getString(msgID);
          	  
          }
  
  /**
  *
  * Returns the list of hot list users for display in the UserAccessList.
  *
  * @param dirObjectName
  * @param targetGuid
  * @param repConn
  * @return
  * @throws AdminObjectException
  */
  
  private List getUserHotList(String dirObjectName, String targetGuid, EMConnection repConn) 
    throws AdminObjectException
  {
    PreparedStatement pStmt = null;
    ResultSet rSet = null; 	  
    List userNameCol = null;
    StringBuffer userNames = null;
    List userList = null;

    try{
      pStmt = repConn.prepareStatement("Select USER_NAME user_name From sysman.MGMT_DIROBJ_USERS_HOTLIST Where dir_name = ? and target_guid = ? order by user_name");
      pStmt.setString(1, dirObjectName);
      pStmt.setString(2, targetGuid);
      rSet = pStmt.executeQuery(); 	  
      while(rSet.next())
      {	  
        if (userNameCol == null)
        {
          userNameCol = new ArrayList();
           userNames = new StringBuffer();
          }
        else
         	  
         {userNames.append(",");}
         userNames.append("'"); 	  
         String userName = rSet.getString("user_name");
         // Single quotes are doubled so each name is a valid SQL literal, e.g. O'NEIL becomes
         // 'O''NEIL'. A null name is written as the text null.
         userNames.append(userName != null ? userName.replace("'", "''") : userName);
          userNameCol.add(userName);
         userNames.append("'");
      }

     // Example: hotlist rows A and B give "'A','B'" and [A, B]. No rows give null rather than an
     // empty list.
     if (userNameCol != null)
      {
       userList = new ArrayList(2);
        userList.add(0, userNames.toString());
        userList.add(1, userNameCol);
       }

       return userList;
     }
    catch(SQLException sqlexp)
    {
      throw new AdminObjectException(sqlexp.getMessage());
      }
    finally{
      JDBCUtil.close(pStmt, rSet);
     }
     	  
    }
  
  /**
*
*The user names which appear in the hot list, but not in the
  * dba_users (probably because that user had been removed subsequent to its
  *be added to the list),  will be added to the user access list, by default.
*
  * @param att
  * @param userNames
  */
  private void addMissingHotListUsers(DirObjectAttributes att,
                                      List userNames)
  {
   // If no name set is available, every hotlist name counts as missing. An existing access list is
   // extended in place.
   List currNameSet = att.getUserNamesSet();
    UserAccessList uList = att.getUserAccessList();
    boolean listCreated = false;
    Iterator nI = userNames.iterator();
     boolean notFound = true;

     while(nI.hasNext())
     {
     notFound = true; 	  
      String  u = (String)nI.next();
    	  
     if(currNameSet != null && currNameSet.contains(u))
    {  notFound = false;}
      if(notFound)
      {
       if(uList == null)
       {
          uList = new UserAccessList();
          listCreated = true;
       }

       uList.insertElement(new UserAccess(u));
      }
   }

    // a newly created list has to be stored, otherwise the added users are lost
    if(listCreated)
      att.setUserAccessList(uList);
  }

}
