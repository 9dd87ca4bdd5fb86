package oracle.sysman.emo.dist.streams;

import oracle.sysman.emSDK.svlt.PageInfo;

public class StreamSetupSQLGenerator 
{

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
        sql.append(new StringBuffer().append("    table_name         => '").append(canonicalize ((String)bean.getIncludedTables().elementAt(i))).append("', \n").toString());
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

}
