-- Dictionary views of the database the change manager captures.
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12));
insert into v$instance values ('cmdb', 'localhost', '10.2.0.1.0', 'OPEN');
create table v$parameter (name varchar2(80), value varchar2(512));
create table v$option (parameter varchar2(64), value varchar2(64));
create table session_privs (privilege varchar2(40));
create table dba_users (username varchar2(30));
insert into dba_users values ('SCOTT');
insert into dba_users values ('SYSTEM');
