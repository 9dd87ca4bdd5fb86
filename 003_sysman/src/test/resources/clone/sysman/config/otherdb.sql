-- The database otherdb of the second home of the host: only what the login reads.
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12));
insert into v$instance values ('otherdb', 'localhost', '10.2.0.1.0', 'OPEN');
create table v$parameter (name varchar2(80), value varchar2(512));
