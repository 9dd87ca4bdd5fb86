-- The logical standby lstby: open, applying the changes of prim; it skips the tables of schema SCRATCH.
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12));
insert into v$instance values ('lstby', 'localhost', '10.2.0.1.0', 'OPEN');
create table v$parameter (name varchar2(80), value varchar2(512));
insert into v$parameter values ('db_unique_name', 'lstby');
insert into v$parameter values ('standby_file_management', 'AUTO');
create table v$database (name varchar2(9), dbid number(12), db_unique_name varchar2(30), database_role varchar2(16));
insert into v$database values ('LSTBY', 5150, 'lstby', 'LOGICAL STANDBY');
create table v$log (group# number(12), thread# number(12), bytes number(12));
insert into v$log values (1, 1, 52428800);
create table v$logfile (group# number(12), member varchar2(512));
insert into v$logfile values (1, '/u03/oradata/lstby/redo01.log');
create table v$standby_log (group# number(12), thread# number(12), bytes number(12));
create table dba_logstdby_skip (statement_opt varchar2(30), owner varchar2(30), name varchar2(65));
insert into dba_logstdby_skip values ('DML', 'SCRATCH', '%');
create table dba_logstdby_events (event_time date, status_code number(12), status varchar2(256), xidusn number(12), xidslt number(12), xidsqn number(12));
create table v$archived_log (thread# number(12), sequence# number(12), applied varchar2(3));
insert into v$archived_log values (1, 42, 'YES');
