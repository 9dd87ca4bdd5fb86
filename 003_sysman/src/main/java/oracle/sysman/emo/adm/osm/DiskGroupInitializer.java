/*
 * Fills a disk-group attribute object by running a series of queries against the ASM dynamic views
 * for the group named in that object. initialize reads the group name first, binds it into every
 * query, and writes the results back into the same object: scalar fields for state, redundancy,
 * size and running operations, plus row lists for per-database usage, member disks and templates.
 * The per-database usage query is picked by server version just before it runs. A single shared
 * instance is handed out by getInstance, and any SQL failure is logged and rethrown as an
 * AdminObjectException.
 */
package oracle.sysman.emo.adm.osm;

import java.sql.SQLException;
import java.util.List;

import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.admObj.Attributes;
import oracle.sysman.emo.adm.EMObjectInitializer;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * Class to initialize the Disk Group Attributes by querying the OSM Repository
 */
public class DiskGroupInitializer extends EMObjectInitializer
{
    /**
     * Logger used only by initialize to record a failed query with its stack trace before the
     * error is rethrown.
     */
    private static Category s_log = Category.getInstance("osm.DiskGroupInitializer");

    /**
     * Holds the single shared initializer; it stays null until the first getInstance call.
     */
    private static DiskGroupInitializer s_instance = null;    

    /**
     * Returns the instance of the class
     */
    public static DiskGroupInitializer getInstance()
    {
        // Creates the instance lazily on the first call; every later call returns that same
        // object.
        if (s_instance == null) {
            s_instance = new DiskGroupInitializer();
        }
        return s_instance;
    }
    
    /**
     * Initialize and get the attributes
     * 
     * @param attr Attributes
     * @param conn Connection
     * @throws oracle.sysman.emSDK.admObj.AdminObjectException
     */
    public void initialize(Attributes attr, EMConnection conn) throws AdminObjectException
    {
        // The caller must pass a DiskGroupAttributes; any other Attributes subtype fails this cast
        // with a ClassCastException before any query runs.
        DiskGroupAttributes diskGrpAttr = (DiskGroupAttributes) attr;

        // One bind value, the disk-group name, reused by every query below that has a single
        // placeholder.
        String bindvals[] = new String[1];
        bindvals[0] = diskGrpAttr.name;
    
        // All queries share one try block, so a failure partway leaves the attribute object
        // holding only the fields set by the queries that ran before it.
        try
	    {
            // A missing connection is turned into an SQLException so it takes the same
            // log-and-rethrow path as a failing query.
            if( conn == null )
            {
	            throw new SQLException("No OSM Connection Available");
            }
            // The trailing 4 is the column count, and each row comes back as a String array. Sizes
            // are divided by 1024 to turn MB into GB, so TOTAL_MB 20480 becomes 20.
            List details = conn.executeQuery("Select V$ASM_DISKGROUP.STATE, V$ASM_DISKGROUP.TYPE," +
		                                             "V$ASM_DISKGROUP.TOTAL_MB/1024, V$ASM_DISKGROUP.FREE_MB/1024"
                                              + " FROM V$ASM_DISKGROUP"
		                                      + " WHERE V$ASM_DISKGROUP.NAME = ?", bindvals, 4);
            // If no group has this name the list is empty, and state, redundancy and sizes keep
            // whatever values they already had.
            if( details.size() > 0 )
            {
                // Only the first row is read; the rest are ignored.
                String detail[] = (String [])details.get(0);
                diskGrpAttr.state = detail[0];
                diskGrpAttr.redundancy = detail[1];
                diskGrpAttr.total_gb = detail[2];
                diskGrpAttr.free_gb = detail[3];
            }
            
            // Counts the operation rows whose group number matches the named group. It joins on
            // the name rather than a group number, so the same single bind value serves.
            details = conn.executeQuery("Select COUNT(*) from V$ASM_OPERATION, V$ASM_DISKGROUP"
                                        + " WHERE V$ASM_DISKGROUP.GROUP_NUMBER = V$ASM_OPERATION.GROUP_NUMBER"
                                        + " AND V$ASM_DISKGROUP.NAME=?", bindvals, 1);
            // COUNT(*) yields one row even when nothing matches, so this branch runs whenever the
            // query succeeds and stores "0" when the group has no operations.
            if( details.size() > 0 )
            {
                String detail[] = (String [])details.get(0);
                // The count is kept as the string the query returned, not parsed into a number.
                diskGrpAttr.operationCount = detail[0];
            }    

            // space used per database, summed over system-created aliases three to five levels deep
            String sql = "select db_name, sum(space)/1024/1024/1024  "
                         + "from  "
                         + " ((select a1.name as db_name, SUM(vf.space) as space " 
                         + "    from V$ASM_ALIAS a1,  V$ASM_ALIAS a2  , V$ASM_ALIAS a3, V$ASM_FILE vf,V$ASM_DISKGROUP dg "  
                         + "    where a2.parent_index = a1.reference_index "  
                         + "      and a3.parent_index = a2.reference_index "
                         + "      and (mod(a1.parent_index, 16777216) = 0) "  
                         + "      and a1.system_created = 'Y' and a1.alias_directory = 'Y' "
                         + "      and a2.system_created = 'Y' and a2.alias_directory = 'Y' "
                         + "      and a3.system_created = 'Y' and a3.alias_directory = 'N' "
                         + "      and dg.group_number = a1.group_number "
                         + "      and dg.group_number = vf.group_number "
                         + "      and vf.file_number = a3.file_number "
                         + "      and dg.state = 'MOUNTED' and dg.name = ? "
                         + "    group by a1.name) "
                         + "   UNION ALL "
                         + "   (select a1.name as db_name, SUM(vf.space) as space "
                         + "    from V$ASM_ALIAS a1,  V$ASM_ALIAS a2  , V$ASM_ALIAS a3, V$ASM_ALIAS a4, V$ASM_FILE vf,V$ASM_DISKGROUP dg "  
                         + "    where a2.parent_index = a1.reference_index "  
                         + "      and a3.parent_index = a2.reference_index "
                         + "      and a4.parent_index = a3.reference_index "  
                         + "      and (mod(a1.parent_index, 16777216) = 0) "  
                         + "      and a1.system_created = 'Y' and a1.alias_directory = 'Y' "
                         + "      and a2.system_created = 'Y' and a2.alias_directory = 'Y' "
                         + "      and a3.system_created = 'Y' and a3.alias_directory = 'Y' "
                         + "      and a4.system_created = 'Y' and a4.alias_directory = 'N' "
                         + "      and dg.group_number = a1.group_number "
                         + "      and dg.group_number = vf.group_number "
                         + "      and vf.file_number = a4.file_number "
                         + "      and dg.state = 'MOUNTED' and dg.name = ? "
                         + "     group by a1.name) "
                         + "   UNION ALL "
                         + "   (select a1.name as db_name, SUM(vf.space) as space "
                         + "    from V$ASM_ALIAS a1,  V$ASM_ALIAS a2  , V$ASM_ALIAS a3,"
                         + "       V$ASM_ALIAS a4, V$ASM_ALIAS a5, V$ASM_FILE vf,V$ASM_DISKGROUP dg "              
                         + "    where a2.parent_index = a1.reference_index "  
                         + "      and a3.parent_index = a2.reference_index "
                         + "      and a4.parent_index = a3.reference_index "  
                         + "      and a5.parent_index = a4.reference_index "  
                         + "      and (mod(a1.parent_index, 16777216) = 0) "  
                         + "      and a1.system_created = 'Y' and a1.alias_directory = 'Y'  "
	 	                 + "\t and a2.system_created = 'Y' and a2.alias_directory = 'Y'  "
		                 + "\t and a3.system_created = 'Y' and a3.alias_directory = 'Y'  "
		                 + "\t and a4.system_created = 'Y' and a4.alias_directory = 'Y'  "
		                 + "\t and a5.system_created = 'Y' and a5.alias_directory = 'N' "
                         + "      and dg.group_number = a1.group_number "
                         + "      and dg.group_number = vf.group_number "
                         + "      and vf.file_number = a5.file_number "
                         + "      and dg.state = 'MOUNTED' and dg.name = ? "
                         + "     group by a1.name)) "
                         + "   group by db_name"; 
            // On 10.2 or later the same three-branch query is used with V$ASM_DISKGROUP_STAT in
            // place of V$ASM_DISKGROUP. Every join, filter and placeholder is the same, so a
            // change to one text must be copied to the other.
            if (conn.isVersionEqualOrHigher("10.2"))
            {
                // Each UNION ALL branch matches a chain of system-created alias directories ending
                // in a file alias three, four or five levels down. It sums that file's space under
                // the top directory's name. The outer query then adds the three depth totals per
                // database and divides bytes by 1024 three times, so 5368709120 bytes gives 5.
                sql = "select db_name, sum(space)/1024/1024/1024  "
                         + "from  "
                         + " ((select a1.name as db_name, SUM(vf.space) as space "
                         + "    from V$ASM_ALIAS a1,  V$ASM_ALIAS a2  , V$ASM_ALIAS a3, V$ASM_FILE vf,V$ASM_DISKGROUP_STAT dg "
                         + "    where a2.parent_index = a1.reference_index "
                         + "      and a3.parent_index = a2.reference_index "
                         + "      and (mod(a1.parent_index, 16777216) = 0) "
                         + "      and a1.system_created = 'Y' and a1.alias_directory = 'Y' "
                         + "      and a2.system_created = 'Y' and a2.alias_directory = 'Y' "
                         + "      and a3.system_created = 'Y' and a3.alias_directory = 'N' "
                         + "      and dg.group_number = a1.group_number "
                         + "      and dg.group_number = vf.group_number "
                         + "      and vf.file_number = a3.file_number "
                         + "      and dg.state = 'MOUNTED' and dg.name = ? "
                         + "    group by a1.name) "
                         + "   UNION ALL "
                         + "   (select a1.name as db_name, SUM(vf.space) as space "
                         + "    from V$ASM_ALIAS a1,  V$ASM_ALIAS a2  , V$ASM_ALIAS a3, V$ASM_ALIAS a4, V$ASM_FILE vf,V$ASM_DISKGROUP_STAT dg "
                         + "    where a2.parent_index = a1.reference_index "
                         + "      and a3.parent_index = a2.reference_index "
                         + "      and a4.parent_index = a3.reference_index "
                         + "      and (mod(a1.parent_index, 16777216) = 0) "
                         + "      and a1.system_created = 'Y' and a1.alias_directory = 'Y' "
                         + "      and a2.system_created = 'Y' and a2.alias_directory = 'Y' "
                         + "      and a3.system_created = 'Y' and a3.alias_directory = 'Y' "
                         + "      and a4.system_created = 'Y' and a4.alias_directory = 'N' "
                         + "      and dg.group_number = a1.group_number "
                         + "      and dg.group_number = vf.group_number "
                         + "      and vf.file_number = a4.file_number "
                         + "      and dg.state = 'MOUNTED' and dg.name = ? "
                         + "     group by a1.name) "
                         + "   UNION ALL "
                         + "   (select a1.name as db_name, SUM(vf.space) as space "
                         + "    from V$ASM_ALIAS a1,  V$ASM_ALIAS a2  , V$ASM_ALIAS a3,"
                         + "       V$ASM_ALIAS a4, V$ASM_ALIAS a5, V$ASM_FILE vf,V$ASM_DISKGROUP_STAT dg "
                         + "    where a2.parent_index = a1.reference_index "
                         + "      and a3.parent_index = a2.reference_index "
                         + "      and a4.parent_index = a3.reference_index "
                         + "      and a5.parent_index = a4.reference_index "
                         + "      and (mod(a1.parent_index, 16777216) = 0) "
                         + "      and a1.system_created = 'Y' and a1.alias_directory = 'Y'  "
                         + "\t and a2.system_created = 'Y' and a2.alias_directory = 'Y'  "
                         + "\t and a3.system_created = 'Y' and a3.alias_directory = 'Y'  "
                         + "\t and a4.system_created = 'Y' and a4.alias_directory = 'Y'  "
                         + "\t and a5.system_created = 'Y' and a5.alias_directory = 'N' "
                         + "      and dg.group_number = a1.group_number "
                         + "      and dg.group_number = vf.group_number "
                         + "      and vf.file_number = a5.file_number "
                         + "      and dg.state = 'MOUNTED' and dg.name = ? "
                         + "     group by a1.name)) "
                         + "   group by db_name";            
            }  
                         
            // The usage query has one placeholder per union branch, three in all, and each takes
            // the group name. This array must grow or shrink with the number of branches.
            String bindvals2[] = new String[3];
            bindvals2[0] = diskGrpAttr.name;
            bindvals2[1] = diskGrpAttr.name;
            bindvals2[2] = diskGrpAttr.name;
                         
            // Two columns per row: database name and used GB. The raw row list is stored as is.
            List spaceDetails = conn.executeQuery(sql, bindvals2, 2);
            diskGrpAttr.m_dgUsage = spaceDetails;
            
            // Eight columns per disk: name, failure group, path, read plus write errors, state,
            // total GB, used GB and percent used. DECODE returns 0 when TOTAL_MB is 0 to avoid
            // dividing by zero. With TOTAL_MB 1000 and FREE_MB 250, used is 750/1024 and percent
            // is 75.
            diskGrpAttr.m_diskList = conn.executeQuery("SELECT V$ASM_DISK.NAME, V$ASM_DISK.FAILGROUP, V$ASM_DISK.PATH," +
		                                                             "( " +
                                                                      "V$ASM_DISK.READ_ERRS + V$ASM_DISK.WRITE_ERRS" +
		                                                             "), " +
                                                                     "V$ASM_DISK.STATE, " +
		                                                             "V$ASM_DISK.TOTAL_MB/1024, (V$ASM_DISK.TOTAL_MB-V$ASM_DISK.FREE_MB)/1024, " +
		                                                             "DECODE(V$ASM_DISK.TOTAL_MB,0,0,((V$ASM_DISK.TOTAL_MB-V$ASM_DISK.FREE_MB)/V$ASM_DISK.TOTAL_MB)*100)"
                                               + " FROM  V$ASM_DISKGROUP, V$ASM_DISK " 
		                                       + " WHERE V$ASM_DISKGROUP.GROUP_NUMBER = V$ASM_DISK.GROUP_NUMBER"
		                                       + " AND V$ASM_DISKGROUP.NAME = ?", bindvals,
                                                8);

            // The column count comes from MemberTemplatesDataSource.columnIDs rather than a
            // literal, so that array must stay in step with the four columns selected here.
            diskGrpAttr.m_templateList = conn.executeQuery("SELECT V$ASM_TEMPLATE.NAME, V$ASM_TEMPLATE.REDUNDANCY, V$ASM_TEMPLATE.STRIPE, V$ASM_TEMPLATE.SYSTEM"
                                               + " FROM V$ASM_TEMPLATE,V$ASM_DISKGROUP"
		                                       + " WHERE V$ASM_DISKGROUP.GROUP_NUMBER = V$ASM_TEMPLATE.GROUP_NUMBER"
                                               + " AND V$ASM_DISKGROUP.NAME = ?", bindvals,
                                                MemberTemplatesDataSource.columnIDs.length);            
	    }
	    catch( SQLException e )
	    {
            // The full exception goes only to the log; the rethrown AdminObjectException carries
            // just the message text.
            s_log.error("initialize",e);
	        throw new AdminObjectException(e.getMessage()); 	
	    }        
    }
}
