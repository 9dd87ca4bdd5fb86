/*
 * Reads snapshot data from the repository. Four of the methods bind the snapshot GUID as the
 * single parameter of TrackUtilities.executePreparedStatementWithStaleSnapshotCheck and read
 * values out of the returned list of Object[] rows. getRAWSnapshotGuid either converts a supplied
 * hex GUID or falls back to getSnapshotGuid to find the current snapshot. Failures reach the
 * caller as SnapshotStaleException or RepositoryOperationException. The class keeps no state, so
 * its static methods can be called in any order.
 */
package oracle.sysman.eml.ecm.track.util;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;

import javax.servlet.http.HttpServletRequest;

import oracle.cabo.servlet.BajaContext;
import oracle.cabo.ui.data.DictionaryData;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleResultSet;
import oracle.sql.RAW;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.eml.ecm.resources.TrackResourceBundle;
import oracle.sysman.eml.ecm.track.RepositoryOperationException;
import oracle.sysman.eml.ecm.track.SnapshotStaleException;
import oracle.sysman.eml.ecm.track.TrackUtilities;
import oracle.sysman.eml.ecm.ui.EcmUIUtil;
import oracle.sysman.util.jdbc.JDBCUtil;

public final class PersistenceUtil
{

  /**
   * selectStmt must take the GUID as its only bind value and return a row whose second column
   * holds a Timestamp. Only the first returned row is read.
   */
  public static void appendCommonSnapshotHeader(BajaContext context,
    OracleConnection conn,
    DictionaryData results,
    String selectStmt,
    String snapshotGUID,
    String fileName,
    String targetNameKey,
    String targetTimeStampKey) throws SQLException,
    ParseException,
    SnapshotStaleException, RepositoryOperationException

  {
    // Retrieve the Target Name and Timestamp for this snapshot
    
    ArrayList params = new ArrayList(1);
    // Each entry in params is an Object[] of bind values, so this builds one set holding only the
    // GUID.
    params.add(new Object[] {snapshotGUID});

    ArrayList list2;
    list2   = TrackUtilities.executePreparedStatementWithStaleSnapshotCheck (
   		   				conn, 
                        selectStmt,
                        new int[] {1}, 
                        params, 
                        new int[] {1, 4},
                        new int[] {4000, 0},
                        false,
                        snapshotGUID);

    // Add the Target Name to the results

    if (fileName == null)
    {
      // A non-null fileName takes the place of the queried target name. For example, with fileName
      // "a.txt" the key maps to "a.txt" and the first column is ignored.
      results.put(targetNameKey, ((Object[]) list2.get(0))[0]);
    }
    else
    {
      results.put(targetNameKey, fileName);
    }

    // Add the Snapshot Timestamp to the results
    Timestamp ts = (Timestamp) ((Object[]) list2.get(0))[1];
    // The Timestamp is formatted through NLSUtil using the request context, so the stored value is
    // a display string rather than a Timestamp.
    String timeStamp  = NLSUtil.getFormattedDate(context, ts);    
    results.put(targetTimeStampKey, timeStamp);
  }

  /*
   * Gets the Display Target Name of a snapshot
   *
   * @param snapshotGUID Guid of Snapshot
   * @return String 
   */
  public static String getTargetName(OracleConnection conn, String snapshotGUID) 
   throws SQLException, RepositoryOperationException, SnapshotStaleException
  {
	  
    // Two columns are selected to match the two output specs passed below, but only the first one
    // is returned.
    String selectStmt = " SELECT s.display_target_name, s.start_timestamp " +
                        " FROM MGMT_ECM_SNAPSHOT s " + 
                        " WHERE s.snapshot_guid = HEXTORAW(?) ";

    String targetName = null;
    
    ArrayList params = new ArrayList(1);
    params.add(new Object[] {snapshotGUID});

    ArrayList list2;
    list2   = TrackUtilities.executePreparedStatementWithStaleSnapshotCheck (
   		   				conn, 
                        selectStmt,
                        new int[] {1}, 
                        params, 
                        new int[] {1, 4},
                        new int[] {4000, 0},
                        false,
                        snapshotGUID);

    // The method returns null when the call yields no list. Otherwise the first column of the
    // first row is cast to String.
    if ( list2 != null ) 
    {
      targetName  = (String) (((Object[]) list2.get(0))[0]);
    }
        
    return targetName;
  }


  /**
   * Wraps the retrieval of single string data for a snapshot from the Repository.
   *
   * @param selectStmt  SQL query to be executed
   * @param snapshotGUID  Snapshot ID
   *
   * @return  String data for the snapshot.
   * @throws SQLException
   * @throws RepositoryOperationException
   * @throws SnapshotStaleException
   */
  public static String executeQueryReturningSingleStringResultForASnapshot (
    OracleConnection conn,
    String selectStmt,
    String snapshotGUID) throws SQLException, RepositoryOperationException, SnapshotStaleException
  {
    ArrayList params = new ArrayList(1);
    params.add(new Object[] {snapshotGUID});

    ArrayList list2;
    list2 = TrackUtilities.executePreparedStatementWithStaleSnapshotCheck(
              conn, selectStmt,
              new int[] {1}, 
              params, 
              new int[] {1},
              new int[] {4000},
              false,
              snapshotGUID);
    
    // The caller's selectStmt must put a string in the first column of its first row, because that
    // is the value cast and returned.
    String stringResult = (String) (((Object[]) list2.get(0))[0]);

    return stringResult;
  }
  
  // Gets the current snapshot Guid for a host or file
  public static RAW getSnapshotGuid( OracleConnection conn,
                               String targetName,
                               String targetType,
                               String snapshotType,
                               String filename,
                               RAW id)
        throws SQLException, RepositoryOperationException
  {
      OracleResultSet rset = null;
      
      RAW snapshotGUID = null;
      
      // The database call is made only when targetName or filename is non-null. If both are null,
      // the method returns null.
      if ((targetName != null) || (filename != null))
      {
         Object[] objects;
            
         try
         {   
            // The PL/SQL function result comes back through the first placeholder, and objects[0]
            // holds that value as a RAW.
            objects = TrackUtilities.executeCallableStatement(conn,
                                                "begin ? := host_config_comparison.get_curr_host_or_file_guid( ?, ? ); end;",
            									new int[]{1, 5},
            									new Object[]{targetName, id},
            									new int[]{2, 3},
            									new int[]{5},
            									new int[]{1});
            
            snapshotGUID = (RAW)objects[0];
         }
         catch(SQLException sqle)
         {      
        	 // A SQLException from the call gives null instead of an exception. getRAWSnapshotGuid
        	 // treats that null the same as a missing snapshot.
        	 return null;
         }
         finally
         {
        	JDBCUtil.close(rset);
         }
      }

      return snapshotGUID;
  }
 

  /**
   * Retrieves the list of vendor software products for a snapshot from the Repository.
   *
   * @param snapshotGUID  Snapshot ID
   *
   * @return  Rows of vendor software product data for the snapshot.
   * @throws SQLException
   * @throws RepositoryOperationException
   * @throws SnapshotStaleException
   */
  public static ArrayList getVendorSoftwareProductsList (OracleConnection conn, String snapshotGUID) 
  	throws SQLException, RepositoryOperationException, SnapshotStaleException
  {
    ArrayList params = new ArrayList(1);
    params.add(new Object[] {snapshotGUID});

    ArrayList list2;
    // Each returned row carries five output columns, and the whole list is handed to the caller
    // unchanged.
    list2 = TrackUtilities.executePreparedStatementWithStaleSnapshotCheck(
              			conn, 
              			SqlConstants.getVendorSoftwareProductsListStmt,
              			new int[] {1}, 
              			params, 
              			new int[] {1, 1, 1, 1, 1},
              			new int[] {4000, 4000, 4000,
              						4000, 0},
              			false,
              			snapshotGUID);
 
    return list2;
  }

  	/*
   * Gets the RAW snapshot GUID
   */
	public static RAW getRAWSnapshotGuid (OracleConnection conn, String snapGuid, String target, String type, String snapshotType, String filename) 
		throws RepositoryOperationException, SQLException, SnapshotStaleException
	{
	RAW snapshotGuid = null;
	// The lookup works in priority order: a non-empty hex GUID first, then a non-empty filename,
	// then the current snapshot for the target. For example, snapGuid "" with filename "a.txt"
	// throws SnapshotStaleException.
	if( snapGuid != null && !snapGuid.equals("") ) 
		snapshotGuid = TrackUtilities.convertHexToRaw (conn,snapGuid);
		else if( filename != null && !filename.equals("") )
	{
	     String msg = EcmUIUtil.getResourceString((HttpServletRequest)null, TrackResourceBundle.class.getName(), "STALE_FILE_SNAPSHOT", null);
	throw new SnapshotStaleException(msg);
		}
		else
		 snapshotGuid = (RAW) PersistenceUtil.getSnapshotGuid(conn, target, type, snapshotType, null,null);
	// A null GUID from either the conversion or the lookup becomes a RepositoryOperationException
	// with the HOSTCONFIG_NOT_FOUND key.
	if( snapshotGuid == null){
		throw new RepositoryOperationException("Host Configuration not found.", TrackResourceBundle.class.getName(),
		"HOSTCONFIG_NOT_FOUND", null, null);
	}
	return snapshotGuid;
	}
 }
