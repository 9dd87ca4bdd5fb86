-- The cluster database racdb as its instance racdb1 sees it.
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12), startup_time timestamp);
insert into v$instance values ('racdb1', 'node1', '10.2.0.1.0', 'OPEN', timestamp '2026-12-01 08:00:00');
create table gv$instance (inst_id number, instance_name varchar2(16), host_name varchar2(64), status varchar2(12), startup_time timestamp);
insert into gv$instance values (1, 'racdb1', 'node1', 'OPEN', timestamp '2026-12-01 08:00:00');
create table v$parameter (name varchar2(80), value varchar2(512));
insert into v$parameter values ('db_name', 'racdb');
insert into v$parameter values ('cluster_database', 'TRUE');
create table v$thread (thread# number);
insert into v$thread values (1);
insert into v$thread values (2);
insert into gv$instance values (2, 'racdb2', 'node2', 'OPEN', timestamp '2026-12-01 08:05:00');
insert into v$parameter values ('control_management_pack_access', 'DIAGNOSTIC+TUNING');
-- The statistics of the instances, and the database's own metrics of them.
create table gv$sysstat (inst_id number, name varchar2(64), value number);
insert into gv$sysstat values (1, 'session logical reads', 1000);
insert into gv$sysstat values (2, 'session logical reads', 3000);
insert into gv$sysstat values (1, 'global cache converts', 40);
insert into gv$sysstat values (1, 'global cache convert time', 200);
create table gv$sysmetric (inst_id number, metric_name varchar2(64), value number);
insert into gv$sysmetric values (1, 'GC CR Block Received Time', 0.5);
insert into gv$sysmetric values (2, 'GC CR Block Received Time', 1.5);
insert into gv$sysmetric values (1, 'GC Current Block Received Time', 0.25);
insert into gv$sysmetric values (2, 'GC Current Block Received Time', 0.75);
insert into gv$sysmetric values (1, 'GC CR Block Received Per Second', 12);
insert into gv$sysmetric values (2, 'GC CR Block Received Per Second', 30);
insert into gv$sysmetric values (1, 'GC Current Block Received Per Second', 8);
insert into gv$sysmetric values (2, 'GC Current Block Received Per Second', 20);
insert into gv$sysmetric values (1, 'GC CR Block Received Per Txn', 2);
insert into gv$sysmetric values (1, 'GC Current Block Received Per Txn', 3);
insert into gv$sysmetric values (1, 'Global Cache Blocks Received Per Sec', 20);
insert into gv$sysmetric values (2, 'Global Cache Blocks Received Per Sec', 50);
-- The wait events, and the active session history of the instances (the test adds the samples).
create table v$event_name (event# number, name varchar2(64), wait_class varchar2(64));
insert into v$event_name values (100, 'db file sequential read', 'User I/O');
insert into v$event_name values (200, 'gc cr request', 'Cluster');
insert into v$event_name values (300, 'SQL*Net message from client', 'Idle');
create table gv$active_session_history (inst_id number, sample_id number, sample_time timestamp, session_id number, sql_id varchar2(13), sql_plan_hash_value number, sql_opcode number, event# number, wait_time number, time_waited number, service_hash number, module varchar2(48), action varchar2(32), client_id varchar2(64), p1 number, current_obj# number);
-- The sessions of the instances by service, module, action and client; the consumers'
-- statistics on each instance, and their aggregation and SQL trace, which the monitoring package
-- (dbms_monitor, procedures of the test) switches on and off.
create table gv$session (inst_id number, sid number, serial# number, username varchar2(30), service_name varchar2(64), module varchar2(48), action varchar2(32), client_identifier varchar2(64));
insert into gv$session values (1, 101, 1, 'SCOTT', 'SALES', 'ORDERS', 'ENTRY', 'alice');
insert into gv$session values (1, 102, 1, 'SCOTT', 'SALES', 'ORDERS', 'ENTRY', 'bob');
insert into gv$session values (2, 201, 1, 'SCOTT', 'SALES', 'ORDERS', 'REPORT', 'alice');
insert into gv$session values (2, 202, 1, 'HR', 'HRAPP', 'PAYROLL', null, null);
create table dba_enabled_aggregations (aggregation_type varchar2(21), primary_id varchar2(64), qualifier_id1 varchar2(48), qualifier_id2 varchar2(32));
create table dba_enabled_traces (trace_type varchar2(21), primary_id varchar2(64), qualifier_id1 varchar2(48), qualifier_id2 varchar2(32), waits varchar2(5), binds varchar2(5));
insert into dba_enabled_traces values ('SERVICE', 'HRAPP', null, null, 'TRUE', 'FALSE');
create table gv$service_stats (inst_id number, service_name varchar2(64), stat_name varchar2(64), value number);
insert into gv$service_stats values (1, 'SALES', 'user calls', 400);
insert into gv$service_stats values (2, 'SALES', 'user calls', 100);
insert into gv$service_stats values (1, 'SALES', 'DB time', 9000);
insert into gv$service_stats values (2, 'SALES', 'DB time', 1000);
create table gv$serv_mod_act_stats (inst_id number, aggregation_type varchar2(21), service_name varchar2(64), module varchar2(48), action varchar2(32), stat_name varchar2(64), value number);
create table gv$client_stats (inst_id number, client_identifier varchar2(64), stat_name varchar2(64), value number);
create schema dbms_monitor;
create alias dbms_monitor.serv_mod_act_stat_enable for "oracle.sysman.db.rac.RacConsole.servModActStatEnable";
create alias dbms_monitor.serv_mod_act_trace_disable for "oracle.sysman.db.rac.RacConsole.servModActTraceDisable";
