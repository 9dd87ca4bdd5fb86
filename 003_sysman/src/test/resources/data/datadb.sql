-- Rows of the target database utildb that the data-utility tests read (loaded once).
-- The columns of the tables, as the load wizard reads them.
create table all_tab_columns (owner varchar2(30), table_name varchar2(30), column_name varchar2(30), data_type varchar2(106), data_length number, column_id number);
insert into all_tab_columns values ('SCOTT', 'EMP', 'EMPNO', 'NUMBER', 22, 1);
insert into all_tab_columns values ('SCOTT', 'EMP', 'ENAME', 'VARCHAR2', 10, 2);
-- The login may export and import any schema.
create table if not exists session_roles (role varchar2(30));
insert into session_roles values ('DBA');
-- The users (HR owns a view), and the tablespaces.
create table if not exists sys.dba_users (username varchar2(30));
insert into sys.dba_users values ('SCOTT');
insert into sys.dba_users values ('HR');
create schema if not exists hr;
create view hr.jobs_v as select 'AD_PRES' job_id from dual;
create table sys.dba_tablespaces (tablespace_name varchar2(30), contents varchar2(9), status varchar2(9));
insert into sys.dba_tablespaces values ('SYSTEM', 'PERMANENT', 'ONLINE');
insert into sys.dba_tablespaces values ('SYSAUX', 'PERMANENT', 'ONLINE');
insert into sys.dba_tablespaces values ('USERS', 'PERMANENT', 'ONLINE');
insert into sys.dba_tablespaces values ('EXAMPLE', 'PERMANENT', 'READ ONLY');
insert into sys.dba_tablespaces values ('TEMP', 'TEMPORARY', 'ONLINE');
insert into sys.dba_tablespaces values ('UNDOTBS1', 'UNDO', 'ONLINE');
create table dba_tablespaces as select * from sys.dba_tablespaces;
-- The datafiles of the tablespaces, and the platforms a tablespace set may be transported between;
-- the login may create directory objects.
create table dba_data_files (file_name varchar2(513), tablespace_name varchar2(30), bytes number);
insert into dba_data_files values ('/u02/oradata/utildb/users01.dbf', 'USERS', 104857600);
insert into dba_data_files values ('/u02/oradata/utildb/example01.dbf', 'EXAMPLE', 52428800);
create table v$transportable_platform (platform_id number, platform_name varchar2(101), endian_format varchar2(14));
insert into v$transportable_platform values (1, 'Solaris[tm] OE (32-bit)', 'Big');
insert into v$transportable_platform values (13, 'Linux 64-bit for AMD', 'Little');
insert into session_privs values ('CREATE ANY DIRECTORY');
