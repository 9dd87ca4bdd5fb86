package oracle.sysman.emo.adm.olap.measfldr;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;
import oracle.sysman.util.jdbc.JDBCUtil;

/**
 * Page Handler class for Measure Folder Backend. This class handles the operations triggered
 * from the front-end Measure Folder Pages.
 */
public class MeasfldrCommandHandler extends DBObjectCommandHandler
{
    private static MeasfldrCommandHandler s_measfldrCommandHandler = null;

    /**
     * Constructor
     */
    private MeasfldrCommandHandler()
    {
    }

    /**
     * Static Method to get an instance of the class
     *
     * @return MeasfldrCommandHandler
     */
    public static MeasfldrCommandHandler getInstance()
    {
        // Created on first call and then shared. The class has no instance fields, so one object
        // serves every request.
        if(s_measfldrCommandHandler == null)
            s_measfldrCommandHandler = new MeasfldrCommandHandler();
        return s_measfldrCommandHandler;
    }
    /**
     * Command Issued handler method.
     *
     * @param commandId command Id
     * @param con Connection Object
     * @param context context
     * @throws SQLException SQLException
     * @throws DBObjectCommandException DBObjectCommandException
     * @throws AdminObjectException AdminObjectException
     * @return Object
     */
    public Object commandIssued(String commandId, EMConnection con, AdminObjectContext context) throws SQLException, DBObjectCommandException, AdminObjectException
    {
        return super.commandIssued(commandId, con, context);
    }

    /**
     * Get Create URL for Measure Folder Object.
     *
     * @param pageInfo PageInfo
     * @return String null
     */
    public String getCreateURL(PageInfo pageInfo)
    {
        return null;
    }

    /**
     *  OnDelete Handler
     *
     * @param con Connection
     * @param context AdminObjectContext
     * @throws SQLException SQLException
     * @throws DBObjectCommandException DBObjectCommandException
     * @return null
     */
    public Object onDelete(EMConnection con, AdminObjectContext context) throws SQLException, DBObjectCommandException
    {
        // check that the parameters are in place
        super.validateParameters(con, context);

        // drop the catalog of the measure folder
        DBMeasfldrInitializer mfInizer = DBMeasfldrInitializer.getInstance();

        long id = -1;

        try
        {
            // The folder name is resolved to its numeric id before any statement is prepared, so a
            // failed lookup leaves nothing to close.
            id = mfInizer.getFolderID(getObjectName(context), con);
        }
        catch(AdminObjectException ae)
        {
            // Only the message is kept; the original exception type and stack are dropped.
            throw new DBObjectCommandException(ae.getMessage());
        }

        PreparedStatement pstmt = null;

        try
        {
            // A null connection raises a SQLException with no message, which the catch below turns
            // into a DBObjectCommandException with a null message.
            if(con != null)
            {
                // The block commits by itself, so once it returns the catalog drop is permanent
                // whatever the caller later does with the connection.
                pstmt = con.prepareStatement("begin cwm_classify.drop_catalog(?, true); commit; end;");
                // The id is bound as text, e.g. 42 becomes "42".
                pstmt.setString(1, String.valueOf(id));
                pstmt.executeUpdate();
            }
            else
                throw new SQLException();

        }
        catch(SQLException e)
        {
            throw new DBObjectCommandException(e.getMessage());
        }
        finally
        {
            // Runs on success and on failure, so the statement is closed even when the drop
            // throws.
            JDBCUtil.close(pstmt);
        }

        return null;
    }

    /**
     * onMultiDelete Handler
     *
     * @param con Connection
     * @param context AdminObjectContext
     * @throws SQLException SQLException
     * @throws DBObjectCommandException DBObjectCommandException
     * @return null
     */

    public Object onMultiDelete(EMConnection con, AdminObjectContext context) throws SQLException, DBObjectCommandException
    {
        // check that the parameters are in place
        super.validateParameters(con, context);

        // drop the catalog of each selected measure folder
        DBMeasfldrInitializer mfInizer = DBMeasfldrInitializer.getInstance();

        Vector onames = (Vector)context.getContextAttribute("onames");
        int size = 0;
        // A missing "onames" attribute gives zero iterations and a null return, not an error.
        if(onames != null)
            size = onames.size();
        else
            size = 0;

        // Each folder is dropped and committed in its own block. The first failure stops the loop,
        // and folders already dropped stay dropped.
        for(int i = 0; i < size; i++)
        {
            long id = -1;

            String oname = (String)onames.elementAt(i);

            try
            {
                id = mfInizer.getFolderID(oname, con);
            }
            catch(AdminObjectException ae)
            {
                throw new DBObjectCommandException(ae.getMessage());
            }

            PreparedStatement pstmt = null;
            try
            {
                if(con != null)
                {
                    pstmt = con.prepareStatement("begin cwm_classify.drop_catalog(?, true); commit; end;");
                    pstmt.setString(1, String.valueOf(id));
                    pstmt.executeUpdate();
                }
                else
                    throw new SQLException();
            }
            catch(SQLException e)
            {
                throw new DBObjectCommandException(e.getMessage());
            }
            finally
            {
                JDBCUtil.close(pstmt);
            }
        }

        return null;
    }

    /**
     * getDeleteSQL
     *
     * @param context
     * @throws DBObjectCommandException
     * @return String null
     */
    protected String getDeleteSQL(AdminObjectContext context)
        throws DBObjectCommandException
    {
        return null;
    }
}
