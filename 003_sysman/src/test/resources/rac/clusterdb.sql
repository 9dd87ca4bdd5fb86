-- The cluster database racdb as the database orcl serves it: one instance open of two threads,
-- its sessions on the CPU and waiting (time waited in the minute, centiseconds).
insert into gv$instance (inst_id, instance_name, host_name, status) values (1, 'racdb1', 'node1', 'OPEN');
insert into v$thread (thread#) values (1);
insert into v$thread (thread#) values (2);
insert into gv$sysmetric (inst_id, metric_name, value) values (1, 'CPU Usage Per Sec', 150);
insert into v$system_wait_class (wait_class_id, wait_class) values (1, 'User I/O');
insert into v$system_wait_class (wait_class_id, wait_class) values (2, 'Cluster');
insert into gv$waitclassmetric (inst_id, wait_class_id, time_waited) values (1, 1, 3000);
insert into gv$waitclassmetric (inst_id, wait_class_id, time_waited) values (1, 2, 6000);
-- What the instance wizards read: a primary cluster database.
insert into v$parameter (name, value) values ('cluster_database', 'TRUE');
insert into v$database (name, database_role) values ('RACDB', 'PRIMARY');
