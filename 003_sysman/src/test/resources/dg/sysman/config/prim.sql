-- The primary database prim: the dictionary views the login and the standby pages read. It sends
-- redo asynchronously to the physical standby stby (destination 2) and the logical standby lstby
-- (destination 3); the broker manages the three.
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12));
insert into v$instance values ('prim', 'localhost', '10.2.0.1.0', 'OPEN');
create table v$parameter (name varchar2(80), value varchar2(512));
insert into v$parameter values ('dg_broker_start', 'TRUE');
insert into v$parameter values ('db_unique_name', 'prim');
insert into v$parameter values ('standby_file_management', 'AUTO');
insert into v$parameter values ('archive_lag_target', '0');
insert into v$parameter values ('log_archive_max_processes', '2');
insert into v$parameter values ('statistics_level', 'TYPICAL');
create table v$option (parameter varchar2(64), value varchar2(64));
insert into v$option values ('Real Application Clusters', 'FALSE');
create table session_privs (privilege varchar2(40));
create table v$database (name varchar2(9), dbid number(12), db_unique_name varchar2(30), database_role varchar2(16), protection_mode varchar2(20), dataguard_broker varchar2(8), fs_failover_status varchar2(22), fs_failover_current_target varchar2(30), fs_failover_observer_host varchar2(512), fs_failover_threshold number(12), flashback_on varchar2(18), force_logging varchar2(3), log_mode varchar2(12), open_mode varchar2(10));
insert into v$database values ('PRIM', 4711, 'prim', 'PRIMARY', 'MAXIMUM PERFORMANCE', 'ENABLED', 'DISABLED', null, null, 30, 'NO', 'YES', 'ARCHIVELOG', 'READ WRITE');
create table v$dataguard_config (db_unique_name varchar2(30), dest_role varchar2(20));
insert into v$dataguard_config values ('prim', 'PRIMARY DATABASE');
insert into v$dataguard_config values ('stby', 'PHYSICAL STANDBY');
insert into v$dataguard_config values ('lstby', 'LOGICAL STANDBY');
create table v$archive_dest (dest_id number(12), dest_name varchar2(30), status varchar2(9), target varchar2(7), db_unique_name varchar2(30), destination varchar2(256), transmit_mode varchar2(12), net_timeout number(12), delay_mins number(12), error varchar2(256));
insert into v$archive_dest values (1, 'LOG_ARCHIVE_DEST_1', 'VALID', 'PRIMARY', 'prim', '/u01/arch', 'SYNCHRONOUS', 0, 0, null);
insert into v$archive_dest values (2, 'LOG_ARCHIVE_DEST_2', 'VALID', 'STANDBY', 'stby', 'stby', 'ASYNCHRONOUS', 180, 0, null);
insert into v$archive_dest values (3, 'LOG_ARCHIVE_DEST_3', 'VALID', 'STANDBY', 'lstby', 'lstby', 'ASYNCHRONOUS', 180, 5, null);
create table v$log (group# number(12), thread# number(12), bytes number(12));
insert into v$log values (1, 1, 52428800);
insert into v$log values (2, 1, 52428800);
create table v$logfile (group# number(12), member varchar2(512));
insert into v$logfile values (1, '/u01/oradata/prim/redo01.log');
insert into v$logfile values (2, '/u01/oradata/prim/redo02.log');
create table v$standby_log (group# number(12), thread# number(12), bytes number(12));
insert into v$standby_log values (11, 1, 52428800);
insert into v$standby_log values (12, 1, 52428800);
insert into v$standby_log values (13, 1, 52428800);
