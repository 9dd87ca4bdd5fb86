-- The logical standby lstby: open, applying the changes of orcl; it skips the tables of schema SCRATCH.
insert into v$instance (instance_name, host_name, version, status) values ('lstby', 'localhost', '10.2.0.1.0', 'OPEN');
insert into v$parameter (name, value) values ('db_unique_name', 'lstby');
insert into v$parameter (name, value) values ('standby_file_management', 'AUTO');
insert into v$database (name, dbid, db_unique_name, database_role) values ('LSTBY', 5150, 'lstby', 'LOGICAL STANDBY');
insert into v$log (group#, thread#, bytes) values (1, 1, 52428800);
insert into v$logfile (group#, member) values (1, '/u03/oradata/lstby/redo01.log');
insert into dba_logstdby_skip (statement_opt, owner, name) values ('DML', 'SCRATCH', '%');
insert into v$archived_log (thread#, sequence#, applied) values (1, 42, 'YES');
