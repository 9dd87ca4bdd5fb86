-- Dictionary views of the stand-in database orcl that the session pages read.
insert into v$instance (instance_name, host_name, version, status) values ('orcl', 'localhost', '10.2.0.1.0', 'OPEN');
insert into v$parameter (name, value) values ('db_name', 'orcl');
insert into v$parameter (name, value) values ('statistics_level', 'TYPICAL');
insert into v$parameter (name, value) values ('timed_statistics', 'TRUE');
insert into v$parameter (name, value) values ('session_cached_cursors', '20');
insert into v$parameter (name, value) values ('sga_target', '285212672');
insert into v$parameter (name, value) values ('sga_max_size', '293601280');
insert into v$option (parameter, value) values ('Real Application Clusters', 'FALSE');
insert into session_privs (privilege) values ('SELECT ANY DICTIONARY');
insert into dba_users (username) values ('SYS');
insert into dba_users (username) values ('SYSTEM');
insert into dba_users (username) values ('SCOTT');
insert into dba_users (username) values ('SYSMAN');
