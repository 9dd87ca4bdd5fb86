-- Dictionary views the login reads.
insert into v$instance (instance_name, host_name, version, status) values ('utildb', 'localhost', '10.2.0.1.0', 'OPEN');

-- The schema SCOTT.
create schema if not exists scott;
create table scott.emp (empno number(4) primary key, ename varchar2(10));

-- Optimizer statistics of the schema SCOTT: EMP analyzed a day ago, DEPT stale and locked,
-- BONUS never analyzed; the index PK_EMP analyzed two hours ago.
insert into dba_tables (owner, table_name, temporary, dropped, iot_type, partitioned, last_analyzed) values ('SCOTT', 'EMP', 'N', 'NO', null, 'NO', sysdate - 1);
insert into dba_tables (owner, table_name, temporary, dropped, iot_type, partitioned, last_analyzed) values ('SCOTT', 'DEPT', 'N', 'NO', null, 'NO', sysdate - 30);
insert into dba_tables (owner, table_name, temporary, dropped, iot_type, partitioned, last_analyzed) values ('SCOTT', 'BONUS', 'N', 'NO', null, 'NO', null);
insert into dba_tab_statistics (owner, table_name, partition_name, subpartition_name, stattype_locked, stale_stats, last_analyzed, num_rows, sample_size) values ('SCOTT', 'EMP', null, null, null, 'NO', sysdate - 1, 14, 14);
insert into dba_tab_statistics (owner, table_name, partition_name, subpartition_name, stattype_locked, stale_stats, last_analyzed, num_rows, sample_size) values ('SCOTT', 'DEPT', null, null, 'ALL', 'YES', sysdate - 30, 4, 2);
insert into dba_tab_statistics (owner, table_name, partition_name, subpartition_name, stattype_locked, stale_stats, last_analyzed, num_rows, sample_size) values ('SCOTT', 'BONUS', null, null, null, null, null, null, null);
insert into dba_ind_statistics (owner, index_name, table_owner, table_name, partition_name, subpartition_name, stattype_locked, stale_stats, last_analyzed, num_rows, sample_size) values ('SCOTT', 'PK_EMP', 'SCOTT', 'EMP', null, null, null, 'NO', sysdate - 2/24, 14, 14);
