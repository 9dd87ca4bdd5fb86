package oracle.sysman.emo.dist.streams.rules;

import java.io.IOException;
import java.io.Reader;
import java.sql.Clob;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import oracle.sysman.db.rsc.streams.RulesMsg;
import oracle.sysman.emSDK.admObj.AdminObjectContext;
import oracle.sysman.emo.adm.DBObjectCommandException;
import oracle.sysman.emo.adm.DBObjectCommandHandler;
import oracle.sysman.util.jdbc.EMConnection;

import org.apache.log4j.Category;

/**
 * The class defines methods for rule administration.
 * For example, to view the rule details, create and delete rules,
 * add rules to a rule set and remove rules from a ruleset
 *
 * @see DBObjectCommandHandler
 */

public class RulesCommandHandler extends DBObjectCommandHandler
{
    /**
     * The debug messages below are built only when debug logging is enabled for "emo.streams".
     */
    private static final Category s_log= Category.getInstance("emo.streams");
    private static RulesCommandHandler handler=null;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private RulesCommandHandler()
    {
    }
    /**
     * Returns the singleton instance of the RulesCommandHandler
     *
     * @return instance of RulesCommandHandler
     * @see RulesCommandHandler
     */
    public static synchronized RulesCommandHandler getInstance()
    {
        // Synchronized so that concurrent first calls create only one instance. This class
        // declares no instance fields, and every method receives its connection as an argument.
        if(handler==null)
            handler=new RulesCommandHandler();
        return handler;
    }
    /**
     * Searches the tables matching the given owner and table name.
     *
     * @param EMConnection conn,Database connection handle
     * @param String owner , The owner to be searched in the database
     * @param String tabName , The table name to be searched in the database
     * @return Vector which has the list of table objects that match the search criteria.
     * @throws SQLException
     * @see TableObject
     */
    public Vector searchTables(EMConnection conn,String owner, String tabName)
                                                            throws SQLException
    {
        Vector data = new Vector();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try
        {
             // Owner and table name are bound as given, with no upper-casing and no "%"
             // substitution. Compare getTables.
             stmt = conn.prepareStatement(RulesSQLList.searchTables);
             stmt.setString(1, owner);
             stmt.setString(2, tabName);
             rset = stmt.executeQuery();
            while(rset.next())
            {
                data.addElement(new TableObject(rset.getString(1),rset.getString(2)));
            }
            // These objects are closed here and again in finally. A second close of a JDBC
            // ResultSet or Statement has no effect.
            rset.close();
            stmt.close();
        }
        catch(SQLException ex)
        {
            if(s_log.isDebugEnabled())
                s_log.debug("Exception gettting tables : "+ex.toString());
            throw ex;
        }
        finally
        {
            // Close failures are only logged, so the exception that reaches the caller is the one
            // from the query, not one from closing.
            try
            {
                if(rset != null)
                    rset.close();
                if(stmt != null)
                    stmt.close();
            }
            catch(SQLException ex)
            {
                if(s_log.isDebugEnabled())
                    s_log.debug("Exception closing statement :  "+ex.toString());
            }
        }
        return data;
    }
    /**
     * It searches for the rules based on the given search criteria.
     * The method returns the rules that match the criteria.
     *
     * @param EMConnection conn, Database connection handle
     * @param String ruleSetName, Name of the ruleSet to which the rule belongs
     * @param String owner, Schema which owns the table on which the rule acts
     * @param int ruleType , schema, global or table rule
     *        0 for schema rules,1 for global rules, 2 for table rules
     * @param boolean showAll , Flag to show all the rules in the given ruleset
     * @return Vector Rules that match the search criteria
     * @exception SQLException
     * @see Rule
     */
    public Vector searchViewRules(EMConnection conn,
                                String ruleSetName,String owner,int ruleType, boolean showAll)
                                                    throws SQLException
    {
        Vector rules = new Vector();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try
        {
            // showAll takes precedence over owner and ruleType: only the rule set name is bound in
            // that case.
            if(showAll)
            {
                stmt = conn.prepareStatement(RulesSQLList.showAllRules);
                stmt.setString(1, ruleSetName);
            }
            else if((owner != null) && !owner.equals("") )
            {
                if(ruleType == 0)
                    stmt = conn.prepareStatement(RulesSQLList.searchViewSchemaRule);
                else if(ruleType == 1)
                    stmt = conn.prepareStatement(RulesSQLList.searchViewGlobalRule);
                else if(ruleType == 2)
                    stmt = conn.prepareStatement(RulesSQLList.searchViewTableRule);
                // The owner is upper-cased and bound first. The rule set name is bound second, as
                // given.
                stmt.setString(1, owner.toUpperCase());
                stmt.setString(2, ruleSetName);
            }
            else
            {
                if(ruleType == 0)
                    stmt = conn.prepareStatement(RulesSQLList.searchSchemaRulesWithoutOwner);
                else if(ruleType == 1)
                    stmt = conn.prepareStatement(RulesSQLList.searchGlobalRulesWithoutOwner);
                else if(ruleType == 2)
                    stmt = conn.prepareStatement(RulesSQLList.searchTableRulesWithoutOwner);
                stmt.setString(1, ruleSetName);
            }
            rset = stmt.executeQuery();
            while(rset.next())
            {
                String name = rset.getString(1);
                String own = rset.getString(2);
                String rType = rset.getString(3);
                String sType = rset.getString(4);
                String schema = rset.getString(5);
                String object = rset.getString(6);
                String context = rset.getString(7);
                String temp = null;
                // The location shown depends on the rule's scope: TABLE shows the object column,
                // SCHEMA the schema column, and GLOBAL the literal "N/A". Any other value leaves
                // it null, and a null column 4 throws NullPointerException here.
                if(sType.equals("TABLE"))
                    temp = object;
                else if(sType.equals("SCHEMA"))
                    temp = schema;
                else if(sType.equals("GLOBAL"))
                    temp = "N/A";
                rules.add(new Rule(name,own,rType,sType,temp,context));
            }
            rset.close();
            stmt.close();
        }
        catch(SQLException ex)
        {
            if(s_log.isDebugEnabled())
                s_log.debug("Exception gettting schemas : "+ex.toString());
            throw ex;
        }
        finally
        {
            try
            {
                if(rset != null)
                    rset.close();
                if(stmt != null)
                    stmt.close();
            }
            catch(SQLException ex)
            {
                if(s_log.isDebugEnabled())
                    s_log.debug("Exception closing statement :  "+ex.toString());
            }
        }
        return rules;
    }
    /**
     * Searches the schemas matching the given search string.
     *
     * @param EMConnection conn,Database connection handle
     * @param String searchString , The search string to be searched in the database
     * @return Vector which has the names of the schemas that match the search criteria.
     * @throws SQLException
     */
    public Vector searchSchemas(EMConnection conn,
                                String searchString)
                                                    throws SQLException
    {
        Vector data = new Vector();
        PreparedStatement stmt = null;
        ResultSet rset = null;
        try
        {
            stmt = conn.prepareStatement(RulesSQLList.searchSchemas);
            // The search string is bound unchanged, so any pattern characters and case are passed
            // through to the query.
            stmt.setString(1, searchString);
            rset = stmt.executeQuery();
            while(rset.next())
            {
                data.addElement(rset.getString(1));
            }
            rset.close();
            stmt.close();
        }
        catch(SQLException ex)
        {
            if(s_log.isDebugEnabled())
                s_log.debug("Exception gettting schemas : "+ex.toString());
            throw ex;
        }
        finally
        {
            try
            {
                if(rset != null)
                    rset.close();
                if(stmt != null)
                    stmt.close();
            }
            catch(SQLException ex)
            {
                if(s_log.isDebugEnabled())
                    s_log.debug("Exception closing statement :  "+ex.toString());
            }
        }
        return data;
    }
    /**
     * The method fetches the rules based on the search String
     * and returns as Vector
     *
     *
     * @param owner String to search the owner of the rule
     * @param ruleName, search string to search rule
     *
     * @exception SQLException
     */
    public Vector getRules(EMConnection conn, String owner , String ruleName)
                                                                    throws SQLException
    {
        Clob clobData = null;
        Reader clobStream = null;
        Vector rules = new Vector();
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        String nowOwner =owner ;
        String nowRule = ruleName;

        try
        {
            pstmt = conn.prepareStatement(RulesSQLList.searchRulesForOwnerWithPattern);
            // If any of the strings are empty, set them to %
            if((ruleName == null) || ruleName.equals(""))
                nowRule = "%";
            if((owner == null)|| owner.equals(""))
                nowOwner = "%";
            // Unlike getTables, the patterns are bound without upper-casing, so they match with
            // the case the caller gave.
            pstmt.setString(1, nowOwner);
            pstmt.setString(2, nowRule);
            rset = pstmt.executeQuery();
            while(rset.next())
            {
                String name = rset.getString(1);
                String own = rset.getString(2);
                clobData = rset.getClob(3);
                // The condition CLOB is copied 10 characters at a time into buff. If reading
                // fails, the failure is only logged and the rule is still added with the text read
                // so far.
                clobStream = clobData.getCharacterStream();
                StringBuffer buff = new StringBuffer();
                int chars = 0;
                char[] buffer = new char[10];
                try
                {
                    while((chars = clobStream.read(buffer)) != -1)
                    {
                        buff.append(buffer, 0, chars);
                    }
                    if(clobStream != null)
                        clobStream.close();
                }
                catch(IOException ioex)
                {
                    if(s_log.isDebugEnabled())
                        s_log.debug("Exception reading rule condition as a CLOB : "+ioex.toString());
                }
                String temp = new String(buff);
                // The condition goes in the third constructor slot, where the other queries put
                // the rule type. The remaining fields are empty strings.
                rules.add(new Rule(name,own,temp,"","",""));
            }
            rset.close();
            pstmt.close();
        }
        catch(SQLException ex)
        {
            if(s_log.isDebugEnabled())
                s_log.debug("Exception getting Rules :: "+ex.toString());
            throw ex;
        }
        finally
        {
            try
            {
                if(rset != null)
                    rset.close();
                if(pstmt != null)
                    pstmt.close();
            }
            catch(SQLException ex)
            {
                if(s_log.isDebugEnabled())
                    s_log.debug("Exception closing the statement");
            }
        }
        return rules;
    }

    /**
     * The method takes in the parameters and fetches the table names
     * which match the pattern
     *
     * @param owner String to search the owner of the table
     * @param table_name, search string to search the table
     *
     * @exception SQLException
     */
    public Vector getTables(EMConnection conn,String owner , String table_name)
                                                                    throws SQLException
    {
        Vector vList = new Vector();
        PreparedStatement pstmt = null;
        ResultSet rs = null ;
        try
        {
            try
            {
                pstmt = conn.prepareStatement("SELECT OWNER, TABLE_NAME FROM DBA_TABLES " +
                "WHERE OWNER LIKE ? AND TABLE_NAME LIKE ?");
                // Null or empty arguments become "%" so that column matches everything. Both
                // values are upper-cased before binding, so "scott" and "SCOTT" find the same
                // tables. Reassigning the parameters does not affect the caller's variables.
                if((owner == null) || owner.equals(""))
                    owner = "%";
                if((table_name == null)|| table_name.equals(""))
                    table_name = "%";
                pstmt.setString(1,owner.toUpperCase());
                pstmt.setString(2,table_name.toUpperCase());
                rs = pstmt.executeQuery();
                String o,t;
                while(rs.next())
                {
                    o = rs.getString(1);
                    t = rs.getString(2);
                    TableObject tObj = new TableObject(o,t);
                    vList.addElement(tObj);
                }
                rs.close();
                pstmt.close();
            }
            catch (SQLException ex)
            {
                throw ex;
            }
        }
        finally
        {
            try
            {
                if(rs != null)
                    rs.close();
                if(pstmt != null)
                    pstmt.close();
            }
            catch (SQLException ex)
            {
                // Unlike the other lookups, a close failure is rethrown. If it happens while
                // another exception is already propagating, it replaces that exception.
                throw ex;
            }
        }
        return vList;
    }
    /**
     * This method is used to fetch all the schemas in the database.
     *
     * @param EMConnection conn , database connection handle
     * @return Vector consisting of schemas in the database
     */
    public Vector getSchemas(EMConnection conn)
                                                    throws SQLException
    {
        Vector data = new Vector();
        Statement stmt = null;
        ResultSet rset = null;
        try
        {
            // A plain Statement is enough here, because the query takes no parameters.
            stmt = conn.createStatement();
            rset = stmt.executeQuery(RulesSQLList.getSchemas);
            while(rset.next())
            {
                data.addElement(rset.getString(1));
            }
            rset.close();
            stmt.close();
        }
        catch(SQLException ex)
        {
            if(s_log.isDebugEnabled())
                s_log.debug("Exception gettting schemas : "+ex.toString());
            throw ex;
        }
        finally
        {
            try
            {
                if(rset != null)
                    rset.close();
                if(stmt != null)
                    stmt.close();
            }
            catch(SQLException ex)
            {
                if(s_log.isDebugEnabled())
                    s_log.debug("Exception closing statement :  "+ex.toString());
            }
        }
        return data;
    }
    /**
     * This method is used to fetch the propagation queue names
     * of the given stream.
     *
     * @param EMConnection conn, database connection handle
     * @param streamName string specifying the name of the
     *          Streams configuration
     * @return queueNames String Array consisting of
     *                      schema.name, owner.name @ dblink
     * @exception SQLException
     */
    public String[] getPropagationQueue(EMConnection conn, String streamName)
                                                              throws SQLException
    {
        // The array always has length 2. Index 0 comes from columns 1 and 2, and index 1 from
        // columns 3 to 5.
        String[] queueNames = new String[2];
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try
        {
            pstmt = conn.prepareStatement(RulesSQLList.getPropagateQueueInfo);
            pstmt.setString(1, streamName);
            rset = pstmt.executeQuery();
            // If several rows come back, the last one wins. If none come back, both elements stay
            // null.
            while(rset.next())
            {
                // Example: a row ("S", "Q1", "D", "Q2", "L") yields {"S.Q1", "D.Q2@L"}. A null
                // column is concatenated as the text "null", for example "S.null".
                queueNames[0] = rset.getString(1) +"."+rset.getString(2);
                queueNames[1] = rset.getString(3)+"."+rset.getString(4)+
                                                        "@"+rset.getString(5);
            }
            rset.close();
            pstmt.close();
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            try
            {
                if(rset != null)
                    rset.close();
                if(pstmt != null)
                    pstmt.close();
            }
            catch(SQLException ex)
            {
                if(s_log.isDebugEnabled())
                    s_log.debug("Exception closing the preparedStatement "+ex.toString());
            }
        }
        return queueNames;
    }
    /**
     * This method is used to fetch the capture queue name
     * of the given stream.
     *
     * @param EMConnection conn, database connection handle
     * @param streamName string specifying the name of the
     *          Streams configuration
     * @return queueName schema.queuename if successful ,
     *                   null if a corresponding queue is not found
     * @exception SQLException
     */
    public String getCaptureQueue(EMConnection conn, String streamName)
                                                              throws SQLException
    {
        String queueName = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try
        {
            pstmt = conn.prepareStatement(RulesSQLList.getCaptureQueueInfo);
            pstmt.setString(1, streamName);
            rset = pstmt.executeQuery();
            // The last row wins. null is returned only when the query yields no rows. Example:
            // ("S", "Q") gives "S.Q".
            while(rset.next())
            {
                queueName = rset.getString(1)+"."+rset.getString(2);
            }
            rset.close();
            pstmt.close();
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            try
            {
                if(rset != null)
                    rset.close();
                if(pstmt != null)
                    pstmt.close();
            }
            catch(SQLException ex)
            {
                if(s_log.isDebugEnabled())
                    s_log.debug("Exception closing the preparedStatement "+ex.toString());
            }
        }
        return queueName;
    }
    /**
     * This method is used to fetch the apply queue name
     * of the given stream.
     *
     * @param EMConnection conn, database connection handle
     * @param streamName string specifying the name of the Streams configuration
     * @return queueName schema.queuename if successful , null if a corresponding queue is not found
     * @exception SQLException
     */
    public String getApplyQueue(EMConnection conn,
                                    String streamName) throws SQLException
    {
        String queueName = null;
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        try
        {
            pstmt = conn.prepareStatement(RulesSQLList.getApplyQueueInfo);
            pstmt.setString(1, streamName);
            rset = pstmt.executeQuery();
            // Same rule as for the capture queue: the last row wins, and null means no row was
            // found.
            while(rset.next())
            {
                queueName = rset.getString(1)+"."+rset.getString(2);
            }
            rset.close();
            pstmt.close();
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            try
            {
                if(rset != null)
                    rset.close();
                if(pstmt != null)
                    pstmt.close();
            }
            catch(SQLException ex)
            {
                if(s_log.isDebugEnabled())
                    s_log.debug("Exception closing the preparedStatement "+ex.toString());
            }
        }
        return queueName;
    }
    /**
     * This method simply creates a global rule
     *
     * @param EMConnection conn, database connection handle
     * @param boolean dmlOption true to include DML operations from the global Rule
     * @param boolean ddlOption true to include DDL operations of the global rule
     * @param String streamName , Name of the stream to which the global rule will belong
     * @param String streamType , capture , propagation or apply
     * @param String ruleSetType , positive or negative
     * @param String udc, Name of the transformation function to be specified
     * @return  int , update count of the executed statement, -1 if none was executed
     * @throws SQLException
     * @see RulesSQLList
     */
    public int createGlobalRule(EMConnection conn, boolean dmlOption,
                                                    boolean ddlOption,
                                                            String streamName,
                                                        String streamType,
                                                            String ruleSetType,
                                                        String udc
                                                ) throws SQLException
    {
        int result = -1;
        String queueName = null;
        String[] queues = null;
        PreparedStatement pstmt = null;
        try
        {
            // The queue lookup runs before a statement is chosen. Capture and apply need one
            // "schema.queue" string; propagation needs the pair from getPropagationQueue. A
            // streamType matching none of the three runs nothing and returns -1.
            if(streamType.equalsIgnoreCase("capture"))
                queueName = getCaptureQueue(conn,streamName);
            else if(streamType.equalsIgnoreCase("propagation"))
                queues = getPropagationQueue(conn, streamName);
            else if(streamType.equalsIgnoreCase("apply"))
                queueName = getApplyQueue(conn,streamName);
            if(streamType.equalsIgnoreCase("capture") ||
                            streamType.equalsIgnoreCase("apply"))
            {
                // The suffix of the statement name encodes the two flags in order, DML first and
                // DDL second: TT means both true, TF means DML only, FT means DDL only, and FF
                // means neither.
                if(ruleSetType.equalsIgnoreCase("positive"))
                {
                    if(dmlOption)
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveGlobalRuleTT);                    else
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveGlobalRuleTF);
                    }
                    else
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveGlobalRuleFT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveGlobalRuleFF);
                    }
                }
                else if(ruleSetType.equalsIgnoreCase("negative"))
                {
                    if(dmlOption)
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeGlobalRuleTT);                    else
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeGlobalRuleTF);
                    }
                    else
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeGlobalRuleFT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeGlobalRuleFF);
                    }
                }
                // The capture and apply statements take stream type, stream name, queue and
                // transformation in positions 1 to 4. The propagation statements below take stream
                // name, the two queue strings and the transformation instead.
                pstmt.setString(1, streamType);
                pstmt.setString(2, streamName);
                // Both branches bind the same queueName. This block is only reached for capture or
                // apply, so parameter 3 is always set.
                if(streamType.equalsIgnoreCase("capture"))
                    pstmt.setString(3, queueName);
                else if(streamType.equalsIgnoreCase("apply"))
                    pstmt.setString(3, queueName);
                pstmt.setString(4, udc);
                result = pstmt.executeUpdate();
                pstmt.close();
            }
            else if(streamType.equalsIgnoreCase("propagation"))
            {
                // The same flag-to-suffix mapping applies here, using the propagation variants of
                // the global statements.
                if(ruleSetType.equalsIgnoreCase("positive"))
                {
                    if(dmlOption)
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveGPTT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveGPTF);
                    }
                    else
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveGPFT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveGPFF);
                    }
                }
                else if(ruleSetType.equalsIgnoreCase("negative"))
                {
                    if(dmlOption)
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeGPTT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeGPTF);
                    }
                    else
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeGPFT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeGPFF);
                    }
                }
                // queues[0] is "col1.col2" and queues[1] is "col3.col4@col5", as built by
                // getPropagationQueue. Both are null if the stream had no propagation row.
                pstmt.setString(1, streamName);
                pstmt.setString(2, queues[0]);
                pstmt.setString(3, queues[1]);
                pstmt.setString(4, udc);
                result = pstmt.executeUpdate();
                pstmt.close();
            }
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            // Under JDBC, closing an already closed statement has no effect, so this second close
            // after the one in the try changes nothing. A failure here is not caught and
            // propagates from the method.
            if(pstmt != null)
                pstmt.close();
        }
        return result;
    }
    /**
     * This method simply creates a subset rule
     *
     * @param EMConnection conn, database connection handle
     * @param String streamName , Name of the stream to which the subset rule will belong
     * @param String streamType , capture , propagation or apply
     * @param Vector tables, String arrays of table name and subset condition
     * @return  int , update count of the last executed statement, -1 if none was executed
     * @throws SQLException
     * @see RulesSQLList
     */
    public int createSubsetRule(EMConnection conn,
                                    String streamName,
                                        String streamType,
                                            Vector tables
                                                ) throws SQLException
    {
        // Stays -1 when tables is empty, even though a statement has already been prepared.
        int result = -1;
        String queueName = null;
        String[] queues = null;
        PreparedStatement pstmt = null;
        try
        {
            // The queue is looked up once per call, so every table in the vector is bound to the
            // same queue.
            if(streamType.equalsIgnoreCase("capture"))
                queueName = getCaptureQueue(conn,streamName);
            else if(streamType.equalsIgnoreCase("propagation"))
                queues = getPropagationQueue(conn, streamName);
            else if(streamType.equalsIgnoreCase("apply"))
                queueName = getApplyQueue(conn,streamName);
            if(streamType.equalsIgnoreCase("capture") ||
                            streamType.equalsIgnoreCase("apply"))
            {
                // One prepared statement is reused for every table. Parameters are rebound on each
                // pass, and only the last update count is returned.
                pstmt = conn.prepareStatement(RulesSQLList.createSubsetRule);
                int size = tables.size();
                for (int i = 0;i<size ;i++ )
                {
                    // Each element must be a String[] with the table name at index 0 and the
                    // subset condition at index 1. Any other element type fails the cast with
                    // ClassCastException.
                    String[] data = (String[])tables.elementAt(i);
                    pstmt.setString(1, data[0]);
                    pstmt.setString(2, streamType);
                    pstmt.setString(3, streamName);
                    if(streamType.equalsIgnoreCase("capture"))
                        pstmt.setString(4, queueName);
                    else if(streamType.equalsIgnoreCase("apply"))
                        pstmt.setString(4, queueName);
                    pstmt.setString(5, data[1]);
                    result = pstmt.executeUpdate();
                }
                pstmt.close();
            }
            else if(streamType.equalsIgnoreCase("propagation"))
            {
                // The propagation variant binds stream name and the two queue strings where the
                // capture and apply variant binds stream type, name and queue.
                pstmt = conn.prepareStatement(RulesSQLList.createSubsetPropRule);
                int size = tables.size();
                for(int i=0; i<size;i++)
                {
                    String[] data = (String[])tables.elementAt(i);
                    pstmt.setString(1, data[0]);
                    pstmt.setString(2, streamName);
                    pstmt.setString(3, queues[0]);
                    pstmt.setString(4, queues[1]);
                    pstmt.setString(5, data[1]);
                    result = pstmt.executeUpdate();
                }
                pstmt.close();
            }
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if(pstmt != null)
                pstmt.close();
        }
        return result;
    }
    /**
     * This method simply creates table rules
     *
     * @param EMConnection conn, database connection handle
     * @param boolean dmlOption true to include DML operations of the table Rule
     * @param boolean ddlOption true to include DDL operations of the table rule
     * @param String streamName , Name of the stream to which the table rule will belong
     * @param String streamType , capture , propagation or apply
     * @param String ruleSetType , positive or negative
     * @param String udc, Name of the transformation function to be specified
     * @param Vector tables , Vector consisting of table names
     * @return  int , update count of the last executed statement, -1 if none was executed
     * @throws SQLException
     * @see RulesSQLList
     */
    public int createTableRule(EMConnection conn,
                                                    boolean dmlOption,
                                                    boolean ddlOption,
                                                            String streamName,
                                                        String streamType,
                                                            String ruleSetType,
                                                            String udc,
                                                            Vector tables
                                                            ) throws SQLException
    {
        int result = -1;
        String queueName = null;
        String[] queues = null;
        PreparedStatement pstmt = null;
        try
        {
            if(streamType.equalsIgnoreCase("capture"))
                queueName = getCaptureQueue(conn,streamName);
            else if(streamType.equalsIgnoreCase("propagation"))
                queues = getPropagationQueue(conn, streamName);
            else if(streamType.equalsIgnoreCase("apply"))
                queueName = getApplyQueue(conn,streamName);
            if(streamType.equalsIgnoreCase("capture") ||
                            streamType.equalsIgnoreCase("apply"))
            {
                // Statement selection follows the same pattern as createGlobalRule: the sign comes
                // from ruleSetType and the TT/TF/FT/FF suffix from the DML and DDL flags.
                if(ruleSetType.equalsIgnoreCase("positive"))
                {
                    if(dmlOption)
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveTableRuleTT);                    else
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveTableRuleTF);
                    }
                    else
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveTableRuleFT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveTableRuleFF);
                    }
                }
                else if(ruleSetType.equalsIgnoreCase("negative"))
                {
                    if(dmlOption)
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeTableRuleTT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeTableRuleTF);
                    }
                    else
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeTableRuleFT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeTableRuleFF);
                    }
                }
                // One execution per table. With an empty vector nothing runs and -1 is returned,
                // and only the last update count is kept.
                int size = tables.size();
                for (int i = 0; i < size; i++) {
                    // Elements here are plain table name Strings, unlike createSubsetRule, which
                    // expects String arrays.
                    pstmt.setString(1, (String) tables.elementAt(i));
                    pstmt.setString(2, streamType);
                    pstmt.setString(3, streamName);
                    if(streamType.equalsIgnoreCase("capture"))
                        pstmt.setString(4, queueName);
                    else if(streamType.equalsIgnoreCase("apply"))
                        pstmt.setString(4, queueName);
                    pstmt.setString(5, udc);
                    result = pstmt.executeUpdate();
                }

                pstmt.close();
            }
            else if(streamType.equalsIgnoreCase("propagation"))
            {
                if(ruleSetType.equalsIgnoreCase("positive"))
                {
                    if(dmlOption)
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveTPTT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveTPTF);
                    }
                    else
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveTPFT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveTPFF);
                    }
                }
                else if(ruleSetType.equalsIgnoreCase("negative"))
                {
                    if(dmlOption)
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeTPTT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeTPTF);
                    }
                    else
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeTPFT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeTPFF);
                    }
                }
                int size = tables.size();
                for (int i = 0; i < size; i++) {
                    // Propagation binds stream name and the two queue strings after the table
                    // name, with no stream type parameter.
                    pstmt.setString(1, (String) tables.elementAt(i));
                    pstmt.setString(2, streamName);
                    pstmt.setString(3, queues[0]);
                    pstmt.setString(4, queues[1]);
                    pstmt.setString(5, udc);
                    result = pstmt.executeUpdate();
                }
                pstmt.close();
            }
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if(pstmt != null)
                pstmt.close();
        }
        return result;
    }
    /**
     * This method simply creates a Message rule for an apply stream
     *
     * @param EMConnection conn, database connection handle
     * @param String streamName , Name of the stream to which the message rule will belong
     * @param String ruleSetType , positive or negative
     * @param String msgType , Type of the message
     * @param String ruleStr,  Rule  that specifies the condition for that message type
     * @return  int , update count of the executed statement
     * @throws SQLException
     * @see RulesSQLList
     */
    public int createMessageRule(EMConnection conn, String streamName,
                                                        String ruleSetType,
                                                        String msgType,
                                                        String ruleStr
                            ) throws SQLException
    {
        int result = -1;
        String queue=null;
        PreparedStatement pstmt = null;
        try
        {
            // Message rules always use the apply queue, and "apply" is bound as the stream type
            // below whatever the stream is.
            queue = getApplyQueue(conn,streamName);
            // Any value other than "positive" (ignoring case) selects the negative statement.
            // There is no separate check for "negative".
            if(ruleSetType.equalsIgnoreCase("positive"))
                pstmt = conn.prepareStatement(RulesSQLList.createPositiveMsgRule);
            else
                pstmt = conn.prepareStatement(RulesSQLList.createNegativeMsgRule);
            pstmt.setString(1,msgType);
            pstmt.setString(2, ruleStr);
            pstmt.setString(3,streamName);
            pstmt.setString(4,"apply");
            pstmt.setString(5,queue);
            result = pstmt.executeUpdate();
            pstmt.close();
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if(pstmt != null)
                pstmt.close();
        }
        return result;
    }
    /**
     * This method simply creates schema rules
     *
     * @param EMConnection conn, database connection handle
     * @param boolean dmlOption true to include DML operations of the schema Rule
     * @param boolean ddlOption true to include DDL operations of the schema rule
     * @param String streamName , Name of the stream to which the schema rule will belong
     * @param String streamType , capture , propagation or apply
     * @param String ruleSetType , positive or negative
     * @param String udc, Name of the transformation function to be specified
     * @param Vector schemas , schema names
     * @return  int , update count of the last executed statement, -1 if none was executed
     * @throws SQLException
     * @see RulesSQLList
     */
    public int createSchemaRule(EMConnection conn,
                                                    boolean dmlOption,
                                                    boolean ddlOption,
                                                            String streamName,
                                                        String streamType,
                                                            String ruleSetType,
                                                            String udc,
                                                            Vector schemas
                                                        ) throws SQLException
    {
        int result = -1;
        String queueName = null;
        String[] queues = null;
        PreparedStatement pstmt = null;
        try
        {
            // The queue strings are fetched once and reused for every schema in the vector.
            if(streamType.equalsIgnoreCase("capture"))
                queueName = getCaptureQueue(conn,streamName);
            else if(streamType.equalsIgnoreCase("propagation"))
                queues = getPropagationQueue(conn, streamName);
            else if(streamType.equalsIgnoreCase("apply"))
                queueName = getApplyQueue(conn,streamName);
            if(streamType.equalsIgnoreCase("capture") ||
                            streamType.equalsIgnoreCase("apply"))
            {
                if(ruleSetType.equalsIgnoreCase("positive"))
                {
                    if(dmlOption)
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveSchemaRuleTT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveSchemaRuleTF);
                    }
                    else
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveSchemaRuleFT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveSchemaRuleFF);
                    }
                }
                else if(ruleSetType.equalsIgnoreCase("negative"))
                {
                    if(dmlOption)
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeSchemaRuleTT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeSchemaRuleTF);
                    }
                    else
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeSchemaRuleFT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeSchemaRuleFF);
                    }
                }
                // One execution per schema name. With an empty vector nothing runs and -1 is
                // returned, and only the last update count is kept.
                int size = schemas.size();
                for (int i = 0;i<size ;i++ )
                {
                    // Each element must be a schema name String, otherwise the cast fails with
                    // ClassCastException.
                    pstmt.setString(1, (String)schemas.elementAt(i));
                    pstmt.setString(2, streamType);
                    pstmt.setString(3, streamName);
                    if(streamType.equalsIgnoreCase("capture"))
                        pstmt.setString(4, queueName);
                    else if(streamType.equalsIgnoreCase("apply"))
                        pstmt.setString(4, queueName);
                    pstmt.setString(5, udc);
                    result = pstmt.executeUpdate();
                }
                pstmt.close();
            }
            else if(streamType.equalsIgnoreCase("propagation"))
            {
                // Same selection pattern as the capture and apply branch, using the schema
                // propagation statements.
                if(ruleSetType.equalsIgnoreCase("positive"))
                {
                    if(dmlOption)
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveSPTT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveSPTF);
                    }
                    else
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveSPFT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createPositiveSPFF);
                    }
                }
                else if(ruleSetType.equalsIgnoreCase("negative"))
                {
                    if(dmlOption)
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeSPTT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeSPTF);
                    }
                    else
                    {
                        if(ddlOption)
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeSPFT);
                        else
                            pstmt = conn.prepareStatement(RulesSQLList.createNegativeSPFF);
                    }
                }
                int size = schemas.size();
                for(int i=0; i<size;i++)
                {
                    pstmt.setString(1, (String)schemas.elementAt(i));
                    pstmt.setString(2, streamName);
                    pstmt.setString(3, queues[0]);
                    pstmt.setString(4, queues[1]);
                    pstmt.setString(5, udc);
                    result = pstmt.executeUpdate();
                }
                pstmt.close();
            }
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if(pstmt != null)
                pstmt.close();
        }
        return result;
    }
    /**
     * This method retrieves the rule info corresponding to the rule owner and name
     *
     * @param EMConnection conn, database connection handle
     * @param owner Owner of the rule
     * @param name Name of the rule
     * @return ruleInfo String array consisting of ruleType
     *      and
     *  ruleCondition .. The condition of the rule
     * @exception SQLException
     */
    public String[] editRuleInfo(EMConnection conn,String owner,String name)
                                                            throws SQLException
    {
        // Index 0 holds the rule type from column 1, and index 1 the full condition text from the
        // CLOB.
        String[] ruleInfo = new String[2];
        PreparedStatement pstmt = null;
        ResultSet rset = null;
        Clob clob = null;
        try
        {
             pstmt = conn.prepareStatement(RulesSQLList.editRuleInfo);
             // The name is bound before the owner, the reverse of the method's parameter order.
             pstmt.setString(1,name);
             pstmt.setString(2,owner);
             rset = pstmt.executeQuery();
             // If several rows match, the last row's type and CLOB are kept.
             while(rset.next())
             {
                  ruleInfo[0]=rset.getString(1);
                  clob = rset.getClob(2);
             }
             // No matching row (or a null condition) leaves the condition entry null
             if(clob == null)
                 return ruleInfo;
             // Parse CLOB and form the rule info
             Reader clobStream = clob.getCharacterStream();
             StringBuffer buff = new StringBuffer();
             int nchars = 0;
             // The CLOB is read in chunks of 10 characters. An IOException is logged, and
             // ruleInfo[1] gets the text read before the failure.
             char[] buffer = new char[10];
             try {
                 while( (nchars = clobStream.read(buffer)) != -1 )
                 {
                     buff.append(buffer, 0, nchars);
                 }
                 clobStream.close();
             }
             catch (IOException iox)
             {
                 if (s_log.isDebugEnabled()) s_log.debug("Exception reading rule condition as a CLOB : "+iox.toString());
             }

            ruleInfo[1] = new String(buff);
            rset.close();
            pstmt.close();
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if(rset != null)
                rset.close();
            if(pstmt != null)
                pstmt.close();
        }
        return ruleInfo;
    }
    /**
     * This method runs the remove transformation statement
     * to delete the existing transformation function of a rule.
     *
     * @param EMConnection conn, database connection handle
     * @param ruleName, String name of the rule the transformation function
     *      for which has to be removed
     * @return int , update count of the executed statement
     * @throws SQLException
     */
    public int removeTransformation(EMConnection conn,String ruleName)
                                                    throws SQLException
    {
        int result = -1;
        PreparedStatement pstmt = null;
        try
        {
            pstmt = conn.prepareStatement(RulesSQLList.removeTransformation);
            pstmt.setString(1,ruleName);
            result = pstmt.executeUpdate();
            pstmt.close();
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if(pstmt != null)
                pstmt.close();
        }
        return result;
    }
    /**
     * This method runs the add transformation statement
     * to add a transformation function to an existing rule
     *
     * @param EMConnection conn, database connection handle
     * @param funcName, name of the transformation function
     * @param ruleName, name of the rule for which a transformation function has to be added
     * @return result ... update count of the executed statement
     */
    public int addTransformation(EMConnection conn,
                                    String funcName, String ruleName)
                                                    throws SQLException
    {
        int result = -1;
        PreparedStatement pstmt = null;
        try
        {
             pstmt = conn.prepareStatement(RulesSQLList.addTransformation);
             // The rule name is bound first and the function name second, the reverse of the
             // parameter order.
             pstmt.setString(1,ruleName);
             pstmt.setString(2,funcName);
             result = pstmt.executeUpdate();
             pstmt.close();
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if(pstmt != null)
                pstmt.close();
        }
        return result;
    }
    /**
     * This method alters the condition of the existing rule.
     *
     * @param EMConnection conn, database connection handle
     * @param ruleName Name of the rule
     * @param condition Condition of the rule
     * @return result ... update count of the executed statement
     * @exception SQLException
     * @see RulesSQLList class for SQL statements to be used
     */
    public int editRule(EMConnection conn,String ruleName,
                                    String condition) throws SQLException
    {
        int result = -1;
        PreparedStatement pstmt = null;
        try
        {
             pstmt = conn.prepareStatement(RulesSQLList.alterRule);
             pstmt.setString(1,ruleName);
             pstmt.setString(2,condition);
             result = pstmt.executeUpdate();
             pstmt.close();
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if(pstmt != null)
                pstmt.close();
        }
        return result;
    }
    /**
     * This method adds an existing rule to an
     * existing rule set.
     *
     * @param EMConnection conn, database connection handle
     * @param owner , Name of the owner of the rule set
     * @param ruleSet, Name of the rule set to which the rule has to be added
     * @param ruleName, Name of the rule that is to be added to the existing ruleset
     * @throws SQLException
     */
    public int addRule(EMConnection conn, String owner,
                                    String ruleSet, String ruleName)
                                                    throws SQLException
    {
        int result = -1;
        PreparedStatement pstmt = null;
        try
        {
            // The rule set is passed qualified by its owner: owner "STRM" and ruleSet "RS" give
            // "STRM.RS". A null owner gives "null.RS".
            String ruleSetInfo = owner + "."+ruleSet;
            pstmt = conn.prepareStatement(RulesSQLList.addRule);
            pstmt.setString(1, ruleName);
            pstmt.setString(2, ruleSetInfo);
            result = pstmt.executeUpdate();
            pstmt.close();
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if(pstmt != null)
                pstmt.close();
        }
        return result;
    }
    /**
     * This method adds the passed rules to the rule set
     *
     * @param EMConnection conn
     * @param owner , Name of the owner of the rule set
     * @param ruleSet, Name of the rule set to which the rules have to be added
     * @param rules, names of the rules to be added
     * @return int ... update count of the last executed statement, -1 if none was executed
     * @see RulesSQLList for SQL statements
     */
    public int addRule(EMConnection conn, String owner,
                                    String ruleSet, Vector rules)
                                                    throws SQLException
    {
        int result = -1;
        PreparedStatement pstmt = null;
        try
        {
             pstmt = conn.prepareStatement(RulesSQLList.addRule);
             int size = rules.size();
             // The qualified name is built once and bound for every rule.
             String ruleSetInfo = owner + "."+ruleSet;
             // One execution per rule name, and each element must be a String. An empty vector
             // returns -1, and only the last update count is kept.
             for(int i= 0; i<size; i++)
             {
                pstmt.setString(1, (String)rules.elementAt(i));
                pstmt.setString(2, ruleSetInfo);
                result = pstmt.executeUpdate();
             }
             pstmt.close();
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if(pstmt != null)
                pstmt.close();
        }
        return result;
    }
    /**
     * This method creates a rule with the given condition
     *
     * @param EMConnection conn, database connection handle
     * @param ruleName Name of the rule to be created
     * @param condition The condition of the rule
     * @return result ... update count of the executed statement
     * @throws SQLException
     * @see RulesSQLList for SQL statement to be used
     */
    public int createUserRule(EMConnection conn,String ruleName,
                                            String condition)
                                            throws SQLException
    {
        int result = -1;
        PreparedStatement pstmt = null;
        try
        {
            pstmt = conn.prepareStatement(RulesSQLList.createUserRule);
            pstmt.setString(1,ruleName);
            pstmt.setString(2,condition);
            result = pstmt.executeUpdate();
            pstmt.close();
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if(pstmt != null)
                pstmt.close();
        }
        return result;
    }
    /**
     * This method creates a new message propagation rule
     *
     * @param EMConnection conn database connection handle
     * @param streamName   Name of the stream  to which the rule belongs to
     * @param ruleSetType  Type of the ruleset to which the rule belongs to
     * @param msgType      Type of the message to be added
     * @param ruleStr      Condition of the message
     * @return update count of the executed statement
     */
    public int createMessagePropagationRule(EMConnection conn, String streamName,
                                                        String ruleSetType,
                                                        String msgType,
                                                        String ruleStr
                            ) throws SQLException
    {
        int result = -1;
        String[] queues = null;
        PreparedStatement pstmt = null;
        try
        {
            // queues[0] and queues[1] are the two strings built by getPropagationQueue, for
            // example "S.Q1" and "D.Q2@L".
            queues = getPropagationQueue(conn,streamName);
            // Any value other than "positive" (ignoring case) selects the negative statement.
            if(ruleSetType.equalsIgnoreCase("positive"))
                pstmt = conn.prepareStatement(RulesSQLList.createPositiveMP);
            else
                pstmt = conn.prepareStatement(RulesSQLList.createNegativeMP);
            pstmt.setString(1,msgType);
            pstmt.setString(2, ruleStr);
            pstmt.setString(3,streamName);
            pstmt.setString(4,queues[0]);
            pstmt.setString(5, queues[1]);
            result = pstmt.executeUpdate();
            pstmt.close();
        }
        catch(SQLException ex)
        {
            throw ex;
        }
        finally
        {
            if(pstmt != null)pstmt.close();
        }
        return result;
    }
    /**
     * This method deletes the specified rule from the database
     *
     * @param EMConnection conn, database connection handle
     * @param String rule , Name of the rule that is to be deleted
     * @return int  update count of the executed statement
     */
    public int deleteRule(EMConnection conn,String rule)throws SQLException
    {
        int retValue = -1;
        PreparedStatement pstmt=null;
        try
        {
            pstmt = conn.prepareStatement(RulesSQLList.deleteRule);
            pstmt.setString(1,rule);
            retValue = pstmt.executeUpdate();
            pstmt.close();
        }
        catch(SQLException ex)
        {
            // The error is logged and then rethrown, so the caller still sees the failure. Close
            // failures in finally are only logged.
            if(s_log.isDebugEnabled())
                s_log.debug(
                "RulesCommandHandler.deleteRule => Exception in deleting a rule : "+ex.toString());
            throw ex;
        }
        finally
        {
            try
            {
                if(pstmt != null)
                    pstmt.close();
            }
            catch(SQLException sq)
            {
                if(s_log.isDebugEnabled())
                    s_log.debug("Exception closing statement : "+sq.toString());
            }
        }
        return retValue;
    }
    /**
     * This method removes the specified rule from the given rule set
     *
     * @param EMConnection conn
     * @param String ruleSet the rule set from which the rule is removed
     * @param String ruleName rule to be removed
     * @return int  update count of the executed statement
     *
     */
    public int removeRule(EMConnection conn, String ruleSet,
                                    String ruleName) throws SQLException
    {
        int retValue = -1;
        PreparedStatement pstmt=null;
        try
        {
            pstmt = conn.prepareStatement(RulesSQLList.removeRule);
            // The rule name is bound first and the rule set second, the reverse of the parameter
            // order.
            pstmt.setString(1,ruleName);
            pstmt.setString(2,ruleSet);
            retValue = pstmt.executeUpdate();
            pstmt.close();
        }
        catch(SQLException ex)
        {
            if(s_log.isDebugEnabled())
                s_log.debug(
                "RulesCommandHandler :: removeRule() , Exception removing a rule : "+ex.toString());
            throw ex;
        }
        finally
        {
            try
            {
                if(pstmt != null)
                    pstmt.close();
            }
            catch(SQLException sq)
            {
                if(s_log.isDebugEnabled())
                    s_log.debug("Exception closing statement : "+sq.toString());
            }
        }
        return retValue;
    }
    public String getDeleteSQL(AdminObjectContext ctx)
                                    throws DBObjectCommandException
    {
        return null;
    }
    /**
     * Returns the Vector of all the rules ( all types of rules ) that
     * are there in the database.
     *
     * @param conn EMConnection Database connection handle
     * @return Vector all rules that are in the database
     * @exceptions SQLException Throws when there is any problem accesing the database or the tables containing rules
     *
     */
    public Vector getAllRules(EMConnection conn) throws SQLException
    {
        Vector rules = new Vector();
        Statement stmt = null;
        ResultSet rset = null;
        try
        {
            stmt = conn.createStatement();
            rset = stmt.executeQuery(RulesSQLList.getAllRules);
            while(rset.next())
            {
                String name = rset.getString(1);
                String owner = rset.getString(2);
                String rType = rset.getString(3);
                String sType = rset.getString(4);
                String schema = rset.getString(5);
                String object = rset.getString(6);
                String temp = null;
                // Same scope-to-location mapping as searchViewRules. Context is always an empty
                // string because this query's context is not read.
                if( sType.equals("TABLE") )
                    temp = object;
                else if( sType.equals("SCHEMA") )
                    temp = schema;
                else if( sType.equals("GLOBAL"))
                    temp = "N/A";
                rules.add(new Rule(name,owner,rType,sType,temp,""));
            }
            if(rset !=null)
                rset.close();
            if(stmt != null)
                stmt.close();
        }
        catch(SQLException ex)
        {
            if(s_log.isDebugEnabled())
                s_log.debug(
                "Exception while getting all the rules from the database : "+ex.toString());
            throw ex;
        }
        finally
        {
            try
            {
                if(rset != null)
                    rset.close();
                if(stmt != null)
                    stmt.close();
            }
            catch(SQLException sqe)
            {
                if(s_log.isDebugEnabled())
                    s_log.debug("Exception closing the statement : "+sqe.toString());
            }
        }
        return rules;

    }
    /**
     * This method retrieves all the rules that are there in the Rule Set
     * of the given stream.
     *
     * @param stype String , the type of the stream
     * @param sname String , name of the stream
     * @param rtype String , the type of the rule set
     * @param conn EMConnection Database Connection
     * @return Vector  1st element is the name of the ruleset, 2nd
     *                          is the owner of the ruleset and the third element is a vector of
     *                          Rule objects; empty if no rule set is found
     *
     */
public Vector getRulesInRuleSet(String stype, String sname,
                                                    String rtype,
                                                    EMConnection conn)
                                                                throws SQLException
{
    if(s_log.isDebugEnabled())
    {
        s_log.debug("RulesCommandHandler :: getRulesInRuleSet");
        s_log.debug("Rule type is "+rtype);
        s_log.debug("Stream type is "+stype);
        s_log.debug("Stream Name is "+sname);
    }
    Vector data = new Vector();
    Vector rules = new Vector();
    PreparedStatement pstmt = null;
    PreparedStatement pstmt1 = null;
    ResultSet rset = null;
    ResultSet rset1 = null;
    // The query is decided based on the type of the stream (capture,
    // propagation or apply)
    // and the type of the rule set (positive or negative ) in that stream
    // Overall, there are six queries out of which 3 are for positive ruleset (capture,propagation and apply)
    // and remaining for a negative ruleset
    String query = null;
    String ruleSet = null;
    String owner = null;
    try
    {
        // Stream and rule set types are compared case-sensitively here, unlike the create methods,
        // which use equalsIgnoreCase. Callers must pass exactly "capture", "propagation" or
        // "apply", and "positive" or "negative", in lower case.
        if(stype.equals("capture"))
        {
            if(rtype.equals("positive"))
                query = RulesSQLList.positiveSQLForCapture;
            else if(rtype.equals("negative"))
                query = RulesSQLList.negativeSQLForCapture;
        }
        else if(stype.equals("propagation"))
        {
            if(rtype.equals("positive"))
                query = RulesSQLList.positiveSQLForPropagation;
            else if(rtype.equals("negative"))
                query = RulesSQLList.negativeSQLForPropagation;
        }
        else if(stype.equals("apply"))
        {
            if(rtype.equals("positive"))
                query = RulesSQLList.positiveSQLForApply;
            else if(rtype.equals("negative"))
                query = RulesSQLList.negativeSQLForApply;
        }
        // Having decided the query, the ruleset is fetched
        pstmt = conn.prepareStatement(query);
        pstmt.setString(1, sname);
        rset = pstmt.executeQuery();
        while(rset.next())
        {
            ruleSet = rset.getString(1);
            owner = rset.getString(2);
        }
        // If several rows come back, only the last name and owner are kept. If none come back,
        // ruleSet stays null and an empty vector is returned.
        if(ruleSet == null)
            return new Vector();
        else
        {
            // A rule set name of "N/A" is handled like no row at all: the caller gets an empty
            // vector, not the usual three elements. The finally block still closes pstmt on this
            // early return.
            if(ruleSet.equals("N/A"))
                return new Vector();
        }
        // The result layout is fixed: index 0 is the rule set name, index 1 its owner, and index 2
        // (added at the end) the Vector of Rule objects.
        data.addElement(ruleSet);
        data.addElement(owner);
        rset.close();
        // Parameters are cleared before the statement is closed and pstmt is reassigned to the
        // rule query below.
        pstmt.clearParameters();
        pstmt.close();
        // The rules for each ruleset are fetched
        // each rule is encapsulated in a Rule object and are added to a vector
        // The vector of Rules is the third element of the vector data
        pstmt = conn.prepareStatement(RulesSQLList.ruleInfo);
        // Rules are looked up by rule set name only. The owner read above is returned to the
        // caller but is not bound here.
        pstmt.setString(1, ruleSet);
        rset = pstmt.executeQuery();
        while(rset.next())
        {
            String ruleName = rset.getString(1);
            String ownerName = rset.getString(2);
            String context = rset.getString(3);
            String ruleType = null;
            String srType = null;
            String objName = null;
            String schName = null;
            // The rule info query retrieves the fields of the rule
            pstmt1 = conn.prepareStatement(RulesSQLList.getRuleInfo);
            pstmt1.setString(1,ruleName);
            rset1 = pstmt1.executeQuery();
            // The rule type is compared against the localized labels
            // of the resource bundle
            ResourceBundle rb = ResourceBundle.getBundle((RulesMsg.class).getName(),Locale.getDefault());
            while(rset1.next())
            {
                ruleType = rset1.getString(1);
                srType = rset1.getString(2);
                objName = rset1.getString(3);
                schName = rset1.getString(4);
                // Table rules keep the object name from column 3. Schema rules report the schema
                // name from column 4 instead. Any other scope keeps column 3 as read. Only the
                // last row's values reach the Rule.
                if(srType.equals(rb.getString("TABLE")))
                    continue;
                else if(srType.equals(rb.getString("SCHEMA")))
                    objName = schName;
            }
            rset1.close();
            pstmt1.close();
            // rules gets added into the vector
            rules.add(new Rule(ruleName,ownerName,ruleType,
                                                                    srType,objName,context));
        }
        if(rset != null)
            rset.close();
        if(pstmt != null)
            pstmt.close();
        // pstmt1 is null here when the rule set has no rules, because the inner statement is then
        // never prepared.
        if(pstmt1 != null)
            pstmt1.close();
        data.addElement(rules);
    }
    catch(SQLException ex)
    {
        if(s_log.isDebugEnabled())
            s_log.debug(
            "RulesCommandHandler : getRulesInRuleSet(), Exception getting rules in the rule set => "+ex.toString());
        throw ex;
    }
    finally
    {
        try
        {
            if(pstmt != null)
                pstmt.close();
            if(pstmt1 != null)
                pstmt1.close();
        }
        catch(SQLException sq)
        {
            if(s_log.isDebugEnabled())
                s_log.debug(" RulesCommandHandler :: getRulesInRuleset => "+sq.toString());
        }
    }
    return data;
}

public boolean isValidFunction(String functionName, EMConnection conn) throws SQLException {
		PreparedStatement pstmt = null;
		ResultSet rset		= null;
		boolean isValidFunction = false;
		try {
			pstmt=conn.prepareStatement(RulesSQLList.checkFunction);
			pstmt.setString(1, functionName);
			rset=pstmt.executeQuery();
			// Any returned row counts as a valid function. The name is bound as given, without
			// upper-casing.
			if (rset.next()) {
				isValidFunction = true;
			}
		} catch(SQLException ex) {
			if(s_log.isDebugEnabled())
				s_log.debug(
				"RulesCommandHandler : isValidFunction(), Exception  => "+ex.toString());
			throw ex;
		} finally {
			try {
				if(pstmt != null)
					pstmt.close();
				if(rset != null)
					rset.close();
			} catch(SQLException sq) {
				if(s_log.isDebugEnabled())
					s_log.debug(" RulesCommandHandler :: getRulesInRuleset => "+sq.toString());
			}
		}
		return isValidFunction;
}

}
