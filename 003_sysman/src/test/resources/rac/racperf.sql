-- Rows of racdb (in orcl, beside rac/clusterdb.sql) for the drill-downs, top segments, one SQL
-- statement by instance and the waits of the instances.
insert into gv$segment_statistics (inst_id, owner, object_name, statistic_name, value) values (1, 'SCOTT', 'EMP', 'logical reads', 500);
insert into gv$segment_statistics (inst_id, owner, object_name, statistic_name, value) values (2, 'SCOTT', 'EMP', 'logical reads', 700);
insert into gv$segment_statistics (inst_id, owner, object_name, statistic_name, value) values (1, 'SCOTT', 'DEPT', 'logical reads', 300);
insert into gv$segment_statistics (inst_id, owner, object_name, statistic_name, value) values (2, 'SCOTT', 'DEPT', 'physical reads', 90);
insert into gv$segment_statistics (inst_id, owner, object_name, statistic_name, value) values (1, 'SYS', 'OBJ$', 'logical reads', 5000);
insert into all_users (username, user_id) values ('SCOTT', 54);
insert into v$sql (sql_id, sql_text, parsing_user_id, parsing_schema_id, address, hash_value) values ('7b2twsn8vgfsc', 'select * from emp', 54, 54, '2F6A1B00', 1234567);
insert into gv$sql (inst_id, sql_id, address, hash_value, disk_reads, buffer_gets, executions, sharable_mem, sorts, parse_calls) values (1, '7b2twsn8vgfsc', '2F6A1B00', 1234567, 40, 900, 12, 8192, 0, 3);
insert into gv$sql (inst_id, sql_id, address, hash_value, disk_reads, buffer_gets, executions, sharable_mem, sorts, parse_calls) values (2, '7b2twsn8vgfsc', '2F6A1B00', 1234567, 5, 300, 4, 8192, 1, 1);
insert into gv$sql (inst_id, sql_id, address, hash_value, disk_reads, buffer_gets, executions, sharable_mem, sorts, parse_calls) values (2, 'aaaaaaaaaaaaa', '11111111', 7654321, 1, 1, 1, 1, 1, 1);
insert into v$system_wait_class (wait_class_id, wait_class) values (3871361733, 'Cluster');
insert into v$system_wait_class (wait_class_id, wait_class) values (1740759767, 'User I/O');
insert into v$system_wait_class (wait_class_id, wait_class) values (2723168908, 'Idle');
insert into gv$waitclassmetric (inst_id, wait_class_id, time_waited) values (1, 3871361733, 120);
insert into gv$waitclassmetric (inst_id, wait_class_id, time_waited) values (2, 3871361733, 80);
insert into gv$waitclassmetric (inst_id, wait_class_id, time_waited) values (1, 1740759767, 3000);
insert into gv$waitclassmetric (inst_id, wait_class_id, time_waited) values (2, 2723168908, 9000);
insert into gv$sysmetric values (1, 'CPU Usage Per Sec', 45);
insert into gv$sysmetric values (2, 'CPU Usage Per Sec', 15);
insert into gv$osstat (inst_id, stat_name, value) values (1, 'NUM_CPUS', 4);
insert into gv$osstat (inst_id, stat_name, value) values (2, 'NUM_CPUS', 4);
