-- Dictionary views the login reads; the database is licensed for the diagnostics and tuning packs.
insert into v$instance (instance_name, instance_number, host_name, version, status) values ('perfdb', 1, 'localhost', '10.2.0.1.0', 'OPEN');
insert into v$parameter (name, value) values ('control_management_pack_access', 'DIAGNOSTIC+TUNING');
insert into dba_users (user_id, username) values (61, 'SCOTT');
-- The session's own id and serial number.
insert into v$mystat (sid, statistic#, value) values (41, 0, 0);
insert into v$session (sid, serial#, username, service_name, module, action, client_identifier) values (41, 7, 'SYSTEM', 'SYS$USERS', NULL, NULL, NULL);
insert into v$session (sid, serial#, username, service_name, module, action, client_identifier) values (52, 310, 'SCOTT', 'SALES', 'ORDERS', 'ENTRY', 'alice');

-- The response time baseline the monitoring package keeps (10.2 package).
insert into dbsnmp.mgmt_response_config (name, value) values ('VERSION', '10.2.0.1.0');
insert into dbsnmp.mgmt_baseline_sql (instance_number, sql_id, hash_value, sql_text, t_per_exec, executions) values (1, 'a1b2c3d4e5f6g', '1111', 'SELECT ename FROM scott.emp WHERE empno = :1', 12.04, 200);
insert into dbsnmp.mgmt_baseline_sql (instance_number, sql_id, hash_value, sql_text, t_per_exec, executions) values (1, 'z9y8x7w6v5u4t', '2222', 'UPDATE scott.emp SET sal = sal * 1.1', 40, 10);
insert into dbsnmp.mgmt_capture (instance_number, capture_id, capture_time) values (1, 1, date '2024-05-01');
insert into dbsnmp.mgmt_history_sql (capture_id, sql_id, hash_value, executions, elapsed_time, t_per_exec) values (1, 'a1b2c3d4e5f6g', '1111', 25, 450, 18);

-- The workload repository: snapshots 10 to 13 of the database, a baseline of 10 to 11, the
-- statistics at each snapshot, and the repository's report functions.
insert into v$database (dbid, name) values (1234567, 'PERFDB');
insert into dba_hist_snapshot (snap_id, dbid, instance_number, begin_interval_time, end_interval_time) values (10, 1234567, 1, timestamp '2024-05-01 09:00:00', timestamp '2024-05-01 10:00:00');
insert into dba_hist_snapshot (snap_id, dbid, instance_number, begin_interval_time, end_interval_time) values (11, 1234567, 1, timestamp '2024-05-01 10:00:00', timestamp '2024-05-01 11:00:00');
insert into dba_hist_snapshot (snap_id, dbid, instance_number, begin_interval_time, end_interval_time) values (12, 1234567, 1, timestamp '2024-05-01 11:00:00', timestamp '2024-05-01 12:00:00');
insert into dba_hist_snapshot (snap_id, dbid, instance_number, begin_interval_time, end_interval_time) values (13, 1234567, 1, timestamp '2024-05-01 12:00:00', timestamp '2024-05-01 12:30:00');
insert into dba_hist_baseline (dbid, baseline_id, baseline_name, start_snap_id, end_snap_id) values (1234567, 1, 'MONDAY_PEAK', 10, 11);
insert into dba_hist_sysstat (snap_id, dbid, instance_number, stat_name, value) values (10, 1234567, 1, 'user commits', 1000);
insert into dba_hist_sysstat (snap_id, dbid, instance_number, stat_name, value) values (11, 1234567, 1, 'user commits', 4600);
insert into dba_hist_sysstat (snap_id, dbid, instance_number, stat_name, value) values (12, 1234567, 1, 'user commits', 4600);
insert into dba_hist_sysstat (snap_id, dbid, instance_number, stat_name, value) values (13, 1234567, 1, 'user commits', 5500);
insert into dba_hist_sysstat (snap_id, dbid, instance_number, stat_name, value) values (10, 1234567, 1, 'physical reads', 50000);
insert into dba_hist_sysstat (snap_id, dbid, instance_number, stat_name, value) values (11, 1234567, 1, 'physical reads', 86000);
insert into dba_hist_sysstat (snap_id, dbid, instance_number, stat_name, value) values (12, 1234567, 1, 'physical reads', 86000);
insert into dba_hist_sysstat (snap_id, dbid, instance_number, stat_name, value) values (13, 1234567, 1, 'physical reads', 122000);

-- The consumers' statistics aggregation and SQL trace, which the monitoring package switches on.
insert into v$serv_mod_act_stats (aggregation_type, service_name, module, action, stat_name, value) values ('SERVICE_MODULE_ACTION', 'SALES', 'ORDERS', 'ENTRY', 'user calls', 4200);
insert into v$serv_mod_act_stats (aggregation_type, service_name, module, action, stat_name, value) values ('SERVICE_MODULE_ACTION', 'SALES', 'ORDERS', 'ENTRY', 'DB time', 915000);

-- Wait events, services, statements, objects and files the wait pages name; the active session
-- samples are put in by the tests at times around their own.
insert into v$event_name (event#, name, wait_class, parameter1, parameter2, parameter3) values (100, 'db file sequential read', 'User I/O', 'file#', 'block#', 'blocks');
insert into v$event_name (event#, name, wait_class, parameter1, parameter2, parameter3) values (200, 'enq: TX - row lock contention', 'Application', 'name|mode', 'usn<<16 | slot', 'sequence');
insert into v$event_name (event#, name, wait_class, parameter1, parameter2, parameter3) values (300, 'SQL*Net message from client', 'Idle', 'driver id', '#bytes', '');
insert into v$services (name, name_hash) values ('SALES', 1111);
insert into audit_actions (action, name) values (3, 'SELECT');
insert into audit_actions (action, name) values (6, 'UPDATE');
insert into v$sql (sql_id, sql_text, parsing_schema_name) values ('a1b2c3d4e5f6g', 'SELECT ename FROM scott.emp WHERE empno = :1', 'SCOTT');
insert into v$sql (sql_id, sql_text, parsing_schema_name) values ('z9y8x7w6v5u4t', 'UPDATE scott.emp SET sal = sal * 1.1', 'SCOTT');
insert into dba_objects (object_id, owner, object_name, object_type) values (5001, 'SCOTT', 'EMP', 'TABLE');
insert into dba_data_files (file_id, file_name, tablespace_name) values (4, '/u01/oradata/perfdb/users01.dbf', 'USERS');

-- SQL details: the cursor of the employee query (plan 2949544139) with its plan, a SQL profile
-- and a stored outline of its text; the tuning advisor has not run on it.
update v$sql set sql_fulltext = sql_text, command_type = 3, plan_hash_value = 2949544139, child_number = 0,
  parsing_schema_id = 61, exact_matching_signature = 1234567890, force_matching_signature = 987654321 where sql_id = 'a1b2c3d4e5f6g';
insert into all_users (user_id, username) values (61, 'SCOTT');
insert into v$sql_plan (sql_id, plan_hash_value, child_number, id, parent_id, operation, optimizer, cost, cardinality, bytes, depth)
  values ('a1b2c3d4e5f6g', 2949544139, 0, 0, null, 'SELECT STATEMENT', 'ALL_ROWS', 1, 1, 20, 0);
insert into v$sql_plan (sql_id, plan_hash_value, child_number, id, parent_id, operation, options, object_owner, object_name, object_type, cost, cardinality, bytes, depth)
  values ('a1b2c3d4e5f6g', 2949544139, 0, 1, 0, 'TABLE ACCESS', 'BY INDEX ROWID', 'SCOTT', 'EMP', 'TABLE', 1, 1, 20, 1);
insert into v$sql_plan (sql_id, plan_hash_value, child_number, id, parent_id, operation, options, object_owner, object_name, object_type, cost, cardinality, depth)
  values ('a1b2c3d4e5f6g', 2949544139, 0, 2, 1, 'INDEX', 'UNIQUE SCAN', 'SCOTT', 'PK_EMP', 'INDEX (UNIQUE)', 0, 1, 2);
insert into dba_sql_profiles (name, category, signature, status, created) values ('SYS_SQLPROF_EMP01', 'DEFAULT', 1234567890, 'ENABLED', timestamp '2026-12-01 09:00:00');
insert into dba_outlines (name, owner, category, used, timestamp, enabled, sql_text) values ('EMP_BY_NO', 'SCOTT', 'DEFAULT', 'USED', date '2026-11-20', 'ENABLED', 'SELECT ename FROM scott.emp WHERE empno = :1');
