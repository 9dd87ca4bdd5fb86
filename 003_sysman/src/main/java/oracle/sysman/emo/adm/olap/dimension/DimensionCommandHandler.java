package oracle.sysman.emo.adm.olap.dimension;

import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Page Handler class for Dimension Backend. This class handles the actions triggered
 * from the front-end Dimension Pages.
 */
public class DimensionCommandHandler extends DBObjectCommandHandler
{
    private static DimensionCommandHandler s_dimensionCommandHandler = null;

    private static final String IDENTIFIER_PART =
        "(?:[\\p{L}][\\p{L}\\p{N}_$#]*|\"[^\"\\u0000]+\")";

    private static final String IDENTIFIER_PATTERN =
        IDENTIFIER_PART + "(?:\\." + IDENTIFIER_PART + ")*";

    private static String checkIdentifier(String name)
        throws DBObjectCommandException
    {
        if(name == null || !name.matches(IDENTIFIER_PATTERN))
            throw new DBObjectCommandException("Invalid object name: " + name);
        return name;
    }

    private DimensionCommandHandler()
    {
    }
    
    public static DimensionCommandHandler getInstance()
    {
        if(s_dimensionCommandHandler == null)
            s_dimensionCommandHandler = new DimensionCommandHandler();
        return s_dimensionCommandHandler;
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
     * Get Create URL for Dimension Objects.
     *
     * @param pageInfo PageInfo
     * @return null
     */
    public String getCreateURL(PageInfo pageInfo)
    {
        return null;
    }

    protected String getDeleteSQL(AdminObjectContext context)
        throws DBObjectCommandException
    {
        String s_name = (String)context.getContextAttribute("sname");
        String dropObject = (s_name != null ? (new StringBuffer()).append(checkIdentifier(s_name)).append(".").toString() : "") +
                            checkIdentifier(getObjectName(context));
        return (new StringBuffer()).append("DROP DIMENSION ").append(dropObject).toString();
    }

    protected String[] getDeleteSQLs(AdminObjectContext context)
        throws DBObjectCommandException
    {
        Vector snames = (Vector)context.getContextAttribute("snames");
        Vector onames = (Vector)context.getContextAttribute("onames");
        int size = onames.size();
        String sqls[] = new String[size];
        for(int i = 0; i < size; i++)
        {
            String s_name = (String)snames.elementAt(i);
            String onamestr = (String)onames.elementAt(i);
            String dropObject = (s_name != null ? (new StringBuffer()).append(checkIdentifier(s_name)).append(".").toString() : "") +
                                checkIdentifier(onamestr);
            sqls[i] = (new StringBuffer()).append("DROP DIMENSION ").append(dropObject).toString();
        }

        return sqls;
    }   
}
