-- Dictionary views the login reads; the database is licensed for the diagnostics and tuning packs.
create table v$instance (instance_name varchar2(16), instance_number number, host_name varchar2(64), version varchar2(17), status varchar2(12));
insert into v$instance values ('perfdb', 1, 'localhost', '10.2.0.1.0', 'OPEN');
create table v$parameter (name varchar2(80), value varchar2(512));
insert into v$parameter values ('control_management_pack_access', 'DIAGNOSTIC+TUNING');
create table v$option (parameter varchar2(64), value varchar2(64));
create table session_privs (privilege varchar2(40));
create table dba_users (user_id number, username varchar2(30));
insert into dba_users values (61, 'SCOTT');
-- The session's own id and serial number.
create view v$mystat as select 41 sid, 0 statistic#, 0 value from dual;
create table v$session (sid number, serial# number, username varchar2(30), service_name varchar2(64), module varchar2(48), action varchar2(32), client_identifier varchar2(64));
insert into v$session values (41, 7, 'SYSTEM', 'SYS$USERS', NULL, NULL, NULL);
insert into v$session values (52, 310, 'SCOTT', 'SALES', 'ORDERS', 'ENTRY', 'alice');

-- The response time baseline the monitoring package keeps (10.2 package).
create schema dbsnmp;
create table dbsnmp.mgmt_response_config (name varchar2(30), value varchar2(30));
insert into dbsnmp.mgmt_response_config values ('VERSION', '10.2.0.1.0');
create table dbsnmp.mgmt_baseline_sql (instance_number number, sql_id varchar2(13), hash_value varchar2(20), sql_text varchar2(1000), t_per_exec number, executions number(10));
insert into dbsnmp.mgmt_baseline_sql values (1, 'a1b2c3d4e5f6g', '1111', 'SELECT ename FROM scott.emp WHERE empno = :1', 12.04, 200);
insert into dbsnmp.mgmt_baseline_sql values (1, 'z9y8x7w6v5u4t', '2222', 'UPDATE scott.emp SET sal = sal * 1.1', 40, 10);
create table dbsnmp.mgmt_capture (instance_number number, capture_id number, capture_time date);
insert into dbsnmp.mgmt_capture values (1, 1, date '2024-05-01');
create table dbsnmp.mgmt_history_sql (capture_id number, sql_id varchar2(13), hash_value varchar2(20), executions number(10), elapsed_time number, t_per_exec number);
insert into dbsnmp.mgmt_history_sql values (1, 'a1b2c3d4e5f6g', '1111', 25, 450, 18);

-- The workload repository: snapshots 10 to 13 of the database, a baseline of 10 to 11, the
-- statistics at each snapshot, and the repository's report functions.
create table v$database (dbid number, name varchar2(9));
insert into v$database values (1234567, 'PERFDB');
create table dba_hist_snapshot (snap_id number, dbid number, instance_number number, begin_interval_time timestamp, end_interval_time timestamp);
insert into dba_hist_snapshot values (10, 1234567, 1, timestamp '2024-05-01 09:00:00', timestamp '2024-05-01 10:00:00');
insert into dba_hist_snapshot values (11, 1234567, 1, timestamp '2024-05-01 10:00:00', timestamp '2024-05-01 11:00:00');
insert into dba_hist_snapshot values (12, 1234567, 1, timestamp '2024-05-01 11:00:00', timestamp '2024-05-01 12:00:00');
insert into dba_hist_snapshot values (13, 1234567, 1, timestamp '2024-05-01 12:00:00', timestamp '2024-05-01 12:30:00');
create table dba_hist_baseline (dbid number, baseline_id number, baseline_name varchar2(64), start_snap_id number, end_snap_id number);
insert into dba_hist_baseline values (1234567, 1, 'MONDAY_PEAK', 10, 11);
create table dba_hist_sysstat (snap_id number, dbid number, instance_number number, stat_name varchar2(64), value number);
insert into dba_hist_sysstat values (10, 1234567, 1, 'user commits', 1000);
insert into dba_hist_sysstat values (11, 1234567, 1, 'user commits', 4600);
insert into dba_hist_sysstat values (12, 1234567, 1, 'user commits', 4600);
insert into dba_hist_sysstat values (13, 1234567, 1, 'user commits', 5500);
insert into dba_hist_sysstat values (10, 1234567, 1, 'physical reads', 50000);
insert into dba_hist_sysstat values (11, 1234567, 1, 'physical reads', 86000);
insert into dba_hist_sysstat values (12, 1234567, 1, 'physical reads', 86000);
insert into dba_hist_sysstat values (13, 1234567, 1, 'physical reads', 122000);
create schema dbms_workload_repository;
create alias dbms_workload_repository.awr_report_html for "oracle.sysman.db.adm.inst.PerfConsole.awrReport";
create alias dbms_workload_repository.awr_diff_report_html for "oracle.sysman.db.adm.inst.PerfConsole.awrDiffReport";

-- The consumers' statistics aggregation and SQL trace, which the monitoring package switches on.
create table dba_enabled_aggregations (aggregation_type varchar2(21), primary_id varchar2(64), qualifier_id1 varchar2(48), qualifier_id2 varchar2(32));
create table dba_enabled_traces (trace_type varchar2(21), primary_id varchar2(64), qualifier_id1 varchar2(48), qualifier_id2 varchar2(32), waits varchar2(5), binds varchar2(5));
create table v$serv_mod_act_stats (aggregation_type varchar2(21), service_name varchar2(64), module varchar2(48), action varchar2(32), stat_name varchar2(64), value number(20));
insert into v$serv_mod_act_stats values ('SERVICE_MODULE_ACTION', 'SALES', 'ORDERS', 'ENTRY', 'user calls', 4200);
insert into v$serv_mod_act_stats values ('SERVICE_MODULE_ACTION', 'SALES', 'ORDERS', 'ENTRY', 'DB time', 915000);
create schema dbms_monitor;
create alias dbms_monitor.serv_mod_act_stat_enable for "oracle.sysman.db.adm.inst.PerfConsole.servModActStatEnable";
create alias dbms_monitor.serv_mod_act_trace_enable for "oracle.sysman.db.adm.inst.PerfConsole.servModActTraceEnable";

-- Wait events, services, statements, objects and files the wait pages name; the active session
-- samples are put in by the tests at times around their own.
create table v$event_name (event# number, name varchar2(64), wait_class varchar2(64), parameter1 varchar2(64), parameter2 varchar2(64), parameter3 varchar2(64));
insert into v$event_name values (100, 'db file sequential read', 'User I/O', 'file#', 'block#', 'blocks');
insert into v$event_name values (200, 'enq: TX - row lock contention', 'Application', 'name|mode', 'usn<<16 | slot', 'sequence');
insert into v$event_name values (300, 'SQL*Net message from client', 'Idle', 'driver id', '#bytes', '');
create table v$services (name varchar2(64), name_hash number);
insert into v$services values ('SALES', 1111);
create table audit_actions (action number, name varchar2(28));
insert into audit_actions values (3, 'SELECT');
insert into audit_actions values (6, 'UPDATE');
create table v$sql (sql_id varchar2(13), sql_text varchar2(1000), parsing_schema_name varchar2(30));
insert into v$sql values ('a1b2c3d4e5f6g', 'SELECT ename FROM scott.emp WHERE empno = :1', 'SCOTT');
insert into v$sql values ('z9y8x7w6v5u4t', 'UPDATE scott.emp SET sal = sal * 1.1', 'SCOTT');
create table dba_objects (object_id number, owner varchar2(30), object_name varchar2(128), object_type varchar2(19));
insert into dba_objects values (5001, 'SCOTT', 'EMP', 'TABLE');
create table dba_data_files (file_id number, file_name varchar2(513), tablespace_name varchar2(30));
insert into dba_data_files values (4, '/u01/oradata/perfdb/users01.dbf', 'USERS');
create table v$active_session_history (sample_id number, sample_time timestamp, session_id number, session_serial# number, user_id number, program varchar2(48),
  sql_id varchar2(13), sql_plan_hash_value number, sql_opcode number, event# number, wait_time number, time_waited number, service_hash number,
  module varchar2(48), action varchar2(32), client_id varchar2(64), p1 number, p2 number, p3 number, current_file# number, current_obj# number,
  current_block# number, qc_session_id number, qc_instance_id number);
create table dba_hist_active_sess_history (dbid number, instance_number number, snap_id number, sample_id number, sample_time timestamp,
  session_state varchar2(7), wait_class varchar2(64), event varchar2(64), sql_id varchar2(13), sql_plan_hash_value number, service_hash number,
  module varchar2(48), action varchar2(32), current_obj# number);

-- SQL details: the cursor of the employee query (plan 2949544139) with its plan, a SQL profile
-- and a stored outline of its text; the tuning advisor has not run on it.
alter table v$sql add (sql_fulltext varchar2(1000), command_type number, plan_hash_value number, child_number number,
  parsing_schema_id number, exact_matching_signature number, force_matching_signature number);
update v$sql set sql_fulltext = sql_text, command_type = 3, plan_hash_value = 2949544139, child_number = 0,
  parsing_schema_id = 61, exact_matching_signature = 1234567890, force_matching_signature = 987654321 where sql_id = 'a1b2c3d4e5f6g';
create view all_users as select user_id, username from dba_users;
create table v$sql_plan (sql_id varchar2(13), plan_hash_value number, child_number number, id number, parent_id number,
  operation varchar2(30), options varchar2(30), object_node varchar2(40), object_owner varchar2(30), object_name varchar2(30),
  object_type varchar2(20), optimizer varchar2(20), search_columns number, position number, cost number, cardinality number,
  bytes number, other_tag varchar2(35), partition_start varchar2(64), partition_stop varchar2(64), partition_id number,
  other varchar2(4000), distribution varchar2(20), cpu_cost number, io_cost number, temp_space number, object# number,
  depth number, time number);
insert into v$sql_plan (sql_id, plan_hash_value, child_number, id, parent_id, operation, optimizer, cost, cardinality, bytes, depth)
  values ('a1b2c3d4e5f6g', 2949544139, 0, 0, null, 'SELECT STATEMENT', 'ALL_ROWS', 1, 1, 20, 0);
insert into v$sql_plan (sql_id, plan_hash_value, child_number, id, parent_id, operation, options, object_owner, object_name, object_type, cost, cardinality, bytes, depth)
  values ('a1b2c3d4e5f6g', 2949544139, 0, 1, 0, 'TABLE ACCESS', 'BY INDEX ROWID', 'SCOTT', 'EMP', 'TABLE', 1, 1, 20, 1);
insert into v$sql_plan (sql_id, plan_hash_value, child_number, id, parent_id, operation, options, object_owner, object_name, object_type, cost, cardinality, depth)
  values ('a1b2c3d4e5f6g', 2949544139, 0, 2, 1, 'INDEX', 'UNIQUE SCAN', 'SCOTT', 'PK_EMP', 'INDEX (UNIQUE)', 0, 1, 2);
create table dba_sql_profiles (name varchar2(30), category varchar2(30), signature number, status varchar2(8), created timestamp);
insert into dba_sql_profiles values ('SYS_SQLPROF_EMP01', 'DEFAULT', 1234567890, 'ENABLED', timestamp '2026-12-01 09:00:00');
create table dba_outlines (name varchar2(30), owner varchar2(30), category varchar2(30), used varchar2(6), "TIMESTAMP" date,
  enabled varchar2(8), sql_text varchar2(1000));
insert into dba_outlines values ('EMP_BY_NO', 'SCOTT', 'DEFAULT', 'USED', date '2026-11-20', 'ENABLED', 'SELECT ename FROM scott.emp WHERE empno = :1');
create table dba_advisor_tasks (task_id number, task_name varchar2(30), owner varchar2(30), advisor_name varchar2(30),
  execution_start date, execution_end date);
create table dba_advisor_objects (task_id number, object_id number, type varchar2(64), attr1 varchar2(4000));
