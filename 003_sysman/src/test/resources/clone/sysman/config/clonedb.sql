-- The source database clonedb: open, archiving its logs, with its spfile, files and a directory
-- object; no read-only tablespace and no offline file.
insert into v$instance (instance_name, host_name, version, status) values ('clonedb', 'localhost', '10.2.0.1.0', 'OPEN');
insert into v$parameter (name, value) values ('db_name', 'clonedb');
insert into v$parameter (name, value) values ('compatible', '10.2.0.1.0');
insert into v$parameter (name, value) values ('remote_login_passwordfile', 'EXCLUSIVE');
insert into v$parameter (name, value) values ('cluster_database', 'FALSE');
insert into v$parameter (name, value) values ('dg_broker_start', 'FALSE');
insert into v$parameter (name, value) values ('db_recovery_file_dest', '');
insert into v$database (name, dbid, log_mode) values ('CLONEDB', 2468, 'ARCHIVELOG');
insert into dba_tablespaces (tablespace_name, status) values ('SYSTEM', 'ONLINE');
insert into dba_tablespaces (tablespace_name, status) values ('USERS', 'ONLINE');
insert into dba_tablespaces (tablespace_name, status) values ('TEMP', 'ONLINE');
insert into dba_data_files (file_name, file_id, tablespace_name, bytes, status, online_status) values ('/u02/oradata/clonedb/system01.dbf', 1, 'SYSTEM', 314572800, 'AVAILABLE', 'SYSTEM');
insert into dba_data_files (file_name, file_id, tablespace_name, bytes, status, online_status) values ('/u02/oradata/clonedb/users01.dbf', 2, 'USERS', 104857600, 'AVAILABLE', 'ONLINE');
insert into dba_temp_files (file_name, file_id, tablespace_name, bytes, status, autoextensible, increment_by, maxbytes) values ('/u02/oradata/clonedb/temp01.dbf', 1, 'TEMP', 20971520, 'AVAILABLE', 'YES', 80, 34359721984);
insert into v$log (group#, thread#, sequence#, bytes, members) values (1, 1, 41, 52428800, 1);
insert into v$log (group#, thread#, sequence#, bytes, members) values (2, 1, 42, 52428800, 1);
insert into v$logfile (group#, status, member) values (1, null, '/u02/oradata/clonedb/redo01.log');
insert into v$logfile (group#, status, member) values (2, null, '/u02/oradata/clonedb/redo02.log');
insert into v$controlfile (status, name) values (null, '/u02/oradata/clonedb/control01.ctl');
insert into v$controlfile (status, name) values (null, '/u02/oradata/clonedb/control02.ctl');
insert into v$controlfile_record_section (type, records_total) values ('DATAFILE', 100);
insert into v$controlfile_record_section (type, records_total) values ('REDO LOG', 16);
insert into v$controlfile_record_section (type, records_total) values ('LOG HISTORY', 292);
insert into v$controlfile_record_section (type, records_total) values ('REDO THREAD', 8);
insert into nls_database_parameters (parameter, value) values ('NLS_CHARACTERSET', 'AL32UTF8');
insert into dba_directories (owner, directory_name, directory_path) values ('SYS', 'DATA_PUMP_DIR', '/u01/app/admin/clonedb/dpdump');
insert into v$sga_dynamic_components (component, current_size) values ('large pool', 8388608);
