/*
 * Produces DROP statements and handles the COMPILE command for Java schema objects. The object
 * kind in every statement comes from getObjectTypeName, which subclasses override. Single and bulk
 * delete build the same DROP text through doSubs. commandIssued takes COMPILE itself, running
 * validation and then ALTER ... COMPILE through executeDDL, and passes every other command to the
 * parent handler.
 */
package oracle.sysman.emo.adm.schema.java;

import java.sql.SQLException;
import java.util.Vector;

import oracle.sysman.db.adm.util.BeanUtils;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emSDK.admObj.AdminObjectException;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.schema.SchemaObjectCommandHandler;
import oracle.sysman.emo.adm.security.DictionaryRow;
import oracle.sysman.util.jdbc.EMConnection;

/**
 * Base command handler for Java schema objects.
 * Builds the drop and compile statements for the object type returned by getObjectTypeName().
 *
 * To override any of them, just override the specific method.
 */
public abstract class JavaObjectCommandHandler extends SchemaObjectCommandHandler
{

    /**
     * Generates the drop SQL statement that should be used to delete the given DBObjects.
     *
     * @param   ctx The context that describes the object that are to be deleted.
     *
     * @return  A String representing the drop statement.
     *
     */
    protected String getDeleteSQL(AdminObjectContext ctx) throws DBObjectCommandException
    {
        String bindings[] = new String[3];
        bindings[0] = getObjectTypeName();
        bindings[1] = BeanUtils.addQuotes(getSchemaName(ctx));
        bindings[2] = BeanUtils.addQuotes(getObjectName(ctx));
        return doSubs("DROP %s \"%s\".\"%s\"", bindings);
    }

        /**
         * Generates multiple drop SQL statements to delete the given DBObjects.
         *
         * @param   ctx The context that describes the object that are to be deleted.
         *
         * @return  An array of Strings representing the drop statements.
         *
         */
        protected String[] getDeleteSQLs(AdminObjectContext ctx) throws DBObjectCommandException
        {
                // snames and onames are parallel vectors read by the same index. The loop size is
                // taken from onames, so snames needs at least that many entries. Example: snames
                // [A, B] with onames [X, Y] gives two statements, the first dropping "A"."X".
                Vector snames = (Vector) ctx.getContextAttribute("snames");
                Vector onames = (Vector) ctx.getContextAttribute("onames");
                int size = onames.size();
                String sqls[] = new String[size];
                for (int i = 0; i < size; i++)
                {
                        String bindings[] = new String[3];
                        bindings[0] = getObjectTypeName();
                        bindings[1] = BeanUtils.addQuotes((String) snames.elementAt(i));
                        bindings[2] = BeanUtils.addQuotes((String) onames.elementAt(i));
                        sqls[i] = doSubs("DROP %s \"%s\".\"%s\"", bindings);
                }
                return sqls;
        }    

        /** COMPILE: ALTER <type> "<sname>"."<oname>" COMPILE; other commands go to the parent. */
        public Object commandIssued(String commandId, EMConnection conn, AdminObjectContext ctx)
            throws SQLException, DBObjectCommandException, AdminObjectException
        {
                if (!"COMPILE".equals(commandId))
                        return super.commandIssued(commandId, conn, ctx);
                validateParameters(conn, ctx);
                // The template has no quote marks of its own, so any quoting of schema and object
                // name comes from DictionaryRow.quote; the DROP statements instead use
                // BeanUtils.addQuotes inside literal double quotes.
                executeDDL(conn, doSubs("ALTER %s %s.%s COMPILE", new String[] { getObjectTypeName(),
                        DictionaryRow.quote(getSchemaName(ctx)), DictionaryRow.quote(getObjectName(ctx)) }));
                // On success COMPILE returns null; a failure surfaces as one of the declared
                // exceptions.
                return null;
        }

        /**
         * Returns the name of the object type used in the drop statement. Subclasses
         * override this; this implementation always returns the empty string.
         *
         * @return  The name of the object type
         */
        public String getObjectTypeName()
        {
                return "";
        }
 }
