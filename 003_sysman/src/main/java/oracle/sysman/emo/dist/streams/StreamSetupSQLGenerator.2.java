package oracle.sysman.emo.dist.streams;

import oracle.sysman.emSDK.svlt.PageInfo;

/*
 * Builds SQL scripts for source-side streams setup: table, subset, schema and global rules,
 * and the global capture and propagation rules.
 */
public class StreamSetupSQLGenerator
{

    // doubles single quotes so the value can be placed inside a PL/SQL string literal
    private static String quoteLiteral(String value)
    {
        if (value == null)
            return null;
        StringBuffer out = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\'')
                out.append('\'');
            out.append(c);
        }
        return out.toString();
    }

    public String getSrcTablePropSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
{
    StringBuffer sql = new StringBuffer();
    if (!bean.getPrepareForSQLGeneration())
        bean.prepareDataForSQLGeneration(pageInfo); 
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
        String qname = null;
        for(int i=start; i<end; i++) {       
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_TABLE_PROPAGATION_RULES( \n");
            sql.append("    table_name             => '" + canonicalize((String)bean.getIncludedTables().elementAt(i)) + "', \n");
            sql.append("    streams_name           => '" + StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true) + "', \n");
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
            sql.append("    source_database        => '" + bean.getDBName() + "', \n");
            sql.append("    inclusion_rule         => true );\n");
            sql.append("END; \n");
            sql.append("/");
	    sql.append("\n");
        }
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

    public String getSrcSubsetPropSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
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
        String qname = null;
        for(int i=start; i<end; i++) {
            // data[0] is the table name, data[1] the DML condition
            String[] data = (String[])bean.getIncludedSubset().get(i);
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_PROPAGATION_RULES( \n");
            sql.append("    table_name             => '" + canonicalize(data[0]) + "', \n");
            sql.append("    dml_condition          => '" + quoteLiteral(data[1]) + "', \n");
            sql.append("    streams_name           => '" + StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true) + "', \n");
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
            sql.append("    destination_queue_name => '" + qname + "', \n");
            sql.append("    source_database        => '" + bean.getDBName() + "', \n");
            sql.append("    include_tagged_lcr     => false); \n");
            sql.append("END; \n");
            sql.append("/");
	    sql.append("\n");
        }
        sql.append("BEGIN \n");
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
            String[] data = (String[])bean.getIncludedSubset().get(i);
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
            sql.append("    table_name         => '" + canonicalize(data[0]) + "', \n");
            sql.append("    dml_condition      => '" + quoteLiteral(data[1]) + "', \n");
            sql.append("    streams_type       => 'capture', \n");
            sql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true) + "', \n");
            String qname = null;
            if(!bean.captureObj.isNew())
                qname = StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true);    
            else
                qname = StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q",true);
            sql.append("    queue_name         => '" + qname + "', \n");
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

    public String getSrcGlobalRuleExcludeSchemaPropSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
{
    StringBuffer sql = new StringBuffer();
    if (!bean.getPrepareForSQLGeneration())
        bean.prepareDataForSQLGeneration(pageInfo); 
    if(!bean.getExcludedSchemas().isEmpty()) {
        int size = bean.getExcludedSchemas().size();
        int end = 0;
        if(size < start+5) {
            end = size;
        }
        else {
            end = start+5;
        }
        for(int i=start; i<end; i++) {
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_PROPAGATION_RULES( \n");
            sql.append("    schema_name            => '" + StreamsRemoteHelper.prepForSQL((String)bean.getExcludedSchemas().elementAt(i),true) + "', \n");             
            sql.append("    streams_name           => '" + StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true) + "', \n");
            if(!bean.propagateObj.isNew())
                sql.append("    source_queue_name      => '" + StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true) + "', \n");
            else
                sql.append("    source_queue_name      => '" + StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q",true) + "', \n");            
            if(!bean.propagateObj.isNew())
                sql.append("    destination_queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true) + "." +   
                       StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true) + "@"+ bean.propagateObj.getDestDBLink() + "', \n");        
            else
                sql.append("    destination_queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true) + "." +
                       StreamsRemoteHelper.prepForSQL(bean.getApplyName()+"_Q",true) + "@"+ bean.getDestGlobalName() + "', \n");   
            sql.append("    include_dml            => " + bean.getDMLChanges() + ", \n"); 
            sql.append("    include_ddl            => " + bean.getDDLChanges() + ", \n");            
            sql.append("    source_database        => '" + bean.getDBName() + "', \n");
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


    public String getSrcGlobalRuleExcludeSchemaSQL(PageInfo pageInfo, StreamSetupBean bean, int start)
{
    StringBuffer sql = new StringBuffer();
    if (!bean.getPrepareForSQLGeneration())
        bean.prepareDataForSQLGeneration(pageInfo); 
    if(!bean.getExcludedSchemas().isEmpty()) {
        int size = bean.getExcludedSchemas().size();
        int end = 0;
        if(size < start+5) {
            end = size;
        }
        else {
            end = start+5;
        }
        for(int i=start; i<end; i++) {
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SCHEMA_RULES( \n");
            sql.append("    schema_name        => '" + StreamsRemoteHelper.prepForSQL((String)bean.getExcludedSchemas().elementAt(i),true) + "', \n");
            sql.append("    streams_type       => 'capture', \n");
            sql.append("    streams_name       => '" + StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true) + "', \n");    
            if(!bean.captureObj.isNew())
                sql.append("    queue_name         => '" + StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true) + "', \n");    
            else
                sql.append("    queue_name         => '" + StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q",true) + "', \n");
            sql.append("    include_dml        => " + bean.getDMLChanges() + ", \n");
            sql.append("    include_ddl        => " + bean.getDDLChanges() + ", \n");
            sql.append("    include_tagged_lcr => false, \n");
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

    public String getSrcGlobalSQL(PageInfo pageInfo, StreamSetupBean bean)
{
    StringBuffer sql = new StringBuffer();
    if (!bean.getPrepareForSQLGeneration())
        bean.prepareDataForSQLGeneration(pageInfo); 
    sql.append("BEGIN \n");
    sql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_RULES( \n");
    sql.append("    streams_type => 'capture', \n");
    sql.append("    streams_name => '" + StreamsRemoteHelper.prepForSQL(bean.getCaptureName(),true) + "', \n");
    if(!bean.captureObj.isNew())
        sql.append("    queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueOwner(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.captureObj.getQueueName(),true) + "', \n");
    else
        sql.append("    queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q",true) + "', \n");    
    sql.append("    include_dml => " + bean.getDMLChanges() + ", \n");
    sql.append("    include_ddl => " + bean.getDDLChanges() + ", \n");
    sql.append("    include_tagged_lcr => false, \n");
    sql.append("    source_database => NULL, \n");      
    sql.append("    inclusion_rule => true );\n");
    sql.append("END; \n");
    sql.append("/");
    sql.append("\n");                     
    sql.append("BEGIN \n");
    sql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_PROPAGATION_RULES( \n");
    sql.append("    streams_name => '" + StreamsRemoteHelper.prepForSQL(bean.getPropagateName(),true) + "', \n");    
    if(!bean.propagateObj.isNew()) {
        sql.append("    source_queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueOwner(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.propagateObj.getSourceQueueName(),true) + "', \n");
    } else
        sql.append("    source_queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.getCaptureName()+"_Q",true) + "', \n");     
    if(!bean.propagateObj.isNew()) {          
        sql.append("    destination_queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueOwner(),true) + "." +
                        StreamsRemoteHelper.prepForSQL(bean.propagateObj.getDestQueueName(),true) + "@"+ bean.propagateObj.getDestDBLink() + "', \n");
    } else 
        sql.append("    destination_queue_name => '" + StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser(),true) + "." +
                    StreamsRemoteHelper.prepForSQL(bean.getApplyName()+"_Q",true) + "@"+ bean.getDestGlobalName() + "', \n");
    sql.append("    include_dml => " + bean.getDMLChanges() + ", \n");
    sql.append("    include_ddl => " + bean.getDDLChanges() + ", \n");      
    sql.append("    source_database => '" + bean.getDBName() + "', \n");
    sql.append("    inclusion_rule => true );\n");
    sql.append("END; \n");
    sql.append("/");
    sql.append("\n");
    sql.append("BEGIN \n");
    sql.append("DBMS_OUTPUT.PUT_LINE('*** Progress Message ===> Configured Global Rules and Global Propagation Rule at the source database "+
                    bean.getSourceName() + ", successfully!!! ***');\n");
    sql.append("END; \n");
    sql.append("/");
    sql.append("\n");
    return new String(sql);
}

}
