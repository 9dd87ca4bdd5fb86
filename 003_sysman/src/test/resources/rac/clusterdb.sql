-- The cluster database racdb as the database orcl serves it (its instances racdb1 and racdb2 open,
-- of two threads), a primary database.
insert into gv$instance (inst_id, instance_name, host_name, status, startup_time) values (1, 'racdb1', 'node1', 'OPEN', timestamp '2026-12-01 08:00:00');
insert into v$parameter (name, value) values ('cluster_database', 'TRUE');
insert into v$thread (thread#) values (1);
insert into v$thread (thread#) values (2);
insert into gv$instance (inst_id, instance_name, host_name, status, startup_time) values (2, 'racdb2', 'node2', 'OPEN', timestamp '2026-12-01 08:05:00');
insert into v$parameter (name, value) values ('control_management_pack_access', 'DIAGNOSTIC+TUNING');
insert into v$database (name, database_role) values ('RACDB', 'PRIMARY');
-- The statistics of the instances, and the database's own metrics of them.
insert into gv$sysstat (inst_id, name, value) values (1, 'session logical reads', 1000);
insert into gv$sysstat (inst_id, name, value) values (2, 'session logical reads', 3000);
insert into gv$sysstat (inst_id, name, value) values (1, 'global cache converts', 40);
insert into gv$sysstat (inst_id, name, value) values (1, 'global cache convert time', 200);
insert into gv$sysmetric (inst_id, metric_name, value) values (1, 'GC CR Block Received Time', 0.5);
insert into gv$sysmetric (inst_id, metric_name, value) values (2, 'GC CR Block Received Time', 1.5);
insert into gv$sysmetric (inst_id, metric_name, value) values (1, 'GC Current Block Received Time', 0.25);
insert into gv$sysmetric (inst_id, metric_name, value) values (2, 'GC Current Block Received Time', 0.75);
insert into gv$sysmetric (inst_id, metric_name, value) values (1, 'GC CR Block Received Per Second', 12);
insert into gv$sysmetric (inst_id, metric_name, value) values (2, 'GC CR Block Received Per Second', 30);
insert into gv$sysmetric (inst_id, metric_name, value) values (1, 'GC Current Block Received Per Second', 8);
insert into gv$sysmetric (inst_id, metric_name, value) values (2, 'GC Current Block Received Per Second', 20);
insert into gv$sysmetric (inst_id, metric_name, value) values (1, 'GC CR Block Received Per Txn', 2);
insert into gv$sysmetric (inst_id, metric_name, value) values (1, 'GC Current Block Received Per Txn', 3);
insert into gv$sysmetric (inst_id, metric_name, value) values (1, 'Global Cache Blocks Received Per Sec', 20);
insert into gv$sysmetric (inst_id, metric_name, value) values (2, 'Global Cache Blocks Received Per Sec', 50);
-- The wait events, and the active session history of the instances (the test adds the samples).
insert into v$event_name (event#, name, wait_class) values (100, 'db file sequential read', 'User I/O');
insert into v$event_name (event#, name, wait_class) values (200, 'gc cr request', 'Cluster');
insert into v$event_name (event#, name, wait_class) values (300, 'SQL*Net message from client', 'Idle');
-- The sessions of the instances by service, module, action and client; the consumers'
-- statistics on each instance, and their aggregation and SQL trace, which the monitoring package
-- (dbms_monitor, procedures of the test) switches on and off.
insert into gv$session (inst_id, sid, serial#, username, service_name, module, action, client_identifier) values (1, 101, 1, 'SCOTT', 'SALES', 'ORDERS', 'ENTRY', 'alice');
insert into gv$session (inst_id, sid, serial#, username, service_name, module, action, client_identifier) values (1, 102, 1, 'SCOTT', 'SALES', 'ORDERS', 'ENTRY', 'bob');
insert into gv$session (inst_id, sid, serial#, username, service_name, module, action, client_identifier) values (2, 201, 1, 'SCOTT', 'SALES', 'ORDERS', 'REPORT', 'alice');
insert into gv$session (inst_id, sid, serial#, username, service_name, module, action, client_identifier) values (2, 202, 1, 'HR', 'HRAPP', 'PAYROLL', null, null);
insert into dba_enabled_traces (trace_type, primary_id, qualifier_id1, qualifier_id2, waits, binds) values ('SERVICE', 'HRAPP', null, null, 'TRUE', 'FALSE');
insert into gv$service_stats (inst_id, service_name, stat_name, value) values (1, 'SALES', 'user calls', 400);
insert into gv$service_stats (inst_id, service_name, stat_name, value) values (2, 'SALES', 'user calls', 100);
insert into gv$service_stats (inst_id, service_name, stat_name, value) values (1, 'SALES', 'DB time', 9000);
insert into gv$service_stats (inst_id, service_name, stat_name, value) values (2, 'SALES', 'DB time', 1000);
