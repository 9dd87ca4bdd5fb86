-- Dictionary views the login reads.
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12), thread# number);
insert into v$instance values ('secdb', 'localhost', '10.2.0.1.0', 'OPEN', 1);
create table v$parameter (name varchar2(80), value varchar2(512));
insert into v$parameter values ('audit_trail', 'DB');
insert into v$parameter values ('audit_file_dest', '/u01/app/oracle/admin/secdb/adump');
insert into v$parameter values ('audit_sys_operations', 'FALSE');
create table v$option (parameter varchar2(64), value varchar2(64));
create table session_privs (privilege varchar2(40));
create schema sys;
create table sys.dba_users (username varchar2(30), account_status varchar2(32), default_tablespace varchar2(30),
  temporary_tablespace varchar2(30), profile varchar2(30));
insert into sys.dba_users values ('SCOTT', 'OPEN', 'USERS', 'TEMP', 'DEFAULT');
insert into sys.dba_users values ('HR', 'OPEN', 'USERS', 'TEMP', 'DEFAULT');
insert into sys.dba_users values ('PUBLIC', 'OPEN', null, null, null);
create view dba_users as select username from sys.dba_users;

-- Audit settings: statement, privilege and object audit options, the default object options, the
-- system privileges and the trail of session records.
create table sys.dba_stmt_audit_opts (user_name varchar2(30), proxy_name varchar2(30), audit_option varchar2(40),
  success varchar2(10), failure varchar2(10));
insert into sys.dba_stmt_audit_opts values ('SCOTT', null, 'SELECT TABLE', 'BY ACCESS', 'BY ACCESS');
insert into sys.dba_stmt_audit_opts values (null, null, 'ROLE', 'BY SESSION', 'BY SESSION');
create table sys.dba_priv_audit_opts (user_name varchar2(30), proxy_name varchar2(30), privilege varchar2(40),
  success varchar2(10), failure varchar2(10));
insert into sys.dba_priv_audit_opts values ('HR', null, 'CREATE TABLE', 'BY ACCESS', 'NOT SET');
insert into sys.dba_priv_audit_opts values (null, null, 'CREATE SESSION', 'BY ACCESS', 'BY ACCESS');
create table sys.dba_obj_audit_opts (owner varchar2(30), object_name varchar2(30), object_type varchar2(23),
  alt varchar2(3), aud varchar2(3), com varchar2(3), del varchar2(3), gra varchar2(3), ind varchar2(3), ins varchar2(3),
  loc varchar2(3), ren varchar2(3), sel varchar2(3), upd varchar2(3), ref varchar2(3), exe varchar2(3), cre varchar2(3),
  rea varchar2(3), wri varchar2(3), fbk varchar2(3));
insert into sys.dba_obj_audit_opts values ('SCOTT', 'EMP', 'TABLE', '-/-', '-/-', '-/-', 'A/A', '-/-', '-/-', '-/-',
  '-/-', '-/-', 'S/S', '-/-', '-/-', '-/-', '-/-', '-/-', '-/-', '-/-');
create table all_def_audit_opts (alt varchar2(3), aud varchar2(3), com varchar2(3), del varchar2(3), gra varchar2(3),
  ind varchar2(3), ins varchar2(3), loc varchar2(3), ren varchar2(3), sel varchar2(3), upd varchar2(3), ref varchar2(3),
  exe varchar2(3), fbk varchar2(3));
insert into all_def_audit_opts values ('-/-', '-/-', '-/-', '-/-', '-/-', '-/-', 'S/S', '-/-', '-/-', 'A/-', '-/-', '-/-',
  '-/-', '-/-');
create table sys.system_privilege_map (privilege number, name varchar2(40));
insert into sys.system_privilege_map values (-5, 'CREATE SESSION');
insert into sys.system_privilege_map values (-40, 'CREATE TABLE');
insert into sys.system_privilege_map values (-41, 'CREATE ANY TABLE');
create table sys.dba_audit_session (os_username varchar2(255), username varchar2(30), userhost varchar2(128),
  extended_timestamp timestamp, action_name varchar2(28), returncode number(10));
insert into sys.dba_audit_session values ('oracle', 'SCOTT', 'apphost', timestamp '2024-03-01 10:00:00', 'LOGON', 0);
insert into sys.dba_audit_session values ('jdoe', 'HR', 'laptop7', timestamp '2024-03-01 10:05:00', 'LOGON', 1017);
insert into sys.dba_audit_session values ('jdoe', 'HR', 'laptop7', timestamp '2024-03-01 10:06:00', 'LOGON', 28000);

-- Roles, profiles and directory objects, with the privileges on the directory.
create table sys.dba_roles (role varchar2(30), password_required varchar2(8));
insert into sys.dba_roles values ('APP_READER', 'NO');
create table sys.dba_role_privs (grantee varchar2(30), granted_role varchar2(30), admin_option varchar2(3));
insert into sys.dba_role_privs values ('HR', 'APP_READER', 'NO');
create table sys.dba_profiles (profile varchar2(30), resource_name varchar2(32), resource_type varchar2(8), limit varchar2(40));
insert into sys.dba_profiles values ('DEFAULT', 'SESSIONS_PER_USER', 'KERNEL', 'UNLIMITED');
create table sys.dba_directories (owner varchar2(30), directory_name varchar2(30), directory_path varchar2(4000));
insert into sys.dba_directories values ('SYS', 'DATA_DIR', '/u01/app/data');
create table all_tab_privs (grantor varchar2(30), grantee varchar2(30), table_schema varchar2(30), table_name varchar2(30),
  privilege varchar2(40));
insert into all_tab_privs values ('SYS', 'SCOTT', 'SYS', 'DATA_DIR', 'READ');

-- Storage: tablespaces, their data files and extents, redo log groups and the redo sizing advice.
create table sys.dba_tablespaces (tablespace_name varchar2(30), status varchar2(9), contents varchar2(9), bigfile varchar2(3));
insert into sys.dba_tablespaces values ('USERS', 'ONLINE', 'PERMANENT', 'NO');
insert into sys.dba_tablespaces values ('TEMP', 'ONLINE', 'TEMPORARY', 'NO');
create view dba_tablespaces as select * from sys.dba_tablespaces;
create table sys.dba_data_files (file_name varchar2(513), file_id number(5), tablespace_name varchar2(30), bytes number(15),
  blocks number(10), online_status varchar2(7));
insert into sys.dba_data_files values ('/u01/oradata/users01.dbf', 4, 'USERS', 819200, 100, 'ONLINE');
create table sys.dba_extents (owner varchar2(30), segment_name varchar2(81), segment_type varchar2(18),
  tablespace_name varchar2(30), file_id number(5), block_id number(10), blocks number(10));
insert into sys.dba_extents values ('SCOTT', 'DEPT', 'TABLE', 'USERS', 4, 8, 8);
insert into sys.dba_extents values ('SCOTT', 'EMP', 'TABLE', 'USERS', 4, 16, 8);
insert into sys.dba_extents values ('SCOTT', 'EMP', 'TABLE', 'USERS', 4, 40, 16);
create table v$log (group# number(5), thread# number(5), sequence# number(10), bytes number(15), members number(5),
  status varchar2(16));
insert into v$log values (1, 1, 41, 52428800, 2, 'CURRENT');
create table v$instance_recovery (optimal_logfile_size number(10));
insert into v$instance_recovery values (64);
