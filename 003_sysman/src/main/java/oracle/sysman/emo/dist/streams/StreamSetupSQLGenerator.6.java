package oracle.sysman.emo.dist.streams;

import java.util.Vector;

import oracle.sysman.emSDK.svlt.PageInfo;

public class StreamSetupSQLGenerator {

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
      new StringBuffer().append(" ACCEPT strm_pwd_src PROMPT 'Enter Password of Streams Admin \"" ).append(bean.getSrcStrmUser()).append("\" at Source : ' HIDE  \n").toString());
    exportSql.append(
      new StringBuffer().append(" ACCEPT strm_pwd_dest PROMPT 'Enter Password of Streams Admin \"" ).append(bean.getDestStrmUser()).append("\" at Destination : ' HIDE  \n").toString());
    exportSql.append(
      new StringBuffer().append("connect ").append(StreamsRemoteHelper.prepForSQL( bean.getDestStrmUser(), true)).append("/&strm_pwd_dest@").append(StreamsRemoteHelper.prepForSQL( easyConnect, true)).append(";").toString());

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
      StringBuffer schema = new StringBuffer();
      String owner = new String();

      Vector data = bean.getIncludedTables();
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

    if (!bean.getIncludedSubset().isEmpty())
    {
      // add subset rules
      for (int i = 0; i < bean.getIncludedSubset().size(); i++)
      {
        String [] data = (String []) (bean.getIncludedSubset().get(i));

        exportSql.append("BEGIN \n");
        exportSql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
        exportSql.append(new StringBuffer().append("    table_name         => '").append(canonicalize(data[0])).append("', \n").toString());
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
      StringBuffer schema = new StringBuffer();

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

    if (!bean.getIncludedSubset().isEmpty())
    {
      // add subset rules
      for (int i = 0; i < bean.getIncludedSubset().size(); i++)
      {
        String [] data = (String []) (bean.getIncludedSubset().get(i));

        exportSql.append("BEGIN \n");
        exportSql.append("  DBMS_STREAMS_ADM.ADD_SUBSET_RULES( \n");
        exportSql.append(new StringBuffer().append("    table_name         => '").append(canonicalize(data[0])).append("', \n").toString());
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
    StringBuffer sql = new StringBuffer();

    if (bean.getPrepareForSQLGeneration() != true)
    {
      bean.prepareDataForSQLGeneration(pageInfo);
    }

    sql.append("select sysdate from dual;");
    return new String(sql);

  }

  /**
   * Doubles every single quote so that the value can be placed inside a
   * single-quoted SQL string literal.
   */
  private static String escapeLiteral(String value)
  {
    if (value == null)
    {
      return null;
    }
    StringBuffer out = new StringBuffer();
    for (int i = 0; i < value.length(); i++)
    {
      char c = value.charAt(i);
      out.append(c);
      if (c == '\'')
      {
        out.append('\'');
      }
    }
    return out.toString();
  }

}
