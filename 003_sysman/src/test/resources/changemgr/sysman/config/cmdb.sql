-- Dictionary views of the database the change manager captures.
insert into v$instance (instance_name, host_name, version, status) values ('cmdb', 'localhost', '10.2.0.1.0', 'OPEN');
insert into dba_users (username) values ('SCOTT');
insert into dba_users (username) values ('SYSTEM');
