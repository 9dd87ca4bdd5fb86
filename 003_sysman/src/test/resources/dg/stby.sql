-- The physical standby stby: mounted, applying the redo of orcl; it has no standby redo logs yet.
insert into v$instance (instance_name, host_name, version, status) values ('stby', 'localhost', '10.2.0.1.0', 'MOUNTED');
insert into v$parameter (name, value) values ('db_unique_name', 'stby');
insert into v$parameter (name, value) values ('standby_file_management', 'MANUAL');
insert into v$parameter (name, value) values ('archive_lag_target', '0');
insert into v$parameter (name, value) values ('log_archive_max_processes', '4');
insert into v$database (name, dbid, db_unique_name, database_role, protection_mode, dataguard_broker, fs_failover_status, fs_failover_current_target, fs_failover_observer_host, fs_failover_threshold) values ('ORCL', 4711, 'stby', 'PHYSICAL STANDBY', 'MAXIMUM PERFORMANCE', 'ENABLED', 'DISABLED', null, null, 30);
insert into v$dataguard_config (db_unique_name, dest_role) values ('orcl', 'PRIMARY DATABASE');
insert into v$dataguard_config (db_unique_name, dest_role) values ('stby', 'PHYSICAL STANDBY');
insert into v$dataguard_config (db_unique_name, dest_role) values ('lstby', 'LOGICAL STANDBY');
insert into v$log (group#, thread#, bytes) values (1, 1, 52428800);
insert into v$log (group#, thread#, bytes) values (2, 1, 52428800);
insert into v$logfile (group#, member) values (1, '/u02/oradata/stby/redo01.log');
insert into v$archived_log (thread#, sequence#, applied) values (1, 41, 'YES');
insert into v$archived_log (thread#, sequence#, applied) values (1, 42, 'NO');
insert into v$recovery_progress (item, sofar, units, start_time) values ('Active Apply Rate', 1250, 'KB/sec', sysdate);
