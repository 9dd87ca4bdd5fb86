package oracle.sysman.emo.dist.streams;

import java.util.StringTokenizer;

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

        StringTokenizer st = new StringTokenizer(str,".");
        String schema = StreamsRemoteHelper.prepForSQL(st.nextToken(),true);
        String table  = StreamsRemoteHelper.prepForSQL(st.nextToken(),true);
        return  new StringBuffer().append(schema).append(".").append(table).toString();

    }

    /**
     * This method doubles the single quotes of a value that is placed inside
     * a quoted SQL string literal.
     */

    private static String escapeQuotes(Object value)
    {
        if (value == null)
            return null;
        String str = value.toString();
        StringBuffer buf = new StringBuffer(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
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
        StringBuffer sql = new StringBuffer();
        // get the  necessary information to generate the SQL
        if (!bean.getPrepareForSQLGeneration())
            bean.prepareDataForSQLGeneration(pageInfo);

        // connect to the source as the stream admin user
        sql.append(new StringBuffer().append("connect ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append("/").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmPwd(),true)).append(";").toString());
        sql.append("\n");

        sql.append("BEGIN \n");
        sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
        sql.append(new StringBuffer().append("    queue_table => '").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_QT").toString(),true)).append("', \n").toString());
        sql.append(new StringBuffer().append("    queue_name  => '").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).append("', \n").toString());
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
        StringBuffer sql = new StringBuffer();

        // get the  necessary information to generate the SQL
        if (!bean.getPrepareForSQLGeneration())
            bean.prepareDataForSQLGeneration(pageInfo);
        sql.append("set serverout on;\n");

        // create the stream admin user and grant its privileges
         sql.append(new StringBuffer().append("create user ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(" identified by ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmPwd(),true)).append(";").toString());
        sql.append("\n");
        sql.append(new StringBuffer().append("grant DBA, IMP_FULL_DATABASE, EXP_FULL_DATABASE to ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(";\n").toString());
        sql.append("\n");
        sql.append("BEGIN \n");
        sql.append("  DBMS_STREAMS_AUTH.GRANT_ADMIN_PRIVILEGE( \n");
        sql.append(new StringBuffer().append("    grantee => '").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser())).append("', \n").toString());
        sql.append("    grant_privileges => true); \n");
        sql.append("END; \n");
        sql.append("/");
        sql.append("\n");
        sql.append("BEGIN \n");
        sql.append(new StringBuffer().append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Created user ").append(escapeQuotes(bean.getSrcStrmUser())).append(" at the source database ").append(escapeQuotes(bean.getSourceName())).append("  and granted the required  Streams Administrator privileges. ***');\n").toString());
        sql.append("END; \n");
        sql.append("/");
        sql.append("\n");
        sql.append("COMMIT; \n");



        // connect to the source as the stream admin user
        sql.append(new StringBuffer().append("connect ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append("/").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmPwd(),true)).append(";").toString());
        sql.append("\n");

        sql.append("set serverout on; \n");
        // create database link
            sql.append(new StringBuffer().append("CREATE DATABASE LINK ").append(bean.getDestGlobalName()).append(" connect to  ").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(" identified by ").toString());
            sql.append(new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmPwd(),true)).append(" using").toString());
            sql.append(new StringBuffer().append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=").append(escapeQuotes(bean.destDescriptor.getHostName())).append(")(PORT=").append(bean.destDescriptor.getPort()).append(")))").toString());
            sql.append(new StringBuffer().append("(CONNECT_DATA=(").append(escapeQuotes(bean.retToken())).append("=").append(escapeQuotes(bean.destDescriptor.getServiceName())).append(")(server=DEDICATED)))';").toString());
            sql.append("\n");

       // create queue and queue table to be used by capture
        sql.append("BEGIN \n");
        sql.append("  DBMS_STREAMS_ADM.SET_UP_QUEUE( \n");
        sql.append(new StringBuffer().append("    queue_table  => '").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_QT").toString(),true)).append("', \n").toString());
        sql.append(new StringBuffer().append("    queue_name   => '").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).append("', \n").toString());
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
        StringBuffer sql = new StringBuffer();
        // get the  necessary information to generate the SQL
        if (!bean.getPrepareForSQLGeneration())
            bean.prepareDataForSQLGeneration(pageInfo);


        if (!bean.getIncludedSchemas().isEmpty()) {
            int size = bean.getIncludedSchemas().size();
            int end = 0;
            if (size < start + 5) {
                end = size;
            } else {
                end = start + 5;
            }
            for (int i = start; i < end;i++) {
                sql.append("BEGIN \n");
                sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
                sql.append(new StringBuffer().append("    schema_name        => '").append(StreamsRemoteHelper.prepForSQL((String)bean.getIncludedSchemas().elementAt(i),true)).append("', \n").toString());
                sql.append("    streams_type       => 'capture', \n");
                sql.append(new StringBuffer().append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true)).append("', \n").toString());
                String qname =null;
                if (!bean.captureObj.isNew())
                    qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true)).toString();
                else
                   qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).toString();
                sql.append(new StringBuffer().append("    queue_name         => '").append(qname).append("', \n").toString());
                sql.append(new StringBuffer().append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
                sql.append(new StringBuffer().append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
                // tagged LCRs are not included
                sql.append("    include_tagged_lcr => false, \n");
                sql.append("    inclusion_rule     => true); \n");
                sql.append("END; \n");
                sql.append("/");
                sql.append("\n");
            }
            sql.append("BEGIN \n");
            sql.append(new StringBuffer().append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configure Schema Rule at the source database ").append(escapeQuotes(bean.getSourceName())).append(". Added schema rules to the positive ruleset of the capture process: ").append(escapeQuotes(bean.getCaptureName())).append(" successfully. ***');\n").toString());
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        } else {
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
        StringBuffer sql = new StringBuffer();
        // get the  necessary information to generate the SQL
        if (!bean.getPrepareForSQLGeneration())
            bean.prepareDataForSQLGeneration(pageInfo);

        String qname = null;
        if (!bean.getIncludedSchemas().isEmpty()) {
             int size = bean.getIncludedSchemas().size();
            int end = 0;
            if (size < start + 5) {
                end = size;
            } else {
                end = start + 5;
            }
         for (int i = start; i < end; i++) {
                sql.append("BEGIN \n");
                sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_PROPAGATION_RULES( \n");
                sql.append(new StringBuffer().append("   schema_name            => '").append(StreamsRemoteHelper.prepForSQL((String)bean.getIncludedSchemas().elementAt(i),true)).append("', \n").toString());
                sql.append(new StringBuffer().append("    streams_name           => '").append(StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true)).append("', \n").toString());

                // source queue name
                if (!bean.propagateObj.isNew())
                    qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true)).toString();
                else
                    qname  =  new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).toString();
                sql.append(new StringBuffer().append("    source_queue_name      => '").append(qname).append("', \n").toString());
                // set destination queue name
                if (!bean.propagateObj.isNew())
                    qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true)).append("@").append(escapeQuotes(bean.propagateObj.getDestDBLink())).toString();
                else
                    qname  =  new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getApplyName()).append("_Q").toString(),true)).append("@").append(escapeQuotes(bean.getDestGlobalName())).toString();

                sql.append(new StringBuffer().append("    destination_queue_name => '").append(qname).append("', \n").toString());
                sql.append(new StringBuffer().append("    include_dml            => ").append(bean.getDMLChanges()).append(", \n").toString());
                sql.append(new StringBuffer().append("    include_ddl            => ").append(bean.getDDLChanges()).append(", \n").toString());
                sql.append(new StringBuffer().append("    source_database        => '").append(escapeQuotes(bean.getDBName())).append("', \n").toString());
                sql.append("    inclusion_rule         => true );\n");
                sql.append("END; \n");
                sql.append("/");
                sql.append("\n");
            }
            sql.append("BEGIN \n");
            sql.append(new StringBuffer().append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured Schema Propagation Rule at the source database ").append(escapeQuotes(bean.getSourceName())).append(" for the propagation : ").append(escapeQuotes(bean.getPropagateName())).append(" successfully. ***');\n").toString());
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        } else {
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
        StringBuffer sql = new StringBuffer();
        // get the  necessary information to generate the SQL
        if (!bean.getPrepareForSQLGeneration())
            bean.prepareDataForSQLGeneration(pageInfo);
        if (!bean.getExcludedTables().isEmpty()) {
            int size = bean.getExcludedTables().size();
            for (int i = 0; i < size;i++) {
                sql.append("BEGIN \n");
                sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
                sql.append(new StringBuffer().append("    table_name         => '").append(canonicalize((String)bean.getExcludedTables().elementAt(i))).append("', \n").toString());
                sql.append("    streams_type       => 'capture', \n");
                sql.append(new StringBuffer().append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true)).append("', \n").toString());
                String qname =null;
                if (!bean.captureObj.isNew())
                    qname =new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true)).toString();
                else
                    qname =new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).toString();

                sql.append(new StringBuffer().append("    queue_name         => '").append(qname).append("', \n").toString());
                sql.append(new StringBuffer().append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
                sql.append(new StringBuffer().append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
                // tagged LCRs are not included
                sql.append("    include_tagged_lcr => false, \n");
                sql.append("    inclusion_rule     => false); \n");
                sql.append("END; \n");
                sql.append("/");
                sql.append("\n");
            }
            sql.append("BEGIN \n");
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
        StringBuffer sql = new StringBuffer();
        // get the  necessary information to generate the SQL
       if (!bean.getPrepareForSQLGeneration())
            bean.prepareDataForSQLGeneration(pageInfo);

        if (!bean.getExcludedTables().isEmpty()) {
            int size =  bean.getExcludedTables().size();

            String qname = null;
            for (int i = 0; i < size; i++) {
                sql.append("BEGIN \n");
                sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_PROPAGATION_RULES( \n");
                sql.append(new StringBuffer().append("    table_name             => '").append(canonicalize((String)bean.getExcludedTables().elementAt(i))).append("', \n").toString());
                sql.append(new StringBuffer().append("    streams_name           => '").append(StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true)).append("', \n").toString());


                // source queue name
                if (!bean.propagateObj.isNew())
                    qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true)).toString();
                else
                    qname  =  new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).toString();
                sql.append(new StringBuffer().append("    source_queue_name      => '").append(qname).append("', \n").toString());
                // set destination queue name
                if (!bean.propagateObj.isNew())
                    qname = new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true)).append("@").append(escapeQuotes(bean.propagateObj.getDestDBLink())).toString();
                else
                    qname  =  new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getApplyName()).append("_Q").toString(),true)).append("@").append(escapeQuotes(bean.getDestGlobalName())).toString();

                sql.append(new StringBuffer().append("    destination_queue_name      => '").append(qname).append("', \n").toString());
                sql.append(new StringBuffer().append("    include_dml            => ").append(bean.getDMLChanges()).append(", \n").toString());
                sql.append(new StringBuffer().append("    include_ddl            => ").append(bean.getDDLChanges()).append(", \n").toString());
                sql.append(new StringBuffer().append("    source_database        => '").append(escapeQuotes(bean.getDBName())).append("', \n").toString());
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
        StringBuffer sql = new StringBuffer();
        // get the  necessary information to generate the SQL
        if (!bean.getPrepareForSQLGeneration())
            bean.prepareDataForSQLGeneration(pageInfo);

        if (!bean.getIncludedTables().isEmpty()) {

            int size = bean.getIncludedTables().size();
            int end = 0;
            if (size < start + 5) {
                end = size;
            } else {
                end = start + 5;
            }

            for (int i = start; i < end; i++) {
                sql.append("BEGIN \n");
                sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_RULES( \n");
                sql.append(new StringBuffer().append("    table_name         => '").append(canonicalize((String)bean.getIncludedTables().elementAt(i))).append("', \n").toString());
                sql.append("    streams_type       => 'capture', \n");
                sql.append(new StringBuffer().append("    streams_name       => '").append(StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true)).append("', \n").toString());
                String qname = null;
                if (!bean.captureObj.isNew())
                    qname =new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true)).toString();
                else
                    qname =new StringBuffer().append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).append(".").append(StreamsRemoteHelper.prepForSQL(new StringBuffer().append(bean.getCaptureName()).append("_Q").toString(),true)).toString();
                sql.append(new StringBuffer().append("    queue_name         => '").append(qname).append("', \n").toString());
                sql.append(new StringBuffer().append("    include_dml        => ").append(bean.getDMLChanges()).append(", \n").toString());
                sql.append(new StringBuffer().append("    include_ddl        => ").append(bean.getDDLChanges()).append(", \n").toString());
                // tagged LCRs are not included
                sql.append("    include_tagged_lcr => false, \n");
                sql.append("    inclusion_rule     => true); \n");
                sql.append("END; \n");
                sql.append("/");
                sql.append("\n");

            }
            sql.append("BEGIN \n");
            sql.append(new StringBuffer().append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured Table Rule at the source database ").append(escapeQuotes(bean.getSourceName())).append(" for the capture process : ").append(escapeQuotes(bean.getCaptureName())).append(" successfully. ***');\n").toString());
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
        } else {
            sql.append("select sysdate from dual;");
        }
        return new String(sql);
    }

}
