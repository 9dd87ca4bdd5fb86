-- The database otherdb of the second home of the host: only what the login reads.
insert into v$instance (instance_name, host_name, version, status) values ('otherdb', 'localhost', '10.2.0.1.0', 'OPEN');
