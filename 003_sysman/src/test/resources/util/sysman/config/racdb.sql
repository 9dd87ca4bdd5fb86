-- The cluster database of the cluster wizard tests, as its instance racdb1 sees it.
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12));
insert into v$instance values ('racdb1', 'localhost', '10.2.0.1.0', 'OPEN');
create table gv$instance (inst_id number, instance_name varchar2(16), host_name varchar2(64));
insert into gv$instance values (1, 'racdb1', 'localhost');
insert into gv$instance values (2, 'racdb2', 'node2');
create table v$database (name varchar2(9), database_role varchar2(16));
insert into v$database values ('RACDB', 'PRIMARY');
create table v$parameter (name varchar2(80), value varchar2(512));
insert into v$parameter values ('cluster_database', 'TRUE');
insert into v$parameter values ('db_name', 'racdb');
create table v$thread (thread# number);
insert into v$thread values (1);
insert into v$thread values (2);
create table v$datafile (name varchar2(513));
insert into v$datafile values ('/u02/oradata/racdb/system01.dbf');
create table v$option (parameter varchar2(64), value varchar2(64));
create table session_privs (privilege varchar2(40));
