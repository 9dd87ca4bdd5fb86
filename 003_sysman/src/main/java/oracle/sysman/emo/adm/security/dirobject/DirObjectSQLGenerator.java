/*
 * Builds Oracle SQL for directory objects: the DDL for creating, replacing and dropping them, a
 * query for existing user privileges, and GRANT/REVOKE statements built from each user's read and
 * write flags. getCreateSQLs and getEditSQLs first add the directory DDL from handleSQLs, then
 * append privilege statements. The privilege methods collect comma-separated quoted user names in
 * one StringBuffer per privilege kind, and setStatements turns each non-empty buffer into one
 * statement. Quote characters in names and paths are doubled before they go into the templates
 * passed to doSubs. Callers share one instance obtained through getInstance.
 */
package oracle.sysman.emo.adm.security.dirobject;

import java.util.List;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.BaseAdminObject;
import oracle.sysman.emo.adm.DBObject;
import oracle.sysman.emo.adm.DBObjectSQLGenerator;

import org.apache.log4j.Category;

/**
 * This class generates DirObject CRUD SQLs.
 */

public class DirObjectSQLGenerator extends DBObjectSQLGenerator
{
    private Category                             cat    = Category
                                                                .getInstance("oracle.sysman.emo.adm.security.dirobject");
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static DirObjectSQLGenerator instance;

    /**
     * Operation codes that handleSQLs switches on to pick the DDL template.
     */
    private final short                          EDIT_SQL_OP          = 0;
    private final short                          CREATE_SQL_OP        = 1;
    private final short                          DROP_SQL_OP          = 2;

    /**
     * Size of the bindings array in handleSQLs: one for the name alone, two for the name plus the
     * path.
     */
    private final short                          ONE_BINDING          = 1;
    private final short                          TWO_BINDINGS         = 2;

    /**
     * Positions in the privilege buffer arrays; they must match the order of the templates in
     * setStatements, where index i selects sqlList[i].
     */
    private final short                          GRANT_READ_INDEX     = 0;
    private final short                          GRANT_WRITE_INDEX    = 1;
    private final short                          REVOKE_READ_INDEX    = 2;
    private final short                          REVOKE_WRITE_INDEX   = 3;

    public static DirObjectSQLGenerator getInstance()
    {
        if (DirObjectSQLGenerator.instance == null)
            DirObjectSQLGenerator.instance = new DirObjectSQLGenerator();
        return DirObjectSQLGenerator.instance;
    }

    /**
     * This method generates the SQL to get the privileges for existing users.
     * 
     * @param attributes The DirObject attributes.
     * @param userHotList The list of users to fetch the privileges.
     */
    public String getPrivilegeSQL(DirObjectAttributes attributes, String userHotList)
    {
        String[] binding = new String[2];
        
        // The name sits inside a single-quoted literal, so single quotes are doubled, e.g. O'DIR
        // becomes O''DIR; userHotList is inserted as given inside the IN (...) list.
        binding[0] = doubleQuoteChar(attributes.getDoName(), '\'');
        binding[1] = userHotList;

        String sql = doSubs("Select grantee user_name, PRIVILEGE priv From ALL_TAB_PRIVS "
                + " Where table_name = '%s' and grantee in (%s) order by grantee ", binding);

        return sql;

    }

    public String getCreateSQL(BaseAdminObject anObject)
    {

        return handleSQLs(anObject, CREATE_SQL_OP, TWO_BINDINGS);

    }

    public String getEditSQL(BaseAdminObject anObject)
    {
        return handleSQLs(anObject, EDIT_SQL_OP, TWO_BINDINGS);
    }

    public String getDropSQL(DBObject anObject)
    {
        // A drop statement needs only the directory name, so a single binding is enough.
        return handleSQLs((BaseAdminObject) anObject, DROP_SQL_OP, ONE_BINDING);
    }

    public Vector getDropSQLs(DBObject anObject)
    {

        Vector sqlCollection = new Vector(1);

        sqlCollection.add(getDropSQL(anObject));

        return sqlCollection;

    }

    public Vector getEditSQLs(BaseAdminObject anObject)
    {
        Vector stmts = new Vector(5);
        
        String editSql = getEditSQL(anObject);
        
        // getEditSQL returns null when the name and path are unchanged, leaving only the privilege
        // statements.
        if ( editSql != null )
            stmts.addElement(editSql);
        
        processEditPrivilegeStatements(stmts, anObject);

        return stmts;
    }

    public Vector getCreateSQLs(BaseAdminObject anObject)
    {
        Vector stmts = new Vector(3);

        // The CREATE DIRECTORY statement is added first so that it runs before the grants appended
        // after it.
        stmts.addElement(getCreateSQL(anObject));
        processCreatePrivilegeStatements(stmts, anObject);
        
        return stmts;
    }

    private void processCreatePrivilegeStatements(Vector stmts, BaseAdminObject anObject)
    {

        // Creation has no earlier privileges to revoke, so only the two grant buffers exist.
        StringBuffer[] buffers = new StringBuffer[2];
          
        buffers = initializedBuffer(buffers);
        
        DirObject dirObj = (DirObject) anObject;

        DirObjectAttributes attrib = (DirObjectAttributes) dirObj.getCurrentAttributes();

        UserAccessList list = attrib.getUserAccessList();
        
        if ( list != null )
        {
            int sizeOfList = list.size();
            
            UserAccess data;
            
            // Each user whose read or write flag is set is added to the matching grant list; users
            // with neither flag set add nothing.
            for ( short i = 0; i < list.size(); i++ )
            {
                data = (UserAccess ) list.elementAt(i);
                
                checkAndSetStringBuffer(data, data.isReadAccess(), buffers[GRANT_READ_INDEX]);
                checkAndSetStringBuffer(data, data.isWriteAccess(), buffers[GRANT_WRITE_INDEX]);
            }
            
            // With only indexes 0 and 1 present, setStatements emits at most one GRANT READ and
            // one GRANT WRITE statement.
            setStatements(stmts, attrib.getDoName(), buffers);
        }
        
    }

    private void processEditPrivilegeStatements(Vector stmts , BaseAdminObject anObject)
    {
        
        StringBuffer[] buffers = new StringBuffer[4];
          
        buffers = initializedBuffer(buffers);
        
        DirObject dirObj = (DirObject) anObject;

        DirObjectAttributes attrib = (DirObjectAttributes) dirObj.getCurrentAttributes();
        
        DirObjectAttributes origAtt = (DirObjectAttributes ) dirObj.getOriginalAttributes();

        UserAccessList list = attrib.getUserAccessList();
        
        UserAccessList origList = origAtt.getUserAccessList();
        
        List existingUsers = origAtt.getUserNamesSet();
        
        int existingUserIndex;
        
        UserAccess data;
        
        UserAccess origData;
        
        int sizeOfList = list.size();
        
        // Each current user is looked up by name in the original user names; the index found is
        // used directly on origList, so that name list and origList must share the same order.
        for ( short i = 0; i < list.size(); i++ )
        {
            data = (UserAccess ) list.elementAt(i);
            
            existingUserIndex = existingUsers.indexOf(data.getUserName());
            
            // For a known user, only a flag that differs from the original yields a grant or a
            // revoke; an unchanged flag yields nothing.
            if ( existingUserIndex != -1 )
            {
                // Get the corresponding access object from the original list.
                
                origData = (UserAccess) origList.elementAt(existingUserIndex);
                
                // Now take each flag and compare it with original object.
                if ( data.isReadAccess() != origData.isReadAccess() )
                    checkForGrantOrRevoke(data, data.isReadAccess(), origData.isReadAccess(), buffers[GRANT_READ_INDEX], buffers[REVOKE_READ_INDEX]);
                
                if ( data.isWriteAccess() != origData.isWriteAccess() )
                    checkForGrantOrRevoke(data, data.isWriteAccess(), origData.isWriteAccess(), buffers[GRANT_WRITE_INDEX], buffers[REVOKE_WRITE_INDEX]);
            }
            else
            {
                // A user absent from the original names is new, so any set flag becomes a grant.
                checkAndSetStringBuffer(data, data.isReadAccess(), buffers[GRANT_READ_INDEX]);
                checkAndSetStringBuffer(data, data.isWriteAccess(), buffers[GRANT_WRITE_INDEX]);
                
            }
        }
        
        setStatements(stmts, attrib.getDoName(), buffers);
        
    }

    private StringBuffer[] initializedBuffer(StringBuffer[] buffers)
    {
        for ( short j = 0; j < buffers.length; j++ )
            buffers[j] = new StringBuffer();
        
        return buffers;
    }

    /**
     * Called only when the two flags differ, so an originally set flag means it was cleared
     * (revoke) and an originally clear one means it was set (grant).
     */
    private void checkForGrantOrRevoke(UserAccess data, boolean currPriv, boolean origPriv, StringBuffer grantBuffer, StringBuffer revokeBuffer)
    {
            if ( origPriv )
            {
                //flag has been unset, so check and append it to revokeBuffer
                checkAndSetStringBuffer(data, true, revokeBuffer);
            }
            else
            {
                //flag has been set, so check and append it to grantBuffer
                checkAndSetStringBuffer(data, true, grantBuffer);
            }
    }

    private void setStatements(Vector stmts, String dirName, StringBuffer[] buffers)
    {
        String[] binding = new String[1];
        
        // The name goes inside double quotes in the template, so embedded double quotes are
        // doubled.
        binding[0] = doubleQuoteChar(dirName, '"');

        String[] sqlList = new String[] {"GRANT READ ON DIRECTORY \"%s\" TO ", "GRANT WRITE ON DIRECTORY \"%s\" TO ", "REVOKE READ ON DIRECTORY \"%s\" FROM ", "REVOKE WRITE ON DIRECTORY \"%s\" FROM "};
        
        // Example: directory D with users A and B in the read-grant buffer gives GRANT READ ON
        // DIRECTORY "D" TO "A","B"; empty buffers produce no statement.
        for ( short i = 0; i < buffers.length; i++ )
        {
            if ( (buffers[i] != null) && (buffers[i].length() > 0) )
            {
                String sqlStmt = doSubs(sqlList[i],binding) + buffers[i].toString();
                stmts.addElement(sqlStmt);
            }
        }
        
    }
    
    private void checkAndSetStringBuffer(UserAccess data, boolean flag, StringBuffer buffer)
    {
        if ( flag )
        {
            // A comma goes in only after an earlier name, so the list never starts with a
            // separator.
            if ( (buffer != null) && (buffer.length() > 0))
                buffer.append(",");

            if ( buffer == null )
                buffer = new StringBuffer();

            // Each name is wrapped in double quotes with inner double quotes doubled, e.g. a"b
            // becomes "a""b".
            buffer.append(new StringBuffer().append("\"").append(doubleQuoteChar(data.getUserName(), '"')).append("\"").toString());
            
            
        }
    }

    /**
     * Repeats every occurrence of quote once; a null value is returned unchanged.
     */
    private String doubleQuoteChar(String value, char quote)
    {
        if (value == null)
            return value;

        StringBuffer buf = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char ch = value.charAt(i);
            buf.append(ch);
            if (ch == quote)
                buf.append(quote);
        }
        return buf.toString();
    }

    private DirObjectSQLGenerator()
    {
        super();
    }

    private String setOrMassageStringParameter(String aString)
    {
        // A null value becomes an empty string, so the binding passed to doubleQuoteChar and
        // doSubs is never null.
        if (aString != null) return aString;
        else
        {
            aString = "";
            return "";
        }
    }

    private String handleSQLs(BaseAdminObject anObject, short operationFlag, short numberOfBindings)
    {
        DirObject dirObj = (DirObject) anObject;

        String[] bindings = new String[numberOfBindings];

        DirObjectAttributes currentAttributes = (DirObjectAttributes) dirObj.getCurrentAttributes();

        if (currentAttributes != null)
        {
            // Case 2 falls through into case 1 on purpose: the path binding is set first, then the
            // name. The path goes in a single-quoted literal, the name in a double-quoted
            // identifier.
            switch (numberOfBindings)
            {
                case 2:
                    bindings[1] = doubleQuoteChar(setOrMassageStringParameter(currentAttributes.getDoPath()), '\'');
                case 1:
                    bindings[0] = doubleQuoteChar(setOrMassageStringParameter(currentAttributes.getDoName()), '"');
                    break;

                default:
                    break;

            }

            switch (operationFlag)
            {
                case EDIT_SQL_OP:
                    // CREATE OR REPLACE is produced only when the name or the path differs from
                    // the original values; otherwise null tells getEditSQLs to skip the DDL.
                    boolean changed = checkIfDataChangedInGeneralPage(currentAttributes, (DirObjectAttributes) dirObj.getOriginalAttributes());
                    if ( changed )
                        return doSubs("CREATE OR REPLACE DIRECTORY \"%s\" AS '%s'", bindings);
                    else
                        return null;
                    
                case CREATE_SQL_OP:
                    return doSubs("CREATE DIRECTORY \"%s\" AS '%s'", bindings);
                case DROP_SQL_OP:
                    return doSubs("DROP DIRECTORY \"%s\"", bindings);
                    
                default: break;
            }

        }

        // Reached when the current attributes are null or the operation code is unknown.
        return null;
    }

    private boolean checkIfDataChangedInGeneralPage(DirObjectAttributes currentAttributes, DirObjectAttributes originalAttributes)
    {
        
        // Calls equals on the current name and path, so both must be non-null here.
        if ( currentAttributes.getDoName().equals(originalAttributes.getDoName()) && 
             currentAttributes.getDoPath().equals(originalAttributes.getDoPath()) )
            return false;
        
        return true;
    }

}
