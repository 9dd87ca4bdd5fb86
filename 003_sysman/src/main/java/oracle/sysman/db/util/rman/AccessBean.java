package oracle.sysman.db.util.rman;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleConnection;
import oracle.jdbc.OracleTypes;
import oracle.sql.ARRAY;
import oracle.sql.ArrayDescriptor;
import oracle.sysman.emSDK.svc.conn.ConnectionService;
import oracle.sysman.emSDK.util.jdk.NLSUtil;
import oracle.sysman.resources.eml.jobs.JobsResource;
import oracle.sysman.util.jdbc.JDBCUtil;

public class AccessBean extends AccessBaseBean
{
    /**
     * Bean for data for access table for jobs.
     *
     */


    private AccessTableDataSource m_accessTableDataSource      = null;
    private AddAccessTableDataSource m_addAccessTableDataSource      = null;
    private ResourceBundle m_bundle = null;

    // Constructor
    //

    public AccessBean (   ConnectionService connSrv,
                          HttpServletRequest request,
                          String jobName,
                          String jobType,
                          String action,
                          String emUserName,
                          String emUserType,
                          String emUserAccessLevel,
                          String contextPath,
                          String jobCreateLikeName,
                          ResourceBundle bundle
                          )
    {


        // Do nothing.  Must be a super-class thing.
        super();
        m_bundle = bundle;

        // Reference to the bean holding the job info
        HttpSession httpSession = request.getSession();
        JobBean jobBean = (JobBean) httpSession.getAttribute("eml.jobs.jobUIBean");
        // Get info
        String jobId = null;


        // action must not be null. For an unrecognised action, the table stays empty but the data
        // sources are still built.
        if ( action.equals("createNew") )
        {
            // Fill the table with the super administrators and the current user as owner.
            try
            {
                populateTableWithSuperAdministrators(connSrv, request, emUserName);
            }

            catch ( SQLException e )
            {
                // The table is left as filled so far
            }


        }

        else if ( action.equals("createLike") )
        {

            // createLike, editJob and viewJob need the job bean to be in the session.
            jobId = jobBean.getJobCreateLikeJobID();

            // Pass in with this number the identity of the job from which we are basing
            // the creation of the new job.
            try
            {
                populateTable(connSrv, request, jobCreateLikeName, jobType, true, emUserName, emUserType, jobId);
            }
            catch ( SQLException e )
            {
                // The table is left as filled so far
            }


        }
        else if ( action.equals("editJob") || action.equals("viewJob") )
        {
            // Use this job identifier to get access level info and plug into the table.
            jobId = jobBean.getJobID();

            // A SQLException is swallowed so that the page still renders. The table keeps whatever
            // rows were added before the failure.
            try
            {
                populateTable(connSrv, request, jobName, jobType, false, null, null, jobId);
            }

            catch ( SQLException e )
            {
                // The table is left as filled so far
            }



        }

        // Save to bean
        m_accessTableDataSource = new AccessTableDataSource(this, action, bundle);
        m_accessTableDataSource.setContextPath(contextPath);

        // Set the user's type and access level on the AccessTableDataSource
        m_accessTableDataSource.setEmUserTypeAndAccessLevel(emUserType, emUserAccessLevel);

        // The data source for the Add Access page
        m_addAccessTableDataSource = new AddAccessTableDataSource(m_bundle, emUserName);

    }




    Hashtable removeRow(int index)
    {
        super.removeRow(index);
        return null;
    }



    Hashtable accessColumnCheck()
    {
        return null;
    }


    boolean isTargetListModified()
    {
        return false;
    }

    /**
     * Rows already in the access table are not added again. The result is true if at least one
     * selected row was already there.
     */
    protected boolean addRows(Vector selectedRows)
    {
        int size = selectedRows.size();
        int index = -1;
        AccessTableRow row = null;
        boolean error = false;
        for ( int i = 0 ; i < size ; i++ )
        {
            row = (AccessTableRow)selectedRows.elementAt(i);
            index = getAccessTable().indexOf(row);
            if ( index != -1 )
            {
                error = true;
            }
            else
            {
                addRow(row);
            }
        }
        return error;
    }


    private void populateTable(ConnectionService connSrv, HttpServletRequest request, String jobName, String jobType,
                               boolean createLike,
                               String emUserName,
                               String emUserType,
                               String jobId
                               )
    throws SQLException
    {



        OracleCallableStatement cstmt = null; // The vehicle to create the table of permission levels

        ResultSet rset = null;     // Will be filled with the rows to be the permission levels
        // Contains user names and their corresponding permissions

        OracleConnection conn = null;

        AccessTableRow element = null;

        String owner = null;

        try
        {
            conn = JobUtil.getConnection(connSrv, request);

            // Build the SQL statement that returns information on all
            // grantees of access for this job
            String sql = "BEGIN MGMT_USER.GET_JOB_GRANTS(?,?,?); END; ";

            cstmt = (OracleCallableStatement) ( (Connection) conn).prepareCall(sql);

            // Job id in, owner and cursor of grants out
            cstmt.setString(1, jobId);
            cstmt.registerOutParameter(2, Types.VARCHAR);
            cstmt.registerOutParameter(3, OracleTypes.CURSOR);

            cstmt.execute();

            // Get the cursor filled by the stored procedure
            rset = cstmt.getCursor(3);

            // Get the owner
            owner = cstmt.getString(2);

            // Fill the rows: user name, permission and type
            while (rset.next())
            {

                // Construct one row
                element = new AccessTableRow();

                element.name = rset.getString(1);
                element.isChanged = false;
                element.type = rset.getString(3);
                if ( createLike )
                {
                    // In a create-like, every copied row is marked changed so that
                    // submitAccessPart sends it for the new job.
                    element.isChanged = true;
                }
                element.accessLevel =(rset.getString(2));
                super.addRow(element);
            }
        }
        finally
        {
            // Close resources.
            JDBCUtil.close(conn,cstmt, rset);
        } // finally


        // Now make sure that the owner is on the list of permissions


        Vector v =  getAccessTable();

        int index = 0;
        // The probe row carries only the owner's name, so the match depends on how AccessTableRow
        // defines equality.
        if ( v != null )
        {

            // Identify which row, if any, in the table represents the owner of the job
            element = new AccessTableRow(owner, null, null, false);

            // Check for existence of the owner
            index = v.indexOf( element );

            // We already have an entry for the owner
            if ( index > -1 )
            {
                // Get this row
                element = (AccessTableRow)v.elementAt(index);

                // Set the permission level
                if ( createLike )
                {
                    // In a create-like, the current user, not the old owner, gets OWNER_JOB on the
                    // new job.
                    if ( "SUPER".equals(emUserType) )
                    {
                        // The current super user becomes the owner of the new job
                        index = v.indexOf( new AccessTableRow(emUserName, null, null, false)  );
                        if ( index > -1 )
                        {
                            AccessTableRow tmp = (AccessTableRow)v.elementAt(index);
                            tmp.accessLevel = ( "OWNER_JOB" );
                        }
                        else
                        {
                            element = new AccessTableRow();
                            element.name = (emUserName);
                            element.type = (emUserType);
                            element.accessLevel = ( "OWNER_JOB" );
                            element.isChanged = false;
                            v.add(element);
                        }

                    }


                    else
                    {
                        // The current user becomes the owner of the new job
                        index = v.indexOf( new AccessTableRow(emUserName, null, null, false)  );

                        if ( index > -1 )
                        {
                            // Set the permission level
                            AccessTableRow tmp = (AccessTableRow)v.elementAt(index);
                            tmp.accessLevel = ( "OWNER_JOB" );

                        }

                        else
                        {
                            element = new AccessTableRow();
                            element.name = (emUserName);
                            element.type = (emUserType);
                            element.accessLevel = ( "OWNER_JOB" );
                            element.isChanged = false;
                            v.add(element);
                        }
                    }
                }// end like

                else // this is not create like
                {
                    element.accessLevel = ("OWNER_JOB" );
                }
            }

            else
            {
                // We will create the needed row and set the permission level
                element = new AccessTableRow();
                element.accessLevel =("OWNER_JOB");

                element.isChanged = false;
                // When the owner has no row, create-like adds the current user with their own
                // type, while edit or view adds the stored owner as ADMIN.
                if ( createLike )
                {
                    element.name = (emUserName);
                    element.type = (emUserType);
                }
                else
                {
                    element.name = (owner);
                    element.type = ("ADMIN");
                }
                v.add(element);
            }
        }// end ( v != null )

    }




    private void populateTableWithSuperAdministrators(
        ConnectionService connSrv,
        HttpServletRequest request,
        String emUserName)
    throws SQLException
    {

        PreparedStatement pstmt = null; // The vehicle to create the table of permission levels
        ResultSet rset = null;     // Will be filled with the rows to be the permission levels
        // Contains user names and their corresponding permissions

        Connection conn = null;

        String granteeColumnName = "GRANTEE";               // for get of column
        ResourceBundle bundle = NLSUtil.getBundle(JobsResource.class.getName(), request);
        AccessTableRow element = null;

        try	{

            conn = JobUtil.getConnection(connSrv, request);

            // Populate the access page table with the super administrators as a default, except that
            // the current user is included as the owner.
            // Others are default permission level of VIEW
            pstmt = conn.prepareStatement("SELECT GRANTEE,PRIV_NAME FROM MGMT_PRIV_GRANTS WHERE PRIV_NAME='SUPER_USER'");

            // now execute the query

            rset = pstmt.executeQuery();

            int nextNameIndex = rset.findColumn(granteeColumnName);
            int superGrantStatusIndex = rset.findColumn("PRIV_NAME");

            // Fill the rows with names of super administrator users.

            while (rset.next())
            {

                // Create one row
                element = new AccessTableRow();

                // Set user name
                element.name =
                    (rset.getString(nextNameIndex));
                // set user type
                element.type = ("SUPER");
                // Set the permission level
                element.accessLevel =("VIEW_JOB" );

                // The current user keeps OWNER_JOB even when they appear among the super
                // administrators.
                if (element.name.equals(emUserName))
                {
                    element.accessLevel =( "OWNER_JOB" );
                }
                element.isChanged = false;
                super.addRow(element);
            }

            // SYSTEM here is considered a SuperAdmin
            element = new AccessTableRow();
            // SYSTEM and SYS are added after the query regardless of what it returned.
            element.name = ("SYSTEM");
            element.type = ("SUPER");
            element.accessLevel =( "VIEW_JOB" );
            if ((element.name).equals(emUserName))
            {
                element.accessLevel =
                    ( "OWNER_JOB" );
            }
            element.isChanged = false;
            super.addRow(element);
            // SYS here is considered a SuperAdmin
            element = new AccessTableRow();
            element.name = ("SYS");
            element.type = ("SUPER");
            element.accessLevel =( "VIEW_JOB" );
            if ((element.name).equals(emUserName))
            {
                element.accessLevel =
                    ( "OWNER_JOB" );
            }
            element.isChanged = false;
            super.addRow(element);

            // Add the current user as owner if the user is not in the table yet
            int index = this.getAccessTable().indexOf(new AccessTableRow(emUserName));

            // User is not there
            if ( index == -1)
            {
                element= new AccessTableRow();
                element.name = (emUserName);
                element.type = ("ADMIN");
                element.accessLevel = ( "OWNER_JOB" );

                element.isChanged = false;
                super.addRow(element);
            }
        }
        finally
        {
            // Close resources.
            JDBCUtil.close(conn, pstmt, rset);
        } // finally

    }


    protected static void submitAccessPart(
        HttpServletRequest request,
        OracleConnection conn,
        String jobId,
        boolean emUserNameRemoved
        )
    throws SQLException
    {

        // Get the bundle
        ResourceBundle bundle = NLSUtil.getBundle(JobsResource.class.getName(), request);

        HttpSession httpSession = request.getSession();
        JobBean jobBean = (JobBean) httpSession.getAttribute("eml.jobs.jobUIBean");


        OracleCallableStatement cstmt = null;

        AccessTableRow element = null;


        AccessBean accessBean = jobBean.getAccessBean();
        // With no access bean in the job bean, grants are left untouched.
        if ( accessBean == null )
        {
            return;
        }
        Vector accessTable = accessBean.getAccessTable();

        Vector removeTable = accessBean.getRemoveTable();

        Vector checkAccess = new Vector();

        String name = jobBean.getJobName();
        String type = jobBean.getJobType();

        int i = 0;
        // When emUserNameRemoved is true, every row is sent, not just selected or changed ones.
        for ( i = 0 ; i < accessTable.size(); i++ )
        {
            element =(AccessTableRow)accessTable.elementAt(i);

            /* Each entry is an array of the form
             *  el[0] Name Element
             *  el[1] Access Level Element
             */
            // Only selected or changed rows are sent, unless all of them have to be sent
            if ( element.isSelected || element.isChanged || emUserNameRemoved )
            {
                Object[] el = new Object[2];

                // User name
                el[0] =( element.name );
                // Access level to associate with the user
                el[1] =(element.accessLevel);

                checkAccess.add(el);


            }
        }

        for ( i = 0 ; i < removeTable.size() ; i++ )
        {
            element =(AccessTableRow)removeTable.elementAt(i);
            Object[] el = new Object[2];
            el[0] = element.name;
            // An empty access level revokes the grant
            el[1] = ("");
            checkAccess.add(el);
        }

        int sz = checkAccess.size();

        // If nothing was selected, changed or removed, no database call is made.
        if ( sz == 0 )
        {
            return;
        }

        // Each entry is a name and access-level pair, so for 3 rows the array is 3 by 2, bound as
        // SMP_EMD_NVPAIR_ARRAY.
        Object[][] checkAccessArray = new Object[sz][2];

        for ( i = 0 ; i < sz ; i++ )
        {
            checkAccessArray[i] = new Object[2];
            Object[] el = (Object[])checkAccess.elementAt(i);
            checkAccessArray[i][0] = el[0];
            checkAccessArray[i][1] = el[1];
        }


        // This is the PLSQL procedure to call for revocation of grants and also granting additional
        // permission sets which may or may not overlap with existent permission levels




        try
        {
            // This is the modify procedure call. Third element is the array of all entries for the access table
            cstmt = (OracleCallableStatement)((Connection) conn).prepareCall(
                       " BEGIN MGMT_USER.MODIFY_JOB_GRANTS(?,?,?); END; ");

            cstmt.setString(1, jobId);
            cstmt.setString(2, "N");


            ArrayDescriptor desc =
                ArrayDescriptor.createDescriptor("SMP_EMD_NVPAIR_ARRAY", (Connection)conn);
            ARRAY array = new ARRAY(desc, (Connection)conn, checkAccessArray);
            // The array holds pairs of user name and access level

            cstmt.setARRAY(3, array);

            cstmt.execute();

        }
        finally
        {
            // Only the statement is closed; the connection belongs to the caller.
            JDBCUtil.close(cstmt);
        }


    }

    protected AccessTableDataSource getAccessPageTableDataSource()
    {
        return m_accessTableDataSource;
    }

    protected AddAccessTableDataSource getAddAccessPageTableDataSource()
    {
        return m_addAccessTableDataSource;
    }

    protected AddAccessTableDataSource resetAddAccessPageTableDataSource(String emUser)
    {
        m_addAccessTableDataSource = new AddAccessTableDataSource(m_bundle, emUser);
        return m_addAccessTableDataSource;
    }

    protected boolean addRowsFromAddAccessPage()
    {
        Vector selectedRows = getAddAccessPageSelectedRows();

        // Remove the element from remove vector if it is already present
        Vector removedTable = getRemoveTable();
        // The loop reads from a copy because removing entries while indexing the live vector would
        // shift later rows and skip some.
        Vector removedTableClone = (Vector) removedTable.clone();
        int size = removedTable.size();
        for ( int i = 0 ; i < size ; i++ )
        {
            // remove the selected rows from the removed table if present
            if ( selectedRows.indexOf(removedTableClone.elementAt(i)) > -1 )
            {
                removedTable.remove(removedTableClone.elementAt(i));
            }
        }

        // Rows restored from the remove table are therefore not revoked on submit.
        return addRows(selectedRows);

    }

    protected boolean isSelectedRowsAddAccess()
    {
        Vector addAccessTable = getAddAccessPageTableDataSource().getRowVector();
        Vector selectedAddAccessElements = new Vector();
        int count = addAccessTable.size();
        for ( int i = 0 ; i < count ; i++ )
        {
            AccessTableRow element = (AccessTableRow)addAccessTable.elementAt(i);
            // Stops at the first selected row.
            if ( element.isSelected )
            {
                return true;
            }
        }
        return false;
    }

    protected Vector getAddAccessPageSelectedRows()
    {
        Vector addAccessTable = getAddAccessPageTableDataSource().getRowVector();
        Vector selectedAddAccessElements = new Vector();
        int count = addAccessTable.size();
        for ( int i = 0 ; i < count ; i++ )
        {
            AccessTableRow element = (AccessTableRow)addAccessTable.elementAt(i);
            if ( element.isSelected )
            {
                selectedAddAccessElements.addElement(element);
            }
        }

        return selectedAddAccessElements;
    }

}
