package oracle.sysman.emo.dist.streams;

import oracle.sysman.emSDK.svlt.PageInfo;

/**
 * Builds the SQL script that sets up Streams.
 */
public class StreamSetupSQLGenerator {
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
                        qname = StreamsRemoteHelper.prepForSQL(setupBean.getSrcStrmUser(), true) + "." +
                                StreamsRemoteHelper.prepForSQL(setupBean.getCaptureName() + "_Q", true);
                    }
                    setupScript.append("    queue_name         => '" + qname + "', " + "\n");


                    setupScript.append("    include_tagged_lcr => false); \n");
                    setupScript.append("END; \n");
                    setupScript.append("/");
                    setupScript.append("\n");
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
            setupScript.append("    source_database => NULL, " + "\n");
            setupScript.append("    inclusion_rule => true );\n");
            setupScript.append("END; \n");
            setupScript.append("/");
            setupScript.append("\n");
            // excluded schemas
            if (!setupBean.getExcludedSchemas().isEmpty()) {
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

    // Doubles single quotes so the text can be placed inside a quoted SQL literal.
    private static String quoteLiteral(String value) {
        // A null value is returned as null instead of throwing, and the caller's concatenation
        // then turns it into the text null.
        if (value == null) {
            return null;
        }
        // The pattern is a regex, but a single quote has no special meaning in it and the
        // replacement "''" contains no $ or \, so every quote is doubled as written. For example,
        // it's becomes it''s, and an empty string stays empty.
        return value.replaceAll("'", "''");
    }


}
