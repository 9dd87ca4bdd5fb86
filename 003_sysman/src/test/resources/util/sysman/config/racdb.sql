-- The cluster database of the cluster wizard tests, as its instance racdb1 sees it.
insert into v$instance (instance_name, host_name, version, status) values ('racdb1', 'localhost', '10.2.0.1.0', 'OPEN');
insert into gv$instance (inst_id, instance_name, host_name) values (1, 'racdb1', 'localhost');
insert into gv$instance (inst_id, instance_name, host_name) values (2, 'racdb2', 'node2');
insert into v$database (name, database_role) values ('RACDB', 'PRIMARY');
insert into v$parameter (name, value) values ('cluster_database', 'TRUE');
insert into v$parameter (name, value) values ('db_name', 'racdb');
insert into v$thread (thread#) values (1);
insert into v$thread (thread#) values (2);
insert into v$datafile (name) values ('/u02/oradata/racdb/system01.dbf');
