-- Dictionary views the login reads.
insert into v$instance (instance_name, host_name, version, status, thread#) values ('secdb', 'localhost', '10.2.0.1.0', 'OPEN', 1);
insert into v$parameter (name, value) values ('audit_trail', 'DB');
insert into v$parameter (name, value) values ('audit_file_dest', '/u01/app/oracle/admin/secdb/adump');
insert into v$parameter (name, value) values ('audit_sys_operations', 'FALSE');
insert into dba_users (username, account_status, default_tablespace, temporary_tablespace, profile) values ('SCOTT', 'OPEN', 'USERS', 'TEMP', 'DEFAULT');
insert into dba_users (username, account_status, default_tablespace, temporary_tablespace, profile) values ('HR', 'OPEN', 'USERS', 'TEMP', 'DEFAULT');
insert into dba_users (username, account_status, default_tablespace, temporary_tablespace, profile) values ('PUBLIC', 'OPEN', null, null, null);

-- Audit settings: statement, privilege and object audit options, the default object options, the
-- system privileges and the trail of session records.
insert into dba_stmt_audit_opts (user_name, proxy_name, audit_option, success, failure) values ('SCOTT', null, 'SELECT TABLE', 'BY ACCESS', 'BY ACCESS');
insert into dba_stmt_audit_opts (user_name, proxy_name, audit_option, success, failure) values (null, null, 'ROLE', 'BY SESSION', 'BY SESSION');
insert into dba_priv_audit_opts (user_name, proxy_name, privilege, success, failure) values ('HR', null, 'CREATE TABLE', 'BY ACCESS', 'NOT SET');
insert into dba_priv_audit_opts (user_name, proxy_name, privilege, success, failure) values (null, null, 'CREATE SESSION', 'BY ACCESS', 'BY ACCESS');
insert into dba_obj_audit_opts (owner, object_name, object_type, alt, aud, com, del, gra, ind, ins, loc, ren, sel, upd, ref, exe, cre, rea, wri, fbk) values ('SCOTT', 'EMP', 'TABLE', '-/-', '-/-', '-/-', 'A/A', '-/-', '-/-', '-/-',
  '-/-', '-/-', 'S/S', '-/-', '-/-', '-/-', '-/-', '-/-', '-/-', '-/-');
insert into all_def_audit_opts (alt, aud, com, del, gra, ind, ins, loc, ren, sel, upd, ref, exe, fbk) values ('-/-', '-/-', '-/-', '-/-', '-/-', '-/-', 'S/S', '-/-', '-/-', 'A/-', '-/-', '-/-',
  '-/-', '-/-');
insert into system_privilege_map (privilege, name) values (-5, 'CREATE SESSION');
insert into system_privilege_map (privilege, name) values (-40, 'CREATE TABLE');
insert into system_privilege_map (privilege, name) values (-41, 'CREATE ANY TABLE');
insert into dba_audit_session (os_username, username, userhost, extended_timestamp, action_name, returncode) values ('oracle', 'SCOTT', 'apphost', timestamp '2024-03-01 10:00:00', 'LOGON', 0);
insert into dba_audit_session (os_username, username, userhost, extended_timestamp, action_name, returncode) values ('jdoe', 'HR', 'laptop7', timestamp '2024-03-01 10:05:00', 'LOGON', 1017);
insert into dba_audit_session (os_username, username, userhost, extended_timestamp, action_name, returncode) values ('jdoe', 'HR', 'laptop7', timestamp '2024-03-01 10:06:00', 'LOGON', 28000);

-- Roles, profiles and directory objects, with the privileges on the directory.
insert into dba_roles (role, password_required) values ('APP_READER', 'NO');
insert into dba_role_privs (grantee, granted_role, admin_option) values ('HR', 'APP_READER', 'NO');
insert into dba_profiles (profile, resource_name, resource_type, limit) values ('DEFAULT', 'SESSIONS_PER_USER', 'KERNEL', 'UNLIMITED');
insert into dba_directories (owner, directory_name, directory_path) values ('SYS', 'DATA_DIR', '/u01/app/data');
insert into all_tab_privs (grantor, grantee, table_schema, table_name, privilege) values ('SYS', 'SCOTT', 'SYS', 'DATA_DIR', 'READ');

-- Storage: tablespaces, their data files and extents, redo log groups and the redo sizing advice.
insert into dba_tablespaces (tablespace_name, status, contents, bigfile) values ('USERS', 'ONLINE', 'PERMANENT', 'NO');
insert into dba_tablespaces (tablespace_name, status, contents, bigfile) values ('TEMP', 'ONLINE', 'TEMPORARY', 'NO');
insert into dba_data_files (file_name, file_id, tablespace_name, bytes, blocks, online_status) values ('/u01/oradata/users01.dbf', 4, 'USERS', 819200, 100, 'ONLINE');
insert into dba_extents (owner, segment_name, segment_type, tablespace_name, file_id, block_id, blocks) values ('SCOTT', 'DEPT', 'TABLE', 'USERS', 4, 8, 8);
insert into dba_extents (owner, segment_name, segment_type, tablespace_name, file_id, block_id, blocks) values ('SCOTT', 'EMP', 'TABLE', 'USERS', 4, 16, 8);
insert into dba_extents (owner, segment_name, segment_type, tablespace_name, file_id, block_id, blocks) values ('SCOTT', 'EMP', 'TABLE', 'USERS', 4, 40, 16);
insert into v$log (group#, thread#, sequence#, bytes, members, status) values (1, 1, 41, 52428800, 2, 'CURRENT');
insert into v$instance_recovery (optimal_logfile_size) values (64);
