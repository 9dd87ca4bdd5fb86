-- Dictionary views the login reads.
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12));
insert into v$instance values ('utildb', 'localhost', '10.2.0.1.0', 'OPEN');
create table v$parameter (name varchar2(80), value varchar2(512));
create table v$option (parameter varchar2(64), value varchar2(64));
create table session_privs (privilege varchar2(40));

-- The schema SCOTT: a view left invalid by a change of its table, and a procedure that does not
-- compile (the dictionary lists the views of SCOTT and the procedures of sys.invalid_code as
-- the invalid objects).
create schema scott;
create table scott.emp (empno number(4) primary key, ename varchar2(10));
create view scott.emp_names as select ename from scott.emp;
create schema if not exists sys;
create table sys.invalid_code (owner varchar2(30), object_name varchar2(128), object_type varchar2(23), status varchar2(7));
insert into sys.invalid_code values ('SCOTT', 'RAISE_SAL', 'PROCEDURE', 'INVALID');
create view sys.dba_objects as select table_schema owner, table_name object_name, 'VIEW' object_type, 'INVALID' status from information_schema.views union all select owner, object_name, object_type, status from sys.invalid_code;

-- What the cluster conversion reads: a single-instance database on file storage with a recovery area.
create table v$database (name varchar2(9), database_role varchar2(16));
insert into v$database values ('UTILDB', 'PRIMARY');
insert into v$parameter values ('cluster_database', 'FALSE');
insert into v$parameter values ('db_recovery_file_dest', '/u02/flash_recovery_area');
create table v$datafile (name varchar2(513));
insert into v$datafile values ('/u02/oradata/utildb/system01.dbf');

-- Export and import jobs of the database.
create table dba_datapump_jobs (owner_name varchar2(30), job_name varchar2(30), operation varchar2(30), job_mode varchar2(30), state varchar2(30));
insert into dba_datapump_jobs values ('SYSTEM', 'EXPORT_SCOTT', 'EXPORT', 'SCHEMA', 'EXECUTING');
insert into dba_datapump_jobs values ('HR', 'IMPORT_HR', 'IMPORT', 'TABLE', 'NOT RUNNING');

-- Optimizer statistics of the schema SCOTT: EMP analyzed a day ago, DEPT stale and locked,
-- BONUS never analyzed; the index PK_EMP analyzed two hours ago.
create table dba_tables (owner varchar2(30), table_name varchar2(30), temporary varchar2(1), dropped varchar2(3), iot_type varchar2(12), partitioned varchar2(3), last_analyzed date);
insert into dba_tables values ('SCOTT', 'EMP', 'N', 'NO', null, 'NO', sysdate - 1);
insert into dba_tables values ('SCOTT', 'DEPT', 'N', 'NO', null, 'NO', sysdate - 30);
insert into dba_tables values ('SCOTT', 'BONUS', 'N', 'NO', null, 'NO', null);
create table dba_tab_statistics (owner varchar2(30), table_name varchar2(30), partition_name varchar2(30), subpartition_name varchar2(30), stattype_locked varchar2(5), stale_stats varchar2(3), last_analyzed date, num_rows number, sample_size number);
insert into dba_tab_statistics values ('SCOTT', 'EMP', null, null, null, 'NO', sysdate - 1, 14, 14);
insert into dba_tab_statistics values ('SCOTT', 'DEPT', null, null, 'ALL', 'YES', sysdate - 30, 4, 2);
insert into dba_tab_statistics values ('SCOTT', 'BONUS', null, null, null, null, null, null, null);
create table dba_ind_statistics (owner varchar2(30), index_name varchar2(30), table_owner varchar2(30), table_name varchar2(30), partition_name varchar2(30), subpartition_name varchar2(30), stattype_locked varchar2(5), stale_stats varchar2(3), last_analyzed date, num_rows number, sample_size number);
insert into dba_ind_statistics values ('SCOTT', 'PK_EMP', 'SCOTT', 'EMP', null, null, null, 'NO', sysdate - 2/24, 14, 14);
create table sys.mlog$ (mowner varchar2(30), log varchar2(30), temp_log varchar2(30));
