package oracle.sysman.emo.dist.streams;

import oracle.sysman.emSDK.svlt.PageInfo;

/*
 * Builds the SQL script text that sets up Streams capture, propagation and
 * apply rules and the Streams admin users.
 */
public class StreamSetupSQLGenerator {

  // SAVE, CONSTRUCT, SETUP CODE
  public String getSaveConstructSetupSQL(PageInfo pageInfo, StreamSetupBean bean) {
    StringBuffer sql = new StringBuffer();
    if (!bean.getPrepareForSQLGeneration()) {
      bean.prepareDataForSQLGeneration(pageInfo);
    }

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

    sql.append("set echo on;\n");
    
    // Prompt for passwords of streams admin users and the dba

    if (bean.getCreateSrcStrmUser()) {
    
      sql.append( new StringBuffer(" ACCEPT dba_pwd_src PROMPT 'Enter Password of user \"").
        append(bean.getSrcSYSUser()).append("\" to create Streams Admin at Source : ' HIDE  \n").toString());

      sql.append( new StringBuffer(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \"").
        append(bean.getSrcStrmUser()).append("\" to be created at Source : ' HIDE  \n").toString());

      cnt = 3;
    }
    else {
      sql.append( new StringBuffer(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \"").
         append(bean.getSrcStrmUser()).append("\" at Source : ' HIDE  \n").toString());
      cnt = 2;
    }
    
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

    if (bean.getCreateSrcStrmUser()) {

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
      sql.append( new StringBuffer().
      append("create user ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser(),true)).
      append(" identified by &strm_pwd_src;").toString());
      sql.append("\n");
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
      sql.append(new StringBuffer().append("connect  ").append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser())).append("/&strm_pwd_src;").toString());
      sql.append("\n");
 
      sql.append(new StringBuffer().
      append("CREATE DATABASE LINK ").append(bean.getDestGlobalName()).append(" connect to  ").
      append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser())).append(" identified by &strm_pwd_dest").toString());
      sql.append(" using");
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
            sql.append(new StringBuffer().
              append("    source_database        => '").append(bean.getDBName()).append("', \n").toString());
            sql.append("    inclusion_rule         => true );\n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
          }
      }
      if (!bean.getIncludedSubset().isEmpty()) {
          for (int i=0; i<bean.getIncludedSubset().size(); i++) {
            String data[] = (String[]) bean.getIncludedSubset().get(i);
            sql.append("BEGIN \n");
            sql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
            sql.append(new StringBuffer().
              append("    table_name         => '").append(canonicalize(data[0])).append("', \n").toString());
            sql.append(new StringBuffer().
              append("    dml_condition      => '").append(data[1]).append("', \n").toString());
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
              append("    dml_condition          => '").append(data[1]).append("', \n").toString());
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
            sql.append(new StringBuffer().append("    destination_queue_name => '").append(qname).append("', \n").toString());
            sql.append(
            new StringBuffer().append("    source_database        => '").append(bean.getDBName()).append("', \n").toString());
            sql.append("    include_tagged_lcr     => false); \n");
            sql.append("END; \n");
            sql.append("/");
            sql.append("\n");
          }
      }
      sql.append("COMMIT;");
      sql.append("\n");
    }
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
      sql.append("COMMIT;");
      sql.append("\n");
    }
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

    if (bean.getCreateDestStrmUser()) {
 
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

      if (bean.getDestSYSUser().equalsIgnoreCase("SYS")) {
        sql.append( new StringBuffer().append("connect   ").append(StreamsRemoteHelper.prepForSQL(bean.getDestSYSUser())).
          append("/&dba_pwd_dest@").append(StreamsRemoteHelper.prepForSQL(connectString,true)).append(" as SYSDBA;\n").toString());
      }
      else {
        sql.append( new StringBuffer().append("connect   ").append(StreamsRemoteHelper.prepForSQL(bean.getDestSYSUser())).
          append("/&dba_pwd_dest@").append(StreamsRemoteHelper.prepForSQL(connectString,true)).append(";\n").toString());
      }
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
      sql.append(new StringBuffer().append("connect ").append(StreamsRemoteHelper.prepForSQL(bean.getDestStrmUser())).append("/&strm_pwd_dest@")
	.append(StreamsRemoteHelper.prepForSQL(connectString,true)).append(";\n").toString());
      sql.append("\n");

      sql.append(new StringBuffer().
        append("CREATE DATABASE LINK ").append(bean.getDBName()).append(" connect to ").
        append(StreamsRemoteHelper.prepForSQL(bean.getSrcStrmUser())).append(" identified by &strm_pwd_src").toString());
      sql.append(" using");
      sql.append(new StringBuffer().append(" '(DESCRIPTION=(ADDRESS_LIST=(ADDRESS=(PROTOCOL=TCP)(HOST=").
        append(bean.sourceDescriptor.getHostName())
        .append(")(PORT=")
        .append(bean.sourceDescriptor.getPort())
        .append(")))").toString());
      sql.append(new StringBuffer().
        append("(CONNECT_DATA=(")
        .append("SID=")
        .append(bean.sourceDescriptor.getServiceName())
        .append(")(server=DEDICATED)))';").toString());
      sql.append("\n");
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
    if (bean.isGlobalRule()) {
      sql.append("BEGIN \n");
      sql.append("  DBMS_STREAMS_ADM.ADD_GLOBAL_RULES( \n");
      sql.append("    streams_type => 'apply', \n");
      sql.append(new StringBuffer().
        append("    streams_name => '").
        append(StreamsRemoteHelper.prepForSQL(bean.getApplyName(),true)).append("', \n").toString());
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

}
