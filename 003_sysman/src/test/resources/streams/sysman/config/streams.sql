-- Dictionary views of the database strmdb for the replication and queue pages: the login's views,
-- the init parameters, the queue tables and queues of STRMADMIN and SCOTT, a failing propagation
-- to DSTDB, a capture and an apply with errors, rules and rule sets, message transformations.
-- The tables are in the default schema; SYS holds views of them for the queries that name SYS.
create schema sys;
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12));
insert into v$instance values ('strmdb', 'localhost', '10.2.0.1.0', 'OPEN');
create table v$database (name varchar2(9), log_mode varchar2(12), dbid number);
insert into v$database values ('STRMDB', 'ARCHIVELOG', 1001);
create table v$parameter (name varchar2(80), value varchar2(512));
insert into v$parameter values ('aq_tm_processes', '1');
insert into v$parameter values ('sga_target', '0');
insert into v$parameter values ('job_queue_processes', '4');
insert into v$parameter values ('undo_retention', '900');
insert into v$parameter values ('streams_pool_size', '52428800');
insert into v$parameter values ('parallel_max_servers', '20');
insert into v$parameter values ('global_names', 'TRUE');
create view sys.v_$parameter as select * from v$parameter;
create table v$option (parameter varchar2(64), value varchar2(64));
create table session_privs (privilege varchar2(40));
create table dba_users (username varchar2(30));
insert into dba_users values ('SCOTT');
insert into dba_users values ('STRMADMIN');
create view sys.dba_users as select * from dba_users;

-- queue tables, queues and their schedules
create table dba_queue_tables (owner varchar2(30), queue_table varchar2(30), type varchar2(7), object_type varchar2(61), sort_order varchar2(22), recipients varchar2(8), message_grouping varchar2(13), compatible varchar2(6), primary_instance number, secondary_instance number, owner_instance number, user_comment varchar2(50), secure varchar2(3));
insert into dba_queue_tables values ('STRMADMIN', 'STREAMS_QT', 'OBJECT', 'SYS.ANYDATA', 'COMMIT_TIME', 'MULTIPLE', 'TRANSACTIONAL', '10.0.0', 0, 0, 1, 'streams queue table', 'YES');
insert into dba_queue_tables values ('SCOTT', 'ORDERS_QT', 'RAW', null, 'PRIORITY, ENQUEUE_TIME', 'SINGLE', 'NONE', '8.1.3', 0, 0, 1, 'orders', 'NO');
create view sys.dba_queue_tables as select * from dba_queue_tables;
create table dba_queues (owner varchar2(30), name varchar2(30), queue_table varchar2(30), qid number, queue_type varchar2(20), max_retries number, retry_delay number, enqueue_enabled varchar2(7), dequeue_enabled varchar2(7), retention varchar2(40), user_comment varchar2(50));
insert into dba_queues values ('STRMADMIN', 'STREAMS_Q', 'STREAMS_QT', 1, 'NORMAL_QUEUE', 5, 0, '  YES  ', '  YES  ', '0', 'capture queue');
insert into dba_queues values ('STRMADMIN', 'AQ$_STREAMS_QT_E', 'STREAMS_QT', 2, 'EXCEPTION_QUEUE', 0, 0, '  NO  ', '  NO  ', '0', 'exception queue');
insert into dba_queues values ('SCOTT', 'ORDERS_Q', 'ORDERS_QT', 3, 'NORMAL_QUEUE', 5, 0, '  YES  ', '  YES  ', '0', null);
create view sys.dba_queues as select * from dba_queues;
create table dba_queue_schedules (schema varchar2(30), qname varchar2(30), destination varchar2(128), start_date date, start_time varchar2(8), propagation_window number, next_time varchar2(200), latency number, schedule_disabled varchar2(1), process_name varchar2(8), session_id varchar2(82), instance number, last_run_date date, last_run_time varchar2(8), current_start_date date, current_start_time varchar2(8), next_run_date date, next_run_time varchar2(8), total_time number, total_number number, total_bytes number, max_number number, max_bytes number, avg_number number, avg_size number, avg_time number, failures number, last_error_date date, last_error_time varchar2(8), last_error_msg varchar2(4000));
insert into dba_queue_schedules (schema, qname, destination, start_date, start_time, latency, schedule_disabled, failures, last_error_date, last_error_time, last_error_msg) values ('STRMADMIN', 'STREAMS_Q', 'DSTDB', date '2024-03-01', '08:00:00', 60, 'N', 3, date '2024-03-02', '09:15:00', 'ORA-02068: following severe error from DSTDB');
create view sys.dba_queue_schedules as select * from dba_queue_schedules;

-- the storage of the queue tables' tables and their LOBs
create table dba_tables (owner varchar2(30), table_name varchar2(30), tablespace_name varchar2(30), pct_free number, pct_used number, ini_trans number, max_trans number, initial_extent number, next_extent number, min_extents number, max_extents number, pct_increase number, freelists number, freelist_groups number, buffer_pool varchar2(7), logging varchar2(3));
insert into dba_tables values ('STRMADMIN', 'STREAMS_QT', 'USERS', 10, null, 1, 255, 65536, 1048576, 1, 2147483645, null, null, null, 'DEFAULT', 'YES');
insert into dba_tables values ('SCOTT', 'ORDERS_QT', 'USERS', 10, 40, 1, 255, 65536, 1048576, 1, 2147483645, 0, 1, 1, 'DEFAULT', 'YES');
insert into dba_tables values ('SCOTT', 'EMP', 'USERS', 10, 40, 1, 255, 65536, 1048576, 1, 2147483645, 0, 1, 1, 'DEFAULT', 'YES');
create view sys.dba_tables as select * from dba_tables;
create table dba_lobs (owner varchar2(30), table_name varchar2(30), column_name varchar2(4000), segment_name varchar2(30), chunk number, pctversion number, cache varchar2(10), logging varchar2(7), in_row varchar2(3));
insert into dba_lobs values ('SCOTT', 'ORDERS_QT', 'USER_DATA', 'SYS_LOB0000051$$', 8192, 10, 'NO', 'YES', 'YES');
create view sys.dba_lobs as select * from dba_lobs;
create table dba_segments (owner varchar2(30), segment_name varchar2(81), tablespace_name varchar2(30), initial_extent number, next_extent number, min_extents number, max_extents number, pct_increase number, freelists number, freelist_groups number, buffer_pool varchar2(7));
insert into dba_segments values ('SCOTT', 'SYS_LOB0000051$$', 'USERS', 65536, 1048576, 1, 2147483645, 0, 1, 1, 'DEFAULT');
create view sys.dba_segments as select * from dba_segments;
create table dba_type_attrs (owner varchar2(30), type_name varchar2(30), attr_name varchar2(30), attr_type_name varchar2(30), attr_no number);
create view sys.dba_type_attrs as select * from dba_type_attrs;

-- capture, propagation and apply
create table dba_capture (capture_name varchar2(30), capture_type varchar2(10), queue_name varchar2(30), queue_owner varchar2(30), rule_set_name varchar2(30), rule_set_owner varchar2(30), negative_rule_set_name varchar2(30), negative_rule_set_owner varchar2(30), capture_user varchar2(30), start_scn number(20), status varchar2(8), captured_scn number(20), applied_scn number(20), source_database varchar2(128), first_scn number(20), error_number number(10), error_message varchar2(4000));
insert into dba_capture values ('CAPTURE_STRM', 'LOCAL', 'STREAMS_Q', 'STRMADMIN', 'RULESET$_1', 'STRMADMIN', null, null, 'STRMADMIN', 100, 'ABORTED', 120, 110, 'STRMDB', 100, 1280, 'ORA-01280: Fatal LogMiner error.');
create view sys.dba_capture as select * from dba_capture;
create table v$streams_capture (capture_name varchar2(30), state varchar2(80));
create table dba_propagation (propagation_name varchar2(30), source_queue_owner varchar2(30), source_queue_name varchar2(30), destination_queue_owner varchar2(30), destination_queue_name varchar2(30), destination_dblink varchar2(128), rule_set_owner varchar2(30), rule_set_name varchar2(30), negative_rule_set_owner varchar2(30), negative_rule_set_name varchar2(30));
insert into dba_propagation values ('PROP_STRM', 'STRMADMIN', 'STREAMS_Q', 'STRMADMIN', 'STREAMS_Q', 'DSTDB', 'STRMADMIN', 'RULESET$_3', null, null);
create view sys.dba_propagation as select * from dba_propagation;
create table dba_apply (apply_name varchar2(30), queue_name varchar2(30), queue_owner varchar2(30), apply_captured varchar2(3), rule_set_name varchar2(30), rule_set_owner varchar2(30), negative_rule_set_name varchar2(30), negative_rule_set_owner varchar2(30), apply_user varchar2(30), status varchar2(8), error_number number(10), error_message varchar2(4000));
insert into dba_apply values ('APPLY_STRM', 'STREAMS_Q', 'STRMADMIN', 'YES', 'RULESET$_5', 'STRMADMIN', null, null, 'STRMADMIN', 'ABORTED', 26714, 'ORA-26714: User error encountered while applying');
create view sys.dba_apply as select * from dba_apply;

-- rules and rule sets
create table dba_rules (rule_owner varchar2(30), rule_name varchar2(30), rule_condition clob, rule_evaluation_context_owner varchar2(30), rule_evaluation_context_name varchar2(30), rule_comment varchar2(4000));
insert into dba_rules values ('STRMADMIN', 'EMP1', ':dml.get_object_owner() = ''SCOTT'' AND :dml.get_object_name() = ''EMP''', 'SYS', 'STREAMS$_EVALUATION_CONTEXT', null);
insert into dba_rules values ('STRMADMIN', 'SCOTT2', ':dml.get_object_owner() = ''SCOTT''', 'SYS', 'STREAMS$_EVALUATION_CONTEXT', null);
create view sys.dba_rules as select * from dba_rules;
create table dba_rule_set_rules (rule_set_owner varchar2(30), rule_set_name varchar2(30), rule_owner varchar2(30), rule_name varchar2(30), rule_set_rule_enabled varchar2(8), rule_set_rule_eval_ctx_owner varchar2(30), rule_set_rule_eval_ctx_name varchar2(30), rule_set_rule_comment varchar2(4000));
insert into dba_rule_set_rules values ('STRMADMIN', 'RULESET$_1', 'STRMADMIN', 'EMP1', 'ENABLED', 'SYS', 'STREAMS$_EVALUATION_CONTEXT', null);
insert into dba_rule_set_rules values ('STRMADMIN', 'RULESET$_1', 'STRMADMIN', 'SCOTT2', 'ENABLED', 'SYS', 'STREAMS$_EVALUATION_CONTEXT', null);
create view sys.dba_rule_set_rules as select * from dba_rule_set_rules;
create table dba_streams_rules (streams_type varchar2(11), streams_name varchar2(30), rule_set_owner varchar2(30), rule_set_name varchar2(30), rule_owner varchar2(30), rule_name varchar2(30), rule_type varchar2(3), rule_set_type varchar2(8), streams_rule_type varchar2(7), schema_name varchar2(30), object_name varchar2(30), subsetting_operation varchar2(6), dml_condition varchar2(4000), include_tagged_lcr varchar2(3), source_database varchar2(128), rule_condition clob);
insert into dba_streams_rules values ('CAPTURE', 'CAPTURE_STRM', 'STRMADMIN', 'RULESET$_1', 'STRMADMIN', 'EMP1', 'DML', 'POSITIVE', 'TABLE', 'SCOTT', 'EMP', null, null, 'NO', 'STRMDB', null);
insert into dba_streams_rules values ('CAPTURE', 'CAPTURE_STRM', 'STRMADMIN', 'RULESET$_1', 'STRMADMIN', 'SCOTT2', 'DML', 'POSITIVE', 'SCHEMA', 'SCOTT', null, null, null, 'NO', 'STRMDB', null);
create view sys.dba_streams_rules as select * from dba_streams_rules;
create table dba_objects (owner varchar2(30), object_name varchar2(128), object_type varchar2(19));
insert into dba_objects values ('STRMADMIN', 'TO_UPPER', 'FUNCTION');
create view sys.dba_objects as select * from dba_objects;

-- message transformations: ORDER_T to ORDER2_T, whole object and per attribute
create table dba_attribute_transformations (transformation_id number, owner varchar2(30), name varchar2(30), from_type varchar2(61), to_type varchar2(91), attribute number, attribute_transformation varchar2(4000));
insert into dba_attribute_transformations values (1, 'SCOTT', 'ORDER_XFORM', 'SCOTT.ORDER_T', 'SCOTT.ORDER2_T', 0, 'scott.convert_order(source.user_data)');
create view sys.dba_attribute_transformations as select * from dba_attribute_transformations;
create table all_type_attrs (owner varchar2(30), type_name varchar2(30), attr_name varchar2(30), attr_type_name varchar2(30), attr_no number);
insert into all_type_attrs values ('SCOTT', 'ORDER2_T', 'ID', 'NUMBER', 1);
insert into all_type_attrs values ('SCOTT', 'ORDER2_T', 'CUSTOMER', 'VARCHAR2', 2);
create view sys.all_type_attrs as select * from all_type_attrs;

-- the messages of the queue table SCOTT.ORDERS_QT (its view AQ$ORDERS_QT): message M1 ready for
-- one consumer and processed by another, M2 expired
create schema scott;
create table scott."AQ$ORDERS_QT" (queue varchar2(30), msg_id varchar2(32), corr_id varchar2(128), msg_priority number(10), msg_state varchar2(16), delay timestamp, delay_timestamp timestamp, expiration number(10), enq_time date, enq_timestamp timestamp, enq_user_id varchar2(30), enq_txn_id varchar2(30), enq_cscn number, deq_time date, deq_timestamp timestamp, deq_user_id varchar2(30), deq_txn_id varchar2(30), retry_count number(10), exception_queue_owner varchar2(30), exception_queue varchar2(30), user_data raw(2000), consumer_name varchar2(30), address varchar2(1024), protocol number, expiration_reason varchar2(19));
insert into scott."AQ$ORDERS_QT" (queue, msg_id, msg_priority, msg_state, enq_timestamp, enq_user_id, enq_txn_id, expiration, exception_queue_owner, exception_queue, consumer_name, retry_count) values ('ORDERS_Q', 'M1', 1, 'READY', timestamp '2024-03-01 10:00:00', 'SCOTT', '1.2.3', -1, 'SCOTT', 'AQ$_ORDERS_QT_E', 'SHIPPING', 0);
insert into scott."AQ$ORDERS_QT" (queue, msg_id, msg_priority, msg_state, enq_timestamp, enq_user_id, enq_txn_id, expiration, exception_queue_owner, exception_queue, consumer_name, deq_timestamp, deq_user_id, deq_txn_id, retry_count) values ('ORDERS_Q', 'M1', 1, 'PROCESSED', timestamp '2024-03-01 10:00:00', 'SCOTT', '1.2.3', -1, 'SCOTT', 'AQ$_ORDERS_QT_E', 'BILLING', timestamp '2024-03-01 10:05:00', 'SCOTT', '4.5.6', 1);
insert into scott."AQ$ORDERS_QT" (queue, msg_id, msg_priority, msg_state, enq_timestamp, enq_user_id, enq_txn_id, expiration, exception_queue_owner, exception_queue, consumer_name, retry_count, expiration_reason) values ('ORDERS_Q', 'M2', 5, 'EXPIRED', timestamp '2024-03-01 11:00:00', 'SCOTT', '1.2.4', 60, 'SCOTT', 'AQ$_ORDERS_QT_E', 'SHIPPING', 0, 'TIME_EXPIRATION');
create table scott."AQ$ORDERS_QT_S" (queue varchar2(30), name varchar2(30), address varchar2(1024), protocol number);
insert into scott."AQ$ORDERS_QT_S" values ('ORDERS_Q', 'SHIPPING', null, 0);
insert into scott."AQ$ORDERS_QT_S" values ('ORDERS_Q', 'BILLING', null, 0);
create table dba_tablespaces (tablespace_name varchar2(30), contents varchar2(9));
insert into dba_tablespaces values ('SYSTEM','PERMANENT');
insert into dba_tablespaces values ('SYSAUX','PERMANENT');
insert into dba_tablespaces values ('USERS','PERMANENT');
insert into dba_tablespaces values ('EXAMPLE','PERMANENT');
insert into dba_tablespaces values ('TEMP','TEMPORARY');
insert into dba_tablespaces values ('UNDOTBS1','UNDO');
create view sys.dba_tablespaces as select * from dba_tablespaces;
create table global_name (global_name varchar2(4000));
insert into global_name values ('STRMDB.EXAMPLE.COM');
create user strmadmin password 'strmpw' admin;
