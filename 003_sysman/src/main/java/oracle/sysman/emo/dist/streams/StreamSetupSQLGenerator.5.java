package oracle.sysman.emo.dist.streams;

import java.util.Vector;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Builds the SQL script that sets up instantiation SCNs and starts the capture and
 * apply processes for a streams setup.
 */
public class StreamSetupSQLGenerator
{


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
      runSQL.append("DBMS_APPLY_ADM.SET_GLOBAL_INSTANTIATION_SCN(\n ");
      runSQL.append("   source_database_name => '" + StreamsRemoteHelper.prepForSQL(streamSetup.getDBName(), true) +
          "', \n");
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
    runSQL.append("   v_started number; \n");
    runSQL.append("BEGIN \n");
    // DECODE maps ENABLED to 1 and every other status to 0, so START_APPLY runs only when apply is
    // not already enabled, and the script can be rerun. If no row matches the apply name, SELECT
    // INTO raises NO_DATA_FOUND and the block fails.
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
    runSQL.append("connect " + StreamsRemoteHelper.prepForSQL(streamSetup.getSrcStrmUser(), true) + "/&strm_pwd_src; \n");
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


}
