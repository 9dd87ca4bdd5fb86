-- Dictionary views of the database strmdb for the replication and queue pages: the login's views,
-- the init parameters, the queue tables and queues of STRMADMIN and SCOTT, a failing propagation
-- to DSTDB, a capture and an apply with errors, rules and rule sets, message transformations.
-- The tables are in the default schema; SYS holds views of them for the queries that name SYS.
insert into v$instance (instance_name, host_name, version, status) values ('strmdb', 'localhost', '10.2.0.1.0', 'OPEN');
insert into v$database (name, log_mode, dbid) values ('STRMDB', 'ARCHIVELOG', 1001);
insert into v$parameter (name, value) values ('aq_tm_processes', '1');
insert into v$parameter (name, value) values ('sga_target', '0');
insert into v$parameter (name, value) values ('job_queue_processes', '4');
insert into v$parameter (name, value) values ('undo_retention', '900');
insert into v$parameter (name, value) values ('streams_pool_size', '52428800');
insert into v$parameter (name, value) values ('parallel_max_servers', '20');
insert into v$parameter (name, value) values ('global_names', 'TRUE');
insert into dba_users (username) values ('SCOTT');
insert into dba_users (username) values ('STRMADMIN');

-- queue tables, queues and their schedules
insert into dba_queue_tables (owner, queue_table, type, object_type, sort_order, recipients, message_grouping, compatible, primary_instance, secondary_instance, owner_instance, user_comment, secure) values ('STRMADMIN', 'STREAMS_QT', 'OBJECT', 'SYS.ANYDATA', 'COMMIT_TIME', 'MULTIPLE', 'TRANSACTIONAL', '10.0.0', 0, 0, 1, 'streams queue table', 'YES');
insert into dba_queue_tables (owner, queue_table, type, object_type, sort_order, recipients, message_grouping, compatible, primary_instance, secondary_instance, owner_instance, user_comment, secure) values ('SCOTT', 'ORDERS_QT', 'RAW', null, 'PRIORITY, ENQUEUE_TIME', 'SINGLE', 'NONE', '8.1.3', 0, 0, 1, 'orders', 'NO');
insert into dba_queues (owner, name, queue_table, qid, queue_type, max_retries, retry_delay, enqueue_enabled, dequeue_enabled, retention, user_comment) values ('STRMADMIN', 'STREAMS_Q', 'STREAMS_QT', 1, 'NORMAL_QUEUE', 5, 0, '  YES  ', '  YES  ', '0', 'capture queue');
insert into dba_queues (owner, name, queue_table, qid, queue_type, max_retries, retry_delay, enqueue_enabled, dequeue_enabled, retention, user_comment) values ('STRMADMIN', 'AQ$_STREAMS_QT_E', 'STREAMS_QT', 2, 'EXCEPTION_QUEUE', 0, 0, '  NO  ', '  NO  ', '0', 'exception queue');
insert into dba_queues (owner, name, queue_table, qid, queue_type, max_retries, retry_delay, enqueue_enabled, dequeue_enabled, retention, user_comment) values ('SCOTT', 'ORDERS_Q', 'ORDERS_QT', 3, 'NORMAL_QUEUE', 5, 0, '  YES  ', '  YES  ', '0', null);
insert into dba_queue_schedules (schema, qname, destination, start_date, start_time, latency, schedule_disabled, failures, last_error_date, last_error_time, last_error_msg) values ('STRMADMIN', 'STREAMS_Q', 'DSTDB', date '2024-03-01', '08:00:00', 60, 'N', 3, date '2024-03-02', '09:15:00', 'ORA-02068: following severe error from DSTDB');

-- the storage of the queue tables' tables and their LOBs
insert into dba_tables (owner, table_name, tablespace_name, pct_free, pct_used, ini_trans, max_trans, initial_extent, next_extent, min_extents, max_extents, pct_increase, freelists, freelist_groups, buffer_pool, logging) values ('STRMADMIN', 'STREAMS_QT', 'USERS', 10, null, 1, 255, 65536, 1048576, 1, 2147483645, null, null, null, 'DEFAULT', 'YES');
insert into dba_tables (owner, table_name, tablespace_name, pct_free, pct_used, ini_trans, max_trans, initial_extent, next_extent, min_extents, max_extents, pct_increase, freelists, freelist_groups, buffer_pool, logging) values ('SCOTT', 'ORDERS_QT', 'USERS', 10, 40, 1, 255, 65536, 1048576, 1, 2147483645, 0, 1, 1, 'DEFAULT', 'YES');
insert into dba_tables (owner, table_name, tablespace_name, pct_free, pct_used, ini_trans, max_trans, initial_extent, next_extent, min_extents, max_extents, pct_increase, freelists, freelist_groups, buffer_pool, logging) values ('SCOTT', 'EMP', 'USERS', 10, 40, 1, 255, 65536, 1048576, 1, 2147483645, 0, 1, 1, 'DEFAULT', 'YES');
insert into dba_lobs (owner, table_name, column_name, segment_name, chunk, pctversion, cache, logging, in_row) values ('SCOTT', 'ORDERS_QT', 'USER_DATA', 'SYS_LOB0000051$$', 8192, 10, 'NO', 'YES', 'YES');
insert into dba_segments (owner, segment_name, tablespace_name, initial_extent, next_extent, min_extents, max_extents, pct_increase, freelists, freelist_groups, buffer_pool) values ('SCOTT', 'SYS_LOB0000051$$', 'USERS', 65536, 1048576, 1, 2147483645, 0, 1, 1, 'DEFAULT');

-- capture, propagation and apply
insert into dba_capture (capture_name, capture_type, queue_name, queue_owner, rule_set_name, rule_set_owner, negative_rule_set_name, negative_rule_set_owner, capture_user, start_scn, status, captured_scn, applied_scn, source_database, first_scn, error_number, error_message) values ('CAPTURE_STRM', 'LOCAL', 'STREAMS_Q', 'STRMADMIN', 'RULESET$_1', 'STRMADMIN', null, null, 'STRMADMIN', 100, 'ABORTED', 120, 110, 'STRMDB', 100, 1280, 'ORA-01280: Fatal LogMiner error.');
insert into dba_propagation (propagation_name, source_queue_owner, source_queue_name, destination_queue_owner, destination_queue_name, destination_dblink, rule_set_owner, rule_set_name, negative_rule_set_owner, negative_rule_set_name) values ('PROP_STRM', 'STRMADMIN', 'STREAMS_Q', 'STRMADMIN', 'STREAMS_Q', 'DSTDB', 'STRMADMIN', 'RULESET$_3', null, null);
insert into dba_apply (apply_name, queue_name, queue_owner, apply_captured, rule_set_name, rule_set_owner, negative_rule_set_name, negative_rule_set_owner, apply_user, status, error_number, error_message) values ('APPLY_STRM', 'STREAMS_Q', 'STRMADMIN', 'YES', 'RULESET$_5', 'STRMADMIN', null, null, 'STRMADMIN', 'ABORTED', 26714, 'ORA-26714: User error encountered while applying');

-- rules and rule sets
insert into dba_rules (rule_owner, rule_name, rule_condition, rule_evaluation_context_owner, rule_evaluation_context_name, rule_comment) values ('STRMADMIN', 'EMP1', ':dml.get_object_owner() = ''SCOTT'' AND :dml.get_object_name() = ''EMP''', 'SYS', 'STREAMS$_EVALUATION_CONTEXT', null);
insert into dba_rules (rule_owner, rule_name, rule_condition, rule_evaluation_context_owner, rule_evaluation_context_name, rule_comment) values ('STRMADMIN', 'SCOTT2', ':dml.get_object_owner() = ''SCOTT''', 'SYS', 'STREAMS$_EVALUATION_CONTEXT', null);
insert into dba_rule_set_rules (rule_set_owner, rule_set_name, rule_owner, rule_name, rule_set_rule_enabled, rule_set_rule_eval_ctx_owner, rule_set_rule_eval_ctx_name, rule_set_rule_comment) values ('STRMADMIN', 'RULESET$_1', 'STRMADMIN', 'EMP1', 'ENABLED', 'SYS', 'STREAMS$_EVALUATION_CONTEXT', null);
insert into dba_rule_set_rules (rule_set_owner, rule_set_name, rule_owner, rule_name, rule_set_rule_enabled, rule_set_rule_eval_ctx_owner, rule_set_rule_eval_ctx_name, rule_set_rule_comment) values ('STRMADMIN', 'RULESET$_1', 'STRMADMIN', 'SCOTT2', 'ENABLED', 'SYS', 'STREAMS$_EVALUATION_CONTEXT', null);
insert into dba_streams_rules (streams_type, streams_name, rule_set_owner, rule_set_name, rule_owner, rule_name, rule_type, rule_set_type, streams_rule_type, schema_name, object_name, subsetting_operation, dml_condition, include_tagged_lcr, source_database, rule_condition) values ('CAPTURE', 'CAPTURE_STRM', 'STRMADMIN', 'RULESET$_1', 'STRMADMIN', 'EMP1', 'DML', 'POSITIVE', 'TABLE', 'SCOTT', 'EMP', null, null, 'NO', 'STRMDB', null);
insert into dba_streams_rules (streams_type, streams_name, rule_set_owner, rule_set_name, rule_owner, rule_name, rule_type, rule_set_type, streams_rule_type, schema_name, object_name, subsetting_operation, dml_condition, include_tagged_lcr, source_database, rule_condition) values ('CAPTURE', 'CAPTURE_STRM', 'STRMADMIN', 'RULESET$_1', 'STRMADMIN', 'SCOTT2', 'DML', 'POSITIVE', 'SCHEMA', 'SCOTT', null, null, null, 'NO', 'STRMDB', null);
insert into dba_objects (owner, object_name, object_type) values ('STRMADMIN', 'TO_UPPER', 'FUNCTION');

-- message transformations: ORDER_T to ORDER2_T, whole object and per attribute
insert into dba_attribute_transformations (transformation_id, owner, name, from_type, to_type, attribute, attribute_transformation) values (1, 'SCOTT', 'ORDER_XFORM', 'SCOTT.ORDER_T', 'SCOTT.ORDER2_T', 0, 'scott.convert_order(source.user_data)');
insert into all_type_attrs (owner, type_name, attr_name, attr_type_name, attr_no) values ('SCOTT', 'ORDER2_T', 'ID', 'NUMBER', 1);
insert into all_type_attrs (owner, type_name, attr_name, attr_type_name, attr_no) values ('SCOTT', 'ORDER2_T', 'CUSTOMER', 'VARCHAR2', 2);

-- the messages of the queue table SCOTT.ORDERS_QT (its view AQ$ORDERS_QT): message M1 ready for
-- one consumer and processed by another, M2 expired
create schema if not exists scott;
create table scott."AQ$ORDERS_QT" (queue varchar2(30), msg_id varchar2(32), corr_id varchar2(128), msg_priority number(10), msg_state varchar2(16), delay timestamp, delay_timestamp timestamp, expiration number(10), enq_time date, enq_timestamp timestamp, enq_user_id varchar2(30), enq_txn_id varchar2(30), enq_cscn number, deq_time date, deq_timestamp timestamp, deq_user_id varchar2(30), deq_txn_id varchar2(30), retry_count number(10), exception_queue_owner varchar2(30), exception_queue varchar2(30), user_data raw(2000), consumer_name varchar2(30), address varchar2(1024), protocol number, expiration_reason varchar2(19));
insert into scott."AQ$ORDERS_QT" (queue, msg_id, msg_priority, msg_state, enq_timestamp, enq_user_id, enq_txn_id, expiration, exception_queue_owner, exception_queue, consumer_name, retry_count) values ('ORDERS_Q', 'M1', 1, 'READY', timestamp '2024-03-01 10:00:00', 'SCOTT', '1.2.3', -1, 'SCOTT', 'AQ$_ORDERS_QT_E', 'SHIPPING', 0);
insert into scott."AQ$ORDERS_QT" (queue, msg_id, msg_priority, msg_state, enq_timestamp, enq_user_id, enq_txn_id, expiration, exception_queue_owner, exception_queue, consumer_name, deq_timestamp, deq_user_id, deq_txn_id, retry_count) values ('ORDERS_Q', 'M1', 1, 'PROCESSED', timestamp '2024-03-01 10:00:00', 'SCOTT', '1.2.3', -1, 'SCOTT', 'AQ$_ORDERS_QT_E', 'BILLING', timestamp '2024-03-01 10:05:00', 'SCOTT', '4.5.6', 1);
insert into scott."AQ$ORDERS_QT" (queue, msg_id, msg_priority, msg_state, enq_timestamp, enq_user_id, enq_txn_id, expiration, exception_queue_owner, exception_queue, consumer_name, retry_count, expiration_reason) values ('ORDERS_Q', 'M2', 5, 'EXPIRED', timestamp '2024-03-01 11:00:00', 'SCOTT', '1.2.4', 60, 'SCOTT', 'AQ$_ORDERS_QT_E', 'SHIPPING', 0, 'TIME_EXPIRATION');
create table scott."AQ$ORDERS_QT_S" (queue varchar2(30), name varchar2(30), address varchar2(1024), protocol number, transformation varchar2(61), rule varchar2(4000));
create view scott."AQ$ORDERS_QT_R" as select queue, name, address, protocol, rule from scott."AQ$ORDERS_QT_S" where rule is not null;
insert into scott."AQ$ORDERS_QT_S" (queue, name, address, protocol) values ('ORDERS_Q', 'SHIPPING', null, 0);
insert into scott."AQ$ORDERS_QT_S" (queue, name, address, protocol) values ('ORDERS_Q', 'BILLING', null, 0);
insert into dba_tablespaces (tablespace_name, contents) values ('SYSTEM','PERMANENT');
insert into dba_tablespaces (tablespace_name, contents) values ('SYSAUX','PERMANENT');
insert into dba_tablespaces (tablespace_name, contents) values ('USERS','PERMANENT');
insert into dba_tablespaces (tablespace_name, contents) values ('EXAMPLE','PERMANENT');
insert into dba_tablespaces (tablespace_name, contents) values ('TEMP','TEMPORARY');
insert into dba_tablespaces (tablespace_name, contents) values ('UNDOTBS1','UNDO');
insert into global_name (global_name) values ('STRMDB.EXAMPLE.COM');
create user strmadmin password 'strmpw' admin;
