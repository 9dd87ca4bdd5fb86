-- Rows of the target database utildb that the data-utility tests read (loaded once).
-- The columns of the tables, as the load wizard reads them.
insert into all_tab_columns (owner, table_name, column_name, data_type, data_length, column_id) values ('SCOTT', 'EMP', 'EMPNO', 'NUMBER', 22, 1);
insert into all_tab_columns (owner, table_name, column_name, data_type, data_length, column_id) values ('SCOTT', 'EMP', 'ENAME', 'VARCHAR2', 10, 2);
-- The login may export and import any schema.
insert into session_roles (role) values ('DBA');
-- The users (HR owns a view), and the tablespaces.
insert into dba_users (username) values ('SCOTT');
insert into dba_users (username) values ('HR');
create schema if not exists hr;
create view hr.jobs_v as select 'AD_PRES' job_id from dual;
insert into dba_objects (owner, object_name, object_type, status) values ('HR', 'JOBS_V', 'VIEW', 'VALID');
insert into dba_objects (owner, object_name, object_type, status) values ('SCOTT', 'EMP', 'TABLE', 'VALID');
insert into dba_tablespaces (tablespace_name, contents, status) values ('SYSTEM', 'PERMANENT', 'ONLINE');
insert into dba_tablespaces (tablespace_name, contents, status) values ('SYSAUX', 'PERMANENT', 'ONLINE');
insert into dba_tablespaces (tablespace_name, contents, status) values ('USERS', 'PERMANENT', 'ONLINE');
insert into dba_tablespaces (tablespace_name, contents, status) values ('EXAMPLE', 'PERMANENT', 'READ ONLY');
insert into dba_tablespaces (tablespace_name, contents, status) values ('TEMP', 'TEMPORARY', 'ONLINE');
insert into dba_tablespaces (tablespace_name, contents, status) values ('UNDOTBS1', 'UNDO', 'ONLINE');
-- The datafiles of the tablespaces, and the platforms a tablespace set may be transported between
-- the login may create directory objects.
insert into dba_data_files (file_name, tablespace_name, bytes) values ('/u02/oradata/utildb/users01.dbf', 'USERS', 104857600);
insert into dba_data_files (file_name, tablespace_name, bytes) values ('/u02/oradata/utildb/example01.dbf', 'EXAMPLE', 52428800);
insert into v$transportable_platform (platform_id, platform_name, endian_format) values (1, 'Solaris[tm] OE (32-bit)', 'Big');
insert into v$transportable_platform (platform_id, platform_name, endian_format) values (13, 'Linux 64-bit for AMD', 'Little');
insert into session_privs (privilege) values ('CREATE ANY DIRECTORY');
