-- The main home's database orcl as the primary database of a standby configuration of the user's
-- own: the rows the standby pages read besides orcl.sql's. It sends redo asynchronously to the
-- physical standby stby (destination 2) and the logical standby lstby (destination 3); the broker
-- manages the three. Its current log is sequence 43.
insert into v$parameter (name, value) values ('dg_broker_start', 'TRUE');
insert into v$parameter (name, value) values ('db_unique_name', 'orcl');
insert into v$parameter (name, value) values ('standby_file_management', 'AUTO');
insert into v$parameter (name, value) values ('archive_lag_target', '0');
insert into v$parameter (name, value) values ('log_archive_max_processes', '2');
insert into v$database (name, dbid, db_unique_name, database_role, protection_mode, dataguard_broker, fs_failover_status, fs_failover_current_target, fs_failover_observer_host, fs_failover_threshold, flashback_on, force_logging, log_mode, open_mode) values ('ORCL', 4711, 'orcl', 'PRIMARY', 'MAXIMUM PERFORMANCE', 'ENABLED', 'DISABLED', null, null, 30, 'NO', 'YES', 'ARCHIVELOG', 'READ WRITE');
insert into v$dataguard_config (db_unique_name, dest_role) values ('orcl', 'PRIMARY DATABASE');
insert into v$dataguard_config (db_unique_name, dest_role) values ('stby', 'PHYSICAL STANDBY');
insert into v$dataguard_config (db_unique_name, dest_role) values ('lstby', 'LOGICAL STANDBY');
insert into v$archive_dest (dest_id, dest_name, status, target, db_unique_name, destination, transmit_mode, net_timeout, delay_mins, error) values (1, 'LOG_ARCHIVE_DEST_1', 'VALID', 'PRIMARY', 'orcl', '/u01/arch', 'SYNCHRONOUS', 0, 0, null);
insert into v$archive_dest (dest_id, dest_name, status, target, db_unique_name, destination, transmit_mode, net_timeout, delay_mins, error) values (2, 'LOG_ARCHIVE_DEST_2', 'VALID', 'STANDBY', 'stby', 'stby', 'ASYNCHRONOUS', 180, 0, null);
insert into v$archive_dest (dest_id, dest_name, status, target, db_unique_name, destination, transmit_mode, net_timeout, delay_mins, error) values (3, 'LOG_ARCHIVE_DEST_3', 'VALID', 'STANDBY', 'lstby', 'lstby', 'ASYNCHRONOUS', 180, 5, null);
insert into v$log (group#, thread#, sequence#, bytes, members, status) values (1, 1, 42, 52428800, 1, 'INACTIVE');
insert into v$log (group#, thread#, sequence#, bytes, members, status) values (2, 1, 43, 52428800, 1, 'CURRENT');
insert into v$logfile (group#, status, member) values (1, null, '/u01/oradata/orcl/redo01.log');
insert into v$logfile (group#, status, member) values (2, null, '/u01/oradata/orcl/redo02.log');
insert into v$standby_log (group#, thread#, bytes) values (11, 1, 52428800);
insert into v$standby_log (group#, thread#, bytes) values (12, 1, 52428800);
insert into v$standby_log (group#, thread#, bytes) values (13, 1, 52428800);
-- What a new standby's backup (the clone wizard) reads of orcl: its parameters and files.
insert into v$parameter (name, value) values ('compatible', '10.2.0.1.0');
insert into v$parameter (name, value) values ('remote_login_passwordfile', 'EXCLUSIVE');
insert into v$parameter (name, value) values ('spfile', '/u01/app/db_1/dbs/spfileorcl.ora');
insert into v$parameter (name, value) values ('log_archive_format', '%t_%s_%r.arc');
insert into dba_tablespaces (tablespace_name, status) values ('SYSTEM', 'ONLINE');
insert into dba_data_files (file_name, file_id, tablespace_name, bytes, status, online_status) values ('/u01/oradata/orcl/system01.dbf', 1, 'SYSTEM', 314572800, 'AVAILABLE', 'SYSTEM');
insert into v$controlfile (status, name) values (null, '/u01/oradata/orcl/control01.ctl');
