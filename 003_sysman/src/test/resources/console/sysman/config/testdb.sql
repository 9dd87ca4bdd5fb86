-- Dictionary views the login and the list of values read.
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12));
insert into v$instance values ('testdb', 'localhost', '10.2.0.1.0', 'OPEN');
create table v$parameter (name varchar2(80), value varchar2(512));
insert into v$parameter values ('statistics_level', 'BASIC');
insert into v$parameter values ('timed_statistics', 'TRUE');
create table v$option (parameter varchar2(64), value varchar2(64));
insert into v$option values ('Real Application Clusters', 'FALSE');
create table session_privs (privilege varchar2(40));
create table dba_users (username varchar2(30));
insert into dba_users values ('SCOTT');
insert into dba_users values ('SYS');
insert into dba_users values ('SYSTEM');
