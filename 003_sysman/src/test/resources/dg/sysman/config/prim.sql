-- The primary database prim: the dictionary views the login and the standby pages read. It sends
-- redo asynchronously to the physical standby stby (destination 2) and the logical standby lstby
-- (destination 3); the broker manages the three.
insert into v$instance (instance_name, host_name, version, status) values ('prim', 'localhost', '10.2.0.1.0', 'OPEN');
insert into v$parameter (name, value) values ('dg_broker_start', 'TRUE');
insert into v$parameter (name, value) values ('db_unique_name', 'prim');
insert into v$parameter (name, value) values ('standby_file_management', 'AUTO');
insert into v$parameter (name, value) values ('archive_lag_target', '0');
insert into v$parameter (name, value) values ('log_archive_max_processes', '2');
insert into v$parameter (name, value) values ('statistics_level', 'TYPICAL');
insert into v$option (parameter, value) values ('Real Application Clusters', 'FALSE');
insert into v$database (name, dbid, db_unique_name, database_role, protection_mode, dataguard_broker, fs_failover_status, fs_failover_current_target, fs_failover_observer_host, fs_failover_threshold, flashback_on, force_logging, log_mode, open_mode) values ('PRIM', 4711, 'prim', 'PRIMARY', 'MAXIMUM PERFORMANCE', 'ENABLED', 'DISABLED', null, null, 30, 'NO', 'YES', 'ARCHIVELOG', 'READ WRITE');
insert into v$dataguard_config (db_unique_name, dest_role) values ('prim', 'PRIMARY DATABASE');
insert into v$dataguard_config (db_unique_name, dest_role) values ('stby', 'PHYSICAL STANDBY');
insert into v$dataguard_config (db_unique_name, dest_role) values ('lstby', 'LOGICAL STANDBY');
insert into v$archive_dest (dest_id, dest_name, status, target, db_unique_name, destination, transmit_mode, net_timeout, delay_mins, error) values (1, 'LOG_ARCHIVE_DEST_1', 'VALID', 'PRIMARY', 'prim', '/u01/arch', 'SYNCHRONOUS', 0, 0, null);
insert into v$archive_dest (dest_id, dest_name, status, target, db_unique_name, destination, transmit_mode, net_timeout, delay_mins, error) values (2, 'LOG_ARCHIVE_DEST_2', 'VALID', 'STANDBY', 'stby', 'stby', 'ASYNCHRONOUS', 180, 0, null);
insert into v$archive_dest (dest_id, dest_name, status, target, db_unique_name, destination, transmit_mode, net_timeout, delay_mins, error) values (3, 'LOG_ARCHIVE_DEST_3', 'VALID', 'STANDBY', 'lstby', 'lstby', 'ASYNCHRONOUS', 180, 5, null);
insert into v$log (group#, thread#, sequence#, bytes, members) values (1, 1, 7, 52428800, 1);
insert into v$log (group#, thread#, sequence#, bytes, members) values (2, 1, 8, 52428800, 1);
insert into v$logfile (group#, status, member) values (1, null, '/u01/oradata/prim/redo01.log');
insert into v$logfile (group#, status, member) values (2, null, '/u01/oradata/prim/redo02.log');
insert into v$standby_log (group#, thread#, bytes) values (11, 1, 52428800);
insert into v$standby_log (group#, thread#, bytes) values (12, 1, 52428800);
insert into v$standby_log (group#, thread#, bytes) values (13, 1, 52428800);
-- What a new standby's backup (the clone wizard) reads of prim: its parameters and files.
insert into v$parameter (name, value) values ('db_name', 'prim');
insert into v$parameter (name, value) values ('compatible', '10.2.0.1.0');
insert into v$parameter (name, value) values ('remote_login_passwordfile', 'EXCLUSIVE');
insert into v$parameter (name, value) values ('spfile', '/u01/app/db_1/dbs/spfileprim.ora');
insert into v$parameter (name, value) values ('log_archive_format', '%t_%s_%r.arc');
insert into dba_tablespaces (tablespace_name, status) values ('SYSTEM', 'ONLINE');
insert into dba_data_files (file_name, file_id, tablespace_name, bytes, status, online_status) values ('/u01/oradata/prim/system01.dbf', 1, 'SYSTEM', 314572800, 'AVAILABLE', 'SYSTEM');
insert into v$controlfile (status, name) values (null, '/u01/oradata/prim/control01.ctl');
