package oracle.sysman.emo.dist.streams;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Builds SQL scripts for setting up Streams.
 */
public class StreamSetupSQLGenerator
{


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
