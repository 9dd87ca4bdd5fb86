/*
 * Builds and runs tablespace DDL for one tablespace or for several selected at once, choosing the
 * statement by command id. commandIssued tags the context as TABLESPACE and picks an ALTER or DROP
 * template. doOperation validates the parameters, has getSqlSubs expand the template once per
 * name, and runs each statement. Names come from the "onames" Vector attribute when it is set,
 * otherwise from getObjectName. Every name has double quotes and NUL characters removed before it
 * is placed inside the quoted identifier.
 */
package oracle.sysman.emo.adm.storage.tablespace;

import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emSDK.svlt.PageInfo;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

public class TablespaceCommandHandler extends DBObjectCommandHandler
{
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static TablespaceCommandHandler s_tablespaceCommandHandler = null;

    private TablespaceCommandHandler()
    {
        // singleton; use getInstance()
    }

    protected String getDeleteSQL(AdminObjectContext context)
        throws DBObjectCommandException
    {
        // The quote-stripped name lands inside the quoted identifier, so a name like my"ts becomes
        // DROP TABLESPACE "myts" INCLUDING CONTENTS CASCADE CONSTRAINTS.
        String[] bindings = {identifierText(getObjectName(context))};
        String sql = doSubs("DROP TABLESPACE \"%s\" INCLUDING CONTENTS CASCADE CONSTRAINTS", bindings);
        return sql;
    }

    protected String[] getDeleteSQLs(AdminObjectContext context)
        throws DBObjectCommandException
    {
        // Requires the onames attribute to be set with String elements; produces one DROP per
        // name, in the Vector's order.
        Vector onames = (Vector)context.getContextAttribute("onames");
        int size = onames.size();
        String[] sqls = new String[size];
        for (int i=0; i<size; i++)
        {
            String[] bindings = {identifierText((String)onames.elementAt(i))};
            sqls[i] = doSubs("DROP TABLESPACE \"%s\" INCLUDING CONTENTS CASCADE CONSTRAINTS", bindings);
        }
        return sqls;
    }

    // Oracle identifiers can never contain double quotes or NUL characters
    private static String identifierText(String name)
    {
        // A null name is passed through as null rather than becoming an empty identifier.
        if (name == null)
            return null;
        StringBuffer buf = new StringBuffer(name.length());
        for (int i=0; i<name.length(); i++)
        {
            char c = name.charAt(i);
            // Every other character is kept in order, so the length shrinks only by the number of
            // removed characters.
            if (c != '"' && c != '\0')
                buf.append(c);
        }
        return buf.toString();
    }

    public static TablespaceCommandHandler getInstance()
    {
        // Created lazily and reused afterwards.
        if (s_tablespaceCommandHandler == null)
            s_tablespaceCommandHandler = new TablespaceCommandHandler();
        return s_tablespaceCommandHandler;
    }

    public Object commandIssued(String commandId,
                                   EMConnection conn,
                                   AdminObjectContext context)
        throws SQLException, DBObjectCommandException, AdminObjectException
    {
        // Set before dispatch so that the superclass handler also sees the TABLESPACE type for
        // commands not handled here.
        context.setContextAttribute("otype", "TABLESPACE");
        if ( commandId.equals("MAKE_READONLY") )
        {
            // check if it is already offline.  If so we have to bring it online first, then read only
            Tablespace tsp = (Tablespace)getFullyInitializedDBObject(conn, context);

            // A mode of 7 makes an ONLINE statement run before the READ ONLY one; the two run as
            // separate doOperation calls, in that order.
            if ( tsp.getMode() == 7 )
                doOperation(conn, context, "ALTER TABLESPACE \"%s\" ONLINE");

            doOperation(conn, context, "ALTER TABLESPACE \"%s\" READ ONLY ");
        }
        else if ( commandId.equals("MAKE_WRITABLE") )
        {
             // check if it is already offline.  If so we have to bring it online first, then read write
            Tablespace tsp = (Tablespace)getFullyInitializedDBObject(conn, context);
            if ( tsp.getMode() == 7 )
                doOperation(conn, context, "ALTER TABLESPACE \"%s\" ONLINE");

            doOperation(conn, context, "ALTER TABLESPACE \"%s\" READ WRITE ");
         }
        else if ( commandId.equals("PLACE_ONLINE") )
        {
            doOperation(conn, context, "ALTER TABLESPACE \"%s\" ONLINE");
        }
        else if ( commandId.equals("cascadeDelete") )
            doOperation(conn, context, "DROP TABLESPACE \"%s\" INCLUDING CONTENTS AND DATAFILES CASCADE CONSTRAINTS");
        else
            return super.commandIssued(commandId, conn, context);
        // Handled commands return null; only delegated commands return the superclass result.
        return null;
    }

    private void doOperation(EMConnection conn, AdminObjectContext context, String sql)
        throws SQLException, DBObjectCommandException
    {
        // Validation runs before any SQL is built. Statements then execute in array order, and an
        // SQLException stops the loop, so later names are not processed.
        validateParameters(conn, context);
        String[] sqlSubs = getSqlSubs(context, sql);
        if ( sqlSubs == null )
            return;
        for (int i=0; i<sqlSubs.length; i++)
            executeDDL(conn, sqlSubs[i]);
    }

    protected String[] getSqlSubs(AdminObjectContext context, String sql)
        throws SQLException, DBObjectCommandException
    {
        String[] sqlSubs = null;

        Vector onames = (Vector)context.getContextAttribute("onames");
        // Without a selection list, this handles the single object named in the context.
        if (onames == null)
        {
            sqlSubs = new String[1];
            String bindings[] = {identifierText(getObjectName(context))};
            sqlSubs[0] = doSubs(sql, bindings);
        }
        else
        {
            int size = onames.size();
            sqlSubs = new String[size];
            for (int i=0; i<size; i++)
            {
                String[] bindings = {identifierText((String)onames.elementAt(i))};
                sqlSubs[i] = doSubs(sql, bindings);
            }
        }
        return sqlSubs;
    }

    public String getCreateURL(PageInfo pageInfo)
    {
        // Returns null.
        return null;
    }
}
