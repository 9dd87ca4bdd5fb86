package oracle.sysman.emo.rac.cluster;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import oracle.jdbc.OracleCallableStatement;
import oracle.sysman.db.rac.util.RacTargetUtil;
import oracle.sysman.emSDK.emd.dtd.TargetInstance;
import oracle.sysman.eml.jobs.GrpJobDataSource;
import oracle.sysman.eml.jobs.GrpJobUIDataSource;
import oracle.sysman.emo.rac.RacDBInitializer;
import oracle.sysman.emo.rac.mbrfrsh.MemberRefreshREPUtil;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

import org.apache.log4j.Category;

/**
 *
 *  This class has utility methods to initialize the RACCluster Attribute with data
 *
 *
 */
public class RacClusterInitializer
{

	///////////////////////////////////////////////////////////////////////////
	//	Class Properties
	///////////////////////////////////////////////////////////////////////////

	// Extended properties for Cluster known to CW
	public static String OSInfoPropKey = "OSInfo";
	public static String CWVersionPropKey = "Version";
	public static String HWInfoPropKey = "Platform";	
	public static String CRSVersionPropKey = "CRSVersion";
	public static String CRSHomePropKey = "OracleHome";
	public static String IsVendorCWKey = "isVendorCW";
	public static String ClusterNameKey = "ClusterName";

	private static Category s_log = Category.getInstance("db.rac");
	
	///////////////////////////////////////////////////////////////////////////
	//	Methods
	///////////////////////////////////////////////////////////////////////////

	/**
	 *
	 *	Method to initialize the bean class with data.
	 *  This method delegates work to the init method which takes pageNum as
	 *  one of the arguments. Possible values for PageNum are 1,3 and 4. That is
	 *  underlying method adds data to the bean which is only relevant to the
	 *  respective pages identified by PageNumber.
	 *  @param attribute    the bean class to initialize.
	 *	@param con			the connection to use for reading data.
	 *  @param incComp      
	 *	@see oracle.sysman.emo.rac.cluster.RacClusterInitializer#initialize(RacCluster, EMConnection, int, boolean)
	 *
	 */	
	public static void initialize(RacCluster attribute, EMConnection con, boolean incComp)
	{
		// Loads the page-1 data set with cluster components included, whatever incComp was passed.
		RacClusterInitializer.initialize(attribute,con,1,true);
	}
		
	/**
	 *
	 *	Method to initialize the bean class with data. 
	 *	@param con			the connection to use for reading data.
	 *
	 */	
	public static void initialize(RacCluster attribute, EMConnection conn, int pagenum, boolean incComp )
	{
		// Components must load before the page-specific steps: initAllTargets returns an empty
		// list when m_comps was never filled.
		if ( incComp )
		{
			initComps(attribute, conn);
		}

		// A page number other than 1, 3 or 4 loads nothing beyond the components.
		if ( pagenum == 1)
		{
			initOverview(attribute, conn);
			initConfiguration(attribute, conn);
			initRacDBList(attribute, conn);
			initAlerts(attribute, conn);
			initRelatedAlerts(attribute, conn);
			initializeJobActivityTable(attribute, conn);		
			initIntrconnectServerity(attribute, conn);
		}
	        // Loads data for All Targets page.

		else if ( pagenum == 3)
		{
			initOverview(attribute, conn);
			initAllTargets(attribute, conn);
		}

	        // When Interconnects page is loaded.
		else if (pagenum ==4 )
		{
			initOverview(attribute, conn);
			initConfiguration(attribute, conn);
			initInterconnects(attribute, conn);
		}
	}


	/**
	 *
	 *	Method to setup data for Cluster Overview
	 *
	 *  @param attribute   the RACCluster Bean
	 *
	 *  @param conn the connection to use to fetch overview
	 *
	 */
	private static void initOverview(RacCluster attribute,EMConnection conn)
	{
  		// This value stays in place when the call fails before out parameter 6 is read.
  		attribute.m_availPct = "-1";

 		OracleCallableStatement stmt = null;
		Exception ex = null;
		String errMsg = "";
		long startTime = 0;
		long endTime = 0;

		try
		{
			String query = "";
			startTime = System.currentTimeMillis();
	
	
			query = "begin emd_rac.get_overview_info(?,?,?,?,?,?,?,?); end;";
		
		        stmt = (OracleCallableStatement)conn.prepareCall(query);
			s_log.info("Query: "+query);

			
		 	stmt.clearParameters();
			stmt.setString(1, attribute.getTargetName());
			
			stmt.setString(2, "cluster");
			stmt.registerOutParameter(3, oracle.jdbc.OracleTypes.VARCHAR);
			stmt.registerOutParameter(4, oracle.jdbc.OracleTypes.DATE); // last loaded time
			stmt.registerOutParameter(5, oracle.jdbc.OracleTypes.INTEGER); // current status
			stmt.registerOutParameter(6, oracle.jdbc.OracleTypes.NUMBER); // avail%
			stmt.registerOutParameter(7, oracle.jdbc.OracleTypes.VARCHAR);
			stmt.registerOutParameter(8, oracle.jdbc.OracleTypes.VARCHAR);
			
			stmt.execute();			
			
			// The repository's latest load time takes precedence; out parameter 4 is used only
			// when that lookup gives null.
			attribute.m_lastUpdatedTime = RacDBInitializer.getLatestLoadTime(conn,"cluster",attribute.getTargetName());
			if (attribute.m_lastUpdatedTime == null)
				attribute.m_lastUpdatedTime =  stmt.getTimestamp(4);
			
			// Get current status
			
			attribute.m_currentStatus = String.valueOf(stmt.getInt(5));			

			// Get the latest aggregated %available
			attribute.m_availPct = String.valueOf(stmt.getDouble(6));
			
		}
		catch(Exception e)
		{
			ex = e;

                	// Get the stacktrace for logging
			RacTargetUtil.logStackTrace(s_log,"ERROR in RacDBInitializer.initOverview(): " + e.toString(), e);
		}
		finally
		{
			JDBCUtil.close(conn, stmt);
		}

	}

	/**
	* Method to initialise alerts for the cluster
	* @param attribute
	* @param conn EMConnection
	*/
	private static void initAlerts(RacCluster attribute, EMConnection conn)
	{
                attribute.m_alerts = new ArrayList();

		HttpServletRequest request = attribute.getBajaContext().getServletRequest();

		RacDBInitializer.initAlertsList( attribute.m_alerts, attribute.getTargetName(), attribute.getTargetType(), conn, request );
	}

        private static void initRelatedAlerts(RacCluster attribute, EMConnection conn ) 
        {
        }


        /**
         * Function to initialize the DB List for which we need to 
         * show alerts
         *
         * @param attribute    the RACCluster bean
         * @param conn         the connection to use
 	 */
	private static void initRacDBList( RacCluster attribute, EMConnection conn )
	{
		attribute.m_racDBs = new ArrayList();

		ResultSet resultSet = null;
		OracleCallableStatement stmt = null;
		Exception ex = null;
		String errMsg = "";
		long startT = 0;
		long endT = 0;

		try
		{
			String query = "";
			startT = System.currentTimeMillis();
			
			query = "begin emd_rac.get_cluster_db_list(?,?,?,?); end;";
                        stmt = (OracleCallableStatement)conn.prepareCall(query);

		 	stmt.clearParameters();
			stmt.setString(1,attribute.getTargetName());
			stmt.setString(2,attribute.getTargetType());
			
			stmt.setString(3, "rac_database");
			stmt.registerOutParameter(4, oracle.jdbc.OracleTypes.CURSOR);
			stmt.execute();
			
        		resultSet = stmt.getCursor(4);
			// A null cursor is treated like an empty one, so the list stays empty.
			while (resultSet != null && resultSet.next())
			{
				// The row has five slots, but only slots 0 to 2 are filled: name, Integer status,
				// and the alert counts. Slots 3 and 4 stay null.
				Object oneRow[] = new Object[5];
				String targetName = "";
                                String targetType = "";
				String typeDisplayName = "";
				int targetAvail = 0;
				int targetStatus = 2;
				int warningAlert = 0;
				int criticalAlert = 0;
				String targetOracleHome = "";
				String lastLoadTime = "";
				String hostName = "";

				targetName = resultSet.getString(1);	
				oneRow[0] = targetName;
                                targetType = resultSet.getString(2);
				typeDisplayName = resultSet.getString(3);
                   		hostName = resultSet.getString(4);
				targetAvail = resultSet.getInt(5); // Availability%
				targetStatus = resultSet.getInt(6);
				oneRow[1] = new Integer(targetStatus);
				warningAlert = resultSet.getInt(7);
				lastLoadTime = resultSet.getString(8);
				if (lastLoadTime == null)
				{
					lastLoadTime = "Not available";
				}
				else
				{
                       			// Column 8 is read as a string only to test for null, then read
                       			// again as a timestamp to be formatted in the server's default
                       			// locale.
                       			lastLoadTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, Locale.getDefault()).format(resultSet.getTimestamp(8));
				}

				criticalAlert = resultSet.getInt(9);
				// Warning and critical counts are joined with ':', so 3 warnings and 1 critical
				// give "3:1".
				oneRow[2] = warningAlert + ":" + criticalAlert;
				targetOracleHome = resultSet.getString(10);
				if ( targetOracleHome == null )
                   			targetOracleHome = "";

                   		// add the row
                   		attribute.m_racDBs.add(oneRow);
			}
	
		}
		catch(Exception e)
		{
			// Rows added before the failure stay in m_racDBs.
			ex = e;
                	// Get the stacktrace for logging
			RacTargetUtil.logStackTrace(s_log,"ERROR in RacDBInitializer.initRacDBList(): " + e.toString(), e);
		}
		finally
		{
			JDBCUtil.close(resultSet);
			JDBCUtil.close(conn, stmt);
		}
	}		


	/**
	*	private function which initializes the Vector of cluster components from the database.
	*
	*	@param attribute the RACCLuster Bean to initialize
	*
	*	@param con  the connection to use to fetch data.
	*
	*/
	private static void initComps(RacCluster attribute, EMConnection conn)
	{
		attribute.m_comps = new ArrayList();
		attribute.m_compCols = new Vector();

		int count = RacDBInitializer.initComps(attribute.m_comps, attribute.getTargetName(), attribute.getTargetType(), attribute.getLocale(), attribute.m_compCols ,conn, false, attribute.getBajaContext());
		// This is the count returned by initComps over the number of components, so 3 of 4 gives
		// "3/4".
		attribute.m_upNodes  = (new Integer(count).toString()) + "/" + (attribute.m_comps.size());		

	}



	/**
	*	private function which initializes the configuration data from the database.
	*
	*	@param attribute the RACCLuster Bean to initialize
	*
	*	@param con  the connection to use to fetch data.
	*
	*/
    	private static void initConfiguration(RacCluster attribute, EMConnection conn)
    	{
		// First check if Cluster Version info is available in CW
		try
		{
			TargetInstance tgt = new TargetInstance( attribute.getTargetType(),
				attribute.getTargetName() );

			// get properties for this target
			MemberRefreshREPUtil.getPropertiesOfTarget( conn, tgt, null );

			// getting child targets from rep
			Vector hosts = MemberRefreshREPUtil.getChildTargetsFromRep( conn, tgt.getType(), tgt.getName() );

			// set OS and software version from properties
			attribute.m_OSInfo = tgt.getProperty( OSInfoPropKey );
			attribute.m_CWVersion = tgt.getProperty( CWVersionPropKey );
			attribute.m_CRSVersion = tgt.getProperty( CRSVersionPropKey );
			attribute.m_CRSHome = tgt.getProperty(CRSHomePropKey);
			attribute.m_clusterName = tgt.getProperty(ClusterNameKey);

			// check if cluster is tracked by a vendor clusterware
			String v = tgt.getProperty( IsVendorCWKey );
			// A missing property leaves m_isVendorCW as it was. "1" maps to TRUE and any other
			// value maps to FALSE.
			if ( v != null )
			{
				if ( "1".equals( v ) )
					attribute.m_isVendorCW = Boolean.TRUE;
				else
					attribute.m_isVendorCW = Boolean.FALSE;
			}

			// set HW from one of the host in the cluster
			if ( hosts.size() > 0 )
			{
				TargetInstance hst = (TargetInstance)hosts.elementAt(0);
				attribute.m_HWInfo = hst.getProperty( HWInfoPropKey );
			}
		}
		catch ( Exception e )
		{
			RacTargetUtil.logStackTrace( s_log,
				"ERROR in RacDBInitializer.initConfiguration(): " + e.toString(), e );
		}


		// This runs in its own try block, so a failure while reading properties does not skip the
		// OS check.
		PreparedStatement stmt		= null;
		ResultSet result			= null;

		try
		{
			// A null connection is turned into an SQLException so that the catch below logs it and
			// the method returns normally.
			if (conn == null)
				throw new SQLException();

			stmt = conn.prepareCall(
				"SELECT os.name FROM mgmt_hc_os_summary os, " +
				"mgmt_ecm_snapshot s, mgmt_targets t " +
				"WHERE os.snapshot_guid = s.snapshot_guid " +
				"AND t.target_name=? AND t.target_type=? " +
				"AND s.target_name=t.host_name AND s.target_type='host' " +
				"AND s.is_current = 'Y'");
			stmt.setString(1, attribute.getTargetName());
			stmt.setString(2, attribute.getTargetType());
			result = stmt.executeQuery();
			// Only the first row is read. With no row, m_onWin keeps its previous value.
			if (result != null && result.next())
			{
				String os = result.getString(1);
				// The match is case-sensitive and can fall anywhere in the name, so "Windows NT"
				// gives true and "windows" gives false.
				attribute.m_onWin = os != null && os.indexOf("Win") >= 0;
			}
		}
		catch (SQLException e)
		{
			s_log.error("Failed to initialize rac interconnect: " + e.getMessage());
		}
		finally
		{
			JDBCUtil.close(stmt, result);
		}
	}


	/**
	*	private function to init. job activity table
	*
	*	@param attribute the RACCLuster Bean to initialize
	*
	*	@param con  the connection to use to fetch data.
	*
	*/
	private static void initializeJobActivityTable(RacCluster attribute, EMConnection con)
	{
		GrpJobDataSource jobDS = new GrpJobDataSource();
                jobDS.initialize((ServletContext)attribute.getBajaContext().getService(ServletContext.class, null), attribute.getBajaContext().getServletRequest(), attribute.getTargetName(), attribute.getTargetType());

		// Make the UI Table for this DataSource
		attribute.m_jobTable = new GrpJobUIDataSource(jobDS);
	}

	/**
	*	private function to get all targets info in the cluster
	*
	*	@param attribute the RACCLuster Bean to initialize
	*
	*	@param con  the connection to use to fetch data.
	*
	*/

	private static void initAllTargets(RacCluster attribute, EMConnection conn)
	{
		// The list is reset before the early return, so callers get an empty list rather than a
		// stale or null one.
		attribute.m_allTargets = new ArrayList();

		// Nothing to fetch when the cluster components were not initialized.
		if (attribute.m_comps == null)
		{
			return;
		}
		

 		OracleCallableStatement stmt = null;
		ResultSet memberDetailsResult = null;
		Exception ex = null;
		String errMsg = "";

		try
		{
			String query = "";
	
			query = "begin emd_rac.getAllTargetsInCluster(?,?,?,?); end;";
		
		        stmt = (OracleCallableStatement)conn.prepareCall(query);
			s_log.debug("Query: "+query);

		 	
			stmt.clearParameters();
			stmt.setString(1,attribute.getTargetName());
			
			stmt.setString(2, "cluster");
			stmt.registerOutParameter(3, oracle.jdbc.OracleTypes.VARCHAR);
			stmt.registerOutParameter(4, oracle.jdbc.OracleTypes.CURSOR);
			boolean ignore = stmt.execute();			
			s_log.debug("ignore: "+ ignore);
	 
 		        memberDetailsResult = (ResultSet)stmt.getCursor(4);
			while (memberDetailsResult != null && memberDetailsResult.next())
			{
				Vector oneRow = new Vector();
 				String targetName = "";
                                 String targetType = "";
				String typeDisplayName = "";
				String hostName = "";
				int targetAvail = 0;
				int targetStatus = 2;
				int warningAlert = 0;
				int criticalAlert = 0;
				String targetOracleHome = "";
				String lastLoadTime = "";
				String lastLoadTimeSort = "";

				targetName = memberDetailsResult.getString(1);	
                                         targetType = memberDetailsResult.getString(2);
				typeDisplayName = memberDetailsResult.getString(3);
                   		hostName = memberDetailsResult.getString(4);
				targetAvail = memberDetailsResult.getInt(5); // Availability%
				targetStatus = memberDetailsResult.getInt(6);
				warningAlert = memberDetailsResult.getInt(7);
				lastLoadTime = memberDetailsResult.getString(8);
				// A null load time stays null in the row, whereas initRacDBList shows "Not
				// available" instead.
				if (lastLoadTime != null)
				{
                   			lastLoadTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, attribute.getLocale()).format(memberDetailsResult.getTimestamp(8));				
				}

				criticalAlert = memberDetailsResult.getInt(9);
				
				targetOracleHome = memberDetailsResult.getString(10);

				// Row layout: 0 name, 1 host, 2 home, 3 Integer status, 4 alerts, 5 type display
				// name, 6 load time, 7 type.
				oneRow.addElement(targetName);
                                 oneRow.addElement(hostName);
                                 oneRow.addElement(targetOracleHome);
                                 oneRow.addElement(new Integer(targetStatus));
                                 // The alert cell here uses '|', so 2 warnings and 0 criticals
                                 // give "2|0".
                                 oneRow.addElement(warningAlert + "|" + criticalAlert);
                                 oneRow.addElement(typeDisplayName);
                                 oneRow.addElement(lastLoadTime);
		                         oneRow.addElement(targetType);

				 Object[] row = oneRow.toArray();
				 attribute.m_allTargets.add(row);
			}
	
		}
		catch(Exception e)
		{
			s_log.error(e,e);
		}
		finally
		{
			JDBCUtil.close(memberDetailsResult);
			JDBCUtil.close(stmt);
		}

	}	
	/**
	 * Method to init the Interconnects Tables
	 * @param attribute RacCluster
	 * @param conn EMConnection
	 */
	private static void initInterconnects(RacCluster attribute, EMConnection conn)
	{
		// Fetch the cluster Interconnects
		attribute.m_clsInterconns = new ArrayList();
		try
		{
			// Each row is a String[] in select order: 0 host, 1 interface, 2 subnet, 3 public
			// flag, 4 total rate, 5 error rate, 6 in rate.
			List rows = conn.executeQuery("select host_name, if_name, if_subnet, if_public, totrate_5min, toterr_5min, inrate_5min from MGMT$CLUSTER_INTERCONNECTS where cluster_name = ?",
					new String[]{attribute.getTargetName()}, 7);
			// The list holds the same array objects as rows, so the severity suffixes written
			// below change the stored rows in place.
			attribute.m_clsInterconns.addAll(rows);
                        
                         //Now calculate the 'Private Traffic' - sum of inRate for all private interconnects
                        double privRate = 0;
                        for(int i=0; i < rows.size(); i++)
			{
				String[] r = (String[])rows.get(i);
				// Only an exact, case-sensitive "NO" counts as private. A null or unparsable
				// in-rate throws and is skipped. For example, private in-rates "1.5" and "2.25"
				// plus a public "9" give 3.75.
				if ("NO".equals(r[3]))
				{
					try
					{
						double  d = Double.parseDouble(r[6]);
						privRate += d;
					}
					catch(Exception nfe)
					{
						// Ignore
					}
				}
			}
                        NumberFormat  doubleFormat = DecimalFormat.getInstance(attribute.getLocale());
                        // The output uses the bean locale's grouping and decimal marks with at
                        // most 8 fraction digits, so 1234.5 in Locale.US gives "1,234.5".
                        doubleFormat.setMaximumFractionDigits(8);
                        try
			{
                             attribute.m_privateTraffic = doubleFormat.format(privRate);
			}
			catch(Exception fe)
			{
				// Ignore
			}
			

			// Now fetch the severity for the metrics
			List sevRows = conn.executeQuery("SELECT thr.target_guid, t2.member_target_name target_name, thr.metric_guid, metric_name, metric_column, sev.key_value, NVL(sev.severity_code,0) severity_code FROM mgmt_metric_thresholds thr, mgmt_current_severity sev, ( select metric_guid, metric_name, metric_column from mgmt_metrics where (metric_name, metric_column) in ( ('Network', 'totalRate'), ('Network', 'totalErrorRate') ) ) t1, mgmt_target_memberships t2 where thr.target_guid = sev.target_guid AND thr.metric_guid = sev.metric_guid AND thr.metric_guid = t1.metric_guid AND thr.target_guid = t2.member_target_guid AND t2.composite_target_type = 'cluster' AND t2.composite_target_name = ? ",
					 new String[]{attribute.getTargetName()}, 7);
			// Create a hashtable for target_name + metric + column + key -> severity
			Hashtable sevTable = new Hashtable();
			for(int i=0; i < sevRows.size(); i++)
			{
				String[] r = (String[])sevRows.get(i);
				// The key is target name, metric name, column and key value concatenated with no
				// separator, so every lookup must build it the same way. A duplicate key keeps the
				// last row's severity.
				String k = r[1] + r[3] + r[4] + r[5];
				sevTable.put(k, r[6]);
			}
			// Now set the severity for each of the metrics
			for(int i=0; i < attribute.m_clsInterconns.size(); i++)
			{
				String[] r = (String[])attribute.m_clsInterconns.get(i);
				// The lookup uses host name plus the fixed metric and column, with the interface
				// name standing in as the key value.
				String k = r[0]+"NetworktotalRate"+r[1];
				String v = (String)sevTable.get(k); // v should be severity code
				if ( v!=null )
				{
					// The severity is appended after '|', so rate "12.3" with severity "20"
					// becomes "12.3|20", and a null rate becomes "|20".
					r[4] = ( r[4]==null ? "|"+v : r[4] + "|" + v );
				}
				k = r[0]+"NetworktotalErrorRate"+r[1];
				v = (String)sevTable.get(k); // v should be severity code
				if ( v!=null )
				{
					r[5] = ( r[5]==null ? "|"+v : r[5] + "|" + v );
				}
			}
		}
		catch(SQLException sqlexe)
		{	
			// A failure here leaves m_clsInterconns with whatever rows were already added, and the
			// database interconnect section below still runs.
			s_log.error(sqlexe, sqlexe);
		}

		// Fetch the RAC Database Interconnects
		attribute.m_clsDBInterconns = new ArrayList();
		try
		{
			// Each row is a String[]: 0 db name, 1 sid, 2 interface, 3 host, 4 ip, 5 public flag,
			// 6 source, 7 transfer rate, 8 db target, 9 instance target.
			List rows = conn.executeQuery("select db_name, sid, if_name, host_name, if_ip, if_public, if_source, xferrate_5min, db_target, instance_target from MGMT$RACDB_INTERCONNECTS where cluster_name = ? ",
					new String[]{attribute.getTargetName()}, 10);
			attribute.m_clsDBInterconns.addAll(rows);
			// Now fetch the severity for the metrics
			List sevRows = conn.executeQuery("SELECT thr.target_guid, t2.member_target_name target_name, thr.metric_guid, metric_name, metric_column, sev.key_value, NVL(sev.severity_code,0) severity_code FROM mgmt_metric_thresholds thr, mgmt_current_severity sev, ( select metric_guid, metric_name, metric_column from mgmt_metrics where (metric_name, metric_column) in ( ('ha_rac_intrconn_traffic', 'interconnect_rate'), ('ha_rac_intrconn_type', 'if_type') ) ) t1, mgmt_target_memberships t2 where thr.target_guid = sev.target_guid AND thr.metric_guid = sev.metric_guid AND thr.metric_guid = t1.metric_guid AND thr.target_guid = t2.member_target_guid AND composite_target_guid in ( select target_guid from mgmt_targets where target_type = 'rac_database' and host_name in (select member_target_name from mgmt_target_memberships where member_target_type = 'host' and composite_target_type = 'cluster' and composite_target_name=? ))", 
					new String[]{attribute.getTargetName()}, 7);
			// Create a hashtable for target_name + metric + column + key -> severity
			Hashtable sevTable = new Hashtable();
			for(int i=0; i < sevRows.size(); i++)
			{
				String[] r = (String[])sevRows.get(i);
				String k = r[1] + r[3] + r[4] + r[5];
				sevTable.put(k, r[6]);
			}
			// Now set the severity for each of the metrics
			for(int i=0; i < attribute.m_clsDBInterconns.size(); i++)
			{
				String[] r = (String[])attribute.m_clsDBInterconns.get(i);
				// The interface-type severity is keyed by instance target and interface name, and
				// is appended to the public flag cell.
				String k = r[9]+"ha_rac_intrconn_typeif_type"+r[2];
				String v = (String)sevTable.get(k); // v should be severity code
				if ( v!=null )
				{
					r[5] = ( r[5]==null ? "|"+v : r[5] + "|" + v );
				}
				// The traffic severity is keyed by instance target and sid, and is appended to the
				// transfer rate cell.
				k = r[9]+"ha_rac_intrconn_trafficinterconnect_rate"+r[1];
				v = (String)sevTable.get(k); // v should be severity code
				if ( v!=null )
				{
					r[7] = ( r[7]==null ? "|"+v : r[7] + "|" + v );
				}
			}
		}
		catch(SQLException sqlexe)
		{	
			s_log.error(sqlexe, sqlexe);
		}
	}

	/**
	* private function to get interconnect alerts severity: 
        *	used to determine the severity for interconnect alerts: 
	*	unlike for other pages, for Summary page we collapse multiple alerts into one summary row
	*	this row's severity should reflect the most critical alert among other included alerts.
	*
	*	@param attribute the RACCLuster Bean to initialize
	*
	*	@param con  the connection to use to fetch data.
	*
	*/
	private static void initIntrconnectServerity(RacCluster attribute, EMConnection conn)
	{
		PreparedStatement stmt		= null;
		ResultSet result			= null;

		try
		{
			if (conn == null)
         			throw new SQLException();

			// Both branches keep only severities of 20 or above. UNION ALL keeps duplicates, so
			// the count is the number of matching alert rows.
			stmt = conn.prepareCall(
				"SELECT MAX(NVL(severity_code,0)) severity_code, count (*) FROM ( "+
	                        "select sev.severity_code severity_code from mgmt_metric_thresholds thr, mgmt_current_severity sev, "+
        	                "( select metric_guid from mgmt_metrics where (metric_name, metric_column) in ( ('ha_rac_intrconn_traffic', 'interconnect_rate'), "+
                    		"('ha_rac_intrconn_type', 'if_type') ) ) t1, mgmt_target_memberships t2 where thr.target_guid = sev.target_guid "+
                    		"AND thr.metric_guid = sev.metric_guid AND thr.metric_guid = t1.metric_guid "+
                    		"AND thr.target_guid = t2.member_target_guid "+
                    		"AND composite_target_guid in ( select target_guid from mgmt_targets where target_type = 'rac_database' "+
                    		"and host_name in (select member_target_name from mgmt_target_memberships where member_target_type = 'host' "+
                    		"and composite_target_type = 'cluster' and composite_target_name=?) ) and sev.severity_code >= 20 "+
                    		" UNION ALL "+
                    		"SELECT sev.severity_code severity_code FROM mgmt_metric_thresholds thr, mgmt_current_severity sev, "+
                    		"( select metric_guid from mgmt_metrics where (metric_name, metric_column) in ( ('Network', 'totalRate'), "+
                    		"('Network', 'totalErrorRate') ) ) t1 where thr.target_guid = sev.target_guid AND thr.metric_guid = sev.metric_guid "+
                   		"AND thr.metric_guid = t1.metric_guid AND thr.target_guid in "+
                   		"( select member_target_guid from mgmt_target_memberships where composite_target_type = 'cluster' "+
                   		"and composite_target_name = ? ) and sev.severity_code >= 20 )" );

			// Both placeholders take the cluster name, so the order of these two calls does not
			// matter.
			stmt.setString(2, attribute.getTargetName());
			stmt.setString(1, attribute.getTargetName());

			result = stmt.executeQuery();
			// An aggregate with no matching rows still returns one row: MAX is NULL, which
			// getShort reads as 0, and the count is 0.
			if (result != null && result.next())
			{
			  	attribute.m_intrconnSeverity = result.getShort(1);
				attribute.m_intrconnAlerts = result.getInt(2);
			}
		}
		catch (SQLException e)
		{
			s_log.error("Failed to initialize rac interconnect: " + e.getMessage());
		}
		finally
		{
			JDBCUtil.close(stmt, result);
		}
	}
}
