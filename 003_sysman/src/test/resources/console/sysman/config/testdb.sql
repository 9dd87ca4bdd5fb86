-- Dictionary views the login and the list of values read.
insert into v$instance (instance_name, host_name, version, status) values ('testdb', 'localhost', '10.2.0.1.0', 'OPEN');
insert into v$parameter (name, value) values ('statistics_level', 'BASIC');
insert into v$parameter (name, value) values ('timed_statistics', 'TRUE');
insert into v$option (parameter, value) values ('Real Application Clusters', 'FALSE');
insert into dba_users (username) values ('SCOTT');
insert into dba_users (username) values ('SYS');
insert into dba_users (username) values ('SYSTEM');
