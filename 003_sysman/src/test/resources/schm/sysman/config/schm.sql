-- Dictionary views the login reads.
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12));
insert into v$instance values ('schmdb', 'localhost', '10.2.0.1.0', 'OPEN');
create table v$parameter (name varchar2(80), value varchar2(512));
create table v$option (parameter varchar2(64), value varchar2(64));
create table session_privs (privilege varchar2(40));
create table dba_users (username varchar2(30));
insert into dba_users values ('SCOTT');
insert into dba_users values ('HR');

-- The schema SCOTT with its tables, a grantee HR holding privileges on them.
create schema scott;
create table scott.dept (deptno number(2) primary key, dname varchar2(14), loc varchar2(13));
insert into scott.dept values (10, 'ACCOUNTING', 'NEW YORK');
insert into scott.dept values (20, 'RESEARCH', 'DALLAS');
insert into scott.dept values (30, 'SALES', 'CHICAGO');
create table scott.emp (empno number(4) primary key, ename varchar2(10), job varchar2(9), deptno number(2));
insert into scott.emp values (7369, 'SMITH', 'CLERK', 20);
insert into scott.emp values (7499, 'ALLEN', 'SALESMAN', 30);
insert into scott.emp values (7782, 'CLARK', 'MANAGER', 10);
create table scott.bonus (ename varchar2(10), sal number);
create user hr password 'hr';
grant select on scott.emp to hr;
grant update on scott.emp to hr;

-- Dictionary views of the schema object pages; the tables and privileges are H2's own, so the
-- pages' statements show in them.
create schema sys;
create view dba_tables as select table_schema owner, table_name, cast(null as varchar2(30)) tablespace_name,
  'NO' partitioned, cast(null as number) num_rows, cast(null as date) last_analyzed, 'NO' nested,
  cast(null as varchar2(12)) iot_type, 'NO' dropped
  from information_schema.tables where table_type = 'BASE TABLE' and table_schema = 'SCOTT';
create view sys.dba_tab_privs as select table_schema owner, table_name, privilege_type privilege, grantee,
  'SYSTEM' grantor, case when is_grantable = 'YES' then 'YES' else 'NO' end grantable
  from information_schema.table_privileges;
create table sys.dba_dependencies (owner varchar2(30), name varchar2(30), type varchar2(19),
  referenced_owner varchar2(30), referenced_name varchar2(64), referenced_type varchar2(19));
insert into sys.dba_dependencies values ('SCOTT', 'EMP_NAMES', 'VIEW', 'SCOTT', 'EMP', 'TABLE');
insert into sys.dba_dependencies values ('SCOTT', 'GET_SAL', 'FUNCTION', 'SCOTT', 'EMP', 'TABLE');
insert into sys.dba_dependencies values ('SCOTT', 'GET_SAL', 'FUNCTION', 'SYS', 'STANDARD', 'PACKAGE');
create table sys.dba_objects (owner varchar2(30), object_name varchar2(128), object_type varchar2(19),
  status varchar2(7), created date, last_ddl_time date);
insert into sys.dba_objects values ('SCOTT', 'GET_SAL', 'FUNCTION', 'INVALID', date '2024-01-02', date '2024-01-03');
create table sys.dba_source (owner varchar2(30), name varchar2(30), type varchar2(12), line number, text varchar2(4000));
insert into sys.dba_source values ('SCOTT', 'GET_SAL', 'FUNCTION', 1, 'FUNCTION get_sal(p_empno IN NUMBER)
');
insert into sys.dba_source values ('SCOTT', 'GET_SAL', 'FUNCTION', 2, 'RETURN NUMBER AS BEGIN RETURN salary; END;');
create table sys.dba_errors (owner varchar2(30), name varchar2(30), type varchar2(12), sequence number,
  line number, position number, text varchar2(4000));
insert into sys.dba_errors values ('SCOTT', 'GET_SAL', 'FUNCTION', 1, 2, 36, 'PLS-00201: identifier ''SALARY'' must be declared');

-- Advanced queues and their queue tables.
create table all_queues (owner varchar2(30), name varchar2(30), queue_table varchar2(30), queue_type varchar2(20));
insert into all_queues values ('SCOTT', 'ORDERS_Q', 'ORDERS_QT', 'NORMAL_QUEUE');
insert into all_queues values ('SCOTT', 'AQ$_ORDERS_QT_E', 'ORDERS_QT', 'EXCEPTION_QUEUE');
insert into all_queues values ('HR', 'OFFERS_Q', 'OFFERS_QT', 'NORMAL_QUEUE');
create table all_queue_tables (owner varchar2(30), queue_table varchar2(30), secure varchar2(3));
insert into all_queue_tables values ('SCOTT', 'ORDERS_QT', 'YES');
insert into all_queue_tables values ('HR', 'OFFERS_QT', 'NO');

-- Database links.
create table sys.dba_db_links (owner varchar2(30), db_link varchar2(128), username varchar2(30), host varchar2(2000), created date);
insert into sys.dba_db_links values ('SCOTT', 'SALES.EXAMPLE', 'HR', 'sales', date '2024-02-01');

-- Feature usage statistics.
create table sys.dba_feature_usage_statistics (dbid number, name varchar2(64), version varchar2(17), detected_usages number,
  total_samples number, currently_used varchar2(5), first_usage_date date, last_usage_date date, aux_count number,
  feature_info clob, last_sample_date date, last_sample_period number, sample_interval number, description varchar2(128));
insert into sys.dba_feature_usage_statistics values (1, 'Partitioning (user)', '10.2.0.1.0', 12, 30, 'TRUE',
  date '2024-01-05', date '2024-03-01', null, null, date '2024-03-01', 604800, 604800, 'Partitioning is used.');
insert into sys.dba_feature_usage_statistics values (1, 'Automatic Storage Management', '10.2.0.1.0', 0, 30, 'FALSE',
  null, null, null, null, date '2024-03-01', 604800, 604800, 'Disk groups are in use.');
insert into sys.dba_feature_usage_statistics values (1, 'Spatial', '10.2.0.1.0', 3, 30, 'TRUE',
  date '2024-02-10', date '2024-02-24', 2, 'geometry columns: 2', date '2024-03-01', 604800, 604800, 'Spatial metadata exists.');

-- Tables whose columns the table pages edit, and the dictionary views of columns over H2's own.
create table scott.orders (order_id number(8) primary key, customer varchar2(20) not null, notes varchar2(100),
  amount number(10,2) default 0);
create table scott.shops (shop_id number(6) primary key, location geometry);
create view sys.dba_tab_columns as select table_schema owner, table_name, column_name,
  case data_type when 'CHARACTER VARYING' then 'VARCHAR2' when 'CHARACTER' then 'CHAR' when 'NUMERIC' then 'NUMBER'
    when 'CHARACTER LARGE OBJECT' then 'CLOB' when 'GEOMETRY' then 'SDO_GEOMETRY'
    when 'TIMESTAMP' then case when datetime_precision = 0 then 'DATE' else 'TIMESTAMP(' || datetime_precision || ')' end
    else data_type end data_type,
  case when data_type = 'CHARACTER VARYING' or data_type = 'CHARACTER' then character_maximum_length end data_length,
  numeric_precision data_precision, numeric_scale data_scale, case is_nullable when 'YES' then 'Y' else 'N' end nullable,
  column_default data_default, ordinal_position column_id,
  case when data_type = 'CHARACTER VARYING' or data_type = 'CHARACTER' then character_maximum_length end char_length,
  case when data_type = 'CHARACTER VARYING' or data_type = 'CHARACTER' then 'B' end char_used,
  case when data_type = 'GEOMETRY' then 'MDSYS' end data_type_owner
  from information_schema.columns where table_schema = 'SCOTT';
create view sys.dba_col_comments as select table_schema owner, table_name, column_name, remarks comments
  from information_schema.columns where table_schema = 'SCOTT';
create table sys.dba_coll_types (owner varchar2(30), type_name varchar2(30), coll_type varchar2(30));

-- The spatial catalog: coordinate systems, the geodetic ones, the metadata of spatial columns and
-- the spatial indexes.
create schema mdsys;
create table mdsys.cs_srs (cs_name varchar2(80), srid number);
insert into mdsys.cs_srs values ('Longitude / Latitude (WGS 84)', 8307);
insert into mdsys.cs_srs values ('WGS 84 / UTM zone 32N', 32632);
create table mdsys.geodetic_srids (srid number);
insert into mdsys.geodetic_srids values (8307);
create table mdsys.all_sdo_geom_metadata (owner varchar2(32), table_name varchar2(32), column_name varchar2(1024), srid number);
create table mdsys.all_sdo_index_info (index_owner varchar2(32), index_name varchar2(32), table_owner varchar2(32),
  table_name varchar2(32), column_name varchar2(2048));
