-- Dictionary views the login reads.
insert into v$instance (instance_name, host_name, version, status) values ('schmdb', 'localhost', '10.2.0.1.0', 'OPEN');
insert into dba_users (username) values ('SCOTT');
insert into dba_users (username) values ('HR');

-- The schema SCOTT with its tables, a grantee HR holding privileges on them.
create schema if not exists scott;
create table scott.dept (deptno number(2) primary key, dname varchar2(14), loc varchar2(13));
insert into scott.dept (deptno, dname, loc) values (10, 'ACCOUNTING', 'NEW YORK');
insert into scott.dept (deptno, dname, loc) values (20, 'RESEARCH', 'DALLAS');
insert into scott.dept (deptno, dname, loc) values (30, 'SALES', 'CHICAGO');
create table scott.emp (empno number(4) primary key, ename varchar2(10), job varchar2(9), deptno number(2));
insert into scott.emp (empno, ename, job, deptno) values (7369, 'SMITH', 'CLERK', 20);
insert into scott.emp (empno, ename, job, deptno) values (7499, 'ALLEN', 'SALESMAN', 30);
insert into scott.emp (empno, ename, job, deptno) values (7782, 'CLARK', 'MANAGER', 10);
create table scott.bonus (ename varchar2(10), sal number);
create user hr password 'hr';
grant select on scott.emp to hr;
grant update on scott.emp to hr;

-- The dictionary rows of the tables this script makes (the runner keeps those the pages make).
insert into dba_tables (owner, table_name, partitioned, nested, dropped) values ('SCOTT', 'DEPT', 'NO', 'NO', 'NO');
insert into dba_tables (owner, table_name, partitioned, nested, dropped) values ('SCOTT', 'EMP', 'NO', 'NO', 'NO');
insert into dba_tables (owner, table_name, partitioned, nested, dropped) values ('SCOTT', 'BONUS', 'NO', 'NO', 'NO');
insert into dba_dependencies (owner, name, type, referenced_owner, referenced_name, referenced_type) values ('SCOTT', 'EMP_NAMES', 'VIEW', 'SCOTT', 'EMP', 'TABLE');
insert into dba_dependencies (owner, name, type, referenced_owner, referenced_name, referenced_type) values ('SCOTT', 'GET_SAL', 'FUNCTION', 'SCOTT', 'EMP', 'TABLE');
insert into dba_dependencies (owner, name, type, referenced_owner, referenced_name, referenced_type) values ('SCOTT', 'GET_SAL', 'FUNCTION', 'SYS', 'STANDARD', 'PACKAGE');
insert into dba_objects (owner, object_name, object_type, status, created, last_ddl_time) values ('SCOTT', 'GET_SAL', 'FUNCTION', 'INVALID', date '2024-01-02', date '2024-01-03');
insert into dba_source (owner, name, type, line, text) values ('SCOTT', 'GET_SAL', 'FUNCTION', 1, 'FUNCTION get_sal(p_empno IN NUMBER)
');
insert into dba_source (owner, name, type, line, text) values ('SCOTT', 'GET_SAL', 'FUNCTION', 2, 'RETURN NUMBER AS BEGIN RETURN salary; END;');
insert into dba_errors (owner, name, type, sequence, line, position, text) values ('SCOTT', 'GET_SAL', 'FUNCTION', 1, 2, 36, 'PLS-00201: identifier ''SALARY'' must be declared');

-- Advanced queues and their queue tables.
insert into all_queues (owner, name, queue_table, queue_type) values ('SCOTT', 'ORDERS_Q', 'ORDERS_QT', 'NORMAL_QUEUE');
insert into all_queues (owner, name, queue_table, queue_type) values ('SCOTT', 'AQ$_ORDERS_QT_E', 'ORDERS_QT', 'EXCEPTION_QUEUE');
insert into all_queues (owner, name, queue_table, queue_type) values ('HR', 'OFFERS_Q', 'OFFERS_QT', 'NORMAL_QUEUE');
insert into all_queue_tables (owner, queue_table, secure) values ('SCOTT', 'ORDERS_QT', 'YES');
insert into all_queue_tables (owner, queue_table, secure) values ('HR', 'OFFERS_QT', 'NO');

-- Database links.
insert into dba_db_links (owner, db_link, username, host, created) values ('SCOTT', 'SALES.EXAMPLE', 'HR', 'sales', date '2024-02-01');

-- Feature usage statistics.
insert into dba_feature_usage_statistics (dbid, name, version, detected_usages, total_samples, currently_used, first_usage_date, last_usage_date, aux_count, feature_info, last_sample_date, last_sample_period, sample_interval, description) values (1, 'Partitioning (user)', '10.2.0.1.0', 12, 30, 'TRUE',
  date '2024-01-05', date '2024-03-01', null, null, date '2024-03-01', 604800, 604800, 'Partitioning is used.');
insert into dba_feature_usage_statistics (dbid, name, version, detected_usages, total_samples, currently_used, first_usage_date, last_usage_date, aux_count, feature_info, last_sample_date, last_sample_period, sample_interval, description) values (1, 'Automatic Storage Management', '10.2.0.1.0', 0, 30, 'FALSE',
  null, null, null, null, date '2024-03-01', 604800, 604800, 'Disk groups are in use.');
insert into dba_feature_usage_statistics (dbid, name, version, detected_usages, total_samples, currently_used, first_usage_date, last_usage_date, aux_count, feature_info, last_sample_date, last_sample_period, sample_interval, description) values (1, 'Spatial', '10.2.0.1.0', 3, 30, 'TRUE',
  date '2024-02-10', date '2024-02-24', 2, 'geometry columns: 2', date '2024-03-01', 604800, 604800, 'Spatial metadata exists.');

-- Tables whose columns the table pages edit.
create table scott.orders (order_id number(8) primary key, customer varchar2(20) not null, notes varchar2(100),
  amount number(10,2) default 0);
create table scott.shops (shop_id number(6) primary key, location geometry);
insert into dba_tables (owner, table_name, partitioned, nested, dropped) values ('SCOTT', 'ORDERS', 'NO', 'NO', 'NO');
insert into dba_tables (owner, table_name, partitioned, nested, dropped) values ('SCOTT', 'SHOPS', 'NO', 'NO', 'NO');

-- The spatial catalog: coordinate systems, the geodetic ones, the metadata of spatial columns and
-- the spatial indexes.
insert into mdsys.cs_srs (cs_name, srid) values ('Longitude / Latitude (WGS 84)', 8307);
insert into mdsys.cs_srs (cs_name, srid) values ('WGS 84 / UTM zone 32N', 32632);
insert into mdsys.geodetic_srids (srid) values (8307);
