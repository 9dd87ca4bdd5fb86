/*
 * Builds SQL*Plus scripts as strings that set up Oracle Streams replication from a source database
 * to a destination. The scripts cover Streams administrator users, database links, queues,
 * capture, propagation and apply rules, Data Pump imports, instantiation SCNs and the start of
 * apply and capture. Each public method first prepares the StreamSetupBean when it is not marked
 * prepared, then appends PL/SQL blocks to a new buffer, so the one shared instance holds no state.
 * The paged methods cover at most five list entries from a start index. New queues are named from
 * the capture or apply name plus _Q, and every rule method relies on that naming.
 */
package oracle.sysman.emo.dist.streams;

import java.util.StringTokenizer;
import java.util.Vector;

import oracle.sysman.emSDK.svlt.PageInfo;

import org.apache.log4j.Category;

// This class is a singleton that returns a unique instance
public class StreamSetupSQLGenerator {
    // Get an instance of the Category for this module
    static final Category s_log = Category.getInstance("emo.streams");
    /**
     * This is the only instance existing
     */
    public static StreamSetupSQLGenerator sqlGen = null;

    /**
     * Private constructor
     */
    private StreamSetupSQLGenerator()
    {
    }
    /**
     * This method allows instantiation of a static instance if it has not
     * been done. Call this method rather than private constructor
     */
    public static synchronized StreamSetupSQLGenerator getInstance()
    {
        // Because the method is static synchronized, the null check and the construction happen
        // under the class lock. Two threads making the first call at once still end up with a
        // single instance, and every later call returns that same object. One shared instance is
        // enough because the class holds no data between calls: each generator method builds a new
        // buffer from the bean it is given and returns it as a String.
        if (sqlGen == null) {
            sqlGen = new StreamSetupSQLGenerator();
        }
        return sqlGen;
    }

    /**
     * This method returns the table name in the canonical form.
     */

    private String canonicalize(String str)
    {

        // StringTokenizer splits on dots and never returns empty tokens, so "HR..EMP" still yields
        // HR and EMP. Only the first two tokens are read, so "A.B.C" is written back as A.B after
        // escaping and C is dropped. An entry with no dot makes the second nextToken() throw
        // NoSuchElementException, which ends script generation. Every table entry in the bean's
        // lists must therefore be qualified as owner.table.
        StringTokenizer st = new StringTokenizer(str,".");
        // Owner and table are passed to prepForSQL separately, each with the flag true. The dot is
        // put back between the two results afterwards, so the helper only ever sees a single name
        // and never the separator.
        String schema = StreamsRemoteHelper.prepForSQL(st.nextToken(),true);
        String table  = StreamsRemoteHelper.prepForSQL(st.nextToken(),true);
        // The result always has exactly one dot between the two escaped parts, whatever the input
        // held. That is the form every table_name argument in this class takes.
        return  new StringBuffer().append(schema).append(".").append(table).toString();

    }

    /**
     * This method doubles the single quotes of a value that is placed inside
     * a quoted SQL string literal.
     */

    private static String escapeQuotes(Object value)
    {
        // A null value returns null, and when a caller appends that result to a StringBuffer, the
        // four letters null end up in the script text. Any other object is first turned into text
        // with toString(). That is why the parameter is Object here, while quoteLiteral and
        // escapeLiteral take a String.
        if (value == null)
            return null;
        String str = value.toString();
        // The buffer starts at the input length and grows by one character per quote found. For
        // "a'b'c" it starts at 5 and ends holding 7 characters.
        StringBuffer buf = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Each single quote is preceded by an extra copy of itself, which is how a quote is
            // kept inside a quoted SQL or PL/SQL literal: O'Brien becomes O''Brien, and the
            // database reads it back as O'Brien. Every other character is copied unchanged, so a
            // value without quotes comes back equal to its input.
            if (c == '\'')
                buf.append('\'');
            buf.append(c);
        }
        return buf.toString();
    }

    /**
     * This method returns the SQL that sets up a new capture queue for an
     * existing streams admin user at the source.
     */

    public String getSrcOldUserNewQueueSQL(PageInfo pageInfo,StreamSetupBean bean)
    {
        // The script first connects as the existing source Streams user with the password held in
        // the bean. SET_UP_QUEUE therefore runs in that user's session, and the queue table and
        // queue belong to that user. A COMMIT follows the block. This method writes no
        // server-output setting and no progress message.
        StringBuffer sql = new StringBuffer();
        // get the  necessary information to generate the SQL
        if (!bean.getPrepareForSQLGeneration())
            bean.prepareDataForSQLGeneration(pageInfo);

        // connect to the source as the stream admin user
        sql.append(new StringBuffer().append("connect ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append("/").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmPwd(),true)).append(";").toString());
        sql.append("\n");

        // The block spans several appends: BEGIN, the SET_UP_QUEUE call with named arguments, END;
        // and a slash on its own line. Without that lone slash SQL*Plus would keep the block in
        // its buffer and never run it.
        sql.append("BEGIN \n");
        sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
        // The queue table and queue names are built by appending _QT and _Q to the capture name
        // before prepForSQL sees it, so capture CAP1 gives queue table CAP1_QT and queue CAP1_Q.
        // The rule methods address a new capture's queue as <source Streams user>.<capture>_Q.
        // They find the queue made here only while both places use the same suffix and the same
        // user.
        sql.append(new StringBuffer().append("    queue_table => '").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_QT").toString(),true)).append("', \n").toString());
        sql.append(new StringBuffer().append("    queue_name  => '").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).append("', \n").toString());
        // queue_user names the source Streams user the script has just connected as. It is also
        // the user that the rule methods put in front of the derived queue name, so the owner and
        // the queue user are the same account.
        sql.append(new StringBuffer().append("    queue_user  => '").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser())).append("'); \n").toString());
        sql.append("END; \n");
        sql.append("/");
        sql.append("\n");
        sql.append("COMMIT;");
        sql.append("\n");
        return new String(sql);

    }


    /**
     * This method returns the SQL that creates the streams admin user at the
     * source, the database link to the destination and the capture queue.
     */

    public String getCreateSrcUserSQL(PageInfo pageInfo,StreamSetupBean bean)
    {
        // No connect is written at the top, so CREATE USER and GRANT run in whatever session the
        // script is started in. That session must be allowed to create users and grant the DBA
        // role. Later the script connects as the new user with the stored password and creates the
        // link and queue in that second session, so the two halves cannot swap places.
        StringBuffer sql = new StringBuffer();

        // get the  necessary information to generate the SQL
        if (!bean.getPrepareForSQLGeneration())
            bean.prepareDataForSQLGeneration(pageInfo);
        // Server output is switched on so that the DBMS_OUTPUT.PUT_LINE progress message further
        // down is displayed. Without it the message would be produced but not shown.
        sql.append("set serverout on;\n");

        // create the stream admin user and grant its privileges
         sql.append(new StringBuffer().append("create user ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(" identified by ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmPwd(),true)).append(";").toString());
        sql.append("\n");
        // The new user receives the DBA role and the full import and export roles by plain GRANT.
        // Only after that does it get the Streams administrator privilege, through the
        // DBMS_STREAMS_AUTH block that follows. The user name is written here as a bare
        // identifier, as CREATE USER writes it.
        sql.append(new StringBuffer().append("grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(";\n").toString());
        sql.append("\n");
        sql.append("BEGIN \n");
        sql.append("  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
        // Inside the PL/SQL call the grantee is a quoted string argument, while CREATE USER and
        // GRANT above take the name as a bare identifier. Both forms take the name from
        // getSrcStrmUser().
        sql.append(new StringBuffer().append("    grantee => '").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser())).append("', \n").toString());
        sql.append("    grant_privileges => true); \n");
        sql.append("END; \n");
        sql.append("/");
        sql.append("\n");
        sql.append("BEGIN \n");
        // The user name and the source name are placed inside the PUT_LINE string literal, so both
        // go through escapeQuotes. A source name O'X is written as O''X and printed as O'X.
        // Without that doubling, a quote in either name would end the literal early and the block
        // would not compile.
        sql.append(new StringBuffer().append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Created user ").append(escapeQuotes(bean.getSrcStrmUser())).append(" at the source database ").append(escapeQuotes(bean.getSourceName())).append("  and granted the required  Streams Administrator privileges. ***');\n").toString());
        sql.append("END; \n");
        sql.append("/");
        sql.append("\n");
        // This COMMIT closes the user-creation part. The next statement connects as the new user,
        // and in SQL*Plus a CONNECT replaces the current session.
        sql.append("COMMIT; \n");



        // connect to the source as the stream admin user
        sql.append(new StringBuffer().append("connect ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append("/").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmPwd(),true)).append(";").toString());
        sql.append("\n");

        // Server output is switched on a second time after the connect, so output in the new
        // user's session is displayed as well.
        sql.append("set serverout on; \n");
        // create database link
            sql.append(new StringBuffer().append("CREATE DATABASE LINK ").append(bean.getDestGlobalName()).append(" connect to  ").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(" identified by ").toString());
            // The link is created while connected as the new source user, so it is that user's
            // private link, and that user also owns the capture queue created next. The link is
            // named after the destination global name, which is also the @ suffix the propagation
            // methods give a new propagation's destination queue. It logs in as the destination
            // Streams user with the stored destination password.
            sql.append(new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmPwd(),true)).append(" using").toString());
            // The USING string is a single quoted literal spread over this line and the next. The
            // quote opened here is closed by the "';" after CONNECT_DATA. Host, retToken() and
            // service name pass through escapeQuotes because they sit inside that literal, while
            // the port is appended exactly as destDescriptor returns it.
            sql.append(new StringBuffer().append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=").append(escapeQuotes(bean.destDescriptor.getHostName())).append(")(PORT=").append(bean.destDescriptor.getPort()).append(")))").toString());
            // For host dsthost, port 1521, token K and service DEST the literal reads
            // '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=dsthost)(PORT=1521)))(CONNECT_DATA=(K=DEST)(server=DEDICATED)))',
            // and the statement then ends with a semicolon.
            sql.append(new StringBuffer().append("(CONNECT_DATA=(").append(escapeQuotes(bean.retToken())).append("=").append(escapeQuotes(bean.destDescriptor.getServiceName())).append(")(server=DEDICATED)))';").toString());
            sql.append("\n");

       // create queue and queue table to be used by capture
        sql.append("BEGIN \n");
        // The capture queue is set up after the link, still in the new user's session. It uses the
        // same <capture>_QT and <capture>_Q names as getSrcOldUserNewQueueSQL, so a new capture
        // finds its queue whichever of the two methods created it.
        sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
        sql.append(new StringBuffer().append("    queue_table  => '").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_QT").toString(),true)).append("', \n").toString());
        sql.append(new StringBuffer().append("    queue_name   => '").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).append("', \n").toString());
        // queue_user is the newly created source Streams user. That user runs this block and also
        // prefixes the queue name in every rule written for a new capture.
        sql.append(new StringBuffer().append("    queue_user   => '").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append("'); \n").toString());
        sql.append("END; \n");
        sql.append("/");
        sql.append("\n");
        sql.append("COMMIT;");
        sql.append("\n");
        return new String(sql);
    }


    /**
     * This method returns the SQL that adds schema rules to the positive ruleset
     * of the capture process, for at most five schemas beginning at start.
     */

    public String getSrcSchemaSQL(PageInfo pageInfo,StreamSetupBean bean,int start)
    {
        // The page covers the included schemas from start up to, but not including, min(size,
        // start + 5). Each schema becomes its own ADD_SCHEMA_RULES block, and one progress block
        // follows the page. A list of 12 schemas therefore takes three calls, with start 0, 5 and
        // 10, to be covered completely.
        StringBuffer sql = new StringBuffer();
        // get the  necessary information to generate the SQL
        if (!bean.getPrepareForSQLGeneration())
            bean.prepareDataForSQLGeneration(pageInfo);


        // An empty list skips every rule block and the progress message and returns the
        // placeholder query at the end. The caller still receives a statement it can run.
        if (!bean.getIncludedSchemas().isEmpty()) {
            int size = bean.getIncludedSchemas().size();
            int end = 0;
            // For 7 schemas, start 0 gives end 5 and covers indexes 0 to 4, and start 5 gives end
            // 7 and covers 5 and 6. A start at or past the size writes no rule block but still
            // writes the progress block. A negative start makes elementAt throw
            // ArrayIndexOutOfBoundsException on the first pass.
            if (size < start + 5) {
                end = size;
            } else {
                end = start + 5;
            }
            for (int i = start; i < end;i++) {
                sql.append("BEGIN \n");
                sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
                // Entries are read with elementAt and cast to String, so a non-String element
                // throws ClassCastException. The schema name goes through prepForSQL with true and
                // is then placed inside the quoted schema_name argument.
                sql.append(new StringBuffer().append("    schema_name        => '").append(StreamsRemoteHelper.prepForSQL((String)bean.getIncludedSchemas().elementAt(i),true)).append("', \n").toString());
                // streams_type 'capture' together with streams_name attaches the rule to the
                // capture process named by getCaptureName(). The same capture name also feeds the
                // derived queue name below.
                sql.append("    streams_type       => 'capture', \n");
                sql.append(new StringBuffer().append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true)).append("', \n").toString());
                // qname is declared for each schema and set in exactly one of the two branches, so
                // it always has a value when it is written.
                String qname =null;
                // When captureObj.isNew() is false, the rule uses the capture's recorded queue
                // owner and name. Otherwise it uses <source Streams user>.<capture>_Q, the queue
                // created by getCreateSrcUserSQL or getSrcOldUserNewQueueSQL. A new capture's
                // rules and its queue agree only while that naming stays the same in both places.
                if (!bean.captureObj.isNew())
                    qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true)).toString();
                else
                   qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).toString();
                sql.append(new StringBuffer().append("    queue_name         => '").append(qname).append("', \n").toString());
                // The DML and DDL flags are appended as they come from the bean, without quotes,
                // so their text becomes the include_dml and include_ddl arguments directly. A
                // value that does not print as a PL/SQL boolean literal would make the block fail
                // to compile.
                sql.append(new StringBuffer().append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
                sql.append(new StringBuffer().append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
                // tagged LCRs are not included
                sql.append("    include_tagged_lcr => false, \n");
                // inclusion_rule true adds the rule to the capture's positive rule set, so changes
                // in this schema are captured. The methods for excluded objects pass false to the
                // same procedures.
                sql.append("    inclusion_rule     => true); \n");
                sql.append("END; \n");
                sql.append("/");
                sql.append("\n");
            }
            // One progress block follows the page, after all its rule blocks, so a page of five
            // schemas prints one message. The source and capture names pass through escapeQuotes
            // because they are embedded in the PUT_LINE literal.
            sql.append("BEGIN \n");
            sql.append(new StringBuffer().append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configure Schema Rule at the source database ").append(escapeQuotes(bean.getSourceName())).append(". Added schema rules to the positive ruleset of the capture process: ").append(escapeQuotes(bean.getCaptureName())).append(" successfully. ***');\n").toString());
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        } else {
            // The placeholder query reads nothing from the bean and changes nothing in the
            // database. It gives the caller a harmless statement to run when the list is empty.
            sql.append("select sysdate from dual;");
        }
        return new String(sql);
    }
    /**
     * This method returns the SQL that adds schema propagation rules to the
     * positive ruleset of the propagation, for at most five schemas beginning at start.
     */

    public String getSrcSchemaPropSQL(PageInfo pageInfo,StreamSetupBean bean,int start)
    {
        // Works like getSrcSchemaSQL over the same included schemas and the same five-entry
        // window, but writes ADD_SCHEMA_PROPAGATION_RULES blocks for the propagation named by
        // getPropagateName(). Called with the same start values, the two methods cover the same
        // schemas: one side captures them, the other sends them on.
        StringBuffer sql = new StringBuffer();
        // get the  necessary information to generate the SQL
        if (!bean.getPrepareForSQLGeneration())
            bean.prepareDataForSQLGeneration(pageInfo);

        // qname is shared by all passes and reassigned twice per schema, first to the source queue
        // and then to the destination queue. Each value is set before it is read, so nothing from
        // an earlier schema carries into a later block.
        String qname = null;
        if (!bean.getIncludedSchemas().isEmpty()) {
             int size = bean.getIncludedSchemas().size();
            int end = 0;
            // The bound is the same min(size, start + 5) as in getSrcSchemaSQL. Three schemas with
            // start 0 are all covered in one call.
            if (size < start + 5) {
                end = size;
            } else {
                end = start + 5;
            }
         for (int i = start; i < end; i++) {
                sql.append("BEGIN \n");
                sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_PROPAGATION_RULES( \n");
                // The schema name goes through prepForSQL with true, as in the capture rule, so
                // the capture and propagation rules name the same schema text.
                sql.append(new StringBuffer().append("   schema_name            => '").append(StreamsRemoteHelper.prepForSQL((String)bean.getIncludedSchemas().elementAt(i),true)).append("', \n").toString());
                // streams_name is the propagation name, the same name the progress message reports
                // after the page.
                sql.append(new StringBuffer().append("    streams_name           => '").append(StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true)).append("', \n").toString());

                // source queue name
                if (!bean.propagateObj.isNew())
                    qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true)).toString();
                else
                    qname  =  new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).toString();
                // For a new propagation (isNew() true) the source queue is <source Streams
                // user>.<capture>_Q, the same queue a new capture writes to. Captured changes
                // reach this propagation only while the two derivations agree. An existing
                // propagation keeps its recorded source queue owner and name.
                sql.append(new StringBuffer().append("    source_queue_name      => '").append(qname).append("', \n").toString());
                // set destination queue name
                if (!bean.propagateObj.isNew())
                    qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true)).append("@").append(escapeQuotes(bean.propagateObj.getDestDBLink())).toString();
                else
                    qname  =  new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getApplyName()).append("_Q").toString(),true)).append("@").append(escapeQuotes(bean.getDestGlobalName())).toString();

                // The destination queue is written as owner.queue@link. An existing propagation
                // keeps its recorded destination queue and link. A new one targets <destination
                // Streams user>.<apply>_Q through the link named after the destination global
                // name, which is the link getCreateSrcUserSQL creates. The link part goes through
                // escapeQuotes, while owner and queue go through prepForSQL.
                sql.append(new StringBuffer().append("    destination_queue_name => '").append(qname).append("', \n").toString());
                // The DML and DDL flags are the same ones given to the capture rules, so the
                // propagation forwards the same kinds of change the capture collects.
                sql.append(new StringBuffer().append("    include_dml            => ").append(bean.getDMLChanges()).append(", \n").toString());
                sql.append(new StringBuffer().append("    include_ddl            => ").append(bean.getDDLChanges()).append(", \n").toString());
                // source_database is the bean's DB name, escaped with escapeQuotes and placed in a
                // quoted literal. The destination's link back to the source is given the same
                // name.
                sql.append(new StringBuffer().append("    source_database        => '").append(escapeQuotes(bean.getDBName())).append("', \n").toString());
                // inclusion_rule true puts the rule in the propagation's positive rule set.
                sql.append("    inclusion_rule         => true );\n");
                sql.append("END; \n");
                sql.append("/");
                sql.append("\n");
            }
            sql.append("BEGIN \n");
            // The propagation name is placed inside the PUT_LINE literal, so it goes through
            // escapeQuotes just as the source name does.
            sql.append(new StringBuffer().append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured Schema Propagation Rule at the source database ").append(escapeQuotes(bean.getSourceName())).append(" for the propagation : ").append(escapeQuotes(bean.getPropagateName())).append(" successfully. ***');\n").toString());
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        } else {
            // The placeholder is returned only when the included-schema list is empty. A non-empty
            // list with start past its end still returns the progress block.
            sql.append("select sysdate from dual;");
        }
        return new String(sql);
    }

/**
     * This method returns the SQL that adds table rules for the excluded tables
     * to the negative ruleset of the capture process.
     */

    public String getSrcSchemaRuleExcludeTableSQL(PageInfo pageInfo,StreamSetupBean bean)
    {
        // Unlike the paged methods, this writes a block for every excluded table in a single call,
        // with no start index, followed by one progress block. Each table becomes a negative
        // capture rule on the same queue that the positive rules use, so the rule narrows whatever
        // the capture already accepts.
        StringBuffer sql = new StringBuffer();
        // get the  necessary information to generate the SQL
        if (!bean.getPrepareForSQLGeneration())
            bean.prepareDataForSQLGeneration(pageInfo);
        // An empty excluded-table list returns the placeholder query and writes no progress
        // message.
        if (!bean.getExcludedTables().isEmpty()) {
            int size = bean.getExcludedTables().size();
            // size is read once before the loop, so the loop covers the list as it stood when the
            // method reached this line.
            for (int i = 0; i < size;i++) {
                sql.append("BEGIN \n");
                sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
                // The entry must be owner.table, since canonicalize splits it at the dot. A bare
                // table name throws NoSuchElementException and no script is produced.
                sql.append(new StringBuffer().append("    table_name         => '").append(canonicalize((String)bean.getExcludedTables().elementAt(i))).append("', \n").toString());
                sql.append("    streams_type       => 'capture', \n");
                sql.append(new StringBuffer().append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true)).append("', \n").toString());
                String qname =null;
                // The queue is chosen the same way as for positive capture rules, so positive and
                // negative rules end up on the same capture and queue.
                if (!bean.captureObj.isNew())
                    qname =new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true)).toString();
                else
                    qname =new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).toString();

                sql.append(new StringBuffer().append("    queue_name         => '").append(qname).append("', \n").toString());
                sql.append(new StringBuffer().append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
                sql.append(new StringBuffer().append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
                // tagged LCRs are not included
                sql.append("    include_tagged_lcr => false, \n");
                // inclusion_rule false adds the rule to the capture's negative rule set. Changes
                // to this table are then discarded even when a positive schema or global rule
                // covers its schema.
                sql.append("    inclusion_rule     => false); \n");
                sql.append("END; \n");
                sql.append("/");
                sql.append("\n");
            }
            sql.append("BEGIN \n");
            // A single progress message follows all the negative rules. The capture name inside it
            // is escaped with escapeQuotes.
            sql.append(new StringBuffer().append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Added tables rules to the negative ruleset of the capture process: ").append(escapeQuotes(bean.getCaptureName())).append(" successfully. ***');\n").toString());
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        } else {
            sql.append("select sysdate from dual;");
        }
        return new String(sql);
    }

     /**
     * This method returns the SQL that adds table propagation rules for the
     * excluded tables to the negative ruleset of the propagation.
     */

    public String getSrcSchemaRuleExcludeTablePropSQL(PageInfo pageInfo,StreamSetupBean bean)
    {
        // The propagation counterpart of getSrcSchemaRuleExcludeTableSQL. It takes the same
        // excluded tables, all in one call, and writes them as negative propagation rules, so
        // tables kept out of capture are also kept out of what the propagation sends.
        StringBuffer sql = new StringBuffer();
        // get the  necessary information to generate the SQL
       if (!bean.getPrepareForSQLGeneration())
            bean.prepareDataForSQLGeneration(pageInfo);

        if (!bean.getExcludedTables().isEmpty()) {
            int size =  bean.getExcludedTables().size();

            // qname is declared before the loop and overwritten twice per table, first for the
            // source queue and then for the destination queue.
            String qname = null;
            for (int i = 0; i < size; i++) {
                sql.append("BEGIN \n");
                sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_PROPAGATION_RULES( \n");
                // Table names go through canonicalize exactly as in the capture variant, so both
                // rule sets name the same owner.table.
                sql.append(new StringBuffer().append("    table_name             => '").append(canonicalize((String)bean.getExcludedTables().elementAt(i))).append("', \n").toString());
                sql.append(new StringBuffer().append("    streams_name           => '").append(StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true)).append("', \n").toString());


                // source queue name
                if (!bean.propagateObj.isNew())
                    qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true)).toString();
                else
                    qname  =  new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).toString();
                // Source and destination queues are chosen by propagateObj.isNew() with the same
                // derivations as getSrcSchemaPropSQL. An existing propagation keeps its recorded
                // queues, and a new one uses the derived capture and apply queues.
                sql.append(new StringBuffer().append("    source_queue_name      => '").append(qname).append("', \n").toString());
                // set destination queue name
                if (!bean.propagateObj.isNew())
                    qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true)).append("@").append(escapeQuotes(bean.propagateObj.getDestDBLink())).toString();
                else
                    qname  =  new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getApplyName()).append("_Q").toString(),true)).append("@").append(escapeQuotes(bean.getDestGlobalName())).toString();

                sql.append(new StringBuffer().append("    destination_queue_name      => '").append(qname).append("', \n").toString());
                sql.append(new StringBuffer().append("    include_dml            => ").append(bean.getDMLChanges()).append(", \n").toString());
                sql.append(new StringBuffer().append("    include_ddl            => ").append(bean.getDDLChanges()).append(", \n").toString());
                // The source database name is escaped with escapeQuotes because it is written
                // inside a quoted argument.
                sql.append(new StringBuffer().append("    source_database        => '").append(escapeQuotes(bean.getDBName())).append("', \n").toString());
                // inclusion_rule false puts each table into the propagation's negative rule set.
                sql.append("    inclusion_rule         => false );\n");
                sql.append("END; \n");
                sql.append("/");
                sql.append("\n");
            }
            sql.append("BEGIN \n");
            sql.append(new StringBuffer().append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Added table rules to the negative ruleset of the propagation: ").append(escapeQuotes(bean.getPropagateName())).append(" successfully. ***');\n").toString());
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        } else {
            sql.append("select sysdate from dual;");
        }
        return new String(sql);
    }
/**
     * This method returns the SQL that adds table rules to the positive ruleset
     * of the capture process, for at most five tables beginning at start.
     */

    public String getSrcTableSQL(PageInfo pageInfo,StreamSetupBean bean,int start)
    {
        // Positive capture table rules for one page: the included tables from index start up to
        // min(size, start + 5), each in its own ADD_TABLE_RULES block, with one progress block
        // after the page.
        StringBuffer sql = new StringBuffer();
        // get the  necessary information to generate the SQL
        if (!bean.getPrepareForSQLGeneration())
            bean.prepareDataForSQLGeneration(pageInfo);

        if (!bean.getIncludedTables().isEmpty()) {

            int size = bean.getIncludedTables().size();
            int end = 0;
            // With 12 tables, start 5 gives end 10, and start 10 gives end 12 because 12 < 15. The
            // last page therefore holds only indexes 10 and 11.
            if (size < start + 5) {
                end = size;
            } else {
                end = start + 5;
            }

            for (int i = start; i < end; i++) {
                sql.append("BEGIN \n");
                sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
                // Each included table entry is split into owner and table by canonicalize and
                // written back as owner.table. An entry with no dot makes canonicalize throw.
                sql.append(new StringBuffer().append("    table_name         => '").append(canonicalize((String)bean.getIncludedTables().elementAt(i))).append("', \n").toString());
                sql.append("    streams_type       => 'capture', \n");
                sql.append(new StringBuffer().append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true)).append("', \n").toString());
                String qname = null;
                // The queue follows captureObj.isNew(): the recorded queue for an existing
                // capture, and <source Streams user>.<capture>_Q for a new one.
                if (!bean.captureObj.isNew())
                    qname =new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true)).toString();
                else
                    qname =new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).toString();
                sql.append(new StringBuffer().append("    queue_name         => '").append(qname).append("', \n").toString());
                sql.append(new StringBuffer().append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
                sql.append(new StringBuffer().append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
                // tagged LCRs are not included
                sql.append("    include_tagged_lcr => false, \n");
                // inclusion_rule true makes this a positive rule. It is the counterpart of the
                // negative rules that getSrcSchemaRuleExcludeTableSQL writes for excluded tables.
                sql.append("    inclusion_rule     => true); \n");
                sql.append("END; \n");
                sql.append("/");
                sql.append("\n");

            }
            sql.append("BEGIN \n");
            // The capture and source names are escaped with escapeQuotes because they are embedded
            // in the PUT_LINE literal.
            sql.append(new StringBuffer().append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured Table Rule at the source database ").append(escapeQuotes(bean.getSourceName())).append(" for the capture process : ").append(escapeQuotes(bean.getCaptureName())).append(" successfully. ***');\n").toString());
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        } else {
            sql.append("select sysdate from dual;");
        }
        return new String(sql);
    }

    // doubles single quotes so the value can be placed inside a PL/SQL string literal
    private static String quoteLiteral(String value)
    {
        // Gives the same result as escapeQuotes for a String: every single quote is doubled so
        // that the value can sit inside a quoted argument. It is used for subset dml_condition
        // values. For example, amount > 0 AND code = 'X' becomes amount > 0 AND code = ''X'',
        // which PL/SQL reads back as the original condition.
        if (value == null)
            return null;
        StringBuffer out = new StringBuffer(value.length());
        // The buffer starts at the input length and grows by one character per quote, so "a'b" of
        // length 3 becomes a''b of length 4.
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'')
                out.append('\'');
            out.append(c);
        }
        return out.toString();
    }

    /**
     * Writes positive ADD_TABLE_PROPAGATION_RULES blocks for one page of at most five included
     * tables, starting at start. It is the propagation counterpart of getSrcTableSQL, and with the
     * same start values the two methods cover the same tables.
     */
    public String getSrcTablePropSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
{
    StringBuffer sql = new StringBuffer();
    if (!bean.getPrepareForSQLGeneration())
        bean.prepareDataForSQLGeneration(pageInfo); 
    // An empty included-table list returns the placeholder query, so the result is never an empty
    // string.
    if(!bean.getIncludedTables().isEmpty()) {
        int size = bean.getIncludedTables().size();
        int end = 0;
        // at most five tables per script
        if(size < start+5) {
            end = size;
        }
        else {
            end = start+5;
        }
        // qname is reused inside the loop. It holds the source queue until that line is written,
        // and then the destination queue.
        String qname = null;
        for(int i=start; i<end; i++) {       
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_PROPAGATION_RULES( \n");
            // The table entry passes through canonicalize, so it must contain a dot. The result is
            // placed inside the quoted table_name argument.
            sql.append("    table_name             => '" + canonicalize((String)bean.getIncludedTables().elementAt(i)) + "', \n");
            sql.append("    streams_name           => '" + StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true) + "', \n");
            // An existing propagation (isNew() false) keeps its recorded source queue. A new one
            // reads from <source Streams user>.<capture>_Q, the queue a new capture uses.
            if(!bean.propagateObj.isNew())
                qname = StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true);
            else
                qname = StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q",true);
            sql.append("    source_queue_name      => '" + qname + "', \n");
            if(!bean.propagateObj.isNew())
                qname = StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true) + "." +   
                        StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true) + "@"+ bean.propagateObj.getDestDBLink();
            else
                qname = StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.getApplyName()+"_Q",true) + "@"+ bean.getDestGlobalName();            
            sql.append("    destination_queue_name      => '" + qname + "', \n");           
            sql.append("    include_dml            => " + bean.getDMLChanges() + ", \n");            
            sql.append("    include_ddl            => " + bean.getDDLChanges() + ", \n");            
            // source_database is the bean's DB name inside a quoted literal. It is the same name
            // that the destination's link back to the source is given.
            sql.append("    source_database        => '" + bean.getDBName() + "', \n");
            sql.append("    inclusion_rule         => true );\n");
            sql.append("END; \n");
            sql.append("/");
	    sql.append("\n");
        }
	// The progress block follows the whole page once. The propagation and source names are
	// embedded in the PUT_LINE literal.
	sql.append("BEGIN \n");
        sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured Table Rule at the source database " + bean.getSourceName()+   
                   " for the propagation: " +  bean.getPropagateName() + " successfully. ***');\n" );
        sql.append("END; \n");
        sql.append("/");
	sql.append("\n");
    } else {
        sql.append("select sysdate from dual;");
    }
    return new String(sql);
}

    /**
     * Writes ADD_SUBSET_PROPAGATION_RULES blocks for one page of at most five subset entries. Each
     * entry is a String[] holding a table and a row condition, fetched with get(i), so the list
     * must hold only such arrays. The page bound and the placeholder for an empty list work as in
     * the other paged methods.
     */
    public String getSrcSubsetPropSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
{
    StringBuffer sql = new StringBuffer();
    if (!bean.getPrepareForSQLGeneration())
        bean.prepareDataForSQLGeneration(pageInfo); 
    if(!bean.getIncludedSubset().isEmpty()) {
        int size = bean.getIncludedSubset().size();
        int end = 0;
        // With 3 subset entries and start 0, end is 3 and all three are written. Start 5 writes
        // only the progress block.
        if(size < start+5) {
            end = size;
        }
        else {
            end = start+5;
        }
        String qname = null;
        for(int i=start; i<end; i++) {
            // data[0] is the table name, data[1] the DML condition
            String[] data = (String[])bean.getIncludedSubset().get(i);
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_PROPAGATION_RULES( \n");
            sql.append("    table_name             => '" + canonicalize(data[0]) + "', \n");
            // The row condition sits inside a quoted argument, so quoteLiteral doubles its single
            // quotes: name = 'A' is written as name = ''A''.
            sql.append("    dml_condition          => '" + quoteLiteral(data[1]) + "', \n");
            sql.append("    streams_name           => '" + StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true) + "', \n");
            if(!bean.propagateObj.isNew())
                qname = StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true);
            else
                qname = StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q",true);
            // The source queue follows propagateObj: its recorded queue when isNew() is false,
            // otherwise the derived capture queue <source Streams user>.<capture>_Q.
            sql.append("    source_queue_name      => '" + qname + "', \n");
            if(!bean.propagateObj.isNew())
                qname = StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true) + "." +   
                        StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true) + "@"+ bean.propagateObj.getDestDBLink();        
            else
                qname = StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.getApplyName()+"_Q",true) + "@"+ bean.getDestGlobalName();  
            sql.append("    destination_queue_name => '" + qname + "', \n");
            // source_database names the bean's DB name. No include_dml, include_ddl or
            // inclusion_rule argument is written for subset rules, so the bean's DML and DDL flags
            // play no part here.
            sql.append("    source_database        => '" + bean.getDBName() + "', \n");
            // include_tagged_lcr false keeps tagged changes out of these subset propagation rules,
            // the same setting the capture subset rules use.
            sql.append("    include_tagged_lcr     => false); \n");
            sql.append("END; \n");
            sql.append("/");
	    sql.append("\n");
        }
        sql.append("BEGIN \n");
        // One progress message follows the page of subset rules, naming the source and the
        // propagation.
        sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured Subset Rule at the source database " + bean.getSourceName()+   
                   " for the propagation: " +  bean.getPropagateName() + " successfully. ***');\n" );
        sql.append("END; \n");
        sql.append("/");
	sql.append("\n");
    } else {
        sql.append("select sysdate from dual;");
    }
    return new String(sql);
}

    /**
     * The capture-side counterpart of getSrcSubsetPropSQL. It writes one ADD_SUBSET_RULES block
     * per subset entry in the five-entry window, attached to the capture process rather than to
     * the propagation.
     */
    public String getSrcSubsetSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
{
    StringBuffer sql = new StringBuffer();
    if (!bean.getPrepareForSQLGeneration())
        bean.prepareDataForSQLGeneration(pageInfo); 
    if(!bean.getIncludedSubset().isEmpty()) {
        int size = bean.getIncludedSubset().size();
        int end = 0;
        if(size < start+5) {
            end = size;
        }
        else {
            end = start+5;
        }
        for(int i=start; i<end; i++) {
            // Each element is cast to String[]. Element 0 is the table and element 1 the row
            // condition, and both are read below.
            String[] data = (String[])bean.getIncludedSubset().get(i);
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
            // The table goes through canonicalize and the condition through quoteLiteral, the same
            // treatment the propagation variant gives them. The capture and propagation subset
            // rules therefore name the same table and condition.
            sql.append("    table_name         => '" + canonicalize(data[0]) + "', \n");
            sql.append("    dml_condition      => '" + quoteLiteral(data[1]) + "', \n");
            sql.append("    streams_type       => 'capture', \n");
            sql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true) + "', \n");
            String qname = null;
            // An existing capture keeps its recorded queue. A new one uses <source Streams
            // user>.<capture>_Q, the same derived queue as the capture table and schema rules.
            if(!bean.captureObj.isNew())
                qname = StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true);    
            else
                qname = StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q",true);
            sql.append("    queue_name         => '" + qname + "', \n");
            // Subset capture rules take only the tagged-LCR flag; the bean's DML and DDL flags are
            // not written.
            sql.append("    include_tagged_lcr => false); \n");
            sql.append("END; \n");
            sql.append("/");
	    sql.append("\n");
        }
        sql.append("BEGIN \n");
        sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured Subset Rule at the source database " + bean.getSourceName()+   
                   " for the capture process : " +  bean.getCaptureName() + " successfully. ***');\n" );
        sql.append("END; \n");
        sql.append("/");
	sql.append("\n");
    } else {
        sql.append("select sysdate from dual;");
    }
    return new String(sql);
}

    /**
     * Writes negative schema propagation rules for one page of at most five excluded schemas.
     * Together with a positive global propagation rule, they keep whole schemas out of what the
     * propagation sends.
     */
    public String getSrcGlobalRuleExcludeSchemaPropSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
{
    StringBuffer sql = new StringBuffer();
    if (!bean.getPrepareForSQLGeneration())
        bean.prepareDataForSQLGeneration(pageInfo); 
    if(!bean.getExcludedSchemas().isEmpty()) {
        int size = bean.getExcludedSchemas().size();
        int end = 0;
        // The window end is min(size, start + 5), so for 6 excluded schemas, start 5 writes only
        // index 5.
        if(size < start+5) {
            end = size;
        }
        else {
            end = start+5;
        }
        for(int i=start; i<end; i++) {
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_PROPAGATION_RULES( \n");
            // The excluded schema name goes through prepForSQL with true before it is placed in
            // the quoted argument.
            sql.append("    schema_name            => '" + StreamsRemoteHelper.prepForSQL((String)bean.getExcludedSchemas().elementAt(i),true) + "', \n");             
            sql.append("    streams_name           => '" + StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true) + "', \n");
            // Here the source queue line is appended inside each branch instead of through a qname
            // variable. The queue chosen is the same as in the other propagation methods.
            if(!bean.propagateObj.isNew())
                sql.append("    source_queue_name      => '" + StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true) + "', \n");
            else
                sql.append("    source_queue_name      => '" + StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q",true) + "', \n");            
            // For a new propagation the destination is <destination Streams
            // user>.<apply>_Q@<destination global name>. An existing one keeps its recorded
            // destination queue and link.
            if(!bean.propagateObj.isNew())
                sql.append("    destination_queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true) + "." +   
                       StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true) + "@"+ bean.propagateObj.getDestDBLink() + "', \n");        
            else
                sql.append("    destination_queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true) + "." +
                       StreamsRemoteHelper.prepForSQL(bean.getApplyName()+"_Q",true) + "@"+ bean.getDestGlobalName() + "', \n");   
            sql.append("    include_dml            => " + bean.getDMLChanges() + ", \n"); 
            sql.append("    include_ddl            => " + bean.getDDLChanges() + ", \n");            
            sql.append("    source_database        => '" + bean.getDBName() + "', \n");
            // inclusion_rule false adds each schema to the propagation's negative rule set.
            // Changes in that schema are not sent on, even though the global propagation rule
            // accepts everything else.
            sql.append("    inclusion_rule         => false );\n");
            sql.append("END; \n");
            sql.append("/");
	    sql.append("\n");
        }
	sql.append("BEGIN \n");
        sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configure Global Rule at the source database " + bean.getSourceName()+   
                   ". Added schema rules to the negative ruleset of the propagation: " +  bean.getPropagateName() + " successfully. ***');\n" );
        sql.append("END; \n");
        sql.append("/");
	sql.append("\n");
    } else {
        sql.append("select sysdate from dual;");
    }
    return new String(sql);
}


    /**
     * Writes negative capture schema rules for one page of at most five excluded schemas. It is
     * the capture-side partner of getSrcGlobalRuleExcludeSchemaPropSQL.
     */
    public String getSrcGlobalRuleExcludeSchemaSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
{
    StringBuffer sql = new StringBuffer();
    if (!bean.getPrepareForSQLGeneration())
        bean.prepareDataForSQLGeneration(pageInfo); 
    if(!bean.getExcludedSchemas().isEmpty()) {
        int size = bean.getExcludedSchemas().size();
        int end = 0;
        // For 6 excluded schemas, start 0 writes indexes 0 to 4 and start 5 writes index 5.
        if(size < start+5) {
            end = size;
        }
        else {
            end = start+5;
        }
        for(int i=start; i<end; i++) {
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
            // Each excluded schema is escaped with prepForSQL, like the included schemas in
            // getSrcSchemaSQL.
            sql.append("    schema_name        => '" + StreamsRemoteHelper.prepForSQL((String)bean.getExcludedSchemas().elementAt(i),true) + "', \n");
            sql.append("    streams_type       => 'capture', \n");
            sql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true) + "', \n");    
            // The queue_name line is written directly in each branch. The queue chosen matches the
            // one the positive capture rules use, so positive and negative rules belong to the
            // same capture queue.
            if(!bean.captureObj.isNew())
                sql.append("    queue_name         => '" + StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true) + "', \n");    
            else
                sql.append("    queue_name         => '" + StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q",true) + "', \n");
            sql.append("    include_dml        => " + bean.getDMLChanges() + ", \n");
            sql.append("    include_ddl        => " + bean.getDDLChanges() + ", \n");
            sql.append("    include_tagged_lcr => false, \n");
            // inclusion_rule false places the schema in the capture's negative rule set, so the
            // global capture rule skips it.
            sql.append("    inclusion_rule     => false); \n");
            sql.append("END; \n");
            sql.append("/");
	    sql.append("\n");
        }
        sql.append("BEGIN \n");
        sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configure Global Rule at the source database " + bean.getSourceName()+   
                   ". Added schema rules to the negative ruleset of the capture process: " +  bean.getCaptureName() + " successfully. ***');\n" );
        sql.append("END; \n");
        sql.append("/");
	sql.append("\n");
    } else {
        sql.append("select sysdate from dual;");
    }
    return new String(sql);
}

    /**
     * Writes the global capture rule and the global propagation rule in one script, with no paging
     * and no placeholder. The result always holds both rule blocks followed by one progress block.
     */
    public String getSrcGlobalSQL(PageInfo pageInfo, StreamSetupBean bean)
{
    StringBuffer sql = new StringBuffer();
    if (!bean.getPrepareForSQLGeneration())
        bean.prepareDataForSQLGeneration(pageInfo); 
    // The capture block comes first, then the propagation block that reads from the capture's
    // queue.
    sql.append("BEGIN \n");
    sql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_RULES( \n");
    sql.append("    streams_type => 'capture', \n");
    sql.append("    streams_name => '" + StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true) + "', \n");
    // When captureObj.isNew() is false the recorded queue is used; otherwise the queue is <source
    // Streams user>.<capture>_Q.
    if(!bean.captureObj.isNew())
        sql.append("    queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true) + "', \n");
    else
        sql.append("    queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q",true) + "', \n");    
    sql.append("    include_dml => " + bean.getDMLChanges() + ", \n");
    sql.append("    include_ddl => " + bean.getDDLChanges() + ", \n");
    sql.append("    include_tagged_lcr => false, \n");
    // source_database NULL leaves the global capture rule without a source-database condition.
    sql.append("    source_database => NULL, \n");      
    sql.append("    inclusion_rule => true );\n");
    sql.append("END; \n");
    sql.append("/");
    sql.append("\n");                     
    sql.append("BEGIN \n");
    // The propagation block carries the same DML and DDL flags as the capture block, so what is
    // captured and what is propagated follow one setting.
    sql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_PROPAGATION_RULES( \n");
    sql.append("    streams_name => '" + StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true) + "', \n");    
    // A new propagation reads from <source Streams user>.<capture>_Q, the queue that a new capture
    // uses in the block above.
    if(!bean.propagateObj.isNew()) {
        sql.append("    source_queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true) + "', \n");
    } else
        sql.append("    source_queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q",true) + "', \n");     
    // A new propagation sends to <destination Streams user>.<apply>_Q at the destination global
    // name. An existing one uses its recorded queue and link.
    if(!bean.propagateObj.isNew()) {          
        sql.append("    destination_queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true) + "@"+ bean.propagateObj.getDestDBLink() + "', \n");
    } else 
        sql.append("    destination_queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true) + "." +
                    StreamsRemoteHelper.prepForSQL(bean.getApplyName()+"_Q",true) + "@"+ bean.getDestGlobalName() + "', \n");
    sql.append("    include_dml => " + bean.getDMLChanges() + ", \n");
    sql.append("    include_ddl => " + bean.getDDLChanges() + ", \n");      
    // Unlike the capture block, the propagation block names the bean's DB name as source_database.
    sql.append("    source_database => '" + bean.getDBName() + "', \n");
    sql.append("    inclusion_rule => true );\n");
    sql.append("END; \n");
    sql.append("/");
    sql.append("\n");
    // The closing message reports both global rules at once, with the source name embedded in the
    // literal.
    sql.append("BEGIN \n");
    sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured Global Rules and Global Propagation Rule at the source database "+
                    bean.getSourceName() + ", successfully!!! ***');\n");
    sql.append("END; \n");
    sql.append("/");
    sql.append("\n");
    return new String(sql);
}

  // SAVE, CONSTRUCT, SETUP CODE
  public String getSaveConstructSetupSQL(PageInfo pageInfo, StreamSetupBean bean) {
    // Builds the complete setup script to be saved and run later. Instead of stored passwords it
    // writes ACCEPT prompts and the substitution variables &dba_pwd_src, &strm_pwd_src,
    // &dba_pwd_dest and &strm_pwd_dest, which SQL*Plus fills in at run time. The sections follow
    // the same order as getConstructSetupSQL: source user and queue, capture and propagation
    // rules, destination user and queue, then apply rules.
    StringBuffer sql = new StringBuffer();
    if (!bean.getPrepareForSQLGeneration()) {
      bean.prepareDataForSQLGeneration(pageInfo);
    }

    // This destination descriptor is used by the destination connect when the destination user
    // already exists. The branch that creates the destination user rebuilds the same value before
    // it uses it.
    String connectString =
      new StringBuffer().
      append("(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=")
      .append(bean.destDescriptor.getHostName())
      .append(")(PORT=")
      .append(bean.destDescriptor.getPort())
      .append(")))(CONNECT_DATA=(")
      .append(bean.retToken()).append("=")
      .append(bean.destDescriptor.getServiceName())
      .append(")(server=DEDICATED)))")
      .toString();

    int cnt = 0;

    // set echo on makes SQL*Plus show each statement as it runs, so the progress of the saved
    // script can be followed.
    sql.append("set echo on;\n");
    
    // Prompt for passwords of streams admin users and the dba

    if (bean.getCreateSrcStrmUser()) {
    
      // ACCEPT with HIDE reads a value into a substitution variable without echoing what is typed.
      // The user names are shown in double quotes inside the single-quoted prompt text.
      sql.append( new StringBuffer(" ACCEPT dba_pwd_src PROMPT 'Enter Password of user \"").
        append(bean.getSrcSYSUser()).append("\" to create Streams Admin at Source : ' HIDE  \n").toString());

      // When the source Streams user is to be created, two prompts are written: one for the
      // administrator's password and one for the password the new user will get.
      sql.append( new StringBuffer(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \"").
        append(bean.getSrcStrmUser()).append("\" to be created at Source : ' HIDE  \n").toString());

      cnt = 3;
    }
    else {
      // With an existing source user, only that user's password is asked for.
      sql.append( new StringBuffer(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \"").
         append(bean.getSrcStrmUser()).append("\" at Source : ' HIDE  \n").toString());
      cnt = 2;
    }
    
    // The destination prompts follow the same pattern: the administrator password only when the
    // destination user is to be created, and the Streams user password in every case.
    if (bean.getCreateDestStrmUser()) {

      sql.append( new StringBuffer(" ACCEPT dba_pwd_dest PROMPT 'Enter Password of user \"").
        append(bean.getDestSYSUser()).append("\" to create Streams Admin at Destination : ' HIDE  \n").toString());

      sql.append( new StringBuffer(" ACCEPT strm_pwd_dest PROMPT 'Enter Password of Streams Admin \"").
        append(bean.getDestStrmUser()).append("\" to be created at Destination : ' HIDE \n").toString());
    }
    else {
      sql.append( new StringBuffer(" ACCEPT strm_pwd_dest PROMPT 'Enter Password of Streams Admin \"").
        append(bean.getDestStrmUser()).append("\" at Destination : ' HIDE  \n").toString());
    }

    // The source connects in this method carry no @ descriptor, so the source is reached through
    // the SQL*Plus session's default connection, while every destination connect names the
    // descriptor explicitly.
    if (bean.getCreateSrcStrmUser()) {

      // The SYS check ignores case, and only then is "as SYSDBA" added to the connect.
      if (bean.getSrcSYSUser().equalsIgnoreCase("SYS")) {
        sql.append(new StringBuffer().append("connect ").
          append(StreamsRemoteHelper.prepForSQL(bean.getSrcSYSUser(),true)).
          append("/&dba_pwd_src as SYSDBA;\n").toString());
      }
      else {
        sql.append(new StringBuffer().append("connect ").
          append(StreamsRemoteHelper.prepForSQL(bean.getSrcSYSUser(),true)).
          append("/&dba_pwd_src;\n").toString());
      }
      // The new user's password is the &strm_pwd_src value typed at the prompt, which SQL*Plus
      // substitutes when the statement runs.
      sql.append( new StringBuffer().
      append("create user ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).
      append(" identified by &strm_pwd_src;").toString());
      sql.append("\n");
      // The new user receives the DBA role and the full import and export roles, then the Streams
      // administrator privilege in the block that follows.
      sql.append(new StringBuffer().append("grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to  ").
      append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser())).append("; \n").toString());
      // call grant admin privilege for new user
      sql.append("BEGIN \n");
      sql.append("  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
      sql.append(new StringBuffer().append("    grantee => '").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append("', \n").toString());
      sql.append("    grant_privileges => true); \n");
      sql.append("END; \n");
      sql.append("/");
      sql.append("\n");
      sql.append("COMMIT; \n");
      // The session moves to the new source Streams user, so the link and queue below belong to
      // that user.
      sql.append(new StringBuffer().append("connect  ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser())).append("/&strm_pwd_src;").toString());
      sql.append("\n");
 
      // The link to the destination logs in with the password typed for the destination Streams
      // user. That is the same &strm_pwd_dest value used when that user is created later in the
      // script.
      sql.append(new StringBuffer().
      append("CREATE DATABASE LINK ").append(bean.getDestGlobalName()).append(" connect to  ").
      append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser())).append(" identified by &strm_pwd_dest").toString());
      sql.append(" using");
      // The USING literal is assembled from two appends. This one opens the quote and writes the
      // address; the next writes CONNECT_DATA and closes it with "';".
      sql.append(new StringBuffer().
        append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=").
        append(bean.destDescriptor.getHostName())
        .append(")(PORT=")
        .append(bean.destDescriptor.getPort())
        .append(")))").toString());
      sql.append(new StringBuffer().
        append("(CONNECT_DATA=(")
        .append(bean.retToken())
        .append("=")
        .append(bean.destDescriptor.getServiceName())
        .append(")(server=DEDICATED)))';").toString());
	sql.append("\n");

      // The capture queue is set up under the new source user with the usual <capture>_QT and
      // <capture>_Q names.
      sql.append( "BEGIN \n");
      sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
      sql.append(new StringBuffer().
        append("    queue_table => '").
        append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
               append(bean.getCaptureName()).append("_QT").toString(),true)).append("', \n").toString());
      sql.append(new StringBuffer().
        append("    queue_name  => '").
        append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
              append(bean.getCaptureName()).append("_Q").toString(),true)).append("', \n").toString());
      sql.append(new StringBuffer().
        append("    queue_user  => '").
        append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append("'); \n").toString());
      sql.append("END; \n");
      sql.append("/");
      sql.append("\n");
      sql.append("COMMIT;");
      sql.append("\n");
    }
    else  {

      // For an existing source user the script only connects as that user. A queue is created only
      // when getOldUserNewQueue() is true.
      sql.append(new StringBuffer().append("connect   ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser())).append("/&strm_pwd_src;").toString());
      sql.append("\n");
      if (bean.getOldUserNewQueue()) {
      sql.append( "BEGIN \n");
      sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
      sql.append(new StringBuffer().
        append("    queue_table => '").
        append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
            append(bean.getCaptureName()).append("_QT").toString(),true)).append("', \n").toString());
      sql.append(new StringBuffer().
        append("    queue_name  => '").
        append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
            append(bean.getCaptureName()).append("_Q").toString(),true)).append("', \n").toString());
      sql.append(new StringBuffer().
        append("    queue_user  => '").
        append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append("'); \n").toString());
      sql.append("END; \n");
      sql.append("/");
      sql.append("\n");
      }
    }
    // For a table rule, each included table gets a positive capture rule followed by a positive
    // propagation rule. The subset entries come after that, and one COMMIT closes the section.
    if (bean.isTableRule()) {
      if (!(bean.getIncludedTables()).isEmpty()) {
          for (int i=0; i<bean.getIncludedTables().size(); i++) {
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
            sql.append(new StringBuffer().
              append("    table_name         => '").
              append(canonicalize((String)bean.getIncludedTables().elementAt(i))).append("', \n").toString());
            sql.append("    streams_type       => 'capture', \n");
            sql.append(new StringBuffer().
              append("    streams_name       => '").
              append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true)).append("', \n").toString());
            // qname serves both blocks for the same table: first the capture queue, then the
            // propagation's source queue and destination queue in turn.
            String qname = null;
            if (!bean.captureObj.isNew()) 
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true)).
                append(".").append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true)).toString();
            else
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).
	      append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
                   append(bean.getCaptureName()).append("_Q").toString(),true)).toString();
              sql.append(new StringBuffer().
	      append("    queue_name         => '").append(qname).append("', \n").toString());
            sql.append(new StringBuffer().
              append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
            sql.append(new StringBuffer().
              append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
            sql.append("    include_tagged_lcr => false, \n");
            sql.append("    inclusion_rule     => true); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
            // The propagation rule for the same table follows immediately, so capture and
            // propagation are configured together, table by table.
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_PROPAGATION_RULES( \n");
            sql.append(new StringBuffer().
              append("    table_name             => '").
              append(canonicalize ((String)bean.getIncludedTables().elementAt(i))).append("', \n").toString());
            sql.append(new StringBuffer().
              append("    streams_name           => '").
              append(StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true)).append("', \n").toString());

            if (!bean.propagateObj.isNew())
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true)).
                  append(".").append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true)).toString();
            else
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).
                  append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).toString();
              sql.append(new StringBuffer().
                append("    source_queue_name      => '").append(qname).append("', \n").toString());

            // The destination for a new propagation is <destination Streams
            // user>.<apply>_Q@<destination global name>.
            if (!bean.propagateObj.isNew())
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true)).
                 append(".").append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true)).append("@").
                 append(bean.propagateObj.getDestDBLink()).toString();
            else
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).
                  append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getApplyName()).append("_Q").toString(),true)).
                  append("@").append(bean.getDestGlobalName()).toString();
              sql.append(
                new StringBuffer().append("    destination_queue_name      => '").append(qname).append("', \n").toString());

            sql.append(new StringBuffer().
              append("    include_dml            => ").append(bean.getDMLChanges()).append(", \n").toString());
            sql.append(new StringBuffer().
              append("    include_ddl            => ").append(bean.getDDLChanges()).append(", \n").toString());
            // source_database is the bean's DB name, the same name the destination later gives its
            // link back to the source.
            sql.append(new StringBuffer().
              append("    source_database        => '").append(bean.getDBName()).append("', \n").toString());
            sql.append("    inclusion_rule         => true );\n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
          }
      }
      // Each subset entry yields a capture subset rule and a subset propagation rule, with the
      // same table and the same quoted condition.
      if (!bean.getIncludedSubset().isEmpty()) {
          for (int i=0; i<bean.getIncludedSubset().size(); i++) {
            // data must hold at least two elements: the table in position 0 and the row condition
            // in position 1.
            String data[] = (String[]) bean.getIncludedSubset().get(i);
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
            sql.append(new StringBuffer().
              append("    table_name         => '").append(canonicalize(data[0])).append("', \n").toString());
            // quoteLiteral doubles the condition's quotes so that it fits in the quoted argument.
            sql.append(new StringBuffer().
              append("    dml_condition      => '").append(quoteLiteral(data[1])).append("', \n").toString());
            sql.append("    streams_type       => 'capture', \n");
            sql.append(new StringBuffer().
              append("    streams_name       => '").
              append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true)).append("', \n").toString());

            String qname =null;
            if (!bean.captureObj.isNew()) 
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true)).
              	append(".").append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true)).toString();
            else 
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).
                append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).
                append("_Q").toString(),true)).toString();
            sql.append(new StringBuffer().append("    queue_name         => '").
              append(qname).append("', \n").toString());
            sql.append("    include_tagged_lcr => false); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");

            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_PROPAGATION_RULES( \n");
            sql.append(new StringBuffer().
              append("    table_name             => '").append(canonicalize(data[0])).append("', \n").toString());
            sql.append(new StringBuffer().
              append("    dml_condition          => '").append(quoteLiteral(data[1])).append("', \n").toString());
            sql.append(new StringBuffer().
              append("    streams_name           => '").
              append(StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true)).append("', \n").toString());

            if (!bean.propagateObj.isNew()) 
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true)).
              	append(".").append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true)).toString();
            else
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).
              	append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
                append(bean.getCaptureName()).append("_Q").toString(),true)).toString();
            sql.append(new StringBuffer().
              append("    source_queue_name      => '").append(qname).append("', \n").toString());

            if (!bean.propagateObj.isNew()) 
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true)).
              	append(".").append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true)).
		append("@").append(bean.propagateObj.getDestDBLink()).toString();
            else 
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).
                append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getApplyName()).
                append("_Q").toString(),true)).append("@").append(bean.getDestGlobalName()).toString();
            // The subset propagation destination follows the same new-or-existing choice as the
            // table propagation rules above.
            sql.append(new StringBuffer().append("    destination_queue_name => '").append(qname).append("', \n").toString());
            sql.append(
            new StringBuffer().append("    source_database        => '").append(bean.getDBName()).append("', \n").toString());
            sql.append("    include_tagged_lcr     => false); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
          }
      }
      // One COMMIT follows all table and subset rules of this section.
      sql.append("COMMIT;");
      sql.append("\n");
    }
    // For a schema rule, each included schema gets a positive capture rule and a positive
    // propagation rule. Excluded tables then get negative capture and propagation rules.
    if (bean.isSchemaRule()) {
      if (!bean.getIncludedSchemas().isEmpty()) {
          for (int i=0; i<bean.getIncludedSchemas().size(); i++) {
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
            sql.append(new StringBuffer().
              append("    schema_name        => '").
              append(StreamsRemoteHelper.prepForSQL((String)bean.getIncludedSchemas().elementAt(i),true)).append("', \n").toString());
            sql.append("    streams_type       => 'capture', \n");
            sql.append(new StringBuffer().
              append("    streams_name       => '").
              append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true)).append("', \n").toString());

            String qname =null;
            if (!bean.captureObj.isNew()) 
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true)).
              	append(".").append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true)).toString();
            else
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).
              	append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
                      append(bean.getCaptureName()).append("_Q").toString(),true)).toString();
            sql.append(new StringBuffer().append("    queue_name         => '").append(qname).append("', \n").toString());

            sql.append(new StringBuffer().
              append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
            sql.append(new StringBuffer().
              append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
            sql.append("    include_tagged_lcr => false, \n");
            sql.append("    inclusion_rule     => true); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
            // The propagation block follows the capture block for the same schema, and its queues
            // are chosen by propagateObj.isNew().
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_PROPAGATION_RULES( \n");
            sql.append(new StringBuffer().
              append("   schema_name            => '").
              append(StreamsRemoteHelper.prepForSQL((String)bean.getIncludedSchemas().elementAt(i),true)).append("', \n").toString());
            sql.append(new StringBuffer().
              append("   streams_name           => '").
              append(StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true)).append("', \n").toString());
            if(!bean.propagateObj.isNew()) 
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true)).
                append(".").append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true)).toString();
            else 
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).
                append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
                append(bean.getCaptureName()).append("_Q").toString(),true)).toString();
            sql.append(new StringBuffer().append("    source_queue_name      => '").append(qname).append("', \n").toString());
            if (!bean.propagateObj.isNew()) 
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true)).
                append(".").append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true)).
		append("@").append(bean.propagateObj.getDestDBLink()).toString();
            else
              qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).
                append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getApplyName()).
                append("_Q").toString(),true)).append("@").append(bean.getDestGlobalName()).toString();
            sql.append(new StringBuffer().append("    destination_queue_name => '").append(qname).append("', \n").toString());

            sql.append(new StringBuffer().
              append("    include_dml            => ").append(bean.getDMLChanges()).append(", \n").toString());
            sql.append(new StringBuffer().
              append("    include_ddl            => ").append(bean.getDDLChanges()).append(", \n").toString());
            sql.append(
              new StringBuffer().append("    source_database        => '").append(bean.getDBName()).append("', \n").toString());
            sql.append("    inclusion_rule         => true );\n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
          }
      }
      // Excluded tables under a schema rule become negative rules on both the capture and the
      // propagation.
      if (!bean.getExcludedTables().isEmpty()) {
          for (int i=0; i<bean.getExcludedTables().size(); i++) {
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
            sql.append(new StringBuffer().
              append("    table_name         => '").
              append(canonicalize((String) bean.getExcludedTables().elementAt(i))).append("', \n").toString());
            sql.append("    streams_type       => 'capture', \n");
            sql.append(new StringBuffer().
              append("    streams_name       => '").
              append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true)).append("', \n").toString());
            if (!bean.captureObj.isNew()) 
              sql.append(
                new StringBuffer().append("    queue_name         => '").
                append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true)).append(".").
                append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true)).append("', \n").toString());
            else
              sql.append(new StringBuffer().append("    queue_name         => '").
                append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").
                append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).
                append("_Q").toString(),true)).append("', \n").toString());
            sql.append(new StringBuffer().
              append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
            sql.append(new StringBuffer().
              append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
            sql.append("    include_tagged_lcr => false, \n");
            // inclusion_rule false sends the table into the capture's negative rule set.
            sql.append("    inclusion_rule     => false); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");

            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_PROPAGATION_RULES( \n");
            sql.append(new StringBuffer().append("    table_name             => '").
              append(canonicalize((String)bean.getExcludedTables().elementAt(i))).append("', \n").toString());
            sql.append(new StringBuffer().
              append("    streams_name           => '").
              append(StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true)).append("', \n").toString());
            if (!bean.propagateObj.isNew()) 
              sql.append(
                new StringBuffer().append("    source_queue_name      => '").
                append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true)).append(".").
                append(
                StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true)).append("', \n").toString());
            else
              sql.append(new StringBuffer().append("    source_queue_name      => '").
                append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").
                append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).
                append("_Q").toString(),true)).append("', \n").toString());
            if (!bean.propagateObj.isNew()) 
              sql.append(
                new StringBuffer().append("    destination_queue_name => '").
                append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true)).append(".").
                append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true)).append("@").
                append(bean.propagateObj.getDestDBLink()).append("', \n").toString());
            else
              sql.append(new StringBuffer().append("   destination_queue_name => '")
                .append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".")
                .append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getApplyName())
                .append("_Q").toString(),true)).append("@").append(bean.getDestGlobalName()).append("', \n").toString());
            sql.append(new StringBuffer().
              append("    include_dml            => ").append(bean.getDMLChanges()).append(", \n").toString());
            sql.append(new StringBuffer().
              append("    include_ddl            => ").append(bean.getDDLChanges()).append(", \n").toString());
            sql.append(
            new StringBuffer().append("    source_database        => '").append(bean.getDBName()).append("', \n").toString());
            sql.append( "    inclusion_rule         => false );\n");
            sql.append("END; \n");  
            sql.append("/");
            sql.append("\n");
          }
      }
      // A single COMMIT closes the schema-rule section.
      sql.append("COMMIT;");
      sql.append("\n");
    }
    // For a global rule the script writes the global capture and global propagation rules, then
    // negative rules for the excluded schemas and excluded tables on both.
    if (bean.isGlobalRule()) {
      sql.append("BEGIN \n");
      sql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_RULES( \n");
      sql.append("    streams_type => 'capture', \n");
      sql.append(new StringBuffer().append("    streams_name => '")
      	.append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true)).append("', \n").toString());
      if (!bean.captureObj.isNew()) 
        sql.append(
          new StringBuffer().append("    queue_name => '")
          .append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true)).append(".")
          .append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true)).append("', \n").toString());
      else
        sql.append(new StringBuffer().append("    queue_name => '")
          .append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".")
          .append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName())
          .append("_Q").toString(),true)).append("', \n").toString());
      sql.append(new StringBuffer().append("    include_dml => ")
      .append(bean.getDMLChanges()).append(", \n").toString());
      sql.append(new StringBuffer().append("    include_ddl => ")
      .append(bean.getDDLChanges()).append(", \n").toString());
      sql.append("    include_tagged_lcr => false, \n");
      // The global capture rule takes NULL for source_database, while the global propagation rule
      // below names the bean's DB name.
      sql.append("    source_database => NULL, \n");
      sql.append("    inclusion_rule => true );\n");
      sql.append("END; \n");
      sql.append("/");
      sql.append("\n");

      sql.append("BEGIN \n");
      sql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_PROPAGATION_RULES( \n");
      sql.append(new StringBuffer().append("    streams_name => '")
      .append(StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true)).append("', \n").toString());
      if (!bean.propagateObj.isNew()) 
        sql.append(
          new StringBuffer().append("    source_queue_name => '")
          .append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true)).append(".")
          .append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true)).append("', \n").toString());
      else
        sql.append(new StringBuffer().append("    source_queue_name => '")
          .append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".")
          .append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName())
          .append("_Q").toString(),true)).append("', \n").toString());
      if (!bean.propagateObj.isNew()) 
        sql.append(
          new StringBuffer().append("    destination_queue_name => '")
          .append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true)).append(".")
          .append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true)).append("@")
          .append(bean.propagateObj.getDestDBLink()).append("', \n").toString());
      else
        sql.append(new StringBuffer().append("    destination_queue_name => '")
          .append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".")
          .append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getApplyName())
          .append("_Q").toString(),true)).append("@").append(bean.getDestGlobalName()).append("', \n").toString());
      sql.append(new StringBuffer().append("    include_dml => ")
        .append(bean.getDMLChanges()).append(", \n").toString());
      sql.append(new StringBuffer().append("    include_ddl => ")
        .append(bean.getDDLChanges()).append(", \n").toString());
      sql.append(new StringBuffer().append("    source_database => '")
        .append(bean.getDBName()).append("', \n").toString());
      sql.append("    inclusion_rule => true );\n");
      sql.append("END; \n");
      sql.append("/");
      sql.append("\n");

      // Excluded schemas are handled before excluded tables in this section, and both only narrow
      // the global rules written above.
      if (!bean.getExcludedSchemas().isEmpty()) {
          for (int i=0; i<bean.getExcludedSchemas().size(); i++) {
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
            sql.append(new StringBuffer().append("    schema_name        => '")
            .append(StreamsRemoteHelper.prepForSQL((String)bean.getExcludedSchemas().elementAt(i),true)).append("', \n").toString());
            sql.append("    streams_type       => 'capture', \n");
            sql.append(new StringBuffer().append("    streams_name       => '")
            	.append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true)).append("', \n").toString());
            if (!bean.captureObj.isNew()) 
              sql.append(new StringBuffer().append("    queue_name         => '").
              	append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true)).append(".").
              	append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true)).append("', \n").toString());
            else
              sql.append(new StringBuffer().append("    queue_name         => '").
              	append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").
              	append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).
              	append("_Q").toString(),true)).append("', \n").toString());
            sql.append(new StringBuffer().append("    include_dml        => ")
            	.append(bean.getDMLChanges()).append(", \n").toString());
            sql.append(new StringBuffer().append("    include_ddl        => ")
            	.append(bean.getDDLChanges()).append(", \n").toString());
            sql.append("    include_tagged_lcr => false, \n");
            sql.append("    inclusion_rule     => false); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_PROPAGATION_RULES( \n");
            sql.append(new StringBuffer().append("    schema_name            => '").
              append(StreamsRemoteHelper.prepForSQL((String)bean.getExcludedSchemas().elementAt(i),true)).append("', \n").toString());
            sql.append(new StringBuffer().append("    streams_name           => '")
            	.append(StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true)).append("', \n").toString());
            if (!bean.propagateObj.isNew()) 
              sql.append(new StringBuffer().append("    source_queue_name      => '").
              	append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true)).append(".").
              	append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true)).append("', \n").toString());
            else
              sql.append(new StringBuffer().append("    source_queue_name      => '").
              	append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").
              	append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).
              	append("_Q").toString(),true)).append("', \n").toString());
            if (!bean.propagateObj.isNew()) 
              sql.append( new StringBuffer().append("    destination_queue_name => '").
              	append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true)).append(".").
              	append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true)).append("@").
              	append(bean.propagateObj.getDestDBLink()).append("', \n").toString());
            else
              sql.append(new StringBuffer().append("    destination_queue_name => '").
              	append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").
              	append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getApplyName()).
              	append("_Q").toString(),true)).append("@").append(bean.getDestGlobalName()).append("', \n").toString());
            sql.append(new StringBuffer().append("    include_dml            => ")
            	.append(bean.getDMLChanges()).append(", \n").toString());
            sql.append(new StringBuffer().append("    include_ddl            => ")
            	.append(bean.getDDLChanges()).append(", \n").toString());
            sql.append(new StringBuffer().append("    source_database        => '")
            	.append(bean.getDBName()).append("', \n").toString());
            sql.append("    inclusion_rule         => false );\n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
          }
      }

      // Excluded tables get a negative capture block and a negative propagation block each,
      // written after all the excluded schemas.
      if (!bean.getExcludedTables().isEmpty()) {
          for (int i=0; i<bean.getExcludedTables().size(); i++) {
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
            sql.append(new StringBuffer().append("    table_name         => '")
            	.append(canonicalize((String)bean.getExcludedTables().elementAt(i))).append("', \n").toString());
            sql.append("    streams_type       => 'capture', \n");
            sql.append(new StringBuffer().append("    streams_name       => '")
            	.append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true)).append("', \n").toString());
            if (!bean.captureObj.isNew()) 
              sql.append(new StringBuffer().append("    queue_name         => '").
              	append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true)).append(".").
              	append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true)).append("', \n").toString());
            else
              sql.append(new StringBuffer().append("    queue_name         => '").
              	append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").
              	append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
              	append(bean.getCaptureName()).append("_Q").toString(),true)).append("', \n").toString());
            sql.append(new StringBuffer().append("    include_dml        => ")
            	.append(bean.getDMLChanges()).append(", \n").toString());
            sql.append(new StringBuffer().append("    include_ddl        => ")
            	.append(bean.getDDLChanges()).append(", \n").toString());
            sql.append("    include_tagged_lcr => false, \n");
            sql.append("    inclusion_rule     => false); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");

            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_PROPAGATION_RULES( \n");
            sql.append(new StringBuffer().append("    table_name             => '")
            	.append(canonicalize((String)bean.getExcludedTables().elementAt(i))).append("', \n").toString());
            sql.append(new StringBuffer().append("    streams_name           => '")
            	.append(StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true)).append("', \n").toString());
            if (!bean.propagateObj.isNew()) 
              sql.append(new StringBuffer().append("    source_queue_name      => '").
              	append(StreamsRemoteHelper.prepForSQL( bean.propagateObj.getSourceQueueOwner(),true)).append(".").
              	append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true)).append("', \n").toString());
            else
              sql.append(new StringBuffer().append("    source_queue_name      => '").
              	append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").
              	append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).
              	append("_Q").toString(),true)).append("', \n").toString());
            if (!bean.propagateObj.isNew()) 
              sql.append(new StringBuffer().append("    destination_queue_name => '").
              	append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true)).append(".").
              	append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true))
              	.append("@").append(bean.propagateObj.getDestDBLink()).append("', \n").toString());
            else
              sql.append(new StringBuffer().append("    destination_queue_name => '").
              	append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").
              	append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
              	append(bean.getApplyName()).append("_Q").toString(),true)).append("@").
              	append(bean.getDestGlobalName()).append("', \n").toString());
            sql.append(new StringBuffer().append("    include_dml            => ")
            	.append(bean.getDMLChanges()).append(", \n").toString());
            sql.append(new StringBuffer().append("    include_ddl            => ")
            	.append(bean.getDDLChanges()).append(", \n").toString());
            sql.append(new StringBuffer().append("    source_database        => '").
            	append(bean.getDBName()).append("', \n").toString());
            sql.append("    inclusion_rule         => false );\n");  
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
          }
      }
      sql.append("COMMIT;");
      sql.append("\n");
    }

    // From here on the script works on the destination. Creating the destination user needs the
    // administrator connect; otherwise the script connects straight as the existing destination
    // Streams user.
    if (bean.getCreateDestStrmUser()) {
 
      // The descriptor is rebuilt from destDescriptor and retToken() with the same text as at the
      // top of the method.
      connectString =
        new StringBuffer().
        append("(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=")
        .append(bean.destDescriptor.getHostName())
        .append(")(PORT=")
        .append(bean.destDescriptor.getPort())
        .append(")))(CONNECT_DATA=(")
        .append(bean.retToken()).append("=")
        .append(bean.destDescriptor.getServiceName())
        .append(")(server=DEDICATED)))")
        .toString();

      // Both forms of this connect append @ and the descriptor, so every statement after it runs
      // on the destination until the script ends.
      if (bean.getDestSYSUser().equalsIgnoreCase("SYS")) {
        sql.append( new StringBuffer().append("connect   ").append(StreamsRemoteHelper.prepForSQL(bean.getDestSYSUser())).
          append("/&dba_pwd_dest@").append(StreamsRemoteHelper.prepForSQL(connectString,true)).append(" as SYSDBA;\n").toString());
      }
      else {
        sql.append( new StringBuffer().append("connect   ").append(StreamsRemoteHelper.prepForSQL(bean.getDestSYSUser())).
          append("/&dba_pwd_dest@").append(StreamsRemoteHelper.prepForSQL(connectString,true)).append(";\n").toString());
      }
      // The destination user's password is the &strm_pwd_dest value, the same one the source's
      // link logs in with.
      sql.append( new StringBuffer().
        	append("create user  ").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser())).
        	append(" identified by &strm_pwd_dest;").toString());
      sql.append("\n");
      sql.append( new StringBuffer().append("grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to ").
        	append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser())).append(";\n").toString());
      sql.append("\n");

      // call grant admin privilege for new user
      sql.append("BEGIN \n");
      sql.append("  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
      sql.append(new StringBuffer().append("    grantee => '").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append("', \n").toString());
      sql.append("    grant_privileges => true); \n");
      sql.append("END; \n");
      sql.append("/");
      sql.append("\n");
      sql.append("COMMIT;");
      sql.append("\n");
      // The session switches to the new destination user, so the link and queue are created under
      // that user.
      sql.append(new StringBuffer().append("connect ").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser())).append("/&strm_pwd_dest@")
	.append(StreamsRemoteHelper.prepForSQL(connectString,true)).append(";\n").toString());
      sql.append("\n");

      // The link back to the source is named after the bean's DB name and logs in as the source
      // Streams user with &strm_pwd_src.
      sql.append(new StringBuffer().
        append("CREATE DATABASE LINK ").append(bean.getDBName()).append(" connect to ").
        append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser())).append(" identified by &strm_pwd_src").toString());
      sql.append(" using");
      sql.append(new StringBuffer().append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=").
        append(bean.sourceDescriptor.getHostName())
        .append(")(PORT=")
        .append(bean.sourceDescriptor.getPort())
        .append(")))").toString());
      // The source side always uses the SID keyword with the source service name, whereas the
      // destination descriptors take their keyword from retToken().
      sql.append(new StringBuffer().
        append("(CONNECT_DATA=(")
        .append("SID=")
        .append(bean.sourceDescriptor.getServiceName())
        .append(")(server=DEDICATED)))';").toString());
      sql.append("\n");
      // The destination queue uses the apply name with _QT and _Q. That is the queue that new
      // propagation rules and new apply rules address.
      sql.append( "BEGIN \n");
      sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
      sql.append(new StringBuffer().append("    queue_table => '").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getApplyName()).append("_QT").toString(),true)).append("', \n").toString());
      sql.append(new StringBuffer().append("    queue_name  => '").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getApplyName()).append("_Q").toString(),true)).append("', \n").toString());
      sql.append(new StringBuffer().append("    queue_user  => '").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append("'); \n").toString());
      sql.append("END; \n");
      sql.append("/"); 
      sql.append("\n");
      }
      else
      {
        // With an existing destination user, the script connects as that user and sets up a queue
        // only when getOldUserNewQueue() is true.
        sql.append( new StringBuffer().append("connect ").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser())).
        append("/&strm_pwd_dest@").append(StreamsRemoteHelper.prepForSQL(connectString,true)).append(";").toString());
        sql.append("\n");
        if (bean.getOldUserNewQueue()) {
        sql.append( "BEGIN \n");
        sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
        sql.append(new StringBuffer().
        append("    queue_table => '").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getApplyName())
                     .append("_QT").toString(),true)).append("', \n").toString());
        sql.append(new StringBuffer().
        append("    queue_name  => '").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getApplyName())
                     .append("_Q").toString(),true)).append("', \n").toString());
        sql.append(new StringBuffer().
        append("    queue_user  => '").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append("'); \n").toString());
        sql.append("END; \n");
        sql.append("/"); 
        sql.append("\n");
        }
      }
    // The apply rules on the destination follow. For a global rule type these are a positive
    // global apply rule plus negative rules for the excluded schemas and tables.
    if (bean.isGlobalRule()) {
      sql.append("BEGIN \n");
      sql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_RULES( \n");
      sql.append("    streams_type => 'apply', \n");
      sql.append(new StringBuffer().
        append("    streams_name => '").
        append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true)).append("', \n").toString());
      // When applyObj.isNew() is false, the apply keeps its recorded queue; otherwise it uses
      // <destination Streams user>.<apply>_Q.
      if (!bean.applyObj.isNew()) 
          sql.append(
                     new StringBuffer().
                     append("    queue_name => '").
                     append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(),true)).append(".").
                       append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(),true)).append("', \n").toString());
      else
          sql.append(
                     new StringBuffer().
                     append("    queue_name => '").
                     append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").
                     append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
                     append(bean.getApplyName()).append("_Q").toString(),true)).append("', \n").toString());
      sql.append(
                 new StringBuffer().
                 append("    include_dml => ").append(bean.getDMLChanges()).append(", \n").toString());
      sql.append(
                 new StringBuffer().
                 append("    include_ddl => ").append(bean.getDDLChanges()).append(", \n").toString());
      sql.append("    include_tagged_lcr => false, \n");
      sql.append("    source_database => NULL, \n");
      sql.append("    inclusion_rule => true );\n");
      sql.append("END; \n");
      sql.append("/");
      sql.append("\n");

      // Negative apply rules for excluded schemas keep their changes from being applied, even
      // though the global apply rule includes everything else.
      if (!bean.getExcludedSchemas().isEmpty()) {
          for (int i=0; i<bean.getExcludedSchemas().size(); i++) {
              sql.append("BEGIN \n");
              sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
              sql.append(new StringBuffer().append("    schema_name        => '").
                 append(StreamsRemoteHelper.prepForSQL((String)bean.getExcludedSchemas().elementAt(i),true)).append("', \n").toString());
              sql.append("    streams_type       => 'apply', \n");
              sql.append(new StringBuffer().append("    streams_name       => '").
                 append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true)).append("', \n").toString());
              if (!bean.applyObj.isNew()) 
                sql.append(
                           new StringBuffer().
                           append("    queue_name         => '").
                           append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(),true)).append(".").
                           append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(),true)).append("', \n").toString());
              else
                sql.append(
                           new StringBuffer().
                           append("    queue_name         => '").
                           append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").
                           append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
                           append(bean.getApplyName()).append("_Q").toString(),true)).append("', \n").toString());
              sql.append(
                         new StringBuffer().
                         append("    include_dml        => ").
                         append(bean.getDMLChanges()).append(", \n").toString());
              sql.append(
                         new StringBuffer().
                         append("    include_ddl        => ").
                         append(bean.getDDLChanges()).append(", \n").toString());
              sql.append("    include_tagged_lcr => false, \n");
              sql.append("    inclusion_rule     => false); \n");
              sql.append("END; \n");
              sql.append("/");
              sql.append("\n");
          }
      }


      // Each excluded table becomes a negative apply table rule on the same apply queue.
      if (!bean.getExcludedTables().isEmpty()) {
        for (int i=0; i<bean.getExcludedTables().size(); i++) {
          sql.append("BEGIN \n");
          sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
          sql.append(new StringBuffer().append("    table_name         => '").
            append(canonicalize((String)bean.getExcludedTables().elementAt(i))).append("', \n").toString());
          sql.append("    streams_type       => 'apply', \n");
          sql.append(new StringBuffer().append("    streams_name       => '").
            append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true)).append("', \n").toString());
          if (!bean.applyObj.isNew()) 
            sql.append(
                       new StringBuffer().
                       append("    queue_name         => '").
                       append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(),true)).append(".").
                       append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(),true)).append("', \n").toString());
          else
            sql.append(
                       new StringBuffer().
                       append("    queue_name         => '").
                       append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").
                       append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
                       append(bean.getApplyName()).append("_Q").toString(),true)).append("', \n").toString());
          sql.append(
                     new StringBuffer().
                     append("    include_dml        => ").
                     append(bean.getDMLChanges()).append(", \n").toString());
          sql.append(
                     new StringBuffer().
                     append("    include_ddl        => ").
                     append(bean.getDDLChanges()).append(", \n").toString());
          sql.append("    include_tagged_lcr => false, \n");
          sql.append("    inclusion_rule     => false); \n");
          sql.append("END; \n");
          sql.append("/");
          sql.append("\n");
        }
      }
    }
    // For a schema rule, the destination gets positive apply rules for the included schemas and
    // negative apply rules for the excluded tables.
    if (bean.isSchemaRule()) {
      if (!bean.getIncludedSchemas().isEmpty()) {
          for (int i=0; i<bean.getIncludedSchemas().size(); i++) {
              sql.append("BEGIN \n");
              sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
              sql.append(new StringBuffer().append("    schema_name        => '").
                 append(StreamsRemoteHelper.prepForSQL((String)bean.getIncludedSchemas().elementAt(i),true)).append("', \n").toString());
              sql.append("    streams_type       => 'apply', \n");
              sql.append(new StringBuffer().append("    streams_name       => '").
                 append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true)).append("', \n").toString());
              if (!bean.applyObj.isNew()) 
                sql.append(
                           new StringBuffer().
                           append("    queue_name         => '").
                           append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(),true)).append(".").
                           append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(),true)).append("', \n").toString());
              else
                sql.append(
                           new StringBuffer().
                           append("    queue_name         => '").
                           append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").
                           append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
                           append(bean.getApplyName()).append("_Q").toString(),true)).append("', \n").toString());
              sql.append(
                         new StringBuffer().
                         append("    include_dml        => ").
                         append(bean.getDMLChanges()).append(", \n").toString());
              sql.append(
                         new StringBuffer().
                         append("    include_ddl        => ").
                         append(bean.getDDLChanges()).append(", \n").toString());
              sql.append("    include_tagged_lcr => false, \n");
              sql.append("    inclusion_rule     => true); \n");
              sql.append("END; \n");
              sql.append("/");
              sql.append("\n");
          }
      }
      if (!bean.getExcludedTables().isEmpty()) {
          for (int i=0; i<bean.getExcludedTables().size(); i++) {
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
            sql.append(new StringBuffer().append("    table_name         => '").
              append(canonicalize((String)bean.getExcludedTables().elementAt(i))).append("', \n").toString());
            sql.append("    streams_type       => 'apply', \n");
            sql.append(new StringBuffer().
              append("    streams_name       => '").
              append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true)).append("', \n").toString());
            if (!bean.applyObj.isNew()) 
              sql.append(
                         new StringBuffer().
                         append("    queue_name         => '").
                         append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(),true)).append(".").
                         append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(),true)).
                         append("', \n").toString());
            else
              sql.append(
                         new StringBuffer().
                         append("    queue_name         => '").
                         append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").
                         append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
                         append(bean.getApplyName()).append("_Q").toString(),true)).
                         append("', \n").toString());
            sql.append(new StringBuffer().
              append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
            sql.append(new StringBuffer().
              append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
            sql.append("    include_tagged_lcr => false, \n");
            sql.append("    inclusion_rule     => false); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
          }
      }
    }
    // For a table rule, the destination gets positive apply table rules for the included tables.
    // The apply-side subset rules are written by the import scripts, not here.
    if (bean.isTableRule()) {
      if (!(bean.getIncludedTables()).isEmpty()) {
          for (int i=0; i<bean.getIncludedTables().size(); i++) {
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
            sql.append(new StringBuffer().append("    table_name         => '").
              append(canonicalize((String)bean.getIncludedTables().elementAt(i))).append("', \n").toString());
            sql.append("    streams_type       => 'apply', \n");
            sql.append(new StringBuffer().append("    streams_name       => '").
              append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true)).append("', \n").toString());
            if (!bean.applyObj.isNew()) 
              sql.append(
                         new StringBuffer().
                         append("    queue_name         => '").
                         append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(),true)).append(".").
                         append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(),true)).
                         append("', \n").toString());
            else
              sql.append(
                         new StringBuffer().
                         append("    queue_name         => '").
                         append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").
                         append(StreamsRemoteHelper.prepForSQL(new StringBuffer().
                         append(bean.getApplyName()).append("_Q").toString(),true)).
                         append("', \n").toString());
            sql.append(new StringBuffer().append("    include_dml        => ")
              .append(bean.getDMLChanges()).append(", \n").toString());
            sql.append(new StringBuffer().append("    include_ddl        => ")
              .append(bean.getDDLChanges()).append(", \n").toString());
            sql.append("    include_tagged_lcr => false, \n");
            sql.append("    inclusion_rule     => true); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
          }
      }
    }
    return new String(sql);
  }
    // Returns the final set up SQL script
    /**
     * This method constructs the SQL script used to set up Streams from the values held in the bean.
     * {@link PageInfo} is passed on when the bean data still has to be prepared for SQL generation.
     *
     * @param page a reference to PageInfo for this page
     * @param setupBean the bean holding the setup data
     * @return a java.lang.String containing the SQL script
     */
    public String getConstructSetupSQL(PageInfo page, StreamSetupBean setupBean) {
        // The script is built in a fixed order: source administration and queue, capture and
        // propagation rules by rule type, destination administration and queue, then apply rules.
        StringBuffer setupScript = new StringBuffer();
        // The value assigned here is replaced by the descriptor below before it is first read.
        String tmpConnectString = new String(); // for the temporary connect
        // string.

        // Make sure that the data in the bean is ready for constructing the setup SQL.
        if (setupBean.getPrepareForSQLGeneration() == false) {
            // Preparation runs only when the bean says it is not yet prepared. page is read by
            // nothing else in this method, so it matters only on that path.
            setupBean.prepareDataForSQLGeneration(page);
        }

        // Creating a connect string for the destination DB
        tmpConnectString =
                "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" + (setupBean.destDescriptor.getHostName()) +
                        ")(PORT=" + setupBean.destDescriptor.getPort() + ")))(CONNECT_DATA=(" + setupBean.retToken() +
                        "=" + setupBean.destDescriptor.getServiceName() + ")(server=DEDICATED)))";


        // create stream in the source database
        if (setupBean.getCreateSrcStrmUser()) {
            // first connect as SYS user
            if (setupBean.getSrcSYSUser().equalsIgnoreCase("SYS")) {
                // SYS is the only account connected "as SYSDBA". The check ignores case, so "sys"
                // or "Sys" also take that role, and any other administrative user connects with
                // its ordinary privileges.
                setupScript.append("connect " + StreamsRemoteHelper.prepForSQL(setupBean.getSrcSYSUser(), true) +
                                   "/" + StreamsRemoteHelper.prepForSQL(setupBean.getSrcSYSPwd(), true) +
                                   " as SYSDBA;\n");
            } else {
                // A non-SYS administrator connects without "as SYSDBA". Both forms embed the
                // administrator password held in the bean.
                setupScript.append("connect " + StreamsRemoteHelper.prepForSQL(setupBean.getSrcSYSUser(), true) +
                                   "/" + StreamsRemoteHelper.prepForSQL(setupBean.getSrcSYSPwd(), true) +
                                   ";\n");
            }
            // adding SET SERVEROUTPUT ON; to the source DB scripts
            setupScript.append("set serverout on; " + "\n");
            // generating code for creating the user
            setupScript.append("create user " + StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) +
                                   " identified by " +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmPwd(), true) + ";");
            // CREATE USER ends without a newline, so this newline puts the grant on its own line.
            setupScript.append("\n");
            // grant DBA priliges to the user
            setupScript.append("grant DBA, EXP_FULL_DATABASE, IMP_FULL_DATABASE to " +
                               StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) + ";\n");
            setupScript.append("\n");
            // grant admin privileges to the user
            setupScript.append("BEGIN \n" + "  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
            // The grantee is passed as a quoted string literal, while CREATE USER above takes the
            // name bare.
            setupScript.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) +
                               "', " + "\n");
            // "END; " followed by a newline and "/" puts the slash alone on its own line, which is
            // what makes SQL*Plus run the block before it. Every PL/SQL block in this script ends
            // the same way, and a slash sharing a line with other text would not run the block.
            setupScript.append("    grant_privileges => true); \n" + "END; \n" + "/");
            setupScript.append("\n");
            // This COMMIT follows the grant block and comes before the session is switched to the
            // new user.
            setupScript.append("COMMIT; \n");
            // The session switches from the administrative account to the new Streams user before
            // the link and queue are created. An unqualified CREATE DATABASE LINK is private to
            // the current user, so moving this connect later would leave the link owned by the
            // administrator.
            setupScript.append("connect " + StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) +
                               "/" + StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmPwd(), true) + ";");
            setupScript.append("\n");
            // set up database link
            setupScript.append("CREATE DATABASE LINK " + setupBean.getDestGlobalName() + " connect to " +
                                 StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) +
                                 " identified by ");
            setupScript.append(StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmPwd(), true) +
                                 " using");
            // The USING clause writes the same descriptor as tmpConnectString inline, inside
            // single quotes, and without passing it through prepForSQL.
            setupScript.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
                               (setupBean.destDescriptor.getHostName()) + ")" + "(PORT=" +
                               setupBean.destDescriptor.getPort() + ")))");

            setupScript.append("(CONNECT_DATA=(" + setupBean.retToken() +
                               "=" + setupBean.destDescriptor.getServiceName() + ")(server=DEDICATED)))';");
            // The link descriptor ends with "';" followed by this newline, so the queue block
            // starts on a fresh line.
            setupScript.append("\n");
            // add source queue and queue table
            setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
            // Queue table and queue names derive from the capture name: capture CAP1 gives queue
            // table CAP1_QT and queue CAP1_Q. The suffix is added before prepForSQL sees the name.
            // Every new capture and propagation rule below refers to srcUser.CAP1_Q, so these
            // suffixes and the later ones must change together.
            setupScript.append("    queue_table => '" +
                               StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_QT", true) +
                               "', " + "\n");
            setupScript.append("    queue_name  => '" +
                               StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q", true) + "', " +
                               "\n");
            // queue_user is the Streams user created above, which also owns the queue table.
            setupScript.append("    queue_user  => '" +
                               StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) + "'); " +
                               "\n" + "END; \n" + "/");
            setupScript.append("\n");
            setupScript.append("COMMIT;");
            setupScript.append("\n");
        } else {
            // connect as source user
            setupScript.append("connect " + StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) +
                               "/" + StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmPwd(), true) + ";");
            // For an existing source user the script connects as that user with the stored
            // password and creates no user and no link.
            setupScript.append("\n");
            setupScript.append("set serverout on; " + "\n");
            // With an existing source user, SET_UP_QUEUE is written only when getOldUserNewQueue()
            // is true; otherwise this side of the script creates no queue.
            if (setupBean.getOldUserNewQueue()) {
                setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
                setupScript.append("    queue_table => '" +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_QT", true) +
                                   "', " + "\n");
                setupScript.append("    queue_name  => '" +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q", true) + "', " +
                                   "\n");
                setupScript.append("    queue_user  => '" +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) + "'); " +
                                   "\n" + "END; \n" + "/");
                setupScript.append("\n");
            }
        }

        // create table rule capture script
        if (setupBean.isTableRule()) {
            // add table rule
            if (!setupBean.getIncludedTables().isEmpty()) {
                // The lists are read with elementAt and a String cast, so they must hold only
                // strings. size() is read again on each pass. Each table gets two calls, a capture
                // rule and then a propagation rule, both given the canonicalized name.
                for (int i = 0; i < setupBean.getIncludedTables().size(); i++) {
                    setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
                    setupScript.append("    table_name         => '" +
                                       canonicalize((String)setupBean.getIncludedTables().elementAt(i)) +
                                       "', " + "\n");
                    setupScript.append("    streams_type       => 'capture', " + "\n");
                    setupScript.append("    streams_name       => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName(), true) +
                                       "', " + "\n");

                    // qname is declared for each table and reused below for the propagation
                    // block's source and destination queues.
                    String qname = null;
                    // An existing capture keeps its recorded queue owner and name. A new capture
                    // uses the capture-named queue in the source Streams user's schema, the one
                    // SET_UP_QUEUE creates when this script sets up a queue.
                    if (setupBean.captureObj.isNew() == false) {
                        qname =
                                StreamsRemoteHelper.prepForSQL(setupBean.captureObj.getQueueOwner(), true) +
                                "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.captureObj.getQueueName(), true);
                    } else {
                        qname = StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q", true);
                    }
                    setupScript.append("    queue_name         => '" + qname + "', " + "\n");

                    // The DML and DDL flags are appended without quotes, so their string form
                    // becomes the PL/SQL boolean argument and has to read as true or false.
                    setupScript.append("    include_dml        => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl        => " + setupBean.getDDLChanges() + ", \n");
                    // Tagged LCRs are left out by every capture, propagation and apply rule this
                    // method writes.
                    setupScript.append("    include_tagged_lcr => false, " + "\n");
                    // inclusion_rule true adds the rule to the positive rule set. The
                    // excluded-table and excluded-schema calls pass false to the same procedures,
                    // which adds a negative rule instead.
                    setupScript.append("    inclusion_rule     => true); \n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                    // The propagation rule for the same table is written right after its capture
                    // rule.
                    setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_TABLE_PROPAGATION_RULES( \n");
                    setupScript.append("    table_name             => '" +
                                       canonicalize((String)setupBean.getIncludedTables().elementAt(i)) +
                                       "', " + "\n");
                    setupScript.append("    streams_name           => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getPropagateName(), true) +
                                       "', " + "\n");
                    // A new propagation reads from the same derived queue a new capture writes to.
                    // An existing propagation keeps its own recorded source queue.
                    if (setupBean.propagateObj.isNew() == false) {
                        qname =
                                StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getSourceQueueOwner(),
                                                               true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getSourceQueueName(),
                                                               true);
                    } else {
                        qname = StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q", true);
                    }
                    setupScript.append("    source_queue_name      => '" + qname + "', " + "\n");

                    if (setupBean.propagateObj.isNew() == false) {
                        // An existing propagation reuses the link recorded on it rather than the
                        // global-name link created on the source side.
                        qname =
                                StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getDestQueueOwner(),
                                                               true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getDestQueueName(),
                                                               true) + "@" +
                                setupBean.propagateObj.getDestDBLink();
                    } else {
                        qname = StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q", true) + "@" +
                                setupBean.getDestGlobalName();
                    }
                    setupScript.append("    destination_queue_name      => '" + qname + "', " + "\n");

                    setupScript.append("    include_dml            => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl            => " + setupBean.getDDLChanges() + ", \n");
                    // source_database names the bean's DB name, and the destination's link back to
                    // the source is created with the same name.
                    setupScript.append("    source_database        => '" + setupBean.getDBName() + "', \n");
                    setupScript.append("    inclusion_rule         => true );\n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                }
            }

            // add subset rule
            if (!setupBean.getIncludedSubset().isEmpty()) {
                // This array is replaced on the first pass. Each subset entry must be a String[]
                // whose element 0 is the table and element 1 the row condition; any other element
                // type fails the cast with ClassCastException.
                String[] data = new String[2];
                // size() is read on every pass, and each subset entry is fetched with get(i).
                for (int i = 0; i < setupBean.getIncludedSubset().size(); i++) {
                    data = (String[])setupBean.getIncludedSubset().get(i);
                    // Subset calls pass no include_dml, include_ddl or inclusion_rule, so the
                    // bean's DML and DDL flags have no effect on subset rules.
                    setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
                    setupScript.append("    table_name         => '" + canonicalize(data[0]) + "', " + "\n");
                    // The condition sits inside a quoted literal, so quoteLiteral doubles its
                    // quotes: region = 'EAST' becomes region = ''EAST''. A null condition comes
                    // back as null, and string concatenation then writes the four letters null
                    // between the quotes.
                    setupScript.append("    dml_condition      => '" + quoteLiteral(data[1]) + "', " + "\n");
                    setupScript.append("    streams_type       => 'capture', " + "\n");
                    setupScript.append("    streams_name       => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName(), true) +
                                       "', " + "\n");
                    String qname = null;
                    if (setupBean.captureObj.isNew() == false) {
                        qname =
                                StreamsRemoteHelper.prepForSQL(setupBean.captureObj.getQueueOwner(), true) +
                                "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.captureObj.getQueueName(), true);
                    } else {
                        // A new capture's subset rule uses the derived queue <source Streams
                        // user>.<capture>_Q.
                        qname = StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q", true);
                    }
                    setupScript.append("    queue_name         => '" + qname + "', " + "\n");


                    setupScript.append("    include_tagged_lcr => false); \n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                    // The subset propagation rule repeats the table and the escaped condition for
                    // the propagation named by getPropagateName().
                    setupScript.append("BEGIN \n" +
                                       "  DBMS_STREAMS_ADM.ADD_SUBSET_PROPAGATION_RULES( \n");
                    setupScript.append("    table_name             => '" + canonicalize(data[0]) + "', " +
                                       "\n");
                    setupScript.append("    dml_condition          => '" + quoteLiteral(data[1]) + "', " + "\n");
                    setupScript.append("    streams_name           => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getPropagateName(), true) +
                                       "', " + "\n");
                    if (setupBean.propagateObj.isNew() == false) {
                        qname =
                                StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getSourceQueueOwner(),
                                                               true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getSourceQueueName(),
                                                               true);
                    } else {
                        qname = StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q", true);
                    }
                    setupScript.append("    source_queue_name      => '" + qname + "', " + "\n");

                    if (setupBean.propagateObj.isNew() == false) {
                        qname =
                                StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getDestQueueOwner(),
                                                               true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getDestQueueName(),
                                                               true) + "@" +
                                setupBean.propagateObj.getDestDBLink();
                    } else {
                        qname = StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q", true) + "@" +
                                setupBean.getDestGlobalName();
                    }
                    setupScript.append("    destination_queue_name => '" + qname + "', " + "\n");
                    // Like the table propagation rule, the subset propagation rule names the
                    // bean's DB name as source_database.
                    setupScript.append("    source_database        => '" + setupBean.getDBName() + "', \n");
                    setupScript.append("    include_tagged_lcr     => false); \n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                }
            }
            // One COMMIT closes the whole table-rule block, after every included table and subset
            // has been written.
            setupScript.append("COMMIT;");
            setupScript.append("\n");
        }

        // create schema rule capture script
        if (setupBean.isSchemaRule()) {
            // add schema rule
            if (!setupBean.getIncludedSchemas().isEmpty()) {
                for (int i = 0; i < setupBean.getIncludedSchemas().size(); i++) {
                    // Each included schema gets a positive capture rule and then a positive
                    // propagation rule on the same capture queue.
                    setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
                    setupScript.append("    schema_name        => '" +
                                       StreamsRemoteHelper.prepForSQL((String)setupBean.getIncludedSchemas().elementAt(i), true) +
                                       "', " + "\n");
                    setupScript.append("    streams_type       => 'capture', " + "\n");
                    setupScript.append("    streams_name       => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName(), true) +
                                       "', " + "\n");
                    String qname = null;
                    if (setupBean.captureObj.isNew() == false) {
                        qname =
                                StreamsRemoteHelper.prepForSQL(setupBean.captureObj.getQueueOwner(), true) +
                                "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.captureObj.getQueueName(), true);
                    } else {
                        qname = StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q", true);
                    }
                    // The capture queue for a schema rule follows the same isNew() choice as the
                    // table rules.
                    setupScript.append("    queue_name         => '" + qname + "', " + "\n");

                    setupScript.append("    include_dml        => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl        => " + setupBean.getDDLChanges() + ", \n");
                    setupScript.append("    include_tagged_lcr => false, " + "\n");
                    setupScript.append("    inclusion_rule     => true); \n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");

                    setupScript.append("BEGIN \n" +
                                       "  DBMS_STREAMS_ADM.ADD_SCHEMA_PROPAGATION_RULES( \n");
                    // The schema name is passed through prepForSQL here, while table names above
                    // go through canonicalize.
                    setupScript.append("   schema_name            => '" +
                                       StreamsRemoteHelper.prepForSQL((String)setupBean.getIncludedSchemas().elementAt(i), true) +
                                       "', " + "\n");
                    setupScript.append("   streams_name           => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getPropagateName(), true) +
                                       "', " + "\n");
                    if (setupBean.propagateObj.isNew() == false) {
                        qname =
                                StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getSourceQueueOwner(),
                                                               true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getSourceQueueName(),
                                                               true);
                    } else {
                        qname = StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q", true);
                    }
                    setupScript.append("    source_queue_name      => '" + qname + "', " + "\n");

                    if (setupBean.propagateObj.isNew() == false) {
                        qname =
                                StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getDestQueueOwner(),
                                                               true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getDestQueueName(),
                                                               true) + "@" +
                                setupBean.propagateObj.getDestDBLink();
                    } else {
                        qname = StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q", true) + "@" +
                                setupBean.getDestGlobalName();
                    }
                    setupScript.append("    destination_queue_name => '" + qname + "', " + "\n");
                    setupScript.append("    include_dml            => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl            => " + setupBean.getDDLChanges() + ", \n");
                    // The propagation's source_database is again the bean's DB name.
                    setupScript.append("    source_database        => '" + setupBean.getDBName() + "', \n");
                    setupScript.append("    inclusion_rule         => true );\n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                }
            }

            // excluded tables
            if (!setupBean.getExcludedTables().isEmpty()) {
                // Under a schema rule, excluded tables get negative capture and propagation rules,
                // so changes to them are discarded even though their schema is included.
                for (int i = 0; i < setupBean.getExcludedTables().size(); i++) {
                    // Each excluded table is canonicalized into owner.table for both the capture
                    // block and the propagation block.
                    setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
                    setupScript.append("    table_name         => '" +
                                       canonicalize((String)setupBean.getExcludedTables().elementAt(i)) +
                                       "', " + "\n");
                    setupScript.append("    streams_type       => 'capture', " + "\n");
                    setupScript.append("    streams_name       => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName(), true) +
                                       "', " + "\n");
                    if (setupBean.captureObj.isNew() == false) {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.captureObj.getQueueOwner(),
                                                                          true) + "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.captureObj.getQueueName(),
                                                                          true) + "', " + "\n");
                    } else {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) +
                                           "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q",
                                                                          true) + "', " + "\n");
                    }
                    setupScript.append("    include_dml        => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl        => " + setupBean.getDDLChanges() + ", \n");
                    setupScript.append("    include_tagged_lcr => false, " + "\n");
                    // false here makes the capture table rule negative.
                    setupScript.append("    inclusion_rule     => false); \n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                    setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_TABLE_PROPAGATION_RULES( \n");
                    setupScript.append("    table_name             => '" +
                                       canonicalize((String)setupBean.getExcludedTables().elementAt(i)) +
                                       "', " + "\n");
                    setupScript.append("    streams_name           => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getPropagateName(), true) +
                                       "', " + "\n");
                    if (setupBean.propagateObj.isNew() == false) {
                        setupScript.append("    source_queue_name      => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getSourceQueueOwner(),
                                                                          true) + "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getSourceQueueName(),
                                                                          true) + "', " + "\n");
                    } else {
                        setupScript.append("    source_queue_name      => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) +
                                           "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q",
                                                                          true) + "', " + "\n");
                    }

                    if (setupBean.propagateObj.isNew() == false) {
                        setupScript.append("    destination_queue_name => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getDestQueueOwner(),
                                                                          true) + "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getDestQueueName(),
                                                                          true) + "@" +
                                           setupBean.propagateObj.getDestDBLink() + "', \n");
                    } else {
                        // For a new propagation the destination is the derived apply queue at the
                        // destination global name.
                        setupScript.append("   destination_queue_name => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) +
                                           "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q",
                                                                          true) + "@" +
                                           setupBean.getDestGlobalName() + "', \n");
                    }
                    setupScript.append("    include_dml            => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl            => " + setupBean.getDDLChanges() + ", \n");
                    setupScript.append("    source_database        => '" + setupBean.getDBName() + "', \n");
                    setupScript.append("    inclusion_rule         => false );\n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                }
            }
            // One COMMIT follows all schema rules and excluded tables of this block.
            setupScript.append("COMMIT;");
            setupScript.append("\n");
        }

        // create global rule capture script
        if (setupBean.isGlobalRule()) {
            // A global rule covers the whole source database. It is written before any
            // excluded-schema or excluded-table rule, which then narrow it through the negative
            // rule set.
            setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_GLOBAL_RULES( \n");
            // streams_type 'capture' attaches the global rule to the capture named by
            // getCaptureName().
            setupScript.append("    streams_type => 'capture', " + "\n");
            setupScript.append("    streams_name => '" +
                               StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName(), true) + "', " +
                               "\n");
            if (setupBean.captureObj.isNew() == false) {
                setupScript.append("    queue_name => '" +
                                   StreamsRemoteHelper.prepForSQL(setupBean.captureObj.getQueueOwner(),
                                                                  true) + "." +
                                   StreamsRemoteHelper.prepForSQL(setupBean.captureObj.getQueueName(), true) +
                                   "', " + "\n");
            } else {
                setupScript.append("    queue_name => '" +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) + "." +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q", true) +
                                   "', " + "\n");
            }
            setupScript.append("    include_dml => " + setupBean.getDMLChanges() + ", \n");
            setupScript.append("    include_ddl => " + setupBean.getDDLChanges() + ", \n");
            setupScript.append("    include_tagged_lcr => false, " + "\n");
            // The global capture and apply rules pass NULL as source_database. Only the global
            // propagation rule names the source database.
            setupScript.append("    source_database => NULL, " + "\n");
            setupScript.append("    inclusion_rule => true );\n");
            setupScript.append("END; \n");
            setupScript.append("/");
            setupScript.append("\n");

            // The global propagation rule comes right after the global capture rule, and for a new
            // propagation it reads from the same derived queue.
            setupScript.append("BEGIN \n" +
                               "  DBMS_STREAMS_ADM.ADD_GLOBAL_PROPAGATION_RULES( \n");
            setupScript.append("    streams_name => '" + StreamsRemoteHelper.prepForSQL(setupBean.getPropagateName(), true) +
                               "', " + "\n");
            // A global propagation follows the same rule as the others: it uses its recorded
            // queues when it exists, and the derived capture and apply queues when it is new.
            if (setupBean.propagateObj.isNew() == false) {
                setupScript.append("    source_queue_name => '" +
                                   StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getSourceQueueOwner(),
                                                                  true) + "." +
                                   StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getSourceQueueName(),
                                                                  true) + "', " + "\n");
            } else {
                setupScript.append("    source_queue_name => '" +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) + "." +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q", true) +
                                   "', " + "\n");
            }

            if (setupBean.propagateObj.isNew() == false) {
                setupScript.append("    destination_queue_name => '" +
                                   StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getDestQueueOwner(),
                                                                  true) + "." +
                                   StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getDestQueueName(),
                                                                  true) + "@" +
                                   setupBean.propagateObj.getDestDBLink() + "', \n");
            } else {
                setupScript.append("    destination_queue_name => '" +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) + "." +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q", true) +
                                   "@" + setupBean.getDestGlobalName() + "', " + "\n");
            }
            setupScript.append("    include_dml => " + setupBean.getDMLChanges() + ", \n");
            setupScript.append("    include_ddl => " + setupBean.getDDLChanges() + ", \n");
            // Unlike the capture rule above, the global propagation rule is tied to the bean's DB
            // name, the same name used for the destination's link back to the source.
            setupScript.append("    source_database => '" + setupBean.getDBName() + "', " +
                               "\n");
            setupScript.append("    inclusion_rule => true );\n");
            setupScript.append("END; \n");
            setupScript.append("/");
            setupScript.append("\n");
            // excluded schemas
            if (!setupBean.getExcludedSchemas().isEmpty()) {
                for (int i = 0; i < setupBean.getExcludedSchemas().size(); i++) {
                    // Each excluded schema gets a negative capture rule and then a negative
                    // propagation rule, so its changes are neither captured nor sent on.
                    setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
                    // Excluded schema names are escaped with prepForSQL, as the included schemas
                    // are in the schema-rule section.
                    setupScript.append("    schema_name        => '" +
                                       StreamsRemoteHelper.prepForSQL((String)setupBean.getExcludedSchemas().elementAt(i),
                                                                      true) + "', " + "\n");
                    setupScript.append("    streams_type       => 'capture', " + "\n");
                    setupScript.append("    streams_name       => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName(), true) +
                                       "', " + "\n");
                    if (setupBean.captureObj.isNew() == false) {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.captureObj.getQueueOwner(),
                                                                          true) + "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.captureObj.getQueueName(),
                                                                          true) + "', " + "\n");
                    } else {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) +
                                           "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q",
                                                                          true) + "', " + "\n");
                    }
                    setupScript.append("    include_dml        => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl        => " + setupBean.getDDLChanges() + ", \n");
                    setupScript.append("    include_tagged_lcr => false, " + "\n");
                    setupScript.append("    inclusion_rule     => false); \n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                    setupScript.append("BEGIN \n" +
                                       "  DBMS_STREAMS_ADM.ADD_SCHEMA_PROPAGATION_RULES( \n");
                    setupScript.append("    schema_name            => '" +
                                       StreamsRemoteHelper.prepForSQL((String)setupBean.getExcludedSchemas().elementAt(i),
                                                                      true) + "', " + "\n");
                    setupScript.append("    streams_name           => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getPropagateName(), true) +
                                       "', " + "\n");
                    if (setupBean.propagateObj.isNew() == false) {
                        setupScript.append("    source_queue_name      => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getSourceQueueOwner(),
                                                                          true) + "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getSourceQueueName(),
                                                                          true) + "', " + "\n");
                    } else {
                        setupScript.append("    source_queue_name      => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) +
                                           "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q",
                                                                          true) + "', " + "\n");
                    }
                    if (setupBean.propagateObj.isNew() == false) {
                        setupScript.append("    destination_queue_name => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getDestQueueOwner(),
                                                                          true) + "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getDestQueueName(),
                                                                          true) + "@" +
                                           setupBean.propagateObj.getDestDBLink() + "', \n");
                    } else {
                        setupScript.append("    destination_queue_name => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) +
                                           "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q",
                                                                          true) + "@" +
                                           setupBean.getDestGlobalName() + "', \n");
                    }
                    setupScript.append("    include_dml            => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl            => " + setupBean.getDDLChanges() + ", \n");
                    setupScript.append("    source_database        => '" + setupBean.getDBName() + "', \n");
                    setupScript.append("    inclusion_rule         => false );\n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                }
            }
            // excluded tables
            if (!setupBean.getExcludedTables().isEmpty()) {
                // Negative table rules follow the negative schema rules. Each excluded table gets
                // one capture block and one propagation block.
                for (int i = 0; i < setupBean.getExcludedTables().size(); i++) {
                    setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
                    setupScript.append("    table_name         => '" +
                                       canonicalize((String)setupBean.getExcludedTables().elementAt(i)) +
                                       "', " + "\n");
                    setupScript.append("    streams_type       => 'capture', " + "\n");
                    setupScript.append("    streams_name       => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName(), true) +
                                       "', " + "\n");
                    if (setupBean.captureObj.isNew() == false) {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.captureObj.getQueueOwner(),
                                                                          true) + "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.captureObj.getQueueName(),
                                                                          true) + "', " + "\n");
                    } else {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) +
                                           "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q",
                                                                          true) + "', " + "\n");
                    }
                    setupScript.append("    include_dml        => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl        => " + setupBean.getDDLChanges() + ", \n");
                    setupScript.append("    include_tagged_lcr => false, " + "\n");
                    setupScript.append("    inclusion_rule     => false); \n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                    setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_TABLE_PROPAGATION_RULES( \n");
                    setupScript.append("    table_name             => '" +
                                       canonicalize((String)setupBean.getExcludedTables().elementAt(i)) +
                                       "', " + "\n");
                    setupScript.append("    streams_name           => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getPropagateName(), true) +
                                       "', " + "\n");
                    if (setupBean.propagateObj.isNew() == false) {
                        setupScript.append("    source_queue_name      => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getSourceQueueOwner(),
                                                                          true) + "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getSourceQueueName(),
                                                                          true) + "', " + "\n");
                    } else {
                        setupScript.append("    source_queue_name      => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) +
                                           "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q",
                                                                          true) + "', " + "\n");
                    }
                    if (setupBean.propagateObj.isNew() == false) {
                        setupScript.append("    destination_queue_name => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getDestQueueOwner(),
                                                                          true) + "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.propagateObj.getDestQueueName(),
                                                                          true) + "@" +
                                           setupBean.propagateObj.getDestDBLink() + "', \n");
                    } else {
                        setupScript.append("    destination_queue_name => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) +
                                           "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q",
                                                                          true) + "@" +
                                           setupBean.getDestGlobalName() + "', \n");
                    }
                    setupScript.append("    include_dml            => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl            => " + setupBean.getDDLChanges() + ", \n");
                    setupScript.append("    source_database        => '" + setupBean.getDBName() + "', \n");
                    setupScript.append("    inclusion_rule         => false );\n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                }
            }
            // One COMMIT follows the global rules and both exclusion lists.
            setupScript.append("COMMIT;");
            setupScript.append("\n");
        }

        // create destination stream
        if (setupBean.getCreateDestStrmUser()) {
            // prepare the connect string
            tmpConnectString =
                    "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" + (setupBean.destDescriptor.getHostName()) +
                            ")(PORT=" + setupBean.destDescriptor.getPort() + ")))(CONNECT_DATA=(" + setupBean.retToken() +
                            "=" + setupBean.destDescriptor.getServiceName() + ")(server=DEDICATED)))";
            // first connect as SYS user
            if (setupBean.getDestSYSUser().equalsIgnoreCase("SYS")) {
                // Every destination connect ends with "@" and the destination descriptor, so from
                // this point the session runs on the destination. All source-side statements,
                // including the propagation rules, must stay above this connect or they would run
                // against the wrong database.
                setupScript.append("connect " + StreamsRemoteHelper.prepForSQL(setupBean.getDestSYSUser(), true) +
                                   "/" + StreamsRemoteHelper.prepForSQL(setupBean.getDestSYSPwd(), true) +
                                   "@" + StreamsRemoteHelper.prepForSQL(tmpConnectString, true) +
                                   " as SYSDBA;\n");
            } else {
                // A non-SYS administrator connects to the destination without the SYSDBA clause,
                // still through @ and the descriptor.
                setupScript.append("connect " + StreamsRemoteHelper.prepForSQL(setupBean.getDestSYSUser(), true) +
                                   "/" + StreamsRemoteHelper.prepForSQL(setupBean.getDestSYSPwd(), true) +
                                   "@" + StreamsRemoteHelper.prepForSQL(tmpConnectString, true) + ";\n");
            }
            // adding SET SERVEROUTPUT ON; to the script
            setupScript.append("set serverout on; " + "\n");
            // generating code for creating the user
            setupScript.append("create user " + StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) +
                               " identified by " +
                               StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmPwd(), true) + ";");
            // The newline ends the CREATE USER line so that the grant is a separate statement
            // line.
            setupScript.append("\n");
            // grant DBA privileges to the user
            setupScript.append("grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to " +
                               StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) + ";\n");
            setupScript.append("\n");
            // grant admin privileges to the user
            setupScript.append("BEGIN \n" + "  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
            setupScript.append("    grantee => '" + StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) +
                               "', " + "\n");
            setupScript.append("    grant_privileges => true); \n" + "END; \n" + "/");
            setupScript.append("\n");
            // This COMMIT closes the destination user creation before the session switches to the
            // new user.
            setupScript.append("COMMIT;");
            setupScript.append("\n");

            // connect as the destination user
            setupScript.append("connect " + StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) +
                               "/" + StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmPwd(), true) + "@" +
                               StreamsRemoteHelper.prepForSQL(tmpConnectString, true) + ";\n");
            setupScript.append("\n");

            // set up database link
            setupScript.append("CREATE DATABASE LINK " + setupBean.getDBName() + " connect to " +
                                 StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) +
                                 " identified by ");

            // The link back to the source logs in as the source Streams user with the stored
            // source password.
            setupScript.append(StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmPwd(), true) +
                                 " using");
            setupScript.append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
                               (setupBean.sourceDescriptor.getHostName()) + ")" + "(PORT=" +
                               setupBean.sourceDescriptor.getPort() + ")))");

            // The source descriptor uses the key SID with the source service name. The destination
            // descriptors use whatever retToken() returns as their key.
            setupScript.append("(CONNECT_DATA=(SID=" + setupBean.sourceDescriptor.getServiceName() +
                               ")(server=DEDICATED)))';");
            setupScript.append("\n");

            // create a queue for the destination
            setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
            // Destination queue names derive from the apply name: apply APP1 gives queue table
            // APP1_QT and queue APP1_Q. New propagation rules on the source side and new apply
            // rules below both address destUser.APP1_Q, so the suffix must match in all three
            // places.
            setupScript.append("    queue_table => '" +
                               StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_QT", true) +
                               "', " + "\n");
            setupScript.append("    queue_name  => '" +
                               StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q", true) +
                               "', " + "\n");
            // queue_user is the destination Streams user that owns the apply queue.
            setupScript.append("    queue_user  => '" +
                               StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) + "'); " +
                               "\n" + "END; \n" + "/");
            setupScript.append("\n");
        } else {
            // connect as destination user
            setupScript.append("connect " + StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) +
                               "/" + StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmPwd(), true) + "@" +
                               StreamsRemoteHelper.prepForSQL(tmpConnectString, true) + ";");
            // The existing destination user connects through the descriptor built at the top of
            // the method, since only the create branch rebuilds it.
            setupScript.append("\n");
            setupScript.append("set serverout on; " + "\n");
            // The same getOldUserNewQueue() flag decides whether the destination gets a new queue,
            // so one bean setting governs both sides.
            if (setupBean.getOldUserNewQueue()) {
                // create a queue for this apply
                setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
                setupScript.append("    queue_table => '" +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_QT", true) +
                                   "', " + "\n");
                setupScript.append("    queue_name  => '" +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q", true) +
                                   "', " + "\n");
                setupScript.append("    queue_user  => '" +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) + "'); " +
                                   "\n" + "END; \n" + "/");
                setupScript.append("\n");

            }
        }

        //create global apply script - dest db
        if (setupBean.isGlobalRule()) {
            // The apply rules come after the destination connect, so they run on the destination
            // database.
            setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_GLOBAL_RULES( \n");
            setupScript.append("    streams_type => 'apply', " + "\n");
            setupScript.append("    streams_name => '" +
                               StreamsRemoteHelper.prepForSQL(setupBean.getApplyName(), true) + "', " +
                               "\n");
            if (setupBean.applyObj.isNew() == false) {
                setupScript.append("    queue_name => '" +
                                   StreamsRemoteHelper.prepForSQL(setupBean.applyObj.getQueueOwner(), true) +
                                   "." +
                                   StreamsRemoteHelper.prepForSQL(setupBean.applyObj.getQueueName(), true) +
                                   "', " + "\n");
            } else {
                setupScript.append("    queue_name => '" +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) + "." +
                                   StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q", true) +
                                   "', " + "\n");
            }
            setupScript.append("    include_dml => " + setupBean.getDMLChanges() + ", \n");
            setupScript.append("    include_ddl => " + setupBean.getDDLChanges() + ", \n");
            setupScript.append("    include_tagged_lcr => false, " + "\n");
            // The global apply rule passes NULL for source_database, like the global capture rule.
            setupScript.append("    source_database => NULL, " + "\n");
            setupScript.append("    inclusion_rule => true );\n");
            setupScript.append("END; \n");
            setupScript.append("/");
            setupScript.append("\n");
            // excluded schemas
            if (!setupBean.getExcludedSchemas().isEmpty()) {
                // Each excluded schema gets a negative apply schema rule on the apply's queue.
                for (int i = 0; i < setupBean.getExcludedSchemas().size(); i++) {
                    setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
                    setupScript.append("    schema_name        => '" +
                                       StreamsRemoteHelper.prepForSQL((String)setupBean.getExcludedSchemas().elementAt(i),
                                                                      true) + "', " + "\n");
                    setupScript.append("    streams_type       => 'apply', " + "\n");
                    setupScript.append("    streams_name       => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getApplyName(), true) +
                                       "', " + "\n");
                    if (setupBean.applyObj.isNew() == false) {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.applyObj.getQueueOwner(),
                                                                          true) + "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.applyObj.getQueueName(),
                                                                          true) + "', " + "\n");
                    } else {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) +
                                           "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q",
                                                                          true) + "', " + "\n");
                    }
                    setupScript.append("    include_dml        => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl        => " + setupBean.getDDLChanges() + ", \n");
                    setupScript.append("    include_tagged_lcr => false, " + "\n");
                    setupScript.append("    inclusion_rule     => false); \n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                }
            }
            // excluded tables
            if (!setupBean.getExcludedTables().isEmpty()) {
                // Each excluded table gets a negative apply table rule.
                for (int i = 0; i < setupBean.getExcludedTables().size(); i++) {
                    setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
                    setupScript.append("    table_name         => '" +
                                       canonicalize((String)setupBean.getExcludedTables().elementAt(i)) +
                                       "', " + "\n");
                    setupScript.append("    streams_type       => 'apply', " + "\n");
                    setupScript.append("    streams_name       => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getApplyName(), true) +
                                       "', " + "\n");
                    if (setupBean.applyObj.isNew() == false) {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.applyObj.getQueueOwner(),
                                                                          true) + "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.applyObj.getQueueName(),
                                                                          true) + "', " + "\n");
                    } else {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) +
                                           "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q",
                                                                          true) + "', " + "\n");
                    }
                    setupScript.append("    include_dml        => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl        => " + setupBean.getDDLChanges() + ", \n");
                    setupScript.append("    include_tagged_lcr => false, " + "\n");
                    setupScript.append("    inclusion_rule     => false); \n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                }
            }
        }

        // create schema rule apply script
        if (setupBean.isSchemaRule()) {
            // included schemas
            if (!setupBean.getIncludedSchemas().isEmpty()) {
                // Each included schema gets a positive apply schema rule.
                for (int i = 0; i < setupBean.getIncludedSchemas().size(); i++) {
                    setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
                    setupScript.append("    schema_name        => '" +
                                       StreamsRemoteHelper.prepForSQL((String)setupBean.getIncludedSchemas().elementAt(i),
                                                                      true) + "', " + "\n");
                    setupScript.append("    streams_type       => 'apply', " + "\n");
                    setupScript.append("    streams_name       => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getApplyName(), true) +
                                       "', " + "\n");
                    if (setupBean.applyObj.isNew() == false) {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.applyObj.getQueueOwner(),
                                                                          true) + "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.applyObj.getQueueName(),
                                                                          true) + "', " + "\n");
                    } else {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) +
                                           "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q",
                                                                          true) + "', " + "\n");
                    }
                    setupScript.append("    include_dml        => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl        => " + setupBean.getDDLChanges() + ", \n");
                    setupScript.append("    include_tagged_lcr => false, " + "\n");
                    setupScript.append("    inclusion_rule     => true); \n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                }
            }
            // excluded tables
            if (!setupBean.getExcludedTables().isEmpty()) {
                // Excluded tables under a schema rule get negative apply rules, matching the
                // negative capture and propagation rules written on the source side.
                for (int i = 0; i < setupBean.getExcludedTables().size(); i++) {
                    setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
                    setupScript.append("    table_name         => '" +
                                       canonicalize((String)setupBean.getExcludedTables().elementAt(i)) +
                                       "', " + "\n");
                    setupScript.append("    streams_type       => 'apply', " + "\n");
                    setupScript.append("    streams_name       => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getApplyName(), true) +
                                       "', " + "\n");
                    if (setupBean.applyObj.isNew() == false) {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.applyObj.getQueueOwner(),
                                                                          true) + "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.applyObj.getQueueName(),
                                                                          true) + "', " + "\n");
                    } else {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) +
                                           "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q",
                                                                          true) + "', " + "\n");
                    }
                    setupScript.append("    include_dml        => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl        => " + setupBean.getDDLChanges() + ", \n");
                    setupScript.append("    include_tagged_lcr => false, " + "\n");
                    setupScript.append("    inclusion_rule     => false); \n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                }
            }
        }

        // Create table rule apply script
        if (setupBean.isTableRule()) {
            // included tables
            if (!setupBean.getIncludedTables().isEmpty()) {
                // Each included table gets a positive apply table rule. Subset entries get no
                // apply rule in this method.
                for (int i = 0; i < setupBean.getIncludedTables().size(); i++) {
                    setupScript.append("BEGIN \n" + "  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
                    setupScript.append("    table_name         => '" +
                                       canonicalize((String)setupBean.getIncludedTables().elementAt(i)) +
                                       "', " + "\n");
                    setupScript.append("    streams_type       => 'apply', " + "\n");
                    setupScript.append("    streams_name       => '" +
                                       StreamsRemoteHelper.prepForSQL(setupBean.getApplyName(), true) +
                                       "', " + "\n");
                    if (setupBean.applyObj.isNew() == false) {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.applyObj.getQueueOwner(),
                                                                          true) + "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.applyObj.getQueueName(),
                                                                          true) + "', " + "\n");
                    } else {
                        setupScript.append("    queue_name         => '" +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getDestStrmUser(), true) +
                                           "." +
                                           StreamsRemoteHelper.prepForSQL(setupBean.getApplyName() + "_Q",
                                                                          true) + "', " + "\n");
                    }
                    setupScript.append("    include_dml        => " + setupBean.getDMLChanges() + ", \n");
                    setupScript.append("    include_ddl        => " + setupBean.getDDLChanges() + ", \n");
                    setupScript.append("    include_tagged_lcr => false, " + "\n");
                    setupScript.append("    inclusion_rule     => true); \n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
                }
            }
        }

        // The buffer's contents are returned as a new String.
        return new String(setupScript);
    }


  /**
   * Builds the startup script for saving; the streams admin passwords are prompted for
   * when the script is run.
   *
   * @param     pageInfo        an instance of PageInfo
   * @param     streamSetup     the streams setup bean
   * @return    the startup script
   */
  public String getSaveConstructStartupSQL(PageInfo pageInfo, StreamSetupBean streamSetup)
  {

    // Preparation runs only when the bean is not already marked as prepared; a prepared bean is
    // used as it is.
    if (!streamSetup.getPrepareForSQLGeneration())
      streamSetup.prepareDataForSQLGeneration(pageInfo);

    // get the flashback SCN - the one from the source database does not work.
    StreamSetupCommandHandler cmdExec = StreamSetupCommandHandler.getInstance();
    // A single SCN is fetched and written into every instantiation call below, so all objects
    // share one instantiation point. For example, an SCN of 5000 yields "instantiation_scn =>
    // 5000" in each block.
    long flashbackSCN = cmdExec.getFlashbackSCN(streamSetup.getEMConnection());

    //build the connection string - needed for the connect statement in build/execute script
    //connection string to direct to right instance
    String connectDescrLst = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
        streamSetup.destDescriptor.getHostName() + ")" +
        "(PORT=" + streamSetup.destDescriptor.getPort() + ")))(CONNECT_DATA=(" +
        streamSetup.retToken() + "=" + streamSetup.destDescriptor.getServiceName() + ")(server=DEDICATED)))";

    // The buffer collects the prompts, then the destination part, then the source part, in that
    // order.
    StringBuffer runSQL = new StringBuffer();

    //build the connection string for destination database - use prompted password
    runSQL.append(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \"" +
                       streamSetup.getSrcStrmUser() + "\" at Source : ' HIDE  \n");
    // HIDE keeps the typed passwords off the screen. The values are read back through the
    // substitution variables &strm_pwd_dest and &strm_pwd_src in the two connect lines.
    runSQL.append(" ACCEPT strm_pwd_dest PROMPT 'Enter Password of Streams Admin \"" +
                       streamSetup.getDestStrmUser() + "\" at Destination : ' HIDE  \n");
    // The destination session comes first. Instantiation SCNs are set and apply is started there,
    // and only then does the script switch to the source to start capture.
    runSQL.append("connect " + StreamsRemoteHelper.prepForSQL(streamSetup.getDestStrmUser(), true) + "/&strm_pwd_dest@" +
        StreamsRemoteHelper.prepForSQL(connectDescrLst, true) + ";");

    runSQL.append("\n");
    runSQL.append("set serverout on; \n");

    //add set global, schema or table instantiation scn script
    if(streamSetup.isGlobalRule()) {
      // Exactly one of the global, schema or table branches runs. If none of the three rules is
      // set, no instantiation SCN is written and the script goes straight to starting apply.
      runSQL.append("BEGIN \n");
      // The global call covers the whole source database named by getDBName().
      runSQL.append("DBMS_APPLY_ADM.SET_GLOBAL_INSTANTIATION_SCN(\n ");
      runSQL.append("   source_database_name => '" + StreamsRemoteHelper.prepForSQL(streamSetup.getDBName(), true) +
          "', \n");
      // flashbackSCN is a long and is written as a bare number, not as a quoted literal.
      runSQL.append("   instantiation_scn    => " + flashbackSCN + ",\n");
      // recursive => true is passed for global and schema instantiation, but the table calls below
      // omit it.
      runSQL.append("   recursive            => true); \n");
      runSQL.append("END; \n");
      // A lone "/" makes SQL*Plus execute the preceding PL/SQL block; without it the block is only
      // buffered.
      runSQL.append("/");
      runSQL.append("\n");
    }
    else if(streamSetup.isSchemaRule()) {
      // An empty schema list writes no instantiation block. Each schema block names the schema and
      // the bean's DB name, both passed through prepForSQL.
      Vector tmpschemaList = streamSetup.getIncludedSchemas();
      // One block is emitted per included schema, each with its own END and "/", so they run as
      // separate statements.
      for( int i = 0; i < tmpschemaList.size(); i++ ) {
        runSQL.append("BEGIN \n");
        runSQL.append("DBMS_APPLY_ADM.SET_SCHEMA_INSTANTIATION_SCN(\n ");
        runSQL.append("   source_schema_name   => '" +
            StreamsRemoteHelper.prepForSQL((String) tmpschemaList.elementAt(i), true) + "', \n");
        runSQL.append("   source_database_name => '" + StreamsRemoteHelper.prepForSQL(streamSetup.getDBName(), true) +
                               "', \n");
        runSQL.append("   instantiation_scn    => " + flashbackSCN + ",\n");
        runSQL.append("   recursive            => true); \n");
        runSQL.append("END; \n");
        runSQL.append("/");
        runSQL.append("\n");
      }
    } else if (streamSetup.isTableRule()) {
      Vector tmptableList = streamSetup.getIncludedTables();
      // A null table list emits nothing for plain tables, and the subset list below is handled the
      // same way.
      for( int i = 0; (tmptableList != null) && (i < tmptableList.size()); i++ ) {
        runSQL.append("BEGIN \n");
        runSQL.append("DBMS_APPLY_ADM.SET_TABLE_INSTANTIATION_SCN(\n ");
        // The table entry is passed whole through prepForSQL and is not split by canonicalize, so
        // a name such as HR.EMP reaches source_object_name as a single value.
        runSQL.append("   source_object_name   => '" +
            StreamsRemoteHelper.prepForSQL((String) tmptableList.elementAt(i), true) + "', \n");
        runSQL.append("   source_database_name => '" + StreamsRemoteHelper.prepForSQL(streamSetup.getDBName(), true) +
                               "', \n");
        runSQL.append("   instantiation_scn    => " + flashbackSCN + "); \n");
        runSQL.append("END; \n");
        runSQL.append("/");
        runSQL.append("\n");
      }
      // Subset tables get table instantiation as well, with the same SCN, after the plain included
      // tables.
      Vector tmpsubsetList = streamSetup.getIncludedSubset();
      for (int i = 0; (tmpsubsetList != null) && (i < tmpsubsetList.size()); i++) {
          // Only element 0 of each subset entry is used, as the object name; any other elements
          // are ignored here.
          String[] subsetdata = (String[])tmpsubsetList.elementAt(i);
          runSQL.append("BEGIN \n");
          runSQL.append("DBMS_APPLY_ADM.SET_TABLE_INSTANTIATION_SCN(\n ");
          runSQL.append("   source_object_name   => '" +
              StreamsRemoteHelper.prepForSQL(subsetdata[0], true) + "', \n");
          runSQL.append("   source_database_name => '" + StreamsRemoteHelper.prepForSQL(streamSetup.getDBName(), true) +
                                 "', \n");
          runSQL.append("   instantiation_scn    => " + flashbackSCN + "); \n");
          runSQL.append("END; \n");
          runSQL.append("/");
          runSQL.append("\n");
        }
    }

    //add the script for start apply on destination database - check if apply is enabled first
    runSQL.append("DECLARE \n");
    // v_started receives 1 or 0 from the DECODE query below.
    runSQL.append("   v_started number; \n");
    runSQL.append("BEGIN \n");
    // DECODE maps ENABLED to 1 and every other status to 0, so START_APPLY runs only when apply is
    // not already enabled, and the script can be rerun. If no row matches the apply name, SELECT
    // INTO raises NO_DATA_FOUND and the block fails.
    runSQL.append("SELECT DECODE(status, 'ENABLED', 1, 0) INTO v_started \n");
    // The apply name goes through prepForSQL both in the DBA_APPLY lookup and in START_APPLY, so
    // both refer to the same apply.
    runSQL.append(" FROM DBA_APPLY where apply_name = '" +
                       StreamsRemoteHelper.prepForSQL(streamSetup.getApplyName(), true) + "'; \n");
    runSQL.append(" if (v_started = 0) then \n");
    runSQL.append("  DBMS_APPLY_ADM.START_APPLY(apply_name => '" +
                       StreamsRemoteHelper.prepForSQL(streamSetup.getApplyName(), true) + "'); \n");
    runSQL.append(" end if; \n");
    runSQL.append("END; \n");
    runSQL.append("/");
    runSQL.append("\n");
    ///////////////////////////////////////////////////////
    //close destination connection and set connection to source database
    runSQL.append("connect " + StreamsRemoteHelper.prepForSQL(streamSetup.getSrcStrmUser(), true) + "/&strm_pwd_src; \n");
    // The source connect has no @ descriptor, so it reaches whatever database SQL*Plus connects to
    // by default where the script runs.
    runSQL.append("\n");
    // Output is enabled again for the new session so that the progress message at the end is shown
    // there.
    runSQL.append("set serverout on; \n");

    //add the script to start capture on source database - check if it's enabled first
    runSQL.append("DECLARE \n");
    runSQL.append("   v_started number; \n");
    runSQL.append("BEGIN \n");
    // This is the same enabled check as for apply, run against DBA_CAPTURE on the source session.
    runSQL.append("SELECT DECODE(status, 'ENABLED', 1, 0) INTO v_started \n");
    // The capture name is looked up in DBA_CAPTURE. If no row matches, SELECT INTO raises
    // NO_DATA_FOUND and START_CAPTURE is not reached.
    runSQL.append(" FROM DBA_CAPTURE where CAPTURE_NAME = '" +
                       StreamsRemoteHelper.prepForSQL(streamSetup.getCaptureName(), true) + "'; \n");
    runSQL.append(" if (v_started = 0) then \n");
    runSQL.append("  DBMS_CAPTURE_ADM.START_CAPTURE(capture_name => '" +
                       StreamsRemoteHelper.prepForSQL(streamSetup.getCaptureName(), true) + "'); \n");
    runSQL.append(" end if; \n");
    runSQL.append("END; \n");
    runSQL.append("/");
    runSQL.append("\n");

    //add completion message
    runSQL.append("BEGIN \n");
    // The message comes after both start blocks in script order.
    runSQL.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Started the capture process " +
      StreamsRemoteHelper.prepForSQL(streamSetup.getCaptureName(), true) + " at source database " +
      StreamsRemoteHelper.prepForSQL(streamSetup.getSourceName(), true) + " and the apply process " +
      StreamsRemoteHelper.prepForSQL(streamSetup.getApplyName(), true) +
      " at the destination database successfully. ***');\n");
    runSQL.append("END; \n");
    runSQL.append("/");
    runSQL.append("\n");

    return new String(runSQL);
  }


  /**
   * Builds the startup script with the stored streams admin passwords.
   *
   * @param     pageInfo        an instance of PageInfo
   * @param     streamSetup     the streams setup bean
   * @return    the startup script
   */
  public String getConstructStartupSQL(PageInfo pageInfo, StreamSetupBean streamSetup)
  {

    // This is the same one-time preparation as in getSaveConstructStartupSQL.
    if (!streamSetup.getPrepareForSQLGeneration())
      streamSetup.prepareDataForSQLGeneration(pageInfo);

    // get the flashback SCN - the one from the source database does not work.
    StreamSetupCommandHandler cmdExec = StreamSetupCommandHandler.getInstance();
    // One SCN is shared by every instantiation call, as in the saved variant.
    long flashbackSCN = cmdExec.getFlashbackSCN(streamSetup.getEMConnection());

    //build the connection string - needed for the connect statement in build/execute script
    //connection string to direct to right instance
    String connectDescrLst = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=" +
        streamSetup.destDescriptor.getHostName() + ")" +
        "(PORT=" + streamSetup.destDescriptor.getPort() + ")))(CONNECT_DATA=(" +
        streamSetup.retToken() + "=" + streamSetup.destDescriptor.getServiceName() + ")(server=DEDICATED)))";

    // Same layout as getSaveConstructStartupSQL but with no ACCEPT prompts: the stored destination
    // and source passwords are written into the two connect lines.
    StringBuffer runSQL = new StringBuffer();

    //connect to the destination database with the stored password
    runSQL.append("connect " + StreamsRemoteHelper.prepForSQL(streamSetup.getDestStrmUser(), true) + "/" +
                  StreamsRemoteHelper.prepForSQL(streamSetup.getDestStrmPwd(), true) + "@" +
                  StreamsRemoteHelper.prepForSQL(connectDescrLst, true) + ";");

    runSQL.append("\n");
    runSQL.append("set serverout on; \n");

    //add set global, schema or table instantiation scn script
    if(streamSetup.isGlobalRule()) {
      runSQL.append("BEGIN \n");
      // The global, schema and table branches are exclusive, and the first rule type that is set
      // decides which one runs.
      runSQL.append("DBMS_APPLY_ADM.SET_GLOBAL_INSTANTIATION_SCN(\n ");
      runSQL.append("   source_database_name => '" + StreamsRemoteHelper.prepForSQL(streamSetup.getDBName(), true) +
          "', \n");
      runSQL.append("   instantiation_scn    => " + flashbackSCN + ",\n");
      runSQL.append("   recursive            => true); \n");
      runSQL.append("END; \n");
      runSQL.append("/");
      runSQL.append("\n");
    }
    else if(streamSetup.isSchemaRule()) {
      Vector tmpschemaList = streamSetup.getIncludedSchemas();
      // One SET_SCHEMA_INSTANTIATION_SCN block is written per included schema, all with the same
      // SCN.
      for( int i = 0; i < tmpschemaList.size(); i++ ) {
        runSQL.append("BEGIN \n");
        runSQL.append("DBMS_APPLY_ADM.SET_SCHEMA_INSTANTIATION_SCN(\n ");
        runSQL.append("   source_schema_name   => '" +
            StreamsRemoteHelper.prepForSQL((String) tmpschemaList.elementAt(i), true) + "', \n");
        runSQL.append("   source_database_name => '" + StreamsRemoteHelper.prepForSQL(streamSetup.getDBName(), true) +
                               "', \n");
        runSQL.append("   instantiation_scn    => " + flashbackSCN + ",\n");
        runSQL.append("   recursive            => true); \n");
        runSQL.append("END; \n");
        runSQL.append("/");
        runSQL.append("\n");
      }
    } else if (streamSetup.isTableRule()) {
      Vector tmptableList = streamSetup.getIncludedTables();
      // The loop condition checks for a null list before it calls size(), so a null list writes
      // nothing.
      for( int i = 0; (tmptableList != null) && (i < tmptableList.size()); i++ ) {
        runSQL.append("BEGIN \n");
        runSQL.append("DBMS_APPLY_ADM.SET_TABLE_INSTANTIATION_SCN(\n ");
        runSQL.append("   source_object_name   => '" +
            StreamsRemoteHelper.prepForSQL((String) tmptableList.elementAt(i), true) + "', \n");
        runSQL.append("   source_database_name => '" + StreamsRemoteHelper.prepForSQL(streamSetup.getDBName(), true) +
                               "', \n");
        runSQL.append("   instantiation_scn    => " + flashbackSCN + "); \n");
        runSQL.append("END; \n");
        runSQL.append("/");
        runSQL.append("\n");
      }
      Vector tmpsubsetList = streamSetup.getIncludedSubset();
      // Each subset entry contributes only its table name, from element 0.
      for (int i = 0; (tmpsubsetList != null) && (i < tmpsubsetList.size()); i++) {
          String[] subsetdata = (String[])tmpsubsetList.elementAt(i);
          runSQL.append("BEGIN \n");
          runSQL.append("DBMS_APPLY_ADM.SET_TABLE_INSTANTIATION_SCN(\n ");
          runSQL.append("   source_object_name   => '" +
              StreamsRemoteHelper.prepForSQL(subsetdata[0], true) + "', \n");
          runSQL.append("   source_database_name => '" + StreamsRemoteHelper.prepForSQL(streamSetup.getDBName(), true) +
                                 "', \n");
          runSQL.append("   instantiation_scn    => " + flashbackSCN + "); \n");
          runSQL.append("END; \n");
          runSQL.append("/");
          runSQL.append("\n");
        }
    }

    //add the script for start apply on destination database - check if apply is enabled first
    runSQL.append("DECLARE \n");
    runSQL.append("   v_started number; \n");
    runSQL.append("BEGIN \n");
    // DECODE returns 1 for ENABLED and 0 for any other status, and START_APPLY runs only on 0.
    runSQL.append("SELECT DECODE(status, 'ENABLED', 1, 0) INTO v_started \n");
    runSQL.append(" FROM DBA_APPLY where apply_name = '" +
                       StreamsRemoteHelper.prepForSQL(streamSetup.getApplyName(), true) + "'; \n");
    runSQL.append(" if (v_started = 0) then \n");
    runSQL.append("  DBMS_APPLY_ADM.START_APPLY(apply_name => '" +
                       StreamsRemoteHelper.prepForSQL(streamSetup.getApplyName(), true) + "'); \n");
    runSQL.append(" end if; \n");
    runSQL.append("END; \n");
    runSQL.append("/");
    runSQL.append("\n");
    ///////////////////////////////////////////////////////
    //close destination connection and set connection to source database
    runSQL.append("connect " + StreamsRemoteHelper.prepForSQL(streamSetup.getSrcStrmUser(), true) + "/" +
                  StreamsRemoteHelper.prepForSQL(streamSetup.getSrcStrmPwd(), true) + ";");
    // This source connect carries no connect descriptor, so it opens the default database of the
    // SQL*Plus session.
    runSQL.append("\n");
    runSQL.append("set serverout on; \n");

    //add the script to start capture on source database - check if it's enabled first
    runSQL.append("DECLARE \n");
    runSQL.append("   v_started number; \n");
    runSQL.append("BEGIN \n");
    runSQL.append("SELECT DECODE(status, 'ENABLED', 1, 0) INTO v_started \n");
    runSQL.append(" FROM DBA_CAPTURE where CAPTURE_NAME = '" +
                       StreamsRemoteHelper.prepForSQL(streamSetup.getCaptureName(), true) + "'; \n");
    runSQL.append(" if (v_started = 0) then \n");
    runSQL.append("  DBMS_CAPTURE_ADM.START_CAPTURE(capture_name => '" +
                  StreamsRemoteHelper.prepForSQL(streamSetup.getCaptureName(), true) + "'); \n");
    runSQL.append(" end if; \n");
    runSQL.append("END; \n");
    runSQL.append("/");
    runSQL.append("\n");

    //add completion message
    runSQL.append("BEGIN \n");
    // The names in the completion message pass through prepForSQL and are placed inside the
    // PUT_LINE literal.
    runSQL.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Started the capture process " +
      StreamsRemoteHelper.prepForSQL(streamSetup.getCaptureName(), true) + " at source database " +
      StreamsRemoteHelper.prepForSQL(streamSetup.getSourceName(), true) + " and the apply process " +
      StreamsRemoteHelper.prepForSQL(streamSetup.getApplyName(), true) +
      " at the destination database successfully. ***');\n");
    runSQL.append("END; \n");
    runSQL.append("/");
    runSQL.append("\n");

    return new String(runSQL);
  }

  /* -------------------------------------------------------------------------*/
  /**
   * Generates the import script to be written in a file (to be executed at the
   * destination host later).
   *
   * The script prompts for the passwords of the Streams administrators at source and
   * destination, connects to the destination database and runs a DBMS_DATAPUMP import
   * job (SCHEMA, TABLE or FULL, following the rule type) at the flashback SCN, printing
   * the job progress. When subset rules have been defined, one
   * DBMS_STREAMS_ADM.ADD_SUBSET_RULES block is added for each of them.
   *
   * @param  pageInfo the page context
   * @param  bean     the Stream setup bean
   * @return the complete concatenated script to be written in a file.
   */
  public String getSaveExportImportScript (PageInfo pageInfo, StreamSetupBean bean)
  {
    // The bean is prepared only when it is not already marked prepared, and this happens before
    // the SCN and the destination descriptor are read from it.
    if (bean.getPrepareForSQLGeneration() != true)
    {
      bean.prepareDataForSQLGeneration(pageInfo);
    }

    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
    // The SCN is fetched through the command handler with the bean's EM connection and is written
    // into the import job as FLASHBACK_SCN.
    long flashbackSCN = handler.getFlashbackSCN(bean.getEMConnection());

    String fileName = "StreamImport_";

    long time = System.currentTimeMillis();
    // The file names carry the current time in milliseconds: a clock reading of 12345 gives
    // StreamImport_12345.dmp and StreamImport_12345.log. Each run gets its own names unless two
    // runs fall in the same millisecond.
    String dumpfileName = new StringBuffer().append(fileName).append( time ).append(".dmp").toString();
    String logfileName = new StringBuffer().append(fileName).append( time ).append(".log").toString();

    String jobName = new StringBuffer().append(fileName).append( time ).toString();


    // The destination descriptor is built inline from destDescriptor and retToken(), in the same
    // form as the other destination connects in this class.
    String easyConnect = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+bean.destDescriptor.getHostName()+")(PORT="+bean.destDescriptor.getPort()+")))(CONNECT_DATA=("+bean.retToken()+"="+bean.destDescriptor.getServiceName()+")(server=DEDICATED)))";

    StringBuffer exportSql = new StringBuffer();
    // Both Streams administrator passwords are prompted for with hidden input, and the destination
    // one is used by the connect below.
    exportSql.append(
      new StringBuffer().append(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \"" ).append(bean.getSrcStrmUser()).append("\" at Source : ' HIDE  \n").toString());
    exportSql.append(
      new StringBuffer().append(" ACCEPT strm_pwd_dest PROMPT 'Enter Password of Streams Admin \"" ).append(bean.getDestStrmUser()).append("\" at Destination : ' HIDE  \n").toString());
    // The import runs connected as the destination Streams user, so the job and its log file
    // belong to that session.
    exportSql.append(
      new StringBuffer().append("connect ").append(StreamsRemoteHelper.prepForSQL( bean.getDestStrmUser(), true)).append("/&strm_pwd_dest@").append(StreamsRemoteHelper.prepForSQL( easyConnect, true)).append(";").toString());

    exportSql.append("\n");
    exportSql.append("set serverout on; \n");
    // The anonymous block declares the job handle, an index into the log entries, the last
    // reported percentage, the job state and the Data Pump status records it polls.
    exportSql.append("DECLARE \n");
    exportSql.append("  handle1 number; \n");
    exportSql.append("  ind number; \n");
    exportSql.append("  percent_done number; \n");
    exportSql.append("  job_state VARCHAR2(30); \n");
    exportSql.append("  le ku$_LogEntry; \n");
    exportSql.append("  js ku$_JobStatus; \n");
    exportSql.append("  jd ku$_JobDesc; \n");
    exportSql.append("  sts ku$_Status; \n");
    exportSql.append("BEGIN   \n");
    // OPEN's third argument is the remote link name. getDBName() is also the name of the link that
    // the destination setup creates back to the source, so the import reads from the source over
    // that link.
    exportSql.append("  handle1 := DBMS_DATAPUMP.OPEN('IMPORT',");

    // The job mode follows the rule type: SCHEMA for a schema rule, FULL for a global rule and
    // TABLE for a table rule, checked in that order.
    if (bean.isSchemaRule())
    {
      exportSql.append(
        new StringBuffer().append("'SCHEMA', '").append(bean.getDBName()).append("'); \n").toString());
    }
    else if (bean.isGlobalRule())
    {
      exportSql.append(
        new StringBuffer().append("'FULL', '").append(bean.getDBName()).append("'); \n").toString());
    }
    else if (bean.isTableRule())
    {
      exportSql.append(
        new StringBuffer().append("'TABLE','").append(bean.getDBName()).append("'); \n").toString());
    }

    // Only a log file is added, placed in the directory object named by getDestDirectoryObject().
    exportSql.append(
      new StringBuffer().append("  DBMS_DATAPUMP.ADD_FILE(handle1, '").append(logfileName).append("', '").append(bean.getDestDirectoryObject()).append("', '',  DBMS_DATAPUMP.KU$_FILE_TYPE_LOG_FILE); \n").toString());
    // FLASHBACK_SCN makes the import read the source data as of that SCN.
    exportSql.append(
      new StringBuffer().append("  DBMS_DATAPUMP.SET_PARAMETER(handle1, 'FLASHBACK_SCN', ").append(flashbackSCN).append("); \n").toString());

    // The schema list is nested three levels deep: a Java string holding a PL/SQL literal that
    // holds the SQL expression IN (...). Each name is therefore escaped twice and wrapped in
    // doubled quotes. HR is written ''HR'', which the PL/SQL literal turns into 'HR'. O'X becomes
    // ''O''''X'' and then 'O''X', the SQL literal for O'X.
    if (bean.isSchemaRule())
    {
      StringBuffer buff = new StringBuffer();
      Vector data = bean.getIncludedSchemas();

      int size = data.size();
      for (int i = 0; i < size; i++)
      {
        buff.append("''");
        buff.append(escapeLiteral(escapeLiteral((String) data.elementAt(i))));
        buff.append("''");
        // A comma follows every name but the last, so HR and SCOTT give ''HR'',''SCOTT''.
        if (i < (size-1))
        {
          buff.append(",");
        }
      }
      exportSql.append(
        new StringBuffer().append("   DBMS_DATAPUMP.METADATA_FILTER(handle1, 'SCHEMA_EXPR', 'IN (").append(buff.toString()).append(")'); ").toString());
    }

    // For a table rule, two filters are written: SCHEMA_EXPR lists the owners and NAME_EXPR lists
    // the table names. Both are built from the included tables and the subset tables together.
    if (bean.isTableRule())
    {
      StringBuffer tables = new StringBuffer();
      // otherTableOwners returns the distinct owners except the owner of the last entry, each
      // already quoted and followed by a comma. That last owner is appended after the loops.
      StringBuffer schema = new StringBuffer(otherTableOwners(bean));
      String owner = new String();

      Vector data = bean.getIncludedTables();
      int size = data.size();
      for (int i = 0; i < size; i++)
      {
        String tableName = (String) data.elementAt(i);
        // The name is split at its last dot, so HR.EMP gives owner HR and table EMP. An entry with
        // no dot makes substring(0, -1) throw StringIndexOutOfBoundsException.
        int index = tableName.lastIndexOf(".");
        owner = tableName.substring(0, index);
        String obj = tableName.substring(index+1, tableName.length());
        tables.append("''");
        tables.append(escapeLiteral(escapeLiteral(obj)));
        tables.append("''");
        if (i < (size-1))
        {
          tables.append(",");
        }
      }

      Vector subData = bean.getIncludedSubset();
      size = subData.size();
      // A comma joins the two lists only when both have entries, so the list never starts or ends
      // with a stray comma.
      if (data.size() > 0)
      {
        if (size > 0)
        {
          tables.append(",");
        }
      }
      for (int i = 0; i < size; i++)
      {
        String[] arrayData = (String[]) subData.elementAt(i);
        String tableName = arrayData[0];
        int index = tableName.lastIndexOf(".");
        // owner is overwritten on each pass, so after both loops it holds the owner of the last
        // entry, the one otherTableOwners left out.
        owner = tableName.substring(0, index);
        String obj = tableName.substring(index+1, tableName.length());
        tables.append("''");
        tables.append(escapeLiteral(escapeLiteral(obj)));
        tables.append("''");
        if (i < (size-1))
        {
          tables.append(",");
        }
      }

      // The last owner closes the list. With tables HR.EMP and SCOTT.DEPT, schema becomes
      // ''HR'',''SCOTT''.
      schema.append("''");
      schema.append(escapeLiteral(escapeLiteral(owner)));
      schema.append("''");

      exportSql.append("\n");
      exportSql.append(
        new StringBuffer().append("   DBMS_DATAPUMP.METADATA_FILTER(handle1, 'SCHEMA_EXPR', 'IN (").append(schema.toString()).append(")'); ").toString());
      exportSql.append("\n");
      exportSql.append(
        new StringBuffer().append("   DBMS_DATAPUMP.METADATA_FILTER(handle1, 'NAME_EXPR', 'IN (").append(tables.toString()).append(")'); ").toString());
    }
    exportSql.append("\n");
    // Metadata is always imported. When getCopyData() is false, DATA_FILTER with INCLUDE_ROWS 0
    // leaves out the rows, so only the objects are created.
    if (bean.getCopyData())
    {
      exportSql.append("  DBMS_DATAPUMP.SET_PARAMETER(handle1, 'INCLUDE_METADATA', 1); \n");
    }
    else
    {
      exportSql.append("  DBMS_DATAPUMP.SET_PARAMETER(handle1, 'INCLUDE_METADATA', 1); \n");
      exportSql.append("  DBMS_DATAPUMP.DATA_FILTER(handle1, 'INCLUDE_ROWS', 0); \n");
    }

    // After START_JOB, the block polls the job until its state is COMPLETED or STOPPED, printing
    // progress as it goes.
    exportSql.append("  DBMS_DATAPUMP.START_JOB(handle1);  \n");
    exportSql.append("  percent_done :=0; \n");
    exportSql.append("  job_state := 'UNDEFINED'; \n");
    exportSql.append("  while (job_state != 'COMPLETED') and (job_state != 'STOPPED') loop \n");
    // Each GET_STATUS call asks for errors, job status and work-in-progress entries together, and
    // writes the current job state into job_state, which is what ends the loop.
    exportSql.append("  dbms_datapump.get_status(handle1, dbms_datapump.ku$_status_job_error + dbms_datapump.ku$_status_job_status + dbms_datapump.ku$_status_wip,-1,job_state,sts); \n");
    exportSql.append("  js := sts.job_status; \n");
    // The percentage is printed only when it differs from the last printed value, which starts at
    // 0.
    exportSql.append("  if js.percent_done != percent_done \n");
    exportSql.append("  then \n");
    exportSql.append("     dbms_output.put_line('*** Job percent done = ' || to_char(js.percent_done)); \n");
    exportSql.append("     percent_done := js.percent_done; \n");
    exportSql.append("  end if; \n");
    // Work-in-progress entries take precedence. Error entries are used only when no
    // work-in-progress entries came back, and le is null when neither did.
    exportSql.append("  if(bitand(sts.mask, dbms_datapump.ku$_status_wip) != 0) \n");
    exportSql.append("  then \n");
    exportSql.append("    le := sts.wip; \n");
    exportSql.append("  else \n");
    exportSql.append("     if(bitand(sts.mask,dbms_datapump.ku$_status_job_error) != 0) \n");
    exportSql.append("     then \n");
    exportSql.append("       le := sts.error; \n");
    exportSql.append("     else \n");
    exportSql.append("       le := null; \n");
    exportSql.append("     end if; \n");
    exportSql.append("  end if; \n");
    exportSql.append("  if le is not null \n");
    exportSql.append("  then \n");
    // The log entries form a collection walked with FIRST and NEXT, printing the LogText of each
    // entry.
    exportSql.append("    ind := le.FIRST; \n");
    exportSql.append("    while ind is not null loop \n");
    exportSql.append("      dbms_output.put_line(le(ind).LogText); \n");
    exportSql.append("      ind := le.NEXT(ind); \n");
    exportSql.append("    end loop; \n");
    exportSql.append("  end if; \n");
    exportSql.append("  end loop; \n");
    exportSql.append("  dbms_output.put_line('Job has completed'); \n");
    exportSql.append("  dbms_output.put_line('Final job state = ' || job_state); \n");
    // DETACH releases the handle after the final state is printed; by then the loop has seen
    // COMPLETED or STOPPED.
    exportSql.append("  dbms_datapump.detach(handle1); \n");
    exportSql.append("END;   \n");
    exportSql.append("/");
    exportSql.append("\n");

    // After the import, each subset entry becomes an apply subset rule, written in the same
    // session as the destination Streams user.
    if (!bean.getIncludedSubset().isEmpty())
    {
      // add subset rules
      for (int i = 0; i < bean.getIncludedSubset().size(); i++)
      {
        String [] data = (String []) (bean.getIncludedSubset().get(i));

        exportSql.append("BEGIN \n");
        exportSql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
        exportSql.append(new StringBuffer().append("    table_name         => '").append(canonicalize(data[0])).append("', \n").toString());
        // The condition is escaped once with escapeLiteral because it sits directly in a quoted
        // argument, unlike the filter names above, which need two passes.
        exportSql.append(new StringBuffer().append("    dml_condition      => '").append(escapeLiteral(data[1])).append("', \n").toString());
        exportSql.append("    streams_type       => 'apply', \n");
        exportSql.append(new StringBuffer().append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(), true)).append("', \n").toString());

        // An existing apply keeps its recorded queue. A new one uses <destination Streams
        // user>.<apply>_Q, the queue the destination setup creates.
        if (!bean.applyObj.isNew() )  //exists
        {
          exportSql.append(new StringBuffer().append("    queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(), true)).append(".").
                           append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(), true)).append("', \n").toString());
        }
        else
        {
          exportSql.append(new StringBuffer().append("   queue_name         => '").append(StreamsRemoteHelper.prepForSQL( bean.getDestStrmUser(), true)).append(".").
              append(StreamsRemoteHelper.prepForSQL( new StringBuffer().append(bean.getApplyName()).append("_Q").toString(), true)).append("', \n").toString());
        }

        // source_database is the bean's DB name, the source the subset changes come from.
        exportSql.append(new StringBuffer().append("    source_database    => '").append(bean.getDBName()).append("', \n").toString());

        exportSql.append("    include_tagged_lcr => false); \n");
        exportSql.append("END; \n");
        exportSql.append("/");
        exportSql.append("\n");

      }
    }

    return new String(exportSql);
  }

  /* -------------------------------------------------------------------------*/

 /**
  * Generates the import script to be executed at the destination.
  *
  * The script connects to the destination database with the Streams administrator
  * user and password held by the bean and runs a DBMS_DATAPUMP import job (SCHEMA,
  * TABLE or FULL, following the rule type) at the flashback SCN, printing the job
  * progress. When subset rules have been defined, one
  * DBMS_STREAMS_ADM.ADD_SUBSET_RULES block is added for each of them.
  *
  * @param  pageInfo the page context
  * @param  bean     the Stream setup bean
  * @return the complete concatenated script.
  */
  public String getExportImportScript (PageInfo pageInfo, StreamSetupBean bean)
  {
    // Same flow as getSaveExportImportScript but with no prompts: the connect line embeds the
    // stored destination password.
    if (bean.getPrepareForSQLGeneration() != true)
    {
      bean.prepareDataForSQLGeneration(pageInfo);
    }

    StreamSetupCommandHandler handler = StreamSetupCommandHandler.getInstance();
    long flashbackSCN = handler.getFlashbackSCN(bean.getEMConnection());

    String fileName = "StreamImport_";

    long time = System.currentTimeMillis();
    String dumpfileName = new StringBuffer().append(fileName).append( time ).append(".dmp").toString();
    String logfileName = new StringBuffer().append(fileName).append( time ).append(".log").toString();

    String jobName = new StringBuffer().append(fileName).append( time ).toString();


    String easyConnect = "(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST="+bean.destDescriptor.getHostName()+")(PORT="+bean.destDescriptor.getPort()+")))(CONNECT_DATA=("+bean.retToken()+"="+bean.destDescriptor.getServiceName()+")(server=DEDICATED)))";

    StringBuffer exportSql = new StringBuffer();
    exportSql.append(
      new StringBuffer().append("connect ").append(StreamsRemoteHelper.prepForSQL( bean.getDestStrmUser(), true)).append("/").append(StreamsRemoteHelper.prepForSQL( bean.getDestStrmPwd(), true)).append("@").append(StreamsRemoteHelper.prepForSQL( easyConnect, true)).append(";\n").toString());

    exportSql.append("\n");
    exportSql.append("set serverout on; \n");
    exportSql.append("DECLARE \n");
    exportSql.append("  handle1 number; \n");
    exportSql.append("  ind number; \n");
    exportSql.append("  percent_done number; \n");
    exportSql.append("  job_state VARCHAR2(30); \n");
    exportSql.append("  le ku$_LogEntry; \n");
    exportSql.append("  js ku$_JobStatus; \n");
    exportSql.append("  jd ku$_JobDesc; \n");
    exportSql.append("  sts ku$_Status; \n");
    exportSql.append("BEGIN   \n");
    exportSql.append("  handle1 := DBMS_DATAPUMP.OPEN('IMPORT',");

    // The mode is SCHEMA, FULL or TABLE, according to the first of isSchemaRule(), isGlobalRule()
    // and isTableRule() that is true.
    if (bean.isSchemaRule())
    {
      exportSql.append(
        new StringBuffer().append("'SCHEMA', '").append(bean.getDBName()).append("'); \n").toString());
    }
    else if (bean.isGlobalRule())
    {
      exportSql.append(
        new StringBuffer().append("'FULL', '").append(bean.getDBName()).append("'); \n").toString());
    }
    else if (bean.isTableRule())
    {
      exportSql.append(
        new StringBuffer().append("'TABLE','").append(bean.getDBName()).append("'); \n").toString());
    }

    exportSql.append(
      new StringBuffer().append("  DBMS_DATAPUMP.ADD_FILE(handle1, '").append(logfileName).append("', '").append(bean.getDestDirectoryObject()).append("', '',  DBMS_DATAPUMP.KU$_FILE_TYPE_LOG_FILE); \n").toString());
    exportSql.append(
      new StringBuffer().append("  DBMS_DATAPUMP.SET_PARAMETER(handle1, 'FLASHBACK_SCN', ").append(flashbackSCN).append("); \n").toString());

    if (bean.isSchemaRule())
    {
      StringBuffer buff = new StringBuffer();
      Vector data = bean.getIncludedSchemas();

      int size = data.size();
      for (int i = 0; i < size; i++)
      {
        buff.append("''");
        // Schema names are escaped twice because they end up in a SQL literal that itself sits
        // inside a PL/SQL literal.
        buff.append(escapeLiteral(escapeLiteral((String) data.elementAt(i))));
        buff.append("''");
        if (i < (size-1))
        {
          buff.append(",");
        }
      }
      exportSql.append(
        new StringBuffer().append("   DBMS_DATAPUMP.METADATA_FILTER(handle1, 'SCHEMA_EXPR', 'IN (").append(buff.toString()).append(")'); ").toString());
    }

    if (bean.isTableRule())
    {
      StringBuffer tables = new StringBuffer();
      // The owners of all but the last entry come from otherTableOwners, and the last owner is
      // added after the loops.
      StringBuffer schema = new StringBuffer(otherTableOwners(bean));

      Vector data = bean.getIncludedTables();
      String owner = new String();
      int size = data.size();
      for (int i = 0; i < size; i++)
      {
        String tableName = (String) data.elementAt(i);
        int index = tableName.lastIndexOf(".");
        owner = tableName.substring(0, index);
        String obj = tableName.substring(index+1, tableName.length());
        tables.append("''");
        tables.append(escapeLiteral(escapeLiteral(obj)));
        tables.append("''");
        if (i < (size-1))
        {
          tables.append(",");
        }
      }

      Vector subData = bean.getIncludedSubset();
      size = subData.size();
      // The joining comma is added only when both the table list and the subset list have entries.
      if (data.size() > 0)
      {
        if (size > 0)
        {
          tables.append(",");
        }
      }
      for (int i = 0; i < size; i++)
      {
        String[] arrayData = (String[]) subData.elementAt(i);
        String tableName = arrayData[0];
        int index = tableName.lastIndexOf(".");
        owner = tableName.substring(0, index);
        String obj = tableName.substring(index+1, tableName.length());
        tables.append("''");
        tables.append(escapeLiteral(escapeLiteral(obj)));
        tables.append("''");
        if (i < (size-1))
        {
          tables.append(",");
        }
      }

      schema.append("''");
      schema.append(escapeLiteral(escapeLiteral(owner)));
      schema.append("''");

      exportSql.append("\n");
      exportSql.append(
        new StringBuffer().append("   DBMS_DATAPUMP.METADATA_FILTER(handle1, 'SCHEMA_EXPR', 'IN (").append(schema.toString()).append(")'); ").toString());
      exportSql.append("\n");
      exportSql.append(
        new StringBuffer().append("   DBMS_DATAPUMP.METADATA_FILTER(handle1, 'NAME_EXPR', 'IN (").append(tables.toString()).append(")'); ").toString());
    }
    exportSql.append("\n");
    // Without copy data, the rows are filtered out and only the metadata is imported.
    if (bean.getCopyData())
    {
      exportSql.append("  DBMS_DATAPUMP.SET_PARAMETER(handle1, 'INCLUDE_METADATA', 1); \n");
    }
    else
    {
      exportSql.append("  DBMS_DATAPUMP.SET_PARAMETER(handle1, 'INCLUDE_METADATA', 1); \n");
      exportSql.append("  DBMS_DATAPUMP.DATA_FILTER(handle1, 'INCLUDE_ROWS', 0); \n");
    }

    exportSql.append("  DBMS_DATAPUMP.START_JOB(handle1);  \n");
    exportSql.append("  percent_done :=0; \n");
    exportSql.append("  job_state := 'UNDEFINED'; \n");
    // The polling loop is the same as in the saved variant.
    exportSql.append("  while (job_state != 'COMPLETED') and (job_state != 'STOPPED') loop \n");
    exportSql.append("  dbms_datapump.get_status(handle1, dbms_datapump.ku$_status_job_error + dbms_datapump.ku$_status_job_status + dbms_datapump.ku$_status_wip,-1,job_state,sts); \n");
    exportSql.append("  js := sts.job_status; \n");
    exportSql.append("  if js.percent_done != percent_done \n");
    exportSql.append("  then \n");
    exportSql.append("     dbms_output.put_line('*** Job percent done = ' || to_char(js.percent_done)); \n");
    exportSql.append("     percent_done := js.percent_done; \n");
    exportSql.append("  end if; \n");
    exportSql.append("  if(bitand(sts.mask, dbms_datapump.ku$_status_wip) != 0) \n");
    exportSql.append("  then \n");
    exportSql.append("    le := sts.wip; \n");
    exportSql.append("  else \n");
    exportSql.append("     if(bitand(sts.mask,dbms_datapump.ku$_status_job_error) != 0) \n");
    exportSql.append("     then \n");
    exportSql.append("       le := sts.error; \n");
    exportSql.append("     else \n");
    exportSql.append("       le := null; \n");
    exportSql.append("     end if; \n");
    exportSql.append("  end if; \n");
    exportSql.append("  if le is not null \n");
    exportSql.append("  then \n");
    exportSql.append("    ind := le.FIRST; \n");
    exportSql.append("    while ind is not null loop \n");
    exportSql.append("      dbms_output.put_line(le(ind).LogText); \n");
    exportSql.append("      ind := le.NEXT(ind); \n");
    exportSql.append("    end loop; \n");
    exportSql.append("  end if; \n");
    exportSql.append("  end loop; \n");
    exportSql.append("  dbms_output.put_line('Job has completed'); \n");
    exportSql.append("  dbms_output.put_line('Final job state = ' || job_state); \n");
    exportSql.append("  dbms_datapump.detach(handle1); \n");
    exportSql.append("END;   \n");
    exportSql.append("/");
    exportSql.append("\n");

    // The subset entries then get apply subset rules on the destination, written after the import
    // block.
    if (!bean.getIncludedSubset().isEmpty())
    {
      // add subset rules
      for (int i = 0; i < bean.getIncludedSubset().size(); i++)
      {
        String [] data = (String []) (bean.getIncludedSubset().get(i));

        exportSql.append("BEGIN \n");
        exportSql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
        exportSql.append(new StringBuffer().append("    table_name         => '").append(canonicalize(data[0])).append("', \n").toString());
        // dml_condition is escaped once with escapeLiteral, the same single level of doubling that
        // quoteLiteral gives in the setup scripts.
        exportSql.append(new StringBuffer().append("    dml_condition      => '").append(escapeLiteral(data[1])).append("', \n").toString());
        exportSql.append("    streams_type       => 'apply', \n");
        exportSql.append(new StringBuffer().append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(), true)).append("', \n").toString());

        if (!bean.applyObj.isNew() )  //exists
        {
          exportSql.append(new StringBuffer().append("    queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(), true)).append(".").
                           append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(), true)).append("', \n").toString());
        }
        else
        {
          exportSql.append(new StringBuffer().append("   queue_name         => '").append(StreamsRemoteHelper.prepForSQL( bean.getDestStrmUser(), true)).append(".").
              append(StreamsRemoteHelper.prepForSQL( new StringBuffer().append(bean.getApplyName()).append("_Q").toString(), true)).append("', \n").toString());
        }

        exportSql.append(new StringBuffer().append("    source_database    => '").append(bean.getDBName()).append("', \n").toString());

        exportSql.append("    include_tagged_lcr => false); \n");
        exportSql.append("END; \n");
        exportSql.append("/");
        exportSql.append("\n");

      }
    }

    return new String(exportSql);
  }

  /**
   * Retrieve the query for getting the current date from dual.
   *
   * @param  pageInfo The web pageinfo context
   * @return Query string
   */
  public String getDestSubsetSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
  {
    // The method only prepares the bean when needed and returns the placeholder query; it
    // generates no subset rules.
    StringBuffer sql = new StringBuffer();

    if (bean.getPrepareForSQLGeneration() != true)
    {
      bean.prepareDataForSQLGeneration(pageInfo);
    }

    sql.append("select sysdate from dual;");
    return new String(sql);

  }

  /**
   * Lists the distinct owners of the included tables and subsets, each quoted for the
   * schema filter and followed by a comma, leaving out the owner of the last entry,
   * which the caller appends itself.
   */
  private static String otherTableOwners(StreamSetupBean bean)
  {
    // owners keeps each owner once, in the order first seen, with contains() as the duplicate
    // check.
    Vector owners = new Vector();
    String last = null;
    Vector data = bean.getIncludedTables();
    Vector subData = bean.getIncludedSubset();
    // Included tables are read first, then subsets. An index below data.size() reads a table, and
    // a larger index reads element 0 of subset i - data.size().
    for (int i = 0; i < data.size() + subData.size(); i++)
    {
      String tableName = (i < data.size()) ? (String) data.elementAt(i)
                                           : ((String[]) subData.elementAt(i - data.size()))[0];
      // The owner is everything before the last dot. An entry without a dot makes substring(0, -1)
      // throw.
      last = tableName.substring(0, tableName.lastIndexOf("."));
      if (!owners.contains(last))
        owners.addElement(last);
    }
    // last is the owner of the final entry, which the caller appends without a trailing comma. For
    // HR.A, SCOTT.B and subset HR.C, owners is HR and SCOTT and last is HR; removing HR leaves
    // SCOTT, so the method returns ''SCOTT'', and the caller adds ''HR''. With both lists empty,
    // last stays null and removeElement finds nothing.
    owners.removeElement(last);
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < owners.size(); i++)
      out.append("''").append(escapeLiteral(escapeLiteral((String) owners.elementAt(i)))).append("'',");
    return out.toString();
  }

  /**
   * Doubles every single quote so that the value can be placed inside a
   * single-quoted SQL string literal.
   */
  private static String escapeLiteral(String value)
  {
    // null returns null, so a caller that appends the result writes the text null.
    if (value == null)
    {
      return null;
    }
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      // Each character is copied, and a quote is followed by a second quote, so it's becomes
      // it''s. Applied twice, one quote becomes four: O'X, then O''X, then O''''X.
      out.append(c);
      if (c == '\'')
      {
        out.append('\'');
      }
    }
    return out.toString();
  }

  /**
   * Emits the apply-side ADD_TABLE_RULES blocks for one page of at most five included tables,
   * beginning at index start, and then one progress block. The caller advances start by five to
   * get the next page.
   */
  public String getDestTableSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
  {
    StringBuffer sql = new StringBuffer();
    
    // For the dest script, we need to prepare the data again to make sure that 
    // all the the destination data is correct.
    if ( !bean.getPrepareForSQLGeneration() )
    {
      bean.prepareDataForSQLGeneration(pageInfo);
    }
    
    if ( !(bean.getIncludedTables().isEmpty()) )
    {
      int size = bean.getIncludedTables().size();
      int end = 0;
      
      // The end index is min(size, start + 5). With 12 tables, start 5 covers indexes 5 to 9 and
      // start 10 covers 10 and 11. If start is at or past size, no rule block is written but the
      // progress block still is.
      if(size < start + 5)
      {
        end = size;
      } else {
        end = start + 5;
      }
      // Each entry becomes its own anonymous PL/SQL block. The "/" line ends the block so that a
      // SQL*Plus style runner executes it.
      for(int i=start;i<end;i++) {   
        sql.append("BEGIN \n");
        sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
        // The entry is canonicalized into owner.table, so it must contain a dot or canonicalize
        // throws NoSuchElementException.
        sql.append(new StringBuffer().append("    table_name         => '").append(canonicalize ((String)bean.getIncludedTables().elementAt(i))).append("', \n").toString());
        // streams_type 'apply' attaches the rule to the apply named by getApplyName().
        sql.append(new StringBuffer().append("    streams_type       => 'apply', \n").toString());
        sql.append(new StringBuffer().append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true)).append("', \n").toString());
        // An existing apply keeps the owner and queue it already has. A new apply points at
        // destStrmUser.<applyName>_Q, which is the queue created by getDestOldUserNewQueueSQL, so
        // both must use the same "_Q" suffix.
        if(!bean.applyObj.isNew())
        {
          sql.append(new StringBuffer().append("    queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(),true)).append("', \n").toString());
        } else {
        // If it's a new apply, we can base this on the pre-defined queue user parameter and pre-defined queue name            
            sql.append(new StringBuffer().append("    queue_name => '").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL((bean.getApplyName() + "_Q"),true)).append("', \n").toString());
        }
        // The DML and DDL flags are appended unquoted, so they must print as PL/SQL boolean
        // literals such as true or false.
        sql.append(new StringBuffer().append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
        sql.append(new StringBuffer().append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
        // With include_tagged_lcr false, the rule matches only changes whose tag is NULL.
        sql.append("    include_tagged_lcr => false, \n");
        // A value of true puts the rule in the apply's positive rule set.
        sql.append("    inclusion_rule     => true); \n");
        sql.append("END; \n");
        sql.append("/");  
        sql.append("\n");
      }
      // This runs once per page, not once per table. Its output is shown only if the session has
      // server output enabled.
      sql.append("BEGIN \n");
      sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured table at the destination database for the apply process : " + StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true) + " successfully. ***');\n");
      sql.append("END; \n");
      sql.append("/");  
      sql.append("\n");  
    }  
    else
    {
      // An empty list still returns a harmless statement, so the caller always has something
      // runnable and can treat every section the same way.
      sql.append("select sysdate from dual;");
    }
    
    return(new String(sql));
  }


  /**
   * Same paging as getDestTableSQL, but over the excluded tables and with inclusion_rule false.
   * Each table therefore becomes a negative rule that keeps its changes out of a schema-level
   * apply.
   */
  public String getDestSchemaRuleExcludeTableSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
  {
    StringBuffer sql = new StringBuffer();
    
    // For the dest script, we need to prepare the data again to make sure that 
    // all the the destination data is correct.
    if ( !bean.getPrepareForSQLGeneration() )
    {
      bean.prepareDataForSQLGeneration(pageInfo);
    }   
    
    if ( !(bean.getExcludedTables().isEmpty()) )
    {
      // Paging uses the same bound as the other methods: with 3 excluded tables, start 0 writes
      // all three, and start 5 writes none but still emits the progress block.
      int size = bean.getExcludedTables().size();
      int end = 0;
      
      if(size < start + 5)
      {
        end = size;
      } else {
        end = start + 5;
      }
      for(int i=start;i<end;i++) {   
        sql.append("BEGIN \n");
        sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
        // Excluded tables are canonicalized in the same way as included ones.
        sql.append(new StringBuffer().append("    table_name         => '").append(canonicalize ((String)bean.getExcludedTables().elementAt(i))).append("', \n").toString());
        sql.append(new StringBuffer().append("    streams_type       => 'apply', \n").toString());
        sql.append(new StringBuffer().append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true)).append("', \n").toString());
        if(!bean.applyObj.isNew())
        {
          sql.append(new StringBuffer().append("    queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(),true)).append("', \n").toString());
        } else {
        // If it's a new apply, we can base this on the pre-defined queue user parameter and pre-defined queue name            
            sql.append(new StringBuffer().append("    queue_name => '").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL((bean.getApplyName() + "_Q"),true)).append("', \n").toString());
        }
        sql.append(new StringBuffer().append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
        sql.append(new StringBuffer().append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
        sql.append("    include_tagged_lcr => false, \n");
        // A value of false adds the rule to the negative rule set, which the progress message
        // below reports.
        sql.append("    inclusion_rule     => false); \n");
        sql.append("END; \n");
        sql.append("/");  
        sql.append("\n");
      }
      sql.append("BEGIN \n");
      sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Added table rule to the negative ruleset at the destination database for the apply process : " + StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true) + " successfully. ***');\n");
      sql.append("END; \n");
      sql.append("/");  
      sql.append("\n");  
    }  
    else
    {
      sql.append("select sysdate from dual;");
    }
    
    return(new String(sql));
  }
  
  /**
   * Adds positive schema rules for one page of at most five included schemas, starting at start,
   * using the same min(size, start + 5) bound as the table methods.
   */
  public String getDestSchemaSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
  {
    StringBuffer sql = new StringBuffer();
    
    // For the dest script, we need to prepare the data again to make sure that 
    // all the the destination data is correct.
    if ( !bean.getPrepareForSQLGeneration() )
    {
      bean.prepareDataForSQLGeneration(pageInfo);
    }    
    
    // An empty included-schema list returns the placeholder query.
    if ( !(bean.getIncludedSchemas().isEmpty()) )
    {
      int size = bean.getIncludedSchemas().size();
      int end = 0;
      
      if(size < start + 5)
      {
        end = size;
      } else {
        end = start + 5;
      }
      for(int i=start;i<end;i++) {  
        sql.append("BEGIN \n");
        sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
        // Schema names go through prepForSQL, while the table methods use canonicalize. The two
        // lists are escaped differently.
        sql.append(new StringBuffer().append("    schema_name        => '").append(StreamsRemoteHelper.prepForSQL(((String)bean.getIncludedSchemas().elementAt(i)),true)).append("', \n").toString());
        sql.append(new StringBuffer().append("    streams_type       => 'apply', \n").toString());
        sql.append(new StringBuffer().append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true)).append("', \n").toString());
        // An existing apply uses its recorded queue owner and name, and a new apply uses
        // <destination Streams user>.<apply>_Q.
        if(!bean.applyObj.isNew())
        {
          sql.append(new StringBuffer().append("    queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(),true)).append("', \n").toString());
        } else {
        // If it's a new apply, we can base this on the pre-defined queue user parameter and pre-defined queue name            
            sql.append(new StringBuffer().append("    queue_name => '").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL((bean.getApplyName() + "_Q"),true)).append("', \n").toString());
        }
        sql.append(new StringBuffer().append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
        sql.append(new StringBuffer().append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
        sql.append("    include_tagged_lcr => false, \n");
        sql.append("    inclusion_rule     => true); \n");
        sql.append("END; \n");
        sql.append("/");  
        sql.append("\n");
      }
      sql.append("BEGIN \n");
      sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured schema rule at the destination database for the apply process : " + StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true) + " successfully. ***');\n");
      sql.append("END; \n");
      sql.append("/");  
      sql.append("\n");  
    }
    else
    {
      sql.append("select sysdate from dual;");
    }
    
    return(new String(sql));
  }

  /**
   * Produces the same negative table rules and progress text as getDestSchemaRuleExcludeTableSQL,
   * for use alongside the global rule instead of schema rules.
   */
  public String getDestGlobalRuleExcludeTableSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
  {
    StringBuffer sql = new StringBuffer();

    // Data is prepared only when the bean is not already flagged as prepared, so calling this for
    // every page does not rebuild it each time.
    if ( !bean.getPrepareForSQLGeneration() )
    {
      bean.prepareDataForSQLGeneration(pageInfo);
    }    
    
    // An empty excluded-table list returns the placeholder query.
    if ( !(bean.getExcludedTables().isEmpty()) )
    {
      int size = bean.getExcludedTables().size();
      int end = 0;
      
      if(size < start + 5)
      {
        end = size;
      } else {
        end = start + 5;
      }
      for(int i=start;i<end;i++) {  
        sql.append("BEGIN \n");
        sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
        sql.append(new StringBuffer().append("    table_name         => '").append(canonicalize ((String)bean.getExcludedTables().elementAt(i))).append("', \n").toString());
        sql.append(new StringBuffer().append("    streams_type       => 'apply', \n").toString());
        sql.append(new StringBuffer().append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true)).append("', \n").toString());
        if(!bean.applyObj.isNew())
        {
          sql.append(new StringBuffer().append("    queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(),true)).append("', \n").toString());
        } else {
        // If it's a new apply, we can base this on the pre-defined queue user parameter and pre-defined queue name            
            sql.append(new StringBuffer().append("    queue_name => '").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL((bean.getApplyName() + "_Q"),true)).append("', \n").toString());
        }
        sql.append(new StringBuffer().append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
        sql.append(new StringBuffer().append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
        sql.append("    include_tagged_lcr => false, \n");
        // inclusion_rule false adds each table to the apply's negative rule set.
        sql.append("    inclusion_rule     => false); \n");
        sql.append("END; \n");
        sql.append("/");  
        sql.append("\n");
      }
      sql.append("BEGIN \n");
      sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Added table rule to the negative ruleset at the destination database for the apply process : " + StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true) + " successfully. ***');\n");
      sql.append("END; \n");
      sql.append("/");  
      sql.append("\n");  
    }
    else
    {
      sql.append("select sysdate from dual;");
    }
    
    return(new String(sql));
  }  

  /**
   * Negative schema rules for one page of at most five excluded schemas, paired with the global
   * rule so that whole schemas are kept out of the apply.
   */
  public String getDestGlobalRuleExcludeSchemaSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
  {
    StringBuffer sql = new StringBuffer();
    
    if ( !bean.getPrepareForSQLGeneration() )
    {
      bean.prepareDataForSQLGeneration(pageInfo);
    }    
    
    // With no excluded schemas, the placeholder query is returned.
    if ( !(bean.getExcludedSchemas().isEmpty()) )
    {
      int size = bean.getExcludedSchemas().size();
      int end = 0;
      
      if(size < start + 5)
      {
        end = size;
      } else {
        end = start + 5;
      }
      for(int i=start;i<end;i++) {      
        sql.append("BEGIN \n");
        sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
        // Excluded schema names pass through prepForSQL with true, as in getDestSchemaSQL.
        sql.append(new StringBuffer().append("    schema_name        => '").append(StreamsRemoteHelper.prepForSQL(((String)bean.getExcludedSchemas().elementAt(i)),true)).append("', \n").toString());
        sql.append(new StringBuffer().append("    streams_type       => 'apply', \n").toString());
        sql.append(new StringBuffer().append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true)).append("', \n").toString());
        if(!bean.applyObj.isNew())
        {
          sql.append(new StringBuffer().append("    queue_name         => '").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(),true)).append("', \n").toString());
        } else {
        // If it's a new apply, we can base this on the pre-defined queue user parameter and pre-defined queue name            
            sql.append(new StringBuffer().append("    queue_name => '").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL((bean.getApplyName() + "_Q"),true)).append("', \n").toString());
        }
        sql.append(new StringBuffer().append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
        sql.append(new StringBuffer().append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
        sql.append("    include_tagged_lcr => false, \n");
        // false makes each schema rule negative, so the apply discards changes from that schema
        // even under the global rule.
        sql.append("    inclusion_rule     => false); \n");
        sql.append("END; \n");
        sql.append("/");  
        sql.append("\n");
      }
      sql.append("BEGIN \n");
      sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Added schema rule to the negative ruleset at the destination database for the apply process : " + StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true) + " successfully. ***');\n");
      sql.append("END; \n");
      sql.append("/");  
      sql.append("\n");  
    }
    else
    {
      sql.append("select sysdate from dual;");
    }
    
    return(new String(sql));    
  }

  /**
   * Writes one ADD_GLOBAL_RULES block and its progress block. There is no paging and no empty-list
   * fallback, so the output is never empty.
   */
  public String getDestGlobalSQL(PageInfo pageInfo, StreamSetupBean bean)
  {
    StringBuffer sql = new StringBuffer();

    // For the dest script, we need to prepare the data again to make sure that 
    // all the the destination data is correct.
    if ( !bean.getPrepareForSQLGeneration() )
    {
      bean.prepareDataForSQLGeneration(pageInfo);
    }
    sql.append("BEGIN \n");
    sql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_RULES( \n");
    sql.append("    streams_type => 'apply', \n");
    sql.append(new StringBuffer().append("    streams_name => '").append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true)).append("', \n").toString());
    if(!bean.applyObj.isNew())
    {
      sql.append(new StringBuffer().append("    queue_name => '").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.applyObj.getQueueName(),true)).append("', \n").toString());
    } else {
    // If it's a new apply, we can base this on the pre-defined queue user parameter and pre-defined queue name            
        sql.append(new StringBuffer().append("    queue_name => '").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL((bean.getApplyName() + "_Q"),true)).append("', \n").toString());
    }      
    sql.append(new StringBuffer().append("    include_dml => ").append(bean.getDMLChanges()).append(", \n").toString());
    sql.append(new StringBuffer().append("    include_ddl => ").append(bean.getDDLChanges()).append(", \n").toString());
    sql.append("    include_tagged_lcr => false, \n");
    // A NULL source_database leaves the global rule unrestricted by origin database.
    sql.append("    source_database => NULL, \n");
    // This positive global rule is what the negative table and schema rules from the exclude
    // methods carve exceptions out of.
    sql.append("    inclusion_rule => true );\n");
    sql.append("END; \n");
    sql.append("/");  
    sql.append("\n");
    // Then we add an information block to tell the DBA that we added the rule.
    sql.append("BEGIN \n");
    // The apply name passes through prepForSQL and is placed inside the PUT_LINE literal.
    sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured Global Rule at the destination database for the apply process : " + StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true) + " successfully. ***');\n");
    sql.append("END; \n");
    sql.append("/");  
    sql.append("\n");    
    
    return(new String(sql));    
  }
  

  /**
   * Sets up the queue for a new apply. The queue name and table name derive from the apply name:
   * apply "APP1" gives queue APP1_Q and queue table APP1_QT.
   */
  public String getDestOldUserNewQueueSQL(PageInfo pageInfo, StreamSetupBean bean)
  {
    StringBuffer sql = new StringBuffer();
    // For the dest script, we need to prepare the data again to make sure that 
    // all the the destination data is correct.
    if ( !bean.getPrepareForSQLGeneration() )
    {
      // This must run before the connect string is built, because the host, port and service name
      // are read from destDescriptor.
      bean.prepareDataForSQLGeneration(pageInfo);
    }        
    // Deals with logging into the dest DB, which is where the user is located.
    // What you need is the dest db's host, port, servicename only.
    String connectString = new StringBuffer().append("(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=").append(bean.destDescriptor.getHostName()).append(")(PORT=").append(bean.destDescriptor.getPort()).append(")))(CONNECT_DATA=(").append(bean.retToken()).append("=").append(bean.destDescriptor.getServiceName()).append(")(server=DEDICATED)))").toString();
    // The script switches its session to the destination streams user before SET_UP_QUEUE, so the
    // queue is created by that user. The password is written into the script text.
    sql.append(new StringBuffer().append("connect ").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append("/").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmPwd(),true)).append("@").append(StreamsRemoteHelper.prepForSQL(connectString,true)).append(";\n").toString());
    sql.append("\n");
    sql.append("BEGIN \n");
    // The queue name here must match the "<applyName>_Q" that the rule methods use for a new
    // apply. Otherwise their queue_name refers to a queue that was never created.
    sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
    sql.append(new StringBuffer().append("    queue_table => '").append(StreamsRemoteHelper.prepForSQL((bean.getApplyName() + "_QT"),true)).append("', \n").toString());
    sql.append(new StringBuffer().append("    queue_name  => '").append(StreamsRemoteHelper.prepForSQL((bean.getApplyName() + "_Q"),true)).append("', \n").toString());
    // queue_user is the same destStrmUser that the rule methods put in front of the queue name.
    sql.append(new StringBuffer().append("    queue_user  => '").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append("'); \n").toString());
    sql.append("END; \n");
    sql.append("/");  
    sql.append("\n");    
    return(new String(sql));    
  }


  /**
   * Returns SQL statements for creating / configuring the stream
   * administrator(destination) account.
   *
   * Sample SQL script:
   *
   * connect sys/<password>@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=dsthost.example)(PORT=1521)))(CONNECT_DATA=(SID=DEST)(server=DEDICATED))) as SYSDBA;
   * set serverout on;
   * create user strmadmin identified by <password>;
   * grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to strmadmin;
   *
   * BEGIN
   * DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE(
   * grantee => 'strmadmin',
   * grant_privileges => true);
   * END;
   * /
   * COMMIT;
   * BEGIN
   * DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Created user strmadmin at the destination database and
   * granted the required  Streams Administrator privileges. ***');
   * END;
   * /
   * connect strmadmin/<password>@(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=dsthost.example)(PORT=1521)))(CONNECT_DATA=(SID=DEST)(server=DEDICATED)));
   *
   * CREATE DATABASE LINK srcdb connect to strmadmin identified by <password> using '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=srchost.example)(PORT=1521)))(CONNECT_DATA=(SID=SRC)(server=DEDICATED)))';
   * BEGIN
   * DBMS_STREAMS_ADM.SET_UP_QUEUE(
   * queue_table => '<apply name>_QT',
   * queue_name  => '<apply name>_Q',
   * queue_user  => 'strmadmin');
   * END;
   * /
   *
   * @param webPageInfo webPageInfo
   * @param setupData   A StreamSetupBean holding the values specified
   *                    by the user on the various screens.
   * @return A String holding all the SQL statements.
   */

  public String getCreateDestUserSQL(PageInfo webPageInfo, StreamSetupBean setupData)
  {
    // The script runs in this order: connect with the admin account, create and grant the Streams
    // user, reconnect as that user, then create the link and queue. Connecting as the Streams user
    // only works after it has been created, so the order must stay.
    StringBuffer strmSQLSbfr       = new StringBuffer();
    String retVal                  = null;

    // Prepare the bean's data for SQL generation if not done yet.

    if (!setupData.getPrepareForSQLGeneration())
      setupData.prepareDataForSQLGeneration(webPageInfo);

    // Construct our connect string

    String connectStr = new StringBuffer().append("(DESCRIPTION=").append("(ADDRESS_LIST=")
      .append("(ADDRESS=").append("(PROTOCOL=TCP)").append("(HOST=")
      .append(setupData.destDescriptor.getHostName()).append(")").append("(PORT=")
      .append(setupData.destDescriptor.getPort()).append(")))").append("(CONNECT_DATA=(")
        .append(setupData.retToken()).append("=")
      .append(setupData.destDescriptor.getServiceName())
      .append(")(server=DEDICATED))").append(")").toString();

    // Create the user at the destination and grant required privileges

    // Connection at the destination
    if (setupData.getDestSYSUser().equalsIgnoreCase("SYS"))
      strmSQLSbfr.append(new StringBuffer().append("connect ")
                       .append(StreamsRemoteHelper.prepForSQL(setupData.getDestSYSUser(),
                                                    true)).
                       append("/").append(StreamsRemoteHelper.prepForSQL(setupData.getDestSYSPwd(),
                                                                  true))
                                                               .append("@")
                       .append(StreamsRemoteHelper.prepForSQL(connectStr,
                                                                  true))
                       .append(" as SYSDBA;\n").toString());

    else
      strmSQLSbfr.append(new StringBuffer().append("connect ")
                       .append(StreamsRemoteHelper.prepForSQL(setupData.getDestSYSUser(),
                                                    true)).
                       append("/").append(StreamsRemoteHelper.prepForSQL(setupData.getDestSYSPwd(),
                                                                  true))
                                                               .append("@")
                       .append(StreamsRemoteHelper.prepForSQL(connectStr,
                                                                  true))
                       .append("; \n").toString());

    // This lets the DBMS_OUTPUT.PUT_LINE progress message further down appear when the script
    // runs.
    strmSQLSbfr.append("set serverout on;" + " \n");

    // Create the user at the destination

    strmSQLSbfr.append(new StringBuffer().append("create user ").append(StreamsRemoteHelper.prepForSQL(setupData.getDestStrmUser(),
                                                                     true))
                       .append(" identified by ")
                       .append(StreamsRemoteHelper.prepForSQL(setupData.getDestStrmPwd(),
                                                      true)).append(";")
                       .toString());
    // The create-user statement ends without a newline, so this keeps the grant on its own line.
    strmSQLSbfr.append("\n");
    // The new user receives DBA and the full import and export roles; GRANT_ADMIN_PRIVILEGE
    // follows as a separate block.
    strmSQLSbfr.append(new StringBuffer().append("grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to ")
                       .append(StreamsRemoteHelper.prepForSQL(setupData.getDestStrmUser(),
                                                      true)).append(";" +
                                                               "\n").toString());
    // Each PL/SQL block ends with "/" and no newline. The next append supplies the leading "\n",
    // so the "/" always stands on its own line and the block executes.
    strmSQLSbfr.append("\n")
      .append("BEGIN \n")
      .append("  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n")
      .append(new StringBuffer().append("    grantee => '")
                .append(StreamsRemoteHelper.prepForSQL(setupData.getDestStrmUser(),
                                               true)).append("', " +
                                      "\n").toString())
      .append("    grant_privileges => true); \n")
      .append("END; \n")
      .append("/");

    // The COMMIT follows the grant block, so it comes after the Streams user has been created and
    // granted its privileges.
    strmSQLSbfr.append("\n")
      .append("COMMIT;");
    // The user name goes inside a single-quoted PUT_LINE literal here, not into a statement.
    strmSQLSbfr.append("\n")
      .append("BEGIN \n")
      .append(new StringBuffer()
                .append("DBMS_OUTPUT.PUT_LINE('" + "*** Progress Message ===> ")
                .append("Created user ")
                .append(StreamsRemoteHelper.prepForSQL(setupData.getDestStrmUser(),
                                               true))
                .append(" at the destination database and granted the required  " +
                      "Streams Administrator privileges. ***');\n")
                .toString())
      .append("END; \n")
      .append("/");

      // Connect as the Streams user and create the db link

    strmSQLSbfr.append("\n")
      .append(new StringBuffer().append("connect ").append(StreamsRemoteHelper.prepForSQL(setupData.getDestStrmUser(),
                                                                     true)).append("/")
                .append(StreamsRemoteHelper.prepForSQL(setupData.getDestStrmPwd(),
                                               true)).append("@")
                .append(StreamsRemoteHelper.prepForSQL(connectStr,
                                               true))
                .append(";" + "\n").toString())
      .append("\n")
      .append(new StringBuffer().append("CREATE DATABASE LINK ")
                .append(StreamsRemoteHelper.prepForSQL(setupData.getDBName(),
                                               true)).append(" connect to ")
                .append(StreamsRemoteHelper.prepForSQL(setupData.getSrcStrmUser(),
                                               true))
                .append(" identified by ").toString())
      .append(new StringBuffer().append(StreamsRemoteHelper.prepForSQL(setupData.getSrcStrmPwd(),true)).append(" using")
                .toString());

        // Everything from the second connect onward runs as the Streams user, so the database link
        // is created under that account. The source descriptor is built inline and not from
        // connectStr. The opening quote appended here is closed by the "';" appended on the next
        // statement, so USING receives one string literal and the two appends must stay together.
        strmSQLSbfr.append(new StringBuffer()
                             .append(" '(DESCRIPTION=(ADDRESS_LIST=").append("(ADDRESS=").append("(PROTOCOL=TCP)")
                             .append("(HOST=").append(StreamsRemoteHelper.prepForSQL(setupData.sourceDescriptor.getHostName(), true)).append(")").
                    append("(PORT=").append(setupData.sourceDescriptor.getPort()).append(")))").toString());

      // The source descriptor always uses the SID keyword. The destination connectStr takes its
      // keyword from setupData.retToken().
      strmSQLSbfr.append(new StringBuffer().append("(CONNECT_DATA=(SID=").append(StreamsRemoteHelper.prepForSQL(setupData.sourceDescriptor.getServiceName(), true))
                .append(")(server=DEDICATED)))';").toString());

    // Create and setup the queue

    strmSQLSbfr.append("\n")
      .append("BEGIN \n")
      .append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n")
      .append(new StringBuffer().append("    queue_table => '")
                .append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(setupData.getApplyName()).append("_QT").
                                               toString(), true)).append("', " +
                                      "\n").toString())
      .append(new StringBuffer().append("    queue_name  => '")
                .append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(setupData.getApplyName()).append("_Q").
                                               toString(), true)).append("', " +
                                      "\n").toString())
      .append(new StringBuffer().append("    queue_user  => '")
                .append(StreamsRemoteHelper.prepForSQL(setupData.getDestStrmUser(),
                                               true)).append("'); \n").toString())
      .append("END; \n")
      .append("/");

    // The queue table and queue are named after the apply name. For example, an apply name of
    // APPLY1 gives APPLY1_QT and APPLY1_Q. This final newline ends the last "/" line.
    strmSQLSbfr.append("\n");

    retVal = new String(strmSQLSbfr);

    return retVal;
  }

}
